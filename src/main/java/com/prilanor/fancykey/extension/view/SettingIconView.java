/*
 * Draws one glyph from the bundled icon font, choosing onText or offText by the on flag and
 * halving the alpha when off. The mode decides how touches act: ONLY_CLICK_ACTION refuses them,
 * STATE_CHANGE_WITH_UI flips on press and flips back on release, and ONLY_STATE_CHANGE flips only
 * on release. setState applies only in ONLY_STATE_CHANGE, and setClickable(false) blocks touches
 * and draws a slash clipped to a circle.
 */
package com.prilanor.fancykey.extension.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.prilanor.fancykey.R;

public class SettingIconView extends View {
	private int mode = Mode.STATE_CHANGE_WITH_UI;

	private String onText = null, offText = null;
	private boolean on = true;
	private int color = Color.WHITE;

	private Paint paint = null;
	private Path path = null;

	private View.OnClickListener clickListener = null;
	private boolean enabled = true;

	public static class Mode {
		public static final int ONLY_STATE_CHANGE = 0;
		public static final int STATE_CHANGE_WITH_UI = 1;
		public static final int ONLY_CLICK_ACTION = 2;
	}

	public SettingIconView(Context context) { super(context); }
	public SettingIconView(Context context, AttributeSet attrs) { this(context, attrs, 0); }
	public SettingIconView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SettingIconView, defStyle, 0);
		// Attributes by index: 0 mode (default STATE_CHANGE_WITH_UI), 1 on text, 2 off text.
		this.mode = array.getInt(0, Mode.STATE_CHANGE_WITH_UI);
		this.onText = array.getString(1);
		this.offText = array.getString(2);

		// The typeface is static, so it is loaded from assets by the first styled instance and
		// shared by the rest.
		if(iconTypeface == null) {
			iconTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/fancykey-android.ttf");
		}

		paint = new Paint();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);

		path = new Path();

		array.recycle();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		if(changed) {
			path.reset();
			// A circle centred in the view with radius half the width, used only to clip the
			// disabled slash.
			path.addCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, Path.Direction.CCW);
		}
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		// Kept here instead of handed to View, so the listener fires only from ACTION_UP in
		// onTouchEvent.
		clickListener = l;
	}

	public void setTexts(String onText, String offText) {
		this.onText = onText;
		this.offText = offText;

		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves the gesture unconsumed, so this view gets no further events for
		// it.
		if(mode == Mode.ONLY_CLICK_ACTION)
			return false;

		// Disabled: touches are consumed without changing state or calling the listener.
		if(enabled == false)
			return true;

		switch (event.getActionMasked()) {
			// Example in STATE_CHANGE_WITH_UI with on true: press shows off, release flips back to
			// on and calls the listener, so the state ends unchanged.
			case MotionEvent.ACTION_DOWN:
				if(mode == Mode.STATE_CHANGE_WITH_UI) {
					on = !on;
					invalidate();
				}
				break;
			case MotionEvent.ACTION_UP:
				on = !on;
				invalidate();
				if(clickListener != null)
					clickListener.onClick(this);
				break;
			// Cancel undoes the press flip in STATE_CHANGE_WITH_UI and returns false, skipping the
			// listener.
			case MotionEvent.ACTION_CANCEL:
				if(mode == Mode.STATE_CHANGE_WITH_UI) {
					on = !on;
					invalidate();
				}
				return false;
			default:
				return true;
		}

		return true;
	}

	private static Typeface iconTypeface = null;
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		String text = on ? onText : offText;
		// Opaque colour alpha 255 becomes 127 when off.
		int alpha = on ? Color.alpha(color) : Color.alpha(color) / 2;

		// The glyph is sized to the view width; the width / 35 stroke is used only by the disabled
		// slash.
		paint.setTextSize(getWidth());
		paint.setTypeface(iconTypeface);
		paint.setColor(color);
		paint.setAlpha(alpha);
		paint.setStrokeWidth(getWidth() / 35);

		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		// The baseline sits at the bottom minus the descent, so the lowest glyph part touches the
		// bottom edge.
		canvas.drawText(text, 0, getHeight() - fontMetrics.descent, paint);

		if(enabled == false) {
			// The slash runs from top-left to bottom-right, clipped to the circle built in
			// onLayout.
			canvas.clipPath(path);
			canvas.drawLine(0, 0, getWidth(), getHeight(), paint);
		}
	}

	public void setState(boolean on) {
		// Other modes ignore state set from code.
		if(mode == Mode.ONLY_STATE_CHANGE) {
			this.on = on;
			invalidate();
		}
	}

	public boolean isOn() {
		return on;
	}

	@Override
	public void setClickable(boolean clickable) {
		// Repurposes clickable as enabled and does not call super: false blocks touches in
		// onTouchEvent and makes onDraw add the slash.
		enabled = clickable;
		invalidate();
	}

	public void setColor(int c) {
		color = c;
		invalidate();
	}
}
