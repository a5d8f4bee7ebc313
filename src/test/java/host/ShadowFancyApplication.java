package host;

import com.prilanor.fancykey.FancyApplication;
import com.prilanor.fancykey.containing.official.OfficialThemesManager;
import com.prilanor.fancykey.controller.FancyThemeHelper;
import com.prilanor.fancykey.controller.SharedPreferenceManager;

import de.greenrobot.event.EventBus;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

/**
 * The host's part for the app's process: on Android each start of the app is a new process, whose
 * singletons begin empty and take that start's Application, while Robolectric starts a new
 * Application for every test in one JVM, where the singletons stay. So those that keep what an
 * earlier start gave them, and that no init of the app's start renews, begin anew here:
 * FancyThemeHelper's Application, OfficialThemesManager's list, the preferences that
 * SharedPreferenceManager opened and EventBus's default bus, with the screens of earlier starts
 * that Robolectric never destroys still subscribed. Named in robolectric.properties.
 */
@Implements(FancyApplication.class)
public class ShadowFancyApplication extends org.robolectric.shadows.ShadowApplication {
    @RealObject
    private FancyApplication app;

    @Implementation
    protected void onCreate() {
        ReflectionHelpers.setField(FancyThemeHelper.INSTANCE, "mContext", app);
        ReflectionHelpers.setField(OfficialThemesManager.INSTANCE, "officialThemes", new ArrayList<>());
        ReflectionHelpers.setField(OfficialThemesManager.INSTANCE, "isLoading", false);
        ReflectionHelpers.setField(SharedPreferenceManager.INSTANCE, "sharedPreferences", null);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        Shadow.directlyOn(app, FancyApplication.class, "onCreate");
    }
}
