/*
 * Base class for chooser fragments whose catalog items are downloaded with Parse and cached in a
 * local database. Creating the fragment tagged "ChooseBackgroundFragment" clears the static
 * run-once flags and starts syncing all five catalogs; each sync fetches only when the refresh
 * check for its tag passes, records the fetch time and hands the results to saveResults. Saving
 * runs on a background task that empties the matching table and writes one row per ParseObject,
 * then a UI-thread continuation calls onDataReady on the fragment that started the save if it is
 * still added and its own tag equals the catalog tag. runOnce lets subclasses run work once per
 * tag until the flags are cleared again.
 */
package com.prilanor.fancykey.containing.chooser;

import android.os.Bundle;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.prilanor.fancykey.AppConstants;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.controller.DBManager;
import com.prilanor.fancykey.controller.ParseCallback;
import com.prilanor.fancykey.controller.ParseManager;
import com.prilanor.fancykey.controller.SharedPreferenceManager;
import com.prilanor.fancykey.model.ParseBackground;
import com.prilanor.fancykey.model.ParseFont;
import com.prilanor.fancykey.model.ParseSound;
import com.prilanor.fancykey.model.ParseSwipe;
import com.prilanor.fancykey.model.ParseTapFx;
import com.prilanor.fancykey.view.BaseFragment;

import bolts.Continuation;
import bolts.Task;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Parent class for those who serve for downloading
 */
public abstract class ParseChooserFragment extends BaseFragment {

    /**
     * Static, so the flags are shared by every instance of every subclass; keys are fragment tags
     * and values are only ever stored as true.
     */
    private static ConcurrentHashMap<String, Boolean> syncedTags = new ConcurrentHashMap<>(4);

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        // getTag must not be null here, because equals is called on it; only the background
        // fragment starts a full sync.
        if (getTag().equals("ChooseBackgroundFragment")) {
            // Clearing before the sync means each new background fragment lets runOnce run again
            // for every tag.
            syncedTags.clear();
            syncAll();
        }
    }

    private void syncAll() {
        syncBackgrounds();
        syncFonts();
        syncSounds();
        syncTapFxs();
        syncSwipes();
    }

    public void runOnce(Runnable runnable) {
        // The runnable runs before the flag is stored, so if it throws the flag stays unset and
        // the next call runs it again.
        if (!syncedTags.containsKey(getTag()) || !syncedTags.get(getTag())) {
            runnable.run();
            syncedTags.put(getTag(), true);
        }
    }

    final void saveResults(final List<ParseObject> results, final String tag) {
        // Storage runs off the main thread; continueWith runs on the UI executor whether the
        // storage task finished normally or with an error.
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                storeResults(results, tag);
                return null;
            }
        }).continueWith(new Continuation<Void, Object>() {
            @Override
            public Object then(Task<Void> task) throws Exception {
                // isAdded skips callbacks to a detached fragment, and the tag check means a
                // fragment hears only about its own catalog; the background fragment saving fonts,
                // for example, gets no onDataReady.
                if (isAdded() && tag != null && tag.equals(getTag())) {
                    onDataReady();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    protected void storeResults(List<ParseObject> results, String tag) {

        // An unrecognised tag stores nothing, yet the continuation in saveResults still runs.
        switch (tag) {
            case "ChooseBackgroundFragment":
                storeBackgrounds(results);
                break;
            case "ChooseFontFragment-Font":
                storeFonts(results);
                break;
            case "ChooseSoundFragment":
                storeSounds(results);
                break;
            case "ChooseTapFxFragment":
                storeTapFxs(results);
                break;
            case "ChooseSwipeFragment":
                storeSwipes(results);
                break;
        }
    }

    private void storeBackgrounds(List<ParseObject> results) {
        // Deleting first makes the fetched list replace the whole table, so empty results leave it
        // empty; exceptions here are not caught and end the background task with an error.
        DBManager.INSTANCE.getDb().deleteAll(ParseBackground.class);

        for (ParseObject obj : results) {
            ParseBackground bk = new ParseBackground();
            bk.setObjectId(obj.getObjectId());
            bk.setDeviceType(obj.getString("deviceType"));
            bk.setDisplayName(obj.getString("displayName"));
            bk.setBkImage(obj.getString("bkImage"));
            bk.setPreviewImage(obj.getString("previewImage"));
            bk.setAvailableVersion(obj.getInt("availableVersion"));
            bk.setDiamondPrice(obj.getInt("diamondPrice"));
            bk.setName(obj.getString("name"));
            bk.setAvailable(obj.getBoolean("available"));
            DBManager.INSTANCE.getDb().save(bk);
        }
    }

    protected void storeFonts(List<ParseObject> results) {
        try {
            DBManager.INSTANCE.getDb().deleteAll(ParseFont.class);

            for (ParseObject obj : results) {
                ParseFont font = new ParseFont();
                // Every downloaded font row gets the same fixed type and style values, whatever
                // the remote object holds.
                font.setFontType(1);
                font.setFontStyle(0);
                font.setFontName(obj.getString("fontName"));
                font.setDisplayName(obj.getString("displayName"));
                font.setFontPreview(obj.getString("previewUrl"));
                font.setFontUrl(obj.getString("downloadUrl"));
                font.setObjectId(obj.getObjectId());
                font.setDeviceType(obj.getString("deviceType"));
                font.setFontName(obj.getString("fontName"));
                font.setDiamondPrice(obj.getInt("diamondPrice"));
                font.setAvailableVersion(obj.getInt("availableVersion"));
                font.setAvailable(obj.getBoolean("available"));
                DBManager.INSTANCE.getDb().save(font);
            }
        } catch (Exception e) {
            FkLog.log(e.getLocalizedMessage());
        }
    }

    protected void storeSounds(List<ParseObject> results) {
        try {
            DBManager.INSTANCE.getDb().deleteAll(ParseSound.class);

            for (ParseObject obj : results) {
                ParseSound sound = new ParseSound();
                sound.setObjectId(obj.getObjectId());
                sound.setDisplayName(obj.getString("displayName"));
                sound.setAvailableVersion(obj.getInt("availableVersion"));
                sound.setDiamondPrice(obj.getInt("diamondPrice"));
                sound.setName(obj.getString("soundName"));
                sound.setAvailable(obj.getBoolean("available"));
                sound.setDownloadUrl(obj.getString("downloadUrl"));
                DBManager.INSTANCE.getDb().save(sound);
            }
        } catch (Exception e) {
            FkLog.log(e.getLocalizedMessage());
        }
    }

    protected void storeTapFxs(List<ParseObject> results) {
        try {
            DBManager.INSTANCE.getDb().deleteAll(ParseTapFx.class);

            for (ParseObject obj : results) {
                ParseTapFx tapFx = new ParseTapFx();
                tapFx.setObjectId(obj.getObjectId());
                tapFx.setDeviceType(obj.getString("deviceType"));
                tapFx.setName(obj.getString("tapFxName"));
                tapFx.setPackageUrl(obj.getString("packageUrl"));
                tapFx.setPreviewUrl(obj.getString("previewUrl"));
                // The dpi comes from the app constant, not from the remote object.
                tapFx.setDpi(AppConstants.DPI);
                tapFx.setAvailableVersion(obj.getInt("availableVersion"));
                tapFx.setDiamondPrice(obj.getInt("diamondPrice"));
                tapFx.setDisplayName(obj.getString("displayName"));
                tapFx.setAvailable(obj.getBoolean("available"));
                tapFx.setExtraInfo(obj.getString("extraInfo"));
                DBManager.INSTANCE.getDb().save(tapFx);
            }
        } catch (Exception e) {
            FkLog.log(e.getLocalizedMessage());
        }
    }

    protected void storeSwipes(List<ParseObject> results) {
        DBManager.INSTANCE.getDb().deleteAll(ParseSwipe.class);

        for (ParseObject obj : results) {
            ParseSwipe swipe = new ParseSwipe();
            swipe.setObjectId(obj.getObjectId());
            swipe.setDiamondPrice(obj.getInt("diamondPrice"));
            swipe.setPreviewUrl(obj.getString("previewUrl"));
            swipe.setPackageUrl(obj.getString("packageUrl"));
            swipe.setSwipeName(obj.getString("swipeName"));
            swipe.setAvailable(obj.getBoolean("available"));
            List<String> changeableArray = obj.getList("changeableProperty");
            // A missing list counts as empty, so all three change flags are then false.
            if (changeableArray == null) changeableArray = Collections.emptyList();
            swipe.setCanColorChange(changeableArray.contains("color"));
            swipe.setCanAlphaChange(changeableArray.contains("alpha"));
            swipe.setCanDistanceChange(changeableArray.contains("distance"));
            DBManager.INSTANCE.getDb().save(swipe);
        }
    }

    protected void syncBackgrounds() {
        if (SharedPreferenceManager.INSTANCE.checkParseRefreshPeriod("ChooseBackgroundFragment")) {
            ParseManager.INSTANCE.fetchBackgrounds(new ParseCallback() {
                @Override
                public void onResult(List<ParseObject> results) {
                    // The time is recorded before the results are stored, so it is set even if
                    // storing fails later.
                    SharedPreferenceManager.INSTANCE.setOperationTime("ChooseBackgroundFragment");
                    saveResults(results, "ChooseBackgroundFragment");
                }

                // Fetch errors are ignored, so no operation time is recorded and nothing is saved.
                @Override
                public void onError(ParseException e) {
                }
            });
        }
    }

    protected void syncFonts() {
        // Same flow as the background sync; this tag keys the refresh timing and also selects
        // storeFonts in storeResults.
        if (SharedPreferenceManager.INSTANCE.checkParseRefreshPeriod("ChooseFontFragment-Font")) {
            ParseManager.INSTANCE.fetchFonts(new ParseCallback() {
                @Override
                public void onResult(List<ParseObject> results) {
                    SharedPreferenceManager.INSTANCE.setOperationTime("ChooseFontFragment-Font");
                    saveResults(results, "ChooseFontFragment-Font");
                }

                @Override
                public void onError(ParseException e) {
                }
            });
        }
    }

    protected void syncSounds() {
        // The sound tag selects storeSounds, which reads the sound name from "soundName".
        if (SharedPreferenceManager.INSTANCE.checkParseRefreshPeriod("ChooseSoundFragment")) {
            ParseManager.INSTANCE.fetchSounds(new ParseCallback() {
                @Override
                public void onResult(List<ParseObject> results) {
                    SharedPreferenceManager.INSTANCE.setOperationTime("ChooseSoundFragment");
                    saveResults(results, "ChooseSoundFragment");
                }

                @Override
                public void onError(ParseException e) {
                }
            });
        }
    }

    protected void syncTapFxs() {
        // The tap effect tag selects storeTapFxs, whose rows also take the app's dpi constant.
        if (SharedPreferenceManager.INSTANCE.checkParseRefreshPeriod("ChooseTapFxFragment")) {
            ParseManager.INSTANCE.fetchTapFxs(new ParseCallback() {
                @Override
                public void onResult(List<ParseObject> results) {
                    SharedPreferenceManager.INSTANCE.setOperationTime("ChooseTapFxFragment");
                    saveResults(results, "ChooseTapFxFragment");
                }

                @Override
                public void onError(ParseException e) {
                }
            });
        }
    }

    protected void syncSwipes() {
        if (SharedPreferenceManager.INSTANCE.checkParseRefreshPeriod("ChooseSwipeFragment")) {
            ParseManager.INSTANCE.fetchSwipes(new ParseCallback() {
                @Override
                public void onResult(List<ParseObject> results) {
                    // The swipe tag selects storeSwipes, which turns the changeable property list
                    // into three flags.
                    SharedPreferenceManager.INSTANCE.setOperationTime("ChooseSwipeFragment");
                    saveResults(results, "ChooseSwipeFragment");
                }

                @Override
                public void onError(ParseException e) {
                }
            });
        }
    }

    /**
     * Being asked while the data is already stored into database.
     * Here you could load data and refresh UI.
     */
    protected abstract void onDataReady();
}
