// Replacement of the app's REST backend (stand-in; the real server can't be had): the endpoints of
// contacts, groups, profiles, friends, blacklist, complaints.
package backend;

public class ContactRoutes {

    static void register(BackendServer s) {
    }
}
