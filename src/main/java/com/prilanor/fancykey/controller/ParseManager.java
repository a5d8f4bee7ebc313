/*
 * Connects the keyboard app to a Parse backend. It holds remote tuning values in fields: reward
 * amounts, three purchase tiers, ad switches, low-device thresholds and chest settings. It also
 * fetches catalog rows and writes orders, asset credits, user info and timing rows. initConfig
 * first restores every tuned field from SharedPreferenceManager synchronously, then a background
 * ParseConfig fetch overwrites and re-persists them. The catalog queries share one shape: build a
 * versioned query, time it, record the duration through saveParseTrack, and answer a
 * ParseCallback. The slave list lives both in memory and as JSON in preferences, and
 * serverUseSlave gates whether it is handed out.
 */
package com.prilanor.fancykey.controller;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.fancykey.emoji.keyboard.korean.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.parse.ConfigCallback;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.ParseCloud;
import com.parse.ParseConfig;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParsePush;
import com.parse.ParseQuery;
import com.parse.SaveCallback;
import com.prilanor.fancykey.AppConstants;
import com.prilanor.fancykey.FancyApplication;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.event.FragmentSwitchEvent;
import com.prilanor.fancykey.model.AndroidSlaveBean;
import com.prilanor.fancykey.model.ParseAsset;
import com.prilanor.fancykey.model.ParseOrder;
import com.prilanor.fancykey.util.DeviceInfo;
import com.prilanor.fancykey.util.LuckyChestUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;

import de.greenrobot.event.EventBus;

/**
 * With a single constant, the enum acts as a process-wide singleton. Its package-private instance
 * fields are the shared state that getters read and the config callbacks overwrite.
 */
public enum ParseManager {

	/**
	 * Creating this instance runs the private constructor, so FancyApplication.appContext must
	 * already be set when INSTANCE is first touched. Otherwise mContext stays null and calls such
	 * as mContext.getResources() throw NullPointerException.
	 */
	INSTANCE;

	/**
	 * Parse class names passed to ParseQuery.getQuery or new ParseObject. Changing one points
	 * every query or write that uses it at a different server table.
	 */
	private static final String BACKGROUND_TABLE = "android_background";
	private static final String THEME_TABLE = "android_theme";
	private static final String SLAVE_IMAGE_TABLE = "android_slave";
	/**
	 * Column names read from each slave row in loadSlaveUri when it fills AndroidSlaveBean
	 * entries.
	 */
	private static final String SLAVE_IMAGE_URL = "image_url";
	private static final String SLAVE_PACKAGE_NAME = "packageName";
	private static final String SLAVE_REDIRECT_URL = "redirect_url";
	private static final String BANNER_TABLE = "android_banner";
	private static final String SOUND_TABLE = "android_sound";
	private static final String STORE_FONT_TABLE = "android_font";
	private static final String SWIPE_TABLE = "android_swipe";
	private static final String TAP_FX_TABLE = "android_tap_fx";
	private static final String ORDER_TABLE = "android_order";
	private static final String ASSETS_TABLE = "android_assets";
	private static final String TASK_TABLE = "android_task";
	private static final String EMOJIART_TABLE = "android_emojiart";
	private static final String CHEST_TABLE = "android_chest";
	private static final String LANGUAGE_TABLE = "android_fk_language";
	private static final String PARSE_TRACK_TABLE = "android_parse_track";
	private static final String USER_INFO = "android_user_info";

	/**
	 * Each tuned field passes through three stages: it starts at its DEFAULT_ value, initConfig
	 * replaces it with the cached preference value, and the remote config callback replaces it
	 * again. Getters read the fields directly, so callers see whichever stage has completed.
	 */
	boolean shareToEarnDiamondEnable = true;
	boolean rate5StarsUnlockCTLimitEnable = false;
	boolean showIntegralWallEnable = false;
	boolean taskAdEnable = true;
	int shareToEarnDiamondCount = 10;
	int shareToEarnDiamondLimit = 100;
	int customizeThemesCountLimit = 3;
	/**
	 * These constants serve both as preference defaults and as ParseConfig defaults. A key missing
	 * on the server therefore resets the field to this value instead of keeping the cached one.
	 */
	private static final boolean DEFAULT_SHARE_TO_EARN_DIAMOND_ENABLE = true;
	private static final int DEFAULT_SHARE_TO_EARN_DIAMOND = 10;
	private static final int DEFAULT_SHARE_TO_EARN_DIAMOND_LIMIT = 100;
	private static final int DEFAULT_CUSTOMIZE_THEMES_COUNT_LIMIT = 3;
	private static final boolean DEFAULT_RATE_5_STARS_UNLOCK_CT_LIMIT_ENABLE = false;
	private static final boolean DEFAULT_SHOW_INTEGRAL_WALL_ENABLE = false;

	int rateRewardAmount = 30;
	int showRateDialogPeriod = 10;
	private static final int DEFAULT_RATE_REWARD_AMOUNT = 30;
	private static final int DEFAULT_SHOW_RATE_DIALOG_PERIOD = 10;

	int checkInToEarnDiamondCount = 3;
	private static final int DEFAULT_CHECK_IN_TO_EARN_DIAMOND = 3;

	int androidRegisterGiveDiamonds = 35;
	private static final int DEFAULT_REGISTER_GIVE_DIAMOND = 35;

	/**
	 * The unit of this period is not fixed here; it is only handed out through
	 * getParseRefreshPeriod.
	 */
	int parseRefreshPeriod = 7200000;
	private static final int DEFAULT_PARSE_REFRESH_PERIOD = 7200000;

	/**
	 * An enum's instance initialisers may read only static fields that are constant variables. The
	 * DEFAULT_ values qualify because they are static final with literal initialisers and are
	 * inlined, so declaring the constant after the field compiles.
	 */
	int tutorialRewardDiamond = DEFAULT_TUTORIAL_REWARD_DIAMOND;
	private static final int DEFAULT_TUTORIAL_REWARD_DIAMOND = 10;

	int supersonicVideoRewardDiamond = DEFAULT_SUPERSONIC_VIDEO_REWARD_DIAMOND;
	private static final int DEFAULT_SUPERSONIC_VIDEO_REWARD_DIAMOND = 8;

	int guideVideoRewardDiamond = DEFAULT_GUIDE_VIDEO_REWARD_DIAMOND;
	private static final int DEFAULT_GUIDE_VIDEO_REWARD_DIAMOND = 15;

	int guideVideoPredictionRewardDiamond = DEFAULT_GUIDE_VIDEO_PREDICTION_REWARD_DIAMOND;
	private static final int DEFAULT_GUIDE_VIDEO_PREDICTION_REWARD_DIAMOND = 15;


	int facebookInviteRewardDiamond = DEFAULT_FACEBOOK_INVITE_REWARD_DIAMONDS;
	private static final int DEFAULT_FACEBOOK_INVITE_REWARD_DIAMONDS = 30;

	/**
	 * The purchase tiers are three parallel slots: diamond count, price text and percent off.
	 * Remotely they arrive as three JSON arrays read at indexes 0 to 2, not as single keys.
	 */
	int diamondsCountForIAP1 = DEFAULT_DIAMOND_COUNT_FOR_IAP1;
	int diamondsCountForIAP2 = DEFAULT_DIAMOND_COUNT_FOR_IAP2;
	int diamondsCountForIAP3 = DEFAULT_DIAMOND_COUNT_FOR_IAP3;
	private static final int DEFAULT_DIAMOND_COUNT_FOR_IAP1 = 100;
	private static final int DEFAULT_DIAMOND_COUNT_FOR_IAP2 = 550;
	private static final int DEFAULT_DIAMOND_COUNT_FOR_IAP3 = 1350;

	/**
	 * Prices are kept and returned as received text; nothing in this class parses them as numbers.
	 */
	String priceForIAP1 = DEFAULT_PRICE_FOR_IAP1;
	String priceForIAP2 = DEFAULT_PRICE_FOR_IAP2;
	String priceForIAP3 = DEFAULT_PRICE_FOR_IAP3;
	private static final String DEFAULT_PRICE_FOR_IAP1 = "0.99";
	private static final String DEFAULT_PRICE_FOR_IAP2 = "3.99";
	private static final String DEFAULT_PRICE_FOR_IAP3 = "6.99";

	int priceOff1 = DEFAULT_PRICE_OFF1;
	int priceOff2 = DEFAULT_PRICE_OFF2;
	int priceOff3 = DEFAULT_PRICE_OFF3;
	private static final int DEFAULT_PRICE_OFF1 = 0;
	private static final int DEFAULT_PRICE_OFF2 = 30;
	private static final int DEFAULT_PRICE_OFF3 = 50;

	boolean showOff1 = DEFAULT_SHOW_OFF1;
	private static final boolean DEFAULT_SHOW_OFF1 = false;

	int minCheckInDiamonds = DEFAULT_MIN_CHECK_IN_DIAMONDS;
	int maxCheckInDiamonds = DEFAULT_MAX_CHECK_IN_DIAMONDS;
	int makeUpCheckInDiamonds = DEFAULT_MAKE_UP_CHECK_IN_DIAMONDS;
	private static final int DEFAULT_MIN_CHECK_IN_DIAMONDS = 5;
	private static final int DEFAULT_MAX_CHECK_IN_DIAMONDS = 10;
	private static final int DEFAULT_MAKE_UP_CHECK_IN_DIAMONDS = 10;

	int taskShareToFaceBookDiamonds = DEFAULT_TASK_SHARE_TO_FACEBOOK_DIAMONDS;
	int taskShareToTwitterDiaminds = DEFAULT_TASK_SHARE_TO_TWITTER_DIAMINDS;
	int taskShareToInstagramDiamonds = DEFAULT_TASK_SHARE_TO_INSTAGRAM_DIAMONDS;
	private static final int DEFAULT_TASK_SHARE_TO_FACEBOOK_DIAMONDS = 20;
	private static final int DEFAULT_TASK_SHARE_TO_TWITTER_DIAMINDS = 20;
	private static final int DEFAULT_TASK_SHARE_TO_INSTAGRAM_DIAMONDS = 20;

	private static final boolean DEFAULT_TASK_AD_ENABLE = true;

	/**
	 * Thresholds for treating a device as low-end. The float is read remotely through getNumber
	 * and then narrowed with floatValue.
	 */
	int lowDeviceCoreNum = DEFAULT_LOW_DEVICE_CORE_NUM;
	float lowDeviceMaxCpuFreq = DEFAULT_LOW_DEIVCE_MAX_CPU_FREQ;
	long lowDeviceTotalMemory = DEFAULT_LOW_DEIVCE_TOTAL_MEMORY;
	private static final int DEFAULT_LOW_DEVICE_CORE_NUM = 1;
	private static final float DEFAULT_LOW_DEIVCE_MAX_CPU_FREQ = 0.8f;
	private static final long DEFAULT_LOW_DEIVCE_TOTAL_MEMORY = 500;

	boolean logEventFlurry = DEFAULT_LOG_EVENT_FLURRY;
	boolean logEventFacebook = DEFAULT_LOG_EVENT_FACEBOOK;
	boolean logEventAppsFlyer = DEFAULT_LOG_EVENT_APPFLYER;
	private static final boolean DEFAULT_LOG_EVENT_FLURRY = true;
	private static final boolean DEFAULT_LOG_EVENT_FACEBOOK = true;
	private static final boolean DEFAULT_LOG_EVENT_APPFLYER = true;

	private static final int DEFAULT_UNLOCK_TO_SHARE_MAX_COUNT = 2;
	private static final int DEFAULT_SHARE_TO_UNLOCK_TYPE = 0;
	int unlockToShareMaxCount = DEFAULT_UNLOCK_TO_SHARE_MAX_COUNT;
	int shareToUnlockType = DEFAULT_SHARE_TO_UNLOCK_TYPE;

	private static final boolean DEFAULT_EDITOR_CHOICE = false;
	boolean editorChoice = DEFAULT_EDITOR_CHOICE;
	/**
	 * Default featured-app JSON with the keys pkg, url and desc. getEditorChoiceJson returns this
	 * text unparsed.
	 */
	private static final String DEFAULT_EDITOR_CHOICE_JSON = "{\"pkg\": \"com.example.fanyckey\",\"url\": " +
			"\"https://lh3.googleusercontent.com/FwMAMbHYx-y_lVgau87IGiumKGzHRJSRiyMdRTub7bpmaiRgCLunBNiUFI0WNTRTKw=h900\"," +
			"\"desc\": \"FancyKey Keyboard is a free, customized keyboard for Android with cool fonts, 800+ emoji, " +
			"emoji arts, emoticons, personalized themes, autocorrect input and word predictions.\"}";
	String editorChoiceJson = DEFAULT_EDITOR_CHOICE_JSON;

	public static final String DEFAULT_UPDATE_VERSION_MESSAGE = "There is a new version available. " +
			"You need to upgrade before proceeding.";

	private static final boolean DEFAULT_ALL_RESOURCE_FREE = true;
	boolean allResourceFree = DEFAULT_ALL_RESOURCE_FREE;

	/**
	 * These four strings have no built-in default in phase one, so they stay null until some
	 * remote fetch has stored them. The remote phase falls back to the two DEFAULT_ video URLs
	 * below.
	 */
	String languageVersionData = null;
	String hotShareVideoUrl = null;
	String guideVideoUrl = null;
	String guidePredictionVideoUrl = null;

	private static final String DEFAULT_GUIDE_PREDICTION_VIDEO_URL = "https://igcdn-videos-a-7-a.akamaihd.net/hphotos-ak-xaf1/t50.2886-16/12938551_800201590086407_61855182_n.mp4";
	private static final String DEFAULT_GUIDE_VIDEO_URL = "https://scontent-hkg3-1.cdninstagram.com/t50.2886-16/12423817_183593242021454_120455357_n.mp4";

	private static final boolean DEFAULT_NATIVE_AD_IN_THEME_VIEW_SHOW = true;
	boolean isDefaultNativeAdInThemeViewShow = DEFAULT_NATIVE_AD_IN_THEME_VIEW_SHOW;

	boolean serverUseSlave = DEFAULT_USE_SLAVE_OPEN;
	private static final boolean DEFAULT_USE_SLAVE_OPEN = false;

	boolean emojiAdEnable = DEFAULT_EMOJI_AD_ENABLE;
	private static final boolean DEFAULT_EMOJI_AD_ENABLE = true;

	boolean appwallEnable = DEFAULT_APP_WALL_AD_ENABLE;
	private static final boolean DEFAULT_APP_WALL_AD_ENABLE = true;

	boolean taskBannerAdEnable = DEFAULT_TASK_BANNER_AD_ENABLE;
	private static final boolean DEFAULT_TASK_BANNER_AD_ENABLE = true;

	boolean emojiAdmodEnable = DEFAULT_EMOJI_ADMOD_AD_ENABLE;
	private static final boolean DEFAULT_EMOJI_ADMOD_AD_ENABLE = false;

	boolean emojiArtAdEnable = DEFAULT_EMOJI_ART_AD_ENABLE;
	private static final boolean DEFAULT_EMOJI_ART_AD_ENABLE = false;

	/**
	 * bannerADThemeList is rebuilt by Gson from this text whenever the text is set. The "[]"
	 * default yields an empty list, not null.
	 */
	String bannerADThemeListJson = DEFAULT_BANNER_AD_THEME_LIST;
	List<String> bannerADThemeList;
	private static final String DEFAULT_BANNER_AD_THEME_LIST = "[]";

	/**
	 * Default chest settings as JSON text. The class only stores and returns the raw string and
	 * never parses it.
	 */
	public static final String DEFAULT_CHEST_CONFIG = "{"
			+ "\"enable\":true,"
			+ "\"chestSpace\":86400000,"
			+ "\"goldMax\":50,"
			+ "\"goldBase\":10,"
			+ "\"swipePercent\":10,"
			+ "\"themePercent\":10,"
			+ "\"fontPercent\":500,"
			+ "\"bgPercent\":100,"
			+ "\"audioPercent\":200,"
			+ "\"tapFxPercent\":50,"
			+ "\"discountPercent\":50,"
			+ "\"discountTheme\":50,"
			+ "\"discountFont\":50,"
			+ "\"discountBg\":50,"
			+ "\"discountSwipe\":50,"
			+ "\"discountAudio\":50,"
			+ "\"discountTapFx\":50,"
			+ "\"discountIap\":50,"
			+ "\"discountDur\":7,"
			+ "\"maxNumberDiscount\":85,"
			+ "\"maxReduceCount\":6,"
			+ "\"watchRecudeTime\":3600000"
			+ "}";
	String chestConfig = DEFAULT_CHEST_CONFIG;

	boolean showBarAd = DEFAULT_SHOW_BAR_AD;
	private static final boolean DEFAULT_SHOW_BAR_AD = false;

	boolean showEmojiAd = DEFAULT_SHOW_EMOJI_AD;
	private static final boolean DEFAULT_SHOW_EMOJI_AD = true;


	/**
	 * Filled from the server by loadSlaveUri or lazily from preferences by getSlaveList. It stays
	 * null until one of them succeeds.
	 */
	List<AndroidSlaveBean> slaveBeanList;

	/**
	 * Application context captured once in the constructor and used for resources, the version
	 * code, network type and device details.
	 */
	Context mContext;

	/**
	 * Runs exactly once, when INSTANCE is first accessed.
	 */
	private ParseManager() {
		mContext = FancyApplication.appContext;
	}

	/**
	 * Call this before trusting any getter. Calling it again re-reads preferences and starts
	 * another remote fetch, whose callback may overwrite fields at any later moment.
	 */
	public void initConfig() {
		// Phase one restores the last persisted values synchronously, so getters return meaningful
		// values offline and before the fetch returns.
		shareToEarnDiamondEnable = SharedPreferenceManager.INSTANCE.getBooleanValue("androidShareToEarnDiamondEnable", DEFAULT_SHARE_TO_EARN_DIAMOND_ENABLE);
		shareToEarnDiamondCount = SharedPreferenceManager.INSTANCE.getIntegerValue("androidShareToEarnDiamondCount", DEFAULT_SHARE_TO_EARN_DIAMOND);
		shareToEarnDiamondLimit = SharedPreferenceManager.INSTANCE.getIntegerValue("androidShareToEarnDiamondCountLimit", DEFAULT_SHARE_TO_EARN_DIAMOND_LIMIT);
		customizeThemesCountLimit = SharedPreferenceManager.INSTANCE.getIntegerValue("androidCustomizeThemesCountLimit", DEFAULT_CUSTOMIZE_THEMES_COUNT_LIMIT);
		rate5StarsUnlockCTLimitEnable = SharedPreferenceManager.INSTANCE.getBooleanValue("androidRate5StarsUnlockCTLimitEnable", DEFAULT_RATE_5_STARS_UNLOCK_CT_LIMIT_ENABLE);
		showIntegralWallEnable = SharedPreferenceManager.INSTANCE.getBooleanValue("androidShowIntegralWallEnable", DEFAULT_SHOW_INTEGRAL_WALL_ENABLE);
		rateRewardAmount = SharedPreferenceManager.INSTANCE.getIntegerValue("androidRateRewardAmount", DEFAULT_RATE_REWARD_AMOUNT);
		showRateDialogPeriod = SharedPreferenceManager.INSTANCE.getIntegerValue("androidShowRateDialogPeriod", DEFAULT_SHOW_RATE_DIALOG_PERIOD);
		checkInToEarnDiamondCount = SharedPreferenceManager.INSTANCE.getIntegerValue("androidCheckInToEarnDiamondCount", DEFAULT_CHECK_IN_TO_EARN_DIAMOND);
		androidRegisterGiveDiamonds = SharedPreferenceManager.INSTANCE.getIntegerValue("androidRegisterGiveDiamonds", DEFAULT_REGISTER_GIVE_DIAMOND);
		parseRefreshPeriod = SharedPreferenceManager.INSTANCE.getIntegerValue("androidParseRefreshPeriod", DEFAULT_PARSE_REFRESH_PERIOD);
		tutorialRewardDiamond = SharedPreferenceManager.INSTANCE.getIntegerValue("androidTutorialRewardDiamond", DEFAULT_TUTORIAL_REWARD_DIAMOND);
		supersonicVideoRewardDiamond = SharedPreferenceManager.INSTANCE.getIntegerValue("androidSuperSonicVideoRewardDiamond", DEFAULT_SUPERSONIC_VIDEO_REWARD_DIAMOND);
		guideVideoRewardDiamond = SharedPreferenceManager.INSTANCE.getIntegerValue("androidGuideVideoRewardDiamond", DEFAULT_GUIDE_VIDEO_REWARD_DIAMOND);
		guideVideoPredictionRewardDiamond = SharedPreferenceManager.INSTANCE.getIntegerValue("androidGuideVideoPredictionRewardDiamond", DEFAULT_GUIDE_VIDEO_PREDICTION_REWARD_DIAMOND);
		facebookInviteRewardDiamond = SharedPreferenceManager.INSTANCE.getIntegerValue("androidFacebookInviteRewardDiamond", DEFAULT_FACEBOOK_INVITE_REWARD_DIAMONDS);
		diamondsCountForIAP1 = SharedPreferenceManager.INSTANCE.getIntegerValue("androidIapDiamondsArray_IAP1", DEFAULT_DIAMOND_COUNT_FOR_IAP1);
		diamondsCountForIAP2 = SharedPreferenceManager.INSTANCE.getIntegerValue("androidIapDiamondsArray_IAP2", DEFAULT_DIAMOND_COUNT_FOR_IAP2);
		diamondsCountForIAP3 = SharedPreferenceManager.INSTANCE.getIntegerValue("androidIapDiamondsArray_IAP3", DEFAULT_DIAMOND_COUNT_FOR_IAP3);
		priceForIAP1 = SharedPreferenceManager.INSTANCE.getStringValue("androidKeyPriceForIAP1", DEFAULT_PRICE_FOR_IAP1);
		priceForIAP2 = SharedPreferenceManager.INSTANCE.getStringValue("androidKeyPriceForIAP2", DEFAULT_PRICE_FOR_IAP2);
		priceForIAP3 = SharedPreferenceManager.INSTANCE.getStringValue("androidKeyPriceForIAP3", DEFAULT_PRICE_FOR_IAP3);
		priceOff1 = SharedPreferenceManager.INSTANCE.getIntegerValue("androidKeyPriceOff1", DEFAULT_PRICE_OFF1);
		priceOff2 = SharedPreferenceManager.INSTANCE.getIntegerValue("androidKeyPriceOff2", DEFAULT_PRICE_OFF2);
		priceOff3 = SharedPreferenceManager.INSTANCE.getIntegerValue("androidKeyPriceOff3", DEFAULT_PRICE_OFF3);
		showOff1 = SharedPreferenceManager.INSTANCE.getBooleanValue("androidKeyShowOff1", DEFAULT_SHOW_OFF1);
		minCheckInDiamonds = SharedPreferenceManager.INSTANCE.getIntegerValue("minCheckInDiamonds", DEFAULT_MIN_CHECK_IN_DIAMONDS);
		maxCheckInDiamonds = SharedPreferenceManager.INSTANCE.getIntegerValue("maxCheckInDiamonds", DEFAULT_MAX_CHECK_IN_DIAMONDS);
		makeUpCheckInDiamonds = SharedPreferenceManager.INSTANCE.getIntegerValue("makeUpCheckInDiamonds", DEFAULT_MAKE_UP_CHECK_IN_DIAMONDS);
		taskShareToFaceBookDiamonds = SharedPreferenceManager.INSTANCE.getIntegerValue("taskFollowFaceBookDiamonds", DEFAULT_TASK_SHARE_TO_FACEBOOK_DIAMONDS);
		taskShareToInstagramDiamonds = SharedPreferenceManager.INSTANCE.getIntegerValue("taskFollowInstagramDiamonds", DEFAULT_TASK_SHARE_TO_INSTAGRAM_DIAMONDS);
		taskShareToTwitterDiaminds = SharedPreferenceManager.INSTANCE.getIntegerValue("taskFollowTwitterDiamonds", DEFAULT_TASK_SHARE_TO_TWITTER_DIAMINDS);
		taskAdEnable = SharedPreferenceManager.INSTANCE.getBooleanValue("androidTaskAdEnable", DEFAULT_TASK_AD_ENABLE);
		lowDeviceCoreNum = SharedPreferenceManager.INSTANCE.getIntegerValue("androidLowDeviceCoreNum", DEFAULT_LOW_DEVICE_CORE_NUM);
		lowDeviceMaxCpuFreq = SharedPreferenceManager.INSTANCE.getFloatValue("androidLowDeviceMaxCpuFreq", DEFAULT_LOW_DEIVCE_MAX_CPU_FREQ);
		lowDeviceTotalMemory = SharedPreferenceManager.INSTANCE.getLongValue("androidLowDeviceTotalMemory", DEFAULT_LOW_DEIVCE_TOTAL_MEMORY);
		logEventFlurry = SharedPreferenceManager.INSTANCE.getBooleanValue("androidLogEventFlurry", DEFAULT_LOG_EVENT_FLURRY);
		logEventFacebook = SharedPreferenceManager.INSTANCE.getBooleanValue("androidLogEventFacebook", DEFAULT_LOG_EVENT_FACEBOOK);
		logEventAppsFlyer = SharedPreferenceManager.INSTANCE.getBooleanValue("androidLogEventAppsFlyer", DEFAULT_LOG_EVENT_APPFLYER);
		unlockToShareMaxCount = SharedPreferenceManager.INSTANCE.getIntegerValue("androidUnlockToShareMaxCount", DEFAULT_UNLOCK_TO_SHARE_MAX_COUNT);
		shareToUnlockType = SharedPreferenceManager.INSTANCE.getIntegerValue("androidShareToUnlockType", DEFAULT_SHARE_TO_UNLOCK_TYPE);
		editorChoice = SharedPreferenceManager.INSTANCE.getBooleanValue("androidEditorChoice", DEFAULT_EDITOR_CHOICE);
		editorChoiceJson = SharedPreferenceManager.INSTANCE.getStringValue("androidEditorChoiceJson", DEFAULT_EDITOR_CHOICE_JSON);
		allResourceFree = SharedPreferenceManager.INSTANCE.getBooleanValue("androidAllResourceFree_korean", DEFAULT_ALL_RESOURCE_FREE);
		// These four strings are read with a null default, so a fresh install keeps them null
		// here.
		languageVersionData = SharedPreferenceManager.INSTANCE.getStringValue("languageVersionString", null);
		hotShareVideoUrl = SharedPreferenceManager.INSTANCE.getStringValue("androidHotShareVideoUrl", null);
		guideVideoUrl = SharedPreferenceManager.INSTANCE.getStringValue("androidGuideVideoUrl", null);
		guidePredictionVideoUrl = SharedPreferenceManager.INSTANCE.getStringValue("androidGuidePredictionVideoUrl", null);
		isDefaultNativeAdInThemeViewShow = SharedPreferenceManager.INSTANCE.getBooleanValue("nativeAdInThemeView_korean", DEFAULT_NATIVE_AD_IN_THEME_VIEW_SHOW);
		emojiAdEnable = SharedPreferenceManager.INSTANCE.getBooleanValue("emojiViewAdEnable", DEFAULT_EMOJI_AD_ENABLE);
		appwallEnable = SharedPreferenceManager.INSTANCE.getBooleanValue("appwallEnable", DEFAULT_APP_WALL_AD_ENABLE);
		taskBannerAdEnable = SharedPreferenceManager.INSTANCE.getBooleanValue("taskBannerAdEnable", DEFAULT_TASK_BANNER_AD_ENABLE);
		emojiAdmodEnable = SharedPreferenceManager.INSTANCE.getBooleanValue("emojiAdmodEnable", DEFAULT_EMOJI_ADMOD_AD_ENABLE);
		emojiArtAdEnable = SharedPreferenceManager.INSTANCE.getBooleanValue("emojiArtViewAdEnable", DEFAULT_EMOJI_ART_AD_ENABLE);
		chestConfig = SharedPreferenceManager.INSTANCE.getStringValue("chestConfig", DEFAULT_CHEST_CONFIG);
		serverUseSlave = SharedPreferenceManager.INSTANCE.getBooleanValue("useSlave", DEFAULT_USE_SLAVE_OPEN);
		bannerADThemeListJson = SharedPreferenceManager.INSTANCE.getStringValue("androidBannerADThemeList", DEFAULT_BANNER_AD_THEME_LIST);
		// Gson converts the cached JSON array text into a List<String>. With the "[]" default this
		// gives an empty list.
		bannerADThemeList = new Gson().fromJson(bannerADThemeListJson, new TypeToken<List<String>>() { }.getType());
		showBarAd = SharedPreferenceManager.INSTANCE.getBooleanValue("androidShowBarAd", DEFAULT_SHOW_BAR_AD);
		showEmojiAd = SharedPreferenceManager.INSTANCE.getBooleanValue("androidShowEmojiAd", DEFAULT_SHOW_EMOJI_AD);

		// Phase two fetches the config in the background. The callback overwrites the fields and
		// writes them back under the phase-one keys, so the next launch starts from these values.
		ParseConfig.getInBackground(new ConfigCallback() {
			@Override
			public void done(ParseConfig config, ParseException e) {
				// Only a non-null config is applied, and the exception is not inspected. When
				// nothing arrives, the phase-one values stay in place.
				if (config != null) {
					// Every key here falls back to its DEFAULT_, so a key removed on the server
					// resets the setting rather than keeping the previously cached value.
					shareToEarnDiamondEnable = config.getBoolean("androidShareToEarnDiamondEnable", DEFAULT_SHARE_TO_EARN_DIAMOND_ENABLE);
					shareToEarnDiamondCount = config.getInt("androidShareToEarnDiamondCount", DEFAULT_SHARE_TO_EARN_DIAMOND);
					shareToEarnDiamondLimit = config.getInt("androidShareToEarnDiamondCountLimit", DEFAULT_SHARE_TO_EARN_DIAMOND_LIMIT);
					customizeThemesCountLimit = config.getInt("androidCustomizeThemesCountLimit", DEFAULT_CUSTOMIZE_THEMES_COUNT_LIMIT);
					rate5StarsUnlockCTLimitEnable = config.getBoolean("androidRate5StarsUnlockCTLimitEnable", DEFAULT_RATE_5_STARS_UNLOCK_CT_LIMIT_ENABLE);
					showIntegralWallEnable = config.getBoolean("androidShowIntegralWallEnable", DEFAULT_SHOW_INTEGRAL_WALL_ENABLE);
					rateRewardAmount = config.getInt("androidRateRewardAmount", DEFAULT_RATE_REWARD_AMOUNT);
					showRateDialogPeriod = config.getInt("androidShowRateDialogPeriod", DEFAULT_SHOW_RATE_DIALOG_PERIOD);
					checkInToEarnDiamondCount = config.getInt("androidCheckInToEarnDiamondCount", DEFAULT_CHECK_IN_TO_EARN_DIAMOND);
					androidRegisterGiveDiamonds = config.getInt("androidRegisterGiveDiamonds", DEFAULT_REGISTER_GIVE_DIAMOND);
					parseRefreshPeriod = config.getInt("androidParseRefreshPeriod", DEFAULT_PARSE_REFRESH_PERIOD);
					tutorialRewardDiamond = config.getInt("androidTutorialRewardDiamond", DEFAULT_TUTORIAL_REWARD_DIAMOND);
					supersonicVideoRewardDiamond = config.getInt("androidSuperSonicVideoRewardDiamond", DEFAULT_SUPERSONIC_VIDEO_REWARD_DIAMOND);
					guideVideoRewardDiamond = config.getInt("androidGuideVideoRewardDiamond", DEFAULT_GUIDE_VIDEO_REWARD_DIAMOND);
					guideVideoPredictionRewardDiamond = config.getInt("androidGuideVideoPredictionRewardDiamond", DEFAULT_GUIDE_VIDEO_PREDICTION_REWARD_DIAMOND);
					facebookInviteRewardDiamond = config.getInt("androidFacebookInviteRewardDiamond", DEFAULT_FACEBOOK_INVITE_REWARD_DIAMONDS);
					minCheckInDiamonds = config.getInt("minCheckInDiamonds", DEFAULT_MIN_CHECK_IN_DIAMONDS);
					maxCheckInDiamonds = config.getInt("maxCheckInDiamonds", DEFAULT_MAX_CHECK_IN_DIAMONDS);
					makeUpCheckInDiamonds = config.getInt("makeUpCheckInDiamonds", DEFAULT_MAKE_UP_CHECK_IN_DIAMONDS);
					taskShareToFaceBookDiamonds = config.getInt("taskFollowFaceBookDiamonds", DEFAULT_TASK_SHARE_TO_FACEBOOK_DIAMONDS);
					taskShareToInstagramDiamonds = config.getInt("taskFollowInstagramDiamonds", DEFAULT_TASK_SHARE_TO_INSTAGRAM_DIAMONDS);
					taskShareToTwitterDiaminds = config.getInt("taskFollowTwitterDiamonds", DEFAULT_TASK_SHARE_TO_TWITTER_DIAMINDS);
					taskAdEnable = config.getBoolean("androidTaskAdEnable", DEFAULT_TASK_AD_ENABLE);
					showOff1 = config.getBoolean("androidKeyShowOff1", DEFAULT_SHOW_OFF1);
					lowDeviceCoreNum = config.getInt("androidLowDeviceCoreNum", DEFAULT_LOW_DEVICE_CORE_NUM);
					// getNumber yields a Number, which floatValue narrows. A server double such as
					// 1.2 becomes the nearest float.
					lowDeviceMaxCpuFreq = config.getNumber("androidLowDeviceMaxCpuFreq", DEFAULT_LOW_DEIVCE_MAX_CPU_FREQ).floatValue();
					lowDeviceTotalMemory = config.getLong("androidLowDeviceTotalMemory", DEFAULT_LOW_DEIVCE_TOTAL_MEMORY);
					logEventFlurry = config.getBoolean("androidLogEventFlurry", DEFAULT_LOG_EVENT_FLURRY);
					logEventFacebook = config.getBoolean("androidLogEventFacebook", DEFAULT_LOG_EVENT_FACEBOOK);
					logEventAppsFlyer = config.getBoolean("androidLogEventAppsFlyer", DEFAULT_LOG_EVENT_APPFLYER);
					unlockToShareMaxCount = config.getInt("androidUnlockToShareMaxCount", DEFAULT_UNLOCK_TO_SHARE_MAX_COUNT);
					shareToUnlockType = config.getInt("androidShareToUnlockType", DEFAULT_SHARE_TO_UNLOCK_TYPE);
					editorChoice = config.getBoolean("androidEditorChoice", DEFAULT_EDITOR_CHOICE);
					editorChoiceJson = config.getString("androidEditorChoiceJson", DEFAULT_EDITOR_CHOICE_JSON);
					allResourceFree = config.getBoolean("androidAllResourceFree_korean", DEFAULT_ALL_RESOURCE_FREE);

					// A null array means the key is absent on the server. That tier group then
					// keeps the values restored in phase one.
					JSONArray diamondArray = config.getJSONArray("androidIapDiamondsNewArray", null);
					JSONArray priceArray = config.getJSONArray("androidIapPriceNewArray", null);
					JSONArray offArray = config.getJSONArray("androidPriceOffArray", null);

					// Only the field changes here. The stored language version stays untouched
					// until after the comparison further down, which relies on the old value.
					languageVersionData = config.getString("languageVersionString", null);

					hotShareVideoUrl = config.getString("androidHotShareVideoUrl", null);
					// Unlike phase one, these two URLs fall back to the built-in defaults rather
					// than null.
					guideVideoUrl = config.getString("androidGuideVideoUrl", DEFAULT_GUIDE_VIDEO_URL);
					guidePredictionVideoUrl = config.getString("androidGuidePredictionVideoUrl", DEFAULT_GUIDE_PREDICTION_VIDEO_URL);
					isDefaultNativeAdInThemeViewShow = config.getBoolean("nativeAdInThemeView_korean", DEFAULT_NATIVE_AD_IN_THEME_VIEW_SHOW);
					emojiAdEnable = config.getBoolean("emojiViewAdEnable", DEFAULT_EMOJI_AD_ENABLE);
					appwallEnable = config.getBoolean("appwallEnable", DEFAULT_APP_WALL_AD_ENABLE);
					taskBannerAdEnable = config.getBoolean("taskBannerAdEnable", DEFAULT_TASK_BANNER_AD_ENABLE);
					emojiAdmodEnable = config.getBoolean("emojiAdmodEnable", DEFAULT_EMOJI_ADMOD_AD_ENABLE);
					emojiArtAdEnable = config.getBoolean("emojiArtViewAdEnable", DEFAULT_EMOJI_ART_AD_ENABLE);
					chestConfig = config.getString("chestConfig", DEFAULT_CHEST_CONFIG);

					bannerADThemeListJson = config.getString("androidBannerADThemeList", DEFAULT_BANNER_AD_THEME_LIST);
					// The list is rebuilt from the new text so getBannerADThemeList matches the
					// text persisted below.
					bannerADThemeList = new Gson().fromJson(bannerADThemeListJson, new TypeToken<List<String>>() { }.getType());
					showBarAd = config.getBoolean("androidShowBarAd", DEFAULT_SHOW_BAR_AD);
					showEmojiAd = config.getBoolean("androidShowEmojiAd", DEFAULT_SHOW_EMOJI_AD);

					// Parse connection settings are only stored here, with "" when the keys are
					// missing; this method does not apply them.
					SharedPreferenceManager.INSTANCE.setKeyParseApplicationId(config.getString("parse_applicationId", ""));
					SharedPreferenceManager.INSTANCE.setKeyParseServerUrl(config.getString("parse_server", ""));

					// All three arrays share one try block, so an out-of-range index or a wrong
					// type stops every assignment after it. For example, diamondArray [100, 550]
					// sets IAP1 and IAP2, throws on index 2, and leaves IAP3 and all prices and
					// discounts unchanged, with a single log line.
					try {
						if (diamondArray != null) {
							diamondsCountForIAP1 = diamondArray.getInt(0);
							diamondsCountForIAP2 = diamondArray.getInt(1);
							diamondsCountForIAP3 = diamondArray.getInt(2);
						}
						if (priceArray != null) {
							priceForIAP1 = priceArray.getString(0);
							priceForIAP2 = priceArray.getString(1);
							priceForIAP3 = priceArray.getString(2);
						}
						if (offArray != null) {
							priceOff1 = offArray.getInt(0);
							priceOff2 = offArray.getInt(1);
							priceOff3 = offArray.getInt(2);
						}
					} catch (JSONException jsnException) {
						FkLog.log("can not parse diamond counts!!");
					}

					// This server switch decides whether getSlaveList returns anything. It is
					// persisted under "useSlave" further down.
					serverUseSlave = config.getBoolean("useSlave", DEFAULT_USE_SLAVE_OPEN);

					// Values are written back under exactly the keys phase one reads. A new
					// setting needs a matching read in phase one, a remote read here and a write
					// here.
					SharedPreferenceManager.INSTANCE.putBooleanValue("androidShareToEarnDiamondEnable", shareToEarnDiamondEnable);
					SharedPreferenceManager.INSTANCE.putIntegerValue("androidShareToEarnDiamondCount", shareToEarnDiamondCount);
					SharedPreferenceManager.INSTANCE.putIntegerValue("androidShareToEarnDiamondCountLimit", shareToEarnDiamondLimit);
					SharedPreferenceManager.INSTANCE.putIntegerValue("androidCustomizeThemesCountLimit", customizeThemesCountLimit);
					SharedPreferenceManager.INSTANCE.putBooleanValue("androidRate5StarsUnlockCTLimitEnable", rate5StarsUnlockCTLimitEnable);
					SharedPreferenceManager.INSTANCE.putBooleanValue("androidShowIntegralWallEnable", showIntegralWallEnable);
					SharedPreferenceManager.INSTANCE.putIntegerValue("androidRateRewardAmount", rateRewardAmount);
					SharedPreferenceManager.INSTANCE.putIntegerValue("androidShowRateDialogPeriod", showRateDialogPeriod);
					SharedPreferenceManager.INSTANCE.putIntegerValue("androidCheckInToEarnDiamondCount", checkInToEarnDiamondCount);
					SharedPreferenceManager.INSTANCE.putIntegerValue("androidRegisterGiveDiamonds", androidRegisterGiveDiamonds);
					SharedPreferenceManager.INSTANCE.putIntegerValue("androidParseRefreshPeriod", parseRefreshPeriod);
					SharedPreferenceManager.INSTANCE.putIntegerValue("androidTutorialRewardDiamond", tutorialRewardDiamond);
					SharedPreferenceManager.INSTANCE.putIntegerValue("androidSuperSonicVideoRewardDiamond", supersonicVideoRewardDiamond);
					SharedPreferenceManager.INSTANCE.putIntegerValue("androidGuideVideoRewardDiamond", guideVideoRewardDiamond);
					SharedPreferenceManager.INSTANCE.putIntegerValue("androidGuideVideoPredictionRewardDiamond", guideVideoPredictionRewardDiamond);
					SharedPreferenceManager.INSTANCE.putIntegerValue("androidFacebookInviteRewardDiamond", facebookInviteRewardDiamond);
					SharedPreferenceManager.INSTANCE.putIntegerValue("androidIapDiamondsArray_IAP1", diamondsCountForIAP1);
					SharedPreferenceManager.INSTANCE.putIntegerValue("androidIapDiamondsArray_IAP2", diamondsCountForIAP2);
					SharedPreferenceManager.INSTANCE.putIntegerValue("androidIapDiamondsArray_IAP3", diamondsCountForIAP3);
					SharedPreferenceManager.INSTANCE.putStringValue("androidKeyPriceForIAP1", priceForIAP1);
					SharedPreferenceManager.INSTANCE.putStringValue("androidKeyPriceForIAP2", priceForIAP2);
					SharedPreferenceManager.INSTANCE.putStringValue("androidKeyPriceForIAP3", priceForIAP3);
					SharedPreferenceManager.INSTANCE.putIntegerValue("androidKeyPriceOff1", priceOff1);
					SharedPreferenceManager.INSTANCE.putIntegerValue("androidKeyPriceOff2", priceOff2);
					SharedPreferenceManager.INSTANCE.putIntegerValue("androidKeyPriceOff3", priceOff3);
					SharedPreferenceManager.INSTANCE.putBooleanValue("androidKeyShowOff1", showOff1);
					SharedPreferenceManager.INSTANCE.putIntegerValue("minCheckInDiamonds", minCheckInDiamonds);
					SharedPreferenceManager.INSTANCE.putIntegerValue("maxCheckInDiamonds", maxCheckInDiamonds);
					SharedPreferenceManager.INSTANCE.putIntegerValue("makeUpCheckInDiamonds", makeUpCheckInDiamonds);
					SharedPreferenceManager.INSTANCE.putIntegerValue("taskFollowFaceBookDiamonds", taskShareToFaceBookDiamonds);
					SharedPreferenceManager.INSTANCE.putIntegerValue("taskFollowInstagramDiamonds", taskShareToInstagramDiamonds);
					SharedPreferenceManager.INSTANCE.putIntegerValue("taskFollowTwitterDiamonds", taskShareToTwitterDiaminds);
					SharedPreferenceManager.INSTANCE.putBooleanValue("androidTaskAdEnable", taskAdEnable);
					SharedPreferenceManager.INSTANCE.putIntegerValue("androidLowDeviceCoreNum", lowDeviceCoreNum);
					SharedPreferenceManager.INSTANCE.putFloatValue("androidLowDeviceMaxCpuFreq", lowDeviceMaxCpuFreq);
					SharedPreferenceManager.INSTANCE.putLongValue("androidLowDeviceTotalMemory", lowDeviceTotalMemory);
					SharedPreferenceManager.INSTANCE.putBooleanValue("androidLogEventFlurry", logEventFlurry);
					SharedPreferenceManager.INSTANCE.putBooleanValue("androidLogEventFacebook", logEventFacebook);
					SharedPreferenceManager.INSTANCE.putBooleanValue("androidLogEventAppsFlyer", logEventAppsFlyer);
					SharedPreferenceManager.INSTANCE.putIntegerValue("androidUnlockToShareMaxCount", unlockToShareMaxCount);
					SharedPreferenceManager.INSTANCE.putIntegerValue("androidShareToUnlockType", shareToUnlockType);
					SharedPreferenceManager.INSTANCE.putBooleanValue("androidEditorChoice", editorChoice);
					SharedPreferenceManager.INSTANCE.putStringValue("androidEditorChoiceJson", editorChoiceJson);
					SharedPreferenceManager.INSTANCE.putBooleanValue("androidAllResourceFree_korean", allResourceFree);

					// Only after enough launches: report whether the language data version changed
					if (SharedPreferenceManager.INSTANCE.getOpenCount() > 20) {
						// The comparison must run before languageVersionString is overwritten
						// below, otherwise it would always compare the new value with itself. For
						// example, stored "3" and remote "4" posts true; an equal value or a null
						// remote value posts false.
						EventBus.getDefault().post(new FragmentSwitchEvent(languageVersionData != null && !languageVersionData.equals(SharedPreferenceManager.INSTANCE.getStringValue("languageVersionString", ""))));
					}

					SharedPreferenceManager.INSTANCE.putStringValue("languageVersionString", languageVersionData);
					SharedPreferenceManager.INSTANCE.putStringValue("androidHotShareVideoUrl", hotShareVideoUrl);
					SharedPreferenceManager.INSTANCE.putStringValue("androidGuideVideoUrl", guideVideoUrl);
					SharedPreferenceManager.INSTANCE.putStringValue("androidGuidePredictionVideoUrl", guidePredictionVideoUrl);
					SharedPreferenceManager.INSTANCE.putBooleanValue("nativeAdInThemeView_korean", isDefaultNativeAdInThemeViewShow);
					SharedPreferenceManager.INSTANCE.putBooleanValue("emojiViewAdEnable", emojiAdEnable);
					SharedPreferenceManager.INSTANCE.putBooleanValue("appwallEnable", appwallEnable);
					SharedPreferenceManager.INSTANCE.putBooleanValue("taskBannerAdEnable", taskBannerAdEnable);
					SharedPreferenceManager.INSTANCE.putBooleanValue("emojiAdmodEnable", emojiAdmodEnable);
					SharedPreferenceManager.INSTANCE.putBooleanValue("emojiArtViewAdEnable", emojiArtAdEnable);
					SharedPreferenceManager.INSTANCE.putBooleanValue("useSlave", serverUseSlave);
					SharedPreferenceManager.INSTANCE.putStringValue("androidBannerADThemeList", bannerADThemeListJson);
					SharedPreferenceManager.INSTANCE.putStringValue("chestConfig", chestConfig);
					SharedPreferenceManager.INSTANCE.putBooleanValue("androidShowBarAd", showBarAd);
					SharedPreferenceManager.INSTANCE.putBooleanValue("androidShowEmojiAd", showEmojiAd);

					// The chest logic is re-initialised only after chestConfig is both in the
					// field and persisted, so it starts from the new settings.
					LuckyChestUtils.init(mContext);
				}
			}
		});

		// Phase three registers this installation and subscribes to the push channel. A
		// NullPointerException or IllegalStateException from these calls is logged, so
		// loadSlaveUri below still runs.
		try {
			ParseInstallation currentInstallation = ParseInstallation.getCurrentInstallation();
			if (currentInstallation !=null) {
				// The installation is saved in the background with no callback, so its outcome is
				// not observed here.
				currentInstallation.saveInBackground();
			}


			// A failed subscription is only logged; nothing here retries it.
			ParsePush.subscribeInBackground("FancyPeople", new SaveCallback() {
				@Override
				public void done(ParseException e) {
					if (e != null) {
						FkLog.log("Parse: " + e.getLocalizedMessage());
					}
				}
			});

		} catch (NullPointerException | IllegalStateException e) {
			FkLog.log("e: " + e.getLocalizedMessage());
		}

		// Slave loading starts without waiting for the config fetch, so serverUseSlave may still
		// hold the cached value when the slave rows arrive.
		loadSlaveUri();
	}

	/**
	 * A lighter refresh: it fetches the whole config but applies only chestConfig, persists it and
	 * re-initialises the chest logic. Every other field keeps its current value.
	 */
	public void refreshParseConfigForChest() {
		ParseConfig.getInBackground(new ConfigCallback() {
			@Override
			public void done(ParseConfig config, ParseException e) {
				if (config != null) {
					chestConfig = config.getString("chestConfig", DEFAULT_CHEST_CONFIG);
					SharedPreferenceManager.INSTANCE.putStringValue("chestConfig", chestConfig);

					LuckyChestUtils.init(mContext);
				}
			}
		});
	}

	/**
	 * Overload that fixes the device type to "iphone".
	 */
	public void fetchBackgrounds(ParseCallback callback) {
		fetchBackgrounds("iphone", callback);
	}

	/**
	 * Background rows are filtered by device type and by availableVersion, then sorted by sortCode
	 * ascending. The list fetches share one result contract: onResult with a non-empty list,
	 * onError(null) for an empty or null list, and onError(e) after logging on failure.
	 */
	public void fetchBackgrounds(String deviceType, final ParseCallback callback) {
		// Captured before the query is built, so the tracked duration covers query setup plus the
		// round trip.
		final long startTime = System.currentTimeMillis();

		ParseQuery<ParseObject> query = ParseQuery.getQuery(BACKGROUND_TABLE);
		query.whereEqualTo("deviceType", deviceType);
		// Rows that require a newer build are hidden. An app with version code 40 sees rows whose
		// availableVersion is 40 or lower, but not 41.
		query.whereLessThanOrEqualTo("availableVersion", DeviceInfo.getVersionCode(mContext));
		query.orderByAscending("sortCode");

		query.findInBackground(new FindCallback<ParseObject>() {
			@Override
			public void done(List<ParseObject> list, ParseException e) {
				long endTime = System.currentTimeMillis();
				long timeConsuming = endTime - startTime;

				// Timing is recorded for every outcome, failures included, and before the caller's
				// callback runs.
				trackFetchBackground(timeConsuming);

				if (e == null) {
					// An empty table is reported as an error with a null exception, so
					// ParseCallback.onError implementations must accept null.
					if (list == null || list.isEmpty()) {
						callback.onError(null);
					} else {
						callback.onResult(list);
					}
				} else {
					FkLog.log(e.getLocalizedMessage());

					callback.onError(e);
				}
			}
		});
	}

	public void fetchThemes(ParseCallback callback) {
		fetchThemes("iphone", callback);
	}

	/**
	 * Same as fetchBackgrounds, plus an exact match on the dpi bucket from AppConstants.DPI.
	 */
	public void fetchThemes(String deviceType, final ParseCallback callback) {
		final long startTime = System.currentTimeMillis();

		ParseQuery<ParseObject> query = ParseQuery.getQuery(THEME_TABLE);
		query.whereEqualTo("deviceType", deviceType);
		query.whereEqualTo("dpi", AppConstants.DPI);
		query.whereLessThanOrEqualTo("availableVersion", DeviceInfo.getVersionCode(mContext));
		query.orderByAscending("sortCode");

		query.findInBackground(new FindCallback<ParseObject>() {
			@Override
			public void done(List<ParseObject> list, ParseException e) {
				long endTime = System.currentTimeMillis();
				long timeConsuming = endTime - startTime;

				trackFetchThemes(timeConsuming);

				if (e == null) {
					if (list == null || list.isEmpty()) {
						callback.onError(null);
					} else {
						callback.onResult(list);
					}
				} else {
					FkLog.log(e.getLocalizedMessage());

					callback.onError(e);
				}
			}
		});
	}

	/**
	 * There is no overload with a default device type, so callers always pass one.
	 */
	public void fetchBanners(String deviceType, final ParseCallback callback) {
		final long startTime = System.currentTimeMillis();

		ParseQuery<ParseObject> query = ParseQuery.getQuery(BANNER_TABLE);
		query.whereEqualTo("deviceType", deviceType);
		// whereContainedIn matches a row whose dpi equals any element of the list. One query
		// therefore returns both device-specific banners and banners marked "alldpi".
		query.whereContainedIn("dpi", Arrays.asList(new String[] { AppConstants.DPI, "alldpi" }));
		query.whereLessThanOrEqualTo("availableVersion", DeviceInfo.getVersionCode(mContext));
		query.orderByAscending("sortCode");

		query.findInBackground(new FindCallback<ParseObject>() {
			@Override
			public void done(List<ParseObject> list, ParseException e) {
				long endTime = System.currentTimeMillis();
				long timeConsuming = endTime - startTime;

				trackFetchBanners(timeConsuming);

				if (e == null) {
					if (list == null || list.isEmpty()) {
						callback.onError(null);
					} else {
						callback.onResult(list);
					}
				} else {
					FkLog.log("e: " + e.getLocalizedMessage());

					callback.onError(e);
				}
			}
		});
	}

	public void fetchFonts(ParseCallback callback) {
		fetchFonts("iphone", callback);
	}

	/**
	 * Fonts are filtered only by device type and version, with no dpi condition.
	 */
	public void fetchFonts(String deviceType, final ParseCallback callback) {
		final long startTime = System.currentTimeMillis();

		ParseQuery<ParseObject> query = ParseQuery.getQuery(STORE_FONT_TABLE);
		query.whereEqualTo("deviceType", deviceType);
		query.whereLessThanOrEqualTo("availableVersion", DeviceInfo.getVersionCode(mContext));
		query.orderByAscending("sortCode");

		query.findInBackground(new FindCallback<ParseObject>() {
			@Override
			public void done(List<ParseObject> list, ParseException e) {
				long endTime = System.currentTimeMillis();
				long timeConsuming = endTime - startTime;

				trackFetchFonts(timeConsuming);

				if (e == null) {
					if (list == null || list.isEmpty()) {
						callback.onError(null);
					} else {
						callback.onResult(list);
					}
				} else {
					FkLog.log(e.getLocalizedMessage());

					callback.onError(e);
				}
			}
		});
	}

	/**
	 * Sounds ignore device type and dpi; only the version filter and the sortCode order apply.
	 */
	public void fetchSounds(final ParseCallback callback) {
		final long startTime = System.currentTimeMillis();

		ParseQuery<ParseObject> query = ParseQuery.getQuery(SOUND_TABLE);
		query.whereLessThanOrEqualTo("availableVersion", DeviceInfo.getVersionCode(mContext));
		query.orderByAscending("sortCode");

		query.findInBackground(new FindCallback<ParseObject>() {
			@Override
			public void done(List<ParseObject> list, ParseException e) {
				long endTime = System.currentTimeMillis();
				long timeConsuming = endTime - startTime;

				trackFetchSounds(timeConsuming);

				if (e == null) {
					if (list == null || list.isEmpty()) {
						callback.onError(null);
					} else {
						callback.onResult(list);
					}
				} else {
					FkLog.log(e.getLocalizedMessage());

					callback.onError(e);
				}
			}
		});
	}

	/**
	 * Same shape as fetchSounds. Its timing goes straight to saveParseTrack under the label
	 * "fetchSwipes" rather than through a track wrapper.
	 */
	public void fetchSwipes(final ParseCallback callback) {
		final long startTime = System.currentTimeMillis();

		ParseQuery<ParseObject> query = ParseQuery.getQuery(SWIPE_TABLE);
		query.whereLessThanOrEqualTo("availableVersion", DeviceInfo.getVersionCode(mContext));
		query.orderByAscending("sortCode");

		query.findInBackground(new FindCallback<ParseObject>() {
			@Override
			public void done(List<ParseObject> list, ParseException e) {
				long endTime = System.currentTimeMillis();
				long timeConsuming = endTime - startTime;

				saveParseTrack("fetchSwipes", timeConsuming);

				if (e == null) {
					if (list == null || list.isEmpty()) {
						callback.onError(null);
					} else {
						callback.onResult(list);
					}
				} else {
					FkLog.log(e.getLocalizedMessage());

					callback.onError(e);
				}
			}
		});
	}

	/**
	 * Tap effects are always requested for device type "iphone" and the exact dpi bucket. Callers
	 * cannot choose the device type.
	 */
	public void fetchTapFxs(final ParseCallback callback) {
		final long startTime = System.currentTimeMillis();

		ParseQuery<ParseObject> query = ParseQuery.getQuery(TAP_FX_TABLE);
		query.whereEqualTo("deviceType", "iphone");
		query.whereEqualTo("dpi", AppConstants.DPI);
		query.whereLessThanOrEqualTo("availableVersion", DeviceInfo.getVersionCode(mContext));
		query.orderByAscending("sortCode");

		query.findInBackground(new FindCallback<ParseObject>() {
			@Override
			public void done(List<ParseObject> list, ParseException e) {
				long endTime = System.currentTimeMillis();
				long timeConsuming = endTime - startTime;

				trackFetchTapFxs(timeConsuming);

				if (e == null) {
					if (list == null || list.isEmpty()) {
						callback.onError(null);
					} else {
						callback.onResult(list);
					}
				} else {
					FkLog.log(e.getLocalizedMessage());

					callback.onError(e);
				}
			}
		});
	}

	/**
	 * The account column is matched against either the account name or the Android id, so a row
	 * created under either identifier is found.
	 */
	public void fetchAssets(final ParseCallback callback) {
		final long startTime = System.currentTimeMillis();

		ParseQuery<ParseObject> query = ParseQuery.getQuery(ASSETS_TABLE);
		query.whereContainedIn("account", Arrays.asList(new String[] {
			AccountManager.INSTANCE.getAccount(),
			AccountManager.INSTANCE.getAndroidId()
		}));

		// getFirstInBackground delivers at most one row, and no sort is set on this query.
		query.getFirstInBackground(new GetCallback<ParseObject>() {
			@Override
			public void done(ParseObject parseObject, ParseException e) {
				long endTime = System.currentTimeMillis();
				long timeConsuming = endTime - startTime;

				trackFetchAssets(timeConsuming);

				// Unlike the list fetches, a missing row is a normal outcome here: the callback
				// gets onResult(null). A found row arrives wrapped in a one-element list, which
				// keeps the shared ParseCallback signature.
				if (e == null) {
					if (parseObject != null) {
						List<ParseObject> list = new ArrayList<>();
						list.add(parseObject);
						callback.onResult(list);
					} else {
						callback.onResult(null);
					}
				} else {
					FkLog.log("ParseException: " + e.getLocalizedMessage());
					// getFirst reports "no match" as an exception. The message text is checked for
					// "no results" to tell an absent row (onResult(null)) from a real failure
					// (onError), so this branch depends on that wording.
					if (e.getLocalizedMessage().contains("no results")) {
						callback.onResult(null);
					} else {
						callback.onError(e);
					}
				}
			}
		});
	}

	/**
	 * Tasks match the device dpi or "alldpi" plus the version filter, with no device-type
	 * condition.
	 */
	public void fetchTasks(final ParseCallback callback) {
		final long startTime = System.currentTimeMillis();

		ParseQuery<ParseObject> query = ParseQuery.getQuery(TASK_TABLE);
		query.whereContainedIn("dpi", Arrays.asList(new String[] { AppConstants.DPI, "alldpi" }));
		query.whereLessThanOrEqualTo("availableVersion", DeviceInfo.getVersionCode(mContext));
		query.orderByAscending("sortCode");

		query.findInBackground(new FindCallback<ParseObject>() {
			@Override
			public void done(List<ParseObject> list, ParseException e) {
				long endTime = System.currentTimeMillis();
				long timeConsuming = endTime - startTime;

				trackFetchTasks(timeConsuming);

				if (e == null) {
					if (list == null || list.isEmpty()) {
						callback.onError(null);
					} else {
						callback.onResult(list);
					}
				} else {
					FkLog.log("e: " + e.getLocalizedMessage());

					callback.onError(e);
				}
			}
		});
	}

	/**
	 * Emoji art is selected by the "Category" column alone, with no version filter.
	 */
	public void fetchEmojiArt(String category, final ParseCallback callback) {
		final long startTime = System.currentTimeMillis();

		ParseQuery<ParseObject> query = ParseQuery.getQuery(EMOJIART_TABLE);
		query.whereEqualTo("Category", category);
		query.orderByAscending("sortCode");
		// Raises the row cap for one category to 1000. No paging follows, so rows beyond 1000 are
		// not fetched.
		query.setLimit(1000);

		query.findInBackground(new FindCallback<ParseObject>() {
			@Override
			public void done(List<ParseObject> list, ParseException e) {
				long endTime = System.currentTimeMillis();
				long timeConsuming = endTime - startTime;

				trackFetchEmojiArt(timeConsuming);

				if (e == null) {
					if (list == null || list.isEmpty()) {
						callback.onError(null);
					} else {
						callback.onResult(list);
					}
				} else {
					FkLog.log("e: " + e.getLocalizedMessage());

					callback.onError(e);
				}
			}
		});
	}

	/**
	 * Calls the cloud function "getParseServerTime" with an empty parameter map. The result comes
	 * back as a Date through the caller's callback, and no timing is tracked.
	 */
	public void fetchServerTime(FunctionCallback<Date> callback) {
		HashMap<String, Object> params = new HashMap<>();
		ParseCloud.callFunctionInBackground("getParseServerTime", params, callback);
	}

	/**
	 * The cloud function "findOneChest" receives both identifiers, account and androidId, the same
	 * pair the asset and chest queries match on. The reply arrives as a String.
	 */
	public void fetchOneAssets(FunctionCallback<String> callback) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("account", AccountManager.INSTANCE.getAccount());
		params.put("androidId", AccountManager.INSTANCE.getAndroidId());
		ParseCloud.callFunctionInBackground("findOneChest", params, callback);
	}

	/**
	 * Chest rows for either identifier. The empty-is-error contract matches the list fetches, but
	 * this query is not timed.
	 */
	public void fetchChestContents(final ParseCallback callback) {
		ParseQuery<ParseObject> query = ParseQuery.getQuery(CHEST_TABLE);
		query.whereContainedIn("account", Arrays.asList(new String[] {
			AccountManager.INSTANCE.getAccount(),
			AccountManager.INSTANCE.getAndroidId()
		}));

		query.findInBackground(new FindCallback<ParseObject>() {
			@Override
			public void done(List<ParseObject> list, ParseException e) {
				if (e == null) {
					if (list == null || list.isEmpty()) {
						callback.onError(null);
					} else {
						callback.onResult(list);
					}
				} else {
					FkLog.log(e.getLocalizedMessage());

					callback.onError(e);
				}
			}
		});
	}

	/**
	 * Each getter returns the current field value, which a later config callback may change. None
	 * of them starts a fetch.
	 */
	public boolean isShareToEarnDiamondEnable() {
		return shareToEarnDiamondEnable;
	}

	public int getShareToEarnDiamondCount() {
		return shareToEarnDiamondCount;
	}

	public int getShareToEarnDiamondLimit() {
		return shareToEarnDiamondLimit;
	}

	public boolean isShowIntegralWallEnable() {
		return showIntegralWallEnable;
	}

	public int getCheckInToEarnDiamondCount() {
		return checkInToEarnDiamondCount;
	}

	public int getAndroidRegisterGiveDiamonds() {
		return androidRegisterGiveDiamonds;
	}

	public int getParseRefreshPeriod() {
		return parseRefreshPeriod;
	}

	/**
	 * A value of 0 is replaced by 3, so the limit never reads as zero; negative values pass
	 * through. For example, the server sends 0 and this returns 3; it sends 5 and this returns 5.
	 */
	public int getCustomizeThemesCountLimit() {
		return customizeThemesCountLimit == 0 ? 3 : customizeThemesCountLimit;
	}

	public int getRateRewardAmount() {
		return rateRewardAmount;
	}

	public int getShowRateDialogPeriod() {
		return showRateDialogPeriod;
	}

	public boolean isRate5StarsUnlockCTLimitEnable() {
		return rate5StarsUnlockCTLimitEnable;
	}

	public int getTutorialRewardDiamond() {
		return tutorialRewardDiamond;
	}

	public int getSupersonicVideoRewardDiamond() {
		return supersonicVideoRewardDiamond;
	}

	public int getGuideVideoRewardDiamond() {
		return guideVideoRewardDiamond;
	}

	public int getGuideVideoPredictionRewardDiamond() {
		return guideVideoPredictionRewardDiamond;
	}

	public int getFacebookInviteRewardDiamonds() {
		return facebookInviteRewardDiamond;
	}

	public int getDiamondsCountForIAP1() {
		return diamondsCountForIAP1;
	}

	public int getDiamondsCountForIAP2() {
		return diamondsCountForIAP2;
	}

	public int getDiamondsCountForIAP3() {
		return diamondsCountForIAP3;
	}

	public String getPriceForIAP1() {
		return priceForIAP1;
	}

	public String getPriceForIAP2() {
		return priceForIAP2;
	}

	public String getPriceForIAP3() {
		return priceForIAP3;
	}

	public int getPriceOff1() {
		return priceOff1;
	}

	public int getPriceOff2() {
		return priceOff2;
	}

	public int getPriceOff3() {
		return priceOff3;
	}

	public boolean isShowOff1() {
		return showOff1;
	}

	public boolean isLogEventFlurry() {
		return logEventFlurry;
	}

	public boolean isLogEventAppsFlyer() {
		return logEventAppsFlyer;
	}

	public boolean isLogEventFacebook() {
		return logEventFacebook;
	}

	public boolean isEditorChoice() {
		return editorChoice;
	}

	public String getEditorChoiceJson() {
		return editorChoiceJson;
	}

	public boolean isAllResourceFree() {
		return allResourceFree;
	}

	public int getMinCheckInDiamonds() {
		return minCheckInDiamonds;
	}

	public int getMaxCheckInDiamonds() {
		return maxCheckInDiamonds;
	}

	public int getMakeUpCheckInDiamonds() {
		return makeUpCheckInDiamonds;
	}

	public int getTaskFollowUsFaceBookDiamonds() {
		return taskShareToFaceBookDiamonds;
	}

	public int getTaskFollowUsTwitterDiaminds() {
		return taskShareToTwitterDiaminds;
	}

	public int getTaskFollowUsInstagramDiamonds() {
		return taskShareToInstagramDiamonds;
	}

	public boolean isTaskAdEnable() {
		return taskAdEnable;
	}

	public int getLowDeviceCoreNum() {
		return lowDeviceCoreNum;
	}

	public float getLowDeviceMaxCpuFreq() {
		return lowDeviceMaxCpuFreq;
	}

	public long getLowDeviceTotalMemory() {
		return lowDeviceTotalMemory;
	}

	/**
	 * Returns unlockToShareMaxCount, the field filled from the key androidUnlockToShareMaxCount.
	 */
	public int getShareToUnlckMaxCount() {
		return unlockToShareMaxCount;
	}

	public int getShareToUnlockType() {
		return shareToUnlockType;
	}

	/**
	 * Stays null until a fetch has delivered a language version string.
	 */
	public String getLanguageVersionData() {
		return languageVersionData;
	}

	public String getHotShareVideoUrl() {
		return hotShareVideoUrl;
	}

	public String getGuideVideoUrl() {
		return guideVideoUrl;
	}

	public String getGuidePredictionVideoUrl() {
		return guidePredictionVideoUrl;
	}

	public boolean isDefaultNativeAdInThemeViewShow() {
		return isDefaultNativeAdInThemeViewShow;
	}

	public boolean isEmojiAdEnable() {
		return emojiAdEnable;
	}

	public boolean isEmojiAdmodEnable() {
		return emojiAdmodEnable;
	}

	public boolean isEmojiArtAdEnable() {
		return emojiArtAdEnable;
	}

	/**
	 * Returns the list Gson built from bannerADThemeListJson. It is the shared instance, so a
	 * caller that modifies it changes what every other caller sees.
	 */
	public List<String> getBannerADThemeList() {
		return bannerADThemeList;
	}

	/**
	 * Raw JSON text; parsing is left to whoever reads it.
	 */
	public String getChestConfig() {
		return chestConfig;
	}

	public boolean isAppwallEnable() {
		return appwallEnable;
	}

	public boolean isTaskBannerAdEnable() {
		return taskBannerAdEnable;
	}

	public boolean isShowBarAd() {
		return showBarAd;
	}

	public boolean isShowEmojiAd() {
		return showEmojiAd;
	}

	/**
	 * Writes one order row. Null or empty account, androidId and project become "", so those
	 * columns always hold strings. On success the callback gets onResult(null), since a save
	 * returns no rows.
	 */
	public void saveOrder(ParseOrder order, final ParseCallback callback) {
		ParseObject obj = new ParseObject(ORDER_TABLE);

		obj.put("account", TextUtils.isEmpty(order.getAccount()) ? "" : order.getAccount());
		obj.put("androidId", TextUtils.isEmpty(order.getAndroidId()) ? "" : order.getAndroidId());
		obj.put("type", order.isType());
		// values and the type flag are stored as the order holds them, with no empty-string
		// substitution.
		obj.put("values", order.getValues());
		obj.put("project", TextUtils.isEmpty(order.getProject()) ? "" : order.getProject());

		obj.saveInBackground(new SaveCallback() {
			@Override
			public void done(ParseException e) {
				if (e == null) {
					callback.onResult(null);
				} else {
					callback.onError(e);
				}
			}
		});
	}

	/**
	 * Adds amount to this user's server credits, looking the row up by the same two identifiers as
	 * fetchAssets. Nothing is returned to the caller, and errors other than a missing row are only
	 * logged.
	 */
	public void upsertAsset(final int amount) {
		ParseQuery<ParseObject> query = ParseQuery.getQuery(ASSETS_TABLE);
		query.whereContainedIn("account", Arrays.asList(new String[] {
			AccountManager.INSTANCE.getAccount(),
			AccountManager.INSTANCE.getAndroidId()
		}));

		query.getFirstInBackground(new GetCallback<ParseObject>() {
			@Override
			public void done(ParseObject parseObject, ParseException e) {
				if (e == null && parseObject != null) {
					// increment sends a relative change, so the server combines it with other
					// increments instead of applying a read-modify-write from this device.
					parseObject.increment("credits", amount);
					parseObject.saveInBackground();
				} else if (e != null) {
					FkLog.log("ParseException: " + e.getLocalizedMessage());
					// When no asset row exists, the amount is recorded as an order whose values
					// text is JSON; for example, amount 20 gives {"share":20}. The order's
					// callback ignores both outcomes.
					if (e.getLocalizedMessage().contains("no results")) {
						saveOrder(new ParseOrder(true, amount, "{\"share\":" + amount + "}"), new ParseCallback() {
							@Override
							public void onResult(List<ParseObject> results) {}

							@Override
							public void onError(ParseException e) {}
						});
						// The local ParseAsset is saved right after the order save starts, without
						// waiting for it, so it exists even if the order later fails.
						DBManager.INSTANCE.getDb().save(new ParseAsset(amount));
					}
				}
			}
		});
	}

	/**
	 * Each wrapper gives one fetch a fixed label, which becomes the function column of the timing
	 * row.
	 */
	final void trackFetchBackground(long timeConsuming) {
		saveParseTrack("fetchBackground", timeConsuming);
	}

	final void trackFetchThemes(long timeConsuming) {
		saveParseTrack("fetchThemes", timeConsuming);
	}

	final void trackFetchBanners(long timeConsuming) {
		saveParseTrack("fetchBanners", timeConsuming);
	}

	final void trackFetchSounds(long timeConsuming) {
		saveParseTrack("fetchSounds", timeConsuming);
	}

	final void trackFetchFonts(long timeConsuming) {
		saveParseTrack("fetchFonts", timeConsuming);
	}

	final void trackFetchTapFxs(long timeConsuming) {
		saveParseTrack("fetchTapFxs", timeConsuming);
	}

	final void trackFetchAssets(long timeConsuming) {
		saveParseTrack("fetchAssets", timeConsuming);
	}

	final void trackFetchEmojiArt(long timeConsuming) {
		saveParseTrack("fetchEmojiArt", timeConsuming);
	}

	final void trackFetchTasks(long timeConsuming) {
		saveParseTrack("fetchTasks", timeConsuming);
	}

	/**
	 * Writes one timing row holding the label, the default locale text, the elapsed milliseconds,
	 * the device model and the network type name. It is saved in the background with no callback,
	 * so failures go unseen.
	 */
	private void saveParseTrack(String function, long timeConsuming) {
		ParseObject obj = new ParseObject(PARSE_TRACK_TABLE);
		obj.put("function", function);
		obj.put("locale", Locale.getDefault().toString());
		obj.put("timeConsuming", timeConsuming);
		obj.put("device", Build.MODEL);
		obj.put("network", DeviceInfo.getNetworkTypeName(mContext));
		obj.saveInBackground();
	}

	/**
	 * HTML-formatted instructions: the &nbsp; runs indent each step and <br/> pairs separate the
	 * lines when the text is rendered as HTML.
	 */
	public static final String PROMOTIONS_NOTICE_MESSAGE = "&nbsp;&nbsp;&nbsp;&nbsp;" 
            + "Do you want to get a theme for <b>FREE</b>:<br/><br/>&nbsp;&nbsp;&nbsp;&nbsp;" 
            + "1.&nbsp;&nbsp;&nbsp;&nbsp;Click the <b>UNLOCK FOR FREE!</b>&nbsp;&nbsp;button in a theme dialog<br/><br/>&nbsp;" 
            + "&nbsp;&nbsp;&nbsp;2.&nbsp;&nbsp;&nbsp;&nbsp;<b>SHARE</b>&nbsp;&nbsp;the theme<br/><br/>&nbsp;&nbsp;&nbsp;&nbsp;" 
            + "3.&nbsp;&nbsp;&nbsp;&nbsp;Send it to your friend<br/><br/>&nbsp;&nbsp;&nbsp;&nbsp;"
            + "4.&nbsp;&nbsp;&nbsp;&nbsp;You can find your code in the shared text<br/><br/>&nbsp;&nbsp;&nbsp;&nbsp;" 
            + "5.&nbsp;&nbsp;&nbsp;&nbsp;Once your friend input code<br/><br/>&nbsp;&nbsp;&nbsp;&nbsp;" 
            + "6.&nbsp;&nbsp;&nbsp;&nbsp;You two can get a theme!";

    public static final String DEFAULT_NOTICE_MESSAGE = "&nbsp;&nbsp;&nbsp;&nbsp;" + "1.&nbsp;&nbsp;&nbsp;&nbsp;<b>" + "" 
            + "</b>&nbsp;&nbsp;a theme<br/><br/>&nbsp;&nbsp;&nbsp;&nbsp;" + "2.&nbsp;&nbsp;&nbsp;&nbsp;Send it to minimum 2 friends<br/><br/>&nbsp;&nbsp;&nbsp;&nbsp;"
            + "3.&nbsp;&nbsp;&nbsp;&nbsp;Once they all click <b>\u2018GET IT\u2019</b><br/><br/>&nbsp;&nbsp;&nbsp;&nbsp;" 
            + "4.&nbsp;&nbsp;&nbsp;&nbsp;You can get this theme!";

    public static final String DEFAULT_NOTICE_TITLE = "Hi there";
    public static final String DEFAULT_NOTICE_IMAGE = "asset:///ShareKitShare.png";

    public static final String EXCEPTION_MESSAGE_TASK_REPEAT = "repeat";
    public static final String EXCEPTION_MESSAGE_TASK_ERROR = "error";

	// The slave app list is only loaded for product types 0, 6 and 7
	private void loadSlaveUri() {
		if (mContext.getResources().getInteger(R.integer.product_type) != 0
				&& mContext.getResources().getInteger(R.integer.product_type) != 6
				&& mContext.getResources().getInteger(R.integer.product_type) != 7) {
			return;
		}
		// The slave table is queried with no filter, sort or limit set.
		ParseQuery<ParseObject> query = ParseQuery.getQuery(SLAVE_IMAGE_TABLE);
		query.findInBackground(new FindCallback<ParseObject>(){

			@Override
			public void done(List<ParseObject> list,ParseException e) {
				if(e == null){
					// A null or empty result keeps the previous in-memory and stored lists; only a
					// non-empty result replaces them.
					if(list != null && !list.isEmpty()){
						// 40 is only the initial capacity; more rows still fit.
						slaveBeanList = new ArrayList<>(40);
						for(ParseObject parseObject : list){
							AndroidSlaveBean slaveBean = new AndroidSlaveBean();
							slaveBean.setImageUrl(parseObject.getString(SLAVE_IMAGE_URL));
							slaveBean.setPackageName(parseObject.getString(SLAVE_PACKAGE_NAME));
							slaveBean.setRedirectUrl(parseObject.getString(SLAVE_REDIRECT_URL));
							slaveBeanList.add(slaveBean);
						}
						// Persisting the list as JSON lets getSlaveList restore it on a later
						// launch without a network call.
						SharedPreferenceManager.INSTANCE.setSlaveData(new Gson().toJson(slaveBeanList));
					}
					// Runs after every successful query, including an empty one, and after the new
					// list is stored, so cleanup sees the current data.
					ThemeManager.INSTANCE.checkAndDeleteUnusedSlaveRes(mContext);
				} else {
					FkLog.log(e.getLocalizedMessage());
				}
				
			}
			
		});
	}

	/**
	 * Returns a list only for product type 0 and only while serverUseSlave is true; otherwise it
	 * returns null. loadSlaveUri also loads for types 6 and 7, but those types always get null
	 * here.
	 */
	public List<AndroidSlaveBean> getSlaveList() {
		if (mContext.getResources().getInteger(R.integer.product_type) != 0) {
			return null;
		}
		try {
			if (slaveBeanList == null) {
				// When no network result has arrived yet, the list is restored lazily from the
				// persisted JSON. Malformed JSON is logged and leaves the list null, so the next
				// call tries again.
				slaveBeanList = new Gson().fromJson(SharedPreferenceManager.INSTANCE.getSlaveData(), new TypeToken<List<AndroidSlaveBean>>(){}.getType());
			}
		} catch (JsonSyntaxException e) {
			FkLog.log(e.getLocalizedMessage());
		}
		// The server switch gates only the return value, not the loading. Turning useSlave off
		// hides a list that stays cached in memory and preferences.
		if (slaveBeanList != null && serverUseSlave) {
			return slaveBeanList;
		}
		return null;
	}

	/**
	 * Each call writes one user-info row: the account name from DeviceInfo, OS release, brand,
	 * model, lower-cased density and size names, and the locale tag. Every null becomes "" so each
	 * column holds a string, and the save is fire-and-forget.
	 */
	public void saveUserInfo() {
		String account = DeviceInfo.getGoogleAccountName(mContext);
		String resolution = DeviceInfo.getScreenDensityName(mContext);
		String density = DeviceInfo.getScreenSizeName(mContext);
		String loacale = DeviceInfo.getLocaleTag();

		ParseObject obj = new ParseObject(USER_INFO);

		obj.put("Email", account == null ? "" : account);
		obj.put("OsVersion", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
		obj.put("DeviceBrand", Build.BRAND == null ? "" : Build.BRAND);
		obj.put("DeviceMODEL", Build.MODEL == null ? "" : Build.MODEL);
		obj.put("ScreenDensity", resolution == null ? "" : resolution.toLowerCase());
		obj.put("ScreenSize", density == null ? "" : density.toLowerCase());
		obj.put("Language", loacale == null ? "" : loacale);

		obj.saveInBackground();
	}

	public String getInstallationId(){
		// Returns "" instead of null when there is no current installation, so callers can use the
		// result without a null check.
		return ParseInstallation.getCurrentInstallation()!=null?ParseInstallation.getCurrentInstallation().getInstallationId():"";
	}
}
