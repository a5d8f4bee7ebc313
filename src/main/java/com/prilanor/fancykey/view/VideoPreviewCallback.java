/*
 * Opens the current theme's video preview once the save-traffic prompt is confirmed.
 */
package com.prilanor.fancykey.view;

import android.content.Intent;
import android.text.TextUtils;

import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.util.AppLinkUtils;

class VideoPreviewCallback implements DialogCallback {
    final ThemePreviewPresenter outer;

    VideoPreviewCallback(ThemePreviewPresenter outer) {
        this.outer = outer;
    }

    @Override
    public void onConfirm() {
        String url = null;
        try {
            // A missing theme or missing extra info throws here. The error is logged and url stays
            // null, so nothing opens.
            url = outer.theme.getExtraInfo().getVideoPreviewURL();
        } catch (Exception e) {
            FkLog.log(e.getLocalizedMessage());
        }

        if (! TextUtils.isEmpty(url)) {
            try {
                // Failures while building or starting the view intent are logged rather than
                // thrown.
                Intent intent = AppLinkUtils.createViewIntent(url);
                outer.fragment.getActivity().startActivity(intent);
            } catch (Exception e) {
                FkLog.log(e.getLocalizedMessage());
            }
        }

    }

    @Override
    public void onCancel() {
        // do nothing
    }
}
