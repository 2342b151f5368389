/*
 * Builds an unsaved UIConfig from a server JSON object, fills its Uri fields from the image cache
 * and maps it to a UIConfigData. The calls go in the order parseUIConfig, then
 * updateUIConfigImgUri, then dataTransform. dataTransform copies only the Uri fields, which a
 * freshly parsed config leaves empty.
 */
@file:JvmName("UIConfigKt")

package com.torlevia.spacin.bean

import com.google.gson.JsonElement
import com.torlevia.spacin.services.UIConfigData
import com.torlevia.spacin.util.OssImageManager
import com.torlevia.spacin.util.hasJsonField

/**
 * Any image whose lookup failed keeps its earlier Uri, which is an empty string on a fresh object.
 */
fun UIConfig.dataTransform(): UIConfigData {
    return UIConfigData(
        version = this.version,
        homeBackground = this.homeBackgroundUri,
        launchBackground = this.launchBackgroundUri,
        avatarIcon = this.avatarIconUri,
        searchIcon = this.searchIconUri,
        addIcon = this.addIconUri,
        dividerColor = this.dividerColor,
        fontColor = this.fontColor
    )
}


/**
 * data must be a JSON object, or asJsonObject throws. Each present key is read with asString, so
 * its value must be a primitive. Image keys that are absent keep the empty initial values.
 */
fun parseUIConfig(data: JsonElement): UIConfig {
    val uiConfigData = data.asJsonObject
    // UIConfig() here is an unmanaged Realm object; nothing is stored until a caller saves it.
    val uiConfig = UIConfig().apply {
        if (uiConfigData.hasJsonField("VERSION")){
            this.version = uiConfigData["VERSION"].asString
        }
        if (uiConfigData.hasJsonField("APP_INDEX_BACKGROUND")){
            this.homeBackground = uiConfigData["APP_INDEX_BACKGROUND"].asString
        }
        if (uiConfigData.hasJsonField("APP_LAUNCH_IMAGE")){
            this.launchBackground = uiConfigData["APP_LAUNCH_IMAGE"].asString
        }
        if (uiConfigData.hasJsonField("APP_INDEX_AVATAR_ICON")){
            this.avatarIcon = uiConfigData["APP_INDEX_AVATAR_ICON"].asString
        }
        // Missing color keys fall back to the same defaults as the field initializers, so a
        // missing APP_INDEX_FONT_COLOR gives "#333333".
        if (uiConfigData.hasJsonField("APP_INDEX_DIVIDER_COLOR")){
            this.dividerColor = uiConfigData["APP_INDEX_DIVIDER_COLOR"].asString
        }else{
            this.dividerColor = "#66C2B9"
        }
        if (uiConfigData.hasJsonField("APP_INDEX_FONT_COLOR")){
            this.fontColor = uiConfigData["APP_INDEX_FONT_COLOR"].asString
        }else{
            this.fontColor = "#333333"
        }
        if (uiConfigData.hasJsonField("APP_INDEX_SEARCH_ICON")){
            this.searchIcon = uiConfigData["APP_INDEX_SEARCH_ICON"].asString
        }
        if (uiConfigData.hasJsonField("APP_INDEX_ADD_ICON")){
            this.addIcon = uiConfigData["APP_INDEX_ADD_ICON"].asString
        }

    }
    return uiConfig
}

// Only overwrites a cached uri when one could be resolved for the image.
fun updateUIConfigImgUri(uiConfig: UIConfig) {
    // Changes uiConfig in place. If it is managed by Realm, the caller must hold a write
    // transaction, as Realm rejects changes to managed objects outside one. An empty source skips
    // the lookup altogether.
    if (!uiConfig.homeBackground.isNullOrEmpty()) {
        OssImageManager.getCachedImageUri(uiConfig.homeBackground)?.let { uiConfig.homeBackgroundUri = it.toString() }
    }
    if (!uiConfig.launchBackground.isNullOrEmpty()) {
        OssImageManager.getCachedImageUri(uiConfig.launchBackground)?.let { uiConfig.launchBackgroundUri = it.toString() }
    }
    if (!uiConfig.avatarIcon.isNullOrEmpty()) {
        OssImageManager.getCachedImageUri(uiConfig.avatarIcon)?.let { uiConfig.avatarIconUri = it.toString() }
    }
    if (!uiConfig.searchIcon.isNullOrEmpty()) {
        OssImageManager.getCachedImageUri(uiConfig.searchIcon)?.let { uiConfig.searchIconUri = it.toString() }
    }
    if (!uiConfig.addIcon.isNullOrEmpty()) {
        OssImageManager.getCachedImageUri(uiConfig.addIcon)?.let { uiConfig.addIconUri = it.toString() }
    }

}
