package host;

import com.prilanor.fancykey.FancyApplication;
import com.prilanor.fancykey.controller.ImeSizeManager;
import com.prilanor.fancykey.controller.SharedPreferenceManager;
import com.prilanor.fancykey.core.InputEngine;
import com.prilanor.fancykey.core.LanguageManager;
import com.prilanor.fancykey.view.ServiceViewController;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part for the app's process: on Android each start of the app is a new process, whose
 * singletons begin empty and take that start's Application, while Robolectric starts a new
 * Application for every test in one JVM, where the singletons stay. So those that keep what an
 * earlier start gave them, and that no init of the app's start renews, begin anew here: the
 * preferences, the language list and input engine (with the files of their first start), the
 * keyboard's size and the bar's mode. Named in robolectric.properties.
 */
@Implements(FancyApplication.class)
public class ShadowFancyApplication extends org.robolectric.shadows.ShadowApplication {
    @RealObject
    private FancyApplication app;

    @Implementation
    protected void onCreate() {
        ReflectionHelpers.setField(SharedPreferenceManager.INSTANCE, "sharedPreferences", null);
        ReflectionHelpers.setStaticField(LanguageManager.class, "instance", null);
        ReflectionHelpers.setStaticField(InputEngine.class, "instance", null);
        ReflectionHelpers.setField(ImeSizeManager.INSTANCE, "mSizeConfig", null);
        ReflectionHelpers.setStaticField(ServiceViewController.class, "currentMode", -1);
        Shadow.directlyOn(app, FancyApplication.class, "onCreate");
    }
}
