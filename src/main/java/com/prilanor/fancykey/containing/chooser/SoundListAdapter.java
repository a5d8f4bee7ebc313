/*
 * Feeds the sound grid from its own copy of the list and tracks the selected position. Each bind
 * sets the label, tint, download overlay, lock icon and selection border, and installs a new
 * SoundItemClickListener on the image. The click and animation listeners reach back into this
 * adapter and the fragment through package fields. Binding also writes lock state back onto the
 * sounds, so drawing changes the model.
 */
package com.prilanor.fancykey.containing.chooser;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.controller.EffectsManager;
import com.prilanor.fancykey.controller.asset.AssetRepository;
import com.prilanor.fancykey.model.OfficialSound;
import com.prilanor.fancykey.util.DensityUtils;

import java.util.ArrayList;

public class SoundListAdapter extends RecyclerView.Adapter<SoundViewHolder> {

    /**
     * Filled only by setSounds; getSounds returns this live list.
     */
    ArrayList<OfficialSound> sounds = new ArrayList<>();
    final ChooseSoundFragment fragment;
    /**
     * Index into sounds, 0 until the first load; SoundItemClickListener writes it directly.
     */
    int selectedPosition;
    private Context context;
    private int shadowColor;

    public SoundListAdapter(ChooseSoundFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
        shadowColor = ContextCompat.getColor(fragment.getActivity(), com.fancykey.emoji.keyboard.korean.R.color.half_grey);
    }

    /**
     * Copies the items, so later changes to the fragment's list are not seen until the next call.
     */
    public void setSounds(ArrayList<OfficialSound> sounds) {
        this.sounds.clear();
        this.sounds.addAll(sounds);
        notifyDataSetChanged();
    }

    public ArrayList<OfficialSound> getSounds() {
        return sounds;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public SoundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.customize_choose_sound_item, parent, false);
        SoundViewHolder holder = new SoundViewHolder(this, v, fragment.getActivity());
        return holder;
    }


    @Override
    public void onBindViewHolder(SoundViewHolder holder, int position) {
        final OfficialSound sound = sounds.get(position);
        holder.nameView.setText(sound.getDisplayName());
        // Puts a 1dp downward half-grey shadow behind the label.
        holder.nameView.setShadowLayer(1.0F, 0.0F, DensityUtils.dpToPx(1.0F), shadowColor);
        holder.background.setImageURI(Uri.parse("asset:///sound_fill_icon.png"));
        // Progress under 1.0 keeps the round overlay over the icon; 1.0 and above, such as the 360
        // of a finished download, clears it.
        if (sound.getDownloadProgress() < 1.0f) {
            holder.background.getHierarchy().setOverlayImage(ContextCompat.getDrawable(fragment.getActivity(), R.drawable.round_shape));
        } else {
            holder.background.getHierarchy().setOverlayImage((Drawable) null);
        }
        //sound off
        if (TextUtils.equals(sound.getDisplayName(), "")){
            // An empty display name, as on the silent entry from syncAll, swaps in a resource
            // image tinted white; a failure to load it is only logged.
            try {
                holder.background.setImageURI(Uri.parse("res:///2130837613"));
            } catch (Exception e) {
                FkLog.log(e.getLocalizedMessage());
            }
            holder.background.getHierarchy().setActualImageColorFilter(new PorterDuffColorFilter(ContextCompat.getColor(fragment.getContext(),R.color.white),PorterDuff.Mode.MULTIPLY));
        } else { // tint icon by position
            // Position 8 takes itemColors[8 % 7], the second color.
            holder.background.getHierarchy().setActualImageColorFilter(new PorterDuffColorFilter(fragment.itemColors[position%fragment.itemColors.length],PorterDuff.Mode.MULTIPLY));
        }

        // Lock, border, tag and click listener are set only while attached, since they need the
        // activity and resources.
        if (fragment.isAdded()) {
            // All three checks must hold; otherwise the branches below may clear the lock.
            if (sound.isLocked() && AssetRepository.isSoundLocked(sound.getName(), fragment.getActivity()) && sound.getDiamondPrice() > 0) { // show lock icon for locked paid sounds
                holder.lockIcon.setVisibility(View.VISIBLE);
            } else {
                if (sound.getDiamondPrice() == -1) { // cheat sounds are unlocked once downloaded
                    // A -1 priced sound not yet on disk is left unchanged.
                    if (EffectsManager.INSTANCE.checkSoundExists(sound.getName())) {
                        // unlocked
                        sound.setLocked(false);
                        holder.lockIcon.setVisibility(View.GONE);
                    }
                } else {
                    // unlocked
                    sound.setLocked(false);
                    holder.lockIcon.setVisibility(View.GONE);
                }
            }

            // border for the selected item
            if (isSelected(position)) {
                // Selected items get a theme-colored border of choose_grid_item_border width;
                // others get width 0, which clears the border on recycled views.
                holder.background.getHierarchy().setRoundingParams(holder.background.getHierarchy().getRoundingParams().setBorder(ContextCompat.getColor(fragment.getActivity(), R.color.theme_primary), fragment.getResources().getDimension(R.dimen.choose_grid_item_border)));
            } else {
                holder.background.getHierarchy().setRoundingParams(holder.background.getHierarchy().getRoundingParams().setBorder(ContextCompat.getColor(fragment.getActivity(), R.color.theme_primary), 0f));
            }
            // The tag carries the position to SoundItemClickListener and SoundAnimationListener.
            holder.background.setTag(position);
            holder.updateProgress(sound.getDownloadProgress());
            holder.background.setOnClickListener(new SoundItemClickListener(this));
        }
    }


    @Override
    public int getItemCount() {
        return sounds.size();
    }

    private boolean isSelected(int position) {
        return (position == selectedPosition);
    }

    /**
     * The listener rebinds items when the animation ends; if loading the animation fails, the
     * error is logged and that rebind never happens.
     */
    void animateSelection(View view) {
        try {
            Animation scaleAnim = AnimationUtils.loadAnimation(context, R.anim.grid_scale);
            view.startAnimation(scaleAnim);
            scaleAnim.setAnimationListener(new SoundAnimationListener(this, view));
        } catch (Exception e) {
            FkLog.log(e.getLocalizedMessage());
        }
    }
}
