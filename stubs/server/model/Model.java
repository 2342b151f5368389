// Stand-in for the app's REST backend (not a library): the in-memory state of the stand-in server and the
// rules that change it (login, membership, posts, comments, orders, payments, red packets).
package server.model;

import server.http.ApiError;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Predicate;

public class Model {
    public final Map<Long, E.User> users = new LinkedHashMap<>();
    public final Map<String, Long> sessions = new HashMap<>();
    public final Map<String, String> smsCodes = new HashMap<>();
    public final Map<Long, E.WechatAccount> wechatAccounts = new LinkedHashMap<>();
    public final Map<Long, E.AlipayUser> alipayUsers = new LinkedHashMap<>();
    public final Map<Long, E.Space> spaces = new LinkedHashMap<>();
    public final Map<Long, E.Member> members = new LinkedHashMap<>();
    public final Map<Long, E.Apply> applies = new LinkedHashMap<>();
    public final Map<Long, E.InviteCoupon> inviteCoupons = new LinkedHashMap<>();
    public final Map<Long, E.Tweet> tweets = new LinkedHashMap<>();
    public final Map<Long, E.TweetFavour> tweetFavours = new LinkedHashMap<>();
    public final Map<Long, E.Article> articles = new LinkedHashMap<>();
    public final Map<Long, E.Comment> comments = new LinkedHashMap<>();
    public final Map<Long, E.Question> questions = new LinkedHashMap<>();
    public final Map<Long, E.Answer> answers = new LinkedHashMap<>();
    public final Map<Long, E.Collection> collections = new LinkedHashMap<>();
    public final Map<Long, E.CollectionComment> collectionComments = new LinkedHashMap<>();
    public final Map<Long, E.Note> notes = new LinkedHashMap<>();
    public final Map<String, Long> noteReads = new HashMap<>();
    public final Map<Long, E.SysMessage> sysMessages = new LinkedHashMap<>();
    public final Map<Long, E.Goods> goods = new LinkedHashMap<>();
    public final Map<Long, E.Order> orders = new LinkedHashMap<>();
    public final Map<Long, E.GoodsComment> goodsComments = new LinkedHashMap<>();
    public final Map<Long, E.Address> addresses = new LinkedHashMap<>();
    public final Map<Long, E.Invoice> invoices = new LinkedHashMap<>();
    public final Map<String, E.CouponTemplate> couponTemplates = new LinkedHashMap<>();
    public final Map<String, E.UserCoupon> userCoupons = new LinkedHashMap<>();
    public final Map<Long, E.RedPacket> redPackets = new LinkedHashMap<>();
    public final Map<Long, E.Transaction> transactions = new LinkedHashMap<>();
    public final Map<Long, E.Admiration> admirations = new LinkedHashMap<>();
    public final Map<String, E.Payment> payments = new LinkedHashMap<>();
    public final Map<Long, E.LiveRoom> liveRooms = new LinkedHashMap<>();
    public final Map<String, E.Qr> qrCodes = new HashMap<>();
    public final List<String[]> feedbacks = new ArrayList<>();
    public final List<Map<String, Object>> complaints = new ArrayList<>();
    public final Map<String, Map<String, Object>> miniPrograms = new LinkedHashMap<>();
    public final Map<String, byte[]> ossObjects = new LinkedHashMap<>();
    /** The hot video feed's next offset per request id (the app pages it by request id alone). */
    public final Map<String, Long> videoCursors = new HashMap<>();
    public final Map<String, String> ossTypes = new HashMap<>();
    public final Config config = new Config();

    private long nextId = 1000;
    private final Random random = new Random(7);

    public Model() {
        Seed.fill(this);
    }

    // ---------------------------------------------------------------- basics

    public synchronized long id() {
        return ++nextId;
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static String fmt(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
    }

    public static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder b = new StringBuilder();
            for (byte x : d) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public String code(int len) {
        String abc = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < len; i++) b.append(abc.charAt(random.nextInt(abc.length())));
        return b.toString();
    }

    public static <T> List<T> filter(java.util.Collection<T> all, Predicate<T> p) {
        List<T> out = new ArrayList<>();
        for (T t : all) if (p.test(t)) out.add(t);
        return out;
    }

    /** Newest first by id. */
    public static <T> List<T> desc(List<T> list, java.util.function.ToLongFunction<T> id) {
        list.sort(Comparator.comparingLong(id).reversed());
        return list;
    }

    /** Cursor paging: items (newest first) after the one whose id is offset, at most size. */
    public static <T> List<T> cursor(List<T> newestFirst, Long offset, java.util.function.ToLongFunction<T> id, int size) {
        List<T> out = new ArrayList<>();
        for (T t : newestFirst) {
            if (offset != null && offset > 0 && id.applyAsLong(t) >= offset) continue;
            out.add(t);
            if (out.size() >= size) break;
        }
        return out;
    }

    public static <T> List<T> pageOf(List<T> list, int page, int size) {
        if (size <= 0) size = 20;
        int from = Math.max(0, page) * size;
        if (from >= list.size()) return new ArrayList<>();
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    public static int cents(String yuan) {
        if (yuan == null || yuan.trim().isEmpty()) return 0;
        try {
            return new BigDecimal(yuan.trim()).multiply(BigDecimal.valueOf(100)).setScale(0, RoundingMode.HALF_UP).intValue();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String yuan(long cents) {
        return BigDecimal.valueOf(cents).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP).toPlainString();
    }

    // ---------------------------------------------------------------- users, SMS and sessions

    /** Makes and keeps an SMS code for the phone and prints it on the console (no SMS is sent). */
    public synchronized String sendSmsCode(String phone) {
        if (phone == null || phone.trim().isEmpty()) throw new ApiError(9001, "phone is required");
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone.trim(), code);
        System.out.println("[stand-in server] SMS code for " + phone.trim() + ": " + code);
        return code;
    }

    /** The last SMS code sent to this phone, or null (for tests). */
    public synchronized String smsCode(String phone) {
        return phone == null ? null : smsCodes.get(phone.trim());
    }

    public synchronized boolean checkSms(String phone, String code) {
        String sent = smsCode(phone);
        return sent != null && code != null && sent.equals(code.trim());
    }

    public E.User userByPhone(String phone) {
        for (E.User u : users.values()) if (phone.equals(u.phone)) return u;
        return null;
    }

    public E.User newUser(String phone, String name) {
        E.User u = new E.User();
        u.id = id();
        u.phone = phone;
        u.userName = name != null ? name : "用户" + (phone.length() > 4 ? phone.substring(phone.length() - 4) : phone);
        u.hashId = md5("u" + u.id).substring(0, 10);
        u.createAt = now();
        users.put(u.id, u);
        return u;
    }

    public String openSession(long userId) {
        String token = "st-" + UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, userId);
        return token;
    }

    /** Logs in the phone's user (made on first login) without an SMS code and returns a token (for tests). */
    public synchronized String loginForTest(String phone) {
        E.User u = userByPhone(phone);
        if (u == null) {
            u = newUser(phone, null);
            welcome(u);
        }
        return openSession(u.id);
    }

    /** A new user starts in the preset (public welcome) spaces, so the first screen shows something. */
    public void welcome(E.User u) {
        for (E.Space s : spaces.values()) if (s.preset && s.status != 4) join(s.id, u.id, 3);
    }

    /** Ends a session as if its token expired; the next call with it gets 9003 (for tests). */
    public synchronized void expireSession(String token) {
        sessions.remove(token);
    }

    public E.User user(long id) {
        return users.get(id);
    }

    // ---------------------------------------------------------------- spaces and members

    public E.Space space(long id) {
        E.Space s = spaces.get(id);
        if (s == null || s.status == 4) throw new ApiError(404, "space not found");
        return s;
    }

    public E.Space spaceByCode(String code) {
        if (code == null) return null;
        for (E.Space s : spaces.values()) {
            if (code.equals(s.inviteCode) || code.equals(s.hashId) || code.equals(String.valueOf(s.id))) return s;
        }
        return null;
    }

    /** The active membership, or null. */
    public E.Member member(long spaceId, Long userId) {
        if (userId == null) return null;
        for (E.Member m : members.values()) {
            if (m.spaceId == spaceId && m.userId == userId && !m.deleted) return m;
        }
        return null;
    }

    public E.Member anyMember(long spaceId, long userId) {
        for (E.Member m : members.values()) if (m.spaceId == spaceId && m.userId == userId) return m;
        return null;
    }

    public List<E.Member> membersOf(long spaceId) {
        List<E.Member> out = filter(members.values(), m -> m.spaceId == spaceId && !m.deleted);
        out.sort(Comparator.comparingInt((E.Member m) -> m.role).thenComparingLong(m -> m.id));
        return out;
    }

    public boolean isAdmin(long spaceId, Long userId) {
        E.Member m = member(spaceId, userId);
        return m != null && m.role <= 2;
    }

    public E.Member requireAdmin(long spaceId, long userId) {
        E.Member m = member(spaceId, userId);
        if (m == null || m.role > 2) throw new ApiError(9002, "only the space's owner or admins may do this");
        return m;
    }

    public E.Member requireMember(long spaceId, long userId) {
        E.Member m = member(spaceId, userId);
        if (m == null) throw new ApiError(9002, "not a member of this space");
        return m;
    }

    /** Makes the user a member (again); role 1 owner, 2 admin, 3 member. */
    public E.Member join(long spaceId, long userId, int role) {
        E.Member m = anyMember(spaceId, userId);
        if (m == null) {
            m = new E.Member();
            m.id = id();
            m.spaceId = spaceId;
            m.userId = userId;
            members.put(m.id, m);
        }
        m.deleted = false;
        m.black = false;
        m.role = role;
        m.joinTime = now();
        return m;
    }

    public E.Space createSpace(long ownerId, String name, String description, boolean apply, int type, String price) {
        E.Space s = new E.Space();
        s.id = id();
        s.userId = ownerId;
        s.spaceName = name;
        s.description = description == null ? "" : description;
        s.inviteCode = code(8);
        s.hashId = md5("s" + s.id).substring(0, 10);
        s.apply = apply;
        s.type = type;
        s.chargePrice = price;
        s.createAt = now();
        s.updateAt = s.createAt;
        spaces.put(s.id, s);
        join(s.id, ownerId, 1);
        return s;
    }

    public List<E.Space> spacesOf(long userId) {
        List<E.Space> out = new ArrayList<>();
        for (E.Member m : members.values()) {
            if (m.userId == userId && !m.deleted) {
                E.Space s = spaces.get(m.spaceId);
                if (s != null && s.status != 4) out.add(s);
            }
        }
        return out;
    }

    public void message(long toUser, int type, long spaceId, long fromUser, String content) {
        message(toUser, type, spaceId, fromUser, content, null);
    }

    public E.SysMessage message(long toUser, int type, long spaceId, long fromUser, String content, String extra) {
        E.SysMessage m = new E.SysMessage();
        m.id = id();
        m.userId = toUser;
        m.type = type;
        m.spaceId = spaceId;
        m.fromUserId = fromUser;
        m.content = content;
        m.extra = extra;
        m.createAt = now();
        sysMessages.put(m.id, m);
        return m;
    }

    // ---------------------------------------------------------------- posts

    public E.Tweet tweet(long id) {
        E.Tweet t = tweets.get(id);
        if (t == null || t.deleted) throw new ApiError(404, "content not found");
        return t;
    }

    public E.Tweet addTweet(long userId, long spaceId, String content, List<String> pictures) {
        E.Tweet t = new E.Tweet();
        t.id = id();
        t.userId = userId;
        t.spaceId = spaceId;
        t.content = content == null ? "" : content;
        if (pictures != null) t.pictures.addAll(pictures);
        t.hashId = md5("t" + t.id).substring(0, 10);
        t.createAt = now();
        tweets.put(t.id, t);
        return t;
    }

    public int commentCount(long tweetId) {
        int n = 0;
        for (E.Comment c : comments.values()) if (c.tweetId == tweetId && !c.deleted) n++;
        return n;
    }

    public E.Comment lastComment(long tweetId) {
        E.Comment last = null;
        for (E.Comment c : comments.values()) if (c.tweetId == tweetId && !c.deleted) last = c;
        return last;
    }

    public E.Tweet lastTweet(long spaceId) {
        E.Tweet last = null;
        for (E.Tweet t : tweets.values()) if (t.spaceId == spaceId && !t.deleted && !t.unshelved) last = t;
        return last;
    }

    public E.Question lastQuestion(long spaceId) {
        E.Question last = null;
        for (E.Question q : questions.values()) if (q.spaceId == spaceId && !q.deleted) last = q;
        return last;
    }

    public int answerCount(long questionId) {
        int n = 0;
        for (E.Answer a : answers.values()) if (a.questionId == questionId && !a.deleted) n++;
        return n;
    }

    public E.Answer lastAnswer(long questionId) {
        E.Answer last = null;
        for (E.Answer a : answers.values()) if (a.questionId == questionId && !a.deleted) last = a;
        return last;
    }

    public E.Collection collection(String idOrHash) {
        for (E.Collection c : collections.values()) {
            if (!c.deleted && (String.valueOf(c.id).equals(idOrHash) || idOrHash.equals(c.hashId))) return c;
        }
        return null;
    }

    public void updatePoint(E.Collection c) {
        int n = 0;
        int sum = 0;
        for (E.CollectionComment cc : collectionComments.values()) {
            if (cc.favouriteId == c.id && !cc.deleted && cc.star > 0) {
                n++;
                sum += cc.star;
            }
        }
        c.point = n == 0 ? "0" : BigDecimal.valueOf(sum * 20.0 / n).setScale(1, RoundingMode.HALF_UP).toPlainString();
    }

    // ---------------------------------------------------------------- mall

    public E.Goods goodsItem(long id) {
        E.Goods g = goods.get(id);
        if (g == null || g.deleted) throw new ApiError(404, "goods not found");
        return g;
    }

    public E.Order order(long id) {
        E.Order o = orders.get(id);
        if (o == null) throw new ApiError(404, "order not found");
        return o;
    }

    public E.Sku sku(E.Goods g, String skuCode) {
        if (skuCode == null || skuCode.isEmpty()) return null;
        for (E.Sku s : g.skus) if (skuCode.equals(s.skuCode) || skuCode.equals(String.valueOf(s.id))) return s;
        return null;
    }

    /** Marks a mall order paid, as a finished payment would (for tests; the payment routes never pay). */
    public synchronized void markPaid(long orderId) {
        E.Order o = order(orderId);
        if (o.status != 1) throw new ApiError(9002, "order is not waiting for payment");
        o.status = 2;
        o.payTradeNo = "PAY" + o.id;
        E.Goods g = goods.get(o.productId);
        E.Space s = spaces.get(o.spaceId);
        if (g != null && s != null) message(s.userId, 20, s.id, o.buyerId, "新订单: " + g.title, null).orderId = o.id;
    }

    /** Marks a payment (red packet, admiration, space charge) paid by its id, for tests. */
    public synchronized E.Payment markPaymentPaid(String paymentId) {
        E.Payment p = payments.get(paymentId);
        if (p == null) throw new ApiError(404, "payment not found");
        if (p.status != 0) return p;
        p.status = 1;
        p.updateAt = now();
        if (p.bizType == 2) {
            admire(p);
        } else if (p.bizType == 5) {
            E.Space s = spaces.get(p.spaceId);
            if (s != null) join(s.id, p.userId, 3);
        }
        return p;
    }

    /**
     * The admiration a paid payment of bizType 2 makes (kept as the payment's bizId), with the payer's and the
     * receiver's transactions.
     */
    public synchronized E.Admiration admire(E.Payment p) {
        E.Admiration a = new E.Admiration();
        a.id = id();
        a.userId = p.userId;
        a.spaceId = p.spaceId;
        a.tweetId = p.tweetId;
        a.transAmount = p.amount;
        a.createAt = now();
        E.Tweet t = tweets.get(p.tweetId);
        E.Space s = spaces.get(p.spaceId);
        a.toUserId = t != null ? t.userId : s != null ? s.userId : 0;
        admirations.put(a.id, a);
        p.bizId = a.id;
        E.User from = users.get(p.userId);
        transaction(p.userId, 2, p.amount, 0, p.spaceId, p.tweetId, p.remark, 2, null);
        if (a.toUserId != 0) transaction(a.toUserId, 1, p.amount, 0, p.spaceId, p.tweetId, p.remark, 2,
                from == null ? "" : from.userName);
        return a;
    }

    public E.Payment newPayment(long userId, int bizType, long bizId, int amount, String title, String remark) {
        E.Payment p = new E.Payment();
        p.id = "P" + id() + code(4);
        p.userId = userId;
        p.bizType = bizType;
        p.bizId = bizId;
        p.amount = amount;
        p.orderTitle = title;
        p.remark = remark;
        p.createAt = now();
        p.updateAt = p.createAt;
        payments.put(p.id, p);
        return p;
    }

    // ---------------------------------------------------------------- red packets

    /** A red packet of amount cents for size people (the payment is taken as done), for tests and paid flows. */
    public synchronized E.RedPacket addRedPacket(long userId, long spaceId, long tweetId, int amount, int size,
                                                 int type, String remark) {
        if (amount <= 0 || size <= 0 || amount < size) throw new ApiError(9001, "invalid red packet amount");
        E.RedPacket r = new E.RedPacket();
        r.id = id();
        r.userId = userId;
        r.spaceId = spaceId;
        r.tweetId = tweetId;
        r.transAmount = amount;
        r.size = size;
        r.type = type;
        r.remark = remark == null ? "" : remark;
        r.createAt = now();
        r.updateAt = r.createAt;
        // Split: each share at least one cent; random shares by the double-average rule, equal ones for type 2.
        Random rnd = new Random(r.id);
        int left = amount;
        for (int i = size; i > 0; i--) {
            int share;
            if (i == 1) share = left;
            else if (type == 2) share = amount / size;
            else {
                int max = Math.max(1, (left / i) * 2 - 1);
                share = Math.min(left - (i - 1), 1 + rnd.nextInt(max));
            }
            r.shares.add(share);
            left -= share;
        }
        redPackets.put(r.id, r);
        E.Space s = spaces.get(spaceId);
        transaction(userId, 2, amount, 0, spaceId, tweetId, r.remark, 1, null).redPacketId = r.id;
        return r;
    }

    public E.RedPacketRecord grabbed(E.RedPacket r, long userId) {
        for (E.RedPacketRecord x : r.records) if (x.userId == userId) return x;
        return null;
    }

    /** Gives the user the next share of the red packet; 5001 when all shares are gone. */
    public synchronized E.RedPacketRecord grab(long redPacketId, long userId) {
        E.RedPacket r = redPackets.get(redPacketId);
        if (r == null || r.deleted || r.status == 4) throw new ApiError(404, "red packet not found");
        E.RedPacketRecord mine = grabbed(r, userId);
        if (mine != null) return mine;
        if (r.status == 2) throw new ApiError(5002, "red packet expired");
        if (r.records.size() >= r.shares.size()) throw new ApiError(5001, "red packet is empty");
        E.RedPacketRecord rec = new E.RedPacketRecord();
        rec.id = id();
        rec.redPacketId = r.id;
        rec.userId = userId;
        rec.transAmount = r.shares.get(r.records.size());
        rec.transferMessage = r.remark;
        rec.createAt = now();
        r.records.add(rec);
        if (r.records.size() >= r.shares.size()) r.status = 1;
        r.updateAt = now();
        E.User from = users.get(r.userId);
        transaction(userId, 1, rec.transAmount, 0, r.spaceId, r.tweetId, r.remark, 1,
                from == null ? "" : from.userName).redPacketId = r.id;
        return rec;
    }

    public E.Transaction transaction(long userId, int type, int amount, int refund, long spaceId, long tweetId,
                                     String message, int bizType, String fromName) {
        E.Transaction t = new E.Transaction();
        t.id = id();
        t.userId = userId;
        t.type = type;
        t.transAmount = amount;
        t.refundAmount = refund;
        t.spaceId = spaceId;
        t.tweetId = tweetId;
        t.transferMessage = message == null ? "" : message;
        t.bizType = bizType;
        E.Space s = spaces.get(spaceId);
        t.spaceName = s == null ? "" : s.spaceName;
        t.fromUserName = fromName == null ? "" : fromName;
        t.createAt = now();
        transactions.put(t.id, t);
        return t;
    }

    // ---------------------------------------------------------------- mall coupons

    /** Gives the user a coupon of the template (for tests and seeding). */
    public synchronized E.UserCoupon grantCoupon(String templateId, long userId) {
        E.CouponTemplate t = couponTemplates.get(templateId);
        if (t == null) throw new ApiError(404, "coupon not found");
        if (t.grantCount > 0 && t.receiveCount >= t.grantCount) throw new ApiError(1009, "coupon used up");
        E.UserCoupon c = new E.UserCoupon();
        c.id = String.valueOf(id());
        c.couponTemplateId = t.id;
        c.userId = userId;
        c.fetchTime = now();
        c.validStartTime = t.startUseTime;
        c.validEndTime = t.endUseTime;
        t.receiveCount++;
        userCoupons.put(c.id, c);
        return c;
    }

    public static class Config {
        public final List<Map<String, Object>> banners = new ArrayList<>();
        public final List<Map<String, Object>> versions = new ArrayList<>();
        public final Map<String, String> uiConfigs = new LinkedHashMap<>();
        public final List<Map<String, Object>> ads = new ArrayList<>();
        public final Map<String, String> protocolUrls = new LinkedHashMap<>();
        public final List<Map<String, Object>> complaintReasons = new ArrayList<>();
        public final List<Map<String, Object>> paymentRefundReasons = new ArrayList<>();
        public final Map<Integer, List<Map<String, Object>>> mallRefundReasons = new HashMap<>();
        public final List<Map<String, Object>> spaceCategories = new ArrayList<>();
        public final List<Map<String, Object>> mallCategories = new ArrayList<>();
        public final Map<Long, List<Map<String, Object>>> goodsCategories = new HashMap<>();
        public final List<Map<String, Object>> expresses = new ArrayList<>();
        public final List<String> chargePresets = new ArrayList<>();
        public final List<String> admirationPresets = new ArrayList<>();
        public final List<Map<String, Object>> sysGallery = new ArrayList<>();
        public final List<Map<String, Object>> resourceGroups = new ArrayList<>();
        public final List<Map<String, Object>> resources = new ArrayList<>();
        public final List<String> quickReplies = new ArrayList<>();
        public final List<String> suggestions = new ArrayList<>();
    }

    public static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    public static <T> List<T> reversed(List<T> l) {
        List<T> out = new ArrayList<>(l);
        Collections.reverse(out);
        return out;
    }
}
