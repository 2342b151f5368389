/*
 * Callbacks for item clicks, long clicks and completion; note that failed and position come in a
 * different order in the two click methods.
 */
package com.torlevia.spacin.inner

import android.view.View

interface ActionListener {
    fun onItemLongClick(failed: Boolean, position: Int, target: View)

    fun onItemClick(position: Int, failed: Boolean, target: View)

    fun onComplete()
}
