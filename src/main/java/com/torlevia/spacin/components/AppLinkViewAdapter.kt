/*
 * Builds one list row per AppLink as three nested cards: a grey outer card, a grey middle card and
 * a white inner card, each inset by at least one pixel so the grey shows as a thin border. Inside
 * the white card a horizontal row holds a square icon box, a thin divider and a weighted text
 * column with the app name. A debounced tap either runs the optional tap callback or opens the
 * link through SpaceHelper. A long press, when a drag callback exists, reports the card and its
 * position, hides the card and starts a system drag with the card as the shadow.
 */
package com.torlevia.spacin.components

import android.content.ClipData
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import com.torlevia.spacin.FontHolder
import com.torlevia.spacin.R
import com.torlevia.spacin.services.AppLink
import com.torlevia.spacin.util.SpaceHelper
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.loadImageObject
import com.torlevia.spacin.util.scaleWidthFromDesign
import com.torlevia.spacin.util.setDebouncedClickListener
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.sdk27.coroutines.onLongClick
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.view

/**
 * linkItems is read by position in every adapter method; onItemDrag enables long-press dragging
 * only when non-null, and onItemTap takes over taps only when non-null and the click listener
 * allows it.
 */
class AppLinkViewAdapter(private val linkItems:List<AppLink>, private val onItemDrag: ((View, Int, Int) -> Unit)?, type: String, private val onItemTap:(() -> Unit)?): BaseAdapter() {



    override fun getItem(position: Int): Any {
        return linkItems[position]
    }

    /**
     * The position is used as the id, so an id refers to whatever item sits at that position.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return linkItems.size
    }

    /**
     * parent must be non-null because the context comes from it; every call builds a new row
     * through conversation.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val ctx = parent!!.context
        val item = linkItems[position]
        return conversation(ctx, item, position)
    }

    private fun conversation(ctx: Context, item: AppLink, index:Int): View {

        val verticalLayout = ctx.verticalLayout {
            // borderView is the grey outer layer that receives the click and long-press listeners;
            // flayout and contBox are nested inside it.
            val borderView = cardView {
                radius = dip(1).toFloat()
                cardElevation = 0f
                setCardBackgroundColor("#CCCCCC".parseColor())

                val flayout = cardView{
                    radius = dip(1).toFloat()
                    cardElevation = 0f
                    setCardBackgroundColor("#CCCCCC".parseColor())
                    val contBox = cardView {
                        cardElevation = 0f
                        radius = dip(1).toFloat()
                        setCardBackgroundColor("#FFFFFF".parseColor())
                        val contentView = linearLayout {
                            // The icon box is square, with a 28dp icon centred in it on a light
                            // grey background.
                            val needLpIconBox = relativeLayout {
                                backgroundColor = "#F6F6F6".parseColor()
                                val bgIconView = imageView {
                                    loadImageObject(R.drawable.ic_add_mini_app_purple)
                                    scaleType = ImageView.ScaleType.CENTER_CROP
                                }
                                bgIconView.layoutParams = RelativeLayout.LayoutParams(
                                    WRAP_CONTENT,
                                    WRAP_CONTENT
                                ).apply {
                                    height = dip(28)
                                    width = dip(28)
                                    addRule(RelativeLayout.CENTER_IN_PARENT)
                                }
                            }

                            needLpIconBox.layoutParams = LinearLayout.LayoutParams(
                                WRAP_CONTENT,
                                WRAP_CONTENT
                            ).apply {
                                // The design value 90 goes through scaleWidthFromDesign and is
                                // then converted by dip; borderView uses the same expression for
                                // its height, so the box fills the card's height.
                                height = dip(context.scaleWidthFromDesign(90))
                                width = dip(context.scaleWidthFromDesign(90))
                            }

                            //分割线
                            val line = view {
                                backgroundColor = "#CCCCCC".parseColor()
                            }

                            line.layoutParams = LinearLayout.LayoutParams(
                                WRAP_CONTENT,
                                WRAP_CONTENT
                            ).apply {
                                // Anko's dip(Float) truncates, so 0.5dp gives 0 px at density 1 or
                                // 1.5 and 1 px at density 3; maxOf keeps the divider at least 1 px
                                // wide.
                                width = maxOf(1, dip(0.5f))
                                height = matchParent
                            }

                            val w = relativeLayout {
                                val stack = verticalLayout {
                                    val name = textView{
                                        text = item.appName
                                        textSize = 14f
                                        textColor = "#222222".parseColor()
                                        // The first argument of setLineSpacing is extra spacing in
                                        // pixels, added on top of the normal line height because
                                        // the multiplier is 1.
                                        setLineSpacing(17f, 1f)
                                        // The name wraps to at most two lines, and any longer text
                                        // ends in an ellipsis.
                                        maxLines = 2
                                        gravity = Gravity.LEFT
                                        ellipsize = TextUtils.TruncateAt.END
                                    }

                                    name.layoutParams = LinearLayout.LayoutParams(
                                        WRAP_CONTENT,
                                        WRAP_CONTENT
                                    ).apply {
                                        bottomMargin = dip(5)
                                        width = matchParent
                                    }

                                    val email = textView{
                                        textSize = 12f
                                        textColor = "#FF777777".parseColor()
                                        typeface = FontHolder.defaultTypeface
                                        singleLine = true
                                        ellipsize = TextUtils.TruncateAt.END
                                    }
                                }

                                stack.layoutParams = RelativeLayout.LayoutParams(
                                    WRAP_CONTENT,
                                    WRAP_CONTENT
                                ).apply {
                                    // CENTER_VERTICAL centres the text column inside the
                                    // full-height RelativeLayout.
                                    addRule(RelativeLayout.CENTER_VERTICAL)
                                    width = matchParent
                                }

                            }

                            w.layoutParams = LinearLayout.LayoutParams(
                                WRAP_CONTENT,
                                WRAP_CONTENT
                            ).apply {
                                // Weight 1 gives this column the width left after the icon box and
                                // divider, with 14dp margins on both sides.
                                horizontalMargin = dip(14)
                                height = matchParent
                                weight = 1f
                            }
                        }
                        contentView.layoutParams =
                                FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                                    width = matchParent
                                }
                    }
                    // The white card is inset by at least one pixel on every side inside the grey
                    // middle card, so a grey edge stays visible around it.
                    contBox.layoutParams =
                            FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                                width = matchParent
                                height = matchParent
                                horizontalMargin = maxOf(1, dip(0.5f))
                                verticalMargin = maxOf(1, dip(0.5f))
                            }
                }

                // The middle card is inset the same way inside the grey outer card; the two grey
                // insets together form the visible border.
                flayout.layoutParams =
                    FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                        width = matchParent
                        height = matchParent
                        horizontalMargin = maxOf(1, dip(0.5f))
                        verticalMargin = maxOf(1, dip(0.5f))
                    }

            }
            // The listener reports allowTap. The link opens whenever allowTap is false or no tap
            // callback exists.
            borderView.setDebouncedClickListener { _, allowTap ->
                if (allowTap && onItemTap != null) {
                    onItemTap?.invoke()
                } else {
                    SpaceHelper.openAppLink(borderView.context, item)
                }
            }

            borderView.onLongClick { v ->
                if (onItemDrag != null) {
                    // The callback gets the outer card, the row position and the constant 6, and
                    // runs before the drag starts.
                    onItemDrag?.invoke(borderView, index, 6)
                    val ni = v as CardView
                    // The card is hidden while the drag is in progress, so only the drag shadow
                    // built from it stays visible.
                    ni.alpha = 0f
                    val shadow = View.DragShadowBuilder(ni)
                    // The clip data is a plain-text item with empty text, with no local state and
                    // no flags.
                    ni.startDrag(ClipData.newPlainText("label", ""),
                        shadow, null, 0)
                    // FLAG_IGNORE_GLOBAL_SETTING requests the vibration even when the system
                    // setting for haptic feedback is turned off.
                    ni.performHapticFeedback(
                        HapticFeedbackConstants.LONG_PRESS,
                        HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
                    )
                }
            }


            borderView.layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                height = dip(ctx.scaleWidthFromDesign(90))
                // The 8dp top margin separates consecutive rows.
                topMargin = dip(8)
                width = matchParent
            }

        }
        return verticalLayout
    }
}
