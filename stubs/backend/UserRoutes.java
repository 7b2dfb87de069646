// Replacement of the app's REST backend (stand-in; the real server can't be had): the user
// centre's profile changes and company tags.
package backend;

import static backend.BackendServer.fail;
import static backend.BackendServer.flat;
import static backend.BackendServer.map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class UserRoutes {
    /** The profile fields members-info may change. */
    private static final List<String> EDITABLE = Arrays.asList("m_name", "m_pics", "m_sex", "m_email", "m_company",
            "m_place", "m_position", "m_ishidephone", "m_desc", "m_url", "m_background");

    static void register(BackendServer s) {
        s.routes.put("members-info", p -> {
            Map<String, Object> m = s.find("members", "m_phone", p.get("m_mpno"));
            JsonObject info;
            try {
                JsonElement e = new JsonParser().parse(String.valueOf(p.get("info")));
                info = e.isJsonObject() ? e.getAsJsonObject() : null;
            } catch (RuntimeException e) {
                info = null;
            }
            if (!AuthRoutes.validToken(s, p.get("access_token"))) {
                return fail(401, "请重新启动应用");
            } else if (m == null || info == null) {
                return fail(500, "修改失败");
            }
            for (String key : EDITABLE) {
                if (info.has(key) && !info.get(key).isJsonNull()) {
                    m.put(key, info.get(key).getAsString());
                }
            }
            if (info.has("m_name")) {
                m.put("m_firstabv", AuthRoutes.firstabv(String.valueOf(m.get("m_name"))));
            }
            m.put("updatedAt", BackendServer.now());
            return flat("message", "修改成功", "result", map("data", "修改成功"));
        });
        s.routes.put("get-tag", p -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> t : s.list("tags")) {
                if (String.valueOf(t.get("tag_userid")).equals(p.get("userid"))) {
                    list.add(map("tagid", Integer.parseInt(String.valueOf(t.get("tagid"))),
                            "tag_content", t.get("tag_content"), "tag_userid", Integer.parseInt(p.get("userid"))));
                }
            }
            return flat("list", list);
        });
        s.routes.put("put-tag", p -> {
            String content = p.get("content");
            if (s.find("members", "mid", p.get("userid")) == null || content == null || content.trim().isEmpty()) {
                return fail(500, "添加失败");
            }
            int tagid = 1;
            for (Map<String, Object> t : s.list("tags")) {
                tagid = Math.max(tagid, Integer.parseInt(String.valueOf(t.get("tagid"))) + 1);
            }
            s.list("tags").add(map("tagid", String.valueOf(tagid), "tag_userid", p.get("userid"), "tag_content", content));
            return flat("message", "添加成功");
        });
    }
}
