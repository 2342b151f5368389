package com.torlevia.spacin.util

import android.content.Context
import android.net.Uri
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken
import com.torlevia.spacin.api.ThirdPartyApi
import com.torlevia.spacin.services.ApiPath

/**
 * Builds the OSS client anew (ApiPath.ossClient) whose credentials are the STS token that the
 * backend hands out (GET v1/common/oss/token: accessKeyId, accessKeySecret, securityToken,
 * expiration); the client asks for a new token whenever the one it has runs out.
 */
object AudioUriHelper {
    private val audioTypes = setOf("mp3", "m4a", "aac", "wav", "amr", "ogg", "flac", "opus")

    /** Whether an address or path names an audio file, by its extension. */
    fun isAudioUrl(url: String?): Boolean =
        url?.substringBefore('?')?.substringAfterLast('.', "")?.lowercase() in audioTypes

    /**
     * The address of an uploaded audio (or other) object path as a Uri; the bucket and style,
     * when given, stand before the path and after it ("?x-oss-process=style").
     */
    fun toUri(path: String, bucket: String?, style: String?): Uri? {
        val key = if (bucket.isNullOrEmpty()) path else "$bucket/$path"
        val url = OssImageManager.toFullUrl(key)
        if (url.isEmpty()) return null
        return Uri.parse(if (style.isNullOrEmpty()) url else "$url?x-oss-process=$style")
    }

    fun resetState(context: Context) {
        val provider = object : OSSFederationCredentialProvider() {
            override fun getFederationToken(): OSSFederationToken {
                val reply = ThirdPartyApi.create().getOssToken(ApiPath.authorization).execute().body()
                val data = reply?.data?.takeIf { reply.code == 0 && it.isJsonObject }?.asJsonObject
                    ?: throw ClientException("oss token: ${reply?.code} ${reply?.message}")
                return OSSFederationToken(
                    data.get("accessKeyId").asString,
                    data.get("accessKeySecret").asString,
                    data.get("securityToken").asString,
                    data.get("expiration").asString
                )
            }
        }
        ApiPath.ossClient = OSSClient(context, OssImageManager.endpointUrl, provider)
    }
}
