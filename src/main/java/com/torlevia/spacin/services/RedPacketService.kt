/*
 * Connects red-packet, admiration and transaction requests to RedPacketRepository and returns
 * every outcome to callers as an Observable. A caller subscribes to an xxxObservable stream, then
 * calls the matching request method. That method only forwards to the repository. The repository's
 * result stream is read by a subscriber set up in init, which wraps the result in a FrontResult on
 * the Android main thread and posts it to the matching private bus. Three buses (comment opening,
 * cover change and cover upload) have no repository behind them: their methods post the argument
 * straight onto the bus.
 */
package com.torlevia.spacin.services

import com.google.gson.JsonObject
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.bean.dataTransform
import com.torlevia.spacin.repository.RedPacketRepository
import com.torlevia.spacin.util.ResultSubject
import com.orhanobut.logger.Logger
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

object RedPacketService {
    private val openCommentRedPacketBus: ResultSubject<Pair<Long, CommentData>> = ResultSubject()
    /**
     * Each FrontResult bus is posted to only by its repository subscriber in init. Request methods
     * never post to these buses directly, and the single object instance means all callers share
     * them.
     */
    private val addRedPacketBus: ResultSubject<FrontResult<RedPacketData>> = ResultSubject()
    private val robRedPacketBus: ResultSubject<FrontResult<Boolean>> = ResultSubject()
    private val getRedPacketStatusBus: ResultSubject<FrontResult<Int>> = ResultSubject()
    private val getRedPacketDetailsBus: ResultSubject<FrontResult<RedPacketDetailData>> = ResultSubject()
    private val getAdmireDetailsBus: ResultSubject<FrontResult<AdmireDetailData>> = ResultSubject()
    private val getAdmireSummaryBus: ResultSubject<FrontResult<AdmireDetailData>> = ResultSubject()
    private val getReceivedTransactionsBus: ResultSubject<FrontResult<List<TransactionData>>> = ResultSubject()
    private val getSendTransactionsBus: ResultSubject<FrontResult<List<TransactionData>>> = ResultSubject()
    private val getSummaryBus: ResultSubject<FrontResult<TransactionSummary>> = ResultSubject()
    /**
     * These two are plain event buses. Values posted by changeSpaceCover and uploadSpaceCover
     * reach subscribers unchanged.
     */
    private val changeRedPacketCoverBus = ResultSubject<String>()
    private val uploadRedPacketCoverBus = ResultSubject<Pair<String, String>>()

    /**
     * Runs once, on first access to RedPacketService. The result subscriptions therefore exist
     * before any request method here can start repository work.
     */
    init {
        // Every subscriber below follows one pattern. It switches to the main thread and logs code
        // and msg. Code 0 counts as success: data is copied, or converted with dataTransform, and
        // code is set to 0. Any other code goes to generateError. The FrontResult is then posted.
        // A success code must come with data, because the !! throws on null.
        RedPacketRepository.getRedPacketResult()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // A new FrontResult is built for each emission, so no instance is reused
                    // across posts.
                    val frontResult = FrontResult<RedPacketData>()
                    Logger.d("logicResult: ${it.code} --> ${it.msg} ")
                    if (it.code == 0) {
                        frontResult.data = it.data!!.dataTransform()
                        frontResult.code = 0
                    } else {
                        // Error results leave data unset, and only the code is passed to
                        // generateError.
                        frontResult.generateError(it.code)
                    }
                    addRedPacketBus.post(frontResult)
                }
        RedPacketRepository.getRobResult()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val frontResult = FrontResult<Boolean>()
                    Logger.d("logicResult: ${it.code} --> ${it.msg} ")
                    if (it.code == 0) {
                        frontResult.data = it.data!!
                        frontResult.code = 0
                    } else {
                        frontResult.generateError(it.code)
                    }
                    robRedPacketBus.post(frontResult)
                }
        // Despite its name, this stream answers getRedPacketStatus (repository
        // loadRedPacketCount). It feeds the bus read by getRedPacketStatusObservable.
        RedPacketRepository.getCountResult()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val frontResult = FrontResult<Int>()
                    Logger.d("logicResult: ${it.code} --> ${it.msg} ")
                    if (it.code == 0) {
                        frontResult.data = it.data!!
                        frontResult.code = 0
                    } else {
                        frontResult.generateError(it.code)
                    }
                    getRedPacketStatusBus.post(frontResult)
                }
        RedPacketRepository.getRedPacketDetailResult()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val frontResult = FrontResult<RedPacketDetailData>()
                    Logger.d("logicResult: ${it.code} --> ${it.msg} ")
                    if (it.code == 0) {
                        frontResult.data = it.data!!.dataTransform()
                        frontResult.code = 0
                    } else {
                        frontResult.generateError(it.code)
                    }
                    getRedPacketDetailsBus.post(frontResult)
                }
        RedPacketRepository.getAdmireDetailResult()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val frontResult = FrontResult<AdmireDetailData>()
                    Logger.d("logicResult: ${it.code} --> ${it.msg} ")
                    if (it.code == 0) {
                        frontResult.data = it.data!!.dataTransform()
                        frontResult.code = 0
                    } else {
                        frontResult.generateError(it.code)
                    }
                    getAdmireDetailsBus.post(frontResult)
                }
        // Answers getAdmirationSummary (repository loadAdmireList). It posts to the summary bus,
        // not the details bus, even though both carry AdmireDetailData.
        RedPacketRepository.getArticleAdmireResult()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val frontResult = FrontResult<AdmireDetailData>()
                    Logger.d("logicResult: ${it.code} --> ${it.msg} ")
                    if (it.code == 0) {
                        frontResult.data = it.data!!.dataTransform()
                        frontResult.code = 0
                    } else {
                        frontResult.generateError(it.code)
                    }
                    getAdmireSummaryBus.post(frontResult)
                }
        // Received transactions. Each element is converted on its own with dataTransform, so a
        // successful empty list posts an empty list, not an error.
        RedPacketRepository.getTransactionListResult()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val frontResult = FrontResult<List<TransactionData>>()
                    Logger.d("logicResult: ${it.code} --> ${it.msg} ")
                    if (it.code == 0) {
                        frontResult.data = it.data!!.map { transaction ->
                            transaction.dataTransform()
                        }
                        frontResult.code = 0
                    } else {
                        frontResult.generateError(it.code)
                    }
                    getReceivedTransactionsBus.post(frontResult)
                }
        // Sent transactions use the same per-element conversion but post to the send bus.
        RedPacketRepository.getSentTransactionsResult()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val frontResult = FrontResult<List<TransactionData>>()
                    Logger.d("logicResult: ${it.code} --> ${it.msg} ")
                    if (it.code == 0) {
                        frontResult.data = it.data!!.map { transaction ->
                            transaction.dataTransform()
                        }
                        frontResult.code = 0
                    } else {
                        frontResult.generateError(it.code)
                    }
                    getSendTransactionsBus.post(frontResult)
                }
        // The payload is already a TransactionSummary, so it is posted without conversion.
        RedPacketRepository.getTransactionSummaryResult()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val frontResult = FrontResult<TransactionSummary>()
                    Logger.d("logicResult: ${it.code} --> ${it.msg} ")
                    if (it.code == 0) {
                        frontResult.data = it.data!!
                        frontResult.code = 0
                    } else {
                        frontResult.generateError(it.code)
                    }
                    getSummaryBus.post(frontResult)
                }

    }

    /**
     * 支付成功后向后台添加红包
     */
    fun addRedPacket(payResultJson: JsonObject) {
        // Only starts the request. The result reaches addRedPacketObservable later through the
        // main-thread subscriber, so subscribe there before calling.
        RedPacketRepository.addRedPacket(payResultJson)
    }

    fun addRedPacketObservable(): Observable<FrontResult<RedPacketData>> {
        return addRedPacketBus.observe()
    }

    /**
     * 更换云空间封面
     */
    fun changeSpaceCover(cover: String) {
        // Posts the string to changeRedPacketCoverObservable subscribers with no repository call.
        changeRedPacketCoverBus.post(cover)
    }

    fun changeRedPacketCoverObservable(): Observable<String> = changeRedPacketCoverBus.observe()

    /**
     * 获取欣赏详情
     */
    fun getAdmirationList(admireId: Long?, spaceId: Long?, userId: Long?) {
        // Any of the three ids may be null and is forwarded as is. The result arrives on
        // getAdmireDetailsObservable.
        RedPacketRepository.loadAdmireDetails(admireId, spaceId, userId)
    }

    /**
     * 获取欣赏信息
     */
    fun getAdmirationSummary(id: Long) {
        // The result arrives on getAdmireSummaryObservable.
        RedPacketRepository.loadAdmireList(id)
    }

    fun getAdmireDetailsObservable(): Observable<FrontResult<AdmireDetailData>> {
        return getAdmireDetailsBus.observe()
    }

    fun getAdmireSummaryObservable(): Observable<FrontResult<AdmireDetailData>> {
        return getAdmireSummaryBus.observe()
    }

    /**
     * 获取收支明细（收）
     */
    fun getReceivedTransactions(offset: Long?) {
        // A null offset (the first page) is passed straight through to the repository.
        RedPacketRepository.loadReceivedTransactions(offset)
    }

    fun getReceivedTransactionsObservable(): Observable<FrontResult<List<TransactionData>>> {
        return getReceivedTransactionsBus.observe()
    }

    /**
     * 获取红包详情
     */
    fun getRedPacketDetails(redPacketId: Long) {
        // The result arrives on getRedPacketDetailsObservable.
        RedPacketRepository.loadRedPacketDetail(redPacketId)
    }

    fun getRedPacketDetailsObservable(): Observable<FrontResult<RedPacketDetailData>> {
        return getRedPacketDetailsBus.observe()
    }

    /**
     * 获取红包状态
     */
    fun getRedPacketStatus(redPacketId: Long) {
        // Uses the repository's count request. The Int result is posted to
        // getRedPacketStatusObservable.
        RedPacketRepository.loadRedPacketCount(redPacketId)
    }

    fun getRedPacketStatusObservable(): Observable<FrontResult<Int>> {
        return getRedPacketStatusBus.observe()
    }

    /**
     * 获取收支明细（发出）
     */
    fun getSendTransactions(offset: Long?) {
        // A null offset is forwarded unchanged. Results arrive on getSendTransactionsObservable.
        RedPacketRepository.loadSentTransactions(offset)
    }

    fun getSendTransactionsObservable(): Observable<FrontResult<List<TransactionData>>> {
        return getSendTransactionsBus.observe()
    }

    /**
     * 获取收支信息
     */
    fun getSummary() {
        // The result arrives on getSummaryObservable as a TransactionSummary.
        RedPacketRepository.loadTransactionSummary()
    }

    fun getSummaryObservable(): Observable<FrontResult<TransactionSummary>> {
        return getSummaryBus.observe()
    }

    fun uploadSpaceCover(coverMsg: Pair<String, String>) {
        // The pair is posted as given, and neither string is read here.
        uploadRedPacketCoverBus.post(coverMsg)
    }

    fun uploadRedPacketCoverObservable(): Observable<Pair<String, String>> = uploadRedPacketCoverBus.observe()

    /**
     * 从评论进红包
     */
    fun openCommentRedPacket(commentData: CommentData, id: Long) {
        // Swaps the arguments into (id, comment) before posting, the order in which
        // openCommentRedPacketObservable subscribers receive them.
        openCommentRedPacketBus.post(Pair(id, commentData))
    }

    fun openCommentRedPacketObservable(): Observable<Pair<Long, CommentData>> = openCommentRedPacketBus.observe()


    /**
     * 抢红包
     */
    fun robRedPacket(redPacketId: Long) {
        // The Boolean outcome arrives on robRedPacketObservable and counts as success only with
        // code 0 and non-null data.
        RedPacketRepository.robRedPacket(redPacketId)
    }

    fun robRedPacketObservable(): Observable<FrontResult<Boolean>> {
        return robRedPacketBus.observe()
    }
}
