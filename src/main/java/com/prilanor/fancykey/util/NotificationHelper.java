/*
 * Posts an app notification only when the content is non-empty and the stored notification
 * preference is on. Each post uses the static notificationId, so it replaces the one shown before.
 * Without a picture URL, it builds an inbox-styled text notification on the calling thread and
 * records a log event. With a URL, an AsyncTask downloads and decodes the image in the background
 * and posts a big-picture notification once that finishes. Both paths open the given intent as an
 * activity through a PendingIntent, and both need the context from the one-argument constructor.
 */
package com.prilanor.fancykey.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.controller.LogEventManager;
import com.prilanor.fancykey.controller.SharedPreferenceManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import android.os.AsyncTask;

public class NotificationHelper {
    /**
     * Used to build and post every notification; the no-argument constructor leaves it null.
     */
    Context context;
    /**
     * Public and static, so a change here affects every instance and both posting paths.
     */
    public static int notificationId = 20020;

    public NotificationHelper(Context context) {
        super();
        this.context = context;
    }

    public NotificationHelper() {

    }

    public void showNotification(String title, String content, Intent notificationIntent) {
        // Passes a null picture URL, which takes the plain text path.
        showNotificationWithImage(title, content, null, notificationIntent);
    }

    public void showNotificationWithImage(String title, String content, String pictureUrl, Intent notificationIntent) {
        // TextUtils.isEmpty treats null and empty content alike, and neither posts anything.
        if(!TextUtils.isEmpty(content)) {
            if(SharedPreferenceManager.INSTANCE.getNotificationOn()) {
                // With request code 0, FLAG_CANCEL_CURRENT cancels any matching PendingIntent
                // before making a new one, so the latest intent's extras are the ones delivered.
                PendingIntent contentIntent = PendingIntent
                        .getActivity(context, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

                if (TextUtils.isEmpty(pictureUrl)) {
                    NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
                    // The vibrate pattern waits 300 ms, vibrates 300 ms, pauses 300 ms and
                    // vibrates 300 ms. The InboxStyle gets no lines.
                    Notification notification = new NotificationCompat.Builder(context)
                            .setSmallIcon(getSmallIcon())
                            .setTicker(title)
                            .setWhen(0)
                            .setAutoCancel(true)
                            .setContentTitle(title)
                            .setStyle(inboxStyle)
                            .setContentIntent(contentIntent)
                            .setVibrate(new long[]{300, 300, 300, 300})
                            .setContentText(content).build();
                    NotificationManagerCompat notificationManager = NotificationManagerCompat
                            .from(context);
                    // A failed notify is only logged.
                    try {
                        notificationManager.notify(notificationId, notification);
                    } catch (Exception e) {
                        FkLog.log(e.getLocalizedMessage());
                    }
                    // The event is recorded even if notify threw, and only on this text path.
                    LogEventManager.INSTANCE.showNotification();
                } else {
                    // downloads the picture in the background, then shows a big-picture notification
                    new AsyncTask(){

                        // These fields shadow the outer parameters. They are filled in
                        // doInBackground from the execute arguments and read in onPostExecute, and
                        // AsyncTask makes those writes visible to the main thread.
                        private String content;

                        private String title;

                        private PendingIntent contentIntent;

                        @Override
                        protected void onPostExecute(Object result) {
                            showBigPicture((Bitmap) result);
                        }

                        @Override
                        protected Object doInBackground(Object[] p1) {
                            return loadBigPicture(p1);
                        }

                        // Arguments must arrive as URL, title, content and PendingIntent, in the
                        // order of the execute call below. A bad URL, a network error or an
                        // undecodable image returns null.
                        protected Bitmap loadBigPicture(Object[] p1) {
                            Bitmap bitmap = null;
                            InputStream in = null;
                            try {
                                this.title = (String)p1[1];
                                this.content = (String)p1[2];
                                this.contentIntent = (PendingIntent)p1[3];
                                in = new URL((String)p1[0]).openStream();
                                bitmap = BitmapFactory.decodeStream(in);
                            } catch(Exception e) {
                                bitmap = null;
                            } finally {
                                if (in != null) {
                                    try {
                                        in.close();
                                    } catch (IOException ignored) {
                                    }
                                }
                            }
                            return bitmap;
                        }

                        // Runs on the main thread, and a null bitmap posts nothing. This path sets
                        // no vibration and uses the content as the ticker.
                        protected void showBigPicture(Bitmap result) {
                            if(result != null) {
                                Notification notification = new NotificationCompat.Builder(context)
                                        .setAutoCancel(true)
                                        .setContentTitle(title)
                                        .setContentText(content)
                                        .setContentIntent(contentIntent)
                                        .setSmallIcon(getSmallIcon())
                                        .setTicker(content)
                                        .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(result))
                                        .build();

                                NotificationManagerCompat notificationManager = NotificationManagerCompat
                                        .from(context);
                                try {
                                    notificationManager.notify(notificationId, notification);
                                } catch(Exception e) {
                                    FkLog.log(e.getLocalizedMessage());
                                }
                            }
                        }
                    }.execute(pictureUrl, title, content, contentIntent);
                }
            }
        }
    }
    /**
     * API 21 and later get the silhouette icon; older releases get the launcher notification icon.
     */
    final int getSmallIcon() {
        boolean lollipopTargetedSystem = (Build.VERSION.SDK_INT
                >= Build.VERSION_CODES.LOLLIPOP);
        return lollipopTargetedSystem ? R.drawable.icon_silhouette :
                R.drawable.ic_launcher_notification;
    }

}
