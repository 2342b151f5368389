/*
 * Feeds a RecyclerView with full-screen video cards built in code with Anko, using one view type
 * for every position. Items live in an InnerItemList that the adapter hands itself to, and
 * setItems forwards new batches to it along with a direction string. onCreateViewHolder builds the
 * layered view tree and wraps it in a VideoViewHolder. onBindViewHolder fills that holder from the
 * item at the position: cover snapshot, space name and icon, shortened caption with a coloured
 * tag, favour icon and counters. updateFavourState and updateCommentsCount change one stored item
 * in place and call notifyItemChanged so that card is bound again.
 */
package com.torlevia.spacin.components

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.torlevia.spacin.FontHolder
import com.torlevia.spacin.R
import com.torlevia.spacin.services.Inner
import com.torlevia.spacin.util.loadImageObject
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.substringByCodePoints

import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class VideoAdapter(private val context: Context): androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {
    /**
     * Holds the items and receives this adapter; every read and write below goes through it rather
     * than through a local list.
     */
    private val itemStore = InnerItemList(this)

    init {
        // Stable ids let RecyclerView match rows across updates by getItemId rather than by
        // position alone.
        setHasStableIds(true)
    }

    /**
     * Passes the batch and direction straight to the store; any null handling and change
     * notification happen there, not here.
     */
    fun setItems(items: Collection<Inner>?, direction: String) {
        this.itemStore.addItems(items, direction)
    }

    override fun getItemViewType(position: Int): Int {
        // Every row uses the same layout, so a constant type is returned and onCreateViewHolder
        // ignores viewType.
        return 1
    }

    override fun getItemId(position: Int): Long {
        // The id is the item's hashCode widened to Long, so it stays stable only while that hash
        // stays the same, and two items with equal hashes share an id.
        return this.itemStore.getItem(position).hashCode().toLong()
    }

    override fun getItemCount(): Int {
        return itemStore.getCount()
    }

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        // Holders come only from onCreateViewHolder, which always returns a VideoViewHolder, so
        // this check just narrows the type.
        if (holder is VideoViewHolder) {
            val inner = itemStore.getItem(position)
            // snapshot of the video at 1000 ms used as the cover image
            val coverUrl = "${inner.video?.path}?x-oss-process=video/snapshot,t_${1000},f_jpg,w_0,h_0,m_fast,ar_auto"
            // The !! means the holder must have found its cover view, otherwise binding throws.
            Glide.with(holder.cover!!).load(coverUrl).into(holder.cover)

            // Shown as the localized label, a colon, then the space name.
            holder.spaceComeFrom?.text = context.getString(R.string.search_come_from) + ":" + inner.spaceName
            holder.spaceCover?.loadImageObject(inner.spaceCover)
            // A null caption becomes empty and newlines become spaces, so the text reads as one
            // run before the two-line limit of the view applies.
            var content = (inner.content ?: "").replace("\n", " ")
            val detailTagColor = ForegroundColorSpan("#66C2B9".parseColor())

            var s = SpannableString("")
            // isNotEmpty is tested first because on an empty string the end index length - 1 would
            // be -1 and codePointCount would throw. The count stops one char before the end: a
            // 40-char ASCII caption counts 39, is cut to 30 code points and gets an ellipsis, a
            // space and the label; a 31-char caption counts 30 and is kept whole, with the label
            // appended directly.
            if (content.isNotEmpty() && content.codePointCount(0, content.length - 1) > 30) {
                content = content.substringByCodePoints(0, 30) + "… " + context.getString(R.string.video_content_full)
                s = SpannableString(content)
            }else{
                s = SpannableString(content + context.getString(R.string.video_content_full))
            }

            // Colours only the trailing label by subtracting its length from the end: with a
            // 30-char cut and a 4-char label, the text is 36 long and the span covers indices 32
            // to 36. INCLUSIVE_EXCLUSIVE lets text inserted at the span's start join it, but not
            // text added at its end.
            s.setSpan(
                detailTagColor,
                s.length - context.getString(R.string.video_content_full).length,
                s.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            holder.content?.text = s

            // A null favoured flag is treated as not favoured.
            if (inner.favoured ?: false) {
                holder.favourButton?.imageResource = R.drawable.ic_video_favour_filled
            } else {
                holder.favourButton?.imageResource = R.drawable.ic_video_favour
            }

            // Zero counts show blank text so only the icon appears; the same rule holds for
            // favours and forwards below.
            holder.commentCount?.text = if(inner.commentsCount == 0) "" else inner.commentsCount.toString()

            holder.favourCount?.text = if(inner.favoursCount == 0) "" else inner.favoursCount.toString()

            holder.forwardCount?.text = if(inner.forwardCount == 0) "" else inner.forwardCount.toString()
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        // Inside the root RelativeLayout, later children draw on top of earlier ones, so the
        // stacking order is video container, cover, gradient, then controls.
        val itemView = with(context) {
            relativeLayout {
                // Full-size empty container with its own id; nothing in this adapter puts anything
                // in it.
                relativeLayout{
                    id = R.id.video_view
                }.lparams {
                    width = matchParent
                    height = matchParent
                }
                relativeLayout{
                    imageView {
                        id = R.id.video_cover
                    }.lparams {
                        width = matchParent
                        height = matchParent
                        centerInParent()
                    }
                    // Play icon, 75dp square and centred over the cover, starts hidden; nothing in
                    // this adapter makes it visible.
                    imageView {
                        id = R.id.video_play_button
                        visibility = View.GONE
                        imageResource = R.drawable.ic_video_play_transparent
                    }.lparams {
                        width = dip(75)
                        height = dip(75)
                        centerInParent()
                    }
                }.lparams {
                    width = matchParent
                    height = matchParent
                }
                // A 400dp gradient pinned to the bottom sits between the cover and the white text
                // drawn above it.
                view{
                    backgroundResource = R.drawable.video_text_gradient
                }.lparams {
                    width = matchParent
                    height = dip(400)
                    alignParentBottom()
                }
                // Control overlay anchored to the bottom with a 62dp margin; the left text column
                // and the right action column are siblings inside it.
                relativeLayout{
                    id = R.id.video_control_layout
                    verticalLayout{
                        textView {
                            id = R.id.video_space_come_from
                            textSize = 18f
                            setTextColor("#FFFFFF".parseColor())
                            typeface = FontHolder.boldTypeface
                            singleLine = true
                            ellipsize = TextUtils.TruncateAt.END
                        }
                        textView {
                            id = R.id.video_content
                            textSize = 15f
                            setTextColor("#FFFFFF".parseColor())
                            maxLines = 2
                            ellipsize = TextUtils.TruncateAt.END
                        }.lparams{
                            topMargin = dip(12)
                        }
                    }.lparams {
                        width = matchParent
                        // The 83dp right margin keeps the caption clear of the action column,
                        // which sits against the right edge with a 12dp margin.
                        rightMargin = dip(83)
                        leftMargin = dip(16)
                        alignParentBottom()
                    }
                    // Action column pinned bottom-right. Setting a click listener makes it
                    // clickable, so taps on the column are consumed instead of reaching the layers
                    // beneath.
                    verticalLayout{
                        // no-op click handler on the action column
                        onClick { }
                        verticalLayout {
                            // Two nested white cards make a frame: the inner 40dp card plus a 3dp
                            // margin on each side fills the outer 46dp card exactly, leaving a 3dp
                            // border around the space cover.
                            cardView {
                                cardView {
                                    relativeLayout {
                                        imageView {
                                            id = R.id.video_space_cover
                                            scaleType = ImageView.ScaleType.CENTER_CROP
                                        }.lparams {
                                            width = matchParent
                                            height = matchParent
                                        }
                                    }.lparams {
                                        width = matchParent
                                        height = matchParent
                                    }
                                    setCardBackgroundColor("#FFFFFF".parseColor())
                                    radius = dip(5).toFloat()
                                    elevation = 0f
                                }.lparams {
                                    margin = dip(3)
                                    width = dip(40)
                                    height = dip(40)
                                }
                                radius = dip(5).toFloat()
                                setCardBackgroundColor("#FFFFFF".parseColor())
                                elevation = 0f
                            }.lparams {
                                height = dip(46)
                                width = dip(46)
                            }
                            // The add and added tags both start hidden; the -8dp top margin pulls
                            // each up to overlap the bottom of the cover frame. Nothing in this
                            // adapter changes their visibility.
                            cardView {
                                id = R.id.video_space_add_tag
                                visibility = View.GONE
                                relativeLayout {
                                    imageView {
                                        imageResource = R.drawable.ic_add_white
                                    }.lparams {
                                        width = dip(8)
                                        height = dip(8)
                                        centerInParent()
                                    }
                                }.lparams{
                                    width = matchParent
                                    height = matchParent
                                }
                                elevation = 0f
                                radius = dip(8).toFloat()
                                setCardBackgroundColor("#9FE3B8".parseColor())
                            }.lparams {
                                gravity = Gravity.CENTER
                                topMargin = dip(-8)
                                width = dip(28)
                                height = dip(16)
                            }
                            cardView {
                                id = R.id.video_space_added_tag
                                visibility = View.GONE
                                relativeLayout {
                                    imageView {
                                        imageResource = R.drawable.ic_added
                                    }.lparams {
                                        centerInParent()
                                    }
                                }.lparams{
                                    width = matchParent
                                    height = matchParent
                                }
                                elevation = 0f
                                radius = dip(8).toFloat()
                                setCardBackgroundColor("#FFFFFF".parseColor())
                            }.lparams {
                                gravity = Gravity.CENTER
                                topMargin = dip(-8)
                                width = dip(28)
                                height = dip(16)
                            }
                        }.lparams {
                            width = wrapContent
                        }
                        // Favour, comment and forward groups each stack an icon over a centred
                        // 13sp white count; favour sits 34dp below the space frame and the other
                        // two follow 25dp apart.
                        verticalLayout {
                            imageView {
                                id = R.id.video_favour_button
                                setImageResource(R.drawable.ic_video_favour)
                            }.lparams {
                                width = dip(34)
                                height = dip(30)
                            }
                            textView {
                                id = R.id.video_favour_count
                                setTextColor("#FFFFFF".parseColor())
                                this.textSize = 13f
                            }.lparams {
                                topMargin = dip(10)
                                gravity = Gravity.CENTER
                            }
                        }.lparams {
                            topMargin = dip(34)
                            gravity = Gravity.CENTER
                        }
                        verticalLayout {
                            imageView {
                                id = R.id.video_comment_button
                                setImageResource(R.drawable.ic_video_comment)
                            }.lparams {
                                width = dip(32)
                                height = dip(30)
                            }
                            textView {
                                id = R.id.video_comment_count
                                this.setTextColor("#FFFFFF".parseColor())
                                this.textSize = 13f
                            }.lparams {
                                topMargin = dip(10)
                                gravity = Gravity.CENTER
                            }
                        }.lparams {
                            topMargin = dip(25)
                            gravity = Gravity.CENTER
                        }
                        verticalLayout {
                            imageView {
                                id = R.id.video_forward_button
                                setImageResource(R.drawable.ic_video_transfer)
                            }.lparams {
                                width = dip(32)
                                height = dip(30)
                            }
                            textView {
                                id = R.id.video_forward_count
                                setTextColor("#FFFFFF".parseColor())
                                this.textSize = 13f
                            }.lparams {
                                topMargin = dip(10)
                                gravity = Gravity.CENTER
                            }
                        }.lparams {
                            topMargin = dip(25)
                            gravity = Gravity.CENTER
                        }
                    }.lparams {
                        alignParentBottom()
                        alignParentRight()
                        rightMargin = dip(12)
                        bottomMargin = dip(2)
                        width = wrapContent
                    }
                }.lparams {
                    bottomMargin = dip(62)
                    width = matchParent
                    alignParentBottom()
                }
                // Gives the root RelativeLayout itself full width and height.
                lparams {
                    width = matchParent
                    height = matchParent
                }
            }
        }
        return VideoViewHolder(itemView)
    }

    /**
     * Applies a favour change only when the item at targetIndex has the given id, so a stale index
     * whose row now holds a different item leaves the list untouched. The loop visits every index,
     * but at most one can match. Example: targetIndex 2 with id 7 updates only if items[2].id is
     * 7.
     */
    fun updateFavourState(id: Long, favoured: Boolean, favoursCount: Int, targetIndex: Int) {
        val items = itemStore.getItems()
        for (index in items.indices) {
            if (items[index].id == id && targetIndex == index) {
                items[index].favoured = favoured
                items[index].favoursCount = favoursCount
                // The item is mutated in place and written back through the store, then
                // notifyItemChanged rebinds that single row so the icon and count refresh.
                itemStore.setItem(index, items[index])
                notifyItemChanged(index)
            }
        }
    }

    /**
     * Uses the same index-and-id guard as updateFavourState; only the comment count is replaced
     * before the row is rebound.
     */
    fun updateCommentsCount(id: Long, commentsCount: Int, targetIndex: Int) {
        val items = itemStore.getItems()
        for (index in items.indices) {
            if (items[index].id == id && targetIndex == index) {
                items[index].commentsCount = commentsCount
                itemStore.setItem(index, items[index])
                notifyItemChanged(index)
            }
        }
    }

    companion object {

    }
}
