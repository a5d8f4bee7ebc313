/*
 * Opens the shortcut settings through the input service when the more-settings tile is tapped,
 * then logs the tap under a fixed event name.
 */
package com.prilanor.fancykey.extension.clipboard;

import android.view.View;

import com.prilanor.fancykey.controller.LogEventManager;

class MoreSettingsClickListener implements View.OnClickListener {
    final OtherSettingView settingView;

    MoreSettingsClickListener(OtherSettingView settingView) {
        this.settingView = settingView;
    }

    @Override
    public void onClick(View v) {
        settingView.getService().openShortcutSettings();
        LogEventManager.INSTANCE.extensionSetting("moreSettings");
    }
}
