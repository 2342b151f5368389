/*
 * Shows a bottom sheet for sharing a space in four ways. It can copy invite text to the clipboard,
 * save a rendered view as a PNG in the public Pictures folder, send a mini-program card to a
 * WeChat chat, or send a rendered image to a chat or the timeline. Callers pass in the views,
 * space data and invite strings through the setters before the dialog is created, because
 * onCreateDialog renders cardView at once and the click handlers dereference these fields with
 * `!!`. onCreateDialog builds mainView first, and only then does onActivityCreated wire the
 * streams to it. The save flow passes the permission result through permissionGranted, so
 * capturing, writing the file and reporting each happen on their own thread.
 */
package com.torlevia.spacin.fragments

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.jakewharton.rxbinding3.view.clicks
import com.torlevia.spacin.AppConfig
import com.torlevia.spacin.R
import com.torlevia.spacin.components.shadowView
import com.torlevia.spacin.fragments.base.RxBottomSheetDialogFragment
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.util.LogUtils
import com.torlevia.spacin.util.AnalyticsReporter
import com.torlevia.spacin.util.OssImageManager
import com.torlevia.spacin.util.ResultSubject
import com.torlevia.spacin.util.SpaceHelper
import com.torlevia.spacin.util.WechatUtil
import com.torlevia.spacin.util.parseColor
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import com.torlevia.spacin.util.scaleHeightFromDesign
import com.torlevia.spacin.util.loadBitmapImage
import com.torlevia.spacin.util.encodeBitmapToBase64

class SpaceShareFragment : RxBottomSheetDialogFragment() {
    /**
     * Rendered once in onCreateDialog, and the result is shown as the preview image in the sheet.
     */
    private var cardView: View? = null
    /**
     * Rendered again on every save or image share, so the picture reflects its state at click time
     * rather than at dialog creation.
     */
    private var captureView: View? = null
    /**
     * Its type picks the share path: 1 sends a mini-program card, and any other value sends a
     * captured image. Its cover picks the thumbnail source: an Int uses the bundled default
     * drawable, and a String is loaded asynchronously.
     */
    private var spaceData: SpaceData? = null
    /**
     * Emits the loaded cover that subscribeImageLoad turns into a thumbnail, and supplies the user
     * name placed at the front of the mini-program title.
     */
    private var imageLoader = AvatarViewModel()
    /**
     * Inserted into the clipboard invite text as the third format argument.
     */
    private var sharerName = ""
    /**
     * Appears in the web URL, in the mini-program path query and in the clipboard text.
     */
    private var inviteCode = ""
    private var sharerNickname = ""
    /**
     * Links the permission callback to the save pipeline. Each post(true) starts one
     * capture-and-save run.
     */
    private val permissionGranted = ResultSubject<Boolean>()

    /**
     * Assigned in onCreateDialog and read by bindActions. Touching it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mainView : View

    /**
     * Holds the render of cardView made in onCreateDialog, which is shown in space_share_image.
     */
    lateinit var imageBitMap : Bitmap

    /**
     * The allowing-state-loss variant lets the sheet close even after the host has saved its
     * state, which can happen when an async load or file write finishes late.
     */
    private fun dismissSheet(){
        dismissAllowingStateLoss()
    }
    /**
     * Finishes the mini-program share for a cover given as a String URL. The wechat click calls
     * loadAvatar, and this subscriber builds the message when the image arrives. A null emission
     * sends nothing and leaves the sheet open.
     */
    private fun subscribeImageLoad(){
        imageLoader.getAvatarObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe { it ->
                    val msg = buildMiniProgramMessage()
                    if (it != null) {
                        val thumb = it.bitmap?.let { bitmap -> Bitmap.createBitmap(bitmap) }
                        msg.thumbData = encodeBitmapToBase64(thumb!!)
                        val req = SendMessageToWX.Req()
                        // The current millis serve as the request's transaction string.
                        req.transaction = System.currentTimeMillis().toString()
                        req.message = msg
                        // WXSceneSession targets a single chat, not the timeline.
                        req.scene = SendMessageToWX.Req.WXSceneSession
                        WechatUtil.api.sendReq(req)
                        dismissSheet()
                    }
                }
    }

    /**
     * Each click stream takes only the first click per second, so a double tap does not send a
     * share twice or open two permission prompts.
     */
    @SuppressLint("CheckResult")
    private fun bindActions(){
        mainView.findViewById<View>(R.id.space_share_copy_code).clicks()
                .compose(bindToLifecycle())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    // The clipboard is written before the sheet is dismissed because
                    // copyInviteCode needs the fragment's context and activity.
                    copyInviteCode()
                    dismissSheet()
                }
        mainView.findViewById<View>(R.id.space_share_image_layout).clicks()
                .compose(bindToLifecycle())
                .throttleFirst(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // The permission helper runs the lambda when storage access is available, and
                    // that posts to permissionGranted. The save itself does not happen here.
                    SpaceHelper.requestPermissions(requireActivity(),
                            "为了让你保存空间二维码图片，需要访问图片文件权限",
                            "permission_storage_requested",
                            { permissionGranted.post(true) },
                            null,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                }
        // Capture runs on the main thread because measuring and drawing a View must happen there.
        // The PNG write moves to the io scheduler, and the result comes back to the main thread
        // for the Toast and dismissal.
        permissionGranted.observe()
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    captureView!!.isDrawingCacheEnabled = true
                    // Measuring with UNSPECIFIED and size 0 lets the view take its natural content
                    // size before its drawing cache is built.
                    captureView!!.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                    // 启用cache
                    captureView!!.buildDrawingCache(true)
                    // Copies the drawing cache into a new Bitmap so later steps do not depend on
                    // the view's cache staying unchanged.
                    return@map Bitmap.createBitmap(captureView!!.drawingCache)
                }
                .observeOn(Schedulers.io())
                .map {
                    val pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                    val sdf = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
                    val date = Date()
                    // The yyyyMMddHHmmss pattern gives a 14-digit stamp, so two saves in the same
                    // second produce the same file name, which is then prefixed with the app name
                    // and an underscore.
                    val name = "${sdf.format(date)}.png"
                    val file = File(pictures, "${getString(R.string.app_name)}_$name")
                    // RxJava does not allow null emissions, so a null from saveBitmapToFile
                    // becomes an empty list and the failure reaches the subscriber as data.
                    return@map listOfNotNull(OssImageManager.saveBitmapToFile(it, Bitmap.CompressFormat.PNG,file))
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe{
                    // An empty list means the save failed. The user then sees the failure Toast
                    // and the sheet stays open for another try.
                    val saved = it.firstOrNull()
                    if (saved != null){
                        val map = mutableMapOf<String, String>()
                        map["share_with"] = "pic"
                        AnalyticsReporter.logEvent(requireContext(),"share_with", map)
                        // Tells the media scanner about the new file so gallery apps can list it
                        // without waiting for a full rescan.
                        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                        intent.data = Uri.fromFile(saved)
                        activity!!.sendBroadcast(intent)
                        val tip = getString(R.string.save_success) + ":" + saved.absolutePath
                        Toast.makeText(requireActivity(), tip, Toast.LENGTH_LONG).show()
                        dismissSheet()
                    }
                    else{
                        Toast.makeText(requireActivity(), getString(R.string.save_fail), Toast.LENGTH_SHORT).show()
                    }
                }
        // For type 1 with an Int cover, the default cover is scaled to 500×500 and sent right
        // away. A String cover is handed to imageLoader, and subscribeImageLoad finishes the send.
        // Every other type shares the captured image to a chat.
        mainView.findViewById<View>(R.id.space_share_wechat).clicks()
                .compose(bindToLifecycle())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    if (spaceData!!.type == 1){
                        val msg = buildMiniProgramMessage()
                        if (spaceData!!.cover is Int){
                            val thumb = OssImageManager.transferToBitmap(requireContext().getDrawable(R.drawable.space_default_cover))
                            val smallThumb = Bitmap.createScaledBitmap(thumb, 500, 500, true)
                            msg.thumbData = encodeBitmapToBase64(smallThumb)
                            val req = SendMessageToWX.Req()
                            req.transaction = System.currentTimeMillis().toString()
                            req.message = msg
                            req.scene = SendMessageToWX.Req.WXSceneSession
                            WechatUtil.api.sendReq(req)
                            dismissSheet()
                        }
                        else imageLoader.loadAvatar(spaceData!!.cover as String, false)
                    }else {
                        shareCapturedImage(SendMessageToWX.Req.WXSceneSession)
                    }
                }

        // Always shares the captured image to the timeline, whatever the space type, since this
        // path never sends a mini-program card.
        mainView.findViewById<View>(R.id.space_share_moments).clicks()
                .compose(bindToLifecycle())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    shareCapturedImage(SendMessageToWX.Req.WXSceneTimeline)
                }
        mainView.findViewById<View>(R.id.space_share_cancel).clicks()
                .compose(bindToLifecycle())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    dismissSheet()
                }
    }

    /**
     * Runs after onCreateDialog, so mainView is already set when bindActions looks up the button
     * ids.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        subscribeImageLoad()
        bindActions()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The content view is built here rather than in onCreateView, so the sheet's views exist
        // only inside this dialog.
        val dialog = BottomSheetDialog(requireContext(), R.style.BottomSheetDialogStyle)
        mainView = createContentView()
        dialog.setContentView(mainView)
        // design_bottom_sheet is the container that BottomSheetDialog wraps around the content,
        // and it exists only after setContentView. Its peek height is the 667 design units scaled
        // to the screen and converted to pixels.
        val bottomSheetBehavior = BottomSheetBehavior.from(dialog.findViewById<View>(R.id.design_bottom_sheet)!!)
        bottomSheetBehavior.peekHeight = requireContext().dip(requireContext().scaleHeightFromDesign(667))


        // Renders cardView to a bitmap the same way as the capture paths. A null cardView at this
        // point throws, which is why the setter must run before the dialog is shown.
        cardView!!.isDrawingCacheEnabled = true
        cardView!!.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        // 启用cache
        cardView!!.buildDrawingCache(true)
        val bitmap = Bitmap.createBitmap(cardView!!.drawingCache)
        imageBitMap = bitmap
        val profileImage = mainView.findViewById<View>(R.id.space_share_image)
        // The type check leaves the preview blank if the view with that id is not an ImageView.
        if (profileImage is ImageView) {
            profileImage.loadBitmapImage(imageBitMap)
        }

        return dialog
    }

    /**
     * Builds the sheet with the Anko DSL. The ids set here are the ones bindActions looks up, so
     * renaming an id silently disconnects its click handler. The four action columns each have
     * weight 0.25 and share the row equally.
     */
    private fun createContentView():View = UI {
        relativeLayout {
            shadowView {
                setCornerRadiusTL(dip(10))
                setCornerRadiusTR(dip(10))
                verticalLayout{
                    lparams {
                        width = matchParent
                        height = matchParent
                        gravity = Gravity.BOTTOM
                    }
                    backgroundColor = "#FFF0F1F2".parseColor()
                    textView {
                        text = ctx.getString(R.string.share_to_friend)
                        textSize = 14f
                        textColor = "#333333".parseColor()
                    }.lparams(wrapContent, wrapContent){
                        gravity = Gravity.CENTER
                        verticalMargin = dip(12)
                    }
                    relativeLayout {
                        imageView {
                            id = R.id.space_share_image
                        }.lparams {
                            height = dip(320)
                            width = dip(240)
                            this.addRule(RelativeLayout.CENTER_IN_PARENT)
                        }
                    }.lparams {
                        width = matchParent
                        weight = 1f
                        verticalMargin = dip(16)
                    }
                    linearLayout {
                        backgroundColor = "#FFFFFF".parseColor()
                        linearLayout {
                            verticalLayout {
                                setId(R.id.space_share_wechat)
                                imageView {
                                    imageResource = R.drawable.ic_wechat_share
                                }.lparams {
                                    width = dip(92)
                                    height = dip(92)
                                }
                                textView{
                                    text = ctx.getString(R.string.share_to_wechat)
                                    textColor = "#4D4D4D".parseColor()
                                    textSize = 12f
                                    maxWidth = dip(80)
                                }.lparams(width = wrapContent, height = wrapContent) {
                                    gravity = Gravity.CENTER
                                    topMargin  = dip(-10)
                                }
                            }.lparams(width = wrapContent, height = wrapContent){
                                weight = 0.25f
                            }
                            verticalLayout {
                                setId(R.id.space_share_moments)
                                imageView {
                                    imageResource = R.drawable.ic_moments_share
                                }.lparams {
                                    width = dip(92)
                                    height = dip(92)
                                }
                                textView{
                                    text = ctx.getString(R.string.share_to_moments)
                                    textColor = "#4D4D4D".parseColor()
                                    textSize = 12f
                                    maxWidth = dip(80)
                                }.lparams(width = wrapContent, height = wrapContent) {
                                    gravity = Gravity.CENTER
                                    topMargin  = dip(-10)
                                }
                            }.lparams(width = wrapContent, height = wrapContent){
                                weight = 0.25f
                            }
                            verticalLayout {
                                setId(R.id.space_share_image_layout)
                                imageView {
                                    imageResource = R.drawable.ic_image_share
                                }.lparams {
                                    width = dip(92)
                                    height = dip(92)
                                }
                                textView{
                                    text = ctx.getString(R.string.share_save_image)
                                    textColor = "#4D4D4D".parseColor()
                                    textSize = 12f
                                    maxWidth = dip(80)
                                }.lparams(width = wrapContent, height = wrapContent) {
                                    gravity = Gravity.CENTER
                                    topMargin  = dip(-10)
                                }
                            }.lparams(width = wrapContent, height = wrapContent){
                                weight = 0.25f
                            }
                            verticalLayout {
                                setId(R.id.space_share_copy_code)
                                imageView {
                                    imageResource = R.drawable.ic_copy_invited_code
                                }.lparams {
                                    width = dip(92)
                                    height = dip(92)
                                }
                                textView{
                                    text = ctx.getString(R.string.space_profile_copy_invite_code)
                                    textColor = "#4D4D4D".parseColor()
                                    textSize = 12f
                                    gravity = Gravity.CENTER_HORIZONTAL
                                }.lparams(width = wrapContent, height = wrapContent) {
                                    gravity = Gravity.CENTER
                                    width = dip(70)
                                    topMargin  = dip(-10)
                                }
                            }.lparams(width = wrapContent, height = wrapContent){
                                weight = 0.25f
                            }
                        }.lparams(width = wrapContent, height = wrapContent){
                            topMargin = dip(5)
                            bottomMargin = dip(20)
                            width = matchParent
                        }
                    }.lparams(width = wrapContent, height = wrapContent){
                        width = matchParent
                    }
                    view{
                        backgroundColor = "#E6E6E6".parseColor()
                    }.lparams {
                        width = matchParent
                        // dip(0.5f) can round to 0 pixels on low-density screens, and maxOf keeps
                        // the divider at least 1 pixel tall.
                        height = maxOf(1, dip(0.5f))
                    }
                    relativeLayout {
                        backgroundColor = "#FFFFFF".parseColor()
                        setId(R.id.space_share_cancel)
                        textView {
                            text = getString(R.string.cancel)
                            textSize = 16f
                            textColor = "#333333".parseColor()
                        }.lparams(){
                            addRule(RelativeLayout.CENTER_IN_PARENT)
                        }
                    }.lparams {
                        width = matchParent
                        height = dip(50)
                    }
                }
            }.lparams {
                width = matchParent
            }
        }
    }.view

    // 构建分享到微信小程序的消息
    private fun buildMiniProgramMessage(): WXMediaMessage {
        // The web URL is built from the space's own invited code, or an empty string if it is
        // null, together with the sharer's invite code.
        val miniProgramObj = WXMiniProgramObject()
        miniProgramObj.webpageUrl = WechatUtil.getSpaceUrl(spaceData!!.invitedCode ?: "", inviteCode)
        // Maps the build environment to a mini-program type: staging gives 1, gray and dev give 2,
        // and prod gives 0. Any other value leaves the object's default.
        when (AppConfig.environment){
            "staging" -> miniProgramObj.miniprogramType = 1 // 正式版:0，测试版:1，体验版:2
            "gray" -> miniProgramObj.miniprogramType = 2
            "dev" -> miniProgramObj.miniprogramType = 2
            "prod" -> miniProgramObj.miniprogramType = 0
        }
        miniProgramObj.userName = AppConfig.weixinMiniAppId   // 小程序原始id
        // The page path carries the space id and the invite code as query parameters. For example,
        // spaceId 42 and code AB12 give
        // packageA/pages/spaceDetail/index?spaceId=42&inviteCode=AB12.
        miniProgramObj.path = String.format("packageA/pages/spaceDetail/index?spaceId=%s&inviteCode=%s", spaceData!!.spaceId.toString(), inviteCode)            // 小程序页面路径
        val msg = WXMediaMessage()
        msg.mediaObject = miniProgramObj
        // The title is the loaded user name followed by the invite string formatted with the space
        // title. The same text is also used as the description.
        val title = String.format("%s%s", imageLoader.getUserName(), getString(R.string.space_member_invited_member,spaceData!!.title))
        msg.title = title // 小程序消息title
        msg.description = title // 小程序消息desc
        msg.mediaObject = miniProgramObj
        return msg
    }

    /**
     * These setters only store values. They must all run before the dialog is created, because
     * onCreateDialog and the handlers read them with `!!`.
     */
    fun setCaptureView(it: View?) {
        captureView = it
    }

    fun setCardView(it: View?) {
        cardView = it
    }

    fun setSpaceData(it: SpaceData?) {
        spaceData = it
    }

    fun setSharerName(it: String) {
        sharerName = it
    }

    fun setInviteCode(it: String) {
        inviteCode = it
    }

    fun setSharerNickname(it: String) {
        sharerNickname = it
    }

    /**
     * The sharer's hash id, kept with the share.
     */
    private var sharerHashId = ""

    fun setSharerHashId(it: String) {
        sharerHashId = it
    }

     /**
      * Fills the invite template with six arguments in this order: nickname, space title, sharer
      * name, invite code, intro text and space URL. It logs the result, puts it on the clipboard
      * under the label "code", reports a "code" share event and shows a Toast. It does not dismiss
      * the sheet itself; the click handler does that.
      */
     fun copyInviteCode() {
         val map = mutableMapOf<String, String>()
         map["share_with"] = "code"
         AnalyticsReporter.logEvent(requireContext(),"share_with", map)
         val name = sharerName
         val clipData = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
         val format = String.format(getString(R.string.space_profile_copy_invited_code_tips),
                 sharerNickname, spaceData!!.title, name, inviteCode, getString(R.string.space_profile_copy_invited_code_tips_intro),
                 WechatUtil.getSpaceUrl(spaceData!!.invitedCode ?: "", inviteCode))
         LogUtils.logMessage(format)
         clipData.primaryClip = ClipData.newPlainText("code", format)

         val tip = getString(R.string.space_profile_share_copy_success)
         Toast.makeText(requireActivity(), tip, Toast.LENGTH_SHORT).show()
    }

    /**
     * Renders captureView, wraps the full bitmap as the image object and attaches a 150×200 scaled
     * thumbnail. It then sends the request to the given scene and closes the sheet.
     */
    private fun shareCapturedImage(scene: Int) {
        captureView!!.isDrawingCacheEnabled = true
        captureView!!.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        // 启用cache
        captureView!!.buildDrawingCache(true)
        val bitmap = Bitmap.createBitmap(captureView!!.drawingCache)
        val imgObj = WXImageObject(bitmap)
        val msg = WXMediaMessage()
        msg.mediaObject = imgObj
        val shareBmp = Bitmap.createScaledBitmap(bitmap, 150 , 200, true)
        val thumbByte = encodeBitmapToBase64(shareBmp)
        // The full bitmap is recycled right after the thumbnail is scaled and encoded, so any new
        // code that reads `bitmap` must run before this line.
        bitmap.recycle()
        msg.thumbData = thumbByte
        val req = SendMessageToWX.Req()
        req.transaction = System.currentTimeMillis().toString()
        req.message = msg
        // The scene is passed in by the caller: WXSceneSession from the wechat button,
        // WXSceneTimeline from the moments button.
        req.scene = scene
        WechatUtil.api.sendReq(req)
        dismissSheet()
    }
}
