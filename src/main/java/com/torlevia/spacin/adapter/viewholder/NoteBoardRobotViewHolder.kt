/*
 * Builds the row for a robot reply on a note board and holds references into it: an avatar, a
 * robot name label, and a grey card with intro text above a column of tappable chip texts. The
 * companion's createView builds the view tree in code and gives its parts fixed ids. A holder made
 * from that view finds them again by those ids. One click listener is shared by the avatar and
 * every chip.
 */
package com.torlevia.spacin.adapter.viewholder

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torlevia.spacin.R
import com.torlevia.spacin.components.circleImageView
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.util.UserNameText
import com.torlevia.spacin.util.addUserNameLabel
import com.torlevia.spacin.util.loadAvatarImage
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.onNoDoubleClick
import com.torlevia.spacin.util.getDisplayUserName

import de.hdodenhof.circleimageview.CircleImageView

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 * Each lookup depends on createView having assigned the matching id. The safe casts leave a field
 * null when the id is missing or the view has another type.
 */
class NoteBoardRobotViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val replyView = itemView.findViewById<View>(R.id.note_board_detail_item_reply)
    private val replyAvatarView = itemView.findViewById<View>(R.id.note_board_detail_item_reply_avatar) as? CircleImageView
    private val replyNameView = itemView.findViewById<View>(R.id.note_board_detail_item_reply_name) as? LinearLayout
    private val replyContentView = itemView.findViewById<View>(R.id.note_board_detail_item_reply_content) as? TextView
    /**
     * Finds the chip column created in createView under R.id.container.
     */
    private val contaner = itemView.findViewById<View>(R.id.container) as? LinearLayout


    companion object {

        /**
         * Returns the outer vertical layout. If data is null, the avatar load gets a null cover.
         * Each string in clickList becomes one chip.
         */
        fun createView(
            context: Context,
            data: SpaceData?,
            intro: String,
            clickList: ArrayList<String>,
            listener: View.OnClickListener?
        ): View {
            return with(AnkoContext.create(context)) {
                verticalLayout {
                    relativeLayout {
                        bottomPadding = dip(20)
                        // The reply holder field looks this id up in the built row.
                        id = R.id.note_board_detail_item_reply
                        // 头像
                        circleImageView {
                            // The name label and the card position themselves against this id, so
                            // it must be set before they are laid out.
                            id = R.id.note_board_detail_item_reply_avatar
                            scaleType = ImageView.ScaleType.CENTER_CROP
                            loadAvatarImage(data?.cover)
                            onNoDoubleClick {
                                // The listener receives the avatar view. It can tell this apart
                                // from a chip, which arrives as a TextView with id R.id.text.
                                listener?.onClick(it)
                            }
                        }.lparams {
                            width = dip(44)
                            height = dip(44)
                            leftMargin = dip(12)
                            rightMargin = dip(8)
                        }
                        //            加个名字
                        linearLayout {
                            id = R.id.note_board_detail_item_reply_name
                            addUserNameLabel(
                                UserNameText(
                                    context,
                                    role = 3,
                                    userName = getDisplayUserName(context.getString(R.string.messages_robot_name), 0, context),
                                    textSize = 12f,
                                    textColor = "#AAAAAA".parseColor()

                                )
                            )
                        }.lparams {
                            // Puts the name label to the right of the avatar inside the relative
                            // layout.
                            addRule(RelativeLayout.RIGHT_OF, R.id.note_board_detail_item_reply_avatar)
                        }

                        //            内容
                        cardView {
                            cardElevation = 0f
                            radius = dip(4).toFloat()

                            setCardBackgroundColor("#F0F1F2".parseColor())

                            verticalLayout {
                                setPadding(
                                    dip(12),
                                    dip(12),
                                    dip(12),
                                    dip(12)
                                )
                                textView {
                                    id = R.id.note_board_detail_item_reply_content
                                    text = intro
                                    textColor = "#333333".parseColor()
                                    textSize = 16f
                                    // A blank intro, such as whitespace only, hides the text so
                                    // the chips start at the top of the card.
                                    visibility = if (intro.isBlank()) {
                                        View.GONE
                                    } else {
                                        View.VISIBLE
                                    }
                                }

                                verticalLayout {
                                    id = R.id.container
                                    // With an empty clickList, the container gets no children.
                                    clickList.forEach {
                                        val view = createChipView(context, title = it)
                                        // The text is looked up inside the new chip rather than
                                        // the whole row because every chip reuses R.id.text. A
                                        // row-level search would find only one of them.
                                        val textView = view.findViewById<View>(R.id.text) as? TextView
                                        // Only the chip's text is clickable, not its frame. The
                                        // clicked TextView is passed on, so the listener can read
                                        // its text to know which chip was tapped.
                                        textView?.onNoDoubleClick {
                                            listener?.onClick(it)
                                        }
                                        addView(view)
                                    }
                                }
                            }

                        }.lparams {
                            // The card has a fixed width of 242dp. Long intros and chip titles
                            // wrap inside it instead of widening the row.
                            width = dip(242)
                            height = wrapContent
                            topMargin = dip(8)
                            bottomMargin = dip(5)

                            addRule(RelativeLayout.RIGHT_OF, R.id.note_board_detail_item_reply_avatar)
                            // With both rules, the card sits to the right of the avatar and below
                            // the name.
                            addRule(RelativeLayout.BELOW, R.id.note_board_detail_item_reply_name)
                        }

                    }
                }

            }
        }

        /**
         * Each call creates a new frame holding one text view with id R.id.text. The 8dp top
         * margin spaces consecutive chips, and the first chip from the intro.
         */
        private fun createChipView(context: Context, title: String): View {

            return with(AnkoContext.create(context)) {
                frameLayout { // container
                    textView {
                        id = R.id.text
                        text = title
                        textColor = "#66C2B9".parseColor()
                        textSize = 16f

                    }.lparams {
                        topMargin = dip(8)
                    }
                }
            }
        }
    }
}
