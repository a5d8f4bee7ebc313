/*
 * Shows the task-center screen: a toolbar, a task list fragment and a label with the user's
 * diamond count. The label text comes from AssetRepository.getCredits2, and
 * onEvent(DiamondsChangedEvent) is the single place that sets it; the activity calls it itself on
 * resume and when the label is tapped. onActivityResult handles two groups of request codes. On a
 * successful result for 13 or 11 it opens ClipBackgroundActivity with a "do task" extra. For 5427
 * to 5429 it posts a TaskRewardEvent when any edition flag of SocialNavigator is set.
 */
package com.prilanor.fancykey.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.containing.taskcenter.TaskCenterFragment;
import com.prilanor.fancykey.controller.asset.AssetRepository;
import com.prilanor.fancykey.event.DiamondsChangedEvent;
import com.prilanor.fancykey.event.TaskRewardEvent;
import com.prilanor.fancykey.util.SocialNavigator;

import de.greenrobot.event.EventBus;

public class DiamondsCenterActivity extends CommonActivity {

    /**
     * Assigned in initViews before any listener or onEvent call reads it, so those calls need
     * onCreate to have run first.
     */
    private TextView diamondsText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.diamonds_center);
        // Builds the toolbar and adds the task fragment before the label gets its listener below.
        initViews();

        // The click listener is bound from a Runnable posted to the main looper, so it runs after
        // onCreate returns and the rest of the current message finishes.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                bindClickListener();
            }
        });
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.task_center));
            getSupportActionBar().setElevation(0.0F);
        }

        diamondsText = (TextView) findViewById(R.id.diamonds);

        // The fragment is added with argument 1 on every onCreate, including recreation after a
        // configuration change.
        getSupportFragmentManager().beginTransaction().add(R.id.container, TaskCenterFragment.newInstance(1)).commit();
    }

    /**
     * Tapping the label re-reads the credit count and shows it, the same refresh that onResume
     * does.
     */
    final void bindClickListener() {
        diamondsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEvent(new DiamondsChangedEvent(true));
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the count each time the screen returns to the foreground, so credits changed
        // elsewhere are shown.
        onEvent(new DiamondsChangedEvent(true));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) button acts like the back key, and the superclass result is still returned
        // for every item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The activity is finished and its exit animation set before the default back handling
        // runs; any exception from that handling is caught and only its message is logged.
        finish();
        overridePendingTransition(R.anim.slide_from_right_to_left_enter, R.anim.slide_from_right_to_left_leave);
        try {
            super.onBackPressed();
        } catch (Exception e) {
            FkLog.log(e.getLocalizedMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results for 13 and 11 open the clip screen; other codes and cancelled
        // results skip this block.
        if (resultCode == RESULT_OK && (requestCode == 13 || requestCode == 11)) {
            Intent clipIntent = new Intent();
            clipIntent.setClass(this, ClipBackgroundActivity.class);

            if (requestCode == 11) {
                // Only for 11 is the URI from the returned intent passed on as the clip screen's
                // data.
                clipIntent.setData(data.getData());
            }

            Bundle bundle = new Bundle();
            bundle.putInt("requestCode", requestCode);
            clipIntent.putExtras(bundle);

            if (requestCode == 13) {
                // "do task" is 1 for code 13 and 2 for code 11, and the raw request code is also
                // sent in the extras bundle.
                clipIntent.putExtra("do task", 1);
            } else {
                clipIntent.putExtra("do task", 2);
            }

            startActivity(clipIntent);
            overridePendingTransition(R.anim.slide_from_left_to_right_enter, R.anim.slide_from_left_to_right_leave);
        }

        // report the result of a task screen through the event bus
        if ((requestCode == 5427
                || requestCode == 5428 || requestCode == 5429)
                && (SocialNavigator.getInstance(this).isBasicEdition()
                || SocialNavigator.getInstance(this).isPlusEdition()
                || SocialNavigator.getInstance(this).isPremiumEdition())) {

            // The event carries the request code, so subscribers can tell which of the three codes
            // finished.
            EventBus.getDefault().post(new TaskRewardEvent(requestCode));
        }
    }

    /**
     * A visible event writes the current credit count as text (for example 250 becomes "250") and
     * shows the label; otherwise the label is removed from layout with GONE.
     */
    public void onEvent(DiamondsChangedEvent event) {
        if (event.isVisible()) {
            diamondsText.setText(String.valueOf(AssetRepository.getCredits2(this)));
            diamondsText.setVisibility(View.VISIBLE);
        } else {
            diamondsText.setVisibility(View.GONE);
        }
    }
}
