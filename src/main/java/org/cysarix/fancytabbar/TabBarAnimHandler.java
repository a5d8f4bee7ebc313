/*
 * Slides FancyTabBar's indicator from fromX to toX over 500 ms. Message 0 sets an interpolated
 * offset and reposts itself every 15 ms. When time is up it sends message 1, which removes pending
 * steps, clears the animating flag and sets the offset to the selected index times itemWidth. The
 * bar is held weakly.
 */
package org.cysarix.fancytabbar;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class TabBarAnimHandler extends Handler {
    private final WeakReference<FancyTabBar> barRef;

    TabBarAnimHandler(FancyTabBar barView) {
        this.barRef = new WeakReference<>(barView);
    }

    @Override
    public void handleMessage(Message msg) {
        FancyTabBar barView = this.barRef.get();
        if (barView != null) {
            if (msg.what == 0) {
                long elapsed = System.currentTimeMillis() - barView.getAnimationStartTime();
                if (elapsed >= 500) {
                    this.sendEmptyMessage(1);
                } else {
                    float interpolation = FancyTabBar.interpolator.getInterpolation((float) elapsed / 500);
                    float fromX = barView.getFromX();
                    // With fromX 0 and toX 200, 250 ms elapsed on the default
                    // accelerate-decelerate curve gives 0.5, so the offset is 100.
                    barView.setIndicatorTransX((int) (fromX + interpolation * (float) (barView.getToX() - barView.getFromX())));
                    this.sendEmptyMessageDelayed(0, 15L);
                    barView.setIsAnimating(true);
                    barView.postInvalidate();
                    return;
                }
            } else if (msg.what == 1) {
                this.removeMessages(0);
                barView.setIsAnimating(false);
                barView.setIndicatorTransX(barView.getSelectedItem() * barView.getItemWidth());
                barView.postInvalidate();
            }

        }
    }
}
