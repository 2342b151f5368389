/*
 * Builds the view tree of a detail screen with Anko: a content frame pushed 55dp down, a custom
 * navigation bar over it, and a full-screen white cover on top. The root is a RelativeLayout whose
 * children carry no position rules, so they stack from the top-left and later children draw over
 * earlier ones. Inside the navigation bar, the 55dp toolbar, the 53dp article title band and the
 * 55dp dark shade overlap in the same way. Many parts start invisible or gone and carry ids, so
 * code holding the returned root can look them up, fill them in and show them.
 */
package com.torlevia.spacin.activities

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity

import com.torlevia.spacin.FontHolder
import com.torlevia.spacin.R
import com.torlevia.spacin.components.circleImageView
import com.torlevia.spacin.util.parseColor

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.wrapContent

/**
 * The whole tree is built in code by createView rather than inflated from XML, and ui.ctx supplies
 * the strings used for the title and status label.
 */
class InnerDetailUi : AnkoComponent<AppCompatActivity> {

    /**
     * ui.run makes each nested Anko builder add its view to the enclosing parent, so the outermost
     * relativeLayout is the returned root.
     */
    override fun createView(ui: AnkoContext<AppCompatActivity>) = ui.run {
        relativeLayout {
            id = R.id.inner_detail
            //内容区
            verticalLayout {
                frameLayout {
                    id = R.id.inner_detail_frame
                }.lparams {
                    width = matchParent
                    height = matchParent
                }
            }.lparams {
                height = matchParent
                // The 55dp top margin equals the toolbar height, so the content starts just below
                // the bar instead of behind it.
                topMargin = dip(55)
            }
            //自定义navigationBar
            relativeLayout{
                linearLayout{
                    id = R.id.inner_detail_toolbar
                    backgroundColor = "#FFFFFFFF".parseColor()
                    //返回按钮
                    relativeLayout {
                        id = R.id.inner_detail_quit
                        imageView(R.drawable.ic_back_arrow).lparams {
                            addRule(RelativeLayout.CENTER_HORIZONTAL)
                            addRule(RelativeLayout.CENTER_VERTICAL)
                        }
                    }.lparams(wrapContent, wrapContent) {
                        width = dip(44)
                        height = dip(44)
                        gravity = Gravity.CENTER
                    }
                    linearLayout {
                        id = R.id.inner_detail_normal_title
                        // INVISIBLE, unlike GONE, keeps the weighted space reserved, so the
                        // buttons on the right stay in place whether or not the avatar and name
                        // show.
                        visibility = View.INVISIBLE
                        circleImageView {
                            id = R.id.inner_detail_avatar
                            scaleType = ImageView.ScaleType.CENTER_CROP
                        }.lparams(wrapContent, wrapContent) {
                            width = dip(42)
                            height = dip(42)
                            rightMargin = dip(8)
                            leftMargin = dip(4)
                            gravity = Gravity.CENTER
                        }
                        //用户名和时间
                        verticalLayout {
                            // This layout holds no children here. Its 9dp top and 5dp bottom
                            // margins, plus the date's 9dp bottom margin, space the two lines
                            // vertically.
                            linearLayout {
                                id = R.id.inner_detail_username
                            }.lparams(wrapContent, wrapContent) {
                                topMargin = dip(9)
                                bottomMargin = dip(5)
                            }
                            textView {
                                id = R.id.inner_detail_date
                                textSize = 12f
                                textColor = "#FFAAAAAA".parseColor()
                            }.lparams(wrapContent, wrapContent) {
                                bottomMargin = dip(9)
                            }
                        }.lparams{
                            weight = 1f
                        }
                    }.lparams{
                        height = matchParent
                        width = matchParent
                        // Weight 1 gives this block all the width left after the back button and
                        // the right-hand views, so showing the red packet icon or the status label
                        // narrows it.
                        weight = 1f
                        rightMargin = dip(11)
                    }
                    //右端/更多按钮
                    imageView(R.drawable.ic_red_packet){
                        id = R.id.inner_detail_red_packet_sign
                        visibility = View.GONE
                    }.lparams{
                        width = dip(17)
                        height = dip(20)
                        rightMargin = dip(18)
                        gravity = Gravity.CENTER
                    }
                    textView {
                        id = R.id.tv_status
                        visibility = View.GONE
                        text = ui.ctx.getString(R.string.article_list_blocked)
                        textColor = "#F43530".parseColor()
                        textSize = 11f
                        // The order matters: padding sets all four sides to 1dp, then
                        // horizontalPadding raises left and right to 6dp. Swapping the two lines
                        // would leave 1dp all round.
                        padding = dip(1)
                        horizontalPadding = dip(6)
                        backgroundResource = R.drawable.broder_button_red_9
                    }.lparams {
                        rightMargin = dip(10)
                        gravity = Gravity.CENTER_VERTICAL
                    }
                    relativeLayout {
                        id = R.id.inner_detail_more
                        imageView(R.drawable.ic_more) {
                            id = R.id.inner_detail_more_icon
                        }.lparams {
                            addRule(RelativeLayout.CENTER_VERTICAL)
                        }
                    }.lparams {
                        width = dip(33)
                        height = dip(44)
                        gravity = Gravity.CENTER
                    }
                }.lparams {
                    height = dip(55)
                    width = matchParent
                }
                //文章标题
                relativeLayout {
                    id = R.id.inner_detail_article_title
                    visibility = View.GONE
                    textView {
                        id = R.id.inner_detail_article_title_text
                        text = ui.ctx.getString(R.string.article_detail)
                        textColor = "#333333".parseColor()
                        textSize = 18f
                        singleLine = true
                        // The title is kept to one line of at most 250dp, so a longer title ends
                        // in an ellipsis and stays centered.
                        maxWidth = dip(250)
                        ellipsize = TextUtils.TruncateAt.END
                        typeface = FontHolder.boldTypeface
                    }.lparams {
                        addRule(RelativeLayout.CENTER_IN_PARENT)
                    }
                }.lparams{
                    height = dip(53)
                    width = matchParent
                    verticalMargin = dip(1)
                }
                //导航栏遮罩
                linearLayout {
                    id = R.id.inner_detail_header_shade
                    visibility = View.GONE
                    backgroundColor = "#66000000".parseColor()
                }.lparams {
                    height = dip(55)
                    width = matchParent
                }
            }.lparams{
                width = matchParent
                height = dip(75)
            }

            //屏蔽用户提醒
            relativeLayout() {
                visibility = View.GONE
                id = R.id.inner_detail_block
                backgroundColor = "#FFFFFF".parseColor()
            }.lparams {
                width = matchParent
                height = matchParent
            }
        }
    }
}
