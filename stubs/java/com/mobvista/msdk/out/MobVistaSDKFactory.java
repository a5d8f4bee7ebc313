// Stand-in for the MobVista ad SDK (com.mobvista.msdk is not served): hands out the one plain
// MobVistaSDK stand-in. Shows no ad.
package com.mobvista.msdk.out;

import com.mobvista.msdk.MobVistaSDK;

public class MobVistaSDKFactory {
    private static final MobVistaSDK SDK = new MobVistaSDK();

    public static MobVistaSDK getMobVistaSDK() {
        return SDK;
    }
}
