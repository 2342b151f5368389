/*
 * A bottom-sheet dialog that collects a mini-app link (name, id, optional path and account id)
 * plus a seller contact method, and passes them to miniAppRepository.addAppLink. The flow is
 * fixed: onCreateDialog builds mainView through createView and may preset contactType to in-app
 * chat. onActivityCreated then listens for buy-type events, binds the input and click streams,
 * and, if no contact type is set yet, looks up the user's WeChat account to default to WeChat.
 * Text streams copy each input into a field, and onSubmitClick checks those fields. mainView must
 * exist before onActivityCreated runs, because every lookup goes through it.
 */
package com.torlevia.spacin.fragments.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.Toast
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.WebActivity
import com.torlevia.spacin.components.TapLinkMovementMethod
import com.torlevia.spacin.components.shadowView
import com.torlevia.spacin.FontHolder
import com.torlevia.spacin.fragments.ContactSellerFragment
import com.torlevia.spacin.fragments.base.RxBottomSheetDialogFragment
import com.torlevia.spacin.repository.UserRepository
import com.torlevia.spacin.services.MeService
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.scaleHeightFromDesign
import com.torlevia.spacin.util.onNoDoubleClick
import com.torlevia.spacin.util.trimLeadingWhitespace
import com.torlevia.spacin.util.trimSpaces
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.hintTextColor
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.view

/**
 * The dialog state is held in plain fields rather than read back from the views: the text streams
 * write them, and onSubmitClick and openContactSeller read them.
 */
class ShoppingMiniAppFragment : RxBottomSheetDialogFragment() {

    /**
     * Assigned only in onCreateDialog; reading it earlier throws
     * UninitializedPropertyAccessException. Every findViewById in this class searches this view.
     */
    lateinit var mainView: View
    /**
     * Filled from the space data in onCreateDialog and false when there is none; it only matters
     * there, together with spacinChatEnabled.
     */
    private var canLeaveNote = false
    /**
     * One instance serves three purposes: the space lookup in onCreateDialog, the buy-type stream
     * in observeContactType, and the final addAppLink call.
     */
    private val miniAppRepository = TweetAppLinkViewModel()
    /**
     * This field and miniAppId must both be non-blank before submit does anything or the button
     * text takes the enabled color.
     */
    private var miniAppName: String = ""
    private var miniAppId: String = ""
    /**
     * Optional; stored exactly as typed and passed unchanged to addAppLink.
     */
    private var accountId: String = ""
    /**
     * Public and optional; onSubmitClick may rewrite it before sending.
     */
    var path: String = ""
    // -1: not chosen yet, 0: in-app chat, 1: WeChat
    private var contactType: Int = -1
    /**
     * Read in onCreateDialog to decide the preset contact type, and again when opening
     * ContactSellerFragment. Setting it after the dialog is created changes only the latter.
     */
    public var spacinChatEnabled = false
    /**
     * createView uses this to decide whether the contact label starts filled in.
     */
    public fun getContactType(): Int = contactType

    /**
     * Runs after onCreateDialog, so mainView is already built. The WeChat lookup is skipped when
     * onCreateDialog has already chosen in-app chat.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        observeContactType()
        bindInputs()
        if (contactType == -1) loadWechatInfo()
    }

    /**
     * Every stream is tied to the fragment lifecycle, so the subscriptions end with the view. The
     * two click streams keep only the first click in each one-second window, so a double tap opens
     * one contact dialog or submits once. textChanges emits the current text on subscription, so
     * the fields start in sync with the views.
     */
    @SuppressLint("CheckResult")
    private fun bindInputs() {
        RxView.clicks(mainView.findViewById(R.id.add_link_contact_type)).compose(bindToLifecycle())
            .throttleFirst(1, TimeUnit.SECONDS).subscribe { openContactSeller() }
        RxTextView.textChanges(mainView.findViewById<TextView>(R.id.add_link_mini_app_name)).compose(bindToLifecycle())
            .subscribe { onMiniAppNameChanged(it) }
        RxTextView.textChanges(mainView.findViewById<TextView>(R.id.add_link_mini_app_account_id)).compose(bindToLifecycle())
            .subscribe { onAccountIdChanged(it) }
        RxTextView.textChanges(mainView.findViewById<TextView>(R.id.add_link_mini_app_id)).compose(bindToLifecycle())
            .subscribe { onMiniAppIdChanged(it) }
        RxTextView.textChanges(mainView.findViewById<TextView>(R.id.add_link_mini_app_path)).compose(bindToLifecycle())
            .subscribe { onPathChanged(it) }
        RxView.clicks(mainView.findViewById(R.id.new_inner_add_link_button)).compose(bindToLifecycle())
            .throttleFirst(1, TimeUnit.SECONDS).subscribe { onSubmitClick() }
    }

    /**
     * Queries on the io scheduler and handles the result on the main thread, where the fields and
     * views are touched.
     */
    private fun loadWechatInfo() {
        val myId = MeService.getSelfIdFromDB()
        UserRepository.getWechatAccount(myId).subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
            .subscribe({
                val msg = it.data
                // contactType is checked again when the reply arrives, so a choice made in the
                // meantime through observeContactType is not overwritten. Any one of phone,
                // account name or QR code URL being non-blank is enough to select WeChat. Errors
                // are ignored, so contactType can stay -1 and submit will show the tip.
                if (contactType == -1 && msg != null && (msg.phone.isNotBlank() || msg.accountName.isNotBlank() || msg.qrcodeUrl.isNotBlank()))
                    setContactTypeAndLabel(1, R.string.shopping_add_wechat)
            }, { })
    }

    /**
     * Keeps the field and the visible label in step; the as? cast skips the label when the view is
     * missing or is not a TextView.
     */
    private fun setContactTypeAndLabel(type: Int, labelRes: Int) {
        contactType = type
        (mainView.findViewById<View>(R.id.add_link_contact_type_text) as? TextView)?.text = getString(labelRes)
    }

    /**
     * The dialog is built here rather than from a layout file, and the contact preset must happen
     * before createView, because createView reads getContactType for the initial label.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val bottomSheetDialog = BottomSheetDialog(requireContext(), R.style.BottomSheetDialogStyle)
        // A missing extra gives 0L, which is passed to getSpaceData like any other id.
        val spaceId = requireActivity().intent.getLongExtra("spaceId", 0L)
        canLeaveNote = miniAppRepository.getSpaceData(spaceId)?.canLeaveNote ?: false
        // In-app chat is preset only when the space allows notes and chat is enabled; otherwise
        // contactType stays -1 for loadWechatInfo or the user to fill.
        if (canLeaveNote && spacinChatEnabled) contactType = 0
        mainView = createView()
        bottomSheetDialog.setContentView(mainView)
        val bottomSheet = bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet)
        // Clearing the sheet's own background leaves only the shadowView's rounded top corners
        // visible.
        bottomSheet?.background = null
        // The !! throws if the material container view is not found. The peek height is the 667
        // design height, scaled to the screen and then converted from dp to pixels.
        BottomSheetBehavior.from(bottomSheet!!).peekHeight =
            requireContext().dip(requireContext().scaleHeightFromDesign(667))
        return bottomSheetDialog
    }

    /**
     * Events arrive as pairs and are used only when the second value is true. A first value of 1
     * maps to contactType 0 (in-app chat) and any other value to 1 (WeChat). For example, (1,
     * true) sets chat, (2, true) sets WeChat, and (1, false) is ignored.
     */
    private fun observeContactType() {
        miniAppRepository.observeBuyType().observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe {
            if (it.second) {
                val t = it.first
                if (t == 1) setContactTypeAndLabel(0, R.string.shopping_spacin_chat)
                else setContactTypeAndLabel(1, R.string.shopping_add_wechat)
            }
        }
    }

    /**
     * Both this handler and onMiniAppIdChanged recompute the button text color from both fields,
     * since either one can change last. For example, a name of "Shop" with an id of "  " counts as
     * blank and gives the second color.
     */
    private fun onMiniAppNameChanged(charSequence: CharSequence) {
        miniAppName = charSequence.toString()
        val color = if (miniAppName.isNotBlank() && miniAppId.isNotBlank()) "#66C2B9" else "#B9F0EA"
        (mainView.findViewById<View>(R.id.new_inner_add_link_button_text) as? TextView)?.textColor = parseColor(color)
    }

    private fun onMiniAppIdChanged(charSequence: CharSequence) {
        miniAppId = charSequence.toString()
        val color = if (miniAppName.isNotBlank() && miniAppId.isNotBlank()) "#66C2B9" else "#B9F0EA"
        (mainView.findViewById<View>(R.id.new_inner_add_link_button_text) as? TextView)?.textColor = parseColor(color)
    }

    /**
     * No validation; whitespace is kept as typed.
     */
    private fun onAccountIdChanged(charSequence: CharSequence) {
        accountId = charSequence.toString()
    }

    private fun onPathChanged(charSequence: CharSequence) {
        path = charSequence.toString()
    }

    /**
     * The current contactType is passed as the initial selection. This method reads nothing back;
     * contactType changes only through observeContactType or loadWechatInfo.
     */
    private fun openContactSeller() {
        ContactSellerFragment().apply {
            isAnonymous = true
            canSend = spacinChatEnabled
            initialType = contactType
        }.show(requireActivity().supportFragmentManager, "Dialog")
    }

    /**
     * Does nothing, without any message, unless both name and id are non-blank.
     */
    private fun onSubmitClick() {
        if (miniAppName.isNotBlank() && miniAppId.isNotBlank()) {
            // Rewrites, for example, "pages/detail.html?id=3" to "pages/detail?id=3". This happens
            // before the contact check, so the rewritten path stays in the field even when the
            // method returns early.
            if (path.contains("detail.html?")) path = path.replace("detail.html?", "detail?")
            if (contactType == -1) {
                Toast.makeText(requireActivity(), getString(R.string.shopping_contact_seller_tips), Toast.LENGTH_SHORT).show()
                return
            }
            // Leading whitespace is removed and then trimSpaces is applied; a null result from
            // trimLeadingWhitespace becomes an empty name. The id, account id and path are sent as
            // typed.
            miniAppRepository.addAppLink(trimLeadingWhitespace(miniAppName)?.trimSpaces() ?: "",
                miniAppId, accountId, path, 2, contactType)
            // The dialog closes right after the call, without waiting for any result from
            // addAppLink.
            dismissQuietly()
        }
    }

    /**
     * Using the state-loss variant means a dismiss that comes after onSaveInstanceState does not
     * throw.
     */
    private fun dismissQuietly() {
        dismissAllowingStateLoss()
    }

    /**
     * Anko builder for the whole sheet. The ids set here are the ones bindInputs and the label
     * updates look up, so renaming one breaks its binding without any error.
     */
    private fun createView(): View = UI {
        relativeLayout {
            shadowView {
                setCornerRadiusTL(dip(10))
                setCornerRadiusTR(dip(10))
                verticalLayout {
                    relativeLayout {
                        textView {
                            text = this@ShoppingMiniAppFragment.getString(R.string.shopping_type_mini_app)
                            textSize = 18f
                            textColor = parseColor("#333333")
                            typeface = FontHolder.boldTypeface
                        }.lparams { centerVertically(); leftMargin = dip(16) }
                        relativeLayout {
                            // The 57dp square around the 12dp icon is the touch area for closing;
                            // the onNoDoubleClick helper guards it against repeated taps.
                            onNoDoubleClick { dismissQuietly() }
                            imageView {
                                imageResource = R.drawable.ic_delete_grey
                            }.lparams {
                                width = dip(12); height = dip(12)
                                centerVertically(); alignParentRight(); rightMargin = dip(16)
                            }
                        }.lparams { height = dip(57); width = dip(57); alignParentRight() }
                    }.lparams { width = matchParent; height = dip(57) }
                    // maxOf keeps the divider at least one pixel tall where 0.5dp would round down
                    // to zero.
                    view { backgroundColor = parseColor("#E6E6E6") }.lparams {
                        width = matchParent; height = maxOf(1, dip(0.5f)); horizontalMargin = dip(16)
                    }
                    linearLayout {
                        // Tapping anywhere in this row opens the contact dialog through the click
                        // stream in bindInputs.
                        id = R.id.add_link_contact_type
                        textView {
                            text = this@ShoppingMiniAppFragment.getString(R.string.shopping_contact_type)
                            textSize = 16f
                            textColor = parseColor("#555555")
                        }.lparams { gravity = Gravity.CENTER; weight = 1f }
                        textView {
                            id = R.id.add_link_contact_type_text
                            // The label is filled only when chat was preset; otherwise it stays
                            // empty until setContactTypeAndLabel runs.
                            if (getContactType() == 0) text = this@ShoppingMiniAppFragment.getString(R.string.shopping_spacin_chat)
                            textSize = 13f
                            textColor = parseColor("#CCCCCC")
                        }.lparams { gravity = Gravity.CENTER; horizontalMargin = dip(8) }
                        imageView {
                            imageResource = R.drawable.ic_arrow
                        }.lparams { gravity = Gravity.CENTER }
                    }.lparams { width = matchParent; height = dip(48); horizontalMargin = dip(16) }
                    view { backgroundColor = parseColor("#E6E6E6") }.lparams {
                        width = matchParent; height = maxOf(1, dip(0.5f)); horizontalMargin = dip(16)
                    }
                    textView {
                        text = this@ShoppingMiniAppFragment.getString(R.string.new_inner_add_applet)
                        textSize = 13f
                        textColor = parseColor("#555555")
                    }.lparams { topMargin = dip(16); leftMargin = dip(16) }
                    cardView {
                        setCardBackgroundColor(parseColor("#0D000000"))
                        elevation = 0f
                        radius = dip(4).toFloat()
                        linearLayout {
                            textView {
                                text = context.getString(R.string.new_inner_add_applet_name)
                                textSize = 15f
                                textColor = parseColor("#333333")
                            }.lparams {
                                width = dip(88); leftMargin = dip(12); gravity = Gravity.CENTER
                            }
                            editText {
                                id = R.id.add_link_mini_app_name
                                hint = context.getString(R.string.new_inner_add_applet_name_placeholder)
                                hintTextColor = parseColor("#CCCCCC"); textSize = 15f; textColor = parseColor("#555555")
                                background = null; gravity = Gravity.CENTER_VERTICAL
                                singleLine = true; ellipsize = TextUtils.TruncateAt.END
                                // The name and id are limited to 30 characters; the path and
                                // account id fields have no length filter.
                                filters = arrayOf(InputFilter.LengthFilter(30))
                            }.lparams { width = matchParent; height = dip(40); horizontalMargin = dip(10); gravity = Gravity.CENTER; weight = 1f }
                        }
                    }.lparams { width = matchParent; height = dip(40); topMargin = dip(12); horizontalMargin = dip(16) }
                    cardView {
                        setCardBackgroundColor(parseColor("#0D000000"))
                        elevation = 0f
                        radius = dip(4).toFloat()
                        linearLayout {
                            textView {
                                text = context.getString(R.string.new_inner_add_applet_id)
                                textSize = 15f
                                textColor = parseColor("#333333")
                            }.lparams {
                                width = dip(88); leftMargin = dip(12); gravity = Gravity.CENTER
                            }
                            editText {
                                id = R.id.add_link_mini_app_id
                                hint = context.getString(R.string.new_inner_add_applet_id_placeholder)
                                hintTextColor = parseColor("#CCCCCC"); textSize = 15f; textColor = parseColor("#555555")
                                background = null; gravity = Gravity.CENTER_VERTICAL
                                singleLine = true; ellipsize = TextUtils.TruncateAt.END
                                filters = arrayOf(InputFilter.LengthFilter(30))
                            }.lparams { width = matchParent; height = dip(40); horizontalMargin = dip(10); gravity = Gravity.CENTER; weight = 1f }
                        }
                    }.lparams { width = matchParent; height = dip(40); topMargin = dip(12); horizontalMargin = dip(16) }
                    textView {
                        text = context.getString(R.string.new_inner_add_applet_account_description)
                        textSize = 13f
                        textColor = parseColor("#CCCCCC")
                    }.lparams { horizontalMargin = dip(16); topMargin = dip(8) }
                    cardView {
                        setCardBackgroundColor(parseColor("#0D000000"))
                        elevation = 0f
                        radius = dip(4).toFloat()
                        linearLayout {
                            textView {
                                text = context.getString(R.string.new_inner_add_applet_path)
                                textSize = 15f
                                textColor = parseColor("#333333")
                            }.lparams {
                                width = dip(88); leftMargin = dip(12); gravity = Gravity.CENTER
                            }
                            editText {
                                id = R.id.add_link_mini_app_path
                                // The optional marker is added to the hint text, not to the value.
                                hint = context.getString(R.string.new_inner_add_applet_path_placeholder) + context.getString(R.string.optional_tips)
                                hintTextColor = parseColor("#CCCCCC"); textSize = 15f; textColor = parseColor("#555555")
                                // IME_ACTION_NEXT makes the keyboard action move focus on instead
                                // of finishing input in the path field.
                                background = null; gravity = Gravity.CENTER_VERTICAL; imeOptions = EditorInfo.IME_ACTION_NEXT
                                singleLine = true
                            }.lparams { width = matchParent; height = dip(40); horizontalMargin = dip(10); gravity = Gravity.CENTER; weight = 1f }
                        }
                    }.lparams { width = matchParent; height = dip(40); topMargin = dip(12); horizontalMargin = dip(16) }
                    textView {
                        textSize = 13f
                        textColor = parseColor("#CCCCCC")
                        val target1 = context.getString(R.string.new_inner_add_applet_path_description)
                        val spannableString = SpannableString(target1)
                        // Locate the two quoted titles, either in 《》 or in plain double quotes
                        val first1: Int
                        val last1: Int
                        val first2: Int
                        val last2: Int
                        // With 《》 the first pair is found with indexOf and the second with
                        // lastIndexOf. For "a《X》b《Y》" that gives first1=1, last1=3, first2=5 and
                        // last2=7; with only one pair, both spans cover the same range.
                        if (target1.contains("《")) {
                            first1 = target1.indexOf("《"); last1 = target1.indexOf("》")
                            first2 = target1.lastIndexOf("《"); last2 = target1.lastIndexOf("》")
                        } else {
                            // Without 《》 the quotes are taken in order: the first one, the next
                            // after it, the next after that, and the last one in the string.
                            first1 = target1.indexOf("\""); last1 = target1.indexOf("\"", first1 + 1)
                            first2 = target1.indexOf("\"", last1 + 1); last2 = target1.lastIndexOf("\"")
                        }
                        val fragmentThis = this@ShoppingMiniAppFragment
                        // Each span opens WebActivity with a fixed page in the "url" extra;
                        // updateDrawState turns off the default underline so only the color marks
                        // the link.
                        val span1 = object : ClickableSpan() {
                            override fun onClick(view: View) {
                                val intent = Intent(fragmentThis.requireActivity(), WebActivity::class.java)
                                intent.putExtra("url", "https://www.host.example/post/1r58gN")
                                fragmentThis.requireActivity().startActivity(intent)
                            }
                            override fun updateDrawState(tp: TextPaint) { tp.isUnderlineText = false }
                        }
                        val span2 = object : ClickableSpan() {
                            override fun onClick(view: View) {
                                val intent = Intent(fragmentThis.requireActivity(), WebActivity::class.java)
                                intent.putExtra("url", "https://www.host.example/post/J924LN")
                                fragmentThis.requireActivity().startActivity(intent)
                            }
                            override fun updateDrawState(tp: TextPaint) { tp.isUnderlineText = false }
                        }
                        // The end is last + 1 so the closing mark is colored and clickable too;
                        // the color span and the click span share each range.
                        spannableString.setSpan(ForegroundColorSpan(parseColor("#66C2B9")), first1, last1 + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        spannableString.setSpan(span1, first1, last1 + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        spannableString.setSpan(ForegroundColorSpan(parseColor("#66C2B9")), first2, last2 + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        spannableString.setSpan(span2, first2, last2 + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        text = spannableString
                        // Without a movement method, ClickableSpan receives no taps; this custom
                        // one is the one used here.
                        movementMethod = TapLinkMovementMethod()
                    }.lparams { horizontalMargin = dip(16); topMargin = dip(8) }
                    cardView {
                        setCardBackgroundColor(parseColor("#0D000000"))
                        elevation = 0f
                        radius = dip(4).toFloat()
                        linearLayout {
                            textView {
                                text = context.getString(R.string.new_inner_add_applet_account_id)
                                textSize = 15f
                                textColor = parseColor("#333333")
                            }.lparams {
                                width = dip(88); leftMargin = dip(12); gravity = Gravity.CENTER
                            }
                            editText {
                                id = R.id.add_link_mini_app_account_id
                                hint = context.getString(R.string.new_inner_add_applet_account_id_placeholder) + context.getString(R.string.optional_tips)
                                hintTextColor = parseColor("#CCCCCC"); textSize = 15f; textColor = parseColor("#555555")
                                background = null; gravity = Gravity.CENTER_VERTICAL
                                singleLine = true; ellipsize = TextUtils.TruncateAt.END
                            }.lparams { width = matchParent; height = dip(40); horizontalMargin = dip(10); gravity = Gravity.CENTER; weight = 1f }
                        }
                    }.lparams { width = matchParent; height = dip(40); topMargin = dip(12); horizontalMargin = dip(16) }
                    textView {
                        text = context.getString(R.string.new_inner_add_applet_id_description)
                        textSize = 13f
                        textColor = parseColor("#CCCCCC")
                    }.lparams { horizontalMargin = dip(16); topMargin = dip(8) }
                    // A weighted empty view fills the free height, which pushes the create button
                    // to the bottom of the 585dp sheet.
                    view {}.lparams { width = matchParent; height = matchParent; weight = 1f }
                    cardView {
                        // The click stream in bindInputs finds the submit button by this id; its
                        // text color is recolored by the name and id handlers.
                        id = R.id.new_inner_add_link_button
                        setCardBackgroundColor(parseColor("#92D4CD"))
                        cardElevation = 0f
                        radius = dip(4).toFloat()
                        relativeLayout {
                            textView {
                                id = R.id.new_inner_add_link_button_text
                                text = ctx.getString(R.string.new_inner_create)
                                textSize = 15f
                                textColor = parseColor("#FFFFFF")
                            }.lparams { centerInParent() }
                        }.lparams { width = matchParent; height = matchParent }
                    }.lparams { width = matchParent; height = dip(44); verticalMargin = dip(21); horizontalMargin = dip(16); gravity = Gravity.CENTER }
                    // Sets the layout size of the enclosing verticalLayout so it fills the
                    // shadowView.
                    lparams { width = matchParent; height = matchParent }
                }
            }.lparams { width = matchParent; height = dip(585) }
        }
    }.view
}
