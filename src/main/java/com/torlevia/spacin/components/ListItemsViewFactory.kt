/*
 * Anko-style factory that builds a ListItemsView for the given context.
 */
package com.torlevia.spacin.components

import android.content.Context

object ListItemsViewFactory : (Context) -> ListItemsView {
    override fun invoke(ctx: Context) = ListItemsView(ctx)
}
