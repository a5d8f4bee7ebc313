/*
 * Lets the user choose a keyboard button style from a grid of six preview images. The view is
 * returned first; a posted Handler runnable then fills the id list, creates the adapter and
 * attaches it, skipping all of this if the fragment has detached. The adapter's selected index
 * starts from the layout mode stored in the app's theme style state. The screen posts
 * ChooseButtonEvent when it appears and KeyboardRefreshEvent when it resumes visible.
 */
package com.prilanor.fancykey.containing.chooser;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.FancyApplication;
import com.prilanor.fancykey.event.ChooseButtonEvent;
import com.prilanor.fancykey.event.KeyboardRefreshEvent;
import com.prilanor.fancykey.event.TitleChangeEvent;
import com.prilanor.fancykey.controller.FancyThemeHelper;
import com.prilanor.fancykey.view.BaseFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ChooseButtonStyleFragment extends BaseFragment {
    /**
     * Drawable ids in grid order; a row's position is the layout mode it selects.
     */
    List<Integer> buttonStyleIds = new ArrayList<>();
    private RecyclerView recyclerView;
    private ButtonStyleAdapter adapter;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.customize_choose, container, false);
        EventBus.getDefault().post(new TitleChangeEvent(this.getString(R.string.choose_btn)));
        this.initViews(view);
        (new Handler()).post(new Runnable() {
            @Override
            public void run() {
                if (ChooseButtonStyleFragment.this.isAdded()) {
                    ChooseButtonStyleFragment.this.loadButtonStyles();
                    ChooseButtonStyleFragment.this.setupRecyclerView();
                }

            }
        });
        return view;
    }

    private void initViews(View view) {
        this.recyclerView = (RecyclerView) view.findViewById(R.id.choose_recycler_view);
    }

    final void loadButtonStyles() {
        this.buttonStyleIds.clear();
        this.buttonStyleIds.add(R.drawable.ca_customize_buttonstyle00);
        this.buttonStyleIds.add(R.drawable.ca_customize_buttonstyle01);
        this.buttonStyleIds.add(R.drawable.ca_customize_buttonstyle02);
        this.buttonStyleIds.add(R.drawable.ca_customize_buttonstyle03);
        this.buttonStyleIds.add(R.drawable.ca_customize_buttonstyle04);
        this.buttonStyleIds.add(R.drawable.ca_customize_buttonstyle05);
        // The adapter is created here, so setupRecyclerView must come after this call.
        adapter = new ButtonStyleAdapter(this, this.getActivity());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden) {
            EventBus.getDefault().post(new TitleChangeEvent(this.getString(R.string.choose_btn)));
            // Re-announces the theme's layout mode whenever the screen is shown again.
            EventBus.getDefault().post(new ChooseButtonEvent(FancyThemeHelper.INSTANCE.getFancyTheme().getLayoutMode()));
        }
    }

    final void setupRecyclerView() {
        GridLayoutManager layoutManager = new GridLayoutManager(this.getActivity(), 6);
        layoutManager.setOrientation(1);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.setHasFixedSize(true);
        // Marks the stored layout mode as selected before attaching, so the first bind draws its
        // border.
        adapter.setSelectedIndex(((FancyApplication)this.getActivity().getApplicationContext()).getThemeStyleState().getLayoutMode());
        this.recyclerView.setAdapter(adapter);
        EventBus.getDefault().post(new ChooseButtonEvent(FancyThemeHelper.INSTANCE.getFancyTheme().getLayoutMode()));
    }

    @Override
    public void onResume() {
        super.onResume();
        if(this.isVisible()) {
            // Only a visible screen refreshes the keyboard and title on resume.
            EventBus.getDefault().post(new KeyboardRefreshEvent());
            EventBus.getDefault().post(new TitleChangeEvent(this.getString(R.string.choose_btn)));
        }

    }
}
