/*
 * Handles a tap on a collection entry that wraps an inner post, opening either a deleted-notice
 * screen or the post's detail screen. It reads the stored role for the post's space from the local
 * database, so it suspends and is called like a function from a coroutine. The scope and view
 * arguments are unused, and data.inner is read with !!, so the item must carry an inner post.
 */
package com.torlevia.spacin.components

import android.content.Intent
import android.view.View

import com.torlevia.spacin.activities.InnerDeletedActivity
import com.torlevia.spacin.activities.InnerDetailNewActivity
import com.torlevia.spacin.services.CollectionItemData
import com.torlevia.spacin.services.SpaceService

import kotlinx.coroutines.CoroutineScope

internal class InnerClickAction(private val data: CollectionItemData, private val adapter: CollectionItemAdapter) {
    suspend operator fun invoke(scope: CoroutineScope, view: View) {

        // role 3 is used when the space or its role is unknown
        val role = SpaceService.getSpaceDataByIdFromDb(data.inner!!.spaceId)?.role
                ?: 3
        // Only role 3, which includes an unknown space, together with status 2 shows the deleted
        // screen; under any other role a deleted post still opens the detail screen.
        if (role == 3 && data.inner!!.status == 2) { // status 2: deleted
            Intent(adapter.context, InnerDeletedActivity::class.java).apply {
                putExtra("type", "deleted")
                // NEW_TASK lets startActivity work even when adapter.context is not an Activity.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }.also { adapter.context.startActivity(it) }
        } else {
            Intent(adapter.context, InnerDetailNewActivity::class.java).apply {
                putExtra("innerId", this@InnerClickAction.data.inner!!.id)
                putExtra("articleIndex", this@InnerClickAction.data.index)
                putExtra("collectionIdsDetail", adapter.collectionIdsDetail)
                // False when inner's spaceId differs from adapter.spaceId.
                putExtra("isInSameSpace", this@InnerClickAction.data.inner?.spaceId == adapter.spaceId)
                putExtra("isArticle", false)
                putExtra("spaceId", this@InnerClickAction.data.inner!!.spaceId)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }.also { adapter.context.startActivity(it) }
        }
    }
}
