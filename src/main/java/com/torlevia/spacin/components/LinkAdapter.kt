/*
 * Supplies rows for a list-style adapter view, one per Link, each drawn as a fixed-height card
 * with an image, a thin divider, a two-line title and a one-line URL. getView builds a new Anko
 * layout on every call and picks the image from the link's imageUri. Tapping a card whose text
 * holds a detectable URL either runs clickAction or logs an analytics event and opens WebActivity
 * with the URL and type. Long-pressing reports the row to itemListener and starts dragging the
 * card.
 */
package com.torlevia.spacin.components

import android.content.ClipData
import android.content.Intent
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import androidx.cardview.widget.CardView
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.WebActivity
import com.torlevia.spacin.services.Link
import com.torlevia.spacin.util.AnalyticsReporter
import com.torlevia.spacin.util.scaleWidthFromDesign
import com.torlevia.spacin.util.loadImageObject
import com.torlevia.spacin.util.loadImagePath
import com.torlevia.spacin.util.setDebouncedClickListener
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.findFirstUrl
import com.torlevia.spacin.FontHolder
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.sdk25.coroutines.onLongClick
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.view

/**
 * Both callbacks are optional: with no itemListener, long presses do nothing, and with no
 * clickAction, every tap opens WebActivity.
 */
class LinkAdapter(private val linkItems: List<Link>, private val itemListener: ((View, Int, Int) -> Unit)?,private val type:String, private val clickAction: (() -> Unit)?) :
    BaseAdapter() {
    override fun getItem(position: Int) = linkItems[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getCount() = linkItems.size

    /**
     * parent is dereferenced with !! to get its context, so it must be non-null; recycleView is
     * never reused.
     */
    override fun getView(position: Int, recycleView: View?, parent: ViewGroup?): View {
        val ctx = parent!!.context
        val link = linkItems[position]
        return ctx.verticalLayout {
            // Outer card acts as a thin grey border around the white content card
            cardView {
                radius = dip(1).toFloat()
                cardElevation = 0f
                setCardBackgroundColor("#CCCCCC".parseColor())
                cardView {
                    cardElevation = 0f
                    radius = dip(1).toFloat()
                    setCardBackgroundColor("#FFFFFF".parseColor())
                    linearLayout {
                        imageView {
                            // Image choice: a Drawable loads directly, a non-empty string loads as
                            // a path, and null or an empty string falls back to the ic_url icon.
                            if (link.imageUri is Drawable) {
                                loadImageObject(link.imageUri as Drawable)
                            } else if (link.imageUri != null) {
                                if (link.imageUri as String != "") {
                                    loadImagePath(link.imageUri as String)
                                } else {
                                    loadImageObject(R.drawable.ic_url)
                                }
                            } else {
                                loadImageObject(R.drawable.ic_url)
                            }
                            scaleType = ImageView.ScaleType.CENTER_CROP
                        }.lparams {
                            // The image is square, sized with the same scaled 90 design units as
                            // the card height set below.
                            height = dip(ctx.scaleWidthFromDesign(90))
                            width = dip(ctx.scaleWidthFromDesign(90))
                        }
                        view {
                            backgroundColor = "#CCCCCC".parseColor()
                        }.lparams {
                            // maxOf keeps the divider at least one pixel wide if 0.5 dp converts
                            // to 0 pixels on a low-density screen.
                            width = maxOf(1, dip(0.5f))
                            height = matchParent
                        }
                        relativeLayout {
                            verticalLayout {
                                textView {
                                    text = link.title
                                    textSize = 14f
                                    textColor = "#FF333333".parseColor()
                                    setLineSpacing(17f, 1f)
                                    // The title wraps to at most two lines and ends in an
                                    // ellipsis; the URL below stays on a single line.
                                    maxLines = 2
                                    gravity = Gravity.LEFT
                                    ellipsize = TextUtils.TruncateAt.END
                                }.lparams {
                                    bottomMargin = dip(5)
                                    width = matchParent
                                }
                                textView {
                                    text = link.url
                                    textSize = 12f
                                    textColor = "#FF777777".parseColor()
                                    typeface = FontHolder.defaultTypeface
                                    singleLine = true
                                    ellipsize = TextUtils.TruncateAt.END
                                }
                            }.lparams {
                                centerVertically()
                                width = matchParent
                            }
                        }.lparams {
                            horizontalMargin = dip(14)
                            height = matchParent
                            // Weight 1 gives the text block all the width left after the image and
                            // divider, less 14 dp on each side.
                            weight = 1f
                        }
                    }.lparams {
                        width = matchParent
                    }
                }.lparams {
                    width = matchParent
                    height = matchParent
                    // These margins leave a strip of at least one pixel around the white card,
                    // where the grey outer card shows through as the border.
                    horizontalMargin = maxOf(1, dip(0.5f))
                    verticalMargin = maxOf(1, dip(0.5f))
                }
                // Cards whose url text holds nothing findFirstUrl can detect get no click listener
                // at all.
                if (link.url.findFirstUrl() != null) {
                    // When the debounced listener's flag is true and a clickAction exists, the tap
                    // is handed off entirely and neither the analytics event nor WebActivity runs.
                    setDebouncedClickListener { _, flag ->
                        if (flag && clickAction != null) {
                            clickAction.invoke()
                        } else {
                            // The event is logged before the activity starts, tagged with
                            // attachment type link.
                            val map = mutableMapOf<String, String>()
                            map["attachmentType"] = "link"
                            AnalyticsReporter.logEvent(context, "open_attachment_innerDetail", map)
                            val intent = Intent(context, WebActivity::class.java)
                            intent.putExtra("url", link.url)
                            intent.putExtra("type", type)
                            ctx.startActivity(intent)
                        }
                    }
                }
                // Long press starts dragging the item
                onLongClick { v ->
                    if (itemListener != null) {
                        // itemListener receives the outer card, this row's position and the
                        // constant 3 before the drag begins.
                        itemListener.invoke(this@cardView, position, 3)
                        val card = v as CardView
                        // The card is made fully transparent while its drag shadow is shown, and
                        // this adapter does not set the alpha back.
                        card.alpha = 0f
                        val shadowBuilder = View.DragShadowBuilder(v)
                        // The clip data is an empty plain-text label, and no local state is passed
                        // with the drag.
                        card.startDrag(ClipData.newPlainText("label", ""), shadowBuilder, null, 0)
                        card.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING)
                    }
                }
            }.lparams {
                // Card height comes from 90 design units scaled by scaleWidthFromDesign, then
                // converted to pixels with dip.
                height = dip(ctx.scaleWidthFromDesign(90))
                topMargin = dip(8)
                width = matchParent
            }
        }
    }
}
