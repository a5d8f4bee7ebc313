/*
 * Opens the language dialog when its tile is tapped, anchoring it on the keyboard's root layout
 * taken from the owning OtherSettingView, then logs the tap under a fixed event name.
 */
package com.prilanor.fancykey.extension.clipboard;

import android.view.View;

import com.prilanor.fancykey.controller.LogEventManager;

class ChangeLanguageClickListener implements View.OnClickListener {
    final OtherSettingView settingView;

    ChangeLanguageClickListener(OtherSettingView settingView) {
        this.settingView = settingView;
    }

    @Override
    public void onClick(View v) {
        settingView.getService().showMoreLanguageDialog(settingView.getServiceView().getRootLayout());
        LogEventManager.INSTANCE.extensionSetting("changeLanguage");
    }
}
