/*
 * Base activity that sets up shared lifecycle work. On creation it builds an EnableKeyboardDialog,
 * attaches a SettingsFragment2 as lifecycle handler, registers a receiver for close-system-dialogs
 * broadcasts and registers on the default EventBus. Resume and pause are forwarded to analytics
 * and to the handler, and onDestroy undoes the setup. It also offers helpers to show that dialog,
 * open the diamonds center and show a permission rationale dialog.
 */
package com.prilanor.fancykey.view;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.event.SettingsChangedEvent;
import com.prilanor.fancykey.containing.dialog.EnableKeyboardDialog;
import com.prilanor.fancykey.controller.LogEventManager;
import com.prilanor.fancykey.controller.receiver.SystemDialogReceiver;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;
import com.umeng.analytics.MobclickAgent;
import de.greenrobot.event.EventBus;
import permissions.dispatcher.PermissionRequest;

public class CommonActivity extends AppCompatActivity {
    private EnableKeyboardDialog activityDialog;
    private SystemDialogReceiver closeDialogReceiver = new SystemDialogReceiver();
    /**
     * Created per activity instance and sent each lifecycle callback this class forwards.
     */
    private ActivityCallback lifecycleHandler = new SettingsFragment2();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityDialog = new EnableKeyboardDialog(this);
        lifecycleHandler.onAttach(this);
        // Paired with unregisterReceiver in onDestroy, so each instance registers exactly once.
        registerReceiver(closeDialogReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        // Subclasses override isEventBusSticky to choose the other EventBus call; the call in
        // onDestroy runs either way.
        if (isEventBusSticky()) {
            EventBus.getDefault().registerSticky(this);
        } else {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Static flag on the receiver class, set again every time any CommonActivity resumes.
        SystemDialogReceiver.notificationPending = true;
        MobclickAgent.onResume(this);
        lifecycleHandler.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        lifecycleHandler.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The handler gets the first chance; the default handling runs only when it returns false.
        if (!lifecycleHandler.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed and cleared, so a later showDialog call does nothing.
        if (activityDialog != null) {
            activityDialog.dismiss();
            activityDialog = null;
        }
        lifecycleHandler.onDestroy();
        unregisterReceiver(closeDialogReceiver);
        EventBus.getDefault().unregister(this);
    }

    public void showDialog() {
        if (activityDialog != null) {
            activityDialog.show();
        }
    }

    public void openDiamondsCenter() {
        startActivity(new Intent(this, DiamondsCenterActivity.class));
        overridePendingTransition(R.anim.slide_from_left_to_right_enter, R.anim.slide_from_left_to_right_leave);
        LogEventManager.INSTANCE.taskCenter("Enter");
    }

    /**
     * The default false selects the plain register call in onCreate.
     */
    protected boolean isEventBusSticky() {
        return false;
    }

    public void showPermissionRationale(@StringRes int messageResId, final PermissionRequest request) {
        // The builder is given this activity and the request; its message and button labels are
        // set below.
        SimpleDialog.Builder builder = new ActivityPermissionDialogListener(this, request);

        Resources res = getResources();

        builder.message(res.getString(messageResId))
                .positiveAction(res.getString(R.string.button_allow))
                .negativeAction(res.getString(R.string.button_deny));


        DialogFragment fragment = DialogFragment.newInstance(builder);
        // Showing the fragment can throw; the exception is only logged, and then no rationale
        // dialog appears.
        try {
            fragment.show(getSupportFragmentManager(), null);
        } catch (Exception e) {
            FkLog.log(e.getLocalizedMessage());
        }
    }

    /**
     * Empty handler that gives the EventBus registration an onEvent method; subclasses may
     * override it.
     */
    public void onEvent(SettingsChangedEvent event) {

    }
}
