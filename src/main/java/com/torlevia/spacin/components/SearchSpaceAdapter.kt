/*
 * Feeds a RecyclerView with space search results: rows given through addAddedSpaces come first,
 * rows given through addSpaces follow, and a footer row closes the list. Both kinds of rows live
 * in a SearchSpaceAdapterData, and every count, id and bind reads from it by position.
 * onCreateViewHolder builds the row layout in code with Anko and creates the footer holder, which
 * it keeps in a field so getFooterViewHolder can hand it out. onBindViewHolder shows a section tip
 * on the first row of each block, trims long names so the match stays visible, colours matched
 * text with font tags parsed by Html.fromHtml, and wires taps to open the space.
 */
package com.torlevia.spacin.components

import android.content.Context
import android.content.Intent
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.torlevia.spacin.R
import com.torlevia.spacin.activities.InnerActivity
import com.torlevia.spacin.activities.SpaceDetailActivity
import com.torlevia.spacin.services.SearchSpace
import com.torlevia.spacin.util.countDisplayWidth
import com.torlevia.spacin.util.getScreenWidthDp
import com.torlevia.spacin.util.loadInnerImageView
import com.torlevia.spacin.util.loadImageObject
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.onNoDoubleClick
import com.torlevia.spacin.util.splitKeywordChars

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 * The context starts every activity and supplies strings and sizes. isRemovedInSpace is called on
 * each tap of an added row, and when it returns true a toast is shown instead of opening
 * InnerActivity. The keyword drives name trimming in both blocks and highlighting in the added
 * block.
 */
class SearchSpaceAdapter(
        private val context: Context,
        private val isRemovedInSpace: (Long) -> Boolean,
        private val keyword: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val spaceList = SearchSpaceAdapterData(this)
    @JvmField var footerViewHolder: FooterViewHolder? = null
    init {
        // Stable ids let RecyclerView match rows across data changes by getItemId rather than by
        // position alone.
        setHasStableIds(true)
    }
    /**
     * Added and other spaces plus FooterSlots.one for the footer, so an empty result still holds
     * the footer row.
     */
    override fun getItemCount() = spaceList.getOtherCount() + spaceList.getRecentCount() + FooterSlots.one
    override fun getItemId(position: Int): Long {
        // Every position before the footer slot is a space, whose hash code serves as its stable
        // id; the footer gets a fixed id.
        return if (position < itemCount - FooterSlots.one) {
            spaceList.getSpace(position).hashCode().toLong()
        } else {
            FooterSlots.one.toLong()
        }
    }

    /**
     * Only the last position is the footer (type 2); all others are space rows (type 1), matching
     * the branch taken in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int) = if (position == itemCount - 1) 2 else 1

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SearchSpaceViewHolder) {
            // A tip header shows on the first row of each block: position 0 and position
            // getRecentCount(), the first other space. When there are no added spaces, both tests
            // hit position 0, and it gets the no-add text.
            if (position == 0 || position == spaceList.getRecentCount()) {
                holder.addTipLayout?.visibility = View.VISIBLE
                if (position == 0 && spaceList.getRecentCount() != 0) {
                    holder.addTipTextView?.text = context.getText(R.string.search_space_added)
                } else {
                    holder.addTipTextView?.text = context.getText(R.string.search_space_no_add)
                }
            } else {
                // Hidden explicitly because holders are recycled and may still show a tip from an
                // earlier position.
                holder.addTipLayout?.visibility = View.GONE
            }
            // The first getRecentCount() positions are treated as added spaces and the rest as
            // other spaces.
            val state = if (position < spaceList.getRecentCount()) "added" else "noAdd"
            val space = spaceList.getSpace(position)
            if (space.coverUri == null) {
                holder.coverView?.loadImageObject(R.drawable.space_default_cover)
            } else {
                holder.coverView?.loadInnerImageView(space.coverUri!!)
            }
            var replaceSpaceName = ""
            if (state == "added") {
                // widthD estimates how many 15dp characters fit in the title. On a 360dp screen at
                // density 2 it is (720 - 268) / 30 = 15, so with the buffer the limit is 13. Names
                // wider than 26 whose keyword starts after index 13 then get trimmed.
                val width = context.dip(context.getScreenWidthDp()) - context.dip(134)
                val widthD = width / context.dip(15)
                val buffer = 2
                // A long name whose keyword starts past the visible width is cut to "..." plus its
                // text from the keyword on, or its last 13 characters if the keyword lies among them,
                // so the match is not lost to the END ellipsis. This writes back into space.spaceName.
                if (space.spaceName.countDisplayWidth() > (widthD.minus(buffer)) * 2 &&
                        space.spaceName.indexOf(keyword) > (widthD.minus(buffer))) {
                    val name = space.spaceName
                    // minOf keeps at least widthD - buffer characters after the ellipsis: for a
                    // 40-character name with the keyword at index 30 and a limit of 13, the cut
                    // starts at min(30, 27) = 27.
                    space.spaceName = "..." + name.substring(minOf(name.indexOf(keyword), name.length - widthD.minus(buffer)), name.length)
                }
                replaceSpaceName = space.spaceName
                // Every piece returned by splitKeywordChars is wrapped in ← and → markers, so
                // matches are found on the raw text before escaping.
                splitKeywordChars(keyword).forEach {
                    replaceSpaceName = replaceSpaceName.replace(it, "←$it→")
                }
                // htmlEncode escapes characters such as < and & in the name, and only afterwards
                // do the markers become font tags, so those tags are the only markup Html.fromHtml
                // receives.
                replaceSpaceName = TextUtils.htmlEncode(replaceSpaceName).replace("←", "<font color='#66C2B9'>", false)
                        .replace("→", "</font>", false)
                // The removal check runs when the row is tapped, not when it is bound, so it
                // reflects the state at tap time.
                holder.spaceLayout?.onNoDoubleClick {
                    val isRemoved = isRemovedInSpace.invoke(space.id)
                    if (!isRemoved) {
                        val intent = Intent(context, InnerActivity::class.java)
                        intent.putExtra("spaceId", space.id)
                        // FLAG_ACTIVITY_NEW_TASK is required when startActivity is called on a
                        // Context that is not an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(intent)
                    } else {
                        val msg = context.getString(R.string.space_profile_not_exist)
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
                    }
                }
            } else {
                // Other spaces carry their matches as <spn>…</spn> marks in spaceName, and the
                // loop below collects the marked text. Adjacent marks are joined first, so
                // "a<spn>b</spn><spn>c</spn>" yields the single entry "bc" rather than "b" and
                // "c".
                val spnList = ArrayList<String>()
                var spaceName = space.spaceName.replace("</spn><spn>", "", false)
                // Each pass takes the text from the first <spn> up to the first </spn>, then
                // removes one of each tag; it ends once either tag is gone.
                while (spaceName.contains("<spn>", false) &&
                        spaceName.contains("</spn>", false)) {
                    val spn = spaceName.substring(spaceName.indexOf("<spn>"),
                            spaceName.indexOf("</spn>"))
                    spnList.add(spn.replace("<spn>", ""))
                    spaceName = spaceName.replaceFirst("<spn>", "")
                    spaceName = spaceName.replaceFirst("</spn>", "")
                }
                // Duplicates are dropped because replacing the same text twice would wrap it in
                // markers twice.
                val spnListSet = spnList.distinct()
                // The shown name is rebuilt from the untouched original with all tags stripped.
                // Unlike the added branch, trimming here changes only this local copy and not
                // space.spaceName.
                spaceName = space.spaceName.replace("<spn>", "").replace("</spn>", "")
                val width = context.dip(context.getScreenWidthDp()) - context.dip(134)
                val widthD = width / context.dip(15)
                val buffer = 2
                if (spaceName.countDisplayWidth() > (widthD.minus(buffer)) * 2 &&
                        spaceName.indexOf(keyword) > (widthD.minus(buffer))) {
                    val name = spaceName
                    spaceName = "..." + name.substring(minOf(name.indexOf(keyword), name.length - widthD.minus(buffer)), name.length)
                }
                replaceSpaceName = spaceName
                // Each marked text is highlighted at every place it occurs in the name, not only
                // where it was marked.
                spnListSet.forEach {
                    replaceSpaceName = replaceSpaceName.replace(it, "←$it→")
                }
                replaceSpaceName = TextUtils.htmlEncode(replaceSpaceName).replace("←", "<font color='#66C2B9'>", false)
                        .replace("→", "</font>", false)
                // Opens the detail page flagged as not joined and reached from search; rows in
                // this block make no removal check.
                holder.spaceLayout?.onNoDoubleClick {
                    val intent = Intent(context, SpaceDetailActivity::class.java)
                    intent.putExtra("spaceId", space.id)
                    intent.putExtra("isJoined", false)
                    intent.putExtra("isFromSearch", true)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                }
            }
            // Values other than 0, 1 and 2 leave the tag as the recycled holder last had it.
            when (space.certFlag) {
                0 -> holder.certTagView?.visibility = View.GONE
                //企业认证
                1 -> {
                    holder.certTagView?.visibility = View.VISIBLE
                    holder.certTagView?.imageResource = R.drawable.ic_enterprise_verification
                }
                //个人认证
                2 -> {
                    holder.certTagView?.visibility = View.VISIBLE
                    holder.certTagView?.imageResource = R.drawable.ic_personal_verification
                }
            }
            // SPANNABLE keeps the font spans produced by Html.fromHtml as styled text in the
            // title.
            holder.titleView?.setText(Html.fromHtml(replaceSpaceName), TextView.BufferType.SPANNABLE)
            holder.creatorView?.text = space.userName
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Type 1 builds a space row: a hidden tip header with its divider, a 72dp cover card
        // beside the certification tag, the title and the creator, then a bottom divider indented
        // 24dp.
        return if (viewType == 1) {
            val itemView = context.verticalLayout {
                id = R.id.search_result_space
                verticalLayout {
                    id = R.id.search_item_space_add_tip
                    visibility = View.GONE
                    textView {
                        id = R.id.search_item_space_add_tip_text
                        textSize = 13f
                        textColor = parseColor("#AAAAAA")
                    }.lparams {
                        topMargin = dip(24)
                        bottomMargin = dip(8)
                    }
                    view {
                        backgroundColor = parseColor("#24000000")
                    }.lparams {
                        // dip(0.5f) truncates to 0 on a density-1 screen, so maxOf keeps the
                        // divider at least 1px high.
                        height = maxOf(1, dip(0.5f))
                        width = matchParent
                    }
                }.lparams {
                    width = matchParent
                    leftMargin = dip(24)
                }
                linearLayout {
                    cardView {
                        cardElevation = 0f
                        radius = dip(4).toFloat()
                        imageView {
                            id = R.id.search_result_space_cover
                            scaleType = ImageView.ScaleType.CENTER_CROP
                        }.lparams {
                            width = matchParent
                            height = matchParent
                        }
                    }.lparams {
                        width = dip(72)
                        height = dip(72)
                        verticalMargin = dip(12)
                    }
                    verticalLayout {
                        linearLayout {
                            imageView {
                                id = R.id.search_result_space_cert_tag
                                visibility = View.GONE
                            }.lparams {
                                width = dip(16)
                                height = dip(16)
                                rightMargin = dip(4)
                                gravity = Gravity.CENTER
                            }
                            textView {
                                id = R.id.search_result_space_title
                                singleLine = true
                                ellipsize = TextUtils.TruncateAt.END
                                textSize = 15f
                                textColor = parseColor("#FF333333")
                            }.lparams {
                                gravity = Gravity.CENTER
                            }
                        }.lparams {
                            topMargin = dip(26)
                        }
                        textView {
                            id = R.id.search_result_space_creator
                            textSize = 13f
                            textColor = parseColor("#FFAAAAAA")
                            singleLine = true
                            ellipsize = TextUtils.TruncateAt.END
                        }.lparams {
                            topMargin = dip(14)
                        }
                    }.lparams {
                        leftMargin = dip(16)
                    }
                }.lparams {
                    width = matchParent
                    horizontalMargin = dip(24)
                }
                view {
                    backgroundColor = parseColor("#24000000")
                }.lparams {
                    height = maxOf(1, dip(0.5f))
                    width = matchParent
                    leftMargin = dip(24)
                }
                // The outer lparams give the row the full width and the height of its content.
                lparams {
                    width = matchParent
                    height = wrapContent
                }
            }
            val holder = SearchSpaceViewHolder(itemView)
            holder
        } else {
            // A new footer holder replaces the stored one each time RecyclerView creates a footer
            // view.
            footerViewHolder = FooterViewHolder(FooterComponent().createView(AnkoContext.Companion.create(parent.context, parent)), context)
            // The initial state is chosen once, from the other count at creation time: fewer than
            // 10 other spaces shows NO_MORE, otherwise LOADING.
            if (spaceList.getOtherCount() < 10) {
                footerViewHolder?.showFooterState(FooterViewHolder.NO_MORE)
            } else {
                footerViewHolder?.showFooterState(FooterViewHolder.LOADING)
            }
            // Not null here because the field was assigned just above.
            footerViewHolder!!
        }
    }

    //清除所有数据
    fun clear() {
        // Delegates to the data holder, which holds the only lists this adapter reads.
        spaceList.clearAll()
    }

    fun getFooterViewHolder(): FooterViewHolder? {
        return footerViewHolder
    }

    /**
     * These spaces form the other block, shown after the added block with the no-add tip and the
     * SpaceDetailActivity tap.
     */
    fun addSpaces(spaces: Collection<SearchSpace>) {
        spaceList.addOtherSpaces(spaces)
    }

    /**
     * These spaces feed getRecentCount(), so they fill the added block at the top of the list.
     */
    fun addAddedSpaces(spaces: Collection<SearchSpace>) {
        spaceList.addRecentSpaces(spaces)
    }

    companion object

}
