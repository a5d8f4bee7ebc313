/*
 * Shows the bundled FAQ page in a WebView and lets its JavaScript call back into this fragment,
 * under the name android, to open the settings screen or a Facebook group. The section to open
 * comes from the Identifier int extra on the host activity's intent. When the view is created,
 * resumed or unhidden, the fragment posts EventBus events for the title and for the diamonds flag,
 * page visibility and app wall; which events are posted differs by path.
 */
package com.prilanor.fancykey.containing.faq;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.event.AppWallEvent;
import com.prilanor.fancykey.event.DiamondsChangedEvent;
import com.prilanor.fancykey.event.PageVisibilityEvent;
import com.prilanor.fancykey.event.TitleChangeEvent;
import com.prilanor.fancykey.util.ShareHelper;
import com.prilanor.fancykey.util.ToastUtils;
import com.prilanor.fancykey.view.BaseFragment;
import com.prilanor.fancykey.view.ContainingActivity;

import de.greenrobot.event.EventBus;

public class FaqFragment extends BaseFragment {


    public static final String TAG = "FaqFragment";
    /**
     * Intent extra key: read as an int to pick the FAQ section, and put as a string on the
     * settings intent.
     */
    public static final String IDENTIFIER = "Identifier";


    public FaqFragment() {
    }


    @SuppressLint("AddJavascriptInterface")
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.containing_fragment_faq, container, false);
        EventBus.getDefault().post(new TitleChangeEvent(getString(R.string.faq)));
        EventBus.getDefault().post(new DiamondsChangedEvent(false));

        WebView webView = (WebView) convertView.findViewById(R.id.faq_webView);
        WebSettings settings = webView.getSettings();
        settings.setSaveFormData(false);
        settings.setJavaScriptEnabled(true);//允许使用js
        settings.setSupportZoom(false);//不支持缩放

        // Exposes this fragment's @JavascriptInterface methods to page script under the name
        // android.
        webView.addJavascriptInterface(this, "android");

        webView.setWebChromeClient(new WebChromeClient());

        String targetPage = "someInterestingTips";
        // Picks the section passed as the i query parameter: 0 opens fontNotWorking and 1 opens
        // emojiNotWorking. Anything else, including a missing extra read as -1, opens the tips
        // section.
        int targetIndex = getActivity().getIntent().getIntExtra(IDENTIFIER, -1);
        if (targetIndex == 0) targetPage = "fontNotWorking";
        else if (targetIndex == 1) targetPage = "emojiNotWorking";
        try {
            webView.loadUrl("file:///android_asset/faq/FAQ.html?i=" + targetPage);
        } catch (Exception e) {
            FkLog.log(e.getLocalizedMessage());
        }
        return convertView;
    }

    /**
     * js call this method
     */
    @JavascriptInterface
    public void gotoSettingView() {

        // Called from page JavaScript on a WebView background thread, not the main thread. Returns
        // when the activity is gone.
        Activity context = getActivity();
        if (context == null) {
            return;
        }
        Intent settingIntent = new Intent(context, ContainingActivity.class);
        settingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Asks ContainingActivity for fragment 3; the Identifier extra here is a string, not the
        // int read in onCreateView.
        settingIntent.putExtra("ToFragment", 3);
        settingIntent.putExtra(IDENTIFIER, IDENTIFIER);
        context.startActivity(settingIntent);
    }

    /**
     * js call this method
     */
    @JavascriptInterface
    public void gotoFacebookFancySeed() {
        // Returns when the activity is gone, and shows a not-installed toast and returns when the
        // Facebook app is missing.
        Activity context = getActivity();
        if (context == null) {
            return;
        }
        if (ShareHelper.isFacebookInstalled(context) == false) {
            ToastUtils.showToast(context, context.getString(R.string.app_not_installed, "Facebook"));
            return;
        }
        try {
            Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
            String facebookUrl = "fb://group/000000000000000";
            facebookIntent.setData(Uri.parse(facebookUrl));
            // Pins the intent to the Facebook app's URI handler component; if it cannot start, the
            // catch shows the same not-installed toast.
            facebookIntent.setComponent(new ComponentName("com.facebook.katana", "com.facebook.katana.IntentUriHandler"));
            startActivity(facebookIntent);
        } catch (Exception e) {
            ToastUtils.showToast(getActivity(), getString(R.string.app_not_installed, "Facebook"));
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Skipped while hidden; onHiddenChanged posts the events when the fragment becomes
        // visible.
        if (!isHidden()) {
            EventBus.getDefault().post(new TitleChangeEvent(getString(R.string.faq)));
            EventBus.getDefault().post(new PageVisibilityEvent(false, false));
            EventBus.getDefault().post(new AppWallEvent(false));
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            EventBus.getDefault().post(new TitleChangeEvent(getString(R.string.faq)));
            EventBus.getDefault().post(new DiamondsChangedEvent(false));
            EventBus.getDefault().post(new AppWallEvent(false));
        }
    }

}
