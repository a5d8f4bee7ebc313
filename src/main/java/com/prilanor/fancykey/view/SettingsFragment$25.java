/*
 * Builds the emoji-style picker from five radio buttons, each mapped to a stored style index
 * (iphone 0, system 1, system_L 2, twitter 3, emojione 4). onBuildDone wires one shared listener
 * and checks the button for the stored index, and onCheck keeps exactly one button checked and
 * records its index. On confirm, a chosen style whose assets are not ready opens a download
 * confirmation, handled by the $25$2 to $25$5 builders. Otherwise the index is saved, the emoji
 * helper is re-initialised and the fragment's style text is refreshed on the UI thread.
 */
package com.prilanor.fancykey.view;

import android.os.Build;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.controller.EmojiHelper;
import com.prilanor.fancykey.controller.SharedPreferenceManager;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;

class SettingsFragment$25 extends SimpleDialog.Builder {
    private RadioButton emojione;
    private RadioButton iphone;
    /**
     * Style index chosen in the dialog. It is set from preferences on build and then by onCheck,
     * and saved only in the last saving branch of onPositiveActionClicked.
     */
    private int selectedIndex;
    private RadioButton system;
    private RadioButton system_L;
    private RadioButton twitter;
    final SettingsFragment fragment;

    SettingsFragment$25(SettingsFragment this$0) {
        fragment = this$0;
    }

    @Override
    protected void onBuildDone(Dialog dialog) {
        dialog.a(-1, -2);
        iphone = (RadioButton) dialog.findViewById(R.id.iphone_emoji);
        twitter = (RadioButton) dialog.findViewById(R.id.twitter_emoji);
        emojione = (RadioButton) dialog.findViewById(R.id.one_emoji);
        system = (RadioButton) dialog.findViewById(R.id.system_emoji);
        system_L = (RadioButton) dialog.findViewById(R.id.system_L_emoji);
        // Sample emoji drawn with the system font
        TextView systemTextExample = (TextView) dialog.findViewById(R.id.system_tv);
        systemTextExample.setText(new String(new int[]{128514}, 0, 1) + new String(new int[]{127829}, 0, 1) + new String(new int[]{10084}, 0, 1));
        // Above API level 20 the system_L row is hidden (8 is View.GONE), so that option is
        // offered only on API 20 and below.
        if (Build.VERSION.SDK_INT > 20) {
            dialog.findViewById(R.id.system_L_view).setVisibility(8);
        }
        // The iphone row is shown (0 is View.VISIBLE) only when the classic set is ready, and is
        // hidden otherwise.
        if (fragment.isClassicEmojiReady()) {
            dialog.findViewById(R.id.iphone_emoji_view).setVisibility(0);
        } else {
            dialog.findViewById(R.id.iphone_emoji_view).setVisibility(8);
        }
        // One listener instance serves all five buttons, and onCheck tells them apart by
        // reference. It is attached before the initial setChecked below, so that call also runs
        // onCheck and unchecks the others.
        CompoundButton.OnCheckedChangeListener listener = new SettingsFragment$25$1(this);
        iphone.setOnCheckedChangeListener(listener);
        twitter.setOnCheckedChangeListener(listener);
        system.setOnCheckedChangeListener(listener);
        system_L.setOnCheckedChangeListener(listener);
        emojione.setOnCheckedChangeListener(listener);
        // A stored index outside 0 to 4 leaves every button unchecked, while selectedIndex keeps
        // that value.
        selectedIndex = SharedPreferenceManager.INSTANCE.getEmojiStyle();
        if (selectedIndex == 0) {
            iphone.setChecked(true);
        } else if (selectedIndex == 3) {
            twitter.setChecked(true);
        } else if (selectedIndex == 4) {
            emojione.setChecked(true);
        } else if (selectedIndex == 1) {
            system.setChecked(true);
        } else if (selectedIndex == 2) {
            system_L.setChecked(true);
        }
    }

    final void onCheck(CompoundButton buttonView) {
        boolean z = true;
        // Any button other than the four named here, that is system, falls through to index 1.
        if (buttonView == iphone) {
            selectedIndex = 0;
        } else if (buttonView == twitter) {
            selectedIndex = 3;
        } else if (buttonView == emojione) {
            selectedIndex = 4;
        } else if (buttonView == system_L) {
            selectedIndex = 2;
        } else {
            selectedIndex = 1;
        }
        // Setting every button explicitly keeps exactly one checked. The unchecks this causes
        // reach the listener with isChecked false and are dropped, so onCheck does not recurse.
        iphone.setChecked(buttonView == iphone);
        twitter.setChecked(buttonView == twitter);
        emojione.setChecked(buttonView == emojione);
        system.setChecked(buttonView == system);
        RadioButton radioButton = system_L;
        if (buttonView != system_L) {
            z = false;
        }
        radioButton.setChecked(z);
    }

    @Override
    public void onPositiveActionClicked(DialogFragment fragment) {
        // The default positive handling runs first, before any follow-up dialog is shown.
        super.onPositiveActionClicked(fragment);
        // Branches are tried in order: iphone, twitter, emojione, then system_L, each needing its
        // assets ready, and the style is saved only when the checked set is ready or system is
        // checked. For iphone with partial assets, the fragment handles request 6 instead of
        // asking to download.
        if (iphone.isChecked() && !this.fragment.isClassicEmojiReady()) {
            if (this.fragment.hasPartialClassicEmoji()) {
                this.fragment.handleEmojiRequest(6);
                return;
            }
            SimpleDialog.Builder positiveBuilder = new SettingsFragment$25$2(this);
            try {
                // Any exception while building or showing the confirmation, for example no
                // activity being attached, is logged and the choice is dropped.
                DialogFragment.newInstance(positiveBuilder.message(this.fragment.getString(R.string.confirm_download_classic_emoji)).positiveAction(this.fragment.getString(R.string.ok)).negativeAction(this.fragment.getString(R.string.cancel))).show(this.fragment.getActivity().getSupportFragmentManager(), null);
            } catch (Exception e) {
                FkLog.log("e: " + e.getLocalizedMessage());
            }
        } else if (twitter.isChecked() && !this.fragment.isTwitterEmojiReady()) {
            SimpleDialog.Builder builder = new SettingsFragment$25$3(this);
            try {
                DialogFragment.newInstance(builder.message(this.fragment.getString(R.string.confirm_download_twitter_emojis)).positiveAction(this.fragment.getString(R.string.ok)).negativeAction(this.fragment.getString(R.string.cancel))).show(this.fragment.getActivity().getSupportFragmentManager(), null);
            } catch (Exception e2) {
                FkLog.log("e: " + e2.getLocalizedMessage());
            }
        } else if (emojione.isChecked() && !this.fragment.isOneEmojiReady()) {
            SimpleDialog.Builder builder = new SettingsFragment$25$4(this);
            try {
                DialogFragment.newInstance(builder.message(this.fragment.getString(R.string.confirm_download_emojione_emojis)).positiveAction(this.fragment.getString(R.string.ok)).negativeAction(this.fragment.getString(R.string.cancel))).show(this.fragment.getActivity().getSupportFragmentManager(), null);
            } catch (Exception e22) {
                FkLog.log("e: " + e22.getLocalizedMessage());
            }
        } else if (!system_L.isChecked() || this.fragment.isSystemLEmojiReady()) {
            // The style is saved even if the activity is gone, but the helper re-init and the text
            // refresh are then skipped.
            SharedPreferenceManager.INSTANCE.setEmojiStyle(selectedIndex);
            if (this.fragment.getActivity() != null) {
                EmojiHelper.INSTANCE.init();
                this.fragment.getActivity().runOnUiThread(new SettingsFragment$25$6(this));
            }
        } else {
            SimpleDialog.Builder builder = new SettingsFragment$25$5(this);
            try {
                DialogFragment.newInstance(builder.message(this.fragment.getString(R.string.confirm_download_androidL_emojis)).positiveAction(this.fragment.getString(R.string.ok)).negativeAction(this.fragment.getString(R.string.cancel))).show(this.fragment.getActivity().getSupportFragmentManager(), null);
            } catch (Exception e222) {
                FkLog.log("e: " + e222.getLocalizedMessage());
            }
        }
    }
}
