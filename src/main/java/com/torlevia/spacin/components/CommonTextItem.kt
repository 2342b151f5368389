/*
 * Builds a 48dp settings-style row with Anko: a title on the left and, on the right, either a
 * value label with an arrow or a minus/edit/plus counter, with only one of the two groups visible
 * at a time. createView must run first, because it assigns every lateinit view and itemView, and
 * the title, hint, isDecimalMode and other setters write straight into those views. Counter text
 * passes through applyValue for formatting and checkValue for clamping: to 1 or maxCountProvider
 * in integer mode, and to 0.01 in decimal mode. The TextWatcher reports each non-blank change
 * through onValueChange. The plus and minus buttons go through step, and losing focus re-checks
 * the typed text before calling onFocusLost.
 */
package com.torlevia.spacin.components

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.InputType
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.torlevia.spacin.R
import com.torlevia.spacin.util.KeyboardUtil
import com.torlevia.spacin.util.moveCursorToEnd
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.onNoDoubleClick
import java.math.BigDecimal
import java.util.Locale
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.view

class CommonTextItem : AnkoComponent<Context> {

    private lateinit var itemView: View
    private lateinit var titleView: TextView
    /**
     * Public so callers can style the label directly; its text is copied into valueText only when
     * it is set through setValue.
     */
    lateinit var valueView: TextView
    private lateinit var arrowIcon: ImageView
    private lateinit var rightNormalView: View
    private lateinit var rightCountView: View
    /**
     * The counter's number lives only in this field's text, so callers read it from here; value
     * returns the label text instead.
     */
    lateinit var countEditView: EditText

    var title: String = ""
        set(value) {
            field = value
            titleView.text = value
        }


    /**
     * Read by createView for the root's id; setViewId writes both this and itemView.id, and
     * itemView exists only after createView.
     */
    private var viewId: Int = 0

    /**
     * Used as the initial counter text in createView and as the reset value whenever isDecimalMode
     * is assigned.
     */
    private val defaultValue = "1.00"

    /**
     * When true, a value clamped on focus loss also shows a toast; step always passes true on its
     * own.
     */
    private var limitCheck: Boolean = false

    private var valueText: String = ""

    var hint: String = ""
        set(value) {
            field = value
            valueView.hint = value
        }

    // Switching the mode resets the count to the default value and adjusts the input type
    var isDecimalMode = false
        set(decimal) {
            field = decimal
            if (decimal) {
                applyValue(defaultValue)
                // The signed and decimal flags let the keyboard offer '-' and '.'; checkValue
                // still raises anything at or below 0.01 to 0.01.
                countEditView.inputType =
                        InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
            } else {
                // "1.00" parses to 1.0, truncates to 1, and becomes "1".
                val value = defaultValue.toDouble().toInt().toString()
                applyValue(value)
                countEditView.inputType =
                        InputType.TYPE_CLASS_NUMBER
            }
        }

    /**
     * Called on every integer-mode checkValue, so the upper bound can change between clicks.
     */
    var maxCountProvider: () -> Int = { Int.MAX_VALUE }
    var onItemClick: () -> Unit = {}

    /**
     * Fired by the TextWatcher for every non-blank change, including those made by applyValue,
     * step and the focus handler, not only by typing.
     */
    var onValueChange: () -> Unit = {}
    var onFocusLost: () -> Unit = {}

    fun setValue(value: String) {
        valueText = value
        valueView.text = value
    }

    /**
     * Returns the label text from setValue, not the counter.
     */
    val value: String
        get() = valueText

    fun setViewId(id: Int) {
        viewId = id
        itemView.id = id
    }

    /**
     * The row's own divider is a hairline along the bottom edge; this hides or shows it, and
     * showing adds one if it is missing.
     */
    fun setDividerVisible(visible: Boolean) {
        // Returns quietly if the root is not a RelativeLayout, which createView always builds; the
        // lookup finds the divider created there or one added by an earlier call.
        val row = itemView as? RelativeLayout ?: return
        val existing = row.findViewById<View>(R.id.common_text_item_divider)
        if (!visible) {
            existing?.visibility = View.GONE
            return
        }
        if (existing != null) {
            existing.visibility = View.VISIBLE
            return
        }
        // Reached only when no divider with that id exists; it is a 1px view pinned to the bottom
        // edge, like createView's own divider.
        val divider = View(row.context)
        divider.id = R.id.common_text_item_divider
        divider.setBackgroundColor("#EEEEEE".parseColor())
        val lp = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1)
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        row.addView(divider, lp)
    }

    /**
     * An emphasized row shows its value (the counter text) in the accent red, as prices are.
     */
    fun setEmphasized(emphasized: Boolean) {
        // The non-emphasized colors restore the ones createView sets: black for the counter and
        // #333333 for the label.
        countEditView.setTextColor(if (emphasized) "#FF3C00".parseColor() else Color.BLACK)
        valueView.setTextColor(if (emphasized) "#FF3C00".parseColor() else "#333333".parseColor())
    }

    fun setArrowVisible(visible: Boolean) {
        arrowIcon.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setLimitCheck(check: Boolean) {
       limitCheck = check
    }


    /**
     * The two right-hand groups are exclusive: the counter replaces the label and arrow, and
     * hiding it brings them back.
     */
    fun setCountVisible(visible: Boolean) {
        rightNormalView.visibility = if (visible) View.GONE else View.VISIBLE
        rightCountView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun step(increase: Boolean) {
        // Steps from the text currently in the field, so a typed but unconfirmed value is the
        // base; blank counts as 0.
        var value = countEditView.text.toString()
        if(value.isBlank()) value = "0"
        if (!isDecimalMode) {  // 整型模式
            // Values at or above Int.MAX_VALUE are pinned one below it so that +1 cannot overflow;
            // the result then equals Int.MAX_VALUE, which checkValue treats as over the limit.
            val num = if(value.toDouble() >= 2147483647) Int.MAX_VALUE-1
            else value.toInt()
            val newValue = if (increase) num + 1 else num - 1
            // When checkValue rejects a value it writes the clamped one itself, so the new value
            // is applied only when in range. Example with a provider returning 10: "10" plus gives
            // 11, and checkValue writes "10", toasts and returns false.
            if (checkValue(newValue.toString(), true)) {
                applyValue(newValue.toString())
            }
        } else { // 浮点模式
            // BigDecimal adds 1 without binary rounding, and unparseable text counts as zero.
            // Example: "2.50" plus gives 3.5, shown as "3.50"; "1.00" minus gives 0.0, which
            // checkValue turns into "0.01".
            val base = value.toBigDecimalOrNull() ?: BigDecimal.ZERO
            val bigValue = if (increase) base.add(BigDecimal("1"))
            else base.subtract(BigDecimal("1"))
            val newValue = bigValue.toDouble()
            if (checkValue(newValue.toString(), true)) {
                applyValue(newValue.toString())
            }
        }
    }

    //检查数值
    private fun checkValue(value: String, showToast: Boolean): Boolean {
        // Returns true when the value may stand; on false it has already written the clamped value
        // into the field, so callers must not apply theirs.
        var newValue = value
        try {
            if(newValue.isBlank()) newValue = "0"
            if (!isDecimalMode) {  // 整型模式
                // Text above Int.MAX_VALUE becomes Int.MAX_VALUE so toInt is not reached. A
                // fractional text such as "1.5" makes toInt throw, the catch below turns that into
                // true, and the focus handler's applyValue then truncates it to "1".
                val num =
                    if (newValue.toDouble() > 2147483647) Int.MAX_VALUE else newValue.toInt()

                when {
                    // Checked before the lower bound, and Int.MAX_VALUE counts as over the limit
                    // even with the default provider.
                    num > maxCountProvider() || num == Int.MAX_VALUE -> {
                        applyValue(maxCountProvider().toString())
                        if (showToast) {
                            Toast.makeText(
                                countEditView.context,
                                countEditView.context.getString(R.string.common_text_item_no_more),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                        return false
                    }
                    num < 1 -> {
                        applyValue("1")
                        if (showToast) {
                            Toast.makeText(
                                countEditView.context,
                                countEditView.context.getString(R.string.common_text_item_no_less),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                        return false
                    }
                }
            } else { // 浮点模式
                // Decimal mode has only a lower bound; 0.01 itself and any text that does not
                // parse also return false, after "0.01" is written.
                if ((newValue.toDoubleOrNull() ?: 0.0) <= 0.01) {
                    applyValue("0.01")
                    if (showToast) {
                        Toast.makeText(
                            countEditView.context,
                            countEditView.context.getString(R.string.common_text_item_no_low),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    return false
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return true
    }

    fun applyValue(value: String) {
        // Blank text is ignored, so a cleared field stays empty instead of being formatted.
        if(value.isBlank()) return
        try {
            val num = value.toDouble()
            if (isDecimalMode) {  //浮点数
                countEditView.setText(
                    String.format(
                        Locale.ROOT,
                        "%.2f",
                        num
                    )
                )
            } else {  //整数
                // toInt truncates toward zero, so "2.99" shows "2".
                countEditView.setText(num.toInt().toString())
            }
            // The setText above fires the TextWatcher, so every applied value also reaches
            // onValueChange.
            countEditView.moveCursorToEnd()
        } catch (e: Exception) {
            e.printStackTrace()
            // Text that does not parse is written back unchanged.
            countEditView.setText(value)
        }
    }

    override fun createView(ui: AnkoContext<Context>): View = with(ui) {
        relativeLayout {
            id = viewId
            // Row taps go through onNoDoubleClick before reaching onItemClick.
            onNoDoubleClick { onItemClick() }
            layoutParams = RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
            ).apply {
                width = matchParent
                height = dip(48)
            }

            titleView = textView {
                id = R.id.text
                textColor = "#555555".parseColor()
                textSize = 16f
            }.lparams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
            ){
                centerVertically()
            }
            rightNormalView = linearLayout {
                gravity =  Gravity.CENTER
                // Weight 1 lets the label fill the space left of the arrow, and long text is cut
                // with an ellipsis at the end.
                valueView = textView {
                    id = R.id.text2
                    highlightColor = "#CCCCCC".parseColor()
                    textColor = "#333333".parseColor()
                    textSize = 13f
                    gravity = Gravity.RIGHT
                    singleLine = true
                    ellipsize = TextUtils.TruncateAt.END
                }.lparams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT
                ){
                    weight = 1f
                }

                arrowIcon = imageView(R.drawable.ic_arrow) {
                    scaleType = ImageView.ScaleType.CENTER_INSIDE
                }.lparams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT
                ){
                    marginStart = dip(4)
                    height = dip(12)
                    width = dip(12)
                }
            }.lparams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
            ){
                // Spans from the title to the right edge, so the label gets whatever width the
                // title leaves.
                centerVertically()
                alignParentRight()
                leftMargin = dip(16)
                rightOf(titleView)
            }

            // Hidden until setCountVisible(true); being focusable in touch mode lets the container
            // itself hold focus.
            rightCountView = linearLayout {
                visibility = View.GONE
                gravity =  Gravity.CENTER
                isFocusable = true
                isFocusableInTouchMode = true
                // 减号
                textView {
                    id = R.id.tv_button
                    text = "-"
                    textSize = 16f
                    textColor = Color.BLACK
                    gravity = Gravity.CENTER
                    background = ui.ctx.getDrawable(
                            R.drawable.background_plus_button_gray
                    )
                    onClick { step(false) }
                }.lparams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT
                ) {
                    width = dip(24)
                    height = dip(24)
                }

                // 编辑框
                countEditView = editText {
                    id = R.id.edit_text
                    padding = dip(0)
                    textSize = 13f
                    textColor = Color.BLACK
                    gravity = Gravity.CENTER
                    background = ui.ctx.getDrawable(
                            R.drawable.background_border_edittext_gray
                    )
                    singleLine = true
                    inputType = InputType.TYPE_CLASS_NUMBER
                    // On losing focus, the keyboard is hidden and the text is checked, with a
                    // toast only when limitCheck is set. A value that passes is normalized by
                    // applyValue before onFocusLost runs, and a rejected one has already been
                    // replaced by its clamp.
                    onFocusChangeListener =
                            View.OnFocusChangeListener { view, focus ->
                                if (!focus) {
                                    KeyboardUtil.hideKeyboard(view.context, view)
                                    // 焦点失焦时处理数值
                                    if (checkValue(text.toString(),limitCheck)) {
                                        applyValue(text.toString())
                                    }
                                    onFocusLost()
                                }
                            }
                    //编辑框的值发生变化
                    addTextChangedListener(object : TextWatcher {
                        override fun afterTextChanged(editable: Editable?) {
                            // In integer mode a bare "0" is replaced with "1" at once; setting
                            // text here re-enters this watcher with the new text.
                            if (!isDecimalMode && editable.toString() == "0") {
                                text = SpannableStringBuilder("1")
                                moveCursorToEnd()
                            }
                            // Blank text, such as a cleared field, does not notify onValueChange.
                            if(editable.toString().isNotBlank()){
                                onValueChange()
                            }
                        }

                        override fun beforeTextChanged(
                                charSequence: CharSequence?,
                                i: Int,
                                i1: Int,
                                i2: Int
                        ) {
                        }

                        override fun onTextChanged(
                                charSequence: CharSequence?,
                                i: Int,
                                i1: Int,
                                i2: Int
                        ) {
                        }
                    })
                }.lparams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT
                ) {
                    width = dip(68)
                    height = dip(32)
                    marginStart = dip(6)
                    marginEnd = dip(6)
                }

                // Runs after countEditView is assigned; isDecimalMode is still false here, so the
                // field starts at "1".
                applyValue(defaultValue)

                // 加号
                textView {
                    id = R.id.tv_button2
                    text = "+"
                    textSize = 16f
                    textColor = Color.BLACK
                    gravity = Gravity.CENTER
                    background = ui.ctx.getDrawable(
                            R.drawable.background_plus_button_gray
                    )
                    onClick { step(true) }
                }.lparams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT
                ) {
                    width = dip(24)
                    height = dip(24)
                }

            }.lparams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
            ) {
                centerVertically()
                alignParentRight()
            }

            // This is the divider that setDividerVisible looks up by id.
            view {
                id = R.id.common_text_item_divider
                backgroundColor = "#e6e6e6".parseColor()
            }.lparams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
            ) {
                width = matchParent
                height = 1
                alignParentBottom()
            }
        }
    }.also {
        itemView = it
    }
}
