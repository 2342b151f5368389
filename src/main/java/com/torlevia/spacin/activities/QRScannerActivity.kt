/*
 * Turns a scanned QR code into navigation inside the app: the camera view (ZXingView) or an image
 * picked from the album yields a text, and ScanResultHandler sends that text to a screen or a
 * server lookup. Checks on the text's content run in a fixed order, and the first match wins.
 * Server calls go through viewModel as Rx streams bound to the activity lifecycle. The reward flow
 * chains a tweet lookup, a space lookup and a login check. Along the way it fills shared Ref
 * holders that the final callback reads. qrScannerView is lateinit, so initViews must assign it
 * before onStart, onStop or onDestroy touch it.
 */
package com.torlevia.spacin.activities

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder
import cn.bingoogolapple.qrcode.zxing.ZXingView

import com.google.gson.JsonParser
import com.jakewharton.rxbinding3.view.clicks
import com.torlevia.spacin.AppState
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxReturnableActivity
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.components.GlideImageLoader
import com.torlevia.spacin.services.Inner
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.util.OssImageManager
import com.torlevia.spacin.util.SpaceHelper
import com.torlevia.spacin.util.WechatUtil
import com.torlevia.spacin.util.checkLoginAndExecute
import com.torlevia.spacin.util.hasJsonField
import com.torlevia.spacin.util.isValidUrl
import com.torlevia.spacin.util.resolveUriPath
import com.torlevia.spacin.util.showApiError
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.concurrent.TimeUnit

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class QRScannerActivity : RxReturnableActivity() {

    /**
     * Holds the flashlight flag and runs the space, tweet, membership and desktop-login calls. Its
     * results come back as Rx streams.
     */
    private val viewModel = QRScannerViewModel()
    /**
     * Shared by the camera delegate and the album path, so both sources of text go through the
     * same routing and failure toast.
     */
    private val resultHandler = ScanResultHandler()
    /**
     * Accessing this before initViews assigns it throws UninitializedPropertyAccessException.
     */
    private lateinit var qrScannerView: ZXingView

    /**
     * Request code 0 matches forResult(0) in openAlbumPicker. Only the first URI is read, and the
     * picker allows one selection. The bitmap is decoded on the calling thread, and QR decoding
     * runs in a GlobalScope coroutine off the main thread.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            val uri = Matisse.obtainResult(data)[0]
            val path = uri.resolveUriPath(this)
            val bitmap = OssImageManager.decodeBitmapFile(File(path))
            GlobalScope.launch {
                // A null result means no QR code was found in the image, which leads to
                // showScanFailure.
                val res = QRCodeDecoder.syncDecodeQRCode(bitmap)
                // 识别结果回到主线程处理
                withContext(Dispatchers.Main) {
                    if (res != null) {
                        resultHandler.handleScanText(res)
                    } else {
                        resultHandler.showScanFailure()
                    }
                }
            }
        }
    }

    /**
     * The scanner view is released before the activity's own teardown.
     */
    override fun onDestroy() {
        qrScannerView.onDestroy()
        super.onDestroy()
    }

    /**
     * The camera runs only while the activity is visible. startSpotAndShowRect starts recognition
     * and draws the scan frame.
     */
    override fun onStart() {
        super.onStart()
        qrScannerView.startCamera()
        qrScannerView.startSpotAndShowRect()
    }

    override fun onStop() {
        qrScannerView.stopCamera()
        super.onStop()
    }

    /**
     * When the intent carries isGoBack=true, back navigation is triggered at once. The layout and
     * bindings below still run after it.
     */
    override fun initViews() {
        if (intent.getBooleanExtra("isGoBack", false)) {
            onBackPressed()
        }
        setContentView(R.layout.qr_scanner_activity)
        (findViewById<View>(R.id.appbar_title) as? TextView)?.text = getString(R.string.qrscan_title)

        qrScannerView = findViewById(R.id.qr_scanner)
        // Camera results and camera-open errors go to the same ScanResultHandler that the album
        // path uses.
        qrScannerView.setDelegate(ScanDelegate(resultHandler))

        bindFlashAndAlbumButtons()
        observeViewState()
    }

    /**
     * The returned disposables are ignored, which is why CheckResult is suppressed.
     * bindToLifecycle ends the subscriptions with the activity.
     */
    @SuppressLint("CheckResult")
    fun bindFlashAndAlbumButtons() {
        // throttleFirst lets the first click in each one-second window through and drops the rest,
        // so a double tap toggles the flashlight only once.
        findViewById<View>(R.id.open_flash_light).clicks().compose(bindToLifecycle())
            .throttleFirst(1, TimeUnit.SECONDS).subscribe(
            object : Consumer<Any> {
                override fun accept(t: Any?) {
                    toggleFlashLight(t)
                }
            })
        findViewById<View>(R.id.scan_from_album).clicks().compose(bindToLifecycle())
            .throttleFirst(1, TimeUnit.SECONDS).subscribe(
            object : Consumer<Any> {
                override fun accept(t: Any?) {
                    openAlbumPicker(t)
                }
            })

    }

    /**
     * The flashlight is switched only here, from values on observeLoginScanState. Desktop-login
     * results arrive on the second stream and go to handleShareResult.
     */
    @SuppressLint("CheckResult")
    private fun observeViewState() {
        viewModel.observeLoginScanState().compose(bindToLifecycle()).subscribe { showLight ->
            updateFlashLightState(showLight)
        }
        viewModel.observeDesktopLoginResult().compose(bindToLifecycle()).subscribe { result ->
            handleShareResult(result)
        }
    }

    /**
     * The code is either a hash taken from a space link or an invite code. The request runs on the
     * io scheduler and the result is handled on the main thread.
     */
    private fun fetchScanResult(code: String) {
        viewModel.fetchGlobalSpace(code)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result -> handleSpaceResult(result) }
    }

    /**
     * The click value t is not used. The method only flips viewModel.isLoginScanned. Any visible
     * change happens when the state stream delivers a value to updateFlashLightState.
     */
    private fun toggleFlashLight(t: Any?) {
        viewModel.setLoginScanned(!viewModel.isLoginScanned)
    }

    /**
     * The button label names the next action. With showLight true, the light is turned on and the
     * label reads "close".
     */
    private fun updateFlashLightState(showLight: Boolean) {
        val flashLightBtn = findViewById<View>(R.id.open_flash_light) as? Button
        if (showLight) {
            flashLightBtn?.text = getString(R.string.qrscan_close_flash_light)
            qrScannerView.openFlashlight()
        } else {
            flashLightBtn?.text = getString(R.string.qrscan_open_flash_light)
            qrScannerView.closeFlashlight()
        }
    }

    /**
     * Code 0 carries a String payload that is passed to DesktopConfirmActivity. Code 9008 shows
     * the expired-code toast. Any other code shows the generic API error with the share-code tip.
     */
    private fun handleShareResult(result: FrontResult<*>) {
        when (result.code) {
            0 -> DesktopConfirmActivity.start(this, result.data as String)
            9008 -> {
                Toast.makeText(this, getString(R.string.desktop_confirm_code_expired), Toast.LENGTH_SHORT)
                    .show()
            }

            else -> this.showApiError(result.code, getString(R.string.qrscan_share_code_error_tips), null)
        }
    }

    /**
     * On success, the space id is checked against the local cache. If the space is not cached,
     * SpaceDetailActivity opens with isJoined=false. Otherwise InnerActivity opens. Either way the
     * scanner finishes, so back does not return to it.
     */
    private fun handleSpaceResult(result: FrontResult<*>) {
        if (result.code == 0) {
            val spaceId = (result.data!! as SpaceData).spaceId
            val spaceData = viewModel.getSpaceDataById(spaceId)
            if (spaceData == null) {
                val intent = Intent(this, SpaceDetailActivity::class.java)
                intent.putExtra("spaceId", spaceId)
                intent.putExtra("isJoined", false)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
                finish()
            } else {
                val intent = Intent(this, InnerActivity::class.java)
                intent.putExtra("spaceId", spaceId)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
                finish()
            }
        } else {
            this.showApiError(result.code, null, null)
        }
    }

    /**
     * Storage permission is requested first, with a rationale message and a key string. Only when
     * it is granted does the Matisse picker open. The picker is limited to JPEG, PNG and BMP,
     * allows one item, disables capture, and returns under request code 0.
     */
    private fun openAlbumPicker(t: Any?) {
        SpaceHelper.requestPermissions(
            this,
            "为了让你使用扫一扫的图片识别功能，需要访问图片文件权限",
            "permission_storage_requested",
            {
                Matisse.from(this@QRScannerActivity).choose(MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.BMP))
                    .theme(R.style.Matisse_Dracula)
                    .countable(false)
                    .maxSelectable(1)
                    .captureStrategy(CaptureStrategy(false, "$packageName.fileprovider"))
                    .imageEngine(GlideImageLoader())
                    .forResult(0)
            },
            null,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    /**
     * A camera-open error shows the same toast as an unreadable code. Brightness changes are
     * ignored.
     */
    inner class ScanDelegate(private val resultHandler: ScanResultHandler) : QRCodeView.Delegate {

        override fun onScanQRCodeSuccess(result: String?) {
            resultHandler.handleScanText(result)
        }

        override fun onScanQRCodeOpenCameraError() {
            resultHandler.showScanFailure()
        }

        override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
        }
    }

    inner class ScanResultHandler {

        /**
         * Vibrates for 200 ms, with amplitude 10 on Android O and later. It then clears the
         * flashlight flag. The routing expects non-null text.
         */
        fun handleScanText(result: String?) {
            val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(200, 10))
            } else {
                vibrator.vibrate(200)
            }
            viewModel.setLoginScanned(false)
            // This test comes before isValidUrl, so a space link never opens WebActivity. All
            // prefix checks use contains rather than startsWith, so a marker anywhere in the text
            // matches.
            if (result!!.contains(WechatUtil.getSpaceBaseUrl())) {
                var spaceHashId = WechatUtil.extractSpaceSuffix(result)
                // Drops any query string from the suffix returned by extractSpaceSuffix. For
                // example, "abc?from=7" becomes "abc".
                if (spaceHashId.contains("?")) {
                    spaceHashId = spaceHashId.split("?")[0]
                    val fromIdentity = WechatUtil.extractSpaceSuffix(result).split("?")[1].split("=").getOrNull(1)
                }
                fetchScanResult(spaceHashId)
            } else if (result.isValidUrl()) {
                val intent = Intent(this@QRScannerActivity, WebActivity::class.java)
                intent.putExtra("url", result)
                intent.putExtra("type", "detail")
                startActivity(intent)
                finish()
            } else if (result.contains("inviteCode:")) {
                // Takes the text between the first and second colon. "inviteCode:XY" gives "XY",
                // and "inviteCode:" gives "". With no colon after the marker, index 1 does not
                // exist.
                val code = result.split(":")[1]
                fetchScanResult(code)
            } else if (result.contains("draftCode:")) {
                // "draftCode:12" gives 12. A missing or non-numeric id such as "draftCode:x" gives
                // null and shows the failure toast.
                val draftId = result.split(":").getOrNull(1)?.toLongOrNull()
                if (draftId == null) {
                    showScanFailure()
                    return
                }
                ArticleDraftActivity.start(
                    this@QRScannerActivity, draftId
                )
                finish()
            } else if (result.contains("coupon:")) {
                // This branch does not call finish, so returning from the coupon screen comes back
                // to the scanner.
                val couponCode = result.split(":")[1]
                UserCouponDetailActivity.start(this@QRScannerActivity, couponCode)
            } else if (result.contains("reward:")) {
                //说明是扫了 用来打赏的二维码

                val resultJson = try {
                    // Every "reward:" occurrence is removed, and the rest must parse as a JSON
                    // object. Gson's syntax error and the asJsonObject type error are both
                    // RuntimeExceptions, so either one ends in the failure toast.
                    JsonParser().parse(result.replace("reward:", "")).asJsonObject
                } catch (e: RuntimeException) {
                    showScanFailure()
                    return
                }
                // These Ref holders are mutable cells shared by the asynchronous steps.
                // handleSpaceInfo and handleAdmireInfo fill them before callback reads them. The
                // numbers start at 0, spaceHashId starts empty, canAdmire starts true and the
                // amount starts at "0.01".
                val spaceHashId = Ref.ObjectRef<String>()
                spaceHashId.element = ""
                val tweetId = Ref.LongRef()
                val userId = Ref.LongRef()
                val spaceId = Ref.LongRef()
                //默认可以打赏
                val canAdmire = Ref.BooleanRef()
                canAdmire.element = true
                var toBeAdmiredTweetId = ""
                val admireAmount = Ref.ObjectRef<String>()
                admireAmount.element = "0.01"

                if (resultJson.hasJsonField("spaceId")) {
                    // The JSON "spaceId" is a hash string used for fetchGlobalSpace. The numeric
                    // spaceId is filled in later from the server reply.
                    spaceHashId.element = resultJson.get("spaceId").asString
                }
                if (resultJson.hasJsonField("tweetId")) {
                    toBeAdmiredTweetId = resultJson.get("tweetId").asString
                }

                if (resultJson.hasJsonField("amount")) {
                    admireAmount.element = resultJson.get("amount").asString
                }

                // Runs only after the login check in handleAdmireInfo. By then userId holds the
                // space creator's id. If that matches the current user, the scanner shows a toast
                // and closes.
                val callback: () -> Unit = {
                    if (viewModel.getSelfUserId() == userId.element) {
                        Toast.makeText(
                            this@QRScannerActivity,
                            getString(R.string.admire_can_not_admire_yourself),
                            Toast.LENGTH_SHORT
                        ).show()
                        finish()
                    } else {
                        //这里查看此空间的状态
                        if (AppState.paused) {
                            // When AppState.paused is set, it is cleared and membership is asked
                            // from the server. Otherwise membership is judged from the local space
                            // cache.
                            AppState.paused = false
                            viewModel.isMemberInSpace(spaceId.element)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .compose(bindToLifecycle())
                                .subscribe { result ->
                                    handleAdmireResult(
                                        this@QRScannerActivity,
                                        spaceId.element,
                                        userId.element,
                                        tweetId.element,
                                        canAdmire.element,
                                        admireAmount.element,
                                        result
                                    )
                                }
                        } else {
                            val spaceData = viewModel.getSpaceDataById(spaceId.element)
                            // A space missing from the cache counts as not joined.
                            // SpaceDetailActivity then gets the admire extras, so it can continue
                            // to admiration after joining.
                            if (spaceData == null) {
                                val intent = Intent(this@QRScannerActivity, SpaceDetailActivity::class.java)
                                intent.putExtra("spaceId", spaceId.element)
                                intent.putExtra("isJoined", false)
                                intent.putExtra("isJumpToAdmire", true)
                                intent.putExtra("admireUserId", userId.element)
                                intent.putExtra("admireInnerId", tweetId.element)
                                intent.putExtra("admireSelectedAmount", admireAmount.element)
                                intent.putExtra("canAdmire", canAdmire.element)
                                intent.putExtra("isJoined", false)
                                Toast.makeText(
                                    this@QRScannerActivity,
                                    getString(R.string.admire_can_not_admire_join_space),
                                    Toast.LENGTH_SHORT
                                ).show()
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                startActivity(intent)
                                finish()
                            } else {
                                //这里直接将用户引流到个人主页
                                val intent = Intent(this@QRScannerActivity, UserProfileActivity::class.java)
                                intent.putExtra("hasMemberControl", false)
                                intent.putExtra("hasAdmire", true)
                                intent.putExtra("hasAdmireAutoPush", true)
                                intent.putExtra("spaceId", spaceId.element)
                                intent.putExtra("userId", userId.element)
                                intent.putExtra("innerId", tweetId.element)
                                intent.putExtra("canAdmire", canAdmire.element)
                                intent.putExtra("selectedAmount", admireAmount.element)
                                startActivity(intent)
                                finish()
                            }
                        }
                    }
                }

                // Starts the reward chain: tweet lookup, then space lookup, then the login check,
                // then callback. If the JSON had no tweetId, the id sent is "".
                viewModel.fetchGlobalTweet(toBeAdmiredTweetId)
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { result ->
                        handleSpaceInfo(
                            tweetId,
                            this@QRScannerActivity,
                            spaceHashId,
                            spaceId,
                            userId,
                            canAdmire,
                            callback,
                            result
                        )
                    }

            } else if (result.contains("ssoTicket:")) {
                // The ticket is the text between the first and second colon. The desktop-login
                // reply comes back through observeDesktopLoginResult, not through this call.
                val ssoTicket = result.split(":")[1]
                val callback: () -> Unit = {
                    viewModel.scanDesktopLogin(ssoTicket)
                }
                checkLoginAndExecute(this@QRScannerActivity, callback, false)
            } else {
                // Any other text is shown as plain text. The scanner stays open underneath.
                val intent = Intent(this@QRScannerActivity, StringDisplayActivity::class.java)
                intent.putExtra("result", result)
                startActivity(intent)
            }
        }

        /**
         * On success, stores the tweet's numeric id and then looks up the space by its hash. Both
         * lookups are bound to the same activity's lifecycle.
         */
        private fun handleSpaceInfo(
            tweetId: Ref.LongRef,
            activity: QRScannerActivity,
            spaceHashId: Ref.ObjectRef<String>,
            spaceId: Ref.LongRef,
            userId: Ref.LongRef,
            canAdmire: Ref.BooleanRef,
            callback: () -> Unit,
            result: FrontResult<*>
        ) {
            if (result.code == 0) {
                //1、验证这条推文是否存在且未删除
                //3、根据这些数据再来选择跳到哪个画面。
                val innerInfo = result.data!! as Inner

                tweetId.element = innerInfo.id

                viewModel.fetchGlobalSpace(spaceHashId.element)
                    .compose(activity.bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { result ->
                        handleAdmireInfo(spaceId, userId, canAdmire, activity, callback, result)
                    }
            } else {
                activity.showApiError(result.code, null, null)
            }
        }

        /**
         * Fills spaceId, the creator id and the space's admiration flag. A null flag becomes false
         * and replaces the default true. It then hands callback to the login check.
         */
        private fun handleAdmireInfo(
            spaceId: Ref.LongRef,
            userId: Ref.LongRef,
            canAdmire: Ref.BooleanRef,
            activity: QRScannerActivity,
            callback: () -> Unit,
            result: FrontResult<*>
        ) {
            //1、成功的话，再看这个空间本身是否允许打赏，如果不允许打赏，跳转时传递参数，到空间后，提示他不允许打赏即可。

            if (result.code == 0) {
                spaceId.element = (result.data!! as SpaceData).spaceId
                userId.element = (result.data!! as SpaceData).creatorId
                canAdmire.element = (result.data!! as SpaceData).admirationFlag ?: false

                checkLoginAndExecute(activity, callback, false)
            } else {
                activity.showApiError(result.code, null, null)
            }
        }

        /**
         * Used on the AppState.paused path, where data is a Boolean membership answer. The two
         * branches match the cache-based ones in callback, except that the SpaceDetail intent also
         * sets hasAdmire.
         */
        private fun handleAdmireResult(
            activity: QRScannerActivity,
            spaceId: Long,
            userId: Long,
            tweetId: Long,
            canAdmire: Boolean,
            admireAmount: String,
            result: FrontResult<*>
        ) {
            if (result.code == 0) {
                if (result.data!! as Boolean) {

                    //这里直接将用户引流到个人主页
                    val intent = Intent(activity, UserProfileActivity::class.java)
                    intent.putExtra("hasMemberControl", false)
                    intent.putExtra("hasAdmire", true)
                    intent.putExtra("hasAdmireAutoPush", true)
                    intent.putExtra("spaceId", spaceId)
                    intent.putExtra("userId", userId)
                    intent.putExtra("innerId", tweetId)
                    intent.putExtra("canAdmire", canAdmire)
                    intent.putExtra("selectedAmount", admireAmount)
                    activity.startActivity(intent)
                    activity.finish()
                } else {
                    val intent = Intent(activity, SpaceDetailActivity::class.java)
                    intent.putExtra("spaceId", spaceId)
                    intent.putExtra("isJoined", false)
                    intent.putExtra("isJumpToAdmire", true)
                    intent.putExtra("hasAdmire", true)
                    intent.putExtra("admireUserId", userId)
                    intent.putExtra("admireInnerId", tweetId)
                    intent.putExtra("admireSelectedAmount", admireAmount)
                    intent.putExtra("canAdmire", canAdmire)
                    intent.putExtra("isJoined", false)
                    Toast.makeText(
                        activity,
                        activity.getString(R.string.admire_can_not_admire_join_space),
                        Toast.LENGTH_SHORT
                    ).show()
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    activity.startActivity(intent)
                    activity.finish()
                }
            } else {
                activity.showApiError(result.code, null, null)
            }
        }

        /**
         * The one failure message for undecodable images, camera-open errors and malformed draft
         * or reward payloads.
         */
        fun showScanFailure() {
            Toast.makeText(
                this@QRScannerActivity, getString(R.string.qrscan_cannot_detect_qrcode), Toast.LENGTH_SHORT
            ).show()
        }

    }

    companion object {
    }
}
