package com.prilanor.fancykey.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fancykey.emoji.keyboard.korean.R;

/**
 * A chest panel slides horizontally over the content view. At x = 0 it is fully open (dragFraction
 * 1). When closed, only chestCircleSize pixels show at the left edge (dragFraction 0).
 */
public class ChestDragLayout extends FrameLayout {
    ChestDragView chestView;
    float touchDownX;
    float touchOffsetX;
    boolean flinging;
    VelocityTracker velocityTracker;
    boolean dragging;
    float dragFraction;
    ConfirmCancelCallback listener;
    private boolean timeUp;

    private final int velocityUnits = 1000;
    private View contentView;
    private final int minSlop = 5;
    private final int snapDuration = 100;

    public ChestDragLayout(Context context) {
        super(context);
    }

    public ChestDragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChestDragLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after inflation, so the content_view child can be found.
        initViews();
        bindTouch();
    }

    public void setChestVisable(boolean visable) {
        chestView.setVisibility(visable ? View.VISIBLE : View.GONE);
    }

    private void bindTouch() {
        chestView.setOnTouchListener(new ChestDragLayout$1(this));
    }

    private void initViews() {
        // Replaces the default of 24 with the dimension; the drag listener reads this shared
        // static value.
        chestCircleSize = this.getResources().getDimensionPixelOffset(R.dimen.chest_drag_circle);
        chestView = new ChestDragView(getContext());
        contentView = findViewById(R.id.content_view);
        addView(chestView);
        chestView.setLongClickable(true);
        chestView.setClickable(true);
    }

    final void setDragFraction(float fraction) {
        dragFraction = fraction;
    }

    /**
     * Moves the chest to x = 0 and the fraction to 1 over 100 ms; reaching 1 calls
     * listener.onPositive.
     */
    final void animateOpen() {
        chestView.animate().x(0).setDuration(100).start();
        ValueAnimator va = ObjectAnimator.ofFloat(dragFraction, 1f);
        va.setDuration(100).addUpdateListener(new ChestDragLayout$2(this));
        va.start();
    }

    final void animateClose() {
        // Closed x is left - width + circle. For example, left 0, width 300 and circle 24 give x =
        // -276, leaving 24 px visible.
        chestView.animate().x(getLeft() - chestView.getMeasuredWidth() + chestCircleSize).setDuration(100).start();
        ValueAnimator va = ObjectAnimator.ofFloat(dragFraction, 0f);
        va.setDuration(100).addUpdateListener(new ChestDragLayout$3(this));
        va.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The chest is measured with the layout's own specs, so it gets the full size.
        chestView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // For example, right 1080, chest width 1080 and circle 24 place the chest from -1032 to
        // 48.
        chestView.layout((right - chestView.getWidth() * 2) + chestCircleSize * 2, top, (right - chestView.getWidth()) + chestCircleSize * 2, bottom);
        contentView.layout(left, top, right, bottom);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Snaps the chest back to its closed position for the new size; this also fires
        // onNegative.
        collapse();
        requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Consumes every touch so it does not fall through to views beneath.
        return true;
    }

    static int chestCircleSize = 24;

    public void setOnChestClickListener(View.OnClickListener listener) {
        chestView.setOnChestClickListener(listener);
    }

    public void setChestImage(String path) {
        chestView.setChestImageUri(path);
    }

    public SimpleDraweeView getChestImage() {
        return chestView.getChestImageView();
    }

    public void setText(String text) {
        chestView.setTime(text);
    }

    public void collapse() {
        animateClose();
    }

    public void setListener(ConfirmCancelCallback listener) {
        this.listener = listener;
    }

    public void setonAdListener(OnClickListener listener) {
        chestView.setonAdListener(listener);
    }

    public void setHistoryListener(View.OnClickListener listener) {
        chestView.setOnChestHistoryListener(listener);
    }

    public void startCountdown() {
        chestView.startAnimation();
    }

    public void stopCountdown() {
        chestView.setDisabledState();
    }

    public boolean isTimeUp() {
        return timeUp;
    }

    public void setTimeUp(boolean timeUp) {
        this.timeUp = timeUp;
    }
}
