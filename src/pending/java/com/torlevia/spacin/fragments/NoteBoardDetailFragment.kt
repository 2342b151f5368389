package com.torlevia.spacin.fragments

import android.view.View
import kotlinx.coroutines.CoroutineScope

class NoteBoardDetailFragment {

    object NoOpAction : () -> Unit {
        override fun invoke() {}
    }

    /**
     * Ignores the scope and clicked view; it only hides the fragment's link card.
     */
    class HideViewSuspend(private val fragment: NoteBoardDetailFragment) : suspend CoroutineScope.(View) -> Unit {
        override suspend fun invoke(p1: CoroutineScope, p2: View) {
            fragment.cardViewLink.visibility = View.GONE
        }
    }

    /**
     * Click handler that does nothing, for places that require one.
     */
    class EmptyClickSuspend : suspend CoroutineScope.(View) -> Unit {
        override suspend fun invoke(p1: CoroutineScope, p2: View) {}
    }
}
