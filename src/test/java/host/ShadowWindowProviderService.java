package host;

import android.content.Context;
import android.os.IBinder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The host's part for an input method service (a WindowProviderService), doing two things Android
 * does and Robolectric does not. Android gives each service a context of its own whose outer
 * context is the service (ActivityThread.handleCreateService), so what the service inflates has
 * the service as its context; Robolectric hands every service the application's. And the window
 * manager attaches the IME's window context to its display area before the system hands the IME
 * its window token (InputMethod.attachToken); Robolectric's does not, so the token is not tied to
 * that context here, and the IME's own window takes it as on a device. Named in
 * robolectric.properties.
 */
@Implements(className = "android.window.WindowProviderService", isInAndroidSdk = false)
public class ShadowWindowProviderService {
    private static final String CLASS = "android.window.WindowProviderService";

    @RealObject
    private Object service;

    @Implementation
    protected void attachBaseContext(Context base) throws ClassNotFoundException {
        Class<?> contextImpl = Class.forName("android.app.ContextImpl");
        Context own = ReflectionHelpers.callStaticMethod(contextImpl, "createAppContext",
                ClassParameter.from(Class.forName("android.app.ActivityThread"), ReflectionHelpers.getField(base, "mMainThread")),
                ClassParameter.from(Class.forName("android.app.LoadedApk"), ReflectionHelpers.getField(base, "mPackageInfo")));
        ReflectionHelpers.callInstanceMethod(own, "setOuterContext", ClassParameter.from(Context.class, service));
        Shadow.directlyOn(service, CLASS, "attachBaseContext", ClassParameter.from(Context.class, own));
    }

    @Implementation
    protected void attachToWindowToken(IBinder windowToken) {
    }
}
