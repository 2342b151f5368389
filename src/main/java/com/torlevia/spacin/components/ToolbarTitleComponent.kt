/*
 * Builds an app bar holding a toolbar with a single-line title and a notification-off icon that
 * starts hidden. The public fields are read only while createView runs, so they must be set before
 * it is called. setTitle writes to the TextView created in createView, so calling it earlier
 * throws UninitializedPropertyAccessException.
 */
package com.torlevia.spacin.components

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.torlevia.spacin.FontHolder
import com.torlevia.spacin.R
import com.torlevia.spacin.util.getScreenWidthPx
import com.torlevia.spacin.util.parseColor
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.appcompat.v7.toolbar
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.design.appBarLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

class ToolbarTitleComponent : AnkoComponent<Context> {
    var appBarId = R.id.appbar
    /**
     * A value of 0 means no colour was chosen, and createView falls back to white.
     */
    var toolbarColor:Int =0
    var titleId = R.id.appbar_title
    private lateinit var titleTextView: TextView
    private var title = ""
    /**
     * GONE by default, so the icon takes no space until a caller sets it visible before
     * createView.
     */
    var iconVisibility = View.GONE
    var titleGravity = Gravity.CENTER

    fun setTitle(value: String) {
        title = value
        titleTextView.text = title
    }

    override fun createView(ui: AnkoContext<Context>): View {

        return ui.apply {
                appBarLayout(R.style.AppTheme_MainToolbarTheme) {
                    toolbar {
                        id = appBarId
                        backgroundColor = toolbarColor

                        titleTextView = textView {
                            id = titleId
                            // The title stored before the view existed is shown here.
                            text = title
                            textColor = "#FF333333".parseColor()
                            textSize = 18f
                            typeface = FontHolder.boldTypeface
                            singleLine = true
                            ellipsize = TextUtils.TruncateAt.END
                            // A title wider than 220dp is cut to one line and ends in an ellipsis.
                            maxWidth = dip(220)
                        }.lparams(titleGravity)

                        imageView {
                            visibility = iconVisibility
                            imageResource = R.drawable.ic_baseline_notifications_off_24px
                        }.lparams {
                            width = dip(18)
                            height = dip(18)
                            gravity = Gravity.CENTER
                        }
                        popupTheme = R.style.AppTheme_PopupOverlay
                        // This assignment overrides the one made at the start of the block,
                        // turning the unset value 0 into white.
                        backgroundColor = if (toolbarColor != 0) toolbarColor else Color.parseColor("#FFFFFF")
                    }.lparams {
                        // The toolbar takes the full screen width in pixels rather than the
                        // parent's width.
                        width = ctx.getScreenWidthPx()
                        height = wrapContent
                    }
                }
            }.view
    }
}
