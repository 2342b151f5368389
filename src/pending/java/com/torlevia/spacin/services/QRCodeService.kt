package com.torlevia.spacin.services

import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.bean.base.LogicResult
import com.torlevia.spacin.repository.DesktopLoginManager
import com.torlevia.spacin.util.ResultSubject

import io.reactivex.u.c.a
import io.reactivex.x.f_2

object QRCodeService {
    private val desktopLoginScanBus = ResultSubject<FrontResult<String?>>()
    private val desktopLoginConfirmBus = ResultSubject<FrontResult<Boolean?>>()
    private val desktopLoginRefuseBus = ResultSubject<FrontResult<Boolean?>>()

    init {
        DesktopLoginManager.scanResult
            .a(a.a())
            .b(f_2<LogicResult<String>> {
                val frontResult = FrontResult<String?>()
                g.i.a.f_2.c("logicResult: " + it.code + " --> " + it.msg + " ")
                if (it.code == 0) {
                    frontResult.data = it.data
                    frontResult.code = 0
                } else {
                    frontResult.generateError(it.code)
                }
                desktopLoginScanBus.onNext(frontResult)
            })
        DesktopLoginManager.confirmResult
            .a(a.a())
            .b(f_2<LogicResult<Boolean>> {
                val frontResult = FrontResult<Boolean?>()
                g.i.a.f_2.c("logicResult: " + it.code + " --> " + it.msg + " ")
                if (it.code == 0) {
                    frontResult.data = it.data
                    frontResult.code = 0
                } else {
                    frontResult.generateError(it.code)
                }
                desktopLoginConfirmBus.onNext(frontResult)
            })
        DesktopLoginManager.queryStateResult
            .a(a.a())
            .b(f_2<LogicResult<Boolean>> {
                val frontResult = FrontResult<Boolean?>()
                g.i.a.f_2.c("logicResult: " + it.code + " --> " + it.msg + " ")
                if (it.code == 0) {
                    frontResult.data = it.data
                    frontResult.code = 0
                } else {
                    frontResult.generateError(it.code)
                }
                desktopLoginRefuseBus.onNext(frontResult)
            })
    }

    /**
     * 桌面版扫码登录
     */
    fun desktopLoginScan(ssoTicket: String) {
        DesktopLoginManager.scanLogin(ssoTicket)
    }

    fun desktopLoginScanObservable() = desktopLoginScanBus.asObservable()

    /**
     * 桌面版登录确认
     */
    fun desktopLoginConfirm(ssoTicket: String) {
        DesktopLoginManager.confirmLogin(ssoTicket)
    }

    fun desktopLoginConfirmObservable() = desktopLoginConfirmBus.asObservable()

    /**
     * 桌面版登录拒绝
     */
    fun desktopLoginRefuse(ssoTicket: String) {
        DesktopLoginManager.queryLoginState(ssoTicket)
    }

    fun desktopLoginRefuseObservable() = desktopLoginRefuseBus.asObservable()

}
