// Replacement of the app's REST backend (stand-in; the real server can't be had): start-up, sign-in
// and sign-up endpoints, with a plain SMS-gateway stand-in that keeps the code it "sent" in the
// section "smsCodes" and prints it on the console.
package backend;

import static backend.BackendServer.fail;
import static backend.BackendServer.flat;
import static backend.BackendServer.map;
import static backend.BackendServer.ok;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class AuthRoutes {
    /** First GB2312 code of the level-1 hanzi of each initial, in pinyin order; the last ends them. */
    private static final int[] GB_BOUNDS = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7,
            0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9,
            0xD4D1, 0xD7FA};
    private static final String GB_INITIALS = "ABCDEFGHJKLMNOPQRSTWXYZ";
    private static final Random RANDOM = new Random();

    static void register(BackendServer s) {
        s.routes.put("get-init-config", p -> ok(map("data", s.config)));
        s.routes.put("app-auth", p -> {
            String token = "t" + UUID.randomUUID().toString().replace("-", "");
            s.list("tokens").add(map("token", token, "mid", p.containsKey("mid") ? p.get("mid") : "",
                    "createdAt", BackendServer.now()));
            return ok(map("data", token));
        });
        s.routes.put("send-sms", p -> {
            String phone = p.get("m_mpno");
            if (!validToken(s, p.get("access_token"))) {
                return fail(401, "请重新启动应用");
            } else if (phone == null || !phone.matches("1\\d{10}")) {
                return fail(500, "手机号码格式错误");
            } else if (!"apply".equals(p.get("send_type")) && s.find("members", "m_phone", phone) == null) {
                return fail(401, "该手机号尚未报名");
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            s.list("smsCodes").remove(s.find("smsCodes", "phone", phone));
            s.list("smsCodes").add(map("phone", phone, "code", code, "send_type", p.get("send_type")));
            System.out.println("SMS " + phone + ": " + code);
            return fail(200, "发送成功");
        });
        s.routes.put("members-enter", p -> {
            String wrong = checkCode(s, p.get("m_mpno"), p.get("m_code"));
            Map<String, Object> m = s.find("members", "m_phone", p.get("m_mpno"));
            if (wrong != null) {
                return fail(500, wrong);
            }
            return m == null ? fail(500, "该手机号尚未报名") : ok(map("data", member(s, m)));
        });
        s.routes.put("goods-register", p -> register(s, p));
        s.routes.put("area-list", p -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> a : s.list("areas")) {
                List<Object> rooms = new ArrayList<>();
                for (Map<String, Object> c : s.list("classrooms")) {
                    if (String.valueOf(c.get("areaid")).equals(String.valueOf(a.get("areaid")))) {
                        rooms.add(map("classroom", c.get("classroom"), "classroom_name", c.get("classroom_name"),
                                "classroom_head", c.get("classroom_head"), "area_name", a.get("area_name"),
                                "classroom_area_city", c.get("classroom_area_city"),
                                "classroom_areaid", Integer.parseInt(String.valueOf(a.get("areaid")))));
                    }
                }
                list.add(map("area_name", a.get("area_name"), "classroom", rooms));
            }
            return flat("list", list);
        });
        s.routes.put("goods-list", p -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> g : s.list("goods")) {
                if (p.get("type") == null || p.get("type").equals(String.valueOf(g.get("goods_type")))) {
                    list.add(g);
                }
            }
            list.sort(Comparator.comparing(g -> String.valueOf(g.get("goods_start"))));
            return flat("list", list);
        });
        s.routes.put("get-members", p -> {
            Map<String, Object> m = s.find("members", "mid", p.get("mid"));
            return ok(m == null ? null : map("data", member(s, m)));
        });
    }

    /** True when app-auth of this server issued token; later routes answer 401 otherwise. */
    public static boolean validToken(BackendServer s, String token) {
        return token != null && !token.isEmpty() && s.find("tokens", "token", token) != null;
    }

    /**
     * Checks the SMS code sent to phone: null when it matches (the code is then used up), else the
     * message to show.
     */
    static String checkCode(BackendServer s, String phone, String code) {
        Map<String, Object> sent = s.find("smsCodes", "phone", phone);
        if (sent == null) {
            return "验证码已失效，请重新获取";
        } else if (!sent.get("code").equals(code)) {
            return "验证码错误";
        }
        s.list("smsCodes").remove(sent);
        return null;
    }

    /** goods-register: signs a member up for a goods in a classroom, creating the member if new. */
    private static Map<String, Object> register(BackendServer s, Map<String, String> p) {
        boolean loggedIn = "yes_send".equals(p.get("apply_type"));
        String wrong = loggedIn ? null : checkCode(s, p.get("userphone"), p.get("m_code"));
        Map<String, Object> room = s.find("classrooms", "classroom", p.get("classroomid"));
        Map<String, Object> m = loggedIn ? s.find("members", "mid", p.get("userid"))
                : s.find("members", "m_phone", p.get("userphone"));
        if (!validToken(s, p.get("access_token"))) {
            return fail(401, "请重新启动应用");
        } else if (wrong != null) {
            return fail(500, wrong);
        } else if (s.find("goods", "goodsid", p.get("goodsid")) == null || room == null || (loggedIn && m == null)) {
            return fail(500, "课程或分院不存在");
        }
        String now = BackendServer.now();
        if (m == null) {
            long mid = 1;
            for (Map<String, Object> row : s.list("members")) {
                mid = Math.max(mid, Long.parseLong(String.valueOf(row.get("mid"))) + 1);
            }
            m = new LinkedHashMap<>();
            for (String key : new String[]{"m_sex", "m_pics", "m_email", "m_place", "m_url", "m_desc", "m_city",
                    "m_area", "m_badge", "m_class"}) {
                m.put(key, "");
            }
            m.putAll(map("mid", String.valueOf(mid), "m_phone", p.get("userphone"), "m_background", "0",
                    "m_ishidephone", "0", "m_type", "0", "m_status", "0", "createdAt", now));
            s.list("members").add(m);
        }
        m.putAll(map("m_name", p.get("m_name"), "m_company", p.get("m_company"), "m_position", p.get("m_position"),
                "m_firstabv", firstabv(p.get("m_name")), "updatedAt", now));
        for (Map<String, Object> e : s.list("enrollments")) {
            if (String.valueOf(e.get("mid")).equals(m.get("mid"))
                    && String.valueOf(e.get("goodsid")).equals(p.get("goodsid"))) {
                return map("code", 500, "message", "您已报名该课程", "data", member(s, m));
            }
        }
        s.list("enrollments").add(map("mid", m.get("mid"), "goodsid", p.get("goodsid"), "areaid", p.get("areaid"),
                "areaname", p.get("areaname"), "classroomid", p.get("classroomid"),
                "classroomname", p.get("classroomname"), "headid", p.get("headid"), "createdAt", now));
        for (Map<String, Object> g : s.list("groups")) {
            boolean ofGoods = "1".equals(g.get("group_type"))
                    && p.get("goodsid").equals(String.valueOf(g.get("group_goodid")));
            boolean joined = false;
            for (Map<String, Object> gm : s.list("groupMembers")) {
                joined |= gm.get("groupid").equals(g.get("groupid")) && gm.get("mid").equals(m.get("mid"));
            }
            if (!joined && (ofGoods || p.get("classroomid").equals(String.valueOf(g.get("group_classroomid"))))) {
                s.list("groupMembers").add(map("groupid", g.get("groupid"), "mid", m.get("mid"), "istop", "0",
                        "isdisturb", "0"));
            }
        }
        return flat("message", "报名成功", "data", member(s, m));
    }

    /**
     * A member as the app reads it: the stored row with the values derived from the latest
     * enrollment (my_goods, member_goods, and m_class unless stored) and m_firstabv unless stored.
     */
    public static Map<String, Object> member(BackendServer s, Map<String, Object> row) {
        Map<String, Object> m = new LinkedHashMap<>(row);
        Map<String, Object> latest = null;
        int count = 0;
        for (Map<String, Object> e : s.list("enrollments")) {
            if (String.valueOf(e.get("mid")).equals(String.valueOf(row.get("mid")))) {
                count++;
                latest = e;
            }
        }
        Map<String, Object> goods = latest == null ? null : s.find("goods", "goodsid", latest.get("goodsid"));
        m.put("my_goods", goods == null ? "" : goods.get("goods_name"));
        m.put("member_goods", String.valueOf(count));
        if (m.get("m_class") == null || "".equals(m.get("m_class"))) {
            m.put("m_class", latest == null ? "" : latest.get("classroomname"));
        }
        if (m.get("m_firstabv") == null || "".equals(m.get("m_firstabv"))) {
            m.put("m_firstabv", firstabv(String.valueOf(row.get("m_name"))));
        }
        return m;
    }

    /** The upper-case initial of a name: a Latin letter, the pinyin initial of a hanzi, else "#". */
    public static String firstabv(String name) {
        char c = name == null || name.isEmpty() ? '#' : name.charAt(0);
        if (c < 128) {
            return Character.isLetter(c) ? String.valueOf(Character.toUpperCase(c)) : "#";
        }
        byte[] b = String.valueOf(c).getBytes(Charset.forName("GB2312"));
        int code = b.length == 2 ? (b[0] & 0xff) << 8 | (b[1] & 0xff) : 0;
        for (int i = 0; i < GB_INITIALS.length(); i++) {
            if (code >= GB_BOUNDS[i] && code < GB_BOUNDS[i + 1]) {
                return String.valueOf(GB_INITIALS.charAt(i));
            }
        }
        return "#";
    }
}
