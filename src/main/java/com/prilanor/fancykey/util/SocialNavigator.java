/*
 * Opens one of three social pages from an Activity and reports the outcome through SocialCallback.
 * For each channel, if ShareHelper says the app is installed, a VIEW intent bound to that app's
 * component is started. Otherwise a plain VIEW intent on a web URL lets the system pick a handler.
 * A launch that throws shows a toast and reports a failure code instead. The class also tells
 * which edition the build is from an integer resource.
 */
package com.prilanor.fancykey.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.fancykey.emoji.keyboard.korean.R;

public class SocialNavigator {
  private Activity activity;

  /**
   * Each call makes a navigator for the Activity passed; none is kept.
   */
  public static SocialNavigator getInstance(@NonNull Activity activity) {
    return new SocialNavigator(activity);
  }

  private SocialNavigator(Activity activity) {
    this.activity = activity;
  }

  // channel: 0 = Facebook, 1 = Instagram, 2 = Twitter
  public void openSocialLink(int channel, SocialCallback callback) {
    // Other channel values fall through and the callback is never called.
    switch(channel) {
      case 0:
        openFacebook(callback);
        break;

      case 1:
        openInstagram(callback);
        break;

      case 2:
        openTwitter(callback);
        break;

      default:
        break;
    }
  }

  private void openFacebook(SocialCallback callback) {
    try {
      if (activity != null && ShareHelper.isFacebookInstalled(activity)) {
        // if fb installed
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("fb://page/1000000000000000"));
        // The explicit component sends the fb: URI straight to the Facebook app; if that activity
        // cannot be started, the exception reaches the catch, which shows a toast.
        intent.setComponent(new ComponentName("com.facebook.katana", "com.facebook.katana.IntentUriHandler"));
        // Each channel uses its own request code, which comes back to the hosting Activity's
        // result handler.
        activity.startActivityForResult(intent, 5427);
        if (callback != null) {
          // Success is reported once the launch call returns, not when the page is shown.
          callback.onActionSuccess(0);
        }
      } else if (activity != null) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://facebook.com/sampleapp"));
        activity.startActivityForResult(intent, 5427);
        if (callback != null) {
          callback.onActionSuccess(0);
        }
      } else {
        if (callback != null) {
          // Only reached with a null activity; result code 0 marks that case, while 1 in the catch
          // marks a failed launch.
          callback.onActionResult(0, 0);
        }
      }
    } catch (Exception e) {
      ToastUtils.showToast(activity, activity.getString(R.string.app_not_installed, "Facebook"));
      if (callback != null) {
        callback.onActionResult(0, 1);
      }
    }
  }

  private void openInstagram(SocialCallback callback) {
    try {
      if (activity != null && ShareHelper.isInstagramInstalled(activity)) {
        // if IG installed
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://instagram.com/_uid/1000000000"));
        intent.setComponent(new ComponentName("com.instagram.android", "com.instagram.android.activity.UrlHandlerActivity"));
        // The Instagram and Twitter app paths open in a new task; the Facebook path does not.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivityForResult(intent, 5429);
        if (callback != null) {
          callback.onActionSuccess(1);
        }
      } else if (activity != null) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://www.instagram.com/sampleapp"));
        activity.startActivityForResult(intent, 5429);
        if (callback != null) {
          callback.onActionSuccess(1);
        }
      } else {
        if (callback != null) {
          callback.onActionResult(1, 0);
        }
      }
    } catch (Exception e) {
      ToastUtils.showToast(activity, activity.getString(R.string.app_not_installed, "Instagram"));
      if (callback != null) {
        callback.onActionResult(1, 1);
      }
    }
  }

  private void openTwitter(SocialCallback callback) {
    try {
      if (activity != null && ShareHelper.isTwitterInstalled(activity)) {
        // if twitter installed
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Same web URL as the fallback; only the component pins it to the Twitter app.
        intent.setData(Uri.parse("https://twitter.com/sampleapp"));
        intent.setComponent(new ComponentName("com.twitter.android", "com.twitter.android.UrlInterpreterActivity"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivityForResult(intent, 5428);
        if (callback != null) {
          callback.onActionSuccess(2);
        }
      } else if (activity != null) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://twitter.com/sampleapp"));
        activity.startActivityForResult(intent, 5428);
        if (callback != null) {
          callback.onActionSuccess(2);
        }
      } else {
        if (callback != null) {
          callback.onActionResult(2, 0);
        }
      }
    } catch (Exception e) {
      ToastUtils.showToast(activity, activity.getString(R.string.app_not_installed, "Twitter"));
      if (callback != null) {
        callback.onActionResult(2, 1);
      }
    }
  }

  /**
   * The three edition checks compare the product_type integer resource with fixed values and are
   * false when activity is null.
   */
  public boolean isBasicEdition() {
    return activity != null && activity.getResources().getInteger(R.integer.product_type) == 0;
  }

  public boolean isPlusEdition() {
    return activity != null && activity.getResources().getInteger(R.integer.product_type) == 6;
  }

  public boolean isPremiumEdition() {
    return activity != null && activity.getResources().getInteger(R.integer.product_type) == 7;
  }
}
