/*
 * Builds the task center layout for its host fragment and attaches the child fragment to the
 * layout's container, posting the title and a diamond refresh along the way.
 */
package com.prilanor.fancykey.containing.taskcenter;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.event.DiamondsChangedEvent;
import com.prilanor.fancykey.event.TitleChangeEvent;

import de.greenrobot.event.EventBus;

public class TaskCenterInflater extends TaskHolder {

    public TaskCenterInflater(TaskCenterFragment fragment) {
        host = fragment;
    }


    public View inflateView(LayoutInflater inflater, ViewGroup container) {
        View inflatedView = inflater.inflate(R.layout.fragment_tasks_center, container, false);

        EventBus.getDefault().post(new TitleChangeEvent(host.getString(R.string.task_center)));
        EventBus.getDefault().post(new DiamondsChangedEvent(true));
        // After recreation the child manager already holds a fragment; adopting it keeps
        // getFragment pointing at the live instance and avoids adding a second copy.
        Fragment restored = host.getChildFragmentManager().findFragmentById(R.id.container);
        if (restored == null) {
            host.getChildFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        } else {
            fragment = restored;
        }
        return inflatedView;
    }

}
