/*
 * Maps 0 to 0 and 1 to 1, overshooting to about 1.037 at t = 2/3 on the way.
 */
package com.torlevia.spacin.components

import android.view.animation.Interpolator

class TensionOvershootInterpolator : Interpolator {

    private val tension = 1.0f

    override fun getInterpolation(t: Float): Float {
        val t2 = t - 1.0f
        return t2 * t2 * ((tension + 1) * t2 + tension) + 1.0f
    }
}
