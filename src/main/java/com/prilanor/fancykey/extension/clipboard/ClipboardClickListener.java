/*
 * Shows the tool panel through the owning view's ServiceViewController when the clipboard tile is
 * tapped, then logs it. OtherSettingView attaches it only when the settings tab is hidden.
 */
package com.prilanor.fancykey.extension.clipboard;

import android.view.View;

import com.prilanor.fancykey.controller.LogEventManager;

class ClipboardClickListener implements View.OnClickListener {
    final OtherSettingView settingView;

    ClipboardClickListener(OtherSettingView settingView) {
        this.settingView = settingView;
    }

    @Override
    public void onClick(View v) {
        settingView.getServiceView().showToolPanel();
        LogEventManager.INSTANCE.extensionSetting("clipboard");
    }
}
