/*
 * Draws a filled circle behind rows of short dashes and two line segments. It animates the
 * segments between a flat line along the bottom and a V shape that meets at the bottom centre. The
 * segment end points live in the shared points array: draw reads it, and the PointXProperty and
 * PointYProperty animators write it, with their setters triggering the redraws. The rotation and
 * colour properties change state that those same frames pick up. Layout comes from onBoundsChange,
 * which sets the inner bounds and resets the points; animateOpen and animateClose read those
 * bounds for their targets.
 */
package com.prilanor.fancykey.view;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Property;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import android.support.v4.graphics.ColorUtils;

public class CircleLinesDrawable extends Drawable {

    /**
     * One decelerating interpolator is shared by every animator set that animateOpen and
     * animateClose build.
     */
    private static final Interpolator interpolator = new DecelerateInterpolator();

    Paint fillPaint;

    Paint linePaint;
    Paint rotatingPaint;

    /**
     * The fraction of a full turn applied to both segments in draw; each animation runs it from 0
     * to 1, which is one full turn.
     */
    float rotation;

    /**
     * Four x,y pairs packed as x0,y0,x1,y1 and so on. Points 0 and 1 are the ends of the left
     * segment, points 2 and 3 the ends of the right one, and the point properties write into this
     * array directly.
     */
    float[] points = new float[8];

    /**
     * The inner area, inset from the drawable bounds by onBoundsChange; draw and both animations
     * measure from it.
     */
    private final RectF bounds = new RectF();

    private ArgbEvaluator evaluator = new ArgbEvaluator();

    private int strokeWidth = 10;

    /**
     * Target colours read when an animation starts; the paints hold the colours actually drawn.
     */
    private int fillColor = Color.BLUE;
    private int strokeColor = Color.WHITE;
    /**
     * Set to 255 and forced into both colours by the constructor and the colour setters.
     */
    private int alpha = 255;

    private Property<CircleLinesDrawable, Integer> fillColorProperty = new FillColorProperty(this, Integer.class, "bg_color");
    private Property<CircleLinesDrawable, Integer> lineColorProperty = new LineColorProperty(this, Integer.class, "bg_color");
    private Property<CircleLinesDrawable, Integer> rotatingColorProperty = new RotatingColorProperty(this, Integer.class, "line_color");

    private Property<CircleLinesDrawable, Float> rotationProperty = new RotationProperty(this, Float.class, "rotation");

    /**
     * One x handle and one y handle per point index 0 to 3, each writing its own slot of points.
     */
    private PointProperty point0X = new PointXProperty(this, 0);
    private PointProperty point0Y = new PointYProperty(this, 0);

    private PointProperty point1X = new PointXProperty(this, 1);
    private PointProperty point1Y = new PointYProperty(this, 1);

    private PointProperty point2X = new PointXProperty(this, 2);
    private PointProperty point2Y = new PointYProperty(this, 2);

    private PointProperty point3X = new PointXProperty(this, 3);
    private PointProperty point3Y = new PointYProperty(this, 3);


    /**
     * Paints take their colours only here. Colours are passed through ColorUtils.setAlphaComponent with
     * alpha 255.
     */
    public CircleLinesDrawable(int strokeWidth, int fillColor, int strokeColor) {
        this.strokeWidth = strokeWidth;
        alpha = 255;
        this.fillColor = ColorUtils.setAlphaComponent(fillColor, alpha);
        this.strokeColor = ColorUtils.setAlphaComponent(strokeColor, alpha);
        initPaints();
    }

    public CircleLinesDrawable() {
        this(10, Color.BLUE, Color.WHITE);
    }

    /**
     * Changes only the stored target; the paints keep their colour until the next animateOpen or
     * animateClose animates them to it.
     */
    public void setStrokeColor(int strokeColor) {
        this.strokeColor = ColorUtils.setAlphaComponent(strokeColor, alpha);
    }

    /**
     * As with setStrokeColor, the fill paint picks this up only from the next animation.
     */
    public void setFillColor(int fillColor) {
        this.fillColor = ColorUtils.setAlphaComponent(fillColor, alpha);
    }

    /**
     * The rotating and line paints share style, width and round caps; they differ only in which
     * colours the animations give them.
     */
    private void initPaints() {
        rotatingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rotatingPaint.setStyle(Paint.Style.STROKE);
        rotatingPaint.setColor(strokeColor);
        rotatingPaint.setStrokeWidth(strokeWidth);
        rotatingPaint.setStrokeCap(Paint.Cap.ROUND);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(fillColor);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(strokeColor);
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // A single inset of a quarter of the width is used on all four sides. For example, 200 by
        // 200 bounds at the origin give an inner square from 50 to 150, so draw uses a circle
        // radius of 100.
        int horizontalInset = bounds.width() / 4;
        this.bounds.left = bounds.left + horizontalInset;
        this.bounds.right = bounds.right - horizontalInset;
        this.bounds.top = bounds.top + horizontalInset;
        this.bounds.bottom = bounds.bottom - horizontalInset;
        // Resetting the points here puts the segments back in the flat pose and drops any open
        // pose left by an earlier animation.
        updatePoints();
    }

    /**
     * Flat pose: both segments lie on the bottom edge, the left one from the left edge to the
     * centre and the right one from the centre to the right edge.
     */
    private void updatePoints() {
        points[0] = bounds.left;
        points[1] = bounds.bottom;
        points[2] = bounds.centerX();
        points[3] = bounds.bottom;
        points[4] = bounds.centerX();
        points[5] = bounds.bottom;
        points[6] = bounds.right;
        points[7] = bounds.bottom;
    }

    final float getPointX(int index) {
        return points[getXIndex(index)];
    }

    final float getPointY(int index) {
        return points[getYIndex(index)];
    }

    /**
     * Point n uses slots 2n and 2n + 1; point 3, for example, uses slots 6 and 7.
     */
    final int getXIndex(int index) {
        return index * 2;
    }

    final int getYIndex(int index) {
        return getXIndex(index) + 1;
    }

    @Override
    public void draw(Canvas canvas) {

        // cs is the circle's centre x; the radius is the inner width, half the outer width.
        float cs = bounds.centerX();

        canvas.drawCircle(cs, bounds.centerY(), bounds.width(), fillPaint);


        canvas.save();

        // The dash length and spacing unit is a fifteenth of the inner width, about 6.67 for a
        // 100-wide inner square.
        float d = bounds.width() / 15.0f;
        // The top row sits one full line stroke width below the inner top.
        float stroke_half = linePaint.getStrokeWidth();
        // Five dashes of length d: one at each end, one centred at cs, and two more, each centred
        // in the gap between an end dash and the centre dash.
        canvas.drawLine(bounds.left, bounds.top + stroke_half, bounds.left + d, bounds.top + stroke_half, linePaint);
        canvas.drawLine(((cs - 0.5f * d + bounds.left + d) / 2 - 0.5f * d), bounds.top + stroke_half, ((cs - 0.5f * d + bounds.left + d) / 2 + 0.5f * d), bounds.top + stroke_half, linePaint);
        canvas.drawLine((cs - 0.5f * d), bounds.top + stroke_half, (cs + 0.5f * d), bounds.top + stroke_half, linePaint);
        canvas.drawLine(((bounds.right - d + cs + 0.5f * d) / 2 - 0.5f * d), bounds.top + stroke_half, ((bounds.right - d + cs + 0.5f * d) / 2 + 0.5f * d), bounds.top + stroke_half, linePaint);
        canvas.drawLine((bounds.right - d), bounds.top + stroke_half, bounds.right, bounds.top + stroke_half, linePaint);

        // The middle row at centreY has four dashes, two on each side of the centre, starting one
        // d further in than the top row's end dashes.
        canvas.drawLine((bounds.left + d), bounds.centerY(), (bounds.left + 2 * d), bounds.centerY(), linePaint);
        canvas.drawLine(((cs + d + bounds.left + 2 * d) / 2 - 0.5f * d), bounds.centerY(), ((cs + d + bounds.left + 2 * d) / 2 + 0.5f * d), bounds.centerY(), linePaint);

        canvas.drawLine(((cs - d + bounds.right - 2 * d) / 2 - 0.5f * d), bounds.centerY(), ((cs - d + bounds.right - 2 * d) / 2 + 0.5f * d), bounds.centerY(), linePaint);
        canvas.drawLine((bounds.right - 2 * d), bounds.centerY(), (bounds.right - d), bounds.centerY(), linePaint);
        canvas.restore();

        canvas.save();

        // Each segment rotates about the midpoint of its own point pair; save and restore keep
        // this rotation from adding to the second segment's rotation and to later draws.
        canvas.rotate(360f * rotation, (getPointX(0) + getPointX(1)) / 2, (getPointY(0) + getPointY(1)) / 2);
        // The left segment starts 2d to the right of point 0, and both segments are lifted one
        // line stroke width above their points.
        canvas.drawLine(getPointX(0) + 2 * d, getPointY(0) - linePaint.getStrokeWidth(),
                getPointX(1), getPointY(1) - linePaint.getStrokeWidth(), rotatingPaint);
        canvas.restore();

        canvas.save();

        canvas.rotate(360f * rotation, (getPointX(2) + getPointX(3)) / 2, (getPointY(2) + getPointY(3)) / 2);
        // The right segment stops 2d short of point 3.
        canvas.drawLine(getPointX(2), getPointY(2) - linePaint.getStrokeWidth(),
                getPointX(3) - 2 * d, getPointY(3) - linePaint.getStrokeWidth(), rotatingPaint);
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Animates from the current values to the V pose: the outer points rise to centreY while
     * points 1 and 2 stay at the bottom centre. The colours swap roles, so the circle and the
     * fixed dashes take the stroke colour and the rotating segments take the fill colour.
     * Single-value animators start from each property's current value, while rotation restarts at
     * 0. When animated is false the duration is 0, so the end state is applied at once.
     */
    public void animateOpen(boolean animated) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(this, point0X, bounds.left),
                ObjectAnimator.ofFloat(this, point0Y, bounds.centerY()),
                ObjectAnimator.ofFloat(this, point1X, bounds.centerX()),
                ObjectAnimator.ofFloat(this, point1Y, bounds.bottom),
                ObjectAnimator.ofFloat(this, point2X, bounds.centerX()),
                ObjectAnimator.ofFloat(this, point2Y, bounds.bottom),
                ObjectAnimator.ofFloat(this, point3X, bounds.right),
                ObjectAnimator.ofFloat(this, point3Y, bounds.centerY()),
                ObjectAnimator.ofFloat(this, rotationProperty, 0.0f, 1.0f),

                ObjectAnimator.ofObject(this, lineColorProperty, evaluator, strokeColor),
                ObjectAnimator.ofObject(this, rotatingColorProperty, evaluator, fillColor),
                ObjectAnimator.ofObject(this, fillColorProperty, evaluator, strokeColor)
        );
        animatorSet.setDuration(animated ? 300 : 0);
        animatorSet.setInterpolator(interpolator);
        animatorSet.start();
    }

    /**
     * Animates back to the flat pose that updatePoints sets, with the circle in the fill colour
     * and both line paints in the stroke colour, again with one full turn.
     */
    public void animateClose(boolean animated) {
        AnimatorSet animatorSet = new AnimatorSet();
        float d = bounds.width() / 15.0f;
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(this, point0X, bounds.left),
                ObjectAnimator.ofFloat(this, point0Y, bounds.bottom),
                ObjectAnimator.ofFloat(this, point1X, bounds.centerX()),
                ObjectAnimator.ofFloat(this, point1Y, bounds.bottom),
                ObjectAnimator.ofFloat(this, point2X, bounds.centerX()),
                ObjectAnimator.ofFloat(this, point2Y, bounds.bottom),
                ObjectAnimator.ofFloat(this, point3X, bounds.right),
                ObjectAnimator.ofFloat(this, point3Y, bounds.bottom),
                ObjectAnimator.ofFloat(this, rotationProperty, 0.0f, 1.0f),

                ObjectAnimator.ofObject(this, lineColorProperty, evaluator, strokeColor),
                ObjectAnimator.ofObject(this, rotatingColorProperty, evaluator, strokeColor),
                ObjectAnimator.ofObject(this, fillColorProperty, evaluator, fillColor)
        );
        animatorSet.setDuration(animated ? 300 : 0);
        animatorSet.setInterpolator(interpolator);
        animatorSet.start();
    }
}
