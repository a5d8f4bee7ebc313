/*
 * Draws a rounded-rectangle toggle with a centred label: off shows an outlined border with text in
 * the paint colour, on shows the shape filled with that colour and the label cut out. Styled
 * attributes give the text, text size, corner radius and stroke width; onLayout precomputes the
 * paths and the text origin, each finished tap flips the state, and onDraw picks the look from it.
 * setColor and setIsOn change colour and state from code.
 */
package com.prilanor.fancykey.extension.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.prilanor.fancykey.R;

public class RoundCornerSwitchView extends View {
	private Paint paint;
	private Path clipPath, borderPath;
	private RectF clipRect, borderRect;
	private boolean isOn = false;
	private float radius, strokeWidth;

	private String text;

	public RoundCornerSwitchView(Context context) {
		super(context);
	}
	public RoundCornerSwitchView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundCornerSwitchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Attributes are read by index in styleable order: 0 text, 1 text size (default 10), 2
		// corner radius (default 0), 3 stroke width (default 1).
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundCornerSwitchView, defStyle, 0);

		text = array.getString(0);
		radius = array.getDimension(2, 0);
		strokeWidth = array.getDimension(3, 1);
		float textSize = array.getDimension(1, 10);

		array.recycle();

		paint = new Paint();
		paint.setTextSize(textSize);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		// The text size must be set before measuring; the width and height feed the centring done
		// in onLayout.
		textWidth = paint.measureText(text);
		textHeight = paint.getFontMetrics().bottom - paint.getFontMetrics().top;

		clipPath = new Path();
		clipRect = new RectF();

		borderPath = new Path();
		borderRect = new RectF();

		// A software layer gives the on state's XOR colour fill the view's own drawn pixels to
		// combine with.
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	public void setColor(int c) {
		paint.setColor(c);
		invalidate();
	}

	public void setIsOn(boolean isOn) {
		this.isOn = isOn;
		invalidate();
	}

	private float textX, textY;
	private float textWidth, textHeight;

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if(changed) {
			clipPath.reset();
			clipRect.set(0, 0, right - left, bottom - top);
			clipPath.addRoundRect(clipRect, radius, radius, Path.Direction.CCW);

			// The border is inset by half the stroke so the centred stroke stays inside the view,
			// and its radius shrinks by the same amount; with stroke 2 and radius 10 the rect
			// starts at 1,1 with radius 9.
			float halfStroke = strokeWidth / 2;
			borderPath.reset();
			borderRect.set(halfStroke, halfStroke, (right - left) - halfStroke, (bottom - top) - halfStroke);
			borderPath.addRoundRect(borderRect, radius - halfStroke, radius - halfStroke, Path.Direction.CCW);

			float viewCenterX = (right - left) / 2f;
			float centerX = textWidth / 2;
			textX = viewCenterX - centerX;
			float viewCenterY = (bottom - top) / 2f;
			float centerY = textHeight / 2;
			// Font metrics top is negative, so subtracting it moves from the top of the text box
			// to the baseline: height 40, text height 20 and top -16 give 20 - 10 + 16 = 26.
			textY = viewCenterY - centerY - paint.getFontMetrics().top;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event returns true, so the view keeps the gesture through ACTION_UP; only the
		// release toggles the state.
		super.onTouchEvent(event);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_UP:
				isOn = !isOn;
				invalidate();
				break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(isOn) {
			// Clipping keeps the fill inside the rounded corners. The label is drawn white and the
			// colour restored; the XOR fill then clears pixels under the opaque label and fills
			// the rest with the colour.
			canvas.clipPath(clipPath);

			paint.setStyle(Paint.Style.FILL);
			int color = paint.getColor();
			paint.setColor(Color.WHITE);
			canvas.drawText(text, textX, textY, paint);
			paint.setColor(color);

			canvas.drawColor(paint.getColor(), PorterDuff.Mode.XOR);
		} else {
			// Off state strokes the inset border, then switches back to fill for the label in the
			// current colour.
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(strokeWidth);
			canvas.drawPath(borderPath, paint);

			paint.setStyle(Paint.Style.FILL);
			canvas.drawText(text, textX, textY, paint);
		}
	}
}
