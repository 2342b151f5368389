/*
 * Shows shipment tracking for the first entry of a MallExpressDetail list in a bottom sheet that
 * outside taps cannot cancel. The companion show skips empty lists, sets the list directly and
 * also stores a serializable copy in the arguments, so onCreateDialog can restore it when the
 * system recreates the sheet. onCreateDialog builds the content through createView: a header with
 * the company text and a copy action, a divider, and a scrollable timeline whose rows come from
 * createDetailItemView. Each row reads expressDetailList[0] again, so the list must be set and
 * non-empty before the dialog is created.
 */
package com.torlevia.spacin.fragments.dialog

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.torlevia.spacin.R
import com.torlevia.spacin.bean.MallExpressDetail
import com.torlevia.spacin.components.DividerLayout
import com.torlevia.spacin.fragments.base.RxBottomSheetDialogFragment
import com.torlevia.spacin.util.KeyboardUtil
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.onNoDoubleClick
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageView
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.support.v4.nestedScrollView
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class ExpressDetailDialogFragment : RxBottomSheetDialogFragment() {

    /**
     * Set by show before display or restored from the arguments in onCreateDialog; only index 0 is
     * ever read.
     */
    lateinit var expressDetailList: List<MallExpressDetail>

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A sheet the system recreates gets its list back from the arguments.
        if (!::expressDetailList.isInitialized) expressDetailList = arguments!!.getSerializable("list") as List<MallExpressDetail>
        val mDialog = BottomSheetDialog(requireContext(), R.style.BottomSheetDialogStyle)
        // Only the first tracking entry is rendered, and an empty list would throw here, which
        // show avoids by refusing empty lists.
        val view = createView(expressDetailList[0])
        mDialog.setContentView(view)

        // design_bottom_sheet is the Material container that wraps the content; clearing its
        // background lets the rounded white drawable of the content show through.
        val mViewById = mDialog.findViewById<View>(R.id.design_bottom_sheet)
        mViewById?.background = null

        mDialog.setCanceledOnTouchOutside(false)
        // A non-hideable sheet cannot be hidden by dragging it down; the !! throws if the dialog
        // layout has no view with that id.
        BottomSheetBehavior.from(mViewById!!).isHideable = false
        return mDialog
    }

    private fun createView(detail: MallExpressDetail): View {
        val ankoContext = AnkoContext.create(requireActivity())
        return UI {
            verticalLayout {
                background = ankoContext.owner.getDrawable(R.drawable.background_top_raduis_white)
                lparams {
                    width = matchParent
                    // The sheet has a fixed height of 535dp; a long timeline scrolls inside the
                    // nested scroll view instead of growing the sheet.
                    height = dip(535)
                }

                linearLayout {
                    leftPadding = dip(20)
                    gravity = Gravity.CENTER_VERTICAL
                    textView {
                        id = R.id.tv_msg
                        setTextColor("#555555".parseColor())
                        textSize = 14f
                        if (detail.companyName.isNotBlank()) {
                            val msgStr = getString(R.string.order_status_msg_send, detail.companyName, detail.id)
                            // The formatted text is cut so it starts at the first occurrence of
                            // the company name, dropping whatever the string resource puts before
                            // it; if the formatted text were "Sent by ACME No. 42", "ACME No. 42"
                            // would remain. A blank company name leaves the text empty.
                            text = msgStr.substring(msgStr.indexOf(detail.companyName))
                        }
                    }.lparams {
                        weight = 1f
                    }

                    textView {
                        id = R.id.tv_copy
                        text = getString(R.string.copy)
                        textSize = 12f
                        setTextColor("#FF8B00".parseColor())
                        verticalPadding = dip(5)
                        horizontalPadding = dip(5)
                        onNoDoubleClick {
                            // Copies the raw id, not the displayed message.
                            KeyboardUtil.copyToClipboard(requireActivity(), detail.id)
                        }
                    }

                }.lparams {
                    width = matchParent
                    height = dip(50)
                }

                ankoView({ DividerLayout().createView(AnkoContext.create(it)) }, theme = 0) {}

                nestedScrollView {
                    // A zero scrollbar size keeps the scrollbar from being drawn.
                    scrollBarSize = 0
                    verticalLayout {
                        // One row per detail entry in list order; the index decides the first-row
                        // and last-row styling.
                        for (i in 0 until detail.details.size) {
                            addView(createDetailItemView(i))
                        }
                    }.lparams {
                        width = matchParent
                        height = wrapContent
                        horizontalMargin = dip(16)
                    }
                }

            }
        }.view
    }

    override fun shouldSetPeekHeight() = true

    companion object {

        fun show(activity: FragmentActivity, list: List<MallExpressDetail>) {
            if (list.isNotEmpty()) {
                ExpressDetailDialogFragment().apply {
                    expressDetailList = list
                    // ArrayList is Serializable, so the list can be stored in the Bundle and read
                    // back under the same "list" key.
                    arguments = Bundle().apply { putSerializable("list", ArrayList(list)) }
                }.show(activity.supportFragmentManager, "Dialog")
            }
        }

    }

    private fun createDetailItemView(i: Int): View {
        val details = expressDetailList[0].details
        val detail = details[i]
        // consecutive entries with the same status only show the status once
        val hideTitle = i != details.size - 1 && details[i + 1].status == detail.status
        // With statuses A, A, B, row 0 hides its title because row 1 is also A, row 1 shows A, and
        // row 2 is last and shows B; within a run the status appears on the run's last row.
        return UI {
            relativeLayout {
                linearLayout {
                    textView {
                        textSize = 14f
                        setTextColor("#A6000000".parseColor())
                        // Each space becomes a line break, so the parts of the time value stack
                        // inside the 90dp column.
                        text = detail.time.replace(" ", "\n")
                        gravity = Gravity.RIGHT
                    }.lparams {
                        width = dip(90)
                        verticalMargin = dip(16)
                    }

                    // timeline segment; cut short at the first and last dot
                    view { setBackgroundColor("#0D000000".parseColor()) }.lparams {
                        width = dip(2)
                        height = matchParent
                        horizontalMargin = dip(28)
                        // With a single entry only the first-row branch applies, so its line runs
                        // from 16dp down to the bottom of the row.
                        if (i == 0) {
                            topMargin = dip(16)
                        } else if (i == details.size - 1) {
                            height = dip(16)
                        }
                    }

                    verticalLayout {
                        textView {
                            textSize = 14f
                            setTextColor("#D9000000".parseColor())
                            text = detail.status
                            visibility = if (hideTitle) View.GONE else View.VISIBLE
                        }

                        textView {
                            textSize = 14f
                            setTextColor("#73000000".parseColor())
                            text = detail.context
                        }

                    }.lparams {
                        verticalMargin = dip(16)
                    }

                }.lparams {
                    width = matchParent
                    height = wrapContent
                }

                // The dot overlays the timeline line in the RelativeLayout. The line starts at 90
                // + 28 = 118dp and is 2dp wide, so its centre is at 119dp; the 26dp dot at 106dp
                // and the 16dp dot at 111dp are both centred there. The white background hides the
                // line behind the dot.
                imageView {
                    padding = dip(3)
                    // Only the top row, the newest in list order, gets the highlighted icon.
                    setImageResource(if (i == 0) R.drawable.ic_select_on else R.drawable.ic_select_gary)
                    if (hideTitle) {
                        // Rows whose status title is hidden get a smaller, greyed dot.
                        setColorFilter("#cccccc".parseColor())
                    }
                    setBackgroundColor(Color.WHITE)
                }.lparams {
                    if (hideTitle) {
                        width = dip(16)
                        height = dip(16)
                        leftMargin = dip(111)
                        topMargin = dip(18)
                    } else {
                        width = dip(26)
                        height = dip(26)
                        leftMargin = dip(106)
                        topMargin = dip(16)
                    }
                }

            }
        }.view
    }
}
