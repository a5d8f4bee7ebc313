// Stand-in for the MobVista ad SDK (com.mobvista.msdk is not served): the app-wall entry. An ad
// service is not rebuilt: load() adds nothing to the container, so no wall shows. Only the members
// the app calls.
package com.mobvista.msdk.out;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class MvWallHandler {
    private final Map<String, Object> properties;
    private View customerLayout;

    public MvWallHandler(Map<String, Object> properties, Context context, ViewGroup container) {
        this.properties = properties;
    }

    public static Map<String, Object> getWallProperties(String unitId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("unit_id", unitId);
        return properties;
    }

    public void setHandlerCustomerLayout(View layout) {
        customerLayout = layout;
    }

    public void load() {
    }
}
