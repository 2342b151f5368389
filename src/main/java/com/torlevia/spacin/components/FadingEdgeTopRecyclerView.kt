/*
 * Fades only the top edge, over 100 px. When mHeightMax is positive the view measures at most that
 * height; otherwise it uses the parent's height spec.
 */
package com.torlevia.spacin.components

import android.content.Context
import androidx.recyclerview.widget.RecyclerView

class FadingEdgeTopRecyclerView(
    context: Context,
) : RecyclerView(context) {

    var mHeightMax = 0

    init {
        setVerticalFadingEdgeEnabled(true)
        setFadingEdgeLength(100)
    }

    override fun getTopFadingEdgeStrength(): Float = super.getTopFadingEdgeStrength()

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        super.onMeasure(widthSpec, if (mHeightMax > 0) MeasureSpec.makeMeasureSpec(mHeightMax, MeasureSpec.AT_MOST) else heightSpec)
    }

    override fun getBottomFadingEdgeStrength(): Float = 0f
}
