/*
 * Fetches a space's coupon quota, its coupon list and one coupon's detail, and generates a coupon,
 * turning each CouponApi reply or failure into a LogicResult. Each operation has a method
 * returning a Flowable and an Async variant that runs it on the io scheduler, switches to the main
 * thread and posts the result into one of four ResultSubjects exposed by the get...Result methods.
 * Code 0 is the only case in which data is parsed; every chain ends in onErrorReturn, so failures
 * arrive as a result with ExceptionHandle's message and code. No coupon is cached.
 */
package com.torlevia.spacin.repository

import com.google.gson.JsonObject
import com.torlevia.spacin.AppState
import com.torlevia.spacin.api.CouponApi
import com.torlevia.spacin.bean.Coupon
import com.torlevia.spacin.bean.base.LogicResult
import com.torlevia.spacin.bean.base.WebResult
import com.torlevia.spacin.bean.net.ExceptionHandle
import com.torlevia.spacin.bean.parseCoupon
import com.torlevia.spacin.services.ApiPath
import com.torlevia.spacin.util.ResultSubject
import com.orhanobut.logger.Logger
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

object CouponRepository {
    private val couponApi = CouponApi.instance
    /**
     * Detail and generate results use separate subjects although both carry a Coupon, so an
     * observer of one does not receive the other.
     */
    private val couponDetailResult = ResultSubject<LogicResult<Coupon>>()
    private val couponListResult = ResultSubject<LogicResult<MutableList<Coupon>>>()
    private val generateCouponResult = ResultSubject<LogicResult<Coupon>>()
    private val quotaResult = ResultSubject<LogicResult<Int>>()

    fun getCouponDetailResult(): Observable<LogicResult<Coupon>> {
        return couponDetailResult.observe()
    }

    fun getGenerateCouponResult(): Observable<LogicResult<Coupon>> {
        return generateCouponResult.observe()
    }

    fun getCouponListResult(): Observable<LogicResult<MutableList<Coupon>>> {
        return couponListResult.observe()
    }

    fun getQuotaResult(): Observable<LogicResult<Int>> {
        return quotaResult.observe()
    }

    /**
     * The subscriber only handles onNext because generateCoupon maps errors into a result; the
     * returned Disposable is dropped.
     */
    fun generateCouponAsync(spaceId: Long, totalQuota: Int) {
        generateCoupon(spaceId, totalQuota)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { generateCouponResult.post(it) }
    }

    fun fetchQuotaAsync(spaceId: Long) {
        fetchQuota(spaceId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { quotaResult.post(it) }
    }

    fun fetchQuota(spaceId: Long): Flowable<LogicResult<Int>> {
        // A fresh result per call is mutated by the parse or error handler; re-subscribing to the
        // same Flowable reuses it.
        val result = LogicResult<Int>()

        // The header is only sent when AppState.enabled is false; otherwise null is passed.
        val authorization = if (!AppState.enabled) ApiPath.authorization else null

        return couponApi.getCouponQuota(spaceId, authorization)
            .map {
                parseQuotaResponse(result, it)
            }
            .onErrorReturn {
                handleQuotaError(result, it)
            }.toFlowable(BackpressureStrategy.BUFFER)
    }

    fun fetchCouponListAsync(spaceId: Long) {
        fetchCouponList(spaceId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { couponListResult.post(it) }
    }

    fun fetchCouponList(spaceId: Long): Flowable<LogicResult<MutableList<Coupon>>> {
        val result = LogicResult<MutableList<Coupon>>()

        val authorization = if (!AppState.enabled) ApiPath.authorization else null

        return couponApi.getCoupons(spaceId, authorization)
            .map {
                parseCouponListResponse(result, it)
            }
            .onErrorReturn {
                handleCouponListError(result, it)
            }.toFlowable(BackpressureStrategy.BUFFER)
    }

    /**
     * Each array element is parsed with parseCoupon in server order; a null data on code 0 throws
     * inside map and onErrorReturn overwrites code and msg on the same result.
     */
    private fun parseCouponListResponse(
        result: LogicResult<MutableList<Coupon>>,
        webResult: WebResult
    ): LogicResult<MutableList<Coupon>> {
        Logger.d("webResult:$webResult")
        result.code = webResult.code
        result.msg = webResult.message
        if (result.code == 0) {
            val list = mutableListOf<Coupon>()
            webResult.data!!.asJsonArray.forEach {
                list.add(parseCoupon(it))
            }
            result.data = list
        }
        return result
    }

    private fun handleCouponListError(
        result: LogicResult<MutableList<Coupon>>,
        throwable: Throwable
    ): LogicResult<MutableList<Coupon>> {
        result.msg = ExceptionHandle.handleException(throwable)
        result.code = ExceptionHandle.errorCode
        return result
    }

    /**
     * Expects data to be a JSON number; asInt throws for another shape, and that throw inside map
     * becomes an error result.
     */
    private fun parseQuotaResponse(result: LogicResult<Int>, webResult: WebResult): LogicResult<Int> {
        Logger.d("webResult:$webResult")
        result.code = webResult.code
        result.msg = webResult.message
        if (result.code == 0) {
            result.data = webResult.data!!.asInt
        }
        return result
    }

    private fun handleQuotaError(result: LogicResult<Int>, throwable: Throwable): LogicResult<Int> {
        result.msg = ExceptionHandle.handleException(throwable)
        result.code = ExceptionHandle.errorCode
        return result
    }

    /**
     * Looks up a coupon by its code string rather than by space, so it needs no spaceId.
     */
    fun fetchCouponDetail(couponCode: String): Flowable<LogicResult<Coupon>> {
        val result = LogicResult<Coupon>()

        val authorization = if (!AppState.enabled) ApiPath.authorization else null

        return couponApi.getCouponInfo(couponCode, authorization)
            .map {
                parseCouponDetailResponse(result, it)
            }
            .onErrorReturn {
                handleCouponDetailError(result, it)
            }.toFlowable(BackpressureStrategy.BUFFER)
    }

    fun fetchCouponDetailAsync(couponCode: String) {
        fetchCouponDetail(couponCode)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { couponDetailResult.post(it) }
    }

    /**
     * On code 0 data holds the parsed coupon; on other codes the server's code and message are
     * kept and data stays unset.
     */
    private fun parseCouponDetailResponse(result: LogicResult<Coupon>, webResult: WebResult): LogicResult<Coupon> {
        Logger.d("webResult:$webResult")
        result.code = webResult.code
        result.msg = webResult.message
        if (result.code == 0) {
            result.data = parseCoupon(webResult.data!!)
        }
        return result
    }

    /**
     * Same parsing as parseCouponDetailResponse, kept separate for the generate path.
     */
    private fun parseGenerateCouponResponse(
        result: LogicResult<Coupon>,
        webResult: WebResult
    ): LogicResult<Coupon> {
        Logger.d("webResult:$webResult")
        result.code = webResult.code
        result.msg = webResult.message
        if (result.code == 0) {
            result.data = parseCoupon(webResult.data!!)
        }
        return result
    }

    /**
     * msg is set first, so ExceptionHandle.errorCode is read after handleException has run on this
     * throwable.
     */
    private fun handleCouponDetailError(result: LogicResult<Coupon>, throwable: Throwable): LogicResult<Coupon> {
        result.msg = ExceptionHandle.handleException(throwable)
        result.code = ExceptionHandle.errorCode
        return result
    }

    private fun handleGenerateCouponError(result: LogicResult<Coupon>, throwable: Throwable): LogicResult<Coupon> {
        result.msg = ExceptionHandle.handleException(throwable)
        result.code = ExceptionHandle.errorCode
        return result
    }

    /**
     * The body carries only spaceId and totalQuota; for example spaceId 7 and totalQuota 50 are
     * sent as {"spaceId":7,"totalQuota":50}, and the server's coupon comes back as data.
     */
    fun generateCoupon(spaceId: Long, totalQuota: Int): Flowable<LogicResult<Coupon>> {
        val result = LogicResult<Coupon>()
        val jsonObject = JsonObject()
        jsonObject.addProperty("spaceId", spaceId)
        jsonObject.addProperty("totalQuota", totalQuota)

        val authorization = if (!AppState.enabled) ApiPath.authorization else null

        return couponApi.generateCoupon(jsonObject, authorization)
            .map {
                parseGenerateCouponResponse(result, it)
            }
            .onErrorReturn {
                handleGenerateCouponError(result, it)
            }.toFlowable(BackpressureStrategy.BUFFER)
    }
}
