/*
 * Holds one process-wide list of official themes: the "bluenight" default plus ParseTheme rows
 * from the local database, with an optional network refresh through ParseManager.
 * getOfficialThemes(context) starts loadingData only when the list is empty and no load is
 * running. loadingData fills the list from the database and calls onFailure right away. If the
 * refresh period allows, it then replaces the database rows with the fetched ones and calls
 * onSuccess. updateThemes merges database rows into the list by name.
 */
package com.prilanor.fancykey.containing.official;

import android.content.Context;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.prilanor.fancykey.AppConstants;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.controller.DBManager;
import com.prilanor.fancykey.controller.ParseCallback;
import com.prilanor.fancykey.controller.ParseManager;
import com.prilanor.fancykey.controller.SharedPreferenceManager;
import com.prilanor.fancykey.controller.ThemeManager;
import com.prilanor.fancykey.controller.asset.AssetRepository;
import com.prilanor.fancykey.event.ThemesRefreshEvent;
import com.prilanor.fancykey.model.CommonTheme;
import com.prilanor.fancykey.model.ParseAsset;
import com.prilanor.fancykey.model.ParseTheme;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public enum OfficialThemesManager {
    INSTANCE;

    private static final String TAG = "OfficialThemesManager";
    /**
     * Callers get this list by reference: the fragment iterates it and changes lock flags on its
     * entries. New entries go in at index 0, so rows added later end up ahead of earlier ones.
     */
    private List<CommonTheme> officialThemes = new ArrayList<>();
    /**
     * Set at the start of loadingData and cleared when the fetch returns, fails or is skipped.
     * While it is true, getOfficialThemes does not start another load.
     */
    boolean isLoading = false;

    public synchronized void loadingData(final Context context, final LoadCallback callback) {
        this.isLoading = true;

        CommonTheme local = new CommonTheme("bluenight", "BlueNight");
        // The default is inserted only when the list does not already hold it, so repeated loads
        // keep a single copy.
        if (!officialThemes.contains(local))
            officialThemes.add(0, local);

        List<ParseAsset> assets = AssetRepository.loadAssets(context);
        List<ParseTheme> parseThemesInDb = DBManager.INSTANCE.findAll(ParseTheme.class);
        for (ParseTheme theme : parseThemesInDb) {
            boolean isLocked = AssetRepository.isThemeLocked(theme.getName(), assets);
            CommonTheme t = new CommonTheme(theme.getName(), theme.getDisplayName(), theme.getIconUrl(),
                    theme.getPreviewUrl(), theme.getPackageUrl(), theme.getExtraInfoObject(), theme.getDiamondPrice(), isLocked, theme.getPackageSize());
            // Rows that are unavailable and still locked are skipped. An unavailable theme that is
            // unlocked is still listed.
            if (!theme.isAvailable() && isLocked) {

            } else if (!officialThemes.contains(t))
                officialThemes.add(0, t);
        }
        // Called with null after the local step whether or not the fetch runs. getOfficialThemes
        // uses it to post a refresh with the cached list.
        callback.onFailure(null);

        //fetch from network
        if (SharedPreferenceManager.INSTANCE.checkParseRefreshPeriod(TAG)) {
            ParseManager.INSTANCE.fetchThemes(new ParseCallback() {
                @Override
                public void onResult(List<ParseObject> list) {
                    try {
                        List<ParseTheme> themes = new ArrayList<>();
                        for (ParseObject parseObject : list) {
                            ParseTheme theme = new ParseTheme();
                            theme.setObjectId(parseObject.getObjectId());
                            theme.setDeviceType(parseObject.getString("deviceType"));
                            theme.setName(parseObject.getString("themeName"));
                            theme.setPackageUrl(parseObject.getString("packageUrl"));
                            theme.setPreviewUrl(parseObject.getString("previewUrl"));
                            theme.setIconUrl(parseObject.getString("thumbnailPreviewUrl"));
                            theme.setDpi(AppConstants.DPI);
                            theme.setAvailableVersion(parseObject.getInt("availableVersion"));
                            theme.setDiamondPrice(parseObject.getInt("diamondPrice"));
                            theme.setDisplayName(parseObject.getString("displayName"));
                            theme.setAvailable(parseObject.getBoolean("available"));
                            theme.setExtraInfo(parseObject.getString("extraInfo"));
                            theme.setPackageSize(parseObject.getString("packageSize"));
                            themes.add(theme);
                        }
                        // The table is cleared only after every object has been converted, so an
                        // exception in the loop above leaves the old rows in place.
                        DBManager.INSTANCE.getDb().deleteAll(ParseTheme.class);
                        for (ParseTheme theme : themes) {
                            DBManager.INSTANCE.getDb().save(theme);
                        }
                        // The time is recorded only after every row is stored, so a failed fetch
                        // can be retried without waiting out the refresh period.
                        SharedPreferenceManager.INSTANCE.setOperationTime(TAG);
                        callback.onSuccess(null);
                    } catch (Exception e) {
                        // On an exception neither the refresh time nor onSuccess is reached, so
                        // listeners keep the cached list.
                        FkLog.log(e.getLocalizedMessage());
                    }
                    isLoading = false;
                }

                @Override
                public void onError(ParseException e) {
                    isLoading = false;
                }
            });
        } else
            isLoading = false;

    }

    public void loadOfficialThemes(Context context) {
        // Starts a load when needed; the returned list is discarded.
        getOfficialThemes(context);
    }

    public List<CommonTheme> getOfficialThemes(Context context) {
        // On the first call the list is empty, so loadingData runs and adds at least "bluenight".
        // After that the list is never empty, and later calls return it without loading.
        if (officialThemes.isEmpty() && !isLoading && context != null) {
            loadingData(context, new LoadCallback() {
                @Override
                public void onFailure(Error e) {
                    EventBus.getDefault().post(new ThemesRefreshEvent(false));
                }

                @Override
                public void onSuccess(Error e) {
                    // Merged here too: on the first run nothing else is subscribed yet.
                    updateThemes(context);
                    EventBus.getDefault().post(new ThemesRefreshEvent(true));
                }
            });
        }
        return officialThemes;
    }

    /**
     * Never starts a load, so the list may still be empty before the first
     * getOfficialThemes(context).
     */
    public List<CommonTheme> getOfficialThemes() {
        return officialThemes;
    }

    public void updateThemes(Context context) {
        List<ParseAsset> assets = AssetRepository.loadAssets(context);
        List<ParseTheme> parseThemesInDb = DBManager.INSTANCE.findAll(ParseTheme.class);
        for (ParseTheme theme : parseThemesInDb) {
            // Uses the same rule as loadingData: rows that are unavailable and still locked are
            // not merged.
            if (theme.isAvailable() || !AssetRepository.isThemeLocked(theme.getName(), assets)) {
                OfficialThemesManager.INSTANCE.refreshOfficialCardAdapter(context, theme, assets);
            }
        }
    }

    /**
     * The first entry with a matching name has its display fields updated in place and keeps its
     * lock flag. With no match, a new entry is inserted at the front, with its lock state taken
     * from the assets.
     */
    private void refreshOfficialCardAdapter(Context context, ParseTheme theme, List<ParseAsset> assets) {
        boolean exist = false;
        for (CommonTheme t : officialThemes) {
            if (t.getName().equals(theme.getName())) {
                t.setIconUrl(theme.getIconUrl());
                t.setPreviewUrl(theme.getPreviewUrl());
                t.setPackageUrl(theme.getPackageUrl());
                t.setDisplayName(theme.getDisplayName());
                t.setExtraInfo(theme.getExtraInfoObject());
                t.setDiamondPrice(theme.getDiamondPrice());
                t.setPackageSize(theme.getPackageSize());
                exist = true;
                break;
            }
        }
        if (!exist) {
            boolean isLocked = AssetRepository.isThemeLocked(theme.getName(), assets);
            CommonTheme t = new CommonTheme(theme.getName(), theme.getDisplayName(), theme.getIconUrl(),
                    theme.getPreviewUrl(), theme.getPackageUrl(), theme.getExtraInfoObject(), theme.getDiamondPrice(), isLocked);
            if (!officialThemes.contains(t) || ThemeManager.INSTANCE.isThemeCover(context, theme.getName())) {
                officialThemes.add(0, t);
            }
        }
    }


}
