/*
 * Connects the space screens to the SpaceApi, SpaceMemberApi and WeChatApi endpoints and to the
 * local space database and cover DAO. Most network operations have the same shape. A request
 * method creates a fresh LogicResult and calls the API with a token chosen from AppState.enabled.
 * An apply step copies code and msg from the WebResult and touches the database only when code is
 * 0, and onErrorReturn turns any thrown error into a LogicResult through ExceptionHandle, so the
 * stream never ends in an error signal. A refresh method then subscribes on the io scheduler,
 * observes on the Android main thread and posts the result into one ResultSubject, which screens
 * read through the matching observe function. createSpace and updateSpace first send the text to a
 * content check, and they call the real endpoint only when that check does not answer with code
 * 87014.
 */
package com.torlevia.spacin.repository

import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.torlevia.spacin.AppState
import com.torlevia.spacin.bean.Space
import com.torlevia.spacin.bean.SpaceCover
import com.torlevia.spacin.bean.base.LogicResult
import com.torlevia.spacin.bean.base.WebResult
import com.torlevia.spacin.bean.getSpaceImgUri
import com.torlevia.spacin.bean.net.ExceptionHandle
import com.torlevia.spacin.bean.parseSpace
import com.torlevia.spacin.bean.parseSpaceCover
import com.torlevia.spacin.bean.parseSpacesAndUpdateDb
import com.torlevia.spacin.bean.updateSpaceCoverImgUri
import com.torlevia.spacin.bean.updateSpaceImgUri
import com.torlevia.spacin.bean.updateTweetImgUri
import com.torlevia.spacin.api.SpaceApi
import com.torlevia.spacin.api.SpaceMemberApi
import com.torlevia.spacin.api.WeChatApi
import com.torlevia.spacin.database.SpaceCoverDao
import com.torlevia.spacin.database.SpaceRepository as SpaceDbRepository
import com.torlevia.spacin.services.ApiPath
import com.torlevia.spacin.services.SpaceApplyData
import com.torlevia.spacin.util.ResultSubject
import com.torlevia.spacin.util.formatDate
import com.torlevia.spacin.util.hasJsonField
import com.orhanobut.logger.Logger
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Date

/**
 * 空间仓库
 */
object SpaceRepository {

    /**
     * The three API clients are created once, when the object is first used, and are shared by
     * every request this object makes.
     */
    private val spaceApi = SpaceApi.create()
    private val weChatApi = WeChatApi.create()
    private val spaceMemberApi: SpaceMemberApi = SpaceMemberApi.create()

    /**空间列表*/
    private val spacesSubject = ResultSubject<LogicResult<List<Space>>>()

    /**我的空间列表*/
    private val ownSpacesSubject = ResultSubject<LogicResult<Pair<Long, List<Space>>>>()

    /** 根据id获取空间*/
    private val spaceByIdSubject = ResultSubject<LogicResult<Space>>()

    /**
     * Receives results from refreshSpace, while spaceByIdSubject receives results from
     * refreshSpaceById. Both come from the same requestSpace call, so the two streams differ only
     * in which subscribers get the emission.
     */
    private val spaceSubject = ResultSubject<LogicResult<Space>>()

    /**创作首页的空间*/
    private val creativeSpaceSubject = ResultSubject<LogicResult<Space>>()

    /**激励支付*/
    private val admirePaySubject = ResultSubject<LogicResult<Boolean>>()

    /**提问状态*/
    private val askFlagStatusSubject = ResultSubject<LogicResult<Boolean>>()

    /**支付结果*/
    private val payResultSubject = ResultSubject<LogicResult<Boolean>>()

    /**
     * Posted by refreshChargePresets with the list of preset strings parsed from the server
     * response.
     */
    private val chargePresetsSubject = ResultSubject<LogicResult<List<String>>>()

    /**
     * Posted by refreshChargePrice. On success it carries the price string the caller sent, not a
     * value read back from the server.
     */
    private val chargeResultSubject = ResultSubject<LogicResult<String>>()

    /**
     * Posted by setServiceTime. On success it carries the time string that was sent to
     * postponeService.
     */
    private val serviceTimeSubject = ResultSubject<LogicResult<String>>()

    /**删除*/
    private val deleteSpaceIdSubject = ResultSubject<Long>()

    /**置顶*/
    private val topResultSubject = ResultSubject<LogicResult<Boolean>>()

    /**
     * Posted by joinApply. Data is true only when the application call returned code 0; otherwise
     * it stays null.
     */
    private val joinApplySubject = ResultSubject<LogicResult<Boolean>>()

    /**
     * Receives handled-apply results whose type is anything other than "messageList";
     * emitMessageCount decides which of the two count subjects gets each result.
     */
    private val messageCountSubject = ResultSubject<LogicResult<Int>>()

    /**
     * Receives handled-apply results only when the type passed to refreshHandleApply is exactly
     * "messageList".
     */
    private val messageListCountSubject = ResultSubject<LogicResult<Int>>()

    /**
     * Posted by refreshNoteState with the flag that was sent, after the cache has been updated.
     */
    private val noteStateSubject = ResultSubject<LogicResult<Boolean>>()

    /**
     * Carries only a success flag. The covers themselves are saved through SpaceCoverDao and read
     * back with getSpaceCovers.
     */
    private val spaceCoversSubject = ResultSubject<LogicResult<Boolean>>()

    /**
     * Posted by refreshJoinApplyFlag with the requested apply flag on success.
     */
    private val joinApplyFlagSubject = ResultSubject<LogicResult<Boolean>>()

    /**提问状态*/
    private val askFlagSubject = ResultSubject<LogicResult<Boolean>>()

    /**
     * Posted by refreshAdmiration with the requested flag on success.
     */
    private val admirationFlagSubject = ResultSubject<LogicResult<Boolean>>()

    /**
     * Posted by refreshBannedToPost. The request goes through the member API rather than the space
     * API.
     */
    private val bannedToPostSubject = ResultSubject<LogicResult<Boolean>>()

    /**
     * Each observe function only exposes its subject's stream. Values reach subscribers when the
     * matching refresh method posts them, and that post happens inside a subscriber that observes
     * on the main thread.
     */
    fun observeAskFlag(): Observable<LogicResult<Boolean>> = askFlagSubject.observe()

    fun observeBannedToPost(): Observable<LogicResult<Boolean>> = bannedToPostSubject.observe()

    fun observeChargeResult(): Observable<LogicResult<String>> = chargeResultSubject.observe()

    fun observeJoinApplyFlag(): Observable<LogicResult<Boolean>> = joinApplyFlagSubject.observe()

    fun observeNoteState(): Observable<LogicResult<Boolean>> = noteStateSubject.observe()

    fun observeServiceTime(): Observable<LogicResult<String>> = serviceTimeSubject.observe()

    fun observeTopResult(): Observable<LogicResult<Boolean>> = topResultSubject.observe()

    fun observePayResult(): Observable<LogicResult<Boolean>> = payResultSubject.observe()

    fun observeAdmirePay(): Observable<LogicResult<Boolean>> = admirePaySubject.observe()

    fun observeAskFlagStatus(): Observable<LogicResult<Boolean>> = askFlagStatusSubject.observe()

    fun observeChargePresets(): Observable<LogicResult<List<String>>> = chargePresetsSubject.observe()

    fun observeCreativeSpace(): Observable<LogicResult<Space>> = creativeSpaceSubject.observe()

    fun observeOwnSpaces(): Observable<LogicResult<Pair<Long, List<Space>>>> =
        ownSpacesSubject.observe()

    fun observeSpace(): Observable<LogicResult<Space>> = spaceSubject.observe()

    fun observeSpaceById(): Observable<LogicResult<Space>> = spaceByIdSubject.observe()

    fun observeSpaceCovers(): Observable<LogicResult<Boolean>> = spaceCoversSubject.observe()

    fun observeSpaces(): Observable<LogicResult<List<Space>>> = spacesSubject.observe()

    fun observeMessageListCount(): Observable<LogicResult<Int>> = messageListCountSubject.observe()

    fun observeMessageCount(): Observable<LogicResult<Int>> = messageCountSubject.observe()

    fun observeJoinApply(): Observable<LogicResult<Boolean>> = joinApplySubject.observe()

    /**
     * Unlike the other streams, this one emits a bare space id rather than a LogicResult, and only
     * removeSpaceCache posts to it.
     */
    fun observeDeleteSpaceId(): Observable<Long> = deleteSpaceIdSubject.observe()

    fun observeAdmirationFlag(): Observable<LogicResult<Boolean>> = admirationFlagSubject.observe()

    fun getSpaceCovers(): List<SpaceCover> {
        // Reads only the local cover table and makes no network call. The table is filled when
        // applySpaceCovers saves a successful response.
        return SpaceCoverDao.getSpaceCovers()
    }

    /**
     * Returns the cache ordered by join time. refreshSpaces instead reads getSortedSpaces, so the
     * two can list the same spaces in a different order.
     */
    fun getCachedSpaces(): List<Space> = SpaceDbRepository.getSpacesSortedByJoinTime()

    /**
     * Returns the value of countStickySpaces, not the size of the list from getCachedSpaces.
     */
    fun getCachedSpaceCount(): Int = SpaceDbRepository.countStickySpaces()

    fun getCachedSpace(spaceId: Long): Space? {
        // Returns null when the space was never cached or has been removed.
        return SpaceDbRepository.getSpace(spaceId)
    }

    fun setUnreadMessageCount(spaceId: Long, count: Int) {
        // Writes only to the database and posts to no subject, so screens that observe the spaces
        // stream are not told of the change.
        SpaceDbRepository.setUnreadMessageCount(spaceId, count)
    }

    /**
     * 删除空间缓存
     */
    fun removeSpaceCache(spaceId: Long) {
        // The early return means removing an id that is not cached does nothing and posts nothing,
        // so a repeated call for the same id emits at most once.
        if (SpaceDbRepository.getSpace(spaceId) == null) return
        SpaceDbRepository.deleteSpace(spaceId)
        // The id is posted after the row is deleted, so an observer that re-reads the cache on
        // this signal no longer finds the space.
        deleteSpaceIdSubject.post(spaceId)
    }

    fun refreshSpaceCovers() {
        // Fire-and-forget: the outcome reaches callers only through observeSpaceCovers.
        requestSpaceCovers()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { emitSpaceCovers(it) }
    }

    /**
     * Public so callers can compose or subscribe to the Flowable themselves. The single result
     * instance is filled either by the map step or by onErrorReturn, never by both for the same
     * emission.
     */
    fun requestSpaceCovers(): Flowable<LogicResult<Boolean>> {
        val result = LogicResult<Boolean>()
        // When AppState.enabled is true the request is sent with a null token; otherwise it uses
        // ApiPath.authorization. The same choice is repeated in every request below.
        val token = if (AppState.enabled) null else ApiPath.authorization
        return spaceApi.getCategoryList(token)
            .map {
                // Any exception thrown inside applySpaceCovers, such as data that is not an array,
                // travels down to onErrorReturn and replaces code and msg with the ExceptionHandle
                // values.
                applySpaceCovers(result, it)
                result
            }
            .onErrorReturn { mapCoversError(result, it) }.toFlowable(BackpressureStrategy.BUFFER)
    }

    private fun applySpaceCovers(
        result: LogicResult<Boolean>,
        webResult: WebResult
    ): LogicResult<Boolean> {
        // On code 0, data must be a JSON array. Each element is parsed and has its image URI
        // updated before it is added, so the saved covers already carry that URI. A nonzero code
        // leaves data null and the DAO untouched.
        Logger.d("webResult:$webResult")
        result.code = webResult.code
        result.msg = webResult.message
        if (result.code == 0) {
            val spaceCovers = ArrayList<SpaceCover>()
            webResult.data!!.asJsonArray.forEach {
                val cover = parseSpaceCover(it)
                cover.updateSpaceCoverImgUri()
                spaceCovers.add(cover)
            }
            result.data = true
            // Saving happens only after the whole array has parsed. If one element fails, nothing
            // is saved and the error path builds the result.
            SpaceCoverDao.saveSpaceCovers(spaceCovers)
        }
        return result
    }

    private fun mapCoversError(result: LogicResult<Boolean>, throwable: Throwable): LogicResult<Boolean> {
        // handleException is called with the throwable before errorCode is read. Every map...Error
        // function in this object uses the same order.
        result.msg = ExceptionHandle.handleException(throwable); result.code = ExceptionHandle.errorCode
        return result
    }

    /**
     * Forwards the result unchanged. A failed fetch is posted as well, with data left null.
     */
    private fun emitSpaceCovers(result: LogicResult<Boolean>) { spaceCoversSubject.post(result) }

    /**
     * Public counterpart of refreshSpaces' remote path. The returned list also becomes the new
     * cached ordering.
     */
    fun requestSpaces(): Flowable<LogicResult<List<Space>>> {
        val result = LogicResult<List<Space>>()
        val token = if (AppState.enabled) null else ApiPath.authorization
        return spaceApi.getSpaceList(token)
            .map {
                applySpacesWithTops(result, it)
                result
            }
            .onErrorReturn { mapSpacesError(result, it) }.toFlowable(BackpressureStrategy.BUFFER)
    }

    /**
     * Accepts two payload shapes on code 0. A plain array is treated as non-sticky spaces only. An
     * object must hold both a "tops" and a "spaces" array, and the tops are parsed with the second
     * argument true. For every space, the last tweet's image URI is updated when a last tweet
     * exists, and then the space's own image URI is updated.
     */
    private fun applySpacesWithTops(result: LogicResult<List<Space>>, webResult: WebResult): LogicResult<List<Space>> {
        println("webResult:$webResult")
        result.code = webResult.code
        result.msg = webResult.message
        if (result.code == 0) {
            val tops = ArrayList<Space>()
            val spaces = ArrayList<Space>()
            if (webResult.data!! is JsonArray) {
                webResult.data!!.asJsonArray.forEach {
                    val sp = parseSpacesAndUpdateDb(it, false)
                    if (sp.lastTweet !== null) updateTweetImgUri(sp.lastTweet!!)
                    updateSpaceImgUri(sp)
                    spaces.add(sp)
                }
            } else {
                webResult.data!!.asJsonObject.get("tops").asJsonArray.forEach {
                    val sp = parseSpacesAndUpdateDb(it, true)
                    if (sp.lastTweet !== null) updateTweetImgUri(sp.lastTweet!!)
                    updateSpaceImgUri(sp)
                    tops.add(sp)
                }
                webResult.data!!.asJsonObject.get("spaces").asJsonArray.forEach {
                    val sp = parseSpacesAndUpdateDb(it, false)
                    if (sp.lastTweet !== null) updateTweetImgUri(sp.lastTweet!!)
                    updateSpaceImgUri(sp)
                    spaces.add(sp)
                }
            }
            // Sticky spaces come first and normal spaces follow. For example, 2 tops and 3 spaces
            // give tops at 0 and 1 and spaces at 2 to 4.
            tops.addAll(spaces)
            // 列表末尾追加一个空的占位空间
            tops.add(Space())
            // Indexes are assigned after the empty placeholder is appended, so in that example the
            // placeholder gets sortIndex 5 and the stored order matches the emitted list.
            tops.forEachIndexed { index, sp ->
                sp.sortIndex = index
            }
            // The whole list, placeholder included, is written to the cache, and the same list
            // object becomes the result data.
            SpaceDbRepository.addSpaces(tops)
            result.data = tops
        }
        return result
    }

    private fun mapSpacesError(result: LogicResult<List<Space>>, throwable: Throwable): LogicResult<List<Space>> {
        result.msg = ExceptionHandle.handleException(throwable); result.code = ExceptionHandle.errorCode
        return result
    }

    /**
     * 本地无缓存或强制刷新时请求接口，否则直接发送本地缓存
     */
    fun refreshSpaces(forceRemote: Boolean) {
        // The cache is consulted first. An empty cache forces a network call even when forceRemote
        // is false, and a non-empty cache with forceRemote false makes no network call at all.
        val needRemote = SpaceDbRepository.getSortedSpaces().isEmpty() || forceRemote
        if (needRemote) {
            requestSpaces()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { list -> emitSpaces(list) }
        } else {
            // The cached path posts a synthetic result with code 0 and no msg, shaped like a
            // successful fetch.
            val cached = SpaceDbRepository.getSortedSpaces()
            if (cached.isNotEmpty()) {
                val result = LogicResult<List<Space>>()
                result.code = 0
                result.data = cached
                spacesSubject.post(result)
            }
        }
    }

    private fun emitSpaces(result: LogicResult<List<Space>>) {
        // Data is null when the server returned a nonzero code or the request failed. In that
        // case, if the cache has spaces, they are posted first as a code 0 result, so observers
        // see two emissions in a row: cached data, then the failure. A success produces one
        // emission.
        if (result.data == null) {
            val cached = SpaceDbRepository.getSortedSpaces()
            if (cached.isNotEmpty()) {
                val cacheResult = LogicResult<List<Space>>()
                cacheResult.code = 0
                cacheResult.data = cached
                spacesSubject.post(cacheResult)
            }
        }
        spacesSubject.post(result)
    }

    /**
     * Has no refresh counterpart, so callers must subscribe to it themselves.
     */
    fun requestManagedSpaces(): Flowable<LogicResult<List<Space>>> {
        val result = LogicResult<List<Space>>()
        val token = if (AppState.enabled) null else ApiPath.authorization
        return spaceApi.getManagedSpaces(token)
            .map {
                applySpaceList(result, it)
                result
            }
            .onErrorReturn { mapManagedSpacesError(result, it) }.toFlowable(BackpressureStrategy.BUFFER)
    }

    /**
     * Uses plain parseSpace with no image URI update and no database write, unlike the
     * joined-space list.
     */
    private fun applySpaceList(result: LogicResult<List<Space>>, webResult: WebResult): LogicResult<List<Space>> {
        result.code = webResult.code
        result.msg = webResult.message
        if (result.code == 0) {
            val spaces = ArrayList<Space>()
            // Data that is not an array still gives code 0 with an empty list, not null.
            if (webResult.data!! is JsonArray) {
                webResult.data!!.asJsonArray.forEach { spaces.add(parseSpace(it)) }
            }
            result.data = spaces
        }
        return result
    }

    private fun mapManagedSpacesError(result: LogicResult<List<Space>>, throwable: Throwable): LogicResult<List<Space>> {
        result.msg = ExceptionHandle.handleException(throwable); result.code = ExceptionHandle.errorCode
        return result
    }

    fun setSpaceTop(spaceId: Long) {
        // The outcome reaches callers through observeTopResult.
        requestSpaceTop(spaceId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { emitTopResult(it) }
    }

    /**
     * Public so callers can chain on it; on success the local sticky flag changes as a side effect
     * of the map step.
     */
    fun requestSpaceTop(spaceId: Long): Flowable<LogicResult<Boolean>> {
        val result = LogicResult<Boolean>()
        val token = if (AppState.enabled) null else ApiPath.authorization
        return spaceApi.topSpace(spaceId, token)
            .map {
                applyStick(result, spaceId, it)
                result
            }
            .onErrorReturn { mapSetTopError(result, it) }.toFlowable(BackpressureStrategy.BUFFER)
    }

    /**
     * The cache is toggled, not set to a fixed value. Each successful call flips the local sticky
     * flag once, so two successes return it to its first state.
     */
    private fun applyStick(result: LogicResult<Boolean>, spaceId: Long, webResult: WebResult): LogicResult<Boolean> {
        Logger.d("webResult:$webResult")
        result.code = webResult.code
        result.msg = webResult.message
        if (result.code == 0) {
            result.data = true
            SpaceDbRepository.toggleStick(spaceId)
        }
        return result
    }

    private fun mapSetTopError(result: LogicResult<Boolean>, throwable: Throwable): LogicResult<Boolean> {
        result.msg = ExceptionHandle.handleException(throwable); result.code = ExceptionHandle.errorCode
        return result
    }

    private fun emitTopResult(result: LogicResult<Boolean>) { topResultSubject.post(result) }

    fun refreshHandleApply(applyId: Long, isAgree: Boolean, type: String) {
        // The type string is passed both into the result mapping and into the choice of subject,
        // so the same value controls the data and the destination.
        requestHandleApply(applyId, isAgree, type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { emitMessageCount(type, it) }
    }

    private fun requestHandleApply(applyId: Long, isAgree: Boolean, type: String): Flowable<LogicResult<Int>> {
        val result = LogicResult<Int>()
        val token = if (AppState.enabled) null else ApiPath.authorization
        return spaceApi.handleApply(applyId, isAgree, token)
            .map {
                applyHandleApply(result, type, it)
                result
            }
            .onErrorReturn { mapHandleApplyError(result, it) }.toFlowable(BackpressureStrategy.BUFFER)
    }

    /**
     * Code 0 gives data 0 for type "messageList" and 1 for any other type. Code -1 gives the
     * "status" integer from the data object, or -1 when data is absent. Any other code leaves data
     * null. For example, code -1 with data holding status 2 yields data 2.
     */
    private fun applyHandleApply(result: LogicResult<Int>, type: String, webResult: WebResult): LogicResult<Int> {
        Logger.d("webResult:$webResult")
        result.code = webResult.code
        result.msg = webResult.message
        if (result.code == 0) {
            if (type == "messageList")
                result.data = 0
            else
                result.data = 1
        } else if (result.code == -1) {
            // Both checks are needed because Gson can represent a JSON null as JsonNull.INSTANCE,
            // and asJsonObject on that throws IllegalStateException.
            if (webResult.data == null || webResult.data == JsonNull.INSTANCE) {
                result.data = -1
            } else {
                result.data = webResult.data!!.asJsonObject.get("status").asInt
            }
        }
        return result
    }

    private fun mapHandleApplyError(result: LogicResult<Int>, throwable: Throwable): LogicResult<Int> {
        result.msg = ExceptionHandle.handleException(throwable); result.code = ExceptionHandle.errorCode
        return result
    }

    private fun emitMessageCount(type: String, result: LogicResult<Int>) {
        // An exact match with "messageList" selects the list subject; every other string,
        // including an empty one, goes to messageCountSubject.
        if (type == "messageList") messageListCountSubject.post(result) else messageCountSubject.post(result)
    }

    fun refreshOwnSpaces(userId: Long) {
        // The outcome reaches callers through observeOwnSpaces.
        requestOwnSpaces(userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { emitOwnSpaces(it) }
    }

    /**
     * The userId is both the path parameter for the API and the first half of the emitted Pair.
     */
    fun requestOwnSpaces(userId: Long): Flowable<LogicResult<Pair<Long, List<Space>>>> {
        val result = LogicResult<Pair<Long, List<Space>>>()
        val token = if (AppState.enabled) null else ApiPath.authorization
        return spaceApi.getOwnSpaces(userId, token)
            .map {
                applyOwnSpaces(result, userId, it)
                result
            }
            .onErrorReturn { mapOwnSpacesError(result, it) }.toFlowable(BackpressureStrategy.BUFFER)
    }

    /**
     * On code 0, data must be an array. Spaces are processed like the joined list
     * (parseSpacesAndUpdateDb with false, last tweet URI when present, then space URI), but no
     * sortIndex is set and no placeholder is added.
     */
    private fun applyOwnSpaces(result: LogicResult<Pair<Long, List<Space>>>, userId: Long, webResult: WebResult): LogicResult<Pair<Long, List<Space>>> {
        println("webResult:" + webResult)
        result.code = webResult.code
        result.msg = webResult.message
        if (result.code == 0) {
            val spaces = ArrayList<Space>()
            webResult.data!!.asJsonArray.forEach {
                val sp = parseSpacesAndUpdateDb(it, false)
                if (sp.lastTweet !== null) updateTweetImgUri(sp.lastTweet!!)
                updateSpaceImgUri(sp)
                spaces.add(sp)
            }
            // Pairing the list with the requested userId lets a subscriber match an emission to
            // the user it asked about. toList gives a copy that is separate from the working
            // ArrayList.
            result.data = Pair(userId, spaces.toList())
        }
        return result
    }

    private fun mapOwnSpacesError(result: LogicResult<Pair<Long, List<Space>>> , throwable: Throwable): LogicResult<Pair<Long, List<Space>>> {
        result.msg = ExceptionHandle.handleException(throwable); result.code = ExceptionHandle.errorCode
        return result
    }

    private fun emitOwnSpaces(result: LogicResult<Pair<Long, List<Space>>>) { ownSpacesSubject.post(result) }

    /**请求最新空间内容*/
    fun refreshSpace(spaceId: Long, save: Boolean) {
        // Uses the same request as refreshSpaceById; only the destination subject differs.
        requestSpace(spaceId, save)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { emitSpace(it) }
    }

    private fun emitSpace(result: LogicResult<Space>) { spaceSubject.post(result) }

    fun refreshSpaceById(spaceId: Long, save: Boolean) {
        // Same network call and cache behaviour as refreshSpace, but the result is posted to
        // spaceByIdSubject.
        requestSpace(spaceId, save)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { emitSpaceById(it) }
    }

    private fun emitSpaceById(result: LogicResult<Space>) { spaceByIdSubject.post(result) }

    /**
     * The save flag decides whether the parsed space replaces the cached row; the result is
     * returned either way.
     */
    fun requestSpace(spaceId: Long, save: Boolean): Flowable<LogicResult<Space>> {
        val result = LogicResult<Space>()
        val token = if (AppState.enabled) null else ApiPath.authorization
        return spaceApi.getSpace(spaceId, token)
            .map {
                applySpaceDetail(result, spaceId, save, it)
                result
            }
            .onErrorReturn { mapSpaceError(result, it) }.toFlowable(BackpressureStrategy.BUFFER)
    }

    /**
     * The local unread note count is read before parsing, because a saved server copy would
     * otherwise replace it.
     */
    private fun applySpaceDetail(result: LogicResult<Space>, spaceId: Long, save: Boolean, webResult: WebResult): LogicResult<Space> {
        Logger.d("webResult:$webResult")
        result.code = webResult.code
        result.msg = webResult.message
        if (result.code == 0) {
            var unreadNoteCnt = 0
            // The cache is queried twice here: once as a null check and once to read the count.
            if (SpaceDbRepository.getSpace(spaceId) != null) {
                unreadNoteCnt = SpaceDbRepository.getSpace(spaceId)!!.unreadNoteCnt
            }
            val space = parseSpace(webResult.data!!)
            updateSpaceImgUri(space)
            // 保留本地的未读数
            if (unreadNoteCnt != 0) {
                space.unreadNoteCnt = unreadNoteCnt
            }
            // With save false the cache is left as it was, even though the returned space may
            // differ from it.
            if (save) {
                SpaceDbRepository.addSpace(space)
            }
            result.data = space
        }
        return result
    }

    private fun mapSpaceError(result: LogicResult<Space>, throwable: Throwable): LogicResult<Space> {
        result.msg = ExceptionHandle.handleException(throwable); result.code = ExceptionHandle.errorCode
        return result
    }

    fun refreshCreativeSpace() {
        // The outcome reaches callers through observeCreativeSpace.
        fetchCreativeSpace()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { emitCreativeSpace(it) }
    }

    /**
     * Public so it can be subscribed to directly. The space it returns is not written to the
     * cache.
     */
    fun fetchCreativeSpace(): Flowable<LogicResult<Space>> {
        val result = LogicResult<Space>()
        val token = if (AppState.enabled) null else ApiPath.authorization
        return spaceApi.getCreativeInfo(token)
            .map {
                applySpaceJson(result, it)
                result
            }
            .onErrorReturn { mapCreativeSpaceError(result, it) }.toFlowable(BackpressureStrategy.BUFFER)
    }

    /**
     * Parses with parseSpace only, with no image URI update and no database write. A nonzero code
     * leaves data null.
     */
    private fun applySpaceJson(result: LogicResult<Space>, webResult: WebResult): LogicResult<Space> {
        Logger.d("webResult:$webResult")
        result.code = webResult.code
        result.msg = webResult.message
        if (result.code == 0) result.data = parseSpace(webResult.data!!)
        return result
    }

    private fun mapCreativeSpaceError(result: LogicResult<Space>, throwable: Throwable): LogicResult<Space> {
        result.msg = ExceptionHandle.handleException(throwable); result.code = ExceptionHandle.errorCode
        return result
    }

    private fun emitCreativeSpace(result: LogicResult<Space>) { creativeSpaceSubject.post(result) }

    /** 收费标准预设列表*/
    fun fetchChargePresets(): Flowable<LogicResult<List<String>>> {
        // Has a refresh counterpart, refreshChargePresets, that posts to chargePresetsSubject.
        val result = LogicResult<List<String>>()
        val token = if (AppState.enabled) null else ApiPath.authorization
        return spaceApi.getChargePresets(token)
            .map {
                applyChargePresets(result, it)
                result
            }
            .onErrorReturn { mapChargePresetsError(result, it) }.toFlowable(BackpressureStrategy.BUFFER)
    }

    /**
     * 获取收费标准预设列表
     */
    fun refreshChargePresets() {
        // The outcome reaches callers through observeChargePresets.
        fetchChargePresets()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { emitChargePresets(it) }
    }

    private fun applyChargePresets(result: LogicResult<List<String>>, webResult: WebResult): LogicResult<List<String>> {
        Logger.d("webResult:$webResult")
        result.code = webResult.code
        result.msg = webResult.message
        // Code 0 with a missing or JSON-null payload still counts as success but leaves data null.
        // Otherwise every array element must be a primitive readable by asString.
        if (result.code == 0 && webResult.data != null && webResult.data != JsonNull.INSTANCE) {
            val chargePresets = ArrayList<String>()
            webResult.data!!.asJsonArray.forEach {
                val preset = it.asString
                chargePresets.add(preset)
            }
            result.data = chargePresets
        }
        return result
    }

    private fun mapChargePresetsError(result: LogicResult<List<String>>, throwable: Throwable): LogicResult<List<String>> {
        result.msg = ExceptionHandle.handleException(throwable); result.code = ExceptionHandle.errorCode
        return result
    }

    private fun emitChargePresets(result: LogicResult<List<String>>) { chargePresetsSubject.post(result) }

    /**
     * 设置收费标准
     */
    fun refreshChargePrice(spaceId: Long, price: String) {
        // The outcome reaches callers through observeChargeResult.
        requestChargePrice(spaceId, price)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { emitChargeResult(it) }
    }

    /**
     * The cache is not updated here; the new price is carried only in the emitted result.
     */
    fun requestChargePrice(spaceId: Long, price: String): Flowable<LogicResult<String>> {
        val result = LogicResult<String>()
        val token = if (AppState.enabled) null else ApiPath.authorization
        return spaceApi.updateChargePrice(spaceId, price, token)
            .map {
                applyChargePrice(result, price, it)
                result
            }
            .onErrorReturn { mapChargeError(result, it) }.toFlowable(BackpressureStrategy.BUFFER)
    }

    /**
     * Echoes the price argument as data on code 0, so subscribers get the value they asked for
     * rather than one parsed from the response.
     */
    private fun applyChargePrice(result: LogicResult<String>, price: String, webResult: WebResult): LogicResult<String> {
        Logger.d("webResult:$webResult")
        result.code = webResult.code
        result.msg = webResult.message
        if (result.code == 0) result.data = price
        return result
    }

    private fun mapChargeError(result: LogicResult<String>, throwable: Throwable): LogicResult<String> {
        result.msg = ExceptionHandle.handleException(throwable); result.code = ExceptionHandle.errorCode
        return result
    }

    private fun emitChargeResult(result: LogicResult<String>) { chargeResultSubject.post(result) }

    fun setServiceTime(spaceId: Long, serviceTime: String) {
        // The outcome reaches callers through observeServiceTime.
        requestServiceTime(spaceId, serviceTime)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { emitServiceTime(it) }
    }

    /**
     * Calls postponeService with the time string as given and does not format or check it.
     */
    fun requestServiceTime(spaceId: Long, time: String): Flowable<LogicResult<String>> {
        val result = LogicResult<String>()
        val token = if (AppState.enabled) null else ApiPath.authorization
        return spaceApi.postponeService(spaceId, time, token)
            .map {
                applyServiceTime(result, time, it)
                result
            }
            .onErrorReturn { mapServiceTimeError(result, it) }.toFlowable(BackpressureStrategy.BUFFER)
    }

    /**
     * On code 0 the data is the time argument. The cache is not changed.
     */
    private fun applyServiceTime(result: LogicResult<String>, time: String, webResult: WebResult): LogicResult<String> {
        Logger.d("webResult:$webResult")
        result.code = webResult.code
        result.msg = webResult.message
        if (result.code == 0) result.data = time
        return result
    }

    private fun mapServiceTimeError(result: LogicResult<String>, throwable: Throwable): LogicResult<String> {
        result.msg = ExceptionHandle.handleException(throwable); result.code = ExceptionHandle.errorCode
        return result
    }

    private fun emitServiceTime(result: LogicResult<String>) { serviceTimeSubject.post(result) }

    fun refreshAdmiration(spaceId: Long, adFlag: Boolean) {
        // The outcome reaches callers through observeAdmirationFlag.
        requestAdmiration(spaceId, adFlag)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                emitAdmirationFlag(it)
            }
    }

    private fun requestAdmiration(spaceId: Long, adFlag: Boolean): Flowable<LogicResult<Boolean>> {
        val result = LogicResult<Boolean>()
        val token = if (AppState.enabled) null else ApiPath.authorization
        return spaceApi.setAdmirationFlag(spaceId, adFlag, token)
            .map {
                applyAdmirationFlag(result, adFlag, spaceId, it)
                result
            }
            .onErrorReturn { mapAdmirationError(result, it) }.toFlowable(BackpressureStrategy.BUFFER)
    }

    /**
     * The cache flag is written only after the server accepts the change. On failure the cached
     * value stays, and data stays null.
     */
    private fun applyAdmirationFlag(result: LogicResult<Boolean>, adFlag: Boolean, spaceId: Long, webResult: WebResult): LogicResult<Boolean> {
        Logger.d("webResult:$webResult")
        result.code = webResult.code
        result.msg = webResult.message
        if (result.code == 0) {
            result.data = adFlag
            SpaceDbRepository.setAdmirationFlag(spaceId, adFlag)
        }
        return result
    }

    private fun mapAdmirationError(result: LogicResult<Boolean>, throwable: Throwable): LogicResult<Boolean> {
        result.msg = ExceptionHandle.handleException(throwable); result.code = ExceptionHandle.errorCode
        return result
    }

    private fun emitAdmirationFlag(result: LogicResult<Boolean>) { admirationFlagSubject.post(result) }

    /**
     * space处的提问状态
     */
    fun refreshAskFlag(spaceId: Long, askFlag: Boolean) {
        // The outcome reaches callers through observeAskFlag.
        requestAskFlag(spaceId, askFlag)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { emitAskFlag(it) }
    }

    private fun requestAskFlag(spaceId: Long, askFlag: Boolean): Flowable<LogicResult<Boolean>> {
        val result = LogicResult<Boolean>()
        val token = if (AppState.enabled) null else ApiPath.authorization
        return spaceApi.setAskFlag(spaceId, askFlag, token)
            .map {
                applyAskFlag(result, askFlag, spaceId, it)
                result
            }
            .onErrorReturn { mapAskFlagError(result, it) }.toFlowable(BackpressureStrategy.BUFFER)
    }

    /**
     * On code 0 the requested flag is written to the cache and echoed as data. Other codes leave
     * both unchanged.
     */
    private fun applyAskFlag(result: LogicResult<Boolean>, askFlag: Boolean, spaceId: Long, webResult: WebResult): LogicResult<Boolean> {
        Logger.d("webResult:$webResult")
        result.code = webResult.code
        result.msg = webResult.message
        if (result.code == 0) {
            result.data = askFlag
            SpaceDbRepository.setAskFlag(spaceId, askFlag)
        }
        return result
    }

    private fun mapAskFlagError(result: LogicResult<Boolean>, throwable: Throwable): LogicResult<Boolean> {
        result.msg = ExceptionHandle.handleException(throwable); result.code = ExceptionHandle.errorCode
        return result
    }

    private fun emitAskFlag(result: LogicResult<Boolean>) { askFlagSubject.post(result) }

    /**
     * space处的禁言状态
     */
    fun refreshBannedToPost(spaceId: Long, isBanned: Boolean) {
        // The outcome reaches callers through observeBannedToPost.
        requestBannedToPost(spaceId, isBanned)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { emitBannedToPost(it) }
    }

    /**
     * The only request here that goes through spaceMemberApi instead of spaceApi.
     */
    private fun requestBannedToPost(spaceId: Long, isBanned: Boolean): Flowable<LogicResult<Boolean>> {
        val result = LogicResult<Boolean>()
        val token = if (AppState.enabled) null else ApiPath.authorization
        return spaceMemberApi.setBanned(spaceId, isBanned, token)
            .map {
                applyBannedToPost(result, isBanned, spaceId, it)
                result
            }
            .onErrorReturn { mapBannedError(result, it) }.toFlowable(BackpressureStrategy.BUFFER)
    }

    /**
     * On code 0 the cache's banned flag is set to the requested value, which is also returned as
     * data.
     */
    private fun applyBannedToPost(result: LogicResult<Boolean>, isBanned: Boolean, spaceId: Long, webResult: WebResult): LogicResult<Boolean> {
        Logger.d("webResult:$webResult")
        result.code = webResult.code
        result.msg = webResult.message
        if (result.code == 0) {
            result.data = isBanned
            SpaceDbRepository.setBannedToPost(spaceId, isBanned)
        }
        return result
    }

    private fun mapBannedError(result: LogicResult<Boolean>, throwable: Throwable): LogicResult<Boolean> {
        result.msg = ExceptionHandle.handleException(throwable); result.code = ExceptionHandle.errorCode
        return result
    }

    private fun emitBannedToPost(result: LogicResult<Boolean>) { bannedToPostSubject.post(result) }

    fun refreshJoinApplyFlag(spaceId: Long, joinApply: Boolean) {
        // The outcome reaches callers through observeJoinApplyFlag.
        requestJoinApplyFlag(spaceId, joinApply)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { emitJoinApplyFlag(it) }
    }

    private fun requestJoinApplyFlag(spaceId: Long, joinApply: Boolean): Flowable<LogicResult<Boolean>> {
        val result = LogicResult<Boolean>()
        val token = if (AppState.enabled) null else ApiPath.authorization
        return spaceApi.setApplyFlag(spaceId, joinApply, token)
            .map {
                applyJoinApplyFlag(result, joinApply, spaceId, it)
                result
            }
            .onErrorReturn { mapJoinApplyFlagError(result, it) }.toFlowable(BackpressureStrategy.BUFFER)
    }

    /**
     * On code 0 the cache is updated through setApply with the requested flag, which is also
     * returned as data.
     */
    private fun applyJoinApplyFlag(result: LogicResult<Boolean>, joinApply: Boolean, spaceId: Long, webResult: WebResult): LogicResult<Boolean> {
        Logger.d("webResult:$webResult")
        result.code = webResult.code
        result.msg = webResult.message
        if (result.code == 0) {
            result.data = joinApply
            SpaceDbRepository.setApply(spaceId, joinApply)
        }
        return result
    }

    private fun mapJoinApplyFlagError(result: LogicResult<Boolean>, throwable: Throwable): LogicResult<Boolean> {
        result.msg = ExceptionHandle.handleException(throwable); result.code = ExceptionHandle.errorCode
        return result
    }

    private fun emitJoinApplyFlag(result: LogicResult<Boolean>) { joinApplyFlagSubject.post(result) }

    /**
     * 留言状态
     */
    fun refreshNoteState(spaceId: Long, isEmpty: Boolean) {
        // The outcome reaches callers through observeNoteState.
        requestNoteFlag(spaceId, isEmpty)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { emitNoteState(it) }
    }

    /**
     * The isEmpty argument is sent unchanged as the note flag.
     */
    private fun requestNoteFlag(spaceId: Long, isEmpty: Boolean): Flowable<LogicResult<Boolean>> {
        val result = LogicResult<Boolean>()
        val token = if (AppState.enabled) null else ApiPath.authorization
        return spaceApi.setNoteFlag(spaceId, isEmpty, token)
            .map {
                applyCanLeaveNote(result, isEmpty, spaceId, it)
                result
            }
            .onErrorReturn { mapNoteError(result, it) }.toFlowable(BackpressureStrategy.BUFFER)
    }

    /**
     * On code 0 the same isEmpty value is written through setCanLeaveNote and returned as data.
     */
    private fun applyCanLeaveNote(result: LogicResult<Boolean>, isEmpty: Boolean, spaceId: Long, webResult: WebResult): LogicResult<Boolean> {
        Logger.d("webResult:$webResult")
        result.code = webResult.code
        result.msg = webResult.message
        if (result.code == 0) {
            result.data = isEmpty
            SpaceDbRepository.setCanLeaveNote(spaceId, isEmpty)
        }
        return result
    }

    private fun mapNoteError(result: LogicResult<Boolean>, throwable: Throwable): LogicResult<Boolean> {
        result.msg = ExceptionHandle.handleException(throwable); result.code = ExceptionHandle.errorCode
        return result
    }

    private fun emitNoteState(result: LogicResult<Boolean>) { noteStateSubject.post(result) }

    /**
     * 申请加入空间提交
     */
    fun joinApply(spaceApplyData: SpaceApplyData) {
        // The outcome reaches callers through observeJoinApply.
        requestJoinApply(spaceApplyData)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { emitJoinApply(it) }
    }

    private fun requestJoinApply(spaceApplyData: SpaceApplyData): Flowable<LogicResult<Boolean>> {
        val result = LogicResult<Boolean>()
        val token = if (AppState.enabled) null else ApiPath.authorization
        return spaceApi.applySpace(spaceApplyData, token)
            .map {
                applyForSpaceResult(result, it)
                result
            }
            .onErrorReturn { mapJoinApplyError(result, it) }.toFlowable(BackpressureStrategy.BUFFER)
    }

    /**
     * Success is reported only as data true. Nothing is cached, because this step only submits the
     * application.
     */
    private fun applyForSpaceResult(result: LogicResult<Boolean>, webResult: WebResult): LogicResult<Boolean> {
        Logger.d("webResult:$webResult")
        result.code = webResult.code
        result.msg = webResult.message
        if (result.code == 0) result.data = true
        return result
    }

    private fun mapJoinApplyError(result: LogicResult<Boolean>, throwable: Throwable): LogicResult<Boolean> {
        result.msg = ExceptionHandle.handleException(throwable); result.code = ExceptionHandle.errorCode
        return result
    }

    private fun emitJoinApply(result: LogicResult<Boolean>) { joinApplySubject.post(result) }

    fun checkAdmirationFlag(spaceId: Long, type: String) {
        // The type string picks the destination: exactly "admirePay" goes to admirePaySubject, and
        // anything else goes to payResultSubject.
        requestAdmirationFlag(spaceId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { emitPayResult(type, it) }
    }

    /**
     * Reuses the full space-detail endpoint but reads one field and writes nothing to the cache.
     */
    fun requestAdmirationFlag(spaceId: Long): Flowable<LogicResult<Boolean>> {
        val result = LogicResult<Boolean>()
        val token = if (AppState.enabled) null else ApiPath.authorization
        return spaceApi.getSpace(spaceId, token)
            .map {
                applyAdmirationFlagResult(result, it)
                result
            }
            .onErrorReturn { mapFlagError(result, it) }.toFlowable(BackpressureStrategy.BUFFER)
    }

    private fun applyAdmirationFlagResult(result: LogicResult<Boolean>, webResult: WebResult): LogicResult<Boolean> {
        Logger.d("webResult:$webResult")
        result.code = webResult.code
        result.msg = webResult.message
        if (result.code == 0) {
            val space = webResult.data!!.asJsonObject
            // A missing "admirationFlag" field counts as true, so a response without it gives data
            // true and an explicit false gives false.
            result.data = if (space.hasJsonField("admirationFlag")) space.get("admirationFlag").asBoolean else true
        }
        return result
    }

    private fun mapFlagError(result: LogicResult<Boolean>, throwable: Throwable): LogicResult<Boolean> {
        result.msg = ExceptionHandle.handleException(throwable); result.code = ExceptionHandle.errorCode
        return result
    }

    private fun emitPayResult(type: String, result: LogicResult<Boolean>) {
        if (type == "admirePay") admirePaySubject.post(result) else payResultSubject.post(result)
    }

    fun checkAskFlag(spaceId: Long) {
        // The outcome reaches callers through observeAskFlagStatus.
        requestSpaceStatus(spaceId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { emitAskFlagStatus(it) }
    }

    /**
     * Calls the same detail endpoint as requestSpace but reads only the ask flag and leaves the
     * cache untouched.
     */
    fun requestSpaceStatus(spaceId: Long): Flowable<LogicResult<Boolean>> {
        val result = LogicResult<Boolean>()
        val token = if (AppState.enabled) null else ApiPath.authorization
        return spaceApi.getSpace(spaceId, token)
            .map {
                applyAskFlagResult(result, it)
                result
            }
            .onErrorReturn { mapSpaceStatusError(result, it) }.toFlowable(BackpressureStrategy.BUFFER)
    }

    private fun applyAskFlagResult(result: LogicResult<Boolean>, webResult: WebResult): LogicResult<Boolean> {
        Logger.d("webResult:$webResult")
        result.code = webResult.code
        result.msg = webResult.message
        if (result.code == 0) {
            val space = webResult.data!!.asJsonObject
            // A missing "askFlag" field is treated as true, the same default as the admiration
            // check.
            result.data = if (space.hasJsonField("askFlag")) space.get("askFlag").asBoolean else true
        }
        return result
    }

    private fun mapSpaceStatusError(result: LogicResult<Boolean>, throwable: Throwable): LogicResult<Boolean> {
        result.msg = ExceptionHandle.handleException(throwable); result.code = ExceptionHandle.errorCode
        return result
    }

    private fun emitAskFlagStatus(result: LogicResult<Boolean>) { askFlagStatusSubject.post(result) }

    /**
     * Has no refresh counterpart or subject; callers subscribe to the returned Flowable.
     */
    fun requestShare(spaceId: Long): Flowable<LogicResult<String>> {
        val result = LogicResult<String>()
        val token = if (AppState.enabled) null else ApiPath.authorization
        return spaceApi.getShareInfo(spaceId, token)
            .map {
                applyShare(result, it)
                result
            }
            .onErrorReturn { mapShareError(result, it) }.toFlowable(BackpressureStrategy.BUFFER)
    }

    private fun applyShare(result: LogicResult<String>, webResult: WebResult): LogicResult<String> {
        println("webResult:$webResult")
        result.code = webResult.code
        result.msg = webResult.message
        // On code 0 the payload must be a JSON primitive; asString throws otherwise, and
        // onErrorReturn then builds the result.
        if (result.code == 0) result.data = webResult.data!!.asString
        return result
    }

    private fun mapShareError(result: LogicResult<String>, throwable: Throwable): LogicResult<String> {
        result.msg = ExceptionHandle.handleException(throwable); result.code = ExceptionHandle.errorCode
        return result
    }

    /**
     * 创建空间提交，先做内容安全检测
     */
    fun createSpace(
        title: String,
        cover: String?,
        apply: Boolean,
        introduction: String,
        bannedToPost: Boolean,
        joinSpaceServiceCreator: Boolean,
        type: Int,
        chargeFee: String,
        serviceExpireDate: String,
        wxminiFlag: Boolean
    ): Flowable<LogicResult<Boolean>> {
        // One result object is shared by the content check and the create call, so a blocked check
        // passes it on already holding code 87014 and the check's message.
        val result = LogicResult<Boolean>()
        val spaceDto = JsonObject()
        spaceDto.addProperty("spaceName", title)
        spaceDto.addProperty("cover", cover)
        spaceDto.addProperty("description", introduction)
        spaceDto.addProperty("bannedToPost", bannedToPost)
        spaceDto.addProperty("joinSpaceServiceCreator", joinSpaceServiceCreator)
        spaceDto.addProperty("type", type)
        // Type 2 always sends apply false and adds chargeFee and serviceExpireDate, with every
        // slash turned into a dash, so "a/b/c" becomes "a-b-c". Any other type sends the caller's
        // apply value and no fee or date.
        if (type == 2) {
            spaceDto.addProperty("chargeFee", chargeFee)
            spaceDto.addProperty("apply", false)
            spaceDto.addProperty("serviceExpireDate", serviceExpireDate.replace("/", "-"))
        } else {
            spaceDto.addProperty("apply", apply)
        }
        spaceDto.addProperty("wxminiFlag", wxminiFlag)
        val token = if (AppState.enabled) null else ApiPath.authorization
        val antiContent = JsonObject()
        // The check covers the title and the introduction joined with no separator. The cover and
        // the other fields are not checked.
        antiContent.addProperty("content", title + introduction)
        // defer builds the check request only when the Flowable is subscribed. The final
        // onErrorReturn handles failures from the check and from the create call alike.
        return Flowable.defer { weChatApi.verifyAntiContent(antiContent, token!!)
            .map { checkCreateContent(result, it) }
            .toFlowable(BackpressureStrategy.BUFFER) }.flatMap { createSpaceIfAllowed(spaceDto, token, result, it) }
            .onErrorReturn { mapCreateSpaceError(result, it) }
    }

    /** 87014：内容安全检测未通过 */
    private fun checkCreateContent(result: LogicResult<Boolean>, webResult: WebResult): Boolean {
        // Only code 87014 counts as blocked. Any other check code, including other failures, lets
        // the create call go ahead with the result still empty.
        val blocked = webResult.code == 87014
        if (blocked) {
            result.code = 87014
            result.msg = webResult.message
        }
        return blocked
    }

    private fun createSpaceIfAllowed(spaceDto: JsonObject, token: String?, result: LogicResult<Boolean>, blocked: Boolean): Flowable<LogicResult<Boolean>> {
        // When blocked, the prefilled result is emitted at once and spaceApi.createSpace is never
        // called.
        return if (!blocked) {
            spaceApi.createSpace(spaceDto, token)
                .map { applyCreateSpace(result, it); result }.toFlowable(BackpressureStrategy.BUFFER)
        } else Flowable.just(result)
    }

    /**
     * Overwrites whatever the check stage left in code and msg, and sets data true only on code 0.
     */
    private fun applyCreateSpace(result: LogicResult<Boolean>, webResult: WebResult): LogicResult<Boolean> {
        println("webResult:$webResult")
        result.code = webResult.code
        result.msg = webResult.message
        if (result.code == 0) result.data = true
        return result
    }

    private fun mapCreateSpaceError(result: LogicResult<Boolean>, throwable: Throwable): LogicResult<Boolean> {
        result.msg = ExceptionHandle.handleException(throwable); result.code = ExceptionHandle.errorCode
        return result
    }

    /**
     * 更新空间的单个字段，先做内容安全检测
     */
    fun updateSpace(spaceId: Long, key: String, value: Any): Flowable<LogicResult<Space>> {
        // Only String, Int, Date and Boolean values are added under the key. A value of any other
        // type, for example a Long, adds nothing, so only spaceName may be sent.
        val result = LogicResult<Space>()
        val updateInfo = JsonObject()
        if (value is String) {
            updateInfo.addProperty(key, value)
        } else if (value is Int) {
            // The cast selects the Number overload of addProperty.
            updateInfo.addProperty(key, value as Number)
        } else if (value is Date) {
            // Dates are sent as text produced by the project's formatDate extension.
            updateInfo.addProperty(key, value.formatDate())
        } else if (value is Boolean) {
            updateInfo.addProperty(key, value)
        }
        // Every update that is not a rename also sends the cached spaceName. The space must be
        // cached: a null from getSpace throws here, before any Flowable exists, so the caller gets
        // the exception instead of a LogicResult.
        if (key != "spaceName") {
            val space = SpaceDbRepository.getSpace(spaceId)!!
            updateInfo.addProperty("spaceName", space.spaceName)
        }
        val token = if (AppState.enabled) null else ApiPath.authorization
        val antiContent = JsonObject()
        // The checked text is value.toString(), so a Boolean true is checked as "true" and a Date
        // as its default string form, not the formatted one.
        antiContent.addProperty("content", value.toString())
        // Same two-stage flow as createSpace: the deferred content check first, then the update
        // only if not blocked, with any error from either stage turned into a result at the end.
        return Flowable.defer { weChatApi.verifyAntiContent(antiContent, token!!)
            .map { checkUpdateContent(result, it) }
            .toFlowable(BackpressureStrategy.BUFFER) }.flatMap { updateSpaceIfNeeded(spaceId, updateInfo, token, result, key, value, it) }
            .onErrorReturn { mapUpdateSpaceError(result, it) }
    }

    /** 87014：内容安全检测未通过 */
    private fun checkUpdateContent(result: LogicResult<Space>, webResult: WebResult): Boolean {
        // Same rule as the create path: only code 87014 stops the update, and it fills code and
        // msg on the shared result.
        val blocked = webResult.code == 87014
        if (blocked) {
            result.code = 87014
            result.msg = webResult.message
        }
        return blocked
    }

    private fun updateSpaceIfNeeded(spaceId: Long, updateInfo: JsonObject, token: String?, result: LogicResult<Space>, key: String, value: Any, blocked: Boolean): Flowable<LogicResult<Space>> {
        // When blocked, the prefilled result is emitted and no update request is made.
        return if (!blocked) {
            spaceApi.updateSpace(spaceId, updateInfo, token)
                .map { applyUpdateResult(result, key, spaceId, value, it); result }.toFlowable(BackpressureStrategy.BUFFER)
        } else Flowable.just(result)
    }

    /**
     * Only description, spaceName, cover, showAddressFlag and wxminiFlag are mirrored into the cache. Other
     * keys change on the server, but the returned Space is read from the cache and keeps the old
     * value.
     */
    private fun applyUpdateResult(result: LogicResult<Space>, key: String, spaceId: Long, value: Any, webResult: WebResult): LogicResult<Space> {
        // The cast to String for description, spaceName and cover throws if the caller passed
        // another type, and onErrorReturn turns that into the result. The two flags store value ==
        // true, so any non-Boolean value is stored as false.
        result.code = webResult.code
        result.msg = webResult.message
        if (result.code == 0) {
            when (key) {
                "description" -> SpaceDbRepository.setIntroduction(spaceId, value as String)
                "spaceName" -> SpaceDbRepository.setSpaceName(spaceId, value as String)
                "cover" -> {
                    val coverStr = value as String
                    // getSpaceImgUri returns a triple whose three parts are stored beside the raw
                    // cover string.
                    val cover = getSpaceImgUri(coverStr)
                    SpaceDbRepository.setCover(spaceId, coverStr, cover.first, cover.second, cover.third)
                }
                "showAddressFlag" -> SpaceDbRepository.setShowAddressFlag(spaceId, value == true)
                "wxminiFlag" -> SpaceDbRepository.setWxminiFlag(spaceId, value == true)
            }
            // The result is re-read from the cache after the write. With code 0, a space missing
            // from the cache throws here, and the error path handles it.
            val sp = SpaceDbRepository.getSpace(spaceId)
            result.data = sp!!
        }
        return result
    }

    private fun mapUpdateSpaceError(result: LogicResult<Space>, throwable: Throwable): LogicResult<Space> {
        // Also catches failures from the check stage, because this onErrorReturn sits after
        // flatMap.
        result.msg = ExceptionHandle.handleException(throwable); result.code = ExceptionHandle.errorCode
        return result
    }
}
