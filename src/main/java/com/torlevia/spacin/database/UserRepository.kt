/*
 * Maintains User rows keyed by userId in the default Realm and clears the CurrentUser table. Each
 * write opens, commits and closes its own instance. addUserAsync does this on a background thread,
 * so a getUser right after it may not yet see the user.
 */
package com.torlevia.spacin.database

import com.torlevia.spacin.bean.CurrentUser
import com.torlevia.spacin.bean.User
import io.realm.Realm
import org.jetbrains.anko.doAsync

object UserRepository {

    //添加用户信息
    fun addUserAsync(user: User) {
        // Anko doAsync runs the block on a background thread, which opens its own Realm because
        // instances cannot be shared across threads.
        doAsync {
            val realm = Realm.getDefaultInstance()
            realm.beginTransaction()
            realm.insertOrUpdate(user)
            realm.commitTransaction()
            realm.close()
            System.out.println("Realm add user successfully!")
        }
    }


    fun resetUserStatus(userId: Long) {
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        val query = realm.where(User::class.java)
        query.equalTo("userId", userId)
        val user = query.findFirst()
        // Status 0 is written only when the user exists. An unknown id leaves the transaction
        // empty.
        user?.status = 0
        if (user != null) {
            realm.insertOrUpdate(user)
        }
        realm.commitTransaction()
        System.out.println("Realm add tweets successfully!")
        realm.close()
    }

    fun setUserPhone(userId: Long,phone:String) {
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        val query = realm.where(User::class.java)
        query.equalTo("userId", userId)
        val user = query.findFirst()
        if (user != null) {
            user.phone = phone
            realm.insertOrUpdate(user)
        }
        realm.commitTransaction()
        realm.close()
    }

    fun getUser(userId: Long): User? {
        val realm = Realm.getDefaultInstance()
        realm.refresh()
        val query = realm.where(User::class.java)
        query.equalTo("userId", userId)
        // A managed object from an instance left open, or null for an unknown userId.
        return query.findFirst()
    }

    fun deleteUser(userId: Long) {
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        val query = realm.where(User::class.java)
        query.equalTo("userId", userId)
        query.findFirst()?.deleteFromRealm()
        realm.commitTransaction()
        realm.close()
    }

    fun deleteCurrentUser() {
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        // Clears every CurrentUser row and leaves User rows untouched.
        realm.delete(CurrentUser::class.java)
        realm.commitTransaction()
        realm.close()
        System.out.println("Realm delete CurrentUser successfully!")
    }

}
