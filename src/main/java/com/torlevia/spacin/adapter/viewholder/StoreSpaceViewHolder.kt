/*
 * Builds and binds a store-space card for a RecyclerView list. createView assembles the card in
 * code and gives ids to the card, the cover image and the name text. The holder's constructor
 * finds those ids in the view it receives, so it is meant to wrap a view from createView. bind
 * fills in the cover and the name. It then adds a click handler that looks the space up in the
 * local database through SpaceService and uses the result to pick which activity to open.
 */
package com.torlevia.spacin.adapter.viewholder

import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.verticalPadding
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.InnerActivity
import com.torlevia.spacin.activities.SpaceDetailActivity
import com.torlevia.spacin.bean.Space
import com.torlevia.spacin.services.SpaceService
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.loadImageWithPlaceholder
import com.torlevia.spacin.util.onNoDoubleClick
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class StoreSpaceViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Safe casts make each field null when the id is missing or points to another view type, and
     * bind then skips that step.
     */
    private val coverImage: ImageView? = view.findViewById<View>(R.id.space_cover_image) as? ImageView

    private val nameText: TextView? = view.findViewById<View>(R.id.tv_space_name) as? TextView

    /**
     * For a view built by createView, the root card itself carries R.id.container, and
     * findViewById also matches the view it is called on, so the click target is the whole card.
     */
    val containerView: View? = view.findViewById<View>(R.id.container)

    fun bind(space: Space) {
        coverImage?.let {
            // A null cover is passed on as an empty string, with the default cover drawable as the
            // placeholder.
            it.loadImageWithPlaceholder(space.cover ?: "", R.drawable.space_default_cover)
        }


        nameText?.let {
            it.text = space.spaceName
        }

        // The database lookup runs when the card is clicked, not when it is bound, so the
        // destination follows what is stored at tap time.
        containerView?.onNoDoubleClick {
            val context = containerView.context
            // Spaces not stored locally open their detail page, the others open directly
            val spaceData = SpaceService.getSpaceDataByIdFromDb(space.id)
            if (spaceData == null) {
                val intent = Intent(context, SpaceDetailActivity::class.java)
                // The detail page is told the user has not joined, which fits a space that has no
                // local record.
                intent.putExtra("isJoined", false)
                intent.putExtra("spaceId", space.id)
                context.startActivity(intent)
            } else if (context is Activity) {
                val intent = Intent(context, InnerActivity::class.java)
                intent.putExtra("spaceId", space.id)
                context.startActivity(intent)
            }

        }
    }

    companion object {
        /**
         * width, in pixels, sets both the width and the height of the cover and of its overlay, so
         * the image area is a square and the overlay covers it exactly.
         */
        fun createView(context: Context, width: Int): View {
            val ui = AnkoContext.create(context)
            return ui.run {
                cardView {
                    id = R.id.container
                    setCardBackgroundColor(Color.TRANSPARENT)
                    radius = dip(8).toFloat()
                    elevation = dip(2).toFloat()
                    // The card fills its parent's width, while the image keeps the given width, so
                    // the two differ when width is narrower than the parent.
                    layoutParams = FrameLayout.LayoutParams(matchParent, wrapContent)
                    verticalLayout {
                        frameLayout {
                            imageView {
                                id = R.id.space_cover_image
                                imageResource = R.drawable.space_default_cover
                                backgroundColor = Color.WHITE
                                scaleType = ImageView.ScaleType.CENTER_CROP
                            }.lparams(width = width, height = width)
                            textView {
                                id = R.id.tv_status
                                text = context.getString(R.string.inner_shop_removed)
                                textSize = 15f
                                textColor = "#ffffff".parseColor()
                                gravity = Gravity.CENTER
                                backgroundColor = "#99000000".parseColor()
                                // bind never changes tv_status, so this overlay stays invisible
                                // unless other code shows it.
                                visibility = View.INVISIBLE
                            }.lparams(width = width, height = width)
                        }
                        verticalLayout {
                            backgroundColor = Color.WHITE
                            topPadding = dip(8)
                            horizontalPadding = dip(8)
                            layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent)
                            textView {
                                id = R.id.tv_space_name
                                // Long space names are cut to two lines and end with an ellipsis.
                                maxLines = 2
                                ellipsize = TextUtils.TruncateAt.END
                                textSize = 15f
                                textColor = "#333333".parseColor()
                            }
                            // The shopping label has no id, so the holder never looks it up or
                            // gives it a handler of its own.
                            textView {
                                text = context.getString(R.string.goods_store_shopping)
                                textSize = 15f
                                textColor = "#FF3C00".parseColor()
                                setBackgroundResource(R.drawable.border_button_text_red_18)
                                verticalPadding = dip(5)
                                horizontalPadding = dip(25)
                            }.lparams {
                                verticalMargin = dip(10)
                                gravity = Gravity.CENTER_HORIZONTAL
                            }
                        }
                    }

                }


            }
        }
    }

}
