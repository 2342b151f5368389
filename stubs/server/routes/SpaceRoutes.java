// Stand-in for the app's REST backend (not a library): spaces, their members, applications and invite coupons.
package server.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import server.http.ApiError;
import server.http.Reply;
import server.http.Req;
import server.http.Router;
import server.model.E;
import server.model.Model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static server.http.J.o;

final class SpaceRoutes {
    private SpaceRoutes() {
    }

    static void register(Router r) {
        r.post("/v1/space/", q -> {
            long me = q.me();
            String name = q.bNeed("spaceName").trim();
            int type = (int) q.bLong("type", 0);
            String price = q.b("chargeFee");
            if (type == 2 && (price == null || Model.cents(price) <= 0)) throw new ApiError(9001, "chargeFee is required");
            E.Space s = q.m.createSpace(me, name, q.b("description"), Boolean.TRUE.equals(q.bBool("apply")), type, price);
            s.cover = UserRoutes.nz(q.b("cover"));
            s.bannedToPost = Boolean.TRUE.equals(q.bBool("bannedToPost"));
            s.wxminiFlag = Boolean.TRUE.equals(q.bBool("wxminiFlag"));
            s.serviceExpireDate = q.b("serviceExpireDate");
            return q.w.space(s);
        });
        r.post("/v1/space/update/{id}", q -> {
            E.Space s = q.m.space(q.pLong("id"));
            q.m.requireAdmin(s.id, q.me());
            JsonObject b = q.body();
            if (b.has("spaceName")) {
                String n = q.b("spaceName");
                if (n == null || n.trim().isEmpty()) throw new ApiError(9001, "spaceName is required");
                s.spaceName = n.trim();
            }
            if (b.has("description")) s.description = UserRoutes.nz(q.b("description"));
            if (b.has("cover")) s.cover = UserRoutes.nz(q.b("cover"));
            if (b.has("showAddressFlag")) s.showAddressFlag = Boolean.TRUE.equals(q.bBool("showAddressFlag"));
            if (b.has("wxminiFlag")) s.wxminiFlag = Boolean.TRUE.equals(q.bBool("wxminiFlag"));
            if (b.has("invoiceFlag")) s.invoiceFlag = Boolean.TRUE.equals(q.bBool("invoiceFlag"));
            if (b.has("mallCategoryFlag")) s.mallCategoryFlag = Boolean.TRUE.equals(q.bBool("mallCategoryFlag"));
            if (b.has("liveFlag")) s.liveFlag = Boolean.TRUE.equals(q.bBool("liveFlag"));
            s.updateAt = Model.now();
            return null;
        });
        r.get("/v2/space/{id}", q -> q.w.space(q.m.space(q.pLong("id"))));
        r.get("/v2/space/list", q -> {
            long me = q.uid == null ? 0 : q.uid; // a guest (no token) has joined no space
            List<E.Space> tops = new ArrayList<>();
            List<E.Space> rest = new ArrayList<>();
            for (E.Space s : q.m.spacesOf(me)) (q.m.member(s.id, me).top ? tops : rest).add(s);
            JsonArray t = new JsonArray();
            for (E.Space s : tops) t.add(q.w.spaceInList(s));
            JsonArray a = new JsonArray();
            for (E.Space s : Model.reversed(rest)) a.add(q.w.spaceInList(s));
            return o("tops", t, "spaces", a);
        });
        r.get("/v2/space/list/own", q -> {
            long uid = q.qLong("userId", q.me());
            JsonArray a = new JsonArray();
            for (E.Space s : q.m.spaces.values()) if (s.userId == uid && s.status != 4) a.add(q.w.spaceInList(s));
            return a;
        });
        r.get("/v1/space/list/manager", q -> {
            long me = q.me();
            JsonArray a = new JsonArray();
            for (E.Space s : q.m.spacesOf(me)) if (q.m.isAdmin(s.id, me)) a.add(q.w.space(s));
            return a;
        });
        r.get("/v2/space/info/creative", q -> {
            long me = q.me();
            for (E.Space s : q.m.spaces.values()) if (s.userId == me && s.status != 4) return q.w.space(s);
            return null;
        });
        r.get("/v1/space/catagory/list", q -> q.m.config.spaceCategories);
        r.get("/v1/space/share/{id}", q -> q.base + "/s/" + q.m.space(q.pLong("id")).hashId);
        r.post("/v1/space/top/{spaceId}", q -> {
            E.Member mb = q.m.requireMember(q.pLong("spaceId"), q.me());
            mb.top = !mb.top;
            return mb.top;
        });
        r.post("/v1/space/admiration", q -> adminFlag(q, "spaceId", s -> s.admirationFlag = q.qBool("flag", false)));
        r.post("/v1/space/setApply", q -> adminFlag(q, "id", s -> s.apply = q.qBool("flag", false)));
        r.post("/v1/space/setNote", q -> adminFlag(q, "id", s -> s.canLeaveNote = q.qBool("flag", false)));
        r.post("/v2/space/setAskFlag", q -> adminFlag(q, "spaceId", s -> s.askFlag = q.qBool("flag", false)));
        r.post("/v1/space/banned/{spaceId}", q -> {
            E.Space s = q.m.space(q.pLong("spaceId"));
            q.m.requireAdmin(s.id, q.me());
            s.bannedToPost = q.qBool("flag", false);
            return null;
        });
        r.get("/v2/space/charge/preset", q -> q.m.config.chargePresets);
        r.post("/v2/space/charge/price/{id}", q -> {
            E.Space s = q.m.space(q.pLong("id"));
            if (s.userId != q.me()) throw new ApiError(9002, "only the owner may set the price");
            String price = q.needStr("price");
            if (Model.cents(price) <= 0) throw new ApiError(9001, "invalid price");
            s.type = 2;
            s.chargePrice = price;
            return null;
        });
        r.post("/v2/space/postpone/{id}", q -> {
            E.Space s = q.m.space(q.pLong("id"));
            q.m.requireAdmin(s.id, q.me());
            s.serviceExpireDate = q.needStr("serviceExpireDate");
            return null;
        });

        // applications
        r.post("/v1/space/apply", q -> {
            long me = q.me();
            E.Space s = q.m.space(q.bLong("spaceId", 0));
            if (q.m.member(s.id, me) != null) throw new ApiError(9002, "already a member");
            E.Apply a = pendingApply(q.m, s.id, me);
            if (a != null) throw new ApiError(1007, "already applied", o("createAt", a.createAt));
            a = new E.Apply();
            a.id = q.m.id();
            a.spaceId = s.id;
            a.userId = me;
            a.content = UserRoutes.nz(q.b("content"));
            a.createAt = Model.now();
            q.m.applies.put(a.id, a);
            for (E.Member mb : q.m.membersOf(s.id)) {
                if (mb.role <= 2) q.m.message(mb.userId, 5, s.id, me, a.content, null).applyId = a.id;
            }
            return null;
        });
        r.post("/v1/space/apply/{applyId}", q -> {
            long me = q.me();
            E.Apply a = q.m.applies.get(q.pLong("applyId"));
            if (a == null) throw new ApiError(404, "application not found");
            q.m.requireAdmin(a.spaceId, me);
            if (a.status != 0) return new Reply(-1, "already handled", o("status", a.status));
            boolean accept = q.qBool("flag", false);
            a.status = accept ? 1 : 2;
            if (accept) q.m.join(a.spaceId, a.userId, 3);
            q.m.message(a.userId, 6, a.spaceId, me, accept ? "申请已通过" : "申请被拒绝");
            return null;
        });

        // members
        r.get("/v1/space/member", q -> {
            E.Member mb = q.m.member(q.need("spaceId"), q.qLong("userId", q.me()));
            return mb == null ? null : q.w.member(mb);
        });
        // every member: its one caller (loadMemberListRequest) stores the answer as the space's whole member list
        r.get("/v1/space/member/admins/{spaceId}", q -> members(q, q.pLong("spaceId"), 3));
        // the owner and the admins: the app reads this list for the admin row and list and for the owner
        r.get("/v1/space/member/list/{spaceId}", q -> members(q, q.pLong("spaceId"), 2));
        r.get("/v2/space/member/page", q -> {
            long spaceId = q.need("spaceId");
            q.m.space(spaceId);
            String keyword = q.q("requestId");
            List<E.Member> all = new ArrayList<>();
            for (E.Member mb : q.m.membersOf(spaceId)) {
                E.User u = q.m.user(mb.userId);
                if (keyword == null || keyword.isEmpty() || keyword.matches("[0-9a-f-]{16,}")
                        || (u != null && u.userName.contains(keyword)) || mb.alias.contains(keyword)) all.add(mb);
            }
            JsonArray a = new JsonArray();
            for (E.Member mb : Model.pageOf(all, q.qInt("pageIndex", 0), 20)) a.add(q.w.member(mb));
            return o("members", a, "requestId", keyword == null ? "" : keyword, "total", all.size());
        });
        r.post("/v1/space/member/alias", q -> {
            q.m.requireMember(q.need("spaceId"), q.me()).alias = UserRoutes.nz(q.q("alias"));
            return null;
        });
        r.post("/v1/space/member/commentSwitch", q -> {
            q.m.requireMember(q.need("spaceId"), q.me()).commentSwitch = q.qBool("flag", true);
            return null;
        });
        r.post("/v1/space/member/innerSwitch", q -> {
            q.m.requireMember(q.need("spaceId"), q.me()).innerSwitch = q.qBool("flag", true);
            return null;
        });
        r.post("/v1/space/member/noteSwitch", q -> {
            q.m.requireMember(q.need("spaceId"), q.me()).noteSwitch = q.qBool("flag", true);
            return null;
        });
        r.post("/v1/space/member/silence", q -> {
            q.m.requireMember(q.need("spaceId"), q.me()).silence = q.qBool("flag", false);
            return null;
        });
        r.post("/v1/space/member/join", q -> joinByCode(q, q.needStr("code")));
        r.post("/v2/space/member/join/coupon", q -> {
            long me = q.me();
            String code = q.needStr("couponCode");
            E.InviteCoupon c = null;
            for (E.InviteCoupon x : q.m.inviteCoupons.values()) if (x.code.equalsIgnoreCase(code)) c = x;
            if (c == null) throw new ApiError(404, "coupon not found");
            E.Space s = q.m.space(c.spaceId);
            if (q.m.member(s.id, me) != null) return q.w.space(s);
            if (c.leftQuota <= 0) throw new ApiError(1009, "coupon used up");
            refuseJoin(q.m, s, me);
            c.leftQuota--;
            c.updateAt = Model.now();
            q.m.join(s.id, me, 3);
            if (s.type == 2) {
                // the coupon pays a paid space's fee: a paid record of payType 0 (coupon), the coupon covering the price
                E.Payment p = q.m.newPayment(me, 5, s.id, Model.cents(s.chargePrice), null, null);
                p.spaceId = s.id;
                p.status = 1;
                p.discount = p.amount;
            }
            return q.w.space(s);
        });
        r.post("/v1/space/member/kickout", q -> {
            long spaceId = q.need("spaceId");
            E.Member admin = q.m.requireAdmin(spaceId, q.me());
            E.Member mb = q.m.member(spaceId, q.need("userId"));
            if (mb == null) throw new ApiError(404, "member not found");
            if (mb.role <= admin.role) throw new ApiError(9002, "illegal operation");
            mb.deleted = true;
            mb.black = q.qBool("black", false);
            return null;
        });
        r.post("/v1/space/member/quit/{spaceId}", q -> {
            E.Member mb = q.m.requireMember(q.pLong("spaceId"), q.me());
            if (mb.role == 1) throw new ApiError(9002, "the owner cannot quit; transfer the space first");
            mb.deleted = true;
            return null;
        });
        r.post("/v1/space/member/setAdmin", q -> {
            long spaceId = q.need("spaceId");
            E.Space s = q.m.space(spaceId);
            if (s.userId != q.me()) throw new ApiError(9002, "only the owner may set admins");
            E.Member mb = q.m.member(spaceId, q.need("userId"));
            if (mb == null || mb.role == 1) throw new ApiError(404, "member not found");
            mb.role = q.qBool("flag", false) ? 2 : 3;
            return null;
        });
        r.post("/v1/space/member/transfer", q -> {
            long spaceId = q.need("spaceId");
            E.Space s = q.m.space(spaceId);
            long me = q.me();
            if (s.userId != me) throw new ApiError(9002, "only the owner may transfer the space");
            E.Member target = q.m.member(spaceId, q.need("targetId"));
            if (target == null) throw new ApiError(404, "member not found");
            target.role = 1;
            q.m.member(spaceId, me).role = 3;
            s.userId = target.userId;
            return null;
        });

        // invite coupons
        r.post("/v2/coupon/generate", q -> {
            long me = q.me();
            long spaceId = q.bLong("spaceId", 0);
            q.m.requireAdmin(spaceId, me);
            int total = (int) q.bLong("totalQuota", 0);
            if (total <= 0) throw new ApiError(9001, "totalQuota is required");
            if (total > quota(q.m, spaceId)) throw new ApiError(9002, "quota exceeded");
            E.InviteCoupon c = new E.InviteCoupon();
            c.id = q.m.id();
            c.spaceId = spaceId;
            c.createBy = me;
            c.code = q.m.code(10);
            c.totalQuota = total;
            c.leftQuota = total;
            c.createAt = Model.now();
            c.updateAt = c.createAt;
            q.m.inviteCoupons.put(c.id, c);
            return q.w.coupon(c);
        });
        r.get("/v2/coupon/info/{code}", q -> {
            for (E.InviteCoupon c : q.m.inviteCoupons.values()) {
                if (c.code.equalsIgnoreCase(q.p("code")) || String.valueOf(c.id).equals(q.p("code"))) return q.w.coupon(c);
            }
            throw new ApiError(404, "coupon not found");
        });
        r.get("/v2/coupon/list", q -> {
            long spaceId = q.need("spaceId");
            q.m.requireAdmin(spaceId, q.me());
            JsonArray a = new JsonArray();
            for (E.InviteCoupon c : Model.reversed(new ArrayList<>(q.m.inviteCoupons.values()))) {
                if (c.spaceId == spaceId) a.add(q.w.coupon(c));
            }
            return a;
        });
        r.get("/v2/coupon/quota", q -> quota(q.m, q.need("spaceId")));
    }

    private static int quota(Model m, long spaceId) {
        int used = 0;
        for (E.InviteCoupon c : m.inviteCoupons.values()) if (c.spaceId == spaceId) used += c.totalQuota;
        return Math.max(0, 100 - used);
    }

    interface SpaceChange {
        void apply(E.Space s);
    }

    private static Object adminFlag(Req q, String idParam, SpaceChange change) {
        E.Space s = q.m.space(q.need(idParam));
        q.m.requireAdmin(s.id, q.me());
        change.apply(s);
        s.updateAt = Model.now();
        return null;
    }

    private static JsonArray members(Req q, long spaceId, int maxRole) {
        q.m.space(spaceId);
        JsonArray a = new JsonArray();
        for (E.Member mb : q.m.membersOf(spaceId)) if (mb.role <= maxRole) a.add(q.w.member(mb));
        return a;
    }

    static E.Apply pendingApply(Model m, long spaceId, long userId) {
        for (E.Apply a : m.applies.values()) if (a.spaceId == spaceId && a.userId == userId && a.status == 0) return a;
        return null;
    }

    private static void refuseJoin(Model m, E.Space s, long me) {
        if (s.banned) throw new ApiError(1010, "space banned");
        E.User u = m.user(me);
        if (u != null && u.banned) throw new ApiError(1011, "account banned");
        E.Member old = m.anyMember(s.id, me);
        if (old != null && old.black) throw new ApiError(1005, "blacklisted in this space");
    }

    private static Object joinByCode(Req q, String code) {
        long me = q.me();
        E.Space s = q.m.spaceByCode(code);
        if (s == null || s.status == 4) throw new ApiError(404, "space not found");
        if (q.m.member(s.id, me) != null) return q.w.space(s);
        refuseJoin(q.m, s, me);
        if (s.type == 2) {
            boolean paid = false;
            for (E.Payment p : q.m.payments.values()) {
                if (p.userId == me && p.spaceId == s.id && p.bizType == 5 && p.status == 1) paid = true;
            }
            if (!paid) return new Reply(-1, "payment required", o("id", s.id));
        }
        if (s.apply) {
            E.Apply a = pendingApply(q.m, s.id, me);
            if (a != null) return new Reply(1007, "already applied", o("createAt", a.createAt));
            return new Reply(1006, "application required", q.w.space(s));
        }
        q.m.join(s.id, me, 3);
        return q.w.space(s);
    }

}
