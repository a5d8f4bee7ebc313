/*
 * Base class that holds the host task center fragment and its child, a TaskSecondFragment unless
 * it is replaced.
 */
package com.prilanor.fancykey.containing.taskcenter;

import android.support.v4.app.Fragment;

abstract public class TaskHolder {
    protected TaskCenterFragment host;
    protected Fragment fragment = new TaskSecondFragment();

    public Fragment getFragment(){
        return fragment;
    }
}
