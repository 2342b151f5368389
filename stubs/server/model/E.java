// Stand-in for the app's REST backend (not a library): the entities the stand-in server keeps in memory.
package server.model;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class E {
    private E() {
    }

    public static class User {
        public long id;
        public String phone, userName, avatar = "", background = "", description = "", signature = "";
        public String hashId, birthday, vipExpireAt, lang = "zh", deviceId;
        public Integer gender;
        public int status, pushNotifyType = 1, credit;
        public boolean chargeFlag, banned;
        public String cancelAt, cancelReason;
        public String createAt;
        public boolean changedNickname;
        public List<String> gallery = new ArrayList<>();
        public List<Long> recentResources = new ArrayList<>();
    }

    public static class WechatAccount {
        public long id, userId;
        public String phone, accountName, qrUrl;
    }

    public static class AlipayUser {
        public long userId;
        public String alipayUid, nickName, avatar;
    }

    public static class Space {
        public long id, userId;
        public String spaceName, cover = "", description = "", inviteCode, hashId;
        public int status, certFlag, type;
        public boolean askFlag = true, admirationFlag, showAddressFlag, wxminiFlag, apply, preset, bannedToPost,
                canLeaveNote = true, liveFlag, banned, invoiceFlag, mallCategoryFlag;
        public String chargePrice, serviceExpireDate, createAt, updateAt;
        public long categoryId;
        public CertInfo certInfo;
    }

    /** A space's certification (type 1 enterprise, 2 personal) and its business licence picture(s), comma-separated. */
    public static class CertInfo {
        public long id;
        public int type;
        public String description = "", createAt, updateAt, expireAt, businessLicenseCopy = "";
    }

    public static class Member {
        public long id, spaceId, userId;
        public int role = 3;
        public String alias = "", joinTime;
        public boolean deleted, silence, innerSwitch = true, commentSwitch = true, noteSwitch = true, black, top;
    }

    public static class Apply {
        public long id, spaceId, userId;
        public String content, createAt;
        public int status; // 0 waiting, 1 accepted, 2 refused
    }

    public static class InviteCoupon {
        public long id, spaceId, createBy;
        public String code, createAt, updateAt;
        public int totalQuota, leftQuota;
    }

    public static class Tweet {
        public long id, spaceId, userId, sourceId, redPacketId, articleId, favouriteId, productId;
        public String content = "", attachment, video, hashId, createAt;
        public List<String> pictures = new ArrayList<>();
        public int type = 1, status, viewCount, forwardCount, buyType, shareCount;
        public boolean top, isNotice, deleted, canForward = true, showCommentFlag = true, unshelved;
        public Set<Long> favours = new LinkedHashSet<>();
    }

    public static class TweetFavour {
        public long id, tweetId, userId;
        public String createAt;
    }

    public static class Article {
        public long id, userId, spaceId, tweetId;
        public String title, cover = "", description = "", content = "", authorName, publishTime, createAt, updateAt;
        public boolean originalFlag = true, admirationFlag, showCommentFlag = true;
        public int status = 1;
    }

    public static class Comment {
        public long id, tweetId, spaceId, userId, targetId, parentId, redPacketId, articleId;
        public String content = "", picture, audio, createAt;
        public boolean deleted;
        public Set<Long> favours = new LinkedHashSet<>();
    }

    public static class Question {
        public long id, spaceId, userId;
        public String content = "", createAt;
        public List<String> pictures = new ArrayList<>();
        public boolean deleted;
        public Set<Long> favours = new LinkedHashSet<>();
    }

    public static class Answer {
        public long id, questionId, spaceId, userId, targetId, parentId, redPacketId;
        public String content = "", picture, audio, createAt;
        public boolean deleted;
        public Set<Long> favours = new LinkedHashSet<>();
    }

    public static class Collection {
        public long id, spaceId, userId;
        public String hashId, title, description = "", cover = "", point = "0", createAt, updateAt;
        public int status, viewCount, seq;
        public boolean deleted, commentFlag = true, showCommentFlag = true;
        public List<Long> tweetIds = new ArrayList<>();
    }

    public static class CollectionComment {
        public long id, favouriteId, userId, spaceId;
        public int star;
        public String content, createAt, updateAt;
        public boolean deleted;
        public Set<Long> likes = new LinkedHashSet<>();
    }

    public static class Note {
        public long id, spaceId, userId, senderId, redPacketId, productId, orderId;
        public String content = "", createAt;
        public int type = 1;
    }

    public static class SysMessage {
        public long id, userId, spaceId, fromUserId, tweetId, commentId, applyId, questionId, answerId, orderId;
        public int type;
        public String content, extra, createAt;
        public boolean read;
    }

    public static class Goods {
        public long id, userId, spaceId, sourceId, addressId, wxCategoryFirst, wxCategorySecond, wxCategoryThird,
                categoryId;
        public String title, content = "", pickupAddress = "", adcode = "", serviceRemark = "", price = "0.00",
                originPrice = "0.00", coverVideo = "", detailVideo = "", createAt;
        public List<String> pictures = new ArrayList<>(), coverImages = new ArrayList<>(), tags = new ArrayList<>();
        public int status = 1, stock, deliveryType = 2;
        public boolean deleted, newFlag = true;
        public List<Sku> skus = new ArrayList<>();
    }

    public static class Sku {
        public long id, productId, spaceId;
        public String skuCode, picture = "", price, originPrice, skuParam = "[]";
        public int stock, status;
    }

    public static class Order {
        public long id, buyerId, brokerSpaceId, spaceId, productId, skuId, couponTemplateId;
        public String userCouponId;
        public int quantity = 1, status = 1, refundStatus, deliveryType, invoiceStatus;
        public String createAt, sendTime, receiveTime, payAmount, totalAmount, expressCompany = "", expressNo = "",
                deliveryAddress = "", deliveryTime = "", payTradeNo = "", outTradeNo, receiverName = "",
                receiverPhone = "", remark = "", cancelReason = "", adcode = "";
        public boolean commentFlag, syncFlag;
    }

    public static class GoodsComment {
        public long id, orderId, productId, spaceId, userId;
        public String content, createAt, video = "";
        public int productStar, serviceStar, deliveryStar;
        public List<String> pictures = new ArrayList<>();
        public boolean deleted;
    }

    public static class Address {
        public long id, userId, spaceId;
        public int type;
        public String adcode = "", name = "", province = "", city = "", district = "", detailAddress = "",
                fullAddress = "", longitude = "", latitude = "", receiverName = "", phone = "";
        public boolean defaultFlag;
    }

    public static class Invoice {
        public long id, orderId;
        public int status, type;
        public String title = "", taxNumber = "", companyAddress = "", amount, issueTime, createAt, fileUrl, reason;
    }

    public static class CouponTemplate {
        public String id, name, useRule = "", startUseTime, endUseTime;
        public int type, fixedTerm, validityType, grantCount, receiveCount, usedCount, status, scopeType,
                sceneType, distributeType, extentRule;
        public float atLeastMoney, maxQuota, quota;
        public long spaceId;
        public boolean fetchFlag = true;
        public List<String> productIds = new ArrayList<>();
    }

    public static class UserCoupon {
        public String id, couponTemplateId, fetchTime, useTime, invalidTime, validStartTime, validEndTime;
        public long userId;
        public Long checkUser;
        public int status;
        public boolean seen;
    }

    public static class RedPacket {
        public long id, userId, spaceId, tweetId, commentId;
        public String orderTitle = "", cover = "", remark = "", refundOrderId = "", refundDate = "", createAt,
                updateAt, paymentId;
        public int transAmount, size = 1, type = 1, refundAmount, status, bizType = 1;
        public boolean deleted;
        public List<RedPacketRecord> records = new ArrayList<>();
        public List<Integer> shares = new ArrayList<>();
    }

    public static class RedPacketRecord {
        public long id, redPacketId, userId;
        public int transAmount, status = 1;
        public String transferMessage = "", createAt;
    }

    public static class Transaction {
        public long id, userId, spaceId, redPacketId, tweetId;
        public int type, transAmount, refundAmount, status = 1, bizType;
        public String fromUserName = "", spaceName = "", transferMessage = "", createAt;
        public boolean deleted;
    }

    public static class Admiration {
        public long id, userId, spaceId, tweetId, toUserId;
        public int transAmount;
        public String createAt;
    }

    public static class Payment {
        public String id, createAt, updateAt, refundReason;
        public long userId, bizId, spaceId, tweetId;
        public int bizType, payType, status, amount, discount; // status 0 unpaid, 1 paid, 2 refunded; payType 0 coupon, 1 WeChat, 2 Alipay (as the app reads it)
        public String orderTitle, remark;
    }

    public static class LiveRoom {
        public String roomId, liveId = "", pushUrl = "", liveUrl = "";
        public long userId, spaceId;
        public boolean obsFlag, showOnlineCntFlag, living;
        public Set<Long> products = new LinkedHashSet<>();
    }

    public static class Qr {
        public String noncestr;
        public long userId, expireAt;
        public int state; // 0 new, 1 scanned, 2 confirmed, 3 refused
    }
}
