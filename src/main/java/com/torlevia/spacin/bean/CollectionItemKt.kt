/*
 * Builds a CollectionItem from JSON and converts it into CollectionItemData for display. The
 * tweet's image URIs are filled in during parsing.
 */
@file:JvmName("CollectionItemKt")

package com.torlevia.spacin.bean

import com.google.gson.JsonElement
import com.torlevia.spacin.services.CollectionItemData
import java.io.IOException

/**
 * collectionId and sort are not carried over. A null tweet gives a null inner.
 */
fun CollectionItem.dataTransform(): CollectionItemData {
    return CollectionItemData(
        id = id,
        index =index,
        inner =tweet?.dataTransform()
    )
}

/**
 * The whole item object is parsed as a tweet, and no item-level fields are read.
 */
@Throws(IOException::class)
fun parseCollectionItem(data:JsonElement):CollectionItem{
    val json=data.asJsonObject
    val collectionItem=CollectionItem()
    val tweet=parseTweet(json)
    updateTweetImgUri(tweet)
    collectionItem.tweet=tweet
    return collectionItem
}
