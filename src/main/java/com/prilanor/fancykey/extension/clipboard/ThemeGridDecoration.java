/*
 * Spreads a fixed spacing across the grid's columns so that each gap between neighbouring tiles is
 * exactly spacing wide. The mirrored layout also pads both outer edges, the top of the first row
 * and the bottom of every row. The other layout leaves the outer edges at zero and puts spacing
 * above every row after the first.
 */
package com.prilanor.fancykey.extension.clipboard;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ThemeGridDecoration extends RecyclerView.ItemDecoration {
    final ThemePanel panel;
    private int columnCount;
    private int spacing;
    private boolean mirrored;

    public ThemeGridDecoration(ThemePanel panel, int columnCount, int spacing, boolean mirrored) {
        this.panel = panel;
        this.columnCount = columnCount;
        this.spacing = spacing;
        this.mirrored = mirrored;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int position = parent.getChildAdapterPosition(view);
        int column = position % columnCount;

        if (mirrored) {
            // With spacing 12 and four columns, columns 0 to 3 get left 12, 9, 6, 3 and right 3,
            // 6, 9, 12. Each inner gap is therefore 3+9=12, and each outer edge is 12.
            outRect.left = spacing - spacing * column / columnCount;
            outRect.right = spacing * (column + 1) / columnCount;
            if (position < columnCount) outRect.top = spacing;
            outRect.bottom = spacing;
        } else {
            // The same four columns here get left 0, 3, 6, 9 and right 9, 6, 3, 0: inner gaps stay
            // 12 and the outer edges get none.
            outRect.left = spacing * column / columnCount;
            outRect.right = spacing - spacing * (column + 1) / columnCount;
            if (position >= columnCount) outRect.top = spacing;
        }

    }
}
