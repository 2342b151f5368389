package com.torlevia.spacin.components

import android.app.Activity
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.Inner
import com.torlevia.spacin.services.RedPacketInfo
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.services.SpaceMemberData
import com.torlevia.spacin.services.UserData
import io.reactivex.Flowable

/**
 * What the comment bar of an inner's detail (InnerDetailCommentComponent) asks of the screen's
 * logic: the inner on show, the draft comment (text, image, red packet, reply target) and the
 * calls that publish it or toggle the like.
 */
interface InnerDetailPresenter {
    fun setCurrentInner(inner: Inner)
    fun getCurrentInner(): Inner?
    fun getCurrentUser(): UserData?
    fun getSpaceData(spaceId: Long): SpaceData?
    fun getSpaceMemberData(): SpaceMemberData?

    fun getContent(): String
    fun getImageUri(): String?
    fun getImageFileName(): String?
    fun getRedPacketInfo(): RedPacketInfo?
    fun setTargetUserId(userId: Long?)
    fun setParentCommentId(commentId: Long?)

    fun saveCommentImage(activity: Activity)
    fun saveImageToDocuments(activity: Activity)

    fun publishComment(hasMention: Boolean): Flowable<FrontResult<*>>
    fun publishAlternateComment(hasMention: Boolean): Flowable<FrontResult<*>>
    fun toggleFavour(favoured: Boolean): Flowable<FrontResult<*>>
}
