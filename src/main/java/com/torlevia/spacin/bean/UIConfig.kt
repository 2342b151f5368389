/*
 * Realm-stored UI theme settings, with every field marked for Gson exposure. Each image has a
 * source field and a paired Uri field, which updateUIConfigImgUri fills from the image cache. The
 * two colors default to hex strings when nothing sets them.
 */
package com.torlevia.spacin.bean

import com.google.gson.annotations.Expose
import io.realm.RealmObject

open class UIConfig : RealmObject() {

    @Expose
    var version: String = ""

    /**
     * 首页背景图片
     */
    @Expose
    var homeBackground: String = ""
    /**
     * dataTransform passes this Uri, not homeBackground, to UIConfigData, so it stays empty until
     * a cache lookup succeeds.
     */
    @Expose
    var homeBackgroundUri: String = ""

    /**
     * 启动图片
     */
    @Expose
    var launchBackground: String = ""
    @Expose
    var launchBackgroundUri: String = ""

    /**
     * 首页头像图标
     */
    @Expose
    var avatarIcon: String = ""
    @Expose
    var avatarIconUri: String = ""

    /**
     * 搜索图标
     */
    @Expose
    var searchIcon: String = ""
    @Expose
    var searchIconUri: String = ""

    /**
     * 添加图标
     */
    @Expose
    var addIcon: String = ""
    @Expose
    var addIconUri: String = ""

    /**
     * 分割线颜色
     */
    @Expose
    var dividerColor: String = "#66C2B9"

    /**
     * 字体颜色
     */
    @Expose
    var fontColor: String = "#333333"

}
