/*
 * Shows the questions of one space, read from the spaceId intent extra (0 when absent), in a paged
 * RecyclerView with two swipe-to-refresh layouts. QuestionViewModel loads the data: loadQuestions
 * requests a page, and the results arrive through observeQuestions. A null lastQuestionId marks a
 * first-page load, whose result replaces the adapter; any other result is appended. Footer scrolls
 * request further pages, and answer updates are passed to the adapter.
 */
package com.torlevia.spacin.activities

import android.annotation.SuppressLint
import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxReturnableActivity
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.components.FooterScrollListener
import com.torlevia.spacin.components.FooterViewHolder
import com.torlevia.spacin.components.QuestionAdapter
import com.torlevia.spacin.services.AnswerData
import com.torlevia.spacin.services.QuestionData

import com.jakewharton.rxbinding3.swiperefreshlayout.refreshes

import io.reactivex.android.schedulers.AndroidSchedulers

import org.jetbrains.anko.setContentView

class QuestionListActivity : RxReturnableActivity() {

    /**
     * position holds the size of the last page (an empty first page leaves it); below 20,
     * onLoadMore treats the list as complete and requests nothing.
     */
    private var paginator = QuestionViewModel()
    /**
     * Set when a footer scroll starts a page request and cleared when any page result arrives, so
     * repeated footer scrolls do not send overlapping requests.
     */
    private var loading = false
    // Called when the list is scrolled to its footer.
    private val onLoadMore: () -> Unit = {
        if (paginator.position < 20) {
            (recyclerView!!.adapter as QuestionAdapter).getFooterViewHolder()?.showFooterState(FooterViewHolder.THE_END)
        } else if (!loading) {
            // For example, a first page of 20 leaves position at 20, so this request runs; if it
            // returns 7, the next footer scroll shows THE_END instead.
            loading = true
            val spaceId = intent.getLongExtra("spaceId", 0)
            paginator.loadQuestions(spaceId)
        }
    }
    /**
     * Assigned in initViews after the content view is set; the paging methods dereference it with
     * !!, so they rely on that assignment having happened.
     */
    private var recyclerView: RecyclerView? = null

    // Subscribes to question and answer updates.
    @SuppressLint("CheckResult")
    private fun observeQuestionsAndAnswers() {
        // Both streams are moved to the main thread because their handlers touch views and the
        // adapter, and bindToLifecycle ends the subscriptions along with the activity.
        paginator.observeQuestions().observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
                .subscribe { onQuestionsLoaded(it) }
        paginator.observeAnswers().observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
                .subscribe { onAnswerAdded(it) }
    }

    private fun setupRefresh() {
        findViewById<SwipeRefreshLayout>(R.id.question_refresh).refreshes().compose(bindToLifecycle()).subscribe {
            // Clearing the cursor makes onQuestionsLoaded treat the result as a first page and
            // rebuild the list through showQuestions.
            paginator.lastQuestionId = null
            val spaceId = intent.getLongExtra("spaceId", 0L)
            paginator.loadQuestions(spaceId)
        }
        findViewById<SwipeRefreshLayout>(R.id.question_empty_refresh).refreshes().compose(bindToLifecycle()).subscribe {
            paginator.lastQuestionId = null
            val spaceId = intent.getLongExtra("spaceId", 0L)
            paginator.loadQuestions(spaceId)
        }
    }

    override fun initViews() {
        val spaceId = intent.getLongExtra("spaceId", 0L)
        // The content view is set first because every later findViewById lookup, including the
        // RecyclerView, depends on it.
        QuestionListUI(spaceId).setContentView(this@QuestionListActivity)
        recyclerView = findViewById<View>(R.id.question_list) as? RecyclerView

        observeQuestionsAndAnswers()
        setupRefresh()
        paginator.loadQuestions(spaceId)
    }

    override fun onDestroy() {
        paginator.clear()
        super.onDestroy()
    }

    private fun onQuestionsLoaded(it: FrontResult<Pair<Long, List<QuestionData>>>) {
        loading = false
        // The cursor still holds its value from before the request, so null means the request was
        // a first load or a refresh.
        if (paginator.lastQuestionId == null) {
            it.data!!.let {
                showQuestions(it.second)
            }
        } else {
            it.data!!.let {
                appendQuestions(it.second)
            }
        }
        (findViewById<View>(R.id.question_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
        (findViewById<View>(R.id.question_empty_refresh) as? SwipeRefreshLayout)?.isRefreshing = false
    }

    private fun showQuestions(list: List<QuestionData>) {
        if (list.isEmpty()) {
            (findViewById<View>(R.id.question_refresh) as? SwipeRefreshLayout)?.visibility = View.GONE
        } else {
            (findViewById<View>(R.id.question_refresh) as? SwipeRefreshLayout)?.visibility = View.VISIBLE
            paginator.lastQuestionId = list[list.size - 1].id
            paginator.position = list.size
        }
        // A new adapter is built on every first load, so a refresh drops all pages appended before
        // it.
        val adapter = QuestionAdapter(this, this);
        adapter.addQuestions(list)
        // Removing old listeners first keeps a single FooterScrollListener after repeated
        // refreshes.
        recyclerView!!.clearOnScrollListeners()
        recyclerView!!.addOnScrollListener(FooterScrollListener(onLoadMore))
        recyclerView!!.adapter = adapter
        adapter.notifyDataSetChanged()
    }


    private fun appendQuestions(list: List<QuestionData>) {
        // Only the latest page size is kept, not the running total; an empty page sets it to 0 so
        // the next footer scroll shows the end, and leaves lastQuestionId unchanged.
        paginator.position = list.size
        if (!list.isEmpty()) {
            paginator.lastQuestionId = list[list.size - 1].id
        }
        // Appending reuses the adapter set by showQuestions, so this path expects a first page to
        // have been shown.
        val adapter = recyclerView!!.adapter as QuestionAdapter
        adapter.addQuestions(list as MutableList<QuestionData>)
        adapter.notifyDataSetChanged()
    }

    private fun onAnswerAdded(it: AnswerData) {
        // Answer updates are ignored while no adapter is attached.
        recyclerView?.let { rv ->
            rv.adapter?.let { adapter ->
                (adapter as QuestionAdapter).updateLastAnswer(it)
            }
        }
    }
}
