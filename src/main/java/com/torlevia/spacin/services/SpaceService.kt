/*
 * Routes space and coupon requests between UI code and SpaceRepository/CouponRepository, and turns
 * their replies into FrontResult values. Most action methods only start a repository request and
 * return nothing. The reply arrives later on a repository stream, which init subscribes to, moves
 * to the Android main thread, maps to a FrontResult and posts into one private ResultSubject, so
 * callers pair each action with its matching observable method and check code before reading data.
 * addSpace, updateSpace and shareInviteCode instead hand back a Single. The ...FromDb and cached
 * getters read repository state synchronously, and a few buses carry purely local signals with no
 * repository call.
 */
package com.torlevia.spacin.services

import android.annotation.SuppressLint
import com.torlevia.spacin.R
import com.torlevia.spacin.bean.Space
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.bean.dataTransform
import com.torlevia.spacin.repository.CouponRepository
import com.torlevia.spacin.repository.SpaceRepository
import com.torlevia.spacin.util.ResultSubject
import com.orhanobut.logger.Logger
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Kotlin initializes an object on first access, so the repository subscriptions in init are
 * created only when some code first touches SpaceService.
 */
@SuppressLint("StaticFieldLeak")
object SpaceService {

    // 刷新空间
    private val isRefreshSpaceBus = ResultSubject<Pair<Boolean, Boolean>>()

    // 改变空间data
    private val isChangeSpaceBus = ResultSubject<SpaceData>()

    // 空间置顶
    private val settingStickBus = ResultSubject<FrontResult<Boolean>>()

    // 获取空间收费预设值
    private val getChargePresetBus = ResultSubject<FrontResult<List<String>>>()

    // 设置空间充电
    private val setChargeBus = ResultSubject<FrontResult<String>>()

    // 设置空间服务时间
    private val setServiceTimeBus = ResultSubject<FrontResult<String>>()

    // 申请加入公共空间
    private val joinApplyBus = ResultSubject<FrontResult<Boolean>>()

    // 处理空间申请
    private val handleApplyBus = ResultSubject<FrontResult<Int>>()

    // 处理message中的空间申请
    private val handleApplyInMsgListBus = ResultSubject<FrontResult<Int>>()

    // 删除空间缓存
    private val removeSpaceDataBus = ResultSubject<Long>()

    // 设置邀请自由加入
    private val setJoinApplyBus = ResultSubject<FrontResult<Boolean>>()

    // 开启关闭空间单聊
    private val setAskFlagBus = ResultSubject<FrontResult<Boolean>>()


    // 设置赞赏开关
    private val setAdmirationBus = ResultSubject<FrontResult<Boolean>>()

    // 设置所有成员是否可留言
    private val setNoteBus = ResultSubject<FrontResult<Boolean>>()


    // 设置所有成员是否可发帖
    private val setBannedToPostBus = ResultSubject<FrontResult<Boolean>>()

    // 获取空间封面数据
    private val getSpaceCoverDataBus = ResultSubject<FrontResult<Boolean>>()

    // 获取空间数据
    private val getSpacesDataBus = ResultSubject<FrontResult<List<SpaceData>>>()

    // 获取自己空间数据
    private val getOwnSpacesDataBus = ResultSubject<FrontResult<Pair<Long, List<SpaceData>>>>()

    // 获取空间By ID
    private val getSpaceDataByIdBus = ResultSubject<FrontResult<SpaceData>>()

    // 拆红包获取空间By ID
    private val getRedPacketSpaceDataByIdBus = ResultSubject<FrontResult<SpaceData>>()

    // 获取插件空间
    private val getCreativeSpaceBus = ResultSubject<FrontResult<SpaceData>>()

    // 获取赞赏开关
    private val getAdmirationFlagBus = ResultSubject<FrontResult<Boolean>>()

    // 获取单聊开关
    private val getAskFlagBus = ResultSubject<FrontResult<Boolean>>()

    // 获取赞赏开关(详情)
    private val getAdmirationFlagInDetailBus = ResultSubject<FrontResult<Boolean>>()

    // 生成体验码
    private val generateCouponBus = ResultSubject<FrontResult<CouponData>>()

    // 体验码列表
    private val getCouponListBus = ResultSubject<FrontResult<List<CouponData>>>()

    // 体验码详情
    private val getCouponDetailBus = ResultSubject<FrontResult<CouponData>>()

    // 体验码配额
    private val getQuotaBus = ResultSubject<FrontResult<Int>>()

    // 取消空间选中状态
    private val noticeSpaceResetAlphaBus = ResultSubject<Boolean>()

    /**
     * Every block below has the same shape: observeOn(mainThread) so posting and downstream UI
     * work happen on the main thread, code 0 becomes a success carrying data, any other code goes
     * through generateError, and the result is posted to exactly one bus. Because these
     * subscriptions listen to the repository streams directly, a bus also receives replies to
     * requests started outside this object.
     */
    init {
        // Deleted space ids are forwarded bare, with no FrontResult and no error path, to
        // removeSpaceDataObservable subscribers.
        SpaceRepository.observeDeleteSpaceId()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                removeSpaceDataBus.post(it)
            }

        // Replies to getSpaceDataById; the repository bean is converted with dataTransform before
        // posting.
        SpaceRepository.observeSpaceById()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { logicResult ->
                val result = FrontResult<SpaceData>()
                // Only code and msg are logged; data is never logged.
                Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
                // Code 0 is the only success code on this stream, and anything else is treated as
                // an error.
                if (logicResult.code == 0) {
                    // On code 0 the data must be non-null; a null value throws here inside the
                    // subscriber instead of being posted.
                    result.data = logicResult.data!!.dataTransform()
                    result.code = 0
                } else {
                    // data is not assigned on this path, so subscribers must branch on code before
                    // reading it.
                    result.generateError(logicResult.code)
                }
                // Posted for both success and failure, so one subscriber sees every outcome of the
                // request.
                getSpaceDataByIdBus.post(result)
            }

        // 拆红包获取空间
        SpaceRepository.observeSpace()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { logicResult ->
                val result = FrontResult<SpaceData>()
                // Same mapping as the by-id stream, but it answers getRedPacketSpaceDataById and
                // posts to its own bus, so the two SpaceData flows never mix even though they
                // carry the same type.
                Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
                if (logicResult.code == 0) {
                    result.data = logicResult.data!!.dataTransform()
                    result.code = 0
                } else {
                    result.generateError(logicResult.code)
                }
                getRedPacketSpaceDataByIdBus.post(result)
            }

        // 获取插件空间
        SpaceRepository.observeCreativeSpace()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { logicResult ->
                val result = FrontResult<SpaceData>()
                // Replies to getCreativeSpace, converted with dataTransform just like the other
                // single-space streams.
                Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
                if (logicResult.code == 0) {
                    result.data = logicResult.data!!.dataTransform()
                    result.code = 0
                } else {
                    result.generateError(logicResult.code)
                }
                getCreativeSpaceBus.post(result)
            }

        // 获取赞赏开关结果
        SpaceRepository.observeAdmirePay()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { logicResult ->
                val result = FrontResult<Boolean>()
                // Replies to getAdmirationFlag(spaceId, type). The flag is unwrapped with !!, so a
                // success without a value throws here, unlike the setter streams further down,
                // which copy data through as nullable.
                Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
                if (logicResult.code == 0) {
                    result.data = logicResult.data!!
                    result.code = 0
                } else {
                    result.generateError(logicResult.code)
                }
                getAdmirationFlagBus.post(result)
            }

        // 获取单聊开关结果
        SpaceRepository.observeAskFlagStatus()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { logicResult ->
                val result = FrontResult<Boolean>()
                // Status reads from getAskFlag land here. The results of setAskFlag arrive
                // separately through observeAskFlag on setAskFlagBus.
                Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
                if (logicResult.code == 0) {
                    result.data = logicResult.data!!
                    result.code = 0
                } else {
                    result.generateError(logicResult.code)
                }
                getAskFlagBus.post(result)
            }

        // 获取赞赏开关结果1
        SpaceRepository.observePayResult()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { logicResult ->
                val result = FrontResult<Boolean>()
                // Pay-result replies feed getAdmirationFlagInDetailBus. None of the action methods
                // in this object pairs with this stream.
                Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
                if (logicResult.code == 0) {
                    result.data = logicResult.data!!
                    result.code = 0
                } else {
                    result.generateError(logicResult.code)
                }
                getAdmirationFlagInDetailBus.post(result)
            }

        // Replies to getSpacesData(useCache). Each element is converted in order.
        SpaceRepository.observeSpaces()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { logicResult ->
                val result = FrontResult<List<SpaceData>>()
                Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
                if (logicResult.code == 0) {
                    // A fresh list is built per emission. An empty list with code 0 gives an empty
                    // success, not an error.
                    val list = mutableListOf<SpaceData>()
                    logicResult.data!!.forEach {
                        list += it.dataTransform()
                    }
                    result.data = list
                    result.code = 0
                } else {
                    result.generateError(logicResult.code)
                }
                getSpacesDataBus.post(result)
            }

        // Replies to getOwnSpaces(userId). The Long in first is passed through unchanged and only
        // the list in second is converted.
        SpaceRepository.observeOwnSpaces()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { logicResult ->
                val result = FrontResult<Pair<Long, List<SpaceData>>>()
                Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
                if (logicResult.code == 0) {
                    val list = mutableListOf<SpaceData>()
                    logicResult.data!!.second.forEach {
                        list += it.dataTransform()
                    }
                    // data is read twice with !!, so both halves must be present on success.
                    result.data = Pair(logicResult.data!!.first, list)
                    result.code = 0
                } else {
                    result.generateError(logicResult.code)
                }
                getOwnSpacesDataBus.post(result)
            }

        // Replies to settingStick. data is copied without !!, so a success may still carry a null
        // Boolean.
        SpaceRepository.observeTopResult()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { logicResult ->
                val result = FrontResult<Boolean>()
                Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
                if (logicResult.code == 0) {
                    result.data = logicResult.data
                    result.code = 0
                } else {
                    result.generateError(logicResult.code)
                }
                settingStickBus.post(result)
            }

        // Replies to setCharge; the String data is passed through unchanged.
        SpaceRepository.observeChargeResult()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { logicResult ->
                val result = FrontResult<String>()
                Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
                if (logicResult.code == 0) {
                    result.data = logicResult.data
                    result.code = 0
                } else {
                    result.generateError(logicResult.code)
                }
                setChargeBus.post(result)
            }

        // Replies to setServiceTime, mapped the same way as the charge result.
        SpaceRepository.observeServiceTime()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { logicResult ->
                val result = FrontResult<String>()
                Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
                if (logicResult.code == 0) {
                    result.data = logicResult.data
                    result.code = 0
                } else {
                    result.generateError(logicResult.code)
                }
                setServiceTimeBus.post(result)
            }

        // Replies to getChargePreset; the preset strings are forwarded as the repository gives
        // them.
        SpaceRepository.observeChargePresets()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { logicResult ->
                val result = FrontResult<List<String>>()
                Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
                if (logicResult.code == 0) {
                    result.data = logicResult.data
                    result.code = 0
                } else {
                    result.generateError(logicResult.code)
                }
                getChargePresetBus.post(result)
            }

        // Replies to joinApply(spaceId, content).
        SpaceRepository.observeJoinApply()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { logicResult ->
                val result = FrontResult<Boolean>()
                Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
                if (logicResult.code == 0) {
                    result.data = logicResult.data
                    result.code = 0
                } else {
                    result.generateError(logicResult.code)
                }
                joinApplyBus.post(result)
            }

        // Apply-handling replies. Unlike every other stream here, both 0 and -1 keep their own
        // code and carry data, so handleApplyObservable subscribers must tell 0 from -1
        // themselves. Only other codes reach generateError.
        SpaceRepository.observeMessageCount()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { logicResult ->
                val result = FrontResult<Int>()
                Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
                // Example: code -1 with data 3 posts code -1 and data 3, while code 5 posts
                // whatever generateError(5) fills in and no data.
                if (logicResult.code == 0 || logicResult.code == -1) {
                    result.data = logicResult.data
                    // The code is copied rather than forced to 0, which is why -1 survives to
                    // subscribers.
                    result.code = logicResult.code
                } else {
                    result.generateError(logicResult.code)
                }
                handleApplyBus.post(result)
            }

        // Same 0/-1 rule as the stream above, but it posts to the message-list bus. handleApply
        // passes fromMsgList to the repository, and the repository decides which of the two
        // streams answers.
        SpaceRepository.observeMessageListCount()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { logicResult ->
                val result = FrontResult<Int>()
                Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
                // Example: code 0 with data 0 posts code 0 and data 0, which is a success with a
                // zero count, not an error.
                if (logicResult.code == 0 || logicResult.code == -1) {
                    result.data = logicResult.data
                    result.code = logicResult.code
                } else {
                    result.generateError(logicResult.code)
                }
                handleApplyInMsgListBus.post(result)
            }

        // Replies to setJoinApply.
        SpaceRepository.observeJoinApplyFlag()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { logicResult ->
                val result = FrontResult<Boolean>()
                Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
                if (logicResult.code == 0) {
                    result.data = logicResult.data
                    result.code = 0
                } else {
                    result.generateError(logicResult.code)
                }
                setJoinApplyBus.post(result)
            }

        // Replies to setAskFlag; these are write results, as opposed to getAskFlagBus, which
        // carries reads.
        SpaceRepository.observeAskFlag()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { logicResult ->
                val result = FrontResult<Boolean>()
                Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
                if (logicResult.code == 0) {
                    result.data = logicResult.data
                    result.code = 0
                } else {
                    result.generateError(logicResult.code)
                }
                setAskFlagBus.post(result)
            }

        // Replies to setAdmiration.
        SpaceRepository.observeAdmirationFlag()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { logicResult ->
                val result = FrontResult<Boolean>()
                Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
                if (logicResult.code == 0) {
                    result.data = logicResult.data
                    result.code = 0
                } else {
                    result.generateError(logicResult.code)
                }
                setAdmirationBus.post(result)
            }

        // Replies to setNote.
        SpaceRepository.observeNoteState()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { logicResult ->
                val result = FrontResult<Boolean>()
                Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
                if (logicResult.code == 0) {
                    result.data = logicResult.data
                    result.code = 0
                } else {
                    result.generateError(logicResult.code)
                }
                setNoteBus.post(result)
            }

        // Replies to setBannedToPost.
        SpaceRepository.observeBannedToPost()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { logicResult ->
                val result = FrontResult<Boolean>()
                Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
                if (logicResult.code == 0) {
                    result.data = logicResult.data
                    result.code = 0
                } else {
                    result.generateError(logicResult.code)
                }
                setBannedToPostBus.post(result)
            }


        // Cover refresh reports only a Boolean. The cover list itself is read afterwards from the
        // local store through getSpaceCoverDataFromDb.
        SpaceRepository.observeSpaceCovers()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { logicResult ->
                val result = FrontResult<Boolean>()
                Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
                if (logicResult.code == 0) {
                    result.data = logicResult.data
                    result.code = 0
                } else {
                    result.generateError(logicResult.code)
                }
                getSpaceCoverDataBus.post(result)
            }


        // Coupon replies come from CouponRepository but follow the same code-0 mapping and
        // main-thread delivery as the space streams.
        CouponRepository.getCouponDetailResult()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // A new result per emission, so one post never alters a result already delivered.
                val result = FrontResult<CouponData>()
                Logger.d("logicResult: ${it.code} --> ${it.msg} ")
                if (it.code == 0) {
                    // Coupon detail data must be non-null on success and is converted with
                    // dataTransform.
                    result.data = it.data!!.dataTransform()
                    result.code = 0
                } else {
                    result.generateError(it.code)
                }
                getCouponDetailBus.post(result)
            }

        // Replies to getCouponList(spaceId). Each coupon is converted in order, and an empty list
        // with code 0 gives an empty success.
        CouponRepository.getCouponListResult()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val result = FrontResult<List<CouponData>>()
                Logger.d("logicResult: ${it.code} --> ${it.msg} ")
                if (it.code == 0) {
                    val list = mutableListOf<CouponData>()
                    it.data!!.forEach {
                        list.add(it.dataTransform())
                    }
                    result.data = list
                    result.code = 0
                } else {
                    result.generateError(it.code)
                }
                getCouponListBus.post(result)
            }

        // Replies to generateCoupon(spaceId, number), where the single generated coupon is
        // converted.
        CouponRepository.getGenerateCouponResult()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val result = FrontResult<CouponData>()
                Logger.d("logicResult: ${it.code} --> ${it.msg} ")
                if (it.code == 0) {
                    result.data = it.data!!.dataTransform()
                    result.code = 0
                } else {
                    result.generateError(it.code)
                }
                generateCouponBus.post(result)
            }

        // Replies to getQuota(spaceId). The Int data is copied as-is and may be null on success.
        CouponRepository.getQuotaResult()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val result = FrontResult<Int>()
                Logger.d("logicResult: ${it.code} --> ${it.msg} ")
                if (it.code == 0) {
                    result.data = it.data
                    result.code = 0
                } else {
                    result.generateError(it.code)
                }
                getQuotaBus.post(result)
            }
    }


    //***********************************************action***********************************************************

    // 触发获取空间数据
    fun refreshSpace(now: Boolean, force: Boolean) {
        // No repository call is made. The now/force pair is only broadcast, and subscribers of
        // getIsRefreshSpaceObservable decide what to reload.
        isRefreshSpaceBus.post(Pair(now, force))
    }
    // 触发获取空间自己创建的数据
    fun getOwnSpaces(userId: Long) {
        // The reply is delivered through getOwnSpacesDataObservable as Pair(Long, list).
        SpaceRepository.refreshOwnSpaces(userId)
    }

    // 获取空间数据
    fun getSpacesData(useCache : Boolean) {
        // useCache is passed straight to the repository, and the reply arrives on
        // getSpacesDataObservable.
        SpaceRepository.refreshSpaces(useCache)
    }

    // 获得置顶空间的数量
    fun getStickCount() = SpaceRepository.getCachedSpaceCount()

    /**
     * Returns a Single instead of using a bus. firstOrError keeps the first emission of
     * createSpace and signals an error if the stream completes empty. There is no observeOn, so
     * the map and the callback run on the repository's emitting thread, and the caller must switch
     * threads before touching views.
     */
    @SuppressLint("CheckResult")
    fun addSpace(
        title: String,
        backImage: String?,
        silence: Boolean,
        introduction: String,
        needApply: Boolean,
        canLeaveNote: Boolean,
        type: Int,
        chargeFee: String,
        serviceExpireDate: String,
        zip: Boolean
    ): Single<FrontResult<Boolean>> {
        // One FrontResult per call, filled inside map. firstOrError lets only one emission reach
        // map.
        val result = FrontResult<Boolean>()
        return SpaceRepository.createSpace(
            title,
            backImage,
            silence,
            introduction,
            needApply,
            canLeaveNote,
            type,
            chargeFee,
            serviceExpireDate,
            zip
        ).firstOrError().map { logicResult ->
            println("logicResult: ${logicResult.code} --> ${logicResult.msg}")

            // 处理接口结果
            if (logicResult.code == 0) {
                // Success copies data through unchanged, without !!.
                result.data = logicResult.data
                result.code = 0
            } else {
                result.generateError(logicResult.code)
            }
            // The same object created above is returned as the Single's value.
            result
        }
    }

    // 空间置顶
    fun settingStick(spaceId: Long) {
        // The reply arrives on settingStickObservable.
        SpaceRepository.setSpaceTop(spaceId)
    }

    // 修改空间属性
    @SuppressLint("CheckResult")
    fun updateSpace(spaceId: Long, key: String, value: Any): Single<FrontResult<Space>> {
        // singleOrError requires the repository stream to emit exactly one item: none gives
        // NoSuchElementException and a second gives IllegalArgumentException, both as errors on
        // the Single.
        val result = FrontResult<Space>()
        return SpaceRepository.updateSpace(spaceId, key, value).map {
            println("logicResult: ${it.code} --> ${it.msg}")
            // 处理结果
            if (it.code == 0) {
                // The caller gets the raw Space bean, while a SpaceData copy is broadcast to
                // isChangeSpaceBus for other screens.
                result.code = it.code
                result.data = it.data
                it.data!!.apply {
                    // SpaceData is built by position, so the argument order must track its
                    // constructor. Fields that Space does not carry are filled with false, 0 or
                    // null. The !! on spaceName and createAt throws inside map when either is
                    // null, and RxJava turns that into an error on the returned Single.
                    val tempDate = SpaceData(
                        this.id,
                        this.userId,
                        this.status,
                        this.coverUri,
                        this.cropCoverUrl,
                        this.introduction,
                        this.spaceName!!,
                        false,
                        this.silence,
                        this.innerPush,
                        this.commentPush,
                        false,
                        false,
                        false,
                        0,
                        0,
                        this.inviteCode,
                        null,
                        null,
                        null,
                        this.apply,
                        null,
                        this.bannedToPost,
                        this.canLeaveNote,
                        this.unreadNoteCnt,
                        this.admirationFlag,
                        this.certFlag,
                        null,
                        this.preset,
                        this.type,
                        this.serviceExpireDate,
                        this.chargePrice,
                        this.createAt!!,
                        this.liveFlag,
                        this.isBanned
                    )
                    // 无封面时使用默认封面
                    if (this.coverUri == null || this.coverUri == "") {
                        // An empty or null coverUri falls back to the bundled default cover
                        // drawable.
                        tempDate.cover = R.drawable.space_default_cover
                    }


                    // 空间数据通知改变
                    isChangeSpaceBus.post(tempDate)

                }
            } else {
                // On failure isChangeSpaceBus gets nothing, and only the caller sees the error. On
                // success the broadcast happens inside map, so it fires on the emitting thread and
                // only once the Single is subscribed.
                result.generateError(it.code)
            }
            // A labeled return is needed because the lambda ends in an if/else block.
            return@map result
        }.singleOrError()
    }

    /**
     * The price string is forwarded unchanged, and the reply arrives on setChargeObservable.
     */
    fun setCharge(spaceId: Long, price: String) {
        SpaceRepository.refreshChargePrice(spaceId, price)
    }

    /**
     * The reply arrives on setServiceTimeObservable.
     */
    fun setServiceTime(spaceId: Long, serviceTime: String) {
        SpaceRepository.setServiceTime(spaceId, serviceTime)
    }

    /**
     * Same Single pattern as addSpace: firstOrError, no thread switch, and code 0 copies the
     * String data from requestShare.
     */
    @SuppressLint("CheckResult")
    fun shareInviteCode(spaceId: Long): Single<FrontResult<String>> {
        val result = FrontResult<String>()
        return SpaceRepository.requestShare(spaceId).firstOrError().map {
            println("logicResult: ${it.code} --> ${it.msg}")
            if (it.code == 0) {
                result.data = it.data
                result.code = 0
            } else {
                result.generateError(it.code)
            }
            result
        }
    }

    // 申请加入公共空间
    fun joinApply(spaceId: Long, content: String) {
        // spaceId and content are wrapped into SpaceApplyData before the call, and the reply
        // arrives on joinApplyObservable.
        SpaceRepository.joinApply(SpaceApplyData(spaceId, content))
    }

    // 同意，删除，拒绝加入空间申请
    fun handleApply(applyId: Long, fromMsgList: Boolean, type: String) {
        // The type string is forwarded as-is. Replies come back on handleApplyObservable or
        // handleApplyInMsgListObservable.
        SpaceRepository.refreshHandleApply(applyId, fromMsgList, type)
    }

    // 重置空间未读数
    fun resetUnreadCount(spaceId: Long, count: Int) {
        // A write-only call with no bus, so no result is reported back to the caller.
        SpaceRepository.setUnreadMessageCount(spaceId, count)
    }

    // 直接删除空间缓存
    fun removeSpaceData(spaceId: Long) {
        // Only asks the repository to drop the cache. Nothing is posted here, so
        // removeSpaceDataObservable hears only what observeDeleteSpaceId emits.
        SpaceRepository.removeSpaceCache(spaceId)
    }

    // 获取空间信息
    fun getSpaceDataById(spaceId: Long, force: Boolean) {
        // force is passed through, and the reply arrives on getSpaceDataByIdObservable.
        SpaceRepository.refreshSpaceById(spaceId, force)
    }

    // 拆红包获取空间信息
    fun getRedPacketSpaceDataById(spaceId: Long, force: Boolean) {
        // Uses a different repository call from getSpaceDataById, and the reply arrives on
        // getRedPacketSpaceDataByIdObservable.
        SpaceRepository.refreshSpace(spaceId, force)
    }

    // 拉取创作插件
    fun getCreativeSpace() {
        // The reply arrives on getCreativeSpaceObservable.
        SpaceRepository.refreshCreativeSpace()
    }

    // 拉取账户 赞赏开关
    fun getAdmirationFlag(spaceId: Long, type: String) {
        // The type string is forwarded unchanged, and the reply arrives on
        // getAdmirationFlagObservable.
        SpaceRepository.checkAdmirationFlag(spaceId, type)
    }

    // 拉取账户 单聊开关
    fun getAskFlag(spaceId: Long) {
        // The reply arrives on getAskFlagObservable.
        SpaceRepository.checkAskFlag(spaceId)
    }

    /**
     * The reply arrives on setAskFlagObservable, not on getAskFlagObservable.
     */
    fun setAskFlag(spaceId: Long, flag: Boolean) {
        SpaceRepository.refreshAskFlag(spaceId, flag)
    }

    // 设置赞赏开关
    fun setAdmiration(spaceId: Long, flag: Boolean) {
        // The reply arrives on setAdmirationObservable.
        SpaceRepository.refreshAdmiration(spaceId, flag)
    }

    /**
     * The reply arrives on setNoteObservable.
     */
    fun setNote(spaceId: Long, flag: Boolean) {
        SpaceRepository.refreshNoteState(spaceId, flag)
    }

    /**
     * The reply arrives on setBannedToPostObservable.
     */
    fun setBannedToPost(spaceId: Long, flag: Boolean) {
        SpaceRepository.refreshBannedToPost(spaceId, flag)
    }

    /**
     * The reply arrives on setJoinApplyObservable.
     */
    fun setJoinApply(spaceId: Long, flag: Boolean) {
        SpaceRepository.refreshJoinApplyFlag(spaceId, flag)
    }

    /**
     * A synchronous read of cached spaces. The order comes entirely from getCachedSpaces, since
     * nothing here sorts, and the last cached entry is always dropped.
     */
    fun getSpacesSortByJoinTime(): MutableList<SpaceData> {
        val dbList = SpaceRepository.getCachedSpaces()
        val list = mutableListOf<SpaceData>()
        // Example: 3 cached spaces give the first 2 converted, 1 gives an empty list, and 0 also
        // gives an empty list.
        if (dbList.isNotEmpty()) {
            for (i in dbList.indices) {
                // 去除最后一个空间
                if (i != dbList.lastIndex) {
                    // Entries are converted one by one, keeping the cache order.
                    list.add(
                        dbList[i].dataTransform()
                    )
                }
            }
        }
        // A new mutable list is returned each call, so callers may change it without affecting the
        // cache.
        return list
    }

    // 拉取空间图片
    fun getSpaceCoverData() {
        // Completion is reported as a Boolean on getSpaceCoverDataBus. The covers are then read
        // with getSpaceCoverDataFromDb.
        SpaceRepository.refreshSpaceCovers()
    }

    // 获取图片数据（本地）
    fun getSpaceCoverDataFromDb(): List<SpaceCoverData> {
        // Each stored cover is mapped to SpaceCoverData with its list index as the first argument
        // and isSelect false.
        return SpaceRepository.getSpaceCovers().toList()
            .mapIndexed { index, space ->
                SpaceCoverData(
                    index, space.nameCn, space.nameEn, space.coverUri, space.coverUrl, isSelect = false
                )
            }
            .toMutableList()
            .apply {
                // Only the first cover is pre-selected. Example: 3 covers give indices 0, 1 and 2
                // with only 0 selected, and no covers give an empty list with nothing selected.
                firstOrNull()?.isSelect = true
            }
    }

    // 获取空间数据（本地）
    fun getSpaceDataByIdFromDb(spaceId: Long): SpaceData? {
        // Returns null when the space is not cached. No network request is made.
        return SpaceRepository.getCachedSpace(spaceId)?.dataTransform()
    }

    // 拉取体验码
    fun getCouponList(spaceId: Long) {
        // The reply arrives on getCouponListObservable.
        CouponRepository.fetchCouponListAsync(spaceId)
    }

    // 拉取体验码详情
    fun getCouponDetail(code: String) {
        // The coupon code string is forwarded unchanged, and the reply arrives on
        // getCouponDetailObservable.
        CouponRepository.fetchCouponDetailAsync(code)
    }

    // 生成体验码
    fun generateCoupon(spaceId: Long, number: Int) {
        // number is forwarded as-is, and the reply arrives on generateCouponObservable.
        CouponRepository.generateCouponAsync(spaceId, number)
    }

    // 拉取体验码配额
    fun getQuota(spaceId: Long) {
        // The reply arrives on getQuotaObservable.
        CouponRepository.fetchQuotaAsync(spaceId)
    }

    //**********************************************observe**********************************************************

    // Space Data Bus
    fun getIsRefreshSpaceObservable(): Observable<Pair<Boolean, Boolean>> {
        // Emits the Pair(now, force) values given to refreshSpace.
        return isRefreshSpaceBus.observe()
    }

    fun getIsChangeSpaceObservable(): Observable<SpaceData> {
        // Fed only by a successful updateSpace, with the rebuilt SpaceData.
        return isChangeSpaceBus.observe()
    }

    fun getSpaceDataByIdObservable(): Observable<FrontResult<SpaceData>> {
        // Emits both successes and errors of getSpaceDataById, already on the main thread.
        return getSpaceDataByIdBus.observe()
    }

    fun getRedPacketSpaceDataByIdObservable(): Observable<FrontResult<SpaceData>> {
        // Red-packet lookups only, kept apart from the by-id results.
        return getRedPacketSpaceDataByIdBus.observe()
    }

    fun getAdmirationFlagObservable(): Observable<FrontResult<Boolean>> {
        return getAdmirationFlagBus.observe()
    }

    fun getAskFlagObservable(): Observable<FrontResult<Boolean>> {
        return getAskFlagBus.observe()
    }

    fun getAdmirationFlagInDetailObservable(): Observable<FrontResult<Boolean>> {
        return getAdmirationFlagInDetailBus.observe()
    }

    fun getSpacesDataObservable(): Observable<FrontResult<List<SpaceData>>> {
        // Emits converted space lists for getSpacesData, or an error result.
        return getSpacesDataBus.observe()
    }

    fun getOwnSpacesDataObservable(): Observable<FrontResult<Pair<Long, List<SpaceData>>>> {
        // Emits the Long and converted list pair for getOwnSpaces.
        return getOwnSpacesDataBus.observe()
    }

    fun getCouponListObservable(): Observable<FrontResult<List<CouponData>>> {
        return getCouponListBus.observe()
    }

    fun getCouponDetailObservable(): Observable<FrontResult<CouponData>> {
        return getCouponDetailBus.observe()
    }

    fun generateCouponObservable(): Observable<FrontResult<CouponData>> {
        return generateCouponBus.observe()
    }

    fun getQuotaObservable(): Observable<FrontResult<Int>> {
        return getQuotaBus.observe()
    }

    fun getCreativeSpaceObservable(): Observable<FrontResult<SpaceData>> {
        return getCreativeSpaceBus.observe()
    }

    //以下是结果回调
    fun settingStickObservable(): Observable<FrontResult<Boolean>> {
        // Emits replies to settingStick; a success may carry a null Boolean.
        return settingStickBus.observe()
    }

    // 获取收费预设价格
    fun getChargePreset() {
        SpaceRepository.refreshChargePresets()
    }

    fun getChargePresetObservable(): Observable<FrontResult<List<String>>> {
        return getChargePresetBus.observe()
    }

    // 设置收费
    fun setChargeObservable(): Observable<FrontResult<String>> {
        return setChargeBus.observe()
    }

    // 设置服务时间
    fun setServiceTimeObservable(): Observable<FrontResult<String>> {
        return setServiceTimeBus.observe()
    }

    // 加入公开空间
    fun joinApplyObservable(): Observable<FrontResult<Boolean>> {
        return joinApplyBus.observe()
    }

    // 处理空间申请列表的监听
    fun handleApplyObservable(): Observable<FrontResult<Int>> {
        // Codes 0 and -1 both arrive here as non-errors carrying data.
        return handleApplyBus.observe()
    }

    // 处理空间申请 消息列表的监听
    fun handleApplyInMsgListObservable(): Observable<FrontResult<Int>> {
        return handleApplyInMsgListBus.observe()
    }

    // 删除空间list的监听
    fun removeSpaceDataObservable(): Observable<Long> {
        // Emits bare space ids with no error wrapper.
        return removeSpaceDataBus.observe()
    }

    // 获取设置邀请自由加入
    fun setJoinApplyObservable(): Observable<FrontResult<Boolean>> {
        return setJoinApplyBus.observe()
    }

    // 打开关闭单聊状态回调
    fun setAskFlagObservable(): Observable<FrontResult<Boolean>> {
        return setAskFlagBus.observe()
    }

    // 设置赞赏开关回调
    fun setAdmirationObservable(): Observable<FrontResult<Boolean>> {
        return setAdmirationBus.observe()
    }

    // 设置所有成员是否可留言回调
    fun setNoteObservable(): Observable<FrontResult<Boolean>> {
        return setNoteBus.observe()
    }

    // 设置所有成员是否可发帖回调
    fun setBannedToPostObservable(): Observable<FrontResult<Boolean>> {
        return setBannedToPostBus.observe()
    }

    // 取消空间选中状态
    fun noticeSpaceResetAlpha(){
        // Always posts true, so the value carries no information and only the event matters.
        noticeSpaceResetAlphaBus.post(true)
    }
    // 取消空间选中状态 observable
    fun noticeSpaceResetAlphaObservable(): Observable<Boolean> {
        // Emits true once per noticeSpaceResetAlpha call.
        return noticeSpaceResetAlphaBus.observe()
    }
}
