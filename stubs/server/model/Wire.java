// Stand-in for the app's REST backend (not a library): the entities as the JSON the app's parsers read.
package server.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import server.http.J;

import java.util.ArrayList;
import java.util.List;

import static server.http.J.o;

public class Wire {
    private final Model m;
    private final Long me;

    public Wire(Model m, Long me) {
        this.m = m;
        this.me = me;
    }

    public JsonObject u(long userId) {
        E.User u = m.users.get(userId);
        if (u == null) return o("id", userId, "userName", "", "status", 1, "blackFlag", false, "avatar", "");
        return o("id", u.id, "userName", u.userName, "status", u.status, "blackFlag", u.banned, "avatar", u.avatar);
    }

    public JsonObject u(long userId, long spaceId) {
        JsonObject j = u(userId);
        E.Member mb = m.member(spaceId, userId);
        j.addProperty("role", mb == null ? 3 : mb.role);
        if (mb != null) j.addProperty("alias", mb.alias);
        return j;
    }

    public JsonObject user(E.User u) {
        return o("id", u.id, "userId", u.id, "hashId", u.hashId, "userName", u.userName,
                "pushNotifyType", u.pushNotifyType, "credit", u.credit, "chargeFlag", u.chargeFlag, "phone", u.phone,
                "gender", u.gender, "birthday", u.birthday, "avatar", u.avatar, "description", u.description,
                "background", u.background, "signature", u.signature, "status", u.status,
                "vipExpireAt", u.vipExpireAt, "blackFlag", u.banned);
    }

    public JsonObject space(E.Space s) {
        E.Member mb = m.member(s.id, me);
        E.User owner = m.users.get(s.userId);
        JsonObject j = o("id", s.id, "spaceName", s.spaceName, "userId", s.userId,
                "creator", o("id", s.userId, "userName", owner == null ? "" : owner.userName),
                "cover", s.cover, "description", s.description, "inviteCode", s.inviteCode, "hashId", s.hashId,
                "status", s.status, "askFlag", s.askFlag, "createAt", s.createAt, "updateAt", s.updateAt,
                "admirationFlag", s.admirationFlag, "showAddressFlag", s.showAddressFlag, "wxminiFlag", s.wxminiFlag,
                "certFlag", s.certFlag, "apply", s.apply, "preset", s.preset, "bannedToPost", s.bannedToPost,
                "canLeaveNote", s.canLeaveNote, "liveFlag", s.liveFlag, "blackFlag", s.banned,
                "invoiceFlag", s.invoiceFlag, "mallCategoryFlag", s.mallCategoryFlag,
                "serviceExpireDate", s.serviceExpireDate, "join", mb != null,
                "memberCount", m.membersOf(s.id).size());
        if (s.certInfo != null) {
            E.CertInfo c = s.certInfo;
            j.add("certInfo", o("id", c.id, "spaceId", s.id, "type", c.type, "description", c.description,
                    "createAt", c.createAt, "updateAt", c.updateAt, "expireAt", c.expireAt,
                    "certification", o("businessLicenseCopy", c.businessLicenseCopy)));
        }
        if (s.type > 0) {
            j.add("extendConfigs", s.type == 2 && s.chargePrice != null ? o("SPACE_CHARGE_PRICE", s.chargePrice) : new JsonObject());
        }
        if (mb != null) {
            j.addProperty("role", mb.role);
            j.addProperty("silence", mb.silence);
            j.addProperty("innerSwitch", mb.innerSwitch);
            j.addProperty("commentSwitch", mb.commentSwitch);
            j.addProperty("noteSwitch", mb.noteSwitch);
            j.addProperty("joinTime", mb.joinTime);
        }
        return j;
    }

    /** A space as the lists carry it: with its last post and question and the caller's unread counts. */
    public JsonObject spaceInList(E.Space s) {
        JsonObject j = space(s);
        E.Tweet t = m.lastTweet(s.id);
        if (t != null) j.add("lastTweet", tweet(t, 1));
        E.Question q = m.lastQuestion(s.id);
        if (q != null) j.add("lastQuestion", question(q));
        j.addProperty("hasUnreadTweet", false);
        j.addProperty("hasUnreadQuestion", false);
        int unread = 0;
        if (me != null) {
            for (E.SysMessage x : m.sysMessages.values()) if (x.userId == me && x.spaceId == s.id && !x.read) unread++;
        }
        j.addProperty("unreadMessageCnt", unread);
        j.addProperty("unreadNoteCnt", me == null ? 0 : unreadNotes(s.id, me));
        return j;
    }

    public int unreadNotes(long spaceId, long userId) {
        boolean admin = m.isAdmin(spaceId, userId);
        int n = 0;
        for (E.Note x : m.notes.values()) {
            if (x.spaceId != spaceId || x.senderId == userId) continue;
            if (!admin && x.userId != userId) continue;
            Long read = m.noteReads.get(userId + ":" + spaceId + ":" + x.userId);
            if (read == null || x.id > read) n++;
        }
        return n;
    }

    public JsonObject member(E.Member mb) {
        E.User u = m.users.get(mb.userId);
        return o("id", mb.id, "spaceId", mb.spaceId, "userId", mb.userId, "role", mb.role, "alias", mb.alias,
                "deleted", mb.deleted, "joinTime", mb.joinTime,
                "user", u == null ? null : o("id", u.id, "userName", u.userName, "status", u.status, "avatar", u.avatar,
                        "phone", u.phone));
    }

    public JsonObject tweet(E.Tweet t) {
        return tweet(t, 0);
    }

    public JsonObject tweet(E.Tweet t, int depth) {
        E.Space s = m.spaces.get(t.spaceId);
        JsonObject j = o("id", t.id, "spaceId", t.spaceId, "user", u(t.userId, t.spaceId),
                "space", s == null ? null : o("id", s.id, "spaceName", s.spaceName, "apply", s.apply, "cover", s.cover,
                        "inviteCode", s.inviteCode),
                "createAt", t.createAt, "content", t.content, "pictures", t.pictures, "type", t.type,
                "buyType", t.buyType, "productId", t.productId, "status", t.unshelved ? 1 : t.status,
                "favoured", me != null && t.favours.contains(me), "commentsCount", m.commentCount(t.id),
                "favoursCount", t.favours.size(), "attachment", t.attachment, "video", t.video,
                "viewCount", t.viewCount, "top", t.top, "isNotice", t.isNotice, "hashId", t.hashId,
                "sourceId", t.sourceId, "deleted", t.deleted, "forwardCount", t.forwardCount,
                "canForward", t.canForward, "showCommentFlag", t.showCommentFlag);
        if (t.redPacketId > 0) {
            j.addProperty("redPacketId", t.redPacketId);
            E.RedPacket r = m.redPackets.get(t.redPacketId);
            if (r != null) j.add("redPacket", redPacket(r));
        }
        if (t.articleId > 0 && m.articles.containsKey(t.articleId)) j.add("article", article(m.articles.get(t.articleId)));
        if (t.favouriteId > 0 && m.collections.containsKey(t.favouriteId)) {
            j.add("favourite", collection(m.collections.get(t.favouriteId)));
        }
        if (depth < 1) {
            if (t.sourceId > 0 && m.tweets.containsKey(t.sourceId)) j.add("sourceTweet", tweet(m.tweets.get(t.sourceId), depth + 1));
            E.Comment c = m.lastComment(t.id);
            if (c != null) j.add("lastComment", comment(c, 1));
        }
        return j;
    }

    public JsonObject article(E.Article a) {
        int comments = a.tweetId > 0 ? m.commentCount(a.tweetId) : 0;
        E.Tweet t = m.tweets.get(a.tweetId);
        return o("id", a.id, "userId", a.userId, "spaceId", a.spaceId, "tweetId", a.tweetId, "createAt", a.createAt,
                "updateAt", a.updateAt, "publishTime", a.publishTime, "content", a.content, "authorName", a.authorName,
                "title", a.title, "cover", a.cover, "description", a.description, "originalFlag", a.originalFlag,
                "admirationFlag", a.admirationFlag, "status", a.status, "favourCount", t == null ? 0 : t.favours.size(),
                "commentCount", comments, "showCommentFlag", a.showCommentFlag, "video", new JsonArray());
    }

    public JsonObject target(long userId) {
        if (userId <= 0) return null;
        E.User u = m.users.get(userId);
        return u == null ? null : o("id", u.id, "userName", u.userName, "status", u.status);
    }

    public JsonObject comment(E.Comment c) {
        return comment(c, 0);
    }

    public JsonObject comment(E.Comment c, int depth) {
        JsonObject j = o("id", c.id, "tweetId", c.tweetId, "spaceId", c.spaceId, "user", u(c.userId, c.spaceId),
                "content", c.content, "picture", c.picture, "audio", c.audio, "target", target(c.targetId),
                "favoured", me != null && c.favours.contains(me), "favoursCount", c.favours.size(),
                "deleted", c.deleted, "createAt", c.createAt);
        if (c.redPacketId > 0) {
            j.addProperty("redPacketId", c.redPacketId);
            E.RedPacket r = m.redPackets.get(c.redPacketId);
            if (r != null) j.add("redPacket", redPacket(r));
        }
        if (depth < 1 && c.parentId > 0 && m.comments.containsKey(c.parentId)) {
            j.add("parentComment", comment(m.comments.get(c.parentId), depth + 1));
        }
        return j;
    }

    public JsonObject question(E.Question q) {
        E.Space s = m.spaces.get(q.spaceId);
        JsonObject j = o("id", q.id, "spaceId", q.spaceId, "user", u(q.userId, q.spaceId),
                "answerCnt", m.answerCount(q.id), "favourCnt", q.favours.size(),
                "favourFlag", me != null && q.favours.contains(me), "createAt", q.createAt, "content", q.content,
                "space", s == null ? null : o("spaceName", s.spaceName, "inviteCode", s.inviteCode),
                "pictures", q.pictures);
        E.Answer a = m.lastAnswer(q.id);
        if (a != null) j.add("answer", answer(a, 1));
        JsonArray users = new JsonArray();
        for (Long uid : q.favours) if (m.users.containsKey(uid)) users.add(user(m.users.get(uid)));
        j.add("userList", users);
        return j;
    }

    public JsonObject answer(E.Answer a) {
        return answer(a, 0);
    }

    public JsonObject answer(E.Answer a, int depth) {
        JsonObject j = o("id", a.id, "spaceId", a.spaceId, "questionId", a.questionId, "user", u(a.userId, a.spaceId),
                "content", a.content, "audio", a.audio, "picture", a.picture, "target", target(a.targetId),
                "favourFlag", me != null && a.favours.contains(me), "favourCnt", a.favours.size(),
                "deleted", a.deleted, "createAt", a.createAt);
        if (a.redPacketId > 0) {
            j.addProperty("redPacketId", a.redPacketId);
            E.RedPacket r = m.redPackets.get(a.redPacketId);
            if (r != null) j.add("redPacket", redPacket(r));
        }
        if (depth < 1 && a.parentId > 0 && m.answers.containsKey(a.parentId)) {
            j.add("parentAnswer", answer(m.answers.get(a.parentId), depth + 1));
        }
        return j;
    }

    public JsonObject collection(E.Collection c) {
        E.User u = m.users.get(c.userId);
        int comments = 0;
        E.CollectionComment mine = null;
        for (E.CollectionComment cc : m.collectionComments.values()) {
            if (cc.favouriteId != c.id || cc.deleted) continue;
            comments++;
            if (me != null && cc.userId == me) mine = cc;
        }
        return o("id", c.id, "hashId", c.hashId, "spaceId", c.spaceId, "userId", c.userId,
                "user", u == null ? null : o("userName", u.userName, "status", u.status, "avatar", u.avatar),
                "createAt", c.createAt, "updateAt", c.updateAt, "title", c.title, "description", c.description,
                "cover", c.cover, "status", c.status, "deleted", c.deleted, "viewCount", c.viewCount,
                "articleCount", c.tweetIds.size(), "commentCnt", comments, "point", c.point,
                "commentFlag", mine != null, "showCommentFlag", c.showCommentFlag,
                "comment", mine == null ? null : collectionComment(mine), "seq", c.seq);
    }

    public JsonObject collectionComment(E.CollectionComment cc) {
        E.User u = m.users.get(cc.userId);
        E.Member mb = m.member(cc.spaceId, cc.userId);
        return o("id", cc.id, "favouriteId", cc.favouriteId, "userId", cc.userId,
                "user", u == null ? null : o("userName", u.userName, "status", u.status, "avatar", u.avatar,
                        "alias", mb == null ? "" : mb.alias),
                "star", cc.star, "content", cc.content, "likeCnt", cc.likes.size(),
                "likeFlag", me != null && cc.likes.contains(me), "createAt", cc.createAt, "updateAt", cc.updateAt);
    }

    public JsonObject favour(E.TweetFavour f) {
        E.User u = m.users.get(f.userId);
        return o("id", f.id, "tweetId", f.tweetId, "createAt", f.createAt,
                "user", u == null ? null : o("id", u.id, "userName", u.userName, "status", u.status, "avatar", u.avatar));
    }

    private JsonObject small(long userId) {
        E.User u = m.users.get(userId);
        return u == null ? null : o("userName", u.userName, "status", u.status, "avatar", u.avatar);
    }

    public JsonObject note(E.Note n) {
        JsonObject j = o("id", n.id, "spaceId", n.spaceId, "userId", n.userId, "senderId", n.senderId,
                "sender", small(n.senderId), "user", small(n.userId), "content", n.content, "type", n.type,
                "createAt", n.createAt);
        if (n.redPacketId > 0) {
            j.addProperty("redPacketId", n.redPacketId);
            E.RedPacket r = m.redPackets.get(n.redPacketId);
            if (r != null) j.add("redPacket", redPacket(r));
        }
        if (n.productId > 0 && m.goods.containsKey(n.productId)) {
            JsonObject g = goods(m.goods.get(n.productId));
            j.add("spu", g);
            j.add("product", g);
        }
        if (n.orderId > 0 && m.orders.containsKey(n.orderId)) j.add("order", order(m.orders.get(n.orderId)));
        return j;
    }

    public JsonObject sysMessage(E.SysMessage x) {
        E.Space s = m.spaces.get(x.spaceId);
        E.Comment c = m.comments.get(x.commentId);
        JsonObject j = o("id", x.id, "type", x.type, "createAt", x.createAt, "content", x.content == null ? "" : x.content,
                "extra", x.extra, "reply", c != null && c.targetId > 0, "read", x.read);
        if (x.spaceId > 0) {
            j.addProperty("spaceId", x.spaceId);
            if (s != null) j.add("space", o("id", s.id, "spaceName", s.spaceName));
        }
        if (x.fromUserId > 0) j.add("user", u(x.fromUserId, x.spaceId));
        if (x.orderId > 0) j.addProperty("orderId", x.orderId);
        if (x.applyId > 0 && m.applies.containsKey(x.applyId)) {
            E.Apply a = m.applies.get(x.applyId);
            j.add("applyRecord", o("id", a.id, "content", a.content, "spaceId", a.spaceId, "userId", a.userId,
                    "status", a.status));
        }
        E.Tweet t = m.tweets.get(x.tweetId);
        if (t != null) j.add("tweet", tweet(t, 1));
        if (c != null) {
            j.add("comment", o("picture", c.picture, "audio", c.audio, "redPacketId", c.redPacketId > 0 ? c.redPacketId : null,
                    "user", u(x.type == 4 ? x.fromUserId : c.userId), "deleted", c.deleted, "target", target(c.targetId)));
        }
        E.Question q = m.questions.get(x.questionId);
        if (q != null) j.add("question", question(q));
        E.Answer a = m.answers.get(x.answerId);
        if (a != null) j.add("answer", answer(a, 1));
        return j;
    }

    public JsonObject address(E.Address a) {
        if (a == null) return null;
        return o("id", a.id, "userId", a.userId, "spaceId", a.spaceId, "type", a.type, "adcode", a.adcode,
                "name", a.name, "province", a.province, "city", a.city, "district", a.district,
                "detailAddress", a.detailAddress, "fullAddress", a.fullAddress, "longitude", a.longitude,
                "latitude", a.latitude, "receiverName", a.receiverName, "phone", a.phone, "defaultFlag", a.defaultFlag);
    }

    public JsonObject sku(E.Sku s) {
        if (s == null) return null;
        return o("id", s.id, "productId", s.productId, "spaceId", s.spaceId, "skuCode", s.skuCode,
                "picture", s.picture, "price", s.price, "stock", s.stock, "originPrice", s.originPrice,
                "status", s.status, "skuParam", s.skuParam);
    }

    public JsonObject goods(E.Goods g) {
        E.Space s = m.spaces.get(g.spaceId);
        JsonArray skus = new JsonArray();
        for (E.Sku x : g.skus) skus.add(sku(x));
        return o("userId", g.userId, "id", g.id, "sourceId", g.sourceId, "spaceId", g.spaceId, "title", g.title,
                "content", g.content, "pictures", g.pictures, "coverImages", g.coverImages, "status", g.status,
                "stock", g.stock, "tags", g.tags, "deliveryType", g.deliveryType, "pickupAddress", g.pickupAddress,
                "address", address(m.addresses.get(g.addressId)), "newFlag", g.newFlag, "adcode", g.adcode,
                "serviceRemark", g.serviceRemark, "deleted", g.deleted, "price", g.price,
                "originPrice", g.originPrice, "skuList", skus, "attributes", new ArrayList<String>(),
                "wxCategoryFirst", g.wxCategoryFirst, "wxCategorySecond", g.wxCategorySecond,
                "wxCategoryThird", g.wxCategoryThird, "coverVideo", g.coverVideo, "detailVideo", g.detailVideo,
                "createAt", g.createAt,
                "space", s == null ? null : o("id", s.id, "spaceName", s.spaceName, "cover", s.cover));
    }

    public JsonObject order(E.Order x) {
        E.Space s = m.spaces.get(x.spaceId);
        E.Goods g = m.goods.get(x.productId);
        E.Sku sku = null;
        if (g != null) for (E.Sku k : g.skus) if (k.id == x.skuId) sku = k;
        JsonArray express = new JsonArray();
        if (x.sendTime != null) {
            JsonArray details = new JsonArray();
            details.add(o("time", x.sendTime, "status", "揽收", "context", "快件已揽收", "fTime", x.sendTime));
            express.add(o("id", x.expressNo, "orderId", x.id, "companyCode", "", "companyName", x.expressCompany,
                    "status", x.status == 4 ? 3 : 1, "message", "ok", "checkFlag", false, "details", details,
                    "createAt", x.sendTime));
        }
        return o("id", x.id, "buyerId", x.buyerId, "brokerSpaceId", x.brokerSpaceId, "spaceId", x.spaceId,
                "quantity", x.quantity, "sku", sku(sku), "createAt", x.createAt, "status", x.status,
                "sendTime", x.sendTime, "receiveTime", x.receiveTime, "refundStatus", x.refundStatus,
                "payAmount", x.payAmount, "totalAmount", x.totalAmount, "expressCompany", x.expressCompany,
                "expressNo", x.expressNo, "expressDetails", express, "deliveryType", x.deliveryType,
                "deliveryAddress", x.deliveryAddress, "deliveryTime", x.deliveryTime, "payTradeNo", x.payTradeNo,
                "outTradeNo", x.outTradeNo, "receiverName", x.receiverName, "receiverPhone", x.receiverPhone,
                "invoiceStatus", x.invoiceStatus, "remark", x.remark, "commentFlag", x.commentFlag,
                "cancelReason", x.cancelReason, "syncFlag", x.syncFlag, "productId", x.productId,
                "product", g == null ? null : goods(g),
                "space", s == null ? null : o("id", s.id, "spaceName", s.spaceName, "cover", s.cover,
                        "invoiceFlag", s.invoiceFlag));
    }

    public JsonObject goodsComment(E.GoodsComment c) {
        E.User u = m.users.get(c.userId);
        return o("id", c.id, "content", c.content, "createAt", c.createAt, "orderId", c.orderId,
                "productId", c.productId, "spaceId", c.spaceId, "userId", c.userId, "productStar", c.productStar,
                "serviceStar", c.serviceStar, "deliveryStar", c.deliveryStar, "pictures", c.pictures,
                "user", u == null ? null : user(u), "video", c.video);
    }

    public JsonObject invoice(E.Invoice i) {
        if (i == null) return null;
        E.Order x = m.orders.get(i.orderId);
        return o("id", i.id, "status", i.status, "orderId", i.orderId, "order", x == null ? null : order(x),
                "type", i.type, "title", i.title, "taxNumber", i.taxNumber, "companyAddress", i.companyAddress,
                "amount", i.amount, "issueTime", i.issueTime, "createAt", i.createAt, "fileUrl", i.fileUrl,
                "reason", i.reason);
    }

    public JsonObject couponTemplate(E.CouponTemplate t) {
        E.Space s = m.spaces.get(t.spaceId);
        return o("id", t.id, "name", t.name, "type", t.type, "fetchFlag", t.fetchFlag, "atLeastMoney", t.atLeastMoney,
                "maxQuota", t.maxQuota, "quota", t.quota, "extentRule", t.extentRule, "startUseTime", t.startUseTime,
                "endUseTime", t.endUseTime, "fixedTerm", t.fixedTerm, "validityType", t.validityType,
                "useRule", t.useRule, "grantCount", t.grantCount, "receiveCount", t.receiveCount,
                "usedCount", t.usedCount, "spaceId", t.spaceId, "spaceName", s == null ? "" : s.spaceName,
                "status", t.status, "scopeType", t.scopeType, "productIds", t.productIds, "sceneType", t.sceneType,
                "distributeType", t.distributeType);
    }

    public JsonObject userCoupon(E.UserCoupon c) {
        E.CouponTemplate t = m.couponTemplates.get(c.couponTemplateId);
        E.User u = m.users.get(c.userId);
        E.User checker = c.checkUser == null ? null : m.users.get(c.checkUser);
        E.Space s = t == null ? null : m.spaces.get(t.spaceId);
        return o("id", c.id, "couponTemplateId", c.couponTemplateId, "couponName", t == null ? "" : t.name,
                "type", t == null ? 0 : t.type, "atLeastMoney", t == null ? 0f : t.atLeastMoney,
                "quota", t == null ? 0f : t.quota, "scopeType", t == null ? 0 : t.scopeType,
                "sceneType", t == null ? 0 : t.sceneType, "spaceId", t == null ? 0 : t.spaceId,
                "spaceName", s == null ? "" : s.spaceName, "status", c.status, "useRule", t == null ? "" : t.useRule,
                "userId", c.userId, "fetchTime", c.fetchTime, "fetchUserName", u == null ? "" : u.userName,
                "fetchUserPhone", u == null || u.phone == null ? "" : u.phone, "checkUser", c.checkUser,
                "checkUserName", checker == null ? null : checker.userName, "useTime", c.useTime,
                "invalidTime", c.invalidTime, "validStartTime", c.validStartTime, "validEndTime", c.validEndTime,
                "grantCount", t == null ? 0 : t.grantCount, "usableFlag", c.status == 0,
                "productIds", t == null ? new ArrayList<String>() : t.productIds);
    }

    public JsonObject redPacket(E.RedPacket r) {
        E.User u = m.users.get(r.userId);
        return o("id", r.id, "createAt", r.createAt, "updateAt", r.updateAt, "userId", r.userId,
                "user", u == null ? null : o("avatar", u.avatar, "userName", u.userName), "spaceId", r.spaceId,
                "orderTitle", r.orderTitle, "cover", r.cover, "remark", r.remark, "transAmount", r.transAmount,
                "size", r.size, "type", r.type, "refundAmount", r.refundAmount, "refundOrderId", r.refundOrderId,
                "refundDate", r.refundDate, "status", r.status, "robFlag", me != null && m.grabbed(r, me) != null,
                "robCount", r.records.size(), "deleted", r.deleted);
    }

    public JsonObject record(E.RedPacketRecord x) {
        E.User u = m.users.get(x.userId);
        return o("id", x.id, "createAt", x.createAt, "userId", x.userId,
                "user", u == null ? null : o("avatar", u.avatar, "userName", u.userName),
                "transAmount", x.transAmount, "transferMessage", x.transferMessage, "status", x.status);
    }

    public JsonObject transaction(E.Transaction t) {
        E.Tweet tw = m.tweets.get(t.tweetId);
        JsonObject tweet = null;
        if (tw != null) {
            E.Article a = m.articles.get(tw.articleId);
            tweet = o("id", tw.id, "spaceId", tw.spaceId, "article", a == null ? null : o("title", a.title));
        }
        return o("id", t.type == 2 && t.redPacketId > 0 ? t.redPacketId : t.id, "createAt", t.createAt,
                "fromUserName", t.fromUserName, "spaceName", t.spaceName, "spaceId", t.spaceId,
                "transAmount", t.transAmount, "transferMessage", t.transferMessage, "redPacketId", t.redPacketId,
                "status", t.status, "refundAmount", t.refundAmount, "deleted", t.deleted, "bizType", t.bizType,
                "tweet", tweet);
    }

    public JsonObject admireDetail(List<E.Admiration> list) {
        long sum = 0;
        JsonArray arr = new JsonArray();
        for (E.Admiration a : list) {
            sum += a.transAmount;
            E.User u = m.users.get(a.userId);
            E.Tweet t = m.tweets.get(a.tweetId);
            E.Article ar = t == null ? null : m.articles.get(t.articleId);
            arr.add(o("id", a.id, "createAt", a.createAt, "userId", a.userId, "spaceId", a.spaceId,
                    "user", u == null ? null : o("avatar", u.avatar, "userName", u.userName),
                    "tweet", t == null ? null : o("id", t.id, "article", ar == null ? null : o("title", ar.title)),
                    "transAmount", a.transAmount));
        }
        return o("total", list.size(), "sumTransAmount", Model.yuan(sum), "list", arr);
    }

    public JsonObject payment(E.Payment p) {
        return o("id", p.id, "alipayTradeNo", p.status > 0 ? "T" + p.id : "", "refundTradeNo", p.status == 2 ? "R" + p.id : "",
                "spaceId", p.spaceId, "userId", p.userId, "payType", p.payType, "bizType", p.bizType,
                "status", p.status, "totalAmount", p.amount, "discountAmount", p.discount, "actualAmount", p.amount - p.discount,
                "couponCode", "", "createAt", p.createAt, "updateAt", p.updateAt,
                "totalAmountStr", Model.yuan(p.amount), "discountAmountStr", Model.yuan(p.discount), "actualAmountStr", Model.yuan(p.amount - p.discount));
    }

    public JsonObject liveRoom(E.LiveRoom r) {
        E.User u = m.users.get(r.userId);
        return o("roomId", r.roomId, "userId", r.userId, "username", u == null ? "" : u.userName,
                "avatar", u == null ? "" : u.avatar, "liveId", r.liveId, "pushUrl", r.pushUrl, "liveUrl", r.liveUrl,
                "spaceId", r.spaceId, "obsFlag", r.obsFlag, "showOnlineCntFlag", r.showOnlineCntFlag,
                "living", r.living);
    }

    public JsonObject coupon(E.InviteCoupon c) {
        E.Space s = m.spaces.get(c.spaceId);
        return o("id", c.id, "spaceId", c.spaceId, "createBy", c.createBy, "code", c.code, "totalQuota", c.totalQuota,
                "leftQuota", c.leftQuota, "updateAt", c.updateAt, "createAt", c.createAt,
                "space", s == null ? null : o("inviteCode", s.inviteCode));
    }

    public <T> JsonArray list(List<T> items, java.util.function.Function<T, JsonObject> f) {
        return J.arr(items, f::apply);
    }
}
