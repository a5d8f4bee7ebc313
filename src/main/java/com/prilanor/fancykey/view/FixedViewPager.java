/*
 * A ViewPager that catches IllegalArgumentException from touch handling, logs its message and
 * reports the event as not handled.
 */
package com.prilanor.fancykey.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.prilanor.fancykey.FkLog;

public class FixedViewPager extends ViewPager {
  public FixedViewPager(Context context) {
    super(context);
  }

  public FixedViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  // swallow IllegalArgumentException (pointer index out of range) thrown while handling touches
  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    try {
      return super.onTouchEvent(ev);
    } catch (IllegalArgumentException e) {
      FkLog.log(e.getLocalizedMessage());
    }
    return false;
  }

  /**
   * Returning false on failure means the pager does not take over the gesture, so the touch stays
   * with its children.
   */
  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    try {
      return super.onInterceptTouchEvent(ev);
    } catch (IllegalArgumentException e) {
      FkLog.log(e.getLocalizedMessage());
    }
    return false;
  }
}
