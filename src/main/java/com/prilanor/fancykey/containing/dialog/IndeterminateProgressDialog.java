/*
 * Dialog with a progress bar and a message line whose values can be set before the views exist.
 * Setters store values in fields until onCreate finds the views, and onCreate then replays
 * progress, secondary progress and message. onStart pushes the stored progress to the bar. show
 * and dismiss log exceptions instead of throwing them.
 */
package com.prilanor.fancykey.containing.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.FkLog;
import com.rey.material.widget.ProgressView;

import java.text.NumberFormat;

public class IndeterminateProgressDialog extends AlertDialog {

    // 1 routes messages to the default AlertDialog message
    private int style = 0;
    private ProgressView progressBar;
    private TextView messageView;
    private NumberFormat percentFormat;
    /**
     * Kept even after creation; the value reaches the bar only while started is true.
     */
    private int progress;
    private int secondaryProgress;
    private CharSequence pendingMessage;
    /**
     * True between onStart and onStop. It gates setProgress so that the bar is touched only while
     * the dialog is started.
     */
    private boolean started;

    public IndeterminateProgressDialog(Context context) {
        super(context);
        initPercentFormat();
    }

    private void initPercentFormat() {
        percentFormat = NumberFormat.getPercentInstance();
        percentFormat.setMaximumFractionDigits(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.indeterminate_progress_dialog);
        progressBar = (ProgressView) findViewById(R.id.progress);
        messageView = (TextView) findViewById(R.id.message);

        // started is still false at this point, so this call only stores the value; onStart pushes
        // it to the bar afterwards.
        if (progress > 0) {
            setProgress(progress);
        }

        if (secondaryProgress > 0) {
            setSecondaryProgress(secondaryProgress);
        }

        if (pendingMessage != null) {
            setMessage(pendingMessage);
        }
    }

    public void onStart() {
        super.onStart();
        started = true;
        setProgress(progress);
    }

    @Override
    protected void onStop() {
        super.onStop();
        started = false;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        if (started) {
            progressBar.setProgress(progress);
        }
    }

    public void setSecondaryProgress(int secondaryProgress) {
        // Unlike progress, the secondary value is stored only before the views exist; later calls
        // go straight to the bar.
        if (progressBar != null) {
            progressBar.setSecondaryProgress(secondaryProgress);
        } else {
            this.secondaryProgress = secondaryProgress;
        }
    }

    @Override
    public void setMessage(CharSequence message) {
        if (progressBar != null) {
            if (style == 1) {
                super.setMessage(message);
            } else {
                messageView.setText(message);
            }
        } else {
            pendingMessage = message;
        }
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            FkLog.log(e.getLocalizedMessage());
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            FkLog.log(e.getLocalizedMessage());
        }
    }


}
