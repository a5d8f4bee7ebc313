/*
 * Lets the user pick one of four button shapes from a horizontal list and applies the pick to the
 * shared theme state. View creation only inflates the layout and finds the list; loading the shape
 * drawables and attaching the adapter wait for a posted runnable. applyShape stores the index as
 * the inset index, has each of the three key drawers recompute its corner radius from that state,
 * and then posts a refresh event so the keyboard redraws.
 */
package com.prilanor.fancykey.containing.chooser;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.FancyApplication;
import com.prilanor.fancykey.event.ChooserTabEvent;
import com.prilanor.fancykey.event.KeyboardRefreshEvent;
import com.prilanor.fancykey.model.ThemeStyleState;
import com.prilanor.fancykey.view.BaseFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ButtonShapeFragment extends BaseFragment {

    private RecyclerView shapeList;
    private List<Integer> shapeIds = new ArrayList<>();
    private ShapeAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.button_shape, container, false);
        initViews(root);

        // Posting the setup to a Handler defers it until after onCreateView has returned; isAdded
        // skips it if the fragment was detached before the runnable ran.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    loadShapes();
                    setupList();
                }
            }
        });

        return root;
    }

    private void initViews(View root) {
        shapeList = (RecyclerView) root.findViewById(R.id.shape);
    }

    /**
     * List position i holds shape resource i, and that position is the inset index stored in
     * ThemeStyleState. This method clears the list before adding, so each call leaves four entries.
     */
    final void loadShapes() {
        shapeIds.clear();
        shapeIds.add(R.drawable.ca_customize_btnstyle_btnshape00);
        shapeIds.add(R.drawable.ca_customize_btnstyle_btnshape01);
        shapeIds.add(R.drawable.ca_customize_btnstyle_btnshape02);
        shapeIds.add(R.drawable.ca_customize_btnstyle_btnshape03);
    }

    final void setupList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // 0: horizontal orientation
        layoutManager.setOrientation(0);
        shapeList.setLayoutManager(layoutManager);
        shapeList.setHasFixedSize(true);
        adapter = new ShapeAdapter(this, shapeIds);
        // The highlight starts from the stored inset index, so the shape chosen last is shown as
        // selected; an inset index of 2, for example, marks the third drawable.
        adapter.setSelectedPosition(((FancyApplication) getActivity().getApplicationContext()).getThemeStyleState().getInsetIndex());
        shapeList.setAdapter(adapter);
    }

    void applyShape(int index) {
        ThemeStyleState state = ((FancyApplication) getActivity().getApplicationContext()).getThemeStyleState();
        state.setInsetIndex(index);

        // Each drawer reads the inset from the state passed in, so setInsetIndex has to run before
        // these three calls or they would use the old shape.
        state.getPrimaryEffect().updateCornerRadius(state);
        state.getSecondaryEffect().updateCornerRadius(state);
        state.getTertiaryEffect().updateCornerRadius(state);

        // Posted only after all three drawers are updated, so the redraw sees the same radius on
        // every key type.
        EventBus.getDefault().post(new KeyboardRefreshEvent());
    }

    public void onEvent(ChooserTabEvent event) {
        applyShape(event.getIndex());

        // Only index 1 moves the list highlight; any other index changes the stored shape while
        // the highlighted item stays where it was.
        if (event.getIndex() == 1) {
            adapter.setSelectedPosition(1);
            adapter.notifyDataSetChanged();
        }
    }
}
