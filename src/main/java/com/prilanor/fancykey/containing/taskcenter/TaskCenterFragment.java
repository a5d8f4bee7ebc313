/*
 * Task center page that hands view creation to a TaskCenterInflater, which embeds a
 * TaskSecondFragment as its child. It reports page state over EventBus: visibility on resume and
 * pause, and the title, a diamond refresh and the app wall state when it is shown again. Changes
 * to its hidden state and activity results are passed on to the child fragment.
 */
package com.prilanor.fancykey.containing.taskcenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.event.AppWallEvent;
import com.prilanor.fancykey.event.DiamondsChangedEvent;
import com.prilanor.fancykey.event.PageVisibilityEvent;
import com.prilanor.fancykey.event.TitleChangeEvent;
import com.prilanor.fancykey.view.BaseFragment;

import de.greenrobot.event.EventBus;

public class TaskCenterFragment extends BaseFragment {

    private TaskCenterInflater controller;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here because onCreateView hands its work to it.
        controller = new TaskCenterInflater(this);
    }

    public static TaskCenterFragment newInstance(int position) {
        TaskCenterFragment fragment = new TaskCenterFragment();
        Bundle args = new Bundle();
        args.putInt("kposition", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return controller.inflateView(inflater,container);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a page that is shown reports itself visible and turns the app wall off; a hidden
        // one posts nothing.
        if(!isHidden()){
            EventBus.getDefault().post(new PageVisibilityEvent(false));
            EventBus.getDefault().post(new AppWallEvent(false));
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The child is told about the change unless product_type is 0, 6 or 7.
        if(getResources().getInteger(R.integer.product_type)!= 0 && getResources().getInteger(R.integer.product_type)!= 6 && getResources().getInteger(R.integer.product_type)!= 7){
            controller.getFragment().onHiddenChanged(hidden);
        }

        if(!hidden){
            EventBus.getDefault().post(new TitleChangeEvent(getString(R.string.task_center)));
            EventBus.getDefault().post(new DiamondsChangedEvent(true));
            EventBus.getDefault().post(new AppWallEvent(false));
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Posted every time, even if the page was already hidden.
        EventBus.getDefault().post(new PageVisibilityEvent(true));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fraggy = controller.getFragment();
        // Results reach the child only while it is visible.
        if (fraggy != null && fraggy.isVisible())
            fraggy.onActivityResult(requestCode, resultCode, data);

    }


}
