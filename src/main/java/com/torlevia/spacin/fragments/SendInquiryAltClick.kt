/*
 * Suspending click handler with a CoroutineScope receiver whose only action is dismissing the
 * fragment.
 */
package com.torlevia.spacin.fragments

import android.view.View
import kotlinx.coroutines.CoroutineScope

class SendInquiryAltClick(
    private val fragment: ContactSellerFragment
) {
    suspend fun CoroutineScope.invoke(v: View) {
        ContactSellerFragment.dismissFragment(fragment)
    }
}
