/*
 * Applies the emoji-row toggle: it stores the new emoji-row state and reads the stored number-row
 * state, then hands both to applyRowsVisibility. The number row keeps its current setting while
 * the keyboard is rebuilt for the emoji change.
 */
package com.prilanor.fancykey.extension.clipboard;

import android.view.View;

import com.prilanor.fancykey.controller.LogEventManager;
import com.prilanor.fancykey.controller.SharedPreferenceManager;
import com.prilanor.fancykey.extension.view.SettingIconView;

class ShowEmojiRowClickListener implements View.OnClickListener {
    final OtherSettingView settingView;

    ShowEmojiRowClickListener(OtherSettingView settingView) {
        this.settingView = settingView;
    }

    @Override
    public void onClick(View v) {
        boolean isEmojiRowOn = ((SettingIconView) v).isOn();
        boolean isNumberRowOn = SharedPreferenceManager.INSTANCE.getShowNumberRow();
        SharedPreferenceManager.INSTANCE.setShowEmojiRow(isEmojiRowOn);
        settingView.applyRowsVisibility(isNumberRowOn, isEmojiRowOn);
        LogEventManager.INSTANCE.extensionSetting("showEmojiRow");
    }
}
