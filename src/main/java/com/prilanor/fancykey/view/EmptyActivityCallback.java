/*
 * Implements each ActivityCallback hook as a no-op, so subclasses override only the hooks they
 * need; onActivityResult returns false unless overridden.
 */
package com.prilanor.fancykey.view;

import android.app.Activity;
import android.content.Intent;

public abstract class EmptyActivityCallback implements ActivityCallback {
    @Override
    public void onAttach(Activity activity) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;//leave it to default
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }
}
