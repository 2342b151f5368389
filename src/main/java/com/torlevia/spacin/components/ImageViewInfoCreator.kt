/*
 * Rebuilds ImageViewInfo through its Parcel constructor and makes empty arrays;
 * ImageViewInfo.CREATOR points here.
 */
package com.torlevia.spacin.components

import android.os.Parcel
import android.os.Parcelable

object ImageViewInfoCreator : Parcelable.Creator<ImageViewInfo> {
    override fun createFromParcel(source: Parcel): ImageViewInfo = ImageViewInfo(source)
    override fun newArray(size: Int): Array<ImageViewInfo?> = arrayOfNulls(size)
}
