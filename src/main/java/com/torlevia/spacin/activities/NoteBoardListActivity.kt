/*
 * Hosts NoteBoardListFragment and builds the screen with NoteBoardListComponent after applying the
 * current locale. It then wires the back and settings buttons, each throttled to one click per
 * second. The settings button opens NoteBoardSettingActivity for the spaceId this activity was
 * started with.
 */
package com.torlevia.spacin.activities

import android.content.Intent
import android.view.MenuItem
import android.view.View
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxNormalActivity
import com.torlevia.spacin.fragments.NoteBoardListFragment
import com.torlevia.spacin.util.updateAppLocale
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.setContentView

class NoteBoardListActivity : RxNormalActivity() {
    private fun bindBackAndSettingButtons() {
        //退出按钮
        RxView.clicks(findViewById<View>(R.id.note_board_list_back)).compose(bindToLifecycle()).throttleFirst(1L, TimeUnit.SECONDS).subscribe {
            onBackPressed()
        }

        //设置按钮
        RxView.clicks(findViewById<View>(R.id.note_board_list_setting)).compose(bindToLifecycle()).throttleFirst(1L, TimeUnit.SECONDS).subscribe {
            // Forwarded from this activity's intent, giving 0 when absent. The local intent below
            // shadows the activity's intent inside this block.
            val spaceId = intent.getLongExtra("spaceId", 0)
            val intent = Intent(this, NoteBoardSettingActivity::class.java)
            intent.putExtra("spaceId", spaceId)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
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

    override fun initViews() {
        supportFragmentManager.beginTransaction()
            .replace(R.id.note_board_list_frame, NoteBoardListFragment()).commit()
        val configuration = resources.configuration
        val locale = configuration.locale
        // Applied before the content view is set, so the component is built after the locale
        // update.
        updateAppLocale(this, locale)
        val component = NoteBoardListComponent()
        component.setContentView(this)
        bindBackAndSettingButtons()
    }
}
