/*
 * Keeps a clamped cursor position and derives a level from it. A drag maps x to that position and
 * then reports through changed(). When linked, the level goes into a ColorPicker as its value;
 * when unlinked, it is reported as an alpha from 0 to 255. Touch down opens the
 * NumberIndicatorDialog and grows the cursor ring; up or cancel closes the dialog and shrinks the
 * ring. The dialog and the HSVBarAnimHandler are both given this view when built.
 */
package org.cysarix.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.cysarix.colorpicker.callback.ColorChangeCallback;

/**
 * A bar with a round cursor whose left end is 100% and right end 0%. Linked to a ColorPicker it
 * sets the picker's brightness; alone it is an opacity bar. While it is dragged a bubble above it
 * shows the value (NumberIndicatorDialog) and the cursor ring grows.
 */
public class HSVBar extends View {
    /**
     * These are the same sizes as ColorPicker's; the max outer radius is also the margin at each
     * end of the track.
     */
    final int baseCircleInnerRadius;
    final int baseCircleOuterRadius;
    final int maxCircleInnerRadius;
    final int maxCircleOuterRadius;
    int circleInnerRadius;
    int circleOuterRadius;
    int animationStartInnerRadius;
    int animationStartOuterRadius;
    long animationStartTime;
    final long animationDuration = 200;
    /** The cursor's centre, in pixels from the bar's left. */
    int cursorX;
    /**
     * Starts as the opacity label and switches to the brightness label once a picker is linked.
     */
    String title;
    /**
     * Created on the first touch and reused afterwards.
     */
    NumberIndicatorDialog indicatorDialog;

    /** Where the cursor is: 0 at the left (100%) to 1 at the right (0%). */
    private float position;
    private ColorPicker colorPicker;
    private ColorChangeCallback listener;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final HSVBarAnimHandler animHandler = new HSVBarAnimHandler(this);

    public HSVBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        baseCircleInnerRadius = (int) (6 * density);
        baseCircleOuterRadius = (int) (10 * density);
        maxCircleInnerRadius = (int) (9 * density);
        maxCircleOuterRadius = (int) (14 * density);
        circleInnerRadius = baseCircleInnerRadius;
        circleOuterRadius = baseCircleOuterRadius;
        title = context.getString(R.string.colorpicker_opacity);
    }

    /** Makes this the picker's brightness bar. */
    public void setColorPicker(ColorPicker colorPicker) {
        this.colorPicker = colorPicker;
        title = getContext().getString(R.string.colorpicker_brightness);
        invalidate();
    }

    public void setOnPositionChangeListener(ColorChangeCallback listener) {
        this.listener = listener;
    }

    /** Puts the cursor at the opacity, 0 to 1, and tells the listener. */
    public void setOpacity(float opacity) {
        // An opacity of 0.8 puts the cursor at 0.2, and level() gives back 0.8.
        setPosition(1f - opacity);
        // Unlike the picker's own setColor path into setPosition, this call notifies.
        changed();
    }

    void setPosition(float position) {
        // cursorX depends on the width, so before layout it is provisional; onSizeChanged
        // recomputes it from the kept position.
        this.position = Math.max(0f, Math.min(1f, position));
        // With width 300, a margin of 28 and position 0.25: 28 + 0.25 × 244 = 89.
        cursorX = Math.round(maxCircleOuterRadius + this.position * (getWidth() - 2f * maxCircleOuterRadius));
        invalidate();
    }

    /** The bar's value, 1 at the left end to 0 at the right. */
    private float level() {
        return 1f - position;
    }

    private void changed() {
        if (colorPicker != null) {
            // The picker's setValue runs its changed(), which notifies the picker's listener and
            // redraws this bar as well.
            colorPicker.setValue(level());
        }
        if (listener != null) {
            if (colorPicker != null) {
                // When linked, the report carries the picker's hue, saturation and colour, with
                // alpha fixed at 255.
                listener.onChanged(colorPicker.getHue(), colorPicker.getSaturation(), colorPicker.getColor(), 255);
            } else {
                // When unlinked, only the alpha is reported: a level of 0.5 gives round(127.5) =
                // 128.
                listener.onChanged(0f, 0f, 0, Math.round(level() * 255));
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                // The bubble opens before the first drag step, so the first value already has
                // somewhere to appear.
                showIndicator();
                animate(0);
                drag(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                drag(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                // The dialog may never have been created, or may already be closed.
                if (indicatorDialog != null && indicatorDialog.isShowing()) {
                    indicatorDialog.dismiss();
                }
                animate(1);
                return true;
            default:
                return false;
        }
    }

    private void drag(float x) {
        float track = getWidth() - 2f * maxCircleOuterRadius;
        // An x past either end is clamped by setPosition; anything beyond the right end gives
        // position 1, which is level 0.
        setPosition(track <= 0 ? 0 : (x - maxCircleOuterRadius) / track);
        changed();
    }

    /** Shows the value bubble just above the bar. */
    private void showIndicator() {
        if (indicatorDialog == null) {
            indicatorDialog = new NumberIndicatorDialog(this, getContext());
        }
        indicatorDialog.show();
        int[] location = new int[2];
        getLocationOnScreen(location);
        // Set after show() on every touch down, because the bar may have moved on screen. The unit
        // is 10 dp in pixels, and baseY is the bar's top on screen.
        indicatorDialog.indicator.unit = 10 * getResources().getDisplayMetrics().density;
        indicatorDialog.indicator.baseY = location[1];
    }

    /** 0 grows the cursor ring, 1 shrinks it back (HSVBarAnimHandler). */
    private void animate(int what) {
        // Cancels the previous animation's pending frames before starting the new one.
        animHandler.removeCallbacksAndMessages(null);
        animationStartTime = System.currentTimeMillis();
        animationStartInnerRadius = circleInnerRadius;
        animationStartOuterRadius = circleOuterRadius;
        animHandler.sendEmptyMessage(what);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only cursorX is recomputed, from the new width; the position fraction itself is kept.
        setPosition(position);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // When linked, the track runs from the picker's hue at full value to black, so it shows
        // every brightness. When unlinked, it runs from dark grey to transparent.
        int full = colorPicker != null
                ? Color.HSVToColor(new float[]{colorPicker.getHue(), colorPicker.getSaturation(), 1f})
                : Color.DKGRAY;
        int empty = colorPicker != null ? Color.BLACK : Color.TRANSPARENT;
        // Rebuilt on every draw, because the linked picker's hue can change between draws.
        trackPaint.setShader(new LinearGradient(maxCircleOuterRadius, 0, getWidth() - maxCircleOuterRadius, 0,
                full, empty, Shader.TileMode.CLAMP));
        float cy = getHeight() / 2f;
        float half = baseCircleInnerRadius / 2f;
        canvas.drawRect(maxCircleOuterRadius, cy - half, getWidth() - maxCircleOuterRadius, cy + half, trackPaint);
        cursorPaint.setColor(Color.WHITE);
        canvas.drawCircle(cursorX, cy, circleOuterRadius, cursorPaint);
        cursorPaint.setColor(Color.LTGRAY);
        canvas.drawCircle(cursorX, cy, circleInnerRadius, cursorPaint);
    }

    /** Eases out: fast at first, slowing to the end. */
    float interpolate(float percent) {
        // For example, 0.5 gives 0.75.
        return 1f - (1f - percent) * (1f - percent);
    }
}
