/*
 * Shows the account-security screen built from the view model's status, then listens to the view
 * model's cancel-detail stream. Results are delivered on the main thread and the subscription is
 * tied to the activity lifecycle. A result with code 0 clears the badge on the first list item and
 * redraws the list. The toolbar home button behaves like back.
 */
package com.torlevia.spacin.activities

import android.content.Context
import android.content.Intent
import android.view.MenuItem
import android.view.View
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxReturnableActivity
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.components.ListItemsView
import io.reactivex.android.schedulers.AndroidSchedulers
import org.jetbrains.anko.setContentView

class AccountSecurityActivity : RxReturnableActivity() {

    companion object {
        /**
         * FLAG_ACTIVITY_NEW_TASK lets a caller start this screen from a context that is not an
         * activity.
         */
        fun start(context: Context) {
            val starter = Intent(context, AccountSecurityActivity::class.java)
            starter.apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(starter)
        }

        private fun AccountSecurityActivity.onSecurityResult(result: FrontResult<*>) {
            // Only code 0 changes the UI; any other code leaves the list untouched. The badge is
            // set first and refresh() follows, so the list is redrawn with the new value.
            if (result.code == 0) {
                (findViewById<View>(R.id.account_security_list) as? ListItemsView)?.listItems!![0].badgeContent = 0
                (findViewById<View>(R.id.account_security_list) as? ListItemsView)?.refresh()
            }
        }
    }

    private val repository: AccountSecurityViewModel = AccountSecurityViewModel()
    override fun initViews() {
        // The status is read once here, when the layout is built.
        AccountSecurityUi(repository.getStatus()).setContentView(this)
        setupEmpty()
        observeCancelDetail()
    }

    private fun setupEmpty() {
    }

    private fun observeCancelDetail() {
        // bindToLifecycle ends the subscription with the activity, so a late result does not reach
        // views that are gone.
        repository.getCancelDetailLiveData()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe {
                    onSecurityResult(it)
                }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

}
