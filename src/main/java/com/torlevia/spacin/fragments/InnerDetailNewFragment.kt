/*
 * Shows the detail screen for one inner inside InnerDetailNewActivity. The view tree is built in
 * code with Anko, the screen's arguments are read from the activity intent, and the activity's
 * view model is shared as innerDetailVM. onCreateView uses the locally stored space to choose the
 * first request: fetch the space, refresh the space owner, or fetch the inner directly.
 * onActivityCreated subscribes to every view-model stream, so results come back through handlers
 * such as handleFrontResult, handleSpaceOwnerResult, onInnerResult, onCommentsResult and
 * handleCollectResult; these fill the comment list and call bindInnerDetail to draw the body.
 * Actions that may need space membership go through requireJoinThen with a numeric type.
 * handleBuyResult switches on the first value of the pair from joinSpaceObservable, and its cases
 * use the same numbers callers pass to requireJoinThen.
 */
package com.torlevia.spacin.fragments

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.InnerActivity
import com.torlevia.spacin.activities.InnerDetailNewActivity
import com.torlevia.spacin.activities.NoteBoardDetailActivity
import com.torlevia.spacin.activities.RedPacketActivity
import com.torlevia.spacin.activities.SpaceDetailActivity
import com.torlevia.spacin.activities.UserProfileActivity
import com.torlevia.spacin.activities.VideoActivity
import com.torlevia.spacin.components.AudioCommentPlayer
import com.torlevia.spacin.components.Dialogs
import com.torlevia.spacin.components.InnerDetailAdapter
import com.torlevia.spacin.components.InnerDetailCommentHelper
import com.torlevia.spacin.components.RedPacketOverlay
import com.torlevia.spacin.fragments.base.RxBaseFragment
import com.torlevia.spacin.services.CommentData
import com.torlevia.spacin.services.Inner
import com.torlevia.spacin.services.RedPacketData
import com.torlevia.spacin.services.VideoData
import com.torlevia.spacin.util.AnalyticsReporter
import com.torlevia.spacin.util.AudioUriHelper
import com.torlevia.spacin.util.OssImageManager
import com.torlevia.spacin.util.showApiError
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import com.torlevia.spacin.inner.AdmireDetailLayout
import android.os.Handler
import android.text.TextUtils
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.torlevia.spacin.FontHolder
import com.torlevia.spacin.util.UserNameText
import com.torlevia.spacin.util.addUserNameLabel
import com.torlevia.spacin.util.countGifs
import com.torlevia.spacin.util.formatBadgeCount
import com.torlevia.spacin.util.loadAvatarImage
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.getDisplayUserName
import com.torlevia.spacin.util.setMargins
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.components.CircleShadowView
import com.torlevia.spacin.services.CollectionIdsDetail
import com.torlevia.spacin.util.smoothScrollToPosition
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import org.jetbrains.anko.toast
import org.jetbrains.anko.sdk27.coroutines.onClick
import androidx.fragment.app.FragmentActivity
import com.torlevia.spacin.activities.GoodsDetailActivity
import com.torlevia.spacin.components.FileItemsView
import com.torlevia.spacin.components.FileViewAdapter
import com.torlevia.spacin.components.SpaceComeFromView
import com.torlevia.spacin.fragments.dialog.SellerWechatMsgFragment
import com.torlevia.spacin.services.FileData
import com.torlevia.spacin.util.SpaceHelper
import com.torlevia.spacin.util.isActivityInactive
import android.annotation.SuppressLint
import android.widget.EditText
import com.just.agentweb.AgentWeb
import com.torlevia.spacin.activities.AdmireActivity
import com.torlevia.spacin.components.FooterScrollListener
import com.torlevia.spacin.components.FooterViewHolder
import com.torlevia.spacin.fragments.dialog.CommonBottomSelectFragment
import com.torlevia.spacin.util.DoubleClickBridge
import com.torlevia.spacin.util.ImageClickBridge
import com.torlevia.spacin.util.JsDocumentBridge
import com.torlevia.spacin.util.VideoClickBridge
import com.torlevia.spacin.util.onNoDoubleClick
import android.view.DragEvent
import android.view.MotionEvent
import com.jakewharton.rxbinding3.swiperefreshlayout.refreshes
import com.jakewharton.rxbinding2.view.RxView
import com.torlevia.spacin.services.AdmireDetailData
import com.torlevia.spacin.util.getScreenHeightDp
import com.torlevia.spacin.util.getScreenWidthDp
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import org.jetbrains.anko.dip
import android.content.ActivityNotFoundException
import android.net.Uri
import android.os.Build
import android.os.StrictMode
import com.torlevia.spacin.AppState
import com.torlevia.spacin.activities.InnerDeletedActivity
import com.torlevia.spacin.activities.base.RxNormalActivity
import com.torlevia.spacin.components.InnerDetailBottom
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.util.buildInnerAlertTexts
import com.torlevia.spacin.util.checkLoginAndExecute
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.alert
import android.content.ClipData
import com.torlevia.spacin.services.CommentFavourInfo
import com.torlevia.spacin.services.SpaceMemberService
import android.content.Context
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AlertDialog
import com.torlevia.spacin.components.ProcessView
import com.torlevia.spacin.util.LogUtils
import ui.click.listener.DoubleClickCallback
import ui.click.listener.DoubleClickListener
import android.graphics.Color
import android.view.Gravity
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.torlevia.spacin.components.circleShadowView
import com.torlevia.spacin.util.getDisplayHeightDp
import com.torlevia.spacin.util.scaleHeightFromDesign
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.alignParentLeft
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.support.v4.swipeRefreshLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.torlevia.spacin.activities.WebActivity
import com.torlevia.spacin.AppConfig

/**
 * Many ids looked up here, such as inner_detail_layout, webview or
 * inner_detail_comment_unfocused_layout, are not created by createContentView itself and exist
 * only once other views have been added into the tree. The as? casts and ?. calls turn a missing
 * view into a skipped step, while the plain as casts throw when the view is absent.
 */
class InnerDetailNewFragment : RxBaseFragment() {

    /**
     * Action types passed to requireJoinThen. handleBuyResult switches on the same numbers (3, 4,
     * 5, 6, 7 and 9), while the shopping cart passes bare 13, 14 and 100 for its own cases.
     */
    companion object {
        private const val UPDATE_COMMENT = 3
        private const val UPDATE_FAVOUR = 4
        private const val UPDATE_BOTTOM = 5
        private const val INSERT_DEFAULT = 6
        private const val UPDATE_DEFAULT = 7
        private const val UPDATE_FOLLOW = 9

    /**
     * Scrolls the list smoothly to position 1, the first row after the inner itself. It then
     * writes isJumpComment=false back into the activity intent, so a later bind of the same screen
     * does not jump again. bindInnerDetail posts this after a delay that grows with the number of
     * GIFs.
     */
    private fun clearJumpCommentFlag(data: InnerDetailNewFragment) {

            data.recyclerView?.let { recyclerView1 ->
                recyclerView1.layoutManager?.let { manager ->
                    manager.smoothScrollToPosition(data.context!!,
                        1
                    )
                }
            }
            data.activity!!.intent.putExtra("isJumpComment", false)
        }

    /**
     * Makes the spinning indicator inside the loading layer visible. onActivityCreated posts this
     * one second after setup, so the spinner only shows on screens whose loading layer is still
     * visible by then; a loading layer already set to GONE hides its child anyway. The activity
     * check skips the lookup once the fragment is detached.
     */
    private fun showLoadingView(data: InnerDetailNewFragment) {
        if (data.activity != null) {
            (data.view?.findViewById<View>(R.id.inner_detail_loading_tag) as? SwipeRefreshLayout)
                ?.visibility = View.VISIBLE
        }
    }

    /**
     * Gives input focus to the comment RecyclerView while the fragment is attached; if the list is
     * missing, the safe cast skips the call.
     */
    private fun requestListFocus(data: InnerDetailNewFragment) {
        if (data.activity != null) {
            (data.view?.findViewById<View>(R.id.inner_detail_list) as? RecyclerView)
                ?.requestFocus()
        }
    }

    /**
     * Handles deleteCommentObservable results. On code 0, a true payload shows the delete-success
     * toast. Whether the payload is true or false, the first page of comments is then reloaded
     * with loadComments(true). Any other code goes to showApiError with no extra arguments.
     */
    private fun handleDeleteResult(data: InnerDetailNewFragment,it: FrontResult<*>) {

            if (it.code == 0) {
                if (it.data!! as Boolean) {
                    val toastMsg =
                        data.getString(R.string.delete_success)
                    data.requireActivity().toast(toastMsg)
                }
                data.innerDetailVM.loadComments(true)
            } else {

                data.activity!!.showApiError(it.code, null, null)
            }

    }

        /**
         * Touch logic for the choose button inside a collection. Ref holders keep the press and
         * release points across events. A release within 10 px of the press on both axes counts as
         * a tap and opens the next inner of the collection. A move of more than 25 px starts a
         * drag of the choose layout instead. It returns true for every event, so the view keeps
         * receiving the rest of the gesture.
         */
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
            // Holds the spaceId from the intent, 0 when absent. It is compared below with the
            // target inner's space to fill the isInSameSpace extra.
            val isInSpace =
                fragment.activity!!.intent.getLongExtra("spaceId", 0)
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    downX.element = event.rawX
                    // The 25 px is subtracted from both the press Y and the release Y, so it
                    // cancels out in the tap test, where only the differences count.
                    downY.element = event.rawY - 25
                }
                MotionEvent.ACTION_UP -> {
                    upX.element = event.rawX
                    upY.element = event.rawY - 25
                    // A release farther than 10 px from the press only clears isMove. Any drag
                    // that was started is finished by the drag listener on
                    // inner_detail_main_layout, which restores the button.
                    if (abs(upX.element - downX.element) > 10 || abs(upY.element - downY.element) > 10)
                        isMove.element = false
                    else {
                        val collectionIdsDetail =
                            fragment.activity!!.intent.getSerializableExtra("collectionIdsDetail") as CollectionIdsDetail
                        val currentIndex =
                            fragment.activity!!.intent.getIntExtra("articleIndex", 0)

                        // The target is the entry right after articleIndex. onActivityCreated
                        // shows the next button only when articleIndex is below size - 1, so with
                        // 5 ids an articleIndex of 3 leads to 4, the last valid entry.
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
                        // chooseButtonIsReduce and the current button coordinates travel to the
                        // new screen. Its onCreateView reads them back and hands them to
                        // createContentView, which hides the button labels and places the button
                        // where it was on this screen.
                        intent.putExtra("chooseButtonIsReduce", true)
                        intent.putExtra("chooseButtonX", fragment.chooseButtonX)
                        intent.putExtra("chooseButtonY", fragment.chooseButtonY)

                        // With NEW_TASK and CLEAR_TOP, an InnerDetailNewActivity already in the
                        // task has the activities above it closed and receives this intent,
                        // instead of detail screens piling up as the user steps through the
                        // collection.
                        fragment.context!!.startActivity(intent.apply {
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        })

                        // This transition pair marks moving forward in the collection;
                        // createChooseButtonTouchListener uses article_in_from_bottom and
                        // article_out_to_top when going back.
                        fragment.activity!!.overridePendingTransition(
                            R.anim.article_in_from_top,
                            R.anim.article_out_to_bottom
                        )
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    if (!isMove.element) {
                        // downY already has 25 subtracted, so the vertical move test measures from
                        // a point shifted upward. With a press at rawY 500, downY is 475, and a
                        // move to 501 gives |475 - 501| = 26, which starts a drag; upward, the
                        // finger must pass 449 before the test fires.
                        if (abs(downY.element - event.rawY) > 25 || abs(downX.element - event.rawX) > 25) {
                            isMove.element = true
                            // The plain cast needs the choose layout to exist. Alpha 0 hides the
                            // real view so only the drag shadow follows the finger, and the drag
                            // listener in setupListeners sets alpha back to 1 on drop or drag end.
                            val view = fragment.view
                                ?.findViewById<View>(R.id.inner_detail_choose_button_layout) as LinearLayout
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
            return true
        }

        /**
         * Works like onChooseButtonTouch but has no tap action. The first MOVE event while isMove
         * is false starts a drag at once, with no distance threshold. A release more than 10 px
         * from the press clears isMove, so the next gesture can drag again. It returns true for
         * every event.
         */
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

        private fun handleIntegerResult(fragment: InnerDetailNewFragment, integer: Int?) {
            // Drives the download progress dialog from settingObservable and countObservable
            // values. Value 1 creates the ProcessView and dialog on first use and reuses them
            // later. Values 2 to 99 set the progress. Values outside the listed cases, such as 0
            // or 100, reset and close the dialog.
            when (integer) {
                -1 -> { // 下载失败则取消进度条
                    fragment.searchParams.detailView?.apply {
                        showFailure()
                        // Type 2 inners skip the file reset. For other types, the failed entry's
                        // downloadType returns to 0 in the source inner's files when
                        // hasSourceInner is set, otherwise in the inner's own files, at
                        // searchParams.downloadIndex. refreshFileList then rebuilds the file
                        // adapter so the row shows the change.
                        if (fragment.innerDetailVM.inner!!.type != 2) {
                            (if (fragment.hasSourceInner) fragment.innerDetailVM.inner!!.sourceInner!! else fragment.innerDetailVM.inner!!)
                                .files[fragment.searchParams.downloadIndex].downloadType =
                                0 // 下载失败将文件类型置为未下载
                            fragment.refreshFileList() // 通知adapter
                        }
                    }
                }
                1 -> { // 下载开始
                    if (fragment.searchParams.detailView == null) {
                        fragment.searchParams.detailView =
                            ProcessView(fragment.activity!!, fragment.dismissDialogAction, fragment.onRefresh)
                                .apply { initView() }
                    }
                    if (fragment.searchParams.dialog == null) {
                        fragment.searchParams.dialog =
                            AlertDialog.Builder(fragment.context!!).apply {
                                setView(fragment.searchParams.detailView!!.mainView)
                                // Not cancelable, so back presses and outside taps leave the
                                // dialog open; it closes through dismissDialogAction or a final
                                // progress value handled by the else branch.
                                setCancelable(false)
                            }.show()
                    } else {
                        // On later downloads the existing dialog is reused, and its progress bar
                        // is reset before it is shown again.
                        fragment.searchParams.detailView!!.resetProgress()
                        fragment.searchParams.dialog!!.show()
                    }
                }
                //  未完成
                in 2..99 -> {
                    fragment.searchParams.detailView?.setProgress(integer!!)
                }
                else -> { // 下载完成则取消进度条
                    // The ProcessView and the dialog are both created under value 1, so a non-null
                    // detailView means the dialog exists too. A final value that arrives before
                    // any start value finds no view and is ignored.
                    if (fragment.searchParams.detailView != null) {
                        fragment.searchParams.detailView!!.resetProgress()
                        fragment.searchParams.dialog!!.dismiss()
                    }
                }
            }
        }

        private fun handleResultObject(fragment: InnerDetailNewFragment, o: Any?) {
            // When the bottom helper's shadow is not shown, this returns the comment area to its
            // resting state. It hides the activity's shade and bottom bar, the gallery and audio
            // panels, and the soft keyboard. It shows the unfocused input with the detail title as
            // its text and makes the main layout with the choose buttons visible again.
            if (!fragment.innerDetailBottom.shadowShown) {
                LogUtils.logError("mainView.find(R.id.inner_detail_body_shade)")
                (fragment.activity as InnerDetailNewActivity).setShadeAndBottomBarVisible(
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
                fragment.setMainLayoutVisible(true)
            }
        }
    }

    /**
     * Taken from the activity's innerViewModel in onCreateView, so the activity and this fragment
     * read and write the same inner, innerSetting, showCommentEnabled and paging fields. It must
     * be assigned before any lambda or handler here runs.
     */
    lateinit var innerDetailVM: BaseInnerDetailViewModel
    /**
     * The comment list, looked up in onActivityCreated; innerDetailList points to the same view.
     */
    private var recyclerView: RecyclerView? = null
    private var isRefreshing = false
    private var commentEnabled: Boolean = false
    private var bannedCheck = false
    /**
     * Set in onInnerResult when the inner has a sourceInner. File lists, downloads, saved-file
     * toasts and red packet updates then read the sourceInner's data instead of the inner's own.
     */
    private var hasSourceInner: Boolean = false
    /**
     * Copy of the space's admirationFlag from the stored or fetched SpaceData. It is passed into
     * the article view and, in handleFrontResult, combined with the article's own flag to show the
     * admire section.
     */
    private var admirationFlag: Boolean = false
    /**
     * Read once from the intent in onActivityCreated. onCommentsResult clears it when it schedules
     * the scroll to the first comment, so only the first comment load scrolls.
     */
    private var focusComment = false
    /**
     * articleFlag and innerId are filled by onFollowChanged and read by handleBuyResult case 3 as
     * the favour state and the id given to favourComment. innerId therefore holds the Long the
     * adapter's favour callback passed, not the id of the inner on screen.
     */
    private var articleFlag: Boolean = false
    private var innerId: Long = 0
    private var selectedComment: CommentData? = null //当前选中的评论
    /**
     * Stores System.currentTimeMillis() of the last toolbar click that passed the 300 ms check in
     * onActivityCreated; a later click closer than 300 ms to it returns early.
     */
    private var currentInnerId = 0L
    /**
     * Both are created in createContentView, which onCreateView calls, so reading either before
     * onCreateView throws UninitializedPropertyAccessException.
     */
    private lateinit var innerDetailBottom: InnerDetailCommentHelper
    private lateinit var redPacketShow: RedPacketOverlay

    /**
     * Created and initialized at the start of onCreateView. It is paused and resumed with the
     * fragment and released in onDestroy, and its message provider, progress updater and play
     * action are handed to every InnerDetailAdapter built here.
     */
    private lateinit var audioDetail:AudioCommentPlayer

    /**
     * Set by onCommentLayoutReady from the layout the body view passes in; the favour avatar row
     * built from fetchFavours is placed into it.
     */
    private lateinit var bodyShadeLayout: LinearLayout
    /**
     * Container for the admiration summary. It is set by onAdmireListReady and
     * insideOnCommentLayoutReady, and onAdmireDetailLoaded replaces its children.
     */
    private lateinit var contentLayout: LinearLayout
    /**
     * The body view last built by AdmireDetailLayout and added to inner_detail_layout, whether
     * article, post or deleted view.
     */
    private lateinit var contentView: View
    /**
     * Restored from the intent in onCreateView. chooseButtonX and chooseButtonY are then updated
     * by the drag listener during each drag and forwarded to the next or previous inner, so the
     * button keeps its place across screens.
     */
    private var chooseButtonIsReduce: Boolean = false
    private var chooseButtonX = 0f
    private var chooseButtonY = 0f
    private var isScrolledToEnd = false
    /**
     * Last value passed to onAdmireChanged; handleBuyResult case 7 forwards it to the profile
     * screen as hasAdmireAutoPush.
     */
    private var autoPushAdmire: Boolean = true
    //本地语言
    private var language = "en"

    /**
     * 用户查看的元数据，以及一些中间信息的载体
     */
    private var searchParams = ProcessDetail()

    /**
     * Builds the action menu for one comment. Copy appears when the comment has text. Delete
     * appears for the author, or for a member whose role in the intent's space is below 3. Report
     * appears for anyone but the author. For example, the author of a text comment sees copy and
     * delete, a role-1 member sees copy, delete and report, and a member without a role below 3
     * sees copy and report. The same list goes to InnerDetailCommentMenuClickHandler with the
     * comment.
     */
    private val onCommentClick = { comment: CommentData ->
        val currentSpaceId = activity!!.intent.getLongExtra("spaceId", 0)
        val menuList = mutableListOf<String>()
        if (!comment.content.isNullOrEmpty())
            menuList.add(getString(R.string.inner_detail_comment_copy))
        if (comment.userId == innerDetailVM.getCurrentUserId())
            menuList.add(getString(R.string.inner_detail_comment_delete))
        else if (innerDetailVM.getCurrentMemberData(currentSpaceId) != null
            && innerDetailVM.getCurrentMemberData(currentSpaceId)!!.role < 3
        )
            menuList.add(getString(R.string.inner_detail_comment_delete))
        if (comment.userId != innerDetailVM.getCurrentUserId())
            menuList.add(getString(R.string.inner_detail_report_comment))
        Dialogs.showListMenu(context!!, menuList, InnerDetailCommentMenuClickHandler(menuList, this, comment))
    }

    /**
     * Passed to the adapter as focusEditTextCallback. resultCode -1 only shows the banned-reply
     * toast. Any other code remembers the comment in selectedComment and calls
     * requireJoinThen(UPDATE_FAVOUR), whose handleBuyResult case 4 opens a reply for
     * selectedComment.
     */
    private val onCommentAction = { comment: CommentData, resultCode: Int ->
        if (resultCode == -1) {
            Toast.makeText(
                requireActivity(),
                getString(R.string.settings_account_canceled_ban_reply),
                Toast.LENGTH_SHORT
            ).show()
        } else {
            selectedComment = comment
            requireJoinThen(UPDATE_FAVOUR, innerDetailVM.showCommentEnabled)
        }
    }

    /**
     * Opens a note board chat in the inner's space, which must be stored locally or the !! throws.
     * The chat is refused with a toast when canLeaveNote is false or when the current member's
     * role is below 3. A member missing from the database counts as role 3, so it reaches the
     * chat, with member?.userId giving a null userId extra.
     */
    private val onBuyInner = { inner: Inner ->
        val space = innerDetailVM.getSpaceDataFromDb(inner.spaceId)!!
        val member = innerDetailVM.getCurrentMemberData(inner.spaceId)
        val role = member?.role ?: 3
        if (!space.canLeaveNote!!) {
            val toast = Toast.makeText(
                requireActivity(), getString(R.string.shopping_space_not_open_chat_tips), Toast.LENGTH_SHORT
            )
            toast.show()
        } else if (role < 3) {
            val toast = Toast.makeText(
                requireActivity(), getString(R.string.shopping_admin_use_chat_tips), Toast.LENGTH_SHORT
            )
            toast.show()
        } else {
            val intent = Intent(requireContext(), NoteBoardDetailActivity::class.java)
            intent.putExtra("title", getString(R.string.space_admin_member_title))
            intent.putExtra("userId", member?.userId)
            intent.putExtra("spaceId", space.spaceId)
            startActivity(intent)
        }
    }


    /**
     * Entry point for downloading the file at index countToDownload. The index goes into
     * searchParams, where onRefresh and handleIntegerResult find it.
     * requireJoinThen(INSERT_DEFAULT) then leads to handleBuyResult case 6, which marks the file
     * as downloading and starts checkUrlAsync.
     */
    private val onCountChange = { countToDownload: Int ->
        searchParams.downloadIndex = countToDownload
        requireJoinThen(INSERT_DEFAULT, innerDetailVM.showCommentEnabled)
    }

    private val dismissDialogAction: () -> Unit = { searchParams.dialog?.dismiss() }

    /**
     * Retry action for ProcessView, replaying the last request stored in searchParams. Type 2
     * inners repeat the document download by url and file name; other types repeat the file
     * download by index.
     */
    private val onRefresh: () -> Unit = {
        if (innerDetailVM.inner!!.type == 2) {
            onDocClick.invoke(searchParams.downloadUrl, searchParams.downloadFileName)
        } else {
            onCountChange.invoke(searchParams.downloadIndex)
        }
    }

    private val detailCallback: (Int) -> Unit = { position: Int ->
        val properties = mutableMapOf<String, String>()
        properties["attachmentType"] = "file"
        AnalyticsReporter.logEvent(context!!, "open_attachment_innerDetail", properties)
        val realPath = if (hasSourceInner) {
            "${AudioUriHelper.getDownloadDir()}/${innerDetailVM.inner!!.sourceInner!!.files[position].url}".removePrefix("file://")
        } else {
            "${AudioUriHelper.getDownloadDir()}/${innerDetailVM.inner!!.files[position].url}".removePrefix("file://")
        }
        val file = File(realPath)
        AudioUriHelper.openFile(requireContext(), file)
    }

    /**
     * Opens VideoActivity in single mode. When there is a source inner, it is the inner and
     * innerId passed; otherwise the shown inner is. spaceId always comes from the shown inner.
     */
    private val onVideoClick = { videoData: VideoData ->
        val intent = Intent(this.context, VideoActivity::class.java)
        if (innerDetailVM.inner!!.sourceInner != null) {
            intent.putExtra("innerId", innerDetailVM.inner!!.sourceInner!!.id)
            intent.putExtra("firstInner", innerDetailVM.inner!!.sourceInner!!)
        } else {
            intent.putExtra("innerId", innerDetailVM.inner!!.id)
            intent.putExtra("firstInner", innerDetailVM.inner!!)
        }
        intent.putExtra("type", "single")
        intent.putExtra("spaceId", innerDetailVM.inner!!.spaceId)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    /**
     * Plays a video linked from the article by rewriting the shown inner in place. A VideoData
     * holding only the full URL replaces inner.video, and the article title replaces
     * inner.content. That inner is then sent to VideoActivity. Both changes stay on
     * innerDetailVM.inner after the call returns.
     */
    private val onArticleUrlClick = { url: String ->
        val fullUrlRes = OssImageManager.toFullUrl(url)
        innerDetailVM.inner!!.video = VideoData(
            null,
            fullUrlRes,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null
        )
        innerDetailVM.inner!!.content = innerDetailVM.inner!!.articleData!!.title
        val intent = Intent(this.context, VideoActivity::class.java)
        intent.putExtra("innerId", innerDetailVM.inner!!.id)
        intent.putExtra("firstInner", innerDetailVM.inner!!)
        intent.putExtra("type", "single")
        intent.putExtra("spaceId", innerDetailVM.inner!!.spaceId)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    /**
     * Starts a document download requested from the article web view. realPath is the part of url
     * before the first dot, a path separator, and the file name; for example, url files/123.pdf
     * with name report.pdf gives files/123/report.pdf. The request is remembered for onRefresh,
     * and requireJoinThen(UPDATE_FOLLOW) leads to handleBuyResult case 9, which calls decodeFile
     * with these values.
     */
    private val onDocClick: (String, String) -> Unit = { url: String, txtFileName: String ->
        val realPath = url.split(".")[0] + File.separator + txtFileName
        searchParams.downloadUrl = url
        searchParams.downloadFileName = txtFileName
        searchParams.downloadRealPath = realPath
        requireJoinThen(UPDATE_FOLLOW, innerDetailVM.showCommentEnabled)
    }

    /**
     * true goes through requireJoinThen(UPDATE_DEFAULT) to handleBuyResult case 7, which opens the
     * space owner's profile. false opens that profile directly, and also adds the spaceName and
     * inviteCode extras that case 7 leaves out.
     */
    private val onAdmireChanged = { isSuccessful: Boolean ->
        autoPushAdmire = isSuccessful
        if (autoPushAdmire) {
            requireJoinThen(UPDATE_DEFAULT, innerDetailVM.showCommentEnabled)
        } else {
            val intent = Intent(activity, UserProfileActivity::class.java)
            intent.putExtra("hasMemberControl", false)
            intent.putExtra("hasAdmire", true)
            intent.putExtra("canAdmire", true)
            intent.putExtra("hasAdmireAutoPush", autoPushAdmire)
            intent.putExtra("spaceName", innerDetailVM.shareTitle)
            intent.putExtra("inviteCode", innerDetailVM.spaceCode)
            intent.putExtra("spaceId", innerDetailVM.spaceMember!!.spaceId)
            intent.putExtra("userId", innerDetailVM.spaceMember!!.userId)
            intent.putExtra("innerId", innerDetailVM.inner!!.id)
            startActivity(intent)
        }
    }

    /**
     * Opens the given space, or the intent's space when the argument is null. A space not stored
     * locally opens SpaceDetailActivity with isJoined false; a stored space opens InnerActivity
     * for that spaceId in a new task.
     */
    private val likeCallback = { targetSpaceId: Long? ->
        val spaceId = targetSpaceId ?: activity!!.intent.getLongExtra("spaceId", 0)
        if (innerDetailVM.getSpaceDataFromDb(spaceId) == null) {
            val intent = Intent(this.context, SpaceDetailActivity::class.java)
            intent.putExtra("isJoined", false)
            intent.putExtra("spaceId", spaceId)
            startActivity(intent)
        } else {
            val intent = Intent(this.context, InnerActivity::class.java)
            intent.putExtra("spaceId", spaceId)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
    }

    /**
     * Opens a user's profile within the intent's space. hasMemberControl is true only when
     * innerSetting is not -2 and a member row exists for that user in this space; every other case
     * passes false.
     */
    private val onSpaceClick = { userId: Long ->
        val spaceId = activity!!.intent.getLongExtra("spaceId", 0)
        val intent = Intent(activity, UserProfileActivity::class.java)
        if (innerDetailVM.innerSetting != -2) {
            if (innerDetailVM.getMemberData(spaceId, userId) != null) {
                intent.putExtra("hasMemberControl", true)
            } else {
                intent.putExtra("hasMemberControl", false)
            }
        } else
            intent.putExtra("hasMemberControl", false)
        intent.putExtra("userId", userId)
        intent.putExtra("spaceId", spaceId)
        activity!!.startActivity(intent)
    }

    /**
     * First hides the red packet overlay and the header shade through onRedPacketClick(null, null,
     * false). It then opens RedPacketActivity for the given packet id, passing the source inner
     * when there is one and the shown inner otherwise.
     */
    private val onLikeChanged = { redPacketId: Long, isInSameSpace: Boolean ->
        onRedPacketClick.invoke(null, null, false)
        val intent = Intent(activity, RedPacketActivity::class.java)
        intent.putExtra("isInSameSpace", isInSameSpace)
        intent.putExtra("sourceInner", if (innerDetailVM.inner!!.sourceInner != null) innerDetailVM.inner!!.sourceInner!! else innerDetailVM.inner!!)
        intent.putExtra("redPacketId", redPacketId)
        startActivity(intent)
    }

    /**
     * Below sort value 15 this only updates the footer state. Otherwise it loads comments once:
     * isScrolledToEnd is set before the load, so repeated scroll-end events cannot queue duplicate
     * loads, and handleCollectResult clears it once the page arrives.
     */
    private val onLoadMore = {
        if (innerDetailVM.commentSort < 15) {
            // commentSort holds the size of the last received batch and listMode the running total
            // of loaded comments; bindComments and showComments set both. So a last batch of fewer
            // than 15 comments makes reaching the end only update the footer, and no request goes
            // out.
            if (recyclerView != null &&
                ((recyclerView!!.adapter) as InnerDetailAdapter).getFooterViewHolder() != null
            ) {
                val inner = innerDetailVM.inner
                val commentHidden = if (inner != null && inner.type == 2) {
                    innerDetailVM.inner?.articleData?.showCommentFlag == false
                } else {
                    innerDetailVM.inner?.showCommentFlag == false
                }
                //评论可见且 listMode 不为 0 时底部显示状态 5，否则显示 0
                ((recyclerView!!.adapter) as InnerDetailAdapter).getFooterViewHolder()?.showFooterState(
                    if (!commentHidden && innerDetailVM.listMode != 0) FooterViewHolder.NO_MORE else FooterViewHolder.HIDE_THE_FOOTER
                )
            }
        } else if (!isScrolledToEnd) {
            isScrolledToEnd = true
            innerDetailVM.loadComments(false)
        }
    }

    /**
     * Called by the body views with their favour area. A non-null argument becomes
     * bodyShadeLayout, and favours are fetched in every case. The request runs on the io scheduler
     * and reports on the main thread, bound to the fragment lifecycle. On success the area's
     * children are replaced by an avatar row.
     */
    private val onCommentLayoutReady = { inner_detail_layout: LinearLayout? ->
        if (inner_detail_layout != null) bodyShadeLayout = inner_detail_layout
        innerDetailVM.fetchFavours()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe { resultData ->
                when (resultData.code) {
                    0 -> {
                        val data = resultData.data!!
                        val view = AdmireDetailLayout.buildFavourAvatarsView(activity!!, data)
                        bodyShadeLayout?.removeAllViews()
                        bodyShadeLayout?.addView(view)
                    }
                    else -> {
                        activity!!.showApiError(resultData.code, null, null)
                    }
                }
            }
    }

    /**
     * Remembers a non-null admire list container and asks for the admiration summary of the
     * intent's space. The answer arrives through admireSummaryObservable in onAdmireDetailLoaded,
     * which fills contentLayout.
     */
    private val onAdmireListReady = { showAdmire_layout: LinearLayout? ->
        if (showAdmire_layout != null) contentLayout = showAdmire_layout
        val spaceId = activity!!.intent.getLongExtra("spaceId", 0)
        innerDetailVM.fetchAdmirationSummary(spaceId)
    }

    /**
     * rainCover true shows the overlay with the given packet and screen width, both of which must
     * then be non-null, and shows the header shade. rainCover false hides the overlay and the
     * shade; onLikeChanged calls it this way with nulls.
     */
    private val onRedPacketClick = { redPacket: RedPacketData?, screenWidth: Int?, rainCover: Boolean ->
        if (rainCover) {
            (activity as InnerDetailNewActivity).setHeaderShadeVisible(true)
            redPacketShow.showRedPacket(redPacket!!, screenWidth!!)
        } else {
            (activity as InnerDetailNewActivity).setHeaderShadeVisible(false)
            redPacketShow.hide()
        }
    }

    /**
     * Passed into the post view as callback. sortOrder 1 tells handleBuyResult case 5 and
     * onLastClick that the red packet concerned is the inner's own, not a comment's. When isChoose
     * is set, the origin inner is kept as pendingInner, and requireJoinThen later compares its
     * spaceId with the shown inner's.
     */
    private val onBodyShadeToggle = { originInner: Inner, isChoose: Boolean ->
        innerDetailVM.sortOrder = 1
        if (isChoose) {
            innerDetailVM.pendingInner = originInner
            innerDetailVM.setDisplayText(originInner.spaceName!!)
        }
        requireJoinThen(UPDATE_BOTTOM, innerDetailVM.showCommentEnabled)
    }
    /**
     * Passed to the adapter as openRedPacketCallback. sortOrder 4, together with the comment and
     * its row index, makes handleBuyResult case 5 show that comment's red packet and onLastClick
     * update that comment's row.
     */
    private val onCommentReply: (CommentData, Int) -> Unit = { comment: CommentData, commentIndex: Int ->
        innerDetailVM.sortOrder = 4
        innerDetailVM.selectedIndex = commentIndex
        innerDetailVM.selectedComment = comment
        requireJoinThen(UPDATE_BOTTOM, innerDetailVM.showCommentEnabled)
    }

    /**
     * Given to RedPacketOverlay. It sets isRob on the current red packet and redraws where the
     * packet is shown. With sortOrder 1 the whole body view is rebuilt, because createView draws
     * it from the inner's data. With sortOrder 4 only the affected comment rows are set and
     * notified.
     */
    private val onLastClick: () -> Unit = {
        if (innerDetailVM.sortOrder == 1) {
            (view?.findViewById<View>(R.id.inner_detail_layout) as? LinearLayout)?.removeAllViews()
            if (innerDetailVM.inner!!.sourceInner!=null) {
                innerDetailVM.inner!!.sourceInner!!.redPacketData!!.isRob = true
            } else {
                innerDetailVM.inner!!.redPacketData!!.isRob = true
            }
            contentView = AdmireDetailLayout.createView(
                innerDetailVM.inner!!,
                activity!!,
                checkBanned(),
                onVideoClick,
                onCountChange,
                onRefresh,
                callback,
                likeCallback,
                onCommentLayoutReady,
                closeCallback,
                if (innerDetailVM.innerSetting != 0) innerDetailVM.showCommentEnabled else false,
                innerDetailVM.innerSetting == 0
            )
            (view?.findViewById<View>(R.id.inner_detail_layout) as? LinearLayout)?.addView(contentView)
        } else if (innerDetailVM.sortOrder == 4) {
            val viewAdapter = recyclerView!!.adapter as InnerDetailAdapter
            innerDetailVM.selectedComment!!.redPacketData!!.isRob = true
            // Adapter rows are one ahead of the comment list because row 0 is the inner, so list
            // entry selectedIndex - 1 is replaced and row selectedIndex is redrawn; for example,
            // selectedIndex 3 updates list entry 2 and notifies row 3. -1 means no comment was
            // selected.
            if (innerDetailVM.selectedIndex != -1) {
                viewAdapter.set(
                    innerDetailVM.selectedIndex - 1, // 这里的index默认都是大一的
                    innerDetailVM.selectedComment!!
                )
                viewAdapter.notifyItemChanged(innerDetailVM.selectedIndex)

            }

            // inputIndex is the row of the comment that was replied to, found by onCommentReplied.
            // The red packet on that comment's parentCommentData is marked too, when both exist.
            if (innerDetailVM.inputIndex != -1) {
                val commentData = viewAdapter.get(innerDetailVM.inputIndex - 1)
                commentData.parentCommentData?.redPacketData?.isRob = true
                viewAdapter.set(innerDetailVM.inputIndex - 1, commentData)
                viewAdapter.notifyItemChanged(innerDetailVM.inputIndex)
            }
        }
    }

    /**
     * Given to RedPacketOverlay. It toasts that the inner is deleted, then returns to
     * InnerActivity for the intent's space with CLEAR_TOP, closing the screens above it.
     */
    private val onInnerDeleted = {
        val toast = Toast.makeText(
            requireActivity(),
            getString(R.string.messages_inner_delete_tips),
            Toast.LENGTH_SHORT
        )
        toast.show()
        val intent = Intent(this.context, InnerActivity::class.java)
        intent.putExtra("spaceId", activity!!.intent.getLongExtra("spaceId", 0))
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }

    /**
     * Shows or hides inner_detail_main_layout, the layer that holds the draggable previous and
     * next buttons.
     */
    private val setMainLayoutVisible = { visible: Boolean ->
        (view?.findViewById<View>(R.id.inner_detail_main_layout) as? RelativeLayout)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Given to the admire detail view. It asks for the admiration flag of the intent's space;
     * handleAdmireResult then opens AdmireActivity or toasts that admiration is closed.
     */
    private val refreshAdmirationFlag = {
        val spaceId = activity!!.intent.getLongExtra("spaceId", 0)
        innerDetailVM.fetchAdmirationFlag(spaceId)
    }

    /**
     * Passed to the adapter as favourCallback. It stores the favour flag and the Long id for
     * handleBuyResult case 3, which requireJoinThen(UPDATE_COMMENT) reaches. The id must not be
     * null.
     */
    private val onFollowChanged: (Boolean, Long?) -> Unit = { articleFlag: Boolean, articleUserId: Long? ->
        this.articleFlag = articleFlag
        innerId = articleUserId!!
        requireJoinThen(UPDATE_COMMENT, innerDetailVM.showCommentEnabled)
    }

    /**
     * Runs from the body's click listener, the web page's double-click bridge and the file
     * adapters. It asks the bottom helper to check the favour state, but only when
     * showCommentEnabled is false and the inner is not an article with status 2.
     */
    private val closeCallback = {
        if (!innerDetailVM.showCommentEnabled && (innerDetailVM.inner!!.articleData == null || innerDetailVM.inner!!.articleData!!.status != 2))
            innerDetailBottom.checkFavoured()
    }


    private var detailFlag = false

    /**
     * These aliases refer to the lambdas defined above and are the same function objects, so a
     * change in behaviour belongs in those lambdas. callback is what the post body receives as its
     * toggle action.
     */
    private val onCommentPositionClick: (CommentData, Int) -> Unit = onCommentReply

    private val onInnerClick: (Inner) -> Unit = onBuyInner

    private val onDone: () -> Unit = onInnerDeleted

    private val onTextPair: (String, String) -> Unit = onDocClick

    private val onIdFlagChanged: (Long, Boolean) -> Unit = onLikeChanged

    private val callback: (Inner, Boolean) -> Unit = onBodyShadeToggle

    /**
     * Draws the body of the current inner into inner_detail_layout and updates the toolbar and
     * comment card. Type 2 is drawn as an article view plus a web view for its HTML. Types 1 and 3
     * use AdmireDetailLayout.createView and fill the author header. Other types draw no body.
     * postDelayedCheck runs it 100 ms after every bindComments, so each comment reload
     * re-evaluates these branches.
     */
    private fun bindInnerDetail() {
        val activity = activity as InnerDetailNewActivity
        val commentsHidden: Boolean

        if (innerDetailVM.inner!!.type == 2) {
            // Rebuild the article view only when its data has changed
            if (!(articleFlag
                    && innerDetailVM.page == innerDetailVM.inner!!.articleData!!.status
                    && innerDetailVM.userName == innerDetailVM.inner!!.articleData!!.title
                    && innerDetailVM.pendingData == innerDetailVM.inner!!.articleData!!.cover
                    && innerDetailVM.shareUrl == innerDetailVM.inner!!.articleData!!.authorName
                    && innerDetailVM.page == innerDetailVM.inner!!.articleData!!.status
                    && innerDetailVM.commentText == innerDetailVM.inner!!.articleData!!.originalContent
                    && innerDetailVM.favoured == innerDetailVM.inner!!.articleData!!.originalFlag
                    && innerDetailVM.firstLoad == innerDetailVM.inner!!.articleData!!.admirationFlag)) {

                innerDetailVM.page = innerDetailVM.inner!!.articleData!!.status
                innerDetailVM.favoured = innerDetailVM.inner!!.articleData!!.originalFlag
                innerDetailVM.userName = innerDetailVM.inner!!.articleData!!.title ?: ""
                innerDetailVM.pendingData = innerDetailVM.inner!!.articleData!!.cover
                innerDetailVM.shareUrl = innerDetailVM.inner!!.articleData!!.authorName
                // originalContent must be non-null here, while the other cached fields accept
                // null; a null title is cached as an empty string.
                innerDetailVM.commentText = innerDetailVM.inner!!.articleData!!.originalContent!!
                innerDetailVM.firstLoad = innerDetailVM.inner!!.articleData!!.admirationFlag
                (view?.findViewById<View>(R.id.inner_detail_layout) as? LinearLayout)?.removeAllViews()
                var currentMember = innerDetailVM.getCurrentMemberData(innerDetailVM.inner!!.spaceId)
                // The article's author, or a member with role 1 in the inner's space, gets
                // firstPage false before the article view is built.
                if (innerDetailVM.userId == innerDetailVM.inner!!.articleData!!.userId || (currentMember != null && currentMember.role == 1)) {
                    innerDetailVM.firstPage = false
                }
                // createArticleView receives the firstPage value, the ban result of checkBanned
                // and the commenting switch (innerSetting not 0, with comments or admiration
                // enabled). It also receives onCommentLayoutReady and onAdmireListReady so it can
                // hand back its favour and admire containers.
                contentView = AdmireDetailLayout.createArticleView(
                    innerDetailVM.inner!!.articleData!!, this.activity!!,
                    innerDetailVM.inner!!, language, admirationFlag,
                    onAdmireChanged,
                    innerDetailVM.firstPage, checkBanned(), innerDetailVM.spaceMember!!, onCommentLayoutReady, likeCallback, onAdmireListReady, closeCallback,
                    (innerDetailVM.innerSetting != 0) && (innerDetailVM.showCommentEnabled || innerDetailVM.admirationFlag), innerDetailVM.spaceCover, innerDetailVM.innerSetting == 0
                )
                (view?.findViewById<View>(R.id.inner_detail_layout) as? LinearLayout)
                    ?.addView(contentView)

                // Update toolbar title
                val articleTitleLayout = activity.articleTitleLayout!!
                // Article mode swaps the toolbar: the article title layout is shown with the title
                // and the normal title is made invisible. Types 1 and 3 show the normal title
                // instead.
                articleTitleLayout.visibility = View.VISIBLE
                val articleTitleText = activity.articleTitleText!!
                articleTitleText.text = innerDetailVM.inner!!.articleData!!.title
                val normalTitleLayout = activity.normalTitleLayout!!
                normalTitleLayout.visibility = View.INVISIBLE

                // Show/hide the edit and "more" layouts depending on the article status
                if (innerDetailVM.inner!!.articleData!!.status == 2) {
                    (view?.findViewById<View>(R.id.inner_detail_edit_layout) as? LinearLayout)?.visibility = View.INVISIBLE
                    (view?.findViewById<View>(R.id.inner_detail_whole_layout) as? RelativeLayout)?.setMargins(0, 0, 0, 0)
                    activity.moreLayout!!.visibility = View.GONE
                } else {
                    (view?.findViewById<View>(R.id.inner_detail_edit_layout) as? LinearLayout)?.visibility = View.VISIBLE
                    activity.moreLayout!!.visibility = View.VISIBLE
                }

                // Content must be non-null. renderHtml builds a new AgentWeb inside the webview
                // container every time this branch runs and sets bannedCheck.
                val html = innerDetailVM.inner!!.articleData!!.content!!
                val images = innerDetailVM.inner!!.articleData!!.imageList
                renderHtml(html, images)

                // Show/hide the edit and "more" layouts depending on the article status
                if (innerDetailVM.inner!!.articleData!!.status == 2) {
                    (view?.findViewById<View>(R.id.inner_detail_edit_layout) as? LinearLayout)?.visibility = View.INVISIBLE
                    (view?.findViewById<View>(R.id.inner_detail_whole_layout) as? RelativeLayout)?.setMargins(0, 0, 0, 0)
                    activity.moreLayout!!.visibility = View.GONE
                } else {
                    (view?.findViewById<View>(R.id.inner_detail_edit_layout) as? LinearLayout)?.visibility = View.VISIBLE
                    activity.moreLayout!!.visibility = View.VISIBLE
                }
            }

            // The admiration summary is requested after every article bind, even when the cached
            // view was kept.
            onAdmireListReady(contentLayout)

            val articleViewCount =
                view?.findViewById<View>(R.id.inner_detail_article_view_count) as? TextView
            // The read count is the string resource followed directly by viewCount with no
            // separator; for example, a viewCount of 42 is appended as 42.
            articleViewCount?.text =
                getString(R.string.inner_detail_reads) + innerDetailVM.inner!!.viewCount
            // Only an explicit false hides comments; a missing article or a null flag counts as
            // shown.
            commentsHidden = innerDetailVM.inner?.articleData?.showCommentFlag == false
        } else if (innerDetailVM.inner!!.type == 1 || innerDetailVM.inner!!.type == 3) {
            (view?.findViewById<View>(R.id.inner_detail_layout) as? LinearLayout)
                ?.removeAllViews()
            contentView = AdmireDetailLayout.createView(
                innerDetailVM.inner!!, this.activity!!,
                checkBanned(), onVideoClick, onCountChange, onRefresh,
                callback, likeCallback, onCommentLayoutReady, closeCallback, (innerDetailVM.innerSetting != 0) && (innerDetailVM.showCommentEnabled || innerDetailVM.admirationFlag), innerDetailVM.innerSetting == 0
            )
            (view?.findViewById<View>(R.id.inner_detail_layout) as? LinearLayout)
                ?.addView(contentView)
            // Fills the activity's author header with the avatar, a name label built from role,
            // user name and user status, and the date. The status view is visible only when
            // inner.status is 2.
            innerDetailVM.inner?.let { inner ->
                activity.userId = inner.userId
                val ivIcon = activity.avatarView!!
                ivIcon.loadAvatarImage(inner.avatar)
                activity.usernameLayout!!.addUserNameLabel(
                    UserNameText(
                        context!!,
                        inner.spaceRole,
                        getDisplayUserName(inner.userName, inner.userStatus, context!!),
                        14f,
                        "#FF444444".parseColor(),
                        FontHolder.defaultTypeface,
                        maxLines = 1,
                        ellipsize = TextUtils.TruncateAt.END
                    )
                )
                val tvDate = activity.dateView!!
                tvDate.text = inner.date
                // Show normal title
                activity.normalTitleLayout!!.visibility = View.VISIBLE
                // Show/hide status label
                activity.statusView?.visibility = if (inner.status == 2) View.VISIBLE else View.GONE
            }

            (view?.findViewById<View>(R.id.inner_detail_loading_layout) as? RelativeLayout)?.visibility = View.GONE
            // isJumpComment scrolls to the first comment after the body has laid out. The delay is
            // 300 ms plus 70 ms per count from countGifs; for example, 2 gives 440 ms.
            // clearJumpCommentFlag then clears the extra, so the jump happens once.
            if (this.activity!!.intent.getBooleanExtra("isJumpComment", false)) {
                //跳转评论
                Handler().postDelayed({
                    clearJumpCommentFlag(this)
                }, (300 + (70 * countGifs(innerDetailVM.inner!!.images))).toLong())

            }
            commentsHidden = innerDetailVM.inner?.showCommentFlag == false
        } else {
            // Unknown types leave comments shown.
            commentsHidden = false
        }

        (view?.findViewById<View>(R.id.inner_detail_layout) as? LinearLayout)?.let { it.bindRefreshClick() }

        // ── Comment card area ──
        // Populate comment count badge
        (view?.findViewById<View>(R.id.inner_detail_comment_tip_count) as? TextView)?.let { tvCount ->
            tvCount.text =
                formatBadgeCount(innerDetailVM.inner!!.commentsCount!!)
        }
        // The empty hint follows commentsCount here, but the isCommentEnable and commentsHidden
        // checks below can hide it again, so the later checks win. commentsCount must be non-null,
        // as the badge above also requires.
        if (innerDetailVM.inner!!.commentsCount != 0) {
            (view?.findViewById<View>(R.id.inner_detail_empty_comment) as? LinearLayout)?.visibility = View.GONE
        } else {
            (view?.findViewById<View>(R.id.inner_detail_empty_comment) as? LinearLayout)?.visibility = View.VISIBLE
        }
        // This is the opposite of the test bindComments uses to decide whether comments go into
        // the adapter. When true, the adapter stays empty, so the empty hint and edit bar are
        // hidden and the floating view-comment card shows the space name.
        val isCommentEnable = (innerDetailVM.innerSetting != 0) && (innerDetailVM.showCommentEnabled || innerDetailVM.admirationFlag)
        if (isCommentEnable) {
            (view?.findViewById<View>(R.id.inner_detail_empty_comment) as? LinearLayout)?.visibility = View.GONE
            (view?.findViewById<View>(R.id.inner_detail_edit_layout) as? LinearLayout)?.visibility = View.INVISIBLE
            (view?.findViewById<View>(R.id.inner_detail_view_comment) as? CardView)?.visibility =
                View.VISIBLE
            (view?.findViewById<View>(R.id.inner_detail_view_comment_space_name) as? TextView)?.text =
                innerDetailVM.shareTitle

        }

        // Comments hidden by the inner's flag hide the tip layout and also force the empty hint
        // off, whatever commentsCount says.
        view?.findViewById<View>(R.id.inner_detail_comment_tip_layout)?.visibility =
            if (commentsHidden) View.GONE else View.VISIBLE
        if (commentsHidden) {
            view?.findViewById<View>(R.id.inner_detail_empty_comment)?.visibility =
                View.GONE
        }
    }

    /**
     * Runs after onCreateView has built the tree, so view lookups work from here on. It wires the
     * list, stores the intent's viewCount (-1 when absent) as requestSeq, subscribes to every
     * view-model stream and sets up the drag and click listeners. The fetches started in
     * onCreateView were issued before these subscriptions exist.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        focusComment = activity!!.intent.getBooleanExtra("focusComment", false)
        recyclerView = view?.findViewById<View>(R.id.inner_detail_list) as? RecyclerView
        innerDetailList = recyclerView
        innerDetailVM.requestSeq = activity!!.intent.getIntExtra("viewCount", -1)
        bindViewModel()
        setupListeners()

        (activity as InnerDetailNewActivity).toolbarLayout!!.onClick {
            //300毫秒内的重复点击不处理
            if (System.currentTimeMillis() - currentInnerId < 300) {
                return@onClick
            } else {
                currentInnerId = System.currentTimeMillis()
            }
        }
        // Inside a collection, the previous button shows unless articleIndex is 0, and the next
        // button unless it is the last index. With 3 ids, index 0 shows only next, index 1 shows
        // both and index 2 shows only previous.
        if (activity!!.intent.getSerializableExtra("collectionIdsDetail") != null) {

            val articleIndex = activity!!.intent.getIntExtra("articleIndex", 0)
            val collectionIdsDetail =
                activity!!.intent.getSerializableExtra("collectionIdsDetail") as CollectionIdsDetail
            if(articleIndex!=0){
            (view?.findViewById<View>(R.id.inner_detail_last_button_layout) as? CircleShadowView)?.visibility =
                View.VISIBLE}
            if(articleIndex!=collectionIdsDetail.innerIdList.size-1){
            (view?.findViewById<View>(R.id.inner_detail_next_button_layout) as? CircleShadowView)?.visibility =
                View.VISIBLE}
        }
        (activity!! as InnerDetailNewActivity).bottomBar = view?.findViewById<View>(R.id.inner_detail_body_shade) as? LinearLayout

        // One second later the loading spinner is made visible; if loading finished earlier, its
        // layer is already gone and nothing shows.
        Handler().postDelayed({showLoadingView(this)},1000L)
    }

    /**
     * Every activity result goes to the bottom comment helper, which always receives a non-null
     * Intent because of the elvis.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        innerDetailBottom.handleActivityResult(requestCode, resultCode, data ?: Intent())
    }

    /**
     * Sets up everything the rest of the fragment needs before any view exists: the audio player,
     * the shared view model and the locale language. It also starts the first request chosen from
     * the database. With the space stored, its status, apply and admiration flags are copied, and
     * then either the inner is fetched (owner known) or the owner is refreshed. Without it,
     * innerSetting becomes -2 and the space is fetched, continuing in handleFrontResult. It ends
     * by building the view tree.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        audioDetail = AudioCommentPlayer(activity!! as RxAppCompatActivity)
        audioDetail.initAudio()

        innerDetailVM = (activity as InnerDetailNewActivity).innerViewModel

        // The language code of the primary locale, such as en, which is passed to the article view
        // and the red packet overlay.
        language = resources.configuration.locale.language
        val activity = activity!!
        val spaceId = activity.intent.getLongExtra("spaceId", 0L)
        val innerId = activity.intent.getLongExtra("innerId", 0L)

        val space = innerDetailVM.getSpaceDataFromDb(spaceId)
        if (space != null) {
            innerDetailVM.innerSetting = space.status
            innerDetailVM.showCommentEnabled = space.apply!!
            admirationFlag = space.admirationFlag!!

            val inner = innerDetailVM.getSpaceOwnerFromDb(spaceId)
            // The inner is fetched only once the space owner is stored. Otherwise the result of
            // refreshSpaceOwner reaches handleSpaceOwnerResult, which stores the owner and then
            // fetches the inner.
            if (inner != null) {
                innerDetailVM.spaceMember = innerDetailVM.getSpaceOwnerFromDb(spaceId)
                innerDetailVM.fetchInnerById(innerId)
            } else {
                innerDetailVM.refreshSpaceOwner(spaceId)
            }

        } else {
            // -2 marks a space that is not stored locally. checkBanned treats it as banned,
            // onSpaceClick withholds member control, and handleBuyResult sets it to 0 after a join
            // result with code 0 unless needTimeOut.
            innerDetailVM.innerSetting = -2
            innerDetailVM.fetchSpaceData(spaceId)
        }
        chooseButtonIsReduce = activity.intent.getBooleanExtra("chooseButtonIsReduce", false)

        chooseButtonX = activity.intent.getFloatExtra("chooseButtonX", 0F)
        chooseButtonY = activity.intent.getFloatExtra("chooseButtonY", 0F)
        // hideText comes from chooseButtonIsReduce, so screens opened through the collection
        // buttons show them without labels. innerSetting and showCommentEnabled configure the
        // bottom helper.
        return createContentView( innerDetailVM.innerSetting,isEditable = innerDetailVM.showCommentEnabled,chooseButtonIsReduce, chooseButtonX,chooseButtonY)
    }


    /**
     * Releases the audio player and clears the red packet overlay and the helper's store; all
     * three were set in onCreateView.
     */
    override fun onDestroy() {
        super.onDestroy()
        audioDetail.release()
        redPacketShow.clear()
        innerDetailBottom.store.clear()
    }

    /**
     * Playback follows the fragment: paused in onPause and resumed in onResume.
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
     * Used when the inner cannot be shown: it was deleted, it is null, or it has a non-zero status
     * for a viewer without a role below 3. It installs an adapter with no comments and the ban
     * flags, sets the article title in the toolbar when isArticle, and 100 ms later replaces the
     * body with the deleted view named after the space.
     */
    private fun initAdapter() {

        val activity = activity!!
        val context = context!!
        val spaceId = innerDetailVM.inner?.spaceId ?: activity.intent.getLongExtra("spaceId", 0L)
        val spaceData = innerDetailVM.getSpaceDataFromDb(spaceId)
        val isSpaceBanned = spaceData?.isBanned ?: false
        val isUserBanned = innerDetailVM.getSelfUser()?.isBanned ?: false
        val audioMsgProvider = audioDetail.msgProvider
        val progressUpdater = audioDetail.progressUpdater
        val playAction = audioDetail.playAction
        val innerDetailAdapter = InnerDetailAdapter(
            context,
            activity,
            isUserBanned,
            isSpaceBanned,
            0L,
            0,
            commentPlayingAudioMsgProvider = audioMsgProvider,
            focusEditTextCallback = onCommentAction,
            deleteOrCopyCallback = onCommentClick,
            favourCallback = onFollowChanged,
            jumpToUserProfileCallback = onSpaceClick,
            stopAudioPlayCallback = progressUpdater,
            openRedPacketCallback = onCommentReply,
            clickCommentAudioCallback = playAction
        )
        recyclerView!!.adapter = innerDetailAdapter
        recyclerView!!.adapter?.notifyDataSetChanged()
        val toolbarLayout = (activity as InnerDetailNewActivity)
        val isArticle = activity.intent.getBooleanExtra("isArticle", false)

        // loadingComments true makes handleFrontResult write the space name into
        // inner_detail_delete_space_name when space data arrives after this.
        innerDetailVM.loadingComments = true
        var title: String? = ""
        if (spaceData != null) {
            title = spaceData.title
        } else {
            title = innerDetailVM.shareTitle
        }
        if (isArticle) {
            toolbarLayout.articleTitleLayout!!.visibility = View.VISIBLE
            toolbarLayout.articleTitleText!!.text = getString(R.string.article_detail)
        }
        // The title goes into showDeletedView through a Ref holder, with an absent title becoming
        // an empty string; isArticle fills the isPrivate parameter.
        Handler().postDelayed({showDeletedView(isArticle, Ref.ObjectRef<String>().apply { element = title ?: "" }, toolbarLayout)},100L)
    }

    private var isJoin: Boolean = false

    /**
     * 检查是否封禁
     */
    private fun checkBanned(): Boolean {
        // innerSetting -1, which handleFrontResult sets on a 404, always counts as not banned.
        // Otherwise the result is true if any of these hold: the screen was opened from search,
        // the space is not stored (-2), the inner is not in the same space, or it is a forwarded
        // article. For example, innerSetting 0 with isInSameSpace false returns true.
        val isFromSearch = activity!!.intent.getBooleanExtra("isFromSearch", false)
        val isInSameSpace = activity!!.intent.getBooleanExtra("isInSameSpace", false)
        val isForwardArticle = activity!!.intent.getBooleanExtra("isForwardArticle", false)
        val innerSettingFlag = innerDetailVM.innerSetting
        return if (innerSettingFlag == -1) {
            false
        } else isFromSearch || innerSettingFlag == -2 || !isInSameSpace || isForwardArticle
    }

    /**
     * 处理购买结果
     */
    private fun handleBuyResult(frontResult: FrontResult<*>) {
        // Continues requireJoinThen once membership is settled, using results from
        // joinSpaceObservable. data is a Pair whose first value selects the action below, and
        // these numbers match the ones callers pass to requireJoinThen. A non-zero code or an
        // inactive activity ends here without action.
        if (isActivityInactive(activity) || frontResult.code != 0) {
            return
        }
        // A successful result marks the come-from view as joined before the action runs.
        val spaceComeFromView = view?.findViewById<View>(R.id.space_come_from_view) as? SpaceComeFromView
        spaceComeFromView?.setJoin(true)
        val payForShowComment = frontResult.data as Pair<Int, Int>
        // needTimeOut is true only for action 3 while showCommentEnabled is false; in that case
        // innerSetting stays -2 instead of becoming 0.
        val needTimeOut = if (payForShowComment.first == 3) {
            !innerDetailVM.showCommentEnabled
        } else {
            false
        }
        if (innerDetailVM.innerSetting== -2&&!needTimeOut){
            innerDetailVM.innerSetting = 0
        }
        val intentInfo = (frontResult.data as Pair<Int, Int>).first

        when (intentInfo) {

            // 100 comes from the shopping cart when buyType is 4. It opens the goods detail, with
            // product id 0 when none is set.
            100 -> GoodsDetailActivity.start(
                activity as FragmentActivity,
                innerDetailVM.inner!!.productId ?: 0L,
                innerDetailVM.inner!!.spaceId
            )

            // 14 is the cart's contact entry. buyType 1 opens the note board chat, 2 shows the
            // seller message dialog, and 3 does one or the other depending on whether the app
            // link's contactType is 0. Other buyTypes do nothing.
            14 -> {
                when (innerDetailVM.inner!!.buyType) {
                    1 -> this.onBuyInner(innerDetailVM.inner!!)
                    2 -> {
                        val sellerWechatMsgFragment = SellerWechatMsgFragment()
                        sellerWechatMsgFragment.dataId = innerDetailVM.inner!!.userId
                        sellerWechatMsgFragment.show(
                            (activity as FragmentActivity).supportFragmentManager,
                            "Dialog"
                        )
                    }

                    3 -> {
                        val showFlag = innerDetailVM.inner!!.buyAppLink?.contactType == 0
                        if (showFlag) {
                            this.onBuyInner(innerDetailVM.inner!!)
                        } else {
                            val sellerWechatMsgFragment = SellerWechatMsgFragment()
                            sellerWechatMsgFragment.dataId = innerDetailVM.inner!!.userId
                            sellerWechatMsgFragment.show(
                                (activity as FragmentActivity).supportFragmentManager,
                                "Dialog"
                            )
                        }
                    }
                }
            }

            // 13 is the cart's purchase entry; it opens the app link only when one is set.
            13 -> {
                if (innerDetailVM.inner?.buyAppLink != null) {
                    SpaceHelper.openAppLink(requireContext(), innerDetailVM.inner!!.buyAppLink!!)
                }
            }

            // 9 comes from onDocClick and starts decoding the document with the url and path
            // stored there.
            9 -> innerDetailVM.decodeFile(searchParams.downloadUrl, searchParams.downloadRealPath)

            // 3 comes from onFollowChanged. isFavouring is set after the request and cleared in
            // onCommentFavourResult, so at most one favour request is outstanding at a time.
            3 -> {
                // Nothing is sent while a favor is pending or while the activity is focused.
                if ((activity as InnerDetailNewActivity).focused || isFavouring) {
                    return
                }
                val map = mutableMapOf<String, String>()
                map["favor"] = articleFlag.toString()
                AnalyticsReporter.logEvent(context!!, "do_favor_comment_innerDetail", map)
                innerDetailVM.favourComment(innerId, articleFlag)
                isFavouring = true
            }

            // 4 comes from onCommentAction and opens a reply to selectedComment; with no selection
            // nothing happens.
            4 -> {
                if (innerDetailVM.inner!!.articleData != null) {
                    // 文章被屏蔽时不能回复
                    if (innerDetailVM.inner!!.articleData!!.status == 2) {
                        requireActivity().toast(getString(R.string.article_detail_block_tip))
                        return
                    }
                }
                if (selectedComment != null) {
                    innerDetailBottom.showCommentReply(selectedComment!!, false)
                }
            }

            // 5 comes from onBodyShadeToggle or onCommentReply. sortOrder chooses between the
            // inner's red packet (or the source inner's when hasSourceInner) and the selected
            // comment's.
            5 -> {
                if (innerDetailVM.sortOrder == 1) {
                    if (hasSourceInner) {
                        redPacketShow.updateRedPacket(innerDetailVM.inner!!.sourceInner!!.redPacketData!!)
                    } else {
                        redPacketShow.updateRedPacket(innerDetailVM.inner!!.redPacketData!!)
                    }
                } else if (innerDetailVM.sortOrder == 4) {
                    redPacketShow.updateRedPacket(innerDetailVM.selectedComment!!.redPacketData!!)
                }
            }

            // 6 comes from onCountChange. The file at downloadIndex is marked downloadType 1
            // before its url check starts, and the file list is rebuilt so the row shows the new
            // state.
            6 -> {
                if (hasSourceInner) {
                    innerDetailVM.inner!!.sourceInner!!.files[searchParams.downloadIndex].downloadType =
                        1
                    innerDetailVM.checkUrlAsync(
                        innerDetailVM.inner!!.sourceInner!!.files[searchParams.downloadIndex].url!!,
                        searchParams.downloadIndex
                    )
                    refreshFileList()
                } else {
                    innerDetailVM.inner!!.files[searchParams.downloadIndex].downloadType =
                        1
                    innerDetailVM.checkUrlAsync(
                        innerDetailVM.inner!!.files[searchParams.downloadIndex].url!!,
                        searchParams.downloadIndex
                    )
                    refreshFileList()
                }
            }

            // 7 comes from onAdmireChanged(true) and opens the profile of spaceMember, the stored
            // space owner, with the admiration extras and this inner's id.
            7 -> {
                val intent = Intent(activity, UserProfileActivity::class.java)
                intent.putExtra("hasMemberControl", false)
                intent.putExtra("hasAdmire", true)
                intent.putExtra("canAdmire", true)
                intent.putExtra("hasAdmireAutoPush", autoPushAdmire)
                intent.putExtra("spaceId", innerDetailVM.spaceMember!!.spaceId)
                intent.putExtra("userId", innerDetailVM.spaceMember!!.userId)
                intent.putExtra("innerId", innerDetailVM.inner!!.id)
                startActivity(intent)
            }

            else -> {}
        }
    }

    /**
     * Receives admiration presets. On success the list of amounts goes into a new
     * AdmirePayFragment shown as a dialog; other codes show the API error.
     */
    private fun handleLoadResult(frontResult: FrontResult<*>) {
        if (isActivityInactive(activity)) {
            return
        }
        if (frontResult.code == 0) {
            val fragment = AdmirePayFragment()
            fragment.amounts = frontResult.data as MutableList<String>
            fragment.show(activity!!.supportFragmentManager, "Dialog")
        } else {
            activity!!.showApiError(frontResult.code, null, null)
        }
    }

    /**
     * Defers bindInnerDetail by 100 ms; every call schedules its own run, so two quick comment
     * loads draw the body twice.
     */
    private fun postDelayedCheck(){
        Handler().postDelayed({
            bindInnerDetail()
        },100)
    }

    /**
     * 刷新文件列表
     */
    private fun refreshFileList() {
        // Each call builds a new FileViewAdapter over the live file list instead of notifying the
        // old one, so downloadType changes made before the call show up. hasSourceInner uses
        // inner_detail_forward_file_list_layout and the source inner's files.
        if (hasSourceInner) {
            val innerDetailForwardFileListLayout = view?.findViewById<View>(R.id.inner_detail_forward_file_list_layout) as? FileItemsView
            innerDetailForwardFileListLayout?.setAdapter(FileViewAdapter(1, innerDetailVM.inner!!.sourceInner!!.files as MutableList<FileData>,
                onFileClick, detailCallback, null, closeCallback))
            innerDetailForwardFileListLayout?.refresh()
        } else {
            val innerDetailFileListLayout = view?.findViewById<View>(R.id.inner_detail_file_list_layout) as? FileItemsView
            innerDetailFileListLayout?.setAdapter(FileViewAdapter(1, innerDetailVM.inner!!.files as MutableList<FileData>,
                onFileClick, detailCallback, null, closeCallback))
            innerDetailFileListLayout?.refresh()
        }
    }


    private val onFileClick: (Int) -> Unit = {
    }

    /**
     * 界面状态管理
     */

    val state: ProcessDetail
        get() = searchParams

    // Every view-model stream is observed on the main thread and bound to this fragment's lifecycle
    @SuppressLint("CheckResult")
    private fun bindViewModel() {
        innerDetailVM.admirationPresetObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe {
            handleLoadResult(it)
        }

        innerDetailVM.spaceOwnerObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe {
            handleSpaceOwnerResult(this, it)
        }
        innerDetailVM.admireSummaryObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe {
            onAdmireDetailLoaded(it)
        }
        innerDetailVM.videoObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe {
            openVideo(it)
        }
        // settingObservable and countObservable both feed handleIntegerResult, so values from
        // either stream drive the same progress dialog.
        innerDetailVM.settingObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe {
            handleIntegerResult(this, it)
        }
        innerDetailVM.pathObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe {
            openAttachment(it)
        }
        innerDetailVM.removeSpaceObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe {
            onSpaceMemberRemoved(it)
        }
        innerDetailVM.innerObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe {
            onInnerResult(it)
        }
        innerDetailVM.lastestCommentsObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe {
            onCommentsResult(it)
        }

        innerDetailVM.moreCommentsObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe {
            handleCollectResult(this, it)
        }

        innerDetailVM.favourObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe {
            onCommentFavourResult(it)
        }

        innerDetailVM.deleteCommentObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe {
            handleDeleteResult(this, it)
        }
        innerDetailVM.redPacketObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe {
            onCommentReplied(it)
        }
        innerDetailVM.spaceDataObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe {
            handleFrontResult(it)
        }
        innerDetailVM.admirationFlagObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe {
            handleAdmireResult(this, it)
        }
        innerDetailVM.countObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe {
            handleIntegerResult(this, it)
        }
        innerDetailVM.joinSpaceObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe {
            handleBuyResult(it)
        }
    }

    /**
     * Second step when the owner was not stored. After refreshSpaceOwner succeeds, the owner is
     * read back from the database and the inner is fetched, using the intent's ids rather than the
     * result's data.
     */
    private fun handleSpaceOwnerResult(fragment: InnerDetailNewFragment, result: FrontResult<*>){
        if (result.code == 0) {
            val spaceId = fragment.activity!!.intent.getLongExtra("spaceId", 0)
            val innerId = fragment.activity!!.intent.getLongExtra("innerId", 0)
            fragment.innerDetailVM.spaceMember = fragment.innerDetailVM.getSpaceOwnerFromDb(spaceId)
            fragment.innerDetailVM.fetchInnerById(innerId)
        } else {
            fragment.activity!!.showApiError(result.code, null, null)
        }
    }


    /**
     * Handles later pages of comments. The pair's first value must equal the shown inner's id,
     * otherwise the page is dropped and isScrolledToEnd stays set. On code 0 the flag is cleared;
     * a non-empty page goes to showComments and an empty one sets the footer to NO_MORE. On error
     * codes the flag also stays set.
     */
    private fun handleCollectResult(fragment: InnerDetailNewFragment, s: FrontResult<*>) {
        if (isActivityInactive(fragment.activity)) {
            return
        }

        fragment.run {
            val thisInner = innerDetailVM.inner
            val checkPass =
                thisInner != null && (((s.data!! as Pair<*, *>).first as Number).toLong() == thisInner.id)
            if (checkPass) {
                if (s.code == 0) {
                    isScrolledToEnd = false
                    if (((s.data!! as Pair<*, *>).second as Collection<*>).isNotEmpty()) {
                        showComments(((s.data!! as Pair<*, *>).second) as List<CommentData>)
                    } else {
                        val adapter = (recyclerView!!.adapter as InnerDetailAdapter)
                        if (adapter.getFooterViewHolder() != null) {
                            adapter.getFooterViewHolder()?.showFooterState(
                                FooterViewHolder.NO_MORE
                            )
                        }
                    }
                } else {
                    activity!!.showApiError(s.code, null, null)
                }
            }
        }
    }

    /**
     * These setters write the fields of the fragment passed in, which need not be this instance.
     */
    fun setChooseButtonX(fragment: InnerDetailNewFragment, value: Float) {
        fragment.chooseButtonX = value
    }

    fun setRefreshing(fragment: InnerDetailNewFragment, value: Boolean) {
        fragment.isRefreshing = value
    }

    fun setScrolledToEnd(fragment: InnerDetailNewFragment, value: Boolean) {
        fragment.isScrolledToEnd = value
    }

    fun setInnerId(fragment: InnerDetailNewFragment, value: Long) {
        fragment.innerId = value
    }

    fun setContentView(fragment: InnerDetailNewFragment, view: View) {
        fragment.contentView = view
    }

    private lateinit var mRootView: View

    private var lastReloadTime = 0L

    private var isLoadingMore = false

    private var isAtComments = false

    private var isInputShown = false

    /**
     * Creates an AgentWeb inside the webview container, using DetailWebViewClient for page
     * completion and links. Four JavaScript interfaces are registered under the names
     * imageListener, videoListener, docListener and doubleClickListener. They lead to image
     * viewing over imageList, onArticleUrlClick, onDocClick and closeCallback. The HTML is then
     * loaded with an empty base URL.
     */
    private fun renderHtml(html: String, imageList: List<String>) {
        val agentWeb = AgentWeb.with(this).setAgentWebParent(
            view?.findViewById<View>(R.id.webview) as LinearLayout,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
            .closeIndicator()
            .setWebViewClient(DetailWebViewClient())
            .createAgentWeb()
            .go(null)
        agentWeb.webCreator.webView.setLayerType(View.LAYER_TYPE_NONE, null)
        agentWeb.webCreator.webView.addJavascriptInterface(ImageClickBridge(activity!!, imageList), "imageListener")
        agentWeb.webCreator.webView.addJavascriptInterface(VideoClickBridge(activity!!, onArticleUrlClick), "videoListener")
        agentWeb.webCreator.webView.addJavascriptInterface(JsDocumentBridge(activity!!, onDocClick), "docListener")
        agentWeb.webCreator.webView.addJavascriptInterface(DoubleClickBridge(activity!!, closeCallback), "doubleClickListener")
        agentWeb.urlLoader.loadDataWithBaseURL("", html, "text/html", "utf-8", null)
        agentWeb.webCreator.webView.isHorizontalScrollBarEnabled = false
        agentWeb.webCreator.webView.isVerticalScrollBarEnabled = false
        bannedCheck = true
    }

    /**
     * Handles the first page of comments, or an empty list when comments are off. The counters are
     * updated first: commentSort becomes the batch size, cursorId the last comment's id, and
     * listMode grows by the size, so 20 comments give commentSort 20 and add 20 to listMode. The
     * first call builds the adapter and the comment controls; later calls only replace the list.
     * Both paths end with a delayed bindInnerDetail.
     */
    private fun bindComments(comments: List<CommentData>){
        if (comments.isNotEmpty()) {
            val size = comments.size
            innerDetailVM.commentSort = size
            innerDetailVM.cursorId = comments[size-1].id
            innerDetailVM.listMode = innerDetailVM.listMode + size
        }
        // A null adapter marks the first bind. Leftover item decorations are removed, and the
        // adapter, bottom helper and scroll listener are attached only in this branch, so each is
        // attached once.
        if (recyclerView!!.adapter == null) {
            while (recyclerView!!.itemDecorationCount > 0) {
                recyclerView!!.removeItemDecorationAt(0)
            }

            var isBanned = false

            val innerSpaceData =
                innerDetailVM.getSpaceDataFromDb(innerDetailVM.inner!!.spaceId)
            if (null != innerSpaceData) {
                isBanned = innerSpaceData.isBanned
            }

            val user = innerDetailVM.getSelfUser()?.isBanned ?: false

            val adapter = InnerDetailAdapter(
                context!!,
                activity!!,
                user, isBanned,
                this.innerDetailVM.inner!!.spaceId,
                comments.size,
                audioDetail.msgProvider,
                onCommentAction,
                onCommentClick,
                onFollowChanged,
                onSpaceClick,
                audioDetail.progressUpdater,
                onCommentReply,
                audioDetail.playAction
            )
            // Comments go into the adapter only when innerSetting is 0 or neither comments nor
            // admiration are enabled. Otherwise the adapter starts empty and bindInnerDetail shows
            // the view-comment card.
            if (innerDetailVM.innerSetting == 0 || (!(innerDetailVM.showCommentEnabled) && !innerDetailVM.admirationFlag)) {
                adapter.setComments(comments)
            }
            recyclerView!!.adapter = adapter
            innerDetailBottom.setRecycler(recyclerView)
            innerDetailBottom.showCommentCount(innerDetailVM.inner!!.commentsCount!!)

            // The scroll listener calls onLoadMore, which either asks for the next page or only
            // updates the footer.
            recyclerView!!.addOnScrollListener(FooterScrollListener(onLoadMore))

            //先判断是文章还是帖子，再取评论开关
            val isCommentOpen = if (innerDetailVM.inner?.type == 2){
                innerDetailVM.inner?.articleData?.showCommentFlag != false
            }else {
                innerDetailVM.inner?.showCommentFlag != false
            }

            // An explicit false showCommentFlag (the article's flag for type 2) hides the input
            // and comment layout and shows view1 to view4, while null counts as open. When open,
            // refreshCommentState chooses between the input and a reason text.
            view?.findViewById<View>(R.id.inner_detail_comment_unfocused_input)?.visibility = if (isCommentOpen) View.VISIBLE else View.GONE
            view?.findViewById<View>(R.id.inner_detail_comment_layout)?.visibility = if (isCommentOpen) View.VISIBLE else View.GONE
            view?.findViewById<View>(R.id.view1)?.visibility = if (isCommentOpen) View.GONE else View.VISIBLE
            view?.findViewById<View>(R.id.view2)?.visibility = if (isCommentOpen) View.GONE else View.VISIBLE
            view?.findViewById<View>(R.id.view3)?.visibility = if (isCommentOpen) View.GONE else View.VISIBLE
            view?.findViewById<View>(R.id.view4)?.visibility = if (isCommentOpen) View.GONE else View.VISIBLE
            if (!isCommentOpen) (view?.findViewById<View>(R.id.inner_detail_edit) as? EditText)?.visibility = View.GONE
            else refreshCommentState(innerDetailVM.inner!!)

            //文章过期，修改空评论布局的提示语
            if (innerDetailVM.inner!!.articleData?.status == 2) {
                (view?.findViewById<View>(R.id.inner_detail_empty_comment_text) as? TextView)?.text =
                    getString(R.string.inner_detail_empty_comment_expire_tips)
            }

            // 购物车
            val shoppingCart = view?.findViewById<View>(R.id.inner_shop_car)
            // The cart shows for every buyType except 0. With buyType 4 a tap goes straight to
            // action 100. Otherwise a bottom sheet offers contact for positive types and purchase
            // from type 3 up: type 1 or 2 gives contact only, type 3 gives both, and a negative
            // type offers nothing.
            shoppingCart?.let { shoppingCart ->
                shoppingCart.visibility = if (innerDetailVM.inner!!.buyType == 0) View.GONE else View.VISIBLE
                shoppingCart.onNoDoubleClick {
                    val type = innerDetailVM.inner!!.buyType
                    if (type == 4) {
                        requireJoinThen(100, innerDetailVM.showCommentEnabled)
                        return@onNoDoubleClick
                    }

                    val items = arrayListOf<String>()
                    val contact = getString(R.string.shopping_contact)
                    val purchase = getString(R.string.shopping_purchase)
                    if (type > 0) {
                        items.add(contact)
                    }
                    if (type >= 3) {
                        items.add(purchase)
                    }
                    if (items.isNotEmpty()) {
                        CommonBottomSelectFragment.show(
                            requireActivity(),
                            items,
                            object: CommonBottomSelectFragment.ItemSelectListener {
                                // The choice is matched by label text, mapping contact to action
                                // 14 and purchase to 13.
                                override fun onItemSelected(index: Int, selectedString: String) {
                                    when(items[index]) {
                                        contact -> {
                                            requireJoinThen(14, innerDetailVM.showCommentEnabled)
                                        }
                                        purchase -> {
                                            requireJoinThen(13, innerDetailVM.showCommentEnabled)
                                        }
                                        else -> {
                                            return
                                        }
                                    }
                                }
                            }
                        )
                    }
                }
            }
        }else {
            // Same test as the first-page branch, written with De Morgan's law; keep the two in
            // sync. Only first pages come here (later ones go to showComments), so a reload of the
            // first page (after a delete) replaces the list.
            if (innerDetailVM.innerSetting == 0 || !(innerDetailVM.showCommentEnabled || innerDetailVM.admirationFlag)) {
                val adapter: InnerDetailAdapter = recyclerView!!.adapter as InnerDetailAdapter
                adapter.setComments(comments as MutableList<CommentData>)
                adapter.notifyDataSetChanged()
            }
        }

        postDelayedCheck()
    }

    private val onSupportChanged: (Long, Boolean) -> Unit = onLikeChanged

    private fun handleAdmireResult(frag: InnerDetailNewFragment, it: FrontResult<*>) {
        if (it.code == 0) {
            if (it.data!! as Boolean) {
                val innerId = frag.activity!!.intent.getLongExtra("innerId", 0)
                val spaceId = frag.activity!!.intent.getLongExtra("spaceId", 0)
                var role =3
                if (frag.innerDetailVM.getCurrentMemberData(spaceId) != null) {
                    role = frag.innerDetailVM.getCurrentMemberData(spaceId)!!.role
                }
                AdmireActivity.start(frag.context!!, spaceId, innerId, role)
            } else {
                val tips = frag.getString(R.string.admire_close_admiration_tips)
                Toast.makeText(
                    frag.requireActivity(),
                    tips,
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else {
            frag.activity!!.showApiError(it.code, null, null)
        }
    }

    //监听控制按钮的拖动事件
    private fun setupListeners() {


        //可以移动按钮相关设置
        var downY = 0f
        // These locals are shared by all three touch listeners below, so the press point and drag
        // state are common to the choose layout and both buttons.
        var buttonX = 0f
        var buttonY = 0f
        var buttonY2 = 0f
        var isDraging = false

//监听控制button的拖动事件
        (this.view?.findViewById<View>(R.id.inner_detail_main_layout) as? RelativeLayout)
            ?.setOnDragListener { _, event ->
                val action = event!!.action
                // Bounds are recomputed on every drag event: the screen width in pixels, and a
                // height 180 dp short of the screen. For example, an 800 dp screen caps Y at the
                // pixel value of 620 dp.
                val widthDp = context!!.getScreenWidthDp()
                val screenWidthPx = requireActivity().dip(widthDp)
                val heightDp = context!!.getScreenHeightDp() - 180
                val screenHeightPx = requireActivity().dip(heightDp)
                when (action) {
                    DragEvent.ACTION_DRAG_LOCATION -> {//拖动点的状态，如果一直处于拖动状态会一直执行此函数
                        val optionView =
                            view?.findViewById<View>(R.id.inner_detail_choose_button_layout) as LinearLayout
                        // Only Y is clamped, and only at the bottom. X is stored as it is and
                        // later decides which side the button sticks to.
                        if (event.y > screenHeightPx) {
                            chooseButtonY = screenHeightPx.toFloat()
                        } else {
                            chooseButtonY = event.y
                        }
                        chooseButtonX = event.x
                        optionView.y = chooseButtonY //改变控制按钮的位置
                    }
                    // Drop restores the button to full opacity at the final Y and aligns it to the
                    // left edge when X lies in the left half, else to the right. On a 1080 px
                    // screen, X 500 gives 1000 < 1080 and aligns left, while X 600 aligns right.
                    // DRAG_ENDED below repeats this, because a drag can end without a drop on this
                    // layout.
                    DragEvent.ACTION_DROP -> {//拖动控制点 发生结束事件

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


                // Returning true for every event, including DRAG_STARTED, keeps this layout
                // receiving the later location, drop and end events of the drag.
                true
            }
        //拖动按钮监听事件
        (this.view?.findViewById<View>(R.id.inner_detail_choose_button_layout) as? LinearLayout)
            ?.setOnTouchListener { v: View, e: MotionEvent ->
                when (e.action) {

                    // DOWN returns false and leaves the event to the view's own touch handling.
                    // MOVE past 20 px on either axis starts one drag, with the button at 30%
                    // opacity while its shadow moves.
                    MotionEvent.ACTION_DOWN -> { //在控制按钮上
                        downY = e.rawY
                        buttonX = e.rawX
                        isDraging = false
                        buttonY = chooseButtonY
                        buttonY2 = v.y
                        false
                    }

                    MotionEvent.ACTION_MOVE -> {
                        //手指移动超过一定距离后开始拖动
                        if (!isDraging && (abs(e.rawY - downY) > 20 || abs(e.rawX - buttonX) > 20)) {
                            isDraging = true
                            v.alpha = 0.3f
                            v.startDragAndDrop(null, View.DragShadowBuilder(v), v, 0)
                        }
                        true
                    }

                    else -> isDraging
                }
            }
//给控制按钮下一个按钮设置拖动监听事件
        (this.view?.findViewById<View>(R.id.inner_detail_next_button_layout) as? CircleShadowView)
            ?.setOnTouchListener { v: View, e: MotionEvent ->
                val chooseLayout = view?.findViewById<View>(R.id.inner_detail_choose_button_layout)
                // The next and previous buttons drag the whole choose layout, not themselves.
                // buttonY is read from that layout's Y, or 0 when it is missing. MOVE returns
                // isDraging, so the button keeps treating the gesture as an ordinary touch until a
                // drag has started.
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
                // A tap on the shade hides it; throttleFirst lets at most one tap per second
                // through.
                view?.findViewById<View>(R.id.inner_detail_body_shade)?.visibility = View.GONE
            }
        RxView.clicks(view?.findViewById<View>(R.id.inner_detail_view_comment) as View)
            .compose(bindToLifecycle<Any>())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                // The view-comment card scrolls the list back to row 0, the inner itself.
                recyclerView?.smoothScrollToPosition(0)
            }
        // Pull to refresh stops the audio and fetches the inner again by the intent's id, then
        // ends the spinner at once. The result arrives later through innerObservable and
        // onInnerResult.
        val swipeRefreshLayout = view?.findViewById<View>(R.id.inner_detail_refresh) as SwipeRefreshLayout
        swipeRefreshLayout.refreshes()
            .compose(bindToLifecycle<Any>())
            .subscribe {
                audioDetail.resetPlayer()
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

    /**
     * On success, replaces contentLayout's children with the admire detail view, which receives
     * refreshAdmirationFlag so it can ask for the flag again.
     */
    private fun onAdmireDetailLoaded(r: FrontResult<*>) {

        if (r.code == 0) {

            if (!isActivityInactive(activity) && contentLayout != null) {
                val content = AdmireDetailLayout.createAdmireDetailView(
                    activity!!,
                    r.data!! as AdmireDetailData,
                    refreshAdmirationFlag
                )
                contentLayout!!.removeAllViews()
                contentLayout!!.addView(content)
            }

        } else
            activity!!.showApiError(r.code, null, null)
    }

    private fun showComments(comments: List<CommentData>) {
        // An empty batch leaves the view model's counters unchanged but still goes to the adapter
        // below, which appends it to its comments.
        if (comments.isEmpty()) {
            (view?.findViewById<View>(R.id.inner_detail_empty_comment) as? LinearLayout)?.visibility =
                View.VISIBLE
        } else {
            // Same counter update as in bindComments. For example, a batch of 20 after 20 already
            // loaded sets commentSort 20, listMode 40 and cursorId to the last comment's id.
            innerDetailVM.let {
                it.commentSort = comments.size
                it.cursorId = comments[comments.size - 1].id
                it.listMode += comments.size
            }

            (view?.findViewById<View>(R.id.inner_detail_empty_comment) as? LinearLayout)?.visibility =
                View.GONE
        }

        // appendComments adds the batch and the whole list is redrawn. The footer then shows
        // NO_MORE whenever listMode is non-zero and is hidden when no comment has been counted.
        val adapter: InnerDetailAdapter = recyclerView!!.adapter as InnerDetailAdapter
        adapter.appendComments(comments as MutableList<CommentData>)
        adapter.notifyDataSetChanged()
        adapter.getFooterViewHolder()?.apply {

            showFooterState(if (innerDetailVM.listMode != 0) FooterViewHolder.NO_MORE else FooterViewHolder.HIDE_THE_FOOTER)
        }

    }

    private var banned = false

    /**
     * Set to true by requireJoinThen when the pending inner belongs to a different space than the
     * shown one.
     */
    var isSelectable = false

    /**
     * 处理space结果
     */
    private fun handleFrontResult(frontResult: FrontResult<*>) {
        // Result of fetchSpaceData. For the intent's space, it copies the invite code, title,
        // apply flag, admiration (type 2), introduction and admiration flag into the view model
        // and helpers, then continues to the inner fetch the same way onCreateView does. Data for
        // another space opens an invite alert instead. A 404 sets innerSetting -1 and still
        // fetches the inner.
        val spaceId = activity!!.intent.getLongExtra("spaceId", 0)
        val innerId = activity!!.intent.getLongExtra("innerId", 0)
        if (isActivityInactive(activity)) {
            return
        }
        if (frontResult.code == 0) {
            val spaceData = frontResult.data!! as SpaceData
            if (spaceId == spaceData.spaceId) {
                innerDetailVM.inviteCode = spaceData.invitedCode ?: ""
                innerDetailVM.shareTitle = spaceData.title
                innerDetailVM.showCommentEnabled = spaceData.apply!!
                // The view model's admirationFlag follows spaceData.type == 2, while this
                // fragment's admirationFlag field follows spaceData.admirationFlag; the two values
                // are independent.
                innerDetailVM.admirationFlag = spaceData.type == 2
                innerDetailVM.spaceCover = spaceData.introduction ?: ""
                innerDetailBottom.setEditing(innerDetailVM.showCommentEnabled)
                if (innerDetailVM.loadingComments) {
                    (view?.findViewById<View>(R.id.inner_detail_delete_space_name) as? TextView)?.text =
                        innerDetailVM.shareTitle
                }
                admirationFlag = spaceData.admirationFlag!!
                if (innerDetailVM.inner != null) {
                    if (innerDetailVM.inner!!.articleData != null) {
                        // The admire section is shown only when both the article and the space
                        // allow admiration.
                        if (innerDetailVM.inner!!.articleData!!.admirationFlag && admirationFlag) {
                            (view?.findViewById<View>(R.id.inner_detail_admire_layout) as? LinearLayout)
                                ?.visibility = View.VISIBLE
                            onAdmireListReady(view?.findViewById<View>(R.id.inner_detail_admire_list_layout) as? LinearLayout)
                        }
                    }
                }
                innerDetailBottom.store.inviteCode = spaceData.invitedCode ?: ""
                if (innerDetailVM.getSpaceOwnerFromDb(spaceId) != null) {
                    innerDetailVM.spaceMember = innerDetailVM.getSpaceOwnerFromDb(spaceId)
                    innerDetailVM.fetchInnerById(innerId)
                } else {
                    innerDetailVM.refreshSpaceOwner(spaceId)
                }
                if (!isActivityInactive(activity)) {
                    // When the space has apply set and the screen was opened with isFromHot, the
                    // block layer is shown, InnerDeletedActivity opens with type private, and this
                    // screen finishes.
                    if (innerDetailVM.showCommentEnabled) {
                        if (activity!!.intent.getBooleanExtra("isFromHot", false)) {
                            val detailNewActivity = activity as InnerDetailNewActivity
                            detailNewActivity.blockLayout?.visibility = View.VISIBLE
                            val intent = Intent(context!!, InnerDeletedActivity::class.java)
                            intent.putExtra("type", "private")
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            startActivity(intent)
                            activity?.finish()
                        }
                    }
                }
            } else {
                if (!isActivityInactive(activity)) {
                    // The triple supplies the title (first), the message (second) and the positive
                    // label (third). The alert is shown only when the space has an invite code.
                    val alertTexts = buildInnerAlertTexts(context!!, 5, spaceData.title)
                    if (spaceData.invitedCode != null) {
                        requireActivity().alert(alertTexts.second, alertTexts.first) {
                            positiveButton(alertTexts.third) {
                                InviteConfirmListener(this@InnerDetailNewFragment, frontResult as FrontResult<SpaceData>).invoke(it)
                            }
                            negativeButton(getString(R.string.cancel)) {}
                        }.show()
                    }
                }
            }
        } else if (frontResult.code == 404) {
            (view?.findViewById<View>(R.id.inner_detail_space_come_from) as? CardView)?.visibility = View.GONE
            // -1 makes checkBanned return false, and the come-from card is hidden before the inner
            // is fetched.
            innerDetailVM.innerSetting = -1
            if (innerDetailVM.getSpaceOwnerFromDb(spaceId) != null) {
                innerDetailVM.spaceMember = innerDetailVM.getSpaceOwnerFromDb(spaceId)
                innerDetailVM.fetchInnerById(innerId)
            } else {
                innerDetailVM.refreshSpaceOwner(spaceId)
            }
        } else {
            activity!!.showApiError(frontResult.code, null, null)
        }
    }

    //根据内容状态设置是否允许评论
    fun refreshCommentState(inner: Inner) {
        // Commenting is allowed only when status is not 2 and canComment is true. For the reason
        // text, canComment false wins: status 2 with canComment false shows the can-not-comment
        // text, and status 2 with canComment true shows the blocked text.
        val enabled = inner.status != 2 && inner.canComment
        updateCommentView(
            enabled,
            if (!enabled) getString(
                if (!inner.canComment) R.string.inner_detail_can_not_comment else R.string.inner_has_been_blocked
            ) else ""
        )
    }

    //必要时先确认空间成员身份，再执行操作
    fun requireJoinThen(type: Int, confirm: Boolean) {
        // Runs the action type through SpaceActionHandler after the login check. When
        // AppState.paused is set, membership is checked again first. The flag is cleared before
        // that request, so one check serves until something sets it again. A successful check
        // stores 0 when data is true and -2 when false: into pageIndex (also setting isSelectable)
        // when a pending inner belongs to another space, otherwise into innerSetting.
        val joinSpaceExecute = {
            SpaceActionHandler(type, confirm, this).invoke()
        }
        val joinCheck: () -> Unit = {
            if (AppState.paused) {
                AppState.paused = false
                innerDetailVM.isMemberInSpace(innerDetailVM.inner!!.spaceId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe(Consumer {
                        if (it.code == 0) {
                            if (innerDetailVM.pendingInner != null && innerDetailVM.pendingInner!!.spaceId != innerDetailVM.inner!!.spaceId) {
                                isSelectable = true
                                innerDetailVM.pageIndex = if (it.data!!) 0 else -2
                            } else {
                                innerDetailVM.innerSetting = if (it.data!!) 0 else -2
                            }
                            joinSpaceExecute()
                        } else {
                            activity!!.showApiError(it.code, null, null)
                        }
                    })
            } else {
                joinSpaceExecute()
            }
        }
        // checkLoginAndExecute receives false as its third argument only for type 7.
        checkLoginAndExecute(context!!, joinCheck, type != 7)
    }

    /**
     * 显示已删除内容的视图，隐藏其它内容
     */
    private fun showDeletedView(
        isPrivate: Boolean,
        spaceName: Ref.ObjectRef<String>,
        thisBlockActivity: InnerDetailNewActivity
    ) {
        // Replaces the body with the deleted view and hides the more menu, normal title, edit bar,
        // empty hint and loading layer, so only that view remains.
        contentView = AdmireDetailLayout.buildDeleteView(
            activity!!,
            isPrivate,
            checkBanned(),
            likeCallback,
            spaceName.element,
            innerDetailVM.innerSetting == 0
        )
        (view?.findViewById<View>(R.id.inner_detail_layout) as? LinearLayout)
            ?.removeAllViews()
        (view?.findViewById<View>(R.id.inner_detail_layout) as? LinearLayout)
            ?.addView(contentView)
        thisBlockActivity.moreLayout!!.setVisibility(View.GONE)
        thisBlockActivity.normalTitleLayout!!.visibility = View.INVISIBLE
        (view?.findViewById<View>(R.id.inner_detail_edit_layout) as? LinearLayout)?.visibility = View.INVISIBLE
        (view?.findViewById<View>(R.id.inner_detail_empty_comment) as? LinearLayout)?.visibility = View.GONE
        (view?.findViewById<View>(R.id.inner_detail_loading_layout) as? RelativeLayout)?.visibility =
            View.GONE
    }

    /**
     * 打开视频播放
     */
    private fun openVideo(videoData: VideoData?) {
        // Dismisses any loading dialog, then asks another app to view the local video URI with
        // read permission granted; when no app can handle it, a toast is shown.
        if (activity is RxNormalActivity) (activity as RxNormalActivity).dismissLoading()
        val intent = Intent(Intent.ACTION_VIEW)
        val uri = Uri.parse(videoData!!.localUri)
        intent.setDataAndType(uri, "video/*")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val builder = StrictMode.VmPolicy.Builder()
            StrictMode.setVmPolicy(builder.build())
        }
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(
                requireActivity(),
                getString(R.string.inner_detail_no_app_open_file),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * The same RecyclerView as recyclerView, assigned in onActivityCreated.
     */
    private var innerDetailList: RecyclerView? = null

    private var isFavouring = false

    private var loadingMore = false

    private var lastClickTime = 0L

    /**
     * Redraws the list row at position after a file has been saved.
     */
    private val onFileSavedCallback: (Int) -> Unit = { position ->
        innerDetailList?.adapter?.notifyItemChanged(position)
    }

    /**
     * Scrolls the comment list to the row onCommentReplied found for the new reply.
     */
    private val onReplyCallback: (CommentData, Int) -> Unit = { _, position ->
        innerDetailList?.scrollToPosition(position)
    }

    // marks the attachment as downloaded and tells the user where it was saved
    private fun onFileSaved(position: Int) {
        // downloadType 2 marks the file as saved, next to 1 while downloading and 0 after a
        // failure. The toast shows the save path as the download directory plus the file url, and
        // the file list is rebuilt.
        if (hasSourceInner) {
            val files = innerDetailVM.inner!!.sourceInner!!.files
            files[position].downloadType = 2
            val text = "${getString(R.string.save_success)}:${AudioUriHelper.getDownloadDir()}/" +
                    innerDetailVM.inner!!.sourceInner!!.files[position].url
            Toast.makeText(requireActivity(), text, Toast.LENGTH_SHORT).show()
            refreshFileList()
        } else {
            val files = innerDetailVM.inner!!.files
            files[position].downloadType = 2
            val text = "${getString(R.string.save_success)}:${AudioUriHelper.getDownloadDir()}/" +
                    innerDetailVM.inner!!.files[position].url
            Toast.makeText(requireActivity(), text, Toast.LENGTH_SHORT).show()
            refreshFileList()
        }
        onFileSavedCallback(position)
    }

    private fun onCommentFavourResult(result: FrontResult<*>) {
        // isFavouring is cleared first, so a new favour can be sent even after an error. On
        // success, every entry with the returned id takes the new favoured state, and favoursCount
        // changes by one only for detail or reply favours. 403 sends the favour again through
        // requireJoinThen(3, true), and 404 toasts that the content was deleted.
        isFavouring = false
        if (result.code == 0) {
            val adapter = innerDetailList!!.adapter as InnerDetailAdapter
            val list = adapter.getComments()
            for (i in 0 until list.size) {
                if (list[i].id == (result.data as CommentFavourInfo).id) {
                    val info = result.data as CommentFavourInfo
                    list[i].favoured = info.isFavour
                    // the favour count is only changed here for comments opened in detail or replies
                    if (info.isInDetail || info.isReply) {
                        if (info.isFavour) {
                            list[i].favoursCount = list[i].favoursCount!! + 1
                        } else {
                            list[i].favoursCount = list[i].favoursCount!! - 1
                        }
                    }
                    adapter.set(i, list[i])
                    // the first item of the list is the inner itself
                    adapter.notifyItemChanged(i + 1)
                }
            }
        } else if (result.code == 403) {
            requireJoinThen(3, true)
        } else if (result.code == 404) {
            val text = getString(R.string.messages_content_delete)
            Toast.makeText(requireActivity(), text, Toast.LENGTH_SHORT).show()
        } else {
            activity!!.showApiError(result.code, null, null)
        }
    }

    /**
     * Opens a file named by pathObservable from the download directory, after logging the
     * open_attachment_innerDetail event.
     */
    private fun openAttachment(fileName: String) {
        val map = LinkedHashMap<String, String>()
        map["attachmentType"] = "file"
        AnalyticsReporter.logEvent(context!!, "open_attachment_innerDetail", map)
        val path = (AudioUriHelper.getDownloadDir() + "/" + fileName).removePrefix("file://")
        val file = File(path)
        AudioUriHelper.openFile(requireContext(), file)
    }

    // the current user was removed from the space this inner belongs to
    private fun onSpaceMemberRemoved(spaceId: Long?) {
        // Reacts only when the removed space is the intent's space: an alert that cannot be
        // cancelled finishes the activity when confirmed.
        val currentSpaceId = activity!!.intent.getLongExtra("spaceId", 0L)
        if (spaceId != null && currentSpaceId == spaceId) {
            val tips = getString(R.string.space_member_no_add_space_tips)
            (requireActivity().alert(tips, null) {
                positiveButton(getString(R.string.confirm)) {
                    activity?.finish()
                }
            }.show() as android.app.AlertDialog).setCancelable(false)
        }
    }

    /**
     * Main handler after fetchInnerById. On code 0 with an inner for this screen, the inner is
     * stored. Viewers without a role below 3 get the deleted view when the inner's status is
     * non-zero. Everyone else gets the bottom helper, red packets and a comment load. A null inner
     * or a 404 also leads to the deleted view.
     */
    private fun onInnerResult(result: FrontResult<*>) {
        if (isActivityInactive(activity)) return
        val mActivity = activity as InnerDetailNewActivity
        if (result.code == 0) { // no error
            // The bus is shared: an inner another detail screen fetched (one still in the back stack) is not this one's.
            if ((result.data as Inner?)?.id.let { it != null && it != activity!!.intent.getLongExtra("innerId", 0L) }) return
            innerDetailVM.inner = result.data as Inner?
            mActivity.dimMoreIconIfNoMenu()
            if (innerDetailVM.inner != null) {
                val inner = innerDetailVM.inner!!
                val memberData = SpaceMemberService.getMemberDataFromDb(inner.spaceId, innerDetailVM.userId ?: 0L)
                // A member row with role below 3 counts as privileged; userId 0 is used when the
                // view model has none.
                val isPrivileged = memberData != null && memberData.role < 3
                if (!isPrivileged && inner.status != 0) {
                    initAdapter()
                } else {
                    // Comments, red packets and the bottom helper are set up for the inner this
                    // activity was opened with.
                    if (activity!!.intent.getLongExtra("innerId", 0L) == inner.id) {
                        innerDetailBottom.bindInner(inner)
                        // Red packets of both the inner and its source inner go to the view model,
                        // but the red packet sign shows only for the inner's own packet.
                        innerDetailVM.handleRedPacket(inner.redPacketData)
                        if (inner.sourceInner != null) {
                            hasSourceInner = true
                            innerDetailVM.handleRedPacket(inner.sourceInner!!.redPacketData)
                        }
                        if (inner.redPacketData != null) {
                            mActivity.redPacketSign!!.visibility = View.VISIBLE
                        }
                        // Type 2 reads the article's flag, counting a missing article as true;
                        // other types read the inner's flag.
                        val showComment = if (inner.type != 2) {
                            inner.showCommentFlag
                        } else {
                            inner.articleData?.showCommentFlag ?: true
                        }

                        if (showComment) {
                            innerDetailVM.loadComments(true)
                        } else {
                            // Hidden comments still go through bindComments with an empty list, so
                            // the adapter, bottom helper and comment controls get built.
                            bindComments(ArrayList())
                        }
                        if (inner.type == 2) {
                            val articleData = inner.articleData!!
                            if (articleData.status == 2) {
                                mActivity.moreLayout!!.visibility = View.GONE
                            }
                        }
                    }
                }
            } else {
                initAdapter()
            }
        } else if (result.code == 404) { // inner has been deleted
            initAdapter()
        } else {
            activity!!.showApiError(result.code, null, null)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun onCommentsResult(result: FrontResult<*>) {
        // First-page results from lastestCommentsObservable. They are dropped when data is null,
        // the activity is inactive, or the pair's id is not the shown inner's. After a successful
        // bind, focusComment scrolls to row 1 after 200 ms, once.
        val pair = result.data as Pair<Long, List<CommentData>>?
        if (pair != null && !isActivityInactive(activity)) {
            val mInner = innerDetailVM.inner
            if (mInner != null && pair.first == mInner.id) {
                if (result.code == 0) {
                    bindComments(pair.second)

                    if (focusComment) {
                        focusComment = false
                        Handler().postDelayed({ innerDetailList?.smoothScrollToPosition(1) }, 200)
                    }
                } else {
                    activity!!.showApiError(result.code, null, null)
                }
            }
        }
    }

    // a long enough move drags the choose button, a tap opens the previous inner of the collection
    private fun createChooseButtonTouchListener(): View.OnTouchListener {
        // Each call creates a fresh set of captured gesture variables for the returned listener.
        // The tap target index is articleIndex - 1, so index 2 opens 1; onActivityCreated shows
        // the previous button only when articleIndex is not 0.
        var downX = 0f
        var downY = 0f
        var isMove = false
        var upX = 0f
        var upY = 0f
        return View.OnTouchListener { _, event ->
            val spaceId = activity!!.intent.getLongExtra("spaceId", 0L)
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    downX = event.rawX
                    downY = event.rawY - 25f
                }
                MotionEvent.ACTION_UP -> {
                    upX = event.rawX
                    upY = event.rawY - 25f
                    // The tap test matches onChooseButtonTouch: both deltas at most 10 px. Any
                    // larger release only clears isMove.
                    if (!(abs(upX - downX) > 10f) && !(abs(upY - downY) > 10f)) {
                        val detail = activity!!.intent.getSerializableExtra("collectionIdsDetail") as CollectionIdsDetail
                        val index = activity!!.intent.getIntExtra("articleIndex", 0) - 1
                        val intent = Intent(context, InnerDetailNewActivity::class.java)
                        intent.putExtra("innerId", detail.innerIdList[index])
                        intent.putExtra("articleIndex", index)
                        intent.putExtra("collectionIdsDetail", detail)
                        intent.putExtra("isArticle", detail.typeList[index] == 2)
                        intent.putExtra("spaceId", detail.spaceIdList[index])
                        intent.putExtra("isInSameSpace", spaceId == detail.spaceIdList[index])
                        intent.putExtra("chooseButtonIsReduce", true)
                        intent.putExtra("chooseButtonX", chooseButtonX)
                        intent.putExtra("chooseButtonY", chooseButtonY)
                        val ctx = context!!
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        ctx.startActivity(intent)
                        activity!!.overridePendingTransition(R.anim.article_in_from_bottom, R.anim.article_out_to_top)
                    } else {
                        isMove = false
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    if (!isMove && (abs(downY - event.rawY) > 25f || abs(downX - event.rawX) > 25f)) {
                        isMove = true
                        val layout = view?.findViewById<View>(R.id.inner_detail_choose_button_layout) as LinearLayout
                        layout.alpha = 0f
                        val shadowBuilder = View.DragShadowBuilder(layout)
                        layout.startDrag(ClipData.newPlainText("label", ""), shadowBuilder, null, 0)
                    }
                }
            }
            true
        }
    }

    // pair holds the id of the replied comment and the new reply
    private fun onCommentReplied(pair: Pair<Long, CommentData>) {
        // Finds the reply's row and the replied comment's row, both as list index + 1 because row
        // 0 is the inner; with duplicate ids the last match wins. The replied row goes to
        // inputIndex for onLastClick, and the list scrolls to the reply, or receives -1 when the
        // reply is not in the list.
        val list = (innerDetailList!!.adapter as InnerDetailAdapter).getComments()
        var replyPosition = -1
        for (i in 0 until list.size) {
            if (list[i].id == pair.second.id) {
                replyPosition = i + 1
            }
        }
        for (i in 0 until list.size) {
            if (list[i].id == pair.first) {
                innerDetailVM.inputIndex = i + 1
            }
        }
        onReplyCallback(pair.second, replyPosition)
    }

    /**
     * After the login check, opens SpaceDetailActivity for the intent's space with isJoined and
     * isFromSearch false, in a new task.
     */
    private fun onJoinSpaceClick(event: Any?) {
        checkLoginAndExecute(context!!, {
            val spaceId = activity!!.intent.getLongExtra("spaceId", 0L)
            val intent = Intent(context!!, SpaceDetailActivity::class.java)
            intent.putExtra("spaceId", spaceId)
            intent.putExtra("isJoined", false)
            intent.putExtra("isFromSearch", false)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }, false)
    }

    /**
     * Only a double click (told onSingleClick, see DoubleClickCallback) runs closeCallback; single clicks are ignored.
     */
    fun View.bindRefreshClick() {
        setOnClickListener(
            DoubleClickListener(object : DoubleClickCallback {
                override fun onSingleClick(view: View) {
                    closeCallback.invoke()
                }

                override fun onDoubleClick(view: View) {}
            })
        )
    }

    private val insideLikeChanged: (isLike: Long, isSticker: Boolean) -> Unit = { _, _ ->
    }

    private val insideOnCommentLayoutReady: (LinearLayout) -> Unit = {
        contentLayout = it
    }

    private val insideOnRedPacketClick: (redPacket: RedPacketData, index: Int, isReceive: Boolean) -> Unit =
        { _, _, _ ->
        }

    private val insideOnLastClick: () -> Unit = {
    }

    private val insideOnInnerDeleted: () -> Unit = {
    }

    private val insideOnBodyShadeToggle: (Boolean) -> Unit = {
    }

    /**
     * Creates the bottom helper and red packet overlay first, because the tree embeds their views.
     * It then builds the screen: a swipe-refresh list with a shade, the cart button, the edit bar,
     * the floating view-comment card, the red packet layer, the draggable previous and next
     * buttons, and a white loading layer. Later children of the root RelativeLayout draw over
     * earlier ones, so the loading layer covers everything until it is hidden.
     */
    private fun createContentView(
        innerType: Int,
        isEditable: Boolean,
        hideText: Boolean,
        startX: Float,
        buttonY: Float,
    ): View {
        // innerType receives innerSetting and isEditable receives showCommentEnabled from
        // onCreateView; the helper's layout callback goes to onCommentLayoutReady.
        innerDetailBottom = InnerDetailCommentHelper(
            activity!!,
            this,
            this,
            innerType,
            isEditable,
            { onCommentLayoutReady(it) },
            insideOnBodyShadeToggle,
            null
        )
        redPacketShow = RedPacketOverlay(
            activity!! as RxAppCompatActivity,
            language,
            onRedPacketClick,
            onLikeChanged,
            onLastClick,
            onInnerDeleted
        )
        return UI {
            relativeLayout {
                relativeLayout {
                    id = R.id.inner_detail_whole_layout
                    verticalLayout {
                        swipeRefreshLayout {
                            id = R.id.inner_detail_refresh
                            verticalLayout {
                                isFocusable = true
                                isFocusableInTouchMode = true
                                recyclerView {
                                    id = R.id.inner_detail_list
                                    backgroundColor = "#FFFFFFFF".parseColor()
                                    layoutManager = LinearLayoutManager(
                                        context,
                                        RecyclerView.VERTICAL,
                                        false
                                    )
                                    // A null itemAnimator makes row changes redraw without
                                    // animation, and setHasFixedSize tells the list its own size
                                    // does not depend on adapter contents.
                                    itemAnimator = null
                                    setHasFixedSize(true)
                                }.lparams {
                                    height = matchParent
                                    width = matchParent
                                }
                                lparams {
                                    width = matchParent
                                    height = matchParent
                                }
                            }
                        }.lparams {
                            width = matchParent
                            height = matchParent
                        }
                    }.lparams {
                        width = matchParent
                        height = wrapContent
                        horizontalMargin = dip(2)
                    }

                    verticalLayout {
                        visibility = View.GONE
                        id = R.id.inner_detail_body_shade
                        backgroundColor = "#66000000".parseColor()
                    }.lparams {
                        width = matchParent
                        height = matchParent
                    }
                }.lparams {
                    width = matchParent
                    height = matchParent
                    bottomMargin = dip(50)
                }
                // 购物车入口按钮，默认隐藏
                cardView {
                    id = R.id.inner_shop_car
                    visibility = View.GONE
                    radius = dip(30).toFloat()
                    setCardBackgroundColor(Color.WHITE)
                    elevation = dip(5).toFloat()
                    imageView {
                        imageResource = R.drawable.ic_shop_car_normal
                        scaleType = ImageView.ScaleType.CENTER_INSIDE
                    }.lparams {
                        width = matchParent
                        height = matchParent
                    }
                }.lparams {
                    width = dip(60)
                    height = dip(60)
                    alignParentRight()
                    rightMargin = dip(16)
                    // The negative 36 dp bottom margin pushes the 60 dp cart down over the top of
                    // the edit bar it is placed above, so the cart overlaps that bar.
                    bottomMargin = dip(-36)
                    addRule(RelativeLayout.ABOVE, R.id.inner_detail_edit_layout)
                }

                verticalLayout {
                    id = R.id.inner_detail_edit_layout
                    backgroundColor = Color.TRANSPARENT
                    // The helper's view is created and added before setupRecorder is called on the
                    // helper.
                    addView(innerDetailBottom.createView())

                    innerDetailBottom.setupRecorder()
                }.lparams {
                    width = matchParent
                    height = wrapContent
                    alignParentBottom()
                }

                // 悬浮的查看评论按钮
                cardView {
                    visibility = View.GONE
                    id = R.id.inner_detail_view_comment
                    setCardBackgroundColor("#66C2B9".parseColor())
                    radius = dip(19).toFloat()
                    cardElevation = 0f
                    relativeLayout {
                        linearLayout {
                            textView {
                                text = ctx.getString(R.string.join_space_view_comment_tips_left)
                                textSize = 15f
                                textColor = "#FFFFFF".parseColor()
                            }
                            textView {
                                id = R.id.inner_detail_view_comment_space_name
                                textSize = 15f
                                textColor = "#FFFFFF".parseColor()
                                singleLine = true
                                ellipsize = TextUtils.TruncateAt.END
                            }.lparams {
                                weight = 1f
                            }
                            textView {
                                text = ctx.getString(R.string.join_space_view_comment_tips_right)
                                textSize = 15f
                                textColor = "#FFFFFF".parseColor()
                            }.lparams()
                        }.lparams {
                            addRule(RelativeLayout.CENTER_IN_PARENT)
                            horizontalMargin = dip(26)
                        }
                    }.lparams {
                        height = matchParent
                        width = wrapContent
                    }
                }.lparams {
                    height = dip(38)
                    width = wrapContent
                    bottomMargin = dip(8)
                    horizontalMargin = dip(12)
                    addRule(RelativeLayout.CENTER_HORIZONTAL)
                    addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                }

                // 红包展示 -------------------------------
                relativeLayout {
                    backgroundColor = Color.TRANSPARENT
                    addView(redPacketShow.getView())
                    redPacketShow.refresh()
                }.lparams {
                    width = matchParent
                    height = matchParent
                }

                relativeLayout {
                    id = R.id.inner_detail_main_layout
                    verticalLayout {
                        id = R.id.inner_detail_choose_button_layout
                        // 第一个 child 是 last 按钮，第二个是 next 按钮
                        circleShadowView {
                            id = R.id.inner_detail_last_button_layout
                            visibility = View.GONE
                            cardView {
                                radius = dip(20).toFloat()
                                cardElevation = 0f
                                setCardBackgroundColor("#FFFFFF".parseColor())
                                linearLayout {
                                    relativeLayout {
                                        imageView {
                                            imageResource = R.drawable.ic_up_arrow
                                        }.lparams {
                                            addRule(RelativeLayout.CENTER_IN_PARENT)
                                        }
                                    }.lparams {
                                        width = dip(40)
                                        height = dip(40)
                                    }
                                    textView {
                                        if (hideText) {
                                            visibility = View.GONE
                                        }
                                        id = R.id.inner_detail_last_button_text
                                        text = getString(R.string.collection_last)
                                        textColor = "#333333".parseColor()
                                        textSize = 14f
                                        singleLine = true
                                        typeface = FontHolder.boldTypeface
                                        gravity = Gravity.CENTER
                                    }.lparams {
                                        gravity = Gravity.CENTER
                                        rightMargin = dip(15)
                                        height = matchParent
                                    }
                                }.lparams {
                                    width = wrapContent
                                    height = matchParent
                                }
                                lparams {
                                    width = wrapContent
                                    height = dip(40)
                                }
                            }
                            shadowRadius = dip(20).toFloat()
                            setShadowPadding(dip(4), dip(4), dip(4), dip(4))
                            setCornerRadius(
                                dip(20).toFloat(),
                                dip(20).toFloat(),
                                dip(20).toFloat(),
                                dip(20).toFloat()
                            )
                            shadowColor = "#1F000000".parseColor()
                        }.lparams()
                        circleShadowView {
                            id = R.id.inner_detail_next_button_layout
                            visibility = View.GONE
                            cardView {
                                radius = dip(20).toFloat()
                                cardElevation = 0f
                                setCardBackgroundColor("#FFFFFF".parseColor())
                                linearLayout {
                                    relativeLayout {
                                        imageView {
                                            imageResource = R.drawable.ic_down_arrow
                                        }.lparams {
                                            addRule(RelativeLayout.CENTER_IN_PARENT)
                                        }
                                    }.lparams {
                                        width = dip(40)
                                        height = dip(40)
                                    }
                                    textView {
                                        id = R.id.inner_detail_next_button_text
                                        if (hideText) {
                                            visibility = View.GONE
                                        }
                                        text = getString(R.string.collection_next)
                                        textColor = "#333333".parseColor()
                                        textSize = 14f
                                        singleLine = true
                                        typeface = FontHolder.boldTypeface
                                        gravity = Gravity.CENTER
                                    }.lparams {
                                        gravity = Gravity.CENTER
                                        rightMargin = dip(15)
                                        height = matchParent
                                    }
                                }.lparams {
                                    width = wrapContent
                                    height = matchParent
                                }
                                lparams {
                                    width = wrapContent
                                    height = dip(40)
                                }
                            }
                            shadowRadius = dip(20).toFloat()
                            setShadowPadding(dip(4), dip(4), dip(4), dip(4))
                            setCornerRadius(
                                dip(20).toFloat(),
                                dip(20).toFloat(),
                                dip(20).toFloat(),
                                dip(20).toFloat()
                            )
                            shadowColor = "#1F000000".parseColor()
                        }.lparams()
                    }.lparams {
                        horizontalMargin = dip(16)
                        // 未传入按钮纵坐标时使用默认底部边距
                        bottomMargin = if (buttonY == 0F) {
                            dip(150)
                        } else {
                            // Otherwise the margin is the pixel value of (display height in dp
                            // minus scaleHeightFromDesign(180)) minus the stored Y. For example,
                            // 700 dp at density 3 gives 2100 px, and a Y of 1500 leaves a 600 px
                            // margin.
                            val screenHeight = context.getDisplayHeightDp().toFloat()
                            (dip(screenHeight - context.scaleHeightFromDesign(180)) - buttonY).toInt()
                        }
                        alignParentBottom()
                        // 起始横坐标在屏幕右半边或未传入时靠右，否则靠左
                        if (2 * startX > dip(context.getScreenWidthDp().toFloat()) || startX == 0F) {
                            alignParentRight()
                        } else {
                            alignParentLeft()
                        }
                    }
                }.lparams {
                    width = matchParent
                    height = matchParent
                }

                // 加载层 ----------------
                relativeLayout {
                    id = R.id.inner_detail_loading_layout
                    backgroundColor = "#FFFFFF".parseColor()
                    // The empty click handler makes the loading layer consume taps, so views
                    // beneath it do not react while it is shown.
                    onClick {

                    }

                    swipeRefreshLayout {
                        id = R.id.inner_detail_loading_tag
                        // The spinner is already refreshing but invisible; showLoadingView makes
                        // it visible one second after onActivityCreated.
                        isRefreshing = true
                        visibility = View.INVISIBLE
                        view()
                    }.lparams {
                        width = matchParent
                        height = matchParent
                    }
                }.lparams {
                    width = matchParent
                    height = matchParent
                }
            }
        }.view
    }

    /**
     * Switches the bottom area between the input views and a reason text; tapping the reason shows
     * it again as a toast.
     */
    private fun updateCommentView(canComment: Boolean, bannedReason: String) {
        if (!canComment) {
            (view?.findViewById<View>(R.id.inner_detail_edit) as? EditText)?.visibility = View.GONE
            (view?.findViewById<View>(R.id.inner_detail_comment_unfocused_content) as? TextView)?.visibility = View.GONE
            (view?.findViewById<View>(R.id.inner_detail_can_not_comment) as? TextView)?.run {
                visibility = View.VISIBLE
                text = bannedReason
                onNoDoubleClick {
                    Toast.makeText(requireActivity(), bannedReason, Toast.LENGTH_SHORT).show()
                }
            }
        } else {
            (view?.findViewById<View>(R.id.inner_detail_edit) as? EditText)?.visibility = View.VISIBLE
            (view?.findViewById<View>(R.id.inner_detail_comment_unfocused_content) as? TextView)?.visibility = View.VISIBLE
            (view?.findViewById<View>(R.id.inner_detail_can_not_comment) as? TextView)?.visibility = View.GONE
        }
    }

    /**
     * Client for the article HTML. After a page loads, it resizes the container, hides the loading
     * layer and may jump to the comments. Every URL navigation opens WebActivity instead of
     * loading in place.
     */
    inner class DetailWebViewClient : WebViewClient() {
        override fun onPageFinished(webView: WebView?, s: String?) {
            // Waits 300 ms after the page finishes and does nothing once the activity is
            // destroyed.
            Handler().postDelayed({
                val activity = this@InnerDetailNewFragment.activity
                if (activity != null) {
                    if (activity.isDestroyed) {
                        return@postDelayed
                    }
                    // Grow the web view container to the height of the loaded page
                    val layoutParams = (view?.findViewById<View>(R.id.webview) as? LinearLayout)?.layoutParams
                    // contentHeight is in CSS pixels, and dip converts it to device pixels for the
                    // container height; for example, 1000 at density 3 gives 3000 px.
                    layoutParams?.height = requireActivity().dip(webView!!.contentHeight)
                    (view?.findViewById<View>(R.id.webview) as? LinearLayout)?.layoutParams = layoutParams
                    (view?.findViewById<View>(R.id.inner_detail_loading_layout) as? RelativeLayout)?.visibility = View.GONE
                    // The same one-time jump to the comments as clearJumpCommentFlag, run 300 ms
                    // after the resize, after which the extra is set to false.
                    if (activity.intent.getBooleanExtra("isJumpComment", false)) {
                        Handler().postDelayed({
                            innerDetailList?.layoutManager?.smoothScrollToPosition(context!!, 1)
                            this@InnerDetailNewFragment.activity!!.intent.putExtra("isJumpComment", false)
                        }, 300)
                    }
                }
            }, 300)
        }

        override fun onLoadResource(webView: WebView?, s: String?) {
            // Sets the app's user agent on every resource load; the new value applies to requests
            // made after it is set.
            webView!!.settings.userAgentString = AppConfig.userAgent
            super.onLoadResource(webView, s)
        }

        /**
         * Both overloads send the URL to WebActivity with type detail and return true, so the web
         * view never navigates itself. The WebResourceRequest form is the one called from API 24
         * on.
         */
        override fun shouldOverrideUrlLoading(webView: WebView?, s: String?): Boolean {
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra("url", s.toString())
            intent.putExtra("type", "detail")
            context!!.startActivity(intent)
            return true
        }

        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra("url", request!!.url.toString())
            intent.putExtra("type", "detail")
            context!!.startActivity(intent)
            return true
        }

    }


}
