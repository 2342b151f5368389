/*
 * Holds the shared session state (token, bearer header text and an optional OSS client) and the
 * relative path prefixes for the server's endpoint groups. It also builds HTTP clients that stamp
 * every request with the app's user agent and language. Nothing here reads the token for requests,
 * so callers keep these fields current themselves.
 */
package com.torlevia.spacin.services

import com.alibaba.sdk.android.oss.OSSClient
import com.torlevia.spacin.AppConfig
import com.torlevia.spacin.bean.Token
import com.torlevia.spacin.util.ResponseBufferInterceptor
import java.util.Collections
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Protocol

object ApiPath {
    var token: Token? = null
    /**
     * The string is built once when the object initializes, so assigning token afterwards does not
     * change it; it has to be reassigned as well.
     */
    var authorization = "Bearer ${token?.accessToken}"
    var ossClient: OSSClient? = null

    /**
     * Prefixes carry their version segment and no leading or trailing slash, so each API version
     * of a group needs its own constant.
     */
    const val USER = "v1/user"
    const val USER_V2 = "v2/user"
    const val GLOBAL = "v1/global"
    const val GLOBAL_V2 = "v2/global"
    const val COMMON = "v1/common"
    const val COMMON_V2 = "v2/common"
    const val SEARCH_V2 = "v2/search"
    const val WECHAT_V2 = "v2/wechat"
    const val QRCODE = "v1/qrcode"
    const val QRCODE_V2 = "v2/qrcode"
    const val ALIPAY = "v1/alipay"
    const val DOUYIN_PAY_V2 = "v2/douyin"
    const val RED_PACKET = "v1/redPacket"
    const val COUPON_V2 = "v2/coupon"

    //group
    const val SPACE = "v1/space"
    const val SPACE_MEMBER = "v1/space/member"
    const val SPACE_V2 = "v2/space"
    const val SPACE_MEMBER_V2 = "v2/space/member"

    const val QUESTION_V2 = "v2/question"
    const val TWEET = "v1/tweet"
    const val LIVE_V2 = "v2/live"
    const val TWEET_V2 = "v2/tweet"
    const val NOTEBOARD = "v1/noteboard"
    const val MALL_V2 = "v2/mall"
    const val MALL_V3 = "v3/mall"
    const val COLLECTION_V2 = "v2/favourite"

    //message
    const val SYS_MESSAGE = "v1/sysMessage"
    const val SYS_MESSAGE_V2 = "v2/sysMessage"
    const val COMMENT = "v1/comment"
    const val COMMENT_V2 = "v2/comment"
    const val WXMIN_WEB = "webadmin/wxmini"
    const val WXMIN_MALL = "webadmin/mall"
    const val PAYMENT_WEB = "webadmin/payment"
    const val ARTICLE_WEB = "webadmin/article"
    const val RESOURCE_WEB = "webadmin/resourceBundle"

    /**
     * Each call builds a new client with its own connection pool, so callers that want to share
     * connections must reuse the result.
     */
    fun getOkHttpClient(): OkHttpClient {
        return OkHttpClient.Builder()
            .addInterceptor {
                // The existing User-Agent is removed before adding, so the request carries exactly
                // one value rather than two.
                val request = it.request()
                    .newBuilder()
                    .removeHeader("User-Agent")
                    .addHeader("User-Agent", AppConfig.userAgent)
                    .addHeader("Accept-Language", AppConfig.language)
                    .build()
                // ResponseBufferInterceptor is added after this one, so it sees the rewritten
                // request.
                it.proceed(request)
            }
            .addInterceptor(ResponseBufferInterceptor())
            .connectTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .protocols(Collections.unmodifiableList(listOf(Protocol.HTTP_2, Protocol.HTTP_1_1)))
            .build()
    }
}
