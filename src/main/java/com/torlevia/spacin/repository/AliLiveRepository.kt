/*
 * Wraps the live-streaming backend calls in one singleton. Each request builds a LogicResult from
 * the server's code, message and data, or from ExceptionHandle when the call fails, and returns it
 * as a Flowable. The fire-and-forget methods subscribe on the io scheduler, switch to the Android
 * main thread, and post the result into one of six ResultSubject caches, which callers watch
 * through the matching State properties. A caller therefore subscribes to a state property and
 * then triggers the method that posts into that cache. requestTokenInfo is the one blocking path,
 * and it answers through a room SDK Callback rather than a cache.
 */
package com.torlevia.spacin.repository

import com.torlevia.spacin.AppState
import com.aliyun.roompaas.base.exposable.Callback
import com.aliyun.roompaas.base.util.CommonUtil
import com.aliyun.roompaas.biz.exposable.model.TokenInfo
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.torlevia.spacin.AppConfig
import com.torlevia.spacin.api.AliLiveApi
import com.torlevia.spacin.bean.AliLiveToken
import com.torlevia.spacin.bean.Goods
import com.torlevia.spacin.bean.LiveRoom
import com.torlevia.spacin.bean.base.LogicResult
import com.torlevia.spacin.bean.base.WebResult
import com.torlevia.spacin.bean.net.ExceptionHandle
import com.torlevia.spacin.bean.parseAliLiveToken
import com.torlevia.spacin.bean.parseLiveRoom
import com.torlevia.spacin.live.Response
import com.torlevia.spacin.services.ApiPath
import com.torlevia.spacin.util.ResultSubject
import com.torlevia.spacin.util.hasJsonField
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

object AliLiveRepository {

    private val aliLiveApi = AliLiveApi.instance

    /**
     * Each cache holds the results of one kind of request and is read through the property built
     * from its observe(). Only the private dispatch helpers post into them.
     */
    private val tokenCache = ResultSubject<LogicResult<AliLiveToken>>()
    private val liveRoomCache = ResultSubject<LogicResult<LiveRoom>>()
    private val booleanCache = ResultSubject<LogicResult<Boolean>>()
    private val startLiveCache = ResultSubject<LogicResult<Pair<String, String>>>()
    /**
     * roomDetailCache and createdRoomCache both carry results of requestLiveRoomDetail. Which one
     * receives a result depends on whether fetchRoomDetail or refreshCreatedRoom started the
     * request.
     */
    private val roomDetailCache = ResultSubject<LogicResult<LiveRoom>>()
    private val createdRoomCache = ResultSubject<LogicResult<LiveRoom>>()

    private fun dispatchLiveRoom(result: LogicResult<LiveRoom>) {
        liveRoomCache.post(result)
    }

    /**
     * Evaluated on each read from observe(). Only createRoom feeds this cache.
     */
    val liveRoomState get() = liveRoomCache.observe()

    private fun dispatchBoolean(result: LogicResult<Boolean>) {
        booleanCache.post(result)
    }

    val booleanState get() = booleanCache.observe()

    private fun dispatchRoomDetail(result: LogicResult<LiveRoom>) {
        roomDetailCache.post(result)
    }

    val roomDetailState get() = roomDetailCache.observe()

    /**
     * 直播服务 token
     */
    private fun dispatchTokenResult(result: LogicResult<AliLiveToken>) {
        tokenCache.post(result)
    }

    val tokenState get() = tokenCache.observe()

    private fun dispatchCreatedRoom(result: LogicResult<LiveRoom>) {
        createdRoomCache.post(result)
    }

    val createdRoomState get() = createdRoomCache.observe()

    private fun dispatchStartLive(result: LogicResult<Pair<String, String>>) {
        startLiveCache.post(result)
    }

    val startLiveState get() = startLiveCache.observe()

    /**
     * 获取直播在线观看人数
     */
    fun getOnlineCount(id: Long): Flowable<LogicResult<JsonObject>> {
        // One result object per call, filled in by either the success map or the error handler and
        // emitted as it is.
        val adp = LogicResult<JsonObject>()
        // The authorization value is sent only when AppState.enabled is false; otherwise null is
        // passed to the API. Every request below follows the same rule.
        val authorization = if (!AppState.enabled)
            ApiPath.authorization else null
        return aliLiveApi.setShowOnlineCount(id, authorization).map {
            adp.code = it.code
            adp.msg = it.message
            println("aliWebResult:$it")
            // A zero code with null data leaves data null, so callers must check both code and
            // data.
            if (adp.code == 0 && it.data != null) {
                adp.data = it.data!!.asJsonObject
            }
            adp
        }.onErrorReturn {
            // handleException runs first, and errorCode is read after it to give the code.
            adp.msg = ExceptionHandle.handleException(it)
            adp.code = ExceptionHandle.errorCode
            adp
        }.toFlowable(BackpressureStrategy.BUFFER)
    }

    /**
     * 创建直播间
     */
    fun createRoom(spaceId: Long) {
        // The created room is posted to liveRoomState, not to createdRoomState; createdRoomState
        // is filled only by refreshCreatedRoom.
        fetchCreatedRoom(spaceId).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe {
            dispatchLiveRoom(it)
        }
    }

    /**
     * 解析token
     */
    fun fetchLiveToken(userId: Long) {
        requestLiveToken(userId).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe {
            dispatchTokenResult(it)
        }
    }

    /**
     * 获取直播间详情
     */
    fun fetchRoomDetail(roomId: Long) {
        requestLiveRoomDetail(roomId).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe {
            dispatchRoomDetail(it)
        }
    }

    /**
     * Sends the same request as fetchRoomDetail, but the result goes to createdRoomState, so
     * roomDetailState observers are not notified.
     */
    fun refreshCreatedRoom(roomId: Long) {
        requestLiveRoomDetail(roomId).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe {
            dispatchCreatedRoom(it)
        }
    }

    /**
     * On code 0, startLiveState receives a pair of push URL and live id when publish is true, or a
     * pair of empty strings when it is false; see requestStartLive.
     */
    fun startLive(liveId: String, creId: Long, publish: Boolean) {
        requestStartLive(liveId, creId, publish).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe {
            dispatchStartLive(it)
        }
    }

    /**
     * videoId is passed into the spaceId parameter of requestStopLive. booleanState gets true on
     * code 0, and null data otherwise.
     */
    fun stopLive(roomId: String, liveId: String, videoId: Long) {
        requestStopLive(roomId, liveId, videoId).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe {
            dispatchBoolean(it)
        }
    }

    /**
     * 发布直播商品
     */
    fun publishLiveGoods(pid: Long, goodsId: Long): Flowable<LogicResult<JsonObject>> {
        val adp = LogicResult<JsonObject>()
        val authorization = if (!AppState.enabled)
            ApiPath.authorization else null

        // Only the code and message are copied, so data stays null even on success and code 0
        // alone signals success.
        return aliLiveApi.publishProduct(pid, goodsId, authorization).map {
            adp.code = it.code
            adp.msg = it.message
            adp
        }.onErrorReturn {
            adp.msg = ExceptionHandle.handleException(it)
            adp.code = ExceptionHandle.errorCode
            adp
        }.toFlowable(BackpressureStrategy.BUFFER)
    }

    /**
     * As with publishLiveGoods, success is signalled by code 0 alone, and data is never set.
     */
    fun deleteLiveGoods(roomId: Long, goodsId: Long): Flowable<LogicResult<JsonObject>> {
        val adp = LogicResult<JsonObject>()
        val authorization = if (!AppState.enabled)
            ApiPath.authorization else null

        return aliLiveApi.deleteLiveProduct(roomId, goodsId, authorization).map {
            adp.code = it.code
            adp.msg = it.message
            adp
        }.onErrorReturn {
            adp.msg = ExceptionHandle.handleException(it)
            adp.code = ExceptionHandle.errorCode
            adp
        }.toFlowable(BackpressureStrategy.BUFFER)
    }

    /**
     * 获取直播商品列表
     */
    fun fetchLiveProducts(roomId: Long): Flowable<LogicResult<List<Goods>>> {
        val adp = LogicResult<List<Goods>>()
        val authorization = if (!AppState.enabled)
            ApiPath.authorization else null

        return aliLiveApi.getProducts(roomId, authorization).map {
            adp.code = it.code
            adp.msg = it.message

            // On code 0, data must be a JSON array. Null data makes the !! throw inside map, and
            // onErrorReturn then turns that into an error result.
            if (adp.code == 0) {
                val list = ArrayList<Goods>()
                for (dd in it.data!!.asJsonArray) {
                    // Each element is parsed on its own, so a bad element is skipped rather than
                    // failing the list. For example, with three elements where the second throws,
                    // data holds the other two.
                    try {
                        val goods = Gson().fromJson(dd, Goods::class.java)
                        // Gson fills the declared fields, then parseGoodsData reads the same JSON
                        // object for the rest. An element that is not an object throws here and is
                        // skipped.
                        goods.parseGoodsData(dd.asJsonObject)

                        list.add(goods)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                adp.data = list
            }
            adp
        }.onErrorReturn {
            adp.msg = ExceptionHandle.handleException(it)
            adp.code = ExceptionHandle.errorCode
            adp
        }.toFlowable(BackpressureStrategy.BUFFER)
    }

    private fun fetchCreatedRoom(spaceId: Long): Flowable<LogicResult<LiveRoom>> {
        val adp = LogicResult<LiveRoom>()
        val authorization = if (!AppState.enabled)
            ApiPath.authorization else null
        //首先创建直播间
        return aliLiveApi.createLive(spaceId, authorization).map {
            adp.code = it.code
            adp.msg = it.message
            println("aliWebResult:$it")
            if (adp.code == 0 && it.data != null) {
                adp.data = parseLiveRoom(it.data!!.asJsonObject)
            }
            adp
        }.onErrorReturn {
            adp.msg = ExceptionHandle.handleException(it)
            adp.code = ExceptionHandle.errorCode
            adp
        }.toFlowable(BackpressureStrategy.BUFFER)
    }

    private fun requestLiveToken(userId: Long): Flowable<LogicResult<AliLiveToken>> {
        val adp = LogicResult<AliLiveToken>()
        val authorization = if (!AppState.enabled)
            ApiPath.authorization else null

        // The request body holds the app id and key from AppConfig, the SDK device id, and the
        // user id as a string. requestTokenInfo sends the same shape.
        val body = JsonObject().apply {
            addProperty("appId", AppConfig.aliLiveAppId)
            addProperty("appKey", AppConfig.aliLiveAppKey)
            addProperty("deviceId", CommonUtil.getDeviceId())
            addProperty("userId", userId.toString())
        }

        return aliLiveApi.getLiveToken(body, authorization).map {
            adp.code = it.code
            adp.msg = it.message
            println("aliWebResult:$it")

            if (adp.code == 0 && it.data != null) {
                adp.data = parseAliLiveToken(it.data!!.asJsonObject)
            }
            adp
        }.onErrorReturn {
            adp.msg = ExceptionHandle.handleException(it)
            adp.code = ExceptionHandle.errorCode
            adp
        }.toFlowable(BackpressureStrategy.BUFFER)
    }

    /**
     * Unlike the other request builders, this one is public and returns the Flowable without
     * dispatching, so callers can subscribe to it directly.
     */
    fun requestLiveRoomDetail(id: Long): Flowable<LogicResult<LiveRoom>> {
        val adp = LogicResult<LiveRoom>()
        val authorization = if (!AppState.enabled)
            ApiPath.authorization else null
        return aliLiveApi.getRoom(id, authorization).map {
            adp.code = it.code
            adp.msg = it.message
            println("aliWebResult:$it")
            if (adp.code == 0 && it.data != null) {
                val obj = it.data!!.asJsonObject
                // The room sits under a nested room key, so a code-0 answer without that key
                // leaves data null.
                if (obj.hasJsonField("room")) {
                    adp.data = parseLiveRoom(obj.get("room").asJsonObject)
                }
            }
            adp
        }.onErrorReturn {
            adp.msg = ExceptionHandle.handleException(it)
            adp.code = ExceptionHandle.errorCode
            adp
        }.toFlowable(BackpressureStrategy.BUFFER)
    }

    private fun requestStartLive(
        liveId: String,
        creId: Long,
        publish: Boolean
    ): Flowable<LogicResult<Pair<String, String>>> {
        val adp = LogicResult<Pair<String, String>>()
        val authorization = if (!AppState.enabled)
            ApiPath.authorization else null
        return aliLiveApi.publishLive(liveId, creId, publish, authorization)
            .map {
                adp.code = it.code
                adp.msg = it.message
                println("aliWebResult:$it")
                // On code 0, data is never null. It starts as a pair of empty strings, which
                // remains when publish is false or the response has no data.
                if (adp.code == 0) {
                    adp.data = Pair("", "")
                    if (publish) {
                        //取出直播推流地址
                        if (it.data != null) {
                            val obj = it.data!!.asJsonObject
                            // Each half falls back to an empty string if its key is missing. For
                            // example, a response holding only pushUrl gives the pair of that URL
                            // and an empty string.
                            adp.data = Pair(
                                if (obj.hasJsonField("pushUrl")) obj["pushUrl"].asString else "",
                                if (obj.hasJsonField("liveId")) obj["liveId"].asString else ""
                            )
                        }
                    }
                }
                adp
            }.onErrorReturn {
                adp.msg = ExceptionHandle.handleException(it)
                adp.code = ExceptionHandle.errorCode
                adp
            }.toFlowable(BackpressureStrategy.BUFFER)
    }

    private fun requestStopLive(roomId: String, liveId: String, spaceId: Long): Flowable<LogicResult<Boolean>> {
        val adp = LogicResult<Boolean>()
        val authorization = if (!AppState.enabled)
            ApiPath.authorization else null
        return aliLiveApi.stopLive(roomId, liveId, spaceId, authorization)
            .map {
                adp.code = it.code
                adp.msg = it.message
                println("aliWebResult:$it")
                if (adp.code == 0) {
                    // Failure codes leave data null rather than false.
                    adp.data = true
                }
                adp
            }.onErrorReturn {
                adp.msg = ExceptionHandle.handleException(it)
                adp.code = ExceptionHandle.errorCode
                adp
            }.toFlowable(BackpressureStrategy.BUFFER)
    }

    /**
     * Blocks the calling thread on execute(), so it must run off the Android main thread. An
     * IOException from execute is not caught here and reaches the caller.
     */
    fun requestTokenInfo(userId: String, callback: Callback<TokenInfo>) {
        val authorization = if (!AppState.enabled)
            ApiPath.authorization else null

        val body = JsonObject().apply {
            addProperty("appId", AppConfig.aliLiveAppId)
            addProperty("appKey", AppConfig.aliLiveAppKey)
            addProperty("deviceId", CommonUtil.getDeviceId())
            addProperty("userId", userId)
        }

        // synchronous request on the calling thread
        val result = aliLiveApi.getLiveTokenCall(body, authorization)
            .execute().body()
        // Retrofit's body() is null when the HTTP status is not successful. A failed status and a
        // non-zero code therefore both end in onError with the text null.
        if (result != null) {
            if (result.code == 0) {
                // Data is assumed present on code 0; if it is null, this line throws before any
                // callback is called.
                val token = parseAliLiveToken(result.data!!.asJsonObject)
                // Only the access and refresh tokens are copied into the SDK's TokenInfo that is
                // handed to onSuccess.
                val info = TokenInfo().apply {
                    accessToken = token.accessToken
                    refreshToken = token.refreshToken
                }
                val tokenResponse = Response<TokenInfo>().apply {
                    responseSuccess = true
                    message = "success"
                    this.result = info
                }
                callback.onSuccess(info)
            } else {
                callback.onError("null")
            }
        } else {
            callback.onError("null")
        }
    }

}
