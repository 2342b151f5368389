/*
 * Runs a report form for a post, comment, user or collection item. On start it copies the target
 * ids from the launching intent into an AccuseViewModel, installs a reason-list adapter, asks the
 * view model for reasons, and then subscribes to clicks and results, each bound to the activity
 * lifecycle. When the reasons arrive they fill the list. Picking one marks that row as chosen,
 * stores its index, recolours the send button and shows the free-text box. Send submits through
 * the view model, and a success result opens SubmitSuccessActivity.
 */
package com.torlevia.spacin.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxNormalActivity
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.ReasonData
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.showApiError
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.dip
import org.jetbrains.anko.find
import org.jetbrains.anko.findOptional
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.textColor

class ReportActivity : RxNormalActivity() {

    private val viewModel = AccuseViewModel()

    /**
     * On code 0, the data is cast to a list of ReasonData and given to the adapter. The same list
     * is kept in viewModel.reasons, so a later selection flips isChoose on these objects. Any
     * other code goes to showApiError.
     */
    private fun showReasons(result: FrontResult<*>) {
        when (result.code) {
            0 -> {
                val data = result.data!! as MutableList<ReasonData>
                val listAdapter: AccuseReasonListAdapter = findOptional<ListView>(R.id.report_reason_list)?.adapter as AccuseReasonListAdapter
                listAdapter.setReasons(data)
                val layoutParams = findOptional<ListView>(R.id.report_reason_list)?.layoutParams as LinearLayout.LayoutParams
                layoutParams.width = matchParent
                // The list is sized to fit every row, for example 5 reasons give a height of 5 ×
                // dip(60), which is 300dp.
                layoutParams.height = data.size * dip(60)
                findOptional<ListView>(R.id.report_reason_list)?.layoutParams = layoutParams
                viewModel.reasons = data
            }
            else -> showApiError(result.code, null, null)
        }
    }

    /**
     * A success starts the confirmation screen with type "accuse". This activity itself is not
     * finished here.
     */
    private fun onSubmitResult(result: FrontResult<*>) {
        when (result.code) {
            0 -> {
                val intent = Intent(this, SubmitSuccessActivity::class.java)
                intent.putExtra("type", "accuse")
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }
            else -> showApiError(result.code, null, null)
        }
    }

    @SuppressLint("CheckResult")
    private fun observeResults() {
        // Results are switched to the main thread because both handlers change views.
        viewModel.getReasonsObservable().observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
                .subscribe {
                    showReasons(it)
                }

        viewModel.getAccuseObservable().observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
                .subscribe {
                    onSubmitResult(it)
                }
    }

    @SuppressLint("CheckResult")
    private fun bindClicks() {
        // throttleFirst passes the first tap and ignores further taps for one second, so a quick
        // double tap on send submits once.
        RxView.clicks(find<View>(R.id.accuse_quit)).compose(bindToLifecycle<Any>()).throttleFirst(1, TimeUnit.SECONDS).subscribe { onQuitClicked(it) }
        RxView.clicks(find<View>(R.id.accuse_send)).compose(bindToLifecycle<Any>()).throttleFirst(1, TimeUnit.SECONDS).subscribe { onSendClicked(it) }
        RxTextView.textChanges(find<TextView>(R.id.report_reason_content)).compose(bindToLifecycle<CharSequence>()).subscribe { onReasonTextChanged(it) }
        (findOptional<ListView>(R.id.report_reason_list)?.adapter as AccuseReasonListAdapter).selection.compose(bindToLifecycle<ReasonData>()).subscribe { onReasonSelected(it) }
    }

    override fun initViews() {
        // Even after onBackPressed, the rest of the setup below still runs.
        if (intent.getBooleanExtra("isGoBack", false)) {
            onBackPressed()
        }
        // The content view must be set before any find call, or the lookups find no views.
        ReportReasonComponent().setContentView(this)

        viewModel.apply {
            // Any id missing from the intent becomes 0.
            spaceId = intent.getLongExtra("spaceId", 0)
            postId = intent.getLongExtra("innerId", 0)
            commentId = intent.getLongExtra("commentId", 0)
            userId = intent.getLongExtra("reporteeId", 0)
            topicId = intent.getLongExtra("collectionId", 0)
            articleId = intent.getLongExtra("collectionCommentId", 0)
        }

        // The adapter is set before loadReasons and bindClicks, because both showReasons and
        // bindClicks cast it.
        findOptional<ListView>(R.id.report_reason_list)?.adapter = AccuseReasonListAdapter()
        viewModel.loadReasons()
        bindClicks()
        observeResults()
    }

    private fun onSendClicked(it: Any) {
        // A selected index of -1 means no reason has been picked, so the tap does nothing.
        if (viewModel.selectedIndex != -1) {
            viewModel.submitAccuse()
        }
    }

    private fun onQuitClicked(it: Any) {
        onBackPressed()
    }

    private fun onReasonTextChanged(it: CharSequence) {
        viewModel.content = it.toString()
        // The counter shows the current length, for example 12 characters read "12/150". This
        // method does not cap the length.
        findOptional<TextView>(R.id.report_reason_content_count)?.text = "${it.toString().length}/150"
    }

    private fun onReasonSelected(data: ReasonData) {
        // Only the reason whose index matches gets isChoose set to true, which clears any earlier
        // pick before the adapter redraws.
        viewModel.reasons.forEach { it.isChoose = it.index == data.index }
        val listAdapter: AccuseReasonListAdapter = findOptional<ListView>(R.id.report_reason_list)?.adapter as AccuseReasonListAdapter
        listAdapter.setReasons(viewModel.reasons)
        // This throws if the chosen reason has a null index.
        viewModel.selectedIndex = data.index!!
        findOptional<TextView>(R.id.accuse_send)?.let { it.textColor = "#FF66C2B9".parseColor() }
        findOptional<RelativeLayout>(R.id.report_reason_content_layout)?.visibility = View.VISIBLE
    }
}
