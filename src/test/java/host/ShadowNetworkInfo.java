package host;

import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The host's part for the device's network: Android names the radio subtype of every network it
 * reports ("LTE", "UNKNOWN"), while Robolectric's default network has no subtype name. This gives
 * it the name Android gives its subtype. Named in robolectric.properties.
 */
@Implements(NetworkInfo.class)
public class ShadowNetworkInfo extends org.robolectric.shadows.ShadowNetworkInfo {
    @RealObject
    private NetworkInfo real;

    @Implementation
    protected String getSubtypeName() {
        String name = ReflectionHelpers.getField(real, "mSubtypeName");
        return name != null ? name : ReflectionHelpers.callStaticMethod(TelephonyManager.class,
                "getNetworkTypeName", ClassParameter.from(int.class, real.getSubtype()));
    }
}
