/*
 * Realm-stored record of the WeChat payment signing fields. Every property carries @Expose, so a
 * Gson instance set to honor that annotation serializes them all.
 */
package com.torlevia.spacin.bean

import com.google.gson.annotations.Expose
import io.realm.RealmObject

/**
 * 微信签名
 */
open class WeChatSign : RealmObject() {

    /**
     * 微信申请的appId
     */
    @Expose
    var appid: String = ""
        get

    /**
     * 微信支付商户号
     */
    @Expose
    var partnerid: String = ""
        get

    /**
     * 微信支付预支订单号
     */
    @Expose
    var prepayid: String = ""
        get

    /**
     * Filled from the JSON key packageValue by parseWeChatSign.
     */
    @Expose
    var packageValue: String = ""
        get

    /**
     * 随机字符串
     */
    @Expose
    var noncestr: String = ""
        get

    /**
     * 时间戳
     */
    @Expose
    var timestamp: String = ""
        get

    /**
     * sign值
     */
    @Expose
    var sign: String = ""
        get
}
