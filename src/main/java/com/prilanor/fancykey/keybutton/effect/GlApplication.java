/*
 * Lets libGDX listeners run inside a Context rather than an Activity by implementing the backend's
 * application contract itself. createGlView builds the graphics, input, audio, files, net and
 * clipboard parts and keeps them in fields. It also publishes them through the static Gdx fields,
 * so each later call replaces what the earlier one set, both here and process-wide. pause, resume
 * and dispose pass the host's lifecycle on to the registered lifecycle listeners and to the
 * current listener. postRunnable calls into graphics, so it needs createGlView to have run first.
 */
package com.prilanor.fancykey.keybutton.effect;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.ApplicationLogger;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.android.AndroidApplicationBase;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidApplicationLogger;
import com.badlogic.gdx.backends.android.AndroidAudio;
import com.badlogic.gdx.backends.android.AndroidClipboard;
import com.badlogic.gdx.backends.android.AndroidFiles;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.backends.android.AndroidInput;
import com.badlogic.gdx.backends.android.AndroidInputFactory;
import com.badlogic.gdx.backends.android.AndroidNet;
import com.badlogic.gdx.backends.android.AndroidPreferences;
import com.badlogic.gdx.backends.android.StandInGraphics;
import com.badlogic.gdx.backends.android.surfaceview.FillResolutionStrategy;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Clipboard;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.SnapshotArray;
import com.prilanor.fancykey.FkLog;

/**
 * A libGDX application hosted by a Context (the keyboard service) instead of an Activity. Each
 * createGlView builds the backend's parts for one listener, makes them current in Gdx and returns
 * the view the listener is drawn in; the caller places that view itself.
 */
public class GlApplication implements AndroidApplicationBase {

    /**
     * Supplies the assets, the private files directory, system services, shared preferences and
     * activity starts for every part built here.
     */
    private final Context context;
    /**
     * new Handler() binds to the Looper of the thread that builds this object, so construction
     * needs a thread with a Looper; runOnUiThread and exit post through it.
     */
    private final Handler handler;

    /**
     * Holds either AndroidGraphics or StandInGraphics, depending on which one createGlView managed
     * to build; pause, resume, dispose and postRunnable behave differently for each.
     */
    private Graphics graphics;
    private AndroidInput input;
    private AndroidAudio audio;
    private AndroidFiles files;
    private AndroidNet net;
    private AndroidClipboard clipboard;
    /**
     * Only the listener of the latest createGlView; each call replaces it, and the lifecycle calls
     * below reach only this one.
     */
    private ApplicationListener listener;

    /**
     * postRunnable adds to this queue under its lock, and the graphics backend reads both arrays
     * through getRunnables and getExecutedRunnables.
     */
    private final Array<Runnable> runnables = new Array<Runnable>();
    private final Array<Runnable> executedRunnables = new Array<Runnable>();
    /**
     * Every access here still synchronizes on the array, so registration and the lifecycle loops
     * do not run at the same time.
     */
    private final SnapshotArray<LifecycleListener> lifecycleListeners = new SnapshotArray<LifecycleListener>(LifecycleListener.class);
    private ApplicationLogger applicationLogger = new AndroidApplicationLogger();
    /**
     * Starts at LOG_INFO, so debug messages are dropped until setLogLevel raises the level to
     * LOG_DEBUG.
     */
    private int logLevel = LOG_INFO;

    public GlApplication(Context context) {
        this.context = context;
        this.handler = new Handler();
    }

    /**
     * The GL view runs the listener on its own render thread: create and resize once the surface
     * exists, then render per frame, with touches on the view handed to Gdx.input. Where the
     * native libraries or GL ES 2.0 are missing, the view comes from a plain stand-in renderer.
     */
    public View createGlView(ApplicationListener listener, AndroidApplicationConfiguration config) {
        this.listener = listener;
        View view;
        try {
            // Failing to load the native libraries throws, and the catch below then builds
            // StandInGraphics instead.
            GdxNativesLoader.load();
            // With no strategy in config, FillResolutionStrategy sizes the GL view to whatever
            // space its parent gives it.
            AndroidGraphics androidGraphics = new AndroidGraphics(this, config,
                    config.resolutionStrategy == null ? new FillResolutionStrategy() : config.resolutionStrategy);
            graphics = androidGraphics;
            view = androidGraphics.getView();
        } catch (LinkageError | GdxRuntimeException e) {
            FkLog.log("GlApplication: no native GL, " + e);
            StandInGraphics standInGraphics = new StandInGraphics(this, config);
            graphics = standInGraphics;
            view = standInGraphics.getView();
        }
        // Input is attached to whichever view was chosen, so touches reach Gdx.input with either
        // graphics backend.
        input = AndroidInputFactory.newAndroidInput(this, context, view, config);
        // A previous call's audio is released before it is replaced; every other part is simply
        // overwritten.
        if (audio != null) {
            audio.dispose();
        }
        audio = new AndroidAudio(context, config);
        // Internal files resolve against the Context's assets, local files against its private
        // files directory.
        files = new AndroidFiles(context.getAssets(), context.getFilesDir().getAbsolutePath());
        net = new AndroidNet(this);
        clipboard = new AndroidClipboard(context);

        // From here on, libGDX code reaches this instance and its parts only through these static
        // fields.
        Gdx.app = this;
        Gdx.input = input;
        Gdx.audio = audio;
        Gdx.files = files;
        Gdx.graphics = graphics;
        Gdx.net = net;
        return view;
    }

    /**
     * While the host is in the background: the listeners are told, and the GL view stops
     * rendering.
     */
    public void pause() {
        // Order here: lifecycle listeners, then the listener, and the GL view last; resume
        // restarts the view first and tells the listener last.
        synchronized (lifecycleListeners) {
            for (LifecycleListener lifecycleListener : lifecycleListeners) {
                lifecycleListener.pause();
            }
        }
        if (listener != null) {
            listener.pause();
        }
        // StandInGraphics has no GL surface to pause, so only AndroidGraphics is told.
        if (graphics instanceof AndroidGraphics) {
            ((AndroidGraphics) graphics).onPauseGLSurfaceView();
        }
    }

    public void resume() {
        if (graphics instanceof AndroidGraphics) {
            ((AndroidGraphics) graphics).onResumeGLSurfaceView();
        }
        synchronized (lifecycleListeners) {
            for (LifecycleListener lifecycleListener : lifecycleListeners) {
                lifecycleListener.resume();
            }
        }
        if (listener != null) {
            listener.resume();
        }
    }

    /**
     * Ends the application when its host goes: lifecycle listeners and the listener are disposed
     * and the sounds released.
     */
    public void dispose() {
        synchronized (lifecycleListeners) {
            for (LifecycleListener lifecycleListener : lifecycleListeners) {
                lifecycleListener.dispose();
            }
        }
        if (listener != null) {
            try {
                listener.dispose();
            } catch (NullPointerException e) {
                // The stand-in renderer stops create where GL is needed, leaving parts unmade.
                if (!(graphics instanceof StandInGraphics)) {
                    throw e;
                }
            }
        }
        // Only audio is released; graphics, input and the published Gdx fields are left as they
        // are.
        if (audio != null) {
            audio.dispose();
        }
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public Array<Runnable> getRunnables() {
        return runnables;
    }

    @Override
    public Array<Runnable> getExecutedRunnables() {
        return executedRunnables;
    }

    @Override
    public void runOnUiThread(Runnable runnable) {
        handler.post(runnable);
    }

    @Override
    public void startActivity(Intent intent) {
        // A Context that is not an Activity must add FLAG_ACTIVITY_NEW_TASK when starting an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public AndroidInput getInput() {
        return input;
    }

    @Override
    public SnapshotArray<LifecycleListener> getLifecycleListeners() {
        return lifecycleListeners;
    }

    /**
     * Hosted outside an Activity, the application has no window of its own.
     */
    @Override
    public Window getApplicationWindow() {
        return null;
    }

    @Override
    public WindowManager getWindowManager() {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Does nothing: with no window of its own there is no system UI to hide.
     */
    @Override
    public void useImmersiveMode(boolean use) {
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public ApplicationListener getApplicationListener() {
        return listener;
    }

    @Override
    public Graphics getGraphics() {
        return graphics;
    }

    @Override
    public Audio getAudio() {
        return audio;
    }

    @Override
    public Files getFiles() {
        return files;
    }

    @Override
    public Net getNet() {
        return net;
    }

    @Override
    public void log(String tag, String message) {
        // libGDX numbers its levels NONE 0, ERROR 1, INFO 2, DEBUG 3. At level 1, for example,
        // error passes while log and debug are dropped; at 3 all three pass.
        if (logLevel >= LOG_INFO) applicationLogger.log(tag, message);
    }

    @Override
    public void log(String tag, String message, Throwable exception) {
        if (logLevel >= LOG_INFO) applicationLogger.log(tag, message, exception);
    }

    @Override
    public void error(String tag, String message) {
        if (logLevel >= LOG_ERROR) applicationLogger.error(tag, message);
    }

    @Override
    public void error(String tag, String message, Throwable exception) {
        if (logLevel >= LOG_ERROR) applicationLogger.error(tag, message, exception);
    }

    @Override
    public void debug(String tag, String message) {
        if (logLevel >= LOG_DEBUG) applicationLogger.debug(tag, message);
    }

    @Override
    public void debug(String tag, String message, Throwable exception) {
        if (logLevel >= LOG_DEBUG) applicationLogger.debug(tag, message, exception);
    }

    @Override
    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    @Override
    public int getLogLevel() {
        return logLevel;
    }

    @Override
    public void setApplicationLogger(ApplicationLogger applicationLogger) {
        this.applicationLogger = applicationLogger;
    }

    @Override
    public ApplicationLogger getApplicationLogger() {
        return applicationLogger;
    }

    @Override
    public ApplicationType getType() {
        return ApplicationType.Android;
    }

    @Override
    public int getVersion() {
        return Build.VERSION.SDK_INT;
    }

    @Override
    public long getJavaHeap() {
        // Heap in use: for example, 64 MB reserved with 20 MB free gives 44 MB.
        return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
    }

    @Override
    public long getNativeHeap() {
        return Debug.getNativeHeapAllocatedSize();
    }

    @Override
    public Preferences getPreferences(String name) {
        // Every call wraps the named private SharedPreferences file in a new AndroidPreferences;
        // nothing is cached here.
        return new AndroidPreferences(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    @Override
    public Clipboard getClipboard() {
        return clipboard;
    }

    /**
     * The runnable runs on the render thread before the next frame.
     */
    @Override
    public void postRunnable(Runnable runnable) {
        // Adding the runnable and requesting a frame happen under one lock. requestRendering wakes
        // a view that renders only on demand, so the runnable does not wait for some other frame.
        synchronized (runnables) {
            runnables.add(runnable);
            graphics.requestRendering();
        }
    }

    @Override
    public void exit() {
        // dispose is posted rather than called directly, so it runs later on the handler's thread
        // and not on the thread that called exit.
        handler.post(new Runnable() {
            @Override
            public void run() {
                dispose();
            }
        });
    }

    @Override
    public void addLifecycleListener(LifecycleListener listener) {
        synchronized (lifecycleListeners) {
            lifecycleListeners.add(listener);
        }
    }

    @Override
    public void removeLifecycleListener(LifecycleListener listener) {
        synchronized (lifecycleListeners) {
            // The true argument compares by identity, so only this exact instance is removed, not
            // an equal one.
            lifecycleListeners.removeValue(listener, true);
        }
    }
}
