// Stand-in for permissions.dispatcher's @RuntimePermissions (the library is not served): marks a
// class whose permission requests go through its own ...PermissionsDispatcher/...Requests class.
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface RuntimePermissions {
}
