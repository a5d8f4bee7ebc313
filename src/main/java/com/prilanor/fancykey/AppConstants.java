package com.prilanor.fancykey;

import android.view.inputmethod.EditorInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's shared values. The directories and the current theme are set by ThemeManager.init
 * (and dbDirPath by DBManager.init); the screen and keyboard metrics, the density names and
 * imageDir are filled by the app's start (FancyApplication.initialize) before any screen or the
 * keyboard reads them. Sizes are in pixels unless the name says dp.
 */
public class AppConstants {

    // Directories, each ending in a separator. Set by ThemeManager.initPath.
    public static String rootDir;              // <external storage>/FancyKey/
    public static String externalThemeDir;     // rootDir + "theme/": slave and customized themes
    public static String previewDir;           // externalThemeDir + "preview/"
    public static String backgroundDir;        // <cache>/background/: downloaded backgrounds
    public static String fontDir;              // rootDir + "font/"
    public static String tapFxOverlayDir;      // rootDir + "tapFxOverlay/": tap effect overlay images
    public static String tapFxDir;             // <files>/tapFx/: tap effect .p files
    public static String swipeDir;             // <files>/swipe/: swipe trail configs
    public static String bgFxDir;              // <files>/bgFx/
    public static String dbDirPath;            // set by DBManager.init: rootDir + "db/"
    public static String imageDir;             // saved preview and share images

    // The current theme. Set by ThemeManager.initThemeData.
    // The first preset is the default theme; the list is replaced from R.array.presetThemeName.
    public static String[] presetThemeNames = {"bluenight"};
    public static String[] presetBackgroundNames;
    public static String currentWholeThemeName = "";
    public static String currentThemeDir = "";
    public static String plistPath;
    public static String bgFxFileName;
    public static boolean isDownloadTheme;
    public static boolean isOfficialTheme = true;
    // Theme images are read from the assets (preset themes) unless forceFileLoad is set.
    public static boolean loadFromAssets;
    public static boolean forceFileLoad;

    // Density names: DPI is the density bucket ("mdpi", "hdpi", "xhdpi", "xxhdpi", "xxxhdpi"),
    // the dpi of the Parse catalogues and of the CDN folders. densityDir is the density folder
    // inside an asset theme.
    public static String DPI = "xhdpi";
    public static String densityDir = "xhdpi";

    // Screen and keyboard metrics.
    public static float density = 1f;          // DisplayMetrics.density
    public static float scale = 1f;
    public static float sizeScale = 1f;
    public static float screenWidth;
    public static float screenHeight;
    public static float screenWidthDp;
    public static float portraitWidth;
    public static float portraitHeight;
    public static float landscapeWidth;
    public static float landscapeHeight;
    public static float keyboardWidth;
    public static float keyboardHeight;
    public static float defaultKeyboardWidth;
    public static float portraitKeyboardHeight;
    public static float landscapeKeyboardHeight;
    public static float portraitOverflowHeight;
    public static float landOverflowHeight;
    public static float overflowHeightOffset;
    public static float candidateHeight;
    public static float menuBarHeight;
    public static float tabBarHeight;
    public static float iconSize;
    public static float primaryKeyWidth;
    public static float secondaryKeyWidth;
    public static float tertiaryKeyWidth;
    public static float backgroundWidth;
    public static float backgroundHeight;

    // Colours.
    public static int accentColor = 0xFF1E88E5;
    public static final int DEFAULT_TINT_COLOR = 0xFF00B0FF;
    public static int backgroundAvgColor;
    public static int keyboardBackgroundColor;

    public static boolean assetsFetched;
    public static boolean useLetterPaintForAll;

    // Bundled effect under assets/data/.
    public static final String DEFAULT_EFFECT_FOLDER = "default";

    // The four built-in pattern backgrounds under assets/official_background, by index.
    public static final String[] PATTERN_BACKGROUNDS = {"blur01.jpg", "blur02.jpg", "goldenage.jpg", "lowpoly.jpg"};
    // Entries of files/background that clearing the cache keeps.
    public static final String[] PRESERVED_BACKGROUND_FILES = PATTERN_BACKGROUNDS;

    // Keyword to app packages ("pkg.one//pkg.two"), filled from appLink.json or its preference.
    public static final Map<String, String> APP_SHORTCUT_MAP = new HashMap<>();

    // 1: the return key shows enter; IME_ACTION_SEARCH: it shows search.
    public static int imeAction = 1;

    public static void setImeOptions(int imeOptions) {
        imeAction = (imeOptions & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_SEARCH
                ? EditorInfo.IME_ACTION_SEARCH : 1;
    }
}
