package host;

import com.prilanor.fancykey.FancyApplication;
import com.prilanor.fancykey.controller.FancyThemeHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part for the app's process, beside NewProcess: a new process's FancyThemeHelper
 * takes the Application of its start when first used, while Robolectric's JVM keeps the one of
 * the first test that used it. So each start hands it its own Application; NewProcess runs before
 * the Application exists. Named in robolectric.properties.
 */
@Implements(FancyApplication.class)
public class ShadowFancyApplication extends org.robolectric.shadows.ShadowApplication {
    @RealObject
    private FancyApplication app;

    @Implementation
    protected void onCreate() {
        ReflectionHelpers.setField(FancyThemeHelper.INSTANCE, "mContext", app);
        Shadow.directlyOn(app, FancyApplication.class, "onCreate");
    }
}
