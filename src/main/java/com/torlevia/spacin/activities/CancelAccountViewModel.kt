/*
 * Backs the account-cancellation screen: it keeps the user's name, phone and id read from the
 * local self record, stores the email and SMS code the user types, and forwards requests to the
 * space, user and login services. The trigger methods loadOwnSpaces, fetchCancelDetail and
 * cancelAccount only fire a request and return nothing. Each answer arrives on a service result
 * stream that the constructor subscribes to once, and is reposted into a private ResultSubject
 * that the screen reads through the matching observe method.
 */
package com.torlevia.spacin.activities

import com.google.gson.JsonObject
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.CancelDetail
import com.torlevia.spacin.services.LoginService
import com.torlevia.spacin.services.MeService
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.services.SpaceService
import com.torlevia.spacin.services.UserService
import com.torlevia.spacin.util.ResultSubject
import com.torlevia.spacin.util.isEmail
import com.torlevia.spacin.util.isPhoneNumber
import com.torlevia.spacin.util.isSmsCode
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

/** 注销账户页 ViewModel：管理字段状态、编排接口调用并暴露响应式结果 */
class CancelAccountViewModel {

    /** 空间列表结果流 */
    private val spacesResult = ResultSubject<FrontResult<Pair<Long, List<SpaceData>>>>()
    /** 注销申请提交结果流 */
    private val cancelAccountResult = ResultSubject<FrontResult<Boolean>>()
    /** 注销前置事项清单结果流 */
    private val cancelDetailResult = ResultSubject<FrontResult<CancelDetail>>()
    /** 提交按钮可用性结果流 */
    private val submitEnabled = ResultSubject<Boolean>()
    /** 邮箱格式校验结果流 */
    private val emailValid = ResultSubject<Boolean>()

    /**
     * Read once at construction, with getSelfFromDb queried separately for each field; a missing
     * record gives empty strings.
     */
    private var userName = MeService.getSelfFromDb()?.userName.orEmpty()
    private var phone = MeService.getSelfFromDb()?.phone.orEmpty()

    /**
     * These hold only the last input that passed its format check, and both start empty, so
     * cancelAccount sends an empty string for a field never validly entered.
     */
    private var smsCode = ""
    private var email = ""
    /** 用户是否已同意注销前置条件 */
    private var agreed = false

    /**
     * Falls back to 0 when no self record exists, and that 0 is then passed to getOwnSpaces.
     */
    private var userId = MeService.getSelfFromDb()?.userId ?: 0L

    /**
     * Links each service result stream to its subject and moves delivery to the Android main
     * thread, so observers may update views directly.
     */
    init {
        SpaceService.getOwnSpacesDataObservable().observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { spacesResult.post(it) })

        UserService.cancelAccountObservable().observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { cancelAccountResult.post(it) })

        UserService.getCancelDetailObservable().observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { cancelDetailResult.post(it) })
    }

    fun observeCancelDetail() = cancelDetailResult.observe()

    fun observeEmailValid() = emailValid.observe()

    fun observeSubmitEnabled() = submitEnabled.observe()

    /** 触发「我的空间」列表查询 */
    fun loadOwnSpaces() {
        SpaceService.getOwnSpaces(userId)
    }

    /** 空间列表结果流 */
    fun observeSpaces() = spacesResult.observe()

    fun getPhone() = phone

    fun getUserName() = userName

    fun isAgreed() = agreed

    /** 不做任何处理 */
    fun onAgreementToggled(checked: Boolean) {
    }

    /** 直接透传退出登录请求 */
    fun logout() = LoginService.logout()

    /** 请求向当前登录手机号发送短信验证码 */
    fun requestSmsCode() = LoginService.requestSmsCode(phone)

    /** 更新所绑定邮箱，并回报格式校验结果 */
    fun setEmail(email: String) {
        // An invalid address leaves the stored email unchanged, so typing a valid address and then
        // deleting one character keeps the valid one while emailValid reports false.
        if (isEmail(email)) {
            this.email = email
        }
        emailValid.post(isEmail(email))
    }

    /** 更新短信验证码，并回报其格式校验结果 */
    fun setSmsCode(smsCode: String) {
        // As with email, an invalid code keeps the last valid one, and submitEnabled reflects only
        // the format of the text just typed.
        if (isSmsCode(smsCode)) {
            this.smsCode = smsCode
        }
        submitEnabled.post(isSmsCode(smsCode))
    }

    /** 设置用户是否已同意前置约定，并按当前状态刷新提交按钮 */
    fun setAgreed(checked: Boolean) {
        agreed = checked
        // Checks the stored code, not the latest input, together with the phone read at
        // construction.
        submitEnabled.post(isSmsCode(smsCode) && isPhoneNumber(phone))
    }

    /**
     * 触发注销前置事项清单拉取；结果由 cancelDetailResult 下发
     */
    fun fetchCancelDetail() {
        UserService.getCancelDetail()
    }

    /** 向服务端提交本次注销申请（携带邮箱/手机/验证码），结果经 cancelAccountResult 下发 */
    fun cancelAccount() {
        // Sends the three fields as a JSON body; the reply comes back through cancelAccountResult
        // via the subscription made in init.
        val jsonObject = JsonObject()
        jsonObject.addProperty("email", email)
        jsonObject.addProperty("phone", phone)
        jsonObject.addProperty("smsCode", smsCode)
        UserService.cancelAccount(jsonObject)
    }

    fun observeCancelAccountResult() = cancelAccountResult.observe()

}
