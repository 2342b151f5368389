/*
 * Turns the caller's list of FileData into cards for an AdapterView. getCount and getItem read the
 * caller's list directly, holding no copy of it, and getView builds each card through the Anko
 * DSL. Mode decides which gestures a card gets. Composer cards report close taps and long presses
 * to itemListener by position. Cards in any other mode run the three tap callbacks in a fixed
 * order.
 */
package com.torlevia.spacin.components

import android.content.ClipData
import android.text.TextUtils
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.cardview.widget.CardView
import com.torlevia.spacin.R
import com.torlevia.spacin.services.FileData
import com.torlevia.spacin.util.parseColor
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.dip
import org.jetbrains.anko.margin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.sdk25.coroutines.onLongClick
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 * One card per attached file: a coloured type badge, the title and the size. mode 0 is the
 * composer (a close button removes the file through itemListener with
 * FileItemsView.FILE_CLOSE_BUTTON_TOUCHED; a long press hands the card over as drag type 2), mode 1 an
 * inner's detail (a tap calls onFileClick then onOpen with the position; onClose runs after).
 */
class FileViewAdapter(
    private val mode: Int,
    private val files: MutableList<FileData>,
    private val onFileClick: ((Int) -> Unit)?,
    private val onOpen: ((Int) -> Unit)?,
    private val itemListener: ((View, Int, Int) -> Unit)?,
    private val onClose: (() -> Unit)?
) : BaseAdapter() {

    override fun getCount(): Int = files.size

    override fun getItem(position: Int): FileData = files[position]

    /**
     * Ids are the positions, so a file's id changes when an earlier file is removed.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // parent must be non-null because its context builds the views. convertView is not reused,
        // so every call yields a new card.
        val ctx = parent!!.context
        val file = files[position]
        return ctx.verticalLayout {
            cardView {
                radius = dip(1).toFloat()
                cardElevation = 0f
                setCardBackgroundColor("#CCCCCC".parseColor())
                linearLayout {
                    backgroundColor = "#FFFFFF".parseColor()
                    gravity = Gravity.CENTER_VERTICAL
                    textView {
                        text = file.type.uppercase()
                        textSize = 11f
                        gravity = Gravity.CENTER
                        textColor = "#FFFFFF".parseColor()
                        // If file.color cannot be parsed, runCatching catches the failure and the
                        // badge falls back to the fixed grey instead of getView throwing.
                        backgroundColor = runCatching { file.color.parseColor() }.getOrDefault("#999999".parseColor())
                    }.lparams(width = dip(40), height = dip(40)) {
                        leftMargin = dip(12)
                    }
                    verticalLayout {
                        textView {
                            text = file.title
                            textSize = 14f
                            textColor = "#FF333333".parseColor()
                            maxLines = 1
                            // A long title loses its middle, so both its start and its end stay
                            // visible on the single line.
                            ellipsize = TextUtils.TruncateAt.MIDDLE
                        }
                        textView {
                            text = file.size
                            textSize = 12f
                            textColor = "#FF777777".parseColor()
                        }
                    }.lparams(width = 0, height = wrapContent) {
                        // Zero width with weight 1 lets the text column take whatever space the
                        // 40dp badge and the close icon leave.
                        weight = 1f
                        leftMargin = dip(12)
                        rightMargin = dip(12)
                    }
                    if (mode == 0) {
                        imageView {
                            imageResource = R.drawable.ic_close
                            setOnClickListener {
                                // The card is passed rather than the icon, so the listener gets
                                // the same view as for a long press. position is the one captured
                                // when this card was built.
                                itemListener?.invoke(this@cardView, position, FileItemsView.FILE_CLOSE_BUTTON_TOUCHED)
                            }
                        }.lparams(width = dip(20), height = dip(20)) {
                            rightMargin = dip(12)
                        }
                    }
                }.lparams(width = matchParent, height = dip(64)) {
                    // The margin lets the card's grey background show as a thin border around the
                    // white row. maxOf keeps it at least one pixel where half a dip would round
                    // down to zero.
                    margin = maxOf(1, dip(0.5f))
                }
                if (mode == 0) {
                    onLongClick { v ->
                        if (itemListener != null) {
                            // Order matters here. The listener hears of the drag (type 2) first;
                            // then the card turns invisible and the system drag starts with an
                            // empty text clip and a shadow drawn from the card. A long press does
                            // nothing when itemListener is null.
                            itemListener.invoke(this@cardView, position, 2)
                            val card = v as CardView
                            card.alpha = 0f
                            card.startDrag(ClipData.newPlainText("label", ""), View.DragShadowBuilder(v), null, 0)
                            card.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING)
                        }
                    }
                } else {
                    // Any mode other than 0 gets this tap handler: onFileClick, then onOpen, then
                    // onClose, each skipped when null.
                    setOnClickListener {
                        onFileClick?.invoke(position)
                        onOpen?.invoke(position)
                        onClose?.invoke()
                    }
                }
            }.lparams(width = matchParent, height = wrapContent) {
                bottomMargin = dip(8)
            }
        }
    }
}
