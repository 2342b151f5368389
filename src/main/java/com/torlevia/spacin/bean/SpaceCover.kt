/*
 * Describes a space cover image with English and Chinese names, a remote URL and a separately
 * derived URI, stored through Realm.
 */
package com.torlevia.spacin.bean

import com.google.gson.annotations.Expose
import io.realm.RealmObject

open class SpaceCover : RealmObject() {

    @Expose
    var id: Long = 0

    @Expose
    var nameEn: String

    @Expose
    var nameCn: String

    /**
     * 封面Url
     */
    @Expose
    var coverUrl: String? = null

    /**
     * 封面图uri
     */
    @Expose
    var coverUri: String? = null

    init {
        nameEn = ""
        nameCn = ""
    }

    /**
     * The id is left out of the text.
     */
    override fun toString(): String {
        return "SpaceCover(nameEn=$nameEn, nameCn=$nameCn, coverUrl=$coverUrl, coverUri=$coverUri)"
    }
}
