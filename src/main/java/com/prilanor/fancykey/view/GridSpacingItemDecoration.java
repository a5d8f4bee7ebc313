/*
 * Gives RecyclerView grid cells equal gaps by splitting the spacing between neighbouring columns,
 * using each item's adapter position to find its column and row. With includeEdge the outer border
 * also gets the full spacing; without it only the gaps between cells do.
 */
package com.prilanor.fancykey.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    final MoreCustomizedThemeActivity activity;
    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingItemDecoration(MoreCustomizedThemeActivity activity, int spanCount, int spacing, boolean includeEdge) {
        this.activity = activity;
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;

        if (includeEdge) {
            // With 3 columns and spacing 30 the left/right pairs are 30/10, 20/20 and 10/30, so
            // both edges and every gap measure 30.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;

            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // Without edges, 3 columns and spacing 30 give 0/20, 10/10 and 20/0, leaving 30
            // between cells and nothing at the sides.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }

}
