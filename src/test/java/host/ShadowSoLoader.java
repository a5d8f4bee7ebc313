package host;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part for Fresco: Robolectric gives the app no native-library folder, which SoLoader
 * reads on Android, so SoLoader is started in its test mode, which loads through the JVM instead.
 * Named in robolectric.properties.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {
    @Implementation
    protected static void init(Context context, int flags) {
        SoLoader.setInTestMode();
    }
}
