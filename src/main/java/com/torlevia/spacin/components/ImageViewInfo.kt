/*
 * Holds one preview image's URL and the on-screen bounds it starts from, and writes both to a
 * Parcel so the object can be parcelled. It never carries a video URL.
 */
package com.torlevia.spacin.components

import android.graphics.Rect
import android.os.Parcel
import android.os.Parcelable

import com.previewlibrary.enitity.IThumbViewInfo

//自定义一个类实现预览图片信息接口
data class ImageViewInfo(
    private val imageUrl: String, //图片url
    private val originBounds: Rect //起始位置
) : IThumbViewInfo {
    /**
     * Fields are read in the same order writeToParcel writes them. A null URL becomes empty, while
     * missing bounds throw.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readParcelable<Rect>(Rect::class.java.classLoader)!!
    )

    override fun getUrl(): String = imageUrl
    override fun getBounds(): Rect = originBounds

    override fun getVideoUrl(): String? = null

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(imageUrl)
        dest.writeParcelable(originBounds, flags)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ImageViewInfo> = ImageViewInfoCreator
    }
}
