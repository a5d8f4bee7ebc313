/*
 * Shows two lists: downloaded languages, where a tap applies a language and a long press offers
 * deletion, and languages available to download or update. The listener classes in this package
 * call back into its package-visible fields and into onDownloading, onDownloadError and
 * onDownloadSuccess, so progress, errors and finished downloads all end up here. A finished
 * download is unzipped into the app files directory and moved from one list to the other. Applying
 * a language opens the layout switch screen with request 1001, and that screen's result leads
 * either to keyboard enabling or to the input test screen.
 */
package com.prilanor.fancykey.containing.language;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.containing.dialog.EnableKeyboardDialog;
import com.prilanor.fancykey.controller.LogEventManager;
import com.prilanor.fancykey.core.InputEngine;
import com.prilanor.fancykey.core.LanguageManager;
import com.prilanor.fancykey.event.AppWallEvent;
import com.prilanor.fancykey.event.DiamondsChangedEvent;
import com.prilanor.fancykey.event.PageVisibilityEvent;
import com.prilanor.fancykey.event.TitleChangeEvent;
import com.prilanor.fancykey.model.Language;
import com.prilanor.fancykey.util.DeviceInfo;
import com.prilanor.fancykey.util.ToastUtils;
import com.prilanor.fancykey.util.ZipUtils;
import com.prilanor.fancykey.view.AvailableListView;
import com.prilanor.fancykey.view.BaseFragment;
import com.prilanor.fancykey.view.CommonActivity;
import com.prilanor.fancykey.view.DownloadedListView;
import com.prilanor.fancykey.view.InputTestActivity;
import com.prilanor.fancykey.view.SwitchLayoutActivity;

import de.greenrobot.event.EventBus;

import it.neokree.materialtabs.MaterialTab;
import it.neokree.materialtabs.MaterialTabListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.HttpHandler;

/**
 * Description : display the language setting for each country.
 */

public class LanguageFragment extends BaseFragment implements MaterialTabListener {

    AvailableListView availableListView;
    DownloadedListView downloadedListView;
    DownloadedLanguageAdapter downloadedAdapter;
    LanguageAdapter availableAdapter;
    /**
     * Path of the app files directory. Zips are downloaded to, and unzipped from, filesDir + "/" +
     * zip name.
     */
    String filesDir;
    LanguageDownloadListener downloadListener;
    /**
     * Set from the SHOW_POSSIBLE_LANGUAGE_KEY argument. When true, the available list is first
     * filled with languages matching the device locale.
     */
    boolean showPossibleLanguage;
    /**
     * The locale's language and its related languages. The first of them to finish downloading is
     * applied, and this field is then set to null.
     */
    List<Language> pendingLanguages;
    /**
     * One single-entry map per started download, from item to task, searched by onCancel.
     */
    List<Map<LanguageItem, HttpHandler>> downloadTasks;
    /**
     * True while the layout switch screen started with request 1001 has not returned, so repeated
     * taps open it only once.
     */
    private boolean switchLayoutPending;
    /**
     * Downloaded languages with a newer server version, listed for update at setup. A toast is
     * shown as each one finishes downloading, and it is then dropped from this list.
     */
    private List<Language> updatingLanguages;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.containing_fragment_language, container, false);
        EventBus.getDefault().post(new TitleChangeEvent(getString(R.string.language_setting)));
        EventBus.getDefault().post(new DiamondsChangedEvent(false));
        // The listener is created before setupAvailableList because that method hands it to the
        // available adapter.
        downloadListener = new LanguageDownloadListener(this);
        filesDir = getActivity().getFilesDir().getPath();
        showPossibleLanguage =  getArguments() != null && getArguments().getBoolean("SHOW_POSSIBLE_LANGUAGE_KEY", false);
        downloadTasks = new ArrayList<>();
        setupDownloadedList(view);
        setupAvailableList(view);
        return view;
    }

    private void setupAvailableList(View view) {
        availableListView = (AvailableListView) view.findViewById(R.id.available_language);
        availableAdapter = new LanguageAdapter(getActivity(), this);
        availableListView.setAdapter(availableAdapter);
        availableAdapter.setListener(downloadListener);
        // lang is the bare language code of the device locale, such as "ko".
        String lang = getActivity().getResources().getConfiguration().locale.getLanguage();
        // give the languages matching the UI language the leading sort key "0"
        List<Language> languages = LanguageManager.getInstance().searchLanguages(lang);
        // Only the first character is replaced: sort "3b" becomes "0b", and a null or empty sort
        // becomes "0".
        for(Language language:languages){
        	if(language!=null){
        		if(language.getSort()!=null){
        			language.setSort("0"+language.getSort().substring(1));
        		}else{
        			language.setSort("0");
        		}
        	}
        }
        if (showPossibleLanguage) {
            List<Language> possibleLanguages = new ArrayList<>();
            // The found language is added even when null. The null check only guards reading its
            // related directories, and the sort loop below skips null entries.
            Language language = LanguageManager.getInstance().findLanguage(lang);
            possibleLanguages.add(language);
            if(language!=null && language.getRelationDirs()!=null && !language.getRelationDirs().isEmpty()){
            	for(String str:language.getRelationDirs()){
            		possibleLanguages.add(LanguageManager.getInstance().getLanguageByDirName(str));
            	}
            }
            for(Language l:possibleLanguages){
            	if(l!=null){
            		if(l.getSort()!=null){
            			l.setSort("0"+l.getSort().substring(1));
            		}else{
            			l.setSort("0");
            		}
            	}
            }
            availableAdapter.setLanguages(possibleLanguages);
            // pendingLanguages is the same list object that was handed to the adapter, not a copy.
            pendingLanguages = possibleLanguages;
        }
        // The available list holds what getAvailableLanguages (updates) and
        // getNotDownloadedLanguages report. The first list is kept so finished updates can be
        // announced.
        updatingLanguages =  LanguageManager.getInstance().getAvailableLanguages();
        if (updatingLanguages != null && !updatingLanguages.isEmpty()) {
            for (Language language : updatingLanguages) {
                availableAdapter.insertSortedItem(LanguageItem.fromLanguage(language));
            }
        }
        
        // Languages not yet downloaded are inserted after the update entries, each placed by the
        // adapter's sorted insert.
        List<Language> notDownloadeds = LanguageManager.getInstance().getNotDownloadedLanguages();
        if(notDownloadeds!=null && notDownloadeds.size()>0){
        	for(Language language:notDownloadeds){
        		availableAdapter.insertSortedItem(LanguageItem.fromLanguage(language));
        	}
        }
        availableAdapter.notifyDataSetChanged();
    }

    private void setupDownloadedList(View view) {
        downloadedListView = (DownloadedListView) view.findViewById(R.id.downloaded_language);
        downloadedAdapter = new DownloadedLanguageAdapter(getActivity());
        downloadedListView.setAdapter(downloadedAdapter);
        downloadedListView.setOnItemLongClickListener(new DownloadedLongClickListener(this));
        downloadedListView.setOnItemClickListener(new DownloadedClickListener(this));
        List<Language> downloadedLanguages = LanguageManager.getInstance().getDownloadedLanguages();
        if (downloadedLanguages != null && downloadedLanguages.size() > 0) {
            for (Language language : downloadedLanguages) {
                downloadedAdapter.insertSortedLanguage(language);
            }
        }
        downloadedAdapter.notifyDataSetChanged();
    }

    /**
     * Sets the engine language by directory name and redraws the downloaded list, then opens the
     * layout switch screen.
     */
    void applyLanguage(Language language) {
        InputEngine.getInstance(getActivity()).setLanguage(language.getDirName());
        downloadedAdapter.notifyDataSetChanged();
        openSwitchLayout();
    }

    private void openSwitchLayout() {
        // The pending flag is set only after the activity is started, so a detached fragment
        // leaves it false.
        if (switchLayoutPending) {
            return;
        }
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), SwitchLayoutActivity.class);
            startActivityForResult(intent, 1001);
            switchLayoutPending = true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1001:
                // The flag is cleared for any result code, so a cancelled switch screen can be
                // opened again.
                switchLayoutPending = false;
                if (resultCode == Activity.RESULT_OK) {
                    // After a confirmed layout choice, a keyboard that is not the default input
                    // method leads to the enable-keyboard dialog and a select-keyboard broadcast.
                    // Otherwise the input test screen opens.
                    if (getActivity() != null && !DeviceInfo.isDefaultInputMethodSelected(getActivity())) {
                        if(getActivity() instanceof CommonActivity){
                            ((CommonActivity) getActivity()).showDialog();
                        }
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent(EnableKeyboardDialog.SELECT_KEYBOARD_ACTION));
                    } else {
                        startActivity(new Intent(getActivity(), InputTestActivity.class));
                    }
                }
                break;
        }
    }

    @Override
    public void onTabSelected(MaterialTab materialTab) {

    }

    @Override
    public void onTabReselected(MaterialTab materialTab) {

    }

    @Override
    public void onTabUnselected(MaterialTab materialTab) {

    }

    /**
     * Progress is a percent from 0 to 100. The value -1 marks an item whose download was cancelled
     * or failed.
     */
    final void onDownloading(LanguageItem languageItem, int progress) {
        FkLog.debug("onDownloading name:"+languageItem.getDirName()+" progress:"+progress);
        languageItem.setProgress(progress);
        availableAdapter.notifyDataSetChanged();
    }

    final void onDownloadError(LanguageItem languageItem, int errorCode) {
        FkLog.debug("onDownloadError name:"+languageItem.getDirName()+" errorCode:"+errorCode);
        if (getActivity() != null && languageItem.getProgress() != -1) {//when the language is cancelled, error maybe occur
            ToastUtils.showToastRes(getActivity(), R.string.toast_download_error);
        }
        languageItem.setProgress(-1);
        availableAdapter.notifyDataSetChanged();
    }

    void onDownloadSuccess(LanguageItem languageItem) {
        FkLog.debug("onDownloadSuccess name:"+languageItem.getDirName());
        Language language = LanguageManager.getInstance().getLanguageByDirName(languageItem.getDirName());
        // Unzipping and the status refresh run before the attachment check, so the files are in
        // place even when the fragment is no longer shown.
        ZipUtils.unzipZipFile(filesDir + "/" + language.getZipName());
        LanguageManager.getInstance().refreshDownloadStatus();
        if(getActivity()==null || !isAdded()){
        	return;
        }
        // Finishing an update toasts the language label. Removing it from the list keeps a later
        // download of the same language from toasting again.
        if (updatingLanguages != null && updatingLanguages.contains(language)) {
            updatingLanguages.remove(language);
            ToastUtils.showToast(getActivity(), getString(R.string.update_language_finished, language.getLabel()));
        }
        if (showPossibleLanguage && pendingLanguages != null &&
                !pendingLanguages.isEmpty() && pendingLanguages.contains(language)) {
            // Only the first pending language to finish is applied, because the list is dropped
            // right after.
            applyLanguage(language);
            pendingLanguages = null;
        }
        if (downloadedAdapter != null && availableAdapter != null && downloadedListView != null) {
        	// The contains check keeps a language already in the downloaded list from being added
        	// again.
        	if(downloadedAdapter.getItems()!=null && !downloadedAdapter.getItems().contains(language)){
        		downloadedAdapter.insertSortedLanguage(language);
        	}
            downloadedListView.setAdapter(downloadedAdapter);
            downloadedAdapter.notifyDataSetChanged();
            availableAdapter.removeItem(languageItem);
            availableAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        // Both onResume and onHiddenChanged log the page and reset the title. onResume also posts
        // PageVisibilityEvent(false, false), while onHiddenChanged posts
        // DiamondsChangedEvent(false) in its place.
        super.onResume();
        LogEventManager.INSTANCE.openFragment("Language");
        if (!isHidden()) {
            EventBus.getDefault().post(new TitleChangeEvent(getString(R.string.language_setting)));
            EventBus.getDefault().post(new PageVisibilityEvent(false, false));
            EventBus.getDefault().post(new AppWallEvent(false));
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogEventManager.INSTANCE.openFragment("Language");
        if (!hidden) {
            EventBus.getDefault().post(new TitleChangeEvent(getString(R.string.language_setting)));
            EventBus.getDefault().post(new DiamondsChangedEvent(false));
            EventBus.getDefault().post(new AppWallEvent(false));
        }
    }
}
