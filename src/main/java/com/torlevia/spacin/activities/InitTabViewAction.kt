/*
 * Click handler for a main tab that sends the Me tab through a login check and passes any other
 * tab straight to the callback.
 */
package com.torlevia.spacin.activities

import android.view.View
import com.torlevia.spacin.R
import com.torlevia.spacin.util.checkLoginAndExecute
import kotlinx.coroutines.CoroutineScope

class InitTabViewAction(
    private val view: View,
    private val activity: MainActivity,
    private val onClick: (View) -> Unit
) : suspend (CoroutineScope, View) -> Unit {
    override suspend fun invoke(p1: CoroutineScope, p2: View) {
        // Switches on the captured view, not the clicked p2, so it acts for the tab it was built
        // with.
        when (view.id) {
            R.id.main_tab_me -> {
                val action = TabMeClickAction(onClick, view)
                // Wrapped in TabMeClickAction, so whether the callback runs is left to
                // checkLoginAndExecute.
                checkLoginAndExecute(activity, action, false)
            }

            else -> onClick(view)
        }
    }
}
