/*
 * Shows a dialog whose progress bar fills by itself on a timer, apart from any real work, with a
 * message line below it. onCreate inflates the layout, applies any message set earlier, picks the
 * tick interval and sends the start message. handleMessage then resets the bar and, on each later
 * tick, adds 0.01 and reschedules until the bar reaches 1. onStop removes every pending message,
 * which ends the ticking.
 */
package com.prilanor.fancykey.containing.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.AppConstants;
import com.prilanor.fancykey.controller.SharedPreferenceManager;
import com.rey.material.widget.ProgressView;

import java.text.NumberFormat;

public class DeterminateProgressDialog extends AlertDialog implements Handler.Callback {

    public Handler handler;
    private ProgressView progressBar;
    private TextView messageView;
    /**
     * Holds a message set before onCreate found the views; onCreate applies it.
     */
    private CharSequence pendingMessage;
    /**
     * Delay between ticks in milliseconds. Each tick adds 0.01, so 100 ms fills the bar in about
     * 100 ticks, roughly 10 seconds, and 200 ms takes about 20 seconds.
     */
    private int intervalMillis;

    public DeterminateProgressDialog(Context context) {
        super(context);
        initPercentFormat();
    }

    private void initPercentFormat() {
        NumberFormat.getPercentInstance().setMaximumFractionDigits(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.determinate_progress_dialog);
        progressBar = (ProgressView) findViewById(R.id.progress);
        messageView = (TextView) findViewById(R.id.message);

        if (pendingMessage != null) {
            setMessage(pendingMessage);
        }

        // A stored interval above zero wins; otherwise the screen density picks it. Densities not
        // listed use 100 ms.
        intervalMillis = SharedPreferenceManager.INSTANCE.getExportInterval();
        if (intervalMillis <= 0) {
            switch (AppConstants.DPI) {
                case "xhdpi":
                    intervalMillis = 100;
                    break;
                case "xxhdpi":
                    intervalMillis = 100;
                    break;
                case "xxxhdpi":
                    intervalMillis = 200;
                    break;
                default:
                    intervalMillis = 100;
                    break;
            }
        }

        handler = new Handler(this);
        // Message 1000 resets and starts the bar. The first 0.01 step follows one interval later
        // as message 1001.
        handler.sendEmptyMessage(1000);
    }

    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops the pending tick. Only onCreate sends the start message, so nothing in this class
        // restarts the fill afterwards.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void setMessage(CharSequence message) {
        // The views exist only after onCreate, so a message set earlier is buffered in
        // pendingMessage.
        if (progressBar != null) {
            messageView.setText(message);
        } else {
            pendingMessage = message;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1000:
                progressBar.setProgress(0);
                progressBar.start();
                handler.sendEmptyMessageDelayed(1001, intervalMillis);
                break;
            case 1001:
                progressBar.setProgress(progressBar.getProgress() + 0.01f);
                // Once progress reaches 1, the chain of delayed messages ends and the bar is
                // stopped.
                if (progressBar.getProgress() < 1.0f) {
                    handler.sendEmptyMessageDelayed(1001, intervalMillis);
                } else {
                    progressBar.stop();
                }
                break;
        }
        return false;
    }

}
