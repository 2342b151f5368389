/*
 * Builds a scrolling tab with Anko that shows a loading placeholder, an empty-state message or up
 * to five space cards for one owner. onViewCreated subscribes to the own-spaces stream from
 * SpaceService and then asks it to fetch spaces for ownerId. Results are delivered on the main
 * thread and ignored unless their owner id matches. A successful result hides the loading view and
 * either shows the empty message or replaces the list container's children with cards built by
 * generateSpaces. Tapping a card opens InnerActivity for that space, and the subscription is bound
 * to the fragment lifecycle.
 */
package com.torlevia.spacin.fragments

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.torlevia.spacin.R
import com.torlevia.spacin.activities.InnerActivity
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.components.circleShadowView
import com.torlevia.spacin.components.roundedImageView
import com.torlevia.spacin.FontHolder
import com.torlevia.spacin.fragments.base.RxBaseFragment
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.services.SpaceService
import com.torlevia.spacin.util.AnalyticsReporter
import com.torlevia.spacin.util.loadImageObject
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.showApiError

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import java.util.Date
import java.util.LinkedHashMap

import kotlin.Pair

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.support.v4.nestedScrollView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.wrapContent
import com.torlevia.spacin.util.onNoDoubleClick

/**
 * ownerId selects which results from the shared stream this tab accepts, and it is the id passed
 * to the fetch request.
 */
class MeSpaceTabFragment(
    private val ownerId: Long
) : RxBaseFragment() {
    /**
     * Assigned in onCreateView; handleSpacesResult hides it on success, so results must not be
     * handled before the view is built.
     */
    private lateinit var loadingView: View
    /**
     * Starts GONE and is made visible only by a successful result whose list is empty.
     */
    private lateinit var emptyView: View

    /**
     * observeOn moves delivery to the main thread because handleSpacesResult changes views;
     * bindToLifecycle lets RxLifecycle end the subscription with the fragment. Only an onNext
     * Consumer is passed, so stream errors have no handler here.
     */
    private fun loadOwnSpaces() {
        SpaceService.getOwnSpacesDataObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe(Consumer { handleSpacesResult(it) })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The tree is a scroll view holding one column: the loading view, the empty-state block
        // and the me_spaces_list container that handleSpacesResult later finds by id.
        return UI {
            nestedScrollView {
                // A zero scroll bar size keeps the bar from being drawn.
                scrollBarSize = 0
                verticalLayout {
                    // Inflating with a null parent drops the layout params of the XML root, so
                    // addView gives the view the column's default params.
                    loadingView = inflater.inflate(R.layout.layout_list_loading, null)
                    addView(loadingView)
                    emptyView = verticalLayout {
                        visibility = View.GONE
                        id = R.id.empty_message_layout
                        // These params are replaced by the lparams call after this block, so the
                        // empty block ends up match_parent wide and wrap_content high.
                        layoutParams =
                            LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
                                width = matchParent
                                height = matchParent
                            }
                        imageView {
                            imageResource = R.drawable.empty_space
                        }.lparams {
                            topMargin = dip(63)
                            width = dip(192)
                            height = dip(150)
                            gravity = Gravity.CENTER
                        }

                        textView {
                            id = R.id.tv_msg
                            textColor = "#AAAAAA".parseColor()
                            textSize = 14f
                            gravity = Gravity.CENTER
                            // The context comes from the Anko UI receiver because the nested
                            // builder receivers are views, not the fragment.
                            text = this@UI.ctx.getString(R.string.collection_empty_tips)
                        }.lparams {
                            topMargin = dip(32)
                            gravity = Gravity.CENTER
                            horizontalMargin = dip(50)
                        }
                    }.lparams {
                        width = matchParent
                        height = wrapContent
                    }
                    // This is an empty container whose children are swapped on each successful
                    // non-empty result.
                    verticalLayout {
                        id = R.id.me_spaces_list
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

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The subscription is set up before the fetch is requested, so the handler is already in
        // place when the fetch emits its result.
        loadOwnSpaces()
        SpaceService.getOwnSpaces(ownerId)
    }

    /**
     * The data pair holds an owner id and that owner's spaces. A null payload returns at once,
     * even when the code reports an error.
     */
    private fun handleSpacesResult(result: FrontResult<Pair<Long, List<SpaceData>>>) {
        val d = result.data ?: return
        // The stream is shared, so a result for a different owner is dropped without touching any
        // view.
        if (d.first == ownerId) {
            when (result.code) {
                0 -> {
                    loadingView.visibility = View.GONE
                    // For example, code 0 with an empty list hides loading and shows the empty
                    // message, but it leaves any earlier cards in the list container.
                    emptyView.visibility =
                        if (result.data!!.second.isEmpty()) View.VISIBLE else View.GONE
                    // removeAllViews runs before addView, so a repeated result replaces the cards
                    // instead of appending a second column. If the fragment has no view, the safe
                    // calls make both steps do nothing.
                    if (result.data!!.second.isNotEmpty()) {
                        (view?.findViewById<View>(R.id.me_spaces_list) as? LinearLayout)?.removeAllViews()
                        (view?.findViewById<View>(R.id.me_spaces_list) as? LinearLayout)?.addView(
                            generateSpaces(result.data!!.second)
                        )
                    }
                }
                else -> {
                    // Any nonzero code goes to the shared error display and leaves the loading
                    // view showing.
                    requireActivity().showApiError(result.code, null, null)
                }
            }
        }
    }

    /**
     * Returns one vertical column holding a card for each of the first five spaces. For example,
     * seven spaces give cards for indices 0 to 4. The AnkoContext is created with setContentView
     * false, so the column is not attached to the activity, and the caller adds it to the list
     * container.
     */
    private fun generateSpaces(spaces: List<SpaceData>): View {
        val ankoContext = AnkoContext.create(requireActivity(), false)
        return ankoContext.verticalLayout {
            // Only the index is used, so the click handler and bindings read spaces[index]
            // directly.
            spaces.forEachIndexed { index, _ ->

                // at most the first five spaces are shown
                if (index <= 4) {
                    // Each card has 8dp rounded corners and an 8dp shadow in a translucent black,
                    // with 6dp of shadow room on every side.
                    circleShadowView {
                        setCornerRadius(
                            dip(8).toFloat(),
                            dip(8).toFloat(),
                            dip(8).toFloat(),
                            dip(8).toFloat()
                        )
                        setShadowRadius(dip(8).toFloat())
                        setShadowColor("#1A000000".parseColor())
                        setShadowMargin(dip(6), dip(6), dip(6), dip(6))
                        // onNoDoubleClick wraps the handler. The event is logged with an empty
                        // parameter map, and the space id is passed under the "spaceId" extra.
                        onNoDoubleClick {
                            AnalyticsReporter.logEvent(requireActivity(), "open_space", LinkedHashMap())
                            val intent = Intent(requireActivity(), InnerActivity::class.java)
                            intent.putExtra("spaceId", spaces[index].spaceId)
                            // The new-task flag lets the launch work even though the intent is
                            // built from the fragment's host context.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            requireActivity().startActivity(intent)
                        }
                        // Each row has a fixed 98dp square cover on the left and a weighted title
                        // area filling the rest. Its 122dp height is set at the end of this block.
                        linearLayout {
                            backgroundResource = R.drawable.background_collection_item
                            // Inside the RelativeLayout the cover fills the square, the
                            // mini-program badge sits at the top-left and the live tag is pinned
                            // to the bottom.
                            relativeLayout {
                                roundedImageView {
                                    cornerRadius = dip(8).toFloat()
                                    scaleType = ImageView.ScaleType.CENTER_CROP
                                }.apply {
                                    //加载图片
                                    loadImageObject(spaces[index].cover)
                                }.lparams {
                                    width = matchParent
                                    height = matchParent
                                }
                                imageView {
                                    // The 18dp badge shows only when wxminiFlag is set.
                                    if (spaces[index].wxminiFlag) {
                                        visibility = View.VISIBLE
                                    } else {
                                        visibility = View.GONE
                                    }
                                    id = R.id.space_mini_sign
                                    setImageResource(R.drawable.ic_mini_program_logo)
                                    scaleType = ImageView.ScaleType.CENTER_CROP
                                }.lparams {
                                    width = dip(18)
                                    height = dip(18)
                                    margin = dip(6)
                                }
                                // The teal "live" tag with its icon and white text shows only when
                                // liveFlag is set.
                                cardView {
                                    if (spaces[index].liveFlag) {
                                        visibility = View.VISIBLE
                                    } else {
                                        visibility = View.GONE
                                    }
                                    setCardBackgroundColor("#FF66C2B9".parseColor())
                                    cardElevation = 0f
                                    radius = dip(4).toFloat()
                                    linearLayout {
                                        imageView {
                                            imageResource = R.drawable.ic_live_in_space
                                        }.lparams {
                                            gravity = Gravity.CENTER
                                            leftMargin = dip(5)
                                        }
                                        textView {
                                            text = context.getString(R.string.live_living)
                                            textSize = 13f
                                            textColor = "#FFFFFFFF".parseColor()
                                        }.lparams {
                                            gravity = Gravity.CENTER
                                            horizontalMargin = dip(5)
                                        }
                                    }
                                }.lparams {
                                    height = dip(24)
                                    margin = dip(6)
                                    addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                                }
                            }.lparams {
                                width = dip(98)
                                height = dip(98)
                                gravity = Gravity.CENTER
                                leftMargin = dip(12)
                            }
                            // The 16dp certification icon and the title share the same top-left
                            // corner. The title is padded with leading spaces only when the icon
                            // is visible, so the two don't overlap.
                            relativeLayout {
                                imageView {
                                    // A null or expired certificate hides the icon. Type 1 shows
                                    // the enterprise image and type 2 the personal one. Any other
                                    // type leaves the icon visible with no image. For example, an
                                    // expireAt of yesterday gives a hidden icon and an unpadded
                                    // title.
                                    if (null != spaces[index].certInfo) {
                                        if (spaces[index].certInfo!!.expireAt.before(Date())) {
                                            visibility = View.GONE
                                        } else {
                                            visibility = View.VISIBLE
                                            if (spaces[index].certInfo!!.type == 1) {
                                                setImageResource(R.drawable.ic_enterprise_verification)
                                            } else if (spaces[index].certInfo!!.type == 2) {
                                                setImageResource(R.drawable.ic_personal_verification)
                                            }
                                        }
                                    } else {
                                        visibility = View.GONE
                                    }

                                }.lparams {
                                    height = dip(16)
                                    width = dip(16)
                                    topMargin = dip(3)
                                }
                                textView {
                                    // This repeats the icon's visibility test, so the five-space
                                    // prefix appears exactly when the icon is shown.
                                    if (null != spaces[index].certInfo) {
                                        if (spaces[index].certInfo!!.expireAt.before(Date())) {
                                            text = spaces[index].title
                                        } else {
                                            text = "     " + spaces[index].title
                                        }
                                    } else {
                                        text = spaces[index].title
                                    }
                                    typeface = FontHolder.boldTypeface
                                    textSize = 17f
                                    // Long titles stop at two lines with a trailing ellipsis, and
                                    // the 20dp right margin keeps the text off the card edge.
                                    maxLines = 2
                                    ellipsize = TextUtils.TruncateAt.END
                                    textColor = "#333333".parseColor()
                                }.lparams {
                                    rightMargin = dip(20)
                                }
                            }.lparams {
                                leftMargin = dip(12)
                                width = matchParent
                                height = matchParent
                                // A weight of 1 makes the title area take the row width left after
                                // the cover and its margins.
                                weight = 1f
                                verticalMargin = dip(12)
                            }
                            // The row's own params are set last and fix its height at 122dp
                            // whatever its content.
                            layoutParams =
                                LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
                                    width = matchParent
                                    height = dip(122)
                                }
                        }
                    }.lparams {
                        width = matchParent
                        horizontalMargin = dip(4)
                        gravity = Gravity.CENTER
                    }
                }

            }
            // The column fills the width of the list container it is added to.
            layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
                width = matchParent
                gravity = Gravity.CENTER
            }
        }
    }
}
