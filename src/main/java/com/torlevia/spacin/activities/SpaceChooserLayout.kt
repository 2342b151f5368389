/*
 * Lays out a space-picker screen: an empty frame fills the area below a 55dp top band, and a
 * shadowed toolbar with a fixed title is drawn above it. The frame holds no children here and is
 * reached through its id.
 */
package com.torlevia.spacin.activities

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.torlevia.spacin.R
import com.torlevia.spacin.components.shadowView
import com.torlevia.spacin.components.toolbarTitleComponent
import com.torlevia.spacin.util.parseColor
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.verticalLayout

class SpaceChooserLayout : AnkoComponent<AppCompatActivity> {
    override fun createView(ui: AnkoContext<AppCompatActivity>): View = with(ui) {
        relativeLayout {

                // The 55dp top margin leaves room for the toolbar drawn above.
                verticalLayout {
                    frameLayout {
                        id = R.id.space_chooser_frame
                    }.lparams{
                        width = matchParent
                        height = matchParent
                    }
                    // Set after the frame is added, so the grey background applies to the vertical
                    // layout behind it.
                    backgroundColor = parseColor("#EFF0F1")
                }.lparams{
                    topMargin = dip(55)
                    width = matchParent
                    height = matchParent
                }

                shadowView{

                    toolbarTitleComponent{
                       setTitle(ui.owner.getString(R.string.share_forward_choose_space))
                    }

                    // Both shadow values are 20dp converted to pixels as floats.
                    shadowRadius = context.dip(20).toFloat()
                    shadowMarginBottom = context.dip(20).toFloat()
                    shadowColor = parseColor("#10000000")
                }
        }
    }

}
