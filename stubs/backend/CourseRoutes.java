// Replacement of the app's REST backend (stand-in; the real server can't be had): the endpoints of
// courses: my-goods, goods-classlist, class-detail, get-courseware, get-reference.
package backend;

public class CourseRoutes {

    static void register(BackendServer s) {
    }
}
