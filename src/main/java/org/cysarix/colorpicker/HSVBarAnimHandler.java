/*
 * Drives the cursor circle animation of an HSVBar by reading and writing the bar's radius and
 * timing fields directly. The bar is held weakly, so a collected bar ends the loop. Message 0
 * grows the radii toward the max values and message 1 shrinks them toward the base values,
 * reposting every 30 ms. The length comes from the bar's animationDuration rather than a fixed
 * constant.
 */
package org.cysarix.colorpicker;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 园动画控制器
 *
 */
class HSVBarAnimHandler extends Handler {
    private final WeakReference<HSVBar> barRef;

    HSVBarAnimHandler(HSVBar barView) {
        this.barRef = new WeakReference<>(barView);
    }

    @Override
    public void handleMessage(Message msg) {
        HSVBar barView = this.barRef.get();
        if (barView != null) {
            switch (msg.what) {
                case 0:
                case 1:
                    // 150 ms of a 300 ms duration gives 0.5; if interpolate leaves it at 0.5,
                    // growing inner radius 10 toward max 30 yields 20.
                    float percent = (float) (System.currentTimeMillis() - barView.animationStartTime) / barView.animationDuration;
                    if ((double) percent < 1) {
                        percent = barView.interpolate(percent);
                        int what;
                        if (msg.what == 1) {
                            what = 1;
                            barView.circleInnerRadius = barView.animationStartInnerRadius - (int) ((float) (barView.animationStartInnerRadius - barView.baseCircleInnerRadius) * percent);
                            barView.circleOuterRadius = barView.animationStartOuterRadius - (int) ((float) (barView.animationStartOuterRadius - barView.baseCircleOuterRadius) * percent);
                        } else {
                            what = 0;
                            barView.circleInnerRadius = barView.animationStartInnerRadius + (int) ((float) (barView.maxCircleInnerRadius - barView.animationStartInnerRadius) * percent);
                            barView.circleOuterRadius = barView.animationStartOuterRadius + (int) ((float) (barView.maxCircleOuterRadius - barView.animationStartOuterRadius) * percent);
                        }

                        this.sendEmptyMessageDelayed(what, 30L);
                    } else {
                        // When time is up, the radii are set to the exact end values so int
                        // truncation leaves no gap, and message 2 is posted instead of another
                        // step.
                        if (msg.what == 1) {
                            barView.circleInnerRadius = barView.baseCircleInnerRadius;
                            barView.circleOuterRadius = barView.baseCircleOuterRadius;
                            this.sendEmptyMessageDelayed(2, 30L);
                        } else {
                            barView.circleInnerRadius = barView.maxCircleInnerRadius;
                            barView.circleOuterRadius = barView.maxCircleOuterRadius;
                            this.sendEmptyMessageDelayed(2, 30L);
                        }
                    }

                    barView.postInvalidate();
                default:
            }
        }
    }
}
