package com.torlevia.spacin.activities

import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxReturnableSoftActivity
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.bean.base.LogicResult
import com.torlevia.spacin.components.DragGridView
import com.torlevia.spacin.components.FileItemsView
import com.torlevia.spacin.components.ImageGridAdapter
import com.torlevia.spacin.components.FileViewAdapter
import com.torlevia.spacin.components.LinkAdapter
import com.torlevia.spacin.components.LinkItemsView
import com.torlevia.spacin.repository.AppRepository
import com.torlevia.spacin.services.FileData
import com.torlevia.spacin.services.InnerSetting
import com.torlevia.spacin.services.Link
import com.torlevia.spacin.services.VideoData
import com.torlevia.spacin.util.AlipayHelper
import com.torlevia.spacin.util.ImageViewerHelper
import com.torlevia.spacin.util.formatFileSize
import com.torlevia.spacin.util.getFileTypeColor
import com.torlevia.spacin.util.getSiteLogo
import com.torlevia.spacin.util.handleErrorCode
import com.torlevia.spacin.util.isImageFileName
import com.torlevia.spacin.util.loadImageObject
import com.torlevia.spacin.util.normalizeFileType
import com.torlevia.spacin.util.readVideoInfo
import com.torlevia.spacin.util.resolveUriPath
import com.torlevia.spacin.util.setLayoutSize
import com.torlevia.spacin.util.setNoDoubleClickListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import org.jetbrains.anko.dip
import org.jetbrains.anko.find
import org.jetbrains.anko.matchParent

class NewInnerActivity : RxReturnableSoftActivity() {
    var presenter: InnerEditor = InnerEditor()
    var mode: Int = 0
    private var draft = InnerDraftState()
    private var formState = PublishState()
    private val onPageChanged: (Int) -> Unit = {}
    private val cardTouchListener: (View, Int, Int) -> Unit = { _, _, _ -> }
    private val updateCallback: () -> Unit = {}
    private val resultCallback: (Any) -> Unit = {}

    companion object

    @Suppress("UNCHECKED_CAST")
    private fun loadInnerDraft() {
        val refCache = presenter.innerDraft
        if (refCache != null) {
            if (refCache.content != null) {
                draft.content = refCache.content!!
                (find<View>(R.id.new_inner_content) as? EditText)?.setText(refCache.content)
            }
            // The cast does not copy, so draft.imageList and refCache.imageUrls are the same list
            // object.
            draft.imageList = refCache.imageUrls as MutableList<Any>
            (find<View>(R.id.new_inner_images) as? DragGridView)?.adapter =
                ImageGridAdapter(this, draft.imageList)
            presenter.innerSetting =
                    InnerSetting(
                        refCache.showCommentFlag,
                        refCache.canForward,
                        refCache.canHot,
                        refCache.canPush
                    )
            for (p in refCache.fileUrls) {
                // The name is the text after the last "/" and the type is the text after the last
                // ".", upper-cased. For example, "/sdcard/a/report.pdf" gives name "report.pdf"
                // and type "PDF". A name with no dot uses the whole name as its type.
                val name = p.split("/").last()
                val type = name.split(".").last().toUpperCase()
                val fileType = normalizeFileType(type)
                val color = getFileTypeColor(fileType)
                val size = formatFileSize(File(p))
                val fileData = FileData(name, p, null, fileType, color, size, 0)
                draft.fileList.add(fileData)
            }
            (find<View>(R.id.new_inner_file_list_layout) as? FileItemsView)?.adapter =
                FileViewAdapter(0, draft.fileList, null, onPageChanged, cardTouchListener, null)
            (find<View>(R.id.new_inner_file_list_layout) as? FileItemsView)?.refresh()
            if (refCache.videoPath.isNotEmpty()) {
                // A path under the server's video folder was already uploaded; its cover is loaded remotely
                if (refCache.videoPath.startsWith("xiner/public/cns/material/video/")) {
                    // Every path field gets the same server path, and no local cover bitmap is
                    // set.
                    val vp = refCache.videoPath
                    draft.video = VideoData(vp, vp, vp, null, vp, null, null, null, null, null)
                    Glide.with(this)
                        .load(ImageViewerHelper.resolveImagePath(refCache.videoPath))
                        .into(object : SimpleTarget<Drawable>() {
                            override fun onResourceReady(
                                drawable: Drawable,
                                transition: Transition<in Drawable>?,
                            ) {
                                (find<View>(R.id.new_inner_video_layout) as?
                                        CardView)?.visibility = View.VISIBLE
                                // A portrait cover (taller than wide) gets a 245x327 dp card;
                                // anything else gets full width by 170 dp.
                                if (drawable.intrinsicHeight > drawable.intrinsicWidth) {
                                    (find<View>(R.id.new_inner_video_layout) as?
                                        CardView)?.setLayoutSize(dip(245), dip(327))
                                } else {
                                    (find<View>(R.id.new_inner_video_layout) as?
                                        CardView)?.setLayoutSize(matchParent, dip(170))
                                }
                                (find<View>(R.id.new_inner_video_cover) as?
                                        ImageView)?.setImageDrawable(drawable)
                            }

                            // On failure the card is still shown, at the portrait size, so the
                            // attached video stays visible without a cover.
                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                super.onLoadFailed(errorDrawable)
                                (find<View>(R.id.new_inner_video_layout) as?
                                        CardView)?.visibility = View.VISIBLE
                                (find<View>(R.id.new_inner_video_layout) as?
                                        CardView)?.setLayoutSize(dip(245), dip(327))
                            }
                        })
                } else {
                    // A local video is restored only if the resolved file still exists and is not
                    // an image. Otherwise draft.video stays null and the card stays hidden.
                    val uri = Uri.parse(refCache.videoPath)
                    val videoPath = resolveUriPath(uri, this)
                    if (File(videoPath).exists() && !isImageFileName(videoPath)) {
                        draft.video = readVideoInfo(videoPath)
                        draft.video!!.localUri = refCache.videoPath
                        (find<View>(R.id.new_inner_video_layout) as?
                                CardView)?.visibility = View.VISIBLE
                        // Assumes readVideoInfo filled in both height and width; a null throws
                        // here.
                        if (draft.video!!.height!! > draft.video!!.width!!) {
                            (find<View>(R.id.new_inner_video_layout) as?
                                    CardView)?.setLayoutSize(dip(245), dip(327))
                        } else {
                            (find<View>(R.id.new_inner_video_layout) as?
                                    CardView)?.setLayoutSize(matchParent, dip(170))
                        }
                        (find<View>(R.id.new_inner_video_cover) as?
                                ImageView)?.loadImageObject(draft.video!!.coverBm)
                    }
                }
            }
            for (l in refCache.linkUrls) {
                // Each entry is a JSON string written by submitDraft with "title", "url" and
                // "imageUri" keys. A missing key makes the accessor call fail.
                val rc = JsonParser().parse(l).asJsonObject
                val url = rc["url"].asString
                // A site logo found for the URL takes priority, so the stored imageUri is read
                // only when there is none.
                val drawable = url.getSiteLogo(this)
                val title = rc["title"].asString
                if (drawable != null) {
                    draft.linkList.add(Link(title, url, drawable))
                } else {
                    val imageUriRaw = rc["imageUri"].asString
                    // submitDraft stores "" for a link without a string image, so that case comes
                    // back as null.
                    val imageUri = if (imageUriRaw.isNullOrEmpty()) null else Uri.parse(imageUriRaw).toString()
                    draft.linkList.add(Link(title, url, imageUri))
                }
            }
            (find<View>(R.id.new_inner_link_list_layout) as?
                    LinkItemsView)?.adapter =
                LinkAdapter(draft.linkList, cardTouchListener, "create", null)
            (find<View>(R.id.new_inner_link_list_layout) as? LinkItemsView)?.refresh()
            // Tapping the restored red packet card reopens the editor with the current draft info.
            if (refCache.redPacketInfo != null) {
                (find<View>(R.id.new_inner_red_packet_layout) as?
                        CardView)?.visibility = View.VISIBLE
                (find<View>(R.id.new_inner_red_packet_remark) as?
                        TextView)?.text = refCache.redPacketInfo!!.remark
                draft.redPacketInfo = refCache.redPacketInfo
                (find<View>(R.id.new_inner_red_packet_layout) as?
                        CardView)?.setNoDoubleClickListener {
                    val intent = Intent(this@NewInnerActivity, NewRedPacketActivity::class.java)
                    intent.putExtra("spaceId", presenter.spaceId)
                    intent.putExtra("redPacketInfo", draft.redPacketInfo)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                }
            }
            // Shown whenever a cached draft exists, even if it held nothing.
            val toast = Toast.makeText(
                this,
                getString(R.string.new_inner_draft_restore),
                Toast.LENGTH_SHORT
            )
            toast.show()
        }
    }

    private fun fetchLogicResult() {
        // The subscription is bound to the activity lifecycle, so showLibraryGrid is not called
        // after the activity ends. The data is loaded on the IO scheduler and delivered on the
        // main thread.
        AppRepository.fetchResourceList(-2L, 0L)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle<LogicResult>())
            .subscribe { logicResult ->
                this@NewInnerActivity.showLibraryGrid(logicResult)
            }
    }

    private fun submitDraft() {
        // Preconditions for saving: every image entry must be a String and every file must have a
        // non-null path, or the cast and assertion throw.
        val imageList = draft.imageList.map {
            it as String
        }.toMutableList()
        val fileList = draft.fileList.map {
            it.path!!
        }.toMutableList()
        val linkList = draft.linkList.map {
            val js = JsonObject()
            js.addProperty("title", it.title)
            js.addProperty("url", it.url)
            // Only string image URIs are kept. Drawable logos are not saved, because loading looks
            // them up again from the URL.
            if (it.imageUri is String) {
                js.addProperty("imageUri", it.imageUri as String)
            } else {
                js.addProperty("imageUri", "")
            }
            js.toString()
        }.toMutableList()
        // An empty string stands for "no video". An attached video must have localUri set, or the
        // assertion throws.
        presenter.saveInnerDraft(
            draft.content,
            imageList,
            linkList,
            fileList,
            if (draft.video != null) draft.video!!.localUri!! else "",
            draft.redPacketInfo
        )
    }

    /**
     * An Alipay user must be bound first; without one, only an auth signature is requested. With a
     * user and existing extraJson, the red packet is added without requesting a new pay signature.
     */
    private fun prepareRedPacketOrder() {
        if (presenter.alipayUser != null) {
            presenter.setOrderId(presenter.alipayUser!!.alipayUid)
            if (presenter.extraJson != null) {
                presenter.addRedPacket(presenter.extraJson!!)
            } else {
                presenter.paySign(getString(R.string.red_packet_order_title), draft.redPacketInfo)
            }
        } else {
            presenter.requestAuthSign()
        }
    }

    private fun handlePayOrderResult(result: FrontResult<*>) {
        if (result.code == 0) {
            // A success code is assumed to carry the order info as a non-null String.
            val orderInfo = result.data!! as String
            // The order info is stored on the presenter before payment starts, and the payment
            // call reads it back from there.
            presenter.payOrderInfo = orderInfo
            AlipayHelper.pay(this, presenter.payOrderInfo, paymentHandler)
        } else {
            handleErrorCode(result.code, null, null)
        }
    }

    private fun handleAddResult(result: FrontResult<*>) {
        if (result.code == 0) {
            val toast = Toast.makeText(this, getString(R.string.added), Toast.LENGTH_SHORT)
            toast.show()
            // Called only on success; error codes go to handleErrorCode instead.
            presenter.onAddSucceeded()
        } else {
            handleErrorCode(result.code, null, null)
        }
    }

    private fun onAddAppLinkClick() {
        // At most three mini app links can be attached
        if (draft.appLinkList.size < 3) {
            (find<View>(R.id.new_inner_add_attachment_layout) as? LinearLayout)?.requestLayout()
            AddMiniAppLinkActivity.start(this)
        } else {
            val toast = Toast.makeText(
                this,
                getString(R.string.new_inner_add_app_link_limit),
                Toast.LENGTH_SHORT
            )
            toast.show()
        }
    }

    private fun onRefreshRequested() {
        refreshViewState()
    }

    private fun onRedPacketClick() {
        // Only one red packet per post: a second tap shows a tip rather than opening a new editor.
        if (draft.redPacketInfo != null) {
            val toast = Toast.makeText(
                this,
                getString(R.string.red_packet_add_up_tips),
                Toast.LENGTH_SHORT
            )
            toast.show()
        } else {
            val intent = Intent(this, NewRedPacketActivity::class.java)
            intent.putExtra("spaceId", presenter.spaceId)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
    }

    /**
     * Opening settings also hides the "new" tip on the setting button.
     */
    private fun onSettingClick() {
        // Read the launching intent's flag before the local `intent` below shadows it. It defaults
        // to true when the extra is absent.
        val isPostNew = intent.getBooleanExtra("isPostNew", true)
        val intent = Intent(this, NewInnerSettingActivity::class.java)
        intent.putExtra("spaceId", presenter.spaceId)
        intent.putExtra("innerSetting", presenter.innerSetting)
        intent.putExtra("isPostNew", isPostNew)
        intent.putExtra("buyType", presenter.buyType)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        (find<View>(R.id.new_inner_setting_button_gallery_new_tip) as?
                CardView)?.visibility = View.GONE
    }
}
