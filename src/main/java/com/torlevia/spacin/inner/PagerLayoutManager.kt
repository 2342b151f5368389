/*
 * A LinearLayoutManager that pages one item at a time with a PagerSnapHelper and reports page
 * events to an ActionListener. Attaching to a RecyclerView installs the snap helper, a child
 * attach listener, a touch listener and a scroll listener, and detaching removes each of them. The
 * scroll callbacks record the latest scroll state, dy and scroll distance. Those values are read
 * when the list goes idle, when a finger lifts, or when a child detaches. setListener can be
 * called at any time, because every callback checks the listener for null.
 */
package com.torlevia.spacin.inner

import android.content.Context
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

class PagerLayoutManager constructor(context: Context) :
    LinearLayoutManager(context), View.OnTouchListener {
    private var scrollState = 0
    /**
     * Last dy from onScrolled; a negative value means the list last moved back toward its start.
     */
    private var scrollDy = 0
    private var listener: ActionListener? = null
    private var snapHelper: PagerSnapHelper? = null
    /**
     * Last distance passed to scrollHorizontallyBy or scrollVerticallyBy, read later to tell the
     * direction of a detached page.
     */
    private var scrollAmount = 0
    private var scrollListener: RecyclerView.OnScrollListener? = null

    init {
        initSnapHelper()
    }

    override fun onAttachedToWindow(recyclerView: RecyclerView) {
        super.onAttachedToWindow(recyclerView)
        // PagerSnapHelper throws if the RecyclerView already has a fling listener, so it is
        // attached only when none is set.
        if (recyclerView.onFlingListener == null) {
            val helper: SnapHelper = snapHelper!!
            helper.attachToRecyclerView(recyclerView)
        }
        recyclerView.addOnChildAttachStateChangeListener(childAttachListener)
        recyclerView.setOnTouchListener(this)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                scrollState = newState
                if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    val view = snapHelper!!.findSnapView(this@PagerLayoutManager)
                        ?: return
                    val position = getPosition(view)
                    // Exactly one child means the list has settled on a single full page; with
                    // itemCount 5 and a snap view at position 4, this reports onItemClick(4, true,
                    // view).
                    if (listener != null && childCount == 1) {
                        listener?.onItemClick(
                            position,
                            position == itemCount - 1,
                            view
                        )
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                scrollDy = dy
            }
        }.also { scrollListener = it })
    }

    override fun onDetachedFromWindow(view: RecyclerView, recycler: RecyclerView.Recycler) {
        super.onDetachedFromWindow(view, recycler)
        view.removeOnChildAttachStateChangeListener(childAttachListener)
        scrollListener?.let { view.removeOnScrollListener(it) }
        scrollListener = null
        view.setOnTouchListener(null)
        // Detaching the snap helper clears its fling listener, so a later attach can install it
        // again.
        snapHelper?.attachToRecyclerView(null)
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (ignored: IndexOutOfBoundsException) {
        }
    }

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            val view = snapHelper?.findSnapView(this)
            view?.let {
                val position = getPosition(view)
                // Position 0 with a negative scrollDy means the user dragged back past the first
                // page; that case is reported as not last.
                if (position == 0 && scrollDy < 0 && listener != null && childCount == 1) {
                    listener?.onItemClick(position, false, view)
                }
            }
        }
        // Returning false lets the RecyclerView still handle the touch and scroll normally.
        return false
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        scrollAmount = dx
        return super.scrollHorizontallyBy(dx, recycler, state)
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        scrollAmount = dy
        return super.scrollVerticallyBy(dy, recycler, state)
    }

    private fun initSnapHelper() {
        snapHelper = PagerSnapHelper()
    }

    fun setListener(listener: ActionListener?) {
        this.listener = listener
    }

    private val childAttachListener: RecyclerView.OnChildAttachStateChangeListener =
        object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                // A single attached child, such as the first page after layout, signals
                // completion.
                if (listener != null && childCount == 1) {
                    listener?.onComplete()
                }
            }

            override fun onChildViewDetachedFromWindow(view: View) {
                // The sign of the last scroll distance tells which way the page left
                if (scrollAmount >= 0) {
                    if (listener != null) {
                        listener?.onItemLongClick(true, getPosition(view), view)
                    }
                } else {
                    if (listener != null) {
                        listener?.onItemLongClick(false, getPosition(view), view)
                    }
                }
            }
        }
}
