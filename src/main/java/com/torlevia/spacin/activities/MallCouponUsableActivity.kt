/*
 * Shows a paged, pull-to-refresh list of the goods a mall coupon applies to, for the space id and
 * product ids passed through start. initViews builds the view tree with UI, which assigns the
 * lateinit views and the adapter, then wires refresh and scroll signals to loadGoods. loadGoods
 * asks MallCouponRepository for one page of ten on an IO thread and hands the result to
 * onGoodsLoaded on the main thread. onGoodsLoaded merges the page into goodsList, the same list
 * GoodsAdapter renders, and advances pageIndex. pageIndex, loading and hasMore are the paging
 * state these steps share.
 */
package com.torlevia.spacin.activities

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.jakewharton.rxbinding3.swiperefreshlayout.refreshes
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxReturnableActivity
import com.torlevia.spacin.bean.Goods
import com.torlevia.spacin.bean.base.LogicResult
import com.torlevia.spacin.components.FooterScrollListener
import com.torlevia.spacin.components.ToolbarTitleComponent
import com.torlevia.spacin.repository.MallCouponRepository
import com.torlevia.spacin.util.loadImageWithPlaceholder
import com.torlevia.spacin.util.parseColor

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageView
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.support.v4.swipeRefreshLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class MallCouponUsableActivity : RxReturnableActivity() {
    /**
     * The lateinit views and adapter below are assigned inside UI.createView, so nothing may read
     * them before initViews has run setContentView.
     */
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var emptyView: View
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: GoodsAdapter

    /**
     * Zero-based page to request next; it is reset to 0 on refresh and incremented after each
     * response that carries data, so two loaded pages leave it at 2.
     */
    private var pageIndex = 0

    /**
     * Shared by reference with GoodsAdapter, so changes here show after notifyDataSetChanged
     * without handing the adapter a new list.
     */
    private val goodsList = ArrayList<Goods>()
    /**
     * Set before a scroll-triggered load and cleared in onGoodsLoaded, so further scroll callbacks
     * while a request is in flight do not start another.
     */
    private var loading = false
    private var hasMore = false

    companion object {
        /**
         * productIds may be null, in which case loadGoods sends an empty id list; the extra keys
         * here must match the ones read in loadGoods.
         */
        fun start(activity: Activity, spaceId: Long, productIds: ArrayList<String>?) {
            val intent = Intent(activity, MallCouponUsableActivity::class.java)
            intent.putExtra("spaceId", spaceId)
            intent.putStringArrayListExtra("productIds", productIds)
            activity.startActivity(intent)
        }
    }

    override fun initViews() {
        // Must come first: building the UI assigns refreshLayout, recyclerView, emptyView and
        // adapter, which the next lines use.
        UI().setContentView(this)

        // Every pull-to-refresh emission calls loadGoods(true), which restarts from page 0.
        refreshLayout.refreshes().compose(bindToLifecycle()).subscribe { onRefreshSignal(it) }
        // The callback only requests another page when goodsList already holds items and no
        // request is marked as loading.
        recyclerView.addOnScrollListener(FooterScrollListener {
            if (!hasMore && !loading && goodsList.isNotEmpty()) {
                loading = true
                loadGoods(false)
            }
        })

        // The initial load uses refresh=false while pageIndex is still 0, so it fetches the first
        // page without clearing anything.
        loadGoods(false)
    }

    /**
     * Called only after data arrives, so emptyView keeps the default visible state until the first
     * non-null response.
     */
    private fun updateEmptyView(isEmpty: Boolean) {
        emptyView.visibility = if (isEmpty) View.VISIBLE else View.GONE
    }

    private fun onRefreshSignal(any: Any?) {
        loadGoods(true)
    }

    /**
     * Issues one page request; refresh only resets pageIndex here, while the list itself is
     * cleared later in onGoodsLoaded, so old rows stay visible until the response arrives.
     */
    @SuppressLint("CheckResult")
    private fun loadGoods(refresh: Boolean) {
        if (refresh) {
            pageIndex = 0
        }
        val spaceId = intent.getLongExtra("spaceId", 0L)
        val productIds = intent.getStringArrayListExtra("productIds")
        val longIds = mutableListOf<Long>()
        // Null or empty product ids give an empty list; any id that is not a valid Long makes
        // toLong throw NumberFormatException here.
        if (!productIds.isNullOrEmpty()) {
            for (id in productIds) {
                longIds.add(id.toLong())
            }
        }
        // Requests page pageIndex with a page size of 10; the work runs on the IO scheduler and
        // the result is observed on the main thread, where views may be touched.
        MallCouponRepository.getCouponProducts(
            pageIndex,
            10,
            spaceId,
            ArrayList(longIds)
        ).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .compose(bindToLifecycle())
            .subscribe {
                // The returned Disposable is not kept, hence the CheckResult suppression.
                onGoodsLoaded(refresh, it)
            }
    }

    /**
     * Always stops the refresh spinner and clears loading, even when data is null; a null payload
     * leaves the list, hasMore and pageIndex unchanged.
     */
    private fun onGoodsLoaded(refresh: Boolean, it: LogicResult<*>) {
        refreshLayout.isRefreshing = false
        loading = false
        // The payload is read as a Pair of a hasMore flag and a page of goods; a payload of any
        // other type throws ClassCastException on these casts.
        val data = it.data as Pair<*, *>?
        if (data != null) {
            if (refresh) {
                // Clearing only now, with the new page in hand, swaps the content in one step.
                goodsList.clear()
            }
            hasMore = data.first as Boolean
            val goods = data.second as Collection<Goods>
            // Appends, for example: after a refresh returns 10 items for page 0 and page 1 then
            // returns 4, the list holds 14 and pageIndex is 2.
            goodsList += goods
            adapter.notifyDataSetChanged()
            pageIndex++
            updateEmptyView(goodsList.isEmpty())
        }
    }

    /**
     * Renders goods as cards; list is the activity's goodsList, so getItemCount follows it
     * directly.
     */
    inner class GoodsAdapter(private val context: Context, private val list: List<Goods>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount() = list.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val good = list[position]
            // ViewHolder views come from as? casts and may be null, hence the safe calls.
            if (holder is ViewHolder) {
                holder.imageView?.loadImageWithPlaceholder(good.getCoverUrl(), R.drawable.space_default_cover)
                holder.titleView?.text = good.title
                // Goods with SKUs show the price and origin price of their lowest-priced SKU; if
                // getLowestPriceSku returns null, both texts are set to null and show empty.
                val price = if (good.hasSku()) {
                    good.getLowestPriceSku()?.price
                } else {
                    good.price
                }
                val originPrice = if (good.hasSku()) {
                    good.getLowestPriceSku()?.originPrice
                } else {
                    good.originPrice
                }
                holder.priceView?.text = price
                holder.originPriceView?.text = originPrice
                // The listener is replaced on every bind, so a recycled card always opens the
                // goods currently bound to it.
                holder.containerView?.setOnClickListener {
                    onItemClick(good, it)
                }
            }
        }

        private fun onItemClick(good: Goods, view: View) {
            // The adapter is built with the activity as its context, so this check passes there;
            // with a non-Activity context a click does nothing.
            if (context is Activity) {
                GoodsDetailActivity.startForResult(context, good, 0L, 0)
            }
        }

        /**
         * Builds each card in code: a 74dp cover on the left, the title to its right at the top,
         * and the price row to its right, aligned to the cover's bottom.
         */
        override fun onCreateViewHolder(p0: ViewGroup, p1: Int): RecyclerView.ViewHolder {
            val itemView = with(AnkoContext.create(context)) {
                cardView {
                    id = R.id.container
                    radius = dip(8).toFloat()
                    cardElevation = 0f
                    relativeLayout {
                        padding = dip(12)
                        backgroundColor = Color.WHITE
                        cardView {
                            id = R.id.image_container
                            radius = dip(4).toFloat()
                            cardElevation = 0f
                            imageView {
                                id = R.id.inner_shop_image_view
                                scaleType = ImageView.ScaleType.CENTER_CROP
                            }.lparams {
                                width = dip(74)
                                height = dip(74)
                            }
                        }
                        textView {
                            id = R.id.inner_shop_title_text
                            maxLines = 2
                            ellipsize = TextUtils.TruncateAt.END
                            textSize = 14f
                            textColor = "#333333".parseColor()
                        }.lparams {
                            topMargin = -dip(3)
                            leftMargin = dip(10)
                            addRule(RelativeLayout.RIGHT_OF, R.id.image_container)
                        }
                        verticalLayout {
                            leftPadding = dip(10)
                            linearLayout {
                                orientation = LinearLayout.HORIZONTAL
                                gravity = Gravity.CENTER_VERTICAL
                                bottomPadding = dip(2)
                                lparams(width = matchParent, height = wrapContent)
                                textView {
                                    text = "¥"
                                    typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                                    textColor = "#FF3C00".parseColor()
                                    textSize = 12f
                                    leftPadding = dip(4)
                                }
                                textView {
                                    id = R.id.inner_shop_price_text
                                    typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                                    textColor = "#FF3C00".parseColor()
                                    textSize = 15f
                                }
                                textView {
                                    id = R.id.inner_shop_origin_price_text
                                    textColor = "#CCCCCC".parseColor()
                                    textSize = 11f
                                    // strike-through replaces any other paint flags
                                    paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
                                    bottomPadding = dip(2)
                                    leftPadding = dip(2)
                                    singleLine = true
                                    ellipsize = TextUtils.TruncateAt.END
                                }.lparams {
                                    gravity = Gravity.BOTTOM
                                    weight = 1f
                                }
                            }
                        }.lparams(width = matchParent, height = wrapContent) {
                            addRule(RelativeLayout.RIGHT_OF, R.id.image_container)
                            addRule(RelativeLayout.ALIGN_BOTTOM, R.id.image_container)
                        }
                    }
                }
            }
            return ViewHolder(itemView)
        }

        /**
         * Looks views up once per holder by the ids set in onCreateViewHolder; a missing id or a
         * different view type yields null rather than a crash.
         */
        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val containerView: View? = view.findViewById<View>(R.id.container)
            val imageView: ImageView? = view.findViewById<View>(R.id.inner_shop_image_view) as? ImageView
            val titleView: TextView? = view.findViewById<View>(R.id.inner_shop_title_text) as? TextView
            val priceView: TextView? = view.findViewById<View>(R.id.inner_shop_price_text) as? TextView
            val originPriceView: TextView? = view.findViewById<View>(R.id.inner_shop_origin_price_text) as? TextView
        }
    }

    inner class UI : org.jetbrains.anko.AnkoComponent<MallCouponUsableActivity> {
        override fun createView(ui: org.jetbrains.anko.AnkoContext<MallCouponUsableActivity>) = with(ui) {
            verticalLayout {
                backgroundColor = "#f6f6f6".parseColor()

                val toolbarTitle = ToolbarTitleComponent()
                ankoView({ toolbarTitle.createView(AnkoContext.create(it)) }, 0) {
                    // Removes every full-width colon from the shared string resource before using
                    // it as the title.
                    toolbarTitle.setTitle(owner.getString(R.string.coupon_detail_range_item).replace("：", ""))
                }

                // The empty message and the list share one vertical layout inside the refresh
                // layout; the empty block is sized match_parent and is set to GONE by
                // updateEmptyView once goods arrive.
                refreshLayout = swipeRefreshLayout {
                    verticalLayout {
                        verticalLayout {
                            id = R.id.empty_message_layout
                            lparams(width = matchParent, height = matchParent)
                            imageView(R.drawable.empty_tweet) {
                            }.lparams(dip(192), dip(150)) {
                                topMargin = dip(125)
                                gravity = Gravity.CENTER
                            }

                            textView {
                                id = R.id.tv_msg
                                textColor = "#AAAAAA".parseColor()
                                textSize = 14f
                                gravity = Gravity.CENTER
                                text = owner.getString(R.string.collection_empty_tips)
                            }.lparams {
                                topMargin = dip(20)
                                horizontalMargin = dip(20)
                                gravity = Gravity.CENTER
                            }

                            // this is the empty-message layout, which updateEmptyView shows or
                            // hides.
                            emptyView = this
                        }
                        // Created before the RecyclerView so the block below can attach it; it
                        // wraps goodsList directly.
                        adapter = GoodsAdapter(owner, goodsList)
                        recyclerView {
                            id = R.id.inner_shop_list
                            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                            itemAnimator = null
                            adapter = this@MallCouponUsableActivity.adapter
                            recyclerView = this
                            // The outer vertical layout is passed only to supply a context for the
                            // decoration's dip conversions.
                            addItemDecoration(GridItemDecoration(this@verticalLayout))
                        }
                    }
                }
            }
        }
    }
}
