/*
 * Realm-stored gallery category keyed by id. galleryList holds the URLs split out of resourceUrl.
 */
package com.torlevia.spacin.bean

import com.google.gson.annotations.Expose
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class SysGallery : RealmObject(){
    @PrimaryKey
    @Expose
    var id:Long=0
    @Expose
    var title: String =""
    @Expose
    var iconUrl: String = ""
    @Expose
    var resourceUrl: String = ""
    @Expose
    var galleryList: RealmList<String>?=null
    @Expose
    var sort:Int=0
}
