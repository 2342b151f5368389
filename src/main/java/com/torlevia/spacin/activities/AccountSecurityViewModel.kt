/*
 * Holds account security state: the user's status, read once from the local database at
 * construction, and a stream of cancellation details forwarded from UserService.
 */
package com.torlevia.spacin.activities

import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.CancelDetail
import com.torlevia.spacin.services.MeService
import com.torlevia.spacin.services.UserService
import com.torlevia.spacin.util.ResultSubject

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class AccountSecurityViewModel {
    private val cancelDetailState = ResultSubject<FrontResult<CancelDetail>>()

    private var status : Int = 0

    init {
        val userData = MeService.getSelfFromDb()
        // With no stored user the status falls back to 0.
        this.status = userData?.status ?: 0

        // Results are observed on the Android main thread and reposted into cancelDetailState,
        // which getCancelDetailLiveData exposes to callers.
        UserService.getCancelDetailObservable().observeOn(AndroidSchedulers.mainThread())
            .subscribe { result ->
                onCancelDetailChanged(result)
            }
    }

    private fun onCancelDetailChanged(result: FrontResult<CancelDetail>) {
        cancelDetailState.post(result)
    }

    fun getStatus(): Int {
        return this.status
    }

    fun getCancelDetailLiveData(): Observable<FrontResult<CancelDetail>> = cancelDetailState.observe()

}
