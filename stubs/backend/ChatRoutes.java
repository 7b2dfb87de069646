// Replacement of the app's REST backend (stand-in; the real server can't be had): the endpoints of
// chat settings, group chats, a person's profile as the chat reads it, system notifications and class
// rewards: get-otherinfo, set-myfriend, get-mychats, set-mygroup, get-groupbyuserid, notifics-list,
// notifics-detail, classitem-reward.
package backend;

import static backend.BackendServer.fail;
import static backend.BackendServer.map;
import static backend.BackendServer.ok;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class ChatRoutes {

    static void register(BackendServer s) {
        s.routes.put("get-otherinfo", p -> {
            String mid = p.get("mid");
            String friendid = p.get("friendid");
            Map<String, Object> row = s.find("members", "mid", friendid);
            if (row == null) {
                return ok(null);
            }
            Map<String, Object> m = AuthRoutes.member(s, row);
            Map<String, Object> friend = s.find("friends", "owner", mid, "user", friendid);
            Map<String, Object> pref = s.find("chatPrefs", "owner", mid, "user", friendid);
            String type = friend == null ? "" : String.valueOf(friend.get("type"));
            String phone = friendid.equals(mid) ? String.valueOf(m.get("m_phone")) : ContactRoutes.phone(m);
            int hidePhone = num(m.get("m_ishidephone"));
            return ok(map("list", Collections.singletonList(map("m_firstabv", m.get("m_firstabv"),
                    "user_name", m.get("m_name"), "user_pics", m.get("m_pics"), "user_position", m.get("m_position"),
                    "user_email", m.get("m_email"), "user_phone", phone, "user_sex", m.get("m_sex"),
                    "user_url", m.get("m_url"), "user_place", m.get("m_place"), "user_background", m.get("m_background"),
                    "user_company", m.get("m_company"), "company_desc", m.get("m_desc"), "goods_name", m.get("my_goods"),
                    "uc_calssroomname", m.get("m_class"), "ismyfriend", "0".equals(type) ? 1 : 0, "myfriend_type", type,
                    "myfriend_istop", pref == null ? 0 : num(pref.get("istop")),
                    "myfriend_isdisturb", pref == null ? 0 : num(pref.get("isdisturb")), "m_ishidephone", hidePhone))));
        });
        s.routes.put("set-myfriend", p -> {
            Map<String, Object> pref = s.find("chatPrefs", "owner", p.get("owner"), "user", p.get("frienduser"));
            if (pref == null) {
                pref = map("owner", p.get("owner"), "user", p.get("frienduser"));
                s.list("chatPrefs").add(pref);
            }
            pref.put("istop", p.get("myfriend_istop"));
            pref.put("isdisturb", p.get("myfriend_isdisturb"));
            return ok(map());
        });
        s.routes.put("get-mychats", p -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> member : s.list("groupMembers")) {
                Map<String, Object> g = s.find("groups", "groupid", member.get("groupid"));
                if (String.valueOf(member.get("mid")).equals(p.get("groupuser")) && g != null
                        && !"".equals(g.get("group_hxid"))) {
                    list.add(map("groupid", g.get("groupid"), "group_imgurl", g.get("group_imgurl"),
                            "group_name", g.get("group_name"), "group_numbers", numbers(s, g.get("groupid")),
                            "group_istop", num(member.get("istop")), "group_isdisturb", num(member.get("isdisturb")),
                            "group_hxid", g.get("group_hxid")));
                }
            }
            return ok(map("list", list));
        });
        s.routes.put("set-mygroup", p -> {
            Map<String, Object> member = s.find("groupMembers", "groupid", p.get("groupid"), "mid", p.get("userid"));
            if (member == null) {
                return fail(500, "您不是该群成员");
            }
            member.put("istop", p.get("istop"));
            member.put("isdisturb", p.get("isdisturb"));
            return ok(map());
        });
        s.routes.put("get-groupbyuserid", p -> {
            Map<String, Object> g = s.find("groups", "group_hxid", p.get("hxid"));
            Map<String, Object> member = g == null ? null : s.find("groupMembers", "groupid", g.get("groupid"), "mid", p.get("userid"));
            if (member == null) {
                return ok(null);
            }
            return ok(map("data", map("groupid", g.get("groupid"), "group_owner", g.get("group_owner"),
                    "group_name", g.get("group_name"), "group_imgurl", g.get("group_imgurl"),
                    "group_isdisturb", num(member.get("isdisturb")), "group_istop", num(member.get("istop")),
                    "group_maxnums", g.get("group_maxnums"), "group_desc", g.get("group_desc"))));
        });
        s.routes.put("notifics-list", p -> {
            List<Map<String, Object>> list = new ArrayList<>(s.list("notifications"));
            list.sort(Comparator.comparing(n -> String.valueOf(n.get("createdAt")), Comparator.reverseOrder()));
            return ok(map("list", list));
        });
        s.routes.put("notifics-detail", p -> {
            Map<String, Object> n = s.find("notifications", "notid", p.get("notid"));
            return ok(n == null ? null : map("data", n));
        });
        s.routes.put("classitem-reward", p -> {
            Map<String, Object> c = s.find("classes", "classid", p.get("classid"));
            return ok(c == null ? null : map("class_rewardstatus", num(c.get("class_rewardstatus"))));
        });
    }

    /** A flag or number given as a number or a string; 0 when absent or empty. */
    private static int num(Object value) {
        return value == null || "".equals(value) ? 0 : Integer.parseInt(String.valueOf(value));
    }

    /** The member count of a group, as a string. */
    static String numbers(BackendServer s, Object groupid) {
        int n = 0;
        for (Map<String, Object> member : s.list("groupMembers")) {
            if (String.valueOf(member.get("groupid")).equals(String.valueOf(groupid))) {
                n++;
            }
        }
        return String.valueOf(n);
    }
}
