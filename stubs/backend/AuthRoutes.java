// Replacement of the app's REST backend (stand-in; the real server can't be had): start-up and
// sign-in endpoints.
package backend;

import static backend.BackendServer.map;
import static backend.BackendServer.ok;

import java.util.UUID;

public class AuthRoutes {

    static void register(BackendServer s) {
        s.routes.put("get-init-config", p -> ok(map("data", s.config)));
        s.routes.put("app-auth", p -> {
            String token = "t" + UUID.randomUUID().toString().replace("-", "");
            s.list("tokens").add(map("token", token, "mid", p.containsKey("mid") ? p.get("mid") : "",
                    "createdAt", BackendServer.date(System.currentTimeMillis())));
            return ok(map("data", token));
        });
        // send-sms (the SMS gateway stand-in), members-enter and goods-register come with the login issue.
    }

    /** True when app-auth of this server issued token; later routes answer 401 otherwise. */
    public static boolean validToken(BackendServer s, String token) {
        return token != null && !token.isEmpty() && s.find("tokens", "token", token) != null;
    }
}
