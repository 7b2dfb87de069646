// Replacement of the app's REST backend (stand-in; the real server can't be had): the endpoints of
// questions and votes: question-list, question-put, question-assist, question-unassist, del-question, question-my, question-vote.
package backend;

import static backend.BackendServer.fail;
import static backend.BackendServer.map;
import static backend.BackendServer.ok;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class QuestionRoutes {

    static void register(BackendServer s) {
        s.routes.put("question-list", p -> {
            String me = p.get("userid");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> q : ofClass(s, p.get("classid"))) {
                Map<String, Object> m = member(s, q.get("mid"));
                list.add(map("questionid", q.get("questionid"), "question_title", q.get("title"),
                        "question_content", q.get("content"), "question_votes", votes(s, q).size(),
                        "createdAt", q.get("createdAt"), "isMyQ", String.valueOf(q.get("mid")).equals(me) ? 1 : 0,
                        "isvote", voteOf(s, q.get("questionid"), me) == null ? 0 : 1,
                        "Member", map("mid", m.get("mid"), "m_name", m.get("m_name"), "m_pics", m.get("m_pics"),
                                "m_position", m.get("m_position"), "m_company", m.get("m_company"))));
            }
            if ("1".equals(p.get("order")) || "votes".equals(p.get("order"))) {
                list.sort(Comparator.comparing(q -> -(Integer) q.get("question_votes")));
            } else {
                list.sort(Comparator.comparing(q -> String.valueOf(q.get("createdAt")), Comparator.reverseOrder()));
            }
            return ok(map("list", list, "question", asked(s, p.get("classid"), me) == null ? 0 : 1,
                    "setvote", votesInClass(s, p.get("classid"), me) > 0 ? 1 : 0, "report", report(s, p.get("classid")),
                    "havevote", 1, "m_type", "1".equals(String.valueOf(member(s, me).get("m_type"))) ? 1 : 0));
        });
        s.routes.put("question-put", p -> {
            String classid = p.get("classid");
            if (s.find("classes", "classid", classid) == null || s.find("members", "mid", p.get("userid")) == null) {
                return fail(500, "课程或用户不存在");
            } else if (report(s, classid) != 1) {
                return fail(500, "已超出提问时间");
            } else if (asked(s, classid, p.get("userid")) != null) {
                return fail(500, "你已在本课提过问题");
            }
            long id = 1;
            for (Map<String, Object> q : s.list("questions")) {
                id = Math.max(id, Long.parseLong(String.valueOf(q.get("questionid"))) + 1);
            }
            String now = BackendServer.now();
            s.list("questions").add(map("questionid", String.valueOf(id), "classid", classid, "mid", p.get("userid"),
                    "title", p.get("title"), "content", p.get("content"), "createdAt", now, "updatedAt", now));
            return ok(map("data", String.valueOf(id)));
        });
        s.routes.put("del-question", p -> {
            Map<String, Object> q = s.find("questions", "questionid", p.get("questionid"));
            if (q == null) {
                return fail(500, "问题不存在");
            }
            s.list("votes").removeAll(votes(s, q));
            s.list("questions").remove(q);
            return ok(map());
        });
        s.routes.put("question-assist", p -> {
            Map<String, Object> q = s.find("questions", "questionid", p.get("questionid"));
            String me = p.get("userid");
            int allowed = ((Number) s.config.get("vote")).intValue();
            if (q == null || report(s, String.valueOf(q.get("classid"))) != 1) {
                return fail(500, "已超出点赞时间");
            } else if (voteOf(s, q.get("questionid"), me) != null) {
                return fail(500, "你已为这个问题点过赞");
            } else if (allowed > 0 && votesInClass(s, String.valueOf(q.get("classid")), me) >= allowed) {
                return fail(500, "你的点赞次数已用完");
            }
            s.list("votes").add(map("questionid", q.get("questionid"), "mid", me,
                    "createdAt", BackendServer.now()));
            return ok(map("data", String.valueOf(votes(s, q).size())));
        });
        s.routes.put("question-unassist", p -> {
            Map<String, Object> q = s.find("questions", "questionid", p.get("questionid"));
            Map<String, Object> vote = voteOf(s, p.get("questionid"), p.get("userid"));
            if (q == null || vote == null || report(s, String.valueOf(q.get("classid"))) != 1) {
                return fail(500, "已超出点赞时间");
            }
            s.list("votes").remove(vote);
            return ok(map("data", String.valueOf(votes(s, q).size())));
        });
        s.routes.put("question-my", p -> {
            String classid = p.get("classid");
            String me = p.get("userid");
            Map<String, Object> mine = asked(s, classid, me);
            Map<String, Object> question = map();
            List<Map<String, Object>> voters = new ArrayList<>();
            List<Map<String, Object>> voted = new ArrayList<>();
            List<Map<String, Object>> questions = ofClass(s, classid);
            if (mine != null) {
                int rank = 1;
                for (Map<String, Object> q : questions) {
                    rank += votes(s, q).size() > votes(s, mine).size() ? 1 : 0;
                }
                question = map("questionid", mine.get("questionid"), "question_title", mine.get("title"),
                        "question_content", mine.get("content"), "question_votes", String.valueOf(votes(s, mine).size()),
                        "rank", String.valueOf(rank), "createdAt", mine.get("createdAt"));
                for (Map<String, Object> v : votes(s, mine)) {
                    Map<String, Object> m = member(s, v.get("mid"));
                    voters.add(map("m_name", m.get("m_name"), "m_pics", m.get("m_pics")));
                }
            }
            for (Map<String, Object> q : questions) {
                if (voteOf(s, q.get("questionid"), me) != null) {
                    Map<String, Object> m = member(s, q.get("mid"));
                    voted.add(map("questionid", q.get("questionid"), "question_title", q.get("title"),
                            "question_content", q.get("content"), "question_votes", String.valueOf(votes(s, q).size()),
                            "createdAt", q.get("createdAt"), "mid", m.get("mid"), "m_name", m.get("m_name"),
                            "m_pics", m.get("m_pics"), "m_position", m.get("m_position"), "m_company", m.get("m_company")));
                }
            }
            return ok(map("question", question, "vote", voted, "votes", voters, "report", report(s, classid)));
        });
        s.routes.put("question-vote", p -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> v : votes(s, s.find("questions", "questionid", p.get("questionid")))) {
                Map<String, Object> m = member(s, v.get("mid"));
                list.add(0, map("mid", m.get("mid"), "m_name", m.get("m_name"), "m_pics", m.get("m_pics")));
            }
            return ok(map("list", list));
        });
    }

    /**
     * The class's status code: 0 before its question window, 1 in the window (class_qustart until
     * class_quend, by default class_start), 4 live, 3 ended; -1 for an unknown class.
     */
    static int report(BackendServer s, String classid) {
        Map<String, Object> c = s.find("classes", "classid", classid);
        if (c == null) {
            return -1;
        }
        long now = System.currentTimeMillis();
        Object quend = c.get("class_quend") == null ? c.get("class_start") : c.get("class_quend");
        return now < time(c.get("class_qustart")) ? 0 : now < time(quend) ? 1
                : now < time(c.get("class_start")) ? 0 : now < time(c.get("class_end")) ? 4 : 3;
    }

    private static long time(Object date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(String.valueOf(date)).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private static List<Map<String, Object>> ofClass(BackendServer s, String classid) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> q : s.list("questions")) {
            if (String.valueOf(q.get("classid")).equals(classid)) {
                list.add(q);
            }
        }
        return list;
    }

    /** The question the member asked in the class, or null. */
    private static Map<String, Object> asked(BackendServer s, String classid, String mid) {
        for (Map<String, Object> q : ofClass(s, classid)) {
            if (String.valueOf(q.get("mid")).equals(mid)) {
                return q;
            }
        }
        return null;
    }

    /** The votes on question q, oldest first; none for a missing question. */
    private static List<Map<String, Object>> votes(BackendServer s, Map<String, Object> q) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> v : s.list("votes")) {
            if (q != null && String.valueOf(v.get("questionid")).equals(String.valueOf(q.get("questionid")))) {
                list.add(v);
            }
        }
        return list;
    }

    private static Map<String, Object> voteOf(BackendServer s, Object questionid, String mid) {
        for (Map<String, Object> v : s.list("votes")) {
            if (String.valueOf(v.get("questionid")).equals(String.valueOf(questionid)) && String.valueOf(v.get("mid")).equals(mid)) {
                return v;
            }
        }
        return null;
    }

    private static int votesInClass(BackendServer s, String classid, String mid) {
        int n = 0;
        for (Map<String, Object> q : ofClass(s, classid)) {
            n += voteOf(s, q.get("questionid"), mid) == null ? 0 : 1;
        }
        return n;
    }

    /** The member row, or one of empty strings for an unknown id. */
    private static Map<String, Object> member(BackendServer s, Object mid) {
        Map<String, Object> m = s.find("members", "mid", mid);
        return m != null ? m : map("mid", String.valueOf(mid), "m_name", "", "m_pics", "", "m_position", "", "m_company", "");
    }
}
