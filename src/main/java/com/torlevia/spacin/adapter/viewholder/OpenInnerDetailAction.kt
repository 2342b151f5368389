/*
 * Click handler that opens an Inner. When the user's role in the Inner's space is 3 and the
 * Inner's status is 2, it opens InnerDeletedActivity with type "deleted". Otherwise it opens
 * InnerDetailNewActivity with the Inner's id, userId, view count and space. The role is looked up
 * in the local database.
 */
package com.torlevia.spacin.adapter.viewholder

import android.content.Intent
import android.view.View
import com.torlevia.spacin.activities.InnerDeletedActivity
import com.torlevia.spacin.activities.InnerDetailNewActivity
import com.torlevia.spacin.services.Inner
import com.torlevia.spacin.services.SpaceService

class OpenInnerDetailAction(private val inner: Inner, private val holder: InnerViewHolder, private val currentInner: Inner) {
    operator fun invoke(v:View){
        // Role falls back to 3 when the space is not found locally
        val role = SpaceService.getSpaceDataByIdFromDb(inner.spaceId)?.role ?: 3
        if(role==3 && inner.status == 2){
            val intent = Intent(holder.context,InnerDeletedActivity::class.java)
            intent.putExtra("type","deleted")
            // FLAG_ACTIVITY_NEW_TASK lets the start work even if the holder's context is not an
            // Activity; the branch below adds it for the same reason.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            holder.context.startActivity(intent)
        }else{
            val intent = Intent(holder.context, InnerDetailNewActivity::class.java)
            intent.putExtra("innerId", inner.id)
            intent.putExtra("innerUserId",inner.userId)
            // True only when the opened Inner and currentInner carry the same spaceId.
            intent.putExtra("isInSameSpace",inner.spaceId == currentInner.spaceId)
            intent.putExtra("viewCount",inner.viewCount)
            intent.putExtra("spaceId",inner.spaceId)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            holder.context.startActivity(intent)
        }
    }
}
