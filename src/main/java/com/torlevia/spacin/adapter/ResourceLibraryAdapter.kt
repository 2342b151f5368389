/*
 * Shows resource thumbnails as 100dp rounded cards. Each card has a corner check icon, a play
 * badge for beans of type 2, and a grey cover that marks the item as not selectable. When the host
 * Context is a LibraryActivity, its type limits which beans can be picked: type 1 allows only
 * type-1 beans, type 2 allows only type-2 beans, and any other value allows all of them. Selection
 * state lives in the activity. Binding asks it whether a bean is chosen, a tap adds or removes the
 * bean through it, and then its refreshSelection is called. For any other Context only the image
 * and play badge are bound.
 */
package com.torlevia.spacin.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.torlevia.spacin.R
import com.torlevia.spacin.activities.LibraryActivity
import com.torlevia.spacin.bean.ResourceBean
import com.torlevia.spacin.components.blurLayout
import com.torlevia.spacin.util.loadImagePath
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.onNoDoubleClick

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignBottom
import org.jetbrains.anko.alignLeft
import org.jetbrains.anko.alignRight
import org.jetbrains.anko.alignTop
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.verticalMargin

/**
 * 资源选择界面
 */
class ResourceLibraryAdapter(val context: Context, private val list: MutableList<ResourceBean>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The adapter reads the caller's list directly, so changes made to it show only after a notify
     * call.
     */
    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(with(AnkoContext.create(context)) {
            relativeLayout {
                cardView {
                    id = R.id.image_container
                    elevation = 0f
                    radius = dip(2f).toFloat()
                    imageView {
                        id = R.id.imageView
                        imageResource = R.drawable.space_default_cover
                        scaleType = ImageView.ScaleType.CENTER_CROP
                    }.lparams(matchParent, matchParent)
                }.lparams(dip(100), dip(100)) {
                    verticalMargin = dip(11)
                    centerInParent()
                }
                // Placed in the thumbnail's top-right corner, inset 6dp. It starts as the unchosen
                // image until binding sets it.
                imageView {
                    id = R.id.icon
                    imageResource = R.drawable.ic_no_choose
                }.lparams {
                    alignTop(R.id.image_container)
                    alignRight(R.id.image_container)
                    margin = dip(6)
                }
                // Centred in the row, like the thumbnail card, so it sits over the middle of the
                // image.
                cardView {
                    id = R.id.video_play_button
                    cardElevation = 0f
                    radius = dip(20).toFloat()
                    setCardBackgroundColor(parseColor("#4D000000"))
                    blurLayout {
                        relativeLayout {
                            imageView {
                                imageResource = R.drawable.ic_video_play
                            }.lparams {
                                centerInParent()
                            }
                        }
                    }
                }.lparams(dip(40), dip(40)) {
                    centerInParent()
                }
                // Aligned to all four edges of the thumbnail card, so it covers exactly the image
                // area when shown.
                cardView {
                    id = R.id.view_cover
                    elevation = 0f
                    radius = dip(2f).toFloat()
                    setCardBackgroundColor(parseColor("#cc808080"))
                }.lparams {
                    alignTop(R.id.image_container)
                    alignLeft(R.id.image_container)
                    alignRight(R.id.image_container)
                    alignBottom(R.id.image_container)
                }
            }
        })
    }

    override fun onBindViewHolder(vh: RecyclerView.ViewHolder, position: Int) {

        val bean = list[position]

        when (vh) {
            is ViewHolder -> {
                // The image is loaded for every host, before the host type is checked.
                vh.getImageView()?.run {
                    loadImagePath(bean.resourceUrl)
                }
                vh.getPlayButtonView()?.run {
                    // INVISIBLE keeps the badge's place in the layout; only beans of type 2 show
                    // it.
                    visibility = if (bean.type == 2) View.VISIBLE else View.INVISIBLE
                }
                // Past this check context is used as a LibraryActivity. Other hosts keep the icon
                // and cover as they were created, and get no tap handler.
                if (context !is LibraryActivity) {
                    return
                }
                // Example: with context.type 1 and bean.type 2 this becomes false, so the icon
                // hides, the cover shows and taps are ignored. With context.type 0 every bean
                // stays selectable.
                var isVisible = true
                if (context.type == 1 && bean.type != 1) {
                    isVisible = false
                } else if (context.type == 2 && bean.type != 2) {
                    isVisible = false
                }

                vh.getIconView()?.run {
                    visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
                }
                vh.getCoverView()?.run {
                    visibility = if (isVisible) View.INVISIBLE else View.VISIBLE
                }
                // The icon image comes from the activity's current selection, so a rebind after a
                // toggle shows the new state.
                vh.getIconView()?.run {
                    setImageResource(
                            if (this@ResourceLibraryAdapter.context.containsResource(bean)) R.drawable.ic_choose else R.drawable.ic_no_choose
                    )
                }
                vh.getImageView()?.run {
                    // The handler is set on every bind and keeps that bind's bean and isVisible.
                    // The same check is done again here so a covered item cannot be toggled.
                    onNoDoubleClick {
                        if (!isVisible) {
                            return@onNoDoubleClick
                        }
                        // Toggles the bean: added if absent, removed if present.
                        if (!this@ResourceLibraryAdapter.context.containsResource(bean)) {
                            this@ResourceLibraryAdapter.context.addResource(bean)
                        } else {
                            this@ResourceLibraryAdapter.context.removeResource(bean)
                        }

                        // Called after each toggle so the activity can update what depends on the
                        // selection.
                        this@ResourceLibraryAdapter.context.refreshSelection()
                    }
                }
            }

        }


    }

    /**
     * Views are found once per holder. Safe casts give null for a missing or mistyped view, and
     * binding then skips that view through ?. calls.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val imageView: ImageView? = itemView.findViewById<View>(R.id.imageView) as? ImageView
        private val iconView: ImageView? = itemView.findViewById<View>(R.id.icon) as? ImageView
        private val coverView: View? = itemView.findViewById<View>(R.id.view_cover)
        private val playButtonView: View? = itemView.findViewById<View>(R.id.video_play_button)

        fun getPlayButtonView(): View? {
            return playButtonView
        }

        fun getIconView(): ImageView? {
            return iconView
        }

        fun getImageView(): ImageView? {
            return imageView
        }

        fun getCoverView(): View? {
            return coverView
        }
    }
}
