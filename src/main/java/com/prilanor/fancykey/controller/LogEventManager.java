/*
 * Funnels the app's analytics calls into named events for Flurry and the Facebook app events
 * logger. A few purchase-type events are also passed to a keyboard plugin when the AppsFlyer flag
 * allows. Each public method builds a small parameter map and hands it to one of the two private
 * logEvent overloads, which check ParseManager flags on every call to pick the sinks. The single
 * enum constant holds the context, the Facebook logger and the product-type flag that init sets,
 * so init must run before any logging method. Failures inside a sink are caught and written to
 * FkLog rather than reaching the caller.
 */
package com.prilanor.fancykey.controller;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.appevents.AppEventsLogger;
import com.fancykey.emoji.keyboard.korean.R;
import com.flurry.android.FlurryAgent;
import com.prilanor.fancykey.FkLog;

import java.util.HashMap;
import java.util.Map;

public enum LogEventManager {
    /**
     * The only constant; callers reach every method through LogEventManager.INSTANCE, so the
     * fields below are process-wide shared state.
     */
    INSTANCE;

    /**
     * Set only by init and later handed to the plugin in iap, vip and supersonic; it is held for
     * as long as the singleton lives.
     */
    private Context mContext;
    private AppEventsLogger facebookLog;
    /**
     * True when the product_type integer resource is 0; only then do iap, vip and supersonic
     * attempt their extra plugin events.
     */
    private boolean isEnglish;
    /**
     * Created when the enum loads, so it exists even before init; it receives events only through
     * handleEvent together with mContext.
     */
    private DefaultKeyboardPlugin mLogEventManagerImpl = new DefaultKeyboardPlugin();

    /**
     * Must run before any event is logged: until then facebookLog is null, so the Facebook branch
     * of logEvent throws and the catch there drops that event for that sink.
     */
    public void init(Context context) {
        this.mContext = context;
        facebookLog = AppEventsLogger.newLogger(context);
        // Computed on each init call, so calling init again with another context replaces both the
        // logger and this flag.
        isEnglish = context.getResources().getInteger(R.integer.product_type) == 0;
    }

    /**
     * Logs two events, BuyTheme with the theme name and price, then BuyThemeDay with the stored
     * day value, so one theme purchase is counted in both.
     */
    public void buyTheme(String name, int diamond) {
        Map<String, String> buyThemeParam = new HashMap<>();
        buyThemeParam.put("Theme", name);
        // String concatenation turns the price into text, e.g. diamond 50 becomes "50", because
        // these maps hold only strings.
        buyThemeParam.put("Diamonds", "" + diamond);
        logEvent("BuyTheme", buyThemeParam);

        HashMap<String, String> buyThemeDayParam = new HashMap<>();
        // Integer.valueOf(...).toString() writes the stored date value as decimal text;
        // downloadTheme and saveCustomize use the same day lookup.
        buyThemeDayParam.put("day", Integer.valueOf(SharedPreferenceManager.INSTANCE.getUploadUserInfoDate()).toString());
        logEvent("BuyThemeDay", buyThemeDayParam);
    }

    /**
     * buyBackground, buyFont, buySound and buyTapping share one shape: the item kind is the key
     * for the name, Diamonds holds the price, and unlike buyTheme no day event follows.
     */
    public void buyBackground(String name, int diamond) {
        Map<String, String> buyDementionParams = new HashMap<>();
        buyDementionParams.put("Background", name);
        buyDementionParams.put("Diamonds", "" + diamond);
        logEvent("BuyBackground", buyDementionParams);
    }

    public void buyFont(String name, int diamond) {
        Map<String, String> buyDementionParams = new HashMap<>();
        buyDementionParams.put("Font", name);
        buyDementionParams.put("Diamonds", "" + diamond);
        logEvent("BuyFont", buyDementionParams);
    }

    public void buySound(String name, int diamond) {
        Map<String, String> buyDementionParams = new HashMap<>();
        buyDementionParams.put("Sound", name);
        buyDementionParams.put("Diamonds", "" + diamond);
        logEvent("BuySound", buyDementionParams);
    }

    public void buyTapping(String name, int diamond) {
        Map<String, String> buyDementionParams = new HashMap<>();
        buyDementionParams.put("Tapping", name);
        buyDementionParams.put("Diamonds", "" + diamond);
        logEvent("BuyTapping", buyDementionParams);
    }

    /**
     * Like buyTheme without a price: DownloadTheme carries the name, then DownloadThemeDay carries
     * the day value.
     */
    public void downloadTheme(String name) {
        Map<String, String> downloadThemeParam = new HashMap<>();
        downloadThemeParam.put("Theme", name);
        logEvent("DownloadTheme", downloadThemeParam);

        HashMap<String, String> param = new HashMap<>();
        param.put("day", Integer.valueOf(SharedPreferenceManager.INSTANCE.getUploadUserInfoDate()).toString());
        logEvent("DownloadThemeDay", param);
    }

    /**
     * The download methods for the other item kinds send only one event, using the item kind as
     * the parameter key.
     */
    public void downloadBackground(String name) {
        Map<String, String> downloadThemeParam = new HashMap<>();
        downloadThemeParam.put("Background", name);
        logEvent("DownloadBackground", downloadThemeParam);
    }

    public void downloadFont(String name) {
        Map<String, String> dmnsParams = new HashMap<>();
        dmnsParams.put("Font", name);
        logEvent("DownloadFont", dmnsParams);
    }

    public void downloadSound(String name) {
        Map<String, String> dmnsParams = new HashMap<>();
        dmnsParams.put("Sound", name);
        logEvent("DownloadSound", dmnsParams);
    }

    public void downloadTapping(String name) {
        Map<String, String> dmnsParams = new HashMap<>();
        dmnsParams.put("Tapping", name);
        logEvent("DownloadTapping", dmnsParams);
    }

    public void shareToUnlock(String name) {
        Map<String, String> shareToUnlockParam = new HashMap<>();
        shareToUnlockParam.put("name", name);
        logEvent("ShareToUnlock", shareToUnlockParam);
    }

    public void installToUnlock(String name) {
        Map<String, String> param = new HashMap<>();
        param.put("name", name);
        logEvent("InstallToUnlock", param);
    }

    public void tryTheme(String name) {
        Map<String, String> tryTheme = new HashMap<>();
        tryTheme.put("name", name);
        logEvent("TryTheme", tryTheme);
    }

    public void openFragment(String name) {
        HashMap<String, String> openFragment = new HashMap<>();
        openFragment.put("name", name);
        logEvent("OpenFragment", openFragment);
    }

    // customize
    public void openCustomize(String name) {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", name);
        logEvent("OpenCustomize", params);
    }

    public void closeCustomize(String from) {
        HashMap<String, String> params = new HashMap<>();
        params.put("from", from);
        logEvent("CloseCustomize", params);
    }

    public void draftCustomize(String from) {
        HashMap<String, String> params = new HashMap<>();
        params.put("from", from);
        logEvent("DraftCustomize", params);
    }

    /**
     * Saving is the only customize step that also sends a day event, matching the theme buy and
     * download paths.
     */
    public void saveCustomize(String from) {
        HashMap<String, String> params = new HashMap<>();
        params.put("from", from);
        logEvent("SaveCustomize", params);
        HashMap<String, String> param = new HashMap<>();
        param.put("day", Integer.valueOf(SharedPreferenceManager.INSTANCE.getUploadUserInfoDate()).toString());
        logEvent("SaveCustomizeDay", param);
    }

    public void customize(String name) {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", name);
        // Reported under the event name CustomizeStep rather than a name matching the method.
        logEvent("CustomizeStep", params);
    }

    public void customizeButton(String property) {
        HashMap<String, String> params = new HashMap<>();
        params.put("property", property);
        logEvent("CustomizeButton", params);
    }

    public void customizeFont(String property) {
        HashMap<String, String> params = new HashMap<>();
        params.put("property", property);
        logEvent("CustomizeFont", params);
    }

    public void extensionSetting(String name) {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", name);
        logEvent("ExtensionSetting", params);
    }

    public void extensionClick(String name) {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", name);
        logEvent("ExtensionClick", params);
    }

    public void setting(String name) {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", name);
        logEvent("Setting", params);
    }

    public void emojiStyle(String name) {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", name);
        // The event name is EmojiStyleDownload, not one matching the method name.
        logEvent("EmojiStyleDownload", params);
    }

    // Feedback and Communicate user flow
    public void showRateDialog(String from) {
        HashMap<String, String> params = new HashMap<>();
        params.put("from", from);
        logEvent("ShowRateDialog", params);
    }

    public void clickRateDialog(String from) {
        HashMap<String, String> params = new HashMap<>();
        params.put("from", from);
        logEvent("ClickRateDialog", params);
    }

    // Enable keyboard
    public void enableFancyKey(String go) {
        Map<String, String> params = new HashMap<>();
        params.put("Go", go);
        // Reported as LaunchingKeyboard with the caller's value under the key Go.
        logEvent("LaunchingKeyboard", params);
    }

    // Notification
    public void showNotification() {
        // No parameters, so the single-argument logEvent is used and Facebook receives the bare
        // event name.
        logEvent("ShowNotification");
    }

    public void wakeUpNotification(int day) {
        Map<String, String> params = new HashMap<>();
        // Maps a reminder index to the day count sent: 0 to "1", 1 to "3", 2 to "7". Any other
        // index matches no case and logs WakeUpNotification with an empty map.
        switch (day) {
            case 0:
                params.put("day", "1");
                break;
            case 1:
                params.put("day", "3");
                break;
            case 2:
                params.put("day", "7");
                break;
        }
        logEvent("WakeUpNotification", params);
    }

    // 用户环境
    public void welcome(String abi) {
        // TextUtils.isEmpty is true for both null and "", so either is reported as the literal
        // "empty" instead of a missing value.
        if (TextUtils.isEmpty(abi)) abi = "empty";
        Map<String, String> params = new HashMap<>();
        params.put("abi", abi);
        logEvent("Welcome", params);
    }

    public void openKeyboard() {
        logEvent("OpenKeyboard");
    }

    public void prediction(String name) {
        Map<String, String> p = new HashMap<>();
        p.put("name", name);
        logEvent("Prediction", p);
    }

    public void clickPreDicOverflow() {
        Map<String, String> p = new HashMap<>();
        // Shares the Prediction event with prediction() but is told apart by an action key instead
        // of name.
        p.put("action", "clickPreDicOverflow");
        logEvent("Prediction", p);
    }

    public void shareTo(String name) {
        Map<String, String> p = new HashMap<>();
        p.put("name", name);
        logEvent("ShareTo", p);
    }

    public void inviteTo(String name) {
        Map<String, String> p = new HashMap<>();
        p.put("name", name);
        // The event name is GoogleInviteTo, not a name matching the method.
        logEvent("GoogleInviteTo", p);
    }

    public void installToUnlockType(String type) {
        Map<String, String> p = new HashMap<>();
        p.put("type", type);
        logEvent("InstallToUnlockType", p);
    }

    public void slideMenu(String name) {
        HashMap<String, String> param = new HashMap<>();
        param.put("name", name);
        logEvent("SlideMenu", param);
    }


    //function:Statistical theme page(banner) click
    public void clickBanner() {
        // clickBanner, clickOfficialMore and clickCustomizedMore all log ThemeFragment and differ
        // only in the action value, so one event name covers the three theme page clicks.
        HashMap<String, String> param = new HashMap<>();
        param.put("action", "clickBanner");
        logEvent("ThemeFragment", param);
    }

    // function: Statistical banner advertisement
    public void clickBannerAdvertisement(String adName) {
        HashMap<String, String> param = new HashMap<>();
        param.put("adName", adName);
        logEvent("BannerAdvertisement", param);
    }

    //function:Statistical theme page(official more) click
    public void clickOfficialMore() {
        HashMap<String, String> param = new HashMap<>();
        param.put("action", "clickOfficialMore");
        logEvent("ThemeFragment", param);
    }

    //function:Statistical theme page(customized more) click
    public void clickCustomizedMore() {
        HashMap<String, String> param = new HashMap<>();
        param.put("action", "clickCustomizedMore");
        logEvent("ThemeFragment", param);
    }

    public void clickNotice() {
        logEvent("ClickNotice");
    }

    /**
     * Always logs IapPurchase, then, only in the product_type 0 build with AppsFlyer logging on,
     * also sends af_purchase through the plugin. For iap(100): IapPurchase {diamonds: "100"} plus
     * af_purchase with af_price 100, currency USD, quantity 1 and the account as content id.
     */
    public void iap(int price) {
        HashMap<String, String> param = new HashMap<>();
        param.put("diamonds", Integer.valueOf(price).toString());
        logEvent("IapPurchase", param);

        // 如果是国际版，打这个点
        if (isEnglish) {
            // Its own try, so a failure in the flag check, the account lookup or the plugin is
            // only logged and leaves the event already sent above in place.
            try {
                if (ParseManager.INSTANCE.isLogEventAppsFlyer()) {
                    Map<String, Object> eventValue = new HashMap<>();
                    // This map holds Objects, so the price goes in as an Integer, unlike the
                    // string-only maps used for Flurry and Facebook.
                    eventValue.put("af_price", price);
                    eventValue.put("af_content_type", "iap");
                    eventValue.put("af_content_id", AccountManager.INSTANCE.getAccount());
                    eventValue.put("af_currency", "USD");
                    eventValue.put("af_quantity", 1);
                    mLogEventManagerImpl.handleEvent(mContext, "af_purchase", eventValue);
                }
            } catch (Exception e) {
                FkLog.log(e.getLocalizedMessage());
            }
        }
    }

    /**
     * Same two-stage pattern as iap, but the extra event is af_level_achieved and the vip type
     * string is sent as af_rating_value with no price.
     */
    public void vip(String vip) {
        HashMap<String, String> param = new HashMap<>();
        param.put("type", vip);
        logEvent("Vip", param);
        // 如果是国际版，打这个点
        if (isEnglish) {
            try {
                if (ParseManager.INSTANCE.isLogEventAppsFlyer()) {
                    Map<String, Object> eventValue = new HashMap<>();
                    eventValue.put("af_rating_value", vip);
                    eventValue.put("af_content_type", "vip");
                    eventValue.put("af_content_id", AccountManager.INSTANCE.getAccount());
                    eventValue.put("af_currency", "USD");
                    eventValue.put("af_quantity", 1);
                    mLogEventManagerImpl.handleEvent(mContext, "af_level_achieved", eventValue);
                }
            } catch (Exception e) {
                FkLog.log(e.getLocalizedMessage());
            }
        }
    }

    /**
     * Follows iap, except the caller's type becomes af_content_type and the diamond count is sent
     * as af_price.
     */
    public void supersonic(String supersonic, int diamonds) {
        HashMap<String, String> param = new HashMap<>();
        param.put("type", supersonic);
        param.put("diamonds", Integer.valueOf(diamonds).toString());
        logEvent("SuperSonic", param);

        // 如果是国际版，打这个点
        if (isEnglish) {
            try {
                if (ParseManager.INSTANCE.isLogEventAppsFlyer()) {
                    Map<String, Object> eventValue = new HashMap<>();
                    eventValue.put("af_price", diamonds);
                    eventValue.put("af_content_type", supersonic);
                    eventValue.put("af_content_id", AccountManager.INSTANCE.getAccount());
                    eventValue.put("af_currency", "USD");
                    eventValue.put("af_quantity", 1);
                    mLogEventManagerImpl.handleEvent(mContext, "af_purchase", eventValue);
                }
            } catch (Exception e) {
                FkLog.log(e.getLocalizedMessage());
            }
        }
    }

    public void clickTaskCenter() {
        HashMap<String, String> param = new HashMap<>();
        // A fixed name value that shares the TaskCenter event with taskCenter(name).
        param.put("name", "clickDimands");
        logEvent("TaskCenter", param);
    }

    public void taskCenter(String name) {
        HashMap<String, String> param = new HashMap<>();
        param.put("name", name);
        logEvent("TaskCenter", param);
    }

    public void seedUser(String name) {
        HashMap<String, String> param = new HashMap<>();
        param.put("name", name);
        logEvent("SeedUser", param);
    }


    public void deleteOfficialThemes(String name) {
        HashMap<String, String> param = new HashMap<>();
        // The parameter key here is click, not name.
        param.put("click", name);
        logEvent("DeleteOfficialTheme", param);
    }

    public void clipboard(String name) {
        HashMap<String, String> param = new HashMap<>();
        param.put("action", name);
        logEvent("ClipboardFunction", param);
    }

    public void downloadLanguage(String language) {
        HashMap<String, String> param = new HashMap<>();
        param.put("language", language);
        logEvent("DownloadLanguage", param);
    }

    public void parseInit(String name) {
        HashMap<String, String> param = new HashMap<>();
        // The caller's text is sent under the key exception.
        param.put("exception", name);
        logEvent("ParseInit", param);
    }

    public void intoInputTest() {
        HashMap<String, String> param = new HashMap<>();
        param.put("action", "intoInputTest");
        logEvent("InputTest", param);
    }

    public void clickChest() {
        // clickChest, openChestHistory and the ad and timer methods below send events with
        // lower-camel names, unlike the capitalised names above.
        logEvent("clickChest");
    }

    public void clickChestVideoToReduceTime(String watchedVideo) {
        HashMap<String, String> param = new HashMap<>();
        param.put("success", watchedVideo);
        logEvent("clickChestVideo", param);
    }

    public void openChestHistory() {
        logEvent("openChestHistory");
    }

    public void useDiscount(String themeName) {
        HashMap<String, String> param = new HashMap<>();
        param.put("type", themeName);
        logEvent("useDiscount", param);
    }

    public void clickMenuBarAd() {
        logEvent("clickMenuBarAd");
    }

    public void showMenuBarAd() {
        logEvent("showMenuBarAd");
    }

    public void clickEmojiAd() {
        logEvent("clickEmojiAd");
    }

    public void showEmojiAd() {
        logEvent("showEmojiAd");
    }

    public void showTimerLayout() {
        logEvent("showTimerLayout");
    }

    public void buyThemeFromTimerLayout() {
        // The event name noThemeAndGiveOne differs from the method name.
        logEvent("noThemeAndGiveOne");
    }

    // emoji
    public void clickEmojiCategory(String category) {
        HashMap<String, String> param = new HashMap<>();
        param.put("clickCategory", category);
        logEvent("emoji", param);
    }


    //Fancy
    public void clickFancyTab(String tab) {
        HashMap<String, String> param = new HashMap<>();
        param.put("clickTab", tab);
        logEvent("Fancy", param);
    }

    //Keyboard
    public void selectTabIndex(int index) {
        HashMap<String, String> param = new HashMap<>();
        // The tab index is sent as decimal text, e.g. 2 becomes "2".
        param.put("clickTabIndex", String.valueOf(index));
        logEvent("Keyboard", param);
    }



    /*
        Log event
     */
    private void logEvent(String eventName) {
        // Each sink has its own ParseManager flag, read on every call, so a changed flag applies
        // to the next event. Both sends share one try, so an exception from Flurry also skips
        // Facebook for that event.
        try {
            if (ParseManager.INSTANCE.isLogEventFlurry()) {
                FlurryAgent.logEvent(eventName);
            }
            if (ParseManager.INSTANCE.isLogEventFacebook())
                facebookLog.logEvent(eventName);
        } catch (Exception e) {
            FkLog.log("e: " + e.getLocalizedMessage());
        }
    }

    /**
     * Flurry takes the map as is; Facebook needs a Bundle, so each entry is copied in as a string.
     * An empty map yields an empty Bundle, and as above a Flurry exception stops the Facebook
     * send.
     */
    private void logEvent(String eventName, Map<String, String> param) {
        try {
            if (ParseManager.INSTANCE.isLogEventFlurry()) {
                FlurryAgent.logEvent(eventName, param);
            }
            if (ParseManager.INSTANCE.isLogEventFacebook()) {
                Bundle bundle = new Bundle();
                for (Map.Entry<String, String> entry : param.entrySet()) {
                    bundle.putString(entry.getKey(), entry.getValue());
                }
                facebookLog.logEvent(eventName, bundle);
            }
        } catch (Exception e) {
            FkLog.log("e: " + e.getLocalizedMessage());
        }
    }

}
