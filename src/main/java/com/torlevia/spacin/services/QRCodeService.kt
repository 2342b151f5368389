/*
 * Relays desktop QR-login actions to DesktopLoginManager and hands their outcomes back through
 * three ResultSubject buses. The action methods only start requests and return nothing. Results
 * come from the manager's streams, which init subscribes to; each result is moved to the Android
 * main thread, turned into a FrontResult and posted to its bus. Callers observe the matching bus
 * to learn the outcome of a scan, confirm or refuse.
 */
package com.torlevia.spacin.services

import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.bean.base.LogicResult
import com.torlevia.spacin.repository.DesktopLoginManager
import com.torlevia.spacin.util.ResultSubject

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

object QRCodeService {
    /**
     * One bus per action; the scan bus carries String data and the other two carry Boolean flags.
     */
    private val desktopLoginScanBus = ResultSubject<FrontResult<String?>>()
    private val desktopLoginConfirmBus = ResultSubject<FrontResult<Boolean?>>()
    private val desktopLoginRefuseBus = ResultSubject<FrontResult<Boolean?>>()

    /**
     * init runs on first access to the object, so calling any action method sets up these
     * subscriptions before the request is made.
     */
    init {
        DesktopLoginManager.getScanResult()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<LogicResult<String>> {
                val frontResult = FrontResult<String?>()
                com.orhanobut.logger.Logger.d("logicResult: " + it.code + " --> " + it.msg + " ")
                // Code 0 copies the data across; any other code becomes an error through
                // generateError.
                if (it.code == 0) {
                    frontResult.data = it.data
                    frontResult.code = 0
                } else {
                    frontResult.generateError(it.code)
                }
                desktopLoginScanBus.post(frontResult)
            })
        DesktopLoginManager.getConfirmResult()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<LogicResult<Boolean>> {
                val frontResult = FrontResult<Boolean?>()
                com.orhanobut.logger.Logger.d("logicResult: " + it.code + " --> " + it.msg + " ")
                if (it.code == 0) {
                    frontResult.data = it.data
                    frontResult.code = 0
                } else {
                    frontResult.generateError(it.code)
                }
                desktopLoginConfirmBus.post(frontResult)
            })
        // Results from the login-state query feed the refuse bus, not a bus of their own.
        DesktopLoginManager.getQueryStateResult()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<LogicResult<Boolean>> {
                val frontResult = FrontResult<Boolean?>()
                com.orhanobut.logger.Logger.d("logicResult: " + it.code + " --> " + it.msg + " ")
                if (it.code == 0) {
                    frontResult.data = it.data
                    frontResult.code = 0
                } else {
                    frontResult.generateError(it.code)
                }
                desktopLoginRefuseBus.post(frontResult)
            })
    }

    /**
     * 桌面版扫码登录
     */
    fun desktopLoginScan(ssoTicket: String) {
        // Nothing is returned here; the outcome arrives later on desktopLoginScanObservable.
        DesktopLoginManager.scanLogin(ssoTicket)
    }

    fun desktopLoginScanObservable() = desktopLoginScanBus.observe()

    /**
     * 桌面版登录确认
     */
    fun desktopLoginConfirm(ssoTicket: String) {
        DesktopLoginManager.confirmLogin(ssoTicket)
    }

    fun desktopLoginConfirmObservable() = desktopLoginConfirmBus.observe()

    /**
     * 桌面版登录拒绝
     */
    fun desktopLoginRefuse(ssoTicket: String) {
        // Refusing sends a login-state query, and its result is delivered through
        // desktopLoginRefuseObservable.
        DesktopLoginManager.queryLoginState(ssoTicket)
    }

    fun desktopLoginRefuseObservable() = desktopLoginRefuseBus.observe()

}
