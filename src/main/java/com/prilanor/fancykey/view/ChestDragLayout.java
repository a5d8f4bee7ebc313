/*
 * Holds a chest panel that sits mostly off the left edge, with only a circle of chestCircleSize
 * pixels showing, and lets the user drag or fling it open to x = 0 and back. DragTouchListener
 * moves the panel with the finger and keeps dragFraction, 0 when closed and 1 when open, in step
 * with its position; on release or fling it hands off to animateOpen or animateClose. Those
 * animate the position and the fraction over 100 ms, and their update listeners tell the
 * ConfirmCancelCallback when a full open or close has finished. The other public methods pass
 * text, images and listeners through to ChestDragView.
 */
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

public class ChestDragLayout extends FrameLayout {
    /**
     * The draggable panel, created in code and added on top of the inflated content.
     */
    ChestDragView chestView;
    /**
     * Raw finger x at the last touch-down; moves within 5 px of it are ignored.
     */
    float touchDownX;
    /**
     * Panel x minus finger x at touch-down, so the panel keeps its grab point while dragging.
     */
    float touchOffsetX;
    /**
     * Set once a fling has started an animation; later moves in that gesture are ignored and the
     * release does not snap again.
     */
    boolean flinging;
    VelocityTracker velocityTracker;
    /**
     * True after the first move past 5 px; only then does the release snap the panel.
     */
    boolean dragging;
    /**
     * How far open the panel is, from 0 with only the circle showing to 1 at x = 0.
     */
    float dragFraction;
    ConfirmCancelCallback listener;
    /**
     * Only stored and returned here; callers set and read it.
     */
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
        // Views are built here, once the XML children exist, since initViews looks up
        // content_view.
        initViews();
        bindTouch();
    }

    public void setChestVisable(boolean visable) {
        chestView.setVisibility(visable ? View.VISIBLE : View.GONE);
    }

    private void bindTouch() {
        chestView.setOnTouchListener(new DragTouchListener(this));
    }

    private void initViews() {
        // Replaces the default of 24 with the dimension; the field is static, so all instances
        // share the latest value.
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
     * Slides the panel to x = 0 and runs the fraction from its current value to 1 over 100 ms;
     * OpenUpdateListener reports the end.
     */
    final void animateOpen() {
        chestView.animate().x(0).setDuration(100).start();
        ValueAnimator va = ObjectAnimator.ofFloat(dragFraction, 1f);
        va.setDuration(100).addUpdateListener(new OpenUpdateListener(this));
        va.start();
    }

    final void animateClose() {
        // The closed x leaves only the circle on screen: with left 0, a panel 1104 wide and a
        // circle of 24, x is -1080.
        chestView.animate().x(getLeft() - chestView.getMeasuredWidth() + chestCircleSize).setDuration(100).start();
        ValueAnimator va = ObjectAnimator.ofFloat(dragFraction, 0f);
        va.setDuration(100).addUpdateListener(new CloseUpdateListener(this));
        va.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measured again with the layout's own specs, so its size comes from those specs rather
        // than from its layout params.
        chestView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // For example, layout width 1080 and circle 24 give a chest 1104 wide (ChestDragView adds the
        // circle to its width), placed from -1080 to 24 so only the circle shows.
        chestView.layout((right - left - chestView.getWidth() * 2) + chestCircleSize * 2, 0, (right - left - chestView.getWidth()) + chestCircleSize * 2, bottom - top);
        // Content fills the layout; the panel draws over it because it was added after the
        // content.
        contentView.layout(0, 0, right - left, bottom - top);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The close animation returns the panel to the closed x before the new layout.
        collapse();
        requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Consumes every touch reaching the layout, so touches do not pass to views behind it.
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

    /**
     * Countdown start and stop are forwarded to the panel's animation and disabled state.
     */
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

    static class DragTouchListener implements View.OnTouchListener {
        final ChestDragLayout layout;

        DragTouchListener(ChestDragLayout chestDragLayout) {
            layout = chestDragLayout;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    // The tracker is obtained again if the last release recycled it, or cleared if
                    // it is still held.
                    if (layout.velocityTracker == null) {
                        layout.velocityTracker = VelocityTracker.obtain();
                    } else {
                        layout.velocityTracker.clear();
                    }
                    layout.velocityTracker.addMovement(event);
                    layout.touchOffsetX = view.getX() - event.getRawX(); // view can be partly offscreen (view.getX() is negative)
                    layout.touchDownX = event.getRawX();
                    layout.dragging = false;
                    layout.flinging = false;
                    // The fraction is taken from the chest's current position at each new gesture.
                    layout.dragFraction = (layout.chestView.getWidth() - ChestDragLayout.chestCircleSize - Math.abs(view.getX())) / (layout.chestView.getWidth() - ChestDragLayout.chestCircleSize);
                }
                break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (!layout.flinging && layout.dragging) {
                        // Opens when the panel's right edge is past the layout's middle: with left
                        // 0, layout 1080 and panel 1104 the threshold is -564, so a panel x of
                        // -500 opens and -600 closes.
                        if (event.getRawX() + layout.touchOffsetX > layout.getLeft() - layout.chestView.getWidth() + layout.getWidth() / 2) {
                            layout.animateOpen();
                        } else {
                            layout.animateClose();
                        }
                    }
                    // The tracker is recycled at every release and obtained again on the next down
                    // or move.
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
                    // Units of 1000 give pixels per second, the scale of the 1000 fling thresholds
                    // below.
                    layout.velocityTracker.computeCurrentVelocity(1000);
                    //When a fling is detected no drag events happen any more
                    if (layout.flinging) {
                        return true;
                    }
                    // Moves within 5 px of the touch-down are treated as a possible tap and leave
                    // the panel in place.
                    if (Math.abs(event.getRawX() - layout.touchDownX) > 5) {
                        float nextX = event.getRawX() + layout.touchOffsetX;
                        // Clamped between the closed x and 0, so the circle always stays on screen
                        // and the panel never moves right of the left edge.
                        if (nextX < layout.getLeft() - layout.chestView.getMeasuredWidth() + ChestDragLayout.chestCircleSize) {
                            nextX = (float) (layout.getLeft() - layout.chestView.getMeasuredWidth() + ChestDragLayout.chestCircleSize);
                        }
                        if (nextX > 0) {
                            nextX = 0;
                        }
                        // For example, panel 1104, circle 24 and x -270 give (1080 - 270) / 1080 =
                        // 0.75.
                        layout.setDragFraction((layout.chestView.getWidth() - ChestDragLayout.chestCircleSize - Math.abs(nextX)) / (layout.chestView.getWidth() - ChestDragLayout.chestCircleSize));
                        // A fast swipe in the direction of the finger's travel since touch-down
                        // hands off to the open or close animation.
                        if (event.getRawX() - layout.touchDownX > 0) {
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
                        // Duration 0 moves the panel at once to the clamped x.
                        view.animate().x(nextX).setDuration(0).start();
                        layout.dragging = true;
                    }
                    break;
            }
            // Returning false lets the panel's own touch handling run too, keeping its click and
            // long-click behavior; only a fling consumes the event.
            return false;
        }
    }

    /**
     * Feeds dragFraction during animateOpen.
     */
    static class OpenUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        final ChestDragLayout layout;

        OpenUpdateListener(ChestDragLayout chestDragLayout) {
            layout = chestDragLayout;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            layout.setDragFraction((Float) animation.getAnimatedValue());
            // Only the final frame of the open animation has fraction 1, so onPositive fires once
            // per open.
            if ((Float) animation.getAnimatedValue() == 1 && animation.getAnimatedFraction() == 1 && layout.listener != null) {
                layout.listener.onPositive();
            }
        }
    }

    /**
     * Feeds dragFraction during animateClose.
     */
    static class CloseUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        final ChestDragLayout layout;

        CloseUpdateListener(ChestDragLayout chestDragLayout) {
            layout = chestDragLayout;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            layout.setDragFraction((Float) animation.getAnimatedValue());
            // Only the final frame of the close animation has fraction 1, so onNegative fires once
            // per close, including a collapse after a configuration change.
            if ((Float) animation.getAnimatedValue() == 0 && animation.getAnimatedFraction() == 1 && layout.listener != null) {
                layout.listener.onNegative();
            }
        }
    }
}
