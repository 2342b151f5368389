/*
 * Converts server JSON for a space into Space entities, merging in values already stored through
 * SpaceRepository, and maps a Space to the SpaceData model, resolving the author names of its
 * latest tweet and question through UserRepository. Cover handling turns a cover key into a full
 * URL with OssImageManager and derives a #RRGGBB dominant color from a locally available bitmap
 * with Palette. It also requests image/info from the image service to build a center-crop URL.
 * getSpaceImgUri returns these three values, while updateSpaceImgUri writes them onto a Space
 * whose coverUri and cropCoverUrl dataTransform later reads.
 */
package com.torlevia.spacin.bean

import com.torlevia.spacin.api.OssImgApi
import androidx.palette.graphics.Palette
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.torlevia.spacin.R
import com.torlevia.spacin.database.SpaceRepository
import com.torlevia.spacin.repository.UserRepository
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.util.OssImageManager
import com.torlevia.spacin.util.formatDate
import com.torlevia.spacin.util.hasJsonField
import com.torlevia.spacin.util.parseDateTime
import java.io.File
import java.util.Date

/**
 * Builds a SpaceData from this Space: the latest tweet and question go through their own
 * dataTransform, certification info is converted when present, and applyTime is always passed as
 * null.
 */
fun Space.dataTransform(): SpaceData {
    val lastTweet = if (this.lastTweet != null) {
        val inner = this.lastTweet!!.dataTransform()
        // The name is replaced with UserRepository.getDisplayName for the user and space; the
        // trailing !! means a null result from that lookup throws NullPointerException instead of
        // leaving the name blank.
        inner.userName = UserRepository.getDisplayName(
            inner.userId,
            inner.spaceId,
            inner.userName,
            true
        )!!
        inner
    } else {
        null
    }
    val lastQuest = if (this.lastQuestion != null) {
        val qa = this.lastQuestion!!.dataTransform()
        // Same display-name resolution as the tweet, applied to the latest question.
        qa.userName = UserRepository.getDisplayName(
            qa.userId,
            qa.spaceId,
            qa.userName,
            true
        )!!
        qa
    } else {
        null
    }

    val certInfo = if (this.certInfo != null) {
        this.certInfo!!.dataTransform()
    } else null

    // Several fields change name on the way across: lastTweet becomes lastInner, hasUnreadTweet
    // becomes hasNewInnerTip, hasUnreadQuestion becomes hasNewQuestionTip and inviteCode becomes
    // invitedCode.
    val res = SpaceData(
        this.id,
        this.userId,
        this.status,
        this.coverUri,
        this.cropCoverUrl,
        this.introduction,
        this.spaceName,
        this.isStick,
        this.silence,
        this.innerPush,
        this.commentPush,
        this.notePush,
        lastInner = lastTweet,
        lastQuestion = lastQuest,
        hasNewInnerTip = this.hasUnreadTweet,
        hasNewQuestionTip = this.hasUnreadQuestion,
        unreadMessageCnt = this.unreadMessageCnt,
        applyUnreadMessageCnt = this.applyUnreadMessageCnt,
        invitedCode = this.inviteCode,
        certFlag = this.certFlag,
        certInfo = certInfo,
        preset = this.preset,
        type = this.type,
        serviceExpireDate = this.serviceExpireDate,
        chargePrice = this.chargePrice,
        createAt = this.createAt,
        liveFlag = this.liveFlag,
        isBanned = this.isBanned,
        mainColor = this.mainColor,
        apply = this.apply,
        applyTime = null,
        canLeaveNote = this.canLeaveNote,
        unreadNoteCnt = this.unreadNoteCnt,
        admirationFlag = this.admirationFlag,
        askFlag = this.askFlag,
        mallCategoryFlag = this.mallCategoryFlag,
        showAddressFlag = this.showAddressFlag,
        bannedToPost = this.bannedToPost,
        wxminiFlag = this.wxminiFlag
    )
    // Only fall back to the raw cover when no cover uri is known
    if (this.coverUri.isNullOrBlank()) {
        if (!this.cover.isNullOrBlank()) {
            res.cover = OssImageManager.toFullUrl(this.cover!!)
        }
    }
    // After this step res.cover is never null. A banned space always gets the default cover
    // drawable id, even if a URL was set. So does a space with neither coverUri nor a usable
    // cover. Readers of cover must therefore handle both a URL string and a resource id.
    if (res.cover == null || this.isBanned) {
        res.cover = R.drawable.space_default_cover
    }
    // role and invoiceFlag are assigned after construction because the constructor call above does
    // not take them.
    res.role = this.role
    res.invoiceFlag = this.invoiceFlag
    return res
}

/**
 * Placeholder SpaceData with zero ids, blank name strings and unset flags. createAt is the time of
 * the call, so two calls give different dates. Parameters not passed keep the constructor
 * defaults.
 */
fun getEmptySpaceData(): SpaceData {
    return SpaceData(
        0,
        0,
        0,
        null,
        "",
        null,
        "",
        null,
        null,
        null,
        null,
        null,
        lastInner = null,
        lastQuestion = null,
        hasNewInnerTip = null,
        hasNewQuestionTip = null,
        unreadMessageCnt = null,
        applyUnreadMessageCnt = null,
        invitedCode = null,
        certFlag = 0,
        certInfo = null,
        preset = false,
        type = 0,
        serviceExpireDate = "",
        chargePrice = "",
        createAt = Date(),
        liveFlag = false,
        isBanned = false,
        mainColor = null,
        apply = null,
        applyTime = null,
        canLeaveNote = null,
        unreadNoteCnt = null,
        admirationFlag = null,
        askFlag = false,
        bannedToPost = null
    )
}

/**
 * 获取空间头图地址
 *
 * @param cover     封面CDN地址
 *
 * @return          全路径封面，全路径封面裁剪地址，封面主色调
 */
fun getSpaceImgUri(cover: String): Triple<String?, String, String> {
    // These defaults are the partial results: an empty cover returns (null, "", ""), and a cover
    // without a local or styled uri returns (full URL, "", "").
    var fullCoverUrl: String? = null
    var coverCropUrl = ""
    var mainColor = ""
    if (cover == "") {
        return Triple(fullCoverUrl, coverCropUrl, mainColor)
    }
    fullCoverUrl = OssImageManager.toFullUrl(cover)
    val imgUri = OssImageManager.getLocalOrStyledUri(cover) ?: return Triple(
        fullCoverUrl,
        coverCropUrl,
        mainColor
    )
    // The dominant swatch color is masked to its low 24 bits and printed as six hex digits, so
    // ARGB 0xFF336699 becomes "#336699". With no decodable bitmap the color stays "", and with no
    // dominant swatch it becomes "#000000".
    OssImageManager.decodeBitmapFile(File(imgUri.path))
        ?.also { bitmap ->
            val swatches = Palette.from(bitmap).generate()
            mainColor = String.format("#%06X", 0xFFFFFF and (swatches.dominantSwatch?.rgb ?: 0))
        }
    // execute() performs the image/info request synchronously and blocks the calling thread until
    // the body arrives. A null body leaves the crop URL as "".
    OssImgApi.factory.fetchImage(fullCoverUrl!!, "image/info")
        .execute()
        .body()
        .also {
            val json = it
            if (json != null) {
                // Width and height fall back to 0 when the ImageWidth or ImageHeight object, or
                // its value entry, is missing; either one being 0 skips the crop URL.
                val w =
                    if (json.asJsonObject.hasJsonField("ImageWidth")) if (json.asJsonObject.get("ImageWidth").asJsonObject.hasJsonField("value")
                    ) json.asJsonObject.get("ImageWidth").asJsonObject.get(
                        "value"
                    ).asInt else 0 else 0
                val h =
                    if (json.asJsonObject.hasJsonField("ImageHeight")) if (json.asJsonObject.get("ImageHeight").asJsonObject.hasJsonField("value")
                    ) json.asJsonObject.get("ImageHeight").asJsonObject.get("value").asInt else 0 else 0
                if (w != 0 && h != 0) {
                    // The crop keeps the full width with a height of half the width, centered; the
                    // height read above only takes part in the zero check. A 1200x800 image gives
                    // "<full URL>?x-oss-process=image/crop,w_1200,h_600,g_center", and an odd
                    // width of 1001 gives h_500 through integer division.
                    coverCropUrl = String.format(
                        "%s?x-oss-process=image/crop,w_%s,h_%s,g_center",
                        fullCoverUrl,
                        w.toString(),
                        ((w / 2).toString())
                    )
                }
            }
        }
    return Triple(fullCoverUrl, coverCropUrl, mainColor)
}

/**
 * Parses one space object. The id is read first because it keys the SpaceRepository lookup, which
 * seeds stick state, stick time, unread tweet flag, unread message count and live flag from the
 * stored copy. Every later field is set only when its key exists, so a JSON liveFlag overrides the
 * stored one, while absent keys keep the stored or default values.
 */
fun parseSpace(data: JsonElement): Space {
    val json = data.asJsonObject
    val space = Space()
    if (json.hasJsonField("id"))
        space.id = json.get("id").asLong
    SpaceRepository.getSpace(space.id)?.also {
        space.isStick = it.isStick
        space.hasUnreadTweet = it.hasUnreadTweet
        space.unreadMessageCnt = it.unreadMessageCnt
        space.stickTime = it.stickTime
        space.liveFlag = it.liveFlag
    }
    // The creator name is read only when creator is present and contains userName.
    if (json.hasJsonField("creator") && data.asJsonObject.get("creator").asJsonObject.hasJsonField("userName")
    )
        space.creatorName = data.asJsonObject.get("creator").asJsonObject.get("userName").asString
    if (json.hasJsonField("spaceName"))
        space.spaceName = json.get("spaceName").asString
    if (json.hasJsonField("userId"))
        space.userId = json.get("userId").asLong
    if (json.hasJsonField("cover"))
        space.cover = json.get("cover").asString
    if (json.hasJsonField("description"))
        space.introduction = json.get("description").asString
    if (json.hasJsonField("inviteCode"))
        space.inviteCode = json.get("inviteCode").asString
    if (json.hasJsonField("status"))
        space.status = json.get("status").asInt
    if (json.hasJsonField("askFlag"))
        space.askFlag = json.get("askFlag").asBoolean
    if (json.hasJsonField("updateAt"))
        space.updateAt = parseDateTime(data.asJsonObject.get("updateAt").asString)
    // createAt is parsed before the extendConfigs block, which uses it as the fallback expiry
    // date.
    if (json.hasJsonField("createAt"))
        space.createAt = parseDateTime(data.asJsonObject.get("createAt").asString)
    if (json.hasJsonField("silence"))
        space.silence = json.get("silence").asBoolean
    if (json.hasJsonField("innerSwitch"))
        space.innerPush = json.get("innerSwitch").asBoolean
    if (json.hasJsonField("commentSwitch"))
        space.commentPush = json.get("commentSwitch").asBoolean
    if (json.hasJsonField("noteSwitch"))
        space.notePush = json.get("noteSwitch").asBoolean
    if (json.hasJsonField("admirationFlag"))
        space.admirationFlag = json.get("admirationFlag").asBoolean
    if (json.hasJsonField("showAddressFlag"))
        space.showAddressFlag = json.get("showAddressFlag").asBoolean
    if (json.hasJsonField("wxminiFlag"))
        space.wxminiFlag = json.get("wxminiFlag").asBoolean
    if (json.hasJsonField("certFlag"))
        space.certFlag = json.get("certFlag").asInt
    if (json.hasJsonField("certInfo")) {
        space.certInfo = parseSpaceCertInfo(json.get("certInfo"))
    }
    if (json.hasJsonField("apply"))
        space.apply = json.get("apply").asBoolean
    if (json.hasJsonField("preset"))
        space.preset = json.get("preset").asBoolean
    if (json.hasJsonField("bannedToPost"))
        space.bannedToPost = json.get("bannedToPost").asBoolean
    if (json.hasJsonField("canLeaveNote"))
        space.canLeaveNote = json.get("canLeaveNote").asBoolean
    if (json.hasJsonField("liveFlag"))
        space.liveFlag = json.get("liveFlag").asBoolean
    // The server's blackFlag is stored as isBanned, which later makes dataTransform show the
    // default cover.
    if (json.hasJsonField("blackFlag"))
        space.isBanned = json.get("blackFlag").asBoolean
    // Type, price and expiry are set only when extendConfigs exists. The expiry comes from
    // serviceExpireDate if present, otherwise from createAt formatted with formatDate, otherwise
    // from today's date.
    if (json.hasJsonField("extendConfigs")) {
        space.serviceExpireDate =
            if (json.hasJsonField("serviceExpireDate")) {
                json.get("serviceExpireDate").asString
            } else {
                (space.createAt ?: Date()).formatDate()
            }
        // A SPACE_CHARGE_PRICE entry sets type 2, and its absence sets type 1. A price without a
        // dot gains ".0", so "30" becomes "30.0" while "29.9" stays as it is.
        if (data.asJsonObject.get("extendConfigs").asJsonObject.hasJsonField("SPACE_CHARGE_PRICE")) {
            space.chargePrice =
                data.asJsonObject.get("extendConfigs").asJsonObject.get("SPACE_CHARGE_PRICE").asString
            space.chargePrice = if (!space.chargePrice!!.contains(".")) {
                space.chargePrice + ".0"
            } else {
                space.chargePrice
            }
            space.type = 2
        } else {
            space.type = 1
        }
    }
    if (json.hasJsonField("join")) {
        space.join = json.get("join").asBoolean
    }

    // A present but JSON-null role or invoiceFlag would make Gson's asInt or asBoolean throw, so
    // the isJsonNull check leaves these fields untouched for null values.
    if (json.hasJsonField("role") && !json.get("role").isJsonNull)
        space.role = json.get("role").asInt
    if (json.hasJsonField("invoiceFlag") && !json.get("invoiceFlag").isJsonNull)
        space.invoiceFlag = json.get("invoiceFlag").asBoolean

    if (json.hasJsonField("mallCategoryFlag")) {
        space.mallCategoryFlag = json.get("mallCategoryFlag").asBoolean
    }
    return space
}

/**
 * Parses a space from a list response, taking stick state from the caller instead of the JSON.
 * Unread tweet and question flags and unread message and note counts default to false or 0 when
 * absent, and the latest tweet and question are parsed as well.
 */
fun parseSpacesAndUpdateDb(data: JsonElement, stickFlag: Boolean): Space {
    val json = data.asJsonObject
    val space = Space()
    if (json.hasJsonField("id"))
        space.id = json.get("id").asLong
    if (json.hasJsonField("spaceName"))
        space.spaceName = json.get("spaceName").asString
    if (json.hasJsonField("creator") && data.asJsonObject.get("creator").asJsonObject.hasJsonField("userName")
    )
        space.creatorName = data.asJsonObject.get("creator").asJsonObject.get("userName").asString
    if (json.hasJsonField("userId"))
        space.userId = json.get("userId").asLong
    if (json.hasJsonField("cover"))
        space.cover = json.get("cover").asString
    if (json.hasJsonField("description"))
        space.introduction = json.get("description").asString
    if (json.hasJsonField("inviteCode"))
        space.inviteCode = json.get("inviteCode").asString
    if (json.hasJsonField("status"))
        space.status = json.get("status").asInt
    if (json.hasJsonField("preset"))
        space.preset = json.get("preset").asBoolean
    if (json.hasJsonField("updateAt"))
        space.updateAt = parseDateTime(json.asJsonObject.get("updateAt").asString)
    if (json.hasJsonField("createAt"))
        space.createAt = parseDateTime(json.asJsonObject.get("createAt").asString)

    // isStick comes only from stickFlag; any stored stick state is ignored, though the stored
    // stickTime is kept further down.
    space.isStick = stickFlag
    if (json.asJsonObject.hasJsonField("hasUnreadTweet"))
        space.hasUnreadTweet = json.asJsonObject.get("hasUnreadTweet").asBoolean
    else space.hasUnreadTweet = false

    if (json.asJsonObject.hasJsonField("hasUnreadQuestion"))
        space.hasUnreadQuestion = json.asJsonObject.get("hasUnreadQuestion").asBoolean
    else space.hasUnreadQuestion = false
    if (json.asJsonObject.hasJsonField("joinTime"))
        space.joinTime = parseDateTime(json.asJsonObject.get("joinTime").asString)
    if (json.hasJsonField("unreadMessageCnt"))
        space.unreadMessageCnt = json.get("unreadMessageCnt").asInt
    else space.unreadMessageCnt = 0

    if (json.hasJsonField("unreadNoteCnt"))
        space.unreadNoteCnt = json.get("unreadNoteCnt").asInt
    else space.unreadNoteCnt = 0


    if (json.hasJsonField("silence"))
        space.silence = json.get("silence").asBoolean
    if (json.hasJsonField("innerSwitch"))
        space.innerPush = json.get("innerSwitch").asBoolean
    if (json.hasJsonField("commentSwitch"))
        space.commentPush = json.get("commentSwitch").asBoolean
    if (json.hasJsonField("noteSwitch"))
        space.notePush = json.get("noteSwitch").asBoolean
    if (json.hasJsonField("apply"))
        space.apply = json.get("apply").asBoolean
    if (json.hasJsonField("bannedToPost"))
        space.bannedToPost = json.get("bannedToPost").asBoolean
    if (json.hasJsonField("canLeaveNote"))
        space.canLeaveNote = json.get("canLeaveNote").asBoolean
    if (json.hasJsonField("admirationFlag"))
        space.admirationFlag = json.get("admirationFlag").asBoolean
    if (json.hasJsonField("showAddressFlag"))
        space.showAddressFlag = json.get("showAddressFlag").asBoolean
    if (json.hasJsonField("wxminiFlag"))
        space.wxminiFlag = json.get("wxminiFlag").asBoolean
    if (json.hasJsonField("certFlag"))
        space.certFlag = json.get("certFlag").asInt
    if (json.hasJsonField("certInfo")) {
        space.certInfo = parseSpaceCertInfo(json.get("certInfo"))
    }

    if (json.hasJsonField("blackFlag")) {
        space.isBanned = json.get("blackFlag").asBoolean
    }
    if (json.hasJsonField("liveFlag"))
        space.liveFlag = json.get("liveFlag").asBoolean
    // The nested createAt of the latest tweet, and likewise of the latest question, is copied into
    // lastTweetTime or lastQuestionTime alongside the parsed object.
    if (json.hasJsonField("lastTweet")) {
        val tweetJson = data.asJsonObject.get("lastTweet").asJsonObject
        space.lastTweet = parseTweet(tweetJson)
        if (tweetJson.hasJsonField("createAt"))
            space.lastTweetTime = parseDateTime(tweetJson.get("createAt").asString)
    }
    if (json.hasJsonField("lastQuestion")) {
        val qaJson = data.asJsonObject.get("lastQuestion").asJsonObject
        space.lastQuestion = parseQuestion(qaJson)
        if (qaJson.hasJsonField("createAt"))
            space.lastQuestionTime = parseDateTime(qaJson.get("createAt").asString)
    }

    if (json.hasJsonField("role") && !json.get("role").isJsonNull)
        space.role = json.get("role").asInt
    if (json.hasJsonField("invoiceFlag") && !json.get("invoiceFlag").isJsonNull)
        space.invoiceFlag = json.get("invoiceFlag").asBoolean

    // The stored copy is consulted last, so its values win. stickTime, askFlag, showAddressFlag
    // and wxminiFlag are always taken from it, replacing what the JSON gave. admirationFlag and
    // applyUnreadMessageCnt are taken only when the stored value is non-null. askFlag is never
    // read from JSON here, so only this step sets it.
    SpaceRepository.getSpace(space.id)?.also {
        space.stickTime = it.stickTime
        if (it.admirationFlag != null)
            space.admirationFlag = it.admirationFlag
        val appNew = it.applyUnreadMessageCnt
        if (appNew != null)
            space.applyUnreadMessageCnt = appNew
        space.askFlag = it.askFlag
        space.showAddressFlag = it.showAddressFlag
        space.wxminiFlag = it.wxminiFlag
    } ?: run {
        // A newly stuck space that is not stored locally yet gets the current time
        if (space.isStick!!) {
            space.stickTime = Date()
        }
    }
    return space
}

/**
 * Fills coverUri, mainColor and cropCoverUrl on the given Space in place, following the same steps
 * as getSpaceImgUri. A null or empty cover changes nothing. Without a local or styled uri only
 * coverUri is set, and a bitmap that fails to decode leaves mainColor unchanged.
 */
fun updateSpaceImgUri(space: Space) {
    if (space.cover != null && space.cover != "") {
        space.coverUri = OssImageManager.toFullUrl(space.cover!!)
        val imgUri = OssImageManager.getLocalOrStyledUri(space.cover!!) ?: return
        OssImageManager.decodeBitmapFile(File(imgUri.path))?.also { bitmap ->
            val swatches = Palette.from(bitmap).generate()
            space.mainColor =
                String.format("#%06X", 0xFFFFFF and (swatches.dominantSwatch?.rgb ?: 0))
        }
        // The same blocking image/info request and crop rule as getSpaceImgUri apply: width w and
        // height w/2, centered. cropCoverUrl is written only when both dimensions read as
        // non-zero, otherwise its previous value stays.
        OssImgApi.factory.fetchImage(space.coverUri!!, "image/info")
            .execute()
            .body()
            .also {
                val json = it
                if (json != null) {
                    val w =
                        if (json.asJsonObject.hasJsonField("ImageWidth")) if (json.asJsonObject.get("ImageWidth").asJsonObject.hasJsonField("value")
                        ) json.asJsonObject.get("ImageWidth").asJsonObject.get(
                            "value"
                        ).asInt else 0 else 0
                    val h =
                        if (json.asJsonObject.hasJsonField("ImageHeight")) if (json.asJsonObject.get("ImageHeight").asJsonObject.hasJsonField("value")
                        ) json.asJsonObject.get("ImageHeight").asJsonObject.get("value").asInt else 0 else 0
                    if (w != 0 && h != 0) {
                        val coverCropUrl = String.format(
                            "%s?x-oss-process=image/crop,w_%s,h_%s,g_center",
                            space.coverUri,
                            w.toString(),
                            ((w / 2).toString())
                        )
                        space.cropCoverUrl = coverCropUrl
                    }
                }
            }
    }
}
