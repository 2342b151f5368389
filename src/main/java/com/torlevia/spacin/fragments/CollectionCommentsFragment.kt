/*
 * Shows a collection's comments in a bottom sheet, with a header count, a paged list and a
 * five-star rating bar pinned to the bottom. The view is built in code when the dialog is created;
 * onActivityCreated then subscribes to the presenter's four result streams before it asks for the
 * first page. The presenter's collectionId works as the paging cursor. When it is null, the next
 * result replaces the list; otherwise the result is appended. Adding or deleting a comment resets
 * the cursor so the list reloads from the start. collectionData is read from the fragment
 * arguments and changed in place, so the header count and the star bar stay in step with server
 * results.
 */
package com.torlevia.spacin.fragments

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.torlevia.spacin.FontHolder
import com.torlevia.spacin.components.FooterViewHolder
import com.torlevia.spacin.util.setMargins
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.ReportActivity
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.components.CollectionItemAdapter
import com.torlevia.spacin.components.Dialogs
import com.torlevia.spacin.components.FooterScrollListener
import com.torlevia.spacin.components.shadowView
import com.torlevia.spacin.fragments.base.RxBottomSheetDialogFragment
import com.torlevia.spacin.services.CollectionCommentData
import com.torlevia.spacin.services.CollectionData
import com.torlevia.spacin.services.CollectionItemData
import com.torlevia.spacin.services.CommentFavourInfo
import com.torlevia.spacin.util.checkLoginAndExecute
import com.torlevia.spacin.util.formatLikeCount
import com.torlevia.spacin.util.scaleHeightFromDesign
import com.torlevia.spacin.util.onNoDoubleClick
import com.torlevia.spacin.util.showApiError
import com.torlevia.spacin.util.parseColor
import io.reactivex.android.schedulers.AndroidSchedulers
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alert
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class CollectionCommentsFragment : RxBottomSheetDialogFragment() {
    // Kept in the arguments Bundle, so the system can recreate the sheet with it.
    var collectionData: CollectionData?
        get() = arguments?.getSerializable("collectionData") as CollectionData?
        set(value) { arguments = Bundle().apply { putSerializable("collectionData", value) } }
    private val presenter = CollectionCommentViewModel()
    lateinit var mainView: View
    private var recyclerView: RecyclerView? = null
    /**
     * Set just before a delete request and read when the delete result arrives. It tells
     * onCommentDeleted whether the removed comment was the current user's own.
     */
    private var deletingOwnComment = false
    private val onCommentClick: (CollectionCommentData) -> Unit = { item ->

        var menu = mutableListOf<String>()
        if (!item.content.isNullOrEmpty()) {
            menu.add(getString(R.string.copy))
        }
        var memberData = presenter.getMemberData(collectionData?.spaceId ?: 0)
        var role = memberData?.role ?: 3
        if (item.userId == presenter.getSelfUserId() || role < 3) {
            menu.add(getString(R.string.delete))
        }

        if (item.userId != presenter.getSelfUserId()) {
            menu.add(getString(R.string.report))
        }
        Dialogs.showListMenu(requireContext(), menu, { index: Int ->
            if (menu[index] == getString(R.string.copy)) {

                val myClipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                var clip = ClipData.newPlainText("Label", item.content)
                myClipboard.setPrimaryClip(clip)
                Toast.makeText(requireContext(), getString(R.string.inner_detail_copy_tips), Toast.LENGTH_SHORT)
                        .show()
            } else if (menu[index] == getString(R.string.delete)) {
                requireContext().alert(getString(R.string.inner_detail_delete_comment_tips)) {
                    negativeButton(getString(R.string.cancel)) {

                    }
                    positiveButton(getString(R.string.confirm)) {
                        // Recorded before the request is sent, since the delete result carries
                        // nothing that says whose comment it was.
                        deletingOwnComment = item.userId == presenter.getSelfUserId()
                        presenter.removeComment(item.id)
                    }
                }.show()
            } else if (menu[index] == getString(R.string.report)) {
                checkLoginAndExecute(requireContext(), {
                    val intent = Intent(requireContext(), ReportActivity::class.java)
                    intent.putExtra("collectionCommentId", item.id)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                }, false)
            }
        })
    }
    /**
     * The Long passed in is handed to favourComment as the id to like or unlike, with 0 used when
     * it is null.
     */
    private val onLikeClick: (Boolean, Long?) -> Unit = { like, collectionId ->
        checkLoginAndExecute(requireContext(), {

            presenter.favourComment(collectionId ?: 0, like)
        }, true)
    }

    /**
     * No cursor is passed here; the presenter pages from the collectionId it holds, which is set
     * from the last loaded comment.
     */
    private val onLoadMore: () -> Unit = {
        presenter.loadComments(collectionData!!.id)
    }

    @SuppressLint("CheckResult")
    private fun setupListeners() {
    }

    /**
     * Receives a rating of 1 to 5 from the star bar. The work runs 300 ms later on a Handler, and
     * the isAdded check skips it if the sheet has been dismissed by then. If the current user owns
     * the collection, the star bar is hidden and the list margin is cleared instead of opening the
     * score dialog.
     */
    val starClickHandler: (Int) -> Unit = {
        checkLoginAndExecute(requireContext(), {

            Handler().postDelayed(Runnable {
                if (!isAdded) return@Runnable
                if (collectionData != null && presenter.getSelfUserId() == collectionData!!.userId) {
                    (mainView.findViewById<View>(R.id.collection_score_star_list_layout) as? RelativeLayout)?.visibility = View.GONE
                    val refreshLayout = mainView.findViewById<View>(R.id.collection_comment_refresh) as? LinearLayout
                    refreshLayout?.setMargins(0, 0, 0, 0)
                } else {

                    var scoreFragment = CollectionScoreFragment()
                    scoreFragment.collectionData = collectionData
                    // Passes the tapped star count on, so the score dialog opens with that rating
                    // already chosen.
                    scoreFragment.star = it
                    scoreFragment.show(requireActivity().supportFragmentManager, "Dialog")
                }
            }, 300)
        }, true)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The order matters. Results are observed first so the first page is not missed.
        // recyclerView is looked up before loading because showComments dereferences it. mainView
        // already exists, since onCreateDialog runs earlier in the DialogFragment lifecycle.
        setupListeners()
        observeResults()
        recyclerView = mainView.findViewById<View>(R.id.collection_comment_list) as? RecyclerView
        presenter.loadComments(collectionData!!.id)
        // Uses the user's existing star on this collection, or 0 when there is none, to decide
        // whether the rating bar is shown.
        refreshScoreStar(collectionData!!.commentData?.star ?: 0)

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), R.style.BottomSheetDialogStyle)
        mainView = createView()!!
        dialog.setContentView(mainView)

        // design_bottom_sheet is the container that the Material BottomSheetDialog puts content
        // into; its behavior controls the peek height.
        val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet)!!
        val behavior = BottomSheetBehavior.from(bottomSheet)
        // Same scaled height as the content panel in createView, so the sheet first opens showing
        // the whole panel rather than part of it.
        behavior.peekHeight = requireContext().dip(requireContext().scaleHeightFromDesign(667))

        return dialog
    }


    private fun dismissSheet() {
        this.dismiss()
    }

    private fun createView(): View? {
        return UI {
            relativeLayout {
                shadowView {
                    cornerRadiusTL = dip(10)
                    cornerRadiusTR = dip(10)
                    verticalLayout {
                        backgroundColor = "#FFFFFF".parseColor()
                        relativeLayout {
                            linearLayout {
                                textView(getString(R.string.collection_comment_all_comment)) {
                                    textSize = 18f
                                    textColor = "#333333".parseColor()
                                    typeface = FontHolder.boldTypeface
                                }
                                // Shows the count at creation; onCommentAdded and onCommentDeleted
                                // later find this view by its id to rewrite the text.
                                textView("(" + formatLikeCount(collectionData!!.commentCount) + ")") {
                                    id = R.id.collection_comment_count
                                    textSize = 13f
                                    textColor = "#333333".parseColor()
                                    typeface = FontHolder.boldTypeface
                                }.lparams(width = wrapContent, height = wrapContent) {
                                    gravity = Gravity.BOTTOM
                                    leftMargin = dip(2)
                                    bottomMargin = dip(1)
                                }
                            }.lparams(width = wrapContent, height = wrapContent) {
                                centerVertically()
                                horizontalMargin = dip(16)
                            }
                            // The whole 57 dp right-hand area of the header takes the close tap,
                            // not just the 14 dp icon.
                            relativeLayout {
                                onNoDoubleClick {
                                    dismissSheet()
                                }
                                imageView {
                                    imageResource = R.drawable.ic_delete_grey

                                }.lparams(width = dip(14), height = dip(14)) {
                                    centerInParent()
                                }
                            }.lparams(width = dip(57), height = matchParent) {
                                alignParentRight()
                            }
                        }.lparams(width = matchParent, height = dip(57)) {

                        }
                        view {
                            backgroundColor = "#E6E6E6".parseColor()
                        }.lparams(width = matchParent, height = maxOf(1, dip(0.5f)))
                        verticalLayout {
                            id = R.id.collection_comment_refresh
                            recyclerView {
                                id = R.id.collection_comment_list
                                layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                                itemAnimator = null
                            }
                        }.lparams(width = matchParent, height = matchParent) {
                            // Leaves room for the 50 dp star bar that overlaps the bottom of the
                            // panel; refreshScoreStar sets this margin to 0 or 50 dp depending on
                            // whether the bar is shown.
                            bottomMargin = dip(50)
                        }
                        lparams(width = matchParent, height = matchParent) {
                            gravity = Gravity.BOTTOM
                        }
                    }
                }.lparams(width = matchParent, height = dip(context.scaleHeightFromDesign(667)))

                // Laid out after the comment panel in the same RelativeLayout, so it draws over
                // the panel's bottom edge.
                relativeLayout {
                    id = R.id.collection_score_star_list_layout
                    backgroundColor = "#FFFFFF".parseColor()
                    view {
                        backgroundColor = "#E6E6E6".parseColor()
                    }.lparams(width = matchParent, height = maxOf(1, dip(0.5f)))
                    linearLayout {
                        id = R.id.collection_score_star_list
                    }.lparams {
                        centerInParent()
                    }
                }.lparams(width = matchParent, height = dip(50)) {
                    alignParentBottom()
                }
            }
        }.view
    }

    /**
     * Builds a new adapter for a first page or a reload, so earlier rows are discarded. The list
     * starts with one fixed item built from zeros and null, and the comments follow it. Any old
     * scroll listeners are cleared, so only one FooterScrollListener triggers paging.
     */
    private fun showComments(commentData: List<CollectionCommentData>) {
        if (commentData.isNotEmpty()) {
            // The last comment's id becomes the cursor for the next page request.
            presenter.collectionId = commentData[commentData.size - 1].id
        }
        // The space id comes from the host activity's intent, not from the fragment arguments, and
        // defaults to 0.
        val spaceId = requireActivity().intent.getLongExtra("spaceId", 0)
        val adapter = CollectionItemAdapter(requireContext(), requireActivity(), spaceId, false, false, false, collectionData!!, null, null, null, null, onCommentClick, onLikeClick, null)
        val items: MutableList<CollectionItemData> = mutableListOf()
        items.add(CollectionItemData(0, 0, null))
        adapter.setItems(items)
        adapter.appendComments(commentData)
        recyclerView!!.adapter = adapter
        recyclerView!!
                .clearOnScrollListeners()
        recyclerView!!
                .addOnScrollListener(FooterScrollListener(onLoadMore))
        adapter.notifyDataSetChanged()
    }

    private fun appendComments(commentData: List<CollectionCommentData>) {
        if (commentData.isNotEmpty()) {
            presenter.collectionId = commentData[commentData.size - 1].id
        }
        // Assumes showComments has already installed a CollectionItemAdapter; appending only
        // happens once the cursor is non-null, which showComments sets whenever a page is not
        // empty.
        val adapter = recyclerView!!.adapter as CollectionItemAdapter
        adapter.appendComments(commentData as MutableList<CollectionCommentData>)
        adapter.notifyDataSetChanged()
    }

    @SuppressLint("CheckResult")
    private fun observeResults() {
        presenter.getCollectionCommentsObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe { onCommentsLoaded(it) }
        presenter.getAddCommentObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe { onCommentAdded(it) }
        presenter.getDeleteCommentObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe { onCommentDeleted(it) }
        presenter.getFavourCommentObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe { onCommentLiked(it) }
    }

    private fun refreshScoreStar(price1: Int) {
        // Because && binds tighter than ||, the bar is hidden when a star is given, or when the
        // collection already has the user's comment data, or when the user owns it. For example,
        // star 0, no comment data and another user's collection shows the bar and restores the 50
        // dp list margin.
        if (price1 != 0 || collectionData != null && (collectionData!!.commentData != null || collectionData!!.userId == presenter.getSelfUserId())) {
            (mainView.findViewById<View>(R.id.collection_score_star_list_layout) as? RelativeLayout)?.visibility = View.GONE
            val refreshLayout = mainView.findViewById<View>(R.id.collection_comment_refresh) as? LinearLayout
            refreshLayout?.setMargins(0, 0, 0, 0)
        } else {
            (mainView.findViewById<View>(R.id.collection_score_star_list_layout) as? RelativeLayout)?.visibility = View.VISIBLE
            val refreshLayout = mainView.findViewById<View>(R.id.collection_comment_refresh) as? LinearLayout
            refreshLayout?.setMargins(0, 0, 0, requireContext().dip(50))
        }
        var ui = AnkoContext.create(requireContext())
        val listView = with(ui) {
            linearLayout {

                // Five cells are built and each one reports i + 1, so taps give ratings 1 to 5;
                // stars with index below price1 are full, so price1 = 3 fills indices 0, 1 and 2.
                for (i in 0 until 5) {
                    relativeLayout {
                        onNoDoubleClick {
                            starClickHandler(i + 1)
                        }
                        imageView {
                            if (i < price1) {
                                imageResource = R.drawable.ic_star_full

                            } else {
                                imageResource = R.drawable.ic_star_empty
                            }
                        }.lparams(width = wrapContent, height = wrapContent) {
                            centerInParent()
                        }
                    }.lparams(width = dip(36), height = dip(26))
                }
                textView {
                    // Values outside 0 to 5 match no branch and leave the hint empty.
                    when (price1) {
                        0 -> text = getString(R.string.collection_comment_click_star)
                        1 -> text = getString(R.string.collection_comment_one_star_tips)
                        2 -> text = getString(R.string.collection_comment_two_star_tips)
                        3 -> text = getString(R.string.collection_comment_three_star_tips)
                        4 -> text = getString(R.string.collection_comment_four_star_tips)
                        5 -> text = getString(R.string.collection_comment_five_star_tips)
                    }
                    textColor = "#CCCCCC".parseColor()
                    textSize = 10f
                }.lparams(width = wrapContent, height = wrapContent) {
                    gravity = Gravity.BOTTOM
                }
            }
        }
        (mainView.findViewById<View>(R.id.collection_score_star_list) as? LinearLayout)?.removeAllViews()
        (mainView.findViewById<View>(R.id.collection_score_star_list) as? LinearLayout)?.addView(listView)
    }

    private fun onCommentsLoaded(result: FrontResult<*>) {
        if (result.code == 0) {
            // A null cursor means this result answers a first load or a reload, so it replaces the
            // list; otherwise it is a further page.
            if (presenter.collectionId == null) {
                showComments(result.data!! as List<CollectionCommentData>)
            } else {
                if (result.data!! as List<CollectionCommentData> != null && (result.data!! as List<CollectionCommentData>).isNotEmpty()) {
                    appendComments(result.data!! as List<CollectionCommentData>)
                } else {
                    val adapter = recyclerView!!.adapter as CollectionItemAdapter
                    val footerViewHolder = adapter.getFooterViewHolder()
                    footerViewHolder?.showFooterState(FooterViewHolder.NO_MORE)

                }

            }
        } else {
            // Any non-zero code is treated as a failure and shown through the shared API error
            // display.
            requireActivity().showApiError(result.code, null, null)
        }
    }

    private fun onCommentAdded(result: FrontResult<*>) {
        if (result.code == 0) {

            // Clearing the cursor makes the next result go through showComments, so the new
            // comment appears in a reload from the first page.
            presenter.collectionId = null
            presenter.loadComments(collectionData!!.id)
            if (collectionData != null) {
                collectionData?.commentCount = (collectionData?.commentCount ?: 0) + 1
            }
            // The star returned with the new comment decides whether the rating bar now hides; a
            // result without a star passes 0.
            refreshScoreStar((result.data as CollectionCommentData?)?.star ?: 0)
            val count = mainView.findViewById<View>(R.id.collection_comment_count) as? TextView
            count?.text = "(" + formatLikeCount(collectionData!!.commentCount!!) + ")"
        }
    }

    private fun onCommentLiked(result: FrontResult<*>) {
        if (result.code == 0) {
            val adapter = recyclerView!!.adapter as CollectionItemAdapter
            val comments = adapter.getComments()

            for (i in 0 until comments.size) {
                // Every comment whose id matches the result is updated. The flag comes from the
                // server, while the count is adjusted by one on this side rather than reloaded.
                if (comments[i].id == (result.data!! as CommentFavourInfo).id) {
                    comments[i].likeFlag = (result.data!! as CommentFavourInfo).isFavour
                    if ((result.data!! as CommentFavourInfo).isFavour) {
                        comments[i].likeCnt = comments[i].likeCnt.plus(1)
                    } else {
                        comments[i].likeCnt = comments[i].likeCnt.minus(1)
                    }
                    adapter.updateComment(i, comments[i])
                    adapter.notifyItemChanged(i)
                }
            }
        } else {
            requireActivity().showApiError(result.code, null, null)
        }
    }

    private fun onCommentDeleted(result: FrontResult<*>) {
        if (result.code == 0) {
            // As with adding, the cursor is cleared so the list reloads from the first page
            // without the deleted comment.
            presenter.collectionId = null
            presenter.loadComments(collectionData!!.id)
            // Deleting the user's own comment clears the collection's own comment and flag. This lets
            // refreshScoreStar(0) show the star bar again unless the user owns the collection.
            if (deletingOwnComment) {
                collectionData?.commentData = null
                collectionData?.commentFlag = false
            }
            if (collectionData != null) {
                // The local count goes down by one on every successful delete, whoever wrote the
                // comment.
                collectionData?.commentCount = (collectionData?.commentCount ?: 0) - 1
            }
            val count = mainView.findViewById<View>(R.id.collection_comment_count) as? TextView
            count?.text = "(" + formatLikeCount(collectionData!!.commentCount!!) + ")"
            if (deletingOwnComment) {
                // Run only after the user's own comment is cleared above, so the bar reappears
                // unless the user owns the collection.
                refreshScoreStar(0)
            }

        }
    }
}
