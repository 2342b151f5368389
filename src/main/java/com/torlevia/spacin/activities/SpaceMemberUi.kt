/*
 * Builds the space member screen in code with Anko. A white RelativeLayout holds a content
 * FrameLayout, reached by its id, under a 55dp title bar with a back button, a centred title and a
 * confirm button, plus a divider line. The two constructor values only choose the title text and
 * whether the confirm button shows.
 */
package com.torlevia.spacin.activities

import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.torlevia.spacin.FontHolder
import com.torlevia.spacin.R
import com.torlevia.spacin.util.parseColor

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentLeft
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.centerHorizontally
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 * type picks the title only when isAddAdmin is false; isAddAdmin also controls whether the confirm
 * button is visible.
 */
class SpaceMemberUi(private val type: String, private val isAddAdmin: Boolean) : AnkoComponent<AppCompatActivity> {
    override fun createView(ui: AnkoContext<AppCompatActivity>) = with(ui) {
        relativeLayout {
            backgroundColor = Color.parseColor("#FFFFFF")
            verticalLayout {
                frameLayout {
                    id = R.id.spcae_member_frame
                }.lparams(width = matchParent, height = matchParent)
            }.lparams(width = matchParent) {
                topMargin = dip(60)
            }

            relativeLayout {
                linearLayout {
                    linearLayout {
                        id = R.id.space_member_quit
                        imageView(R.drawable.ic_back_arrow).lparams { gravity = Gravity.CENTER; margin = dip(18) }
                    }.lparams(width = wrapContent, height = wrapContent) {
                        // The lambda runs after the constructor arguments, so this 50dp replaces
                        // the wrapContent height passed above.
                        height = dip(50)
                    }

                }.lparams {
                    alignParentLeft()
                    centerVertically()
                }
                textView {
                    id = R.id.space_member_title
                    // isAddAdmin takes priority over type: with isAddAdmin true the add-admin
                    // title shows even when type is admin. Otherwise admin and member pick their
                    // own titles, and any other string gives the transfer title.
                    text = if (isAddAdmin) {
                        ui.ctx.getString(R.string.space_member_add_admin_title)
                    } else {
                        if (type == "admin") ui.ctx.getString(R.string.space_admin_member_title)
                        else if (type == "member") ui.ctx.getString(R.string.space_member_title)
                        else ui.ctx.getString(R.string.space_profile_transfer_title)
                    }
                    textColor = "#333333".parseColor()
                    textSize = 18f
                    singleLine = true
                    // A cap of 250dp on a single line with an end ellipsis means a long title is
                    // cut short rather than growing past that width.
                    maxWidth = dip(250)
                    ellipsize = TextUtils.TruncateAt.END
                    typeface = FontHolder.boldTypeface
                }.lparams { centerHorizontally(); centerVertically(); centerInParent() }

                relativeLayout {
                    id = R.id.space_member_confirm
                    // The confirm button is built in every case but stays GONE, taking no space,
                    // unless isAddAdmin is true.
                    if (!isAddAdmin) visibility = View.GONE
                    textView {
                        id = R.id.space_member_confirm_text
                        text = ui.ctx.getString(R.string.new_inner_create)
                        textSize = 16f
                        textColor = "#6666C2B9".parseColor()
                    }.lparams { centerVertically(); margin = dip(14) }
                }.lparams {
                    alignParentRight()
                    centerVertically()
                    height = dip(48)
                    width = wrapContent
                }
            }.lparams(width = wrapContent, height = dip(55)) {
                // As with the back button, the block's matchParent overrides the wrapContent width
                // given as an argument.
                width = matchParent
            }

            // divider line below the title bar
            view {
                backgroundColor = "#E6E6E6".parseColor()
            }.lparams(width = wrapContent, height = wrapContent) {
                width = matchParent
                // On a density-1 screen dip(0.5f) comes to 0 px, so maxOf keeps the line at least
                // 1 px tall.
                height = maxOf(1, dip(0.5f))
                // A 55dp top margin puts the divider at the bottom edge of the 55dp title bar.
                topMargin = dip(55)
            }
        }
    }
}
