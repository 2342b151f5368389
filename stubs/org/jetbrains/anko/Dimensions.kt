// Stand-in for JetBrains Anko's dimension helpers (org.jetbrains.anko.dip, JVM class DimensionsKt),
// written from the app's callers: dip converts with the display's density, px2dip back.
package org.jetbrains.anko

import android.content.Context
import android.view.View

fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()

fun Context.dip(value: Float): Int = (value * resources.displayMetrics.density).toInt()

fun View.dip(value: Int): Int = context.dip(value)

fun View.dip(value: Float): Int = context.dip(value)

fun Context.px2dip(px: Int): Float = px.toFloat() / resources.displayMetrics.density
