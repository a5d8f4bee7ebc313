/*
 * Shared base for the app's fragments. Each instance is registered on the default EventBus from
 * onCreate to onDestroy, and Umeng page timing is reported under the class's simple name. It also
 * offers dialogs for permission rationale, network-traffic warnings and share-to-unlock. The share
 * dialog is built once per fragment and then reused; its button leads back to shareToUnlock, which
 * shares a fresh code and uploads the invite. Subclasses change behaviour through
 * isEventBusSticky, prepareShare, onBack and onEvent.
 */
package com.prilanor.fancykey.view;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.FancyApplication;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.containing.dialog.MainDialog;
import com.prilanor.fancykey.controller.AccountManager;
import com.prilanor.fancykey.controller.InviteUploader;
import com.prilanor.fancykey.controller.LogEventManager;
import com.prilanor.fancykey.controller.ParseManager;
import com.prilanor.fancykey.controller.SharedPreferenceManager;
import com.prilanor.fancykey.event.SettingsChangedEvent;
import com.prilanor.fancykey.event.ShowPagerEvent;
import com.prilanor.fancykey.util.RandomCodes;
import com.prilanor.fancykey.util.ShareHelper;
import com.prilanor.robot.font.RobotoTextView;
import com.rey.material.app.SimpleDialog;
import com.umeng.analytics.MobclickAgent;
import de.greenrobot.event.EventBus;
import permissions.dispatcher.PermissionRequest;

import java.util.Map;

public class BaseFragment extends Fragment {

    public static final String TAG = "BaseFragment";

    /**
     * Built lazily by createShareDialog and kept for the fragment's lifetime. It stays null until
     * showShareDialog is first called while an activity is attached.
     */
    private MainDialog shareDialog;

    /**
     * Read from preferences once, when the instance is constructed, so an existing fragment does
     * not see later preference changes.
     */
    public boolean isLowDevice = SharedPreferenceManager.INSTANCE.getIsLowDevice();

    /**
     * Delegate behind showSaveNetWorkTrafficDialog, so the warning can change without touching
     * callers.
     */
    private NetworkTrafficDialogHandler networkTrafficDialogHandler = new NetworkTrafficDialogImpl();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses override isEventBusSticky to choose which of the two EventBus calls runs at
        // creation.
        if (isEventBusSticky()) {
            EventBus.getDefault().registerSticky(this);
        } else {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because the post is sticky, a subscriber that registers later still receives the latest
        // ShowPagerEvent.
        if (getActivity() != null && (getActivity() instanceof MultiPartsActivity)) {
            EventBus.getDefault().postSticky(new ShowPagerEvent());
        }
        // Starts Umeng page timing under the class's simple name; onPause ends it under the same
        // name.
        if (isVisible() || !isHidden()) {
            MobclickAgent.onPageStart(getClass().getSimpleName());
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // One unregister covers both the sticky and the plain registration made in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * This empty default gives every subclass at least one onEvent method, which greenrobot
     * EventBus 2 requires of a registered subscriber. Subclasses override it to react to settings
     * changes.
     */
    public void onEvent(SettingsChangedEvent settingsChangedEvent) {

    }

    public boolean onBack() {
        return false;
    }

    /**
     * Assumes the host activity is a CommonActivity because the cast is unchecked; nothing happens
     * when the fragment is detached.
     */
    public void openIapDialog() {
        if (getActivity() != null) {
            ((CommonActivity) getActivity()).openDiamondsCenter();
        }
    }

    /**
     * Read once in onCreate. Returning true makes registration deliver any matching sticky events
     * that were already posted.
     */
    protected boolean isEventBusSticky() {
        return false;
    }

    public void showSaveNetWorkTrafficDialog(DialogCallback dialogCall) {
        networkTrafficDialogHandler.showTrafficWarning(this, dialogCall);
    }

    /**
     * The map lives on the application object, so every fragment shares it; ThemeBaseFragment keys
     * it by theme name. An attached activity is required.
     */
    public Map<String, net.tsz.afinal.http.HttpHandler> getDownloadingThemeMap() {
        return ((FancyApplication) getActivity().getApplicationContext()).getDownloadingThemeMap();
    }

    public void showRationaleDialog(@StringRes int messageResId, final PermissionRequest request) {
        // FragmentPermissionDialogListener serves as the builder and holds this fragment and the
        // pending permission request.
        SimpleDialog.Builder builder = new FragmentPermissionDialogListener(this, request);

        Resources resources = getResources();
        builder.message(resources.getString(messageResId))
                .positiveAction(resources.getString(R.string.button_allow))
                .negativeAction(resources.getString(R.string.button_deny));

        com.rey.material.app.DialogFragment fragment = com.rey.material.app.DialogFragment.newInstance(builder);
        // Errors from show, such as an IllegalStateException after the activity saved its state,
        // are logged instead of thrown.
        try {
            fragment.show(getActivity().getSupportFragmentManager(), null);
        } catch (Exception e) {
            FkLog.log(e.getLocalizedMessage());
        }
    }

    public void showShareDialog(final String displayName) {
        // A dialog that is already on screen is dismissed here and shown again below.
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }

        // The first call builds the dialog with a ShareRetryListener. Later calls keep that dialog
        // and only swap in a ShareClickListener for the new display name. Both listeners call
        // shareToUnlock.
        if (shareDialog == null) {
            createShareDialog(displayName);
        } else {
            shareDialog.setShareListener(new ShareClickListener(this, displayName));
        }
        // Still null if createShareDialog found no activity. The typefaces are reapplied after
        // every show.
        if (shareDialog != null) {
            shareDialog.show();
            shareDialog.getTitleView().setTypeface(RobotoTextView.mediumTypeface);
            shareDialog.getMessageView().setTypeface(RobotoTextView.regularTypeface);
        }
    }

    /**
     * Package-private so that both share listeners can call it. The click event, prepareShare and
     * the dismiss run even when displayName is empty or the fragment is detached. The share, the
     * invite upload and the stored code happen only when a name is given and the fragment is
     * added.
     */
    void shareToUnlock(String displayName) {
        LogEventManager.INSTANCE.shareToUnlock("ClickShareButton");
        prepareShare();
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }

        if (!TextUtils.isEmpty(displayName) && isAdded()) {
            // A new code is requested with length 8 for each share. It goes into the shared text,
            // into the invite upload with the current account, and into a preference stored as
            // true under the code itself.
            String shareCode = RandomCodes.randomString(8);
            ShareHelper.shareHotText(getActivity(), "http://invite.example", shareCode);
            InviteUploader.upload(displayName, shareCode, AccountManager.INSTANCE.getAccount());
            SharedPreferenceManager.INSTANCE.putBooleanValue(shareCode, true);
        }
    }

    private void createShareDialog(final String displayName) {
        if (getActivity() != null) {
            shareDialog = new MainDialog(getActivity());
            shareDialog.showLoadingCentered();
            shareDialog.setPicUrl("asset:///ShareKitShare.png");
            shareDialog.setMessageSpanned(Html.fromHtml(getString(R.string.share_to_unlock_description)));
            shareDialog.setShareText(getString(R.string.label_share));
            shareDialog.setShareListener(new ShareRetryListener(this, displayName));
            // The video entry is added only when ParseManager returns a non-empty hot share video
            // URL; VideoClickListener then opens that URL.
            String hotShareVideoUrl = ParseManager.INSTANCE.getHotShareVideoUrl();
            if (!TextUtils.isEmpty(hotShareVideoUrl)) {
                shareDialog.setVideoUrl("play video");
                shareDialog.setVideoListener(new VideoClickListener(this, hotShareVideoUrl));
            }
        }
    }

    /**
     * Hook that runs at the start of every shareToUnlock, before the dialog is dismissed; it is
     * empty by default.
     */
    protected void prepareShare() {
    }

}
