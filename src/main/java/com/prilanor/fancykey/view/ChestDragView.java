/*
 * Draws a filled background rectangle with a chest bitmap centred on its right edge, behind an
 * inflated card layout that shows the chest image, a countdown or an open prompt, and a history
 * button. Each constructor runs init once, which reads the circle size, loads the bitmap, builds
 * the paints and the pulse animator, then inflates the child layout. startAnimation ties the
 * animator to the alpha field, each update repaints, and onDraw applies that alpha to the bitmap.
 * Detaching and reattaching pause and resume the pulse through pulseWasRunning, while
 * setDisabledState stops it until startAnimation is called again.
 */
package com.prilanor.fancykey.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.FkLog;
import com.prilanor.robot.font.RobotoTextView;
import com.rey.material.widget.Button;

public class ChestDragView extends FrameLayout {

    /**
     * Fills the background rectangle with the chest_bg colour; set up in setupPaint.
     */
    private Paint fillPaint;

    /**
     * paint to draw bitmap
     */
    private Paint bitmapPaint;

    /**
     * circle size in drag view
     */
    private static int circleSize = 24;

    /**
     * bitmap drawn to show in circle
     */
    private Bitmap chestBitmap;

    private FrameLayout container;

    private LinearLayout timeLayout;

    private RobotoTextView infoText;

    private RobotoTextView timeText;

    private RobotoTextView tipsText;

    private RobotoTextView openText;

    private Button historyButton;

    private SimpleDraweeView chestImage;

    /**
     * bitmap width
     */
    private int bitmapWidth;

    /**
     * bitmap height
     */
    private int bitmapHeight;

    /**
     * rect used to draw bitmap in drag view
     */
    private Rect bitmapRect;

    /**
     * Root of the inflated card layout; the child views below are looked up inside it, and it is
     * the one child this class adds to itself.
     */
    private View contentView;

    private ValueAnimator pulseAnimator;

    /**
     * Set when the view is detached while the pulse runs, so onAttachedToWindow can restart it;
     * setDisabledState clears it so a disabled chest does not pulse again on reattach.
     */
    private boolean pulseWasRunning;

    private final int maxAlpha = 255;

    /**
     * Current bitmap alpha, written by the animator listener (255 down to 50 and back) and read by
     * onDraw.
     */
    int alpha = maxAlpha;

    public ChestDragView(Context context) {
        super(context); // 调用父类构造
        init();
    }

    public ChestDragView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle); // 调用父类构造
        init();
    }

    private void init() {

        // circleSize is static, so this pixel value, which replaces the default 24, is shared by
        // every instance, and each new view rereads the same dimension.
        circleSize = getResources().getDimensionPixelOffset(R.dimen.chest_drag_circle);

        setWillNotDraw(false); // 如果存在ViewGoup的话，一定要设置。不然，容器类的绘图方法ondraw一开始不会调用。

        // Paints and animator must exist before onDraw or startAnimation can run, and the layout
        // is inflated last; as children, its views draw above the background painted in onDraw.
        loadBitmap();
        setupPaint();
        setupAnimator();
        inflateLayout();
    }

    private void loadBitmap() {
        chestBitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.ex_chest_drawer);
        // Width and height are cached once so onDraw does no lookups per frame; the bitmap is
        // scaled into bitmapRect rather than drawn at a point.
        bitmapWidth = chestBitmap.getWidth();
        bitmapHeight = chestBitmap.getHeight();
        bitmapRect = new Rect(); // destination rect of the draw bitmap method
    }

    private void inflateLayout() {
        // Inflating with a null parent drops the layout params of the XML root, so addView gives
        // the content this frame's default params.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.card_filp_layout, null);
        container = (FrameLayout) contentView.findViewById(R.id.frame_top);
        timeLayout = (LinearLayout) contentView.findViewById(R.id.linear_show_time);
        infoText = (RobotoTextView) contentView.findViewById(R.id.tv_info);
        timeText = (RobotoTextView) contentView.findViewById(R.id.tv_time);
        tipsText = (RobotoTextView) contentView.findViewById(R.id.tv_tips);
        openText = (RobotoTextView) contentView.findViewById(R.id.tv_open);
        historyButton = (Button) contentView.findViewById(R.id.btn_history);
        chestImage = (SimpleDraweeView) contentView.findViewById(R.id.imgv_chest);
        addView(contentView);
    }

    private void setupAnimator() {
        // Alpha runs from 255 to 50 over 1500 ms, then REVERSE plays it back to 255, repeating
        // forever: a 3 s fade-out and fade-in cycle. It is only configured here; startAnimation
        // starts it.
        pulseAnimator = ValueAnimator.ofInt(255, 50).setDuration(1500);
        pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        pulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
    }

    public void startAnimation() {
        chestImage.setImageURI(Uri.parse("asset:///kb_chest_chest.png"));
        // Clears the video overlay that setDisabledState places over the chest.
        chestImage.getHierarchy().setOverlayImage((Drawable) null);
        // Each update copies the animated int into alpha and requests a redraw; postInvalidate can
        // be called from any thread.
        pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                alpha = (Integer) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        pulseAnimator.start();
    }

    public void setDisabledState() {
        chestImage.setImageURI(Uri.parse("asset:///kb_chest_chestdisable.png"));
        // The overlay is sized to half its intrinsic width and height; the null check guards
        // against getDrawable returning null.
        Drawable drawable = getResources().getDrawable(R.drawable.ex_chest_video);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth() / 2, drawable.getIntrinsicHeight() / 2);
        }
        chestImage.getHierarchy().setOverlayImage(drawable);
        // Stops the pulse whether it is running now or was paused by a detach. Alpha is reset to
        // full so the next draw shows the bitmap opaque, and the update listener is removed so
        // later animator ticks no longer change alpha.
        if (pulseAnimator != null && (pulseAnimator.isRunning() || pulseWasRunning)) {
            pulseAnimator.cancel();
            alpha = 255;
            pulseAnimator.removeAllUpdateListeners();
        }
        // Cleared in every case so a later reattach does not restart the pulse.
        pulseWasRunning = false;
    }


    /**
     * setTime and setOnChestClickListener switch the card between two states: countdown shown with
     * the open prompt hidden, or the reverse.
     */
    public void setTime(String time) {
        timeLayout.setVisibility(View.VISIBLE);
        openText.setVisibility(View.GONE);
        timeText.setText(time);
    }


    /**
     * Besides attaching the listener, this switches to the open state: countdown hidden and open
     * prompt shown.
     */
    public void setOnChestClickListener(OnClickListener listener) {
        timeLayout.setVisibility(View.GONE);
        openText.setVisibility(View.VISIBLE);
        chestImage.setOnClickListener(listener);
    }

    public void setOnChestHistoryListener(OnClickListener listener) {
        historyButton.setOnClickListener(listener);
    }

    public void setonAdListener(OnClickListener listener){

    }

    public void setChestImageUri(String uri) {
        // Parse or load errors are caught here and only their message is logged.
        try {
            chestImage.setImageURI(Uri.parse(uri));
        } catch (Exception e) {
            FkLog.log(e.getLocalizedMessage());
        }
    }

    public SimpleDraweeView getChestImageView() {
        return chestImage;
    }

    /**
     * setup the paints to draw the customized bg and circle bitmap
     */
    private void setupPaint() {


        // paint for drawing the background rect
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStrokeWidth(0);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(getResources().getColor(R.color.chest_bg)); // set background color

        // paint for bitmap draw
        bitmapPaint = new Paint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super measures the children first; circleSize is then added to the width so the bitmap,
        // centred on the rectangle's right edge, has room beyond it. Example: children measured
        // 300 wide with circleSize 24 give a 324 px view. The bitmap stays inside the view only
        // while half its width is at most circleSize.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // measure view width and height based on what we draw in the ondraw method
        // add circle size to width
        setMeasuredDimension(getMeasuredWidth() + circleSize,
                getMeasuredHeight());
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the pulse from its start value if a detach interrupted it; the flag is cleared
        // first so the resume happens once.
        if (pulseWasRunning && pulseAnimator != null) {
            pulseWasRunning = false;
            pulseAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the infinite animator while the view is off screen and records that it should
        // resume on attach.
        if (pulseAnimator != null && pulseAnimator.isRunning()) {
            pulseWasRunning = true;
            pulseAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        requestLayout();
    }

    /**
     * Implement this to do your drawing.
     *
     * @param canvas the canvas on which the background will be drawn
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Alpha goes only on bitmapPaint, so each animator tick changes the bitmap's opacity but
        // not the background rectangle.
        bitmapPaint.setAlpha(alpha);
        // The rectangle stops circleSize pixels short of the right edge, which is the strip that
        // onMeasure added.
        canvas.drawRect(0, 0,
                getWidth() - circleSize, getHeight(), fillPaint); // draw chest background which is a rectangle
        if (chestBitmap != null) {
            // Centres the bitmap on the point (width - circleSize, height / 2). Example: a 324 x
            // 100 view with circleSize 24 and a 40 x 40 bitmap gives left 280, right 320, top 30,
            // bottom 70. Integer halving means an odd size such as 41 yields a 40-pixel box, and
            // the bitmap is scaled into it.
            bitmapRect.left = getWidth() - circleSize - bitmapWidth / 2;
            bitmapRect.top = getHeight() / 2 - bitmapHeight / 2;
            bitmapRect.right = getWidth() - circleSize + bitmapWidth / 2;
            bitmapRect.bottom = getHeight() / 2 + bitmapHeight / 2;
            canvas.drawBitmap(chestBitmap, null, bitmapRect, bitmapPaint);
        }
    }

}
