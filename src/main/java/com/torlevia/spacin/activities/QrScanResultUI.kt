/*
 * Shows the text read from a QR code: a vertical layout with a toolbar at the top and then a
 * full-size row holding one text view with id R.id.qrscan_string. The text view starts empty, so
 * its content has to be set later by code that finds it through that id. There is no shadow view
 * here, so the toolbar takes its place in the vertical flow instead of overlapping the content.
 */
package com.torlevia.spacin.activities

import android.graphics.Color
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.torlevia.spacin.R
import com.torlevia.spacin.components.toolbarTitleComponent
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.dip
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.wrapContent

class QrScanResultUI : AnkoComponent<AppCompatActivity> {

    override fun createView(ui: AnkoContext<AppCompatActivity>): View = with(ui) {
        verticalLayout {
            toolbarTitleComponent {
                setTitle(owner.getString(R.string.qrscan_result))
            }
            linearLayout {
                textView {
                    id = R.id.qrscan_string
                    textSize = 14f
                    textColor = Color.parseColor("#333333")
                    // Making the text selectable lets the user highlight and copy the scanned
                    // result.
                    setTextIsSelectable(true)
                }.lparams {
                    // This adds 56dp of space both above and below the result text.
                    verticalMargin = dip(56)
                    width = wrapContent
                    height = wrapContent
                }
            }.lparams {
                height = matchParent
                width = matchParent
            }
        }
    }
}
