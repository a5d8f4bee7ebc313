/*
 * Extends the Parse push receiver so the app can build its own notification from the push payload
 * after the library's default handling runs. Both hooks do nothing further unless the notification
 * preference is on. Each reads the JSON stored under "com.parse.Data". On receive, a "redeemTheme"
 * action unlocks the named theme, logs the unlock, saves a ParseOrder and fills in default texts.
 * A notification is then shown that opens ContainingActivity, or MultiPartsActivity when
 * is_background is true. On open, a "redeemTheme" action only logs a share-to-unlock event.
 */
package com.prilanor.fancykey.controller.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fancykey.emoji.keyboard.korean.R;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParsePushBroadcastReceiver;
import com.prilanor.fancykey.FkLog;
import com.prilanor.fancykey.controller.LogEventManager;
import com.prilanor.fancykey.controller.ParseCallback;
import com.prilanor.fancykey.controller.ParseManager;
import com.prilanor.fancykey.controller.SharedPreferenceManager;
import com.prilanor.fancykey.controller.asset.AssetRepository;
import com.prilanor.fancykey.model.ParseOrder;
import com.prilanor.fancykey.util.NotificationHelper;
import com.prilanor.fancykey.view.ContainingActivity;
import com.prilanor.fancykey.view.MultiPartsActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class ParsePushReceiver extends ParsePushBroadcastReceiver {

    @Override
    protected void onPushReceive(Context context, Intent intent) {
        try {
            // Wrapping the superclass call means a failure inside the library's handling is logged
            // and the app's own handling below still runs.
            super.onPushReceive(context, intent);
        } catch (Exception e) {
            FkLog.log(e.getLocalizedMessage());
        }
        if(intent != null && SharedPreferenceManager.INSTANCE.getNotificationOn()) {
            try {
                // A missing extras bundle causes a NullPointerException, and a missing or
                // malformed payload causes a JSONException; both are caught below, so no
                // notification is shown.
                JSONObject json = new JSONObject(intent.getExtras().getString("com.parse.Data"));
                FkLog.log("Push received: " + json);
                handlePushData(context, json);
            } catch (JSONException e) {
                FkLog.log("Push message json exception: " + e.getMessage());
            }catch (Exception e){
                FkLog.log(e.getLocalizedMessage());
            }
        }
    }

    @Override
    protected void onPushOpen(Context context, Intent intent) {
        try {
            super.onPushOpen(context, intent);
        } catch (Exception e) {
            FkLog.log(e.getLocalizedMessage());
        }
        if(intent != null && SharedPreferenceManager.INSTANCE.getNotificationOn()) {
            try {
                JSONObject json = new JSONObject(intent.getExtras().getString("com.parse.Data"));
                // Reads "action" from the top level of the payload, whereas handlePushData reads
                // it from the nested "data" object. getString throws when the key is absent, which
                // lands in the JSONException catch.
                String action = json.getString("action");
                if(!TextUtils.isEmpty(action) && action.equals("redeemTheme")){
                    LogEventManager.INSTANCE.shareToUnlock("OpenShareToUnlockPush");
                }
            } catch (JSONException e) {
                FkLog.log("Push message json exception: " + e.getMessage());
            }catch (Exception e){
                FkLog.log(e.getLocalizedMessage());
            }
        }
    }

    private void handlePushData(Context context, JSONObject json) {
        try {
            // "is_background" and "data" are required: if either is missing, a JSONException skips
            // to the catch at the end and nothing is shown. Every other field falls back to ""
            // through getStringOrEmpty.
            boolean isBackground = json.getBoolean("is_background");
            JSONObject data = json.getJSONObject("data");
            String title = getStringOrEmpty(data, "title");
            String message = getStringOrEmpty(data, "message");
            String themeName = getStringOrEmpty(data, "themeName");
            // "themeName" takes precedence, and the "theme" key is read only when "themeName" is
            // absent or empty.
            if("".equals(themeName)){
                themeName = getStringOrEmpty(data, "theme");
            }
            String picUrl = getStringOrEmpty(data, "pic_url");
            String action = getStringOrEmpty(data, "action");
            if("redeemTheme".equals(action) && !TextUtils.isEmpty(themeName)){
                // Runs only for "redeemTheme" with a non-empty theme name; other actions go
                // straight to the notification with the raw fields.
                AssetRepository.updateTheme( themeName, false, context);
                LogEventManager.INSTANCE.shareToUnlock("SuccessApplyFriendCode");
                //save order
                ParseManager.INSTANCE.saveOrder( new ParseOrder(false, 0, "{\"theme\":\"" + themeName + "\"}")
                        , new ParseCallback(){
                            @Override
                            public void onResult(List<ParseObject> objects) {
                            }
                            @Override
                            public void onError(ParseException e) {
                            }
                        });
                // These defaults apply only inside the redeem branch; for other actions, empty
                // strings are passed to the notification unchanged.
                if("".equals(title)){
                    title = context.getString(R.string.ime_name);
                }
                if("".equals(message)){
                    message = context.getString(R.string.share_success_unlock_theme, themeName);
                }
                // Only in this branch is an empty picture URL turned into null; outside it, ""
                // reaches showNotification.
                if("".equals(picUrl)){
                    picUrl = null;
                }
            }

            if(!isBackground){
                showNotification(context, title, message, themeName, picUrl, new Intent(context, ContainingActivity.class));
            }else{
                showNotification(context, title, message, themeName, picUrl, new Intent(context, MultiPartsActivity.class));
            }
        } catch (JSONException e) {
            FkLog.log("Push message json exception: " + e.getMessage());
        }
    }

    /**
     * Returns "" when the key is absent or cannot be read as a string, which lets callers test
     * missing fields with "".equals.
     */
    private String getStringOrEmpty(JSONObject json, String key){
        String value = "";
        try {
            value = json.getString(key);
        } catch (JSONException ignored) {
        }
        return value;
    }

    private void showNotification(Context context, String title, String message, String themeName, String picUrl, Intent intent){
        NotificationHelper notificationHelper = new NotificationHelper(context);
        // The extras let the opened activity know it came from a push and which theme was named;
        // the theme may be "".
        intent.putExtra("FROM_PARSE_PUSH", true);
        intent.putExtra("PARSE_PUSH_THEME", themeName);
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a non-activity context.
        // CLEAR_TASK replaces any existing task for that activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationHelper.showNotificationWithImage(title, message, picUrl, intent);
    }
}
