/*
 * Shows a paged, pull-to-refresh list of mall coupons for one space and offers two ways to verify
 * a coupon. initViews reads the space id, builds the Anko layout through the inner UI class, then
 * requests page 0. The refresh gesture and the UI's scroll listener both go back through loadPage,
 * which replaces or extends the shared coupons list that the adapter was built on. The page,
 * loading and hasMore fields are shared between loadPage and the scroll listener, so loadPage must
 * run only after UI has assigned refreshLayout and adapter.
 */
package com.torlevia.spacin.activities

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxReturnableActivity
import com.torlevia.spacin.adapter.SpaceMallCouponAdapter
import com.torlevia.spacin.bean.MallCouponBean
import com.torlevia.spacin.components.DividerLayout
import com.torlevia.spacin.components.FooterScrollListener
import com.torlevia.spacin.components.FooterViewHolder
import com.torlevia.spacin.components.ToolbarTitleComponent
import com.torlevia.spacin.fragments.dialog.CommonBottomSelectFragment
import com.torlevia.spacin.repository.MallCouponRepository
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.onNoDoubleClick
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.jakewharton.rxbinding3.swiperefreshlayout.refreshes
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.padding
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.support.v4.swipeRefreshLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class SpaceCouponListActivity : RxReturnableActivity() {

    companion object {
        /**
         * Opens the list for the given space; the id travels in the "spaceId" extra that initViews
         * reads back, and 0 there makes the screen close at once.
         */
        fun start(activity: Activity, spaceId: Long) {
            activity.startActivity(Intent(activity, SpaceCouponListActivity::class.java).apply {
                putExtra("spaceId", spaceId)
            })
        }
    }

    private var spaceId: Long = 0
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var adapter: SpaceMallCouponAdapter
    /**
     * Owned by this activity and handed to the adapter by reference, so loadPage changes it in
     * place and then notifies the adapter instead of passing a new list.
     */
    private val coupons = ArrayList<MallCouponBean>()
    /**
     * Zero-based index of the last requested page; reset to 0 on refresh and incremented before
     * each further request.
     */
    private var page = 0
    /**
     * Set true by the scroll listener before a next-page request and cleared in loadPage once a
     * result passes its casts, so repeated scroll callbacks start only one request.
     */
    private var loading = false
    private var hasMore = false

    override fun initViews() {
        spaceId = intent.getLongExtra("spaceId", 0L)
        // Without a space id there is nothing to load, so the activity finishes before any view is
        // built.
        if (spaceId == 0L) {
            finish()
            return
        }
        // Must come before loadPage and the refresh subscription, because UI assigns the lateinit
        // refreshLayout and adapter they use.
        UI().setContentView(this)
        loadPage(true)

        // pull to refresh reloads the first page
        refreshLayout.refreshes()
            .compose(bindToLifecycle())
            .subscribe {
                // The spinner is turned off right after the request is issued, not when its result
                // arrives.
                loadPage(true)
                refreshLayout.isRefreshing = false
            }
    }


    private fun loadPage(refresh: Boolean) {
        // Example: after pages 0 and 1 have loaded, page is 1; a scroll load asks for page 2,
        // while a refresh sets it back to 0.
        page = if (refresh) 0 else page + 1
        // Requests ten coupons per page; the request is subscribed on the io scheduler, the result
        // is handled on the main thread, and bindToLifecycle ends the subscription with the
        // activity.
        MallCouponRepository.getMallCouponPage(spaceId, page, 10)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .compose(bindToLifecycle())
            .subscribe { result ->
                val pair = result.data as? Pair<*, *> ?: return@subscribe
                // result.data must be a Pair whose first element is the coupon list; if either
                // cast fails the whole result is ignored and the list stays unchanged.
                val list = pair.first as? List<MallCouponBean> ?: return@subscribe
                // A missing or non-Boolean second element counts as true.
                hasMore = (result.data as? Pair<*, *>)?.second as? Boolean ?: true
                loading = false
                if (refresh) {
                    // Clearing only once a result arrives keeps the old entries on screen while a
                    // refresh is in flight.
                    coupons.clear()
                }
                coupons.addAll(list)
                // An empty list hides the footer; with entries, the footer switches to NO_MORE
                // when the flag is true and otherwise keeps its current state.
                if (coupons.isEmpty()) {
                    adapter.footerHolder?.showFooterState(FooterViewHolder.HIDE_THE_FOOTER)
                } else if (hasMore) {
                    adapter.footerHolder?.showFooterState(FooterViewHolder.NO_MORE)
                }
                // A full adapter refresh rather than a range insert, since the list may have been
                // cleared and refilled.
                adapter.notifyDataSetChanged()
            }
    }

    private fun showOptionsDialog() {
        // These texts double as the keys matched in onItemSelected, so the two labels must stay
        // distinct strings.
        val options = arrayOf(
            getString(R.string.coupon_used_number),
            getString(R.string.coupon_used_code),
        )
        CommonBottomSelectFragment.show(this, ArrayList(options.asList()), object : CommonBottomSelectFragment.ItemSelectListener {
            override fun onItemSelected(index: Int, content: String) {
                when (content) {
                    options[0] -> {
                        // 核销号
                        InputCouponActivity.start(this@SpaceCouponListActivity)
                    }
                    options[1] -> {
                        // 核销码
                        RxPermissions(this@SpaceCouponListActivity)
                            .requestEachCombined(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                            .subscribe { permission ->
                                handlePermissionResult(permission)
                            }
                    }
                }
            }
        })
    }

    /**
     * Opens the QR scanner only when both permissions were granted; both refusal branches, whether
     * the system would still ask again or not, show the same toast.
     */
    private fun handlePermissionResult(permission: Permission) {
        if (permission.granted) {
            startActivity(Intent(this, QRScannerActivity::class.java))
        } else if (permission.shouldShowRequestPermissionRationale) {
            val text = getString(R.string.permission_file_and_camera)
            Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
        } else {
            val text = getString(R.string.permission_file_and_camera)
            Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
        }
    }

    inner class UI : AnkoComponent<SpaceCouponListActivity> {
        override fun createView(ui: AnkoContext<SpaceCouponListActivity>) = ui.run {
            verticalLayout {
                setBackgroundColor("#f6f6f6".parseColor())
                relativeLayout {
                    val toolbar = ToolbarTitleComponent()
                    ankoView({ toolbar.createView(AnkoContext.create(it)) }, 0) {
                        toolbar.setTitle(ui.owner.getString(R.string.coupon_manager))
                    }
                    textView {
                        id = R.id.tv_confirm
                        text = getString(R.string.coupon_verification)
                        textColor = "#66C2B9".parseColor()
                        textSize = 16f
                        padding = dip(10)
                        onNoDoubleClick {
                            showOptionsDialog()
                        }
                    }.lparams(wrapContent, wrapContent) {
                        addRule(RelativeLayout.CENTER_VERTICAL)
                        addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                        rightMargin = dip(6)
                    }
                }
                val divider = DividerLayout()
                ankoView({ divider.createView(AnkoContext.create(it)) }, 0) {}

                // Assigns the activity's lateinit refreshLayout while building, which lets
                // initViews subscribe to refreshes after setContentView.
                refreshLayout = swipeRefreshLayout {
                    id = R.id.refreshLayout
                    frameLayout {
                        // Created inside the layout code, so adapter is usable only after
                        // UI().setContentView has run.
                        adapter = SpaceMallCouponAdapter(context, coupons)
                        val margin = dip(14)
                        val itemDecoration = object : RecyclerView.ItemDecoration() {
                            override fun getItemOffsets(
                                outRect: Rect,
                                view: View,
                                parent: RecyclerView,
                                state: RecyclerView.State
                            ) {
                                val position = parent.getChildAdapterPosition(view)
                                // Only the first item gets a top gap, so neighbouring items are
                                // separated by one 14dp bottom margin instead of two stacked gaps;
                                // every item also gets 14dp on the left and right.
                                outRect.top = if (position == 0) margin else 0
                                outRect.bottom = margin
                                outRect.left = margin
                                outRect.right = margin
                            }
                        }

                        recyclerView {
                            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                            // With no item animator, notifyDataSetChanged redraws the rows without
                            // animation.
                            itemAnimator = null
                            adapter = this@SpaceCouponListActivity.adapter
                            addItemDecoration(itemDecoration)
                            addOnScrollListener(FooterScrollListener {
                                // Loads the next page only when the list already has entries, no
                                // request is pending and hasMore is false; loading is set first so
                                // further scroll callbacks skip until a result clears it.
                                if (coupons.isNotEmpty() && !hasMore && !loading) {
                                    loading = true
                                    // The footer shows LOADING during the fetch; loadPage changes
                                    // it again only in its empty or hasMore cases.
                                    this@SpaceCouponListActivity.adapter.footerHolder?.showFooterState(FooterViewHolder.LOADING)
                                    loadPage(false)
                                }
                            })
                        }
                    }
                }
            }
        }
    }
}
