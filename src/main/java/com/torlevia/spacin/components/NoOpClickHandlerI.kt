/*
 * Click handler that accepts a view and performs no action.
 */
package com.torlevia.spacin.components

import android.view.View

class NoOpClickHandlerI {
    operator fun invoke(v: View) {}
}
