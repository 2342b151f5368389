/*
 * Builds the profile screen for an AppCompatActivity with the Anko DSL, reading cover, credit,
 * avatar and user data from the MeViewModel once, while the views are created. The root
 * RelativeLayout holds a NestedScrollView and, drawn over it, a fixed header bar. The scrolling
 * part has a cover block (cover image, credit tab, gradient, shadow, avatar, edit button and
 * favour counter), then name, signature, introduction and the space and collection entries.
 * Several views are given ids but are left empty or GONE, and nothing in this class fills or shows
 * them. Tapping the cover leads, through an alert and a bottom sheet, either to a permission chain
 * that opens a Matisse image picker or to LibraryActivity.
 */
package com.torlevia.spacin.activities

import android.Manifest
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.torlevia.spacin.FontHolder
import com.torlevia.spacin.R
import com.torlevia.spacin.components.Dialogs
import com.torlevia.spacin.components.GlideImageLoader
import com.torlevia.spacin.components.ImageViewInfo
import com.torlevia.spacin.components.TapLinkMovementMethod
import com.torlevia.spacin.components.circleImageView
import com.torlevia.spacin.components.shadowView
import com.torlevia.spacin.fragments.dialog.CommonBottomSelectFragment
import com.torlevia.spacin.fragments.dialog.UserBriefFragment
import com.torlevia.spacin.util.noOp
import com.torlevia.spacin.util.getResourceUri
import com.torlevia.spacin.util.getScreenWidthDp
import com.torlevia.spacin.util.loadAvatarImage
import com.torlevia.spacin.util.loadImageDefault
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.substringByCodePoints
import com.torlevia.spacin.util.onNoDoubleClick
import com.torlevia.spacin.util.setStrokeText
import com.torlevia.spacin.util.showImagePreview
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.alignParentLeft
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.centerHorizontally
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.leftOf
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.sdk27.coroutines.onLongClick
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.support.v4.nestedScrollView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 * The view model is read only inside createView, so every text and image set here is a snapshot
 * taken at build time. Later changes in MeViewModel reach these views only if the tree is built
 * again or the views are updated by id.
 */
class MeRefreshTask(private val meVM: MeViewModel) : AnkoComponent<AppCompatActivity> {
    /**
     * Running the builder inside with(ui) lets owner refer to the hosting AppCompatActivity
     * throughout. That activity supplies every string, the screen width and the fragment manager
     * used below.
     */
    override fun createView(ui: AnkoContext<AppCompatActivity>) = with(ui) {
        relativeLayout {
            nestedScrollView {
                id = R.id.me_scroll_view
                verticalLayout {
                    relativeLayout {
                        relativeLayout {
                            imageView {
                                id = R.id.cover
                                // When the view model has no cover URI, the bundled default_cover
                                // drawable is passed to loadImageDefault in its place.
                                loadImageDefault(meVM.getCoverUri() ?: R.drawable.default_cover)
                                scaleType = ImageView.ScaleType.CENTER_CROP
                                onNoDoubleClick {
                                    // The trailing lambda is handed to Dialogs.showAlert, so the
                                    // source bottom sheet opens only when that call invokes it.
                                    Dialogs.showAlert(owner, owner.getString(R.string.space_profile_change_cover)) {
                                        val form_album = owner.getString(R.string.select_form_album)
                                        val form_library = owner.getString(R.string.select_form_library)
                                        val items = arrayListOf(form_album, form_library)
                                        CommonBottomSelectFragment.show(owner, items, object : CommonBottomSelectFragment.ItemSelectListener {
                                            override fun onItemSelected(position: Int, content: String) {
                                                // The branch is chosen by comparing label text, not
                                                // the position. If the two resource strings ever
                                                // resolve to the same text, only the album branch
                                                // can run.
                                                when (content) {
                                                    // The picker route is gated on runtime permissions,
                                                    // see requestStorageAndPickImage.
                                                    form_album -> requestStorageAndPickImage(owner)
                                                    form_library -> LibraryActivity.startWithMaxSize(owner, 1, 1000)
                                                }
                                            }
                                        })
                                    }
                                }
                            }.lparams {
                                width = matchParent
                                height = matchParent
                            }
                            // The credit tab hangs off the right edge of the cover. Its height is
                            // 36dp and its radius 18dp, so both ends are fully round. The
                            // rightMargin of -18dp pushes one rounded end past the parent's right
                            // edge, where it is clipped, leaving a pill that looks attached to the
                            // edge.
                            cardView {
                                //功德卡片
                                radius = dip(18).toFloat()
                                setCardBackgroundColor("#FFFFFF".parseColor())
                                cardElevation = 0f
                                id = R.id.me_credit_layout
                                relativeLayout {
                                    textView {
                                        id = R.id.me_credit
                                        // Shows the credit value, a space, then the localized
                                        // score word. For example, a credit of 120 gives "120 "
                                        // followed by the score string.
                                        text = "${meVM.getCredit()} ${owner.getString(R.string.score)}"
                                        textSize = 15f
                                        textColor = "#66C2B9".parseColor()
                                        setStrokeText()
                                    }.lparams {
                                        leftMargin = dip(22)
                                        // 30dp minus the 18dp hidden by the negative margin leaves
                                        // about 12dp of visible space after the text, against 22dp
                                        // before it.
                                        rightMargin = dip(30)
                                        centerVertically()//文字居中
                                    }
                                }.lparams {
                                    width = wrapContent
                                    height = matchParent
                                }
                            }.lparams {
                                //功德带
                                alignParentRight()
                                alignParentBottom()
                                width = wrapContent
                                height = dip(36)
                                // Sits 90dp above the bottom of the cover, which keeps it clear of
                                // the avatar row and the 100dp shadow along the bottom.
                                bottomMargin = dip(90)
                                rightMargin = dip(-18)
                            }
                        }.lparams {
                            width = matchParent
                            //封面图占宽的1.05
                            height = dip(owner.getScreenWidthDp() * 1.05f)
                        }
                        // In a RelativeLayout, later children draw over earlier ones. This 100dp
                        // gradient, with no alignment rule, sits at the top over the cover, under
                        // where the header bar is drawn.
                        view {
                            //渐变遮罩
                            backgroundResource = R.drawable.me_background_gradient
                        }.lparams {
                            width = matchParent
                            height = dip(100)
                        }
                        // A 100dp strip aligned to the bottom of the block, with only its top
                        // corners rounded. It draws a soft shadow edge over the lower part of the
                        // cover behind the avatar and buttons.
                        shadowView {
                            cornerRadiusTL = dip(12)
                            cornerRadiusTR = dip(12)
                            shadowRadius = dip(20)
                            shadowMarginTop = dip(40)
                            shadowColor = "#1A000000".parseColor()
                            view()
                        }.lparams {
                            width = matchParent
                            height = dip(100)
                            alignParentBottom()
                        }
                        // The URI is resolved once and captured by both the loader and the preview
                        // click, so the preview always opens the image that was loaded. The
                        // fallback is a resource URI, so toString() below never sees null.
                        val avatarUri = meVM.getAvatarUri() ?: getResourceUri(R.drawable.default_avatar, owner.resources)
                        cardView {
                            cardElevation = 16.toFloat()
                            // A radius of 41dp is half the 82dp avatar size, so the elevated card
                            // is a circle that matches the circleImageView.
                            radius = dip(41).toFloat()
                            circleImageView {
                                id = R.id.me_avatar
                                loadAvatarImage(avatarUri)
                                onNoDoubleClick {
                                    //点击查看大图
                                    val previewList = ArrayList<ImageViewInfo>()
                                    // The avatar's on-screen bounds are captured at tap time and
                                    // passed with the URI, so the preview gets the avatar's
                                    // current screen position. The list has one entry, so 0 opens
                                    // it.
                                    val rect = Rect()
                                    getGlobalVisibleRect(rect)
                                    previewList.add(ImageViewInfo(avatarUri.toString(), rect))
                                    previewList.showImagePreview(owner, 0)
                                }
                            }.lparams {
                                width = dip(82)
                                height = dip(82)
                            }
                        }.lparams {
                            alignParentBottom()
                            leftMargin = dip(24)
                            // The outer block is 10dp taller than the cover, so a 10dp bottom
                            // margin puts the avatar's bottom edge on the cover's bottom edge.
                            bottomMargin = dip(10)
                        }
                        cardView {
                            // Two nested cards make an outlined button. The outer card is teal
                            // with radius 13dp on a height of 26dp. The inner white card is inset
                            // by a hairline margin and uses radius 12.5dp, so a thin teal ring
                            // shows around it.
                            radius = dip(13).toFloat()
                            elevation = 0f
                            setCardBackgroundColor("#66C2B9".parseColor())
                            cardView {
                                radius = dip(12.5f).toFloat()
                                elevation = 0f
                                id = R.id.me_edit
                                setCardBackgroundColor("#FFFFFF".parseColor())
                                relativeLayout {
                                    textView {
                                        text = owner.getString(R.string.personal_edit)
                                        textColor = "#66C2B9".parseColor()
                                        textSize = 13f
                                    }.lparams {
                                        centerInParent()//文字居中
                                        horizontalMargin = dip(12)
                                    }
                                }.lparams {
                                    height = matchParent
                                    width = wrapContent
                                }
                            }.lparams {
                                height = matchParent
                                width = wrapContent
                                // maxOf keeps the ring at least 1px wide. For example, at density
                                // 1.5, dip(0.5f) converts to 0.75 px, which becomes 0 as a whole
                                // number, and would otherwise leave no visible border.
                                margin = maxOf(1, dip(0.5f))
                            }
                        }.lparams {
                            alignParentBottom()
                            // 112dp equals the 24dp avatar margin plus the 82dp avatar plus a 6dp
                            // gap, so the edit button starts just right of the avatar.
                            leftMargin = dip(112)
                            bottomMargin = dip(14)
                            width = wrapContent
                            height = dip(26)
                        }
                        verticalLayout {
                            id = R.id.me_favour
                            textView {
                                //我的收藏数量
                                id = R.id.me_favour_count
                                textColor = "#333333".parseColor()
                                typeface = FontHolder.boldTypeface
                                textSize = 18f
                            }.lparams {
                                gravity = Gravity.CENTER
                            }
                            textView {
                                //我的收藏
                                text = owner.getString(R.string.personal_my_favour)
                                textColor = "#AAAAAA".parseColor()
                                textSize = 12f
                            }.lparams {
                                gravity = Gravity.CENTER
                                // The small negative margin pulls the label up under the count.
                                topMargin = dip(-2)
                            }
                        }.lparams {
                            alignParentRight()
                            alignParentBottom()
                            rightMargin = dip(16)
                            bottomMargin = dip(14)
                        }
                    }.lparams {
                        width = matchParent
                        // Adding 10dp to the cover height gives room for the avatar's bottom
                        // margin. The gradient, shadow, avatar, edit button and favour counter all
                        // lay out against this outer block, not the cover itself.
                        height = dip(owner.getScreenWidthDp() * 1.05f) + dip(10)
                    }
                    verticalLayout {
                        //个人信息部分
                        val data = meVM.getUser()
                        verticalLayout {
                            linearLayout {
                                //昵称行
                                textView {
                                    id = R.id.me_username
                                    text = data?.userName ?: ""
                                    textColor = "#333333".parseColor()
                                    textSize = 20f
                                    typeface = FontHolder.boldTypeface
                                    // The copied nickname is the value captured when the view was
                                    // built, not whatever the text view shows at press time.
                                    onLongClick {
                                        //按下复制昵称
                                        val clip = ClipData
                                            .newPlainText("myNickName", data?.userName ?: "")
                                        context!!
                                            .getSystemService(Context.CLIPBOARD_SERVICE)
                                            .let { it as ClipboardManager }
                                            .setPrimaryClip(clip)
                                        Toast.makeText(ctx, owner.getString(R.string.personal_nickname_copy), Toast.LENGTH_SHORT)
                                            .show()
                                    }
                                }
                            }.lparams {
                                topMargin = dip(16)
                                horizontalMargin = dip(16)
                            }
                            verticalLayout {
                                //签名行
                                textView {
                                    id = R.id.me_signature
                                    //如果没有设置签名
                                    text = if (data?.signature.isNullOrEmpty()) {
                                        owner.getString(R.string.personal_signature) + ":" + " -"
                                    } else {
                                        owner.getString(R.string.personal_signature) + ":" + " " + data?.signature
                                    }
                                    textSize = 13f
                                    textColor = "#777777".parseColor()
                                    // Long signatures are kept to one line.
                                    singleLine = true

                                }.lparams {
                                    width = wrapContent
                                    horizontalMargin = dip(16)
                                }
                            }.lparams {
                                width = matchParent
                                topMargin = dip(10)
                                bottomMargin = dip(9)
                            }
                            textView {
                                //个人简介
                                text = owner.getString(R.string.personal_introduction)
                                textColor = "#555555".parseColor()
                                textSize = 15f
                                typeface = FontHolder.boldTypeface
                            }.lparams {
                                topMargin = dip(16)
                                horizontalMargin = dip(16)
                            }
                            textView {
                                id = R.id.me_description
                                // There are three cases. A missing or empty description shows the
                                // placeholder string. One longer than 120 code points is cut with
                                // a tappable tail. Anything else is shown whole, so a description
                                // of exactly 120 code points shows unchanged.
                                val spannableString = if (data?.description.isNullOrEmpty()) {
                                    owner.getString(R.string.personal_introduction_placeholder)
                                } else if (!data?.description.isNullOrEmpty() && data!!.description!!.codePointCount(0, data.description!!.length) > 120) {
                                    val color = ForegroundColorSpan("#66C2B9".parseColor())
                                    val click = object : ClickableSpan() {
                                        override fun onClick(widget: View) {
                                            val user = UserBriefFragment()
                                            // The dialog gets the full untruncated description, so
                                            // the user can read what the 120 code point cut hid.
                                            user.introduction = data!!.description!!
                                            user.show(owner.supportFragmentManager, "Dialog")
                                        }

                                        override fun updateDrawState(ds: TextPaint) {
                                            // Turns off the default link underline, so the
                                            // tappable tail differs from the body only by the teal
                                            // color span.
                                            ds.isUnderlineText = false
                                        }
                                    }
                                    // substringByCodePoints cuts at 120 code points, so a
                                    // surrogate pair is not split in half. The text then gets an
                                    // ellipsis, a space and the localized "more" word appended.
                                    val moreText = SpannableString(data.description!!.substringByCodePoints(0, 120) + "… " + context.getString(R.string.more))
                                        .apply {
                                            // Both spans are measured back from the end of the
                                            // string by the length of
                                            // R.string.inner_detail_comment_more. Only the
                                            // characters at the very end take the color and the
                                            // click.
                                            setSpan(color, this.length - context.getString(R.string.inner_detail_comment_more).length, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                                            setSpan(click, this.length - context.getString(R.string.inner_detail_comment_more).length, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                                        }
                                    // 让"更多"可以点击
                                    movementMethod = TapLinkMovementMethod()
                                    moreText
                                } else {
                                    // Descriptions of 120 code points or fewer are shown as they
                                    // are.
                                    data?.description ?: ""
                                }
                                text = spannableString
                                textSize = 13f
                                textColor = "#777777".parseColor()
                            }.lparams {
                                width = matchParent
                                horizontalMargin = dip(16)
                            }
                            verticalLayout {
                                //空间和收藏的部分
                                linearLayout {
                                    //空间入口
                                    visibility = View.GONE
                                    id = R.id.me_spaces
                                    textView {
                                        //我的空间
                                        id = R.id.me_spaces_text
                                        text = owner.getString(R.string.personal_space)
                                        textColor = "#555555".parseColor()
                                        typeface = FontHolder.boldTypeface
                                        textSize = 16f
                                    }.lparams {
                                        horizontalMargin = dip(16)
                                        width = matchParent
                                        gravity = Gravity.CENTER
                                        // Weight 1 lets the title take all the width the "view
                                        // more" text and the arrow leave, pushing those two to the
                                        // right edge.
                                        weight = 1f
                                    }
                                    textView {
                                        //查看更多
                                        text = owner.getString(R.string.personal_view_more)
                                        textSize = 13f
                                        textColor = "#AAAAAA".parseColor()
                                    }.lparams {
                                        rightMargin = dip(4)
                                        gravity = Gravity.CENTER
                                    }
                                    imageView {
                                        //指示小箭头
                                        imageResource = R.drawable.ic_arrow
                                    }.lparams {
                                        gravity = Gravity.CENTER
                                        width = dip(7)
                                        height = dip(12)
                                        rightMargin = dip(18)
                                    }
                                }.lparams {
                                    height = dip(37)
                                    width = matchParent
                                    topMargin = dip(12)
                                }
                                linearLayout {
                                    // An empty container with an id.
                                    id = R.id.me_spaces_list
                                }
                                linearLayout {
                                    //收藏入口
                                    id = R.id.me_collections
                                    // The collection entry mirrors the space entry: hidden at
                                    // first, with an empty list container below it.
                                    visibility = View.GONE
                                    textView {
                                        id = R.id.me_collections_text
                                        text = owner.getString(R.string.personal_collection)
                                        textColor = "#555555".parseColor()
                                        typeface = FontHolder.boldTypeface
                                        textSize = 16f
                                    }.lparams {
                                        horizontalMargin = dip(16)
                                        width = matchParent
                                        gravity = Gravity.CENTER
                                        weight = 1f
                                    }
                                    textView {
                                        //查看更多
                                        text = owner.getString(R.string.personal_view_more)
                                        textSize = 13f
                                        textColor = "#AAAAAA".parseColor()
                                    }.lparams {
                                        rightMargin = dip(4)
                                        gravity = Gravity.CENTER
                                    }
                                    imageView {
                                        //指示小箭头
                                        imageResource = R.drawable.ic_arrow
                                    }.lparams {
                                        gravity = Gravity.CENTER
                                        width = dip(7)
                                        height = dip(12)
                                        rightMargin = dip(18)
                                    }
                                }.lparams {
                                    height = dip(37)
                                    width = matchParent
                                    topMargin = dip(12)
                                }
                                linearLayout {
                                    id = R.id.me_collections_list
                                }
                            }.lparams {
                                // Bottom padding so the last section doesn't touch the end of the
                                // scroll content.
                                bottomMargin = dip(16)
                                width = matchParent
                            }
                        }.lparams {
                            width = matchParent
                        }
                    }.lparams {
                        width = matchParent

                    }
                }.lparams {
                    width = matchParent
                }
            }.lparams {
                width = matchParent
                height = matchParent
            }

            // A 30dp white strip at the top of the root, hidden here. It sits under the header,
            // which is added after it and so draws on top.
            view {
                //隐藏的遮挡的部分
                visibility = View.GONE
                id = R.id.me_header_block
                backgroundColor = "#FFFFFF".parseColor()
            }.lparams {
                width = matchParent
                height = dip(30)
            }
            // Added after the scroll view, so it floats above the scrolling content. A transparent
            // background lets the cover show through, and the white icons and text are drawn
            // against the cover.
            relativeLayout {
                //Header
                id = R.id.me_header
                backgroundColor = Color.TRANSPARENT

                linearLayout {
                    //返回键
                    linearLayout {
                        id = R.id.me_quit
                        imageView {
                            id = R.id.me_quit_icon
                            imageResource = R.drawable.ic_back_arrow_white
                        }.lparams {
                            gravity = Gravity.CENTER
                            horizontalMargin = dip(18)
                        }
                    }.lparams {
                        height = dip(50)
                    }
                }.lparams {
                    alignParentLeft()
                    centerVertically()
                }
                textView {
                    //标题
                    text = ""
                    textColor = "#FFFFFFFF".parseColor()
                    textSize = 18f
                    typeface = FontHolder.boldTypeface
                }.lparams {
                    centerHorizontally()
                    centerVertically()
                    centerInParent()
                }
                relativeLayout {
                    //优惠券
                    id = R.id.me_coupon
                    textView {
                        id = R.id.me_coupon_text
                        text = owner.getString(R.string.coupon)
                        textColor = "#FFFFFF".parseColor()
                        textSize = 17f
                    }.lparams {
                        centerInParent()
                    }
                    visibility = View.GONE
                }.lparams {
                    height = dip(44)
                    width = wrapContent
                    rightMargin = dip(15)
                    centerVertically()
                    leftOf(R.id.me_transaction)
                }
                relativeLayout {
                    //订单
                    id = R.id.me_order
                    textView {
                        id = R.id.me_order_text
                        text = owner.getString(R.string.order)
                        textColor = "#FFFFFF".parseColor()
                        textSize = 17f
                    }.lparams {
                        centerInParent()
                    }
                    visibility = View.GONE
                }.lparams {
                    height = dip(44)
                    width = wrapContent
                    rightMargin = dip(15)
                    centerVertically()
                    leftOf(R.id.me_transaction)
                }
                relativeLayout {
                    //交易记录
                    id = R.id.me_transaction
                    textView {
                        id = R.id.me_transaction_text
                        text = owner.getString(R.string.transaction_title)
                        textColor = "#FFFFFF".parseColor()
                        textSize = 17f
                    }.lparams {
                        centerInParent()
                    }
                }.lparams {
                    height = dip(44)
                    width = wrapContent
                    // The 100dp right margin clears the two 44dp icon buttons at the right edge
                    // (88dp together), leaving a 12dp gap.
                    rightMargin = dip(100)
                    centerVertically()
                    alignParentRight()
                }
                relativeLayout {
                    //消息中心
                    id = R.id.me_message
                    imageView {
                        id = R.id.me_message_icon
                        imageResource = R.drawable.ic_message_center_white
                    }.lparams {
                        centerInParent()//图标居中
                    }
                }.lparams {
                    height = dip(44)
                    width = dip(44)
                    // A right margin equal to the settings button's 44dp width places the message
                    // button directly left of it.
                    rightMargin = dip(44)
                    centerVertically()
                    alignParentRight()
                }
                relativeLayout {
                    //设置
                    id = R.id.me_setting
                    imageView {
                        id = R.id.me_setting_icon
                        imageResource = R.drawable.ic_setting_white
                    }.lparams {
                        centerInParent()//图标居中
                    }
                    cardView {
                        //红点
                        visibility = View.GONE
                        id = R.id.me_setting_red_point
                        // A radius of 4dp on an 8x8dp card makes a round dot, inset 9dp from the
                        // top-right corner of the 44dp settings button.
                        radius = dip(4).toFloat()
                        cardElevation = 0f//必须设置阴影高度为0，否则默认有个阴影
                        setCardBackgroundColor(Color.RED)
                    }.lparams {
                        width = dip(8)
                        height = dip(8)
                        alignParentRight()
                        rightMargin = dip(9)
                        topMargin = dip(9)
                    }
                }.lparams {
                    height = dip(44)
                    width = dip(44)
                    centerVertically()
                    alignParentRight()
                }
                view {
                    //隐藏的分割线
                    visibility = View.GONE
                    id = R.id.me_header_line
                    backgroundColor = "#E6E6E6".parseColor()
                }.lparams {
                    width = matchParent
                    // maxOf keeps the divider at least 1px tall on low-density screens, where half
                    // a dp converts to 0.
                    height = maxOf(1, dip(0.5f))
                    alignParentBottom()
                }
            }.lparams {
                height = dip(55)
                width = matchParent
                // The 20dp top margin pushes the 55dp bar down from the top of the root.
                topMargin = dip(20)
            }
        }
    }


    /**
     * Asks for storage permission, and only if it is granted asks for the camera. The filter stops
     * a storage denial from going any further, so the camera is not requested and no toast is
     * shown. If the camera is granted, the Matisse picker opens; if it is denied, a short toast is
     * shown.
     */
    private fun requestStorageAndPickImage(activity: Activity) {
        val rxPermissions = RxPermissions(activity)
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .filter {
                // Returning it unchanged keeps granted results and drops denied ones.
                if (!it) activity.noOp()
                it
            }
            .flatMap { rxPermissions.request(Manifest.permission.CAMERA) }//且有相机权限
            .subscribe {
                if (it) {
                    Matisse
                        .from(activity)
                        .choose(MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.BMP))
                        .theme(R.style.Matisse_Dracula)
                        .countable(false)
                        .maxSelectable(1)
                        .capture(true)
                        .captureStrategy(CaptureStrategy(false, "${activity.packageName}.fileprovider"))
                        .imageEngine(GlideImageLoader())
                        .forResult(0)
                } else Toast.makeText(activity, activity.getString(R.string.permission_file_and_camera), Toast.LENGTH_SHORT)
                    .show()
            }
    }

}
