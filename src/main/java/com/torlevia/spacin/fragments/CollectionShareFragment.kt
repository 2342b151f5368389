/*
 * Presents a bottom sheet for sharing one collection: into a space through SpaceChooserActivity,
 * to a WeChat chat as a mini-program card, to WeChat Moments as a webpage card, or by copying a
 * link. onCreateDialog builds the view and onActivityCreated wires the result listener and the
 * buttons. A WeChat share either sends at once with a bundled default thumbnail, or asks
 * imageLoader to load the cover and sends from the bindShareResult subscriber. The momentsShare
 * flag is shared between the click handlers and that subscriber. Every path that finishes a share
 * closes the sheet through dismissSheet.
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
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.torlevia.spacin.R
import com.torlevia.spacin.util.encodeBitmapToBase64
import com.torlevia.spacin.activities.SpaceChooserActivity
import com.torlevia.spacin.components.shadowView
import com.torlevia.spacin.AppConfig
import com.torlevia.spacin.fragments.base.RxBottomSheetDialogFragment
import com.torlevia.spacin.services.CollectionData
import com.torlevia.spacin.services.SpaceService
import com.torlevia.spacin.util.WechatUtil
import com.torlevia.spacin.util.OssImageManager
import com.torlevia.spacin.util.checkLoginAndExecute
import com.torlevia.spacin.util.parseColor
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.android.schedulers.AndroidSchedulers
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import java.util.concurrent.TimeUnit

/**
 * The collection must be supplied through setCollectionData before the sheet is shown, because
 * bindClicks and both share paths dereference collectionData with !! and throw if it is null.
 */
class CollectionShareFragment : RxBottomSheetDialogFragment() {
    /**
     * Written by the WeChat and Moments click handlers before a share starts, and read later in
     * bindShareResult to pick the thumbnail size once the cover has loaded.
     */
    private var momentsShare = false

    /**
     * Handles each cover-load event by building the message, attaching the thumbnail, and sending
     * it to WeChat. Message type and scene follow the event's isMoments, while thumbnail size
     * follows the momentsShare field. compose(bindToLifecycle()) ties the subscription to the
     * fragment's lifecycle, and observeOn moves the handling onto the main thread.
     */
    private fun bindShareResult() {
        imageLoader.getAvatarObservable().observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe {
            // Starts as a webpage message, which is the form used for Moments; a chat share
            // replaces it with the mini-program form.
            var msg = buildWebpageMessage(collectionData!!)
            if (!it.isMoments)
            {
                msg = buildMiniProgramMessage(collectionData!!)
            }
            // If the event carries no bitmap, the message is sent without thumbData.
            if (it.bitmap != null)
            {
                if (momentsShare)
                {
                    // Moments thumbnails are scaled to 150x150 with filtering; a 1200x800 cover,
                    // for example, ends up 150x150 and its aspect ratio is not kept.
                    val thumbBmp = Bitmap.createScaledBitmap(it.bitmap!!, 150, 150, true)
                    msg.thumbData = encodeBitmapToBase64(thumbBmp)
                }
                else
                {
                    // A chat share copies the bitmap at its full size instead of scaling it.
                    val thumbBmp = Bitmap.createBitmap(it.bitmap!!)
                    msg.thumbData = encodeBitmapToBase64(thumbBmp)
                }

            }

            val req = SendMessageToWX.Req()
            // The current time in milliseconds serves as the request's transaction string.
            req.transaction = System.currentTimeMillis().toString()
            req.message = msg
            // WXSceneTimeline posts to Moments and WXSceneSession sends to a chat.
            req.scene = when (it.isMoments) {
                true -> SendMessageToWX.Req.WXSceneTimeline
                false -> SendMessageToWX.Req.WXSceneSession
            }
            WechatUtil.api.sendReq(req)
            dismissSheet()
        }
    }

    /**
     * Wires the five buttons built in createSheetView, looking each one up by id in mainView, so
     * it must run after onCreateDialog has set mainView. Each click stream uses throttleFirst over
     * one second, so a double tap within that second acts only once.
     */
    @SuppressLint("CheckResult")
    private fun bindClicks() {
        // The stored space record decides whether the space option appears: it is hidden only when
        // wxminiFlag is true, and stays visible when no record is found.
        val sz = SpaceService.getSpaceDataByIdFromDb(collectionData!!.spaceId)
        mainView.findViewById<View>(R.id.inner_share_space)?.run {
            visibility = if(sz?.wxminiFlag == true) View.GONE else View.VISIBLE
        }
        RxView.clicks(mainView.findViewById(R.id.inner_share_space)).compose(
            bindToLifecycle()
        ).throttleFirst(1L, TimeUnit.SECONDS).subscribe {
            // Opening the space chooser is passed as a block to checkLoginAndExecute; the
            // collection travels to the activity as the "collection" extra, with "type" set to
            // "collection".
            checkLoginAndExecute(requireContext(), {
                requireContext().startActivity(Intent(requireContext(),SpaceChooserActivity::class.java).apply {
                    putExtra("type","collection")
                    putExtra("collection", collectionData)
                })
                dismissSheet()
            }, false)
        }
        RxView.clicks(mainView.findViewById(R.id.inner_share_moments)).compose(
            bindToLifecycle()).throttleFirst(
            1L,
            TimeUnit.SECONDS
        ).subscribe {
            // The flag is set before shareToWechat, so the asynchronous result handler sees the
            // mode of the most recent tap.
            momentsShare = true
            shareToWechat(true)
        }
        RxView.clicks(mainView.findViewById(R.id.inner_share_wechat)).compose(
            bindToLifecycle()).throttleFirst(
            1L,
            TimeUnit.SECONDS
        ).subscribe {
            momentsShare = false
            shareToWechat(false)
        }
        RxView.clicks(mainView.findViewById(R.id.inner_share_copy_url)).compose(
            bindToLifecycle()
        ).throttleFirst(1L, TimeUnit.SECONDS).subscribe {
            // For a title of "Trips", the copied text is "[Trips]" followed by the collection URL.
            // A null title is written as "[null]" by the string template, and a null hashId is
            // passed as an empty string.
            val url = "[${collectionData?.title}]${WechatUtil.getCollectionUrl(collectionData?.hashId?:"",imageLoader.getSelfHashId())}"
            val clipboardManager =
                requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The clip is stored as plain text with the label "code".
            clipboardManager.setPrimaryClip(ClipData.newPlainText("code", url))
            Toast.makeText(requireContext(), getString(R.string.copied), Toast.LENGTH_SHORT).show()
            dismissSheet()
        }
        RxView.clicks(mainView.findViewById(R.id.inner_share_cancel)).compose(
            bindToLifecycle()
        ).throttleFirst(1L, TimeUnit.SECONDS).subscribe {
            dismissSheet()
        }
    }

    /**
     * Builds the sheet with Anko: a panel with rounded top corners holding a title, a row of four
     * share buttons, and a cancel bar. The ids set here are the ones bindClicks looks up, so
     * renaming or removing a view here breaks its click binding.
     */
    private fun createSheetView(): View =
        UI {
            relativeLayout {
                // Only the two top corners are rounded, by 10dp, so the panel's bottom meets the
                // screen edge flush.
                shadowView {
                    cornerRadiusTL = dip(10)
                    cornerRadiusTR = dip(10)
                    verticalLayout {
                        backgroundColor = "#FFF0F1F2".parseColor()
                        textView(R.string.share_to_title) {
                            id = R.id.inner_share_title
                            textSize = 12f
                            textColor = "#777777".parseColor()
                        }.layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            gravity = Gravity.CENTER
                            topMargin = dip(14)
                        }
                        // Each of the four columns has weight 0.25, so they split the row's width
                        // equally whatever the screen width.
                        linearLayout {
                            verticalLayout {
                                // This column is the view bindClicks may hide, depending on the
                                // space's wxminiFlag.
                                id = R.id.inner_share_space
                                imageView(R.drawable.ic_copy_share_space){
                                }.layoutParams = LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                                ).apply {
                                    width = dip(64)
                                    height = dip(64)
                                    gravity = Gravity.CENTER
                                }
                                textView(R.string.space) {
                                    textColor = "#4D4D4D".parseColor()
                                    textSize = 12f
                                }.lparams {
                                    gravity = Gravity.CENTER
                                    topMargin = dip(12)
                                }
                            }.lparams {
                                weight = 0.25f
                            }
                            verticalLayout {
                                id = R.id.inner_share_wechat
                                imageView(R.drawable.ic_wechat_inner_share){
                                }.layoutParams = LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                                ).apply {
                                    width = dip(64)
                                    height = dip(64)
                                    gravity = Gravity.CENTER
                                }
                                textView(R.string.share_to_wechat) {
                                    textColor = "#4D4D4D".parseColor()
                                    textSize = 12f
                                }.lparams {
                                    gravity = Gravity.CENTER
                                    topMargin = dip(12)
                                }
                            }.lparams {
                                weight = 0.25f
                            }
                            verticalLayout {
                                id = R.id.inner_share_moments
                                imageView(R.drawable.ic_moments_inner_share){
                                }.layoutParams = LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                                ).apply {
                                    width = dip(64)
                                    height = dip(64)
                                    gravity = Gravity.CENTER
                                }
                                textView(R.string.share_to_moments) {
                                    textColor = "#4D4D4D".parseColor()
                                    textSize = 12f
                                }.lparams {
                                    gravity = Gravity.CENTER
                                    topMargin = dip(12)
                                }
                            }.lparams {
                                weight = 0.25f
                            }
                            verticalLayout {
                                id = R.id.inner_share_copy_url
                                imageView(R.drawable.ic_copy_url){
                                }.layoutParams = LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                                ).apply {
                                    width = dip(64)
                                    height = dip(64)
                                    gravity = Gravity.CENTER
                                }
                                textView(R.string.inner_detail_copy_url) {
                                    textColor = "#4D4D4D".parseColor()
                                    textSize = 12f
                                }.lparams {
                                    gravity = Gravity.CENTER
                                    topMargin = dip(12)
                                }
                            }.lparams {
                                weight = 0.25f
                            }
                        }.layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            topMargin = dip(22)
                            horizontalMargin = dip(15)
                            width = matchParent
                        }
                        // The whole 50dp white bar carries the cancel id, so a tap anywhere on it
                        // closes the sheet, not only a tap on its label.
                        relativeLayout {
                            backgroundColor = "#FFFFFF".parseColor()
                            id = R.id.inner_share_cancel
                            textView {
                                text = getString(R.string.cancel)
                                textSize = 16f
                                textColor = "#333333".parseColor()
                            }.layoutParams = RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT
                            ).apply {
                                addRule(RelativeLayout.CENTER_IN_PARENT)
                            }
                        }.layoutParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            topMargin = dip(22)
                            width = matchParent
                            height = dip(50)
                        }
                    }.layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        width = matchParent
                        height = wrapContent
                        gravity = Gravity.BOTTOM
                    }
                }.layoutParams =
                    RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        width = matchParent
                    }
            }
        }.view

    /**
     * Assigned in onCreateDialog; reading it before that throws because it is lateinit.
     */
    lateinit var mainView: View
    /**
     * Constructed directly with the fragment. It supplies the cover loading, the result
     * observable, and the user's own hash id used in share URLs.
     */
    private val imageLoader = CollectionShareViewModel()

    /**
     * Held in the field and mirrored into the arguments by setCollectionData, so it can be
     * recovered when the system recreates the sheet.
     */
    private var collectionData : CollectionData? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A sheet the system recreates gets its collection back from the arguments.
        if (collectionData == null) collectionData = arguments?.getSerializable("collectionData") as CollectionData?
        val dialog = BottomSheetDialog(requireContext(), R.style.BottomSheetDialogStyle)
        // onCreateDialog runs before onActivityCreated in the DialogFragment lifecycle, so the
        // view exists by the time bindClicks looks up its buttons.
        mainView = createSheetView()
        dialog.setContentView(mainView)
        return dialog
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The result listener is subscribed before any button is wired, so it is in place before a
        // tap can start loading a cover.
        bindShareResult()
        bindClicks()
    }


    /**
     * Sends a WeChat share, choosing a mini-program message for a chat and a webpage message for
     * Moments. A bundled default cover is sent at once; any other cover is handed to imageLoader,
     * and the send happens later in the bindShareResult subscriber.
     */
    private fun shareToWechat(isMoments: Boolean) {
        var msg = buildWebpageMessage(collectionData!!)
        if (!isMoments)
        {
            msg = buildMiniProgramMessage(collectionData!!)
        }
        // coverUrl holding an Int marks the bundled default cover; any other value is cast to
        // String below and treated as a URL, so a value of another type would throw on that cast.
        if (collectionData!!.coverUrl is Int)//default
        {
            if (isMoments)
            {
                // Moments gets a 150x150 thumbnail made from the default_collection drawable.
                val thumbBmp = Bitmap.createScaledBitmap(
                    OssImageManager.drawableToBitmap(requireContext().getDrawable(R.drawable.default_collection))!!,
                    150,
                    150,
                    true
                )
                msg.thumbData = encodeBitmapToBase64(thumbBmp)
            }
            else
            {
                // A chat share gets a 500x500 thumbnail made from the same drawable.
                val thumbBmp = Bitmap.createScaledBitmap(
                    OssImageManager.drawableToBitmap(requireContext().getDrawable(R.drawable.default_collection))!!,
                    500,
                    500,
                    true
                )
                msg.thumbData = encodeBitmapToBase64(thumbBmp)
            }
            val req = SendMessageToWX.Req()
            req.transaction = System.currentTimeMillis().toString()
            req.message = msg
            req.scene = when (isMoments) {
                true -> SendMessageToWX.Req.WXSceneTimeline
                false -> SendMessageToWX.Req.WXSceneSession
            }
            WechatUtil.api.sendReq(req)
            dismissSheet()
        }
        else
        {
            // The sheet stays open here; it is dismissed only after the loaded cover arrives and
            // the request has been sent.
            imageLoader.loadAvatar(collectionData!!.coverUrl as String,isMoments)
        }
    }

    /**
     * dismissAllowingStateLoss does not throw if the activity has already saved its state, which
     * can happen when a share finishes after an asynchronous cover load.
     */
    private fun dismissSheet() {
        dismissAllowingStateLoss()
    }

    /**
     * Builds the chat card: a mini-program object pointing at the collection page, with the
     * collection title and the formatted article count. The hash id is read from the
     * collectionData field; every caller passes that same object as data.
     */
    private fun buildMiniProgramMessage(data: CollectionData): WXMediaMessage {
        val miniProgramObj = WXMiniProgramObject().apply {
            // Fallback webpage URL, built the same way as the link in buildWebpageMessage and the
            // copied link.
            webpageUrl = WechatUtil.getCollectionUrl(collectionData?.hashId?:"",imageLoader.getSelfHashId())
            // staging maps to the test build, dev and gray to the preview build, and prod to the
            // release build; any other value leaves miniprogramType unset.
            when (AppConfig.environment) {
                "staging" -> miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_TEST
                "dev" -> miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_PREVIEW
                "gray" -> miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_PREVIEW
                "prod" -> miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE
            }
            userName = AppConfig.weixinMiniAppId
            // A hashId of "abc" gives the path "packageA/pages/collection/index?id=abc"; a null
            // hashId leaves "id=" empty.
            path = String.format("packageA/pages/collection/index?id=%s",collectionData?.hashId?:"")
        }
        return WXMediaMessage().apply {
            mediaObject = miniProgramObj
            title = data.title
            // articleCount is formatted into the collection_article_unit string resource, so that
            // resource must hold a matching format placeholder.
            description = String.format(requireContext().getString(R.string.collection_article_unit),data.articleCount)
        }
    }

    /**
     * Returns the collection currently held, or null if none has been set yet.
     */
    fun getCollectionData(): CollectionData? = collectionData

    /**
     * Replaces any existing arguments Bundle with a new one holding only this collection. Because
     * it sets arguments, it should be called before the fragment is added.
     */
    fun setCollectionData(data : CollectionData?)
    {
        this.collectionData = data
        // Kept in the arguments Bundle too, so the system can recreate the sheet with it.
        arguments = Bundle().apply { putSerializable("collectionData", data) }
    }

    /**
     * Builds the Moments card: a webpage object with the collection link, plus the same title and
     * description as the mini-program message.
     */
    private fun buildWebpageMessage(data: CollectionData): WXMediaMessage {
        val webpageObj = WXWebpageObject().apply {
            webpageUrl = WechatUtil.getCollectionUrl(collectionData?.hashId?:"",imageLoader.getSelfHashId())
        }
        return WXMediaMessage().apply {
            mediaObject = webpageObj
            title = data.title
            description = String.format(requireContext().getString(R.string.collection_article_unit),data.articleCount)
        }
    }
}
