/*
 * Builds, with Anko's view DSL, a full-screen layout for writing or updating an inner: a 55dp top
 * bar with cancel, title and confirm actions over a scrolling body, followed by a settings bar.
 * The scrolling body holds a text editor capped at 2000 characters and three forward previews: a
 * media, file or text row, an article block and a collection card. Most previews start GONE, and
 * every view that changes later gets a resource id so it can be found and shown by id. isCreate
 * picks the title and confirm texts. The video badge's blur is wired up only after the whole
 * forward row exists, because the row is the blur's source.
 */
package com.torlevia.spacin.activities

import android.text.InputFilter
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.torlevia.spacin.R
import com.torlevia.spacin.components.blurLayout
import com.torlevia.spacin.components.spEditText
import com.torlevia.spacin.FontHolder
import com.torlevia.spacin.util.parseColor

import eightbitlab.com.blurview.BlurView
import eightbitlab.com.blurview.RenderScriptBlur

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.centerHorizontally
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.hintTextColor
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.constraint.layout.constraintLayout
import org.jetbrains.anko.constraint.layout.matchConstraint
import org.jetbrains.anko.support.v4.nestedScrollView

/**
 * Builds the view tree once per createView call; the type constructor argument is not read by any
 * member here, while isCreate is kept as a field because the top bar reads it.
 */
class NewInnerComponent(type: String, private val isCreate: Boolean) : AnkoComponent<AppCompatActivity> {
    
    /** 解决 EditText 嵌套在 ScrollView 中无法滑动的问题 */
    private fun disallowParentIntercept(v: View, event: MotionEvent): Boolean {
        // ViewGroup forwards this request up through every ancestor, so the scroll view no longer
        // intercepts the rest of this gesture; the framework clears the flag again at the next
        // ACTION_DOWN.
        v.parent.requestDisallowInterceptTouchEvent(true)
        // Returning false means the event is not consumed, so the EditText still gets it for
        // cursor placement, selection and its own scrolling.
        return false
    }
    
    /**
     * with(ui) makes owner, context and dip available to every nested builder; each builder adds
     * its view to the enclosing layout in the order written, and that order also sets which
     * siblings draw on top.
     */
    override fun createView(ui: AnkoContext<AppCompatActivity>) = with(ui) {
        relativeLayout {
            id = R.id.new_inner_layout
            // The ConstraintLayout stacks the scroll body and the settings bar vertically; the top
            // bar is a later sibling in the root RelativeLayout, so it draws over the first 55dp.
            constraintLayout {
                nestedScrollView {
                    id = R.id.new_inner_center_layout
                    verticalLayout {
                        backgroundColor = "#FFFFFFFF".parseColor()
                        relativeLayout {
                            verticalLayout {
                                // Elevation 20 gives this column a raised shadow above the white
                                // page behind it.
                                backgroundColor = "#00D8D8D8".parseColor()
                                elevation = 20f
                                linearLayout {
                                    spEditText {
                                        id = R.id.new_inner_content
                                        // Dropping the default EditText background also drops its
                                        // underline and built-in padding, so only the 18dp margins
                                        // below space the text.
                                        background = null
                                        // Keeps the first line at the top when the field is taller
                                        // than its text.
                                        gravity = Gravity.TOP
                                        textSize = 16f
                                        hint = owner.getString(R.string.new_inner_add_inner_placeholder)
                                        hintTextColor = "#FFCCCCCC".parseColor()
                                        textColor = "#FF333333".parseColor()
                                        // At most 15 lines are shown; longer text scrolls inside
                                        // the field, which is why the touch listener below is
                                        // needed.
                                        maxLines = 15
                                        // The length filter limits typed or pasted input to 2000
                                        // characters; a longer paste is cut at that point.
                                        filters = arrayOf(InputFilter.LengthFilter(2000))
                                        setOnTouchListener { view: View, event: MotionEvent -> disallowParentIntercept(view, event) }
                                    }.lparams(width = wrapContent, height = wrapContent) { weight = 1F }
                                }.lparams(width = matchParent, height = wrapContent) {
                                    leftMargin = dip(18)
                                    rightMargin = dip(18)
                                    topMargin = dip(18)
                                    bottomMargin = dip(18)
                                }
                                linearLayout {
                                    // Held outside the nested builders because the BlurView is
                                    // created several levels down, but it can only be set up once
                                    // this row and all its children exist.
                                    var blurView: BlurView? = null
                                    id = R.id.new_forward_inner_layout
                                    backgroundResource = R.drawable.background_forward_inner
                                    // The whole forward row starts GONE and takes no space until
                                    // its visibility is changed by id.
                                    visibility = View.GONE
                                    relativeLayout {
                                        id = R.id.new_forward_inner_image_layout
                                        imageView {
                                            id = R.id.new_forward_inner_image
                                            scaleType = ImageView.ScaleType.CENTER_CROP
                                        }.lparams(width = matchParent, height = matchParent)
                                        cardView {
                                            id = R.id.new_forward_inner_video_logo
                                            visibility = View.GONE
                                            cardElevation = 0f
                                            // A 15dp radius on the 30dp square card below makes
                                            // the video badge a circle.
                                            radius = dip(15).toFloat()
                                            setCardBackgroundColor("#4D000000".parseColor())
                                
                                            // blurLayout's return value is stored so the block at
                                            // the end of this row can configure it.
                                            blurView = blurLayout {
                                                relativeLayout {
                                                    imageView {
                                                        imageResource = R.drawable.ic_video_play
                                                    }.lparams(width = dip(10), height = dip(10)) {
                                                        centerInParent()
                                                    }
                                                }
                                            }
                                        }.lparams(width = dip(30), height = dip(30)) {
                                            centerInParent()
                                        }
                                    }.lparams(width = dip(90), height = dip(90)) {
                                        // Anko's dip truncates density times 0.5 to an int, which
                                        // gives 0 at density 1 or lower and 1 at densities 2 or 3;
                                        // maxOf keeps the offset at least 1 pixel.
                                        topMargin = maxOf(1, dip(0.5f))
                                        leftMargin = maxOf(1, dip(0.5f))
                                    }
                                    // The file tile has the same 90dp size and offsets as the
                                    // image tile and sits beside it in the row; it starts GONE.
                                    relativeLayout {
                                        id = R.id.new_forward_inner_file
                                        visibility = View.GONE
                                        textView {
                                            id = R.id.new_forward_inner_file_type
                                            textSize = 20f
                                            textColor = "#FFFFFF".parseColor()
                                        }.lparams(width = wrapContent, height = wrapContent) {
                                            centerHorizontally()
                                            centerVertically()
                                        }
                                    }.lparams(width = dip(90), height = dip(90)) {
                                        topMargin = maxOf(1, dip(0.5f))
                                        leftMargin = maxOf(1, dip(0.5f))
                                    }
                                    // Both this text block and the article block below have weight
                                    // 1; a GONE child gets no share of the weight, so whichever
                                    // one is visible fills the width left after the tiles.
                                    linearLayout {
                                        id = R.id.new_forward_inner_content_layout
                                        textView {
                                            id = R.id.new_forward_inner_content
                                            textSize = 13f
                                            textColor = "#777777".parseColor()
                                            maxLines = 3
                                            ellipsize = TextUtils.TruncateAt.END
                                        }.lparams(width = wrapContent, height = wrapContent) {
                                            leftMargin = dip(16)
                                            rightMargin = dip(16)
                                            topMargin = dip(16)
                                            bottomMargin = dip(16)
                                        }
                                    }.lparams(width = matchParent, height = matchParent) {
                                        weight = 1F
                                    }
                                    verticalLayout {
                                        id = R.id.new_forward_article_content_layout
                                        visibility = View.GONE
                                        textView {
                                            id = R.id.new_forward_article_title
                                            textSize = 16f
                                            textColor = "#333333".parseColor()
                                            maxLines = 1
                                            ellipsize = TextUtils.TruncateAt.END
                                        }.lparams(width = wrapContent, height = wrapContent) {
                                            leftMargin = dip(16)
                                            rightMargin = dip(16)
                                            topMargin = dip(15)
                                            bottomMargin = dip(4)
                                        }
                                        textView {
                                            id = R.id.new_forward_article_content
                                            textSize = 13f
                                            textColor = "#777777".parseColor()
                                            maxLines = 2
                                            ellipsize = TextUtils.TruncateAt.END
                                        }.lparams(width = wrapContent, height = wrapContent) {
                                            leftMargin = dip(16)
                                            rightMargin = dip(16)
                                            bottomMargin = dip(15)
                                        }
                                    }.lparams(width = matchParent, height = matchParent) {
                                        weight = 1F
                                    }
                    
                                    // 视频标识的模糊背景取自转发布局
                                    val blur = blurView!!
                                    // The forward row itself, with its background and tiles, is
                                    // the source the badge blurs, so the badge shows a blurred
                                    // copy of whatever is behind it.
                                    blur.setupWith(this)
                                    blur.setBlurAlgorithm(RenderScriptBlur(context))
                                    blur.setBlurRadius(10f)
                                    // Auto update makes the blur redraw when the content behind it
                                    // changes, so a picture loaded into the tile later also shows
                                    // through blurred.
                                    blur.setBlurAutoUpdate(true)
                    
                                }.lparams(width = matchParent, height = dip(91)) {
                                    leftMargin = dip(16)
                                    rightMargin = dip(16)
                                }
                                relativeLayout {
                                    id = R.id.new_forward_collection_layout
                                    // The collection preview also starts GONE until it is shown by
                                    // id.
                                    visibility = View.GONE
                                    cardView {
                                        radius = dip(4).toFloat()
                                        elevation = 0f
                                        verticalLayout {
                                            backgroundColor = "#F6F6F6".parseColor()
                                            textView {
                                                id = R.id.new_forward_collection_title
                                                textSize = 15f
                                                textColor = "#333333".parseColor()
                                                typeface = FontHolder.boldTypeface
                                                maxLines = 2
                                                ellipsize = TextUtils.TruncateAt.END
                                            }.lparams(width = wrapContent, height = wrapContent) {
                                                // A 130dp left margin equals 14dp cover margin plus
                                                // the 102dp cover plus 14dp gap, so the title starts
                                                // clear of the cover.
                                                leftMargin = dip(130)
                                                rightMargin = dip(14)
                                                topMargin = dip(14)
                                                bottomMargin = dip(14)
                                            }
                                            textView {
                                                id = R.id.new_forward_collection_counts
                                                textSize = 12f
                                                textColor = "#AAAAAA".parseColor()
                                            }.lparams(width = wrapContent, height = wrapContent) {
                                                leftMargin = dip(130)
                                            }
                                        }.lparams(width = matchParent, height = matchParent)
                                    }.lparams(width = matchParent, height = dip(100)) {
                                        // Pinned to the bottom of the 116dp parent, the 100dp grey
                                        // card starts 16dp down; the 102dp cover added after it
                                        // starts at the top, so it covers the card's left side and
                                        // sticks out 16dp above it.
                                        alignParentBottom()
                                    }
                                    cardView {
                                        radius = dip(10).toFloat()
                                        elevation = 0f
                                        imageView {
                                            id = R.id.new_forward_collection_cover
                                            scaleType = ImageView.ScaleType.CENTER_CROP
                                        }.lparams(width = matchParent, height = matchParent)
                                    }.lparams(width = dip(102), height = dip(102)) {
                                        leftMargin = dip(14)
                                    }
                                }.lparams(width = matchParent, height = dip(116)) {
                                    leftMargin = dip(16)
                                    rightMargin = dip(16)
                                }
                            }.lparams(width = matchParent, height = wrapContent)
                        }
                    }
                }.lparams(width = matchParent, height = matchConstraint) {
                    topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    topMargin = dip(55)        //55 -> 顶部工具栏的高度
                    // Together with the settings bar's topToBottom this forms a vertical chain;
                    // while the bar is GONE, ConstraintLayout treats it as zero size and the
                    // scroll body reaches the bottom edge.
                    bottomToTop = R.id.new_inner_setting_button_unfold
                }
    
                /** 设置按钮 */
                relativeLayout {
                    id = R.id.new_inner_setting_button_unfold
                    // The settings bar starts GONE, so by default the body takes the full height
                    // below the top bar.
                    visibility = View.GONE
                    cardView {
                        id = R.id.new_inner_setting_button
                        setCardBackgroundColor("#F6F6F6".parseColor())
                        elevation = 0f
                        // A radius of 13dp on a 26dp-tall card rounds both ends fully, giving a
                        // pill shape.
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
                                textSize = 14F
                            }.lparams {
                                gravity = Gravity.CENTER
                                leftMargin = dip(2)
                                rightMargin = dip(9)
                            }
                            // A small red dot marks something new next to the label; it starts
                            // GONE.
                            cardView {
                                id = R.id.new_inner_setting_button_fold_new_tip
                                visibility = View.GONE
                                setCardBackgroundColor("#F23F37".parseColor())
                                radius = dip(3).toFloat()
                                elevation = 0f
                    
                            }.lparams(dip(6), dip(6)) {
                                // The -12dp margin more than cancels the label's 9dp right margin,
                                // so the 6dp dot overlaps the last 3dp of the label, 4dp down from
                                // the top.
                                leftMargin = dip(-12)
                                topMargin = dip(4)
                            }
                        }
                    }.lparams(wrapContent, dip(26)) {
                        alignParentRight()
                        bottomMargin = dip(8)
                        rightMargin = dip(16)
                    }
                }.lparams(width = matchParent, height = wrapContent) {
                    bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    topToBottom = R.id.new_inner_center_layout
                }
            }.lparams(width = matchParent, height = matchParent)
            // Added after the ConstraintLayout, so this bar draws over the 55dp gap left above the
            // scroll body.
            relativeLayout {
                linearLayout {
                    // The cancel action is a clickable area found by this id; its text is centred
                    // vertically in the full bar height.
                    id = R.id.new_forward_inner_cancel
                    textView {
                        text = owner.getString(R.string.cancel)
                        textColor = "#333333".parseColor()
                        textSize = 16f
                    }.lparams(width = wrapContent, height = wrapContent) {
                        gravity = Gravity.CENTER
                    }
                    
                }.lparams(width = wrapContent, height = matchParent) {
                    leftMargin = dip(16)
                }
                textView {
                    // The title reads as create or update depending on isCreate.
                    if (isCreate) {
                        text = owner.getString(R.string.new_inner_title)
                    } else {
                        text = owner.getString(R.string.inner_list_update)
                    }
                    textColor = "#333333".parseColor()
                    textSize = 18f
                    typeface = FontHolder.boldTypeface
                }.lparams {
                    centerVertically()
                    centerHorizontally()
                }

                linearLayout {
                    id = R.id.new_forward_inner_sure
                    textView {
                        // The confirm label switches the same way, showing create text for a new
                        // inner and publish text otherwise.
                        if (isCreate)
                            text = owner.getString(R.string.new_inner_create)
                        else
                            text = owner.getString(R.string.new_inner_publish)
                        textColor = "#66C2B9".parseColor()
                        textSize = 16f
                    }.lparams(width = wrapContent, height = wrapContent) {
                        gravity = Gravity.CENTER
                    }
                }.lparams(width = wrapContent, height = matchParent) {
                    rightMargin = dip(16)
                    alignParentRight()
                }
            }.lparams(width = wrapContent, height = dip(55)) {
                // This overrides the wrapContent width passed above, so the bar spans the full
                // width and the right-aligned confirm button reaches the right edge.
                width = matchParent
            }
            // Gives the root layout full-size params as well, since it is the outermost view the
            // DSL creates.
            lparams(width = matchParent, height = matchParent)
        }
    }
}
