/*
 * Click listener that calls the fragment's shareToUnlock with its stored display name;
 * BaseFragment sets it when reusing an existing share dialog.
 */
package com.prilanor.fancykey.view;

import android.view.View;

class ShareClickListener implements View.OnClickListener {

    final BaseFragment fragment;
    final String text;

    ShareClickListener(BaseFragment fragment, String text) {
        this.fragment = fragment;
        this.text = text;
    }

    @Override
    public void onClick(View view) {
        fragment.shareToUnlock(text);
    }
}
