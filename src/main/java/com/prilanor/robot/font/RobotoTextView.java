package com.prilanor.robot.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's text view in the Roboto family, with the two Roboto faces that other views borrow: regular
 * for body text, medium for titles and highlights. Roboto is Android's own sans-serif family, so the faces come
 * from the system rather than from bundled files.
 */
public class RobotoTextView extends TextView {

    public static final Typeface regularTypeface = Typeface.create("sans-serif", Typeface.NORMAL);
    public static final Typeface mediumTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);

    public RobotoTextView(Context context) {
        super(context);
    }

    public RobotoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RobotoTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
