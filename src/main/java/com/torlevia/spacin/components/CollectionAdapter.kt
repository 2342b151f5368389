/*
 * Shows collection cards in a RecyclerView, with one extra footer row after the last card. The
 * cards are held in a CollectionDataList and built in code with the Anko DSL. getItemViewType
 * marks the last position as type 2 (footer) and every other position as type 1 (card).
 * onCreateViewHolder builds a view for each type, and onBindViewHolder fills each card from its
 * CollectionData, including a star row that is rebuilt on every bind. When a GridLayoutManager is
 * used, the footer spans the whole grid width. updateItem swaps in changed data by id and redraws
 * only the matching rows.
 */
package com.torlevia.spacin.components

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torlevia.spacin.R
import com.torlevia.spacin.activities.CollectionDetailActivity
import com.torlevia.spacin.FontHolder
import com.torlevia.spacin.services.CollectionData
import com.torlevia.spacin.util.formatCountShort
import com.torlevia.spacin.util.loadImageDefault
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.onNoDoubleClick

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout

import kotlin.math.ceil

class CollectionAdapter(private val context: Context, private val originId: Long) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds the card data for the positions before the footer, and is given a reference to this
     * adapter.
     */
    private val items = CollectionDataList(this)

    /**
     * The last footer holder built by onCreateViewHolder. It stays null until the RecyclerView
     * asks for a footer view.
     */
    private var footer: FooterViewHolder? = null

    init {
        // Each row's id must come from getItemId and stay the same for the same data, so the
        // RecyclerView can match rows across data changes.
        setHasStableIds(true)
    }

    /**
     * Adds FooterSlots.one to the card count to make room for the trailing footer.
     */
    override fun getItemCount() = items.getCount() + FooterSlots.one

    /**
     * A card's id is the hashCode of its CollectionData, so the id changes whenever that data's
     * hashCode changes.
     */
    override fun getItemId(position: Int): Long {
        // the footer at the end gets a fixed id
        if (position < itemCount - FooterSlots.one) return items.getCollection(position).hashCode().toLong()
        return FooterSlots.one.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // Only the final position is the footer, so cards fill positions 0 up to itemCount - 2.
        return if (position == itemCount - 1) {
            2 // footer
        } else {
            1 // base
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val layoutManager = recyclerView.layoutManager
        // With a GridLayoutManager, the footer takes the full spanCount and each card takes one
        // span. For any other layout manager, the span lookup is left unchanged.
        if (layoutManager is GridLayoutManager) {
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return if (getItemViewType(position) == 2) {
                        layoutManager.spanCount
                    } else {
                        1
                    }
                }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is CollectionViewHolder -> {
                // Only card holders reach this line, so position always falls inside the card
                // range of items.
                val item = items.getCollection(position)
                holder.articleCover?.loadImageDefault(item.coverUrl)
                holder.articleTitle?.text = item.title
                // The article count is inserted into the collection_article_unit format string.
                holder.articleCount?.text = String.format(context.getString(R.string.collection_article_unit), item.articleCount)
                holder.viewCount?.text = formatCountShort(item.viewCount)

                if (item.showCommentFlag) {
                    // The point is compared as a string, so the no-score label shows only for the
                    // exact text "0.0".
                    if (item.point == "0.0") {
                        holder.noScore?.visibility = View.VISIBLE
                        holder.scoreList?.visibility = View.GONE
                    } else {
                        holder.noScore?.visibility = View.GONE
                        holder.scoreList?.visibility = View.VISIBLE
                        val flag = item.point.toDouble()
                        val sub = ceil(flag)
                        // The point is rounded up and then halved to get the number of full stars.
                        // For example, "6.5" gives sub 7.0, star 3.5 and noStar 7, while "7.3"
                        // gives sub 8.0, star 4.0 and noStar 8.
                        val star = sub / 2
                        val noStar = ceil(flag).toInt()

                        val layout = AnkoContext.create(context).linearLayout {

                            textView {
                                text = item.point
                                textColor = "#FF9F34".parseColor()
                                textSize = 14f
                            }.lparams {
                                rightMargin = dip(4)
                                gravity = Gravity.CENTER
                            }

                            // There are always five icons. With star 3.5 and an odd noStar 7,
                            // icons 1 to 3 are full, icon 4 is half and icon 5 is empty. With star
                            // 4.0 and an even noStar 8, icons 1 to 4 are full and icon 5 is empty.
                            for (i in 1..5) {

                                imageView {
                                    var resource = R.drawable.ic_star_empty
                                    if (i <= star) {
                                        resource = R.drawable.ic_star_full
                                    } else if (i > star && (i <= star + 1 && noStar % 2 != 0)) {
                                        resource = R.drawable.ic_star_half
                                    }
                                    imageResource = resource
                                }.lparams(dip(10), dip(10)) {
                                    rightMargin = dip(4)
                                    gravity = Gravity.CENTER
                                }

                            }

                        }

                        // Holders are recycled, so the old star row must be cleared first. Without
                        // this, each bind would stack another row.
                        holder.scoreList?.removeAllViews()
                        holder.scoreList?.addView(layout)
                    }

                } else {
                    // INVISIBLE keeps both weighted slots taking up space, so the view-count block
                    // keeps its place at the end of the row.
                    holder.noScore?.visibility = View.INVISIBLE
                    holder.scoreList?.visibility = View.INVISIBLE
                }


                // The listener is set again on every bind, so a recycled card opens the collection
                // it currently shows.
                holder.itemCard?.onNoDoubleClick {
                    CollectionDetailActivity.start(context, item.id, originId, item.spaceId)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, position: Int): RecyclerView.ViewHolder {
        // The second parameter receives the view type from getItemViewType: 1 builds a card, and
        // any other value builds the footer.
        when (position) {
            1 -> {
                // The view ids set in this tree are the ones CollectionViewHolder looks up.
                val cardView = context.cardView {

                    id = R.id.collection_item
                    radius = dip(8).toFloat()
                    elevation = 0f

                    verticalLayout {

                        // base layout
                        relativeLayout {

                            imageView {
                                id = R.id.collection_item_article_cover
                                scaleType = ImageView.ScaleType.CENTER_CROP
                            }.lparams(matchParent, matchParent)

                            linearLayout {

                                // A 42dp gradient strip at the bottom of the 170dp cover holds the
                                // white article-count text.
                                backgroundResource = R.drawable.background_collection_gradient

                                textView {
                                    id = R.id.collection_item_article_count
                                    textSize = 12f
                                    textColor = "#FFFFFF".parseColor()

                                }.lparams {
                                    topMargin = dip(18)
                                    leftMargin = dip(16)
                                }

                            }.lparams {
                                width = matchParent
                                height = dip(42)
                                alignParentBottom()
                            }

                        }.lparams {
                            width = matchParent
                            height = dip(170)
                        }

                        // content
                        linearLayout {

                            textView {
                                id = R.id.collection_item_article_title
                                textColor = "#333333".parseColor()
                                textSize = 15f
                                // The title is limited to two lines with an ellipsis at the end,
                                // so it fits inside the fixed 58dp row.
                                maxLines = 2
                                ellipsize = TextUtils.TruncateAt.END
                                typeface = FontHolder.boldTypeface
                            }.lparams {
                                horizontalMargin = dip(10)
                                gravity = Gravity.CENTER
                            }

                        }.lparams {
                            width = matchParent
                            height = dip(58)
                        }

                        // others show
                        linearLayout {

                            linearLayout {
                                // This stays empty until onBindViewHolder adds the star row built
                                // for that item.
                                id = R.id.collection_item_score_list
                            }.lparams {
                                leftMargin = dip(10)
                                gravity = Gravity.CENTER
                                // The score list and the no-score label share this weight, and
                                // only one of them is visible while scores are shown.
                                weight = 1f
                            }

                            textView {
                                id = R.id.collection_item_no_score
                                text = this@CollectionAdapter.context.getString(R.string.collection_comment_no_score)
                                textSize = 12f
                                textColor = "#CCCCCC".parseColor()
                            }.lparams {
                                leftMargin = dip(10)
                                gravity = Gravity.CENTER
                                weight = 1f
                            }

                            linearLayout {

                                imageView {
                                    imageResource = R.drawable.ic_browse
                                }.lparams(dip(13), dip(10)) {
                                    gravity = Gravity.CENTER
                                }

                                textView {
                                    id = R.id.collection_item_view_count
                                    textSize = 12f
                                    textColor = "#AAAAAA".parseColor()
                                }.lparams {
                                    leftMargin = dip(3)
                                    rightMargin = dip(10)
                                    gravity = Gravity.CENTER
                                }

                            }.lparams {
                                height = dip(30)
                                gravity = Gravity.CENTER
                            }

                        }

                    }.lparams{
                        width = matchParent
                        height = matchParent
                    }

                    // Each card has a fixed height of 260dp and a 5dp margin on every side.
                    lparams {
                        width = matchParent
                        height = dip(260)
                        margin = dip(5)
                    }

                }

                return CollectionViewHolder(cardView)
            }
            else -> {

                // The footer is inflated against the parent, and each new footer holder replaces
                // the one stored in the footer field.
                val component = FooterComponent()
                val view = component.createView(AnkoContext.create(parent.context, parent))
                footer = FooterViewHolder(view, context)
                return footer!!
            }
        }
    }

    /**
     * Returns null if the footer row has not been created yet.
     */
    fun getFooter() = footer

    fun setItems(collectionList: Collection<CollectionData>) {
        // Passes the new data on to CollectionDataList.
        items.addCollections(collectionList)
    }

    fun updateItem(collection: CollectionData?) {
        // A null collection is ignored and nothing is redrawn.
        collection ?: return

        val list = items.getCollections()

        // Every card whose id matches is replaced, so duplicate ids are all updated.
        list.forEachIndexed {index, cell ->
            if (cell.id == collection.id) {
                list[index] = collection
                items.setCollection(index, collection)
                // Cards sit before the footer, so the list index is also the adapter position.
                notifyItemChanged(index)
            }
        }

    }
}
