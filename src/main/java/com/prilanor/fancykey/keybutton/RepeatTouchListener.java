/*
 * Turns press-and-hold on a view into repeated clicks: one click on touch down, another after
 * initialDelay, then clicks at a shrinking interval until up, cancel or outside ends the touch.
 * Every delayed run is posted with the touched view as its token, so all pending runs can be
 * removed together.
 */
package com.prilanor.fancykey.keybutton;

import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

public class RepeatTouchListener implements View.OnTouchListener {
    final int repeatInterval;
    final View.OnClickListener clickListener;
    Handler handler = new Handler();
    View view;
    int repeatCount;
    private int initialDelay;

    public RepeatTouchListener(int initialInterval, int normalInterval, View.OnClickListener clickListener) {
        // A null listener and negative intervals are rejected up front.
        if (clickListener == null)
            throw new IllegalArgumentException("null runnable");
        if (initialInterval < 0 || normalInterval < 0)
            throw new IllegalArgumentException("negative interval");

        this.initialDelay = initialInterval;
        this.repeatInterval = normalInterval;
        this.clickListener = clickListener;
    }

    private Runnable repeatTask = new Runnable() {
        public void run() {
            if (view != null) {
                handler.removeCallbacksAndMessages(view);
                // Delay drops by 1 ms per repeat, rounded down to tens: with repeatInterval 100,
                // repeat 0 waits 100 and repeat 5 waits 90; once it reaches 20 or less, repeats
                // run with no delay.
                int delay = (repeatInterval - repeatCount) / 10 * 10;
                delay = delay <= 20 ? 0 : delay;
                // The next run is posted before the click, so the chain continues whatever onClick
                // does.
                handler.postAtTime(this, view, SystemClock.uptimeMillis() + delay);
                clickListener.onClick(view);
                ++repeatCount;
            }
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // Synchronously act on the down, then do the delayed repeat.
                this.view = v;
                handler.removeCallbacks(repeatTask);
                repeatCount = 0;
                handler.postAtTime(repeatTask, view, SystemClock.uptimeMillis() + initialDelay);
                clickListener.onClick(v);
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_UP:
                // Removing by the view token drops pending repeats, and clearing view makes any
                // later run of repeatTask do nothing.
                handler.removeCallbacksAndMessages(view);
                view = null;
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
