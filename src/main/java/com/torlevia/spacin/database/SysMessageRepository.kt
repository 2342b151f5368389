package com.torlevia.spacin.database

import com.torlevia.spacin.bean.SysMessage
import io.realm.Realm
import io.realm.RealmResults

object SysMessageRepository {

    /**
     * Add a list of SysMessages to the database.
     *
     * @param sysMessages List of SysMessages to be added.
     */
    fun addSysMessages(sysMessages: List<SysMessage>){
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        // Messages with an existing primary key replace the stored ones, and new ones are
        // inserted.
        realm.insertOrUpdate(sysMessages)
        realm.commitTransaction()
        realm.close()
        println("Realm add sysMessages successfully!")
    }

    /**
     * Retrieve all SysMessages from the database.
     *
     * @return A RealmResults object containing all SysMessages in the database.
     */
    fun getSysMessages(): RealmResults<SysMessage> {
        val realm = Realm.getDefaultInstance()
        // Results are unsorted. The instance stays open because the live results read from it.
        return realm.where(SysMessage::class.java).findAll()
    }


    /**
     * Delete all SysMessages from the database.
     */
    fun deleteAllSysMessages(){
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        realm.delete(SysMessage::class.java)
        realm.commitTransaction()
        realm.close()
        println("Realm delete SysMessage successfully!")
    }
}
