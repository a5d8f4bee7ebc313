/*
 * Activity that only shows a layout-picking dialog for the current language and finishes when that
 * dialog closes. The dialog lists the layouts of LanguageManager's current language and marks the
 * one saved for the stored language. A tap saves the chosen name, sets RESULT_OK and dismisses.
 * Every dismissal finishes the activity, so closing without a pick ends with RESULT_CANCELED.
 */
package com.prilanor.fancykey.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.AppConstants;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.core.LanguageManager;
import com.prilanor.fancykey.containing.language.LanguageAdapter2;
import com.prilanor.fancykey.controller.SharedPreferenceManager;
import com.rey.material.app.Dialog;
import com.umeng.analytics.MobclickAgent;

public class SwitchLayoutActivity extends Activity {
    DownloadedListView layoutList;

    Dialog layoutDialog;
    LanguageAdapter2 layoutAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hidden so only the dialog shows over this activity.
        if (getActionBar() != null) getActionBar().hide();
        showLayoutDialog();

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SwitchLayoutActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SwitchLayoutActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (layoutDialog != null) {
            try {
                // Dismiss errors are logged, not thrown, so destruction still completes.
                layoutDialog.dismiss();
            } catch (Exception e) {
                FkLog.log(e.getLocalizedMessage());
            }
        }
    }

    private void showLayoutDialog() {
        layoutDialog = new Dialog(this, R.style.common_dialog);
        View api = View.inflate(this, R.layout.dialog_layout, null);
        // The width is 80% of AppConstants.screenWidth, so a 1080 px screen gives 864 px; the
        // height wraps the content.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams((int) (AppConstants.screenWidth * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutDialog.setContentView(api, layoutParams);
        layoutDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Avoids calling finish again when the activity is already finishing.
                if (!isFinishing()) {
                    finish();
                }
            }
        });

        layoutList = (DownloadedListView) api.findViewById(R.id.layout_list);
        layoutAdapter = new LanguageAdapter2(this);
        layoutList.setAdapter(layoutAdapter);
        layoutList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The result is set before dismiss, so the finish that the dismiss listener
                // triggers returns RESULT_OK.
                SwitchLayoutActivity.this.setResult(Activity.RESULT_OK);
                String str = layoutAdapter.getItemText(position);
                layoutAdapter.setSelectedName(str);
                // The layout is saved only when a language is stored, keyed by that language;
                // otherwise the pick only updates the list and closes.
                if (!"".equals(SharedPreferenceManager.INSTANCE.INSTANCE.getLanguage()))
                    SharedPreferenceManager.INSTANCE.INSTANCE.setLayout(SharedPreferenceManager.INSTANCE.INSTANCE.getLanguage(), str);

                layoutAdapter.notifyDataSetChanged();
                try {
                    layoutDialog.dismiss();
                } catch (Exception e) {
                    FkLog.log(e.getLocalizedMessage());
                }

            }
        });
        layoutAdapter.setItems(LanguageManager.getInstance().getCurrentLanguage().getLayouts());

        // Preselects the layout saved for the stored language.
        layoutAdapter.setSelectedName(SharedPreferenceManager.INSTANCE.INSTANCE.getLayout(SharedPreferenceManager.INSTANCE.INSTANCE.getLanguage()));
        layoutAdapter.notifyDataSetChanged();

        // Default result, replaced only by a tap on an item.
        setResult(Activity.RESULT_CANCELED);
        // Show may throw; the error is only logged, and the activity then stays open with no
        // dialog.
        try {
            layoutDialog.show();
        } catch (Exception e) {
            FkLog.log("e: " + e.getLocalizedMessage());
        }
    }

}
