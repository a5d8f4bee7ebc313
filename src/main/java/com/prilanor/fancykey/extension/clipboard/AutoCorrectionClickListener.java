/*
 * Persists the auto-correction toggle: onClick reads the tapped SettingIconView's on state and
 * stores it in preferences. It then asks the service to reload its settings, after the write so
 * that the reload picks up the change, and logs the event last.
 */
package com.prilanor.fancykey.extension.clipboard;

import android.view.View;

import com.prilanor.fancykey.controller.LogEventManager;
import com.prilanor.fancykey.controller.SharedPreferenceManager;
import com.prilanor.fancykey.extension.view.SettingIconView;

class AutoCorrectionClickListener implements View.OnClickListener {
    final OtherSettingView settingView;

    AutoCorrectionClickListener(OtherSettingView settingView) {
        this.settingView = settingView;
    }

    @Override
    public void onClick(View v) {
        boolean isOn = ((SettingIconView) v).isOn();
        SharedPreferenceManager.INSTANCE.setAutoCorrection(isOn);
        settingView.getService().reloadSettings();
        LogEventManager.INSTANCE.extensionSetting("AutoCorrection");
    }
}
