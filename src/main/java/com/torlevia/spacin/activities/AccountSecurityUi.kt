/*
 * Builds the account security screen with Anko: a white relative layout holding a shadowed card
 * with a single-entry list and, drawn over it, a shadowed title bar. Tapping the entry opens
 * AccountCancelActivity, passing true only when the constructor's mode is 2. A 1000 ms debounce
 * keeps rapid taps from opening it more than once.
 */
package com.torlevia.spacin.activities

import android.graphics.Color
import android.view.View
import android.widget.AdapterView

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
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class AccountSecurityUi(private val mode:Int) : AnkoComponent<AppCompatActivity> {
    /**
     * Epoch milliseconds of the last accepted tap; starting at 0 means the first tap always passes
     * the debounce check.
     */
    private var lastClickTime:Long = 0
    private fun onItemClick(
        ui:AnkoContext<AppCompatActivity>,
        vg:AdapterView<*>?,
        view:View?,
        pos:Int,
        id:Long
    ) {
        // Taps within 1000 ms of the last accepted one are dropped without updating lastClickTime:
        // after an accepted tap at 4500, a tap at 5000 is ignored and one at 5600 goes through.
        val currentTime = Calendar.getInstance().timeInMillis
        if(currentTime - lastClickTime > 1000) {
            lastClickTime = currentTime
            //注销选中
            if (this.mode == 2)
                AccountCancelActivity.start(ui.owner,true)
            else
                AccountCancelActivity.start(ui.owner,false)
        }
    }
    override fun createView(ui:AnkoContext<AppCompatActivity>):View {
        return ui.run {
            relativeLayout {
                verticalLayout{
                    shadowView {
                        shadowRadius = dip(20)
                        shadowColor = "#10000000".parseColor()
                        shadowMarginBottom = dip(20)
                        shadowMarginTop = dip(20)

                        verticalLayout{
                            verticalLayout {
                                listItemsView {
                                    id = R.id.account_security_list
                                    // The list holds exactly one item, so onItemClick ignores
                                    // position and id and always acts as the cancellation entry.
                                    listItems = mutableListOf<ListItem>().apply {
                                        //注销选中，则底部入口文字变成第二层文字
                                        val layerDesc = if (mode == 2) -1 else 0
                                        add(ListItem(title = owner.getString(R.string.settings_account_cancellation),hasArrow = true))
                                    }
                                    setOnItemClickListener { vg, view, pos, id ->
                                        onItemClick(ui,vg,view,pos,id)
                                    }
                                    divider = null
                                    dividerHeight = 0
                                    backgroundColor = Color.parseColor("#FFFFFF")
                                }
                            }
                        }
                    }.lparams(height = wrapContent,width = wrapContent){
                        // The negative margin pulls the card 10 dp up, closer to the title bar.
                        topMargin = dip(-10)
                    }
                }.lparams(height = wrapContent,width = wrapContent){
                    topMargin = dip(65)
                    // This block runs after the lparams arguments, so the wrapContent width passed
                    // above is replaced by matchParent; the 65 dp top margin keeps the content
                    // below the title bar.
                    width = matchParent
                }

                // Title bar inside a shadow container
                shadowView {
                    // The toolbar is built in its own AnkoContext on this container's context, its
                    // title is set, and then its view is added as the container's child; as the
                    // relative layout's last child it draws over the list.
                    val titleComponent = ToolbarTitleComponent()
                    val titleView = titleComponent.createView(AnkoContext.create(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0)))
                    titleComponent.setTitle(ui.owner.getString(R.string.settings_account_security))
                    AnkoInternals.addView(this, titleView)
                    shadowRadius = dip(20)
                    shadowMarginBottom = dip(20)
                    shadowColor = "#10000000".parseColor()
                }
                backgroundColor = Color.parseColor("#FFFFFF")
            }

        }
    }
}
