/*
 * Relays comment list, add, delete and favour results for one collection from CollectionService to
 * a screen. The init block subscribes to the four service observables on the main thread and
 * reposts each result into its own subject, which the screen reads through the getters.
 * loadComments, removeComment and favourComment only start service calls; their outcomes arrive by
 * that same route. collectionId must be set before loadComments is called, because it is passed
 * through even when null.
 */
package com.torlevia.spacin.fragments

import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.CollectionCommentData
import com.torlevia.spacin.services.CollectionService
import com.torlevia.spacin.services.CommentFavourInfo
import com.torlevia.spacin.services.MeService
import com.torlevia.spacin.services.SpaceMemberData
import com.torlevia.spacin.services.SpaceMemberService
import com.torlevia.spacin.util.ResultSubject
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class CollectionCommentViewModel {

    var collectionId: Long? = null

    private val commentsListSubject = ResultSubject<FrontResult<List<CollectionCommentData>>>()
    private val addCommentSubject = ResultSubject<FrontResult<CollectionCommentData>>()
    private val deleteCommentSubject = ResultSubject<FrontResult<Boolean>>()
    private val favourCommentSubject = ResultSubject<FrontResult<CommentFavourInfo>>()

    init {
        CollectionService.getCollectionCommentsObservable().observeOn(AndroidSchedulers.mainThread())
            .subscribe { onCommentsList(it) }
        CollectionService.addCommentObservable().observeOn(AndroidSchedulers.mainThread())
            .subscribe { onAddComment(it) }
        CollectionService.deleteCommentObservable().observeOn(AndroidSchedulers.mainThread())
            .subscribe { onDeleteComment(it) }
        CollectionService.favourCommentObservable().observeOn(AndroidSchedulers.mainThread())
            .subscribe { onFavourComment(it) }
    }

    private fun onAddComment(result: FrontResult<CollectionCommentData>) {
        addCommentSubject.post(result)
    }

    private fun onDeleteComment(result: FrontResult<Boolean>) {
        deleteCommentSubject.post(result)
    }

    private fun onFavourComment(result: FrontResult<CommentFavourInfo>) {
        favourCommentSubject.post(result)
    }

    private fun onCommentsList(result: FrontResult<List<CollectionCommentData>>) {
        commentsListSubject.post(result)
    }

    fun getSelfUserId(): Long {
        // When no self record is stored this returns 0, so callers get a number rather than null.
        return MeService.getSelfFromDb()?.userId ?: 0
    }

    fun loadComments(offset: Long) {
        // offset is passed straight to the service for paging, and the third argument is always
        // false from here.
        CollectionService.getComments(collectionId, offset, false)
    }

    fun getMemberData(spaceId: Long): SpaceMemberData? {
        // Looks up the current user's membership in the given space from the local database; with
        // no stored self record, the lookup uses user id 0.
        return SpaceMemberService.getMemberDataFromDb(
            spaceId,
            MeService.getSelfFromDb()?.userId ?: 0
        )
    }

    fun getCollectionCommentsObservable(): Observable<FrontResult<List<CollectionCommentData>>> {
        return commentsListSubject.observe()
    }

    fun getAddCommentObservable(): Observable<FrontResult<CollectionCommentData>> {
        return addCommentSubject.observe()
    }

    fun getDeleteCommentObservable(): Observable<FrontResult<Boolean>> {
        return deleteCommentSubject.observe()
    }

    fun getFavourCommentObservable(): Observable<FrontResult<CommentFavourInfo>> {
        return favourCommentSubject.observe()
    }

    fun removeComment(commentId: Long) {
        CollectionService.deleteComment(commentId)
    }

    fun favourComment(commentId: Long, favour: Boolean) {
        // As with deletion, the outcome arrives only on getFavourCommentObservable, and the
        // trailing false is fixed here.
        CollectionService.favour(commentId, favour, false)
    }

}
