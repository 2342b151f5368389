/*
 * Holds app-level session state for an activity: the member status read once from the local
 * database, an agreement flag and the current version data. The init block subscribes to
 * UserService's language and cancel-detail streams. It moves their delivery to the Android main
 * thread and re-posts each result into its own ResultSubject, which callers read through the two
 * observable getters. Login, logout, version and language calls pass straight through to
 * LoginService and UserService.
 */
package com.torlevia.spacin.activities

import android.content.Context

import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.CancelDetail
import com.torlevia.spacin.services.LoginService
import com.torlevia.spacin.services.MeService
import com.torlevia.spacin.services.UserService
import com.torlevia.spacin.services.VersionData
import com.torlevia.spacin.util.ResultSubject
import com.torlevia.spacin.util.PreferenceStore

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class AppStateViewModel {

    private val cancelDetailData = ResultSubject<FrontResult<CancelDetail>>()

    private val languageData = ResultSubject<FrontResult<String>>()

    private var version: VersionData? = null

    private var agreed: Boolean = true

    /**
     * This is read once at construction and not refreshed afterwards; it is 0 when no local self
     * record exists.
     */
    private var status: Int = MeService.getSelfFromDb()?.status ?: 0

    fun getStatus() = status

    fun markVersionRead() {
        // setVersion must have been called with a non-null value first; otherwise the !! throws a
        // NullPointerException.
        LoginService.setVersionRead(version!!.versionNumber)
    }

    fun loadVersionFromDb(): VersionData? = LoginService.getVersionFromDb()

    fun getVersion(): VersionData? = version

    fun logout(): Flowable<FrontResult<String>> = LoginService.logout()

    fun setAgreed(agreedFlag: Boolean) {
        agreed = agreedFlag
    }

    fun isAgreed() = agreed

    fun setVersion(versionData: VersionData?) {
        version = versionData
    }

    fun getCancelDetailObservable(): Observable<FrontResult<CancelDetail>> = cancelDetailData.observe()

    fun getLanguageObservable() = languageData.observe()

    fun changeLanguage(language: String) {
        UserService.changeLanguage(language)
    }

    fun clearSession(context: Context) {
        // Both stored keys are overwritten with empty strings rather than removed.
        PreferenceStore.putString(context, "accessToken", "")
        PreferenceStore.putString(context, "userId", "")
    }

    init {
        UserService.changeLanguageObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::onLanguageChanged)
        UserService.getCancelDetailObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(::onCancelDetail)
    }

    private fun onCancelDetail(result: FrontResult<CancelDetail>) {
        cancelDetailData.post(result)
    }

    private fun onLanguageChanged(language: FrontResult<String>) {
        languageData.post(language)
    }

}
