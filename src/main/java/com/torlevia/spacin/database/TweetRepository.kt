/*
 * Reads and writes Tweet rows in the default Realm. It lists all or pinned tweets of a space,
 * looks up single tweets, saves tweets in bulk and edits pin state, status and quoted source. Each
 * write runs in one transaction and then closes its Realm. The read methods return managed objects
 * from an instance they leave open, so the results track later commits. Pin order is kept in
 * stickIndex: setTweetStick renumbers it so that a newly pinned tweet takes index 0 and the older
 * pins move down.
 */
package com.torlevia.spacin.database

import com.torlevia.spacin.bean.Tweet
import io.realm.Realm
import io.realm.Sort

object TweetRepository {


    //获取空间的所有消息
    fun getSpaceTweets(spaceId: Long): MutableList<Tweet> {
        val tweetList: MutableList<Tweet> = ArrayList()
        val realm = Realm.getDefaultInstance()
        val query = realm.where(Tweet::class.java)
        query.equalTo("spaceId", spaceId)
        // Newest first by createAt. The managed results are copied into an ArrayList, but the
        // elements stay managed Realm objects.
        val normalTweets = query.findAll().sort("createAt", Sort.DESCENDING)
        tweetList.addAll(normalTweets)
        System.out.println("Realm load tweets successfully!")
        return tweetList
    }

    fun getStickTweets(spaceId: Long): MutableList<Tweet> {
        val tweetList: MutableList<Tweet> = ArrayList()
        val realm = Realm.getDefaultInstance()
        // refresh moves this instance to the latest committed version, so pins written just before
        // are visible.
        realm.refresh()
        val query = realm.where(Tweet::class.java)
        query.equalTo("spaceId", spaceId)
        query.equalTo("isStick", true)
        // Ascending stickIndex, so index 0 is the top pin.
        val normalTweets = query.findAll().sort("stickIndex")
        tweetList.addAll(normalTweets)
        System.out.println("Realm load tweets successfully!")
        return tweetList
    }

    fun addTweet(tweet: Tweet) {
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        realm.insertOrUpdate(tweet)
        realm.commitTransaction()
        System.out.println("Realm add tweets successfully!")
        realm.close()
    }

    //添加或更新消息
    fun addTweets(tweetList: List<Tweet>) {
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        // copyToRealmOrUpdate replaces tweets that have a matching primary key and inserts the
        // rest, all in this one transaction.
        realm.copyToRealmOrUpdate(tweetList)
        realm.commitTransaction()
        realm.close()
        System.out.println("Realm add tweets successfully!")
    }

    fun getTweetById(id: Long): Tweet? {
        val realm = Realm.getDefaultInstance()
        realm.refresh()

        System.out.println("Realm load tweet by id successfully!")
        val query = realm.where(Tweet::class.java)
        query.equalTo("id", id)
        // Null if no tweet has this id.
        return query.findFirst()
    }

    fun setTweetStick(spaceId: Long, tweetId: Long) {
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        val query = realm.where(Tweet::class.java)
        query.equalTo("id", tweetId)
        val tweet = query.findFirst()
        if (tweet != null) {
            // A pinned tweet is only unpinned here, and the other pins keep their indices.
            if (tweet.isStick) {
                tweet.isStick = !tweet.isStick
                realm.insertOrUpdate(tweet)
            } else {
                val stickQuery = realm.where(Tweet::class.java)
                stickQuery.equalTo("spaceId", spaceId)
                stickQuery.equalTo("isStick", true)
                val stickTweets = stickQuery.findAll().sort("stickIndex")
                val size = stickTweets.size
                // Each existing pin moves down one slot, so indices 0,1 become 1,2 and index 0 is
                // free for this tweet. A pin with a null stickIndex makes the !! throw.
                for (i in 0 until size) {
                    stickTweets[i]!!.stickIndex = stickTweets[i]!!.stickIndex!! + 1
                    realm.copyToRealmOrUpdate(stickTweets)
                }
                tweet.isStick = !tweet.isStick
                tweet.stickIndex = 0
                realm.insertOrUpdate(tweet)
            }
        }
        realm.commitTransaction()
        realm.close()
        System.out.println("Realm  set tweet Stick successfully!")
    }

    fun setTweetStatus(tweetId: Long, status: Int) {
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        val query = realm.where(Tweet::class.java)
        query.equalTo("id", tweetId)
        val tweet = query.findFirst()
        if (tweet != null) {
            // Does nothing when the id is not found. The status value is stored as given, with no
            // range check.
            tweet.status = status
            realm.insertOrUpdate(tweet)
        }
        realm.commitTransaction()
        realm.close()
        System.out.println("Realm  set tweet status successfully!")
    }

    fun deleteAllTweets() {
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        // Removes every Tweet row in every space.
        realm.delete(Tweet::class.java)
        realm.commitTransaction()
        realm.close()
        System.out.println("Realm delete tweet successfully!")
    }


    fun deleteTweetById(tweetId: Long) {
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        val query = realm.where(Tweet::class.java)
        query.equalTo("id", tweetId)
        val tweet = query.findFirst()
        tweet?.deleteFromRealm()
        realm.commitTransaction()
        realm.close()
    }

    fun clearSourceTweets(sourceId: Long) {
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        val query = realm.where(Tweet::class.java)
        query.equalTo("sourceId", sourceId)
        // Every tweet whose sourceId matches keeps its own row but loses sourceTweet and has
        // sourceTweetDelete set to true.
        val normalTweets = query.findAll()
        for (tweet in normalTweets) {
            tweet.sourceTweet = null
            tweet.sourceTweetDelete = true
            realm.insertOrUpdate(tweet)
        }
        realm.commitTransaction()
        realm.close()
    }

    fun deleteTweetsInSpace(spaceId: Long) {
        val realm = Realm.getDefaultInstance()
        realm.beginTransaction()
        val query = realm.where(Tweet::class.java)
        query.equalTo("spaceId", spaceId)
        val tweets = query.findAll()
        // Only the tweets of this space are removed, unlike deleteAllTweets.
        for (tweet in tweets) {
            tweet.deleteFromRealm()
        }
        realm.commitTransaction()
        realm.close()
    }

}
