/*
 * Bridges a screen to several app services. When it is built, it subscribes to service event
 * streams, moves each emission onto the Android main thread and re-posts it into a private
 * ResultSubject, which the screen reads through an Observable getter. Other methods either hand
 * back service Flowables or database lookups unchanged, or fire service requests that return
 * nothing. A few plain fields hold screen state such as coupon and version choices, and they are
 * set and read only through their accessors. The init subscriptions live in one
 * CompositeDisposable, so clear must be called when the screen ends to stop them.
 */
package com.torlevia.spacin.activities

import android.annotation.SuppressLint
import android.content.Context

import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.AdvertData
import com.torlevia.spacin.services.AliPayService
import com.torlevia.spacin.services.CancelDetail
import com.torlevia.spacin.services.CollectionData
import com.torlevia.spacin.services.CouponData
import com.torlevia.spacin.services.Inner
import com.torlevia.spacin.services.LoginService
import com.torlevia.spacin.services.MeService
import com.torlevia.spacin.services.PublicService
import com.torlevia.spacin.services.PushService
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.services.SpaceMemberService
import com.torlevia.spacin.services.SpaceService
import com.torlevia.spacin.services.UserData
import com.torlevia.spacin.services.UserService
import com.torlevia.spacin.services.VersionData
import com.torlevia.spacin.util.PushManager
import com.torlevia.spacin.util.ResultSubject

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import kotlin.Pair

class PageViewModel {

    /**
     * Only changed by setVersion; incoming versionResult emissions are forwarded but never stored
     * here, so callers must copy the data in themselves.
     */
    private var version: VersionData? = null
    private var forceUpdate = false
    private var currentVersion = ""
    private var currentCode = ""
    private val eventTriggered = ResultSubject<Boolean>()
    private val userChanged = ResultSubject<Boolean>()
    private val versionResult = ResultSubject<FrontResult<VersionData>>()
    private val loggedIn = ResultSubject<Boolean>()
    private val newMsgTip = ResultSubject<Long>()
    private val redPointReduced = ResultSubject<Boolean>()
    private val cancelDetailResult = ResultSubject<FrontResult<CancelDetail>>()
    private val spaceRefreshState = ResultSubject<Pair<Boolean, Boolean>>()
    private val cancelAlertTime = ResultSubject<Long>()
    private val couponResult = ResultSubject<FrontResult<CouponData>>()
    /**
     * Holds every init subscription so clear can dispose them together.
     */
    private val disposables = CompositeDisposable()


    /**
     * Subscriptions start as soon as the object is built, so events the services emit before a
     * screen calls a getter are still posted into the subjects; observeOn makes each post happen
     * on the main thread.
     */
    init {
        disposables.add(LoginService.alertOneClickCancelObservable().observeOn(AndroidSchedulers.mainThread()).subscribe {
            cancelAlertTime.post(it)
        })

        // The emitted value is ignored; every emission is turned into a true.
        disposables.add(MeService.getIsChangeUserObservable().observeOn(AndroidSchedulers.mainThread()).subscribe {
            userChanged.post(true)
        })
        // Each device id emission only signals true; the id itself is dropped.
        disposables.add(PushManager.deviceIdObservable.observeOn(AndroidSchedulers.mainThread()).subscribe {
            eventTriggered.post(true)
        })

        disposables.add(UserService.getCancelDetailObservable().observeOn(AndroidSchedulers.mainThread()).subscribe {
            cancelDetailResult.post(it)
        })

        disposables.add(LoginService.getVersionObservable().observeOn(AndroidSchedulers.mainThread()).subscribe {
            versionResult.post(it)
        })

        disposables.add(LoginService.userLoginObservable().observeOn(AndroidSchedulers.mainThread()).subscribe {
            loggedIn.post(it)
        })

        disposables.add(PushService.setNewMsgTipObservable().observeOn(AndroidSchedulers.mainThread()).subscribe {
            newMsgTip.post(it)
        })

        disposables.add(PushService.reduceNewMsgTipObservable().observeOn(AndroidSchedulers.mainThread()).subscribe {
            redPointReduced.post(it)
        })

        disposables.add(SpaceService.getIsRefreshSpaceObservable().observeOn(AndroidSchedulers.mainThread()).subscribe {
            spaceRefreshState.post(it)
        })

        disposables.add(SpaceService.getCouponDetailObservable().observeOn(AndroidSchedulers.mainThread()).subscribe {
            couponResult.post(it)
        })
    }

    /**
     * Disposes the subscriptions to the services. Call when the screen is destroyed.
     */
    fun clear() {
        // CompositeDisposable.clear leaves the container reusable, but nothing re-adds the init
        // subscriptions, so after this no service event reaches the subjects for the rest of this
        // object's life.
        disposables.clear()
    }

    /**
     * Coupon code and flag are independent: setting a code does not turn useCoupon on, and they
     * default to empty and false.
     */
    private var couponCode = ""
    private var useCoupon = false

    fun setCouponCode(code: String) {
        this.couponCode = code
    }

    fun getCouponCode(): String {
        return couponCode
    }

    fun setUseCoupon(useCoupon: Boolean) {
        this.useCoupon = useCoupon
    }

    fun isUseCoupon(): Boolean {
        return useCoupon
    }

    fun setCurrentCode(code: String) {
        this.currentCode = code
    }

    fun getCurrentCode(): String {
        return currentCode
    }

    fun setCurrentVersion(version:String){
        this.currentVersion = version
    }

    fun getCurrentVersion():String{
        return this.currentVersion
    }

    fun getUserChanged(): Observable<Boolean> {
        return userChanged.observe()
    }

    fun getSpaceRefreshState(): Observable<Pair<Boolean, Boolean>> {
        return spaceRefreshState.observe()
    }

    /**
     * True only when the stored count for argument 1 is positive; zero gives false.
     */
    fun hasRedPoint(): Boolean {
        return PushService.getRedPointCountFromDb(1) > 0
    }

    /**
     * Returns the service Flowable unchanged, with no scheduler applied, so the caller chooses
     * threads and subscription; the same holds for the other fetch methods returning Flowable.
     */
    fun fetchGlobalCollection(code: String): Flowable<FrontResult<CollectionData?>> {
        return PublicService.getGlobalCollection(code)
    }

    fun fetchGlobalTweet(code: String): Flowable<FrontResult<Inner?>> {
        return PublicService.getGlobalTweet(code)
    }

    fun fetchGlobalSpace(code: String): Flowable<FrontResult<SpaceData?>> {
        return PublicService.getGlobalSpace(code)
    }

    fun fetchSelf(): Flowable<FrontResult<UserData?>> {
        return MeService.getSelf()
    }

    fun getCachedSelf(): UserData? {
        return MeService.getSelfFromDb()
    }

    fun getCachedAdvert(): AdvertData? {
        return LoginService.getAdvertFromDb()
    }

    fun getVersion(): VersionData? {
        return version
    }

    fun getVersionResult(): Observable<FrontResult<VersionData>> {
        return versionResult.observe()
    }

    /**
     * Returns nothing to the caller; unlike the Flowable fetches, this request's outcome cannot be
     * read from its return value.
     */
    fun requestVersion(localVersion: String) {
        LoginService.getVersion(localVersion)
    }

    fun getForceUpdate(): Boolean {
        return forceUpdate
    }

    fun fetchAliPushDeviceId(): Flowable<FrontResult<String>> {
        return LoginService.postAliPushDeviceId()
    }

    fun getRedPointReduced(): Observable<Boolean> {
        return redPointReduced.observe()
    }

    fun getNewMsgTip(): Observable<Long> {
        return newMsgTip.observe()
    }

    fun getSpaceDataFromDb(id: Long): SpaceData? {
        return SpaceService.getSpaceDataByIdFromDb(id)
    }

    fun ignoreVersion() {
        // Precondition: setVersion must have stored a non-null VersionData, otherwise the !!
        // throws NullPointerException.
        LoginService.setVersionIgnore(this.version!!.versionNumber)
    }

    fun getLoggedIn(): Observable<Boolean> {
        return loggedIn.observe()
    }

    fun getCancelDetailResult(): Observable<FrontResult<CancelDetail>> {
        return cancelDetailResult.observe()
    }

    fun getCancelAlertTime(): Observable<Long> {
        return cancelAlertTime.observe()
    }

    /**
     * Like requestVersion, returns nothing; getCouponResult exposes the coupon stream forwarded in
     * init.
     */
    fun fetchCouponDetail(code: String) {
        SpaceService.getCouponDetail(code)
    }

    fun getCouponResult(): Observable<FrontResult<CouponData>> {
        return couponResult.observe()
    }

    fun revokeCancel() {
        UserService.cancelRevoke()
    }

    @SuppressLint("CheckResult")
    fun checkMemberInSpace(spaceId: Long): Flowable<FrontResult<Boolean>> {
        // When no user is cached or its userId is null, the member check is made with user id 0.
        return SpaceMemberService.getMemberIsInSpace(
            spaceId,
            MeService.getSelfFromDb()?.userId?:0L
        )
    }

    fun fetchAlipayInfo() {
        AliPayService.getAlipayInfo()
    }

    fun updateRedPoint(context: Context) {
        PushService.updateRedPoint(context, 0, 1)
    }

    fun setForceUpdate(forceUpdate: Boolean) {
        this.forceUpdate = forceUpdate
    }


    /**
     * Accepts null, which makes a later ignoreVersion call throw.
     */
    fun setVersion(versionData: VersionData?) {
        this.version = versionData
    }
}
