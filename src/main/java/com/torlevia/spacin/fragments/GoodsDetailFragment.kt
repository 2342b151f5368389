/*
 * Shows one goods item from data the host pushes in. setGoodsData, showCoupons and
 * onCommentsLoaded store their data and render at once only if the view exists; onViewCreated
 * renders whatever arrived earlier, so these calls may come before or after the view is built.
 * Each render method clears and rebuilds its own section, so repeated calls replace rather than
 * append. The isLocalData flag switches covers and pictures to their local lists and turns off the
 * buy, contact, coupon and detail-picture clicks.
 */
package com.torlevia.spacin.fragments

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.CreateOrderActivity
import com.torlevia.spacin.activities.GoodsCouponDialogActivity
import com.torlevia.spacin.activities.InnerActivity
import com.torlevia.spacin.activities.InnerMallActivity
import com.torlevia.spacin.activities.SpaceDetailActivity
import com.torlevia.spacin.bean.Goods
import com.torlevia.spacin.bean.GoodsCommentPageEntity
import com.torlevia.spacin.bean.UserCouponBean
import com.torlevia.spacin.fragments.base.RxBaseFragment
import com.torlevia.spacin.services.MeService
import com.torlevia.spacin.services.SpaceService
import com.torlevia.spacin.util.SpaceHelper
import com.torlevia.spacin.util.loadImageWithPlaceholder
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.setNoDoubleClickListener
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import com.youth.banner.Banner
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.support.v4.nestedScrollView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 * The page of one goods item: cover pictures, price, title, tags, coupons, delivery, service,
 * the seller's space, the first reviews and the detail, with contact and buy buttons at the
 * bottom. The hosting activity loads the data and hands it over (setGoods, showCoupons,
 * onCommentsLoaded). With local data (the preview of goods being edited) nothing navigates.
 */
class GoodsDetailFragment : RxBaseFragment() {

    /**
     * Receives the scroll view's current vertical offset (scrollY) on each scroll change, not the
     * change since the last call.
     */
    interface ScrollListener {
        fun onScrolled(dy: Int)
    }

    /**
     * Set only through setGoodsData; while it is null, renderGoods, buy and contactSeller do
     * nothing.
     */
    var goods: Goods? = null
        private set

    /** True for the preview of goods that are still being edited: clicks lead nowhere. */
    var isLocalData = false
        private set

    /**
     * Not private, unlike the other views; renderGoods fills it with the service remark, or a
     * default text when the remark is blank.
     */
    lateinit var tvService: TextView

    private var scrollListener: ScrollListener? = null
    /**
     * Starts empty, so the coupon row stays hidden until showCoupons delivers at least one coupon.
     */
    private var coupons: List<UserCouponBean> = emptyList()
    /**
     * Null until onCommentsLoaded; while it is null the comment section keeps its plain title and
     * has no rows.
     */
    private var commentPage: GoodsCommentPageEntity? = null

    private lateinit var banner: Banner
    private lateinit var tvPrice: TextView
    private lateinit var tvOriginPrice: TextView
    private lateinit var tvTitle: TextView
    private lateinit var tagsView: LinearLayout
    private lateinit var couponView: View
    private lateinit var tvCoupon: TextView
    private lateinit var tvDelivery: TextView
    private lateinit var tvSpaceName: TextView
    private lateinit var ivSpaceCover: ImageView
    private lateinit var spaceView: View
    private lateinit var tvCommentTitle: TextView
    private lateinit var commentsView: LinearLayout
    private lateinit var tvContent: TextView
    private lateinit var picturesView: LinearLayout
    private lateinit var tvBuy: TextView
    private lateinit var tvContact: TextView

    /**
     * Same as setGoodsData with isLocal false, so every click is active.
     */
    fun setGoods(goods: Goods) {
        setGoodsData(goods, false)
    }

    fun setGoodsData(goods: Goods, isLocal: Boolean) {
        this.goods = goods
        this.isLocalData = isLocal
        // Before the view is built the goods are only stored; onViewCreated renders them later.
        if (view != null) renderGoods()
    }

    fun setScrollListener(listener: ScrollListener) {
        scrollListener = listener
    }

    /** The coupons of the goods' space usable on this goods item. */
    fun showCoupons(list: List<*>) {
        // Entries of any other type are dropped, so a list without a UserCouponBean hides the row.
        coupons = list.filterIsInstance<UserCouponBean>()
        if (view != null) renderCoupons()
    }

    fun onCommentsLoaded(page: GoodsCommentPageEntity) {
        commentPage = page
        if (view != null) renderComments()
    }

    /** Opens a space: its home when it is stored locally (joined), otherwise its detail page. */
    fun openSpace(spaceId: Long) {
        // Does nothing once the fragment is detached.
        val activity = activity ?: return
        // A space missing from the local database counts as not joined and opens the detail page
        // with isJoined false; a stored space opens InnerActivity with just its id.
        if (SpaceService.getSpaceDataByIdFromDb(spaceId) == null) {
            val intent = Intent(activity, SpaceDetailActivity::class.java)
            intent.putExtra("isJoined", false)
            intent.putExtra("spaceId", spaceId)
            activity.startActivity(intent)
        } else {
            val intent = Intent(activity, InnerActivity::class.java)
            intent.putExtra("spaceId", spaceId)
            activity.startActivity(intent)
        }
    }

    /** Opens the goods list of the space that sells this goods item. */
    fun openSpaceDetail(goods: Goods) {
        // Goods without space data open nothing.
        val space = goods.spaceData ?: return
        InnerMallActivity.start(requireActivity(), space.id, space.spaceName, 0)
    }

    /**
     * Builds a frame that holds the scrolling content and, over its bottom edge, a 50dp bar with
     * the contact and buy buttons. The views that the render methods fill later are stored in the
     * lateinit fields here.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return UI {
            frameLayout {
                backgroundColor = "#F5F5F5".parseColor()
                nestedScrollView {
                    id = R.id.goods_detail_scroll
                    // Passes scrollY, the absolute offset, to the listener the host has set.
                    setOnScrollChangeListener { _: NestedScrollView, _: Int, scrollY: Int, _: Int, _: Int ->
                        scrollListener?.onScrolled(scrollY)
                    }
                    verticalLayout {
                        // Pads the content by the bar's 50dp height so that the last section can
                        // scroll out from under the bottom bar.
                        bottomPaddingForBar()
                        banner = ankoView({ Banner(it) }, 0) {
                            id = R.id.goods_detail_banner
                        }.lparams(matchParent, resources.displayMetrics.widthPixels)

                        verticalLayout {
                            backgroundColor = "#FFFFFF".parseColor()
                            padding = dip(12)
                            linearLayout {
                                gravity = Gravity.BOTTOM
                                tvPrice = textView {
                                    id = R.id.goods_detail_price
                                    textSize = 20f
                                    textColor = "#FF3C00".parseColor()
                                }
                                tvOriginPrice = textView {
                                    id = R.id.goods_detail_origin_price
                                    textSize = 12f
                                    textColor = "#AAAAAA".parseColor()
                                    // Adds the strike-through flag while keeping the existing
                                    // paint flags.
                                    paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                                }.lparams { leftMargin = dip(8) }
                            }
                            tvTitle = textView {
                                id = R.id.goods_detail_title
                                textSize = 16f
                                textColor = "#333333".parseColor()
                            }.lparams(matchParent, wrapContent) { topMargin = dip(8) }
                            tagsView = linearLayout {
                                id = R.id.goods_detail_tags
                            }.lparams(matchParent, wrapContent) { topMargin = dip(6) }
                        }.lparams(matchParent, wrapContent)

                        verticalLayout {
                            backgroundColor = "#FFFFFF".parseColor()
                            // Hidden until renderCoupons finds at least one coupon.
                            couponView = linearLayout {
                                id = R.id.goods_detail_coupon
                                visibility = View.GONE
                                padding = dip(12)
                                textView {
                                    text = getString(R.string.coupon)
                                    textSize = 14f
                                    textColor = "#AAAAAA".parseColor()
                                }.lparams(dip(72), wrapContent)
                                tvCoupon = textView {
                                    textSize = 14f
                                    textColor = "#FF3C00".parseColor()
                                }
                                // Opens the coupon dialog only for non-local goods that have
                                // coupons; otherwise the click does nothing.
                                setNoDoubleClickListener {
                                    if (!isLocalData && coupons.isNotEmpty()) {
                                        GoodsCouponDialogActivity.start(requireActivity(), coupons)
                                    }
                                }
                            }
                            linearLayout {
                                padding = dip(12)
                                textView {
                                    text = getString(R.string.inner_shop_new_goods_deliver_tab)
                                    textSize = 14f
                                    textColor = "#AAAAAA".parseColor()
                                }.lparams(dip(72), wrapContent)
                                tvDelivery = textView {
                                    id = R.id.goods_detail_delivery
                                    textSize = 14f
                                    textColor = "#333333".parseColor()
                                }
                            }
                            linearLayout {
                                padding = dip(12)
                                textView {
                                    text = getString(R.string.inner_shop_new_goods_service)
                                    textSize = 14f
                                    textColor = "#AAAAAA".parseColor()
                                }.lparams(dip(72), wrapContent)
                                tvService = textView {
                                    id = R.id.goods_detail_service
                                    textSize = 14f
                                    textColor = "#333333".parseColor()
                                    maxLines = 1
                                }
                                onClick(handler = ShowServiceInfoAction(this@GoodsDetailFragment))
                            }
                        }.lparams(matchParent, wrapContent) { topMargin = dip(8) }

                        // Shown only when the goods carry space data (see renderGoods).
                        spaceView = linearLayout {
                            id = R.id.goods_detail_space
                            backgroundColor = "#FFFFFF".parseColor()
                            gravity = Gravity.CENTER_VERTICAL
                            padding = dip(12)
                            ivSpaceCover = imageView {
                                scaleType = ImageView.ScaleType.CENTER_CROP
                                onClick(handler = SelectSpaceIdAction(this@GoodsDetailFragment))
                            }.lparams(dip(40), dip(40)) { rightMargin = dip(10) }
                            tvSpaceName = textView {
                                id = R.id.goods_detail_space_name
                                textSize = 15f
                                textColor = "#333333".parseColor()
                                onClick(handler = SelectSpaceIdFromGoodsAction(this@GoodsDetailFragment))
                            }.lparams(0, wrapContent, 1f)
                            textView {
                                id = R.id.goods_detail_space_goods
                                text = getString(R.string.goods_store_shopping)
                                textSize = 13f
                                textColor = "#66C2B9".parseColor()
                                onClick(handler = SelectGoodsAction(this@GoodsDetailFragment))
                            }
                        }.lparams(matchParent, wrapContent) { topMargin = dip(8) }

                        verticalLayout {
                            backgroundColor = "#FFFFFF".parseColor()
                            padding = dip(12)
                            tvCommentTitle = textView {
                                id = R.id.goods_detail_comment_title
                                text = getString(R.string.goods_comment_all_title)
                                textSize = 15f
                                textColor = "#333333".parseColor()
                                onClick(handler = OpenCommentAction(this@GoodsDetailFragment))
                            }
                            // renderComments adds rows here for at most the first two comments.
                            commentsView = verticalLayout {
                                id = R.id.goods_detail_comments
                            }.lparams(matchParent, wrapContent)
                        }.lparams(matchParent, wrapContent) { topMargin = dip(8) }

                        verticalLayout {
                            backgroundColor = "#FFFFFF".parseColor()
                            padding = dip(12)
                            textView {
                                text = getString(R.string.goods_preview_detial)
                                textSize = 15f
                                textColor = "#333333".parseColor()
                            }
                            tvContent = textView {
                                id = R.id.goods_detail_content
                                textSize = 14f
                                textColor = "#555555".parseColor()
                            }.lparams(matchParent, wrapContent) { topMargin = dip(8) }
                            // renderDetail fills this with one image per detail picture, each at
                            // content width.
                            picturesView = verticalLayout {
                                id = R.id.goods_detail_pictures
                            }.lparams(matchParent, wrapContent) { topMargin = dip(8) }
                        }.lparams(matchParent, wrapContent) { topMargin = dip(8) }
                    }
                }.lparams(matchParent, matchParent)

                linearLayout {
                    backgroundColor = "#FFFFFF".parseColor()
                    gravity = Gravity.CENTER_VERTICAL
                    tvContact = textView {
                        id = R.id.goods_detail_contact
                        text = getString(R.string.order_button_contact_seller)
                        textSize = 15f
                        textColor = "#333333".parseColor()
                        gravity = Gravity.CENTER
                        setNoDoubleClickListener { contactSeller() }
                    }.lparams(0, matchParent, 1f)
                    tvBuy = textView {
                        id = R.id.goods_detail_buy
                        text = getString(R.string.live_goods_buy_now)
                        textSize = 15f
                        textColor = "#FFFFFF".parseColor()
                        gravity = Gravity.CENTER
                        backgroundColor = "#FF3C00".parseColor()
                        setNoDoubleClickListener { buy() }
                    }.lparams(0, matchParent, 1f)
                }.lparams(matchParent, dip(50)) {
                    // Bottom gravity inside the FrameLayout pins the bar over the lower edge of
                    // the scroll view.
                    gravity = Gravity.BOTTOM
                }
            }
        }.view
    }

    private fun LinearLayout.bottomPaddingForBar() {
        setPadding(0, 0, 0, dip(50))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each part renders only what has already arrived. renderCoupons always runs, so the empty
        // list hides the coupon row from the start.
        if (goods != null) renderGoods()
        renderCoupons()
        if (commentPage != null) renderComments()
    }

    private fun renderGoods() {
        // Needs both goods and an attached context; without either the call returns and the views
        // keep their old content.
        val goods = this.goods ?: return
        val context = context ?: return
        // Goods with SKUs show their price range string; others show the single price after a yen
        // sign, e.g. price "12.5" gives "¥12.5".
        tvPrice.text = if (goods.hasSku()) goods.getSkuIntervalPriceString() else "¥" + goods.price
        // A blank original price clears the struck-through text instead of showing a lone yen
        // sign.
        tvOriginPrice.text = if (goods.originPrice.isBlank()) "" else "¥" + goods.originPrice
        tvTitle.text = goods.title
        // Cleared first so that re-rendering does not duplicate the tags.
        tagsView.removeAllViews()
        goods.tags.forEach { tag ->
            val tv = TextView(context)
            tv.text = tag
            tv.textSize = 11f
            tv.setTextColor("#66C2B9".parseColor())
            tv.setPadding(context.dip(6), context.dip(2), context.dip(6), context.dip(2))
            val lp = LinearLayout.LayoutParams(wrapContent, wrapContent)
            lp.rightMargin = context.dip(6)
            tagsView.addView(tv, lp)
        }
        val delivery = goods.getDeliveryTypeString(context)
        val pickup = goods.getPickAddressString()
        // The pickup address is appended after a space only when it is present, e.g. delivery text
        // "D" and pickup "P" give "D P".
        tvDelivery.text = if (pickup.isBlank()) delivery else "$delivery $pickup"
        tvService.text = if (goods.serviceRemark.isBlank()) getString(R.string.inner_shop_new_goods_service_value) else goods.serviceRemark

        // Without space data the space row is hidden. The cover is loaded only for a non-blank
        // URL, with the default space cover as placeholder.
        goods.spaceData.let { space ->
            spaceView.visibility = if (space == null) View.GONE else View.VISIBLE
            tvSpaceName.text = space?.spaceName ?: ""
            space?.cover?.takeIf { it.isNotBlank() }?.let { ivSpaceCover.loadImageWithPlaceholder(it, R.drawable.space_default_cover) }
        }

        renderCovers(goods)
        renderDetail(goods)

        // && binds tighter than ||, so sold out means no SKUs and stock at most 0, or SKUs for
        // which isSkuSoldOut returns true. For example, stock 0 with SKUs not sold out is still
        // buyable.
        val soldOut = goods.stock <= 0 && !goods.hasSku() || goods.hasSku() && goods.isSkuSoldOut()
        // A status other than 1 wins over sold out: a removed item shows the removed label even
        // when its stock is 0.
        tvBuy.text = when {
            goods.status != 1 -> getString(R.string.inner_shop_removed)
            soldOut -> getString(R.string.shop_detail_sold_out)
            else -> getString(R.string.live_goods_buy_now)
        }
        // Only status 1 and not sold out enable the button; a disabled button is drawn at half
        // opacity.
        tvBuy.isEnabled = goods.status == 1 && !soldOut
        tvBuy.alpha = if (tvBuy.isEnabled) 1f else 0.5f
    }

    private fun renderCovers(goods: Goods) {
        // The video's cover becomes the first page only when the video has a non-blank URL.
        val videoCover = goods.coverVideoData?.takeIf { it.url.isNotBlank() }?.cover ?: ""
        val coverList = ArrayList<String>()
        if (videoCover.isNotBlank()) coverList.add(videoCover)
        // A local preview falls back to localCoverImages only while coverImages is empty. For
        // example, a video and two images give three pages, with the video cover first.
        coverList.addAll(if (isLocalData && goods.coverImages.isEmpty()) goods.localCoverImages else goods.coverImages)
        // EMPTY_COVER keeps one page in the banner when there is nothing to show; it and
        // videoCover are passed to the image loader with the list.
        if (coverList.isEmpty()) coverList.add(EMPTY_COVER)
        banner.setImageLoader(GoodsCoverImageLoader(videoCover, this, EMPTY_COVER, goods, coverList))
        banner.setImages(coverList)
        banner.start()
    }

    private fun renderDetail(goods: Goods) {
        tvContent.text = goods.content
        tvContent.visibility = if (goods.content.isBlank()) View.GONE else View.VISIBLE
        picturesView.removeAllViews()
        // Uses the same fallback as the covers: local pictures only for a local preview whose
        // pictures list is empty.
        val pictures = if (isLocalData && goods.pictures.isEmpty()) goods.localPictures else goods.pictures
        // Content width is the screen width minus 24dp, the 12dp padding on each side of the
        // section; e.g. 1080px at density 3 gives 1080 - 72 = 1008px.
        val width = resources.displayMetrics.widthPixels - requireContext().dip(24)
        pictures.forEach { url ->
            val iv = ImageView(requireContext())
            iv.scaleType = ImageView.ScaleType.FIT_XY
            picturesView.addView(iv, LinearLayout.LayoutParams(width, wrapContent))
            // Each image is loaded into a GoodsImageTarget that is given the width, the view and
            // the URL.
            Glide.with(this).load(url).into(GoodsImageTarget(width, iv, url))
            // Pictures of a local preview get no click handler; otherwise the handler receives the
            // whole list and this picture's URL.
            if (!isLocalData) iv.onClick(handler = CoverImageClickAction(iv, this, pictures, url))
        }
    }

    private fun renderCoupons() {
        couponView.visibility = if (coupons.isEmpty()) View.GONE else View.VISIBLE
        // Shows the number of coupons, e.g. 3 coupons give "3".
        tvCoupon.text = coupons.size.toString()
    }

    private fun renderComments() {
        val page = commentPage ?: return
        // Appends the total count to the title, e.g. totalSize 25 adds "(25)".
        tvCommentTitle.text = getString(R.string.goods_comment_all_title) + "(" + page.totalSize + ")"
        commentsView.removeAllViews()
        val cellWidth = requireContext().dip(6)
        // Shows only the first two comments; fewer are fine, and an empty list leaves just the
        // title.
        page.commentList.take(2).forEach { comment ->
            val ui = AnkoContext.create(requireContext(), this as Fragment)
            CommentRowUi(comment, this).invoke(ui)
            val row = ui.view
            // The media row is looked up by id in the row that CommentRowUi builds; if it is
            // absent, no cells are added and its visibility is not set.
            val mediaRow = row.findViewById<LinearLayout>(R.id.view1)
            val media = ArrayList<Pair<String, Boolean>>()
            // Media order is the video's cover first, when the video has a non-blank URL, then the
            // pictures. Only the first four become cells, e.g. a video and five pictures give the
            // cover and three pictures.
            comment.videoData?.takeIf { it.url.isNotBlank() }?.let { media.add(it.cover to true) }
            comment.pictures.forEach { media.add(it to false) }
            media.take(4).forEachIndexed { index, (url, isVideo) ->
                val cell = AnkoContext.create(requireContext(), this as Fragment)
                // Each cell receives its index, cellWidth, the URL, whether it is the video, this
                // fragment and the comment.
                VideoThumbnailUi(index, cellWidth, url, isVideo, this, comment).invoke(cell)
                mediaRow?.addView(cell.view)
            }
            // Hidden for comments that have no media.
            mediaRow?.visibility = if (media.isEmpty()) View.GONE else View.VISIBLE
            commentsView.addView(row, LinearLayout.LayoutParams(matchParent, wrapContent))
        }
    }

    private fun buy() {
        // Local previews and missing goods do nothing.
        if (isLocalData) return
        val goods = this.goods ?: return
        CreateOrderActivity.start(requireActivity(), goods.id)
    }

    private fun contactSeller() {
        if (isLocalData) return
        val goods = this.goods ?: return
        // Requires an RxAppCompatActivity host; with any other host nothing happens.
        val activity = activity as? RxAppCompatActivity ?: return
        // User id 0 is sent when no user is stored locally; without space data the space id is 0
        // and the name is empty.
        val userId = MeService.getSelfFromDb()?.userId ?: 0L
        SpaceHelper.contactSeller(activity, goods.spaceData?.id ?: 0L, userId, goods.spaceData?.spaceName ?: "", true, goods)
    }

    companion object {
        /** The banner's single page when a goods item has no cover yet. */
        private const val EMPTY_COVER = "goods_empty_cover"
    }
}
