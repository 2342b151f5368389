package com.torlevia.spacin.activities

import android.content.Context
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.LoginService
import com.torlevia.spacin.services.MeService
import com.torlevia.spacin.services.UserService
import com.torlevia.spacin.util.isPhoneNumber
import com.torlevia.spacin.util.isSmsCode
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

/**
 * State of the login screen: the typed phone number and SMS code, whether a code was sent and the
 * countdown runs. The screen reads the button states from it and starts the requests through it.
 */
class LoginViewModel {

    private var phone = ""
    private var smsCode = ""
    private var smsSent = false
    private var counting = false

    private val phoneInput = BehaviorSubject.createDefault("")
    private val smsCodeInput = BehaviorSubject.createDefault("")
    private val loginResults = PublishSubject.create<FrontResult<*>>()

    init {
        // The revoked cancellation ends the login that waited for it.
        UserService.cancelRevokeObservable().subscribe { loginResults.onNext(it) }
    }

    fun phone(): String = phone

    fun setPhone(value: String) {
        phone = value
        phoneInput.onNext(value)
    }

    /** A number picked from the recent logins. */
    fun selectPhone(value: String) {
        setPhone(value)
    }

    fun setSmsCode(value: String) {
        smsCode = value
        smsCodeInput.onNext(value)
    }

    fun hasSmsCode(): Boolean = smsCode.isNotEmpty()

    fun setSmsSent(sent: Boolean) {
        smsSent = sent
    }

    fun setCounting(value: Boolean) {
        counting = value
    }

    fun isCounting(): Boolean = counting

    /** The phone field's clear button is shown while the field holds text. */
    fun clearVisibility(): Observable<Boolean> = phoneInput.map { it.isNotEmpty() }.distinctUntilChanged()

    /** A code can be requested for a valid phone number. */
    fun smsEnabled(): Observable<Boolean> = phoneInput.map { isPhoneNumber(it) }.distinctUntilChanged()

    /** Login needs a valid number and a six-digit code. */
    fun loginInput(): Observable<Boolean> =
        Observable.combineLatest(phoneInput, smsCodeInput,
            BiFunction<String, String, Boolean> { phone, code -> isPhoneNumber(phone) && isSmsCode(code) })
            .distinctUntilChanged()

    /** Logins that end outside the login button: the revoked account cancellation. */
    fun loginResult(): Observable<FrontResult<*>> = loginResults

    fun sendSms() = LoginService.requestSmsCode(phone)

    fun login(context: Context) = LoginService.login(context, phone, smsCode)

    fun refreshUser() = MeService.getSelf()

    /** The user withdrew the account cancellation: revoke it; the result comes on loginResult. */
    fun onAccountRecalled() {
        UserService.cancelRevoke()
    }

    /** Forgets the code of the finished login, so the screen starts anew next time. */
    fun resetLoginState() {
        setSmsCode("")
        setSmsSent(false)
        counting = false
    }

    /** The account still has the name it was given at sign-up: ask the user to complete it. */
    fun syncUserData(context: Context) {
        LoginService.showChangeInfo(context)
    }
}
