package com.prilanor.fancykey.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.prilanor.fancykey.util.DensityUtils;

/**
 * Spaces the rows of a chest list: the fragment's spacing (in dp) on every side of each row.
 */
class ContentSpacingDecoration extends RecyclerView.ItemDecoration {
    final ChestListFragment outer;

    ContentSpacingDecoration(ChestListFragment outer) {
        this.outer = outer;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int space = DensityUtils.dpToPx(outer.spacing);
        outRect.set(space, space, space, space);
    }
}
