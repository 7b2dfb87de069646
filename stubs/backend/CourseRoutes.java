// Replacement of the app's REST backend (stand-in; the real server can't be had): the endpoints of
// courses: my-goods, goods-classlist, class-detail, get-courseware, get-reference, and the
// courseware files under /page/.
package backend;

import static backend.BackendServer.map;
import static backend.BackendServer.ok;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CourseRoutes {

    static void register(BackendServer s) {
        for (Map<String, Object> cou : s.list("courseware")) {
            String path = String.valueOf(cou.get("cou_path"));
            if (path.startsWith(s.pages())) {
                s.files.put(path.substring(s.pages().length()),
                        new byte[Integer.parseInt(String.valueOf(cou.get("cou_path_size")))]);
            }
        }
        s.routes.put("my-goods", p -> {
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> e : s.list("enrollments")) {
                if (String.valueOf(e.get("mid")).equals(p.get("userid"))) {
                    mine.add(e);
                }
            }
            mine.sort(Comparator.comparing((Map<String, Object> e) -> String.valueOf(e.get("createdAt"))).reversed());
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> e : mine) {
                Map<String, Object> g = s.find("goods", "goodsid", e.get("goodsid"));
                List<Object> classes = new ArrayList<>();
                for (Map<String, Object> c : ProductRoutes.classesOf(s, String.valueOf(g.get("goodsid")))) {
                    Map<String, Object> row = new LinkedHashMap<>(c);
                    row.putAll(map("goodsid", g.get("goodsid"), "goods_name", g.get("goods_name"),
                            "report", ProductRoutes.myReport(s, c, p.get("userid"))));
                    classes.add(row);
                }
                list.add(map("goodsid", Integer.parseInt(String.valueOf(g.get("goodsid"))), "goods_name", g.get("goods_name"),
                        "goods_start", g.get("goods_start"), "goods_summary", g.get("goods_summary"),
                        "goods_img", g.get("goods_img"), "goods_ismore", g.get("goods_ismore"), "Classes", classes));
            }
            return ok(list.isEmpty() ? null : map("list", list));
        });
        s.routes.put("goods-classlist", p -> {
            if (s.find("goods", "goodsid", p.get("goodsid")) == null) {
                return ok(null);
            }
            List<Object> all = new ArrayList<>(), unstart = new ArrayList<>(), end = new ArrayList<>();
            String now = BackendServer.now();
            for (Map<String, Object> c : ProductRoutes.classesOf(s, p.get("goodsid"))) {
                Map<String, Object> row = map("classid", c.get("classid"), "class_teacherid", c.get("class_teacherid"),
                        "class_img", c.get("class_img"), "class_goodsid", c.get("class_goodsid"),
                        "class_name", c.get("class_name"), "class_summary", c.get("class_summary"),
                        "class_start", c.get("class_start"), "class_qustart", c.get("class_qustart"),
                        "class_end", c.get("class_end"), "isCourseware", flag(has(s, "courseware", c)),
                        "isComment", flag(isComment(s, c)), "isReference", flag(has(s, "references", c)),
                        "report", String.valueOf(QuestionRoutes.report(s, String.valueOf(c.get("classid")))));
                if (!"0".equals(c.get("class_order"))) {
                    all.add(row);
                }
                if (now.compareTo(String.valueOf(c.get("class_start"))) < 0) {
                    unstart.add(row);
                }
                if (now.compareTo(String.valueOf(c.get("class_end"))) >= 0) {
                    end.add(row);
                }
            }
            return ok(map("all", all, "unstart", unstart, "end", end));
        });
        s.routes.put("class-detail", p -> {
            Map<String, Object> c = s.find("classes", "classid", p.get("classid"));
            if (c == null) {
                return ok(null);
            }
            List<Object> teachers = new ArrayList<>();
            Map<String, Object> t = s.find("members", "mid", c.get("class_teacherid"));
            if (t != null) {
                teachers.add(map("m_desc", t.get("m_desc"), "m_name", t.get("m_name"), "m_pics", t.get("m_pics"),
                        "m_position", t.get("m_position")));
            }
            Map<String, Object> data = new LinkedHashMap<>(c);
            data.putAll(map("class_teacher", t == null ? "" : t.get("m_name"), "isComment", isComment(s, c) ? 1 : 0,
                    "isCourseware", has(s, "courseware", c) ? 1 : 0, "isReference", has(s, "references", c) ? 1 : 0,
                    "report", "", "theacher", teachers));
            List<Object> video = new ArrayList<>();
            for (Map<String, Object> a : rowsOf(s, "attach", c)) {
                video.add(map("prd_auther", a.get("prd_auther"), "attachid", a.get("attachid"),
                        "prd_title", a.get("attach_title"), "attach_pics", a.get("attach_pics"),
                        "attach_path", a.get("attach_path")));
            }
            return ok(map("data", data, "video", video));
        });
        s.routes.put("get-courseware", p -> {
            List<Object> kejian = new ArrayList<>(), biji = new ArrayList<>();
            for (Map<String, Object> cou : s.list("courseware")) {
                if (String.valueOf(cou.get("classid")).equals(p.get("classid"))) {
                    ("1".equals(cou.get("cou_type")) ? kejian : biji).add(cou);
                }
            }
            return ok(map("kejian", kejian, "biji", biji));
        });
        s.routes.put("get-reference", p -> ok(map("list", rowsOf(s, "references", s.find("classes", "classid", p.get("classid"))))));
    }

    /** The rows of section whose classid is the class's (none for an unknown class). */
    private static List<Map<String, Object>> rowsOf(BackendServer s, String section, Map<String, Object> c) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> row : s.list(section)) {
            if (c != null && String.valueOf(c.get("classid")).equals(String.valueOf(row.get("classid")))) {
                list.add(row);
            }
        }
        return list;
    }

    private static boolean has(BackendServer s, String section, Map<String, Object> c) {
        return !rowsOf(s, section, c).isEmpty();
    }

    /** A class has a review when it has a video or a replay picture. */
    private static boolean isComment(BackendServer s, Map<String, Object> c) {
        return has(s, "attach", c) || !"".equals(c.getOrDefault("class_back_pics", ""));
    }

    private static String flag(boolean on) {
        return on ? "1" : "0";
    }
}
