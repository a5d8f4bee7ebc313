package com.prilanor.fancykey.view;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * Draws its stretch of a task text in the given typeface (the family name is only handed on to
 * TypefaceSpan). A null typeface leaves the text's own.
 */
public class TaskCenterTypefaceSpan extends TypefaceSpan {
    private final Typeface typeface;

    public TaskCenterTypefaceSpan(String family, Typeface typeface) {
        super(family);
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        apply(paint);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    private void apply(Paint paint) {
        if (typeface != null) {
            paint.setTypeface(typeface);
        }
    }
}
