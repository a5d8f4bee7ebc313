package org.cysarix.gesturetrails.trail;

import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.cysarix.gesturetrails.trail.drawer.Drawer;
import org.cysarix.gesturetrails.trail.sampler.PointSampler;

/**
 * The trail of one finger: its points come from the touch events through the sampler, once the
 * finger has moved touchSlop pixels, and go after the drawer's duration. A finished trail fades
 * over the drawer's colour duration.
 */
public class PointerTrail {
    private final PointSampler sampler;
    private final Drawer drawer;
    private final int touchSlop;
    private boolean touched;
    private boolean moved;
    private float firstX;
    private float firstY;
    private long firstTime;
    private boolean finished;
    private long finishTime;

    public PointerTrail(PointSampler sampler, Drawer drawer, int touchSlop) {
        this.sampler = sampler;
        this.drawer = drawer;
        this.touchSlop = touchSlop;
    }

    /** Adds the pointer's moves of the event, the batched ones first. */
    public void update(MotionEvent event, int pointerIndex) {
        for (int h = 0; h < event.getHistorySize(); h++) {
            add(event.getHistoricalX(pointerIndex, h), event.getHistoricalY(pointerIndex, h), event.getHistoricalEventTime(h));
        }
        add(event.getX(pointerIndex), event.getY(pointerIndex), event.getEventTime());
    }

    private void add(float x, float y, long time) {
        if (!touched) {
            touched = true;
            firstX = x;
            firstY = y;
            firstTime = time;
        }
        if (!moved) {
            if (Math.hypot(x - firstX, y - firstY) < touchSlop) {
                return;
            }
            moved = true;
            sampler.add(firstX, firstY, firstTime);
        }
        sampler.add(x, y, time);
    }

    public void finish() {
        if (!finished) {
            finished = true;
            finishTime = SystemClock.uptimeMillis();
        }
    }

    /** Draws the trail as it is now; false once it is finished and nothing of it is left. */
    public boolean draw(Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        sampler.removeBefore(now - drawer.getDuration());
        float fade = 1f;
        if (finished && drawer.getColorDuration() > 0) {
            fade = Math.max(0f, 1f - (now - finishTime) / (float) drawer.getColorDuration());
        }
        if (finished && (sampler.getPoints().isEmpty() || fade <= 0f)) {
            return false;
        }
        drawer.draw(canvas, sampler.getPoints(), now, fade);
        return true;
    }
}
