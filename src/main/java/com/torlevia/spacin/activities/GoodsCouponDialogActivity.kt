/*
 * Shows a list of coupons in a panel pinned to the bottom of the screen, with a title, a close
 * button, a divider and a scrolling list. The caller's list travels as a Gson JSON string in the
 * "list" extra. On start-up, initViews builds the layout first, which also creates the adapter
 * over the shared coupons list. It then decodes the extra into that list and refreshes the
 * adapter.
 */
package com.torlevia.spacin.activities

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxNormalActivity
import com.torlevia.spacin.adapter.UserMallCouponAdapter
import com.torlevia.spacin.bean.UserCouponBean
import com.torlevia.spacin.util.onNoDoubleClick
import com.torlevia.spacin.util.parseColor
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.below
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.view

class GoodsCouponDialogActivity :RxNormalActivity() {

    /**
     * Backing list for the adapter. The adapter receives this same list object, so coupons added
     * later show up after a notify call.
     */
    private val coupons = mutableListOf<UserCouponBean>()

    override fun initViews() {

        setStatusBarStyle(false)
        UI().setContentView(this)
        initData()
        // The adapter was created while coupons was still empty. initData then appended to it, so
        // a refresh is needed for the rows to appear.
        adapter.notifyDataSetChanged()
    }

    private fun initData(){
        // The key "list" must match the one written in start. The extra holds a JSON array, and
        // each element is decoded one by one.
        val jsonArray = JsonParser.parseString(intent.getStringExtra("list")).asJsonArray
        for (i in jsonArray){
            val couponBean = Gson().fromJson(i,UserCouponBean::class.java)
            // Elements are appended in array order, and duplicates are kept.
            coupons.add(couponBean)
        }
    }

    /**
     * This is assigned only inside UI.createView. Any access before setContentView runs throws
     * UninitializedPropertyAccessException, which is why initViews inflates the UI before touching
     * it.
     */
    private lateinit var adapter:UserMallCouponAdapter

    inner class UI:AnkoComponent<GoodsCouponDialogActivity>{
        override fun createView(ui: AnkoContext<GoodsCouponDialogActivity>) = with(ui) {
            relativeLayout {
                relativeLayout {
                    background = context.getDrawable(R.drawable.background_top_raduis_white)
                    // The white panel is a fixed 535dp tall and sits at the bottom of the
                    // full-screen outer layout.
                    lparams(width = matchParent, height = dip(535)) {
                        alignParentBottom()
                    }
                    textView {
                        id = R.id.textView
                        text = getString(R.string.coupon_mall_already_get)
                        textColor = "#555555".parseColor()
                        textSize = 16f
                        gravity = Gravity.CENTER
                    }.lparams(width = matchParent, height = dip(50))
                    imageView {
                        id = R.id.action_close
                        imageResource = R.drawable.ic_delete_content
                        padding = dip(4)
                        onNoDoubleClick {
                            // owner is the activity passed to setContentView, so this closes the
                            // whole screen.
                            owner.finish()
                        }

                    }.lparams(width = dip(20), height = dip(20)) {
                        rightMargin = dip(10)
                        topMargin = dip(15)
                        alignParentRight()
                    }

                    view {
                        id = R.id.line1
                        backgroundColor = "#e6e6e6".parseColor()
                    }.lparams(width = matchParent,height = 1){
                        below(R.id.textView)
                    }

                    // The adapter is handed the activity's coupons list itself, so later additions
                    // reach it.
                    adapter = UserMallCouponAdapter(owner,coupons,true)

                    val space = dip(14)
                    // Only the first item gets top spacing, so gaps between items are not doubled
                    val itemDecoration: RecyclerView.ItemDecoration = object : RecyclerView.ItemDecoration() {
                        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                            // For a view that is not bound, this returns RecyclerView.NO_POSITION
                            // (-1), and such a view gets no top offset.
                            val position = parent.getChildAdapterPosition(view)
                            outRect.bottom = (space)
                            outRect.left = (space)
                            outRect.right = (space)
                            // With space 14dp, the first row gets 14 on top and every row gets 14
                            // below. That makes each gap between rows 14dp rather than 28.
                            outRect.top = if (position == 0) space else 0
                        }
                    }

                    recyclerView{
                        id = R.id.admire_record_list
                        layoutManager = LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false)
                        // With no item animator, change notifications redraw rows without default
                        // animations.
                        itemAnimator=null
                        // Inside this block a bare adapter would mean the RecyclerView's own
                        // property. The qualifier selects the activity field built above.
                        adapter = this@GoodsCouponDialogActivity.adapter
                        addItemDecoration(itemDecoration)
                    }.lparams(width = matchParent,height = matchParent){
                        // Placed below the divider and filling the rest of the 535dp panel.
                        below(R.id.line1)
                    }
                }
            }
        }
    }

    companion object {
        fun start(activity: Activity, list: List<UserCouponBean>){
            val starter = Intent(activity, GoodsCouponDialogActivity::class.java)
            // Serialized to a JSON array string, which initData parses back element by element.
            val gson =Gson().toJson(list)
            starter.putExtra("list", gson)
            activity.startActivity(starter)
        }
    }
}
