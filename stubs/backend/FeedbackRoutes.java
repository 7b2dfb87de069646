// Replacement of the app's REST backend (stand-in; the real server can't be had): the endpoints of
// help and feedback: put-feedback, get-feedback, del-feedback, get-feedbackstatus, and upload-img,
// which keeps a picture the app attaches to its feedback and serves it among the pages.
package backend;

import static backend.BackendServer.fail;
import static backend.BackendServer.flat;
import static backend.BackendServer.map;
import static backend.BackendServer.ok;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FeedbackRoutes {

    static void register(BackendServer s) {
        // {img: the picture's bytes in base64} -> {data: the picture's URL}
        s.routes.put("upload-img", p -> {
            byte[] bytes;
            try {
                bytes = Base64.getMimeDecoder().decode(String.valueOf(p.get("img")));
            } catch (IllegalArgumentException e) {
                bytes = new byte[0];
            }
            if (bytes.length == 0) {
                return fail(500, "图片无效");
            }
            String name = "upload-" + (s.files.size() + 1);
            s.files.put(name, bytes);
            return flat("data", s.pages() + name);
        });
        // ProblemfeedFragment sends {fromuser, touser, content}; ProblemFeedbackActivity sends
        // {feedback_fromuser, feedback_type, content, img: the pictures' URLs joined by ","}.
        s.routes.put("put-feedback", p -> {
            String from = p.containsKey("fromuser") ? p.get("fromuser") : p.get("feedback_fromuser");
            String content = p.get("content");
            if (s.find("members", "mid", from) == null) {
                return fail(500, "用户不存在");
            } else if (content == null || content.trim().isEmpty()) {
                return fail(500, "反馈内容不能为空");
            }
            List<Object> imgs = new ArrayList<>();
            for (String url : String.valueOf(p.getOrDefault("img", "")).split(",")) {
                if (!url.isEmpty()) {
                    imgs.add(map("feedback_img", url));
                }
            }
            long id = 0;
            for (Map<String, Object> f : s.list("feedback")) {
                id = Math.max(id, Long.parseLong(String.valueOf(f.get("feedbackid"))));
            }
            String now = BackendServer.now();
            s.list("feedback").add(map("feedbackid", String.valueOf(id + 1), "feedback_fromuser", from,
                    "feedback_touser", empty(p.get("touser")) ? s.config.get("feedback") : p.get("touser"),
                    "feedback_content", content,
                    "feedback_type", empty(p.get("feedback_type")) ? "0" : p.get("feedback_type"),
                    "img", imgs, "createdAt", now, "updatedAt", now, "feedback_status", "0",
                    "feedback_replystatus", "0", "feedback_reply", "", "replyAt", ""));
            return map("code", 200, "message", "ok", "result", map());
        });
        // The member's feedback, newest first, each with its author; data is the replier's name.
        s.routes.put("get-feedback", p -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> f : own(s, p.get("feedback_fromuser"))) {
                Map<String, Object> m = s.find("members", "mid", f.get("feedback_fromuser"));
                Map<String, Object> row = new LinkedHashMap<>(f);
                row.put("Member", map("m_pics", m.get("m_pics"), "m_position", m.get("m_position"), "m_name", m.get("m_name")));
                list.add(row);
            }
            list.sort(Comparator.comparing((Map<String, Object> f) -> String.valueOf(f.get("createdAt")))
                    .thenComparing(f -> Long.parseLong(String.valueOf(f.get("feedbackid")))).reversed());
            Map<String, Object> replier = s.find("members", "mid", s.config.get("feedback"));
            return ok(map("data", replier == null ? "" : replier.get("m_name"), "list", list));
        });
        s.routes.put("del-feedback", p -> {
            Map<String, Object> f = s.find("feedback", "feedbackid", p.get("feedbackid"));
            if (f == null) {
                return fail(500, "反馈不存在");
            }
            s.list("feedback").remove(f);
            return ok(map());
        });
        // isreply: 1 while some of the member's feedback still waits for a reply, else 0.
        s.routes.put("get-feedbackstatus", p -> {
            int waiting = 0;
            for (Map<String, Object> f : own(s, p.get("feedback_fromuser"))) {
                if (empty((String) f.get("feedback_reply"))) {
                    waiting = 1;
                }
            }
            return ok(map("isreply", waiting));
        });
    }

    private static List<Map<String, Object>> own(BackendServer s, String mid) {
        List<Map<String, Object>> own = new ArrayList<>();
        for (Map<String, Object> f : s.list("feedback")) {
            if (String.valueOf(f.get("feedback_fromuser")).equals(mid)) {
                own.add(f);
            }
        }
        return own;
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }
}
