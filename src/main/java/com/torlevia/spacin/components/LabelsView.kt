package com.torlevia.spacin.components

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import org.jetbrains.anko.dip

/**
 * A wrapping row of text labels of which at most one is selected. A tap selects a label (and
 * deselects the others) or deselects the selected one; disabled labels are greyed and ignore taps.
 */
class LabelsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FlexboxLayout(context, attrs) {

    /**
     * Told of every change: the label's view, its text, whether it is now selected, its position.
     */
    fun interface OnLabelSelectChangeListener {
        fun onLabelSelectChange(label: View, value: String, isSelect: Boolean, position: Int)
    }

    private val labelList = ArrayList<String>()
    private val disabled = HashSet<Int>()
    private var selected = -1
    private var listener: OnLabelSelectChangeListener? = null

    /** The texts of the labels, in order. */
    val labels: List<String>
        get() = labelList

    init {
        flexWrap = FlexWrap.WRAP
    }

    fun setLabels(values: List<String>) {
        removeAllViews()
        labelList.clear()
        labelList.addAll(values)
        disabled.clear()
        selected = -1
        values.forEachIndexed { position, value ->
            val label = TextView(context).apply {
                text = value
                textSize = 13f
                gravity = Gravity.CENTER
                setPadding(dip(12), dip(5), dip(12), dip(5))
                setOnClickListener { onLabelClick(position) }
            }
            val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            lp.rightMargin = dip(10)
            lp.bottomMargin = dip(10)
            addView(label, lp)
            paint(position)
        }
    }

    fun setOnLabelSelectChangeListener(listener: OnLabelSelectChangeListener) {
        this.listener = listener
    }

    /** Greys out the label at position; a selected label loses its selection. */
    fun setDisable(position: Int) {
        if (position !in labelList.indices) return
        disabled.add(position)
        if (selected == position) selected = -1
        paint(position)
    }

    /** Enables every label again. */
    fun clearDisabled() {
        val was = ArrayList(disabled)
        disabled.clear()
        was.forEach { paint(it) }
    }

    private fun onLabelClick(position: Int) {
        if (position in disabled) return
        val previous = selected
        selected = if (previous == position) -1 else position
        if (previous >= 0) paint(previous)
        paint(position)
        if (previous >= 0 && previous != position) {
            listener?.onLabelSelectChange(getChildAt(previous), labelList[previous], false, previous)
        }
        listener?.onLabelSelectChange(getChildAt(position), labelList[position], selected == position, position)
    }

    private fun paint(position: Int) {
        val label = getChildAt(position) as? TextView ?: return
        val isDisabled = position in disabled
        val isSelected = position == selected
        label.isSelected = isSelected
        label.isEnabled = !isDisabled
        label.setTextColor(
            when {
                isDisabled -> Color.parseColor("#CCCCCC")
                isSelected -> Color.parseColor("#FF6A00")
                else -> Color.parseColor("#333333")
            }
        )
        label.background = GradientDrawable().apply {
            cornerRadius = dip(4).toFloat()
            setColor(if (isSelected) Color.parseColor("#FFF3EB") else Color.parseColor("#F6F6F6"))
            setStroke(1, if (isSelected) Color.parseColor("#FF6A00") else Color.parseColor("#F6F6F6"))
        }
    }
}
