package com.torlevia.spacin.components

import android.content.Context

/**
 * A list of texts to pick one from; the tapped row's zero-based position goes to the callback.
 */
object SelectorDialog {
    fun show(context: Context, items: List<String>, listen: (Int) -> Unit) =
        showListMenu(context, items, listen)
}
