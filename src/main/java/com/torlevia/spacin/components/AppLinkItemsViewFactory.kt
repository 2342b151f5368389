/*
 * Builds a new AppLinkItemsView for the given context on each call.
 */
package com.torlevia.spacin.components

import android.content.Context

object AppLinkItemsViewFactory : Function1<Context, AppLinkItemsView> {
    override fun invoke(ctx: Context): AppLinkItemsView {
        return AppLinkItemsView(ctx)
    }
}
