/*
 * Shows a seller's phone number, account name and QR code image in a bottom-sheet dialog whose
 * layout is built in code. onCreateDialog builds the view tree and keeps it in mainView, so it
 * must run before any method that looks views up through it. onActivityCreated then restores
 * dataId, wires the click streams and subscribes to the view model before asking it to load data
 * for dataId. bindDataModel fills each row from the result or hides the row when its value is
 * empty. Tapping the phone or account text offers a one-item menu that copies that text to the
 * clipboard, and tapping the QR image opens a preview of it.
 */
package com.torlevia.spacin.fragments.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.jakewharton.rxbinding2.view.RxView
import com.torlevia.spacin.R
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.components.Dialogs
import com.torlevia.spacin.components.ImageViewInfo
import com.torlevia.spacin.components.circleShadowView
import com.torlevia.spacin.FontHolder
import com.torlevia.spacin.fragments.base.RxBottomSheetDialogFragment
import com.torlevia.spacin.services.WechatMsg
import com.torlevia.spacin.util.OssImageManager
import com.torlevia.spacin.util.loadImageDefault
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.scaleHeightFromDesign
import com.torlevia.spacin.util.onNoDoubleClick
import com.torlevia.spacin.util.showApiError
import com.torlevia.spacin.util.showImagePreview

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.find
import org.jetbrains.anko.findOptional
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class SellerWechatMsgFragment : RxBottomSheetDialogFragment() {
    /**
     * Each fragment instance creates its own view model; observeData subscribes to its stream and
     * loadWechatAccount feeds it.
     */
    private val viewModel = WechatAccountViewModel()
    /**
     * Set by the caller before the dialog is shown; stays 0 if nothing sets it. It is written to
     * the saved state and read back in onActivityCreated, so it survives recreation.
     */
    var dataId: Long = 0
    /**
     * Assigned in onCreateDialog; click wiring, data binding and both copy menus find their views
     * through it, so they must not run before onCreateDialog.
     */
    lateinit var mainView: View

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), R.style.BottomSheetDialogStyle)
        // The `!!` throws if createView returns null, so a dialog is never set up without content.
        mainView = createView()!!
        dialog.setContentView(mainView)
        // The design_bottom_sheet container exists only after setContentView has wrapped the
        // content, so this lookup must follow that call.
        val mBehavior = BottomSheetBehavior.from(dialog.findViewById<View>(R.id.design_bottom_sheet)!!)
        // The value scaleHeightFromDesign gives for 667 is treated as dp and turned into pixels by
        // dip; for example, a result of 667 on a density-2 screen gives a 1334 px peek height.
        mBehavior.peekHeight = requireContext().dip(requireContext().scaleHeightFromDesign(667))
        return dialog
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The saved value wins over the field; if the key is missing, getLong falls back to the
        // current dataId.
        savedInstanceState?.let { dataId = it.getLong("dataId", dataId) }
        bindClicks()
        // Subscribing before loadWechatAccount is called means a result sent right after the
        // request still reaches bindDataModel.
        observeData()
        viewModel.loadWechatAccount(dataId)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLong("dataId", dataId)
    }

    private fun createView(): View? {
        // UI builds the hierarchy under the fragment's context, and .view returns its root for the
        // dialog.
        return UI {
            relativeLayout {
                // Only the top two corners are rounded, which suits a sheet anchored at the bottom
                // edge.
                circleShadowView {
                    cornerRadiusTL = dip(10)
                    cornerRadiusTR = dip(10)
                    verticalLayout {
                        verticalLayout {
                            backgroundColor = "#FFFFFF".parseColor()
                            //区块
                            relativeLayout {
                                textView {
                                    text = ctx.getString(R.string.shopping_seller_info)
                                    textSize = 18f
                                    textColor = "#333333".parseColor()
                                    typeface = FontHolder.boldTypeface
                                }.lparams {
                                    centerVertically()
                                    leftMargin = dip(16)
                                }
                                //关闭按钮
                                relativeLayout {
                                    // onNoDoubleClick is set on the whole 57dp square, so the hit
                                    // area is much larger than the 12dp icon inside it.
                                    onNoDoubleClick {
                                        close()
                                    }
                                    imageView {
                                        imageResource = R.drawable.ic_delete_grey
                                    }.lparams {
                                        width = dip(12)
                                        height = dip(12)
                                        centerVertically()
                                        alignParentRight()
                                        rightMargin = dip(16)
                                    }
                                }.lparams {
                                    height = dip(57)
                                    width = dip(57)
                                    alignParentRight()
                                }
                                //分割线
                                view {
                                    backgroundColor = "#E6E6E6".parseColor()
                                }.lparams {
                                    width = matchParent
                                    // Anko's dip truncates to an int, so at density 1.0 a 0.5dp
                                    // line becomes 0 px; maxOf keeps the divider at least 1 px
                                    // tall. At density 3 it is 1 px either way.
                                    height = maxOf(1, dip(0.5f))
                                    alignParentBottom()
                                }
                            }.lparams {
                                width = matchParent
                                height = dip(57)
                            }
                            //分割线
                            view {
                                backgroundColor = "#E6E6E6".parseColor()
                            }.lparams {
                                width = matchParent
                                height = maxOf(1, dip(0.5f))
                                bottomMargin = dip(4)
                            }
                            //信息
                            textView {
                                text = ctx.getString(R.string.shopping_seller_info_tips)
                                textSize = 15f
                                textColor = "#CCCCCC".parseColor()
                            }.lparams {
                                topMargin = dip(24)
                                leftMargin = dip(16)
                            }
                            linearLayout {
                                textView {
                                    text = this@SellerWechatMsgFragment.getString(R.string.shopping_phone)
                                    textSize = 15f
                                    textColor = "#333333".parseColor()
                                }.lparams {
                                    width = dip(76)
                                }
                                textView {
                                    // bindDataModel, bindClicks and the phone copy menu all find
                                    // this view by this id.
                                    id = R.id.contact_seller_wechat_msg_phone
                                    textSize = 15f
                                    textColor = "#333333".parseColor()
                                }.lparams(width = wrapContent, height = wrapContent)
                            }.lparams {
                                topMargin = dip(20)
                                leftMargin = dip(16)
                            }
                            linearLayout {
                                // The whole row, label included, is hidden when accountName is
                                // empty.
                                id = R.id.contact_seller_wechat_msg_account_layout
                                textView {
                                    text = this@SellerWechatMsgFragment.getString(R.string.shopping_wechat_account)
                                    textSize = 15f
                                    textColor = "#333333".parseColor()
                                }.lparams {
                                    width = dip(76)
                                }
                                textView {
                                    id = R.id.contact_seller_wechat_msg_account
                                    textSize = 15f
                                    textColor = "#333333".parseColor()
                                }.lparams(width = wrapContent, height = wrapContent)
                            }.lparams {
                                topMargin = dip(30)
                                leftMargin = dip(16)
                            }
                            linearLayout {
                                // The whole row, label included, is hidden when qrcodeUrl is
                                // empty.
                                id = R.id.contact_seller_wechat_msg_qrcode_layout
                                textView {
                                    text = this@SellerWechatMsgFragment.getString(R.string.shopping_wechat_qrcode)
                                    textSize = 15f
                                    textColor = "#333333".parseColor()
                                }.lparams {
                                    width = dip(102)
                                }
                                imageView {
                                    id = R.id.contact_seller_wechat_msg_qrcode
                                    scaleType = ImageView.ScaleType.CENTER_CROP
                                }.lparams {
                                    width = dip(140)
                                    height = dip(140)
                                }
                            }.lparams {
                                topMargin = dip(35)
                                leftMargin = dip(16)
                            }
                            // The white block is 450dp tall, the same as the card's height set at
                            // the bottom of the layout, so it fills the card.
                            lparams {
                                width = matchParent
                                height = dip(450)
                                gravity = Gravity.BOTTOM
                            }
                        }
                        lparams {
                            width = matchParent
                            height = matchParent
                        }
                    }
                }.lparams {
                    width = matchParent
                    height = dip(450)
                }
            }
        }.view
    }

    @SuppressLint("CheckResult")
    private fun bindClicks() {
        // throttleFirst lets the first click in each one-second window through and drops the rest,
        // and bindToLifecycle ends the stream with the fragment.
        RxView.clicks(mainView.find<View>(R.id.contact_seller_wechat_msg_phone))
                .compose(bindToLifecycle())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe { showPhoneCopyMenu(it) }
        RxView.clicks(mainView.find<View>(R.id.contact_seller_wechat_msg_account))
                .compose(bindToLifecycle())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe { showAccountCopyMenu(it) }
    }


    private fun observeData() {
        // Results are moved to the main thread because bindDataModel changes views.
        viewModel.observeWechatAccount()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe {
                    bindDataModel(it)
                }
    }

    private fun bindDataModel(result: FrontResult<*>) {
        // Code 0 is the success case; any other code goes to showApiError.
        if (result.code == 0) {
            // A success with no data leaves every row as it is, with the phone and account text
            // still blank.
            if (result.data == null) return
            // The full URL is worked out once and used both to load the image and to open the
            // preview.
            val qrcodeUrl = OssImageManager.toFullUrl((result.data!! as WechatMsg).qrcodeUrl)

            mainView.findOptional<TextView>(R.id.contact_seller_wechat_msg_phone)?.text =
                    (result.data!! as WechatMsg).phone

            // Only an empty string hides the row; any other value, even a blank one, is shown.
            if ((result.data!! as WechatMsg).accountName != "") {

                mainView.findOptional<TextView>(R.id.contact_seller_wechat_msg_account)?.text = (result.data!! as WechatMsg).accountName

            } else {

                mainView.findOptional<LinearLayout>(R.id.contact_seller_wechat_msg_account_layout)?.visibility = View.GONE

            }

            if ((result.data!! as WechatMsg).qrcodeUrl != "") {

                mainView.findOptional<ImageView>(R.id.contact_seller_wechat_msg_qrcode)?.loadImageDefault(qrcodeUrl)


                // The click handler is set only when there is an image to show, so tapping a
                // hidden or empty QR row does nothing.
                mainView.findOptional<ImageView>(R.id.contact_seller_wechat_msg_qrcode)?.onNoDoubleClick {
                    val photoList = ArrayList<ImageViewInfo>()
                    // The QR image's visible bounds on screen are read at tap time and passed to
                    // the preview together with the URL.
                    val rect = Rect()
                    mainView.findOptional<ImageView>(R.id.contact_seller_wechat_msg_qrcode)?.run {
                        getGlobalVisibleRect(rect)
                    }
                    photoList.add(ImageViewInfo(qrcodeUrl ?: "", rect))
                    photoList.showImagePreview(requireActivity(), 0, false, false)
                }


            } else {
                mainView.findOptional<LinearLayout>(R.id.contact_seller_wechat_msg_qrcode_layout)?.apply {
                    visibility = View.GONE
                }
            }

        } else {
            // On failure, no view in the dialog is changed.
            requireActivity().showApiError(result.code, null, null)
        }
    }


    /**
     * The menu lists one entry, so the callback always means copy. The text is read from the view
     * when the entry is chosen, so it copies whatever bindDataModel last set.
     */
    private fun showPhoneCopyMenu(it: Any) {
        val c = ArrayList<String>()
        c.add(getString(R.string.copy))
        Dialogs.showListMenu(requireContext(), c) {
            val cmb = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The clip is labeled "phone"; if the phone view is not found, null is passed as the
            // text.
            cmb.primaryClip = ClipData.newPlainText(
                    "phone",
                    mainView.findOptional<TextView>(R.id.contact_seller_wechat_msg_phone)?.text
            )

            val copy = getString(R.string.inner_detail_copy_tips)
            Toast.makeText(requireActivity(), copy, Toast.LENGTH_SHORT).show()
        }


    }

    /**
     * Works like the phone menu but copies the account text under the label "wechat".
     */
    private fun showAccountCopyMenu(it: Any) {
        val c = ArrayList<String>()
        c.add(getString(R.string.copy))
        Dialogs.showListMenu(requireContext(), c) {
            val cmb = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cmb.primaryClip = ClipData.newPlainText(
                    "wechat",
                    mainView.findOptional<TextView>(R.id.contact_seller_wechat_msg_account)?.text
            )

            val copy = getString(R.string.inner_detail_copy_tips)
            Toast.makeText(requireActivity(), copy, Toast.LENGTH_SHORT).show()
        }


    }

    /**
     * Used by the close button in the header row.
     */
    private fun close() {
        dismiss()
    }
}
