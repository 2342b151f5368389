/*
 * Shows a list of favours on a screen of its own. start packs the space id, inner id, favour count
 * and transfer flag into the intent extras. initViews places a FavourListFragment into
 * favour_list_frame and builds the layout from FavourListUI using the favour count.
 */
package com.torlevia.spacin.activities

import android.content.Context
import android.content.Intent
import android.view.MenuItem
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxReturnableActivity
import com.torlevia.spacin.fragments.FavourListFragment
import org.jetbrains.anko.setContentView

class FavourListActivity : RxReturnableActivity() {

    companion object Launcher {
        fun start(context: Context, spaceId: Long, innerId: Long, favourCount: Int, isTransfer: Boolean) {
            val intent = Intent(context, FavourListActivity::class.java)
            intent.putExtra("spaceId", spaceId)
            intent.putExtra("innerId", innerId)
            intent.putExtra("favourCount", favourCount)
            intent.putExtra("isTransfer", isTransfer)
            context.startActivity(intent)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's home button acts like the back key.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun initViews() {
        // The fragment transaction is committed before the layout is set; commit only schedules
        // it, so it runs after the frame exists.
        supportFragmentManager.beginTransaction().replace(R.id.favour_list_frame, FavourListFragment()).commit()
        // Falls back to 0 when the activity was started without this extra.
        val favourCount = intent.getIntExtra("favourCount", 0)
        FavourListUI(favourCount).setContentView(this@FavourListActivity)
    }
}
