/*
 * Full-screen promotion screen built from a JSON string held by ParseManager, with keys "pkg",
 * "url" and "desc". It shows the image from "url" in a square as wide as the screen, and the
 * "desc" text below it. downloadApp opens "pkg" as a URI through ACTION_VIEW, and adsCancel closes
 * the screen. Page start and end are reported to MobclickAgent in onResume and onPause.
 */
package com.prilanor.fancykey.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.controller.ParseManager;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class EditorChoiceActivity extends CommonActivity {

    private String pkgName;
    private String url;
    private String desc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.editor_choice_ads);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // getString throws JSONException when a key is missing, so fields read before the failure
        // keep their values and the later ones stay null. The isEmpty checks below then skip them.
        try {
            String json = ParseManager.INSTANCE.getEditorChoiceJson();
            JSONObject jo = new JSONObject(json);
            pkgName = jo.getString("pkg");
            url = jo.getString("url");
            desc = jo.getString("desc");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SimpleDraweeView previewView = (SimpleDraweeView) findViewById(R.id.ads_preview);

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();

        // Width and height are both the display width, for example 1080 by 1080 pixels on a
        // 1080-wide screen.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, width);
        previewView.setLayoutParams(lp);

        if (!TextUtils.isEmpty(url)) {
            previewView.setImageURI(Uri.parse(url));
        }

        TextView descView = (TextView) findViewById(R.id.ads_desc);
        if (!TextUtils.isEmpty(desc)) {
            descView.setText(desc);
        }

        int dpi = getResources().getDisplayMetrics().densityDpi;
        // On hdpi (240) and mdpi (160) screens the description is set to 13 scaled pixels; other
        // densities keep the layout's size.
        if (dpi == DisplayMetrics.DENSITY_HIGH || dpi == DisplayMetrics.DENSITY_MEDIUM) {
            descView.setTextSize(13);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    /**
     * Takes a View so it can serve as a click handler; it only finishes the activity.
     */
    public void adsCancel(View view){
        finish();
    }

    public void downloadApp(View view){
        if (!TextUtils.isEmpty(pkgName)) {
            try {
                // The "pkg" value is used directly as the target URI; any exception from parsing
                // or starting the activity is logged, and the screen stays open.
                Uri uri = Uri.parse(pkgName);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Exception e) {
                FkLog.log("EditorChoiceActivity : can not find activity to handle open flurry link intent.");
            }
        }

    }
}
