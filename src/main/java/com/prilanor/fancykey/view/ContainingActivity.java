/*
 * Hosts the settings screen: a navigation drawer whose items swap fragments inside one container,
 * with prompts for rating, switching language and updating language, and a countdown banner.
 * onCreate builds the views, the account header and the drawer, then posts refreshData and
 * startHelper. refreshData fetches account assets from Parse into the local database and may start
 * the 24-hour timer. Drawer clicks, intent extras, EventBus events and dialog buttons all lead
 * into showFragment, which records the visible fragment in currentFragment. rateUnlockTime ties
 * the rate dialog to onResume, which grants the reward when the user returns more than three
 * seconds after tapping rate.
 */
package com.prilanor.fancykey.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fancykey.emoji.keyboard.korean.R;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.pinssible_typeface.FancyKeyFont;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.prilanor.fancykey.AppConstants;
import com.prilanor.fancykey.FancyApplication;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.core.LanguageManager;
import com.prilanor.fancykey.event.AccountEvent;
import com.prilanor.fancykey.event.AppWallEvent;
import com.prilanor.fancykey.event.CoverDismissEvent;
import com.prilanor.fancykey.event.DeepLinkEvent;
import com.prilanor.fancykey.event.DiamondsChangedEvent;
import com.prilanor.fancykey.event.DismissedEvent;
import com.prilanor.fancykey.event.FragmentSwitchEvent;
import com.prilanor.fancykey.event.PageVisibilityEvent;
import com.prilanor.fancykey.event.ResumeEvent;
import com.prilanor.fancykey.event.ShowThemeEvent;
import com.prilanor.fancykey.event.TitleChangeEvent;
import com.prilanor.fancykey.containing.faq.FaqFragment;
import com.prilanor.fancykey.containing.chooser.ThemeFragment;
import com.prilanor.fancykey.containing.dialog.EnableKeyboardDialog;
import com.prilanor.fancykey.containing.dialog.RatingDialogFragment;
import com.prilanor.fancykey.containing.language.LanguageFragment;
import com.prilanor.fancykey.containing.taskcenter.TaskCenterFragment;
import com.prilanor.fancykey.controller.AccountManager;
import com.prilanor.fancykey.controller.DBManager;
import com.prilanor.fancykey.controller.LogEventManager;
import com.prilanor.fancykey.controller.ParseCallback;
import com.prilanor.fancykey.controller.ParseManager;
import com.prilanor.fancykey.controller.SharedPreferenceManager;
import com.prilanor.fancykey.controller.asset.AssetRepository;
import com.prilanor.fancykey.model.Language;
import com.prilanor.fancykey.model.LanguageDataConfigBean;
import com.prilanor.fancykey.model.LanguageVersionBean;
import com.prilanor.fancykey.event.TimerStopEvent;
import com.prilanor.fancykey.model.ParseAsset;
import com.prilanor.fancykey.model.ParseOrder;
import com.prilanor.fancykey.util.AppLinkUtils;
import com.prilanor.fancykey.util.FileUtils;
import com.prilanor.fancykey.util.LuckyChestUtils;
import com.prilanor.fancykey.util.ToastUtils;
import com.prilanor.robot.font.RobotoTextView;
import com.rey.material.app.Dialog;
import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;

import de.greenrobot.event.EventBus;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import bolts.Continuation;
import bolts.Task;

import permissions.dispatcher.PermissionRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Containing activity for settings.
 */
public class ContainingActivity extends CommonActivity {

    /**
     * Holds the countdown banner. It is hidden when the countdown ends, when no time is left, when
     * the user already owns themes, or on a TimerStopEvent.
     */
    RelativeLayout timerLayout;

    private RobotoTextView timerInfoText;

    /**
     * Receives the "HH : MM : SS" text that the countdown's onTick builds.
     */
    RobotoTextView timerText;

    // The fragment working on now
    protected Fragment currentFragment;

    /**
     * Drawer identifiers used across this class: 0 theme, 1 language, 2 diamonds, 3 settings, 5
     * rate, 6 FAQ, 7 contact, 8 editor choice. The click listeners and handleFragmentIntent branch
     * on these same numbers.
     */
    protected com.mikepenz.materialdrawer.model.PrimaryDrawerItem themeItem;

    protected com.mikepenz.materialdrawer.model.PrimaryDrawerItem languageItem;

    protected com.mikepenz.materialdrawer.model.PrimaryDrawerItem faqItem;

    protected com.mikepenz.materialdrawer.model.PrimaryDrawerItem settingsItem;

    protected com.mikepenz.materialdrawer.model.PrimaryDrawerItem contactUsItem;

    protected com.mikepenz.materialdrawer.model.PrimaryDrawerItem editorChoiceItem;

    /**
     * Created only by setupFullDrawer, so it stays null when the alternate drawer is built.
     */
    protected com.mikepenz.materialdrawer.model.PrimaryDrawerItem buyDiamondsItem;

    /**
     * Created only by setupFullDrawer, so it stays null when the alternate drawer is built.
     */
    protected com.mikepenz.materialdrawer.model.PrimaryDrawerItem rateItem;

    /**
     * Built at most once. It is never reset to null here, so checkLanguage can show the language
     * prompt only once per activity instance, even after onPause dismisses it.
     */
    private DialogFragment languageDialog;

    /**
     * Must be built before either drawer, because both drawers pass it to withAccountHeader.
     * onSaveInstanceState also stores its state.
     */
    protected com.mikepenz.materialdrawer.accountswitcher.AccountHeader.Result accountHeader;

    /**
     * Uses the same build-once guard as languageDialog: showLanguageUpdateDialog creates it only
     * while the field is null.
     */
    private DialogFragment updateLanguageDialog = null;

    /**
     * Profiles for the account header. addHeaderItem fills this list before setupAccountHeader
     * copies it into an array.
     */
    protected List<com.mikepenz.materialdrawer.model.interfaces.IProfile> drawerItems = new ArrayList<>();
    /**
     * Assigned by createDrawerListener. That method must run before the full drawer is built, or
     * the drawer would receive a null listener.
     */
    private Drawer.OnDrawerItemClickListener drawerListener;

    protected Drawer.Result drawer;

    /**
     * At most one countdown runs at a time. cancelTimer stops it and clears this field, and
     * startGiveThemeTimer replaces it.
     */
    private CountDownTimer countDownTimer;

    /**
     * Created in the constructor, so the object exists before onCreate. Its views are bound later,
     * in setupViews, and several lifecycle steps call into it.
     */
    KoreanAdBanner containingHelper;

    /**
     * Millisecond timestamp of the last tap on the rate dialog's positive button. Zero means no
     * reward is pending. onResume resets it to 0 once the reward is granted.
     */
    long rateUnlockTime;

    /**
     * Passes the activity itself to the helper. Only the reference exists at this point; the
     * layout is not inflated until onCreate.
     */
    public ContainingActivity() {
        super();
        containingHelper = new KoreanAdBanner(this);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView has to come before setupViews, whose findViewById calls would otherwise
        // return null. containingHelper.onAfterCreate runs only after the drawer and views exist.
        setContentView(R.layout.activity_containing);

        setupViews(savedInstanceState);
        containingHelper.onAfterCreate();

        // refresh data
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // The Handler posts this work to the main looper, so the asset fetch and the
                // helper setup run after onCreate has returned. refreshData runs before
                // startHelper.
                refreshData();
                startHelper();
            }
        });
    }


    //////////////////////////////////////////////////////////////////////////////////////
    //
    // region Life Cycle

    private void setupViews(Bundle savedInstanceState) {
        // These lookups depend on the layout set in onCreate. timerLayout and timerText are later
        // changed by the countdown and by event handlers.
        timerLayout = (RelativeLayout) findViewById(R.id.linear_timer);
        timerInfoText = (RobotoTextView) findViewById(R.id.tv_timer_info);
        timerText = (RobotoTextView) findViewById(R.id.tv_timer_time);

        Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar);
        // Installing the toolbar as the support action bar is what lets onEvent(TitleChangeEvent)
        // change the title through getSupportActionBar.
        setSupportActionBar(toolBar);
        // The order matters: the header profile must be in drawerItems before the account header
        // copies the list, and the account header must exist before the drawer is built.
        addHeaderItem();
        setupAccountHeader(savedInstanceState);
        // Devices whose Build.BRAND equals the tested literal get the reduced drawer. That drawer
        // has no diamonds, rate or editor-choice items, and it skips containingHelper.setupDrawer.
        if (!Build.BRAND.equals("Amazon")) {
            setupFullDrawer(savedInstanceState);
        } else {
            setupAmazonDrawer(savedInstanceState);
        }

        // The helper binds its views and preloads the app wall only after the drawer has been
        // built.
        containingHelper.bindViews();
        containingHelper.preloadAppWall();
    }

    /**
     * Starts the asynchronous asset fetch, then fetches chest contents with a null callback, so
     * nothing here waits for that result.
     */
    final void refreshData() {
        refreshAssets();
        LuckyChestUtils.fetchChestContents(null);
    }

    /**
     * Runs from the posted Runnable right after refreshData, so the asset request has already been
     * issued when the helper is set up.
     */
    final void startHelper() {
        containingHelper.setup();
    }

    /**
     * Runs InitOfficialResourcesTask only while the first-time flag in SharedPreferenceManager is
     * unset. Setting that flag happens outside this class.
     */
    protected void runFirstTimeSetup() {
        if (!SharedPreferenceManager.INSTANCE.hasExecutedFirstTime()) {
            new InitOfficialResourcesTask(this).execute(); // Execute first time setup
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Posts AppWallEvent(false) on every resume, which closes the app wall. This comes before
        // handleFragmentIntent, so an openAppWall extra can post true afterwards and the wall ends
        // up shown.
        containingHelper.onAppear();

        EventBus.getDefault().post(new AppWallEvent(false));

        // Reads and then resets the navigation extras of the current intent, so returning to the
        // activity later does not repeat the same navigation.
        handleFragmentIntent(getIntent());

        // Grants the reward only if the limit is still locked, a rate tap is pending, and more
        // than 3000 ms have passed since the tap. For a tap at time t, a resume at t+2500 grants
        // nothing and keeps rateUnlockTime; a later resume at t+5000 grants the reward.
        if (!SharedPreferenceManager.INSTANCE.isUnLockCustomizeThemesCountLimit() && rateUnlockTime > 0
                && (System.currentTimeMillis() - rateUnlockTime > 3000)) {
            // rateUnlockTime is cleared and the unlock flag set before grantRateReward runs.
            // Either one alone stops a later resume from granting the reward a second time.
            rateUnlockTime = 0;

            SharedPreferenceManager.INSTANCE.setUnlockCustomizeThemesCountLimit(true);
            grantRateReward();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Dismisses the language prompt only while it is visible. The field keeps its value, so
        // the prompt is not rebuilt afterwards.
        if (null != languageDialog && languageDialog.isVisible()) {
            languageDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so its callbacks stop changing the views of a destroyed activity.
        cancelTimer();
        // Clear reference in application
        ((FancyApplication) getApplication()).setActivityListener(null);
        // The helper is told last, after the application listener has been cleared.
        containingHelper.onDestroy();
    }
    // endregion End of life cycle.

    private void addHeaderItem() {
        // Adds one profile with an empty name and email and the launcher icon. That profile is the
        // only content of the header.
        drawerItems.add(new com.mikepenz.materialdrawer.model.ProfileDrawerItem()
                .withName("")
                .withEmail("")
                .withIcon(ContextCompat.getDrawable(this, R.mipmap.ic_launcher)));
    }

    private void setupAccountHeader(Bundle savedInstanceState) {
        // Copies the list into an array, because addProfiles is given an array of IProfile.
        int size = drawerItems.size();
        com.mikepenz.materialdrawer.model.interfaces.IProfile[] array = new com.mikepenz.materialdrawer.model.interfaces.IProfile[size];
        for (int i = 0; i < size; i++) {
            array[i] = drawerItems.get(i);
        }


        // With the selection list turned off for a single profile and profile images not
        // clickable, the header cannot change profiles. Passing the saved state restores the
        // header after recreation.
        accountHeader = new com.mikepenz.materialdrawer.accountswitcher.AccountHeader()
                .withSelectionListEnabledForSingleProfile(false)
                .withProfileImagesClickable(false)
                .withActivity(this)
                .withHeaderBackground(R.drawable.ca_menu_bg)
                .addProfiles(array)
                .withSavedInstance(savedInstanceState)
                .build();

    }

    private void setupFullDrawer(Bundle savedInstanceState) {

        // create the drawer item
        themeItem = new com.mikepenz.materialdrawer.model.PrimaryDrawerItem().withName(getString(R.string.theme_setting))
                .withIcon(FancyKeyFont.Icon.menu_themes).withIdentifier(0).withCheckable(false).withTag((Object) "ThemeFragment");

        // Each item's tag matches the tag that findFragment recognises. The identifiers must stay
        // in line with createDrawerListener and handleFragmentIntent.
        languageItem = new com.mikepenz.materialdrawer.model.PrimaryDrawerItem().withName(getString(R.string.language_setting))
                .withIcon(FancyKeyFont.Icon.menu_language)
                .withIdentifier(1).withCheckable(false).withTag((Object) "LanguageFragment");

        buyDiamondsItem = new com.mikepenz.materialdrawer.model.PrimaryDrawerItem().withName(getString(R.string.buy_diamonds))
                .withIcon(FancyKeyFont.Icon.menu_diamonds)
                .withIdentifier(2).withCheckable(false).withTag((Object) "DiamondsCenterFragment");

        faqItem = new com.mikepenz.materialdrawer.model.PrimaryDrawerItem().withName(getString(R.string.faq))
                .withIcon(FancyKeyFont.Icon.menu_faq)
                .withIdentifier(6).withCheckable(false)
                .withTag((Object) "FaqFragment");

        settingsItem = new com.mikepenz.materialdrawer.model.PrimaryDrawerItem().withName(getString(R.string.other_setting))
                .withIcon(FancyKeyFont.Icon.menu_settings)
                .withIdentifier(3).withCheckable(false).withTag((Object) "SettingsFragment");

        // The badge is the filled-circle character while the preference says to show it. Clicking
        // the item clears both the badge and the preference.
        editorChoiceItem = new com.mikepenz.materialdrawer.model.PrimaryDrawerItem().withName(getString(R.string.editor)).withIdentifier(8)
                .withCheckable(false).withBadge(SharedPreferenceManager.INSTANCE.isShowEditorChoiceRed() ? "\u25CF" : null);
        rateItem = new com.mikepenz.materialdrawer.model.PrimaryDrawerItem().withName(getString(R.string.rate5stars)).withIdentifier(5).withCheckable(false);
        contactUsItem = new com.mikepenz.materialdrawer.model.PrimaryDrawerItem().withName(getString(R.string.contact_us)).withIdentifier(7).withCheckable(false);
        // Must run before the Drawer builder below reads drawerListener.
        createDrawerListener();

        // Passing savedInstanceState lets the drawer restore its selection. onSaveInstanceState
        // writes that state.
        drawer = new Drawer()
                .withActivity(this)
                .withToolbar((Toolbar) findViewById(R.id.toolbar))
                .withAccountHeader(accountHeader)
                .withOnDrawerItemClickListener(drawerListener)
                .withSavedInstance(savedInstanceState)
                .build();

        // Called only after drawer has been assigned, so the helper can reach the built drawer.
        containingHelper.setupDrawer();
    }

    private void createDrawerListener() {
        // Maps an identifier to a fragment tag and a log label. Identifiers 5, 7 and 8 perform an
        // action and return; 10 returns at once. Any other unmatched identifier leaves tagFragment
        // null.
        drawerListener = new Drawer.OnDrawerItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l, com.mikepenz.materialdrawer.model.interfaces.IDrawerItem iDrawerItem) {
                // A null item is ignored entirely: no logging and no change of fragment.
                if (null != iDrawerItem) {
                    String tagFragment = null;
                    Bundle fragmentBundle = null;
                    if (iDrawerItem.getIdentifier() == 0) {
                        tagFragment = "ThemeFragment";
                        LogEventManager.INSTANCE.slideMenu("Theme");
                    } else if (iDrawerItem.getIdentifier() == 1) {
                        tagFragment = "LanguageFragment";
                        // The bundle is forwarded only when the current intent asked for fragment
                        // 1. This lets an external launch open LanguageFragment with arguments; a
                        // plain drawer tap passes null.
                        if (getIntent() != null && getIntent().getIntExtra("ToFragment", -1) == 1) {
                            fragmentBundle = getIntent().getBundleExtra("FragmentBundle");
                        }
                        LogEventManager.INSTANCE.slideMenu("Language");
                    } else if (iDrawerItem.getIdentifier() == 3) {
                        tagFragment = "SettingsFragment";
                        LogEventManager.INSTANCE.slideMenu("Settings");
                    } else if (iDrawerItem.getIdentifier() == 7) {
                        // Contact opens an external page and returns, so the current fragment and
                        // drawer selection stay as they were.
                        AppLinkUtils.contactUs(ContainingActivity.this);
                        LogEventManager.INSTANCE.slideMenu("EmailUs");
                        return;
                    } else if (iDrawerItem.getIdentifier() == 6) {
                        tagFragment = "FaqFragment";
                        LogEventManager.INSTANCE.slideMenu("Faq");
                    } else if (iDrawerItem.getIdentifier() == 5) {
                        // Rate also leaves the screen unchanged. It opens the rate page without
                        // setting rateUnlockTime, so this path earns no reward in onResume.
                        LogEventManager.INSTANCE.slideMenu("RateUs");
                        AppLinkUtils.openRatePage(ContainingActivity.this);
                        return;
                    } else if (iDrawerItem.getIdentifier() == 8) {
                        // Launches a separate activity, then clears the red-dot flag both in
                        // preferences and on the drawer item, so the badge stays gone on the next
                        // drawer build.
                        Intent intent = new Intent(ContainingActivity.this, EditorChoiceActivity.class);
                        startActivity(intent);
                        LogEventManager.INSTANCE.slideMenu("EditorChoice");

                        SharedPreferenceManager.INSTANCE.setShowEditorChoiceRed(false);
                        drawer.updateItem(editorChoiceItem.withBadge(null));
                        return;
                    } else if (iDrawerItem.getIdentifier() == 2) {
                        tagFragment = "DiamondsCenterFragment";
                        LogEventManager.INSTANCE.slideMenu("BuyDiamonds");
                    } else if (iDrawerItem.getIdentifier() == 9) {
                        tagFragment = "PromotionsFragment";
                        LogEventManager.INSTANCE.slideMenu("Promotions");
                    } else if (iDrawerItem.getIdentifier() == 10) {
                        return;
                    }

                    // The helper gets first chance at every identifier that reaches this point;
                    // when it reports the key handled, no fragment is shown. Otherwise an
                    // unmatched identifier such as 4 arrives with a null tag, which findFragment
                    // turns into null, so showFragment logs and returns. The drawer selection
                    // still moves to 4.
                    if (!containingHelper.isKeyHandled(iDrawerItem.getIdentifier())) {
                        showFragment(tagFragment, fragmentBundle);
                        // Passing false updates the highlight without firing the click listener
                        // again.
                        drawer.setSelectionByIdentifier(iDrawerItem.getIdentifier(), false);
                    }
                }
            }
        };
    }

    /**
     * Shows the fragment with no arguments, so an already added fragment is reused as it is.
     */
    protected void showFragment(String tagFragment) {
        showFragment(tagFragment, null);
    }

    /**
     * Reuses the fragment registered under the tag, or creates one. It hides the previous
     * fragment, shows or adds the target, and commits. With a bundle, a fragment that is already
     * added is removed and replaced by a fresh instance, because a support Fragment refuses
     * setArguments once it is active.
     */
    protected void showFragment(String tagFragment, Bundle fragmentBundle) {
        try {
            Fragment newFragment = findFragment(tagFragment, true);
            if (null == newFragment) {
                FkLog.debug("ContainingActivity changeFragment, toFragment is null!");
                return;
            }
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // Returns without touching currentFragment if no transaction could be started.
            if (null == fragmentTransaction) {
                return;
            }

            if (fragmentBundle != null) {
                // Update Fragment
                if (!newFragment.isAdded()) {
                    newFragment.setArguments(fragmentBundle);
                } else {
                    // The old instance is removed in the same transaction that adds its
                    // replacement. findFragment with false always constructs a new instance
                    // instead of finding the one being removed.
                    fragmentTransaction.remove(newFragment);
                    newFragment = findFragment(tagFragment, false);
                    if (null == newFragment) {
                        return;
                    }
                    newFragment.setArguments(fragmentBundle);
                }
            }
            if (currentFragment != null && currentFragment.isAdded()) {
                // Hiding rather than removing keeps the previous fragment and its state, so a
                // later show can restore it without recreating it.
                fragmentTransaction.hide(currentFragment);
            }

            if (newFragment.isAdded()) {
                fragmentTransaction.show(newFragment);
            } else {
                // Added under its tag, so the next findFragmentByTag call finds this instance.
                fragmentTransaction.add(R.id.frame_container, newFragment, tagFragment);
            }
            // commitAllowingStateLoss lets async callbacks and dialog buttons switch fragments
            // even after onSaveInstanceState. In that case this change may be lost on restore.
            fragmentTransaction.commitAllowingStateLoss();
            // Updated right away even though the commit runs later. Code that checks
            // currentFragment immediately after this sees the new fragment.
            currentFragment = newFragment;
        } catch (Exception e) {
            // Any failure is printed and swallowed. If it happens before the assignment above,
            // currentFragment keeps the old fragment.
            e.printStackTrace();
        }
    }

    /**
     * With findExisted true, an empty tag returns null and a fragment already registered under the
     * tag is returned. Otherwise a new instance is built from the tag, and an unknown tag returns
     * null.
     */
    private Fragment findFragment(String tag, boolean findExisted) {
        FragmentManager manager = getSupportFragmentManager();
        Fragment fragment = null;

        if (findExisted) {
            if (TextUtils.isEmpty(tag) || null == manager) {
                return fragment;
            }
            fragment = manager.findFragmentByTag(tag);
            if (fragment != null) {
                return fragment;
            }
        }

        if ("ThemeFragment".equals(tag)) {
            fragment = new ThemeFragment();
        } else if ("LanguageFragment".equals(tag)) {
            fragment = new LanguageFragment();
        } else if ("SettingsFragment".equals(tag)) {
            fragment = new SettingsFragment();
        } else if ("FaqFragment".equals(tag)) {
            fragment = new FaqFragment();
        } else if ("DiamondsCenterFragment".equals(tag)) {
            // The diamonds tag builds a TaskCenterFragment, so the tag does not name the class it
            // creates.
            fragment = new TaskCenterFragment();
        } else if ("PromotionsFragment".equals(tag)) {
            fragment = new PromotionsFragment();
        }

        return fragment;
    }

    /**
     * Builds the reduced drawer with its items and an inline listener. Unlike the full drawer, it
     * neither consults containingHelper.isKeyHandled nor forwards a FragmentBundle.
     */
    private void setupAmazonDrawer(Bundle savedInstanceState) {

        // create the drawer item
        themeItem = new com.mikepenz.materialdrawer.model.PrimaryDrawerItem().withName(getString(R.string.theme_setting)).withIdentifier(0).withCheckable(false)
                .withTag((Object) "ThemeFragment");

        languageItem = new com.mikepenz.materialdrawer.model.PrimaryDrawerItem().withName(getString(R.string.language_setting))
                .withIdentifier(1).withCheckable(false);

        faqItem = new com.mikepenz.materialdrawer.model.PrimaryDrawerItem().withName(getString(R.string.faq))
                .withIdentifier(6).withCheckable(false);

        settingsItem = new com.mikepenz.materialdrawer.model.PrimaryDrawerItem().withName(getString(R.string.other_setting))
                .withIdentifier(3).withCheckable(false);
        contactUsItem = new com.mikepenz.materialdrawer.model.PrimaryDrawerItem().withName(getString(R.string.contact_us)).withIdentifier(7).withCheckable(false);

        // create the drawer
        drawer = new Drawer()
                .withActivity(this)
                .withToolbar((Toolbar) findViewById(R.id.toolbar))
                .withAccountHeader(accountHeader)
                .addDrawerItems(
                        themeItem,
                        languageItem,
                        faqItem,
                        settingsItem,
                        new com.mikepenz.materialdrawer.model.DividerDrawerItem(),
                        contactUsItem
                )
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l, com.mikepenz.materialdrawer.model.interfaces.IDrawerItem iDrawerItem) {
                        if (null != iDrawerItem) {
                            // Identifiers outside 0, 1, 3, 6 and 7 leave the tag null.
                            // showFragment then returns early, but the selection below is still
                            // applied.
                            String tagFragment = null;

                            if (iDrawerItem.getIdentifier() == 0) {
                                tagFragment = "ThemeFragment";
                                LogEventManager.INSTANCE.slideMenu("Theme");
                            } else if (iDrawerItem.getIdentifier() == 1) {
                                tagFragment = "LanguageFragment";
                                LogEventManager.INSTANCE.slideMenu("Language");
                            } else if (iDrawerItem.getIdentifier() == 3) {
                                tagFragment = "SettingsFragment";
                                LogEventManager.INSTANCE.slideMenu("Settings");
                            } else if (iDrawerItem.getIdentifier() == 7) {
                                AppLinkUtils.contactUs(ContainingActivity.this);
                                LogEventManager.INSTANCE.slideMenu("EmailUs");
                                return;
                            } else if (iDrawerItem.getIdentifier() == 6) {
                                tagFragment = "FaqFragment";
                                LogEventManager.INSTANCE.slideMenu("Faq");
                            }

                            showFragment(tagFragment);
                            drawer.setSelectionByIdentifier(iDrawerItem.getIdentifier(), false);
                        }
                    }
                })
                .withSavedInstance(savedInstanceState)
                .build();
    }

    /**
     * The drawer and header write into the same bundle before super saves it. On recreation both
     * builders read it back through withSavedInstance.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //add the values which need to be saved from the drawer to the bundle
        outState = drawer.saveInstanceState(outState);
        //add the values which need to be saved from the accountHeader to the bundle
        outState = accountHeader.saveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes 11 and 13 with RESULT_OK open ClipBackgroundActivity and pass the request
        // code as an extra. Only code 11 forwards the returned Uri; with code 13 no data is set.
        if (resultCode == RESULT_OK) {
            if (requestCode == 13 || requestCode == 11) {
                try {
                    Intent intent = new Intent();
                    intent.setClass(this, ClipBackgroundActivity.class);
                    if (requestCode == 11) {
                        // If data is null for code 11, this call throws. The catch below logs it,
                        // and the clip activity is not started.
                        intent.setData(data.getData());
                    }
                    Bundle bundleExtra = new Bundle();
                    bundleExtra.putInt("requestCode", requestCode);
                    intent.putExtras(bundleExtra);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_from_left_to_right_enter, R.anim.slide_from_left_to_right_leave);
                } catch (Exception e) {
                    FkLog.debug(e.getLocalizedMessage());
                }
            }
        }

        // google invite result
        if (requestCode == 1002) {
            // RESULT_OK only logs. Any other result code also shows the send_failed toast.
            FkLog.debug("google invite result code = " + resultCode);
            if (resultCode != RESULT_OK) {
                ToastUtils.showToastRes(this, R.string.send_failed);
            }
        }
    }

    // In order to catch Back button, we need this
    @Override
    public void onBackPressed() {
        // Back is handled in steps. With no fragment visible, ThemeFragment is shown. Otherwise an
        // open drawer is closed, and a selection other than position 0 moves back to position 0.
        // Only after all that does super handle back. Errors are logged, not thrown.
        try {
            if (null == currentFragment || !currentFragment.isVisible()) {
                showFragment("ThemeFragment");
                return;
            }

            //handle the back press: close the drawer first and if the drawer is closed close the activity
            if (drawer != null && drawer.isDrawerOpen()) {
                drawer.closeDrawer();
            } else {
                //if the drawer is not showing and another item is selected, go back to the first item
                if (drawer != null && drawer.getCurrentSelection() != 0) {
                    drawer.setSelection(0);
                } else {
                    super.onBackPressed();
                }
            }
        } catch (Exception e) {
            FkLog.debug(e.getLocalizedMessage());
        }
    }

    @Override protected void onNewIntent(Intent intent) {
        // setIntent makes the onResume that follows read this intent's extras in
        // handleFragmentIntent, instead of those of the intent that first launched the activity.
        setIntent(intent);
        if (intent != null) {
            handleDeepLink(intent);
            // When the select-keyboard flag is set, the activity shows its dialog and sends a
            // local broadcast with the same action string, so in-process receivers registered for
            // it are notified.
            boolean action = intent.getBooleanExtra(EnableKeyboardDialog.SELECT_KEYBOARD_ACTION, false);
            if (action) {
                showDialog();
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(EnableKeyboardDialog.SELECT_KEYBOARD_ACTION));
            }
        }
    }

    /**
     * Only the data Uri's id query parameter is used. A Uri with query id=42 posts
     * DeepLinkEvent(null, "42"); a missing or empty id posts nothing.
     */
    private void handleDeepLink(Intent intent) {
        Uri uri = intent.getData();
        if (uri != null) {
            String id = uri.getQueryParameter("id");
            String name = null;
            if (!TextUtils.isEmpty(id)) {
                EventBus.getDefault().post(new DeepLinkEvent(name, id));
            }
        }
    }

    private void handleFragmentIntent(Intent intent) {
        if (intent != null) {
            // Values 0, 1, 3 and 6 select the matching drawer item; -1 and any other value are
            // ignored. The extra is then set to -1, so later resumes do not select the item again.
            switch (intent.getIntExtra("ToFragment", -1)) {
                case 0:
                    drawer.setSelection(themeItem);
                    break;
                case 1:
                    drawer.setSelection(languageItem);
                    break;
                case 3:
                    drawer.setSelection(settingsItem);
                    break;
                case 6:
                    drawer.setSelection(faqItem);
                    break;
                default:
                    break;
            }

            // clear the extra
            intent.putExtra("ToFragment", -1);

            // show emoji
            if (intent.getBooleanExtra("to_emoji_setting", false)) {
                // Because this bundle is not null, showFragment replaces an already added
                // SettingsFragment with a new instance that carries show_emoji_tag.
                Bundle bundle = new Bundle();
                bundle.putBoolean("show_emoji_tag", true);
                showFragment("SettingsFragment", bundle);
                // Moves the highlight without firing the listener, which would otherwise show
                // SettingsFragment again without the bundle.
                drawer.setSelectionByIdentifier(settingsItem.getIdentifier(), false);
                // clear the extra
                intent.putExtra("to_emoji_setting", false);
            }

            // show app wall
            if (intent.getBooleanExtra("openAppWall", false)) {
                // Posted after onResume's AppWallEvent(false), so the wall ends up open for this
                // launch.
                EventBus.getDefault().post(new AppWallEvent(true));
                // clear the extra
                intent.putExtra("openAppWall", false);
            }
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////
    //
    // region For language

    /**
     * Offers to switch the keyboard language when the system locale differs from the current keyboard language.
     */
    protected void checkLanguage() {
        // Compares the system locale's language code with the current keyboard language. It
        // prompts only if the user has not cancelled before and the code maps to a known Language.
        // The prompt says "change" when that language is already downloaded and "download"
        // otherwise.
        String shortLanguage = getResources().getConfiguration().locale.getLanguage();
        String displayLanguage = getResources().getConfiguration().locale.getDisplayLanguage();
        if (!SharedPreferenceManager.INSTANCE.getUserCancelCheckLanguage() && null != shortLanguage) {
            LanguageManager manager = LanguageManager.getInstance();
            if (manager.getCurrentLanguage() != null && manager.getCurrentLanguage().getShortName() != null
                    && !manager.getCurrentLanguage().possibleEqual(shortLanguage)) {
                Language newLanguage = manager.findLanguage(shortLanguage);
                if (newLanguage != null) {
                    boolean isExisted = manager.getDownloadedLanguages().contains(newLanguage);
                    showLanguageDialog(displayLanguage, isExisted);
                }
            }
        }
    }

    /**
     * Builds and shows the prompt only while languageDialog is null. Failures in show are logged
     * and swallowed, but the field stays set either way.
     */
    private void showLanguageDialog(String language, boolean isExisted) {
        if (languageDialog == null) {
            SimpleDialog.Builder builder = new SimpleDialog.Builder() {
                // Cancelling stores a preference that makes checkLanguage skip all later prompts.
                @Override public void onNegativeActionClicked(DialogFragment fragment) {
                    super.onNegativeActionClicked(fragment);
                    fragment.dismiss();
                    SharedPreferenceManager.INSTANCE.setUserCancelCheckLanguage(true);
                }

                // A null currentFragment is only logged. Since null is not an instance of
                // LanguageFragment, the branch below still opens LanguageFragment. When
                // LanguageFragment is already current, the button leaves the dialog open and
                // stores nothing.
                @Override public void onPositiveActionClicked(DialogFragment fragment) {
                    super.onPositiveActionClicked(fragment);
                    if (null == currentFragment) {
                        FkLog.error("Containing -- mCurrentFragment is null!");
                    }

                    if (!(currentFragment instanceof LanguageFragment)) {
                        Bundle bundle = new Bundle();
                        // The non-null bundle makes showFragment give an already added
                        // LanguageFragment a fresh instance carrying this flag.
                        bundle.putBoolean("SHOW_POSSIBLE_LANGUAGE_KEY", true);
                        showFragment("LanguageFragment", bundle);
                        drawer.setSelection(languageItem, false);

                        fragment.dismiss();
                        SharedPreferenceManager.INSTANCE.setUserCancelCheckLanguage(true);
                    }
                }
            };
            // The message combines the locale's display name with the change or download wording
            // chosen from isExisted.
            builder.message(getString(R.string.choose_language_dialog_message, language,
                            isExisted ? getString(R.string.choose_launguage_change)
                                    : getString(R.string.choose_launguage_download))
            ).positiveAction(
                    getString(R.string.ok)
            ).negativeAction(
                    getString(R.string.cancel)
            );
            languageDialog = DialogFragment.newInstance(builder);
            try {
                // DialogFragment.show commits a fragment transaction, which can throw once state
                // has been saved. Any such exception is logged.
                languageDialog.show(getSupportFragmentManager(), null);
            } catch (Exception e) {
                FkLog.debug("e: " + e.getLocalizedMessage());
            }
        }
    }
    // endregion End of language.

    //////////////////////////////////////////////////////////////////////////////////////
    //
    // region Rate dialog.

    protected void showRateDialogIfNeeded() {
        // Skipped on the excluded brand and once the limit is unlocked; a count or period of 0 or
        // less shows nothing. With period 5, counts 5, 10 and 15 (quotients 1 to 3) show the
        // dialog, 20 and 25 do not, and 30 and 45 (quotients 6 and 9) do. After the third showing
        // it repeats every third period.
        if (!Build.BRAND.equals("Amazon") && !SharedPreferenceManager.INSTANCE.isUnLockCustomizeThemesCountLimit()) {
            int openCount = SharedPreferenceManager.INSTANCE.getOpenCount();
            int step = ParseManager.INSTANCE.getShowRateDialogPeriod();
            if (openCount <= 0 || step <= 0) {
                return;
            }
            if (openCount % step == 0 && (openCount / step <= 3 || (openCount / step) % 3 == 0)) {
                LogEventManager.INSTANCE.showRateDialog("Normal");
                SimpleDialog.Builder builder = new SimpleDialog.Builder() {

                    @Override public void onPositiveActionClicked(DialogFragment fragment) {
                        super.onPositiveActionClicked(fragment);
                        // Storing the tap time lets onResume grant the reward once the user has
                        // been away for more than three seconds.
                        rateUnlockTime = System.currentTimeMillis();
                        LogEventManager.INSTANCE.clickRateDialog("Normal");
                        AppLinkUtils.openRatePage(ContainingActivity.this);
                    }

                    @Override protected void onBuildDone(Dialog dialog) {
                        super.onBuildDone(dialog);
                        // Sets the dialog width from a dimension resource and wraps its height.
                        // The plus icon is hidden when the configured reward amount is 0.
                        dialog.layoutParams((int) getResources().getDimension(R.dimen.iap_dialog_width), ViewGroup.LayoutParams.WRAP_CONTENT);
                        if (ParseManager.INSTANCE.getRateRewardAmount() == 0) {
                            dialog.findViewById(R.id.add_icon).setVisibility(View.GONE);
                        }

                    }
                };
                builder.contentView(R.layout.dialog_rate)
                        .positiveAction(getString(R.string.rate5stars));
                RatingDialogFragment ratingDialog = RatingDialogFragment.newInstance(builder);
                try {
                    ratingDialog.show(getSupportFragmentManager(), null);
                } catch (Exception e) {
                    FkLog.debug("e: " + e.getLocalizedMessage());
                }
            }
        }
    }

    private void grantRateReward() {
        // Runs once per pending rate tap. The order is tagged as a rate reward in its project
        // JSON, and its amount is the currently configured reward.
        AccountManager.INSTANCE.refreshAccount(this);
        final int rateRewardAmount = ParseManager.INSTANCE.getRateRewardAmount();
        ParseOrder order = new ParseOrder();
        order.setType(true);
        order.setValues(rateRewardAmount);
        order.setProject("{\"rewardType\":\"rate\"}");
        ParseManager.INSTANCE.saveOrder(order, new ParseCallback() {
            @Override
            public void onResult(List<ParseObject> resultList) {
                // Credits are added locally only after Parse confirms the save. On error the
                // failure is logged and no credits are added.
                AssetRepository.addCredits(rateRewardAmount);
                if (rateRewardAmount != 0) {
                    // The amount fills the format placeholder of reward_successful_message. A zero
                    // reward adds nothing and shows no toast.
                    ToastUtils.showToast(ContainingActivity.this,
                            String.format(getString(R.string.reward_successful_message), rateRewardAmount));
                }

                // Refresh view
                if (getResources().getInteger(R.integer.product_type) == 0
                        || getResources().getInteger(R.integer.product_type) == 6
                        || getResources().getInteger(R.integer.product_type) == 7) {
                    if (null != currentFragment && currentFragment instanceof ThemeFragment) {
                        // Calls the handler directly instead of posting to EventBus, so only this
                        // activity's helper is updated.
                        onEvent(new DiamondsChangedEvent(true));
                    }
                }
            }

            @Override
            public void onError(ParseException e) {
                FkLog.debug("save order in parse failed.");
            }
        });
    }
    // endregion End of Rate dialog.

    //////////////////////////////////////////////////////////////////////////////////////
    //
    // region Language update.

    protected void checkLanguageUpdate(final boolean resetCancel) {
        // Does nothing without cached version JSON from Parse. Passing resetCancel true clears an
        // earlier "later" choice, so the update dialog may appear again.
        final String languageVersionRespond = ParseManager.INSTANCE.getLanguageVersionData();
        if (TextUtils.isEmpty(languageVersionRespond)) {
            return;
        }

        if (resetCancel) {
            SharedPreferenceManager.INSTANCE.setUserCancelUpdateLanguage(false);
        }

        // Check the new version in a background task
        Task.call(new Callable<List<Language>>() {
            @Override public List<Language> call() throws Exception {
                return findUpdatedLanguages();
            }

            // Malformed JSON returns null, and empty server data returns an empty list. Otherwise
            // each downloaded language that has a server entry is checked against the version in
            // its local config.json. With local 3 and server 4 it is flagged; with 4 and 4 it is
            // not; a local version of 0 is never flagged.
            private List<Language> findUpdatedLanguages() {
                Gson gson = new Gson();
                LanguageVersionBean languageVersionBean;

                try {
                    languageVersionBean = gson.fromJson(languageVersionRespond, LanguageVersionBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    languageVersionBean = null;
                }
                if (null == languageVersionBean) {
                    return null;
                }

                List<Language> updateLanguages = new ArrayList<>(4);
                List<Language> currentLanguageList;
                if (null == languageVersionBean.getData() || languageVersionBean.getData().isEmpty()) {
                    return updateLanguages;
                }

                // Each language's config lives at <files dir>/<dirName>/config.json. A language
                // whose file is missing is not flagged.
                String languagesFolderPath = getFilesDir().getPath();
                List<LanguageVersionBean.LanguageVersion> serverLanguages = languageVersionBean.getData();
                currentLanguageList = LanguageManager.getInstance().getDownloadedLanguages();
                if (!currentLanguageList.isEmpty()) {
                    for (Language clientLanguage : currentLanguageList) {
                        LanguageVersionBean.LanguageVersion languageServer =
                                findVersion(serverLanguages, clientLanguage.getShortName());
                        if (languageServer != null) {
                            File oldConfigFile =
                                    new File(languagesFolderPath
                                            + File.separator
                                            + clientLanguage.getDirName()
                                            + File.separator
                                            + "config.json");
                            if (oldConfigFile.exists()) {
                                try {
                                    Gson oldGson = new Gson();
                                    LanguageDataConfigBean oldLanguage =
                                            oldGson.fromJson(FileUtils.readFileToString(oldConfigFile, "UTF-8"), LanguageDataConfigBean.class);
                                    if (null != oldLanguage && oldLanguage.getVersion() != 0 &&
                                            oldLanguage.getVersion() < languageServer.getVersion()) {
                                        updateLanguages.add(clientLanguage);
                                    }
                                } catch (Exception e) {
                                    // A read or parse failure skips only this language; the loop
                                    // goes on with the rest.
                                    FkLog.debug(e.getLocalizedMessage());
                                }
                            }
                        }
                    }
                }
                return updateLanguages;
            }

            // Linear search that returns the first server entry whose short name exactly equals
            // the one given, or null. Entries with a null short name are skipped.
            private LanguageVersionBean.LanguageVersion findVersion(List<LanguageVersionBean.LanguageVersion> versions,
                                                                    String shortName) {
                for (LanguageVersionBean.LanguageVersion version : versions) {
                    if (version.getShortName() != null && version.getShortName().equals(shortName)) {
                        return version;
                    }
                }
                return null;
            }
        }).onSuccess(new Continuation<List<Language>, Void>() {
            @Override
            public Void then(Task<List<Language>> task) throws Exception {
                // Null or empty results leave everything as it was. A non-empty list becomes the
                // available languages even if the user chose "later"; that choice only suppresses
                // the dialog.
                if (null == task) {
                    return null;
                }
                List<Language> result = task.getResult();
                if (null == result || result.isEmpty()) {
                    return null;
                }
                LanguageManager.getInstance().setAvailableLanguages(result);
                if (!SharedPreferenceManager.INSTANCE.getUserCancelUpdateLanguage()) {
                    showLanguageUpdateDialog();
                }
                return null;
            }
        });
    }

    final void showLanguageUpdateDialog() {
        // Checks whether the current fragment is LanguageFragment, not whether a dialog is
        // showing. The dialog is skipped there and when one has already been built.
        boolean isDialogVisible = (null != currentFragment && currentFragment instanceof LanguageFragment);
        if (!isDialogVisible && null == updateLanguageDialog) {
            SimpleDialog.Builder builder = new SimpleDialog.Builder() {
                // "Later" stores the update-cancel preference. checkLanguageUpdate(true) is the
                // only path in this class that clears it.
                @Override public void onNegativeActionClicked(DialogFragment fragment) {
                    super.onNegativeActionClicked(fragment);
                    fragment.dismiss();
                    SharedPreferenceManager.INSTANCE.setUserCancelUpdateLanguage(true);
                }

                @Override public void onPositiveActionClicked(DialogFragment fragment) {
                    super.onPositiveActionClicked(fragment);
                    if (null == currentFragment) {
                        FkLog.error("Containing -- mCurrentFragment is null!");
                    }

                    // Selecting the language item goes through the drawer, so the drawer's
                    // listener performs the switch. When LanguageFragment is already current, the
                    // button leaves the dialog open.
                    if (!(currentFragment instanceof LanguageFragment)) {
                        drawer.setSelection(languageItem);

                        fragment.dismiss();
                        SharedPreferenceManager.INSTANCE.setUserCancelUpdateLanguage(true);
                    }
                }
            };

            builder.message(getString(R.string.language_update_notice)
            ).positiveAction(
                    getString(R.string.now)
            ).negativeAction(
                    getString(R.string.later)
            );
            updateLanguageDialog = DialogFragment.newInstance(builder);
            try {
                updateLanguageDialog.show(getSupportFragmentManager(), null);
            } catch (Exception e) {
                FkLog.debug("e: " + e.getLocalizedMessage());
            }
        }
    }
    // endregion End of language update.

    //////////////////////////////////////////////////////////////////////////////////////
    //
    // region Assets

    private void refreshAssets() {
        // Refreshes the account, then replaces the single local ParseAsset row with the first
        // Parse result. For product types 0, 6 and 7 it copies more fields and then updates
        // diamonds and the timer. A null result only logs. An empty list throws at get(0) after
        // the local rows were deleted; the throw is caught, and the timer code still runs.
        AccountManager.INSTANCE.refreshAccount(this);
        ParseManager.INSTANCE.fetchAssets(new ParseCallback() {
            @Override
            public void onResult(List<ParseObject> resultList) {
                if (resultList == null) {
                    FkLog.debug("parse asset is empty!!!");
                } else {
                    try {
                        DBManager.INSTANCE.getDb().deleteAll(ParseAsset.class);
                        ParseObject object = resultList.get(0);
                        ParseAsset parseAsset = new ParseAsset();
                        parseAsset.setObjectId(object.getObjectId());
                        parseAsset.setAccount(object.getString("account"));
                        parseAsset.setAndroidId(object.getString("androidId"));
                        // For product types 0, 6 and 7, a stored value of 0 is replaced by the
                        // registration gift: credits 0 become getAndroidRegisterGiveDiamonds(),
                        // while 12 stays 12. Other product types keep the raw value.
                        int credtits = object.getInt("credits");
                        if (getResources().getInteger(R.integer.product_type) == 0
                                || getResources().getInteger(R.integer.product_type) == 6
                                || getResources().getInteger(R.integer.product_type) == 7) {
                            parseAsset.setCredits(credtits == 0 ? ParseManager.INSTANCE.getAndroidRegisterGiveDiamonds() : credtits);
                            parseAsset.setTheme(object.getString("theme"));
                            parseAsset.setBackground(object.getString("background"));
                            parseAsset.setFont(object.getString("font"));
                            parseAsset.setSound(object.getString("sound"));
                            parseAsset.setTapFx(object.getString("tapFx"));
                            parseAsset.setSwipe(object.getString("swipe"));
                            parseAsset.setShareCount(object.getInt("shareCount"));
                            parseAsset.setChestBeginTime(String.valueOf(object.getLong("chestBeginTime")));
                        } else {
                            parseAsset.setCredits(credtits);
                        }
                        // A non-empty VIP type is stored on the asset and in preferences. "vip"
                        // and "svip" also unlock the customize limit, which suppresses the rate
                        // dialog and the rate reward.
                        String vipType = object.getString("vipType");
                        if (!TextUtils.isEmpty(vipType)) {
                            parseAsset.setVipType(vipType);
                            SharedPreferenceManager.INSTANCE.setVipType(vipType);
                            if (vipType.equals("vip") || vipType.equals("svip")) {
                                SharedPreferenceManager.INSTANCE.setUnlockCustomizeThemesCountLimit(true);
                            }
                        }

                        DBManager.INSTANCE.getDb().save(parseAsset);

                        // Store task schedule
                        SharedPreferenceManager.setTaskScheduleFromAsset(object);
                    } catch (Exception e) {
                        FkLog.debug(e.getLocalizedMessage());
                    }

                    // Start GiveThemeTimer AFTER assets fetched.
                    if (getResources().getInteger(R.integer.product_type) == 0
                            || getResources().getInteger(R.integer.product_type) == 6
                            || getResources().getInteger(R.integer.product_type) == 7) {
                        if (currentFragment instanceof ThemeFragment) {
                            onEvent(new DiamondsChangedEvent(true));
                        }
                        startGiveThemeTimer();
                    }
                    AppConstants.assetsFetched = true;
                }
            }

            @Override
            public void onError(ParseException e) {
                String error = "get asset from parse failed.";
                FkLog.debug(error);
            }
        });
    }

    /**
     * The first call records the current time as the start. The deadline is start + 86,400,000 ms;
     * a start 20 hours ago leaves 14,400,000 ms, shown as 04 : 00 : 00. With no time left, or when
     * the user owns themes, the banner is hidden and no countdown runs.
     */
    final void startGiveThemeTimer() {
        long giveThemeTime = SharedPreferenceManager.INSTANCE.getGiveThemeTime();
        if (giveThemeTime == 0) {
            giveThemeTime = System.currentTimeMillis();
            SharedPreferenceManager.INSTANCE.setKeyGiveThemeTime(giveThemeTime);
        }

        giveThemeTime += 24 * 60 * 60 * 1000;
        final long timeUp = giveThemeTime - System.currentTimeMillis();
        if (timeUp > 0) {
            if (AssetRepository.hasThemes(this)) {
                timerLayout.setVisibility(View.GONE);
            } else {
                // A second fetch (start, then sign-in) replaces the timer, so the first is stopped.
                cancelTimer();
                countDownTimer = new CountDownTimer(timeUp, 1000) {
                    // Splits the remaining milliseconds into hours, minutes and seconds and
                    // zero-pads each to two digits. 3,723,000 ms becomes 01 : 02 : 03. The
                    // remaining time never exceeds 24 hours, so the hour field stays at two
                    // digits.
                    public void onTick(long millisUntilFinished) {
                        // format time
                        int hour = (int) (millisUntilFinished / (60 * 60 * 1000));
                        int minute = (int) (millisUntilFinished % (60 * 60 * 1000) / (60 * 1000));
                        int second = (int) (millisUntilFinished % (60 * 60 * 1000) % (60 * 1000) / 1000);

                        StringBuilder sBuilder = new StringBuilder();

                        String formatDecimal = "0";
                        String hourStr = hour < 10 ? (formatDecimal + hour) : String.valueOf(hour);
                        String minuteStr = minute < 10 ? (formatDecimal + minute) : String.valueOf(minute);
                        String secondStr = second < 10 ? (formatDecimal + second) : String.valueOf(second);

                        sBuilder.append(hourStr).append(" : ")
                                .append(minuteStr).append(" : ")
                                .append(secondStr);

                        timerText.setText(sBuilder.toString());
                    }

                    // Hides the banner and clears the field, so a later startGiveThemeTimer builds
                    // a new countdown.
                    public void onFinish() {
                        // cancel timer
                        timerLayout.setVisibility(View.GONE);
                        cancelTimer();
                    }
                };
                countDownTimer.start();
                // Calling onTick by hand fills the text at once instead of waiting for the first
                // scheduled tick.
                countDownTimer.onTick(timeUp);
                timerLayout.setVisibility(View.VISIBLE);

                LogEventManager.INSTANCE.showTimerLayout();
            }
        } else {
            timerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Starts a fresh asset fetch, refreshes diamonds at once from current data for product types
     * 0, 6 and 7, and opens the diamonds center unless the current fragment already carries that
     * tag. The fetch finishes later and may restart the countdown.
     */
    public void refreshOnSignIn() {
        this.refreshAssets();

        if(getResources().getInteger(R.integer.product_type) == 0
                || getResources().getInteger(R.integer.product_type) == 6
                || getResources().getInteger(R.integer.product_type) == 7) {
            onEvent(new DiamondsChangedEvent(true));
        }
        if (!"DiamondsCenterFragment".equals(currentFragment.getTag())) {
            openDiamondsCenter();
        }
    }

    /**
     * Gets a PermissionRequest from the PermissionsDispatcher library and passes it, with the
     * account rationale string, to showPermissionRationale.
     */
    void showAccountRationale(PermissionRequest request) {
        showPermissionRationale(R.string.permission_get_account_rationale, request);
    }

    void onAccountDenied() {
        Toast.makeText(this, R.string.permission_get_account_denied, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to AccountsPermission after the superclass has handled it.
        AccountsPermission.onAccountsPermissionResult(ContainingActivity.this, requestCode, grantResults);
    }
    // endregion End of asset fetch

    final void cancelTimer() {
        // Can be called repeatedly. Clearing the field lets the null check skip later calls and
        // lets startGiveThemeTimer create a new timer.
        if (null != countDownTimer) {
            try {
                countDownTimer.cancel();
                countDownTimer = null;
            } catch (Exception e) {
                FkLog.debug(e.getLocalizedMessage());
            }
        }
    }

    /////////////////////////////////////////////////////////////////////////////////
    //
    // region EventBus

    public void onEvent(TitleChangeEvent event) {
        // The title changes only when an action bar is installed; setupViews installs the toolbar
        // as one.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(event.getTitle());
        }
    }

    public void onEvent(DiamondsChangedEvent event) {
        containingHelper.updateDiamondCount(event);
    }

    public void onEvent(TimerStopEvent event) {
        // Hides the banner and stops the countdown. The stored start time is kept, so a later
        // startGiveThemeTimer measures from the same start.
        timerLayout.setVisibility(View.GONE);
        cancelTimer();
    }

    public void onEvent(AccountEvent event) {
    }

    public void onEvent(CoverDismissEvent event) {
    }

    public void onEvent(PageVisibilityEvent event) {
        containingHelper.updateDiamondsState(event);
    }

    public void onEvent(AppWallEvent event) {
        containingHelper.updateAppWallVisibility(event);
    }

    /**
     * Switches fragments by tag without moving the drawer highlight.
     */
    public void onEvent(FragmentSwitchEvent event) {
        showFragment(event.getFragmentTag());
    }

    public void onEvent(ShowThemeEvent event) {
        // Refreshes the theme item in the drawer before switching to ThemeFragment.
        drawer.updateItem(themeItem);
        showFragment("ThemeFragment");
    }

    public void onEvent(DismissedEvent event) {
        // After a dialog is dismissed, the locale check runs first and then the helper is told.
        // The locale prompt still appears at most once per instance.
        checkLanguage();
        containingHelper.onDialogDismissed();
    }

    public void onEvent(ResumeEvent event) {
        containingHelper.onAppear();
    }
    // endregion End of EventBus
}
