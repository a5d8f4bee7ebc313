/*
 * Gives each cell of a vertical grid its share of spacing so that columns stay equally wide. The
 * horizontal gap is split between neighbouring cells by column index. Rows get a gap on the top or
 * the bottom, depending on whether outer edges are included.
 */
package com.prilanor.fancykey.containing.official;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 给网格中的item添加间距.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    final Object owner;

    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingItemDecoration(Object owner, int spanCount, int spacing, boolean includeEdge) {
        this.owner = owner;
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        int column = position % spanCount; // item column

        if (includeEdge) {
            // Integer division splits the gap: with spacing 12 and 5 columns, column 2 gets left
            // 12 - 24/5 = 8 and right 36/5 = 7.
            outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
            outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
            // Without edges, only rows after the first get a top gap.
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }

}
