/*
 * Backs a space management screen by sending requests to the space, member and Alipay services and
 * exposing their results as observables. Most request methods return nothing. init has already
 * subscribed to every service stream, moved results to the main thread and reposted them into
 * private subjects that the public getters expose. updateSpaceFlag is the exception and delivers
 * its result code through a callback. All subscriptions share one CompositeDisposable, so clear()
 * ends them together. A few helpers read member and space data straight from the local database.
 */
package com.torlevia.spacin.activities

import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.AliPayService
import com.torlevia.spacin.services.AlipayUserData
import com.torlevia.spacin.services.MeService
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.services.SpaceMemberData
import com.torlevia.spacin.services.SpaceMemberService
import com.torlevia.spacin.services.SpaceService
import com.torlevia.spacin.util.ResultSubject
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList

class SpaceManageViewModel {

    /**
     * 自己的id
     */
    private var userId: Long
    /**
     * 空间数据
     */
    var spaceData: SpaceData? = null
    /**
     * 公告的备注信息
     */
    var remark: String = ""
    /**
     * 要修改的别名
     */
    var alias: String = ""
    /**
     * 修改的延迟时间
     */
    var serviceTime: String = ""
    /**
     * 修改的价格
     */
    var charge: String = ""


    /**
     * 别名修改
     */
    private val aliasSubject = ResultSubject<String>()
    /**
     * 加入空间申请开关订阅
     */
    private val joinApplySubject = ResultSubject<FrontResult<Boolean>>()
    /**
     * 私信开关订阅
     */
    private val askFlagSubject = ResultSubject<FrontResult<Boolean>>()
    /**
     * 社区开关
     */
    private val admirationSubject = ResultSubject<FrontResult<Boolean>>()
    /**
     * 退出空间
     */
    private val quitSpaceSubject = ResultSubject<FrontResult<Boolean>>()

    /**
     * 支付宝授权签名
     */
    private val authSignSubject = ResultSubject<FrontResult<String>>()

    /**
     * 绑定支付宝的Uid
     */
    private val bindAlipayUidSubject = ResultSubject<FrontResult<AlipayUserData>>()
    /**
     * 空间打赏预设值
     */
    var chargePresets: List<String> = ArrayList<String>()
    /**
     * 打赏预设
     */
    private val chargePresetSubject = ResultSubject<FrontResult<List<String>>>()
    /**
     * 修改打赏
     */
    private val chargeSubject = ResultSubject<FrontResult<String>>()
    /**
     * 发送延迟修改
     */
    private val serviceTimeSubject = ResultSubject<FrontResult<String>>()
    /**
     * 加载空间数据
     */
    private val spaceDataSubject = ResultSubject<FrontResult<SpaceData>>()
    /**
     * Holds the init subscriptions and every updateSpaceFlag request, and clear() empties it while
     * leaving it able to accept new ones.
     */
    private val disposables = CompositeDisposable()


    /**
     * Emits the plain String posted by the alias-change stream, without the FrontResult wrapper
     * the other observables carry.
     */
    val aliasObservable: Observable<String>
        get() = aliasSubject.observe()

    val joinApplyObservable: Observable<FrontResult<Boolean>>
        get() = joinApplySubject.observe()

    val askFlagObservable: Observable<FrontResult<Boolean>>
        get() = askFlagSubject.observe()

    val admirationObservable: Observable<FrontResult<Boolean>>
        get() = admirationSubject.observe()

    val quitSpaceObservable: Observable<FrontResult<Boolean>>
        get() = quitSpaceSubject.observe()

    val authSignObservable: Observable<FrontResult<String>>
        get() = authSignSubject.observe()

    val bindAlipayUidObservable: Observable<FrontResult<AlipayUserData>>
        get() = bindAlipayUidSubject.observe()

    val chargePresetObservable: Observable<FrontResult<List<String>>>
        get() = chargePresetSubject.observe()

    val chargeObservable: Observable<FrontResult<String>>
        get() = chargeSubject.observe()

    val serviceTimeObservable: Observable<FrontResult<String>>
        get() = serviceTimeSubject.observe()

    val spaceDataObservable: Observable<FrontResult<SpaceData>>
        get() = spaceDataSubject.observe()

    /**
     * Fed by the bannedToPostSubject declared below clear(), in answer to updateBannedToPost.
     */
    val bannedToPostObservable: Observable<FrontResult<Boolean>>
        get() = bannedToPostSubject.observe()


    /**
     * Each service stream is forwarded into the matching subject; the subscriptions are made once
     * per instance and kept until clear(), so every event reaches the screen through the observables above.
     */
    init {
        // The self record is read once here and userId keeps that value, while quitSpace,
        // getMemberRole and getMemberData read the record again on each call.
        val self = MeService.getSelfFromDb()
        userId = self?.userId ?: 0
        // Each stream is observed on the main thread before posting, so screen observers can
        // update views directly.
        disposables.add(AliPayService.authSignObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { authSignSubject.post(it) })
        disposables.add(AliPayService.bindAlipayUidObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { bindAlipayUidSubject.post(it) })
        disposables.add(SpaceMemberService.getIsChangeAliasObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { aliasSubject.post(it) })
        disposables.add(SpaceService.setJoinApplyObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { joinApplySubject.post(it) })
        disposables.add(SpaceService.setAskFlagObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { askFlagSubject.post(it) })
        disposables.add(SpaceService.setAdmirationObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { admirationSubject.post(it) })
        disposables.add(SpaceMemberService.quitSpaceObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { quitSpaceSubject.post(it) })
        disposables.add(SpaceService.setBannedToPostObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { bannedToPostSubject.post(it) })
        disposables.add(SpaceService.getChargePresetObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { chargePresetSubject.post(it) })
        disposables.add(SpaceService.setChargeObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { chargeSubject.post(it) })
        disposables.add(SpaceService.setServiceTimeObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { serviceTimeSubject.post(it) })
        disposables.add(SpaceService.getSpaceDataByIdObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { spaceDataSubject.post(it) })
    }

    /**
     * Disposes the subscriptions to the services. Call when the screen is destroyed.
     */
    fun clear() {
        // CompositeDisposable.clear() disposes every held subscription but, unlike dispose(),
        // still accepts new ones. The forwarding set up in init is not recreated, so after this
        // the observables receive no further service results.
        disposables.clear()
    }

    /**
     * 禁言订阅
     */
    private val bannedToPostSubject = ResultSubject<FrontResult<Boolean>>()

    fun startAuthSign() {
        AliPayService.authSign()
    }

    fun bindAlipayUid(authCode: String) {
        AliPayService.bindAlipayUid(authCode)
    }

    /**
     * 更改空间社区权限
     * @param spaceId 要更改的空间id
     * @param isAllow 是否允许社区
     */
    fun updateAdmiration(spaceId: Long, isAllow: Boolean) {
        // Like the other update methods, this returns at once, and the outcome comes back through
        // the matching observable, here admirationObservable.
        SpaceService.setAdmiration(spaceId, isAllow)
    }

    /**
     * 更新打赏价格
     */
    fun updateCharge(spaceId: Long, price: String) {
        // The price string is passed on unparsed, and the answer arrives through chargeObservable.
        SpaceService.setCharge(spaceId, price)
    }

    /**
     * 更新服务延时
     */
    fun updateServiceTime(spaceId: Long, serviceTime: String) {
        // The answer arrives through serviceTimeObservable.
        SpaceService.setServiceTime(spaceId, serviceTime)
    }

    /**
     * 放行私信
     */
    fun updateAskFlag(spaceId: Long, flag: Boolean) {
        // The answer arrives through askFlagObservable.
        SpaceService.setAskFlag(spaceId, flag)
    }

    /**
     * 全体禁言
     */
    fun updateBannedToPost(spaceId: Long, flag: Boolean) {
        // The answer arrives through bannedToPostObservable.
        SpaceService.setBannedToPost(spaceId, flag)
    }

    /**
     * 加入申请
     */
    fun updateJoinApply(spaceId: Long, flag: Boolean) {
        // The answer arrives through joinApplyObservable.
        SpaceService.setJoinApply(spaceId, flag)
    }

    /**
     * 显示地址 / 小程序开关 (key "showAddressFlag" or "wxminiFlag"); done gets the result code on the main thread
     */
    fun updateSpaceFlag(spaceId: Long, key: String, flag: Boolean, done: (Int) -> Unit) {
        // The request runs on the IO scheduler, and done runs on the main thread with only
        // result.code. The subscription sits in disposables, so calling clear() before the answer
        // arrives means done never runs.
        disposables.add(SpaceService.updateSpace(spaceId, key, flag)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { result -> done(result.code) })
    }

    /**
     * 加载空间成员
     */
    fun getSpaceMembers(spaceId: Long): List<SpaceMemberData>? {
        // Database read only, with no request sent.
        return SpaceMemberService.getSpaceMembersDataFromDb(spaceId)
    }

    /**
     * 要求退出该空间
     */
    fun quitSpace(spaceId: Long) {
        // Falls back to user id 0 when no self record is stored.
        val userId = MeService.getSelfFromDb()?.userId ?: 0L
        SpaceMemberService.quitSpace(spaceId, userId)
    }



    /**
     * The result arrives through chargePresetObservable, and the chargePresets field is not filled
     * here.
     */
    fun loadChargePresets() {
        SpaceService.getChargePreset()
    }

    /**
     * Returns 3 when no member row exists for the current user in spaceId, and otherwise returns
     * that row's role. For example, a user with no stored membership in space 42 gets 3.
     */
    fun getMemberRole(spaceId: Long): Int {
        val userId = MeService.getSelfFromDb()?.userId ?: 0L
        var isMember: SpaceMemberData? = null
        isMember = SpaceMemberService.getMemberDataFromDb(spaceId, userId)
        return if (isMember == null) {
            3
        } else {
            // The same row is read again to take its role, and the non-null assertion relies on it
            // still being present after the check above.
            val memberData = SpaceMemberService.getMemberDataFromDb(spaceId, userId)
            memberData!!.role

        }
    }

    fun loadSpaceData(spaceId: Long) {
        // Passes false as the second argument, and the loaded data returns through
        // spaceDataObservable, not the spaceData field.
        SpaceService.getSpaceDataById(spaceId, false)
    }

    fun loadSpaceDataFromDb(spaceId: Long): SpaceData? {
        // Synchronous database counterpart of loadSpaceData that may return null.
        return SpaceService.getSpaceDataByIdFromDb(spaceId)
    }

    fun getMemberData(spaceId:Long):SpaceMemberData?{
        val userId = MeService.getSelfFromDb()?.userId ?: 0L
        // Makes the same lookup as getMemberRole but returns the row itself.
        return SpaceMemberService.getMemberDataFromDb(spaceId,userId)
    }

    fun getAlipayUser():AlipayUserData?{
        // Uses the userId captured at construction, not a fresh read of the self record.
        return AliPayService.getAlipayUser(userId)
    }
}
