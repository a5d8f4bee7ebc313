/*
 * Stacks the keyboard view, an optional libGDX trail-effect view and a transparent overlay in one
 * FrameLayout, and routes every touch through the overlay. The constructors call setupViews, which
 * builds the GL view first and then adds the children. If GL setup throws or fails to link, the GL
 * view is dropped, swipe is turned off in preferences, and the keyboard is laid out without
 * effects. The overlay consumes each event and forwards it to the keyboard and, depending on the
 * action and the keyboard's swipe state, to the GL view. refreshViews rebuilds the GL view, and a
 * configuration change clears all children and runs setupViews again.
 */
package com.prilanor.fancykey.view;

import android.app.Service;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.FancyApplication;
import com.prilanor.fancykey.FancyService;
import com.prilanor.fancykey.controller.EffectsManager;
import com.prilanor.fancykey.controller.ImeSizeManager;
import com.prilanor.fancykey.controller.SharedPreferenceManager;
import com.prilanor.fancykey.keybutton.effect.GlApplication;
import com.prilanor.fancykey.keybutton.effect.TrailEffectListener;

public class MultiView extends FrameLayout {

    /**
     * Trail listener handed to the GL view; a new instance replaces it each time initGlView runs.
     */
    TrailEffectListener swipeGame = null;

    /**
     * Created once and reused by later initGlView calls, so a refresh only asks it for a new view.
     */
    private GlApplication gdxApplication;
    View glView;
    View keyboardView;
    private View overlayView;

    private Context context;

    public MultiView(Context context) {
        super(context);
        this.context = context;
        setupViews(context);
    }

    public void refreshViews(){
        if(context != null) {
            try {
                initGlView(context);
            } catch (Exception e){
                glView = null;
            }
            // Children are removed and re-added in the order keyboard, GL, overlay, so the overlay
            // stays last and receives touches first. The new GL view is attached only when tap or
            // swipe effects are enabled; otherwise the keyboard is just marked dirty.
            if(glView != null && (SharedPreferenceManager.INSTANCE.getTapEffectsEnable() || SharedPreferenceManager.INSTANCE.getSwipeEffectsEnable())){
                removeView(keyboardView);
                removeView(overlayView);
                float w = ImeSizeManager.INSTANCE.getImeWidth();
                // Height here is the overflow height alone, while addKeyboardView adds 135 to it.
                float h = ImeSizeManager.INSTANCE.getOverflowHeight();
                LayoutParams params = new LayoutParams((int)w, (int)h);
                if(keyboardView != null && keyboardView.getParent() == null){
                    addView(keyboardView,params);
                    ((LRKeyboardView) keyboardView).markDirty();
                }
                if(glView.getParent() == null)
                    addView(glView, params);
                if(overlayView != null && overlayView.getParent() == null)
                    addView(overlayView,params);
            } else {
                if(keyboardView != null && keyboardView instanceof LRKeyboardView) {
                    ((LRKeyboardView) keyboardView).markDirty();
                }
            }
        }
    }

    public MultiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        setupViews(context);
    }

    private void setupViews(Context context) {

        // initGlView runs before addKeyboardView so the GL view exists when children are added;
        // UnsatisfiedLinkError is caught as well, since native linking for GL can fail.
        try {
            initGlView(context);
            addKeyboardView(context);
        } catch (UnsatisfiedLinkError|Exception e){
            glView = null;
            SharedPreferenceManager.INSTANCE.setSwipeEnable(false);
            addKeyboardView(context);
        }
    }

    private void initGlView(Context context) {
        // RGBA 8888 colour with a 16-bit depth buffer and no stencil buffer.
        AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
        cfg.r = 8;
        cfg.g = 8;
        cfg.b = 8;
        cfg.a = 8; cfg.depth = 16;
        cfg.stencil = 0;
        // Detaches the previous GL view before the field is replaced with a new one.
        if(glView != null){
            removeView(glView);
        }
        if(gdxApplication == null) {
            gdxApplication = new GlApplication(context);
        }
        swipeGame = new TrailEffectListener(EffectsManager.INSTANCE.getCurrentTapFxName());
        glView = gdxApplication.createGlView(
                swipeGame, cfg);

        // A translucent surface ordered on top of the window lets the keyboard show through the
        // effect layer.
        if(glView instanceof SurfaceView) {
            SurfaceView gl = (SurfaceView) glView;
            gl.getHolder().setFormat(PixelFormat.TRANSLUCENT);
            gl.setZOrderOnTop(true);
        }
    }

    /**
     * Inside the IME service the keyboard comes from its controller; elsewhere the application
     * supplies one for the given context.
     */
    private void addKeyboardView(Context context) {
        if(context instanceof Service)
            keyboardView = ((FancyService)context).getKeyboardController().getKeyboardView();
        else
            keyboardView = ((FancyApplication)context.getApplicationContext()).getKeyboardView(context);

        float w = ImeSizeManager.INSTANCE.getImeWidth(); //get total IME width.
        float h = ImeSizeManager.INSTANCE.getOverflowHeight() + 135; //get total IME height.
        LayoutParams params = new LayoutParams((int)w, (int)h);

        addView(keyboardView,params);
        // Child order is keyboard, then the GL view if effects are on, then the overlay, which is
        // added last so it sits on top and gets every touch.
        if((SharedPreferenceManager.INSTANCE.getTapEffectsEnable() || SharedPreferenceManager.INSTANCE.getSwipeEffectsEnable()) && glView != null){
            addView(glView,params);
        }
        overlayView = new View(context);
        overlayView.setBackgroundResource(R.color.transparent);
        addView(overlayView,params);
        overlayView.setOnTouchListener(new OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch(event.getActionMasked()){
                    case MotionEvent.ACTION_DOWN:{
                        if(glView != null)
                            glView.dispatchTouchEvent(event);
                        keyboardView.dispatchTouchEvent(event);
                        break;
                    }
                    // Extra fingers go only to the keyboard and end any swipe, so the GL view
                    // never receives secondary pointers.
                    case MotionEvent.ACTION_POINTER_DOWN:{
                        keyboardView.dispatchTouchEvent(event);
                        ((LRKeyboardView) keyboardView).setInSwipe(false);
                        break;
                    }
                    case MotionEvent.ACTION_POINTER_UP:{
                        keyboardView.dispatchTouchEvent(event);
                        ((LRKeyboardView)keyboardView).setInSwipe(false);
                        break;
                    }
                    case MotionEvent.ACTION_UP:{
                        // Swipe state is read before the keyboard sees the release. Both branches
                        // forward to GL and keyboard; only a non-swipe release resets the trail
                        // listener's touch handler.
                        if(((LRKeyboardView)keyboardView).isInSwipe()){
                            if(glView != null)
                                glView.dispatchTouchEvent(event);
                            keyboardView.dispatchTouchEvent(event);
                        } else {
                            if(glView != null)
                                glView.dispatchTouchEvent(event);
                            keyboardView.dispatchTouchEvent(event);
                            if(swipeGame != null)
                                swipeGame.resetTouchHandler();
                        }
                        break;
                    }
                    case MotionEvent.ACTION_MOVE :{
                        // The keyboard handles the move first, so isInSwipe reflects this event;
                        // the GL view gets moves only while a swipe is active.
                        keyboardView.dispatchTouchEvent(event);
                        if(((LRKeyboardView)keyboardView).isInSwipe()){
                            if(glView != null)
                                glView.dispatchTouchEvent(event);
                        }
                        break;
                    }
                    // Cancel reaches both views and clears the keyboard's swipe and touch state.
                    case MotionEvent.ACTION_CANCEL:{
                        keyboardView.dispatchTouchEvent(event);
                        if(glView != null)
                            glView.dispatchTouchEvent(event);
                        ((LRKeyboardView)keyboardView).setInSwipe(false);
                        ((LRKeyboardView)keyboardView).resetTouchState();
                        break;
                    }
                }
                // Returning true keeps the whole gesture on the overlay, so its later events
                // arrive here too.
                return true;
            }
        });
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds all children from scratch, reusing the existing gdxApplication.
        if(context != null) {
            removeAllViews();
            setupViews(context);
        }
    }

    /**
     * Changes width and height in place on the GL and keyboard views' existing layout params;
     * views without params, and the overlay, are left as they are.
     */
    public void setSize(int w, int h){
        if(glView != null && glView.getLayoutParams() != null) {
            glView.getLayoutParams().width = w;
            glView.getLayoutParams().height = h;
        }
        if(keyboardView != null && keyboardView.getLayoutParams() != null) {
            keyboardView.getLayoutParams().width = w;
            keyboardView.getLayoutParams().height = h;
        }
    }

    public View getGlView() {
        return glView;
    }

    public LRKeyboardView getKeyboardView() {
        return (LRKeyboardView) keyboardView;
    }

    public TrailEffectListener getSwipeGame() {
        return swipeGame;
    }

    public GlApplication getGdxApplication() {
        return gdxApplication;
    }

	/**
	 * True once any child is a SurfaceView, which here is the GL view when it is attached.
	 */
	public boolean hasSurfaceChild(){
		boolean hasSurfaceChild = false;
		final int childCount = this.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = this.getChildAt(i);
			if (child instanceof SurfaceView) {
                hasSurfaceChild = true;
                break;
			}
		}
		return hasSurfaceChild;
	}
}
