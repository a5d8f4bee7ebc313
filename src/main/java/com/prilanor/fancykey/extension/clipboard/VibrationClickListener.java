/*
 * Maps the vibration toggle to a stored duration: on writes the fixed value 20 and off writes 0.
 * OtherSettingView shows the tile as on for any duration above 0. The tap is logged before the
 * write.
 */
package com.prilanor.fancykey.extension.clipboard;

import android.view.View;

import com.prilanor.fancykey.controller.LogEventManager;
import com.prilanor.fancykey.controller.SharedPreferenceManager;
import com.prilanor.fancykey.extension.view.SettingIconView;

class VibrationClickListener implements View.OnClickListener {
    final OtherSettingView settingView;

    VibrationClickListener(OtherSettingView settingView) {
        this.settingView = settingView;
    }

    @Override
    public void onClick(View v) {
        LogEventManager.INSTANCE.extensionSetting("Vibration");
        if (((SettingIconView) v).isOn()) {
            SharedPreferenceManager.INSTANCE.setVibrationDuration(20);
        } else {
            SharedPreferenceManager.INSTANCE.setVibrationDuration(0);
        }
    }
}
