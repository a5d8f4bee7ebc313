package com.prilanor.fancykey.view;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

/**
 * Drag handler: the chest follows the finger between its closed and open positions, a fling faster
 * than 1000 px/s opens or closes it, and a release snaps it by the midpoint.
 */
class ChestDragLayout$1 implements View.OnTouchListener {
    final ChestDragLayout layout;

    ChestDragLayout$1(ChestDragLayout chestDragLayout) {
        layout = chestDragLayout;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                if (layout.velocityTracker == null) {
                    layout.velocityTracker = VelocityTracker.obtain();
                } else {
                    layout.velocityTracker.clear();
                }
                layout.velocityTracker.addMovement(event);
                layout.touchOffsetX = view.getX() - event.getRawX(); // view can be partly offscreen (view.getX() is negative)
                layout.touchDownX = event.getX();
                layout.dragging = false;
                layout.flinging = false;
                // Drag state is reset for each new gesture.
                layout.dragFraction = 0;
            }
            break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!layout.flinging && layout.dragging) {
                    // Opens if the chest's x passes left - chestWidth + layoutWidth / 2. For
                    // example, 0 - 1080 + 540 = -540.
                    if (event.getRawX() + layout.touchOffsetX > layout.getLeft() - layout.chestView.getWidth() + layout.getWidth() / 2) {
                        layout.animateOpen();
                    } else {
                        layout.animateClose();
                    }
                }
                // The tracker is released at the end of each gesture; the next DOWN or MOVE
                // obtains a new one.
                try {
                    layout.velocityTracker.recycle();
                    layout.velocityTracker = null;
                } catch (Exception ex) {
                    // the tracker may already be released
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (layout.velocityTracker == null) {
                    layout.velocityTracker = VelocityTracker.obtain();
                }
                layout.velocityTracker.addMovement(event);
                // Units of 1000 give pixels per second, matching the ±1000 fling thresholds.
                layout.velocityTracker.computeCurrentVelocity(1000);
                //When a fling is detected no drag events happen any more
                if (layout.flinging) {
                    return true;
                }
                // Movement of 5 px or less from the touch-down point does not move the chest.
                if (Math.abs(event.getX() - layout.touchDownX) > 5) {
                    float nextX = event.getRawX() + layout.touchOffsetX;
                    // Clamped so the chest never goes left of its closed position or right of x =
                    // 0.
                    if (nextX < layout.getLeft() - layout.chestView.getMeasuredWidth() + ChestDragLayout.chestCircleSize) {
                        nextX = (float) (layout.getLeft() - layout.chestView.getMeasuredWidth() + ChestDragLayout.chestCircleSize);
                    }
                    if (nextX > 0) {
                        nextX = 0;
                    }
                    // For example, width 300, circle 24 and x = -138 give (276 - 138) / 276 = 0.5.
                    layout.setDragFraction((layout.chestView.getWidth() - ChestDragLayout.chestCircleSize - Math.abs(nextX)) / (layout.chestView.getWidth() - ChestDragLayout.chestCircleSize));
                    // Direction is measured from the touch-down point, not from the previous move.
                    if (event.getX() - layout.touchDownX > 0) {
                        // moving right
                        if (layout.velocityTracker.getXVelocity() > 1000) {
                            layout.flinging = true;
                            layout.animateOpen();
                            return true;
                        }
                    } else {
                        // moving left
                        if (layout.velocityTracker.getXVelocity() < -1000) {
                            layout.flinging = true;
                            layout.animateClose();
                            return true;
                        }
                    }
                    // A duration of 0 moves the chest at once to follow the finger.
                    view.animate().x(nextX).setDuration(0).start();
                    layout.dragging = true;
                }
                break;
        }
        // Returning false lets the chest view's own click and long-click handling see the event.
        return false;
    }
}
