// Replacement of the app's REST backend (stand-in; the real server can't be had): the endpoints of
// help and feedback: put-feedback, get-feedback, del-feedback, get-feedbackstatus.
package backend;

public class FeedbackRoutes {

    static void register(BackendServer s) {
    }
}
