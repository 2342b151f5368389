// Stand-in for JetBrains Anko's padding and allCaps properties (org.jetbrains.anko, JVM class
// CustomViewPropertiesKt), written from the app's callers.
package org.jetbrains.anko

import android.view.View
import android.widget.TextView

/** All four paddings. Set only. */
var View.padding: Int
    get() = throw UnsupportedOperationException("padding is set only")
    set(v) = setPadding(v, v, v, v)

var View.leftPadding: Int
    get() = paddingLeft
    set(v) = setPadding(v, paddingTop, paddingRight, paddingBottom)

var View.topPadding: Int
    get() = paddingTop
    set(v) = setPadding(paddingLeft, v, paddingRight, paddingBottom)

var View.rightPadding: Int
    get() = paddingRight
    set(v) = setPadding(paddingLeft, paddingTop, v, paddingBottom)

var View.bottomPadding: Int
    get() = paddingBottom
    set(v) = setPadding(paddingLeft, paddingTop, paddingRight, v)

/** Left and right paddings. Set only. */
var View.horizontalPadding: Int
    get() = throw UnsupportedOperationException("horizontalPadding is set only")
    set(v) = setPadding(v, paddingTop, v, paddingBottom)

/** Top and bottom paddings. Set only. */
var View.verticalPadding: Int
    get() = throw UnsupportedOperationException("verticalPadding is set only")
    set(v) = setPadding(paddingLeft, v, paddingRight, v)

var TextView.allCaps: Boolean
    get() = isAllCaps
    set(v) = setAllCaps(v)
