/*
 * Connects a live-streaming control dialog to AliLiveService for mute, mirror and live-stop
 * notices, and fetches an avatar bitmap in the background. Stop notices are moved onto the main
 * thread before being re-posted to a ResultSubject the dialog observes. Avatar results are posted
 * from the doAsync worker thread instead.
 */
package com.torlevia.spacin.fragments.dialog

import com.torlevia.spacin.fragments.ShareImage
import com.torlevia.spacin.services.AliLiveService
import com.torlevia.spacin.services.MeService
import com.torlevia.spacin.util.OssImageManager
import com.torlevia.spacin.util.ResultSubject
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import org.jetbrains.anko.doAsync

class LiveControlViewModel {
    private val liveStoppedSubject = ResultSubject<Boolean>()
    var selfHashId: String = ""
        private set

    init {
        // Falls back to an empty hash id when no self user is stored in the database.
        selfHashId = MeService.getSelfFromDb()?.hashId ?: ""
        AliLiveService.noticeLiveSettingStopObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                liveStoppedSubject.post(it)
            }
    }

    fun observeLiveStopped(): Observable<Boolean> {
        return liveStoppedSubject.observe()
    }

    fun setMute(mute: Boolean) {
        AliLiveService.muteChange(mute)
    }

    fun setMirror(mirror: Boolean) {
        AliLiveService.mirrorChange(mirror)
    }


    private val avatarSubject = ResultSubject<ShareImage>()
    fun loadAvatar(url:String,isQRCode:Boolean) {
        doAsync {
            // The OSS style is added as a query suffix, e.g. "a.png" becomes
            // "a.png?x-oss-process=style/avatar_normal".
            val avatarBitmap = OssImageManager.downloadBitmap("$url?x-oss-process=style/avatar_normal")
            avatarSubject.post(ShareImage(avatarBitmap,isQRCode))
        }
    }
    fun observeAvatar(): Observable<ShareImage> {
        return avatarSubject.observe()
    }

}
