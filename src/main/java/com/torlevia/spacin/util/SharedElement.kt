package com.torlevia.spacin.util

import android.os.Parcel
import android.os.Parcelable

/**
 * Where a view sat on the screen that opened the next one: its id and its window position and
 * size in pixels. The next screen animates its view of the same id from there.
 */
class SharedElement(
    val viewId: Int,
    val x: Int,
    val y: Int,
    val width: Int,
    val height: Int
) : Parcelable {

    constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt())

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(viewId)
        dest.writeInt(x)
        dest.writeInt(y)
        dest.writeInt(width)
        dest.writeInt(height)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SharedElement> {
            override fun createFromParcel(source: Parcel): SharedElement = SharedElement(source)
            override fun newArray(size: Int): Array<SharedElement?> = arrayOfNulls(size)
        }
    }
}
