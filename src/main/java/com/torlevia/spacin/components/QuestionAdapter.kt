/*
 * Feeds a RecyclerView with question cards followed by a footer row. Questions live in a
 * QuestionListManager that is given this adapter, and the item count is the question count plus
 * FooterSlots.one. The last position uses view type 2 (the footer) and every other position uses
 * type 1 (a question card). Card views are built in code with Anko, and binding fills in the
 * question text, tappable thumbnails that open an image preview, the latest answer and a
 * reply-count line. The footer holder is kept in a field so callers can reach it through
 * getFooterViewHolder, while addQuestions and updateLastAnswer change the list.
 */
package com.torlevia.spacin.components

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.torlevia.spacin.R
import com.torlevia.spacin.activities.QuestionDetailActivity
import com.torlevia.spacin.FontHolder
import com.torlevia.spacin.services.AnswerData
import com.torlevia.spacin.services.QuestionData
import com.torlevia.spacin.util.loadAvatarImage
import com.torlevia.spacin.util.loadImageDefault
import com.torlevia.spacin.util.onNoDoubleClick
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.showImagePreview

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.wrapContent

/**
 * The context is used to build views, read strings and start the detail screen; the activity is
 * passed only to the image preview.
 */
class QuestionAdapter(private val context: Context, private val activity: Activity)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val questions = QuestionListManager(this)

    /**
     * Stays null until a footer holder is created, and each new footer holder replaces the one
     * kept before.
     */
    private var footerViewHolder: FooterViewHolder? = null

    init {
        // With stable ids on, getItemId must give each row a steady id so the RecyclerView can
        // match rows across changes.
        this.setHasStableIds(true)
    }

    override fun getItemCount(): Int {

        return questions.getCount() + FooterSlots.one
    }

    /**
     * The footer row gets FooterSlots.one as its id, and a question row gets its QuestionData
     * hashCode, so the id follows whatever that hashCode covers.
     */
    override fun getItemId(position: Int): Long {
        var id = FooterSlots.one.toLong()
        if (position < itemCount - FooterSlots.one) {
            val question = questions.getQuestion(position)
            id = question.hashCode().toLong()
        }
        return id
    }

    override fun getItemViewType(position: Int): Int {
        // Only the final position is the footer, which matches the branch in onCreateViewHolder
        // that builds a card for type 1 and a footer otherwise.
        return if (position==itemCount-1) 2 else 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Footer holders skip binding entirely; their content is set when they are created and
        // through getFooterViewHolder.
        if (holder is QuestionViewHolder) {
            val question = questions.getQuestion(position)
            holder.questionContent?.text = question.content
            // Opens the detail screen and passes the question id and space id as extras.
            holder.questionCard?.onNoDoubleClick {
                val intent = Intent(context, QuestionDetailActivity::class.java)
                intent.putExtra("questionId", question.id)
                intent.putExtra("spaceId", question.spaceId)
                context.startActivity(intent)
            }
            if (question.images.isNotEmpty()) {
                holder.questionPictureLayout?.visibility = View.VISIBLE
                // Recycled holders still hold thumbnails from the question they showed before, so
                // the row is cleared before new ones are added.
                holder.questionPictureLayout?.removeAllViews()
                val imageViews = mutableListOf<LinearLayout>()
                for (i in 0 until question.images.size) {
                    // The cast holds because createImageView returns its root linearLayout.
                    val view:LinearLayout=this.createImageView(question.images,i) as LinearLayout
                    imageViews.add(view)
                    holder.questionPictureLayout?.addView(view)
                }
                // Listeners are attached in a second pass, after every thumbnail exists, because
                // each click reads the whole list of views.
                for (i in 0 until imageViews.size) {
                    imageViews[i].onNoDoubleClick {
                        val list = ArrayList<ImageViewInfo>()
                        for (index in 0 until imageViews.size) {
                            // Screen bounds are measured when the tap happens, so the preview gets
                            // each thumbnail's current on-screen position.
                            val r = Rect()
                            imageViews[index].getGlobalVisibleRect(r)
                            // Each image entry has to be a String at this point, because the list
                            // is typed as Any.
                            val uri = Uri.parse(question.images[index] as String).toString()
                            val info = ImageViewInfo(uri, r)
                            list.add(info)

                        }
                        // The tapped index picks the starting image. For example, with three
                        // thumbnails a tap on the second passes three infos and index 1.
                        list.showImagePreview(activity, i)
                    }
                }
            }else{
                holder.questionPictureLayout?.visibility=View.GONE
            }

            // The answer row only appears when the question has a latest answer, and it is hidden
            // again on rebind otherwise.
            if(question.lastAnswerData!=null){
                holder.answerLayout?.visibility=View.VISIBLE
                val answerData=question.lastAnswerData!!
                // The checks run in order (picture, then audio, then red packet), so an answer
                // with both a picture and audio gets the image label.
                if (answerData.picture != null) {
                    holder.answerContent?.text =
                        "${answerData.userName}:[${context.getString(R.string.image)}]${answerData.content}"
                } else if (answerData.audio != null) {
                    holder.answerContent?.text =
                        "${answerData.userName}:[${context.getString(R.string.audio)}]${answerData.content}"
                } else if (answerData.redPacketId != null) {
                    holder.answerContent?.text =
                        "${answerData.userName}:[${context.getString(R.string.red_packet)}]${answerData.content}"
                } else {
                    holder.answerContent?.text = "${answerData.userName}:${answerData.content}"
                }
                if (holder.answerAvatar != null) {
                    holder.answerAvatar!!.loadAvatarImage(answerData.avatar)
                }
            }else{
                holder.answerLayout?.visibility=View.GONE
            }
            // The reply-count view is rebuilt on every bind so its text follows the current
            // answerCnt.
            holder.answerSummary?.removeAllViews()
            holder.answerSummary?.addView(createReplyCountView(question.answerCnt))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 1) {
            val view = context.verticalLayout {
                cardView {
                    id = R.id.question_cardview
                    setCardBackgroundColor(Color.WHITE)
                    radius = dip(8).toFloat()
                    cardElevation = 0F
                    verticalLayout {

                        //Question Layout
                        linearLayout {

                            imageView {
                                backgroundResource = R.drawable.ic_question
                            }.lparams(width = dip(21), height = dip(21)) {
                                topMargin = dip(3)
                            }

                            textView {
                                id = R.id.question_content
                                textColor = "#111111".parseColor()
                                textSize = 18F
                                typeface = FontHolder.boldTypeface
                            }.lparams(width = matchParent, gravity = Gravity.CENTER) {
                                leftMargin = dip(4)
                            }

                        }.lparams {
                            topMargin = dip(12)
                            horizontalMargin = dip(16)
                        }


                        //Pictures
                        linearLayout {
                            id = R.id.question_picture_layout
                        }.lparams(height = dip(92),width= matchParent){
                            topMargin=dip(6)
                            leftMargin=dip(34)
                        }

                        //Latest Answer
                        linearLayout {

                            id = R.id.question_answer_layout
                            // Starts hidden, and onBindViewHolder shows it only when a latest
                            // answer exists.
                            visibility = View.GONE

                            circleImageView {
                                id = R.id.question_answer_avatar
                                scaleType = ImageView.ScaleType.CENTER_CROP
                            }.lparams(width = dip(16), height = dip(16)) {
                                topMargin = dip(2)
                            }

                            textView {
                                id = R.id.question_answer_content
                                textColor = "#444444".parseColor()
                                textSize = 14F
                                maxLines = 2
                                ellipsize = TextUtils.TruncateAt.END
                            }.lparams(width = matchParent, gravity = Gravity.CENTER) {
                                leftMargin = dip(4)
                            }

                        }.lparams {
                            horizontalMargin = dip(16)
                            topMargin = dip(12)
                        }

                        //Latest Answer Summary
                        linearLayout {
                            id = R.id.question_answer_summary
                        }.lparams(width = matchParent) {
                            margin = dip(16)
                        }


                    }.lparams(width = matchParent)
                }.lparams(width = matchParent, height = wrapContent) {
                    verticalMargin = dip(5)
                    horizontalMargin = dip(5)
                }
                lparams(width = matchParent)
            }
            QuestionViewHolder(view)
        } else {
            val p = FooterComponent()
            val view = p.createView(AnkoContext.create(parent.context, parent))
            footerViewHolder = FooterViewHolder(view, context)
            // The first footer state depends on how many questions are loaded when it is created.
            // For example, 12 questions gives NO_MORE, while 20 or more gives LOADING.
            if(questions.getCount()<20){
                footerViewHolder?.showFooterState(FooterViewHolder.NO_MORE)
            }else{
                footerViewHolder?.showFooterState(FooterViewHolder.LOADING)
            }
            footerViewHolder!!
        }
    }

    fun getFooterViewHolder(): FooterViewHolder? {
        return footerViewHolder
    }

    fun addQuestions(questions: Collection<QuestionData>) {
        this.questions.addQuestions(questions)
    }

    /**
     * Wraps one image in a 92dp square layout with a 3dp right margin and hands the raw list entry
     * to loadImageDefault.
     */
    private fun createImageView(list:List<Any>, index:Int): View {
        return with(AnkoContext.create(context)) {
            linearLayout {
                imageView {
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    loadImageDefault(list[index])
                }.lparams(width = matchParent, height = matchParent)
                lparams(width = dip(92), height = dip(92)){
                    rightMargin=dip(3)
                }
            }
        }
    }

    /**
     * Chooses the text by count. Zero shows the no-reply string, one shows the more-detail string,
     * and anything higher formats the reply message with count minus one; for example, 4 gives 3.
     */
    private fun createReplyCountView(count: Int): View {
        return with(AnkoContext.create(context)) {
            relativeLayout {
                when (count) {
                    0 -> {
                        textView {
                            text = context.getString(R.string.question_no_reply)
                            textColor = "#CCCCCC".parseColor()
                            textSize = 14F
                        }.lparams(width = wrapContent) {
                            // The block sets width to matchParent, which overrides the wrapContent
                            // given in the lparams argument.
                            width = matchParent
                        }
                    }
                    1 -> {
                        textView {
                            text = context.getString(R.string.question_more_detail)
                            textColor = "#66C2B9".parseColor()
                            textSize = 12F
                        }.lparams(width = wrapContent) {
                            addRule(RelativeLayout.CENTER_HORIZONTAL)
                        }
                    }
                    else -> {
                        linearLayout {
                            textView {
                                text = String.format(context.getString(R.string.question_reply_msg),count - 1)
                                textColor = "#333333".parseColor()
                                textSize = 13F
                            }.lparams(width = matchParent, gravity = Gravity.CENTER) {
                                leftMargin=dip(4)
                            }
                        }
                    }
                }
                lparams(width = wrapContent) {
                    width = matchParent
                }
            }
        }
    }

    /**
     * A null answer does nothing. Otherwise every question whose id matches gets the new answer,
     * is written back at the same index and is redrawn. List indices equal adapter positions
     * because the footer sits after all questions.
     */
    fun updateLastAnswer(data:AnswerData?){
        if(data==null)return
        // This relies on getQuestions returning a list that can be cast to MutableList.
        val list=questions.getQuestions() as MutableList<QuestionData>
        for (i in list.indices) {
            if (list[i].id == data.questionId) {
                list[i].lastAnswerData = data
                questions.setQuestion(i, list[i])
                notifyItemChanged(i)
            }
        }
    }

    companion object

}
