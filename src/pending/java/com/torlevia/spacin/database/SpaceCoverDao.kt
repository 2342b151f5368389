package com.torlevia.spacin.database

import com.torlevia.spacin.bean.SpaceCover
import io.realm.ImportFlag
import io.realm.Realm
import io.realm.e0

object SpaceCoverDao {

    fun saveSpaceCovers(spaceCoverList: List<SpaceCover>) {
        val realm = Realm.E()
        realm.s()
        realm.a(spaceCoverList, *emptyArray<ImportFlag>())
        realm.v()
        realm.close()
        println("Realm add spaceCovers successfully!")
    }

    /**
     * Returns every stored cover with no filter or sort. The realm is left open because the result
     * is read from it.
     */
    fun getSpaceCovers(): e0<SpaceCover> {
        val realm = Realm.E()
        println("Realm load spaceCovers successfully!")
        return realm.where(SpaceCover::class.java)
            .findAll()
    }
}
