// Replacement of the app's REST backend (stand-in; the real server can't be had).
package backend;

public class ProductRoutes {

    static void register(BackendServer s) {
        // Endpoints of the home page, goods details, videos and classitem-detail go here.
    }
}
