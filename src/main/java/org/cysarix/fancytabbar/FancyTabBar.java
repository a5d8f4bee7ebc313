/*
 * A horizontal tab bar that draws every tab drawable into one cached bitmap and then repaints only
 * the tabs whose pressed state changed. While a finger is down, touches move targetIndex as a
 * preview. On release, touches set selectedIndex and notify the IndexListener. animateToItem
 * instead slides the indicator through TabBarAnimHandler, which writes indicatorTransX back
 * through setters. onDraw draws the buffer and the adapter's getAdDrawable at indicatorTransX, and
 * can add a bobbing adDrawable slot right of the tabs and a red dot. Tab width follows the first
 * icon's aspect ratio scaled to the content height.
 */
package org.cysarix.fancytabbar;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

import org.cysarix.fancytabbar.listener.IndexListener;

public class FancyTabBar extends View {

    /**
     * Drawable state sets: pressed for the selected or touched tab, empty for every other tab.
     */
    private static final int[] PRESSED_STATE = {android.R.attr.state_pressed};
    private static final int[] EMPTY_STATE = {};

    private Paint bitmapPaint;
    private Paint redDotPaint;
    /**
     * Bitmap holding all tabs side by side; it is rebuilt when missing or dirty and patched per
     * tab otherwise.
     */
    private Bitmap buffer;
    private Rect itemBounds;
    /**
     * Width of one tab in pixels; it stays zero until the first buffer build, and touches are
     * ignored while it is zero.
     */
    private int itemWidth;
    private TabAdapter adapter;
    private IndexListener tabItemSelectedListener;
    /**
     * Tab under the finger during a press; otherwise it equals selectedIndex.
     */
    private int targetIndex = 0;
    private int selectedIndex = 0;
    /**
     * Indices last painted into buffer; updateBuffer compares them with selectedIndex and
     * targetIndex to find the tabs to repaint.
     */
    private int drawnSelectedIndex = 0;
    private int drawnTargetIndex = 0;

    /**
     * Indicator offset from the left padding; fromX and toX are the ends of an animateToItem
     * slide.
     */
    private int indicatorTransX = 0;
    private int fromX = 0;
    private int toX = 0;
    private long animationStartTime;

    private boolean animating = false;
    /**
     * Set when the whole buffer must be rebuilt on the next draw.
     */
    private boolean dirty = false;
    //标志右上角是否有红点
    private boolean redDotVisible = false;

    private int iconWidth;
    private int iconHeight;

    TabBarAnimHandler animHandler = new TabBarAnimHandler(this);
    static Interpolator interpolator = null;
    private Drawable adDrawable;
    private ValueAnimator bounceAnimator;
    /**
     * Current vertical offset from bounceAnimator, added to adDrawable's drawing position.
     */
    float animOffset;

    public FancyTabBar(Context context) {
        super(context);
        init();
    }

    public FancyTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FancyTabBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        //初始化图片画笔
        bitmapPaint = new Paint();
        bitmapPaint.setFlags(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

        //小红点画笔
        redDotPaint = new Paint();
        redDotPaint.setAntiAlias(true);
        redDotPaint.setColor(Color.parseColor("#ffff4444"));

        // interpolator is static, so constructing any FancyTabBar replaces an interpolator set
        // through setInterpolator on another bar.
        interpolator = new AccelerateDecelerateInterpolator();
    }

    /**
     * sets the tab bar adapter
     */
    public void setAdapter(TabAdapter adapter) {
        // Tab size is read from item 0 only, so every tab's width derives from that icon. A null
        // or empty adapter keeps the previous size. dirty forces a full rebuild.
        this.adapter = adapter;
        if (null != adapter && adapter.getCount() > 0) {

            //得到了每个tab icon的宽和高.
            this.iconWidth = this.adapter.getItem(0).getIntrinsicWidth();
            this.iconHeight = this.adapter.getItem(0).getIntrinsicHeight();
        }
        dirty = true;

        if (isShown()) postInvalidate();
    }

    /**
     * Starts or stops a one-second vertical bob for adDrawable. The keyframes swing between -5 and
     * 5 and end at 0, repeated Integer.MAX_VALUE times. The animator is created once and reused.
     * Passing null cancels it.
     */
    public void setAdDrawable(Drawable drawable) {
        adDrawable = drawable;
        if (null != drawable) {

            if(null == bounceAnimator) {
                //上下动画
                bounceAnimator = ObjectAnimator.ofPropertyValuesHolder(
                        PropertyValuesHolder.ofKeyframe(View.TRANSLATION_Y,
                                Keyframe.ofFloat(0, 0),
                                Keyframe.ofFloat(.1f, -5),
                                Keyframe.ofFloat(.26f, 5),
                                Keyframe.ofFloat(.42f, -5),
                                Keyframe.ofFloat(.58f, 5),
                                Keyframe.ofFloat(.74f, -5),
                                Keyframe.ofFloat(.9f, 5),
                                Keyframe.ofFloat(1f, 0)))
                        .setDuration(1000);
                bounceAnimator.setRepeatCount(Integer.MAX_VALUE);
            }

            bounceAnimator.start();
            // Listeners are cleared before one is added, so repeated calls do not stack updates
            // into animOffset.
            bounceAnimator.removeAllUpdateListeners();
            bounceAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    animOffset = (float) animation.getAnimatedValue();
                    FancyTabBar.this.postInvalidate();
                }
            });

        } else {

            try {
                if(null != bounceAnimator) {
                    bounceAnimator.cancel();
                    bounceAnimator.removeAllUpdateListeners();
                }
            } catch (Exception e) {
            }
        }

        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the bob after reattaching, because onDetachedFromWindow cancels it.
        if (null != adDrawable && null != bounceAnimator && !bounceAnimator.isStarted()) {
            bounceAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (null != bounceAnimator) {
            bounceAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    /**
     * sets selected item without animation
     */
    public void setSelectedItem(int selectedItem) {
        // Jumps without animation. Both indices and the indicator offset change at once, and
        // updateBuffer repaints the affected tabs on the next draw. If itemWidth is still 0,
        // rebuildBuffer later recomputes the offset from selectedIndex.
        if (selectedIndex != selectedItem) {
            selectedIndex = selectedItem;
            targetIndex = selectedIndex;
            indicatorTransX = selectedIndex * itemWidth;
            postInvalidate();
        }

    }

    /**
     * marks the tab as dirty so that the tab is re-rendered on the next draw callback
     */
    public void markDirty() {
        dirty = true;
        invalidate();
    }

    public void setTabItemSelectedListener(IndexListener listener) {
        this.tabItemSelectedListener = listener;
    }

    public void setInterpolator(Interpolator interpolator) {
        if (interpolator != null) {
            FancyTabBar.interpolator = interpolator;
        }
    }


    /**
     *
     * 设置第一个item
     */
    public void setPrimaryItemIndex(int primaryIndex) {
        // Sets all four indices together, so the first build paints this tab pressed without an
        // incremental repaint. Values of 0 or below are ignored, which keeps the default of 0.
        if (primaryIndex > 0) {
            this.selectedIndex = primaryIndex;
            this.targetIndex = primaryIndex;
            this.drawnTargetIndex = primaryIndex;
            this.drawnSelectedIndex = primaryIndex;
        }
    }

    /**
     * touch event listener
     */
    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                int x = (int) event.getX();
                int y = (int) event.getY();
                if (itemWidth != 0) {
                    int targetItem = indexAt(x, y);
                    // The preview is reset first, so releasing over no tab (index -1) falls back
                    // to the current selection.
                    targetIndex = selectedIndex;
                    invalidate();
                    // -999 marks the adDrawable slot; the listener receives -999 and the selection
                    // is left unchanged.
                    if (targetItem == -999) {
                        //点了广告位
                        if (null != tabItemSelectedListener) {
                            tabItemSelectedListener.onIndex(targetItem);
                        }
                    } else if (targetItem >= 0) {
                        targetIndex = targetItem;
                        if (targetIndex != selectedIndex) {
                            // The listener runs before selectedIndex is updated, so
                            // getSelectedItem still returns the old index inside the callback.
                            if (null != tabItemSelectedListener) {
                                tabItemSelectedListener.onIndex(targetIndex);
                            }
                            selectedIndex = targetIndex;
                            invalidate();
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                x = (int) event.getX();
                y = (int) event.getY();
                // A touch outside the view's bounds returns false, and the preview index is not
                // changed.
                if (x > 0 && y > 0 && y <= getHeight() && x <= getWidth()) {
                    if (itemWidth != 0) {
                        int targetItem = indexAt(x, y);
                        // Only a valid tab that differs from both the selection and the current
                        // preview moves the preview; -1 and -999 leave it as it was.
                        if (targetItem != selectedIndex && targetItem != targetIndex && targetItem >= 0) {
                            if (targetItem >= 0) {
                                targetIndex = targetItem;
                                invalidate();
                            } else {
                                targetIndex = selectedIndex;
                                invalidate();
                            }
                        }
                    }
                } else {
                    return false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture drops the preview back to the selection.
                targetIndex = selectedIndex;
                invalidate();
                break;
        }
        return true;
    }

    /**
     * 系列方法
     * 动画处理
     */
    public void animateToItem(int idx) {
        // Starts a 500 ms slide from the current offset to idx times itemWidth. The selection
        // changes at once, so the tab states repaint while the indicator catches up. The listener
        // is not called.
        if (selectedIndex != idx) {

            fromX = indicatorTransX;
            toX = itemWidth * idx;
            animationStartTime = System.currentTimeMillis();
            selectedIndex = idx;
            targetIndex = idx;

            // Dropping a pending step first keeps a single loop running, timed from the new start.
            animHandler.removeMessages(0);
            animHandler.sendEmptyMessage(0);
        }
    }

    private void updateItemStates() {
        // Marks targetIndex and selectedIndex as pressed and clears every other tab, so during a
        // press both tabs show as pressed.
        for (int i = 0; i < adapter.getCount(); i++) {
            int[] state;
            if (i == targetIndex || i == selectedIndex) {
                state = PRESSED_STATE;
            } else {
                state = EMPTY_STATE;
            }
            adapter.getItem(i).setState(state);
        }
    }

    /**
     * 根据TouchEvent的点击位置,判断点的是哪个条目.
     */
    private int indexAt(int x, int y) {

        //有广告位，计算过去
        if (adDrawable != null && hasAdSpace()) {

            //广告条目区域
            if (x > getWidth() - 2 * itemWidth - getPaddingLeft() && x < getWidth() - itemWidth - getPaddingLeft()) {
                // The adDrawable slot spans getWidth() - 2*itemWidth to getWidth() - itemWidth,
                // shifted by the left padding, with both ends exclusive. Width 600, itemWidth 100
                // and padding 0 give x in (400, 500).
                return -999;

            } else if ((x - getPaddingLeft()) / itemWidth < adapter.getCount()) {
                // Integer division picks the slot: with padding 0 and itemWidth 100, x = 250 gives
                // tab 2. Slots at or past getCount fall through to -1.
                return (x - getPaddingLeft()) / itemWidth;
            }

        } else if ((x - getPaddingLeft()) / itemWidth < adapter.getCount()) {
            return (x - getPaddingLeft()) / itemWidth;
        }

        return -1;
    }

    /**
     *
     * 标准绘制回调
     *
     * 定义了CustomView之后,在自定义父容器中对它测量布局和绘制.
     *
     *
     * 通过buffermap，更新绘制
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //绘制各TAB条目 --- 绘制bar之前绘图状态的条目
        updateBuffer();
        // Nothing is drawn if the buffer could not be built, for example when createBitmap rejects
        // a zero size.
        if (null == buffer || null == bitmapPaint || null == canvas) {
            return;
        }

        //绘制整体----bar
        canvas.drawBitmap(buffer, 0, 0, bitmapPaint);

        //绘制选中得条目
        canvas.save();

        //指示器动画是通过translate实现的
        //translate的动画实现,是通过自定义handler实现
        //在动画进行中,绘制出指示器需要绘制的状态.
        canvas.translate(indicatorTransX + getPaddingLeft(), getPaddingTop());
        // The adapter's getAdDrawable is the piece that moves as the indicator, drawn at
        // indicatorTransX with a tab's bounds.
        adapter.getAdDrawable().setBounds(itemBounds);
        adapter.getAdDrawable().draw(canvas);
        canvas.restore();

        //绘制广告条目
        if (adDrawable != null && hasAdSpace()) {
            canvas.save();
            // The adDrawable slot sits one item in from the right edge and is moved down by
            // animOffset from the bob.
            canvas.translate(getMeasuredWidth() - itemWidth * 2 - getPaddingLeft(), getPaddingTop() + animOffset);

            adDrawable.setBounds(itemBounds);
            adDrawable.draw(canvas);
            canvas.restore();
        }

        if(redDotVisible) {
            //画小红点
            canvas.drawCircle(itemWidth - dpToPx(8), dpToPx(8), dpToPx(3), redDotPaint);
        }
    }

    //广告条目位置是否在可操作范围
    private boolean hasAdSpace() {
        // True only when the adDrawable slot starts past the last tab. Width 600, itemWidth 100,
        // padding 0 and 3 tabs give 400 > 300.
        int space = getMeasuredWidth() - 2 * itemWidth - getPaddingLeft();
        return adDrawable != null && space > adapter.getCount() * itemWidth;
    }

    private void updateBuffer() {
        // A full rebuild runs when the buffer is missing or marked dirty; the incremental pass
        // below runs either way.
        if (buffer == null || dirty) {
            updateItemStates();

            //对bar的每个tab 取消缓存，并实例化绘制一个新的图片显示缓存
            rebuildBuffer();

            dirty = false;
        }
        boolean shouldUpdateBuffer = false;
        List<Integer> itemsToDraw = new ArrayList(4);
        // A selection change takes priority and repaints only the old and new tabs, for example 1
        // and 3. A target change in the same frame waits for a later draw.
        if (drawnSelectedIndex != selectedIndex) {

            itemsToDraw.add(this.drawnSelectedIndex);
            itemsToDraw.add(this.selectedIndex);
            drawnSelectedIndex = selectedIndex;
            shouldUpdateBuffer = true;

        } else if (drawnTargetIndex != targetIndex) {

            itemsToDraw.add(this.drawnTargetIndex);
            itemsToDraw.add(this.targetIndex);
            drawnTargetIndex = targetIndex;
            shouldUpdateBuffer = true;
        }

        //开始绘制bar
        if (shouldUpdateBuffer) {
            updateItemStates();
            try {
                Canvas canvas = new Canvas(buffer);
                canvas.translate(getPaddingLeft(), getPaddingTop());
                for (Integer i : itemsToDraw) {
                    canvas.save();
                    //draw the selected or pressed one
                    canvas.translate(i * itemWidth, 0);
                    canvas.clipRect(itemBounds);

                    // Clears the clipped tab rectangle to transparent so the previous state does
                    // not show through transparent parts of the new one.
                    canvas.drawColor(0x00ff0000, PorterDuff.Mode.CLEAR);
                    adapter.getItem(i).draw(canvas);
                    canvas.restore();
                }

            } catch (Exception e) {
                Log.e("FancyTabBar",e.getLocalizedMessage() + "");
            }
        }
    }

    private void rebuildBuffer() {

        //标识每个条目宽
        int tabHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Width keeps the icon's aspect ratio at the content height. A height of 120, padding of
        // 10 and 10, and a 48x24 icon give tabHeight 100 and itemWidth (int)(100/24*48) = 200.
        this.itemWidth = (int) ((float) tabHeight / iconHeight * iconWidth);
        this.itemBounds = new Rect(0, 0, itemWidth, tabHeight);
        // Recomputed because itemWidth may have just changed.
        indicatorTransX = selectedIndex * itemWidth;

        //销毁上一个图片显示
        if (null != buffer && !buffer.isRecycled()) {
            // The old bitmap is recycled before the new one is allocated, which frees its pixel
            // memory early.
            buffer.recycle();
            buffer = null;
        }

        try {

            //实例化新的图片显示
            buffer = Bitmap.createBitmap(itemBounds.width() * adapter.getCount(), getHeight(), Bitmap.Config.ARGB_8888);

        } catch (IllegalArgumentException e) {
            Log.e("FancyTabBar", e.getLocalizedMessage());
            return;
        }

        Canvas bufferCanvas = new Canvas(buffer);

        //将选中的选项，加个点击态外观.
        adapter.getItem(selectedIndex).setState(PRESSED_STATE);

        bufferCanvas.translate(getPaddingLeft(), getPaddingTop());
        // Saving after the padding translate lets restore undo only the per-tab shifts.
        bufferCanvas.save();
        for (int i = 0; i < adapter.getCount(); i++) {

            Drawable drawable = adapter.getItem(i);
            //在TabBar的某个条目容器中绘制自己的Bound
            drawable.setBounds(itemBounds);
            //绘制自己在容器中的条目
            drawable.draw(bufferCanvas);
            //绘制结束后，将当前容器中位置右移一个item的宽度
            bufferCanvas.translate(itemWidth, 0);
        }
        bufferCanvas.restore();
    }

    public void setIsAnimating(boolean isAnimating) {
        this.animating = isAnimating;
    }

    /**
     * Called by TabBarAnimHandler; this setter does not invalidate, because the handler posts the
     * redraw.
     */
    public void setIndicatorTransX(int transX) {
        this.indicatorTransX = transX;
    }

    public int getSelectedItem() {
        return selectedIndex;
    }

    public int getFromX() {
        return fromX;
    }

    public int getToX() {
        return toX;
    }

    public long getAnimationStartTime() {
        return animationStartTime;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    private float dpToPx(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * This only stores the flag; the dot appears or disappears at the next redraw, which this
     * setter does not request.
     */
    public void setRedDotVisible(boolean redDotVisible) {
        this.redDotVisible = redDotVisible;
    }
}
