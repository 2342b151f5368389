/*
 * Builds the sheet in code with Anko and reads canSend and initialType only at that moment, so
 * callers set them before the view is created. The chosen row is kept in contactType. Confirming
 * chat sets the buy type at once and closes the sheet. Confirming WeChat sends the account through
 * AccountViewModel and closes the sheet only when wechatSetObservable reports code 0. A QR image
 * picked through Matisse is decoded off the main thread, and whatever URL reaches
 * avatarUrlObservable becomes the qrUrl sent on confirm.
 */
package com.torlevia.spacin.fragments

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.torlevia.spacin.R
import com.torlevia.spacin.components.MatisseImageEngine
import com.torlevia.spacin.fragments.base.RxBottomSheetDialogFragment
import com.torlevia.spacin.services.MeService
import com.torlevia.spacin.util.loadImagePath
import com.torlevia.spacin.util.parseColor
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 * "Seller info" sheet of the goods' purchase settings: how buyers contact the seller, either the
 * space's in-app chat (buy type 1; offered when canSend, and it opens the space's note board if it
 * is closed) or WeChat (buy type 2; phone, WeChat account and a WeChat contact QR code, checked by
 * QrDecodeTask and uploaded). The choice is handed on through AccountViewModel.setBuyType.
 * Written from its callers (ShoppingTypeFragment, ShoppingDetailFragment, ShoppingMiniAppFragment,
 * ConfirmDialogAction, QrDecodeTask, SendInquiryClick).
 */
class ContactSellerFragment : RxBottomSheetDialogFragment() {

    var isAnonymous: Boolean = false
    /**
     * Read in onCreateView to show or hide the in-app chat row and to decide whether initialType 0
     * may preselect chat; it must be set before the view is created.
     */
    var canSend: Boolean = false
    /** The type chosen before: 0 in-app chat, 1 WeChat, -1 none. */
    var initialType: Int = -1

    private val viewModel = AccountViewModel()
    /**
     * The row picked on the sheet: -1 none, 0 in-app chat, 1 WeChat. onConfirm branches on it, and
     * -1 only shows the hint toast.
     */
    private var contactType = -1
    /**
     * URL of the WeChat QR code, filled from avatarUrlObservable or from the loaded account; a
     * WeChat confirm needs either this or the account to be non-blank.
     */
    private var qrUrl = ""
    /**
     * Root of the built layout; it is assigned in onCreateView before bindViewModel and
     * selectType, which look their views up in it.
     */
    private lateinit var mainView: View

    /**
     * Does not clash with the property's own JVM setter, which Kotlin names setAnonymous for an
     * is-prefixed Boolean, so both exist side by side.
     */
    fun setIsAnonymous(anonymous: Boolean) {
        isAnonymous = anonymous
    }

    /**
     * The JvmName is needed because the var canSend already generates a JVM setter
     * setCanSend(boolean); without it the two declarations would clash.
     */
    @JvmName("assignCanSend")
    fun setCanSend(send: Boolean) {
        canSend = send
    }

    companion object {
        /**
         * Request code that onActivityResult matches to recognise the Matisse picker's result.
         */
        private const val PICK_QRCODE = 7001

        /**
         * Gives code outside the class access to the private view model; JvmStatic makes it
         * callable as a static method from Java.
         */
        @JvmStatic
        fun getViewModel(fragment: ContactSellerFragment): AccountViewModel = fragment.viewModel

        /**
         * Uses dismissAllowingStateLoss, so closing the sheet after the host has saved its state
         * does not throw.
         */
        @JvmStatic
        fun dismissFragment(fragment: ContactSellerFragment) {
            fragment.dismissAllowingStateLoss()
        }
    }

    /**
     * canSend, initialType and viewModel.phone are read here only, so later changes to them do not
     * update the views.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mainView = UI {
            verticalLayout {
                backgroundColor = parseColor("#FFFFFF")
                padding = dip(16)
                textView(R.string.shopping_seller_info) {
                    textSize = 16f
                    textColor = parseColor("#333333")
                    gravity = Gravity.CENTER
                }.lparams(width = matchParent)
                textView(R.string.shopping_seller_info_tips) {
                    textSize = 12f
                    textColor = parseColor("#999999")
                }.lparams { topMargin = dip(8) }
                textView(R.string.shopping_spacin_chat) {
                    id = R.id.shopping_type_contact_seller
                    textSize = 14f
                    visibility = if (canSend) View.VISIBLE else View.GONE
                    onClick { onChatClick() }
                }.lparams(width = matchParent, height = dip(48)) { topMargin = dip(12) }
                textView(R.string.shopping_add_wechat) {
                    textSize = 14f
                    onClick { selectType(1) }
                }.lparams(width = matchParent, height = dip(48))
                // Phone, account and QR-code fields for WeChat; they stay hidden until
                // selectType(1) shows them.
                verticalLayout {
                    id = R.id.contact_seller_wechat_msg_account_layout
                    visibility = View.GONE
                    editText {
                        id = R.id.contact_seller_wechat_msg_phone
                        hint = getString(R.string.shopping_phone)
                        setText(viewModel.phone)
                    }.lparams(width = matchParent)
                    editText {
                        id = R.id.contact_seller_wechat_msg_account
                        hint = getString(R.string.shopping_wechat_account)
                    }.lparams(width = matchParent)
                    linearLayout {
                        id = R.id.contact_seller_wechat_msg_qrcode_layout
                        gravity = Gravity.CENTER_VERTICAL
                        textView(R.string.shopping_wechat_qrcode)
                        imageView {
                            id = R.id.contact_seller_wechat_msg_qrcode
                            scaleType = ImageView.ScaleType.CENTER_CROP
                            backgroundColor = parseColor("#F6F6F6")
                        }.lparams(width = dip(64), height = dip(64)) { leftMargin = dip(12) }
                        // The whole QR row, not only the image, opens the picker.
                        onClick { pickQrCode() }
                    }.lparams(width = matchParent, height = wrapContent) { topMargin = dip(8) }
                }.lparams(width = matchParent)
                linearLayout {
                    textView(R.string.cancel) {
                        gravity = Gravity.CENTER
                        onClick { dismissFragment(this@ContactSellerFragment) }
                    }.lparams(width = 0, height = dip(44)) { weight = 1f }
                    textView(R.string.confirm) {
                        gravity = Gravity.CENTER
                        textColor = parseColor("#66C2B9")
                        onClick { onConfirm() }
                    }.lparams(width = 0, height = dip(44)) { weight = 1f }
                }.lparams(width = matchParent) { topMargin = dip(16) }
            }
        }.view
        bindViewModel()
        // Restores an earlier choice. 0 preselects chat only when chat is offered, and 1 opens the
        // WeChat fields. Any other value, or 0 without canSend, leaves contactType at -1.
        if (initialType == 0 && canSend) selectType(0) else if (initialType == 1) selectType(1)
        return mainView
    }

    /**
     * The subscriptions are made first and loadWechatAccount is called last, so a result from the
     * load already has a subscriber. Results are delivered on the main thread, and bindToLifecycle
     * ends each subscription with the fragment's lifecycle.
     */
    private fun bindViewModel() {
        viewModel.avatarUrlObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe {
            // Any value, including an empty one, replaces qrUrl; the preview image is loaded only
            // for a non-empty URL.
            qrUrl = it
            if (it.isNotEmpty()) mainView.findViewById<ImageView>(R.id.contact_seller_wechat_msg_qrcode).loadImagePath(it)
        }
        viewModel.wechatAccountObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe {
            // A result without data is ignored; otherwise the stored phone, account and QR code
            // replace what is on the sheet.
            val msg = it.data ?: return@subscribe
            mainView.findViewById<EditText>(R.id.contact_seller_wechat_msg_phone).setText(msg.phone)
            mainView.findViewById<EditText>(R.id.contact_seller_wechat_msg_account).setText(msg.accountName)
            qrUrl = msg.qrcodeUrl
            if (qrUrl.isNotEmpty()) mainView.findViewById<ImageView>(R.id.contact_seller_wechat_msg_qrcode).loadImagePath(qrUrl)
        }
        viewModel.wechatSetObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe {
            // Code 0 means the account was saved, and only then is buy type 2 (WeChat) set and the
            // sheet closed. Any other code keeps the sheet open and toasts the message resource.
            if (it.code == 0) {
                viewModel.setBuyType(2, true)
                dismissFragment(this)
            } else {
                Toast.makeText(requireContext(), getString(it.msg), Toast.LENGTH_SHORT).show()
            }
        }
        viewModel.loadWechatAccount()
    }

    /**
     * Records the choice and shows the WeChat fields only for type 1; type 0 hides them again, for
     * example after switching from WeChat to chat.
     */
    private fun selectType(type: Int) {
        contactType = type
        mainView.findViewById<View>(R.id.contact_seller_wechat_msg_account_layout).visibility =
            if (type == 1) View.VISIBLE else View.GONE
    }

    private fun onChatClick() {
        // The space id comes from the hosting activity's intent extra spaceId, and is 0 when the
        // extra is absent.
        val spaceId = requireActivity().intent.getLongExtra("spaceId", 0L)
        val space = viewModel.getSpaceDataById(spaceId)
        // Only an explicit false shows the prompt; an unknown space (null) or an open board
        // selects chat directly.
        if (space?.canLeaveNote == false) {
            // The space's note board is closed: the seller may open it first.
            AlertDialog.Builder(requireContext())
                .setMessage(R.string.shopping_space_not_open_chat_tips)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm) { dialog, _ ->
                    ConfirmDialogAction(this).invoke(dialog)
                    // Chat is selected after ConfirmDialogAction has been handed the dialog, so
                    // confirming the prompt also picks chat.
                    selectType(0)
                }
                .show()
        } else {
            selectType(0)
        }
    }

    /**
     * Allows one JPEG or PNG image, which comes back to onActivityResult under PICK_QRCODE.
     */
    private fun pickQrCode() {
        Matisse.from(this)
            .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
            .countable(false)
            .maxSelectable(1)
            .imageEngine(MatisseImageEngine())
            .forResult(PICK_QRCODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes, a cancelled picker or missing data stop here, after the base class
        // has seen the result.
        if (requestCode != PICK_QRCODE || resultCode != Activity.RESULT_OK || data == null) return
        val path = Matisse.obtainPathResult(data).firstOrNull() ?: return
        // The file is decoded on the main thread; a file that cannot be decoded yields null and is
        // dropped without a message.
        val bitmap = BitmapFactory.decodeFile(path) ?: return
        // QR decoding runs on the Default dispatcher, off the main thread; QrDecodeTask receives
        // the bitmap, this fragment and the file path.
        GlobalScope.launch(Dispatchers.Default) { QrDecodeTask(bitmap, this@ContactSellerFragment, path).invoke() }
    }

    /**
     * Closes the sheet directly only for chat; for WeChat it sends the data and leaves closing to
     * the wechatSetObservable handler.
     */
    private fun onConfirm() {
        when (contactType) {
            0 -> {
                // In-app chat maps to buy type 1.
                viewModel.setBuyType(1, true)
                dismissFragment(this)
            }
            1 -> {
                val phone = mainView.findViewById<TextView>(R.id.contact_seller_wechat_msg_phone).text.toString()
                val account = mainView.findViewById<TextView>(R.id.contact_seller_wechat_msg_account).text.toString()
                // Needs at least one of account and QR code, and the phone is optional. An empty
                // account with an empty qrUrl shows the hint, while an empty account with a QR URL
                // goes on.
                if (account.isBlank() && qrUrl.isBlank()) {
                    Toast.makeText(requireContext(), getString(R.string.shopping_contact_seller_tips), Toast.LENGTH_SHORT).show()
                    return
                }
                // The user id is null when no user is stored locally.
                viewModel.setWechatAccount(MeService.getSelfFromDb()?.userId, phone, account, qrUrl)
            }
            else -> Toast.makeText(requireContext(), getString(R.string.shopping_contact_seller_tips), Toast.LENGTH_SHORT).show()
        }
    }
}
