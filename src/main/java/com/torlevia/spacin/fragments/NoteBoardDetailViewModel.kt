/*
 * Backs a one-to-one note-board conversation screen with the user in targetUserId. It keeps screen
 * state, sends requests to the note-board, Alipay, red-packet and space-member services, and reads
 * cached rows through their db methods. Request methods return nothing. Each result arrives on a
 * service Observable that init subscribes to on the main thread, and a callback re-posts it into a
 * private ResultSubject that the screen reads through the matching observe method. All
 * subscriptions sit in one CompositeDisposable, released by onCleared or clear. Image upload runs
 * on a background task and reports through observeImagePath.
 */
package com.torlevia.spacin.fragments

import android.content.Context
import androidx.lifecycle.ViewModel
import com.google.gson.JsonObject
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.AliPayService
import com.torlevia.spacin.services.AlipayUserData
import com.torlevia.spacin.services.MeService
import com.torlevia.spacin.services.NoteBoardData
import com.torlevia.spacin.services.NoteBoardService
import com.torlevia.spacin.services.PushService
import com.torlevia.spacin.services.RedPacketData
import com.torlevia.spacin.services.RedPacketInfo
import com.torlevia.spacin.services.RedPacketService
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.services.SpaceMemberData
import com.torlevia.spacin.services.SpaceMemberService
import com.torlevia.spacin.services.SpaceService
import com.torlevia.spacin.services.TweetService
import com.torlevia.spacin.services.UserData
import com.torlevia.spacin.services.UserService
import com.torlevia.spacin.util.OssImageManager
import com.torlevia.spacin.util.ResultSubject
import com.torlevia.spacin.util.md5Hex
import com.torlevia.spacin.util.md5OfTimestamp
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import org.jetbrains.anko.doAsync
import java.util.Date

class NoteBoardDetailViewModel : ViewModel() {

    /**
     * The other party of the conversation. Every send, load, read-mark and scoped member lookup
     * passes it, so set it before calling any of them; it stays 0 until then.
     */
    var targetUserId = 0L
    /**
     * Passed unchanged to readNoteBoard by markNoteBoardRead.
     */
    var lastReadId = 0L
    /**
     * Paging cursor. loadNoteBoards accepts it as null, but getNoteBoards unwraps it with !!, so
     * it must be set before a db read.
     */
    var lastSendTime: String? = null
    var pageIndex = 0
    var sendMode = 0

    var timestamp = Date()
    var redPacketInfo: RedPacketInfo? = null

    /**
     * Stays null until loadAlipayUser runs, and afterwards holds whatever getAlipayUser returned
     * for selfUserId.
     */
    var alipayUser: AlipayUserData? = null
    var payResult: JsonObject? = null

    var noteBoard: NoteBoardData? = null
    var unreadCount = 0
    /**
     * Local path of the image to upload. loadNoteImage reads it inside its background task, not at
     * call time, and an empty value means nothing is uploaded.
     */
    var fileName = ""

    var authSign = ""
    /**
     * Sent as the first argument of paySign by paySignOrder.
     */
    var alipayUid = ""
    var tradeNo = ""
    var payOrderInfo = ""

    //region ######################################### 订阅通知 #########################################

    private val latestNoteBoardsResult = ResultSubject<FrontResult<List<NoteBoardData>>>()
    private val moreNoteBoardsResult = ResultSubject<FrontResult<List<NoteBoardData>>>()
    private val sendNoteBoardResult = ResultSubject<FrontResult<NoteBoardData>>()
    private val imagePathData = ResultSubject<String>()
    private val disposables = CompositeDisposable()
    private val newNoteBoardData = ResultSubject<NoteBoardData>()
    private val newRedPacketInfoData = ResultSubject<RedPacketInfo>()
    private val authSignResult = ResultSubject<FrontResult<String>>()
    private val paySignResult = ResultSubject<FrontResult<String>>()
    private val alipayUserResult = ResultSubject<FrontResult<AlipayUserData>>()
    private val redPacketResult = ResultSubject<FrontResult<RedPacketData>>()
    private val spaceMemberResult = ResultSubject<FrontResult<SpaceMemberData>>()

    /**
     * Assigned once in init from the stored self user, or 0 when none is stored.
     */
    val selfUserId: Long

    fun observeLatestNoteBoards(): Observable<FrontResult<List<NoteBoardData>>> {
        return latestNoteBoardsResult.observe()
    }

    fun observeMoreNoteBoards(): Observable<FrontResult<List<NoteBoardData>>> {
        return moreNoteBoardsResult.observe()
    }

    fun observeSentNoteBoard(): Observable<FrontResult<NoteBoardData>> {
        return sendNoteBoardResult.observe()
    }

    fun observeNewNoteBoard(): Observable<NoteBoardData> {
        return newNoteBoardData.observe()
    }

    fun observeRedPacketInfo(): Observable<RedPacketInfo> {
        return newRedPacketInfoData.observe()
    }

    fun observeAuthSign(): Observable<FrontResult<String>> {
        return authSignResult.observe()
    }

    fun observePaySign(): Observable<FrontResult<String>> {
        return paySignResult.observe()
    }

    fun observeAlipayUser(): Observable<FrontResult<AlipayUserData>> {
        return alipayUserResult.observe()
    }

    fun observeRedPacket(): Observable<FrontResult<RedPacketData>> {
        return redPacketResult.observe()
    }

    fun observeSpaceMember(): Observable<FrontResult<SpaceMemberData>> {
        return spaceMemberResult.observe()
    }

    /**
     * Unlike the other subjects, this one is posted from loadNoteImage's background task rather
     * than from a main-thread service callback.
     */
    fun observeImagePath(): Observable<String> {
        return imagePathData.observe()
    }

    //endregion

    //region ######################################### 活动初始化 #########################################

    init {
        // Set before the subscriptions below, so any method they reach already sees the final
        // value.
        selfUserId = MeService.getSelfFromDb()?.userId ?: 0L
        //region ######################################### 数据初始化 #########################################
        disposables.add(NoteBoardService.getLatestNoteBoardsDataObservable().observeOn(AndroidSchedulers.mainThread()).subscribe { onLatestNoteBoardsResult(this, it) })
        disposables.add(NoteBoardService.getMoreNoteBoardsDataObservable().observeOn(AndroidSchedulers.mainThread()).subscribe { onMoreNoteBoardsResult(this, it) })
        disposables.add(NoteBoardService.sendNoteBoardObservable().observeOn(AndroidSchedulers.mainThread()).subscribe { onSendNoteBoardResult(this, it) })
        disposables.add(PushService.receiveNewNoteBoardObservable().observeOn(AndroidSchedulers.mainThread()).subscribe { onNoteBoardPushed(this, it) })
        disposables.add(AliPayService.authSignObservable().observeOn(AndroidSchedulers.mainThread()).subscribe { onAuthSignResult(this, it) })
        disposables.add(AliPayService.paySignObservable().observeOn(AndroidSchedulers.mainThread()).subscribe { onPaySignResult(this, it) })
        disposables.add(AliPayService.bindAlipayUidObservable().observeOn(AndroidSchedulers.mainThread()).subscribe { onAlipayUserResult(this, it) })
        disposables.add(TweetService.addRedPacketInfoObservable().observeOn(AndroidSchedulers.mainThread()).subscribe { onRedPacketInfoPushed(this, it) })
        disposables.add(RedPacketService.addRedPacketObservable().observeOn(AndroidSchedulers.mainThread()).subscribe { onRedPacketResult(this, it) })
        // The cast narrows the emitted value to FrontResult<SpaceMemberData> before it is relayed
        // to observeSpaceMember.
        disposables.add(SpaceMemberService.spaceMemberByUserIdObservable.observeOn(AndroidSchedulers.mainThread()).subscribe { onSpaceMemberResult(this, it as FrontResult<SpaceMemberData>) })
        //endregion
    }

    override fun onCleared() {
        // Disposes all ten service subscriptions, after which no subject receives service results.
        // Subscriptions are made only in init, so the model cannot resume relaying after this.
        disposables.clear()
        super.onCleared()
    }

    /**
     * The screens construct this model themselves, so onCleared is not called for them; they call
     * this in onDestroy.
     */
    fun clear() {
        onCleared()
    }

    //endregion

    //region ######################################### 数据访问相关 #########################################

    fun getSelfUser(): UserData? {
        // Reads the local db only, with no network request.
        return UserService.getUserFromDb(selfUserId)
    }

    /**
     * Uses the pageIndex argument, not the pageIndex field.
     */
    fun getNoteBoards(pageIndex: Long): List<NoteBoardData>? {
        return NoteBoardService.getNoteBoardsDataFromDb(pageIndex, targetUserId, lastSendTime!!)
    }

    fun getSpaceAdmins(userId: Long): List<SpaceMemberData>? {
        return SpaceMemberService.getSpaceAdminFromDb(userId)
    }

    fun getSpaceData(userId: Long): SpaceData? {
        return SpaceService.getSpaceDataByIdFromDb(userId)
    }

    /**
     * Fires a network request whose result comes back through observeSpaceMember;
     * getSpaceMemberData then reads the cached row for the same userId and targetUserId.
     */
    fun requestSpaceMember(userId: Long) {
        SpaceMemberService.getSpaceMemberByUserId(userId, targetUserId)
    }

    fun getSpaceMemberData(userId: Long): SpaceMemberData? {
        return SpaceMemberService.getMemberDataFromDb(userId, targetUserId)
    }

    /**
     * Same db lookup as getSpaceMemberData, but with a caller-supplied spaceId in place of
     * targetUserId.
     */
    fun getMemberData(userId: Long, spaceId: Long): SpaceMemberData? {
        return SpaceMemberService.getMemberDataFromDb(userId, spaceId)
    }

    fun loadAlipayUser() {
        // Synchronous on the calling thread; the result is kept in alipayUser and not posted to
        // any subject.
        alipayUser = AliPayService.getAlipayUser(selfUserId)
    }
    //endregion

    //region ######################################### 数据请求相关 #########################################

    fun authSign() {
        // The signed result comes back through observeAuthSign.
        AliPayService.authSign()
    }

    fun markNoteBoardRead(userId: Long) {
        NoteBoardService.readNoteBoard(userId, targetUserId, lastReadId)
    }

    fun resetUnreadNoteCount(userId: Long) {
        NoteBoardService.resetUnreadNoteCnt(userId)
    }

    /**
     * All five send methods call sendNoteBoard with targetUserId and differ in the fourth
     * argument: 1 text, 2 image, 3 here, 4 transfer, 5 file. Only this one passes the fifth
     * argument, and results come back through observeSentNoteBoard.
     */
    fun sendRedPacketNote(noteBoardId: Long, redPacketInfoId: Long) {
        NoteBoardService.sendNoteBoard(noteBoardId, targetUserId, "", 3, redPacketInfoId, null)
    }

    fun sendNoteBoardFile(noteBoardFileId: Long, noteBoardId: Long) {
        // The file id goes in the first argument slot and noteBoardId in the last, the same order
        // sendNoteBoardTransfer uses.
        NoteBoardService.sendNoteBoard(noteBoardFileId, targetUserId, "", 5, null, noteBoardId)
    }

    fun sendNoteBoardTransfer(noteBoardFileId: Long, noteBoardId: Long) {
        NoteBoardService.sendNoteBoard(noteBoardFileId, targetUserId, "", 4, null, noteBoardId)
    }

    fun sendNoteBoardImage(noteBoardId: Long, noteBoardImageUrl: String) {
        NoteBoardService.sendNoteBoard(noteBoardId, targetUserId, noteBoardImageUrl, 2, null, null)
    }

    fun sendNoteBoardText(noteBoardId: Long, content: String) {
        NoteBoardService.sendNoteBoard(noteBoardId, targetUserId, content, 1, null, null)
    }

    fun loadNoteBoards(userId: Long) {
        // lastSendTime may be null here; results come back through observeLatestNoteBoards or
        // observeMoreNoteBoards, depending on which service stream emits.
        NoteBoardService.getNoteBoardsData(userId, targetUserId, lastSendTime)
    }

    // 上传图片到 OSS，完成后通过 observeImagePath 发出地址（失败时为空串）
    fun loadNoteImage(noteBoardId: Long, context: Context) {
        // Starts empty, so a skipped or failed upload posts an empty string.
        var url = ""
        val selfId = MeService.getSelfFromDb()?.userId ?: 0L
        doAsync {
            // Captured when the task runs, so a fileName change made after the call but before the
            // task starts is what gets uploaded.
            val filePath = fileName
            // The extension check uses the text after the last dot of the whole path. For
            // "/data/a.b/img" that is "b/img", which takes the jpg branch; a path with no dot also
            // takes the jpg branch.
            val names = filePath.split(".")
            if (filePath.isNotEmpty() && url.isEmpty()) {
                if (names.last() == "gif") {
                    // The object key has three segments: the note board id,
                    // md5OfTimestamp(selfId), and the md5 of the local path plus the extension.
                    // The gif branch passes false as the last upload argument, where the jpg
                    // branch passes true.
                    val gifUrl = String.format("xiner/private/message/%s/%s/%s", noteBoardId.toString(), md5OfTimestamp(selfId), filePath.md5Hex() + ".gif")
                    val gifPath = OssImageManager.uploadImageRetry(context, gifUrl, filePath, false)
                    if (gifPath.isNotEmpty()) {
                        url = gifPath
                    }
                } else {
                    val imgUrl = String.format("xiner/private/message/%s/%s/%s", noteBoardId.toString(), md5OfTimestamp(selfId), filePath.md5Hex() + ".jpg")
                    val imgPath = OssImageManager.uploadImageRetry(context, imgUrl, filePath, true)
                    if (imgPath.isNotEmpty()) {
                        url = imgPath
                    }
                }
            }
            // Runs on every path, so each call posts exactly one value, including when fileName is
            // empty.
            imagePathData.post(url)
        }
    }

    fun submitRedPacket(payResultJson: JsonObject) {
        // The server's answer comes back through observeRedPacket.
        RedPacketService.addRedPacket(payResultJson)
    }

    fun paySignOrder(orderTitle: String, redPacketInfo: RedPacketInfo?) {
        // redPacketInfo, its remark and its transAmountStr must all be non-null because each is
        // unwrapped with !!. The signed order comes back through observePaySign.
        AliPayService.paySign(alipayUid, orderTitle, redPacketInfo!!.remark!!, redPacketInfo.transAmountStr!!)
    }

    fun bindAlipay(authCode: String) {
        // The bound user comes back through observeAlipayUser; alipayUser is not updated here, so
        // call loadAlipayUser to refresh it.
        AliPayService.bindAlipayUid(authCode)
    }

    //endregion

    //region ######################################### 响应回调相关 #########################################

    private fun onLatestNoteBoardsResult(viewModel: NoteBoardDetailViewModel, result: FrontResult<List<NoteBoardData>>) {
        // These callbacks run on the main thread because of observeOn in init. Each receives this
        // model as viewModel and only forwards the value to its subject, with no filtering by
        // targetUserId.
        viewModel.latestNoteBoardsResult.post(result)
    }

    private fun onMoreNoteBoardsResult(viewModel: NoteBoardDetailViewModel, result: FrontResult<List<NoteBoardData>>) {
        viewModel.moreNoteBoardsResult.post(result)
    }

    private fun onSendNoteBoardResult(viewModel: NoteBoardDetailViewModel, result: FrontResult<NoteBoardData>) {
        viewModel.sendNoteBoardResult.post(result)
    }

    private fun onNoteBoardPushed(viewModel: NoteBoardDetailViewModel, result: NoteBoardData) {
        viewModel.newNoteBoardData.post(result)
    }

    private fun onRedPacketInfoPushed(viewModel: NoteBoardDetailViewModel, result: RedPacketInfo) {
        viewModel.newRedPacketInfoData.post(result)
    }

    private fun onAuthSignResult(viewModel: NoteBoardDetailViewModel, result: FrontResult<String>) {
        viewModel.authSignResult.post(result)
    }

    private fun onPaySignResult(viewModel: NoteBoardDetailViewModel, result: FrontResult<String>) {
        viewModel.paySignResult.post(result)
    }

    private fun onAlipayUserResult(viewModel: NoteBoardDetailViewModel, result: FrontResult<AlipayUserData>) {
        viewModel.alipayUserResult.post(result)
    }

    private fun onRedPacketResult(viewModel: NoteBoardDetailViewModel, result: FrontResult<RedPacketData>) {
        viewModel.redPacketResult.post(result)
    }

    private fun onSpaceMemberResult(viewModel: NoteBoardDetailViewModel, result: FrontResult<SpaceMemberData>) {
        viewModel.spaceMemberResult.post(result)
    }

    //endregion

}
