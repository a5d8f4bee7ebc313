/*
 * Turns the keyboard theme being customised, held as a ThemeStyleState on the application, into a
 * pair of portrait and landscape theme folders on external storage, and loads a saved theme back
 * so it can be edited. export runs a fixed sequence: it names the folders and stores sound, tap
 * effect and swipe data in preferences. For a new theme it also unpacks a template and writes the
 * backgrounds. It then derives an average background color and the menu colors, renders key, tint
 * and nine-patch images into both folders, rewrites the plist, writes a JSON style file and clears
 * the state. initStyleFromJson reads that JSON back and sets themeName, which makes the next
 * export reuse the existing folders. The theme name, edit flag and menu colors live in the single
 * enum instance and are reset by clearFancyTheme; the average background color is kept in
 * AppConstants.
 */
package com.prilanor.fancykey.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.fancykey.emoji.keyboard.korean.R;
import com.google.gson.Gson;
import com.prilanor.fancykey.AppConstants;
import com.prilanor.fancykey.FancyApplication;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.keybutton.KeyButtonDrawer;
import com.prilanor.fancykey.model.FontStyleBean;
import com.prilanor.fancykey.model.OfficialFont;
import com.prilanor.fancykey.model.TapFxBean;
import com.prilanor.fancykey.model.ThemeStyle;
import com.prilanor.fancykey.model.ThemeStyleBean;
import com.prilanor.fancykey.model.ThemeStyleState;
import com.prilanor.fancykey.util.BitmapUtils;
import com.prilanor.fancykey.util.CharacterUtils;
import com.prilanor.fancykey.util.ColorUtils;
import com.prilanor.fancykey.util.FileUtils;
import com.prilanor.fancykey.util.PropertiesFileUtils;
import com.prilanor.fancykey.util.ZipUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Properties;

/**
 * Enum singleton, so every caller shares one set of export fields; one export must reach
 * clearFancyTheme before another theme is started, or its name and colors leak into the next one.
 */
public enum FancyThemeHelper {
    INSTANCE;

    /**
     * Taken from FancyApplication.instance when the enum is first used; getFancyTheme and
     * clearFancyTheme cast it to FancyApplication.
     */
    private Context mContext = FancyApplication.instance;
    /**
     * Set only in edit mode, as themeName plus a fresh millisecond timestamp; the icon and preview
     * PNGs use it instead of themeName.
     */
    private String editThemeName;
    /**
     * Paths of the previous preview and thumb icon, filled by initStyleFromJson and deleted by
     * initThemePath when an edited theme is exported.
     */
    private String previousPreviewPath;
    private String previousThumbIconPath;
    /**
     * True when export found a themeName already set, meaning the theme folders exist and the
     * template and backgrounds are not recreated.
     */
    private boolean isEdit;
    private String themeName;
    private String themeNamePortrait;
    private String themeNameLandscape;
    private String themePathPortrait;
    private String themePathLandscape;
    /**
     * Both menu colors use -1 to mean "not computed yet"; the getters fill them lazily from the
     * preview bitmap.
     */
    private int menuColor = -1;
    private int menuHighlightColor = -1;

    /**
     * One asset zip is copied under two names, one per orientation; unzipping either must yield a
     * folder named TEMPLATE_DIR inside externalThemeDir, which is then renamed.
     */
    private static final String TEMPLATE = "android_color.zip";
    private static final String TEMPLATE_DIR = "android_color";
    private static final String PORTRAIT_TEMPLATE = "android_portrait_color.zip";
    private static final String LANDSCAPE_TEMPLATE = "android_landscape_color.zip";
    /**
     * Destination name of the hint nine-patch inside each theme folder; the portrait and landscape
     * assets are both copied to this same name.
     */
    private static final String KB_HIT = "kb_hint.9.png";
    private static final String KB_HIT_PORTRAIT = "kb_hint_portrait.9.png";
    private static final String KB_HIT_LANDSCAPE = "kb_hint_landscape.9.png";


    /**
     * Order matters here: initThemePath must run first because every later step uses themeName and
     * the folder paths; calculationBackgroundAVG must come before saveTintFile and updatePlist,
     * which read AppConstants.backgroundAvgColor; saveKeyboardIcon runs before saveKeyboardPreview
     * because the preview draws the tap-effect overlay into the same thumb bitmap the icon is
     * cropped from; clearFancyTheme runs last since it nulls themeName and the shared theme state.
     */
    public void export() {

        //初始化资源名称路径
        initThemePath();
        //保存声音
        saveThemeSound();
        // Stored under themeName, so it has to run after initThemePath has made up a name for a
        // new theme.
        saveThemeTapEffect();
        //保存swipe数据
        saveSwipeFiles();
        //保存背景皮肤
        if (!isEdit) {
            // Skipped in edit mode: the folders, plists and kb_bg.jpg files from the earlier
            // export are reused and only overwritten by the later steps.
            createThemePathTemplate();
            saveBackgroundFile();
        }
        // In edit mode the preview bitmap comes from initStyleFromJson, which decoded the saved
        // portrait kb_bg.jpg.
        calculationBackgroundAVG();
        //保存键盘图标
        saveKeyboardIcon();
        //保存键盘预览图
        saveKeyboardPreview();
        //保存按钮图片
        saveButtonFile();
        //保存menubar 图片
        saveTintFile();
        //保存plist配置文件 在保存 tintfile 之后执行
        updatePlist();
        //保存主题风格，字体，按钮样式等
        updateExtraJsonFile();
        //清理数据
        clearFancyTheme();
    }

    /**
     * Decides between edit and new mode from whether themeName is already set. A new theme gets
     * the current time in milliseconds as its name. With themeName "123" the folders become
     * externalThemeDir + "android_portrait_123/" and "android_landscape_123/".
     */
    private void initThemePath() {
        if (!TextUtils.isEmpty(themeName)) {
            isEdit = true;
        } else {
            FileUtils.createNoMediaFile(AppConstants.externalThemeDir);
            FileUtils.createNoMediaFile(AppConstants.previewDir);
            // A millisecond timestamp keeps new folder names distinct between exports made at
            // different times.
            themeName = System.currentTimeMillis() + "";
        }
        themeNamePortrait = "android_portrait_" + themeName;
        themeNameLandscape = "android_landscape_" + themeName;
        themePathPortrait = AppConstants.externalThemeDir + themeNamePortrait + File.separator;
        themePathLandscape = AppConstants.externalThemeDir + themeNameLandscape + File.separator;
        // Old preview and icon files are deleted here before the new ones are written, because the
        // new ones get a different name: for theme "123" the icon is saved as 123_<millis>.png
        // rather than 123.png.
        if (isEdit) {
            if (!TextUtils.isEmpty(previousPreviewPath)) {
                ZipUtils.deleteFile(previousPreviewPath);
            }
            if (!TextUtils.isEmpty(previousThumbIconPath)) {
                ZipUtils.deleteFile(previousThumbIconPath);
            }
            editThemeName = themeName + "_" + System.currentTimeMillis();
        }
    }

    /**
     * Copies the customiser's sound choice into EffectsManager under the theme name.
     */
    private void saveThemeSound() {
        EffectsManager.INSTANCE.setFormalSound(themeName, SharedPreferenceManager.INSTANCE.getCustomizeSound());
    }


    /**
     * A chosen tap effect is stored as JSON of a TapFxBean with its tint color and also switches
     * the swipe preference on; with no effect the theme gets an empty JSON object, so a previous
     * theme's effect is not inherited.
     */
    private void saveThemeTapEffect() {
        String tapFxId = SharedPreferenceManager.INSTANCE.getCustomizeEffect();
        int tintColor = SharedPreferenceManager.INSTANCE.getCustomizeEffectTintColor();
        if (!TextUtils.isEmpty(tapFxId)) {
            SharedPreferenceManager.INSTANCE.setSwipeEnable(true);
            TapFxBean bean = new TapFxBean(tapFxId, tintColor);
            SharedPreferenceManager.INSTANCE.setTapFx(themeName, new Gson().toJson(bean));
        } else {
            SharedPreferenceManager.INSTANCE.setTapFx(themeName, "{}");
        }
    }

    /**
     * Writes the customised swipe data to swipeDir/<themeName>.txt through a writer around the
     * file stream; closing the writer flushes it, and the finally block still closes the raw
     * stream if writeFile or close throws.
     */
    private void saveSwipeFiles() {
        FileOutputStream out = null;
        try {
            // The swipe file is named after the theme. Any exception is logged, and setSwipe is
            // then skipped.
            out = new FileOutputStream(AppConstants.swipeDir + themeName + ".txt");
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(out);
            SwipeManagerCustomize.INSTANCE.writeFile(outputStreamWriter);
            outputStreamWriter.close();
            // Only reached after the file was written, so the preference never points at a swipe
            // file that failed to be created.
            SharedPreferenceManager.INSTANCE.setSwipe(themeName, themeName);
        } catch (Exception e) {
            FkLog.error(e.getLocalizedMessage());
        } finally {
            FileUtils.closeQuietly(out);
        }
    }

    /**
     * Builds both orientation folders from one template asset: copy the zip twice, unzip one,
     * rename the extracted folder to its final path, then do the same for the other.
     */
    private void createThemePathTemplate() {
        FileUtils.copyAssetToFile(mContext, TEMPLATE, AppConstants.externalThemeDir + PORTRAIT_TEMPLATE);
        FileUtils.copyAssetToFile(mContext, TEMPLATE, AppConstants.externalThemeDir + LANDSCAPE_TEMPLATE);

        //create portrait file from template
        ZipUtils.unzipStream(AppConstants.externalThemeDir + PORTRAIT_TEMPLATE, AppConstants.externalThemeDir);
        // Must rename before the landscape zip is unpacked, because both zips extract to the same
        // TEMPLATE_DIR folder; otherwise the second unzip would land inside the portrait folder.
        FileUtils.renameFile(AppConstants.externalThemeDir + TEMPLATE_DIR, themePathPortrait);

        //create landscape file from template
        ZipUtils.unzipStream(AppConstants.externalThemeDir + LANDSCAPE_TEMPLATE, AppConstants.externalThemeDir);
        FileUtils.renameFile(AppConstants.externalThemeDir + TEMPLATE_DIR, themePathLandscape);

        // Each orientation gets its own hint asset, saved under the shared name KB_HIT.
        FileUtils.copyAssetToFile(mContext, KB_HIT_PORTRAIT, themePathPortrait + File.separator + KB_HIT);
        FileUtils.copyAssetToFile(mContext, KB_HIT_LANDSCAPE, themePathLandscape + File.separator + KB_HIT);

        ZipUtils.deleteFile(AppConstants.externalThemeDir + PORTRAIT_TEMPLATE);
        ZipUtils.deleteFile(AppConstants.externalThemeDir + LANDSCAPE_TEMPLATE);

        FileUtils.createNoMediaFile(themePathPortrait);
        FileUtils.createNoMediaFile(themePathLandscape);

        // Gives the template plist the folder's name, e.g. android_portrait_123.plist; updatePlist
        // later loads exactly this file name.
        FileUtils.renameFile(themePathPortrait + "color.plist", themePathPortrait + themeNamePortrait + ".plist");
        FileUtils.renameFile(themePathLandscape + "color.plist", themePathLandscape + themeNameLandscape + ".plist");
    }

    /**
     * Fills any missing bitmap from the names set by chooseBackground, then writes the preview
     * bitmap as the portrait kb_bg.jpg and the background bitmap as the landscape one. Bitmaps
     * already set by chooseClipBackground or setPortraitBitmap are kept, because each load happens
     * only when its bitmap is null.
     */
    private void saveBackgroundFile() {
        // preview background
        if (getFancyTheme().getPreviewBitmap() == null && !TextUtils.isEmpty(getFancyTheme().getIconName())) {
            // The preview is loaded from the name stored by chooseBackground as font family, but
            // only when a portrait path was stored as icon name.
            getFancyTheme().setPreviewBitmap(BitmapUtils.loadBackground(mContext, getFancyTheme().getFontFamily()));
        }

        // origin background
        if (getFancyTheme().getBackgroundBitmap() == null && !TextUtils.isEmpty(getFancyTheme().getLabelText())) {
            // The "official_background" test must come first, since any such name also contains
            // "background"; official names load as assets, other "background" paths decode from a
            // file, both at landscape size, and any other name leaves the bitmap null.
            if (getFancyTheme().getLabelText().contains("official_background")) {
                getFancyTheme().setBackgroundBitmap(BitmapUtils.loadAssetBitmap(mContext, getFancyTheme().getLabelText(), (int) AppConstants.landscapeWidth, (int) AppConstants.landscapeHeight));
            } else if (getFancyTheme().getLabelText().contains("background")) {
                getFancyTheme().setBackgroundBitmap(BitmapUtils.decodeFile(getFancyTheme().getLabelText(), (int) AppConstants.landscapeWidth, (int) AppConstants.landscapeHeight));
            }
        }

        // The portrait file comes from the preview bitmap and the landscape file from the
        // background bitmap.
        BitmapUtils.saveBitmapToDir(getFancyTheme().getPreviewBitmap(), themePathPortrait, "kb_bg.jpg");
        BitmapUtils.saveBitmapToDir(getFancyTheme().getBackgroundBitmap(), themePathLandscape, "kb_bg.jpg");
    }


    /**
     * Stores the average color of the whole preview in AppConstants.backgroundAvgColor. With no
     * preview the value left by earlier code is kept. The result is then shifted when it is close
     * to the getButtonMargin color, the color written as Text_Color_Key in the plist.
     */
    private void calculationBackgroundAVG() {
        Bitmap bitmap = getFancyTheme().getPreviewBitmap();
        if (bitmap != null) {
            AppConstants.backgroundAvgColor = ColorUtils.averageColor(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        // Runs even when no preview exists, so a stale average from an earlier theme can still be
        // shifted here.
        if (ColorUtils.isSimilarColor(AppConstants.backgroundAvgColor, getFancyTheme().getButtonMargin())) {
            AppConstants.backgroundAvgColor = ColorUtils.shiftColor(AppConstants.backgroundAvgColor);
        }
    }


    /**
     * Cuts a square icon out of the thumb bitmap and saves it as <name>.png in externalThemeDir,
     * using editThemeName in edit mode.
     */
    private void saveKeyboardIcon() {
        Bitmap kbIcon = getFancyTheme().getThumbBitmap();
        if (kbIcon != null) {
            // Sizes come from the thumb height: a 400 px tall thumb gives top 200, left 50 and a
            // 200 px square, and cropBitmap receives 166, 50, 200 and 200.
            int top = kbIcon.getHeight() / 2;
            int left = top / 4;
            int iconWidth = top;
            // Rounds the float icon size to the nearest int, e.g. 96.4 becomes 96.
            int zipWidth = (int) (AppConstants.iconSize + 0.5);
            //生成快捷方式图标
            Bitmap zipIcon;
            // Only shrinks, never enlarges: a 200 px square with zipWidth 96 gets scale 0.48 and
            // comes out 96 px wide, while a square already at or under zipWidth is cropped
            // unscaled.
            if (iconWidth > zipWidth) {
                float scale = zipWidth * 1.0f / iconWidth;

                //创建变换矩阵
                Matrix m = new Matrix();
                m.postScale(scale, scale);

                //生成图标
                zipIcon = BitmapUtils.cropBitmapWithMatrix(kbIcon, top * 5 / 6, left, top, top, m, true);
            } else {
                zipIcon = BitmapUtils.cropBitmap(kbIcon, top * 5 / 6, left, top, top);
            }

            if (zipIcon != null) {
                BitmapUtils.saveBitmapToDir(zipIcon, AppConstants.externalThemeDir, (isEdit ? editThemeName : themeName) + ".png");
            }
        }
    }

    /**
     * Saves the thumb bitmap as the theme preview under externalThemeDir/preview/, first drawing
     * the chosen tap-effect overlay onto it when tapFxOverlayDir holds <effect>.png.
     */
    private void saveKeyboardPreview() {
        Bitmap kbPreview = getFancyTheme().getThumbBitmap();
        if (kbPreview != null) {
            String name = SharedPreferenceManager.INSTANCE.getCustomizeEffect();
            if (!TextUtils.isEmpty(name)) {

                String filePath = AppConstants.tapFxOverlayDir + name + ".png";
                File file = new File(filePath);
                if (file.exists()) {
                    Bitmap bitmap = BitmapUtils.loadFileBitmap(filePath);
                    if (bitmap != null) {
                        // Draws straight into the thumb bitmap, which must therefore be mutable,
                        // and leaves the overlay on it for any later use.
                        Canvas canvas = new Canvas(kbPreview);
                        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
                        // Centers the overlay: on a 1080x600 thumb a 200x100 overlay lands in the
                        // rectangle from (440, 250) to (640, 350), drawn at its own size.
                        canvas.drawBitmap(bitmap, null, new Rect((kbPreview.getWidth() - bitmap.getWidth()) / 2,
                                (kbPreview.getHeight() - bitmap.getHeight()) / 2,
                                (kbPreview.getWidth() + bitmap.getWidth()) / 2,
                                (kbPreview.getHeight() + bitmap.getHeight()) / 2), paint);
                        canvas.save(Canvas.ALL_SAVE_FLAG);
                        canvas.restore();
                    }
                }
            }

            BitmapUtils.saveBitmapToDir(kbPreview, AppConstants.externalThemeDir + "preview/", (isEdit ? editThemeName : themeName) + ".png");
        }
    }

    /**
     * Portrait key images are saved at each drawer's current size; each drawer is then resized to
     * its key width and a quarter of the keyboard height, refreshed from the theme and saved again
     * for landscape. The delete, capslock, enter and search images that follow are tinted with the
     * getButtonMargin color for normal states and with the menu color for pressed and tap states.
     * Those calls go through the three-argument exportDrawable, which needs each drawable to be
     * non-null, and the color filter stays set on the theme's drawable afterwards.
     */
    private void saveButtonFile() {
        //generate primary key images
        KeyButtonDrawer drawer = getFancyTheme().getPrimaryEffect();
        drawer.saveButtonImages(themePathPortrait);
        drawer.setWidth((int) AppConstants.primaryKeyWidth);
        // The cast binds before the division, so a height of 801.6 becomes 801 and then 200 by
        // integer division.
        drawer.setHeight((int) AppConstants.keyboardHeight / 4);
        drawer.refresh(getFancyTheme());
        drawer.saveButtonImages(themePathLandscape);

        //generate secondary key images
        drawer = getFancyTheme().getSecondaryEffect();
        drawer.saveButtonImages(themePathPortrait);
        drawer.setWidth((int) AppConstants.secondaryKeyWidth);
        drawer.setHeight((int) AppConstants.keyboardHeight / 4);
        drawer.refresh(getFancyTheme());
        drawer.saveButtonImages(themePathLandscape);

        // Layout mode 0 copies stock space-key nine-patches for the screen density from the
        // assets; any other mode draws the third key group with the tertiary drawer at its own
        // width.
        if (getFancyTheme().getLayoutMode() == 0) {
            FileUtils.copyAssetToFile(mContext,
                    "android_portrait_colorl" + File.separator + AppConstants.densityDir
                            + File.separator + "kb_btn_space20.9.png",
                    themePathPortrait + "kb_btn_space20.9.png");
            FileUtils.copyAssetToFile(mContext,
                    "android_landscape_colorl" + File.separator + AppConstants.densityDir
                            + File.separator + "kb_btn_space20.9.png",
                    themePathLandscape + "kb_btn_space20.9.png");
            FileUtils.copyAssetToFile(mContext,
                    "android_portrait_colorl" + File.separator + AppConstants.densityDir
                            + File.separator + "kb_btn_space20_pressed.9.png",
                    themePathPortrait + "kb_btn_space20_pressed.9.png");
            FileUtils.copyAssetToFile(mContext,
                    "android_landscape_colorl" + File.separator + AppConstants.densityDir
                            + File.separator + "kb_btn_space20_pressed.9.png",
                    themePathLandscape + "kb_btn_space20_pressed.9.png");
        } else {
            //generate tertiary key images
            drawer = getFancyTheme().getTertiaryEffect();
            drawer.saveButtonImages(themePathPortrait);
            drawer.setWidth((int) AppConstants.tertiaryKeyWidth);
            drawer.setHeight((int) AppConstants.keyboardHeight / 4);
            drawer.refresh(getFancyTheme());
            drawer.saveButtonImages(themePathLandscape);
        }

        //generate delete button
        exportDrawable(getFancyTheme().getKeyDrawable(), getFancyTheme().getButtonMargin(), "kb_btnimage_delete");

        //generate delete button press color
        //kb_btnimage_delete_pressed
        exportDrawable(getFancyTheme().getKeyPressed(), getMenuColor(), "kb_btnimage_delete_pressed");

        //generate capslock button
        exportDrawable(getFancyTheme().getKeyBackground(), getFancyTheme().getButtonMargin(), "kb_btnimage_capslock");

        //generate capslock button press color
        //kb_btnimage_capslock_pressed
        exportDrawable(getFancyTheme().getSpaceBackground(), getMenuColor(), "kb_btnimage_capslock_pressed");

        //generate capslock tap button press color
        //kb_btnimage_capslocktap
        exportDrawable(getFancyTheme().getPopupBackground(), getMenuColor(), "kb_btnimage_capslocktap");


        //kb_btnimage_enter
        exportDrawable(getFancyTheme().getBottomBackground(), getFancyTheme().getButtonMargin(), "kb_btnimage_enter");

        //kb_btnimage_enter_pressed
        exportDrawable(getFancyTheme().getKeyIcon(), getMenuColor(), "kb_btnimage_enter_pressed");

        //generate search button
        //kb_btnimage_search
        exportDrawable(getFancyTheme().getKeyNormal(), getFancyTheme().getButtonMargin(), "kb_btnimage_search");

        //kb_btnimage_search_pressed
        exportDrawable(getFancyTheme().getKeyDrawableAlt(), getMenuColor(), "kb_btnimage_search_pressed");
    }

    /**
     * Tints each menu-bar icon with the menu color for its normal state and with the highlight
     * color for its selected or pressed state, writing each to both folders. Both getters may
     * compute the colors from the preview on first use. The last three calls tint nine-patches
     * with the average background color instead.
     */
    private void saveTintFile() {
        saveDrawableWithTintColor(R.drawable.menu_btn_emoji, getMenuColor(), "menu_btn_emoji");
        saveDrawableWithTintColor(R.drawable.menu_btn_emojiart, getMenuColor(), "menu_btn_emojiart");
        saveDrawableWithTintColor(R.drawable.menu_btn_fontstyle, getMenuColor(), "menu_btn_fontstyle");
        saveDrawableWithTintColor(R.drawable.menu_btn_kbdown, getMenuColor(), "menu_btn_kbdown");
        saveDrawableWithTintColor(R.drawable.menu_btn_keyboard, getMenuColor(), "menu_btn_keyboard");
        saveDrawableWithTintColor(R.drawable.menu_btn_settings, getMenuColor(), "menu_btn_settings");
        saveDrawableWithTintColor(R.drawable.pb_btn_overflowinverse, getMenuColor(), "pb_btn_overflowinverse");
        saveDrawableWithTintColor(R.drawable.menu_btn_emoji_selected,
                getMenuHighlightColor(), "menu_btn_emoji_selected");
        saveDrawableWithTintColor(R.drawable.menu_btn_emojiart_selected,
                getMenuHighlightColor(), "menu_btn_emojiart_selected");
        saveDrawableWithTintColor(R.drawable.menu_btn_fontstyle_selected, getMenuHighlightColor(), "menu_btn_fontstyle_selected");
        saveDrawableWithTintColor(R.drawable.menu_btn_kbdown_selected, getMenuHighlightColor(), "menu_btn_kbdown_selected");
        saveDrawableWithTintColor(R.drawable.menu_btn_keyboard_selected, getMenuHighlightColor(), "menu_btn_keyboard_selected");
        saveDrawableWithTintColor(R.drawable.menu_btn_settings_selected, getMenuHighlightColor(), "menu_btn_settings_selected");
        saveDrawableWithTintColor(R.drawable.pb_btn_overflow_pressed,
                getMenuHighlightColor(), "pb_btn_overflow_pressed");
        saveDrawableWithTintColor(R.drawable.pb_btn_overflowinverse_pressed,
                getMenuHighlightColor(), "pb_btn_overflowinverse_pressed");
        // 提取9-Patch
        saveTintFile("kb_hint");
        // Each name is looked up in ThemeManager to find the asset file, and the tinted image is
        // saved under the name itself.
        saveTintFile("ekb_tab_tag");
        saveTintFile("ekb_tab_tag_selected");
    }

    //保存fancy皮肤参数
    private void updatePlist() {

        //some properties not set, so set default properties
        if (getFancyTheme().getKeyWidth() == 0 && getFancyTheme().getLabel() == null) {
            // Defaults apply only when neither the key-width color nor the font label was set. The
            // key-width color, which becomes every pressed text color in the plist, falls back to
            // the menu color, or to a faded getButtonMargin color when the menu color is still -1.
            OfficialFont font = new OfficialFont();

            // Calls getMenuColor twice; when it was unset, the first call tries to compute it from
            // the preview.
            getFancyTheme().setKeyWidth(getMenuColor() != -1 ? getMenuColor() : ColorUtils.fadeColor(getFancyTheme().getButtonMargin()));
            // A font chosen in the customiser keeps its settings (a downloaded one has no family).
            if (getFancyTheme().getThemeName() == null) {
                getFancyTheme().setBaseColor(font.getFontType());
                getFancyTheme().setLabel(font.getFontFamily());
                getFancyTheme().setFontPath(font.getFontFile());
                getFancyTheme().setFontSize(font.getFontStyle());
                getFancyTheme().setThemeName(font.getName());
            }
        }

        // Both names must match the plists renamed by createThemePathTemplate, so an edited theme
        // finds the files of its first export.
        String fileNamePortrait = themePathPortrait + themeNamePortrait + ".plist";
        String fileNameLandscape = themePathLandscape + themeNameLandscape + ".plist";

        // Only the portrait plist is read; its properties, with the updates below, are saved over
        // both plists, so the landscape file ends up with the same content. If loading returns
        // null, neither file is written.
        Properties p = PropertiesFileUtils.loadProperties(fileNamePortrait);
        if (p != null) {
            p.setProperty("Text_Color_Key", "#" + CharacterUtils.toHex(getFancyTheme().getButtonMargin()));
            // Converts the pixel size to density-independent units and truncates, e.g. 48 px at
            // density 3.0 gives "16".
            p.setProperty("text_size", (int) (getFancyTheme().getKeyOffset() / AppConstants.density) + "");
            p.setProperty("resize_type", getFancyTheme().computeLayoutMode() + "");
            p.setProperty("kb_btn_cornor_radius", getFancyTheme().getInsetStep() + "");

            p.setProperty("is_support_various_char_key", "false");
            p.setProperty("Long_Pressed_Unselected_Text_Color_Key", "#" + CharacterUtils.toHex(getFancyTheme().getButtonMargin()));
            p.setProperty("Fonts_Text_Color_Key", "#" + CharacterUtils.toHex(getFancyTheme().getButtonMargin()));
            p.setProperty("Setting_Text_Color_Key", "#" + CharacterUtils.toHex(getFancyTheme().getButtonMargin()));
            p.setProperty("Setting_Switch_On_Color_Key", "#" + CharacterUtils.toHex(getMenuHighlightColor()));
            p.setProperty("Setting_Switch_Off_Color_Key", "#" + CharacterUtils.toHex(getMenuColor()));
            p.setProperty("Predict_AutoCorrection_Color_Key", "#" + CharacterUtils.toHex(getFancyTheme().getButtonMargin()));
            p.setProperty("Predict_Text_Color_Key", "#" + CharacterUtils.toHex(getMenuColor()));
            // Keeps the menu color's RGB and sets alpha to 127, so the segment background is about
            // half transparent.
            p.setProperty("SegmentControl_Bg_Color_Key", "#" + CharacterUtils.toHex(Color.argb(127, Color.red(getMenuColor()), Color.green(getMenuColor()), Color.blue(getMenuColor()))));
            p.setProperty("SegmentControl_Indicator_Color_Key", "#" + CharacterUtils.toHex(getMenuHighlightColor()));
            p.setProperty("SegmentControl_Text_Color_Key", "#" + CharacterUtils.toHex(getMenuHighlightColor()));
            p.setProperty("Header_Title_Color_Key", "#" + CharacterUtils.toHex(getMenuColor()));
            p.setProperty("Emoji_Return_Text_Color_Key", "#" + CharacterUtils.toHex(getMenuColor()));
            p.setProperty("EmojiArt_Text_Color_Key", "#" + CharacterUtils.toHex(getFancyTheme().getButtonMargin()));
            p.setProperty("Emoji_Text_Color_Key", "#" + CharacterUtils.toHex(getFancyTheme().getButtonMargin()));
            p.setProperty("Emoji_Return_Text_Pressed_Color_Key", "#" + CharacterUtils.toHex(getFancyTheme().getKeyWidth()));
            p.setProperty("EmojiArt_Type_Cell_Color_Key", "#" + CharacterUtils.toHex(getFancyTheme().getButtonMargin()));
            p.setProperty("EmojiArt_Type_Cell_Pressed_Color_Key", "#" + CharacterUtils.toHex(getFancyTheme().getKeyWidth()));
            p.setProperty("Text_Color_Key", "#" + CharacterUtils.toHex(getFancyTheme().getButtonMargin()));
            p.setProperty("Text_Pressed_Color_Key", "#" + CharacterUtils.toHex(getFancyTheme().getKeyWidth()));
            // Derived from the getKeyGap and getKeyHeight values through
            // ColorUtils.getBorderColor.
            p.setProperty("Long_Pressed_Selected_Color_Key", "#" + CharacterUtils.toHex(ColorUtils.getBorderColor(getFancyTheme().getKeyGap(), getFancyTheme().getKeyHeight())));
            // The visible flag picks between a fixed translucent white and a color derived from
            // the average background; initButtonChooser clears this flag.
            if (!getFancyTheme().isVisible()) {
                p.setProperty("EmojiArt_Background_Color_Key", "#33ffffff");
            } else {
                // replace the alpha of the background average color with B3
                StringBuilder builder = new StringBuilder();
                builder.append("#");
                String oldSel = CharacterUtils.toHex(AppConstants.backgroundAvgColor);
                String str2 = "B3";
                // Drops the first two characters of the hex string and puts B3 in front, so a hex
                // of FF336699 becomes #B3336699.
                builder.append(str2.concat(oldSel.substring(2)));
                p.setProperty("EmojiArt_Background_Color_Key", builder.toString());
            }

            // Null font family and font file are written as empty strings; font type and style are
            // written as their string forms.
            p.setProperty("font_type", getFancyTheme().getBaseColor() + "");
            p.setProperty("font_family", getFancyTheme().getLabel() != null ? getFancyTheme().getLabel() : "");
            p.setProperty("font_style", getFancyTheme().getFontSize() + "");
            p.setProperty("font_file", getFancyTheme().getFontPath() != null ? getFancyTheme().getFontPath() : "");

            PropertiesFileUtils.saveProperties(fileNamePortrait, p);
            PropertiesFileUtils.saveProperties(fileNameLandscape, p);
        }
    }


    /**
     * Serialises the editable style as one ThemeStyleBean and writes the same UTF-8 JSON to both
     * folders; initStyleFromJson reads the portrait copy back field by field, so both methods must
     * keep the same field-to-getter pairs.
     */
    private void updateExtraJsonFile() {
        //create one theme style
        String fileNamePortrait = themePathPortrait + themeNamePortrait + ".json";
        String fileNameLandscape = themePathLandscape + themeNameLandscape + ".json";

        ThemeStyleBean styleBean = new ThemeStyleBean();

        //set font style
        FontStyleBean fontStyleBean = new FontStyleBean();
        fontStyleBean.setFontType(getFancyTheme().getBaseColor());
        fontStyleBean.setFontFamily(getFancyTheme().getLabel());
        fontStyleBean.setFontStyle(getFancyTheme().getFontSize());
        fontStyleBean.setFontFile(getFancyTheme().getFontPath());

        fontStyleBean.setFontColor(getFancyTheme().getButtonMargin());
        fontStyleBean.setFontSize(getFancyTheme().getKeyOffset());
        // A menu color still at -1 stores the key-width color instead, so the saved press color is
        // never the "not computed" value.
        fontStyleBean.setFontPressColor(getMenuColor() != -1 ? getMenuColor() : getFancyTheme().getKeyWidth());
        fontStyleBean.setFontName(getFancyTheme().getThemeName());
        styleBean.setFontStyleBean(fontStyleBean);

        //set edit button style setting
        styleBean.setButtonStyleBean(ButtonStyleManager.INSTANCE.generateButtonStyleBean(mContext));
        // The layout mode is stored as button index; initStyleFromJson also hands it to
        // ButtonStyleManager as its current index.
        styleBean.setButtonIndex(getFancyTheme().getLayoutMode());
        styleBean.setShapeIndex(getFancyTheme().getInsetIndex());

        // The four insets are stored from getIntensity, getDelayMs, getHoldTime and getCooldownMs
        // in that order, matching the setters used on load.
        styleBean.setButtonTopInset(getFancyTheme().getIntensity());
        styleBean.setButtonLeftInset(getFancyTheme().getDelayMs());
        styleBean.setButtonRightInset(getFancyTheme().getHoldTime());
        styleBean.setButtonBottomInset(getFancyTheme().getCooldownMs());
        styleBean.setMenuColor(getMenuColor());

        String str = new Gson().toJson(styleBean);
        try {
            // An IOException on the portrait file skips the landscape write; it is only logged.
            FileUtils.writeStringToFile(new File(fileNamePortrait), str, "UTF-8");
            FileUtils.writeStringToFile(new File(fileNameLandscape), str, "UTF-8");
        } catch (IOException e) {
            FkLog.error(e.getLocalizedMessage());
        }
    }

    /**
     * Resets the fields that choose new or edit mode and the lazy menu colors, frees the preview
     * resources and removes the theme from the application. The folder path fields keep their old
     * values until the next initThemePath overwrites them.
     */
    public void clearFancyTheme() {
        menuHighlightColor = -1;
        menuColor = -1;
        themeName = null;
        previousPreviewPath = null;
        previousThumbIconPath = null;
        isEdit = false;
        // Checked for null because the application may have no theme. Apart from this method, only
        // getBackgroundName checks for null; every other caller of getFancyTheme dereferences it
        // directly.
        ThemeStyleState themeStyleState = getFancyTheme();
        if (themeStyleState != null) {
            themeStyleState.clearPreviewResources();
        }
        ((FancyApplication) mContext).setFancyTheme(null);
        // Only a hint to the VM after the bitmaps are released; collection is not guaranteed.
        System.gc();
    }


    /**
     * Reads the nine-patch for the current screen density from the portrait and landscape asset
     * folders and saves each tinted copy into the matching theme folder.
     */
    private void saveTintFile(String name) {
        saveNinePatchTintFile(mContext,
                "android_portrait_colorl" + File.separator + AppConstants.densityDir
                        + File.separator + ThemeManager.INSTANCE.getDictValue(name),
                themePathPortrait, name);
        saveNinePatchTintFile(mContext,
                "android_landscape_colorl" + File.separator + AppConstants.densityDir
                        + File.separator + ThemeManager.INSTANCE.getDictValue(name),
                themePathLandscape, name);
    }

    /**
     * Tints the whole image with the average background color, then restores the one-pixel border.
     * In a nine-patch that border holds the stretch and padding markers, which a tint would
     * otherwise recolor. Nothing is saved when the asset cannot be decoded or the tint fails.
     */
    private void saveNinePatchTintFile(Context context, String asset, String dst, String name) {
        Bitmap source = BitmapUtils.decodeAssetBitmap(context, asset);
        if (source != null) {
            Bitmap tintBitmap = BitmapUtils.tintBitmap(source, AppConstants.backgroundAvgColor);
            if (tintBitmap != null) {
                // Indices of the last column and row: a 20x30 image gives 19 and 29.
                int width = source.getWidth() - 1;
                int height = source.getHeight() - 1;

                int y;
                int x;

                // keep the original 9-patch border pixels
                for (x = 0; x <= width; ++x) {
                    // Copies the full top and bottom rows, corners included.
                    BitmapUtils.setPixel(tintBitmap, x, 0, BitmapUtils.getPixel(source, x, 0));
                    BitmapUtils.setPixel(tintBitmap, x, height, BitmapUtils.getPixel(source, x, height));
                }

                // Starts at 1 and stops before the last row because the corners were already
                // copied; for the 20x30 case it covers rows 1 to 28 of columns 0 and 19.
                for (y = 1; y < height; ++y) {
                    BitmapUtils.setPixel(tintBitmap, 0, y, BitmapUtils.getPixel(source, 0, y));
                    BitmapUtils.setPixel(tintBitmap, width, y, BitmapUtils.getPixel(source, width, y));
                }

                // A new drawer is used only for its saveBitmap, which writes the image under the
                // given name into dst.
                KeyButtonDrawer drawer = new KeyButtonDrawer();
                drawer.saveBitmap(dst, tintBitmap, name);
            }
        }
    }

    /**
     * Loads a fresh drawable for the resource, applies the tint as a color filter and writes it to
     * both folders; a missing drawable is skipped.
     */
    private void saveDrawableWithTintColor(int drawableId, int tintColor, String name) {
        Drawable dBase = ContextCompat.getDrawable(mContext, drawableId);
        if (dBase != null) {
            dBase.setColorFilter(ColorUtils.toColorFilter(tintColor));
            exportDrawable(dBase, name);
        }
    }

    private void exportDrawable(Drawable drawable, String name) {
        exportDrawable(drawable, name, themePathPortrait);
        exportDrawable(drawable, name, themePathLandscape);
    }

    /**
     * Renders the drawable at its intrinsic size into an ARGB_8888 bitmap and saves it under name
     * in dst; a null drawable or a failed bitmap creation saves nothing.
     */
    private void exportDrawable(Drawable drawable, String name, String dst) {
        if (drawable != null) {
            Bitmap bitmap = BitmapUtils.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            if (bitmap != null) {
                Canvas c = new Canvas(bitmap);
                // Bounds must be set before draw, otherwise the drawable draws into whatever
                // bounds it had before.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                drawable.draw(c);
                //创建图片
                KeyButtonDrawer drawer = new KeyButtonDrawer();
                drawer.saveBitmap(dst, bitmap, name);
            }
        }
    }


    /**
     * Unlike the two-argument overload, this one calls setColorFilter before any null check, so
     * the drawable must not be null.
     */
    private void exportDrawable(Drawable drawable, int tintColor, String name) {
        drawable.setColorFilter(ColorUtils.toColorFilter(tintColor));
        exportDrawable(drawable, name, themePathPortrait);
        exportDrawable(drawable, name, themePathLandscape);
    }

    public void setMenuColor(int color) {
        menuColor = color;
    }

    public void setMenuHighlightColor(int color) {
        menuHighlightColor = color;
    }

    /**
     * Computed on first read from the preview; if there is no preview it stays -1 and -1 is
     * returned.
     */
    public int getMenuColor() {
        if (menuColor == -1) {
            generateMenuColor();
        }
        return menuColor;
    }

    /**
     * Calling this while only the highlight is unset still overwrites menuColor too, because
     * generateMenuColor sets both.
     */
    public int getMenuHighlightColor() {
        if (menuHighlightColor == -1) {
            generateMenuColor();
        }
        return menuHighlightColor;
    }

    /**
     * Averages the top menu-bar strip of the preview and tunes that color twice: once for the
     * normal menu color and once, with the flag set, for the highlight color.
     */
    private void generateMenuColor() {
        Bitmap previewBitmap = getFancyTheme().getPreviewBitmap();
        if (previewBitmap != null) {
            // Rows from 0 up to the menu-bar height, across the full width of the preview.
            int height = (int) AppConstants.menuBarHeight;
            int origin = ColorUtils.averageColor(previewBitmap, 0, 0, previewBitmap.getWidth(), height);
            menuColor = ColorUtils.tuneColor(origin, false);
            menuHighlightColor = ColorUtils.tuneColor(origin, true);
        }
    }

    /**
     * Stores the background name and both file paths in the theme under font-family, icon-name and
     * label-text; saveBackgroundFile later loads the bitmaps from these.
     */
    public void chooseBackground(String background, String filePortrait, String fileLandscape) {
        getFancyTheme().setFontFamily(background);
        getFancyTheme().setIconName(filePortrait);
        getFancyTheme().setLabelText(fileLandscape);
    }

    /**
     * Setting both bitmaps directly makes saveBackgroundFile skip its loading, since it only loads
     * a null bitmap.
     */
    public void chooseClipBackground(Bitmap bitmap, Bitmap previewBitmap) {
        getFancyTheme().setBackgroundBitmap(bitmap);
        getFancyTheme().setPreviewBitmap(previewBitmap);
    }

    public void setPortraitBitmap(Bitmap bitmap) {
        getFancyTheme().setPreviewBitmap(bitmap);
    }

    public Bitmap getPortraitBitmap() {
        return getFancyTheme().getPreviewBitmap();
    }

    /**
     * Returns an empty string rather than failing when the application holds no theme, for example
     * after clearFancyTheme.
     */
    public String getBackgroundName() {
        return getFancyTheme() != null ? getFancyTheme().getFontFamily() : "";
    }

    /**
     * Reads the application's current state on each call, so setFancyTheme on the application
     * changes what every method here works on.
     */
    public ThemeStyleState getFancyTheme() {
        return ((FancyApplication) mContext).getFancyTheme();
    }

    /**
     * Turns off eleven flags on the theme; the visible flag among them also decides the EmojiArt
     * background color in updatePlist.
     */
    public void initButtonChooser() {
        getFancyTheme().setAnimated(false);
        getFancyTheme().setVisible(false);
        getFancyTheme().setVibrateEnabled(false);
        getFancyTheme().setSoundEnabled(false);
        getFancyTheme().setKeyPopupEnabled(false);
        getFancyTheme().setSpaceKeyEnabled(false);
        getFancyTheme().setSwipeEnabled(false);
        getFancyTheme().setGestureTrailEnabled(false);
        getFancyTheme().setFullScreenEnabled(false);
        getFancyTheme().setCustomEffectEnabled(false);
        getFancyTheme().setCustomSoundEnabled(false);
    }

    //初始化数据
    public void initStyleFromJson(ThemeStyle style) {
        // Local variable shadows the field; the field is set only once the saved JSON file has
        // been found.
        String themeName = style.getName();
        if (mContext != null && !TextUtils.isEmpty(themeName)) {
            File properties = new File(AppConstants.externalThemeDir + "android_portrait_" + themeName
                    + File.separator + "android_portrait_" + themeName + ".json");
            // Only a theme that has its portrait JSON file is loaded; otherwise nothing changes,
            // and the next export creates a new theme.
            if (properties.exists()) {
                // Setting the name is what makes the next export run in edit mode, even if the
                // JSON below fails to parse.
                setThemeName(themeName);
                previousPreviewPath = style.getPreviewPath();
                previousThumbIconPath = style.getThumbIconPath();

                ThemeStyleBean styleBean = null;
                try {
                    String str = FileUtils.readFileToString(properties, "UTF-8");
                    if (!TextUtils.isEmpty(str)) {
                        styleBean = new Gson().fromJson(str, ThemeStyleBean.class);
                    }
                } catch (Exception e) {
                    FkLog.error(e.getLocalizedMessage());
                }

                // Copies each saved field back onto the theme state through the setter that pairs
                // with the getter used in updateExtraJsonFile. The font style bean inside is read
                // without a null check.
                if (styleBean != null) {
                    ThemeStyleState themeStyleState = getFancyTheme();

                    //set font style
                    FontStyleBean fontStyleBean = styleBean.getFontStyleBean();
                    themeStyleState.setBaseColor(fontStyleBean.getFontType());
                    themeStyleState.setLabel(fontStyleBean.getFontFamily());
                    themeStyleState.setFontSize(fontStyleBean.getFontStyle());
                    themeStyleState.setFontPath(fontStyleBean.getFontFile());

                    themeStyleState.setButtonMargin(fontStyleBean.getFontColor());
                    themeStyleState.setKeyOffset(fontStyleBean.getFontSize());
                    themeStyleState.setKeyWidth(fontStyleBean.getFontPressColor());
                    themeStyleState.setThemeName(fontStyleBean.getFontName());

                    //set button style
                    ButtonStyleManager.INSTANCE.setDefaultStyleProperty(mContext, styleBean.getButtonStyleBean());
                    // Restores the button-style defaults and index in ButtonStyleManager as well
                    // as on the theme, since export asks ButtonStyleManager to rebuild the button
                    // style bean.
                    ButtonStyleManager.INSTANCE.setCurrentIndex(styleBean.getButtonIndex());
                    themeStyleState.setLayoutMode(styleBean.getButtonIndex());
                    themeStyleState.setInsetIndex(styleBean.getShapeIndex());

                    // Top, left, right and bottom insets go back to intensity, delay, hold time
                    // and cooldown, the reverse of updateExtraJsonFile.
                    themeStyleState.setIntensity(styleBean.getButtonTopInset());
                    themeStyleState.setDelayMs(styleBean.getButtonLeftInset());
                    themeStyleState.setHoldTime(styleBean.getButtonRightInset());
                    themeStyleState.setCooldownMs(styleBean.getButtonBottomInset());

                    //set menubar color
                    setMenuColor(styleBean.getMenuColor());

                    //set background
                    chooseBackground(themeName,
                            AppConstants.externalThemeDir + "android_portrait_" + themeName + File.separator + "kb_bg.jpg",
                            AppConstants.externalThemeDir + "android_landscape_" + themeName + File.separator + "kb_bg.jpg");
                    // Decodes the saved portrait kb_bg.jpg at portrait size; in edit mode export
                    // skips saveBackgroundFile, so this bitmap becomes the preview the average and
                    // menu colors are taken from.
                    Bitmap bit = BitmapUtils.decodeFile(getFancyTheme().getIconName(), (int) AppConstants.portraitWidth, (int) AppConstants.portraitHeight);
                    if (bit != null) {
                        setPortraitBitmap(bit);
                        int height = (int) AppConstants.menuBarHeight;
                        int origin = ColorUtils.averageColor(bit, 0, 0, bit.getWidth(), height);
                        // Only the highlight is recomputed, the same way generateMenuColor does
                        // it; the menu color keeps the value read from the JSON.
                        setMenuHighlightColor(ColorUtils.tuneColor(origin, true));
                    }
                }
            }
        }
    }

    public String getThemeName() {
        return themeName;
    }

    /**
     * A non-empty name set here makes initThemePath treat the next export as an edit of that
     * theme's folders.
     */
    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }
}
