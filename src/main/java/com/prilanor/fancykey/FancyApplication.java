package com.prilanor.fancykey;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;

import com.facebook.FacebookSdk;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.fancykey.emoji.keyboard.korean.R;
import com.parse.Parse;
import com.prilanor.fancykey.controller.ButtonStyleManager;
import com.prilanor.fancykey.controller.DBManager;
import com.prilanor.fancykey.controller.EffectsManager;
import com.prilanor.fancykey.controller.ImeSizeManager;
import com.prilanor.fancykey.controller.LogEventManager;
import com.prilanor.fancykey.controller.ParseManager;
import com.prilanor.fancykey.controller.ProcessGuard;
import com.prilanor.fancykey.controller.SharedPreferenceManager;
import com.prilanor.fancykey.controller.SwipeManager;
import com.prilanor.fancykey.controller.SwipeManagerCustomize;
import com.prilanor.fancykey.controller.ThemeManager;
import com.prilanor.fancykey.controller.UserDictionaryManager;
import com.prilanor.fancykey.model.ThemeStyleState;
import com.prilanor.fancykey.util.AdvertisingIdHelper;
import com.prilanor.fancykey.util.AppProcessUtils;
import com.prilanor.fancykey.view.LRKeyboardView;
import com.prilanor.fancykey.view.ServiceViewController;

import net.tsz.afinal.http.HttpHandler;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's process: it runs every set-up of the shared managers once, and holds the state that
 * the keyboard and the containing app share (the theme being customised, the keyboard's view
 * controller, the themes being downloaded and the panels' last choices).
 */
public class FancyApplication extends Application {

    public static Context appContext;
    public static Context context;
    public static Application instance;

    private ThemeStyleState fancyTheme;
    private ServiceViewController serviceViewController;
    private LRKeyboardView keyboardView;
    private final Map<String, HttpHandler> downloadingThemeMap = new HashMap<>();
    private Object activityListener;
    private String emojiCategory = BaseConstant.EmojiCategory.EMOJI_FACE.getName();
    private String currentArtCategory = BaseConstant.ArtCategory.GREETING.getName();
    private int lastSettingTab;

    @Override
    public void onCreate() {
        super.onCreate();
        // The ":mini" process only shows LoadResActivity, whose InitTask initializes it.
        if (!AppProcessUtils.isMiniProcess(this)) {
            initialize(this);
        }
    }

    /**
     * The order follows the readers: the preferences first, the metrics before the theme, the
     * theme before the databases (rootDir), and the databases before the effects and the backend.
     */
    public void initialize(Application app) {
        instance = app;
        appContext = app.getApplicationContext();
        context = appContext;

        SharedPreferenceManager.INSTANCE.init(app);
        initMetrics(app);
        ThemeManager.INSTANCE.init(app);
        AppConstants.imageDir = AppConstants.rootDir + "image" + File.separator;
        DBManager.INSTANCE.init(app);
        EffectsManager.INSTANCE.init(app);
        SwipeManager.INSTANCE.init(app);
        SwipeManagerCustomize.INSTANCE.init(app);
        ButtonStyleManager.INSTANCE.init(app);
        UserDictionaryManager.INSTANCE.init(app);
        FacebookSdk.sdkInitialize(app);
        LogEventManager.INSTANCE.init(app);
        ImeSizeManager.INSTANCE.init(app);
        Fresco.initialize(app);

        initParse(app);
        ParseManager.INSTANCE.initConfig();
        if (!SharedPreferenceManager.INSTANCE.hasUploadUserInfo()) {
            ParseManager.INSTANCE.saveUserInfo();
            SharedPreferenceManager.INSTANCE.setUploadUserInfo(true);
        }
        AdvertisingIdHelper.init(app);
        ProcessGuard.checkAndUninstall(app);
    }

    /**
     * The server that the last ParseConfig named wins over the built-in settings.
     */
    private void initParse(Context ctx) {
        String applicationId = SharedPreferenceManager.INSTANCE.getKeyParseApplicationId();
        String server = SharedPreferenceManager.INSTANCE.getKeyParseServerUrl();
        Parse.initialize(new Parse.Configuration.Builder(ctx)
                .applicationId(TextUtils.isEmpty(applicationId) ? ctx.getString(R.string.parse_application_id) : applicationId)
                .clientKey(ctx.getString(R.string.parse_client_key))
                .server(TextUtils.isEmpty(server) ? ctx.getString(R.string.parse_server_url) : server)
                .build());
    }

    /**
     * Screen sizes in pixels, the keyboard sizes (a 40 dp bar over 180 dp of keys in portrait and
     * 120 dp in landscape) and the catalogues' density name; the preset themes ship one density
     * folder (AppConstants.densityDir), which their images scale from.
     */
    private void initMetrics(Context ctx) {
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        float density = dm.density;
        AppConstants.density = density;
        AppConstants.scale = density;
        int dpi = dm.densityDpi;
        AppConstants.DPI = dpi <= DisplayMetrics.DENSITY_LOW ? "ldpi" : dpi <= DisplayMetrics.DENSITY_MEDIUM ? "mdpi"
                : dpi <= DisplayMetrics.DENSITY_HIGH ? "hdpi" : dpi <= DisplayMetrics.DENSITY_XHIGH ? "xhdpi"
                : dpi <= DisplayMetrics.DENSITY_XXHIGH ? "xxhdpi" : "xxxhdpi";

        float shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        float longSide = Math.max(dm.widthPixels, dm.heightPixels);
        AppConstants.portraitWidth = shortSide;
        AppConstants.portraitHeight = longSide;
        AppConstants.landscapeWidth = longSide;
        AppConstants.landscapeHeight = shortSide;
        AppConstants.screenWidth = shortSide;
        AppConstants.screenHeight = longSide;
        AppConstants.screenWidthDp = dm.widthPixels / density;

        float barHeight = 40 * density;
        AppConstants.overflowHeightOffset = barHeight;
        AppConstants.candidateHeight = barHeight;
        AppConstants.menuBarHeight = barHeight;
        AppConstants.tabBarHeight = barHeight;
        AppConstants.portraitOverflowHeight = 180 * density;
        AppConstants.landOverflowHeight = 120 * density;
        AppConstants.portraitKeyboardHeight = AppConstants.portraitOverflowHeight + barHeight;
        AppConstants.landscapeKeyboardHeight = AppConstants.landOverflowHeight + barHeight;
        AppConstants.defaultKeyboardWidth = shortSide;
        AppConstants.keyboardWidth = shortSide;
        AppConstants.keyboardHeight = AppConstants.portraitKeyboardHeight;
        if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            AppConstants.keyboardWidth = longSide;
            AppConstants.keyboardHeight = AppConstants.landscapeKeyboardHeight;
        }
        AppConstants.backgroundWidth = AppConstants.keyboardWidth;
        AppConstants.backgroundHeight = AppConstants.keyboardHeight;
        AppConstants.iconSize = 48 * density;
        // Key images: a letter is a tenth of the landscape row, shift/delete/return half as wide
        // again, the space bar half the row.
        AppConstants.primaryKeyWidth = longSide / 10;
        AppConstants.secondaryKeyWidth = longSide * 3 / 20;
        AppConstants.tertiaryKeyWidth = longSide / 2;
    }

    public ThemeStyleState getThemeStyleState() {
        return getFancyTheme();
    }

    /**
     * The customised theme's state, made on first use and after clearFancyTheme drops it.
     */
    public ThemeStyleState getFancyTheme() {
        if (fancyTheme == null) {
            fancyTheme = new ThemeStyleState();
        }
        return fancyTheme;
    }

    public void setFancyTheme(ThemeStyleState fancyTheme) {
        this.fancyTheme = fancyTheme;
    }

    public ServiceViewController getServiceViewController() {
        return serviceViewController;
    }

    public void setServiceViewController(ServiceViewController serviceViewController) {
        this.serviceViewController = serviceViewController;
    }

    /**
     * The keyboard view that the customiser's previews share; made again for another context.
     */
    public LRKeyboardView getKeyboardView(Context ctx) {
        if (keyboardView == null || keyboardView.getContext() != ctx) {
            keyboardView = (LRKeyboardView) LayoutInflater.from(ctx).inflate(R.layout.keyboard_view, null);
        }
        return keyboardView;
    }

    public Map<String, HttpHandler> getDownloadingThemeMap() {
        return downloadingThemeMap;
    }

    public void setActivityListener(Object activityListener) {
        this.activityListener = activityListener;
    }

    public String getEmojiCategory() {
        return emojiCategory;
    }

    public void setEmojiCategory(String emojiCategory) {
        this.emojiCategory = emojiCategory;
    }

    public String getCurrentArtCategory() {
        return currentArtCategory;
    }

    public void setCurrentArtCategory(String currentArtCategory) {
        this.currentArtCategory = currentArtCategory;
    }

    public void setLastSettingTab(int index) {
        lastSettingTab = index;
    }

    public int getLastSettingTab() {
        return lastSettingTab;
    }
}
