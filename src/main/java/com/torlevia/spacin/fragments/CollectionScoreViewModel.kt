/*
 * Relays the results of adding comments to a collection to the UI. The constructor subscribes to
 * CollectionService's comment results, moves them to the main thread and re-posts them into a
 * ResultSubject, which screens read through getCommentObservable. addComment only sends the
 * request, and its outcome arrives later through that stream.
 */
package com.torlevia.spacin.fragments

import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.CollectionCommentData
import com.torlevia.spacin.services.CollectionService
import com.torlevia.spacin.util.ResultSubject

import io.reactivex.android.schedulers.AndroidSchedulers

class CollectionScoreViewModel {
    private val commentResults = ResultSubject<FrontResult<CollectionCommentData>>()

    fun getCommentObservable() = commentResults.observe()

    private fun onCommentResult(result: FrontResult<CollectionCommentData>) {
        commentResults.post(result)
    }

    init {
        CollectionService.addCommentObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onCommentResult)
    }

    /**
     * Sends the request and returns nothing; the result comes back through getCommentObservable.
     */
    fun addComment(collectionId: Long, content: String, category: Int, replyId: Long) {
        // Whitespace-only content is sent as an empty string, otherwise the content is sent untrimmed
        CollectionService.addComment(collectionId, if (content.trim() == "") "" else content, category, replyId)
    }

}
