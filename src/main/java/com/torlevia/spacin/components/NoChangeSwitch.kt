package com.torlevia.spacin.components

import android.content.Context
import android.util.AttributeSet
import android.widget.Switch

/**
 * A switch that a tap does not flip: the tap only reaches the click listener, and the state
 * changes through toggle() or isChecked from code (e.g. once the user has confirmed).
 */
class NoChangeSwitch @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : Switch(context, attrs) {

    private var clicking = false

    override fun performClick(): Boolean {
        clicking = true
        try {
            return super.performClick()
        } finally {
            clicking = false
        }
    }

    override fun toggle() {
        if (!clicking) super.toggle()
    }
}
