/*
 * Builds the order and payment screen as an Anko view tree from one nullable SpaceData, reading
 * only its title, introduction and chargePrice. The root relative layout holds a column pushed
 * 55dp down and a shadowed toolbar added after it, so the toolbar draws on top of the column's top
 * edge. The column shows an item details block that stretches to fill free space, a payment method
 * label, three payment rows and a bottom bar with the total, a details toggle and a submit card.
 * Nothing here reacts to taps or changes selection; the rows, their tick tags, the details button
 * and the submit card carry ids so other code can find them and change their state.
 */
package com.torlevia.spacin.activities

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.torlevia.spacin.R
import com.torlevia.spacin.components.ToolbarTitleComponent
import com.torlevia.spacin.components.shadowView
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.util.parseColor
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view

/**
 * spaceData may be null; each read of it falls back to an empty string, so a missing item renders
 * blank fields instead of throwing.
 */
class OrderPageUi(private val spaceData: SpaceData?) : AnkoComponent<AppCompatActivity> {

    /**
     * with(ui) makes the AnkoContext the receiver, so owner is the hosting activity and every
     * owner.getString call resolves against its resources; the returned View is the root relative
     * layout.
     */
    override fun createView(ui: AnkoContext<AppCompatActivity>): View = with(ui) {
        // Children of this relative layout share its top-left corner and paint in the order they
        // are added, which is why the toolbar comes last and overlaps the column.
        relativeLayout {
            // The 55dp top margin keeps the column's first content clear of the toolbar drawn over
            // it.
            verticalLayout {
                // With height matchParent and weight 1 inside the vertical column, this block
                // takes whatever height the label, payment list and bottom bar leave, which pins
                // those to the bottom of the screen.
                verticalLayout {
                    textView {
                        textColor = parseColor("#333333")
                        text = spaceData?.title ?: ""
                        textSize = 16f
                    }.lparams {
                        topMargin = dip(20)
                        leftMargin = dip(24)
                    }
                    // Each label and value pair sits in a horizontal row whose label is fixed at
                    // 92dp, so values in the description and price rows start at the same x
                    // position.
                    linearLayout {
                        textView {
                            text = owner.getString(R.string.order_description)
                            textColor = parseColor("#AAAAAA")
                            textSize = 14f
                        }.lparams {
                            width = dip(92)
                        }
                        textView {
                            text = spaceData?.introduction ?: ""
                            textColor = parseColor("#AAAAAA")
                            textSize = 14f
                            // A long introduction is cut to at most ten lines and ends with an
                            // ellipsis instead of pushing the divider and payment section down.
                            maxLines = 10
                            ellipsize = TextUtils.TruncateAt.END
                        }.lparams {
                            width = matchParent
                            rightMargin = dip(10)
                        }
                    }.lparams {
                        width = matchParent
                        topMargin = dip(12)
                        leftMargin = dip(24)
                    }
                    linearLayout {
                        textView {
                            text = owner.getString(R.string.order_price)
                            textColor = parseColor("#AAAAAA")
                            textSize = 14f
                        }.lparams {
                            width = dip(92)
                        }
                        textView {
                            // The price is only formatted when chargePrice is non-null; a null
                            // price skips the let block and leaves the text empty. String.format
                            // uses the device's default locale.
                            text = spaceData?.chargePrice?.let { price ->
                                String.format(
                                    owner.getString(R.string.order_unit_contain_count),
                                    price
                                )
                            } ?: ""
                            textColor = parseColor("#AAAAAA")
                            textSize = 14f
                        }.lparams {
                            // Unlike the introduction, this value is capped at 92dp wide, so a
                            // long formatted price wraps inside that width.
                            width = dip(92)
                        }
                    }.lparams {
                        width = matchParent
                        topMargin = dip(8)
                        leftMargin = dip(24)
                    }
                    // Hairline divider: dip(0.5f) truncates the scaled value to an int, so at
                    // density 1.0 it gives 0 and maxOf raises it to 1px, while at density 3.0 it
                    // gives 1px.
                    view {
                        backgroundColor = parseColor("#E3E4E6")
                    }.lparams {
                        width = matchParent
                        topMargin = dip(20)
                        height = maxOf(1, dip(0.5f))
                    }
                }.lparams {
                    width = matchParent
                    height = matchParent
                    weight = 1f
                }
                textView {
                    text = owner.getString(R.string.order_payment_mothod)
                    textColor = parseColor("#AAAAAA")
                    textSize = 14f
                }.lparams {
                    leftMargin = dip(24)
                    bottomMargin = dip(16)
                }
                // The payment list wraps its content height, so hiding a row with GONE shrinks the
                // list and the details block above grows to match.
                verticalLayout {
                    // The WeChat row is the one shown as chosen at first: its tick tag is left
                    // visible while the other tags start GONE.
                    verticalLayout {
                        id = R.id.order_wechat_pay
                        view {
                            backgroundColor = parseColor("#E3E4E6")
                        }.lparams {
                            width = matchParent
                            height = maxOf(1, dip(0.5f))
                        }
                        linearLayout {
                            imageView {
                                imageResource = R.drawable.ic_pay_wechat
                            }.lparams {
                                width = dip(26)
                                height = dip(21)
                                gravity = Gravity.CENTER
                                leftMargin = dip(24)
                            }
                            textView {
                                text = owner.getString(R.string.order_wechat_pay)
                                textColor = parseColor("#555555")
                                textSize = 14f
                            }.lparams {
                                leftMargin = dip(14)
                                gravity = Gravity.CENTER
                                width = matchParent
                                weight = 1f
                            }
                            // Tick for the WeChat row, found by its id; visible from the start, so
                            // this row is the initial selection.
                            imageView {
                                id = R.id.order_wechat_pay_tag
                                imageResource = R.drawable.ic_select
                            }.lparams {
                                width = dip(16)
                                height = dip(16)
                                gravity = Gravity.CENTER
                                rightMargin = dip(24)
                            }
                        }.lparams {
                            width = matchParent
                            height = dip(50)
                        }
                    }
                    // The Alipay row is shown but unselected; its tick starts GONE.
                    verticalLayout {
                        id = R.id.order_alipay_pay
                        view {
                            backgroundColor = parseColor("#E3E4E6")
                        }.lparams {
                            width = matchParent
                            height = maxOf(1, dip(0.5f))
                        }
                        linearLayout {
                            imageView {
                                imageResource = R.drawable.ic_pay_alipay
                            }.lparams {
                                width = dip(26)
                                height = dip(21)
                                gravity = Gravity.CENTER
                                leftMargin = dip(24)
                            }
                            textView {
                                text = owner.getString(R.string.order_alipay_pay)
                                textColor = parseColor("#555555")
                                textSize = 14f
                            }.lparams {
                                leftMargin = dip(14)
                                gravity = Gravity.CENTER
                                width = matchParent
                                weight = 1f
                            }
                            imageView {
                                id = R.id.order_alipay_pay_tag
                                // GONE rather than INVISIBLE, so the tick takes no space until
                                // shown; the 16dp slot and 24dp margin come back once it is made
                                // visible.
                                visibility = View.GONE
                                imageResource = R.drawable.ic_select
                            }.lparams {
                                width = dip(16)
                                height = dip(16)
                                gravity = Gravity.CENTER
                                rightMargin = dip(24)
                            }
                        }.lparams {
                            width = matchParent
                            height = dip(50)
                        }
                    }
                    // The whole card-payment row starts GONE and takes no height until something
                    // makes it visible; its tick is also hidden, so it never shows as chosen on
                    // first display.
                    verticalLayout {
                        id = R.id.order_system_pay
                        visibility = View.GONE
                        view {
                            backgroundColor = parseColor("#E3E4E6")
                        }.lparams {
                            width = matchParent
                            height = maxOf(1, dip(0.5f))
                        }
                        linearLayout {
                            imageView {
                                imageResource = R.drawable.ic_pay_card
                            }.lparams {
                                width = dip(26)
                                height = dip(21)
                                gravity = Gravity.CENTER
                                leftMargin = dip(24)
                            }
                            textView {
                                text = owner.getString(R.string.order_system_pay)
                                textColor = parseColor("#555555")
                                textSize = 14f
                            }.lparams {
                                leftMargin = dip(14)
                                gravity = Gravity.CENTER
                                width = matchParent
                                weight = 1f
                            }
                            imageView {
                                visibility = View.GONE
                                id = R.id.order_system_pay_tag
                                imageResource = R.drawable.ic_select
                            }.lparams {
                                width = dip(16)
                                height = dip(16)
                                gravity = Gravity.CENTER
                                rightMargin = dip(24)
                            }
                        }.lparams {
                            width = matchParent
                            height = dip(50)
                        }
                    }
                    // Bottom bar, fixed at 60dp high, with its own top divider and no id on the
                    // wrapper.
                    verticalLayout {
                        view {
                            backgroundColor = parseColor("#E3E4E6")
                        }.lparams {
                            width = matchParent
                            height = maxOf(1, dip(0.5f))
                        }
                        linearLayout {
                            textView {
                                text = owner.getString(R.string.order_payment)
                                textColor = parseColor("#AAAAAA")
                                textSize = 12f
                            }.lparams {
                                gravity = Gravity.CENTER
                                leftMargin = dip(16)
                            }
                            textView {
                                // Currency sign, kept as a separate smaller view so the amount
                                // beside it can use a larger size.
                                text = "¥"
                                textColor = parseColor("#FF8B00")
                                textSize = 16f
                            }.lparams {
                                gravity = Gravity.CENTER
                                leftMargin = dip(8)
                            }
                            // matchParent width with weight 1 makes the amount absorb the bar's
                            // spare width, pushing the details button and submit card to the right
                            // edge.
                            textView {
                                // Raw toString of the price, not the format resource used in the
                                // details row; null gives an empty amount beside the currency
                                // sign.
                                text = spaceData?.chargePrice?.toString() ?: ""
                                textColor = parseColor("#FF8B00")
                                textSize = 24f
                            }.lparams {
                                gravity = Gravity.CENTER
                                leftMargin = dip(4)
                                width = matchParent
                                weight = 1f
                            }
                            // The details button spans the bar's full height so its touch area is
                            // 60dp tall; the arrow is rotated 90 degrees from how the drawable is
                            // drawn.
                            linearLayout {
                                id = R.id.order_detail_button
                                textView {
                                    text = owner.getString(R.string.order_detail)
                                    textColor = parseColor("#AAAAAA")
                                    textSize = 12f
                                }.lparams {
                                    gravity = Gravity.CENTER
                                }
                                imageView {
                                    imageResource = R.drawable.ic_arrow
                                    rotation = 90f
                                }.lparams {
                                    gravity = Gravity.CENTER
                                    leftMargin = dip(6)
                                }
                            }.lparams {
                                height = matchParent
                            }
                            // Submit card with elevation 0 so it draws flat with no card shadow;
                            // the inner relative layout fills it so the label centres in the
                            // 94x36dp box.
                            cardView {
                                id = R.id.order_pay_confirm
                                radius = dip(4).toFloat()
                                setCardBackgroundColor(parseColor("#66C2B9"))
                                elevation = 0f
                                relativeLayout {
                                    textView {
                                        text = owner.getString(R.string.submit)
                                        textColor = parseColor("#FFFFFF")
                                        textSize = 15f
                                    }.lparams {
                                        centerInParent()
                                    }
                                }.lparams {
                                    width = matchParent
                                    height = matchParent
                                }
                            }.lparams {
                                width = dip(94)
                                height = dip(36)
                                // horizontalMargin sets both the left and right margins, giving
                                // 16dp of space on each side of the card.
                                horizontalMargin = dip(16)
                                gravity = Gravity.CENTER
                            }
                        }.lparams {
                            width = matchParent
                            height = dip(60)
                        }
                    }
                }.lparams {
                    width = matchParent
                }
            }.lparams {
                topMargin = dip(55)
                width = matchParent
                height = matchParent
            }
            // The shadowView gets no lparams, so it uses the layout's default size and sits at the
            // top-left of the root, above the column.
            shadowView {
                val toolbarTitle = ToolbarTitleComponent()
                // The toolbar component builds its view from a new AnkoContext on the shadow
                // view's context, so it is not attached to the activity's content until addView
                // below.
                val titleView = toolbarTitle.createView(AnkoContext.create(context))
                // The title is set only after createView has built the component's view.
                toolbarTitle.setTitle(owner.getString(R.string.order_title))
                addView(titleView)
                setShadowRadius(dip(20).toFloat())
                setShadowMarginBottom(dip(20))
                // ARGB colour with alpha 0x10, about 6% opaque black, so the 20dp shadow is faint.
                setShadowColor(parseColor("#10000000"))
            }
        }
    }
}
