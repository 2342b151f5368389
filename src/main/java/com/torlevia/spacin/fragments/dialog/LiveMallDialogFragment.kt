/*
 * Shows a bottom sheet listing the goods attached to one live space, and lets members whose role
 * is not 3 add or remove them. Each resume refetches the list through AliLiveRepository into
 * goodsList, which the adapter built in createView renders, and the empty view is toggled by the
 * list size. Adding runs through the chooser activity with request 100, then onActivityResult,
 * then pickGoods, which publishes the id and calls loadGoods(true). checkSelectedGoods then sends
 * a type 5 JSON attachment to the hosting live activity's room controller. Deleting starts from a
 * long-click confirmation and ends in a reload; spaceId and canAddGoods are set in Launcher.show
 * before the dialog is shown.
 */
package com.torlevia.spacin.fragments.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.View

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSONObject
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.InnerMallActivity
import com.torlevia.spacin.activities.LiveOwnerActivity
import com.torlevia.spacin.activities.LivePlayerActivity
import com.torlevia.spacin.activities.LiveRoomViewModel
import com.torlevia.spacin.activities.LiveChannelHolder
import com.torlevia.spacin.adapter.CategoryGoodsAdapter
import com.torlevia.spacin.bean.Goods
import com.torlevia.spacin.fragments.base.RxBottomSheetDialogFragment
import com.torlevia.spacin.repository.AliLiveRepository
import com.torlevia.spacin.services.MeService
import com.torlevia.spacin.services.SpaceMemberService
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.onNoDoubleClick

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Date

import org.jetbrains.anko.alert
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.below
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.support.v4.UI

class LiveMallDialogFragment : RxBottomSheetDialogFragment() {


    private var firstLoad: Boolean = true
    /**
     * Id from the last chooser result; 0 means nothing has been picked, and checkSelectedGoods
     * then sends nothing.
     */
    private var selectedGoodsId: Long = 0
    // Kept in the arguments Bundle, so the system can recreate the dialog with them.
    var spaceId: Long
        get() = arguments?.getLong("spaceId") ?: 0
        set(value) { arguments = (arguments ?: Bundle()).apply { putLong("spaceId", value) } }
    /**
     * Read when the view is built and in onActivityCreated, so changing it after the dialog exists
     * neither adds nor removes the add button or the delete listener.
     */
    var canAddGoods: Boolean
        get() = arguments?.getBoolean("canAddGoods") ?: false
        set(value) { arguments = (arguments ?: Bundle()).apply { putBoolean("canAddGoods", value) } }

    /**
     * Assigned from inside createView, so it is null until onCreateDialog has run.
     */
    var adapter: CategoryGoodsAdapter? = null


    private val goodsList = ArrayList<Goods>()


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Only members who may add goods get the long-click delete; if adapter is still null here,
        // no listener is attached at all.
        if (canAddGoods) {
            adapter?.setLongClickListener(object : CategoryGoodsAdapter.ItemLongClickListener {
                override fun onItemLongClick(goods: Goods) {
                    requireActivity().alert(getString(R.string.live_delete_goods_tips), null) {
                        positiveButton(requireActivity().getString(R.string.delete)) {
                            // Runs only on the positive button; cancel just closes the alert.
                            deleteGoods(goods.id)
                        }
                        negativeButton(requireActivity().getString(R.string.cancel)) {
                        }
                    }.show()
                }
            })
        }
    }

    override fun shouldSetPeekHeight(): Boolean {
        return true
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from the chooser activity, with check false
        // so this path never sends an attachment.
        loadGoods(false)
    }

    /**
     * 加载商品列表
     */
    private fun loadGoods(check: Boolean) {
        // The request runs on the io scheduler and the result is handled on the main thread,
        // because it touches the adapter and views; responses with a non-zero code change nothing.
        AliLiveRepository.fetchLiveProducts(spaceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .subscribe { result ->
                    if (result.code == 0) {
                        // Cleared before refilling, so a null data field leaves an empty list and
                        // shows the empty message.
                        goodsList.clear()
                        result.data?.apply {
                            goodsList.addAll(this)
                        }
                        adapter?.notifyDataSetChanged()
                        // Looked up by id on each load because the empty layout is created in
                        // createView without a field of its own.
                        mainView.findViewById<View>(R.id.empty_message_layout)?.visibility = if (goodsList.isEmpty()) View.VISIBLE else View.GONE
                        if (check) {
                            checkSelectedGoods()
                        }
                        // The flag clears only on the first response with code 0. If that list is
                        // empty, the chooser opens after 300 ms, unless the dialog was closed by
                        // then. Later empty loads leave the empty view showing.
                        if (firstLoad) {
                            firstLoad = false
                            if (goodsList.isEmpty()) {
                                //第一次加载，如果没有商品，直接打开商品选择
                                Handler().postDelayed({ if (isAdded) openGoodsChooser() }, 300)
                            }
                        }
                    }
                }
    }

    private fun checkSelectedGoods() {
        // Example: with selectedGoodsId 42 and a fetched list holding ids 7 and 42, goods is the
        // item with id 42; if 42 is missing from the reply, or no id was picked, nothing is sent.
        val goods = if (selectedGoodsId != 0L && goodsList.isNotEmpty()) goodsList.find { it.id == selectedGoodsId } else null
        if (goods != null) {
            //说明有了商品
            val customMessageOptions = JSONObject()
            // Message kind 5, with the creation time in epoch milliseconds and the creator id as a
            // string, which is "0" when no self user is stored.
            customMessageOptions["type"] = 5
            customMessageOptions["createAt"] = Date().time
            customMessageOptions["creatorOpenId"] = (MeService.getSelfFromDb()?.userId ?: 0L).toString()
            customMessageOptions["name"] = goods.title
            customMessageOptions["productId"] = goods.id
            customMessageOptions["cover"] = goods.getCoverUrl()
            val json = customMessageOptions.toJSONString()
            // Copied into a local val so the is-checks below can smart-cast it; the activity
            // property itself cannot be smart-cast.
            val activity = activity
            // The two host activities expose different controller types with the same
            // addAttachment call; under any other host the message is dropped.
            if (activity is LiveOwnerActivity) {
                val controller: LiveRoomViewModel = activity.roomController
                controller.addAttachment(json)
            } else if (activity is LivePlayerActivity) {
                val controller: LiveChannelHolder = activity.roomController
                controller.addAttachment(json)
            }
        }
    }

    private fun pickGoods(goodsId: Long) {
        // Stored before the request so that the reload triggered by a successful publish can find
        // this id in the new list.
        selectedGoodsId = goodsId
        AliLiveRepository.publishLiveGoods(spaceId, goodsId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .subscribe { result ->
                    if (result.code == 0) {
                        //选中商品 发送信令
                        loadGoods(true)
                    }
                }
    }

    private fun deleteGoods(goodsId: Long) {
        AliLiveRepository.deleteLiveGoods(spaceId, goodsId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .subscribe { result ->
                    if (result.code == 0) {
                        // Reloads without check, so deleting never sends an attachment.
                        loadGoods(false)
                    }
                }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 100 is the request code passed by openGoodsChooser; a cancelled chooser gives a result
        // other than RESULT_OK and is ignored.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // A missing intent or extra gives 0, which is treated as no choice.
            val goodsId = data?.getLongExtra("data", 0L) ?: 0L
            if (goodsId != 0L) {
                pickGoods(goodsId)
            }
        }
    }

    /**
     * Set in onCreateDialog; loadGoods reads it, so it must not run before the dialog has been
     * created.
     */
    lateinit var mainView: View

    private fun createView(): View {
        return UI {
            relativeLayout {
                // A card 50dp high placed behind the white panel; the panel starts 1dp lower, so a
                // thin grey edge shows around its rounded top.
                cardView {
                    //grey strip behind the top of the panel, width fill parent, height 50dp, rounded corners
                    radius = dip(12).toFloat()
                    cardElevation = 0F
                    setCardBackgroundColor("#e6e6e6".parseColor())
                }.lparams(width = matchParent, height = dip(50))
                // Fixed 535dp content panel; the list and the empty message are both laid out
                // inside it.
                relativeLayout {
                    background = (context.getDrawable(R.drawable.background_top_raduis_white))
                    lparams {
                        topMargin = dip(1)
                        width = matchParent
                        height = dip(535)
                    }
                    textView {
                        id = R.id.textView
                        text = getString(R.string.goods_all)
                        textColor = "#555555".parseColor()
                        textSize = 16F
                        gravity = Gravity.CENTER
                        typeface = Typeface.DEFAULT_BOLD
                    }.lparams(width = matchParent, height = dip(57))
                    textView {
                        id = R.id.button_back
                        text = context.getString(R.string.cancel)
                        textSize = 16F
                        textColor = "#333333".parseColor()
                        // Cancel only closes the dialog; it does not undo goods already published.
                        onNoDoubleClick {
                            dismissDialog()
                        }
                    }.lparams(width = wrapContent, height = wrapContent) {
                        topMargin = dip(20)
                        leftMargin = dip(20)
                    }
                    // The add button is created only for roles that may add goods, so other
                    // viewers see just the title and cancel.
                    if (canAddGoods) {
                        textView {
                            id = R.id.button_confirm
                            text = getString(R.string.goods_add)
                            textSize = 16F
                            textColor = "#66C2B9".parseColor()
                            onNoDoubleClick {
                                openGoodsChooser()
                            }
                        }.lparams(width = wrapContent, height = wrapContent) {
                            alignParentRight()
                            topMargin = dip(20)
                            rightMargin = dip(20)
                        }
                    }

                    view {
                        id = R.id.line1
                        backgroundColor = "#e6e6e6".parseColor()
                    }.lparams(width = matchParent, height = 1) {
                        below(R.id.textView)
                    }
                    recyclerView {
                        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false).apply {
                            //消息不显示在底部
                            stackFromEnd = true
                            //消息倒序
                            reverseLayout = true
                        }
                        // With no item animator, notifyDataSetChanged redraws the rows without
                        // change animations.
                        itemAnimator = null
                        // loadGoods refills goodsList and then calls notifyDataSetChanged on this
                        // adapter, which the field above keeps a reference to.
                        adapter = CategoryGoodsAdapter(this.context, spaceId = spaceId, showRank = true, goodsList = goodsList).apply {
                            this@LiveMallDialogFragment.adapter = this
                        }
                    }.lparams(width = matchParent, height = matchParent) {
                        below(R.id.line1)
                    }
                    // Starts hidden and centred over the list; loadGoods shows it whenever a
                    // successful fetch leaves goodsList empty.
                    verticalLayout {
                        id = R.id.empty_message_layout
                        visibility = View.GONE
                        imageView {
                            backgroundResource = R.drawable.empty_tweet
                        }.lparams(width = dip(290), height = dip(154)) {
                            gravity = Gravity.CENTER
                        }
                        textView {
                            text = ctx.getString(R.string.live_no_goods_yet)
                            textColor = "#AAAAAA".parseColor()
                            textSize = 14F
                            gravity = Gravity.CENTER
                        }.lparams(width = wrapContent, height = wrapContent) {
                            topMargin = dip(6)
                            gravity = Gravity.CENTER
                        }
                    }.lparams(width = wrapContent, height = wrapContent) {
                        centerInParent()
                    }
                }
            }
        }.view
    }

    /**
     * 打开商品选择页
     */
    private fun openGoodsChooser() {
        // Request code 100 must match the check in onActivityResult for the choice to be
        // published.
        InnerMallActivity.start(requireActivity(), spaceId, getString(R.string.goods_choose), 100)
    }

    /**
     * 关闭Dialog
     */
    private fun dismissDialog() {
        // Allowing state loss lets the dialog close even after the host has saved its state, where
        // a plain dismiss would throw.
        dismissAllowingStateLoss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The view is built here, not in onCreateView, and becomes the sheet content; mainView is
        // assigned at this point.
        val dialog = BottomSheetDialog(requireContext(), R.style.TransBottomSheetDialogStyle)
        mainView = createView()
        dialog.setContentView(mainView)
        (mainView.parent as View).backgroundColor = Color.TRANSPARENT
        return dialog
    }

    companion object Launcher {
        fun show(activity: FragmentActivity, spaceId: Long) {
            val dialog = LiveMallDialogFragment().apply {
                this.spaceId = spaceId
                // A missing member record or missing self user falls back to role 3; for example,
                // role 1 gives canAddGoods true, while role 3 or no record gives false.
                val role = SpaceMemberService.getMemberDataFromDb(spaceId, MeService.getSelfFromDb()?.userId ?: 0L)?.role ?: 3
                canAddGoods = role != 3
            }
            // The arguments are filled before show, so they survive if the system recreates the
            // dialog.
            dialog.show(activity.supportFragmentManager, "Dialog")
        }
    }

}
