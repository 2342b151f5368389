/*
 * Holds the phone-change flow: the bound number read from the stored self record, the new number
 * and SMS code being typed, and the enabled state of the get-code button. Code requests and code
 * checks go to LoginService. The final change goes to UserService, and its result is observed on
 * the main thread and posted to changePhoneSubject.
 */
package com.torlevia.spacin.activities

import com.google.gson.JsonObject
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.LoginService
import com.torlevia.spacin.services.MeService
import com.torlevia.spacin.services.UserService
import com.torlevia.spacin.util.ResultSubject
import com.torlevia.spacin.util.isPhoneNumber

import io.reactivex.android.schedulers.AndroidSchedulers

class PhoneChangeViewModel {
    private var phone: String = ""

    private val changePhoneSubject = ResultSubject<FrontResult<Boolean>>()
    fun getChangePhoneObservable() = changePhoneSubject.observe()

    init {
        phone = MeService.getSelfFromDb()?.phone ?: ""
        val userId = MeService.getSelfFromDb()?.userId?.toLong() ?: 0
        UserService.changePhoneObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onPhoneChanged)
    }

    /**
     * Reads the stored number again before posting, so getPhone and layoutState already return the
     * new number when observers get the result.
     */
    private fun onPhoneChanged(result: FrontResult<Boolean>) {
        phone = MeService.getSelfFromDb()?.phone ?: ""
        changePhoneSubject.post(result)
    }

    fun getPhone(): String {
        return phone
    }

    // PhoneChangeActivity: step 0 checks the code sent to the bound phone, step 1 sends the new
    // number with the code sent to it.
    var smsCode: String = ""
    /**
     * Read only when newPhone is assigned. Changing this flag alone posts no new enabled state.
     */
    var isCountingDown = false
    var isCodeSent = false
    var isNewCodeSent = false
    private val enabledSubject = ResultSubject<Boolean>()

    /** The get-code button is usable again once a valid new number is typed and no countdown runs. */
    var newPhone: String = ""
        set(value) {
            field = value
            // For example, a number that passes isPhoneNumber, typed while a countdown is running,
            // posts false.
            enabledSubject.post(isPhoneNumber(value) && !isCountingDown)
        }

    fun layoutState(): String = phone

    fun resultEvents() = changePhoneSubject.observe()

    fun enabledEvents() = enabledSubject.observe()

    fun requestOldSmsCode() = LoginService.requestSmsCode(phone)

    fun verifyOldSms() = LoginService.verifySmsCode(phone, smsCode)

    fun requestNewSmsCode() = LoginService.requestSmsCode(newPhone)

    /**
     * smsCode is the same field that verifyOldSms sends, so it must hold the code sent to newPhone
     * by the time this is called.
     */
    fun submitNewPhone() {
        val form = JsonObject()
        form.addProperty("phone", newPhone)
        form.addProperty("smsCode", smsCode)
        UserService.changePhone(form)
    }

}
