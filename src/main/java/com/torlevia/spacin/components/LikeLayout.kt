/*
 * Frame layout that turns taps into single- or double-tap callbacks and draws a heart where a
 * double tap lands. Every ACTION_DOWN is compared with the previous one: within 300 ms it counts
 * as a double tap, otherwise as a single tap. Each heart is added as a child view, runs a short
 * bounce, then a fade that floats it upward, and is removed when the fade ends. Touches are still
 * passed on to FrameLayout.
 */
package com.torlevia.spacin.components

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.ImageView
import com.torlevia.spacin.R
import java.util.Random

class LikeLayout : FrameLayout {
    companion object {
    }

    private var lastClickTime: Long = 0
    private var heartDrawable: Drawable? = null
    private var likeClickListener: LikeClickListener? = null

    constructor(context: Context) : super(context) {
        setup(context)
    }

    private fun setup(context: Context) {
        heartDrawable = context.resources.getDrawable(R.drawable.ic_video_favour_big)
        // Lets the hearts draw past their own bounds while they scale up to twice their size.
        clipChildren = false
    }

    /**
     * 回弹动画
     */
    private fun createBounceAnimator(view: ImageView): AnimatorSet {
        // Starts 20% oversized and settles to normal size in 100 ms.
        val scaleAnimatorX = ObjectAnimator.ofFloat(view, "scaleX", 1.2f, 1.0f)
        val scaleAnimatorY = ObjectAnimator.ofFloat(view, "scaleY", 1.2f, 1.0f)
        val set = AnimatorSet()
        set.playTogether(scaleAnimatorX, scaleAnimatorY)
        set.duration = 100
        return set
    }

    private fun getRandomRotate(): Float {
        // nextInt(20) gives 0..19, so the tilt is from -10 to 9 degrees.
        return (Random().nextInt(20) - 10).toFloat()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                val clickTime = System.currentTimeMillis()
                // The first tap of a double tap has already fired onSingleTap, and three fast taps
                // give two double taps, because lastClickTime moves on every down.
                if (clickTime - lastClickTime < 300) {
                    spawnLikeIcon(event.x, event.y)
                    likeClickListener?.onDoubleTap()
                } else {
                    likeClickListener?.onSingleTap()
                }
                lastClickTime = clickTime
            }
        }
        return super.onTouchEvent(event)
    }

    fun setLikeClickCallBack(listener: LikeClickListener?) {
        likeClickListener = listener
    }

    private fun spawnLikeIcon(x: Float, y: Float) {
        val params = FrameLayout.LayoutParams(heartDrawable!!.intrinsicWidth, heartDrawable!!.intrinsicHeight)
        // Centers the heart on x and puts its bottom edge at y; a tap at (100, 200) with a 60x80
        // drawable gives margins 70 and 120.
        params.leftMargin = (x - heartDrawable!!.intrinsicWidth / 2).toInt()
        params.topMargin = (y - heartDrawable!!.intrinsicHeight).toInt()
        val icon = ImageView(context)
        icon.scaleType = ImageView.ScaleType.MATRIX
        val m = Matrix()
        m.postRotate(getRandomRotate())
        icon.imageMatrix = m
        icon.setImageDrawable(heartDrawable)
        icon.layoutParams = params
        addView(icon)
        val bounceAnimator = createBounceAnimator(icon)
        val fadeOutAnimator = createFadeAnimator(icon)
        bounceAnimator.start()
        // The fade starts only when the bounce ends; adding the listener after start still works
        // because the end comes later.
        bounceAnimator.addListener(ChainAnimatorListener(fadeOutAnimator))
        fadeOutAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // Each heart removes itself, so the children do not pile up.
                removeView(icon)
            }
        })
    }

    private fun createFadeAnimator(view: ImageView): AnimatorSet {
        // Over 500 ms the heart fades to 0.1 alpha, doubles in size and rises 150 px.
        val alpha = ObjectAnimator.ofFloat(view, "alpha", 1f, 0.1f)
        val scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 2f)
        val scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 2f)
        val translationY = ObjectAnimator.ofFloat(view, "translationY", 0f, -150f)
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(alpha, scaleX, scaleY, translationY)
        animatorSet.duration = 500
        return animatorSet
    }

    interface LikeClickListener {
        fun onDoubleTap()
        fun onSingleTap()
    }

    class ChainAnimatorListener(private val nextAnimator: AnimatorSet) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            nextAnimator.start()
        }

    }

}
