// Stand-in for the MobVista ad SDK (com.mobvista.msdk is not served): the native-ad loader. An ad
// service is not rebuilt: load() fetches nothing and, as the SDK does when it has no ad, reports a
// load error to the listener on the main thread, so no ad shows. Only the members the app calls.
package com.mobvista.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MvNativeHandler {

    public interface NativeAdListener {
        void onAdLoaded(List<Campaign> campaigns, int template);

        void onAdLoadError(String message);

        void onAdClick(Campaign campaign);

        void onAdFramesLoaded(List<Frame> frames);
    }

    /** An ad layout asked for: its template id and how many ads of it. */
    public static class Template {
        final int id;
        final int adNum;

        public Template(int id, int adNum) {
            this.id = id;
            this.adNum = adNum;
        }
    }

    private final Map<String, Object> properties;
    private final List<Template> templates = new ArrayList<>();
    private NativeAdListener listener;

    public MvNativeHandler(Map<String, Object> properties, Context context) {
        this.properties = properties;
    }

    public static Map<String, Object> getNativeProperties(String unitId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("unit_id", unitId);
        return properties;
    }

    /** The templates as the JSON list the SDK's preload takes under "native_info". */
    public static String getTemplateString(List<Template> templates) {
        StringBuilder json = new StringBuilder("[");
        for (Template template : templates) {
            if (json.length() > 1) {
                json.append(',');
            }
            json.append("{\"id\":").append(template.id).append(",\"ad_num\":").append(template.adNum).append('}');
        }
        return json.append(']').toString();
    }

    public void addTemplate(Template template) {
        templates.add(template);
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /** No ad service here: nothing is fetched, and the listener hears that no ad came. */
    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoadError("no ad");
                }
            }
        });
    }

    public void registerView(View view, Campaign campaign) {
    }

    public void unregisterView(View view, Campaign campaign) {
    }

    public void release() {
        listener = null;
    }
}
