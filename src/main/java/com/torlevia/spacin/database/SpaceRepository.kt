package com.torlevia.spacin.database

import com.torlevia.spacin.bean.Space
import io.realm.Case
import io.realm.Realm
import io.realm.Sort
import java.util.ArrayList
import java.util.Date

/**
 * Each write opens the default Realm, runs one transaction and closes it. The readers leave their
 * instance open because what they return is live data tied to that instance. A write that finds no
 * row for spaceId commits an empty transaction and changes nothing.
 */
object SpaceRepository {

    /**
     * Add a collection of spaces to the database.
     *
     * @param spaceList the list of spaces to add.
     */
    fun addSpaces(spaceList: List<Space>){
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        // copyToRealmOrUpdate needs Space to have a primary key. Rows whose key already exists are
        // overwritten field by field, and new keys are inserted.
        realm.copyToRealmOrUpdate(spaceList)
        realm.commitTransaction()
        realm.close()
        println("Realm add spaces successfully!")
    }

    /**
     * Get the list of spaces sorted by sortIndex.
     *
     * @return a sorted list of spaces.
     */
    fun getSortedSpaces(): MutableList<Space> {
        val realm = Realm.getDefaultInstance()
        // refresh moves this thread's instance to the newest version, so rows committed from other
        // threads are included.
        realm.refresh()
        // Sorted ascending by sortIndex. The result is typed MutableList but is a RealmResults,
        // which rejects add and remove. The instance stays open so the results remain readable.
        return realm.where(Space::class.java).findAll().sort("sortIndex")
    }

    /**
     * Get all stored spaces, in the order they were stored.
     *
     * @return a list of all spaces.
     */
    fun getSpaces(): MutableList<Space> {
        val realm = Realm.getDefaultInstance()
        realm.refresh()
        return realm.where(Space::class.java).findAll()
    }

    /**
     * Return spaces sorted by joinTime in descending order from the data source.
     *
     * @return a list of spaces sorted by join time in descending order.
     */
    fun getSpacesSortedByJoinTime(): MutableList<Space>{
        val realm = Realm.getDefaultInstance()
        realm.refresh()
        // Sorted descending, so the most recently joined space comes first.
        return realm.where(Space::class.java).findAll().sort("joinTime", Sort.DESCENDING)
    }

    /**
     * Count the number of stick spaces.
     *
     * @return the number of stick spaces.
     */
    fun countStickySpaces(): Int{
        val realm = Realm.getDefaultInstance()
        // Only rows whose isStick is true are counted; false and null rows are excluded.
        val count = realm.where(Space::class.java).equalTo("isStick", true).count()
        realm.close()
        return count.toInt()
    }

    /**
     * Set the commentPush property of the space with the given spaceId.
     *
     * @param spaceId the id of the space to set the commentPush for.
     * @param open the boolean value to set the commentPush to.
     */
    fun setCommentPush(spaceId: Long, open: Boolean){
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        // Changes to the managed object made inside the open transaction are persisted by
        // commitTransaction.
        val space = realm.where(Space::class.java).equalTo("id", spaceId).findFirst()
        space?.apply {
            commentPush = open
            realm.insertOrUpdate(this)
        }
        realm.commitTransaction()
        realm.close()
        println("Realm set silence successfully!")
    }


    /**
     * Set the unread notice status for a space.
     * @param spaceId The ID of the space.
     * @param unread Boolean value indicating whether the space has unread notices.
     */
    fun setHasUnreadTweet(spaceId: Long, unread: Boolean) {
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        val space = realm.where(Space::class.java).equalTo("id", spaceId).findFirst()
        space?.apply {
            hasUnreadTweet = unread
        realm.insertOrUpdate(this)
        }
        realm.commitTransaction()
        realm.close()
        println("Realm set UnreadNotice successfully!")
    }

    /**
     * Set the innerPush property of a space.
     * @param spaceId The ID of the space to set the innerPush property for.
     * @param push The boolean value to set the innerPush property to.
     */
    fun setInnerPush(spaceId: Long, push: Boolean){
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        val space = realm.where(Space::class.java).equalTo("id", spaceId).findFirst()
        space?.apply {
            innerPush = push
            realm.insertOrUpdate(this)
        }
        realm.commitTransaction()
        realm.close()
        println("Realm set silence successfully!")
    }

    /**
     * Set the apply property of a space.
     * @param spaceId The ID of the space to set the apply property for.
     * @param apply The boolean value to set the apply property to.
     */
    fun setApply(spaceId: Long, apply: Boolean){
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        val space = realm.where(Space::class.java).equalTo("id", spaceId).findFirst()
        space?.apply {
            this.apply = apply
        realm.insertOrUpdate(this)
        }
        realm.commitTransaction()
        realm.close()
        println("Realm set silence successfully!")
    }

    /**
     * Set the notePush property of a space.
     * @param spaceId The ID of the space to set the notePush property for.
     * @param open The boolean value to set the notePush property to.
     */
    fun setNotePush(spaceId: Long, open: Boolean){
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        val space = realm.where(Space::class.java).equalTo("id", spaceId).findFirst()
        space?.apply {
            notePush = open
        realm.insertOrUpdate(this)
        }
        realm.commitTransaction()
        realm.close()
        println("Realm set silence successfully!")
    }


    /**
     * Set the silence property of a space.
     * @param spaceId The ID of the space to set the silence property for.
     * @param silence The boolean value to set the silence property to.
     */
    fun setSilence(spaceId: Long, silence: Boolean){
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        val space = realm.where(Space::class.java).equalTo("id", spaceId).findFirst()
        space?.apply {
            this.silence = silence
            realm.insertOrUpdate(this)
        }
        realm.commitTransaction()
        realm.close()
        println("Realm set silence successfully!")
    }

    /**
     * Set the showAddressFlag property of a space.
     * @param spaceId The ID of the space to set the showAddressFlag property for.
     * @param flag The boolean value to set the showAddressFlag property to.
     */
    fun setShowAddressFlag(spaceId: Long, flag: Boolean){
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        val space = realm.where(Space::class.java).equalTo("id", spaceId).findFirst()
        space?.apply {
            this.showAddressFlag = flag
            realm.insertOrUpdate(this)
        }
        realm.commitTransaction()
        realm.close()
        println("Realm set silence successfully!")
    }

    /**
     * Set the wxminiFlag (mini program only) property of a space.
     */
    fun setWxminiFlag(spaceId: Long, flag: Boolean){
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        realm.where(Space::class.java).equalTo("id", spaceId).findFirst()?.wxminiFlag = flag
        realm.commitTransaction()
        realm.close()
    }

    /**
     * Toggle the sticky property of a space.
     * @param spaceId The ID of the space to toggle the sticky property for.
     */
    fun toggleStick(spaceId: Long) {
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        val space = realm.where(Space::class.java).equalTo("id", spaceId).findFirst()
        space?.apply {
            // A null isStick counts as not pinned, so toggling it pins the space.
            if (isStick == true){
                isStick = false
            }else{
                isStick = true
                // stickTime is set only when pinning, so unpinning keeps the last pin time.
                stickTime = Date()
            }
            realm.insertOrUpdate(this)
        }
        realm.commitTransaction()
        realm.close()
        println("Realm set UnreadNotice successfully!")
    }

    /**
     * Set the space name of a space.
     * @param spaceId The ID of the space to set the space name for.
     * @param spaceName The new space name.
     */
    fun setSpaceName(spaceId:Long,spaceName:String?){
        // A null name leaves the stored name untouched, while an empty string is still written.
        if(spaceName==null){
            return
        }
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        val space = realm.where(Space::class.java).equalTo("id", spaceId).findFirst()
        space?.apply {
            this.spaceName = spaceName
            realm.insertOrUpdate(this)
        }
        realm.commitTransaction()
        realm.close()
        println("Realm set UnreadNotice successfully!")
    }


    /**
     * Retrieves a space from the database by its ID.
     * @param spaceId The ID of the space to retrieve.
     * @return The space with the specified ID or null if it cannot be found.
     */
    fun getSpace(spaceId: Long): Space? {
        val realm = Realm.getDefaultInstance()
        // The refresh makes writes from other threads visible before the lookup.
        realm.refresh()
        println("Realm load space successfully!")
        // Returns a managed, live object or null. The instance is left open so the object stays
        // readable after return.
        return realm.where(Space::class.java).equalTo("id", spaceId).findFirst()
    }

    /**
     * Adds a single space to the database.
     * @param space The space to add to the database.
     */
    fun addSpace(space: Space){
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        // Unlike copyToRealmOrUpdate, insertOrUpdate returns nothing and leaves the passed object
        // unmanaged.
        realm.insertOrUpdate(space)
        realm.commitTransaction()
        realm.close()
        println("Realm add space successfully!")
    }

    /**
     * Sets whether posting to the space is banned.
     *
     * @param spaceId The ID of the space.
     * @param post Whether posting to the space is banned.
     */
    fun setBannedToPost(spaceId: Long, post: Boolean){
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        val space = realm.where(Space::class.java).equalTo("id", spaceId).findFirst()
        space?.apply {
            bannedToPost = post
            realm.insertOrUpdate(this)
        }
        realm.commitTransaction()
        realm.close()
        println("Realm set silence successfully!")
    }

    /**
     * Sets the unread note count of a specific space.
     *
     * @param spaceId The ID of the space for which to set the unread note count.
     * @param count The new unread note count.
     */
    fun resetUnreadNoteCount(spaceId: Long,count:Int){
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        val space = realm.where(Space::class.java).equalTo("id", spaceId).findFirst()
        space?.apply {
            // The count is written as given, so any value can be set, not only zero.
            unreadNoteCnt = count
            realm.insertOrUpdate(this)
        }
        realm.commitTransaction()
        realm.close()
        println("Realm resetInappUnreadMessageCnt successfully!")
    }

    /**
     * Searches spaces by keyword.
     *
     * @param keyword The keyword to search for.
     * @return A list of spaces matching the keyword.
     */
    fun searchSpaces(keyword: String): List<Space> {
        val list = ArrayList<Space>()
        val realm = Realm.getDefaultInstance()
        realm.refresh()
        // search spaces equal keyword
        realm.where(Space::class.java).equalTo("spaceName",keyword).findAll().apply {
            list.addAll(this)
        }
        // search spaces contain keyword
        realm.where(Space::class.java).contains("spaceName",keyword, Case.INSENSITIVE).findAll().apply {
            list.addAll(this)
        }
        // remove duplicate
        val newList = if (list.isNotEmpty()){
            list.distinct()
        }else{
            list
        }
        println("Realm load space successfully!")
        return newList
    }


    /**
     * Sets whether the space allows leaving notes.
     *
     * @param spaceId The ID of the space.
     * @param leaveNote Whether the space allows leaving notes.
     */
    fun setCanLeaveNote(spaceId: Long, leaveNote: Boolean){
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        val space = realm.where(Space::class.java).equalTo("id", spaceId).findFirst()
        space?.apply {
            canLeaveNote = leaveNote
            realm.insertOrUpdate(this)
        }
        realm.commitTransaction()
        realm.close()
        println("Realm set silence successfully!")
    }

    /**
     * Sets the ask flag for a space.
     *
     * @param spaceId The ID of the space.
     * @param flag Whether the space should be flagged as "ask".
     */
    fun setAskFlag(spaceId: Long, flag: Boolean){
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        val space = realm.where(Space::class.java).equalTo("id", spaceId).findFirst()
        space?.apply {
            askFlag = flag
            realm.insertOrUpdate(this)
        }
        realm.commitTransaction()
        realm.close()
        println("Realm set silence successfully!")
    }

    /**
     * Sets the introduction for a space.
     *
     * @param spaceId The ID of the space.
     * @param introduction The introduction text for the space.
     */
    fun setIntroduction(spaceId:Long,introduction:String?){
        if(introduction==null){
            return
        }
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        val space = realm.where(Space::class.java).equalTo("id", spaceId).findFirst()
        space?.apply {
            this.introduction = introduction
            realm.insertOrUpdate(this)
        }
        realm.commitTransaction()
        realm.close()
        println("Realm set UnreadNotice successfully!")
    }


    /**
     * Deletes a space from the database by its ID.
     * @param spaceId The ID of the space to delete.
     */
    fun deleteSpace(spaceId: Long){
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        val space = realm.where(Space::class.java).equalTo("id", spaceId).findFirst()
        // When the id is missing there is nothing to delete, and the empty transaction still
        // commits.
        space?.deleteFromRealm()
        realm.commitTransaction()
        realm.close()
        println("Realm delete space successfully!")
    }

    /**
     * Updates the cover image of a space.
     * @param spaceId The ID of the space to update.
     * @param cover The new cover image URL.
     * @param coverUri The new cover image URI.
     * @param cropCoverUrl The new cropped cover image URL.
     * @param mainColor The new main color value.
     */
    fun setCover(spaceId: Long, cover: String?, coverUri: String?,cropCoverUrl:String, mainColor: String){
        // A null cover skips the whole update, so coverUri, cropCoverUrl and mainColor stay as
        // they were even when supplied.
        if (cover==null){
            return
        }
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        val space = realm.where(Space::class.java).equalTo("id", spaceId).findFirst()
        space?.apply {
            this.cover = cover
            // coverUri may be null and is then stored as null.
            this.coverUri = coverUri
            this.cropCoverUrl = cropCoverUrl
            this.mainColor = mainColor
            realm.insertOrUpdate(this)
        }
        realm.commitTransaction()
        realm.close()
        println("Realm set UnreadNotice successfully!")
    }


    /**
     * Sets the admiration flag of a space.
     * @param spaceId The ID of the space to set the admiration flag for.
     * @param flag The new value of the admiration flag.
     */
    fun setAdmirationFlag(spaceId: Long, flag: Boolean){
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        val space = realm.where(Space::class.java).equalTo("id", spaceId).findFirst()
        space?.apply {
            admirationFlag = flag
            realm.insertOrUpdate(this)
        }
        realm.commitTransaction()
        realm.close()
        println("Realm set silence successfully!")
    }


    /**
     * Deletes all spaces from the database.
     */
    fun deleteAllSpaces(){
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        // Removes every Space row; SpaceMember rows are left in place.
        realm.delete(Space::class.java)
        realm.commitTransaction()
        realm.close()
        println("Realm delete space successfully!")
    }

    /**
     * Set the unread message count for a space.
     *
     * @param spaceId the id of the space to set the count for.
     * @param inappUnreadMessageCnt the new unread message count for the space.
     */
    fun setUnreadMessageCount(spaceId: Long, inappUnreadMessageCnt:Int){
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        val space = realm.where(Space::class.java).equalTo("id", spaceId).findFirst()
        space?.apply {
            this.unreadMessageCnt = inappUnreadMessageCnt
            // Setting the unread message count also clears the apply counter that
            // incrementApplyUnreadMessageCount raises.
            this.applyUnreadMessageCnt=0
            realm.insertOrUpdate(this)
        }
        realm.commitTransaction()
        realm.close()
    }

    /**
     * Increment the apply unread message count of a space.
     * @param spaceId The ID of the space to increment the apply unread message count for.
     */
    fun incrementApplyUnreadMessageCount(spaceId: Long){
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        val space = realm.where(Space::class.java).equalTo("id", spaceId).findFirst()
        space?.apply {
            // Adds one per call. For example, three calls after setUnreadMessageCount leave it at
            // 3.
            this.applyUnreadMessageCnt += 1
            realm.insertOrUpdate(this)
        }
        realm.commitTransaction()
        realm.close()
    }
}
