/*
 * Maps the sound toggle to a stored volume: on writes the fixed level 7 and off writes 0.
 * OtherSettingView treats any volume above 0 as on when it next binds the tile. The tap is logged
 * before the write.
 */
package com.prilanor.fancykey.extension.clipboard;

import android.view.View;

import com.prilanor.fancykey.controller.LogEventManager;
import com.prilanor.fancykey.controller.SharedPreferenceManager;
import com.prilanor.fancykey.extension.view.SettingIconView;

class SoundClickListener implements View.OnClickListener {
    final OtherSettingView settingView;

    SoundClickListener(OtherSettingView settingView) {
        this.settingView = settingView;
    }

    @Override
    public void onClick(View v) {
        LogEventManager.INSTANCE.extensionSetting("Sound");
        if (((SettingIconView) v).isOn()) {
            SharedPreferenceManager.INSTANCE.setVolume(7);
        } else {
            SharedPreferenceManager.INSTANCE.setVolume(0);
        }
    }
}
