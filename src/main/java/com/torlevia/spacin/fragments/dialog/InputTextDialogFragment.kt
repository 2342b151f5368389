/*
 * Shows a bottom-sheet dialog that collects text from the user and hands the result back through a
 * callback. show() packs the parameters into the fragment arguments and stores the listener in a
 * field. onCreateDialog builds the view, and applyArguments then fills the title, hint, initial
 * content and length limit. A text watcher keeps the length counter current while the user types.
 * Confirm runs submit(), which checks for empty input before calling the listener and dismissing;
 * Cancel only dismisses.
 */
package com.torlevia.spacin.fragments.dialog

import android.app.Dialog
import android.os.Bundle
import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.torlevia.spacin.R
import com.torlevia.spacin.fragments.base.RxBottomSheetDialogFragment
import com.torlevia.spacin.util.KeyboardUtil
import com.torlevia.spacin.util.parseColor
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textView
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class InputTextDialogFragment : RxBottomSheetDialogFragment() {
    private lateinit var textTitle: TextView
    private lateinit var textCounter: TextView
    private lateinit var editContext: EditText
    /**
     * Set only by show() and cleared after a confirmed submit, so one dialog reports at most one
     * confirmed input.
     */
    private var listener: InputListener? = null
    /**
     * A value of 0 or less means no length filter, and the counter is hidden; the text watcher
     * skips its work only when this is exactly 0.
     */
    private var maxCount = 0
    private var canBeEmpty = false
    /**
     * When blank, submit() falls back to the content_empty string resource.
     */
    private var emptyToast = ""
    /**
     * Shown when an edit leaves the text empty, but only if a length limit is set and this string
     * is not blank.
     */
    private var placeholderToast = ""

    override fun shouldSetPeekHeight(): Boolean = true

    /**
     * 提交输入
     */
    private fun submit() {
        //隐藏键盘
        activity?.let {
            // The keyboard is hidden before validation, so it is also hidden when the empty-input
            // toast returns early.
            KeyboardUtil.hideKeyboard(it, editContext)
        }
        val text = editContext.text.toString()
        // The trim makes whitespace-only input count as empty, but the listener still receives the
        // untrimmed text.
        if (!canBeEmpty && text.trim().isEmpty()) {
            val toast = emptyToast.ifBlank {
                getString(R.string.content_empty)
            }
            Toast.makeText(requireActivity(), toast, Toast.LENGTH_SHORT).show()
            return
        }
        listener?.onInputConfirmed(text)
        // Clearing the reference before dismiss() means a second confirm tap cannot call the
        // listener again.
        listener = null
        dismiss()
    }

    /**
     * 应用参数
     */
    private fun applyArguments() {
        // Without arguments nothing is applied, so the fields keep their defaults and the counter
        // stays visible but blank.
        arguments?.let {
            textTitle.text = it.getString("title", "")
            canBeEmpty = it.getBoolean("canBeEmpty", false)
            editContext.hint = it.getString("hint", "")
            emptyToast = it.getString("emptyToast", "")
            placeholderToast = it.getString("placeholderToast", "")
            maxCount = it.getInt("count", 0)
            if (maxCount > 0) {
                // The filter is installed before the content is set, so setText truncates long
                // initial content; for example, 30 characters with count 20 are cut to 20.
                editContext.filters = arrayOf(InputFilter.LengthFilter(maxCount))
            }
            editContext.text = SpannableStringBuilder(it.getString("content", ""))
            // Places the cursor after the last character of the initial content.
            editContext.setSelection(editContext.text.length)
            if (maxCount > 0) {
                // Starts the counter from the possibly truncated content, for example "5/20".
                textCounter.text = "${editContext.text.toString().length}/$maxCount"
            }else{
                textCounter.visibility = View.GONE
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), R.style.BottomSheetDialogStyle)
        //视图
        dialog.setContentView(createView())
        val view =
            dialog.findViewById<View>(com.torlevia.spacin.R.id.design_bottom_sheet)
        // Removes the sheet container's own background so only the layout's rounded drawable is
        // visible.
        view?.background = null
        dialog.setCanceledOnTouchOutside(false)
        // A non-hideable sheet cannot be swiped away, and outside taps are already disabled, so
        // the buttons are the way to close it.
        BottomSheetBehavior.from(view!!).isHideable = false
        return dialog
    }

    private fun createView(): View {
        // This context is used only to load the drawables and strings below.
        val ctx = AnkoContext.Companion.create(requireActivity(), false)
        return UI {
            relativeLayout {
                background = ctx.ctx.getDrawable(R.drawable.background_top_raduis_white)
                layoutParams = RelativeLayout.LayoutParams(matchParent, dip(535)).apply {

                }
//标题
                textTitle = textView {
                    // The id is needed because the divider is positioned below this view by id.
                    id = R.id.textView
                    setTextColor("#555555".parseColor())
                    textSize = 16f
                    gravity = Gravity.CENTER
                    layoutParams = RelativeLayout.LayoutParams(matchParent, dip(57))
                }

                textView {
                    id = R.id.button_back
                    text = ctx.ctx.getString(R.string.cancel)
                    textSize = 16f
                    setTextColor("#333333".parseColor())
                    setOnClickListener {
                        dismiss()
                    }
                    layoutParams = RelativeLayout.LayoutParams(
                        wrapContent,
                        wrapContent
                    ).apply {
                        topMargin = dip(20)
                        leftMargin = dip(20)
                    }
                }

                textView {
                    id = R.id.button_confirm
                    text = ctx.ctx.getString(R.string.confirm)
                    textSize = 16f
                    setTextColor("#333333".parseColor())
                    setOnClickListener {
                        submit()
                    }
                    layoutParams = RelativeLayout.LayoutParams(
                        wrapContent,
                        wrapContent
                    ).apply {
                        addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                        topMargin = dip(20)
                        rightMargin = dip(20)
                    }
                }

                // A one-pixel divider under the title; the edit box is anchored below it.
                view {
                    id = R.id.line1
                    setBackgroundColor("#e6e6e6".parseColor())
                    layoutParams =
                        RelativeLayout.LayoutParams(matchParent, 1).apply {
                            addRule(RelativeLayout.BELOW, R.id.textView)
                        }
                }

                editContext = editText {
                    id = R.id.edit_query
                    setBackgroundColor("#cccccc".parseColor())
                    background = ctx.ctx.getDrawable(R.drawable.background_edittext_gray)
                    // The 28dp bottom padding leaves room for the counter, which overlaps the edit
                    // box's bottom-right corner.
                    setPadding(dip(12), dip(8), dip(12), dip(28))
                    textSize = 13f
                    minHeight = dip(124)
                    gravity = Gravity.TOP
                    setTextColor("#555555".parseColor())
                    layoutParams = RelativeLayout.LayoutParams(matchParent, wrapContent).apply {
                        margin = dip(16)
                        addRule(RelativeLayout.BELOW, R.id.line1)
                    }
                }

                textCounter = textView {
                    setTextColor("#cccccc".parseColor())
                    textSize = 12f
                    layoutParams = RelativeLayout.LayoutParams(
                        wrapContent,
                        wrapContent
                    )
                        .apply {
                            bottomMargin = dip(8)
                            rightMargin = dip(10)
                            // Aligning to the edit box's right and bottom edges, plus the margins,
                            // keeps the counter inside the box.
                            addRule(RelativeLayout.ALIGN_RIGHT, R.id.edit_query)
                            addRule(RelativeLayout.ALIGN_BOTTOM, R.id.edit_query)
                        }
                }
            }
        }.view.apply {
            // This must run after the views exist because it writes to the lateinit views. It runs
            // before the watcher is attached, so setting the initial content does not trigger the
            // empty-text toast or a counter update.
            applyArguments()
            editContext.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    // With no limit, neither the counter nor the placeholder toast is updated.
                    if (maxCount == 0) {
                        return
                    }
                    s?.let {
                        val length = it.length
                        // Fires on any edit that leaves the box empty, such as deleting the last
                        // character.
                        if (length == 0 && placeholderToast.isNotBlank()) {
                            Toast.makeText(requireActivity(), placeholderToast, Toast.LENGTH_SHORT).show()
                        }
                        // The length filter keeps the length at or below maxCount, so the counter
                        // tops out at, for example, "20/20".
                        textCounter.text = "$length/$maxCount"
                    }
                }

            })
        }
    }

    /**
     * Implemented by callers to receive the text after a confirm that passes the empty check.
     */
    interface InputListener {
        fun onInputConfirmed(text: String)
    }

    companion object {
        /**
         * 显示输入框
         * @param title  标题
         * @param hint 占位符
         * @param content 初始内容
         * @param count 最大输入文字数
         * @param canBeEmpty 是否可以为空
         * @param emptyToast 为空的提示
         * @param placeholderToast 输入被清空时的提示
         * @param listener 回调函数
         */
        fun show(
            activity: FragmentActivity,
            title: String,
            hint: String,
            content: String,
            count: Int,
            canBeEmpty: Boolean,
            emptyToast: String,
            placeholderToast: String,
            listener: InputListener
        ) {
            InputTextDialogFragment().also {
                // These keys must match the ones read in applyArguments, which falls back to
                // empty, false or 0 for any key that is missing.
                it.arguments = Bundle().apply {
                    putString("title", title)
                    putString("hint", hint)
                    putString("content", content)
                    putInt("count", count)
                    putBoolean("canBeEmpty", canBeEmpty)
                    putString("emptyToast", emptyToast)
                    putString("placeholderToast", placeholderToast)
                }
                // The listener lives only in this field, not in the arguments bundle.
                it.listener = listener
            }.show(activity.supportFragmentManager, "Dialog")
        }
    }
}
