/*
 * Sends the feedback text held in content to the report service and passes the reply, on the main
 * thread, to observers of its result stream.
 */
package com.torlevia.spacin.activities

import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.ReportService
import com.torlevia.spacin.util.ResultSubject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * 意见反馈页面 ViewModel
 */
class FeedbackViewModel {

    /** 反馈输入框内容 */
    var content: String = ""

    private val feedbackResult = ResultSubject<FrontResult<Boolean>>()

    private var feedbackSubscription: Disposable? = null

    /** 向服务端提交反馈；结果经 feedbackResult 流下发 */
    fun submitFeedback() {
        // Set content before calling. Each call replaces the stored Disposable, so dispose only
        // cancels the most recent request.
        feedbackSubscription = ReportService.feedback(content)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { feedbackResult.post(it) })
    }

    fun observeFeedbackResult() = feedbackResult.observe()

    fun dispose() {
        feedbackSubscription?.dispose()
    }
}
