/*
 * Defines a Realm-persisted transaction record and the two conversions around it. parseTransaction
 * builds one from a JSON object, filling only the fields present and otherwise keeping the
 * defaults set in init. dataTransform copies every field by position into a TransactionData.
 * Parsing derives refundType from refundAmount and the deleted flag, and takes the tweet id, space
 * id and article title from a nested tweet object.
 */
package com.torlevia.spacin.bean

import com.google.gson.annotations.Expose
import io.realm.RealmObject
import java.util.Date
import com.google.gson.JsonElement
import com.torlevia.spacin.services.TransactionData
import com.torlevia.spacin.util.hasJsonField
import com.torlevia.spacin.util.parseDateTime

open class Transaction : RealmObject() {
    @Expose
    var id: Long = 0

    @Expose
    var type: Int = 0

    @Expose
    var spaceName: String = ""

    @Expose
    var spaceId: Long = 0

    @Expose
    var userName: String = ""

    @Expose
    var createAt: Date = Date()

    @Expose
    var redPacketId: Long = 0

    @Expose
    var tweetId: Long = 0

    @Expose
    var transAmount: Int = 0

    @Expose
    var status: Int = 0

    @Expose
    var bizType: Int = 0

    @Expose
    var transferMessage: String = ""

    @Expose
    var refundType: Int = 0

    @Expose
    var articleTitle: String = ""

    /**
     * Sets status and bizType to 1, so a record built without those JSON fields reads 1 rather
     * than the 0 in their declarations.
     */
    init {
        userName = ""
        spaceName = ""
        transferMessage = ""
        createAt = Date()
        status = 1
        bizType = 1
        articleTitle = ""
    }

}

/**
 * 转账履历转换为 TransactionData
 */
fun Transaction.dataTransform(): TransactionData{
    // Arguments are passed by position, so their order must stay in step with the TransactionData
    // constructor's parameter order.
    return TransactionData(
            id,
            userName,
            spaceName,
            transAmount,
            transferMessage,
            status,
            refundType,
            type,
            createAt,
            redPacketId,
            spaceId,
            tweetId,
            bizType,
            articleTitle
    )
}
/**
 * Expects data to be a JSON object; each field is copied only when hasJsonField reports it, and
 * the caller-supplied type is stored last.
 */
fun parseTransaction(data: JsonElement, type: Int): Transaction {
    val transactionData = data.asJsonObject

    val transaction = Transaction()

    if (transactionData.hasJsonField("id")) {
        transaction.id = transactionData.get("id").asLong
    }

    if (transactionData.hasJsonField("createAt")) {
        transaction.createAt = parseDateTime(transactionData.get("createAt").asString)
    }

    if (transactionData.hasJsonField("fromUserName")) {
        transaction.userName = transactionData.get("fromUserName").asString
    }

    if (transactionData.hasJsonField("spaceName")) {
        transaction.spaceName = transactionData.get("spaceName").asString
    }

    if (transactionData.hasJsonField("transAmount")) {
        transaction.transAmount = transactionData.get("transAmount").asInt
    }

    if (transactionData.hasJsonField("transferMessage")) {
        transaction.transferMessage = transactionData.get("transferMessage").asString
    }
    if (transactionData.hasJsonField("redPacketId")){
        transaction.redPacketId = transactionData.get("redPacketId").asLong
    }

    if (transactionData.hasJsonField("status")){
        transaction.status = transactionData.get("status").asInt
    }

    // Depends on transAmount having been read above: with transAmount 500, a refundAmount of 0
    // gives 1, 500 gives 3 and 200 gives 2; without refundAmount, refundType stays 0.
    if (transactionData.hasJsonField("refundAmount")){
        val num = transactionData.get("refundAmount").asInt
        transaction.refundType = if (num == 0) {
            1
        }else if (num == transaction.transAmount) {
            3
        }else {
            2
        }
    }

    // Placed after the refundAmount mapping so a deleted record always ends with refundType 4,
    // whatever was refunded.
    if (transactionData.hasJsonField("deleted") && transactionData.get("deleted").asBoolean){
        transaction.refundType = 4
    }

    if (transactionData.hasJsonField("bizType")){
        transaction.bizType = transactionData.get("bizType").asInt
    }

    if (transactionData.hasJsonField("tweet")){
        val tweetData = transactionData.get("tweet").asJsonObject
        if (tweetData.hasJsonField("id")){
            transaction.tweetId = tweetData.get("id").asLong
        }
        if (tweetData.hasJsonField("spaceId")){
            transaction.spaceId = tweetData.get("spaceId").asLong
        }
        if (tweetData.hasJsonField("article")){
            val articleData = tweetData.get("article").asJsonObject
            if (articleData.hasJsonField("title")){
                transaction.articleTitle = articleData.get("title").asString
            }
        }
    }

    transaction.type = type
    // For type 2 the record's own id replaces any redPacketId read earlier.
    if (type == 2){
        transaction.redPacketId = transactionData.get("id").asLong
    }

    return transaction
}
