/*
 * Runs the circle grow and shrink animation of a ColorPicker on this handler's thread. The picker
 * is held through a WeakReference, so pending messages do not keep it reachable, and the loop
 * stops once it is collected. Message 0 grows the inner and outer radii from their start values
 * toward the max values, and message 1 shrinks them toward the base values. Each step reposts the
 * same message 30 ms later until 200 ms have passed since the picker's animation start time. It
 * then sets the end values exactly and posts message 2. The picker supplies the start time, start
 * radii and interpolate curve.
 */
package org.cysarix.colorpicker;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class ColorPickerAnimHandler extends Handler {
    private final WeakReference<ColorPicker> pickerRef;

    ColorPickerAnimHandler(ColorPicker colorPickerView) {
        this.pickerRef = new WeakReference<>(colorPickerView);
    }

    @Override
    public void handleMessage(Message msg) {
        ColorPicker colorPickerView = this.pickerRef.get();
        if (colorPickerView != null) {
            switch (msg.what) {
                case 0:
                case 1:
                    // percent is elapsed time over a fixed 200 ms, taken before interpolation; 50
                    // ms elapsed gives 0.25.
                    float percent = ((float)(System.currentTimeMillis() - colorPickerView.getAnimationStartTime())) / 200.0F;
                    if ((double)percent < 1) {
                        percent = colorPickerView.interpolate(percent);
                        int t;
                        if (msg.what == 1) {
                            // Shrinking subtracts the interpolated share of the start-to-base gap:
                            // start 40, base 20 and percent 0.5 give 40 - 10 = 30.
                            colorPickerView.setCircleInnerRadius(colorPickerView.getAnimationStartInnerRadius() - (int)(((float) colorPickerView.getAnimationStartInnerRadius() - (float) colorPickerView.getBaseCircleInnerRadius()) * percent));
                            colorPickerView.setCircleOutterRadius(colorPickerView.getAnimationStartOutterRadius() - (int)(percent * ((float) colorPickerView.getAnimationStartOutterRadius() - (float) colorPickerView.getBaseCircleOutterRadius())));
                            t = 1;
                        } else {
                            colorPickerView.setCircleInnerRadius(colorPickerView.getAnimationStartInnerRadius() + (int)(percent * (colorPickerView.getMaxCircleInnerRadius() - colorPickerView.getAnimationStartInnerRadius())));
                            colorPickerView.setCircleOutterRadius(colorPickerView.getAnimationStartOutterRadius() + (int)(percent * (float)(colorPickerView.getMaxCircleOutterRadius() - colorPickerView.getAnimationStartOutterRadius())));
                            t = 0;
                        }

                        this.sendEmptyMessageDelayed(t, 30L);
                    } else {
                        if (msg.what == 1) {
                            colorPickerView.setCircleInnerRadius(colorPickerView.getBaseCircleInnerRadius());
                            colorPickerView.setCircleOutterRadius(colorPickerView.getBaseCircleOutterRadius());
                            this.sendEmptyMessageDelayed(2, 30L);
                        } else {
                            colorPickerView.setCircleInnerRadius(colorPickerView.getMaxCircleInnerRadius());
                            colorPickerView.setCircleOutterRadius(colorPickerView.getMaxCircleOutterRadius());
                            this.sendEmptyMessageDelayed(2, 30L);
                        }
                    }

                    // Every 0 or 1 message, including the final exact step, requests a redraw.
                    colorPickerView.postInvalidate();
                default:
            }
        }
    }
}
