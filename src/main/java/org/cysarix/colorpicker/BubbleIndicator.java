/*
 * A transparent view inside the number indicator dialog that places and labels the dialog's text
 * view from the owning HSVBar on each draw. An entrance phase first moves pos and travel by an
 * eighth of unit per frame. Once travel reaches unit, the label follows the bar's cursor and shows
 * the title with a percentage. Each draw ends with invalidate, so drawing repeats while the view
 * is shown.
 */
package org.cysarix.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.content.ContextCompat;
import android.widget.RelativeLayout;

/**
 * 数值指示气泡
 *
 */
class BubbleIndicator extends RelativeLayout {
    final HSVBar bar;
    boolean animating = true;
    float unit = 0.0F;
    float baseY = 0.0F;
    boolean sized = false;
    float travel = 0.0F;
    float offset = 0.0F;
    float pos = 0.0F;

    public BubbleIndicator(HSVBar hsvBar, Context context) {
        super(context);
        this.bar = hsvBar;
        this.setBackgroundColor(ContextCompat.getColor(this.getContext(), android.R.color.transparent));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!this.sized) {
            LayoutParams layoutParams = (LayoutParams) this.bar.indicatorDialog.label.getLayoutParams();
            layoutParams.height = (int) (this.unit * 2.5D);
            layoutParams.width = (int) this.unit * 10;
            this.bar.indicatorDialog.label.setLayoutParams(layoutParams);
        }

        if (this.animating) {
            if (this.pos == 0.0F) {
                this.pos = this.baseY + this.unit * 2.0F;
            }

            this.pos -= this.unit / 8.0F;
            this.travel += this.unit / 8.0F;
        }

        if (this.animating && this.travel >= this.unit) {
            this.animating = false;
        }

        if (!this.animating) {
            // The label is 10 units wide, so subtracting 5 units centers it on cursorX plus the
            // mean of the two radii; it sits the outer radius above baseY.
            this.bar.indicatorDialog.label.setX((float) this.bar.cursorX - 5.0F * this.unit + (float) ((this.bar.circleOuterRadius + this.bar.circleInnerRadius) / 2));
            this.bar.indicatorDialog.label.setY(this.baseY - (float) this.bar.circleOuterRadius);
            // fraction is the cursor's place along the track between the two outer-radius margins.
            // For example, width 400, outer radius 20 and cursorX 110 give 90/360 = 0.25, which is
            // shown as 75%.
            float fraction = (float) (this.bar.cursorX - this.bar.circleOuterRadius) / (float) (this.bar.getWidth() - this.bar.circleOuterRadius * 2);
            this.bar.indicatorDialog.label.setText(this.bar.title + ":" + (int) ((1.0F - fraction) * 100.0F) + "%");
        }

        this.invalidate();
    }
}
