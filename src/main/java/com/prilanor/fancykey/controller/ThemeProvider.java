package com.prilanor.fancykey.controller;

import android.content.Context;

import com.prilanor.fancykey.model.CommonTheme;

import java.util.List;

public abstract class ThemeProvider {

    /**
     * Returns null by default rather than the given list.
     */
    public List<CommonTheme> filterThemes(Context ctx, List<CommonTheme> themes) {
        return null;
    }

    public void initialize(Context context) {
        // nothing to do
    }

    /**
     * Removes the resources of slave themes no longer listed; this edition keeps none.
     */
    public void deleteUnusedSlaveRes(Context context) {
        // nothing to do
    }
}
