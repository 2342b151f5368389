/*
 * Thin ViewModel that forwards gallery saving and space lookups to service objects and keeps no
 * state of its own.
 */
package com.torlevia.spacin.fragments

import androidx.lifecycle.ViewModel
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.GalleryService
import com.torlevia.spacin.services.PublicService
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.services.SpaceService
import io.reactivex.Flowable
import io.reactivex.Observable

class ImagePreviewViewModel : ViewModel() {

    /**
     * Returns GalleryService's stream, to be observed alongside saveToGallery.
     */
    fun saveToGalleryObservable(): Observable<FrontResult<String>> {
        return GalleryService.getSaveToGalleryObs()
    }

    fun saveToGallery(imageUri: String) {
        GalleryService.saveGallery(imageUri)
    }

    fun spaceDataFromDb(id: Long): SpaceData {
        // Throws NullPointerException if the database has no space with this id.
        return SpaceService.getSpaceDataByIdFromDb(id)!!
    }

    fun globalSpace(code: String): Flowable<FrontResult<SpaceData?>> {
        return PublicService.getGlobalSpace(code)
    }
}
