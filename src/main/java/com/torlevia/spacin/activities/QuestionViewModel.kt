package com.torlevia.spacin.activities

import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.AnswerData
import com.torlevia.spacin.services.QuestionData
import com.torlevia.spacin.services.QuestionService
import com.torlevia.spacin.util.ResultSubject
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlin.Pair

/**
 * Relays question and answer events from QuestionService to the screen.
 */
class QuestionViewModel {


    var position:Int = 0
    /**
     * Sent with every load request. This class never changes it, so callers must update it between
     * pages.
     */
    var lastQuestionId:Long? = null

    private val questionsResult = ResultSubject<FrontResult<Pair<Long, List<QuestionData>>>>()

    private val answerResult = ResultSubject<AnswerData>()

    /**
     * Both subscriptions switch to the main thread before posting, so observers get results on the
     * UI thread.
     */
    init {
        QuestionService.getQuestionsObservable().
                observeOn(AndroidSchedulers.mainThread()).
                subscribe {
                    postQuestionsResult(it)
                }
        QuestionService.getIsAddAnswerObservable().
                observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    postAnswerResult(it)
                }
    }

    fun observeQuestions() = questionsResult.observe()

    fun observeAnswers() = answerResult.observe()

    /**
     * Returns nothing. Results arrive through observeQuestions once the service emits.
     */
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
