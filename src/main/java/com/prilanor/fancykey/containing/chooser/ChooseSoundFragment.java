/*
 * Shows a six-column grid of keyboard sounds, lets the user pick one, previews it, stores its name
 * as the customize sound, and starts a download or an unlock request when needed. onCreateView
 * calls onDataReady, which runs syncAll on a background thread through SoundLoadCallable and hands
 * the returned index to SoundLoadContinuation on the UI thread, which fills the adapter. The
 * selectedSound and sounds fields are shared with the adapter, the click listener and the download
 * callbacks, which read and replace them directly. Becoming visible again replays the preview and
 * saves the choice; being hidden or stopped dismisses the purchase controller.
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
import com.prilanor.fancykey.controller.DBManager;
import com.prilanor.fancykey.controller.EffectsManager;
import com.prilanor.fancykey.controller.SharedPreferenceManager;
import com.prilanor.fancykey.controller.asset.AssetRepository;
import com.prilanor.fancykey.event.BarHideEvent;
import com.prilanor.fancykey.event.FontKeyEvent;
import com.prilanor.fancykey.event.TitleChangeEvent;
import com.prilanor.fancykey.model.OfficialSound;
import com.prilanor.fancykey.model.ParseAsset;
import com.prilanor.fancykey.model.ParseSound;

import java.util.ArrayList;
import java.util.List;

import bolts.Task;
import de.greenrobot.event.EventBus;

public class ChooseSoundFragment extends ParseChooserFragment implements View.OnClickListener {

    /**
     * Last list published by syncAll; the adapter holds its own copy made by setSounds, and
     * onEvent passes this list rather than the adapter's.
     */
    ArrayList<OfficialSound> sounds = new ArrayList<OfficialSound>();
    private RecyclerView recyclerView;
    SoundListAdapter adapter;

    /**
     * The current pick, set by syncAll and by item clicks and read by the preview, save and
     * download code; it stays null until the first load ends.
     */
    OfficialSound selectedSound;
    /**
     * Tints cycled by grid position in the adapter, so position 9 uses index 9 % 7 = 2.
     */
    int[] itemColors = new int[]{-11058721, -41121, -18681, -2304, -8396993, -11554817, -12623873};
    private PurchaseController purchaseController;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One controller per fragment instance; it is dismissed when the fragment is hidden or
        // stopped.
        purchaseController = new PurchaseController(this);
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.customize_choose, container, false);
        EventBus.getDefault().post(new TitleChangeEvent(getString(com.fancykey.emoji.keyboard.korean.R.string.choose_sound)));
        setupRecyclerView(view);
        // Loading starts after the adapter is bound, so the grid is empty until the continuation
        // calls setSounds.
        onDataReady();
        return view;
    }


    @Override public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            EventBus.getDefault().post(new TitleChangeEvent(getString(R.string.choose_sound)));
            // Guards the window before the first load has set a selection.
            if(selectedSound != null) {
                playPreview(true);
                saveSelectedSound();
            }
            EventBus.getDefault().post(new BarHideEvent());
        } else {
            purchaseController.dismiss();
        }
    }

    private void setupRecyclerView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.choose_recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 6);
        // 1 is the vertical orientation constant, so the grid scrolls top to bottom.
        layoutManager.setOrientation(1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new SoundListAdapter(this, getActivity());
        bindAdapter();
    }

    /**
     * Runs on a background thread and returns the index of the saved sound, or 0 when none is
     * saved or its name is not in the list. Slot 0 is a silent entry with an empty display name,
     * drawn by the adapter as the sound-off icon, and slot 1 is a default-constructed sound.
     */
    final int syncAll() {
        int defaultIndex = 0;
        // The list is built apart and published at the end, so the one shown never changes under
        // the UI.
        ArrayList<OfficialSound> sounds = new ArrayList<OfficialSound>();
        OfficialSound silentSound = new OfficialSound();
        silentSound.setName("silent");
        silentSound.setDisplayName("");
        sounds.add(0, silentSound);
        sounds.add(1, new OfficialSound());

        List<ParseAsset> assets = AssetRepository.loadAssets(getActivity());

        final List<ParseSound> parseSounds = DBManager.INSTANCE.findAll(ParseSound.class);
        for (final ParseSound s : parseSounds) {
            OfficialSound sound = new OfficialSound(s.getDownloadUrl(),s.getName(),s.getDisplayName(),s.getDiamondPrice());
            // Unlocked sounds are inserted at index 2, so each goes ahead of earlier ones:
            // unlocked A then B gives silent, default, B, A. Locked sounds are appended only when
            // already on disk or marked available; the rest are left out.
            if (!AssetRepository.isSoundLocked(s.getName(), assets) || s.getDiamondPrice() == 0 || (s.getDiamondPrice() == -1 && EffectsManager.INSTANCE.checkSoundExists(s.getName()))) {
                // built-in or free or cheated
                sound.setLocked(false);
                sounds.add(2, sound);
            } else {
                if (EffectsManager.INSTANCE.checkSoundExists(s.getName()) || s.isAvailable()) {
                    sounds.add(sound);
                }
            }
        }
        final String soundName = SharedPreferenceManager.INSTANCE.getCustomizeSound();
        // An empty saved name keeps index 0, the silent entry.
        if(!TextUtils.isEmpty(soundName)) {
            for (int i = 0; i < sounds.size(); i++) {
                if (soundName.equals(sounds.get(i).getName())) {
                    defaultIndex = i;
                    break;
                }
            }
        }
        this.sounds = sounds;
        selectedSound=sounds.get(defaultIndex);
        return defaultIndex;
    }


    @Override protected void onDataReady() {
        // continueWith runs the continuation on the UI thread whether or not syncAll threw.
        Task.callInBackground(new SoundLoadCallable(this)).continueWith(new SoundLoadContinuation(this), Task.UI_THREAD_EXECUTOR);
    }


    private void bindAdapter() {
        recyclerView.setAdapter(adapter);
        EventBus.getDefault().post(new BarHideEvent());
    }

    final void refreshPreview() {
        playPreview(false);
    }


    /**
     * Type 0 sounds play at once. Other sounds play only if their files exist locally; otherwise
     * the traffic dialog is shown and its confirm starts a download. With cheat true, an existing
     * locked sound priced above zero also opens the unlock request.
     */
    private void playPreview(boolean cheat) {
        if (selectedSound.getType() == 0) {
            EffectsManager.INSTANCE.updatePreviewSound(selectedSound.getName());
        } else if (EffectsManager.INSTANCE.checkSoundExists(selectedSound.getName())) {
            EffectsManager.INSTANCE.updatePreviewSound(selectedSound.getName());
            if (cheat && selectedSound.isLocked() && selectedSound.getDiamondPrice()>0) {
                purchaseController.requestUnlock(selectedSound, adapter.getSounds());
            }
        } else {
            showSaveNetWorkTrafficDialog(new SoundDownloadDialogCallback(this));
        }
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            // Replays the current selection's preview.
            case R.id.iv_video_btn:
                EffectsManager.INSTANCE.updatePreviewSound(selectedSound.getName());
                break;

            default:
                break;
        }
    }

    @Override public void onResume() {
        super.onResume();
        if(isVisible()) {
            EventBus.getDefault().post(new TitleChangeEvent(getString(R.string.choose_sound)));
        }
    }

    @Override public void onStop() {
        super.onStop();
        // Closes any open purchase dialog so it does not stay up while the fragment is stopped.
        purchaseController.dismiss();
    }

    /**
     * Only the name is stored; syncAll matches it back to an index on the next load.
     */
    final void saveSelectedSound() {
        SharedPreferenceManager.INSTANCE.setCustomizeSound(selectedSound.getName());
    }

    /**
     * Asks for an unlock when the event's tag is contained in "ChooseSoundFragment", the fragment
     * is attached, and the current sound is locked with a price above zero.
     */
    public void onEvent(FontKeyEvent event) {
        if("ChooseSoundFragment".contains(event.getFragmentTag()) && isAdded()) {
            if (selectedSound.isLocked() && selectedSound.getDiamondPrice()>0) {
                purchaseController.requestUnlock(selectedSound, sounds);
            }
        }
    }

}
