// Replacement of the app's REST backend (stand-in; the real server can't be had).
package backend;

public class UserRoutes {

    static void register(BackendServer s) {
        // Endpoints of the user centre and profile (members-info, get-tag, put-tag) go here.
    }
}
