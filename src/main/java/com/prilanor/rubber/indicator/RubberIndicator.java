/*
 * Draws a row of flippable items with a ball that slides between them, moved by the two arrow
 * buttons, by tapping an item, or by setPosition. Every step goes through moveToNext or
 * moveToPrevious, which toggle one item between the "active" and "back" states, run a flip
 * animation, slide the ball by a fixed dp step and pick icons from the two icon lists by
 * ballPosition. After a burst of steps, scheduleCheck restarts a 300 ms delayed message, so the
 * PositionListener hears only the final position. Attributes must be read before initViews,
 * because totalBalls chooses the layout to inflate and which icons to drop.
 */
package com.prilanor.rubber.indicator;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mikepenz.pinssible_typeface.FancyKeyFont;
import com.rey.material.widget.Button;

import java.util.ArrayList;
import java.util.List;

public class RubberIndicator extends LinearLayout {

	/**
	 * Item flipped by the most recent step; each move overwrites it.
	 */
	IndicatorView currentView;
	/**
	 * Ball index from 0 to indicatorViews.size(): a forward step passes the item at this index,
	 * and a backward step passes the item at index - 1.
	 */
	int ballPosition = 2;
	private RelativeLayout mainBall;
	private ImageView mainBallIcon;
	private View redDot;
	/**
	 * Position where the ball rests with zero translation; slide offsets are measured from here.
	 */
	private int initialPosition = 2;
	private int ballSize = 20;
	private int ballSpacing = 10;
	/**
	 * Evaluated once when the field is initialised, so 20 + 10 gives 30 dp per step; later changes
	 * to ballSize or ballSpacing do not update it.
	 */
	private int stepDistance = ballSize + ballSpacing;
	private Button leftArrow;
	private List<IndicatorView> indicatorViews;
	/**
	 * Chooses the layout in initViews: 1 and 5 have their own layouts, and every other value uses
	 * the default one.
	 */
	private int totalBalls = 6;
	/**
	 * Field initialisers run before the constructor body, so both icon lists exist when initViews
	 * trims them.
	 */
	private List<Integer> normalIcons = new NormalIconList(
			this);

	private List<Integer> rotatedIcons = new RotatedIconList(
			this);

	/**
	 * Carries the delayed shake runnables and the position messages; scheduleCheck removes only
	 * messages with code 23, so pending shakes still run.
	 */
	private Handler handler = new IndicatorHandler(
			this);

	/**
	 * Set in initViews; mirrors the ball slide direction, the flip angles and the pivots.
	 */
	private boolean rtl = false;

	/**
	 * readAttributes must come first, since initViews depends on the totalBalls value it sets.
	 */
	public RubberIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(attrs);
		initViews(context);
	}

	public RubberIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(attrs);
		initViews(context);
	}

	/**
	 * Without attributes the defaults stay in effect: six balls, starting position 2.
	 */
	public RubberIndicator(Context context) {
		super(context);
		initViews(context);
	}

	/**
	 * Inflates the layout for totalBalls, styles the arrows, collects the flippable items into
	 * indicatorViews and wires all click listeners.
	 */
	private void initViews(final Context ctx) {
		final View root;
		switch (totalBalls) {
		case 1:
			root = View.inflate(ctx,
					R.layout.rubber_indicator_edit_sound, this);
			// Integer.valueOf makes this remove(Object), which deletes the matching id; a plain
			// int would call remove(int) and delete by index instead.
			normalIcons
					.remove(Integer
							.valueOf(R.drawable.ca_customize_icon_background));
			normalIcons
					.remove(Integer.valueOf(R.drawable.ca_customize_icon_button));
			normalIcons
					.remove(Integer.valueOf(R.drawable.ca_customize_icon_font));
			normalIcons
					.remove(Integer
							.valueOf(R.drawable.ca_customize_icon_effect));
			normalIcons
					.remove(Integer.valueOf(R.drawable.ca_customize_icon_swipe));

			rotatedIcons
					.remove(Integer
							.valueOf(R.drawable.ca_customize_icon_background_180));
			rotatedIcons
					.remove(Integer
							.valueOf(R.drawable.ca_customize_icon_button_180));
			rotatedIcons
					.remove(Integer
							.valueOf(R.drawable.ca_customize_icon_font_180));
			rotatedIcons
					.remove(Integer
							.valueOf(R.drawable.ca_customize_icon_effect_180));
			rotatedIcons
					.remove(Integer
							.valueOf(R.drawable.ca_customize_icon_swipe_180));
			break;
		case 5:
			root = View.inflate(ctx, R.layout.rubber_indicator_edit, this);
			// With five balls the background icon is dropped, so index 0 of both lists moves to
			// the next icon.
			normalIcons
					.remove(Integer
							.valueOf(R.drawable.ca_customize_icon_background));
			rotatedIcons
					.remove(Integer
							.valueOf(R.drawable.ca_customize_icon_background_180));
			break;
		default:
			root = inflate(ctx, R.layout.rubber_indicator, this);

			break;
		}

		leftArrow = (Button) root.findViewById(R.id.arrow_left);
		Button rightArrow = (Button) root.findViewById(R.id.arrow_right);
		RelativeLayout menu = (RelativeLayout) root.findViewById(R.id.menu);
		mainBall = (RelativeLayout) root.findViewById(R.id.main_ball);
		mainBallIcon = (ImageView) root.findViewById(R.id.main_ball_iv);

		leftArrow.setTextColor(Color.parseColor("#FFFFFFFF"));
		rightArrow.setTextColor(Color.parseColor("#FFFFFFFF"));

		Typeface fancyKeyFont = new FancyKeyFont().getTypeface(getContext());

		leftArrow.setTypeface(fancyKeyFont);
		rightArrow.setTypeface(fancyKeyFont);

		// The glyphs are set before the direction check, so a right-to-left layout only needs to
		// swap them.
		leftArrow.setText("\ue909");
		rightArrow.setText("\ue908");

		// swap the arrow glyphs for right-to-left layouts
		if (isRtl(getContext())) {
			rtl = true;
			leftArrow.setText("\ue908");
			rightArrow.setText("\ue909");
		}

		redDot = root.findViewById(R.id.v_red_dot);

		// Tapping an item flips that item last. Example: ball at 2, tap item 4 gives distance 2,
		// so moveToNext runs 3 times and the ball ends at 5; tap item 0 gives 2 moveToPrevious
		// calls and the ball ends at 0.
		OnClickListener onClick = new OnClickListener() {

			@Override
			public void onClick(View view) {
				int position = ((Integer) view.getTag(R.integer.pos))
						.intValue();
				int distance = Math.abs(position - ballPosition);
				if (position >= ballPosition) {
					for (int x = 0; x < distance + 1; x++) {
						moveToNext();
					}
				} else {
					for (int i = 0; i < distance; i++) {
						moveToPrevious();
					}
				}
				scheduleCheck();
			}
		};

		indicatorViews = new ArrayList<>();
		// fetch only views that can be flipped, not background views.
		for (int i = 0, j = 0; i < menu.getChildCount(); i++) {
			if ((menu.getChildAt(i) instanceof StateChecker)) {
				StateChecker stateChecker = (StateChecker) menu.getChildAt(i);
				if (stateChecker.hasState("origin-right")
						|| stateChecker.hasState("origin-left")) {
					indicatorViews.add((IndicatorView) menu.getChildAt(i));
					menu.getChildAt(i).setTag(R.integer.pos, j++);
					menu.getChildAt(i).setOnClickListener(onClick);
				}
			}
		}

		leftArrow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				moveToPrevious();
				scheduleCheck();
			}
		});

		// rightArrowListener is notified on every click, even when the ball is already at the end
		// and moveToNext does nothing.
		rightArrow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View paramView) {
				moveToNext();
				scheduleCheck();
				if(rightArrowListener != null){
					rightArrowListener.onArrowClicked();
				}
			}
		});
		// Dims the left arrow at once when the start position is 0.
		updateArrowState();

	}

	private void readAttributes(AttributeSet attrs) {
		TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.RubberIndicator);
		setBackgroundColor(a.getColor(R.styleable.RubberIndicator_ri_background,
				Color.parseColor("#8d608c")));
		// ballPosition starts equal to initialPosition, so the ball begins with zero offset.
		initialPosition = a.getInteger(R.styleable.RubberIndicator_ri_ball_position, 2);

		ballPosition = initialPosition;
		totalBalls = a.getInteger(R.styleable.RubberIndicator_ri_total_balls, 6);
		a.recycle();
	}

	/**
	 * Takes a View visibility constant; the null check covers a layout with no red dot view.
	 */
	public void setRedDotVisibility(int visibility) {
		if (redDot != null)
			redDot.setVisibility(visibility);
	}

	/**
	 * Does nothing at position 0; otherwise it flips the item just before the ball and moves the
	 * ball back one step.
	 */
	final void moveToPrevious() {
		if (ballPosition > 0) {

			currentView = indicatorViews.get(ballPosition - 1);
			ballPosition--;

			// "change" lets animateFlip run for this item; "shakeMe" is cleared here and added
			// back by the delayed shake.
			currentView.addState("change");
			currentView.removeState("shakeMe");

			// The runnable shakes the item moved here, even after further moves within 200 ms.
			final IndicatorView shakeTarget = currentView;
			// 200 ms matches the flip duration, so the shake starts as the flip ends.
			handler.postDelayed(new Runnable() {
				public void run() {
					shakeTarget.addState("shakeMe");
					shakeView(shakeTarget);
				}
			}, 200L);
			// Toggles the item between "active" and "back"; animateFlip reads "back" to decide
			// which way to rotate.
			if (currentView.hasState("active")) {
				currentView.addState("back");
				currentView.removeState("active");
			} else {
				currentView.addState("active");
				currentView.removeState("back");
			}
			animateFlip(currentView);
			// Example: initialPosition 2 and new ballPosition 1 give (1 - 2) * 30 = -30 dp, which
			// is mirrored in a right-to-left layout.
			slideBall((ballPosition - initialPosition) * stepDistance);

			ObjectAnimator.ofFloat(mainBallIcon, "alpha", new float[] { 1.0F,
					0.2F, 1.0F }).setDuration(400L).start();
			mainBallIcon.setImageResource(normalIcons.get(ballPosition)
					.intValue());

			if (ballPosition < indicatorViews.size() && ballPosition >= 0) {
				ObjectAnimator.ofFloat(indicatorViews.get(ballPosition),
						"alpha", new float[] { 1.0F, 0.2F, 1.0F })
						.setDuration(400L).start();
				// Picks the rotated or upright list using the rotation flag that animateFlip has
				// just set on this item.
				indicatorViews
						.get(ballPosition)
						.setImageResource(
								indicatorViews.get(ballPosition)
										.isRotation180() ? rotatedIcons
										.get(ballPosition + 1) : normalIcons
										.get(ballPosition + 1)
										.intValue());
			}
			updateArrowState();
		}
	}

	/**
	 * Only the left arrow is dimmed; at the far end, moveToNext itself does nothing.
	 */
	private void updateArrowState() {
		if (ballPosition == 0) {
			disableLeftArrow();
		} else {
			// -1 is the int value of opaque white, 0xFFFFFFFF.
			leftArrow.setTextColor(-1);
			leftArrow.setClickable(true);
		}
	}

	private void disableLeftArrow() {
		leftArrow.setTextColor(Color.parseColor("#30FFFFFF"));
		leftArrow.setClickable(false);
	}

	/**
	 * Does nothing once the ball is past the last item; otherwise it flips the item at
	 * ballPosition and moves the ball forward one step.
	 */
	final void moveToNext() {
		if (ballPosition < indicatorViews.size()) {
			currentView = indicatorViews.get(ballPosition);
			ballPosition++;
			currentView.addState("change");
			currentView.removeState("shakeMe");

			final IndicatorView shakeTarget = currentView;
			handler.postDelayed(new Runnable() {
				public void run() {
					shakeTarget.addState("shakeMe");
					shakeView(shakeTarget);
				}
			}, 200L);
			currentView.removeState("back");
			if (currentView.hasState("active")) {
				currentView.addState("back");
				currentView.removeState("active");
			} else {
				currentView.addState("active");
				currentView.removeState("back");
			}

			animateFlip(currentView);

			// Example: going from 2 to 3 with initialPosition 2 gives (3 - 2) * 30 = 30 dp.
			slideBall((ballPosition - initialPosition) * stepDistance);
			ObjectAnimator.ofFloat(mainBallIcon, "alpha", new float[] { 1.0F,
					0.2F, 1.0F }).setDuration(400L).start();
			mainBallIcon.setImageResource(normalIcons.get(ballPosition)
					.intValue());
			if (ballPosition - 1 < indicatorViews.size()
					&& ballPosition - 1 >= 0) {
				ObjectAnimator.ofFloat(
						indicatorViews.get(ballPosition - 1), "alpha",
						new float[] { 1.0F, 0.2F, 1.0F }).setDuration(400L)
						.start();

				indicatorViews.get(ballPosition - 1)
						.setImageResource(
								indicatorViews.get(ballPosition - 1)
										.isRotation180() ? rotatedIcons
										.get(ballPosition - 1) : normalIcons
										.get(ballPosition - 1)
										.intValue());
			}
			updateArrowState();

		}
	}

	/**
	 * Bounces the item vertically by -3, 3, -2, 2, -1 and then 0 dp over 200 ms.
	 */
	private void shakeView(final StateChecker stateChecker) {
		if (stateChecker.hasState("shakeMe")) {
			PropertyValuesHolder keyAnim = PropertyValuesHolder
					.ofKeyframe(
							"translationY",
							new Keyframe[] { Keyframe.ofFloat(0.0F,
									dpToPx(-3)),
									Keyframe.ofFloat(0.2F, dpToPx(3)),
									Keyframe.ofFloat(0.4F, dpToPx(-2)),
									Keyframe.ofFloat(0.6F, dpToPx(2)),
									Keyframe.ofFloat(0.8F, dpToPx(-1)),
									Keyframe.ofFloat(1.0F, 0.0F) });
			ObjectAnimator.ofPropertyValuesHolder(stateChecker, new PropertyValuesHolder[] { keyAnim }).setDuration(200L).start();
		}
	}

	/**
	 * translationX is set to an absolute offset, so each step gives the distance from the resting
	 * place, not from the previous spot.
	 */
	private void slideBall(int distance) {
		ObjectAnimator
				.ofFloat(mainBall, "translationX",
						new float[] { dpToPx(rtl ? -distance : distance) })
				.setDuration(200L).start();
	}

	/**
	 * Debounces the position report: every call cancels the pending message and re-arms it, so
	 * steps closer than 300 ms apart produce one callback.
	 */
	final void scheduleCheck() {
		handler.removeMessages(23);
		handler.sendEmptyMessageDelayed(23, 300L);
	}

	/**
	 * Runs only for items in the "change" state. Items with "origin-right" turn negative in
	 * left-to-right layouts and items with "origin-left" turn positive; "back" plays from 180 back
	 * to 0. Scale holds a 0.7 x 1.3 squash between 10% and 90% of the 200 ms run.
	 */
	private void animateFlip(final IndicatorView v) {
		AnimatorSet flipAnim = new AnimatorSet();
		if (v.hasState("change")) {
			Keyframe keyframe1;
			Keyframe keyframe2;
			Keyframe keyframe3;
			Keyframe keyframe4;
			ObjectAnimator pivotAnim;
			if (v.hasState("origin-right")) {
				if (v.hasState("back")) {
					keyframe1 = Keyframe.ofFloat(0.0F, rtl ? 180.0F : -180.0F);
					keyframe2 = Keyframe.ofFloat(0.1F, rtl ? 162.0F : -162.0F);
					keyframe3 = Keyframe.ofFloat(0.9F, rtl ? 18.0F : -18.0F);
					keyframe4 = Keyframe.ofFloat(1.0F, 0.0F);
				} else {
					keyframe1 = Keyframe.ofFloat(0.0F, 0.0F);
					keyframe2 = Keyframe.ofFloat(0.1F, rtl ? 18.0F : -18.0F);
					keyframe3 = Keyframe.ofFloat(0.9F, rtl ? 162.0F : -162.0F);
					keyframe4 = Keyframe.ofFloat(1.0F, rtl ? 180.0F : -180.0F);
				}
				// The pivot stays fixed at 35 or -5 dp on x and at 15 dp on y, so the item swings
				// about a point near one edge.
				pivotAnim = ObjectAnimator.ofFloat(v, "pivotX", new float[] {
						dpToPx(rtl ? -5 : 35), dpToPx(rtl ? -5 : 35) });
			} else {
				if (v.hasState("back")) {
					keyframe1 = Keyframe.ofFloat(0.0F, rtl ? -180.0F : 180.0F);
					keyframe2 = Keyframe.ofFloat(0.1F, rtl ? -162.0F : 162.0F);
					keyframe3 = Keyframe.ofFloat(0.9F, rtl ? -18.0F : 18.0F);
					keyframe4 = Keyframe.ofFloat(1.0F, 0.0F);
				} else {
					keyframe1 = Keyframe.ofFloat(0.0F, 0.0F);
					keyframe2 = Keyframe.ofFloat(0.1F, rtl ? -18.0F : 18.0F);
					keyframe3 = Keyframe.ofFloat(0.9F, rtl ? -162.0F : 162.0F);
					keyframe4 = Keyframe.ofFloat(1.0F, rtl ? -180.0F : 180.0F);
				}
				pivotAnim = ObjectAnimator.ofFloat(v, "pivotX", new float[] {
						dpToPx(rtl ? 35 : -5), dpToPx(rtl ? 35 : -5) });
			}

			ObjectAnimator rotateZAnim = ObjectAnimator.ofPropertyValuesHolder(
					v, new PropertyValuesHolder[] { PropertyValuesHolder
							.ofKeyframe("rotation", new Keyframe[] {
									keyframe1, keyframe2, keyframe3,
									keyframe4 }) });

			ObjectAnimator scaleXAnim = ObjectAnimator.ofPropertyValuesHolder(
					v, new PropertyValuesHolder[] { PropertyValuesHolder
							.ofKeyframe(
									"scaleX",
									new Keyframe[] { Keyframe.ofFloat(0.0F,
											1.0F),
											Keyframe.ofFloat(0.1F, 0.7F),
											Keyframe.ofFloat(0.9F, 0.7F),
											Keyframe.ofFloat(1.0F, 1.0F) }) });

			ObjectAnimator scaleYAnim = ObjectAnimator.ofPropertyValuesHolder(
					v, new PropertyValuesHolder[] { PropertyValuesHolder
							.ofKeyframe(
									"scaleY",
									new Keyframe[] { Keyframe.ofFloat(0.0F,
											1.0F),
											Keyframe.ofFloat(0.1F, 1.3F),
											Keyframe.ofFloat(0.9F, 1.3F),
											Keyframe.ofFloat(1.0F, 1.0F) }) });

			ObjectAnimator pivotYAnim = ObjectAnimator.ofFloat(v, "pivotY",
					new float[] { dpToPx(15), dpToPx(15) });

			flipAnim.playTogether(new Animator[] { rotateZAnim, scaleXAnim,
					scaleYAnim, pivotAnim, pivotYAnim });
			flipAnim.setDuration(200L).start();
			// The rotation flag becomes true after a forward flip and false after a flip back to
			// "back"; the icon refresh in both moves depends on it.
			v.setRotation180(!v.hasState("back") ? true : false);
		}
	}

	private float dpToPx(int dp) {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, displayMetrics);
		return px;
	}

	PositionListener listener;

	public void setListener(PositionListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Steps one item at a time, so each crossed item flips. position must lie between 0 and
	 * indicatorViews.size(), because moves stop at those bounds and the loop ends only when
	 * ballPosition equals position.
	 */
	public void setPosition(int position) {
		while(position != ballPosition){
			if(position < ballPosition)
				moveToPrevious();
			else
				moveToNext();
		}
		scheduleCheck();
	}

	ArrowClickListener rightArrowListener;

	public void setOnRightArrowClickedListener(
			ArrowClickListener rightArrowListener) {
		this.rightArrowListener = rightArrowListener;
	}

	public int getBall_position() {
		return ballPosition;
	}
	/**
	 * Layout direction exists only from API 17 on; older devices always count as left-to-right.
	 */
	@SuppressLint("NewApi")
	private boolean isRtl(Context ctx) {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
				&& ctx.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
	}
}
