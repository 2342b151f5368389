/*
 * Collects UI helpers for spaces: contacting a seller, opening WeChat mini programs, and asking
 * for runtime permissions. contactSeller fetches the seller's contact config and offers a bottom
 * picker of in-app message, WeChat or phone, or goes straight to the note board through
 * navigateToNoteBoard. navigateToNoteBoard fetches the user's role through loadSpaceRole when it
 * is unknown, and that path may first ask the user to join the space. openAppLink passes an
 * AppLink's fields to openWechatMiniProgram, which builds and sends a WeChat launch request.
 * requestPermissions shows an explanation popup while the system request runs, and
 * handlePermissionResult closes that popup on every outcome.
 */
package com.torlevia.spacin.util

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import com.torlevia.spacin.AppState
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.NoteBoardDetailActivity
import com.torlevia.spacin.activities.OrderActivity
import com.torlevia.spacin.bean.Goods
import com.torlevia.spacin.bean.Order
import com.torlevia.spacin.bean.dataTransform
import com.torlevia.spacin.AppConfig
import com.torlevia.spacin.fragments.dialog.CommonBottomDialogFragment
import com.torlevia.spacin.fragments.dialog.CommonBottomSelectFragment
import com.torlevia.spacin.repository.MallRepository
import com.torlevia.spacin.repository.SpaceMemberRepository
import com.torlevia.spacin.repository.SpaceRepository
import com.torlevia.spacin.services.AppLink
import com.torlevia.spacin.services.SpaceMemberService
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.UI
import org.jetbrains.anko.alert
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 * Holds no fields of its own; every helper receives its Context or Activity as an argument.
 */
object SpaceHelper {

    /**
     * type selects the seller side. When true, the seller's WeChat id and phone from the config
     * are offered, and a Goods or Order target is attached to the note board. When false, only an
     * Order's receiver phone or the member's stored phone is offered, and no target is attached.
     */
    fun contactSeller(
        activity: RxAppCompatActivity, spaceId: Long,
        userId: Long,
        spaceName: String,
        type: Boolean,
        target: Any?
    ) {
        // The config request is disposed with the activity lifecycle, and its result and the
        // member lookup below are handled on the main thread.
        MallRepository.getGoodsContactConfig(spaceId)
            .compose(activity.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result ->
                val memberData = SpaceMemberService.getMemberDataFromDb(spaceId, userId)
                // Without a config the picker is skipped and the user goes straight to the note
                // board.
                if (null != result.data) {
                    val contactConfig = result.data!!
                    val optionSpacin = activity.getString(R.string.contact_spacin)
                    val optionPhone = activity.getString(R.string.contact_phone)
                    val optionWechat = activity.getString(R.string.contact_wechat)
                    // The in-app option is always first, so the list is never empty.
                    val options = arrayListOf(optionSpacin)

                    if (type && contactConfig.wechatId.isNotBlank()) {
                        options.add(optionWechat)
                    }
                    // phone stays empty unless a source below supplies a number, and an empty
                    // phone adds no option.
                    var phone = ""
                    if (type) {
                        phone = contactConfig.phone
                    } else if (target is Order) {
                        // For an Order the receiver's phone wins. The member's stored phone is
                        // used only when the receiver phone is blank.
                        if (target.receiverPhone.isNotBlank()) phone =
                            target.receiverPhone else {
                            if (null != memberData && null != memberData.phone) phone =
                                memberData.phone!!
                        }
                    }
                    if (phone.isNotBlank()) {
                        options.add("$optionPhone($phone)")
                    }
                    // With only the in-app option present there is nothing to choose, so the
                    // picker is skipped.
                    if (options.size > 1) {
                        CommonBottomSelectFragment.show(
                            activity,
                            options,
                            object : CommonBottomSelectFragment.ItemSelectListener {
                                override fun onItemSelected(position: Int, content: String) {
                                    // Options are matched by substring, not position, because the
                                    // phone entry carries the number. For example, a phone label P
                                    // with phone 123 reads "P(123)" and still contains P. Branches
                                    // are tried in order, so the in-app text is checked first.
                                    when {
                                        content.contains(optionSpacin) -> {
                                            // target is passed only on the seller side, so a
                                            // buyer-side Order opens the plain board.
                                            navigateToNoteBoard(
                                                activity,
                                                spaceId,
                                                userId,
                                                spaceName,
                                                memberData?.role,
                                                if (type) target else null
                                            )
                                        }
                                        content.contains(optionPhone) -> {
                                            val intent = Intent()
                                            intent.action = Intent.ACTION_DIAL
                                            // phone is captured by the listener; its value was
                                            // fixed before the picker opened.
                                            intent.data = Uri.parse("tel:$phone")
                                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                            activity.startActivity(intent)
                                        }
                                        // Reached only when type is true, since the WeChat option
                                        // is added only then.
                                        content.contains(optionWechat) -> {
                                            val title =
                                                activity.getString(R.string.contact_seller_info)
                                            CommonBottomDialogFragment.show(
                                                activity,
                                                title,
                                                buildSellerInfoView(
                                                    activity,
                                                    contactConfig.wechatId,
                                                    contactConfig.wechatQrUrl
                                                )
                                            )
                                        }
                                    }
                                }
                            })
                    } else {
                        navigateToNoteBoard(
                            activity,
                            spaceId,
                            userId,
                            spaceName,
                            memberData?.role,
                            if (type) target else null
                        )
                    }
                } else {
                    navigateToNoteBoard(
                        activity,
                        spaceId,
                        userId,
                        spaceName,
                        memberData?.role,
                        if (type) target else null
                    )
                }
            }
    }

    /**
     * Resolves a missing role first, then picks the board title and the start variant from the
     * runtime type of target.
     */
    private fun navigateToNoteBoard(
        activity: RxAppCompatActivity,
        spaceId: Long,
        userId: Long,
        spaceName: String,
        role: Int?,
        target: Any?
    ) {
        if (null == role) {
            // The callback re-enters with a non-null role (3 when the space reports none), so the
            // recursion stops after one hop. The callback may never run, for example when the user
            // declines to join.
            loadSpaceRole(activity, spaceId) {
                navigateToNoteBoard(
                    activity, spaceId, userId, spaceName,
                    it ?: 3, target
                )
            }
            return
        }
        var title =
            activity.getString(R.string.space_admin_member_title)
        // Role 3 titles the board with the space name; any other role keeps the admin/member title
        // string.
        if (role == 3) {
            title = spaceName
        }
        // Goods and Order get their own entry points. Anything else, including null, opens the
        // board with no attached item.
        when (target) {
            is Goods -> {
                NoteBoardDetailActivity.startWithGoods(activity, title, spaceId, userId, target)
            }
            is Order -> {
                NoteBoardDetailActivity.startWithOrder(activity, title, spaceId, userId, target)
            }
            else -> {
                NoteBoardDetailActivity.start(activity, title, spaceId, userId)
            }
        }
    }

    fun openWechatMiniProgram(
        context: Context,
        appId: String,
        originId: String,
        appName: String,
        appPath: String
    ) {
        // The API object is created for AppConfig.weixinShareId; the request reaches WeChat only
        // through sendReq below.
        val api = WXAPIFactory.createWXAPI(context, AppConfig.weixinShareId)
        val req = WXLaunchMiniProgram.Req()
        // A non-blank originId opens that mini program directly at appPath. A blank one opens the
        // app's own mini program on a navigation page that receives appId, appName and the encoded
        // appPath as query values.
        if (originId.isNotBlank()) {
            //小程序原始id
            req.userName = originId
            //拉起小程序页面的可带参路径
            req.path = appPath
        } else {
            //打开spacin的小程序
            req.userName = AppConfig.weixinMiniAppId
            // Example: appId "a", appName "b", appPath "c" gives
            // "/packageA/pages/navigateMiniPage/index?source=app&appid=a&appName=b&path=c".
            // The path's own '&' is encoded, so "p?x=1&y=2" stays one value: "path=p?x=1%26y=2".
            val formatPath = String.format(
                "/packageA/pages/navigateMiniPage/index?source=app&appid=%s&appName=%s&path=%s",
                appId,
                appName,
                Uri.encode(appPath, "/?=")
            )
            req.path = formatPath
        }
        //可选打开 开发版，体验版和正式版
        when (AppConfig.environment) {
            "dev" -> {
                // The environment name picks which build of the mini program opens. dev and gray
                // share type 2, and an environment not listed leaves the request's default type.
                req.miniprogramType = 2
            }
            "staging" -> {
                req.miniprogramType = 1
            }
            "prod" -> {
                req.miniprogramType = 0
            }
            "gray" -> {
                req.miniprogramType = 2
            }
        }
        api.sendReq(req)
    }


    /**
     * appAccountId is used as the origin id, so an AppLink with a blank appAccountId goes through
     * the app's own navigation page.
     */
    fun openAppLink(context: Context, appLink: AppLink) {
        openWechatMiniProgram(
            context,
            appLink.appId,
            appLink.appAccountId,
            appLink.appName,
            appLink.appPath
        )
    }

    /**
     * Calls jumpToNoteBoard once the user is a member, either already or after joining. Here it is
     * not called if the space can't be loaded, the user cancels, the join returns no data or a
     * non-zero code.
     */
    private fun loadSpaceRole(
        activity: RxAppCompatActivity,
        spaceId: Long,
        jumpToNoteBoard: (role: Int?) -> Unit
    ) {
        // subscribeOn affects the upstream wherever it sits, so the request runs on io and the
        // result still arrives on the main thread despite the operator order.
        SpaceRepository.requestSpace(spaceId, true)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .compose(activity.bindToLifecycle())
            .subscribe { result ->
                val detail = result.data
                if (null != detail) {
                    // A member's role is handed straight through; if it is null,
                    // navigateToNoteBoard's callback turns it into 3.
                    if (detail.join) {
                        jumpToNoteBoard(detail.role)
                    } else
                        activity.alert(
                            String.format(
                                activity.getString(R.string.inner_detail_alert_content_contact),
                                detail.spaceName
                            )
                        ) {
                            positiveButton(activity.getString(R.string.inner_detail_alert_positive_contact)) {
                                // The join steps run through checkLoginAndExecute, with false as
                                // its last argument.
                                checkLoginAndExecute(activity, {
                                    // Spaces of type 2 go through the order flow instead of an
                                    // invite code. The board then opens with role 3 only when
                                    // AppState.onDismiss is invoked elsewhere.
                                    if (detail.type == 2) {
                                        AppState.onDismiss = {
                                            jumpToNoteBoard(3)
                                        }
                                        OrderActivity.start(
                                            activity,
                                            detail.dataTransform(),
                                            true
                                        )
                                    } else {
                                        // A null inviteCode is sent as an empty string rather than
                                        // skipping the request.
                                        SpaceMemberRepository
                                            .joinSpaceByInvite(detail.inviteCode ?: "")
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe { r ->
                                                val joined = r.data
                                                // A null payload ends here with nothing shown. With
                                                // a payload, code 0 opens the board with the
                                                // returned role, and any other code is shown as a
                                                // space error.
                                                if (null != joined) {
                                                    if (r.code == 0) {
                                                        jumpToNoteBoard(joined.role)
                                                    } else {
                                                        activity.showSpaceError(
                                                            r.code, null, null,
                                                            joined.dataTransform()
                                                        )
                                                    }
                                                }
                                            }
                                    }
                                }, false)
                            }
                            // Cancel only closes the dialog; jumpToNoteBoard is not called.
                            negativeButton(activity.getString(R.string.cancel)) {}
                        }.show()
                }
            }
    }

    /**
     * Every branch dismisses the popup, after running grantedToDo or deniedHandler when one
     * applies. With no deniedHandler, a denial shows an alert that names the permission group from
     * requestedKey and offers the app's settings page. Any unknown key falls back to the combined
     * text.
     */
    private fun handlePermissionResult(
        grantedToDo: () -> Unit,
        popWindow: PopupWindow,
        deniedHandler: (() -> Unit)?,
        requestedKey: String,
        activity: Activity,
        permission: Permission
    ) {
        if (permission.granted) {
            grantedToDo()
            popWindow.dismiss()
        } else {
            if (null != deniedHandler) {
                deniedHandler()
                popWindow.dismiss()
            } else {
                var text = when (requestedKey) {
                    "permission_storage_requested" -> {
                        "文件"
                    }
                    "permission_audio_requested" -> {
                        "录音"
                    }
                    "permission_camera_requested" -> {
                        "相机"
                    }
                    else -> {"文件和相机"}
                }
                (activity.alert(
                    "系统目前不允许Spacin访问您的$text。您可以在“设置”＞“权限管理”中启用访问权限",
                    "错误"
                ) {
                    // The dialog is made non-cancelable after show, so these two buttons are the
                    // only ways out, and each dismisses the popup.
                    negativeButton(activity.getString(R.string.confirm)) {
                        popWindow.dismiss()
                    }
                    positiveButton(activity.getString(R.string.setting)) {
                        popWindow.dismiss()
                        //跳转到权限设置页面
                        val intent = Intent()
                        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        // The package: URI makes the settings action open this app's detail page
                        // rather than a generic screen.
                        val uri = Uri.fromParts("package", activity.packageName, null)
                        intent.data = uri
                        activity.startActivity(intent)
                    }
                }.show() as AlertDialog).setCancelable(false)
            }
        }
    }


    /**
     * When every key is already granted, grantedToDo runs at once, with no popup or request.
     * Otherwise the popup appears, and requestEachCombined emits one Permission for the whole set
     * that is granted only if all keys were. handlePermissionResult then turns that result into an
     * action and a dismissal. content is the popup text; requestedKey only chooses the denial
     * message.
     */
    fun requestPermissions(
        activity: Activity, content: String, requestedKey: String,
        grantedToDo: () -> Unit, deniedHandler: (() -> Unit)?, vararg permissionKey: String
    ) {
        val rxPermissions = RxPermissions(activity)
        // result ends false if any key is not granted. return@forEach only moves on to the next
        // key, and no later key sets result back to true.
        var result = true
        permissionKey.forEach {
            val b = rxPermissions.isGranted(it)
            if (!b) {
                result = b
                return@forEach
            }
        }
        if (result) {
            grantedToDo()
        } else {
            // showAtLocation needs the parent's window token, so this must run once the activity's
            // window is attached.
            val pv = activity.findViewById<View>(android.R.id.content)
            val popWindow = showPermissionPopup(activity, pv, content)
            rxPermissions.requestEachCombined(*permissionKey)
                .subscribe { hs ->
                    handlePermissionResult(
                        grantedToDo,
                        popWindow,
                        deniedHandler,
                        requestedKey,
                        activity,
                        hs
                    )
                }
        }
    }

    /**
     * Builds a white card with a fixed heading and the caller's content. The card sits 10dp in
     * from its container, and the text sits 10dp in from the card.
     */
    private fun buildPermissionPopup(context: Context, content: String): PopupWindow {
        val rootView = context.UI {
            linearLayout {
                cardView {
                    id = R.id.space_add_item
                    cardElevation = 20F
                    radius = 15F
                    setCardBackgroundColor(Color.WHITE)
                    verticalLayout {
                        textView {
                            textSize = 16F
                            text = "权限使用说明"
                            textColor = "#555555".parseColor()
                        }
                        textView {
                            textSize = 14F
                            text = content
                            textColor = "#555555".parseColor()
                        }
                    }.lparams(width = matchParent, height = wrapContent) {
                        margin = dip(10)
                    }
                }.lparams(width = matchParent, height = wrapContent) {
                    margin = dip(10)
                }
            }
        }.view
        // The popup is full width and as tall as its content. Focusable lets it take key input, so
        // back can dismiss it, and it uses the app's popup animation.
        return PopupWindow(
            rootView,
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        ).apply {
            isFocusable = true
            animationStyle = R.style.popup_window_anim_style
        }
    }

    private fun showPermissionPopup(
        context: Context,
        parentView: View?,
        content: String
    ): PopupWindow {
        val popupWindow = buildPermissionPopup(context, content)
        // Gravity.TOP with zero offsets pins the popup to the top of the window that holds
        // parentView.
        popupWindow.showAtLocation(parentView, Gravity.TOP, 0, 0)
        return popupWindow
    }

    /**
     * Builds the seller contact content: a tip, the WeChat id, and the QR code loaded from qrUrl
     * into a 130dp square cropped to fill.
     */
    private fun buildSellerInfoView(context: Context, name: String, qrUrl: String): View =
        context.UI {
            verticalLayout {
                padding = dip(20)
                textView {
                    text = context.getString(R.string.shopping_seller_info_tips)
                    textSize = 15f
                    textColor = "#aaaaaa".parseColor()
                }
                linearLayout {
                    topPadding = dip(20)
                    textView {
                        text = context.getString(R.string.shopping_wechat_account)
                        textSize = 15f
                        textColor = "#333333".parseColor()
                        rightPadding = dip(20)
                    }
                    textView {
                        id = R.id.tv_name
                        text = name
                        textSize = 15f
                        textColor = "#333333".parseColor()
                        rightPadding = dip(10)
                    }
                }
                linearLayout {
                    topPadding = dip(20)
                    // The large bottom padding leaves blank space below the QR row inside the
                    // bottom dialog.
                    bottomPadding = dip(300)
                    textView {
                        id = R.id.tv_name
                        text = context.getString(R.string.shopping_wechat_qrcode)
                        textSize = 15f
                        textColor = "#333333".parseColor()
                        rightPadding = dip(20)
                    }
                    imageView {
                        id = R.id.icon
                        scaleType = ImageView.ScaleType.CENTER_CROP
                        loadImageWithPlaceholder(
                            qrUrl,
                            0
                        )
                    }.lparams {
                        width = dip(130)
                        height = dip(130)
                    }
                }
            }
        }.view
}
