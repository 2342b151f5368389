package com.torlevia.spacin.fragments

import android.graphics.Color
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.MiniProgramDetailActivity
import com.torlevia.spacin.bean.MiniProgramBean
import com.torlevia.spacin.fragments.dialog.UserBriefFragment
import com.torlevia.spacin.services.UserData
import com.torlevia.spacin.util.loadImageWithPlaceholder
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.setNoDoubleClickListener
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class MeFragment : Fragment() {

    /**
     * Builds one order entry: icon and label centred in a RelativeLayout, with a red count badge
     * pinned to the icon's top-right corner.
     */
    class OrderIconBuilder(
        private val layoutId: Int, private val iconTint: Int, private val fragment: MeFragment,
        private val textId: Int
    ) {
        fun buildOrderIcon(ui: AnkoContext<Fragment>) {
            ui.relativeLayout {
                id = layoutId
                //图标
                verticalLayout {
                    id = R.id.icon
                    gravity = Gravity.CENTER
                    imageView {
                        id = R.id.imageView
                        // iconTint is used as a drawable resource id here, not as a colour.
                        imageResource = iconTint
                        scaleType = ImageView.ScaleType.CENTER_INSIDE
                    }.lparams {
                        width = dip(24)
                        height = dip(24)
                    }

                    //文字
                    textView {
                        id = R.id.textView
                        text = fragment.getString(textId)
                        textColor = parseColor("#333333")
                        textSize = 12f
                    }.lparams {
                        width = wrapContent
                        height = wrapContent
                        topMargin = dip(9)
                    }
                }.lparams {
                    centerInParent()
                    width = wrapContent
                    height = wrapContent
                }
                //小红点
                cardView {
                    cardElevation = 0f
                    // A 7dp radius is half of the 14dp badge, so the card draws as a circle.
                    radius = dip(7).toFloat()
                    setCardBackgroundColor(parseColor("#FB3B40"))
                    textView {
                        id = R.id.me_order_text_point
                        // The badge text starts hidden and is reached by id me_order_text_point to
                        // set a count and show it.
                        visibility = View.GONE
                        text = "11"
                        textSize = 9f
                        textColor = Color.WHITE
                        gravity = Gravity.CENTER
                    }.lparams {
                        width = dip(14)
                        height = dip(14)
                    }
                }.lparams {
                    // Both rules refer to R.id.icon, so the icon column must keep that id; the
                    // -5dp margin raises the badge 5dp above its top edge.
                    addRule(RelativeLayout.ALIGN_TOP, R.id.icon)
                    addRule(RelativeLayout.ALIGN_RIGHT, R.id.icon)
                    topMargin = dip(-5)
                }
            }
        }
    }

    class MiniProgramCardBuilder(private val bean: MiniProgramBean, private val fragment: MeFragment) {
        fun buildCard(ui: AnkoContext<Fragment>) {
            ui.verticalLayout {
                id = R.id.view1
                gravity = Gravity.CENTER
                cardView {
                    cardElevation = 0f
                    radius = dip(12).toFloat()
                    imageView {
                        id = R.id.imageView
                        scaleType = ImageView.ScaleType.CENTER_CROP
                        loadImageWithPlaceholder(imageView = this, url = bean.logoUrl,
                            placeholderId = R.drawable.space_default_cover)
                    }.lparams {
                        width = matchParent
                        height = matchParent
                    }
                }.lparams {
                    width = dip(24)
                    height = dip(24)
                }

                textView {
                    id = R.id.textView
                    text = bean.appName
                    textColor = parseColor("#333333")
                    textSize = 12f
                    singleLine = true
                    ellipsize = TextUtils.TruncateAt.END
                    // Names wider than 60dp are cut to one line ending in an ellipsis.
                    maxWidth = dip(60)
                }.lparams {
                    width = wrapContent
                    height = wrapContent
                    topMargin = dip(9)
                }
                // Sets this cell's own params: zero width with weight 1 splits a horizontal parent
                // equally, e.g. four cells get a quarter each.
                lparams {
                    weight = 1f
                    width = 0
                    height = matchParent
                }
                setNoDoubleClickListener {
                    // requireActivity throws if the fragment is no longer attached when the click
                    // arrives.
                    MiniProgramDetailActivity.start(fragment.requireActivity(), bean)
                }
            }
        }
    }

    class UserBriefSpan(private val data: UserData, private val fragment: MeFragment) : ClickableSpan() {
        override fun onClick(widget: View) {
            UserBriefFragment().apply {
                // description must be non-null when the span is clicked, or the !! throws.
                introduction = data.description!!
                // childFragmentManager ties the dialog to this fragment's lifecycle.
                show(fragment.childFragmentManager, "Dialog")
            }
        }

        override fun updateDrawState(ds: TextPaint) {
            // super is not called, so the span keeps the surrounding text colour instead of the
            // link colour, and shows no underline.
            ds.isUnderlineText = false
        }
    }

    /**
     * Page 0 highlights the first tab; any other page highlights the second. A null tab is
     * skipped.
     */
    class TabColorPageListener(
        private val firstTab: TextView?,
        private val secondTab: TextView?
    ) : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {}

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

        override fun onPageSelected(position: Int) {
            val first = position == 0

            firstTab?.apply {
                textColor = if (first) parseColor("#66C2B9") else parseColor("#333333")
            }

            secondTab?.apply {
                textColor = if (!first) parseColor("#66C2B9") else parseColor("#333333")
            }
        }
    }

}
