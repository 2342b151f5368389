// Stand-in for JetBrains Anko's org.jetbrains.anko.internals.AnkoInternals, written from the app's
// callers (Kotlin builders and the Java screens that call it through INSTANCE).
package org.jetbrains.anko.internals

import android.content.Context
import android.content.Intent
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import org.jetbrains.anko.AnkoContext
import java.io.Serializable

object AnkoInternals {
    /** Adds a freshly built view to its parent: a ViewGroup or an AnkoContext. */
    fun <T : View> addView(manager: ViewManager, view: T) {
        when (manager) {
            is ViewGroup -> manager.addView(view)
            is AnkoContext<*> -> manager.addView(view, null)
            else -> throw IllegalArgumentException("$manager is not a ViewGroup or an AnkoContext")
        }
    }

    /** A view built straight in a Context has no parent: there is nothing to add it to. */
    fun <T : View> addView(ctx: Context, view: T) {
    }

    /** The Context that views built in this manager take. */
    fun getContext(manager: ViewManager): Context = when (manager) {
        is ViewGroup -> manager.context
        is AnkoContext<*> -> manager.ctx
        else -> throw IllegalArgumentException("$manager is not a ViewGroup or an AnkoContext")
    }

    /** Wraps the context in the given theme, unless the theme is 0 or already the context's. */
    fun wrapContextIfNeeded(ctx: Context, theme: Int): Context =
        if (theme != 0 && !(ctx is ContextThemeWrapper && ctx.themeResId == theme)) ContextThemeWrapper(ctx, theme)
        else ctx

    /** An Intent for the class, with the pairs as extras. */
    fun <T> createIntent(ctx: Context, clazz: Class<out T>, params: Array<out Pair<String, Any?>>): Intent {
        val intent = Intent(ctx, clazz)
        if (params.isNotEmpty()) fillIntentArguments(intent, params)
        return intent
    }


    private fun fillIntentArguments(intent: Intent, params: Array<out Pair<String, Any?>>) {
        for ((key, value) in params) {
            when (value) {
                null -> intent.putExtra(key, null as Serializable?)
                is Int -> intent.putExtra(key, value)
                is Long -> intent.putExtra(key, value)
                is CharSequence -> intent.putExtra(key, value)
                is Boolean -> intent.putExtra(key, value)
                is Serializable -> intent.putExtra(key, value)
                else -> throw IllegalArgumentException("Extra $key has a type an Intent cannot carry: ${value.javaClass.name}")
            }
        }
    }
}
