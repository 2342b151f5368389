/*
 * Persists Version records in the default Realm and changes their per-version flags, looked up by
 * the versionNumber string. The three setters share one shape: find the first match, change a
 * flag, write it back and commit. An unknown versionNumber changes nothing. The reads return
 * managed, live results from an instance they leave open.
 */
package com.torlevia.spacin.database

import com.torlevia.spacin.bean.Version
import io.realm.Realm
import io.realm.RealmResults

object VersionRepository {

    fun saveVersion(version: Version) {
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        realm.insertOrUpdate(version)
        realm.commitTransaction()
        realm.close()
        System.out.println("Realm add version successfully!")
    }

    fun getAllVersions(): RealmResults<Version> {
        val realm = Realm.getDefaultInstance()
        realm.refresh()
        // Live RealmResults of all versions, empty rather than null when none are stored.
        return realm.where(Version::class.java).findAll()
    }

    fun setVersionIgnored(versionNumber: String) {
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        val query = realm.where(Version::class.java)
        query.equalTo("versionNumber", versionNumber)
        val version = query.findFirst()
        if (version != null) {
            // The managed object is changed inside the transaction, so the change is saved at
            // commit.
            version.setIgnore(true)
            realm.insertOrUpdate(version)
        }
        realm.commitTransaction()
        realm.close()
        System.out.println("Realm set ignore successfully!")
    }

    fun setVersionRead(versionNumber: String) {
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        val query = realm.where(Version::class.java)
        query.equalTo("versionNumber", versionNumber)
        val version = query.findFirst()
        if (version != null) {
            version.setRead(true)
            realm.insertOrUpdate(version)
        }
        realm.commitTransaction()
        realm.close()
        System.out.println("Realm set ignore successfully!")
    }

    fun clearSettingRedPoint(versionNumber: String) {
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        val query = realm.where(Version::class.java)
        query.equalTo("versionNumber", versionNumber)
        val version = query.findFirst()
        if (version != null) {
            // Sets the red-point flag to false, the reverse of the other two setters, which set
            // their flags to true.
            version.setHasSettingRedPoint(false)
            realm.insertOrUpdate(version)
        }
        realm.commitTransaction()
        realm.close()
        System.out.println("Realm set ignore successfully!")
    }

    fun findVersion(versionNumber: String): Version? {
        val realm = Realm.getDefaultInstance()
        realm.refresh()
        val query = realm.where(Version::class.java)
        query.equalTo("versionNumber", versionNumber)
        // Null when no stored version has this number; only the first match is returned.
        return query.findFirst()
    }
}
