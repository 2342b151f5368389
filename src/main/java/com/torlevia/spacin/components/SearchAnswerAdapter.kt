/*
 * Feeds a RecyclerView with search-result answers followed by a trailing footer row. Answers live
 * in a SearchAnswerStore that the adapter creates with itself and changes only through
 * clearAnswers and addAnswers. The last position always gets the footer view type. Answer rows are
 * built in code with the Anko layout DSL, and SearchAnswerViewHolder finds their parts by the ids
 * set there, so both sides must keep the same ids. Binding fills in the highlighted text, avatar,
 * user name, optional picture and source space, and wires taps to open the question or to call
 * jumpForwardSpace.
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

import com.torlevia.spacin.R
import com.torlevia.spacin.activities.QuestionDetailActivity
import com.torlevia.spacin.services.SearchAnswer
import com.torlevia.spacin.util.addUserNameLabel
import com.torlevia.spacin.util.loadAvatarImage
import com.torlevia.spacin.util.loadImageObject
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.onNoDoubleClick
import com.torlevia.spacin.util.splitSearchHighlight
import com.torlevia.spacin.util.UserNameText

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
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 * hideSpaceInfo is read on every bind to show or hide the "from space" row, and jumpForwardSpace
 * receives the answer's spaceId when the space name is tapped.
 */
class SearchAnswerAdapter(
        private val context: Context,
        private val hideSpaceInfo: Boolean,
        private val jumpForwardSpace: (spaceId: Long) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val answers = SearchAnswerStore(this)

    /**
     * Holds the most recently created footer holder so outside code can change its state later; it
     * is replaced each time a footer row is created.
     */
    var footerViewHolder: FooterViewHolder? = null
        private set

    /**
     * Stable ids let RecyclerView match rows across data changes by getItemId rather than by
     * position.
     */
    init {
        setHasStableIds(true)
    }

    override fun getItemCount(): Int {
        return answers.answerCount() + FooterSlots.one
    }

    /**
     * An answer row's id is its answer's hashCode, so equal answers share an id; the footer row
     * gets a fixed id taken from FooterSlots.one.
     */
    override fun getItemId(position: Int): Long {
        return if (position < itemCount - FooterSlots.one) {
            answers.getAnswer(position).hashCode().toLong()
        } else {
            FooterSlots.one.toLong()
        }
    }

    /**
     * Only the last position is the footer, whatever the answer count.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == itemCount - 1) {
            VIEW_TYPE_FOOTER
        } else {
            VIEW_TYPE_NORMAL
        }
    }

    /**
     * Only answer rows are bound; the footer keeps the state set by showFooterState. Holders are
     * recycled, so each property changed below is set in both branches of its condition.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SearchAnswerViewHolder) {
            val answer = answers.getAnswer(position)
            val contentStr = answer.content ?: ""
            // The content is passed as both arguments. The <spn> marks in splitStr become a
            // coloured font tag, so Html.fromHtml draws the match in colour.
            val splitResult = splitSearchHighlight(contentStr, contentStr)
            val resultStr = splitResult.splitStr.replace("<spn>", "<font color='#66C2B9'>")
                    .replace("</spn>", "</font>")
            holder.contentView?.setText(Html.fromHtml(resultStr), TextView.BufferType.NORMAL)
            // With isStartPos, the content wraps to two lines and is cut at the end. Otherwise it
            // stays on one line and is cut from the start, and the extra line shows the whole
            // content with the marks stripped and no colour.
            if (splitResult.isStartPos) {
                holder.contentView?.singleLine = false
                holder.contentView?.maxLines = 2
                holder.contentView?.ellipsize = TextUtils.TruncateAt.END
                holder.contentExtraView?.visibility = View.GONE
            } else {
                holder.contentView?.singleLine = true
                holder.contentView?.ellipsize = TextUtils.TruncateAt.START
                holder.contentExtraView?.visibility = View.VISIBLE
                holder.contentExtraView?.text = contentStr.replace("<spn>", "")
                        .replace("</spn>", "")
            }
            // A missing avatar falls back to the bundled default image.
            if (answer.avatar == null) {
                holder.avatarView?.loadImageObject(R.drawable.default_avatar)
            } else {
                holder.avatarView?.loadAvatarImage(answer.avatar)
            }
            // The label carries the space role and user name in 13sp grey, on one line cut at the
            // end.
            holder.usernameLayout?.addUserNameLabel(UserNameText(context, answer.spaceRole, answer.userName,
                    13f, "#AAAAAA".parseColor(), maxLines = 1, ellipsize = TextUtils.TruncateAt.END))
            // The picture card is hidden when there is no picture, so a recycled row does not keep
            // showing an earlier answer's image.
            if (answer.picture != null) {
                holder.imageLayout?.visibility = View.VISIBLE
                holder.imageView?.loadImageObject(answer.picture)
            } else {
                holder.imageLayout?.visibility = View.GONE
            }
            // Tapping the row opens QuestionDetailActivity for this answer's question and space,
            // with isJumpAnswer set to true.
            holder.answerLayout?.onNoDoubleClick {
                val i = Intent(context, QuestionDetailActivity::class.java)
                i.putExtra("questionId", answer.questionId)
                i.putExtra("spaceId", answer.spaceId)
                i.putExtra("isJumpAnswer", true)
                context.startActivity(i)
            }
            holder.spaceNameView?.text = answer.spaceName
            // Tapping the space name hands the space id to the caller instead of opening the
            // question.
            holder.spaceNameView?.onNoDoubleClick {
                jumpForwardSpace(answer.spaceId)
            }
            if (hideSpaceInfo) {
                holder.spaceFromLayout?.visibility = View.GONE
            } else {
                holder.spaceFromLayout?.visibility = View.VISIBLE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == VIEW_TYPE_NORMAL) {
            // Builds the answer row. Every id assigned here is looked up by
            // SearchAnswerViewHolder, and a missing or renamed id leaves that field null, so
            // binding silently skips it.
            val answerView = context.verticalLayout {
                id = R.id.search_result_answer
                linearLayout {
                    verticalLayout {
                        linearLayout {
                            circleImageView {
                                id = R.id.search_result_answer_avatar
                                scaleType = ImageView.ScaleType.CENTER_CROP
                            }.lparams {
                                width = dip(18)
                                height = dip(18)
                            }
                            linearLayout {
                                id = R.id.search_result_answer_username
                            }.lparams {
                                leftMargin = dip(6)
                            }
                        }
                        // Hidden until a bind finds the match past the start of the content.
                        textView {
                            id = R.id.search_result_answer_content_extra
                            visibility = View.GONE
                            textSize = 15f
                            textColor = "#333333".parseColor()
                            maxLines = 1
                        }.lparams {
                            topMargin = dip(4)
                        }
                        textView {
                            id = R.id.search_result_answer_content
                            textSize = 15f
                            textColor = "#333333".parseColor()
                            maxLines = 2
                            ellipsize = TextUtils.TruncateAt.END
                        }.lparams {
                            topMargin = dip(4)
                        }
                        linearLayout {
                            id = R.id.search_result_answer_space_from
                            textView {
                                text = context.getString(R.string.search_come_from)
                                textColor = "#AAAAAA".parseColor()
                                textSize = 13f
                            }
                            textView {
                                id = R.id.search_result_answer_space_name
                                textColor = "#7A8DA8".parseColor()
                                textSize = 13f
                                singleLine = true
                                ellipsize = TextUtils.TruncateAt.END
                                maxWidth = dip(180)
                            }.lparams {
                                leftMargin = dip(4)
                            }
                        }.lparams {
                            topMargin = dip(8)
                        }
                    }.lparams {
                        // A weight of 1 lets the text column take whatever width the 72dp picture
                        // card leaves.
                        weight = 1f
                        width = matchParent
                        topMargin = dip(19)
                        bottomMargin = dip(20)
                    }
                    // The picture card starts hidden, and binding shows it only for answers with a
                    // picture.
                    cardView {
                        visibility = View.GONE
                        radius = dip(4).toFloat()
                        id = R.id.search_result_answer_image_layout
                        imageView {
                            scaleType = ImageView.ScaleType.CENTER_CROP
                            id = R.id.search_result_answer_image
                        }.lparams {
                            width = matchParent
                            height = matchParent
                        }
                    }.lparams {
                        width = dip(72)
                        height = dip(72)
                        horizontalMargin = dip(17)
                        verticalMargin = dip(20)
                    }
                }.lparams {
                    width = matchParent
                    leftMargin = dip(24)
                }
                view {
                    backgroundColor = "#24000000".parseColor()
                }.lparams {
                    // The half-dp divider is rounded to at least one pixel so it cannot disappear
                    // on low-density screens.
                    height = maxOf(1, dip(0.5f))
                    width = matchParent
                    leftMargin = dip(24)
                }
                lparams {
                    width = matchParent
                    height = wrapContent
                }
            }
            SearchAnswerViewHolder(answerView)
        } else {
            // The footer is built from its component against the parent's context and stored in
            // footerViewHolder before its state is set.
            val footerView = FooterComponent().createView(AnkoContext.create(parent.context, parent))
            footerViewHolder = FooterViewHolder(footerView, context)
            // The starting state depends on how many answers exist at creation time. For example,
            // 7 answers is fewer than 10 and shows NO_MORE, while 10 or more shows LOADING. Later
            // changes have to go through footerViewHolder.
            if (answers.answerCount() < PAGE_SIZE) {
                footerViewHolder?.showFooterState(FooterViewHolder.NO_MORE)
            } else {
                footerViewHolder?.showFooterState(FooterViewHolder.LOADING)
            }
            // The non-null assertion holds because the field was assigned just above.
            footerViewHolder!!
        }
    }

    /**
     * Both data methods only pass through to the store, which was given this adapter when it was
     * constructed.
     */
    fun clearAnswers() {
        answers.clearAnswers()
    }

    fun addAnswers(newAnswers: Collection<SearchAnswer>) {
        answers.addAnswers(newAnswers)
    }

    companion object {
        private const val VIEW_TYPE_NORMAL = 1
        private const val VIEW_TYPE_FOOTER = 2
        /**
         * The row count below which the first footer state is NO_MORE rather than LOADING.
         */
        private const val PAGE_SIZE = 10
    }
}
