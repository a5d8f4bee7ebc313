/*
 * When clicked, opens the stored URL with a view intent from AppLinkUtils. Any exception from
 * startActivity, such as no app being able to handle it, is logged and dropped.
 */
package com.prilanor.fancykey.view;

import android.view.View;

import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.util.AppLinkUtils;

class VideoClickListener implements View.OnClickListener {

    final BaseFragment fragment;
    final String url;

    VideoClickListener(BaseFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        try {
            fragment.startActivity(AppLinkUtils.createViewIntent(url));
        } catch (Exception e) {
            FkLog.log(e.getLocalizedMessage());
        }
    }
}
