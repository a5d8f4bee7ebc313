/*
 * Writes the popup toggle's on state straight to preferences and logs it. Unlike the prediction
 * and correction toggles, it does not ask the service to reload settings.
 */
package com.prilanor.fancykey.extension.clipboard;

import android.view.View;

import com.prilanor.fancykey.controller.LogEventManager;
import com.prilanor.fancykey.controller.SharedPreferenceManager;
import com.prilanor.fancykey.extension.view.SettingIconView;

class ShowPopUpClickListener implements View.OnClickListener {
    final OtherSettingView settingView;

    ShowPopUpClickListener(OtherSettingView settingView) {
        this.settingView = settingView;
    }

    @Override
    public void onClick(View v) {
        SharedPreferenceManager.INSTANCE.setShowPopUp(((SettingIconView) v).isOn());
        LogEventManager.INSTANCE.extensionSetting("showPopUp");
    }
}
