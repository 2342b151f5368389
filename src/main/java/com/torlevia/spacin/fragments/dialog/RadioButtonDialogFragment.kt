/*
 * Shows a bottom-sheet dialog with a single-choice list of strings. The list always ends in an
 * "other reasons" entry that unlocks a free-text field, and the chosen label or the typed text
 * goes to a listener. The companion show packs the title, hint, empty-input toast, initial value,
 * length limit and items into arguments and attaches the listener. onCreateDialog builds the view
 * tree with Anko and then calls bindArguments, which fills the rows and picks the first selection.
 * Row clicks and the confirm button share the selectedText field, where the value otherText means
 * the typed text is the answer.
 */
package com.torlevia.spacin.fragments.dialog

import android.app.Dialog
import android.os.Bundle
import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout.ALIGN_BOTTOM
import android.widget.RelativeLayout.ALIGN_PARENT_RIGHT
import android.widget.RelativeLayout.ALIGN_RIGHT
import android.widget.RelativeLayout.BELOW
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.torlevia.spacin.R
import com.torlevia.spacin.fragments.base.RxBottomSheetDialogFragment
import com.torlevia.spacin.util.KeyboardUtil
import com.torlevia.spacin.util.onNoDoubleClick
import com.torlevia.spacin.util.parseColor
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.support.v4.nestedScrollView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import java.util.ArrayList

class RadioButtonDialogFragment : RxBottomSheetDialogFragment() {

    interface OnTextSelectedListener {
        fun onTextSelected(text: String)
    }

    /**
     * Held only on this instance and not in arguments, so an instance not created through show has
     * it null, and confirm then does nothing, not even dismiss.
     */
    private var listener: OnTextSelectedListener? = null

    /**
     * Row order comes from this list: the preset entries from arguments, then otherText appended
     * unless a preset already equals it.
     */
    private val items = ArrayList<String>()

    private lateinit var titleView: TextView
    private lateinit var contentView: LinearLayout
    /**
     * Loaded from resources in onCreateDialog and used as the sentinel value of selectedText that
     * means "submit the edit text instead".
     */
    private lateinit var otherText: String
    private lateinit var editText: EditText
    private lateinit var tvLimit: TextView
    /**
     * A value of 0 or below means no length filter, no counter and the default edit height.
     */
    private var textSizeLimit: Int = 0
    /**
     * Starts as the "value" argument; bindArguments and row clicks then set it to the label of the
     * ticked row.
     */
    private var selectedText = ""
    private var emptyToast = ""

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        otherText = getString(R.string.other_reasons)
        // Must be read before createView, which checks it to size the edit text and add the
        // LengthFilter.
        textSizeLimit = arguments?.getInt("textSizeLimit", 0) ?: 0
        return BottomSheetDialog(requireContext(), R.style.BottomSheetDialogStyle).also {
            // createView assigns the lateinit views, so it must run before bindArguments touches
            // them.
            val view = createView()
            bindArguments()
            it.setContentView(view)
            // Clears the sheet container's own background so the rounded drawable on the root
            // layout is what shows.
            it.findViewById<View>(R.id.design_bottom_sheet)?.background = null
        }
    }

    private fun bindArguments() {
        arguments?.let { bundle ->
            val list = bundle.getStringArrayList("data")
            titleView.text = bundle.getString("title")
            editText.hint = bundle.getString("hint")
            selectedText = bundle.getString("value", "")
            emptyToast = bundle.getString("empty", "")
            // A null or empty list adds nothing, leaving otherText as the only row.
            if (!list.isNullOrEmpty()) items.addAll(list)
        }

        if (!items.contains(otherText)) items.add(otherText)

        // Set once an item has been selected; a value matching no preset item belongs to the "other" entry
        var haveOtherText = false
        // With items A, B and other: a blank value ticks A and sets selectedText to A, and every
        // later row fails the match. A value of B ticks B only. A value of X matches nothing, so
        // the other row is ticked, X goes into the edit text and selectedText becomes otherText.
        // Preset rows equal to the value are each drawn ticked.
        for (it in items) {
            if (selectedText.isBlank()) {
                contentView.addView(createItemView(it, true))
                selectedText = it
                haveOtherText = true
            } else {
                when {
                    selectedText == it -> {
                        contentView.addView(createItemView(it, true))
                        haveOtherText = true
                    }
                    // haveOtherText stops this branch once some row is already ticked, so an
                    // unmatched value is moved into the edit text at most once.
                    !haveOtherText && it == otherText && !items.contains(selectedText) -> {
                        editText.text = SpannableStringBuilder(selectedText)
                        selectedText = otherText
                        haveOtherText = true
                        contentView.addView(createItemView(it, true))
                    }
                    else -> contentView.addView(createItemView(it, false))
                }
            }
        }

        // The counter only shows the limit; typing is capped by the LengthFilter set in
        // createView.
        if (textSizeLimit > 0) {
            tvLimit.text = getString(R.string.space_pay_msg_refund_text_count_tips, textSizeLimit.toString())
        }

        // The edit text is focusable, and the keyboard shown, only when the initial selection is
        // the other entry.
        updateEditFocus(selectedText == otherText)
    }

    private fun createView(): View {
        // The sheet is 535dp tall: a centred title, cancel on the left and confirm on the right, a
        // divider below the title, then a scroll area holding the rows and the edit text.
        return UI {
            relativeLayout {
                background = context.getDrawable(R.drawable.background_top_raduis_white)
                lparams {
                    width = matchParent
                    height = dip(535)
                }
                // Its id anchors the divider's BELOW rule, and the divider's id in turn anchors
                // the scroll area.
                titleView = textView {
                    id = R.id.textView
                    textColor = "#555555".parseColor()
                    textSize = 16f
                    gravity = Gravity.CENTER
                }.lparams {
                    width = matchParent
                    height = dip(57)
                }
                textView {
                    text = context.getString(R.string.cancel)
                    textSize = 16f
                    textColor = "#333333".parseColor()
                    // Cancel dismisses without calling the listener.
                    onClick { dismiss() }
                }.lparams {
                    topMargin = dip(20)
                    leftMargin = dip(20)
                }
                textView {
                    text = context.getString(R.string.confirm)
                    textSize = 16f
                    textColor = "#333333".parseColor()
                    onClick { submitSelection() }
                }.lparams {
                    addRule(ALIGN_PARENT_RIGHT)
                    topMargin = dip(20)
                    rightMargin = dip(20)
                }
                view {
                    id = R.id.line1
                    backgroundColor = "#e6e6e6".parseColor()
                }.lparams {
                    width = matchParent
                    height = 1
                    addRule(BELOW, R.id.textView)
                }
                nestedScrollView {
                    scrollBarSize = 0
                    verticalLayout {
                        // bindArguments fills this container, and the row click handler walks all
                        // of its children as rows.
                        contentView = verticalLayout {}
                        relativeLayout {
                            editText = editText {
                                id = R.id.edit_text
                                background = resources.getDrawable(R.drawable.background_edittext_gray)
                                textSize = 13f
                                textColor = "#555555".parseColor()
                                topPadding = dip(10)
                                if (textSizeLimit > 0) {
                                    minHeight = dip(120)
                                    filters = arrayOf(InputFilter.LengthFilter(textSizeLimit))
                                    // The extra bottom padding leaves room for the counter, which
                                    // is aligned to the edit text's bottom-right corner.
                                    bottomPadding = dip(24)
                                }
                                gravity = Gravity.TOP
                            }.lparams {
                                width = matchParent
                                topPadding = dip(12)
                                leftPadding = dip(8)
                                leftMargin = dip(40)
                                rightMargin = dip(24)
                                bottomMargin = dip(10)
                            }
                            tvLimit = textView {
                                id = R.id.text
                                textSize = 11f
                                textColor = "#aaaaaa".parseColor()
                                visibility = if (textSizeLimit <= 0) View.GONE else View.VISIBLE
                            }.lparams {
                                addRule(ALIGN_BOTTOM, R.id.edit_text)
                                addRule(ALIGN_RIGHT, R.id.edit_text)
                                margin = dip(10)
                            }
                        }
                    }
                }.lparams {
                    addRule(BELOW, R.id.line1)
                    height = matchParent
                    width = matchParent
                }
            }
        }.view
    }

    /**
     * Confirms the current choice. The keyboard is hidden first, whatever the outcome.
     */
    private fun submitSelection() {
        activity?.let { KeyboardUtil.hideKeyboard(it, editText) }
        listener?.let {
            if (selectedText == otherText) {
                val reason = editText.text.toString()
                // With the other entry ticked, text that is only whitespace shows emptyToast and
                // keeps the dialog open; otherwise the text is passed on untrimmed.
                if (reason.trim().isNotBlank()) {
                    it.onTextSelected(reason)
                } else {
                    Toast.makeText(requireActivity(), emptyToast, Toast.LENGTH_SHORT).show()
                    return
                }
            } else {
                it.onTextSelected(selectedText)
            }
            // Clearing the listener before dismiss means a further confirm tap finds it null and
            // calls nothing.
            this@RadioButtonDialogFragment.listener = null
            dismiss()
        }
    }

    /**
     * Switching focusability off makes the field unreachable by touch while a preset row is
     * ticked, so text can only be typed for the other entry.
     */
    private fun updateEditFocus(isFocus: Boolean) {
        editText.apply {
            isFocusable = isFocus
            isFocusableInTouchMode = isFocus
            if (isFocus) {
                requestFocus()
                // Places the cursor after any text already there, such as a value moved in by
                // bindArguments.
                setSelection(editText.text.length)
                activity?.let { KeyboardUtil.showKeyboard(it) }
            } else {
                activity?.let { KeyboardUtil.hideKeyboard(it, editText) }
            }
        }
    }

    /**
     * Builds one row. The ids icon and text are what the click handler looks up inside each row.
     */
    private fun createItemView(text: String, isSelect: Boolean): View {
        return UI {
            linearLayout {
                gravity = Gravity.CENTER_VERTICAL
                lparams {
                    topMargin = dip(20)
                    leftMargin = dip(20)
                }

                imageView {
                    id = R.id.icon
                    imageResource = if (isSelect) R.drawable.ic_radio_select else R.drawable.ic_radio_no_select
                }.lparams {
                    width = dip(20)
                    height = dip(20)
                    val padding = dip(2)
                    setPadding(padding, padding, padding, padding)
                    rightMargin = dip(14)
                }

                textView {
                    id = R.id.text
                    this@textView.text = text
                    textSize = 14f
                    textColor = "#555555".parseColor()
                }
                // On a click, every row in contentView is visited: the clicked row gets the ticked
                // icon and its label becomes selectedText, and all other rows are unticked.
                // Clicking the other row thus sets selectedText to otherText, and the focus update
                // then shows the keyboard.
                onNoDoubleClick {
                    for (index in 0 until contentView.childCount) {
                        val rowView = contentView.getChildAt(index)
                        if (rowView == this@linearLayout) {
                            (rowView.findViewById<View>(R.id.icon) as? ImageView)?.imageResource = R.drawable.ic_radio_select
                            selectedText = (rowView.findViewById<View>(R.id.text) as? TextView)?.text.toString()
                        } else {
                            (rowView.findViewById<View>(R.id.icon) as? ImageView)?.imageResource = R.drawable.ic_radio_no_select
                        }
                    }
                    updateEditFocus(selectedText == otherText)
                }
            }
        }.view
    }

    companion object {
        /**
         * Each bundle key here matches the key bindArguments reads. The listener is set directly
         * on the new instance.
         */
        fun show(
            activity: FragmentActivity,
            title: String,
            hint: String,
            emptyToast: String,
            valueText: String,
            textSizeLimit: Int,
            items: ArrayList<String>,
            listener: OnTextSelectedListener,
        ) {
            RadioButtonDialogFragment().also {
                val bundle = Bundle()
                bundle.putString("title", title)
                bundle.putString("hint", hint)
                bundle.putString("empty", emptyToast)
                bundle.putString("value", valueText)
                bundle.putInt("textSizeLimit", textSizeLimit)
                bundle.putStringArrayList("data", items)
                it.arguments = bundle
                it.listener = listener
                it.show(activity.supportFragmentManager, "RadioButtonDialogFragment")
            }
        }
    }
}
