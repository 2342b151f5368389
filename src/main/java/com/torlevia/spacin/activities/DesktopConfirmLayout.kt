/*
 * Builds the desktop-login confirmation screen in Anko as one white vertical column with fixed dp
 * spacing. No click listener is set here; the close icon, confirm and refuse views carry ids so
 * the hosting activity can find them and attach its handlers, while the title has no id.
 */
package com.torlevia.spacin.activities

import android.graphics.Color
import android.view.Gravity
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.torlevia.spacin.R
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 * The desktop-login confirmation screen: a close icon, the question, then confirm and refuse.
 */
class DesktopConfirmLayout : AnkoComponent<AppCompatActivity> {

    override fun createView(ui: AnkoContext<AppCompatActivity>): View = with(ui) {
        verticalLayout {
            backgroundColor = Color.WHITE
            imageView {
                // This id and the two button ids are the only way to reach these views from
                // outside, so renaming them breaks the handlers attached elsewhere.
                id = R.id.desktop_confirm_close
                setImageResource(R.drawable.ic_close)
            }.lparams(dip(24), dip(24)) {
                topMargin = dip(16)
                leftMargin = dip(16)
            }
            textView {
                text = owner.getString(R.string.desktop_confirm_title)
                textSize = 18f
                textColor = Color.parseColor("#0D0E15")
                gravity = Gravity.CENTER
            }.lparams(matchParent, wrapContent) {
                // The 160dp and 120dp top margins are fixed, so the gap does not scale with screen
                // height.
                topMargin = dip(160)
            }
            textView {
                id = R.id.desktop_confirm_login_confirm
                text = owner.getString(R.string.desktop_confirm_login)
                textSize = 16f
                textColor = Color.WHITE
                gravity = Gravity.CENTER
                // Confirm is filled dark with white text, while refuse below it is grey text with
                // no background.
                backgroundColor = Color.parseColor("#0D0E15")
            }.lparams(matchParent, dip(44)) {
                topMargin = dip(120)
                leftMargin = dip(48)
                rightMargin = dip(48)
            }
            textView {
                id = R.id.desktop_confirm_login_refuse
                text = owner.getString(R.string.desktop_confirm_refuse)
                textSize = 16f
                textColor = Color.parseColor("#666666")
                gravity = Gravity.CENTER
            }.lparams(matchParent, dip(44)) {
                topMargin = dip(12)
                leftMargin = dip(48)
                rightMargin = dip(48)
            }
        }
    }
}
