// Stand-in for the app's REST backend (not a library): method + path pattern with {params}; literal segments win.
package server.http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Router {
    public interface Handler {
        Object handle(Req r);
    }

    public static final class Route {
        final String method;
        final String[] parts;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.parts = split(pattern);
            this.handler = handler;
        }
    }

    public static final class Match {
        public final Handler handler;
        public final Map<String, String> params;

        Match(Handler handler, Map<String, String> params) {
            this.handler = handler;
            this.params = params;
        }
    }

    private final List<Route> routes = new ArrayList<>();

    public void get(String pattern, Handler h) {
        routes.add(new Route("GET", pattern, h));
    }

    public void post(String pattern, Handler h) {
        routes.add(new Route("POST", pattern, h));
    }

    public void delete(String pattern, Handler h) {
        routes.add(new Route("DELETE", pattern, h));
    }

    public void put(String pattern, Handler h) {
        routes.add(new Route("PUT", pattern, h));
    }

    public int size() {
        return routes.size();
    }

    static String[] split(String path) {
        String p = path;
        while (p.startsWith("/")) p = p.substring(1);
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p.isEmpty() ? new String[0] : p.split("/");
    }

    /** The best route for method and path, or null. */
    public Match match(String method, String path) {
        String[] segs = split(path);
        Route best = null;
        int bestScore = -1;
        Map<String, String> bestParams = null;
        for (Route r : routes) {
            if (!r.method.equals(method) || r.parts.length != segs.length) continue;
            Map<String, String> params = new HashMap<>();
            int score = 0;
            boolean ok = true;
            for (int i = 0; i < segs.length && ok; i++) {
                String part = r.parts[i];
                if (part.startsWith("{")) {
                    params.put(part.substring(1, part.length() - 1), segs[i]);
                } else if (part.equals(segs[i])) {
                    score += 1 << (segs.length - i);
                } else {
                    ok = false;
                }
            }
            if (ok && score > bestScore) {
                best = r;
                bestScore = score;
                bestParams = params;
            }
        }
        return best == null ? null : new Match(best.handler, bestParams);
    }
}
