// Stand-in for the app's REST backend (not a library): one request with its path, query, body and caller.
package server.http;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Req {
    public final String method;
    public final String path;
    public final Map<String, String> params;
    public final Map<String, List<String>> query;
    public final String bodyText;
    public final Long uid;
    /** The model and its JSON views for this caller, and the server's own base URL (http://host:port). */
    public server.model.Model m;
    public server.model.Wire w;
    public String base = "";
    private JsonElement body;

    public Req(String method, String path, Map<String, String> params, Map<String, List<String>> query,
               String bodyText, Long uid) {
        this.method = method;
        this.path = path;
        this.params = params;
        this.query = query;
        this.bodyText = bodyText;
        this.uid = uid;
    }

    /** The caller's user id; a missing or expired session is refused with 9003. */
    public long me() {
        if (uid == null) throw new ApiError(9003, "token invalid");
        return uid;
    }

    public String p(String name) {
        return params.get(name);
    }

    public long pLong(String name) {
        Long v = toLong(params.get(name));
        if (v == null) throw new ApiError(9001, "invalid parameter: " + name);
        return v;
    }

    public String q(String name) {
        List<String> v = query.get(name);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    public List<String> qList(String name) {
        List<String> v = query.get(name);
        if (v == null) return Collections.emptyList();
        List<String> out = new ArrayList<>();
        for (String s : v) for (String x : s.split(",")) if (!x.trim().isEmpty()) out.add(x.trim());
        return out;
    }

    public Long qLong(String name) {
        return toLong(q(name));
    }

    public long qLong(String name, long def) {
        Long v = qLong(name);
        return v == null ? def : v;
    }

    public long need(String name) {
        Long v = qLong(name);
        if (v == null) throw new ApiError(9001, name + " is required");
        return v;
    }

    public String needStr(String name) {
        String v = q(name);
        if (v == null || v.trim().isEmpty()) throw new ApiError(9001, name + " is required");
        return v;
    }

    public int qInt(String name, int def) {
        Long v = qLong(name);
        return v == null ? def : v.intValue();
    }

    public Boolean qBool(String name) {
        String v = q(name);
        if (v == null || v.isEmpty()) return null;
        return "true".equalsIgnoreCase(v) || "1".equals(v);
    }

    public boolean qBool(String name, boolean def) {
        Boolean v = qBool(name);
        return v == null ? def : v;
    }

    public JsonObject body() {
        if (body == null) body = J.parse(bodyText);
        return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
    }

    public String b(String k) {
        return J.str(body(), k);
    }

    public String bNeed(String k) {
        String v = b(k);
        if (v == null || v.trim().isEmpty()) throw new ApiError(9001, k + " is required");
        return v;
    }

    public Long bLong(String k) {
        return J.lng(body(), k);
    }

    public long bLong(String k, long def) {
        Long v = J.lng(body(), k);
        return v == null ? def : v;
    }

    public Boolean bBool(String k) {
        return J.bool(body(), k);
    }

    public static Long toLong(String s) {
        if (s == null || s.trim().isEmpty()) return null;
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
