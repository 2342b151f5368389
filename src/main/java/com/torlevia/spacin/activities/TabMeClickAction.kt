/*
 * Deferred action that calls the given click callback with the view captured at construction.
 */
package com.torlevia.spacin.activities

import android.view.View

class TabMeClickAction(
    private val onClick: (View) -> Unit,
    private val view: View
) : () -> Unit {
    override fun invoke() {
        onClick(view)
    }
}
