/*
 * Builds the launch-advert view for AdvertActivity in Anko: a black full-screen RelativeLayout, an
 * image loaded with Glide from the advert's resourceUrl, and an optional skip label at the top
 * right. The view reaches the activity only through skipAction, which runs when the skip label is
 * tapped.
 */
package com.torlevia.spacin.activities

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.torlevia.spacin.R
import com.torlevia.spacin.services.AdvertData
import com.torlevia.spacin.util.parseColor
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalPadding

/**
 * The launch advert: its image over the whole screen and, when the advert allows it, a skip
 * button that runs [skipAction]. Without an advert the screen stays black until the timer skips.
 */
class AdvertLayout(private val advert: AdvertData?, private val skipAction: () -> Unit) :
    AnkoComponent<AdvertActivity> {

    override fun createView(ui: AnkoContext<AdvertActivity>): View = with(ui) {
        relativeLayout {
            backgroundColor = "#000000".parseColor()

            imageView {
                id = R.id.advert_image
                scaleType = ImageView.ScaleType.CENTER_CROP
                // The image is loaded only when an advert exists; with null the view stays empty
                // over the black background.
                advert?.also { Glide.with(this).load(it.resourceUrl).into(this) }
            }.lparams(width = matchParent, height = matchParent)

            // A null advert or a skipFlag that is false or null adds no skip label, so the user
            // cannot leave early.
            if (advert?.skipFlag == true) {
                textView {
                    id = R.id.advert_skip
                    text = ctx.getString(R.string.skip)
                    textSize = 13f
                    textColor = "#FFFFFF".parseColor()
                    // The leading 66 is the alpha byte of this ARGB colour, giving a
                    // part-transparent black behind the white text.
                    backgroundColor = "#66000000".parseColor()
                    gravity = Gravity.CENTER
                    horizontalPadding = dip(14)
                    verticalPadding = dip(6)
                    setOnClickListener { skipAction() }
                }.lparams {
                    alignParentRight()
                    topMargin = dip(40)
                    rightMargin = dip(16)
                }
            }

            lparams(width = matchParent, height = matchParent)
        }
    }
}
