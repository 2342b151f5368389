/*
 * Drives the three network steps of a desktop login by QR code (scan, confirm and query-state) and
 * publishes each outcome to its own ResultSubject. Each public method builds a Flowable in a
 * private do* method, runs it on the IO scheduler, switches to the Android main thread and posts
 * the LogicResult to the matching subject. The do* methods choose the authorization value from
 * AppState.enabled and call QRCodeApi. They then fill a LogicResult from the WebResult or, on
 * failure, from ExceptionHandle, so errors reach observers as ordinary results. All shared state
 * is this singleton's three subjects.
 */
package com.torlevia.spacin.repository

import com.torlevia.spacin.AppState
import com.torlevia.spacin.api.QRCodeApi
import com.torlevia.spacin.bean.base.LogicResult
import com.torlevia.spacin.bean.base.WebResult
import com.torlevia.spacin.bean.net.ExceptionHandle
import com.torlevia.spacin.services.ApiPath
import com.torlevia.spacin.util.ResultSubject
import com.orhanobut.logger.Logger
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object DesktopLoginManager{

    /**
     * Built once from QRCodeApi.factory when the object is first used, and shared by all three
     * request flows.
     */
    private val qrCodeApi: QRCodeApi = QRCodeApi.factory

    /**
     * Receives scan outcomes; on success its data holds the ssoTicket that was scanned.
     */
    private val scanLiveData = ResultSubject<LogicResult<String>>()

    private val confirmLiveData = ResultSubject<LogicResult<Boolean>>()

    private val queryStateLiveData = ResultSubject<LogicResult<Boolean>>()

    /**
     * Observers register through these accessors, while the subjects stay private so only the
     * post* helpers below publish to them.
     */
    fun getScanResult() = scanLiveData.observe()
    fun getConfirmResult() = confirmLiveData.observe()
    fun getQueryStateResult() = queryStateLiveData.observe()

    /**
     * Fires the request and returns at once; the result arrives only through getScanResult, on the
     * main thread. Because doScanLogin turns failures into results, the subscribe lambda needs no
     * error callback.
     */
    fun scanLogin(ssoTicket: String) {
        doScanLogin(ssoTicket)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                postScanResult(it)
            }
    }

    fun confirmLogin(ssoTicket: String) {
        doConfirmLogin(ssoTicket)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                postConfirmResult(it)
            }
    }

    fun queryLoginState(ssoTicket: String) {
        doQueryLoginState(ssoTicket)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                postQueryStateResult(it)
            }
    }

    private fun postScanResult(result: LogicResult<String>) {
        scanLiveData.post(result)
    }

    private fun postConfirmResult(result: LogicResult<Boolean>) {
        confirmLiveData.post(result)
    }

    private fun postQueryStateResult(result: LogicResult<Boolean>) {
        queryStateLiveData.post(result)
    }


    /**
     * 取消扫码
     */
    private fun doQueryLoginState(ssoTicket: String): Flowable<LogicResult<Boolean>> {
        // One LogicResult per call is created here and filled in place by either the map branch or
        // the onErrorReturn branch.
        val result = LogicResult<Boolean>()
        // When AppState.enabled is true the authorization is passed as null, otherwise
        // ApiPath.authorization is sent; doConfirmLogin and doScanLogin make the same choice.
        val authorization = if(AppState.enabled) null else ApiPath.authorization
        // Calls the cancelScan endpoint, and the query-state flow publishes whatever that call
        // reports.
        return qrCodeApi.cancelScan(ssoTicket, authorization)
            .map {
                applyQueryStateResult(result, it)
                return@map result
            }
            .onErrorReturn {
                applyQueryStateError(result, it)
                return@onErrorReturn result
            }
    }

    /**
     * 确认登录
     */
    private fun doConfirmLogin(ssoTicket: String): Flowable<LogicResult<Boolean>> {
        val result = LogicResult<Boolean>()
        val authorization = if(AppState.enabled) null else ApiPath.authorization
        return qrCodeApi.confirmQrcodeLogin(ssoTicket, authorization)
            .map {
                applyConfirmResult(result, it)
                return@map result
            }
            .onErrorReturn {
                applyConfirmError(result, it)
                return@onErrorReturn result
            }
    }

    /**
     * 扫码登录
     */
    private fun doScanLogin(ssoTicket: String): Flowable<LogicResult<String>> {
        val result = LogicResult<String>()
        val authorization = if(AppState.enabled) null else ApiPath.authorization
        return qrCodeApi.scanQrcode(ssoTicket, authorization)
            .map {
                applyScanResult(result, ssoTicket, it)
                return@map result
            }
            .onErrorReturn {
                applyScanError(result, it)
                return@onErrorReturn result
            }
    }


    private fun applyScanResult(
        logicResult: LogicResult<String>,
        ssoTicket: String,
        webResult: WebResult
    ): LogicResult<String> {
        Logger.d("webResult:${webResult}")
        logicResult.code = webResult.code
        logicResult.msg = webResult.message
        // Code 0 counts as success. For example, code 0 with message "ok" yields data = ssoTicket,
        // while any other code copies code and msg but leaves data at LogicResult's default.
        if (logicResult.code == 0) {
            logicResult.data = ssoTicket
        }
        return logicResult
    }

    private fun applyConfirmResult(
        logicResult: LogicResult<Boolean>,
        webResult: WebResult
    ): LogicResult<Boolean> {
        Logger.d("webResult:${webResult}")
        logicResult.code = webResult.code
        logicResult.msg = webResult.message
        // Success sets data to true; a non-zero code leaves data untouched, so code, not data,
        // tells a rejected confirmation apart.
        if (logicResult.code == 0) {
            logicResult.data = true
        }
        return logicResult
    }

    private fun applyScanError(
        logicResult: LogicResult<String>,
        throwable: Throwable
    ): LogicResult<String> {
        // errorCode is read only after handleException has processed the throwable, so any value
        // that call stores is the one recorded; keep this order.
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    private fun applyQueryStateResult(
        logicResult: LogicResult<Boolean>,
        webResult: WebResult
    ): LogicResult<Boolean> {
        Logger.d("webResult:${webResult}")
        logicResult.code = webResult.code
        logicResult.msg = webResult.message
        // Same mapping as applyConfirmResult: code 0 gives data = true, and anything else keeps
        // only code and msg.
        if (logicResult.code == 0) {
            logicResult.data = true
        }
        return logicResult
    }

    private fun applyQueryStateError(
        logicResult: LogicResult<Boolean>,
        throwable: Throwable
    ): LogicResult<Boolean> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    private fun applyConfirmError(
        logicResult: LogicResult<Boolean>,
        throwable: Throwable
    ): LogicResult<Boolean> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

}
