/*
 * Shows a space's note board. It reads spaceId and title from the intent, puts
 * NoteBoardDetailFragment into the frame, and builds a line of admin titles for NoteBoardDetailUI.
 * Leaving through the back button, system back, or toolbar home first resets the space's unread
 * note count. The Launcher functions build the intent extras, with goods or order sent as Gson
 * strings. Keyboard callbacks from the base activity hide the attachment bar and resize the input
 * row while typing.
 */
package com.torlevia.spacin.activities

import android.app.Activity
import android.content.Intent
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxControlSoftActivity
import com.torlevia.spacin.bean.Goods
import com.torlevia.spacin.bean.Order
import com.torlevia.spacin.fragments.NoteBoardDetailFragment
import com.torlevia.spacin.fragments.NoteBoardDetailViewModel
import com.jakewharton.rxbinding2.view.RxView
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.dip
import org.jetbrains.anko.setContentView

class NoteBoardDetailActivity : RxControlSoftActivity() {
    private var spaceId: Long = 0L
    /**
     * Created with a plain constructor rather than through a provider, so it belongs to this
     * activity instance and is cleared in onDestroy.
     */
    private val viewModel = NoteBoardDetailViewModel()
    private var title = ""
    lateinit var redPacketLayout : RelativeLayout
    lateinit var titleView : TextView
    lateinit var membersView : TextView
    private var memberTitles = ""

    private fun bindBackButton() {
        //返回
        RxView.clicks(findViewById<View>(R.id.note_board_detail_back)).compose(bindToLifecycle()).throttleFirst(1L, TimeUnit.SECONDS).subscribe {
            onBackPressed()
        }
    }

    override fun onBackPressed() {
        // Re-read from the intent, giving 0 when the extra is absent.
        val spaceId = intent.getLongExtra("spaceId", 0L)
        viewModel.resetUnreadNoteCount(spaceId)
        super.onBackPressed()

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            android.R.id.home -> {
                val spaceId = intent.getLongExtra("spaceId", 0L)
                // onBackPressed resets the count again, so one home press resets it twice.
                viewModel.resetUnreadNoteCount(spaceId)
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }


    override fun initViews() {
        spaceId = intent.getLongExtra("spaceId", 0L)
        val userId = intent.getLongExtra("userId", 0L)


        supportFragmentManager.beginTransaction()
            .replace(R.id.note_board_detail_frame, NoteBoardDetailFragment(spaceId)).commit()

        // The !! on myTitles throws if getSpaceAdmins returns null.
        val myTitles = viewModel.getSpaceAdmins(spaceId)
        memberTitles = ""
        // The self entry is shown as personal_title and moved to the front, and the other titles
        // are appended with "、". For example, admins Owner, self, Mod give "<personal>、Owner、Mod、"
        // before trimming.
        for(title in myTitles!!){
            if(title.userId == viewModel.selfUserId){
                memberTitles = getString(R.string.personal_title) + "、" + memberTitles
            } else{
                memberTitles += title.title + "、"
            }
        }
        // Only a trailing "、" is removed, so "<personal>、Owner、Mod、" becomes
        // "<personal>、Owner、Mod". An empty admin list leaves "".
        if(memberTitles.isNotEmpty()){
            if(memberTitles.last().toString() == "、"){
                memberTitles = memberTitles.substring(0, memberTitles.lastIndex)
            }
        }
        title = intent.getStringExtra("title")?: ""
        val component = NoteBoardDetailUI(title, memberTitles, spaceId)
        component.setContentView(this)
        redPacketLayout = findViewById(R.id.note_board_detail_red_packet_layout)
        setActivityRootView(findViewById(R.id.note_board_detail))
        bindBackButton()
    }

    override fun onDestroy() {
        viewModel.clear()
        super.onDestroy()
    }


    /**
     * The three launchers differ only in the serialized goods or order extra.
     */
    companion object Launcher {
        fun start(activity: Activity, title: String, spaceId: Long, userId: Long) {
            val intent = Intent(activity, NoteBoardDetailActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("spaceId", spaceId)
            intent.putExtra("userId", userId)
            activity.startActivity(intent)
        }

        fun startWithGoods(activity: Activity, title: String, spaceId: Long, userId: Long, goods: Goods) {
            val intent = Intent(activity, NoteBoardDetailActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("spaceId", spaceId)
            intent.putExtra("userId", userId)
            intent.putExtra("goods", goods.toGsonString())
            activity.startActivity(intent)
        }

        fun startWithOrder(activity: Activity, title: String, spaceId: Long, userId: Long, order: Order) {
            val intent = Intent(activity, NoteBoardDetailActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("spaceId", spaceId)
            intent.putExtra("userId", userId)
            intent.putExtra("order", order.toGsonString())
            activity.startActivity(intent)
        }
    }

    /**
     * The as? casts turn each step into a no-op when the view is missing or not a LinearLayout.
     * Reassigning layoutParams makes the new 50dp height take effect.
     */
    override fun onKeyboardShown() {
        //隐藏附件栏
        (findViewById<View>(R.id.note_board_detail_attachment_layout) as? LinearLayout)?.visibility = View.GONE
        //调整输入栏尺寸
        val layout = findViewById<View>(R.id.note_board_detail_input_text) as? LinearLayout
        var params = layout?.layoutParams
        params?.width = LinearLayout.LayoutParams.MATCH_PARENT
        params?.height = dip(50)
        layout?.layoutParams = params
    }

    /**
     * Nothing is undone here, so the attachment bar stays hidden and the input keeps its 50dp
     * height after the keyboard closes.
     */
    override fun onKeyboardHidden() {
    }

}
