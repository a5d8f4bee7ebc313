/*
 * Computes per-cell offsets for a vertical grid so that the gaps between columns come out equal. A
 * cell's left and right insets depend on its column, and rows are separated by top or bottom
 * offsets. With includeEdge the outer edges also get the full spacing; without it only the inner
 * gaps are spaced.
 */
package com.prilanor.fancykey.containing.official;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing;
    private boolean includeEdge;
    private int spanCount;
    final OfficialThemesFragment fragment;

    public GridSpacingDecoration(OfficialThemesFragment cardAdapter, int spanCount, int spacing,
                                 boolean includeEdge) {
        fragment = cardAdapter;
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        // Example with spanCount 5 and spacing 12: column 0 gets left 12 and right 2, and column 1
        // gets left 10 and right 4. Each inner gap is exactly 12, because a column's right inset
        // and the next column's left inset use the same truncated term.
        int column = position % spanCount; // item column
        if (includeEdge) {
            outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)
            // Only the first row gets a top offset, while every row gets a bottom one, so rows
            // stay spacing apart.
            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
            outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f / spanCount) * spacing)
            // Without edges the first row has no top offset, and each later row is pushed down by
            // spacing.
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }
}
