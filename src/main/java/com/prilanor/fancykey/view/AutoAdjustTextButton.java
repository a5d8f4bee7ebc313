/*
 * Button that draws one string resource centered on itself and resizes that text after every
 * layout so it fills about 70% of the width. onLayout passes the new width to fitTextToWidth. That
 * method sets the text size and caches the measured text width, which onDraw uses for horizontal
 * centering.
 */
package com.prilanor.fancykey.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

import com.fancykey.emoji.keyboard.korean.R;

public class AutoAdjustTextButton extends Button{
    private String text;
    private float textWidth;

    public AutoAdjustTextButton(Context context) {
        super(context);
        initText();
    }

    public AutoAdjustTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initText();
    }

    public AutoAdjustTextButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initText();
    }

    private void initText() {
        text = getResources().getString(R.string.enter_type_return_text);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        fitTextToWidth(text, width);
    }

    private void fitTextToWidth(String text, int width) {
        // A zero or negative width skips fitting, so the previous size and cached width stay.
        if (width > 0) {
            // Keeps 15% of the width free on each side, e.g. a 200 px button leaves 140 px for the
            // text.
            float availableWidth = width - width * 0.15f -width*0.15f;
            float trySize;
            float low = 2;
            float high = 100;
            float threshold = 0.5f;// How close we have to be
            // binary search for the largest text size that fits the available width
            while (high - low > threshold) {
                trySize = (high + low) / 2;
                getPaint().setTextSize(trySize);
                if (getPaint().measureText(text) >= availableWidth) {
                    high = trySize;
                } else {
                    low = trySize;
                }
            }
            // low is the largest size tried whose text stayed narrower than the room, within 0.5
            // px of the limit. It starts at 2, so a very narrow button still gets size 2.
            setTextSize(TypedValue.COMPLEX_UNIT_PX,low);
            textWidth = getPaint().measureText(text);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = (getWidth() - textWidth) / 2;
        // The baseline is half the height plus half of text size minus descent, which centers the
        // glyphs roughly. The string is drawn after super.onDraw, on top of what the button draws.
        float y = getHeight() / 2 + ((getTextSize() - getPaint().descent()) / 2);
        canvas.drawText(text,x,y,getPaint());
    }
}
