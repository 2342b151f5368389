/*
 * Sets up Alibaba cloud push together with the Xiaomi, Huawei, vivo and OPPO channels, and turns
 * push payloads into local state changes or screen launches. initPush creates the notification
 * channel, starts the push service and registers it. When registration succeeds, deviceId is
 * refreshed and posted on deviceIdSubject for observers. dispatchPushData (string map) and
 * handleTipPush (JSON string) update space tips, unread counts, space data and login state through
 * the services. openPushTarget parses a JSON string and starts the screen matching its numeric
 * type. Types that no branch lists do nothing, except for the red point refresh at the end of
 * dispatchPushData.
 */
package com.torlevia.spacin.util

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.widget.Toast
import com.alibaba.sdk.android.push.CommonCallback
import com.alibaba.sdk.android.push.huawei.HuaWeiRegister
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.alibaba.sdk.android.push.register.MiPushRegister
import com.alibaba.sdk.android.push.register.OppoRegister
import com.alibaba.sdk.android.push.register.VivoRegister
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.torlevia.spacin.AppConfig
import com.torlevia.spacin.AppState
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.InnerDetailNewActivity
import com.torlevia.spacin.activities.MainActivity
import com.torlevia.spacin.activities.MessageActivity
import com.torlevia.spacin.activities.NoteBoardDetailActivity
import com.torlevia.spacin.activities.OrderDetailActivity
import com.torlevia.spacin.activities.OrderInvoiceActivity
import com.torlevia.spacin.activities.QuestionDetailActivity
import com.torlevia.spacin.activities.RedPacketActivity
import com.torlevia.spacin.services.MeService
import com.torlevia.spacin.services.PushService
import com.torlevia.spacin.services.SpaceMemberService
import com.torlevia.spacin.services.SpaceService
import com.umeng.analytics.MobclickAgent

object PushManager {

    /**
     * Read once during initPush, possibly before registration finishes, and overwritten when
     * registration succeeds.
     */
    var deviceId: String = ""

    /**
     * Receives a value only from the register success callback, so observers see nothing if
     * registration fails.
     */
    private val deviceIdSubject = ResultSubject<String>()

    val deviceIdObservable
        get() = deviceIdSubject.observe()

    fun initPush(applicationContext: Context, appliocation: Application) {
        // The channel is created before the push service is initialized, so channel "1" already
        // exists when pushes start arriving.
        createNotificationChannel(applicationContext)
        PushServiceFactory.init(applicationContext)
        val pushService = PushServiceFactory.getCloudPushService()
        deviceId = pushService.deviceId
        // 注册消息接收回调，注册内容通知/通知栏等事件接收回调
        pushService.register(applicationContext, object : CommonCallback { //消息推送注册
            override fun onSuccess(response: String) {
                deviceId = pushService.deviceId
                deviceIdSubject.post(deviceId)
                println("init cloudchannel success")
            }

            // On failure, deviceId keeps the value read before registration and nothing is posted.
            override fun onFailed(errorCode: String, errorMessage: String) {
                println("init cloudchannel failed")
            }
        })

        //小米推送注册
        MiPushRegister.register(applicationContext, AppConfig.xiaomiPushId, AppConfig.xiaomiPushKey)
        //华为推送注册
        HuaWeiRegister.register(appliocation)
        //VIVO推送注册
        VivoRegister.register(applicationContext)
        //oppo推送注册
        OppoRegister.register(applicationContext, AppConfig.oppoPushKey, AppConfig.oppoPushSecret)
    }

    private fun createNotificationChannel(applicationContext: Context) {
        // Android versions below O have no notification channels, so nothing is created there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // You need NotificationManager to create a channel
            val notificationManager = applicationContext.getSystemService(
                    Context.NOTIFICATION_SERVICE
            ) as NotificationManager

            // Android keeps the importance, lights and vibration of a channel that already exists
            // under this id and only updates its name and description, so changes below reach only
            // fresh installs.
            val channelId = "1"
            val channelName = applicationContext.getString(R.string.app_name)
            val channelDescription = applicationContext.getString(R.string.push_new_inner)

            val channelImportance = NotificationManager.IMPORTANCE_HIGH

            // Construct a channel instance
            val channel = NotificationChannel(channelId, channelName, channelImportance)
            channel.description = channelDescription
            channel.enableLights(true)
            channel.lightColor = Color.RED
            channel.enableVibration(true)
            // Alternating wait and vibrate durations in milliseconds, starting with a 100 ms wait.
            channel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * The map must hold a numeric "type". A null map, a missing key or a non-numeric value throws,
     * as does a missing "spaceId" in the space branches. context must also be non-null, because
     * the final red point refresh uses context!!.
     */
    fun dispatchPushData(context: Context?, map: Map<String, String>?) {
        when (map!!["type"]!!.toInt()) {
            // These types mark the space as having new content and add one unread message. Type 10
            // below adds a new-apply step between the two.
            2, 3, 4, 11, 18, 19, 20 -> {
                val spaceId = map["spaceId"]!!.toLong()
                PushService.updateNewInnerTip(spaceId, true)
                PushService.addUnreadMsgCount(spaceId)
            }
            10 -> {
                val spaceId = map["spaceId"]!!.toLong()
                PushService.updateNewInnerTip(spaceId, true)
                PushService.addSpaceNewApplyMsg(spaceId)
                PushService.addUnreadMsgCount(spaceId)
            }
            16 -> {
                val spaceId = map["spaceId"]!!.toLong()
                val noteJsonStr = map["noteBoardExtra"]!!
                // noteBoardExtra arrives as a JSON string inside the map and is parsed into an
                // object, so malformed JSON throws. This branch shows the tip but leaves the
                // unread count alone.
                val extra = JsonParser().parse(noteJsonStr.toString()).asJsonObject
                PushService.receiveNewNoteBoard(spaceId, extra)

                PushService.updateNewInnerTip(spaceId, true)
            }
            // These types only show the tip; no unread count is added.
            22, 7, 23 -> {
                val spaceId = map["spaceId"]!!.toLong()
                PushService.updateNewInnerTip(spaceId, true)
            }
            // Signs the user out locally: it clears the login state, shows the invalid-token toast
            // and ends the analytics profile. It then hands a relaunch of MainActivity as a fresh
            // task (CLEAR_TASK with NEW_TASK) to checkLoginAndExecuteInNormalLogin.
            9 -> {
                clearLoginState(context)
                val toast = Toast.makeText(
                        context, context!!.getString(R.string.error_token_invalid), Toast.LENGTH_SHORT
                )
                toast.show()
                MobclickAgent.onProfileSignOff()
                checkLoginAndExecuteInNormalLogin(context) {
                    val intent = Intent(context!!, MainActivity::class.java)
                    intent.putExtra("fromLogin", true)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context!!.startActivity(intent)
                }
            }
        }
        // Runs after every type, including unlisted ones, so the red points refresh after any
        // dispatched push.
        PushService.updateRedPoint(context!!, 0, 0)
    }

    /**
     * The type parameter is not read; the "type" field inside content picks the branch. content
     * must parse to a JSON object with an integer "type".
     */
    fun handleTipPush(context: Context?, type: String, content: String?) {
        val contentJson = JsonParser().parse(content).asJsonObject
        val channelType = contentJson.get("type").asInt
        when (channelType) {
            // Both this branch and the 13, 17 branch show the tip and add one unread message for
            // the space.
            1, 2, 5, 6 -> {
                val spaceId = contentJson.get("spaceId").asLong
                PushService.updateNewInnerTip(spaceId, true)
                PushService.addUnreadMsgCount(spaceId)
            }
            13, 17 -> {
                val spaceId = contentJson.get("spaceId").asLong
                PushService.updateNewInnerTip(spaceId, true)
                PushService.addUnreadMsgCount(spaceId)
            }
            // Type 8 removes the space's local data instead of flagging new content.
            8 -> {
                val spaceId = contentJson.get("spaceId").asLong
                SpaceService.removeSpaceData(spaceId)
            }
        }
    }

    /**
     * Every intent built here carries FLAG_ACTIVITY_NEW_TASK, because context may be a
     * non-Activity context such as the one a push receiver gets. Order and invoice types start
     * their screens through those activities' own helpers instead.
     */
    fun openPushTarget(context: Context?, content: String?) {
        val contentJson = JsonParser().parse(content).asJsonObject
        LogUtils.logError(Gson().toJson(contentJson))
        // Gson's get returns null for a missing member, so a payload without "type" throws here.
        val type = contentJson.get("type")!!.asInt
        when (type) {
            2, 3, 4 -> {
                val spaceId = contentJson.get("spaceId").asLong
                val tweetId = contentJson.get("tweetId").asLong
                val intent = Intent(context, InnerDetailNewActivity::class.java)
                // Types 3 and 4 set isJumpComment to true. Type 2 leaves the extra absent, while
                // type 20 sets it to false explicitly.
                if (type == 3 || type == 4) {
                    intent.putExtra("isJumpComment", true)
                }
                intent.putExtra("innerId", tweetId)
                intent.putExtra("spaceId", spaceId)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context!!.startActivity(intent)

                // Each launch of the inner detail screen (types 2–4, 20 and 7) is followed by the
                // same two steps: the recording flag and the red point update.
                AppState.recording = true
                PushService.updateRedPoint(context, 2, 1)
            }
            10 -> {
                val intent = Intent(context!!, MessageActivity::class.java)

                intent.putExtra("onlyLoadUnread", false)
                // Asks for all messages, not only unread ones, while passing the stored red point
                // count as unreadCount.
                intent.putExtra("unreadCount", PushService.getRedPointCountFromDb(0))

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
            18, 19 -> {
                val redPacketId = contentJson.get("redPacketId").asLong
                val intent = Intent(context!!, RedPacketActivity::class.java)
                intent.putExtra("redPacketId", redPacketId)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
            20 -> {
                val spaceId = contentJson.get("spaceId").asLong
                val tweetId = contentJson.get("tweetId").asLong
                val intent = Intent(context, InnerDetailNewActivity::class.java)
                intent.putExtra("isJumpComment", false)
                // Type 20 is the article variant: isArticle is true and isJumpComment is false.
                intent.putExtra("isArticle", true)
                intent.putExtra("innerId", tweetId)
                intent.putExtra("spaceId", spaceId)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context!!.startActivity(intent)

                AppState.recording = true
                PushService.updateRedPoint(context, 2, 1)
            }
            11, 21 -> {
                val spaceId = contentJson.get("spaceId").asLong

                val intent = Intent(context, MainActivity::class.java)

                intent.putExtra("fromPush", true)
                intent.putExtra("isJumpToInner", true)
                intent.putExtra("spaceId", spaceId)

                // CLEAR_TASK together with NEW_TASK replaces the whole task, so MainActivity
                // starts fresh with the push extras and no back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context!!.startActivity(intent)
            }
            22, 23 -> {
                val spaceId = contentJson.get("spaceId").asLong
                val questionId = contentJson.get("questionId").asLong

                val intent = Intent(context, QuestionDetailActivity::class.java)

                intent.putExtra("questionId", questionId)
                intent.putExtra("spaceId", spaceId)

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context!!.startActivity(intent)
            }
            // The order types differ only in the third argument to LAUNCHER.start: true for 24–27
            // and 32, false for 28–31.
            24, 25, 26, 27, 32 -> {
                val orderId = contentJson.get("orderId").asLong
                OrderDetailActivity.LAUNCHER.start(context!!, orderId, true)
            }
            28, 29, 30, 31 -> {
                val orderId = contentJson.get("orderId").asLong
                OrderDetailActivity.LAUNCHER.start(context!!, orderId, false)
            }
            35 -> {
                val invoiceId = contentJson.get("invoiceId").asLong
                OrderInvoiceActivity.startByInvoice(context!!, invoiceId)
            }
            // Type 7 opens the same detail screen as types 2–4, but without any jump or article
            // extras.
            7 -> {
                val spaceId = contentJson.get("spaceId").asLong
                val tweetId = contentJson.get("tweetId").asLong
                val intent = Intent(context, InnerDetailNewActivity::class.java)
                intent.putExtra("innerId", tweetId)
                intent.putExtra("spaceId", spaceId)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context!!.startActivity(intent)

                AppState.recording = true
                PushService.updateRedPoint(context, 2, 1)
            }
            16 -> {
                // When no self record is stored, the current user id falls back to 0 for the
                // comparison below.
                val currentUserId = MeService.getSelfFromDb()?.userId ?: 0L
                val noteJsonStr = contentJson.get("noteBoardExtra").asString
                // Every backslash is removed before parsing, so escaped quotes such as \"userId\"
                // become plain quotes that Gson can read as an object.
                val unescapeIdJsonStr = noteJsonStr.replace("\\", "")
                val transJson = Gson().fromJson(unescapeIdJsonStr, JsonObject::class.java)
                val noteUserId = transJson.get("userId").asLong
                val spaceId = transJson.get("spaceId").asLong
                val memberData = SpaceMemberService.getMemberDataFromDb(spaceId, noteUserId)
                // The admin member title is used when the note is the current user's own or when
                // the member is not stored locally. Otherwise the member's stored title is used.
                val noteBoardName = when {
                    noteUserId == currentUserId -> context!!.getString(R.string.space_admin_member_title)
                    memberData != null -> memberData.title
                    else -> context!!.getString(R.string.space_admin_member_title)
                }
                val intent = Intent(context, NoteBoardDetailActivity::class.java)
                intent.putExtra("title", noteBoardName)
                intent.putExtra("userId", noteUserId)
                intent.putExtra("spaceId", spaceId)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context!!.startActivity(intent)
            }
            // Unlike type 9 in dispatchPushData, nothing is cleared or shown here. Only the
            // MainActivity relaunch is passed to checkLoginAndExecute, with false as its third
            // argument.
            9 -> {
                checkLoginAndExecute(context!!, {
                    val intent = Intent(context!!, MainActivity::class.java)
                    intent.putExtra("fromLogin", true)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context!!.startActivity(intent)
                }, false)
            }
        }
    }
}
