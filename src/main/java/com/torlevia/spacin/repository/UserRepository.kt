/*
 * Wraps the user-related server calls (self profile, other users, language, account cancellation
 * and its revoke, phone change, like count, content check before a profile update, and the linked
 * WeChat account) and turns each reply into a LogicResult. Most features use two methods: a
 * private builder makes the request, maps the WebResult through a parse method and converts any
 * error through an error method. A public submit or load method then subscribes on the io
 * scheduler, observes on the main thread and posts the result to that feature's ResultSubject bus,
 * which screens read through the getters. Profile replies are also written to the local user
 * database, KeyValueCache under "myInfo" and the current-user record.
 */
package com.torlevia.spacin.repository

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.torlevia.spacin.AppConfig
import com.torlevia.spacin.AppState
import com.torlevia.spacin.api.UserApi
import com.torlevia.spacin.api.WeChatApi
import com.torlevia.spacin.bean.CurrentUser
import com.torlevia.spacin.bean.User
import com.torlevia.spacin.bean.base.LogicResult
import com.torlevia.spacin.bean.base.WebResult
import com.torlevia.spacin.bean.net.ExceptionHandle
import com.torlevia.spacin.database.CurrentUserDao
import com.torlevia.spacin.database.SpaceMemberRepository
import com.torlevia.spacin.services.ApiPath
import com.torlevia.spacin.services.CancelDetail
import com.torlevia.spacin.services.WechatMsg
import com.torlevia.spacin.util.KeyValueCache
import com.torlevia.spacin.util.OssImageManager
import com.torlevia.spacin.util.PreferenceStore
import com.torlevia.spacin.util.ResultSubject
import com.torlevia.spacin.util.formatDate
import com.torlevia.spacin.util.hasJsonField
import com.torlevia.spacin.util.parseDateTime
import com.orhanobut.logger.Logger
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Date
import org.jetbrains.anko.doAsync

object UserRepository {

    /**
     * Both API clients are created once, when the object is first used, and are shared by every
     * request.
     */
    private val userApi = UserApi.create()
    private val weChatApi = WeChatApi.create()
    /**
     * Carries only true, posted whenever a fresh copy of the own profile has been stored; it is a
     * plain subject, not a LogicResult bus.
     */
    private val userChangeBus = ResultSubject<Boolean>()
    private val languageBus = ResultSubject<LogicResult<String>>()
    private val cancelAccountBus =  ResultSubject<LogicResult<Boolean>>()
    private val changePhoneBus =  ResultSubject<LogicResult<Boolean>>()
    private val cancelRevokeBus =  ResultSubject<LogicResult<Boolean>>()
    private val cancelDetailBus =  ResultSubject<LogicResult<CancelDetail>>()
    private val favoursCountBus =  ResultSubject<LogicResult<Int>>()
    private val wechatAccountBus =  ResultSubject<LogicResult<WechatMsg>>()
    private val setWechatAccountBus =  ResultSubject<LogicResult<WechatMsg>>()

    /**
     * Each getter exposes one bus as an Observable. A subscriber sees results posted after it
     * subscribes, so it should subscribe before calling the matching submit or load method.
     */
    fun getCancelAccountBus(): Observable<LogicResult<Boolean>> {
        return cancelAccountBus.observe()
    }

    fun getCancelRevokeBus(): Observable<LogicResult<Boolean>> {
        return cancelRevokeBus.observe()
    }

    fun getCancelDetailBus(): Observable<LogicResult<CancelDetail>> {
        return cancelDetailBus.observe()
    }

    fun getWechatAccountBus(): Observable<LogicResult<WechatMsg>> {
        return wechatAccountBus.observe()
    }

    fun getSetWechatAccountBus(): Observable<LogicResult<WechatMsg>> {
        return setWechatAccountBus.observe()
    }

    fun getLanguageBus(): Observable<LogicResult<String>> {
        return languageBus.observe()
    }

    fun getChangePhoneBus(): Observable<LogicResult<Boolean>> {
        return changePhoneBus.observe()
    }

    fun getFavoursCountBus(): Observable<LogicResult<Int>> {
        return favoursCountBus.observe()
    }

    fun getUserChangeBus(): Observable<Boolean> {
        return userChangeBus.observe()
    }

    /**
     * 使用自己的令牌获取用户信息
     */
    fun searchSelf(): Flowable<LogicResult<User>> {
        // One LogicResult is created per call and filled in place by either the parse or the error
        // method, so each subscription to the returned Flowable writes into the same instance.
        val logicResult = LogicResult<User>()
        // When AppState.enabled is set, no request is made: the Flowable emits a result with code
        // 9003 and a fixed message at once, and nothing is saved.
        if (AppState.enabled) {
            logicResult.msg = "token不存在"
            logicResult.code = 9003
            return Flowable.just(logicResult)
        }
        return userApi.getSelfInfo(ApiPath.authorization)
                .subscribeOn(Schedulers.io())
                .map {
                    // Runs on the io thread because of subscribeOn above, so the database and
                    // cache writes in parseSelfUser happen off the main thread.
                    parseSelfUser(logicResult, it)
                }
                .onErrorReturn {
                    // Errors never reach the subscriber as onError; they are converted into a
                    // LogicResult with the code from ExceptionHandle.
                    onSearchSelfError(logicResult, it)
                }.toFlowable(BackpressureStrategy.BUFFER)
    }

    /**
     * 刷新自己的用户信息
     */
    fun loadSelfInfo() {
        // The emitted value is ignored; callers that need the new profile listen on
        // getUserChangeBus instead.
        searchSelf().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe {
                // 解析时已保存用户信息，这里无需处理
            }
    }

    fun getCacheUserData(userId: Long): User? {
        // The fully qualified name is needed because this object has the same simple name as the
        // database repository it reads from.
        return com.torlevia.spacin.database.UserRepository.getUser(userId)
    }


    /**
     * 根据id查询用户
     */
    fun searchUserById(selfUserId: Long, userId: Long): Flowable<LogicResult<User>> {
        val logicResult = LogicResult<User>()
        // The target userId is passed first and the caller's own id second. The authorization
        // header is sent as null whenever AppState.enabled is set, the same rule that the other
        // requests below follow.
        return userApi.getUser(userId,selfUserId, if (AppState.enabled) null else ApiPath.authorization)
                .subscribeOn(Schedulers.io())
                .map {
                    parseSearchUser(logicResult, it)
                }
                .onErrorReturn {
                    onSearchUserError(logicResult, it)
                }.toFlowable(BackpressureStrategy.BUFFER)
    }

    /**
     * Fills avatarUri and backgroundUri from the stored relative paths, then writes the user to
     * the database and to KeyValueCache and posts true on the given bus. All of this runs on a
     * background thread, so the caller returns before the save finishes.
     */
    fun saveUserAsync(self: User, isChangeUserBus: ResultSubject<Boolean>) {
        doAsync {
            // Empty or null paths are skipped, and a null result from toFullUrl leaves the old Uri
            // field unchanged instead of clearing it.
            if (self.avatar != null && self.avatar != "") {
                val full = OssImageManager.toFullUrl(self.avatar!!)
                if (full != null) {
                    self.avatarUri = full
                }
            }
            if (self.background != null && self.background != "") {
                val full = OssImageManager.toFullUrl(self.background!!)
                if (full != null) {
                    self.backgroundUri = full
                }
            }
            com.torlevia.spacin.database.UserRepository.addUserAsync(self)
            KeyValueCache.put("myInfo", self)
            isChangeUserBus.post(true)
        }
    }

    /**
     * Only code 0 builds a User. Any other code returns the result with just code and msg set and
     * data still null.
     */
    private fun parseSelfUser(logicResult: LogicResult<User>, webResult: WebResult): LogicResult<User> {
        println("read user from api")
        logicResult.code = webResult.code
        logicResult.msg = webResult.message
        if (logicResult.code == 0) {
            // Gson fills the fields it can map; id and blackFlag are then copied by hand into
            // userId and isBanned because their JSON names differ from the User fields.
            val self = Gson().fromJson(webResult.data?.asJsonObject, User::class.java)
            val jsonObject = webResult.data?.asJsonObject!!
            if (jsonObject.hasJsonField("id")) self.userId = jsonObject.get("id").asLong
            if (jsonObject.hasJsonField("blackFlag")) self.isBanned= jsonObject.get("blackFlag").asBoolean
            if (self.vipExpireAt != null){
                // Reformats the expiry text and turns every '-' into '.', so dash-separated date
                // parts come out dot-separated for display.
                self.vipExpireAt = parseDateTime(self.vipExpireAt!!).formatDate().replace("-",".")
            }
            logicResult.data = self
            // The async save later posts true on userChangeBus. The cache and database writes just
            // below also run at once on this thread, so the data is stored before the background
            // save completes.
            saveUserAsync(self, userChangeBus)
            KeyValueCache.put("myInfo", self)
            com.torlevia.spacin.database.UserRepository.addUserAsync(self)
            // Deletes the old current-user row before saving the new one, so only the id of the
            // user who just loaded their profile stays recorded.
            CurrentUserDao.deleteCurrentUser()
            val currentUser = CurrentUser()
            currentUser.userId = self.userId
            CurrentUserDao.saveCurrentUser(currentUser)
        }
        return logicResult
    }

    /**
     * 搜索用户错误处理
     */
    private fun onSearchSelfError(logicResult: LogicResult<User>, throwable: Throwable): LogicResult<User> {
        // Keep this order: errorCode is read only after handleException has run on the throwable.
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    /**
     * 解析根据用户id查询用户的返回信息
     */
    private fun parseSearchUser(logicResult: LogicResult<User>, webResult: WebResult): LogicResult<User> {
        Logger.d("webResult:$webResult")
        logicResult.code = webResult.code
        logicResult.msg = webResult.message
        if (logicResult.code == 0) {
            // Unlike the self path, the image URLs are resolved here on the calling thread. The
            // user is stored in the database but not in the "myInfo" cache, and no current-user
            // record is touched.
            val data = Gson().fromJson(webResult.data?.asJsonObject, User::class.java)
            val jsonObject = webResult.data!!.asJsonObject
            if (jsonObject.hasJsonField("id")) data.userId = jsonObject.get("id").asLong
            if (jsonObject.hasJsonField("blackFlag")) data.isBanned= jsonObject.get("blackFlag").asBoolean
            if (data.avatar != null && data.avatar != "") {
                val full = OssImageManager.toFullUrl(data.avatar!!)
                if (full != null) {
                    data.avatarUri = full
                }
            }
            if (data.background != null && data.background != "") {
                val full = OssImageManager.toFullUrl(data.background!!)
                if (full != null) {
                    data.backgroundUri = full
                }
            }
            logicResult.data = data
            com.torlevia.spacin.database.UserRepository.addUserAsync(data)
        }
        return logicResult
    }

    /**
     * 根据id查询用户错误处理
     */
    private fun onSearchUserError(logicResult: LogicResult<User>, throwable: Throwable): LogicResult<User> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    /**
     * 改变语言*/
    fun setLanguage(language: String) {
        // Subscribes without keeping the Disposable, so the request cannot be cancelled and runs
        // until it completes.
        changeLanguage(language).subscribeOn(Schedulers.io()) .
            observeOn(AndroidSchedulers.mainThread()).subscribe{
            this.postChangeLanguage(it)
        }
    }

    /**
     * 改变语言*/
    private fun changeLanguage(language: String): Flowable<LogicResult<String>> {
        val logicResult = LogicResult<String>()
        // The builder sets no scheduler of its own; the io thread comes from subscribeOn in
        // setLanguage.
        return userApi.setLanguage(language, if (AppState.enabled) null else ApiPath.authorization)
            .map {
                parseChangeLanguage(logicResult, language, it)
            }
            .onErrorReturn {
                onChangeLanguageError(logicResult,it)
            }.toFlowable(BackpressureStrategy.BUFFER)
    }

    /**
     * 解析改变语言数据
     */
    private fun parseChangeLanguage(logicResult: LogicResult<String>, language: String, webResult: WebResult): LogicResult<String> {
        Logger.d("webResult:$webResult")
        logicResult.code = webResult.code
        logicResult.msg = webResult.message
        if (logicResult.code == 0) {
            logicResult.data = language
            // The global language setting changes only after the server accepts it with code 0; on
            // failure AppConfig.language keeps its old value.
            AppConfig.language = language
        }
        return logicResult
    }

    /**
     * 改变语言错误
     */
    private fun onChangeLanguageError(logicResult: LogicResult<String>, throwable: Throwable): LogicResult<String> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    /// 改变语言完成
    private fun postChangeLanguage(data: LogicResult<String>) {
    }

    /// 取消账号请求
    fun submitCancelAccount(form: JsonObject) {
        cancelAccount(form).subscribeOn(Schedulers.io()) .
            observeOn(AndroidSchedulers.mainThread()).subscribe{
            // The result, success or failure, reaches screens only through cancelAccountBus.
            this.postCancelAccount(it)
        }
    }


    /***Start 取消账号***/
    //取消账号
    private fun cancelAccount(jsonObject: JsonObject): Flowable<LogicResult<Boolean>> {
        val logicResult = LogicResult<Boolean>()
        // The form is forwarded to the server as given; this method neither checks nor adds
        // fields.
        return userApi.cancelAccount(jsonObject, if (AppState.enabled) null else ApiPath.authorization)
            .map {
                parseCancelAccount(logicResult, it)
            }
            .onErrorReturn {
                onCancelAccountError(logicResult,it)
            }.toFlowable(BackpressureStrategy.BUFFER)
    }

    /**
     * 解析取消账号数据
     */
    private fun parseCancelAccount(logicResult: LogicResult<Boolean>, webResult: WebResult): LogicResult<Boolean> {
        Logger.d("webResult:$webResult")
        logicResult.code = webResult.code
        logicResult.msg = webResult.message
        if (logicResult.code == 0) {
            // data stays null for any non-zero code, so subscribers must check code or data rather
            // than assume false on failure.
            logicResult.data = true
        }
        return logicResult
    }

    /**
     * 取消账号错误
     */
    private fun onCancelAccountError(logicResult: LogicResult<Boolean>, throwable: Throwable): LogicResult<Boolean> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    private fun postCancelAccount(data: LogicResult<Boolean>) {
        cancelAccountBus.post(data)
    }

    /***End 取消账号***/


    /***Start 撤回取消账号***/
    //撤回取消账号
    private fun cancelRevoke(): Flowable<LogicResult<Boolean>> {
        val logicResult = LogicResult<Boolean>()
        // The revoke request takes no body, only the authorization header.
        return userApi.revokeAccount(if (AppState.enabled) null else ApiPath.authorization)
            .map {
                parseCancelRevoke(logicResult, it)
            }
            .onErrorReturn {
                onCancelRevokeError(logicResult,it)
            }.toFlowable(BackpressureStrategy.BUFFER)
    }

    /**
     * 撤回取消账号请求
     */
    fun submitCancelRevoke() {
        cancelRevoke().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe{
                this.postCancelRevoke(it)
            }
    }

    /**
     * 解析撤回取消账号数据
     */
    private fun parseCancelRevoke(logicResult: LogicResult<Boolean>, webResult: WebResult): LogicResult<Boolean> {
        Logger.d("webResult:$webResult")
        logicResult.code = webResult.code
        logicResult.msg = webResult.message
        if (logicResult.code == 0) {
            logicResult.data = true
        }
        return logicResult
    }

    /**
     * 撤回取消账号错误
     */
    private fun onCancelRevokeError(logicResult: LogicResult<Boolean>, throwable: Throwable): LogicResult<Boolean> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    private fun postCancelRevoke(data: LogicResult<Boolean>) {
        // Posted on the main thread because of observeOn in submitCancelRevoke.
        cancelRevokeBus.post(data)
    }

    /**
     * 获取取消账号详情
     */
    fun loadCancelDetail() {
        getCancelDetail().subscribeOn(Schedulers.io()) .
        observeOn(AndroidSchedulers.mainThread()).subscribe{
            this.postCancelDetail(it)
        }
    }

    /**
     * 获取取消账号
     */
    private fun getCancelDetail(): Flowable<LogicResult<CancelDetail>> {
        val logicResult = LogicResult<CancelDetail>()
        return userApi.checkCancelAccount(if (AppState.enabled) null else ApiPath.authorization)
            .map {
                parseCancelDetail(logicResult, it)
            }
            .onErrorReturn {
                onCancelDetailError(logicResult,it)
            }.toFlowable(BackpressureStrategy.BUFFER)
    }

    /**
     * 解析取消账号详情
     */
    private fun parseCancelDetail(logicResult: LogicResult<CancelDetail>, webResult: WebResult): LogicResult<CancelDetail> {
        Logger.d("webResult:$webResult")
        logicResult.code = webResult.code
        logicResult.msg = webResult.message
        if (logicResult.code == 0) {
            // Expects a JSON object with createAt and reason. A missing field, a null data or a
            // missing current-user id throws inside map, and onErrorReturn turns that into an
            // error result.
            val jsonObject = webResult.data!!.asJsonObject
            // Removes the current user's cached row from the local database before the detail is
            // built, whenever the server answers with code 0.
            com.torlevia.spacin.database.UserRepository.deleteUser(CurrentUserDao.getCurrentUserId()!!)
            val time = jsonObject.get("createAt").asString
            // The createAt text is parsed into a date so CancelDetail carries a parsed value, not
            // the raw string.
            val parseDateTime = parseDateTime(time)
            val reason = jsonObject.get("reason").asString
            logicResult.data = CancelDetail(parseDateTime, reason)
        }
        return logicResult
    }

    /**
     * 取消账号详情错误
     */
    private fun onCancelDetailError(logicResult: LogicResult<CancelDetail>, throwable: Throwable): LogicResult<CancelDetail> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    private fun postCancelDetail(data: LogicResult<CancelDetail>) {
        cancelDetailBus.post(data)
    }

    /***End 取消账号***/


    /***Start 修改手机号***/
    //修改手机号
    private fun changePhone(jsonObject: JsonObject): Flowable<LogicResult<Boolean>> {
        val logicResult = LogicResult<Boolean>()
        return userApi.changePhone(jsonObject, if (AppState.enabled) null else ApiPath.authorization)
            .map {
                // The submitted form is passed to the parser as well, because the new phone number
                // is read from it, not from the server reply.
                parseChangePhone(logicResult, jsonObject, it)
            }
            .onErrorReturn {
                onChangePhoneError(logicResult,it)
            }.toFlowable(BackpressureStrategy.BUFFER)
    }

    /**修改手机号请求*/
    fun submitChangePhone(form: JsonObject) {
        changePhone(form).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe {
            this.postChangePhone(it)
        }
    }

    /**
     * 解析修改手机号数据
     */
    private fun parseChangePhone(logicResult: LogicResult<Boolean>, jsonObject: JsonObject, webResult: WebResult): LogicResult<Boolean> {
        Logger.d("webResult:$webResult")
        logicResult.code = webResult.code
        logicResult.msg = webResult.message
        if (logicResult.code == 0) {
            // Without a recorded current user the local phone is not updated, but the result still
            // reports success with data true.
            val userId = CurrentUserDao.getCurrentUserId()
            if (userId != null) {
                // Requires the form to contain a "phone" string; if it is absent this throws and
                // the reply becomes an error result.
                val phone = jsonObject.get("phone").asString
                com.torlevia.spacin.database.UserRepository.setUserPhone(userId, phone)
            }
            logicResult.data = true
        }
        return logicResult
    }


    /**
     * 修改手机号错误
     */
    private fun onChangePhoneError(logicResult: LogicResult<Boolean>, throwable: Throwable): LogicResult<Boolean> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    private fun postChangePhone(data: LogicResult<Boolean>) {
        changePhoneBus.post(data)
    }





    /***Start 获取点赞总数***/

    /**
     * 获取用户点赞总数
     */
    fun loadFavoursCount(userId: Long) {
        // Like the other load methods, this only posts to a bus; the like count is read from
        // getFavoursCountBus.
        getFavoursCount(userId).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe{
                postFavoursCount(it)
            }
    }


    /**
     * 获取用户点赞总数
     */
    private fun getFavoursCount(userId: Long): Flowable<LogicResult<Int>> {
        val logicResult = LogicResult<Int>()
        return userApi.getFavoursCount(userId, if (AppState.enabled) null else ApiPath.authorization)
            .map{
                parseFavoursCount(logicResult, it)
            }
            .onErrorReturn {
                onFavoursCountError(logicResult,it)
            }.toFlowable(BackpressureStrategy.BUFFER)
    }

    /**
     * 解析用户点赞总数
     */
    private fun parseFavoursCount(logicResult: LogicResult<Int>, webResult: WebResult): LogicResult<Int> {
        Logger.d("webResult:$webResult")
        logicResult.code = webResult.code
        logicResult.msg = webResult.message
        if (logicResult.code == 0) {
            // A reply with code 0 but no data gives 0, so a missing count and a real zero look the
            // same to subscribers.
            logicResult.data = (webResult.data?.asInt?:0)
        }
        return logicResult
    }

    private fun postFavoursCount(data: LogicResult<Int>) {
        favoursCountBus.post(data)
    }



    /**
     * 获取用户点赞总数错误
     */
    private fun onFavoursCountError(logicResult: LogicResult<Int>, throwable: Throwable): LogicResult<Int> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    /**内容安全检测*/
    fun antiContent(context: Context, infoMap: Map<String, Any>): Flowable<LogicResult<User>> {
        // The token is read once, when the call is made. A later login or logout does not change
        // the user id used for the update.
        val token = ApiPath.token
        val logicResult = LogicResult<User>()
        val jsonObject = JsonObject()
        //检测参数
        var sign = StringBuilder()
        // Only String, Int and Date values go into the update body, with dates formatted by
        // formatDate. Values of other types are left out of the body but still added to the text
        // that is checked.
        for (entry in infoMap) {
            if (entry.value is String)
                jsonObject.addProperty(entry.key, entry.value as String)
            if (entry.value is Int)
                jsonObject.addProperty(entry.key, entry.value as Int)
            if (entry.value is Date)
                jsonObject.addProperty(entry.key, (entry.value as Date).formatDate())
            // Values are joined in the map's iteration order with no separator; for a map with
            // userName "ab" and gender 3 the checked text is "ab3".
            sign.append("${entry.value}")
        }
        val auth = if (AppState.enabled) null else ApiPath.authorization
        val antiJson = JsonObject()
        antiJson.addProperty("content", sign.toString())
        // defer delays the check request until subscription. This method sets no scheduler, so the
        // caller must choose the thread.
        return Observable.defer { weChatApi.verifyAntiContent(antiJson, auth!!) }
            .map {
                // Code 87014 from the check means blocked: the result takes that code and message,
                // and the update is skipped.
                val blockFlag = it.code == 87014
                if (blockFlag) {
                    logicResult.code = 87014
                    logicResult.msg = it.message
                }
                blockFlag
            }
            .switchMap {
                // Only content that passes the check leads to updateUser; a blocked check emits
                // the already filled result without a second request.
                if(!it) {
                    userApi.updateUser(token!!.userId, auth, jsonObject).map {
                            parseAntiContentUser(logicResult, infoMap,context, it)
                    }
                }else {
                    Observable.just(logicResult)
                }
            }
            .onErrorReturn {
                // Covers failures of both the check and the update, because onErrorReturn comes
                // after switchMap.
                onAntiContentError(logicResult, it)
            }.toFlowable(BackpressureStrategy.BUFFER)
    }

    private fun parseAntiContentUser(
        logicResult: LogicResult<User>,
        map: Map<String, Any>,
        context: Context,
        webResult: WebResult,
    ): LogicResult<User> {
        // Builds the user as parseSelfUser does but leaves vipExpireAt unformatted and does not
        // touch the current-user record.
        logicResult.code = webResult.code
        logicResult.msg = webResult.message
        if (logicResult.code == 0) {
            val self = Gson().fromJson(webResult.data?.asJsonObject, User::class.java)
            val jsonObject = webResult.data?.asJsonObject!!
            if (jsonObject.hasJsonField("id")) self.userId = jsonObject.get("id").asLong
            if (jsonObject.hasJsonField("blackFlag")) self.isBanned= jsonObject.get("blackFlag").asBoolean
            logicResult.data = self
            saveUserAsync(self, userChangeBus)
            com.torlevia.spacin.database.UserRepository.addUserAsync(self)

            ///当且仅当修改头像或者用户名时设置重新校验状态
            if (map.contains("avatar") ||
                map.contains("userName")
            ) {
                // The flag is written as false only when the map has an "avatar" or "userName"
                // key. Updates of other fields leave it as it was.
                PreferenceStore.putBoolean(context, "isChangeInfo", false)
            }
            KeyValueCache.put("myInfo", self)
            userChangeBus.post(true)
        }
        return logicResult
    }

    private fun onAntiContentError(logicResult: LogicResult<User>, throwable: Throwable): LogicResult<User> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }


    /***End 获取点赞总数***/




    /**
     * 获取微信账号信息*/
    fun getWechatAccount(userId: Long): Flowable<LogicResult<WechatMsg>> {
        val logicResult = LogicResult<WechatMsg>()
        // Public so a caller can use the Flowable directly. loadWechatAccount wraps it and posts
        // to wechatAccountBus instead.
        return userApi.getWechatAccount(userId, if (AppState.enabled) null else ApiPath.authorization)
            .map {
                parseWechatAccount(logicResult, it)
            }
            .onErrorReturn {
                onWechatAccountError(logicResult,it)
            }.toFlowable(BackpressureStrategy.BUFFER)
    }

    fun loadWechatAccount(userId: Long) {
        getWechatAccount(userId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe{
            this.postWechatAccount(it)
        }
    }

    /**
     * 保存微信账号信息*/
    private fun setWechatAccount(
        id: Long?,
        phone: String,
        accountName: String,
        qrUrl: String,
    ): Flowable<LogicResult<WechatMsg>> {
        val logicResult = LogicResult<WechatMsg>()
        // The header is fixed before the body is built, using the same AppState.enabled rule as
        // the other requests.
        val auth = if (AppState.enabled) null else ApiPath.authorization

        val jsonObject = JsonObject()
        // With a null id the body has no id key; any id given, including 0, is sent as is.
        if (id != null)
            jsonObject.addProperty("id", id)
        jsonObject.addProperty("phone", phone)
        jsonObject.addProperty("qrUrl", qrUrl)
        jsonObject.addProperty("accountName", accountName)

        return userApi.bindWechatAccount(jsonObject, auth)
            .map {
                parseWechatAccountForSet(logicResult, it)
            }
            .onErrorReturn {
                onSetWechatError(logicResult,it)
            }.toFlowable(BackpressureStrategy.BUFFER)
    }

    fun submitWechatAccount(
        id: Long?,
        phone: String,
        accountName: String,
        qrUrl: String,
    ) {
        // Results, including errors, arrive on setWechatAccountBus, not on wechatAccountBus.
        setWechatAccount(id, phone, accountName, qrUrl).subscribeOn(Schedulers.io()) .
        observeOn(AndroidSchedulers.mainThread()).subscribe{
            this.postSetWechatAccount(it)
        }
    }

    /**
     * 解析微信账号信息*/
    private fun parseWechatAccount(
        logicResult: LogicResult<WechatMsg>,
        webResult: WebResult,
    ): LogicResult<WechatMsg> {
        Logger.d("webResult:$webResult")
        logicResult.code = webResult.code
        logicResult.msg = webResult.message
        // A reply with code 0 but null or JSON-null data keeps data null, so subscribers must
        // treat "no account" separately from failure.
        if (logicResult.code == 0 && webResult.data != null && webResult.data != JsonNull.INSTANCE) {
            // The cast throws if data is not an object, for example a bare number, and the error
            // path then reports it.
            val jsonObject = webResult.data as JsonObject
            val id: Long
            // Each missing field gets a default: id 0 and empty strings for phone, accountName and
            // qrUrl. A reply with only phone still gives a full WechatMsg.
            if (jsonObject.hasJsonField("id"))
                id = jsonObject.get("id").asLong
            else
                id = 0
            val phone: String
            if (jsonObject.hasJsonField("phone"))
                phone = jsonObject.get("phone").asString
            else
                phone = ""
            val accountName: String
            if (jsonObject.hasJsonField("accountName"))
                accountName = jsonObject.get("accountName").asString
            else
                accountName = ""
            val qrUrl: String
            if (jsonObject.hasJsonField("qrUrl"))
                qrUrl = jsonObject.get("qrUrl").asString
            else
                qrUrl = ""
            logicResult.data = WechatMsg(id,phone,accountName,qrUrl)
        }
        return logicResult
    }

    /**
     * 解析微信账号信息*/
    private fun parseWechatAccountForSet(
        logicResult: LogicResult<WechatMsg>,
        webResult: WebResult,
    ): LogicResult<WechatMsg> {
        Logger.d("webResult:$webResult")
        logicResult.code = webResult.code
        logicResult.msg = webResult.message
        // Same parsing and defaults as parseWechatAccount, applied to the reply of the bind
        // request.
        if (logicResult.code == 0 && webResult.data != null && webResult.data != JsonNull.INSTANCE) {
            val jsonObject = webResult.data as JsonObject
            val id: Long
            if (jsonObject.hasJsonField("id"))
                id = jsonObject.get("id").asLong
            else
                id = 0
            val phone: String
            if (jsonObject.hasJsonField("phone"))
                phone = jsonObject.get("phone").asString
            else
                phone = ""
            val accountName: String
            if (jsonObject.hasJsonField("accountName"))
                accountName = jsonObject.get("accountName").asString
            else
                accountName = ""
            val qrUrl: String
            if (jsonObject.hasJsonField("qrUrl"))
                qrUrl = jsonObject.get("qrUrl").asString
            else
                qrUrl = ""
            logicResult.data = WechatMsg(id,phone,accountName,qrUrl)
        }
        return logicResult
    }

    /**
     * 获取账户错误处理
     */
    private fun onWechatAccountError(
            logicResult: LogicResult<WechatMsg>,
            throwable: Throwable,
    ): LogicResult<WechatMsg> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    private fun postWechatAccount(data: LogicResult<WechatMsg>) {
        wechatAccountBus.post(data)
    }

    /**
     * 保存错误处理
     */
    private fun onSetWechatError(
        logicResult: LogicResult<WechatMsg>,
        throwable: Throwable,
    ): LogicResult<WechatMsg> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    private fun postSetWechatAccount(data: LogicResult<WechatMsg>) {
        setWechatAccountBus.post(data)
    }

    val cachedSelfUser: User?
         get() {
             // Looks up the recorded current user first and falls back to the user id in the
             // token. With neither one it returns null without touching the database.
             var userId = CurrentUserDao.getCurrentUserId()
             if(userId == null) {
                 val token = ApiPath.token ?: return null
                 userId = token.userId
             }
             // Runs a database read on the calling thread each time the property is read; it is
             // not cached between reads.
             val selfInfo = com.torlevia.spacin.database.UserRepository.getUser(userId)
             if(selfInfo!=null)
                 // Refreshes "myInfo" only when a stored user is found; a miss leaves any older
                 // cache entry in place.
                 KeyValueCache.put("myInfo", selfInfo)
             return selfInfo
         }


    /**
     * 获取个人空间的displayName， 如果设置过昵称则返回昵称
     */
    fun getDisplayName(userId: Long?, spaceId: Long, userName: String, showAlias: Boolean) : String{
        // A null userId returns an empty string before any lookup is made.
        var userCnt = userId?: return ""
        val spaceMember =  SpaceMemberRepository.getSpaceMember(spaceId, userCnt)
        // The space alias wins only when showAlias is true and the member exists with a non-empty
        // alias; for example, showAlias true and alias "" returns userName.
        return if(showAlias && spaceMember !=null && spaceMember.alias != null && spaceMember.alias!!.isNotEmpty()) {
           spaceMember.alias!!
        } else {
            userName
        }
    }
}
