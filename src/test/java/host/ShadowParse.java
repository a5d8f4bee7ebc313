package host;

import com.parse.Parse;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The host's part for the Parse SDK: on Android each process starts the app once, while
 * Robolectric starts a new Application for every test in one JVM, where the SDK's singletons
 * stay. So the SDK from the previous start is taken down before the app initialises it again.
 * Named in robolectric.properties.
 */
@Implements(Parse.class)
public class ShadowParse {
    @Implementation
    protected static void initialize(Parse.Configuration configuration) {
        if ((Boolean) ReflectionHelpers.callStaticMethod(Parse.class, "isInitialized")) {
            // The old start's offline queue belongs to an Application that is gone: drop it.
            ReflectionHelpers.setStaticField(Parse.class, "eventuallyQueue", null);
            ReflectionHelpers.callStaticMethod(Parse.class, "destroy");
        }
        Shadow.directlyOn(Parse.class, "initialize",
                ClassParameter.from(Parse.Configuration.class, configuration));
    }
}
