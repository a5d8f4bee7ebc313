/*
 * Feeds the grid of background thumbnails and handles taps on them. The adapter keeps its own copy
 * of the fragment's list and a selected index. Binding draws each tile's image, lock icon,
 * download progress and selection border, and stores the tile's position in the view tag for the
 * listeners to read back. A tap updates the selection, writes the chosen entry into the fragment's
 * currentBackground, and calls back into the fragment to apply and save it. Redraws after a tap
 * wait for the scale animation to end, then refresh one row or every row depending on the
 * fragment's isLowDevice flag.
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
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.AppConstants;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.controller.asset.AssetRepository;
import com.prilanor.fancykey.model.OfficialBackground;
import com.prilanor.fancykey.view.MultiPartsActivity;
import com.prilanor.fancykey.view.ThemeViewHolder3;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BackgroundAdapter extends RecyclerView.Adapter<ThemeViewHolder3> {
    /**
     * Owning fragment; it supplies the activity, resources and isLowDevice flag, and receives the
     * selected entry on tap.
     */
    final ChooseBackgroundFragment fragment;
    /**
     * Filled by copying in setItems, so replacing the fragment's own list later does not change
     * what this adapter shows.
     */
    List<OfficialBackground> items = new ArrayList<>();
    /**
     * Index of the selected tile; it is 0 until the fragment sets it, and taps change it.
     */
    int selectedPosition;
    private Context context;

    public BackgroundAdapter(ChooseBackgroundFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int index) {
        this.selectedPosition = index;
    }

    /**
     * A null list is ignored and the old items stay; otherwise the items are copied and every row
     * is redrawn.
     */
    public void setItems(List<OfficialBackground> newItems) {
        if (null != newItems) {
            this.items.clear();
            this.items.addAll(newItems);
            this.notifyDataSetChanged();
        }
    }

    public List<OfficialBackground> getItems() {
        return this.items;
    }

    @Override
    public ThemeViewHolder3 onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.inflateViewHolder(parent, viewType);
    }

    public ThemeViewHolder3 inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.customize_choose_item, parent, false);
        return new ThemeViewHolder3(view, fragment.getActivity());
    }

    @Override
    public void onBindViewHolder(ThemeViewHolder3 holder, int position) {
        this.bindItem(holder, position);
    }

    public void bindItem(final ThemeViewHolder3 holder, final int position) {
        // Rows are recycled, so an overlay left by a previous item is cleared before anything
        // else.
        holder.background.getHierarchy().setOverlayImage(null);
        // Entries of type 0 show their icon from an app resource id; every other entry loads its
        // icon URL through a Fresco controller below.
        if (this.items != null && this.items.size() > position && this.items.get(position) != null && this.items.get(position).getType() == 0) {
            try {
                holder.background.setImageURI(Uri.parse("res:///" + (items.get(position)).getIconRes()));
            } catch (Exception e) {
                FkLog.error(e.getLocalizedMessage());
            }
        } else {
            // Runs once the remote icon has loaded, and acts only while the fragment is attached
            // and the position still exists in the list.
            BaseControllerListener<ImageInfo> listener = new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                    if (fragment.isAdded() && (imageInfo != null) && items != null && items.size() > position) {
                        try {
                            // Progress is kept in degrees up to 360, so values below 1, such as 0
                            // before any download or 0.01 just after one starts, mark the tile
                            // with the round overlay.
                            if ((items.get(position)).getDownloadProgress() < 1.0F) {
                                holder.background.getHierarchy().setOverlayImage(ContextCompat.getDrawable(fragment.getActivity(), R.drawable.round_shape));
                            }

                            // The lock icon appears only when all three hold: the entry is flagged
                            // locked, the repository still reports it locked, and it has a
                            // positive diamond price.
                            if ((items.get(position)).isLocked() && AssetRepository.isBackgroundLocked((items.get(position)).getName(), fragment.getActivity()) && (items.get(position)).getDiamondPrice() > 0) {
                                holder.lockIcon.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            FkLog.error(e.getLocalizedMessage());
                        }
                    }

                }
            };

            try {
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setControllerListener(listener).setUri(Uri.parse(items.get(position).getIconUrl())).build();
                holder.background.setController(controller);
            } catch (Exception e){
                FkLog.error(e.getLocalizedMessage());
            }

        }

        // The rest reads the fragment's activity and resources, so it needs the fragment attached.
        if (fragment.isAdded()) {
            try {
                // If any of the three lock conditions fails, the entry's flag is cleared and the
                // icon hidden; later binds then short-circuit on isLocked.
                if (!this.items.get(position).isLocked() || !AssetRepository.isBackgroundLocked(this.items.get(position).getName(), fragment.getActivity()) || this.items.get(position).getDiamondPrice() <= 0) {
                    this.items.get(position).setLocked(false);
                    holder.lockIcon.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                FkLog.error(e.getLocalizedMessage());
            }

            // Selection changes only the border width: the dimension resource for the selected
            // tile and 0 for the others, in the same colour.
            if (this.isSelected(position)) {
                holder.background.getHierarchy().setRoundingParams(holder.background.getHierarchy().getRoundingParams().setBorder(ContextCompat.getColor(fragment.getActivity(), R.color.theme_primary), fragment.getResources().getDimension(R.dimen.choose_grid_item_border)));
            } else {
                holder.background.getHierarchy().setRoundingParams(holder.background.getHierarchy().getRoundingParams().setBorder(ContextCompat.getColor(fragment.getActivity(), R.color.theme_primary), 0.0F));
            }

            // The click and animation listeners read the position from this tag instead of
            // capturing it.
            holder.background.setTag(position);

            try {
                holder.updateProgress(this.items.get(position).getDownloadProgress());
            } catch (Exception e) {
                FkLog.error(e.getLocalizedMessage());
            }

            holder.background.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (Integer) v.getTag();
                    // On low devices only single rows are refreshed, so the old selection is
                    // redrawn here; otherwise the animation end redraws everything.
                    if (index != selectedPosition && fragment.isLowDevice) {
                        notifyItemChanged(selectedPosition);
                    }

                    selectedPosition = index;
                    playEnterAnimation(v);

                    if (items != null && items.size() > selectedPosition) {
                        fragment.currentBackground = items.get(selectedPosition);
                        switch (fragment.currentBackground.getType()) {
                            case 0:
                                break;
                            default:
                                // A non-type-0 entry whose file is already in backgroundDir is
                                // marked complete at 360 degrees before it is applied.
                                if((new File(AppConstants.backgroundDir + fragment.currentBackground.getName())).exists()) {
                                    fragment.currentBackground.setDownloadProgress(360.0F);
                                }
                                break;
                        }

                        // refreshSelection applies the entry, downloading it if needed, and
                        // saveChosenBackground then records it.
                        fragment.refreshSelection();

                        // Stores the entry's lock state in the activity's flag map under the key
                        // "ChooseBackgroundFragment".
                        if (fragment.isAdded()) {
                            ((MultiPartsActivity) fragment.getActivity()).getFragmentFlags().put("ChooseBackgroundFragment", fragment.currentBackground.isLocked());
                        }

                        fragment.saveChosenBackground();
                    }

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    private boolean isSelected(int position) {
        return position == this.selectedPosition;
    }

    /**
     * When the scale animation ends, only the tapped row (from the tag) is redrawn on low devices,
     * or every row otherwise; failures are only logged.
     */
    private void playEnterAnimation(final View view) {
        try {
            Animation animation = AnimationUtils.loadAnimation(this.context, R.anim.grid_scale);
            view.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (fragment.isLowDevice) {
                        fragment.adapter.notifyItemChanged((Integer) view.getTag());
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
