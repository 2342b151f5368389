/*
 * Keeps the UI configuration as UIConfig rows in the default Realm. A config is added with a plain
 * insert, read back as the first row and cleared all at once.
 */
package com.torlevia.spacin.database

import com.torlevia.spacin.bean.UIConfig
import io.realm.Realm

object UIConfigRepository {

    fun addUIConfig(uiConfig: UIConfig) {
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        realm.insert(uiConfig)
        realm.commitTransaction()
        realm.close()
        System.out.println("Realm add version successfully!")
    }


    fun getUIConfig(): UIConfig? {
        val realm = Realm.getDefaultInstance()
        realm.refresh()
        // The first stored row, managed and live, or null when none exists.
        return realm.where(UIConfig::class.java).findFirst()
    }

    fun deleteUIConfig() {
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        realm.delete(UIConfig::class.java)
        realm.commitTransaction()
        realm.close()
        System.out.println("Realm delete UIConfig successfully!")
    }

}
