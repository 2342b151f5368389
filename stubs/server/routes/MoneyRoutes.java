// Stand-in for the app's REST backend (not a library): red packets (split among those who grab them),
// admirations, bills, and the payment routes (Alipay, WeChat, Douyin), which are billing: they make unpaid
// payments only; a test marks one paid through Model.markPaymentPaid / Model.markPaid.
package server.routes;

import com.google.gson.JsonArray;
import server.http.ApiError;
import server.http.Req;
import server.http.Router;
import server.model.E;
import server.model.Model;

import java.util.ArrayList;
import java.util.List;

import static server.http.J.o;

final class MoneyRoutes {
    private MoneyRoutes() {
    }

    static void register(Router r) {
        // ------------------------------------------------------------ red packets
        r.post("/v1/redPacket", q -> {
            long me = q.me();
            String payId = q.b("outBizNo");
            E.Payment p = payId == null ? null : q.m.payments.get(payId);
            if (p == null || p.userId != me) throw new ApiError(404, "payment not found");
            if (p.status != 1) throw new ApiError(6001, "payment not completed");
            if (p.bizId > 0 && q.m.redPackets.containsKey(p.bizId)) return q.w.redPacket(q.m.redPackets.get(p.bizId));
            int amount = Model.cents(q.b("transAmount"));
            if (amount <= 0) amount = p.amount;
            int size = (int) q.bLong("size", 1);
            long spaceId = q.bLong("spaceId", p.spaceId);
            int bizType = (int) q.bLong("bizType", 1);
            if (bizType == 2) {
                // an admiration: a payment signed as one (pay/app/sign) made its records when paid; an
                // Alipay transfer (pay/sign, which names no post) is one from here, for the space and post sent
                if (p.bizType != 2) {
                    p.bizType = 2;
                    p.spaceId = spaceId;
                    p.tweetId = q.bLong("tweetId", 0);
                    q.m.admire(p);
                }
                // answered as the red packet the app reads back: the tip, one share, taken by its receiver
                E.Admiration a = q.m.admirations.get(p.bizId);
                E.RedPacket tip = new E.RedPacket();
                tip.id = a.id;
                tip.userId = me;
                tip.spaceId = a.spaceId;
                tip.tweetId = a.tweetId;
                tip.transAmount = a.transAmount;
                tip.remark = p.remark == null ? "" : p.remark;
                tip.createAt = a.createAt;
                tip.updateAt = a.createAt;
                tip.status = 1;
                tip.bizType = 2;
                tip.paymentId = p.id;
                return q.w.redPacket(tip);
            }
            E.RedPacket rp = q.m.addRedPacket(me, spaceId, q.bLong("tweetId", 0), amount, size,
                    (int) q.bLong("type", 1), q.b("remark"));
            rp.orderTitle = q.b("orderTitle") == null ? "" : q.b("orderTitle");
            rp.cover = q.b("cover") == null ? "" : q.b("cover");
            rp.bizType = bizType;
            rp.paymentId = p.id;
            p.bizId = rp.id;
            return q.w.redPacket(rp);
        });
        r.post("/v1/redPacket/rob/{id}", q -> {
            long me = q.me();
            E.RedPacket rp = q.m.redPackets.get(q.pLong("id"));
            if (rp == null || rp.deleted) throw new ApiError(404, "red packet not found");
            if (rp.spaceId > 0 && q.m.member(rp.spaceId, me) == null) throw new ApiError(9002, "not a member of this space");
            q.m.grab(rp.id, me);
            return true;
        });
        r.get("/v1/redPacket/status/{id}", q -> {
            E.RedPacket rp = q.m.redPackets.get(q.pLong("id"));
            if (rp == null || rp.deleted) throw new ApiError(404, "red packet not found");
            int status = q.uid != null && q.m.grabbed(rp, q.uid) != null ? 3 : rp.status;
            return o("hongbao", o("status", status));
        });
        r.get("/v1/redPacket/details/{id}", q -> {
            E.RedPacket rp = q.m.redPackets.get(q.pLong("id"));
            if (rp == null || rp.deleted) throw new ApiError(404, "red packet not found");
            E.RedPacketRecord mine = q.uid == null ? null : q.m.grabbed(rp, q.uid);
            return o("mine", mine == null ? null : q.w.record(mine), "redPacket", q.w.redPacket(rp),
                    "details", q.w.list(Model.reversed(rp.records), q.w::record));
        });
        r.get("/v1/redPacket/bills/income", q -> bills(q, 1));
        r.get("/v1/redPacket/bills/outcome", q -> bills(q, 2));
        r.get("/v1/redPacket/bills/summary", q -> {
            long me = q.me();
            long[] sum = new long[4];
            for (E.Transaction t : q.m.transactions.values()) {
                if (t.userId != me || t.deleted) continue;
                sum[t.type] += t.transAmount;
                sum[3] += t.refundAmount;
            }
            return o("summary", o("1", Model.yuan(sum[1]), "2", Model.yuan(sum[2]), "3", Model.yuan(sum[3])));
        });
        r.get("/v1/redPacket/admiration/list", q -> {
            Long spaceId = q.qLong("spaceId");
            Long tweetId = q.qLong("tweetId");
            List<E.Admiration> l = Model.desc(Model.filter(q.m.admirations.values(), a ->
                    (spaceId == null || a.spaceId == spaceId) && (tweetId == null || a.tweetId == tweetId)), a -> a.id);
            int offset = q.qInt("offset", 0);
            int limit = q.qInt("limit", 100);
            List<E.Admiration> page = new ArrayList<>();
            for (int i = Math.max(0, offset); i < l.size() && page.size() < limit; i++) page.add(l.get(i));
            return q.w.admireDetail(page);
        });
        r.get("/v1/redPacket/admirations/article", q -> {
            long tweetId = q.need("tweetId");
            return q.w.admireDetail(Model.desc(Model.filter(q.m.admirations.values(), a -> a.tweetId == tweetId), a -> a.id));
        });
        r.get("/v1/redPacket/admirations/space", q -> {
            long spaceId = q.need("spaceId");
            return q.w.admireDetail(Model.desc(Model.filter(q.m.admirations.values(), a -> a.spaceId == spaceId), a -> a.id));
        });

        // ------------------------------------------------------------ Alipay
        r.get("/v1/alipay/admiration/preset", q -> q.m.config.admirationPresets);
        r.get("/v1/alipay/auth/sign", q -> {
            long me = q.me();
            // Returns a fixed auth string with app id standin and no sign or sign_type field, both
            // of which a real Alipay auth string carries.
            return "apiname=com.alipay.account.auth&app_id=standin&method=alipay.open.auth.sdk.code.get&target_id=" + me;
        });
        r.post("/v1/alipay/user/bind", q -> {
            long me = q.me();
            String code = q.needStr("authCode");
            E.AlipayUser a = new E.AlipayUser();
            a.userId = me;
            // Makes the Alipay uid from an MD5 of the auth code with its hex letters turned to 0,
            // so the same code always gives the same uid; the code is never exchanged with Alipay.
            a.alipayUid = "2088" + Model.md5(code).substring(0, 12).replaceAll("[a-f]", "0");
            a.nickName = q.m.user(me).userName;
            a.avatar = "";
            q.m.alipayUsers.put(me, a);
            return alipay(a);
        });
        r.get("/v1/alipay/user/info", q -> {
            E.AlipayUser a = q.m.alipayUsers.get(q.me());
            return a == null ? null : alipay(a);
        });
        r.post("/v1/alipay/user/unbind", q -> {
            q.m.alipayUsers.remove(q.me());
            return null;
        });
        r.get("/v1/alipay/pay/sign", q -> {
            long me = q.me();
            int amount = Model.cents(q.needStr("transAmount"));
            if (amount <= 0) throw new ApiError(9001, "invalid amount");
            E.Payment p = q.m.newPayment(me, 1, 0, amount, q.q("orderTitle"), q.q("remark"));
            p.payType = 2;
            return orderString(p);
        });
        r.post("/v1/alipay/pay/app/sign", q -> {
            long me = q.me();
            int amount = Model.cents(q.b("transAmount"));
            if (amount <= 0) throw new ApiError(9001, "invalid amount");
            int bizType = (int) q.bLong("bizType", 1);
            E.Payment p = q.m.newPayment(me, bizType, 0, amount, null, null);
            p.payType = 2;
            long bizId = q.bLong("bizId", 0);
            if (bizType == 2) {
                E.Tweet t = q.m.tweets.get(bizId);
                if (t != null) {
                    p.tweetId = t.id;
                    p.spaceId = t.spaceId;
                } else {
                    p.spaceId = bizId;
                }
            } else {
                // a space's fee (bizType 1, bizId the space), kept as the WeChat route keeps a charged space's
                E.Space charged = q.m.space(bizId);
                p.bizType = 5;
                p.bizId = p.spaceId = charged.id;
                p.amount = Model.cents(charged.chargePrice);
            }
            return o("signStr", orderString(p), "outBizNo", p.id);
        });
        r.post("/v1/alipay/refund/{id}", q -> refund(q));
        r.post("/v2/wechat/refund/{id}", q -> refund(q));
        r.post("/v2/douyin/refund/{id}", q -> refund(q));
        r.post("/v2/wechat/pay/transactions/app", q -> {
            long me = q.me();
            Long orderId = q.bLong("orderId");
            int amount = Model.cents(q.b("transAmount"));
            if (orderId != null && q.m.orders.containsKey(orderId)) {
                E.Order o = q.m.order(orderId);
                if (o.buyerId != me) throw new ApiError(9002, "illegal operation");
                if (MallRoutes.expire(q.m, o).status != 1) throw new ApiError(9002, "order is not waiting for payment");
                amount = Model.cents(o.payAmount);
            }
            // a paid space's charge is asked for with the space's id as the orderId
            E.Space charged = orderId != null && !q.m.orders.containsKey(orderId) ? q.m.spaces.get(orderId) : null;
            if (charged != null) amount = Model.cents(charged.chargePrice);
            if (amount <= 0) throw new ApiError(9001, "invalid amount");
            E.Payment p = q.m.newPayment(me, charged != null ? 5 : (int) q.bLong("bizType", 6), orderId == null ? q.bLong("bizId", 0) : orderId,
                    amount, q.b("orderTitle"), null);
            p.payType = 1;
            p.spaceId = charged != null ? charged.id : q.bLong("spaceId", 0);
            String nonce = q.m.code(16);
            String ts = String.valueOf(System.currentTimeMillis() / 1000);
            // appid and partnerId are fixed, and sign is an uppercased MD5 of the prepay id, nonce
            // and timestamp, not a signature made with a merchant key as WeChat Pay requires.
            return o("appid", "wxstandin", "partnerId", "standin", "prepayId", p.id, "packageValue", "Sign=WXPay",
                    "noncestr", nonce, "timestamp", ts, "sign", Model.md5(p.id + nonce + ts).toUpperCase());
        });
        r.get("/v2/space/payment", q -> {
            long me = q.me();
            long spaceId = q.m.space(q.need("spaceId")).id;
            E.Payment last = null;
            for (E.Payment p : q.m.payments.values()) {
                if (p.userId == me && p.spaceId == spaceId && p.bizType == 5) last = p;
            }
            return last == null ? null : q.w.payment(last);
        });
    }

    private static Object bills(Req q, int type) {
        long me = q.me();
        List<E.Transaction> l = Model.desc(Model.filter(q.m.transactions.values(),
                t -> t.userId == me && t.type == type && !t.deleted), t -> t.id);
        // Pages of 15: the app takes the 15th row's id as the next offset (TransactionActivity).
        return q.w.list(Model.cursor(l, q.qLong("offset"), t -> t.id, 15), q.w::transaction);
    }

    private static Object refund(Req q) {
        long me = q.me();
        E.Payment p = q.m.payments.get(q.p("id"));
        if (p == null) {
            // a red packet id: refund what nobody grabbed
            E.RedPacket rp = q.m.redPackets.get(Req.toLong(q.p("id")) == null ? -1 : Req.toLong(q.p("id")));
            if (rp == null) throw new ApiError(404, "payment not found");
            if (rp.userId != me) throw new ApiError(9002, "illegal operation");
            int grabbed = 0;
            for (E.RedPacketRecord x : rp.records) grabbed += x.transAmount;
            int left = rp.transAmount - grabbed;
            if (left <= 0 || rp.refundAmount > 0) throw new ApiError(9002, "nothing to refund");
            rp.refundAmount = left;
            rp.refundDate = Model.now();
            rp.refundOrderId = "R" + rp.id;
            rp.status = 2;
            q.m.transaction(me, 3, 0, left, rp.spaceId, rp.tweetId, rp.remark, 1, null).redPacketId = rp.id;
            return true;
        }
        if (p.userId != me) throw new ApiError(9002, "illegal operation");
        if (p.status != 1) throw new ApiError(9002, "payment is not paid");
        p.status = 2;
        p.refundReason = q.q("reason");
        p.updateAt = Model.now();
        if (p.bizType == 5) {
            E.Member mb = q.m.member(p.spaceId, me);
            if (mb != null && mb.role == 3) mb.deleted = true;
        }
        return true;
    }

    private static String orderString(E.Payment p) {
        // The order string has app id standin and no sign or sign_type, which a real Alipay order
        // string carries, so the Alipay SDK would not take it as a payable order.
        return "app_id=standin&biz_content={\"out_trade_no\":\"" + p.id + "\",\"total_amount\":\"" + Model.yuan(p.amount)
                + "\"}&method=alipay.trade.app.pay&out_biz_no=" + p.id;
    }

    private static Object alipay(E.AlipayUser a) {
        return o("userId", a.userId, "alipayUid", a.alipayUid, "nickName", a.nickName, "avatar", a.avatar);
    }

}
