/*
 * Builds Version records from JSON, converts them to VersionData, and picks the release that suits
 * the device's OS version. parseVersion splits the versionNumber text into a minimum OS version
 * and a version name, and getVersionByOsVersion compares that minimum with the device version to
 * choose one record.
 */
@file:JvmName("VersionKt")

package com.torlevia.spacin.bean

import com.google.gson.JsonElement
import com.torlevia.spacin.services.VersionData
import com.torlevia.spacin.util.hasJsonField
import com.torlevia.spacin.util.parseDateTime

fun Version.dataTransform(): VersionData {
    return VersionData(
        getId(),
        getVersionNumber(),
        getAlertLevel(),
        getReleaseDate(),
        getDownloadUrl(),
        getReleaseNote(),
        isRead(),
        isIgnore(),
        getHasSettingRedPoint()
    )
}

fun getVersionByOsVersion(osVersion: String, versions: List<Version>): Version? {
    var localOsVersion: Float
    var versionBean: Version? = null
    // Returns null only for an empty list; any non-empty list always yields a version.
    if (versions.isNotEmpty()) {
        val osV = osVersion.split(".")
        // Keeps at most major.minor so the text parses as a Float: "10" gives 10.0, "8.1.0"
        // becomes "8.1" and 8.1; text that is not numeric throws NumberFormatException.
        localOsVersion = if (osV.size <= 2) {
            osVersion.toFloat()
        } else {
            String.format("%s.%s", osV[0], osV[1]).toFloat()
        }
        // Descending by minOsVersion, so the first match is the highest minimum the device meets:
        // minimums 9, 7 and 5 with device 8.1 pick 7.
        val rVersions = versions.sortedBy { it.getMinOsVersion() }.reversed()
        for (version in rVersions) {
            if (localOsVersion >= version.getMinOsVersion()) {
                versionBean = version
                break
            }
        }
        // No minimum met, e.g. device 4.4 against 9, 7 and 5: fall back to the last, lowest entry,
        // here 5.
        if (versionBean == null) {
            versionBean = rVersions[rVersions.size - 1]
        }
    }
    return versionBean
}

fun parseVersion(data: JsonElement): Version {
    val versionData = data.asJsonObject
    val versionBean = Version()
    // Each field is copied only when hasJsonField is true for its key; otherwise the Version
    // default stays.
    if (versionData.hasJsonField("id")) {
        versionBean.setId(versionData["id"].asLong)
    }
    if (versionData.hasJsonField("versionNumber")) {
        // For text like "Android9_1.2": the part before the first underscore, minus "Android",
        // becomes minimum OS version 9.0, and the next part, "1.2", the version number; text
        // without an underscore throws IndexOutOfBoundsException.
        val versionNumber = versionData["versionNumber"].asString.split("_")
        versionBean.setMinOsVersion(versionNumber[0].replace("Android", "").toFloat())
        versionBean.setVersionNumber(versionNumber[1])
    }
    if (versionData.hasJsonField("alertLevel")) {
        versionBean.setAlertLevel(versionData["alertLevel"].asInt)
    }
    if (versionData.hasJsonField("releaseDate")) {
        versionBean.setReleaseDate(versionData["releaseDate"].asString)
    }
    if (versionData.hasJsonField("downloadUrl")) {
        versionBean.setDownloadUrl(versionData["downloadUrl"].asString)
    }
    if (versionData.hasJsonField("releaseNote")) {
        versionBean.setReleaseNote(versionData["releaseNote"].asString)
    }
    if (versionData.hasJsonField("createAt")) {
        versionBean.setCreateAt(versionData["createAt"].asString.parseDateTime())
    }
    if (versionData.hasJsonField("updateAt")) {
        versionBean.setUpdateAt(versionData["updateAt"].asString.parseDateTime())
    }
    return versionBean
}
