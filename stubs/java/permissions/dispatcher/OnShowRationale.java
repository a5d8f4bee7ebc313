// Stand-in for permissions.dispatcher's @OnShowRationale (the library is not served): a marker the project's
// own hand-written dispatchers follow; nothing reads it at run time.
package permissions.dispatcher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface OnShowRationale {
    String[] value();
}
