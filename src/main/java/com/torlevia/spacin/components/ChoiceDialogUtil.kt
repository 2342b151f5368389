package com.torlevia.spacin.components

import android.content.Context

/**
 * The list menu of Dialogs under the names some screens use: each shows the texts and hands the
 * tapped row's zero-based position to the callback.
 */
object ChoiceDialogUtil {
    fun showListMenu(context: Context, menu: List<String>, listen: (Int) -> Unit) =
        Dialogs.showListMenu(context, menu, listen)

    fun showChoices(context: Context, menu: List<String>, listen: (Int) -> Unit) =
        Dialogs.showListMenu(context, menu, listen)

    fun showList(context: Context, menu: List<String>, listen: (Int) -> Unit) =
        Dialogs.showListMenu(context, menu, listen)
}
