/*
 * Keeps the coupon screen's state and passes SpaceService coupon and quota results to the UI. The
 * current user's hash id and name are read once, at construction, and callers set the space and
 * quota through setters. The request methods only start SpaceService calls and return nothing.
 * Their results come back on SpaceService observables, are moved to the Android main thread and
 * are posted again to this class's own ResultSubjects, which the screen observes.
 */
package com.torlevia.spacin.activities

import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.CouponData
import com.torlevia.spacin.services.MeService
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.services.SpaceService
import com.torlevia.spacin.util.ResultSubject

import io.reactivex.android.schedulers.AndroidSchedulers

class CouponViewModel {
    private var spaceData: SpaceData? = null
    /**
     * Only setQuota changes this field. A quota loaded through requestQuota is posted to
     * quotaSubject and is not written here.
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
        // Each field falls back to an empty string when no self record is stored.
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

    private val couponSubject = ResultSubject<FrontResult<CouponData>>()
    fun getCouponObservable() = couponSubject.observe()

    private val couponListSubject = ResultSubject<FrontResult<List<CouponData>>>()
    fun getCouponListObservable() = couponListSubject.observe()


    private val quotaSubject = ResultSubject<FrontResult<Int>>()
    fun getQuotaObservable() = quotaSubject.observe()

    /**
     * Kotlin runs property initializers and init blocks in declaration order. So the three
     * subjects above already exist before these subscriptions can deliver a result into them.
     */
    init {
        SpaceService.generateCouponObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onCouponGenerated)
        SpaceService.getCouponListObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onCouponListLoaded)
        SpaceService.getQuotaObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onQuotaLoaded)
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
