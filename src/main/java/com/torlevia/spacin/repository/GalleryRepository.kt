/*
 * Loads the user's gallery and the system gallery, uploads and deletes gallery images through
 * CommonApi, and keeps a local gallery through GalleryDao. Each network call builds one
 * LogicResult and fills it either in a map step from the WebResult or in onErrorReturn from the
 * throwable, so failures arrive as results carrying an error code instead of as stream errors. The
 * public fetch, upload and remove methods run their request on the io scheduler, switch to the
 * main thread, and post the result into a matching ResultSubject. The public result properties
 * expose that ResultSubject through observe(), and callers subscribe there to learn the outcome.
 */
package com.torlevia.spacin.repository

import com.torlevia.spacin.AppConfig
import com.torlevia.spacin.AppState
import com.torlevia.spacin.api.CommonApi
import com.torlevia.spacin.bean.Gallery
import com.torlevia.spacin.bean.SysGallery
import com.torlevia.spacin.bean.base.LogicResult
import com.torlevia.spacin.bean.base.WebResult
import com.torlevia.spacin.bean.net.ExceptionHandle
import com.torlevia.spacin.bean.parseSysGallery
import com.torlevia.spacin.bean.updateSysGalleryImgUri
import com.torlevia.spacin.database.GalleryDao
import com.torlevia.spacin.services.ApiPath
import com.torlevia.spacin.util.OssImageManager
import com.torlevia.spacin.util.ResultSubject
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.util.ArrayList
import java.util.Date

public object GalleryRepository {
    private val commonApi = CommonApi.instance

    // 保存结果
    private val saveResultLiveData = ResultSubject<LogicResult<String>>()
    // 图库
    private val galleryLiveData = ResultSubject<LogicResult<List<Gallery>>>()
    // 系统图库
    private val sysGalleryLiveData = ResultSubject<LogicResult<List<SysGallery>>>()
    // 删除结果
    private val deleteResultLiveData = ResultSubject<LogicResult<Boolean>>()

    // 保存结果
    val saveResult: Observable<LogicResult<String>>
        get() = saveResultLiveData.observe()
    // 图库
    public val galleryResult: Observable<LogicResult<List<Gallery>>>
        get() = galleryLiveData.observe()
    // 系统图库
    public val sysGalleryResult: Observable<LogicResult<List<SysGallery>>>
        get() = sysGalleryLiveData.observe()
    // 删除结果
    val deleteResult: Observable<LogicResult<Boolean>>
        get() = deleteResultLiveData.observe()

    /**
     * The caller gets nothing back; the result reaches subscribers only through galleryResult, on
     * the main thread.
     */
    fun fetchGallery() {
        requestGallery().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<LogicResult<List<Gallery>>> { result ->
            postGalleryResult(result)
        })
    }

    /**
     * Same flow as fetchGallery, delivering to sysGalleryResult.
     */
    fun fetchSysGallery() {
        requestSysGallery().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<LogicResult<List<SysGallery>>> { result ->
            postSysGalleryResult(result)
        })
    }

    // 保存本地图库
    fun saveLocalGallery(imageUri: String , userId:Long) {
        // The same string is stored as both uri and url, and usageTime is stamped with the current
        // time.
        val image = Gallery()
        image.userId = userId
        image.uri = imageUri
        image.url = imageUri
        image.usageTime = Date()
        GalleryDao.saveGallery(image)
    }
    // 获取本地图库，最多八个
    fun getLocalGallery(userId: Long): List<Gallery> {
        // Copies at most the first eight entries in the order GalleryDao returns them; for
        // example, with 12 stored galleries the loop breaks at index 8 and returns 8. An empty
        // list gives an empty result.
        val galleries = GalleryDao.getGalleries(userId)
        val result = ArrayList<Gallery>()
        for (index in 0 until galleries.size) {
            if (index > 7) {
                break
            }
            // Entries must be non-null, because the !! throws NullPointerException on a null
            // element.
            result.add(galleries[index]!!)
        }
        return result
    }

    // 保存图片到图库
    fun uploadImage(imageUri: String) {
        // The outcome is posted to saveResult; onErrorReturn upstream means this Consumer-only
        // subscribe also receives failures as results.
        saveGallery(imageUri).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<LogicResult<String>> { result ->
            postSaveResult(result)
        })
    }

    private fun saveGallery(imageUri: String): Flowable<LogicResult<String>> {
        val logicResult = LogicResult<String>()
        // A token is sent only when AppState.enabled is false; otherwise null is passed to the
        // API.
        val token = if (!AppState.enabled) ApiPath.authorization else null
        val ossImgUrlCDN = String.format("https://%s.oss-cn-shenzhen.aliyuncs.com/", AppConfig.ossImageBucket)
        val ossImgUrl = String.format("http://%s.oss-cn-shenzhen.aliyuncs.com/", AppConfig.ossImageBucket)
        val imageName = imageUri.replace(ossImgUrlCDN, "").replace(ossImgUrl, "")
        return commonApi.addGalleryImage(imageName, token)
                .map { webResult ->
                    onSaveSuccess(logicResult, imageUri, webResult)
                }
                .onErrorReturn { throwable -> onSaveError(logicResult, imageUri, throwable) }.toFlowable(BackpressureStrategy.BUFFER)
    }

    /**
     * Copies the code and message from the server; the full image URI becomes data only when the
     * code is 0.
     */
    private fun onSaveSuccess(logicResult: LogicResult<String>, imageUri: String, webResult: WebResult): LogicResult<String> {
        com.orhanobut.logger.Logger.d("webResult:$webResult")
        logicResult.code = webResult.code
        logicResult.msg = webResult.message
        if (logicResult.code == 0) {
            logicResult.data = imageUri
        }
        return logicResult
    }

    /**
     * Unlike the delete and load error paths, this keeps the image URI in data so subscribers can
     * tell which upload failed; the code is read from ExceptionHandle.errorCode after
     * handleException has run.
     */
    private fun onSaveError(logicResult: LogicResult<String>, imageUri: String, throwable: Throwable): LogicResult<String> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        logicResult.data = imageUri
        return logicResult
    }

    private fun postSaveResult(value: LogicResult<String>) {
        saveResultLiveData.post(value)
    }

    fun removeImage(imageUrl: String) {
        // The outcome is posted to deleteResult on the main thread.
        deleteGallery(imageUrl)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<LogicResult<Boolean>> { result ->
                    postDeleteResult(result)
                })
    }

    /**
     * Public and returning the Flowable, so callers can also compose it directly; unlike
     * saveGallery, the URI is sent as given, without stripping the bucket base URL.
     */
    fun deleteGallery(imageUri: String): Flowable<LogicResult<Boolean>> {
        val logicResult = LogicResult<Boolean>()
        val token = if (!AppState.enabled) ApiPath.authorization else null
        return commonApi.deleteGalleryImage(imageUri, token)
                .map { webResult -> onDeleteSuccess(logicResult, webResult) }
                .onErrorReturn { throwable -> onDeleteError(logicResult, throwable) }.toFlowable(BackpressureStrategy.BUFFER)
    }

    /**
     * data becomes true only when the code is 0; any other code leaves data unset.
     */
    private fun onDeleteSuccess(logicResult: LogicResult<Boolean>, webResult: WebResult): LogicResult<Boolean> {
        com.orhanobut.logger.Logger.d("webResult:$webResult")
        logicResult.code = webResult.code
        logicResult.msg = webResult.message
        if (logicResult.code == 0) {
            logicResult.data = true
        }
        return logicResult
    }

    /**
     * No data is set, so a failed delete carries only the message and the error code.
     */
    private fun onDeleteError(logicResult: LogicResult<Boolean>, throwable: Throwable): LogicResult<Boolean> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    private fun postDeleteResult(value: LogicResult<Boolean>) {
        deleteResultLiveData.post(value)
    }

    /**
     * Builds the Gallery list only when the code is 0; for a non-zero code, data stays unset.
     */
    private fun onGalleryLoaded(logicResult: LogicResult<List<Gallery>>, webResult: WebResult): LogicResult<List<Gallery>> {
        com.orhanobut.logger.Logger.d("webResult:$webResult")
        logicResult.code = webResult.code
        logicResult.msg = webResult.message
        if (logicResult.code == 0) {
            val galleryList = ArrayList<Gallery>()
            val imageSet = ArrayList<String>()
            // A null data field or a non-array JSON value throws here, inside map, so
            // onErrorReturn turns it into an error result through onGalleryError.
            for (imagePath in webResult.data!!.asJsonArray) {
                // Skips repeated paths: a server list ["a","a","b"] yields two Gallery items.
                if (!imageSet.contains(imagePath.asString)) {
                    val uri = OssImageManager.getImgUrl(imagePath.asString)
                    // Paths for which OssImageManager returns null are dropped and not recorded in
                    // imageSet, so a later copy of the same path is tried again.
                    if (uri != null) {
                        val image = Gallery()

                        // uri holds the resolved URL, while url keeps the raw path as the server
                        // sent it.
                        image.uri = uri
                        image.url = (imagePath.asString)
                        galleryList.add(image)
                        imageSet.add(imagePath.asString)
                    }
                }
            }
            logicResult.data=galleryList
        }
        return logicResult
    }

    fun requestGallery(): Flowable<LogicResult<List<Gallery>>> {
        val logicResult = LogicResult<List<Gallery>>()
        // When AppState.enabled is true no request is made, and a result with code 9003 is emitted
        // at once.
        if (AppState.enabled) {
            logicResult.msg = "token不存在"
            logicResult.code = 9003
            return Flowable.just(logicResult)
        }
        return commonApi.getGallery(ApiPath.authorization)
                .map { webResult -> onGalleryLoaded(logicResult, webResult) }
                .onErrorReturn { throwable -> onGalleryError(logicResult, throwable) }.toFlowable(BackpressureStrategy.BUFFER)
    }

    private fun postGalleryResult(logicResult: LogicResult<List<Gallery>>) {
        galleryLiveData.post(logicResult)
    }

    private fun onGalleryError(logicResult: LogicResult<List<Gallery>>, throwable: Throwable): LogicResult<List<Gallery>> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    fun requestSysGallery(): Flowable<LogicResult<List<SysGallery>>> {
        val logicResult = LogicResult<List<SysGallery>>()
        // Same early exit as requestGallery: code 9003, with no network call.
        if (AppState.enabled) {
            logicResult.msg = "token不存在"
            logicResult.code = 9003
            return Flowable.just(logicResult)
        }
        return commonApi.getSystemGallery(ApiPath.authorization)
                .map { webResult -> onSysGalleryLoaded(logicResult, webResult) }
                .onErrorReturn { throwable -> onSysGalleryError(logicResult, throwable) }.toFlowable(BackpressureStrategy.BUFFER)
    }

    private fun postSysGalleryResult(logicResult: LogicResult<List<SysGallery>>) {
        sysGalleryLiveData.post(logicResult)
    }

    /**
     * Each element goes through parseSysGallery and then updateSysGalleryImgUri. There is no
     * deduplication, unlike onGalleryLoaded; a null or non-array data field throws into
     * onErrorReturn.
     */
    private fun onSysGalleryLoaded(logicResult: LogicResult<List<SysGallery>>, webResult: WebResult): LogicResult<List<SysGallery>> {
        com.orhanobut.logger.Logger.d("webResult:$webResult")
        logicResult.code = webResult.code
        logicResult.msg = webResult.message
        if (logicResult.code == 0) {
            val galleryList = ArrayList<SysGallery>()
            for (sysGalleryJson in webResult.data!!.asJsonArray) {
                val sysGallery = parseSysGallery(sysGalleryJson)
                updateSysGalleryImgUri(sysGallery)
                galleryList.add(sysGallery)
            }
            logicResult.data = galleryList
        }
        return logicResult
    }

    private fun onSysGalleryError(logicResult: LogicResult<List<SysGallery>>, throwable: Throwable): LogicResult<List<SysGallery>> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }
}
