/*
 * Drives the main screen of the containing activity: it binds the diamonds counter and app-wall
 * container, runs start-up checks and one-time dialogs, fills the navigation drawer, and reacts to
 * visibility and diamond events. bindViews has to run before setup and the update methods, since
 * they use the views it looks up. One-time dialogs are tracked through SharedPreferenceManager
 * flags, and an open counter gates the remote version check. Subclasses supply the promotional
 * link and the seed-user test, and may override the empty hooks.
 */
package com.prilanor.fancykey.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.fancykey.emoji.keyboard.korean.R;
import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.mobvista.msdk.out.MvWallHandler;
import com.parse.ConfigCallback;
import com.parse.ParseConfig;
import com.parse.ParseException;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.containing.dialog.EnableKeyboardDialog;
import com.prilanor.fancykey.containing.dialog.MainDialog;
import com.prilanor.fancykey.controller.LogEventManager;
import com.prilanor.fancykey.controller.ParseManager;
import com.prilanor.fancykey.controller.SharedPreferenceManager;
import com.prilanor.fancykey.controller.asset.AssetRepository;
import com.prilanor.fancykey.event.AppWallEvent;
import com.prilanor.fancykey.event.DiamondsChangedEvent;
import com.prilanor.fancykey.event.PageVisibilityEvent;
import com.prilanor.fancykey.util.AppLinkUtils;
import com.prilanor.fancykey.util.DeviceInfo;
import com.prilanor.fancykey.core.LanguageManager;
import com.prilanor.fancykey.util.ShareHelper;
import com.prilanor.fancykey.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class MainScreenController {
    /**
     * Every method dereferences this activity, so it has to be assigned before the first call.
     */
    protected ContainingActivity activity;

    private TextView diamondsText;
    private ViewGroup appWallContainer;
    private com.mikepenz.materialdrawer.model.SwitchDrawerItem saveTrafficItem;

    /**
     * Hides the counter when the page is invisible; a visible, clickable page swaps in a click
     * listener that only opens the all-free dialog, replacing the account request set up in setup.
     * A visible page that is not clickable changes nothing.
     */
    public void updateDiamondsState(PageVisibilityEvent event) {
        if (!event.isVisible()) {
            diamondsText.setVisibility(View.GONE);
        }else if(event.isClickable()){
            diamondsText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAllFreeDialog();
                }
            });
        }
    }

    /**
     * The dialog's button shares a text tagged "allFreeDialog" and then dismisses; a failure in
     * either step is only logged and leaves the dialog open.
     */
    final void showAllFreeDialog(){
        final MainDialog dialog = new MainDialog(activity);
        dialog.showTitleAndMessage();
        dialog.setTitleText("All free!!!");
        dialog.setMessageSpanned(Html.fromHtml("ALL the themes, fonts, sounds and effects are FREE now! Don't forget to tell your friends!"));
        dialog.setDownloadText(activity.getString(R.string.ok));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setDownloadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ShareHelper.shareText((Context) activity, "allFreeDialog");
                    dialog.dismiss();
                } catch (Exception e){
                    FkLog.log("e: " + e.getLocalizedMessage());
                }
            }
        });
        dialog.show();
    }

    /**
     * Shows the counter only when the page is visible and the credit count is positive, e.g. 12
     * credits shows "12" while 0 hides it. A failure while reading credits is printed and leaves
     * the visibility as it was.
     */
    public void updateDiamondCount(DiamondsChangedEvent event) {
        if (event.isVisible()) {
            try {
                if (AssetRepository.getCredits2(activity) > 0) {
                    diamondsText.setText(String.valueOf(AssetRepository.getCredits2(activity)));
                    diamondsText.setVisibility(View.VISIBLE);
                } else {
                    diamondsText.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            diamondsText.setVisibility(View.GONE);
        }
    }

    /**
     * Ignored while the app wall is disabled, in which case bindViews has already hidden the
     * container.
     */
    public void updateAppWallVisibility(AppWallEvent event) {
        if(ParseManager.INSTANCE.isAppwallEnable()) {
            if (event.isVisible()) {
                appWallContainer.setVisibility(View.VISIBLE);
            } else {
                appWallContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fetches the remote config in the background and, in the callback, shows an update dialog
     * when the installed version is below the required minimum.
     */
    private void requestRemoteConfig() {
        // Set up to get Remote Config parameters
        ParseConfig.getInBackground(new ConfigCallback() {
            @Override
            public void done(ParseConfig config, ParseException e) {
                if (e != null) {
                    FkLog.log("Failed to fetch. Using Cached Config.");
                    // On a fetch error the last cached config is used instead, so the version
                    // check still runs without a fresh fetch.
                    config = ParseConfig.getCurrentConfig();
                }

                int versionCode = DeviceInfo.getVersionCode(activity);
                int minRequiredVersionCode = config.getInt("minRequiredVersionNew_indic", 0);
                String message = config.getString("androidUpdateVersionMessage", "There is a new version available. You need to upgrade before proceeding.");

                // A missing key yields 0, which no version is below, and a non-positive version
                // code also skips the dialog. Version 40 with a minimum of 45 shows it, and its OK
                // button opens the rating page.
                if(versionCode > 0 && versionCode < minRequiredVersionCode){
                    MainDialog dialog = new MainDialog(activity);
                    dialog.showMessageOnly();
                    dialog.setMessageSpanned(Html.fromHtml(message));
                    dialog.setOkText(activity.getString(R.string.ok));
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setOkListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                AppLinkUtils.openRatePage(activity);
                            } catch (Exception e){
                                FkLog.log("e: " + e.getLocalizedMessage());
                            }
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    /**
     * Order matters: each check reads flags before later steps set them, so one launch runs at
     * most one of the seed and language steps, and the language step comes first, with the seed
     * step on a later launch. Both flags are set even when the dialog's own condition keeps it
     * hidden, so each step is tried once.
     */
    public void setup() {
        // Runs before addOpenCount, so with the stored count at 30, 60 and so on the version check
        // fires on that launch; it only starts once the seed-user step has happened.
        if (SharedPreferenceManager.INSTANCE.hasShowSeedUser() && SharedPreferenceManager.INSTANCE.getOpenCount() % 30 == 0)
            requestRemoteConfig();

        if(SharedPreferenceManager.INSTANCE.hasShowNotice() && !SharedPreferenceManager.INSTANCE.hasShowSeedUser()){
            showSeedUserDialog();
            SharedPreferenceManager.INSTANCE.setHasShowSeedUser(true);
        }

        if(SharedPreferenceManager.INSTANCE.hasUploadUserInfo() && !SharedPreferenceManager.INSTANCE.hasShowNotice()){
            showLanguageDialog();
            SharedPreferenceManager.INSTANCE.setHasShowNotice(true);
        }

        activity.runFirstTimeSetup();
        SharedPreferenceManager.INSTANCE.addOpenCount();
        activity.showRateDialogIfNeeded();

        activity.checkLanguageUpdate(false);

        // Re-armed on every setup, so the first tap on the counter after each launch requests
        // account access and later taps open the all-free dialog, except while the current
        // fragment is null or tagged DiamondsCenterFragment.
        SharedPreferenceManager.INSTANCE.setEnableSyncAccount(true);

        diamondsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SharedPreferenceManager.INSTANCE.isEnableSyncAccount()) {
                    AccountsPermission.requestAccounts(activity);
                    SharedPreferenceManager.INSTANCE.setEnableSyncAccount(false);
                }else if (activity.currentFragment != null && !TextUtils.equals("DiamondsCenterFragment", activity.currentFragment.getTag())) {
                    showAllFreeDialog();
                }
            }
        });

        // When this keyboard is not the default input method the enable dialog is shown and the
        // keyboard-selection broadcast is sent locally; the language check runs only once the
        // input method is already selected.
        if (!DeviceInfo.isDefaultInputMethodSelected(activity)) {
            activity.showDialog();
            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(EnableKeyboardDialog.SELECT_KEYBOARD_ACTION));
        } else {
            activity.checkLanguage();
        }

        // The wall handler takes colour resource ids and a custom entry view inflated without a
        // parent, then loads into appWallContainer.
        if(ParseManager.INSTANCE.isAppwallEnable()) {
            Map<String, Object> properties = MvWallHandler.getWallProperties("YOUR_MOBVISTA_UNIT_ID");
            properties.put("wall_status_color", R.color.theme_primary);
            properties.put("wall_navigation_color", R.color.theme_primary);
            properties.put("wall_title_background_color", R.color.theme_primary);

            MvWallHandler myWall = new MvWallHandler(properties, activity, appWallContainer);
            View defineView = activity.getLayoutInflater().inflate(R.layout.app_wall_entry, null);
            defineView.findViewById(R.id.entry_view).setTag("imageview");
            myWall.setHandlerCustomerLayout(defineView);
            myWall.load();
        }


    }

    /**
     * Selects drawer entry 0 without firing its click listener, makes the first of drawerItems the
     * active header profile, then shows the theme fragment directly.
     */
    public void openThemeFragment() {
        activity.drawer.setSelectionByIdentifier(0, false);
        activity.accountHeader.setActiveProfile(activity.drawerItems.get(0));
        activity.showFragment("ThemeFragment");
    }

    /**
     * Must run before setup and the update methods; the counter starts hidden until
     * updateDiamondCount finds credits, and the wall container is hidden outright when the app
     * wall is disabled.
     */
    public void bindViews() {
        diamondsText = (TextView) activity.findViewById(R.id.diamonds);
        diamondsText.setVisibility(View.GONE);
        appWallContainer = (ViewGroup) activity.findViewById(R.id.nat);
        if(!ParseManager.INSTANCE.isAppwallEnable()) appWallContainer.setVisibility(View.GONE);
    }

    /**
     * Does nothing for non-seed users; when shown it logs a "showDialog" event, and each tap on
     * its button logs "joinFromDialog".
     */
    private void showSeedUserDialog(){
        if (isSeedUser()) {
            MainDialog dialog = new MainDialog(activity);
            dialog.showMessageOnly();
            dialog.setMessageSpanned(Html.fromHtml("Hey Fanciers! Join our <b>FancyKey Family</b> on Facebook! Let's be Fancy together!<br/><br/>&nbsp;&nbsp;&nbsp;&nbsp;1.&nbsp;&nbsp;&nbsp;&nbsp;Any Advice Anytime.<br/><br/>&nbsp;&nbsp;&nbsp;&nbsp;2.&nbsp;&nbsp;&nbsp;&nbsp;Get Advanced Version.<br/><br/>&nbsp;&nbsp;&nbsp;&nbsp;3.&nbsp;&nbsp;&nbsp;&nbsp;Gifts for Advices&nbsp;&nbsp;&nbsp;&nbsp;"));
            dialog.setDownloadText(activity.getString(R.string.join_fancy_seed));
            dialog.setCanceledOnTouchOutside(true);
            dialog.setDownloadListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogEventManager.INSTANCE.seedUser("joinFromDialog");
                    // Without the Facebook app, or if opening its group page throws, the user gets
                    // a toast explaining how to find the group instead.
                    if (!ShareHelper.isFacebookInstalled(activity)){
                        ToastUtils.showToast(activity,"Just search for 'FancyKey Family' on Facebook and join us right now!");
                    }else {
                        try {
                            Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
                            String facebookUrl = "fb://group/1000000000000000";
                            facebookIntent.setData(Uri.parse(facebookUrl));
                            facebookIntent.setComponent(new ComponentName("com.facebook.katana", "com.facebook.katana.IntentUriHandler"));
                            activity.startActivity(facebookIntent);
                        } catch (Exception e){
                            ToastUtils.showToast(activity,"Just search for 'FancyKey Family' on Facebook and join us right now!");
                        }
                    }
                }
            });

            dialog.show();
            LogEventManager.INSTANCE.seedUser("showDialog");
        }
    }

    private void showLanguageDialog(){
        // Shown only to non-seed users whose current language label is not "English"; the button
        // opens getFlurryLink with a view intent, and a missing handler is only logged.
        if (!isSeedUser() && !LanguageManager.getInstance().getCurrentLanguage().getLabel().equals("English")) {
            final MainDialog dialog = new MainDialog(activity);
            dialog.showLoadingCentered();
            dialog.setMessageSpanned(Html.fromHtml("Hey Fanciers! <b>FancyKey</b> supports more languages! Let's enjoy it together!"));
            dialog.setPicUrl(activity.getString(R.string.host_pictures_cdn) + "AD/India2Global.jpg");

            dialog.setDownloadText(activity.getString(R.string.download));
            dialog.setCanceledOnTouchOutside(true);
            dialog.setDownloadListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getFlurryLink())));
                    } catch (Exception e) {
                        FkLog.log("MainActivity : can not find activity to handle open flurry link intent.");
                    }
                }
            });

            dialog.show();
        }
    }

    /**
     * Link opened by the language dialog's download button.
     */
    protected abstract String getFlurryLink();

    /**
     * Empty hooks for subclasses to extend; isKeyHandled likewise returns false for every key code
     * unless overridden.
     */
    public void onAfterCreate(){

    }
    public void onAppear(){

    }

    /**
     * Decides which of the seed-user and language dialogs may appear.
     */
    protected abstract boolean isSeedUser();

    public boolean isKeyHandled(int keyCode){
        return false;
    }

    /**
     * Preloads the wall only while it is enabled, the same condition setup checks before loading
     * it.
     */
    public void preloadAppWall(){

        if(ParseManager.INSTANCE.isAppwallEnable()) {
            MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();
            Map<String, Object> preloadMap = new HashMap<String, Object>();
            preloadMap.put("layout_type", 3);
            preloadMap.put("unit_id", "YOUR_MOBVISTA_UNIT_ID");
            sdk.preload(preloadMap);
        }
    }

    /**
     * The drawer order is fixed by index. The editor-choice item sits at 7, the index later passed
     * to drawer.removeItem, so keep the two in step if the order changes.
     */
    public void setupDrawer(){
        // The save-traffic switch starts from the stored preference and writes each toggle back,
        // which SaveTrafficWarner later reads; every toggle is also logged as a slide-menu event.
        saveTrafficItem = new com.mikepenz.materialdrawer.model.SwitchDrawerItem().withName(R.string.save_traffic).withIdentifier(10).withCheckable(true)
                .withChecked(SharedPreferenceManager.INSTANCE.getSaveTrafficModeOpen()).withOnCheckedChangeListener(new com.mikepenz.materialdrawer.model.interfaces.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(com.mikepenz.materialdrawer.model.interfaces.IDrawerItem drawerItem, CompoundButton buttonView, boolean isChecked) {
                        SharedPreferenceManager.INSTANCE.setSaveTrafficOpen(isChecked);
                        LogEventManager.INSTANCE.slideMenu("SaveTraffic");
                    }
                });

        activity.drawer.addItem(activity.themeItem,0);
        activity.drawer.addItem(activity.languageItem,1);
        activity.drawer.addItem(activity.buyDiamondsItem,2);
        activity.drawer.addItem(activity.faqItem,3);
        activity.drawer.addItem(activity.settingsItem,4);
        activity.drawer.addItem(saveTrafficItem,5);
        activity.drawer.addItem(new com.mikepenz.materialdrawer.model.DividerDrawerItem(),6);
        activity.drawer.addItem(activity.editorChoiceItem,7);
        activity.drawer.addItem(activity.rateItem,8);
        activity.drawer.addItem(activity.contactUsItem,9);

        if(!ParseManager.INSTANCE.isEditorChoice()) activity.drawer.removeItem(7);

    }
}
