/*
 * Declares the activity lifecycle hooks a helper can receive: attach, resume, pause, destroy, and
 * activity results answered with a boolean.
 */
package com.prilanor.fancykey.view;

import android.app.Activity;
import android.content.Intent;

public interface ActivityCallback {

    void onAttach(Activity activity);

    void onResume();

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    void onPause();

    void onDestroy();
}
