// Stand-in for the app's REST backend (not a library): the mall (goods, SKUs, orders and their states, goods
// comments, addresses, invoices, categories, express companies) and the mall coupons.
package server.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import server.http.ApiError;
import server.http.J;
import server.http.Reply;
import server.http.Req;
import server.http.Router;
import server.model.E;
import server.model.Model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static server.http.J.o;

final class MallRoutes {
    private MallRoutes() {
    }

    static void register(Router r) {
        // ------------------------------------------------------------ goods
        r.post("/v2/mall/product/create", q -> {
            long me = q.me();
            long spaceId = q.bLong("spaceId", 0);
            q.m.space(spaceId);
            q.m.requireAdmin(spaceId, me);
            Long id = q.bLong("id");
            E.Goods g;
            if (id != null && id > 0) {
                g = q.m.goodsItem(id);
                if (g.spaceId != spaceId) throw new ApiError(9002, "illegal operation");
            } else {
                g = new E.Goods();
                g.id = q.m.id();
                g.userId = me;
                g.spaceId = spaceId;
                g.createAt = Model.now();
            }
            String title = q.bNeed("title");
            String price = q.bNeed("price");
            if (Model.cents(price) <= 0) throw new ApiError(9001, "invalid price");
            g.title = title.trim();
            g.price = Model.yuan(Model.cents(price));
            g.originPrice = q.b("originPrice") == null ? g.price : Model.yuan(Model.cents(q.b("originPrice")));
            g.content = UserRoutes.nz(q.b("content"));
            g.stock = (int) q.bLong("stock", 0);
            g.deliveryType = (int) q.bLong("deliveryType", 2);
            g.addressId = q.bLong("addressId", 0);
            g.pickupAddress = UserRoutes.nz(q.b("pickupAddress"));
            g.adcode = UserRoutes.nz(q.b("adcode"));
            g.serviceRemark = UserRoutes.nz(q.b("serviceRemark"));
            g.pictures = J.strs(q.body(), "pictures");
            g.coverImages = J.strs(q.body(), "coverImages");
            g.tags = J.strs(q.body(), "tags");
            g.coverVideo = UserRoutes.nz(q.b("coverVideo"));
            g.detailVideo = UserRoutes.nz(q.b("detailVideo"));
            g.wxCategoryFirst = q.bLong("wxCategoryFirst", 0);
            g.wxCategorySecond = q.bLong("wxCategorySecond", 0);
            g.wxCategoryThird = q.bLong("wxCategoryThird", 0);
            g.categoryId = q.bLong("categoryId", g.categoryId);
            g.sourceId = q.bLong("sourceId", 0);
            if (q.body().has("skuList") && q.body().get("skuList").isJsonArray()) {
                g.skus.clear();
                for (JsonElement e : q.body().getAsJsonArray("skuList")) {
                    if (!e.isJsonObject()) continue;
                    JsonObject so = e.getAsJsonObject();
                    E.Sku s = new E.Sku();
                    s.id = q.m.id();
                    s.productId = g.id;
                    s.spaceId = spaceId;
                    s.skuCode = J.str(so, "skuCode") == null ? "SKU-" + s.id : J.str(so, "skuCode");
                    s.price = Model.yuan(Model.cents(J.str(so, "price") == null ? g.price : J.str(so, "price")));
                    s.originPrice = J.str(so, "originPrice") == null ? s.price : J.str(so, "originPrice");
                    s.stock = J.lng(so, "stock") == null ? 0 : J.lng(so, "stock").intValue();
                    s.picture = UserRoutes.nz(J.str(so, "picture"));
                    s.skuParam = J.str(so, "skuParam") == null ? "[]" : J.str(so, "skuParam");
                    g.skus.add(s);
                }
            }
            q.m.goods.put(g.id, g);
            return null;
        });
        r.get("/v2/mall/product/{id}", q -> q.w.goods(q.m.goodsItem(q.pLong("id"))));
        r.delete("/v2/mall/product/{id}", q -> {
            E.Goods g = q.m.goodsItem(q.pLong("id"));
            q.m.requireAdmin(g.spaceId, q.me());
            g.deleted = true;
            return null;
        });
        r.post("/v2/mall/product/offSale/{id}", q -> {
            E.Goods g = q.m.goodsItem(q.pLong("id"));
            q.m.requireAdmin(g.spaceId, q.me());
            g.status = q.qInt("status", g.status > 0 ? -1 : 1);
            return null;
        });
        r.get("/v2/mall/product/list", q -> {
            long spaceId = q.need("spaceId");
            boolean admin = q.m.isAdmin(spaceId, q.uid);
            List<E.Goods> l = Model.desc(Model.filter(q.m.goods.values(), g -> g.spaceId == spaceId && !g.deleted
                    && (g.status > 0 || admin)), g -> g.id);
            return q.w.list(Model.cursor(l, q.qLong("offset"), g -> g.id, PostRoutes.PAGE), q.w::goods);
        });
        r.get("/v2/mall/product/list/category", q -> {
            long spaceId = q.need("spaceId");
            long cat = q.qLong("categoryId", 0);
            List<E.Goods> l = Model.desc(Model.filter(q.m.goods.values(), g -> g.spaceId == spaceId && !g.deleted
                    && g.status > 0 && (cat == 0 || g.categoryId == cat)), g -> g.id);
            return q.w.list(l, q.w::goods);
        });
        r.get("/v2/mall/product/page", q -> {
            Long f1 = q.qLong("wxCategoryFirst");
            Long f2 = q.qLong("wxCategorySecond");
            Long f3 = q.qLong("wxCategoryThird");
            Long status = q.qLong("status");
            List<E.Goods> l = Model.desc(Model.filter(q.m.goods.values(), g -> !g.deleted
                    && (f1 == null || g.wxCategoryFirst == f1) && (f2 == null || g.wxCategorySecond == f2)
                    && (f3 == null || g.wxCategoryThird == f3) && (status == null || g.status == status)), g -> g.id);
            return PostRoutes.springPage(q, l, q.w::goods);
        });
        r.get("/webadmin/mall/product/page", q -> {
            Long spaceId = q.qLong("spaceId");
            Long status = q.qLong("status");
            List<String> ids = q.qList("id");
            List<E.Goods> l = Model.desc(Model.filter(q.m.goods.values(), g -> !g.deleted
                    && (spaceId == null || g.spaceId == spaceId) && (status == null || g.status == status)
                    && (ids.isEmpty() || ids.contains(String.valueOf(g.id)))), g -> g.id);
            return PostRoutes.springPage(q, l, q.w::goods);
        });
        r.get("/v2/mall/product/count/space", q -> {
            long spaceId = q.need("spaceId");
            return Model.filter(q.m.goods.values(), g -> g.spaceId == spaceId && !g.deleted).size();
        });
        r.post("/v2/mall/product/broker", q -> {
            long me = q.me();
            E.Goods g = q.m.goodsItem(q.need("productId"));
            long spaceId = q.need("spaceId");
            q.m.requireAdmin(spaceId, me);
            for (E.Goods x : q.m.goods.values()) if (x.sourceId == g.id && x.spaceId == spaceId && !x.deleted) return x.id;
            E.Goods copy = new E.Goods();
            copy.id = q.m.id();
            copy.userId = me;
            copy.spaceId = spaceId;
            copy.sourceId = g.id;
            copy.title = g.title;
            copy.content = g.content;
            copy.price = g.price;
            copy.originPrice = g.originPrice;
            copy.stock = g.stock;
            copy.pictures = new ArrayList<>(g.pictures);
            copy.coverImages = new ArrayList<>(g.coverImages);
            copy.deliveryType = g.deliveryType;
            copy.createAt = Model.now();
            q.m.goods.put(copy.id, copy);
            return copy.id;
        });
        r.get("/v2/mall/product/wxmini", q -> {
            q.need("spaceId");
            return o("appid", "", "mchid", "");
        });

        // ------------------------------------------------------------ categories, config, express, reasons
        r.get("/v2/mall/common/category/list", q -> q.m.config.mallCategories);
        r.get("/v2/mall/common/category/list/custom", q -> q.m.config.mallCategories);
        r.get("/v2/mall/common/category", q -> {
            List<Map<String, Object>> l = q.m.config.goodsCategories.get(q.qLong("spaceId", 0));
            return l == null ? new ArrayList<>() : l;
        });
        r.get("/v2/mall/common/config", q -> {
            long id = q.qLong("id", 0);
            E.Goods g = q.m.goods.get(id);
            E.Space s = g != null ? q.m.spaces.get(g.spaceId) : q.m.spaces.get(id);
            E.User owner = s == null ? null : q.m.user(s.userId);
            E.WechatAccount wx = owner == null ? null : q.m.wechatAccounts.get(owner.id);
            return o("id", id, "contactType", wx == null ? 0 : 2, "phone", owner == null ? "" : owner.phone,
                    "wechatId", wx == null ? "" : wx.accountName, "wechatQrUrl", wx == null ? "" : wx.qrUrl,
                    "serviceRemark", g == null ? "" : g.serviceRemark);
        });
        r.get("/v2/mall/common/express/list", q -> q.m.config.expresses);
        r.get("/v2/mall/common/refund/reasons", q -> {
            List<Map<String, Object>> l = q.m.config.mallRefundReasons.get(q.qInt("scene", 1));
            return l == null ? q.m.config.mallRefundReasons.get(1) : l;
        });
        r.get("/v2/mall/common/home", q -> {
            List<JsonObject> items = new ArrayList<>();
            for (E.Space s : q.m.spaces.values()) {
                if (s.status == 4) continue;
                boolean hasGoods = false;
                for (E.Goods g : q.m.goods.values()) if (g.spaceId == s.id && !g.deleted && g.status > 0) hasGoods = true;
                if (hasGoods) items.add(o("id", s.id, "type", 1, "bizId", s.id, "space", q.w.space(s)));
            }
            for (E.Goods g : Model.desc(Model.filter(q.m.goods.values(), g -> !g.deleted && g.status > 0), g -> g.id)) {
                items.add(o("id", g.id, "type", 2, "bizId", g.id, "product", q.w.goods(g)));
            }
            return Model.pageOf(items, q.qInt("pageIndex", 0), PostRoutes.PAGE);
        });

        // ------------------------------------------------------------ addresses
        r.post("/v2/mall/common/address", q -> {
            long me = q.me();
            Long id = q.bLong("id");
            E.Address a = id == null || id == 0 ? null : q.m.addresses.get(id);
            if (a == null) {
                a = new E.Address();
                a.id = q.m.id();
                a.userId = me;
            } else if (a.userId != me && !q.m.isAdmin(a.spaceId, me)) {
                throw new ApiError(9002, "illegal operation");
            }
            a.spaceId = q.bLong("spaceId", a.spaceId);
            if (a.spaceId > 0) q.m.requireAdmin(a.spaceId, me);
            a.type = (int) q.bLong("type", a.spaceId > 0 ? 1 : 2);
            JsonObject b = q.body();
            for (String k : new String[]{"adcode", "name", "province", "city", "district", "detailAddress", "fullAddress",
                    "longitude", "latitude", "receiverName", "phone"}) {
                if (!b.has(k)) continue;
                String v = UserRoutes.nz(J.str(b, k));
                switch (k) {
                    case "adcode": a.adcode = v; break;
                    case "name": a.name = v; break;
                    case "province": a.province = v; break;
                    case "city": a.city = v; break;
                    case "district": a.district = v; break;
                    case "detailAddress": a.detailAddress = v; break;
                    case "fullAddress": a.fullAddress = v; break;
                    case "longitude": a.longitude = v; break;
                    case "latitude": a.latitude = v; break;
                    case "receiverName": a.receiverName = v; break;
                    default: a.phone = v;
                }
            }
            if (PostRoutes.empty(a.fullAddress) && PostRoutes.empty(a.detailAddress)) {
                throw new ApiError(9001, "address is required");
            }
            if (PostRoutes.empty(a.fullAddress)) a.fullAddress = a.province + a.city + a.district + a.detailAddress;
            boolean first = true;
            for (E.Address x : q.m.addresses.values()) if (x.userId == me && x.spaceId == 0 && x.id != a.id) first = false;
            if (a.spaceId == 0 && first) a.defaultFlag = true;
            q.m.addresses.put(a.id, a);
            return q.w.address(a);
        });
        r.get("/v2/mall/common/address/list/space", q -> {
            long spaceId = q.need("spaceId");
            return q.w.list(Model.filter(q.m.addresses.values(), a -> a.spaceId == spaceId), q.w::address);
        });
        r.get("/v2/mall/common/address/list/user", q -> {
            long me = q.me();
            return q.w.list(Model.filter(q.m.addresses.values(), a -> a.userId == me && a.spaceId == 0), q.w::address);
        });
        r.post("/v2/mall/common/address/setDefault", q -> {
            long me = q.me();
            E.Address a = q.m.addresses.get(q.need("id"));
            if (a == null || a.userId != me) throw new ApiError(404, "address not found");
            for (E.Address x : q.m.addresses.values()) if (x.userId == me && x.spaceId == a.spaceId) x.defaultFlag = x.id == a.id;
            return null;
        });
        r.delete("/v2/mall/common/address/{id}", q -> {
            long me = q.me();
            E.Address a = q.m.addresses.get(q.pLong("id"));
            if (a == null) throw new ApiError(404, "address not found");
            if (a.userId != me && !q.m.isAdmin(a.spaceId, me)) throw new ApiError(9002, "illegal operation");
            q.m.addresses.remove(a.id);
            return null;
        });

        // ------------------------------------------------------------ orders
        r.post("/v2/mall/order/create", q -> {
            long me = q.me();
            E.Goods g = q.m.goodsItem(q.bLong("productId", 0));
            if (g.status <= 0) throw new ApiError(9002, "goods is off sale");
            int quantity = (int) q.bLong("quantity", 1);
            if (quantity <= 0) throw new ApiError(9001, "quantity is required");
            E.Sku sku = q.m.sku(g, q.b("skuCode"));
            if (!g.skus.isEmpty() && sku == null && !PostRoutes.empty(q.b("skuCode"))) throw new ApiError(404, "sku not found");
            int stock = sku != null ? sku.stock : g.stock;
            if (stock < quantity) throw new ApiError(7101, "out of stock");
            int deliveryType = (int) q.bLong("deliveryType", g.deliveryType);
            String address = q.b("deliveryAddress");
            if (deliveryType != 3 && PostRoutes.empty(address)) throw new ApiError(9001, "deliveryAddress is required");
            int total = Model.cents(sku != null ? sku.price : g.price) * quantity;
            int discount = 0;
            String couponId = q.b("userCouponId") != null ? q.b("userCouponId") : q.b("couponId");
            E.UserCoupon uc = couponId == null ? null : q.m.userCoupons.get(couponId);
            if (uc != null) {
                E.CouponTemplate t = q.m.couponTemplates.get(uc.couponTemplateId);
                if (uc.userId != me || uc.status != 0 || t == null || (t.spaceId != g.spaceId && t.spaceId != 0)
                        || total < Math.round(t.atLeastMoney * 100)) {
                    throw new ApiError(9002, "coupon not usable");
                }
                discount = Math.min(total, Math.round(t.quota * 100));
            }
            if (sku != null) sku.stock -= quantity;
            else g.stock -= quantity;
            E.Order o = new E.Order();
            o.id = q.m.id();
            o.buyerId = me;
            o.spaceId = g.spaceId;
            o.brokerSpaceId = q.bLong("spaceId", g.spaceId);
            o.productId = g.id;
            o.skuId = sku == null ? 0 : sku.id;
            o.quantity = quantity;
            o.createAt = Model.now();
            o.totalAmount = Model.yuan(total);
            o.payAmount = Model.yuan(total - discount);
            o.deliveryType = deliveryType;
            o.deliveryAddress = UserRoutes.nz(address);
            o.adcode = UserRoutes.nz(q.b("adcode"));
            o.receiverName = UserRoutes.nz(q.b("receiverName"));
            o.receiverPhone = UserRoutes.nz(q.b("receiverPhone"));
            o.remark = UserRoutes.nz(q.b("remark"));
            o.outTradeNo = "MO" + o.id;
            if (uc != null) {
                uc.status = 1;
                uc.useTime = Model.now();
                o.userCouponId = uc.id;
                q.m.couponTemplates.get(uc.couponTemplateId).usedCount++;
            }
            q.m.orders.put(o.id, o);
            if (q.body().has("invoice") && q.body().get("invoice").isJsonObject()) {
                JsonObject ib = q.body().getAsJsonObject("invoice");
                E.Invoice inv = new E.Invoice();
                inv.id = q.m.id();
                inv.orderId = o.id;
                inv.type = J.lng(ib, "type") == null ? 0 : J.lng(ib, "type").intValue();
                inv.title = UserRoutes.nz(J.str(ib, "title"));
                inv.taxNumber = UserRoutes.nz(J.str(ib, "taxNumber"));
                inv.companyAddress = UserRoutes.nz(J.str(ib, "companyAddress"));
                inv.amount = o.payAmount;
                inv.createAt = Model.now();
                q.m.invoices.put(inv.id, inv);
                o.invoiceStatus = 1;
            }
            return q.w.order(o);
        });
        r.get("/v2/mall/order/{id}", q -> {
            long me = q.me();
            E.Order o = q.m.order(q.pLong("id"));
            if (o.buyerId != me && !q.m.isAdmin(o.spaceId, me)) throw new ApiError(9002, "illegal operation");
            return q.w.order(expire(q.m, o));
        });
        r.get("/v2/mall/order/list/buyer", q -> {
            long me = q.me();
            Long status = q.qLong("status");
            List<E.Order> l = Model.desc(Model.filter(q.m.orders.values(), o -> o.buyerId == me
                    && (status == null || status == 0 || expire(q.m, o).status == status)), o -> o.id);
            return q.w.list(Model.cursor(l, q.qLong("offset"), o -> o.id, PostRoutes.PAGE), q.w::order);
        });
        r.get("/v2/mall/order/list/toComment", q -> {
            long me = q.me();
            List<E.Order> l = Model.desc(Model.filter(q.m.orders.values(), o -> o.buyerId == me && o.status == 4
                    && !o.commentFlag), o -> o.id);
            return q.w.list(Model.cursor(l, q.qLong("offset"), o -> o.id, PostRoutes.PAGE), q.w::order);
        });
        r.get("/v2/mall/order/list/seller", q -> {
            long spaceId = q.need("spaceId");
            q.m.requireAdmin(spaceId, q.me());
            Long status = q.qLong("status");
            List<E.Order> l = Model.desc(Model.filter(q.m.orders.values(), o -> o.spaceId == spaceId
                    && (status == null || status == 0 || expire(q.m, o).status == status)), o -> o.id);
            return q.w.list(Model.cursor(l, q.qLong("offset"), o -> o.id, PostRoutes.PAGE), q.w::order);
        });
        r.get("/v2/mall/order/summary/buyer", q -> {
            long me = q.me();
            int[] n = new int[6];
            int refund = 0;
            int toComment = 0;
            for (E.Order o : q.m.orders.values()) {
                if (o.buyerId != me) continue;
                expire(q.m, o);
                if (o.status >= 1 && o.status <= 5) n[o.status]++;
                if (o.refundStatus == 1) refund++;
                if (o.status == 4 && !o.commentFlag) toComment++;
            }
            return o("1", n[1], "2", n[2], "3", n[3], "4", n[4], "5", n[5], "unpaid", n[1], "toShip", n[2],
                    "toReceive", n[3], "toComment", toComment, "refund", refund);
        });
        r.post("/v2/mall/order/pay/mock/{id}", q -> {
            long me = q.me();
            E.Order o = q.m.order(q.pLong("id"));
            if (o.buyerId != me) throw new ApiError(9002, "illegal operation");
            if (expire(q.m, o).status != 1) throw new ApiError(9002, "order is not waiting for payment");
            // Billing: no payment is made here; the order stays unpaid.
            return new Reply(7102, "payment timed out", null);
        });
        r.post("/v2/mall/order/cancel/{id}", q -> {
            long me = q.me();
            E.Order o = q.m.order(q.pLong("id"));
            // The app sends flag true when the buyer cancels, false when the seller does.
            boolean seller = !q.qBool("flag", true) || (o.buyerId != me && q.m.isAdmin(o.spaceId, me));
            if (seller) q.m.requireAdmin(o.spaceId, me);
            else if (o.buyerId != me) throw new ApiError(9002, "illegal operation");
            if (o.status != 1 && o.status != 2) throw new ApiError(9002, "order cannot be cancelled now");
            if (o.status == 2) o.refundStatus = 2;
            close(q.m, o);
            o.cancelReason = UserRoutes.nz(q.q("reason"));
            return null;
        });
        r.post("/v2/mall/order/delivery/{id}", q -> {
            E.Order o = q.m.order(q.pLong("id"));
            q.m.requireAdmin(o.spaceId, q.me());
            if (o.status != 2 || o.refundStatus == 1) throw new ApiError(9002, "order is not waiting for shipping");
            int type = (int) q.bLong("deliveryType", o.deliveryType);
            if (type == 2 && PostRoutes.empty(q.b("expressNo"))) throw new ApiError(9001, "expressNo is required");
            o.expressCompany = UserRoutes.nz(q.b("expressName"));
            o.expressNo = UserRoutes.nz(q.b("expressNo"));
            o.deliveryTime = q.b("deliveryTime") == null ? Model.now() : q.b("deliveryTime");
            o.sendTime = Model.now();
            o.status = 3;
            q.m.message(o.buyerId, 21, o.spaceId, q.me(), "订单已发货", null).orderId = o.id;
            return null;
        });
        r.post("/v2/mall/order/receive/{id}", q -> {
            E.Order o = q.m.order(q.pLong("id"));
            if (o.buyerId != q.me()) throw new ApiError(9002, "illegal operation");
            if (o.status != 3) throw new ApiError(9002, "order is not shipped");
            o.status = 4;
            o.receiveTime = Model.now();
            return null;
        });
        r.post("/v2/mall/order/refund/{id}", q -> {
            E.Order o = q.m.order(q.pLong("id"));
            if (o.buyerId != q.me()) throw new ApiError(9002, "illegal operation");
            if (o.status < 2 || o.status > 4 || o.refundStatus == 1 || o.refundStatus == 2) {
                throw new ApiError(9002, "order cannot be refunded now");
            }
            o.refundStatus = 1;
            o.cancelReason = UserRoutes.nz(q.q("reason"));
            E.Space s = q.m.spaces.get(o.spaceId);
            if (s != null) q.m.message(s.userId, 22, s.id, o.buyerId, "买家申请退款", null).orderId = o.id;
            return null;
        });
        r.post("/v2/mall/order/refund/withdraw/{id}", q -> {
            E.Order o = q.m.order(q.pLong("id"));
            if (o.buyerId != q.me()) throw new ApiError(9002, "illegal operation");
            if (o.refundStatus != 1) throw new ApiError(9002, "no refund pending");
            o.refundStatus = 0;
            o.cancelReason = "";
            return null;
        });
        r.post("/v2/mall/order/refund/handle/{id}", q -> {
            E.Order o = q.m.order(q.pLong("id"));
            q.m.requireAdmin(o.spaceId, q.me());
            if (o.refundStatus != 1) throw new ApiError(9002, "no refund pending");
            if (q.qBool("flag", false)) {
                o.refundStatus = 2;
                close(q.m, o);
            } else {
                o.refundStatus = 3;
            }
            return null;
        });

        // ------------------------------------------------------------ goods comments
        r.post("/v2/mall/order/comment", q -> {
            long me = q.me();
            E.Order o = q.m.order(q.bLong("orderId", 0));
            if (o.buyerId != me) throw new ApiError(9002, "illegal operation");
            if (o.status != 4) throw new ApiError(9002, "order is not finished");
            if (o.commentFlag) throw new ApiError(9002, "already commented");
            String content = q.b("content");
            if (PostRoutes.empty(content)) throw new ApiError(9001, "content is required");
            E.GoodsComment c = new E.GoodsComment();
            c.id = q.m.id();
            c.orderId = o.id;
            c.productId = o.productId;
            c.spaceId = o.spaceId;
            c.userId = me;
            c.content = content;
            c.productStar = (int) q.bLong("productStar", 5);
            c.deliveryStar = (int) q.bLong("deliveryStar", 5);
            c.serviceStar = (int) q.bLong("serviceStar", 5);
            c.pictures = J.strs(q.body(), "pictures");
            c.video = UserRoutes.nz(q.b("video"));
            c.createAt = Model.now();
            q.m.goodsComments.put(c.id, c);
            o.commentFlag = true;
            return null;
        });
        r.get("/v2/mall/order/comment/list", q -> {
            long productId = q.need("productId");
            List<E.GoodsComment> l = Model.desc(Model.filter(q.m.goodsComments.values(),
                    c -> c.productId == productId && !c.deleted), c -> c.id);
            // The app sends its page index as size and its page size as page; take them back in that case.
            int page = q.qInt("page", 0);
            int size = q.qInt("size", 20);
            if (page >= 5 && size < page) {
                q.query.put("page", java.util.Collections.singletonList(String.valueOf(size)));
                q.query.put("size", java.util.Collections.singletonList(String.valueOf(page)));
            }
            return PostRoutes.springPage(q, l, q.w::goodsComment);
        });
        r.delete("/v2/mall/order/comment/{id}", q -> {
            long me = q.me();
            E.GoodsComment c = q.m.goodsComments.get(q.pLong("id"));
            if (c == null || c.deleted) throw new ApiError(404, "comment not found");
            if (c.userId != me && !q.m.isAdmin(c.spaceId, me)) throw new ApiError(9002, "illegal operation");
            c.deleted = true;
            return null;
        });

        // ------------------------------------------------------------ invoices
        r.get("/v2/mall/common/invoice", q -> {
            long orderId = q.need("orderId");
            for (E.Invoice i : q.m.invoices.values()) if (i.orderId == orderId) return q.w.invoice(i);
            return null;
        });
        r.get("/v2/mall/common/invoice/{id}", q -> q.w.invoice(q.m.invoices.get(q.pLong("id"))));
        r.post("/v2/mall/common/invoice/update/{id}", q -> {
            E.Invoice i = q.m.invoices.get(q.pLong("id"));
            if (i == null) throw new ApiError(404, "invoice not found");
            E.Order o = q.m.order(i.orderId);
            q.m.requireAdmin(o.spaceId, q.me());
            i.status = q.qInt("status", 1);
            if (i.status == 1 && PostRoutes.empty(q.q("fileUrl")) && i.type == 0) throw new ApiError(9001, "fileUrl is required");
            i.fileUrl = q.q("fileUrl");
            i.reason = q.q("reason");
            i.issueTime = Model.now();
            o.invoiceStatus = i.status == 1 ? 2 : 3;
            return null;
        });

        // ------------------------------------------------------------ mall coupons
        r.get("/v2/mall/coupon/couponTemplate/{spaceId}", q -> {
            long spaceId = q.pLong("spaceId");
            Long status = q.qLong("status");
            List<E.CouponTemplate> l = Model.filter(q.m.couponTemplates.values(), t -> t.spaceId == spaceId
                    && (status == null || t.status == status));
            return PostRoutes.springPage(q, Model.reversed(l), q.w::couponTemplate);
        });
        r.get("/v2/mall/coupon/couponTemplate/detail/{id}", q -> {
            E.CouponTemplate t = q.m.couponTemplates.get(q.p("id"));
            return t == null ? null : q.w.couponTemplate(t);
        });
        r.get("/v2/mall/coupon/list", q -> userCoupons(q));
        r.get("/v2/mall/coupon/fetchList", q -> userCoupons(q));
        r.get("/v2/mall/coupon/info/{id}", q -> {
            E.UserCoupon c = q.m.userCoupons.get(q.p("id"));
            return c == null ? null : q.w.userCoupon(c);
        });
        r.get("/v2/mall/coupon/hasNewCoupons", q -> {
            long me = q.uid == null ? 0 : q.uid; // a guest (no token) has no coupon
            for (E.UserCoupon c : q.m.userCoupons.values()) if (c.userId == me && !c.seen && c.status == 0) return true;
            return false;
        });
        r.get("/v2/mall/coupon/list/usable", q -> {
            long me = q.me();
            long spaceId = q.qLong("spaceId", 0);
            E.Goods g = q.m.goods.get(q.qLong("productId", 0));
            JsonArray a = new JsonArray();
            for (E.UserCoupon c : q.m.userCoupons.values()) {
                E.CouponTemplate t = q.m.couponTemplates.get(c.couponTemplateId);
                if (c.userId != me || c.status != 0 || t == null) continue;
                if (spaceId != 0 && t.spaceId != spaceId) continue;
                if (g != null && t.scopeType == 2 && !t.productIds.contains(String.valueOf(g.id))) continue;
                a.add(q.w.userCoupon(c));
            }
            return a;
        });
        r.put("/v2/mall/coupon/checkCoupon/{id}", q -> {
            long me = q.me();
            E.UserCoupon c = q.m.userCoupons.get(q.p("id"));
            if (c == null) throw new ApiError(404, "coupon not found");
            E.CouponTemplate t = q.m.couponTemplates.get(c.couponTemplateId);
            if (t != null) q.m.requireAdmin(t.spaceId, me);
            if (c.status != 0) throw new ApiError(9002, "coupon already used");
            c.status = 1;
            c.checkUser = me;
            c.useTime = Model.now();
            if (t != null) t.usedCount++;
            return null;
        });
    }

    private static JsonObject userCoupons(Req q) {
        long me = q.me();
        List<String> statuses = q.qList("status");
        List<E.UserCoupon> l = Model.reversed(Model.filter(q.m.userCoupons.values(), c -> c.userId == me
                && (statuses.isEmpty() || statuses.contains(String.valueOf(c.status)))));
        for (E.UserCoupon c : l) c.seen = true;
        return PostRoutes.springPage(q, l, q.w::userCoupon);
    }

    /** An unpaid order closes itself after 15 minutes. */
    static E.Order expire(Model m, E.Order o) {
        if (o.status == 1) {
            try {
                long created = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(o.createAt).getTime();
                if (System.currentTimeMillis() - created > 15 * 60_000L) {
                    close(m, o);
                    o.cancelReason = "timeout";
                }
            } catch (java.text.ParseException ignored) {
                // keep it open
            }
        }
        return o;
    }

    /** Closes the order and gives its stock and coupon back. */
    static void close(Model m, E.Order o) {
        if (o.status == 5) return;
        o.status = 5;
        E.Goods g = m.goods.get(o.productId);
        if (g != null) {
            E.Sku sku = null;
            for (E.Sku s : g.skus) if (s.id == o.skuId) sku = s;
            if (sku != null) sku.stock += o.quantity;
            else g.stock += o.quantity;
        }
        if (o.userCouponId != null && o.refundStatus != 2) {
            E.UserCoupon c = m.userCoupons.get(o.userCouponId);
            if (c != null) {
                c.status = 0;
                c.useTime = null;
            }
        }
    }
}
