/*
 * Connects the space detail screen to the app-wide services through a set of ResultSubject
 * streams. The constructor reads the signed-in user from the local database and subscribes to the
 * services' result streams, each observed on the Android main thread. Most handlers repost the
 * value unchanged on a matching private subject, which the screen reads through its public
 * observable getter. Requests go the other way: the fetch and action methods call the services,
 * and their results come back through those streams rather than as return values. Many methods
 * read spaceId, cursorId or pageSize, so the screen sets those fields first, and it calls clear()
 * at the end so no further service events are forwarded.
 */
package com.torlevia.spacin.spacedetail

import android.content.Context
import android.net.Uri
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxNormalActivity
import com.torlevia.spacin.bean.Goods
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.bean.base.LogicResult
import com.torlevia.spacin.repository.TweetRepository
import com.torlevia.spacin.services.AliLiveService
import com.torlevia.spacin.services.BannerData
import com.torlevia.spacin.services.CollectionData
import com.torlevia.spacin.services.CollectionService
import com.torlevia.spacin.services.CommentService
import com.torlevia.spacin.services.FileData
import com.torlevia.spacin.services.Inner
import com.torlevia.spacin.services.LiveRoomData
import com.torlevia.spacin.services.LoginService
import com.torlevia.spacin.services.MallService
import com.torlevia.spacin.services.MeService
import com.torlevia.spacin.services.NoteBoardData
import com.torlevia.spacin.services.NoteBoardService
import com.torlevia.spacin.services.PushService
import com.torlevia.spacin.services.QuestionData
import com.torlevia.spacin.services.QuestionService
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.services.SpaceMemberData
import com.torlevia.spacin.services.SpaceMemberService
import com.torlevia.spacin.services.SpaceService
import com.torlevia.spacin.services.SysMessageService
import com.torlevia.spacin.services.TweetService
import com.torlevia.spacin.services.UserData
import com.torlevia.spacin.services.VideoData
import com.torlevia.spacin.util.AudioUriHelper
import com.torlevia.spacin.util.OssImageManager
import com.torlevia.spacin.util.ResultSubject
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import kotlin.Pair
import kotlin.Triple
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.toast

class SpaceDetailViewModel {

    /**
     * Each stream pairs a private subject with a getter, so observe() is called again on every
     * access rather than once at construction.
     */
    private val spaceUpdate = ResultSubject<SpaceData>()
    val spaceUpdateObservable get() = spaceUpdate.observe()

    fun noticeSpaceAlphaReset() {
        SpaceService.noticeSpaceResetAlpha()
    }

    private val refreshInnerSubject = ResultSubject<Boolean>()
    val refreshInnerObservable get() = refreshInnerSubject.observe()

    private val favourChange = ResultSubject<Inner>()
    val favourChangeObservable get() = favourChange.observe()

    private val commentAdd = ResultSubject<Pair<Inner, Boolean>>()
    val commentAddObservable get() = commentAdd.observe()

    private val settingInnerResult = ResultSubject<FrontResult<Int>>()
    val settingInnerObservable get() = settingInnerResult.observe()

    private val memberResult = ResultSubject<FrontResult<SpaceMemberData?>>()
    val memberObservable get() = memberResult.observe()

    private val latestInners = ResultSubject<FrontResult<List<Inner>>>()
    val latestInnersObservable get() = latestInners.observe()

    private val stickyInners = ResultSubject<FrontResult<Pair<@JvmWildcard Long, @JvmWildcard List<@JvmWildcard Inner>>>>()
    val stickyInnersObservable get() = stickyInners.observe()
    /**
     * Requires spaceId to be set, or the !! throws. The result is not returned; it arrives later
     * through onStickyInnersResult and stickyInnersObservable.
     */
    fun fetchStickyInners(){
        TweetService.getStickyInners(spaceId!!)
    }

    private val moreInners = ResultSubject<FrontResult<List<Inner>>>()
    val moreInnersObservable get() = moreInners.observe()

    private val hotInners = ResultSubject<FrontResult<List<Inner>>>()
    val hotInnersObservable get() = hotInners.observe()

    private val favourInners = ResultSubject<FrontResult<List<Inner>>>()
    val favourInnersObservable get() = favourInners.observe()

    private val unreadCount = ResultSubject<Long>()
    val unreadCountObservable get() = unreadCount.observe()

    private val fileSaved = ResultSubject<FileData>()
    val fileSavedObservable get() = fileSaved.observe()

    private val videoSaved = ResultSubject<VideoData>()
    val videoSavedObservable get() = videoSaved.observe()

    private val removedSpaceId = ResultSubject<Long>()
    val removedSpaceIdObservable get() = removedSpaceId.observe()

    private val spaceDataById = ResultSubject<FrontResult<SpaceData>>()
    val spaceDataByIdObservable get() = spaceDataById.observe()

    private val redPacketSpace = ResultSubject<FrontResult<SpaceData>>()
    val redPacketSpaceObservable get() = redPacketSpace.observe()

    private val spaceRedPoint = ResultSubject<Boolean>()

    private val viewCountDetail = ResultSubject<Inner>()
    val viewCountDetailObservable get() = viewCountDetail.observe()

    private val noteRemoved = ResultSubject<Long>()
    val noteRemovedObservable get() = noteRemoved.observe()

    private val receivedNoteBoard = ResultSubject<NoteBoardData>()
    val noteBoardObservable get() = receivedNoteBoard.observe()

    private val unreadMsgCount = ResultSubject<Int>()
    val unreadMsgCountObservable get() = unreadMsgCount.observe()

    private val shareCountResult = ResultSubject<FrontResult<Inner>>()
    val shareCountObservable get() = shareCountResult.observe()

    /**
     * Fed by onViewCountResult. Kept apart from viewCountDetail, which carries bare Inner values
     * from a different service stream.
     */
    private val viewCountResult = ResultSubject<FrontResult<Inner>>()
    /**
     * The add-view-count results from TweetService.addViewCountObservable.
     */
    val viewCountObservable get() = viewCountResult.observe()

    /**
     * Carries a pair of an Int and the SpaceData, as cast in the constructor.
     */
    private val joinSpaceResult = ResultSubject<FrontResult<Pair<@JvmWildcard Int,@JvmWildcard SpaceData>>>()
    val joinSpaceSubject get() = joinSpaceResult.observe()
    /**
     * Returns the subject itself, not its observable, so a holder can also post to the stream that
     * join results use.
     */
    val joinSpaceSubject2 get() = joinSpaceResult

    private val bannerResult = ResultSubject<FrontResult<List<BannerData>>>()
    val bannerObservable get() = bannerResult.observe()

    private val innersToSpaceDetail = ResultSubject<FrontResult<List<Inner>>>()
    val innersToSpaceDetailObservable get() = innersToSpaceDetail.observe()

    private val unreadMessageCount = ResultSubject<FrontResult<Int>>()
    val unreadMessageCountObservable get() = unreadMessageCount.observe()

    private val liveRoomDetail = ResultSubject<FrontResult<LiveRoomData>>()
    val liveRoomDetailObservable get() = liveRoomDetail.observe()

    private val openingLive = ResultSubject<FrontResult<LiveRoomData>>()
    val openingLiveObservable get() = openingLive.observe()
    private val liveStopNotice = ResultSubject<Boolean>()
    val liveStopObservable get() = liveStopNotice.observe()

    private val questionSummary = ResultSubject<FrontResult<Triple<@JvmWildcard Int,@JvmWildcard List<@JvmWildcard QuestionData>,@JvmWildcard Boolean>>>()
    val questionSummaryObservable get() = questionSummary.observe()

    private val askFlagResult = ResultSubject<FrontResult<Boolean>>()
    val askFlagObservable get() = askFlagResult.observe()

    private val questionsResult = ResultSubject<FrontResult<Pair<@JvmWildcard Long, List<@JvmWildcard QuestionData>>>>()
    val questionsObservable get() = questionsResult.observe()

    private val collectionResult = ResultSubject<FrontResult<List<CollectionData>>>()
    val collectionObservable get() = collectionResult.observe()

    private val goodsResult = ResultSubject<LogicResult<List<Goods>>>()
    val goodsObservable get() = goodsResult.observe()

    /**
     * After the constructor this is never null: a missing user or user id becomes 0. The later
     * selfUserId!! calls therefore cannot throw.
     */
    var selfUserId: Long? = null
        private set

    /**
     * Holds every subscription made in init. Nothing is added after construction, so once clear()
     * runs, none of these handlers fire again.
     */
    private val disposables = CompositeDisposable()

    init {

        val self = MeService.getSelfFromDb()
        selfUserId = self?.userId ?: 0

        // Each line repeats one pattern. It subscribes to a service stream, switches delivery to
        // the main thread and forwards each value to a private on* handler. Every subject post
        // made from these handlers therefore happens on the main thread.
        disposables.add(TweetService.getIsRefreshInnerObservable().observeOn(AndroidSchedulers.mainThread()).subscribe { onRefreshInner(it) })
        disposables.add(TweetService.getIsChangeFavourObservable().observeOn(AndroidSchedulers.mainThread()).subscribe { onFavourChanged(it) })
        disposables.add(TweetService.addViewCountByDetailObservable().observeOn(AndroidSchedulers.mainThread()).subscribe { onViewCountDetail(it) })
        disposables.add(TweetService.getLatestInnersObservable().observeOn(AndroidSchedulers.mainThread()).subscribe { onLatestInnersResult(it) })
        disposables.add(TweetService.getStickyInnersObservable().observeOn(AndroidSchedulers.mainThread()).subscribe { onStickyInnersResult(it) })
        disposables.add(TweetService.getMoreInnersObservable().observeOn(AndroidSchedulers.mainThread()).subscribe { onMoreInnersResult(it) })
        disposables.add(TweetService.getHotInnersObservable().observeOn(AndroidSchedulers.mainThread()).subscribe { onHotInnersResult(it) })
        disposables.add(TweetService.getFavourInnersObservable().observeOn(AndroidSchedulers.mainThread()).subscribe { onFavourInnersResult(it) })
        disposables.add(TweetService.settingInnerObservable().observeOn(AndroidSchedulers.mainThread()).subscribe { onSettingInnerResult(it) })
        disposables.add(PushService.spaceNewRedPointObservable().observeOn(AndroidSchedulers.mainThread()).subscribe { onSpaceRedPoint(it) })
        disposables.add(PushService.addUnreadMsgCountObservable().observeOn(AndroidSchedulers.mainThread()).subscribe { onUnreadCountChanged(it) })
        disposables.add(SpaceService.getIsChangeSpaceObservable().observeOn(AndroidSchedulers.mainThread()).subscribe { onSpaceChanged(it) })
        disposables.add(SpaceService.getSpaceDataByIdObservable().observeOn(AndroidSchedulers.mainThread()).subscribe { onSpaceDataById(it) })
        disposables.add(SpaceService.getRedPacketSpaceDataByIdObservable().observeOn(AndroidSchedulers.mainThread()).subscribe { onRedPacketSpace(it) })
        disposables.add(SpaceService.removeSpaceDataObservable().observeOn(AndroidSchedulers.mainThread()).subscribe { onSpaceRemoved(it) })
        disposables.add(SpaceMemberService.spaceMemberByUserIdObservable.observeOn(AndroidSchedulers.mainThread()).subscribe { onMemberResult(it) })
        disposables.add(CommentService.getIsAddCommentObservable().observeOn(AndroidSchedulers.mainThread()).subscribe { onCommentAdded(it) })
        disposables.add(NoteBoardService.removeSpaceNoteObservable().observeOn(AndroidSchedulers.mainThread()).subscribe { onNoteRemoved(it) })
        disposables.add(PushService.receiveNewNoteBoardObservable().observeOn(AndroidSchedulers.mainThread()).subscribe { onNoteBoardReceived(it) })
        disposables.add(TweetService.addShareCountObservable().observeOn(AndroidSchedulers.mainThread()).subscribe { onShareCountResult(it) })
        disposables.add(TweetService.addViewCountObservable().observeOn(AndroidSchedulers.mainThread()).subscribe { onViewCountResult(it) })
        // The service stream's element is cast to the join-result type. Because generics are
        // erased at runtime, this cast does not check the Pair's contents.
        disposables.add(SpaceMemberService.joinSpaceFromInnerDetailObservable().observeOn(AndroidSchedulers.mainThread()).subscribe { onJoinSpaceResult(it as FrontResult<Pair<Int, SpaceData>>) })
        disposables.add(LoginService.getBannerListObservable().observeOn(AndroidSchedulers.mainThread()).subscribe { onBannerResult(it) })
        disposables.add(TweetService.getInnersToSpaceDetailObservable().observeOn(AndroidSchedulers.mainThread()).subscribe { onInnersToSpaceDetailResult(it) })
        disposables.add(SysMessageService.getUnreadMessageCountObservable().observeOn(AndroidSchedulers.mainThread()).subscribe { onUnreadMessageResult(it) })
        disposables.add(AliLiveService.getLiveRoomDetailObservable().observeOn(AndroidSchedulers.mainThread()).subscribe { onLiveRoomDetailResult(it) })
        disposables.add(AliLiveService.isOpeningLiveObservable().observeOn(AndroidSchedulers.mainThread()).subscribe { onOpeningLiveResult(it) })
        disposables.add(AliLiveService.noticeLiveStopObservable().observeOn(AndroidSchedulers.mainThread()).subscribe { onLiveStopNotice(it) })
        disposables.add(QuestionService.getSummaryObservable().observeOn(AndroidSchedulers.mainThread()).subscribe { onQuestionSummaryResult(it) })
        disposables.add(SpaceService.setAskFlagObservable().observeOn(AndroidSchedulers.mainThread()).subscribe { onAskFlagResult(it) })
        disposables.add(QuestionService.getQuestionsObservable().observeOn(AndroidSchedulers.mainThread()).subscribe { onQuestionsResult(it) })
        disposables.add(CollectionService.getSpaceCollectionListObservable().observeOn(AndroidSchedulers.mainThread()).subscribe { onCollectionResult(it)})
        disposables.add(MallService.getLatestGoodsBusObservable().observeOn(AndroidSchedulers.mainThread()).subscribe { onGoodsResult(it) })
    }

    /**
     * Disposes the subscriptions to the services. Call when the screen is destroyed.
     */
    fun clear() {
        // clear() empties the composite but leaves it usable. A second call finds nothing left to
        // dispose.
        disposables.clear()
    }

    /**
     * The refresh signal comes back through getIsRefreshInnerObservable and onRefreshInner.
     */
    fun refreshInner() {
        TweetService.refreshInner()
    }

    /**
     * Re-reads the user from the database and applies the same rule as the constructor: no stored
     * user gives 0.
     */
    fun resetSelfUserId() {
        val self = MeService.getSelfFromDb()
        selfUserId = self?.userId ?: 0
    }

    /**
     * Reads the database on every call; nothing is cached here.
     */
    fun getSelfUser(): UserData? {
        return MeService.getSelfFromDb()
    }

    /**
     * This and the next two methods require spaceId to be set, or the !! throws. The removal
     * result comes back through onSpaceRemoved.
     */
    fun removeSpaceData() {
        SpaceService.removeSpaceData(spaceId!!)
    }

    fun resetInnersInDb() {
        TweetService.resetInnersInDb(spaceId!!)
    }

    /**
     * Uses the pageSize field, which starts at 0 until the screen assigns it.
     */
    fun loadInnersFromDb(): List<Inner> {
        return TweetService.getInnersFromDb(spaceId!!, pageSize)
    }

    /**
     * Unlike most methods here, this returns the service's Flowable directly. The caller
     * subscribes and gets the result without any subject.
     */
    fun favourInner(inner: Inner, native: Boolean): Flowable<FrontResult<Boolean>> {
        return TweetService.favour(inner, native)
    }

    fun saveFile(fileData: FileData) {
        // Stored before the background work starts, so fileData reflects the last requested file
        // even when that download returns null.
        this.fileData = fileData
        // The download runs off the main thread. fileSaved is posted only when a file is returned;
        // a null result posts nothing and gives the caller no signal.
        doAsync {
            val f = AudioUriHelper.download(fileData.url!!, null, unreadMsgCount)
            if (f != null) {
                fileSaved.post(fileData)
            }
        }
    }

    fun saveVideo(videoData: VideoData) {
        // Runs off the main thread. localUri is set before the post, so subscribers see the
        // resolved URI. A null URI posts nothing.
        doAsync {
            val uri = OssImageManager.getLocalOrOssUri(videoData.url!!)
            if (uri != null) {
                videoData.localUri = uri.toString()
                videoSaved.post(videoData)
            }
        }
    }

    fun downloadVideo(videoData: VideoData,context: Context) {
        // The target is the cached-file path derived from videoData.url. The download source,
        // however, is videoData.path, so the two fields must refer to the same video.
        val filePath = OssImageManager.getCachedFilePath(videoData.url!!)
        // Setup runs on every call, before getImpl() creates the task.
        FileDownloader.setup(context)
        val req = FileDownloader.getImpl().create(videoData.path)
        req.setPath(filePath)
        // The completed override posts videoSaved with localUri set to the downloaded file. The
        // error override closes the loading dialog and says the download failed.
        req.setListener(object : FileDownloadListener(){
            override fun error(task: BaseDownloadTask?, errorCause: Throwable?) {
                (context as? RxNormalActivity)?.dismissLoading()
                context.toast(context.getString(R.string.file_download_fail))
            }

            // The pending, progress, paused and warn overrides are empty, so those events have no
            // effect here.
            override fun pending(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {

            }

            override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {

            }

            override fun completed(task: BaseDownloadTask?) {
                // The URI points at filePath, the same path given to setPath, so it names the file
                // the task just wrote.
                videoData.localUri = Uri.fromFile(File(filePath)).toString()
                videoSaved.post(videoData)
            }

            override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {

            }

            override fun warn(task: BaseDownloadTask?) {

            }

        })
        // Nothing happens until start() is called. The outcome arrives only through the listener,
        // as videoSaved or as a toast.
        req.start()
    }

    fun checkMemberIsInSpace(spaceRoomId: Long): Flowable<FrontResult<Boolean>> {
        // Reads the user from the database again rather than using selfUserId, with the same
        // fallback to 0L.
        val me = MeService.getSelfFromDb()
        val self = me?.userId ?: 0L
        return SpaceMemberService.getMemberIsInSpace(spaceRoomId,self)
    }

    fun fetchSpaceMember(){
        // Needs spaceId; selfUserId is already non-null. The answer arrives through onMemberResult
        // and memberObservable.
        SpaceMemberService.getSpaceMemberByUserId(spaceId!!, selfUserId!!)
    }

    /**
     * This and several methods below take spaceId as a parameter rather than reading the field, so
     * they work before the field is set.
     */
    fun fetchQuestionSummary(spaceId: Long){
        QuestionService.getSummary(spaceId)
    }

    fun fetchSpaceCollection(spaceId: Long){
        // The 0 and 5 are passed to the service as they are. The list returns through
        // onCollectionResult.
        CollectionService.getSpaceCollection(0,5,spaceId)
    }

    fun getSpaceDataFromDb(spaceId: Long): SpaceData? {
        return SpaceService.getSpaceDataByIdFromDb(spaceId)
    }

    /**
     * Combines the spaceId field, which must be set, with the given userId.
     */
    fun getMemberFromDb(userId: Long):SpaceMemberData? {
        return SpaceMemberService.getMemberDataFromDb(this.spaceId!!,userId)
    }

    fun getSelfMemberFromDb(): SpaceMemberData? {
        return SpaceMemberService.getMemberDataFromDb(spaceId!!, selfUserId!!)
    }

    fun fetchSpaceMemberData(spaceId: Long){
        SpaceMemberService.getSpaceMemberData(spaceId)
    }

    fun fetchUnreadMessageCount(spaceId: Long){
        SysMessageService.getUnreadMessageCount(spaceId)
    }

    fun fetchUnreadMessages(spaceId: Long){
        // selfUserId!! cannot throw after init, because the constructor maps a missing user to 0.
        SysMessageService.getUnreadMessagesData(spaceId, selfUserId!!)
    }

    fun checkLiveOpening(spaceId: Long){
        AliLiveService.isOpeningLive(spaceId)
    }

    fun clearUnreadCount(spaceId: Long){
        // Same effect as resetUnreadCount(spaceId, 0).
        SpaceService.resetUnreadCount(spaceId, 0)
    }

    fun addViewCount(inner: Inner){
        // Throws if inner.id is null. The updated inner returns through onViewCountResult.
        TweetService.addViewCount(inner.id!!, inner)
    }

    fun loadUserFavours(pageIndex: Int, userId: Long) {
        // Goes through TweetRepository rather than TweetService. The pageIndex parameter is used,
        // not the pageIndex field.
        TweetRepository.loadPinnedTweets(pageIndex, userId)
    }

    /** Replaces the loaded inner of the same id with this one. */
    fun updateInner(inner: Inner) {
        // map builds a new list, so holders of the old innerList keep the old contents. For
        // example, with ids [4, 7, 9] and an inner of id 7, only index 1 changes. An id with no
        // match leaves the contents as they were, and every entry sharing the id is replaced.
        innerList = innerList.map { if (it.id == inner.id) inner else it }
    }

    fun fetchInnersToSpaceDetail(tagId: Long){
        TweetService.getInnersToSpaceDetail(tagId)
    }

    fun joinSpaceFromInnerDetail(tagId: Long,inviteCode: String,refCateId: Int,joinSpace: Boolean){
        // The join result returns through the join stream that joinSpaceSubject exposes.
        SpaceMemberService.joinSpaceFromInnerDetail(tagId,inviteCode,refCateId,joinSpace)
    }

    fun fetchBannerList(){
        LoginService.getBannerList()
    }

    fun fetchRedPacketSpace(spaceId: Long,joinSpace: Boolean){
        SpaceService.getRedPacketSpaceDataById(spaceId,joinSpace)
    }

    fun resetUnreadCount(spaceId: Long,count: Int){
        SpaceService.resetUnreadCount(spaceId,count)
    }

    fun fetchSpaceDataById(spaceId: Long,isJoin: Boolean){
        SpaceService.getSpaceDataById(spaceId,isJoin)
    }

    fun clearNewInnerTip() {
        // Requires spaceId to be set and always passes false.
        PushService.updateNewInnerTip(spaceId!!, false)
    }

    fun updateUnreadNoteCount(noteId: Long, unreadCount: Int){
        NoteBoardService.updateUnreadNoteCnt(noteId, unreadCount)
    }

    fun fetchLiveRoomDetail(spaceId: Long){
        AliLiveService.getLiveRoomDetail(spaceId)
    }

    fun fetchHotInners(page:Int,idBlackList: List<Long>){
        // idBlackList is forwarded unchanged to the service. The page returns through
        // onHotInnersResult.
        TweetService.getHotInners(page,idBlackList)
    }

    fun fetchInners(boolean: Boolean){
        // Reads cursorId and pageSize from the fields, so the screen must update them between
        // pages. A null cursorId is passed on as null.
        TweetService.getInners(spaceId!!,boolean, cursorId, pageSize)
    }

    fun applySettingInner(context: Context,innerId: Long,settingAction: Int){
        //操作0时判断用户或空间是否被封禁, 被封禁则不允许操作并提示
        if (settingAction == 0){
            val spaceDataById = SpaceService.getSpaceDataByIdFromDb(spaceId!!)
            val spaceBanStatus = spaceDataById?.isBanned ?: false
            val self = MeService.getSelfFromDb()
            val selfBanStatus = self?.isBanned ?: false
            if (selfBanStatus){
                context.toast(context.getString(R.string.personal_banned_tips))
            }else{
                if (spaceBanStatus){
                    context.toast(context.getString(R.string.space_profile_banned_tips))
                }else{
                    TweetService.settingInner(innerId,spaceId!!,settingAction)
                }
            }
        }else{
            // Any other action value reaches the service with no ban check. The outcome comes back
            // through onSettingInnerResult.
            TweetService.settingInner(innerId,spaceId!!,settingAction)
        }
    }

    /**
     * Must be set before any method that uses spaceId!!.
     */
    var spaceId: Long? = null
    /**
     * Read by fetchInners. This class never advances it.
     */
    var cursorId: Long? = null
    var query: String? = null
    var sortKey: String? = null
    /**
     * Starts at 0, while currentPage starts at 1. Neither field, nor query, sortKey or hasMore, is
     * read by this class's methods.
     */
    var pageIndex = 0
    /**
     * Read by fetchInners and loadInnersFromDb. Its default of 0 is passed through unless the
     * screen sets it.
     */
    var pageSize = 0
    var hasMore = false
    var selectedInner: Inner? = null
    var selectedIndex = 0
    var fileData: FileData? = null
        /**
         * Only saveFile assigns it.
         */
        private set
    /**
     * updateInner replaces this list with a new one and never changes it in place.
     */
    var innerList: List<Inner> = listOf()
    var replyInner: Inner? = null
    var currentPage: Int = 1

    var bannerList: List<BannerData> = mutableListOf()
    /**
     * A val typed as List, so through this reference the list cannot be reassigned or changed.
     */
    val goodsList: List<Goods> = mutableListOf()
    var newInnerTip = false
    var refreshTimestamp = 0L

    var showEmpty: Boolean = false
    var joinedSpace: Boolean = false
    // True while a further page of goods is being fetched; the mall skips a new request then.
    var isLoadingMore = false

    /**
     * Posts true whatever flag arrives, so subscribers learn only that a refresh happened.
     */
    private fun onRefreshInner(inner: Boolean) {
        refreshInnerSubject.post(true)
    }

    private fun onFavourChanged(native: Inner) {
        favourChange.post(native)
    }

    private fun onViewCountDetail(native: Inner) {
        viewCountDetail.post(native)
    }

    private fun onLatestInnersResult(inner: FrontResult<List<Inner>>) {
        latestInners.post(inner)
    }

    /**
     * Goes to stickyInnersObservable, which is kept separate from the latest, more, hot and favour
     * inner streams.
     */
    private fun onStickyInnersResult(inner: FrontResult<Pair<Long, List<Inner>>>){
        stickyInners.post(inner)
    }

    private fun onMoreInnersResult(inner: FrontResult<List<Inner>>) {
        moreInners.post(inner)
    }

    private fun onHotInnersResult(inner: FrontResult<List<Inner>>) {
        hotInners.post(inner)
    }

    private fun onFavourInnersResult(inner: FrontResult<List<Inner>>) {
        favourInners.post(inner)
    }

    private fun onSettingInnerResult(inner: FrontResult<Int>){
        settingInnerResult.post(inner)
    }

    private fun onSpaceRedPoint(native: Boolean) {
        spaceRedPoint.post(true)
    }

    /**
     * this. is needed because the unreadCount parameter shadows the subject of the same name.
     */
    private fun onUnreadCountChanged(unreadCount: Long) {
        this.unreadCount.post(unreadCount)
    }

    private fun onSpaceChanged(space: SpaceData) {
        spaceUpdate.post(space)
    }

    private fun onSpaceDataById(space: FrontResult<SpaceData>) {
        spaceDataById.post(space)
    }

    private fun onRedPacketSpace(space: FrontResult<SpaceData>) {
        redPacketSpace.post(space)
    }

    /**
     * Forwards the id that the service reports. Comparing it with the current spaceId is left to
     * subscribers.
     */
    private fun onSpaceRemoved(spaceId: Long) {
        removedSpaceId.post(spaceId)
    }

    private fun onMemberResult(result: FrontResult<SpaceMemberData?>) {
        memberResult.post(result)
    }

    private fun onCommentAdded(result: Pair<Inner, Boolean>) {
        commentAdd.post(result)
    }

    private fun onNoteRemoved(noteId: Long){
        noteRemoved.post(noteId)
    }

    private fun onNoteBoardReceived(noteBoardData: NoteBoardData){
        receivedNoteBoard.post(noteBoardData)
    }

    private fun onShareCountResult(result: FrontResult<Inner>){
        shareCountResult.post(result)
    }

    private fun onViewCountResult(result: FrontResult<Inner>){
        viewCountResult.post(result)
    }

    /**
     * Receives values already cast in the constructor and posts them to the subject that both join
     * getters share.
     */
    private fun onJoinSpaceResult(result: FrontResult<Pair<Int,SpaceData>>){
        joinSpaceResult.post(result)
    }

    private fun onBannerResult(result: FrontResult<List<BannerData>>){
        bannerResult.post(result)
    }

    private fun onInnersToSpaceDetailResult(result: FrontResult<List<Inner>>){
        innersToSpaceDetail.post(result)
    }

    private fun onUnreadMessageResult(result: FrontResult<Int>){
        unreadMessageCount.post(result)
    }

    private fun onLiveRoomDetailResult(result: FrontResult<LiveRoomData>){
        liveRoomDetail.post(result)
    }

    private fun onOpeningLiveResult(result: FrontResult<LiveRoomData>){
        openingLive.post(result)
    }

    private fun onLiveStopNotice(result: Boolean){
        liveStopNotice.post(result)
    }

    /**
     * The Triple's members are forwarded as they are; this class does not read them.
     */
    private fun onQuestionSummaryResult(result: FrontResult<Triple<Int,List<QuestionData>,Boolean>>){
        questionSummary.post(result)
    }

    private fun onAskFlagResult(result: FrontResult<Boolean>){
        askFlagResult.post(result)
    }

    private fun onQuestionsResult(result: FrontResult<Pair<Long,List<QuestionData>>>){
        questionsResult.post(result)
    }

    private fun onCollectionResult(result: FrontResult<List<CollectionData>>){
        collectionResult.post(result)
    }

    /**
     * This is the only stream carried as a LogicResult rather than a FrontResult, and it is passed
     * through unchanged.
     */
    private fun onGoodsResult(result: LogicResult<List<Goods>>){
        goodsResult.post(result)
    }


}
