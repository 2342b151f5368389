/*
 * Shows space members through SpaceMemberFragment and lets the user grant admin rights to one
 * chosen member. The chosen id arrives through setChosenAdminId. A throttled confirm click passes
 * it, together with the "spaceId" extra, to viewModel.grantAdmin. The result stream, observed on
 * the main thread, shows a toast and leaves the screen on success or reports an API error
 * otherwise.
 */
package com.torlevia.spacin.activities

import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.jakewharton.rxbinding2.view.RxView
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxNormalActivity
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.fragments.SpaceMemberFragment
import com.torlevia.spacin.fragments.SpaceMemberViewModel
import com.torlevia.spacin.util.showApiError
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.setContentView

class SpaceMembersActivity : RxNormalActivity() {

    var titleView: TextView? = null
        private set
    private var confirmView: TextView? = null

    /**
     * Stays null until setChosenAdminId is called, and while it is null the confirm click sends
     * nothing.
     */
    private var chosenAdminId: Long? = null

    private val viewModel = SpaceMemberViewModel()

    override fun initViews() {

        // commit() runs asynchronously, so the fragment is attached after setContentView below has
        // created its container.
        supportFragmentManager.beginTransaction().replace(R.id.spcae_member_frame, SpaceMemberFragment()).commit()

        val type = intent.getStringExtra("type") ?: ""
        val chosenAdmin = intent.getBooleanExtra("chosenAdmin", false)

        SpaceMemberUi(type, chosenAdmin).setContentView(this)

        titleView = findViewById<View>(R.id.space_member_title) as? TextView
        confirmView = findViewById<View>(R.id.space_member_confirm_text) as? TextView

        bindClicks()
        observeResult()
    }

    override fun onDestroy() {
        viewModel.clear()
        super.onDestroy()
    }

    private fun observeResult() {
        viewModel.getAdminSetResult().observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe {
                    handleResult(it)
                }
    }

    private fun bindClicks() {
        val quitView = findViewById<View>(R.id.space_member_quit)!!
        // Only the first click in each one-second window gets through, so a double tap triggers a
        // single back press; the confirm button below is throttled the same way.
        RxView.clicks(quitView)
                .compose(bindToLifecycle())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    onQuitClicked(it)
                }

        val confirmClick = findViewById<View>(R.id.space_member_confirm_text)!!
        RxView.clicks(confirmClick)
                .compose(bindToLifecycle())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    onConfirmClicked(it)
                }
    }

    private fun onQuitClicked(any: Any) {
        onBackPressed()
    }

    private fun onConfirmClicked(any: Any) {
        val chosenId = chosenAdminId
        if (chosenId != null) {
            // If the extra is missing, the space id falls back to 0.
            val spaceId = intent.getLongExtra("spaceId", 0)
            viewModel.grantAdmin(spaceId, chosenId)
        }
    }

    private fun handleResult(result: FrontResult<*>) {
        // Results that arrive while the activity is paused are ignored.
        if (!isPaused()) {
            if (result.code == 0) {

                // data must be a non-null Boolean here or the cast throws; false skips the toast,
                // but the screen still closes.
                if (result.data!! as Boolean) {
                    val showResult = Toast.makeText(this, getString(R.string.setting_success), Toast.LENGTH_SHORT)
                    showResult.show()
                }
                onBackPressed()

            } else {

                showApiError(result.code, null, null)

            }
        }

    }

    fun getConfirmView(): TextView? {
        return confirmView
    }

    fun setChosenAdminId(chosenAdminId: Long?) {
        this.chosenAdminId = chosenAdminId
    }
}
