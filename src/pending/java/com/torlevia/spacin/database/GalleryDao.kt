package com.torlevia.spacin.database

import com.torlevia.spacin.bean.Gallery
import io.realm.Realm
import io.realm.Sort
import io.realm.e0

object GalleryDao {

    fun saveGallery(gallery: Gallery) {
        val realm = Realm.E()
        realm.s()
        realm.a(gallery)
        realm.v()
        realm.close()
        println("Realm add gallery successfully!")
    }

    /**
     * Orders results by usageTime, newest first. The realm stays open because the results are read
     * from it.
     */
    fun getGalleries(userId: Long): e0<Gallery> {
        val realm = Realm.E()
        realm.C()
        val galleries = realm.where(Gallery::class.java)
            .equalTo("userId", userId)
            .sort("usageTime", Sort.DESCENDING)
            .findAll()
        return galleries
    }
}
