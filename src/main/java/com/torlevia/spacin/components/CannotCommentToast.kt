/*
 * Shows a short toast saying the user cannot comment. The message comes from the Anko context's
 * owner, and the toast is shown on its context.
 */
package com.torlevia.spacin.components

import android.content.Context
import android.view.View
import android.widget.Toast
import com.torlevia.spacin.R
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.anko.AnkoContext

class CannotCommentToast(private val owner: AnkoContext<Context>) {
    suspend operator fun invoke(scope: CoroutineScope, view: View) {
        val message = owner.owner.getString(R.string.inner_detail_can_not_comment)
        Toast.makeText(owner.ctx, message, Toast.LENGTH_SHORT).show()
    }
}
