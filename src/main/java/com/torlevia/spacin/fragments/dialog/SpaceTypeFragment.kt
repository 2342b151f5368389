/*
 * Builds a bottom-sheet dialog, entirely in code with the Anko DSL, that offers two space types
 * plus a cancel row. onCreateDialog creates a styled BottomSheetDialog and fills it with the view
 * tree from createView, which it also keeps in mainView. Tapping an option row dismisses the sheet
 * and then passes 1 (free) or 2 (charge) to selectType on the host activity. Cancel only
 * dismisses. The check icons read selectedType only while the tree is built, so the caller must
 * set selectedType before the dialog is created.
 */
package com.torlevia.spacin.fragments.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.NewSpaceActivity
import com.torlevia.spacin.components.shadowView
import com.torlevia.spacin.fragments.base.RxBottomSheetDialogFragment
import com.torlevia.spacin.util.onNoDoubleClick
import com.torlevia.spacin.util.setStrokeText
import com.torlevia.spacin.util.parseColor
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 * The host activity must be a NewSpaceActivity, because both option rows cast activity to it when
 * tapped.
 */
class SpaceTypeFragment : RxBottomSheetDialogFragment() {
    /**
     * This is assigned only in onCreateDialog, so reading it before the dialog exists throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mainView: View
    // 1 marks the free option as selected, any other value the charge option
    var selectedType: Int = 1

    /**
     * This only delegates to super and adds no setup of its own.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    /**
     * The content view is built here rather than in onCreateView, so the whole layout lives inside
     * the BottomSheetDialog created with R.style.BottomSheetDialogStyle.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(
            requireContext(), R.style.BottomSheetDialogStyle)
        mainView = createView()
        dialog.setContentView(mainView)
        return dialog
    }

    private fun createView(): View {
        // UI from the support-v4 Anko package builds with the fragment's context, and .view at the
        // end returns the root relativeLayout.
        return UI {
            relativeLayout {
                shadowView {
                    // Only the two top corners are rounded, by 10dp, which fits a sheet that rises
                    // from the bottom edge.
                    cornerRadiusTL = dip(10)
                    cornerRadiusTR = dip(10)

                    verticalLayout {
                        backgroundColor = "#FFF0F1F2".parseColor()

                        // The header has a fixed height of 68dp, and the title and tips text must
                        // fit inside it.
                        verticalLayout {
                            textView {
                                text = context.getString(R.string.space_profile_type_choose)
                                textSize = 14f
                                textColor = "#333333".parseColor()
                                setStrokeText()
                            }.lparams(width = wrapContent, height = wrapContent) {
                                gravity = Gravity.CENTER
                                topMargin = dip(18)
                            }
                            textView {
                                text = context.getString(R.string.space_profile_type_choose_tips)
                                textSize = 12f
                                textColor = "#CCCCCC".parseColor()
                            }.lparams(width = wrapContent, height = wrapContent) {
                                gravity = Gravity.CENTER
                                topMargin = dip(6)
                            }
                        }.lparams(width = matchParent, height = dip(68))

                        // The divider height comes from maxOf(1, dip(0.5f)) because dip with a
                        // Float truncates. At density 1.0, 0.5 becomes 0 px, so without maxOf the
                        // line would vanish. At density 3.0, 1.5 becomes 1 px.
                        view { backgroundColor = "#E6E6E6".parseColor() }
                            .lparams(width = matchParent, height = maxOf(1, dip(0.5f)))

                        relativeLayout {
                            // The handler dismisses the sheet first and only then reports type 1
                            // to the activity.
                            onNoDoubleClick {
                                dismissDialog()
                                (activity as NewSpaceActivity).selectType(1)
                            }
                            textView {
                                text = context.getString(R.string.space_profile_type_free)
                                textSize = 16f
                                textColor = "#555555".parseColor()
                                setStrokeText()
                            }.lparams(wrapContent, wrapContent) {
                                centerInParent()
                            }
                            imageView {
                                // The free row shows its check only when selectedType is exactly
                                // 1.
                                visibility = if (selectedType == 1) View.VISIBLE else View.GONE
                                imageResource = R.drawable.ic_select
                            }.lparams(dip(17), dip(17)) {
                                // The check is placed 120dp from the row's left edge and
                                // vertically centred. Its position does not depend on where the
                                // centred label ends.
                                leftMargin = dip(120)
                                centerVertically()
                            }
                        }.lparams(width = matchParent, height = dip(50))

                        view { backgroundColor = "#E6E6E6".parseColor() }
                            .lparams(width = matchParent, height = maxOf(1, dip(0.5f)))

                        relativeLayout {
                            // This row reports type 2 no matter what value selectedType holds.
                            onNoDoubleClick {
                                dismissDialog()
                                (activity as NewSpaceActivity).selectType(2)
                            }
                            textView {
                                text = context.getString(R.string.space_profile_type_charge)
                                textSize = 16f
                                textColor = "#555555".parseColor()
                                setStrokeText()
                            }.lparams(wrapContent, wrapContent) {
                                centerInParent()
                            }
                            imageView {
                                // This is the reverse of the free row's test. Any value other than
                                // 1, such as 2 or 0, shows this check, so exactly one of the two
                                // checks is visible.
                                visibility = if (selectedType == 1) View.GONE else View.VISIBLE
                                imageResource = R.drawable.ic_select
                            }.lparams(dip(17), dip(17)) {
                                leftMargin = dip(120)
                                centerVertically()
                            }
                        }.lparams(width = matchParent, height = dip(50))

                        // This 12dp grey band sets the cancel row apart from the two options,
                        // unlike the thin dividers between the other rows.
                        view { backgroundColor = "#E6E6E6".parseColor() }
                            .lparams(width = matchParent, height = dip(12))

                        relativeLayout {
                            // Cancel calls no selectType, so the activity keeps whatever type it
                            // had before.
                            onNoDoubleClick { dismissDialog() }
                            textView {
                                text = context.getString(R.string.cancel)
                                textSize = 16f
                                textColor = "#333333".parseColor()
                                setStrokeText()
                            }.lparams(wrapContent, wrapContent) {
                                centerInParent()
                            }
                        }.lparams(width = matchParent, height = dip(50))

                        // These layout params belong to the outer verticalLayout inside
                        // shadowView. They make it full width with wrapped height, pinned to the
                        // bottom.
                        lparams(width = matchParent, height = wrapContent) {
                            gravity = Gravity.BOTTOM
                        }
                    }
                }.lparams(width = matchParent)
            }
        }.view

    }

    /**
     * dismissAllowingStateLoss still dismisses after the host's state has been saved, where
     * dismiss() would throw IllegalStateException. The cost is that the dismissal may not be
     * restored.
     */
    private fun dismissDialog() {
        dismissAllowingStateLoss()
    }
}
