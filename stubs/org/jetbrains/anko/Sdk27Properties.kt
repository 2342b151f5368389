// Stand-in for JetBrains Anko's view properties (org.jetbrains.anko, JVM class Sdk27PropertiesKt),
// written from the app's callers: each setter really sets the view.
package org.jetbrains.anko

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

var TextView.textColor: Int
    get() = currentTextColor
    set(v) = setTextColor(v)

var TextView.hintTextColor: Int
    get() = currentHintTextColor
    set(v) = setHintTextColor(v)

var TextView.linkTextColor: Int
    get() = linkTextColors?.defaultColor ?: 0
    set(v) = setLinkTextColor(v)

var TextView.singleLine: Boolean
    get() = isSingleLine
    set(v) = setSingleLine(v)

var View.backgroundColor: Int
    get() = (background as? ColorDrawable)?.color
        ?: throw UnsupportedOperationException("the background is not a plain colour")
    set(v) = setBackgroundColor(v)

/** Set only: a view does not keep the resource id of its background. */
var View.backgroundResource: Int
    get() = throw UnsupportedOperationException("backgroundResource is set only")
    set(v) = setBackgroundResource(v)

/** Set only: an ImageView does not keep the resource id of its image. */
var ImageView.imageResource: Int
    get() = throw UnsupportedOperationException("imageResource is set only")
    set(v) = setImageResource(v)

var LinearLayout.horizontalGravity: Int
    get() = gravity and android.view.Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK
    set(v) = setHorizontalGravity(v)

var LinearLayout.verticalGravity: Int
    get() = gravity and android.view.Gravity.VERTICAL_GRAVITY_MASK
    set(v) = setVerticalGravity(v)
