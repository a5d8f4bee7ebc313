/*
 * Home-screen widget provider that remembers widget ids in a static set. Ids are added on update
 * and removed on delete. Every update builds one RemoteViews whose image click launches
 * ContainingActivity in a new task. That view is pushed to every remembered id.
 */
package com.prilanor.fancykey.controller.receiver;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.view.ContainingActivity;

import java.util.HashSet;
import java.util.Set;

public class WidgetReceiver extends AppWidgetProvider {
    /**
     * Held only in memory, so after a process restart the set contains only ids delivered by later
     * onUpdate calls. The HashSet ignores repeated ids.
     */
    private static  Set<Integer> widgetIds = new HashSet<>();

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int id : appWidgetIds) {
            widgetIds.add(id);
        }
        updateWidgetView(context);
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override public void onDeleted(Context context, int[] appWidgetIds) {
        for (int id : appWidgetIds) {
            widgetIds.remove(id);
        }
        super.onDeleted(context, appWidgetIds);
    }

    private void updateWidgetView(Context context) {
        Intent myIntent = new Intent();
        myIntent.setClass(context, ContainingActivity.class);
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with flags 0 reuses a matching existing PendingIntent instead of creating
        // a new one.
        PendingIntent pendIntent = PendingIntent.getActivity(context, 0, myIntent,0);

        RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.widget_view);
        view.setOnClickPendingIntent(R.id.widget_img, pendIntent);
        pushViewsToWidgets(context, view);
    }

    private void pushViewsToWidgets (Context context, RemoteViews view) {
        // Updates all remembered ids, not only those passed to the current onUpdate.
        for (int widgetId : widgetIds) {
            AppWidgetManager.getInstance(context).updateAppWidget(widgetId, view);
        }
    }
}
