/*
 * Draws a red packet cover in one of three layouts, picked by an integer mode, and switches
 * between a built-in look and a custom cover image as cover strings arrive. onCreateView builds
 * the layout in code with Anko. It picks the main (0), detail (1) or attachment (2) builder, and
 * any other mode leaves an empty RelativeLayout. onActivityCreated then subscribes to the
 * repository's cover stream on the main thread. Each emitted string goes to updateCover, which
 * finds views by the resource ids the builders set and changes their visibility or loads the
 * image, so those ids must stay the same in both places. An empty cover string means no custom
 * cover.
 */
package com.torlevia.spacin.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.torlevia.spacin.FontHolder
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.RedPacketTextRepository
import com.torlevia.spacin.components.circleImageView
import com.torlevia.spacin.components.circleShadowView
import com.torlevia.spacin.fragments.base.RxBaseFragment
import com.torlevia.spacin.util.getScreenHeightDp
import com.torlevia.spacin.util.loadAvatarImage
import com.torlevia.spacin.util.loadImageObject
import com.torlevia.spacin.util.parseColor
import io.reactivex.android.schedulers.AndroidSchedulers
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 * The mode given to the constructor is kept in the arguments Bundle, so the system can recreate the
 * fragment with it. The annotation turns off the lint check that reports the mode constructor.
 */
@SuppressLint("ValidFragment")
class RedPacketCoverFragment() : RxBaseFragment() {
    /**
     * Stores the mode under the key "mode". The no-arg constructor leaves arguments null, and mode
     * then reads 0, which is the main layout.
     */
    constructor(mode: Int) : this() {
        arguments = Bundle().apply { putInt("mode", mode) }
    }
    /**
     * Read from the arguments on every access rather than cached. Both missing arguments and a
     * missing key give 0.
     */
    private val mode: Int get() = arguments?.getInt("mode") ?: 0
    /**
     * Holds the tree built in onCreateView. updateCover does not use this field; it looks up views
     * through the fragment's own view.
     */
    private var rootView: View? = null
    /**
     * Each fragment instance creates its own repository, and the cover stream comes from
     * observeCover on that instance.
     */
    private var textRepository = RedPacketTextRepository()
    /**
     * Overwritten in onCreateView with the locale's language code before any builder runs. Only
     * the main layout reads it, to size the open button's text.
     */
    private var language = "en"

    /**
     * Runs after onCreateView, so the views with the cover ids already exist when the first cover
     * string is handled.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        subscribeCover()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Must be read before the builders below, because createMainView chooses a text size from
        // language.
        language = resources.configuration.locale.language
        super.onCreateView(inflater, container, savedInstanceState)
        // The tree is a RelativeLayout with exactly one child, chosen by mode. Each builder sets
        // its own root to match_parent on both sides.
        rootView = UI {
            relativeLayout {
                // Mode values other than 0, 1 and 2 add no child, and updateCover then changes
                // nothing for them.
                when (mode) {
                    0 -> {
                        //普通模式
                        addView(createMainView())
                    }
                    1 -> {
                        addView(createDetailView())
                    }
                    2 -> {
                        //附件模式
                        addView(createAttachmentView())
                    }
                }
            }
        }.view
        // This is the view the fragment shows; the super call's result is not used.
        return rootView
    }

    /**
     * Uses the fragment lifecycle: it is called once from onActivityCreated, after the views
     * exist.
     */
    private fun subscribeCover() {
        // observeOn moves each emission to the main thread because updateCover changes views.
        // compose applies the transformer from bindToLifecycle() on the base class, and every
        // string reaches updateCover unchanged.
        textRepository.observeCover().observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe {
            updateCover(it)
        }
    }

    /**
     * Mirrors the three builders. For each mode it shows or hides the ids those builders assigned,
     * and it loads the cover only into the ImageView inside the block it makes visible.
     */
    private fun updateCover(cover: String) {
        // Takes one snapshot of the fragment's view. If the view is already gone it is null, every
        // lookup below gives null, and the call changes nothing.
        val view = view
        // Only the exact empty string counts as no cover. Any other value, even whitespace, is
        // passed to loadImageObject.
        val hasCover = cover != ""
        when (mode) {
            // Main layout: a cover hides the avatar and name block and shows the full-size cover
            // image. The empty string does the reverse, so repeated emissions can switch back and
            // forth. Each lookup uses as?, so a view of another type under the id is skipped.
            0 -> {
                if (hasCover) {
                    (view?.findViewById<View>(R.id.red_packet_cover_main_default) as? LinearLayout)?.visibility =
                        View.GONE
                    (view?.findViewById<View>(R.id.red_packet_cover_main_customize) as? RelativeLayout)?.visibility =
                        View.VISIBLE
                    (view?.findViewById<View>(R.id.red_packet_cover_main_customize_cover) as? ImageView)?.loadImageObject(
                        cover
                    )
                } else {
                    (view?.findViewById<View>(R.id.red_packet_cover_main_default) as? LinearLayout)?.visibility =
                        View.VISIBLE
                    (view?.findViewById<View>(R.id.red_packet_cover_main_customize) as? RelativeLayout)?.visibility =
                        View.GONE
                }
            }
            // Detail layout follows the same switch as mode 0, with the detail ids. The amount and
            // tips below the two blocks stay visible in both cases.
            1 -> {
                if (hasCover) {
                    (view?.findViewById<View>(R.id.red_packet_cover_detail_default) as? LinearLayout)?.visibility =
                        View.GONE
                    (view?.findViewById<View>(R.id.red_packet_cover_detail_customize) as? RelativeLayout)?.visibility =
                        View.VISIBLE
                    (view?.findViewById<View>(R.id.red_packet_cover_detail_customize_cover) as? ImageView)?.loadImageObject(
                        cover
                    )

                } else {
                    (view?.findViewById<View>(R.id.red_packet_cover_detail_default) as? LinearLayout)?.visibility =
                        View.VISIBLE
                    (view?.findViewById<View>(R.id.red_packet_cover_detail_customize) as? RelativeLayout)?.visibility =
                        View.GONE
                }
            }
            // The attachment layout has no default block. With no cover, only the 190dp custom
            // area is hidden and the red card background shows in its place.
            2 -> {
                if (hasCover) {
                    (view?.findViewById<View>(R.id.red_packet_cover_attachment_customize) as? RelativeLayout)?.visibility =
                        View.VISIBLE
                    (view?.findViewById<View>(R.id.red_packet_cover_attachment_customize_cover) as? ImageView)?.loadImageObject(
                        cover
                    )
                } else {
                    (view?.findViewById<View>(R.id.red_packet_cover_attachment_customize) as? RelativeLayout)?.visibility =
                        View.GONE
                }
            }
        }
    }

    /**
     * Builds a 300x90dp card centred in the parent, with a shadowed 296x88dp block centred behind
     * it. Inside the card, a 66dp row and a 24dp footer stack to the full 66+24=90dp height.
     */
    private fun createAttachmentView(): View {
        // context!! throws if the fragment is not attached; the builder is called only from
        // onCreateView.
        return AnkoContext.create(context!!).relativeLayout {
            circleShadowView {
                shadowRadius = dip(14)
                setShadowInsets(dip(20), dip(30), dip(20), dip(30))
                shadowDy = dip(10)
                // Same red as the card but with alpha 0x50, about 31% opacity.
                shadowColor = parseColor("#50E63242")
                // This cream block is 4dp narrower and 2dp shorter than the card. The card is
                // added later to the same RelativeLayout, so it is drawn on top.
                relativeLayout {
                    setBackgroundColor(parseColor("#FFF6EC"))
                    layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                        width = dip(296)
                        height = dip(88)
                    }
                }
            }.lparams {
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }
            cardView {
                radius = dip(4).toFloat()
                elevation = 0f
                setCardBackgroundColor(parseColor("#E63242"))
                verticalLayout {
                    relativeLayout {
                        relativeLayout {
                            // Starts hidden; only updateCover with a non-empty cover shows it.
                            visibility = View.GONE
                            id = R.id.red_packet_cover_attachment_customize
                            imageView {
                                id = R.id.red_packet_cover_attachment_customize_cover
                                scaleType = ImageView.ScaleType.CENTER_CROP
                            }.lparams {
                                height = matchParent
                                width = matchParent
                            }
                            // Added after the image, so the gradient drawable is drawn over the
                            // cover picture.
                            view {
                                setBackgroundResource(R.drawable.red_packet_cover_gradient)
                            }.lparams {
                                height = matchParent
                                width = matchParent
                            }
                        }.lparams {
                            height = matchParent
                            width = dip(190)
                            // Aligned right, so a custom image fills only the right 190dp of the
                            // 300dp card.
                            addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                        }
                        // Added after the custom area and filling the whole row, so the icon and
                        // description are drawn over the cover image when it is shown.
                        linearLayout {
                            // Holds the red packet icon in a 38x46dp rounded card, 16dp from the
                            // left edge.
                            cardView {
                                setCardBackgroundColor(parseColor("#E63242"))
                                radius = dip(4).toFloat()
                                imageView {
                                    setImageResource(R.drawable.ic_red_packet)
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
                            textView {
                                text = context.getString(R.string.red_packet_description_placeholder)
                                textColor = parseColor("#FCD5A5")
                                textSize = 15f
                                typeface = FontHolder.boldTypeface
                                // The description stays on one line and is cut with an ellipsis at
                                // the end.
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
                    // A cream 24dp strip under the 66dp row shows the title text.
                    linearLayout {
                        setBackgroundColor(parseColor("#FFDEB6"))
                        textView {
                            text = context.getString(R.string.red_packet_title)
                            textColor = parseColor("#AC2F15")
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
                // Fixed dp size, unlike the other two layouts, which scale with the screen height.
                width = dip(300)
                height = dip(90)
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }
            layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                width = matchParent
                height = matchParent
            }
        }
    }

    /**
     * Builds a tall card sized from the screen height. A default block (red strip, corner image,
     * avatar and name) or a custom cover area sits above the description, a placeholder amount and
     * a two-colour tip line.
     */
    private fun createDetailView(): View {
        return AnkoContext.create(context!!).relativeLayout {
            circleShadowView {
                shadowRadius = dip(25)
                setShadowInsets(dip(30), dip(30), dip(30), dip(30))
                // Same red at alpha 0x50 as the other layouts, with an even 30dp inset on all
                // sides.
                setShadowColor(parseColor("#50E63242"))
                relativeLayout {
                    setBackgroundColor(parseColor("#FFF6EC"))
                    layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                        // The shadow block is 10dp smaller than the card each way. For a screen
                        // 800dp high: width 800*0.368-10 = 284.4dp and height 800*0.565-10 =
                        // 442dp, against a 294.4x452dp card. dip turns those dp values into
                        // pixels.
                        width = dip(context.getScreenHeightDp() * 0.368f - 10)
                        height = dip(context.getScreenHeightDp() * 0.565f - 10)
                    }
                }
            }.lparams {
                addRule(RelativeLayout.CENTER_HORIZONTAL)
            }
            cardView {
                setCardBackgroundColor(parseColor("#FFF6EC"))
                radius = dip(10).toFloat()
                elevation = 0f
                relativeLayout {
                    setBackgroundColor(parseColor("#E63242"))
                    verticalLayout {
                        verticalLayout {
                            // The default block has no visibility set, so it shows until a
                            // non-empty cover hides it.
                            id = R.id.red_packet_cover_detail_default
                            view {
                                setBackgroundColor(parseColor("#E63242"))
                            }.lparams {
                                // A 46dp red strip followed by the 46dp corner image gives the
                                // avatar 92dp of header to overlap.
                                height = dip(46)
                                width = matchParent
                            }
                            imageView {
                                setImageResource(R.drawable.ic_red_packet_top_corner)
                                scaleType = ImageView.ScaleType.FIT_XY
                            }.lparams {
                                height = dip(46)
                                width = matchParent
                            }
                            circleImageView {
                                scaleType = ImageView.ScaleType.CENTER_CROP
                                loadAvatarImage(R.drawable.default_avatar)
                            }.lparams {
                                width = dip(64)
                                height = dip(64)
                                gravity = Gravity.CENTER
                                // The negative margin pulls the 64dp avatar up by half its height,
                                // so it straddles the bottom edge of the corner image.
                                topMargin = dip(-32)
                            }
                            linearLayout {
                                textView {
                                    // Placeholder name; the suffix string follows it 3dp to the
                                    // right.
                                    text = "XXX"
                                    textColor = parseColor("#333333")
                                    textSize = 16f
                                    singleLine = true
                                    ellipsize = TextUtils.TruncateAt.END
                                    typeface = FontHolder.boldTypeface
                                }
                                textView {
                                    text = context.getString(R.string.red_packet_suffix)
                                    textColor = parseColor("#333333")
                                    textSize = 16f
                                    typeface = FontHolder.boldTypeface
                                }.lparams {
                                    leftMargin = dip(3)
                                }
                            }.lparams {
                                gravity = Gravity.CENTER
                                topMargin = dip(8)
                            }
                        }.lparams {
                            width = matchParent
                        }
                        relativeLayout {
                            // Hidden at first; updateCover shows it and loads the cover into the
                            // image below.
                            visibility = View.GONE
                            id = R.id.red_packet_cover_detail_customize
                            setBackgroundColor(parseColor("#E63242"))
                            imageView {
                                scaleType = ImageView.ScaleType.CENTER_CROP
                                id = R.id.red_packet_cover_detail_customize_cover
                            }.lparams {
                                width = matchParent
                                height = matchParent
                            }
                            // Added after the cover image and aligned to the bottom, so this 50dp
                            // yellow strip is drawn over the lower part of the cover.
                            imageView {
                                setImageResource(R.drawable.red_packet_background_yellow)
                                scaleType = ImageView.ScaleType.FIT_XY
                            }.lparams {
                                height = dip(50)
                                width = matchParent
                                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                            }
                        }.lparams {
                            // Scales with the screen; 800dp high gives 800*0.245 = 196dp.
                            height = dip(context.getScreenHeightDp() * 0.245f)
                            width = matchParent
                        }
                        verticalLayout {
                            textView {
                                text = context.getString(R.string.red_packet_description_placeholder)
                                textColor = parseColor("#E0B584")
                                textSize = 14f
                                gravity = Gravity.CENTER
                            }.lparams {
                                gravity = Gravity.CENTER
                                topMargin = dip(8)
                                bottomMargin = dip(16)
                                horizontalMargin = dip(16)
                            }
                            verticalLayout {
                                linearLayout {
                                    textView {
                                        // Fixed sample amount at 44sp, followed by the unit string
                                        // at 14sp.
                                        text = "66.66"
                                        textColor = parseColor("#333333")
                                        textSize = 44f
                                        typeface = FontHolder.boldTypeface
                                    }.lparams {
                                        horizontalMargin = dip(4)
                                    }
                                    textView {
                                        text = context.getString(R.string.red_packet_unit)
                                        textColor = parseColor("#333333")
                                        textSize = 14f
                                    }.lparams()
                                }.lparams {
                                    gravity = Gravity.CENTER
                                }
                                textView {
                                    // The two strings are joined into HTML, and the second is
                                    // wrapped in a font tag, so only that part gets its own
                                    // colour. SPANNABLE keeps the resulting span on the text.
                                    setText(
                                        Html.fromHtml("%s<font color='#3F7EEC'>%s</font>".format(getString(R.string.transaction_transfer_success_tips_front), getString(R.string.transaction_transfer_success_tips_back))),
                                        TextView.BufferType.SPANNABLE
                                    )
                                    // Sets the base colour. The font span from the HTML still
                                    // overrides it for the second string.
                                    textColor = parseColor("#BCAE9E")
                                    textSize = 14f
                                    gravity = Gravity.CENTER
                                }.lparams {
                                    gravity = Gravity.CENTER
                                    topMargin = dip(3)
                                    horizontalMargin = dip(16)
                                }
                            }
                        }.lparams {
                            width = matchParent
                        }
                        // Called after the children are added. It colours this vertical layout,
                        // which fills the red RelativeLayout around it.
                        setBackgroundColor(parseColor("#FFF6EC"))
                    }.lparams {
                        height = matchParent
                        width = matchParent
                    }
                }.lparams {
                    width = matchParent
                    height = matchParent
                }
            }.lparams {
                // Card size for an 800dp-high screen: 294.4 x 452dp. The shadow block is not given
                // the 1dp top margin.
                topMargin = dip(1)
                width = dip(context.getScreenHeightDp() * 0.368f)
                height = dip(context.getScreenHeightDp() * 0.565f)
                addRule(RelativeLayout.CENTER_HORIZONTAL)
            }
            layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                width = matchParent
                height = matchParent
            }
        }
    }

    /**
     * Builds the unopened cover on a red card sized from the screen height. A default block with
     * avatar, name and description, or a custom cover area, fills the top. A round open button and
     * a view-detail line are pinned near the bottom.
     */
    private fun createMainView(): View {
        return AnkoContext.create(context!!).relativeLayout {
            circleShadowView {
                shadowRadius = dip(25)
                setShadowInsets(dip(30), dip(30), dip(30), dip(30))
                setShadowColor(parseColor("#50E63242"))
                relativeLayout {
                    setBackgroundColor(parseColor("#FFF6EC"))
                    layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                        // Same sizing as the detail layout: the shadow block is 10dp smaller than
                        // the card, e.g. 284.4 x 442dp on an 800dp-high screen.
                        width = dip(context.getScreenHeightDp() * 0.368f - 10)
                        height = dip(context.getScreenHeightDp() * 0.565f - 10)
                    }
                }
            }.lparams {
                addRule(RelativeLayout.CENTER_HORIZONTAL)
            }
            cardView {
                setCardBackgroundColor(parseColor("#E63242"))
                radius = dip(10).toFloat()
                elevation = 0f
                relativeLayout {
                    verticalLayout {
                        // Visible by default; updateCover hides it when a cover arrives and shows
                        // it again on an empty string.
                        id = R.id.red_packet_cover_main_default
                        circleImageView {
                            loadAvatarImage(R.drawable.default_avatar)
                            scaleType = ImageView.ScaleType.CENTER_CROP
                        }.lparams {
                            gravity = Gravity.CENTER
                            width = dip(64)
                            height = dip(64)
                            // The 64dp avatar starts 35dp below the card's top edge.
                            topMargin = dip(35)
                        }
                        linearLayout {
                            textView {
                                text = "XXX"
                                textColor = parseColor("#FFDEB6")
                                textSize = 14f
                                // maxWidth caps the name at 120dp, so a long name is cut with an
                                // ellipsis and the suffix after it stays in view.
                                maxWidth = dip(120)
                                singleLine = true
                                ellipsize = TextUtils.TruncateAt.END
                            }
                            textView {
                                text = context.getString(R.string.red_packet_suffix)
                                textColor = parseColor("#FFDEB6")
                                textSize = 14f
                            }.lparams {
                                leftMargin = dip(3)
                            }
                        }.lparams {
                            topMargin = dip(6)
                            gravity = Gravity.CENTER
                        }
                        verticalLayout {
                            textView {
                                text = context.getString(R.string.red_packet_description_placeholder)
                                textColor = parseColor("#FFDEB6")
                                textSize = 18f
                                typeface = FontHolder.boldTypeface
                                // Up to three lines of 18sp text fit in the 60dp box below, and
                                // anything longer is cut with an ellipsis.
                                maxLines = 3
                                ellipsize = TextUtils.TruncateAt.END
                                gravity = Gravity.CENTER
                            }.lparams {
                                gravity = Gravity.CENTER
                                horizontalMargin = dip(20)
                            }
                        }.lparams {
                            topMargin = dip(20)
                            bottomMargin = dip(10)
                            height = dip(60)
                            width = matchParent
                        }
                    }.lparams {
                        width = matchParent
                    }
                    relativeLayout {
                        id = R.id.red_packet_cover_main_customize
                        // Hidden at first; a non-empty cover makes it visible in place of the
                        // default block.
                        visibility = View.GONE
                        imageView {
                            scaleType = ImageView.ScaleType.CENTER_CROP
                            id = R.id.red_packet_cover_main_customize_cover
                        }.lparams {
                            width = matchParent
                            height = matchParent
                        }
                        textView {
                            text = context.getString(R.string.red_packet_description_placeholder)
                            textColor = parseColor("#FFDEB6")
                            textSize = 18f
                            typeface = FontHolder.boldTypeface
                            gravity = Gravity.CENTER
                        }.lparams {
                            addRule(RelativeLayout.CENTER_HORIZONTAL)
                            // The description over the custom cover sits 80dp below the top,
                            // centred horizontally.
                            topMargin = dip(80)
                        }
                    }.lparams {
                        width = matchParent
                        height = matchParent
                        // The 120dp bottom margin keeps the cover image clear of the lowest 120dp
                        // of the card, where the button and link sit.
                        bottomMargin = dip(120)
                    }
                    relativeLayout {
                        imageView {
                            setImageResource(R.drawable.red_packet_background)
                            scaleType = ImageView.ScaleType.FIT_XY
                        }.lparams {
                            height = dip(50)
                            width = matchParent
                        }
                        cardView {
                            setCardBackgroundColor(parseColor("#FCD5A5"))
                            // A 40dp radius on an 80x80dp card makes the button a full circle.
                            radius = dip(40).toFloat()
                            elevation = 0f
                            relativeLayout {
                                textView {
                                    text = context.getString(R.string.red_packet_open)
                                    textColor = parseColor("#9E3B17")
                                    // Only the language code "en" gets the smaller 30sp size;
                                    // every other locale gets 36sp.
                                    textSize = if (language == "en") 30f else 36f
                                    typeface = FontHolder.boldTypeface
                                }.lparams {
                                    addRule(RelativeLayout.CENTER_IN_PARENT)
                                }
                            }.lparams {
                                width = matchParent
                                height = matchParent
                            }
                        }.lparams {
                            width = dip(80)
                            height = dip(80)
                            addRule(RelativeLayout.CENTER_HORIZONTAL)
                        }
                    }.lparams {
                        width = matchParent
                        height = wrapContent
                        addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                        addRule(RelativeLayout.CENTER_HORIZONTAL)
                        // The band sits 80dp above the card bottom. It holds the 50dp background
                        // image, and the 80dp button overlaps it, both from the band's top edge.
                        bottomMargin = dip(80)
                    }
                    // Pinned to the card bottom with a 12dp margin, below the open button band.
                    textView {
                        text = context.getString(R.string.red_packet_view_detail)
                        textColor = parseColor("#FFDEB6")
                        textSize = 13f
                    }.lparams {
                        topMargin = dip(35)
                        // RelativeLayout.LayoutParams has no gravity, so this sets the enclosing layout's gravity
                        gravity = Gravity.CENTER
                        bottomMargin = dip(12)
                        addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                        addRule(RelativeLayout.CENTER_HORIZONTAL)
                    }
                }.lparams {
                    width = matchParent
                    height = matchParent
                }
            }.lparams {
                topMargin = dip(1)
                width = dip(context.getScreenHeightDp() * 0.368f)
                height = dip(context.getScreenHeightDp() * 0.565f)
                addRule(RelativeLayout.CENTER_HORIZONTAL)
            }
            // The root fills the parent, so the card's CENTER_HORIZONTAL rule centres it across
            // the fragment's full width.
            layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                width = matchParent
                height = matchParent
            }
        }
    }
}
