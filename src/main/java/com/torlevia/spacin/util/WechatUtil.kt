/*
 * Builds and parses share links for spaces, posts and collections. When Config.devMode is set, it
 * uses a share.example hash-route link with query parameters. Otherwise, it uses a path link under
 * Config.weixinShareBasePath. The base-URL helpers fill the same templates with empty values, so
 * parsers can split a full link on them. It also holds the WeChat API, which regToWx must create
 * before api is read.
 */
package com.torlevia.spacin.util

import android.content.Context
import android.content.IntentFilter
import com.torlevia.spacin.AppConfig as Config
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object WechatUtil {

    fun getSpaceBaseUrl()=if (Config.devMode){
        String.format("https://share.example/web/xn/%s#/pages/space?code=%s&inviteId=%s", Config.devSharePath, "", "")
    } else {
        String.format("%s/space/%s", Config.weixinShareBasePath, "")
    }

    fun getPostBaseUrl(): String {
        val baseUrl = if (Config.devMode) {
            // Splitting on "?" drops the empty query, leaving ".../#/pages/thought".
            String.format("https://share.example/web/xn/%s#/pages/thought?hashId=%s&code=%s", Config.devSharePath, "", "").split("?")[0]
        } else {
            String.format("%s/post/%s", Config.weixinShareBasePath, "")
        }
        return baseUrl
    }

    fun getSpaceUrl(code: String,inviteId:String)=if (Config.devMode){
        String.format("https://share.example/web/xn/%s#/pages/space?code=%s&inviteId=%s", Config.devSharePath, code, inviteId)
    } else {
        String.format("%s/space/%s?inviteId=%s", Config.weixinShareBasePath, code, inviteId)
    }

    /**
     * In dev mode, returns the first query value: "...space?code=ab&inviteId=9" gives "ab", and it
     * throws if there is no "?" or "=". Otherwise, it strips getPostBaseUrl() and then cuts any
     * "?inviteId=" suffix, so "B/post/xy?inviteId=7" gives "xy".
     */
    fun extractSpaceCode(url: String)=
        if (Config.devMode){
            (url.split("?")[1]).split("&")[0].split("=")[1]
        } else {
            val base=getPostBaseUrl()
            url.replace(base,"")
        }.let {
            if (it.contains("?inviteId=")){
                it.split("?inviteId=")[0]
            } else it
        }

    fun extractSpaceSuffix(url: String): String {
        // Returns the text after the first occurrence of the space base URL. It throws if the base
        // is absent.
        return url.split(getSpaceBaseUrl())[1]

    }
    fun extractCollectionId(url: String): String {
        return url.split(getCollectionBaseUrl())[1]

    }
    fun getThoughtUrl(hashId:String,code:String,inviteId:String)=
        if (Config.devMode){
            String.format("https://share.example/web/xn/%s#/pages/thought?hashId=%s&code=%s", Config.devSharePath, hashId, code)
        } else {
            String.format("%s/post/%s?inviteId=%s", Config.weixinShareBasePath, hashId, inviteId)
        }

    fun getCollectionUrl(id:String,inviteId:String)=if (Config.devMode){
            String.format("https://share.example/web/xn/%s#/pages/favourite?id=%s", Config.devSharePath, id)
        } else {
            String.format("%s/collection/%s?inviteId=%s", Config.weixinShareBasePath, id, inviteId)
        }

    fun getCollectionBaseUrl()= if (Config.devMode){
        String.format("https://share.example/web/xn/%s#/pages/favourite?id=%s", Config.devSharePath, "")
    } else {
        String.format("%s/collection/%s", Config.weixinShareBasePath, "")
    }

    /**
     * Set only by regToWx. Reading it earlier throws.
     */
    lateinit var api: IWXAPI
    //微信注册接口
    fun regToWx(context: Context) {
        api = WXAPIFactory.createWXAPI(context, Config.weixinShareId, true)
        api.registerApp(Config.weixinShareId)
        // Registers the app again whenever WeChat broadcasts ACTION_REFRESH_WXAPP.
        context.registerReceiver(WxRegistrationReceiver(), IntentFilter(ConstantsAPI.ACTION_REFRESH_WXAPP))

    }
}
