/*
 * Builds the cells of a draggable media grid. Each string in items becomes a rounded,
 * centre-cropped thumbnail, with a translucent play badge shown when isVideo matches. When
 * showAddButton is set, one extra trailing cell shows a camera icon and an add-media prompt.
 * getCount and getItem agree on that extra position, so createView tells the two kinds apart by
 * comparing the position with items.size. Each call builds a fresh view with Anko and ignores
 * convertView.
 */
package com.torlevia.spacin.components

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.torlevia.spacin.R
import com.torlevia.spacin.util.loadImagePath
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.scaleWidthFromDesign
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout

class MediaGridAdapter(list: List<String>, val showAddButton: Boolean = false) : BaseDragAdapter<String>(list) {
    /**
     * Overrides the base property and starts as the constructor list; getCount, getItem, isVideo
     * and createView all read it.
     */
    override var items: List<String> = list
    var placeholder:String = ""

    override fun getCount(): Int {
        // With three items and showAddButton set this returns 4, and position 3 is the add cell.
        return if (showAddButton) items.size + 1 else items.size
    }

    override fun getItem(position: Int): String {
        // Positions at or past items.size return a fixed label instead of indexing the list, so
        // the add cell never reads out of range.
        return if (position < items.size) items[position] else "just a button"
    }

    fun isVideo(position: Int): Boolean {
        // A position counts as a video if its string equals placeholder, ends in .mp4, or contains
        // the video path segment.
        return getItem(position).let { it == placeholder ||  it.endsWith(".mp4") || it.contains("xiner/public/video/") }
    }

    override fun getItemId(position: Int): Long {
        // Ids are plain positions, so an item's id changes when it is dragged to another index.
        return position.toLong()
    }

    override fun createView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // parent is force-unwrapped, so a null parent throws here.
        val ctx = parent!!.context
        if (position < items.size) {
            val url: String = getItem(position)
            return ctx.verticalLayout {
                cardView {
                    cardElevation = 0.0f
                    // The colour has zero alpha, so the card is transparent behind the image.
                    setCardBackgroundColor(parseColor("#00D8D8D8"))
                    radius = dip(4).toFloat()
                    relativeLayout {
                        imageView {
                            scaleType = ImageView.ScaleType.CENTER_CROP
                            loadImagePath(url)
                        }.lparams {
                            width = matchParent
                            height = matchParent
                        }

                        // Play badge shown over video items
                        cardView {
                            cardElevation = 0.0f
                            radius = dip(20).toFloat()
                            setCardBackgroundColor(parseColor("#4D000000"))
                            // INVISIBLE rather than GONE keeps the 40dp badge in the layout for
                            // every image cell.
                            visibility = if (isVideo(position)) View.VISIBLE else View.INVISIBLE
                            blurLayout {
                                relativeLayout {
                                    imageView {
                                        imageResource = R.drawable.ic_video_play
                                    }.lparams {
                                        addRule(RelativeLayout.CENTER_IN_PARENT)
                                    }
                                }
                            }
                        }.lparams {
                            width = dip(40)
                            height = dip(40)
                            addRule(RelativeLayout.CENTER_IN_PARENT)
                        }
                    }.lparams {
                        width = matchParent
                        height = matchParent
                    }
                }.lparams {
                    // Width and height use the same scaled design size, so thumbnails stay square.
                    width = dip(ctx.scaleWidthFromDesign(105))
                    height = dip(ctx.scaleWidthFromDesign(105))
                }
            }
        }

        return ctx.verticalLayout {
            gravity = Gravity.CENTER
            backgroundColor = parseColor("#f6f6f6")
            lparams {
                // The add cell uses the thumbnail size so it lines up with the image cells in the
                // grid.
                width = dip(ctx.scaleWidthFromDesign(105))
                height = dip(ctx.scaleWidthFromDesign(105))
            }
            imageView {
                imageResource = R.drawable.ic_camera
            }.lparams {
                width = dip(32)
                height = dip(32)
                bottomMargin = dip(12)
            }
            textView {
                gravity = Gravity.CENTER
                text = ctx.getString(R.string.order_comment_add_media)
                textSize = 12.0f
                textColor = parseColor("#777777")
            }
        }
    }
}
