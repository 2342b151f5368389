/*
 * Holds an access and refresh token pair as a Realm object, fills it from JSON, and copies both
 * into AliLiveTokenData. A token missing from the JSON stays an empty string, and the object is
 * still returned.
 */
package com.torlevia.spacin.bean

import com.google.gson.JsonElement
import com.torlevia.spacin.services.AliLiveTokenData
import com.torlevia.spacin.util.hasJsonField
import io.realm.RealmObject

/**
 * 阿里云直播Token
 */
open class AliLiveToken : RealmObject() {

    //region 属性
    open var accessToken: String = ""

    open var refreshToken: String = ""

    //endregion
}


fun AliLiveToken.dataTransform(): AliLiveTokenData {
    return AliLiveTokenData(this.accessToken, this.refreshToken)
}


fun parseAliLiveToken(data: JsonElement): AliLiveToken {
    val obj = data.asJsonObject

    //阿里云直播Token
    val aliLiveToken = AliLiveToken()

    if (obj.hasJsonField("accessToken")) {
        aliLiveToken.accessToken = obj["accessToken"].asString
    }
    if (obj.hasJsonField("refreshToken")) {
        aliLiveToken.refreshToken = obj["refreshToken"].asString
    }
    return aliLiveToken
}
