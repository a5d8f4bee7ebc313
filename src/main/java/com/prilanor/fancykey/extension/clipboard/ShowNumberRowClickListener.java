/*
 * Applies the number-row toggle: it stores the new number-row state and reads the stored emoji-row
 * state, then passes both to applyRowsVisibility. The emoji row stays as it was while the keyboard
 * is rebuilt for the number-row change.
 */
package com.prilanor.fancykey.extension.clipboard;

import android.view.View;

import com.prilanor.fancykey.controller.LogEventManager;
import com.prilanor.fancykey.controller.SharedPreferenceManager;
import com.prilanor.fancykey.extension.view.SettingIconView;

class ShowNumberRowClickListener implements View.OnClickListener {
    final OtherSettingView settingView;

    ShowNumberRowClickListener(OtherSettingView settingView) {
        this.settingView = settingView;
    }

    @Override
    public void onClick(View v) {
        boolean isNumberRowOn = ((SettingIconView) v).isOn();
        boolean isEmojiRowOn = SharedPreferenceManager.INSTANCE.getShowEmojiRow();
        SharedPreferenceManager.INSTANCE.setShowNumberRow(isNumberRowOn);
        settingView.applyRowsVisibility(isNumberRowOn, isEmojiRowOn);
        LogEventManager.INSTANCE.extensionSetting("showNumberRow");
    }
}
