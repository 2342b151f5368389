// Stand-in for JetBrains Anko's RelativeLayout.LayoutParams helpers (org.jetbrains.anko), written
// from the app's callers; alignTop/alignLeft/alignRight/alignBottom are the app's own names for the
// same-edge rules (the same rules as sameTop/sameLeft/sameRight/sameBottom).
package org.jetbrains.anko

import android.view.View
import android.widget.RelativeLayout
import android.widget.RelativeLayout.LayoutParams

fun LayoutParams.centerInParent() = addRule(RelativeLayout.CENTER_IN_PARENT)
fun LayoutParams.centerVertically() = addRule(RelativeLayout.CENTER_VERTICAL)
fun LayoutParams.centerHorizontally() = addRule(RelativeLayout.CENTER_HORIZONTAL)
fun LayoutParams.alignParentTop() = addRule(RelativeLayout.ALIGN_PARENT_TOP)
fun LayoutParams.alignParentBottom() = addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
fun LayoutParams.alignParentLeft() = addRule(RelativeLayout.ALIGN_PARENT_LEFT)
fun LayoutParams.alignParentRight() = addRule(RelativeLayout.ALIGN_PARENT_RIGHT)

fun LayoutParams.below(id: Int) = addRule(RelativeLayout.BELOW, id)
fun LayoutParams.above(id: Int) = addRule(RelativeLayout.ABOVE, id)
fun LayoutParams.leftOf(id: Int) = addRule(RelativeLayout.LEFT_OF, id)
fun LayoutParams.rightOf(id: Int) = addRule(RelativeLayout.RIGHT_OF, id)

/** Right of the view, which must carry an id. */
fun LayoutParams.rightOf(view: View) = rightOf(idOf(view))

fun LayoutParams.sameTop(id: Int) = addRule(RelativeLayout.ALIGN_TOP, id)
fun LayoutParams.sameBottom(id: Int) = addRule(RelativeLayout.ALIGN_BOTTOM, id)
fun LayoutParams.sameLeft(id: Int) = addRule(RelativeLayout.ALIGN_LEFT, id)
fun LayoutParams.sameRight(id: Int) = addRule(RelativeLayout.ALIGN_RIGHT, id)

fun LayoutParams.alignTop(id: Int) = addRule(RelativeLayout.ALIGN_TOP, id)
fun LayoutParams.alignBottom(id: Int) = addRule(RelativeLayout.ALIGN_BOTTOM, id)
fun LayoutParams.alignLeft(id: Int) = addRule(RelativeLayout.ALIGN_LEFT, id)
fun LayoutParams.alignRight(id: Int) = addRule(RelativeLayout.ALIGN_RIGHT, id)

private fun idOf(view: View): Int {
    // A view without an id throws IllegalArgumentException from require here, where Anko's
    // rightOf(view) throws its own AnkoException.
    require(view.id != View.NO_ID) { "the view $view has no id to place against" }
    return view.id
}
