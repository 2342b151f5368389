package com.torlevia.spacin.components

import android.content.Context
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.GalleryData
import com.torlevia.spacin.services.GalleryService
import com.torlevia.spacin.services.LoginService
import com.torlevia.spacin.services.MeService
import com.torlevia.spacin.services.SysGalleryData
import com.torlevia.spacin.util.OssImageManager
import com.torlevia.spacin.util.md5Hex
import com.torlevia.spacin.util.md5OfTimestamp
import io.reactivex.Observable
import org.jetbrains.anko.doAsync
import java.util.Date

/**
 * The sticker panel of the comment bar (EmoticonShow): the system stickers, the user's own
 * collection and its recently used images, adding and deleting collected images.
 */
class UltraPagerAdapterViewModel {

    /** The image being added, so the panel can tell its own add result from others. */
    private var adding: String? = null

    /** A new sign-in means another user's collection: the panel reloads. */
    fun refreshSignal(): Observable<Boolean> = LoginService.notifyUserLoginObservable()

    fun refresh() {
        loadAll()
    }

    fun deleteResult(): Observable<FrontResult<Boolean>> = GalleryService.getDeleteGalleryObs()

    fun listResult(): Observable<FrontResult<List<GalleryData>>> = GalleryService.getGalleryObs()

    fun addResult(): Observable<FrontResult<String>> = GalleryService.getSaveToGalleryObs()

    fun sysListResult(): Observable<FrontResult<List<SysGalleryData>>> = GalleryService.getSysGalleryObs()

    /** The system stickers first; the panel then loads the user's collection. */
    fun loadAll() {
        GalleryService.getSysGallery()
    }

    fun load() {
        GalleryService.getGallery()
    }

    /** The picked picture is uploaded to the image bucket first; the collection keeps its object key. */
    fun add(context: Context, imagePath: String) {
        val userId = MeService.getSelfFromDb()?.userId ?: 0L
        doAsync {
            val gif = imagePath.lowercase().endsWith(".gif")
            val objectKey = String.format("xiner/public/img/personal/%s/gallery_%s", md5OfTimestamp(userId),
                "$imagePath${Date()}".md5Hex() + if (gif) ".gif" else ".jpg")
            val key = OssImageManager.uploadImage(context, objectKey, imagePath, !gif)
            if (key != "") {
                adding = key
                GalleryService.saveGallery(key)
            }
        }
    }

    fun current(): String? = adding

    fun delete(imageUrl: String) {
        GalleryService.deleteGallery(imageUrl)
    }

    /** The images this user used last, kept on the device. */
    fun list(): List<GalleryData> = GalleryService.getLatestGallery(MeService.getSelfFromDb()?.userId ?: 0L)
}
