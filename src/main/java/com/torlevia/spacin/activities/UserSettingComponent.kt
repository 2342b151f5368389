/*
 * Builds a member settings screen with Anko. It has an admin switch preset from the constructor
 * flag, a report row that opens ReportActivity for reporteeId, and a remove member row, each set
 * in shadowed cards. The relative layout holds the content block, pushed down 55dp, and a title
 * card that is added after it and therefore drawn on top. Only the report row gets a click handler
 * in this class. lastClickTime is the one piece of state kept across clicks.
 */
package com.torlevia.spacin.activities

import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.torlevia.spacin.R
import com.torlevia.spacin.components.ListItem
import com.torlevia.spacin.components.ToolbarTitleComponent
import com.torlevia.spacin.components.listItemsView
import com.torlevia.spacin.components.shadowView
import com.torlevia.spacin.util.parseColor
import java.util.Calendar
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.switch
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import com.torlevia.spacin.util.checkLoginAndExecute

class UserSettingComponent(private val admin: Boolean, val reporteeId: Long) : AnkoComponent<AppCompatActivity> {
  /**
   * This is the time in milliseconds of the last accepted report click. It stays 0 until then, so
   * the first tap always passes the one-second check.
   */
  var lastClickTime: Long = 0
  override fun createView(ui: AnkoContext<AppCompatActivity>) = with(ui) {
    relativeLayout {
      verticalLayout {
        verticalLayout {
          id = R.id.user_setting_admin_layout
          shadowView {
            shadowRadius = dip(10)
            shadowColor = "#10000000".parseColor()
            shadowMarginBottom = dip(10)
            shadowMarginTop = dip(10)
            linearLayout {
              textView {
                text = ui.owner.getString(R.string.space_member_setting_admin)
                textSize = 16f
                textColor = "#FF555555".parseColor()
                layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent, 1f).apply {
                  gravity = Gravity.CENTER
                  leftMargin = dip(18)
                }
              }
              switch {
                id = R.id.user_setting_swtich
                switchMinWidth = dip(53)
                // This only reflects the flag passed in. No change listener is attached in this
                // class.
                isChecked = admin
              }.lparams(wrapContent, wrapContent) {
                gravity = Gravity.CENTER
                rightMargin = dip(10)
              }
            }.lparams(matchParent, dip(48))
          }.lparams(matchParent, wrapContent) {
            topMargin = dip(6)
          }
        }
        shadowView {
          shadowRadius = dip(10)
          shadowColor = "#10000000".parseColor()
          shadowMarginBottom = dip(10)
          shadowMarginTop = dip(10)
          verticalLayout {
            listItemsView {
              id = R.id.user_setting_report
              listItems = ArrayList<ListItem>().apply {
                add(ListItem(ui.owner.getString(R.string.report_user), extra = "", hasArrow = true))
              }
              setOnItemClickListener{parent: AdapterView<*>?, view: View?, position: Int, id: Long ->
                //防止快速点击
                val currentTime = Calendar.getInstance().timeInMillis
                // Taps within 1000 ms of the last accepted one are ignored. For example, with the
                // last tap at 5000, a tap at 5800 is dropped and one at 6001 goes through.
                if (currentTime - lastClickTime > 1000 ) {
                  checkLoginAndExecute(ui.owner, {
                    // The timestamp is stored only when this callback runs, so the one-second
                    // block starts only for clicks that actually open the report screen.
                    lastClickTime = currentTime
                    val intent = Intent(ui.owner, ReportActivity::class.java)
                    intent.putExtra("reporteeId", reporteeId)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    ui.owner.startActivity(intent)
                  }, false)
                }
              }
            }.lparams(matchParent, wrapContent)
            val line = view {
              backgroundColor = Color.parseColor("#E0E2E7")
            }
            // The divider is kept at least 1 pixel tall, because dip(0.5f) rounds to 0 on screens
            // with density below 1.
            line.layoutParams = LinearLayout.LayoutParams(matchParent, maxOf(1, dip(0.5f))).apply {
              horizontalMargin = dip(16)
            }
            listItemsView {
              id = R.id.user_setting_remove
              listItems = ArrayList<ListItem>().apply {
                add(ListItem(ui.owner.getString(R.string.space_member_remove_member), extra = "", hasArrow = false))
              }
            }.lparams(matchParent, wrapContent)
          }.lparams(matchParent, wrapContent)
        }
      }.lparams {
        // This keeps the content below the title card, which sits at the top of the same relative
        // layout.
        topMargin = dip(55)
      }
      shadowView {
        shadowRadius = dip(20)
        shadowMarginBottom = dip(20)
        shadowColor = "#10000000".parseColor()
        // the title bar is built by its own component and added on top of the content
        val toolbarTitle = ToolbarTitleComponent()
        // The title view is built from this shadow view's context and attached by hand with
        // addView, since it comes from a separate component.
        val titleView = toolbarTitle.createView(AnkoContext.create(context))
        toolbarTitle.setTitle(ui.owner.getString(R.string.space_member_user_setting))
        addView(titleView)
      }
    }
  }
}
