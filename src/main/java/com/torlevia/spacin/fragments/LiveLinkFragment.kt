/*
 * Shows a bottom sheet where the user enters a short title and a web address and sends them as a
 * link attachment. onCreateDialog builds the view tree in code with Anko, wraps it in a
 * BottomSheetDialog and sets its peek height; onActivityCreated then subscribes Rx streams to the
 * two input fields and the two header buttons. Each text change is copied into titleText or
 * urlText and recolors the send label by whether both are non-blank. Send normalizes the address,
 * extracts a URL, serializes a JSON attachment for userStore and closes the sheet. setOwnerId must
 * run before the dialog is created, because onCreateDialog reads ownerId once.
 */
package com.torlevia.spacin.fragments

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.text.InputFilter
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.alibaba.fastjson.JSONObject
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.torlevia.spacin.R
import com.torlevia.spacin.components.shadowView
import com.torlevia.spacin.fragments.base.RxBottomSheetDialogFragment
import com.torlevia.spacin.util.findFirstUrl
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.scaleHeightFromDesign
import com.torlevia.spacin.util.trimLeadingWhitespace
import com.torlevia.spacin.util.trimSpaces

import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView

import java.util.Date

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.hintTextColor
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class LiveLinkFragment : RxBottomSheetDialogFragment() {

    /**
     * Read only in onCreateDialog, so a value set after the dialog exists never reaches
     * loadMemberTitle.
     */
    private var ownerId: Long = 0L
    /**
     * Assigned in onCreateDialog and read by bindInputs and both text handlers; reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mainView: View
    /**
     * Constructed directly per fragment instance; it supplies selfUserId for the payload and
     * receives the finished attachment string.
     */
    private val userStore = LiveMemberViewModel()

    /**
     * Cached copies of the two fields' text, kept current by the text-change streams; the send
     * handler reads these instead of the views.
     */
    private var titleText: String = ""
    private var urlText: String = ""

    /**
     * Stores the new title, then recolors the send label: teal when both title and address are
     * non-blank, grey otherwise. For example, title "  " with address "a.com" stays grey because
     * the title is blank. The safe cast skips recoloring if the label is missing.
     */
    private fun onTitleChanged(thisRef: LiveLinkFragment, arg: CharSequence) {
        thisRef.titleText = arg.toString()
        (thisRef.mainView.findViewById<View>(R.id.live_link_send_text) as? TextView)?.let {
            it.textColor =
                (if (thisRef.urlText.isNotBlank() && thisRef.titleText.isNotBlank())
                    parseColor("#66C2B9")
                else
                    parseColor("#CCCCCC"))
        }
    }

    /**
     * Mirror of onTitleChanged; both recompute the color from both cached values, so the result
     * does not depend on which field was edited last.
     */
    private fun onUrlChanged(thisRef: LiveLinkFragment, arg: CharSequence) {
        thisRef.urlText = arg.toString()
        (thisRef.mainView.findViewById<View>(R.id.live_link_send_text) as? TextView)?.let {
            it.textColor =
                (if (thisRef.urlText.isNotBlank() && thisRef.titleText.isNotBlank())
                    parseColor("#66C2B9")
                else
                    parseColor("#CCCCCC"))
        }
    }

    /**
     * The click payload is ignored; any tap simply closes the sheet.
     */
    private fun onCancelClicked(thisRef: LiveLinkFragment, it: Any) {
        thisRef.dismissSheet()
    }

    private fun onSendClicked(thisRef: LiveLinkFragment, it: Any) {
        // The address is checked with isNotEmpty while the title uses isNotBlank, so an address of
        // only spaces passes this gate and is left to findFirstUrl. When the gate fails, nothing
        // happens and the sheet stays open with no message.
        if (thisRef.urlText.isNotEmpty() && thisRef.titleText.isNotBlank()) {
            if (!thisRef.urlText.contains("http://") && !thisRef.urlText.contains("https://")) {
                thisRef.urlText = "http://${thisRef.urlText}"
            }
            // A null result shows the tip and keeps the sheet open so the user can correct the
            // address. The "url" field below stores finalUrl, the link found in urlText.
            val finalUrl = thisRef.urlText.findFirstUrl()
            if(finalUrl == null){
                Toast.makeText(thisRef.requireContext(), thisRef.getString(R.string.live_add_link_add_correct_link_tip), Toast.LENGTH_SHORT).show()
            }else {
                // Builds the attachment as a fastjson object and serializes it to a string;
                // createAt is epoch milliseconds from Date().time, and the creator id is stored as
                // a string, not a number.
                val attachMessage = JSONObject().also {
                    it["type"] = 3
                    it["createAt"] = Date().time
                    it["creatorOpenId"] = thisRef.userStore.selfUserId.toString()
                    // Leading whitespace is removed first, then trimSpaces runs on the result; if
                    // trimLeadingWhitespace returns null the title falls back to "".
                    it["title"] = trimLeadingWhitespace(thisRef.titleText)?.trimSpaces()
                        ?: ""
                    it["url"] = finalUrl
                }.toJSONString()
                // The sheet is dismissed only after the attachment has been handed over, so a tip
                // path above leaves the user's input intact.
                thisRef.userStore.addAttachment(attachMessage)
                thisRef.dismissSheet()
            }
        }
    }

    /**
     * dismissAllowingStateLoss avoids the IllegalStateException that dismiss throws when it runs
     * after the host's state has been saved.
     */
    private fun dismissSheet(){
        this.dismissAllowingStateLoss()
    }

    /**
     * The returned Disposables are discarded, hence the lint suppression; each stream is composed
     * with bindToLifecycle so the fragment lifecycle ends the subscription. RxBinding's
     * textChanges emits the current text on subscribe, which sets the send label's initial color.
     */
    @SuppressLint("CheckResult")
    private fun bindInputs() {
        // The !! calls assume every id was assigned in createContentView; renaming or removing one
        // of those ids crashes here.
        RxTextView.textChanges(mainView.findViewById<TextView>(R.id.live_link_content)!!).compose(bindToLifecycle()).subscribe { onTitleChanged(this, it) }
        RxTextView.textChanges(mainView.findViewById<TextView>(R.id.live_link_url)!!).compose(bindToLifecycle()).subscribe { onUrlChanged(this, it) }
        RxView.clicks(mainView.findViewById<View>(R.id.live_link_cancel)!!).compose(bindToLifecycle()).subscribe { onCancelClicked(this, it) }
        RxView.clicks(mainView.findViewById<View>(R.id.live_link_send)!!).compose(bindToLifecycle()).subscribe { onSendClicked(this, it) }
    }

    /**
     * Builds the sheet in code: a shadow container with rounded top corners holding a 50dp header
     * (cancel left, title centered, send right), a divider, then two 40dp input cards, each
     * followed by a grey helper line.
     */
    private fun createContentView(): View = UI {
        relativeLayout {
            shadowView {
                setCornerRadiusTL(dip(10))
                setCornerRadiusTR(dip(10))
                verticalLayout {
                    backgroundColor = parseColor("#FFFFFF")
                    // header
                    relativeLayout {
                        relativeLayout {
                            id = R.id.live_link_cancel
                            textView {
                                text = getString(R.string.cancel)
                                textSize = 14.0f
                                textColor = parseColor("#555555")
                            }.layoutParams = RelativeLayout.LayoutParams(wrapContent, wrapContent).also {
                                it.addRule(RelativeLayout.CENTER_IN_PARENT)
                                it.setMargins(dip(24), 0, dip(24), 0)
                            }
                        }.layoutParams = RelativeLayout.LayoutParams(wrapContent, wrapContent).also { it.height = matchParent }
                        textView {
                            text = getString(R.string.live_add_link)
                            textSize = 16.0f
                            textColor = parseColor("#555555")
                        }.layoutParams = RelativeLayout.LayoutParams(wrapContent, wrapContent).also {
                            it.addRule(RelativeLayout.CENTER_IN_PARENT)
                        }
                        relativeLayout {
                            id = R.id.live_link_send
                            textView {
                                id = R.id.live_link_send_text
                                text = getString(R.string.send)
                                textSize = 14.0f
                                // Starts grey; only the two text handlers switch it to teal once
                                // both fields are non-blank.
                                textColor = parseColor("#CCCCCC")
                            }.layoutParams = RelativeLayout.LayoutParams(wrapContent, wrapContent).also {
                                it.addRule(RelativeLayout.CENTER_IN_PARENT)
                                it.setMargins(dip(24), 0, dip(24), 0)
                            }
                        }.layoutParams = RelativeLayout.LayoutParams(wrapContent, wrapContent).also {
                            it.height = matchParent
                            it.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                        }
                    }.layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).also {
                        it.width = matchParent
                        it.height = dip(50)
                    }
                    // line
                    view {
                        backgroundColor = parseColor("#E6E6E6")
                    }.layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).also {
                        it.width = matchParent
                        // dip(0.5f) truncates, giving 0 on a density-1.0 screen (0.5 → 0) and 1 at
                        // density 3.0; maxOf keeps the divider at least one pixel tall.
                        it.height = maxOf(1, dip(0.5f))
                    }
                    // content
                    cardView {
                        radius = dip(4).toFloat()
                        setCardBackgroundColor(parseColor("#0D000000"))
                        cardElevation = 0.0f
                        linearLayout {
                            textView {
                                text = getString(R.string.live_add_link_text)
                                textSize = 15.0f
                                textColor = parseColor("#333333")
                            }.layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).also {
                                it.leftMargin = dip(12)
                                it.width = dip(88)
                                it.gravity = Gravity.CENTER
                            }
                            editText {
                                id = R.id.live_link_content
                                hint = getString(R.string.live_add_link_text_placeholder)
                                hintTextColor = parseColor("#CCCCCC")
                                textColor = parseColor("#333333")
                                textSize = 15.0f
                                background = null
                                // Limits the title to 10 characters while typing; longer pasted
                                // text is cut to the first 10.
                                filters = arrayOf<InputFilter>(InputFilter.LengthFilter(10))
                            }.layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).also {
                                it.width = matchParent
                                it.gravity = Gravity.CENTER
                            }
                        }.layoutParams = FrameLayout.LayoutParams(wrapContent, wrapContent).also {
                            it.width = matchParent
                            it.height = matchParent
                        }
                    }.layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).also {
                        it.height = dip(40)
                        it.width = matchParent
                        it.topMargin = dip(16)
                        it.setMargins(dip(16), dip(16), dip(16), 0)
                    }
                    textView {
                        text = getString(R.string.live_add_link_text_description)
                        textSize = 13.0f
                        textColor = parseColor("#CCCCCC")
                    }.layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).also {
                        it.topMargin = dip(6)
                        it.setMargins(dip(16), dip(6), dip(16), 0)
                    }
                    cardView {
                        radius = dip(4).toFloat()
                        setCardBackgroundColor(parseColor("#0D000000"))
                        cardElevation = 0.0f
                        linearLayout {
                            textView {
                                text = getString(R.string.live_add_link_address)
                                textSize = 15.0f
                                textColor = parseColor("#333333")
                            }.layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).also {
                                it.leftMargin = dip(12)
                                it.width = dip(88)
                                it.gravity = Gravity.CENTER
                            }
                            // Its id is what bindInputs subscribes to for urlText; the field has
                            // no length filter, unlike the title.
                            editText {
                                id = R.id.live_link_url
                                hint = getString(R.string.live_add_link_address_placeholder)
                                hintTextColor = parseColor("#CCCCCC")
                                textColor = parseColor("#333333")
                                textSize = 15.0f
                                // Clearing the background removes the default EditText underline,
                                // so the card's fill outlines the field.
                                background = null
                            }.layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).also {
                                it.width = matchParent
                                it.gravity = Gravity.CENTER
                            }
                        }.layoutParams = FrameLayout.LayoutParams(wrapContent, wrapContent).also {
                            it.width = matchParent
                            it.height = matchParent
                        }
                    }.layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).also {
                        it.height = dip(40)
                        it.width = matchParent
                        it.topMargin = dip(24)
                        it.setMargins(dip(16), dip(24), dip(16), 0)
                    }
                    textView {
                        hint = getString(R.string.live_add_link_address_description)
                        textSize = 13.0f
                        textColor = parseColor("#CCCCCC")
                    }.layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).also {
                        it.topMargin = dip(6)
                        it.setMargins(dip(16), dip(6), dip(16), 0)
                    }
                    // Makes the white column fill the shadow container and sit at its bottom.
                    layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).also {
                        it.width = matchParent
                        it.height = matchParent
                        it.gravity = Gravity.BOTTOM
                    }
                }
            }.layoutParams = RelativeLayout.LayoutParams(wrapContent, wrapContent).also {
                it.width = matchParent
                it.height = matchParent
            }
        }
    }.view

    /**
     * A DialogFragment calls onCreateDialog before onActivityCreated, so mainView is already set
     * when bindInputs looks up views.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initialize has an empty body; bindInputs does all the wiring.
        initialize()
        bindInputs()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // BottomSheetDialogStyle supplies the dialog's theme; the content view replaces any
        // default layout.
        val dialog = BottomSheetDialog(requireContext(), R.style.BottomSheetDialogStyle)
        // Starts loading with whatever ownerId holds now, which is 0L if setOwnerId was never
        // called.
        userStore.loadMemberTitle(ownerId)
        mainView = createContentView()
        dialog.setContentView(mainView)
        // design_bottom_sheet is the Material container that BottomSheetDialog wraps the content
        // in. The !! fails fast if the style changes that.
        val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet)!!
        // Sets how much of the sheet is visible when it first opens: the design height is scaled
        // by scaleHeightFromDesign and then converted with dip into pixels.
        BottomSheetBehavior.from(bottomSheet).peekHeight = requireContext().dip(requireContext().scaleHeightFromDesign(667))
        return dialog
    }

    /**
     * Call before the dialog is shown; onCreateDialog reads ownerId only once.
     */
    fun setOwnerId(ownerId: Long) {
        this.ownerId = ownerId
    }

    private fun initialize() {
    }
}
