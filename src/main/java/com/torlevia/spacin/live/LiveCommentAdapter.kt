/*
 * Feeds a RecyclerView with live comments followed by one trailing footer row. Incoming models go
 * through addComment into a CommentStore that notifies this adapter. getItemCount adds the footer
 * slot, so the last position is the footer and every earlier position maps to the store by index.
 * Type 0 comments render an escaped nickname and text as HTML; other types show plain text on a
 * differently tinted card and slide in only the first time they are bound.
 */
package com.torlevia.spacin.live

import android.animation.ObjectAnimator
import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.dingpaas.chat.CommentModel
import com.torlevia.spacin.R
import com.torlevia.spacin.components.FooterSlots
import com.torlevia.spacin.components.FooterComponent
import com.torlevia.spacin.components.FooterViewHolder
import com.torlevia.spacin.util.getScreenWidthPx
import com.torlevia.spacin.util.parseColor

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.wrapContent

class LiveCommentAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
    }

    init {
        // Stable ids let RecyclerView match rows across the full-list notifications that
        // CommentStore sends.
        setHasStableIds(true)
    }

    /**
     * Overwritten each time onCreateViewHolder builds a footer, so it refers to the most recent
     * one.
     */
    private var footerHolder: FooterViewHolder? = null

    /**
     * The store gets this adapter so it can notify it after each change.
     */
    private val commentStore: CommentStore = CommentStore(this)

    // Slides the view in from half the screen width back to its current position.
    private fun startSlideAnimation(view: View?) {
        if (view == null) return
        // The running animator is kept in the view's tag, so a recycled card first jumps its
        // previous slide to the end before a new one starts.
        view.tag?.let {
            if (it is ObjectAnimator) {
                it.end()
            }
        }
        // Example: on a 1080 px wide screen the card starts 540 px to the right and moves back to
        // its current translationX over one second.
        val displayWidth = context.getScreenWidthPx() / 2
        val currentX = view.translationX
        val anim = ObjectAnimator.ofFloat(
            view,
            "translationX",
            displayWidth.toFloat(),
            currentX
        ).apply {
            duration = 1000L
        }
        view.tag = anim
        anim.start()
    }

    private fun getLastComment(): CommentModel? {
        // Returns null when the store is empty, which addComment treats as a reason to append.
        return if (commentStore.getCount() > 0) {
            commentStore.getComment(commentStore.getCount() - 1).getModel()
        } else {
            null
        }
    }

    override fun getItemCount(): Int {
        return commentStore.getCount() + FooterSlots.ONE
    }

    override fun getItemId(position: Int): Long {
        // CommentEntry defines no hashCode, so comment ids come from object identity, and
        // replaceLast gives the last row a new id.
        return if (position < itemCount - FooterSlots.ONE) {
            commentStore.getComment(position).hashCode().toLong()
        } else {
            FooterSlots.ONE.toLong()
        }
    }

    // The last position holds the footer.
    override fun getItemViewType(position: Int): Int {
        return if (position == itemCount - 1) 2 else 1
    }

    /**
     * View type 1 marks a comment row and 2 the footer; onCreateViewHolder branches on the same
     * values.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Footer holders fall through without being bound here.
        if (holder is LiveCommentViewHolder) {
            val item = commentStore.getComment(position)
            val comment = item.getModel()
            if (comment.type == 0) {
                holder.getCardView()?.setCardBackgroundColor(parseColor("#59000000"))
                // User text is escaped before it is rendered as HTML.
                val textStr = "<font color='#66C2B9'>" + TextUtils.htmlEncode("${comment.creatorNick}") + ": </font>" + TextUtils.htmlEncode("${comment.content}")
                holder.getTextView()?.setText(
                    Html.fromHtml(textStr),
                    TextView.BufferType.SPANNABLE
                )
            } else {
                holder.getCardView()?.setCardBackgroundColor(parseColor("#7F66C2B9"))
                holder.getTextView()?.text = comment.creatorNick + " " + comment.content
                // Clearing the flag before animating means a later rebind of the same entry, after
                // scrolling or another notification, shows it without sliding again.
                if (item.isPending()) {
                    item.setPending(false)
                    startSlideAnimation(holder.getCardView())
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 1) {
            return LiveCommentViewHolder(
                context.cardView {
                    id = (R.id.live_comment)
                    radius = context.dip(12).toFloat()
                    elevation = 0f
                    setCardBackgroundColor(parseColor("#59000000"))
                    relativeLayout {
                        textView {
                            textSize = 14f
                            textColor = parseColor("#F0F1F2")
                            id = (R.id.live_comment_text)
                        }.lparams {
                            centerInParent()
                            horizontalMargin = context.dip(10)
                            verticalMargin = context.dip(2)
                        }
                    }.lparams {
                        height = matchParent
                    }
                    lparams {
                        width = wrapContent
                        height = wrapContent
                        margin = context.dip(3)
                    }
                }
            )
        } else {
            // Any other view type gets a footer built from FooterComponent inside the parent,
            // which is also kept in footerHolder.
            footerHolder =
                FooterViewHolder(
                    FooterComponent().createView(
                        AnkoContext.create(parent.context, parent)
                    ), context
                )
            if (commentStore.getCount() < 100) {
                footerHolder?.showFooterState(FooterViewHolder.HIDE_THE_FOOTER)
            } else {
                footerHolder?.showFooterState(FooterViewHolder.HIDE_THE_FOOTER)
            }
            return footerHolder!!
        }
    }

    // A trailing non-chat message is replaced by the next incoming one.
    fun addComment(comment: CommentModel) {
        // Example: with [chat, notice] stored, a new model replaces the notice to give [chat,
        // new]; with [chat, chat] stored, it is appended.
        val lastComment = getLastComment()
        if (lastComment != null && lastComment.type != 0) {
            commentStore.replaceLast(comment)
        } else {
            commentStore.add(comment)
        }
    }

    /**
     * Counts comments only, without the footer slot that getItemCount adds.
     */
    fun getCommentCount(): Int {
        return commentStore.getCount()
    }
}
