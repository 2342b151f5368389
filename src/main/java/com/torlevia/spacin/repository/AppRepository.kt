/*
 * Wraps the app's network calls in RxJava and turns each server reply into a LogicResult that
 * carries a code, a message and parsed data. Each request builds its own LogicResult; a parse
 * method fills it from the WebResult, and a handle…Error method fills it from a thrown error
 * instead. Version, banner, refund-reason and code-verify results are pushed into ResultSubject
 * streams that screens read through the get…Results methods, while the other requests are returned
 * as Single for callers to subscribe to. Login parsing stores the access token and sets
 * AppState.enabled to false, and the later token-bearing requests then send ApiPath.authorization.
 * Version flags, UI config and adverts are saved to local stores as replies are parsed.
 */
package com.torlevia.spacin.repository

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.torlevia.spacin.AppConfig
import com.torlevia.spacin.AppState
import com.torlevia.spacin.api.CommonApi
import com.torlevia.spacin.bean.Advert
import com.torlevia.spacin.bean.Banner
import com.torlevia.spacin.bean.Collection
import com.torlevia.spacin.bean.MiniProgramBean
import com.torlevia.spacin.bean.Reason
import com.torlevia.spacin.bean.ResourceBean
import com.torlevia.spacin.bean.ResourceItem
import com.torlevia.spacin.bean.Space
import com.torlevia.spacin.bean.Token
import com.torlevia.spacin.bean.Tweet
import com.torlevia.spacin.bean.UIConfig
import com.torlevia.spacin.bean.User
import com.torlevia.spacin.bean.Version
import com.torlevia.spacin.bean.base.LogicResult
import com.torlevia.spacin.bean.base.WebResult
import com.torlevia.spacin.bean.dtos.LoginInfo
import com.torlevia.spacin.bean.net.ExceptionHandle
import com.torlevia.spacin.bean.getVersionByOsVersion
import com.torlevia.spacin.bean.parseAdvert
import com.torlevia.spacin.bean.parseBanner
import com.torlevia.spacin.bean.parseCollection
import com.torlevia.spacin.bean.parseReason
import com.torlevia.spacin.bean.parseSpace
import com.torlevia.spacin.bean.parseTweet
import com.torlevia.spacin.bean.parseUIConfig
import com.torlevia.spacin.bean.parseVersion
import com.torlevia.spacin.bean.updateAdvertImgUri
import com.torlevia.spacin.bean.updateUIConfigImgUri
import com.torlevia.spacin.database.AdvertDao
import com.torlevia.spacin.database.UIConfigRepository
import com.torlevia.spacin.database.VersionRepository
import com.torlevia.spacin.services.ApiPath
import com.torlevia.spacin.services.GlobalApi
import com.torlevia.spacin.util.AudioUriHelper
import com.torlevia.spacin.util.PreferenceStore
import com.torlevia.spacin.util.ResultSubject
import com.torlevia.spacin.util.hasJsonField
import com.torlevia.spacin.util.isVersionOlder
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * A single shared instance, so the four result subjects and the API clients below are shared by
 * every caller in the process.
 */
object AppRepository {
    /**
     * Created once when the object is first used; almost every request goes through it, and
     * commonApi is used only by verifyCodeObservable.
     */
    private val globalApi = GlobalApi.create()
    private val commonApi = CommonApi.instance
    /**
     * Each subject gets values only from its cache…Result method, called after a load method's
     * request finishes; screens read them through the matching get…Results method.
     */
    private val verifyResults = ResultSubject<LogicResult<Boolean>>()
    private val versionResults = ResultSubject<LogicResult<Version>>()
    private val reasonResults = ResultSubject<LogicResult<List<Reason>>>()
    private val bannerResults = ResultSubject<LogicResult<List<Banner>>>()

    /**
     * Reads the local copy that parseConfigAndAds writes, so it is null until a reply with a
     * configs VERSION has been stored.
     */
    fun getUIConfig(): UIConfig? {
        return UIConfigRepository.getUIConfig()
    }

    /**
     * The ignored flag stored here is copied back onto the fresh server entry in parseVersions, so
     * it survives the next checkVersion.
     */
    fun ignoreVersion(versionNumber: String) {
        VersionRepository.setVersionIgnored(versionNumber)
    }

    /**
     * Like ignoreVersion, this read flag is carried over to refetched entries by parseVersions,
     * unless the local version check there forces it.
     */
    fun readVersion(versionNumber: String) {
        VersionRepository.setVersionRead(versionNumber)
    }

    /**
     * Values appear here only after loadBanners has run; this call does not start a request
     * itself.
     */
    fun getBannerResults(): Observable<LogicResult<List<Banner>>> {
        return bannerResults.observe()
    }

    /**
     * Fire-and-forget: the request runs on the io scheduler, and the result, success or error, is
     * posted to reasonResults on the main thread for getRefundReasons observers.
     */
    fun loadRefundReasons() {
        fetchRefundReasons().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { it ->cacheReasonResult(it)}
    }

    /**
     * Starts fetchVersion and posts its result to versionResults; parseVersions also saves every
     * entry to VersionRepository on the io thread before the post.
     */
    fun checkVersion(localVersion: String) {
        fetchVersion(localVersion).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { it ->cacheVersionResult(it)}
    }

    /**
     * Clears the stored red-point flag; parseVersions copies that flag back onto later fetched
     * entries, so the cleared state persists.
     */
    fun clearVersionRedPoint(versionNumber: String) {
        VersionRepository.clearSettingRedPoint(versionNumber)
    }

    /**
     * onErrorReturn sits before singleOrError, so it turns errors from the request and from
     * parseVersions into an error LogicResult; the single-item check after it is not covered by
     * that handler.
     */
    private fun fetchVersion(localVersion: String): Single<LogicResult<Version>> {
        val logicResult = LogicResult<Version>()
        return globalApi.getVersion().map { parseVersions(logicResult,localVersion, it) }
                .onErrorReturn { handleVersionError(logicResult, it) }.singleOrError()
    }

    /**
     * Runs inside map, so on the io scheduler when started by checkVersion. Code 0 fills data; any
     * other server code leaves data null and only copies code and msg. A null data with code 0
     * makes the !! throw, and the onErrorReturn in fetchVersion turns that into an error result.
     */
    private fun parseVersions(logicResult: LogicResult<Version>, localVersion: String,
                              webResult: WebResult): LogicResult<Version> {
        com.orhanobut.logger.Logger.d("webResult:$webResult")
        logicResult.code = webResult.code
        logicResult.msg = webResult.message
        if (logicResult.code == 0) {
            val versionList = ArrayList<Version>()
            for (item in webResult.data!!.asJsonArray) {
                val version = parseVersion(item)
                // keep the flags already stored for this version
                val savedVersion = VersionRepository.findVersion(version.getVersionNumber())
                if (savedVersion != null) {
                    version.setIgnore(savedVersion.isIgnore())
                    version.setRead(savedVersion.isRead())
                    version.setHasSettingRedPoint(savedVersion.getHasSettingRedPoint())
                }
                // This comes after the saved flags are copied, so it overrides them: when
                // isVersionOlder on localVersion returns true for this entry's number, the entry
                // is stored as read with no red point, whatever was saved before.
                if (localVersion.isVersionOlder(version.getVersionNumber())) {
                    version.setRead(true)
                    version.setHasSettingRedPoint(false)
                }
                versionList.add(version)
                // Every entry in the reply is saved, including those that getVersionByOsVersion
                // does not pick below, so getCurrentVersion can choose from all of them later.
                VersionRepository.saveVersion(version)
            }
            // Only the entry chosen for AppConfig.osVersion becomes data; the full list is kept
            // only in VersionRepository.
            logicResult.data = getVersionByOsVersion(AppConfig.osVersion, versionList)
        }
        return logicResult
    }

    /**
     * The three cache methods post on the main thread, because the load methods call observeOn
     * before subscribe.
     */
    private fun cacheBannerResult(logicResult: LogicResult<List<Banner>>) {
        bannerResults.post(logicResult)
    }

    private fun cacheReasonResult(logicResult: LogicResult<List<Reason>>) {
        reasonResults.post(logicResult)
    }

    private fun cacheVersionResult(logicResult: LogicResult<Version>) {
        versionResults.post(logicResult)
    }

    /**
     * Same pattern as loadRefundReasons: fetchBanners runs on io, and its result or error result
     * is posted to bannerResults.
     */
    fun loadBanners() {
        fetchBanners().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { it ->cacheBannerResult(it)}
    }

    /**
     * Fed only by verifyCode; verifySmsCode returns its result directly and does not post here.
     */
    fun getVerifyResults(): Observable<LogicResult<Boolean>> {
        return verifyResults.observe()
    }

    fun getRefundReasons(): Observable<LogicResult<List<Reason>>> {
        return reasonResults.observe()
    }

    /**
     * Uses only stored versions, so it reflects the entries saved by the last successful
     * checkVersion and returns whatever getVersionByOsVersion picks for the current OS version.
     */
    fun getCurrentVersion(): Version? {
        val versions =  VersionRepository.getAllVersions()
        return getVersionByOsVersion(AppConfig.osVersion,versions)
    }

    fun getVersionResults(): Observable<LogicResult<Version>> {
        return versionResults.observe()
    }

    /**
     * Sends ApiPath.authorization only when AppState.enabled is false, which is the state the
     * login parsers leave behind; otherwise null is passed as the token.
     */
    private fun verifyCodeObservable(code: String): Single<LogicResult<Boolean>> {
        val logicResult = LogicResult<Boolean>()
        val token = if (!AppState.enabled) ApiPath.authorization else null
        return commonApi.verifySmsCode(code, token)
                .map { applyVerifyCodeResult(logicResult, it) }
                .onErrorReturn { handleVerifyCodeError(logicResult, it) }.singleOrError()
    }

    private fun cacheVerifyResult(logicResult: LogicResult<Boolean>) {
        verifyResults.post(logicResult)
    }

    /**
     * The outcome reaches callers only through getVerifyResults; data is true on code 0 and null
     * for any other code or error.
     */
    fun verifyCode(code: String) {
        verifyCodeObservable(code).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { it -> cacheVerifyResult(it) }

    }



    /**
     * Unlike the refund-reason and mini-program requests, this one passes no token.
     */
    private fun fetchBanners(): Single<LogicResult<List<Banner>>> {
        val logicResult = LogicResult<List<Banner>>()
        return globalApi.getBannerList().map { parseBanners(logicResult, it) }
            .onErrorReturn { handleBannerError(logicResult, it) }.singleOrError()
    }

    private fun fetchRefundReasons(): Single<LogicResult<List<Reason>>> {
        val logicResult = LogicResult<List<Reason>>()
        // Same token rule as verifyCodeObservable: the header value is sent only after a login has
        // set AppState.enabled to false.
        val token = if (!AppState.enabled) ApiPath.authorization else null
        return globalApi.getRefundReason(token)
            .map { parseRefundReasons(logicResult, it) }
            .onErrorReturn { handleRefundReasonsError(logicResult, it) }.singleOrError()
    }

    /**
     * The LogicResult here carries no useful payload; the work is the saving of UI config and
     * adverts done inside parseConfigAndAds.
     */
    private fun fetchUIConfig(): Single<LogicResult<String>> {
        val logicResult = LogicResult<String>()
        return globalApi.getUIConfig().map {
            parseConfigAndAds(logicResult, it)
        }.onErrorReturn {
            handleUIConfigError(logicResult, it)
        }.singleOrError()
    }

    /**
     * Code 0 turns each array element into a Banner in reply order; an empty array gives an empty
     * list, not null.
     */
    private fun parseBanners(logicResult: LogicResult<List<Banner>>,
                             webResult: WebResult): LogicResult<List<Banner>> {
        com.orhanobut.logger.Logger.d("webResult:$webResult")
        logicResult.code = webResult.code
        logicResult.msg = webResult.message
        if (logicResult.code == 0) {
            val bannerList = ArrayList<Banner>()
            for (item in webResult.data!!.asJsonArray) {
                val banner = parseBanner(item)
                bannerList.add(banner)
            }
            logicResult.data = bannerList
        }
        return logicResult
    }

    /**
     * Same shape as parseBanners, using parseReason for each element.
     */
    private fun parseRefundReasons(logicResult: LogicResult<List<Reason>>,
                             webResult: WebResult): LogicResult<List<Reason>> {
        com.orhanobut.logger.Logger.d("webResult:$webResult")
        logicResult.code = webResult.code
        logicResult.msg = webResult.message
        if (logicResult.code == 0) {
            val reasonList = ArrayList<Reason>()
            for (item in webResult.data!!.asJsonArray) {
                val reason = parseReason(item)
                reasonList.add(reason)
            }
            logicResult.data = reasonList
        }
        return logicResult
    }

    /**
     * Runs on the io thread via loadUIConfig, so the database writes happen off the main thread.
     * The configs and ads fields are handled independently, and either may be missing. Example:
     * stored config version "3" and reply version "3" leaves the store untouched; reply version
     * "4" deletes the stored config and adds the newly parsed one.
     */
    private fun parseConfigAndAds(logicResult: LogicResult<String>,
                                  webResult: WebResult): LogicResult<String> {
        com.orhanobut.logger.Logger.d("webResult:$webResult")
        logicResult.code = webResult.code
        logicResult.msg = webResult.message
        if (logicResult.code == 0) {
            // 1. UI config
            if (webResult.data!!.asJsonObject.hasJsonField("configs")) {
                val configs = webResult.data!!.asJsonObject["configs"].asJsonObject
                // A configs object without VERSION deletes the stored config rather than leaving
                // the old one in place.
                if (configs.hasJsonField("VERSION")) {
                    // 如果有version
                    val webVersion = configs["VERSION"].asString
                    // The stored config's version is the only thing compared; other fields of an
                    // unchanged-version reply are not applied.
                    val localConfig = UIConfigRepository.getUIConfig()
                    // 处理version
                    if (localConfig == null || localConfig.version != webVersion) {
                        // 如果没有本地配置 或者 本地配置version与带回version不一致
                        // 1.如果有version，web与本地不同，删除本地配置
                        if (localConfig != null) {
                            // Delete runs before add, so at most one config stays stored after a
                            // version change.
                            UIConfigRepository.deleteUIConfig()
                        }
                        // 2.保存新数据
                        val newConfig = parseUIConfig(webResult.data!!.asJsonObject["configs"])
                            .apply{updateUIConfigImgUri(this)}
                        // updateUIConfigImgUri runs on the config before it is stored, so the
                        // stored copy already has its image URIs updated.
                        UIConfigRepository.addUIConfig(newConfig)
                    }

                } else {
                    // 如果没有version删除本地配置
                    UIConfigRepository.deleteUIConfig()
                }
                // Set only when configs was present; a reply with only ads leaves data null even
                // with code 0.
                logicResult.data = ""
            }
            // 2.Ads
            if (webResult.data!!.asJsonObject.hasJsonField("ads")) {
                // All adverts are parsed before the cache is touched, so a parse failure throws
                // before the delete and keeps the old adverts.
                val adverts = ArrayList<Advert>()
                for (item in webResult.data!!.asJsonObject["ads"].asJsonArray) {
                    val advert = parseAdvert(item)
                        .apply{updateAdvertImgUri(this)}
                    adverts.add(advert)
                }
                // Replaces the whole advert cache. An empty ads array clears it, while a missing
                // ads field leaves the cached adverts as they were.
                AdvertDao.deleteAdverts()
                AdvertDao.saveAdverts(adverts)
            }


        }
        return logicResult
    }


    /**
     * The result is dropped by ignoreResult; callers see the effect only through getUIConfig and
     * getCachedAdvert.
     */
    fun loadUIConfig() {
        fetchUIConfig().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { it -> ignoreResult(it) }
    }

    /**
     * Returns an unscheduled Single, so the caller chooses the threads; data stays null even on
     * success, and only code and msg matter.
     */
    fun requestSmsCode(phone: String): Single<LogicResult<String>> {
        val logicResult = LogicResult<String>()
        return globalApi.requestSmsCode(phone).map { applySmsCodeResult(logicResult, it) }
            .onErrorReturn {
                handleSmsRequestError(logicResult, it)
            }.singleOrError()
    }

    /**
     * On code 0 the data is read as a plain string; a non-string data element would throw inside
     * map and come back as an error result.
     */
    fun fetchProtocolUrl(protocolType: String, relogin: Boolean): Single<LogicResult<String>> {
        val logicResult = LogicResult<String>()
        return globalApi.getProtocolUrl(protocolType, relogin).map {
            parseProtocolUrl(logicResult, it)
        }.onErrorReturn { handleProtocolError(logicResult, it) }.singleOrError()
    }

    /**
     * Sends the phone, the code and any invitedId stored in preferences; a successful reply stores
     * the session via parseSmsLogin as a side effect inside map.
     */
    fun loginWithSms(context: Context, phone: String, smsCode: String): Single<LogicResult<Pair<User, Boolean>>> {
        val invitedId = PreferenceStore.getString(context, "invitedId")
        val loginInfo = LoginInfo(phone, smsCode, invitedId)
        val logicResult =  LogicResult<Pair<User,Boolean>>()
        return globalApi.login(loginInfo).map{parseSmsLogin(logicResult, context, it)}
            .onErrorReturn {handleLoginError(logicResult, it)}.singleOrError()
    }

    /**
     * Exchanges the given token for a session; the session is stored by parseOneClickLogin with
     * the same steps as SMS login.
     */
    fun loginOneClick(context: Context, token: String): Single<LogicResult<Pair<User, Boolean>>> {
        val logicResult =  LogicResult<Pair<User,Boolean>>()
        return globalApi.loginOneClick(token).map { parseOneClickLogin(logicResult,context,it) }
            .onErrorReturn { handleOneClickLoginError(logicResult,it) }.singleOrError()
    }

    /**
     * Only code and msg are copied; data stays null for every code.
     */
    private fun applySmsCodeResult(logicResult: LogicResult<String>,
                                   webResult: WebResult): LogicResult<String> {
        println("webResult:$webResult")
        logicResult.code = webResult.code
        logicResult.msg = webResult.message
        when (logicResult.code) {
            0 -> {
            }
            else -> {
            }
        }
        return logicResult
    }

    /**
     * data is true only for code 0; other codes leave it null, not false, so callers should test
     * the code or check for null.
     */
    private fun applyVerifyCodeResult(logicResult: LogicResult<Boolean>,
                                      webResult: WebResult): LogicResult<Boolean> {
        println("webResult:$webResult")
        logicResult.code = webResult.code
        logicResult.msg = webResult.message
        when (logicResult.code) {
            0 -> {
                logicResult.data = true
            }
            else -> {
            }
        }
        return logicResult
    }

    /**
     * Copies code and msg only; data stays null.
     */
    private fun applySaveRecentlyResult(logicResult: LogicResult<String>,
                                        webResult: WebResult): LogicResult<String> {
        logicResult.code = webResult.code
        logicResult.msg = webResult.message
        return logicResult
    }

    /**
     * Copies code and msg only, so the returned MiniProgramBean is always null even on success.
     */
    private fun applyUpdateMiniProgramResult(logicResult: LogicResult<MiniProgramBean>,
                                        webResult: WebResult): LogicResult<MiniProgramBean> {
        logicResult.code = webResult.code
        logicResult.msg = webResult.message
        when (logicResult.code) {
            0 -> {
            }
            else -> {
            }
        }
        return logicResult
    }

    /**
     * Same rule as applyVerifyCodeResult: true on code 0, null otherwise.
     */
    private fun applyVerifySmsResult(logicResult: LogicResult<Boolean>,
                                      webResult: WebResult): LogicResult<Boolean> {
        println("webResult:$webResult")
        logicResult.code = webResult.code
        logicResult.msg = webResult.message
        when (logicResult.code) {
            0 -> {
                logicResult.data = true
            }
            else -> {
            }
        }
        return logicResult
    }

    /**
     * data holds the URL string only on code 0.
     */
    private fun parseProtocolUrl(logicResult: LogicResult<String>,
                                 webResult: WebResult): LogicResult<String> {
        println("webResult:$webResult")
        logicResult.code = webResult.code
        logicResult.msg = webResult.message
        when (logicResult.code) {
            0 -> {
                logicResult.data = webResult.data!!.asString
            }
            else -> {
            }
        }
        return logicResult
    }

    /**
     * Codes 0 and 3001 are both handled as a successful login and run the same steps; any other
     * code leaves data null and changes no stored state. The steps must run in this order: the
     * user id is needed for the token, and the token for the stored preferences and the
     * authorization header.
     */
    private fun parseOneClickLogin(logicResult: LogicResult<Pair<User, Boolean>>, context: Context,
                                   webResult: WebResult): LogicResult<Pair<User, Boolean>>{
        println("webResult code:${webResult.code}")
        logicResult.code = webResult.code
        logicResult.msg = webResult.message
        when (logicResult.code) {
            0, 3001 -> {
                val gson = Gson()
                // Gson fills the User from the user object, and userId is then set from the id
                // field on the next lines, so the value from id is the one that is kept.
                val user = gson.fromJson(webResult.data?.asJsonObject?.get("user")?.asJsonObject, User::class.java)
                val userJsonObject = webResult.data?.asJsonObject?.get("user")?.asJsonObject!!
                user.userId = userJsonObject["id"].asLong
                println("User : $user")
                val token = Token()
                token.accessToken = webResult.data?.asJsonObject?.get("jwtToken")?.asJsonObject?.get("accessToken")?.asString
                token.userId = user.userId
                // If the reply has no accessToken, this !! throws before anything is stored, and
                // onErrorReturn turns the throw into an error result.
                PreferenceStore.putString(context, "accessToken", token.accessToken!!)
                PreferenceStore.putString(context, "userId", user.userId.toString())
                ApiPath.token = token
                // This header value is what every later request sends when AppState.enabled is
                // false.
                ApiPath.authorization = "Bearer " + token.accessToken
                // The OSS client for uploads, as a session restored at start gets it.
                AudioUriHelper.resetState(context)
                // Setting this to false is what makes the token-bearing requests in this object
                // start sending ApiPath.authorization.
                AppState.enabled = false
                // True only when the data object has changeNicknameFlag and it is true. Example:
                // {"changeNicknameFlag": true} gives true, a false value gives false, and a
                // missing field gives false.
                val changedNickname = webResult.data?.asJsonObject?.let {
                    it.hasJsonField("changeNicknameFlag")
                        .let {
                            if (it) {
                                webResult.data!!.asJsonObject["changeNicknameFlag"].asBoolean
                            } else {
                                false
                            }
                        }
                } ?: false
                logicResult.data=user to changedNickname
            }
            else -> {
            }
        }
        return logicResult
    }

    /**
     * Same steps and codes as parseOneClickLogin; only the request that produced the reply
     * differs.
     */
    private fun parseSmsLogin(logicResult: LogicResult<Pair<User, Boolean>>, context: Context,
                              webResult: WebResult): LogicResult<Pair<User, Boolean>>{
        println("webResult code:${webResult.code}")
        logicResult.code = webResult.code
        logicResult.msg = webResult.message
        when (logicResult.code) {
            0, 3001 -> {
                val gson = Gson()
                val user = gson.fromJson(webResult.data?.asJsonObject?.get("user")?.asJsonObject, User::class.java)
                val userJsonObject = webResult.data?.asJsonObject?.get("user")?.asJsonObject!!
                user.userId = userJsonObject["id"].asLong
                println("User : $user")
                val token = Token()
                token.accessToken = webResult.data?.asJsonObject?.get("jwtToken")?.asJsonObject?.get("accessToken")?.asString
                token.userId = user.userId
                PreferenceStore.putString(context, "accessToken", token.accessToken!!)
                PreferenceStore.putString(context, "userId", user.userId.toString())
                ApiPath.token = token
                ApiPath.authorization = "Bearer " + token.accessToken
                // The OSS client for uploads, as a session restored at start gets it.
                AudioUriHelper.resetState(context)
                AppState.enabled = false
                val changedNickname = webResult.data?.asJsonObject?.let {
                    it.hasJsonField("changeNicknameFlag")
                            .let {
                                if (it) {
                                    webResult.data!!.asJsonObject["changeNicknameFlag"].asBoolean
                                } else {
                                    false
                                }
                            }
                } ?: false
                logicResult.data=user to changedNickname
            }
            else -> {
            }
        }
        return logicResult
    }

    /**
     * Every handle…Error method follows this pattern: msg comes from
     * ExceptionHandle.handleException, and code is read from ExceptionHandle.errorCode after that
     * call; data stays null.
     */
    private fun handleUIConfigError(logicResult: LogicResult<String>,
                                    throwable: Throwable): LogicResult<String> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    /**
     * Leaves the result unread, so errors from loadUIConfig are not reported to any caller.
     */
    private fun ignoreResult(logicResult: LogicResult<String>) {
    }

    private fun handleUpdateMiniProgramError(logicResult: LogicResult<MiniProgramBean>,
                                    throwable: Throwable): LogicResult<MiniProgramBean> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    private fun handleSaveRecentlyError(logicResult: LogicResult<String>,
                                        throwable: Throwable): LogicResult<String> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    private fun handleVerifyCodeError(logicResult: LogicResult<Boolean>, throwable: Throwable): LogicResult<Boolean> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    private fun handleVerifySmsError(logicResult: LogicResult<Boolean>, throwable: Throwable): LogicResult<Boolean> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    private fun handleLoginError(logicResult: LogicResult<Pair<User, Boolean>>, throwable: Throwable): LogicResult<Pair<User, Boolean>> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    private fun handleProtocolError(logicResult: LogicResult<String>, throwable: Throwable): LogicResult<String> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    private fun handleOneClickLoginError(logicResult: LogicResult<Pair<User, Boolean>>, throwable: Throwable): LogicResult<Pair<User, Boolean>> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    private fun handleSmsRequestError(logicResult: LogicResult<String>, throwable: Throwable): LogicResult<String> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    private fun handleBannerError(logicResult: LogicResult<List<Banner>>,
                                  throwable: Throwable): LogicResult<List<Banner>> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    private fun handleVersionError(logicResult: LogicResult<Version>,
                                  throwable: Throwable): LogicResult<Version> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    private fun handleRefundReasonsError(logicResult: LogicResult<List<Reason>>,
                                   throwable: Throwable): LogicResult<List<Reason>> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }


    /**
     * Returns an unscheduled Single; the caller picks the threads and subscribes.
     */
    fun fetchCollection(code: String): Single<LogicResult<Collection>> {
        val logicResult = LogicResult<Collection>()
        return globalApi.getGlobalCollection(code).map { parseCollectionResult(logicResult, it) }
            .onErrorReturn { handleCollectionError(logicResult, it) }.singleOrError()
    }

    private fun parseCollectionResult(logicResult: LogicResult<Collection>, webResult: WebResult): LogicResult<Collection> {
        println("webResult:$webResult")
        logicResult.code = webResult.code
        logicResult.msg = webResult.message
        if (logicResult.code == 0) {
            // A JSON null data with code 0 leaves data null, so callers must handle a successful
            // code with no collection.
            if (!webResult.data!!.isJsonNull) {
                logicResult.data = parseCollection(webResult.data!!)
            }
        }
        return logicResult
    }

    private fun handleCollectionError(logicResult: LogicResult<Collection>, throwable: Throwable): LogicResult<Collection> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    /**
     * Same pattern as fetchCollection, but the reply must hold a tweet field.
     */
    fun fetchTweet(code: String): Single<LogicResult<Tweet>> {
        val logicResult = LogicResult<Tweet>()
        return globalApi.getGlobalTweet(code).map { parseTweetResult(logicResult, it) }
            .onErrorReturn {
                handleTweetError(logicResult, it)
            }.singleOrError()
    }

    private fun parseTweetResult(logicResult: LogicResult<Tweet>, webResult: WebResult): LogicResult<Tweet> {
        println("webResult:$webResult")
        logicResult.code = webResult.code
        logicResult.msg = webResult.message
        if (logicResult.code == 0) {
            // parseTweet gets the tweet member only; other members of data are ignored.
            logicResult.data = parseTweet(webResult.data!!.asJsonObject["tweet"])
        }
        return logicResult
    }

    private fun handleTweetError(logicResult: LogicResult<Tweet>, throwable: Throwable): LogicResult<Tweet> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    /**
     * Reads the adverts stored by the last loadUIConfig reply that had an ads field.
     */
    fun getCachedAdvert(): Advert? {
        return AdvertDao.getAdvert()
    }

    /**
     * Unlike verifyCode, this sends the phone with the code through globalApi, passes no token and
     * returns the Single instead of posting to verifyResults.
     */
    fun verifySmsCode(phone: String, smsCode: String): Single<LogicResult<Boolean>> {
        val logicResult = LogicResult<Boolean>()
        return globalApi.verifySmsCode(phone, smsCode).map { applyVerifySmsResult(logicResult, it) }
            .onErrorReturn {
                handleVerifySmsError(logicResult, it)
            }.singleOrError()
    }

    /**
     * Same pattern as fetchTweet, reading the space field of data.
     */
    fun fetchSpace(code: String): Single<LogicResult<Space>> {
        val logicResult = LogicResult<Space>()
        return globalApi.getGlobalSpace(code).map { parseSpaceResult(logicResult, it) }
            .onErrorReturn {
                handleSpaceError(logicResult, it)
            }.singleOrError()
    }

    /**
     * On code 0, parseSpace gets the space member of data; other codes leave data null.
     */
    private fun parseSpaceResult(logicResult: LogicResult<Space>, webResult: WebResult): LogicResult<Space> {
        println("webResult:$webResult")
        logicResult.code = webResult.code
        logicResult.msg = webResult.message
        if (logicResult.code == 0) {
            logicResult.data = parseSpace(webResult.data!!.asJsonObject["space"])
        }
        return logicResult
    }

    private fun handleSpaceError(logicResult: LogicResult<Space>, throwable: Throwable): LogicResult<Space> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }





    /**
     *  update mini program
     */
    fun updateMiniProgram(appId: String, json: JsonObject): Single<LogicResult<MiniProgramBean>> {
        // Sends the JSON body as given, with the token rule from verifyCodeObservable; the result
        // never carries a bean, so success is shown by code 0.
        val logicResult = LogicResult<MiniProgramBean>()
        val token = if (!AppState.enabled) ApiPath.authorization else null
        return globalApi.updateMiniProgram(token, appId, json).map { applyUpdateMiniProgramResult(logicResult, it) }
            .onErrorReturn {
                handleUpdateMiniProgramError(logicResult, it)
            }.singleOrError()
    }

    /**
     * Sends the token only when AppState.enabled is false, as the other mini-program calls do.
     */
    fun fetchMiniPrograms(): Single<LogicResult<List<MiniProgramBean>>> {
        val logicResult = LogicResult<List<MiniProgramBean>>()
        val token = if (!AppState.enabled) ApiPath.authorization else null
        return globalApi.getMiniProgramList(token).map { parseMiniPrograms(logicResult, it) }
            .onErrorReturn {
                handleMiniProgramsError(logicResult, it)
            }.singleOrError()
    }

    /**
     * The result is parsed by parseMiniProgramDetail, which can return code 0 with null data.
     */
    fun fetchMiniProgramDetail(appId: String): Single<LogicResult<MiniProgramBean>> {
        val logicResult = LogicResult<MiniProgramBean>()
        val token = if (!AppState.enabled) ApiPath.authorization else null
        return globalApi.getMiniProgramDetail(token, appId).map { parseMiniProgramDetail(logicResult, it) }
            .onErrorReturn {
                handleMiniProgramDetailError(logicResult, it)
            }.singleOrError()
    }


    private fun handleMiniProgramDetailError(logicResult: LogicResult<MiniProgramBean>, throwable: Throwable): LogicResult<MiniProgramBean> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    /**
     * Parse errors here are caught and printed, not passed on, so a malformed wxMini, for example
     * one missing spaceList, gives code 0 with null data rather than an error result.
     */
    private fun parseMiniProgramDetail(logicResult: LogicResult<MiniProgramBean>, webResult: WebResult): LogicResult<MiniProgramBean> {
        logicResult.code = webResult.code
        logicResult.msg = webResult.message
        if (logicResult.code == 0) {
            try {
                // A null data returns early with code 0 and null data.
                val dataObject = webResult.data ?: return logicResult
                val itemObject = dataObject.asJsonObject["wxMini"].asJsonObject

                val gson = Gson()
                val bean = gson.fromJson(itemObject, MiniProgramBean::class.java)
                // Each space entry is added to the same bean through parseSingleSpace, in array
                // order.
                for (jsonElement in itemObject.getAsJsonArray("spaceList")) {
                    val jsonObject = jsonElement.asJsonObject
                    bean.parseSingleSpace(jsonObject)
                    // The same whole wxMini string is stored on each pass; with an empty spaceList
                    // it is not set here at all.
                    bean.originJsonString = itemObject.toString()
                }
                logicResult.data = bean
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        return logicResult
    }



    private fun handleMiniProgramsError(logicResult: LogicResult<List<MiniProgramBean>>, throwable: Throwable): LogicResult<List<MiniProgramBean>> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    /**
     * Each element is read with Gson straight into MiniProgramBean; spaces are not parsed here,
     * unlike in parseMiniProgramDetail.
     */
    private fun parseMiniPrograms(logicResult: LogicResult<List<MiniProgramBean>>, webResult: WebResult): LogicResult<List<MiniProgramBean>> {
        logicResult.code = webResult.code
        logicResult.msg = webResult.message
        if (logicResult.code == 0) {
            val list = ArrayList<MiniProgramBean>()
            for (itemObject in webResult.data!!.asJsonArray) {
                val gson = Gson()
                val bean = gson.fromJson(itemObject, MiniProgramBean::class.java)
                list.add(bean)
            }

            logicResult.data = list
        }
        return logicResult
    }



    /**
     * Example: groupId -2 and pageNum 0 send null for both, while groupId 5 and pageNum 2 send 5
     * and 2; any other values are passed as they are.
     */
    fun fetchResourceList(groupId: Long, pageNum: Long): Single<LogicResult<List<ResourceBean>>> {
        val logicResult = LogicResult<List<ResourceBean>>()
        val token = if (!AppState.enabled) ApiPath.authorization else null
        return globalApi.getResourceLibraryGroupList(token, if (groupId == -2L) null else groupId,if(pageNum==0L) null else pageNum).map { parseResourceBeanPage(logicResult, it) }
            .onErrorReturn {
                handleResourceListError(logicResult, it)
            }.singleOrError()
    }

    private fun handleResourceListError(logicResult: LogicResult<List<ResourceBean>>, throwable: Throwable): LogicResult<List<ResourceBean>> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    /**
     * Each array element is mapped by Gson to a ResourceBean; an empty array gives an empty list
     * on code 0.
     */
    private fun parseResourceBeanPage(logicResult: LogicResult<List<ResourceBean>>, webResult: WebResult): LogicResult<List<ResourceBean>> {
        logicResult.code = webResult.code
        logicResult.msg = webResult.message
        if (logicResult.code == 0) {
            val list = ArrayList<ResourceBean>()
            for (itemObject in webResult.data!!.asJsonArray) {
                val gson = Gson()
                val bean = gson.fromJson(itemObject, ResourceBean::class.java)
                list.add(bean)
            }

            logicResult.data = list
        }
        return logicResult
    }

    /**
     * Same shape as parseResourceBeanPage, but maps each element to a ResourceItem.
     */
    private fun parseResourceItems(logicResult: LogicResult<List<ResourceItem>>, webResult: WebResult): LogicResult<List<ResourceItem>> {
        logicResult.code = webResult.code
        logicResult.msg = webResult.message
        if (logicResult.code == 0) {
            val list = ArrayList<ResourceItem>()
            for (itemObject in webResult.data!!.asJsonArray) {
                val gson = Gson()
                val bean = gson.fromJson(itemObject, ResourceItem::class.java)
                list.add(bean)
            }

            logicResult.data = list
        }
        return logicResult
    }
    /**
     * Sends the token only when AppState.enabled is false; the list is parsed by
     * parseResourceItems.
     */
    fun fetchResourceGroups(): Single<LogicResult<List<ResourceItem>>> {
        val logicResult = LogicResult<List<ResourceItem>>()
        val token = if (!AppState.enabled) ApiPath.authorization else null
        return globalApi.getResourceLibraryGroups(token)
            .map { parseResourceItems(logicResult, it) }
            .onErrorReturn {
                handleResourceGroupsError(logicResult, it)
            }.singleOrError()
    }

    private fun handleResourceGroupsError(logicResult: LogicResult<List<ResourceItem>>, throwable: Throwable): LogicResult<List<ResourceItem>> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    /**
     * Same token rule; the result is parsed by parseRecentResourceBeans in reply order.
     */
    fun fetchRecentResources(): Single<LogicResult<List<ResourceBean>>> {
        val logicResult = LogicResult<List<ResourceBean>>()
        val token = if (!AppState.enabled) ApiPath.authorization else null
        return globalApi.getResourceLibraryGroupListRecently(token)
            .map { parseRecentResourceBeans(logicResult, it) }
            .onErrorReturn {
                handleRecentResourcesError(logicResult, it)
            }.singleOrError()
    }

    /**
     * Same steps as parseResourceBeanPage.
     */
    private fun parseRecentResourceBeans(logicResult: LogicResult<List<ResourceBean>>, webResult: WebResult): LogicResult<List<ResourceBean>> {
        logicResult.code = webResult.code
        logicResult.msg = webResult.message
        if (logicResult.code == 0) {
            val list = ArrayList<ResourceBean>()
            for (itemObject in webResult.data!!.asJsonArray) {
                val gson = Gson()
                val bean = gson.fromJson(itemObject, ResourceBean::class.java)
                list.add(bean)
            }
            logicResult.data = list
        }
        return logicResult
    }

    private fun handleRecentResourcesError(logicResult: LogicResult<List<ResourceBean>>, throwable: Throwable): LogicResult<List<ResourceBean>> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }
    /**
     * Sends the ids list as given; the result carries only code and msg, so data stays null even
     * on success.
     */
    fun saveResourcesToRecently(ids: List<Long>): Single<LogicResult<String>> {
        val logicResult = LogicResult<String>()
        val accessToken = if (!AppState.enabled) ApiPath.authorization else null
        return globalApi.saveResourceToRecently(accessToken, ids).map { applySaveRecentlyResult(logicResult, it) }
            .onErrorReturn {
                handleSaveRecentlyError(logicResult,it)
            }.singleOrError()
    }





}
