/*
 * Shows one question with its paged answers, and lets the user favour, answer, reply, delete,
 * report, share to WeChat and open red packets from that screen. initViews builds the layout,
 * wires the view-model subjects to handlers and asks for the question. Each result then starts the
 * next step: the question result requests answers, and the answers result builds or refills the
 * list adapter and then rebuilds the question header. The activity and QuestionDetailViewModel
 * share paging state (last answer id, last page size) and the reply and red-packet positions.
 * Writing actions first go through a login check and joinSpaceThenRun, which opens the comment
 * input once the join result arrives.
 */
package com.torlevia.spacin.activities

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.jakewharton.rxbinding3.swiperefreshlayout.refreshes
import com.jakewharton.rxbinding3.view.clicks
import com.torlevia.spacin.AppConfig
import com.torlevia.spacin.components.FooterViewHolder
import com.torlevia.spacin.util.ImageViewerHelper
import com.torlevia.spacin.util.encodeBitmapToBase64
import com.torlevia.spacin.util.getDisplayUserName
import com.torlevia.spacin.util.loadAvatarImage
import com.torlevia.spacin.util.showApiError
import com.torlevia.spacin.util.showSpaceError
import com.torlevia.spacin.util.smoothScrollToPosition
import com.torlevia.spacin.AppState
import com.torlevia.spacin.FontHolder
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxControlSoftActivity
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.bean.getEmptyInner
import com.torlevia.spacin.bean.transformAnswer
import com.torlevia.spacin.components.AudioCommentPlayer
import com.torlevia.spacin.components.FooterScrollListener
import com.torlevia.spacin.components.QuestionDetailAdapter
import com.torlevia.spacin.components.RedPacketOverlay
import com.torlevia.spacin.components.circleImageView
import com.torlevia.spacin.components.showListMenu
import com.torlevia.spacin.fragments.CommentInputFragment
import com.torlevia.spacin.fragments.ShareImage
import com.torlevia.spacin.services.AnswerData
import com.torlevia.spacin.services.CommentData
import com.torlevia.spacin.services.QuestionData
import com.torlevia.spacin.services.RedPacketData
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.util.OssImageManager
import com.torlevia.spacin.util.UserNameText
import com.torlevia.spacin.util.WechatUtil
import com.torlevia.spacin.util.addUserNameLabel
import com.torlevia.spacin.util.checkLoginAndExecute
import com.torlevia.spacin.util.loadImageObject
import com.torlevia.spacin.util.onNoDoubleClick
import com.torlevia.spacin.util.parseColor
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alert
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.toast
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 * Hosts the question detail screen; it passes itself to the adapter as a layout-change listener,
 * and lambdas defined as fields are handed to the adapter and to the red-packet overlay as
 * callbacks.
 */
class QuestionDetailActivity : RxControlSoftActivity(), View.OnLayoutChangeListener {

    /**
     * Found by id in initViews; it holds no adapter until the first answers result reaches
     * showAnswers, so the many `!!` uses of its adapter rely on that result having arrived.
     */
    private var recyclerView: RecyclerView? = null

    /**
     * Guards loadMore against a second page request while one is in flight; onAnswersResult clears
     * it after both success and error.
     */
    private var loadingMore = false
    private var refreshing = false
    private var lastAnswerId = 0L
    /**
     * Set by answerClick and answerReplyClick and read later, when the join-space result of type
     * 12 opens the input fragment as a reply to this answer.
     */
    private var selectedAnswer: AnswerData? = null
    private var headerView: View? = null
    /**
     * Created in initViews before the layout, because the layout receives it; onDestroy clears it.
     */
    lateinit var redPacketShow: RedPacketOverlay
    private lateinit var audioDetail: AudioCommentPlayer
    /**
     * Public so the layout and other components can reach the shared screen state; getViewModel
     * returns this same instance.
     */
    @JvmField val viewModel = QuestionDetailViewModel()
    private var locale = "en"

    /**
     * Records the tapped answer before the join step, so the delayed type 12 handler in
     * onJoinSpaceResult has it to reply to.
     */
    private val answerClick: (AnswerData, Int) -> Unit = { answer, _ ->
        checkLoginAndExecute(this, {
            selectedAnswer = answer
            joinSpaceThenRun(12)
        }, true)
    }

    /**
     * Builds the long-press style menu for one answer from the viewer's relation to it, then hands
     * the labels and the answer to AnswerMenuItemClick.
     */
    private val answerMenuClick: (AnswerData) -> Unit = { answerData ->
        val spaceId = intent.getLongExtra("spaceId", 0L)
        val answerMenus: MutableList<String> = ArrayList()
        if (!answerData.content.isNullOrEmpty()) {
            // Copy is offered only when the answer has text, so an answer with null or empty
            // content gets no copy entry.
            answerMenus.add(getString(R.string.question_copy_answer))
        }
        if (answerData.userId == viewModel.userId && viewModel.getSpaceMember(spaceId) != null) {
            // The author may delete their own answer, but only while a space member record exists
            // for them; an author with no member record gets no delete entry.
            answerMenus.add(getString(R.string.question_delete_answer))
        } else if (viewModel.getSpaceMember(spaceId) != null) {
            // For someone else's answer, deletion depends on the member role: for example role 2
            // gets the entry and role 3 does not.
            val role = viewModel.getSpaceMember(spaceId)!!.role
            if (role < 3) answerMenus.add(getString(R.string.question_delete_answer))
        }
        if (answerData.userId != viewModel.userId) {
            // Report is offered for every answer not written by the current user, so a moderator
            // sees both delete and report on another user's answer.
            answerMenus.add(getString(R.string.question_report_answer))
        }
        showListMenu(this, answerMenus, AnswerMenuItemClick(answerMenus, this, answerData))
    }

    /**
     * The adapter passes the new favour state and the answer id; the id is force-unwrapped, so a
     * null id throws once the login check runs the block.
     */
    private val answerFavourClick: (Boolean, Long?) -> Unit = { isFavour, answerId ->
        checkLoginAndExecute(this, {
            viewModel.favourAnswer(answerId!!, isFavour)
        }, true)
    }

    /**
     * Scroll callback given to FooterScrollListener; it decides from the size of the last page
     * whether more answers can exist.
     */
    private val loadMore: () -> Unit = {
        if (viewModel.lastPageSize < 20) {
            // A last page shorter than 20 means the server had no more, for example 7 answers, so
            // the footer switches to NO_MORE and no request is made.
            if (recyclerView != null) {
                if ((recyclerView!!.adapter as QuestionDetailAdapter).footerViewHolder != null) {
                    (recyclerView!!.adapter as QuestionDetailAdapter).footerViewHolder?.showFooterState(FooterViewHolder.NO_MORE)
                }
            }
        } else {
            // With a full page of 20, the next page is requested only if none is pending; the view
            // model pages from the last answer id set by showAnswers or appendAnswers.
            if (!loadingMore) {
                loadingMore = true
                viewModel.loadAnswers(viewModel.getQuestionId())
            }
        }
    }

    /**
     * Opens the profile of the tapped user inside the current space, with member controls turned
     * off.
     */
    private val userClick: (Long) -> Unit = {
        val spaceId = intent.getLongExtra("spaceId", 0L)
        val intent = Intent(this, UserProfileActivity::class.java)
        intent.putExtra("hasMemberControl", false)
        intent.putExtra("userId", it)
        intent.putExtra("spaceId", spaceId)
        startActivity(intent)
    }

    /**
     * The same as answerClick, but it also stores the adapter position so the view model knows
     * which row the reply belongs to.
     */
    private val answerReplyClick: (AnswerData, Int) -> Unit = { answerData, position ->
        checkLoginAndExecute(this, {
            selectedAnswer = answerData
            viewModel.updateReplyPosition(position)
            joinSpaceThenRun(12)
        }, true)
    }

    /**
     * Called by the overlay and by redPacketOpen; showing needs both data and position, and either
     * being null throws.
     */
    private val redPacketShowChange: (RedPacketData?, Int?, Boolean) -> Unit = { data, position, show ->
        if (show) {
            // The position is passed on to the overlay, which uses it when the packet is later
            // marked as robbed.
            redPacketShow.showRedPacket(data!!, position!!)
        } else {
            redPacketShow.hide()
        }
    }

    /**
     * Hides the overlay before opening RedPacketActivity, so the overlay is not left showing when
     * the user returns.
     */
    private val redPacketOpen: (Long, Boolean) -> Unit = { redPacketId, isInSameSpace ->
        redPacketShowChange(null, null, false)
        val intent = Intent(this, RedPacketActivity::class.java)
        intent.putExtra("isInSameSpace", isInSameSpace)
        intent.putExtra("redPacketId", redPacketId)
        startActivity(intent)
    }

    /**
     * Marks the red packet answer as robbed and redraws the rows that show it, both the answer
     * itself and its parent answer.
     */
    private val redPacketRobbed: () -> Unit = {
        val adapter = recyclerView!!.adapter as QuestionDetailAdapter
        viewModel.redPacketAnswer!!.redPacketData!!.isRob = true
        if (viewModel.redPacketPosition != -1) {
            // Positions stored in the view model are adapter positions, one ahead of the answers
            // list index; -1 means no row to refresh. For example position 3 updates answers[2]
            // and redraws item 3.
            adapter.updateAnswer(viewModel.redPacketPosition - 1, viewModel.redPacketAnswer!!)
            adapter.notifyItemChanged(viewModel.redPacketPosition)
        }
        if (viewModel.parentAnswerPosition != -1) {
            // The parent answer is written back unchanged; the write and the notify only force the
            // row to rebind with the robbed flag.
            val answer = adapter.getAnswer(viewModel.parentAnswerPosition - 1)
            adapter.updateAnswer(viewModel.parentAnswerPosition - 1, answer)
            adapter.notifyItemChanged(viewModel.parentAnswerPosition)
        }
    }

    /**
     * The overlay requires a close callback, and this screen does nothing on close.
     */
    private val redPacketClose: () -> Unit = {}

    /**
     * audioDetail and redPacketShow are lateinit and assigned in initViews, so these calls depend
     * on initViews having run.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Frees the audio player so playback does not outlive the screen.
        audioDetail.release()
        redPacketShow.clear()
    }

    /**
     * Pauses answer audio while the screen is in the background; onResume continues it.
     */
    override fun onPause() {
        super.onPause()
        audioDetail.pausePlayback()
    }

    override fun onResume() {
        super.onResume()
        audioDetail.resumePlayback()
    }


    /**
     * Builds the screen and starts the first load; the order matters because later steps read
     * views and state that earlier steps create.
     */
    override fun initViews() {
        val language = resources.configuration.locale.language
        locale = language
        // The overlay gets the device language and the four red-packet callbacks defined above.
        redPacketShow = RedPacketOverlay(this, language, redPacketShowChange, redPacketOpen, redPacketRobbed, redPacketClose)
        // Sets the content view, so every findViewById below depends on this line.
        QuestionDetailLayout(redPacketShow).setContentView(this)
        audioDetail = AudioCommentPlayer(this)
        audioDetail.initAudio()

        // Registers the root view with the base class, which uses it for its keyboard hooks.
        setActivityRootView(findViewById(R.id.question_detail))
        // Subscribes before the first loadQuestion call below, so the handlers are in place when
        // that request is made.
        bindViewModelCallbacks()
        bindClickListeners()
        // A safe cast: if the view is not a RecyclerView, the field stays null and later `!!` uses
        // throw.
        recyclerView = findViewById<View>(R.id.question_detail_list) as? RecyclerView
        val spaceId = intent.getLongExtra("spaceId", 0L)
        // The question id must be stored before loadQuestion, because later reloads read it back
        // through getQuestionId.
        viewModel.setQuestionId(intent.getLongExtra("questionId", 0L))
        // Starts the chain question result, then answers request, then answers result, which
        // builds the list.
        viewModel.loadQuestion(viewModel.getQuestionId())
        viewModel.setSpaceId(spaceId)
        val space = viewModel.getSpace(spaceId)
        // A cached space gives its status and invite code at once; otherwise the status is set to
        // -2 and the space is fetched, and onSpaceInfoResult fills in the title and code.
        if (space != null) {
            viewModel.spaceStatus = space.status
            viewModel.invitedCode = space.invitedCode ?: ""
        } else {
            viewModel.spaceStatus = -2
            viewModel.loadSpace(spaceId)
        }
    }

    /**
     * Every subscription switches to the main thread and is bound to the lifecycle, so handlers
     * can touch views and stop when the activity ends.
     */
    @SuppressLint("CheckResult")
    private fun bindViewModelCallbacks() {
        viewModel.shareImageSubject.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
            .subscribe { shareImage -> onShareBitmap(shareImage) }
        viewModel.favourQuestionSubject.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
            .subscribe { result -> onFavourQuestionResult(result) }
        viewModel.favourAnswerSubject.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
            .subscribe { result -> onAnswerFavourResult(result) }
        viewModel.deleteQuestionSubject.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
            .subscribe { result ->
                onDeleteQuestionResult(result)
            }
        viewModel.spaceInfoSubject.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
            .subscribe { result -> onSpaceInfoResult(result) }
        viewModel.questionStatusSubject.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
            .subscribe { result -> onCloseResult(result) }
        viewModel.deleteAnswerSubject.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
            .subscribe { result -> onDeleteAnswerResult(result) }
        viewModel.questionDetailSubject.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
            .subscribe { result ->
                onQuestionResult(result)
            }
        viewModel.answerListSubject.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
            .subscribe { result -> onAnswersResult(result) }
        viewModel.replyCommentSubject.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
            .subscribe { pair ->
                onCommentResult(pair)
            }
        // The join result carries the action type back, so one subscriber can route both answer
        // and reply requests.
        viewModel.joinSpaceObservable().observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
            .subscribe { result ->
                onJoinSpaceResult(result)
            }
    }

    /**
     * Wires the back button, the write-answer button and pull-to-refresh.
     */
    @SuppressLint("CheckResult")
    private fun bindClickListeners() {
        val view1 = findViewById<View>(R.id.question_detail_quit)
        // throttleFirst passes only the first click in each one-second window, so a double tap
        // does not act twice.
        view1.clicks().compose(bindToLifecycle())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe { onBackPressed() }
        val ask = findViewById<View>(R.id.question_detail_edit_answer)
        ask.clicks().compose(bindToLifecycle())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe { checkLoginAndExecute(this, { joinSpaceThenRun(11) }, true) }

        // Refresh reuses the first-load path instead of only reloading answers.
        val view = findViewById<SwipeRefreshLayout>(R.id.question_detail_refresh)
        // Clearing the last answer id before reloading makes onAnswersResult treat the answers as
        // a full list for showAnswers rather than a page for appendAnswers.
        view.refreshes().compose(bindToLifecycle())
            .subscribe {
                // Resets the audio player before the rows it plays for are replaced.
                audioDetail.resetPlayer()
                viewModel.setLastAnswerId(null)
                viewModel.loadQuestion(viewModel.getQuestionId())
            }
    }

    /**
     * Finishes a share once the view model has loaded the thumbnail image; a null result or a null
     * bitmap sends nothing.
     */
    private fun onShareBitmap(shareImage: ShareImage?) {
        val question = viewModel.getQuestion()!!
        val mediaMessage = buildShareMessage(question)
        if (shareImage != null) {
            val bitmap = shareImage.bitmap
            if (bitmap != null) {
                // The bitmap goes through encodeBitmapToBase64 before it is set as the thumbnail
                // data.
                mediaMessage.thumbData = encodeBitmapToBase64(Bitmap.createBitmap(bitmap))
                val req = SendMessageToWX.Req()
                // The current time in milliseconds serves as the transaction string of the
                // request.
                req.transaction = System.currentTimeMillis().toString()
                req.message = mediaMessage
                // The isMoments flag picks the timeline scene; otherwise the share goes to a chat
                // session.
                if (shareImage.isMoments) {
                    req.scene = SendMessageToWX.Req.WXSceneTimeline
                } else {
                    req.scene = SendMessageToWX.Req.WXSceneSession
                }
                WechatUtil.api.sendReq(req)
            }
        }
    }

    /**
     * Applies a question favour result to the view model and to the header views built by
     * buildQuestionView.
     */
    private fun onFavourQuestionResult(result: FrontResult<Boolean>) {
        if (result.code == 0) {
            // The data is the new state: true adds one, for example 4 favours becomes 5 and the
            // filled icon is shown; false subtracts one.
            if (result.data!!) {
                // A null favours count throws on the `!!` here.
                viewModel.getQuestion()?.favoursCount = viewModel.getQuestion()?.favoursCount!! + 1
                viewModel.getQuestion()?.favoured = true
                (findViewById<View>(R.id.question_detail_favour_icon) as? ImageView)?.imageResource =
                    R.drawable.ic_thumb_up_filled
            } else {
                viewModel.getQuestion()?.favoursCount = viewModel.getQuestion()?.favoursCount!! - 1
                viewModel.getQuestion()?.favoured = false
                (findViewById<View>(R.id.question_detail_favour_icon) as? ImageView)?.imageResource =
                    R.drawable.ic_thumb_up
            }
            (findViewById<View>(R.id.question_detail_favour_count) as? TextView)?.text =
                viewModel.getQuestion()?.favoursCount.toString()
        } else {
            showApiError(result.code, null, null)
        }
    }

    /**
     * The data pairs the answer id with its new favour state; each answer with that id gets its
     * count and icon updated.
     */
    private fun onAnswerFavourResult(result: FrontResult<Pair<Long, Boolean>>) {
        if (result.code == 0) {
            val adapter = recyclerView!!.adapter as QuestionDetailAdapter
            val answers = adapter.answers
            val size = answers.size
            // The whole list is scanned with no early exit, so duplicate ids are all updated.
            for (i in 0 until size) {
                // A null data throws at this `!!`, though only once the list has at least one
                // answer.
                if (answers[i].id == result.data!!.first) {
                    answers[i].favoured = result.data!!.second
                    if (result.data!!.second) {
                        answers[i].favoursCount = answers[i].favoursCount!! + 1
                    } else {
                        answers[i].favoursCount = answers[i].favoursCount!! - 1
                    }
                    adapter.updateAnswer(i, answers[i])
                    // The adapter position is the list index plus one, matching the other row
                    // updates in this class.
                    adapter.notifyItemChanged(i + 1)
                }
            }
        } else {
            showApiError(result.code, null, null)
        }
    }

    /**
     * After a delete, returns to the question list of the same space.
     */
    private fun onDeleteQuestionResult(result: FrontResult<*>) {
        if (result.code == 0) {
            val spaceId = intent.getLongExtra("spaceId", 0L)
            toast(this.getString(R.string.delete_success))
            val intent = Intent(this, QuestionListActivity::class.java)
            intent.putExtra("spaceId", spaceId)
            // CLEAR_TOP removes activities stacked above an existing QuestionListActivity, this
            // screen included, instead of adding a new list on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
        } else {
            showApiError(result.code, null, null)
        }
    }

    /**
     * Fills in the space title and invite code fetched when the space was not cached; errors are
     * ignored here.
     */
    private fun onSpaceInfoResult(result: FrontResult<SpaceData>) {
        if (result.code == 0) {
            viewModel.spaceTitle = result.data!!.title
            viewModel.invitedCode = result.data!!.invitedCode ?: ""
        }
    }

    /**
     * A false status blocks the screen with a dialog that cannot be cancelled; its only button
     * closes the activity.
     */
    private fun onCloseResult(result: FrontResult<Boolean>) {
        if (result.code == 0) {
            if (!result.data!!) {
                (alert(getString(R.string.question_close_tips)) {
                    positiveButton(getString(R.string.back)) { finish() }
                }.show() as AlertDialog).setCancelable(false)
            }
        }
    }

    private fun onDeleteAnswerResult(result: FrontResult<*>) {
        if (result.code == 0) {
            toast(getString(R.string.delete_success))
            viewModel.setLastAnswerId(null)
            viewModel.loadQuestion(viewModel.getQuestionId())
        } else {
            showApiError(result.code, null, null)
        }
    }

    /**
     * On success it stores the question and then asks for answers; the refresh spinner is stopped
     * later by onAnswersResult.
     */
    private fun onQuestionResult(result: FrontResult<QuestionData>) {
        if (result.code == 0) {
            viewModel.setQuestion(result.data!!)
            viewModel.loadAnswers(viewModel.getQuestionId())
        } else if (result.code == 404) {
            (alert(getString(R.string.question_not_found_tips)) {
                // A 404 shows a dialog that cannot be cancelled, whose button finishes the
                // activity.
                positiveButton(getString(R.string.sure)) { finish() }
            }.show() as AlertDialog).setCancelable(false)
        } else {
            // Other errors end the load here, so the spinner has to be stopped here because no
            // answers request follows.
            showApiError(result.code, null, null)
            (findViewById<View>(R.id.question_detail_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
        }
    }

    /**
     * Sends each page either to showAnswers or to appendAnswers, depending on whether paging has
     * started.
     */
    private fun onAnswersResult(result: FrontResult<List<AnswerData>>) {
        if (result.code == 0) {
            // A null last answer id means a first load, a refresh or a reload after a delete, so
            // the page replaces the list.
            if (viewModel.getLastAnswerId() == null) {
                showAnswers(result.data!!)
            } else {
                appendAnswers(result.data!!)
            }
        } else {
            showApiError(result.code, null, null)
        }
        (findViewById<View>(R.id.question_detail_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
        // Cleared on both success and error, so a failed page does not block later load-more
        // calls.
        loadingMore = false
    }

    /**
     * Turns a posted comment into an answer-shaped item and reopens the reply flow for it.
     */
    private fun onCommentResult(pair: Pair<Long, CommentData>) {
        val answers = (recyclerView!!.adapter as QuestionDetailAdapter).answers
        var position = -1
        // Finds the adapter position of the new comment, plus one as in the other row lookups; it
        // stays -1 when no answer has that id.
        for (i in 0 until answers.size) {
            if (answers[i].id == pair.second.id) {
                position = i + 1
            }
        }
        // Records the row of the answer identified by the first pair value as the reply position.
        for (i in 0 until answers.size) {
            if (answers[i].id == pair.first) {
                viewModel.updateReplyPosition(i + 1)
            }
        }
        // answerReplyClick also calls updateReplyPosition with the position found above, once its
        // login check runs the block.
        answerReplyClick(pair.second.transformAnswer(viewModel.getQuestion()!!.spaceId), position)
    }

    /**
     * On success it may announce the joined space and then opens the comment input for the
     * requested action type.
     */
    private fun onJoinSpaceResult(result: FrontResult<Pair<Int, SpaceData?>>) {
        if (result.code == 0) {
            // A space id of 0 marks a result without a real joined space, so no toast is shown; a
            // null space throws here.
            if (result.data!!.second!!.spaceId != 0L) {
                toast(String.format(getString(R.string.inner_detail_joined_space), result.data!!.second!!.title))
            }
            // -2 is the status set when the space was not cached or the membership check returned
            // false; joining sets it to 0.
            if (viewModel.spaceStatus == -2) {
                viewModel.spaceStatus = 0
            }
            // 11：回答问题；12：回复选中的回答
            when (result.data!!.first) {
                // Both branches wait 100 ms before showing the fragment; the fragment is built for
                // the question, with the space and question ids taken from the intent.
                11 -> Handler().postDelayed({
                    val fragment = CommentInputFragment()
                    val emptyInner = getEmptyInner()
                    emptyInner.spaceId = intent.getLongExtra("spaceId", 0L)
                    emptyInner.id = intent.getLongExtra("questionId", 0L)
                    fragment.inner = emptyInner
                    fragment.recyclerView = recyclerView
                    fragment.tabPosition = 1
                    fragment.show(supportFragmentManager, "Dialog")
                }, 100)
                // The same as type 11, except the fragment also receives selectedAnswer, so the
                // input replies to that answer.
                12 -> Handler().postDelayed({
                    val fragment = CommentInputFragment()
                    val emptyInner = getEmptyInner()
                    emptyInner.spaceId = intent.getLongExtra("spaceId", 0L)
                    emptyInner.id = intent.getLongExtra("questionId", 0L)
                    fragment.inner = emptyInner
                    fragment.answerData = selectedAnswer
                    fragment.recyclerView = recyclerView
                    fragment.tabPosition = 1
                    fragment.show(supportFragmentManager, "Dialog")
                }, 100)
            }
        } else {
            // Errors go to showSpaceError together with any space data the result carries.
            showSpaceError(result.code, null, null, result.data?.second)
        }
    }

    /**
     * Starts a WeChat share; when a thumbnail has to be downloaded, the send happens later in
     * onShareBitmap.
     */
    fun shareQuestionToWechat() {
        if (viewModel.getQuestion() == null) return
        val question = viewModel.getQuestion()!!
        val mediaMessage = buildShareMessage(question)

        // The thumbnail source is the first question image, else the avatar; an Int avatar means a
        // local default, so the bundled square avatar is scaled to 500 by 500 and sent at once to
        // a chat session.
        if (question.images.isEmpty()) {
            if (question.avatar is Int) {
                val bmp = Bitmap.createScaledBitmap(
                    OssImageManager.drawableToBitmap(getDrawable(R.drawable.ic_default_avatar_square)),
                    500, 500, true
                )
                mediaMessage.thumbData = encodeBitmapToBase64(bmp)
                val req = SendMessageToWX.Req()
                req.transaction = System.currentTimeMillis().toString()
                req.message = mediaMessage
                req.scene = SendMessageToWX.Req.WXSceneSession
                WechatUtil.api.sendReq(req)
            } else {
                // A String avatar is loaded by the view model; the false flag reaches
                // onShareBitmap as isMoments, so the share goes to a chat session.
                viewModel.loadShareImage(question.avatar as String, false)
            }
        } else viewModel.loadShareImage(question.images[0] as String, false)
    }

    /**
     * Builds the question menu: delete follows the same author and role rules as the answer menu,
     * and share is always added.
     */
    private fun showQuestionMenu() {
        val spaceId = intent.getLongExtra("spaceId", 0L)
        val menus = ArrayList<String>()
        if (viewModel.getQuestion()?.userId == viewModel.userId && viewModel.getSpaceMember(spaceId) != null) {
            menus.add(getString(R.string.delete))
        } else if (viewModel.getSpaceMember(spaceId) != null) {
            // A member with a role value below 3 can delete a question written by someone else.
            val role = viewModel.getSpaceMember(spaceId)!!.role
            if (role < 3) menus.add(getString(R.string.delete))
        }
        // The share entry is added to every menu.
        menus.add(getString(R.string.share_question_to_wechat))
        if (menus.isNotEmpty()) {
            showListMenu(this, menus, OptionSelectListener(menus, this))
        }
    }

    /**
     * Builds a WeChat mini-program message that opens this question.
     */
    private fun buildShareMessage(question: QuestionData): WXMediaMessage {
        val miniProgramObj = WXMiniProgramObject()
        val currentQuestion = viewModel.getQuestion()!!
        // The invite code comes from the cached space of the current question; with no cached
        // space or no code, an empty string is passed.
        val invitedCode = viewModel.getSpace(currentQuestion.spaceId)?.invitedCode ?: ""
        miniProgramObj.webpageUrl = WechatUtil.getSpaceUrl(invitedCode, "")
        // Maps the app environment to the mini-program type; an environment not listed leaves the
        // field at its default.
        when (AppConfig.environment) {
            "staging" -> miniProgramObj.miniprogramType = 1
            "dev" -> miniProgramObj.miniprogramType = 2
            "gray" -> miniProgramObj.miniprogramType = 2
            "prod" -> miniProgramObj.miniprogramType = 0
        }
        miniProgramObj.userName = AppConfig.weixinMiniAppId
        // The mini-program page path carries both ids as query values, for example
        // spaceId=5&questionId=42.
        miniProgramObj.path = String.format(
            "packageA/pages/questionDetail/index?spaceId=%s&questionId=%s",
            question.spaceId,
            question.id
        )
        val msg = WXMediaMessage()
        msg.mediaObject = miniProgramObj
        // The title is a bracketed localized tag followed by the question text.
        msg.title = String.format("[%s]", getString(R.string.question_tag)) + question.content
        // The description is copied before the cut below, so it keeps the full text.
        msg.description = msg.title
        // Titles over 512 characters are cut: a 600-character title keeps its first 512.
        if (msg.title.length > 512) {
            msg.title = msg.title.substring(0, 512)
        }
        return msg
    }

    /**
     * Shows a full answer list: it creates the adapter on the first call and replaces its data on
     * later ones, then rebuilds the header.
     */
    private fun showAnswers(answers: List<AnswerData>) {
        if (answers.isNotEmpty()) {
            // Paging state is updated only for a non-empty page; an empty list keeps the previous
            // page size and last id.
            viewModel.lastPageSize = answers.size
            val answerData = answers[answers.size - 1]
            val lastAnswerId = answerData.id
            viewModel.setLastAnswerId(lastAnswerId)
        }
        // The adapter is created once; later refreshes reuse it, so the scroll listener below is
        // added only once.
        if (recyclerView!!.adapter == null) {
            // Removes every item decoration before the first adapter is set.
            while (recyclerView!!.itemDecorationCount > 0) {
                recyclerView!!.removeItemDecorationAt(0)
            }
            val question = viewModel.getQuestion()!!
            val space = viewModel.getSpace(question.spaceId)
            // A space or current user that cannot be found counts as not banned.
            val spaceBanned = space?.isBanned ?: false
            val member = viewModel.currentUser
            val memberBanned = member?.isBanned ?: false
            val adapter = QuestionDetailAdapter(
                this,
                this,
                memberBanned,
                spaceBanned,
                viewModel.getQuestion()!!.spaceId,
                answers.size,
                answerClick,
                answerMenuClick,
                answerFavourClick,
                userClick,
                audioDetail.msgProvider,
                audioDetail.progressUpdater,
                audioDetail.playAction,
                answerReplyClick
            )
            // The first page is passed both as the initial count to the constructor and through
            // addAnswers.
            adapter.addAnswers(answers)
            recyclerView!!.adapter = adapter
            // Load-more is wired only after the adapter exists, so loadMore can read its footer.
            recyclerView!!.addOnScrollListener(FooterScrollListener(loadMore))
        } else {
            val adapter = recyclerView!!.adapter as QuestionDetailAdapter
            // The cast expects the list from the view model to be mutable.
            adapter.replaceAnswers(answers as MutableList<AnswerData>)
            adapter.notifyDataSetChanged()
        }
        // The header is rebuilt 100 ms later: the old header views are removed first, so repeated
        // refreshes do not stack headers.
        Handler().postDelayed({
            (findViewById<View>(R.id.question_detail_layout) as? LinearLayout)?.removeAllViews()
            headerView = buildQuestionView(viewModel.getQuestion()!!)
            (findViewById<View>(R.id.question_detail_layout) as? LinearLayout)?.addView(headerView)
            // The empty-state view is part of the rebuilt header, so its visibility is set after
            // the new header is added.
            if (answers.isEmpty()) {
                (findViewById<View>(R.id.question_detail_empty_comment) as? LinearLayout)?.visibility = View.VISIBLE
            } else {
                (findViewById<View>(R.id.question_detail_empty_comment) as? LinearLayout)?.visibility = View.GONE
            }
            // For an isJumpAnswer launch, scrolls to adapter position 1, the first answer, after a
            // further 500 ms.
            if (intent.getBooleanExtra("isJumpAnswer", false)) {
                Handler().postDelayed({
                    recyclerView?.layoutManager?.smoothScrollToPosition(this, 1)
                    // The extra is cleared, so later refreshes on the same intent do not scroll
                    // again.
                    intent.putExtra("isJumpAnswer", false)
                }, 500)
            }
        }, 100)
    }

    /**
     * Adds a further page to the adapter and moves the paging cursor to its last answer.
     */
    private fun appendAnswers(answers: List<AnswerData>) {
        if (answers.isNotEmpty()) {
            // A non-empty page sets the page size that loadMore checks; an empty page shows
            // NO_MORE right away.
            viewModel.lastPageSize = answers.size
            val answerData = answers[answers.size - 1]
            val lastAnswerId = answerData.id
            viewModel.setLastAnswerId(lastAnswerId)
        } else {
            val adapter = recyclerView!!.adapter as QuestionDetailAdapter
            adapter.footerViewHolder?.showFooterState(FooterViewHolder.NO_MORE)
        }
        val adapter = recyclerView!!.adapter as QuestionDetailAdapter
        // An empty page is still added and notified, which leaves the list unchanged.
        adapter.addAnswers(answers as MutableList<AnswerData>)
        adapter.notifyDataSetChanged()
    }

    override fun onKeyboardHidden() {
    }

    override fun onKeyboardShown() {
    }

    /**
     * 参加 Space 并执行 action
     */
    private fun joinSpaceThenRun(type: Int) {
        // The space id is read from the launch intent, not from the loaded question.
        val spaceId = intent.getLongExtra("spaceId", 0L)
        checkLoginAndExecute(this, {
            val action = {
                viewModel.joinSpace(type, spaceId)
            }
            // The membership check runs only while AppState.visible is true, and the flag is
            // cleared first, so later calls go straight to the join action until something sets it
            // again.
            if (AppState.visible) {
                AppState.visible = false
                // The check runs on the io scheduler, and its result is handled on the main
                // thread.
                viewModel.checkSpaceMember(spaceId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe { result ->
                        if (result.code == 0) {
                            // The membership result sets spaceStatus to 0 for a member and -2
                            // otherwise; either way the join action then runs, and an error stops
                            // the flow.
                            if (result.data!!) {
                                viewModel.spaceStatus = 0
                            } else {
                                viewModel.spaceStatus = -2
                            }
                            action()
                        } else {
                            showApiError(result.code, null, null)
                        }
                    }
            } else {
                // Without the check, the action runs with whatever spaceStatus is already stored.
                action()
            }
        }, type != 7)
    }

    /**
     * Favouring needs login; the result arrives through favourQuestionSubject in
     * onFavourQuestionResult.
     */
    private fun favourQuestion(favour: Boolean) {
        checkLoginAndExecute(this, {
            viewModel.favourQuestion(favour)
        }, true)
    }

    /**
     * Builds the question header in code with Anko; the views it tags with ids are the ones later
     * handlers look up.
     */
    private fun buildQuestionView(question: QuestionData): View {
        return AnkoContext.create(this).verticalLayout {
            backgroundColor = Color.WHITE
            verticalLayout {
                linearLayout {
                    textView {
                        // The question text takes all remaining width through weight 1, leaving
                        // room for the more button.
                        text = question.content
                        textSize = 16f
                        textColor = "#111111".parseColor()
                        typeface = FontHolder.boldTypeface
                    }.lparams {
                        width = matchParent
                        weight = 1f
                    }
                    relativeLayout {
                        // onNoDoubleClick on the 42 by 16 dp container makes the whole area open
                        // the menu, not just the small icon.
                        onNoDoubleClick {
                            showQuestionMenu()
                        }
                        imageView {
                            imageResource = R.drawable.ic_more_gray
                        }.lparams {
                            width = dip(18)
                            height = dip(4)
                            addRule(RelativeLayout.CENTER_VERTICAL)
                            addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                        }
                    }.lparams {
                        width = dip(42)
                        height = dip(16)
                    }
                }.lparams { width = matchParent }
                // The image views are collected first and their click handlers set in a second
                // loop, so each handler knows its index in the images list.
                val imageViews = ArrayList<ImageView>()
                if (question.images.isNotEmpty()) {
                    linearLayout {
                        for (image in question.images) {
                            imageViews.add(imageView {
                                loadImageObject(image)
                                scaleType = ImageView.ScaleType.CENTER_CROP
                            }.lparams {
                                width = dip(104)
                                height = dip(104)
                                rightMargin = dip(4)
                            })
                        }
                        for (imageIndex in 0 until imageViews.size) {
                            imageViews[imageIndex].onNoDoubleClick {
                                // Opens the viewer at the tapped image, with every image passed as
                                // a String.
                                ImageViewerHelper.showImageViewer(imageViews[imageIndex], this@QuestionDetailActivity, question.images.map { it as String }, imageIndex)
                            }
                        }
                    }.lparams {
                        height = dip(104)
                        width = matchParent
                        topMargin = dip(6)
                    }
                }

                // Author row: avatar, name label with role, and favour control.
                linearLayout {
                    circleImageView {
                        scaleType = ImageView.ScaleType.CENTER_CROP
                        loadAvatarImage(question.avatar)
                    }.lparams {
                        width = dip(16)
                        height = dip(16)
                        gravity = Gravity.CENTER
                    }
                    linearLayout {
                        addUserNameLabel(
                            UserNameText(
                                this.context,
                                question.spaceRole,
                                getDisplayUserName(question.userName, question.userStatus, context),
                                14f,
                                "#777777".parseColor()
                            )
                        )
                    }.lparams {
                        leftMargin = dip(4)
                        gravity = Gravity.CENTER
                        width = matchParent
                        weight = 1f
                    }
                    // The toggle sends the opposite of the favoured flag on the question this
                    // header was built from.
                    linearLayout {
                        onNoDoubleClick {
                            favourQuestion(!question.favoured)
                        }
                        textView {
                            // onFavourQuestionResult finds this count view by id; if the header is
                            // not built yet, the update does nothing.
                            id = R.id.question_detail_favour_count
                            textSize = 11f
                            textColor = "#AAAAAA".parseColor()
                            text = question.favoursCount.toString()
                        }.lparams {
                            gravity = Gravity.CENTER
                        }
                        imageView {
                            // The icon id lets onFavourQuestionResult swap between the filled and
                            // outline drawables.
                            id = R.id.question_detail_favour_icon
                            imageResource =
                                if (question.favoured) R.drawable.ic_thumb_up_filled else R.drawable.ic_thumb_up
                        }.lparams {
                            width = dip(14)
                            height = dip(12)
                            leftMargin = dip(4)
                            gravity = Gravity.CENTER
                        }
                    }.lparams {
                        margin = dip(6)
                        gravity = Gravity.CENTER
                    }
                }

                textView {
                    // The date is inserted into the localized date string.
                    text = String.format(getString(R.string.question_post_date), question.date)
                    textSize = 13f
                    textColor = "#AAAAAA".parseColor()
                }.lparams {
                    bottomMargin = dip(12)
                }
            }.lparams {
                horizontalMargin = dip(15)
                topMargin = dip(16)
                width = matchParent
            }
            view {
                backgroundColor = "#F0F1F2".parseColor()
            }.lparams {
                width = matchParent
                height = dip(12)
            }
            // Reply-count section, which also holds the empty-state view.
            verticalLayout {
                linearLayout {
                    textView {
                        text = question.answerCnt.toString()
                        textColor = "#444444".parseColor()
                        textSize = 13f
                    }.lparams {
                        gravity = Gravity.CENTER
                    }
                    textView {
                        text = context.getString(R.string.question_replies)
                        textColor = "#777777".parseColor()
                        textSize = 11f
                    }.lparams {
                        gravity = Gravity.CENTER
                        leftMargin = dip(2)
                    }
                }.lparams {
                    horizontalMargin = dip(16)
                    topMargin = dip(16)
                }
                verticalLayout {
                    visibility = View.GONE
                    // showAnswers looks up this id to show the view when the list is empty; it
                    // starts out gone.
                    id = R.id.question_detail_empty_comment
                    imageView {
                        imageResource = R.drawable.empty_comment
                    }.lparams {
                        width = dip(234)
                        height = dip(127)
                        gravity = Gravity.CENTER
                        topMargin = dip(16)
                    }
                    textView {
                        text = context.getString(R.string.inner_detail_empty_comment_tips)
                        textColor = "#AAAAAA".parseColor()
                        textSize = 14f
                        gravity = Gravity.CENTER
                    }.lparams {
                        gravity = Gravity.CENTER
                    }
                }.lparams {
                    width = matchParent
                }
            }.lparams {
                width = matchParent
                height = wrapContent
            }
            lparams {
                width = matchParent
            }
        }
    }

    /**
     * Returns the same instance as the public viewModel field.
     */
    fun getViewModel(): QuestionDetailViewModel {
        return viewModel
    }

}
