/*
 * Creates a new CircleImageView on each call, usable wherever a Context-to-view function is
 * expected.
 */
package com.torlevia.spacin.components

import android.content.Context
import de.hdodenhof.circleimageview.CircleImageView

object CircleImageViewFactory : Function1<Context, CircleImageView> {
    override fun invoke(ctx: Context): CircleImageView {
        return CircleImageView(ctx)
    }
}
