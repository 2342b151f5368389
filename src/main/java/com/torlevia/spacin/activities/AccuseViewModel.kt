/*
 * Builds and sends a report about one item from values that a screen sets on this object.
 * loadReasons fetches the list of report reasons, and each reply is forwarded on the main thread
 * into a ResultSubject that callers read through getReasonsObservable. The caller fills reasons,
 * sets selectedIndex and one or more of the id fields, and then calls submitAccuse. Its reply
 * reaches getAccuseObservable the same way. Stream errors on either request are dropped, so
 * nothing is posted for them.
 */
package com.torlevia.spacin.activities

import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.AccuseData
import com.torlevia.spacin.services.ReasonData
import com.torlevia.spacin.services.ReportService
import com.torlevia.spacin.util.ResultSubject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class AccuseViewModel {

    var userId: Long?=null
    var spaceId:Long?=null
    var topicId:Long?=null
    var articleId:Long?=null
    var postId:Long?=null
    var commentId:Long?=null
    /**
     * -1 means no reason is chosen. submitAccuse indexes reasons with this value, so it must be a
     * valid index into reasons before that call.
     */
    var selectedIndex=-1
    var content=""

    var reasons = mutableListOf<ReasonData>()

    private var reasonsDisposable : Disposable?=null
    private var accuseDisposable:Disposable?=null

    private val reasonsResult=ResultSubject<FrontResult<List<ReasonData>>>()
    private val accuseResult=ResultSubject<FrontResult<Boolean>>()

    fun loadReasons() {
        // The completion handler disposes this subscription. An error is swallowed, so
        // reasonsResult gets no post.
        reasonsDisposable = ReportService.getAccuseReason()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onReasonsResult,this::ignoreReasonsError, this::cancelReasonsRequest)
    }

    private fun cancelReasonsRequest() {
        reasonsDisposable?.dispose()
    }

    private fun ignoreReasonsError(cause: Throwable) {
        // ignore
    }

    private fun onReasonsResult(frontResult: FrontResult<List<ReasonData>>){
        reasonsResult.post(frontResult)
    }

    fun getReasonsObservable()=reasonsResult.observe()

    fun submitAccuse() {

        val reasonId = reasons[selectedIndex].reasonId
        val accuseData=AccuseData()
        accuseData.reasonId = reasonId
        // Each check below overwrites bizId and type, so when several ids are set the last
        // non-null, non-zero one wins: article over topic over space over comment over post over
        // user. For example, postId=7 and spaceId=3 give bizId 3 and type 2. With no id set, type
        // stays 0 and bizId is not assigned.
        var type = 0
        if(userId != null && userId != 0.toLong()){
            accuseData.bizId = userId;
            type = 1
        }
        if (postId?.toLong() != null && postId?.toLong() != 0.toLong()) {
            accuseData.bizId = postId
            type = 3
        }
        if (commentId?.toLong() != null && commentId?.toLong() != 0.toLong()) {
            accuseData.bizId = commentId
            type = 4
        }
        if (spaceId?.toLong() != null && spaceId?.toLong() != 0.toLong()) {
            accuseData.bizId = spaceId
            type = 2
        }
        if (topicId?.toLong() != null && topicId?.toLong() != 0.toLong()) {
            accuseData.bizId = topicId
            type = 5
        }
        if (articleId?.toLong() != null && articleId?.toLong() != 0.toLong()) {
            accuseData.bizId = articleId
            type = 6
        }
        accuseData.content = content
        accuseData.reasonCn = reasons[selectedIndex].reasonCn
        accuseData.reasonEn = reasons[selectedIndex].reasonEn
        accuseData.type = type

        // Failures arrive as results with an error code. The reply stream never completes, so the
        // subscription of an earlier report is disposed here, or it would post this reply again.
        accuseDisposable?.dispose()
        accuseDisposable = ReportService.accuse(accuseData)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onAccuseResult,this::ignoreAccuseError, this::cancelAccuseRequest)

    }

    private fun cancelAccuseRequest() {
        accuseDisposable?.dispose()
    }

    private fun onAccuseResult(frontResult: FrontResult<Boolean>) {
        accuseResult.post(frontResult)
    }

    private fun ignoreAccuseError(cause: Throwable) {
        // ignore
    }

    fun getAccuseObservable()=accuseResult.observe()

}
