/*
 * Bridges QuestionService to a screen. At construction it subscribes to the service's question and
 * answer streams, moves their results onto the Android main thread and re-posts them on two
 * ResultSubjects that the screen observes. loadQuestions only starts a request, and its result
 * arrives later through the question stream. clear drops both subscriptions when the screen goes
 * away.
 */
package com.torlevia.spacin.activities

import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.AnswerData
import com.torlevia.spacin.services.QuestionData
import com.torlevia.spacin.services.QuestionService
import com.torlevia.spacin.util.ResultSubject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import kotlin.Pair

class QuestionViewModel {


    var position:Int = 0
    /**
     * Passed as-is to every load request. Nothing in this class changes it, so it stays null
     * unless set from outside.
     */
    var lastQuestionId:Long? = null

    private val questionsResult = ResultSubject<FrontResult<Pair<Long, List<QuestionData>>>>()

    private val answerResult = ResultSubject<AnswerData>()
    private val disposables = CompositeDisposable()

    /**
     * Subscribing here forwards every result the service emits after this object is built.
     */
    init {
        disposables.add(QuestionService.getQuestionsObservable().
                observeOn(AndroidSchedulers.mainThread()).
                subscribe {
                    postQuestionsResult(it)
                })
        disposables.add(QuestionService.getIsAddAnswerObservable().
                observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    postAnswerResult(it)
                })
    }

    /**
     * Disposes the subscriptions to the services. Call when the screen is destroyed.
     */
    fun clear() {
        disposables.clear()
    }

    fun observeQuestions() = questionsResult.observe()

    fun observeAnswers() = answerResult.observe()

    fun loadQuestions(id:Long){
        QuestionService.getQuestions(id, lastQuestionId)

    }

    private  fun postQuestionsResult(result: FrontResult<Pair<Long, List<QuestionData>>>) {
        questionsResult.post(result)
    }

    private fun postAnswerResult(data: AnswerData) {
        answerResult.post(data)
    }
}
