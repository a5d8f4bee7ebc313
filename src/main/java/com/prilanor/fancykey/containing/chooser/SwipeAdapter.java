/*
 * Shows the swipe list as a grid of icon cells and paints each cell's selected border, download
 * overlay, lock icon and progress. The fragment fills it through setSwipes and moves the highlight
 * with setSelectedPosition. Each cell's tag holds its position, and the shared click listener
 * reads that tag to find the swipe.
 */
package com.prilanor.fancykey.containing.chooser;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.model.OfficialSwipe;
import com.prilanor.fancykey.view.ThemeViewHolder3;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipe's adapter
 */
public class SwipeAdapter extends RecyclerView.Adapter {
    final SwipeChooseFragment fragment;
    /**
     * The adapter's own list: setSwipes copies into it, and getSwipes hands out this same list
     * rather than a copy.
     */
    List<OfficialSwipe> swipes = new ArrayList<>();

    /**
     * Starts at 0, which is the fragment's default empty swipe.
     */
    private int selectedPosition;
    private View.OnClickListener clickListener;

    public SwipeAdapter(SwipeChooseFragment dialog, View.OnClickListener clickListener) {
        this.fragment = dialog;
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return newViewHolder(parent, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder cc, int i) {
        bindItem((ThemeViewHolder3) cc, i);
    }

    /**
     * The holder gets the fragment's activity.
     */
    public ThemeViewHolder3 newViewHolder(ViewGroup viewHolder, int itemViewType) {
        final View convertView = LayoutInflater.from(viewHolder.getContext()).inflate(R.layout.customize_choose_item, viewHolder, false);

        return new ThemeViewHolder3(convertView, fragment.getActivity());
    }

    /**
     * A null list is ignored, so the current items stay shown.
     */
    public void setSwipes(List<OfficialSwipe> swipes) {
        if (swipes != null) {
            this.swipes.clear();
            this.swipes.addAll(swipes);
            notifyDataSetChanged();
        }
    }

    public List<OfficialSwipe> getSwipes() {
        return swipes;
    }

    /**
     * Views are recycled, so the overlay left by a previous swipe is cleared before anything else.
     * The border is set on both branches for the same reason: an unselected cell gets width 0 so
     * that a stale highlight disappears.
     */
    public void bindItem(final ThemeViewHolder3 vh, final int position) {
        vh.background.getHierarchy().setOverlayImage(null);
        if (swipes.isEmpty()) return;
        final OfficialSwipe swipe = swipes.get(position);

        com.facebook.drawee.controller.BaseControllerListener<com.facebook.imagepipeline.image.ImageInfo> listener = new com.facebook.drawee.controller.BaseControllerListener<com.facebook.imagepipeline.image.ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, @Nullable com.facebook.imagepipeline.image.ImageInfo imageInfo, @Nullable Animatable animatable) {
                // The image can arrive after the fragment is detached, or after the holder has
                // been reused for another row. A holder with NO_POSITION is still let through.
                if (!fragment.isAdded() || imageInfo == null) {
                    return;
                }
                int current = vh.getAdapterPosition();
                if (current != RecyclerView.NO_POSITION && (current >= swipes.size() || swipes.get(current) != swipe)) {
                    return;
                }
                // Progress runs from 0 to 360. A value below 1 means the swipe is not downloaded
                // yet, or has only just started (0.01), so the cell gets the round overlay.
                if (swipe.getDownloadProgress() < 1f) {
                    vh.background.getHierarchy().setOverlayImage(ContextCompat.getDrawable(fragment.getActivity(), R.drawable.round_shape));
                }
                // The lock icon is updated only here, so it changes only once an image has loaded.
                if (swipe.isLocked()) {
                    vh.lockIcon.setVisibility(View.VISIBLE);
                } else {
                    vh.lockIcon.setVisibility(View.GONE);
                }
            }
        };

        // A bad icon URL or a builder failure is logged, and the cell is left without a new image.
        try {
            com.facebook.drawee.controller.AbstractDraweeController controller = ((com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder) com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder()
                    .setControllerListener(listener)).setUri(Uri.parse(swipes.get(position).getIconUrl())).build();
            vh.background.setController(controller);
        } catch (Exception ex) {
            FkLog.log(ex.getLocalizedMessage());
        }

        // A selected cell gets a theme_primary border of width choose_grid_item_border.
        if (isSelected(position)) {
            vh.background.getHierarchy().setRoundingParams(vh.background.getHierarchy().getRoundingParams().setBorder(ContextCompat.getColor(fragment.getActivity(), R.color.theme_primary),
                    fragment.getResources().getDimension(R.dimen.choose_grid_item_border)));
        } else {
            vh.background.getHierarchy().setRoundingParams(vh.background.getHierarchy().getRoundingParams().setBorder(ContextCompat.getColor(fragment.getActivity(), R.color.theme_primary), 0));
        }
        vh.updateProgress(swipes.get(position).getDownloadProgress());

        // SwipeChooseFragment.onClick reads this tag as an Integer to find the swipe that was
        // tapped.
        vh.background.setTag(position);
        vh.background.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        return swipes.size();
    }


    private boolean isSelected(int position) {
        return position == selectedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
