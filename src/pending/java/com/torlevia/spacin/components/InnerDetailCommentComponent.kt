package com.torlevia.spacin.components

import android.annotation.SuppressLint
import android.app.Activity
import android.media.MediaRecorder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.torlevia.spacin.R
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.Inner
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.services.SpaceMemberData
import com.torlevia.spacin.services.SpaceService
import com.torlevia.spacin.services.UserData
import com.torlevia.spacin.util.formatBadgeCount
import com.torlevia.spacin.util.isActivityInactive
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.showSpaceError
import com.sunhapper.spedittool.view.SpEditText
import com.trello.rxlifecycle3.LifecycleProvider
import com.trello.rxlifecycle3.android.FragmentEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.toast

class InnerDetailCommentComponent(
    private val activity: Activity,
    private val lifecycleProvider: LifecycleProvider<FragmentEvent>,
    private val floatButtonCallback: (Boolean) -> Unit,
    private val onDismiss: () -> Unit,
    val presenter: InnerDetailPresenter
) {

    private lateinit var emoticonShow: EmoticonShow

    private var inputMode = 0

    private var commentFocused = false

    private var favouring = false

    private var recordStartTime: Long = 0L

    private var recorder: MediaRecorder? = null

    private var forwardType = 0

    private var editable = false

    private var answersLoaded: Boolean = false
    private var audioDraft: String? = null

    /**
     * 绑定 inner 的计数、点赞状态以及提及、红包按钮的显隐
     */
    fun bindInner(inner: Inner) {
        // The presenter must hold this inner before the favoured check below, which reads it back
        // from the presenter rather than from the argument.
        presenter.setCurrentInner(inner)
        (mainView.findViewById<View>(R.id.inner_detail_favour_count) as? TextView)?.let {
            // The counts are force-unwrapped, so an inner with a null favour, comment or forward
            // count throws here.
            it.text = formatBadgeCount(inner.favoursCount!!)
        }
        (mainView.findViewById<View>(R.id.inner_detail_comment_count) as? TextView)?.let {
            it.text = formatBadgeCount(inner.commentsCount!!)
        }
        (mainView.findViewById<View>(R.id.inner_detail_forward_count) as? TextView)?.let {
            it.text = formatBadgeCount(inner.forwardCount!!)
        }
        if (presenter.getCurrentInner()!!.favoured!!) {
            (mainView.findViewById<View>(R.id.inner_detail_favour_icon) as? ImageView)?.let {
                it.setImageResource(R.drawable.ic_favour)
            }
            (mainView.findViewById<View>(R.id.inner_detail_favour_count) as? TextView)?.let {
                it.setTextColor("#EB5E5E".parseColor())
            }
        } else {
            (mainView.findViewById<View>(R.id.inner_detail_favour_icon) as? ImageView)?.let {
                it.setImageResource(R.drawable.ic_no_favour_black)
            }
            (mainView.findViewById<View>(R.id.inner_detail_favour_count) as? TextView)?.let {
                it.setTextColor("#555555".parseColor())
            }
        }

        // 空间成员角色值小于 3 时才显示提及按钮
        val spaceMemberData: SpaceMemberData? = presenter.getSpaceMemberData()
        // Missing member data counts as not a normal member, so the mention button is hidden.
        val isNormalMember = spaceMemberData != null && spaceMemberData.role < 3
        (mainView.findViewById<View>(R.id.inner_detail_mention_button) as? RelativeLayout)?.let {
            it.visibility = if (isNormalMember) View.VISIBLE else View.GONE
        }

        // 根据当前空间数据设置是否有红包功能
        val space = SpaceService.getSpaceDataByIdFromDb(inner.spaceId)
        // A space not found in the database counts as not wxmini, so the red packet button stays
        // visible.
        val isWxmini = space?.wxminiFlag ?: false
        mainView.findViewById<View>(R.id.inner_detail_red_packet_button)?.let {
            it.visibility = if (isWxmini) View.GONE else View.VISIBLE
        }
    }

    companion object {

        private fun showCommentEditor(selfObj: InnerDetailCommentComponent) {
            val edit = selfObj.mainView.findViewById<View>(R.id.inner_detail_edit) as? EditText
            (selfObj.mainView.findViewById<View>(R.id.inner_detail_comment_unfocused_layout) as? LinearLayout)?.visibility = View.GONE
            (selfObj.mainView.findViewById<View>(R.id.inner_detail_comment_focused_layout) as? LinearLayout)?.visibility = View.VISIBLE
            // The view must be focusable before requestFocus, or Android ignores the focus
            // request.
            edit?.isFocusable = true
            edit?.isFocusableInTouchMode = true
            edit?.requestFocus()
            selfObj.toggleKeyboard(0, edit)
        }

        @Suppress("UNCHECKED_CAST")
        private fun handleCommentResult2(selfObj: InnerDetailCommentComponent, it: FrontResult<*>) {
            // The result can arrive after the activity is gone, so nothing touches its views or
            // toasts then.
            if (isActivityInactive(selfObj.activity)) {
                return
            }
            if (it.code == 0) {
                val pair = it.data!! as Pair<Int, SpaceData?>
                val commentType = pair.first
                // A type 1 or 8 result on a non-editable inner goes on to the favour toggle below,
                // so the joined-space toast is skipped for it.
                val shouldToggle = (commentType == 1 || commentType == 8) && !selfObj.editable
                // A forwardType of -2 gives the toast once and is then reset to 0, so later
                // results do not show it again.
                if (selfObj.forwardType == -2 && !shouldToggle) {
                    // For type 5 with a source inner, the toast names the source inner's space
                    // instead of the current one.
                    if (commentType == 5 && selfObj.presenter.getCurrentInner()!!.sourceInner != null) {
                        val inner = selfObj.presenter.getCurrentInner()!!.sourceInner
                        selfObj.activity.toast(
                            String.format(selfObj.activity.getString(R.string.inner_detail_joined_space), inner!!.spaceName)
                        )
                    } else {
                        selfObj.activity.toast(
                            String.format(selfObj.activity.getString(R.string.inner_detail_joined_space), selfObj.presenter.getCurrentInner()!!.spaceName)
                        )
                    }
                    selfObj.forwardType = 0
                }
                when (commentType) {
                    1, 8 -> {
                        // Once commentFocused is set, later type 1 or 8 results return here
                        // without another favour toggle.
                        if (selfObj.commentFocused) {
                            return
                        }
                        selfObj.commentFocused = true
                        selfObj.presenter.toggleFavour(selfObj.favouring)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(selfObj.lifecycleProvider.bindToLifecycle())
                            .subscribe(Consumer<FrontResult<*>> { result ->
                                onFavourResult(selfObj, result)
                            })
                    }

                    2 -> {
                        (selfObj.mainView.findViewById<View>(R.id.inner_detail_comment_unfocused_layout) as? LinearLayout)?.visibility =
                            View.GONE
                        (selfObj.mainView.findViewById<View>(R.id.inner_detail_comment_focused_layout) as? LinearLayout)?.visibility =
                            View.VISIBLE
                        (selfObj.mainView.findViewById<View>(R.id.inner_detail_gallery_button) as? RelativeLayout)?.visibility =
                            View.VISIBLE
                        (selfObj.mainView.findViewById<View>(R.id.inner_detail_audio_button) as? RelativeLayout)?.visibility =
                            View.VISIBLE
                        (selfObj.mainView.findViewById<View>(R.id.inner_detail_soft_button) as? RelativeLayout)?.visibility =
                            View.GONE
                        (selfObj.mainView.findViewById<View>(R.id.article_detail_edit_useful_sign) as? LinearLayout)?.visibility =
                            View.GONE
                        val edit = selfObj.mainView.findViewById<View>(R.id.inner_detail_edit) as? EditText
                        if (edit != null) {
                            edit.requestFocus()
                            // Posted so the keyboard toggle runs after the focus request above has
                            // been handled by the view.
                            edit.post { toggleKeyboardLater(selfObj, edit) }
                        }
                    }
                }
            } else {
                // A failed result may carry no data, so the cast is nullable and the space
                // argument can be null.
                val data = it.data as Pair<Int, SpaceData?>?
                selfObj.activity.showSpaceError(it.code, null, null, data?.second)
            }
        }

        private fun resetEditText(selfObj: InnerDetailCommentComponent, text: EditText?) {
            selfObj.toggleKeyboard(0, text)
        }

        private fun focusCommentEditor(selfObj: InnerDetailCommentComponent) {
            val edit = selfObj.mainView.findViewById<View>(R.id.inner_detail_edit) as? EditText
            (selfObj.mainView.findViewById<View>(R.id.inner_detail_comment_unfocused_layout) as? LinearLayout)?.visibility = View.GONE
            (selfObj.mainView.findViewById<View>(R.id.inner_detail_comment_focused_layout) as? LinearLayout)?.visibility = View.VISIBLE
            // The view must be focusable before requestFocus, or the focus request is ignored.
            edit?.isFocusable = true
            edit?.isFocusableInTouchMode = true
            edit?.requestFocus()
            selfObj.toggleKeyboard(0, edit)
        }
    }
}
