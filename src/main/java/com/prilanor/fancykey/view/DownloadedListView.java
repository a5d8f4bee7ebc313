/*
 * A ListView that measures itself at the full height of all its rows, so an outer scrolling
 * container can lay it out without inner scrolling.
 */
package com.prilanor.fancykey.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class DownloadedListView extends ListView {
    public DownloadedListView(Context context) {
        super(context);
    }

    public DownloadedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DownloadedListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // measure with an unbounded height so that all rows are laid out
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);

        // The shift keeps the value inside the 30 bits a MeasureSpec has for size; with AT_MOST
        // the list reports the summed height of its rows.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
