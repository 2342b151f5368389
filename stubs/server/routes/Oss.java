// Stand-in for Aliyun OSS (the object store the app's OSS SDK uploads to): PutObject, GetObject, HeadObject,
// DeleteObject and the image/info process, with the bytes kept in the stand-in server's memory.
// Both URL forms are taken: path style /{bucket}/{key} and virtual-host style (Host: {bucket}.{endpoint}).
package server.routes;

import com.sun.net.httpserver.HttpExchange;
import server.Server;
import server.model.Model;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public final class Oss {
    private Oss() {
    }

    public static boolean handle(HttpExchange ex, Model m, String method, String path, Map<String, List<String>> query,
                                 byte[] body) throws IOException {
        String key = key(ex.getRequestHeaders().getFirst("Host"), path);
        if (key.isEmpty()) return false;
        String etagKey = key;
        // No signature or Authorization header is checked, while OSS rejects unsigned requests to
        // a private bucket.
        synchronized (m) {
            if ("PUT".equals(method)) {
                m.ossObjects.put(key, body);
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type != null) m.ossTypes.put(key, type);
                ex.getResponseHeaders().set("ETag", "\"" + md5(body) + "\"");
                ex.getResponseHeaders().set("x-oss-request-id", Model.md5(key + System.nanoTime()).substring(0, 24));
                Server.send(ex, 200, null, new byte[0]);
                return true;
            }
            if ("DELETE".equals(method)) {
                m.ossObjects.remove(key);
                Server.send(ex, 204, null, new byte[0]);
                return true;
            }
            if (!"GET".equals(method) && !"HEAD".equals(method)) return false;
            // A key not stored as given falls back to any stored key that ends with it after a
            // slash, or the reverse; OSS matches only the exact key.
            String found = find(m, key);
            if (found == null) {
                ex.getResponseHeaders().set("x-oss-request-id", "0");
                Server.send(ex, 404, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>NoSuchKey</Code>"
                        + "<Message>The specified key does not exist.</Message><Key>" + key + "</Key></Error>")
                        .getBytes(StandardCharsets.UTF_8));
                return true;
            }
            byte[] bytes = m.ossObjects.get(found);
            List<String> process = query.get("x-oss-process");
            // Only image/info is handled; any other x-oss-process, such as a resize, returns the
            // stored bytes unchanged, whereas OSS applies it.
            if (process != null && !process.isEmpty() && process.get(0).startsWith("image/info")) {
                int w = 800, h = 600;
                try {
                    BufferedImage img = ImageIO.read(new ByteArrayInputStream(bytes));
                    if (img != null) {
                        w = img.getWidth();
                        h = img.getHeight();
                    }
                } catch (IOException | RuntimeException ignored) {
                    // not an image: keep the default size
                }
                String json = "{\"FileSize\":{\"value\":\"" + bytes.length + "\"},\"ImageWidth\":{\"value\":\"" + w
                        + "\"},\"ImageHeight\":{\"value\":\"" + h + "\"}}";
                Server.send(ex, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
                return true;
            }
            String type = m.ossTypes.get(found);
            ex.getResponseHeaders().set("ETag", "\"" + md5(bytes) + "\"");
            ex.getResponseHeaders().set("x-oss-request-id", "1");
            if ("HEAD".equals(method)) ex.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
            // A Range header is ignored and the whole object comes back with 200, whereas OSS
            // answers a range with 206.
            Server.send(ex, 200, type == null ? guess(found) : type, bytes);
            return true;
        }
    }

    /** bucket/key for either URL form. */
    static String key(String host, String path) {
        String p = path;
        while (p.startsWith("/")) p = p.substring(1);
        if (host != null) {
            String h = host.contains(":") ? host.substring(0, host.lastIndexOf(':')) : host;
            int dot = h.indexOf('.');
            if (dot > 0) {
                String rest = h.substring(dot + 1);
                String first = h.substring(0, dot);
                boolean ip = h.matches("[0-9.]+");
                if (!ip && (rest.matches("[0-9.]+") || rest.equals("localhost"))) return first + "/" + p;
            }
        }
        return p;
    }

    private static String find(Model m, String key) {
        if (m.ossObjects.containsKey(key)) return key;
        for (String k : m.ossObjects.keySet()) {
            if (k.endsWith("/" + key) || key.endsWith("/" + k)) return k;
        }
        return null;
    }

    private static String guess(String key) {
        String k = key.toLowerCase();
        if (k.endsWith(".jpg") || k.endsWith(".jpeg")) return "image/jpeg";
        if (k.endsWith(".png")) return "image/png";
        if (k.endsWith(".gif")) return "image/gif";
        if (k.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }

    private static String md5(byte[] b) {
        try {
            byte[] d = java.security.MessageDigest.getInstance("MD5").digest(b);
            StringBuilder s = new StringBuilder();
            for (byte x : d) s.append(String.format("%02X", x));
            return s.toString();
        } catch (Exception e) {
            return "0";
        }
    }
}
