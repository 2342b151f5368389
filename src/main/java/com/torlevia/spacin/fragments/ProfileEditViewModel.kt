/*
 * Supports profile editing by relaying cropped image paths from UserService, uploading an avatar
 * to OSS under a per-user key, and submitting changed profile fields. The avatar subject is not
 * posted to here; it is handed to OssImageManager.uploadImageAsync. updateProfile returns the
 * MeService Flowable for the caller to subscribe to.
 */
package com.torlevia.spacin.fragments

import android.content.Context
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.bean.User
import com.torlevia.spacin.services.ApiPath
import com.torlevia.spacin.services.MeService
import com.torlevia.spacin.services.UserService
import com.torlevia.spacin.util.OssImageManager
import com.torlevia.spacin.util.ResultSubject
import com.torlevia.spacin.util.md5Hex
import com.torlevia.spacin.util.md5OfTimestamp
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class ProfileEditViewModel {

    private val avatarUrlSubject = ResultSubject<String>()
    private val cropPathSubject = ResultSubject<String>()
    private val disposables = CompositeDisposable()

    init {
        // Every crop result from UserService is passed to cropPathSubject until clear is
        // called.
        disposables.add(UserService.cropImageCompleteObservable().observeOn(AndroidSchedulers.mainThread())
            .subscribe { onCropComplete(it) })
    }

    /**
     * Disposes the subscriptions to the services. Call when the screen is destroyed.
     */
    fun clear() {
        disposables.clear()
    }

    private fun onCropComplete(imagePath: String) {
        cropPathSubject.post(imagePath)
    }

    fun getAvatarUrlObservable(): Observable<String> {
        return avatarUrlSubject.observe()
    }

    fun getCropPathObservable(): Observable<String> {
        return cropPathSubject.observe()
    }


    fun uploadAvatar(context: Context, imagePath: String) {
        // The folder comes from md5OfTimestamp of the token's user id and the file name from the
        // MD5 hex of the local path, so uploading the same path again gives the same key.
        // ApiPath.token must be non-null, or the !! throws.
        val key =
            "xiner/public/img/personal/%s/avatar_%s".format(
                md5OfTimestamp(ApiPath.token!!.userId),
                imagePath.md5Hex() + ".jpg"
            )
        OssImageManager.uploadImageAsync(context, key, imagePath, avatarUrlSubject)
    }


    fun updateProfile(context: Context,avatar: String, username: String): Flowable<FrontResult<User?>> {
        val profiles = mutableMapOf<String, String>()
        // An empty string means the field is unchanged. With avatar "" and username "Ann", only
        // userName is sent; with both empty, an empty map goes to updateUser.
        if (avatar != "") profiles["avatar"] = avatar
        if (username != "") profiles["userName"] = username
        return MeService.updateUser(context, profiles)
    }

}
