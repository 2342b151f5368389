/*
 * Downloads an avatar image on a background thread and hands it to observers through a subject,
 * along with a flag saying whether it belongs to the current user; it also reads the stored user's
 * name.
 */
package com.torlevia.spacin.fragments

import com.torlevia.spacin.services.MeService
import com.torlevia.spacin.util.OssImageManager
import com.torlevia.spacin.util.ResultSubject
import io.reactivex.Observable
import org.jetbrains.anko.doAsync

class AvatarViewModel {

    private val avatarSubject: ResultSubject<ShareImage>

    init {
        MeService.getSelfFromDb()?.hashId
        avatarSubject = ResultSubject()
    }

    fun getUserName(): String {
        return MeService.getSelfFromDb()?.userName ?: ""
    }

    fun loadAvatar(url: String, isMe: Boolean) {
        doAsync {
            val bitmap = OssImageManager.downloadBitmap("$url?x-oss-process=style/avatar_normal")
            // This runs on the background thread that doAsync provides, not on the main thread.
            avatarSubject.post(ShareImage(bitmap, isMe))
        }
    }

    fun getAvatarObservable(): Observable<ShareImage> {
        return avatarSubject.observe()
    }

}
