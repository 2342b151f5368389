/*
 * Makes a new RoundedImageView on every call, usable wherever a function from Context to view is
 * needed.
 */
package com.torlevia.spacin.components

import android.content.Context
import com.makeramen.roundedimageview.RoundedImageView

object RoundedImageViewFactory : Function1<Context, RoundedImageView> {
    override fun invoke(ctx: Context): RoundedImageView {
        return RoundedImageView(ctx)
    }
}
