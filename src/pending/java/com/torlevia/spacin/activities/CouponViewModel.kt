package com.torlevia.spacin.activities

import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.CouponData
import com.torlevia.spacin.services.MeService
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.services.SpaceService
import com.torlevia.spacin.util.EventSubject

import io.reactivex.u.c.a

/**
 * The request methods only start the calls. Results arrive through the matching observables below.
 */
class CouponViewModel {
    private var spaceData: SpaceData? = null
    /**
     * Stays 0 until setQuota is called. Quota results from the service are passed on, not stored
     * here.
     */
    private var quota: Int = 0
    private var hashId: String = ""
    private var userName: String = ""
    fun setSpaceData(spaceData: SpaceData?) {
        this.spaceData = spaceData
    }

    fun getQuota(): Int {
        return quota
    }

    fun setQuota(quota: Int) {
        this.quota = quota
    }

    fun getHashId(): String {
        return hashId
    }

    fun getUserName(): String {
        return userName
    }

    fun getSpaceData(): SpaceData? {
        return spaceData
    }

    init {
        // Read once when the model is created. Both values are empty when no self record is
        // stored.
        hashId = MeService.getSelfFromDb()?.hashId ?: ""
        userName = MeService.getSelfFromDb()?.userName ?: ""
    }

    fun loadSpaceFromDb(id: Long): SpaceData? {
        return SpaceService.getSpaceDataByIdFromDb(id)
    }

    fun generateCoupon(id: Long, quota: Int) {
        SpaceService.generateCoupon(id, quota)
    }

    fun requestCouponList(id: Long) {
        SpaceService.getCouponList(id)
    }

    fun requestQuota(id: Long) {
        SpaceService.getQuota(id)
    }

    private val couponSubject = EventSubject<FrontResult<CouponData>>()
    fun getCouponObservable() = couponSubject.asObservable()

    private val couponListSubject = EventSubject<FrontResult<List<CouponData>>>()
    fun getCouponListObservable() = couponListSubject.asObservable()


    private val quotaSubject = EventSubject<FrontResult<Int>>()
    fun getQuotaObservable() = quotaSubject.asObservable()

    /**
     * Forwards each service result unchanged to this model's own subject, so screens observe the
     * view model rather than the service.
     */
    init {
        SpaceService.generateCouponObservable()
            .a(a.a())
            .b(this::onCouponGenerated)
        SpaceService.getCouponListObservable()
            .a(a.a())
            .b(this::onCouponListLoaded)
        SpaceService.getQuotaObservable()
            .a(a.a())
            .b(this::onQuotaLoaded)
    }

    private fun onQuotaLoaded(result: FrontResult<Int>) {
        quotaSubject.post(result)
    }

    private fun onCouponGenerated(result: FrontResult<CouponData>) {
        couponSubject.post(result)
    }

    private fun onCouponListLoaded(result: FrontResult<List<CouponData>>) {
        couponListSubject.post(result)
    }

}
