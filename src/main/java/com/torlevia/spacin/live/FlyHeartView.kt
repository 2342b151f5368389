package com.torlevia.spacin.live

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.ViewManager
import android.widget.ImageView
import android.widget.RelativeLayout
import com.torlevia.spacin.R
import org.jetbrains.anko.custom.ankoView
import java.util.Random

/**
 * The layer the live screens float their like hearts on: each heart rises from where it starts,
 * drifts sideways, fades out and is removed.
 */
class FlyHeartView(context: Context) : RelativeLayout(context) {
    private val random = Random()

    /** A heart of [size] px rising from the bottom centre of the layer. */
    fun addHeart(size: Int) {
        val x = (width - size) / 2f
        val y = (height - size).toFloat()
        fly(size, x, y)
    }

    /** A heart rising from the touched point ([x], [y] in this layer's coordinates). */
    fun flyHeart(x: Float, y: Float) {
        val size = (resources.displayMetrics.density * 60).toInt()
        fly(size, x - size / 2f, y - size / 2f)
    }

    private fun fly(size: Int, x: Float, y: Float) {
        val heart = ImageView(context)
        heart.setImageResource(R.drawable.ic_live_heart)
        heart.x = x
        heart.y = y
        addView(heart, LayoutParams(size, size))
        val rise = ObjectAnimator.ofFloat(heart, "translationY", y, y - height / 2f - size)
        val drift = ObjectAnimator.ofFloat(heart, "translationX", x, x + (random.nextInt(size + 1) - size / 2))
        val fade = ObjectAnimator.ofFloat(heart, "alpha", 1f, 0f)
        val set = AnimatorSet()
        set.playTogether(rise, drift, fade)
        set.duration = 1500
        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                removeView(heart)
            }
        })
        set.start()
    }
}

inline fun ViewManager.flyHeartView(init: FlyHeartView.() -> Unit): FlyHeartView {
    return ankoView({ ctx: Context -> FlyHeartView(ctx) }, theme = 0, init = init)
}
