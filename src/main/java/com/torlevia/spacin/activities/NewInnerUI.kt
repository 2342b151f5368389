/*
 * Builds, with Anko, the full view tree of the post editor that NewInnerActivity shows: a
 * scrolling column with the text field, image grid, video card, file, link and app-link lists, a
 * link placeholder and a red-packet card, then a bottom panel of attachment buttons and pickers, a
 * drag-to-delete strip, a found-link banner and a toolbar title. Everything variable comes in
 * through the constructor: contentType picks placeholders, length limits and which buttons appear,
 * and the callbacks go straight into the grid, the gallery tiles and the drag handlers. Most
 * sections start GONE and carry ids, so they can be found and switched on after createView
 * returns. Scroll offsets flow out to the activity, and the delete strip turns drag events into
 * controlImage calls with 2, 1 and 0.
 */
package com.torlevia.spacin.activities

import android.app.Activity
import android.content.ClipData
import android.graphics.Color
import android.os.Handler
import android.text.InputFilter
import android.text.TextUtils
import android.view.DragEvent
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView

import com.torlevia.spacin.R
import com.torlevia.spacin.FontHolder
import com.torlevia.spacin.components.ImageGridAdapter
import com.torlevia.spacin.components.ToolbarTitleComponent
import com.torlevia.spacin.components.appLinkItemsView
import com.torlevia.spacin.components.blurLayout
import com.torlevia.spacin.components.dragGridView
import com.torlevia.spacin.components.fileItemsView
import com.torlevia.spacin.components.linkItemsView
import com.torlevia.spacin.components.shadowView
import com.torlevia.spacin.components.spEditText
import com.torlevia.spacin.components.ultraViewPager
import com.torlevia.spacin.util.scaleHeightFromDesign
import com.torlevia.spacin.util.scaleWidthFromDesign
import com.torlevia.spacin.util.setStrokeText
import com.torlevia.spacin.util.loadImageObject
import com.torlevia.spacin.util.parseColor

import eightbitlab.com.blurview.BlurView
import eightbitlab.com.blurview.RenderScriptBlur

import org.jetbrains.anko.*
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.constraint.layout.matchConstraint
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.sdk25.coroutines.onClick
import org.jetbrains.anko.sdk25.coroutines.onLongClick
import org.jetbrains.anko.support.v4.nestedScrollView

/**
 * Holds no view references of its own: every value here is read while createView builds the tree,
 * and the callbacks are captured by listeners that run later. The activity must really be a
 * NewInnerActivity, because the scroll listener and the grid's scrollHeight lambda cast it when
 * they fire, and a different Activity would throw ClassCastException at that moment rather than at
 * construction. contentType is compared only with 0 and 1, so any other value gets the non-zero
 * branches (200-character limit, question placeholder) but the full-width attachment row.
 */
class NewInnerUI(
    private val activity: Activity,
    private val contentType: Int,
    private val showFoldButton: Boolean,
    private val showNewTitle: Boolean,
    private val imageList: List<Any>,
    private val innerContent: String,
    private val showDragPopupItem: (String, Int) -> Unit,
    private val showImage: (Int, View) -> Unit,
    private val hideImage: (Int) -> Any,
    val controlImage: (Int) -> Unit,
    private val latestImages: List<String>,
    val selectLatestImage: (Any) -> Unit,
    private val dragAttachment: (View, Int, Int) -> Unit
) : AnkoComponent<AppCompatActivity> {

    /**
     * Used as the scroll view's touch listener. It moves focus to the touched view, which the
     * focus settings on the scroll view allow to be the scroll view itself. It returns false so
     * the event is not consumed and the scroll view still handles it and scrolls. The MotionEvent
     * is not read.
     */
    private fun requestFocusOnTouch(v: View, event: MotionEvent): Boolean {
        v.requestFocus()
        return false
    }

    /**
     * Returns the root RelativeLayout. The ConstraintLayout children refer to ids such as
     * new_inner_bottom_layout and new_inner_delete_image before those views are built; this works
     * because ConstraintLayout resolves the ids when it lays out, not when the params are set.
     * Inside with(ui), owner and ui.owner are the same activity, so both spellings used below give
     * the same strings.
     */
    override fun createView(ui: AnkoContext<AppCompatActivity>): View = with(ui) {
        // Children are drawn in the order they are added, so the banner and the toolbar title
        // built after the ConstraintLayout are drawn over it.
        relativeLayout {
            id = R.id.new_inner_layout
            constraintLayout {
                // The scroll view sits 55dp from the top and stretches down to the top of the
                // bottom panel; see its layout params below.
                nestedScrollView {
                    id = R.id.new_inner_center_layout
                    // FOCUS_BEFORE_DESCENDANTS together with focusable-in-touch-mode lets the
                    // scroll view take focus ahead of its children, so the requestFocus in the
                    // touch listener can land on the scroll view instead of staying on the text
                    // field.
                    descendantFocusability = ViewGroup.FOCUS_BEFORE_DESCENDANTS
                    isFocusable = true
                    isFocusableInTouchMode = true
                    setOnTouchListener { v, event ->
                        requestFocusOnTouch(v, event)
                    }
                    // Each scroll change passes only the new vertical offset, scrollY, to the
                    // activity; the old offsets and the horizontal values are ignored. The cast to
                    // NewInnerActivity runs on every scroll event.
                    setOnScrollChangeListener(
                        NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
                            (activity as NewInnerActivity).setCurrentPosition(scrollY)
                        }
                    )
                    // The 20f elevation lifts the content column; its background colour has alpha
                    // 00, so it is fully transparent and draws nothing.
                    verticalLayout {
                        elevation = 20f
                        backgroundColor = "#00D8D8D8".parseColor()
                        linearLayout {
                            // The main text field. It has no background of its own and takes the
                            // remaining width of its row through weight 1.
                            spEditText {
                                id = R.id.new_inner_content
                                background = null
                                // setSelection uses the length of the same string just set, so the
                                // cursor starts after the last character; for an empty
                                // innerContent it sits at 0.
                                setText(innerContent)
                                setSelection(innerContent.length)
                                gravity = Gravity.TOP
                                textSize = 16f
                                // contentType 0 shows the inner-content placeholder; every other
                                // value shows the question placeholder.
                                if (contentType == 0) {
                                    hint = owner.getString(R.string.new_inner_add_inner_placeholder)
                                } else {
                                    hint = owner.getString(R.string.question_post_question_placeholder)
                                }
                                hintTextColor = "#FFCCCCCC".parseColor()
                                textColor = "#FF333333".parseColor()
                                // Assigning filters replaces the whole filter array. Example:
                                // contentType 0 allows up to 2000 characters, while 1 or any other
                                // value allows 200. Because the filter is installed after setText,
                                // it does not act on that earlier call, so innerContent that is
                                // already longer than the limit is not cut by this filter.
                                if (contentType == 0)
                                    filters = arrayOf<InputFilter>(InputFilter.LengthFilter(2000))
                                else
                                    filters = arrayOf<InputFilter>(InputFilter.LengthFilter(200))
                                // Asks for focus while the tree is being built, so the text field
                                // is the initial focus target; a later touch on the scroll view
                                // can move focus to the scroll view through requestFocusOnTouch.
                                requestFocus()
                            }.lparams {
                                weight = 1f
                            }
                        }.lparams {
                            width = matchParent
                            height = wrapContent
                            horizontalMargin = dip(18)
                            verticalMargin = dip(4)
                        }
                        // Drag-sortable image grid with three fixed columns. Its adapter is built
                        // from imageList as given, and the constructor callbacks are handed to it
                        // unchanged.
                        dragGridView {
                            id = R.id.new_inner_images
                            numColumns = 3
                            verticalSpacing = dip(10)
                            stretchMode = GridView.STRETCH_COLUMN_WIDTH
                            // The design width 105 goes through scaleWidthFromDesign and then dip
                            // to become pixels; with STRETCH_COLUMN_WIDTH any row width left over
                            // after three such columns is spread into the columns.
                            columnWidth = dip(owner.scaleWidthFromDesign(105))
                            adapter = ImageGridAdapter(activity, imageList)
                            // The this@NewInnerUI label is needed because inside this builder a
                            // plain showImage or hideImage would name the grid's own property, and
                            // the assignment would copy the property onto itself.
                            showImage = this@NewInnerUI.showImage
                            hideImage = this@NewInnerUI.hideImage
                            // A lambda rather than a value, so the grid reads the activity's
                            // currentPage each time it calls it, not once at build time.
                            scrollHeight = {
                                (activity as NewInnerActivity).currentPage
                            }
                            showDragPopupItem = this@NewInnerUI.showDragPopupItem
                        }.lparams {
                            width = matchParent
                            height = wrapContent
                            horizontalMargin = dip(16)
                            bottomMargin = dip(15)
                        }
                        // Wrapper for the video card; the card itself starts GONE, so this column
                        // takes no height until the card is shown.
                        verticalLayout {
                            id = R.id.new_inner_video
                            cardView {
                                // Filled in while the play-button card below is built, then used
                                // after that builder returns to set up the blur; it is local to
                                // this card builder.
                                var blurView: BlurView? = null
                                id = R.id.new_inner_video_layout
                                // The video card starts hidden, with a transparent background and
                                // no elevation; the cover image fills it edge to edge.
                                visibility = View.GONE
                                radius = dip(2).toFloat()
                                setCardBackgroundColor("#00D8D8D8".parseColor())
                                elevation = 0f
                                relativeLayout {
                                    imageView {
                                        id = R.id.new_inner_video_cover
                                        scaleType = ImageView.ScaleType.CENTER_CROP
                                    }.lparams {
                                        height = matchParent
                                        width = matchParent
                                    }
                                    // A 40dp round card, centred on the cover, with a translucent
                                    // black background and a blur layer holding the play icon.
                                    cardView {
                                        cardElevation = 0f
                                        radius = dip(20).toFloat()
                                        setCardBackgroundColor("#4D000000".parseColor())
                                        // blurLayout returns the blur view it creates, which is
                                        // saved here for the setupWith call further down.
                                        blurView = blurLayout {
                                            relativeLayout {
                                                imageView {
                                                    imageResource = R.drawable.ic_video_play
                                                }.lparams {
                                                    addRule(RelativeLayout.CENTER_IN_PARENT)
                                                }
                                            }
                                        }
                                    }.lparams {
                                        width = dip(40)
                                        height = dip(40)
                                        addRule(RelativeLayout.CENTER_IN_PARENT)
                                    }
                                }.lparams {
                                    height = matchParent
                                    width = matchParent
                                }
                                // Saves the card itself, because inside the onLongClick handler
                                // this refers to the handler's own receiver, not to the card.
                                val videoLayout = this
                                // Long-press starts dragging the video card. The order matters:
                                // dragAttachment is told first, then the card is made invisible
                                // with alpha 0 so only the drag shadow is seen moving, then the
                                // drag starts and the haptic buzz plays.
                                onLongClick { v ->
                                    if (!activity.intent.getBooleanExtra("isFromRecordVideo", false)) {
                                        dragAttachment(videoLayout, 0, 4)
                                        val card = v as CardView
                                        card.alpha = 0f
                                        val builder = View.DragShadowBuilder(v)
                                        // The ClipData holds only an empty plain-text item
                                        // labelled "label", with no local state and flags 0; the
                                        // drag carries no payload, and listeners such as the
                                        // delete strip react only to its events.
                                        card.startDrag(ClipData.newPlainText("label", ""), builder, null, 0)
                                        // FLAG_IGNORE_GLOBAL_SETTING makes the long-press feedback
                                        // play even when haptic feedback is turned off in system
                                        // settings.
                                        card.performHapticFeedback(
                                            HapticFeedbackConstants.LONG_PRESS,
                                            HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
                                        )
                                    }
                                }
                                // Runs after the nested builder above has assigned blurView, so
                                // the !! finds it set. The outer video card is passed as the root,
                                // so the blur samples the card's own content, the cover image,
                                // behind the play button; auto update redraws the blur when that
                                // content changes.
                                blurView!!.setupWith(this)
                                    .setBlurAlgorithm(RenderScriptBlur(owner))
                                    .setBlurRadius(10f)
                                    .setBlurAutoUpdate(true)
                            }.lparams {
                                height = dip(170)
                                width = matchParent
                                horizontalMargin = dip(18)
                                verticalMargin = dip(10)
                            }
                        }.lparams {
                            width = matchParent
                        }
                        // File, link and app-link lists share the same setup: no divider drawable
                        // and zero divider height so rows sit flush, a white background and 22dp
                        // side margins. Their items are not set here.
                        fileItemsView {
                            id = R.id.new_inner_file_list_layout
                            divider = null
                            dividerHeight = 0
                            backgroundColor = Color.parseColor("#FFFFFF")
                        }.lparams {
                            horizontalMargin = dip(22)
                        }
                        linkItemsView {
                            id = R.id.new_inner_link_list_layout
                            divider = null
                            dividerHeight = 0
                            backgroundColor = Color.parseColor("#FFFFFF")
                        }.lparams {
                            horizontalMargin = dip(22)
                        }
                        appLinkItemsView {
                            id = R.id.new_inner_app_link_list_layout
                            divider = null
                            dividerHeight = 0
                            backgroundColor = Color.parseColor("#FFFFFF")
                        }.lparams {
                            horizontalMargin = dip(22)
                        }
                        // Hidden placeholder card: a square grey block on the left whose side is
                        // scaleHeightFromDesign(90) in dp, and three grey bars on the right. It
                        // shows no text or image of its own.
                        cardView {
                            visibility = View.GONE
                            id = R.id.new_inner_link_loading_layout
                            radius = dip(4).toFloat()
                            cardElevation = 0f
                            setCardBackgroundColor("#FFF0F1F2".parseColor())
                            linearLayout {
                                linearLayout {
                                    backgroundColor = "#EBEBEB".parseColor()
                                }.lparams {
                                    height = dip(owner.scaleHeightFromDesign(90))
                                    width = dip(owner.scaleHeightFromDesign(90))
                                }
                                // Three 6dp grey bars 16dp apart, of width 203, 162 and 99 dp,
                                // taking the width left beside the square through weight 1.
                                verticalLayout {
                                    view {
                                        backgroundColor = "#EBEBEB".parseColor()
                                    }.lparams {
                                        width = dip(203)
                                        height = dip(6)
                                        topMargin = dip(16)
                                    }
                                    view {
                                        backgroundColor = "#EBEBEB".parseColor()
                                    }.lparams {
                                        width = dip(162)
                                        height = dip(6)
                                        topMargin = dip(16)
                                    }
                                    view {
                                        backgroundColor = "#EBEBEB".parseColor()
                                    }.lparams {
                                        width = dip(99)
                                        height = dip(6)
                                        topMargin = dip(16)
                                    }
                                }.lparams {
                                    leftMargin = dip(16)
                                    weight = 1f
                                    height = matchParent
                                }
                            }
                        }.lparams {
                            topMargin = dip(8)
                            // The card's height uses the same design value as the grey square
                            // inside it, so the square fills the card's full height.
                            height = dip(owner.scaleHeightFromDesign(90))
                            horizontalMargin = dip(22)
                            width = matchParent
                        }
                        // Wrapper column for the red-packet card, which starts GONE; the wrapper
                        // keeps an 8dp top margin even while the card is hidden.
                        verticalLayout {
                            id = R.id.new_inner_red_packet
                            cardView {
                                visibility = View.GONE
                                id = R.id.new_inner_red_packet_layout
                                radius = dip(4).toFloat()
                                elevation = 0f
                                setCardBackgroundColor("#E63242".parseColor())
                                // Captured for the same reason as videoLayout: inside the handler,
                                // this is not the card.
                                val redPacketLayout = this
                                // Same drag sequence as the video card but with no intent check,
                                // so a long-press on the red-packet card always starts a drag, and
                                // dragAttachment receives 5 where the video card passes 4.
                                onLongClick { v ->
                                    dragAttachment(redPacketLayout, 0, 5)
                                    val card = v as CardView
                                    card.alpha = 0f
                                    val builder = View.DragShadowBuilder(v)
                                    card.startDrag(ClipData.newPlainText("label", ""), builder, null, 0)
                                    card.performHapticFeedback(
                                        HapticFeedbackConstants.LONG_PRESS,
                                        HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
                                    )
                                }
                                verticalLayout {
                                    relativeLayout {
                                        // Optional cover panel on the right, 190dp wide and hidden
                                        // at first. The gradient view is added after the image, so
                                        // it draws on top of the cropped cover.
                                        relativeLayout {
                                            visibility = View.GONE
                                            id = R.id.red_packet_cover_attachment_customize
                                            imageView {
                                                id = R.id.red_packet_cover_attachment_customize_cover
                                                scaleType = ImageView.ScaleType.CENTER_CROP
                                            }.lparams {
                                                height = matchParent
                                                width = matchParent
                                            }
                                            view {
                                                backgroundResource = R.drawable.red_packet_cover_gradient
                                            }.lparams {
                                                height = matchParent
                                                width = matchParent
                                            }
                                        }.lparams {
                                            height = matchParent
                                            width = dip(190)
                                            addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                                        }
                                        // Icon and remark row added after the cover panel, so it
                                        // draws over the cover when the cover is shown.
                                        linearLayout {
                                            cardView {
                                                setCardBackgroundColor("#E63242".parseColor())
                                                radius = dip(4).toFloat()
                                                imageView {
                                                    imageResource = R.drawable.ic_red_packet
                                                }.lparams {
                                                    height = matchParent
                                                    width = matchParent
                                                }
                                            }.lparams {
                                                gravity = Gravity.CENTER
                                                leftMargin = dip(16)
                                                height = dip(46)
                                                width = dip(38)
                                            }
                                            // The remark is limited to one line and truncated at
                                            // the end with an ellipsis, so a long remark never
                                            // makes the 66dp row taller.
                                            textView {
                                                id = R.id.new_inner_red_packet_remark
                                                textColor = "#FCD5A5".parseColor()
                                                textSize = 15f
                                                typeface = FontHolder.defaultTypeface
                                                maxLines = 1
                                                ellipsize = TextUtils.TruncateAt.END
                                            }.lparams {
                                                gravity = Gravity.CENTER
                                                leftMargin = dip(10)
                                                rightMargin = dip(10)
                                            }
                                        }.lparams {
                                            height = matchParent
                                            width = matchParent
                                        }
                                    }.lparams {
                                        height = dip(66)
                                        width = matchParent
                                    }
                                    // 24dp strip under the 66dp row; together they fill the card's
                                    // fixed 90dp height.
                                    linearLayout {
                                        backgroundColor = "#FFDEB6".parseColor()
                                        textView {
                                            text = context.getString(R.string.red_packet_title)
                                            textColor = "#AC2F15".parseColor()
                                            textSize = 12f
                                        }.lparams {
                                            gravity = Gravity.CENTER
                                            leftMargin = dip(16)
                                        }
                                    }.lparams {
                                        height = dip(24)
                                        width = matchParent
                                    }
                                }.lparams {
                                    width = matchParent
                                    height = matchParent
                                }
                            }.lparams {
                                width = matchParent
                                height = dip(90)
                                horizontalMargin = dip(18)
                            }
                        }.lparams {
                            width = matchParent
                            height = wrapContent
                            topMargin = dip(8)
                        }
                    }.lparams {
                        width = matchParent
                        height = wrapContent
                    }
                }.lparams {
                    // matchConstraint gives the scroll view 0dp height between its top and bottom
                    // constraints, so it takes whatever height is left above the bottom panel. If
                    // the bottom panel grows, say when a 272-design-unit picker is shown, the
                    // scroll area shrinks by the same amount.
                    width = matchParent
                    topMargin = dip(55)
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    bottomToTop = R.id.new_inner_bottom_layout
                    height = matchConstraint
                }

                // Bottom panel stacked top to bottom: the button row, the attachment bar, then the
                // gallery, link-type and video-type pickers, all three of which start GONE.
                verticalLayout {
                    id = R.id.new_inner_bottom_layout
                    // Colour int 0 has zero alpha, so the panel background is transparent.
                    backgroundColor = 0
                    linearLayout {
                        // This whole row, with the fold button, shopping button and settings
                        // button, shows only when contentType is 0.
                        visibility = if (contentType == 0) View.VISIBLE else View.GONE
                        cardView {
                            id = R.id.new_inner_write_article_fold
                            // The fold button is also controlled by showFoldButton, so it needs
                            // both contentType 0 and showFoldButton true to appear.
                            visibility = if (showFoldButton) View.VISIBLE else View.GONE
                            setCardBackgroundColor("#F6F6F6".parseColor())
                            elevation = 0f
                            radius = dip(13).toFloat()
                            linearLayout {
                                textView {
                                    text = context.getString(R.string.write_article)
                                    textColor = "#66C2B9".parseColor()
                                    textSize = 14f
                                }.lparams {
                                    gravity = Gravity.CENTER
                                    horizontalMargin = dip(10)
                                }
                            }
                        }.lparams {
                            height = dip(26)
                            width = wrapContent
                            leftMargin = dip(16)
                        }
                        // An empty spacer with weight 1 takes all free width, pushing the shopping
                        // and settings buttons to the right edge.
                        view {
                        }.lparams {
                            width = matchParent
                            weight = 1f
                            // dip(0.5f) can truncate to 0 pixels; at density 1.0 it is 0.5 px,
                            // which becomes 0 as an Int. maxOf keeps the height at least 1 pixel.
                            height = maxOf(1, dip(0.5f))
                        }
                        cardView {
                            id = R.id.new_inner_shopping_button
                            setCardBackgroundColor("#F6F6F6".parseColor())
                            elevation = 0f
                            radius = dip(13).toFloat()
                            linearLayout {
                                textView {
                                    id = R.id.new_inner_shopping_button_text
                                    text = owner.getString(R.string.new_inner_add_shopping_button)
                                    textColor = "#66C2B9".parseColor()
                                    textSize = 14f
                                }.lparams {
                                    gravity = Gravity.CENTER
                                    horizontalMargin = dip(10)
                                }
                            }
                        }.lparams {
                            height = dip(26)
                            width = wrapContent
                            rightMargin = dip(12)
                        }
                        cardView {
                            id = R.id.new_inner_setting_button_fold
                            setCardBackgroundColor("#F6F6F6".parseColor())
                            elevation = 0f
                            radius = dip(13).toFloat()
                            linearLayout {
                                imageView {
                                    imageResource = R.drawable.ic_add_inner_setting_green
                                }.lparams {
                                    gravity = Gravity.CENTER
                                    leftMargin = dip(9)
                                }
                                textView {
                                    text = context.getString(R.string.setting)
                                    textColor = "#66C2B9".parseColor()
                                    textSize = 14f
                                }.lparams {
                                    gravity = Gravity.CENTER
                                    leftMargin = dip(2)
                                    rightMargin = dip(9)
                                }
                                // Small 6dp red dot, hidden at first. The text before it has a 9dp
                                // right margin; the -12dp left margin pulls the dot 3dp back over
                                // the text's right edge, and the 4dp top margin drops it slightly
                                // below the row's top.
                                cardView {
                                    visibility = View.GONE
                                    id = R.id.new_inner_setting_button_fold_new_tip
                                    setCardBackgroundColor("#F23F37".parseColor())
                                    radius = dip(3).toFloat()
                                    elevation = 0f
                                }.lparams {
                                    width = dip(6)
                                    height = dip(6)
                                    leftMargin = dip(-12)
                                    topMargin = dip(4)
                                }
                            }
                        }.lparams {
                            height = dip(26)
                            width = wrapContent
                            rightMargin = dip(12)
                        }
                    }.lparams {
                        gravity = Gravity.RIGHT
                        width = matchParent
                        rightMargin = dip(4)
                    }

                    // Attachment bar inside a shadow view with 20dp shadow radius and a 10dp top
                    // margin, holding up to five buttons.
                    shadowView {
                        id = R.id.new_inner_attachment_fold_layout
                        setShadowRadius(dip(20).toFloat())
                        setShadowColor("#10000000".parseColor())
                        setShadowMarginTop(dip(10))
                        linearLayout {
                            // Each button gives weight 0.2. With contentType 0 all five show at
                            // full width and split the row into equal fifths. With any other value
                            // the video, file and link buttons are GONE, leaving image and red
                            // packet.
                            relativeLayout {
                                id = R.id.new_inner_image_button
                                imageView {
                                    imageResource = R.drawable.ic_add_inner_image_green
                                }.lparams {
                                    addRule(RelativeLayout.CENTER_HORIZONTAL)
                                    topMargin = dip(10)
                                }
                                textView {
                                    text = context.getString(R.string.new_inner_add_image)
                                    textColor = "#555555".parseColor()
                                    setStrokeText()
                                    textSize = 11f
                                }.lparams {
                                    addRule(RelativeLayout.CENTER_HORIZONTAL)
                                    addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                                    bottomMargin = dip(7)
                                }
                            }.lparams {
                                height = matchParent
                                weight = 0.2f
                                // Only contentType 1 switches the image button to wrap its content
                                // with an 18dp left margin; the row's own width follows the same
                                // test below.
                                width = if (contentType == 1) wrapContent else matchParent
                                leftMargin = if (contentType == 1) dip(18) else 0
                            }

                            // Hidden unless contentType is 0; the file and link buttons follow the
                            // same rule.
                            relativeLayout {
                                visibility = if (contentType == 0) View.VISIBLE else View.GONE
                                id = R.id.new_inner_video_button
                                imageView {
                                    imageResource = R.drawable.ic_new_inner_add_video
                                }.lparams {
                                    addRule(RelativeLayout.CENTER_HORIZONTAL)
                                    topMargin = dip(10)
                                }
                                textView {
                                    text = context.getString(R.string.new_inner_add_video)
                                    textColor = "#555555".parseColor()
                                    setStrokeText()
                                    textSize = 11f
                                }.lparams {
                                    addRule(RelativeLayout.CENTER_HORIZONTAL)
                                    addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                                    bottomMargin = dip(7)
                                }
                            }.lparams {
                                height = matchParent
                                width = matchParent
                                weight = 0.2f
                            }

                            relativeLayout {
                                visibility = if (contentType == 0) View.VISIBLE else View.GONE
                                id = R.id.new_inner_file_button
                                imageView {
                                    imageResource = R.drawable.ic_add_inner_file_blue
                                }.lparams {
                                    addRule(RelativeLayout.CENTER_HORIZONTAL)
                                    topMargin = dip(10)
                                }
                                textView {
                                    text = context.getString(R.string.new_inner_add_file)
                                    textColor = "#555555".parseColor()
                                    setStrokeText()
                                    textSize = 11f
                                }.lparams {
                                    addRule(RelativeLayout.CENTER_HORIZONTAL)
                                    addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                                    bottomMargin = dip(7)
                                }
                            }.lparams {
                                height = matchParent
                                width = matchParent
                                weight = 0.2f
                            }

                            relativeLayout {
                                visibility = if (contentType == 0) View.VISIBLE else View.GONE
                                id = R.id.new_inner_show_add_link_button
                                imageView {
                                    imageResource = R.drawable.ic_add_inner_link_orangle
                                }.lparams {
                                    addRule(RelativeLayout.CENTER_HORIZONTAL)
                                    topMargin = dip(11)
                                }
                                textView {
                                    text = context.getString(R.string.new_inner_add_link)
                                    textColor = "#555555".parseColor()
                                    setStrokeText()
                                    textSize = 11f
                                }.lparams {
                                    addRule(RelativeLayout.CENTER_HORIZONTAL)
                                    addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                                    bottomMargin = dip(7)
                                }
                            }.lparams {
                                height = matchParent
                                width = matchParent
                                weight = 0.2f
                            }

                            // The red-packet button has no visibility rule, so it shows for every
                            // contentType, as the image button does.
                            relativeLayout {
                                id = R.id.new_inner_add_red_packet_button
                                imageView {
                                    imageResource = R.drawable.ic_add_red_packet
                                }.lparams {
                                    addRule(RelativeLayout.CENTER_HORIZONTAL)
                                    topMargin = dip(10)
                                }
                                textView {
                                    text = context.getString(R.string.new_inner_add_red_packet)
                                    textColor = "#555555".parseColor()
                                    setStrokeText()
                                    textSize = 11f
                                }.lparams {
                                    addRule(RelativeLayout.CENTER_HORIZONTAL)
                                    addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                                    bottomMargin = dip(7)
                                }
                            }.lparams {
                                height = matchParent
                                width = matchParent
                                weight = 0.2f
                            }
                            // Layout params are assigned before the row is added to the shadow view
                            layoutParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            ).apply {
                                // The 52dp height fixes the bar's size; with contentType 1 the bar
                                // wraps its content so the remaining buttons stay grouped at the
                                // start.
                                height = dip(52)
                                width = if (contentType == 1) wrapContent else matchParent
                            }
                        }
                    }.lparams {
                        width = matchParent
                    }

                    // Hidden image picker of fixed height holding a carousel, a recent-image grid,
                    // a library grid and a row of three tab buttons.
                    verticalLayout {
                        visibility = View.GONE
                        id = R.id.new_inner_gallery
                        verticalLayout {
                            backgroundColor = "#FFF6F6F6".parseColor()
                            // Carousel starts GONE; while it is hidden, the recent-image grid that
                            // follows is what shows in this area.
                            ultraViewPager {
                                visibility = View.GONE
                                id = R.id.new_inner_gallery_carousel
                                backgroundColor = "#F6F6F6".parseColor()
                            }.lparams {
                                width = matchParent
                                height = matchParent
                            }
                            // Recent-image grid with 4 columns. Children fill cells left to right
                            // and wrap, so the "more" card lands in the cell after the last
                            // thumbnail; with three images it takes the fourth cell of the first
                            // row, and with none it is the only cell.
                            gridLayout {
                                id = R.id.new_inner_images_grid
                                rowCount = 2
                                columnCount = 4
                                useDefaultMargins = true
                                // latestImages is read once while building; later changes to the
                                // list do not add or remove tiles.
                                for (imagePath in latestImages) {
                                    linearLayout {
                                        // Kotlin gives each loop pass its own imagePath, so each
                                        // tile sends its own path to selectLatestImage when
                                        // clicked.
                                        onClick {
                                            selectLatestImage(imagePath)
                                        }
                                        // All four corners use a 4dp radius; the light grey
                                        // background shows until loadImageObject has drawn the
                                        // image.
                                        shadowView {
                                            setCornerRadius(
                                                dip(4).toFloat(),
                                                dip(4).toFloat(),
                                                dip(4).toFloat(),
                                                dip(4).toFloat()
                                            )
                                            relativeLayout {
                                                backgroundColor = "#FFE3E4E6".parseColor()
                                                imageView {
                                                    scaleType = ImageView.ScaleType.CENTER_CROP
                                                    // The path is handed to loadImageObject with
                                                    // CENTER_CROP, so the image fills the square and its
                                                    // overflow is clipped.
                                                    loadImageObject(imagePath)
                                                }.lparams {
                                                    width = matchParent
                                                    height = matchParent
                                                }
                                                layoutParams = RelativeLayout.LayoutParams(
                                                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                                                    RelativeLayout.LayoutParams.WRAP_CONTENT
                                                ).apply {
                                                    width = matchParent
                                                    height = matchParent
                                                }
                                            }
                                        }.lparams {
                                            width = matchParent
                                            height = matchParent
                                        }
                                    }.lparams {
                                        // Tiles and the "more" card use the same size, 64 design
                                        // units scaled by width, and the same 24dp margins, so
                                        // they line up in the grid.
                                        width = dip(owner.scaleWidthFromDesign(64))
                                        height = dip(owner.scaleWidthFromDesign(64))
                                        leftMargin = dip(24)
                                        topMargin = dip(24)
                                    }
                                }
                                cardView {
                                    id = R.id.new_inner_photo_album
                                    radius = dip(2).toFloat()
                                    elevation = 0f
                                    setCardBackgroundColor("#EBEBEB".parseColor())
                                    relativeLayout {
                                        textView {
                                            text = owner.getString(R.string.more)
                                            textColor = "#555555".parseColor()
                                            textSize = 14f
                                        }.lparams {
                                            addRule(RelativeLayout.CENTER_IN_PARENT)
                                        }
                                    }.lparams {
                                        width = matchParent
                                        height = matchParent
                                    }
                                }.lparams {
                                    width = dip(owner.scaleWidthFromDesign(64))
                                    height = dip(owner.scaleWidthFromDesign(64))
                                    leftMargin = dip(24)
                                    topMargin = dip(24)
                                }
                            }.lparams {
                                topMargin = dip(11)
                                width = matchParent
                                height = matchParent
                            }
                            // Library grid with the same 2 by 4 setup, built empty; no children
                            // are added here.
                            gridLayout {
                                id = R.id.new_inner_library_grid
                                rowCount = 2
                                columnCount = 4
                                useDefaultMargins = true
                            }.lparams {
                                topMargin = dip(11)
                                width = matchParent
                                height = matchParent
                            }
                        }.lparams {
                            weight = 1f
                            width = matchParent
                        }
                        // A 1-pixel minimum divider, using the same maxOf rule as the spacer
                        // above, between the grids and the tab row.
                        view {
                            backgroundColor = "#E6E6E6".parseColor()
                        }.lparams {
                            height = maxOf(1, dip(0.5f))
                            width = matchParent
                        }
                        // Tab row of three 56dp buttons. Only the first has its own darker
                        // background at build time; the others show the row's lighter grey.
                        linearLayout {
                            backgroundColor = "#F6F6F6".parseColor()
                            relativeLayout {
                                id = R.id.new_inner_image_select
                                backgroundColor = "#EDEDED".parseColor()
                                imageView {
                                    imageResource = R.drawable.ic_add_inner_image
                                }.lparams {
                                    width = dip(24)
                                    height = dip(24)
                                    addRule(RelativeLayout.CENTER_IN_PARENT)
                                }
                            }.lparams {
                                height = matchParent
                                width = dip(56)
                            }
                            relativeLayout {
                                id = R.id.new_inner_library_select
                                imageView {
                                    imageResource = R.drawable.ic_add_inner_library
                                }.lparams {
                                    width = dip(24)
                                    height = dip(24)
                                    addRule(RelativeLayout.CENTER_IN_PARENT)
                                }
                            }.lparams {
                                height = matchParent
                                width = dip(56)
                            }
                            relativeLayout {
                                id = R.id.new_inner_gallery_select
                                imageView {
                                    imageResource = R.drawable.ic_add_inner_collect
                                }.lparams {
                                    width = dip(24)
                                    height = dip(24)
                                    addRule(RelativeLayout.CENTER_IN_PARENT)
                                }
                            }.lparams {
                                height = matchParent
                                width = dip(56)
                            }
                        }.lparams {
                            height = dip(40)
                            width = matchParent
                        }
                    }.lparams {
                        // Gallery, link-type and video-type panels all use
                        // scaleHeightFromDesign(272), so showing any one of them changes the
                        // bottom panel's height by the same amount.
                        height = dip(owner.scaleHeightFromDesign(272))
                        width = matchParent
                    }

                    // Hidden picker offering two link kinds as 64dp white cards with a caption
                    // under each; this builder adds no click handlers.
                    linearLayout {
                        visibility = View.GONE
                        id = R.id.new_inner_link_type_layout
                        backgroundColor = "#FFF6F6F6".parseColor()
                        verticalLayout {
                            id = R.id.new_inner_link_add_normal
                            cardView {
                                radius = dip(6).toFloat()
                                setCardBackgroundColor("#FFFFFF".parseColor())
                                elevation = 0f
                                relativeLayout {
                                    imageView {
                                        imageResource = R.drawable.ic_add_normal_link_black
                                    }.lparams {
                                        width = dip(20)
                                        height = dip(20)
                                        addRule(RelativeLayout.CENTER_IN_PARENT)
                                    }
                                }.lparams {
                                    width = matchParent
                                    height = matchParent
                                }
                            }.lparams {
                                width = dip(64)
                                height = dip(64)
                            }
                            textView {
                                text = context.getString(R.string.link)
                                textColor = "#555555".parseColor()
                                textSize = 13f
                            }.lparams {
                                topMargin = dip(16)
                                gravity = Gravity.CENTER
                            }
                        }.lparams {
                            width = dip(64)
                            leftMargin = dip(24)
                            topMargin = dip(24)
                        }
                        verticalLayout {
                            id = R.id.new_inner_link_add_mini_app
                            cardView {
                                radius = dip(6).toFloat()
                                setCardBackgroundColor("#FFFFFF".parseColor())
                                elevation = 0f
                                relativeLayout {
                                    imageView {
                                        imageResource = R.drawable.ic_add_mini_app_link_black
                                    }.lparams {
                                        width = dip(22)
                                        height = dip(22)
                                        addRule(RelativeLayout.CENTER_IN_PARENT)
                                    }
                                }.lparams {
                                    width = matchParent
                                    height = matchParent
                                }
                            }.lparams {
                                width = dip(64)
                                height = dip(64)
                            }
                            textView {
                                text = context.getString(R.string.applet)
                                textColor = "#555555".parseColor()
                                textSize = 13f
                                gravity = Gravity.CENTER
                            }.lparams {
                                topMargin = dip(16)
                                gravity = Gravity.CENTER
                            }
                        }.lparams {
                            width = dip(64)
                            leftMargin = dip(24)
                            topMargin = dip(24)
                        }
                    }.lparams {
                        height = dip(owner.scaleHeightFromDesign(272))
                        width = matchParent
                    }

                    // Hidden picker with the same layout as the link-type panel, offering a local
                    // video option and a library video option.
                    linearLayout {
                        visibility = View.GONE
                        id = R.id.new_inner_video_type_layout
                        backgroundColor = "#FFF6F6F6".parseColor()
                        verticalLayout {
                            id = R.id.new_inner_video_add_normal
                            cardView {
                                radius = dip(6).toFloat()
                                setCardBackgroundColor("#FFFFFF".parseColor())
                                elevation = 0f
                                relativeLayout {
                                    imageView {
                                        imageResource = R.drawable.ic_add_normal_video_black
                                    }.lparams {
                                        width = dip(20)
                                        height = dip(20)
                                        addRule(RelativeLayout.CENTER_IN_PARENT)
                                    }
                                }.lparams {
                                    width = matchParent
                                    height = matchParent
                                }
                            }.lparams {
                                width = dip(64)
                                height = dip(64)
                            }
                            textView {
                                text = context.getString(R.string.source_inner_item_local)
                                textColor = "#555555".parseColor()
                                textSize = 13f
                            }.lparams {
                                topMargin = dip(16)
                                gravity = Gravity.CENTER
                            }
                        }.lparams {
                            width = dip(64)
                            leftMargin = dip(24)
                            topMargin = dip(24)
                        }
                        verticalLayout {
                            id = R.id.new_inner_video_add_library
                            cardView {
                                radius = dip(6).toFloat()
                                setCardBackgroundColor("#FFFFFF".parseColor())
                                elevation = 0f
                                relativeLayout {
                                    imageView {
                                        imageResource = R.drawable.ic_add_library_video_black
                                    }.lparams {
                                        width = dip(22)
                                        height = dip(22)
                                        addRule(RelativeLayout.CENTER_IN_PARENT)
                                    }
                                }.lparams {
                                    width = matchParent
                                    height = matchParent
                                }
                            }.lparams {
                                width = dip(64)
                                height = dip(64)
                            }
                            textView {
                                text = context.getString(R.string.source_inner_item_library)
                                textColor = "#555555".parseColor()
                                textSize = 13f
                                gravity = Gravity.CENTER
                            }.lparams {
                                topMargin = dip(16)
                                gravity = Gravity.CENTER
                            }
                        }.lparams {
                            width = dip(64)
                            leftMargin = dip(24)
                            topMargin = dip(24)
                        }
                    }.lparams {
                        height = dip(owner.scaleHeightFromDesign(272))
                        width = matchParent
                    }
                }.lparams {
                    // The bottom panel sits between the scroll view and the delete strip; as the
                    // strip has a fixed 64dp height and is tied to the parent bottom, showing it
                    // pushes the panel and the scroll area up.
                    topToBottom = R.id.new_inner_center_layout
                    bottomToTop = R.id.new_inner_delete_image
                    width = matchParent
                }

                // Drag-to-delete strip, hidden at first, with two 64dp faces: the outside face
                // normally, the inside face while a drag hovers over the strip.
                linearLayout {
                    backgroundColor = 0
                    visibility = View.GONE
                    id = R.id.new_inner_delete_image
                    // Tracks whether the drag is counted as over the strip. It turns true on enter
                    // and false only after the delayed reset or a drop, so a drop within 500ms of
                    // leaving still counts as inside.
                    var isInDeleteLayout = false
                    // Handler() with no Looper argument binds to the thread building the view, so
                    // the delayed reset runs on that thread, where touching views is allowed.
                    val deleteResetHandler = Handler()
                    // The faces are kept in vals so the drag listener can swap their visibility
                    // without looking them up by id.
                    val outside = relativeLayout {
                        id = R.id.new_inner_delete_image_outside
                        backgroundColor = "#FFEB5E5E".parseColor()
                        linearLayout {
                            imageView {
                                imageResource = R.drawable.ic_garbage_can
                            }.lparams {
                                rightMargin = dip(6)
                                gravity = Gravity.BOTTOM
                                bottomMargin = dip(4)
                            }
                            textView {
                                text = owner.getString(R.string.new_inner_drag_picture_outside_tips)
                                textColor = "#FFFFFFFF".parseColor()
                                textSize = 16f
                            }.lparams {
                                bottomMargin = dip(2)
                            }
                        }.lparams {
                            addRule(RelativeLayout.CENTER_HORIZONTAL)
                            addRule(RelativeLayout.CENTER_VERTICAL)
                        }
                    }.lparams {
                        gravity = Gravity.BOTTOM
                        width = matchParent
                        height = dip(64)
                    }
                    val inside = relativeLayout {
                        visibility = View.GONE
                        id = R.id.new_inner_delete_image_inside
                        backgroundColor = "#FFD65656".parseColor()
                        linearLayout {
                            imageView {
                                imageResource = R.drawable.ic_garbage_can_open
                            }.lparams {
                                rightMargin = dip(6)
                                gravity = Gravity.BOTTOM
                                bottomMargin = dip(4)
                            }
                            textView {
                                text = owner.getString(R.string.new_inner_drag_picture_inside_tips)
                                textColor = "#FFFFFFFF".parseColor()
                                textSize = 16f
                            }.lparams {
                                bottomMargin = dip(2)
                            }
                        }.lparams {
                            addRule(RelativeLayout.CENTER_HORIZONTAL)
                            addRule(RelativeLayout.CENTER_VERTICAL)
                        }
                    }.lparams {
                        gravity = Gravity.BOTTOM
                        width = matchParent
                        height = dip(64)
                    }
                    // The listener returns true for every event, including ACTION_DRAG_STARTED,
                    // which is what makes Android keep sending this view the rest of the drag's
                    // events. The !! is needed because the event parameter is nullable in this
                    // listener type.
                    setOnDragListener { _, event ->
                        when (event!!.action) {
                            // Example for a drag released on the strip: STARTED calls
                            // controlImage(2); ENTERED shows the inside face and sets the flag;
                            // DROP calls controlImage(1); ENDED then calls controlImage(0). A drag
                            // released elsewhere gives only 2 and then 0.
                            DragEvent.ACTION_DRAG_STARTED -> controlImage(2)
                            // The flag is cleared before controlImage(1), so the delete action
                            // fires once per drop and a later drop needs a fresh ENTERED to fire
                            // again.
                            DragEvent.ACTION_DROP -> {
                                if (isInDeleteLayout) {
                                    isInDeleteLayout = false
                                    controlImage(1)
                                }
                            }
                            // Arrives after DROP when there is one, so controlImage(0) is the last
                            // call for every drag.
                            DragEvent.ACTION_DRAG_ENDED -> controlImage(0)
                            DragEvent.ACTION_DRAG_ENTERED -> {
                                // Cancels a reset still pending from an earlier exit. Example:
                                // leaving at t = 0 and re-entering at t = 300ms stops the reset
                                // due at 500ms, so the inside face never flickers back.
                                deleteResetHandler.removeCallbacksAndMessages(null)
                                outside.visibility = View.GONE
                                inside.visibility = View.VISIBLE
                                isInDeleteLayout = true
                            }
                            DragEvent.ACTION_DRAG_EXITED -> {
                                // The reset waits 500ms: a drag that leaves at t = 0 and stays
                                // away flips the strip back to the outside face and clears the
                                // flag at t = 500ms.
                                deleteResetHandler.postDelayed({
                                    inside.visibility = View.GONE
                                    outside.visibility = View.VISIBLE
                                    isInDeleteLayout = false
                                }, 500L)
                            }
                        }
                        true
                    }
                }.lparams {
                    topToBottom = R.id.new_inner_bottom_layout
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    width = matchParent
                    height = dip(64)
                }
            }.lparams {
                width = matchParent
                height = matchParent
            }

            // Hidden banner pinned to the root's bottom, 65dp up, 38dp tall, inset 16dp on the
            // left and 80dp on the right; it holds a label, the link text and an add button.
            relativeLayout {
                visibility = View.GONE
                id = R.id.new_inner_found_new_link_layout
                imageView {
                    imageResource = R.drawable.ic_new_link_bg
                    scaleType = ImageView.ScaleType.FIT_XY
                }.lparams {
                    width = matchParent
                    height = dip(38)
                }
                linearLayout {
                    textView {
                        text = owner.getString(R.string.new_inner_found_new_link)
                        textColor = "#FFFFFF".parseColor()
                        textSize = 13f
                    }.lparams {
                        topMargin = dip(6)
                        leftMargin = dip(15)
                    }
                    // The link text takes the free width through weight 1, stays on one line and
                    // is cut with an ellipsis, so a long URL cannot push the add button out of the
                    // banner.
                    textView {
                        id = R.id.new_inner_found_new_link_url
                        textColor = "#FFFFFF".parseColor()
                        textSize = 14f
                        singleLine = true
                        ellipsize = TextUtils.TruncateAt.END
                    }.lparams {
                        topMargin = dip(6)
                        weight = 1f
                        leftMargin = dip(3)
                    }
                    relativeLayout {
                        id = R.id.new_inner_found_new_link_button
                        view {
                            backgroundResource = R.drawable.background_link_add_button
                        }.lparams {
                            width = matchParent
                            height = matchParent
                        }
                        textView {
                            text = owner.getString(R.string.add)
                            textSize = 15f
                            textColor = "#FFFFFF".parseColor()
                        }.lparams {
                            addRule(RelativeLayout.CENTER_VERTICAL)
                            addRule(RelativeLayout.CENTER_HORIZONTAL)
                        }
                    }.lparams {
                        width = dip(44)
                        height = dip(22)
                        topMargin = dip(6)
                        leftMargin = dip(4)
                        rightMargin = dip(8)
                    }
                }.lparams {
                    width = matchParent
                    height = matchParent
                }
            }.lparams {
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                bottomMargin = dip(65)
                rightMargin = dip(80)
                leftMargin = dip(16)
                width = matchParent
                height = dip(38)
            }

            // The title component is created first so the ankoView init block below can call
            // setTitle on the same instance whose view it inserts; theme 0 applies no theme
            // override.
            val toolbarTitle = ToolbarTitleComponent()
            ankoView({ toolbarTitle.createView(AnkoContext.create(it)) }, 0) {
                // contentType 1 always gets the question title and ignores showNewTitle; otherwise
                // showNewTitle picks between the new-item title and the update title.
                if (contentType == 1) {
                    toolbarTitle.setTitle(owner.getString(R.string.question_post_question))
                } else if (showNewTitle) {
                    toolbarTitle.setTitle(ui.owner.getString(R.string.new_inner_title))
                } else {
                    toolbarTitle.setTitle(ui.owner.getString(R.string.inner_list_update))
                }
            }.lparams()

            // Set from inside the builder so the root fills its parent in both directions wherever
            // this view is attached.
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                width = matchParent
                height = matchParent
            }
        }
    }
}
