/*
 * Screen that hosts the message fragment. The optional onlyLoadUnread and spaceId extras shape
 * both the content component and what happens when the user navigates up.
 */
package com.torlevia.spacin.activities

import android.view.MenuItem
import androidx.lifecycle.ViewModelProvider
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxReturnableActivity
import com.torlevia.spacin.fragments.MessageFragment
import com.torlevia.spacin.fragments.MessageViewModel
import org.jetbrains.anko.setContentView

class MessageActivity : RxReturnableActivity() {

    /**
     * Activity-scoped ViewModel, created on first access.
     */
    private val viewModel by lazy { ViewModelProvider(this).get(MessageViewModel::class.java) }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        when (item.itemId) {
            // In unread-only mode, the toolbar home button first calls loadTweetInners for the
            // space and then leaves. If spaceId is absent, it falls back to 0.
            android.R.id.home -> {
                if (intent.getBooleanExtra("onlyLoadUnread", false)) {
                    viewModel.loadTweetInners(intent.getLongExtra("spaceId", 0L))
                }
                onBackPressed()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }

    override fun initViews() {
        // commit() is asynchronous, so this transaction executes after setContentView on the next
        // line has run.
        supportFragmentManager.beginTransaction().replace(R.id.message_frame, MessageFragment()).commit()
        val onlyLoadUnread = intent.getBooleanExtra("onlyLoadUnread", false)
        MessageCenterComponent(onlyLoadUnread).setContentView(this)
    }
}
