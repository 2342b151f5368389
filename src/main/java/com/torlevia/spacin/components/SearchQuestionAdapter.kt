/*
 * Shows question search results in a RecyclerView, with a footer row after the questions. Rows
 * come from the `items` list: `getItemCount` adds `FooterSlots.one` to the question count, and
 * `getItemViewType` gives the last position type 2 (footer) and every other position type 1.
 * `onCreateViewHolder` builds question rows with the Anko layout DSL and wraps them in
 * `SearchQuestionViewHolder`. It also creates a new `FooterViewHolder` for the footer and keeps it
 * in `footerViewHolder`. `onBindViewHolder` fills each question row with highlighted text, the
 * answer count and the first image, and adds click handlers that open `QuestionDetailActivity` or
 * call `jumpForwardSpace`. `addItems` and `clear` pass straight through to the list.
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
import com.torlevia.spacin.FontHolder.defaultTypeface
import com.torlevia.spacin.services.SearchQuestion
import com.torlevia.spacin.util.loadBitmapImage
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.onNoDoubleClick
import com.torlevia.spacin.util.splitSearchHighlight

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class SearchQuestionAdapter(private val context: Context, private val hideFooter: Boolean, private val jumpForwardSpace: (spaceId: Long) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
    }

    init {
        // RecyclerView throws if stable ids are switched on after an observer is registered, so
        // this is done in `init`, before the adapter can be attached; from then on `getItemId`
        // must return a steady id for each row.
        setHasStableIds(true)
    }

    /**
     * Stays null until the first footer is created, and is replaced each time `onCreateViewHolder`
     * builds another footer.
     */
    @JvmField var footerViewHolder: FooterViewHolder? = null

    private val items = SearchQuestionList(this)

    override fun getItemCount(): Int {
        return items.getCount() + FooterSlots.one
    }

    /**
     * A question row's id is its `SearchQuestion` `hashCode()` widened to Long, so the id only
     * stays steady while the item's hash does; the footer position gets `FooterSlots.one` as its
     * id.
     */
    override fun getItemId(position: Int): Long {
        return if (position < itemCount - FooterSlots.one) {
            val item = items.getQuestion(position)
            item.hashCode().toLong()
        } else {
            FooterSlots.one.toLong()
        }
    }

    // The last position holds the footer.
    override fun getItemViewType(position: Int): Int {
        return if (position == itemCount - 1) {
            2
        } else {
            1
        }
    }

    @Suppress("NAME_SHADOWING")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SearchQuestionViewHolder) {
            val item = items.getQuestion(position)
            // The result's `splitStr` carries the match wrapped in `<spn>` markers, and
            // `isStartPos` picks which of the two layouts below is used.
            val split = splitSearchHighlight(item.content, item.content)
            // Turns the markers into font tags so `Html.fromHtml` colours the match, e.g. `a
            // <spn>b</spn>` becomes `a <font color='#66C2B9'>b</font>`.
            val contentHTML = split.splitStr.replace("<spn>", "<font color='#66C2B9'>").replace("</spn>", "</font>")

            holder.contentView?.setText(Html.fromHtml(contentHTML), TextView.BufferType.NORMAL)
            // Each branch sets line mode, ellipsis and the extra view's visibility, because a
            // recycled holder would otherwise keep the last row's settings. When the match is not
            // at the start, the content line is cut from the front so the highlighted end stays
            // visible. The extra line above then shows the whole content as plain text, with the
            // markers stripped.
            if (split.isStartPos) {
                holder.contentView?.singleLine = false
                holder.contentView?.maxLines = 2
                holder.contentView?.ellipsize = TextUtils.TruncateAt.END
                holder.extraContentView?.visibility = View.GONE
            } else {
                holder.contentView?.singleLine = true
                holder.contentView?.ellipsize = TextUtils.TruncateAt.START
                holder.extraContentView?.visibility = View.VISIBLE
                holder.extraContentView?.text = item.content.replace("<spn>", "").replace("</spn>", "")
            }

            // The count is followed straight after by the string resource; for example, 3 becomes
            // "3" plus the text of `question_replies`.
            holder.answerCountView?.text = item.answerCnt.toString() + context.getString(R.string.question_replies)
            // Only the first image is shown, and the card's visibility is set in both cases so
            // recycled rows don't keep an old picture.
            if (item.images.isNotEmpty()) {
                holder.imageLayout?.visibility = View.VISIBLE
                holder.imageView?.loadBitmapImage(item.images[0])
            } else {
                holder.imageLayout?.visibility = View.GONE
            }
            // Handlers are set again on every bind, so each one captures the item of the current
            // position; the detail screen reads the `questionId` and `spaceId` extras.
            holder.questionLayout?.onNoDoubleClick {
                val intent = Intent(context, QuestionDetailActivity::class.java)
                intent.putExtra("questionId", item.id)
                intent.putExtra("spaceId", item.spaceId)
                context.startActivity(intent)
            }

            holder.spaceNameView?.text = item.spaceName
            holder.spaceNameView?.onNoDoubleClick {
                jumpForwardSpace(item.spaceId)
            }
            // `hideFooter` only hides the "come from" space line inside each question row; the
            // list footer row is not affected by it.
            if (hideFooter) {
                holder.spaceFromLayout?.visibility = View.GONE
            } else {
                holder.spaceFromLayout?.visibility = View.VISIBLE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 1) {
            return SearchQuestionViewHolder(context.verticalLayout {
                // The root keeps this id so the holder's `questionLayout` finds the row itself,
                // which is a LinearLayout because `verticalLayout` builds one.
                id = R.id.search_result_question

                linearLayout {
                    imageView {
                        imageResource = R.drawable.ic_question
                    }.lparams {
                        width = dip(21)
                        height = dip(21)
                        leftMargin = dip(25)
                        topMargin = dip(21)
                    }

                    verticalLayout {
                        // Hidden until a bind finds the match past the start of the content.
                        textView {
                            id = R.id.search_result_question_content_extra
                            visibility = View.GONE
                            textSize = 16f
                            textColor = parseColor("#111111")
                            typeface = defaultTypeface
                            maxLines = 1
                        }
                        textView {
                            id = R.id.search_result_question_content
                            textSize = 16f
                            textColor = parseColor("#111111")
                            typeface = defaultTypeface
                            maxLines = 2
                            ellipsize = TextUtils.TruncateAt.END
                        }
                        textView {
                            id = R.id.search_result_question_answer_count
                            textSize = 13f
                            textColor = parseColor("#AAAAAA")
                        }.lparams {
                            topMargin = dip(8)
                        }
                        // The holder finds this id as `spaceFromLayout`, the line that
                        // `hideFooter` hides.
                        linearLayout {
                            id = R.id.search_result_question_space_from
                            textView {
                                text = context.getString(R.string.search_come_from)
                                textColor = parseColor("#AAAAAA")
                                textSize = 13f
                            }

                            textView {
                                id = R.id.search_result_question_space_name
                                textColor = parseColor("#7A8DA8")
                                textSize = 13f
                                singleLine = true
                                ellipsize = TextUtils.TruncateAt.END
                                setMaxWidth(dip(180))
                            }.lparams {
                                leftMargin = dip(4)
                            }
                        }.lparams {
                            topMargin = dip(8)
                        }
                    }.lparams {
                        weight = 1.0f
                        width = matchParent
                        topMargin = dip(20)
                        leftMargin = dip(6)
                        rightMargin = dip(18)
                        bottomMargin = dip(20)
                    }

                    // The card starts hidden and is shown on bind only when the question has at
                    // least one image.
                    cardView {
                        visibility = View.GONE
                        id = R.id.search_result_question_image_layout
                        radius = dip(4).toFloat()
                        imageView {
                            id = R.id.search_result_question_image
                            scaleType = ImageView.ScaleType.CENTER_CROP
                        }.lparams {
                            width = matchParent
                            height = matchParent
                        }
                    }.lparams {
                        width = dip(72)
                        height = dip(72)
                        rightMargin = dip(17)
                        // Anko's `margin` sets all four sides, so it runs after `rightMargin` and
                        // the right margin ends up as `dip(20)`.
                        margin = dip(20)
                    }

                }.lparams {
                    width = matchParent
                }
                view {
                    backgroundColor = parseColor("#24000000")
                }.lparams {
                    // `dip(0.5f)` truncates to 0 at density 1.0, so `maxOf` keeps the divider at
                    // least one pixel high.
                    height = maxOf(1, dip(0.5f))
                    width = matchParent
                    leftMargin = dip(24)
                }
                lparams {
                    width = matchParent
                    height = wrapContent
                }
            })
        } else {
            // A fresh footer starts in `NO_MORE` when fewer than 10 questions are loaded (for
            // example, 7) and in `LOADING` otherwise (for example, 10 or 20).
            val footerComponent = FooterComponent()
            footerViewHolder = FooterViewHolder(footerComponent.createView(AnkoContext.create(parent.context, parent)), context)
            if (items.getCount() < 10) {
                footerViewHolder?.showFooterState(FooterViewHolder.NO_MORE)
            } else {
                footerViewHolder?.showFooterState(FooterViewHolder.LOADING)
            }
            // The field was assigned just above, so the non-null assertion cannot fail here.
            return footerViewHolder!!
        }
    }

    /**
     * Only passes the questions to the list; the footer state chosen when the footer was created
     * is not changed here.
     */
    fun addItems(questions: Collection<SearchQuestion>) {
        items.addQuestions(questions)
    }

    fun clear() {
        items.clearQuestions()
    }

    /**
     * Returns the same holder as the public `footerViewHolder` field, which is null until a footer
     * has been created.
     */
    fun getFooterViewHolder(): FooterViewHolder? {
        return footerViewHolder
    }

}
