package com.torlevia.spacin.fragments

import android.view.DragEvent
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jakewharton.rxbinding2.support.v4.widget.RxSwipeRefreshLayout
import com.jakewharton.rxbinding2.view.RxView
import com.torlevia.spacin.R
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.components.AudioCommentPlayer
import com.torlevia.spacin.components.CircleShadowView
import com.torlevia.spacin.components.InnerDetailAdapter
import com.torlevia.spacin.fragments.base.RxBaseFragment
import com.torlevia.spacin.services.AdmireDetailData
import com.torlevia.spacin.services.CommentData
import com.torlevia.spacin.util.getScreenHeightDp
import com.torlevia.spacin.util.getScreenWidthDp
import com.torlevia.spacin.util.isActivityInactive
import com.torlevia.spacin.util.showApiError
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import org.jetbrains.anko.dip
import unnamed.AdmireDetailLayout

class InnerDetailNewFragment : RxBaseFragment() {


    private var commentEnabled = false
    private var bannedCheck = false
    private var admirationFlag = false
    private var articleFlag = false
    private var innerId: Long = 0
    private lateinit var audioDetail: AudioCommentPlayer
    private lateinit var innerDetailVM: InnerDetailViewModel2
    private var recyclerView: RecyclerView? = null
    private var contentLayout: LinearLayout? = null

    private val onAdmireChanged2: () -> Unit = { }

    //监听控制按钮的拖动事件
    private fun setupListeners() {


        //可以移动按钮相关设置
        var downY = 0f
        var buttonX = 0f
        var buttonY = 0f
        var buttonY2 = 0f
        var isDraging = false

//监听控制button的拖动事件
        (this.view?.findViewById<View>(R.id.inner_detail_main_layout) as? RelativeLayout)
            ?.setOnDragListener { _, event ->
                val action = event!!.action
                // Screen size comes back in dp and is converted to px to match event coordinates.
                val widthDp = context!!.getScreenWidthDp()
                val screenWidthPx = requireActivity().dip(widthDp)
                // 180 dp is kept clear at the bottom, so the button cannot be dragged below screen
                // height minus 180 dp; e.g. 640 dp screen gives a 460 dp limit, converted to px
                // below.
                val heightDp = context!!.getScreenHeightDp() - 180
                val screenHeightPx = requireActivity().dip(heightDp)
                when (action) {
                    // While dragging only y follows the finger; x is only kept to choose the side
                    // on drop.
                    DragEvent.ACTION_DRAG_LOCATION -> {//拖动点的状态，如果一直处于拖动状态会一直执行此函数
                        val optionView =
                            view?.findViewById<View>(R.id.inner_detail_choose_button_layout) as LinearLayout
                        if (event.y > screenHeightPx) {
                            chooseButtonY = screenHeightPx.toFloat()
                        } else {
                            chooseButtonY = event.y
                        }
                        chooseButtonX = event.x
                        optionView.y = chooseButtonY //改变控制按钮的位置
                    }
                    DragEvent.ACTION_DROP -> {//拖动控制点 发生结束事件

                        val optionView =
                            view?.findViewById<View>(R.id.inner_detail_choose_button_layout) as LinearLayout
                        optionView.apply {
                            alpha = 1.0f
                            y = chooseButtonY
                            val lp = layoutParams as RelativeLayout.LayoutParams
                            // The button snaps to the nearer side by comparing the drop x against
                            // half the width; e.g. on 1080 px, x = 500 gives 1000 < 1080 so it
                            // snaps left.
                            if (chooseButtonX.times(2) < screenWidthPx) {
                                lp.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                            } else {
                                lp.removeRule(RelativeLayout.ALIGN_PARENT_LEFT)
                                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                            }
                            // Reassigning layoutParams is what makes the changed align rules take
                            // effect in the next layout.
                            layoutParams = lp
                        }
                        isDraging = false
                    }
                    // ACTION_DRAG_ENDED repeats the drop handling because it is also delivered
                    // when the drop lands outside this layout, so the button never stays at 0.3
                    // alpha or out of place.
                    DragEvent.ACTION_DRAG_ENDED -> { //拖拽结束

                        val optionView =
                            view?.findViewById<View>(R.id.inner_detail_choose_button_layout) as LinearLayout
                        optionView.apply {
                            alpha = 1.0f
                            y = chooseButtonY
                            val lp = layoutParams as RelativeLayout.LayoutParams
                            if (chooseButtonX.times(2) < screenWidthPx) {
                                lp.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                            } else {
                                lp.removeRule(RelativeLayout.ALIGN_PARENT_LEFT)
                                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                            }
                            layoutParams = lp
                        }
                        isDraging = false
                    }
                }


                // Returning true keeps this layout registered for the rest of the drag; returning
                // false on the start event would stop location and drop events.
                true
            }
        //拖动按钮监听事件
        (this.view?.findViewById<View>(R.id.inner_detail_choose_button_layout) as? LinearLayout)
            ?.setOnTouchListener { v: View, e: MotionEvent ->
                when (e.action) {

                    MotionEvent.ACTION_DOWN -> { //在控制按钮上
                        downY = e.rawY
                        buttonX = e.rawX
                        isDraging = false
                        buttonY = chooseButtonY
                        buttonY2 = v.y
                        // Returning false lets the view's own press and click handling see the
                        // down event.
                        false
                    }

                    MotionEvent.ACTION_MOVE -> {
                        //手指移动超过一定距离后开始拖动
                        if (!isDraging && (abs(e.rawY - downY) > 20 || abs(e.rawX - buttonX) > 20)) {
                            isDraging = true
                            v.alpha = 0.3f
                            v.startDragAndDrop(null, View.DragShadowBuilder(v), v, 0)
                        }
                        // Moves are always consumed on the choose button, unlike the next/last
                        // buttons which consume only once dragging.
                        true
                    }

                    else -> isDraging
                }
            }
//给控制按钮下一个按钮设置拖动监听事件
        (this.view?.findViewById<View>(R.id.inner_detail_next_button_layout) as? CircleShadowView)
            ?.setOnTouchListener { v: View, e: MotionEvent ->
                val chooseLayout = view?.findViewById<View>(R.id.inner_detail_choose_button_layout)
                when (e.action) {
                    MotionEvent.ACTION_DOWN -> {
                        downY = e.rawY
                        buttonX = e.rawX
                        isDraging = false
                        // The next and last buttons never move themselves; a drag on either moves
                        // the shared choose layout.
                        buttonY = chooseLayout?.y ?: 0f
                        buttonY2 = v.y
                        false
                    }

                    MotionEvent.ACTION_MOVE -> {
                        if (!isDraging && chooseLayout != null &&
                            (abs(e.rawY - downY) > 20 || abs(e.rawX - buttonX) > 20)
                        ) {
                            isDraging = true
                            chooseLayout.alpha = 0.3f
                            chooseLayout.startDragAndDrop(
                                null,
                                View.DragShadowBuilder(chooseLayout),
                                chooseLayout,
                                0
                            )
                        }
                        // Until the drag starts, moves are left to the view so a tap still works
                        // as a click.
                        isDraging
                    }

                    else -> isDraging
                }
            }
//给控制按钮上一个按钮设置拖动监听事件
        (this.view?.findViewById<View>(R.id.inner_detail_last_button_layout) as? CircleShadowView)
            ?.setOnTouchListener { v: View, e: MotionEvent ->
                val chooseLayout = view?.findViewById<View>(R.id.inner_detail_choose_button_layout)
                when (e.action) {
                    MotionEvent.ACTION_DOWN -> {
                        downY = e.rawY
                        buttonX = e.rawX
                        isDraging = false
                        buttonY = chooseLayout?.y ?: 0f
                        buttonY2 = v.y
                        false
                    }

                    MotionEvent.ACTION_MOVE -> {
                        if (!isDraging && chooseLayout != null &&
                            (abs(e.rawY - downY) > 20 || abs(e.rawX - buttonX) > 20)
                        ) {
                            isDraging = true
                            chooseLayout.alpha = 0.3f
                            chooseLayout.startDragAndDrop(
                                null,
                                View.DragShadowBuilder(chooseLayout),
                                chooseLayout,
                                0
                            )
                        }
                        isDraging
                    }

                    else -> isDraging
                }
            }
//下面蒙层的按钮事件


        RxView.clicks(view?.findViewById<View>(R.id.inner_detail_body_shade) as View)
            .compose(bindToLifecycle<Any>())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                view?.findViewById<View>(R.id.inner_detail_body_shade)?.visibility = View.GONE
            }
        RxView.clicks(view?.findViewById<View>(R.id.inner_detail_view_comment) as View)
            .compose(bindToLifecycle<Any>())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                recyclerView?.smoothScrollToPosition(0)
            }
        val swipeRefreshLayout = view?.findViewById<View>(R.id.inner_detail_refresh) as SwipeRefreshLayout
        RxSwipeRefreshLayout.refreshes(swipeRefreshLayout)
            .compose(bindToLifecycle<Any>())
            .subscribe {
                // Playback is reset first so no comment audio keeps playing over reloaded data.
                audioDetail.resetPlayer()
                // The id is reread from the launching intent on every refresh; 0 if absent.
                val ndata = activity!!.intent.getLongExtra("innerId", 0L)
                innerDetailVM.let {
                    it.fetchInnerById(
                        ndata
                    )
                }
                (view?.findViewById<View>(R.id.inner_detail_refresh) as? SwipeRefreshLayout)?.isRefreshing =
                    false
            }
    }

    private fun onAdmireDetailLoaded(r: FrontResult) {

        if (r.code == 0) {

            // A result can arrive after the activity has stopped, so the view is only built while
            // it is active.
            if (!activity.isActivityInactive() && contentLayout != null) {
                val content = AdmireDetailLayout.createAdmireDetailView(
                    activity!!,
                    r.data!! as AdmireDetailData,
                    onAdmireChanged2
                )
                // Old content is removed first so repeated loads do not stack views.
                contentLayout!!.removeAllViews()
                contentLayout!!.addView(content)
            }

        } else
            showApiError(activity!!, r.code, null, null)
    }

    private fun showComments(comments: List<CommentData>) {
        // An empty batch leaves the view model's counters unchanged but still goes to the adapter
        // below, replacing its comments.
        if (comments.isEmpty()) {
            (view?.findViewById<View>(R.id.inner_detail_empty_comment) as? LinearLayout)?.visibility =
                View.VISIBLE
        } else {
            innerDetailVM.let {
                it.commentSort = comments.size
                // The last comment's id is kept as the cursor, so the list is assumed to be in
                // load order.
                it.cursorId = comments[comments.size - 1].id
                // listMode adds up every loaded batch; e.g. two batches of 20 make 40, and any
                // non-zero total gives footer state 5.
                it.listMode += comments.size
            }

            (view?.findViewById<View>(R.id.inner_detail_empty_comment) as? LinearLayout)?.visibility =
                View.GONE
        }

        val adapter: InnerDetailAdapter = recyclerView!!.adapter as InnerDetailAdapter
        adapter.setComments(comments as MutableList<CommentData>)
        adapter.notifyDataSetChanged()
        adapter.footerViewHolder?.apply {

            showFooterState(if (innerDetailVM.listMode != 0) 5 else 0)
        }

    }
}
