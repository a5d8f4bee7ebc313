// Stand-in for permissions.dispatcher's PermissionRequest (the library is not served): handed to a
// rationale dialog, which either asks Android again (proceed) or gives up (cancel).
package permissions.dispatcher;

public interface PermissionRequest {
    void proceed();

    void cancel();
}
