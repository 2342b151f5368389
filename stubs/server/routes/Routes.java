// Stand-in for the app's REST backend (not a library): every route of the app's API, by domain.
package server.routes;

import server.http.Router;

public final class Routes {
    private Routes() {
    }

    public static Router all() {
        Router r = new Router();
        UserRoutes.register(r);
        SpaceRoutes.register(r);
        PostRoutes.register(r);
        MallRoutes.register(r);
        MoneyRoutes.register(r);
        MiscRoutes.register(r);
        return r;
    }
}
