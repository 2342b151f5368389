package com.torlevia.spacin.repository

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.torlevia.spacin.AppState
import com.torlevia.spacin.api.TweetApi
import com.torlevia.spacin.bean.Favour
import com.torlevia.spacin.bean.Tweet
import com.torlevia.spacin.bean.TweetDraft
import com.torlevia.spacin.bean.base.LogicResult
import com.torlevia.spacin.bean.base.WebResult
import com.torlevia.spacin.bean.net.ExceptionHandle
import com.torlevia.spacin.bean.parseFavour
import com.torlevia.spacin.bean.parseTweet
import com.torlevia.spacin.bean.updateTweetImgUri
import com.torlevia.spacin.database.TweetDraftRepository
import com.torlevia.spacin.services.ApiPath
import com.torlevia.spacin.services.Inner
import com.torlevia.spacin.services.InnerSetting
import com.torlevia.spacin.services.RedPacketInfo
import com.torlevia.spacin.util.ResultSubject
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.realm.RealmList
import com.torlevia.spacin.database.TweetRepository as TweetDao

/**
 * Posts ("inners") over api/TweetApi: a space's lists (latest, next page, pinned, hot, the user's
 * favourites), one post, the video feeds, share and view counts, favours, publishing, the post
 * actions of the post menu, and the local cache and drafts. Each load publishes one LogicResult
 * on the main thread to the subject TweetService observes; a reply's code and message are kept,
 * and a failed request carries ExceptionHandle's code and message.
 */
object TweetRepository {
    private val tweetApi = TweetApi.create()

    private val intResult = ResultSubject<LogicResult<Int>>()
    private val stringResult = ResultSubject<LogicResult<String>>()
    private val forwardCount = ResultSubject<LogicResult<Inner>>()
    private val viewCount = ResultSubject<LogicResult<Inner>>()
    private val latestTweets = ResultSubject<LogicResult<List<Tweet>>>()
    private val favourTweets = ResultSubject<LogicResult<List<Tweet>>>()
    private val stickyPair = ResultSubject<LogicResult<Pair<Long, List<Tweet>>>>()
    private val spaceTweets = ResultSubject<LogicResult<List<Tweet>>>()
    private val hotTweets = ResultSubject<LogicResult<List<Tweet>>>()
    private val stickyTweets = ResultSubject<LogicResult<List<Tweet>>>()
    private val videoFlow = ResultSubject<LogicResult<Triple<List<Tweet>, String, String>>>()
    private val tweetResult = ResultSubject<LogicResult<Tweet>>()
    private val innerResult = ResultSubject<Inner>()

    fun getIntResultObservable(): Observable<LogicResult<Int>> = intResult.observe()
    fun getStringResultObservable(): Observable<LogicResult<String>> = stringResult.observe()
    fun getForwardCountObservable(): Observable<LogicResult<Inner>> = forwardCount.observe()
    fun getViewCountObservable(): Observable<LogicResult<Inner>> = viewCount.observe()
    fun getLatestTweetsObservable(): Observable<LogicResult<List<Tweet>>> = latestTweets.observe()
    fun getFavourTweetsObservable(): Observable<LogicResult<List<Tweet>>> = favourTweets.observe()
    fun getStickyPairObservable(): Observable<LogicResult<Pair<Long, List<Tweet>>>> = stickyPair.observe()
    fun getSpaceTweetsObservable(): Observable<LogicResult<List<Tweet>>> = spaceTweets.observe()
    fun getHotTweetsObservable(): Observable<LogicResult<List<Tweet>>> = hotTweets.observe()
    fun getStickyTweetsObservable(): Observable<LogicResult<List<Tweet>>> = stickyTweets.observe()
    fun getVideoFlowObservable(): Observable<LogicResult<Triple<List<Tweet>, String, String>>> = videoFlow.observe()
    fun getTweetObservable(): Observable<LogicResult<Tweet>> = tweetResult.observe()
    fun getInnerObservable(): Observable<Inner> = innerResult.observe()

    private fun token(): String? = if (AppState.enabled) null else ApiPath.authorization

    private fun <T> request(source: Observable<WebResult>, parse: (WebResult) -> T?): Flowable<LogicResult<T>> {
        val result = LogicResult<T>()
        return source
            .map { webResult ->
                result.code = webResult.code
                result.msg = webResult.message
                if (result.code == 0) result.data = parse(webResult)
                result
            }
            .onErrorReturn {
                result.msg = ExceptionHandle.handleException(it)
                result.code = ExceptionHandle.errorCode
                result
            }
            .toFlowable(BackpressureStrategy.BUFFER)
    }

    private fun <T> publish(flow: Flowable<LogicResult<T>>, subject: ResultSubject<LogicResult<T>>) {
        flow.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { subject.post(it) }
    }

    /** The reply's data as a list of tweets (an array, or an object with "content" or "list"). */
    private fun tweets(webResult: WebResult): List<Tweet> {
        val data = webResult.data ?: return emptyList()
        val array: JsonArray = when {
            data.isJsonArray -> data.asJsonArray
            data.isJsonObject && data.asJsonObject.get("content")?.isJsonArray == true -> data.asJsonObject.getAsJsonArray("content")
            data.isJsonObject && data.asJsonObject.get("list")?.isJsonArray == true -> data.asJsonObject.getAsJsonArray("list")
            else -> return emptyList()
        }
        return array.map { element ->
            val tweet = parseTweet(element)
            updateTweetImgUri(tweet)
            tweet
        }
    }

    private fun text(webResult: WebResult): String? {
        val data = webResult.data ?: return null
        return if (data.isJsonNull) null else if (data.isJsonPrimitive) data.asString else data.toString()
    }

    /** The latest posts of a space for its page's preview (TweetService hands this subject to the space detail); they also replace the cached ones. */
    fun loadLatestTweets(spaceId: Long) {
        publish(request(tweetApi.listSpaceTweets(spaceId, token())) { tweets(it).also { list -> TweetDao.addTweets(list) } }, favourTweets)
    }

    /** A page of a space's posts: from the start when reset or without startId, else after startId. */
    fun loadSpaceTweets(spaceId: Long, reset: Boolean, startId: Long?, pageSize: Int) {
        val source = if (reset || startId == null) tweetApi.listSpaceTweets(spaceId, token())
        else tweetApi.listTweets(spaceId, startId, token())
        publish(request(source) { tweets(it).take(if (pageSize > 0) pageSize else Int.MAX_VALUE) }, if (reset) latestTweets else spaceTweets)
    }

    /** The hot posts: page count (from 1) of the feed, without the ones already loaded. */
    fun loadHotTweets(count: Int, loadedInnerIdList: List<Long>) {
        val pageIndex = if (count > 0) count - 1 else 0
        publish(request(tweetApi.listHotTweets(pageIndex, token())) { reply -> tweets(reply).filter { it.id !in loadedInnerIdList } }, hotTweets)
    }

    /** A page of the posts a user liked (the favour list of ExtraInnerListActivity). */
    fun loadPinnedTweets(pageIndex: Int, userId: Long) {
        publish(request(tweetApi.listUserFavours(pageIndex, userId, token())) { tweets(it) }, stickyTweets)
    }

    /** A space's pinned posts, with the space they belong to. */
    fun loadStickyTweets(spaceId: Long) {
        publish(request(tweetApi.listTopTweets(spaceId, token())) { Pair(spaceId, tweets(it)) }, stickyPair)
    }

    /** A user's favoured posts, one page, to the caller's own subscription. */
    fun fetchFavourTweets(pageIndex: Int, userId: Long): Flowable<LogicResult<List<Tweet>>> =
        request(tweetApi.listUserFavours(pageIndex, userId, token())) { tweets(it) }

    /** The hot video feed; the strings are the feed's request id and next offset. */
    fun loadVideoHotFlow(tag: String?, spaceId: Long?) {
        publish(request(tweetApi.listHotVideoFeed(tag ?: "", null, token())) { videoPage(it, tag ?: "") }, videoFlow)
    }

    /** A space's video feed around tweetId, in the given direction. */
    fun loadVideoSpaceFlow(spaceId: Long, tweetId: Long, isRecommend: Boolean, direction: String) {
        publish(request(tweetApi.listVideoFeed(direction, isRecommend, tweetId, spaceId, token())) { videoPage(it, direction).copy(second = direction) }, videoFlow)
    }

    private fun videoPage(webResult: WebResult, tag: String): Triple<List<Tweet>, String, String> {
        val data = webResult.data
        val obj = if (data != null && data.isJsonObject) data.asJsonObject else null
        val requestId = obj?.get("requestId")?.takeIf { !it.isJsonNull }?.asString ?: tag
        val offset = obj?.get("offset")?.takeIf { !it.isJsonNull }?.asString ?: ""
        return Triple(tweets(webResult), requestId, offset)
    }

    /** One post; with loadCount > 0 its view is counted too and the post is published as an Inner. */
    fun loadTweet(tweetId: Long, loadCount: Int) {
        publish(request(tweetApi.getTweet(tweetId, token())) { reply ->
            reply.data?.takeIf { it.isJsonObject }?.let { parseTweet(it).also { tweet -> updateTweetImgUri(tweet) } }
        }, tweetResult)
    }

    /** The address a post is shared under. */
    fun loadShareId(tweetId: Long) {
        publish(request(tweetApi.getShareInfo(tweetId, token())) { text(it) }, stringResult)
    }

    /** Counts a share of the posts; the given Inner comes back with one share more. */
    fun addShareCount(innerIds: List<Long>, result: Inner) {
        publish(request(tweetApi.shareTweetsToWechat(innerIds, token())) {
            result.forwardCount = (result.forwardCount ?: 0) + 1
            result
        }, forwardCount)
    }

    /** Counts a view of a post; the given Inner comes back with the server's view count. */
    fun addViewCount(tweetId: Long, result: Inner) {
        publish(request(tweetApi.getTweetViews(tweetId, token())) { reply ->
            val data = reply.data
            if (data != null && data.isJsonPrimitive) result.viewCount = data.asInt
            else if (data != null && data.isJsonObject && data.asJsonObject.has("viewCount")) result.viewCount = data.asJsonObject.get("viewCount").asInt
            innerResult.post(result)
            result
        }, viewCount)
    }

    /** Favours a post or takes the favour back; data is the new state. */
    fun favourTweet(tweetId: Long, favoured: Boolean): Flowable<LogicResult<Boolean>> {
        val source = if (favoured) tweetApi.addFavour(tweetId, token()) else tweetApi.cancelFavour(tweetId, token())
        return request(source) { favoured }
    }

    /** Who favoured a post. */
    fun getFavours(tweetId: Long): Flowable<LogicResult<List<Favour>>> =
        request(tweetApi.listFavourites(tweetId, token())) { reply ->
            reply.data?.takeIf { it.isJsonArray }?.asJsonArray?.map { parseFavour(it) } ?: emptyList()
        }

    /** The post menu: pin, delete or take down a post; data is the action done. */
    fun handleTweetAction(tweetId: Long, spaceId: Long, action: Int) {
        val source = when (action) {
            Inner.SETTING_STICK, Inner.SETTING_CANCEL_STICK -> tweetApi.setTopTweet(tweetId, spaceId, token())
            Inner.SETTING_DELETE -> tweetApi.deleteTweet(tweetId, token())
            else -> tweetApi.unshelveTweet(tweetId, token())
        }
        publish(request(source) {
            if (action == Inner.SETTING_DELETE) TweetDao.deleteTweetById(tweetId)
            if (action == Inner.SETTING_STICK || action == Inner.SETTING_CANCEL_STICK) TweetDao.setTweetStick(spaceId, tweetId)
            action
        }, intResult)
    }

    /**
     * Publishes a post; 1008 means posting is closed in the space. The composer (InnerEditor.addInner)
     * hands the post's attachment (links, files, mini programs) in the eighth place, its video in the
     * ninth, its red packet id in the tenth, its goods id in the twelfth and its buy type (4 with goods)
     * last. The first value is the post being re-edited (NewInnerActivity's originInnerId), null for a
     * new post: a re-edit updates that post (POST v2/tweet/{id}) instead of publishing another one.
     */
    fun addTweet(
        updatedId: Long?, spaceId: Long, forwardedTo: Long?, quoteTo: Long?, groupId: Long?,
        content: String?, imageUrls: List<String>?, links: String?, video: String?, redPacketId: Long?,
        innerSetting: InnerSetting, productId: Long?, buyType: Int
    ): Flowable<LogicResult<Tweet>> {
        val body = JsonObject()
        body.addProperty("spaceId", spaceId)
        forwardedTo?.let { body.addProperty("forwardedTo", it) }
        quoteTo?.let { body.addProperty("quoteTo", it) }
        groupId?.let { body.addProperty("groupId", it) }
        content?.let { body.addProperty("content", it) }
        if (!imageUrls.isNullOrEmpty()) body.add("pictures", JsonArray().apply { imageUrls.forEach { add(it) } })
        if (!video.isNullOrEmpty()) body.addProperty("video", video)
        if (!links.isNullOrEmpty()) body.addProperty("attachment", links)
        redPacketId?.let { body.addProperty("redPacketId", it) }
        productId?.let { body.addProperty("productId", it) }
        body.addProperty("buyType", buyType)
        val setting = JsonObject()
        setting.addProperty("showCommentFlag", innerSetting.showCommentFlag)
        setting.addProperty("canForward", innerSetting.canForward)
        setting.addProperty("canHot", innerSetting.canHot)
        setting.addProperty("canPush", innerSetting.canPush)
        body.add("setting", setting)
        val call = if (updatedId == null) tweetApi.createTweet(body, token()) else tweetApi.updateTweet(body, updatedId, token())
        return request(call) { reply ->
            reply.data?.takeIf { it.isJsonObject }?.let { parseTweet(it).also { tweet -> updateTweetImgUri(tweet); TweetDao.addTweet(tweet) } }
        }
    }

    // ---- local cache

    fun getCachedTweets(spaceId: Long): List<Tweet> = TweetDao.getStickTweets(spaceId)

    fun getTopCachedTweets(spaceId: Long, limit: Int): List<Tweet> = TweetDao.getSpaceTweets(spaceId).take(limit)

    fun removeCachedTweet(spaceId: Long) {
        TweetDao.deleteTweetsInSpace(spaceId)
    }

    fun deleteAllTweets() {
        TweetDao.deleteAllTweets()
    }

    // ---- drafts, one per space (the key is the space the draft is written in)

    fun getDraft(spaceId: Long): TweetDraft? = TweetDraftRepository.getTweetDraft(spaceId)

    fun saveDraft(
        spaceId: Long, content: String?, imageUrls: List<String>, linkUrls: List<String>, fileUrls: List<String>,
        videoPath: String, redPacketInfo: RedPacketInfo?, showCommentFlag: Boolean, canForward: Boolean,
        canHot: Boolean, canPush: Boolean
    ) {
        val draft = TweetDraft()
        draft.spaceId = spaceId
        draft.content = content
        draft.imageUrls = RealmList<String>().apply { addAll(imageUrls) }
        draft.linkUrls = RealmList<String>().apply { addAll(linkUrls) }
        draft.fileUrls = RealmList<String>().apply { addAll(fileUrls) }
        draft.videoPath = videoPath
        draft.redPacketAmount = redPacketInfo?.transAmountStr
        draft.redPacketRemark = redPacketInfo?.remark
        draft.redPacketSize = redPacketInfo?.size
        draft.showCommentFlag = showCommentFlag
        draft.canForward = canForward
        draft.canHot = canHot
        draft.canPush = canPush
        TweetDraftRepository.addTweetDraft(draft)
    }

    fun deleteDraft(spaceId: Long) {
        TweetDraftRepository.deleteTweetDraft(spaceId)
    }
}
