package com.torlevia.spacin.activities

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.torlevia.spacin.R
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.scaleHeightFromDesign
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalGravity
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalGravity
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class LaunchComponent : AnkoComponent<AppCompatActivity> {

    /**
     * The with(ui) block returns its last expression, the root relativeLayout, which becomes the
     * view this component produces.
     */
    override fun createView(ui: AnkoContext<AppCompatActivity>) = with(ui) {
        relativeLayout {

            imageView {
                // Glide.with(this) ties the image request to this view, and the drawable is loaded
                // into the same ImageView it is called from.
                Glide.with(this)
                    .load(R.drawable.login_background)
                    .into(this)
                // FIT_XY stretches the background to fill both dimensions, ignoring its aspect
                // ratio.
                scaleType = ImageView.ScaleType.FIT_XY
            }.lparams {
                width = matchParent
                height = matchParent
            }

            verticalLayout {

                imageView {
                    id = R.id.login_logo
                    imageResource = R.drawable.ic_logo

                }.lparams {
                    width = dip(80)
                    height = dip(80)
                    // The scaled design height is passed through dip, so the helper's result is
                    // treated as a dp value.
                    topMargin = dip(ctx.scaleHeightFromDesign(172))
                    bottomMargin = dip(ctx.scaleHeightFromDesign(27))
                    gravity = Gravity.CENTER
                }

                imageView {
                    id = R.id.login_slogan
                    imageResource = R.drawable.ic_slogan

                }.lparams {
                    width = dip(74)
                    height = dip(19)
                    gravity = Gravity.CENTER
                }

                linearLayout lp@{

                    // 版权声明布局
                    textView {
                        text = ctx.getString(R.string.settings_copyright)
                        textSize = 12f
                        textColor = Color.parseColor("#768196")
                        textAlignment = View.TEXT_ALIGNMENT_CENTER
                    }.lparams {
                        // this@lp points at the enclosing linearLayout, so the gravity is set on
                        // the row itself rather than on the text view's layout params.
                        this@lp.horizontalGravity = Gravity.CENTER_HORIZONTAL
                        this@lp.verticalGravity = Gravity.BOTTOM
                    }

                    // Calling lparams inside the row's own builder sets the row's params within
                    // its parent column.
                    lparams {
                        width = matchParent
                        height = matchParent
                        bottomMargin = dip(32)
                    }
                }

            }.lparams {
                width = matchParent
                height = matchParent
                // This 20dp top margin shifts the whole logo column, on top of the logo's own
                // scaled top margin.
                topMargin = dip(20)
            }

            // 用户协议
            relativeLayout lq2@{
                id = R.id.launch_agreement_and_privacy_layout
                // A semi-transparent black backdrop dims the screen behind the centered card.
                backgroundColor = "#80000000".parseColor()
                // While GONE the overlay takes no space and receives no touches.
                visibility = View.GONE

                cardView {

                    setCardBackgroundColor("#FFFFFF".parseColor())
                    elevation = 0f
                    radius = dip(10).toFloat()

                    verticalLayout {

                        // 用户协议与隐私政策
                        textView {
                            text = ctx.getString(R.string.settings_agreement_and_privacy)
                            textColor = "#333333".parseColor()
                            textSize = 17f
                            gravity = Gravity.CENTER
                        }.lparams {
                            topMargin = dip(24)
                            margin = dip(16)
                            gravity = Gravity.CENTER
                        }

                        // 用户协议与隐私政策描述
                        textView {
                            id = R.id.launch_agreement_and_privacy_tips
                            textColor = "#555555".parseColor()
                            // The first argument adds 10 pixels between lines, and the 1f
                            // multiplier leaves the normal line height unchanged.
                            setLineSpacing(10f, 1f)
                            textSize = 14f
                        }.lparams {
                            topMargin = dip(16)
                            gravity = Gravity.CENTER
                        }

                        // 同意并继续
                        cardView {

                            setCardBackgroundColor("#92D4CD".parseColor())
                            elevation = 0f
                            radius = dip(10).toFloat()

                            relativeLayout {
                                // The id sits on a layout that fills the 38dp card, so a click
                                // handler found by this id covers the whole button area, not just
                                // the label.
                                id = R.id.launch_agreement_and_privacy_accept

                                textView {
                                    text = ctx.getString(R.string.accept_continue)
                                    textSize = 15f
                                    textColor = "#FFFFFF".parseColor()
                                }.lparams {
                                    centerInParent()
                                }

                            }.lparams {
                                width = matchParent
                                height = dip(38)
                            }

                        }.lparams {
                            width = matchParent
                            height = dip(38)
                            topMargin = dip(16)
                        }

                        // 退出应用
                        textView {
                            id = R.id.launch_agreement_and_privacy_exit
                            text = ctx.getString(R.string.app_exit)
                            textColor = "#CCCCCC".parseColor()
                            textSize = 12f
                        }.lparams {
                            gravity = Gravity.CENTER
                            horizontalMargin = dip(10)
                        }

                    }.lparams {
                        margin = dip(22)
                    }

                }.lparams {
                    // The card has a fixed width, grows with its text and stays centered whatever
                    // height the tips text needs.
                    width = dip(265)
                    height = wrapContent
                    centerInParent()
                }

                // Filling the root lets the dim backdrop cover everything beneath it when shown.
                lparams(width = matchParent, height = matchParent)
            }

            // The root fills the activity window.
            lparams(width = matchParent, height = matchParent)
        }
    }
}
