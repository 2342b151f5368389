/*
 * Anko-style factory that builds a LinkItemsView for the given context.
 */
package com.torlevia.spacin.components

import android.content.Context

object LinkItemsViewFactory : (Context) -> LinkItemsView {
    override fun invoke(ctx: Context) = LinkItemsView(ctx)
}
