package com.torlevia.spacin.activities

import android.graphics.Color
import android.text.InputFilter
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.aliyun.roompaas.biz.exposable.RoomChannel
import com.aliyun.roompaas.rtc.exposable.event.RtcStreamEvent
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxControlSoftActivity
import com.torlevia.spacin.components.fadingEdgeTopRecyclerView
import com.torlevia.spacin.components.flyHeartView
import com.torlevia.spacin.fragments.dialog.LiveSettingFragment
import com.torlevia.spacin.util.CommentQueue
import com.torlevia.spacin.util.parseColor
import org.jetbrains.anko.*
import org.jetbrains.anko.cardview.v7.cardView

/**
 * Player screen for a live room. Its view tree is built in code with Anko by LivePlayerLayout, and
 * the activity also acts as a CommentQueue listener.
 */
class LivePlayerActivity : RxControlSoftActivity(), CommentQueue.CommentListener {

    /**
     * These start empty, with no stream event, settings dialog or room channel, and RTC not
     * joined.
     */
    private var rtcStreamEvent: RtcStreamEvent? = null
    private var settingFragment: LiveSettingFragment? = null
    private var roomChannel: RoomChannel? = null
    private var isRtcJoined: Boolean = false

    /**
     * This is an inner class so the layout can read activity members such as roomController and
     * commentContainer. spaceName becomes the title text.
     */
    inner class LivePlayerLayout(val spaceName: String) : AnkoComponent<LivePlayerActivity> {
        override fun createView(ui: AnkoContext<LivePlayerActivity>): View = with(ui) {
            // Children of this RelativeLayout are drawn in the order they are added, so each block
            // below sits on top of the ones before it. The video container is at the bottom and
            // the fly-heart layers, added last, draw over everything.
            relativeLayout {

                //全局背景
                backgroundColor = "#000000".parseColor()
                //本地渲染窗口
                frameLayout {
                    // Full-screen video container, added first so every later view is drawn above
                    // it.
                    id = R.id.live_room_render_container

                }.lparams {
                    width = matchParent
                    height = matchParent
                }

                // Grey not-started cover, full size and above the video container. While it is
                // visible it hides the video beneath it.
                relativeLayout {
                    id = R.id.live_room_no_start_background
                    backgroundColor = "#CCCCCC".parseColor()
                    verticalLayout {
                        imageView {
                            backgroundResource = R.drawable.live_no_start_bg
                        }.lparams {
                            width = dip(250)
                            height = dip(125)
                            gravity = Gravity.CENTER
                        }
                        textView {
                            id = R.id.live_room_no_start_text
                            text = owner.getString(R.string.live_no_start)
                            textSize = 17f
                            textColor = "#FFFFFF".parseColor()
                        }.lparams {
                            gravity = Gravity.CENTER
                            topMargin = dip(10)
                        }
                    }.lparams {
                        centerInParent()
                    }
                }.lparams {
                    width = matchParent
                    height = matchParent
                }

                // A 125dp column at the right edge holding four RTC video slots. It is transparent
                // so the views beneath show through wherever a slot is empty.
                verticalLayout {
                    backgroundColor = Color.TRANSPARENT
                    frameLayout {
                        backgroundColor = Color.TRANSPARENT
                        id = R.id.live_room_rtc_render_container_first
                    }.lparams {
                        width = matchParent
                        height = matchParent
                        // Each of the four slots has height matchParent and weight 0.25, so the
                        // weights share out the leftover space. For a column of height H, each
                        // slot is measured at H, the leftover is H - 4H = -3H, and each slot gets
                        // -0.75H of it, which leaves H/4 apiece.
                        weight = 0.25f
                    }

                    frameLayout {
                        id = R.id.live_room_rtc_render_container_second
                        backgroundColor = Color.TRANSPARENT
                    }.lparams {
                        width = matchParent
                        height = matchParent
                        weight = 0.25f
                    }


                    frameLayout {
                        id = R.id.live_room_rtc_render_container_third
                        backgroundColor = Color.TRANSPARENT
                    }.lparams {
                        width = matchParent
                        height = matchParent
                        weight = 0.25f
                    }

                    frameLayout {
                        id = R.id.live_room_rtc_render_container_fourth
                        backgroundColor = Color.TRANSPARENT
                    }.lparams {
                        width = matchParent
                        height = matchParent
                        weight = 0.25f
                    }

                }.lparams {
                    width = dip(125)
                    height = matchParent
                    alignParentRight()
                }

                //评论列表
                val messageLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false).apply {
                    // stackFromEnd fills the list from the bottom, so a short list sits next to
                    // the input bar and new comments appear there.
                    stackFromEnd = true
                }
                fadingEdgeTopRecyclerView {
                    id = R.id.live_room_message_panel
                    layoutManager = messageLayoutManager
                    fadingEdgeLength = dip(40)
                    // With no item animator, added or changed comments show at once, without
                    // insert or change animations.
                    itemAnimator = null
                    mHeightMax = dip(192)
                }.lparams {
                    width = matchParent
                    height = wrapContent
                    leftMargin = dip(13)
                    rightMargin = dip(96)
                    // 60dp clears the input bar, which ends 50dp above the bottom (10dp margin
                    // plus 40dp height), leaving a 10dp gap. The 96dp right margin keeps the list
                    // clear of the attachment column at the bottom right.
                    bottomMargin = dip(60)
                    alignParentBottom()
                }

                //评论置顶公告
                commentContainer = relativeLayout {
                    id = R.id.live_room_notice
                }.lparams {
                    width = matchParent
                    height = wrapContent
                    above(R.id.live_room_message_panel)
                    sameLeft(R.id.live_room_message_panel)
                    sameRight(R.id.live_room_message_panel)
                }

                //新消息
                cardView {
                    visibility = View.GONE
                    id = R.id.live_room_new_message
                    setCardBackgroundColor("#FFFFFF".parseColor())
                    radius = dip(12).toFloat()
                    elevation = 0f
                    relativeLayout {
                        textView {
                            text = context.getString(R.string.live_new_message)
                            textSize = 14f
                            textColor = "#66C2B9".parseColor()
                        }.lparams {
                            horizontalMargin = dip(12)
                            centerInParent()
                        }
                    }.lparams {
                        width = wrapContent
                        height = matchParent
                    }
                }.lparams {
                    width = wrapContent
                    height = dip(24)
                    // Same 60dp bottom margin as the message list, so this card lines up with the
                    // bottom edge of the list and overlaps it.
                    bottomMargin = dip(60)
                    leftMargin = dip(16)
                    alignParentBottom()
                }

                /*上半部分*/
                //标题和更多信息
                linearLayout {
                    id = R.id.live_room_start_top

                    cardView {
                        id = R.id.live_room_start_title
                        setCardBackgroundColor("#59000000".parseColor())
                        radius = dip(20).toFloat()
                        elevation = 0f
                        verticalLayout {
                            textView {

                                text = spaceName
                                textSize = 16f
                                textColor = "#FFFFFF".parseColor()
                                singleLine = true
                                // Long space names stay on one line and end with an ellipsis.
                                ellipsize = TextUtils.TruncateAt.END
                            }.lparams {
                                horizontalMargin = dip(20)
                                topMargin = dip(9)
                            }
                            linearLayout {
                                // Visibility is decided once, while the view tree is built, from
                                // the owner or admin role. A later change of role does not show or
                                // hide the count here.
                                visibility = if (roomController.isOwner() || roomController.isAdmin()) {
                                    View.VISIBLE
                                }else{
                                    View.GONE
                                }
                                id = R.id.live_room_view_count_view
                                imageView {
                                    imageResource =
                                        R.drawable.ic_live_view_count
                                }.lparams {
                                    gravity = Gravity.CENTER
                                    width = dip(16)
                                    height = dip(16)
                                }

                                textView {
                                    id = R.id.live_room_view_count
                                    textColor = "#FFFFFF".parseColor()
                                    textSize = 13f
                                } .lparams{
                                    gravity = Gravity.CENTER
                                    leftMargin = dip(6)
                                }

                            }.lparams {
                                topMargin = dip(4)
                                horizontalMargin = dip(20)
                            }

                            // An empty view, 1dp wide and 9dp tall, that only adds space under the
                            // title and view count inside the card.
                            view().lparams {
                                width = dip(1)
                                height = dip(9)
                            }
                        }
                    }.lparams {
                        gravity = Gravity.CENTER
                    }
                }.lparams {
                    leftMargin = dip(16)
                    topMargin = dip(8)
                    // The 100dp right margin keeps the title card away from the right edge, where
                    // the back and join buttons sit.
                    rightMargin = dip(100)
                }

                verticalLayout {

                    cardView {
                        id = R.id.live_room_start_back
                        radius = dip(16).toFloat()
                        setCardBackgroundColor("#59000000".parseColor())
                        elevation = 0f
                        relativeLayout {
                            imageView {

                                imageResource =
                                    R.drawable.ic_delete_white

                            }.lparams {
                                width = dip(12)
                                height = dip(12)
                                centerInParent()
                            }
                        }.lparams {
                            width = matchParent
                            height = matchParent
                        }
                    }.lparams {
                        width = dip(32)
                        height = dip(32)
                        bottomMargin = dip(25)
                    }

                    //连麦按钮
                    cardView {
                        radius = dip(16).toFloat()
                        setCardBackgroundColor("#59000000".parseColor())
                        elevation = 0f
                        id = R.id.live_room_join_rtc_button
                        visibility = View.GONE
                        relativeLayout {
                            imageView {
                                id = R.id.live_room_join_rtc_button_sign
                                imageResource =
                                    R.drawable.ic_live_call
                            }.lparams {
                                centerInParent()
                            }
                        }.lparams {
                            width = matchParent
                            height = matchParent
                        }
                    }.lparams {
                        width = dip(32)
                        height = dip(32)
                    }

                }.lparams {
                    alignParentRight()
                    rightMargin = dip(16)
                    topMargin = dip(10)
                }

                /*下半部分*/

                //第一行:商品标签, 小程序, 链接, 图片
                linearLayout {
                    id = R.id.live_room_attachment
                    cardView {
                        id = R.id.live_room_image
                        visibility = View.GONE
                        radius = dip(8).toFloat()
                        cardElevation = 10f
                        imageView {
                            id = R.id.live_room_image_view
                            scaleType = ImageView.ScaleType.CENTER_CROP
                        }.lparams {
                            width = matchParent
                            height = matchParent
                        }
                    }.lparams {
                        width = dip(72)
                        height = dip(96)
                        topMargin = dip(6)
                    }
                    //链接
                    cardView {
                        id = R.id.live_room_link
                        visibility = View.GONE
                        setCardBackgroundColor("#FFFFFF".parseColor())
                        radius = dip(8).toFloat()
                        cardElevation = 10f

                        verticalLayout {
                            cardView {
                                radius = dip(8).toFloat()
                                cardElevation = 0f
                                setCardBackgroundColor("#4697FA".parseColor())
                                relativeLayout {
                                    imageView {
                                        imageResource = R.drawable.ic_live_link
                                    }.lparams {
                                        width = dip(18)
                                        height = dip(18)
                                        centerInParent()
                                    }
                                }.lparams {
                                    width = matchParent
                                    height = matchParent
                                }
                            }.lparams {
                                width = dip(64)
                                height = dip(44)
                                gravity = Gravity.CENTER
                                topMargin = dip(4)
                            }
                            textView {
                                id = R.id.live_room_link_title
                                textColor = "#333333".parseColor()
                                textSize = 10f
                                maxLines = 2
                                ellipsize = TextUtils.TruncateAt.END
                            }.lparams {
                                width = matchParent
                                topMargin = dip(2)
                                horizontalMargin = dip(4)
                            }
                        }.lparams {
                            width = matchParent
                            height = matchParent
                            gravity = Gravity.CENTER
                        }
                    }.lparams {
                        topMargin = dip(16)
                        width = dip(72)
                        height = dip(82)
                    }

                    //小程序
                    cardView {
                        id = R.id.live_room_mini_app
                        visibility = View.GONE
                        setCardBackgroundColor("#FFFFFF".parseColor())
                        radius = dip(8).toFloat()
                        cardElevation = 10f
                        verticalLayout {
                            cardView {
                                radius = dip(8).toFloat()
                                cardElevation = 0f
                                setCardBackgroundColor("#6267F0".parseColor())
                                relativeLayout {
                                    imageView {
                                        imageResource = R.drawable.ic_live_mini_app
                                    }.lparams {
                                        width = dip(32)
                                        height = dip(32)
                                        centerInParent()
                                    }
                                }.lparams {
                                    width = matchParent
                                    height = matchParent
                                }
                            }.lparams {
                                width = dip(64)
                                height = dip(44)
                                gravity = Gravity.CENTER
                                topMargin = dip(4)
                            }
                            textView {
                                id = R.id.live_room_mini_app_title
                                textColor = "#333333".parseColor()
                                textSize = 10f
                                maxLines = 2
                                ellipsize = TextUtils.TruncateAt.END
                            }.lparams {
                                width = matchParent
                                topMargin = dip(2)
                                horizontalMargin = dip(4)
                            }
                        }.lparams {
                            width = matchParent
                            height = matchParent
                            gravity = Gravity.CENTER
                        }
                    }.lparams {
                        topMargin = dip(16)
                        width = dip(72)
                        height = dip(82)
                    }

                    cardView {
                        id = R.id.goods_view_label
                        visibility = View.GONE
                        setCardBackgroundColor("#FFFFFF".parseColor())
                        radius = dip(8).toFloat()
                        cardElevation = 0f
                        verticalLayout {
                            padding = dip(4)
                            //商品封面
                            cardView {
                                radius = dip(5).toFloat()
                                cardElevation = 0f
                                imageView {
                                    id = R.id.goods_image_cover
                                    imageResource = R.drawable.space_default_cover
                                    scaleType = ImageView.ScaleType.CENTER_CROP
                                }.lparams {
                                    width = matchParent
                                    height = matchParent
                                }
                            }.lparams {
                                width = dip(64)
                                height = dip(44)
                            }
                            textView {
                                id = R.id.goods_view_name
                                textColor = "#333333".parseColor()
                                textSize = 10f
                                maxLines = 2
                                ellipsize = TextUtils.TruncateAt.END
                            }.lparams {
                                margin = dip(2)
                                width = dip(64)
                                height = wrapContent
                            }
                            textView {
                                textColor = "#ffffff".parseColor()
                                // this@LivePlayerActivity reaches the outer activity from inside
                                // the inner layout class.
                                text = this@LivePlayerActivity.getString(R.string.live_goods_buy_now)
                                textSize = 12f
                                gravity = Gravity.CENTER
                                backgroundResource = R.drawable.background_button_text_orange
                            }.lparams {
                                width = dip(64)
                                height = dip(22)
                            }
                        }
                    }.lparams {
                        width = wrapContent
                        height = wrapContent
                        bottomMargin = dip(10)
                        rightMargin = dip(6)
                        gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                    }

                }.lparams {
                    // The row wraps its content and every card in it starts GONE, so until one is
                    // shown the row has no size of its own.
                    width = wrapContent
                    height = wrapContent
                    alignParentBottom()
                    alignParentRight()
                    // 54dp puts the attachment row 4dp above the top edge of the input bar (10dp
                    // margin plus 40dp height).
                    bottomMargin = dip(54)
                    rightMargin = dip(6)
                    //最小尺寸设置在根布局上
                    minimumHeight = dip(108)
                    minimumWidth = dip(84)
                }

                //输入框
                val sendButtonWidth = 68

                linearLayout {
                    id = R.id.live_room_bottom_input_layout

                    // size drives the pill shape. A 20dp radius on a 40dp-tall card rounds both
                    // ends fully, and the text is inset by the same 20dp.
                    val size = 20
                    cardView {
                        radius = dip(size).toFloat()
                        elevation = 0f
                        setCardBackgroundColor("#59000000".parseColor())
                        relativeLayout {
                            editText {
                                id = R.id.live_room_bottom_input_edit
                                // Together with singleLine below, the keyboard shows a send action
                                // instead of inserting a newline.
                                imeOptions = EditorInfo.IME_ACTION_SEND
                                textSize = 14f
                                textColor = "#FFFFFF".parseColor()
                                hintTextColor = "#F0F1F2".parseColor()
                                hint = owner.getString(R.string.live_load_comment_placeholder)
                                background = null
                                singleLine = true
                                // Input is capped at 50 characters, and longer pasted text is cut
                                // to fit.
                                filters = arrayOf(InputFilter.LengthFilter(50))
                                // this@with is the AnkoContext passed to createView, not the
                                // EditText.
                                addTextChangedListener(InputTextWatcher(this@with))

                            }.lparams {
                                centerVertically()
                                width = matchParent
                                horizontalMargin = dip(size)

                            }

                        }.lparams {
                            width = matchParent
                            height = matchParent
                        }
                    }.lparams {
                        width = matchParent
                        height = dip(size * 2)
                        horizontalMargin = dip(16)
                        // Width matchParent with weight 1 lets the input take whatever width the
                        // buttons leave. Showing the send button (68dp plus 16dp margin) shrinks
                        // the input by that much.
                        weight = 1f
                    }
                    //商城
                    cardView {
                        id = R.id.live_room_mall_button
                        visibility = View.GONE
                        radius = dip(20).toFloat()
                        elevation = 0f
                        setCardBackgroundColor("#59000000".parseColor())
                        relativeLayout {
                            backgroundColor = Color.TRANSPARENT
                            imageView {
                                imageResource =
                                    R.drawable.ic_live_mall_button
                            }.lparams {
                                centerInParent()
                            }
                        }.lparams {
                            width = matchParent
                            height = matchParent
                        }
                    }.lparams {
                        width = dip(40)
                        height = dip(40)
                        rightMargin = dip(16)
                    }

                    //设置
                    cardView {
                        id = R.id.live_room_setting_button
                        radius = dip(20).toFloat()
                        elevation = 0f
                        setCardBackgroundColor("#59000000".parseColor())
                        relativeLayout {
                            backgroundColor = Color.TRANSPARENT
                            imageView {
                                imageResource =
                                    R.drawable.ic_live_setting
                            }.lparams {
                                centerInParent()
                            }
                        }.lparams {
                            width = matchParent
                            height = matchParent
                        }
                    }.lparams {
                        width = dip(40)
                        height = dip(40)
                        rightMargin = dip(16)
                    }


                    //点赞
                    cardView {

                        id = R.id.live_room_favour_button
                        radius = dip(20).toFloat()
                        elevation = 0f
                        setCardBackgroundColor("#59000000".parseColor())
                        linearLayout {
                            backgroundColor = Color.TRANSPARENT
                            imageView {
                                id = R.id.live_room_favour_image
                                imageResource =
                                    R.drawable.ic_heart_white
                            }.lparams {
                                width = dip(24)
                                height = dip(24)
                                gravity = Gravity.CENTER
                                leftMargin = dip(9f)
                            }

                            //点赞数
                            textView {
                                id = R.id.live_room_favour_count
                                text = "0"
                                textSize = 16f
                                textColor = "#FFFFFF".parseColor()
                            }
                                .lparams {
                                    gravity = Gravity.CENTER
                                    leftMargin = dip(3f)
                                    rightMargin = dip(8)
                                }
                        }.lparams {
                            width = wrapContent
                            height = matchParent
                        }
                    }.lparams {
                        width = wrapContent
                        height = dip(40)
                        rightMargin = dip(16)

                    }

                    //发送
                    cardView {
                        visibility = View.GONE
                        id = R.id.live_room_bottom_send_button
                        radius = dip(4).toFloat()
                        elevation = 0f
                        setCardBackgroundColor("#66C2B9".parseColor())
                        textView {
                            text = owner.getString(R.string.send)
                            textColor = Color.WHITE
                            gravity = Gravity.CENTER
                        }.lparams {
                            height = matchParent
                            width = matchParent
                        }
                    }.lparams {
                        width = dip(sendButtonWidth)
                        height = dip(40)
                        rightMargin = dip(16)
                    }
                }.lparams {
                    width = matchParent
                    alignParentBottom()
                    bottomMargin = dip(10)
                }

                // Two heart layers, added last so they draw above every other view. This one
                // covers the whole screen, and the next is a 100dp by 300dp strip at the bottom
                // right.
                flyHeartView {
                    id = R.id.live_room_fly_heart_layout
                }.lparams {
                    centerInParent()
                    width = matchParent
                    height = matchParent
                }

                flyHeartView {
                    id = R.id.live_room_fly_heart_bottom_layout
                }.lparams {
                    alignParentRight()
                    alignParentBottom()
                    // 52dp starts this heart layer just above the 50dp taken by the input bar and
                    // its bottom margin.
                    bottomMargin = dip(52)
                    width = dip(100)
                    height = dip(300)
                }

            }

        }
    }
}
