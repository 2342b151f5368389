package com.torlevia.spacin.fragments

import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torlevia.spacin.R
import com.torlevia.spacin.components.InnerDetailCommentHelper
import com.torlevia.spacin.components.RedPacketOverlay
import com.torlevia.spacin.components.circleShadowView
import com.torlevia.spacin.FontHolder
import com.torlevia.spacin.fragments.base.RxBaseFragment
import com.torlevia.spacin.services.CommentData
import com.torlevia.spacin.services.RedPacketData
import com.torlevia.spacin.util.getDisplayHeightDp
import com.torlevia.spacin.util.getScreenWidthDp
import com.torlevia.spacin.util.onClick
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.scaleHeightByDesign
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.alignParentLeft
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.support.v4.swipeRefreshLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class InnerDetailNewFragment : RxBaseFragment() {
    private var innerId = 0L
    private lateinit var innerDetailBottom: InnerDetailCommentHelper
    private var hasSourceInner = false
    private var selectedComment: CommentData? = null
    private lateinit var redPacketShow: RedPacketOverlay
    /**
     * This stays null until the comment helper reports its layout through
     * insideOnCommentLayoutReady.
     */
    private var contentLayout: LinearLayout? = null
    private var bannedCheck = false
    private var commentEnabled = false
    private var articleFlag = false
    private var innerDetailVM: InnerDetailViewModel? = null
    /**
     * This is passed to RedPacketOverlay when the view is built. It is "en" unless changed before
     * createContentView runs.
     */
    private var language = "en"

    private val insideLikeChanged: (isLike: Long, isSticker: Boolean) -> Unit = { _, _ ->
    }

    /**
     * This is handed to InnerDetailCommentHelper and keeps the layout it reports as ready.
     */
    private val insideOnCommentLayoutReady: (LinearLayout) -> Unit = {
        contentLayout = it
    }

    private val insideOnRedPacketClick: (redPacket: RedPacketData, index: Int, isReceive: Boolean) -> Unit =
        { _, _, _ ->
        }

    private val insideOnLastClick: () -> Unit = {
    }

    private val insideOnInnerDeleted: () -> Unit = {
    }

    private val insideOnBodyShadeToggle: (Boolean) -> Unit = {
    }

    /**
     * This builds the whole detail screen and creates both helpers as a side effect. Each call
     * replaces the previous helper instances. A buttonY or startX of 0 means no position was
     * given.
     */
    private fun createContentView(
        innerType: Int,
        isEditable: Boolean,
        hideText: Boolean,
        startX: Float,
        buttonY: Float,
    ): View {
        // Both helpers must exist before the UI block runs. It reads
        // innerDetailBottom.createView() and redPacketShow.view, and an unset lateinit throws
        // UninitializedPropertyAccessException. activity!! throws if the fragment is detached.
        innerDetailBottom = InnerDetailCommentHelper(
            activity!!,
            this,
            this,
            innerType,
            isEditable,
            insideOnCommentLayoutReady,
            insideOnBodyShadeToggle,
            null
        )
        redPacketShow = RedPacketOverlay(
            activity!! as RxAppCompatActivity,
            language,
            insideOnRedPacketClick,
            insideLikeChanged,
            insideOnLastClick,
            insideOnInnerDeleted
        )
        return UI {
            relativeLayout {
                relativeLayout {
                    id = R.id.inner_detail_whole_layout
                    verticalLayout {
                        swipeRefreshLayout {
                            id = R.id.inner_detail_refresh
                            verticalLayout {
                                isFocusable = true
                                isFocusableInTouchMode = true
                                recyclerView {
                                    id = R.id.inner_detail_list
                                    backgroundColor = "#FFFFFFFF".parseColor()
                                    layoutManager = LinearLayoutManager(
                                        context,
                                        RecyclerView.VERTICAL,
                                        false
                                    )
                                    // With no item animator, item changes redraw at once instead
                                    // of cross-fading.
                                    itemAnimator = null
                                    // The list size does not depend on its adapter contents, since
                                    // it always matches its parent.
                                    setHasFixedSize(true)
                                }.lparams {
                                    height = matchParent
                                    width = matchParent
                                }
                                lparams {
                                    width = matchParent
                                    height = matchParent
                                }
                            }
                        }.lparams {
                            width = matchParent
                            height = matchParent
                        }
                    }.lparams {
                        width = matchParent
                        height = wrapContent
                        horizontalMargin = dip(2)
                    }

                    // The shade starts GONE. When shown, it dims the list behind the whole layout
                    // with 40% black.
                    verticalLayout {
                        visibility = View.GONE
                        id = R.id.inner_detail_body_shade
                        backgroundColor = "#66000000".parseColor()
                    }.lparams {
                        width = matchParent
                        height = matchParent
                    }
                }.lparams {
                    width = matchParent
                    height = matchParent
                    // 50dp is kept free at the bottom so the list and shade end above that strip.
                    bottomMargin = dip(50)
                }
                // 购物车入口按钮，默认隐藏
                cardView {
                    id = R.id.inner_shop_car
                    visibility = View.GONE
                    // A 30dp radius on a 60dp square makes the card a circle.
                    radius = dip(30).toFloat()
                    setCardBackgroundColor(Color.WHITE)
                    elevation = dip(5).toFloat()
                    imageView {
                        imageResource = R.drawable.ic_shop_car_normal
                        scaleType = ImageView.ScaleType.CENTER_INSIDE
                    }.lparams {
                        width = matchParent
                        height = matchParent
                    }
                }.lparams {
                    width = dip(60)
                    height = dip(60)
                    alignParentRight()
                    rightMargin = dip(16)
                    // The negative margin pulls the 60dp button 36dp down into the edit layout, so
                    // only 24dp of it sits above that layout's top edge.
                    bottomMargin = dip(-36)
                    // RelativeLayout resolves sibling ids regardless of order, so this rule can
                    // reference the edit layout declared below.
                    addRule(RelativeLayout.ABOVE, R.id.inner_detail_edit_layout)
                }

                // This is aligned to the parent bottom and sized by its content. Its height is
                // what the shop car button measures against.
                verticalLayout {
                    id = R.id.inner_detail_edit_layout
                    backgroundColor = Color.TRANSPARENT
                    addView(innerDetailBottom.createView())

                    // The recorder is set up only after the helper's view has been created and
                    // added here.
                    innerDetailBottom.setupRecorder()
                }.lparams {
                    width = matchParent
                    height = wrapContent
                    alignParentBottom()
                }

                // 悬浮的查看评论按钮
                cardView {
                    visibility = View.GONE
                    id = R.id.inner_detail_view_comment
                    setCardBackgroundColor("#66C2B9".parseColor())
                    // A 19dp radius is half the 38dp height, so the ends are semicircles.
                    radius = dip(19).toFloat()
                    cardElevation = 0f
                    relativeLayout {
                        linearLayout {
                            textView {
                                text = ctx.getString(R.string.join_space_view_comment_tips_left)
                                textSize = 15f
                                textColor = "#FFFFFF".parseColor()
                            }
                            textView {
                                id = R.id.inner_detail_view_comment_space_name
                                textSize = 15f
                                textColor = "#FFFFFF".parseColor()
                                singleLine = true
                                ellipsize = TextUtils.TruncateAt.END
                            }.lparams {
                                // The name takes whatever width the two fixed tip texts leave and
                                // is cut with an ellipsis, so both tips always show in full.
                                weight = 1f
                            }
                            textView {
                                text = ctx.getString(R.string.join_space_view_comment_tips_right)
                                textSize = 15f
                                textColor = "#FFFFFF".parseColor()
                            }.lparams()
                        }.lparams {
                            addRule(RelativeLayout.CENTER_IN_PARENT)
                            horizontalMargin = dip(26)
                        }
                    }.lparams {
                        height = matchParent
                        width = wrapContent
                    }
                }.lparams {
                    height = dip(38)
                    width = wrapContent
                    bottomMargin = dip(8)
                    horizontalMargin = dip(12)
                    addRule(RelativeLayout.CENTER_HORIZONTAL)
                    addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                }

                // 红包展示 -------------------------------
                relativeLayout {
                    backgroundColor = Color.TRANSPARENT
                    addView(redPacketShow.view)
                    redPacketShow.refresh()
                }.lparams {
                    width = matchParent
                    height = matchParent
                }

                // This is added after the red packet layer so the last and next buttons stay above
                // it.
                relativeLayout {
                    id = R.id.inner_detail_main_layout
                    verticalLayout {
                        id = R.id.inner_detail_choose_button_layout
                        // 第一个 child 是 last 按钮，第二个是 next 按钮
                        circleShadowView {
                            id = R.id.inner_detail_last_button_layout
                            visibility = View.GONE
                            cardView {
                                radius = dip(20).toFloat()
                                cardElevation = 0f
                                setCardBackgroundColor("#FFFFFF".parseColor())
                                linearLayout {
                                    relativeLayout {
                                        imageView {
                                            imageResource = R.drawable.ic_up_arrow
                                        }.lparams {
                                            addRule(RelativeLayout.CENTER_IN_PARENT)
                                        }
                                    }.lparams {
                                        width = dip(40)
                                        height = dip(40)
                                    }
                                    textView {
                                        // When hidden, the view is GONE rather than INVISIBLE, so
                                        // its 15dp right margin takes no space either. Only the
                                        // 40dp arrow square remains.
                                        if (hideText) {
                                            visibility = View.GONE
                                        }
                                        id = R.id.inner_detail_last_button_text
                                        text = getString(R.string.collection_last)
                                        textColor = "#333333".parseColor()
                                        textSize = 14f
                                        singleLine = true
                                        typeface = FontHolder.boldTypeface
                                        gravity = Gravity.CENTER
                                    }.lparams {
                                        gravity = Gravity.CENTER
                                        rightMargin = dip(15)
                                        height = matchParent
                                    }
                                }.lparams {
                                    width = wrapContent
                                    height = matchParent
                                }
                                lparams {
                                    width = wrapContent
                                    height = dip(40)
                                }
                            }
                            // The shadow uses the same 20dp corners as the card, half of its 40dp
                            // height, so the shadow outline follows the pill. The 4dp padding on
                            // every side leaves room to draw it.
                            shadowRadius = dip(20).toFloat()
                            setShadowPadding(dip(4), dip(4), dip(4), dip(4))
                            setCornerRadius(
                                dip(20).toFloat(),
                                dip(20).toFloat(),
                                dip(20).toFloat(),
                                dip(20).toFloat()
                            )
                            shadowColor = "#1F000000".parseColor()
                        }.lparams()
                        circleShadowView {
                            id = R.id.inner_detail_next_button_layout
                            visibility = View.GONE
                            cardView {
                                radius = dip(20).toFloat()
                                cardElevation = 0f
                                setCardBackgroundColor("#FFFFFF".parseColor())
                                linearLayout {
                                    relativeLayout {
                                        imageView {
                                            imageResource = R.drawable.ic_down_arrow
                                        }.lparams {
                                            addRule(RelativeLayout.CENTER_IN_PARENT)
                                        }
                                    }.lparams {
                                        width = dip(40)
                                        height = dip(40)
                                    }
                                    textView {
                                        id = R.id.inner_detail_next_button_text
                                        if (hideText) {
                                            visibility = View.GONE
                                        }
                                        text = getString(R.string.collection_next)
                                        textColor = "#333333".parseColor()
                                        textSize = 14f
                                        singleLine = true
                                        typeface = FontHolder.boldTypeface
                                        gravity = Gravity.CENTER
                                    }.lparams {
                                        gravity = Gravity.CENTER
                                        rightMargin = dip(15)
                                        height = matchParent
                                    }
                                }.lparams {
                                    width = wrapContent
                                    height = matchParent
                                }
                                lparams {
                                    width = wrapContent
                                    height = dip(40)
                                }
                            }
                            shadowRadius = dip(20).toFloat()
                            setShadowPadding(dip(4), dip(4), dip(4), dip(4))
                            setCornerRadius(
                                dip(20).toFloat(),
                                dip(20).toFloat(),
                                dip(20).toFloat(),
                                dip(20).toFloat()
                            )
                            shadowColor = "#1F000000".parseColor()
                        }.lparams()
                    }.lparams {
                        horizontalMargin = dip(16)
                        // 未传入按钮纵坐标时使用默认底部边距
                        bottomMargin = if (buttonY == 0F) {
                            // 150dp is used when no vertical position is given, since 0 is treated
                            // as "not given".
                            dip(150)
                        } else {
                            // The screen height in dp minus the design-scaled 180 is converted to
                            // pixels before buttonY is subtracted, so buttonY must be in pixels.
                            // The result grows smaller as buttonY moves down the screen.
                            val screenHeight = context.getDisplayHeightDp().toFloat()
                            (dip(screenHeight - context.scaleHeightByDesign(180)) - buttonY).toInt()
                        }
                        alignParentBottom()
                        // 起始横坐标在屏幕右半边或未传入时靠右，否则靠左
                        if (2 * startX > dip(context.getScreenWidthDp().toFloat()) || startX == 0F) {
                            alignParentRight()
                        } else {
                            alignParentLeft()
                        }
                    }
                }.lparams {
                    width = matchParent
                    height = matchParent
                }

                // 加载层 ----------------
                relativeLayout {
                    id = R.id.inner_detail_loading_layout
                    backgroundColor = "#FFFFFF".parseColor()
                    // This layer is added after the other overlays, and this empty handler
                    // consumes the taps that reach it. The content behind does not react while
                    // loading is shown.
                    onClick {

                    }

                    swipeRefreshLayout {
                        id = R.id.inner_detail_loading_tag
                        isRefreshing = true
                        visibility = View.INVISIBLE
                        view()
                    }.lparams {
                        width = matchParent
                        height = matchParent
                    }
                }.lparams {
                    width = matchParent
                    height = matchParent
                }
            }
        }.view
    }
}
