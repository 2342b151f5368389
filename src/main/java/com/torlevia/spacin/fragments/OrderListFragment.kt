/*
 * Shows a paged, pull-to-refresh list of orders, either the user's own or those of one seller
 * space, and routes each order's action buttons to dialogs or screens. The view built in
 * onCreateView must exist before onActivityCreated subscribes to swipe refreshes and helper
 * updates and then loads the first page. fetchOrders picks an endpoint by spaceMode and hands the
 * result to onDataLoaded, which uses lastId as a cursor: 0 starts over, otherwise it appends.
 * Status-1 orders are also kept in pendingOrders so refreshPaymentCountdown can update only those
 * rows.
 */
package com.torlevia.spacin.fragments

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jakewharton.rxbinding3.swiperefreshlayout.refreshes
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.GoodsDetailActivity
import com.torlevia.spacin.activities.MockPayActivity
import com.torlevia.spacin.activities.NewGoodsCommentActivity
import com.torlevia.spacin.activities.OrderDetailActivity
import com.torlevia.spacin.activities.OrderInvoiceActivity
import com.torlevia.spacin.adapter.OrderListAdapter
import com.torlevia.spacin.bean.Order
import com.torlevia.spacin.bean.base.LogicResult
import com.torlevia.spacin.components.FooterScrollListener
import com.torlevia.spacin.components.FooterViewHolder
import com.torlevia.spacin.repository.MallRepository
import com.torlevia.spacin.services.MeService
import com.torlevia.spacin.util.OrderDialogHelper
import com.torlevia.spacin.util.SpaceHelper
import com.torlevia.spacin.util.parseColor
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.support.v4.swipeRefreshLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import com.torlevia.spacin.fragments.base.RxBaseFragment

/**
 * 订单列表 fragment
 */
class OrderListFragment : RxBaseFragment(), OrderListAdapter.OnButtonClickListener {

    companion object

    /**
     * Set only through setSpaceId; it must be set before onCreateView, because the adapter
     * receives its value once, at construction.
     */
    private var spaceMode = false
    /**
     * Sent only with the non-space request; the space request ignores it.
     */
    private var sellerView = false
    private var spaceId=0L
    /**
     * True while a scroll-triggered page load is running, so further scroll events do not start
     * duplicate requests.
     */
    private var loading = false
    /**
     * Set when a page comes back shorter than 15 orders; it stops further scroll paging until the
     * next load.
     */
    private var noMoreData = false
    /**
     * Paging cursor: 0 asks for the first page and makes onDataLoaded clear the list; otherwise it
     * holds the id of the last loaded order.
     */
    private var lastId = 0L
    /**
     * Null until setTabType is called, and passed to both requests as it is.
     */
    private var tabType: Int?=null

    private val orders = mutableListOf<Order>()
    /**
     * Rebuilt on every load from the orders with status 1; it holds the same instances as orders,
     * so indexOf finds their rows.
     */
    private val pendingOrders = mutableListOf<Order>()
    private lateinit var adapter: OrderListAdapter
    private var orderHelper: OrderDialogHelper? = null
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var emptyView: View

    /**
     * The view and orderHelper already exist here, so bindEvents can subscribe before refresh
     * starts the first load.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        bindEvents()
        refresh()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1234 is the request code that the comment and deliver buttons pass when they start their
        // screens.
        if (requestCode == 1234 && resultCode == Activity.RESULT_OK) {
            refresh()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Created before the UI because the adapter constructor below needs a non-null helper.
        orderHelper = OrderDialogHelper(activity as RxAppCompatActivity)
        return UI {
            refreshLayout = swipeRefreshLayout {
                verticalLayout {
                    emptyView = verticalLayout {
                        id = R.id.empty_message_layout
                        // Built as wrap_content, then both sizes are replaced with match_parent.
                        layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
                            width = matchParent
                            height = matchParent
                        }
                        imageView(R.drawable.empty_tweet).lparams(width = dip(192), height = dip(150)) {
                            topMargin = dip(125)
                            gravity = Gravity.CENTER
                        }
                        textView {
                            id = R.id.tv_msg
                            text = getString(R.string.order_empty)
                            textColor = "#AAAAAA".parseColor()
                            textSize = 14F
                            gravity = Gravity.CENTER
                        }.lparams {
                            topMargin = dip(20)
                            horizontalMargin = dip(20)
                            gravity = Gravity.CENTER
                        }
                    }
                    recyclerView {
                        id = R.id.admire_record_list
                        layoutManager = LinearLayoutManager(context)
                        itemAnimator = null
                        adapter = OrderListAdapter(requireContext(),orders,spaceMode,orderHelper!!,this@OrderListFragment)
                        // Keeps a typed reference so other methods can reach footerHolder and the
                        // notify calls.
                        this@OrderListFragment.adapter = this.adapter as OrderListAdapter
                        addItemDecoration(object : RecyclerView.ItemDecoration() {
                            val offset = dip(8)
                            override fun getItemOffsets(outRect: Rect, view: android.view.View, parent: RecyclerView, state: RecyclerView.State) {
                                // Only the first item gets a top offset. Since every item gets an
                                // 8dp bottom offset, items end up 8dp apart rather than 16dp.
                                outRect.top = if (parent.getChildAdapterPosition(view) == 0) offset else 0
                                outRect.bottom = offset
                                outRect.left = offset
                                outRect.right = offset
                            }
                        })
                        addOnScrollListener(FooterScrollListener {
                            // Paging waits until a first page exists, more data is expected and no
                            // page load is running.
                            if (orders.isNotEmpty() && !noMoreData && !loading) {
                                loading = true
                                this@OrderListFragment.adapter.footerHolder?.showFooterState(FooterViewHolder.LOADING)
                                fetchOrders()
                            }
                        })
                    }
                }
            }
        }.view
    }

    private fun bindEvents() {
        // A swipe gesture makes the widget show its own spinner, so onRefreshRequested only resets
        // the cursor and fetches.
        refreshLayout.refreshes().compose(bindToLifecycle()).subscribe(this::onRefreshRequested)
        // Changes made through the helper's dialogs are delivered on the main thread and redraw
        // just that order's row.
        orderHelper?.getOrderStream()!!.observeOn(
            AndroidSchedulers.mainThread()).compose(bindToLifecycle())
            .subscribe(this::onOrderUpdated)
    }

    fun refresh() {
        // Skips the call while a refresh is already showing, which also avoids a second parallel
        // first-page request.
        if (!refreshLayout.isRefreshing) {
            refreshLayout.isRefreshing = true
            lastId = 0
            fetchOrders()
        }
    }

    fun setSpaceId(spaceId: Long) {
        this.spaceId = spaceId
        // Any id of 0 or below keeps the fragment in the user's own order mode.
        spaceMode = this.spaceId>0
    }

    fun setTabType(tabType: Int) {
        this.tabType = tabType
    }

    fun setSellerView(sellerView: Boolean) {
        this.sellerView = sellerView
    }

    private fun onRefreshRequested(o: Any) {
        lastId = 0
        fetchOrders()
    }

    /**
     * Works out the result from the current lastId. Example: after a refresh (lastId 0), 15 orders
     * arrive, so the list is replaced, noMoreData stays false and lastId becomes the 15th order's
     * id. A next page of 7 is appended, which sets noMoreData and shows the NO_MORE footer.
     * Status-1 orders get their payment countdown computed, and other orders get their first
     * express detail filled from the order's creation time.
     */
    private val onDataLoaded: (list: List<Order>) -> Unit = {orderList ->
        refreshLayout.isRefreshing = false
        loading = false
        if (lastId == 0L) orders.clear()
        noMoreData = orderList.size < 15
        orders.addAll(orderList)
        if (orders.isNotEmpty())
            lastId = orders[orders.size-1].id
        pendingOrders.clear()
        orders.forEach {order ->
            if (order.status==1) {
                order.countTimeLeftToPay()
                pendingOrders.add(order)
            } else {
                order.expressDetails?.let {
                    if (it.isNotEmpty()) {
                        val detail = it[0]
                        detail.autoFillDetails(requireContext(),order.createAt)
                    }
                }
            }
        }
        if (orders.isEmpty()) {
            // With no orders the footer is hidden and the empty view shown below takes its place.
            adapter.footerHolder?.showFooterState(FooterViewHolder.HIDE_THE_FOOTER)
        } else if (noMoreData) adapter.footerHolder?.showFooterState(FooterViewHolder.NO_MORE)
        adapter.notifyDataSetChanged()
        emptyView.visibility = if (orders.isNotEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * Both requests run on the io scheduler, deliver on the main thread and are bound to the
     * fragment lifecycle.
     */
    private fun fetchOrders() {
        if (!spaceMode) {
            MallRepository.getOrderList(tabType,lastId,sellerView)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
                .subscribe(this::onOrdersLoaded)
        } else {
            // Space mode queries by spaceId and sellerView is not sent.
            MallRepository.getSellerOrderList(spaceId,tabType,lastId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
                .subscribe(this::onSpaceOrdersLoaded)
        }
    }

    private fun onOrdersLoaded(result: LogicResult<*>) {
        // A null payload only stops the spinner and clears loading through onLoadFinished, so the
        // shown list and the cursor stay as they were.
        val data = result.data as List<Order>?
        if (data != null) onDataLoaded(data) else onLoadFinished()
    }

    private fun onSpaceOrdersLoaded(result: LogicResult<*>) {
        val data = result.data as List<Order>?
        if (data != null) onDataLoaded(data) else onLoadFinished()
    }

    private fun onLoadFinished() {
        refreshLayout.isRefreshing = false
        loading = false
    }

    /**
     * The row is found with indexOf, so it depends on how Order defines equality.
     */
    private fun onOrderUpdated(order: Order) {
        adapter.notifyItemChanged(orders.indexOf(order))
    }

    fun refreshPaymentCountdown() {
        // pendingOrders changes only in onDataLoaded, so an order paid since the last load is
        // skipped here by the status check.
        if (pendingOrders.isEmpty() || orders.isEmpty()) return
        pendingOrders.forEach {order ->
            if (order.status==1) {
                val idx = orders.indexOf(order)
                order.countTimeLeftToPay()
                adapter.notifyItemChanged(idx)
            }
        }
    }

    /**
     * Buttons are matched by their label text, so the adapter must pass exactly these string
     * resources. Labels not listed here do nothing.
     */
    override fun onButtonClick(order: Order, button: String) {
        when(button) {
            getString(R.string.order_button_contact_seller),getString(R.string.order_button_contact_buyer) -> {
                //联系商家，聊天
                if (activity is RxAppCompatActivity) {
                    // In space mode the chat is with the order's buyer; otherwise it uses the
                    // current user's id from the database, or 0 when there is none.
                    val chatId = if (spaceMode) order.buyerId else MeService.getSelfFromDb()?.userId ?: 0L
                    SpaceHelper.contactSeller(activity as RxAppCompatActivity,order.spaceId,chatId,order.spaceData?.spaceName ?: "",!spaceMode,order)
                }
            }
            getString(R.string.order_button_cancel) -> {
                //取消订单
                orderHelper?.showCancelDialog(order,spaceMode)
            }
            // Started with no request code, so this fragment's onActivityResult does not refresh
            // the list for it.
            getString(R.string.order_button_pay) -> {
                //支付
                MockPayActivity.start(requireActivity(),order.id)
            }
            getString(R.string.order_button_apply_refund) -> {
                //申请退款
                orderHelper?.requestRefund(order)
            }
            getString(R.string.order_button_received_confirm) -> {
                //确认收货
                orderHelper?.showReceiveConfirm(order)
            }
            getString(R.string.order_button_comment) -> {
                //评价
                NewGoodsCommentActivity.start(requireActivity(),order,1234)
            }
            getString(R.string.order_button_buy_again) -> {
                //再次购买
                GoodsDetailActivity.start(requireActivity(),order.goods!!.id,order.spaceId)
            }
            getString(R.string.order_button_refund_cancel) -> {
                //取消退款
                orderHelper?.showRefundCancelDialog(order)
            }
            getString(R.string.order_button_deliver) -> {
                //发货
                OrderDetailActivity.LAUNCHER.startForResult(requireActivity(),order.id,spaceMode,1234)
            }
            getString(R.string.order_button_refund_confirm) -> {
                //确认退款
                orderHelper?.showRefundConfirm(order)
            }
            getString(R.string.order_button_continue) -> {
                //继续完成支付
                orderHelper?.showContinueDialog(order,spaceMode)
            }
            getString(R.string.order_button_invoice_buyer) -> {
                // Opens the invoice screen only when invoiceStatus is above 0; otherwise the tap
                // does nothing.
                if (order.invoiceStatus>0) OrderInvoiceActivity.startByOrder(requireActivity(),order.id)
            }
        }
    }

}
