/*
 * Shows one category of search results (spaces, articles, inners, comments, questions, answers or
 * users, chosen by the searchType argument) inside a RelativeLayout with a white loading overlay
 * on top. The hosting SearchActivity supplies a SearchViewModel that holds the keyword, runs the
 * searches and emits results. onCreateView must run first to fetch that view model and build the
 * views; onActivityCreated then requests page 0 and subscribes to the matching stream. Each
 * handler switches between the list and an empty-state layout, fills the adapter through a show*
 * method and hides the overlay. For paging, this fragment keeps a page index per type and the view
 * model keeps the size of the last batch; the loadMore lambdas compare that size to 10.
 */
package com.torlevia.spacin.fragments

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.InnerActivity
import com.torlevia.spacin.activities.SearchActivity
import com.torlevia.spacin.activities.SearchViewModel
import com.torlevia.spacin.activities.SpaceDetailActivity
import com.torlevia.spacin.activities.base.RxNormalActivity
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.components.FooterScrollListener
import com.torlevia.spacin.components.FooterViewHolder
import com.torlevia.spacin.components.SearchAnswerAdapter
import com.torlevia.spacin.components.SearchArticleAdapter
import com.torlevia.spacin.components.SearchCommentAdapter
import com.torlevia.spacin.components.SearchInnerAdapter
import com.torlevia.spacin.components.SearchQuestionAdapter
import com.torlevia.spacin.components.SearchSpaceAdapter
import com.torlevia.spacin.components.SearchUserAdapter
import com.torlevia.spacin.fragments.base.RxBaseFragment
import com.torlevia.spacin.services.SearchAnswer
import com.torlevia.spacin.services.SearchArticle
import com.torlevia.spacin.services.SearchComment
import com.torlevia.spacin.services.SearchInner
import com.torlevia.spacin.services.SearchQuestion
import com.torlevia.spacin.services.SearchSpace
import com.torlevia.spacin.services.SpaceMemberData
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.showApiError
import io.reactivex.android.schedulers.AndroidSchedulers
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.support.v4.swipeRefreshLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view

// searchType: 0 spaces, 1 articles, 2 inners, 3 comments, 4 questions, 5 answers, 6 users
@SuppressLint("ValidFragment")
class SearchResultFragment() : RxBaseFragment() {
    // Kept in the arguments Bundle, so the system can recreate the fragment with it.
    constructor(searchType: Int) : this() {
        arguments = Bundle().apply { putInt("searchType", searchType) }
    }
    /**
     * Read from the arguments on every access, not cached. With no arguments it falls back to 0,
     * which sends every when-branch in this class down the spaces path.
     */
    private val searchType: Int get() = arguments?.getInt("searchType") ?: 0

    /**
     * Next page index for each paged type. Each is reset to 0 on a fresh search and moves up by
     * one only when a batch arrives with exactly 10 items. The view model has same-named fields
     * that hold the size of the last batch instead; do not mix the two up.
     */
    private var spacePage = 0
    private var articlePage = 0
    private var innerPage = 0
    private var commentPage = 0
    private var questionPage = 0
    private var answerPage = 0
    /**
     * Stays null unless the host intent asks for an in-space search. Space searches pass null even
     * when it is set.
     */
    private var spaceId: Long? = null
    /**
     * The tree built in onCreateView. The show* methods and loadMore lambdas find their
     * RecyclerView through it with !!, so they must only run after onCreateView.
     */
    private var rootView: View? = null
    /**
     * Taken from the hosting SearchActivity, so the keyword and result streams are shared with it.
     * It is null until onCreateView runs, and every later use dereferences it with !!.
     */
    private var viewModel: SearchViewModel? = null
    /**
     * Stays "en" until onActivityCreated replaces it with the device locale's language. Only the
     * article adapter receives it.
     */
    private var language = "en"

    /**
     * Runs after onCreateView, so viewModel and the view tree already exist here. It reads the
     * locale and the optional space scope, starts the first search, and then subscribes to
     * results.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        language = resources.configuration.locale.language
        // The space id is read only when the searchInSpace extra is true; a missing spaceId extra
        // then yields 0 rather than null.
        if (activity!!.intent.getBooleanExtra("searchInSpace", false)) {
            spaceId = activity!!.intent.getLongExtra("spaceId", 0)
        }
        // Requests page 0 and shows the loading overlay. The result comes back through the stream
        // that observeData subscribes to.
        reloadCurrentPage()
        observeData()
    }

    /**
     * Builds the content view for this searchType and places the loading overlay above it. The
     * overlay starts visible and stays up until a handler hides it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // The cast needs the host to be a SearchActivity; any other host throws a
        // ClassCastException here.
        viewModel = (activity as SearchActivity).viewModel
        rootView = UI {
            relativeLayout {
                // Resetting the counter here means a recreated view starts paging again from the
                // first page. Type 6 has no counter because user results are not paged. A value
                // outside 0 to 6 adds only the overlay.
                when (searchType) {
                    0 -> {
                        spacePage = 0
                        this.addView(createSpaceView())
                    }
                    1 -> {
                        articlePage = 0
                        this.addView(createArticleView())
                    }
                    2 -> {
                        innerPage = 0
                        this.addView(createInnerView())
                    }
                    3 -> {
                        commentPage = 0
                        this.addView(createCommentView())
                    }
                    4 -> {
                        questionPage = 0
                        this.addView(createQuestionView())
                    }
                    5 -> {
                        answerPage = 0
                        this.addView(createAnswerView())
                    }
                    6 -> {
                        this.addView(createUserView())
                    }
                }

                // Added after the content, so the RelativeLayout draws it on top. Its white
                // background hides the list while a search runs. This single overlay is used by
                // every search type, even though its id names articles.
                relativeLayout {
                    id = R.id.search_article_result_loading_layout
                    backgroundColor = parseColor("#FFFFFF")
                    swipeRefreshLayout {
                        // Setting isRefreshing to true shows the spinner without any swipe
                        // gesture. The blank view() child gives the SwipeRefreshLayout some
                        // content to wrap.
                        isRefreshing = true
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

        return rootView
    }

    /**
     * Starts the current type's search over: resets its page index, requests page 0 and shows the
     * overlay. It runs on activity creation and on every record-cleared signal.
     */
    private fun reloadCurrentPage() {
        when (searchType) {
            0 -> this.spacePage = 0
            1 -> this.articlePage = 0
            2 -> this.innerPage = 0
            3 -> this.commentPage = 0
            4 -> this.questionPage = 0
            5 -> this.answerPage = 0
        }
        // Space searches (type 0) pass null so they are never limited to one space. All other
        // types, users included, pass spaceId, which is null outside an in-space search.
        viewModel!!.search(searchType, 0, if (searchType == 0) null else spaceId)
        // The safe call makes this a no-op when the fragment has no view.
        view?.findViewById<RelativeLayout>(R.id.search_article_result_loading_layout)?.visibility = View.VISIBLE
    }

    /**
     * Subscribes to the record-cleared signal and to the single result stream that matches
     * searchType. Results are observed on the main thread because every handler changes views.
     * bindToLifecycle() is composed in so the subscriptions follow the fragment's lifecycle.
     */
    private fun observeData() {
        viewModel!!.getRecordClearedSignal().observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
                .subscribe(this::onReloadRequested)
        // Only one result stream is subscribed per fragment. Types 0 to 5 receive a FrontResult
        // wrapper, while type 6 receives a plain member list.
        when (searchType) {
            0 -> viewModel!!.getSpaceResults().observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe(this::handleSpaceResult)
            1 -> viewModel!!.getArticleResults().observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe(this::handleArticleResult)
            2 -> viewModel!!.getInnerResults().observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe(this::handleInnerResult)
            3 -> viewModel!!.getCommentResults().observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe(this::handleCommentResult)
            4 -> viewModel!!.getQuestionResults().observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe(this::handleQuestionResult)
            5 -> viewModel!!.getAnswerResults().observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe(this::handleAnswerResult)
            6 -> viewModel!!.getUserResults().observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe(this::showUserResults)
        }
    }

    /**
     * Result handler for articles; the other paged handlers follow the same shape. Code 0 means
     * success. An empty batch on page 0 shows the empty state with the keyword, an empty batch on
     * a later page marks the footer NO_MORE, and a non-empty batch is shown in the list. Any other
     * code goes to showApiError. In all cases the overlay is hidden at the end.
     */
    @Suppress("UNCHECKED_CAST")
    private fun handleArticleResult(result: FrontResult<*>) {
        if (result.code == 0) {
            // Unchecked cast: data must be a List<SearchArticle>, otherwise iterating or reading
            // it throws a ClassCastException.
            if ((result.data as List<SearchArticle>).isEmpty()) {
                // articlePage stays 0 until a full batch of 10 arrives. An empty result at 0
                // therefore means nothing matched at all, while at 1 or more it means the previous
                // pages ran out exactly on a multiple of 10.
                if (articlePage == 0) {
                    view?.findViewById<RecyclerView>(R.id.search_article_result_list)?.visibility = View.GONE
                    view?.findViewById<LinearLayout>(R.id.search_article_result_empty)?.visibility = View.VISIBLE
                    // The tip is rebuilt here because the keyword may have changed since the view
                    // was built. The keyword goes inside a coloured font span, parsed by
                    // Html.fromHtml.
                    view?.findViewById<TextView>(R.id.search_article_result_empty_tip)?.setText(Html.fromHtml(getString(R.string.search_empty_tips) + ":<font color='#66C2B9'>" + viewModel!!.keyword + "</font>"), TextView.BufferType.SPANNABLE)
                } else {
                    ((rootView!!.findViewById<View>(R.id.search_article_result_list) as? RecyclerView)!!.adapter as SearchArticleAdapter).footerViewHolder?.showFooterState(FooterViewHolder.NO_MORE)
                }
            } else {
                // Both visibilities must be flipped. The RecyclerView fills the whole height of
                // the vertical layout, so the empty state only gets room when the list is GONE,
                // and the list only gets room when the empty state is GONE.
                view?.findViewById<RecyclerView>(R.id.search_article_result_list)?.visibility = View.VISIBLE
                view?.findViewById<LinearLayout>(R.id.search_article_result_empty)?.visibility = View.GONE
                showArticleResults(result.data as List<SearchArticle>, viewModel!!.keyword)
            }
        } else {
            (activity as RxNormalActivity).showApiError(result.code, null, null)
        }
        // Hidden after success and after an API error alike, so the overlay does not stay up once
        // a response arrives.
        view?.findViewById<RelativeLayout>(R.id.search_article_result_loading_layout)?.visibility = View.GONE
    }

    /**
     * Handles inner results in the same way as articles, using the inner ids. This adapter exposes
     * its footer as footerHolder rather than footerViewHolder.
     */
    @Suppress("UNCHECKED_CAST")
    private fun handleInnerResult(result: FrontResult<*>) {
        if (result.code == 0) {
            if ((result.data as List<SearchInner>).isEmpty()) {
                if (innerPage == 0) {
                    view?.findViewById<RecyclerView>(R.id.search_inner_result_list)?.visibility = View.GONE
                    view?.findViewById<LinearLayout>(R.id.search_inner_result_empty)?.visibility = View.VISIBLE
                    view?.findViewById<TextView>(R.id.search_inner_result_empty_tip)?.setText(Html.fromHtml(getString(R.string.search_empty_tips) + ":<font color='#66C2B9'>" + viewModel!!.keyword + "</font>"), TextView.BufferType.SPANNABLE)
                } else {
                    ((rootView!!.findViewById<View>(R.id.search_inner_result_list) as? RecyclerView)!!.adapter as SearchInnerAdapter).footerHolder?.showFooterState(FooterViewHolder.NO_MORE)
                }
            } else {
                view?.findViewById<RecyclerView>(R.id.search_inner_result_list)?.visibility = View.VISIBLE
                view?.findViewById<LinearLayout>(R.id.search_inner_result_empty)?.visibility = View.GONE
                showInnerResults(result.data as List<SearchInner>, viewModel!!.keyword)
            }
        } else {
            (activity as RxNormalActivity).showApiError(result.code, null, null)
        }
        // This is the one shared overlay created in onCreateView, not a list specific to inners.
        view?.findViewById<RelativeLayout>(R.id.search_article_result_loading_layout)?.visibility = View.GONE
    }

    /**
     * Handles space results in the same way as articles, except that on page 0 the spaces returned
     * by searchAddedSpaces for the keyword are shown together with the server's results.
     */
    @Suppress("UNCHECKED_CAST")
    private fun handleSpaceResult(result: FrontResult<*>) {
        // This is computed before the code is checked, so it also runs when the search fails.
        val addedSpaces = viewModel!!.searchAddedSpaces(viewModel!!.keyword)
        if (result.code == 0) {
            if ((result.data as List<SearchSpace>).isEmpty()) {
                if (spacePage == 0) {
                    // An empty server result on page 0 shows the empty state only when there are
                    // no added spaces either.
                    if (addedSpaces.isEmpty()) {
                        view?.findViewById<RecyclerView>(R.id.search_space_result_list)?.visibility = View.GONE
                        view?.findViewById<LinearLayout>(R.id.search_space_result_empty)?.visibility = View.VISIBLE
                        view?.findViewById<TextView>(R.id.search_space_result_empty_tip)?.setText(Html.fromHtml(getString(R.string.search_empty_tips) + ":<font color='#66C2B9'>" + viewModel!!.keyword + "</font>"), TextView.BufferType.SPANNABLE)
                    } else {
                        view?.findViewById<RecyclerView>(R.id.search_space_result_list)?.visibility = View.VISIBLE
                        view?.findViewById<LinearLayout>(R.id.search_space_result_empty)?.visibility = View.GONE
                        // Called with an empty server list, so only the added spaces appear.
                        // viewModel.spacePage becomes 0, which makes the next footer scroll show
                        // NO_MORE instead of making a request.
                        showSpaceResults(result.data as List<SearchSpace>, addedSpaces, viewModel!!.keyword)
                    }
                } else {
                    ((rootView!!.findViewById<View>(R.id.search_space_result_list) as? RecyclerView)!!.adapter as SearchSpaceAdapter).footerViewHolder?.showFooterState(FooterViewHolder.NO_MORE)
                }
            } else {
                view?.findViewById<RecyclerView>(R.id.search_space_result_list)?.visibility = View.VISIBLE
                view?.findViewById<LinearLayout>(R.id.search_space_result_empty)?.visibility = View.GONE
                showSpaceResults(result.data as List<SearchSpace>, addedSpaces, viewModel!!.keyword)
            }
        } else {
            (activity as RxNormalActivity).showApiError(result.code, null, null)
        }
        view?.findViewById<RelativeLayout>(R.id.search_article_result_loading_layout)?.visibility = View.GONE
    }

    /**
     * Handles comment results in the same way as articles, using the comment ids. No keyword is
     * passed on to the adapter.
     */
    @Suppress("UNCHECKED_CAST")
    private fun handleCommentResult(result: FrontResult<*>) {
        if (result.code == 0) {
            if ((result.data as List<SearchComment>).isEmpty()) {
                if (commentPage == 0) {
                    view?.findViewById<RecyclerView>(R.id.search_comment_result_list)?.visibility = View.GONE
                    view?.findViewById<LinearLayout>(R.id.search_comment_result_empty)?.visibility = View.VISIBLE
                    view?.findViewById<TextView>(R.id.search_comment_result_empty_tip)?.setText(Html.fromHtml(getString(R.string.search_empty_tips) + ":<font color='#66C2B9'>" + viewModel!!.keyword + "</font>"), TextView.BufferType.SPANNABLE)
                } else {
                    ((rootView!!.findViewById<View>(R.id.search_comment_result_list) as? RecyclerView)!!.adapter as SearchCommentAdapter).footerViewHolder?.showFooterState(FooterViewHolder.NO_MORE)
                }
            } else {
                view?.findViewById<RecyclerView>(R.id.search_comment_result_list)?.visibility = View.VISIBLE
                view?.findViewById<LinearLayout>(R.id.search_comment_result_empty)?.visibility = View.GONE
                showCommentResults(result.data as List<SearchComment>)
            }
        } else {
            (activity as RxNormalActivity).showApiError(result.code, null, null)
        }
        view?.findViewById<RelativeLayout>(R.id.search_article_result_loading_layout)?.visibility = View.GONE
    }

    /**
     * Handles question results in the same way as articles, using the question ids.
     */
    @Suppress("UNCHECKED_CAST")
    private fun handleQuestionResult(result: FrontResult<*>) {
        if (result.code == 0) {
            if ((result.data as List<SearchQuestion>).isEmpty()) {
                if (questionPage == 0) {
                    view?.findViewById<RecyclerView>(R.id.search_question_result_list)?.visibility = View.GONE
                    view?.findViewById<LinearLayout>(R.id.search_question_result_empty)?.visibility = View.VISIBLE
                    view?.findViewById<TextView>(R.id.search_question_result_empty_tip)?.setText(Html.fromHtml(getString(R.string.search_empty_tips) + ":<font color='#66C2B9'>" + viewModel!!.keyword + "</font>"), TextView.BufferType.SPANNABLE)
                } else {
                    ((rootView!!.findViewById<View>(R.id.search_question_result_list) as? RecyclerView)!!.adapter as SearchQuestionAdapter).footerViewHolder?.showFooterState(FooterViewHolder.NO_MORE)
                }
            } else {
                view?.findViewById<RecyclerView>(R.id.search_question_result_list)?.visibility = View.VISIBLE
                view?.findViewById<LinearLayout>(R.id.search_question_result_empty)?.visibility = View.GONE
                showQuestionResults(result.data as List<SearchQuestion>)
            }
        } else {
            (activity as RxNormalActivity).showApiError(result.code, null, null)
        }
        view?.findViewById<RelativeLayout>(R.id.search_article_result_loading_layout)?.visibility = View.GONE
    }

    /**
     * Handles answer results in the same way as articles, using the answer ids.
     */
    @Suppress("UNCHECKED_CAST")
    private fun handleAnswerResult(result: FrontResult<*>) {
        if (result.code == 0) {
            if ((result.data as List<SearchAnswer>).isEmpty()) {
                if (answerPage == 0) {
                    view?.findViewById<RecyclerView>(R.id.search_answer_result_list)?.visibility = View.GONE
                    view?.findViewById<LinearLayout>(R.id.search_answer_result_empty)?.visibility = View.VISIBLE
                    view?.findViewById<TextView>(R.id.search_answer_result_empty_tip)?.setText(Html.fromHtml(getString(R.string.search_empty_tips) + ":<font color='#66C2B9'>" + viewModel!!.keyword + "</font>"), TextView.BufferType.SPANNABLE)
                } else {
                    ((rootView!!.findViewById<View>(R.id.search_answer_result_list) as? RecyclerView)!!.adapter as SearchAnswerAdapter).footerViewHolder?.showFooterState(FooterViewHolder.NO_MORE)
                }
            } else {
                view?.findViewById<RecyclerView>(R.id.search_answer_result_list)?.visibility = View.VISIBLE
                view?.findViewById<LinearLayout>(R.id.search_answer_result_empty)?.visibility = View.GONE
                showAnswerResults(result.data as List<SearchAnswer>)
            }
        } else {
            (activity as RxNormalActivity).showApiError(result.code, null, null)
        }
        view?.findViewById<RelativeLayout>(R.id.search_article_result_loading_layout)?.visibility = View.GONE
    }

    /**
     * Handles user results. There is no result code to check and no paging: each emission replaces
     * the whole list, and an empty list shows the empty state with the keyword.
     */
    private fun showUserResults(members: List<SpaceMemberData>) {
        if (members.isEmpty()) {
            view?.findViewById<RecyclerView>(R.id.search_user_result_list)?.visibility = View.GONE
            view?.findViewById<LinearLayout>(R.id.search_user_result_empty)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.search_user_result_empty_tip)?.setText(Html.fromHtml(getString(R.string.search_empty_tips) + ":<font color='#66C2B9'>" + viewModel!!.keyword + "</font>"), TextView.BufferType.SPANNABLE)
        } else {
            view?.findViewById<RecyclerView>(R.id.search_user_result_list)?.visibility = View.VISIBLE
            view?.findViewById<LinearLayout>(R.id.search_user_result_empty)?.visibility = View.GONE
            addMembers(members)
        }
        view?.findViewById<RelativeLayout>(R.id.search_article_result_loading_layout)?.visibility = View.GONE
    }

    /**
     * The signal's value is ignored. Any emission starts the current type's search again from page
     * 0.
     */
    private fun onReloadRequested(req: Boolean?) {
        reloadCurrentPage()
    }

    /**
     * Builds a vertical layout with the result list and, under it, an empty-state block (image
     * plus tip) that starts hidden. Handlers find both by id and switch between them.
     */
    private fun createArticleView(): View {
        return with(AnkoContext.create(context!!)) {
            verticalLayout {
                recyclerView {
                    id = R.id.search_article_result_list
                    layoutManager = LinearLayoutManager(this.context, RecyclerView.VERTICAL, false)
                    // With no item animator, the frequent notifyDataSetChanged calls redraw rows
                    // without item animations.
                    itemAnimator = null
                }.lparams {
                    width = matchParent
                    height = matchParent
                }
                verticalLayout {
                    visibility = View.GONE
                    id = R.id.search_article_result_empty
                    imageView(R.drawable.empty_search) {
                    }.lparams {
                        // Sizes are given in dp and turned into pixels for this context by dip().
                        topMargin = dip(125)
                        width = dip(192)
                        height = dip(150)
                        gravity = Gravity.CENTER
                    }
                    textView {
                        id = R.id.search_article_result_empty_tip
                        // The tip uses the keyword as it is when the view is built; the result
                        // handler rewrites it whenever the empty state is shown.
                        setText(Html.fromHtml(owner.getString(R.string.search_empty_tips) + ":<font color='#66C2B9'>" + viewModel!!.keyword + "</font>"), TextView.BufferType.SPANNABLE)
                        textColor = parseColor("#AAAAAA")
                        textSize = 14f
                        gravity = Gravity.CENTER
                    }.lparams {
                        topMargin = dip(20)
                        margin = dip(20)
                        gravity = Gravity.CENTER
                    }
                }.lparams {
                    width = matchParent
                    height = matchParent
                }
                // These layout params apply to the outer vertical layout itself, so it fills the
                // RelativeLayout it is added to.
                lparams {
                    width = matchParent
                    height = matchParent
                }
            }
        }
    }

    /**
     * Same structure as createArticleView, using the comment ids that handleCommentResult and the
     * comment loader look up.
     */
    private fun createCommentView(): View {
        return with(AnkoContext.create(context!!)) {
            verticalLayout {
                recyclerView {
                    id = R.id.search_comment_result_list
                    layoutManager = LinearLayoutManager(this.context, RecyclerView.VERTICAL, false)
                    itemAnimator = null
                }.lparams {
                    width = matchParent
                    height = matchParent
                }
                verticalLayout {
                    visibility = View.GONE
                    id = R.id.search_comment_result_empty
                    imageView(R.drawable.empty_search) {
                    }.lparams {
                        topMargin = dip(125)
                        width = dip(192)
                        height = dip(150)
                        gravity = Gravity.CENTER
                    }
                    textView {
                        id = R.id.search_comment_result_empty_tip
                        setText(Html.fromHtml(owner.getString(R.string.search_empty_tips) + ":<font color='#66C2B9'>" + viewModel!!.keyword + "</font>"), TextView.BufferType.SPANNABLE)
                        textColor = parseColor("#AAAAAA")
                        textSize = 14f
                        gravity = Gravity.CENTER
                    }.lparams {
                        topMargin = dip(20)
                        margin = dip(20)
                        gravity = Gravity.CENTER
                    }
                }.lparams {
                    width = matchParent
                    height = matchParent
                }
                lparams {
                    width = matchParent
                    height = matchParent
                }
            }
        }
    }

    /**
     * Same structure as createArticleView, using the inner ids that handleInnerResult and
     * loadMoreInners look up.
     */
    private fun createInnerView(): View {
        return with(AnkoContext.create(context!!)) {
            verticalLayout {
                recyclerView {
                    id = R.id.search_inner_result_list
                    layoutManager = LinearLayoutManager(this.context, RecyclerView.VERTICAL, false)
                    itemAnimator = null
                }.lparams {
                    width = matchParent
                    height = matchParent
                }
                verticalLayout {
                    visibility = View.GONE
                    id = R.id.search_inner_result_empty
                    imageView(R.drawable.empty_search) {
                    }.lparams {
                        topMargin = dip(125)
                        width = dip(192)
                        height = dip(150)
                        gravity = Gravity.CENTER
                    }
                    textView {
                        id = R.id.search_inner_result_empty_tip
                        setText(Html.fromHtml(owner.getString(R.string.search_empty_tips) + ":<font color='#66C2B9'>" + viewModel!!.keyword + "</font>"), TextView.BufferType.SPANNABLE)
                        textColor = parseColor("#AAAAAA")
                        textSize = 14f
                        gravity = Gravity.CENTER
                    }.lparams {
                        topMargin = dip(20)
                        margin = dip(20)
                        gravity = Gravity.CENTER
                    }
                }.lparams {
                    width = matchParent
                    height = matchParent
                }
                lparams {
                    width = matchParent
                    height = matchParent
                }
            }
        }
    }

    /**
     * Same structure as createArticleView, using the question ids.
     */
    private fun createQuestionView(): View {
        return with(AnkoContext.create(context!!)) {
            verticalLayout {
                recyclerView {
                    id = R.id.search_question_result_list
                    layoutManager = LinearLayoutManager(this.context, RecyclerView.VERTICAL, false)
                    itemAnimator = null
                }.lparams {
                    width = matchParent
                    height = matchParent
                }
                verticalLayout {
                    visibility = View.GONE
                    id = R.id.search_question_result_empty
                    imageView(R.drawable.empty_search) {
                    }.lparams {
                        topMargin = dip(125)
                        width = dip(192)
                        height = dip(150)
                        gravity = Gravity.CENTER
                    }
                    textView {
                        id = R.id.search_question_result_empty_tip
                        setText(Html.fromHtml(owner.getString(R.string.search_empty_tips) + ":<font color='#66C2B9'>" + viewModel!!.keyword + "</font>"), TextView.BufferType.SPANNABLE)
                        textColor = parseColor("#AAAAAA")
                        textSize = 14f
                        gravity = Gravity.CENTER
                    }.lparams {
                        topMargin = dip(20)
                        margin = dip(20)
                        gravity = Gravity.CENTER
                    }
                }.lparams {
                    width = matchParent
                    height = matchParent
                }
                lparams {
                    width = matchParent
                    height = matchParent
                }
            }
        }
    }

    /**
     * Same structure as createArticleView, using the answer ids.
     */
    private fun createAnswerView(): View {
        return with(AnkoContext.create(context!!)) {
            verticalLayout {
                recyclerView {
                    id = R.id.search_answer_result_list
                    layoutManager = LinearLayoutManager(this.context, RecyclerView.VERTICAL, false)
                    itemAnimator = null
                }.lparams {
                    width = matchParent
                    height = matchParent
                }
                verticalLayout {
                    visibility = View.GONE
                    id = R.id.search_answer_result_empty
                    imageView(R.drawable.empty_search) {
                    }.lparams {
                        topMargin = dip(125)
                        width = dip(192)
                        height = dip(150)
                        gravity = Gravity.CENTER
                    }
                    textView {
                        id = R.id.search_answer_result_empty_tip
                        setText(Html.fromHtml(owner.getString(R.string.search_empty_tips) + ":<font color='#66C2B9'>" + viewModel!!.keyword + "</font>"), TextView.BufferType.SPANNABLE)
                        textColor = parseColor("#AAAAAA")
                        textSize = 14f
                        gravity = Gravity.CENTER
                    }.lparams {
                        topMargin = dip(20)
                        margin = dip(20)
                        gravity = Gravity.CENTER
                    }
                }.lparams {
                    width = matchParent
                    height = matchParent
                }
                lparams {
                    width = matchParent
                    height = matchParent
                }
            }
        }
    }


    /**
     * Same structure as createArticleView, using the space ids that handleSpaceResult and
     * loadMoreSpaces look up.
     */
    private fun createSpaceView(): View {
        return with(AnkoContext.create(context!!)) {
            verticalLayout {
                recyclerView {
                    id = R.id.search_space_result_list
                    layoutManager = LinearLayoutManager(this.context, RecyclerView.VERTICAL, false)
                    itemAnimator = null
                }.lparams {
                    width = matchParent
                    height = matchParent
                }
                verticalLayout {
                    visibility = View.GONE
                    id = R.id.search_space_result_empty
                    imageView(R.drawable.empty_search) {
                    }.lparams {
                        topMargin = dip(125)
                        width = dip(192)
                        height = dip(150)
                        gravity = Gravity.CENTER
                    }
                    textView {
                        id = R.id.search_space_result_empty_tip
                        setText(Html.fromHtml(owner.getString(R.string.search_empty_tips) + ":<font color='#66C2B9'>" + viewModel!!.keyword + "</font>"), TextView.BufferType.SPANNABLE)
                        textColor = parseColor("#AAAAAA")
                        textSize = 14f
                        gravity = Gravity.CENTER
                    }.lparams {
                        topMargin = dip(20)
                        margin = dip(20)
                        gravity = Gravity.CENTER
                    }
                }.lparams {
                    width = matchParent
                    height = matchParent
                }
                lparams {
                    width = matchParent
                    height = matchParent
                }
            }
        }
    }

    /**
     * Same structure as createArticleView, using the user ids. No scroll listener is ever attached
     * to this list, because user results are not paged.
     */
    private fun createUserView(): View {
        return with(AnkoContext.create(context!!)) {
            verticalLayout {
                recyclerView {
                    id = R.id.search_user_result_list
                    layoutManager = LinearLayoutManager(this.context, RecyclerView.VERTICAL, false)
                    itemAnimator = null
                }.lparams {
                    width = matchParent
                    height = matchParent
                }
                verticalLayout {
                    visibility = View.GONE
                    id = R.id.search_user_result_empty
                    imageView(R.drawable.empty_search) {
                    }.lparams {
                        topMargin = dip(125)
                        width = dip(192)
                        height = dip(150)
                        gravity = Gravity.CENTER
                    }
                    textView {
                        id = R.id.search_user_result_empty_tip
                        setText(Html.fromHtml(owner.getString(R.string.search_empty_tips) + ":<font color='#66C2B9'>" + viewModel!!.keyword + "</font>"), TextView.BufferType.SPANNABLE)
                        textColor = parseColor("#AAAAAA")
                        textSize = 14f
                        gravity = Gravity.CENTER
                    }.lparams {
                        topMargin = dip(20)
                        margin = dip(20)
                        gravity = Gravity.CENTER
                    }
                }.lparams {
                    width = matchParent
                    height = matchParent
                }
                lparams {
                    width = matchParent
                    height = matchParent
                }
            }
        }
    }

    /**
     * Click callback passed to the inner, comment, question, article and answer adapters. If
     * loadSpaceData returns null, it opens SpaceDetailActivity with isJoined set to false;
     * otherwise it opens InnerActivity for the space with FLAG_ACTIVITY_NEW_TASK added.
     */
    private val onSpaceClick: (Long) -> Unit = { spaceId: Long ->
        if (viewModel!!.loadSpaceData(spaceId) == null) {
            startActivity(Intent(context, SpaceDetailActivity::class.java).apply {
                putExtra("isJoined", false)
                putExtra("spaceId", spaceId)
            })
        } else {
            startActivity(Intent(context, InnerActivity::class.java).apply {
                putExtra("spaceId", spaceId)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }
    }

    /**
     * Applies the same null test as onSpaceClick, returned as a boolean for the space adapter.
     */
    private val spaceNotJoinedChecker: (Long) -> Boolean = { spaceId: Long -> viewModel!!.loadSpaceData(spaceId) == null }

    /**
     * Footer callback for spaces. viewModel.spacePage holds the size of the last batch. For
     * example, with batches of 10 then 4: the first footer sees 10 and requests page 1; the next
     * sees 4 (less than 10) and only shows NO_MORE.
     */
    private val loadMoreSpaces: () -> Unit = {
        val checkedRecyclerView = rootView!!.findViewById<View>(R.id.search_space_result_list) as? RecyclerView
        if (viewModel!!.spacePage < 10) {
            (checkedRecyclerView!!.adapter as SearchSpaceAdapter).footerViewHolder?.showFooterState(FooterViewHolder.NO_MORE)
        } else {
            // Passes the fragment's page index, not the batch size, and null scope because space
            // searches are not limited to one space.
            viewModel!!.search(0, spacePage, null)
        }
    }


    /**
     * Each call builds a new adapter and attaches it, so the previous members are dropped rather
     * than added to.
     */
    private fun addMembers(members: List<SpaceMemberData>) {
        val checkedRecyclerView = rootView!!.findViewById<View>(R.id.search_user_result_list) as? RecyclerView
        val searchUserAdapter = SearchUserAdapter(context!!, viewModel!!.keyword)
        searchUserAdapter.clear()
        checkedRecyclerView?.adapter = searchUserAdapter
        searchUserAdapter.addMembers(members)
        searchUserAdapter.notifyDataSetChanged()
    }

    /**
     * Footer callback for inners. It requests page innerPage, limited to spaceId, only when the
     * last batch was a full 10; otherwise it marks the footer NO_MORE.
     */
    private val loadMoreInners: () -> Unit = {
        val checkedRecyclerView = rootView!!.findViewById<View>(R.id.search_inner_result_list) as? RecyclerView
        if (viewModel!!.innerPage < 10) {
            (checkedRecyclerView!!.adapter as SearchInnerAdapter).footerHolder?.showFooterState(FooterViewHolder.NO_MORE)
        } else {
            viewModel!!.search(2, innerPage, spaceId)
        }
    }

    /**
     * Adds a batch of inner results to the list. The page is captured on entry because innerPage
     * may be incremented partway through, and both the new-adapter choice and the listener reset
     * must follow the page this batch belongs to.
     */
    private fun showInnerResults(searchInnerList: List<SearchInner>, keyword: String) {
        val checkedRecyclerView = rootView!!.findViewById<View>(R.id.search_inner_result_list) as? RecyclerView
        val page = innerPage
        val searchInnerAdapter = if (page == 0) {
            // Tells the adapter whether the search was limited to a space, read from the same
            // extra as in onActivityCreated.
            val resultInSpace = activity!!.intent.getBooleanExtra("searchInSpace", false)
            SearchInnerAdapter(context!!, resultInSpace, onSpaceClick)
                    .also {
                        it.clear()
                        checkedRecyclerView?.adapter = it
                    }
        } else {
            // Later pages reuse the adapter attached on page 0, so new items are appended to it.
            checkedRecyclerView?.adapter as SearchInnerAdapter
        }
        // The batch size is stored on the view model for loadMoreInners to check. A batch of 10
        // gives innerPage + 1; a batch of 7 leaves innerPage as it is and the next footer shows
        // NO_MORE.
        viewModel!!.innerPage = searchInnerList.size
        if (searchInnerList.size == 10) {
            innerPage += 1
        }
        searchInnerAdapter.addInners(searchInnerList)
        if (page == 0) {
            // The listeners are cleared first so that repeated page-0 loads do not stack several
            // FooterScrollListeners, each of which would trigger its own load.
            checkedRecyclerView?.clearOnScrollListeners()
            checkedRecyclerView?.addOnScrollListener(FooterScrollListener(loadMoreInners))
        }
        searchInnerAdapter.notifyDataSetChanged()

    }

    /**
     * Footer callback for comments. It requests page commentPage, limited to spaceId, only when
     * the last batch held 10 items.
     */
    private val loadMoreComments: () -> Unit = {
        val checkedRecyclerView = rootView!!.findViewById<View>(R.id.search_comment_result_list) as? RecyclerView
        if (viewModel!!.commentPage < 10) {
            (checkedRecyclerView!!.adapter as SearchCommentAdapter).footerViewHolder?.showFooterState(FooterViewHolder.NO_MORE)
        } else {
            viewModel!!.search(3, commentPage, spaceId)
        }
    }

    /**
     * Adds a batch of comment results using the same page and adapter handling as
     * showInnerResults.
     */
    private fun showCommentResults(searchComments: List<SearchComment>) {
        val checkedRecyclerView = rootView!!.findViewById<View>(R.id.search_comment_result_list) as? RecyclerView
        val page = commentPage
        val searchCommentAdapter = if (page == 0) {
            val resultInSpace = activity!!.intent.getBooleanExtra("searchInSpace", false)
            SearchCommentAdapter(context!!, resultInSpace, onSpaceClick)
                    .also {
                        it.clear()
                        checkedRecyclerView?.adapter = it
                    }
        } else {
            checkedRecyclerView?.adapter as SearchCommentAdapter
        }
        viewModel!!.commentPage = searchComments.size
        if (searchComments.size == 10) {
            commentPage += 1
        }
        searchCommentAdapter.addItems(searchComments)
        if (page == 0) {
            checkedRecyclerView?.clearOnScrollListeners()
            checkedRecyclerView?.addOnScrollListener(FooterScrollListener(loadMoreComments))
        }
        searchCommentAdapter.notifyDataSetChanged()

    }

    /**
     * Adds a batch of space results. On page 0 a new adapter is created and the added spaces go in
     * before the server results, so they are listed first; later pages only append server results.
     */
    private fun showSpaceResults(searchSpaces: List<SearchSpace>, addedSpaces: List<SearchSpace>, keyword: String) {
        val checkedRecyclerView = rootView!!.findViewById<View>(R.id.search_space_result_list) as? RecyclerView
        val page = spacePage
        val recommendAdapter = if (page == 0) {
            SearchSpaceAdapter(context!!, spaceNotJoinedChecker, keyword).also {
                it.clear()
                checkedRecyclerView?.adapter = it
                it.addAddedSpaces(addedSpaces)
            }
        } else {
            checkedRecyclerView?.adapter as SearchSpaceAdapter
        }
        // Stores the batch size for loadMoreSpaces to check. An empty page-0 batch (only added
        // spaces) stores 0, so no further page is requested.
        viewModel!!.spacePage = searchSpaces.size
        if (searchSpaces.size == 10) {
            spacePage += 1
        }
        recommendAdapter.addSpaces(searchSpaces)
        if (page == 0) {
            checkedRecyclerView?.clearOnScrollListeners()
            checkedRecyclerView?.addOnScrollListener(FooterScrollListener(loadMoreSpaces))
        }
        recommendAdapter.notifyDataSetChanged()
    }

    /**
     * Adds a batch of question results using the same page and adapter handling as
     * showInnerResults.
     */
    private fun showQuestionResults(questions: List<SearchQuestion>) {
        val checkedRecyclerView = rootView!!.findViewById<View>(R.id.search_question_result_list) as? RecyclerView
        val page = questionPage
        val questionsAdapter = if (page == 0) {
            val resultInSpace = activity!!.intent.getBooleanExtra("searchInSpace", false)
            SearchQuestionAdapter(context!!, resultInSpace, onSpaceClick)
                    .also {
                        it.clear()
                        checkedRecyclerView?.adapter = it
                    }
        } else {
            checkedRecyclerView?.adapter as SearchQuestionAdapter
        }
        // Batch size goes to the view model; the page index moves up only on a full batch of 10.
        viewModel!!.questionPage = questions.size
        if (questions.size == 10) {
            questionPage += 1
        }
        questionsAdapter.addItems(questions)
        if (page == 0) {
            checkedRecyclerView?.clearOnScrollListeners()
            checkedRecyclerView?.addOnScrollListener(FooterScrollListener(loadMoreQuestions))
        }
        questionsAdapter.notifyDataSetChanged()
    }

    /**
     * Footer callback for questions. It is declared after showQuestionResults but is already set
     * by the time that method runs, since both run only after construction.
     */
    private val loadMoreQuestions: () -> Unit = {
        val checkedRecyclerView = rootView!!.findViewById<View>(R.id.search_question_result_list) as? RecyclerView
        if (viewModel!!.questionPage < 10) {
            (checkedRecyclerView!!.adapter as SearchQuestionAdapter).footerViewHolder?.showFooterState(FooterViewHolder.NO_MORE)
        } else {
            viewModel!!.search(4, questionPage, spaceId)
        }
    }

    /**
     * Footer callback for articles. It requests page articlePage, limited to spaceId, only when
     * the last batch held 10 items.
     */
    private val loadMoreArticles: () -> Unit = {
        val checkedRecyclerView = rootView!!.findViewById<View>(R.id.search_article_result_list) as? RecyclerView
        if (viewModel!!.articlePage < 10) {
            (checkedRecyclerView!!.adapter as SearchArticleAdapter).footerViewHolder?.showFooterState(FooterViewHolder.NO_MORE)
        } else {
            viewModel!!.search(1, articlePage, spaceId)
        }
    }

    /**
     * Adds a batch of article results using the same page and adapter handling as
     * showInnerResults. The article adapter also receives the locale language and the in-space
     * flag.
     */
    private fun showArticleResults(articles: List<SearchArticle>, keyword: String) {
        val checkedRecyclerView = rootView!!.findViewById<View>(R.id.search_article_result_list) as? RecyclerView
        val page = articlePage
        val articleAdapter = if (page == 0) {
            SearchArticleAdapter(context!!, language, activity!!.intent.getBooleanExtra("searchInSpace", false), onSpaceClick).also {
                it.clearArticles()
                checkedRecyclerView?.adapter = it
            }
        } else {
            checkedRecyclerView?.adapter as SearchArticleAdapter
        }
        // For example, a first batch of 10 sets viewModel.articlePage to 10 and articlePage to 1,
        // so the next footer requests page 1.
        viewModel!!.articlePage = articles.size
        if (articles.size == 10) {
            articlePage += 1
        }
        articleAdapter.addArticles(articles)
        if (page == 0) {
            checkedRecyclerView?.clearOnScrollListeners()
            checkedRecyclerView?.addOnScrollListener(FooterScrollListener(loadMoreArticles))
        }
        articleAdapter.notifyDataSetChanged()
    }

    /**
     * Footer callback for answers. It requests page answerPage, limited to spaceId, only when the
     * last batch held 10 items.
     */
    private val loadMoreAnswers: () -> Unit = {
        val checkedRecyclerView = rootView!!.findViewById<View>(R.id.search_answer_result_list) as? RecyclerView
        if (viewModel!!.answerPage < 10) {
            (checkedRecyclerView!!.adapter as SearchAnswerAdapter).footerViewHolder?.showFooterState(FooterViewHolder.NO_MORE)
        } else {
            viewModel!!.search(5, answerPage, spaceId)
        }
    }

    /**
     * Adds a batch of answer results using the same page and adapter handling as showInnerResults.
     */
    private fun showAnswerResults(answers: List<SearchAnswer>) {
        val checkedRecyclerView = rootView!!.findViewById<View>(R.id.search_answer_result_list) as? RecyclerView
        val page = answerPage
        val answerAdapter = if (page == 0) {
            val resultInSpace = activity!!.intent.getBooleanExtra("searchInSpace", false)
            SearchAnswerAdapter(context!!, resultInSpace, onSpaceClick)
                    .also {
                        it.clearAnswers()
                        checkedRecyclerView?.adapter = it
                    }
        } else {
            checkedRecyclerView?.adapter as SearchAnswerAdapter
        }
        // Batch size goes to the view model for loadMoreAnswers; the page index moves up only on a
        // full batch of 10.
        viewModel!!.answerPage = answers.size
        if (answers.size == 10) {
            answerPage += 1
        }
        answerAdapter.addAnswers(answers)
        if (page == 0) {
            checkedRecyclerView?.clearOnScrollListeners()
            checkedRecyclerView?.addOnScrollListener(FooterScrollListener(loadMoreAnswers))
        }
        answerAdapter.notifyDataSetChanged()

    }

}
