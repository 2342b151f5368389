// Stand-in for JetBrains Anko's layout constants and margin properties (org.jetbrains.anko,
// JVM class CustomLayoutPropertiesKt), written from the app's callers.
package org.jetbrains.anko

import android.view.ViewGroup

val matchParent: Int = ViewGroup.LayoutParams.MATCH_PARENT

val wrapContent: Int = ViewGroup.LayoutParams.WRAP_CONTENT

/** All four margins. Set only; there is no single value to read back. */
var ViewGroup.MarginLayoutParams.margin: Int
    get() = throw UnsupportedOperationException("margin is set only")
    set(v) {
        leftMargin = v
        topMargin = v
        rightMargin = v
        bottomMargin = v
    }

/** Left and right margins. Set only. */
var ViewGroup.MarginLayoutParams.horizontalMargin: Int
    get() = throw UnsupportedOperationException("horizontalMargin is set only")
    set(v) {
        leftMargin = v
        rightMargin = v
    }

/** Top and bottom margins. Set only. */
var ViewGroup.MarginLayoutParams.verticalMargin: Int
    get() = throw UnsupportedOperationException("verticalMargin is set only")
    set(v) {
        topMargin = v
        bottomMargin = v
    }
