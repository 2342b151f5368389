/*
 * Converts server JSON into Tweet objects, and Tweet objects into the Inner form that
 * dataTransform returns. parseTweet sets each field only when its key is present. It recurses into
 * a source tweet and hands article, collection, last comment and red packet to their own parsers,
 * each followed by its image-URI update. updateTweetImgUri turns stored image keys into full URLs.
 * For a lone picture, it also runs an image-info request in line to record the picture's size and
 * perhaps a cropped URL. dataTransform then copies a Tweet, with its nested objects converted
 * recursively, into an Inner, resolving the shown name and member role from repositories.
 */
package com.torlevia.spacin.bean

import com.torlevia.spacin.api.OssImgApi
import com.google.gson.JsonElement
import com.torlevia.spacin.AppState
import com.torlevia.spacin.R
import com.torlevia.spacin.database.CurrentUserDao
import com.torlevia.spacin.database.SpaceMemberRepository
import com.torlevia.spacin.database.UserRepository as UserDao
import com.torlevia.spacin.repository.UserRepository
import com.torlevia.spacin.services.ApiPath
import com.torlevia.spacin.services.CollectionData
import com.torlevia.spacin.services.Inner
import com.torlevia.spacin.services.TweetService
import com.torlevia.spacin.util.OssImageManager
import com.torlevia.spacin.util.extractSpaceId
import com.torlevia.spacin.util.formatDateTime
import com.torlevia.spacin.util.hasJsonField
import com.torlevia.spacin.util.parseDateTime
import io.realm.RealmList
import java.io.IOException

/**
 * Nested source tweet, article, collection, last comment and red packet each go through their own
 * dataTransform, so a chain of forwarded tweets becomes a chain of nested Inner objects.
 */
fun Tweet.dataTransform(): Inner {
    val tweet = this
    var sourceInner: Inner? = null
    // Pictures are copied into a separate ArrayList, so Inner never holds the Tweet's RealmList;
    // with no pictures the list is empty.
    val arrayList = ArrayList<String>()
    var articleData: com.torlevia.spacin.services.ArticleData? = null
    var collectionData: CollectionData? = null

    if (tweet.pictures != null) {
        val iterator = tweet.pictures!!
        for (imgUri in iterator) {
            arrayList.add(imgUri)
        }
    }
    val userName = UserRepository.getDisplayName(tweet.userId, tweet.spaceId, tweet.userName, AppState.recording)
    // Banned users keep the raw userName from the tweet; everyone else gets the name resolved
    // through UserRepository above.
    val actUserName = if (tweet.userIsBanned) tweet.userName else userName
    // The role comes from this user's member record in this space; with no record it falls back to
    // 3.
    val role = SpaceMemberRepository.getSpaceMember(tweet.spaceId, tweet.userId)?.role ?: 3

    if (tweet.sourceTweet != null) {
        sourceInner = tweet.sourceTweet!!.dataTransform()
    }

    if (tweet.article != null) {
        articleData = tweet.article!!.dataTransform()
    }

    if (tweet.collection != null) {
        collectionData = tweet.collection!!.dataTransform()
    }

    val formattedTime = formatDateTime(tweet.createAt)
    val inner = Inner(
        tweet.id, tweet.spaceId, tweet.spaceName, tweet.spaceCover, tweet.spaceApply,
        tweet.spaceInviteCode, tweet.status, tweet.userId,
        tweet.userName, actUserName!!, tweet.userStatus, role, formattedTime, tweet.type,
        tweet.avatarUri, tweet.content,
        arrayList, tweet.favoured, tweet.commentsCount,
        tweet.favoursCount, true, tweet.buyType,
        TweetService.getLink(tweet.attachment),
        TweetService.getFile(tweet.attachment),
        TweetService.getAppLink(tweet.attachment),
        TweetService.getBuyAppLink(tweet.attachment),
        TweetService.getVideo(tweet.video),
        tweet.isStick, tweet.isNotice,
        tweet.isDeleted
    )
    // Fields not taken by the Inner constructor are assigned one by one after it.
    inner.hashId = tweet.hashId
    inner.productId = tweet.productId
    inner.showCommentFlag = tweet.showCommentFlag

    // viewCount is copied only when set, so a null leaves Inner's own value in place.
    if (tweet.viewCount != null) {
        inner.viewCount = tweet.viewCount
    }
    // A null or empty avatar URI switches Inner to the bundled default square avatar drawable.
    if (tweet.avatarUri == null || tweet.avatarUri == "") {
        inner.avatar = R.drawable.ic_default_avatar_square
    }

    if (tweet.lastComment != null) {
        inner.lastCommentData = tweet.lastComment!!.dataTransform()
    }

    inner.sourceInner = sourceInner
    // These two are set even when sourceInner is null, because parseTweet drops a deleted source
    // tweet but keeps its type and sets the deleted flag.
    inner.sourceInnerDeleted = tweet.sourceTweetDelete
    inner.sourceInnerType = tweet.sourceTweetType
    inner.articleData = articleData
    inner.collectionData = collectionData
    inner.canForward = tweet.canForward
    inner.forwardCount = tweet.forwardCount
    inner.redPacketId = tweet.redPacketId
    // redPacketId is copied whether or not the red packet object itself was parsed.
    if (tweet.redPacket != null) {
        inner.redPacketData = tweet.redPacket!!.dataTransform()
    }
    // These three values are only ever filled by updateTweetImgUri, so they stay at the Tweet's
    // defaults if it was not run.
    inner.onlyImageWidth = tweet.onlyImageWidth
    inner.onlyImageHeight = tweet.onlyImageHeight
    inner.onlyLongImageUrl = tweet.onlyLongImageUrl
    return inner
}

/**
 * Builds a placeholder Inner made only of zeros, empty strings, empty lists, nulls, false and a
 * few small constants.
 */
fun getEmptyInner(): Inner {
    return Inner(
        0, 0, "",
        null, false, "", 0, 0, "", "",
        0, 3, "", 0, null, null, ArrayList(), null, null,
        null, false, 1, ArrayList(), ArrayList(), ArrayList(), null,
        null, null, null, false, null, null, false, 0, false,
        0, 0, null
    )
}

/**
 * Changes the tweet in place, and for a single picture the network request runs on the caller's
 * thread.
 */
fun updateTweetImgUri(tweet: Tweet) {
    // A null or empty avatar leaves avatarUri unchanged.
    if (tweet.avatar != null && tweet.avatar != "") {
        tweet.avatarUri = OssImageManager.toFullUrl(tweet.avatar)
    }

    if (tweet.pictures != null && tweet.pictures!!.isNotEmpty()) {
        val list = tweet.pictures!!
        // Entries are replaced by index, so the same RealmList now holds full URLs, and the
        // single-picture branch below reads the converted one.
        for (i in 0 until list.size) {
            list.set(i, OssImageManager.toFullUrl(list[i]))
        }
        if (list.size == 1) {
            // The extractSpaceId result of the full URL is passed to fetchImage together with
            // "image/info".
            val spaceId = list[0]!!.extractSpaceId()
            try {
                val imageInfoRawCall = OssImgApi.factory.fetchImage(spaceId, "image/info")
                // execute() waits for the response; a null body skips all size handling.
                val call = imageInfoRawCall.execute()
                val jsonElement = call.body()
                if (jsonElement != null) {
                    if (jsonElement.hasJsonField("ImageWidth")) {
                        // Each dimension is read only when both the outer field and its nested
                        // "value" exist; otherwise the earlier value stays.
                        val imageWidth = jsonElement["ImageWidth"].asJsonObject
                        if (imageWidth.hasJsonField("value")) {
                            tweet.onlyImageWidth = imageWidth["value"].asInt
                        }
                    }
                    if (jsonElement.hasJsonField("ImageHeight")) {
                        val imageHeight = jsonElement["ImageHeight"].asJsonObject
                        if (imageHeight.hasJsonField("value")) {
                            tweet.onlyImageHeight = imageHeight["value"].asInt
                        }
                    }
                    // With a width of 600 and a height of 1500 the ratio is 2.5, above 2, so the
                    // crop is w_600,h_450 (600*3/4 in integer math). A ratio of 2 or less leaves
                    // onlyLongImageUrl as it was.
                    if (tweet.onlyImageHeight.toFloat() / tweet.onlyImageWidth > 2.0f) {
                        val imgWidth = tweet.onlyImageWidth
                        val imgHeight = tweet.onlyImageWidth * 3 / 4
                        tweet.onlyLongImageUrl = String.format(
                            "%s?x-oss-process=image/crop,w_%s,h_%s",
                            list[0]!!,
                            imgWidth.toString(),
                            imgHeight.toString()
                        )
                    }
                }
            } catch (e: Exception) {
                // Any failure in the request or in reading the JSON is only printed. The tweet
                // keeps its full URLs and whatever sizes were set before the failure.
                e.printStackTrace()
            }
        }
    }
}

/**
 * A field missing from the JSON keeps the Tweet's default value. Picture and avatar keys stay as
 * sent until updateTweetImgUri runs.
 */
@Throws(IOException::class)
fun parseTweet(data: JsonElement): Tweet {
    val jsonObj = data.asJsonObject
    val tweet = Tweet()
    if (jsonObj.hasJsonField("user")) {
        val jsonUser = data.asJsonObject["user"].asJsonObject
        if (jsonUser.hasJsonField("id")) {
            tweet.userId = jsonUser["id"].asLong
        }
        if (jsonUser.hasJsonField("userName")) {
            tweet.userName = jsonUser["userName"].asString
        }
        if (jsonUser.hasJsonField("status")) {
            tweet.userStatus = jsonUser["status"].asInt
        }
        if (jsonUser.hasJsonField("blackFlag")) {
            tweet.userIsBanned = jsonUser["blackFlag"].asBoolean
        }
        if (jsonUser.hasJsonField("avatar")) {
            tweet.avatar = jsonUser["avatar"].asString
        }
    } else {
        // Without a user object, the tweet is credited to the current user. Their id comes from
        // CurrentUserDao, else from the token's userId, else 0. If no stored user has that id, the
        // author fields stay at their defaults.
        var currentId = CurrentUserDao.getCurrentUserId()
        if (currentId == null) {
            currentId = ApiPath.token?.userId ?: 0
        }
        val currentUser = UserDao.getUser(currentId)
        if (currentUser != null) {
            tweet.userId = currentUser.userId
            tweet.userName = currentUser.userName
            tweet.avatar = currentUser.avatar
            tweet.userIsBanned = currentUser.isBanned
        }
    }
    if (jsonObj.hasJsonField("id")) tweet.id = jsonObj["id"].asLong
    if (jsonObj.hasJsonField("spaceId")) tweet.spaceId = jsonObj["spaceId"].asLong
    if (jsonObj.hasJsonField("space")) {
        val spaceObj = jsonObj["space"].asJsonObject
        if (spaceObj.hasJsonField("spaceName")) tweet.spaceName = spaceObj["spaceName"].asString
        if (spaceObj.hasJsonField("apply")) tweet.spaceApply = spaceObj["apply"].asBoolean
        // The space cover is turned into a full URL here, unlike the avatar and pictures, which
        // wait for updateTweetImgUri.
        if (spaceObj.hasJsonField("cover")) tweet.spaceCover = OssImageManager.toFullUrl(spaceObj["cover"].asString)
        if (spaceObj.hasJsonField("inviteCode")) tweet.spaceInviteCode = spaceObj["inviteCode"].asString
    }
    if (jsonObj.hasJsonField("createAt")) {
        tweet.createAt = parseDateTime(jsonObj["createAt"].asString)
    }
    if (jsonObj.hasJsonField("content")) tweet.content = jsonObj["content"].asString
    if (jsonObj.hasJsonField("pictures")) {
        val jsonArrPictures = jsonObj["pictures"].asJsonArray
        val imgList = RealmList<String>()
        for (jsonItem in jsonArrPictures) {
            imgList.add(jsonItem.asString)
        }
        tweet.pictures = imgList
    }
    if (jsonObj.hasJsonField("type")) tweet.type = jsonObj["type"].asInt
    if (jsonObj.hasJsonField("buyType")) tweet.buyType = jsonObj["buyType"].asInt
    if (jsonObj.hasJsonField("productId")) tweet.productId = jsonObj["productId"].asLong
    if (jsonObj.hasJsonField("status")) tweet.status = jsonObj["status"].asInt
    if (jsonObj.hasJsonField("favoured")) tweet.favoured = jsonObj["favoured"].asBoolean
    if (jsonObj.hasJsonField("commentsCount")) tweet.commentsCount = jsonObj["commentsCount"].asInt
    if (jsonObj.hasJsonField("favoursCount")) tweet.favoursCount = jsonObj["favoursCount"].asInt
    if (jsonObj.hasJsonField("attachment")) tweet.attachment = jsonObj["attachment"].asString
    if (jsonObj.hasJsonField("video")) tweet.video = jsonObj["video"].asString
    if (jsonObj.hasJsonField("viewCount")) tweet.viewCount = jsonObj["viewCount"].asInt
    // The JSON key "top" maps to isStick.
    if (jsonObj.hasJsonField("top")) tweet.isStick = jsonObj["top"].asBoolean
    if (jsonObj.hasJsonField("isNotice")) tweet.isNotice = jsonObj["isNotice"].asBoolean
    if (jsonObj.hasJsonField("hashId")) tweet.hashId = jsonObj["hashId"].asString
    if (jsonObj.hasJsonField("sourceId")) tweet.sourceId = jsonObj["sourceId"].asLong
    // The source tweet is parsed recursively and its images resolved, including any single-picture
    // size request, before its deleted flag is checked. A deleted source is dropped, but its type
    // is kept and the deleted flag is set.
    if (jsonObj.hasJsonField("sourceTweet")) {
        val sourceJson = jsonObj["sourceTweet"].asJsonObject
        val sourceTweet = parseTweet(sourceJson)
        updateTweetImgUri(sourceTweet)
        if (sourceTweet.isDeleted) {
            tweet.sourceTweet = null
            tweet.sourceTweetDelete = true
            tweet.sourceTweetType = sourceTweet.type
        } else {
            tweet.sourceTweet = sourceTweet
            tweet.sourceTweetDelete = false
            tweet.sourceTweetType = sourceTweet.type
        }
    }
    if (jsonObj.hasJsonField("article")) {
        val articleJson = jsonObj["article"].asJsonObject
        val article = parseArticle(articleJson, false)
        updateArticleImgUri(article)
        tweet.article = article
    }
    // The JSON "favourite" object becomes tweet.collection, and favouriteId is taken from its id.
    if (jsonObj.hasJsonField("favourite")) {
        val collectionJson = jsonObj["favourite"].asJsonObject
        val collection = parseCollection(collectionJson)
        tweet.favouriteId = collection.id
        updateCollectionImgUri(collection)
        tweet.collection = collection
    }
    // Callers such as the source-tweet branch above read isDeleted only after the whole parse has
    // returned.
    if (jsonObj.hasJsonField("deleted")) {
        tweet.isDeleted = jsonObj["deleted"].asBoolean
    }
    if (jsonObj.hasJsonField("forwardCount")) {
        tweet.forwardCount = jsonObj["forwardCount"].asInt
    }
    if (jsonObj.hasJsonField("canForward")) {
        tweet.canForward = jsonObj["canForward"].asBoolean
    }
    // The comment is parsed with tweet.id and tweet.spaceId, which is why those are read earlier;
    // if they are absent, the Tweet defaults are passed.
    if (jsonObj.hasJsonField("lastComment")) {
        val commentJson = jsonObj["lastComment"]
        val comment = parseComment(commentJson, tweet.id, tweet.spaceId)
        tweet.lastComment = comment
        updateCommentImgUri(tweet.lastComment!!)
    }
    if (jsonObj.hasJsonField("redPacketId")) {
        tweet.redPacketId = jsonObj["redPacketId"].asLong
    }
    // The red packet is parsed and then has its image URIs updated, just as the last comment does.
    if (jsonObj.hasJsonField("redPacket")) {
        val redPacketJson = jsonObj["redPacket"]
        val redPacket = parseRedPacket(redPacketJson)
        tweet.redPacket = redPacket
        updateRedPacketImgUri(tweet.redPacket!!)
    }
    if (jsonObj.hasJsonField("showCommentFlag")) {
        tweet.showCommentFlag = jsonObj["showCommentFlag"].asBoolean
    }
    return tweet
}
