/*
 * Opens the profile screen for the user id stored on the adapter's collection data, passing its
 * space id and turning member controls off. The layout only supplies the context, and the scope
 * and view arguments are unused.
 */
package com.torlevia.spacin.components

import android.content.Intent
import android.view.View

import com.torlevia.spacin.activities.UserProfileActivity

import kotlinx.coroutines.CoroutineScope

import org.jetbrains.anko._LinearLayout

internal class UserProfileClickAction(private val layout: _LinearLayout, private val adapter: CollectionItemAdapter) {
    suspend operator fun invoke(scope: CoroutineScope, view: View) {
        Intent(layout.context, UserProfileActivity::class.java).apply {
            putExtra("hasMemberControl",false)
            putExtra("userId", adapter.collectionData.userId)
            putExtra("spaceId", adapter.collectionData.spaceId)
        }.also { layout.context.startActivity(it) }
    }
}
