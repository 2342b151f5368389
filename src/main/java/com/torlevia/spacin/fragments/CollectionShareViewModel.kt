/*
 * Prepares share data: the local user's hashId, read once at construction (empty without a stored
 * user), and an avatar bitmap that loadAvatar downloads off the main thread and posts together
 * with its shareTo flag.
 */
package com.torlevia.spacin.fragments

import com.torlevia.spacin.services.MeService
import com.torlevia.spacin.util.OssImageManager
import com.torlevia.spacin.util.ResultSubject

import org.jetbrains.anko.doAsync

class CollectionShareViewModel {
    private var selfHashId = ""
    private val avatarSubject = ResultSubject<ShareImage>()
    fun getAvatarObservable() = avatarSubject.observe()

    init {
        selfHashId = MeService.getSelfFromDb()?.hashId ?: ""
    }

    fun getSelfHashId() = selfHashId

    fun loadAvatar(url: String, shareTo: Boolean) {
        doAsync {
            // The OSS style parameter is appended to the given URL.
            val bitmap = OssImageManager.downloadBitmap("$url?x-oss-process=style/avatar_normal")
            avatarSubject.post(ShareImage(bitmap, shareTo))
        }
    }
}
