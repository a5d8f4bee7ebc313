/*
 * Measures itself at the height of all its rows and consumes every touch itself.
 */
package com.prilanor.fancykey.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 这个list是自适应高度 并且不能够滚动 ,配合外面的scrollview使用
 */
public class AvailableListView extends ListView {
    public AvailableListView(Context context) {
        super(context);
    }

    public AvailableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AvailableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps its mode in the top two bits, so Integer.MAX_VALUE >> 2 is the largest
        // size it can carry. AT_MOST with that bound lets the list grow to all its rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returns true without calling super, so ListView's own onTouchEvent, which handles
        // scrolling, is not called.
        return true;
    }

}
