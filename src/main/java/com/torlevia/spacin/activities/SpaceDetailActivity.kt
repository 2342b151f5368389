/*
 * Hosts a SpaceDetailFragment for one space in a window laid out under a transparent status bar.
 */
package com.torlevia.spacin.activities

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.WindowManager
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxNormalActivity
import com.torlevia.spacin.fragments.SpaceDetailFragment
import com.torlevia.spacin.util.KeyValueCache
import com.jaeger.library.StatusBarUtil
import org.jetbrains.anko.setContentView

class SpaceDetailActivity : RxNormalActivity(){

    companion object{
        /**
         * isJoined and isFromSearch are stored as extras, but initViews here reads only spaceId.
         */
        fun start(context: Activity, spaceId: Long, isJoined: Boolean, isFromSearch: Boolean) {
            val intent = Intent(context, SpaceDetailActivity::class.java)
            intent.putExtra("spaceId", spaceId)
            intent.putExtra("isJoined", isJoined)
            intent.putExtra("isFromSearch", isFromSearch)
            context.startActivity(intent)
        }
    }

    override fun onBackPressed() {
        KeyValueCache.get("jumpDetailInnerId")
        super.onBackPressed()
    }

    override fun initViews() {
        StatusBarUtil.setTranslucent(this,0)

        // 去掉半透明导航栏
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        // Together with the transparent status bar, these flags let the content start at the very
        // top of the screen.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE// 布局延伸到状态栏下方

        // A missing extra yields 0, which is handed to the fragment unchecked.
        val id = intent.getLongExtra("spaceId", 0L)
        val spaceProfileFragment = SpaceDetailFragment().apply {
            this.spaceId = id
        }
        // commit is asynchronous, so the transaction runs after SpaceProfileLayout sets the
        // content view on the next line.
        supportFragmentManager.beginTransaction().replace(R.id.space_profile_frame,spaceProfileFragment).commit()

        SpaceProfileLayout().setContentView(this)
    }
}
