/*
 * Logs a favor event to analytics with the new favor value, then asks the fragment to apply that
 * value to the item.
 */
package com.torlevia.spacin.fragments

import com.torlevia.spacin.services.Inner
import com.torlevia.spacin.util.AnalyticsReporter

class FavorToggleAction(
    private val favor: Boolean,
    private val fragment: InnerFragment,
    private val inner: Inner
) :
    () -> Unit {

    override fun invoke() {
        // context!! throws if the fragment is detached when this runs.
        AnalyticsReporter.logEvent(
            fragment.context!!,
            "do_favor_innerList",
            mutableMapOf("favor" to favor.toString())
        )
        fragment.updateFavour(inner, favor)
    }
}
