// Stand-in for libGDX's Android renderer (AndroidGraphics with its GL surface view), used by the
// project's GlApplication where the native libraries or GL ES 2.0 are missing (as on a build
// machine). A renderer is not rebuilt: its view is a plain View whose frames run the application
// on the main thread (create and resize once, then queued runnables, input events and render)
// without any GL context, so Gdx.gl stays unset and nothing is drawn. Only what GlApplication uses.
package com.badlogic.gdx.backends.android;

import android.content.Context;
import android.graphics.Canvas;
import android.view.SurfaceView;
import android.view.View;

import com.badlogic.gdx.backends.android.surfaceview.FillResolutionStrategy;
import com.badlogic.gdx.backends.android.surfaceview.ResolutionStrategy;

public class StandInGraphics extends AndroidGraphics {
    private static final String TAG = "StandInGraphics";

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            runFrame();
        }
    };

    public StandInGraphics(AndroidApplicationBase application, AndroidApplicationConfiguration config) {
        super(application, config, new FillResolutionStrategy());
    }

    /** Called by AndroidGraphics' constructor in place of building the GL surface view. */
    @Override
    protected View createGLSurfaceView(AndroidApplicationBase application, ResolutionStrategy resolutionStrategy) {
        return new FrameView(application.getContext());
    }

    /**
     * As on the render thread, the frame runs a little later: here on the main thread, through the
     * application's handler, whether or not the view is attached to a window.
     */
    @Override
    public void requestRendering() {
        app.getHandler().post(frame);
    }

    /** What the renderer does when its surface gets a size, less GL. */
    void surfaceSized(int width, int height) {
        this.width = width;
        this.height = height;
        if (!created) {
            try {
                app.getApplicationListener().create();
            } catch (LinkageError e) {
                // Textures and the like need native code that this stand-in has not got.
                app.error(TAG, "create stopped where native code is needed", e);
            }
            created = true;
            running = true;
        }
        app.getApplicationListener().resize(width, height);
    }

    void runFrame() {
        if (!created) {
            surfaceSized(view.getWidth(), view.getHeight());
        }
        try {
            onDrawFrame(null);
        } catch (LinkageError e) {
            app.error(TAG, "frame stopped where native code is needed", e);
        }
    }

    /** A surface view, as the real backend's GL view is (the app's views look for one). */
    private class FrameView extends SurfaceView {
        FrameView(Context context) {
            super(context);
            setWillNotDraw(false);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            surfaceSized(w, h);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            runFrame();
        }
    }
}
