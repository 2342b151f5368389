package com.torlevia.spacin.database

import com.torlevia.spacin.bean.SpaceMember
import io.realm.Case
import io.realm.Realm
import io.realm.RealmResults
import java.util.ArrayList

/**
 * Role codes used here are 1 owner, 2 admin and 3 member, as named in searchSpaceMembers. Readers
 * leave their Realm instance open because the returned results and objects are live and need it.
 */
object SpaceMemberRepository {

    /**
     * Add a collection of space members to the Realm database.
     *
     * @param spaceMemberList The list of space members to add.
     */
    fun addSpaceMembers(spaceMemberList: List<SpaceMember>){
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        // Rows whose primary key already exists are overwritten; the others are inserted.
        realm.copyToRealmOrUpdate(spaceMemberList)
        realm.commitTransaction()
        realm.close()
        println("Realm add spaceMembers successfully!")
    }

    /**
     * Delete all deleted space members from a space.
     *
     * @param spaceId The id of the space to delete deleted members from.
     */
    fun deleteDeletedMembers(spaceId:Long){
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        // Deletes only rows of this space that are already flagged isDeleted, such as those set by
        // markMembersDeleted. Unflagged members stay.
        realm.where(SpaceMember::class.java).equalTo("isDeleted",true).equalTo("spaceId",spaceId).findAll()?.deleteAllFromRealm()
        realm.commitTransaction()
        realm.close()
        println("Realm add spaceMembers successfully!")
    }


    /**
     * Get all admin space members in a space.
     *
     * @param spaceId The id of the space to get admins from.
     * @return The list of admin space members in the space.
     */
    fun getAdminMembers(spaceId:Long): RealmResults<SpaceMember> {
        val realm = Realm.getDefaultInstance()
        // Role 2 is admin.
        return realm.where(SpaceMember::class.java).equalTo("spaceId",spaceId).equalTo("role", 2).findAll()
    }

    /**
     * Get all sorted space members in a space by role.
     *
     * @param spaceId The id of the space to get members from.
     * @return The list of sorted space members in the space.
     */
    fun getSortedMembers(spaceId: Long): RealmResults<SpaceMember> {
        val realm = Realm.getDefaultInstance()
        println("Realm load spaceMembers successfully!")
        // Ascending role puts the owner (1) first, then admins (2), then members (3).
        return realm.where(SpaceMember::class.java).equalTo("spaceId",spaceId).sort("role").findAll()
    }

    /**
     * Get all space members of a space, in the order they were stored.
     *
     * @param spaceId The id of the space to get members from.
     * @return The list of space members in the space.
     */
    fun getAllMembers(spaceId: Long): RealmResults<SpaceMember> {
        val realm = Realm.getDefaultInstance()
        return realm.where(SpaceMember::class.java).equalTo("spaceId",spaceId).findAll()
    }

    /**
     * Get the owner of a space.
     *
     * @param spaceId The id of the space to get the owner from.
     * @return The space member who is the owner of the space.
     */
    fun getOwner(spaceId: Long): SpaceMember? {
        val realm = Realm.getDefaultInstance()
       // findFirst returns a single owner, or null if none is stored for the space.
       return realm.where(SpaceMember::class.java).equalTo("spaceId",spaceId).equalTo("role", 1).findFirst()
    }


    /**
     * Mark a space's members as deleted.
     *
     * @param spaceId The ID of the space to mark members as deleted.
     */
    fun markMembersDeleted(spaceId: Long){
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        // This is a soft delete. Rows stay in the database with isDeleted set, and
        // getSortedMembers and searchSpaceMembers still return them until deleteDeletedMembers
        // runs.
        val spaceMemberList = realm.where(SpaceMember::class.java).equalTo("spaceId",spaceId).findAll()
        spaceMemberList.forEach {
            it.isDeleted = true
        }
        realm.insertOrUpdate(spaceMemberList)
        realm.commitTransaction()
        realm.close()
        println("Realm add spaceMembers successfully!")
    }


    /**
     * Adds a single space member to the Realm database.
     * @param spaceMember The SpaceMember to be added to the database.
     */
    fun addSpaceMember(spaceMember: SpaceMember){
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        realm.insertOrUpdate(spaceMember)
        realm.commitTransaction()
        realm.close()
        println("Realm add spaceMembers successfully!")
    }

    /**
     * Gets a single space member from the Realm database.
     * @param spaceId The ID of the space that the member belongs to.
     * @param userId The ID of the user that belongs to the space.
     * @return The SpaceMember with the given space and user IDs, or null if none is found.
     */
    fun getSpaceMember(spaceId: Long,userId: Long): SpaceMember? {
        val realm = Realm.getDefaultInstance()
        return realm.where(SpaceMember::class.java).equalTo("spaceId",spaceId).equalTo("userId", userId).findFirst()
    }

    /**
     * Searches for space members with the given keyword in their names or nicknames.
     * @param keyword The search keyword.
     * @param spaceId The ID of the space to search for members in.
     * @return A list of space members that match the given search criteria.
     */
    fun searchSpaceMembers(keyword: String,spaceId: Long):List<SpaceMember>{
        val list = ArrayList<SpaceMember>()
        val realm = Realm.getDefaultInstance()
        realm.refresh()
        val OWNER = 1
        val ADMIN = 2
        val MEMBER = 3
        // Twelve queries run in a fixed order: owner, admin, then member. Within each role the
        // order is exact userName, exact alias, then case-insensitive contains on userName and on
        // alias. The exact matches are case-sensitive.
        realm.where(SpaceMember::class.java).equalTo("spaceId",spaceId).equalTo("userName",keyword).equalTo("role",OWNER).findAll().apply {
            list.addAll(this)
        }
        realm.where(SpaceMember::class.java).equalTo("spaceId",spaceId).equalTo("alias",keyword).equalTo("role",OWNER).findAll().apply {
            list.addAll(this)
        }
        realm.where(SpaceMember::class.java).equalTo("spaceId",spaceId).equalTo("role",OWNER).contains("userName",keyword, Case.INSENSITIVE).findAll().apply {
            list.addAll(this)
        }
        realm.where(SpaceMember::class.java).equalTo("spaceId",spaceId).equalTo("role",OWNER).contains("alias",keyword, Case.INSENSITIVE).findAll().apply {
            list.addAll(this)
        }

        realm.where(SpaceMember::class.java).equalTo("spaceId",spaceId).equalTo("userName",keyword).equalTo("role",ADMIN).findAll().apply {
            list.addAll(this)
        }
        realm.where(SpaceMember::class.java).equalTo("spaceId",spaceId).equalTo("alias",keyword).equalTo("role",ADMIN).findAll().apply {
            list.addAll(this)
        }
        realm.where(SpaceMember::class.java).equalTo("spaceId",spaceId).equalTo("role",ADMIN).contains("userName",keyword, Case.INSENSITIVE).findAll().apply {
            list.addAll(this)
        }
        realm.where(SpaceMember::class.java).equalTo("spaceId",spaceId).equalTo("role",ADMIN).contains("alias",keyword, Case.INSENSITIVE).findAll().apply {
            list.addAll(this)
        }

        realm.where(SpaceMember::class.java).equalTo("spaceId",spaceId).equalTo("userName",keyword).equalTo("role",MEMBER).findAll().apply {
            list.addAll(this)
        }
        realm.where(SpaceMember::class.java).equalTo("spaceId",spaceId).equalTo("alias",keyword).equalTo("role",MEMBER).findAll().apply {
            list.addAll(this)
        }
        realm.where(SpaceMember::class.java).equalTo("spaceId",spaceId).equalTo("role",MEMBER).contains("userName",keyword, Case.INSENSITIVE).findAll().apply {
            list.addAll(this)
        }
        realm.where(SpaceMember::class.java).equalTo("spaceId",spaceId).equalTo("role",MEMBER).contains("alias",keyword, Case.INSENSITIVE).findAll().apply {
            list.addAll(this)
        }
        // 去重
        val newList = if (list.isNotEmpty()){
            list.distinct()
        }else{
            list
        }
        println("Realm load space successfully!")
        return newList
    }


    /**
     * Deletes a single space member from the realm database.
     * @param spaceId The id of the space to which the space member belongs.
     * @param userId The id of the user of the space member to be deleted.
     */
    fun deleteSpaceMember(spaceId: Long,userId: Long){
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        val spaceMember = realm.where(SpaceMember::class.java).equalTo("spaceId",spaceId).equalTo("userId", userId).findFirst()
        spaceMember?.deleteFromRealm()
        realm.commitTransaction()
        realm.close()
    }

    /**
     * Deletes all space members of a specific space from the realm database.
     * @param spaceId The id of the space whose members are to be deleted.
     */
    fun deleteMembersOfSpace(spaceId: Long){
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        val spaceMember = realm.where(SpaceMember::class.java).equalTo("spaceId",spaceId).findAll()
        // Members of other spaces are untouched, and an unknown spaceId deletes nothing.
        spaceMember?.forEach { it.deleteFromRealm() }
        realm.commitTransaction()
        realm.close()
    }

    /**
     * Sets the role of a single space member in the realm database.
     * @param spaceId The id of the space to which the space member belongs.
     * @param userId The id of the user of the space member whose role is to be modified.
     * @param role The new role to be assigned to the space member.
     */
    fun setRole(spaceId: Long,userId: Long,role:Int){
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        val spaceMember = realm.where(SpaceMember::class.java).equalTo("spaceId",spaceId).equalTo("userId", userId).findFirst()
        spaceMember?.apply {
            // The role is stored as given, with no check against 1 to 3.
            this.role = role
            realm.insertOrUpdate(this)
        }
        realm.commitTransaction()
        realm.close()
    }

    /**
     * Sets the alias of a single space member in the realm database.
     * @param spaceId The id of the space to which the space member belongs.
     * @param userId The id of the user of the space member whose alias is to be modified.
     * @param alias The new alias to be assigned to the space member.
     */
    fun setAlias(spaceId: Long, userId: Long, alias: String) {
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        val spaceMember = realm.where(SpaceMember::class.java).equalTo("spaceId",spaceId).equalTo("userId", userId).findFirst()
        spaceMember?.apply {
            this.alias = alias
            realm.insertOrUpdate(this)
        }
        realm.commitTransaction()
        realm.close()
    }

    /**
     * Deletes all space members from the realm database.
     */
    fun deleteAllSpaceMembers(){
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        // Removes the members of every space; Space rows are left in place.
        realm.delete(SpaceMember::class.java)
        realm.commitTransaction()
        realm.close()
        println("Realm delete spaceMembers successfully!")
    }
}
