package com.prilanor.fancykey.containing.chooser;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import com.fancykey.emoji.keyboard.korean.R;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * The device side of the theme tests: an identity of its own on the shared Parse server, its
 * storage mounted, time passing on the main looper while the server and downloads answer, and orders saved on
 * the server as the app saves them (diamonds come only through such orders).
 */
final class ThemeDevice {
    final String androidId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);

    ThemeDevice() {
        Context app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Lets time pass until the condition holds (at most 20 s): the main looper's clock moves on
     * with the time spent waiting, so what the server or a download answers meanwhile comes as
     * late as on a device.
     */
    static void until(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(100);
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** Saves an order of this device on the server, as ParseManager.saveOrder does. */
    void order(int values, String project) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        HttpURLConnection c = (HttpURLConnection) new URL(app.getString(R.string.parse_server_url) + "classes/android_order").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("X-Parse-Application-Id", app.getString(R.string.parse_application_id));
        c.setRequestProperty("X-Parse-Client-Key", app.getString(R.string.parse_client_key));
        c.setRequestProperty("Content-Type", "application/json");
        JSONObject body = new JSONObject().put("account", "").put("androidId", androidId).put("type", values > 0)
                .put("values", values).put("project", project);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        assertTrue("order refused: " + project, c.getResponseCode() == 201);
    }

    /** Diamonds earned by the day's check-in, the task center's order. */
    void earn(int diamonds) throws Exception {
        order(diamonds, "{\"rewardType\":\"check-in\"}");
    }

    /** Whether the server's record of this device's account lists the theme as its own. */
    boolean owns(String theme) {
        try {
            Context app = RuntimeEnvironment.getApplication();
            String where = URLEncoder.encode(new JSONObject().put("account", new JSONObject()
                    .put("$in", new org.json.JSONArray().put("").put(androidId))).toString(), "UTF-8");
            HttpURLConnection c = (HttpURLConnection) new URL(app.getString(R.string.parse_server_url)
                    + "classes/android_assets?where=" + where).openConnection();
            c.setRequestProperty("X-Parse-Application-Id", app.getString(R.string.parse_application_id));
            c.setRequestProperty("X-Parse-Client-Key", app.getString(R.string.parse_client_key));
            try (InputStream in = c.getInputStream()) {
                String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                org.json.JSONArray rows = new JSONObject(body).getJSONArray("results");
                return rows.length() > 0 && rows.getJSONObject(0).optString("theme").contains("\"" + theme + "\"");
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
