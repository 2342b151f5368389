package com.torlevia.spacin.components

import android.app.Activity
import android.graphics.Color
import android.text.InputFilter
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.torlevia.spacin.FontHolder
import com.torlevia.spacin.R
import com.torlevia.spacin.services.GalleryData
import com.torlevia.spacin.services.GalleryEmotion
import com.torlevia.spacin.services.GalleryPaid
import com.torlevia.spacin.services.GalleryRedPacket
import com.torlevia.spacin.util.PreferenceHelper
import com.torlevia.spacin.util.onCoroutineClick
import com.torlevia.spacin.util.parseColor
import com.trello.rxlifecycle3.LifecycleProvider
import com.trello.rxlifecycle3.android.FragmentEvent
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
import org.jetbrains.anko.imageButton
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.toast
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 * Builds the comment input bar for the detail screen: a row of attachment previews (image, audio,
 * red packet), an unfocused bar, a focused editor with function buttons, the gallery panel and the
 * audio recording panel.
 */
class InnerDetailCommentHelper(private val activity: Activity,
                               private val fragment: Fragment,
                               private val lifecycleProvider: LifecycleProvider<FragmentEvent>,
                               private var editable: Boolean,
                               private val presenter: InnerPostViewModel,
                               private val floatButtonCallback: (show: Boolean) -> Unit,
                               private val onDismiss: () -> Unit,
                               private var inputMode: Int = 0) {

    /**
     * Stays null until a recording path is assigned.
     */
    private var audioFilePath: String? = null
    private lateinit var emoticonShow: EmoticonShow
    private var recyclerView: RecyclerView? = null
    private var timestamp: Long = 0L

    private val galleryListener: (content: GalleryData) -> Unit = { data: GalleryData ->
        emoticonShow.dismiss(false)
        if (data is GalleryEmotion) {
            onEmoticonClick(presenter, data)
        } else if (data is GalleryPaid) {
            onGalleryPaidClick(data.paid)
        } else if (data is GalleryRedPacket) {
            presenter.notifyRedPacketClick(data.type)
        }
    }

    fun createView(): View {
        // This must run before the layout is built, because the gallery container below calls
        // emoticonShow.createView() and initialize(). Building the layout first would read the
        // lateinit field unset and throw.
        emoticonShow = EmoticonShow(activity, fragment, lifecycleProvider, galleryListener)
        val ankoContext = AnkoContext.create(activity)
        val rootView = with(ankoContext) {
            verticalLayout {
                // A colour of 0 is fully transparent, so only the child views are drawn.
                backgroundColor = 0
                // The empty click handler makes the root clickable, so taps on its transparent
                // parts are consumed here and do not reach the views behind the bar.
                onClick { }
                relativeLayout {
                    id = R.id.inner_detail_comment_image_layout
                    // INVISIBLE rather than GONE keeps the 70dp slot reserved, so the bar does not
                    // jump when an image preview is shown. The audio and red packet previews use
                    // GONE and take no space until shown.
                    visibility = View.INVISIBLE
                    backgroundColor = 0
                    shadowView {
                        setShadowRadius(dip(10).toFloat())
                        setShadowColor("#33000000".parseColor())
                        setShadowMarginRight(dip(5))
                        setShadowMarginTop(dip(5))
                        linearLayout {
                            imageView {
                                id = R.id.inner_detail_comment_image
                                // CENTER_CROP fills the full 52dp square, cropping whatever does
                                // not fit.
                                scaleType = ImageView.ScaleType.CENTER_CROP
                            }.lparams(width = dip(52), height = dip(52))
                        }
                    }.lparams(width = wrapContent, height = wrapContent) {
                        alignParentBottom()
                    }
                    cardView {
                        // Unlike the delete buttons on the audio and red packet previews, which
                        // use 0 elevation, this one is raised by 2dp.
                        cardElevation = dip(2).toFloat()
                        setCardBackgroundColor(Color.TRANSPARENT)
                        radius = dip(10).toFloat()
                        imageButton {
                            id = R.id.inner_detail_delete_select_image
                            imageResource = R.drawable.ic_delete_round
                        }.lparams(width = dip(20), height = dip(20))
                    }.lparams(width = wrapContent, height = wrapContent) {
                        // The 20dp delete button sits at the top right of the 70dp box. The image
                        // with its shadow is aligned to the bottom, so the button overlaps the
                        // image's top-right corner.
                        topMargin = dip(10)
                        rightMargin = dip(10)
                        alignParentRight()
                    }
                }.lparams(width = dip(70), height = dip(70))
                relativeLayout {
                    visibility = View.GONE
                    backgroundColor = 0
                    id = R.id.inner_detail_comment_audio_layout
                    shadowView {
                        setShadowRadius(dip(7).toFloat())
                        setShadowColor("#21000000".parseColor())
                        setShadowMargin(dip(4),
                                dip(4),
                                dip(4),
                                dip(7))
                        setShadowDy(dip(3).toFloat())
                        setCornerRadius(dip(18F).toFloat(),
                                dip(17.8F).toFloat(),
                                dip(18F).toFloat(),
                                dip(18F).toFloat())
                        linearLayout {
                            backgroundColor = "#FFFFFF".parseColor()
                            cardView {
                                radius = dip(1).toFloat()
                                setCardBackgroundColor("#66C2B9".parseColor())
                                elevation = 0F
                            }.lparams(width = dip(68), height = dip(2)) {
                                gravity = Gravity.CENTER
                                leftMargin = dip(16)
                            }
                            textView {
                                id = R.id.inner_detail_comment_audio_select_timer
                                textColor = "#66C2B9".parseColor()
                                textSize = 14F
                            }.lparams {
                                leftMargin = dip(6)
                                gravity = Gravity.CENTER
                            }
                            // Called inside the block, this sets this LinearLayout's own size to
                            // 142 by 36dp within the shadow view.
                            lparams(width = dip(142), height = dip(36))
                        }
                    }.lparams(width = wrapContent, height = wrapContent) {
                        centerInParent()
                    }
                    cardView {
                        cardElevation = dip(0).toFloat()
                        setCardBackgroundColor(Color.TRANSPARENT)
                        radius = dip(10).toFloat()
                        imageButton {
                            id = R.id.inner_detail_delete_select_audio
                            imageResource = R.drawable.ic_delete_round
                        }.lparams(width = dip(20), height = dip(20))
                    }.lparams(width = wrapContent, height = wrapContent) {
                        alignParentRight()
                    }
                }.lparams(width = dip(160), height = dip(52))
                relativeLayout {
                    visibility = View.GONE
                    id = R.id.inner_detail_comment_red_packet_layout
                    cardView {
                        radius = dip(4).toFloat()
                        elevation = 0F
                        setCardBackgroundColor("#E63242".parseColor())
                        verticalLayout {
                            relativeLayout {
                                // The custom cover is declared first in this RelativeLayout, so it
                                // draws underneath the icon and remark added after it. It stays
                                // hidden until a cover is set.
                                relativeLayout {
                                    visibility = View.GONE
                                    id = R.id.red_packet_cover_attachment_customize
                                    imageView {
                                        id = R.id.red_packet_cover_attachment_customize_cover
                                        scaleType = ImageView.ScaleType.CENTER_CROP
                                    }.lparams(width = wrapContent, height = wrapContent) {
                                        // These values replace the wrapContent passed to lparams,
                                        // because the block runs after the constructor arguments
                                        // are applied.
                                        height = matchParent
                                        width = matchParent
                                    }
                                    // The gradient is drawn over the cover image, filling the same
                                    // area.
                                    view {
                                        backgroundResource = R.drawable.red_packet_cover_gradient
                                    }.lparams(width = wrapContent, height = wrapContent) {
                                        height = matchParent
                                        width = matchParent
                                    }
                                }.lparams(width = dip(90), height = matchParent) {
                                    alignParentRight()
                                }

                                linearLayout {
                                    cardView {
                                        setCardBackgroundColor("#E63242".parseColor())
                                        radius = dip(4).toFloat()
                                        imageView {
                                            imageResource = R.drawable.ic_red_packet
                                        }.lparams(
                                                width = matchParent,
                                                height = matchParent
                                        )
                                    }.lparams(width = wrapContent, height = wrapContent) {
                                        gravity = Gravity.CENTER
                                        leftMargin = dip(8)
                                        height = dip(29)
                                        width = dip(24)
                                    }
                                    textView {
                                        id = R.id.new_inner_red_packet_remark
                                        textColor = "#FCD5A5".parseColor()
                                        textSize = 10F
                                        typeface = FontHolder.getBoldTypeface()
                                        // The remark is kept to one line and cut with an ellipsis
                                        // at the end.
                                        maxLines = 1
                                        ellipsize = TextUtils.TruncateAt.END
                                    }.lparams {
                                        gravity = Gravity.CENTER
                                        leftMargin = dip(10)
                                        rightMargin = dip(10)
                                    }
                                }.lparams(width = wrapContent, height = wrapContent) {
                                    height = matchParent
                                    width = matchParent
                                }
                            }.lparams(width = matchParent, height = dip(41))

                            linearLayout {

                                backgroundColor = "#FFDEB6".parseColor()
                                //一句话红包
                                textView {
                                    text = context.getString(R.string.red_packet_title)
                                    textColor = "#AC2F15".parseColor()
                                    textSize = 8F
                                }.lparams {
                                    gravity = Gravity.CENTER
                                    leftMargin = dip(10)
                                }
                            }.lparams(
                                    height = dip(15),
                                    width = matchParent
                            )
                        }.lparams(width = matchParent, height = matchParent)
                    }.lparams(width = dip(154), height = dip(56)) {
                        centerInParent()
                    }
                    cardView {
                        cardElevation = dip(0).toFloat()
                        setCardBackgroundColor(Color.TRANSPARENT)
                        radius = dip(10).toFloat()
                        imageButton {
                            id = R.id.inner_detail_delete_select_red_packet
                            imageResource = R.drawable.ic_delete_round
                        }.lparams(width = dip(20), height = dip(20))
                    }.lparams(width = wrapContent, height = wrapContent) {
                        alignParentRight()
                    }
                }.lparams(width = dip(170), height = dip(72))
                verticalLayout {
                    // 未聚焦输入框区域，布局较为简单
                    verticalLayout {
                        id = R.id.inner_detail_comment_unfocused_layout
                        // 置顶分割线，0.5dp
                        view {
                            backgroundColor = Color.parseColor("#E0E2E7")
                        }.lparams {
                            width = matchParent
                            height = dip(0.5F)
                        }
                        // 背景色为白色
                        linearLayout {
                            backgroundColor = "#FFFFFF".parseColor()
                            // 先左再右，左侧文本框可输入
                            linearLayout {
                                id = R.id.inner_detail_comment_unfocused_input
                                backgroundColor = "#0D000000".parseColor()
                                backgroundResource = R.drawable.border_inner_detail_layout
                                textView {
                                    id = R.id.inner_detail_comment_unfocused_content
                                    textSize = 13F
                                    textColor = "#FF333333".parseColor()
                                    includeFontPadding = false
                                    background = null
                                    hint = ctx
                                            .getString(R.string.inner_detail_write_comment)
                                    setHintTextColor("#FFCCCCCC".parseColor())
                                    gravity = Gravity.CENTER_VERTICAL
                                    singleLine = true
                                    ellipsize = TextUtils.TruncateAt.END
                                }.lparams {
                                    width = matchParent
                                    // margin sets all four sides of the hint text to 10dp.
                                    margin = dip(10)
                                    weight = 1F
                                    gravity = Gravity.CENTER
                                }
                                // 不可输入的提示, 不可见
                                textView {
                                    // Shown in place of the input when commenting is not allowed.
                                    // Tapping it repeats the same message as a toast.
                                    visibility = View.GONE
                                    id = R.id.inner_detail_can_not_comment
                                    textSize = 13F
                                    textColor = "#FFCCCCCC".parseColor()
                                    includeFontPadding = false
                                    text = ctx
                                            .getString(R.string.inner_detail_can_not_comment)
                                    gravity = Gravity.LEFT
                                    onCoroutineClick {
                                        ctx.toast(R.string.inner_detail_can_not_comment)
                                    }
                                }.lparams {
                                    width = matchParent
                                    leftMargin = dip(10)
                                    verticalMargin = dip(10)
                                }
                            }.lparams {
                                width = matchParent
                                height = matchParent
                                weight = 1F
                                gravity = Gravity.CENTER_VERTICAL
                                verticalMargin = dip(8)
                                leftMargin = dip(10)
                                rightMargin = dip(12)
                            }
                            // 右侧按钮: 转发，评论和点赞
                            linearLayout {
                                backgroundColor = Color.parseColor("#FFFFFF")
                                // 左侧 weight 1
                                view {
                                    id = R.id.view1
                                    visibility = View.GONE
                                }.lparams {
                                    weight = 1F
                                }
                                // 转发
                                linearLayout {
                                    id = R.id.inner_detail_forward_layout
                                    imageView {
                                        imageResource = R.drawable.ic_transmit_black
                                    }.lparams {
                                        width = dip(20)
                                        height = dip(18)
                                        gravity = Gravity.CENTER_VERTICAL
                                        leftMargin = dip(2)
                                        rightMargin = dip(2)
                                    }
                                    linearLayout {
                                        backgroundColor = "#FFFFFF".parseColor()
                                        textView {
                                            id = R.id.inner_detail_forward_count
                                            textSize = 11F
                                            textColor = "#555555".parseColor()
                                        }.lparams {
                                            gravity = Gravity.CENTER
                                            leftMargin = dip(2)
                                        }
                                    }.lparams {
                                        height = dip(12)
                                        // The negative left margin pulls the count back over the
                                        // icon's edge. The white background hides the part of the
                                        // icon it covers.
                                        leftMargin = dip(-7.5F)
                                        rightMargin = dip(5)
                                        width = wrapContent
                                        topMargin = dip(2)
                                        gravity = Gravity.CENTER_VERTICAL
                                    }
                                }.lparams {
                                    rightMargin = dip(13)
                                    height = dip(50)
                                }
                                // 中间 weight 1
                                view {
                                    id = R.id.view2
                                    visibility = View.GONE
                                }.lparams {
                                    weight = 1F
                                }
                                // 评论
                                linearLayout {
                                    id = R.id.inner_detail_comment_layout
                                    imageView {
                                        id = R.id.inner_detail_comment_icon
                                        imageResource = R.drawable.ic_comment_black
                                    }.lparams {
                                        width = dip(20)
                                        height = dip(18)
                                        gravity = Gravity.CENTER_VERTICAL
                                        leftMargin = dip(2)
                                        rightMargin = dip(2)
                                    }
                                    linearLayout {
                                        backgroundColor = "#FFFFFF".parseColor()
                                        textView {
                                            id = R.id.inner_detail_comment_count
                                            textSize = 11F
                                            textColor = "#555555".parseColor()
                                        }.lparams {
                                            gravity = Gravity.CENTER
                                            leftMargin = dip(2)
                                        }
                                    }.lparams {
                                        height = dip(12)
                                        leftMargin = dip(-7.5F)
                                        rightMargin = dip(5)
                                        topMargin = dip(2)
                                        width = wrapContent
                                        gravity = Gravity.CENTER_VERTICAL
                                    }
                                }.lparams {
                                    rightMargin = dip(13)
                                    height = dip(50)
                                }
                                // 中间 weight 1
                                view {
                                    id = R.id.view3
                                    visibility = View.GONE
                                }.lparams {
                                    weight = 1F
                                }
                                // 点赞
                                linearLayout {
                                    id = R.id.inner_detail_favour_layout
                                    imageView {
                                        id = R.id.inner_detail_favour_icon
                                        imageResource = R.drawable.ic_no_favour_black
                                    }.lparams {
                                        width = dip(20)
                                        height = dip(18)
                                        gravity = Gravity.CENTER_VERTICAL
                                        leftMargin = dip(2)
                                        rightMargin = dip(2)
                                    }

                                    cardView {
                                        cardElevation = 0F
                                        setCardBackgroundColor("#FFFFFF".parseColor())
                                        radius = dip(7).toFloat()
                                        linearLayout {
                                            textView {
                                                id = R.id.inner_detail_favour_count
                                                textSize = 11F
                                                textColor = "#555555".parseColor()
                                            }.lparams {
                                                gravity = Gravity.LEFT
                                                leftMargin = dip(-0.6F)
                                                topMargin = dip(1)
                                            }
                                        }.lparams {
                                            height = dip(14)
                                            width = wrapContent
                                            rightMargin = dip(5)
                                            leftMargin = dip(5)
                                            gravity = Gravity.BOTTOM
                                        }
                                    }.lparams {
                                        // The negative left and bottom margins shift the count
                                        // card onto the lower corner of the favour icon, like a
                                        // badge. The white card hides the icon beneath it.
                                        leftMargin = dip(-10.5F)
                                        bottomMargin = dip(-3F)
                                        height = wrapContent
                                        gravity = Gravity.CENTER_VERTICAL
                                    }
                                }.lparams {
                                    rightMargin = dip(13)
                                    height = dip(50)
                                }
                                // 右侧 weight 1
                                view {
                                    id = R.id.view4
                                    visibility = View.GONE
                                }.lparams {
                                    weight = 1F
                                }
                            }.lparams {
                                width = wrapContent
                                gravity = Gravity.CENTER
                            }
                        }.lparams {
                            width = matchParent
                            height = dip(50)
                        }
                    }.lparams {
                        width = matchParent
                        height = wrapContent
                    }
                    verticalLayout {
                        id = R.id.inner_detail_comment_focused_layout
                        visibility = View.GONE
                        backgroundColor = "#FFFFFF".parseColor()
                        // 置顶分割线，0.5dp
                        view {
                            backgroundColor = Color.parseColor("#E0E2E7")
                        }.lparams {
                            width = matchParent
                            height = dip(0.5F)
                        }
                        // 编辑帮助标识
                        linearLayout {
                            id = R.id.article_detail_edit_useful_sign
                            visibility = View.GONE
                            imageView {
                                imageResource = R.drawable.ic_favour
                            }.lparams {
                                width = dip(11)
                                height = dip(10)
                                leftMargin = dip(14)
                                rightMargin = dip(5)
                                gravity = Gravity.CENTER
                            }
                            textView {
                                text = ctx.getString(R.string.article_detail_edit_helpful)
                                textColor = "#777777".parseColor()
                                textSize = 12F
                            }.lparams {
                                gravity = Gravity.CENTER
                            }
                        }.lparams(width = matchParent, height = dip(32))
                        // 输入框
                        linearLayout {
                            spEditText {
                                id = R.id.inner_detail_edit
                                textSize = 13F
                                textColor = "#FF333333".parseColor()
                                includeFontPadding = false
                                background = null
                                // inputMode 0 shows the comment hint. Any other value shows the
                                // question-answer placeholder. The hint is chosen once, when the
                                // view is built.
                                if (inputMode == 0) {
                                    hint = ctx.getString(R.string.inner_detail_write_comment)
                                } else {
                                    hint = ctx.getString(
                                            R.string.question_answer_placeholder)
                                }
                                gravity = Gravity.TOP
                                setHintTextColor("#FFCCCCCC".parseColor())
                                maxLines = 4
                                // Input is capped at 1000 characters. Typed or pasted text beyond
                                // the cap is cut off by the filter. maxLines limits the visible
                                // height to 4 lines, not the length.
                                filters = arrayOf<InputFilter>(InputFilter.LengthFilter(1000))
                                // Every key event on the editor is passed to onCommentKeyDown, and
                                // its result decides whether the event counts as handled.
                                setOnKeyListener { v, keyCode, event ->
                                    onCommentKeyDown(v, keyCode, event)
                                }
                            }.lparams {
                                width = matchParent
                                height = matchParent
                                weight = 1F
                            }
                        }.lparams {
                            width = matchParent
                            height = dip(80)
                            weight = 1F
                            gravity = Gravity.CENTER_VERTICAL
                            verticalMargin = dip(8)
                            leftMargin = dip(10)
                            rightMargin = dip(12)
                        }
                        // 回复 card view
                        cardView {
                            id = R.id.inner_detail_reply_card
                            visibility = View.GONE
                            radius = dip(3).toFloat()
                            setCardBackgroundColor("#F6F6F6".parseColor())
                            elevation = 0F
                            linearLayout {
                                textView {
                                    id = R.id.inner_detail_reply_content
                                    textSize = 13f
                                    textColor = "#AAAAAA".parseColor()
                                    singleLine = true
                                    ellipsize = TextUtils.TruncateAt.END
                                }.lparams {
                                    width = matchParent
                                    height = matchParent
                                    gravity = Gravity.CENTER
                                    leftMargin = dip(8)
                                    verticalMargin = dip(3)
                                    weight = 1F
                                }
                                relativeLayout {
                                    id = R.id.inner_detail_reply_delete
                                    imageView {
                                        imageResource = R.drawable.ic_delete_grey
                                    }.lparams {
                                        height = dip(10)
                                        width = dip(10)
                                        centerInParent()
                                    }
                                }.lparams {
                                    height = dip(24)
                                    width = dip(24)
                                }
                            }
                        }.lparams {
                            width = matchParent
                            height = dip(24)
                            // margin sets all four sides to 16dp. The bottomMargin after it then
                            // lowers only the bottom to 10dp, so the order of these two lines
                            // matters.
                            margin = dip(16)
                            bottomMargin = dip(10)
                        }


                        view {
                            backgroundColor = "#E6E6E6".parseColor()
                        }.lparams(width = matchParent, height = dip(0.5F))

                        // 功能按钮与发送按钮
                        linearLayout {
                            // 左侧功能按钮
                            linearLayout {
                                relativeLayout {
                                    id = R.id.inner_detail_image_button
                                    imageView {
                                        id = R.id.inner_detail_image_button_icon
                                        imageResource = R.drawable.ic_add_inner_image
                                    }.lparams {
                                        centerVertically()
                                        centerHorizontally()
                                    }
                                    view {
                                        backgroundColor = "#E6E6E6".parseColor()
                                    }.lparams(width = dip(0.5f), height = dip(24)) {
                                        centerVertically()
                                        alignParentRight()
                                    }
                                }.lparams(width = dip(56), height = dip(44)) {
                                    gravity = Gravity.CENTER
                                    // Only the first function button gets a left margin. The
                                    // others sit directly next to it, each separated by its own
                                    // 0.5dp divider on the right.
                                    leftMargin = dip(8)
                                }
                                relativeLayout {
                                    id = R.id.inner_detail_gallery_button
                                    imageView {
                                        id = R.id.inner_detail_gallery_button_icon
                                        imageResource = R.drawable.ic_add_inner_collect
                                    }.lparams {
                                        centerVertically()
                                        centerHorizontally()
                                    }
                                    cardView {
                                        id = R.id.inner_detail_gallery_button_red_point
                                        // The dot is hidden once the preference flag is true. The
                                        // flag is read only when the view is built, so a change
                                        // made later does not update the dot here.
                                        visibility = if (PreferenceHelper.getBoolean(activity, "isShowEmoticonRedPoint")) View.GONE else View.VISIBLE
                                        setCardBackgroundColor("#E63242".parseColor())
                                        radius = dip(3).toFloat()
                                        cardElevation = 0F
                                    }.lparams {
                                        // A 6dp card with a 3dp radius renders as a round dot.
                                        width = dip(6)
                                        height = dip(6)
                                        alignParentRight()
                                        topMargin = dip(8)
                                        rightMargin = dip(8)
                                    }
                                    view {
                                        backgroundColor = "#E6E6E6".parseColor()
                                    }.lparams(width = dip(0.5f), height = dip(24)) {
                                        centerVertically()
                                        alignParentRight()
                                    }
                                }.lparams(width = dip(56), height = dip(44)) {
                                    gravity = Gravity.CENTER
                                }
                                relativeLayout {
                                    // Hidden by default, like the mention button below. They take
                                    // no room in the row until made visible.
                                    visibility = View.GONE
                                    id = R.id.inner_detail_soft_button
                                    imageView {
                                        imageResource = R.drawable.ic_add_inner_soft
                                    }.lparams {
                                        centerVertically()
                                        centerHorizontally()
                                    }
                                    view {
                                        backgroundColor = "#E6E6E6".parseColor()
                                    }.lparams(width = dip(0.5f), height = dip(24)) {
                                        centerVertically()
                                        alignParentRight()
                                    }
                                }.lparams(width = dip(56), height = dip(44)) {
                                    gravity = Gravity.CENTER
                                }
                                relativeLayout {
                                    id = R.id.inner_detail_red_packet_button
                                    imageView {
                                        id = R.id.inner_detail_red_packet_button_icon
                                        imageResource = R.drawable.ic_red_packet_comment
                                    }.lparams {
                                        centerVertically()
                                        centerHorizontally()
                                    }
                                    view {
                                        backgroundColor = "#E6E6E6".parseColor()
                                    }.lparams(width = dip(0.5f), height = dip(24)) {
                                        centerVertically()
                                        alignParentRight()
                                    }
                                }.lparams(width = dip(56), height = dip(44)) {
                                    gravity = Gravity.CENTER
                                }
                                relativeLayout {
                                    id = R.id.inner_detail_audio_button
                                    imageView {
                                        id = R.id.inner_detail_audio_button_icon
                                        imageResource = R.drawable.ic_audio
                                    }.lparams {
                                        centerVertically()
                                        centerHorizontally()
                                    }
                                    view {
                                        backgroundColor = "#E6E6E6".parseColor()
                                    }.lparams(width = dip(0.5f), height = dip(24)) {
                                        centerVertically()
                                        alignParentRight()
                                    }
                                }.lparams(width = dip(56), height = dip(44)) {
                                    gravity = Gravity.CENTER
                                }
                                relativeLayout {
                                    visibility = View.GONE
                                    id = R.id.inner_detail_mention_button
                                    imageView {
                                        imageResource = R.drawable.ic_mention
                                    }.lparams {
                                        centerVertically()
                                        centerHorizontally()
                                    }
                                    view {
                                        backgroundColor = "#E6E6E6".parseColor()
                                    }.lparams(width = dip(0.5f), height = dip(24)) {
                                        centerVertically()
                                        alignParentRight()
                                    }
                                }.lparams(width = dip(56), height = dip(44)) {
                                    gravity = Gravity.CENTER

                                }
                            }
                            // 右侧发送按钮
                            view {
                            }.lparams {
                                height = dip(1)
                                weight = 1F
                            }

                            cardView {
                                radius = dip(4).toFloat()
                                elevation = 0F
                                relativeLayout {
                                    id = R.id.inner_detail_send_button
                                    backgroundColor = "#F0F1F2".parseColor()
                                    textView {
                                        id = R.id.inner_detail_send_button_text
                                        textColor = "#AAAAAA".parseColor()
                                        textSize = 14F
                                        text = ctx.getString(R.string.send)
                                    }.lparams {
                                        centerInParent()
                                    }
                                }.lparams(width = matchParent, height = matchParent)
                            }.lparams(width = dip(52), height = dip(32)) {
                                gravity = Gravity.CENTER
                                rightMargin = dip(4)
                                verticalMargin = dip(5)
                            }
                        }
                        verticalLayout {
                            visibility = View.GONE
                            id = R.id.inner_detail_comment_unfocused_shadow
                            backgroundColor = "#66000000".parseColor()
                            onClick { }
                        }.lparams(width = matchParent) {
                            // A top margin equal to minus its own height places this overlay over
                            // the 200dp above its slot instead of adding height to the layout. The
                            // empty click handler makes it clickable, so taps on the dimmed area
                            // are consumed and do not reach the views beneath.
                            topMargin = dip(-200)
                            height = dip(200)
                        }
                    }.lparams(width = matchParent)
                }.lparams(width = matchParent, height = wrapContent)
                linearLayout {
                    visibility = View.GONE
                    id = R.id.inner_detail_gallery
                    backgroundColor = "#FFF6F6F6".parseColor()
                    addView(emoticonShow.createView())

                    // initialize() runs only after the gallery view has been added to this
                    // container.
                    emoticonShow.initialize()
                }.lparams(
                        width = matchParent,
                        height = wrapContent)
                verticalLayout {
                    visibility = View.GONE
                    id = R.id.inner_detail_audio
                    backgroundColor = "#F6F6F6".parseColor()
                    textView {
                        id = R.id.inner_detail_audio_tips
                        text = ctx.getString(R.string.inner_detail_audio_record)
                        textSize = 13F
                        textColor = "#333333".parseColor()
                    }.lparams {
                        gravity = Gravity.CENTER
                        topMargin = dip(22)
                    }
                    textView {
                        id = R.id.inner_detail_audio_time_count
                        // The timer starts at 00:00.
                        text = "00:00"
                        textSize = 22F
                        textColor = "#66C2B9".parseColor()
                    }.lparams {
                        gravity = Gravity.CENTER
                        topMargin = dip(8)
                    }

                    // The delete and done buttons start hidden, leaving only the idle record
                    // button visible.
                    relativeLayout {
                        verticalLayout {
                            visibility = View.GONE
                            id = R.id.inner_detail_audio_delete_button
                            imageView {
                                imageResource = R.drawable.ic_delete_audio
                            }.lparams {
                                width = dip(40)
                                height = dip(40)
                                gravity = Gravity.CENTER
                            }
                            textView {
                                text = activity.getString(R.string.delete)
                                textColor = "#CCCCCC".parseColor()
                                textSize = 12F
                            }.lparams {
                                topMargin = dip(10)
                                gravity = Gravity.CENTER
                            }
                        }.lparams {
                            alignParentLeft()
                            leftMargin = dip(50)
                            centerVertically()
                        }

                        verticalLayout {
                            visibility = View.GONE
                            id = R.id.inner_detail_audio_done_button
                            imageView {
                                imageResource = R.drawable.ic_audio_complete
                            }.lparams {
                                width = dip(40)
                                height = dip(40)
                                gravity = Gravity.CENTER
                            }
                            textView {
                                text = activity.getString(R.string.done)
                                textColor = "#CCCCCC".parseColor()
                                textSize = 12F
                            }.lparams {
                                topMargin = dip(10)
                                gravity = Gravity.CENTER
                            }
                        }.lparams {
                            alignParentRight()
                            rightMargin = dip(50)
                            centerVertically()
                        }

                        cardView {
                            id = R.id.inner_detail_audio_function_button
                            // A radius of half the 90dp side makes the card a circle. The 102dp
                            // recording card below uses 51 for the same reason.
                            radius = dip(45).toFloat()
                            setCardBackgroundColor("#66C2B9".parseColor())
                            elevation = 0f
                            relativeLayout {
                                imageView {
                                    id = R.id.inner_detail_audio_function_button_icon
                                    imageResource = R.drawable.ic_audio_white
                                }.lparams {
                                    centerInParent()
                                }
                            }.lparams(width = matchParent, height = matchParent)
                        }.lparams(width = dip(90), height = dip(90)) {
                            centerHorizontally()
                            topMargin = dip(18)
                            // The idle button takes 18 + 90 + 32 = 140dp of height and the
                            // recording button takes 12 + 102 + 26 = 140dp, so swapping one for
                            // the other leaves the rows around it in place.
                            bottomMargin = dip(32)
                        }

                        // This larger, darker button starts hidden and occupies the same centred
                        // spot as the idle button.
                        cardView {
                            visibility = View.GONE
                            id = R.id.inner_detail_audio_function_recording_button
                            radius = dip(51).toFloat()
                            setCardBackgroundColor("#3A9B91".parseColor())
                            elevation = 0f
                            relativeLayout {
                                imageView {
                                    imageResource = R.drawable.ic_audio_white
                                }.lparams {
                                    centerInParent()
                                }
                            }.lparams(width = matchParent, height = matchParent)
                        }.lparams(width = dip(102), height = dip(102)) {
                            centerHorizontally()
                            topMargin = dip(12)
                            bottomMargin = dip(26)
                        }
                    }.lparams(width = matchParent, height = wrapContent)
                }.lparams(width = matchParent, height = wrapContent)
                lparams(width = matchParent)
            }
        }
        setRootView(rootView)
        return mainView
    }

}
