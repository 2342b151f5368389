package com.torlevia.spacin.services

/**
 * The server-set look of the home screen (UIConfig.dataTransform): images as resolved addresses,
 * colours as "#RRGGBB".
 */
data class UIConfigData(
    var version: String,
    var homeBackground: String,
    var launchBackground: String,
    var avatarIcon: String,
    var searchIcon: String,
    var addIcon: String,
    var dividerColor: String,
    var fontColor: String
)
