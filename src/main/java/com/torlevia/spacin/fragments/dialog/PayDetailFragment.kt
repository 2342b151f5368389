/*
 * Shows an order's payment breakdown in a bottom sheet dialog: a title bar with a close button,
 * then rows for the order total, a discount and the total payment, separated by thin dividers.
 * onCreateDialog builds the whole view tree once with Anko and installs it as the dialog content,
 * so spaceData must be assigned before the dialog is created. Its chargePrice is read only at that
 * moment and filled into both the total and payment rows. Nothing refreshes the text afterwards.
 */
package com.torlevia.spacin.fragments.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.torlevia.spacin.R
import com.torlevia.spacin.components.shadowView
import com.torlevia.spacin.fragments.base.RxBottomSheetDialogFragment
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.util.onNoDoubleClick
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.setStrokeText

import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class PayDetailFragment : RxBottomSheetDialogFragment() {
    /**
     * Read only while createContentView runs, so setting it after the dialog exists changes
     * nothing on screen.
     */
    var spaceData: SpaceData? = null
    /**
     * Assigned in onCreateDialog; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mainView: View
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), R.style.BottomSheetDialogStyle)
        mainView = createContentView()
        dialog.setContentView(mainView)
        return dialog
    }

    /**
     * Anko's UI builder gives an AnkoContext whose view is the outermost relativeLayout, the one
     * sized to 215dp by its own lparams call below.
     */
    private fun createContentView() = UI {
        relativeLayout {
            shadowView {
                setCornerRadiusTL(dip(10))
                setCornerRadiusTR(dip(10))
                verticalLayout {
                    backgroundColor = "#FFFFFF".parseColor()
                    relativeLayout {
                        textView(ctx.getString(R.string.order_detail)) {
                            textSize = 16f
                            textColor = "#333333".parseColor()
                            setStrokeText()
                        }.lparams {
                            centerInParent()
                        }
                        relativeLayout {
                            // Tapping anywhere in the 48dp box, not just on the 12dp icon, runs
                            // dismissSafely.
                            onNoDoubleClick {
                                dismissSafely()
                            }
                            imageView(R.drawable.ic_delete_grey).lparams {
                                width = dip(12)
                                height = dip(12)
                                centerInParent()
                            }
                        }.lparams {
                            // A 48dp square around the 12dp icon gives the close button a larger
                            // touch area than the icon itself.
                            width = dip(48)
                            height = dip(48)
                            alignParentRight()
                        }
                    }.lparams(wrapContent, wrapContent) {
                        width = matchParent
                        height = dip(48)
                    }
                    linearLayout {
                        textView(ctx.getString(R.string.order_total)) {
                            textColor = "#AAAAAA".parseColor()
                            textSize = 14f
                        }.lparams(wrapContent, wrapContent) {
                            gravity = Gravity.CENTER
                            // Every label in the three rows gets the same fixed 100dp width, so
                            // their value columns start at the same x position.
                            width = dip(100)
                        }

                        textView {
                            // Uses the Fragment's getString, then Kotlin's String.format with
                            // chargePrice as the argument; the same format resource serves all
                            // three value rows.
                            text = getString(R.string.order_unit_contain_count).format(spaceData?.chargePrice)
                            textColor = "#AAAAAA".parseColor()
                            textSize = 14f
                        }.lparams(wrapContent, wrapContent) {
                            gravity = Gravity.CENTER
                        }

                    }.lparams(wrapContent, wrapContent) {
                        height = dip(40)
                        width = matchParent
                        leftMargin = dip(16)
                    }
                    view {
                        backgroundColor = "#E3E4E6".parseColor()
                    }.lparams(wrapContent, wrapContent) {
                        width = matchParent
                        // The hairline is never thinner than one pixel. dip(0.5f) truncates, so at
                        // density 1.0 it is 0 and maxOf picks 1, while at density 3.0 it is 1.
                        height = maxOf(1, dip(0.5f))
                        // Only this first divider gets the 16dp margin above and below; the second
                        // divider below has none and sits directly against its neighbouring rows.
                        verticalMargin = dip(16)
                    }
                    linearLayout {
                        textView(ctx.getString(R.string.order_discount)) {
                            textColor = "#AAAAAA".parseColor()
                            textSize = 14f
                        }.lparams(wrapContent, wrapContent) {
                            gravity = Gravity.CENTER
                            width = dip(100)
                        }

                        textView {
                            // The discount value is the fixed string "0.0", so the total payment
                            // row shows the same chargePrice as the total row.
                            text = getString(R.string.order_unit_contain_count).format("0.0")
                            textColor = "#AAAAAA".parseColor()
                            textSize = 14f
                        }.lparams(wrapContent, wrapContent) {
                            gravity = Gravity.CENTER
                        }

                    }.lparams(wrapContent, wrapContent) {
                        height = dip(40)
                        width = matchParent
                        leftMargin = dip(16)
                    }
                    view {
                        backgroundColor = "#E3E4E6".parseColor()
                    }.lparams(wrapContent, wrapContent) {
                        width = matchParent
                        height = maxOf(1, dip(0.5f))
                    }
                    linearLayout {
                        textView(ctx.getString(R.string.order_total_payment)) {
                            textColor = "#AAAAAA".parseColor()
                            textSize = 14f
                        }.lparams(wrapContent, wrapContent) {
                            gravity = Gravity.CENTER
                            width = dip(100)
                        }

                        textView {
                            text = getString(R.string.order_unit_contain_count).format(spaceData?.chargePrice)
                            textColor = "#AAAAAA".parseColor()
                            textSize = 14f
                        }.lparams(wrapContent, wrapContent) {
                            gravity = Gravity.CENTER
                        }

                    }.lparams(wrapContent, wrapContent) {
                        height = dip(40)
                        width = matchParent
                        leftMargin = dip(16)
                    }
                    // Called without an explicit receiver, so it sets the enclosing vertical
                    // layout's params: full width, height wrapping its rows, gravity bottom.
                    lparams(wrapContent, wrapContent) {
                        width = matchParent
                        height = wrapContent
                        gravity = Gravity.BOTTOM
                    }
                }
            }.lparams(wrapContent, wrapContent) {
                width = matchParent
                height = matchParent
            }
            // These params belong to the root relativeLayout, capping the sheet's content at 215dp
            // tall.
            lparams(wrapContent, wrapContent) {
                width = matchParent
                height = dip(215)
            }
        }
    }.view

    private fun dismissSafely() {
        // Unlike dismiss, dismissAllowingStateLoss does not throw IllegalStateException if the
        // host's state has already been saved; in that case the dismissal may not be restored
        // after recreation.
        dismissAllowingStateLoss()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

    }
}
