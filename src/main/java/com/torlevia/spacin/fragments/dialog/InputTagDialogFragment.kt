/*
 * Shows a bottom sheet where the user edits two short tags and hands the result back through a
 * callback. The companion show() puts the starting tags into the fragment arguments and keeps the
 * listener in a field. onCreateDialog then builds the layout through createView, which fills both
 * inputs from those arguments. The confirm button runs confirmTags, which joins the trimmed tags,
 * reports them once and dismisses. The cancel button only dismisses, so the listener is never
 * called.
 */
package com.torlevia.spacin.fragments.dialog

import android.app.Dialog
import android.os.Bundle
import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.torlevia.spacin.R
import com.torlevia.spacin.fragments.base.RxBottomSheetDialogFragment
import com.torlevia.spacin.util.parseColor
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.below
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.hintTextColor
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class InputTagDialogFragment : RxBottomSheetDialogFragment() {

    private lateinit var titleView: TextView

    /**
     * Like titleView and editTag2, this is assigned only inside createView's layout block, so
     * confirmTags and populateFromArguments must not run before onCreateDialog has built the view.
     */
    private lateinit var editTag1: EditText

    private lateinit var editTag2: EditText

    /**
     * Set by show() and cleared after the first confirm, so onConfirm fires at most once for each
     * listener set; while null, confirming only dismisses.
     */
    private var listener: OnConfirmListener? = null

    /**
     * Builds the whole sheet in code with Anko; ankoContext is used only for drawables and
     * strings, while the views come from the fragment's UI builder.
     */
    private fun createView(): View {
        val ankoContext = AnkoContext.create(requireActivity())
        val contentView = UI {
            relativeLayout {
                background = ankoContext.ctx.getDrawable(R.drawable.background_top_raduis_white)
                lparams {
                    width = matchParent
                    // The sheet has a fixed height of 535dp whatever its content needs.
                    height = dip(535)
                }
                titleView = textView {
                    id = R.id.textView
                    text = ankoContext.ctx.getString(R.string.inner_shop_new_goods_tag)
                    textColor = "#555555".parseColor()
                    textSize = 16f
                    gravity = Gravity.CENTER
                }.lparams {
                    width = matchParent
                    height = dip(57)
                }
                textView {
                    id = R.id.button_back
                    text = ankoContext.ctx.getString(R.string.cancel)
                    textSize = 16f
                    textColor = "#333333".parseColor()
                    onClick {
                        dismiss()
                    }
                }.lparams {
                    topMargin = dip(20)
                    leftMargin = dip(20)
                }
                textView {
                    id = R.id.button_confirm
                    text = ankoContext.ctx.getString(R.string.confirm)
                    textSize = 16f
                    textColor = "#333333".parseColor()
                    onClick {
                        confirmTags()
                    }
                }.lparams {
                    // Cancel stays at the default top-left and confirm is pinned right; both sit
                    // 20dp down, inside the 57dp title strip.
                    addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    topMargin = dip(20)
                    rightMargin = dip(20)
                }
                view {
                    id = R.id.line1
                    backgroundColor = "#e6e6e6".parseColor()
                }.lparams {
                    width = matchParent
                    height = 1
                    // This divider is anchored under the title by id, and the input column below
                    // is anchored to the divider's id, so changing either id breaks the vertical
                    // stacking.
                    addRule(RelativeLayout.BELOW, R.id.textView)
                }
                verticalLayout {
                    textView {
                        text = ankoContext.ctx.getString(R.string.inner_shop_dialog_tag1)
                        textColor = "#aaaaaa".parseColor()
                        textSize = 12f
                    }.lparams {
                        bottomMargin = dip(8)
                    }
                    editTag1 = editText {
                        id = R.id.tab1
                        background = ankoContext.ctx.getDrawable(R.drawable.background_edittext_gray)
                        topPadding = dip(8)
                        leftPadding = dip(12)
                        rightPadding = dip(12)
                        bottomPadding = dip(8)
                        hint = ankoContext.ctx.getString(R.string.inner_shop_dialog_tag_hint)
                        hintTextColor = "#cccccc".parseColor()
                        textSize = 13f
                        textColor = "#555555".parseColor()
                        gravity = Gravity.TOP
                        singleLine = true
                        // Limits each tag to four characters; Android TextView filters also apply
                        // to text set from code, so a longer prefilled tag is cut to its first
                        // four characters.
                        filters = arrayOf(InputFilter.LengthFilter(4))
                    }.lparams {
                        width = matchParent
                        height = wrapContent
                    }
                    textView {
                        text = ankoContext.ctx.getString(R.string.inner_shop_dialog_tag2)
                        textColor = "#aaaaaa".parseColor()
                        textSize = 12f
                    }.lparams {
                        topMargin = dip(24)
                        bottomMargin = dip(8)
                    }
                    editTag2 = editText {
                        id = R.id.tab2
                        background = ankoContext.ctx.getDrawable(R.drawable.background_edittext_gray)
                        topPadding = dip(8)
                        leftPadding = dip(12)
                        rightPadding = dip(12)
                        bottomPadding = dip(8)
                        hint = ankoContext.ctx.getString(R.string.inner_shop_dialog_tag_hint)
                        hintTextColor = "#cccccc".parseColor()
                        textSize = 13f
                        textColor = "#555555".parseColor()
                        gravity = Gravity.TOP
                        singleLine = true
                        filters = arrayOf(InputFilter.LengthFilter(4))
                    }.lparams {
                        width = matchParent
                        height = wrapContent
                    }
                }.lparams {
                    width = matchParent
                    height = wrapContent
                    margin = dip(16)
                    below(R.id.line1)
                }
            }
        }.view
        // Must come after the UI block, because editTag1 and editTag2 are only assigned while it
        // runs.
        populateFromArguments()
        return contentView
    }

    /**
     * Trims both inputs before testing them. For example, "ab" and "cd" gives "ab,cd", " ab " and
     * "" gives "ab", "" and "cd" gives "cd", and two blank inputs still deliver the empty string.
     */
    private fun confirmTags() {
        val tag1 = editTag1.text.trim().toString()
        val tag2 = editTag2.text.trim().toString()
        val tagStr = StringBuilder()
        if (tag1.isNotEmpty() && tag2.isNotEmpty()) {
            tagStr.append(tag1).append(",").append(tag2)
        } else if (tag1.isNotEmpty() || tag2.isNotEmpty()) {
            tagStr.append(if (tag1.isNotEmpty()) tag1 else tag2)
        }
        listener?.onConfirm(tagStr.toString())
        // Cleared before dismissing, so a second tap while the sheet closes finds no listener and
        // reports nothing again.
        listener = null
        dismiss()
    }

    /**
     * If no arguments exist the inputs keep their hint; a missing key falls back to "". The text
     * is wrapped because EditText.text expects an Editable.
     */
    private fun populateFromArguments() {
        arguments?.let {
            editTag1.text = SpannableStringBuilder(it.getString("tag1", ""))
            editTag2.text = SpannableStringBuilder(it.getString("tag2", ""))
        }
    }

    /**
     * The content is set before looking up design_bottom_sheet, and clearing that container's
     * background lets the rounded white drawable from createView show at the corners. The !!
     * throws if the dialog has no such container.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), R.style.BottomSheetDialogStyle).apply {
            setContentView(createView())
            val bottomSheet = findViewById<View>(R.id.design_bottom_sheet)
            bottomSheet?.background = null
            // Together with isHideable = false below, the sheet can only close through the cancel
            // or confirm buttons, or through the system back action.
            setCanceledOnTouchOutside(false)
            val behavior = BottomSheetBehavior.from(bottomSheet!!)
            behavior.isHideable = false
        }
    }

    override fun shouldSetPeekHeight(): Boolean = true

    /**
     * Receives the entered tags, joined by a comma when both are filled in.
     */
    interface OnConfirmListener {
        /**
         * Receives "" when both fields are blank after trimming.
         */
        fun onConfirm(tags: String)
    }

    companion object {
        /**
         * The "tag1" and "tag2" keys must match the ones populateFromArguments reads. The listener
         * goes into a field rather than the Bundle, because only the arguments are carried by the
         * fragment.
         */
        fun show(
            activity: FragmentActivity,
            tag1: String,
            tag2: String,
            listener: OnConfirmListener
        ) {
            InputTagDialogFragment().also { dialog ->
                dialog.arguments = Bundle().apply {
                    putString("tag1", tag1)
                    putString("tag2", tag2)
                }
                dialog.listener = listener
            }.show(activity.supportFragmentManager, "Dialog")
        }
    }
}
