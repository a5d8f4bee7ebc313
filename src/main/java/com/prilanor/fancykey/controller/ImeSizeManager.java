/*
 * Keeps one shared keyboard size state: the width, height, overflow height and left, right and
 * bottom padding, which it reads from stored preferences or builds from defaults, clamps, saves
 * per orientation and hands to the keyboard views. init must run first so the context, row heights
 * and row flags exist; initSize then fixes the limits and the current bounds, and every size
 * getter calls it lazily when the bounds are still missing. When the theme lets the keyboard
 * resize, showResizeWindow puts a crop overlay on screen. Each drag on it goes to
 * updateSizeConfig, which clamps and saves the bounds, and then to the service to restyle and
 * refresh the keyboard.
 */
package com.prilanor.fancykey.controller;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.fancykey.emoji.keyboard.korean.R;
import com.google.gson.Gson;
import com.prilanor.fancykey.AppConstants;
import com.prilanor.fancykey.FancyService;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.util.DensityUtils;
import com.prilanor.fancykey.view.CropOverlayView;

/**
 * A single-constant enum, so all callers share the one INSTANCE and its fields.
 */
public enum ImeSizeManager {
    INSTANCE;

    /**
     * Sentinel for updateSizeConfig: passing it for any argument keeps that bound's current value.
     */
    public static final int MAINTAIN = -1001;
    public static final boolean DEFAULT_FIXED_ASPECT_RATIO = false;
    public static final int DEFAULT_ASPECT_RATIO_X = 1;
    public static final int DEFAULT_ASPECT_RATIO_Y = 1;
    /**
     * Values of the theme's resize_type; only RESIZE_TYPE_FIXED is tested here, and any other
     * value counts as resizable.
     */
    public static final int RESIZE_TYPE_FIXED = 0;
    public static final int RESIZE_TYPE_SCALE = 1;
    public static final int RESIZE_TYPE_NINE_PATCH = 2;

    /**
     * Space in dp above the keyboard area in the resize window; initSize converts it to pixels.
     */
    public static final int RESIZE_WINDOW_UPPER_PADDING = 24; //dp

    private float imeMinWidth;
    private float imeMinHeight;
    private float imeMaxWidth;
    private float imeMaxHeight;
    private float imeEmojiRowHeight;
    private float imeNumberRowHeight;

    private boolean showNumberRow;
    private boolean showEmojiRow = true;

    /**
     * In this code x holds the keyboard width, y its height, width the overflow height, scale the
     * left padding, alpha the right padding and height the bottom padding.
     */
    private LayoutBounds mSizeConfig;

    private Context mContext;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWindowParams;
    /**
     * Inflated on first showResizeWindow and reused by later calls.
     */
    LinearLayout mCropWindow;

    /**
     * Tracks whether mCropWindow is attached, so addView and removeView each run once per showing.
     */
    private boolean isResizeWindowShown = false;
    private boolean isPortrait;
    private int resizeWindowUpperPadding;
    /**
     * Value of isImeSizeFixed at the last initSize, which isKeyboardSizeChanged compares against
     * the theme's current value.
     */
    private boolean isSizeFixed;

    private int normalFontSize;
    /**
     * Pixel band for width and overflow height in which getNormalFontSize keeps the unscaled font
     * size.
     */
    private float imeNormalMinWidth;
    private float imeNormalMaxWidth;
    private float imeNormalMinHeight;
    private float imeNormalMaxHeight;

    FancyService mFancyService;

    /**
     * Must run before initSize or hideOrShowRows, which read mContext and the row heights set
     * here.
     */
    public void init(Context context) {
        mContext = context;
        normalFontSize = context.getResources().getDimensionPixelSize(R.dimen.preview_text_size);
        imeNormalMinHeight = DensityUtils.dpToPx(128f);// 128dp
        imeNormalMaxHeight = DensityUtils.dpToPx(192f);// 192dp
        imeNormalMinWidth = DensityUtils.dpToPx(320f); // 320dp
        imeNormalMaxWidth = DensityUtils.dpToPx(480f); // 480dp
        imeNumberRowHeight = DensityUtils.dpToPx(45f);//45
        imeEmojiRowHeight = DensityUtils.dpToPx(45f);
        showNumberRow = SharedPreferenceManager.INSTANCE.getShowNumberRow();
        showEmojiRow = SharedPreferenceManager.INSTANCE.getShowEmojiRow();
    }

    /**
     * Recomputes the limits for the current orientation, then takes the bounds either from
     * defaults or from the JSON saved for that orientation.
     */
    public void initSize() {
        Resources resources = mContext.getResources();
        isPortrait = resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        DisplayMetrics dm = resources.getDisplayMetrics();
        float density = dm.density;
        // For example, density 3 gives 24 * 3 = 72 px.
        resizeWindowUpperPadding = (int) (RESIZE_WINDOW_UPPER_PADDING * density);

        imeMinHeight = resources.getDimension(R.dimen.keyboard_min_height);
        imeMaxWidth = dm.widthPixels;
        imeMinWidth = resources.getDimension(R.dimen.keyboard_min_width);
        if (isPortrait) {
            imeMaxHeight = AppConstants.portraitKeyboardHeight * 1.5F;
        } else {
            imeMaxHeight = AppConstants.landscapeKeyboardHeight * 1.15F;
        }

        String oldConfig;
        if (isPortrait) {
            oldConfig = SharedPreferenceManager.INSTANCE.getPortraitSizeConfig();
        } else {
            oldConfig = SharedPreferenceManager.INSTANCE.getLandSizeConfig();
        }
        isSizeFixed = isImeSizeFixed();
        // A fixed size ignores any saved config, and an empty string means none is saved, for
        // instance after hideOrShowRows clears both.
        if (isSizeFixed || oldConfig.equals("")) {
            mSizeConfig = new LayoutBounds(this);
            mSizeConfig.x = dm.widthPixels;
            if (isPortrait) {
                mSizeConfig.y = AppConstants.portraitKeyboardHeight;
                mSizeConfig.width = AppConstants.portraitOverflowHeight;
            } else {
                mSizeConfig.y = AppConstants.landscapeKeyboardHeight;
                mSizeConfig.width = AppConstants.landOverflowHeight;
            }

            // Each shown row adds its height to both the keyboard height and the overflow height.
            if (showNumberRow) {
                mSizeConfig.width += imeNumberRowHeight;
                mSizeConfig.y += imeNumberRowHeight;
            }
            if (showEmojiRow) {
                mSizeConfig.width += imeEmojiRowHeight;
                mSizeConfig.y += imeEmojiRowHeight;
            }
        } else {
            Gson gson = new Gson();
            // Saved bounds are used as stored, without clamping them to the limits just computed.
            mSizeConfig = gson.fromJson(oldConfig, LayoutBounds.class);
        }
    }

    /**
     * overflow height without the emoji row's height
     */
    public float getOverflowHeightWithoutEmojiRow() {
        return showEmojiRow ? mSizeConfig.width - imeEmojiRowHeight : mSizeConfig.width;
    }

    public float getEmojiRowHeight() {
        return imeEmojiRowHeight;
    }

    /**
     * Built from the orientation's base height plus the shown rows, independent of any dragged
     * size.
     */
    public float getSupposeKeyboardHeight() {
        return (isPortrait ? AppConstants.portraitKeyboardHeight : AppConstants.landscapeKeyboardHeight)
                + (showNumberRow ? imeNumberRowHeight : 0) +
                (showEmojiRow ? imeEmojiRowHeight : 0);
    }

    /**
     * Returns false whenever the fixed or resizable mode is the same as at the last initSize, even
     * if other settings have moved; otherwise it rebuilds the bounds and reports whether any saved
     * value differs.
     */
    public boolean isKeyboardSizeChanged() {
        if (isSizeFixed == isImeSizeFixed()) {
            return false;
        } else {
            if (mSizeConfig == null) {
                initSize();
                return true;
            } else {
                float x = mSizeConfig.x;
                float y = mSizeConfig.y;
                float width = mSizeConfig.width;
                float scale = mSizeConfig.scale;
                float height = mSizeConfig.height;
                // The old bounds are copied out first because initSize replaces mSizeConfig.
                initSize();
                if (x == mSizeConfig.x && y == mSizeConfig.y && width == mSizeConfig.width
                        && scale == mSizeConfig.scale && height == mSizeConfig.height) {
                    return false;
                } else {
                    return true;
                }
            }
        }
    }

    /**
     * called by dragging the bound
     *
     * @param x      width
     * @param y      height
     * @param scale  left padding
     * @param height bottom padding
     */
    public void updateSizeConfig(float x, float y, float scale, float height) {
        // Allows this to be called before initSize; the new bounds start from LayoutBounds' own
        // values.
        if (mSizeConfig == null) {
            mSizeConfig = new LayoutBounds(this);
        }

        x = x == MAINTAIN ? mSizeConfig.x : x;
        // Clamped into the width range; for example, with limits 300 and 1080, a request of 1200
        // becomes 1080.
        mSizeConfig.x = Math.max(imeMinWidth, Math.min(x, imeMaxWidth));

        y = y == MAINTAIN ? mSizeConfig.y : y;
        mSizeConfig.y = Math.max(imeMinHeight, Math.min(y, imeMaxHeight));
        // The overflow height always follows the clamped height, minus a fixed offset.
        mSizeConfig.width = mSizeConfig.y - AppConstants.overflowHeightOffset;

        scale = scale == MAINTAIN ? mSizeConfig.scale : scale;
        // The left padding cannot push the keyboard past the screen, and the right padding takes
        // the rest: width 900 on 1080 allows at most 180 left, so a request of 250 gives 180 left
        // and 0 right.
        mSizeConfig.scale = Math.max(0, Math.min(scale, this.imeMaxWidth - mSizeConfig.x));
        mSizeConfig.alpha = imeMaxWidth - mSizeConfig.x - mSizeConfig.scale;

        height = height == MAINTAIN ? mSizeConfig.height : height;
        // Bottom padding is limited to the height left below the maximum, so height plus bottom
        // padding never exceeds imeMaxHeight.
        mSizeConfig.height = Math.max(0, Math.min(height, this.imeMaxHeight - mSizeConfig.y));

        // Saved as JSON under the current orientation's key, which initSize reads back.
        Gson gson = new Gson();
        String sizeConfigStr = gson.toJson(mSizeConfig);
        if (isPortrait) {
            SharedPreferenceManager.INSTANCE.setPortraitSizeConfig(sizeConfigStr);
        } else {
            SharedPreferenceManager.INSTANCE.setLandSizeConfig(sizeConfigStr);
        }
    }

    /**
     * Does nothing when the theme fixes the size; otherwise it (re)configures the crop overlay
     * with the current rectangles and attaches it if it is not already shown.
     */
    public void showResizeWindow(FancyService service) {
        if (isImeSizeFixed()) {
            return;
        }
        mFancyService = service;
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        }
        if (mWindowParams == null) {
            mWindowParams = new WindowManager.LayoutParams();
            // Created once and reused; it fills the screen, anchored at the bottom and
            // translucent.
            mWindowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            mWindowParams.gravity = Gravity.BOTTOM;
            mWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            mWindowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            mWindowParams.format = PixelFormat.TRANSLUCENT;
            // With these flags, touches outside the window reach windows behind it, and the window
            // never takes key focus from the app being typed into.
            mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        if (mCropWindow == null) {
            LayoutInflater factory = LayoutInflater.from(mContext);
            mCropWindow = (LinearLayout) factory.inflate(R.layout.resize_window_layout, null);
            View paddingV = mCropWindow.findViewById(R.id.padding_view);
            // Any touch on the padding area closes the resize window; returning false leaves the
            // event unconsumed.
            paddingV.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    removeResizeWindow();
                    return false;
                }
            });
        }
        CropOverlayView mCropWindowView = (CropOverlayView) mCropWindow.findViewById(R.id.crop_overlay_view);
        ((View) mCropWindowView).getLayoutParams().height = (int) (imeMaxHeight + resizeWindowUpperPadding);
        mCropWindowView.setCropParameters(getMaxImeRect(), getCurrentImeRect(), imeMinWidth, imeMinHeight
                , new LayoutChangeListener() {
                    @Override
                    public void onReset() {
                        removeResizeWindow();
                    }

                    @Override
                    public void onBoundsChanged(float x, float y, float scale, float height) {
                        if (mFancyService != null) {
                            // Sizes are read before the update so a width or height change can be
                            // detected afterwards.
                            float oldWidth = getImeWidth();
                            float oldHeight = getImeHeight();
                            updateSizeConfig(x, y, scale, height);

                            //width，height needs update controller style, other views needn't
                            if (x != oldWidth || y != oldHeight) {
                                mFancyService.getKeyboardController().initKeyboardStyle();
                            }
                            mFancyService.refreshKeyboard();
                        }
                    }
                });
        // A repeated call refreshes the crop parameters but does not add the view again.
        if (!isResizeWindowShown) {
            mWindowManager.addView(mCropWindow, mWindowParams);
            isResizeWindowShown = true;
        }
    }

    public void removeResizeWindow() {
        if (isResizeWindowShown) {
            if (mWindowManager != null && mCropWindow != null) {
                // Removal errors are only logged.
                try {
                    mWindowManager.removeView(mCropWindow);
                } catch (Exception e) {
                    FkLog.log("e: " + e.getLocalizedMessage());
                }
            }
            // The flag is cleared even when removal threw or nothing could be removed, so a later
            // show adds the view again.
            isResizeWindowShown = false;
        }
    }

    /**
     * The full area a keyboard may occupy, shifted down by the upper padding.
     */
    public Rect getMaxImeRect() {
        return new Rect(0, resizeWindowUpperPadding,
                (int) imeMaxWidth, (int) imeMaxHeight + resizeWindowUpperPadding);
    }

    public Rect getCurrentImeRect() {
        // Bottom-anchored inside the max rect: with max height 900, height 600, bottom padding 100
        // and upper padding 72, the top is 900 - 600 - 100 + 72 = 272 and the bottom is 872.
        return new Rect((int) mSizeConfig.scale, (int) (imeMaxHeight - mSizeConfig.y - mSizeConfig.height + resizeWindowUpperPadding),
                (int) (mSizeConfig.scale + mSizeConfig.x), (int) (imeMaxHeight - mSizeConfig.height + resizeWindowUpperPadding));
    }

    /**
     * A max width of 0 means initSize has not run since the fields were created.
     */
    public float getDefaultImeWidth() {
        if (imeMaxWidth == 0) {
            initSize();
        }
        return imeMaxWidth;
    }

    /**
     * Each of these getters builds the bounds on demand when initSize has not run yet.
     */
    public float getImeWidth() {
        if (mSizeConfig == null) {
            initSize();
        }
        return mSizeConfig.x;
    }

    public float getImeHeight() {
        if (mSizeConfig == null) {
            initSize();
        }
        return mSizeConfig.y;
    }

    public float getOverflowHeight() {
        if (mSizeConfig == null) {
            initSize();
        }
        return mSizeConfig.width;
    }

    public float getImeLeftPadding() {
        if (mSizeConfig == null) {
            initSize();
        }
        return mSizeConfig.scale;
    }

    public float getImeRightPadding() {
        if (mSizeConfig == null) {
            initSize();
        }
        return mSizeConfig.alpha;
    }

    public float getImeBottomPadding() {
        if (mSizeConfig == null) {
            initSize();
        }
        return mSizeConfig.height;
    }

    /**
     * A fixed size uses the theme's text size when positive, or the resource size. A resizable
     * size scales the resource size to the keyboard, adds 10%, and is capped by a positive theme
     * size.
     */
    public int getNormalFontSize() {
        int fontSize = DensityUtils.dpToPxScaled(ThemeManager.INSTANCE.getInt("text_size"));
        if (isImeSizeFixed()) {
            return fontSize > 0 ? fontSize : normalFontSize;
        } else {
            float currentWidth = getImeWidth();
            float currentHeight = getOverflowHeight();
            int scaledSize;
            // Inside both bands, with every bound exclusive, the resource size is used unscaled.
            if (currentWidth < imeNormalMaxWidth && currentWidth > imeNormalMinWidth
                    && currentHeight < imeNormalMaxHeight && currentHeight > imeNormalMinHeight) {
                scaledSize = normalFontSize;
            } else if (AppConstants.portraitOverflowHeight / AppConstants.defaultKeyboardWidth * currentWidth < currentHeight) {
                scaledSize = (int) (currentWidth * normalFontSize / AppConstants.defaultKeyboardWidth);
            } else {
                scaledSize = (int) (normalFontSize * currentHeight / AppConstants.portraitOverflowHeight);
            }
            // For example, a resource size of 40 at half the default width gives 20, then 22 after
            // the boost; a theme size of 21 caps it at 21.
            scaledSize = (int) (scaledSize * 1.1);
            // the theme's text size, when set, caps the scaled size
            return fontSize > 0 ? Math.min(scaledSize, fontSize) : scaledSize;
        }
    }

    public boolean isImeSizeFixed() {
        int resizeType = ThemeManager.INSTANCE.getInt("resize_type");
        return resizeType == RESIZE_TYPE_FIXED;
    }

    /**
     * Rebuilds the default bounds for the new row flags, whether or not the size is fixed. It then
     * clears the saved configs of both orientations so the next initSize rebuilds the defaults
     * instead of reading outdated bounds.
     */
    public void hideOrShowRows(boolean showNumberRow, boolean showEmojiRow) {
        // Unchanged flags keep the current bounds and saved configs.
        if (this.showNumberRow == showNumberRow && this.showEmojiRow == showEmojiRow) {
            return;
        }
        this.showNumberRow = showNumberRow;
        this.showEmojiRow = showEmojiRow;
        Resources resources = mContext.getResources();
        isPortrait = resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        DisplayMetrics dm = resources.getDisplayMetrics();
        float density = dm.density;
        resizeWindowUpperPadding = (int) (RESIZE_WINDOW_UPPER_PADDING * density);

        imeMinHeight = resources.getDimension(R.dimen.keyboard_min_height);
        imeMaxWidth = dm.widthPixels;
        imeMinWidth = resources.getDimension(R.dimen.keyboard_min_width);
        if (isPortrait) {
            imeMaxHeight = AppConstants.portraitKeyboardHeight * 1.5F;
        } else {
            imeMaxHeight = AppConstants.landscapeKeyboardHeight * 1.15F;
        }

        mSizeConfig = new LayoutBounds(this);
        mSizeConfig.x = dm.widthPixels;
        if (isPortrait) {
            mSizeConfig.y = AppConstants.portraitKeyboardHeight;
            mSizeConfig.width = AppConstants.portraitOverflowHeight;
        } else {
            mSizeConfig.y = AppConstants.landscapeKeyboardHeight;
            mSizeConfig.width = AppConstants.landOverflowHeight;
        }
        if (this.showNumberRow) {
            mSizeConfig.width += imeNumberRowHeight;
            mSizeConfig.y += imeNumberRowHeight;
        }
        if (this.showEmojiRow) {
            mSizeConfig.width += imeEmojiRowHeight;
            mSizeConfig.y += imeEmojiRowHeight;
        }
        SharedPreferenceManager.INSTANCE.setPortraitSizeConfig("");
        SharedPreferenceManager.INSTANCE.setLandSizeConfig("");
    }
}
