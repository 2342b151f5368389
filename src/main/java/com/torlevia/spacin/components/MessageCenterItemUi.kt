/*
 * Builds, with Anko's layout DSL, the view tree for one message-center list item. The tree is a
 * vertical stack of four alternative rows. Each row opens with a thin indented divider, then puts
 * an icon on the left and a weighted text column in the middle, and some rows add a fixed-size box
 * on the right. The rows and their text, image and container views carry resource ids so other
 * code can find and fill them; nothing here sets message text, images or click handlers. Of the
 * four rows only the system row starts hidden, and several optional pieces of the first row also
 * start as GONE. The only step beyond plain layout is wiring the video badge's blur to the
 * attachment card, once that card's children exist.
 */
package com.torlevia.spacin.components

import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import com.torlevia.spacin.R
import com.torlevia.spacin.util.parseColor

import eightbitlab.com.blurview.BlurView
import eightbitlab.com.blurview.RenderScriptBlur

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class MessageCenterItemUi : AnkoComponent<ViewGroup> {
    /**
     * The class has no fields, so each call builds a fresh, independent tree and one instance can
     * inflate many items. The returned view is the outer verticalLayout, the last expression of
     * the with block.
     */
    override fun createView(ui: AnkoContext<ViewGroup>) = with(ui) {
        // All four rows are children of this one vertical layout, in the order normal, apply,
        // approved, system. The first three are not hidden here, so they all show together until
        // their visibility is changed.
        verticalLayout {

            // Row for ordinary messages: avatar, a name line, one line of content and the time. On
            // the right sit either an attachment thumbnail card or a quoted-text box.
            linearLayout {
                id = R.id.normal_message_layout
                verticalLayout {
                    view {
                        backgroundColor = Color.parseColor("#E0E2E7")
                    }.lparams {
                        // The divider is at least one pixel tall. Anko's dip(0.5f) truncates 0.5 ×
                        // density, so at density 1.0 it gives 0 and maxOf lifts it to 1, at 3.0 it
                        // gives 1, and at 4.0 it gives 2. The 12-dip left margin keeps it off the
                        // row's left edge.
                        height = maxOf(1, dip(0.5f));leftMargin = dip(12)
                    }
                    linearLayout {
                        id = R.id.message_item_layout
                        circleImageView {
                            id = R.id.message_avatar
                            // CENTER_CROP scales the avatar to cover the whole 42-dip square and
                            // trims the overflow instead of leaving empty bands.
                            scaleType = ImageView.ScaleType.CENTER_CROP
                        }.lparams {
                            height = dip(42)
                            width = dip(42)
                            // The 16-dip top and bottom margins around the 42-dip avatar give this
                            // line of the row a minimum height of 42 + 32 = 74 dip.
                            verticalMargin = dip(16)
                            leftMargin = dip(20)
                            rightMargin = dip(12)
                        }
                        verticalLayout {
                            linearLayout {
                                id = R.id.message_username_container
                                textView {
                                    id = R.id.message_username
                                    textSize = 12f
                                    textColor = parseColor("#FF333333")
                                    singleLine = true
                                    ellipsize = TextUtils.TruncateAt.END
                                    // Capped at 70 dip and ellipsized at the end, so a long name
                                    // cannot push the comment-type label off the single line.
                                    maxWidth = dip(70)
                                }.lparams {
                                    rightMargin = dip(6)
                                }
                                textView {
                                    id = R.id.message_comment_type
                                    textSize = 12f
                                    textColor = parseColor("#FF777777")
                                    singleLine = true
                                    ellipsize = TextUtils.TruncateAt.END
                                }.lparams()
                                // The reply target name starts GONE, so the line shows only name
                                // and comment type. When made visible, it sits 6 dip after the
                                // comment type and is capped at 70 dip like the first name.
                                textView {
                                    visibility = View.GONE
                                    id = R.id.message_reply_username
                                    textSize = 12f
                                    textColor = parseColor("#FF333333")
                                    singleLine = true
                                    maxWidth = dip(70)
                                    ellipsize = TextUtils.TruncateAt.END
                                }.lparams {
                                    leftMargin = dip(6)
                                }
                            }.lparams {
                                width = matchParent
                            }
                            linearLayout {
                                textView {
                                    id = R.id.message_content
                                    textSize = 14f
                                    textColor = parseColor("#E6000000")
                                    singleLine = true
                                    ellipsize = TextUtils.TruncateAt.END
                                }.lparams {
                                    // Width 0 with weight 1 gives the content text all width left
                                    // after the icon. A long text is then ellipsized before the
                                    // icon instead of pushing the icon out of the row.
                                    width = 0
                                    weight = 1f
                                    height = wrapContent
                                    verticalMargin = dip(5)
                                }
                                // Optional 14×12-dip icon after the content. While GONE it takes
                                // no space, and the text gets the full width.
                                imageView {
                                    id = R.id.message_content_icon
                                    visibility = View.GONE
                                }.lparams {
                                    width = dip(14)
                                    height = dip(12)
                                    verticalMargin = dip(5)
                                }
                            }
                            // The time line has a 2-dip margin on every side and no line limit.
                            textView {
                                id = R.id.message_time
                                textSize = 12f
                                textColor = parseColor("#FF777777")
                            }.lparams {
                                width = matchParent
                                height = wrapContent
                                margin = dip(2)
                            }
                        }.lparams {
                            // Weight 1 lets this column take the width that remains beside the
                            // 42-dip avatar and the boxes to its right. The 8-dip right margin
                            // keeps the text off those boxes.
                            width = matchParent
                            weight = 1f
                            verticalMargin = dip(16)
                            rightMargin = dip(8)
                        }
                        // Attachment thumbnail card. With wrapContent below, it takes its
                        // children's 70×65-dip size. Image, file-type overlay and video badge are
                        // stacked in one RelativeLayout, so each later one draws on top of the
                        // image.
                        cardView {
                            id = R.id.message_attachment_container
                            cardElevation = 0f
                            radius = dip(2).toFloat()
                            // Assigned from inside the blurLayout builder. The blur can be
                            // configured only after its root, this card, already holds the views
                            // to be blurred.
                            var blurView: BlurView? = null
                            relativeLayout {
                                imageView {
                                    id = R.id.message_image
                                    scaleType = ImageView.ScaleType.CENTER_CROP
                                }.lparams {
                                    width = dip(70)
                                    height = dip(65)
                                }
                                // File overlay at the same 70×65 size as the image, so it covers
                                // it fully and centers the file-type label. It stays hidden until
                                // made visible.
                                relativeLayout {
                                    id = R.id.message_inner_file
                                    visibility = View.GONE
                                    textView {
                                        id = R.id.message_inner_file_type
                                        textSize = 20f
                                        textColor = parseColor("#FFFFFF")
                                    }.lparams {
                                        addRule(RelativeLayout.CENTER_HORIZONTAL)
                                        addRule(RelativeLayout.CENTER_VERTICAL)
                                    }
                                }.lparams {
                                    width = dip(70)
                                    height = dip(65)
                                }
                                cardView {
                                    visibility = View.GONE
                                    id = R.id.message_video_logo
                                    cardElevation = 0f
                                    // A 15-dip corner radius on a 30×30-dip card makes the badge
                                    // round. The translucent black background darkens the blurred
                                    // image behind the play icon.
                                    radius = dip(15).toFloat()
                                    setCardBackgroundColor(parseColor("#4D000000"))
                                    blurLayout {
                                        // Captures the blur view here so it can be set up after
                                        // the whole card has been built.
                                        blurView = this
                                        relativeLayout {
                                            imageView {
                                                imageResource = R.drawable.ic_video_play
                                            }.lparams {
                                                addRule(RelativeLayout.CENTER_IN_PARENT)
                                                width = dip(10)
                                                height = dip(10)
                                            }
                                        }
                                    }
                                }.lparams {
                                    width = dip(30)
                                    height = dip(30)
                                    addRule(RelativeLayout.CENTER_IN_PARENT)
                                }
                            }
                            // The video badge blurs whatever the attachment card shows beneath it
                            blurView!!.setupWith(this)
                            // The blur uses RenderScript in this item's context with radius 10.
                            // Auto update lets the badge redraw its blur when the card contents
                            // under it change.
                            blurView!!.setBlurAlgorithm(RenderScriptBlur(context))
                            blurView!!.setBlurRadius(10f)
                            blurView!!.setBlurAutoUpdate(true)
                        }.lparams {
                            width = wrapContent
                            height = wrapContent
                            verticalMargin = dip(8)
                            rightMargin = dip(16)
                        }
                        // Quoted-text box, sized 70×65 dip like the thumbnail card, so the row
                        // keeps the same width whichever of the two is visible. It starts GONE and
                        // sits after the attachment card in the row.
                        shadowView {
                            id = R.id.message_inner_content_layout
                            visibility = View.GONE
                            // Rounds all four corners by 2 dip, matching the attachment card's
                            // 2-dip radius.
                            setCornerRadius(dip(2).toFloat(), dip(2).toFloat(), dip(2).toFloat(), dip(2).toFloat())
                            relativeLayout {
                                backgroundColor = parseColor("#FFE9E9E9")
                                textView {
                                    id = R.id.message_inner_content
                                    textColor = parseColor("#FF777777")
                                    textSize = 11f
                                    // Allows up to four lines of 11sp text, ellipsized at the end,
                                    // inside the 7-dip margin.
                                    maxLines = 4
                                    ellipsize = TextUtils.TruncateAt.END
                                }.lparams {
                                    margin = dip(7)
                                    addRule(RelativeLayout.CENTER_HORIZONTAL)
                                    addRule(RelativeLayout.CENTER_VERTICAL)
                                }
                                lparams {
                                    width = dip(70)
                                    height = dip(65)
                                }
                            }
                        }.lparams {
                            width = dip(70)
                            height = dip(65)
                            topMargin = dip(8)
                            rightMargin = dip(16)
                        }
                    }.lparams {
                        width = matchParent
                        height = wrapContent
                    }
                }
                // Sizes the normal row itself inside the outer stack: full width and as tall as
                // its contents.
                lparams {
                    width = matchParent
                    height = wrapContent
                }
                // Each row gets its own white background, so it is opaque regardless of what lies
                // behind the list.
                backgroundColor = Color.parseColor("#FFFFFF")
            }

            // Row for a request awaiting action: grey icon, requester name with a tip, request
            // content and time, plus an accept button on the right.
            linearLayout {
                // 通过申请
                id = R.id.apply_message_layout
                verticalLayout {
                    view {
                        backgroundColor = Color.parseColor("#E0E2E7")
                    }.lparams {
                        height = maxOf(1, dip(0.5f));leftMargin = dip(12)
                    }
                    linearLayout {
                        roundedImageView {
                            // The 500-dip radius is far more than half of the 42-dip side at any
                            // density. The 1-dip border uses the divider's grey.
                            cornerRadius = dip(500).toFloat()
                            borderWidth = dip(1).toFloat()
                            borderColor = parseColor("#E0E2E7")
                            imageResource = R.drawable.ic_message_center_grey
                        }.lparams {
                            height = dip(42)
                            width = dip(42)
                            // Gravity CENTER centers the icon vertically in the row. The normal
                            // row's avatar instead relies on fixed 16-dip top and bottom margins.
                            gravity = Gravity.CENTER
                            leftMargin = dip(20)
                            rightMargin = dip(12)
                        }

                        verticalLayout {
                            linearLayout {
                                textView {
                                    id = R.id.apply_message_username
                                    textSize = 12f
                                    textColor = parseColor("#333333")
                                    singleLine = true
                                    // The name may run to 100 dip before ellipsizing, 30 more than
                                    // in the normal row. The tip text after it takes the rest of
                                    // the line through weight 1.
                                    maxWidth = dip(100)
                                    ellipsize = TextUtils.TruncateAt.END
                                }.lparams {
                                    rightMargin = dip(1)
                                }
                                textView {
                                    id = R.id.apply_message_tips
                                    textSize = 12f
                                    textColor = parseColor("#FF777777")
                                    singleLine = true
                                    ellipsize = TextUtils.TruncateAt.END
                                }.lparams {
                                    weight = 1f
                                }
                            }.lparams {
                                width = matchParent
                            }
                            textView {
                                id = R.id.apply_message_content
                                textSize = 14f
                                textColor = parseColor("#E6000000")
                                singleLine = true
                                ellipsize = TextUtils.TruncateAt.END
                            }.lparams {
                                width = matchParent
                                height = wrapContent
                                verticalMargin = dip(5)
                            }
                            textView {
                                id = R.id.apply_message_time
                                textSize = 12f
                                textColor = parseColor("#FF777777")
                            }.lparams {
                                width = matchParent
                                height = wrapContent
                                margin = dip(2)
                            }
                        }.lparams {
                            width = matchParent
                            height = wrapContent
                            weight = 1f
                            verticalMargin = dip(16)
                            rightMargin = dip(8)
                        }

                        // Accept button: a 70×32-dip card, centered vertically in the row by its
                        // gravity. It holds a white label from a string resource, centered in the
                        // card. The card, its inner layout and its label each carry an id, so
                        // other code can reach whichever part it needs.
                        cardView {
                            id = R.id.apply_message_button
                            cardElevation = 0f
                            radius = dip(4).toFloat()
                            relativeLayout {
                                id = R.id.apply_message_button_layout
                                textView {
                                    id = R.id.apply_message_button_text
                                    text = context.getString(R.string.space_apply_accept)
                                    textSize = 12f
                                    textColor = parseColor("#FFFFFF")
                                }.lparams {
                                    addRule(RelativeLayout.CENTER_IN_PARENT)
                                    addRule(RelativeLayout.CENTER_VERTICAL)
                                }
                            }
                        }.lparams {
                            width = dip(70)
                            height = dip(32)
                            leftMargin = dip(8)
                            rightMargin = dip(16)
                            gravity = Gravity.CENTER
                        }
                    }.lparams {
                        width = matchParent
                        height = wrapContent
                    }
                }
                lparams {
                    width = matchParent
                    height = wrapContent
                }
                backgroundColor = Color.parseColor("#FFFFFF")
            }

            // Row for an approved request: a fixed approval icon, a fixed system-message label,
            // one line of content and the time. There is no right-hand box, so the text column
            // takes a 16-dip right margin instead of 8.
            linearLayout {
                // 通过结果
                id = R.id.apply_approved_message_layout
                verticalLayout {
                    view {
                        backgroundColor = Color.parseColor("#E0E2E7")
                    }.lparams {
                        height = maxOf(1, dip(0.5f));leftMargin = dip(12)
                    }
                    linearLayout {
                        imageView {
                            imageResource = R.drawable.ic_apply_approved
                        }.lparams {
                            height = dip(42)
                            width = dip(42)
                            gravity = Gravity.CENTER
                            leftMargin = dip(20)
                            rightMargin = dip(12)
                        }
                        verticalLayout {
                            textView {
                                // This label's text comes from a string resource and has no id. It
                                // is the same in every item.
                                text = context.getString(R.string.system_message)
                                textSize = 12f
                                textColor = parseColor("#777777")
                            }.lparams {
                                rightMargin = dip(6)
                            }
                            textView {
                                id = R.id.apply_approved_message_content
                                textSize = 14f
                                // maxLines 1 with an end ellipsis keeps the content to a single
                                // line, like singleLine in the other rows.
                                maxLines = 1
                                ellipsize = TextUtils.TruncateAt.END
                                textColor = parseColor("#E6000000")
                            }.lparams {
                                width = matchParent
                                verticalMargin = dip(5)
                            }
                            textView {
                                id = R.id.apply_approved_message_time
                                textSize = 12f
                                textColor = parseColor("#FF777777")
                            }.lparams {
                                width = matchParent
                                margin = dip(2)
                            }
                        }.lparams {
                            width = matchParent
                            verticalMargin = dip(16)
                            rightMargin = dip(16)
                        }
                    }.lparams {
                        width = matchParent
                    }
                }
                lparams {
                    width = matchParent
                }
                backgroundColor = Color.parseColor("#FFFFFF")
            }

            // Row for system notices: grey icon, content text and time. It is the only row hidden
            // when the view is created.
            linearLayout {
                id = R.id.system_message_layout
                visibility = View.GONE
                verticalLayout {
                    view {
                        backgroundColor = Color.parseColor("#E0E2E7")
                    }.lparams {
                        height = maxOf(1, dip(0.5f));leftMargin = dip(12)
                    }
                    linearLayout {
                        roundedImageView {
                            cornerRadius = dip(500).toFloat()
                            borderWidth = dip(1).toFloat()
                            borderColor = parseColor("#E0E2E7")
                            imageResource = R.drawable.ic_message_center_grey
                        }.lparams {
                            height = dip(42)
                            width = dip(42)
                            verticalMargin = dip(16)
                            leftMargin = dip(20)
                            rightMargin = dip(12)
                        }
                        verticalLayout {
                            textView {
                                // Unlike the other rows' content, this text uses the smaller 12sp
                                // grey style and has no line limit. Long notices wrap and make the
                                // row taller.
                                id = R.id.system_message_content
                                textSize = 12f
                                textColor = parseColor("#FF777777")
                            }.lparams {
                                width = matchParent
                                weight = 1f
                                verticalMargin = dip(4)
                            }
                            textView {
                                id = R.id.system_message_time
                                textSize = 12f
                                textColor = parseColor("#777777")
                            }.lparams {
                                // Gravity CENTER_VERTICAL only affects placement along the cross
                                // axis of this vertical column. The time therefore stays
                                // left-aligned under the content.
                                gravity = Gravity.CENTER_VERTICAL
                            }
                        }.lparams {
                            width = matchParent
                            height = wrapContent
                            verticalMargin = dip(16)
                            rightMargin = dip(16)
                        }
                    }.lparams {
                        width = matchParent
                        height = wrapContent
                    }
                }
                lparams {
                    width = matchParent
                }
                backgroundColor = Color.parseColor("#FFFFFF")
            }
        }
    }
}
