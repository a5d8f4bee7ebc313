/*
 * Holds the gesture-trail tracker for the current theme. init stores the Context and builds the
 * tracker from the theme saved in preferences. changeTrailsByTheme looks up the swipe name for a
 * theme and builds from the file with that name in AppConstants.swipeDir. It falls back to the
 * defaults when the name is empty, the file is missing, or any step throws. init must run before
 * changeTrailsByTheme, because both build paths read mContext for the touch slop.
 */
package com.prilanor.fancykey.controller;

import android.content.Context;
import android.view.ViewConfiguration;

import java.io.File;
import java.io.FileInputStream;

import com.prilanor.fancykey.AppConstants;
import org.cysarix.gesturetrails.trail.GestureTracker;
import org.cysarix.gesturetrails.trail.SetupWizard;

public enum SwipeManager {
    INSTANCE;

    private GestureTracker mTrails;
    private Context mContext;

    public void init(Context context) {
        this.mContext = context;
        changeTrailsByTheme(SharedPreferenceManager.INSTANCE.getTheme());
    }

    public void changeTrailsByTheme(String theme) {
        String swipeName = SharedPreferenceManager.INSTANCE.getSwipeByTheme(theme);
        if (swipeName.equals("")) {
            mTrails = buildDefaultTrails();
        } else {
            try {
                FileInputStream fin;
                // A swipe name "fire" resolves to AppConstants.swipeDir + "fire.txt".
                File file = new File(AppConstants.swipeDir + swipeName + ".txt");
                if (!file.exists()) {
                    mTrails = buildDefaultTrails();
                } else {
                    fin = new FileInputStream(file);
                    try {
                        int touchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
                        SetupWizard wizard = new org.cysarix.gesturetrails.trail.SetupWizard(fin, AppConstants.density, touchSlop);
                        wizard = wizard.withSource(AppConstants.swipeDir, false);
                        mTrails = wizard.build(mContext);
                    } finally {
                        try {
                            fin.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure while reading or building also falls back to the defaults.
                mTrails = buildDefaultTrails();
            }
        }
    }

    public GestureTracker getCurrentTrails() {
        return mTrails;
    }

    /**
     * Builds from a null source at the current density; if that throws, it returns null, so
     * getCurrentTrails can return null.
     */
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
}
