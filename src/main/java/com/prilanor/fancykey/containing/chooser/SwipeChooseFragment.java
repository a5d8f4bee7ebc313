/*
 * Lets the user pick a keyboard swipe from a six-column grid. Clicking a swipe selects it and then
 * either applies it (once downloaded), downloads and unzips it, or, for a locked priced swipe,
 * asks the presenter to buy it. The list is built in syncAll on a background thread, and the
 * result is handed to the adapter on the UI thread. The selectedSwipe field is shared by the click
 * handler, the event handlers and the download callbacks. Download progress is stored on the swipe
 * on a 0–360 scale, where 360 means unpacked and ready.
 */
package com.prilanor.fancykey.containing.chooser;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.AppConstants;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.controller.DBManager;
import com.prilanor.fancykey.controller.DownloadManager;
import com.prilanor.fancykey.controller.SwipeManagerCustomize;
import com.prilanor.fancykey.controller.asset.AssetRepository;
import com.prilanor.fancykey.event.ChooseSwipeEvent;
import com.prilanor.fancykey.event.FontKeyEvent;
import com.prilanor.fancykey.event.TitleChangeEvent;
import com.prilanor.fancykey.model.OfficialSwipe;
import com.prilanor.fancykey.model.ParseAsset;
import com.prilanor.fancykey.model.ParseSwipe;
import com.prilanor.fancykey.util.ZipUtils;
import com.prilanor.fancykey.view.MultiPartsActivity;

import de.greenrobot.event.EventBus;
import net.tsz.afinal.http.AjaxCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Swipe choose list
 */
public class SwipeChooseFragment extends ParseChooserFragment implements View.OnClickListener {
    /**
     * The swipe now chosen. It is the default empty swipe until the data loads or a cell is
     * clicked.
     */
    OfficialSwipe selectedSwipe;
    List<OfficialSwipe> swipes = new ArrayList<>();
    SwipeAdapter adapter;

    private RecyclerView recyclerView;
    private SwipePresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ChooseSwipePresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.customize_choose, container, false);
        EventBus.getDefault().post(new TitleChangeEvent(getString(R.string.choose_swipe)));
        return view;
    }

    /**
     * When the fragment is shown again, the title is restored and the selection is applied again
     * with onlyDownload=true, which may request a purchase. When it is hidden, the presenter is
     * told.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            EventBus.getDefault().post(new TitleChangeEvent(getString(R.string.choose_swipe)));
            if (selectedSwipe != null) {
                updateSelection(true);
                EventBus.getDefault().post(new ChooseSwipeEvent(selectedSwipe));
            }
        } else {
            presenter.onHide();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.choose_recycler_view);
        android.support.v7.widget.GridLayoutManager layoutManager = new android.support.v7.widget.GridLayoutManager(getActivity(), 6);
        // Orientation 1 is RecyclerView.VERTICAL.
        layoutManager.setOrientation(1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        // Before loading, the default empty swipe is posted so that listeners have a selection at
        // once.
        selectedSwipe = new OfficialSwipe();//default is empty
        swipes.add(selectedSwipe);

        adapter = new SwipeAdapter(this, this);
        recyclerView.setAdapter(adapter);
        EventBus.getDefault().post(new ChooseSwipeEvent(selectedSwipe));
        onDataReady();
    }

    @Override
    protected void onDataReady() {
        bolts.Task.callInBackground(new Callable<Object>() {
                  @Override
                  public Object call()  {
                      syncAll();
                      return null;
                  }
              }).continueWith(new bolts.Continuation<Object, Object>() {
                  @Override
                  public Object then(bolts.Task<Object> task) {
                      if (!isAdded()) return null;
                      adapter.setSwipes(swipes);
                      adapter.setSelectedPosition(0);
                      adapter.notifyDataSetChanged();
                      return null;
                  }
              }, bolts.Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Example: database order A (unlocked), B (locked and priced), C (unlocked). Starting from
     * [d], A is inserted at 1 to give [d,A], B is appended to give [d,A,B], and C is inserted at 1
     * to give [d,C,A,B]. Unlocked swipes therefore come out in reverse database order. Unavailable
     * swipes are skipped.
     */
    final void syncAll() {
        // The list is built apart and published at the end, so the one shown never changes under
        // the UI.
        List<OfficialSwipe> swipes = new ArrayList<>();
        swipes.add(new OfficialSwipe());//default is empty

        List<ParseAsset> assets = AssetRepository.loadAssets(getActivity());
        for(ParseSwipe swipe : DBManager.INSTANCE.findAll(ParseSwipe.class)) {
            if (!swipe.isAvailable()) { continue; }
            OfficialSwipe officialSwipe = new OfficialSwipe(
                    swipe.getPreviewUrl(),
                    swipe.getPackageUrl(),
                    swipe.getSwipeName(),
                    swipe.getDiamondPrice(),
                    swipe.isCanColorChange(),
                    swipe.isCanAlphaChange(),
                    swipe.isCanDistanceChange()
            );
            // A swipe stays in the tail only if it is both locked in the assets and priced above
            // 0. It then keeps the lock state set by the constructor.
            if (AssetRepository.isSwipeLocked(swipe.getSwipeName(), assets) && swipe.getDiamondPrice() > 0) {
                swipes.add(officialSwipe);
            } else {
                officialSwipe.setLocked(false);
                swipes.add(1, officialSwipe);//unlocked swipes go right after the default one
            }
        }
        this.swipes = swipes;
        // The selection falls back to the default entry, matching adapter.setSelectedPosition(0)
        // in onDataReady.
        selectedSwipe = swipes.get(0);
    }

    @Override
    public void onClick(View view) {
        playClickAnimation(view);
        int position = (Integer) view.getTag();
        // On low devices only single items are repainted, so the cell that loses the highlight has
        // to be refreshed here. The clicked cell is refreshed when the animation ends.
        if (position != adapter.getSelectedPosition() && isLowDevice) {
            adapter.notifyItemChanged(adapter.getSelectedPosition());
        }
        adapter.setSelectedPosition(position);
        // The swipe is looked up in the adapter's list, because the positions come from there.
        selectedSwipe = adapter.getSwipes().get(position);
        refreshSelection();
        if (!isAdded()) return;
        ((MultiPartsActivity) getActivity()).getFragmentFlags().put("ChooseSwipeFragment", selectedSwipe.isLocked());
    }

    /**
     * Reacts only when the event's tag is contained in "ChooseSwipeFragment". This uses the
     * fragment's list, not the adapter's.
     */
    public void onEvent(FontKeyEvent event) {
        if ("ChooseSwipeFragment".contains(event.getFragmentTag())) {
            if (!isAdded()) return;
            if (selectedSwipe.isLocked() && selectedSwipe.getDiamondPrice() > 0) {
                presenter.requestPurchase(selectedSwipe, swipes);
            }
        }
    }

    private void refreshSelection() {
        updateSelection(false);
    }

    /**
     * Progress decides the branch: 360 or more applies the swipe, 0 or less starts a download, and
     * anything in between does nothing because a download is already running. The purchase request
     * happens only when onlyDownload is true.
     */
    private void updateSelection(boolean onlyDownload) {
        if (onlyDownload && selectedSwipe.isLocked() && selectedSwipe.getDiamondPrice() > 0) {
            presenter.requestPurchase(selectedSwipe, adapter.getSwipes());
        }
        if (selectedSwipe.getDownloadProgress() >= 360) {//download complete
            SwipeManagerCustomize.INSTANCE.userChoosedSwipe(selectedSwipe.getName());
            EventBus.getDefault().post(new ChooseSwipeEvent(selectedSwipe));
        } else if (selectedSwipe.getDownloadProgress() <= 0f) {//not download now...
            if (selectedSwipe == null || selectedSwipe.getDownloadUrl() == null) { return; }
            // The archive is saved as swipeDir + name + ".zip".
            DownloadManager.INSTANCE.download(selectedSwipe.getDownloadUrl(), AppConstants.swipeDir + selectedSwipe.getName() + ".zip", new AjaxCallBack<File>() {
                // The position and swipe are captured now, so later clicks cannot send this
                // download's updates to a different cell.
                private int position = adapter.getSelectedPosition();
                private OfficialSwipe swipe = selectedSwipe;

                @Override
                public void onStart() {
                    super.onStart();
                    if (!isVisible()) {
                        return;
                    }
                    // Setting 0.01 lifts progress above 0, so another click cannot start a second
                    // download.
                    swipe.setDownloadProgress(0.01f);
                    if (isLowDevice) {
                        adapter.notifyItemChanged(position);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onLoading(long count, long current) {
                    super.onLoading(count, current);
                    if (isVisible()) {
                        // Example: 512 of 1024 bytes gives 512 * 360 / 1024 = 180, which is half
                        // of the 0–360 scale.
                        swipe.setDownloadProgress((float) (current * 360f / count));
                        if (isLowDevice) {
                            adapter.notifyItemChanged(position);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onSuccess(File file) {
                    super.onSuccess(file);
                    // The archive sits at swipeDir + name + ".zip". It is unpacked first, then
                    // deleted.
                    ZipUtils.unzipZipFile(AppConstants.swipeDir + swipe.getName() + ".zip");
                    ZipUtils.deleteFile(AppConstants.swipeDir + swipe.getName() + ".zip");
                    swipe.setDownloadProgress(360);
                    if (!isVisible()) {
                        return;
                    }
                    adapter.notifyDataSetChanged();//notify recycler to sync UI with downloadProgress
                    // The swipe is applied only while it is still selected, so selectedSwipe below
                    // is the same object as swipe.
                    if (swipe != selectedSwipe) {
                        return;
                    }
                    SwipeManagerCustomize.INSTANCE.userChoosedSwipe(selectedSwipe.getName());
                    EventBus.getDefault().post(new ChooseSwipeEvent(selectedSwipe));
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    super.onFailure(t, errorNo, strMsg);
                    if (!isVisible()) {
                        return;
                    }
                    // Resetting to 0 lets the next click try the download again.
                    swipe.setDownloadProgress(0);
                    if (isLowDevice) {
                        adapter.notifyItemChanged(position);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Any failure to load or start the animation is logged, and the click goes on without it.
     */
    private void playClickAnimation(final View view) {
        try {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.grid_scale);
            view.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (isLowDevice) {
                        adapter.notifyItemChanged((int) view.getTag());
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}
            });
        } catch (Exception e) {
            FkLog.log(e.getLocalizedMessage());
        }
    }
}
