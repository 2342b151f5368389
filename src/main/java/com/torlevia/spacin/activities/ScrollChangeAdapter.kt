/*
 * Adapts a lambda to NestedScrollView.OnScrollChangeListener, passing every scroll change's view
 * and new and old offsets unchanged to the callback.
 */
package com.torlevia.spacin.activities

import androidx.core.widget.NestedScrollView

class ScrollChangeAdapter(private val callback: ((v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) -> Unit)) : NestedScrollView.OnScrollChangeListener {
    override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        callback.invoke(v, scrollX, scrollY, oldScrollX, oldScrollY)
    }
}
