/*
 * Shows a user's personal introduction in a bottom-sheet dialog whose layout is built in code with
 * Anko. onCreateDialog builds the view, sets it as the dialog content, then finds the sheet
 * container to set its peek height. The introduction text is read only while the view is being
 * built.
 */
package com.torlevia.spacin.fragments.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.torlevia.spacin.R
import com.torlevia.spacin.components.shadowView
import com.torlevia.spacin.fragments.base.RxBottomSheetDialogFragment
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.onNoDoubleClick
import com.torlevia.spacin.util.scaleWidthFromDesign
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.support.v4.nestedScrollView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 * Read-only sheet with a centred title, a close button at the right, a thin divider and a
 * scrollable body.
 */
class UserBriefFragment : RxBottomSheetDialogFragment() {

    lateinit var mainView: View

    /**
     * Must be set before the dialog is created; createView copies it into the text view once, so
     * later changes are not shown.
     */
    var introduction = ""

    private fun createView(): View? {
        return UI {
            relativeLayout {
                // Only the top-left and top-right corners are rounded, by 10dp, matching a sheet
                // that rises from the bottom.
                shadowView {
                    setCornerRadiusTL(dip(10))
                    setCornerRadiusTR(dip(10))
                    verticalLayout {
                        backgroundColor = "#FFFFFF".parseColor()
                        relativeLayout {
                            textView {
                                text = getString(R.string.personal_introduction)
                                textSize = 16f
                                textColor = "#555555".parseColor()
                            }.lparams {
                                centerInParent()
                            }
                            // This 50dp-wide, full-height area is the tap target for closing,
                            // larger than the 14dp icon inside it.
                            relativeLayout {
                                onNoDoubleClick {
                                    dismissSheet()
                                }
                                imageView {
                                    imageResource = R.drawable.ic_delete_grey
                                }.lparams {
                                    width = dip(14)
                                    height = dip(14)
                                    centerInParent()
                                }
                            }.lparams {
                                width = dip(50)
                                height = matchParent
                                alignParentRight()
                            }
                        }.lparams {
                            width = matchParent
                            height = dip(50)
                        }
                        // 分隔线
                        view {
                            backgroundColor = "#E6E6E6".parseColor()
                        }.lparams {
                            width = matchParent
                            // Keeps the divider at least 1px tall: dip(0.5f) truncates to 0 at
                            // density 1.0, while at density 3.0 it gives 1.
                            height = maxOf(1, dip(0.5f))
                            bottomMargin = dip(4)
                        }
                        // Lets a long introduction scroll inside the sheet instead of growing it
                        // without limit.
                        nestedScrollView {
                            textView {
                                textColor = "#333333".parseColor()
                                textSize = 15f
                                text = introduction
                            }.lparams {
                                bottomMargin = dip(18)
                                horizontalMargin = dip(22)
                            }
                        }.lparams {
                            width = matchParent
                            height = wrapContent
                        }
                        // These params apply to the vertical layout itself inside shadowView,
                        // pinning the content to the bottom.
                        lparams {
                            width = matchParent
                            height = wrapContent
                            gravity = Gravity.BOTTOM
                        }
                    }
                }.lparams {
                    width = matchParent
                }
            }
        }.view
    }

    private fun dismissSheet() {
        dismiss()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    @SuppressLint("RestrictedApi")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // 使用自定义的主题弹出dialog
        val dialog = BottomSheetDialog(requireContext(), R.style.BottomSheetDialogStyle)
        // Builds the layout and stores it in mainView here, before setContentView, so the sheet
        // container exists for the lookup that follows.
        mainView = createView()!!
        dialog.setContentView(mainView)
        //设置sheet的初始高度
        val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet)!!
        val behavior = BottomSheetBehavior.from(bottomSheet)
        // The design value 667 goes through scaleWidthFromDesign and is then converted from dp to
        // pixels.
        behavior.peekHeight = requireContext().dip(requireContext().scaleWidthFromDesign(667))
        return dialog
    }
}
