package com.torlevia.spacin.fragments

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.just.agentweb.AgentWeb
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.AdmireActivity
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.components.AudioCommentPlayer
import com.torlevia.spacin.components.FooterScrollListener
import com.torlevia.spacin.components.InnerDetailAdapter
import com.torlevia.spacin.components.InnerDetailCommentHelper
import com.torlevia.spacin.fragments.base.RxBaseFragment
import com.torlevia.spacin.fragments.dialog.CommonBottomSelectFragment
import com.torlevia.spacin.services.CommentData
import com.torlevia.spacin.util.DoubleClickBridge
import com.torlevia.spacin.util.ImageClickBridge
import com.torlevia.spacin.util.JsDocumentBridge
import com.torlevia.spacin.util.VideoClickBridge
import com.torlevia.spacin.util.setNoDoubleClickListener
import com.torlevia.spacin.util.showApiError

class InnerDetailNewFragment : RxBaseFragment() {
    private lateinit var mRootView: View
    private lateinit var innerDetailVM: InnerDetailViewModel2
    private lateinit var innerDetailBottom: InnerDetailCommentHelper
    private lateinit var audioDetail: AudioCommentPlayer
    private var recyclerView: RecyclerView? = null
    private var lastReloadTime = 0L
    private var bannedCheck = false
    private var isLoadingMore = false
    private var isAtComments = false
    private var isInputShown = false
    private var selectedComment: CommentData? = null

    private fun renderHtml(html: String, imageList: MutableList<String>) {
        // -1 is MATCH_PARENT for both width and height.
        val agentWeb = AgentWeb.with(this).setAgentWebParent(
            view?.findViewById<View>(R.id.webview) as LinearLayout,
            ViewGroup.LayoutParams(-1, -1)
        )
            .closeIndicator()
            .setWebViewClient(DetailWebViewClient())
            .createAgentWeb()
            .go(null)
        agentWeb.webCreator.webView.setLayerType(View.LAYER_TYPE_NONE, null)
        // The HTML is passed as a string with an empty base URL rather than fetched.
        agentWeb.urlLoader.loadDataWithBaseURL("", html, "text/html", "utf-8", null)
        // The second argument is the object name that page scripts use to call each bridge.
        agentWeb.webCreator.webView.addJavascriptInterface(ImageClickBridge(activity!!, imageList), "imageListener")
        agentWeb.webCreator.webView.addJavascriptInterface(VideoClickBridge(activity!!, onArticleUrlClick), "videoListener")
        agentWeb.webCreator.webView.addJavascriptInterface(JsDocumentBridge(activity!!, onDocClick), "docListener")
        agentWeb.webCreator.webView.addJavascriptInterface(DoubleClickBridge(activity!!, closeCallback), "doubleClickListener")
        agentWeb.webCreator.webView.isHorizontalScrollBarEnabled = false
        agentWeb.webCreator.webView.isVerticalScrollBarEnabled = false
        bannedCheck = true
    }

    private fun bindComments(comments: List<CommentData>){
        // An empty page leaves sort, cursor and count unchanged, but the first call still builds
        // the adapter below.
        if (comments.isNotEmpty()) {
            val size = comments.size
            innerDetailVM.setCommentSort(size)
            // The last comment's id becomes the cursor for the next page, so pages must arrive in
            // display order.
            innerDetailVM.setCursorId(comments[size-1].id)
            // listMode accumulates the number of loaded comments, e.g. 0 then a page of 20 gives
            // 20, then a page of 15 gives 35.
            innerDetailVM.setListMode(innerDetailVM.listMode + size)
        }
        // A null adapter marks the first page. Old decorations are removed so a rebuild does not
        // stack them.
        if (recyclerView!!.adapter == null) {
            while (recyclerView!!.itemDecorationCount > 0) {
                recyclerView!!.removeItemDecorationAt(0)
            }

            var isBanned = false

            val innerSpaceData =
                innerDetailVM.getSpaceDataFromDb(innerDetailVM.inner!!.spaceId)
            if (null != innerSpaceData) {
                isBanned = innerSpaceData.isBanned
            }

            val user = innerDetailVM.selfUser?.isBanned ?: false

            val adapter = InnerDetailAdapter(
                context!!,
                activity!!,
                user, isBanned,
                this.innerDetailVM.inner!!.spaceId,
                comments.size,
                audioDetail.msgProvider,
                onCommentAction,
                onCommentClick,
                onFollowChanged,
                onSpaceClick,
                audioDetail.progressUpdater,
                onCommentReply,
                audioDetail.playAction
            )
            // The adapter only receives comments when innerSetting is 0, or when comment display
            // and the admiration flag are both off; otherwise it starts empty.
            if (innerDetailVM.innerSetting == 0 || (!(innerDetailVM.isShowCommentEnabled) && !innerDetailVM.isAdmirationFlag)) {
                adapter.comments = comments
            }
            recyclerView!!.adapter = adapter
            innerDetailBottom.setRecycler(recyclerView)
            // Throws if commentsCount is null.
            innerDetailBottom.showCommentCount(innerDetailVM.inner!!.commentsCount!!)

            recyclerView!!.addOnScrollListener(FooterScrollListener(onLoadMore))

            //先判断是文章还是帖子，再取评论开关
            val isCommentOpen = if (innerDetailVM.inner?.type == 2){
                innerDetailVM.inner?.articleData?.showCommentFlag != false
            }else {
                innerDetailVM.inner?.showCommentFlag != false
            }

            (view?.findViewById<View>(R.id.inner_detail_comment_unfocused_input) as? View)?.visibility = if (isCommentOpen) View.VISIBLE else View.GONE
            (view?.findViewById<View>(R.id.inner_detail_comment_layout) as? View)?.visibility = if (isCommentOpen) View.VISIBLE else View.GONE
            (view?.findViewById<View>(R.id.view1) as? View)?.visibility = if (isCommentOpen) View.GONE else View.VISIBLE
            (view?.findViewById<View>(R.id.view2) as? View)?.visibility = if (isCommentOpen) View.GONE else View.VISIBLE
            (view?.findViewById<View>(R.id.view3) as? View)?.visibility = if (isCommentOpen) View.GONE else View.VISIBLE
            (view?.findViewById<View>(R.id.view4) as? View)?.visibility = if (isCommentOpen) View.GONE else View.VISIBLE
            if (!isCommentOpen) (view?.findViewById<View>(R.id.inner_detail_edit) as? EditText)?.visibility = View.GONE
            else refreshCommentState(innerDetailVM.inner!!)

            //文章过期，修改空评论布局的提示语
            if (innerDetailVM.inner!!.articleData?.status == 2) {
                (view?.findViewById<View>(R.id.inner_detail_empty_comment_text) as? TextView)?.text =
                    getString(R.string.inner_detail_empty_comment_expire_tips)
            }

            // 购物车
            val shoppingCart = view?.findViewById<View>(R.id.inner_shop_car) as? View
            shoppingCart?.let { shoppingCart ->
                shoppingCart.visibility = if (innerDetailVM.inner!!.buyType == 0) View.GONE else View.VISIBLE
                shoppingCart.setNoDoubleClickListener {
                    val type = innerDetailVM.inner!!.buyType
                    // buyType 4 refreshes with 100 instead of opening the menu.
                    if (type == 4) {
                        refreshData(100, innerDetailVM.isShowCommentEnabled)
                        return@setNoDoubleClickListener
                    }

                    val items = arrayListOf<String>()
                    val contact = getString(R.string.shopping_contact)
                    val purchase = getString(R.string.shopping_purchase)
                    // buyType 1 or 2 offers contact only, and 3 offers contact and purchase. Type
                    // 4 has already returned.
                    if (type > 0) {
                        items.add(contact)
                    }
                    if (type >= 3) {
                        items.add(purchase)
                    }
                    if (items.isNotEmpty()) {
                        CommonBottomSelectFragment.show(
                            requireActivity(),
                            items,
                            object: CommonBottomSelectFragment.ItemSelectListener {
                                override fun selectItem(index: Int) {
                                    // The chosen index is mapped back through items and matched by
                                    // label text, because the list length varies with buyType.
                                    when(items[index]) {
                                        contact -> {
                                            toTalking(innerDetailVM.inner!!)
                                        }
                                        purchase -> {
                                            toPay(5, innerDetailVM.inner!!.id!!)
                                        }
                                        else -> {
                                            return
                                        }
                                    }
                                }
                            }
                        )
                    }
                }
            }
        }else {
            // Same test as the first-page branch, written with De Morgan's law; keep the two in
            // sync or later pages will be appended when the first page was withheld.
            if (innerDetailVM.innerSetting == 0 || !(innerDetailVM.isShowCommentEnabled || innerDetailVM.isAdmirationFlag)) {
                val adapter: InnerDetailAdapter = recyclerView!!.adapter as InnerDetailAdapter
                adapter.appendComments(comments as MutableList<CommentData>)
                adapter.notifyDataSetChanged()
            }
        }

        // Runs after both the first-page and the append branches.
        postDelayedCheck()
    }

    private val onCommentClick: (CommentData) -> Unit

    private val onCommentAction: (CommentData, Int) -> Unit

    private val onArticleUrlClick: (String) -> Unit

    private val onDocClick: (String, String) -> Unit

    private val onSpaceClick: (Long) -> Unit

    private val onSupportChanged: (Long, Boolean) -> Unit

    private val onLoadMore: () -> Unit

    private val onCommentReply: (CommentData, Int) -> Unit

    private val onFollowChanged: (Boolean, Long) -> Unit

    private val closeCallback: () -> Unit

    private fun handleAdmireResult(frag: InnerDetailNewFragment, it: FrontResult) {
        if (it.code == 0) {
            // With code 0, data must be a Boolean. True opens the admiration screen, and false
            // shows the closed-admiration tip.
            if (it.data!! as Boolean) {
                // A missing extra gives 0 for either id.
                val innerId = frag.activity!!.intent.getLongExtra("innerId", 0)
                val spaceId = frag.activity!!.intent.getLongExtra("spaceId", 0)
                // Role 3 is used when no member data exists for the space.
                var role =3
                if (frag.innerDetailVM.getCurrentMemberData(spaceId) != null) {
                    role = frag.innerDetailVM.getCurrentMemberData(spaceId)!!.role
                }
                AdmireActivity.start(frag.context!!, spaceId, innerId, role)
            } else {
                val tips = frag.getString(R.string.admire_close_admiration_tips)
                Toast.makeText(
                    frag.requireActivity(),
                    tips,
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else {
            // Any nonzero code is reported through showApiError.
            showApiError(frag.activity!!, it.code, null, null)
        }
    }

}
