/*
 * Shows comment search results in a RecyclerView, followed by one footer row at the end.
 * getItemCount, getItemId and getItemViewType all count that extra last position, so everything
 * before it maps to an entry in items. onCreateViewHolder builds either the comment row in code
 * through Anko, or the footer, whose holder it keeps in footerViewHolder. onBindViewHolder fills
 * only comment rows. It shows the avatar, the highlighted text, an optional image and the source
 * space, and wires taps to the detail screen and to jumpForwardSpace. clear and addItems pass list
 * changes through to items.
 */
package com.torlevia.spacin.components

import android.content.Context
import android.content.Intent
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torlevia.spacin.FontHolder
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.InnerDetailNewActivity
import com.torlevia.spacin.services.SearchComment
import com.torlevia.spacin.services.SearchSplitResult
import com.torlevia.spacin.util.UserNameText
import com.torlevia.spacin.util.addUserNameLabel
import com.torlevia.spacin.util.setImageDisplaySize
import com.torlevia.spacin.util.loadAvatarImage
import com.torlevia.spacin.util.loadImageDefault
import com.torlevia.spacin.util.loadImageObject
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.onNoDoubleClick
import com.torlevia.spacin.util.splitSearchHighlight
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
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
 * hideFooter does not affect the list's footer row. It only hides each comment row's "come from"
 * space line; jumpForwardSpace receives the tapped row's spaceId.
 */
class SearchCommentAdapter(
    private val context: Context, private val hideFooter: Boolean,
    private val jumpForwardSpace: (spaceId:Long) -> Unit)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The adapter passes itself into the list that holds its data. Positions below
     * items.getCount() index into it.
     */
    private  val items = SearchCommentList(this)

    /**
     * Replaced each time a footer holder is created, so it refers to the most recent one. Only the
     * adapter can assign it.
     */
    var footerViewHolder: FooterViewHolder? = null
        private set

    init {
        // Stable ids require getItemId to give each position a lasting id, which it derives from
        // each comment's hashCode.
        setHasStableIds(true)
    }

    override fun getItemCount() = items.getCount() + FooterSlots.one

    override fun getItemId(position: Int) = when {
        // Every position before the footer takes its id from the comment's hashCode. The remaining
        // footer position gets FooterSlots.one as its id.
        position < itemCount - FooterSlots.one -> items.getComment(position).hashCode().toLong()
        else -> FooterSlots.one.toLong()
    }

    // 2: footer, 1: comment item
    override fun getItemViewType(position: Int) = when(position) {
        // The footer is always the last position. For example, 5 comments give itemCount 6, so
        // position 5 is type 2.
        itemCount - 1 -> 2
        else -> 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        when(holder) {
            is SearchCommentViewHolder -> {
                val item = items.getComment(position)
                // Recycled rows keep the previous avatar, so both branches set an image.
                if (item.avatar == null) {
                    holder.avatar?.loadImageObject(R.drawable.default_avatar)
                } else {
                    holder.avatar?.loadAvatarImage(item.avatar)
                }
                /*详情点击事件*/
                holder.commentLayout?.onNoDoubleClick {
                    val detailIntent = Intent(context, InnerDetailNewActivity::class.java)
                    detailIntent.putExtra("innerId", item.innerId)
                    detailIntent.putExtra("spaceId", item.spaceId)
                    detailIntent.putExtra("isFromSearch", true)
                    detailIntent.putExtra("isJumpComment", true)
                    // Starting an activity from a Context that is not an Activity needs
                    // FLAG_ACTIVITY_NEW_TASK. The context here is whatever the caller supplied.
                    detailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(detailIntent)
                }
                // A null or empty image hides the whole image block. Setting GONE is also needed
                // so a recycled row does not show the previous comment's picture.
                if(item.image != null && item.image != ""){
                    holder.imageLayout?.visibility = View.VISIBLE
                    // The image view is created at 0x0 in onCreateViewHolder, so this call is what
                    // gives it a visible size.
                    holder.image?.setImageDisplaySize(item.imageWidth, item.imageHeight)
                    holder.image?.loadImageDefault(item.image)
                }else{
                    holder.imageLayout?.visibility = View.GONE
                }
                val userNameText = UserNameText(context,item.spaceRole,item.userName,13f,parseColor("#AAAAAA"))
                holder.usernameLayout?.addUserNameLabel(userNameText)
                val split: SearchSplitResult = splitSearchHighlight(item.content,item.content)
                // The highlight markers become font tags that Html.fromHtml can render. For
                // example, "a <spn>b</spn>" becomes "a <font color='#66C2B9'>b</font>", which
                // shows b in teal.
                val splitText = split.splitStr.replace("<spn>","<font color='#66C2B9'>").replace("</spn>","</font>")
                holder.content?.setText(Html.fromHtml(splitText), TextView.BufferType.NORMAL)
                // Both branches set singleLine, ellipsize and contentExtra, because a recycled
                // view keeps whatever the last binding left behind.
                if (split.isStartPos){
                    holder.content?.singleLine = false
                    holder.content?.maxLines = 2
                    holder.content?.ellipsize = TextUtils.TruncateAt.END
                    holder.contentExtra?.visibility = View.GONE
                }else{
                    holder.content?.singleLine = true
                    // TruncateAt.START cuts from the front, so the end of the single line stays
                    // visible.
                    holder.content?.ellipsize = TextUtils.TruncateAt.START
                    holder.contentExtra?.visibility = View.VISIBLE
                    // contentExtra shows the same content with the marker tags stripped, so it has
                    // no colour.
                    holder.contentExtra?.text = item.content.replace("<spn>","",false).
                        replace("</spn>","",false)
                }
                holder.spaceName?.text = item.spaceName
                holder.spaceName?.onNoDoubleClick {
                    jumpForwardSpace(item.spaceId)
                }

                // Visibility is set in both branches so a recycled row matches the current flag.
                if (hideFooter){
                    holder.spaceFrom?.visibility = View.GONE
                }else {
                    holder.spaceFrom?.visibility = View.VISIBLE
                }
            }

            else -> {}
        }

    /**
     * View type 1 builds a comment row. Any other type builds the footer.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == 1) {
            SearchCommentViewHolder(context.verticalLayout {
                id = R.id.search_result_comment
                linearLayout {
                    // Ids are assigned only to the views that onBindViewHolder changes; the static
                    // label and the divider have none.
                    circleImageView {
                        id = R.id.search_result_comment_avatar
                        scaleType = ImageView.ScaleType.CENTER_CROP
                    }.lparams {
                        width = dip(18)
                        height = dip(18)
                    }
                    linearLayout {
                        id = R.id.search_result_comment_username
                    }.lparams {
                        leftMargin = dip(6)
                    }
                }.lparams {
                    topMargin = dip(18)
                    horizontalMargin = dip(24)
                }
                cardView {
                    setCardBackgroundColor(parseColor("#FFF0F1F2"))
                    cardElevation = 0f
                    radius = dip(8).toFloat()
                    verticalLayout {
                        verticalLayout {
                            textView {
                                id = R.id.search_result_comment_content_extra
                                textSize = 13f
                                textColor = parseColor("#FF333333")
                                typeface = FontHolder.defaultTypeface
                                singleLine = true
                                ellipsize = null
                            }.lparams {
                                width = matchParent
                                height = wrapContent
                                horizontalMargin = dip(10)
                            }
                            textView {
                                id = R.id.search_result_comment_content
                                textSize = 13f
                                textColor = parseColor("#FF333333")
                                typeface = FontHolder.defaultTypeface
                                ellipsize = TextUtils.TruncateAt.END
                                maxLines = 2
                            }.lparams {
                                width = matchParent
                                height = wrapContent
                                horizontalMargin = dip(10)
                            }
                        }.lparams {
                            width = matchParent
                            height = wrapContent
                            verticalMargin = dip(10)
                        }
                        linearLayout {
                            id = R.id.search_result_comment_image_layout
                            imageView {
                                id = R.id.search_result_comment_image
                                scaleType = ImageView.ScaleType.CENTER_CROP
                            }.lparams {
                                // Starts at zero size. setImageDisplaySize in onBindViewHolder
                                // applies the comment's imageWidth and imageHeight.
                                width = dip(0)
                                height = dip(0)
                            }
                        }.lparams {
                            // The negative top margin pulls the image 4dp up into the text block's
                            // 10dp bottom margin, leaving a 6dp gap.
                            topMargin = dip(-4)
                            bottomMargin = dip(10)
                            horizontalMargin = dip(10)
                        }
                    }
                }.lparams {
                    topMargin = dip(6)
                    width = matchParent
                    horizontalMargin = dip(24)
                }
                linearLayout {
                    id = R.id.search_result_comment_space_from
                    textView {
                        text = context.getString(R.string.search_come_from)
                        textColor = parseColor("#AAAAAA")
                        textSize = 13f
                    }
                    textView {
                        id = R.id.search_result_comment_space_name
                        textColor = parseColor("#7A8DA8")
                        textSize = 13f
                    }.lparams {
                        leftMargin = dip(4)
                    }
                }.lparams {
                    topMargin = dip(4)
                    bottomMargin = dip(18)
                    horizontalMargin = dip(24)
                }
                view {
                    backgroundColor = parseColor("#24000000")
                }.lparams {
                    // dip(0.5f) can round down to 0 on low-density screens: at density 1.0, 0.5
                    // becomes 0. maxOf keeps the divider at least 1 pixel tall; at density 3.0,
                    // 1.5 gives 1.
                    height = maxOf(1, dip(0.5f))
                    width = matchParent
                    leftMargin = dip(24)
                }
                lparams {
                    width = matchParent
                    height = wrapContent
                }
            })
        }
        else {
            val inflater = FooterComponent()
            val view = inflater.createView(AnkoContext.create(parent.context, parent))
            // Every footer created overwrites footerViewHolder, so any earlier footer holder is no
            // longer reachable from here.
            footerViewHolder = FooterViewHolder(view, context)
            // fewer than one page of comments: nothing more to load
            if (items.getCount() < 10) footerViewHolder?.showFooterState(FooterViewHolder.NO_MORE)
            else footerViewHolder?.showFooterState(FooterViewHolder.LOADING)
            // Just assigned above, so the non-null assertion holds here.
            footerViewHolder!!
        }

    fun clear() {
        // Clears only the comment list; the footer position is still counted by getItemCount.
        items.clearComments()
    }
    fun addItems(_items: Collection<SearchComment>) {
        // New comments are handed to items. The footer state is decided only when a footer holder
        // is created, so adding items does not change it here.
        items.addComments(_items)
    }

    companion object
}
