/*
 * Builds a preview of the keyboard with a libGDX tap-effect layer and a transparent touch overlay,
 * all sized to the keyboard dimensions in AppConstants. setupViews creates the GL view and lays
 * out the children, falling back to a keyboard without effects if GL setup fails. The overlay
 * forwards touches to the keyboard and, by action and swipe state, to the GL view, and records the
 * points of a swipe so the service can save them. refreshPreview swaps in a new GL view and
 * overlay, then plays a few simulated taps through a Handler so the effect can be seen.
 */
package com.prilanor.fancykey.view;

import android.app.Service;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.AppConstants;
import com.prilanor.fancykey.FancyApplication;
import com.prilanor.fancykey.FancyService;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.controller.SharedPreferenceManager;
import com.prilanor.fancykey.keybutton.effect.GlApplication;
import com.prilanor.fancykey.keybutton.effect.TapEffectListener;
import com.prilanor.fancykey.model.Point;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MultiViewPreview extends FrameLayout {

    /**
     * Tap effect listener; each initGlView builds a new one from the customize-effect preference.
     */
    TapEffectListener swipeEffect;

    private GlApplication gdxApplication;
    View glView;
    View keyboardView;
    private View overlayView;
    /**
     * Points of the current gesture: reset on down, extended on swipe moves and on the swipe's
     * release.
     */
    List<Point> points = new ArrayList<Point>();

    /**
     * Step counter of the demo tap sequence; it persists between sequences and drops back to 0
     * when one ends.
     */
    int phase = 0;
    Handler handler = new Handler();
    Context context;

    public MultiViewPreview(Context context) {
        super(context);
        this.context = context;
        setupViews(context);
    }


    public void refreshPreview(){
        // Does nothing unless a GL view already exists, so a preview that fell back to no effects
        // stays that way.
        if(context != null && glView != null) {
            removeView(glView);
            try {
                initGlView();
            } catch (UnsatisfiedLinkError | Exception e) {
                glView = null;
                FkLog.log("MultiViewPreview : can not refresh MultiViewPreview.");
            }
            if (glView != null) {
                // The old overlay is removed and a new one added after the new GL view, giving
                // keyboard, GL, overlay order with the overlay on top.
                removeView(overlayView);
                LayoutParams params = new LayoutParams((int) AppConstants.keyboardWidth, (int) AppConstants.keyboardHeight);
                addView(glView,params);
                addOverlay(context,params);
                startDemoTouches();
            }
        }
    }

    public MultiViewPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setupViews(context);
    }

    public MultiViewPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setupViews(context);
    }

    private void initGlView() {
        AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
        cfg.r = 8;
        cfg.g = 8;
        cfg.b = 8;
        cfg.a = 8; cfg.depth = 16;
        cfg.stencil = 0;

        // A new GlApplication is created on every call, replacing the previous one.
        gdxApplication = new GlApplication(context);
        swipeEffect = new TapEffectListener(SharedPreferenceManager.INSTANCE.getCustomizeEffect());
        glView = gdxApplication.createGlView(swipeEffect, cfg);

        if(glView instanceof SurfaceView) {
            SurfaceView gl = (SurfaceView) glView;
            gl.getHolder().setFormat(PixelFormat.TRANSLUCENT);
            gl.setZOrderOnTop(true);
        }

    }

    private void setupViews(Context context) {
        try {
            initGlView();
            layoutViews(context);
        } catch (UnsatisfiedLinkError|Exception e){
            SharedPreferenceManager.INSTANCE.setSwipeEnable(false);
            glView = null;
            layoutViews(context);
        }
    }

    private void layoutViews(Context context) {
        // Clears this container before the keyboard is fetched and re-added.
        removeAllViews();
        if(context instanceof Service)
            keyboardView = ((FancyService)context).getKeyboardController().getKeyboardView();
        else
            keyboardView = ((FancyApplication)context.getApplicationContext()).getKeyboardView(context);

        // A view can have only one parent, so the keyboard is detached first; its old parent is
        // emptied entirely, not just of the keyboard, which also leaves the second check with no
        // parent.
        if(keyboardView.getParent() != null && keyboardView.getParent() instanceof MultiViewPreview)
            ((MultiViewPreview)keyboardView.getParent()).removeAllViews();
        if(keyboardView.getParent() != null)
            ((ViewGroup)keyboardView.getParent()).removeAllViews();
        LayoutParams params = new LayoutParams((int) AppConstants.keyboardWidth, (int) AppConstants.keyboardHeight);
        // The GL view is added below the keyboard in child order; its on-top surface still draws
        // above.
        if(glView != null)
            addView(glView,params);
        addView(keyboardView,params);
        addOverlay(context,params);
    }

    private void addOverlay(Context context,LayoutParams params) {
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
                        // Each down starts a new point list at the touch position and clears any
                        // swipe flag.
                        keyboardView.dispatchTouchEvent(event);
                        ((LRKeyboardView)keyboardView).setInSwipe(false);
                        points = new ArrayList<Point>();
                        points.add(new Point(event.getX(), event.getY()));
                        break;
                    }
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
                        // Here swipe state is read after the keyboard handles the release. A swipe
                        // release adds the last point and, inside the IME service, hands the whole
                        // path to saveLearnedWords; a tap release just resets the tap handler.
                        keyboardView.dispatchTouchEvent(event);
                        if(((LRKeyboardView)keyboardView).isInSwipe()){
                            if(glView != null)
                                glView.dispatchTouchEvent(event);
                            ((LRKeyboardView)keyboardView).setInSwipe(false);
                            points.add(new Point(event.getX(), event.getY()));
                            if(MultiViewPreview.this.context instanceof FancyService) {
                                ((FancyService) MultiViewPreview.this.context).saveLearnedWords(points);
                            }
                        } else {
                            if(glView != null)
                                glView.dispatchTouchEvent(event);
                            if(swipeEffect != null)
                                swipeEffect.resetTouchHandler();
                        }
                        break;
                    }
                    case MotionEvent.ACTION_MOVE :{
                        // Moves reach the GL view only during a swipe; each such move also resets
                        // the keyboard's touch state and appends a point.
                        keyboardView.dispatchTouchEvent(event);
                        if(((LRKeyboardView)keyboardView).isInSwipe()){
                            if(glView != null)
                                glView.dispatchTouchEvent(event);
                            ((LRKeyboardView)keyboardView).resetTouchState();
                            points.add(new Point(event.getX(), event.getY()));
                        }
                        break;
                    }
                    case MotionEvent.ACTION_CANCEL:{
                        // Cancel goes to the keyboard only, not to the GL view.
                        keyboardView.dispatchTouchEvent(event);
                        ((LRKeyboardView)keyboardView).setInSwipe(false);
                        ((LRKeyboardView)keyboardView).resetTouchState();
                        break;
                    }
                }
                return true;
            }
        });
    }

    // Feeds a short series of simulated taps to the preview to show the effect.
    private void startDemoTouches(){
        // Each run bumps phase: odd phases 1, 3 and 5 send a down at a random point and repost
        // after 100 ms, even phases 2, 4 and 6 send an up and repost after 400 ms, and phase 7
        // resets to 0 without reposting. From phase 0 that gives three taps, the last run coming
        // 200+100+400+100+400+100+400 = 1700 ms after this call.
        final Random random = new Random();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(++phase > 6)
                    phase = 0;
                else if(phase % 2 == 1){
                    int w = glView.getWidth();
                    int h = glView.getHeight();
                    // A view not yet laid out has zero size, so the down is skipped but the
                    // sequence goes on. Math.abs of the remainder keeps coordinates in 0..w-1,
                    // e.g. nextInt -1234 with w 500 gives 234.
                    if(w != 0 && h != 0) {
                        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, Math.abs(random.nextInt() % w), Math.abs(random.nextInt() % h), 0);
                        glView.dispatchTouchEvent(event);
                        keyboardView.dispatchTouchEvent(event);
                    }
                    handler.postDelayed(this,100);
                }else {
                    // The up always uses the fixed position (300, 300) rather than the preceding
                    // down's point.
                    MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 300.0F, 300.0F, 0);
                    glView.dispatchTouchEvent(event);
                    keyboardView.dispatchTouchEvent(event);
                    handler.postDelayed(this,400);
                }
            }
        },200);
    }

	public GlApplication getGdxApplication() {
		return gdxApplication;
	}

    public LRKeyboardView getKeyboardView() {
        return (LRKeyboardView) keyboardView;
    }

}
