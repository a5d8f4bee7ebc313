/*
 * Strategy for showing a network-traffic warning from a fragment and reporting the user's choice
 * to a DialogCallback.
 */
package com.prilanor.fancykey.view;

import android.support.v4.app.Fragment;

public interface NetworkTrafficDialogHandler {
    void showTrafficWarning(Fragment fragment, DialogCallback dialogCall);
}
