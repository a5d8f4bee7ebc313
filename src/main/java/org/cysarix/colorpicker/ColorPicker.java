/*
 * Holds the colour as one HSV triple, shared with a linked HSVBar. Dragging here sets the hue, the
 * bar sets the value through setValue, and setColor replaces all three and moves the bar's cursor.
 * Each of these paths ends in changed(), which redraws both views and reports the packed colour.
 * Touch down and up restart the cursor-ring animation. Its ColorPickerAnimHandler is built with
 * this view, and the package-private accessors expose the start state and radius bounds.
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

import org.cysarix.colorpicker.callback.IntCallback;

/**
 * A hue strip with a round cursor: dragging along it picks the hue, and a linked brightness bar
 * (HSVBar) sets the value. The cursor ring grows while it is touched. Every change of the colour,
 * setColor included, is told to the listener.
 */
public class ColorPicker extends View {
    /**
     * Seven evenly spaced stops run from red back to red. A point a fraction f along the track
     * therefore shows hue f × 360, the same mapping pick uses.
     */
    private static final int[] HUES = {0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFFFF0000};

    /** Hue, saturation and value of the colour. */
    private final float[] hsv = {0f, 1f, 1f};
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ColorPickerAnimHandler animHandler = new ColorPickerAnimHandler(this);
    private HSVBar brightnessBar;
    private IntCallback listener;

    /**
     * The base radii are the resting ring and the max radii the grown one. The max outer radius is
     * also the margin left at each end of the track, so the grown ring never clips. At density 2
     * these are 12/20 px and 18/28 px.
     */
    private final int baseCircleInnerRadius;
    private final int baseCircleOutterRadius;
    private final int maxCircleInnerRadius;
    private final int maxCircleOutterRadius;
    private int circleInnerRadius;
    private int circleOutterRadius;
    /**
     * The start radii are taken from the current size, so a ring reversed halfway animates on from
     * where it is.
     */
    private long animationStartTime;
    private int animationStartInnerRadius;
    private int animationStartOutterRadius;

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        baseCircleInnerRadius = (int) (6 * density);
        baseCircleOutterRadius = (int) (10 * density);
        maxCircleInnerRadius = (int) (9 * density);
        maxCircleOutterRadius = (int) (14 * density);
        circleInnerRadius = baseCircleInnerRadius;
        circleOutterRadius = baseCircleOutterRadius;
    }

    public void setBrightnessBar(HSVBar brightnessBar) {
        this.brightnessBar = brightnessBar;
    }

    public void setOnColorChangeListener(IntCallback listener) {
        this.listener = listener;
    }

    public int getColor() {
        return Color.HSVToColor(hsv);
    }

    /** Shows the colour (its alpha aside) and tells the listener. */
    public void setColor(int color) {
        Color.colorToHSV(color, hsv);
        if (brightnessBar != null) {
            // The bar's position is the inverse of the value: a value of 0.25 puts the cursor at
            // 0.75. setPosition does not notify the bar's own listener.
            brightnessBar.setPosition(1f - hsv[2]);
        }
        changed();
    }

    float getHue() {
        return hsv[0];
    }

    float getSaturation() {
        return hsv[1];
    }

    /** Called by the brightness bar. */
    void setValue(float value) {
        // Not clamped here; the bar clamps its position before passing this value.
        hsv[2] = value;
        changed();
    }

    private void changed() {
        // The bar is redrawn too, because its gradient is built from this view's hue and
        // saturation.
        invalidate();
        if (brightnessBar != null) {
            brightnessBar.invalidate();
        }
        if (listener != null) {
            listener.onSelected(getColor());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over a horizontal drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                animate(0);
                pick(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                pick(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                animate(1);
                return true;
            default:
                // Other actions, such as a second finger going down, are not consumed.
                return false;
        }
    }

    /** Picks the hue under x; a grey picked before becomes a full colour. */
    private void pick(float x) {
        // The track excludes one max outer radius at each end. With width 300 and a margin of 28,
        // the track is 244, so x = 150 gives (150 − 28) / 244 = 0.5, which is hue 180.
        float track = getWidth() - 2f * maxCircleOutterRadius;
        // The guard covers views narrower than two margins, which would otherwise divide by zero
        // or a negative width.
        float fraction = track <= 0 ? 0 : Math.max(0f, Math.min(1f, (x - maxCircleOutterRadius) / track));
        hsv[0] = fraction * 360f;
        // At saturation 0 every hue looks the same grey, so a drag would show no change.
        if (hsv[1] == 0f) {
            hsv[1] = 1f;
        }
        changed();
    }

    /** 0 grows the cursor ring, 1 shrinks it back (ColorPickerAnimHandler). */
    private void animate(int what) {
        // Drops pending frames of the previous animation, so only one animation runs at a time.
        animHandler.removeCallbacksAndMessages(null);
        animationStartTime = System.currentTimeMillis();
        animationStartInnerRadius = circleInnerRadius;
        animationStartOutterRadius = circleOutterRadius;
        animHandler.sendEmptyMessage(what);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The gradient spans exactly the drawn track and is rebuilt only when the size changes.
        trackPaint.setShader(new LinearGradient(maxCircleOutterRadius, 0, w - maxCircleOutterRadius, 0,
                HUES, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        // The track is as thick as the base inner radius, e.g. 12 px at density 2.
        float half = baseCircleInnerRadius / 2f;
        canvas.drawRect(maxCircleOutterRadius, cy - half, getWidth() - maxCircleOutterRadius, cy + half, trackPaint);
        // The inverse of pick's mapping: hue 180 on a width of 300 gives 28 + 0.5 × 244 = 150.
        float cx = maxCircleOutterRadius + hsv[0] / 360f * (getWidth() - 2f * maxCircleOutterRadius);
        cursorPaint.setColor(Color.WHITE);
        // A white disc is drawn first, then the colour disc over it, leaving a white ring.
        canvas.drawCircle(cx, cy, circleOutterRadius, cursorPaint);
        cursorPaint.setColor(getColor());
        canvas.drawCircle(cx, cy, circleInnerRadius, cursorPaint);
    }

    /** Eases out: fast at first, slowing to the end. */
    float interpolate(float percent) {
        // For example, 0.5 gives 0.75, so three quarters of the growth is done by the halfway
        // point.
        return 1f - (1f - percent) * (1f - percent);
    }

    long getAnimationStartTime() {
        return animationStartTime;
    }

    int getAnimationStartInnerRadius() {
        return animationStartInnerRadius;
    }

    int getAnimationStartOutterRadius() {
        return animationStartOutterRadius;
    }

    int getBaseCircleInnerRadius() {
        return baseCircleInnerRadius;
    }

    int getBaseCircleOutterRadius() {
        return baseCircleOutterRadius;
    }

    int getMaxCircleInnerRadius() {
        return maxCircleInnerRadius;
    }

    int getMaxCircleOutterRadius() {
        return maxCircleOutterRadius;
    }

    /**
     * These setters do not redraw by themselves.
     */
    void setCircleInnerRadius(int radius) {
        circleInnerRadius = radius;
    }

    void setCircleOutterRadius(int radius) {
        circleOutterRadius = radius;
    }
}
