/*
 * Stores, loads and removes tweet drafts keyed by spaceId in the default Realm. Each method opens
 * and closes its own Realm instance, so calls need no shared setup or order.
 */
package com.torlevia.spacin.database

import com.torlevia.spacin.bean.TweetDraft
import io.realm.Realm

object TweetDraftRepository {
    fun addTweetDraft(tweetDraft: TweetDraft) {
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        realm.insertOrUpdate(tweetDraft)
        realm.commitTransaction()
        System.out.println("Realm add tweetDraft successfully!")
        realm.close()
    }

    fun getTweetDraft(spaceId: Long): TweetDraft? {
        val realm = Realm.getDefaultInstance()
        System.out.println("Realm load tweet by id successfully!")
        val query = realm.where(TweetDraft::class.java)
        query.equalTo("spaceId", spaceId)
        val result = query.findFirst()
        // copyFromRealm detaches the draft before the realm is closed below, so callers get a
        // plain object that stays readable after the close; it is null when the space has no
        // draft.
        val draft = if (result != null) realm.copyFromRealm(result) else null
        realm.close()
        return draft
    }

    fun deleteTweetDraft(spaceId: Long) {
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        val query = realm.where(TweetDraft::class.java)
        query.equalTo("spaceId", spaceId)
        val tweet = query.findFirst()
        tweet?.deleteFromRealm()
        realm.commitTransaction()
        realm.close()
    }
}
