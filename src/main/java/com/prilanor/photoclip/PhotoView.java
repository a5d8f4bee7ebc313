package com.prilanor.photoclip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image that one finger pans and two fingers zoom, between two masks of clipHeight at the top
 * and bottom of the view: the picture always covers the window between them where it is big
 * enough, and is centred in it where it is not. getVisibleRectangleBitmap draws what the view
 * shows into a bitmap of the view's size, so callers crop it in view coordinates.
 */
public class PhotoView extends ImageView {

    private static final float MAX_ZOOM = 4.0F;

    private final Matrix matrix = new Matrix();
    private final RectF rect = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private int clipHeight;
    private float lastX;
    private float lastY;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                Drawable drawable = getDrawable();
                float scale = mappedRect(drawable).width() / drawable.getIntrinsicWidth();
                float viewScale = (float) getWidth() / drawable.getIntrinsicWidth();
                // Zoom stays between the view's width and MAX_ZOOM times it.
                factor = Math.max(viewScale / scale, Math.min(factor, viewScale * MAX_ZOOM / scale));
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    /** Height of each mask; the window kept is the view less one clipHeight at top and bottom. */
    public void setClipHeight(int clipHeight) {
        this.clipHeight = clipHeight;
    }

    public Bitmap getVisibleRectangleBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return false;
        }
        if (getScaleType() != ScaleType.MATRIX) {
            // The first touch takes over the placement the scale type gave the picture.
            matrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }
        scaleDetector.onTouchEvent(event);
        int last = event.getPointerCount() - 1;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The pointer going up still counts; follow one that stays.
                last = event.getActionIndex() == last ? last - 1 : last;
                break;
            default:
                break;
        }
        lastX = event.getX(last);
        lastY = event.getY(last);
        keepInWindow(drawable);
        setImageMatrix(matrix);
        return true;
    }

    private RectF mappedRect(Drawable drawable) {
        rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        return rect;
    }

    private void keepInWindow(Drawable drawable) {
        RectF r = mappedRect(drawable);
        float top = clipHeight;
        float bottom = getHeight() - clipHeight;
        matrix.postTranslate(shift(r.left, r.right, 0, getWidth()), shift(r.top, r.bottom, top, bottom));
    }

    /** The move that makes [start, end] cover [min, max], or centres it there when it is smaller. */
    private static float shift(float start, float end, float min, float max) {
        if (end - start < max - min) {
            return (min + max - start - end) / 2;
        }
        if (start > min) {
            return min - start;
        }
        if (end < max) {
            return max - end;
        }
        return 0;
    }
}
