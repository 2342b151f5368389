package com.torlevia.spacin.components

import android.app.Activity
import android.content.Intent
import android.media.AudioManager
import android.media.MediaRecorder
import android.os.Handler
import android.text.InputFilter
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.torlevia.spacin.R
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.AnswerData
import com.torlevia.spacin.services.CommentData
import com.torlevia.spacin.util.isActivityInactive
import com.torlevia.spacin.util.loadImageDefault
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.resolveUriPath
import com.torlevia.spacin.util.showApiError
import com.torlevia.spacin.util.smoothScrollToPosition
import com.zhihu.matisse.Matisse
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.textColor

class InnerDetailCommentHelper(
    private val activity: Activity,
    private val fragment: Fragment,
    private val onDismiss: (() -> Unit)?,
    private val presenter: InnerPostViewModel
) {

    /**
     * Must be initialised before a requestCode 1 result arrives, or handleActivityResult throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var emoticonShow: EmoticonShow

    private var listRecyclerView: RecyclerView? = null

    private var isRecording: Boolean = false

    private var mediaRecorder: MediaRecorder? = null

    private var audioManager: AudioManager? = null

    private var audioDraft: String? = null

    private var draftText: String? = null

    private var answersLoaded: Boolean = false

    private fun updateSendButton() {
        // Calling this drops any pending red packet and reply target. The red packet panel is
        // hidden and replyToUserId, redPacketInfo and payResultJson are cleared before the button
        // colour is chosen.
        val view = getMainView().findViewById(R.id.inner_detail_comment_red_packet_layout) as? RelativeLayout
        view?.visibility = View.GONE
        presenter.replyToUserId = null
        presenter.redPacketInfo = null
        presenter.payResultJson = null
        // The grey, disabled look is used only when the trimmed text is empty and neither an image
        // file name nor an image URI is set.
        if ((presenter.getContent().trim() == "") && presenter.imageFileName == null && presenter.imageUri == null) {
            (getMainView().findViewById(R.id.inner_detail_send_button) as? RelativeLayout)?.backgroundColor = parseColor("#F0F1F2")
            (getMainView().findViewById(R.id.inner_detail_send_button_text) as? TextView)?.textColor = parseColor("#AAAAAA")
        } else {
            (getMainView().findViewById(R.id.inner_detail_send_button) as? RelativeLayout)?.backgroundColor = parseColor("#66C2B9")
            (getMainView().findViewById(R.id.inner_detail_send_button_text) as? TextView)?.textColor = parseColor("#FFFFFF")
        }
    }

    fun showCommentReply(comment: CommentData, isRequestFocus: Boolean) {
        val editText = getMainView().findViewById(R.id.inner_detail_edit) as? EditText
        editText?.isFocusable = true
        editText?.isFocusableInTouchMode = true
        editText?.requestFocus()
        editText?.hint = fragment.getString(R.string.inner_detail_write_comment)

        // These two values make the next send a reply to this comment.
        presenter.targetUserId = comment.userId
        presenter.parentCommentId = comment.id

        (getMainView().findViewById(R.id.inner_detail_reply_card) as? CardView)?.visibility = View.VISIBLE
        var reference = ""

        if (comment.picture != null && comment.picture != "") {
            reference = String.format("[%s]", activity.getString(R.string.image))
        }
        // Later checks overwrite earlier ones, so the tag follows red packet, then audio, then
        // image. A comment with both a picture and audio shows "[audio]".
        if (comment.audio != null && comment.audio != "") {
            reference = String.format("[%s]", activity.getString(R.string.audio))
        }
        if (comment.redPacketId != null && comment.redPacketData != null) {
            reference = String.format("[%s]", activity.getString(R.string.red_packet))
        }

        (getMainView().findViewById(R.id.inner_detail_reply_content) as? TextView)?.text = String.format(
            "%s: %s%s",
            comment.userName, reference, comment.content
        )

        (getMainView().findViewById(R.id.inner_detail_comment_unfocused_layout) as? LinearLayout)?.visibility = View.GONE
        (getMainView().findViewById(R.id.inner_detail_comment_focused_layout) as? LinearLayout)?.visibility = View.VISIBLE

        (getMainView().findViewById(R.id.inner_detail_gallery_button) as? RelativeLayout)?.visibility = View.VISIBLE
        (getMainView().findViewById(R.id.inner_detail_audio_button) as? RelativeLayout)?.visibility = View.VISIBLE
        (getMainView().findViewById(R.id.inner_detail_soft_button) as? RelativeLayout)?.visibility = View.GONE
        (getMainView().findViewById(R.id.inner_detail_edit) as? EditText)?.requestFocus()
        if (isRequestFocus) {
            // Posting defers the edit-mode switch until after the visibility changes above have
            // been handled on this thread's queue.
            Handler().postDelayed({ setEditMode(editText) }, 100)
        } else {
            toggleKeyboard(0, editText)
        }

        (getMainView().findViewById(R.id.inner_detail_mention_button) as? RelativeLayout)?.visibility =
                if (presenter.spaceMemberData?.role?.let { it < 3 } == true) View.VISIBLE else View.GONE
    }

    /**
     * Answer replies hide the audio and red packet buttons and use the answer placeholder hint.
     */
    fun showAnswerReply(answer: AnswerData, isRequestFocus: Boolean) {
        val editTextInner = getMainView().findViewById(R.id.inner_detail_edit) as? EditText
        editTextInner?.isFocusable = true
        editTextInner?.isFocusableInTouchMode = true
        editTextInner?.requestFocus()
        editTextInner?.hint = fragment.getString(R.string.inner_detail_write_comment)
        presenter.targetUserId = answer.userId
        presenter.parentCommentId = answer.id

        (getMainView().findViewById(R.id.inner_detail_reply_card) as? CardView)?.visibility = View.VISIBLE

        var reference = ""
        // Same precedence as in showCommentReply: a red packet wins over audio, and audio wins
        // over an image.
        if (answer.picture != null && answer.picture != "") {
            reference = String.format("[%s]", activity.getString(R.string.image))
        }
        if (answer.audio != null && answer.audio != "") {
            reference = String.format("[%s]", activity.getString(R.string.audio))
        }
        if (answer.redPacketId != null && answer.redPacketData != null) {
            reference = String.format("[%s]", activity.getString(R.string.red_packet))
        }

        (getMainView().findViewById(R.id.inner_detail_reply_content) as? TextView)?.text = String.format(
            "%s: %s%s",
            answer.userName, reference, answer.content
        )

        (getMainView().findViewById(R.id.inner_detail_comment_unfocused_layout) as? LinearLayout)?.visibility = View.GONE
        (getMainView().findViewById(R.id.inner_detail_comment_focused_layout) as? LinearLayout)?.visibility = View.VISIBLE

        (getMainView().findViewById(R.id.inner_detail_gallery_button) as? RelativeLayout)?.visibility = View.VISIBLE
        (getMainView().findViewById(R.id.inner_detail_audio_button) as? RelativeLayout)?.visibility = View.GONE
        (getMainView().findViewById(R.id.inner_detail_red_packet_button) as? RelativeLayout)?.visibility = View.GONE
        (getMainView().findViewById(R.id.inner_detail_soft_button) as? RelativeLayout)?.visibility = View.GONE
        val editText = getMainView().findViewById(R.id.inner_detail_edit) as? EditText
        editText?.hint = activity.getString(R.string.question_answer_placeholder)
        // This replaces every filter on the field with a single 500-character limit for answers.
        editText?.filters = arrayOf<InputFilter>(
            InputFilter.LengthFilter(500)
        )
        (getMainView().findViewById(R.id.inner_detail_edit) as? EditText)?.requestFocus()
        if (isRequestFocus) {
            Handler().postDelayed({ resetEditText(editTextInner) }, 100)
        } else {
            toggleKeyboard(0, editTextInner)
        }

        (getMainView().findViewById(R.id.inner_detail_mention_button) as? RelativeLayout)?.visibility =
                if (presenter.spaceMemberData?.role?.let { it < 3 } == true) View.VISIBLE else View.GONE
    }

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent) {
        when (requestCode) {
            // image picker
            0 -> if (resultCode == Activity.RESULT_OK) {
                val selected = Matisse.obtainResult(data)
                // Each selected URI overwrites imageUri, so only the last selection is kept. One
                // delayed editor call is still posted per URI.
                for (uri in selected) {
                    presenter.imageUri = resolveUriPath(uri, fragment.requireContext())
                    (getMainView().findViewById(R.id.inner_detail_comment_image_layout) as? RelativeLayout)?.visibility =
                            View.VISIBLE
                    (getMainView().findViewById(R.id.inner_detail_comment_image) as? ImageView)?.loadImageDefault(
                        presenter.imageUri
                    )
                    (getMainView().findViewById(R.id.inner_detail_send_button) as? RelativeLayout)?.backgroundColor = parseColor("#66C2B9")
                    (getMainView().findViewById(R.id.inner_detail_send_button_text) as? TextView)?.textColor = parseColor("#FFFFFF")
                    (getMainView().findViewById(R.id.inner_detail_audio_button_icon) as? ImageView)?.imageResource =
                            R.drawable.ic_audio_unable
                    (getMainView().findViewById(R.id.inner_detail_red_packet_button_icon) as? ImageView)?.imageResource =
                            R.drawable.ic_red_packet_comment_disable
                    Handler().postDelayed({ showCommentEditor2() }, 100)
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A cancelled picker still returns focus to the comment editor.
                Handler().postDelayed({ focusCommentEditor() }, 100)
            }

            // emoticon picker
            1 -> emoticonShow.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Status 0 shows the keyboard and 1 hides it. Any other value does nothing, and the view is
     * read only for status 1.
     */
    fun toggleKeyboard(status: Int, view: View?) {
        when (status) {
            0 -> {
                val imm = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
                // toggleSoftInput flips the current state, so calling this while the keyboard is
                // already up hides it.
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)

            }

            1 -> {
                val imm = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager

                imm.hideSoftInputFromWindow(view?.windowToken, 0)
            }
        }
    }

    private fun setDraft(text: String) {
        val editText = getMainView().findViewById(R.id.inner_detail_edit) as? EditText
        // The reset happens only when the new text and the previous draft are both empty, so
        // clearing a field takes two calls. For example, "hi" then "" keeps the target, and a
        // second "" resets it. Because draftText starts null, the first empty call never resets.
        if (text == "" && draftText == "") {
            editText?.hint = activity.getString(R.string.inner_detail_write_comment)
            presenter.targetUserId = null
        }
        draftText = text
    }

    companion object {

        private fun resetAfterDelay(helper: InnerDetailCommentHelper) {
            helper.applyListLayout()
        }
        private fun onRedPacketOrderResult(helper: InnerDetailCommentHelper, result: FrontResult) {
            // No work is done once isActivityInactive reports the activity unusable.
            if (isActivityInactive(helper.activity)) return
            if (result.code != 0) {
                showApiError(helper.activity, result.code, null, null)
            } else {
                // Reached only on a zero result code. It asks for a pay sign for the stored
                // redPacketInfo.
                helper.presenter.requestPaySign(helper.activity.getString(R.string.red_packet_order_title), helper.presenter.redPacketInfo)
            }
        }

        private fun onAnswersLoaded(helper: InnerDetailCommentHelper, result: FrontResult) {
            if (result.code == 0) {
                if (helper.listRecyclerView != null) {
                    // On success this requires a QuestionDetailAdapter and non-null result data,
                    // otherwise it throws.
                    val adapter2 = helper.listRecyclerView!!.adapter as QuestionDetailAdapter
                    val answer = result.data!! as AnswerData
                    adapter2.addAnswer(answer)
                    if (helper.onDismiss != null) {
                        helper.listRecyclerView!!.layoutManager?.smoothScrollToPosition(helper.activity, 0)
                    } else {
                        helper.listRecyclerView!!.layoutManager?.smoothScrollToPosition(helper.activity, 1);
                    }
                }
                (helper.activity.findViewById(R.id.question_detail_empty_comment) as? LinearLayout)?.visibility = View.GONE
                // onDismiss runs only after a successful load.
                helper.onDismiss?.invoke()
            } else {
                showApiError(helper.activity, result.code, null, null)
            }
            // Set after both success and error results.
            helper.answersLoaded = true
        }
    }
}
