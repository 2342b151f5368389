/*
 * Lets a grid of images be reordered with a long-press drag. On a long click, hideImage is asked
 * for the item's picture. If it returns one, a floating copy is added as its own window under the
 * finger and the real cell is hidden. Each move slides that window and reports the zone through
 * showDragPopupItem; unless the dragged item is fixed, it also animates neighbours one slot over,
 * and the finished animation moves the item in the adapter. Release removes the window and commits
 * any pending move. The positions, state and dragActive carry the gesture across these handlers in
 * that order.
 */
package com.torlevia.spacin.components

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.AdapterView
import android.widget.GridView
import com.torlevia.spacin.util.ImageViewerHelper
import com.torlevia.spacin.util.createDragPopupView
import com.torlevia.spacin.util.getScreenHeightDp
import org.jetbrains.anko.dip

/**
 * Registers itself as both click listeners, so the three lateinit callbacks must be set before the
 * first touch; an unset one throws when used.
 */
class DragGridView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : GridView(context, attrs, defStyleAttr), AdapterView.OnItemLongClickListener,
    AdapterView.OnItemClickListener {

    private var dragView: View? = null
    private var dragPopupView: View? = null

    /**
     * Adapter slot the dragged item holds now; it catches up to toPosition once an adapter move is
     * made.
     */
    private var fromPosition = 0
    /**
     * Slot the item has been shifted to on screen; it differs from fromPosition only while a move
     * is animating or not yet committed.
     */
    private var toPosition = 0

    private var dragLayoutParams: WindowManager.LayoutParams? = null
    /**
     * Half the cell's width and height, subtracted from the raw touch so the copy stays centred
     * under the finger.
     */
    private var grabOffsetX = 0f
    private var grabOffsetY = 0f
    private var touchRawX = 0f
    private var touchRawY = 0f

    lateinit var showDragPopupItem: (String, Int) -> Unit
    lateinit var showImage: (Int, View) -> Unit
    /**
     * Returns the picture for a slot, or null when that slot cannot be dragged; a String result is
     * treated as an image path.
     */
    lateinit var hideImage: (Int) -> Any?

    var marginCompensation: Int = 0
    var scrollHeight: () -> Int = { 0 }

    /**
     * True from drag start until the next down or up event, and passed on every dispatch as the
     * parent's disallow-intercept flag.
     */
    private var dragActive = false
    private var state = STATE_DROPPED

    private val windowManager: WindowManager =
        context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

    companion object {
        private const val STATE_DRAGGING = 1
        private const val STATE_DROPPED = 2
    }

    init {
        setOnItemLongClickListener(this)
        setOnItemClickListener(this)
    }

    /**
     * Only a DragGridViewAdapter can mark items fixed; with any other adapter every item is
     * movable.
     */
    private fun isFixedItem(position: Int): Boolean {
        if (adapter is DragGridViewAdapter) {
            if ((adapter as DragGridViewAdapter).isFixedItem(position)) {
                return true
            }
        }
        return false
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        parent.requestDisallowInterceptTouchEvent(dragActive)
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Never intercepts beyond the superclass; it only records the down point for placing the copy
     * and clears dragActive at gesture start and end.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                touchRawX = ev.rawX
                touchRawY = ev.rawY
                dragActive = false
                super.onInterceptTouchEvent(ev)
            }
            MotionEvent.ACTION_UP -> {
                dragActive = false
                super.onInterceptTouchEvent(ev)
            }
            else -> super.onInterceptTouchEvent(ev)
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, rowId: Long) {
        showImage(position, view)
    }

    override fun onItemLongClick(
        parent: AdapterView<*>,
        view: View,
        position: Int,
        rowId: Long,
    ): Boolean {
        if (state == STATE_DRAGGING) return false

        // A null result means the item cannot be dragged, so the long press falls back to a normal
        // click that shows the image.
        val drawable = hideImage(position)
        if (drawable != null) {
            dragView = view
            fromPosition = position
            toPosition = position
            grabOffsetX = ((view.right - view.left) / 2).toFloat()
            grabOffsetY = ((view.bottom - view.top) / 2).toFloat()
            showDragView(drawable)
            dragActive = true
        } else {
            onItemClick(parent, view, position, rowId)
        }
        return true
    }

    // Measure with the largest possible height so every row is laid out
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // AT_MOST.inv() is 0x7FFFFFFF and the shift gives 0x1FFFFFFF, which fits the size bits of
        // a MeasureSpec without reaching the mode bits.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.AT_MOST.inv() shr 2, MeasureSpec.AT_MOST))
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_MOVE -> {
                if (state == STATE_DRAGGING) {
                    // Keeps the ancestor four levels up from intercepting while the copy follows
                    // the finger; cleared again on release.
                    parent.parent.parent.parent.requestDisallowInterceptTouchEvent(true)
                    showDragPopupItem("move", fromPosition)
                    updateDrag(ev, !isFixedItem(fromPosition))
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (state == STATE_DRAGGING) {
                    parent.parent.parent.parent.requestDisallowInterceptTouchEvent(false)
                    endDrag(ev.x, ev.y)
                    showDragPopupItem("drop", fromPosition)
                }
            }
        }
        return super.onTouchEvent(ev)
    }

    /**
     * Attached only to the last animation of each shift, so the adapter move runs once per shift;
     * fillAfter holds the cells in place until then.
     */
    internal var animationListener: Animation.AnimationListener = object : android.view.animation.Animation.AnimationListener {
        override fun onAnimationStart(animation: android.view.animation.Animation) {}
        override fun onAnimationRepeat(animation: android.view.animation.Animation) {}
        override fun onAnimationEnd(animation: android.view.animation.Animation) {
            val a = adapter
            if (toPosition != fromPosition) {
                if (a is BaseDragAdapter<*> && toPosition < a.items.size) {
                    a.moveItem(fromPosition, toPosition, true)
                }
                fromPosition = toPosition
            }
        }
    }

    /**
     * Moves every cell between the current target and the new one by one slot, toward the dragged
     * item's old place, then makes position the new target.
     */
    private fun shiftItems(position: Int) {
        if (position < toPosition) {
            // drag from higher to lower
            for (i in position until toPosition) {
                val view1 = getChildAt(i)
                val view2 = getChildAt(i + 1)
                // Offsets are fractions of the cell's own size, as RELATIVE_TO_SELF needs.
                // Example: 200 px cells in three columns; a step from the last column to the first
                // of the next row gives dtx (0 - 400) / 200 = -2 and dty 1 when rows have no
                // spacing.
                val dtx = (view2.left - view1.left) * 1.0f / view1.width
                val dty = (view2.top - view1.top) * 1.0f / view1.height
                val anim = TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, dtx,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, dty,
                )
                anim.interpolator = LinearInterpolator()
                anim.fillAfter = true
                anim.duration = 300
                if (i == toPosition - 1) {
                    anim.setAnimationListener(animationListener)
                }
                view1.startAnimation(anim)
            }
        } else {
            // drag from lower to higher
            for (i in (toPosition + 1)..position) {
                val view1 = getChildAt(i)
                val view2 = getChildAt(i - 1)
                val dtx = (view2.left - view1.left) * 1.0f / view1.width
                val dty = (view2.top - view1.top) * 1.0f / view1.height
                val anim = TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, dtx,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, dty,
                )
                anim.interpolator = LinearInterpolator()
                anim.fillAfter = true
                anim.duration = 300
                if (i == position) {
                    anim.setAnimationListener(animationListener)
                }
                view1.startAnimation(anim)
            }
        }
        // Set before any animation ends, so the listener compares this new target with
        // fromPosition.
        toPosition = position
    }

    private fun showDragView(source: Any?) {
        if (dragPopupView == null) {
            val popupDrawable = if (source is String) {
                ImageViewerHelper.resolveImagePath(source)
            } else {
                source
            }
            dragPopupView = context.createDragPopupView(popupDrawable)
        }

        if (dragLayoutParams == null) {
            val params = WindowManager.LayoutParams()
            if (Build.VERSION.SDK_INT > 25) {
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL
            } else {
                params.type = WindowManager.LayoutParams.TYPE_TOAST
            }
            params.format = PixelFormat.RGBA_8888
            params.gravity = Gravity.LEFT or Gravity.TOP
            // Not focusable and not touch modal, so the grid beneath keeps receiving the touch
            // stream that moves the copy.
            params.flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL

            val dragItem = dragView!!
            params.width = dragItem.width
            params.height = dragItem.height
            val bitmapOffsetX = (dragItem.right - dragItem.left) / 2
            val bitmapOffsetY = (dragItem.bottom - dragItem.top) / 2
            // Centres the copy on the down point. Example: a 200 by 240 cell with a down at (500,
            // 900) gives x 400 and y 780.
            params.x = (touchRawX - bitmapOffsetX).toInt()
            params.y = (touchRawY - bitmapOffsetY).toInt()

            dragItem.visibility = View.INVISIBLE
            dragLayoutParams = params
        }

        windowManager.addView(dragPopupView, dragLayoutParams)
        state = STATE_DRAGGING
    }

    private fun updateDrag(ev: MotionEvent, cartonLift: Boolean) {
        if (state != STATE_DRAGGING) return

        val x = ev.rawX - grabOffsetX
        val y = ev.rawY - grabOffsetY

        // offsetBtn adds back the 60 dp it subtracts, so the boundary is the screen height minus
        // 128 dp. Example: an 800 dp screen at density 2 gives 1600 - 256 = 1344, so a copy whose
        // top is below y 1344 reports inside.
        val height = context.dip(context.getScreenHeightDp())
        val offsetDp = 128
        val offsetDrag = height - context.dip(offsetDp)
        val offsetBtn = offsetDrag - context.dip(60)

        if (y > offsetBtn + context.dip(60)) {
            showDragPopupItem("inside", fromPosition)
        } else {
            showDragPopupItem("outside", fromPosition)
        }

        dragLayoutParams?.let {
            it.x = x.toInt()
            it.y = y.toInt()
            windowManager.updateViewLayout(dragPopupView, it)
        }

        if (cartonLift) {
            val position = pointToPosition(ev.x.toInt(), ev.y.toInt())
            if (position < 0) return
            val a = adapter
            if (a is DragGridViewAdapter) {
                val item = a.getItem(position)
                // Fixed items and the literal just a button entry are never drop targets.
                if (a.isFixedItem(position) || item == "just a button") return
            }
            if (position != toPosition && position != AdapterView.INVALID_POSITION) {
                shiftItems(position)
            }
        }
    }

    private fun endDrag(x: Float, y: Float) {
        if (dragPopupView != null) {
            windowManager.removeView(dragPopupView)
            dragPopupView = null
            dragLayoutParams = null
        }

        commitReorder()
        state = STATE_DROPPED
    }

    private fun commitReorder() {
        // A differing target means no finished shift animation has committed it yet, so the move
        // is made here; otherwise the hidden cell is shown again.
        if (toPosition != fromPosition && toPosition != AdapterView.INVALID_POSITION) {
            val a = adapter
            if (a is BaseDragAdapter<*> && toPosition < a.items.size) {
                a.moveItem(fromPosition, toPosition, false)
            }
            fromPosition = toPosition
        } else {
            getChildAt(fromPosition).visibility = View.VISIBLE
        }
    }

}
