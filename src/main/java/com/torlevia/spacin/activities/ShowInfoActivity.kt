/*
 * Shows a title and a plain text body passed in through intent extras: the text sits in a
 * scrolling view, under a toolbar with a drop shadow. The companion start() writes the extras
 * under the same keys that initViews reads, and a missing extra becomes an empty string.
 * InfoLayout builds the whole view tree with Anko and gets both strings through its constructor.
 */
package com.torlevia.spacin.activities

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.torlevia.spacin.activities.base.RxReturnableActivity
import com.torlevia.spacin.components.ToolbarTitleComponent
import com.torlevia.spacin.components.shadowView
import com.torlevia.spacin.util.parseColor
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.dip
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class ShowInfoActivity : RxReturnableActivity() {
    private var title = ""
    private var content = ""
    override fun initViews() {
        // Replacing a missing extra with an empty string keeps the non-null fields valid when the
        // activity is opened without start().
        title = intent.getStringExtra("title") ?: ""
        content = intent.getStringExtra("content") ?: ""
        InfoLayout(title, content).setContentView(this)
    }

    /**
     * Builds a RelativeLayout in which the scroll view and the toolbar overlap, and the toolbar is
     * added last so it draws on top.
     */
    inner class InfoLayout(private val title: String, private val content: String) : AnkoComponent<AppCompatActivity> {
        override fun createView(ui: AnkoContext<AppCompatActivity>): View {
            return ui.relativeLayout {
                scrollView {
                    verticalLayout {
                        textView {
                            padding = dip(12)
                            textSize = 16f
                            textColor = "#333333".parseColor()
                            text = content
                        }.lparams {
                            width = matchParent
                            height = wrapContent
                        }
                    }.lparams {
                        height = matchParent
                        width = matchParent
                    }
                }.lparams {
                    // The 55dp top margin keeps the start of the text from sitting under the
                    // toolbar that overlaps the top of the RelativeLayout.
                    topMargin = dip(55)
                    height = matchParent
                    width = matchParent
                }
                shadowView {
                    // The title is set after the toolbar view has been created.
                    val toolbar = ToolbarTitleComponent()
                    val toolbarView = toolbar.createView(AnkoContext.create(context))
                    toolbar.setTitle(title)
                    AnkoInternals.addView(this, toolbarView)
                    // Gives a 20dp shadow radius and bottom margin, drawn in black at a low alpha,
                    // below the toolbar.
                    shadowRadius = context.dip(20)
                    shadowMarginBottom = context.dip(20)
                    setShadowColor("#10000000".parseColor())
                }
            }
        }
    }

    companion object {
        /**
         * The "title" and "content" keys must match the ones initViews reads back.
         */
        fun start(activity: Activity, title: String, content: String) {
            val intent = Intent(activity, ShowInfoActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("content", content)
            activity.startActivity(intent)
        }
    }
}
