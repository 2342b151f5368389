/*
 * Bridges the app and common repositories to the UI by turning their login, SMS, version, banner
 * and cached-config results into FrontResult values. Request methods such as requestSmsCode, login
 * and logout return a mapped Flowable for the caller to subscribe to. Triggers such as getVersion,
 * getBannerList and verifySmsCode(code) only start repository work, and their results arrive on
 * repository streams. Those streams are subscribed in init, converted on the main thread and
 * posted to private ResultSubject buses, which screens read through the matching *Observable()
 * methods.
 */
package com.torlevia.spacin.services

import android.content.Context
import android.os.Handler
import com.torlevia.spacin.R
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.bean.dataTransform
import com.torlevia.spacin.repository.AppRepository
import com.torlevia.spacin.repository.CommonRepository
import com.torlevia.spacin.util.PreferenceStore
import com.torlevia.spacin.util.ResultSubject
import com.orhanobut.logger.Logger
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

object LoginService {

    /**
     * One bus per event kind. Each is written only inside this object and exposed read-only
     * through an observe() wrapper below.
     */
    private val verifySmsCodeBus: ResultSubject<FrontResult<Boolean>> = ResultSubject()
    private val getVersionBus = ResultSubject<FrontResult<VersionData>>()
    private val getBannerListBus = ResultSubject<FrontResult<List<BannerData>>>()
    private val alertOneClickCancelBus = ResultSubject<Long>()
    private val showChangeInfoBus = ResultSubject<Boolean>()
    private val notifyUserLoginBus = ResultSubject<Boolean>()
    private val userLoginBus = ResultSubject<Boolean>()

    /**
     * Runs once, the first time LoginService is accessed, and sets up the three repository-to-bus
     * bridges. Each result is moved to the main thread before it is converted and posted.
     */
    init {
        AppRepository.getVerifyResults()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val frontResult = FrontResult<Boolean>()
                    Logger.d("logicResult: ${it.code} --> ${it.msg} ")
                    // Code 0 is success and copies the Boolean payload, which must be non-null
                    // here because of !!. Any other code becomes an error result through
                    // generateError.
                    if (it.code == 0) {
                        frontResult.data = it.data!!
                        frontResult.code = 0
                    } else {
                        frontResult.generateError(it.code)
                    }
                    verifySmsCodeBus.post(frontResult)
                }
        AppRepository.getVersionResults()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val frontResult = FrontResult<VersionData>()
                    Logger.d("logicResult: ${it.code} --> ${it.msg} ")
                    if (it.code == 0) {
                        // Unlike the SMS bridge, a successful version result may lack data. In
                        // that case data keeps its default and only code 0 is set.
                        if (it.data != null)
                            frontResult.data = it.data!!.dataTransform()
                        frontResult.code = 0
                    } else {
                        frontResult.generateError(it.code)
                    }
                    getVersionBus.post(frontResult)
                }
        AppRepository.getBannerResults()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val frontResult = FrontResult<List<BannerData>>()
                    Logger.d("logicResult: ${it.code} --> ${it.msg} ")
                    if (it.code == 0) {
                        // Each repository banner is converted in order, so a payload of three
                        // entries yields a three-element BannerData list.
                        val mList = mutableListOf<BannerData>()
                        for (banner in it.data!!) mList.add(banner.dataTransform())
                        frontResult.data = mList
                        frontResult.code = 0
                    } else {
                        frontResult.generateError(it.code)
                    }
                    getBannerListBus.post(frontResult)
                }
    }

    fun userLoginObservable(): Observable<Boolean> = userLoginBus.observe()

    fun showChangeInfoObservable(): Observable<Boolean> = showChangeInfoBus.observe()

    /**
     * 强制跳转到修改信息界面
     */
    fun showChangeInfo(context: Context) {
        // The flag is written before the delayed post, so it is already stored when
        // showChangeInfoObservable subscribers receive the event.
        PreferenceStore.putBoolean(context, "isChangeInfo", true)
        // Handler() binds to the calling thread's Looper, so this must run on a thread that has
        // one. The event is posted 500 ms later on that same thread.
        Handler().postDelayed({
            showChangeInfoBus.post(true)
        }, 500)
    }

    /**
     * 发送短信验证码
     */
    fun requestSmsCode(phone: String): Flowable<FrontResult<String>> {
        // Code 0 copies the code, the payload and a success string resource. Any other code is
        // converted by generateError. toFlowable adapts the repository stream to the returned
        // Flowable type.
        return AppRepository.requestSmsCode(phone).map { logicResult ->
            println("logicResult: ${logicResult.code} --> ${logicResult.msg}")
            FrontResult<String>().apply {
                if (logicResult.code == 0) {
                    code = logicResult.code
                    msg = R.string.login_sms_code_sent_success
                    data = logicResult.data
                } else {
                    generateError(logicResult.code)
                }
            }
        }.toFlowable()
    }

    /**
     * Uses the same mapping as requestSmsCode but carries a Boolean payload. The result goes only
     * to this call's subscriber, not to verifySmsCodeBus.
     */
    fun verifySmsCode(phone: String, smsCode: String): Flowable<FrontResult<Boolean>> {
        return AppRepository.verifySmsCode(phone, smsCode).map { logicResult ->
            println("logicResult: ${logicResult.code} --> ${logicResult.msg}")
            FrontResult<Boolean>().apply {
                if (logicResult.code == 0) {
                    code = logicResult.code
                    msg = R.string.login_sms_code_sent_success
                    data = logicResult.data
                } else {
                    generateError(logicResult.code)
                }
            }
        }.toFlowable()
    }

    /**
     * This overload returns nothing. The outcome comes back through
     * AppRepository.getVerifyResults, which init forwards to verifySmsCodeObservable.
     */
    fun verifySmsCode(code: String) {
        AppRepository.verifyCode(code)
    }

    fun verifySmsCodeObservable(): Observable<FrontResult<Boolean>> {
        return verifySmsCodeBus.observe()
    }

    /**
     * 验证码登录
     * [phone] 手机号码
     * [smsCode] 短信
     */
    fun login(context: Context, phone: String, smsCode: String): Flowable<FrontResult<Pair<UserData, Boolean>>> {
        return AppRepository.loginWithSms(context, phone, smsCode)
                .map { logicResult ->
                    println("logicResult: ${logicResult.code} --> ${logicResult.msg}")
                    FrontResult<Pair<UserData, Boolean>>().apply {
                        // Code 3001 is accepted alongside 0. A result with code 3001 therefore
                        // keeps its code, still carries the converted user and the Boolean, and
                        // still fires the login event.
                        if (logicResult.code == 0 || logicResult.code == 3001) {
                            code = logicResult.code
                            msg = R.string.login_success
                            // On success the pair must be present. Its first element is converted
                            // from the repository user type, while the Boolean is passed through
                            // unchanged.
                            data = Pair(logicResult.data?.first!!.dataTransform(),
                                    logicResult.data!!.second)

                            // The post happens inside map, so userLoginObservable subscribers are
                            // notified as each successful result is mapped, before the caller's
                            // own subscriber receives it.
                            userLoginBus.post(true)
                        } else {
                            generateError(logicResult.code)
                        }
                    }
                }.toFlowable()
    }

    /**
     * 一键登录
     */
    fun loginOneClick(context: Context, token: String): Flowable<FrontResult<Pair<UserData, Boolean>>> {
        // Applies the same success rules and login event as login, but authenticates with a token
        // instead of a phone number and code.
        return AppRepository.loginOneClick(context, token)
                .map { logicResult ->
                    println("logicResult: ${logicResult.code} --> ${logicResult.msg}")
                    FrontResult<Pair<UserData, Boolean>>().apply {
                        if (logicResult.code == 0 || logicResult.code == 3001) {
                            code = logicResult.code
                            msg = R.string.login_success
                            data = Pair(logicResult.data?.first!!.dataTransform(),
                                    logicResult.data!!.second)

                            userLoginBus.post(true)
                        } else {
                            generateError(logicResult.code)
                        }
                    }
                }.toFlowable()
    }

    /**
     * Applies the same code-0 mapping without toFlowable, because mapping the repository stream
     * already yields the Flowable this method returns.
     */
    fun logout(): Flowable<FrontResult<String>> {
        return CommonRepository.logout()
                .map { logicResult ->
                    println("logicResult: ${logicResult.code} --> ${logicResult.msg}")
                    FrontResult<String>().apply {
                        if (logicResult.code == 0) {
                            code = logicResult.code
                            msg = R.string.login_success
                            data = logicResult.data
                        } else {
                            generateError(logicResult.code)
                        }
                    }
                }
    }


    /**
     * 提交阿里云推送的设备id
     */
    fun postAliPushDeviceId(): Flowable<FrontResult<String>> {
        // Maps the device-id submission result with the same code-0 rule as logout.
        return CommonRepository.postAliPush().map { logicResult ->
            println("logicResult: ${logicResult.code} --> ${logicResult.msg}")
            FrontResult<String>().apply {
                if (logicResult.code == 0) {
                    code = logicResult.code
                    msg = R.string.login_success
                    data = logicResult.data
                } else {
                    generateError(logicResult.code)
                }
            }
        }
    }



    /**
     * Only starts the check. The FrontResult arrives on getVersionObservable through the init
     * bridge.
     */
    fun getVersion(localVersion: String) {
        AppRepository.checkVersion(localVersion)
    }

    /**
     * 将版本设为已读
     */
    fun setVersionRead(versionNumber: String) {
        AppRepository.readVersion(versionNumber)
    }

    /**
     * 忽略该版本
     */
    fun setVersionIgnore(versionNumber: String) {
        AppRepository.ignoreVersion(versionNumber)
    }

    fun removeSettingRedPoint(versionNumber: String) {
        AppRepository.clearVersionRedPoint(versionNumber)
    }

    fun getVersionObservable(): Observable<FrontResult<VersionData>> {
        return getVersionBus.observe()
    }

    /**
     * Posts on its own bus, separate from userLoginBus, which only login and loginOneClick feed.
     */
    fun notifyUserLogin() {
        notifyUserLoginBus.post(true)
    }

    fun notifyUserLoginObservable(): Observable<Boolean> = notifyUserLoginBus.observe()

    /**
     * Reads the cache synchronously. Each of these getters returns null when the repository has no
     * stored record and otherwise returns the converted value.
     */
    fun getVersionFromDb(): VersionData? {
        return AppRepository.getCurrentVersion()?.run {
            this.dataTransform()
        }
    }

    fun getAdvertFromDb(): AdvertData? {
        return AppRepository.getCachedAdvert()?.run {
            this.dataTransform()
        }
    }

    fun getUIConfigFromDb(): UIConfigData? {
        return AppRepository.getUIConfig()?.run {
            this.dataTransform()
        }
    }

    /**
     * The result reaches getBannerListObservable through init. getUIConfig below posts to no bus
     * in this object.
     */
    fun getBannerList() {
        AppRepository.loadBanners()
    }

    fun getUIConfig() {
        AppRepository.loadUIConfig()
    }

    fun getBannerListObservable(): Observable<FrontResult<List<BannerData>>> {
        return getBannerListBus.observe()
    }

    /**
     * Relays the given Long to alertOneClickCancelObservable subscribers. Nothing else in this
     * object posts to that bus.
     */
    fun alertOneClickCancel(value: Long) {
        alertOneClickCancelBus.post(value)
    }

    fun alertOneClickCancelObservable(): Observable<Long> {
        return alertOneClickCancelBus.observe()
    }

}
