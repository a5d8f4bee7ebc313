package com.prilanor.fancykey.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fancykey.emoji.keyboard.korean.R;
import com.prilanor.fancykey.FkLog;

/**
 * Opens links, store pages and other apps. A link no app can open is only logged.
 */
public class AppLinkUtils {

    public static Intent createViewIntent(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    public static void openUrl(Context context, String url) {
        start(context, createViewIntent(url));
    }

    /** The store page of the package, in the store app or else in the browser. */
    public static void openAppPage(Context context, String packageName) {
        if (!start(context, createViewIntent("market://details?id=" + packageName))) {
            start(context, createViewIntent("https://play.google.com/store/apps/details?id=" + packageName));
        }
    }

    /** This app's store page, where it is rated and updated. */
    public static void openRatePage(Context context) {
        openAppPage(context, context.getPackageName());
    }

    /** Starts the activity className of the app packageName. */
    public static void launchApp(Context context, String packageName, String className) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setComponent(new ComponentName(packageName, className));
        start(context, intent);
    }

    /** An e-mail to the makers, with the app's name as its subject. */
    public static void contactUs(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        start(activity, intent);
    }

    /**
     * The keyboard's ad tab. Ads are an outside service that is not part of this build, so there
     * is no ad to open.
     */
    public static void openAdLink(Context context) {
        FkLog.log("no ad service: nothing to open");
    }

    private static boolean start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            FkLog.log("no app opens " + intent.getData() + ": " + e.getLocalizedMessage());
            return false;
        }
    }
}
