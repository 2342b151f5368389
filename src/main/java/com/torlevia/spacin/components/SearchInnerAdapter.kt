/*
 * Renders search results as a RecyclerView list of inner rows followed by a footer that shows
 * loading or no-more state. Items are held in a SearchInnerList that receives this adapter and is
 * filled through addInners and emptied through clear. onCreateViewHolder builds each row in code
 * with Anko and creates the footer holder. onBindViewHolder fills the shared row parts (avatar,
 * name, highlighted content, space link). It hands a forwarded source, or the inner itself, to
 * bindInner, which picks one attachment style for the 72dp card on the right.
 */
package com.torlevia.spacin.components

import android.content.Context
import android.content.Intent
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torlevia.spacin.R
import com.torlevia.spacin.activities.InnerDetailNewActivity
import com.torlevia.spacin.services.FileData
import com.torlevia.spacin.services.SearchInner
import com.torlevia.spacin.util.*

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view

/**
 * Adapter for search hits; hideSpaceInfo hides the "come from" space line on every row, and
 * jumpForwardSpace is called with a row's spaceId when its space name is tapped.
 */
class SearchInnerAdapter(
    private val context: Context,
    private val hideSpaceInfo: Boolean,
    private val jumpForwardSpace: (spaceId: Long) -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type codes returned by getItemViewType and tested in onCreateViewHolder; any value
     * other than INNER_TYPE is built as a footer.
     */
    companion object {
        const val INNER_TYPE = 0x01
        const val FOOTER_TYPE = 0x02
    }

    /**
     * Holds the most recently created footer holder so callers outside the adapter can change its
     * state; only this class can assign it.
     */
    var footerHolder: FooterViewHolder? = null
        private set

    /**
     * Stable ids make RecyclerView rely on getItemId, so each position's id must stay the same
     * while its item does.
     */
    init {
        setHasStableIds(true)
    }

    private val innerList: SearchInnerList = SearchInnerList(this)

    /**
     * The count is the number of inners plus the footer slots from FooterSlots.getOne(), so the
     * footer follows the last inner.
     */
    override fun getItemCount() = innerList.getCount() + FooterSlots.getOne()

    /**
     * Positions before the footer slots use the inner's hashCode as the id, which depends on how
     * SearchInner defines hashCode; the footer position gets the slot count itself as its id.
     */
    override fun getItemId(position: Int): Long {
        return if (position < itemCount - FooterSlots.getOne()) {
            innerList.getInner(position).hashCode().toLong()
        } else {
            FooterSlots.getOne().toLong()
        }
    }


    /**
     * Only the last position is the footer; every earlier one is an inner row.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == itemCount - 1) FOOTER_TYPE else INNER_TYPE
    }


    /**
     * Footer holders fall through untouched here; only SearchInnerViewHolder rows are bound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SearchInnerViewHolder) {
            val inner = innerList.getInner(position)
            // A forwarded inner draws its attachment from sourceInner, with isForward set so
            // deleted or text-only sources get their own styles; otherwise the inner's own
            // attachments are used.
            inner.sourceInner?.let {
                bindInner(it, holder, true)
            } ?: run {
                bindInner(inner, holder, false)
            }
            // The tap opens the detail screen for this row's own inner id and space, not for the
            // forwarded source.
            holder.innerLayout?.onNoDoubleClick(handler = {
                val intent = Intent(context, InnerDetailNewActivity::class.java).apply {
                    putExtra("innerId", inner.id)
                    putExtra("isFromSearch", true)
                    putExtra("spaceId", inner.spaceId)
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            })

            // Rows with no avatar show the bundled default drawable; a recycled holder would
            // otherwise keep the previous row's picture.
            if (inner.avatar == null) {
                holder.avatar?.loadImageObject(R.drawable.default_avatar)
            } else {
                holder.avatar?.loadAvatarImage(inner.avatar)
            }

            // Builds the name label with the user's space role, 13sp grey text, one line
            // ellipsized at the end and at most 180dp wide.
            holder.usernameLayout?.addUserNameLabel(
                UserNameText(
                    context,
                    inner.spaceRole,
                    inner.userName,
                    13F,
                    "#AAAAAA".parseColor(),
                    maxLines = 1,
                    ellipsize = TextUtils.TruncateAt.END,
                    maxWidth = context.dip(180)
                )
            )


            // The same content string is passed as both arguments; the result carries the text to
            // show and whether the highlighted match sits near the start.
            val splitInfo = splitSearchHighlight(inner.content, inner.content)
            // Highlight markers <spn>…</spn> become font tags in the accent colour so
            // Html.fromHtml renders the matched words coloured.
            val splitStr = splitInfo.splitStr
                .replace("<spn>", "<font color='#66C2B9'>")
                .replace("</spn>", "</font>")

            holder.content?.setText(Html.fromHtml(splitStr), TextView.BufferType.NORMAL)
            // With the match near the start, up to two lines are shown with the tail cut off and
            // the extra line is hidden.
            if (splitInfo.isStartPos) {
                holder.content?.singleLine = false
                holder.content?.maxLines = 2
                holder.content?.ellipsize = TextUtils.TruncateAt.END
                holder.contentExtra?.visibility = View.GONE
            } else {
                holder.content?.singleLine = true
                holder.content?.ellipsize = TextUtils.TruncateAt.START
                holder.contentExtra?.visibility = View.VISIBLE
                holder.contentExtra?.text =
                    inner.content.replace("<spn>", "").replace("</spn>", "")
            }
            holder.spaceName?.text = inner.spaceName
            holder.spaceName?.onNoDoubleClick(handler = {
                jumpForwardSpace(inner.spaceId)
            })

            // Both branches set visibility so a recycled row never keeps the previous setting.
            if (hideSpaceInfo) {
                holder.spaceFrom?.visibility = View.GONE
            } else {
                holder.spaceFrom?.visibility = View.VISIBLE
            }


        }
    }


    /**
     * Chooses one attachment style from searchInner and sets all six attachment views in each
     * branch, so nothing from a recycled row leaks through.
     */
    fun bindInner(searchInner: SearchInner, holder: SearchInnerViewHolder, isForward: Boolean) {
        // The first matching case wins, so the order is the priority: a forwarded, deleted source
        // shows "deleted" before any media, and an inner with both images and files shows as an
        // image. articleCover is only checked for forwarded items, so a non-forwarded inner with
        // just an article cover falls to onlyText.
        val contentType = when {
            isForward && searchInner.deleted -> "forwardDeleted"
            searchInner.images.isNotEmpty() -> "image"
            searchInner.videoCover != null -> "video"
            searchInner.files.isNotEmpty() -> "file"
            searchInner.links.isNotEmpty() -> "link"
            searchInner.redPacketId != null -> "redPacket"
            searchInner.appLinks.isNotEmpty() -> "appLink"
            searchInner.collectionCover != null -> "collection"
            isForward -> if (searchInner.articleCover != null) "article" else "forwardText"
            else -> "onlyText"
        }

        when (contentType) {
            "onlyText" -> {
                // Text-only rows hide the whole card, so the content column takes the full width.
                holder.image?.visibility = View.GONE
                holder.link?.visibility = View.GONE
                holder.videoTag?.visibility = View.GONE
                holder.file?.visibility = View.GONE
                holder.attachment?.visibility = View.GONE
                holder.forwardText?.visibility = View.GONE
            }

            "image" -> {
                holder.attachment?.visibility = View.VISIBLE
                holder.image?.visibility = View.VISIBLE
                holder.videoTag?.visibility = View.GONE
                holder.link?.visibility = View.GONE
                holder.file?.visibility = View.GONE
                holder.forwardText?.visibility = View.GONE
                // Only the first image is shown as the thumbnail.
                holder.image?.loadInnerImageView(searchInner.images[0])
            }

            "video" -> {
                holder.attachment?.visibility = View.VISIBLE
                holder.image?.visibility = View.VISIBLE
                // Video reuses the image view for the cover and adds the centred play icon on top.
                holder.videoTag?.visibility = View.VISIBLE
                holder.link?.visibility = View.GONE
                holder.file?.visibility = View.GONE
                holder.forwardText?.visibility = View.GONE
                holder.image?.loadInnerImageView(searchInner.videoCover)
            }

            "file" -> {
                holder.attachment?.visibility = View.VISIBLE
                holder.image?.visibility = View.GONE
                holder.videoTag?.visibility = View.GONE
                holder.link?.visibility = View.GONE
                holder.file?.visibility = View.VISIBLE
                holder.forwardText?.visibility = View.GONE
                // The file tile is filled with the first file's colour string and labelled with
                // its type text.
                holder.file?.backgroundColor = (searchInner.files[0] as FileData).color.parseColor()
                holder.fileType?.text = (searchInner.files[0] as FileData).type
            }

            "link" -> {
                holder.attachment?.visibility = View.VISIBLE
                holder.image?.visibility = View.GONE
                holder.videoTag?.visibility = View.GONE
                // Links show only the fixed link icon; no link data is read.
                holder.link?.visibility = View.VISIBLE
                holder.file?.visibility = View.GONE
                holder.forwardText?.visibility = View.GONE
            }

            "redPacket" -> {
                holder.attachment?.visibility = View.VISIBLE
                holder.image?.visibility = View.VISIBLE
                holder.link?.visibility = View.GONE
                holder.videoTag?.visibility = View.GONE
                holder.file?.visibility = View.GONE
                holder.forwardText?.visibility = View.GONE
                // Red packets and app links use fixed bundled thumbnails instead of item data.
                holder.image?.loadImageObject(R.drawable.ic_red_packet_thumbnail)
            }

            "appLink" -> {
                holder.attachment?.visibility = View.VISIBLE
                holder.image?.visibility = View.VISIBLE
                holder.link?.visibility = View.GONE
                holder.videoTag?.visibility = View.GONE
                holder.file?.visibility = View.GONE
                holder.forwardText?.visibility = View.GONE
                holder.image?.loadImageObject(R.drawable.ic_mini_app_gray_bg)
            }

            "collection" -> {
                holder.attachment?.visibility = View.VISIBLE
                holder.image?.visibility = View.VISIBLE
                holder.videoTag?.visibility = View.GONE
                holder.link?.visibility = View.GONE
                holder.file?.visibility = View.GONE
                holder.forwardText?.visibility = View.GONE
                holder.image?.loadInnerImageView(searchInner.collectionCover)
            }

            "article" -> {
                holder.attachment?.visibility = View.VISIBLE
                holder.image?.visibility = View.VISIBLE
                holder.videoTag?.visibility = View.GONE
                holder.link?.visibility = View.GONE
                holder.file?.visibility = View.GONE
                holder.forwardText?.visibility = View.GONE
                holder.image?.loadInnerImageView(searchInner.articleCover)
            }

            "forwardText" -> {
                holder.attachment?.visibility = View.VISIBLE
                holder.image?.visibility = View.GONE
                holder.videoTag?.visibility = View.GONE
                holder.link?.visibility = View.GONE
                holder.file?.visibility = View.GONE
                // Forwarded plain text is shown inside the grey card, up to four lines, with
                // highlight markers stripped.
                holder.forwardText?.visibility = View.VISIBLE
                holder.forwardTextContent?.text =
                    searchInner.content.replace("<spn>", "").replace("</spn>", "")
            }

            "forwardDeleted" -> {
                holder.attachment?.visibility = View.VISIBLE
                holder.image?.visibility = View.GONE
                holder.videoTag?.visibility = View.GONE
                holder.link?.visibility = View.GONE
                holder.file?.visibility = View.GONE
                holder.forwardText?.visibility = View.VISIBLE
                // A deleted forwarded source shows the localized deleted string in the same grey
                // card.
                holder.forwardTextContent?.text = context.getString(R.string.deleted)
            }
        }
    }

    /**
     * Inner rows are built entirely in code; any other view type builds a new footer and replaces
     * footerHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == INNER_TYPE) {
            // The ids set on the subviews below are the ones the row holder and the bind methods
            // rely on, so they must keep matching.
            val holder = context.verticalLayout {
                id = R.id.search_result_inner
                lparams(width = matchParent) {

                }
                linearLayout {
                    // Left column with weight 1 takes the width left over by the 72dp attachment
                    // card.
                    verticalLayout {
                        linearLayout {
                            circleImageView {
                                id = R.id.search_result_inner_avatar
                                scaleType = ImageView.ScaleType.CENTER_CROP
                            }.lparams {
                                width = dip(18)
                                height = dip(18)
                            }
                            linearLayout {
                                id = R.id.search_result_inner_username
                            }.lparams {
                                leftMargin = dip(6)
                            }
                        }.lparams {
                            topMargin = dip(18)
                            bottomMargin = dip(4)
                        }
                        // Extra line is hidden by default and shown only when the match sits away
                        // from the start of the content.
                        textView {
                            id = R.id.search_result_inner_content_extra
                            visibility = View.GONE
                            textColor = "#333333".parseColor()
                            textSize = 15f
                            maxLines = 1
                        }.lparams(width = matchParent)

                        textView {
                            id = R.id.search_result_inner_content
                            textColor = "#333333".parseColor()
                            textSize = 15f
                            maxLines = 2
                            ellipsize = TextUtils.TruncateAt.END
                        }.lparams(width = matchParent)

                        // "Come from" line: a fixed label followed by the space name, which is
                        // capped at 180dp and ellipsized.
                        linearLayout {
                            id = R.id.search_result_inner_space_from
                            textView {
                                text = context.getString(R.string.search_come_from)
                                textColor = "#AAAAAA".parseColor()
                                textSize = 13f
                            }
                            textView {
                                id = R.id.search_result_inner_space_name
                                textColor = "#7A8DA8".parseColor()
                                textSize = 13f
                                singleLine = true
                                ellipsize = TextUtils.TruncateAt.END
                                maxWidth = context.dip(180)
                            }.lparams {
                                leftMargin = dip(4)
                            }
                        }.lparams {
                            topMargin = dip(4)
                        }
                    }.lparams(width = matchParent) {
                        weight = 1f
                    }

                    // The card starts hidden; bindInner shows it and exactly one of its stacked
                    // children per style, since they all fill the same 72dp square.
                    cardView {
                        visibility = View.GONE
                        id = R.id.search_result_inner_attachment
                        cardElevation = 0f
                        radius = dip(4).toFloat()

                        // Image and video-tag layer; the play icon is centred over the cover.
                        relativeLayout {
                            imageView {
                                visibility = View.GONE
                                id = R.id.search_result_inner_image
                                scaleType = ImageView.ScaleType.CENTER_CROP
                            }.lparams(
                                width = matchParent,
                                height = matchParent
                            )
                            imageView {
                                visibility = View.GONE
                                id = R.id.search_result_inner_video_tag
                                imageResource = R.drawable.ic_article_video_play
                            }.lparams(
                                width = dip(30),
                                height = dip(30)
                            ) {
                                addRule(RelativeLayout.CENTER_IN_PARENT)
                            }
                        }

                        // File tile: a coloured square with the type text centred in white.
                        relativeLayout {
                            id = R.id.search_result_inner_file
                            visibility = View.GONE

                            textView {
                                id = R.id.search_result_inner_file_type
                                textSize = 20f
                                textColor = "#FFFFFF".parseColor()
                            }.lparams {
                                addRule(RelativeLayout.CENTER_HORIZONTAL)
                                addRule(RelativeLayout.CENTER_VERTICAL)
                            }
                        }.lparams(
                            width = matchParent,
                            height = matchParent
                        )

                        // Forwarded-text tile on a light grey background, with the text inset 7dp.
                        relativeLayout {
                            visibility = View.GONE
                            id = R.id.search_result_inner_forward_text
                            setBackgroundColor("#E9E9E9".parseColor())

                            textView {
                                id = R.id.search_result_inner_forward_text_content
                                textColor = "#FF777777".parseColor()
                                textSize = 11f
                                maxLines = 4
                                ellipsize = TextUtils.TruncateAt.END
                            }.lparams {
                                margin = dip(7)
                                addRule(RelativeLayout.CENTER_HORIZONTAL)
                                addRule(RelativeLayout.CENTER_VERTICAL)
                            }
                        }.lparams(
                            width = matchParent,
                            height = matchParent
                        )

                        // Link tile: a full-size icon.
                        imageView {
                            visibility = View.GONE
                            id = R.id.search_result_inner_link
                            imageResource = R.drawable.ic_url
                        }.lparams(
                            width = matchParent,
                            height = matchParent
                        )
                    }.lparams {
                        width = dip(72)
                        height = dip(72)
                        topMargin = dip(20)
                        leftMargin = dip(28)
                    }
                }.lparams(width = matchParent) {
                    margin = dip(24)
                    bottomMargin = dip(16)
                }
                // Hairline divider under each row, indented 24dp on the left to line up with the
                // content.
                view {
                    backgroundColor = "#24000000".parseColor()
                }.lparams(
                    height = dip(0.5F),
                    width = matchParent
                ) {
                    leftMargin = dip(24)
                }
            }
            return SearchInnerViewHolder(holder)
        } else {
            val footerView = FooterComponent().createView(AnkoContext.create(parent.context, parent))
            footerHolder = FooterViewHolder(
                footerView,
                context
            )
            // The footer's first state depends on how many inners are loaded when it is created: 7
            // results give NO_MORE, while 10 or more give LOADING, since a full batch suggests
            // more pages may follow.
            if (innerList.getCount() < 10) {
                footerHolder?.showFooterState(FooterViewHolder.NO_MORE)
            } else {
                footerHolder?.showFooterState(FooterViewHolder.LOADING)
            }
            return footerHolder!!
        }
    }


    /**
     * Empties the backing list; whatever refresh follows happens inside SearchInnerList.
     */
    fun clear() {
        innerList.clearInners()
    }

    /**
     * Appends to the backing list after the existing items; the footer stays last because it is
     * counted after them.
     */
    fun addInners(inners: Collection<SearchInner>) {
        innerList.addInners(inners)
    }


}
