/*
 * Shows a bar naming the space a search result comes from, with a card that shows either a joined
 * label or a join label. The view keeps spaceName and joined as fields and rebuilds its only child
 * from them. bind sets both fields and setJoin changes only the flag; each call removes all
 * children and adds a new view from createView. Until the first bind or setJoin the view has no
 * children.
 */
package com.torlevia.spacin.components

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout

import com.torlevia.spacin.R
import com.torlevia.spacin.FontHolder
import com.torlevia.spacin.util.parseColor

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.dip
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView

class SpaceComeFromView(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Starts empty; setJoin reuses whatever name bind last stored.
     */
    var spaceName = ""
    var joined = false


    fun bind(spaceName: String, joined: Boolean) {

        this.spaceName = spaceName
        this.joined = joined
        removeAllViews()
        addView(createView())
    }

    fun setJoin(joined: Boolean) {
        this.joined = joined
        removeAllViews()
        addView(createView())
    }


    /**
     * The AnkoContext is created with false, so the view it builds is not attached here; bind and
     * setJoin add it. Each call builds new views rather than updating old ones.
     */
    private fun createView(): View {

        return AnkoContext.create(this.context, false).run {



            linearLayout {
                backgroundResource = R.drawable.background_article_add_space


                textView {
                    // The label is the search_come_from string, a colon, then the space name,
                    // shown on at most two lines and ellipsized at the end.
                    text = context.getString(R.string.search_come_from) + ":" + spaceName
                    textSize = 14f
                    textColor = "#333333".parseColor()
                    maxLines = 2
                    ellipsize = TextUtils.TruncateAt.END
                    typeface = FontHolder.boldTypeface
                }.lparams {
                    width = matchParent
                    leftMargin = dip(16)
                    rightMargin = dip(12)
                    // With weight 1 the label takes the width the card leaves, so a long space
                    // name wraps instead of crowding out the card.
                    weight = 1f
                    gravity = Gravity.CENTER
                }


                cardView {
                    radius = dip(4).toFloat()

                    // Zero elevation keeps the card flat, with no shadow.
                    elevation = 0f
                    // When joined, the card is white with grey search_space_added text; when not
                    // joined, it is teal with white join text.
                    if (joined)
                        setCardBackgroundColor("#FFFFFF".parseColor())
                    else
                        setCardBackgroundColor("#66C2B9".parseColor())

                    linearLayout {
                        textView {

                            if (joined) {

                                textColor = "#CCCCCC".parseColor()
                                text = context.getString(R.string.search_space_added)
                            } else {

                                textColor = "#FFFFFF".parseColor()
                                text = context.getString(R.string.join_space_article_join_button_text)
                            }
                            textSize = 13f
                        }.lparams {
                            gravity = Gravity.CENTER
                            margin = dip(10)
                        }
                    }.lparams {
                        height = matchParent
                    }
                }.lparams {
                    gravity = Gravity.CENTER
                    rightMargin = dip(16)
                    height = dip(30)
                }

                // Called with the linear layout as receiver, this sets the row's own params to
                // full width and 58dp high, which it carries into the addView call in bind or
                // setJoin.
                lparams {
                    width = matchParent
                    height = dip(58)
                }
            }



        }


    }
}
