/*
 * Requests a user's WeChat account through UserService and relays the FrontResult it emits, moved
 * onto the main thread, via a ResultSubject to the dialog.
 */
package com.torlevia.spacin.fragments.dialog

import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.UserService
import com.torlevia.spacin.services.WechatMsg
import com.torlevia.spacin.util.ResultSubject
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class WechatAccountViewModel {
    private val wechatAccountSubject = ResultSubject<FrontResult<WechatMsg>>()

    init {
        UserService.getWechatAccountObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                wechatAccountSubject.post(it)
            }
    }

    /**
     * Only starts the request; the result comes back through observeWechatAccount, not as a return
     * value.
     */
    fun loadWechatAccount(userId: Long) {
        UserService.getWechatAccount(userId)
    }

    fun observeWechatAccount(): Observable<FrontResult<WechatMsg>> {
        return wechatAccountSubject.observe()
    }
}
