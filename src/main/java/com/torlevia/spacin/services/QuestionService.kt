/*
 * Turns repository results for questions and answers into FrontResult values and hands them to the
 * UI. Most operations come in pairs: an action method such as getQuestions or answerFavour only
 * asks QuestionRepository to do the work and returns nothing, while the matching observable method
 * exposes a ResultSubject bus. The init block feeds each bus from the repository's result stream
 * on the Android main thread, so callers subscribe to the observable and then call the action.
 * addQuestion and addAnswer instead return their result through a Flowable, and a successful
 * addAnswer is also posted to isAddAnswerBus.
 */
package com.torlevia.spacin.services

import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.bean.dataTransform
import com.torlevia.spacin.repository.QuestionRepository
import com.torlevia.spacin.util.ResultSubject

import com.orhanobut.logger.Logger

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * 问题服务
 * 该服务用于提供问题数据的服务，同时也提供了回答的服务
 */
object QuestionService {

    //问题列表数据总线，每获取一次问题列表，都会通过该数据总线发布数据
    private val getQuestionsBus = ResultSubject<FrontResult<Pair<Long, List<QuestionData>>>>()

    //根据问题id获取问题详情，并且会发布到该数据总线
    private val getQuestionByIdBus = ResultSubject<FrontResult<QuestionData>>()

    //首页问题信息
    private val getSummaryBus = ResultSubject<FrontResult<Triple<Int, List<QuestionData>, Boolean>>>()

    //获取问题回答的数据总线，每次获取都通过该数据总线分发回答数据
    private val getAnswersBus = ResultSubject<FrontResult<List<AnswerData>>>()

    //给问题点赞的数据总线
    private val questionFavourBus = ResultSubject<FrontResult<Boolean>>()

    //给回答点赞的数据总线
    private val answerFavourBus = ResultSubject<FrontResult<Pair<Long, Boolean>>>()

    //删除问题的数据总线
    private val questionDeleteBus = ResultSubject<FrontResult<Boolean>>()

    //删除回答的数据总线
    private val answerDeleteBus = ResultSubject<FrontResult<Boolean>>()

    //添加回答的数据总线，每添加一个新的回答都通过该数据总线发布数据
    private val isAddAnswerBus = ResultSubject<AnswerData>()

    /**
     * Runs once, on first access to QuestionService, since it is an object; all eight
     * subscriptions below follow one pattern: code 0 copies the converted data and sets code 0,
     * any other code goes through generateError.
     */
    init {
        // observeOn moves delivery to the main thread, so each bus post below, and each bus
        // subscriber that does not switch scheduler, runs there.
        QuestionRepository.observeQuestions().observeOn(AndroidSchedulers.mainThread()).subscribe { logicResult ->
            val result = FrontResult<Pair<Long, List<QuestionData>>>()
            Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
            // Only code 0 counts as success; data must then be non-null, because the !! below
            // throws otherwise.
            if (logicResult.code == 0) {
                val array = ArrayList<QuestionData>()
                // Items are converted one by one in order; an empty list yields an empty list and
                // still counts as success.
                logicResult.data!!.second.forEach {
                    array.add(it.dataTransform())
                }
                // The Pair's first element is passed through unchanged; only the list is
                // converted.
                result.data = Pair(logicResult.data!!.first, array)
                result.code = 0
            } else {
                // On failure the result holds only what generateError sets from the code; data is
                // not set.
                result.generateError(logicResult.code)
            }
            // Posted whether or not the request succeeded, so subscribers must check code before
            // reading data.
            getQuestionsBus.post(result)
        }
        //订阅回答列表
        QuestionRepository.observeAnswers().observeOn(AndroidSchedulers.mainThread()).subscribe { logicResult ->
            val result = FrontResult<List<AnswerData>>()
            Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
            if (logicResult.code == 0) {
                val array = ArrayList<AnswerData>()
                // Same conversion as the question list, but the payload is the converted list
                // alone, with no extra value.
                logicResult.data!!.forEach {
                    array.add(it.dataTransform())
                }
                result.data = array
                result.code = 0
            } else {
                result.generateError(logicResult.code)
            }
            getAnswersBus.post(result)
        }
        //根据id获取问题
        QuestionRepository.observeQuestion().observeOn(AndroidSchedulers.mainThread()).subscribe { logicResult ->
            val result = FrontResult<QuestionData>()
            Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
            if (logicResult.code == 0) {
                // A single question is converted directly; null data with code 0 would throw here.
                result.data = logicResult.data!!.dataTransform()
                result.code = 0
            } else {
                result.generateError(logicResult.code)
            }
            getQuestionByIdBus.post(result)
        }
        //首页问题
        QuestionRepository.observeSummary().observeOn(AndroidSchedulers.mainThread()).subscribe { logicResult ->
            val result = FrontResult<Triple<Int, List<QuestionData>, Boolean>>()
            Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
            if (logicResult.code == 0) {
                val array = ArrayList<QuestionData>()
                logicResult.data!!.second.forEach {
                    array.add(it.dataTransform())
                }
                // The Triple's first and third elements are copied as they are; only the middle
                // list is replaced by its converted form.
                result.data =
                    Triple(logicResult.data!!.first, array, logicResult.data!!.third)
                result.code = 0
            } else {
                result.generateError(logicResult.code)
            }
            getSummaryBus.post(result)
        }
        //给问题点赞
        QuestionRepository.observeFavourQuestion().observeOn(AndroidSchedulers.mainThread()).subscribe { logicResult ->
            val result = FrontResult<Boolean>()
            Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
            if (logicResult.code == 0) {
                // The Boolean is copied without conversion.
                result.data = logicResult.data
                result.code = 0
            } else {
                result.generateError(logicResult.code)
            }
            questionFavourBus.post(result)
        }
        //给回答点赞
        QuestionRepository.observeFavourAnswer().observeOn(AndroidSchedulers.mainThread()).subscribe { logicResult ->
            val result = FrontResult<Pair<Long, Boolean>>()
            Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
            if (logicResult.code == 0) {
                // The Pair<Long, Boolean> is copied unchanged, so subscribers get both values as
                // the repository sent them.
                result.data = logicResult.data
                result.code = 0
            } else {
                result.generateError(logicResult.code)
            }
            answerFavourBus.post(result)
        }
        //删除问题
        QuestionRepository.observeDeleteQuestion().observeOn(AndroidSchedulers.mainThread()).subscribe { logicResult ->
            val result = FrontResult<Boolean>()
            Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
            if (logicResult.code == 0) {
                // Same pass-through as the favour results; the Boolean is not converted.
                result.data = logicResult.data
                result.code = 0
            } else {
                result.generateError(logicResult.code)
            }
            questionDeleteBus.post(result)
        }
        //删除回答
        QuestionRepository.observeDeleteAnswer().observeOn(AndroidSchedulers.mainThread()).subscribe { logicResult ->
            val result = FrontResult<Boolean>()
            Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
            if (logicResult.code == 0) {
                result.data = logicResult.data
                result.code = 0
            } else {
                result.generateError(logicResult.code)
            }
            answerDeleteBus.post(result)
        }
    }

    /**
     * 添加回答
     * @param questionId Long:问题id
     * @param spaceId Long：空间id
     * @param content String：回答内容
     * @param avatar String：文件地址
     * @param images String：文件地址
     * @param parentId Long：父回答id
     * @param replyId Long：回复的对象id
     * @param anonymous Boolean：是否匿名
     */
    fun addAnswer(
        questionId: Long,
        spaceId: Long,
        content: String?,
        avatar: String?,
        images: String?,
        parentId: Long?,
        replyId: Long?,
        userId: Long?,
        anonymous: Boolean
    ): Flowable<FrontResult<AnswerData>> {
        // A FrontResult is built for each addAnswer call and filled inside map when the repository
        // Flowable emits.
        val result = FrontResult<AnswerData>()
        // Every argument goes to the repository unchanged, including null content, images,
        // parentId, replyId or userId.
        return QuestionRepository.createAnswer(
            questionId,
            spaceId,
            content,
            avatar,
            images,
            parentId,
            replyId,
            userId,
            anonymous
        ).map { logicResult ->
            println("logicResult: ${logicResult.code} --> ${logicResult.msg}")
            // With code 0 the repository data must be non-null, as both lines below use !!.
            if (logicResult.code == 0) {
                result.data = logicResult.data!!.dataTransform()
                result.code = 0
                // On success a second dataTransform result is posted to isAddAnswerBus, so every
                // listener of getIsAddAnswerObservable hears of the new answer, not only this
                // caller; failures are not posted there.
                isAddAnswerBus.post(logicResult.data!!.dataTransform())
            } else {
                result.generateError(logicResult.code)
            }
            // The same result object is returned from map whether it holds data or an error.
            result
        }
    }

    /**
     * 添加问题
     */
    fun addQuestion(
        spaceId: Long,
        content: String?,
        images: List<String>?
    ): Flowable<FrontResult<QuestionData>> {
        // A FrontResult is built for each addQuestion call and filled when the repository Flowable
        // emits.
        val result = FrontResult<QuestionData>()
        return QuestionRepository.createQuestion(spaceId, content, images).map {
            println("logicResult: ${it.code} --> ${it.msg}")
            if (it.code == 0) {
                // Unlike addAnswer, null data with code 0 is tolerated: data stays null while code
                // is still 0.
                result.data = it.data?.dataTransform()
                result.code = 0
            } else {
                result.generateError(it.code)
            }
            result
        }
    }

    /***
     * 该方法会获取最新的回答列表，或者指定cursor分页获取回答列表
     * 获取到数据之后分发到getAnswersBus这个数据总线
     * @param questionId Long 问题id
     * @param cursor Long 分页游标
     */
    fun getAnswers(questionId: Long, cursor: Long?) {
        // Returns nothing; the answers arrive later on getAnswersBus through the init
        // subscription, and a null cursor is handed to the repository as is.
        QuestionRepository.loadAnswers(questionId, cursor)
    }

    /**
     * 问题回答的观察者
     * 每次主动请求回答时，都会通过回答数据总线进行回答数据的分发
     */
    fun getAnswersObservable(): Observable<FrontResult<List<AnswerData>>> {
        // Each call observes the same bus, so every subscriber sees every answer list, including
        // results of requests made elsewhere.
        return getAnswersBus.observe()
    }

    /**
     * 答案删除数据总线
     * 每次删除一个回答，都会有删除状态输出到该数据总线
     */
    fun answerDeleteObservable(): Observable<FrontResult<Boolean>> {
        return answerDeleteBus.observe()
    }

    /**
     * 答案删除动作
     * @param answerId Long 答案id
     */
    fun answerDelete(answerId: Long) {
        // The outcome comes back on answerDeleteBus, not from this call.
        QuestionRepository.deleteAnswer(answerId)
    }

    /**
     *答案点赞数据总线
     * 每次点赞一个回答，都会有点赞状态输出到该数据总线
     */
    fun answerFavourObservable(): Observable<FrontResult<Pair<Long, Boolean>>> {
        return answerFavourBus.observe()
    }

    /**
     * 答案点赞操作
     * @param answerId Long 答案id
     * @param favored Boolean 是否为点赞，true为点赞，false为取消点赞
     */
    fun answerFavour(answerId: Long, favored: Boolean) {
        // The outcome arrives on answerFavourBus as a FrontResult holding the repository's Pair.
        QuestionRepository.favourAnswer(answerId, favored)
    }

    /**
     * 获取问题信息的观察者
     * 每次主动获取问题细节的时候都会通过该观察者进行数据分发
     */
    fun getQuestionByIdObservable(): Observable<FrontResult<QuestionData>> {
        // The bus is shared by all question-detail requests, so a subscriber may receive questions
        // it did not ask for.
        return getQuestionByIdBus.observe()
    }

    /**
     * 主动获取问题信息的动作
     * @param questionId Long 问题id
     */
    fun getQuestionById(questionId: Long) {
        // Returns nothing; the converted question, or an error, is posted to getQuestionByIdBus.
        QuestionRepository.loadQuestion(questionId)
    }

    /**
     * 问题点赞的观察者
     * 每次激活点赞问题时，都会通过该观察者分发点赞状态的信息
     */
    fun questionFavourObservable(): Observable<FrontResult<Boolean>> {
        return questionFavourBus.observe()
    }

    /**
     * 问题点赞服务
     * @param questionId Long 问题id
     * @param favored Boolean true为点赞，false为取消点赞
     */
    fun questionFavour(questionId: Long, favored: Boolean) {
        // The outcome arrives on questionFavourBus, not from this call.
        QuestionRepository.favourQuestion(questionId, favored)
    }

    /**
     * 问题删除的观察者
     * 每次激活删除一个问题时，都会通过该观察者分发删除状态的信息
     */
    fun questionDeleteObservable(): Observable<FrontResult<Boolean>> {
        return questionDeleteBus.observe()
    }

    /**
     * 问题删除的服务
     * @param questionId Long 问题id
     */
    fun questionDelete(questionId: Long) {
        // The outcome arrives on questionDeleteBus, not from this call.
        QuestionRepository.deleteQuestion(questionId)
    }

    /**
     * 主动获取问题列表的方法
     * 获取到的question列表会放入getQuestionsBus数据总线中进行数据分发
     * @param spaceId Long 空间id
     * @param cursor Long 分页参数
     */
    fun getQuestions(spaceId: Long, cursor: Long?) {
        // Returns nothing; the list and the Pair's first value are posted to getQuestionsBus, and
        // a null cursor is handed to the repository as is.
        QuestionRepository.loadQuestions(spaceId, cursor)
    }

    /**
     * 获取问题列表的观察者
     * 每次主动获取问题列表，都通过该观察者进行数据分发
     */
    fun getQuestionsObservable(): Observable<FrontResult<Pair<Long, List<QuestionData>>>> {
        // Each call observes the same bus, so every subscriber sees lists for any space and cursor
        // requested.
        return getQuestionsBus.observe()
    }

    /**
     * 订阅首页问题
     */
    fun getSummaryObservable(): Observable<FrontResult<Triple<Int, List<QuestionData>, Boolean>>> {
        return getSummaryBus.observe()
    }

    /**
     * Asks the repository for a space's home-page questions; the Triple result reaches
     * getSummaryBus through the init subscription.
     */
    fun getSummary(spaceId: Long) {
        QuestionRepository.loadSummary(spaceId)
    }

    /**
     * 添加回答的观察者
     * 当有新的回答发布时，会通过该观察者进行数据分发
     * 该观察者会受到所有的回答发布动作的分发数据
     */
    fun getIsAddAnswerObservable(): Observable<AnswerData> {
        // Only successful addAnswer calls reach this bus, and it carries AnswerData directly,
        // without a FrontResult wrapper.
        return isAddAnswerBus.observe()
    }

}
