// Replacement of the app's REST backend (stand-in; the real server can't be had).
package backend;

public class ChatRoutes {

    static void register(BackendServer s) {
        // Endpoints of chat settings, chat lists, notifications and class rewards go here.
    }
}
