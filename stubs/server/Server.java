// Stand-in for the app's REST backend (not a library): a small HTTP server on this machine's loopback that
// answers every route the app calls from an in-memory model, and keeps the files the OSS SDK uploads.
// Run: java -cp <classes + gson> server.Server [port]   (no port or 0: a free one; the port is printed)
package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import server.http.ApiError;
import server.http.J;
import server.http.Reply;
import server.http.Req;
import server.http.Router;
import server.model.Model;
import server.model.Wire;
import server.routes.Oss;
import server.routes.Routes;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Server {
    private static HttpServer http;
    private static ExecutorService pool;
    private static volatile Model model = new Model();
    private static final Router ROUTER = Routes.all();
    public static volatile boolean quiet = false;

    private Server() {
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0].replace("--port=", "")) : 0;
        int bound = start(port);
        System.out.println("[stand-in server] listening on http://127.0.0.1:" + bound + "/ (" + ROUTER.size() + " routes)");
        System.out.println("[stand-in server] log in with any phone; the SMS code is printed here. Seeded users: 13800000001, 13800000002");
    }

    /** Starts on 127.0.0.1 at port (0: a free one) and returns the port. */
    public static synchronized int start(int port) throws IOException {
        if (http != null) return port();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(8);
        http.setExecutor(pool);
        http.createContext("/", Server::handle);
        http.start();
        return port();
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            pool.shutdownNow();
            http = null;
            pool = null;
        }
    }

    /** Drops all state and seeds the start data again. */
    public static synchronized void reset() {
        model = new Model();
    }

    public static Model model() {
        return model;
    }

    public static int port() {
        return http == null ? -1 : http.getAddress().getPort();
    }

    /** The API base URL for the app's apiurl setting, ending with '/'. */
    public static String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod().toUpperCase();
            String path = ex.getRequestURI().getRawPath();
            String decodedPath = URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
            Map<String, List<String>> query = parseQuery(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host == null ? "127.0.0.1:" + port() : host);
            Model m = model;
            Router.Match match = ROUTER.match(method, decodedPath);
            if (match == null && decodedPath.startsWith("/api/")) {
                match = ROUTER.match(method, decodedPath.substring(4));
            }
            if (match == null) {
                if (Oss.handle(ex, m, method, decodedPath, query, body)) return;
                envelope(ex, 404, 404, "not found", null);
                return;
            }
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            String token = auth == null ? null : auth.replaceFirst("(?i)^Bearer\\s*", "").trim();
            if (token != null && (token.isEmpty() || token.equals("null"))) token = null;
            Long uid = null;
            synchronized (m) {
                if (token != null) uid = m.sessions.get(token);
            }
            if (!quiet) System.out.println("[stand-in server] " + method + " " + ex.getRequestURI() + (uid == null ? "" : " (user " + uid + ")"));
            if (token != null && uid == null && !isPublic(decodedPath)) {
                envelope(ex, 200, 9003, "token invalid", null);
                return;
            }
            Req r = new Req(method, decodedPath, match.params, query, new String(body, StandardCharsets.UTF_8), uid);
            r.m = m;
            r.w = new Wire(m, uid);
            r.base = base;
            Object result;
            try {
                synchronized (m) {
                    result = match.handler.handle(r);
                }
            } catch (ApiError e) {
                envelope(ex, 200, e.code, e.getMessage(), e.data);
                return;
            }
            if (result instanceof Reply) {
                Reply rp = (Reply) result;
                envelope(ex, 200, rp.code, rp.message, rp.data);
            } else {
                envelope(ex, 200, 0, "success", result);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            envelope(ex, 200, 500, "server error: " + e, null);
        } finally {
            ex.close();
        }
    }

    /** Routes any caller may use; a stale token is not refused there. */
    private static boolean isPublic(String path) {
        return path.startsWith("/v1/global/") || path.startsWith("/v2/global/")
                || path.startsWith("/v2/mall/common/invoice") || path.startsWith("/v2/mall/common/category/list")
                || path.equals("/v2/mall/common/config") || path.equals("/v2/mall/common/express/list")
                || path.equals("/v2/mall/common/refund/reasons");
    }

    private static void envelope(HttpExchange ex, int http, int code, String message, Object data) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message == null ? "" : message);
        o.add("data", J.t(data));
        send(ex, http, "application/json; charset=utf-8", J.GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    public static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        Headers h = ex.getResponseHeaders();
        if (type != null) h.set("Content-Type", type);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head || bytes.length == 0 ? -1 : bytes.length);
        if (!head && bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    static Map<String, List<String>> parseQuery(String raw) throws IOException {
        Map<String, List<String>> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
            q.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
        return q;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
