/*
 * Handles the three actions on an available-language row for the fragment. onDownload resolves the
 * Language by directory name, marks the item at 0 percent, and starts a download of the item's URL
 * into the fragment's files directory under the language's zip name. It records the task so
 * onCancel can find it later; an empty URL reports error 65535 instead. onCancel stops and drops
 * the matching task. onSelect, when the language is already on disk, moves it from the available
 * list into the downloaded list.
 */
package com.prilanor.fancykey.containing.language;

import android.text.TextUtils;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.controller.DownloadManager;
import com.prilanor.fancykey.controller.LogEventManager;
import com.prilanor.fancykey.controller.SharedPreferenceManager;
import com.prilanor.fancykey.core.LanguageManager;
import com.prilanor.fancykey.model.Language;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.HttpHandler;

class LanguageDownloadListener implements LanguageListener {

    final LanguageFragment owner;

    LanguageDownloadListener(LanguageFragment languageFragment) {
        this.owner = languageFragment;
    }

    @Override
    public void onDownload(LanguageItem languageItem) {
        FkLog.debug("onRequestDownload:"+languageItem.getDirName());
        Language language = LanguageManager.getInstance().getLanguageByDirName(languageItem.getDirName());
        // When the fragment shows the possible languages and this one is among them, the adapter's
        // language list is set to null once a download of it starts.
        if (owner.showPossibleLanguage && owner.pendingLanguages != null
                && !owner.pendingLanguages.isEmpty() && owner.pendingLanguages.contains(language)) {
            owner.availableAdapter.setLanguages(null);
        }
        owner.onDownloading(languageItem, 0);
        String downloadUrl = languageItem.getDownloadUrl();
        FkLog.debug("fetch download url success name:"+languageItem.getDirName()+" url:"+downloadUrl +" dest:"+owner.filesDir + "/" + language.getZipName());
        if (!TextUtils.isEmpty(downloadUrl)) {
            HttpHandler<File> task = DownloadManager.INSTANCE.download(downloadUrl, owner.filesDir + "/" + language.getZipName(), true, new DownloadCallback(owner, languageItem));
            // Each task is stored in its own one-entry map keyed by the item, so onCancel finds
            // tasks by item equality.
            Map<LanguageItem, HttpHandler> map = new HashMap<>(1);
            map.put(languageItem, task);
            owner.downloadTasks.add(map);
        } else {
            owner.onDownloadError(languageItem, 65535);
        }
    }

    @Override
    public void onCancel(LanguageItem languageItem) {
        for (int i=0; i<owner.downloadTasks.size(); i++) {
            Map<LanguageItem, HttpHandler> map = owner.downloadTasks.get(i);
            if (map.keySet().contains(languageItem)) {
                HttpHandler<File> task = map.get(languageItem);
                if (task != null) {
                    // The item is set to -1 before the task is stopped. A failure callback raised
                    // by the cancel then meets the -1 check in onDownloadError and shows no error
                    // toast.
                    languageItem.setProgress(-1);
                }
                if (task != null) {
                    task.stop();
                    task.cancel(true);
                }
                owner.downloadTasks.remove(map);
                owner.availableAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onSelect(LanguageItem languageItem) {
        Language language = LanguageManager.getInstance().getLanguageByDirName(languageItem.getDirName());
        // Under any product type other than 5, selecting Korean sets the Korean-available flag and
        // logs a download event.
        if (owner.getResources().getInteger(R.integer.product_type) != 5 && "Korean".equals(languageItem.getDirName())) {
            SharedPreferenceManager.INSTANCE.setKoreanLanguageAvailable(true);
            LogEventManager.INSTANCE.downloadLanguage(languageItem.getLabel());
        }
        LanguageManager.getInstance().refreshDownloadStatus();
        if (owner.downloadedAdapter != null && owner.availableAdapter != null && LanguageManager.getInstance().isLanguageDownloaded(language)) {
        	// The contains check keeps the language from being inserted twice if the success path
        	// already added it.
        	if(owner.downloadedAdapter.getItems()!=null && !owner.downloadedAdapter.getItems().contains(language)){
        		owner.downloadedAdapter.insertSortedLanguage(language);
        	}
        	owner.downloadedListView.setAdapter(owner.downloadedAdapter);
            owner.downloadedAdapter.notifyDataSetChanged();
            owner.availableAdapter.removeItem(languageItem);
            owner.availableAdapter.notifyDataSetChanged();
        }
    }
}
