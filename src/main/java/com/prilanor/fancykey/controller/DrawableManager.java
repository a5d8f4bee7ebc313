/*
 * Singleton that turns logical theme image names into Drawables and installs them as view
 * backgrounds or image content. Each name is mapped through ThemeManager's dictionary, prefixed
 * with AppConstants.currentThemeDir, and read from assets or the file system according to
 * AppConstants flags. Plain and nine-patch drawables share one map of soft references keyed by
 * logical name. Pressed/normal state lists sit in a second map keyed by both names joined with PN,
 * and refreshDrawableCache empties both maps. The callback form of create runs the same lookup on
 * a Bolts background thread through DrawableLoader and DrawableResultContinuation, while several
 * helpers decode afresh on every call and bypass both caches.
 */
package com.prilanor.fancykey.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.prilanor.fancykey.AppConstants;
import com.prilanor.fancykey.FancyApplication;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.extension.art.RoundRectStateDrawable;
import com.prilanor.fancykey.util.BitmapUtils;
import com.prilanor.fancykey.util.FileUtils;
import com.prilanor.fancykey.util.NinePatchBitmapUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import bolts.Task;

public enum DrawableManager {
    INSTANCE;

    //cache
    private Map<String, SoftReference<Drawable>> mDrawableCache;
    /**
     * Holds each state list strongly until refreshDrawableCache; filled by
     * createStateListDrawable, createStateListNinePatchDrawable and createForImageView, so the
     * same key yields the same instance from any of them.
     */
    private Map<String, StateListDrawable> mStateListDrawableCache;
    /**
     * Read once when the enum constant is first initialized, so it holds whatever
     * FancyApplication.appContext was at that moment; used for asset access and nine-patch
     * conversion.
     */
    private Context mContext;
    private ThemeBitmapProvider mThemeBitmapProvider;

    /**
     * Separator for state-list keys: pressed name key_p and normal name key_n give the key
     * key_p_PN_key_n, so swapping the two names gives a different entry.
     */
    private static
    final String PN = "_PN_";

    // constructor
    DrawableManager() {
        // Entries can vanish two ways: the weak map drops one once its key string is otherwise
        // unreachable, and a value's SoftReference can be cleared under memory pressure;
        // getDrawableFromMemCache reports both as a miss.
        mDrawableCache = new WeakHashMap<>();
        mStateListDrawableCache = new HashMap<>();
        mContext = FancyApplication.appContext;
        mThemeBitmapProvider = new ThemeBitmapProvider();
    }

    /**
     * Clears both maps so later requests decode again; drawables already held by views keep
     * working because only the map references are dropped.
     */
    public synchronized void refreshDrawableCache() {
        mDrawableCache.clear();
        mDrawableCache = new WeakHashMap<>();
        mStateListDrawableCache.clear();
        mStateListDrawableCache = new HashMap<>();
    }

    /**
     * First live entry wins: if a usable drawable is already cached the new one is not stored,
     * though the caller still returns its own instance. A null drawable is stored as an empty
     * reference, which later reads treat as a miss.
     */
    private synchronized void addDrawableToMemoryCache(String filename, Drawable drawable) {
        Drawable oldDrawable = getDrawableFromMemCache(filename);
        if (oldDrawable == null) {
            SoftReference<Drawable> softDrawable = new SoftReference<>(drawable);
            mDrawableCache.put(filename, softDrawable);
        }
    }

    /**
     * Returns null both when the name has no entry and when its soft reference has been cleared.
     */
    private synchronized Drawable getDrawableFromMemCache(String filename) {
        SoftReference<Drawable> softRef = mDrawableCache.get(filename);
        Drawable drawable = null;
        if (softRef != null && softRef.get() != null) {
            drawable = softRef.get();
        }
        return drawable;
    }

    /**
     * Same first-wins rule as addDrawableToMemoryCache, but the value is kept by a strong
     * reference.
     */
    private void addStateListDrawableToMemoryCache(String filename, StateListDrawable drawable) {
        Drawable oldDrawable = getStateListDrawableFromMemCache(filename);
        if (oldDrawable == null) {
            mStateListDrawableCache.put(filename, drawable);
        }
    }

    private StateListDrawable getStateListDrawableFromMemCache(String filename) {
        return mStateListDrawableCache.get(filename);
    }

    private Bitmap createBitmap(String names) {
        return createBitmapFromFile(names);
    }

    private Bitmap createBitmapFromFile(String name) {
        Bitmap btp = null;
        // The logical name is looked up in the theme dictionary and the result appended to the
        // theme directory, giving the full asset or file path.
        String filename = ThemeManager.INSTANCE.getDictValue(name);
        filename = AppConstants.currentThemeDir + filename;
        // Assets are read only when loadFromAssets is set and forceFileLoad is not; either
        // condition failing sends this and the nine-patch loaders to the file branch.
        if (AppConstants.loadFromAssets && !AppConstants.forceFileLoad) {
            // load from asset
            InputStream is = null;

            try {
                is = mContext.getResources().getAssets().open(filename);

                // Decode options depend on whether the logical name, not the resolved path, counts
                // as a custom background. IO and out-of-memory failures are logged and leave the
                // bitmap null, with no fallback on this branch.
                btp = BitmapUtils.decodeStream(is, BitmapUtils.isCustomBackground(name));
            } catch (IOException e) {
                FkLog.log("e: " + e.getLocalizedMessage());
            } catch (OutOfMemoryError e) {
                FkLog.log("e:", e);
            } finally {
                // Runs after success or failure so the asset stream is not left open.
                FileUtils.closeQuietly(is);
            }

        } else {
            //load from file
            try {
                btp = BitmapUtils.decodeFileWithOptions(filename, BitmapUtils.isCustomBackground(name));
            } catch (OutOfMemoryError e) {
                FkLog.log("e:", e);
            }

            // A null decode, including one aborted by out-of-memory, is retried through
            // ThemeBitmapProvider with the same full path.
            if (btp == null) {
                btp = mThemeBitmapProvider.loadBitmap(filename);
            }
        }

        return btp;
    }

    /**
     * Synchronous: a cache hit returns the shared instance; a miss decodes the bitmap and wraps it
     * through ThemeBitmapProvider.createDrawable, which may receive a null bitmap. Lookup and
     * insert are separate synchronized calls, so two threads missing together can both decode, and
     * the first insert is kept.
     */
    public Drawable create(String names) {
        Drawable drawable = getDrawableFromMemCache(names);
        if (drawable == null) {
            Bitmap btp = createBitmap(names);
            drawable = mThemeBitmapProvider.createDrawable(btp, names, mContext);
            addDrawableToMemoryCache(names, drawable);
        }
        return drawable;
    }

    public void create(String filename, DrawableCallback callback) {
        // Returns at once; DrawableLoader calls create on a background thread and
        // DrawableResultContinuation passes the result to the callback.
        Task.callInBackground(new DrawableLoader(this, filename))
                .continueWith(new DrawableResultContinuation(this, callback));
    }


    /**
     * Returns the cached NinePatch drawable, or creates it from file and caches it.
     *
     * @param name file in the theme
     */
    private Drawable createNinePatch(String name) {

        // Shares the plain-drawable cache with create, so a name already loaded by create is
        // returned here as that drawable, and the reverse.
        Drawable drawable = this.getDrawableFromMemCache(name);

        if (drawable == null) {
            drawable = createNinePatchFromFile(name);
        }

        return drawable;
    }

    /**
     * Create a Drawable instance from file with name
     *
     * @param name file in the theme
     * @return NinePatch drawable
     */
    private Drawable createNinePatchFromFile(String name) {
        String filename = ThemeManager.INSTANCE.getDictValue(name);
        filename = AppConstants.currentThemeDir + filename;

        Drawable drawable = null;

        try {
            // Both branches end in NinePatchBitmapUtils.toDrawable; the file branch passes the
            // logical name to createNinePatchBitmap, which resolves the path again itself.
            if (AppConstants.loadFromAssets && !AppConstants.forceFileLoad) {
                // from assets
                Bitmap bmp = NinePatchBitmapUtils.loadBitmapAsset(mContext, filename);
                drawable = NinePatchBitmapUtils.toDrawable(mContext, bmp);
            } else {
                // from file
                Bitmap bmp = createNinePatchBitmap(name);
                drawable = NinePatchBitmapUtils.toDrawable(mContext, bmp);
            }

        } catch (Exception e) {
            // Any exception, from loading or from conversion, is logged and leaves the drawable
            // null.
            FkLog.log("e: " + e.getLocalizedMessage());
        }

        if (drawable != null) {
            // Only successful results are cached, so a failed name is retried on the next request.
            this.addDrawableToMemoryCache(name, drawable);
        }

        return drawable;
    }

    /**
     * Creates a NinePatch drawable from file without caching it.
     *
     * @param name file in the theme
     */
    public Drawable createUniqNinePatch(String name) {

        // Decodes and converts on every call and never touches either cache, so each caller gets
        // its own instance; conversion exceptions are logged and produce null.
        Bitmap bmp = createNinePatchBitmap(name);
        Drawable d = null;
        try {
            d = NinePatchBitmapUtils.toDrawable(mContext, bmp);
        } catch (Exception e) {

            e.printStackTrace();
            FkLog.log(e.getLocalizedMessage());
        }
        return d;
    }

    private Bitmap createNinePatchBitmap(String name) {
        return createNinePatchBitmapFromFile(name);
    }

    private Bitmap createNinePatchBitmapFromFile(String name) {

        Bitmap bitmap = null;

        String filename = ThemeManager.INSTANCE.getDictValue(name);
        filename = AppConstants.currentThemeDir + filename;

        // Loads only the bitmap; any exception is logged and the result is null.
        try {
            if (AppConstants.loadFromAssets && !AppConstants.forceFileLoad) {
                // from assets
                bitmap = NinePatchBitmapUtils.loadBitmapAsset(mContext, filename);
            } else {
                // from file
                bitmap = NinePatchBitmapUtils.loadBitmapFile(filename);
            }

        } catch (Exception e) {

            e.printStackTrace();
            FkLog.log("e: " + e.getLocalizedMessage());
        }

        if (bitmap == null) {
            bitmap = null;
        }
        return bitmap;
    }

    private Drawable createFromFile(String name) {

        // Uncached: each call decodes the file again and wraps the bitmap in a new BitmapDrawable
        // built without Resources.
        Bitmap bmp = createBitmapFromFile(name);
        Drawable drawable = new BitmapDrawable(null, bmp);

        return drawable;
    }


    public StateListDrawable createStateListDrawable(String pressedName, String normalName) {
        StateListDrawable stateDrawable;
        // If either name is null the result is an empty, uncached StateListDrawable; if either
        // part fails to load the result is null and nothing is cached.
        if (pressedName != null && normalName != null) {
            String stateDrawableName = pressedName + PN + normalName;
            stateDrawable = getStateListDrawableFromMemCache(stateDrawableName);
            if (stateDrawable == null) {
                stateDrawable = new StateListDrawable();
                Drawable pressedDrawable = create(pressedName);
                Drawable normalDrawable = create(normalName);
                if (pressedDrawable != null && normalDrawable != null) {
                    // Pressed goes first because a StateListDrawable uses the first entry whose
                    // states match, and the empty state set that follows matches every state.
                    stateDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
                    stateDrawable.addState(new int[]{}, normalDrawable);
                    addStateListDrawableToMemoryCache(stateDrawableName, stateDrawable);
                } else {
                    stateDrawable = null;
                }
            }
        } else {
            stateDrawable = new StateListDrawable();
        }
        return stateDrawable;
    }

    /**
     * Create a state list NinePatchDrawable
     *
     * @param pressed pressed state drawable filename
     * @param normal  normal state drawable filename
     */
    public StateListDrawable createStateListNinePatchDrawable(String pressed, String normal) {

        StateListDrawable stateDrawable;
        // Null names give an empty, uncached StateListDrawable, as in createStateListDrawable.
        if (pressed != null && normal != null) {

            String stateDrawableName = pressed + PN + normal;
            stateDrawable = getStateListDrawableFromMemCache(stateDrawableName);

            if (stateDrawable == null) {
                stateDrawable = new StateListDrawable();
                // Parts come from createNinePatch, so they are the same instances held in the
                // plain-drawable cache.
                stateDrawable.addState(new int[]{android.R.attr.state_pressed}, createNinePatch(pressed));
                stateDrawable.addState(new int[]{}, createNinePatch(normal));
                addStateListDrawableToMemoryCache(stateDrawableName, stateDrawable);
            }

        } else {

            stateDrawable = new StateListDrawable();
        }
        return stateDrawable;
    }

    public void createForImageView(ImageView view, String pressedName, String normalName) {
        // With either name null the view is left untouched.
        if (pressedName != null && normalName != null) {
            String stateDrawableName = pressedName + PN + normalName;
            StateListDrawable stateDrawable = getStateListDrawableFromMemCache(stateDrawableName);
            // A hit reuses the instance cached under the same key by createStateListDrawable or
            // createStateListNinePatchDrawable.
            if (stateDrawable != null) {
                view.setImageDrawable(stateDrawable);
            } else {
                stateDrawable = new StateListDrawable();
                stateDrawable.addState(new int[]{android.R.attr.state_pressed}, create(pressedName));
                stateDrawable.addState(new int[]{}, create(normalName));
                addStateListDrawableToMemoryCache(stateDrawableName, stateDrawable);
                view.setImageDrawable(stateDrawable);
            }
        }
    }

    public void createForImageViewBackground(ImageView view,
                                             String pressedName, String normalName) {
        StateListDrawable stateDrawable;

        // Both parts are decoded afresh through createFromFile and the state list is not cached.
        stateDrawable = new StateListDrawable();
        stateDrawable.addState(
                new int[]{android.R.attr.state_pressed},
                createFromFile(pressedName));
        stateDrawable.addState(new int[]{}, createFromFile(normalName));
        setBackgroundDrawable(view, stateDrawable);
    }

    public void createForButtonFromFile(Button button, String pressedName, String normalName) {
        StateListDrawable stateDrawable;

        // Same uncached construction as createForImageViewBackground, applied to a button.
        stateDrawable = new StateListDrawable();
        stateDrawable.addState(
                new int[]{android.R.attr.state_pressed},
                createFromFile(pressedName));
        stateDrawable.addState(new int[]{}, createFromFile(normalName));
        setBackgroundDrawable(button, stateDrawable);
    }

    /**
     * Set background drawable for {@code RadioButton}
     *
     * @param pressedName pressed state
     * @param normalName  normal state
     */
    public void createForRadioButtonFromFile(RadioButton button, String pressedName, String normalName) {
        StateListDrawable stateDrawable;

        stateDrawable = new StateListDrawable();

        // One uncached pressed drawable serves three entries: checked and pressed, pressed only,
        // and checked only. Because the first matching entry wins, the normal drawable added last
        // shows only when the button is neither checked nor pressed.
        Drawable d = createUniqNinePatch(pressedName);
        stateDrawable.addState(new int[]{android.R.attr.state_checked, android.R.attr.state_pressed}, d);
        stateDrawable.addState(new int[]{android.R.attr.state_pressed}, d);
        stateDrawable.addState(new int[]{android.R.attr.state_checked}, d);

        stateDrawable.addState(new int[]{}, createUniqNinePatch(normalName));

        setBackgroundDrawable(button, stateDrawable);
    }


    /**
     * Set background drawable for {@code View}
     *
     * @param v        {@code View} need to set background drawable
     * @param filename the drawable file name
     */
    public void createForViewBackground(View v, String filename) {

        // Goes through the cache, so views given the same name share one drawable instance.
        Drawable background = create(filename);

        setBackgroundDrawable(v, background);
    }

    /**
     * Set background drawable for {@code View}
     *
     * @param v        {@code View} need to set background drawable
     * @param filename the drawable file name
     */
    public void createForNinePatchBackground(View v, String filename) {

        Drawable background = createUniqNinePatch(filename); // create nine patch drawable without cache it

        setBackgroundDrawable(v, background);
    }

    public void createForRoundRectColorBackground(View v, int colorPress, int colorNormal, int radius) {

        RoundRectStateDrawable drawable = new RoundRectStateDrawable();
        // The pressed color is added before the catch-all empty state so it takes priority while
        // pressed.
        drawable.addColorState(new int[]{android.R.attr.state_pressed}, colorPress);
        drawable.addColorState(new int[]{}, colorNormal);
        drawable.setCornerRadius(radius);
        setBackgroundDrawable(v, drawable);
    }

    public void setBackgroundDrawable(View v, Drawable drawable) {
        // A null view or drawable makes this a no-op. View.setBackground exists only from API 16,
        // so older versions use setBackgroundDrawable.
        if (v != null && drawable != null) {
            if (Build.VERSION.SDK_INT < 16) {
                v.setBackgroundDrawable(drawable);
            } else {
                v.setBackground(drawable);
            }
        }

    }
}
