/*
 * Turns repository responses into FrontResult objects for callers: a file download plus fetches of
 * collection, space and tweet data by code. Each method maps the repository's own result so that
 * code 0 copies the data across, and any other code goes through generateError. Every method
 * returns a Flowable, and nothing runs until a caller subscribes.
 */
package com.torlevia.spacin.services

import com.torlevia.spacin.R
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.bean.dataTransform
import com.torlevia.spacin.repository.AppRepository
import com.torlevia.spacin.repository.FileDownloader

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

import java.io.File

object PublicService {

    private val publicRepository = FileDownloader()

    /**
     * 通用下载
     */
    fun downloadFile(remoteUrl: String,localFile:File):Flowable<FrontResult<File>> {
        // subscribeOn moves the download onto the RxJava io scheduler, and the map below runs on
        // that thread as well.
        return publicRepository.downloadFile(remoteUrl,localFile).subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .map {
                val frontResult = FrontResult<File>()
                // Only code 0 counts as success; for any other code, generateError gets the
                // repository's code and data stays unset.
                if (it.code == 0) {
                    frontResult.code = it.code
                    frontResult.data = it.data
                } else {
                    frontResult.generateError(it.code)
                }
                return@map frontResult
            }
    }
    /**
     * 获取收藏
     */
    fun getGlobalCollection(code: String): Flowable<FrontResult<CollectionData?>> {
        // One FrontResult is made per call, before the source emits, and map fills in that same
        // instance rather than building a new one.
        val frontResult = FrontResult<CollectionData?>()
        return AppRepository.fetchCollection(code).map {
            println("logicResult: " + it.code + " --> ${it.msg}")
            if (it.code == 0) {
                frontResult.code = it.code
                // msg stores a string resource id, not resolved text.
                frontResult.msg = R.string.save_success
                // The !! means a success code with null data throws inside map, and subscribers
                // get it as onError.
                frontResult.data = it.data!!.dataTransform()
            } else {
                frontResult.generateError(it.code)
            }
            return@map frontResult
        }.toFlowable()
    }

    /**
     * 获取空间
     */
    fun getGlobalSpace(code: String): Flowable<FrontResult<SpaceData?>> {
        // Same pattern as getGlobalCollection, with space data as the converted payload.
        val frontResult = FrontResult<SpaceData?>()
        return AppRepository.fetchSpace(code).map {
            println("logicResult: " + it.code + " --> ${it.msg}")
            if (it.code == 0) {
                frontResult.code = it.code
                frontResult.msg = R.string.save_success
                frontResult.data = it.data!!.dataTransform()
            } else {
                frontResult.generateError(it.code)
            }
            return@map frontResult
        }.toFlowable()
    }

    /**
     * 获取推文
     */
    fun getGlobalTweet(code: String): Flowable<FrontResult<Inner?>> {
        // Same pattern again; here dataTransform turns the payload into an Inner.
        val frontResult = FrontResult<Inner?>()
        return AppRepository.fetchTweet(code).map {
            println("logicResult: " + it.code + " --> ${it.msg}")
            if (it.code == 0) {
                frontResult.code = it.code
                frontResult.msg = R.string.save_success
                frontResult.data = it.data!!.dataTransform()
            } else {
                frontResult.generateError(it.code)
            }
            return@map frontResult
        }.toFlowable()
    }

}
