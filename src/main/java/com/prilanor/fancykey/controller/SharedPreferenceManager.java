/*
 * Keeps the keyboard's settings and app state in one private SharedPreferences file, reached
 * through the single INSTANCE of an enum. init must run first. It opens the file and creates the
 * PrefsSyncer used by saveConstantAppData. On that first call it also stores a random serial
 * number, measures which emoji sequences the device draws as one glyph, and loads the
 * tag-to-package shortcut map on a background thread. Almost every other method reads one key with
 * a fixed default, or writes it with apply(), so later reads see a new value at once while the
 * disk write happens afterwards. Several keys join a prefix to a theme, task or package name, and
 * a few getters also check the current language or a resource before using the stored value.
 */
package com.prilanor.fancykey.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextPaint;
import android.text.TextUtils;

import com.fancykey.emoji.keyboard.korean.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.parse.ParseObject;
import com.prilanor.fancykey.AppConstants;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.event.TaskScheduleEvent;
import com.prilanor.fancykey.core.LanguageManager;
import com.prilanor.fancykey.model.AppShortCutMapBean;
import com.prilanor.fancykey.model.TapFxBean;
import com.prilanor.fancykey.util.FileUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * Keyboard shared preference data manager.
 */

public enum SharedPreferenceManager {

    /**
     * The only constant, so this enum acts as a process-wide singleton; its fields stay null until
     * init is called, and any getter or setter used before that throws NullPointerException on
     * sharedPreferences.
     */
    INSTANCE;

    /**
     * Asset file name that initConstantAPPData reads when no shortcut map JSON is stored under
     * KEY_CONSTANT_SHORT_APP_MAP.
     */
    public static final String APP_LINK = "appLink.json";

    /**
     * Each key string below is the text actually written to the preference file, so changing a
     * value orphans what users already stored under the old string, and the matching getter falls
     * back to its default.
     */
    private static final String AUTO_CAPITALIZATION = "asdkmjfnernfewnjfhgrnvdcnsjvnjsv";

    private static final String AUTO_CORRECTION = "aflesmgdkfgmksdfg*wefnjenrjifnie";

    /**
     * Prefix joined to a theme name in setBgFx and getBgFxByTheme; for a theme named Neon the key
     * becomes BGFX_Neon, so each theme has its own entry.
     */
    private static final String BGFX_PREFIX = "BGFX_";
    private static final String CAN_USE_THEME_CODE = "DVERr23492709SDJKVNKJDSNKh5%%*#$(*FDJvds";
    private static final String CHECK_IN_TIMES = "vn4#*(Q*(NDSvnksdkekgr*HF$ergi2j9DIBFIUwe&";
    private static final String CLIPBOARD_CODE_CHECK_SIGN = "nafwjeiFAGG^%&@$%RQW413251";
    private static final String CLIPBOARD_DATA = "DsJVKJSDw52834897BDFJSBV2*&*^$#(dsgkwjngkjsYGEFWhr23^&*%&F(*EfDF";
    private static final String CRASH_WITH_SHOUT_OUT = "trtr565469ghgfdsew@@sd^LKOJ";
    /**
     * Holds the comma-joined snapshot written by saveCurrentValueForSavingMode and returned by
     * getSavedValueForSavingMode.
     */
    private static final String CURRENT_SETTING_VALUE_FOR_SAVE_MODE = "svfdfeqdasdagf";
    private static final String CUSTOMIZE_PREVIEW_HEIGHT = "sfjr32^&%@$&@YRHFfhushfeiuwehfEFHUHFUIY3y4824D";
    private static final String DOUBLE_SPACE_DOT = "afnoienrguoenkjenvkbsdhfdbvkjalndsvhjlbadjhfb";

    private static final String EMOJI_STYLE = "Vnwerni239DFHsdhf239sdu(**(g2";

    private static final String EXPORT_INTERVAL = "FJSDFWERU98h34jfi&^*(Y(*Hg5r^uygiue";

    // facebook invite task
    private static final String FACEBOOK_INVITE = "jwe9ru89ehJF98U398RTHU3R987Y(*&(H*&TT*&T98fuye98urt9wr8ueh";

    private static final String FINISEHD_TASK_SHARE_TO_INSTRAGRAM = "po['[plqwefasdf";

    private static final String FINISHED_TASK_MAKE_THEME_CAMERA = "agasljflgjw=effs";
    private static final String FINISHED_TASK_MAKE_THEME_FANCY = "ajkgp wqij pqwijasd =wer";
    private static final String FINISHED_TASK_MAKE_THEME_PHOTO = "qn vjpoijfpoqwenjvsafw";
    private static final String FINISHED_TASK_SHARE_TO_FACEBOOK = "aakfalfkhqwlilk";
    private static final String FINISHED_TASK_SHARE_TO_TWITTER = "zhhopikrqekksd";

    /**
     * Absent until setFirstRun writes it, so getFirstRun reports true on a fresh install and
     * initPreferencesObject reacts to that.
     */
    private static final String FIRST_RUN = "HTURE#DFHSU8u9wehrfdh*&*(&(**(j";
    private static final String FIRST_SHOW_CLIPBOARD = "vsVJDH33(*(VDS&*^*^SFNKJNVKdjsvks*^DFDNFk";
    private static final String FONT_CODE = "weyru9e8wy#fuortiur54ti888roeiut*oeurt";
    private static final String HAS_EXECUTED_FIRST_TIME = "Vvndjsfsieh&$THGISJKFverge3G$**(W%&DNFJKSDN";

    // first time launch need show dialog to let user select a keyboard to
    // configure
    private static final String HAS_GONE_THROUGH_TUTORIAL = "AGINVPQW5U-5#askgjpewi825*";

    private static final String HAS_NOTIFY_NUMBER_ROW = "notify_number_row";

    private static final String HAS_SHOW_ART_TIP = "DFEHF#UIHFUDHsdfskdfhwi#ks#*47uiwvB";

    private static final String HAS_SHOW_EMOJI_TIP = "DSFRJWFHIDSVSHDGsdifgw7#*47uiwvB";

    private static final String HAS_SHOW_FONT_TIP = "sdvsdfbUYWFEHBVHBUDsbv293sDB*47uiwvB";

    private static final String HAS_SHOW_GUIDE_VIEW = "gvhbjhugvhbjoihgvhbjijckmaiowvB";

    // whether a notice view has been shown.
    private static final String HAS_SHOW_NOTICE = "ieuwr(*&*(*U(*Uu98hf88987UHUU98U89T76T67";

    private static final String HAS_SHOW_SEED_USER = "9834uty9JOFIGJE*&^^*YH*(UH((J*HIUH98r3u9rth";

    /**
     * Public prefix joined to a package name by addInstalledPkg and haveInstalledPkg, giving one
     * boolean entry per package.
     */
    public static final String HAVE_INSTALLED_PKG_PREFIX = "FJIOENfjioe@#%!joina";

    private static final String IME_LAND_SIZE_CONFIG = "uhjijoklms;'[spdokla;sw";

    private static final String IME_PORTRAIT_SIZE_CONFIG = "kjlhg;wjF298R80WIH";

    /**
     * Public counter keys for incrementResCount and getResCount, which accept any int key.
     */
    public static final String INCREMENT_BACKGROUNDS_COUNT = "svnjn2u3424dvnj#$$sfdFSDIJsdf";

    public static final String INCREMENT_FONTS_COUNT = "dvjwn322784#$$sfdFSDIJdv";

    /**
     * key to save increment count of sounds to SharedPreference
     */
    public static final String INCREMENT_SOUNDS_COUNT = "sdv239wfwfjowijef#$$sfdFSDIsdfs";

    // key to save increment count of taps to SharedPreference
    public static final String INCREMENT_TAPS_COUNT = "slkdmfk34h5298vnSKJndv#$$sfdFSDIJge";

    public static final String INCREMENT_THEMES_COUNT = "nwivnvidfwdfjjf29#$$sfdFSDIJsdf";

    private static final String IS_ENABLE_KEYBOARD = "dsfj#werwererrgdfgd(FWHHFISsdfsg4FHDS9329rwhf";

    private static final String IS_ENABLE_SYNC_ACCOUNT = "NVSVDJEWF#*EFEVJSDksdjkasjdvkjs4*FEJFW#435gfh";

    private static final String IS_LOW_DEVICE = "fniehrwehfehASFJD*&^*^T*G^";

    private static final String IS_POWER_SAVING_MODE_ENABLE = "kljlkjacxcnalk xxb";

    private static final String IS_SELECT_KEYBOARD = "dsfj#UIRH(FWHHFISsdfsg4FHDS9329rwhf";

    private static final String IS_SWIPE_MODE_NEED_SHOW = "1i3u2g4ltjbehp89uyp0oihbksd qorhp439o y  02349u olk";

    /**
     * Public key for a JSON shortcut map; initConstantAPPData prefers a string stored here over
     * the bundled asset, though no method of this enum writes it.
     */
    public static final String KEY_CONSTANT_SHORT_APP_MAP = "'aj'qrlwe'cxzxcvuwersdfvs234jkfa12hh sadlh";

    private static final String KEY_EDITOR_CHOICE_SHOW_RED = "23o4920qp980gweu0ijfobuokJOI4R09ffFNOU00923no]p][1][";

    private static final String KEY_EMOJI_NEWEST = "EJWLFNASFJLjflaskndflj;ff;a.2j3o20jf;lasknoi";

    private static final String KEY_GIVE_THEME_TIME = "agjehrqwsj a,m3bk m,ns,akewbjs ,mn";
    private static final String KEY_GOOGLE_PLAY_ERROR_DIALOG_SHOWN = "LKFHLkshQWERLHA/BXS,GHF/ ASDJHFGKGR23YG41HKvVZHJ";
    private static final String KEY_HAS_SHOWN_EMOJI_AD = "/laksderqerqwenolqkrjefds ";
    private static final String KEY_HAS_SHOWN_MENU_AD = "/laksdhf23 nolqkrjefds ";
    private static final String KEY_HOT_THEME_NUM = "FJLSDKJAIOER@#$!@#%#!FJLA12412309@#!@jfalsneoi";

    private static final String KEY_KOREAN_LANGUAGE_AVAILABLE = "JFOIWENFjoiwnoFINOWAIEJFN340830RFN;JFDFNOEN!@$#@$!%$";

    private static final String KEY_LAST_CHANGE_THEME_TIME = "sdal gjqp igjwmfxi3pmojg 2sfsfs,,dfslkdjfsodfjsjfosdfjaosdf";

    private static final String KEY_NEED_SHOW_TWITTER_EMOJI_TIP = "fjalskndoiLJFOAWNEO2384127598-=fj-wjf";

    private static final String KEY_NEED_SHOW_WHATSAPP_EMOJI_TIP = "enlmvSLVN235j-,/.12fjnJALSNIEW!@$#@%&";
    private static final String KEY_PARSE_LIMIT_NUM = "sdsfsfs,,dfslkdjfsodfjsjfosdfjaosdf";
    private static final String KEY_PARSE_SERVER_URL = ".kjshflehrll ;aiohsdfALSHDFGKLNQ2ioh234jkb624";

    public static final String KEY_S2S_OBJECT_ID = "FNEIOW3423j32oirn#@$!@";

    private static final String KEY_SAVE_TRAFFIC_OPEN = "   1jbKJNIKJSDHANlKLJBLKDJBSsad ALDF BasdNAKLSDFJB;";
    private static final String KEY_SHOW_CLOSE_SOUND_TIPS = "S0VZX1NIT1dfQ0xPU0VfU09VTkRfVElQUw==";
    private static final String KEY_SHOW_EMOJI_ROW = "fj iipomuqpenrcoremxctn4bergecn6 j54cgxegct5h45hysg5tccgtr-cnt7809mx0n9wygrm90eg";
    private static final String KEY_SHOW_NUMBER_ROW = "fj iipomuqpenrcoremxctn4-cnt7809mx0n9wygrm90eg";
    private static final String KEY_SHOW_POP_UP = "akfaj i vutpoxmopiq vovcwbwevjd skhg gf;";
    private static final String KEY_SHOW_SUB_TITLE_ON_KEYBOARD = "a2V5X3Nob3dfc3VidGl0bGVfb25fa2V5Ym9hcmQ=";
    private static final String KEY_SLAVE_DATA = "kjsdflwefg;oi jAOIAKLFBGLIfgib41k4kh klsail3u4b2  kbe";

    private static final String KEY_VIEW_PKG_NAME = "sdfnfjal--fjalj3faln3jafknaljgncmiejpjalkflanfinvoirfjofnkasl";

    private static final String KEY_WATCH_CHEST_VIDEO_TIME = "ajsdhfblwefoibcaskdfgFDHADOS;HSB AFDBKAJGV";

    private static final String Key_PARSE_APPLICATION_ID = "oladfk324ugksafdKJLHSLDFG345lhgsdfghlk34t./gfasfh ";

    private static final String LANGUAGE_SETTING = "jhuguiorequi&Y*Yhiufhdhierut&&";

    /**
     * Bare prefix; getLayout and setLayout append a keyboard suffix, so each keyboard keeps its
     * own layout entry.
     */
    private static final String LAYOUT = "LAYOUT";

    private static final String NOTIFICATION_ON = "ADVwefsndjv23sdvjsbvjaboo*#*uivs^&&@F*jdfwihe";

    private static final String OFFICIAL_PREVIEW_HEIGHT = "kjgnewwee#$Y*(#FSDFJKDKGJHE5398rhFS#42847FHD";

    // app open count
    private static final String OPEN_COUNT = "765rdfhjiuygvbnliytredfghjkgiue";

    private static final String PREDICTION_GUIDE_VIDEO = "UHJlZGljdGlvbl9HVUlERV9WSURFTw==";

    private static final String PREDICTION_ON = "sdfsdfdsfsdfrgrtopyk645kgiorejvrg";

    /**
     * Name of the private preference file opened in initPreferencesObject; every key of this enum,
     * including the prefixed ones, lives in that one file.
     */
    public static final String PREFERENCE_NAME = "com.fancykey.korean.KoreanSharedPreference";

    private static final String RANDOM_NUMBER = "svsejwifnkv^&#nwvmskduhNSDnmd";

    private static final String SAVED_CURRENT_SWIPE_MODE = "jklhklriterkopocxjb'gpivn aihfalkgh aldksfhkjghasdkjbakdgh";
    /**
     * the last theme saved for the user.
     */
    private static final String SAVED_LAST_THEME = "kjadsfbkajdbslahfalfbbxalsdhf";

    private static final String SERIAL_NUMBER = "dvdnw34436vndfgjfegb^#bvrbewv";

    private static final String SOUND_PREFIX = "SOUND_";

    private static final String SOUND_PREVIEW_HEIGHT = "sdfweUY#HRYw374234sDFKJSKJFkljenf234nkjwnf";

    private static final String SWIPE_EFFECT_ENABLE = "sdfsdfh&*(&%*&^g425sharFDHSGFwerwufS&^fah";

    private static final String SWIPE_ENABLE = "HOIHOhoihjofiHIUHUI&*(&(%&%*&^OI";

    private static final String SWIPE_PREFIX = "SWIPE_";

    private static final String TAPFX_PREFIX = "TAPFX_";

    private static final String TAP_EFFECT_ENABLE = "745ybvbnOhg43ihvuhvjsUHUI&*(&%*&^g425";

    /**
     * Prefix for the per-task booleans used by containsTask, addTask, completedTask, isRunningTask
     * and removeTask.
     */
    private static final String TASK_PREFIX = "TASK_";

    private static final String THEME = "d2_sy86vi#oji_0ncpx&syCjkj_dn*vd87v";

    public static final String THEME_BANNER_AD_TASK_PREFIX = "fasjo@#$@#  jfaoienJAOIFN23oirj";

    /**
     * Prefix for the millisecond timestamps written by setOperationTime and read by
     * getOperationTime, checkParseRefreshPeriod and checkOldUser.
     */
    private static final String TIME_PREFIX = "TIME_";

    private static final String UNLOCK_CUSTOMIZE_THEMES_COUNT_LIMIT = "cvkknsdvsdgEU#**($HFGKDHHDBFAo4(9t8";

    private static final String UPLOAD_USER_INFO = "BFKJBRE#vsvt2u*&*(&(IO$G()";
    private static final String UPLOAD_USER_INFO_DATE = "hewru89eH(*Y(*Y&H8h87ey98y99Y98Y87WREH9&*&(*UYH*";

    private static final String USER_CANCEL_CHECK_LANGUAGE = "kadbfkjadfglkjah,xcvbnliv;bhwebrsf;oisdhfglg";

    private static final String USER_CANCEL_UPDATE_LANGUAGE = "alsdkhflkabgasdhoehsdvb;oiehkllkalfkhg32dsflkgjhslkd";

    private static final String USER_DICTIONARY = "9834yHGOURHEOUTYO*YUGI&*T*^&**(&T*G(UI";

    private static final String VIBRATION_LEVEL = "uicdhub$#545^&ef3vzcJKS^%*)(*&^%$#";

    /** The vibration duration and the volume that getVibrationDuration and getVolume default to. */
    public static final int DEFAULT_VIBRATION_DURATION = 0;
    public static final int DEFAULT_VOLUME = 5;

    private static final String VIBRATE = "vibrate";

    private static final String VIP_TYPE = "HG984Y39RH3ERUIF&(*&(*&HFR3H8934";

    /**
     * default volume is 5
     */
    private static final String VOLUME = "hoasdnlndwkvhbsljkAJDBJDKJKDJFDUE873k;";

    private static final String WAKE_UP_TIMES = "YOGRhfoieh897^&^3YI4R7Y^*&hiuewryq98Y87Y43YHUDHUFHDU";

    public static final String WANT_TOOLS_VIEW_SHOW = "fjoeinf@#$}{}{|{}}fj2oinef";

    private static final String WATCH_GUIDE_VIDEO = "sjnwkjef&T&#$*#QFSDJJKSHDFKsU#YRQYF8253f2##Fsdf";

    /**
     * Context passed to init; getLanguage, getShowNumberRow and getShowEmojiRow read resources
     * through it.
     */
    private Context mContext;

    /**
     * Created with the same preference object in initPreferencesObject; saveConstantAppData calls
     * its sync(), and it stays null until init runs.
     */
    private PrefsSyncer sharedPreferenceManagerImpl;

    /**
     * Null until init; its null state is also the guard that lets initPreferencesObject run its
     * setup only once.
     */
    SharedPreferences sharedPreferences = null;

    /**
     * Initializes the preferences; must be called before use.
     *
     * @param context
     */
    public void init(Context context) {
        // Replaced on every call, even when an earlier call already opened the preferences.
        mContext = context;
        initPreferencesObject();
    }

    private void initPreferencesObject() {
        // Setup below happens once per process: a later init call finds the field set and skips
        // all of it.
        if (sharedPreferences == null) {
            sharedPreferences = mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
            sharedPreferenceManagerImpl = new PrefsSyncer(mContext, sharedPreferences);
            // The field is assigned above, so this call on INSTANCE can already read it. While
            // FIRST_RUN stays absent or true, each process start sets the tutorial flag to true
            // again.
            if (INSTANCE.getFirstRun()) {
                INSTANCE.setNeedGoThroughTutorial(true);
            }
            // All three steps need sharedPreferences assigned; initSerialNumber and
            // measureEmojiLevel store their values before init returns, while initConstantAPPData
            // only schedules background work.
            initSerialNumber();
            measureEmojiLevel();
            initConstantAPPData(mContext);
        }
    }

    /**
     * generate a serial number if none has been stored yet.
     */
    private void initSerialNumber() {
        // contains keeps the first value for the life of the installation; the value is the
        // decimal text of a random long, so it can be negative, such as "-7234501236".
        if (!sharedPreferences.contains(SERIAL_NUMBER)) {
            sharedPreferences.edit().putString(SERIAL_NUMBER, "" + new Random().nextLong()).apply();
        }
    }

    /**
     * get the already generated serial number
     *
     * @return
     */
    public String getSerialNumber() {
        // After init the key always exists, so the nanoTime fallback is reached only if the entry
        // was removed; that fallback is not stored, so two such calls return different strings.
        return sharedPreferences.getString(SERIAL_NUMBER, System.nanoTime() + "");
    }

    /**
     * Try to get the last change theme time.
     *
     * @return
     */
    public long getLastChangeThemeTime() {
        // -1 means no theme change time was ever recorded.
        return sharedPreferences.getLong(KEY_LAST_CHANGE_THEME_TIME, -1l);
    }

    /**
     * write the last change time to shared preference
     */
    public void setLastChangeThemeTime(long lastChangeTime) {
        sharedPreferences.edit().putLong(KEY_LAST_CHANGE_THEME_TIME, lastChangeTime).apply();
    }

    /**
     * set current keyboard theme
     */
    public void setTheme(String name) {
        sharedPreferences.edit().putString(THEME, name).apply();
    }

    public String getTheme() {
        // AppConstants.presetThemeNames must be non-empty; its first entry is the default theme.
        return sharedPreferences.getString(THEME, AppConstants.presetThemeNames[0]);
    }

    /**
     * get current font code
     *
     * @return -1 means no set, fontType
     */
    public int getFontCode() {
        return sharedPreferences.getInt(FONT_CODE, -1);
    }

    /**
     * set current font code
     *
     * @param fontCode
     */
    public void setFontCode(int fontCode) {
        sharedPreferences.edit().putInt(FONT_CODE, fontCode).apply();
    }

    public String getLanguage() {
        // The default comes from the default_dir_name string resource. Several getters below
        // compare the result with "Korean", so the stored text must match that spelling exactly to
        // switch those features off.
        return sharedPreferences.getString(LANGUAGE_SETTING,
                mContext.getResources().getString(R.string.default_dir_name));
    }

    public void setLanguage(String language) {
        sharedPreferences.edit().putString(LANGUAGE_SETTING, language).apply();
    }


    /**
     * return if this is the 1st time user launch the keyboard ,return true if
     * it is.
     *
     * @return
     */
    public boolean getFirstRun() {
        return sharedPreferences.getBoolean(FIRST_RUN, true);
    }
    /*
     * set first run
	 */

    public void setFirstRun(boolean flag) {
        sharedPreferences.edit().putBoolean(FIRST_RUN, flag).apply();
    }


    public boolean needGoThroughTutorial() {
        // Defaults to false, but initPreferencesObject writes true whenever getFirstRun is still
        // true.
        return sharedPreferences.getBoolean(HAS_GONE_THROUGH_TUTORIAL, false);
    }


    public void setNeedGoThroughTutorial(boolean flag) {
        sharedPreferences.edit().putBoolean(HAS_GONE_THROUGH_TUTORIAL, flag).apply();

    }

    public void setUploadUserInfo(boolean flag) {
        // Both the flag and the current time are written whatever the flag value, so passing false
        // also restarts the day count in getUploadUserInfoDate.
        sharedPreferences.edit().putBoolean(UPLOAD_USER_INFO, flag).apply();
        sharedPreferences.edit().putLong(UPLOAD_USER_INFO_DATE, System.currentTimeMillis()).apply();
    }


    public boolean hasUploadUserInfo() {
        return sharedPreferences.getBoolean(UPLOAD_USER_INFO, false);
    }


    /**
     * @return the days since the user uploaded his info
     */
    public int getUploadUserInfoDate() {
        long currentTimeMillis = System.currentTimeMillis();
        // Integer division by 86,400,000 ms truncates: an upload 36 hours ago gives 129,600,000 /
        // 86,400,000 = 1. With no stored time the default is now, which gives 0.
        return (int) ((currentTimeMillis - sharedPreferences.getLong(UPLOAD_USER_INFO_DATE, currentTimeMillis)) / (3600 * 1000 * 24));
    }


    /**
     * 得到自动更正状态，打开true和关闭false
     *
     * @return
     */
    public boolean getAutoCorrection() {
        // For the language "Korean" this always reads off, whatever setAutoCorrection stored; the
        // stored value is kept and applies again after a switch to another language, where it
        // defaults to on.
        String language = getLanguage();
        if ("Korean".equals(language))
            return false;
        else
            return sharedPreferences.getBoolean(AUTO_CORRECTION, true);
    }

    /**
     * 设置自动更正状态，打开true和关闭false
     */
    public void setAutoCorrection(boolean flag) {
        sharedPreferences.edit().putBoolean(AUTO_CORRECTION, flag).apply();
    }

    /*
     * 得到自动大写状态，打开true和关闭false
	 */

    public boolean getAutoCapitalization() {
        // Same Korean override as getAutoCorrection; for other languages auto capitalization
        // defaults to on.
        String language = getLanguage();
        if ("Korean".equals(language))
            return false;
        else
            return sharedPreferences.getBoolean(AUTO_CAPITALIZATION, true);
    }

    /**
     * 设置自动大写状态，打开true和关闭false
     */
    public void setAutoCapitalization(boolean flag) {
        sharedPreferences.edit().putBoolean(AUTO_CAPITALIZATION, flag).apply();
    }

    /**
     * default is true.
     *
     * @return
     */
    public boolean getDoubleSapceDot() {
        return sharedPreferences.getBoolean(DOUBLE_SPACE_DOT, true);
    }

    /*
     * set double space dot on ime.
	 */

    public void setDoubleSapceDot(boolean flag) {
        sharedPreferences.edit().putBoolean(DOUBLE_SPACE_DOT, flag).apply();
    }

    /**
     * 震动持续时间
     *
     * @return
     */
    public int getVibrationDuration() {
        return sharedPreferences.getInt(VIBRATION_LEVEL, 0);
    }

    /**
     * 设置震动持续时间
     */
    public void setVibrationDuration(int duration) {
        sharedPreferences.edit().putInt(VIBRATION_LEVEL, duration).apply();
    }

    public void setVibrate(boolean vibrate) {
        sharedPreferences.edit().putBoolean(VIBRATE, vibrate).apply();
    }

    /**
     * 得到声音大小
     *
     * @return
     */
    public int getVolume() {
        return sharedPreferences.getInt(VOLUME, 5);
    }

    /**
     * 设置声音大小
     */
    public void setVolume(int level) {
        sharedPreferences.edit().putInt(VOLUME, level).apply();
    }

    public void setShowPopUp(boolean flag) {
        sharedPreferences.edit().putBoolean(KEY_SHOW_POP_UP, flag).apply();
    }

    public boolean getShowPopUp() {
        // Key popups default to shown until turned off.
        return sharedPreferences.getBoolean(KEY_SHOW_POP_UP, true);
    }


    public boolean getPredictionOn() {
        // Prediction follows the same Korean override; for other languages it is on unless turned
        // off.
        String language = getLanguage();
        if ("Korean".equals(language))
            return false;
        else
            return sharedPreferences.getBoolean(PREDICTION_ON, true);
    }

    public void setPredictionOn(boolean flag) {
        sharedPreferences.edit().putBoolean(PREDICTION_ON, flag).apply();
    }

    /**
     * 得到通知状态，打开true和关闭false
     *
     * @return
     */
    public boolean getNotificationOn() {
        return sharedPreferences.getBoolean(NOTIFICATION_ON, true);
    }

    /**
     * 设置通知状态，打开true和关闭false
     */
    public void setNotificationOn(boolean flag) {
        sharedPreferences.edit().putBoolean(NOTIFICATION_ON, flag).apply();
    }

    public boolean isSelectKeyboard() {
        // Defaults to true, unlike isEnableKeyboard below, which defaults to false.
        return sharedPreferences.getBoolean(IS_SELECT_KEYBOARD, true);
    }

    public void setSelectKeyboard(boolean flag) {
        sharedPreferences.edit().putBoolean(IS_SELECT_KEYBOARD, flag).apply();
    }

    public boolean isEnableKeyboard() {
        return sharedPreferences.getBoolean(IS_ENABLE_KEYBOARD, false);
    }

    public void setEnableKeyboard(boolean flag) {
        sharedPreferences.edit().putBoolean(IS_ENABLE_KEYBOARD, flag).apply();
    }

    /**
     * has shown font tip .
     */
    public void setHasShowFontTip() {
        // Only true is ever written through this method, and no method here clears it again.
        sharedPreferences.edit().putBoolean(HAS_SHOW_FONT_TIP, true).apply();
    }

    /**
     * has shown font tip .
     */
    public boolean hasShowFontTip() {
        return sharedPreferences.getBoolean(HAS_SHOW_FONT_TIP, false);
    }

    /**
     * has shown emoji tip .
     */
    public void setHasShowEmojiTip() {
        sharedPreferences.edit().putBoolean(HAS_SHOW_EMOJI_TIP, true).apply();
    }

    /**
     * has shown emoji tip .
     */
    public boolean hasShowEmojiTip() {
        return sharedPreferences.getBoolean(HAS_SHOW_EMOJI_TIP, false);
    }

    public void setHasShowGuideView(boolean flag) {
        sharedPreferences.edit().putBoolean(HAS_SHOW_GUIDE_VIEW, flag).apply();
    }

    public boolean hasShowGuideView() {
        return sharedPreferences.getBoolean(HAS_SHOW_GUIDE_VIEW, false);
    }


    /**
     * get keyboard layout
     *
     * @param suffixOfKeyboard the key to save and get keyboard layout.
     * @return
     */
    public String getLayout(String suffixOfKeyboard) {
        String layout;
        try {
            // The default is the first layout of the current language. Any exception on the way,
            // such as no current language or an empty layout list, falls back to "QWERTY". The
            // default is computed on every call, even when a stored value exists.
            layout = LanguageManager.getInstance().getCurrentLanguage().getLayouts().get(0);
        } catch (Exception e) {
            // arrive here if the current language has no layout.
            FkLog.log("e: " + e.getLocalizedMessage());
            layout = "QWERTY";
        }
        // The key is LAYOUT plus the suffix, so the suffix "_ko" reads the entry "LAYOUT_ko".
        return sharedPreferences.getString(LAYOUT + suffixOfKeyboard, layout);
    }

    public void setLayout(String suffix, String modeType) {
        // An empty suffix writes nothing, so the bare "LAYOUT" key is never set here, and
        // getLayout("") always yields the language default.
        if (!"".equals(suffix))
            sharedPreferences.edit().putString(LAYOUT + suffix, modeType).apply();
    }

    public void setHasNotifyNumberRow(boolean flag) {
        sharedPreferences.edit().putBoolean(HAS_NOTIFY_NUMBER_ROW, flag).apply();
    }

    public boolean hasNotifyNumberRow() {
        // Reads true until setHasNotifyNumberRow stores a value.
        return sharedPreferences.getBoolean(HAS_NOTIFY_NUMBER_ROW, true);
    }

    /**
     * get the if swipe is enable.
     *
     * @return true enable, false not enable.
     */
    public boolean getSwipeEnable() {
        // "Korean" always reports swipe off; for other languages the stored switch defaults to on.
        String language = getLanguage();
        if ("Korean".equals(language))
            return false;
        else
            return sharedPreferences.getBoolean(SWIPE_ENABLE, true);
    }

    /**
     * set if enable the swipe.
     *
     * @param isEnable enable if true , disable otherwise .
     */
    public void setSwipeEnable(boolean isEnable) {
        sharedPreferences.edit().putBoolean(SWIPE_ENABLE, isEnable).apply();
    }


    /**
     * get the if swipeEffects is enable.
     *
     * @return true enable, false not enable.
     */
    public boolean getSwipeEffectsEnable() {
        // Needs both its own flag, which defaults to off, and getSwipeEnable, so the Korean
        // override also switches swipe effects off.
        return sharedPreferences.getBoolean(SWIPE_EFFECT_ENABLE, false) && getSwipeEnable();
    }

    /**
     * set if enable the swipeEffects.
     *
     * @param isEnable enable if true , disable otherwise .
     */
    public void setSwipeEffectsEnable(boolean isEnable) {
        sharedPreferences.edit().putBoolean(SWIPE_EFFECT_ENABLE, isEnable).apply();
    }

    /**
     * get the if tap effects is enable.
     *
     * @return true enable, false not enable.
     */
    public boolean getTapEffectsEnable() {
        // Tap effects default to on, unlike swipe effects.
        return sharedPreferences.getBoolean(TAP_EFFECT_ENABLE, true);
    }

    /**
     * set if enable the tapeffects.
     *
     * @param isEnable enable if true , disable otherwise .
     */
    public void setTapEffectsEnable(boolean isEnable) {
        sharedPreferences.edit().putBoolean(TAP_EFFECT_ENABLE, isEnable).apply();
    }

    /**
     * get export interval.
     *
     * @return the export interval, 0 if not set.
     */
    public int getExportInterval() {
        return sharedPreferences.getInt(EXPORT_INTERVAL, 0);
    }

    /**
     * set export interval.
     *
     * @param exportInterval the export interval to store.
     */
    public void setExportInterval(int exportInterval) {
        sharedPreferences.edit().putInt(EXPORT_INTERVAL, exportInterval).apply();
    }

    /**
     * 得到竖屏下的键盘大小设置
     *
     * @return
     */
    public String getPortraitSizeConfig() {
        // An empty string means no portrait size config was saved; the text is returned exactly as
        // setPortraitSizeConfig received it.
        return sharedPreferences.getString(IME_PORTRAIT_SIZE_CONFIG, "");
    }

    /**
     * 得到用户词典配置JSON
     *
     * @return 用户词典JSON
     */
    public String getUserDictionary() {
        // Returned as stored; it is an empty string when nothing was saved, so callers that parse
        // it as JSON must handle "".
        return sharedPreferences.getString(USER_DICTIONARY, "");
    }


    /**
     * set user dictionary json to shared preference
     *
     * @param userDictionary
     */
    public void setUserDictionary(String userDictionary) {
        sharedPreferences.edit().putString(USER_DICTIONARY, userDictionary).apply();
    }

    /**
     * 设置竖屏下的键盘大小设置
     *
     * @param config
     */
    public void setPortraitSizeConfig(String config) {
        sharedPreferences.edit().putString(IME_PORTRAIT_SIZE_CONFIG, config).apply();
    }

    /**
     * 得到横屏下的键盘大小设置
     *
     * @return
     */
    public String getLandSizeConfig() {
        return sharedPreferences.getString(IME_LAND_SIZE_CONFIG, "");
    }

    /**
     * 设置横屏下的键盘大小设置
     *
     * @param config
     */
    public void setLandSizeConfig(String config) {
        sharedPreferences.edit().putString(IME_LAND_SIZE_CONFIG, config).apply();
    }

    /**
     * user has crashed more than once with shout out.
     */
    public boolean hasCrashTwiceWithShoutOut() {
        // Strictly greater than 1: after one crashWithShoutOut call this is false, after two it is
        // true.
        return sharedPreferences.getInt(CRASH_WITH_SHOUT_OUT, 0) > 1;
    }


    /**
     * increase times when app has crashed with shout out.
     */
    public void crashWithShoutOut() {
        // Reads the current count, 0 when absent, and stores one more, so the first crash stores
        // 1.
        sharedPreferences.edit().putInt(CRASH_WITH_SHOUT_OUT, sharedPreferences.getInt(CRASH_WITH_SHOUT_OUT, 0) + 1).apply();
    }


    /**
     * seting emoji style;
     *
     * @param style emojiStyle
     */
    public void setEmojiStyle(int style) {
        sharedPreferences.edit().putInt(EMOJI_STYLE, style).apply();
    }

    /**
     * seting emoji style;
     *
     * @return emojiStyle
     */
    public int getEmojiStyle() {

        // Style 1 is the default when nothing was set.
        return sharedPreferences.getInt(EMOJI_STYLE, 1);
    }

    /**
     * save the sound name for the theme
     *
     * @param themeName
     * @param soundName
     */
    public void setSoundName(String themeName, String soundName) {
        // Per-theme key: theme Neon gives SOUND_Neon, so themes with different names never share a
        // sound entry.
        sharedPreferences.edit().putString(SOUND_PREFIX + themeName, soundName).apply();
    }


    /**
     * get sound name by theme name .
     *
     * @param themeName the name of the theme.
     * @return the name of the sound . if not set then return "".
     */
    public String getSoundNameByTheme(String themeName) {
        return sharedPreferences.getString(SOUND_PREFIX + themeName, "");
    }

    public void removeSoundNameByTheme(String themeName) {
        // Removing the entry makes getSoundNameByTheme return "" again for that theme.
        sharedPreferences.edit().remove(SOUND_PREFIX + themeName).apply();
    }

    /**
     * save the tap fx for the theme
     *
     * @param themeName
     * @param tapFxName
     */
    public void setTapFx(String themeName, String tapFxName) {
        // The string is stored as is, but getTapFx parses it as the JSON of a TapFxBean, so
        // callers must pass that JSON and not a bare effect name.
        sharedPreferences.edit().putString(TAPFX_PREFIX + themeName, tapFxName).apply();
    }

    /**
     * Get tap fx bean. If not set , it will return a empty tap fx bean.
     *
     * @return
     */
    public TapFxBean getTapFx(String themeName) {
        TapFxBean tapFx = null;
        Gson gson = new Gson();
        try {
            // A missing entry parses "{}", which gives a bean with no fields set from JSON; text
            // that Gson cannot read into a TapFxBean ends in the catch. An empty stored string
            // makes Gson return null instead of throwing.
            tapFx = gson.fromJson(sharedPreferences.getString(TAPFX_PREFIX + themeName, "{}"), TapFxBean.class);
        } catch (Exception e) {
            FkLog.log("e: " + e.getLocalizedMessage());
            // Fallback bean built from an empty name and 0.
            tapFx = new TapFxBean("", 0);
        }
        return tapFx;
    }

    /**
     * save the swipe for the theme
     *
     * @param themeName
     * @param animName
     */
    public void setSwipe(String themeName, String animName) {
        sharedPreferences.edit().putString(SWIPE_PREFIX + themeName, animName).apply();
    }

    /**
     * get the fx that the user has selected. but its reality value is swipe in
     * theme.
     *
     * @param themeName
     * @return
     */
    public String getSwipeByTheme(String themeName) {
        return sharedPreferences.getString(SWIPE_PREFIX + themeName, "");
    }

    /**
     * save the background fx for the theme
     *
     * @param themeName
     * @param bgFx
     */
    public void setBgFx(String themeName, String bgFx) {
        sharedPreferences.edit().putString(BGFX_PREFIX + themeName, bgFx).apply();
    }

    /**
     * @return the fx that the user has selected.
     */
    public String getBgFxByTheme(String themeName) {
        return sharedPreferences.getString(BGFX_PREFIX + themeName, "");
    }


    public void removeTapFx(String themeName) {
        // Clears only the tap fx entry; the sound, swipe and background entries for the same theme
        // stay.
        sharedPreferences.edit().remove(TAPFX_PREFIX + themeName).apply();
    }

    /**
     * The custom part has count limit user can customize.
     *
     * @return whether has been paid to unlock customize themes count limit.
     */
    public boolean isUnLockCustomizeThemesCountLimit() {
        // Defaults to locked until setUnlockCustomizeThemesCountLimit stores true.
        return sharedPreferences.getBoolean(UNLOCK_CUSTOMIZE_THEMES_COUNT_LIMIT, false);
    }

    /**
     * Set has paid unlock customize theme count limit.
     *
     * @param isUnlockCustomizeThemesCountLimit
     */
    public void setUnlockCustomizeThemesCountLimit(boolean isUnlockCustomizeThemesCountLimit) {
        sharedPreferences.edit().putBoolean(UNLOCK_CUSTOMIZE_THEMES_COUNT_LIMIT,
                isUnlockCustomizeThemesCountLimit).apply();
    }

    /**
     * Whether the device is low.
     *
     * @return
     */
    public boolean getIsLowDevice() {
        return sharedPreferences.getBoolean(IS_LOW_DEVICE, false);
    }

    /**
     * Set whether the device is low.
     *
     * @param isLowDevice
     */
    public void setIsLowDevice(boolean isLowDevice) {
        sharedPreferences.edit().putBoolean(IS_LOW_DEVICE, isLowDevice).apply();
    }


    /**
     * Get the type of vip.
     *
     * @return "" means is not vip.
     */
    public String getVipType() {
        return sharedPreferences.getString(VIP_TYPE, "");
    }

    /**
     * Set the type of vip.
     *
     * @param vipType if value is not "", then means he is vip.
     */
    public void setVipType(String vipType) {
        sharedPreferences.edit().putString(VIP_TYPE, vipType).apply();
    }

    /**
     * get the value as the key is .
     */
    public String getValue(String key) {
        // Reads any key as a string, with "" as the default; a key that holds another type makes
        // SharedPreferences throw ClassCastException.
        return sharedPreferences.getString(key, "");
    }


    /**
     * get the wake up times.
     *
     * @return the stored times. first run return 0
     */
    public int getWakeUpTimes() {
        return sharedPreferences.getInt(WAKE_UP_TIMES, 0);
    }

    public void setWakeUpTimes(int times) {
        sharedPreferences.edit().putInt(WAKE_UP_TIMES, times).apply();
    }

    /**
     * 使用次数+1
     */
    public void addOpenCount() {
        // The read and the write are two steps: the count comes from getOpenCount, 0 when absent,
        // and the sum is stored, so 4 becomes 5.
        sharedPreferences.edit().putInt(OPEN_COUNT, getOpenCount() + 1).apply();
    }

    /**
     * 得到使用次数
     *
     * @return
     */
    public int getOpenCount() {
        return sharedPreferences.getInt(OPEN_COUNT, 0);
    }

    /**
     * get the time of the last check in
     *
     * @return the long time format
     */
    public long getCheckInDateTime() {
        // 0 means no check-in time was recorded.
        return sharedPreferences.getLong(CHECK_IN_TIMES, 0);
    }

    /**
     * set the time of the last check in
     */
    public void setCheckInDateTime(long time) {
        sharedPreferences.edit().putLong(CHECK_IN_TIMES, time).apply();
    }

    /**
     * get booleanValue for key
     *
     * @return booleanValue
     */
    public boolean getBooleanValue(String key, boolean defaultValue) {
        // Generic typed accessors: the caller supplies both key and default, and the stored entry
        // must have the same type as the accessor, or SharedPreferences throws ClassCastException.
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    /**
     * put booleanValue
     *
     * @param booleanValue
     */
    public void putBooleanValue(String key, boolean booleanValue) {
        sharedPreferences.edit().putBoolean(key, booleanValue).apply();
    }

    /**
     * get integerValue for key
     *
     * @return integerValue
     */
    public int getIntegerValue(String key, int defaultValue) {
        return sharedPreferences.getInt(key, defaultValue);
    }

    /**
     * put integerValue
     *
     * @param integerValue
     */
    public void putIntegerValue(String key, int integerValue) {
        sharedPreferences.edit().putInt(key, integerValue).apply();
    }

    /**
     * get floatValue for key
     *
     * @return floatValue
     */
    public float getFloatValue(String key, float defaultValue) {
        return sharedPreferences.getFloat(key, defaultValue);
    }

    /**
     * put floatValue
     *
     * @param floatValue
     */
    public void putFloatValue(String key, float floatValue) {
        sharedPreferences.edit().putFloat(key, floatValue).apply();
    }

    /**
     * put longValue
     *
     * @param longValue
     */
    public void putLongValue(String key, long longValue) {
        sharedPreferences.edit().putLong(key, longValue).apply();
    }

    /**
     * get longValue for key
     *
     * @return longValue
     */
    public long getLongValue(String key, long defaultValue) {
        return sharedPreferences.getLong(key, defaultValue);
    }

    /**
     * put stringValue
     *
     * @param stringValue
     */
    public void putStringValue(String key, String stringValue) {
        sharedPreferences.edit().putString(key, stringValue).apply();
    }

    /**
     * get stringValue for key
     *
     * @return stringValue
     */
    public String getStringValue(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    /**
     * store string set to shared preference.
     *
     * @param key    the stored key.
     * @param values the string set to be stored.
     */
    public void setStringSet(final String key, Set<String> values) {
        // Stores the set passed in under the caller's key; getStringSet reads it back.
        sharedPreferences.edit().putStringSet(key, values).apply();
    }

    /**
     * get StringSet for key
     *
     * @return stringSetValue
     */

    public Set<String> getStringSet(String key) {
        // Returns null, not an empty set, when nothing is stored, so callers must check for null.
        return sharedPreferences.getStringSet(key, null);
    }

    /**
     * set operation time when a task is done.
     */
    public void setOperationTime(String name) {
        // Stamps the current wall-clock time in milliseconds under TIME_ plus the name.
        sharedPreferences.edit().putLong(TIME_PREFIX + name, System.currentTimeMillis()).apply();
    }

    /**
     * set operation time when a task is done.
     */
    public void setOperationTime(String name, long time) {
        sharedPreferences.edit().putLong(TIME_PREFIX + name, time).apply();
    }

    /**
     * get the last operation time.
     */
    public long getOperationTime(String name) {
        // 0 means no time was recorded for this name.
        return sharedPreferences.getLong(TIME_PREFIX + name, 0);
    }

    public boolean checkParseRefreshPeriod(String name) {
        long time = sharedPreferences.getLong(TIME_PREFIX + name, 0);
        long currentTime = System.currentTimeMillis();
        // True when no time was recorded, or when strictly more than the Parse refresh period has
        // passed. With a period of 3,600,000 a stamp 3,600,001 ms old gives true, and one exactly
        // 3,600,000 ms old gives false.
        return time == 0 || currentTime - time > ParseManager.INSTANCE.getParseRefreshPeriod();
    }

    /**
     * are they old users on the speicif cases?
     */
    public boolean checkOldUser(String name) {
        long time = sharedPreferences.getLong(TIME_PREFIX + name, 0);
        long currentTime = System.currentTimeMillis();
        // Same test as checkParseRefreshPeriod, except that a name with no stamp gives false: only
        // a recorded stamp older than the period counts.
        return time != 0 && currentTime - time > ParseManager.INSTANCE.getParseRefreshPeriod();
    }

    /**
     * 设置自定义特效的特效
     *
     * @param effect
     */
    public void setCustomizeEffect(String effect) {
        // A literal key, not one of the constants above; the getter must use the same text to read
        // it back.
        sharedPreferences.edit().putString("CustomizeEffect", effect).apply();
    }

    /**
     * 得到自定义特效的特效
     *
     * @return effect
     */
    public String getCustomizeEffect() {
        // Defaults to "flare" when no effect was set.
        return sharedPreferences.getString("CustomizeEffect", "flare");
    }

    /**
     * 设置自定义特效的颜色
     *
     * @param color
     */
    public void setCustomizeEffectTintColor(int color) {
        sharedPreferences.edit().putInt("CustomizeEffectTintColor", color).apply();
    }

    /**
     * 得到自定义特效的颜色
     *
     * @return color
     */
    public int getCustomizeEffectTintColor() {
        // 0 when no tint color was saved.
        return sharedPreferences.getInt("CustomizeEffectTintColor", 0);
    }

    /**
     * 设置自定义音效
     *
     * @param sound
     */
    public void setCustomizeSound(String sound) {
        sharedPreferences.edit().putString("CustomizeEffectSound", sound).apply();
    }

    /**
     * 得到自定义音效
     */
    public String getCustomizeSound() {
        return sharedPreferences.getString("CustomizeEffectSound", "");
    }

    /**
     * 设置已经完成了拍照主题做主题的任务
     *
     * @param completed is the task complete .
     */
    public void setFinishedTaskMakeThemeCamera(boolean completed) {
        sharedPreferences.edit().putBoolean(FINISHED_TASK_MAKE_THEME_CAMERA, completed).apply();
    }


    /**
     * 得到是否完成了拍照主题做主题的任务
     *
     * @return if the task is complete
     */
    public boolean getFinishedTaskMakeThemeCamera() {
        return sharedPreferences.getBoolean(FINISHED_TASK_MAKE_THEME_CAMERA, false);
    }

    /**
     * 设置已经完成了照片做主题的任务
     *
     * @param completed is the task complete .
     */
    public void setFinishedTaskMakeThemePhoto(boolean completed) {
        sharedPreferences.edit().putBoolean(FINISHED_TASK_MAKE_THEME_PHOTO, completed).apply();
    }


    /**
     * 是否已经完成了照片做主题的任务
     *
     * @return if the task is complete
     */
    public boolean getFinishedTaskMakeThemePhoto() {
        return sharedPreferences.getBoolean(FINISHED_TASK_MAKE_THEME_PHOTO, false);
    }

    /**
     * 设置已经完成了预览精选做主题的任务
     *
     * @param completed is the task complete .
     */
    public void setFinishedTaskMakeThemeFancy(boolean completed) {
        sharedPreferences.edit().putBoolean(FINISHED_TASK_MAKE_THEME_FANCY, completed).apply();
    }

    /**
     * 是否已经完成了使用预览精选主题做主题的任务
     *
     * @return if the task is complete
     */
    public boolean getFinishedTaskMakeThemeFancy() {
        return sharedPreferences.getBoolean(FINISHED_TASK_MAKE_THEME_FANCY, false);
    }

    /**
     * 设置已经完成了关注facebook的任务
     *
     * @param completed is the task complete .
     */
    public void setFinishedTaskFollowUsFacebook(boolean completed) {
        // The task flags default to false; setTaskScheduleFromAsset also writes this one from the
        // matching entry of the task schedule.
        sharedPreferences.edit().putBoolean(FINISHED_TASK_SHARE_TO_FACEBOOK, completed).apply();
    }


    /**
     * 是否已经完成了关注facebook的任务
     *
     * @return if the task is complete
     */
    public boolean getFinishedTaskFollowUsFaceBook() {
        return sharedPreferences.getBoolean(FINISHED_TASK_SHARE_TO_FACEBOOK, false);
    }

    /**
     * 设置已经完成了关注twitter的任务
     *
     * @param completed is the task complete .
     */
    public void setFinishedTaskFollowUsTwitter(Boolean completed) {
        // Takes a boxed Boolean, so a null argument throws NullPointerException when it is unboxed
        // for putBoolean.
        sharedPreferences.edit().putBoolean(FINISHED_TASK_SHARE_TO_TWITTER, completed).apply();
    }

    public boolean getKeyHaveShownMenuAd() {
        return sharedPreferences.getBoolean(KEY_HAS_SHOWN_MENU_AD, false);
    }

    public void setKeyHasShownMenuAd(boolean flag) {
        sharedPreferences.edit().putBoolean(KEY_HAS_SHOWN_MENU_AD, flag).apply();
    }

    public boolean getKeyHaveShownEmojiAd() {
        return sharedPreferences.getBoolean(KEY_HAS_SHOWN_EMOJI_AD, false);
    }

    public void setKeyHasShownEmojiAd(boolean flag) {
        sharedPreferences.edit().putBoolean(KEY_HAS_SHOWN_EMOJI_AD, flag).apply();
    }

    public boolean getShowNumberRow() {
        // The default depends on the product_type integer resource: with 7 the number row shows
        // unless turned off, with any other value it stays hidden unless turned on. A stored value
        // always wins over either default.
        if (mContext.getResources().getInteger(R.integer.product_type) == 7) {
            return sharedPreferences.getBoolean(KEY_SHOW_NUMBER_ROW, true);
        } else {
            return sharedPreferences.getBoolean(KEY_SHOW_NUMBER_ROW, false);
        }
    }

    public void setShowNumberRow(boolean flag) {
        sharedPreferences.edit().putBoolean(KEY_SHOW_NUMBER_ROW, flag).apply();
    }

    public boolean getShowEmojiRow() {
        // Same scheme as getShowNumberRow, where product_type 6 shows the emoji row by default.
        if (mContext.getResources().getInteger(R.integer.product_type) == 6) {
            return sharedPreferences.getBoolean(KEY_SHOW_EMOJI_ROW, true);
        } else {
            return sharedPreferences.getBoolean(KEY_SHOW_EMOJI_ROW, false);
        }
    }

    public void setShowEmojiRow(boolean flag) {
        sharedPreferences.edit().putBoolean(KEY_SHOW_EMOJI_ROW, flag).apply();
    }

    /**
     * 是否已经完成了关注twitter的任务
     *
     * @return if the task is complete
     */
    public boolean getFinishedTaskFollowUsTwitter() {
        return sharedPreferences.getBoolean(FINISHED_TASK_SHARE_TO_TWITTER, false);
    }


    /**
     * 设置已经完成了分享Instagram任务
     *
     * @param completed is the task complete .
     */
    public void setFinishedTaskFollowUsInstagram(boolean completed) {
        // setTaskScheduleFromAsset also writes this flag from its schedule entry.
        sharedPreferences.edit().putBoolean(FINISEHD_TASK_SHARE_TO_INSTRAGRAM, completed).apply();
    }

    /**
     * 是否已经完成了分享Instagram任务
     *
     * @return
     */
    public boolean getFinisehdTaskFollowUsInstragram() {
        return sharedPreferences.getBoolean(FINISEHD_TASK_SHARE_TO_INSTRAGRAM, false);
    }

    /**
     * 设置省电模式是否开启
     *
     * @param isEnable
     */
    public void setPowerSavingModeEnable(boolean isEnable) {
        sharedPreferences.edit().putBoolean(IS_POWER_SAVING_MODE_ENABLE, isEnable).apply();
    }


    /**
     * 得到省电模式是否开启
     *
     * @return
     */
    public boolean getPowerSavingModeEnable() {
        // Power saving defaults to off.
        return sharedPreferences.getBoolean(IS_POWER_SAVING_MODE_ENABLE, false);
    }

    /**
     * 保存省电模式时候的当前值
     */
    public void saveCurrentValueForSavingMode() {
        StringBuilder builder = new StringBuilder();

        int volume = getVolume();
        int vibration = getVibrationDuration();
        // Swipe uses the effective getter, not the raw stored flag. For "Korean", swipe is
        // therefore saved as 0 even when the stored switch is true. fx is the tap effects, which
        // SettingsFragment restores from this field.
        int swipe = getSwipeEnable() ? 1 : 0;
        int fx = getTapEffectsEnable() ? 1 : 0;

        // Stored as "volume,vibration,swipe,fx" without spaces; with the defaults of volume 5,
        // vibration 0, and swipe and tap effects on, the text is "5,0,1,1".
        builder.append(volume).append(",");
        builder.append(vibration).append(",");
        builder.append(swipe).append(",");
        builder.append(fx);

        // Overwrites any earlier snapshot, so calling this twice keeps only the latest values.
        sharedPreferences.edit().putString(CURRENT_SETTING_VALUE_FOR_SAVE_MODE, builder.toString()).apply();

    }

    public String getSavedValueForSavingMode() {
        // An empty string when no snapshot was saved; a caller that splits on commas has to handle
        // that case.
        return sharedPreferences.getString(CURRENT_SETTING_VALUE_FOR_SAVE_MODE, "");
    }

    public void incrementResCount(String key) {
        // Works for any int key, such as the INCREMENT_ counters; a missing key counts from 0, so
        // the first call stores 1, and a stored 3 becomes 4.
        int count = sharedPreferences.getInt(key, 0);
        sharedPreferences.edit().putInt(key, ++count).apply();
    }


    /**
     * 获得线上资源的数量
     */
    public int getResCount(String key) {

        return sharedPreferences.getInt(key, 0);
    }

    public void setHasShowSeedUser(boolean hasShow) {
        sharedPreferences.edit().putBoolean(HAS_SHOW_SEED_USER, hasShow).apply();
    }

    public boolean hasShowSeedUser() {
        return sharedPreferences.getBoolean(HAS_SHOW_SEED_USER, false);
    }

    /**
     * set whether a notice has been shown.
     */
    public void setHasShowNotice(boolean hasShow) {
        sharedPreferences.edit().putBoolean(HAS_SHOW_NOTICE, hasShow).apply();
    }


    public boolean hasShowNotice() {
        return sharedPreferences.getBoolean(HAS_SHOW_NOTICE, false);
    }


    /**
     * 是否已经执行过初始化
     *
     * @return true or false
     */
    public boolean hasExecutedFirstTime() {
        return sharedPreferences.getBoolean(HAS_EXECUTED_FIRST_TIME, false);
    }

    /**
     * 设置是否已经执行过初始化
     */
    public void setExecutedFirstTime(boolean isExecuted) {
        sharedPreferences.edit().putBoolean(HAS_EXECUTED_FIRST_TIME, isExecuted).apply();
    }


    /**
     * 设置用户是否从'是否需要进行语言更新' dialog中选择取消.
     *
     * @param isUserCancel whether the user cancelled it.
     */
    public void setUserCancelCheckLanguage(boolean isUserCancel) {
        sharedPreferences.edit().putBoolean(USER_CANCEL_CHECK_LANGUAGE, isUserCancel).apply();
    }


    public boolean getUserCancelCheckLanguage() {
        return sharedPreferences.getBoolean(USER_CANCEL_CHECK_LANGUAGE, false);
    }

    /**
     * 判断是否包含任务
     */
    public boolean containsTask(String item) {
        // A task key has three states: absent, false after addTask, and true after completedTask;
        // contains tells the absent state apart from the other two.
        return sharedPreferences.contains(TASK_PREFIX + item);
    }

    /**
     * 判断任务是否正在进行中
     */
    public boolean isRunningTask(String item) {
        // Negates the stored flag, whose default is false, so an absent task also reads as
        // running; check containsTask first to separate those two states.
        return !sharedPreferences.getBoolean(TASK_PREFIX + item, false);
    }

    /**
     * 添加要做的某个任务
     */
    public void addTask(String item) {
        // Calling this on a completed task resets it to the running state.
        sharedPreferences.edit().putBoolean(TASK_PREFIX + item, false).apply();
    }

    /**
     * 完成了某个任务
     */
    public void completedTask(String item) {
        sharedPreferences.edit().putBoolean(TASK_PREFIX + item, true).apply();
    }

    /**
     * 移除某个任务
     */
    public void removeTask(String item) {
        // Returns the task to the absent state, so containsTask reports false again.
        sharedPreferences.edit().remove(TASK_PREFIX + item).apply();
    }

    /**
     * 保存当前手势模式是否打开
     *
     * @param isOpen 手势模式是否打开
     */
    public void setSavedCurrentSwipeMode(boolean isOpen) {
        sharedPreferences.edit().putBoolean(SAVED_CURRENT_SWIPE_MODE, isOpen).apply();
    }


    public boolean getSavedCurrentSwipeMode() {
        // Both swipe-mode flags here default to true until a value is stored.
        return sharedPreferences.getBoolean(SAVED_CURRENT_SWIPE_MODE, true);
    }

    /**
     * 手势模式是否需要显示
     */
    public void setIsSwipeModeNeedShow(boolean needShow) {
        sharedPreferences.edit().putBoolean(IS_SWIPE_MODE_NEED_SHOW, needShow).apply();
    }


    public boolean getIsSwipeModeNeedShow() {
        return sharedPreferences.getBoolean(IS_SWIPE_MODE_NEED_SHOW, true);
    }


    /**
     * 是否可以同步账户.
     *
     * @return 同步.
     */
    public boolean isEnableSyncAccount() {
        return sharedPreferences.getBoolean(IS_ENABLE_SYNC_ACCOUNT, false);
    }

    /**
     * 设置是否可以同步账户
     */
    public void setEnableSyncAccount(boolean isEnable) {
        sharedPreferences.edit().putBoolean(IS_ENABLE_SYNC_ACCOUNT, isEnable).apply();
    }


    /**
     * 设置用户是否从'是否需要进行语言更新'中选择取消.
     *
     * @param isUserCancel whether the user cancelled it.
     */
    public void setUserCancelUpdateLanguage(boolean isUserCancel) {
        sharedPreferences.edit().putBoolean(USER_CANCEL_UPDATE_LANGUAGE, isUserCancel).apply();
    }


    public boolean getUserCancelUpdateLanguage() {
        return sharedPreferences.getBoolean(USER_CANCEL_UPDATE_LANGUAGE, false);
    }

    /**
     * All three preview heights read 0 until a setter stores a value.
     */
    public int getOfficialPreviewHeightInMainDialog() {
        return sharedPreferences.getInt(OFFICIAL_PREVIEW_HEIGHT, 0);
    }

    public int getCustomizePreviewHeightInMainDialog() {
        return sharedPreferences.getInt(CUSTOMIZE_PREVIEW_HEIGHT, 0);
    }

    public int getSoundPreviewHeightInMainDialog() {
        return sharedPreferences.getInt(SOUND_PREVIEW_HEIGHT, 0);
    }

    public void setOfficialPreviewHeightInMainDialog(int height) {
        sharedPreferences.edit().putInt(OFFICIAL_PREVIEW_HEIGHT, height).apply();
    }

    public void setCustomizePreviewHeightInMainDialog(int height) {
        sharedPreferences.edit().putInt(CUSTOMIZE_PREVIEW_HEIGHT, height).apply();
    }

    public void setSoundPreviewHeightInMainDialog(int height) {
        sharedPreferences.edit().putInt(SOUND_PREVIEW_HEIGHT, height).apply();
    }


    /**
     * 外面分享过来的主题码是否可用
     */
    public boolean canUseThemeCode() {
        // True until setUseThemeCode is called, and no method here sets it back.
        return sharedPreferences.getBoolean(CAN_USE_THEME_CODE, true);
    }

    public void setUseThemeCode() {
        sharedPreferences.edit().putBoolean(CAN_USE_THEME_CODE, false).apply();
    }


    public List<String> getClipboardData() {
        Gson gson = new Gson();
        List<String> o;
        try {
            // Stored as a JSON array of strings. A missing entry parses "[]" to an empty list, and
            // malformed text gives a new empty ArrayList. Each call builds a new list, so edits to
            // it persist only after setClipboardData.
            o = gson.fromJson(sharedPreferences.getString(CLIPBOARD_DATA, "[]"),
                    new TypeToken<List<String>>() {
                    }.getType());
        } catch (Exception e) {
            o = new ArrayList<>();
        }
        return o;
    }

    /**
     * Concurrent calls to this method run one at a time on the INSTANCE monitor, while
     * getClipboardData does not take that lock; the whole list is serialized and replaces the
     * earlier JSON.
     */
    public synchronized void setClipboardData(List<String> datas) {
        sharedPreferences.edit().putString(CLIPBOARD_DATA, new Gson().toJson(datas)).apply();
    }


    public boolean isFirstShowClipboard() {
        return sharedPreferences.getBoolean(FIRST_SHOW_CLIPBOARD, true);
    }

    /**
     * @param isFirst
     */
    public void setFirstShowClipboard(boolean isFirst) {
        sharedPreferences.edit().putBoolean(FIRST_SHOW_CLIPBOARD, isFirst).apply();
    }


    public void setSavedLastTheme(String keyboardTheme) {
        sharedPreferences.edit().putString(SAVED_LAST_THEME, keyboardTheme).apply();
    }

    public String getSavedLastTheme() {
        // An empty string when no last theme was saved.
        return sharedPreferences.getString(SAVED_LAST_THEME, "");
    }

    public boolean getFinisehdTaskWatchGuideVideo() {
        // setTaskScheduleFromAsset also writes this flag and the prediction and invite flags
        // below.
        return sharedPreferences.getBoolean(WATCH_GUIDE_VIDEO, false);
    }

    public void setFinishedTaskWatchGuideVideo(boolean completed) {
        sharedPreferences.edit().putBoolean(WATCH_GUIDE_VIDEO, completed).apply();
    }

    public boolean getFininshedFacebookInvite() {
        return sharedPreferences.getBoolean(FACEBOOK_INVITE, false);
    }

    public void setFinishedFacebookInvite(boolean completed) {
        sharedPreferences.edit().putBoolean(FACEBOOK_INVITE, completed).apply();
    }

    public boolean getFinishedTaskPrediction() {
        return sharedPreferences.getBoolean(PREDICTION_GUIDE_VIDEO, false);
    }

    public void setFinishedTaskPrediction(boolean completed) {
        sharedPreferences.edit().putBoolean(PREDICTION_GUIDE_VIDEO, completed).apply();
    }

    public void setShowSubTitleOnKeyboard(boolean flag) {
        sharedPreferences.edit().putBoolean(KEY_SHOW_SUB_TITLE_ON_KEYBOARD, flag).apply();
    }

    public boolean getShowSubTitleOnKeyboard() {
        return sharedPreferences.getBoolean(KEY_SHOW_SUB_TITLE_ON_KEYBOARD, true);
    }


    public void setShowCloseSoundTips(boolean flag) {
        sharedPreferences.edit().putBoolean(KEY_SHOW_CLOSE_SOUND_TIPS, flag).apply();
    }

    public boolean getShowCloseSoundTips() {
        return sharedPreferences.getBoolean(KEY_SHOW_CLOSE_SOUND_TIPS, false);
    }

    public void setViewPkgName(String pkgName) {
        sharedPreferences.edit().putString(KEY_VIEW_PKG_NAME, pkgName).apply();
    }

    public String getViewPkgName() {
        return sharedPreferences.getString(KEY_VIEW_PKG_NAME, "prilanor");
    }


    public boolean needShowWhatsAppEmojiTip() {
        return sharedPreferences.getBoolean(KEY_NEED_SHOW_WHATSAPP_EMOJI_TIP, true);
    }

    public void setNeedShowWhatsAppEmojiTip(boolean flag) {
        sharedPreferences.edit().putBoolean(KEY_NEED_SHOW_WHATSAPP_EMOJI_TIP, flag).apply();
    }


    public void setNeedShowTwitterEmojiTip(boolean flag) {
        sharedPreferences.edit().putBoolean(KEY_NEED_SHOW_TWITTER_EMOJI_TIP, flag).apply();
    }

    public boolean needShowTwitterEmojiTip() {
        return sharedPreferences.getBoolean(KEY_NEED_SHOW_TWITTER_EMOJI_TIP, true);
    }


    public String getSlaveData() {
        return sharedPreferences.getString(KEY_SLAVE_DATA, "");
    }


    public void setSlaveData(String flag) {
        sharedPreferences.edit().putString(KEY_SLAVE_DATA, flag).apply();
    }

    public void setClipboardCodeChecked(String code) {
        // One boolean per code, stored under the sign prefix plus the code; only true is written,
        // and no method here removes it.
        sharedPreferences.edit().putBoolean(CLIPBOARD_CODE_CHECK_SIGN + code, true).apply();
    }

    public boolean isClipboardCodeChecked(String code) {
        return sharedPreferences.getBoolean(CLIPBOARD_CODE_CHECK_SIGN + code, false);
    }

    public void setGooglePlayErrorDialogShown(boolean flag) {
        sharedPreferences.edit().putBoolean(KEY_GOOGLE_PLAY_ERROR_DIALOG_SHOWN, flag).apply();
    }

    public boolean hasGooglePlayErrorDialogShownThisTime() {
        return sharedPreferences.getBoolean(KEY_GOOGLE_PLAY_ERROR_DIALOG_SHOWN, false);
    }


    public boolean getSaveTrafficModeOpen() {
        return sharedPreferences.getBoolean(KEY_SAVE_TRAFFIC_OPEN, false);
    }

    public void setSaveTrafficOpen(boolean flag) {
        sharedPreferences.edit().putBoolean(KEY_SAVE_TRAFFIC_OPEN, flag).apply();
    }


    public void setKeyParseServerUrl(String url) {
        sharedPreferences.edit().putString(KEY_PARSE_SERVER_URL, url).apply();
    }

    public String getKeyParseServerUrl() {
        // An empty string means no server URL was stored.
        return sharedPreferences.getString(KEY_PARSE_SERVER_URL, "");
    }


    public void setKeyParseApplicationId(String url) {
        sharedPreferences.edit().putString(Key_PARSE_APPLICATION_ID, url).apply();
    }

    public String getKeyParseApplicationId() {
        return sharedPreferences.getString(Key_PARSE_APPLICATION_ID, "");
    }

    public void setEmojiLevel(int level) {
        // measureEmojiLevel overwrites this on every process start, so a value set here lasts only
        // until the next init.
        sharedPreferences.edit().putInt(KEY_EMOJI_NEWEST, level).apply();
    }


    public int getEmojiLevel() {
        // The default 2 applies only before measureEmojiLevel has stored a value, which the first
        // init call does.
        return sharedPreferences.getInt(KEY_EMOJI_NEWEST, 2);
    }


    public void setParseLimitNum(int num) {
        sharedPreferences.edit().putInt(KEY_PARSE_LIMIT_NUM, num).apply();
    }

    public int getParseLimitNum() {
        // 0 when no limit was stored.
        return sharedPreferences.getInt(KEY_PARSE_LIMIT_NUM, 0);
    }

    public void setShowEditorChoiceRed(boolean flag) {
        sharedPreferences.edit().putBoolean(KEY_EDITOR_CHOICE_SHOW_RED, flag).apply();
    }

    public boolean isShowEditorChoiceRed() {
        // The marker defaults to shown until set to false.
        return sharedPreferences.getBoolean(KEY_EDITOR_CHOICE_SHOW_RED, true);
    }

    public void setKoreanLanguageAvailable(boolean flag) {
        sharedPreferences.edit().putBoolean(KEY_KOREAN_LANGUAGE_AVAILABLE, flag).apply();
    }

    public boolean isKoreanLanguageAvailable() {
        return sharedPreferences.getBoolean(KEY_KOREAN_LANGUAGE_AVAILABLE, false);
    }


    public void setKeyS2sObjectId(String s2sObjectId) {
        sharedPreferences.edit().putString(KEY_S2S_OBJECT_ID, s2sObjectId).apply();
    }

    public String getKeyS2sObjectId() {
        return sharedPreferences.getString(KEY_S2S_OBJECT_ID, "");
    }

    /**
     * save ad pkg for the theme
     *
     * @param themeName
     * @param pkg
     */
    public void saveThemeAdPkg(String themeName, String pkg) {
        // Per-theme key made from the public prefix and the theme name; getThemeAdPkg returns ""
        // when it is unset.
        sharedPreferences.edit().putString(THEME_BANNER_AD_TASK_PREFIX + themeName, pkg).apply();
    }


    /**
     * get ad pkg by theme name .
     *
     * @param themeName the name of the theme.
     * @return the pkg for theme ad. if not set then return "".
     */
    public String getThemeAdPkg(String themeName) {
        return sharedPreferences.getString(THEME_BANNER_AD_TASK_PREFIX + themeName, "");
    }

    /**
     * add installed app pkg name to the preference
     *
     * @param pkg
     */
    public void addInstalledPkg(String pkg) {
        // Only true is ever written, so haveInstalledPkg reports false for any package never
        // added.
        sharedPreferences.edit().putBoolean(HAVE_INSTALLED_PKG_PREFIX + pkg, true).apply();
    }

    /**
     * whether the pkg has been recorded as installed.
     *
     * @param pkg
     * @return
     */
    public boolean haveInstalledPkg(String pkg) {
        return sharedPreferences.getBoolean(HAVE_INSTALLED_PKG_PREFIX + pkg, false);
    }

    /**
     * set watch chest video time
     *
     * @param time
     */
    public void setWatchChestVideoTime(int time) {
        sharedPreferences.edit().putInt(KEY_WATCH_CHEST_VIDEO_TIME, time).apply();
    }

    /**
     * get watch chest video time
     *
     * @return
     */
    public int getWatchChestVideoTime() {
        return sharedPreferences.getInt(KEY_WATCH_CHEST_VIDEO_TIME, 0);
    }


    /**
     * set whether the tools view should show
     *
     * @param isShow
     */
    public void setWantToolsViewShow(boolean isShow) {
        sharedPreferences.edit().putBoolean(WANT_TOOLS_VIEW_SHOW, isShow).apply();
    }

    /**
     * whether the tools view should show.
     *
     * @return
     */
    public boolean wantToolsViewShow() {
        // The tools view defaults to wanted until set to false.
        return sharedPreferences.getBoolean(WANT_TOOLS_VIEW_SHOW, true);
    }


    /**
     * get the num to show hot themes
     *
     * @return
     */
    public int getHotThemeNum() {
        return sharedPreferences.getInt(KEY_HOT_THEME_NUM, 0);
    }

    /**
     * set the num to show hot themes
     *
     * @param num
     */
    public void setHotThemeNum(int num) {
        sharedPreferences.edit().putInt(KEY_HOT_THEME_NUM, num).apply();
    }

    public void setKeyGiveThemeTime(long longValue) {
        sharedPreferences.edit().putLong(KEY_GIVE_THEME_TIME, longValue).apply();
    }

    public long getGiveThemeTime() {
        // 0 when no time was given.
        return sharedPreferences.getLong(KEY_GIVE_THEME_TIME, 0l);
    }


    /**
     * set the schedule of tasks from the app config object.
     *
     * @param appConfig
     */
    public static void setTaskScheduleFromAsset(ParseObject appConfig) {
        // Static, but works through INSTANCE, so init must have run. A null appConfig or an empty
        // taskSchedule string returns with nothing changed and no event posted.
        String taskSchedule = null;
        if (appConfig != null) {
            taskSchedule = appConfig.getString("taskSchedule");
            if (!TextUtils.isEmpty(taskSchedule)) {
                try {
                    // Any exception from parsing or from a single entry jumps to the catch: later
                    // entries are not applied and TaskScheduleEvent is not posted.
                    JSONObject jsonObject = new JSONObject(taskSchedule);
                    if (jsonObject != null) {
                        String key = "check-in";
                        if (jsonObject.has(key)) {
                            String value = jsonObject.getString(key);
                            // The value is a millisecond time as text; an empty value or "-1"
                            // skips the check-in step.
                            if (!TextUtils.isEmpty(value) && !TextUtils.equals(value, "-1")) {
                                // The first check-in date is written only while the fixed key is
                                // empty, so later schedules never replace it.
                                if (TextUtils.isEmpty(INSTANCE.getStringValue("fij saopgiuwoirjmwower", ""))) {
                                    // add first checked in date time.
                                    Date checkInDate = new Date();
                                    // Non-numeric text throws NumberFormatException here, which
                                    // ends processing of the schedule.
                                    checkInDate.setTime(Long.parseLong(value));
                                    // Stored as yyyy-MM-dd text formatted in the device's default
                                    // time zone, not as the raw milliseconds.
                                    INSTANCE.putStringValue("fij saopgiuwoirjmwower", new SimpleDateFormat("yyyy-MM-dd").format(checkInDate));
                                }
                            }
                        }

                        key = "guide video";
                        if (jsonObject.has(key)) {
                            int value = jsonObject.getInt(key);
                            // A value of 0 or more marks the task finished, and a negative value
                            // such as -1 marks it unfinished; getInt accepts a number or numeric
                            // text and throws for anything else.
                            INSTANCE.setFinishedTaskWatchGuideVideo(value >= 0);
                        }
                        key = "guide prediction video";
                        if (jsonObject.has(key)) {
                            int value = jsonObject.getInt(key);
                            INSTANCE.setFinishedTaskPrediction(value >= 0);
                        }
                        key = "facebookInvite";
                        if (jsonObject.has(key)) {
                            int value = jsonObject.getInt(key);
                            INSTANCE.setFinishedFacebookInvite(value >= 0);
                        }
                        // The remaining task keys follow the same rule: a value of 0 or more means
                        // finished.
                        key = "facebook";
                        if (jsonObject.has(key)) {
                            int value = jsonObject.getInt(key);
                            INSTANCE.setFinishedTaskFollowUsFacebook(value >= 0);
                        }
                        key = "twitter";
                        if (jsonObject.has(key)) {
                            int value = jsonObject.getInt(key);
                            INSTANCE.setFinishedTaskFollowUsTwitter(value >= 0);
                        }
                        key = "instragram";
                        if (jsonObject.has(key)) {
                            int value = jsonObject.getInt(key);
                            INSTANCE.setFinishedTaskFollowUsInstagram(value >= 0);
                        }
                        // notify that the task schedule has been set
                        de.greenrobot.event.EventBus.getDefault().post(new TaskScheduleEvent(true));
                    }
                } catch (Exception e) {
                    // Only the message is logged; settings applied before the failure stay
                    // written.
                    FkLog.log(e.getLocalizedMessage());
                }
            }
        }
    }

    /**
     * 测量emoji等级
     */
    private void measureEmojiLevel() {
        // 1.创建一个TextPaint
        TextPaint textPaint = new TextPaint();
        // 2.SMILING FACE WITH OPEN MOUTH AND SMILING EYES
        String emoji1 = new String(new int[]{0x1F604}, 0, 1);
        // 3.digit zero, combining enclosing keycap
        String emoji20 = new String(new int[]{0x0030, 0x20E3}, 0, 2);
        // 4.regional indicator symbol letter a, regional indicator symbol letter d
        String emoji3 = new String(new int[]{0x1F1E6, 0x1F1E9}, 0, 2);
        // 5.man, zero width joiner, man, zero width joiner, girl, zero width joiner, boy
        String emoji4 = new String(new int[]{0x1F468, 0x200D, 0x1F468, 0x200D, 0x1F467, 0x200D, 0x1F466}, 0, 7);
        // Each sequence's width is compared with a single emoji's width; an exact float match
        // means the device draws that sequence as one glyph.
        float w1 = textPaint.measureText(emoji1);
        // Checked from the most complex sequence down, so the first match gives the highest level:
        // the family sequence 3, the flag pair 2, the keycap 1, and none 0.
        if (w1 == textPaint.measureText(emoji4))
            INSTANCE.setEmojiLevel(3);
        else if (w1 == textPaint.measureText(emoji3))
            INSTANCE.setEmojiLevel(2);
        else if (w1 == textPaint.measureText(emoji20))
            INSTANCE.setEmojiLevel(1);
        else
            INSTANCE.setEmojiLevel(0);
    }

    /**
     * 保存app 数据
     */
    public void saveConstantAppData() {
        // Does nothing before init, while the syncer is still null.
        if (sharedPreferenceManagerImpl != null) {
            sharedPreferenceManagerImpl.sync();
        }
    }

    /**
     * @param context 初始化app数据
     */
    private void initConstantAPPData(final Context context) {
        // With a null context nothing is scheduled, and APP_SHORTCUT_MAP keeps its current
        // contents.
        if (context == null) {
            return;
        }
        // The work runs on a background thread, so init returns before the map is filled, and
        // readers at first see the earlier contents.
        bolts.Task.callInBackground(new Callable() {
            @Override
            public Void call() {
                Gson gson = new Gson();
                // get map from shared preference
                String mapJson = sharedPreferences.getString(SharedPreferenceManager.KEY_CONSTANT_SHORT_APP_MAP, null);
                // A stored JSON string takes precedence; the bundled asset is read only when the
                // stored one is null or empty.
                if (TextUtils.isEmpty(mapJson)) {
                    // read json map file from asset
                    mapJson = FileUtils.readAssetText(context, APP_LINK);
                }
                if (!TextUtils.isEmpty(mapJson)) {
                    AppShortCutMapBean appShortCutMapBean = null;
                    try {
                        // Only JsonSyntaxException is caught; after it the bean stays null and the
                        // shared map is left unchanged.
                        appShortCutMapBean = gson.fromJson(mapJson, AppShortCutMapBean.class);
                    } catch (JsonSyntaxException e) {
                        FkLog.log(e.getLocalizedMessage());
                    }
                    if (appShortCutMapBean != null && appShortCutMapBean.getData() != null) {
                        List<AppShortCutMapBean.InnerData> data = appShortCutMapBean.getData();
                        // Built in a local map first, so APP_SHORTCUT_MAP is touched only after
                        // the whole list has been processed.
                        Map<String, String> tempMap = new HashMap<>();
                        // add packages which can be switched by keywords into the map.
                        for (AppShortCutMapBean.InnerData in : data) {
                            List<String> tags = in.getTags();
                            // Entries without tags add nothing to the map.
                            if (tags != null) {
                                for (String tag : tags) {
                                    // Several packages for one tag are joined with "//"; for
                                    // example, two apps tagged "chat" give "pkg.one//pkg.two". A
                                    // package is skipped when its name already equals one of the
                                    // entries in that joined string.
                                    String pkgs = tempMap.get(tag);
                                    if (pkgs == null) {
                                        tempMap.put(tag, in.getPackageName());
                                    } else {
                                        if (!Arrays.asList(pkgs.split("//")).contains(in.getPackageName())) {
                                            pkgs = pkgs + "//" + in.getPackageName();
                                            tempMap.put(tag, pkgs);
                                        }
                                    }
                                }

                            }
                        }

                        // Clearing and then calling putAll replaces the whole shared map, so tags
                        // that are missing from the new data disappear.
                        AppConstants.APP_SHORTCUT_MAP.clear();
                        AppConstants.APP_SHORTCUT_MAP.putAll(tempMap);
                    }
                }
                return null;
            }
        });
    }
}
