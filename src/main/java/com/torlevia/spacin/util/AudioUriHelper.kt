package com.torlevia.spacin.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.StrictMode
import android.widget.Toast
import androidx.annotation.WorkerThread
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken
import com.torlevia.spacin.R
import com.torlevia.spacin.api.ThirdPartyApi
import com.torlevia.spacin.services.ApiPath
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * Builds the OSS client anew (ApiPath.ossClient) whose credentials are the STS token that the
 * backend hands out (GET v1/common/oss/token: accessKeyId, accessKeySecret, securityToken,
 * expiration); the client asks for a new token whenever the one it has runs out.
 */
object AudioUriHelper {
    private val audioTypes = setOf("mp3", "m4a", "aac", "wav", "amr", "ogg", "flac", "opus")

    /** The folder the attachments are saved in (set at startup); a file keeps its object path under it. */
    private var basePath = ""

    /** The audio files download saved since the app last came to the foreground. */
    private val savedAudio = mutableSetOf<File>()

    fun setBasePath(path: String) {
        basePath = path
    }

    fun getDownloadDir(): String = basePath

    /**
     * Saves the object at url (an object path or a full address) as getDownloadDir()/path, or under
     * its own object path when path is null, and posts the progress (0..100) to progress. Blocks,
     * so it runs off the main thread. The file, or null when the download failed.
     */
    @WorkerThread
    fun download(url: String, path: String?, progress: ResultSubject<Int>): File? {
        val file = File(basePath, path ?: url)
        return try {
            val connection = URL(OssImageManager.toFullUrl(url)).openConnection() as HttpURLConnection
            connection.doInput = true
            connection.connect()
            if (connection.responseCode !in 200..299) {
                connection.disconnect()
                return null
            }
            val total = connection.contentLengthLong
            file.parentFile?.mkdirs()
            connection.inputStream.use { input ->
                file.outputStream().use { output ->
                    val buffer = ByteArray(8192)
                    var done = 0L
                    var read = input.read(buffer)
                    while (read >= 0) {
                        output.write(buffer, 0, read)
                        done += read
                        if (total > 0) progress.post((done * 100 / total).toInt())
                        read = input.read(buffer)
                    }
                }
            }
            progress.post(100)
            if (isAudioUrl(file.name)) synchronized(savedAudio) { savedAudio.add(file) }
            file
        } catch (e: Exception) {
            e.printStackTrace()
            file.delete()
            null
        }
    }

    /** Opens a saved file in an app that shows its type; a toast says so when there is none. */
    fun openFile(context: Context, file: File) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(Uri.fromFile(file), getMimeType(file))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // A file:// uri may leave the app only when the VM policy does not forbid it.
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, context.getString(R.string.inner_detail_no_app_open_file), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Deletes the audio files that download saved, so that the audio of comments and answers is
     * fetched anew. Called when the app comes back to the foreground, off the main thread.
     */
    @WorkerThread
    fun clearAudioUri(context: Context) {
        synchronized(savedAudio) {
            savedAudio.forEach { it.delete() }
            savedAudio.clear()
        }
    }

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
        ApiPath.ossClient = OSSClient(context, OssImageManager.bucketUrl, provider)
    }
}
