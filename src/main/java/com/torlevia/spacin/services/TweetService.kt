/*
 * Turns tweet data from TweetRepository into the Inner-based results the UI consumes, and relays
 * in-app editing events between screens. Each private ResultSubject is a channel: the init block
 * subscribes to the repository's result streams on the Android main thread, converts each
 * LogicResult into a FrontResult, and posts it to a bus; the matching *Observable method exposes
 * that bus to subscribers. Request methods such as getInners or getShareId only forward arguments
 * to the repository and return nothing, so a caller must subscribe to the corresponding observable
 * to see the outcome. Publishing, favouring and favour-list loading instead return a Flowable
 * mapped in place. The remaining methods parse attachment JSON (mini programs, links, files,
 * video), read and write drafts, and read the local tweet cache synchronously.
 */
package com.torlevia.spacin.services

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.torlevia.spacin.R
import com.torlevia.spacin.bean.Tweet
import com.torlevia.spacin.bean.dataTransform
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.bean.base.LogicResult
import com.torlevia.spacin.database.SpaceMemberRepository
import com.torlevia.spacin.repository.TweetRepository
import com.torlevia.spacin.util.AudioUriHelper
import com.torlevia.spacin.util.OssImageManager
import com.torlevia.spacin.util.ResultSubject
import com.torlevia.spacin.util.getFileTypeColor
import com.torlevia.spacin.util.hasJsonField
import com.torlevia.spacin.util.normalizeFileType
import java.util.Locale

object TweetService {

    /**
     * Buses typed with FrontResult carry repository outcomes converted in init or in addInner; the
     * others (Boolean, Inner, String, AppLink, RedPacketInfo, InnerSetting, Pair) carry events
     * posted directly by this object's own methods, with no repository call involved.
     */
    private val isRefreshInnerBus = ResultSubject<Boolean>()
    private val isChangeFavourBus = ResultSubject<Inner>()
    private val settingInnerBus = ResultSubject<FrontResult<Int>>()
    private val getLatestInnersBus = ResultSubject<FrontResult<List<Inner>>>()
    private val getMoreInnersBus = ResultSubject<FrontResult<List<Inner>>>()
    private val getHotInnersBus = ResultSubject<FrontResult<List<Inner>>>()
    private val getFavourInnersBus = ResultSubject<FrontResult<List<Inner>>>()
    /**
     * The two strings of the Triple are copied unchanged from the repository result; only the
     * tweet list is converted to Inner.
     */
    private val videoFlowListBus = ResultSubject<FrontResult<Triple<List<Inner>, String, String>>>()
    /**
     * The Long half of the pair is passed through untouched from the repository result, and only
     * the tweet list is converted.
     */
    private val getStickyInnersBus = ResultSubject<FrontResult<Pair<Long, List<Inner>>>>()
    private val getInnersToSpaceDetailBus = ResultSubject<FrontResult<List<Inner>>>()
    private val getShareIdBus = ResultSubject<FrontResult<String>>()
    private val addShareCountBus = ResultSubject<FrontResult<Inner>>()
    private val addViewCountBus = ResultSubject<FrontResult<Inner>>()
    private val getInnerBus = ResultSubject<FrontResult<Inner>>()
    /**
     * Fed only from the repository's Inner stream in init, never by a method of this object.
     */
    private val addViewCountByDetailBus = ResultSubject<Inner>()
    private val addLinkBus = ResultSubject<String>()
    private val addAppLinkBus = ResultSubject<AppLink>()
    private val deleteAppLinkBus = ResultSubject<Boolean>()
    private val addRedPacketBus = ResultSubject<RedPacketInfo>()
    private val innerSettingBus = ResultSubject<InnerSetting>()
    private val setBuyTypeBus = ResultSubject<Pair<Int, Boolean>>()

    /**
     * Because TweetService is a Kotlin object, this block runs once, the first time any member is
     * accessed, so the subscriptions exist from the first request made through this object onward.
     * Each subscription uses observeOn(mainThread), so every post to the FrontResult buses happens
     * on the Android main thread.
     */
    init {
        // 订阅推文设置完成事件
        TweetRepository.getIntResultObservable().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(io.reactivex.functions.Consumer<LogicResult<Int>> { logicResult ->
                val frontResult = FrontResult<Int>()
                com.orhanobut.logger.Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
                // Code 0 is the only success value: data is copied and code set to 0. Any other
                // code goes through generateError and data is left unset.
                if (logicResult.code == 0) {
                    frontResult.data = logicResult.data
                    frontResult.code = 0
                } else {
                    frontResult.generateError(logicResult.code)
                }
                settingInnerBus.post(frontResult)
            })

        // 订阅获取分享ID完成事件
        TweetRepository.getStringResultObservable().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(io.reactivex.functions.Consumer<LogicResult<String>> { logicResult ->
                val frontResult = FrontResult<String>()
                com.orhanobut.logger.Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
                if (logicResult.code == 0) {
                    frontResult.data = logicResult.data
                    frontResult.code = 0
                } else {
                    frontResult.generateError(logicResult.code)
                }
                getShareIdBus.post(frontResult)
            })

        // 订阅增加转发数完成事件
        TweetRepository.getForwardCountObservable().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(io.reactivex.functions.Consumer<LogicResult<Inner>> { logicResult ->
                val frontResult = FrontResult<Inner>()
                com.orhanobut.logger.Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
                if (logicResult.code == 0) {
                    frontResult.data = logicResult.data
                    frontResult.code = 0
                } else {
                    frontResult.generateError(logicResult.code)
                }
                addShareCountBus.post(frontResult)
            })

        // 订阅增加浏览数完成事件
        TweetRepository.getViewCountObservable().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(io.reactivex.functions.Consumer<LogicResult<Inner>> { logicResult ->
                val frontResult = FrontResult<Inner>()
                com.orhanobut.logger.Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
                if (logicResult.code == 0) {
                    frontResult.data = logicResult.data
                    frontResult.code = 0
                } else {
                    frontResult.generateError(logicResult.code)
                }
                addViewCountBus.post(frontResult)
            })

        // 订阅最新推文列表加载完成事件
        TweetRepository.getLatestTweetsObservable().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(io.reactivex.functions.Consumer<LogicResult<List<Tweet>>> { logicResult ->
                val frontResult = FrontResult<List<Inner>>()
                com.orhanobut.logger.Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
                if (logicResult.code == 0) {
                    val tweets = ArrayList<Inner>()
                    // On success the list is assumed non-null; a null data here throws
                    // NullPointerException inside the consumer. Tweets are converted one by one
                    // with dataTransform, keeping their order.
                    logicResult.data!!.forEach { tweet ->
                        tweets.add(tweet.dataTransform())
                    }
                    frontResult.data = tweets
                    frontResult.code = 0
                } else {
                    frontResult.generateError(logicResult.code)
                }
                getLatestInnersBus.post(frontResult)
            })

        // 订阅最新/精选推文列表加载完成事件
        TweetRepository.getFavourTweetsObservable().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(io.reactivex.functions.Consumer<LogicResult<List<Tweet>>> { logicResult ->
                val frontResult = FrontResult<List<Inner>>()
                com.orhanobut.logger.Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
                if (logicResult.code == 0) {
                    val tweets = ArrayList<Inner>()
                    logicResult.data!!.forEach { tweet ->
                        tweets.add(tweet.dataTransform())
                    }
                    frontResult.data = tweets
                    frontResult.code = 0
                } else {
                    frontResult.generateError(logicResult.code)
                }
                getInnersToSpaceDetailBus.post(frontResult)
            })

        // 订阅空间置顶推文加载完成事件
        TweetRepository.getStickyPairObservable().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(io.reactivex.functions.Consumer<LogicResult<Pair<Long, List<Tweet>>>> { logicResult ->
                val frontResult = FrontResult<Pair<Long, List<Inner>>>()
                com.orhanobut.logger.Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
                if (logicResult.code == 0) {
                    // 转换为 Pair<Long, List<Inner>>
                    val tweets = ArrayList<Inner>()
                    logicResult.data!!.second.forEach { tweet ->
                        tweets.add(tweet.dataTransform())
                    }
                    frontResult.data = Pair(logicResult.data!!.first, tweets)
                    frontResult.code = 0
                } else {
                    frontResult.generateError(logicResult.code)
                }
                getStickyInnersBus.post(frontResult)
            })

        // 订阅更多推文列表加载完成事件
        TweetRepository.getSpaceTweetsObservable().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(io.reactivex.functions.Consumer<LogicResult<List<Tweet>>> { logicResult ->
                val frontResult = FrontResult<List<Inner>>()
                com.orhanobut.logger.Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
                if (logicResult.code == 0) {
                    val tweets = ArrayList<Inner>()
                    logicResult.data!!.forEach { tweet ->
                        tweets.add(tweet.dataTransform())
                    }
                    frontResult.data = tweets
                    frontResult.code = 0
                } else {
                    frontResult.generateError(logicResult.code)
                }
                getMoreInnersBus.post(frontResult)
            })

        // 订阅空间热门推文列表加载完成事件
        TweetRepository.getHotTweetsObservable().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(io.reactivex.functions.Consumer<LogicResult<List<Tweet>>> { logicResult ->
                val frontResult = FrontResult<List<Inner>>()
                com.orhanobut.logger.Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
                if (logicResult.code == 0) {
                    val tweets = ArrayList<Inner>()
                    logicResult.data!!.forEach { tweet ->
                        tweets.add(tweet.dataTransform())
                    }
                    frontResult.data = tweets
                    frontResult.code = 0
                } else {
                    frontResult.generateError(logicResult.code)
                }
                getHotInnersBus.post(frontResult)
            })

        // 订阅精品推文列表加载完成事件
        TweetRepository.getStickyTweetsObservable().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(io.reactivex.functions.Consumer<LogicResult<List<Tweet>>> { logicResult ->
                val frontResult = FrontResult<List<Inner>>()
                com.orhanobut.logger.Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
                if (logicResult.code == 0) {
                    val tweets = ArrayList<Inner>()
                    logicResult.data!!.forEach { tweet ->
                        tweets.add(tweet.dataTransform())
                    }
                    frontResult.data = tweets
                    frontResult.code = 0
                } else {
                    frontResult.generateError(logicResult.code)
                }
                getFavourInnersBus.post(frontResult)
            })

        // 订阅视频流列表加载完成事件
        TweetRepository.getVideoFlowObservable().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(io.reactivex.functions.Consumer<LogicResult<Triple<List<Tweet>, String, String>>> { logicResult ->
                val frontResult = FrontResult<Triple<List<Inner>, String, String>>()
                com.orhanobut.logger.Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
                if (logicResult.code == 0) {
                    val tweets = ArrayList<Inner>()
                    // Tweets carrying an article are expanded to one Inner per video URL; for
                    // example an article with three entries in videoList yields three Inners, each
                    // holding one of the URLs. An article with an empty videoList contributes
                    // nothing, and tweets without an article are converted one-to-one.
                    logicResult.data!!.first.forEach { tweet ->
                        if (tweet.article != null) {
                            for (videoUrl in tweet.article!!.videoList) {
                                // dataTransform is called inside the loop so that each video gets
                                // its own Inner whose video and content can be overwritten without
                                // affecting the others.
                                val t = tweet.dataTransform()
                                // Only url is filled; every other VideoData field is null because
                                // the article supplies nothing but the URL.
                                t.video = VideoData(
                                    localUri = null,
                                    url = videoUrl,
                                    path = null,
                                    cover = null,
                                    coverUri = null,
                                    coverBm = null,
                                    duration = null,
                                    fileSize = null,
                                    width = null,
                                    height = null
                                )
                                // The article title replaces whatever content dataTransform
                                // produced, so the video flow shows the title as text.
                                t.content = tweet.article!!.title
                                tweets.add(t)
                            }
                        } else {
                            tweets.add(tweet.dataTransform())
                        }
                    }
                    // The list is wrapped back into a Triple with the repository's two strings so
                    // subscribers keep whatever paging or cursor values accompany the list.
                    frontResult.data = Triple(
                        tweets,
                        logicResult.data!!.second,
                        logicResult.data!!.third
                    )
                    frontResult.code = 0
                } else {
                    frontResult.generateError(logicResult.code)
                }
                videoFlowListBus.post(frontResult)
            })

        // 订阅推文详情加载完成事件
        TweetRepository.getTweetObservable().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(io.reactivex.functions.Consumer<LogicResult<Tweet>> { logicResult ->
                val frontResult = FrontResult<Inner>()
                com.orhanobut.logger.Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
                if (logicResult.code == 0) {
                    // The safe call means a success with null data still posts code 0, with data
                    // null; subscribers must handle that case.
                    frontResult.data = logicResult.data?.dataTransform()
                    frontResult.code = 0
                } else {
                    frontResult.generateError(logicResult.code)
                }
                getInnerBus.post(frontResult)
            })

        // 订阅推文详情数据加载完成事件
        TweetRepository.getInnerObservable().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(io.reactivex.functions.Consumer<Inner> { inner ->
                if (inner != null) {
                    addViewCountByDetailBus.post(inner)
                }
            })
    }

    /**
     * 监听推文设置结果
     */
    fun settingInnerObservable(): io.reactivex.Observable<FrontResult<Int>> {
        return settingInnerBus.observe()
    }

    /**
     * 发布推文设置结果
     */
    fun settingInner(tweetId: Long, spaceId: Long, action: Int) {
        // Fire-and-forget: the Int results relayed in init arrive on settingInnerObservable, not
        // through a return value.
        TweetRepository.handleTweetAction(tweetId, spaceId, action)
    }

    /**
     * 刷新推文
     */
    fun refreshInner() {
        // true is the only value ever posted here, so subscribers treat any emission as a refresh
        // signal.
        isRefreshInnerBus.post(true)
    }

    /**
     * 监听刷新推文结果
     */
    fun getIsRefreshInnerObservable(): io.reactivex.Observable<Boolean> {
        return isRefreshInnerBus.observe()
    }

    /**
     * 监听点赞状态变化
     */
    fun getIsChangeFavourObservable(): io.reactivex.Observable<Inner> {
        return isChangeFavourBus.observe()
    }

    /**
     * 准备获取推文数据的服务逻辑
     *
     * @param spaceId:空间 id
     */
    fun getInners(
        spaceId: Long,
        reset: Boolean,
        startId: Long?,
        pageSize: Int
    ): Unit = (TweetRepository.loadSpaceTweets(spaceId, reset, startId, pageSize))

    /**
     * 获取最新数据
     */
    fun getLatestInnersObservable(): io.reactivex.Observable<FrontResult<List<Inner>>> {
        return getLatestInnersBus.observe()
    }

    /**
     * 获取更多数据
     */
    fun getMoreInnersObservable(): io.reactivex.Observable<FrontResult<List<Inner>>> {
        return getMoreInnersBus.observe()
    }

    /**
     * 准备获取热门推文数据的服务逻辑
     *
     * @param loadedInnerIdList:已经加载的推文id列表
     */
    fun getHotInners(count: Int, loadedInnerIdList: List<Long>) {
        // loadedInnerIdList is passed through unchanged for the repository to use; this method
        // neither filters nor copies it.
        TweetRepository.loadHotTweets(count, loadedInnerIdList)
    }

    /**
     * 获取热门推文数据
     */
    fun getHotInnersObservable(): io.reactivex.Observable<FrontResult<List<Inner>>> {
        return getHotInnersBus.observe()
    }

    /**
     * 准备获取精品推文的服务逻辑
     *
     * @param count:准备加载精品推文的数量
     * @param spaceId:空间 id
     */
    fun getFavourTweets(count: Int, spaceId: Long) {
        // Forwards to loadPinnedTweets; this method does no conversion of its own.
        TweetRepository.loadPinnedTweets(count, spaceId)
    }

    /**
     * 获取精品推文数据
     */
    fun getFavourInnersObservable(): io.reactivex.Observable<FrontResult<List<Inner>>> {
        return getFavourInnersBus.observe()
    }

    /**
     * 获取视频流列表
     */
    fun videoFlowListObservable(): io.reactivex.Observable<FrontResult<Triple<List<Inner>, String, String>>> {
        return videoFlowListBus.observe()
    }

    /**
     * 准备获取热门视频流列表的服务逻辑
     *
     * @param tag:标签
     * @param spaceId:空间id
     */
    fun videoHotFlowList(tag: String?, spaceId: Long?) {
        // Both tag and spaceId may be null and are passed through unchanged.
        TweetRepository.loadVideoHotFlow(tag, spaceId)
    }

    /**
     * 准备获取空间视频流列表的服务逻辑
     *
     * @param spaceId:空间id
     * @param tweetId:推文id
     * @param isRecommend:是否是推荐流
     * @param direction:视频流方向
     */
    fun videoSpaceFlowList(spaceId: Long, tweetId: Long, isRecommend: Boolean, direction: String) {
        // direction is forwarded as an arbitrary string; no value is checked here.
        TweetRepository.loadVideoSpaceFlow(spaceId, tweetId, isRecommend, direction)
    }

    /**
     * 获取置顶推文数据
     */
    fun getStickyInnersObservable(): io.reactivex.Observable<FrontResult<Pair<Long, List<Inner>>>> {
        return getStickyInnersBus.observe()
    }

    /**
     * 准备获取置顶推文的服务逻辑
     *
     * @param spaceId:空间 id
     */
    fun getStickyInners(spaceId: Long) {
        TweetRepository.loadStickyTweets(spaceId)
    }

    /**
     * 获取最新/精选推文数据
     */
    fun getInnersToSpaceDetailObservable(): io.reactivex.Observable<FrontResult<List<Inner>>> {
        return getInnersToSpaceDetailBus.observe()
    }

    /**
     * 准备获取最新/精选推文的服务逻辑
     *
     * @param spaceId:空间 id
     */
    fun getInnersToSpaceDetail(spaceId: Long) {
        // Forwards to loadLatestTweets; init posts latest-tweet results to getLatestInnersBus.
        TweetRepository.loadLatestTweets(spaceId)
    }

    /**
     * 获取分享ID
     */
    fun getShareIdObservable(): io.reactivex.Observable<FrontResult<String>> {
        return getShareIdBus.observe()
    }

    /**
     * 准备获取分享ID的服务逻辑
     *
     * @param tweetId:推文id
     */
    fun getShareId(tweetId: Long) {
        TweetRepository.loadShareId(tweetId)
    }

    /**
     * 获取分享数量
     */
    fun addShareCountObservable(): io.reactivex.Observable<FrontResult<Inner>> {
        return addShareCountBus.observe()
    }

    /**
     * 准备添加分享数量的服务逻辑
     *
     * @param innerIds :推文id列表
     * @param result :推文数据
     */
    fun addShareCount(innerIds: List<Long>, result: Inner) {
        // The Inner passed as result goes to the repository unmodified; forward-count results come
        // back on addShareCountBus via init.
        TweetRepository.addShareCount(innerIds, result)
    }

    /**
     * 获取浏览数量
     */
    fun addViewCountObservable(): io.reactivex.Observable<FrontResult<Inner>> {
        return addViewCountBus.observe()
    }

    /**
     * 准备添加浏览数量的服务逻辑
     *
     * @param tweetId :推文id
     * @param result :推文数据
     */
    fun addViewCount(tweetId: Long, result: Inner) {
        // Like addShareCount, this only forwards; converted view-count results are posted to
        // addViewCountBus in init.
        TweetRepository.addViewCount(tweetId, result)
    }

    /**
     * 获取推文
     */
    fun getInnerObservable(): io.reactivex.Observable<FrontResult<Inner>> {
        return getInnerBus.observe()
    }

    /**
     * 准备获取推文的服务逻辑
     *
     * @param tweetId :推文id
     * @param loadCount :加载次数
     */
    fun getInnerById(tweetId: Long, loadCount: Int) {
        // loadCount is forwarded unchanged; the loaded tweet is relayed to getInnerBus in init.
        TweetRepository.loadTweet(tweetId, loadCount)
    }

    /**
     * 监聽推文詳情
     */
    fun addViewCountByDetailObservable(): io.reactivex.Observable<Inner> {
        return addViewCountByDetailBus.observe()
    }

    /**
     * 添加链接
     */
    fun addLink(url: String) {
        // Pure in-memory relay: nothing is validated or stored, and only current subscribers of
        // addLinkObservable receive the URL.
        addLinkBus.post(url)
    }

    /**
     * 监听添加链接
     */
    fun addLinkObservable(): io.reactivex.Observable<String> {
        return addLinkBus.observe()
    }

    /**
     * 添加体验卡
     */
    fun addAppLink(appName: String, appId: String, appAccountId: String, appPath: String, contactType: Int, buyType: Int) {
        // Arguments are passed positionally, so contactType and buyType become the fifth and sixth
        // AppLink constructor arguments; getAppLink and getBuyAppLink fill the same positions with
        // fixed values.
        addAppLinkBus.post(
            AppLink(
                appName,
                appId,
                appAccountId,
                appPath,
                contactType,
                buyType
            )
        )
    }

    /**
     * 获取添加体验卡信息
     */
    fun addAppLinkObservable(): io.reactivex.Observable<AppLink> {
        return addAppLinkBus.observe()
    }

    /**
     * 删除体验卡
     */
    fun deleteAppLink() {
        // Always posts true; the event carries no data about which card was removed.
        deleteAppLinkBus.post(true)
    }

    /**
     * 获取删除体验卡信息
     */
    fun deleteAppLinkObservable(): io.reactivex.Observable<Boolean> {
        return deleteAppLinkBus.observe()
    }

    /**
     * 添加红包
     */
    fun notifyAddRedPacket(redPacketInfo: RedPacketInfo) {
        // Relays the info object as given, without copying it, to addRedPacketInfoObservable
        // subscribers.
        addRedPacketBus.post(redPacketInfo)
    }

    /**
     * 获取红包信息
     */
    fun addRedPacketInfoObservable(): io.reactivex.Observable<RedPacketInfo> {
        return addRedPacketBus.observe()
    }

    /**
     * 发布推文设置事件
     */
    fun innerSetting(innerSetting: InnerSetting) {
        // In-memory relay like addLink; the same InnerSetting type is also passed to addInner when
        // publishing.
        innerSettingBus.post(innerSetting)
    }

    /**
     * 获取推文设置信息
     */
    fun innerSettingBusObservable(): io.reactivex.Observable<InnerSetting> {
        return innerSettingBus.observe()
    }

    /**
     * 准备发布推文的服务逻辑
     *
     * @param groupId :组id
     * @param spaceId :空间id
     */
    fun addInner(
        repliedTo: Long?,
        spaceId: Long,
        forwardedTo: Long?,
        quoteTo: Long?,
        groupId: Long?,
        content: String?,
        imageUrls: List<String>?,
        video: String?,
        links: String?,
        topicId: Long?,
        innerSetting: InnerSetting,
        redPacketId: Long?,
        firstMentionUserId: Int
    ): io.reactivex.Flowable<FrontResult<Inner>> {
        // A single FrontResult instance is created per addInner call and filled inside map, so
        // every emission of the returned Flowable carries that same object.
        val frontResult = FrontResult<Inner>()
        val d = TweetRepository.addTweet(
            repliedTo,
            spaceId,
            forwardedTo,
            quoteTo,
            groupId,
            content,
            imageUrls,
            video,
            links,
            topicId,
            innerSetting,
            redPacketId,
            firstMentionUserId
        )
            .map { logicResult ->
                println("logicResult: ${logicResult.code} --> ${logicResult.msg}")
                // On success the published tweet becomes the result data; if it forwards another
                // tweet, a second FrontResult is also posted so screens showing the source can
                // update its forward count.
                if (logicResult.code == 0) {
                    frontResult.data = logicResult.data?.dataTransform()
                    frontResult.code = 0
                    val sourceInner = logicResult.data?.dataTransform()?.sourceInner
                    if (sourceInner != null) {
                        val f = FrontResult<Inner>()
                        f.data = logicResult.data?.dataTransform()?.sourceInner
                        if (f.data != null)
                            // A missing forwardCount is treated as 0, so null becomes 1 and 3
                            // becomes 4. The increment is local; the value is not read back from
                            // the server.
                            f.data!!.forwardCount = (f.data!!.forwardCount ?: 0) + 1
                        f.code = 0
                        // Posting happens inside map, i.e. while the Flowable is processed, and
                        // goes to the bus that the repository's forward-count stream also feeds.
                        addShareCountBus.post(f)
                    }
                } else {
                    // On failure no bus is posted and only the error FrontResult is returned
                    // downstream.
                    frontResult.generateError(logicResult.code)
                }
                return@map frontResult
            }
        return d
    }

    /**
     * 点赞或取消点赞
     *
     * @param inner:推文数据
     * @param favoured:是否点赞
     */
    fun favour(inner: Inner, favoured: Boolean): io.reactivex.Flowable<FrontResult<Boolean>> {
        val frontResult = FrontResult<Boolean>()
        // Only inner.id is sent to the repository; the Inner object itself is updated locally once
        // the call succeeds.
        return TweetRepository.favourTweet(inner.id, favoured)
            .map { logicResult ->
                println("logicResult: ${logicResult.code} --> ${logicResult.msg}")
                if (logicResult.code == 0) {
                    frontResult.data = logicResult.data
                    frontResult.code = 0
                    // The passed Inner is mutated in place, so every holder of that object sees
                    // the change. Example: favoursCount 5 becomes 6 for favoured=true and 4 for
                    // false. favoursCount must be non-null or the !! throws.
                    inner.favoured = favoured
                    if (favoured) {
                        inner.favoursCount = inner.favoursCount!! + 1
                    } else {
                        inner.favoursCount = inner.favoursCount!! - 1
                    }
                    // The same mutated instance is broadcast, letting other lists sync their copy
                    // of the tweet without a reload.
                    isChangeFavourBus.post(inner)
                } else {
                    frontResult.generateError(logicResult.code)
                }
                return@map frontResult
            }
    }

    /**
     * 获取点赞列表
     *
     * @param tweetId:推文id
     * @param spaceId:空间id
     */
    fun getFavoursData(tweetId: Long, spaceId: Long): io.reactivex.Flowable<FrontResult<List<FavourData>>> {
        val frontResult = FrontResult<List<FavourData>>()
        // Only tweetId goes to the repository; spaceId is used solely for the local role lookups
        // below.
        return TweetRepository.getFavours(tweetId)
            .map { logicResult ->
                println("logicResult: ${logicResult.code} --> ${logicResult.msg}")
                if (logicResult.code == 0) {
                    val favours = ArrayList<FavourData>()
                    for (favour in logicResult.data!!) {
                        // avatar is typed Any because it holds either the user's avatar URI or the
                        // default avatar drawable resource id when avatarUri is null.
                        val avatar: Any = favour.avatarUri ?: R.drawable.default_avatar
                        // 不是空间成员时使用默认角色
                        var role = SpaceMemberData.Role.NORMAL
                        // One synchronous member lookup per favour entry; when the user is not
                        // found the role stays NORMAL.
                        val member = SpaceMemberRepository.getSpaceMember(spaceId, favour.userId)
                        if (member != null) {
                            role = member.role
                        }
                        favours.add(
                            FavourData(
                                favour.id,
                                favour.tweetId,
                                favour.userId,
                                favour.userName,
                                favour.userStatus,
                                role,
                                avatar
                            )
                        )
                    }
                    frontResult.data = favours
                    frontResult.code = 0
                } else {
                    frontResult.generateError(logicResult.code)
                }
                return@map frontResult
            }
    }

    /**
     * 获取关联的小程序
     *
     * @param jsonString:需要解析的数据
     */
    fun getAppLink(jsonString: String?): List<AppLink> {
        val result = ArrayList<AppLink>()
        // Null or empty input yields an empty list without parsing.
        if (jsonString != null && "" != jsonString) {
            val parser = JsonParser()
            val jsonElement: JsonElement = parser.parse(jsonString)
            if (jsonElement.isJsonObject) { // 判断 json 存在对象
                val jsonObject: JsonObject = jsonElement.asJsonObject
                // miniPrograms must be a JSON array when present, otherwise asJsonArray throws; a
                // missing key leaves the list empty.
                if (jsonObject.get("miniPrograms") != null) {
                    for (miniPrograms in jsonObject.get("miniPrograms").asJsonArray) {
                        val miniItem: String = miniPrograms.toString()
                        // Elements that are not JSON objects are skipped. For object elements,
                        // name, appId, originalId and path are all required: a missing one makes
                        // get return null and asString throw, and nothing in this method catches
                        // it.
                        if (miniItem.isNotEmpty() && miniPrograms.isJsonObject) {
                            val miniObject = miniPrograms.asJsonObject
                            val appName = miniObject.get("name").asString
                            val appId = miniObject.get("appId").asString
                            val appOriginalId = miniObject.get("originalId").asString
                            val appPath = miniObject.get("path").asString
                            // Mini programs parsed here are created with 1 and -1 in the
                            // contactType and buyType positions.
                            result.add(
                                AppLink(
                                    appName,
                                    appId,
                                    appOriginalId,
                                    appPath,
                                    1,
                                    -1
                                )
                            )
                        }
                    }
                }
            } else if (jsonElement.isJsonArray) {
                // 判断 json 存在数组
                return result
            } else {
                // json 数据不存在
                return result
            }
        } else {
            return result
        }
        return result
    }

    /**
     * 获取关联的小程序
     *
     * @param jsonString:需要解析的数据
     */
    fun getBuyAppLink(jsonString: String?): AppLink? {
        var result: AppLink? = null
        // Only a top-level JSON object is examined; any other input returns null.
        if (jsonString != null && jsonString.isNotEmpty()) {
            val parser = JsonParser()
            val jsonElement: JsonElement = parser.parse(jsonString)
            if (jsonElement.isJsonObject) { // 判断 json 存在对象
                // Exceptions from missing fields or wrong types are printed and swallowed, so the
                // method returns whatever result holds at that moment instead of failing.
                try {

                    val jsonObject: JsonObject = jsonElement.asJsonObject

                    if (jsonObject.hasJsonField("business")) {

                        val business = jsonObject.get("business").asJsonObject

                        if (business.hasJsonField("miniProgram")) {

                            val miniProgram = business.get("miniProgram").asJsonObject

                            val appName = miniProgram.get("name").asString
                            val appId = miniProgram.get("appId").asString
                            val appOriginalId = miniProgram.get("originalId").asString
                            val appPath = miniProgram.get("path").asString

                            // Created with 2 and 0 in the contactType and buyType positions. If
                            // contactInfo parsing below throws, the catch keeps this AppLink, so
                            // the caller gets it with contactType still 2 rather than null.
                            result = AppLink(
                                appName,
                                appId,
                                appOriginalId,
                                appPath,
                                2,
                                0
                            )

                            if (business.hasJsonField("contactInfo")) {

                                // contactInfo.type, when present, overwrites the contactType set
                                // at construction.
                                result.contactType = business.get("contactInfo")
                                    .asJsonObject.get("type").asInt

                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        return result
    }

    /**
     * 获取关联的链接
     *
     * @param jsonString:需要解析的数据
     */
    fun getLink(jsonString: String?): List<Link> {
        val result = ArrayList<Link>()
        // Only null input is rejected before parsing.
        if (jsonString != null) {
            val parser = JsonParser()
            val jsonElement: JsonElement = parser.parse(jsonString)
            if (jsonElement.isJsonObject) { // 判断 json 存在对象
                val jsonObject: JsonObject = jsonElement.asJsonObject
                // Without a links key the object itself is treated as one link and must contain
                // image, title and url; a missing one throws.
                if (jsonObject.get("links") == null) {
                    val imageUrl = jsonObject.get("image").asString
                    val backgroundImageUrl = OssImageManager.toFullUrl(imageUrl)
                    val linkContent: String = jsonObject.get("title").asString
                    val linkUrl: String = jsonObject.get("url").asString
                    result.add(Link(linkContent, linkUrl, backgroundImageUrl))
                } else {
                    // In the links form each element must be an object with image and url; title
                    // is optional and becomes "" when absent.
                    for (links in jsonObject.get("links").asJsonArray) {
                        val linkObject = links.asJsonObject
                        val imageUrl = linkObject.get("image").asString
                        // A non-empty image is expanded with toFullUrl; an empty image gives a
                        // null background instead of calling toFullUrl.
                        if (imageUrl != "") {
                            val backgroundImageUrl = OssImageManager.toFullUrl(imageUrl)
                            if (linkObject.hasJsonField("title")) {
                                val linkContent: String = linkObject.get("title").asString
                                val linkUrl: String = linkObject.get("url").asString
                                result.add(Link(linkContent, linkUrl, backgroundImageUrl))
                            } else {
                                val linkUrl: String = linkObject.get("url").asString
                                result.add(
                                    Link(
                                        "",
                                        linkUrl,
                                        backgroundImageUrl
                                    )
                                )
                            }
                        } else {
                            if (linkObject.hasJsonField("title")) {
                                val linkContent: String = linkObject.get("title").asString
                                val linkUrl: String = linkObject.get("url").asString
                                result.add(Link(linkContent, linkUrl, null))
                            } else {
                                val linkUrl: String = linkObject.get("url").asString
                                result.add(Link("", linkUrl, null))
                            }
                        }
                    }
                }
            } else if (jsonElement.isJsonArray) {
                // 判断 json 存在数组
                for (links in parser.parse(jsonString).asJsonArray) {
                    val linkObject = links.asJsonObject
                    val imageUrl = linkObject.get("image").asString
                    val backgroundImageUrl = OssImageManager.toFullUrl(imageUrl)
                    val linkContent: String = linkObject.get("title").asString
                    val linkUrl: String = linkObject.get("url").asString
                    result.add(Link(linkContent, linkUrl, backgroundImageUrl))
                }
            }
        }
        return result
    }

    /**
     * 获取关联的文件
     *
     * @param jsonString:需要解析的数据
     */
    fun getFile(jsonString: String?): List<FileData> {
        val result = ArrayList<FileData>()
        // Null or empty input returns an empty list without parsing.
        if (jsonString != null && "" != jsonString) {
            val parser = JsonParser()
            val jsonElement: JsonElement = parser.parse(jsonString)
            if (jsonElement.isJsonObject) { // 判断 json 存在对象
                val jsonObject: JsonObject = jsonElement.asJsonObject
                if (jsonObject.get("files") != null) {
                    for (file in jsonObject.get("files").asJsonArray) {
                        val fileItem: String = file.toString()
                        // Non-object entries are skipped; object entries need title, url and size,
                        // otherwise asString on a missing field throws.
                        if (fileItem.isNotEmpty() && file.isJsonObject) {
                            val fileJsonObject = file.asJsonObject
                            val fileName: String = fileJsonObject.get("title").asString
                            val fileUrl: String = fileJsonObject.get("url").asString
                            val fileSize: String = fileJsonObject.get("size").asString
                            // The type is the text after the last dot, uppercased with the default
                            // locale: "report.final.pdf" gives "PDF". A name without a dot uses
                            // the whole name, so "README" gives "README" before normalizeFileType
                            // runs.
                            val arr = fileName.split(".")
                            val fileTypeTemp = arr[arr.size - 1].uppercase(Locale.getDefault())
                            val fileType = fileTypeTemp.normalizeFileType()
                            val fileTypeDes = fileType.getFileTypeColor()
                            result.add(
                                FileData(
                                    fileName,
                                    null,
                                    fileUrl,
                                    fileType,
                                    fileTypeDes,
                                    fileSize,
                                    if (AudioUriHelper.isAudioUrl(fileUrl)) {
                                        2
                                    } else {
                                        0
                                    }
                                )
                            )
                        }
                    }
                }
            } else if (jsonElement.isJsonArray) {
                // 判断 json 存在数组
                return result
            } else {
                // json 数据不存在
                return result
            }
        } else {
            return result
        }
        return result
    }

    /**
     * 获取关联的视频
     *
     * @param jsonString:需要解析的数据
     */
    fun getVideo(jsonString: String?): VideoData? {
        // The string is parsed here and again on the next line; input that is null or not a JSON
        // object returns null.
        if (jsonString != null && JsonParser().parse(jsonString).isJsonObject) { // 判断 json 存在对象
            val jsonObject = JsonParser().parse(jsonString).asJsonObject
            var coverUrlTemp = ""
            var coverUriTemp = ""
            if (jsonObject.hasJsonField("cover")) {
                // When toFullUrl returns null the full cover URL falls back to "", while the raw
                // cover value is still kept in coverUriTemp.
                coverUrlTemp = OssImageManager.toFullUrl(jsonObject.get("cover").asString)
                    ?: ""
                coverUriTemp = jsonObject.get("cover").asString
            }

            var videoUrlTemp = ""
            var videoUriTemp = ""
            if (jsonObject.hasJsonField("url")) {
                // videoUriTemp keeps the raw url even when videoUrlTemp is prefixed with the
                // bucket address (AppConfig.ossWebPrefix).
                videoUrlTemp = jsonObject.get("url").asString
                videoUriTemp = jsonObject.get("url").asString
                // 相对路径补全为 OSS 完整地址
                if (!videoUrlTemp.contains(OssImageManager.bucketUrl)) {
                    videoUrlTemp = OssImageManager.bucketUrl + jsonObject.get("url").asString
                }
            }

            // duration is read as a Long and narrowed to Int, so larger values wrap instead of
            // failing.
            val duration = if (jsonObject.hasJsonField("duration")) jsonObject.get("duration").asLong.toInt() else 0
            val fileSize = if (jsonObject.hasJsonField("fileSize")) jsonObject.get("fileSize").asInt else 0
            val width = if (jsonObject.hasJsonField("width")) jsonObject.get("width").asInt else 0
            val height = if (jsonObject.hasJsonField("height")) jsonObject.get("height").asInt else 0
            // The full video URL goes into path and the raw url into url; the raw cover goes into
            // cover and the full cover URL into coverUri, while localUri and coverBm stay null.
            // Absent numeric fields become 0.
            return VideoData(null, videoUrlTemp, videoUriTemp, null, coverUriTemp, coverUrlTemp, duration, fileSize, width, height)

        } else {
            return null
        }
    }

    /**
     * 获取草稿
     *
     * @param tweetId:推文ID
     */
    fun getInnerDraft(tweetId: Long): InnerDraft? {
        // A null draft from the repository returns null immediately.
        val cacheInner = TweetRepository.getDraft(tweetId)
        if (cacheInner != null) {

            // The image, link and file lists are copied into new ArrayLists, so the draft does not
            // hold the cached lists; null lists become empty ones.
            val imageUrls = ArrayList<String>()

            if (cacheInner.imageUrls != null) {
                for (imageUrl in cacheInner.imageUrls!!) {
                    imageUrls.add(imageUrl)
                }
            }

            val linkUrls = ArrayList<String>()

            if (cacheInner.linkUrls != null) {
                for (linkUrl in cacheInner.linkUrls!!) {
                    linkUrls.add(linkUrl)
                }
            }

            val fileUrls = ArrayList<String>()

            if (cacheInner.fileUrls != null) {
                for (fileUrl in cacheInner.fileUrls!!) {
                    fileUrls.add(fileUrl)
                }
            }

            var redPacketInfoTemp: RedPacketInfo? = null

            // A red packet is rebuilt only when a remark exists; amount and size must then be
            // non-null, and the last constructor argument is always "".
            if (cacheInner.redPacketRemark != null) {
                redPacketInfoTemp = RedPacketInfo(
                    cacheInner.redPacketRemark!!,
                    cacheInner.redPacketAmount!!,
                    cacheInner.redPacketSize!!,
                    ""
                )
            }

            // videoPath, showCommentFlag, canForward, canHot and canPush are all required; a null
            // in any of them throws through !!.
            return InnerDraft(
                content = cacheInner.content,
                imageUrls = imageUrls,
                linkUrls = linkUrls,
                fileUrls = fileUrls,
                videoPath = cacheInner.videoPath!!,
                redPacketInfo = redPacketInfoTemp,
                showCommentFlag = cacheInner.showCommentFlag!!,
                canForward = cacheInner.canForward!!,
                canHot = cacheInner.canHot!!,
                canPush = cacheInner.canPush!!
            )
        }
        return null
    }

    /**
     * 保存草稿
     *
     * @param tweetId:推文ID
     * @param content:文本内容
     * @param imageUrls:图片
     * @param linkUrls: 链接
     * @param fileUrls:文件
     * @param videoPath:视频
     * @param redPacketInfo: 红包
     * @param showCommentFlag: 显示评论
     * @param canForward: 可转发
     * @param canHot: 进动态
     * @param canPush: 加精选
     */
    fun saveInnerDraft(
        tweetId: Long,
        content: String?,
        imageUrls: List<String>,
        linkUrls: List<String>,
        fileUrls: List<String>,
        videoPath: String,
        redPacketInfo: RedPacketInfo?,
        showCommentFlag: Boolean,
        canForward: Boolean,
        canHot: Boolean,
        canPush: Boolean
    ) {
        // Arguments go straight to the repository with no validation or copying here.
        TweetRepository.saveDraft(
            tweetId,
            content,
            imageUrls,
            linkUrls,
            fileUrls,
            videoPath,
            redPacketInfo,
            showCommentFlag,
            canForward,
            canHot,
            canPush
        )
    }

    /**
     * 删除草稿
     *
     * @param tweetId:推文ID
     */
    fun removeInnerDraft(tweetId: Long) {
        TweetRepository.deleteDraft(tweetId)
    }

    /**
     * 获取本地推文列表
     *
     * @param spaceId:空间ID
     */
    fun getStickyInnersFromDb(spaceId: Long): MutableList<Inner> {
        // Returns every tweet getCachedTweets gives for the space, with no limit, converted in
        // order into a new mutable list.
        val result = ArrayList<Inner>()
        TweetRepository.getCachedTweets(spaceId)
            .forEach { tweet ->
                result.add(tweet.dataTransform())
            }
        return result
    }

    /**
     * 获取本地推文列表
     *
     * @param spaceId:空间ID
     * @param dbLimit:数量
     */
    fun getInnersFromDb(spaceId: Long, dbLimit: Int): MutableList<Inner> {
        val result = ArrayList<Inner>()
        // Same conversion as above, but dbLimit is passed to getTopCachedTweets to cap the number
        // read.
        TweetRepository.getTopCachedTweets(spaceId, dbLimit)
            .forEach { tweet ->
                result.add(tweet.dataTransform())
            }
        return result
    }

    /**
     * 重置本地推文列表
     *
     * @param spaceId:空间ID
     */
    fun resetInnersInDb(spaceId: Long) {
        // Delegates cache removal for the space; the returned lists from the two methods above are
        // separate copies, so they are not affected.
        TweetRepository.removeCachedTweet(spaceId)
    }

    /**
     * 选择性人群
     */
    fun setBuyTypeObservable(): io.reactivex.Observable<Pair<Int, Boolean>> {
        return setBuyTypeBus.observe()
    }

    /**
     * 设置选择性人群
     */
    fun setBuyType(type: Int, isAdd: Boolean) {
        // Packs type and isAdd into a Pair; subscribers of setBuyTypeObservable decide whether to
        // add or remove the given type.
        setBuyTypeBus.post(Pair(type, isAdd))
    }

}
