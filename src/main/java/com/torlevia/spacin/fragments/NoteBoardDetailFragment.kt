/*
 * Runs the chat-style note board of one space: the note list, input bar, attachment and emoticon
 * panels, a goods or order link card and the red packet flow. onCreateView builds the views in
 * Anko; onActivityCreated sets up the reversed list, loads quick replies (whose callback then
 * loads the notes), binds the clicks, subscribes to the view model streams and mounts the red
 * packet overlay in the host NoteBoardDetailActivity. Requests go out through
 * NoteBoardDetailViewModel and their results return on its observables, where handlers rebuild or
 * extend the NoteBoardDetailAdapter and show or hide input controls. Sending a red packet is a
 * chain: the packet info starts startRedPacketPay, pay and authenticate report back through
 * messageHandler, a successful payment is turned into order parameters and submitted, and the
 * created packet is posted as a note.
 */
package com.torlevia.spacin.fragments

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.NewRedPacketActivity
import com.torlevia.spacin.activities.NoteBoardDetailActivity
import com.torlevia.spacin.activities.QuickReplyActivity
import com.torlevia.spacin.activities.RedPacketActivity
import com.torlevia.spacin.activities.SpaceDetailActivity
import com.torlevia.spacin.activities.UserProfileActivity
import com.torlevia.spacin.bean.Goods
import com.torlevia.spacin.bean.Order
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.components.EmoticonShow
import com.torlevia.spacin.components.FooterViewHolder
import com.torlevia.spacin.components.GlideImageLoader
import com.torlevia.spacin.components.HeaderScrollListener
import com.torlevia.spacin.components.NoteBoardDetailAdapter
import com.torlevia.spacin.components.RedPacketOverlay
import com.torlevia.spacin.components.spEditText
import com.torlevia.spacin.fragments.base.RxBaseFragment
import com.torlevia.spacin.repository.NoteBoardRepository
import com.torlevia.spacin.services.GalleryData
import com.torlevia.spacin.services.MeService
import com.torlevia.spacin.services.NoteBoardData
import com.torlevia.spacin.services.RedPacketData
import com.torlevia.spacin.services.SpaceMemberData
import com.torlevia.spacin.services.SpaceMemberService
import com.torlevia.spacin.util.authenticate
import com.torlevia.spacin.util.pay
import com.torlevia.spacin.util.KeyboardUtil
import com.torlevia.spacin.util.LogUtils
import com.torlevia.spacin.util.PayResult
import com.torlevia.spacin.util.AuthResult
import com.torlevia.spacin.util.SpaceHelper
import com.torlevia.spacin.util.formatDateTime
import com.torlevia.spacin.util.hasJsonField
import com.torlevia.spacin.util.loadImageWithPlaceholder
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.parseColorlessUrl
import com.torlevia.spacin.util.resolveUriPath
import com.torlevia.spacin.util.onNoDoubleClick
import com.torlevia.spacin.util.showApiError
import com.nispok.snackbar.Snackbar
import com.sunhapper.spedittool.view.SpEditText
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference
import java.util.Date
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.*
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.support.v4.UI
import kotlinx.coroutines.CoroutineScope

/**
 * 笔记板详情
 */
class NoteBoardDetailFragment() : RxBaseFragment() {
    // Kept in the arguments Bundle, so the system can recreate the fragment with it.
    constructor(spaceId: Long) : this() {
        arguments = Bundle().apply { putLong("spaceId", spaceId) }
    }
    /**
     * Falls back to 0 when the fragment has no arguments, as after the no-argument constructor.
     */
    val spaceId: Long get() = arguments?.getLong("spaceId") ?: 0L

    /**
     * Created directly rather than through a ViewModelProvider, so it lives and dies with this
     * fragment instance; onDestroy clears it.
     */
    private val viewModel = NoteBoardDetailViewModel()
    /**
     * Assigned in onCreateView; LinkViewHideHandler and the link methods read it, so none of them
     * may run before the view is built.
     */
    lateinit var cardViewLink: View
    /**
     * Assigned in onActivityCreated and cleared in onDestroy.
     */
    private lateinit var redPacketShow: RedPacketOverlay
    /**
     * Set when onLoadMore asks the network for an older page and cleared when that page arrives,
     * so further scrolling cannot start a second request in the meantime.
     */
    private var loading = false
    /**
     * Default until onActivityCreated reads the device locale; the adapter only receives whether
     * it equals "en".
     */
    private var language = "en"
    private var recyclerView: RecyclerView? = null

    //防重复连击
    private var sendingNote = false

    //表情组件
    private lateinit var emoticonShow: EmoticonShow

    //快捷回复列表
    private val quickReplyList = arrayListOf<String>()
    /**
     * Filled only for members whose role is 3 or unknown; its first entry becomes the adapter's
     * robot question.
     */
    private val autoReplyList = arrayListOf<String>()
    /**
     * Filled under the same rule; it becomes the adapter's robot history, whose taps go to
     * onNoteBoardItemClick.
     */
    private val clickReplyList = arrayListOf<String>()

    /**
     * Order matters: the view model streams must be subscribed before notes arrive. The note load
     * starts only inside the quick reply callback, which observeOn(mainThread) delivers in a later
     * main-thread step, after this method has returned.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        recyclerView = view?.findViewById<View>(R.id.note_board_detail_list) as? RecyclerView
        // The language code decides whether the adapter runs in English mode.
        language = resources.configuration.locale.language
        val layoutManager = LinearLayoutManager(context!!)
        // stackFromEnd with reverseLayout draws position 0 at the bottom, so the newest note sits
        // at position 0 and resetListPosition scrolls there.
        layoutManager.stackFromEnd = true
        layoutManager.reverseLayout = true
        recyclerView!!.layoutManager = layoutManager
        subscribeLogicResult()
        bindViewClicks()
        bindViewModelStreams()
        // The overlay receives the four red packet callbacks, and its view is placed in the
        // activity's redPacketLayout, so the host must be a NoteBoardDetailActivity.
        redPacketShow = RedPacketOverlay(
            activity!! as RxAppCompatActivity,
            language,
            onRedPacketSend,
            onRedPacketRob,
            onRedPacketRobbed,
            onRedPacketDismiss
        )
        (activity!! as NoteBoardDetailActivity).redPacketLayout.addView(redPacketShow.getView())
        redPacketShow.refresh()
        // Loads the bound payment account up front so startRedPacketPay can tell whether
        // authorization is needed.
        viewModel.loadAlipayUser()
        // 0 when the intent has no userId; the checks below and in showNoteBoards treat 0 as no
        // target user.
        viewModel.targetUserId = activity!!.intent.getLongExtra("userId", 0L)
        // Needs cached space data for spaceId; when leaving notes is not allowed, the disabled bar
        // replaces the input bar.
        if (!viewModel.getSpaceData(spaceId)!!.canLeaveNote!!) {
            view?.findViewById<LinearLayout>(R.id.note_board_detail_input_unable)?.visibility =
                View.VISIBLE
            view?.findViewById<LinearLayout>(R.id.note_board_detail_input_able)?.visibility =
                View.GONE
        }
        if (viewModel.targetUserId != 0L) {
            // Its result goes to handleMemberStatus, which is also the only path that shows the
            // goods or order link card.
            viewModel.requestSpaceMember(spaceId)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Must exist before the UI block below, which adds emoticonShow's view to the emoticon
        // panel; the value returned by super.onCreateView is not used.
        emoticonShow = EmoticonShow(activity!!, this, this, onGallerySelected)
        super.onCreateView(inflater, container, savedInstanceState)
        return UI {
            relativeLayout {
                verticalLayout {
                    // Fills the space above the input bar, so the list shrinks when panels open
                    // beneath it.
                    id = R.id.note_board_detail_refresh
                    relativeLayout {
                        recyclerView {
                            id = R.id.note_board_detail_list
                            // Replaced in onActivityCreated by the reversed manager that stacks
                            // from the end.
                            layoutManager =
                                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                            itemAnimator = null
                        }.lparams {
                            width = matchParent
                            height = matchParent
                        }
                        // Invisible overlay across the list, shown while the emoticon or
                        // attachment panel is open; a tap on it closes the panels through
                        // resetInputPanel.
                        view {
                            id = R.id.note_board_detail_click_block
                            visibility = View.GONE
                        }.lparams {
                            width = matchParent
                            height = matchParent
                        }
                    }.lparams {
                        width = matchParent
                        height = matchParent
                    }
                }.lparams {
                    width = matchParent
                    height = wrapContent
                    addRule(RelativeLayout.ABOVE, R.id.note_board_detail_input_text)
                }

                // Link card floating above the input bar; the empty click handler makes the card
                // consume taps so they do not reach the list behind it.
                cardViewLink = cardView {
                    visibility = View.GONE
                    id = R.id.view_goods_link
                    setCardBackgroundColor(Color.WHITE)
                    radius = dip(8).toFloat()
                    onNoDoubleClick { }
                    relativeLayout {
                        padding = dip(10)
                        cardView {
                            id = R.id.container
                            elevation = 0f
                            radius = dip(4).toFloat()
                            imageView {
                                id = R.id.imageView
                                scaleType = ImageView.ScaleType.CENTER_CROP
                            }.lparams {
                                width = matchParent
                                height = matchParent
                            }
                        }.lparams {
                            width = dip(58)
                            height = dip(58)
                            rightMargin = dip(10)
                        }
                        textView {
                            id = R.id.textView
                            textSize = 16f
                            textColor = "#333333".parseColor()
                        }.lparams {
                            addRule(RelativeLayout.RIGHT_OF, R.id.container)
                            addRule(RelativeLayout.LEFT_OF, R.id.tv_button)
                        }
                        textView {
                            id = R.id.tv_name
                            textSize = 14f
                            textColor = "#aaaaaa".parseColor()
                            maxLines = 2
                            ellipsize = TextUtils.TruncateAt.END
                        }.lparams {
                            topMargin = dip(8)
                            addRule(RelativeLayout.BELOW, R.id.textView)
                            addRule(RelativeLayout.RIGHT_OF, R.id.container)
                            addRule(RelativeLayout.LEFT_OF, R.id.tv_button)
                        }
                        imageView {
                            imageResource = R.drawable.ic_brown_close
                            setColorFilter("#aaaaaa".parseColor())
                            scaleType = ImageView.ScaleType.FIT_XY
                            onNoDoubleClick {
                                // Closing restarts the ten-second timer and hides the card at
                                // once; the later timed hide finds it already hidden.
                                linkViewHideHandler.scheduleHide()
                                cardViewLink.visibility = View.GONE
                            }
                        }.lparams {
                            width = dip(12)
                            height = dip(12)
                            addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                        }
                        textView {
                            id = R.id.tv_button
                            backgroundResource = R.drawable.background_button_cyan
                            gravity = Gravity.CENTER
                            // Placeholder label; showGoodsLink and showOrderLink set the real one.
                            text = "发送商品"
                            textColor = Color.WHITE
                            textSize = 12f
                            horizontalPadding = dip(6)
                            verticalPadding = dip(4)
                        }.lparams {
                            leftMargin = dip(10)
                            addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                            addRule(RelativeLayout.ALIGN_BOTTOM, R.id.container)
                        }
                    }
                }.lparams {
                    width = matchParent
                    height = wrapContent
                    margin = dip(12)
                    addRule(RelativeLayout.ABOVE, R.id.note_board_detail_input_text)
                }

                verticalLayout {
                    // Aligned to the bottom of the root; its rows are swapped in and out: the
                    // input bar or the disabled bar, then the attachment panel or the emoticon
                    // panel.
                    id = R.id.note_board_detail_input_text
                    backgroundColor = Color.TRANSPARENT
                    view {
                        backgroundColor = "#E6E6E6".parseColor()
                    }.lparams {
                        // maxOf keeps the divider at least one pixel tall where half a dip
                        // truncates to zero.
                        height = maxOf(1, dip(0.5f))
                        width = matchParent
                    }
                    linearLayout {
                        id = R.id.note_board_detail_input_able
                        spEditText {
                            id = R.id.note_board_detail_edit
                            textSize = 16f
                            textColor = "#FF333333".parseColor()
                            setIncludeFontPadding(false)
                            background = null
                            hint = this@UI.ctx.getString(R.string.chat_detail_placeholder)
                            gravity = Gravity.TOP
                            hintTextColor = "#FFCCCCCC".parseColor()
                            maxLines = 4
                        }.lparams {
                            weight = 1f
                            verticalMargin = dip(4)
                            leftMargin = dip(16)
                            rightMargin = dip(14)
                        }
                        //表情按钮
                        relativeLayout {
                            // Toggles the emoticon panel; hidden together with the attachment
                            // button while text is typed.
                            id = R.id.note_board_detail_add_emotion
                            imageView {
                                id = R.id.note_board_detail_add_emotion_icon
                                imageResource = R.drawable.ic_add_inner_collect
                            }.lparams {
                                addRule(RelativeLayout.CENTER_VERTICAL)
                                addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                                rightMargin = dip(7)
                            }
                        }.lparams {
                            width = dip(43)
                            height = dip(50)
                        }
                        relativeLayout {
                            id = R.id.note_board_detail_add_attachment
                            imageView {
                                imageResource = R.drawable.ic_noteboard_add
                            }.lparams {
                                width = dip(22)
                                height = dip(22)
                                addRule(RelativeLayout.CENTER_VERTICAL)
                                leftMargin = dip(7)
                            }
                        }.lparams {
                            width = dip(43)
                            height = dip(50)
                        }
                        cardView {
                            visibility = View.GONE
                            // Hidden until the input has text; onInputChanged swaps it with the
                            // two buttons to its left.
                            id = R.id.note_board_detail_send_button
                            radius = dip(4).toFloat()
                            elevation = 0f
                            relativeLayout {
                                backgroundColor = "#66C2B9".parseColor()
                                textView {
                                    textColor = "#FFFFFF".parseColor()
                                    textSize = 14f
                                    text = getString(R.string.send)
                                }.lparams {
                                    addRule(RelativeLayout.CENTER_IN_PARENT)
                                }
                            }.lparams {
                                width = matchParent
                                height = matchParent
                            }
                        }.lparams {
                            width = dip(52)
                            height = dip(32)
                            rightMargin = dip(10)
                            verticalMargin = dip(10)
                        }
                    }
                    linearLayout {
                        id = R.id.note_board_detail_input_unable  //用户不可发言时的布局
                        visibility = View.GONE
                        textView {
                            textSize = 16f
                            textColor = "#FF333333".parseColor()
                            setIncludeFontPadding(false)
                            background = null
                            hint = this@UI.ctx.getString(R.string.chat_ban_tip)
                            hintTextColor = "#FFCCCCCC".parseColor()
                            maxLines = 4
                        }.lparams {
                            weight = 1f
                            leftMargin = dip(16)
                            rightMargin = dip(14)
                            gravity = Gravity.CENTER
                        }
                        //表情按钮
                        relativeLayout {
                            // Dimmed copies of the emoticon and attachment buttons; no click
                            // handler is attached to them.
                            alpha = 0.4f
                            imageView {
                                imageResource = R.drawable.ic_add_inner_collect
                            }.lparams {
                                width = dip(22)
                                height = dip(22)
                                addRule(RelativeLayout.CENTER_VERTICAL)
                                addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                                rightMargin = dip(7)
                            }
                        }.lparams {
                            width = dip(43)
                            height = dip(50)
                        }
                        relativeLayout {
                            alpha = 0.4f
                            imageView {
                                imageResource = R.drawable.ic_noteboard_add
                            }.lparams {
                                width = dip(22)
                                height = dip(22)
                                addRule(RelativeLayout.CENTER_VERTICAL)
                                leftMargin = dip(7)
                            }
                        }.lparams {
                            width = dip(43)
                            height = dip(50)
                        }
                    }
                    linearLayout {
                        backgroundColor = "#F6F6F6".parseColor()
                        visibility = View.GONE
                        // 212dp tall; opened by the plus button and closed by the click block, the
                        // emoticon button, the quick reply entry or a sent note.
                        id = R.id.note_board_detail_attachment_layout
                        verticalLayout {
                            cardView {
                                id = R.id.note_board_detail_add_image
                                radius = dip(8).toFloat()
                                setCardBackgroundColor("#FFFFFF".parseColor())
                                elevation = 0f
                                relativeLayout {
                                    imageView {
                                        imageResource = R.drawable.ic_noteboard_image
                                    }.lparams {
                                        addRule(RelativeLayout.CENTER_IN_PARENT)
                                    }
                                }.lparams {
                                    width = matchParent
                                    height = matchParent
                                }
                            }.lparams {
                                gravity = Gravity.CENTER
                                width = dip(64)
                                height = dip(64)
                            }
                            textView {
                                textColor = "#555555".parseColor()
                                text = context.getString(R.string.image)
                                textSize = 12f
                            }.lparams {
                                topMargin = dip(2)
                                gravity = Gravity.CENTER
                            }
                        }.lparams {
                            topMargin = dip(16)
                            leftMargin = dip(24)
                        }
                        verticalLayout {
                            cardView {
                                id = R.id.note_board_detail_add_red_packet
                                radius = dip(8).toFloat()
                                setCardBackgroundColor("#FFFFFF".parseColor())
                                elevation = 0f
                                relativeLayout {
                                    imageView {
                                        imageResource = R.drawable.ic_noteboard_redpacket
                                    }.lparams {
                                        addRule(RelativeLayout.CENTER_IN_PARENT)
                                    }
                                }.lparams {
                                    width = matchParent
                                    height = matchParent
                                }
                            }.lparams {
                                width = dip(64)
                                height = dip(64)
                                gravity = Gravity.CENTER
                            }
                            textView {
                                textColor = "#555555".parseColor()
                                text = context.getString(R.string.red_packet)
                                textSize = 12f
                            }.lparams {
                                topMargin = dip(2)
                                gravity = Gravity.CENTER
                            }
                        }.lparams {
                            topMargin = dip(16)
                            leftMargin = dip(24)
                        }
                        verticalLayout {
                            // bindViewClicks shows this entry only for members whose role is not
                            // 3.
                            id = R.id.note_board_detail_quick_reply_container
                            cardView {
                                id = R.id.note_board_detail_quick_reply
                                radius = dip(8).toFloat()
                                setCardBackgroundColor("#FFFFFF".parseColor())
                                elevation = 0f
                                relativeLayout {
                                    imageView {
                                        imageResource = R.drawable.ic_noteboard_quick_reply
                                    }.lparams {
                                        addRule(RelativeLayout.CENTER_IN_PARENT)
                                    }
                                }.lparams {
                                    width = matchParent
                                    height = matchParent
                                }
                            }.lparams {
                                width = dip(64)
                                height = dip(64)
                                gravity = Gravity.CENTER
                            }
                            textView {
                                textColor = "#555555".parseColor()
                                text = context.getString(R.string.quick_reply)
                                textSize = 12f
                            }.lparams {
                                topMargin = dip(2)
                                gravity = Gravity.CENTER
                            }
                        }.lparams {
                            topMargin = dip(16)
                            leftMargin = dip(24)
                        }
                    }.lparams {
                        height = dip(212)
                        width = matchParent
                    }
                    linearLayout { //表情面板
                        visibility = View.GONE
                        // Emoticon panel; emoticonShow.initialize runs right after its view has
                        // been added.
                        id = R.id.note_board_detail_gallery
                        backgroundColor = "#FFF6F6F6".parseColor()
                        this.addView(emoticonShow.createView())
                        emoticonShow.initialize()
                    }.lparams {
                        height = wrapContent
                        width = matchParent
                    }
                }.lparams {
                    width = matchParent
                    height = wrapContent
                    addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                }
                lparams {
                    width = matchParent
                    height = matchParent
                }
                backgroundColor = "#FFFFFF".parseColor()
            }
        }.view
    }

    override fun onDestroyView() {
        // Drops pending hide messages so none of them runs after the view is gone.
        linkViewHideHandler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Both must already exist; redPacketShow is built in onActivityCreated.
        viewModel.clear()
        redPacketShow.clear()
        super.onDestroy()
    }

    /**
     * Goods in the intent take priority; an order is used only when the goods JSON is blank.
     * Either one fills the link card, shows it and starts its ten-second hide.
     */
    private fun readLinkFromIntent() {
        val goodsJson = activity?.intent?.getStringExtra("goods") ?: ""
        val orderJson = activity?.intent?.getStringExtra("order") ?: ""
        if (goodsJson.isNotBlank()) {
            Gson().fromJson(goodsJson, Goods::class.java)?.let {
                showGoodsLink(it)
                cardViewLink.visibility = View.VISIBLE
            }
        } else if (orderJson.isNotBlank()) {
            Gson().fromJson(orderJson, Order::class.java)?.let {
                showOrderLink(it)
                cardViewLink.visibility = View.VISIBLE
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request codes: 0 is the image picker from openImagePicker, 1 is forwarded to
        // emoticonShow, and 1111 is the quick reply screen from openQuickReply.
        when (requestCode) {
            0 -> {
                if (resultCode == Activity.RESULT_OK) {
                    for (imageUri in Matisse.obtainResult(data)) {
                        // viewModel.fileName is overwritten before each loadNoteImage call, so
                        // each selected image, up to nine, is loaded in turn through that single
                        // field.
                        viewModel.fileName = imageUri.resolveUriPath(requireActivity())
                        viewModel.loadNoteImage(spaceId, context!!)
                    }
                }
            }
            1 -> emoticonShow.onActivityResult(requestCode, resultCode, data)
            1111 -> if (resultCode == Activity.RESULT_OK) {
                // The chosen reply replaces the input text with the caret at its end; after 200ms
                // the keyboard is shown and the list scrolled to the newest note.
                val quick = data?.getStringExtra(("content"))
                if (quick != null) {
                    view?.findViewById<SpEditText>(R.id.note_board_detail_edit)?.apply {
                        val sb = SpannableStringBuilder(quick)
                        setText(sb)
                        requestFocus()
                        setSelection(text.toString().length)
                        postDelayed({ this@NoteBoardDetailFragment.focusEditAndScroll(this) }, 200)
                    }
                }
            }
        }
    }

    /***************************************viewModel操作**************************************/

    /**
     * 显示数据
     */
    private fun showNoteBoards(notes: MutableList<NoteBoardData>) {
        // Rebuilds the list with a new adapter. pageIndex holds this batch's size, which
        // onLoadMore uses to decide whether older notes may exist, and lastSendTime is taken from
        // the batch's last note.
        if (notes.isNotEmpty()) {
            viewModel.pageIndex = notes.size
            viewModel.lastSendTime = notes[notes.size - 1].sendDate!!.formatDateTime()
            viewModel.sendMode = notes.size
        }

        val noteBoardAdapter = NoteBoardDetailAdapter(
            context!!,
            activity!!,
            language == "en",
            spaceId,
            onNoteBoardClick,
            onUserAvatarClick
        )
        // The first auto reply, or an empty string when there is none, becomes the robot question.
        noteBoardAdapter.setRobotQuestion(if (autoReplyList.size > 0) autoReplyList[0] else "")

        //添加快捷回复
        noteBoardAdapter.getRobotHistory().clear()
        // The robot history is replaced, not extended, so a reload does not duplicate the click
        // replies.
        noteBoardAdapter.getRobotHistory().addAll(clickReplyList)
        noteBoardAdapter.setRobotClickListener(this::onNoteBoardItemClick)
        noteBoardAdapter.addNoteBoards(notes)
        recyclerView!!.adapter = noteBoardAdapter
        noteBoardAdapter.notifyDataSetChanged()
        if (notes.isNotEmpty()) {
            // Old scroll listeners are removed first so a reload does not stack a second load-more
            // listener; an empty batch attaches no listener at all.
            recyclerView!!.clearOnScrollListeners()
            recyclerView!!.addOnScrollListener(HeaderScrollListener(onLoadMore))
        }
        // The hint note appended below uses the first note's date, or the current time when there
        // are no notes.
        var date = Date()
        if (notes.isNotEmpty()) {
            date = notes[0].sendDate!!
        }
        val member = viewModel.getSpaceMemberData(spaceId)
        //不是空间成员时追加提示条目并隐藏输入栏
        if (member == null && viewModel.targetUserId != 0L) {
            noteBoardAdapter.addNoteBoard(
                NoteBoardData(0L, spaceId, 0L, 0L, 3, 0, "", 0, 3, "", "", 0, 3, "", "", "", date, 0)
            )
            // Both input rows are hidden rather than swapped, so the screen is left with no input
            // at all.
            view?.findViewById<LinearLayout>(R.id.note_board_detail_input_unable)?.visibility =
                View.GONE
            view?.findViewById<LinearLayout>(R.id.note_board_detail_input_able)?.visibility =
                View.GONE
        }
        //成员状态为-1时追加提示条目并隐藏输入栏
        if (member != null && member.status == -1) {
            noteBoardAdapter.addNoteBoard(
                NoteBoardData(0L, spaceId, 0L, 0L, 5, 0, "", 0, 3, "", "", 0, 3, "", "", "", date, 0)
            )
            view?.findViewById<LinearLayout>(R.id.note_board_detail_input_unable)?.visibility =
                View.GONE
            view?.findViewById<LinearLayout>(R.id.note_board_detail_input_able)?.visibility =
                View.GONE
        }
        resetListPosition()
    }

    /**
     * 追加更早的笔记板
     */
    private fun appendNoteBoards(notes: List<NoteBoardData>) {
        // Unlike showNoteBoards, sendMode accumulates here: a first batch of 15 and an older batch
        // of 15 give 30, while pageIndex becomes the newest batch's size, 15.
        if (notes.isNotEmpty()) {
            viewModel.pageIndex = notes.size
            viewModel.lastSendTime = notes[notes.size - 1].sendDate!!.formatDateTime()
            viewModel.sendMode += notes.size
        }
        (recyclerView!!.adapter as NoteBoardDetailAdapter).addNoteBoards(notes as MutableList<NoteBoardData>)
        if (notes.isNotEmpty()) {
            // timestamp keeps the send date of this batch's last note.
            viewModel.timestamp = notes[notes.size - 1].sendDate!!
        }
    }

    /**
     * Called by HeaderScrollListener when the list reaches its older end. A last batch shorter
     * than 15, e.g. 12, means nothing older exists: the footer is hidden and nothing is requested.
     * Otherwise cached notes are appended first, and only when the cache has none is a network
     * page requested under the loading flag.
     */
    private val onLoadMore: () -> Unit = {
        if (activity != null) {
            val adapter = recyclerView!!.adapter as NoteBoardDetailAdapter
            if (viewModel.pageIndex < 15) {
                adapter.getFooterViewHolder()?.showFooterState(FooterViewHolder.HIDE_THE_FOOTER)
            } else if (!loading) {
                //先检查是否有缓存
                if (viewModel.getNoteBoards(spaceId)!!.isNotEmpty()) {
                    val notes = viewModel.getNoteBoards(spaceId)!!
                    LogUtils.logMessage("getNoteBoardsFromDb:${notes.size}")
                    appendNoteBoards(notes)
                    // The robot entry shows only while fewer than 15 notes were appended and at
                    // least one auto or click reply exists.
                    adapter.setRobotVisible(notes.size < 15 && (autoReplyList.isNotEmpty() || clickReplyList.isNotEmpty()))
                } else {
                    loading = true
                    viewModel.loadNoteBoards(spaceId)
                }
            }
        }
    }

    //延迟隐藏商品/订单链接
    private val linkViewHideHandler by lazy { LinkViewHideHandler(this) }

    /**************************************************事件********************************************/
    /**
     * 绑定数据
     */
    private fun bindViewModelStreams() {
        //最新笔记板
        viewModel.observeLatestNoteBoards()
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe { s ->
                if (s.code == 0) {
                    // A successful result replaces the whole list through showNoteBoards; error
                    // codes go to the host activity's showApiError.
                    showNoteBoards(s.data!! as MutableList<NoteBoardData>)
                    LogUtils.logMessage("getLatestNoteBoardsDataObservable:${s.data!!.size}")
                    (recyclerView!!.adapter as NoteBoardDetailAdapter).setRobotVisible(
                        s.data!!.size < 15 && (autoReplyList.isNotEmpty() || clickReplyList.isNotEmpty())
                    )
                } else {
                    (activity as NoteBoardDetailActivity).showApiError(s.code, null, null)
                }
            }
        //显示红包信息
        viewModel.observeRedPacketInfo()
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe {
                // Shows the packet's remark, keeps the info in the view model for the later steps
                // and starts the payment flow.
                view?.findViewById<CardView>(R.id.new_inner_red_packet_layout)?.visibility =
                    View.VISIBLE
                view?.findViewById<TextView>(R.id.new_inner_red_packet_remark)?.text = it.remark
                viewModel.redPacketInfo = it
                startRedPacketPay()
            }
        //笔记板加载更多
        viewModel.observeMoreNoteBoards()
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe { s ->
                // The flag is cleared here whenever a load-more result arrives.
                loading = false
                // A successful page is appended below the existing notes; error codes go to
                // showApiError.
                if (s.code == 0) {
                    LogUtils.logError("getMoreNoteBoardsDataObservable:${s.data!!.size}")
                    appendNoteBoards(s.data!!)
                } else {
                    (activity as NoteBoardDetailActivity).showApiError(s.code, null, null)
                }
            }
        //发表笔记板
        viewModel.observeSentNoteBoard()
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe { s ->
                if (s.code == 0) {
                    val dataAdd = s.data!!
                    // A missing avatar, or one held as a drawable id, is replaced by the self
                    // user's avatar, falling back to default_avatar.
                    if (dataAdd.senderAvatar == null || dataAdd.senderAvatar is Int) {
                        dataAdd.senderAvatar =
                            viewModel.getSelfUser()?.avatar ?: R.drawable.default_avatar
                    }
                    (recyclerView!!.adapter as NoteBoardDetailAdapter).addNoteBoard(dataAdd)
                    // On success the input is cleared, the attachment panel closed and the list
                    // scrolled to the new note.
                    view?.findViewById<EditText>(R.id.note_board_detail_edit)?.apply {
                        text?.clear()
                    }
                    view?.findViewById<LinearLayout>(R.id.note_board_detail_attachment_layout)?.visibility =
                        View.GONE
                    resetListPosition()
                } else {
                    (activity as NoteBoardDetailActivity).showApiError(s.code, null, null)
                }
                // Cleared on success and on error, so sendNote accepts the next message once this
                // result has arrived.
                sendingNote = false
            }
        //图片上传后发送
        viewModel.observeImagePath()
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe {
                // The uploaded image path is sent straight on as an image note.
                viewModel.sendNoteBoardImage(spaceId, it)
            }
        //笔记板推送
        viewModel.observeNewNoteBoard()
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe {
                // A pushed note is used only when it belongs to this space and comes from the
                // target user. A red packet note triggers a reload with lastSendTime reset; any
                // other note is appended and the board is marked read up to its id.
                if (spaceId == it.spaceId && viewModel.targetUserId == it.userId) {
                    if (it.redPacketId != null) {
                        viewModel.lastSendTime = null
                        viewModel.loadNoteBoards(spaceId)
                    } else {
                        //添加条目
                        (recyclerView!!.adapter as NoteBoardDetailAdapter).addNoteBoard(it)
                        viewModel.lastReadId = it.id
                        viewModel.markNoteBoardRead(spaceId)
                    }
                }
            }
        //创建红包订单获取签名后支付
        viewModel.observePaySign()
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe { s ->
                if (s.code == 0) {
                    viewModel.payOrderInfo = s.data!!
                    // The payment outcome comes back to messageHandler as what = 1.
                    pay(activity!!, viewModel.payOrderInfo, messageHandler)
                } else {
                    (activity as NoteBoardDetailActivity).showApiError(s.code, null, null)
                }
            }
        //绑定支付宝后创建红包订单
        viewModel.observeAlipayUser()
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe { s ->
                if (s.code == 0) {
                    val redTitle = getString(R.string.red_packet_order_title)
                    // Once the account is bound, a payment signature is requested for the held red
                    // packet info.
                    viewModel.paySignOrder(redTitle, viewModel.redPacketInfo)
                } else {
                    (activity as NoteBoardDetailActivity).showApiError(s.code, null, null)
                }
            }
        //创建红包
        viewModel.observeRedPacket()
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe { s ->
                if (s.code == 0) {
                    // Clearing payResult makes a later startRedPacketPay pay anew instead of
                    // resubmitting this payment; the created packet's id is then posted as a note.
                    viewModel.payResult = null
                    viewModel.sendRedPacketNote(spaceId, s.data!!.id)
                } else {
                    (activity as NoteBoardDetailActivity).showApiError(s.code, null, null)
                }
            }
        //获取授权签名后发起支付宝授权
        viewModel.observeAuthSign()
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe { s ->
                if (s.code == 0) {
                    viewModel.authSign = s.data!!
                    // The authorization outcome comes back to messageHandler as what = 2.
                    authenticate(activity!!, viewModel.authSign, messageHandler)
                } else {
                    (activity as NoteBoardDetailActivity).showApiError(s.code, null, null)
                }
            }
        //检查是否有发送笔记板的权限
        viewModel.observeSpaceMember()
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe { handleMemberStatus(it) }
    }

    /**
     * 红包支付：已绑定支付宝则直接创建红包或订单，否则先请求授权
     */
    private fun startRedPacketPay() {
        // Three cases: with no bound account an authorization signature is requested; with a
        // payment already made but not yet turned into a packet (payResult is set after a
        // successful payment and cleared once the packet is created) it is resubmitted; otherwise
        // a payment signature is requested.
        if (viewModel.alipayUser != null) {
            viewModel.alipayUid = viewModel.alipayUser!!.alipayUid
            if (viewModel.payResult != null) {
                viewModel.submitRedPacket(viewModel.payResult!!)
            } else {
                val redTitle = getString(R.string.red_packet_order_title)
                viewModel.paySignOrder(redTitle, viewModel.redPacketInfo)
            }
        } else {
            viewModel.authSign()
        }
    }

    /**
     * 加载快捷回复配置
     */
    private fun subscribeLogicResult() {
        // Quick replies load first and the note list only afterwards: loadNoteBoards is called at
        // the end of this callback even when the result carries no data.
        NoteBoardRepository.getQuickReplies(spaceId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe {
                //1:快捷回复 2:自动回复 3:点击回复
                val data = it.data
                if (data != null) {
                    val quickJson = data.asJsonObject.get("1")
                    if (quickJson != null) {
                        parseReplyList(quickJson, quickReplyList)
                    }
                    //获取用户信息
                    val selfFromDb = MeService.getSelfFromDb()
                    val userId = selfFromDb?.userId ?: 0L
                    val memberData = SpaceMemberService.getMemberDataFromDb(spaceId, userId)
                    // Any role other than 3 counts as manager, and a missing member record
                    // defaults to 3. Managers get only the quick reply list; everyone else also
                    // gets the auto and click lists.
                    val isManager = (memberData?.role ?: 3) != 3
                    if (!isManager) {
                        val autoJson = data.asJsonObject.get("2")
                        if (autoJson != null) {
                            parseReplyList(autoJson, autoReplyList)
                        }
                        val clickJson = data.asJsonObject.get("3")
                        if (clickJson != null) {
                            parseReplyList(clickJson, clickReplyList)
                        }
                    }
                }
                viewModel.loadNoteBoards(spaceId)
            }
    }

    /**
     * 读取快捷回复
     */
    private fun parseReplyList(json: JsonElement, list: ArrayList<String>) {
        // Items without a "content" field are skipped, and the target list is cleared and refilled
        // even when nothing is found; e.g. [{"content":"hi"},{"id":1}] leaves just "hi".
        val arrAuto = arrayListOf<String>()
        val iter: Iterator<JsonElement> = json.asJsonArray.iterator()
        while (iter.hasNext()) {
            val jo = iter.next()
            val joChild = jo.asJsonObject
            if (joChild.hasJsonField("content")) {
                val content = jo.asJsonObject.get("content").asString
                arrAuto.add(content)
            }
        }
        list.clear()
        list.addAll(arrAuto)
    }

    /**
     * 构建红包支付宝参数
     */
    fun buildRedPacketOrderParams(payResultJson: JsonObject): JsonObject {
        //订单号
        val outBizNo = payResultJson.get("out_biz_no").asString
        //支付宝订单号
        val orderId = payResultJson.get("order_id").asString
        // Built from the payment response fields out_biz_no and order_id plus the red packet info
        // held in the view model, which must be set. The cover is added only when coverPath
        // differs from the empty string, and type and bizType are fixed values.
        val redTitle = getString(R.string.red_packet_order_title)
        val payerBindedAlipayUid = viewModel.alipayUid
        val remark = viewModel.redPacketInfo!!.remark
        val size = viewModel.redPacketInfo!!.size
        val transAmount = viewModel.redPacketInfo!!.transAmountStr
        val cover = viewModel.redPacketInfo!!.coverPath
        val json = JsonObject()
        // This local spaceId hides the spaceId property. It comes from the activity intent and
        // falls back to 0 when the extra is absent.
        val spaceId = activity!!.intent.getLongExtra("spaceId", 0)
        json.addProperty("outBizNo", outBizNo)
        json.addProperty("alipayOrderId", orderId)
        json.addProperty("orderTitle", redTitle)
        if (cover != "") {
            json.addProperty("cover", cover)
        }
        json.addProperty("payerBindedAlipayUid", payerBindedAlipayUid)
        json.addProperty("remark", remark)
        json.addProperty("size", size)
        json.addProperty("transAmount", transAmount)
        json.addProperty("spaceId", spaceId)
        json.addProperty("type", 1)
        json.addProperty("bizType", 3)
        return json
    }

    /**
     * 支付宝红包返回消息处理
     */
    @SuppressLint("HandlerLeak")
    private val messageHandler = object : Handler() {
        // Receives what pay posts (what = 1) and what authenticate posts (what = 2). Built with
        // the no-argument Handler constructor, so it runs on the looper of the thread that created
        // the fragment.
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    val result = msg.obj as Map<String, String>
                    val payResult = PayResult(result)
                    // 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                    val resultInfo: String? = payResult.result
                    // Status "9000" takes the success path: the nested
                    // alipay_fund_trans_app_pay_response object is turned into order parameters,
                    // kept in payResult and submitted. Success with no result string shows a
                    // five-second red snackbar, and any other status shows a short failure toast.
                    if (TextUtils.equals(payResult.resultStatus, "9000")) {
                        if (resultInfo != null && resultInfo != "") {
                            val resultJson = JsonParser().parse(resultInfo).asJsonObject
                                .get("alipay_fund_trans_app_pay_response").asJsonObject
                            viewModel.payResult = buildRedPacketOrderParams(resultJson)
                            viewModel.submitRedPacket(viewModel.payResult!!)
                        } else {
                            val snackBar = Snackbar.with(context)
                            snackBar.text(getString(R.string.red_packet_create_fail_tips))
                            snackBar.color("#F43530".parseColor())
                            snackBar.textColor("#FCD5A5".parseColor())
                            snackBar.duration(5000L)
                            snackBar.show(activity)
                        }
                    } else {
                        // 其他状态值则为支付失败
                        val result1: String = getString(R.string.transaction_pay_failed)
                        val toast =
                            Toast.makeText(
                                requireActivity(),
                                result1, Toast.LENGTH_SHORT
                            )
                        toast.show()
                    }
                }
                2 -> {
                    val authResult = AuthResult(msg.obj as Map<String, String>, true)
                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功，具体状态码代表含义可参考授权接口文档
                    if (TextUtils.equals(
                            authResult.resultStatus,
                            "9000"
                        ) && TextUtils.equals(authResult.resultCode, "200")
                    ) {
                        // The open id becomes alipayUid, and the auth code, kept in tradeNo, is
                        // what bindAlipay receives.
                        viewModel.alipayUid = authResult.alipayOpenId!!
                        viewModel.tradeNo = authResult.authCode!!
                        viewModel.bindAlipay(viewModel.tradeNo)
                    } else {
                        // 其他状态值则为授权失败
                        val aliAuthFailed = getString(R.string.transaction_auth_failed)
                        val aliAuthFailToast =
                            Toast.makeText(
                                requireActivity(), aliAuthFailed,
                                Toast.LENGTH_SHORT
                            )
                        aliAuthFailToast.show()
                    }
                }
            }
        }
    }

    /***************************************笔记板内容********************************************/
    private val onNoteBoardClick: (NoteBoardData, Int) -> Unit = { note, position ->
        viewModel.unreadCount = position
        viewModel.noteBoard = note
        if (note.redPacketData!!.isRob) {
            // A packet already robbed opens its detail screen; otherwise the overlay shows it. The
            // position and note stored above let onRedPacketRobbed update the same row later, and
            // the keyboard is hidden either way.
            onRedPacketRob.invoke(note.redPacketData!!.id, true)
        } else {
            redPacketShow.updateRedPacket(note.redPacketData!!)
        }
        val editText = view?.findViewById<EditText>(R.id.note_board_detail_edit)
        (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(editText?.windowToken, 0)
    }

    //抢红包了
    private val onRedPacketRob: (Long, Boolean) -> Unit = { id, _ ->
        onRedPacketSend.invoke(null, null, false)
        //跳转收红包详情
        val intent = Intent(activity, RedPacketActivity::class.java)
        intent.putExtra("redPacketId", id)
        startActivity(intent)
    }

    /**
     * hasMemberControl tells the profile screen whether the tapped user has a member record in
     * this space.
     */
    private val onUserAvatarClick: (Long) -> Unit = { userId ->
        val intent = Intent(activity, UserProfileActivity::class.java)
        if (viewModel.getMemberData(spaceId, userId) == null) {
            intent.putExtra("hasMemberControl", false)
        } else {
            intent.putExtra("hasMemberControl", true)
        }
        intent.putExtra("userId", userId)
        intent.putExtra("spaceId", spaceId)
        activity!!.startActivity(intent)
    }

    /**
     * Relies on onNoteBoardClick having stored the note and its position; it marks that packet
     * robbed and redraws the row.
     */
    private val onRedPacketRobbed: () -> Unit = {
        (recyclerView!!.adapter as NoteBoardDetailAdapter).apply {
            viewModel.noteBoard!!.redPacketData!!.isRob = true
            insertNoteBoard(viewModel.unreadCount, viewModel.noteBoard!!)
            //刷新条目
            notifyItemChanged(viewModel.unreadCount)
        }
    }

    /**
     * Showing needs both data and index and dims the status bar with translucent black; hiding
     * restores a white status bar. onRedPacketRob calls it with nulls and false to close the
     * overlay.
     */
    private val onRedPacketSend: (RedPacketData?, Int?, Boolean) -> Unit =
        { data, index, isShow ->
            if (isShow) {
                activity?.window?.statusBarColor = "#66000000".parseColor()
                redPacketShow.showRedPacket(data!!, index!!)
            } else {
                activity?.window?.statusBarColor = "#FFFFFF".parseColor()
                redPacketShow.hide()
            }
        }
    /**
     * Passed to the overlay as its dismiss callback; it does nothing.
     */
    private val onRedPacketDismiss: () -> Unit = {}

    //表情面板选中回调
    private val onGallerySelected: (GalleryData) -> Unit = { galleryData ->
        if (recyclerView!!.adapter != null) {
            // Sends only once the list has an adapter, i.e. after the first load; the picked
            // item's url goes through parseColorlessUrl first.
            viewModel.sendNoteBoardImage(spaceId, galleryData.url!!.parseColorlessUrl())
        }
    }

    //弹出软键盘后列表滚动到最新
    private fun focusEditAndScroll(editText: SpEditText) {
        // The scroll runs 100ms after the keyboard is requested rather than at once.
        KeyboardUtil.showKeyboard(requireActivity())
        editText.postDelayed({
            resetListPosition()
        }, 100)
    }

    /***************************************其他********************************************/

    private fun onNoteBoardItemClick(view: View) {
        // Clicks from the robot entry: a TextView sends its own text as a note, the round avatar
        // opens the space's detail screen as a joined member, and any other view is ignored.
        when (view) {
            is TextView -> viewModel.sendNoteBoardText(spaceId, view.text.toString())
            is CircleImageView -> {
                val intent = Intent(activity!!, SpaceDetailActivity::class.java)
                intent.putExtra("spaceId", spaceId)
                intent.putExtra("isJoined", true)
                intent.putExtra("isFromSearch", false)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }
        }
    }

    /**
     * 基本输入框变化
     */
    private fun onInputChanged(sequence: CharSequence) {
        // Empty input shows the attachment and emoticon buttons; any text swaps them for the send
        // button.
        val text = sequence.toString()
        if (text.isNullOrEmpty()) {
            view?.findViewById<RelativeLayout>(R.id.note_board_detail_add_attachment)
                ?.visibility = View.VISIBLE
            view?.findViewById<RelativeLayout>(R.id.note_board_detail_add_emotion)?.visibility =
                View.VISIBLE
            view?.findViewById<CardView>(R.id.note_board_detail_send_button)?.visibility =
                View.GONE
        } else {
            view?.findViewById<RelativeLayout>(R.id.note_board_detail_add_attachment)
                ?.visibility = View.GONE
            view?.findViewById<RelativeLayout>(R.id.note_board_detail_add_emotion)?.visibility =
                View.GONE
            view?.findViewById<CardView>(R.id.note_board_detail_send_button)?.visibility =
                View.VISIBLE
        }
    }

    /**
     * 基本按钮绑定
     */
    @SuppressLint("CheckResult")
    private fun bindViewClicks() {
        //编辑框点击
        RxView.clicks(view?.findViewById<View>(R.id.note_board_detail_edit) as View)
            .compose(bindToLifecycle())
            .throttleFirst(1L, TimeUnit.SECONDS)
            .subscribe { onEditClick(it) }
        //遮挡层点击
        RxView.clicks(view?.findViewById<View>(R.id.note_board_detail_click_block) as View)
            .compose(bindToLifecycle())
            .throttleFirst(1L, TimeUnit.SECONDS)
            .subscribe { resetInputPanel(it) }
        //加号点击
        RxView.clicks(view?.findViewById<View>(R.id.note_board_detail_add_attachment) as View)
            .compose(bindToLifecycle())
            .throttleFirst(200L, TimeUnit.MILLISECONDS)
            .subscribe { showAttachmentPanel(it) }
        //表情点击
        RxView.clicks(view?.findViewById<View>(R.id.note_board_detail_add_emotion) as View)
            .compose(bindToLifecycle())
            .throttleFirst(200L, TimeUnit.MILLISECONDS)
            .subscribe { toggleEmoticonPanel(it) }
        //图片点击
        RxView.clicks(view?.findViewById<View>(R.id.note_board_detail_add_image) as View)
            .compose(bindToLifecycle())
            .throttleFirst(1L, TimeUnit.SECONDS)
            .subscribe { openImagePicker(it) }
        //红包点击
        RxView.clicks(view?.findViewById<View>(R.id.note_board_detail_add_red_packet) as View)
            .compose(bindToLifecycle())
            .throttleFirst(1L, TimeUnit.SECONDS)
            .subscribe { openNewRedPacket(it) }
        //快捷回复仅对角色不为3的成员显示
        val selfFromDb = MeService.getSelfFromDb()
        // The same role check as subscribeLogicResult: a missing member record counts as role 3.
        val userId = selfFromDb?.userId ?: 0L
        val memberData = SpaceMemberService.getMemberDataFromDb(spaceId, userId)
        val memberRole = memberData?.role ?: 3
        val isManager = memberRole != 3
        // The quick reply entry shows only for members whose role is not 3, the same members who
        // skip the auto and click lists.
        view?.findViewById<View>(R.id.note_board_detail_quick_reply_container)?.visibility =
            if (!isManager) View.GONE else View.VISIBLE
        // Across these bindings, buttons that open screens or send are throttled to one tap per
        // second, while the attachment and emoticon toggles allow a tap every 200ms; each view is
        // cast with as View, so it must exist.
        RxView.clicks(view?.findViewById<View>(R.id.note_board_detail_quick_reply) as View)
            .compose(bindToLifecycle())
            .throttleFirst(1L, TimeUnit.SECONDS)
            .subscribe { openQuickReply(it) }
        //输入框
        RxTextView.textChanges(view?.findViewById<View>(R.id.note_board_detail_edit) as TextView)
            .compose(bindToLifecycle())
            .subscribe { onInputChanged(it) }
        //发送按钮
        RxView.clicks(view?.findViewById<View>(R.id.note_board_detail_send_button) as View)
            .compose(bindToLifecycle())
            .throttleFirst(1L, TimeUnit.SECONDS)
            .subscribe { sendNote(it) }
    }

    /**
     * 展示商品链接
     */
    private fun showGoodsLink(goods: Goods) {
        // The image is the first cover image, or an empty url, with space_default_cover as
        // placeholder.
        cardViewLink.findViewById<ImageView>(R.id.imageView)?.apply {
            loadImageWithPlaceholder(goods.coverImages.firstOrNull() ?: "", R.drawable.space_default_cover)
        }
        cardViewLink.findViewById<TextView>(R.id.textView)?.apply {
            text = getString(R.string.chat_want_ask_goods)
        }
        cardViewLink.findViewById<TextView>(R.id.tv_name)?.apply {
            text = goods.title
        }
        cardViewLink.findViewById<TextView>(R.id.tv_button)?.apply {
            text = getString(R.string.chat_goods_send)
        }
        cardViewLink.findViewById<TextView>(R.id.tv_button)?.apply {
            // Sending posts the goods id as a transfer note and hides the card; onNoDoubleClick
            // filters quick repeats.
            onNoDoubleClick {
                viewModel.sendNoteBoardTransfer(spaceId, goods.id)
                cardViewLink.visibility = View.GONE
            }
        }
        //10秒后消失
        linkViewHideHandler.scheduleHide()
    }

    /**
     * 展示订单链接
     */
    private fun showOrderLink(order: Order) {
        cardViewLink.findViewById<ImageView>(R.id.imageView)?.apply {
            //订单商品信息
            var urlLoad = order.goods?.coverImages?.firstOrNull() ?: ""
            // A non-null sku's picture replaces the goods cover.
            order.sku?.let {
                urlLoad = it.picture
            }
            loadImageWithPlaceholder(urlLoad, R.drawable.space_default_cover)
        }
        cardViewLink.findViewById<TextView>(R.id.textView)?.apply {
            text = getString(R.string.chat_want_ask_order)
        }
        cardViewLink.findViewById<TextView>(R.id.tv_name)?.apply {
            // The order line is formatted from chat_order_number with the quantity and the pay
            // amount.
            text = getString(
                R.string.chat_order_number,
                order.quantity,
                order.payAmount
            )
        }
        cardViewLink.findViewById<TextView>(R.id.tv_button)?.apply {
            text = getString(R.string.chat_order_send)
        }
        cardViewLink.findViewById<TextView>(R.id.tv_button)?.apply {
            onNoDoubleClick {
                // Sending posts the order id as a file note and hides the card.
                viewModel.sendNoteBoardFile(spaceId, order.id)
                cardViewLink.visibility = View.GONE
            }
        }
        //10秒后消失
        linkViewHideHandler.scheduleHide()
    }

    //列表滚动到最新
    private fun resetListPosition() {
        (recyclerView!!.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(0, 0)
    }

    /**************************************回调********************************************/

    private fun appendLocalNote() {
        // Appends a hint note dated now; does nothing while the list does not exist.
        recyclerView?.let {
            (it.adapter as NoteBoardDetailAdapter).addNoteBoard(
                NoteBoardData(0L, spaceId, 0L, 0L, 3, 0, "", 0, 3, "", "", 0, 3, "", "", "", Date(), 0)
            )
        }
    }

    private fun onEditClick(v: Any) {
        // Scrolls to the newest note 300ms after the tap on the input.
        Handler().postDelayed({
            resetListPosition()
        }, 300)
    }

    private fun sendNote(v: Any) {
        //列表未加载时不发送
        if (recyclerView!!.adapter != null) {
            val editText = view?.findViewById<EditText>(R.id.note_board_detail_edit)
            val text = editText?.text.toString()
            // One send at a time: the flag stays set until the send result arrives in
            // bindViewModelStreams, and taps in between are ignored; nothing is sent before the
            // list has an adapter.
            if (!sendingNote) {
                sendingNote = true
                viewModel.sendNoteBoardText(spaceId, text)
            }
        }
    }

    private fun openQuickReply(v: Any) {
        // Request code 1111 is the one onActivityResult handles; the screen receives the current
        // quick reply list.
        QuickReplyActivity.start(
            this@NoteBoardDetailFragment,
            spaceId,
            quickReplyList,
            1111
        )
        view?.findViewById<LinearLayout>(R.id.note_board_detail_attachment_layout)?.visibility =
            View.GONE
    }

    private fun toggleEmoticonPanel(v: Any) {
        // With the emoticon panel open, a tap closes it and brings the keyboard back on the input;
        // with it closed, the keyboard is hidden, the panel and click block open, the attachment
        // panel closes and the icon switches to the keyboard variant.
        val visible = view?.findViewById<LinearLayout>(R.id.note_board_detail_gallery)
            ?.visibility == View.VISIBLE
        if (visible) {
            view?.findViewById<EditText>(R.id.note_board_detail_edit)?.requestFocus()
            (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).toggleSoftInput(
                InputMethodManager.SHOW_FORCED, 0
            )
            view?.findViewById<LinearLayout>(R.id.note_board_detail_gallery)?.visibility =
                View.GONE
            view?.findViewById<View>(R.id.note_board_detail_click_block)?.visibility = View.GONE
            view?.findViewById<ImageView>(R.id.note_board_detail_add_emotion_icon)?.apply {
                imageResource = R.drawable.ic_add_inner_collect
            }
        } else {
            val contentWordEditView = view?.findViewById<EditText>(R.id.note_board_detail_edit)
            (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                contentWordEditView?.windowToken, 0
            )
            view?.findViewById<View>(R.id.note_board_detail_click_block)?.visibility = View.VISIBLE
            view?.findViewById<LinearLayout>(R.id.note_board_detail_gallery)?.visibility =
                View.VISIBLE
            //附件面板隐藏
            view?.findViewById<LinearLayout>(R.id.note_board_detail_attachment_layout)?.visibility =
                View.GONE
            //打开表情改为键盘图标
            view?.findViewById<ImageView>(R.id.note_board_detail_add_emotion_icon)?.apply {
                imageResource = R.drawable.ic_add_inner_soft
            }
            //输入栏恢复为全宽、自适应高度
            val inputText = view?.findViewById<LinearLayout>(R.id.note_board_detail_input_text)
            // The input bar's existing params object is changed in place and reassigned, which
            // keeps its ALIGN_PARENT_BOTTOM rule and requests a new layout.
            val layoutParams = inputText?.layoutParams
            layoutParams?.width = LinearLayout.LayoutParams.MATCH_PARENT
            layoutParams?.height = LinearLayout.LayoutParams.WRAP_CONTENT
            inputText?.layoutParams = layoutParams
            //失去焦点
            view?.findViewById<EditText>(R.id.note_board_detail_edit)?.clearFocus()
        }
    }

    private fun openNewRedPacket(v: Any) {
        val intent = Intent(context, NewRedPacketActivity::class.java)
        // Tells the red packet screen it was opened from a note board and for which space.
        intent.putExtra("isFromNoteBoard", true)
        intent.putExtra("spaceId", spaceId)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    private fun openImagePicker(v: Any) {
        // Asks for storage and camera permission first; once granted, the picker opens for JPEG,
        // PNG, BMP and GIF with up to nine numbered picks, camera capture through the packageName
        // + ".fileprovider" authority, and request code 0.
        SpaceHelper.requestPermissions(
            requireActivity(),
            "为了让你发送图片，需要访问图片文件权限及摄像头权限",
            "permission_storage_camera_requested",
            {
                Matisse.from(this@NoteBoardDetailFragment)
                    .choose(
                        MimeType.of(
                            MimeType.JPEG,
                            MimeType.PNG,
                            MimeType.BMP,
                            MimeType.GIF
                        )
                    )
                    .theme(R.style.Matisse_Dracula)
                    .countable(true)
                    .maxSelectable(9)
                    .capture(true)
                    .captureStrategy(
                        CaptureStrategy(
                            false,
                            context!!.packageName + ".fileprovider"
                        )
                    )
                    .imageEngine(GlideImageLoader())
                    .forResult(0)
            },
            null,
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.CAMERA"
        )
    }

    private fun resetInputPanel(v: Any) {
        // Closes whichever panel is open together with the click block and restores the emoticon
        // icon; the keyboard is left alone.
        view?.findViewById<View>(R.id.note_board_detail_click_block)?.visibility = View.GONE
        //表情图标复原
        view?.findViewById<ImageView>(R.id.note_board_detail_add_emotion_icon)?.apply {
            imageResource = R.drawable.ic_add_inner_collect
        }
        //表情面板隐藏
        view?.findViewById<LinearLayout>(R.id.note_board_detail_gallery)?.apply {
            if (visibility == View.VISIBLE) visibility = View.GONE
        }
        //附件面板隐藏
        view?.findViewById<LinearLayout>(R.id.note_board_detail_attachment_layout)?.apply {
            if (visibility == View.VISIBLE) visibility = View.GONE
        }
    }

    private fun showAttachmentPanel(v: Any) {
        // Hides the keyboard, opens the attachment panel with the click block, closes the emoticon
        // panel, resets the input bar layout, then scrolls to the newest note.
        val contentWordEditView = view?.findViewById<EditText>(R.id.note_board_detail_edit)
        (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
            contentWordEditView?.windowToken, 0
        )
        //附件面板展示
        view?.findViewById<LinearLayout>(R.id.note_board_detail_attachment_layout)?.apply {
            visibility = View.VISIBLE
        }
        view?.findViewById<View>(R.id.note_board_detail_click_block)?.visibility = View.VISIBLE
        view?.findViewById<ImageView>(R.id.note_board_detail_add_emotion_icon)?.apply {
            imageResource = R.drawable.ic_add_inner_collect
        }
        //表情面板隐藏
        view?.findViewById<LinearLayout>(R.id.note_board_detail_gallery)?.apply {
            visibility = View.GONE
        }
        //输入栏恢复为全宽、自适应高度
        val inputText = view?.findViewById<LinearLayout>(R.id.note_board_detail_input_text)
        val layoutParams = inputText?.layoutParams
        layoutParams?.apply {
            width = LinearLayout.LayoutParams.MATCH_PARENT
            height = LinearLayout.LayoutParams.WRAP_CONTENT
        }
        inputText?.layoutParams = layoutParams
        resetListPosition()
    }

    private fun handleMemberStatus(memberStatus: FrontResult<SpaceMemberData>) {
        // A successful result with role below 3: a member not deleted gets the disabled bar and a
        // toast, while a deleted one loses both input rows and, after one second, a hint note is
        // appended. Any other result, including errors, shows the goods or order link from the
        // intent.
        if (memberStatus.code == 0 && memberStatus.data != null && memberStatus.data!!.role < 3) {
            val isDeleted = memberStatus.data!!.isDeleted
            if (!isDeleted) {
                view?.findViewById<LinearLayout>(R.id.note_board_detail_input_unable)?.visibility =
                    View.VISIBLE
                view?.findViewById<LinearLayout>(R.id.note_board_detail_input_able)?.visibility =
                    View.GONE
                val tips =
                    getString(R.string.space_member_note_change_tips)
                val toast = Toast.makeText(
                    requireActivity(), tips, Toast.LENGTH_SHORT
                )
                toast.show()
            } else {
                view?.findViewById<LinearLayout>(R.id.note_board_detail_input_unable)?.visibility =
                    View.GONE
                view?.findViewById<LinearLayout>(R.id.note_board_detail_input_able)?.visibility =
                    View.GONE
                Handler().postDelayed({
                    appendLocalNote()
                }, 1000)
            }
        } else {
            readLinkFromIntent()
        }
    }

    /**
     * The what code of the only message LinkViewHideHandler sends and handles.
     */
    companion object {
        // 隐藏链接卡片的消息
        private const val LINK_HIDE_RED_PACKET = 2000
    }

    /**
     * Hides the link card ten seconds after the last scheduleHide call. It runs on the main looper
     * and reaches the fragment only through a WeakReference, so a pending message does not keep
     * the fragment alive.
     */
    class LinkViewHideHandler(obj: NoteBoardDetailFragment) :
        Handler(Looper.getMainLooper()) {

        private val fragmentRef = WeakReference(obj)

        fun scheduleHide() {
            // Removing the pending message first restarts the timer: scheduling at 0s and again at
            // 4s hides the card at 14s.
            if (hasMessages(LINK_HIDE_RED_PACKET)) {
                removeMessages(LINK_HIDE_RED_PACKET)
            }
            sendEmptyMessageDelayed(LINK_HIDE_RED_PACKET, 10 * 1000L)
        }

        override fun handleMessage(msg: Message) {
            if (msg.what == LINK_HIDE_RED_PACKET) {
                // Does nothing once the fragment has been garbage-collected.
                fragmentRef.get()?.cardViewLink?.visibility = View.GONE
            }
        }
    }

    /**
     * A () -> Unit function object whose invoke does nothing.
     */
    object NoOpAction : () -> Unit {
        override fun invoke() {}
    }

    /**
     * Suspending handler shaped as CoroutineScope receiver plus a view argument; it hides the link
     * card and ignores both arguments.
     */
    class HideViewSuspend(private val fragment: NoteBoardDetailFragment) : suspend CoroutineScope.(View) -> Unit {
        override suspend fun invoke(p1: CoroutineScope, p2: View) {
            fragment.cardViewLink.visibility = View.GONE
        }
    }

    /**
     * Same suspending shape, with an invoke that does nothing.
     */
    class EmptyClickSuspend : suspend CoroutineScope.(View) -> Unit {
        override suspend fun invoke(p1: CoroutineScope, p2: View) {}
    }
}
