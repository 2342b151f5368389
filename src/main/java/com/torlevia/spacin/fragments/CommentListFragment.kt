/*
 * Shows the comments of one Inner item in a bottom sheet and lets the user write, reply to,
 * favour, delete and report comments and open comment red packets. onCreateDialog builds the Anko
 * view tree and the audio player. onActivityCreated then binds clicks, subscribes to the
 * CommentViewModel streams, seeds the view model with space and membership state and asks for the
 * first page. User actions go through checkJoinSpace, which may re-query membership before calling
 * viewModel.checkSpaceAction; the result comes back on the join-space stream as an action code (2
 * write, 3 favour, 4 reply, 5 red packet) and is handled there. The handlers share state through
 * selectedComment, favored, pendingCommentId and the view model's reply and parent positions, and
 * inner must be set before the dialog is created because building the view already reads it.
 */
package com.torlevia.spacin.fragments

import android.annotation.SuppressLint
import com.torlevia.spacin.components.FooterViewHolder
import io.reactivex.schedulers.Schedulers
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.torlevia.spacin.FontHolder
import com.torlevia.spacin.AppState
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.RedPacketActivity
import com.torlevia.spacin.activities.SpaceDetailActivity
import com.torlevia.spacin.activities.UserProfileActivity
import com.torlevia.spacin.activities.VideoActivity
import com.torlevia.spacin.components.AudioCommentPlayer
import com.torlevia.spacin.components.ChoiceDialogUtil
import com.torlevia.spacin.components.FooterScrollListener
import com.torlevia.spacin.components.InnerDetailAdapter
import com.torlevia.spacin.components.RedPacketOverlay
import com.torlevia.spacin.components.shadowView
import com.torlevia.spacin.fragments.base.RxBottomSheetDialogFragment
import com.torlevia.spacin.services.CommentData
import com.torlevia.spacin.services.Inner
import com.torlevia.spacin.services.RedPacketData
import com.torlevia.spacin.util.AnalyticsReporter
import com.torlevia.spacin.util.showApiError
import com.torlevia.spacin.util.showSpaceError
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.isActivityInactive
import com.torlevia.spacin.util.onNoDoubleClick
import com.torlevia.spacin.util.checkLoginAndExecute
import com.torlevia.spacin.util.scaleHeightFromDesign
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity

import com.jakewharton.rxbinding2.view.RxView

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.dip
import org.jetbrains.anko.find
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textView
import org.jetbrains.anko.toast
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 * Expects its host activity to be both an RxAppCompatActivity and a VideoActivity, since it casts
 * the activity to both types when building the view, pausing, resuming and dismissing.
 */
class CommentListFragment : RxBottomSheetDialogFragment() {
    private var commentRecycler: RecyclerView? = null
    /**
     * Must be assigned by whoever shows the sheet before onCreateDialog runs; almost every method
     * dereferences it with !!.
     */
    var inner: Inner? = null
    /**
     * Holds paging (lastLoadCount, lastCommentId, loadedTotal), space membership status and the
     * reply and parent positions that the callbacks below read and write.
     */
    val viewModel = CommentViewModel()

    /**
     * Overwritten from the device locale in createContentView and again in onActivityCreated; the
     * value is handed to RedPacketOverlay.
     */
    private var language = "en"

    /**
     * Assigned in createContentView, so onPause, onResume and onDestroy rely on the dialog having
     * been created first.
     */
    private lateinit var redPacketShow: RedPacketOverlay

    /**
     * Created in onCreateDialog; showComments later passes its msgProvider, progressUpdater and
     * playAction to every new adapter.
     */
    private lateinit var audioDetail: AudioCommentPlayer

    /**
     * Kept so that showComments can remove the previous listener before adding a new one;
     * otherwise every reload would stack another listener and fire loadMoreAction several times
     * per scroll.
     */
    private var footerScrollListener: FooterScrollListener? = null

    /**
     * 选中的评论条目
     */
    private var selectedComment: CommentData? = null

    /**
     * 收藏属性
     */
    private var favored: Boolean = false

    /**
     * 待处理的评论ID
     */
    private var pendingCommentId: Long = 0

    /**
     * Root of the sheet content, set in onCreateDialog; every findViewById in this class goes
     * through it.
     */
    lateinit var mainView: View

    /**
     * Each subscription switches to the main thread and is bound to the fragment lifecycle, so the
     * handlers may touch views and stop when the fragment goes away.
     */
    @SuppressLint("CheckResult")
    private fun observeViewModel() {
        // Refreshes the header count from inner.commentsCount after a comment is added; a second
        // subscriber further down does the same and also hides the empty view.
        viewModel.getAddCommentObservable().observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
            .subscribe {
                (mainView.findViewById<View>(R.id.comment_list_count) as? TextView)?.text =
                    "${inner!!.commentsCount} ${requireContext().getString(
                        R.string.inner_detail_comment_count
                    )}"
            }

        // First-page result: data is a pair whose second element is the comment list, which
        // showComments turns into a fresh adapter.
        viewModel.getLastestCommentsObservable()
            .observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe {
                if (it.code == 0) {
                    showComments(it.data!!.second)
                } else {
                    requireActivity().showApiError(it.code, null, null)
                }
            }

        // Next-page result: a non-empty page goes to refreshComments, while an empty page only
        // switches the footer to NO_MORE so that scrolling stops asking for more.
        viewModel.getMoreCommentsObservable()
            .observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe {
                if (it.code == 0) {
                    it.data!!.second.apply {
                        if (size > 0) {
                            refreshComments(this)
                        } else {
                            (commentRecycler!!.adapter as InnerDetailAdapter).apply {
                                if (getFooterViewHolder() != null) {
                                    getFooterViewHolder()?.showFooterState(FooterViewHolder.NO_MORE)
                                }
                            }
                        }
                    }
                } else {
                    requireActivity().showApiError(it.code, null, null)
                }
            }

        // Favour result: finds the matching comment by id and sets its favoured flag; the count is
        // changed by one only when the response marks it as in-detail or a reply. Adapter
        // positions are list index plus one, so the comment at index 0 is redrawn at position 1.
        viewModel.getFavourObservable()
            .observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe {
                if (it.code == 0) {
                    (commentRecycler!!.adapter as InnerDetailAdapter).apply {
                        getComments().forEachIndexed { index, commentData ->
                            if (commentData.id == it.data!!.id) {
                                commentData.favoured = it.data!!.isFavour
                                if (it.data!!.isInDetail || it.data!!.isReply) {
                                    if (it.data!!.isFavour) {
                                        commentData.favoursCount =
                                            getComments()[index].favoursCount!! + 1
                                    } else {
                                        commentData.favoursCount =
                                            getComments()[index].favoursCount!! - 1
                                    }
                                }

                                updateItem(index, getComments()[index])
                                notifyItemChanged(index + 1)
                            }
                        }
                    }
                } else if (it.code == 403) {
                    // A 403 answer restarts the join check for the favour action, this time with
                    // checkStatus forced to true.
                    checkJoinSpace(3, true)
                } else if (it.code == 404) {
                    Toast.makeText(
                        requireActivity(),
                        getString(R.string.messages_content_delete),
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    requireActivity().showApiError(it.code, null, null)
                }
            }

        // Delete result: a toast is shown only when data is true, but the list is reloaded and the
        // count refreshed on any success code.
        viewModel.getDeleteObservable()
            .observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe {
                if (it.code == 0) {
                    if (it.data!!) {
                        Toast.makeText(
                            requireActivity(),
                            getString(R.string.delete_success),
                            Toast.LENGTH_SHORT
                        ).show()
                    }

                    // Reloads from the first page, so the whole list is rebuilt through the
                    // latest-comments stream and showComments.
                    viewModel.loadComments(true)

                    (mainView.findViewById<View>(R.id.comment_list_count) as? TextView)?.text =
                        "${inner!!.commentsCount} ${requireContext().getString(
                            R.string.inner_detail_comment_count
                        )}"
                } else {
                    requireActivity().showApiError(it.code, null, null)
                }
            }

        // The result's first value is the action code that was passed to checkJoinSpace; on
        // failure the second value is handed to showSpaceError.
        viewModel.getJoinSpaceObservable()
            .observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe {
                if (isActivityInactive(activity)) {
                    return@subscribe
                }

                if (it.code == 0) {
                    var isNeedJoinSpace = false

                    // Only the favour action (3) asks whether joining is still required, taken
                    // from viewModel.isJoined().
                    if (it.data!!.first == 3) {
                        isNeedJoinSpace = !viewModel.isJoined()
                    }

                    // A spaceStatus of -2 means the user is not a member of the space. Once an
                    // action goes ahead without needing a join, the status becomes 0; for example,
                    // status -2 with action 2 leaves isNeedJoinSpace false and sets the status to
                    // 0.
                    if (viewModel.spaceStatus == -2 && !isNeedJoinSpace) {
                        viewModel.spaceStatus = 0
                    }

                    when (it.data!!.first) {
                        // Writing a new top-level comment is refused with a toast when the inner
                        // is deleted or its article has status 2.
                        2 -> {
                            if (inner!!.isDeleted) {
                                Toast.makeText(
                                    requireActivity(),
                                    getString(R.string.video_content_delete),
                                    Toast.LENGTH_SHORT
                                ).show()

                                return@subscribe
                            }

                            if (inner!!.articleData != null) {
                                if (inner!!.articleData!!.status == 2) {
                                    Toast.makeText(
                                        requireActivity(),
                                        getString(R.string.video_content_block),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                    return@subscribe
                                }
                            }
                            // The input dialog gets the recycler so that it can work on the list
                            // after posting.
                            val inputFragment = CommentInputFragment()
                            inputFragment.inner = inner
                            inputFragment.recyclerView = commentRecycler!!
                            inputFragment.show(requireActivity().supportFragmentManager, "Dialog")
                        }
                        // Logs the favour event with the flag, then sends favourComment for the id
                        // and flag that favourRefreshAction stored before the check.
                        3 -> {
                            val map = LinkedHashMap<String, String>()
                            map["favor"] = favored.toString()
                            AnalyticsReporter.logEvent(
                                requireContext(), "do_favor_comment_innerDetail", map
                            )
                            viewModel.favourComment(pendingCommentId, favored)
                        }
                        // Reply flow: uses the comment stored by replyAction and ends without a
                        // message when none is stored.
                        4 -> {
                            if (inner!!.articleData != null) {
                                if (inner!!.articleData!!.status == 2) {
                                    Toast.makeText(
                                        requireActivity(),
                                        getString(R.string.article_detail_block_tip),
                                        Toast.LENGTH_SHORT
                                    ).show()

                                    return@subscribe
                                }
                            }

                            if (selectedComment == null) {
                                return@subscribe
                            }

                            if (inner!!.isDeleted) {
                                Toast.makeText(
                                    requireActivity(),
                                    getString(R.string.video_content_delete),
                                    Toast.LENGTH_SHORT
                                ).show()

                                return@subscribe
                            }

                            if (inner!!.articleData != null) {
                                if (inner!!.articleData!!.status == 2) {
                                    Toast.makeText(
                                        requireActivity(),
                                        getString(R.string.video_content_block),
                                        Toast.LENGTH_SHORT
                                    ).show()

                                    return@subscribe
                                }
                            }
                            // Same input dialog as action 2, but with commentData set to the
                            // comment being replied to.
                            val inputFragment = CommentInputFragment()
                            inputFragment.inner = inner
                            inputFragment.commentData = selectedComment
                            inputFragment.recyclerView = commentRecycler!!
                            inputFragment.show(requireActivity().supportFragmentManager, "Dialog")
                        }
                        // Shows the red packet of the comment stored by removeAction.
                        5 -> {
                            redPacketShow.updateRedPacket(viewModel.replyComment!!.redPacketData!!)
                        }
                    }
                } else {
                    requireActivity().showSpaceError(it.code, null, null, it.data?.second)
                }
            }

        // Emits a pair of (parent comment id, comment), which removeComment turns into adapter
        // positions.
        viewModel.getRedPacketObservable()
            .observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe {
                removeComment(it)
            }

        viewModel.getAddCommentObservable().observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
            .subscribe {
                (mainView.findViewById<View>(R.id.comment_list_count) as? TextView)?.text =
                    "${inner!!.commentsCount} ${requireContext().getString(
                        R.string.inner_detail_comment_count
                    )}"

                (mainView.findViewById<View>(R.id.comment_list_empty) as? LinearLayout)?.visibility =
                    View.GONE
            }
    }

    /**
     * throttleFirst(1, SECONDS) lets only the first tap in each one-second window through, so a
     * double tap cannot open two input dialogs.
     */
    @SuppressLint("CheckResult")
    private fun bindEditClicks() {
        val editLayout = mainView.find<View>(R.id.comment_list_edit)
        RxView.clicks(editLayout).compose(bindToLifecycle()).throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                // Taps do nothing when commenting is disabled; otherwise they start action 2 with
                // the current joined flag.
                if (inner!!.canComment) {
                    checkJoinSpace(2, viewModel.isJoined())
                }
            }

        // The join prompt opens the space detail screen marked as not joined.
        val applyText = mainView.find<View>(R.id.comment_list_apply_text)
        RxView.clicks(applyText).compose(bindToLifecycle()).throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                val intent = Intent(context, SpaceDetailActivity::class.java)
                intent.putExtra("isJoined", false)
                intent.putExtra("spaceId", inner!!.spaceId)
                startActivity(intent)
            }
    }

    /**
     * Builds the sheet: a header with the count and a close button, a divider, an empty state, a
     * join prompt, the list and an input bar, with the red packet overlay stacked above them in a
     * sibling layout of the same height. The overlay is constructed first because its view is
     * added inside the UI block, and inner must already be set.
     */
    private fun createContentView(): View? {
        language = resources.configuration.locale.language
        redPacketShow = RedPacketOverlay(
            requireActivity() as RxAppCompatActivity, language,
            redPacketCallback, openRedPacketAction, robAction,
            onDismiss
        )
        return UI {
            relativeLayout {
                shadowView {
                    setCornerRadiusTL(context.dip(10))
                    setCornerRadiusTR(context.dip(10))
                    verticalLayout {
                        backgroundColor = "#FFFFFF".parseColor()
                        relativeLayout {
                            textView {
                                id = R.id.comment_list_count

                                text = "${inner!!.commentsCount} ${context.getString(
                                    R.string.inner_detail_comment_count
                                )}"
                                textSize = 14f
                                setTextColor("#333333".parseColor())
                                typeface = FontHolder.defaultTypeface
                            }.lparams {
                                addRule(RelativeLayout.CENTER_IN_PARENT)
                            }

                            relativeLayout {
                                // onNoDoubleClick guards the close area; dismissSheet goes through
                                // dismiss, which also disables playback.
                                onNoDoubleClick { dismissSheet() }
                                imageView {
                                    setImageResource(R.drawable.ic_delete_grey)
                                }.lparams {
                                    width = dip(10)
                                    height = dip(10)
                                    addRule(RelativeLayout.CENTER_IN_PARENT)
                                }
                            }.lparams {
                                width = dip(42)
                                height = matchParent
                                addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                            }
                        }.lparams {
                            width = matchParent
                            height = dip(42)
                        }

                        view {
                            backgroundColor = "#E6E6E6".parseColor()
                        }.lparams {
                            width = matchParent
                            // dip(0.5f) can round down to 0 px on low-density screens, and maxOf
                            // keeps the divider at least 1 px tall.
                            height = maxOf(1, dip(0.5f))
                        }

                        // Hidden at first; showComments makes it visible only when the first page
                        // is empty.
                        verticalLayout {
                            visibility = View.GONE
                            id = R.id.comment_list_empty
                            imageView {
                                setImageResource(R.drawable.empty_comment)
                            }.lparams {
                                width = dip(256)
                                height = dip(200)
                                gravity = Gravity.CENTER
                            }
                            textView {
                                id = R.id.comment_list_empty_text
                                text = context.getString(R.string.inner_detail_empty_comment_tips)
                                setTextColor("#AAAAAA".parseColor())
                                textSize = 14f
                                gravity = Gravity.CENTER
                            }.lparams {
                                gravity = Gravity.CENTER
                            }
                        }.lparams {
                            width = matchParent
                            height = wrapContent
                            topMargin = dip(50)
                        }

                        // Hidden at first; showComments shows it instead of the list only when the
                        // space needs an application and spaceStatus is -2.
                        verticalLayout {
                            visibility = View.GONE
                            id = R.id.comment_list_apply

                            textView {
                                setTextColor("#AAAAAA".parseColor())
                                textSize = 14f
                                gravity = Gravity.CENTER
                                text = getString(R.string.inner_detail_apply_and_join_tips_header)
                            }.lparams {
                                gravity = Gravity.CENTER
                            }

                            textView {
                                id = R.id.comment_list_apply_text
                                setTextColor("#AAAAAA".parseColor())
                                textSize = 14f
                                gravity = Gravity.CENTER
                                // Inserts the colored join text into the format string and renders
                                // it as HTML, kept spannable.
                                setText(
                                    Html.fromHtml(
                                        String.format(
                                            getString(R.string.inner_detail_apply_and_join_tips_bottom),
                                            "<font color='#66C2B9'>${getString(
                                                R.string.join_space_tips
                                            )}</font>"
                                        )
                                    ), TextView.BufferType.SPANNABLE
                                )
                            }.lparams {
                                gravity = Gravity.CENTER
                            }
                        }.lparams(matchParent, matchParent) {
                            weight = 1f
                            topMargin = dip(112)
                        }

                        // showComments hides this container by its id; weight 1 lets it take the
                        // height left between the header and the input bar.
                        verticalLayout {
                            id = R.id.comment_list_refresh
                            recyclerView {
                                id = R.id.comment_list
                                layoutManager = LinearLayoutManager(
                                    context, LinearLayoutManager.VERTICAL,
                                    false
                                )
                                // With no item animator, the notifyItemChanged calls after a
                                // favour or red packet update redraw the row without a change
                                // animation.
                                itemAnimator = null
                            }
                        }.lparams(matchParent, matchParent) { weight = 1f }

                        shadowView {
                            setShadowRadius(context.dip(8))
                            setShadowColor("#1A000000".parseColor())
                            setShadowMargin(0, context.dip(10), 0, 0)

                            relativeLayout {
                                id = R.id.comment_list_edit
                                cardView {
                                    radius = context.dip(4).toFloat()
                                    elevation = 0f
                                    setCardBackgroundColor("#F4F5F6".parseColor())
                                    relativeLayout {
                                        textView {
                                            id = R.id.comment_list_edit_text
                                            text = getString(R.string.inner_detail_write_comment)
                                            textSize = 13f
                                            setTextColor("#CCCCCC".parseColor())
                                        }.lparams {
                                            addRule(RelativeLayout.CENTER_VERTICAL)
                                            leftMargin = dip(12)
                                        }
                                    }.lparams {
                                        width = matchParent
                                        height = matchParent
                                    }
                                }.lparams {
                                    height = dip(34)
                                    width = matchParent
                                    horizontalMargin = dip(16)
                                    addRule(RelativeLayout.CENTER_IN_PARENT)
                                }

                                // 在加入父布局之前设置自身的布局参数
                                lparams {
                                    width = matchParent
                                    height = dip(50)
                                }
                            }
                        }.lparams {
                            width = matchParent
                            height = context.dip(60)
                        }

                        // 在加入父布局之前设置自身的布局参数
                        lparams {
                            width = matchParent
                            height = matchParent
                        }
                    }
                }.lparams {
                    width = matchParent
                    // The height comes from a design value of 600 scaled by scaleHeightFromDesign
                    // and converted with dip; onCreateDialog uses the same value for peekHeight.
                    height = requireContext().dip(requireContext().scaleHeightFromDesign(600))
                }

                // The transparent container is added after the shadowView in the RelativeLayout,
                // so the overlay draws on top of the comments.
                relativeLayout {
                    backgroundColor = 0
                    addView(redPacketShow.getView())
                    redPacketShow.refresh()
                }.lparams {
                    width = matchParent
                    height = requireContext().dip(requireContext().scaleHeightFromDesign(600))
                }
            }
        }.view
    }

    /**
     * SOFT_INPUT_ADJUST_NOTHING keeps the keyboard from resizing the sheet. design_bottom_sheet is
     * the Material container that BottomSheetDialog wraps the content in, and its peek height is
     * set to the full content height.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), R.style.BottomSheetDialogStyle).apply {
            audioDetail = AudioCommentPlayer(requireActivity() as RxAppCompatActivity)
            audioDetail.initAudio()

            // Building the content here makes mainView available before onActivityCreated, which
            // looks up views through it.
            mainView = createContentView()!!
            setContentView(mainView)

            window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
            BottomSheetBehavior.from(findViewById<View>(R.id.design_bottom_sheet)!!)
                .apply {
                    peekHeight = requireContext().dip(requireContext().scaleHeightFromDesign(600))
                }
        }
    }

    /**
     * Disables playback on the host VideoActivity and sets the overlay's isRequesting flag;
     * onResume reverses both.
     */
    override fun onPause() {
        super.onPause()
        (activity as VideoActivity).setPlaybackEnabled(false)
        redPacketShow.isRequesting = true
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the overlay only when it reports that it has stopped.
        if (redPacketShow.isStopped()) {
            redPacketShow.refresh()
        }

        (activity as VideoActivity).setPlaybackEnabled(true)
        redPacketShow.isRequesting = false
    }

    /**
     * Clears the overlay before the fragment is torn down.
     */
    override fun onDestroy() {
        redPacketShow.clear()
        super.onDestroy()
    }

    private fun dismissSheet() {
        dismiss()
    }

    /**
     * Both dismiss paths disable host playback before closing.
     */
    override fun dismiss() {
        (activity as VideoActivity).setPlaybackEnabled(false)
        super.dismiss()
    }

    override fun dismissAllowingStateLoss() {
        (activity as VideoActivity).setPlaybackEnabled(false)
        super.dismissAllowingStateLoss()
    }

    /**
     * Clicks and stream subscriptions are set up before loadComments, so the first page result
     * already has a subscriber.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        language = resources.configuration.locale.language

        bindEditClicks()
        observeViewModel()

        // From here on, showComments and the callbacks depend on this recycler being non-null.
        commentRecycler = mainView.findViewById<View>(R.id.comment_list) as? RecyclerView
        viewModel.spaceId = inner!!.spaceId
        viewModel.innerId = inner!!.id
        viewModel.loadComments(true)
        // When no local data exists for the space, the status is set to -2, which the rest of the
        // class treats as not a member.
        val sd = viewModel.getSpaceDataById(viewModel.spaceId)
        val user = viewModel.getSelfUser()
        if (user != null) {
            viewModel.userBanned = user.isBanned
        }

        if (sd != null) {
            viewModel.spaceStatus = sd.status
            viewModel.spaceBanned = sd.isBanned
        } else {
            viewModel.spaceStatus = -2
        }

        viewModel.spaceApply = inner!!.spaceApply
        viewModel.spaceInviteCode = inner!!.spaceInviteCode

        // When commenting is disabled, both the input hint and the empty-state text show the
        // cannot-comment message.
        if (!inner!!.canComment) {
            (mainView.findViewById<View>(R.id.comment_list_edit_text) as? TextView)?.text =
                getString(R.string.inner_detail_can_not_comment)
            (mainView.findViewById<View>(R.id.comment_list_empty_text) as? TextView)?.text =
                getString(R.string.inner_detail_can_not_comment)
        }
    }

    /**
     * Records the paging cursor from a non-empty page; for example, 15 comments whose last id is
     * 900 set lastLoadCount 15 and lastCommentId 900 and add 15 to loadedTotal. It then builds a
     * new adapter and replaces the scroll listener.
     */
    private fun showComments(list: List<CommentData>) {
        if (list.isNotEmpty()) {
            viewModel.lastLoadCount = list.size
            viewModel.lastCommentId = list[list.size - 1].id
            viewModel.loadedTotal = viewModel.loadedTotal + list.size
            (mainView.findViewById<View>(R.id.comment_list_empty) as? LinearLayout)?.visibility =
                View.GONE
        } else {
            (mainView.findViewById<View>(R.id.comment_list_empty) as? LinearLayout)?.visibility =
                View.VISIBLE
        }

        // 需要申请加入且未加入空间时，隐藏评论列表并显示加入提示
        if (inner!!.spaceApply) {
            // For a space that needs an application and a user who is not a member, the empty view
            // and the list are both hidden and the join prompt is shown.
            if (viewModel.spaceStatus == -2) {
                (mainView.findViewById<View>(R.id.comment_list_empty) as? LinearLayout)?.visibility =
                    View.GONE
                (mainView.findViewById<View>(R.id.comment_list_refresh) as? LinearLayout)?.visibility =
                    View.GONE
                (mainView.findViewById<View>(R.id.comment_list_apply) as? LinearLayout)?.visibility =
                    View.VISIBLE
            }
        }

        // Removes item decorations from index 0 until none are left, so repeated loads never stack
        // them.
        while (commentRecycler!!.itemDecorationCount > 0) {
            commentRecycler!!.removeItemDecorationAt(0)
        }

        // A new adapter is built on each first-page load and gets the current ban flags, space id,
        // page size and all row callbacks.
        commentRecycler!!.adapter =
                InnerDetailAdapter(
                    requireContext(),
                    requireActivity(),
                    viewModel.userBanned,
                    viewModel.spaceBanned,
                    viewModel.spaceId,
                    list.size,
                    audioDetail.msgProvider,
                    replyAction,
                    optionsAction,
                    favourRefreshAction,
                    openProfileAction,
                    audioDetail.progressUpdater,
                    removeAction,
                    audioDetail.playAction
                ).apply {
                    setComments(list)
                }

        footerScrollListener?.let { commentRecycler!!.removeOnScrollListener(it) }
        footerScrollListener = FooterScrollListener(
            loadMoreAction
        )
        commentRecycler!!.addOnScrollListener(footerScrollListener!!)
    }

    /**
     * Pages are treated as full at 15 items. If the last load returned fewer, for example 9, the
     * footer shows NO_MORE; with 15 or more, the next page is requested through
     * loadComments(false).
     */
    private val loadMoreAction: () -> Unit = {
        if (viewModel.lastLoadCount < 15) {
            if (commentRecycler != null) {
                (commentRecycler!!.adapter as InnerDetailAdapter).getFooterViewHolder()?.showFooterState(FooterViewHolder.NO_MORE)
            }
        } else {
            viewModel.loadComments(false)
        }
    }

    /**
     * Advances the cursor only for a non-empty page, then hands the list to the adapter and
     * redraws every row.
     */
    private fun refreshComments(list: List<CommentData>) {
        list.apply {
            if (size > 0) {
                viewModel.lastLoadCount = list.size
                viewModel.lastCommentId = list[list.size - 1].id
                viewModel.loadedTotal = viewModel.loadedTotal + list.size
            }
        }.let {
            (commentRecycler!!.adapter as InnerDetailAdapter).run {
                setComments(list as MutableList<CommentData>)
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Runs the action only after the login check, passing action != 7 as its third argument. When
     * AppState.needJoinCheck is set, the flag is cleared and membership is queried on the io
     * scheduler; spaceStatus becomes 0 or -2 before checkSpaceAction runs. On an error code an API
     * error is shown and the action does not run.
     */
    private fun checkJoinSpace(
        action: Int,
        checkStatus: Boolean
    ) {
        val joinSpaceCheck: () -> Unit = {
            val joinSpaceExecute: () -> Unit = {
                viewModel.checkSpaceAction(action, checkStatus)
            }
            // 成员状态有变化时，先重新查询是否已加入空间
            if (AppState.needJoinCheck) {
                // The flag is cleared before the request, so a failing query is not retried on the
                // next action.
                AppState.needJoinCheck = false
                viewModel.getSpaceMemberIsInSpace(inner!!.spaceId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe {
                        if (it.code == 0) {
                            if (it.data!!) {
                                viewModel.spaceStatus = 0
                            } else {
                                viewModel.spaceStatus = -2
                            }
                            joinSpaceExecute()
                        } else {
                            requireActivity().showApiError(it.code, null, null)
                        }
                    }
            } else {
                joinSpaceExecute()
            }
        }
        checkLoginAndExecute(requireContext(), joinSpaceCheck, action != 7)
    }

    /**
     * Converts the comment id and the parent id into adapter positions (index plus one, -1 when
     * absent); for example, a comment at index 2 gives pos 3 and a parent at index 0 gives
     * parentPosition 1. The positions are then passed to removeAction.
     */
    private fun removeComment(pair: Pair<Long, CommentData>) {
        val comments = (commentRecycler!!.adapter as InnerDetailAdapter).getComments()
        var pos = -1
        comments.forEachIndexed { index, commentData ->
            if (commentData.id == pair.second.id) {
                pos = index + 1
            }
        }

        comments.forEachIndexed { index, commentData ->
            if (commentData.id == pair.first) {
                viewModel.parentPosition = index + 1
            }
        }

        removeAction.invoke(pair.second, pos)
    }

    /**
     * A position of -1 shows the banned-reply toast; otherwise the comment is stored for the reply
     * flow (action 4).
     */
    private val replyAction: (commentData: CommentData, pos: Int) -> Unit =
        { data, pos ->
            if (pos == -1) {
                requireActivity().toast(getString(R.string.settings_account_canceled_ban_reply))
            } else {
                selectedComment = data
                checkJoinSpace(4, viewModel.isJoined())
            }
        }

    /**
     * Builds the menu: copy when the comment has content; delete for the user's own comment, or
     * for a space member whose role is below 3; report for anyone else's comment. For example, a
     * role-2 member viewing someone else's text comment gets copy, delete and report.
     */
    private val optionsAction: (data: CommentData) -> Unit = { // 评论项操作选项
            data ->
        val spaceId = inner!!.spaceId
        mutableListOf<String>().apply {
            if (!data.content.isNullOrEmpty()) {
                add(getString(R.string.inner_detail_comment_copy))
            }
            if (data.userId == viewModel.getSelfUserId()) {
                add(getString(R.string.inner_detail_comment_delete))
            } else if (viewModel.getSpaceMemberOfSelf(spaceId) != null) {
                if (viewModel.getSpaceMemberOfSelf(spaceId)!!.role < 3) {
                    add(getString(R.string.inner_detail_comment_delete))
                }
            }

            if (data.userId != viewModel.getSelfUserId()) {
                add(getString(R.string.inner_detail_report_comment))
            }

            ChoiceDialogUtil.showChoices(
                requireContext(), this,
                CommentMenuClickHandler(this, this@CommentListFragment, data)
            )
        }
    }

    /**
     * 收藏评论
     * @param isFavour 是否收藏评论
     * @param id 评论ID
     */
    private val favourRefreshAction: (isFavour: Boolean, id: Long?) -> Unit =
        { isFavour, id ->
            favored = isFavour
            pendingCommentId = id!!
            checkJoinSpace(3, viewModel.isJoined())
        }

    /**
     * 打开用户信息页面
     * @param userId 用户ID
     */
    private val openProfileAction: (userId: Long) -> Unit = {
        val spaceId = inner!!.spaceId
        val intent = Intent(activity, UserProfileActivity::class.java)
        if (viewModel.spaceStatus != -2) {
            // hasMemberControl is true only when the viewer is not marked as a non-member (-2) and
            // member data exists for the target user in this space.
            if( viewModel.getSpaceMemberData(spaceId, it) != null) {
                intent.putExtra("hasMemberControl", true)
            }else{
                intent.putExtra("hasMemberControl", false)
            }
        }else{
            intent.putExtra("hasMemberControl", false)
        }
        intent.putExtra("userId", it)
        intent.putExtra("spaceId", spaceId)
        requireActivity().startActivity(intent)
    }

    /**
     * Stores the adapter position and the comment for robAction and for the action 5 handler, then
     * starts the join check for action 5.
     */
    private val removeAction: (commentData: CommentData, pos: Int) -> Unit =
        { data, pos ->
            viewModel.replyPosition = pos
            viewModel.replyComment = data
            checkJoinSpace(5, viewModel.isJoined())
        }

    /**
     * Given to RedPacketOverlay: shows the packet when show is true, which then needs both the
     * data and the id; otherwise hides the overlay.
     */
    private val redPacketCallback: (
        redPacketData: RedPacketData?, redPacketId: Int?, show: Boolean
    ) -> Unit =
        { redPacketData, redPacketId, show ->
            if (show) {
                redPacketShow.showRedPacket(redPacketData!!, redPacketId!!)
            } else {
                redPacketShow.hide()
            }
        }

    /**
     * Marks the stored comment's red packet as robbed and redraws its row. Positions are adapter
     * positions, so the list index is one less; for example, replyPosition 3 updates item 2 and
     * notifies position 3.
     */
    private val robAction: () -> Unit = {
        val adapter = commentRecycler!!.adapter as InnerDetailAdapter
        val reply = viewModel.replyComment!!
        reply.redPacketData!!.isRob = true
        if (viewModel.replyPosition != -1) {
            val pos = viewModel.replyPosition - 1
            val data = viewModel.replyComment!!
            adapter.updateItem(pos, data)
            adapter.notifyItemChanged(viewModel.replyPosition)
        }

        if (viewModel.parentPosition != -1) {
            // The comment at the parent position has the red packet of its embedded parent comment
            // marked as robbed as well.
            val pos = viewModel.parentPosition - 1
            val data = adapter[pos]
            data.parentCommentData?.redPacketData?.isRob = true
            adapter.updateItem(pos, data)
            adapter.notifyItemChanged(viewModel.parentPosition)
        }
    }

    /**
     * Hides the overlay before opening RedPacketActivity with the packet id, the same-space flag
     * and the source inner.
     */
    private val openRedPacketAction: (redPacketId: Long, isInSameSpace: Boolean) -> Unit =
        { redPacketId, isInSameSpace ->
            redPacketCallback.invoke(null, null, false)
            val intent = Intent(activity, RedPacketActivity::class.java)
            intent.putExtra("isInSameSpace", isInSameSpace)
            intent.putExtra("sourceInner", inner!!)
            intent.putExtra("redPacketId", redPacketId)
            startActivity(intent)
        }

    /**
     * Passed to RedPacketOverlay as its dismiss callback and does nothing.
     */
    private val onDismiss: () -> Unit = {}
}
