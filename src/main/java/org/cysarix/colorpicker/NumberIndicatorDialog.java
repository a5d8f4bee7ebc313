/*
 * A full-screen translucent dialog that hosts the bubble indicator and its percentage label for an
 * HSVBar. onCreate builds both views inside the layout's content container. dismiss resets the
 * indicator's animation fields so the entrance phase plays again on the next show.
 */
package org.cysarix.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

class NumberIndicatorDialog extends Dialog {
    BubbleIndicator indicator;
    TextView label;
    final HSVBar bar;

    public NumberIndicatorDialog(HSVBar hsvBar, Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.bar = hsvBar;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // indicator is only created in onCreate, so these resets need the dialog to have been
        // shown at least once.
        this.indicator.pos = 0.0F;
        this.indicator.travel = 0.0F;
        this.indicator.animating = true;
    }

    /**
     * This empty override means the back key does not close the dialog.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(org.cysarix.colorpicker.R.layout.number_indicator_spinner);
        this.setCanceledOnTouchOutside(false);
        RelativeLayout content = (RelativeLayout) this.findViewById(org.cysarix.colorpicker.R.id.number_indicator_spinner_content);
        this.indicator = new BubbleIndicator(this.bar, this.getContext());
        content.addView(this.indicator);
        this.label = new TextView(this.getContext());
        this.label.setTextColor(Color.parseColor("#bfbfbf"));
        this.label.setTextSize(12.0F);
        this.label.setGravity(17);
        content.addView(this.label);
        this.indicator.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
    }
}
