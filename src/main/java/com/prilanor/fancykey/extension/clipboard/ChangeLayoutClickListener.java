/*
 * Opens the keyboard layout dialog when its tile is tapped, anchoring it on the root layout
 * obtained through the owning OtherSettingView, then logs the tap under a fixed event name.
 */
package com.prilanor.fancykey.extension.clipboard;

import android.view.View;

import com.prilanor.fancykey.controller.LogEventManager;

class ChangeLayoutClickListener implements View.OnClickListener {
    final OtherSettingView settingView;

    ChangeLayoutClickListener(OtherSettingView settingView) {
        this.settingView = settingView;
    }

    @Override
    public void onClick(View v) {
        settingView.getService().showLayoutDialog(settingView.getServiceView().getRootLayout());
        LogEventManager.INSTANCE.extensionSetting("changeLayout");
    }
}
