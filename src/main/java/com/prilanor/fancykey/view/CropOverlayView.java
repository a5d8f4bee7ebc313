package com.prilanor.fancykey.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.AppConstants;
import com.prilanor.fancykey.controller.LayoutChangeListener;
import com.prilanor.fancykey.controller.ResizeHandle;
import com.prilanor.fancykey.model.Edge;

/**
 * A view that displays the crop window with its handles and a reset button.
 */
public class CropOverlayView extends View {

    //region: Fields and Consts

    /**
     * The Paint for the crop area border.
     */
    private Paint borderPaint;

    /**
     * The Paint used to draw the corners of the Border
     */
    private Paint cornerPaint;

    /**
     * The Paint used to draw the dashed guideline and the reset button outline.
     */
    private Paint gridPaint;

    /**
     * The Paint used to fill the crop window.
     */
    private Paint overlayPaint;

    /**
     * The bounding box around the Bitmap that we are cropping.
     */
    private Rect bitmapRect;

    /**
     * The offset of the touch point from the pressed handle.
     */
    private Pair<Float, Float> touchOffset;

    /**
     * Margin handed to the pressed handle when the crop window is updated.
     */
    private float handleMargin;

    /**
     * How close a touch must be to a handle to press it.
     */
    private float touchTolerance;

    /**
     * The length of the corner lines.
     */
    private float cornerLength;

    /**
     * The offsets of the corner lines from the crop window edges.
     */
    private float cornerEdgeOffset, cornerOffset;

    /**
     * The length of each dash of the guideline and of the gap between dashes.
     */
    private float gridSpacing;

    /**
     * The Paint used to draw the reset text
     */
    private Paint resetTextPaint;

    /**
     * The Paint used to draw the reset button
     */
    private Paint resetButtonFill;

    /**
     * Reset text string
     */
    private String resetText;

    /**
     * Reset text size
     */
    private float resetTextSize;


    /**
     * moveHandleBitmap holds the left-right resize image and is drawn on the left and right
     * handles; moveHandleDefault is the center move image.
     */
    private Bitmap moveHandleDefault;
    private Bitmap moveHandleBitmap;
    private Bitmap verticalHandleBitmap;
    private Bitmap movePressedBitmap;
    private Bitmap horizontalPressedBitmap;
    private Bitmap verticalPressedBitmap;

    /**
     * Offsets of the reset button from the top right corner of the crop window
     */
    private float resetTextOffsetX;
    private float resetTextOffsetY;

    /**
     * Draw size of the handles
     */
    private float handleDrawSize;

    /**
     * Button radius
     */
    private float resetButtonRadius;

    /**
     * Sizes used to place the corner lines
     */
    private static final float handleSize = com.prilanor.fancykey.keybutton.crop.util.PaintUtil.getCornerThickness();
    private static final float handleHalfSize = com.prilanor.fancykey.keybutton.crop.util.PaintUtil.getLineThickness();
    /**
     * These offsets push the corner lines outside the border. With corner thickness 6 and line
     * thickness 2, handleOffset is 2 and handleEdgeOffset 5, both later multiplied by density.
     */
    private static final float handleOffset = handleSize / 2 - handleHalfSize / 2;
    private static final float handleEdgeOffset = handleSize / 2 + handleOffset;

    /**
     * Button width
     */
    private float resetButtonWidth;

    /**
     * Button height
     */
    private float resetButtonHeight;

    /**
     * Handle held by the current gesture. It is null between gestures and after a press that hits
     * no handle, so moves and ups are then ignored.
     */
    private ResizeHandle pressedHandle;

    private boolean fixedAspect = false;
    private int aspectNumerator = 1;
    private int aspectDenominator = 1;
    /**
     * Width divided by height, computed once here from 1/1. Changing the numerator or denominator
     * later does not update it, but applyCropRect can overwrite it.
     */
    private float aspectRatio = (float) aspectNumerator / (float) aspectDenominator;

    private boolean initialized = false;

    private Rect initialRect;

    private LayoutChangeListener cropListener;

    //endregion

    //region: Constructors

    public CropOverlayView(Context context) {
        super(context);
        initResources(context);
    }

    public CropOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources(context);
    }

    //endregion

    //region: Overridden methods

    /**
     * Called when the layout size changes
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // onDraw always reads bitmapRect, and applyCropRect does unless an initial rect is set. So
        // setCropParameters or setBitmapRect must run before the view is first sized or drawn.
        applyCropRect(bitmapRect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Fill the crop window
        canvas.drawRect(Edge.LEFT.getCoordinate(), Edge.TOP.getCoordinate(), Edge.RIGHT.getCoordinate(), Edge.BOTTOM.getCoordinate(), overlayPaint);

        // Draw a dashed line along the top of the bitmap
        for (float x = bitmapRect.left; x < bitmapRect.right; x = x + 2 * gridSpacing) {
            canvas.drawLine(x, bitmapRect.top, x + gridSpacing, bitmapRect.top, gridPaint);
        }

        drawCornerHandles(canvas);

        drawHandles(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // DOWN, UP, CANCEL and MOVE are consumed while enabled, even when no handle was hit; other
        // actions return false.
        boolean handled = false;

        if (isEnabled()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startTouch(event.getX(), event.getY());
                    handled = true;
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    getParent().requestDisallowInterceptTouchEvent(false);
                    endTouch();
                    handled = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    moveTouch(event.getX(), event.getY());
                    // Keeps the parent from taking over the drag; released again on UP or CANCEL.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    handled = true;
                    break;
            }
        }

        return handled;
    }

    //endregion

    //region: Public methods

    /**
     * Set the minimum crop size, the listener and the initial crop window,
     * then the bounding box using {@link #setBitmapRect(Rect bitmapRect)}
     */
    public void setCropParameters(Rect bitmapRect,
                                  Rect initialRect,
                                  float widthMin,
                                  float heightMin,
                                  LayoutChangeListener cropListener){
        // Edge values are enum constants, so these minimums and all crop coordinates are shared by
        // every overlay instance.
        Edge.LEFT.setMinSize(widthMin, heightMin);
        Edge.RIGHT.setMinSize(widthMin, heightMin);
        Edge.TOP.setMinSize(widthMin, heightMin);
        Edge.BOTTOM.setMinSize(widthMin, heightMin);
        this.cropListener = cropListener;
        // Stored before setBitmapRect because applyCropRect reads it to place the window.
        this.initialRect = initialRect;
        setBitmapRect(bitmapRect);
    }

    /**
     * Set the bounding box around the Bitmap that we are cropping.
     *
     * @param bitmapRect bounding box
     */
    public void setBitmapRect(Rect bitmapRect) {
        this.bitmapRect = bitmapRect;
        applyCropRect(this.bitmapRect);
    }

    //endregion

    //region: Private methods

    /**
     * Initiate all resources required to allow for efficient drawing
     */
    private void initResources(Context context) {
        // Sets up all resources needed to draw the view
        final Resources resources = context.getResources();
        final float density = resources.getDisplayMetrics().density;

        // Sets up the paint for the crop window fill
        overlayPaint = com.prilanor.fancykey.keybutton.crop.util.PaintUtil.newOverlayPaint(density);

        // Sets up the paint for the crop area border
        borderPaint = com.prilanor.fancykey.keybutton.crop.util.PaintUtil.newBorderPaint();

        // Sets up the paint for the crop area corners
        cornerPaint = com.prilanor.fancykey.keybutton.crop.util.PaintUtil.newCornerPaint(density);

        // Sets up the paint for the crop area guidelines
        gridPaint = com.prilanor.fancykey.keybutton.crop.util.PaintUtil.newGuidelinePaint(density);

        // Sizes below are given in dp and converted to pixels with density.
        gridSpacing = 7 * density;
        touchTolerance = 24 * density;

        handleMargin = 10 * density;
        handleDrawSize = 48 * density;

        cornerOffset = handleOffset * density;
        cornerEdgeOffset = handleEdgeOffset * density;
        cornerLength = 20 * density;

        moveHandleDefault = BitmapFactory.decodeResource(resources, R.drawable.ex_resize_move);
        moveHandleBitmap = BitmapFactory.decodeResource(resources, R.drawable.ex_resize_leftright);
        verticalHandleBitmap = BitmapFactory.decodeResource(resources, R.drawable.ex_resize_updown);
        movePressedBitmap = BitmapFactory.decodeResource(resources, R.drawable.ex_resize_move_pressed);
        horizontalPressedBitmap = BitmapFactory.decodeResource(resources, R.drawable.ex_resize_leftright_pressed);
        verticalPressedBitmap = BitmapFactory.decodeResource(resources, R.drawable.ex_resize_updown_pressed);

        resetButtonFill = new Paint();
        resetButtonFill.setStyle(Paint.Style.FILL);
        resetButtonFill.setColor(AppConstants.accentColor);

        resetTextPaint = new Paint();
        resetTextPaint.setColor(Color.WHITE);
        // 14sp converted with scaledDensity and rounded to whole pixels.
        resetTextSize = (int) (context.getResources().getDisplayMetrics().scaledDensity * 14 + 0.5f);
        resetTextPaint.setTextSize(resetTextSize);
        resetText = resources.getString(R.string.reset);
        resetTextOffsetY = 8 * density;
        resetTextOffsetX = 16 * density;
        resetButtonRadius = 16 * density;
        resetButtonHeight = 32 * density;
        // drawHandles pads the text so the button comes out exactly resetButtonWidth wide (64dp
        // here) and resetButtonHeight tall.
        resetButtonWidth = 96 * density - resetButtonRadius * 2;
    }

    /**
     * Apply the cropping area on the crop overlay view
     * Rectangle coordinates are derived from from the initialisation point
     */
    private void applyCropRect(Rect rect) {
        if (!initialized) {
            initialized = true;
        }

        if (fixedAspect) {
            // Set the 'trial' crop to fit within the desired aspect ratio; the crop length is at least 40 pixels
            if (com.prilanor.fancykey.keybutton.crop.util.AspectRatioUtil.calculateAspectRatio(rect) > aspectRatio) {
                Edge.TOP.setCoordinate(rect.top);
                Edge.BOTTOM.setCoordinate(rect.bottom);
                float centerX = getWidth()/2f;
                // The 40px floor also redefines aspectRatio so later drags keep the clamped shape.
                // E.g. height 400 at ratio 0.05 gives width 20, clamped to 40, ratio 0.1. The
                // check also fires when the derived width is exactly 40.
                float cropWidth = Math.max(40f, com.prilanor.fancykey.keybutton.crop.util.AspectRatioUtil.calculateWidth(Edge.TOP.getCoordinate(), Edge.BOTTOM.getCoordinate(), aspectRatio));
                if(cropWidth == 40f){
                    aspectRatio = 40f/(Edge.BOTTOM.getCoordinate() - Edge.TOP.getCoordinate());
                }
                float halfWidth = cropWidth/2f;
                Edge.LEFT.setCoordinate(centerX - halfWidth);
                Edge.RIGHT.setCoordinate(centerX + halfWidth);
            } else {
                Edge.LEFT.setCoordinate(rect.left);
                Edge.RIGHT.setCoordinate(rect.right);
                float centerY = getHeight()/2f;
                float cropHeight = Math.max(40f, com.prilanor.fancykey.keybutton.crop.util.AspectRatioUtil.calculateHeight(Edge.LEFT.getCoordinate(), Edge.RIGHT.getCoordinate(), aspectRatio));
                if(cropHeight== 40f){
                    aspectRatio = (Edge.RIGHT.getCoordinate() - Edge.LEFT.getCoordinate())/40f;
                }
                float halfHeight = cropHeight/2f;
                Edge.TOP.setCoordinate(centerY - halfHeight);
                Edge.BOTTOM.setCoordinate(centerY + halfHeight);
            }
        } else {
            // An initial rect wins; otherwise the window is inset 10% per side, e.g. a 1000x500
            // rect becomes 800x400.
            if (initialRect != null) {
                Edge.LEFT.setCoordinate(initialRect.left);
                Edge.TOP.setCoordinate(initialRect.top);
                Edge.RIGHT.setCoordinate(initialRect.right);
                Edge.BOTTOM.setCoordinate(initialRect.bottom);
            } else {
                final float horizontalPadding = 0.1f * rect.width();
                final float verticalPadding = 0.1f * rect.height();

                Edge.LEFT.setCoordinate(rect.left + horizontalPadding);
                Edge.TOP.setCoordinate(rect.top + verticalPadding);
                Edge.RIGHT.setCoordinate(rect.right - horizontalPadding);
                Edge.BOTTOM.setCoordinate(rect.bottom - verticalPadding);
            }
        }
    }

    /**
     * Draw the lines at the corners of the crop window
     */
    private void drawCornerHandles(Canvas canvas) {
        // Each corner is an L drawn just outside the window. The horizontal arm lies cornerOffset
        // outside the edge, and the vertical arm starts cornerEdgeOffset beyond the corner so the
        // two arms meet.
        final float left = Edge.LEFT.getCoordinate();
        final float top = Edge.TOP.getCoordinate();
        final float right = Edge.RIGHT.getCoordinate();
        final float bottom = Edge.BOTTOM.getCoordinate();

        // Top Left
        canvas.drawLine(left - cornerOffset, top - cornerEdgeOffset, left - cornerOffset, top + cornerLength, cornerPaint);
        canvas.drawLine(left, top - cornerOffset, left + cornerLength, top - cornerOffset, cornerPaint);
        // Top Right
        canvas.drawLine(right + cornerOffset, top - cornerEdgeOffset, right + cornerOffset, top + cornerLength, cornerPaint);
        canvas.drawLine(right, top - cornerOffset, right - cornerLength, top - cornerOffset, cornerPaint);
        // Bottom Left
        canvas.drawLine(left - cornerOffset, bottom + cornerEdgeOffset, left - cornerOffset, bottom - cornerLength, cornerPaint);
        canvas.drawLine(left, bottom + cornerOffset, left + cornerLength, bottom + cornerOffset, cornerPaint);
        // Bottom Right
        canvas.drawLine(right + cornerOffset, bottom + cornerEdgeOffset, right + cornerOffset, bottom - cornerLength, cornerPaint);
        canvas.drawLine(right, bottom + cornerOffset, right - cornerLength, bottom + cornerOffset, cornerPaint);
    }

    /**
     * Draw all components of the handles and reset crop button
     */
    private void drawHandles(Canvas canvas) {
        final float left = Edge.LEFT.getCoordinate();
        final float top = Edge.TOP.getCoordinate();
        final float right = Edge.RIGHT.getCoordinate();
        final float bottom = Edge.BOTTOM.getCoordinate();

        boolean lPressed = false;
        boolean tPressed = false;
        boolean rPressed = false;
        boolean bPressed = false;
        boolean cPressed = false;


        // A corner lights its two adjacent side handles; RESET lights none.
        if (pressedHandle != null) {
            switch (pressedHandle) {
                case TOP_LEFT:
                    tPressed = true;
                    lPressed = true;
                    break;
                case TOP_RIGHT:
                    tPressed = true;
                    rPressed = true;
                    break;
                case BOTTOM_LEFT:
                    bPressed = true;
                    lPressed = true;
                    break;
                case BOTTOM_RIGHT:
                    bPressed = true;
                    rPressed = true;
                    break;
                case LEFT:
                    lPressed = true;
                    break;
                case TOP:
                    tPressed = true;
                    break;
                case RIGHT:
                    rPressed = true;
                    break;
                case BOTTOM:
                    bPressed = true;
                    break;
                case CENTER:
                    cPressed = true;
                    break;
            }
        }

        // move handles
        float centerX = (left+right)/2f;
        float centerY = (top+bottom)/2f;
        // The move icon is a square one sixth of the window width, e.g. 100px for a 600px-wide
        // window.
        float moveHandleWidth = (right - left)/6f;
        float moveHandleHeight = moveHandleWidth;
        Rect srcRect = new Rect((int)(centerX-moveHandleWidth/2f),
                (int)(centerY-moveHandleHeight/2f),
                (int)(centerX+moveHandleWidth/2f),
                (int)(centerY+moveHandleHeight/2f));
        canvas.drawBitmap(cPressed ? movePressedBitmap : moveHandleDefault, null, srcRect, null);

        // Side handles keep a fixed 48dp size centered on each edge midpoint, whatever the window
        // size.
        float halfHandleDrawSize = handleDrawSize/2f;
        // left handle
        Rect leftRect = new Rect((int)(left-halfHandleDrawSize),
                (int)(centerY-halfHandleDrawSize),
                (int)(left+halfHandleDrawSize),
                (int)(centerY+halfHandleDrawSize));
        canvas.drawBitmap(lPressed ? horizontalPressedBitmap : moveHandleBitmap, null, leftRect, null);
        // right handle
        Rect rightRect = new Rect((int)(right-halfHandleDrawSize),
                (int)(centerY-halfHandleDrawSize),
                (int)(right+halfHandleDrawSize),
                (int)(centerY+halfHandleDrawSize));
        canvas.drawBitmap(rPressed ? horizontalPressedBitmap : moveHandleBitmap, null, rightRect, null);
        // top handle
        Rect topRect = new Rect((int)(centerX-halfHandleDrawSize),
                (int)(top-halfHandleDrawSize),
                (int)(centerX+halfHandleDrawSize),
                (int)(top+halfHandleDrawSize));
        canvas.drawBitmap(tPressed ? verticalPressedBitmap : verticalHandleBitmap, null, topRect, null);
        // bottom handle
        Rect bottomRect = new Rect((int)(centerX-halfHandleDrawSize),
                (int)(bottom-halfHandleDrawSize),
                (int)(centerX+halfHandleDrawSize),
                (int)(bottom+halfHandleDrawSize));
        canvas.drawBitmap(bPressed ? verticalPressedBitmap : verticalHandleBitmap, null, bottomRect, null);

        // Draw the Reset Button
        Rect bounds = new Rect();
        resetTextPaint.getTextBounds(resetText, 0, resetText.length(), bounds);
        float topPadding = (resetButtonHeight - bounds.height())/2f;
        float leftPadding = (resetButtonWidth - bounds.width())/2f;
        // The rect below then has its right edge resetTextOffsetX (16dp) inside the window's right
        // edge and its top resetTextOffsetY (8dp) below the window's top. It can be off by up to
        // half a pixel from integer halving.
        float textX = (right - bounds.width() + right)/2f - resetTextOffsetX - leftPadding;
        float textY = (top + bounds.height() + top)/2f + resetTextOffsetY + topPadding;
        RectF rect = new RectF(
                textX - bounds.width() /2 - leftPadding,
                textY - bounds.height() /2 - topPadding,
                textX + bounds.width()/2 + leftPadding,
                textY + bounds.height()/2 + topPadding
        );
        // Filled first, then outlined with gridPaint on top.
        canvas.drawRoundRect(rect, resetButtonRadius, resetButtonRadius, resetButtonFill);
        canvas.drawRoundRect(rect, resetButtonRadius, resetButtonRadius, gridPaint);
        // Subtracting bounds.left centers the text ink horizontally; the baseline sits half the
        // ink height below the button center.
        canvas.drawText(resetText, textX - bounds.left - bounds.width()/2, textY + bounds.height()/2, resetTextPaint);
    }

    /**
     * Handle start dragging a handle
     */
    private void startTouch(float x, float y) {
        final float left = Edge.LEFT.getCoordinate();
        final float top = Edge.TOP.getCoordinate();
        final float right = Edge.RIGHT.getCoordinate();
        final float bottom = Edge.BOTTOM.getCoordinate();

        // Select the proper resizing handle based on the touch locations
        pressedHandle = com.prilanor.fancykey.keybutton.crop.util.HandleUtil.getPressedHandle(x, y, left, top, right, bottom, touchTolerance);

        // No handle was touched: notify the listener
        if(pressedHandle == null) {
            if (cropListener != null) {
                cropListener.onReset();
            }
        }
        else {
            // Save the touch offset for each edge from the handle
            touchOffset = com.prilanor.fancykey.keybutton.crop.util.HandleUtil.getOffset(pressedHandle, x, y, left, top, right, bottom);
            invalidate();
        }
    }

    /**
     * Handle end dragging a handle
     */
    private void endTouch() {
        if (pressedHandle != null) {
            // The handle's own post-drag step runs before the bounds are reported.
            pressedHandle.onAfterCropWindow(getContext());

            if (cropListener != null) {
                final float left = Edge.LEFT.getCoordinate();
                final float top = Edge.TOP.getCoordinate();
                final float right = Edge.RIGHT.getCoordinate();
                final float bottom = Edge.BOTTOM.getCoordinate();
                // Reports width, height, left offset from the bitmap's left, and how far the
                // window's bottom sits above the bitmap's bottom, e.g. 1200 - 1000 = 200.
                cropListener.onBoundsChanged(right - left,
                        bottom - top,
                        left - bitmapRect.left,
                        bitmapRect.bottom - bottom);
            }

            // RESET reports the bounds first and then onReset.
            if (pressedHandle == ResizeHandle.RESET && cropListener != null) {
                cropListener.onReset();
            }

            pressedHandle = null;
            invalidate();
        }
    }

    /**
     * Handles dragging a handle across the screen
     */
    private void moveTouch(float x, float y) {
        if (pressedHandle != null) {
            // Adjust the crop window based on the current touch coordinates and the
            // offset position between the touch location and the handle location that
            // the initial press was registered at.
            final float offset_x = x + touchOffset.first;
            final float offset_y = y + touchOffset.second;

            // fixedAspect selects the overload that keeps aspectRatio; handleMargin is passed
            // either way.
            if (fixedAspect) {
                pressedHandle.updateCropWindow(
                         offset_x,
                         offset_y,
                         aspectRatio,
                         bitmapRect,
                         handleMargin
                );
            } else {
                pressedHandle.updateCropWindow(
                         offset_x,
                         offset_y,
                         bitmapRect,
                         handleMargin
                );
            }
            invalidate();
        }
    }

    //endregion
}
