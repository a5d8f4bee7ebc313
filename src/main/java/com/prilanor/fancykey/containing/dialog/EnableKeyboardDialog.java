/*
 * Walks the user through two steps: enabling this app's keyboard in the system input settings,
 * then choosing it as the current input method. Tapping the first button opens the settings screen
 * and starts a timer that polls every 500 ms; once the keyboard shows up as enabled, the poll task
 * launches the containing activity. A local broadcast receiver, registered in show and
 * unregistered in dismiss, calls refreshKeyboardState. That method reads the system settings,
 * redraws both rows for the step reached, taps the next button in code, and dismisses the dialog
 * once the keyboard is the default.
 */
package com.prilanor.fancykey.containing.dialog;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.event.DismissedEvent;
import com.prilanor.fancykey.controller.LogEventManager;
import com.prilanor.fancykey.controller.SharedPreferenceManager;
import com.rey.material.app.SimpleDialog;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

//1.enable  --> 2.select
public class EnableKeyboardDialog extends SimpleDialog implements View.OnClickListener {

    /**
     * The comparison of two different literals is always false, so the action is the _INDIC
     * string. The poll task also uses it as an intent extra key.
     */
    public static final String SELECT_KEYBOARD_ACTION = "korean".equals("english") ? "SELECT_KEYBOARD_ACTION" : "SELECT_KEYBOARD_ACTION_INDIC";
    /**
     * Package-private so the poll task can cancel it and set it to null once the keyboard is
     * enabled; after that, this timer is no longer used.
     */
    Timer pollTimer;
    TimerTask pollTask;
    RelativeLayout firstButton;
    RelativeLayout secondButton;
    private BroadcastReceiver imeReceiver;
    private TextView firstTitle;
    private TextView secondTitle;
    private TextView firstButtonIcon;
    private TextView secondButtonIcon;

    public EnableKeyboardDialog(Context context) {
        super(context);
        pollTimer = new Timer();
        pollTask = new PollImeTask(this);
        // The receiver instance is kept so that dismiss unregisters the same object that show
        // registered.
        imeReceiver = new ImeChangeReceiver(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.enable_keyboard_dialog, null);
        setContentView(view);
        firstTitle = (TextView) view.findViewById(R.id.first_tv);
        secondTitle = (TextView) view.findViewById(R.id.second_tv);
        firstButtonIcon = (TextView) view.findViewById(R.id.first_btn_icon);
        secondButtonIcon = (TextView) view.findViewById(R.id.second_btn_icon);
        firstButton = (RelativeLayout) view.findViewById(R.id.first_btn);
        secondButton = (RelativeLayout) view.findViewById(R.id.second_btn);

        firstButton.setOnClickListener(this);
        secondButton.setOnClickListener(this);
        LogEventManager.INSTANCE.enableFancyKey("dialog_step0");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.first_btn:
                LogEventManager.INSTANCE.enableFancyKey("dialog_step1");
                openInputSettings();
                break;
            case R.id.second_btn:
                LogEventManager.INSTANCE.enableFancyKey("dialog_step2");
                try {
                    InputMethodManager imManager = (InputMethodManager) getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Opens the system picker for choosing the current input method. If the
                    // service call throws, a toast tells the user to switch by hand.
                    imManager.showInputMethodPicker();
                } catch (Exception e) {
                    Toast.makeText(getContext(), getContext().getString(R.string.manually_setting_tip), Toast.LENGTH_LONG).show();
                    FkLog.log("e: " + e.getLocalizedMessage());
                }
                break;
        }
    }

    private void openInputSettings() {
        try {
            Intent intent = new Intent();
            // Tries the generic input method settings screen first. If that fails, it falls back
            // to the language settings component, and if that fails too, it shows the manual tip.
            intent.setAction("android.settings.INPUT_METHOD_SETTINGS");
            getContext().startActivity(intent);
        } catch (Exception e) {
            try {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setAction(Intent.ACTION_MAIN);
                ComponentName ccn = new ComponentName("com.android.settings", "com.android.settings.LanguageSettings");
                intent.setComponent(ccn);
                getContext().startActivity(intent);
            } catch (Exception e2) {
                Toast.makeText(getContext(), getContext().getString(R.string.manually_setting_tip), Toast.LENGTH_LONG).show();
                FkLog.log("e: " + e2.getLocalizedMessage());
            }
            // The first failure is logged only after the fallback attempt has finished.
            FkLog.log("e: " + e.getLocalizedMessage());
        }
        //poll to select
        try {
            if (pollTimer != null && pollTask != null) {
                // Polling starts whether or not a settings screen opened: the first run comes
                // after 500 ms, then one every 500 ms on the timer's own thread. A cancelled
                // timer, or this task scheduled a second time, makes schedule throw, and the
                // exception is logged here.
                pollTimer.schedule(pollTask, 500L, 500L);
            }
        } catch (Exception e) {
            FkLog.log(e.getLocalizedMessage());
        }
    }

    /**
     * Step 0 means the keyboard is not enabled, step 1 means enabled but not chosen, and step 2
     * means chosen. Each case sets the enabled and selected state of both rows, marks finished
     * rows with a check mark, and then either taps the next button in code or dismisses. Other
     * values do nothing.
     */
    private void updateStep(int step) {
        switch (step) {
            case 0:
                firstButton.setEnabled(true);
                firstTitle.setEnabled(true);
                firstButtonIcon.setEnabled(true);
                firstTitle.setSelected(false);
                firstButtonIcon.setSelected(false);
                firstButtonIcon.setText(">");
                secondButton.setEnabled(false);
                secondTitle.setEnabled(false);
                secondButtonIcon.setEnabled(false);
                secondTitle.setSelected(false);
                secondButtonIcon.setSelected(false);
                secondButtonIcon.setText(">");
                // The tap is posted rather than made directly, so it runs on a later pass of the
                // looper, after this refresh has returned.
                new Handler().post(new ClickFirstButtonRunnable(this));
                break;
            case 1:
                SharedPreferenceManager.INSTANCE.setSelectKeyboard(true);
                firstButton.setEnabled(false);
                firstTitle.setEnabled(false);
                firstButtonIcon.setEnabled(false);
                firstTitle.setSelected(true);
                firstButtonIcon.setSelected(true);
                firstButtonIcon.setText("\u221a");
                firstButtonIcon.setEnabled(true);
                secondButton.setEnabled(true);
                secondTitle.setEnabled(true);
                secondButtonIcon.setEnabled(true);
                secondTitle.setSelected(false);
                secondButtonIcon.setSelected(false);
                secondButtonIcon.setText(">");
                new Handler().post(new ClickSecondButtonRunnable(this));
                break;
            case 2:
                SharedPreferenceManager.INSTANCE.setEnableKeyboard(true);
                firstButton.setEnabled(false);
                firstTitle.setEnabled(false);
                firstButtonIcon.setEnabled(false);
                firstTitle.setSelected(true);
                firstButtonIcon.setSelected(true);
                firstButtonIcon.setText("\u221a");
                firstButtonIcon.setEnabled(true);
                secondButton.setEnabled(false);
                secondTitle.setEnabled(false);
                secondButtonIcon.setEnabled(false);
                secondTitle.setSelected(true);
                secondButtonIcon.setSelected(true);
                secondButtonIcon.setText("\u221a");
                secondButtonIcon.setEnabled(true);
                LogEventManager.INSTANCE.enableFancyKey("dialog_over");
                dismiss();
                break;
        }
    }

    final boolean refreshKeyboardState() {
        // The setting holds the current input method as package/class. For example, a.b/.Ime is
        // cut at the slash to a.b so it can be compared with this app's package. The value may be
        // null.
        String currentInput = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        if (currentInput != null) {
            int index = currentInput.indexOf("/");
            if (index != -1) {
                currentInput = currentInput.substring(0, index);
            }
        }
        boolean pkg = false;
        boolean input = false;
        InputMethodManager imManager = (InputMethodManager) getContext().getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> inputs = imManager.getEnabledInputMethodList();
        // input becomes true when any enabled input method belongs to this app's package.
        for (InputMethodInfo imeInfo : inputs) {
            String v = imeInfo.getPackageName();
            if (v.equals(getContext().getPackageName())) {
                input = true;
                break;
            }
        }
        // Being the default wins over merely being enabled: default gives step 2, enabled gives
        // step 1, and otherwise the step is 0.
        if (!TextUtils.isEmpty(currentInput) && currentInput.equals(getContext().getPackageName())) {
            updateStep(2);
            pkg = true;
            // updateStep(2) has already dismissed the dialog. This extra posted dismiss is guarded
            // by isShowing, so it does nothing if the dialog is gone.
            new Handler().post(new DismissIfShowingRunnable(this));
        } else if (input) {
            updateStep(1);
        } else {
            updateStep(0);
        }
        // True only when this app's keyboard is the current default.
        return pkg;
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
        // Setting a dismiss listener also cancels and drops the poll timer. openInputSettings then
        // skips scheduling because of its null check.
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
    }

    @Override
    public void show() {
        try {
            // Registration happens only on the change from hidden to showing, so repeated show
            // calls do not register the receiver twice.
            if (!this.isShowing()) {
                super.show();
                final IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(SELECT_KEYBOARD_ACTION);
                intentFilter.setPriority(Integer.MAX_VALUE);
                LocalBroadcastManager.getInstance(getContext()).registerReceiver(imeReceiver, intentFilter);
            }
        } catch (Exception e) {
            FkLog.log(e.getLocalizedMessage());
        }
    }

    @Override
    public void dismiss() {
        try {
            // Guarded the same way, so the receiver is unregistered and the event is posted once
            // per showing.
            if (this.isShowing()) {
                super.dismiss();
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(imeReceiver);
                de.greenrobot.event.EventBus.getDefault().post(new DismissedEvent());
            }
        } catch (Exception e) {
            FkLog.log(e.getLocalizedMessage());
        }
    }
}
