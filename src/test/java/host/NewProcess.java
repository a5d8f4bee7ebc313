package host;

import com.prilanor.fancykey.controller.SharedPreferenceManager;
import com.prilanor.fancykey.core.InputEngine;
import com.prilanor.fancykey.core.LanguageManager;
import com.prilanor.fancykey.view.ServiceViewController;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part for the app's process: Android runs each start of the app in a new process,
 * while Robolectric starts a new Application for every test in one JVM, where the app's
 * process-wide objects stay with the first start's context and files. Before each start they are
 * dropped, as a new process would not have them: the preferences SharedPreferenceManager opened
 * once, the InputEngine and LanguageManager singletons, and the bar's mode ServiceViewController
 * keeps across its instances. Registered in
 * META-INF/services/org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin.
 */
public class NewProcess implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        ReflectionHelpers.setField(SharedPreferenceManager.INSTANCE, "sharedPreferences", null);
        ReflectionHelpers.setStaticField(InputEngine.class, "instance", null);
        ReflectionHelpers.setStaticField(LanguageManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ServiceViewController.class, "currentMode", -1);
    }
}
