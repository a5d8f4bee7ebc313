/*
 * Handles the resize tile in one of three ways. When the size manager reports a fixed size, it
 * only shows a not-supported toast. On API 23 or later without overlay permission, it opens the
 * system overlay-permission screen for this package. Otherwise it selects tool tab 1 and opens the
 * resize window.
 */
package com.prilanor.fancykey.extension.clipboard;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.controller.ImeSizeManager;
import com.prilanor.fancykey.controller.LogEventManager;

class ResizeClickListener implements View.OnClickListener {
    final OtherSettingView settingView;

    ResizeClickListener(OtherSettingView settingView) {
        this.settingView = settingView;
    }

    @Override
    public void onClick(View v) {
        if (ImeSizeManager.INSTANCE.isImeSizeFixed()) {
            Toast.makeText(settingView.getService(), settingView.getService().getString(R.string.resize_not_supported), Toast.LENGTH_SHORT)
                    .show();
            LogEventManager.INSTANCE.extensionSetting("Resize");
        } else if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(settingView.getService())) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + settingView.getService().getPackageName()));
            // NEW_TASK is needed because the activity is started from the input service rather
            // than from an activity; this branch logs no event.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            settingView.getService().startActivity(intent);
        } else {
            settingView.getServiceView().selectTab(1, false);
            ImeSizeManager.INSTANCE.showResizeWindow(settingView.getService());
            LogEventManager.INSTANCE.extensionSetting("Resize");
        }
    }
}
