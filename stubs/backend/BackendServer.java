// Replacement of the app's REST backend (stand-in; the real server can't be had): a plain Java
// program on the JDK's HttpServer and Gson, state in memory, seeded from seed.json beside it.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class BackendServer {

    /** One endpoint: takes the merged query and form parameters, returns the JSON body. */
    public interface Route {
        Object answer(Map<String, String> params);
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    /** A seed string "now", "now-3d", "now+2h" or "now+30m" becomes a date relative to start. */
    private static final Pattern RELATIVE = Pattern.compile("now(?:([+-]\\d+)([dhm]))?");

    /** Endpoints by path below "/api/", filled by the route classes' register methods. */
    public final Map<String, Route> routes = new HashMap<>();
    /** get-init-config's values: the seed's "config", with the page URLs of this server. */
    public final Map<String, Object> config;
    /** The seed's other sections and the ones the routes add at run time, each a list of rows. */
    public final Map<String, List<Map<String, Object>>> data;
    /** Files the app uploaded, by name, served under /page/ like the pages. */
    public final Map<String, byte[]> files = new HashMap<>();

    private final HttpServer http;
    private final String base;
    private final String pages;

    @SuppressWarnings({"unchecked", "rawtypes"})
    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        String host = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        base = host + "api/";
        pages = host + "page/";
        InputStream in = BackendServer.class.getResourceAsStream("/backend/seed.json");
        Map<String, Object> seed = (Map<String, Object>) plain(
                new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)), System.currentTimeMillis());
        in.close();
        seed.remove("_comment");
        config = (Map<String, Object>) seed.remove("config");
        config.put("about", pages + "about.html");
        config.put("help", pages + "help.html");
        config.put("classinfo", pages + "class.html");
        config.put("classshare", pages + "share.html");
        config.put("classshareimg", pages + "share.png");
        config.put("sysdetail", pages + "notice.html");
        config.put("download", pages + "app.apk");
        config.put("nationwideimg", pages + "nationwide.png");
        data = (Map<String, List<Map<String, Object>>>) (Map) seed;
        http.createContext("/api/", this::api);
        http.createContext("/page/", this::page);
    }

    /** Starts a server on 127.0.0.1 at port (0 picks a free one). */
    public static BackendServer start(int port) {
        try {
            BackendServer s = new BackendServer(port);
            AuthRoutes.register(s);
            ProductRoutes.register(s);
            UserRoutes.register(s);
            ChatRoutes.register(s);
            CourseRoutes.register(s);
            QuestionRoutes.register(s);
            FeedbackRoutes.register(s);
            ContactRoutes.register(s);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        http.stop(0);
    }

    /** The app's DefaultConfig.HOST for this server, e.g. "http://127.0.0.1:8080/api/". */
    public String base() {
        return base;
    }

    /** Where this server's pages and files are, e.g. "http://127.0.0.1:8080/page/". */
    public String pages() {
        return pages;
    }

    /** The rows of a section, created empty when neither the seed nor a route has made it. */
    public List<Map<String, Object>> list(String section) {
        return data.computeIfAbsent(section, k -> new ArrayList<>());
    }

    /** The first row of section whose keys have the values (compared as strings), or null. */
    public Map<String, Object> find(String section, Object... keysAndValues) {
        rows:
        for (Map<String, Object> row : list(section)) {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                if (!String.valueOf(row.get(keysAndValues[i])).equals(String.valueOf(keysAndValues[i + 1]))) {
                    continue rows;
                }
            }
            return row;
        }
        return null;
    }

    /** A JSON object of the given keys and values, in order. */
    public static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    /** The Retrofit envelope of a success: {code:200, message:"", result}. */
    public static Map<String, Object> ok(Object result) {
        return map("code", 200, "message", "", "result", result);
    }

    /** A failure, for both envelope kinds: {code, message}. */
    public static Map<String, Object> fail(int code, String message) {
        return map("code", code, "message", message);
    }

    /** An xUtils-style flat answer: {code:200, message:"", key:value...}; the keys may set code. */
    public static Map<String, Object> flat(Object... keysAndValues) {
        Map<String, Object> m = map("code", 200, "message", "");
        m.putAll(map(keysAndValues));
        return m;
    }

    /** A date in the app's format, "yyyy-MM-dd HH:mm:ss", server local time. */
    public static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    /** The present, as date() gives it. */
    public static String now() {
        return date(System.currentTimeMillis());
    }

    /**
     * The seed as plain maps, lists, strings, longs, doubles and booleans, with relative dates
     * resolved and this server's page base in place of "{pages}".
     */
    private Object plain(JsonElement e, long now) {
        if (e.isJsonObject()) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                m.put(f.getKey(), plain(f.getValue(), now));
            }
            return m;
        } else if (e.isJsonArray()) {
            List<Object> l = new ArrayList<>();
            for (JsonElement x : e.getAsJsonArray()) {
                l.add(plain(x, now));
            }
            return l;
        } else if (e.isJsonNull()) {
            return null;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) {
            return p.getAsBoolean();
        } else if (p.isNumber()) {
            double d = p.getAsDouble();
            return d == Math.rint(d) ? (Object) p.getAsLong() : (Object) d;
        }
        String value = p.getAsString().replace("{pages}", pages);
        Matcher m = RELATIVE.matcher(value);
        if (m.matches()) {
            long n = m.group(1) == null ? 0 : Long.parseLong(m.group(1));
            long unit = "d".equals(m.group(2)) ? 86400000L : "h".equals(m.group(2)) ? 3600000L : 60000L;
            return date(now + n * unit);
        }
        return value;
    }

    private void api(HttpExchange ex) throws IOException {
        try {
            Route route = routes.get(ex.getRequestURI().getPath().substring("/api/".length()));
            if (route == null) {
                send(ex, 404, "text/plain; charset=utf-8", "unknown path".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> params = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), params);
            parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
            String json = GSON.toJson(route.answer(params));
            send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void page(HttpExchange ex) throws IOException {
        try {
            String name = ex.getRequestURI().getPath().substring("/page/".length());
            Map<String, String> q = new HashMap<>();
            parse(ex.getRequestURI().getRawQuery(), q);
            String html;
            if (name.equals("help.html")) {
                html = html("帮助", "<p>使用中遇到问题，请在“问题反馈”中告诉我们。</p>");
            } else if (name.equals("about.html")) {
                html = html("关于", "<p>版本 " + config.get("versionname") + "</p>");
            } else if (name.equals("class.html")) {
                String id = q.get("classid");
                html = html("课程详情", classText(id)
                        + "<p><a href=\"" + pages + "Courseware.html?classid=" + id + "\">课件教案</a></p>"
                        + "<p><a href=\"" + pages + "RecommendBook.html?classid=" + id + "\">推荐书籍</a></p>"
                        + "<p><a href=\"" + pages + "StudentAsk.html?classid=" + id + "&amp;t=" + q.get("display")
                        + "\">课前提问</a></p>"
                        + "<p><a href=\"" + pages + "Evaluation.html\">课程评价</a></p>");
            } else if (name.equals("share.html")) {
                html = html("课堂分享", classText(q.get("classid")));
            } else if (name.equals("notice.html")) {
                Map<String, Object> n = find("notifications", "notid", q.get("notid"));
                html = n == null ? html("系统通知", "<p>通知不存在</p>")
                        : html(String.valueOf(n.get("not_title")), "<p>" + n.get("createdAt") + "</p>" + n.get("not_content"));
            } else if (name.equals("app.apk") && q.containsKey("chunked")) {
                // As a server that streams the file sends it: chunked, with no length.
                ex.sendResponseHeaders(200, 0);
                ex.getResponseBody().write(new byte[2 * 1024 * 1024]);
                return;
            } else if (name.equals("app.apk")) {
                send(ex, 200, "application/vnd.android.package-archive", new byte[2 * 1024 * 1024]);
                return;
            } else if (files.containsKey(name)) {
                send(ex, 200, "application/octet-stream", files.get(name));
                return;
            } else if (name.endsWith(".png")) {
                BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
                java.awt.Graphics g = img.getGraphics();
                g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f));
                g.fillRect(0, 0, 64, 64);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(img, "png", png);
                send(ex, 200, "image/png", png.toByteArray());
                return;
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "unknown page".getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private String classText(String classid) {
        Map<String, Object> c = find("classes", "classid", classid);
        return c == null ? "<p>课程 " + classid + "</p>"
                : "<h2>" + c.get("class_name") + "</h2><p>" + c.get("class_summary") + "</p>";
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1>" + body + "</body></html>";
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    private static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        try {
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                if (!pair.isEmpty()) {
                    into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                            eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend replacement at " + s.base());
    }
}
