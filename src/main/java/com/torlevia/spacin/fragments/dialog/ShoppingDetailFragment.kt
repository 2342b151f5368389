/*
 * Shows a bottom sheet with a header and three rows, Detail, Delete and Cancel, built in code with
 * Anko and wired to click streams. The caller sets the public flags before the dialog is created:
 * they pick the header text and decide where Detail leads. onCreateDialog builds the view and
 * stores it in mainView. onActivityCreated then looks up the Detail and Delete rows by the ids set
 * during the build and subscribes to their clicks. Every action, Cancel included, ends by
 * dismissing the sheet.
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
import com.torlevia.spacin.activities.GoodsDetailActivity
import com.torlevia.spacin.activities.NewInnerActivity
import com.torlevia.spacin.components.shadowView
import com.torlevia.spacin.fragments.ContactSellerFragment
import com.torlevia.spacin.fragments.base.RxBottomSheetDialogFragment
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.scaleHeightFromDesign
import com.torlevia.spacin.util.onNoDoubleClick

import com.jakewharton.rxbinding2.view.RxView

import java.util.concurrent.TimeUnit

import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class ShoppingDetailFragment : RxBottomSheetDialogFragment() {

    /**
     * Read when the view is built, to choose the header text, and again on Detail, where it
     * becomes the contact dialog's isAnonymous; setting it after the sheet is created leaves the
     * header unchanged.
     */
    var miniApp = false
    /**
     * Passed on as canSend to the ContactSellerFragment that Detail opens.
     */
    var sellerOnly = false
    /**
     * 100 routes Detail to the goods page; any other value opens the contact dialog and is passed
     * on as its initialType.
     */
    var purchaseType = 0
    /**
     * Read only when purchaseType is 100; 0 means no goods page is opened.
     */
    var goodsId = 0L
    /**
     * Assigned in onCreateDialog; bindClicks reads it from onActivityCreated, which the fragment
     * lifecycle calls later.
     */
    lateinit var mainView: View

    /**
     * Its deleteAppLink is called when the Delete row is tapped.
     */
    private val disposables = AppLinkDeleter()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), R.style.BottomSheetDialogStyle)
        mainView = createContentView()
        dialog.setContentView(mainView)
        // Looked up after setContentView, since BottomSheetDialog adds its bottom sheet container
        // while setting the content.
        val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet)
        val behaviour = BottomSheetBehavior.from(bottomSheet as View)
        // The result of scaleHeightFromDesign(667) is converted from dp to pixels and used as the
        // height the sheet first opens to.
        behaviour.peekHeight = requireContext().dip(requireContext().scaleHeightFromDesign(667))
        return dialog
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        bindClicks()

    }

    /**
     * The Disposables from subscribe are not kept; bindToLifecycle ends both streams with the
     * fragment.
     */
    @SuppressLint("CheckResult")
    private fun bindClicks() {
        // throttleFirst passes the first tap and drops any further taps within one second, so a
        // quick double tap cannot open two screens.
        RxView.clicks(mainView.findViewById(R.id.shopping_detail_view_detail)).compose(this.bindToLifecycle())
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe {
                    // type 100 opens the goods detail page, any other type the contact-seller dialog
                    if(purchaseType == 100) {
                        // With purchaseType 100 and goodsId 0 nothing opens, but the sheet is
                        // still dismissed below.
                        if(goodsId!=0L) {
                            // Falls back to 0 when the host is not a NewInnerActivity or its
                            // presenter has no spaceId.
                            val spaceId = if (activity is NewInnerActivity) {
                                (activity as NewInnerActivity).presenter.spaceId ?: 0L
                            } else {
                                0L
                            }
                            GoodsDetailActivity.start(requireActivity(), goodsId, spaceId)
                        }
                    }else{
                        // Shown on the activity's fragment manager rather than this fragment's
                        // child manager, so it stays up after this sheet is dismissed on the next
                        // step.
                        ContactSellerFragment().apply {
                            this.isAnonymous = miniApp
                            this.canSend = sellerOnly
                            initialType = purchaseType
                        }.show(requireActivity().supportFragmentManager, "Dialog")
                    }
                    dismissDialog()
                }
        RxView.clicks(mainView.findViewById(R.id.shopping_detail_delete)).compose(this.bindToLifecycle())
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe {
                    // The sheet closes right after this call returns.
                    disposables.deleteAppLink()
                    dismissDialog()
                }
    }

    /**
     * The ids set on the Detail and Delete rows must match the findViewById calls in bindClicks,
     * or those lookups find nothing.
     */
    private fun createContentView(): View {
        return UI {
            relativeLayout {
                shadowView {
                    cornerRadiusTL = dip(10)
                    cornerRadiusTR = dip(10)
                    verticalLayout {
                        backgroundColor = parseColor("#FFFFFF")
                        relativeLayout {
                            textView {
                                if(miniApp){
                                    text = getString(R.string.shopping_purchase_type_mini_app)
                                }else {
                                    text = getString(R.string.shopping_purchase_type_contact_seller)
                                }
                                textSize = 16f
                                textColor = parseColor("#555555")
                            }.lparams {
                                centerInParent()
                            }
                        }.lparams(width = matchParent, height = dip(50))
                        view {
                            backgroundColor = parseColor("#E6E6E6")
                        }.lparams(width = matchParent,
                                height = maxOf(1, dip(0.5f))) {
                            this.bottomMargin = dip(4)
                        }
                        verticalLayout {
                            relativeLayout {
                                id = R.id.shopping_detail_view_detail
                                textView {
                                    text = context.getString(R.string.detail)
                                    textSize = 15f
                                    textColor = parseColor("#333333")
                                }.lparams {
                                    centerInParent()
                                }
                                view {
                                    backgroundColor = parseColor("#CCCCCC")
                                }.lparams(width =matchParent , height = maxOf(1, dip(0.5f))) {
                                    alignParentBottom()
                                    horizontalMargin = dip(16)
                                }
                            }.lparams (height = dip(50), width = matchParent)
                            relativeLayout {
                                id = R.id.shopping_detail_delete
                                textView {
                                    text = context.getString(R.string.delete)
                                    textSize = 15f
                                    textColor = parseColor("#333333")
                                }.lparams {
                                    centerInParent()
                                }
                                view {
                                    backgroundColor = parseColor("#CCCCCC")
                                }.lparams(width =matchParent , height = maxOf(1, dip(0.5f))) {
                                    alignParentBottom()
                                    horizontalMargin = dip(16)
                                }
                            }.lparams (height = dip(50), width = matchParent)
                            relativeLayout {
                                textView {
                                    text = getString(R.string.cancel)
                                    textSize = 15f
                                    textColor = parseColor("#333333")
                                    // Only the label is clickable here, not the whole row, so a
                                    // tap on the row beside the text does nothing.
                                    onNoDoubleClick { dismissDialog() }
                                }.lparams {
                                    centerInParent()
                                }
                                view {
                                    backgroundColor = parseColor("#CCCCCC")
                                }.lparams(width =matchParent , height = maxOf(1, dip(0.5f))) {
                                    alignParentBottom()
                                    horizontalMargin = dip(16)
                                }
                            }.lparams (height = dip(50), width = matchParent)
                        }.lparams (height = dip(150), width = matchParent)
                        lparams (height = wrapContent, width = matchParent) {
                            gravity = Gravity.BOTTOM
                        }
                    }
                }.lparams(width = matchParent)
            }
        }.view
    }

    /**
     * The single exit point used by all three rows.
     */
    private fun dismissDialog() {
        dismiss()
    }
}
