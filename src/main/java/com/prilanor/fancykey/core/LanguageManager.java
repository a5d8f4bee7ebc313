/*
 * Lazily created singleton that loads the language catalogue from bundled JSON at construction and
 * indexes it by directory name. Download state comes from files under the app's files dir, except
 * Korean, which comes from a preference. The current language is kept in preferences as a
 * directory name and resolved through the map. Downloaded and not-downloaded lists are built from
 * the map, sorted by sort key, and the default directory always counts as downloaded. The
 * available list is supplied from outside through setAvailableLanguages.
 */
package com.prilanor.fancykey.core;

import android.content.Context;
import android.text.TextUtils;

import com.fancykey.emoji.keyboard.korean.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.prilanor.fancykey.FancyApplication;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.controller.SharedPreferenceManager;
import com.prilanor.fancykey.model.Language;
import com.prilanor.fancykey.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * LanguageManager is a singleton, getInstance() init Language manager.
 * 1.check dictionary installation.
 * 2.store available Dictionary.
 */
public class LanguageManager {

    private List<Language> languages;
    private List<Language> availableLanguages;
    /**
     * volatile makes a fully constructed instance visible to other threads under the
     * double-checked locking below.
     */
    private static volatile LanguageManager instance = null;
    private Context context;

    /**
     * Keyed by getDirName() and filled by refreshDownloadStatus. Its values are the same objects
     * as in languages, so flag changes show in both.
     */
    private Map<String, Language> languageMap;

    /**
     * get LanguageManager singleton.
     */
    public static LanguageManager getInstance() {
        // The first check skips locking once created. The second, inside the lock, stops two
        // threads that both saw null from each constructing a manager.
        if (instance == null) {
            synchronized (LanguageManager.class) {
                if (instance == null) {
                    instance = new LanguageManager();
                }
            }
        }
        return instance;
    }

    private LanguageManager() {
        // FancyApplication.appContext must be set before the first getInstance call, since loading
        // runs here.
        context = FancyApplication.appContext;
        languageMap = new HashMap<>();
        loadLanguageList();
    }

    /**
     * Copies the bundled language.json over the copy in the files dir on every construction, then
     * parses that copy, its download host read from the host_dictionary_cdn setting. On an IO or
     * JSON error, languages stays null and languageMap stays empty, so every lookup returns null.
     */
    private void loadLanguageList() {
        File localFile = new File(context.getFilesDir() + "/language.json");
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open("language.json");
            FileUtils.copyStreamToFile(inputStream, localFile);
            String json = FileUtils.readFileToString(localFile, "UTF-8")
                    .replace("http://files.fancykey.example/", context.getString(R.string.host_dictionary_cdn));
            Gson gson = new Gson();
            // A TypeToken subclass keeps the List<Language> element type that Gson needs at
            // runtime.
            Type type = new LanguageListTypeToken().getType();
            languages = gson.fromJson(json, type);
            refreshDownloadStatus();
        } catch (IOException e) {
            FkLog.error("FancyLanguage read file error!");
        } catch (JsonSyntaxException e) {
            FkLog.error("FancyLanguage read file error!");
        } finally {
            FileUtils.closeQuietly(inputStream);
        }
    }

    public void refreshDownloadStatus() {
        if (languages != null && languages.size() > 0) {
            for (Language l : languages) {
                // Disk state is re-checked on each call and entries are put again. With duplicate
                // directory names, the later entry in the JSON wins the map slot.
                l.setDownloaded(isLanguageDownloaded(l));
                languageMap.put(l.getDirName(), l);
            }
        }
    }

    /**
     * Only the in-memory flag is cleared; the files stay in place and unknown names are ignored.
     */
    public void markNotDownloaded(String dirName) {
        if (!TextUtils.isEmpty(dirName)) {
            Language language = languageMap.get(dirName);
            if (language != null) {
                language.setDownloaded(false);
                languageMap.put(dirName, language);
            }
        }
    }

    /**
     * Checks whether the language's directory and its .dat dictionary file exist on the device.
     * Korean availability is read from the preferences instead.
     */
    public boolean isLanguageDownloaded(Language language) {
        if (language != null) {
            // Korean has no directory check; its state comes only from the preference flag.
            if (TextUtils.equals(language.getDirName(),"Korean")) {
                return SharedPreferenceManager.INSTANCE.isKoreanLanguageAvailable();
            } else {
                File languageDir = new File(context.getFilesDir() + File.separator + language.getDirName());
                File mainDic = new File(
                        context.getFilesDir() + File.separator + language.getDirName() + File.separator + language.getDicName()
                                + ".dat");

                // Both the language directory and <dicName>.dat inside it must exist, for example
                // files/<dirName>/<dicName>.dat.
                if (languageDir.exists() && languageDir.isDirectory() && mainDic.exists()) {
                    return true;
                } else {
                    return false;
                }
            }
        } else {
            return false;
        }
    }

    public boolean isAvailable(Language language) {

        if (language == null || availableLanguages == null || availableLanguages.isEmpty()) {
            return false;
        }

        // Membership uses Language.equals; a null or empty available list means nothing is
        // available.
        return availableLanguages.contains(language);
    }

    /**
     * Set current enabled language.
     */
    public void setCurrentLanguage(String languageDirName) {
        if (!TextUtils.isEmpty(languageDirName)) {
            // Empty or unknown names leave the stored preference unchanged.
            Language language = languageMap.get(languageDirName);
            if (language == null) {
                return;
            }
            SharedPreferenceManager.INSTANCE.setLanguage(languageDirName);
        }
    }

    /**
     * Get current enabled Language.
     */
    public Language getCurrentLanguage() {
        // An empty preference gives a new blank Language that is not in the map. A stored name
        // missing from the map gives null.
        return "".equals(SharedPreferenceManager.INSTANCE.getLanguage()) ? new Language() : languageMap.get(SharedPreferenceManager.INSTANCE.getLanguage());
    }

    public Language getLanguageByDirName(String dirName) {
        return languageMap.get(dirName);
    }

    public boolean hasMultipleDownloadedLanguages() {
        List<Language> downloadedLangs = getDownloadedLanguages();
        return downloadedLangs != null && downloadedLangs.size() > 1;
    }

    public Language getNextLanguage() {
        Language ret;
        List<Language> downloadedLangs = getDownloadedLanguages();
        Language currentLang = getCurrentLanguage();
        // The next entry in sort order, wrapping around: with [A, B, C] and current C, index 2 is
        // not below 2, so A is returned. An unknown current language gives index -1, so index 0 is
        // returned. An empty list makes get(0) throw IndexOutOfBoundsException.
        int index = downloadedLangs.indexOf(currentLang);
        if (index < downloadedLangs.size() - 1) {
            ret = downloadedLangs.get(index + 1);
        } else {
            ret = downloadedLangs.get(0);
        }
        return ret;
    }

    /**
     * Get downloaded languages.
     * Includes default language
     */
    public List<Language> getDownloadedLanguages() {
        List<Language> downloadedLangs = new ArrayList<>();
        for (Language lang : languageMap.values()) {
            // The default directory is listed even when its flag is false. HashMap order is
            // arbitrary, so the sort fixes the order.
            if (lang.isDownloaded() || lang.getDirName().equals(context.getResources().getString(R.string.default_dir_name))) {
                downloadedLangs.add(lang);
            }
        }
        Collections.sort(downloadedLangs, new DownloadedLanguageComparator());
        return downloadedLangs;
    }

    /**
     * Get not downloaded languages.
     * Excludes default language
     */
    public List<Language> getNotDownloadedLanguages() {
        List<Language> notDownloadedLangs = new ArrayList<>();
        for (Language lang : languageMap.values()) {
            // The mirror of getDownloadedLanguages: the default directory is always excluded.
            if (!lang.isDownloaded() && !lang.getDirName().equals(context.getResources().getString(R.string.default_dir_name))) {
                notDownloadedLangs.add(lang);
            }
        }
        Collections.sort(notDownloadedLangs, new NotDownloadedLanguageComparator());
        return notDownloadedLangs;
    }

    /**
     * Delete downloaded language.
     */
    public void deleteLanguage(String languageDirName) {
        Language language = languageMap.get(languageDirName);
        // The flag is cleared first; then the whole language directory, including its .dat file,
        // is removed.
        markNotDownloaded(languageDirName);
        FileUtils.deleteFileOrDirectory(new File(context.getFilesDir() + "/" + language.getDirName()));
    }

    /**
     * An exact short-name match wins and stops the scan. With "en-GB" listed before "en",
     * searching "en" first adds "en-GB", then clears it on the exact "en". Searching "e" returns
     * both in list order. Entries without a short name are skipped.
     */
    public List<Language> searchLanguages(String searchStr) {
        List<Language> searchLanguages = new ArrayList<>(3);
        for (Language l : languages) {
            if (l.getShortName() == null) {
                continue;
            }
            if (l.getShortName().equals(searchStr)) {
                searchLanguages.clear();
                searchLanguages.add(l);
                break;
            } else if (l.getShortName().startsWith(searchStr)) {
                searchLanguages.add(l);
            }
        }
        return searchLanguages;
    }

    public Language findLanguage(String naturalLanguage) {
        List<Language> searchLanguages = searchLanguages(naturalLanguage);
        // Returns the exact match or the first prefix match, or null when nothing matches.
        return searchLanguages.size() > 0 ? searchLanguages.get(0) : null;
    }

    public List<Language> getAvailableLanguages() {
        return availableLanguages;
    }

    public void setAvailableLanguages(List<Language> availableLanguages) {
        if (!availableLanguages.isEmpty()) {

        }
        // The list is stored as given and read by isAvailable and getAvailableLanguages.
        this.availableLanguages = availableLanguages;
    }

}
