// Stand-in for the app's REST backend (not a library): start config (UI config, adverts, banners, versions,
// protocol URLs, reasons), note boards, system messages, live rooms, the content check, resources and mini programs.
package server.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import server.http.ApiError;
import server.http.J;
import server.http.Req;
import server.http.Router;
import server.model.E;
import server.model.Model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.http.J.o;

final class MiscRoutes {
    private MiscRoutes() {
    }

    /** Words the stand-in's content check refuses (code 87014). */
    static final List<String> BLOCKED = Arrays.asList("违禁词", "blocked-word");

    static void register(Router r) {
        // ------------------------------------------------------------ global config
        r.get("/v2/global/config", q -> o("configs", q.m.config.uiConfigs, "ads", q.m.config.ads));
        r.get("/v1/global/banner/list", q -> q.m.config.banners);
        r.get("/v1/global/version", q -> q.m.config.versions);
        r.get("/v2/global/sysParam", q -> {
            String url = q.m.config.protocolUrls.get(q.needStr("paramKey"));
            if (url == null) throw new ApiError(404, "unknown parameter");
            return url;
        });
        r.get("/v1/global/space", q -> {
            E.Space s = q.m.spaceByCode(q.needStr("code"));
            if (s == null || s.status == 4) throw new ApiError(404, "space not found");
            return o("space", q.w.space(s));
        });
        r.get("/v1/global/tweet", q -> {
            String code = q.needStr("code");
            for (E.Tweet t : q.m.tweets.values()) {
                if (!t.deleted && (code.equals(t.hashId) || code.equals(String.valueOf(t.id)))) return o("tweet", q.w.tweet(t));
            }
            throw new ApiError(404, "content not found");
        });
        r.get("/v1/common/complaint/reasons", q -> q.m.config.complaintReasons);
        r.get("/webadmin/payment/refund/reasons", q -> q.m.config.paymentRefundReasons);
        r.get("/v2/common/gallery/system", q -> q.m.config.sysGallery);
        // Checks content only by substring against the fixed BLOCKED list and does not call
        // WeChat's content security service, although it answers with WeChat's errcode 87014;
        // content that is null always passes.
        r.post("/v2/wechat/antiContent/v2", q -> {
            String content = q.b("content");
            if (content != null) for (String w : BLOCKED) if (content.contains(w)) throw new ApiError(87014, "content blocked");
            return null;
        });

        // ------------------------------------------------------------ note boards (member <-> space managers)
        r.post("/v1/noteboard/", q -> {
            long me = q.me();
            long spaceId = q.bLong("spaceId", 0);
            E.Space s = q.m.space(spaceId);
            E.Member mb = q.m.requireMember(spaceId, me);
            if (!s.canLeaveNote && mb.role > 2) throw new ApiError(9002, "notes are closed in this space");
            int type = (int) q.bLong("type", q.bLong("messageType", 1));
            String content = q.b("content");
            long redPacketId = q.bLong("redPacketId", 0);
            long orderId = q.bLong("orderId", 0);
            long productId = q.bLong("productId", 0);
            if (PostRoutes.empty(content) && redPacketId == 0 && orderId == 0 && productId == 0) {
                throw new ApiError(9001, "content is required");
            }
            E.Note n = new E.Note();
            n.id = q.m.id();
            n.spaceId = spaceId;
            n.senderId = me;
            long target = q.bLong("targetId", q.bLong("userId", 0));
            n.userId = mb.role <= 2 && target > 0 && target != me ? target : me;
            n.content = UserRoutes.nz(content);
            n.type = type;
            n.redPacketId = redPacketId;
            n.orderId = orderId;
            n.productId = productId;
            n.createAt = Model.now();
            q.m.notes.put(n.id, n);
            q.m.noteReads.put(me + ":" + spaceId + ":" + n.userId, n.id);
            return q.w.note(n);
        });
        r.get("/v1/noteboard/list", q -> {
            long me = q.me();
            long spaceId = q.need("spaceId");
            long target = q.qLong("targetId", me);
            if (target != me) q.m.requireAdmin(spaceId, me);
            String start = q.q("startTime");
            List<E.Note> l = Model.desc(Model.filter(q.m.notes.values(), n -> n.spaceId == spaceId && n.userId == target
                    && (PostRoutes.empty(start) || n.createAt.compareTo(start) < 0)), n -> n.id);
            return q.w.list(Model.reversed(Model.pageOf(l, 0, PostRoutes.PAGE)), q.w::note);
        });
        r.get("/v1/noteboard/conversations/{spaceId}", q -> {
            long me = q.me();
            long spaceId = q.pLong("spaceId");
            boolean admin = q.m.isAdmin(spaceId, me);
            Map<Long, E.Note> last = new LinkedHashMap<>();
            for (E.Note n : q.m.notes.values()) if (n.spaceId == spaceId && (admin || n.userId == me)) last.put(n.userId, n);
            List<E.Note> l = Model.desc(new ArrayList<>(last.values()), n -> n.id);
            JsonArray a = new JsonArray();
            for (E.Note n : l) {
                JsonObject j = q.w.note(n);
                int unread = 0;
                Long read = q.m.noteReads.get(me + ":" + spaceId + ":" + n.userId);
                for (E.Note x : q.m.notes.values()) {
                    if (x.spaceId == spaceId && x.userId == n.userId && x.senderId != me && (read == null || x.id > read)) unread++;
                }
                j.addProperty("unreadCnt", unread);
                a.add(j);
            }
            return a;
        });
        r.post("/v1/noteboard/read", q -> {
            long me = q.me();
            long spaceId = q.need("spaceId");
            long target = q.qLong("targetId", me);
            long noteId = q.qLong("noteId", 0);
            if (noteId == 0) for (E.Note n : q.m.notes.values()) if (n.spaceId == spaceId && n.userId == target) noteId = n.id;
            q.m.noteReads.put(me + ":" + spaceId + ":" + target, noteId);
            return null;
        });
        r.get("/v1/noteboard/unread/{spaceId}", q -> {
            long me = q.me();
            long id = q.pLong("spaceId");
            JsonObject o = new JsonObject();
            for (E.Space s : q.m.spacesOf(me)) {
                if (q.m.spaces.containsKey(id) && s.id != id) continue;
                o.addProperty(String.valueOf(s.id), q.w.unreadNotes(s.id, me));
            }
            return o;
        });
        r.get("/v1/noteboard/quickReply/list", q -> {
            // keyed by kind as the note board reads it: "1" quick replies, each {content}
            JsonArray quick = new JsonArray();
            for (String s : q.m.config.quickReplies) quick.add(o("content", s));
            return o("1", quick);
        });

        // ------------------------------------------------------------ system messages
        r.get("/v2/sysMessage/list", q -> {
            long me = q.me();
            List<E.SysMessage> l = Model.desc(Model.filter(q.m.sysMessages.values(), x -> x.userId == me), x -> x.id);
            List<E.SysMessage> page = Model.cursor(l, q.qLong("offset"), x -> x.id, PostRoutes.PAGE);
            JsonArray a = q.w.list(page, q.w::sysMessage);
            for (E.SysMessage x : page) x.read = true;
            return a;
        });
        r.get("/v1/sysMessage/unread/count/{spaceId}", q -> {
            long me = q.me();
            long spaceId = q.pLong("spaceId");
            return Model.filter(q.m.sysMessages.values(), x -> x.userId == me && !x.read
                    && (spaceId == 0 || x.spaceId == spaceId || !q.m.spaces.containsKey(spaceId))).size();
        });
        r.get("/v1/sysMessage/unread/list/{spaceId}", q -> {
            long me = q.me();
            long spaceId = q.pLong("spaceId");
            List<E.SysMessage> l = Model.desc(Model.filter(q.m.sysMessages.values(), x -> x.userId == me && !x.read
                    && (spaceId == 0 || x.spaceId == spaceId || !q.m.spaces.containsKey(spaceId))), x -> x.id);
            JsonArray a = q.w.list(l, q.w::sysMessage);
            for (E.SysMessage x : l) x.read = true;
            return a;
        });

        // ------------------------------------------------------------ live rooms
        r.post("/v2/live/create", q -> {
            long me = q.me();
            long spaceId = q.need("spaceId");
            q.m.requireAdmin(spaceId, me);
            E.LiveRoom room = q.m.liveRooms.get(spaceId);
            if (room == null) {
                room = new E.LiveRoom();
                room.roomId = "room-" + q.m.id();
                room.spaceId = spaceId;
                q.m.liveRooms.put(spaceId, room);
            }
            room.userId = me;
            return q.w.liveRoom(room);
        });
        r.get("/v2/live/room", q -> {
            E.LiveRoom room = q.m.liveRooms.get(q.need("spaceId"));
            if (room == null || !room.living) throw new ApiError(404, "no live running");
            return o("room", q.w.liveRoom(room));
        });
        r.post("/v2/live/publish", q -> {
            long me = q.me();
            long spaceId = q.need("spaceId");
            q.m.requireAdmin(spaceId, me);
            E.LiveRoom room = q.m.liveRooms.get(spaceId);
            if (room == null) throw new ApiError(404, "no live room");
            if (room.living) throw new ApiError(7001, "live already running", q.w.liveRoom(room));
            room.living = true;
            q.m.space(spaceId).liveFlag = true;
            room.liveId = PostRoutes.empty(q.q("liveId")) ? "live-" + q.m.id() : q.q("liveId");
            room.obsFlag = q.qBool("obsFlag", false);
            // The push address is a loopback RTMP URL built from the live id, so no streaming
            // service is set up for the room.
            room.pushUrl = "rtmp://127.0.0.1/live/" + room.liveId;
            room.liveUrl = q.base + "/live/" + room.liveId;
            return o("pushUrl", room.pushUrl, "liveId", room.liveId);
        });
        r.delete("/v2/live/stop", q -> {
            long me = q.me();
            long spaceId = q.need("spaceId");
            q.m.requireAdmin(spaceId, me);
            E.LiveRoom room = q.m.liveRooms.get(spaceId);
            if (room == null || !room.living) throw new ApiError(404, "no live running");
            room.living = false;
            q.m.space(spaceId).liveFlag = false;
            return null;
        });
        r.post("/v2/live/showOnlineCntFlag", q -> {
            long spaceId = q.need("spaceId");
            q.m.requireAdmin(spaceId, q.me());
            E.LiveRoom room = q.m.liveRooms.get(spaceId);
            if (room == null) throw new ApiError(404, "no live room");
            room.showOnlineCntFlag = !room.showOnlineCntFlag;
            return q.w.liveRoom(room);
        });
        r.post("/v2/live/getToken", q -> {
            long me = q.me();
            String device = UserRoutes.nz(q.b("deviceId"));
            // The tokens are MD5 hashes of the user id and device id, so the same pair always gets
            // the same tokens; no live service issues or expires them.
            return o("accessToken", "live-" + Model.md5(me + ":" + device + ":a"), "refreshToken",
                    "live-" + Model.md5(me + ":" + device + ":r"));
        });
        r.get("/v2/live/products", q -> {
            E.LiveRoom room = q.m.liveRooms.get(q.need("spaceId"));
            JsonArray a = new JsonArray();
            if (room != null) for (Long id : room.products) if (q.m.goods.containsKey(id)) a.add(q.w.goods(q.m.goods.get(id)));
            return a;
        });
        r.post("/v2/live/product/publish", q -> {
            long spaceId = q.need("spaceId");
            q.m.requireAdmin(spaceId, q.me());
            E.Goods g = q.m.goodsItem(q.need("productId"));
            E.LiveRoom room = q.m.liveRooms.get(spaceId);
            if (room == null) throw new ApiError(404, "no live room");
            room.products.add(g.id);
            return null;
        });
        r.delete("/v2/live/product", q -> {
            long spaceId = q.need("spaceId");
            q.m.requireAdmin(spaceId, q.me());
            E.LiveRoom room = q.m.liveRooms.get(spaceId);
            if (room != null) room.products.remove(q.need("productId"));
            return null;
        });

        // ------------------------------------------------------------ resources and mini programs (webadmin)
        r.get("/webadmin/resourceBundle/groups", q -> q.m.config.resourceGroups);
        r.get("/webadmin/resourceBundle/list", q -> {
            Long group = q.qLong("groupId");
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> x : Model.reversed(q.m.config.resources)) {
                if (group == null || String.valueOf(group).equals(String.valueOf(x.get("groupId")))) l.add(x);
            }
            Long offset = q.qLong("offset");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> x : l) {
                long id = ((Number) x.get("id")).longValue();
                if (offset != null && offset > 0 && id >= offset) continue;
                if (out.size() < PostRoutes.PAGE) out.add(x);
            }
            return out;
        });
        r.get("/webadmin/resourceBundle/list/recently", q -> {
            E.User u = q.m.user(q.me());
            List<Map<String, Object>> out = new ArrayList<>();
            for (Long id : u.recentResources) {
                for (Map<String, Object> x : q.m.config.resources) if (id == ((Number) x.get("id")).longValue()) out.add(x);
            }
            return out;
        });
        r.post("/webadmin/resourceBundle/recently", q -> {
            E.User u = q.m.user(q.me());
            for (String s : q.qList("id")) {
                Long id = Req.toLong(s);
                if (id == null) continue;
                u.recentResources.remove(id);
                u.recentResources.add(0, id);
            }
            while (u.recentResources.size() > 20) u.recentResources.remove(u.recentResources.size() - 1);
            return null;
        });
        r.get("/webadmin/wxmini/list", q -> {
            long me = q.me();
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> x : q.m.miniPrograms.values()) if (String.valueOf(me).equals(String.valueOf(x.get("userId")))) out.add(x);
            return out;
        });
        r.get("/webadmin/wxmini/info/", q -> {
            Map<String, Object> x = q.m.miniPrograms.get(q.needStr("appid"));
            if (x == null) throw new ApiError(404, "mini program not found");
            JsonObject j = J.t(x).getAsJsonObject();
            JsonArray spaces = new JsonArray();
            for (String id : J.strs(j, "spaces")) {
                E.Space s = q.m.spaces.get(Req.toLong(id) == null ? -1 : Req.toLong(id));
                if (s != null) spaces.add(o("id", s.id, "spaceName", s.spaceName, "cover", s.cover));
            }
            j.add("spaceList", spaces);
            return o("wxMini", j);
        });
        r.post("/webadmin/wxmini/update/{appid}", q -> {
            long me = q.me();
            String appid = q.p("appid");
            Map<String, Object> x = q.m.miniPrograms.get(appid);
            if (x == null) {
                x = Model.map("userId", me, "appid", appid, "appName", "", "logoUrl", "", "mchid", "", "description", "",
                        "spaces", new ArrayList<String>(), "interiorSpace", new ArrayList<String>(), "mallFlag", false);
                q.m.miniPrograms.put(appid, x);
            } else if (!String.valueOf(me).equals(String.valueOf(x.get("userId")))) {
                throw new ApiError(9002, "illegal operation");
            }
            for (Map.Entry<String, JsonElement> e : q.body().entrySet()) {
                if (e.getKey().equals("userId") || e.getKey().equals("appid")) continue;
                x.put(e.getKey(), e.getValue());
            }
            return null;
        });
    }
}
