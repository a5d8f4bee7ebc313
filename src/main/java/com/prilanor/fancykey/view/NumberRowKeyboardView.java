/*
 * Renders a row of keys from a KeyboardLayout into an off-screen bitmap and turns touches on it
 * into text commits through a NumberRowController. Touch events are split per pointer into
 * onPointerDown, onPointerMove and onPointerUp, each keeping a TouchState keyed by pointer id.
 * Pressing a key marks its area dirty through invalidateKey, and onDraw then repaints only the
 * dirty part of the cached bitmap before blitting it. Popups are shown by PopupManager under an id
 * built from the gesture's down time and pointer id, and their dismissal is posted 80 ms later on
 * NumberRowHandler. onDraw draws nothing until a controller is set, and the touch handlers index
 * the key array that setKeyboard fills.
 */
package com.prilanor.fancykey.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.fancykey.emoji.keyboard.korean.R;
import com.mikepenz.pinssible_typeface.FancyKeyFont;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.controller.DrawableManager;
import com.prilanor.fancykey.controller.EffectsManager;
import com.prilanor.fancykey.controller.NumberRowController;
import com.prilanor.fancykey.controller.SharedPreferenceManager;
import com.prilanor.fancykey.keybutton.KeyInfo;
import com.prilanor.fancykey.keybutton.KeyboardLayout;
import com.prilanor.fancykey.keybutton.KeyboardStyle;
import com.prilanor.fancykey.keybutton.PopupManager;
import com.prilanor.fancykey.keybutton.TouchState;
import com.prilanor.fancykey.model.KeyboardTouchState;
import com.prilanor.fancykey.model.Point;
import com.prilanor.fancykey.util.BitmapUtils;
import com.prilanor.fancykey.util.GeometryUtils;

import java.util.List;

/**
 * A view that renders a virtual {@link KeyboardLayout}. It handles rendering of keys and
 * detecting key presses and touch movements.
 */
public class NumberRowKeyboardView extends View {

	private Paint paint;
	private final int[] location = new int[2];
	private Rect clipBounds = new Rect(0, 0, 0, 0);
	/**
	 * Area of the bitmap still to repaint; invalidateKey and markAllDirty grow it with union, and
	 * redrawBitmap clips to it and then empties it.
	 */
	private Rect dirtyRect = new Rect();
	private boolean locked = false;
	// index of the key last hovered by a touch
	private int hoverIndex = -1;
	private NumberRowController controller;
	private boolean inputEnabled = true;
	private KeyboardLayout keyboard;
	/**
	 * Set whenever dirtyRect grows; onDraw repaints the bitmap only while this is true or the
	 * bitmap is missing.
	 */
	private boolean needsRedraw;
	/**
	 * Off-screen copy of the whole row; onDraw blits it so untouched keys are not drawn again on
	 * every frame.
	 */
	private Bitmap bitmap;
	private Canvas bitmapCanvas;
	/**
	 * False only between allocating a new bitmap and the next onDraw, which then skips the blit
	 * once; the markAllDirty inside redrawBitmap queues the draw that shows it.
	 */
	private boolean bitmapReady = true;

	/**
	 * Keys of the layout as an array so touch and drawing code can address them by index; the
	 * indices stored in TouchState refer to this array.
	 */
	private KeyInfo[] keys;
	
	/**
	 * One TouchState per active pointer id, created on down and removed in releasePointer.
	 */
	private SparseArray<TouchState> touchStates = new SparseArray<TouchState>();
	
	/**
	 * Key last passed to invalidateKey; redrawBitmap uses it to draw just that key and then clears
	 * it.
	 */
	private KeyInfo pressedKey;
	
	/**
	 * onPointerMove returns early while this is set, swipe is enabled and the pointer is not in
	 * long press; it stays set until setInSwipe(false) is called.
	 */
	private boolean inSwipe = false;
	
	private Context context;
	
	NumberRowHandler handler = new NumberRowHandler(this);

	private Typeface keyFont;

	public NumberRowKeyboardView(Context context) {
		this(context, null);
	}

	public NumberRowKeyboardView(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.keyboardViewStyle);
	}

	public NumberRowKeyboardView(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs, defStyle, 0);
	}

	public NumberRowKeyboardView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs);

        this.context = context;
		
		//init Font
		keyFont = new FancyKeyFont().getTypeface(context);

		setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		initPopup();

		initPaint();
	}

	private void initPopup() {
		popup = new PopupManager(context); 
	}
	
	private void initPaint(){
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setAlpha(255);
	}

	/**
	 * Grows the dirty area to the full layout so the next redraw repaints every key; with no
	 * keyboard only the redraw flag is set.
	 */
	public void markAllDirty() {
		if (keyboard != null) {
			dirtyRect.union(0, 0, (int) keyboard.getWidth(), (int) keyboard.getHeight());
		}
		needsRedraw = true;
		invalidate();
	}

	/**
	 * Example: a key at (100, 0) with width 50 and height 60 adds the rectangle 100..150 by 0..60
	 * to dirtyRect and invalidates only that part of the view. Recording the key in pressedKey
	 * lets redrawBitmap skip the other keys when that rectangle is all that is dirty. Out-of-range
	 * indices are ignored.
	 */
	public void invalidateKey(int keyIndex) {		
		if (keys != null && (keyIndex >= 0 && keyIndex < keys.length)) {
			KeyInfo key = keys[keyIndex];
			pressedKey = key;
			dirtyRect.union((int) key.keyX, (int) key.keyY, (int) key.keyX + (int) key.widthFraction, (int) key.keyY + (int) key.heightFraction);
			needsRedraw = true;
			this.invalidate((int) key.keyX, (int) key.keyY, (int) key.keyX + (int) key.widthFraction, (int) key.keyY + (int) key.heightFraction);
		}
	}

	/**
	 * Unpresses every key so they draw as normal if the view is shown again, stops the effects
	 * thread pool, and drops the bitmap so the next onDraw allocates a fresh one. Popup errors are
	 * only logged so the rest of the cleanup still runs.
	 */
	public void release() {
		// make sure any popups are closed when this view is detached from a window.
		// allows us to clean up references to this view.
        try {
            popup.dismissAll();
        } catch (Exception e) {
            FkLog.log(e.getLocalizedMessage());
        }

        if (keys != null) {
		    for (KeyInfo key : keys) {
		        key.pressed = false;
            }
        }
		
		EffectsManager.INSTANCE.closeThreadPool();

		bitmap = null;
		bitmapCanvas = null;
	}

    public void setNumberRowKeyboardController(NumberRowController controller){
        this.controller = controller;
    }

	public void setKeyboard(KeyboardLayout keyboard) {
		applyKeyboard(keyboard);
		markAllDirty();
	}
	
	/**
	 * Does nothing when the same layout instance is passed again, so keys and popups survive
	 * repeated calls; a new layout first dismisses and releases the popups of the old one.
	 */
	private void applyKeyboard(KeyboardLayout keyboard) {
		if (this.keyboard != keyboard) {
			if (this.keyboard != null) {
				popup.dismissAll();
				popup.release();
			}
			this.keyboard = keyboard;
			List<KeyInfo> keyList = this.keyboard.getKeys();
			keys = keyList.toArray(new KeyInfo[keyList.size()]);
		}
	}

	public KeyboardLayout getKeyboard() {
		return keyboard;
	}

	public boolean isLocked() {
		return locked;
	}

	/**
	 * updates the popup
	 *
	 * @param pointerID
	 * @param keyIndex - set to -1 to clear the hovered key.
	 */
	private void updateHover(int pointerID, int keyIndex) {

		if (locked || !inputEnabled) {
			return;
		}

		// A popup is shown only when the hovered index changes to a real key, so hovering the same
		// key again shows nothing new; passing -1 just resets hoverIndex so the next key always
		// counts as a change.
		int oldHoverIndex = hoverIndex;
		hoverIndex = keyIndex;
		if (oldHoverIndex != hoverIndex) {
			if (keyIndex != -1) {
				showPopup(pointerID, keyIndex);
			}
		}
	}

    private PopupManager popup;

	/**
	 * Shows the popup for the specified key
	 * @param pointerID
	 * @param keyIndex
	 */
	private void showPopup(int pointerID, int keyIndex) {
		KeyInfo[] keys = this.keys;
		if ((keyIndex >= 0 && keyIndex < keys.length)) {
			KeyInfo key = keys[keyIndex];
			// The popup is the key size plus the popup's padding, placed so its bottom edge meets
			// the key's top edge; x and y are then moved from view to window coordinates.
			int width = (int) key.widthFraction + popup.getPaddingLeft() + popup.getPaddingRight();
			int height = (int) key.heightFraction + popup.getPaddingTop() + popup.getPaddingBottom();
			int x = (int) key.keyX - popup.getPaddingLeft();
			int y = (int) key.keyY - height;
            // Drops any queued message 2, the one sendClearMessage posts after releaseAllKeys,
            // before this popup is shown.
            handler.removeMessages(2);
			this.getLocationInWindow(location);
			x += location[0];
			y += location[1];
			this.getLocationOnScreen(location);
			// When the popup would start above the screen top, it is moved down by its own height
			// and shifted 2.5 key widths toward the middle of the view; a 40 px key on the left
			// half moves 100 px right.
			if (location[1] + y < 0) {
				// do showPopup below keycap.
				if(key.keyX + key.widthFraction <= getWidth()/2)
					x += (int)(key.widthFraction*2.5);
				else
					x -= (int)(key.widthFraction*2.5);
				y += height;
			}
			CharSequence popUpContents = key.popupText;
				
			popup.show(pointerID, this, popUpContents.toString(), x, y, width, height);
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		release();
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the measure specs; the view is exactly the layout's size, or zero before a
		// layout is set.
		if (keyboard == null) {
			setMeasuredDimension(0, 0);
		} else {
			setMeasuredDimension((int) keyboard.getWidth(), (int) keyboard.getHeight());
		}
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn until a controller exists, since redrawBitmap reads the keyboard style
		// from it.
		if (controller != null) {
			if (needsRedraw || bitmap == null) {
				redrawBitmap();
			}
			if (bitmapReady) {
				canvas.drawBitmap(bitmap, 0.0F, 0.0F, null);
			} else {
				bitmapReady = true;
			}
		}
	}

	private void redrawBitmap() {
		// A new bitmap is allocated when none exists or the layout size no longer matches, with
		// each side at least 1 px; the whole row is then marked dirty because the new bitmap
		// starts empty.
		if (bitmap == null || bitmap.getWidth() != (int) keyboard.getWidth() || bitmap.getHeight() != (int) keyboard.getHeight()) {

			bitmap = BitmapUtils.createBitmap(
					Math.max(1, (int) keyboard.getWidth()),
					Math.max(1, (int) keyboard.getHeight()),
					Bitmap.Config.ARGB_8888);

			if (bitmap == null) return;

			bitmapCanvas = new Canvas(bitmap);

			bitmapReady = false;
			markAllDirty();
		}
		Canvas canvas = bitmapCanvas;
		// REPLACE makes the clip exactly the dirty area rather than intersecting it with the clip
		// left from the previous pass, so the CLEAR below erases only that area.
		canvas.clipRect(dirtyRect, Region.Op.REPLACE);
		KeyboardLayout keyboard = this.keyboard;
		if (keyboard != null) {
			Rect clipBounds = this.clipBounds;
			KeyInfo[] keys = this.keys;
			KeyInfo pressedKey = this.pressedKey;

			// only the pressed key needs redrawing when the clip lies within it
			boolean pressedOnly = pressedKey != null && canvas.getClipBounds(clipBounds)
					&& pressedKey.keyX - 1.0F <= (float) clipBounds.left
					&& pressedKey.keyY - 1.0F <= (float) clipBounds.top
					&& pressedKey.keyX + pressedKey.widthFraction + 1.0F >= (float) clipBounds.right
					&& pressedKey.keyY + pressedKey.heightFraction + 1.0F >= (float) clipBounds.bottom;

			// Clears the clipped area to transparent so keys are redrawn onto empty pixels rather
			// than over their previous image.
			canvas.drawColor(0x00FF0000, PorterDuff.Mode.CLEAR);


			KeyboardStyle keyboardStyle = controller.getKeyboardStyle();

			paint.setTypeface(keyboardStyle.getTypeface());

			for (KeyInfo key : keys) {

				if (pressedOnly && pressedKey != key) continue;

				// keys with code 4 are not drawn
				if (key.keyType == 4) continue;

				// Each key is drawn in its own coordinates by translating to its corner and back,
				// so the draw helpers work from (0, 0).
				canvas.translate(key.keyX, key.keyY);

				drawKeyBackground(canvas, key);
				drawKeyLabel(canvas, paint, key, keyboardStyle);
				drawKeyHint(canvas, paint, key, keyboardStyle);

				canvas.translate(-key.keyX, -key.keyY);
			}
			// Reset so the next pass draws every key inside the clip unless invalidateKey names a
			// key again.
			this.pressedKey = null;
			needsRedraw = false;
			dirtyRect.setEmpty();
		}
	}

	private void drawKeyBackground(Canvas canvas, KeyInfo key) {
		int[] state = key.getStates();
		// The state array from getStates selects between the pressed and normal images of the
		// state-list drawable.
		Drawable drawable = DrawableManager.INSTANCE.createStateListDrawable(key.getPressedDrawableName(), key.getNormalDrawableName());
		drawable.setBounds(0, 0, (int) key.widthFraction, (int) key.heightFraction);
		drawable.setState(state);
		drawable.draw(canvas);
	}

	private void drawKeyLabel(Canvas canvas, Paint paint, KeyInfo key, KeyboardStyle keyboardStyle) {
		// Pressed and unpressed keys take their colour from different style getters; a key with no
		// popupText gets its colour set but no label.
		String label = key.popupText == null ? null : key.popupText.toString();
		if (key.isPressed()) {
			paint.setColor(keyboardStyle.getPadding());
		} else {
			paint.setColor(keyboardStyle.getThemeIndex());
		}

		if (label == null) return;

		// Single-character labels use getTextSize, and longer labels use the size from
		// getTextColor.
		if (label.length() == 1) {
			paint.setTextSize(keyboardStyle.getTextSize());
		} else {
			paint.setTextSize(keyboardStyle.getTextColor());
		}
		// Baseline is half the key height plus half of (text size minus descent); with a 60 px
		// key, 40 px text and 10 px descent it lands at 30 + 15 = 45 px, centring the glyph. The
		// style's shadow values offset both axes.
		canvas.drawText(label,
				key.widthFraction / 2.0F + keyboardStyle.getShadowRadius(),
				key.heightFraction / 2.0F + (paint.getTextSize() - paint.descent()) / 2.0F + keyboardStyle.getShadowColor(),
                paint);

		// Clears any shadow layer so it does not carry over to the next key drawn with this shared
		// paint.
		paint.setShadowLayer(0, 0, 0, 0);
	}

	private void drawKeyHint(Canvas canvas, Paint paint, KeyInfo key, KeyboardStyle keyboardStyles) {
		// The hint is drawn in the key's upper right, at three quarters of the width and a quarter
		// of the height.
		String hint = key.popupLabel.toString();
		if (key.isPressed()) {
			paint.setColor(keyboardStyles.getWidth());
		} else {
			paint.setColor(keyboardStyles.getHeight());
		}

		if (!TextUtils.isEmpty(hint)) {
			paint.setTextSize(keyboardStyles.getIconColor());
			canvas.drawText(hint,
                    key.widthFraction * 3.0F / 4.0F + keyboardStyles.getShadowRadius() / 2,
                    key.heightFraction * 1.0F / 4.0F + (paint.getTextSize() - paint.descent() + keyboardStyles.getShadowColor()) / 2.0F,
                    paint);

			paint.setShadowLayer(0, 0, 0, 0);
		} else if (key.label.equals("oneTwoThree") || key.label.equals(",")) {
			Typeface old = paint.getTypeface();
			paint.setTypeface(keyFont);
			paint.setTextSize(keyboardStyles.getIconColor());
			canvas.drawText(key.label.equals(",") ? "\ue900" : "\ue901",
					key.widthFraction * 3.0F / 4.0F + keyboardStyles.getShadowRadius() / 2,
					key.heightFraction * 1.0F / 4.0F + (paint.getTextSize() - paint.descent() + keyboardStyles.getShadowColor()) / 2.0F,
					paint);

			paint.setShadowLayer(0, 0, 0, 0);
			paint.setTypeface(old);
		}
	}

	/**
	 * Linear scan returning the first key whose rectangle contains the point, or -1 when none
	 * does; overlapping keys resolve to the lower index.
	 */
	private int findKeyAt(float x, float y) {
		KeyInfo[] keys = this.keys;
		for (int i = 0; i < keys.length; i++) {
			KeyInfo key = keys[i];
			if (GeometryUtils.isPointInRect(x, y, key.keyX, key.keyY, key.widthFraction, key.heightFraction)) {
				return i;
			}
		}
		return -1;
	}

	private void fireKeyAt(int keyIndex, int locX, int locY) {
		if (keyIndex >= 0 && keyIndex < keys.length) {
			fireKey(keys[keyIndex], locX, locY);
		}
	}

	/**
	 * Only key types 1 and 3 produce text: type 1 commits its popupText and type 3 its label, each
	 * as both text and code, with the touch location. Other types, and a locked or disabled view,
	 * do nothing.
	 */
	private void fireKey(KeyInfo key, int locX, int locY) {

		if (locked || !inputEnabled || key == null) return;

		if (key.keyType == 1) {
			String code = key.popupText.toString();
			controller.commitText(code, code, new Point(locX, locY));
		} else if (key.keyType == 3) {
            String code = key.label.toString();
            controller.commitText(code, code, new Point(locX, locY));
		}
	}

	@Override
	public boolean onTouchEvent(@NonNull MotionEvent event) {
		// Every event is consumed by returning true, so the view keeps receiving the rest of the
		// gesture.
		int pointerCount = event.getPointerCount();

		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// ACTION_DOWN and ACTION_UP always concern pointer index 0; the POINTER_ variants
				// use getActionIndex for the pointer that changed.
				onPointerDown(event, 0);
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				onPointerDown(event, event.getActionIndex());
				break;
			case MotionEvent.ACTION_MOVE: {
				for (int i = 0; i < pointerCount; i++) {
					onPointerMove(event, i);
				}
				break;
			}
			case MotionEvent.ACTION_UP:
				onPointerUp(event, 0);
				break;
			case MotionEvent.ACTION_POINTER_UP: {
				onPointerUp(event, event.getActionIndex());
				break;
			}
			// On cancel the first pointer is released without firing its key. With several pointers,
			// their popups are dismissed, all popups close after 80 ms and every pressed key is released.
			case MotionEvent.ACTION_CANCEL:
				cancelPointer(event, 0);
				if (pointerCount > 1) {
					for (int i = 1; i < pointerCount; i++) {
                        popup.dismissByKey(makeTouchId(event.getDownTime(), event.getPointerId(i)));
					}
					cancelPointer(event, event.getActionIndex());
                    handler.postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    popup.dismissAll();
                                }
                            }, 80);
					releaseAllKeys();
				}
				break;
		}
		return true;
	}

	private void onPointerDown(MotionEvent event, int i) {
		float x = event.getX(i);
		float y = event.getY(i);
		int pointerID = event.getPointerId(i);
		// A fresh TouchState replaces any left from an earlier gesture with the same pointer id.
		touchStates.put(pointerID, new TouchState());
		TouchState touchState = touchStates.get(pointerID);
		int keyIndex = findKeyAt(x, y);
		if (!(keyIndex >= 0 && keyIndex < keys.length)) return;

		KeyInfo key = keys[keyIndex];
		
		// a key with code 4 is redirected to the neighbour with the same value
		if (key.keyType == 4) {
			keyIndex = resolveSameKey(key, keyIndex);
			key = keys[keyIndex];
		}
		
		key.press();
		invalidateKey(keyIndex);
		
		if (touchState != null) {
			touchState.setKeyIndex(keyIndex);
			touchState.setX(x);
			touchState.setY(y);
		}
		pressPointerKey(pointerID, keyIndex, event.getDownTime());
		
		// Plays feedback by key kind: type 1 keys starting with a digit play effect 3 and the rest
		// effect 0, an empty label counting as '*' and so giving 0; type 3 plays 2 for a space
		// label and 1 otherwise.
		char firstChar = 0;
		if (key.keyType == 1) {
			if (key.label.length() == 0)
				firstChar = '*';
			else
				firstChar = key.label.charAt(0);
			
			if ((firstChar >= '0' && firstChar <= '9'))
				EffectsManager.INSTANCE.playEffect(3, locked);
			else
				EffectsManager.INSTANCE.playEffect(0, locked);
		} else if (key.keyType == 3) {
			if (key.label.toString().equals(" ")) {
				EffectsManager.INSTANCE.playEffect(2, locked);
			} else {
				EffectsManager.INSTANCE.playEffect(1, locked);				
			}
		}
	}

	public void setInSwipe(boolean inSwipe){
		this.inSwipe = inSwipe;
	}
	
	private void onPointerMove(MotionEvent event, int pointerIndex) {
		float x = event.getX(pointerIndex),
				y = event.getY(pointerIndex);
		int pointerID = event.getPointerId(pointerIndex);
		TouchState touchState = touchStates.get(pointerID);
		
		if (touchState != null) {
			
			// Moving more than one key width or height from the down point schedules popup
			// dismissal and flags a swipe; with 40 px keys, a 41 px horizontal drift qualifies.
			if (touchState.getTouchState() != KeyboardTouchState.StateShowingLongPress && SharedPreferenceManager.INSTANCE.getSwipeEnable()) {
				if (inSwipe) {
					return;
				}
				
				if (Math.abs(x - touchState.getX()) > this.getKeyboard().getKeyWidth() 
						|| Math.abs(y - touchState.getY()) > this.getKeyboard().getKeyHeight()) {
					scheduleRelease(makeTouchId(event.getDownTime(), pointerID));
					inSwipe = true;
					return;
				}
			}

			
			// Sliding onto another key releases the old one and presses the new one, redirecting
			// type 4 keys as a down does; staying on the same key or being in long press changes
			// nothing. Sliding off every key releases the old key but keeps its index in
			// TouchState, so onPointerUp still fires it.
			int keyIndex = touchState.getKeyIndex();
			if (!(keyIndex >= 0 && keyIndex < keys.length)) return;

			KeyInfo key = keys[touchState.getKeyIndex()];

			if (touchState.getTouchState() == KeyboardTouchState.StateShowingLongPress) return;

			if (findKeyAt(x, y) == keyIndex) return;

			key.release();
			invalidateKey(keyIndex);
			
			int newKeyIndex = findKeyAt(x, y);
			if (newKeyIndex >= 0 && newKeyIndex < keys.length) {
				KeyInfo newKey = keys[newKeyIndex];
				
				if (newKey.keyType == 4) {
					newKeyIndex = resolveSameKey(newKey, newKeyIndex);
					newKey = keys[newKeyIndex];
				}
				
				touchState.setKeyIndex(newKeyIndex);
				touchState.setMoved(true);
				// The key code field is given the key index.
				touchState.setKeyCode(newKeyIndex);
				newKey.press();
				invalidateKey(newKeyIndex);
				pressPointerKey(pointerID, newKeyIndex, event.getDownTime());
			}
		}
	}
	
	/**
	 * Returns the index unchanged when no neighbour shares the label or a lookup throws; the
	 * exception is only logged.
	 */
	private int resolveSameKey(KeyInfo key, int index) {
		try {
			// Prefers the left neighbour with the same value. At either end of the array only the
			// neighbour that exists is checked.
			if (index - 1 >= 0 && keys[index - 1] != null && keys[index - 1].label.toString().equals(key.label.toString())) {
				index--;
			} else if (index + 1 < keys.length && keys[index + 1] != null && keys[index + 1].label.toString().equals(key.label.toString())) {
				index++;
			}
		} catch (Exception e) {
			FkLog.log(e.getLocalizedMessage());
		}
		return index;
	}
	
	/**
	 * Fires the pointer's current key on release unless a long press is showing, then schedules
	 * its popup dismissal; a pointer without a TouchState is ignored.
	 */
	private void onPointerUp(MotionEvent event, int i) {
		float 	x = event.getX(i),
				y = event.getY(i);
		int pointerID = event.getPointerId(i);
		TouchState touchState = touchStates.get(pointerID);
		if (touchState == null) return;

		int keyIndex = touchState.getKeyIndex();
		if (!(keyIndex >= 0 && keyIndex < keys.length)) return;

		keys[keyIndex].release();
		invalidateKey(keyIndex);

		if (touchState.getTouchState() != KeyboardTouchState.StateShowingLongPress) {
			fireKeyAt(keyIndex, (int) x, (int) y);
		}
		releasePointer(pointerID, event.getDownTime());
	}

	/**
	 * Popup dismissal is delayed 80 ms, while the TouchState is removed at once.
	 */
	private void releasePointer(int pointerID, long downTime) {
		scheduleRelease(makeTouchId(downTime, pointerID));
		touchStates.remove(pointerID);
	}

	/**
	 * Works like onPointerUp but never fires the key.
	 */
	private void cancelPointer(MotionEvent event, int i) {
		int pointerID = event.getPointerId(i);
		TouchState touchState = touchStates.get(pointerID);
		if (touchState == null) return;
		int keyIndex = touchState.getKeyIndex();
		if (keyIndex >= 0 && keyIndex < keys.length) {
			keys[keyIndex].release();
			invalidateKey(keyIndex);
		}
		releasePointer(pointerID, event.getDownTime());
	}

	/**
	 * Only keys with a single-character popupText show a popup and enter StateBeginOnNormal; the
	 * oneTwoThree key gets its own state and a redraw; other keys leave the TouchState as it is.
	 */
	private void pressPointerKey(int pointerID, int keyIndex, long downTime) {
		TouchState touchState = touchStates.get(pointerID);

		if (!(keyIndex >= 0 && keyIndex < keys.length)) return;

		KeyInfo key = keys[keyIndex];
		if (key.popupText.toString().length() == 1) {
			updateHover(makeTouchId(downTime, pointerID), keyIndex);
			touchState.setTouchState(KeyboardTouchState.StateBeginOnNormal);
		}else if(key.label.toString().equals("oneTwoThree")){
			touchState.setTouchState(KeyboardTouchState.StateBeginOnOneTwoThree);
			invalidateKey(keyIndex);
		}
	}

	private void sendClearMessage() {
		handler.sendMessage(handler.obtainMessage(2));
	}

	/**
	 * The parameter is a touch id from makeTouchId, not a key index; hover is reset immediately so
	 * the next pressed key shows its popup.
	 */
	private void scheduleRelease(final int hoverIndex) {
		handler.postDelayed(
				new Runnable() {
					@Override
				public void run() {
                    try {
                        popup.dismissByKey(hoverIndex);
                    } catch (Exception e) {
                        FkLog.log(e.getLocalizedMessage());
                    }
				}
			}, 80);
		updateHover(-1, -1);
	}

	/**
	 * Releases and redraws every pressed key, then posts message 2 to the handler.
	 */
	public void releaseAllKeys() {
		for (int i = 0; i < keys.length; i++) {
			if (keys[i].isPressed()) {
				keys[i].release();
				invalidateKey(i);
			}
		}
		sendClearMessage();
	}

	public void setInputEnable(boolean on) {
		this.inputEnabled = on;
	}

	// returns a pointerId and downTime as a single Integer.
	private int makeTouchId(long downTime, int pointerId) {
		String id = downTime + "";
		if (id.length() >= 6) {
			id = id.substring(id.length() - 6) + pointerId;
		}
		int result = 0;
		try {
			result = Integer.valueOf(id);
		} catch (NumberFormatException e) {
			FkLog.log(e.getLocalizedMessage());
		}
		return result;
	}
}
