package com.torlevia.spacin.fragments

import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.InnerDetailNewActivity
import com.torlevia.spacin.components.InnerDetailCommentHelper
import com.torlevia.spacin.components.ProcessView
import com.torlevia.spacin.fragments.base.RxBaseFragment
import com.torlevia.spacin.services.CollectionIdsDetail
import com.torlevia.spacin.services.FileData
import com.torlevia.spacin.util.LogUtils
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import ui.click.listener.DoubleClickCallback
import ui.click.listener.DoubleClickListener

class InnerDetailNewFragment : RxBaseFragment() {

    private lateinit var innerDetailVM: InnerDetailViewModel2

    private var commentEnabled = false
    private var bannedCheck = false
    private var articleFlag = false
    private var innerId = 0L

    private lateinit var innerDetailBottom: InnerDetailCommentHelper

    private var contentView: View? = null

    private var chooseButtonX = 0F
    private var chooseButtonY = 0F

    private var searchParams = ProcessDetail()

    private lateinit var dismissDialogAction: () -> Unit
    private lateinit var onRefresh: () -> Unit

    private lateinit var onBodyShadeToggle: (Boolean) -> Unit

    companion object {
        private fun onChooseButtonTouch(
            fragment: InnerDetailNewFragment,
            downX: Ref.FloatRef,
            downY: Ref.FloatRef,
            isMove: Ref.BooleanRef,
            upX: Ref.FloatRef,
            upY: Ref.FloatRef,
            v: View,
            event: MotionEvent
        ): Boolean {
            val isInSpace =
                fragment.activity!!.intent.getLongExtra("spaceId", 0)
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    downX.element = event.rawX
                    downY.element = event.rawY - 25
                }
                MotionEvent.ACTION_UP -> {
                    upX.element = event.rawX
                    upY.element = event.rawY - 25
                    // Moving more than 10 px on either axis between down and up counts as a drag,
                    // so isMove is cleared for the next gesture. Otherwise it is a tap, which
                    // opens the next item in the collection.
                    if (abs(upX.element - downX.element) > 10 || abs(upY.element - downY.element) > 10)
                        isMove.element = false
                    else {
                        val collectionIdsDetail =
                            fragment.activity!!.intent.getSerializableExtra("collectionIdsDetail") as CollectionIdsDetail
                        val currentIndex =
                            fragment.activity!!.intent.getIntExtra("articleIndex", 0)

                        // innerIdList, typeList and spaceIdList are parallel lists, all read with
                        // this same index.
                        val nextIndex = currentIndex + 1

                        val intent = Intent(fragment.context, InnerDetailNewActivity::class.java)
                        intent.putExtra("innerId", collectionIdsDetail.innerIdList[nextIndex])
                        intent.putExtra("articleIndex", nextIndex)
                        intent.putExtra("collectionIdsDetail", collectionIdsDetail)
                        intent.putExtra(
                            "isArticle",
                            collectionIdsDetail.typeList[nextIndex].toInt() == 2
                        )
                        intent.putExtra("spaceId", collectionIdsDetail.spaceIdList[nextIndex])
                        intent.putExtra(
                            "isInSameSpace",
                            isInSpace == collectionIdsDetail.spaceIdList[nextIndex]
                        )
                        // The button's current position is passed on, so the next screen can place
                        // the button at the same spot.
                        intent.putExtra("chooseButtonIsReduce", true)
                        intent.putExtra("chooseButtonX", fragment.chooseButtonX)
                        intent.putExtra("chooseButtonY", fragment.chooseButtonY)

                        fragment.context!!.startActivity(intent.apply {
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        })

                        fragment.activity!!.overridePendingTransition(
                            R.anim.article_in_from_top,
                            R.anim.article_out_to_bottom
                        )
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    if (!isMove.element) {
                        // The drag only starts after moving more than 25 px. isMove then stays
                        // true, so startDrag runs once per gesture.
                        if (abs(downY.element - event.rawY) > 25 || abs(downX.element - event.rawX) > 25) {
                            isMove.element = true
                            val view = fragment.view
                                ?.findViewById<View>(R.id.inner_detail_choose_button_layout) as LinearLayout
                            // The real button is hidden while its drag shadow is shown.
                            view.alpha = 0F
                            val shadowBuilder = View.DragShadowBuilder(view)
                            view.startDrag(
                                ClipData.newPlainText("label", ""),
                                shadowBuilder,
                                null,
                                0
                            )
                        }
                    }
                }
            }
            // Returning true for every event, ACTION_DOWN included, keeps the MOVE and UP events
            // of the gesture coming to this listener.
            return true
        }

        private fun onChooseButtonDrag(
            downX: Ref.FloatRef,
            downY: Ref.FloatRef,
            isMove: Ref.BooleanRef,
            fragment: InnerDetailNewFragment,
            upX: Ref.FloatRef,
            upY: Ref.FloatRef,
            v: View,
            event: MotionEvent
        ): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    downX.element = event.rawX
                    downY.element = event.rawY - 25
                }
                MotionEvent.ACTION_UP -> {
                    upX.element = event.rawX
                    upY.element = event.rawY - 25
                    if (abs(upX.element - downX.element) > 10 || abs(upY.element - downY.element) > 10)
                        isMove.element = false
                }
                MotionEvent.ACTION_MOVE -> {
                    // Unlike the touch handler, this starts the drag on the first MOVE with no
                    // distance threshold.
                    if (!isMove.element) {
                        isMove.element = true
                        val view = fragment.view
                            ?.findViewById<View>(R.id.inner_detail_choose_button_layout) as LinearLayout
                        view.alpha = 0F
                        val shadowBuilder = View.DragShadowBuilder(view)
                        view.startDrag(ClipData.newPlainText("label", ""), shadowBuilder, null, 0)
                    }
                }

            }
            return true
        }

        /**
         * Download status codes: -1 is failure, 1 is start, 2..99 is progress, and anything else
         * (including null, 0 and 100 or more) is treated as finished.
         */
        private fun handleIntegerResult(fragment: InnerDetailNewFragment, integer: Int?) {
            when (integer) {
                -1 -> { // 下载失败则取消进度条
                    fragment.searchParams.detailView?.apply {
                        showFailure()
                        // Only when the item's type is not 2 is the failed file's downloadType
                        // reset to 0 (not downloaded) and the file list refreshed.
                        if (fragment.innerDetailVM.inner!!.type != 2) {
                            (fragment.innerDetailVM.inner!!.files[fragment.searchParams.downloadIndex] as FileData).downloadType =
                                0 // 下载失败将文件类型置为未下载
                            fragment.refreshFileList() // 通知adapter
                        }
                    }
                }
                1 -> { // 下载开始
                    // The progress view and dialog are built once and reused, so a later download
                    // resets the progress and shows the same dialog again.
                    if (fragment.searchParams.detailView == null) {
                        fragment.searchParams.detailView =
                            ProcessView(fragment.activity!!, fragment.dismissDialogAction, fragment.onRefresh)
                                .apply { initView() }
                    }
                    if (fragment.searchParams.dialog == null) {
                        fragment.searchParams.dialog =
                            AlertDialog.Builder(fragment.context!!).apply {
                                setView(fragment.searchParams.detailView!!.getMainView())
                                // Not cancelable, so the dialog stays up until a finish or failure
                                // code arrives.
                                setCancelable(false)
                            }.show()
                    } else {
                        fragment.searchParams.detailView!!.resetProgress()
                        fragment.searchParams.dialog!!.show()
                    }
                }
                //  未完成
                in 2..99 -> {
                    fragment.searchParams.detailView?.setProgress(integer!!)
                }
                else -> { // 下载完成则取消进度条
                    // The dialog is only created together with detailView in the start branch, so
                    // checking detailView is enough before dismissing.
                    if (fragment.searchParams.detailView != null) {
                        fragment.searchParams.detailView!!.resetProgress()
                        fragment.searchParams.dialog!!.dismiss()
                    }
                }
            }
        }

        private fun handleResultObject(fragment: InnerDetailNewFragment, o: Any?) {
            // Runs only while the shade is not shown: it hides the keyboard, gallery and audio,
            // shows the collapsed comment bar with the title, then reports the shade as toggled
            // on.
            if (!fragment.innerDetailBottom.shadowShown) {
                LogUtils.logError("mainView.find(R.id.inner_detail_body_shade)")
                (fragment.activity as InnerDetailNewActivity).setStatusBarStyle2(
                    false
                )
                (fragment.view
                    ?.findViewById<View>(R.id.inner_detail_gallery) as? LinearLayout)?.visibility =
                    View.GONE
                (fragment.view
                    ?.findViewById<View>(R.id.inner_detail_audio) as? LinearLayout)?.visibility = View.GONE
                ((fragment.activity as InnerDetailNewActivity).getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    .hideSoftInputFromWindow(
                        (fragment.view
                            ?.findViewById<View>(R.id.inner_detail_body_shade) as? LinearLayout)?.windowToken,
                        0
                    ) // 隐藏键盘
                (fragment.view
                    ?.findViewById<View>(R.id.inner_detail_comment_unfocused_layout) as? LinearLayout)?.visibility =
                    View.VISIBLE
                (fragment.view
                    ?.findViewById<View>(R.id.inner_detail_comment_focused_layout) as? LinearLayout)?.visibility =
                    View.GONE
                (fragment.view
                    ?.findViewById<View>(R.id.inner_detail_comment_unfocused_content) as? TextView)
                    ?.text = fragment.innerDetailVM.detailTitle
                fragment.onBodyShadeToggle(true)
            }
        }
    }

    /**
     * Only a single click triggers the refresh, and double clicks are ignored.
     */
    fun View.bindRefreshClick() {
        setOnClickListener(
            DoubleClickListener(object : DoubleClickCallback {
                override fun onSingleClick(view: View) {
                    getRefreshCallback(this@InnerDetailNewFragment).invoke()
                }

                override fun onDoubleClick(view: View) {}
            })
        )
    }
}
