/*
 * Lets the user pick a keyboard background from a grid and applies it. Creating the view builds
 * the adapter and starts onDataReady, which loads the list off the UI thread through the callback,
 * finds the stored background, and then fills the adapter and selection on the UI thread. Taps in
 * the adapter set currentBackground and call refreshSelection and saveChosenBackground. These
 * either announce an available background over EventBus or download it first while updating the
 * tile's progress. The callback also handles unlocking, and it is refreshed when the fragment is
 * hidden or stopped.
 */
package com.prilanor.fancykey.containing.chooser;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.AppConstants;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.event.BarVisibilityEvent;
import com.prilanor.fancykey.event.ChooseBackgroundEvent;
import com.prilanor.fancykey.event.FontChangedEvent2;
import com.prilanor.fancykey.event.FontKeyEvent;
import com.prilanor.fancykey.event.TitleChangeEvent;
import com.prilanor.fancykey.controller.DownloadManager;
import com.prilanor.fancykey.controller.FancyThemeHelper;
import com.prilanor.fancykey.controller.LogEventManager;
import com.prilanor.fancykey.model.OfficialBackground;
import com.prilanor.fancykey.util.FileUtils;

import bolts.Continuation;
import bolts.Task;
import de.greenrobot.event.EventBus;
import net.tsz.afinal.http.AjaxCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class ChooseBackgroundFragment extends ParseChooserFragment {
    /**
     * syncAll replaces this list wholesale; onEvent unlocks against it, while applyBackground uses
     * the adapter's copy.
     */
    List<OfficialBackground> backgrounds = new ArrayList<>();
    /**
     * Entry being applied; applyBackground and saveChosenBackground do nothing while it is null.
     */
    OfficialBackground currentBackground;
    BackgroundAdapter adapter;
    /**
     * Presenter bound to this fragment, created together with it.
     */
    private BackgroundCallback callback = new BackgroundPresenter(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run before onDataReady, since the continuation writes into the adapter it
        // creates.
        View view = inflater.inflate(R.layout.customize_choose, container, false);
        EventBus.getDefault().post(new TitleChangeEvent(this.getString(R.string.choose_bg)));
        this.initViews(view);
        this.onDataReady();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible again reapplies with unlocking allowed and then saves; becoming hidden
        // refreshes the callback.
        if(!hidden) {
            EventBus.getDefault().post(new TitleChangeEvent(this.getString(R.string.choose_bg)));
            if(currentBackground != null) {
                this.applyBackground(true);
                this.saveChosenBackground();
                EventBus.getDefault().post(new BarVisibilityEvent(0));
            }
        } else {
            callback.refresh();
        }
    }

    private RecyclerView recyclerView;

    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.choose_recycler_view);
        adapter = new BackgroundAdapter(this, getActivity());
        setupRecyclerView();
    }

    /**
     * Replaces the list with what the callback loads and returns the index of the stored
     * background, or 0. The loaded list must not be empty, because get(0) runs first. An entry
     * whose name equals the stored name wins. Otherwise the first entry whose name occurs inside
     * the stored name wins. For example, a stored "wood2" selects "wood2" even after an entry "wood".
     */
    synchronized final int syncAll() {
        // A new list replaces the old one, which is left as it is for the UI still reading it. The
        // adapter holds its own copy, filled by setItems through addAll.
        backgrounds = callback.loadBackgrounds(getActivity());
        // Defaults to the first entry, which is also the result when no name matches.
        currentBackground = backgrounds.get(0);
        String currentName = FancyThemeHelper.INSTANCE.getBackgroundName();
        // An empty stored name skips both searches.
        if (!TextUtils.isEmpty(currentName)) {
            for (int i = 0; i < backgrounds.size(); i++) {
                if (currentName.equals(backgrounds.get(i).getName())) {
                    currentBackground = backgrounds.get(i);
                    return i;
                }
            }
            for (int i = 0; i < backgrounds.size(); i++) {
                if (currentName.contains(backgrounds.get(i).getName())) {
                    currentBackground = backgrounds.get(i);
                    return i;
                }
            }
        }
        return 0;
    }

    @Override
    protected void onDataReady() {
        // syncAll runs on a background thread; the continuation runs on the UI thread, where the
        // adapter is touched.
        Task.callInBackground((new Callable<Integer>() {
            @Override
            public Integer call() {
                return syncAll();
            }
        })).continueWith((new Continuation<Integer, Void>() {
            @Override
            public Void then(Task<Integer> idx) {
                // If the fragment has detached meanwhile, the adapter is left alone, but the
                // save-and-apply step is still handed to runOnce.
                if (isAdded()) {
                    adapter.setItems(backgrounds);
                    // The result is the index syncAll returned.
                    adapter.setSelectedPosition(idx.getResult().intValue());
                }
                runOnce(new Runnable() {
                    @Override
                    public void run() {
                        saveChosenBackground();
                        refreshSelection();
                    }
                });
                return null;
            }
        }), Task.UI_THREAD_EXECUTOR);
    }

    private void setupRecyclerView() {
        // Six columns, with orientation 1 being vertical; fixed size tells RecyclerView that item
        // changes do not alter its own size.
        GridLayoutManager layoutManager = new GridLayoutManager(this.getActivity(), 6);
        layoutManager.setOrientation(1);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.isVisible()) {
            EventBus.getDefault().post(new TitleChangeEvent(this.getString(R.string.choose_bg)));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping refreshes the callback, as hiding does.
        callback.refresh();
    }

    /**
     * All three post the same ChooseBackgroundEvent carrying the name; they differ only in which
     * code calls them.
     */
    private void postBackgroundSelected(String backgroundName) {
        EventBus.getDefault().post(new ChooseBackgroundEvent(backgroundName));
    }

    private void postBackgroundReady(String backgroundName) {
        EventBus.getDefault().post(new ChooseBackgroundEvent(backgroundName));
    }

    private void postBackgroundApplied(String backgroundName) {
        EventBus.getDefault().post(new ChooseBackgroundEvent(backgroundName));
    }

    /**
     * Applies without unlocking; it runs after taps and after the first load.
     */
    final void refreshSelection() {
        this.applyBackground(false);
    }

    /**
     * Three cases. Type 0 is announced at once. A non-built-in whose file exists under
     * backgroundDir, or already cut into files/background (where the raw file is deleted), is
     * announced and may be unlocked. Any other one is downloaded to backgroundDir plus its name.
     */
    private void applyBackground(boolean unlock) {
        if(currentBackground != null) {
            if(currentBackground.getType() == 0) {
                this.postBackgroundSelected(this.currentBackground.getName());
                FontChangedEvent2 evt = new FontChangedEvent2();
                EventBus.getDefault().post(evt);
            } else if(FileUtils.fileExists(AppConstants.backgroundDir + currentBackground.getName())
                    || FileUtils.hasBackgroundFile(getActivity(), currentBackground.getName())) {
                postBackgroundReady(currentBackground.getName());
                // Unlocks only when asked, as onHiddenChanged does, and only for a locked entry
                // with a positive price; otherwise FontChangedEvent2 is posted instead.
                if(unlock && currentBackground.isLocked() && currentBackground.getDiamondPrice() > 0) {
                    callback.unlockBackground(currentBackground, adapter.getItems());
                } else {
                    FontChangedEvent2 evt = new FontChangedEvent2();
                    EventBus.getDefault().post(evt);
                }
            } else {
                // The file lands at backgroundDir plus the name, the same path checked above and
                // by the adapter's tap handler.
                DownloadManager.INSTANCE.download(currentBackground.getDownloadUrl(), AppConstants.backgroundDir + currentBackground.getName(), new AjaxCallBack<File>() {
                    // Captured at start, so each callback updates the entry and row that began the
                    // download even if the selection moves later.
                    final OfficialBackground background = currentBackground;
                    final int position = adapter.getSelectedPosition();

                    @Override
                    public void onStart() {
                        super.onStart();
                        if(isVisible()) {
                            // A small non-zero value marks the start; the adapter still shows its
                            // overlay because it is below 1.
                            this.background.setDownloadProgress(0.01F);
                            if(isLowDevice) {
                                adapter.notifyItemChanged(position);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onLoading(long total, long current) {
                        super.onLoading(total, current);
                        if(isVisible()) {
                            // download progress is kept in degrees, 360 meaning complete
                            float angle = (float)current * 360.0F / (float)total;
                            // For example, 512 of 1024 bytes gives 180. The division is in float,
                            // so a total of 0 gives infinity or NaN instead of throwing.
                            this.background.setDownloadProgress(angle);
                            if(isLowDevice) {
                                adapter.notifyItemChanged(position);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onSuccess(File file) {
                        super.onSuccess(file);
                        // The result is applied only while the entry is still the one selected;
                        // otherwise nothing is updated here.
                        if(isVisible() && currentBackground == this.background) {
                            this.background.setDownloadProgress(360.0F);
                            adapter.notifyDataSetChanged();

                            try {
                                postBackgroundApplied(this.background.getName());
                                FontChangedEvent2 evt = new FontChangedEvent2();
                                EventBus.getDefault().post(evt);
                            } catch (Exception e) {
                                FkLog.error(e.getLocalizedMessage());
                            }

                            // The download is logged under the display name, not the file name.
                            LogEventManager.INSTANCE.downloadBackground(this.background.getDisplayName());
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        if(isVisible()) {
                            // Resetting to 0 makes the adapter show the overlay again on the next
                            // bind.
                            this.background.setDownloadProgress(0.0F);
                            if(isLowDevice) {
                                adapter.notifyItemChanged(position);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
            }

        }
    }

    /**
     * The source is "official_background/<name>" for type 0 and backgroundDir plus the name
     * otherwise. The target is always <filesDir>/background/<name>, for example
     * <filesDir>/background/a.jpg for "a.jpg". The activity must be attached.
     */
    final void saveChosenBackground() {
        if(this.currentBackground != null) {
            String sourcePath;
            if(this.currentBackground.getType() == 0) {
                sourcePath = "official_background" + File.separator + this.currentBackground.getName();
            } else {
                sourcePath = AppConstants.backgroundDir + this.currentBackground.getName();
            }

            FancyThemeHelper.INSTANCE.chooseBackground(this.currentBackground.getName(), this.getActivity().getFilesDir() + File.separator + "background" + File.separator + this.currentBackground.getName(), sourcePath);
        }

    }

    public void onEvent(FontKeyEvent evt) {
        // The tag matches when it is any part of "ChooseBackgroundFragment", such as "Background";
        // currentBackground is read without a null check, and the unlock uses this fragment's list
        // rather than the adapter's copy.
        if("ChooseBackgroundFragment".contains(evt.getFragmentTag()) && this.isAdded() && this.currentBackground.isLocked() && this.currentBackground.getDiamondPrice() > 0) {
            callback.unlockBackground(this.currentBackground, this.backgrounds);
        }

    }
}
