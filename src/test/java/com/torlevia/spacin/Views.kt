package com.torlevia.spacin

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/** The texts a screen shows (visible text views under [v]). */
fun shownTexts(v: View, out: MutableList<String> = mutableListOf()): List<String> {
    if (v.visibility != View.VISIBLE) return out
    if (v is TextView) out.add(v.text.toString())
    if (v is ViewGroup) for (i in 0 until v.childCount) shownTexts(v.getChildAt(i), out)
    return out
}

/** Every text under [v], shown or not. */
fun texts(v: View): List<String> = when (v) {
    is TextView -> listOf(v.text.toString())
    is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
    else -> emptyList()
}

fun shows(v: View, text: String) = shownTexts(v).any { it.contains(text) }

/** The first view under [v], itself included, that passes [test]. */
fun find(v: View, test: (View) -> Boolean): View? {
    if (test(v)) return v
    if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), test)?.let { return it }
    return null
}
