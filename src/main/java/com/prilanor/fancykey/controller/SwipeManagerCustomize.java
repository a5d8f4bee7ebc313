/*
 * Edits a swipe-trail configuration for a customising screen and builds a gesture tracker from it.
 * mCurrentSwipeConfig is the editable state: userChoosedSwipe replaces it, and the change* methods
 * mutate it in place. setUpTrails builds mTrails from it. The changed flag is set by every edit
 * and cleared by setUpTrails, so configChanged tells a caller the tracker no longer matches the
 * config. init must run first, because the getters and setters dereference mCurrentSwipeConfig.
 */
package com.prilanor.fancykey.controller;

import android.content.Context;
import android.view.ViewConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Writer;

import com.prilanor.fancykey.AppConstants;
import org.cysarix.gesturetrails.trail.GestureTracker;
import org.cysarix.gesturetrails.trail.SetupWizard;
import org.cysarix.gesturetrails.trail.TrailConfig;

public enum SwipeManagerCustomize {
    INSTANCE;

    private GestureTracker mTrails;
    private Context mContext;
    private TrailConfig mCurrentSwipeConfig;
    /**
     * Starts true so a caller sees the tracker as needing a build before setUpTrails has run.
     */
    private boolean changed = true;

    public void init(Context context) {
        this.mContext = context;
        // Loads the default config first so setUpTrails has something to build from.
        userChoosedSwipe("");
        setUpTrails();
    }

    /**
     * An empty name and an unreadable file both yield the defaults from density.
     */
    public void userChoosedSwipe(String xmlName) {
        changed = true;
        if (xmlName.equals("")) {
            mCurrentSwipeConfig = SetupWizard.fromScale(AppConstants.density);
        } else {
            try {
                FileInputStream fin;
                File file = new File(AppConstants.swipeDir + xmlName + ".txt");
                fin = new FileInputStream(file);
                try {
                    mCurrentSwipeConfig = SetupWizard.fromStream(fin, AppConstants.density);
                } finally {
                    try {
                        fin.close();
                    } catch (IOException ignored) {
                    }
                }
            } catch (Exception e) {
                mCurrentSwipeConfig = SetupWizard.fromScale(AppConstants.density);
            }
        }
    }

    public void setUpTrails() {
        // Cleared before building, so it reads false even when the build falls back to the
        // defaults.
        changed = false;
        try {
            int touchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();

            SetupWizard setupWizard = new SetupWizard(mCurrentSwipeConfig, touchSlop);
            setupWizard = setupWizard.withSource(AppConstants.swipeDir, false);
            mTrails = setupWizard.build(mContext);
        } catch (Exception e) {
            // The fallback ignores mCurrentSwipeConfig and builds from density alone.
            mTrails = buildDefaultTrails();
        }
    }

    /**
     * With colours enabled, the first entry of colors stands for the trail colour; otherwise
     * colorDefault does, and changeColor writes to the same slot.
     */
    public int getCurrentSwipeColor() {
        if (mCurrentSwipeConfig.colorEnabled) {
            return mCurrentSwipeConfig.colors[0];
        } else {
            return mCurrentSwipeConfig.colorDefault;
        }
    }

    public float getDistance() {
        return mCurrentSwipeConfig.samplerDistance;
    }

    public void changeDistance(float distance) {
        changed = true;
        // Changes only the config; the tracker picks it up on the next setUpTrails.
        mCurrentSwipeConfig.samplerDistance = distance;
    }

    public void changeColor(int color) {
        changed = true;
        if (mCurrentSwipeConfig.colorEnabled) {
            mCurrentSwipeConfig.colors[0] = color;
        } else {
            mCurrentSwipeConfig.colorDefault = color;
        }
    }

    /**
     * With a gradient, alphaTo is pulled down so it never exceeds alphaFrom. For example, with
     * from 200 and to 100, changeAlphaFrom(80) sets both to 80, while changeAlphaFrom(150) leaves
     * to at 100. Without a gradient, only alphaDefault changes.
     */
    public void changeAlphaFrom(int alpha) {
        changed = true;
        if (mCurrentSwipeConfig.alphaEnabled) {
            mCurrentSwipeConfig.alphaFrom = alpha;
            if (mCurrentSwipeConfig.alphaFrom < mCurrentSwipeConfig.alphaTo) {
                mCurrentSwipeConfig.alphaTo = alpha;
            }
        } else {
            mCurrentSwipeConfig.alphaDefault = alpha;
        }
    }

    /**
     * Setting the end value turns the gradient on, starting from the previous single alpha. For
     * example, with alphaDefault 255, changeAlphaTo(50) gives alphaFrom 255 and alphaTo 50.
     */
    public void changeAlphaTo(int alpha) {
        changed = true;
        mCurrentSwipeConfig.alphaTo = alpha;
        if (!mCurrentSwipeConfig.alphaEnabled) {
            mCurrentSwipeConfig.alphaEnabled = true;
            mCurrentSwipeConfig.alphaFrom = mCurrentSwipeConfig.alphaDefault;
            mCurrentSwipeConfig.alphaTo = alpha;
        }
    }

    /**
     * Without a gradient, both getters report alphaDefault, so the from and to controls show the
     * same value.
     */
    public int getAlphaFrom() {
        if (mCurrentSwipeConfig.alphaEnabled) {
            return (int) mCurrentSwipeConfig.alphaFrom;
        } else {
            return (int) mCurrentSwipeConfig.alphaDefault;
        }
    }

    public int getAlphaTo() {
        if (mCurrentSwipeConfig.alphaEnabled) {
            return (int) mCurrentSwipeConfig.alphaTo;
        } else {
            return (int) mCurrentSwipeConfig.alphaDefault;
        }
    }

    public boolean configChanged() {
        return changed;
    }

    public GestureTracker getCurrentTrails() {
        return mTrails;
    }

    private GestureTracker buildDefaultTrails() {
        GestureTracker defaultTrails = null;
        try {
            int touchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
            SetupWizard setupWizard = new SetupWizard(null, AppConstants.density, touchSlop);
            defaultTrails = setupWizard.build(mContext);
        } catch (Exception e) {
        }
        return defaultTrails;
    }

    /**
     * Writes the current config, including edits not yet applied by setUpTrails; an IOException
     * goes to the caller.
     */
    public void writeFile(Writer writer) throws IOException {
        mCurrentSwipeConfig.writeConfig(writer);
    }
}
