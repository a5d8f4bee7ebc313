package com.prilanor.fancykey.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.event.AppWallEvent;
import com.prilanor.fancykey.event.DiamondsChangedEvent;
import com.prilanor.fancykey.event.TitleChangeEvent;

import de.greenrobot.event.EventBus;

/**
 * The promotions page (drawer item 9). Its content is the app wall: while the page is shown it
 * asks the activity to show the app-wall entry, where the other pages hide it.
 */
public class PromotionsFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs while the fragment is hidden.
        if (!isHidden()) {
            postPageEvents();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            postPageEvents();
        }
    }

    private void postPageEvents() {
        EventBus.getDefault().post(new TitleChangeEvent(getString(R.string.promotions)));
        EventBus.getDefault().post(new DiamondsChangedEvent(false));
        EventBus.getDefault().post(new AppWallEvent(true));
    }
}
