/*
 * Adds spacing above the grid's first row, using the parent ClipboardView's current column count
 * to decide which positions belong to that row.
 */
package com.prilanor.fancykey.extension.clipboard;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingDecoration extends RecyclerView.ItemDecoration {
    final ClipboardView clipboardView;
    private int spacing;

    public SpacingDecoration(ClipboardView clipboardView, int spacing) {
        this.clipboardView = clipboardView;
        this.spacing = spacing;
    }

    // Adds top spacing to the items of the first row only.
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // In portrait, spanCount is 2, so positions 0 and 1 get the spacing. In landscape,
        // positions 0 through 2 do.
        if (position < clipboardView.spanCount) {
            outRect.top = spacing;
        }
    }
}
