/*
 * Turns report, feedback and reason-list requests into FrontResult streams. Each method takes one
 * of the shared ReportManager's result observables, switches it to the io scheduler and maps it.
 * It then fires the matching repository request and returns the mapped stream. The request goes
 * out as soon as the method is called, not when the caller subscribes. A code of 0 copies the data
 * across, and any other code goes through generateError.
 */
package com.torlevia.spacin.services

import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.repository.ReportManager
import com.orhanobut.logger.Logger
import io.reactivex.Observable

object ReportService {

    /**
     * One repository instance, created once with the object and shared by all three methods.
     */
    private val reportRepository = ReportManager()

    fun accuse(accuseData: AccuseData): Observable<FrontResult<Boolean>> {

        // The mapping is assembled here, before submitAccuse below sends the request.
        val accuseObs = reportRepository.accuseResultOb
            .observeOn(io.reactivex.schedulers.Schedulers.io())
            .map {

                val result = FrontResult<Boolean>()
                Logger.d("logicResult: ${it.code} --> ${it.msg} ")
                if (it.code == 0) {
                    result.data = it.data
                    result.code = 0
                } else {
                    result.generateError(it.code)
                }
                result
            }

        reportRepository.submitAccuse(accuseData)

        return accuseObs
    }

    fun feedback(content: String): Observable<FrontResult<Boolean>> {
        val feedbackObs = reportRepository.feedBackResultOb
            .observeOn(io.reactivex.schedulers.Schedulers.io())
            .map {

                val result = FrontResult<Boolean>()
                Logger.d("logicResult: ${it.code} --> ${it.msg} ")
                if (it.code == 0) {
                    result.data = it.data
                    result.code = 0
                } else {
                    result.generateError(it.code)
                }
                result
            }

        reportRepository.submitFeedback(content)

        return feedbackObs
    }

    /**
     * 获取举报理由
     */
    fun getAccuseReason(): Observable<FrontResult<List<ReasonData>>> {

        val fetchAccuseReasonObs = reportRepository.reasonsOb
            .observeOn(io.reactivex.schedulers.Schedulers.io())
            .map { v ->

                val result = FrontResult<List<ReasonData>>()
                Logger.d("logicResult: ${v.code} --> ${v.msg} ")
                // Each reason is copied with isChoose set to false and index set to its list
                // position, so the third entry gets index 2. A null list or null field makes !!
                // throw, and RxJava delivers that to the subscriber as an error.
                if (v.code == 0) {
                    val data = ArrayList<ReasonData>()
                    for (i in 0 until v.data!!.size) {
                        val reason = v.data!![i]
                        data.add(
                            ReasonData(
                                reasonId = reason.reasonId!!,
                                reasonEn = reason.reasonEn!!,
                                reasonCn = reason.reasonCn!!,
                                sort = reason.sort!!,
                                isChoose = false,
                                index = i
                            )
                        )
                    }

                    result.data = data
                    result.code = 0
                } else {
                    result.generateError(v.code)
                }
                result
            }

        reportRepository.loadReasons()

        return fetchAccuseReasonObs
    }
}
