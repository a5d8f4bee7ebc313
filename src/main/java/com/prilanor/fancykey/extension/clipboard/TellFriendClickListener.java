/*
 * Commits a share message as text through InputEngine when the tell-friend tile is tapped. It
 * picks one of three messages at random and chooses the array by the product_type integer
 * resource. Any exception is logged, and the tap is recorded either way.
 */
package com.prilanor.fancykey.extension.clipboard;

import android.view.View;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.core.InputEngine;
import com.prilanor.fancykey.controller.LogEventManager;

class TellFriendClickListener implements View.OnClickListener {
    final OtherSettingView settingView;

    TellFriendClickListener(OtherSettingView settingView) {
        this.settingView = settingView;
    }

    @Override
    public void onClick(View v) {
        try {
            // Math.random returns a value in [0, 1), so the index is 0, 1 or 2; for example, 0.7
            // gives 2.1, which is truncated to 2, the third message.
            int i = (int) (Math.random() * 3);
            // The share text depends on the product flavour
            if (settingView.getService().getResources().getInteger(R.integer.product_type) == 7) {
                InputEngine.getInstance(settingView.getService()).commitText(OtherSettingView.swipeShareMessages[i]);
            } else if (settingView.getService().getResources().getInteger(R.integer.product_type) == 6) {
                InputEngine.getInstance(settingView.getService()).commitText(OtherSettingView.emojiShareMessages[i]);
            } else {
                InputEngine.getInstance(settingView.getService()).commitText(OtherSettingView.fancyShareMessages[i]);
            }
        } catch (Exception e) {
            FkLog.log(e.getLocalizedMessage());
        }
        LogEventManager.INSTANCE.extensionSetting("tellFriend");
    }
}
