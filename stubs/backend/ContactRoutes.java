// Replacement of the app's REST backend (stand-in; the real server can't be had): the endpoints of
// contacts, groups, profiles, friends, blacklist, complaints: get-mygroup, get-Myfriends,
// get-memberlist, get-groupuser, get-groupbygood, get-groupbyusertype, get-groupuserbygood,
// add-Myfriends, delete-Myfriends, add-Myblacklist, set-complaint. A list with no rows is answered
// as no data.
package backend;

import static backend.BackendServer.fail;
import static backend.BackendServer.map;
import static backend.BackendServer.ok;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ContactRoutes {

    static void register(BackendServer s) {
        s.routes.put("get-mygroup", p -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> member : s.list("groupMembers")) {
                if (same(member.get("mid"), p.get("groupuser"))) {
                    Map<String, Object> g = group(s, s.find("groups", "groupid", member.get("groupid")));
                    g.put("group_istop", Integer.parseInt(String.valueOf(member.get("istop"))));
                    g.put("group_isdisturb", Integer.parseInt(String.valueOf(member.get("isdisturb"))));
                    list.add(g);
                }
            }
            return rows(list);
        });
        s.routes.put("get-Myfriends", p -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> f : s.list("friends")) {
                if (same(f.get("owner"), p.get("myfriend_owner"))) {
                    Map<String, Object> row = map("myfriend_owner", f.get("owner"), "myfriend_user", f.get("user"),
                            "myfriend_type", f.get("type"));
                    row.putAll(user(s, f.get("user")));
                    list.add(row);
                }
            }
            return rows(list);
        });
        s.routes.put("get-memberlist", p -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> row : s.list("members")) {
                Map<String, Object> m = AuthRoutes.member(s, row);
                if (matches(p.get("qcontent"), m.get("m_name"), m.get("m_position"), m.get("m_company"))) {
                    m.put("m_phone", phone(m));
                    list.add(m);
                }
            }
            return rows(sorted(list, "m_firstabv"));
        });
        s.routes.put("get-groupuser", p -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> u : members(s, p.get("groupid"), null)) {
                if (matches(p.get("qcontent"), u.get("user_name"), u.get("user_position"), u.get("user_company"))) {
                    list.add(u);
                }
            }
            return rows(list);
        });
        s.routes.put("get-groupbygood", p -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> g : s.list("groups")) {
                if (same(g.get("group_goodid"), p.get("goodid")) && "2".equals(g.get("group_type"))) {
                    list.add(group(s, g));
                }
            }
            return rows(list);
        });
        s.routes.put("get-groupbyusertype", p -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> g : s.list("groups")) {
                Object type = g.get("group_usertype");
                if (same(g.get("group_parent"), p.get("groupid"))
                        && (type == null || "".equals(type) || same(type, p.get("usertype")))) {
                    list.add(group(s, g));
                }
            }
            return rows(list);
        });
        s.routes.put("get-groupuserbygood", p -> {
            for (Map<String, Object> g : s.list("groups")) {
                if (same(g.get("group_goodid"), p.get("goodid")) && "2".equals(g.get("group_type"))
                        && s.find("groupMembers", "groupid", g.get("groupid"), "mid", p.get("userid")) != null) {
                    return rows(members(s, g.get("groupid"), g.get("group_name")));
                }
            }
            return ok(null);
        });
        s.routes.put("add-Myfriends", p -> relate(s, p, "0"));
        s.routes.put("add-Myblacklist", p -> relate(s, p, "1"));
        s.routes.put("delete-Myfriends", p -> {
            s.list("friends").remove(s.find("friends", "owner", p.get("owner"), "user", p.get("frienduser")));
            return ok(map());
        });
        s.routes.put("set-complaint", p -> {
            if (s.find("members", "mid", p.get("touserid")) == null) {
                return fail(500, "用户不存在");
            }
            s.list("complaints").add(map("complaintid", String.valueOf(s.list("complaints").size() + 1),
                    "userid", p.get("userid"), "touserid", p.get("touserid"), "content", p.get("content"),
                    "createdAt", BackendServer.now()));
            return ok(map());
        });
    }

    /** Makes frienduser the owner's friend ("0") or blacklisted ("1"), replacing what was there. */
    private static Map<String, Object> relate(BackendServer s, Map<String, String> p, String type) {
        if (s.find("members", "mid", p.get("frienduser")) == null) {
            return fail(500, "用户不存在");
        }
        Map<String, Object> f = s.find("friends", "owner", p.get("owner"), "user", p.get("frienduser"));
        if (f == null) {
            f = map("owner", p.get("owner"), "user", p.get("frienduser"));
            s.list("friends").add(f);
        }
        f.put("type", type);
        f.put("createdAt", BackendServer.now());
        return ok(map());
    }

    /** The members of a group by initial, "#" last; with the group's name when className is given. */
    private static List<Map<String, Object>> members(BackendServer s, Object groupid, Object className) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> m : s.list("groupMembers")) {
            if (same(m.get("groupid"), groupid)) {
                Map<String, Object> u = map("user_id", m.get("mid"), "groupuser_group", groupid);
                u.putAll(user(s, m.get("mid")));
                if (className != null) {
                    u.put("group_name", className);
                }
                list.add(u);
            }
        }
        return sorted(list, "user_firstabv");
    }

    /** A group row with its member count. */
    private static Map<String, Object> group(BackendServer s, Map<String, Object> g) {
        Map<String, Object> row = new LinkedHashMap<>(g);
        row.put("group_numbers", ChatRoutes.numbers(s, g.get("groupid")));
        return row;
    }

    /** The user_ fields of a member, as the friend and group lists give them. */
    private static Map<String, Object> user(BackendServer s, Object mid) {
        Map<String, Object> m = AuthRoutes.member(s, s.find("members", "mid", mid));
        return map("user_name", m.get("m_name"), "user_pics", m.get("m_pics"), "user_position", m.get("m_position"),
                "user_company", m.get("m_company"), "user_phone", phone(m), "user_email", m.get("m_email"),
                "user_firstabv", m.get("m_firstabv"));
    }

    /** The phone number, masked as 138****0006 when the member hides it. */
    static String phone(Map<String, Object> m) {
        String phone = String.valueOf(m.get("m_phone"));
        return "0".equals(String.valueOf(m.get("m_ishidephone"))) || phone.length() < 8 ? phone
                : phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /** Whether an empty query, or one found in any of the fields. */
    private static boolean matches(String query, Object... fields) {
        if (query == null || query.trim().isEmpty()) {
            return true;
        }
        for (Object f : fields) {
            if (f != null && String.valueOf(f).contains(query.trim())) {
                return true;
            }
        }
        return false;
    }

    private static List<Map<String, Object>> sorted(List<Map<String, Object>> list, String initial) {
        list.sort(Comparator.comparing(r -> "#".equals(r.get(initial)) ? "~" : String.valueOf(r.get(initial))));
        return list;
    }

    private static Map<String, Object> rows(List<Map<String, Object>> list) {
        return ok(list.isEmpty() ? null : map("list", list));
    }

    private static boolean same(Object a, Object b) {
        return String.valueOf(a).equals(String.valueOf(b));
    }
}
