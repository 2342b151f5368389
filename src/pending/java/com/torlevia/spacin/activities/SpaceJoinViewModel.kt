package com.torlevia.spacin.activities

import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.SpaceService
import com.torlevia.spacin.util.ResultSubject
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class SpaceJoinViewModel {
    private var content = ""
    private val contentLength = ResultSubject<Int>()
    private val joinApplyResult = ResultSubject<FrontResult<Boolean>>()

    val joinApplyObservable: Observable<FrontResult<Boolean>>
        get() = joinApplyResult.subject

    val contentLengthObservable: Observable<Int>
        get() = contentLength.subject

    init {
        SpaceService.joinApplyObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onJoinApplyResult)
    }

    private fun onJoinApplyResult(returnBack: FrontResult<Boolean>) {
        joinApplyResult.result(returnBack)
    }

    fun getContent(): String = content

    fun setContent(content: String) {
        this.content = content
        contentLength.result(content.length)
    }

    fun joinApply(spaceId: Long) {
        SpaceService.joinApply(spaceId, content)
    }
}
