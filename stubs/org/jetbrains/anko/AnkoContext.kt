// Stand-in for JetBrains Anko (org.jetbrains.anko): AnkoContext, AnkoComponent and the UI { } entry
// points, written from the app's callers on androidx/android types (Anko is not served).
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager

/** A ViewManager that holds one built view; its owner is whatever the UI is built for. */
interface AnkoContext<out T> : ViewManager {
    val ctx: Context
    val owner: T
    val view: View

    override fun updateViewLayout(view: View, params: ViewGroup.LayoutParams) {
        throw UnsupportedOperationException("AnkoContext holds no layout to update")
    }

    override fun removeView(view: View) {
        throw UnsupportedOperationException("AnkoContext cannot remove its view")
    }

    companion object {
        fun create(ctx: Context, setContentView: Boolean = false): AnkoContext<Context> =
            AnkoContextImpl(ctx, ctx, setContentView)

        fun <T> create(ctx: Context, owner: T, setContentView: Boolean = false): AnkoContext<T> =
            AnkoContextImpl(ctx, owner, setContentView)

        fun createReusable(ctx: Context, setContentView: Boolean = false): AnkoContext<Context> =
            ReusableAnkoContext(ctx, ctx, setContentView)
    }
}

/** Takes the first view added to it; with setContentView, the owner Activity shows it. */
open class AnkoContextImpl<T>(
    override val ctx: Context,
    override val owner: T,
    private val setContentView: Boolean
) : AnkoContext<T> {
    private var myView: View? = null

    override val view: View
        get() = myView ?: throw IllegalStateException("No view was added to this AnkoContext")

    override fun addView(view: View?, params: ViewGroup.LayoutParams?) {
        if (view == null) return
        if (myView != null) alreadyHasView()
        myView = view
        if (setContentView) {
            val activity = (owner as? Activity) ?: (ctx as? Activity)
                ?: throw IllegalStateException("setContentView needs an Activity, not $owner")
            activity.setContentView(view)
        }
    }

    protected open fun alreadyHasView(): Unit =
        throw IllegalStateException("This AnkoContext already holds a view: $myView")
}

/** An AnkoContext that can build several views one after the other; the last one is its view. */
internal class ReusableAnkoContext<T>(ctx: Context, owner: T, setContentView: Boolean) :
    AnkoContextImpl<T>(ctx, owner, setContentView) {
    override fun alreadyHasView() {}
}

/** Builds a View for an owner of type T. */
interface AnkoComponent<in T> {
    fun createView(ui: AnkoContext<T>): View
}

/** Builds the component for the activity and makes the result the activity's content. */
fun <T : Activity> AnkoComponent<T>.setContentView(activity: T): View =
    createView(AnkoContextImpl(activity, activity, true))

/** Builds views in this context without setting it as content; the result's view is the built view. */
fun Context.UI(init: AnkoContext<Context>.() -> Unit): AnkoContext<Context> {
    val ui = AnkoContextImpl(this, this, false)
    ui.init()
    return ui
}
