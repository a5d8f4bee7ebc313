package host;

import com.prilanor.fancykey.containing.official.OfficialThemesManager;
import com.prilanor.fancykey.controller.SharedPreferenceManager;
import com.prilanor.fancykey.core.InputEngine;
import com.prilanor.fancykey.core.LanguageManager;
import com.prilanor.fancykey.view.ServiceViewController;

import de.greenrobot.event.EventBus;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

/**
 * The host's part for the app's process: Android runs each start of the app in a new process,
 * while Robolectric starts a new Application for every test in one JVM, where the app's
 * process-wide objects stay with the first start's context and files. Before each start they are
 * dropped, as a new process would not have them: the preferences SharedPreferenceManager opened
 * once, the InputEngine and LanguageManager singletons, the bar's mode ServiceViewController
 * keeps across its instances, OfficialThemesManager's theme list and EventBus's default bus (with
 * the screens of earlier starts, which Robolectric never destroys, still subscribed). Registered in
 * META-INF/services/org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin.
 */
public class NewProcess implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        ReflectionHelpers.setField(SharedPreferenceManager.INSTANCE, "sharedPreferences", null);
        ReflectionHelpers.setStaticField(InputEngine.class, "instance", null);
        ReflectionHelpers.setStaticField(LanguageManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ServiceViewController.class, "currentMode", -1);
        ReflectionHelpers.setField(OfficialThemesManager.INSTANCE, "officialThemes", new ArrayList<>());
        ReflectionHelpers.setField(OfficialThemesManager.INSTANCE, "isLoading", false);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }
}
