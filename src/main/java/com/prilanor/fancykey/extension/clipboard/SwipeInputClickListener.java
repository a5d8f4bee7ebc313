/*
 * Logs the tap, then stores the swipe-input toggle's on state in preferences. OtherSettingView
 * makes this tile unclickable while power saving is on.
 */
package com.prilanor.fancykey.extension.clipboard;

import android.view.View;

import com.prilanor.fancykey.controller.LogEventManager;
import com.prilanor.fancykey.controller.SharedPreferenceManager;
import com.prilanor.fancykey.extension.view.SettingIconView;

class SwipeInputClickListener implements View.OnClickListener {
    final OtherSettingView settingView;

    SwipeInputClickListener(OtherSettingView settingView) {
        this.settingView = settingView;
    }

    @Override
    public void onClick(View v) {
        LogEventManager.INSTANCE.extensionSetting("Swipeinput");
        SharedPreferenceManager.INSTANCE.setSwipeEnable(((SettingIconView) v).isOn());
    }
}
