/*
 * Feeds the tap-effect grid: each row shows an effect's thumbnail, a lock badge, a selection
 * border and download progress, and a tap on a row makes it the fragment's selected effect. The
 * fragment supplies the rows through setFxList and the starting row through setSelectedPosition.
 * The adapter keeps its own copy of the list but reads and writes the fragment's selectedFx and
 * isLowDevice flag, and calls its select and save methods. A tap first plays a scale animation,
 * and the refresh that redraws the borders runs when that animation ends.
 */
package com.prilanor.fancykey.containing.chooser;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.event.BackgroundChangedEvent;
import com.prilanor.fancykey.controller.asset.AssetRepository;
import com.prilanor.fancykey.model.OfficialTapFx;
import com.prilanor.fancykey.view.MultiPartsActivity;
import com.prilanor.fancykey.view.ThemeViewHolder3;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

class TapFxAdapter extends RecyclerView.Adapter<ThemeViewHolder3> {
    /**
     * Owning fragment; its selected effect, low-device flag and attached state drive both binding
     * and clicks.
     */
    final TapFxChooseFragment fragment;
    List<OfficialTapFx> fxList = new ArrayList<>();
    /**
     * Row index that gets the visible border; set by the fragment after loading and again by each
     * tap.
     */
    int selectedPosition;
    /**
     * Used only to load the tap animation.
     */
    private Context context;

    public TapFxAdapter(TapFxChooseFragment fragment, Context context) {
        super();
        this.fragment = fragment;
        this.context = context;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * A null list is ignored and the old rows stay. Otherwise the elements are copied into this
     * adapter's own list, so the caller's list object is not shared, though the effect objects
     * are.
     */
    public void setFxList(List<OfficialTapFx> fxList) {
        if (fxList != null) {
            this.fxList.clear();
            this.fxList.addAll(fxList);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the live backing list, not a copy; the fragment passes it to the unlock helper.
     */
    public List<OfficialTapFx> getFxList() {
        return fxList;
    }

    @Override
    public ThemeViewHolder3 onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the item view itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.customize_choose_item, parent, false);
        return new ThemeViewHolder3(v, fragment.getActivity());
    }

    @Override
    public void onBindViewHolder(final ThemeViewHolder3 holder, final int position) {
        if (fxList.get(position).getType() == 0) {
            try {
                holder.background.setImageURI(Uri.parse("res:///" + fxList.get(position).getIconRes()));
            } catch (Exception e) {
                FkLog.error(e.getLocalizedMessage());
            }
        } else {
            // load image by facebook lib
            try {
                // The listener shows the lock badge only after the image has actually loaded, and
                // only when the entry is flagged locked, its tap effect is still locked in the
                // asset repository and it costs diamonds.
                AbstractDraweeController facebookController = ((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder().setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String s, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                        // getActivity returns null once the fragment is detached, so the lock
                        // check is skipped then.
                        if (fragment.isAdded()) {
                            if (imageInfo != null) {
                                if (fxList.get(position).isLocked() && AssetRepository.isTapFxLocked(
                                        fxList.get(position).getName(), fragment.getActivity()) && fxList.get(position).getDiamondPrice() > 0) {
                                    holder.lockIcon.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                })).setUri(Uri.parse(fxList.get(position).getIconUrl())).build();
                holder.background.setController(facebookController);
            } catch (Exception e) {
                FkLog.error(e.getLocalizedMessage());
            }
        }
        if (fragment.isAdded()) {
            // Unless the entry is locked on all four counts (its flag, the tap-effect asset, its
            // theme asset and a diamond price above 0), it is marked unlocked and its badge
            // hidden. Clearing the flag here also changes what the tap handler records in the
            // fragment flags.
            if (!(fxList.get(position).isLocked()
                    && AssetRepository.isTapFxLocked(fxList.get(position).getName(), fragment.getActivity())
                    && AssetRepository.isThemeLocked(fxList.get(position).getExtraInfo().getThemeName(), fragment.getActivity())
                    && fxList.get(position).getDiamondPrice() > 0)) {
                fxList.get(position).setLocked(false);
                holder.lockIcon.setVisibility(View.GONE);
            }
            // The selected row gets a border as wide as choose_grid_item_border; other rows keep
            // the same color with width 0, which hides the border while reusing the existing
            // rounding params.
            if (isSelected(position)) {
                holder.background.getHierarchy().setRoundingParams(holder.background.getHierarchy().getRoundingParams().setBorder(ContextCompat.getColor(fragment.getActivity(), R.color.theme_primary), fragment.getResources().getDimension(R.dimen.choose_grid_item_border)));
            } else {
                holder.background.getHierarchy().setRoundingParams(holder.background.getHierarchy().getRoundingParams().setBorder(ContextCompat.getColor(fragment.getActivity(), R.color.theme_primary), 0.0f));
            }
            // Stores the position on the view so that the click listener and the animation
            // callback can read which row this view shows.
            holder.background.setTag(position);
            // every bind we check the progress
            holder.updateProgress(fxList.get(position).getDownloadProgress());
            holder.background.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int pos = (int) view.getTag();
                    animateView(view);
                    // On low devices the end of the animation refreshes only the tapped row, so
                    // the previously selected row is refreshed here to clear its border; on other
                    // devices the full refresh at animation end covers both rows.
                    if (selectedPosition != pos && fragment.isLowDevice) {
                        notifyItemChanged(selectedPosition);//remove old one selection
                    }
                    selectedPosition = pos;
                    // Tapping the effect that is already selected (same name) keeps selectedFx and
                    // makes selectFx skip the effect-change events; the background event below is
                    // still posted.
                    boolean skipNotification = fragment.selectedFx.getName().equals(fxList.get(selectedPosition).getName());
                    if (!skipNotification) {
                        fragment.selectedFx = fxList.get(selectedPosition);
                    }
                    EventBus.getDefault().post(new BackgroundChangedEvent(fragment.selectedFx.getName()));
                    fragment.selectFx(skipNotification);
                    // Records whether the chosen effect is still locked under the
                    // ChooseTapFxFragment key, the same tag the fragment matches in its
                    // FontKeyEvent handler.
                    if (fragment.isAdded()) {
                        ((MultiPartsActivity) fragment.getActivity()).getFragmentFlags().put("ChooseTapFxFragment", fragment.selectedFx.isLocked());
                    }
                    // The choice is persisted on every tap, including a repeat tap on the current
                    // effect.
                    fragment.saveSelectedEffect();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return fxList.size();
    }

    private boolean isSelected(int pos) {
        return pos == selectedPosition;
    }

    /**
     * Failures loading or starting the animation are only logged; that tap then gets no redraw
     * from here, but the click handler carries on.
     */
    private void animateView(final View view) {
        try {
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.grid_scale);
            view.startAnimation(anim);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Low devices redraw only the tapped row; other devices redraw the whole grid
                    // so the old border is cleared too.
                    if (fragment.isLowDevice) {
                        fragment.adapter.notifyItemChanged((int) view.getTag());
                    } else {
                        fragment.adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } catch (Exception e) {
            FkLog.error(e.getLocalizedMessage());
        }
    }

}
