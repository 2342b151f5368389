/*
 * A bottom sheet for one Inner. From it the user can share the Inner to a WeChat chat as a mini
 * program, share it to WeChat Moments as a webpage, forward it to a space, or copy its URL. A
 * WeChat or Moments click records the chosen scene and asks the repository to add a share count.
 * The reply either sends right away or first fetches a share id, which is stored into the Inner's
 * hashId. sendShareMessage then sends at once when it can use a bundled drawable as the thumbnail;
 * otherwise it asks for a remote image, and the actual send happens when that image arrives on
 * avatarObservable. The caller must set inner before onActivityCreated runs, because that method
 * dereferences it with !!.
 */
package com.torlevia.spacin.fragments

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.jakewharton.rxbinding2.view.RxView
import com.torlevia.spacin.AppConfig
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.SpaceChooserActivity
import com.torlevia.spacin.components.shadowView
import com.torlevia.spacin.fragments.base.RxBottomSheetDialogFragment
import com.torlevia.spacin.services.Inner
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.services.SpaceService
import com.torlevia.spacin.util.OssImageManager
import com.torlevia.spacin.util.WechatUtil
import com.torlevia.spacin.util.encodeBitmapToBase64
import com.torlevia.spacin.util.checkLoginAndExecute
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.showApiError
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.find
import org.jetbrains.anko.findOptional
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class InnerShareFragment : RxBottomSheetDialogFragment() {
    /**
     * Filled by onCreateDialog, which the DialogFragment lifecycle runs before onActivityCreated.
     * The observers and click bindings set up there look their views up in this tree, so reading
     * it earlier throws.
     */
    lateinit var mainView: View

    /**
     * The item being shared. Its hashId can be replaced when the share-id reply arrives, and the
     * URL and mini program path are built from that hashId.
     */
    var inner: Inner? = null
    /**
     * Set by the WeChat and Moments clicks before the share-count request goes out. The
     * asynchronous count and id replies read it later to know which scene to send to.
     */
    private var shareToMoments = false
    /**
     * Filled into the share_inner_subtitle format string as the description of every non-article
     * share.
     */
    var userNickname = ""

    /**
     * An empty string means the code is not known yet. It is filled from space data only while
     * still empty, so a value set by the caller is kept. It is used in both the webpage URL and
     * the mini program path.
     */
    var inviteCode = ""

    /**
     * Moments thumbnails are scaled to 150x150. Chat thumbnails instead use 500x500 for bundled
     * drawables, or an unscaled copy of a loaded bitmap.
     */
    private val thumbWidth = 150
    private val thumbHeight = 150

    /**
     * Issues the share-count, share-id, space-data and image requests and exposes their results as
     * the four observables consumed in observeShareResults. It is cleared in onDestroy.
     */
    private val shareRepository = InnerShareViewModel()

    private fun buildMiniProgramMessage(inner: Inner): WXMediaMessage {
        val miniProgram = WXMiniProgramObject()
        miniProgram.webpageUrl = WechatUtil.getThoughtUrl(inner.hashId!!, inviteCode, shareRepository.selfHashId) // 兼容低版本的网页链接
        // Maps the build environment to the mini program type. Both dev and gray use preview. Any
        // other environment string leaves miniprogramType as the object created it.
        when (AppConfig.environment) {
            "prod" -> miniProgram.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE
            "staging" -> miniProgram.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_TEST
            "dev" -> miniProgram.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_PREVIEW
            "gray" -> miniProgram.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_PREVIEW
        }
        miniProgram.userName = AppConfig.weixinMiniAppId
        // With hashId "abc" and an empty inviteCode this yields
        // "packageA/pages/post/index?id=abc&inviteCode=".
        miniProgram.path = "packageA/pages/post/index?id=%s&inviteCode=%s".format(inner.hashId!!, inviteCode)
        val msg = WXMediaMessage(miniProgram)
        // Branches are tried in order, so an article title wins over a red packet. For example, an
        // Inner with one image and content "hi" falls through to the last branch and gets the
        // title "[" plus the inner string plus "]hi".
        when {
            inner.articleData != null -> {
                msg.title = inner.articleData!!.title
            }
            inner.redPacketId != null -> {
                msg.title = "[${requireContext().getString(R.string.red_packet)}]${inner.content}"
            }
            // The content is used bare only when the Inner has no images, files, links, video or
            // quoted source. sourceInnerDeleted counts as absent when it is null or false.
            inner.images.isEmpty() && inner.files.isEmpty() && inner.links.isEmpty() && inner.video == null && inner.sourceInner == null && inner.sourceInnerDeleted != true -> {
                msg.title = inner.content
            }
            else -> {
                msg.title = "[${requireContext().getString(R.string.inner)}]${inner.content}"
            }
        }
        if (inner.articleData != null) {
            msg.description = inner.articleData!!.description
        } else {
            msg.description = String.format(requireContext().getString(R.string.share_inner_subtitle), userNickname)
        }
        // The cap applies after any bracketed prefix is added, so the prefix counts toward the
        // limit. A 600-character title keeps only its first 512 characters.
        if (msg.title.length > 512) {
            msg.title = msg.title.substring(0, 512)
        }
        return msg
    }

    /**
     * Called once from onActivityCreated. Every subscription is moved to the main thread and bound
     * to the fragment lifecycle, so replies that arrive after destruction are dropped.
     */
    private fun observeShareResults() {
        shareRepository.avatarObservable
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe { shareImage ->
                    var msg = buildWebpageMessage(inner!!)
                    shareImage?.let {
                        if (!shareImage.isMoments) {
                            msg = buildMiniProgramMessage(inner!!)
                        }
                        // A null bitmap still sends the message, just without a thumbnail.
                        shareImage.bitmap?.let { bitmap ->
                            if (shareImage.isMoments) {
                                // Moments thumbnails are scaled to 150x150. Chat thumbnails keep
                                // the loaded bitmap's own size before being encoded.
                                msg.thumbData = Bitmap.createScaledBitmap(bitmap, thumbWidth, thumbHeight, true)
                                        .let(::encodeBitmapToBase64)
                            } else {
                                msg.thumbData = Bitmap.createBitmap(bitmap).let(::encodeBitmapToBase64)
                            }
                        }
                        val req = SendMessageToWX.Req()
                        // The current time in milliseconds, as text, serves as this request's
                        // transaction tag.
                        req.transaction = System.currentTimeMillis().toString()
                        req.message = msg
                        // Moments maps to the timeline scene; any other share goes to a chat
                        // session.
                        req.scene = if (shareImage.isMoments) {
                            SendMessageToWX.Req.WXSceneTimeline
                        } else {
                            SendMessageToWX.Req.WXSceneSession
                        }
                        WechatUtil.api.sendReq(req)
                        dismissSheet()
                    }
                }
        // A share id arrives only after the share-count reply found no hashId. On code 0 it
        // becomes the Inner's hashId and the send continues with the remembered scene; any other
        // code is reported through showApiError.
        shareRepository.shareIdObservable
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe { frontResult ->
                    if (frontResult.code == 0) {
                        inner!!.hashId = frontResult.data
                        sendShareMessage(shareToMoments)
                    } else {
                        requireActivity().showApiError(frontResult.code, null, null)
                    }
                }
        // First reply after a WeChat or Moments click. An existing non-empty hashId lets the send
        // proceed at once; an empty one triggers a share-id request whose reply resumes the send.
        // A null hashId throws here.
        shareRepository.shareCountObservable
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe { frontResult ->
                    if (frontResult.code == 0) {
                        if (inner!!.hashId!!.isNotEmpty()) {
                            sendShareMessage(shareToMoments)
                        } else {
                            shareRepository.requestShareId(inner!!.id)
                        }
                    } else {
                        requireActivity().showApiError(frontResult.code, null, null)
                    }
                }
        // Network fallback for space data when the cache lacked an invite code. It fills
        // inviteCode only if still empty and hides the share-to-space button when wxminiFlag is
        // set.
        shareRepository.spaceDataObservable
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe { frontResult ->
                    if (frontResult.code == 0) {
                        val d = frontResult.data
                        if (d != null) {
                            if (inviteCode == "") {
                                inviteCode = d.invitedCode ?: ""
                            }
                            (mainView.findViewById<View>(R.id.inner_share_space))?.visibility =
                                    if (d.wxminiFlag) View.GONE else View.VISIBLE
                        }
                    } else {
                        requireActivity().showApiError(frontResult.code, null, null)
                    }
                }
    }

    /**
     * Each button keeps only the first click within one second, so a double tap cannot start two
     * share-count requests or open two forward screens.
     */
    @SuppressLint("CheckResult")
    private fun bindClickListeners() {
        // Moments
        mainView.find<View>(R.id.inner_share_moments).let {
            RxView.clicks(it)
                    .compose(bindToLifecycle())
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe {
                        // Set before addShareCount because the reply handlers decide the scene
                        // from this field.
                        shareToMoments = true
                        shareRepository.addShareCount(inner!!)
                    }
        }
        // Space visibility
        val spaceData = SpaceService.getSpaceDataByIdFromDb(inner!!.spaceId)
        if (spaceData != null) {
            mainView.findViewById<View>(R.id.inner_share_space)?.visibility =
                    if (spaceData.wxminiFlag) View.GONE else View.VISIBLE
        }
        // Share to space
        mainView.find<View>(R.id.inner_share_space).let {
            RxView.clicks(it)
                    .compose(bindToLifecycle())
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe {
                        // The block runs through checkLoginAndExecute. It opens the space chooser
                        // in "forward" mode carrying the Inner, then closes the sheet.
                        checkLoginAndExecute(requireContext(),{
                            val intent = Intent(requireContext(), SpaceChooserActivity::class.java)
                            intent.putExtra("type", "forward")
                            intent.putExtra("inner", inner)
                            requireContext().startActivity(intent)
                            dismissSheet()
                        }, false)
                    }
        }
        // Copy URL
        mainView.find<View>(R.id.inner_share_copy_url).let {
            RxView.clicks(it)
                    .compose(bindToLifecycle())
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe {
                        // Articles copy as "[title] url", for example "[Hello] " followed by the
                        // thought URL. Other Inners copy the bare URL.
                        val url = if (inner!!.articleData != null) {
                            String.format("[%s] %s", inner!!.articleData!!.title,
                                    WechatUtil.getThoughtUrl(inner!!.hashId!!, inviteCode, shareRepository.selfHashId))
                        } else {
                            WechatUtil.getThoughtUrl(inner!!.hashId!!, inviteCode, shareRepository.selfHashId)
                        }
                        val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        val clip = ClipData.newPlainText("code", url)
                        clipboard.setPrimaryClip(clip)
                        Toast.makeText(requireContext(), getString(R.string.copied), Toast.LENGTH_SHORT).show()
                        dismissSheet()
                    }
        }
        // WeChat
        mainView.find<View>(R.id.inner_share_wechat).let {
            RxView.clicks(it)
                    .compose(bindToLifecycle())
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe {
                        // Chat share: the flag is cleared before the count request so the later
                        // send builds a mini program message.
                        shareToMoments = false
                        shareRepository.addShareCount(inner!!)
                    }
        }
        // Cancel
        mainView.find<View>(R.id.inner_share_cancel).let {
            RxView.clicks(it)
                    .compose(bindToLifecycle())
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe {
                        dismissSheet()
                    }
        }
    }

    /**
     * An invite code is taken from the local space record when it has a non-empty one; otherwise
     * space data is requested from the network. Result observers are subscribed before the click
     * handlers are bound.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val spaceData = shareRepository.getSpaceDataFromDb(inner!!.spaceId)
        if (spaceData == null || spaceData.invitedCode.isNullOrEmpty()) {
            shareRepository.loadSpaceData(inner!!.spaceId)
        } else {
            if (inviteCode == "") {
                inviteCode = spaceData.invitedCode ?: ""
            }
        }
        observeShareResults()
        bindClickListeners()
    }

    override fun onDestroy() {
        // Repository resources are released before the base class tears down the fragment.
        shareRepository.clear()
        super.onDestroy()
    }

    /**
     * Builds the sheet with Anko: a top-rounded shadow container holding a title, a row of four
     * equal-width share buttons and a cancel bar. The ids set here are the ones bindClickListeners
     * looks up with find, which throws if an id is absent.
     */
    private fun createContentView() = UI {
        relativeLayout {
            shadowView {
                cornerRadiusTL = dip(10)
                cornerRadiusTR = dip(10)
                verticalLayout {
                    backgroundColor = "#FFF0F1F2".parseColor()
                    // 分享到
                    textView {
                        id = R.id.inner_share_title
                        text = ctx.getString(R.string.share_to_title)
                        textSize = 12f
                        textColor = "#777777".parseColor()
                    }.lparams {
                        gravity = Gravity.CENTER
                        topMargin = dip(14)
                    }
                    linearLayout {
                        verticalLayout {
                            id = R.id.inner_share_space
                            // Hidden until space data shows that wxminiFlag is false.
                            visibility = View.GONE
                            imageView {
                                imageResource = R.drawable.ic_copy_share_space
                            }.lparams {
                                width = dip(64)
                                height = dip(64)
                                gravity = Gravity.CENTER
                            }
                            textView {
                                text = ctx.getString(R.string.share_to_space)
                                textColor = "#4D4D4D".parseColor()
                                textSize = 12f
                            }.lparams {
                                gravity = Gravity.CENTER
                                topMargin = dip(12)
                            }
                        }.lparams {
                            // Each of the four buttons takes a quarter of the row's weight, so
                            // when the space button is GONE the other three share the row.
                            weight = 1f / 4
                        }
                        verticalLayout {
                            id = R.id.inner_share_wechat
                            imageView {
                                imageResource = R.drawable.ic_wechat_inner_share
                            }.lparams {
                                width = dip(64)
                                height = dip(64)
                                gravity = Gravity.CENTER
                            }
                            textView {
                                text = ctx.getString(R.string.share_to_wechat)
                                textColor = "#4D4D4D".parseColor()
                                textSize = 12f
                            }.lparams {
                                gravity = Gravity.CENTER
                                topMargin = dip(12)
                            }
                        }.lparams {
                            weight = 1f / 4
                        }
                        verticalLayout {
                            id = R.id.inner_share_moments
                            imageView {
                                imageResource = R.drawable.ic_moments_inner_share
                            }.lparams {
                                width = dip(64)
                                height = dip(64)
                                gravity = Gravity.CENTER
                            }
                            textView {
                                text = ctx.getString(R.string.share_to_moments)
                                textColor = "#4D4D4D".parseColor()
                                textSize = 12f
                            }.lparams {
                                gravity = Gravity.CENTER
                                topMargin = dip(12)
                            }
                        }.lparams {
                            weight = 1f / 4
                        }
                        verticalLayout {
                            id = R.id.inner_share_copy_url
                            imageView {
                                imageResource = R.drawable.ic_copy_url
                            }.lparams {
                                width = dip(64)
                                height = dip(64)
                                gravity = Gravity.CENTER
                            }
                            textView {
                                text = ctx.getString(R.string.inner_detail_copy_url)
                                textColor = "#4D4D4D".parseColor()
                                textSize = 12f
                            }.lparams {
                                gravity = Gravity.CENTER
                                topMargin = dip(12)
                            }
                        }.lparams {
                            weight = 1f / 4
                        }
                    }.lparams {
                        topMargin = dip(22)
                        horizontalMargin = dip(15)
                        width = matchParent
                    }
                    // 取消
                    relativeLayout {
                        id = R.id.inner_share_cancel
                        backgroundColor = "#FFFFFF".parseColor()
                        textView {
                            text = getString(R.string.cancel)
                            textSize = 16f
                            textColor = "#333333".parseColor()
                        }.lparams {
                            addRule(RelativeLayout.CENTER_IN_PARENT)
                        }
                    }.lparams(matchParent, dip(50)) {
                        topMargin = dip(22)
                    }
                    // Pins the content column to the bottom of the outer layout at full width.
                    lparams(matchParent, wrapContent) {
                        gravity = Gravity.BOTTOM
                    }
                }
            }.lparams(matchParent, wrapContent)
        }
    }.view

    /**
     * The sheet uses the BottomSheetDialogStyle theme. An Inner of type 2 replaces the title with
     * the article wording; findOptional tolerates the title view being absent.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dia = BottomSheetDialog(requireContext(), R.style.BottomSheetDialogStyle)
        mainView = createContentView()
        dia.setContentView(mainView)
        if (inner != null && inner!!.type == 2) {
            mainView.findOptional<TextView>(R.id.inner_share_title)?.text =
                    getString(R.string.share_article_to_title)
        }
        return dia
    }

    /**
     * Chooses the thumbnail source. An article uses its cover: an Int cover means a bundled
     * default drawable, a String cover is loaded remotely. Otherwise the first image is used; with
     * no images, an Int avatar means the bundled default avatar and a String avatar is loaded.
     * Bundled cases send here and close the sheet, while loadAvatar cases finish in the
     * avatarObservable handler.
     */
    private fun sendShareMessage(isMoments: Boolean) {
        var msg = buildWebpageMessage(inner!!)
        if (!isMoments) {
            msg = buildMiniProgramMessage(inner!!)
        }
        if (inner!!.articleData != null) {
            if (inner!!.articleData!!.cover is Int) {
                if (isMoments) {
                    msg.thumbData = OssImageManager.drawableToBitmap(
                            requireContext().getDrawable(R.drawable.article_default_cover)).let {
                        Bitmap.createScaledBitmap(it, thumbWidth, thumbHeight, true)
                    }.let(::encodeBitmapToBase64)
                } else {
                    msg.thumbData = OssImageManager.drawableToBitmap(
                            requireContext().getDrawable(R.drawable.article_default_cover_square)).let {
                        // Chats use the square default cover at 500x500; Moments use the standard
                        // cover scaled to the 150x150 thumbnail size.
                        Bitmap.createScaledBitmap(it, 500, 500, true)
                    }.let(::encodeBitmapToBase64)
                }
                val req = SendMessageToWX.Req()
                req.transaction = System.currentTimeMillis().toString()
                req.message = msg
                req.scene = if (isMoments) {
                    SendMessageToWX.Req.WXSceneTimeline
                } else {
                    SendMessageToWX.Req.WXSceneSession
                }
                WechatUtil.api.sendReq(req)
                dismissSheet()
            } else {
                shareRepository.loadAvatar(inner!!.articleData!!.cover as String, isMoments)
            }
        } else {
            if (inner!!.images.isEmpty()) {
                if (inner!!.avatar is Int) {
                    if (isMoments) {
                        msg.thumbData = OssImageManager.drawableToBitmap(
                                requireContext().getDrawable(R.drawable.ic_default_avatar_square)).let {
                            Bitmap.createScaledBitmap(it, thumbWidth, thumbHeight, true)
                        }.let(::encodeBitmapToBase64)
                    } else {
                        msg.thumbData = OssImageManager.drawableToBitmap(
                                requireContext().getDrawable(R.drawable.ic_default_avatar_square)).let {
                            Bitmap.createScaledBitmap(it, 500, 500, true)
                        }.let(::encodeBitmapToBase64)
                    }
                    val req = SendMessageToWX.Req()
                    req.transaction = System.currentTimeMillis().toString()
                    req.message = msg
                    req.scene = if (isMoments) {
                        SendMessageToWX.Req.WXSceneTimeline
                    } else {
                        SendMessageToWX.Req.WXSceneSession
                    }
                    WechatUtil.api.sendReq(req)
                    dismissSheet()
                } else {
                    shareRepository.loadAvatar(inner!!.avatar as String, isMoments)
                }
            } else {
                // The first image's toString value is passed to the repository as the image to
                // load.
                shareRepository.loadAvatar(inner!!.images[0].toString(), isMoments)
            }
        }
    }

    /**
     * Builds the Moments form: a WXWebpageObject pointing at the thought URL, with the same title
     * order, description rule and 512-character cap as the mini program builder.
     */
    private fun buildWebpageMessage(inner: Inner): WXMediaMessage {
        val textObj = WXWebpageObject()
        textObj.webpageUrl = WechatUtil.getThoughtUrl(inner.hashId!!, inviteCode, shareRepository.selfHashId)

        val msg = WXMediaMessage(textObj)
        when {
            inner.articleData != null -> {
                msg.title = inner.articleData!!.title
            }
            inner.redPacketId != null -> {
                msg.title = "[${requireContext().getString(R.string.red_packet)}]${inner.content}"
            }
            inner.images.isEmpty() && inner.files.isEmpty() && inner.links.isEmpty() && inner.video == null && inner.sourceInner == null && inner.sourceInnerDeleted != true -> {
                msg.title = inner.content
            }
            else -> {
                msg.title = "[${requireContext().getString(R.string.inner)}]${inner.content}"
            }
        }
        if (inner.articleData != null) {
            msg.description = inner.articleData!!.description
        } else {
            msg.description = String.format(requireContext().getString(R.string.share_inner_subtitle), userNickname)
        }
        if (msg.title.length > 512) {
            msg.title = msg.title.substring(0, 512)
        }
        return msg
    }

    /**
     * dismissAllowingStateLoss lets the sheet close from asynchronous callbacks even after the
     * host's state has been saved, where plain dismiss would throw.
     */
    private fun dismissSheet() {
        dismissAllowingStateLoss()
    }
}
