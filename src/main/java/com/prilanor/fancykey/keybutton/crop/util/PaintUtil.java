package com.prilanor.fancykey.keybutton.crop.util;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Paints of the resize overlay. Thicknesses are in dp; the overlay multiplies them by the density.
 */
public class PaintUtil {

    private static final float CORNER_THICKNESS = 6;
    private static final float LINE_THICKNESS = 2;
    private static final float GUIDELINE_THICKNESS = 1;

    /** The corner lines. */
    public static float getCornerThickness() {
        return CORNER_THICKNESS;
    }

    /** The border line. */
    public static float getLineThickness() {
        return LINE_THICKNESS;
    }

    /**
     * Fills the crop window (the keyboard's area) in translucent white, so the keyboard shows
     * through.
     */
    public static Paint newOverlayPaint(float density) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(0x55, 0xFF, 0xFF, 0xFF));
        return paint;
    }

    public static Paint newBorderPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(LINE_THICKNESS * Resources.getSystem().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
        return paint;
    }

    public static Paint newCornerPaint(float density) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(CORNER_THICKNESS * density);
        paint.setColor(Color.WHITE);
        return paint;
    }

    /** The dashed line at the top of the area and the reset button's outline. */
    public static Paint newGuidelinePaint(float density) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(GUIDELINE_THICKNESS * density);
        paint.setColor(Color.argb(0xCC, 0xFF, 0xFF, 0xFF));
        return paint;
    }
}
