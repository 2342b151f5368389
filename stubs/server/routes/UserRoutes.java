// Stand-in for the app's REST backend (not a library): login by phone + SMS code, the user's account and profile.
package server.routes;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import server.http.ApiError;
import server.http.Reply;
import server.http.Req;
import server.http.Router;
import server.model.E;
import server.model.Model;

import java.util.Map;

import static server.http.J.o;

final class UserRoutes {
    private UserRoutes() {
    }

    static void register(Router r) {
        r.get("/v1/global/smscode", q -> {
            q.m.sendSmsCode(q.needStr("phone"));
            return null;
        });
        r.get("/v2/global/smscode/verify", q -> {
            if (!q.m.checkSms(q.needStr("phone"), q.q("smsCode"))) throw new ApiError(9004, "wrong SMS code");
            return null;
        });
        r.post("/v1/common/smscode/verify", q -> {
            E.User u = q.m.user(q.me());
            if (!q.m.checkSms(u.phone, q.q("code"))) throw new ApiError(9004, "wrong SMS code");
            return null;
        });
        r.post("/v2/global/login", q -> {
            String phone = q.bNeed("phone").trim();
            String code = q.b("smsCode");
            if (code == null || code.trim().isEmpty()) throw new ApiError(9001, "smsCode is required");
            if (!q.m.checkSms(phone, code)) throw new ApiError(9004, "wrong SMS code");
            q.m.smsCodes.remove(phone);
            E.User u = q.m.userByPhone(phone);
            boolean fresh = u == null;
            if (fresh) u = q.m.newUser(phone, null);
            if (u.banned) throw new ApiError(1011, "account banned");
            return login(q, u, fresh);
        });
        r.get("/v2/global/login/oneClick", q -> {
            String token = q.needStr("token");
            // The carrier token stands for a phone number: its last 11 digits; a token without one is refused.
            String digits = token.replaceAll("[^0-9]", "");
            if (digits.length() < 11) throw new ApiError(9001, "invalid token");
            String phone = digits.substring(digits.length() - 11);
            E.User u = q.m.userByPhone(phone);
            boolean fresh = u == null;
            if (fresh) u = q.m.newUser(phone, null);
            return login(q, u, fresh);
        });
        r.post("/v1/common/logout/{userId}", q -> {
            q.me();
            q.m.sessions.values().removeIf(v -> v == q.me());
            return null;
        });
        r.get("/v1/user/info/self", q -> q.w.user(q.m.user(q.me())));
        r.get("/v2/user/{id}", q -> {
            E.User u = q.m.user(q.pLong("id"));
            if (u == null) throw new ApiError(404, "user not found");
            return q.w.user(u);
        });
        r.post("/v1/user/{id}", q -> {
            long me = q.me();
            if (q.pLong("id") != me) throw new ApiError(9002, "illegal operation");
            E.User u = q.m.user(me);
            JsonObject b = q.body();
            if (b.has("userName")) {
                String name = q.b("userName");
                if (name == null || name.trim().isEmpty()) throw new ApiError(9001, "userName is required");
                u.userName = name.trim();
                u.changedNickname = true;
            }
            if (b.has("avatar")) u.avatar = nz(q.b("avatar"));
            if (b.has("background")) u.background = nz(q.b("background"));
            if (b.has("description")) u.description = nz(q.b("description"));
            if (b.has("signature")) u.signature = nz(q.b("signature"));
            if (b.has("gender")) u.gender = q.bLong("gender") == null ? null : q.bLong("gender").intValue();
            if (b.has("birthday")) u.birthday = q.b("birthday");
            if (b.has("pushNotifyType") && q.bLong("pushNotifyType") != null) u.pushNotifyType = q.bLong("pushNotifyType").intValue();
            return q.w.user(u);
        });
        r.post("/v1/user/i18n", q -> {
            q.m.user(q.me()).lang = q.needStr("langKey");
            return null;
        });
        r.get("/v1/user/account/cancel", q -> {
            E.User u = q.m.user(q.me());
            if (u.cancelAt == null) throw new ApiError(404, "no cancellation pending");
            return o("createAt", u.cancelAt, "reason", u.cancelReason == null ? "" : u.cancelReason);
        });
        r.post("/v1/user/account/cancel", q -> {
            E.User u = q.m.user(q.me());
            String code = q.b("smsCode");
            if (code == null || code.isEmpty()) throw new ApiError(9001, "smsCode is required");
            if (!q.m.checkSms(u.phone, code)) throw new ApiError(9004, "wrong SMS code");
            u.cancelAt = Model.now();
            u.status = 1;
            u.cancelReason = q.b("reason") == null ? "" : q.b("reason");
            return null;
        });
        r.post("/v1/user/account/revoke", q -> {
            E.User u = q.m.user(q.me());
            u.cancelAt = null;
            u.status = 0;
            u.cancelReason = null;
            return null;
        });
        r.post("/v2/user/changePhone", q -> {
            E.User u = q.m.user(q.me());
            String phone = q.bNeed("phone").trim();
            String code = q.bNeed("smsCode");
            if (!q.m.checkSms(phone, code)) throw new ApiError(9004, "wrong SMS code");
            E.User other = q.m.userByPhone(phone);
            if (other != null && other.id != u.id) throw new ApiError(3003, "phone already in use");
            u.phone = phone;
            return null;
        });
        r.get("/v2/user/favours/cnt", q -> {
            long uid = q.qLong("userId", q.me());
            int n = 0;
            for (E.Tweet t : q.m.tweets.values()) if (t.userId == uid && !t.deleted) n += t.favours.size();
            return n;
        });
        r.get("/v2/user/wechat/account", q -> {
            long uid = q.qLong("userId", q.me());
            E.WechatAccount a = q.m.wechatAccounts.get(uid);
            return a == null ? null : wechat(a);
        });
        r.post("/v2/user/wechat/account", q -> {
            long me = q.me();
            E.WechatAccount a = q.m.wechatAccounts.get(me);
            if (a == null) {
                a = new E.WechatAccount();
                a.id = q.m.id();
                a.userId = me;
                q.m.wechatAccounts.put(me, a);
            }
            a.phone = nz(q.b("phone"));
            a.accountName = nz(q.b("accountName"));
            a.qrUrl = nz(q.b("qrUrl"));
            return wechat(a);
        });
        // gallery of the user's own pictures (object keys)
        r.get("/v1/common/gallery", q -> q.m.user(q.me()).gallery);
        r.post("/v1/common/gallery", q -> {
            q.m.user(q.me()).gallery.add(0, q.needStr("image"));
            return null;
        });
        r.delete("/v1/common/gallery", q -> {
            q.m.user(q.me()).gallery.remove(q.needStr("image"));
            return null;
        });
        r.post("/v1/common/ali_push/deviceId", q -> {
            q.m.user(q.me()).deviceId = q.q("deviceId");
            return q.q("deviceId");
        });
        r.get("/v1/common/oss/token", q -> {
            q.me();
            String exp = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'")
                    .format(new java.util.Date(System.currentTimeMillis() + 3600_000L));
            return o("accessKeyId", "STS.standin", "accessKeySecret", "standin-secret",
                    "securityToken", "standin-" + q.me(), "expiration", exp);
        });
        r.post("/v1/common/feedback", q -> {
            q.m.feedbacks.add(new String[]{String.valueOf(q.me()), q.needStr("content")});
            return null;
        });
        r.post("/v2/common/complaint", q -> {
            long me = q.me();
            if (q.bLong("bizId") == null) throw new ApiError(9001, "bizId is required");
            Map<String, Object> c = Model.map("userId", me, "reasonId", q.b("reasonId"), "content", q.b("content"),
                    "bizId", q.bLong("bizId"), "type", q.b("type"), "createAt", Model.now());
            q.m.complaints.add(c);
            return null;
        });
        // desktop login by QR code
        r.get("/v2/qrcode/scan", q -> {
            long me = q.me();
            String n = q.needStr("noncestr");
            E.Qr qr = q.m.qrCodes.get(n);
            if (qr == null) {
                qr = new E.Qr();
                qr.noncestr = n;
                qr.expireAt = System.currentTimeMillis() + 5 * 60_000L;
                q.m.qrCodes.put(n, qr);
            }
            if (qr.state >= 2 || qr.expireAt < System.currentTimeMillis()) throw new ApiError(9008, "QR code expired");
            qr.state = 1;
            qr.userId = me;
            return null;
        });
        r.post("/v1/qrcode/confirm", q -> qrEnd(q, 2));
        r.post("/v1/qrcode/cancel", q -> qrEnd(q, 3));
    }

    private static Object qrEnd(Req q, int state) {
        long me = q.me();
        E.Qr qr = q.m.qrCodes.get(q.needStr("noncestr"));
        if (qr == null || qr.state != 1 || qr.userId != me || qr.expireAt < System.currentTimeMillis()) {
            throw new ApiError(9008, "QR code expired");
        }
        qr.state = state;
        return null;
    }

    private static Object login(Req q, E.User u, boolean fresh) {
        if (fresh) q.m.welcome(u);
        String token = q.m.openSession(u.id);
        JsonObject data = o("user", q.w.user(u), "jwtToken", o("accessToken", token),
                "changeNicknameFlag", !u.changedNickname);
        return fresh ? new Reply(0, "success", data) : data;
    }

    private static JsonElement wechat(E.WechatAccount a) {
        return o("id", a.id, "phone", a.phone, "accountName", a.accountName, "qrUrl", a.qrUrl);
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }
}
