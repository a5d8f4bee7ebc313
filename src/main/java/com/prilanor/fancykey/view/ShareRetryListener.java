/*
 * Click listener that calls shareToUnlock with its stored display name; BaseFragment sets it when
 * it first builds the share dialog.
 */
package com.prilanor.fancykey.view;

import android.view.View;

class ShareRetryListener implements View.OnClickListener {

    final BaseFragment fragment;
    final String text;

    ShareRetryListener(BaseFragment fragment, String text) {
        this.fragment = fragment;
        this.text = text;
    }

    @Override
    public void onClick(View view) {
        fragment.shareToUnlock(text);
    }
}
