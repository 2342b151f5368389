/*
 * Keeps the signed-in user's profile in memory for an edit screen and relays profile-related
 * service results. Whenever MeService signals a user change, loadSelfUser rereads the self record,
 * parses its avatar and cover strings into Uris and posts true to loadedObservable. Avatar uploads
 * and field updates go straight to OssImageManager and MeService. Phone change results are relayed
 * from UserService, and both service subscriptions stay in disposables until clear is called.
 */
package com.torlevia.spacin.activities

import android.content.Context
import android.net.Uri
import com.torlevia.spacin.bean.User
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.ApiPath
import com.torlevia.spacin.services.MeService
import com.torlevia.spacin.services.UserData
import com.torlevia.spacin.services.UserService
import com.torlevia.spacin.util.OssImageManager
import com.torlevia.spacin.util.ResultSubject
import com.torlevia.spacin.util.md5Hex
import com.torlevia.spacin.util.md5OfTimestamp
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.LinkedHashMap

class ProfileEditViewModel {
    private var currentUser: UserData? = null
    private val userLoaded = ResultSubject<Boolean>()
    private val avatarUploaded = ResultSubject<String>()
    private val changePhoneResult = ResultSubject<FrontResult<Boolean>>()
    private var avatarUri: Uri? = null
    private var coverUri: Uri? = null
    private val disposables = CompositeDisposable()

    val loadedObservable: Observable<Boolean>
        get() = userLoaded.observe()

    val avatarUploadedObservable: Observable<String>
        get() = avatarUploaded.observe()

    fun getAvatarUri(): Uri? = avatarUri

    fun getCurrentUser(): UserData? = currentUser

    init {
        // Observe on the main thread, then subscribe
        disposables.add(MeService.getIsChangeUserObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onUserChanged))
        disposables.add(UserService.changePhoneObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onChangePhoneResult))
    }

    /**
     * Disposes the subscriptions to the services. Call when the screen is destroyed.
     */
    fun clear() {
        disposables.clear()
    }

    /**
     * The Boolean payload is ignored; any emission triggers a full reload.
     */
    private fun onUserChanged(b: Boolean) {
        loadSelfUser()
    }

    fun loadSelfUser() {
        // Throws if no self record is stored. A null avatar or cover leaves the previous Uri in
        // place instead of clearing it.
        val selfData = MeService.getSelfFromDb()!!
        currentUser = selfData
        selfData.avatar?.let { avatarUri = Uri.parse(it) }
        selfData.cover?.let { coverUri = Uri.parse(it) }
        userLoaded.post(true)
    }

    private fun onChangePhoneResult(returnBack: FrontResult<Boolean>) {
        changePhoneResult.post(returnBack)
    }

    fun getChangePhoneObservable(): Observable<FrontResult<Boolean>> {
        return changePhoneResult.observe()
    }

    fun uploadAvatar(context: Context, imagePath: String) {
        // Throws if no token is stored. The key combines md5OfTimestamp of the token's user id
        // with the md5Hex of the local path. avatarUploaded is handed to uploadImageAsync so that
        // the result can reach avatarUploadedObservable.
        val token = ApiPath.token!!
        val tempPath = "${imagePath.md5Hex()}.jpg"
        val ossPath = String.format("xiner/public/img/personal/%s/avatar_%s",
                md5OfTimestamp(token.userId),
                tempPath)
        OssImageManager.uploadImageAsync(context, ossPath, imagePath, avatarUploaded)
    }

    /**
     * Wraps one key and value in a single-entry map and returns MeService's Flowable as it is; the
     * caller has to subscribe to it.
     */
    fun updateField(context: Context, key: String, value: Any): Flowable<FrontResult<User?>> {
        val updateData = LinkedHashMap<String, Any>()
        updateData[key] = value

        return MeService.updateUser(context, updateData)
    }
}
