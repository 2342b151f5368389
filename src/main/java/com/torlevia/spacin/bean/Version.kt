/*
 * Holds one app release record in Realm, with its release details plus local flags for whether the
 * user read or ignored it and whether a settings red point shows. Every field carries @Expose, so
 * a Gson built to require that annotation includes all of them. Fields are private and reached
 * through open accessors that Realm's proxy can override. minOsVersion has no JSON key of its own;
 * parseVersion in VersionKt splits it out of the version string.
 */
package com.torlevia.spacin.bean

import com.google.gson.annotations.Expose

import io.realm.RealmObject

import java.util.Date

/*
 * 版本更新信息
 */
open class Version : RealmObject() {

    //id
    @Expose
    private var id = 0L

    //版本号
    @Expose
    private var versionNumber = ""

    //提醒等级
    @Expose
    private var alertLevel = 1

    //版本更新时间
    @Expose
    private var releaseDate = ""

    //APP下载地址
    @Expose
    private var downloadUrl = ""

    //版本说明
    @Expose
    private var releaseNote = ""

    /**
     * isRead and isIgnore start false and parseVersion sets neither, so they change only through
     * setRead and setIgnore.
     */
    @Expose
    private var isRead = false

    @Expose
    private var isIgnore = false

    /**
     * createAt and updateAt default to the moment the object is built, so a record parsed without
     * those keys carries its local creation time.
     */
    @Expose
    private var createAt: Date = Date()

    @Expose
    private var updateAt: Date = Date()

    /**
     * Starts true, unlike isRead and isIgnore, so each new record begins with the red point flag
     * on.
     */
    @Expose
    private var hasSettingRedPoint = true

    //最低操作系统版本
    @Expose
    private var minOsVersion = 0f

    open fun getId(): Long {
        return this.id
    }

    open fun setId(id: Long) {
        this.id = id
    }

    open fun getVersionNumber(): String {
        return this.versionNumber
    }

    open fun setVersionNumber(versionNumber: String) {
        this.versionNumber = versionNumber
    }

    open fun getAlertLevel(): Int {
        return this.alertLevel
    }

    open fun setAlertLevel(alertLevel: Int) {
        this.alertLevel = alertLevel
    }

    open fun getReleaseDate(): String {
        return this.releaseDate
    }

    open fun setReleaseDate(releaseDate: String) {
        this.releaseDate = releaseDate
    }

    open fun getDownloadUrl(): String {
        return this.downloadUrl
    }

    open fun setDownloadUrl(downloadUrl: String) {
        this.downloadUrl = downloadUrl
    }

    open fun getReleaseNote(): String {
        return this.releaseNote
    }

    open fun setReleaseNote(releaseNote: String) {
        this.releaseNote = releaseNote
    }

    open fun isRead(): Boolean {
        return this.isRead
    }

    open fun setRead(isRead: Boolean) {
        this.isRead = isRead
    }

    open fun isIgnore(): Boolean {
        return this.isIgnore
    }

    open fun setIgnore(isIgnore: Boolean) {
        this.isIgnore = isIgnore
    }

    open fun getCreateAt(): Date {
        return this.createAt
    }

    open fun setCreateAt(createAt: Date) {
        this.createAt = createAt
    }

    open fun getUpdateAt(): Date {
        return this.updateAt
    }

    open fun setUpdateAt(updateAt: Date) {
        this.updateAt = updateAt
    }

    open fun getHasSettingRedPoint(): Boolean {
        return this.hasSettingRedPoint
    }

    open fun setHasSettingRedPoint(hasSettingRedPoint: Boolean) {
        this.hasSettingRedPoint = hasSettingRedPoint
    }

    /**
     * The key getVersionByOsVersion sorts and compares by.
     */
    open fun getMinOsVersion(): Float {
        return this.minOsVersion
    }

    open fun setMinOsVersion(minOsVersion: Float) {
        this.minOsVersion = minOsVersion
    }
}
