package com.prilanor.fancykey.containing.chooser;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.bf;
import android.support.v7.widget.cc;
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
public class SwipeAdapter extends bf {
    final SwipeChooseFragment fragment;
    /**
     * Holds its own list, filled by setSwipes with the same swipe objects as the fragment, so
     * progress changes on them show here.
     */
    List<OfficialSwipe> swipes = new ArrayList<>();

    private int selectedPosition;
    private View.OnClickListener clickListener;

    public SwipeAdapter(SwipeChooseFragment dialog, View.OnClickListener clickListener) {
        this.fragment = dialog;
        this.clickListener = clickListener;
    }

    @Override
    public cc a(ViewGroup parent, int i) {
        return createViewHolder(parent, i);
    }

    @Override
    public void a(cc cc, int i) {
        bindItem((ThemeViewHolder3) cc, i);
    }

    public ThemeViewHolder3 createViewHolder(ViewGroup viewHolder, int itemViewType) {
        final View convertView = LayoutInflater.from(viewHolder.getContext()).inflate(R.layout.customize_choose_item, viewHolder, false);

        return new ThemeViewHolder3(convertView, fragment.getActivity());
    }

    /**
     * null is ignored and leaves the current list in place.
     */
    public void setSwipes(List<OfficialSwipe> swipes) {
        if (swipes != null) {
            this.swipes.clear();
            this.swipes.addAll(swipes);
            c();
        }
    }

    public List<OfficialSwipe> getSwipes() {
        return swipes;
    }

    /**
     * The position is stored as the view's tag, which onClick reads back.
     */
    public void bindItem(final ThemeViewHolder3 vh, final int position) {
        if (swipes.isEmpty()) return;

        com.facebook.drawee.a.d<com.facebook.imagepipeline.f.e> listener = new com.facebook.drawee.a.d<com.facebook.imagepipeline.f.e>() {
            @Override
            public void a(String id, @Nullable com.facebook.imagepipeline.f.e imageInfo, @Nullable Animatable animatable) {
                // The lock icon and round background are set only once an image has loaded.
                // Nothing happens if the fragment is detached by then.
                if (!fragment.isAdded() || imageInfo == null) {
                    return;
                }
                // Below 1 covers both a download not yet started and the 0.01 start marker.
                if (swipes.get(position).getDownloadProgress() < 1f) {
                    vh.background.getHierarchy().a(ContextCompat.getDrawable(fragment.getActivity(), R.drawable.round_shape));
                }
                if (swipes.get(position).isLocked()) {
                    vh.lockIcon.setVisibility(View.VISIBLE);
                } else {
                    vh.lockIcon.setVisibility(View.GONE);
                }
            }
        };

        // A bad icon URL is only logged. The item still gets its border, progress and click
        // handler.
        try {
            com.facebook.drawee.a.a controller = ((com.facebook.drawee.backends.pipeline.c) com.facebook.drawee.backends.pipeline.a.a()
                    .a(listener)).a(Uri.parse(swipes.get(position).getIconUrl())).h();
            vh.background.setController(controller);
        } catch (Exception ex) {
            FkLog.log(ex.getLocalizedMessage());
        }

        // The selected item gets a border of choose_grid_item_border width. Others get the same
        // color at width 0.
        if (isSelected(position)) {
            vh.background.getHierarchy().c().a(ContextCompat.getColor(fragment.getActivity(), R.color.theme_primary),
                    fragment.getResources().getDimension(R.dimen.choose_grid_item_border));
        } else {
            vh.background.getHierarchy().c().a(ContextCompat.getColor(fragment.getActivity(), R.color.theme_primary), 0);
        }
        vh.updateProgress(swipes.get(position).getDownloadProgress());

        vh.background.setTag(position);
        vh.background.setOnClickListener(clickListener);
    }

    @Override
    public int a() {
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
