/*
 * A bottom-sheet dialog that hosts a comment and reply input built by InnerDetailCommentHelper.
 * onCreateDialog looks up the space for the current inner, builds the content view (which creates
 * the helper), styles the sheet, hands the helper its inner, tab and recycler views, then opens a
 * reply or a new-comment editor. Callers must set commentData, answerData, inner, tabPosition and
 * the recycler views before the dialog is created, since they are read only there. Activity
 * results go to the helper, and teardown hides the keyboard and clears the helper's store.
 */
package com.torlevia.spacin.fragments

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.KeyboardUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.torlevia.spacin.R
import com.torlevia.spacin.components.InnerDetailCommentHelper
import com.torlevia.spacin.fragments.base.RxBottomSheetDialogFragment
import com.torlevia.spacin.services.AnswerData
import com.torlevia.spacin.services.CommentData
import com.torlevia.spacin.services.Inner
import com.torlevia.spacin.util.scaleHeightFromDesign

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.wrapContent

class CommentInputFragment : RxBottomSheetDialogFragment() {

    /**
     * Assigned in onCreateDialog, so it is unset until the dialog exists.
     */
    lateinit var mainView: View

    /**
     * Created in createContentView; any use before onCreateDialog, including onActivityResult,
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var innerDetailBottom: InnerDetailCommentHelper

    // 对应的评论
    var commentData: CommentData? = null

    // 对应的回答
    var answerData: AnswerData? = null

    /**
     * When null, the space lookup uses id 0.
     */
    var inner: Inner? = null

    /**
     * Passed to the helper's setInnerType.
     */
    var tabPosition = 0

    // 一级评论和回答的recylerView
    var recyclerView: RecyclerView? = null

    // 子评论的recyclerView
    var subRecyclerView: RecyclerView? = null

    private val repository = SpaceDataLoader()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initData()
        initListeners()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A null result intent becomes an empty Intent, so the helper always receives a non-null
        // one.
        innerDetailBottom.handleActivityResult(requestCode, resultCode, data ?: Intent())
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), R.style.BottomSheetDialogWithSoftStyle)

        // With no stored space, apply is false and status is -2, and both shape the helper built
        // in createContentView.
        val spaceId = inner?.spaceId ?: 0L
        val space = repository.getSpaceById(spaceId)
        val apply = if (space != null) space.apply!! else false
        val status = space?.status ?: -2

        mainView = createContentView(status, apply)
        dialog.setContentView(mainView)
        dialog.findViewById<View>(R.id.design_bottom_sheet)!!.apply {
            this.setBackgroundResource(android.R.color.transparent)
            // The peek height is design height 550, scaled for this screen and converted from dip
            // to pixels.
            BottomSheetBehavior.from(this).peekHeight = requireContext().dip(requireContext().scaleHeightFromDesign(550))
        }

        // Must run after createContentView, because that is where innerDetailBottom is created.
        innerDetailBottom.store.currentInner = inner
        innerDetailBottom.setInnerType(tabPosition)
        innerDetailBottom.setRecycler(recyclerView)
        innerDetailBottom.setMentionRecycler(subRecyclerView)

        // commentData wins when both it and answerData are set.
        when {
            commentData != null -> innerDetailBottom.showCommentReply(commentData!!, true)
            answerData != null -> innerDetailBottom.showAnswerReply(answerData!!, true)
            else -> innerDetailBottom.showCommentEditor2()
        }

        return dialog
    }

    override fun onDestroyView() {
        // Hides the keyboard while the activity is still reachable, before the view is torn down.
        KeyboardUtils.hideSoftInput(requireActivity())
        super.onDestroyView()
    }

    /**
     * Ends the comment bar's view model subscriptions to the services.
     */
    override fun onDestroy() {
        innerDetailBottom.store.clear()
        super.onDestroy()
    }


    private fun closeSheet() {
        dismiss()
    }

    private fun createContentView(status: Int, apply: Boolean): View {
        // The last callback lets the helper dismiss this sheet through closeSheet.
        innerDetailBottom = InnerDetailCommentHelper(requireActivity(), this, this, status, apply, { layout -> }, { showMask -> }, { closeSheet() })
        return UI {
            relativeLayout {
                relativeLayout {
                    id = R.id.comment_input_layout
                    backgroundColor = Color.TRANSPARENT
                    addView(innerDetailBottom.createView())
                    // Runs after the helper's view is created and added.
                    innerDetailBottom.setupRecorder()
                }.lparams(width = matchParent, height = wrapContent)
                backgroundColor = Color.TRANSPARENT
            }
        }.view
    }

    /**
     * <pre>
     * 初始化事件
     * </pre>
     */
    @SuppressLint("CheckResult")
    private fun initListeners() {

    }

    /**
     * <pre>
     * 初始化数据
     * </pre>
     */
    @SuppressLint("CheckResult")
    private fun initData() {

    }

}
