// Stand-in for JetBrains Anko's Fragment helpers and support views (org.jetbrains.anko.support.v4),
// written from the app's callers on androidx types (Fragment, SwipeRefreshLayout, NestedScrollView,
// ViewPager).
@file:JvmName("SupportKt")
@file:Suppress("ClassName")

package org.jetbrains.anko.support.v4

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewManager
import android.widget.FrameLayout
import android.widget.Toast
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.AnkoContextImpl
import org.jetbrains.anko.alert
import org.jetbrains.anko.ankoView
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.toast
import org.jetbrains.anko.wrapContent

/** Builds the fragment's views in its activity; the result's view is what onCreateView returns. */
fun Fragment.UI(init: AnkoContext<Fragment>.() -> Unit): AnkoContext<Fragment> {
    val ui = AnkoContextImpl<Fragment>(requireActivity(), this, false)
    ui.init()
    return ui
}

fun Fragment.toast(message: CharSequence): Toast = requireActivity().toast(message)

fun Fragment.toast(message: Int): Toast = requireActivity().toast(message)

fun Fragment.alert(
    message: CharSequence,
    title: CharSequence? = null,
    init: (AlertBuilder<DialogInterface>.() -> Unit)? = null
): AlertBuilder<AlertDialog> = requireActivity().alert(message, title, init)

inline fun <reified T : View> Fragment.find(id: Int): T = requireView().findViewById<View>(id) as T

inline fun <reified T : View> Fragment.findOptional(id: Int): T? = view?.findViewById<View>(id) as? T

inline fun <reified T : Any> Fragment.intentFor(vararg params: Pair<String, Any?>): Intent =
    AnkoInternals.createIntent(requireActivity(), T::class.java, params)

inline fun <reified T : android.app.Activity> Fragment.startActivity(vararg params: Pair<String, Any?>) =
    startActivity(AnkoInternals.createIntent(requireActivity(), T::class.java, params))

inline fun <reified T : android.app.Activity> Fragment.startActivityForResult(requestCode: Int, vararg params: Pair<String, Any?>) =
    startActivityForResult(AnkoInternals.createIntent(requireActivity(), T::class.java, params), requestCode)

open class _NestedScrollView(ctx: Context) : NestedScrollView(ctx) {
    // Only the width/height form is given; Anko's _NestedScrollView also has lparams taking a
    // gravity, attributes or existing params.
    inline fun <T : View> T.lparams(
        width: Int = wrapContent,
        height: Int = wrapContent,
        init: FrameLayout.LayoutParams.() -> Unit = {}
    ): T {
        val lp = FrameLayout.LayoutParams(width, height)
        lp.init()
        layoutParams = lp
        return this
    }
}

/**
 * Anko's _ViewPager gives children lparams that build ViewPager.LayoutParams; this stub adds
 * nothing to ViewPager, so no such helper exists here.
 */
open class _ViewPager(ctx: Context) : ViewPager(ctx)

object `$$Anko$Factories$SupportV4ViewGroup` {
    val VIEW_PAGER: (Context) -> _ViewPager = { ctx -> _ViewPager(ctx) }
}

inline fun ViewManager.swipeRefreshLayout(init: SwipeRefreshLayout.() -> Unit = {}): SwipeRefreshLayout =
    ankoView({ ctx -> SwipeRefreshLayout(ctx) }, 0, init)

inline fun ViewManager.nestedScrollView(init: _NestedScrollView.() -> Unit = {}): NestedScrollView =
    ankoView({ ctx -> _NestedScrollView(ctx) }, 0, init)

inline fun ViewManager.viewPager(init: _ViewPager.() -> Unit = {}): ViewPager =
    ankoView(`$$Anko$Factories$SupportV4ViewGroup`.VIEW_PAGER, 0, init)
