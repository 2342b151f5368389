/*
 * Builds SysGallery objects from JSON and converts them to SysGalleryData for display.
 * parseSysGallery fills only the scalar fields and leaves galleryList null. updateSysGalleryImgUri
 * must run next: it expands iconUrl and builds galleryList from resourceUrl. This matters because
 * dataTransform dereferences galleryList with !!.
 */
@file:JvmName("SysGalleryKt")

package com.torlevia.spacin.bean

import com.google.gson.JsonElement
import com.torlevia.spacin.services.GalleryData
import com.torlevia.spacin.services.SysGalleryData
import com.torlevia.spacin.util.OssImageManager
import com.torlevia.spacin.util.ResourceUrlHelper
import com.torlevia.spacin.util.hasJsonField
import io.realm.RealmList

fun SysGallery.dataTransform(): SysGalleryData {
    val galleryItems = mutableListOf<GalleryData>()
    // Each URL string is used as both url and uri of its GalleryData.
    galleryList!!.forEach {
        galleryItems.add(GalleryData(url = it, uri = it))
    }
    val size = galleryItems.size
    val columns = 8
    // Row count for an eight-column grid, rounded up. For example, 17 items give 16/8+1 = 3 rows
    // and 8 items give 1 row. With 0 items, integer division gives -1/8 = 0, so the result is
    // still 1 row.
    val lines = (size - 1) / columns + 1
    return SysGalleryData(id, title, iconUrl, galleryItems, lines)
}

fun parseSysGallery(data: JsonElement): SysGallery {
    val sysGalleryJsonObject = data.asJsonObject
    val sysGallery= SysGallery()
    if (sysGalleryJsonObject.hasJsonField("id")){
        sysGallery.id=sysGalleryJsonObject["id"].asLong
    }
    if (sysGalleryJsonObject.hasJsonField("title")){
        sysGallery.title=sysGalleryJsonObject["title"].asString
    }
    if (sysGalleryJsonObject.hasJsonField("icon")){
        sysGallery.iconUrl = sysGalleryJsonObject["icon"].asString
    }
    if (sysGalleryJsonObject.hasJsonField("resourceUrl")){
        sysGallery.resourceUrl = sysGalleryJsonObject["resourceUrl"].asString
    }
    if (sysGalleryJsonObject.hasJsonField("sort")){
        sysGallery.sort=sysGalleryJsonObject["sort"].asInt
    }
    return sysGallery
}

/**
 * 图片转换到网络图片
 */
fun updateSysGalleryImgUri(sysGallery: SysGallery){
    if (sysGallery.iconUrl != ""){
        OssImageManager.toFullUrl(sysGallery.iconUrl)?.let {
            sysGallery.iconUrl=it
        }
    }
    // A fresh list replaces any previous galleryList instead of appending to it.
    val galleryList = RealmList<String>()
    ResourceUrlHelper.splitUrls(sysGallery.resourceUrl).forEach {
        galleryList.add(it)
    }
    sysGallery.galleryList = galleryList

}
