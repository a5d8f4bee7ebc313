// Stand-in for the MobVista ad SDK (com.mobvista.msdk is not served): an ad service, so this is a
// plain stand-in that lets the app's code run and shows no ad. Only the members the app calls.
package com.mobvista.msdk;

import java.util.Map;

public class MobVistaSDK {

    /** Nothing is fetched ahead: there are no ads to preload. */
    public void preload(Map<String, Object> properties) {
    }
}
