package com.torlevia.spacin.components

import android.app.Activity
import android.media.AudioManager
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.InnerDetailNewActivity
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.CommentData
import com.torlevia.spacin.services.Inner
import com.torlevia.spacin.util.AnalyticsReporter
import com.torlevia.spacin.util.formatBadgeCount
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.showApiError
import com.torlevia.spacin.util.smoothScrollToPosition
import java.util.LinkedHashMap

class InnerDetailCommentHelper(
    private val activity: Activity,
    private val layoutCallback: (LinearLayout?) -> Unit,
    private val onDismiss: (() -> Unit)?,
    private val presenter: InnerPostViewModel
) {

    // ── 状态 ──────────────────────────────────────────────────────────────

    private var recyclerView: RecyclerView? = null
    private var commentFocused = false
    private var audioManager: AudioManager? = null

    private var answersLoaded = false

    /**
     * Updates for any post other than the one shown are ignored. The counts, the empty-state
     * hiding and the list insert happen only when pair.second is true.
     */
    private fun refreshCommentCount(helper: InnerDetailCommentHelper, pair: Pair<Inner, Boolean>) {
        val currentInner = helper.presenter.currentInner
        if (currentInner == null || pair.first.id != currentInner.id) {
            return
        }
        if (pair.second) {
            (helper.getMainView().findViewById<View>(R.id.inner_detail_comment_count) as? TextView)?.text = formatBadgeCount(pair.first.commentsCount!!)
            (helper.activity.findViewById<View>(R.id.inner_detail_comment_tip_count) as? TextView)?.text = formatBadgeCount(pair.first.commentsCount!!)
            (helper.activity.findViewById<View>(R.id.inner_detail_empty_comment) as? LinearLayout)?.visibility = View.GONE
            // If the list is not set up yet, the method stops here. The badges above have already
            // been updated, but no comment is inserted.
            val recyclerView = helper.recyclerView ?: return
            val adapter = recyclerView.adapter as InnerDetailAdapter
            val commentData = pair.first.lastCommentData
            adapter.addComment(commentData!!)

            // The new comment goes to position 0 when a dismiss callback exists, otherwise to position 1
            if (helper.onDismiss != null) {
                recyclerView.layoutManager?.smoothScrollToPosition(helper.activity, 0)
            } else {
                recyclerView.layoutManager?.smoothScrollToPosition(helper.activity, 1)
            }
        }
    }

    private fun refreshFavour(helper: InnerDetailCommentHelper, inner: Inner) {
        val currentInner = helper.presenter.currentInner
        if (currentInner != null && inner.id == currentInner.id) {
            helper.presenter.currentInner?.favoursCount = inner.favoursCount!!
            helper.presenter.currentInner?.favoured = inner.favoured
            // A null favoured flag is drawn as favoured.
            if (inner.favoured ?: true) {
                (helper.getMainView().findViewById<View>(R.id.inner_detail_favour_icon) as? ImageView)?.setImageResource(R.drawable.ic_favour)
                (helper.getMainView().findViewById<View>(R.id.inner_detail_favour_count) as? TextView)?.text = formatBadgeCount(helper.presenter.currentInner!!.favoursCount!!)
                (helper.getMainView().findViewById<View>(R.id.inner_detail_favour_count) as? TextView)?.setTextColor(parseColor("#EB5E5E"))
            } else {
                (helper.getMainView().findViewById<View>(R.id.inner_detail_favour_icon) as? ImageView)?.setImageResource(R.drawable.ic_no_favour_black)
                (helper.getMainView().findViewById<View>(R.id.inner_detail_favour_count) as? TextView)?.text = formatBadgeCount(helper.presenter.currentInner!!.favoursCount!!)
                (helper.getMainView().findViewById<View>(R.id.inner_detail_favour_count) as? TextView)?.setTextColor(parseColor("#555555"))
            }
            helper.layoutCallback.invoke(null)
        }
    }

    /** 处理发表评论的结果 */
    private fun handleCommentResult(helper: InnerDetailCommentHelper, result: FrontResult<*>) {
        when (result.code) {
            0 -> {
                sendCommentSuccess(helper, result)
            }

            4001 -> {
                val message = helper.activity.getString(R.string.video_content_block)
                val toast = Toast.makeText(helper.activity, message, Toast.LENGTH_SHORT)
                toast.show()
            }

            404 -> {
                val message = helper.activity.getString(R.string.video_content_delete)
                val toast = Toast.makeText(helper.activity, message, Toast.LENGTH_SHORT)
                toast.show()
            }

            else -> {
                helper.activity.showApiError(result.code, null, null)
            }
        }
        // Set after every result code, whether the send succeeded or failed.
        helper.answersLoaded = true
    }

    /** 发送成功：上报事件、重置输入态并刷新评论数 */
    private fun sendCommentSuccess(helper: InnerDetailCommentHelper, result: FrontResult<*>) {
        val imageUri = helper.presenter.imageUri
        val text = helper.presenter.content
        // Image "x" with text "hi" gives "mix", and image "x" with text "" gives "image". A null
        // or empty image gives "text", even when the text is empty too.
        val keys =
            if (imageUri != "" && imageUri != null && text != "") "mix" else if (imageUri != "" && imageUri != null && text == "") "image" else "text"
        val map = LinkedHashMap<String, String>()
        map["content"] = keys
        AnalyticsReporter.logEvent(
            helper.activity,
            "publish_comment_innerDetail",
            map
        )
        if (helper.activity is InnerDetailNewActivity) {
            (helper.activity as InnerDetailNewActivity).setStatusBarStyle2(false)
        }
        (helper.getMainView().findViewById<View>(R.id.inner_detail_gallery) as? LinearLayout)?.visibility = View.GONE
        (helper.getMainView().findViewById<View>(R.id.inner_detail_audio) as? LinearLayout)?.visibility = View.GONE
        (helper.getMainView().findViewById<View>(R.id.inner_detail_comment_unfocused_layout) as? LinearLayout)?.visibility = View.VISIBLE
        (helper.getMainView().findViewById<View>(R.id.inner_detail_comment_focused_layout) as? LinearLayout)?.visibility = View.GONE
        (helper.getMainView().findViewById<View>(R.id.inner_detail_comment_unfocused_content) as? TextView)?.text = ""
        val editText = helper.getMainView().findViewById<View>(R.id.inner_detail_edit) as? EditText
        editText?.text?.clear()

        editText?.hint = helper.activity.getString(R.string.inner_detail_write_comment)
        val commentData = (result.data!! as CommentData)
        // The count is raised locally so the badges below can be redrawn without a reload. This
        // throws if there is no current post or its count is null.
        helper.presenter.currentInner!!.commentsCount = helper.presenter.currentInner!!.commentsCount!! + 1
        // Clears the reply target and uploaded image so they do not carry over into the next
        // comment.
        helper.presenter.targetUserId = null
        helper.presenter.parentCommentId = null
        helper.presenter.uploadedImageUrl = null
        (helper.getMainView().findViewById<View>(R.id.inner_detail_reply_card) as? CardView)?.visibility = View.GONE
        (helper.getMainView().findViewById<View>(R.id.inner_detail_comment_count) as? TextView)?.text =
            formatBadgeCount(helper.presenter.currentInner!!.commentsCount!!)
        (helper.activity.findViewById<View>(R.id.inner_detail_comment_tip_count) as? TextView)?.text =
            formatBadgeCount(helper.presenter.currentInner!!.commentsCount!!)
        (helper.activity.findViewById<View>(R.id.inner_detail_empty_comment) as? LinearLayout)?.visibility = View.GONE
        // The send-button state is recomputed after the input has been cleared above.
        helper.updateSendButton()
        helper.updateSendButtonState()
        helper.updateSendButton2()
        // With a dismiss callback, success closes through that callback. Otherwise the keyboard is
        // toggled with mode 1 against the edit field.
        if (helper.onDismiss != null) {
            helper.onDismiss.invoke()
        } else {
            helper.toggleKeyboard(1, editText)
        }
        (helper.getMainView().findViewById<View>(R.id.inner_detail_image_button_icon) as? ImageView)?.setImageResource(R.drawable.ic_add_inner_image)
        (helper.getMainView().findViewById<View>(R.id.inner_detail_gallery_button_icon) as? ImageView)?.setImageResource(R.drawable.ic_add_inner_collect)
        (helper.getMainView().findViewById<View>(R.id.inner_detail_audio_button_icon) as? ImageView)?.setImageResource(R.drawable.ic_audio)
        (helper.getMainView().findViewById<View>(R.id.inner_detail_red_packet_button_icon) as? ImageView)?.setImageResource(R.drawable.ic_red_packet_comment)
    }

// ── key listener ──────────────────────────────────────────────────────

    private fun onCommentKeyDown(
        helper: InnerDetailCommentHelper,
        v: View?,
        keyCode: Int,
        event: KeyEvent?,
    ): Boolean {
        // Only the delete key saves a draft. Returning false lets the EditText still apply the
        // key, so the saved text is the one from before the delete takes effect.
        if (keyCode != KeyEvent.KEYCODE_DEL) return false
        helper.setDraft((v as EditText).text.toString())
        return false
    }

    fun showCommentCount(commentCount: Int) {
        (getMainView().findViewById<View>(R.id.inner_detail_comment_count) as? TextView)?.text = formatBadgeCount(commentCount)
    }

    /** 根据支付结果构建红包订单参数 */
    fun buildPayParams(payResultJson: JsonObject): JsonObject {
        // Both payment fields must be present in the result. A missing key makes the asString call
        // throw.
        val out_biz_no = payResultJson.get("out_biz_no").asString
        val alipay_order_id = payResultJson.get("order_id").asString
        val orderTitle = activity.getString(R.string.red_packet_order_title)
        val orderNo = presenter.orderNo
        // This needs red packet info on the presenter; it throws if that info is null.
        val remark = presenter.redPacketInfo!!.remark
        val size = presenter.redPacketInfo!!.size
        val transAmount = presenter.redPacketInfo!!.transAmountStr
        val coverPath = presenter.redPacketInfo!!.coverPath
        val params = JsonObject()
        params.addProperty("outBizNo", out_biz_no)
        params.addProperty("alipayOrderId", alipay_order_id)
        params.addProperty("orderTitle", orderTitle)
        // The cover property is left out when the cover path is empty.
        if (coverPath != "") {
            params.addProperty("cover", coverPath)
        }
        params.addProperty("payerBindedAlipayUid", orderNo)
        params.addProperty("remark", remark)
        params.addProperty("size", size)
        params.addProperty("transAmount", transAmount)
        // If there is no current post, spaceId is written as JSON null.
        params.addProperty("spaceId", presenter.currentInner?.spaceId)
        params.addProperty("type", 1)
        params.addProperty("bizType", 4)
        return params
    }

}
