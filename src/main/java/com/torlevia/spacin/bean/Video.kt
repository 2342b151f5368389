/*
 * Holds a video's URL, cover, pixel height and width, size in bytes and length in seconds as a
 * Realm-stored object that can also be passed between Android components in a Parcel.
 * writeToParcel flattens the fields, and CREATOR rebuilds a Video from them through the Parcel
 * constructor.
 */
package com.torlevia.spacin.bean

import android.os.Parcel
import android.os.Parcelable
import io.realm.RealmObject

open class Video() : RealmObject(), Parcelable {

    var id: Long = 0L

    var url: String = ""
        get

    var cover: String = ""
        get

    var height: Int = 0
        get

    var width: Int = 0
        get

    /**
     *单位 Byte
     */
    var fileSize: Int = 0
        get

    /**
     * 单位 秒
     */
    var duration: Int = 0
        get

    /**
     * Reads values in exactly the order writeToParcel writes them: id, fileSize, width, height,
     * url, cover, duration. Any reordering on one side shifts every later value. A null url or
     * cover read back becomes an empty string.
     */
    constructor(parcel: Parcel) : this() {
        this.id = parcel.readLong()
        this.fileSize = parcel.readInt()
        this.width = parcel.readInt()
        this.height = parcel.readInt()
        this.url = parcel.readString() ?: ""
        this.cover = parcel.readString() ?: ""
        this.duration = parcel.readInt()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeInt(fileSize)
        dest.writeInt(width)
        dest.writeInt(height)
        dest.writeString(url)
        dest.writeString(cover)
        dest.writeInt(duration)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Video> {
        override fun createFromParcel(parcel: Parcel): Video = Video(parcel)

        override fun newArray(size: Int): Array<Video?> = arrayOfNulls(size)
    }
}
