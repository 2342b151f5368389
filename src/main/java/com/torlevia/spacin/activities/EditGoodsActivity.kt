/*
 * Lets a user create a new goods listing for a space, or edit an existing one, and then publish
 * it. initViews builds the single Goods draft from the launch extras and the last saved pickup
 * address. It then hands that draft to NewGoodsUI, whose widgets and the results of child screens
 * in onActivityResult change it in place. The confirm button runs collectInput and then
 * checkAndSubmit. publishGoodsAsync uploads local media on a background thread and posts to
 * submitSubject. onSubmitSignal then saves a chosen SpaceAddress first, if there is one, and calls
 * MallService.publishGoods. The publish result comes back on MallService's bus into
 * onCreateResult, which finishes the screen with RESULT_OK only on success.
 */
package com.torlevia.spacin.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.google.gson.Gson
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxReturnableActivity
import com.torlevia.spacin.bean.Goods
import com.torlevia.spacin.bean.PickupAddress
import com.torlevia.spacin.bean.Space
import com.torlevia.spacin.bean.SpaceAddress
import com.torlevia.spacin.bean.Video
import com.torlevia.spacin.bean.base.LogicResult
import com.torlevia.spacin.components.CommonTextItem
import com.torlevia.spacin.components.ToolbarTitleComponent
import com.torlevia.spacin.database.MallCategoryDao
import com.torlevia.spacin.fragments.dialog.InputTagDialogFragment
import com.torlevia.spacin.repository.MallRepository
import com.torlevia.spacin.services.MallService
import com.torlevia.spacin.services.MediaService
import com.torlevia.spacin.services.MeService
import com.torlevia.spacin.util.AddressStore
import com.torlevia.spacin.util.CategoryPicker
import com.torlevia.spacin.util.ResultSubject
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.loadImageWithPlaceholder
import com.torlevia.spacin.util.moveCursorToEnd
import com.torlevia.spacin.util.onNoDoubleClick

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.jetbrains.anko.*
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Screen opened for a result through launchNew or launchEdit. The caller gets RESULT_OK only after
 * a successful publish, and the default result after a confirmed back press.
 */
class EditGoodsActivity : RxReturnableActivity() {

    /**
     * The two entry points write the intent extras that initViews reads back: "spaceId",
     * "spaceName" and "spaceCover" for a new item, and "data" for an edit.
     */
    companion object {
        /**
         * Starts a new listing inside a known space. initViews copies the name and cover into a
         * Space on the draft only when spaceId > 0, and the id itself stays in the activity's
         * spaceId field.
         */
        fun launchNew(activity: Activity, spaceId: Long, spaceName: String, spaceCover: String, requestCode: Int) {
            val intent = Intent(activity, EditGoodsActivity::class.java)
            intent.putExtra("spaceId", spaceId)
            intent.putExtra("spaceName", spaceName)
            intent.putExtra("spaceCover", spaceCover)
            activity.startActivityForResult(intent, requestCode)
        }

        /**
         * Starts an edit by passing the whole Goods as JSON. initViews reads spaceId from
         * goods.spaceData with a non-null assertion, so the goods passed here must carry
         * spaceData.
         */
        fun launchEdit(activity: Activity, goods: Goods, requestCode: Int) {
            val intent = Intent(activity, EditGoodsActivity::class.java)
            intent.putExtra("data", Gson().toJson(goods))
            activity.startActivityForResult(intent, requestCode)
        }
    }

    /** 所属空间ID */
    internal var spaceId: Long = 0

    /**
     * Set in initViews from the self record in the local database, or 0 when there is none. Used
     * as the key for AddressStore when pickup addresses are read and saved.
     */
    private var userId: Long = 0

    /**
     * Bound in createView to the pickup address item's value view. onActivityResult writes into it
     * for request codes 10002 and 10003, which only works once setContentView has run.
     */
    private lateinit var tvAddress: TextView
    /**
     * Built in initViews only after goods has its final instance, because NewGoodsUI keeps the
     * reference it is given.
     */
    private lateinit var ui: NewGoodsUI

    /**
     * Must exist before the UI is built, because createView registers the category callback
     * through loader?. If it were null at that point, picking a category would never reach goods.
     * onDestroy clears it and nulls it.
     */
    internal var loader: CategoryPicker? = null

    /**
     * The one draft shared with NewGoodsUI. It is replaced only in initViews, before the UI is
     * built, and every later step changes this same object.
     */
    private var goods: Goods = Goods()

    /**
     * The area and detail parts of the pickup address are kept apart because onCreateResult saves
     * them separately as area and location. goods.pickupAddress holds the two joined, for example
     * area "A" and content "B" give "AB".
     */
    private var areaText = ""
    private var contentText = ""

    /**
     * publishGoodsAsync posts true here from a background thread once uploads finish. The
     * subscription in bindObservables moves handling to the main thread.
     */
    internal val submitSubject = ResultSubject<Boolean>()

    /**
     * Called at the end of initViews. Both subscriptions are tied to the activity lifecycle, so
     * they stop when the screen is destroyed.
     */
    private fun bindObservables() {
        // Results from MallService's publish bus arrive here on the main thread and decide whether
        // the screen closes.
        MallService.getPublishGoodsBusObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .compose(bindToLifecycle())
            .subscribe {
                onCreateResult(it)
            }

        // Observed on the main thread because the post comes from the doAsync worker, and
        // onSubmitSignal goes on to touch loading state and show toasts.
        submitSubject.observe()
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe { onSubmitSignal(it) }
    }

    /**
     * Back never closes the screen directly: only the positive button of the dialog finishes it.
     * Nothing is saved, and no result is set.
     */
    override fun onBackPressed() {
        //设置提示框 退出/取消 Activity(不保存任何东西)
        AlertDialog.Builder(this)
            .run {
                setTitle(getString(R.string.inner_shop_dialog_quit_confirm))
                setPositiveButton(
                    getString(R.string.confirm)
                ) { dialog, which -> finish() }
                setNegativeButton(getString(R.string.cancel), null)
                show()
            }
    }

    /**
     * On each ACTION_DOWN outside the focused EditText, that field loses focus. Raw screen
     * coordinates are compared because getGlobalVisibleRect reports the rect in window-global
     * coordinates. The event is still passed to super, so the tap itself is handled as usual.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            currentFocus?.let { view ->
                if (view is EditText) {
                    val outRect = Rect()
                    view.getGlobalVisibleRect(outRect)
                    if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt()))
                        view.clearFocus()
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Runs after collectInput has copied the fields into goods. Checks happen in this order:
     * title, then the pickup address, then the category. Only when all three pass does it show the
     * loading dialog and start publishGoodsAsync. The loading dialog is dismissed later in
     * onCreateResult or on a failure in uploadAddress.
     */
    fun checkAndSubmit() {
        if (goods.title.isNullOrEmpty()) {
            Toast.makeText(this, getString(R.string.inner_shop_new_goods_name_hint), Toast.LENGTH_SHORT).show()
            return
        }
        // For pickup (type 3) a SpaceAddress object is enough, or else both adcode and
        // pickupAddress must be non-blank. For example, type 3 with no address, adcode "x" and
        // pickupAddress "" stops here with the address toast. Types 1 and 2 skip this check.
        if (goods.deliveryType == 3 && goods.address == null && (goods.adcode.isNullOrBlank() || goods.pickupAddress.isNullOrBlank())) {
            Toast.makeText(this, getString(R.string.inner_shop_new_goods_address_hint), Toast.LENGTH_SHORT).show()
            return
        }
        // All three category levels must be non-zero. Any zero falls through to the category toast
        // below.
        if (goods.wxCategoryFirst != 0L && goods.wxCategorySecond != 0L && goods.wxCategoryThird != 0L) {
            showLoading(getString(R.string.loading))
            publishGoodsAsync(this, goods)
            return
        }
        Toast.makeText(this, getString(R.string.inner_shop_new_goods_category_hint), Toast.LENGTH_SHORT).show()
    }

    /**
     * Handles four request codes: 10000 for cover media, 10001 for detail media, 10002 for a typed
     * pickup address and 10003 for a chosen SpaceAddress. Each branch runs only on RESULT_OK with
     * non-null data, so a cancelled child screen leaves the draft unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 10000 && resultCode == RESULT_OK && data != null) {
            //封面图片视频更改
            val video = data.getParcelableExtra<Video>("video")
            // Overwritten even when no video comes back, which removes an earlier cover video.
            goods.coverVideoData = video
            val list = data.getStringArrayListExtra("imgList")
            // picList is rebuilt with the video cover first, because refreshPics uses index 0 to
            // decide whether to show the play icon. Example: a video with cover C and images [a,
            // b] gives picList [C, a, b].
            ui.picList.clear()
            video?.run {
                ui.picList.add(cover)
            }
            if (!list.isNullOrEmpty()) {
                ui.picList.addAll(list)
            }
            ui.refreshPics()
        } else if (requestCode == 10001 && resultCode == RESULT_OK && data != null) {
            //商品详情
            val video = data.getParcelableExtra<Video>("video")
            // Detail video, pictures and content are all replaced by the returned values. A
            // missing content extra becomes "".
            goods.detailVideoData = video
            val list = data.getStringArrayListExtra("imgList")
            goods.localPictures.clear()
            if (!list.isNullOrEmpty()) {
                goods.localPictures.addAll(list)
            }
            val text = data.getStringExtra("content")
            goods.content = text ?: ""
        } else if (requestCode == 10002 && resultCode == RESULT_OK && data != null) {
            //自提地址
            val adcode = data.getStringExtra("code") ?: ""
            val area = data.getStringExtra("area") ?: ""
            val content = data.getStringExtra("content") ?: ""

            areaText = area
            contentText = content
            val addressFull = areaText + contentText
            tvAddress.text = addressFull
            // A blank code keeps the previous adcode, while the address text is always replaced by
            // area plus content.
            if (adcode.isNotBlank()) {
                goods.adcode = adcode
            }
            goods.pickupAddress = addressFull
        } else if (requestCode == 10003 && resultCode == RESULT_OK && data != null) {
            // The label joins the address parts with no separators, the same way createView shows
            // a preloaded address. Once goods.address is set, the pickup check in checkAndSubmit
            // passes and onSubmitSignal saves the address before publishing.
            val address = data.getSerializableExtra("address") as SpaceAddress?
            goods.address = address
            if (address == null) tvAddress.text = ""
            else tvAddress.text =
                address.province + address.city + address.district + address.fullAddress + address.detailNotInFullAddress + address.name
        }
    }

    /**
     * The picker is cleared after super.onDestroy. Nulling the field turns later loader?. calls
     * into no-ops.
     */
    override fun onDestroy() {
        super.onDestroy()
        loader?.clear()
        loader = null
    }

    /**
     * Order matters here. Extras come first, then the edit data may replace goods, then the user
     * id and new-item defaults are set, then the picker, the UI and finally the subscriptions.
     * Both the UI and the category callback depend on what came before them.
     */
    override fun initViews() {
        intent?.let {
            spaceId = it.getLongExtra("spaceId", 0)
            //带空间信息时 填充空间数据
            if (spaceId > 0) {
                val spaceName = it.getStringExtra("spaceName")
                val spaceCover = it.getStringExtra("spaceCover")
                val space = Space()
                space.spaceName = spaceName ?: ""
                space.cover = spaceCover ?: ""
                goods.spaceData = space
            }

            val json = it.getStringExtra("data")
            // A non-blank "data" extra means edit mode. Its spaceData id then overrides any
            // spaceId read above.
            if (!json.isNullOrBlank()) {
                //编辑商品
                val data = Gson().fromJson(json, Goods::class.java)
                goods = data
                //已有图片并入本地图片列表
                data.localCoverImages.addAll(goods.coverImages)
                goods.coverImages.clear()
                goods.localPictures.addAll(goods.pictures)
                goods.pictures.clear()
                spaceId = data.spaceData!!.id
            }
        }
        val self = MeService.getSelfFromDb()
        userId = self?.userId ?: 0
        // Only a new item (id 0) is prefilled with the last pickup address saved for this user.
        // onCreateResult writes that address after a successful pickup publish.
        if (goods.id == 0L) {
            //新建商品 填入上次使用的地址和adcode
            val pickupAddress = AddressStore.getPickupAddress(userId)
            if (pickupAddress != null) {
                goods.adcode = pickupAddress.adcode
                areaText = pickupAddress.area
                contentText = pickupAddress.location
                goods.pickupAddress = areaText + contentText
            }
        }

        loader = CategoryPicker(this)
        ui = NewGoodsUI(goods)
        ui.setContentView(this)
        bindObservables()
    }

    /**
     * Dismisses loading in every case. Code 0 counts as success: for pickup delivery it saves the
     * address parts for next time, then sets RESULT_OK and finishes. Any other code shows a toast
     * and leaves the screen open, so the user can submit again.
     */
    private fun onCreateResult(result: LogicResult<*>) {
        dismissLoading()
        if (result.code == 0) {
            if (goods.deliveryType == 3) {
                //保存自提地址
                val pa = PickupAddress()
                pa.adcode = goods.adcode
                pa.area = areaText
                pa.location = contentText
                AddressStore.savePickupAddress(userId, pa)
            }
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            Toast.makeText(this, getString(R.string.inner_shop_create_fail), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * A false signal is ignored. With a SpaceAddress set, the address is saved first so its server
     * id can go with the goods. Otherwise publishing starts at once, and its result arrives later
     * through the bus into onCreateResult.
     */
    private fun onSubmitSignal(b: Boolean) {
        if (b) {
            if (goods.address != null) {
                uploadAddress(goods.address!!)
            } else {
                //提交
                MallService.publishGoods(spaceId, goods)
            }
        }
    }

    /**
     * Saves the address on the io scheduler and handles the result on the main thread. Non-null
     * data carries the saved address, whose id is copied into goods.address before publishing.
     * Null data or an error both dismiss loading and show the failure toast, and no publish
     * happens.
     */
    private fun uploadAddress(address: SpaceAddress) {
        val self = MeService.getSelfFromDb()
        MallRepository
            .saveUserAddress(self?.userId, address)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .compose(bindToLifecycle())
            .subscribe({ logicResult: LogicResult<*> ->
                if (logicResult.data != null) {
                    //使用服务端返回的地址id
                    goods.address!!.id = (logicResult.data as SpaceAddress).id
                    MallService.publishGoods(spaceId, goods)
                } else {
                    dismissLoading()
                    Toast.makeText(this, getString(R.string.inner_shop_create_fail), Toast.LENGTH_SHORT).show()
                }
            }, {
                dismissLoading()
                Toast.makeText(this, getString(R.string.inner_shop_create_fail), Toast.LENGTH_SHORT).show()
            })
    }

    /**
     * Builds the form with Anko and writes edits straight into the same Goods the activity holds.
     * Its lateinit views are assigned during createView, so refreshPics and collectInput only work
     * after setContentView.
     */
    inner class NewGoodsUI(val goods: Goods) : AnkoComponent<EditGoodsActivity> {

        private lateinit var courierView: View
        private lateinit var localDeliveryView: View
        private lateinit var pickupView: View

        private lateinit var editCount: EditText
        private lateinit var editPrice: EditText
        private lateinit var editOriginPrice: EditText

        private lateinit var addressView: View

        /**
         * Ordered cover paths as shown. When the cover video has a non-blank url, its cover image
         * is the first entry.
         */
        val picList = ArrayList<String>()
        /**
         * Holds exactly the three thumbnails added in createView, in the order image1, image2,
         * image3.
         */
        private val picViewList = arrayListOf<ImageView>()
        private lateinit var tvPicEllipsis: View

        private lateinit var playButton: View

        private lateinit var tvConfirm: TextView

        /**
         * Fills each of the three thumbnails from picList and hides the ones with no entry. For
         * example, 5 paths show three thumbnails plus the ellipsis, and 1 path shows only the
         * first. Only index 0 controls the play icon, which is shown when the path ends in .mp4,
         * contains the video path segment, or equals the cover of coverVideoData.
         */
        fun refreshPics() {
            picViewList.forEachIndexed { index, view ->
                if (picList.size >= index + 1) {
                    view.visibility = View.VISIBLE
                    val path = picList[index]
                    if (index == 0) {
                        val isVideo = path.endsWith(".mp4") || path.contains("xiner/public/video/")
                                || (goods.coverVideoData != null && path == goods.coverVideoData!!.cover)
                        playButton.visibility = if (isVideo) View.VISIBLE else View.GONE
                    }
                    view.loadImageWithPlaceholder(path, R.drawable.image_loading)
                } else {
                    view.visibility = View.GONE
                    if (index == 0) playButton.visibility = View.GONE
                }
            }
            tvPicEllipsis.visibility = if (picList.size > 3) View.VISIBLE else View.GONE
        }

        /**
         * Copies the editable fields into goods before a preview or submit. It changes goods even
         * when the user never submits, because the preview calls it too.
         */
        private fun collectInput() {
            goods.newFlag = true
            goods.localCoverImages.clear()
            // Only a video with a non-blank url counts. Its cover is skipped below because the
            // video travels in coverVideoData, not in the image list. Example: picList [C, a] with
            // video cover C gives localCoverImages [a].
            val videoData = if (goods.coverVideoData != null && !goods.coverVideoData!!.url.isBlank()) goods.coverVideoData else null
            picList.forEach { iPath ->
                if (videoData != null && iPath == videoData.cover) return@forEach
                goods.localCoverImages.add(iPath)
            }
            // Empty or non-numeric count text falls back to the stock shown at start.
            goods.stock = editCount.text.toString().toIntOrNull() ?: goods.stock.coerceAtLeast(1)
            // Prices stay strings with the currency sign stripped. No numeric check is done here.
            goods.price = editPrice.text.toString().replace("¥", "")
            goods.originPrice = editOriginPrice.text.toString().replace("¥", "")
        }

        /**
         * Builds the toolbar, a divider, the scrolling form and the bottom button bar. Some items
         * only show values from goods, while originPrice, price and serviceRemark also write
         * defaults back into goods when they are blank.
         */
        override fun createView(ui: AnkoContext<EditGoodsActivity>) = with(ui) {
            verticalLayout {
                // A touch on empty form space makes the root take focus, which pulls focus away
                // from any edit field.
                setOnTouchListener { v, event -> requestFocusOnTouch(v, event) }

                val toolbar = ToolbarTitleComponent()
                ankoView({ toolbar.createView(AnkoContext.create(it)) }, 0) {
                    // A positive id means an edit, so the toolbar shows the edit title.
                    val title = if (goods.id > 0L) {
                        owner.getString(R.string.new_inner_edit_shopping_button)
                    } else {
                        owner.getString(R.string.inner_shop_new_goods_title)
                    }
                    toolbar.setTitle(title)
                }

                view {
                    backgroundColor = "#e6e6e6".parseColor()
                }.lparams {
                    width = matchParent
                    height = 1
                }

                scrollView {
                    scrollBarSize = 0
                    verticalLayout {
                        leftPadding = dip(16)
                        rightPadding = dip(16)

                        textView {
                            text = owner.getString(R.string.inner_shop_new_goods_setting_tab)
                            textColor = "#cccccc".parseColor()
                            textSize = 13f
                            topPadding = dip(20)
                            bottomPadding = dip(9)
                        }

                        //封面
                        relativeLayout {
                            // Clicking the cover item opens the media picker with request code
                            // 10000. It passes the video separately and the image list without the
                            // video's cover, matching what onActivityResult rebuilds.
                            val coverItem = CommonTextItem()
                            ankoView({ coverItem.createView(AnkoContext.create(it)) }, 0) {
                                coverItem.setViewId(R.id.goods_view_cover)
                                coverItem.title = owner.getString(R.string.inner_shop_new_goods_cover)
                                coverItem.onItemClick = {
                                    val videoData = if (goods.coverVideoData != null && !goods.coverVideoData!!.url.isBlank()) goods.coverVideoData else null
                                    val list = ArrayList<String>()
                                    for (path in picList) {
                                        if (videoData != null && path == videoData.cover) continue
                                        list.add(path)
                                    }
                                    SelectMediaDialogActivity.launch(owner, 1, "", videoData, list, 10000)
                                }
                            }

                            linearLayout {
                                gravity = Gravity.CENTER_VERTICAL
                                rightPadding = dip(18)

                                relativeLayout {
                                    // The first thumbnail shares a RelativeLayout with playButton
                                    // so the icon overlays it at the same size and margin.
                                    picViewList.add(imageView {
                                        id = R.id.image1
                                        scaleType = ImageView.ScaleType.CENTER_CROP
                                        visibility = View.GONE
                                    }.lparams {
                                        width = dip(24)
                                        height = dip(24)
                                        leftMargin = dip(10)
                                    })

                                    playButton = imageView {
                                        id = R.id.video_play_button
                                        imageResource = R.drawable.ic_video_play
                                        scaleType = ImageView.ScaleType.CENTER_CROP
                                        visibility = View.GONE
                                        padding = dip(8)
                                    }.lparams {
                                        width = dip(24)
                                        height = dip(24)
                                        leftMargin = dip(10)
                                    }
                                }

                                picViewList.add(imageView {
                                    id = R.id.image2
                                    scaleType = ImageView.ScaleType.CENTER_CROP
                                    visibility = View.GONE
                                }.lparams {
                                    width = dip(24)
                                    height = dip(24)
                                    leftMargin = dip(10)
                                })

                                picViewList.add(imageView {
                                    id = R.id.image3
                                    scaleType = ImageView.ScaleType.CENTER_CROP
                                    visibility = View.GONE
                                }.lparams {
                                    width = dip(24)
                                    height = dip(24)
                                    leftMargin = dip(10)
                                })

                                //只展示3张
                                tvPicEllipsis = textView {
                                    id = R.id.tv_ellipsis
                                    visibility = View.GONE
                                    text = "..."
                                    textSize = 16f
                                    textColor = "#333333".parseColor()
                                    leftPadding = dip(8)
                                }
                            }.lparams {
                                width = wrapContent
                                height = dip(48)
                                addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                            }
                        }

                        // Initial cover list: the video cover first, then the local images. This
                        // must come after the cover row is built, because refreshPics uses
                        // picViewList, playButton and tvPicEllipsis.
                        val videoData = if (goods.coverVideoData != null && !goods.coverVideoData!!.url.isBlank()) goods.coverVideoData else null
                        if (videoData != null) {
                            picList.add(videoData.cover)
                        }
                        picList.addAll(goods.localCoverImages)
                        // All thumbnails start GONE, so an empty list needs no refresh.
                        if (picList.isNotEmpty()) {
                            refreshPics()
                        }

                        //标题
                        val nameItem = CommonTextItem()
                        ankoView({ nameItem.createView(AnkoContext.create(it)) }, 0) {
                            nameItem.setViewId(R.id.goods_view_name)
                            nameItem.title = owner.getString(R.string.inner_shop_new_goods_name)
                            nameItem.hint = owner.getString(R.string.inner_shop_new_goods_name_hint)
                            nameItem.setValue(goods.title)
                            // The title is edited in a dialog, and an empty title is accepted
                            // here. checkAndSubmit is what rejects it.
                            nameItem.onItemClick = {
                                val input = EditText(owner)
                                input.setText(goods.title)
                                AlertDialog.Builder(owner)
                                    .setTitle(owner.getString(R.string.inner_shop_new_goods_name))
                                    .setView(input)
                                    .setPositiveButton(owner.getString(R.string.confirm)) { _, _ ->
                                        goods.title = input.text.toString()
                                        nameItem.setValue(goods.title)
                                    }
                                    .setNegativeButton(owner.getString(R.string.cancel), null)
                                    .show()
                            }
                        }

                        //商品分类
                        val categoryItem = CommonTextItem()
                        ankoView({ categoryItem.createView(AnkoContext.create(it)) }, 0) {
                            categoryItem.setViewId(R.id.goods_view_category)
                            categoryItem.title = owner.getString(R.string.inner_shop_new_goods_category)
                            categoryItem.hint = owner.getString(R.string.inner_shop_new_goods_category_hint)
                            // The label is looked up from the third-level id only.
                            categoryItem.setValue(MallCategoryDao.getCategoryName(goods.wxCategoryThird))
                            // The picker callback stores all three levels, which checkAndSubmit
                            // requires to be non-zero.
                            loader?.setOnCategorySelected { first, second, third ->
                                goods.wxCategoryFirst = first
                                goods.wxCategorySecond = second
                                goods.wxCategoryThird = third
                                categoryItem.setValue(MallCategoryDao.getCategoryName(third))
                            }
                            categoryItem.onItemClick = {
                                loader?.showPicker()
                            }
                        }

                        //物品数量
                        val countItem = CommonTextItem()
                        ankoView({ countItem.createView(AnkoContext.create(it)) }, 0) {
                            countItem.setViewId(R.id.goods_view_count)
                            countItem.title = owner.getString(R.string.inner_shop_new_goods_count)
                            countItem.setCountVisible(true)
                            // The count shows at least 1, so a stock of 0 is displayed as "1".
                            countItem.countEditView.text = SpannableStringBuilder(goods.stock.coerceAtLeast(1).toString())
                            editCount = countItem.countEditView
                            // No live handler is needed, because the count is read only in
                            // collectInput.
                            countItem.onValueChange = { }
                        }

                        //原价
                        val originPriceItem = CommonTextItem()
                        ankoView({ originPriceItem.createView(AnkoContext.create(it)) }, 0) {
                            originPriceItem.setViewId(R.id.goods_view_origin_price)
                            originPriceItem.title = owner.getString(R.string.inner_shop_new_goods_price_origin)
                            originPriceItem.setCountVisible(true)
                            originPriceItem.isDecimalMode = true
                            editOriginPrice = originPriceItem.countEditView
                            // A blank stored price takes the editor's default text. Otherwise the
                            // stored value is applied to the editor. The sale price below follows
                            // the same rule.
                            if (goods.originPrice.isBlank()) {
                                goods.originPrice = editOriginPrice.text.toString()
                            } else {
                                originPriceItem.applyValue(goods.originPrice)
                            }
                            //售价高于原价时 把售价改为原价
                            originPriceItem.onFocusLost = {
                                try {
                                    val originPrice = editOriginPrice.text.toString().toDouble()
                                    if (editPrice.text.toString().toDouble() > originPrice) {
                                        if (originPrice > 0.0) {
                                            editPrice.text = SpannableStringBuilder(String.format("%.2f", originPrice))
                                        } else {
                                            editPrice.text = SpannableStringBuilder("0.01")
                                        }
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }

                        //售价
                        var lastPrice = ""
                        val priceItem = CommonTextItem()
                        ankoView({ priceItem.createView(AnkoContext.create(it)) }, 0) {
                            priceItem.setViewId(R.id.goods_view_price)
                            priceItem.title = owner.getString(R.string.inner_shop_new_goods_price)
                            priceItem.setCountVisible(true)
                            priceItem.isDecimalMode = true
                            editPrice = priceItem.countEditView
                            if (goods.price.isBlank()) {
                                goods.price = editPrice.text.toString()
                            } else {
                                priceItem.applyValue(goods.price)
                            }
                            priceItem.setEmphasized(true)
                            //售价不能高于原价 超出时恢复上次的售价
                            priceItem.onFocusLost = {
                                // lastPrice holds the sale price from before this edit. The
                                // confirm button's state follows the new value. Example: last
                                // "15", origin "20", new "25" becomes "15.00"
                                // with a toast. A non-positive or blank last price falls back to
                                // "0.01", or to the catch. An origin price of 0 means no cap.
                                try {
                                    val originPrice = editOriginPrice.text.toString().toDouble()
                                    val price = editPrice.text.toString().toDouble()
                                    // tvConfirm is assigned later in createView. That is fine
                                    // here, because this handler only runs after the whole tree
                                    // exists.
                                    tvConfirm.isEnabled = price >= 0.01
                                    if (originPrice > 0.0 && originPrice < price) {
                                        // The cursor position is taken before the text is
                                        // replaced, so it can be put back one place to the left
                                        // afterwards.
                                        val selection = priceItem.countEditView.selectionStart - 1
                                        val previous = lastPrice.toDouble()
                                        Toast.makeText(owner, owner.getString(R.string.common_text_item_no_high), Toast.LENGTH_SHORT).show()
                                        if (previous > 0.0) {
                                            editPrice.text = SpannableStringBuilder(String.format("%.2f", previous))
                                            priceItem.countEditView.setSelection(selection)
                                        } else {
                                            editPrice.text = SpannableStringBuilder("0.01")
                                            priceItem.countEditView.moveCursorToEnd()
                                        }
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                lastPrice = editPrice.text.toString()
                            }
                            // Seeds the first comparison with the price shown when the form opens.
                            lastPrice = editPrice.text.toString()
                        }

                        //商品详情
                        val detailItem = CommonTextItem()
                        ankoView({ detailItem.createView(AnkoContext.create(it)) }, 0) {
                            detailItem.setViewId(R.id.goods_view_des)
                            detailItem.title = owner.getString(R.string.inner_shop_new_goods_detail)
                            // Opens the media picker with request code 10001, passing the current
                            // content, the detail video only if its url is non-blank, and a copy
                            // of the local pictures.
                            detailItem.onItemClick = {
                                val list = ArrayList<String>()
                                val detailVideo = if (goods.detailVideoData != null && !goods.detailVideoData!!.url.isBlank()) goods.detailVideoData else null
                                list.addAll(goods.localPictures)
                                SelectMediaDialogActivity.launch(owner, 2, goods.content, detailVideo, list, 10001)
                            }
                        }

                        //标签
                        val tagItem = CommonTextItem()
                        ankoView({ tagItem.createView(AnkoContext.create(it)) }, 0) {
                            tagItem.setViewId(R.id.goods_view_label)
                            tagItem.title = owner.getString(R.string.inner_shop_new_goods_tag)
                            tagItem.hint = owner.getString(R.string.inner_shop_new_goods_tag_hint)
                            // Shows at most two tags, joined by a comma. Any tags after the second
                            // are not displayed.
                            if (goods.tags.isNotEmpty()) {
                                tagItem.setValue(
                                    if (goods.tags.size == 1) goods.tags[0].toString()
                                    else goods.tags[0] + "," + goods.tags[1]
                                )
                            }
                            // Prefills the dialog with up to two existing tags and leaves empty
                            // strings for missing ones.
                            tagItem.onItemClick = {
                                var tag1 = ""
                                var tag2 = ""
                                if (goods.tags.size == 1) {
                                    tag1 = goods.tags[0].toString()
                                } else if (goods.tags.size > 1) {
                                    tag1 = goods.tags[0].toString()
                                    tag2 = goods.tags[1].toString()
                                }
                                InputTagDialogFragment.show(owner, tag1, tag2, object : InputTagDialogFragment.OnConfirmListener { override fun onConfirm(tags: String) {
                                    // The dialog hands both tags back joined by a comma.
                                    val first = tags.split(",").getOrElse(0) { "" }
                                    // Blank parts are dropped. For example "a," keeps ["a"] and
                                    // ",b" keeps ["b"], and any part after the second is ignored.
                                    val second = tags.split(",").getOrElse(1) { "" }
                                    goods.tags.clear()
                                    if (first.isNotBlank()) goods.tags.add(first)
                                    if (second.isNotBlank()) goods.tags.add(second)
                                    tagItem.setValue(goods.tags.joinToString(","))
                                } })
                            }
                        }

                        //配送方式
                        textView {
                            text = owner.getString(R.string.inner_shop_new_goods_deliver_tab)
                            textColor = "#cccccc".parseColor()
                            textSize = 13f
                            topPadding = dip(28)
                            bottomPadding = dip(12)
                        }

                        // Three options, of which only one is shown as selected. Each click
                        // highlights its own border and check icon, resets the other two, and sets
                        // deliveryType to 1, 2 or 3. Only pickup (3) shows the address row.
                        linearLayout {
                            id = R.id.goods_view_deliver
                            gravity = Gravity.CENTER_VERTICAL

                            courierView = relativeLayout {
                                id = R.id.view1
                                onClick {
                                    courierView.background = owner.getDrawable(R.drawable.background_border_selected_cyan)
                                    courierView.findOptional<View>(R.id.imageView)?.visibility = View.VISIBLE
                                    localDeliveryView.background = owner.getDrawable(R.drawable.background_border_edittext_gray)
                                    localDeliveryView.findOptional<View>(R.id.imageView)?.visibility = View.GONE
                                    pickupView.background = owner.getDrawable(R.drawable.background_border_edittext_gray)
                                    pickupView.findOptional<View>(R.id.imageView)?.visibility = View.GONE
                                    goods.deliveryType = 1
                                    addressView.visibility = View.GONE
                                }
                                // Courier starts with the selected look and a visible check icon,
                                // but goods.deliveryType is only set when one of the options is
                                // clicked.
                                background = owner.getDrawable(R.drawable.background_border_selected_cyan)

                                textView {
                                    text = owner.getString(R.string.inner_shop_new_goods_deliver_tag1)
                                    textSize = 14f
                                    textColor = Color.BLACK
                                }.lparams {
                                    addRule(RelativeLayout.CENTER_IN_PARENT)
                                }

                                imageView {
                                    id = R.id.imageView
                                    imageResource = R.drawable.ic_apply_approved
                                }.lparams {
                                    width = dip(16)
                                    height = dip(16)
                                    addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                                    topMargin = dip(4)
                                    rightMargin = dip(4)
                                }
                            }.lparams {
                                width = dip(102)
                                height = dip(66)
                            }

                            // Weighted spacers spread the three fixed-width options across the
                            // row.
                            view {}.lparams {
                                weight = 1f
                                width = wrapContent
                                height = 0
                            }

                            localDeliveryView = relativeLayout {
                                id = R.id.view2
                                onClick {
                                    courierView.background = owner.getDrawable(R.drawable.background_border_edittext_gray)
                                    courierView.findOptional<View>(R.id.imageView)?.visibility = View.GONE
                                    localDeliveryView.background = owner.getDrawable(R.drawable.background_border_selected_cyan)
                                    localDeliveryView.findOptional<View>(R.id.imageView)?.visibility = View.VISIBLE
                                    pickupView.background = owner.getDrawable(R.drawable.background_border_edittext_gray)
                                    pickupView.findOptional<View>(R.id.imageView)?.visibility = View.GONE
                                    goods.deliveryType = 2
                                    addressView.visibility = View.GONE
                                }
                                background = owner.getDrawable(R.drawable.background_border_edittext_gray)

                                textView {
                                    text = owner.getString(R.string.inner_shop_new_goods_deliver_tag2)
                                    textSize = 14f
                                    textColor = Color.BLACK
                                }.lparams {
                                    addRule(RelativeLayout.CENTER_IN_PARENT)
                                }

                                imageView {
                                    id = R.id.imageView
                                    imageResource = R.drawable.ic_apply_approved
                                    visibility = View.GONE
                                }.lparams {
                                    width = dip(16)
                                    height = dip(16)
                                    addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                                    topMargin = dip(4)
                                    rightMargin = dip(4)
                                }
                            }.lparams {
                                width = dip(102)
                                height = dip(66)
                            }

                            view {}.lparams {
                                weight = 1f
                                width = wrapContent
                                height = 0
                            }

                            pickupView = relativeLayout {
                                id = R.id.view3
                                onClick {
                                    courierView.background = owner.getDrawable(R.drawable.background_border_edittext_gray)
                                    courierView.findOptional<View>(R.id.imageView)?.visibility = View.GONE
                                    localDeliveryView.background = owner.getDrawable(R.drawable.background_border_edittext_gray)
                                    localDeliveryView.findOptional<View>(R.id.imageView)?.visibility = View.GONE
                                    pickupView.background = owner.getDrawable(R.drawable.background_border_selected_cyan)
                                    pickupView.findOptional<View>(R.id.imageView)?.visibility = View.VISIBLE
                                    goods.deliveryType = 3
                                    addressView.visibility = View.VISIBLE
                                }
                                background = owner.getDrawable(R.drawable.background_border_edittext_gray)

                                textView {
                                    text = owner.getString(R.string.inner_shop_new_goods_deliver_tag3)
                                    textSize = 14f
                                    textColor = Color.BLACK
                                }.lparams {
                                    addRule(RelativeLayout.CENTER_IN_PARENT)
                                }

                                imageView {
                                    id = R.id.imageView
                                    imageResource = R.drawable.ic_apply_approved
                                    visibility = View.GONE
                                }.lparams {
                                    width = dip(16)
                                    height = dip(16)
                                    addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                                    topMargin = dip(4)
                                    rightMargin = dip(4)
                                }
                            }.lparams {
                                width = dip(102)
                                height = dip(66)
                            }
                        }.lparams {
                            width = matchParent
                            height = dip(86)
                        }

                        // Replays the stored type so the row matches goods. These handlers come
                        // from Anko's coroutine onClick, which launches them on the main
                        // dispatcher, so they run after createView returns, when addressView is
                        // already assigned. Any other type value keeps the courier look.
                        when (goods.deliveryType) {
                            1 -> courierView.performClick()
                            2 -> localDeliveryView.performClick()
                            3 -> pickupView.performClick()
                        }

                        //自提地址
                        val addressItem = CommonTextItem()
                        // The value view is handed to the activity as tvAddress, so
                        // onActivityResult can update it. A click opens InputAddressDialogActivity
                        // with request code 10002.
                        addressView = ankoView({ addressItem.createView(AnkoContext.create(it)) }, 0) {
                            owner.tvAddress = addressItem.valueView
                            addressItem.setViewId(R.id.goods_view_pickup)
                            addressItem.title = owner.getString(R.string.inner_shop_new_goods_address_tag3)
                            addressItem.hint = owner.getString(R.string.inner_shop_new_goods_address_hint)
                            addressItem.onItemClick = {
                                owner.startActivityForResult<InputAddressDialogActivity>(10002)
                            }
                            // The typed pickup text is shown first and then replaced by the chosen
                            // SpaceAddress label when one is present.
                            addressItem.setValue(goods.pickupAddress)
                            goods.address?.let { address ->
                                addressItem.setValue(address.province + address.city + address.district + address.fullAddress + address.detailNotInFullAddress + address.name)
                            }
                        }
                        // Hidden by default. A deferred pickup click from the replay above runs
                        // later and shows it again.
                        addressView.visibility = View.GONE

                        //服务
                        val serviceItem = CommonTextItem()
                        ankoView({ serviceItem.createView(AnkoContext.create(it)) }, 0) {
                            serviceItem.setViewId(R.id.goods_view_server)
                            serviceItem.title = owner.getString(R.string.inner_shop_new_goods_service)
                            // A blank remark takes the default text and writes it into goods, so
                            // the default is what gets published.
                            if (goods.serviceRemark.isBlank()) {
                                goods.serviceRemark = owner.getString(R.string.inner_shop_new_goods_service_value)
                            }
                            serviceItem.setValue(goods.serviceRemark)
                            serviceItem.onItemClick = {
                                val input = EditText(owner)
                                input.setText(goods.serviceRemark)
                                AlertDialog.Builder(owner)
                                    .setTitle(owner.getString(R.string.inner_shop_new_goods_service))
                                    .setView(input)
                                    .setPositiveButton(owner.getString(R.string.confirm)) { _, _ ->
                                        goods.serviceRemark = input.text.toString()
                                        serviceItem.setValue(goods.serviceRemark)
                                    }
                                    .setNegativeButton(owner.getString(R.string.cancel), null)
                                    .show()
                            }
                        }

                        //支付方式
                        val payItem = CommonTextItem()
                        ankoView({ payItem.createView(AnkoContext.create(it)) }, 0) {
                            payItem.setViewId(R.id.goods_view_pay_way)
                            payItem.title = owner.getString(R.string.inner_shop_new_goods_pay)
                            payItem.setValue(owner.getString(R.string.inner_shop_new_goods_pay_wechat))
                            // Payment is fixed display text with no arrow and no click handler.
                            payItem.setArrowVisible(false)
                        }
                    }
                }.lparams {
                    weight = 1f
                }

                linearLayout {
                    id = R.id.tv_preview
                    leftPadding = dip(16)
                    rightPadding = dip(16)
                    topPadding = dip(16)
                    bottomPadding = dip(24)

                    textView {
                        id = R.id.tv_attr
                        topPadding = dip(15)
                        bottomPadding = dip(14)
                        text = owner.getString(R.string.specifications)
                        textSize = 15f
                        gravity = Gravity.CENTER
                        textColor = "#555555".parseColor()
                        background = owner.getDrawable(R.drawable.background_border_button_gray)
                        // Builds a SpecLinkLaunchAction from the Anko context and this UI and
                        // invokes it right away.
                        onNoDoubleClick {
                            SpecLinkLaunchAction(ui, this@NewGoodsUI)()
                        }
                    }.lparams {
                        weight = 1f
                        width = 0
                    }

                    view {}.lparams {
                        width = dip(15)
                        height = 0
                    }

                    textView {
                        id = R.id.tv_preview
                        topPadding = dip(15)
                        bottomPadding = dip(14)
                        text = owner.getString(R.string.preview)
                        textSize = 15f
                        gravity = Gravity.CENTER
                        textColor = "#555555".parseColor()
                        background = owner.getDrawable(R.drawable.background_border_button_gray)
                        onNoDoubleClick {
                            // Collects input first so the preview shows the current edits.
                            collectInput()
                            GoodsPreviewActivity.start(owner, goods)
                        }
                    }.lparams {
                        weight = 1f
                        width = 0
                    }

                    view {}.lparams {
                        width = dip(15)
                        height = 0
                    }

                    tvConfirm = textView {
                        id = R.id.tv_confirm
                        topPadding = dip(15)
                        bottomPadding = dip(14)
                        text = owner.getString(R.string.confirm)
                        textSize = 15f
                        textColor = Color.WHITE
                        gravity = Gravity.CENTER
                        background = owner.getDrawable(R.drawable.background_button_cyan)
                        onNoDoubleClick {
                            // Collects input before validation, because checkAndSubmit reads only
                            // goods.
                            collectInput()
                            owner.checkAndSubmit()
                        }
                    }.lparams {
                        weight = 1f
                        width = 0
                    }
                }
            }
        }

        /**
         * Makes the root focusable and gives it focus, which takes focus away from the current
         * edit field. Returns false, so the touch is not consumed.
         */
        private fun requestFocusOnTouch(v: View?, event: MotionEvent): Boolean {
            v?.isFocusable = true
            v?.isFocusableInTouchMode = true
            v?.requestFocus()
            return false
        }

    }

    /**
     * Takes a snapshot of the local cover paths and then the detail paths, in order. On a doAsync
     * worker it calls MediaService.getUploadContent for each path in turn and sorts the returned
     * key into coverImages or pictures, depending on which local list holds the path. A path found
     * in both lists goes only to coverImages. Afterwards it posts true to submitSubject.
     */
    private fun publishGoodsAsync(context: Context, goods: Goods) {
        val self = MeService.getSelfFromDb()

        val userId = self?.userId ?: 0L

        val list = ArrayList<String>()
        list.addAll(goods.localCoverImages)
        list.addAll(goods.localPictures)

        doAsync {
            //上传本地媒体后 发出提交信号
            goods.coverImages.clear()
            goods.pictures.clear()
            list.forEach { path ->
                val mediaKey = MediaService.getUploadContent(path, MediaService.A_MALL_GOODS, userId)
                if (goods.localCoverImages.contains(path)) {
                    goods.coverImages.add(mediaKey)
                } else if (goods.localPictures.contains(path)) {
                    goods.pictures.add(mediaKey)
                }
            }
            submitSubject.post(true)
        }
    }
}
