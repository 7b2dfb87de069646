// Replacement of the app's REST backend (stand-in; the real server can't be had): the endpoints of
// the home page, goods details and videos: get-home, goods-detail, goodsrelated-detail,
// splendid-video, set-attachrecord, classitem-detail, and the videos' files under /page/.
package backend;

import static backend.BackendServer.fail;
import static backend.BackendServer.flat;
import static backend.BackendServer.map;
import static backend.BackendServer.now;
import static backend.BackendServer.ok;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ProductRoutes {

    static void register(BackendServer s) {
        byte[] clip = silentClip();
        for (Map<String, Object> a : s.list("attach")) {
            String path = String.valueOf(a.get("attach_path"));
            if (path.startsWith(s.pages())) {
                s.files.put(path.substring(s.pages().length()), clip);
            }
        }
        s.routes.put("get-home", p -> {
            List<Object> course = new ArrayList<>();
            for (Map<String, Object> g : s.list("goods")) {
                if (Boolean.TRUE.equals(g.get("on_home"))) {
                    course.add(g);
                }
            }
            List<Object> splendid = new ArrayList<>();
            for (Map<String, Object> a : splendid(s)) {
                splendid.add(map("attach_path", a.get("attach_path"), "prd_auther", a.get("prd_auther"),
                        "attach_pics", a.get("attach_pics")));
            }
            List<Object> classback = new ArrayList<>();
            for (Map<String, Object> c : s.list("classes")) {
                if (c.get("class_back_pics") != null && !"".equals(c.get("class_back_pics"))) {
                    Map<String, Object> t = s.find("members", "mid", c.get("class_teacherid"));
                    classback.add(map("classid", c.get("classid"), "class_img", c.get("class_img"),
                            "class_name", c.get("class_name"), "class_back_pics", c.get("class_back_pics"),
                            "teacher", t == null ? new ArrayList<>()
                                    : Collections.singletonList(map("m_desc", t.get("m_desc"), "m_name", t.get("m_name")))));
                }
            }
            return ok(map("placesTop", places(s, "top"), "placesRecommend", places(s, "recommend"), "course", course,
                    "splendid", splendid, "classback", classback));
        });
        s.routes.put("goods-detail", p -> {
            Map<String, Object> g = s.find("goods", "goodsid", p.get("goodsid"));
            if (g == null) {
                return ok(null);
            }
            Map<String, Object> data = new LinkedHashMap<>(g);
            List<Map<String, Object>> classes = new ArrayList<>();
            String next = "";
            for (Map<String, Object> c : classesOf(s, p.get("goodsid"))) {
                Map<String, Object> t = s.find("members", "mid", c.get("class_teacherid"));
                Map<String, Object> row = new LinkedHashMap<>(c);
                row.putAll(map("goodsid", g.get("goodsid"), "goods_name", g.get("goods_name"),
                        "goods_summary", g.get("goods_summary"), "goods_img", g.get("goods_img"),
                        "goods_start", g.get("goods_start"), "report", myReport(s, c, p.get("userid")),
                        "m_name", t == null ? "" : t.get("m_name"), "m_pics", t == null ? "" : t.get("m_pics"),
                        "m_position", t == null ? "" : t.get("m_position")));
                classes.add(row);
                if (next.isEmpty() && String.valueOf(c.get("class_start")).compareTo(now()) > 0) {
                    next = String.valueOf(c.get("class_start"));
                }
            }
            data.putAll(map("Classes", classes, "goods_apply", enrolled(s, p.get("userid"), p.get("goodsid")) ? "1" : "0",
                    "system_time", now(), "class_start", next, "lately", next));
            return ok(map("data", data));
        });
        s.routes.put("goodsrelated-detail", p -> {
            Map<String, Object> g = s.find("goods", "goodsid", p.get("goodsid"));
            if (g == null) {
                return ok(null);
            }
            List<Object> videos = new ArrayList<>();
            for (Map<String, Object> a : s.list("attach")) {
                if (p.get("goodsid").equals(String.valueOf(a.get("goodsid")))) {
                    videos.add(map("attachid", a.get("attachid"), "attach_path", a.get("attach_path"),
                            "createdAt", a.get("createdAt"), "attach_title", a.get("attach_title"),
                            "prd_auther", a.get("prd_auther"), "attach_count", String.valueOf(a.get("attach_count")),
                            "related_imgurl", a.get("related_imgurl")));
                }
            }
            List<Map<String, Object>> sections = related(s, p.get("goodsid"), "0");
            for (Map<String, Object> section : sections) {
                List<Map<String, Object>> children = related(s, p.get("goodsid"), String.valueOf(section.get("relatedid")));
                for (Map<String, Object> child : children) {
                    child.put("related_type", String.valueOf(child.get("related_type")));
                }
                section.put("subrelateds", children);
            }
            return ok(map("goods", g, "videoatts", videos, "goodsrelates", sections));
        });
        s.routes.put("splendid-video", p -> {
            List<Object> data = new ArrayList<>();
            for (Map<String, Object> a : splendid(s)) {
                data.add(map("attachid", a.get("attachid"), "attach_path", a.get("attach_path"),
                        "attach_pics", a.get("attach_pics"), "prd_auther", a.get("prd_auther"),
                        "attach_count", String.valueOf(a.get("attach_count"))));
            }
            return ok(map("data", data));
        });
        s.routes.put("set-attachrecord", p -> {
            Map<String, Object> a = s.find("attach", "attachid", p.get("attachid"));
            if (a == null) {
                return fail(500, "视频不存在");
            }
            a.put("attach_count", ((Number) a.get("attach_count")).longValue() + 1);
            return ok(map());
        });
        s.routes.put("classitem-detail", p -> {
            Map<String, Object> c = s.find("classes", "classid", p.get("classid"));
            if (c == null) {
                return fail(500, "课程不存在");
            }
            Map<String, Object> t = s.find("members", "mid", c.get("class_teacherid"));
            Map<String, Object> courseware = map();
            List<Object> references = new ArrayList<>();
            for (Map<String, Object> cou : s.list("courseware")) {
                if (courseware.isEmpty() && p.get("classid").equals(String.valueOf(cou.get("classid")))
                        && "1".equals(String.valueOf(cou.get("cou_type")))) {
                    courseware = map("cou_title", cou.get("cou_title"), "cou_content", cou.get("cou_content"),
                            "cou_pics", cou.get("cou_pics"), "cou_path", cou.get("cou_path"));
                }
            }
            for (Map<String, Object> r : s.list("references")) {
                if (p.get("classid").equals(String.valueOf(r.get("classid")))) {
                    references.add(map("ref_author", r.get("ref_author"), "ref_content", r.get("ref_content"),
                            "ref_pics", r.get("ref_pics")));
                }
            }
            Map<String, Object> data = new LinkedHashMap<>(c);
            data.putAll(map("class_teachername", t == null ? "" : t.get("m_name"),
                    "class_teacherphone", t == null ? "" : t.get("m_phone"), "theacher", t, "courseware", courseware,
                    "reference", references, "retrospect", c.getOrDefault("retrospect", new ArrayList<>()),
                    "value", c.getOrDefault("value", new ArrayList<>())));
            return flat("data", data);
        });
    }

    /**
     * What the server serves for each video: a placeholder clip of two seconds of silence (8 kHz
     * 8-bit mono WAVE), which media players play through to its end.
     */
    private static byte[] silentClip() {
        int n = 16000;
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1)
                .putShort((short) 8).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
        while (b.hasRemaining()) {
            b.put((byte) 128);
        }
        return b.array();
    }

    /** The places shown now at p_id ("top" or "recommend"); a place without times always shows. */
    private static List<Object> places(BackendServer s, String pid) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> pl : s.list("places")) {
            Object from = pl.get("pi_stime"), to = pl.get("pi_etime");
            if (pid.equals(pl.get("p_id")) && (from == null || now().compareTo((String) from) >= 0)
                    && (to == null || now().compareTo((String) to) <= 0)) {
                list.add(pl);
            }
        }
        return list;
    }

    private static List<Map<String, Object>> splendid(BackendServer s) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> a : s.list("attach")) {
            if (Boolean.TRUE.equals(a.get("splendid"))) {
                list.add(a);
            }
        }
        return list;
    }

    /** The classes of a goods by start time. */
    public static List<Map<String, Object>> classesOf(BackendServer s, String goodsid) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : s.list("classes")) {
            if (String.valueOf(c.get("class_goodsid")).equals(goodsid)) {
                list.add(c);
            }
        }
        list.sort(Comparator.comparing(c -> String.valueOf(c.get("class_start"))));
        return list;
    }

    static boolean enrolled(BackendServer s, String mid, String goodsid) {
        for (Map<String, Object> e : s.list("enrollments")) {
            if (String.valueOf(e.get("mid")).equals(mid) && String.valueOf(e.get("goodsid")).equals(goodsid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A class's state for a member: "0" not enrolled in its goods, else "1" before it starts, "3"
     * while it runs, "2" after it has ended.
     */
    public static String myReport(BackendServer s, Map<String, Object> c, String mid) {
        if (!enrolled(s, mid, String.valueOf(c.get("class_goodsid")))) {
            return "0";
        }
        return now().compareTo(String.valueOf(c.get("class_start"))) < 0 ? "1"
                : now().compareTo(String.valueOf(c.get("class_end"))) < 0 ? "3" : "2";
    }

    /** Copies of the goods' related rows under parent ("0" for the sections), by related_order. */
    private static List<Map<String, Object>> related(BackendServer s, String goodsid, String parent) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> r : s.list("goodsRelated")) {
            if (goodsid.equals(String.valueOf(r.get("goodsid"))) && parent.equals(String.valueOf(r.get("related_parent")))) {
                list.add(new LinkedHashMap<>(r));
            }
        }
        list.sort(Comparator.comparing(r -> ((Number) r.get("related_order")).intValue()));
        return list;
    }
}
