package com.torlevia.spacin.activities

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/** Lays out the screen at a phone's size and lists the texts it shows (list rows included). */
fun Activity.shownTexts(): List<String> {
    val root = window.decorView
    root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    root.layout(0, 0, 1080, 1920)
    val out = ArrayList<String>()
    fun walk(v: View) {
        if (v is TextView) out.add(v.text.toString())
        if (v is ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) }
    }
    walk(root)
    return out
}

/** The nearest view at or above [v] that answers a click. */
fun clickableOf(v: View): View {
    var c: View = v
    while (!c.hasOnClickListeners()) c = c.parent as View
    return c
}

/** A tap as the user makes it: the app's click handlers run on the main looper (coroutines). */
fun View.tap() {
    performClick()
    org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
}
