package com.torlevia.spacin.activities

import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.MeService
import com.torlevia.spacin.services.UserService
import com.torlevia.spacin.util.EventSubject

import io.reactivex.android.schedulers.AndroidSchedulers

class PhoneChangeViewModel {
    private var phone: String = ""

    private val changePhoneSubject = EventSubject<FrontResult<Boolean>>()
    fun getChangePhoneObservable() = changePhoneSubject.asObservable()

    init {
        // Empty when no self record is stored in the database.
        phone = MeService.getSelfFromDb()?.phone ?: ""
        val userId = MeService.getSelfFromDb()?.userId?.toLong() ?: 0
        UserService.changePhoneObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onPhoneChanged)
    }

    private fun onPhoneChanged(result: FrontResult<Boolean>) {
        // Re-read before posting, so subscribers calling getPhone in response already get the new
        // number.
        phone = MeService.getSelfFromDb()?.phone ?: ""
        changePhoneSubject.post(result)
    }

    fun getPhone(): String {
        return phone
    }

}
