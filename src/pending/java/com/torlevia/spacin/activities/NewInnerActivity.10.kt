package com.torlevia.spacin.activities

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import com.torlevia.spacin.AppConfig
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxReturnableSoftActivity
import com.torlevia.spacin.bean.Video
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.components.AppLinkItemsView
import com.torlevia.spacin.components.DragGridView
import com.torlevia.spacin.components.FileItemsView
import com.torlevia.spacin.components.ImageGridAdapter
import com.torlevia.spacin.components.LinkAdapter
import com.torlevia.spacin.components.LinkItemsView
import com.torlevia.spacin.components.AppLinkViewAdapter
import com.torlevia.spacin.components.FileViewAdapter
import com.torlevia.spacin.services.AppLink
import com.torlevia.spacin.services.Inner
import com.torlevia.spacin.services.MeService
import com.torlevia.spacin.services.RedPacketInfo
import com.torlevia.spacin.util.AddressStore
import com.torlevia.spacin.util.AnalyticsReporter
import com.torlevia.spacin.util.OssImageManager
import com.torlevia.spacin.util.formatPercent
import com.torlevia.spacin.util.loadImageObject
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.setNoDoubleClickListener
import com.torlevia.spacin.util.showApiError
import org.jetbrains.anko.alert

// This excerpt holds the handlers for the send, app link, shopping and question results, and the
// binding of an inner's content to the screen. It uses these members declared in other parts:
//   private fun scrollToSection(section: String)
// onPageChanged and cardTouchListener are assigned in another part.
class NewInnerActivity : RxReturnableSoftActivity() {
    val presenter = InnerEditor()
    private var mode = 0
    private val draft = InnerDraftState()
    private var isDraftPending = true

    private val onPageChanged: (Int) -> Unit

    private val cardTouchListener: (View, Int, Int) -> Unit

    companion object

    private fun onSendResult(result: FrontResult) {
        when (result.code) {
            0 -> {
                AddressStore.setNewTweetCommentFlag(MeService.getSelfFromDb()?.userId
                        ?: 0, presenter.innerSetting.showCommentFlag)
                val eventAttributes = mutableMapOf<String, String>()
                eventAttributes["switch_forward"] = presenter.innerSetting.canForward.toString()
                eventAttributes["images"] = draft.imageList.size.toString()
                eventAttributes["file"] = draft.fileList.size.toString()
                eventAttributes["link"] = draft.linkList.size.toString()
                AnalyticsReporter.logEvent(this, "send_inner", eventAttributes)
                // Forwarding and re-editing never remove the saved draft; only a fresh post clears
                // it after success.
                if (!intent.getBooleanExtra("isForward", false)
                    && null == intent.getSerializableExtra("reeditInner")) {
                    presenter.removeDraft()
                }
                if (intent.getBooleanExtra("jumpToInnerList", false) || intent.getStringExtra("videoPath") != "") {
                    val intent = Intent(this, InnerActivity::class.java)
                    intent.putExtra("spaceId", presenter.spaceId)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                } else if (intent.getBooleanExtra("isForward", false)) {
                    Toast.makeText(this, getString(R.string.post_success), Toast.LENGTH_SHORT).show()
                    val intent = Intent(this, MainActivity::class.java)
                    intent.putExtra("isJumpToInner", true)
                    intent.putExtra("isReadDataFromDb", true)
                    intent.putExtra("spaceId", presenter.spaceId)
                    // CLEAR_TASK only takes effect together with NEW_TASK, so MainActivity becomes
                    // the only activity in the task after a forward.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                } else {
                    // The re-edited inner is dropped from the intent before it is handed back as
                    // the result, so the caller gets only the remaining extras.
                    intent.removeExtra("reeditInner")
                    setResult(1, intent)
                    finish()
                }
                // Only a successful send reaches this, so on any error code isDraftPending stays
                // true.
                isDraftPending = false
            }
            // Codes 1008 and 9002 both show the same banned tip with a single dismiss button; any
            // other non-zero code goes to showApiError.
            1008 -> {
                alert(getString(R.string.new_inner_banned_tip), null) {
                    positiveButton(getString(R.string.sure)) { }
                }.show()
            }
            9002 -> {
                alert(getString(R.string.new_inner_banned_tip), null) {
                    positiveButton(getString(R.string.sure)) { }
                }.show()
            }
            else -> showApiError(this, result.code, null, null)
        }
        // Set after every outcome, success or error.
        presenter.loading.value = true
    }

    /**
     * Type 1 links are appended to the visible app link list; any other type replaces the single
     * business link and switches the inner to type 3.
     */
    private fun onAppLinkAdded(link: AppLink) {
        if (link.type == 1) {
            draft.appLinkList.add(link)
            (findViewById<View>(R.id.new_inner_app_link_list_layout) as? AppLinkItemsView)?.setAdapter(AppLinkViewAdapter(draft.appLinkList, cardTouchListener, "create", null))
            (findViewById<View>(R.id.new_inner_app_link_list_layout) as? AppLinkItemsView)?.refreshAdapter()
            scrollToSection("appLink")
            presenter.loading.value = true
        } else {
            draft.businessAppLink = link
            presenter.innerType = 3
            // A business link turns off canHot, the same as choosing shopping in
            // onShoppingSelected.
            presenter.innerSetting.canHot = false
            (findViewById<View>(R.id.new_inner_shopping_button_text) as? TextView)?.text = getString(R.string.new_inner_delete_shopping_button)
            (findViewById<View>(R.id.new_inner_shopping_button_text) as? TextView)?.setTextColor(parseColor("#F43530"))
            Toast.makeText(this, getString(R.string.shopping_add_success), Toast.LENGTH_SHORT).show()

        }
    }

    private fun openVideoPreview(arg: Any?) {
        PureVideoActivity.start(this, listOf(Video().apply {
            this.url = draft.video?.url ?: ""
            this.cover = draft.video?.url ?: ""
        }))
    }

    private fun onShoppingSelected(pair: Pair<Int, Boolean>) {
        // When second is true only the contact type of an existing business link changes: first ==
        // 1 gives 0, any other value gives 1. With no business link nothing happens.
        if (pair.second) {
            if (draft.businessAppLink != null) {
                draft.businessAppLink!!.contactType = if (pair.first != 1) 1 else 0
            }
        } else {
            presenter.innerSetting.canHot = false
            // Here first becomes the inner type directly.
            presenter.innerType = pair.first
            (findViewById<View>(R.id.new_inner_shopping_button_text) as? TextView)?.text = getString(R.string.new_inner_delete_shopping_button)
            (findViewById<View>(R.id.new_inner_shopping_button_text) as? TextView)?.setTextColor(parseColor("#F43530"))
            Toast.makeText(this, getString(R.string.shopping_add_success), Toast.LENGTH_SHORT).show()
        }
    }

    private fun bindInner(inner: Inner) {
        // Strings are kept as they are and a Uri is stored by its path, or "" when the path is
        // null. Other element types are skipped.
        for (img in inner.images) {
            if (img is String) {
                draft.imageList.add(img)
            } else if (img is Uri) {
                draft.imageList.add(img.path ?: "")
            }
        }
        // Items are appended to the draft lists, so binding the same inner twice would list them
        // twice.
        for (img in inner.files) {
            draft.fileList.add(img)
        }
        for (link in inner.links) {
            draft.linkList.add(link)
        }
        for (link in inner.appLinkList) {
            draft.appLinkList.add(link)
        }
        if (inner.video != null) {
            draft.video = inner.video
            (findViewById<View>(R.id.new_inner_video_layout) as? CardView)?.visibility = View.VISIBLE
            (findViewById<View>(R.id.new_inner_video_cover) as? ImageView)?.let {
                loadImageObject(it, draft.video!!.coverUri)
            }
        }
        (findViewById<View>(R.id.new_inner_images) as? DragGridView)?.setAdapter(ImageGridAdapter(this, draft.imageList))
        (findViewById<View>(R.id.new_inner_link_list_layout) as? LinkItemsView)?.setAdapter(LinkAdapter(draft.linkList, cardTouchListener, "create", null))
        (findViewById<View>(R.id.new_inner_link_list_layout) as? LinkItemsView)?.refresh()
        (findViewById<View>(R.id.new_inner_app_link_list_layout) as? AppLinkItemsView)?.setAdapter(AppLinkViewAdapter(draft.appLinkList, cardTouchListener, "create", null))
        (findViewById<View>(R.id.new_inner_app_link_list_layout) as? AppLinkItemsView)?.refreshAdapter()
        (findViewById<View>(R.id.new_inner_file_list_layout) as? FileItemsView)?.setAdapter(FileViewAdapter(0, draft.fileList, null, onPageChanged, cardTouchListener, null))
        (findViewById<View>(R.id.new_inner_file_list_layout) as? FileItemsView)?.refresh()

        if (inner.redPacketData != null) {
            // remark must be non-null or this throws. transAmount is shown through formatPercent,
            // and coverPath starts as "".
            draft.redPacketInfo = RedPacketInfo(
                inner.redPacketData!!.remark!!, formatPercent(inner.redPacketData!!.transAmount),
                inner.redPacketData!!.size, "")
            (findViewById<View>(R.id.new_inner_red_packet_layout) as? CardView)?.visibility = View.VISIBLE
            (findViewById<View>(R.id.new_inner_red_packet_remark) as? TextView)?.let {
                it.text = draft.redPacketInfo!!.remark
            }
            if (draft.redPacketInfo?.coverPath != "") {
                (findViewById<View>(R.id.red_packet_cover_attachment_customize) as? RelativeLayout)?.visibility = View.VISIBLE
                (findViewById<View>(R.id.red_packet_cover_attachment_customize_cover) as? ImageView)?.let {
                    loadImageObject(it, OssImageManager.toFullUrl(draft.redPacketInfo?.coverPath))
                }
            }
            (findViewById<View>(R.id.new_inner_red_packet_layout) as? CardView)?.setNoDoubleClickListener { _, _ ->
                val intent: Intent
                intent = Intent(this@NewInnerActivity, NewRedPacketActivity::class.java)
                intent.putExtra("spaceId", presenter.spaceId)
                intent.putExtra("redPacketInfo", draft.redPacketInfo)
                // Starting from a click listener, NEW_TASK lets the red packet screen open from
                // this activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }
        }
        presenter.loading.value = true
    }

    private fun openGuideArticle(arg: Any?) {
        val intent: Intent
        intent = Intent(this, WebActivity::class.java)
        val url = String.format("%s/guide/article", AppConfig.weixinShareBasePath)
        intent.putExtra("url", url)
        intent.putExtra("type", "detail")
        startActivity(intent)
    }

    private fun onTextChanged(sequence: CharSequence) {
        draft.content = sequence.toString()
    }

    private fun onQuestionPosted(result: FrontResult) {
        if (result.code == 0) {
            if (intent.getBooleanExtra("questionFromInnerList", false)) {
                // Coming from the inner list, this screen finishes first and the question list
                // opens without CLEAR_TOP. Otherwise CLEAR_TOP brings back an existing question
                // list and closes whatever is above it.
                finish()
                val intent = Intent(this, QuestionListActivity::class.java)
                intent.putExtra("spaceId", presenter.spaceId)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
                // The draft is removed only after a successful post; on error it is kept.
                presenter.removeDraft()
            } else {
                val intent = Intent(this, QuestionListActivity::class.java)
                intent.putExtra("spaceId", presenter.spaceId)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
                presenter.removeDraft()
            }
        } else {
            showApiError(this, result.code, null, null)
        }
        presenter.loading.value = true
    }
}
