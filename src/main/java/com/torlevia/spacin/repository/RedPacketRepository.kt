/*
 * Wraps the red packet, admiration and bill calls of RedPacketApi in a singleton that publishes
 * each outcome as a LogicResult on a ResultSubject for that kind of result. Each public load, rob
 * or add method starts a private fetch method. The fetch method turns the WebResult into a new
 * LogicResult through a map step, and turns any error into a LogicResult that carries
 * ExceptionHandle's message and code instead of an onError. The chain runs on the RxJava io
 * scheduler and is observed on the Android main thread, and its result is handed to a private post
 * helper. The load methods return nothing, so a caller sees a result only by observing the
 * matching get…Result stream.
 */
package com.torlevia.spacin.repository

import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.torlevia.spacin.AppState
import com.torlevia.spacin.api.RedPacketApi
import com.torlevia.spacin.bean.AdmireDetail
import com.torlevia.spacin.bean.RedPacket
import com.torlevia.spacin.bean.RedPacketDetail
import com.torlevia.spacin.bean.Transaction
import com.torlevia.spacin.bean.base.LogicResult
import com.torlevia.spacin.bean.base.WebResult
import com.torlevia.spacin.bean.net.ExceptionHandle
import com.torlevia.spacin.bean.parseAdmireDetail
import com.torlevia.spacin.bean.parseRedPacket
import com.torlevia.spacin.bean.parseRedPacketDetail
import com.torlevia.spacin.bean.parseTransaction
import com.torlevia.spacin.bean.updateRedPacketImgUri
import com.torlevia.spacin.services.ApiPath
import com.torlevia.spacin.services.TransactionSummary
import com.torlevia.spacin.util.ResultSubject
import com.torlevia.spacin.util.hasJsonField
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * All state sits in this object's fields for the whole process: one API client and one
 * ResultSubject per result kind, shared by every caller. A result posted for one request therefore
 * reaches every current observer of that subject.
 */
object RedPacketRepository {

    /**
     * Created when the object is first accessed; every fetch method sends its request through this
     * single client.
     */
    private val redPacketApi = RedPacketApi.create()
    /**
     * Like the other subjects, this carries only LogicResult items; a failed request also arrives
     * as a LogicResult, with ExceptionHandle's code and message in place of a stream error.
     */
    private val redPacketResult = ResultSubject<LogicResult<RedPacket>>()
    private val robResult = ResultSubject<LogicResult<Boolean>>()
    private val countResult = ResultSubject<LogicResult<Int>>()
    private val redPacketDetailResult = ResultSubject<LogicResult<RedPacketDetail>>()
    private val admireDetailResult = ResultSubject<LogicResult<AdmireDetail>>()
    private val articleAdmireResult = ResultSubject<LogicResult<AdmireDetail>>()
    private val transactionListResult = ResultSubject<LogicResult<MutableList<Transaction>>>()
    private val sentTransactionsResult =
        ResultSubject<LogicResult<MutableList<Transaction>>>()
    private val transactionSummaryResult = ResultSubject<LogicResult<TransactionSummary>>()

    /**
     * Each post… helper hands one result to one subject; the load methods call these helpers from
     * their onNext callbacks, which run on the main thread.
     */
    private fun postRedPacket(result: LogicResult<RedPacket>) {
        redPacketResult.post(result)
    }

    private fun postSpaceAdmire(result: LogicResult<AdmireDetail>) {
        admireDetailResult.post(result)
    }

    private fun postArticleAdmire(result: LogicResult<AdmireDetail>) {
        admireDetailResult.post(result)
    }

    private fun postAdmireDetail(result: LogicResult<AdmireDetail>) {
        articleAdmireResult.post(result)
    }

    private fun postTransactionList(result: LogicResult<MutableList<Transaction>>) {
        transactionListResult.post(result)
    }

    private fun postRedPacketDetail(result: LogicResult<RedPacketDetail>) {
        redPacketDetailResult.post(result)
    }

    private fun postRedPacketCount(result: LogicResult<Int>) {
        countResult.post(result)
    }

    private fun postSentTransactions(result: LogicResult<MutableList<Transaction>>) {
        sentTransactionsResult.post(result)
    }

    private fun postTransactionSummary(result: LogicResult<TransactionSummary>) {
        transactionSummaryResult.post(result)
    }

    private fun postRobResult(result: LogicResult<Boolean>) {
        robResult.post(result)
    }


    /**
     * Reduces a rob response to a yes/no value. When code is 0, data becomes true if the payload
     * is present and not JsonNull, and false otherwise; the payload's content is never read.
     * Example: code 0 with data {} gives true, and code 0 with data null gives false. Any other
     * code sets only code and msg and leaves data unset.
     */
    private fun mapRobResult(
        logicResult: LogicResult<Boolean>, webResult: WebResult
    ): LogicResult<Boolean> {
        println("webResult:$webResult")
        logicResult.code = webResult.code
        logicResult.msg = webResult.message
        if (logicResult.code == 0) {
            logicResult.data = webResult.data != null && webResult.data != JsonNull.INSTANCE
        }
        return logicResult
    }

    /**
     * Builds a TransactionSummary from data.summary, reading keys "1", "2" and "3" as strings into
     * income, expend and returned. A missing "1" becomes "0", but a missing "2" or "3" stays null,
     * so the three fields do not share a default. Example: {"summary":{"1":"12.5"}} gives income
     * "12.5", expend null and returned null.
     */
    private fun mapTransactionSummary(
        logicResult: LogicResult<TransactionSummary>, webResult: WebResult
    ): LogicResult<TransactionSummary> {
        println("webResult:$webResult")
        logicResult.code = webResult.code
        logicResult.msg = webResult.message
        if (logicResult.code == 0 && webResult.data != null && webResult.data != JsonNull.INSTANCE) {
            // Expects data to be an object holding a "summary" object. If either is missing or has
            // another type, this line throws inside map, and the onErrorReturn after map in
            // fetchTransactionSummary turns that into an error LogicResult.
            val summaryJson = webResult.data!!.asJsonObject.get("summary").asJsonObject
            val income =
                if (summaryJson.hasJsonField("1")) summaryJson.get("1").asString else "0"
            val expend = if (summaryJson.hasJsonField("2")) summaryJson.get("2").asString else null
            val returned = if (summaryJson.hasJsonField("3")) summaryJson.get("3").asString else null
            logicResult.data = TransactionSummary(income, expend, returned)
        }
        return logicResult
    }

    /**
     * Passes the whole space admiration payload to parseAdmireDetail. On a non-zero code, or a
     * null or JsonNull payload, only code and msg are set and data stays unset.
     */
    private fun mapSpaceAdmire(
        logicResult: LogicResult<AdmireDetail>, webResult: WebResult
    ): LogicResult<AdmireDetail> {
        println("webResult:$webResult")
        logicResult.code = webResult.code
        logicResult.msg = webResult.message
        if (logicResult.code == 0 && webResult.data != null && webResult.data != JsonNull.INSTANCE) {
            logicResult.data = parseAdmireDetail(webResult.data!!)
        }
        return logicResult
    }

    /**
     * Same steps as mapSpaceAdmire, applied to the article admiration response from
     * fetchArticleAdmire.
     */
    private fun mapArticleAdmire(
        logicResult: LogicResult<AdmireDetail>, webResult: WebResult
    ): LogicResult<AdmireDetail> {
        println("webResult:$webResult")
        logicResult.code = webResult.code
        logicResult.msg = webResult.message
        if (logicResult.code == 0 && webResult.data != null && webResult.data != JsonNull.INSTANCE) {
            logicResult.data = parseAdmireDetail(webResult.data!!)
        }
        return logicResult
    }

    /**
     * Same parse again, applied to the paged admiration list that fetchAdmireList requests.
     */
    private fun mapAdmireDetail(
        logicResult: LogicResult<AdmireDetail>, webResult: WebResult
    ): LogicResult<AdmireDetail> {
        println("webResult:$webResult")
        logicResult.code = webResult.code
        logicResult.msg = webResult.message
        if (logicResult.code == 0 && webResult.data != null && webResult.data != JsonNull.INSTANCE) {
            logicResult.data = parseAdmireDetail(webResult.data!!)
        }
        return logicResult
    }

    /**
     * Unlike the object mappers, a success here always produces a list. A null or JsonNull payload
     * gives an empty list rather than leaving data unset, so observers can read data whenever code
     * is 0. Example: code 0 with data null or [] gives an empty list, and a two-element array
     * gives two Transaction entries in array order.
     */
    private fun mapReceivedTransactions(
        logicResult: LogicResult<MutableList<Transaction>>, webResult: WebResult
    ): LogicResult<MutableList<Transaction>> {
        println("webResult:$webResult")
        logicResult.code = webResult.code
        logicResult.msg = webResult.message
        if (logicResult.code == 0) {
            val transactionList: MutableList<Transaction> = ArrayList()
            if (webResult.data != null && webResult.data != JsonNull.INSTANCE) {
                // asJsonArray throws if the payload is an object or a primitive; the fetch chain
                // turns that exception into an error result.
                webResult.data!!.asJsonArray.forEach {
                    // Passes 1 as the second argument to parseTransaction; mapSentTransactions
                    // calls the same parser with 2.
                    val transaction = parseTransaction(it, 1)
                    transactionList.add(transaction)
                }
            }
            logicResult.data = transactionList
        }
        return logicResult
    }

    /**
     * Fills data from parseRedPacketDetail only on code 0 with a real payload; otherwise data
     * stays unset.
     */
    private fun mapRedPacketDetail(
        logicResult: LogicResult<RedPacketDetail>, webResult: WebResult
    ): LogicResult<RedPacketDetail> {
        println("webResult:$webResult")
        logicResult.code = webResult.code
        logicResult.msg = webResult.message
        if (logicResult.code == 0 && webResult.data != null && webResult.data != JsonNull.INSTANCE) {
            logicResult.data = parseRedPacketDetail(webResult.data!!)
        }
        return logicResult
    }

    /**
     * The Int result is the asInt value at data.hongbao.status. Example: {"hongbao":{"status":2}}
     * gives 2. A missing "hongbao" or "status" field throws inside map and ends as an error
     * LogicResult.
     */
    private fun mapRedPacketCount(
        logicResult: LogicResult<Int>, webResult: WebResult
    ): LogicResult<Int> {
        println("webResult:$webResult")
        logicResult.code = webResult.code
        logicResult.msg = webResult.message
        if (logicResult.code == 0 && webResult.data != null && webResult.data != JsonNull.INSTANCE) {
            logicResult.data = webResult.data!!.asJsonObject.get("hongbao")
                .asJsonObject.get("status").asInt
        }
        return logicResult
    }

    /**
     * Mirrors mapReceivedTransactions, including the empty list for a null or JsonNull payload on
     * success, but passes 2 to parseTransaction.
     */
    private fun mapSentTransactions(
        logicResult: LogicResult<MutableList<Transaction>>, webResult: WebResult
    ): LogicResult<MutableList<Transaction>> {
        println("webResult:$webResult")
        logicResult.code = webResult.code
        logicResult.msg = webResult.message
        if (logicResult.code == 0) {
            val transactionList: MutableList<Transaction> = ArrayList()
            if (webResult.data != null && webResult.data != JsonNull.INSTANCE) {
                webResult.data!!.asJsonArray.forEach {
                    val transaction = parseTransaction(it, 2)
                    transactionList.add(transaction)
                }
            }
            logicResult.data = transactionList
        }
        return logicResult
    }

    /**
     * updateRedPacketImgUri runs on the parsed RedPacket before it is stored in data, so observers
     * receive the object only after that step has been applied.
     */
    private fun mapRedPacket(
        logicResult: LogicResult<RedPacket>, webResult: WebResult
    ): LogicResult<RedPacket> {
        println("webResult:$webResult")
        logicResult.code = webResult.code
        logicResult.msg = webResult.message
        if (logicResult.code == 0 && webResult.data != null && webResult.data != JsonNull.INSTANCE) {
            val redPacket = parseRedPacket(webResult.data!!)
            updateRedPacketImgUri(redPacket)
            logicResult.data = redPacket
        }
        return logicResult
    }

    /**
     * All handle…Error methods have this shape: msg comes from
     * ExceptionHandle.handleException(throwable), code comes from ExceptionHandle.errorCode, and
     * data is not touched.
     */
    private fun handleRobRedPacketError(
        logicResult: LogicResult<Boolean>, throwable: Throwable
    ): LogicResult<Boolean> {
        // errorCode is a property of ExceptionHandle and is not computed here from throwable. Keep
        // this order so it is read only after handleException(throwable) has run for this failure.
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    private fun handleSpaceAdmireError(
        logicResult: LogicResult<AdmireDetail>, throwable: Throwable
    ): LogicResult<AdmireDetail> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    private fun handleArticleAdmireError(
        logicResult: LogicResult<AdmireDetail>, throwable: Throwable
    ): LogicResult<AdmireDetail> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    private fun handleReceivedTransactionsError(
        logicResult: LogicResult<MutableList<Transaction>>, throwable: Throwable
    ): LogicResult<MutableList<Transaction>> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    private fun handleRedPacketDetailError(
        logicResult: LogicResult<RedPacketDetail>, throwable: Throwable
    ): LogicResult<RedPacketDetail> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    private fun handleRedPacketCountError(
        logicResult: LogicResult<Int>, throwable: Throwable
    ): LogicResult<Int> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    private fun handleSentTransactionsError(
        logicResult: LogicResult<MutableList<Transaction>>, throwable: Throwable
    ): LogicResult<MutableList<Transaction>> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    private fun handleTransactionSummaryError(
        logicResult: LogicResult<TransactionSummary>, throwable: Throwable
    ): LogicResult<TransactionSummary> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    private fun handleAdmireListError(
        logicResult: LogicResult<AdmireDetail>, throwable: Throwable
    ): LogicResult<AdmireDetail> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    private fun handleAddRedPacketError(
        logicResult: LogicResult<RedPacket>, throwable: Throwable
    ): LogicResult<RedPacket> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    /**
     * Carries the results of addRedPacket.
     */
    fun getRedPacketResult(): Observable<LogicResult<RedPacket>> {
        return redPacketResult.observe()
    }

    /**
     * Receives the results of loadAdmireDetails, for both its space request and its article
     * request.
     */
    fun getAdmireDetailResult(): Observable<LogicResult<AdmireDetail>> {
        return admireDetailResult.observe()
    }

    /**
     * Receives the results of loadAdmireList.
     */
    fun getArticleAdmireResult(): Observable<LogicResult<AdmireDetail>> {
        return articleAdmireResult.observe()
    }

    /**
     * Receives the results of loadReceivedTransactions.
     */
    fun getTransactionListResult(): Observable<LogicResult<MutableList<Transaction>>> {
        return transactionListResult.observe()
    }

    /**
     * Receives the results of loadRedPacketDetail.
     */
    fun getRedPacketDetailResult(): Observable<LogicResult<RedPacketDetail>> {
        return redPacketDetailResult.observe()
    }

    /**
     * Receives the status value that loadRedPacketCount reads from hongbao.status.
     */
    fun getCountResult(): Observable<LogicResult<Int>> {
        return countResult.observe()
    }

    /**
     * Receives the results of loadSentTransactions.
     */
    fun getSentTransactionsResult(): Observable<LogicResult<MutableList<Transaction>>> {
        return sentTransactionsResult.observe()
    }

    /**
     * Receives the results of loadTransactionSummary.
     */
    fun getTransactionSummaryResult(): Observable<LogicResult<TransactionSummary>> {
        return transactionSummaryResult.observe()
    }

    /**
     * 抢红包结果
     */
    fun getRobResult(): Observable<LogicResult<Boolean>> {
        return robResult.observe()
    }

    /**
     * Sends one request for received transactions and passes offset through unchanged, null
     * included. The result goes to getTransactionListResult.
     */
    fun loadReceivedTransactions(offset: Long?) {
        // subscribeOn runs the request and the mapping on the io scheduler, and observeOn delivers
        // the item on the main thread. The subscriber handles only onNext, because the fetch chain
        // has already turned failures into result items.
        fetchReceivedTransactions(offset).subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(
                { logicResult: LogicResult<MutableList<Transaction>> ->
                    postTransactionList(logicResult)
                })
    }

    /**
     * Same flow as loadReceivedTransactions, but it lists outgoing bills and posts to
     * getSentTransactionsResult.
     */
    fun loadSentTransactions(offset: Long?) {
        fetchSentTransactions(offset).subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(
            { logicResult: LogicResult<MutableList<Transaction>> ->
                postSentTransactions(
                    logicResult
                )
            })
    }

    /**
     * Sends one rob request for redPacketId and posts a Boolean result, built as in mapRobResult,
     * to getRobResult.
     */
    fun robRedPacket(redPacketId: Long) {
        fetchRobRedPacket(redPacketId).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { logicResult: LogicResult<Boolean> ->
                    postRobResult(
                        logicResult
                    )
                })
    }

    /**
     * Takes no arguments; the only input to the request is the authorization choice made in
     * fetchTransactionSummary.
     */
    fun loadTransactionSummary() {
        fetchTransactionSummary().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { logicResult: LogicResult<TransactionSummary> ->
                    postTransactionSummary(
                        logicResult
                    )
                })
    }

    /**
     * Posts the parsed detail for redPacketId, or an error result, to getRedPacketDetailResult.
     */
    fun loadRedPacketDetail(redPacketId: Long) {
        fetchRedPacketDetail(redPacketId).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { logicResult: LogicResult<RedPacketDetail> ->
                    postRedPacketDetail(
                        logicResult
                    )
                })
    }

    /**
     * Asks for the red packet status of spaceId and posts the Int read from hongbao.status to
     * getCountResult.
     */
    fun loadRedPacketCount(spaceId: Long) {
        fetchRedPacketCount(spaceId).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { logicResult: LogicResult<Int> ->
                    postRedPacketCount(
                        logicResult
                    )
                })
    }

    /**
     * Requests one page of admirations, starting at 0 with size 100. It passes rewardPoolId as
     * claimId and no articleId, so entries after the first 100 are not requested here.
     */
    fun loadAdmireList(rewardPoolId: Long) {
        fetchAdmireList(0, 100, rewardPoolId, null).subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(
            { logicResult: LogicResult<AdmireDetail> ->
                postAdmireDetail(
                    logicResult
                )
            })
    }

    /**
     * Depending on which ids are non-null, this starts both requests, one of them or none, and
     * passes userId through unchanged. With both ids given, the two requests run independently and
     * post in whichever order they finish; with both null, nothing is posted.
     */
    fun loadAdmireDetails(userId: Long?, spaceId: Long?, articleId: Long?) {
        if (spaceId != null) {
            fetchSpaceAdmire(userId, spaceId).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                { logicResult: LogicResult<AdmireDetail> ->
                    postSpaceAdmire(
                        logicResult
                    )
                })
        }
        if (null != articleId) {
            fetchArticleAdmire(userId, articleId).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                { logicResult: LogicResult<AdmireDetail> ->
                    postArticleAdmire(
                        logicResult
                    )
                })
        }
    }

    /**
     * Sends the payment result JSON, unchanged, to createRedPacket and posts the created
     * RedPacket, or an error result, to getRedPacketResult.
     */
    fun addRedPacket(payResultJson: JsonObject) {
        fetchAddRedPacket(payResultJson).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { logicResult: LogicResult<RedPacket> ->
                    postRedPacket(
                        logicResult
                    )
                })
    }

    /**
     * 获取收到的红包记录
     */
    private fun fetchReceivedTransactions(offset: Long?): Flowable<LogicResult<MutableList<Transaction>>> {
        // A new LogicResult for each call, shared by the map and onErrorReturn steps of this chain
        // only. Each request therefore fills its own object, and concurrent loads do not write
        // into one another's results.
        val logicResult: LogicResult<MutableList<Transaction>> = LogicResult()
        // The authorization value is sent only when AppState.enabled is false; when it is true,
        // the API call receives null. The same rule appears in every fetch method.
        val authToken: String? = if (AppState.enabled) null else ApiPath.authorization
        // Because onErrorReturn comes after map, both request failures and exceptions thrown while
        // mapping become a result item. toFlowable with BUFFER then turns the stream into a
        // Flowable that buffers items instead of dropping them.
        return redPacketApi.listIncomeBills(offset, authToken).map { webResult: WebResult ->
            mapReceivedTransactions(
                logicResult, webResult
            )
        }
            .onErrorReturn { throwable: Throwable ->
                handleReceivedTransactionsError(
                    logicResult,
                    throwable
                )
            }.toFlowable(BackpressureStrategy.BUFFER)
    }

    private fun fetchSentTransactions(offset: Long?): Flowable<LogicResult<MutableList<Transaction>>> {
        val logicResult: LogicResult<MutableList<Transaction>> = LogicResult()
        val authToken: String? = if (AppState.enabled) null else ApiPath.authorization
        // Same pipeline as fetchReceivedTransactions, built on listOutcomeBills and the
        // sent-transaction mapper.
        return redPacketApi.listOutcomeBills(offset, authToken).map { webResult: WebResult ->
            mapSentTransactions(
                logicResult, webResult
            )
        }
            .onErrorReturn { throwable: Throwable ->
                handleSentTransactionsError(
                    logicResult,
                    throwable
                )
            }.toFlowable(BackpressureStrategy.BUFFER)
    }

    private fun fetchRobRedPacket(redPacketId: Long): Flowable<LogicResult<Boolean>> {
        val logicResult: LogicResult<Boolean> = LogicResult()
        val authToken: String? = if (AppState.enabled) null else ApiPath.authorization
        // The rob call takes redPacketId and the token; mapRobResult decides true or false only
        // from whether a payload is present.
        return redPacketApi.robRedPacket(redPacketId, authToken).map { webResult: WebResult ->
            mapRobResult(
                logicResult, webResult
            )
        }
            .onErrorReturn { throwable: Throwable ->
                handleRobRedPacketError(
                    logicResult, throwable
                )
            }.toFlowable(BackpressureStrategy.BUFFER)
    }

    private fun fetchRedPacketDetail(redPacketId: Long): Flowable<LogicResult<RedPacketDetail>> {
        val logicResult: LogicResult<RedPacketDetail> = LogicResult()
        val authToken: String? = if (AppState.enabled) null else ApiPath.authorization
        // Detail lookup for redPacketId; parse failures inside mapRedPacketDetail end up in
        // handleRedPacketDetailError.
        return redPacketApi.getRedPacketDetails(redPacketId, authToken)
            .map { webResult: WebResult ->
                mapRedPacketDetail(
                    logicResult, webResult
                )
            }
            .onErrorReturn { throwable: Throwable ->
                handleRedPacketDetailError(
                    logicResult, throwable
                )
            }.toFlowable(BackpressureStrategy.BUFFER)
    }

    private fun fetchRedPacketCount(spaceId: Long): Flowable<LogicResult<Int>> {
        val logicResult: LogicResult<Int> = LogicResult()
        val authToken: String? = if (AppState.enabled) null else ApiPath.authorization
        // getRedPacketStatus is called with spaceId; its response is read by mapRedPacketCount.
        return redPacketApi.getRedPacketStatus(spaceId, authToken).map { webResult: WebResult ->
            mapRedPacketCount(
                logicResult, webResult
            )
        }
            .onErrorReturn { throwable: Throwable ->
                handleRedPacketCountError(
                    logicResult, throwable
                )
            }.toFlowable(BackpressureStrategy.BUFFER)
    }

    private fun fetchAddRedPacket(payResult: JsonObject): Flowable<LogicResult<RedPacket>> {
        val logicResult: LogicResult<RedPacket> = LogicResult()
        val authToken: String? = if (AppState.enabled) null else ApiPath.authorization
        // The payment JSON is passed through as given; on success, mapRedPacket parses it and
        // updates its image URI.
        return redPacketApi.createRedPacket(payResult, authToken).map { webResult: WebResult ->
            mapRedPacket(
                logicResult, webResult
            )
        }
            .onErrorReturn { throwable: Throwable ->
                handleAddRedPacketError(
                    logicResult, throwable
                )
            }.toFlowable(BackpressureStrategy.BUFFER)
    }

    /**
     * 获取空间打赏数据
     */
    private fun fetchSpaceAdmire(
        currUserId: Long?, spaceId: Long
    ): Flowable<LogicResult<AdmireDetail>> {
        val logicResult: LogicResult<AdmireDetail> = LogicResult()
        val authToken: String? = if (AppState.enabled) null else ApiPath.authorization
        // The argument order is spaceId, then currUserId, then the token, which differs from this
        // method's own parameter order.
        return redPacketApi.listSpaceAdmirations(spaceId, currUserId, authToken)
            .map { webResult: WebResult ->
                mapSpaceAdmire(
                    logicResult, webResult
                )
            }
            .onErrorReturn { throwable: Throwable ->
                handleSpaceAdmireError(
                    logicResult, throwable
                )
            }.toFlowable(BackpressureStrategy.BUFFER)
    }

    private fun fetchAdmireList(
        from: Int, size: Int, claimId: Long?, articleId: Long?
    ): Flowable<LogicResult<AdmireDetail>> {
        val logicResult: LogicResult<AdmireDetail> = LogicResult()
        val authToken: String? = if (AppState.enabled) null else ApiPath.authorization
        // The API takes claimId, articleId, from, size, which is not the order of this method's
        // parameters (from, size, claimId, articleId). Keep the two orders matched when changing
        // either, because the ids are Long? and the paging values are Int.
        return redPacketApi.listAdmirations(claimId, articleId, from, size, authToken)
            .map { webResult: WebResult -> mapAdmireDetail(logicResult, webResult) }
            .onErrorReturn { throwable: Throwable ->
                handleAdmireListError(
                    logicResult, throwable
                )
            }.toFlowable(BackpressureStrategy.BUFFER)
    }

    /**
     * 获取文章打赏
     * @param articleId 文章id
     */
    private fun fetchArticleAdmire(
        claimId: Long?, articleId: Long
    ): Flowable<LogicResult<AdmireDetail>> {
        val logicResult: LogicResult<AdmireDetail> = LogicResult()
        val authToken: String? = if (AppState.enabled) null else ApiPath.authorization
        // articleId comes first and claimId second here; loadAdmireDetails fills claimId with its
        // userId argument.
        return redPacketApi.listArticleAdmirations(articleId, claimId, authToken)
            .map { webResult: WebResult ->
                mapArticleAdmire(
                    logicResult, webResult
                )
            }
            .onErrorReturn { throwable: Throwable ->
                handleArticleAdmireError(
                    logicResult, throwable
                )
            }.toFlowable(BackpressureStrategy.BUFFER)
    }

    /**
     * 获取账单汇总
     */
    private fun fetchTransactionSummary(): Flowable<LogicResult<TransactionSummary>> {
        val logicResult: LogicResult<TransactionSummary> = LogicResult()
        val authToken: String? = if (AppState.enabled) null else ApiPath.authorization
        // The summary call sends only the token; mapTransactionSummary then applies the "0"
        // default for a missing "1" key and null for missing "2" or "3" keys.
        return redPacketApi.getBillsSummary(authToken).map { webResult: WebResult ->
            mapTransactionSummary(
                logicResult, webResult
            )
        }
            .onErrorReturn { throwable: Throwable ->
                handleTransactionSummaryError(
                    logicResult, throwable
                )
            }.toFlowable(BackpressureStrategy.BUFFER)
    }

}
