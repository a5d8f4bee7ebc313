/*
 * Runs the tap-effect chooser screen: it builds the list of effects off the UI thread, hands it to
 * TapFxAdapter, and reacts to a selection by posting effect events, downloading missing effect
 * packages and asking TapFxUnlocker to unlock paid effects. selectedFx is the shared state.
 * syncAll sets it from the saved preference, the adapter's click handler replaces it, and
 * handleSelection and saveSelectedEffect read it, so it must be set before either of those runs. A
 * selected effect that is not type 0 needs its unpacked package at tapFxDir plus its name plus .p.
 * Without that package, the user is asked to confirm a zip download, and its progress is drawn on
 * the row.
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
import com.prilanor.fancykey.event.BackgroundChangedEvent;
import com.prilanor.fancykey.event.CustomizeEffectEvent;
import com.prilanor.fancykey.event.FontChangedEvent2;
import com.prilanor.fancykey.event.FontKeyEvent;
import com.prilanor.fancykey.event.TitleChangeEvent;
import com.prilanor.fancykey.controller.DBManager;
import com.prilanor.fancykey.controller.DownloadManager;
import com.prilanor.fancykey.controller.LogEventManager;
import com.prilanor.fancykey.controller.SharedPreferenceManager;
import com.prilanor.fancykey.controller.asset.AssetRepository;
import com.prilanor.fancykey.model.OfficialTapFx;
import com.prilanor.fancykey.model.ParseAsset;
import com.prilanor.fancykey.model.ParseExtraInfo;
import com.prilanor.fancykey.model.ParseTapFx;
import com.prilanor.fancykey.util.FileUtils;
import com.prilanor.fancykey.util.ZipUtils;
import com.prilanor.fancykey.view.DialogCallback;

import bolts.Continuation;
import bolts.Task;
import de.greenrobot.event.EventBus;
import net.tsz.afinal.http.AjaxCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class TapFxChooseFragment extends ParseChooserFragment {
    /**
     * Package-visible so that the adapter's animation callback can refresh rows.
     */
    TapFxAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Replaced by syncAll on a background thread; the adapter holds its own copy with the same
     * effect objects.
     */
    List<OfficialTapFx> fxList = new ArrayList<>();
    /**
     * The currently chosen effect; it is null until syncAll has run, which is why onHiddenChanged
     * checks it.
     */
    OfficialTapFx selectedFx;
    /**
     * Created in onCreate and cancelled whenever the screen is hidden or stopped.
     */
    private TapFxUnlocker unlockHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        unlockHelper = new TapFxUnlocker(this);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.customize_choose, container, false);
        // Posts the screen title on creation; onResume and onHiddenChanged post it again when the
        // screen becomes visible.
        EventBus.getDefault().post(new TitleChangeEvent(getString(R.string.choose_tap_fx)));
        initViews(v);
        // Loading starts only after initViews has created the adapter, because the load callback
        // fills it.
        onDataReady();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isVisible()) {
            EventBus.getDefault().post(new TitleChangeEvent(getString(R.string.choose_tap_fx)));

        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            EventBus.getDefault().post(new TitleChangeEvent(getString(R.string.choose_tap_fx)));
            if (selectedFx != null) {
                // When the screen comes back into view, the current choice is applied again with
                // the unlock prompt enabled, then saved, and the background event is posted again.
                handleSelection(false, true);
                saveSelectedEffect();
                EventBus.getDefault().post(new BackgroundChangedEvent(selectedFx.getName()));
            }

        } else {
            // Hiding the screen cancels any pending unlock request.
            unlockHelper.cancel();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        unlockHelper.cancel();
    }

    private void initViews(View v) {
        recyclerView = (RecyclerView) v.findViewById(R.id.choose_recycler_view);
        adapter = new TapFxAdapter(this, getActivity());
        setupRecyclerView();
    }

    /**
     * Builds the full list and returns the index of the saved effect; row 0 is always the none
     * entry. Effects that are free, or not locked on both the tap-effect and theme assets, are
     * inserted at index 1, so later ones land ahead of earlier ones. Locked paid effects are
     * appended, and only if their package is on disk or marked available. Example: database order
     * A (unlocked), B (locked, paid, available), C (free) gives [none, C, A, B].
     */
    final int syncAll() {
        List<OfficialTapFx> fxList = new ArrayList<>();
        int selectedIndex = 0;
        // add a none effect
        fxList.add(new OfficialTapFx(R.drawable.ca_customize_sfxthumb_none, ""));

        // Loaded once and passed to each lock check so the assets are not reloaded for every
        // effect.
        List<ParseAsset> lockedAssets = AssetRepository.loadAssets(getActivity());
        // get from local
        List<ParseTapFx> parseTapFxList = DBManager.INSTANCE.findAll(ParseTapFx.class);
        for (ParseTapFx i : parseTapFxList) {
            OfficialTapFx fx = new OfficialTapFx(i.getPreviewUrl(), i.getPackageUrl(), i.getName(), i.getDisplayName(), i.getDiamondPrice(), i.getExtraInfoObject());
            // An effect counts as locked only when both its tap-effect asset and its theme asset
            // are locked.
            if (AssetRepository.isTapFxLocked(i.getName(), lockedAssets) && AssetRepository.isThemeLocked(i.getExtraInfoObject().getThemeName(), lockedAssets)) {
                if (i.getDiamondPrice() > 0) {
                    File localEffect = new File(AppConstants.tapFxDir + i.getName() + ".p");
                    if (localEffect.exists() || i.isAvailable()) {
                        fxList.add(fx);
                    }
                } else {
                    fx.setLocked(false);
                    fxList.add(1, fx);
                }
            } else {
                fx.setLocked(false);
                fxList.add(1, fx);
            }


        }
        // default
        if (fxList.size() == 1) {
            // Reached only when the database supplied no effects and the list holds just the none
            // entry; four built-in entries are added, priced 0, 30, 50 and 50 diamonds, each with
            // a per-DPI zip on the CDN host.
            String cdn = getString(R.string.host_tap_fx_cdn);
            fxList.add(new OfficialTapFx(cdn + "tap/preview/ca_customize_sfxthumb_" + "flare.png", cdn + "tap/" + AppConstants.DPI + "/flare_1.zip", "flare", "Flare", 0, new ParseExtraInfo()));
            fxList.add(new OfficialTapFx(cdn + "tap/preview/ca_customize_sfxthumb_" + "circle.png", cdn + "tap/" + AppConstants.DPI + "/circle.zip", "circle", "Circle", 30, new ParseExtraInfo()));
            fxList.add(new OfficialTapFx(cdn + "tap/preview/ca_customize_sfxthumb_" + "fallingstar.png", cdn + "tap/" + AppConstants.DPI + "/fallingstar.zip", "fallingstar", "Falling Star", 50, new ParseExtraInfo()));
            fxList.add(new OfficialTapFx(cdn + "tap/preview/ca_customize_sfxthumb_" + "icefire.png", cdn + "tap/" + AppConstants.DPI + "/icefire.zip", "icefire", "Ice and Fire", 50, new ParseExtraInfo()));
        }

        // find current selected
        String currentSelected = SharedPreferenceManager.INSTANCE.getCustomizeEffect();
        // An empty preference leaves index 0; if names repeat, the first match wins.
        if (!TextUtils.isEmpty(currentSelected)) {
            for (int i = 0; i < fxList.size(); i++) {
                OfficialTapFx e = fxList.get(i);
                if (currentSelected.equals(e.getName())) {
                    selectedIndex = i;
                    break;
                }
            }
        }
        // if can not found ,going to rollback to none
        this.fxList = fxList;
        selectedFx = fxList.get(selectedIndex);
        return selectedIndex;
    }

    @Override
    protected void onDataReady() {
        // syncAll does database and file work on a background thread; the continuation runs on the
        // UI thread because it touches the adapter.
        Task.callInBackground(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return syncAll();
            }
        }).continueWith(new Continuation<Integer, Void>() {
            @Override
            public Void then(Task<Integer> task) throws Exception {
                // A failed load leaves the grid and the selection as they were.
                if (task.isFaulted() || task.getResult() == null) {
                    return null;
                }
                // The adapter is filled only while the fragment is attached, but the runnable
                // below is handed to runOnce either way.
                if (isAdded()) {
                    adapter.setFxList(fxList);
                    adapter.setSelectedPosition(task.getResult().intValue());
                }
                // The runnable applies and saves the loaded selection without a tap, passing false
                // so the effect events are posted.
                runOnce(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new BackgroundChangedEvent(selectedFx.getName()));
                        selectFx(false);
                        saveSelectedEffect();
                    }
                });

                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);

    }


    private void setupRecyclerView() {
        // Six columns, scrolling vertically.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 6);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Called by the adapter's click handler; a tap never opens the unlock prompt through this
     * path.
     */
    void selectFx(boolean skipNotification) {
        handleSelection(skipNotification, false);
    }

    /**
     * skipNotification suppresses the CustomizeEffectEvent and FontChangedEvent2 pair.
     * triggerUnlockAbility lets a locked paid effect whose package is present open an unlock
     * request. Type 0 entries need no package and go straight to the notification step.
     */
    private void handleSelection(final boolean skipNotification, final boolean triggerUnlockAbility) {
        if (selectedFx.getType() == 0) {
            if (!skipNotification) {
                EventBus.getDefault().post(new CustomizeEffectEvent(selectedFx.getName()));
                EventBus.getDefault().post(new FontChangedEvent2());
            }
        } else {
            // Whether the unpacked package exists at tapFxDir plus the name plus .p decides
            // between applying the effect now and downloading it.
            if (FileUtils.fileExists(AppConstants.tapFxDir + selectedFx.getName() + ".p")) {
                if (!skipNotification) {
                    EventBus.getDefault().post(new CustomizeEffectEvent(selectedFx.getName()));
                    EventBus.getDefault().post(new FontChangedEvent2());
                }
                if (triggerUnlockAbility && selectedFx.isLocked() && selectedFx.getDiamondPrice() > 0) {
                    unlockHelper.requestUnlock(selectedFx, adapter.getFxList());
                }
            } else {
                // Nothing is downloaded unless the user confirms; on cancel nothing happens, and
                // the effect stays selected without its package.
                showSaveNetWorkTrafficDialog(new DialogCallback() {
                    @Override
                    public void onConfirm() {
                        File cacheDir = getActivity().getCacheDir();
                        // The zip goes into the app cache and is deleted after it is unpacked.
                        final String zipPath = cacheDir + File.separator + selectedFx.getName() + ".zip";
                        // The overlay image is fetched only when it is not already on disk and the
                        // effect names an overlay URL; its callback ignores the result.
                        if (!FileUtils.fileExists(AppConstants.tapFxOverlayDir + selectedFx.getName() + ".png") && !TextUtils.isEmpty(selectedFx.getExtraInfo().getOverlayImageUrl())) {
                            DownloadManager.INSTANCE.download(selectedFx.getExtraInfo().getOverlayImageUrl(), AppConstants.tapFxOverlayDir + selectedFx.getName() + ".png", new AjaxCallBack<File>() {

                            });
                        }
                        DownloadManager.INSTANCE.download(selectedFx.getDownloadUrl(), zipPath, new AjaxCallBack<File>() {
                            // The row and the effect are captured when the download starts, so
                            // progress keeps going to this effect's row even if the user picks
                            // another one.
                            int position = adapter.getSelectedPosition();
                            OfficialTapFx fx = selectedFx;

                            @Override
                            public void onStart() {
                                super.onStart();
                                if (!isVisible()) return;
                                // A small non-zero value marks the download as started before any
                                // bytes arrive.
                                fx.setDownloadProgress(0.01f);
                                if (isLowDevice) {
                                    adapter.notifyItemChanged(position);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onLoading(long totalSize, long loadedSize) {
                                super.onLoading(totalSize, loadedSize);
                                if (!isVisible()) return;
                                // Progress runs from 0 to 360; for example, 512 of 1024 bytes
                                // gives 180.
                                fx.setDownloadProgress(loadedSize * 360.0f / totalSize);
                                if (isLowDevice) {
                                    adapter.notifyItemChanged(position);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onSuccess(File t) {
                                super.onSuccess(t);
                                // Unpacking and deleting the zip run off the UI thread, and they
                                // happen even if the screen has been left.
                                Task.callInBackground(new Callable() {
                                    @Override
                                    public Object call() throws Exception {
                                        // File.mkdir creates only the last directory level, so the
                                        // parent of tapFxDir must already exist.
                                        File target = new File(AppConstants.tapFxDir);
                                        if (!target.exists()) {
                                            target.mkdir();
                                        }
                                        ZipUtils.unzipStream(zipPath, target.getPath());
                                        ZipUtils.deleteFile(zipPath);
                                        return null;
                                    }
                                }).onSuccess(new Continuation() {
                                    @Override
                                    public Object then(Task task) throws Exception {
                                        // The finished effect is applied only if the screen is
                                        // visible and selectedFx is still this same object, not
                                        // just an effect with the same name.
                                        if (isVisible() && selectedFx == fx) {
                                            fx.setDownloadProgress(360);
                                            if (!skipNotification) {
                                                EventBus.getDefault().post(new CustomizeEffectEvent(fx.getName()));
                                                EventBus.getDefault().post(new FontChangedEvent2());
                                            }
                                            LogEventManager.INSTANCE.downloadTapping(fx.getDisplayName());
                                        }
                                        return null;
                                    }
                                }, Task.UI_THREAD_EXECUTOR);
                            }

                            @Override
                            public void onFailure(Throwable t, int errorNo, String strMsg) {
                                super.onFailure(t, errorNo, strMsg);
                                if (!isVisible()) return;
                                // Resetting the progress to 0 makes the row look as it did before
                                // the download.
                                fx.setDownloadProgress(0);
                                if (isLowDevice) {
                                    adapter.notifyItemChanged(position);
                                } else {
                                    adapter.notifyDataSetChanged();
                                }

                            }
                        });
                        if (!FileUtils.fileExists(AppConstants.tapFxOverlayDir + selectedFx.getName() + ".png") && !TextUtils.isEmpty(selectedFx.getExtraInfo().getOverlayImageUrl())) {
                            DownloadManager.INSTANCE.download(selectedFx.getExtraInfo().getOverlayImageUrl(), AppConstants.tapFxOverlayDir + selectedFx.getName() + ".png", new AjaxCallBack<File>() {

                            });
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });

            }
        }
    }


    /**
     * Stores the selected name as the customize-effect preference that syncAll reads on the next
     * load; selectedFx must be non-null here.
     */
    final void saveSelectedEffect() {
        SharedPreferenceManager.INSTANCE.setCustomizeEffect(selectedFx.getName());
    }

    //EventBus
    public void onEvent(FontKeyEvent e) {
        // Acts when the event's fragment tag is contained in this literal, for example the exact
        // tag ChooseTapFxFragment, which is the key the adapter uses for its fragment flag.
        if ("ChooseTapFxFragment".contains(e.getFragmentTag())) {
            if (!isAdded()) {
                return;
            }
            // Only a locked effect with a diamond price above 0 asks for an unlock; here the
            // fragment's own list is passed, not the adapter's copy.
            if (selectedFx.isLocked() && selectedFx.getDiamondPrice() > 0) {
                unlockHelper.requestUnlock(selectedFx, fxList);
            }

        }
    }

}
