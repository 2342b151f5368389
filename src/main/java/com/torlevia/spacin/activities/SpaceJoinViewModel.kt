/*
 * Holds the text of a join request for one space and sends it through SpaceService. Each
 * setContent call stores the text and posts its length, so a counter can follow it. joinApply
 * sends whatever text is stored at that moment, and the reply arrives on the main thread through
 * joinApplyObservable. clear disposes that reply subscription.
 */
package com.torlevia.spacin.activities

import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.SpaceService
import com.torlevia.spacin.util.ResultSubject
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class SpaceJoinViewModel {
    private var content = ""
    private val contentLength = ResultSubject<Int>()
    private val joinApplyResult = ResultSubject<FrontResult<Boolean>>()
    private val disposables = CompositeDisposable()

    val joinApplyObservable: Observable<FrontResult<Boolean>>
        get() = joinApplyResult.observe()

    val contentLengthObservable: Observable<Int>
        get() = contentLength.observe()

    init {
        disposables.add(SpaceService.joinApplyObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onJoinApplyResult))
    }

    /**
     * Disposes the subscriptions to the services. Call when the screen is destroyed.
     */
    fun clear() {
        disposables.clear()
    }

    private fun onJoinApplyResult(returnBack: FrontResult<Boolean>) {
        joinApplyResult.post(returnBack)
    }

    fun getContent(): String = content

    fun setContent(content: String) {
        this.content = content
        // Length counts UTF-16 chars, so "hi" posts 2 and a single emoji posts 2.
        contentLength.post(content.length)
    }

    /**
     * Content starts empty, so calling this before setContent sends an empty string.
     */
    fun joinApply(spaceId: Long) {
        SpaceService.joinApply(spaceId, content)
    }
}
