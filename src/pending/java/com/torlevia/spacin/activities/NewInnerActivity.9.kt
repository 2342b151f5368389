package com.torlevia.spacin.activities

import android.Manifest
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.core.widget.NestedScrollView
import com.google.gson.JsonObject
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxReturnableSoftActivity
import com.torlevia.spacin.components.AppLinkItemsView
import com.torlevia.spacin.components.DragGridView
import com.torlevia.spacin.components.FileItemsView
import com.torlevia.spacin.components.LinkAdapter
import com.torlevia.spacin.components.LinkItemsView
import com.torlevia.spacin.fragments.dialog.ShoppingDetailFragment
import com.torlevia.spacin.fragments.dialog.ShoppingTypeFragment
import com.torlevia.spacin.services.GalleryData
import com.torlevia.spacin.services.Link
import com.torlevia.spacin.util.AnalyticsReporter
import com.torlevia.spacin.util.SpaceHelper
import com.torlevia.spacin.util.fetchPageTitle
import com.torlevia.spacin.util.findPageImageUrl
import com.torlevia.spacin.util.getSiteLogo
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.scaleWidthFromDesign
import com.torlevia.spacin.util.scrollSmoothly
import com.torlevia.spacin.util.setNoDoubleClickListener
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.jetbrains.anko.s
import org.jetbrains.anko.t

class NewInnerActivity : RxReturnableSoftActivity() {
    companion object

    private var mode       = 0
    var presenter          = InnerEditor()
    private var draft      = InnerDraftState()
    private var formState  = PublishState()

    /**
     * Content counts as empty only when the trimmed text is blank, every draft list is empty, and
     * both video and redPacketInfo are null. While the state is disabled or empty, the click
     * listener is swapped for a no-op, so taps do nothing.
     */
    private fun updateSubmitButton(activity: NewInnerActivity, tv: TextView, enabled: Boolean) {
        if (enabled) {
            // 判断是否为空内容
            val isEmpty = activity.findViewById<View>(R.id.new_inner_content).let { it as? EditText }?.text.toString().trim() == "" &&
                    activity.draft.imageList.size == 0 &&
                    activity.draft.linkList.size == 0 &&
                    activity.draft.fileList.size == 0 &&
                    activity.draft.video == null &&
                    activity.draft.redPacketInfo == null &&
                    activity.draft.appLinkList.size == 0

            if (isEmpty) {
                // 空内容：禁用状态
                t.b(tv, "#FFB9F0EA".parseColor())
                tv.setNoDoubleClickListener{ }
            } else {
                // 有内容：可点击提交
                t.b(tv, "#FF66C2B9".parseColor())
                tv.setNoDoubleClickListener{
                    // 检查问答帖是否填写了内容
                    if (activity.postType == 1) {
                        val etContent = activity.findViewById<View>(R.id.new_inner_content).let { it as? EditText }
                        if (etContent?.text.toString().trim() == "") {
                            Toast.makeText(activity, activity.getString(R.string.question_post_empty_tips), Toast.LENGTH_SHORT).show()
                            return@setNoDoubleClickListener
                        }
                    }
                    // A re-edit is detected only by the presence of the serializable extra,
                    // whatever its value.
                    val reeditInner = activity.intent.getSerializableExtra("reeditInner") != null
                    val isLocalUri = activity.intent.getBooleanExtra("isLocalUri", false)

                    // 含红包且尚无 targetId 时先走红包下单流程
                    if (activity.draft.redPacketInfo != null && activity.presenter.targetId == null) {
                        activity.handlePrepareRedPacketOrder()
                    } else {
                        activity.presenter.prepareTweetMedia(
                            activity                 = activity,
                            content                  = activity.draft.content,
                            images                   = activity.draft.imageList,
                            links                    = activity.draft.linkList,
                            files                    = activity.draft.fileList,
                            video                    = activity.draft.video,
                            reeditInner              = reeditInner,
                            isLocalUri               = isLocalUri,
                        )
                    }
                }
            }
        } else {
            // 禁用状态
            t.b(tv, "#FFB9F0EA".parseColor())
            tv.setNoDoubleClickListener{ }
        }
    }

    private fun requestStoragePermission(activity: NewInnerActivity, event: Any?)  {
        SpaceHelper.requestPermissions(
            activity,
            "为了让你选择文件作为附件，需要访问图片文件权限",
            "permission_storage_camera_requested",
            {
                AnalyticsReporter.logEvent(activity, "add_file_new_inner", LinkedHashMap())
                (activity.findViewById<View>(R.id.new_inner_add_attachment_layout) as? LinearLayout)?.requestLayout()
                // 打开文件选择器
                val filePicker = g.h.a.a()
                filePicker.a(activity)
                filePicker.a(2)
                filePicker.a(false)
                filePicker.b(false)
                filePicker.b()
                (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                    (activity.findViewById<View>(R.id.new_inner_content) as? EditText)?.windowToken,
                    0
                )
            },
            null,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)

    }

    private val onPageChanged: (Int) -> Unit
    private val cardTouchListener: (View, Int, Int) -> Unit
    private val onGalleryPicked: (GalleryData) -> Unit

    /**
     * Image offsets depend on the grid rows. With fewer than 4 images the target is the grid top.
     * With 4 to 6 images, one scaled row height (105 design units) is added. With 7 or more, two
     * row heights are added. For example, 5 images scroll to the grid top plus one row.
     */
    private fun scrollToSection(section: String)  {
        val sv      = (this.findViewById<View>(R.id.new_inner_center_layout) as? NestedScrollView)
        val target  = when (section) {
            "image" -> when {
                draft.imageList.size < 4 -> (this.findViewById<View>(R.id.new_inner_images) as? DragGridView)?.y?.toInt()
                draft.imageList.size < 7 ->  {
                    ((this.findViewById<View>(R.id.new_inner_images) as? DragGridView)?.y?.toInt() ?: 0) +
                            s.a(this, scaleWidthFromDesign(this, 105))
                }
                else -> {
                    ((this.findViewById<View>(R.id.new_inner_images) as? DragGridView)?.y?.toInt() ?: 0) +
                            (s.a(this, scaleWidthFromDesign(this, 105)) * 2)
                }
            }
            "video" -> {
                (this.findViewById<View>(R.id.new_inner_video) as?  LinearLayout)?.y?.toInt()
            }
            "file" -> {
                (this.findViewById<View>(R.id.new_inner_file_list_layout) as? FileItemsView)?.y?.toInt()
            }
            "link" -> {
                (this.findViewById<View>(R.id.new_inner_link_list_layout) as? LinkItemsView)?.y?.toInt()
            }
            "appLink" -> {
                (this.findViewById<View>(R.id.new_inner_app_link_list_layout) as? AppLinkItemsView)?.y?.toInt()
            }
            "redPacket" -> {
                (this.findViewById<View>(R.id.new_inner_red_packet) as? LinearLayout)?.y?.toInt()
            }
            else -> 0
        }
        // An unknown section, or a view that is missing or of another type, gives a null or 0
        // target, so the view scrolls to the top.
        sv?.scrollSmoothly(sv.scrollY, target ?: 0)
    }

    /**
     * Requires draft.redPacketInfo to be non-null, and payResultJson to hold out_biz_no and
     * order_id as strings. Otherwise it throws instead of returning partial params.
     */
    fun buildRedPacketParams(payResultJson: JsonObject): JsonObject {
        val outBizNo = payResultJson.get("out_biz_no").asString
        val alipayOrderId = payResultJson.get("order_id").asString
        val orderTitle = getString(R.string.red_packet_order_title)
        val payerAlipayUid = presenter.alipayUid
        val info = draft.redPacketInfo!!
        return JsonObject().apply {
            addProperty("outBizNo",               outBizNo)
            addProperty("alipayOrderId",           alipayOrderId)
            addProperty("orderTitle",              orderTitle)
            addProperty("payerBindedAlipayUid",    payerAlipayUid)
            addProperty("remark",                  info.remark)
            addProperty("size",                    info.size)
            // The cover is sent only when a cover path was chosen. An empty path omits the
            // property entirely.
            if (info.coverPath != "") addProperty("cover", info.coverPath)
            addProperty("transAmount",             info.transAmountStr)
            // If the intent carries no spaceId, 0 is sent.
            addProperty("spaceId",                 intent.getLongExtra("spaceId", 0L))
            addProperty("type",                    1)
            addProperty("bizType",                 1)
        }
    }

    /**
     * A false value is ignored, so nothing is cancelled or reset here.
     */
    private fun onCanSendChanged(activity: NewInnerActivity, canSend: Boolean)  {
        if (canSend) {
            activity.submitInner()
        }
    }

    /**
     * The title and logo lookups run in a coroutine from GlobalScope, not on the caller's thread.
     * A null title means the fetch failed and no link is added.
     */
    private fun addLinkFromUrl(activity: NewInnerActivity, url:String) {
        GlobalScope.launch {
            val drawable = getSiteLogo(url, activity)
            val title = fetchPageTitle(url)
            if (title != null) {
                // An empty page title falls back to the URL itself.
                val linkTitle: String = if (title.isEmpty()) url else title

                // Without a site logo, the page's image URL is used as the cover. If no image is
                // found either, the link has no cover.
                if (drawable == null) {
                    val imageUrl = findPageImageUrl(url)
                    val finalCover = if (imageUrl.isNullOrEmpty()) null else android.net.Uri.parse(imageUrl).toString()
                    activity.draft.linkList.add(
                        Link(title = linkTitle, url = url, cover = finalCover)
                    )
                } else {
                    activity.draft.linkList.add(
                        Link(linkTitle, url, drawable)
                    )
                }
                activity.presenter.loading.a(true)
                activity.presenter.setSubmitting(true)
                AnalyticsReporter.logEvent(activity, "send_link_new_inner", LinkedHashMap())
            } else {
                // 标题获取失败
                activity.presenter.setSubmitting(false)
            }
        }
    }

    private fun showShoppingDialog(activity: NewInnerActivity, event: Any?)  {
        // Throws if presenter.spaceId is null. Missing member data is treated as role 3.
        val memberRole = activity.presenter.getMemberData(activity.presenter.spaceId!!)?.role
            ?: 3
        // Every role except 3 is limited to seller mode.
        val sellerOnly = memberRole != 3

        if (activity.presenter.innerType == 0) {
            ShoppingTypeFragment().apply {
                setFromChat(sellerOnly)
            }.show(activity.supportFragmentManager, "Dialog")
        } else {
            ShoppingDetailFragment().apply {
                setSellerOnly(sellerOnly)

                setMiniApp(activity.draft.businessAppLink != null)
                // innerType 1 maps to purchase type 0 and 2 maps to 1. Type 4 maps to 100 and also
                // passes the goods id, 0 if none. Any other type uses the business app link's
                // contactType, or 0.
                if (activity.presenter.innerType == 1) {
                    setPurchaseType(0)
                } else if (activity.presenter.innerType == 2) {
                    setPurchaseType(1)
                }else if (activity.presenter.innerType == 4) {
                    setPurchaseType(100)
                    setGoodsId(activity.draft.goodsId ?: 0L)
                } else {
                    setPurchaseType(activity.draft.businessAppLink?.contactType ?: 0)
                }
            }.show(activity.supportFragmentManager, "Dialog")
        }
    }

    private fun onLinkParsed(activity: NewInnerActivity, parsed: Boolean)  {
        if (parsed) {
            // The adapter is rebuilt over the current linkList before refresh, so a link just
            // added appears before the scroll to the link section.
            activity.findViewById<View?>(R.id.new_inner_link_loading_layout)?.let { (it as? CardView)?.visibility = View.GONE }
            (activity.findViewById<View>(R.id.new_inner_link_list_layout) as? LinkItemsView)?.adapter = LinkAdapter(activity.draft.linkList, activity.cardTouchListener, "create",null)
            (activity.findViewById<View>(R.id.new_inner_link_list_layout) as? LinkItemsView)?.refresh()
            activity.scrollToSection("link")
        } else {
            Toast.makeText(activity, activity.getString(R.string.new_inner_add_correct_link_tip), Toast.LENGTH_SHORT).show()
            activity.findViewById<View?>(R.id.new_inner_link_loading_layout)?.let { (it as? CardView)?.visibility = View.GONE }
        }
    }


}
