/*
 * Runs on the UI thread once a downloaded theme has been installed, and finishes the download flow
 * for its ThemeDownloadHandler.
 */
package com.prilanor.fancykey.view;

import com.prilanor.fancykey.controller.LogEventManager;

import bolts.Continuation;
import bolts.Task;

class DownloadFinishedTask implements Continuation<Void, Void> {
    final ThemeDownloadHandler outer;

    DownloadFinishedTask(ThemeDownloadHandler outer) {
        this.outer = outer;
    }


    @Override
    public Void then(Task<Void> task) throws Exception {
        if (outer.fragment.isAdded()) {
            // A theme that is no longer in the downloading map, for example because onFailure or
            // another caller removed it, is left unapplied.
            if (!outer.fragment.getDownloadingThemeMap().containsKey(outer.themeName)) {
                return null;
            }

            if (outer.fragment.isResumed()) {
                outer.fragment.applyTheme(outer.theme, true);
            } else {
                // When the fragment is not resumed, the theme is not applied and the preview
                // dialog is only closed.
                outer.outer.dismissDialog();
            }
            outer.fragment.getDownloadingThemeMap().remove(outer.themeName);

            LogEventManager.INSTANCE.downloadTheme(outer.theme.getDisplayName());
        }
        return null;
    }
}
