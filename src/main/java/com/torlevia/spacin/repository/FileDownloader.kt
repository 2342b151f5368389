package com.torlevia.spacin.repository

import com.torlevia.spacin.api.PublicApi
import com.torlevia.spacin.bean.base.LogicResult
import com.torlevia.spacin.bean.net.ExceptionHandle
import com.torlevia.spacin.util.copyStreamToFile
import io.reactivex.Flowable
import java.io.File

/**
 * Downloads a file (GET of any address through PublicApi.fetchRaw) into localFile. The result's
 * code is 0 with the file as data when the body was written, otherwise the HTTP status or the
 * error code from ExceptionHandle.
 */
class FileDownloader {
    private val publicApi = PublicApi.factory

    fun downloadFile(remoteUrl: String, localFile: File): Flowable<LogicResult<File>> {
        val result = LogicResult<File>()
        return publicApi.fetchRaw(remoteUrl)
            .map { response ->
                val body = response.body()
                if (response.isSuccessful && body != null) {
                    localFile.parentFile?.mkdirs()
                    body.byteStream().copyStreamToFile(localFile)
                    result.code = 0
                    result.data = localFile
                } else {
                    result.code = response.code()
                    result.msg = response.message()
                }
                result
            }
            .onErrorReturn {
                result.msg = ExceptionHandle.handleException(it)
                result.code = ExceptionHandle.errorCode
                result
            }
    }
}
