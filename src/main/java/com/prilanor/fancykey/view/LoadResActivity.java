/*
 * A full-screen loading screen with no title and no transition animation. It starts InitTask and
 * stays open until the "closeLoadResActivity" broadcast reaches CloseReceiver, which holds this
 * activity; the back key does nothing.
 */
package com.prilanor.fancykey.view;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.fancykey.emoji.keyboard.korean.R;

public class LoadResActivity extends Activity {
    private CloseReceiver receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before content is added, because window features cannot be requested after
        // that.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        overridePendingTransition(R.anim.null_anim, R.anim.null_anim);

        setContentView(R.layout.activity_loadres);

        receiver = new CloseReceiver(this);
        IntentFilter filter = new IntentFilter("com.prilanor.fancykey.closeLoadResActivity");
        registerReceiver(receiver, filter);

        new InitTask(this).execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the broadcast receiver only when it was created, matching the register call
        // in onCreate.
        if (receiver != null)
            unregisterReceiver(receiver);
    }

    // the back key is ignored while this screen is shown
    @Override
    public void onBackPressed() {
    }
}
