/*
 * Turns power-saving mode on or off from its toggle. Switching on snapshots the current sound,
 * vibration and swipe settings through OtherSettingView, then locks and zeroes them and shows a
 * toast. Switching off unlocks the tiles and restores the snapshot from its comma-separated
 * preference string. The power-saving flag itself is written last in both branches.
 */
package com.prilanor.fancykey.extension.clipboard;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.controller.LogEventManager;
import com.prilanor.fancykey.controller.SharedPreferenceManager;
import com.prilanor.fancykey.extension.view.SettingIconView;

class PowerSavingClickListener implements View.OnClickListener {
    final OtherSettingView settingView;

    PowerSavingClickListener(OtherSettingView settingView) {
        this.settingView = settingView;
    }

    @Override
    public void onClick(View v) {
        LogEventManager.INSTANCE.extensionSetting("PowerSavingMode");
        boolean isOn = ((SettingIconView) v).isOn();
        if (isOn) {
            settingView.resetToPowerSavingState();
            settingView.setInputControlsClickable(false);
            SharedPreferenceManager.INSTANCE.setVolume(0);
            SharedPreferenceManager.INSTANCE.setSwipeEnable(false);
            SharedPreferenceManager.INSTANCE.setVibrationDuration(0);
            Toast.makeText(settingView.getService(), R.string.enter_power_saving_mode, Toast.LENGTH_SHORT).show();
        } else {
            settingView.setInputControlsClickable(true);
            // Saved as "volume,vibrationDuration,swipeEnable"
            String strSaved = SharedPreferenceManager.INSTANCE.getSavedValueForSavingMode();
            // An empty or missing snapshot skips the restore, leaving sound, vibration and swipe
            // at their zeroed values while the tiles become clickable again.
            if (!TextUtils.isEmpty(strSaved)) {
                String[] savedArr = strSaved.split(",");
                if (savedArr.length > 0) {
                    try {
                        // All three fields are parsed before any tile or preference is touched. A
                        // short or non-numeric string such as "7,20" throws at the third index;
                        // the exception is logged and nothing is changed.
                        int volume = Integer.valueOf(savedArr[0]);
                        int vibrationDuration = Integer.valueOf(savedArr[1]);
                        int swipeEnable = Integer.valueOf(savedArr[2]);
                        // A nonzero value counts as on; for example, "7,20,1" restores volume 7,
                        // vibration 20 and swipe enabled.
                        settingView.soundView.setState(volume != 0);
                        settingView.vibrationView.setState(vibrationDuration != 0);
                        settingView.swipeInputView.setState(swipeEnable != 0);
                        SharedPreferenceManager.INSTANCE.setVolume(volume);
                        SharedPreferenceManager.INSTANCE.setSwipeEnable(swipeEnable != 0);
                        SharedPreferenceManager.INSTANCE.setVibrationDuration(vibrationDuration);
                    } catch (Exception e) {
                        FkLog.log(e.getLocalizedMessage());
                    }
                }
            }
        }
        SharedPreferenceManager.INSTANCE.setPowerSavingModeEnable(isOn);
    }
}
