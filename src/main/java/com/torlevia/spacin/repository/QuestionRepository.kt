/*
 * Wraps the question and answer endpoints. Each request* method builds a Flowable that calls
 * questionApi, folds the WebResult into a fresh LogicResult through an apply* helper, and turns
 * any thrown error into that same LogicResult through a fail* helper. The load and action methods
 * subscribe such a Flowable on the io scheduler, deliver on the Android main thread, and post the
 * result to a ResultSubject field that callers read through the matching observe* method.
 * createAnswer and createQuestion instead return their Flowable, and first send the content to
 * weChatApi.verifyAntiContent, posting only when that check does not answer with code 87014. Every
 * call passes ApiPath.authorization as authorize only when AppState.enabled is false, and null
 * otherwise.
 */
package com.torlevia.spacin.repository

import com.google.gson.Gson
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.torlevia.spacin.AppState
import com.torlevia.spacin.api.QuestionApi
import com.torlevia.spacin.api.WeChatApi
import com.torlevia.spacin.bean.Answer
import com.torlevia.spacin.bean.Question
import com.torlevia.spacin.bean.base.LogicResult
import com.torlevia.spacin.bean.base.WebResult
import com.torlevia.spacin.bean.net.ExceptionHandle
import com.torlevia.spacin.bean.parseAnswer
import com.torlevia.spacin.bean.parseQuestion
import com.torlevia.spacin.bean.updateAnswerImgUri
import com.torlevia.spacin.bean.updateQuestionImgUri
import com.torlevia.spacin.services.ApiPath
import com.torlevia.spacin.util.ResultSubject
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.realm.RealmList

object QuestionRepository {

    /**
     * Used by every request* method and by both create methods.
     */
    private val questionApi = QuestionApi.factory
    /**
     * Used only by createAnswer and createQuestion, for the content check that runs before
     * anything is posted.
     */
    private val weChatApi = WeChatApi.create()

    /**
     *  question
     */
    private val questionListSubject = ResultSubject<LogicResult<Pair<Long, List<Question>>>>()
    /**
     * Each subject is posted to by exactly one publish* helper and read through exactly one
     * observe* method, so a screen that observes one kind of result never receives another kind.
     */
    private val answerListSubject = ResultSubject<LogicResult<List<Answer>>>()
    private val questionSubject = ResultSubject<LogicResult<Question>>()
    /**
     * The triple is (total, questions, hasUnreadQuestion), in the order applySummary builds it.
     */
    private val summarySubject = ResultSubject<LogicResult<Triple<Int, List<Question>, Boolean>>>()
    private val favourQuestionSubject = ResultSubject<LogicResult<Boolean>>()
    /**
     * The pair is (answer targetId, agree), both echoed from the caller's arguments by
     * applyFavourAnswer rather than read from the response body.
     */
    private val favourAnswerSubject = ResultSubject<LogicResult<Pair<Long, Boolean>>>()
    private val deleteQuestionSubject = ResultSubject<LogicResult<Boolean>>()
    private val deleteAnswerSubject = ResultSubject<LogicResult<Boolean>>()


    /**
     * The Disposable returned by subscribe is not kept, so the request cannot be cancelled here.
     * Its outcome reaches callers only through observeDeleteAnswer. Because requestDeleteAnswer
     * ends in onErrorReturn, the subscriber receives a result even when the call fails.
     */
    fun deleteAnswer(id: Long) {
        requestDeleteAnswer(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result ->
                publishDeleteAnswer(result)
            }
    }

    /**
     * agree is never sent to questionApi.favourQuestion, which receives only id and authorize. The
     * flag only becomes the result data when the response code is 0.
     */
    fun favourQuestion(id: Long, agree: Boolean) {
        requestFavourQuestion(id, agree)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result ->
                publishFavourQuestion(result)
            }
    }

    /**
     * Results, including failures converted by failFavourAnswer, arrive at observeFavourAnswer on
     * the main thread.
     */
    fun favourAnswer(id: Long, agree: Boolean) {
        requestFavourAnswer(id, agree)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result ->
                publishFavourAnswer(result)
            }
    }

    /**
     * Results, including failures converted by failDeleteQuestion, arrive at observeDeleteQuestion
     * on the main thread.
     */
    fun deleteQuestion(id: Long) {
        requestDeleteQuestion(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result ->
                publishDeleteQuestion(result)
            }
    }

    fun observeFavourQuestion(): Observable<LogicResult<Boolean>> {
        return favourQuestionSubject.observe()
    }

    /**
     * 摘要问题
     */
    fun loadSummary(id: Long) {
        // id is passed on as the spaceId argument of requestSummary and getQuestionSummary.
        requestSummary(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result ->
                publishSummary(result)
            }
    }

    fun observeFavourAnswer(): Observable<LogicResult<Pair<Long, Boolean>>> {
        return favourAnswerSubject.observe()
    }

    fun observeQuestion(): Observable<LogicResult<Question>> {
        return questionSubject.observe()
    }

    fun observeSummary(): Observable<LogicResult<Triple<Int, List<Question>, Boolean>>> {
        return summarySubject.observe()
    }

    /**
     * delete answer
     */
    fun observeDeleteAnswer(): Observable<LogicResult<Boolean>> {
        return deleteAnswerSubject.observe()
    }

    /**
     * get answer list
     */
    fun loadAnswers(targetId: Long, spaceId: Long?) {
        // spaceId may be null and is passed through to listAnswers unchanged.
        requestAnswers(targetId, spaceId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result ->
                publishAnswers(result)
            }
    }

    fun observeAnswers(): Observable<LogicResult<List<Answer>>> {
        return answerListSubject.observe()
    }

    /**
     * get question list
     */
    fun loadQuestions(targetId: Long, spaceId: Long?) {
        // spaceId may be null and is passed through to listQuestions unchanged. Results land on
        // the single list subject regardless of which target was requested.
        requestQuestions(targetId, spaceId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result ->
                publishQuestions(result)
            }
    }

    fun observeQuestions(): Observable<LogicResult<Pair<Long, List<Question>>>> {
        return questionListSubject.observe()
    }

    /**
     * delete question
     */
    fun observeDeleteQuestion(): Observable<LogicResult<Boolean>> {
        return deleteQuestionSubject.observe()
    }

    /**
     * get question detail
     */
    fun loadQuestion(targetId: Long) {
        // A code 0 response without data still publishes a result, whose data stays unset (see
        // applyQuestion).
        requestQuestion(targetId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result ->
                publishQuestion(result)
            }
    }

    /**
     * get question list
     */
    fun requestQuestions(targetId: Long, spaceId: Long?): Flowable<LogicResult<Pair<Long, List<Question>>>> {

        // A new LogicResult is made for each call and shared by the map and onErrorReturn steps.
        // If map throws after it has set code and msg, failQuestionList overwrites those two
        // fields on the same object.
        val logicResult = LogicResult<Pair<Long, List<Question>>>()

        // This same header rule is repeated in every request method of the object.
        val authorize = if (!AppState.enabled) {
            ApiPath.authorization
        } else null

        // targetId is handed to applyQuestionList and becomes the first value of the emitted pair.
        // Because all lists share one subject, observers can use it to tell which target a list
        // belongs to.
        return questionApi.listQuestions(targetId, spaceId, authorize)
            .map { webResult ->
                applyQuestionList(logicResult, targetId, webResult)
            }
            .onErrorReturn { throwable ->
                failQuestionList(logicResult, throwable)
            }
    }

    /**
     * get answer list
     */
    fun requestAnswers(targetId: Long, spaceId: Long?): Flowable<LogicResult<List<Answer>>> {

        val logicResult = LogicResult<List<Answer>>()

        val authorize = if (!AppState.enabled) {
            ApiPath.authorization
        } else null

        // Unlike the question list, the emitted data carries no target id, only the parsed
        // answers.
        return questionApi.listAnswers(targetId, spaceId, authorize)
            .map { webResult ->
                applyAnswerList(logicResult, webResult)
            }
            .onErrorReturn { throwable ->
                failAnswerList(logicResult, throwable)
            }
    }

    /**
     * get question questionApi.getQuestion(targetId)
     */
    fun requestQuestion(targetId: Long): Flowable<LogicResult<Question>> {

        val logicResult = LogicResult<Question>()

        val authorize = if (!AppState.enabled) {
            ApiPath.authorization
        } else null

        // applyQuestion tolerates missing data on code 0, so this is the one getter that cannot
        // fail on an empty body.
        return questionApi.getQuestion(targetId, authorize)
            .map { webResult ->
                applyQuestion(logicResult, webResult)
            }
            .onErrorReturn { throwable ->
                failQuestion(logicResult, throwable)
            }
    }

    /**
     * get question summary
     */
    fun requestSummary(spaceId: Long): Flowable<LogicResult<Triple<Int, List<Question>, Boolean>>> {

        val logicResult = LogicResult<Triple<Int, List<Question>, Boolean>>()

        val authorize = if (!AppState.enabled) {
            ApiPath.authorization
        } else null

        // A response whose data lacks one of the keys read by applySummary throws inside map and
        // is returned through failSummary.
        return questionApi.getQuestionSummary(spaceId, authorize)
            .map { webResult ->
                applySummary(logicResult, webResult)
            }
            .onErrorReturn { throwable ->
                failSummary(logicResult, throwable)
            }
    }

    /**
     * delete question
     */
    fun requestDeleteQuestion(targetId: Long): Flowable<LogicResult<Boolean>> {

        val logicResult = LogicResult<Boolean>()

        val authorize = if (!AppState.enabled) {
            ApiPath.authorization
        } else null

        // Success yields data true; the body's data field is ignored.
        return questionApi.deleteQuestion(targetId, authorize)
            .map { webResult ->
                applyDeleteQuestion(logicResult, webResult)
            }
            .onErrorReturn { throwable ->
                failDeleteQuestion(logicResult, throwable)
            }
    }

    /**
     * fave question questionApi.favourQuestion(targetId)
     */
    fun requestFavourQuestion(targetId: Long, agree: Boolean): Flowable<LogicResult<Boolean>> {

        val logicResult = LogicResult<Boolean>()

        val authorize = if (!AppState.enabled) {
            ApiPath.authorization
        } else null

        // agree is used only after the response, by applyFavourQuestion; the endpoint itself
        // receives only targetId and authorize.
        return questionApi.favourQuestion(targetId, authorize)
            .map { webResult ->
                applyFavourQuestion(logicResult, agree, webResult)
            }
            .onErrorReturn { throwable ->
                failFavourQuestion(logicResult, throwable)
            }
    }

    /**
     * delete answer
     */
    fun requestDeleteAnswer(targetId: Long): Flowable<LogicResult<Boolean>> {

        val logicResult = LogicResult<Boolean>()

        val authorize = if (!AppState.enabled) {
            ApiPath.authorization
        } else null

        // Success yields data true; the body's data field is ignored.
        return questionApi.deleteAnswer(targetId, authorize)
            .map { webResult ->
                applyDeleteAnswer(logicResult, webResult)
            }
            .onErrorReturn { throwable ->
                failDeleteAnswer(logicResult, throwable)
            }
    }


    /**
     * agree answer questionApi.favourAnswer(targetId)
     */
    fun requestFavourAnswer(targetId: Long, agree: Boolean): Flowable<LogicResult<Pair<Long, Boolean>>> {

        val logicResult = LogicResult<Pair<Long, Boolean>>()

        val authorize = if (!AppState.enabled) {
            ApiPath.authorization
        } else null

        // targetId is passed in the slot that applyFavourAnswer calls spaceId, so the emitted pair
        // starts with the answer id.
        return questionApi.favourAnswer(targetId, authorize)
            .map { webResult ->
                applyFavourAnswer(
                    logicResult,
                    targetId,
                    agree,
                    webResult
                )
            }
            .onErrorReturn { throwable ->
                failFavourAnswer(logicResult, throwable)
            }
    }

    /**
     * create answer
     *  {
     *   'questionId': 0,
     *   'spaceId': 0,
     *   'content': 'string',
     *   'picture': 'string',
     *   'audio': 'string',
     *   'redPacketId': 0,
     *   "targetId": 0,
     *   "parentId": 0,
     *   "pushAllFlag": true
     * }
     */
    fun createAnswer(
        questionId: Long, spaceId: Long,
        content: String?,  // 文字
        picture: String?,
        audio: String?,
        redPacketId: Long?, //红包
        targetId: Long?,
        parentId: Long?,
        pushAllFlag: Boolean
    ): Flowable<LogicResult<Answer>> {

        // This object is filled either by the content-check step (code 87014) or by applyAnswer,
        // and onErrorReturn can overwrite it in both cases.
        val logicResult = LogicResult<Answer>()

        // Optional fields are added only when non-null, so absent values are omitted from the body
        // rather than sent as JSON null. Example: content "hi" with every other optional argument
        // null gives a body with only questionId, spaceId, content and pushAllFlag.
        val params = JsonObject()
        params.addProperty("questionId", questionId)
        params.addProperty("spaceId", spaceId)
        if (content != null) {
            params.addProperty("content", content)
        }
        if (picture != null) {
            params.addProperty("picture", picture)
        }
        if (audio != null) {
            params.addProperty("audio", audio)
        }
        if (redPacketId != null) {
            params.addProperty("redPacketId", redPacketId)
        }
        if (targetId != null) {
            params.addProperty("targetId", targetId)
        }
        if (parentId != null) {
            params.addProperty("parentId", parentId)
        }
        // pushAllFlag is always added, so false is sent explicitly.
        params.addProperty("pushAllFlag", pushAllFlag)

        val authorize = if (!AppState.enabled) {
            ApiPath.authorization
        } else null

        // Content is screened by verifyAntiContent before anything is posted. Null or empty
        // content is sent to the check as the literal "empty". For a guest authorize!! throws
        // inside the deferred check, so onErrorReturn turns it into a result.
        return Observable.defer { weChatApi.verifyAntiContent(JsonObject().also {
            it.addProperty("content", content.let { if (it.isNullOrEmpty()) "empty" else it })
        }, authorize!!) }
            .map { webResult ->
                if (webResult.code == 87014) {
                    // On 87014 the result is filled here and the map emits true, which means skip
                    // posting. Any other code, success or not, emits false and the answer is
                    // posted.
                    logicResult.code = 87014
                    logicResult.msg = webResult.message
                    true
                } else {
                    false
                }
            }.toFlowable(BackpressureStrategy.BUFFER).flatMap { retryHand ->
                if (!retryHand) {
                    // Posting runs inside flatMap, so it starts only after the check has emitted.
                    // The body built above is sent with the same authorize value the check used.
                    questionApi.createAnswer(params, authorize)
                        .map { webResult ->
                            applyAnswer(logicResult, webResult)
                        }
                } else {
                    // The result is emitted as marked by the check, with code 87014, the check's
                    // message, and no data. questionApi.createAnswer is never called on this path.
                    Flowable.just(logicResult)
                }
            }
            .onErrorReturn { throwable ->
                failCreateAnswer(logicResult, throwable)
            }
    }

    /**
     * On code 0, data must be a JSON array. Null data makes the !! throw and a non-array makes
     * asJsonArray throw, both inside map, so onErrorReturn replaces code and msg through
     * failAnswerList. A non-zero code leaves data unset.
     */
    private fun applyAnswerList(
        logicResult: LogicResult<List<Answer>>,
        webResult: WebResult
    ): LogicResult<List<Answer>> {
        println("webResult:$webResult")
        logicResult.code = webResult.code
        logicResult.msg = webResult.message

        if (logicResult.code == 0) {
            val list = mutableListOf<Answer>()
            // The !! is reached only when the code is 0. A null here fails the whole request
            // rather than giving an empty list.
            val data = webResult.data!!
            data.asJsonArray.forEach { json ->
                val item = parseAnswer(json)
                item.updateAnswerImgUri()
                list.add(item)
            }
            // An empty array gives an empty list, not null.
            logicResult.data = list
        }

        return logicResult
    }

    /**
     * msg comes from ExceptionHandle.handleException(throwable), and code is
     * ExceptionHandle.errorCode read after that call. Every fail* helper below has this same shape
     * and differs only in its type.
     */
    private fun failAnswerList(
        logicResult: LogicResult<List<Answer>>,
        throwable: Throwable
    ): LogicResult<List<Answer>> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    /**
     * Called only from createAnswer. On code 0 the response data must be a single answer object.
     */
    private fun applyAnswer(
        logicResult: LogicResult<Answer>,
        webResult: WebResult
    ): LogicResult<Answer> {
        println("webResult:$webResult")
        logicResult.code = webResult.code
        logicResult.msg = webResult.message

        if (logicResult.code == 0) {
            // Null data with code 0 throws here and is returned through failCreateAnswer.
            val data = webResult.data!!
            val answer = parseAnswer(data)
            answer.updateAnswerImgUri()
            logicResult.data = answer
        }

        return logicResult
    }

    private fun failFavourAnswer(
        logicResult: LogicResult<Pair<Long, Boolean>>,
        throwable: Throwable
    ): LogicResult<Pair<Long, Boolean>> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    /**
     * The parameter named spaceId receives the answer's targetId from requestFavourAnswer.
     * Example: targetId 42, agree true and code 0 give data (42, true). Any other code leaves data
     * unset, with only code and msg copied.
     */
    private fun applyFavourAnswer(
        logicResult: LogicResult<Pair<Long, Boolean>>,
        spaceId: Long, agree: Boolean,
        webResult: WebResult
    ): LogicResult<Pair<Long, Boolean>> {
        println("webResult:$webResult")
        logicResult.code = webResult.code
        logicResult.msg = webResult.message

        if (logicResult.code == 0) {
            // The response body is not read; success is judged from the code alone.
            logicResult.data = spaceId to agree
        }

        return logicResult
    }

    /**
     * The spaceId parameter receives the targetId of requestQuestions. Example: targetId 7 with
     * data [q1, q2] gives (7, [q1, q2]), each item passed through updateQuestionImgUri first.
     */
    private fun applyQuestionList(
        logicResult: LogicResult<Pair<Long, List<Question>>>,
        spaceId: Long,
        webResult: WebResult
    ): LogicResult<Pair<Long, List<Question>>> {
        println("webResult:$webResult")
        logicResult.code = webResult.code
        logicResult.msg = webResult.message

        if (logicResult.code == 0) {
            val list = mutableListOf<Question>()
            val data = webResult.data!!
            data.asJsonArray.forEach { json ->
                val item = parseQuestion(json)
                updateQuestionImgUri(item)
                list.add(item)
            }
            // An empty array still gives (targetId, []), so on code 0 data is set whenever parsing
            // succeeds.
            logicResult.data = spaceId to list
        }

        return logicResult
    }

    private fun failQuestionList(
        logicResult: LogicResult<Pair<Long, List<Question>>>,
        throwable: Throwable
    ): LogicResult<Pair<Long, List<Question>>> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    /**
     * Unlike the list helpers, a code 0 response with missing or JSON null data is accepted
     * without throwing and leaves data unset. Observers must therefore check data as well as code.
     */
    private fun applyQuestion(
        logicResult: LogicResult<Question>,
        webResult: WebResult
    ): LogicResult<Question> {
        println("webResult:$webResult")
        logicResult.code = webResult.code
        logicResult.msg = webResult.message

        // Both checks are needed: webResult.data can be a Kotlin null or Gson's JsonNull.INSTANCE,
        // and parseQuestion is reached only when it is neither.
        if (logicResult.code == 0 && webResult.data != null && webResult.data != JsonNull.INSTANCE) {
            val data = webResult.data!!
            val item = parseQuestion(data)
            updateQuestionImgUri(item)
            logicResult.data = item
        }

        return logicResult
    }

    private fun failQuestion(
        logicResult: LogicResult<Question>,
        throwable: Throwable
    ): LogicResult<Question> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    private fun failDeleteAnswer(
        logicResult: LogicResult<Boolean>,
        throwable: Throwable
    ): LogicResult<Boolean> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    /**
     * Data is set to true only on code 0. On any other code it stays unset, and the server message
     * is passed on in msg.
     */
    private fun applyDeleteAnswer(
        logicResult: LogicResult<Boolean>,
        webResult: WebResult
    ): LogicResult<Boolean> {
        println("webResult:$webResult")
        logicResult.code = webResult.code
        logicResult.msg = webResult.message

        if (logicResult.code == 0) {
            logicResult.data = true
        }

        return logicResult
    }

    private fun publishDeleteAnswer(t: LogicResult<Boolean>) {
        deleteAnswerSubject.post(t)
    }

    /**
     * Echoes the caller's agree value on success. Only the code and message of the response are
     * read.
     */
    private fun applyFavourQuestion(
        logicResult: LogicResult<Boolean>,
        agree: Boolean,
        webResult: WebResult
    ): LogicResult<Boolean> {
        println("webResult:$webResult")
        logicResult.code = webResult.code
        logicResult.msg = webResult.message

        if (logicResult.code == 0) {
            logicResult.data = agree
        }

        return logicResult
    }

    private fun failFavourQuestion(
        logicResult: LogicResult<Boolean>,
        throwable: Throwable
    ): LogicResult<Boolean> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    private fun publishFavourQuestion(t: LogicResult<Boolean>) {
        favourQuestionSubject.post(t)
    }

    private fun publishFavourAnswer(t: LogicResult<Pair<Long, Boolean>>) {
        favourAnswerSubject.post(t)
    }

    /**
     * Same rule as applyDeleteAnswer: true on code 0, unset otherwise.
     */
    private fun applyDeleteQuestion(
        logicResult: LogicResult<Boolean>,
        webResult: WebResult
    ): LogicResult<Boolean> {
        println("webResult:$webResult")
        logicResult.code = webResult.code
        logicResult.msg = webResult.message

        if (logicResult.code == 0) {
            logicResult.data = true
        }

        return logicResult
    }

    private fun failDeleteQuestion(
        logicResult: LogicResult<Boolean>,
        throwable: Throwable
    ): LogicResult<Boolean> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    private fun failCreateAnswer(
        logicResult: LogicResult<Answer>,
        throwable: Throwable
    ): LogicResult<Answer> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    private fun publishQuestion(t: LogicResult<Question>) {
        questionSubject.post(t)
    }

    private fun publishQuestions(t: LogicResult<Pair<Long, List<Question>>>) {
        questionListSubject.post(t)
    }

    private fun publishSummary(t: LogicResult<Triple<Int, List<Question>, Boolean>>) {
        summarySubject.post(t)
    }

    private fun publishDeleteQuestion(t: LogicResult<Boolean>) {
        deleteQuestionSubject.post(t)
    }

    private fun publishAnswers(t: LogicResult<List<Answer>>) {
        answerListSubject.post(t)
    }

    /**
     * create question
     */
    fun createQuestion(
        spaceId: Long,
        content: String?,
        pictures: List<String>?
    ): Flowable<LogicResult<Question>> {
        // One LogicResult is shared by the check step, applyCreateQuestion and failCreateQuestion.
        val logicResult = LogicResult<Question>()

        // The body is built by serializing a Question with Gson and reparsing it into a
        // JsonObject. It therefore carries whatever fields Gson emits for a fresh Question, not
        // only content, pictures and spaceId.
        val question = Question()
        // Null content becomes "" in the body, while the content check below receives "empty" for
        // the same null.
        question.content = content ?: ""
        // When pictures is null the field is left as the Question default. An empty list gives an
        // empty RealmList.
        pictures?.let { items ->
            question.pictures = RealmList()
            items.forEach {
                question.pictures!!.add(it)
            }
        }
        question.spaceId = spaceId

        val gson = Gson()
        val jsonString = gson.toJson(question)
        val params = JsonParser().parse(
            jsonString
        ).asJsonObject

        val authorize = if (!AppState.enabled) {
            ApiPath.authorization
        } else null

        // Unlike createAnswer, only null content becomes "empty" here. An empty string goes to the
        // check unchanged. authorize!! throws for a guest before any Flowable exists.
        return weChatApi.verifyAntiContent(JsonObject().also {
            it.addProperty("content", content ?: "empty")
        }, authorize!!)
            .map { webResult ->
                if (webResult.code == 87014) {
                    // On 87014 the map emits true and the flatMap below returns this result
                    // without posting. Any other code lets questionApi.createQuestion run.
                    logicResult.code = 87014
                    logicResult.msg = webResult.message
                    true
                } else {
                    false
                }
            }.toFlowable(BackpressureStrategy.BUFFER).flatMap { retryHand ->
                if (!retryHand) {
                    // params was serialized before the check ran, so the check cannot change what
                    // is posted.
                    questionApi.createQuestion(params, authorize)
                        .map { webResult ->
                            applyCreateQuestion(logicResult, webResult)
                        }
                } else {
                    // Emits the result marked by the check, with no data set.
                    Flowable.just(logicResult)
                }
            }
            .onErrorReturn { throwable ->
                failCreateQuestion(logicResult, throwable)
            }
    }

    private fun failCreateQuestion(
        logicResult: LogicResult<Question>,
        throwable: Throwable
    ): LogicResult<Question> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    /**
     * On code 0 the data is a new, empty Question. The response data is never parsed, so callers
     * learn only that creation succeeded, not the created question's fields.
     */
    private fun applyCreateQuestion(
        logicResult: LogicResult<Question>,
        webResult: WebResult
    ): LogicResult<Question> {
        println("webResult:$webResult")
        logicResult.code = webResult.code
        logicResult.msg = webResult.message

        if (logicResult.code == 0) {
            logicResult.data = Question()
        }
        return logicResult
    }

    /**
     * On code 0 the data object must hold questions (array), total (int) and hasUnreadQuestion
     * (boolean). A missing key makes the accessor throw, which onErrorReturn turns into a
     * failSummary result. Example: total 12, three questions and hasUnreadQuestion false give
     * Triple(12, [3 items], false).
     */
    private fun applySummary(
        logicResult: LogicResult<Triple<Int, List<Question>, Boolean>>,
        webResult: WebResult
    ): LogicResult<Triple<Int, List<Question>, Boolean>> {
        println("webResult:$webResult")
        logicResult.code = webResult.code
        logicResult.msg = webResult.message

        if (logicResult.code == 0) {
            val list = mutableListOf<Question>()
            val data = webResult.data!!
            // The questions are parsed before total and hasUnreadQuestion are read, so a bad later
            // key still discards the whole summary.
            data.asJsonObject["questions"].asJsonArray.forEach { json ->
                val item = parseQuestion(json)
                updateQuestionImgUri(item)
                list.add(item)
            }
            val total = webResult.data!!.asJsonObject["total"].asInt
            val hasUnreadQuestion = webResult.data!!.asJsonObject["hasUnreadQuestion"].asBoolean

            logicResult.data = Triple(total, list, hasUnreadQuestion)
        }
        return logicResult
    }

    private fun failSummary(
        logicResult: LogicResult<Triple<Int, List<Question>, Boolean>>,
        throwable: Throwable
    ): LogicResult<Triple<Int, List<Question>, Boolean>> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }
}
