package com.torlevia.spacin.fragments

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.InnerDetailNewActivity
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.components.AudioCommentPlayer
import com.torlevia.spacin.components.CircleShadowView
import com.torlevia.spacin.components.InnerDetailAdapter
import com.torlevia.spacin.components.InnerDetailCommentHelper
import com.torlevia.spacin.components.RedPacketOverlay
import com.torlevia.spacin.fragments.base.RxBaseFragment
import com.torlevia.spacin.services.CollectionIdsDetail
import com.torlevia.spacin.util.showApiError
import com.torlevia.spacin.util.smoothScrollToPosition
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import org.jetbrains.anko.toast
import org.jetbrains.anko.v.a.a

class InnerDetailNewFragment : RxBaseFragment() {

    private lateinit var innerDetailVM: InnerDetailViewModel2
    private var recyclerView: RecyclerView? = null
    private var isRefreshing = false                 //是否处于刷新中
    private var commentEnabled = false
    private var bannedCheck = false
    private var hasSourceInner = false
    private var admirationFlag = false
    private var focusComment = false
    private var articleFlag = false
    private var innerId = 0L
    private var currentInnerId = 0L
    private var chooseButtonIsReduce = false
    private var chooseButtonX = 0F
    private var chooseButtonY = 0F
    private var isScrolledToEnd = false
    private var autoPushAdmire = true
    private var language = "en"
    private lateinit var innerDetailBottom: InnerDetailCommentHelper
    private lateinit var redPacketShow:RedPacketOverlay
    private lateinit var audioDetail:AudioCommentPlayer

    private var  bodyShadeLayout: LinearLayout? =null
    private var contentLayout: LinearLayout? = null

    private var contentView: View? = null
   companion object {

    private fun clearJumpCommentFlag(data: InnerDetailNewFragment) {

            data.recyclerView?.let { recyclerView1 ->
                recyclerView1.layoutManager?.let { manager ->
                    smoothScrollToPosition(
                        manager,
                        data.context!!,
                        1
                    )
                }
            }
            // Clears the flag so the jump to position 1 runs only once for this intent.
            data.activity!!.intent.putExtra("isJumpComment", false)
        }

    private fun showLoadingView(data: InnerDetailNewFragment) {
        // The fragment may have been detached by the time a delayed post runs.
        if (data.activity != null) {
            (data.view?.findViewById<View>(R.id.inner_detail_loading_tag) as? SwipeRefreshLayout)
                ?.visibility = View.VISIBLE
        }
    }

    private fun requestListFocus(data: InnerDetailNewFragment) {
        if (data.activity != null) {
            (data.view?.findViewById<View>(R.id.inner_detail_list) as? RecyclerView)
                ?.requestFocus()
        }
    }

    private fun handleDeleteResult(data: InnerDetailNewFragment,it: FrontResult) {

            if (it.code == 0) {
                // Throws if data is null or not a Boolean; the toast appears only when it is true.
                if (it.data!! as Boolean) {
                    val toastMsg =
                        data.getString(R.string.delete_success)
                    data.requireActivity().toast(toastMsg)
                }
                // Comments reload whenever the call succeeds, even if data is false.
                data.innerDetailVM.loadComments(true)
            } else {

                data.activity!!.showApiError(it.code, null, null)
            }

    }
   }
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        focusComment = activity!!.intent.getBooleanExtra("focusComment", false)
        recyclerView = view?.findViewById<View>(R.id.inner_detail_list) as? RecyclerView
        // Is -1 when the intent has no viewCount extra.
        innerDetailVM.requestSeq = activity!!.intent.getIntExtra("viewCount", -1)
        bindViewModel()
        setupListeners()

        (activity as InnerDetailNewActivity).toolbarLayout!!.a {
            //300毫秒内的重复点击不处理
            if (System.currentTimeMillis() - currentInnerId < 300) {
                return@a
            } else {
                // currentInnerId holds the time of the last accepted click here, not an id, so a
                // click within 300 ms of the previous accepted one is dropped.
                currentInnerId = System.currentTimeMillis()
            }
        }
        if (activity!!.intent.getSerializableExtra("collectionIdsDetail") != null) {

            val articleIndex = activity!!.intent.getIntExtra("articleIndex", 0)
            val collectionIdsDetail =
                activity!!.intent.getSerializableExtra("collectionIdsDetail") as CollectionIdsDetail
            // Index 0 is the first item of the collection, so it has no previous button.
            if(articleIndex!=0){
            (view?.findViewById<View>(R.id.inner_detail_last_button_layout) as? CircleShadowView)?.visibility =
                View.VISIBLE}
            // The next button is hidden on the last item. With 5 ids, index 4 keeps it hidden.
            if(articleIndex!=collectionIdsDetail.innerIdList.size-1){
            (view?.findViewById<View>(R.id.inner_detail_next_button_layout) as? CircleShadowView)?.visibility =
                View.VISIBLE}
        }
        (activity!! as InnerDetailNewActivity).bottomBar = view?.findViewById<View>(R.id.inner_detail_body_shade) as? LinearLayout

        // The activity check in showLoadingView covers the fragment detaching within this second.
        Handler().postDelayed({showLoadingView(this)},1000L)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results go straight to the comment helper, which owns the requests it started.
        innerDetailBottom.handleActivityResult(requestCode, resultCode, data)
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Created with the view and released in onDestroy. Playback pauses and resumes with the
        // fragment.
        audioDetail = AudioCommentPlayer(activity!! as RxAppCompatActivity)
        audioDetail.initAudio()

        // The view model belongs to the host activity and is shared with it, so the cast fails
        // under any other host.
        innerDetailVM = (activity as InnerDetailNewActivity).innerViewModel

        language = resources.configuration.locale.language
        val activity = activity!!
        val spaceId = activity.intent.getLongExtra("spaceId", 0L)
        val innerId = activity.intent.getLongExtra("innerId", 0L)

        // A cached space supplies the settings directly. Otherwise innerSetting is -2 until
        // fetchSpaceData returns.
        val space = innerDetailVM.getSpaceDataFromDb(spaceId)
        if (space != null) {
            innerDetailVM.innerSetting = space.status
            // Throws if the cached space has a null apply or admirationFlag.
            innerDetailVM.showCommentEnabled = space.apply!!
            admirationFlag = space.admirationFlag!!

            // The inner is fetched by id only when the owner is already cached. Otherwise only the
            // owner is refreshed.
            val inner = innerDetailVM.getSpaceOwnerFromDb(spaceId)
            if (inner != null) {
                innerDetailVM.inner = innerDetailVM.getSpaceOwnerFromDb(spaceId)
                innerDetailVM.fetchInnerById(innerId)
            } else {
                innerDetailVM.refreshSpaceOwner(spaceId)
            }

        } else {
            innerDetailVM.innerSetting = -2
            innerDetailVM.fetchSpaceData(spaceId)
        }
        chooseButtonIsReduce = activity.intent.getBooleanExtra("chooseButtonIsReduce", false)

        chooseButtonX = activity.intent.getFloatExtra("chooseButtonX", 0F)
        chooseButtonY = activity.intent.getFloatExtra("chooseButtonY", 0F)
        // Uses the setting values as they stand right now, so a missing space builds the view with
        // -2.
        return createContentView( innerDetailVM.innerSetting,commentEnabled = innerDetailVM.showCommentEnabled,chooseButtonIsReduce, chooseButtonX,chooseButtonY)
    }


    override fun onDestroy() {
        super.onDestroy()
        audioDetail.release()
    }

    override fun onPause() {
        super.onPause()
        audioDetail.pausePlayback()
    }

    override fun onResume() {
        super.onResume()

        audioDetail.resumePlayback()
    }

    private fun initAdapter() {

        val activity = activity!!
        val context = context!!
        // Prefers the loaded inner's space and falls back to the intent extra, with 0 when neither
        // exists.
        val spaceId = innerDetailVM.inner?.spaceId ?: activity.intent.getLongExtra("spaceId", 0L)
        val spaceData = innerDetailVM.getSpaceDataFromDb(spaceId)
        // A space missing from the database counts as not banned.
        val isSpaceBanned = spaceData?.isBanned ?: false
        val isUserBanned = innerDetailVM.selfUser?.isBanned ?: false
        val audioMsgProvider = audioDetail.msgProvider
        val progressUpdater = audioDetail.progressUpdater
        val playAction = audioDetail.playAction
        val innerDetailAdapter = InnerDetailAdapter(
            context,
            activity,
            isUserBanned,
            isSpaceBanned,
            0L,
            0,
            msgProvider = audioMsgProvider,
            onCommentAction = onCommentAction,
            onCommentClick = onCommentClick,
            onFollowChanged = onFollowChanged,
            onSpaceClick = onSpaceClick,
            progressUpdater = progressUpdater,
            onCommentReply = onCommentReply,
            playAction = playAction
        )
        recyclerView!!.adapter = innerDetailAdapter
        recyclerView!!.adapter?.notifyDataSetChanged()
        val toolbarLayout = (activity as InnerDetailNewActivity)
        val isArticle = activity.intent.getBooleanExtra("isArticle", false)

        // Set before any title work, so comment loading is marked as started.
        innerDetailVM.loadingComments = true
        var title: String? = ""
        if (spaceData != null) {
            title = spaceData.title
        } else {
            title = innerDetailVM.shareTitle
        }
        if (isArticle) {
            toolbarLayout.articleTitleLayout!!.visibility = View.VISIBLE
            toolbarLayout.articleTitleText!!.text = getString(R.string.article_detail)
        }
        // The title is applied 100 ms later, after the toolbar layout has been updated.
        Handler().postDelayed({showArticleTitle(isArticle, title, toolbarLayout)},100L)
    }
}
