package com.torlevia.spacin.activities

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.MenuItem
import android.view.View
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxReturnableActivity
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.find
import org.jetbrains.anko.setContentView

class DeletedActivity : RxReturnableActivity() {

    companion object Launcher {
        fun start(context: Context, type: String) {
            val intent = Intent(context, DeletedActivity::class.java)
            intent.putExtra("type", type)
            // The new-task flag lets this be started from a non-Activity context, where Android
            // otherwise rejects startActivity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    @SuppressLint("CheckResult")
    private fun bindBackButton(){
        // Back button clicks are throttled to one per second
        RxView.clicks(find<View>(R.id.inner_deleted_back_button)).compose(bindToLifecycle())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                onBackPressed()
            }
    }

    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        // The toolbar home arrow leaves the same way as the back button. Returning true marks the
        // event as consumed.
        android.R.id.home -> {
            onBackPressed()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    override fun initViews() {
        // A missing "type" extra becomes an empty string, so DeletedPageUi never gets null.
        val type = intent.getStringExtra("type") ?: ""
        DeletedPageUi(type).setContentView(this)
        // This must run after setContentView, because the back button is looked up in the layout
        // set just above.
        bindBackButton()
    }

}
