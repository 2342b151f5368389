/*
 * Shows a bottom sheet that offers three shopping choices and a cancel row, and either opens the
 * mall in the host activity or hands off to another dialog. onCreateDialog builds the view tree
 * with Anko, stores it in mainView and sets the sheet's peek height. onActivityCreated runs after
 * that and wires the three rows to throttled click streams. The fromChat flag is set by the caller
 * and read only when a row is tapped, then passed on to whichever dialog that row opens.
 */
package com.torlevia.spacin.fragments.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.jakewharton.rxbinding2.view.RxView
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.NewInnerActivity
import com.torlevia.spacin.components.shadowView
import com.torlevia.spacin.fragments.ContactSellerFragment
import com.torlevia.spacin.fragments.base.RxBottomSheetDialogFragment
import com.torlevia.spacin.util.scaleHeightFromDesign
import com.torlevia.spacin.util.onNoDoubleClick
import com.torlevia.spacin.util.parseColor
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.find
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class ShoppingTypeFragment : RxBottomSheetDialogFragment() {

    /**
     * Root view built by createView and assigned in onCreateDialog. bindClickListeners looks up
     * the rows through it, so using it before the dialog is created throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mainView: View
    /**
     * Starts false. It is read at tap time rather than at creation, so setting it any time before
     * the user picks a row takes effect.
     */
    private var fromChat = false

    fun setFromChat(value: Boolean) {
        fromChat = value
    }


    private fun dismissSheet() = dismiss()


    /**
     * The Disposable from each subscribe is dropped on purpose, because bindToLifecycle ends each
     * stream with the fragment.
     */
    @SuppressLint("CheckResult")
    private fun bindClickListeners() {
        // throttleFirst lets the first tap through and drops any others within one second. For
        // example, taps at 0 ms and 400 ms open the mall once, and a third tap at 1200 ms would
        // pass again.
        RxView.clicks(mainView.find<View>(R.id.shopping_type_goods_form_space))
            .compose(bindToLifecycle())
            .throttleFirst(1L, TimeUnit.SECONDS)
            .subscribe {
                // If the host is not a NewInnerActivity, the tap only closes the sheet.
                val activity = requireActivity()
                if (activity is NewInnerActivity) activity.openInnerMall()
                dismissSheet()
            }

        RxView.clicks(mainView.find<View>(R.id.shopping_type_contact_seller))
            .compose(bindToLifecycle())
            .throttleFirst(1L, TimeUnit.SECONDS)
            .subscribe {
                // The new dialog is shown on the activity's fragment manager rather than as a
                // child of this fragment. That is why dismissing this sheet right afterwards does
                // not take the new dialog down with it.
                val df = ContactSellerFragment()
                df.setIsAnonymous(false)
                df.setCanSend(fromChat)
                df.show(requireActivity().supportFragmentManager, "Dialog")
                dismissSheet()
            }

        RxView.clicks(mainView.find<View>(R.id.shopping_type_jump_mini_app))
            .compose(bindToLifecycle())
            .throttleFirst(1L, TimeUnit.SECONDS)
            .subscribe {
                val df = ShoppingMiniAppFragment()
                // The same flag that ContactSellerFragment receives through setCanSend goes here
                // to spacinChatEnabled.
                df.spacinChatEnabled = fromChat
                df.show(requireActivity().supportFragmentManager, "Dialog")
                dismissSheet()
            }
    }

    /**
     * Builds a white column of 50dp rows (title, divider, three choices, cancel) inside a shadow
     * container whose top two corners are rounded by 10dp.
     */
    private fun createView(): View {
        return UI {
            relativeLayout {
                shadowView {
                    setCornerRadiusTL(dip(10))
                    setCornerRadiusTR(dip(10))
                    verticalLayout {
                        backgroundColor = "#FFFFFF".parseColor()

                        //1
                        relativeLayout {
                            textView {
                                text = getString(R.string.shopping_select_type)
                                textSize = 16f
                                textColor = "#555555".parseColor()
                            }.lparams {
                                addRule(RelativeLayout.CENTER_IN_PARENT)
                            }
                        }.lparams {
                            width = matchParent
                            height = dip(50)
                        }
                        //2 分割线
                        view { backgroundColor = "#E6E6E6".parseColor() }.lparams {
                            width = matchParent
                            // dip with a Float truncates to whole pixels, so 0.5dp gives 0 px at
                            // density 1.5 (0.75 truncated). maxOf keeps every divider at least 1
                            // px high, while at density 3.0 it is already 1 px.
                            height = maxOf(1, dip(0.5f))
                            bottomMargin = dip(4)
                        }
                        //3
                        verticalLayout {
                            //4 门店配货
                            relativeLayout {
                                // bindClickListeners finds this row by this id, so the id must
                                // stay in sync in both places. The whole 50dp row is the tap
                                // target, not just its text.
                                id = R.id.shopping_type_goods_form_space
                                textView {
                                    text = getString(R.string.shopping_type_pick_from_store)
                                    textSize = 15f
                                    textColor = "#333333".parseColor()
                                }.lparams {
                                    addRule(RelativeLayout.CENTER_IN_PARENT)
                                }

                                // Bottom-aligned separator inset 16dp on each side. The same
                                // pattern repeats under each choice row and under the cancel row.
                                view { backgroundColor = "#CCCCCC".parseColor() }.lparams {
                                    addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                                    horizontalMargin = dip(16)
                                    width = matchParent
                                    height = maxOf(1, dip(0.5f))
                                }
                            }.lparams {
                                height = dip(50)
                                width = matchParent
                            }


                            //5 联系卖家
                            relativeLayout {
                                id = R.id.shopping_type_contact_seller
                                textView {
                                    text = getString(R.string.shopping_type_contact_seller)
                                    textSize = 15f
                                    textColor = "#333333".parseColor()
                                }.lparams {
                                    addRule(RelativeLayout.CENTER_IN_PARENT)
                                }

                                view { backgroundColor = "#CCCCCC".parseColor() }.lparams {
                                    addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                                    horizontalMargin = dip(16)
                                    width = matchParent
                                    height = maxOf(1, dip(0.5f))
                                }

                            }.lparams {
                                height = dip(50)
                                width = matchParent
                            }

                            //6 跳转小程序
                            relativeLayout {
                                id = R.id.shopping_type_jump_mini_app
                                textView {
                                    text = getString(R.string.shopping_type_mini_app)
                                    textSize = 15f
                                    textColor = "#333333".parseColor()
                                }.lparams {
                                    addRule(RelativeLayout.CENTER_IN_PARENT)
                                }
                                view { backgroundColor = "#CCCCCC".parseColor() }.lparams {
                                    addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                                    horizontalMargin = dip(16)
                                    width = matchParent
                                    height = maxOf(1, dip(0.5f))
                                }
                            }.lparams {
                                height = dip(50)
                                width = matchParent
                            }

                            //7 取消
                            relativeLayout {
                                textView {
                                    text = getString(R.string.cancel)
                                    textSize = 15f
                                    textColor = "#333333".parseColor()
                                    // Unlike the three rows above, the cancel action is attached
                                    // to the text view only, so tapping the row's blank area does
                                    // nothing.
                                    onNoDoubleClick {
                                        dismissSheet()
                                    }
                                }.lparams {
                                    addRule(RelativeLayout.CENTER_IN_PARENT)
                                }

                                view { backgroundColor = "#CCCCCC".parseColor() }.lparams {
                                    addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                                    horizontalMargin = dip(16)
                                    width = matchParent
                                    height = maxOf(1, dip(0.5f))
                                }
                            }.lparams {
                                height = dip(50)
                                width = matchParent
                            }
                        }.lparams {
                            width = matchParent
                            height = wrapContent
                        }
                        // Layout params for the white column: full width, height wrapping its
                        // rows, gravity bottom.
                        lparams {
                            width = matchParent
                            height = wrapContent
                            gravity = Gravity.BOTTOM
                        }
                    }
                }.lparams {
                    // Only the width is set here. The height keeps whatever default this lparams
                    // call gives.
                    width = matchParent
                }
            }
        }.view
    }

    /**
     * Builds the BottomSheetDialog with the custom style and sets the Anko view as its content.
     * Only after that does it look up the design_bottom_sheet container, since that view is
     * inflated around the content; the !! throws if the lookup fails.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), R.style.BottomSheetDialogStyle)
        mainView = createView().also { dialog.setContentView(it) }
        val bsBehavior = BottomSheetBehavior.from(dialog.findViewById<View>(R.id.design_bottom_sheet)!!)
        // scaleHeightFromDesign scales the 667 design value for this screen, and dip converts the
        // result to pixels for the peek height.
        bsBehavior.peekHeight = requireContext().dip(requireContext().scaleHeightFromDesign(667))
        return dialog
    }

    /**
     * Runs after onCreateDialog, so mainView is already assigned when the click streams are bound.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        bindClickListeners()
    }
}
