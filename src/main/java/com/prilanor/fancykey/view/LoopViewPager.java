/*
 * Wraps the caller's adapter in a LoopPagerAdapter so paging can wrap around, and converts between
 * the wrapper's positions and the real ones in both directions. An internal listener gets all page
 * events and passes them on in real positions. When paging settles on either boundary page, it
 * jumps without animation to the matching real page. Optional auto-scroll reposts a runnable on a
 * Handler. Touch stops it, and lifting the finger restarts it. setAdapter must run before any
 * setCurrentItem call, since the wrapper is used without a null check.
 */
package com.prilanor.fancykey.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class LoopViewPager extends ViewPager {

    LoopPagerAdapter adapterWrapper;
    private boolean boundaryCaching = false;

    ViewPager.OnPageChangeListener userPageListener;
    private ViewPager.OnPageChangeListener internalPageListener = new ViewPager.OnPageChangeListener() {

        private float lastPositionOffset = -1;
        // Keeps only duplicate selections of the same real page from reaching the user listener.
        private float lastSelectedPage = -1;

        @Override
        public void onPageSelected(int position) {
            position = adapterWrapper.getRealPosition(position);
            if (lastSelectedPage != position) {
                lastSelectedPage = position;
                if (userPageListener != null) {
                    userPageListener.onPageSelected(position);
                }
            }

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            if (adapterWrapper != null) {

                int realPosition = adapterWrapper.getRealPosition(position);

                // An offset of 0 on two calls in a row means the pager has come to rest. If that
                // happens on the first or last wrapper page, it is moved to the offset of the same
                // real page.
                if (positionOffset == 0
                        && lastPositionOffset == 0
                        && (position == 0 || position == adapterWrapper
                        .getCount() - 1)) {
                    setCurrentItem(realPosition, false);
                }
                position = realPosition;
            }
            lastPositionOffset = positionOffset;

            if (userPageListener != null) {
                // When no wrapper exists, or on the last real page, offsets are reported as 0.
                // Past halfway (for example an offset of 0.7), page 0 is reported instead, so the
                // user listener sees a clean step from the last page to the first.
                if (adapterWrapper != null && position != adapterWrapper.getRealCount() - 1) {
                    userPageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                } else {
                    if (positionOffset > .5) {
                        userPageListener.onPageScrolled(0, 0f, 0);
                    } else {
                        userPageListener.onPageScrolled(position, 0f, 0);
                    }
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

            if (adapterWrapper != null) {
                // Uses the raw wrapper position, because getCurrentItem is overridden to return
                // the real one.
                int position = getSuperCurrentItem();
                int realPosition = adapterWrapper.getRealPosition(position);

                if (state == ViewPager.SCROLL_STATE_IDLE && (
                        position == 0
                                || position == adapterWrapper.getCount() - 1)) {
                    setCurrentItem(realPosition, false);
                }
            }

            if (userPageListener != null) {
                userPageListener.onPageScrollStateChanged(state);
            }
        }
    };

    public LoopViewPager(Context context) {
        super(context);
        initListener();
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListener();
    }

    public void setBoundaryCaching(boolean flag) {
        boundaryCaching = flag;
        if (adapterWrapper != null) {
            adapterWrapper.setCacheEnabled(boundaryCaching);
        }

    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // The wrapper gets the current caching flag before it is attached. Setting the wrapper
        // field before setCurrentItem matters, because that call maps positions through it.
        adapterWrapper = new LoopPagerAdapter(adapter);
        adapterWrapper.setCacheEnabled(boundaryCaching);
        super.setAdapter(adapterWrapper);
        setCurrentItem(0, false);
    }

    @Override
    public PagerAdapter getAdapter() {
        return adapterWrapper;
    }

    @Override
    public int getCurrentItem() {
        return adapterWrapper != null ? adapterWrapper.getRealPosition(super.getCurrentItem()) : 0;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(adapterWrapper.getOffsetPosition(item), smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        // Skips the call when the real page is already shown, and otherwise scrolls smoothly.
        if (getCurrentItem() != item) {
            setCurrentItem(item, true);
        }
    }


    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Only stores the listener. The pager's own registration keeps internalPageListener, which
        // forwards to this one.
        userPageListener = listener;
    }

    private void initListener() {
        super.setOnPageChangeListener(internalPageListener);
    }

    ///sliding part

    long intervalMillis;
    boolean autoScrolling;
    private boolean timerStarted;
    Handler handler = new Handler();
    /**
     * Advances one real page and reposts itself for as long as autoScrolling stays true.
     * stopAutoScroll clears the flag and removes any pending post.
     */
    Runnable slideRunnable = new Runnable() {
        @Override
        public void run() {
            if(autoScrolling){
                int page = getCurrentItem() + 1;
                setCurrentItem(page);
                handler.postDelayed(slideRunnable, intervalMillis);
            }
        }
    };

    public void startAutoScroll(long intervalMillis) {
        // Stopping first removes a pending post, so two self-reposting loops never run at once.
        if(autoScrolling){
            stopAutoScroll();
        }
        timerStarted = true;
        this.intervalMillis = intervalMillis;
        autoScrolling = true;
        handler.postDelayed(slideRunnable, intervalMillis);
    }

    public void stopAutoScroll(){
        autoScrolling = false;
        handler.removeCallbacks(slideRunnable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching removes the pending post but leaves autoScrolling set, so reattaching resumes
        // the cycle with a fresh full interval.
        if (autoScrolling) {
            handler.removeCallbacks(slideRunnable);
            handler.postDelayed(slideRunnable, intervalMillis);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(slideRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = super.onTouchEvent(ev);
        // Down and move pause scrolling. Up and cancel start it with a 3000 ms interval, whether
        // or not it was running before the touch.
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:

                stopAutoScroll();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startAutoScroll(3000);
                break;
            default:
                break;
        }
        return result;
    }

    private int getSuperCurrentItem() {
        return super.getCurrentItem();
    }


}
