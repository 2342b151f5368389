/*
 * Builds, in code with Anko, the screen for creating a space: a scrolling form with a cover
 * picker, name and introduction fields, a type row, hidden payment rows and three switch rows, a
 * fixed agreement bar at the bottom and a shadowed title bar on top. createView builds the whole
 * tree in one pass from the cover list and the activity passed to the constructor, and it keeps no
 * references to the views it makes. Outside code can reach these views only through the resource
 * ids set here. The only click handler wired here sends a tapped cover's index to
 * NewSpaceActivity.selectCover, and each cover's look comes from its isSelect value at build time.
 */
package com.torlevia.spacin.activities

import android.graphics.Color
import android.text.Html
import android.text.InputFilter
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.torlevia.spacin.R
import com.torlevia.spacin.components.ToolbarTitleComponent
import com.torlevia.spacin.components.noChangeSwitch
import com.torlevia.spacin.components.shadowView
import com.torlevia.spacin.services.SpaceCoverData
import com.torlevia.spacin.util.loadImageDefault
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.scaleHeightFromDesign

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.centerHorizontally
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalScrollView
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.switch
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 * Holds the cover list to show and the activity that receives cover taps; each instance builds one
 * view tree through createView.
 */
class NewSpaceUI(private val spaceCovers: List<SpaceCoverData>, private val language:String, val newSpaceActivity: NewSpaceActivity): AnkoComponent<AppCompatActivity> {
    /**
     * with(ui) makes owner the hosting AppCompatActivity, used below for getString, while context
     * is the context of the view being built; both resolve the same string resources.
     */
    override fun createView(ui: AnkoContext<AppCompatActivity>) = with(ui) {
        // The root is a RelativeLayout with three layers: the scroll view, the bottom agreement
        // bar and the title shadow view. Later children draw above earlier ones, so the bar and
        // the title overlap the scrolling form.
        relativeLayout {
            backgroundColor = Color.parseColor("#FFFFFF")
            // The scroll view fills the root and is pushed down 55dp by its top margin, which
            // leaves room for the title bar added last.
            scrollView {
                verticalLayout {
                        // Large 160dp square card that previews the chosen cover; its id lets
                        // outside code find the card.
                        cardView {
                            id = R.id.new_space_add_image
                            radius = dip(8).toFloat()
                            relativeLayout {
                                imageView {
                                    scaleType = ImageView.ScaleType.CENTER_CROP
                                    // Starts with no image; CENTER_CROP fills the square and trims
                                    // any overflow, so covers of any aspect ratio fill the square.
                                    id = R.id.cover_image
                                }.lparams{
                                    width = matchParent
                                    height = matchParent
                                }
                                // Translucent pill laid over the bottom right of the preview as
                                // the upload label.
                                cardView {
                                    setCardBackgroundColor("#99000000".parseColor())
                                    cardElevation = 0f
                                    // A radius of 13dp on a card 26dp tall is half its height, so
                                    // the ends are fully round.
                                    radius = dip(13).toFloat()
                                    linearLayout {
                                        imageView {
                                            imageResource = R.drawable.ic_upload_cover
                                        }.lparams{
                                            width = dip(14)
                                            height = dip(14)
                                            leftMargin = dip(14)
                                            rightMargin = dip(4)
                                            gravity = Gravity.CENTER
                                        }
                                        textView{
                                            text = context.getString(R.string.upload_cover)
                                            textSize = 12f
                                            setTextColor("#FFFFFF".parseColor())
                                        }.lparams{
                                            gravity = Gravity.CENTER
                                            rightMargin = dip(14)
                                        }
                                    }.lparams{
                                        // wrapContent width lets the pill grow with the length of
                                        // the translated upload text.
                                        width = wrapContent
                                        height = matchParent
                                    }
                                }.lparams{
                                    width = wrapContent
                                    height = dip(26)
                                    alignParentBottom()
                                    alignParentRight()
                                    bottomMargin = dip(8)
                                    rightMargin = dip(10)
                                }
                                lparams{
                                    width = matchParent
                                    height = matchParent
                                }
                            }
                        }.lparams{
                            // The preview is fixed at 160 by 160dp, centered horizontally, with
                            // 14dp clearance on every side.
                            width = dip(160)
                            height = dip(160)
                            margin = dip(14)
                            gravity = Gravity.CENTER
                        }
                        // Card holding the cover picker title and the horizontal row of cover
                        // thumbnails.
                        cardView{
                            cardElevation = 0f
                            verticalLayout {
                                textView {
                                    text = owner.getString(R.string.new_space_space_cover)
                                    textSize = 12f
                                    setTextColor("#555555".parseColor())
                                }.lparams{
                                    topMargin = dip(12)
                                    rightMargin = dip(8)
                                    leftMargin = dip(16)
                                    bottomMargin = dip(8)
                                }
                                horizontalScrollView {
                                    // The horizontal scroll bar is hidden; the row still scrolls
                                    // sideways when the covers are wider than the screen.
                                    isHorizontalScrollBarEnabled = false
                                    linearLayout {
                                        id = R.id.new_space_images
                                        // One thumbnail is added per cover, in list order; an
                                        // empty list leaves the row with no children.
                                        spaceCovers.forEach { cover ->
                                            cardView{
                                                cardElevation = 0f
                                                radius = dip(4).toFloat()
                                                relativeLayout {
                                                    imageView{
                                                        scaleType = ImageView.ScaleType.CENTER_CROP
                                                        loadImageDefault(cover.image)
                                                        // Covers that are not selected are dimmed with a
                                                        // translucent black tint, so the selected one stands
                                                        // out by contrast.
                                                        if(!cover.isSelect){
                                                            setColorFilter("#66000000".parseColor())
                                                        }
                                                    }.lparams{
                                                        width = matchParent
                                                        height = matchParent
                                                    }
                                                    // A selected cover gets a check badge in its bottom
                                                    // right corner and a full-size overlay drawn from
                                                    // background_image. Any other cover gets an empty
                                                    // centered text instead.
                                                    if(cover.isSelect){
                                                        imageView{
                                                            imageResource = R.drawable.ic_select
                                                        }.lparams{
                                                            width = dip(16)
                                                            height = dip(16)
                                                            bottomMargin = dip(6)
                                                            rightMargin = dip(6)
                                                            alignParentBottom()
                                                            alignParentRight()
                                                        }
                                                        view{
                                                            backgroundResource = R.drawable.background_image
                                                        }.lparams{
                                                            width = matchParent
                                                            height = matchParent
                                                        }
                                                    }else{
                                                        textView {
                                                            text = ""
                                                            setTextColor("#FFFFFFFF".parseColor())
                                                            textSize = 10f
                                                        }.lparams{
                                                            centerHorizontally()
                                                            centerVertically()
                                                        }
                                                    }
                                                    // Tapping a thumbnail only reports cover.index to
                                                    // the activity; nothing here changes the badge or
                                                    // tint, so the new selection shows only if the view
                                                    // is rebuilt or updated elsewhere. A null index
                                                    // throws at the !! when tapped.
                                                    onClick {
                                                        newSpaceActivity.selectCover(cover.index!!)
                                                    }
                                                }
                                            }.lparams{
                                                width = dip(55)
                                                height = dip(55)
                                                // margin first sets all four sides to 3dp, then
                                                // horizontalMargin sets left and right to 4dp. Each
                                                // thumbnail ends up with 3dp above and below and 4dp
                                                // at each side, so neighbours sit 8dp apart.
                                                // Swapping these two lines would make every side
                                                // 3dp.
                                                margin = dip(3f)
                                                horizontalMargin = dip(4f)
                                            }
                                        }
                                    }
                                }.lparams{
                                    width = matchParent
                                    height = wrapContent
                                    leftMargin = dip(13)
                                }
                            }.lparams{
                                width = matchParent
                                height = matchParent
                            }
                        }.lparams{
                            // The height is a design value of 108 passed through
                            // scaleHeightFromDesign and then converted with dip, so it depends on
                            // that helper rather than being a fixed 108dp.
                            height = dip(owner.scaleHeightFromDesign(108))
                            width = matchParent
                        }
                    // Name section: a label, a single-line field and a counter pinned to the
                    // bottom right, all in a 78dp white block.
                    relativeLayout{
                        setBackgroundColor("#FFFFFF".parseColor())
                        verticalLayout {
                            textView {
                                text = owner.getString(R.string.new_space_space_name)
                                textSize = 12f
                                setTextColor("#555555".parseColor())
                            }.lparams{
                                topMargin = dip(12)
                                leftMargin = dip(16)
                            }
                            // LengthFilter(20) rejects typed or pasted text past 20 characters,
                            // which matches the 20 in the counter below.
                            val filters = arrayOf<InputFilter>(InputFilter.LengthFilter(20))
                            editText {
                                id = R.id.new_space_title
                                textSize = 15f
                                setTextColor("#333333".parseColor())
                                setHintTextColor("#CCCCCC".parseColor())
                                hint = context.getString(R.string.new_space_set_space_title_tips)
                                // A null background removes the default EditText underline and
                                // padding drawable, so the field blends into the white block.
                                background = null
                                singleLine = true
                                // Text is pinned to the top of the field, which fills the rest of
                                // the block.
                                gravity = Gravity.TOP
                                setFilters(filters)
                            }.lparams{
                                horizontalMargin = dip(12)
                                width = matchParent
                                height = matchParent
                            }
                        }.lparams{
                            width = matchParent
                            height = matchParent
                        }
                        textView {
                            id = R.id.new_space_title_count
                            // The counter starts at 0/20 to match the field's limit; nothing in
                            // this builder changes it as the user types.
                            text = "0/20"
                            textSize = 11f
                            setTextColor("#CCCCCC".parseColor())
                        }.lparams{
                            alignParentBottom()
                            alignParentRight()
                            bottomMargin = dip(8)
                            rightMargin = dip(8)
                        }
                    }.lparams{
                        height = dip(78)
                        width = matchParent
                    }
                    // Introduction section: like the name section but multi-line, limited to 1024
                    // characters, and 107dp tall with an 8dp gap below.
                    relativeLayout {
                        setBackgroundColor("#FFFFFF".parseColor())
                        verticalLayout{
                            textView {
                                text = owner.getString(R.string.space_profile_introduction)
                                textSize = 12f
                                setTextColor("#555555".parseColor())
                            }.lparams{
                                topMargin = dip(12)
                                leftMargin = dip(16)
                            }
                            // LengthFilter(1024) caps the introduction at 1024 characters,
                            // matching the 0/1024 counter text.
                            val filters = arrayOf<InputFilter>(InputFilter.LengthFilter(1024))
                            editText {
                                id = R.id.new_space_introduction
                                textSize = 15f
                                setTextColor("#333333".parseColor())
                                setHintTextColor("#CCCCCC".parseColor())
                                hint = context.getString(R.string.new_space_set_space_Introduction_tips)
                                background = null
                                gravity = Gravity.TOP
                                setFilters(filters)
                                // The field is fixed-height and multi-line, so long text must
                                // scroll inside it. requestDisallowInterceptTouchEvent travels up
                                // through the ancestors and stops the outer scroll view from
                                // taking the drag. Returning false lets the EditText still handle
                                // the touch for focus, cursor and its own scrolling.
                                setOnTouchListener { v, _ ->
                                    v.parent.requestDisallowInterceptTouchEvent(true)
                                    false
                                }
                            }.lparams{
                                horizontalMargin = dip(12)
                                width = matchParent
                                height = matchParent
                                bottomMargin = dip(8)
                            }
                        }.lparams{
                            width = matchParent
                            height = matchParent
                        }
                        textView {
                            id = R.id.new_space_introduction_count
                            // The initial counter matches the 1024 limit; it is static text at
                            // build time.
                            text = "0/1024"
                            textSize = 11f
                            setTextColor("#CCCCCC".parseColor())
                        }.lparams{
                            alignParentBottom()
                            alignParentRight()
                            bottomMargin = dip(8)
                            rightMargin = dip(8)
                        }
                    }.lparams{
                        width = matchParent
                        height = dip(107)
                        bottomMargin = dip(8)
                    }
                    // White settings block that holds the type row, the hidden payment rows, three
                    // switch rows and a trailing spacer.
                    verticalLayout {
                        backgroundColor = "#FFFFFF".parseColor()
                        linearLayout {
                            // Type row: the left column has weight 1 and takes all free width,
                            // which pushes the current value and the arrow to the right edge.
                            id = R.id.new_space_type_setting
                            verticalLayout{
                                textView {
                                    text = context.getString(R.string.space_profile_type)
                                    textSize = 16f
                                    setTextColor("#FF555555".parseColor())
                                }.lparams{
                                    topMargin = dip(8)
                                    width = matchParent
                                    leftMargin = dip(16)
                                }
                                textView {
                                    text = context.getString(R.string.space_profile_type_tips)
                                    setTextColor("#CCCCCC".parseColor())
                                    textSize = 12f
                                }.lparams{
                                    topMargin = dip(4)
                                    width = matchParent
                                    leftMargin = dip(16)
                                }
                            }.lparams{
                                width = matchParent
                                height = matchParent
                                weight = 1f
                            }
                            textView{
                                id = R.id.new_space_type_select
                                // The value starts as the free type label, which fits the payment
                                // block below starting hidden.
                                text = context.getString(R.string.space_profile_type_free)
                                textSize = 13f
                                setTextColor("#CCCCCC".parseColor())
                            }.lparams{
                                gravity = Gravity.CENTER
                                rightMargin = dip(8)
                            }
                            imageView {
                                imageResource = R.drawable.ic_arrow
                            }.lparams{
                                width = dip(7)
                                height = dip(12)
                                rightMargin = dip(18)
                                gravity = Gravity.CENTER
                            }
                        }.lparams{
                            width = matchParent
                            height = dip(48)
                            bottomMargin = dip(8)
                        }
                        //收费
                        verticalLayout{
                            // GONE hides the payment rows and takes no space, so the switch rows
                            // sit directly under the type row until this block is shown.
                            visibility = View.GONE
                            id = R.id.new_space_pay_setting
                            linearLayout {
                                // The price row uses the same weighted-label, value and arrow
                                // layout as the type row.
                                id = R.id.new_space_pay_select_amount
                                linearLayout{
                                    textView {
                                        text = context.getString(R.string.space_profile_price)
                                        textSize = 16f
                                        setTextColor("#FF555555".parseColor())
                                    }.lparams{
                                        gravity = Gravity.CENTER
                                        width = matchParent
                                        leftMargin = dip(16)
                                    }
                                }.lparams{
                                    width = matchParent
                                    height = matchParent
                                    weight = 1f
                                }
                                textView{
                                    id = R.id.new_space_amount_select
                                    text = context.getString(R.string.space_profile_price_choose)
                                    textSize = 12f
                                    setTextColor("#CCCCCC".parseColor())

                                }.lparams{
                                    gravity = Gravity.CENTER
                                    rightMargin = dip(8)
                                }
                                imageView {
                                    imageResource = R.drawable.ic_arrow
                                }.lparams{
                                    width = dip(7)
                                    height = dip(12)
                                    rightMargin = dip(18)
                                    gravity = Gravity.CENTER
                                }
                            }.lparams{
                                width = matchParent
                                height = dip(48)
                            }
                            linearLayout {
                                // The service time row is 68dp tall to fit two stacked value
                                // lines; the second line starts empty.
                                id = R.id.new_space_pay_select_time
                                linearLayout{
                                    textView {
                                        text = context.getString(R.string.space_profile_service_time)
                                        textSize = 16f
                                        setTextColor("#FF555555".parseColor())
                                    }.lparams{
                                        topMargin = dip(12)
                                        width = matchParent
                                        leftMargin = dip(16)
                                    }
                                }.lparams{
                                    width = matchParent
                                    height = matchParent
                                    weight = 1f
                                }
                                verticalLayout{
                                    textView {
                                        id = R.id.new_space_time_select
                                        text = context.getString(R.string.space_profile_one_year)
                                        textSize = 12f
                                        setTextColor("#CCCCCC".parseColor())
                                    }.lparams{
                                        topMargin = dip(17)
                                        // The time value is right-aligned inside its column so it
                                        // lines up over the end-time line below.
                                        gravity = Gravity.RIGHT
                                        rightMargin = dip(8)
                                    }
                                    textView {
                                        id = R.id.new_space_time_select_end
                                        textSize = 12f
                                        setTextColor("#CCCCCC".parseColor())
                                    }.lparams{
                                        topMargin = dip(12)
                                        rightMargin = dip(8)
                                    }
                                }.lparams{
                                    height = matchParent
                                }
                                imageView {
                                    imageResource = R.drawable.ic_arrow
                                }.lparams{
                                    width = dip(7)
                                    height = dip(12)
                                    rightMargin = dip(18)
                                    // The arrow is placed by a fixed top margin rather than
                                    // centered, so it sits near the first value line instead of
                                    // the middle of the taller row.
                                    topMargin = dip(19)
                                }
                            }.lparams{
                                width = matchParent
                                height = dip(68)
                            }
                        }
                        verticalLayout {
                            // Approval setting: a switch row with a tip underneath; the switch
                            // starts unchecked.
                            id = R.id.new_space_private_setting
                            linearLayout {
                                textView {
                                    text = owner.getString(R.string.inner_detail_set_apply)
                                    textSize = 16f
                                    setTextColor("#FF555555".parseColor())
                                }.lparams {
                                    gravity = Gravity.CENTER
                                    width = matchParent
                                    leftMargin = dip(16)
                                    weight = 1f
                                }
                                switch {
                                    id = R.id.new_space_apply_switch
                                    switchMinWidth = dip(53)
                                    isChecked = false
                                }.lparams {
                                    gravity = Gravity.CENTER
                                    rightMargin = dip(10)
                                }
                            }.lparams {
                                width = matchParent
                                height = dip(48)
                            }
                            textView {
                                text = context.getString(R.string.inner_detail_set_apply_tips)
                                setTextColor("#CCCCCC".parseColor())
                                textSize = 12f
                            }.lparams {
                                horizontalMargin = dip(16)
                            }
                        }
                        verticalLayout {
                            // Second switch setting, built with noChangeSwitch instead of the
                            // stock switch, starting unchecked, with its own tip text.
                            id = R.id.new_space_mini_setting
                            linearLayout {
                                textView {
                                    text = owner.getString(R.string.inner_detail_set_only_mini_title)
                                    textSize = 16f
                                    setTextColor("#555555".parseColor())
                                }.lparams {
                                    gravity = Gravity.CENTER
                                    width = matchParent
                                    leftMargin = dip(16)
                                    weight = 1f
                                }
                                noChangeSwitch {
                                    id = R.id.new_space_mini_switch
                                    switchMinWidth = dip(53)
                                    isChecked = false
                                }.lparams {
                                    gravity = Gravity.CENTER
                                    rightMargin = dip(10)
                                }
                            }.lparams {
                                width = matchParent
                                height = dip(48)
                            }
                            textView {
                                text = context.getString(R.string.inner_detail_set_only_mini_tips)
                                setTextColor("#CCCCCC".parseColor())
                                textSize = 12f
                            }.lparams {
                                horizontalMargin = dip(16)
                            }
                        }
                        // Last switch row, also unchecked at first; its 33dp bottom margin adds to
                        // the spacer below.
                        linearLayout {
                            textView {
                                text = owner.getString(R.string.space_profile_ban_create_inner)
                                textSize = 16f
                                setTextColor("#FF555555".parseColor())
                            }.lparams {
                                gravity = Gravity.CENTER
                                width = matchParent
                                leftMargin = dip(16)
                                weight = 1f
                            }
                            switch {
                                id = R.id.new_space_post_switch
                                switchMinWidth = dip(53)
                                isChecked = false
                            }.lparams {
                                gravity = Gravity.CENTER
                                rightMargin = dip(10)
                            }
                        }.lparams {
                            width = matchParent
                            height = dip(48)
                            bottomMargin = dip(33)
                        }
                        // Empty 45dp spacer. With the 33dp margin above it gives 78dp of blank
                        // space at the end of the form, more than the 72dp bottom bar, so the last
                        // switch can scroll clear of the bar that covers the bottom of the scroll
                        // view.
                        view {
                        }.lparams {
                            width = matchParent
                            height = dip(45)
                        }
                    }.lparams{
                        width = matchParent
                        height = wrapContent
                    }
                }.lparams{
                    width = matchParent
                    height = matchParent
                }
            }.lparams {
                width = matchParent
                height = matchParent
                topMargin = dip(55)
            }
            // Bottom agreement bar, 72dp tall and pinned to the root's bottom, drawn over the
            // scroll view.
            relativeLayout {
                view {
                    // A 15dp gradient strip at the top of the bar softens the edge where form
                    // content passes under it.
                    backgroundResource = R.drawable.background_new_space_protocol_gradient
                }.lparams {
                    width = matchParent
                    height = dip(15)
                }
                // A white 57dp block starts 15dp down, right below the gradient, so 15 plus 57
                // fills the bar's 72dp height exactly.
                view{
                    setBackgroundColor("#FFFFFF".parseColor())
                }.lparams{
                    width = matchParent
                    height = dip(57)
                    topMargin = dip(15)
                }
                verticalLayout {
                    linearLayout {
                        imageView {
                            // The agreement radio starts with the selected image; its id lets
                            // other code swap the image.
                            id = R.id.new_space_protocol_radio
                            imageResource = R.drawable.ic_radio_select
                        }.lparams{
                            width = dip(18)
                            height = dip(18)
                            rightMargin = dip(4)
                        }
                        // This local owner is a String holding the terms name, and it shadows the
                        // activity owner used elsewhere in createView for the rest of this lambda.
                        val owner = context.getString(R.string.space_profile_protocol_term_owner)
                        textView {
                            id = R.id.new_space_protocol_text
                            setTextColor("#555555".parseColor())
                            textSize = 14f
                            // The format string from resources takes two arguments: the terms name
                            // wrapped in a colored font tag, and an empty font tag in the same
                            // color. Html.fromHtml turns the tags into color spans.
                            val str = String.format(context.getString(R.string.space_profile_protocol_agree),
                                    "<font color='#66C2B9'>${owner}</font>",
                                    "<font color='#66C2B9'></font>")
                            // SPANNABLE makes the TextView keep a Spannable, so the colored spans
                            // can be changed later without setting the text again.
                            setText(Html.fromHtml(str), TextView.BufferType.SPANNABLE)
                        }.lparams{
                            gravity = Gravity.CENTER
                            rightMargin = dip(16)
                        }
                    }.lparams {
                        margin = dip(5)
                        leftMargin = dip(16)
                    }
                    linearLayout {
                        imageView {
                            id = R.id.new_space_join_radio
                            imageResource = R.drawable.ic_radio_select
                        }.lparams{
                            width = dip(18)
                            height = dip(18)
                            rightMargin = dip(4)
                            gravity = Gravity.CENTER
                        }
                        textView {
                            // The join text starts empty, and its radio starts with the selected
                            // image.
                            id = R.id.new_space_join_space
                            setTextColor("#555555".parseColor())
                            textSize = 14f
                        }.lparams{
                            gravity = Gravity.CENTER
                        }
                    }.lparams {
                        leftMargin = dip(16)
                        bottomMargin = dip(5)
                    }
                }.lparams {
                    width = matchParent
                    height = wrapContent
                    // The two radio lines are centered vertically in the 72dp bar.
                    centerVertically()
                }
            }.lparams {
                width = matchParent
                height = dip(72)
                alignParentBottom()
            }
            // The title bar is added last so it draws above the scroll view; it has no layout
            // rules, so it sits at the root's top left, over the 55dp gap left above the form.
            shadowView {
                // Title bar built from its own component and added directly to the shadow container
                val titleComponent = ToolbarTitleComponent()
                // Builds the title component's view with a context taken from this shadow view.
                // Passing theme 0 makes wrapContextIfNeeded return that context unchanged instead
                // of wrapping it in a theme.
                val titleView = titleComponent.createView(AnkoContext.create(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)))
                // The title text comes from the activity's resources through ui.owner, because the
                // plain name owner is shadowed inside nested lambdas above.
                titleComponent.setTitle(ui.owner.getString(R.string.new_space_title))
                // AnkoInternals.addView attaches the title view as a child of this shadow view,
                // since a view built by another component is not added to this DSL tree on its
                // own.
                AnkoInternals.addView(this, titleView)

                // The shadow is drawn with a 20dp radius and a 20dp bottom margin in a faint
                // black, as a soft edge under the title bar.
                setShadowRadius(dip(20))
                setShadowMarginBottom(dip(20))
                setShadowColor("#10000000".parseColor())
            }
        }
    }

}
