/*
 * Process-wide settings kept as mutable globals. InnerApplication.onCreate fills most of them from
 * manifest meta-data, the package name, the locale and the OS before other code reads them. Until
 * then each string is empty and each flag false.
 */
package com.torlevia.spacin

@Suppress("ConstantConditionIf")
object AppConfig {
    var devMode: Boolean = false
    var outputLogger:Boolean = false

    var umLogEnabled: Boolean = false

    var apiUrl: String = ""
    var ossImageBucket:String = ""
    var ossWebPrefix:String = ""

    var umChannel :String = ""
    var umAppKey :String = ""
    var userAgent :String = ""

    var xiaomiPushId : String = ""
    var xiaomiPushKey : String = ""

    var oppoPushKey :String = ""
    var oppoPushSecret : String = ""

    var weixinShareId : String =""
    var weixinMiniAppId : String =""

    var weixinEnvId: String = ""
    var weixinShareBasePath: String = ""
    /** The folder of the share pages that dev builds link to. */
    var devSharePath: String = ""

    var language: String = ""
    var osVersion:String = ""

    var aliOneClickSecret:String = ""

    /**
     * Set in onCreate to dev, staging, gray or prod by package name.
     */
    var environment:String = ""

    var aliLiveAppId:String = ""
    var aliLiveAppKey:String = ""
}
