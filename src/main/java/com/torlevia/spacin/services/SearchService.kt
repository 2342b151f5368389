/*
 * Turns search responses into results a screen can use and hands them to listeners. When the
 * object is first touched, its init block subscribes to nine SearchRepository streams and moves
 * each emission to the Android main thread. It routes each emission to a handler that wraps the
 * repository's LogicResult in a FrontResult (member lists are mapped instead) and posts it to a
 * matching ResultSubject, which screens read through the get...Observable methods. Request methods
 * such as getSearchResult and getSearchSuggest only forward to SearchRepository, so their outcome
 * arrives later on the buses rather than as a return value. The parse methods convert raw Gson
 * JSON objects into search beans, filling defaults for absent fields and expanding image keys to
 * full URLs through OssImageManager.
 */
package com.torlevia.spacin.services

import com.google.gson.JsonElement
import com.torlevia.spacin.api.OssImgApi
import com.torlevia.spacin.AppConfig
import com.torlevia.spacin.R
import com.torlevia.spacin.bean.Goods
import com.torlevia.spacin.bean.Space
import com.torlevia.spacin.bean.SpaceMember
import com.torlevia.spacin.bean.dataTransform
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.bean.base.LogicResult
import com.torlevia.spacin.repository.SearchRepository
import com.torlevia.spacin.repository.TweetRepository
import com.torlevia.spacin.util.OssImageManager
import com.torlevia.spacin.util.ResultSubject
import com.torlevia.spacin.util.hasJsonField
import com.torlevia.spacin.util.parseDateTime
import com.orhanobut.logger.Logger
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.io.IOException
import java.util.Date

object SearchService {

    /**
     * Each private bus pairs with one public observe method, and within this object only the
     * matching handler posts to it. Subscribers therefore see results only after the matching
     * repository stream emits.
     */
    private val getSearchSpaceResultBus = ResultSubject<FrontResult<List<SearchSpace>>>()
    fun getSearchSpaceResultObservable(): Observable<FrontResult<List<SearchSpace>>> {
        return getSearchSpaceResultBus.observe()
    }

    private val getSearchInnerResultBus = ResultSubject<FrontResult<List<SearchInner>>>()
    fun getSearchInnerResultObservable(): Observable<FrontResult<List<SearchInner>>> {
        return getSearchInnerResultBus.observe()
    }

    private val getSearchGoodsResultBus = ResultSubject<FrontResult<List<Goods>>>()
    fun getSearchGoodsResultObservable(): Observable<FrontResult<List<Goods>>> {
        return getSearchGoodsResultBus.observe()
    }

    private val getSearchArticleResultBus = ResultSubject<FrontResult<List<SearchArticle>>>()
    fun getSearchArticleResultObservable(): Observable<FrontResult<List<SearchArticle>>> {
        return getSearchArticleResultBus.observe()
    }

    private val getSearchCommentResultBus = ResultSubject<FrontResult<List<SearchComment>>>()
    fun getSearchCommentResultObservable(): Observable<FrontResult<List<SearchComment>>> {
        return getSearchCommentResultBus.observe()
    }

    private val getSearchQuestionResultBus = ResultSubject<FrontResult<List<SearchQuestion>>>()
    fun getSearchQuestionResultObservable(): Observable<FrontResult<List<SearchQuestion>>> {
        return getSearchQuestionResultBus.observe()
    }

    private val getSearchAnswerResultBus = ResultSubject<FrontResult<List<SearchAnswer>>>()
    fun getSearchAnswerResultObservable(): Observable<FrontResult<List<SearchAnswer>>> {
        return getSearchAnswerResultBus.observe()
    }

    /**
     * Unlike the other buses, member results carry no FrontResult wrapper, so subscribers get a
     * bare list with no code field to signal a failure.
     */
    private val getSearchUserResultBus = ResultSubject<List<SpaceMemberData>>()
    fun getSearchUserResultObservable(): Observable<List<SpaceMemberData>> {
        return getSearchUserResultBus.observe()
    }

    // 搜索智能联想
    private val getSearchSuggestBus = ResultSubject<FrontResult<List<String>>>()
    fun getSearchSuggestObservable(): Observable<FrontResult<List<String>>> {
        return getSearchSuggestBus.observe()
    }

    /**
     * Runs once, the first time any member of this object is used, because that is when a Kotlin
     * object is initialised. Each subscription uses observeOn(mainThread), so every handler below
     * and every post to a bus runs on the main thread, whatever thread the repository emits on.
     * Nothing here keeps or disposes the returned Disposables.
     */
    init {
        SearchRepository.getSpaceCache().observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer { logicResult ->
            onSpaceLogic(logicResult)
        })
        SearchRepository.getTweetCache().observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer { logicResult ->
            onInnerLogic(logicResult)
        })
        SearchRepository.getArticleCache().observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer { logicResult ->
            onArticleLogic(logicResult)
        })
        SearchRepository.getGoodsCache().observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer { logicResult ->
            onGoodsLogic(logicResult)
        })
        SearchRepository.getCommentCache().observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer { logicResult ->
            onCommentLogic(logicResult)
        })
        SearchRepository.getQuestionCache().observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer { logicResult ->
            onQuestionLogic(logicResult)
        })
        SearchRepository.getAnswerCache().observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer { logicResult ->
            onAnswerLogic(logicResult)
        })
        SearchRepository.getMemberCache().observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer { logicResult ->
            onMembersLoaded(logicResult)
        })
        SearchRepository.getSuggestCache().observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer { logicResult ->
            onSuggestLogic(logicResult)
        })
    }

    /**
     * Code 0 is the success case: the repository list is placed in the FrontResult as is, and code
     * is set to 0. Any other code is handed to generateError and data is left unset. Example: code
     * 0 with two spaces posts a result with code 0 and those two spaces. The other Logic handlers
     * below follow this same pattern for their own types.
     */
    private fun onSpaceLogic(logicResult: LogicResult<List<SearchSpace>>) {
        val frontResult = FrontResult<List<SearchSpace>>()
        Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
        if (logicResult.code == 0) {
            frontResult.data = logicResult.data
            frontResult.code = 0
        } else {
            frontResult.generateError(logicResult.code)
        }
        getSearchSpaceResultBus.post(frontResult)
    }

    /**
     * Tweet results use the same code-0 split as onSpaceLogic and post to the inner bus.
     */
    private fun onInnerLogic(logicResult: LogicResult<List<SearchInner>>) {
        val frontResult = FrontResult<List<SearchInner>>()
        Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
        if (logicResult.code == 0) {
            frontResult.data = logicResult.data
            frontResult.code = 0
        } else {
            frontResult.generateError(logicResult.code)
        }
        getSearchInnerResultBus.post(frontResult)
    }

    private fun onArticleLogic(logicResult: LogicResult<List<SearchArticle>>) {
        val frontResult = FrontResult<List<SearchArticle>>()
        Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
        if (logicResult.code == 0) {
            frontResult.data = logicResult.data
            frontResult.code = 0
        } else {
            frontResult.generateError(logicResult.code)
        }
        getSearchArticleResultBus.post(frontResult)
    }

    /**
     * Goods results use the same mapping as onSpaceLogic, without the debug log line.
     */
    private fun onGoodsLogic(logicResult: LogicResult<List<Goods>>) {
        val frontResult = FrontResult<List<Goods>>()
        if (logicResult.code == 0) {
            frontResult.data = logicResult.data
            frontResult.code = 0
        } else {
            frontResult.generateError(logicResult.code)
        }
        getSearchGoodsResultBus.post(frontResult)
    }

    private fun onCommentLogic(logicResult: LogicResult<List<SearchComment>>) {
        val frontResult = FrontResult<List<SearchComment>>()
        Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
        if (logicResult.code == 0) {
            frontResult.data = logicResult.data
            frontResult.code = 0
        } else {
            frontResult.generateError(logicResult.code)
        }
        getSearchCommentResultBus.post(frontResult)
    }

    private fun onQuestionLogic(logicResult: LogicResult<List<SearchQuestion>>) {
        val frontResult = FrontResult<List<SearchQuestion>>()
        Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
        if (logicResult.code == 0) {
            frontResult.data = logicResult.data
            frontResult.code = 0
        } else {
            frontResult.generateError(logicResult.code)
        }
        getSearchQuestionResultBus.post(frontResult)
    }

    private fun onAnswerLogic(logicResult: LogicResult<List<SearchAnswer>>) {
        val frontResult = FrontResult<List<SearchAnswer>>()
        Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
        if (logicResult.code == 0) {
            frontResult.data = logicResult.data
            frontResult.code = 0
        } else {
            frontResult.generateError(logicResult.code)
        }
        getSearchAnswerResultBus.post(frontResult)
    }

    /**
     * Maps each SpaceMember through dataTransform in list order and posts the new list. An empty
     * input posts an empty list, and there is no error branch because this stream delivers plain
     * lists.
     */
    private fun onMembersLoaded(list: List<SpaceMember>) {
        val dataList = arrayListOf<SpaceMemberData>()
        list.forEach {
            dataList.add(it.dataTransform())
        }
        getSearchUserResultBus.post(dataList)
    }

    /**
     * Suggestion results follow the same code-0 rule; a non-zero code posts a FrontResult without
     * data.
     */
    private fun onSuggestLogic(logicResult: LogicResult<List<String>>) {
        val frontResult = FrontResult<List<String>>()
        Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
        if (logicResult.code == 0) {
            frontResult.data = logicResult.data
            frontResult.code = 0
        } else {
            frontResult.generateError(logicResult.code)
        }
        getSearchSuggestBus.post(frontResult)
    }

    /**
     * Returns nothing; suggestions come back later through getSearchSuggestObservable, after the
     * repository's suggest stream emits.
     */
    fun getSearchSuggest(keyword: String) {
        SearchRepository.requestSuggest(keyword)
    }

    /**
     * Forwards every filter unchanged, including null for searchPeriod and mQuestion. Results are
     * not returned here; they arrive on whichever buses the repository streams for that search
     * feed.
     */
    fun getSearchResult(keyword: String, searchSort: Int, searchPeriod: Int?, mQuestion: Long?) {
        SearchRepository.searchByType(keyword, searchSort, searchPeriod, mQuestion)
    }

    /**
     * Unlike getSearchResult, this returns the matched spaces directly, so the caller receives
     * them before it continues.
     */
    fun getSearchAddedSpaces(keyword: String): List<SearchSpace> {
        return SearchRepository.searchSpaces(keyword)
    }

    /**
     * The type value selects which keyword history is read; it is the same kind of value that
     * addKeywordRecord writes with.
     */
    fun getKeywordRecord(type: Long): List<String> {
        return SearchRepository.getRecentKeywords(type)
    }

    /**
     * The keyword is passed along even when isDeleteAll is true; SearchRepository decides how the
     * two are combined.
     */
    fun deleteKeywordRecord(keyword: String, isDeleteAll: Boolean) {
        SearchRepository.clearKeywordHistory(keyword, isDeleteAll)
    }

    fun addKeywordRecord(keyword: String, type: Long) {
        SearchRepository.saveKeyword(keyword, type)
    }

    // 问答列表
    fun parseSearchQuestion(json: JsonElement): SearchQuestion? {
        // asJsonObject throws if json is not a JSON object. After that, each field falls back to 0
        // or "" when hasJsonField reports it absent, so a sparse object still yields a
        // SearchQuestion.
        val jsonObject = json.asJsonObject
        val pics: ArrayList<String> = arrayListOf()
        val id = if (jsonObject.hasJsonField("id")) jsonObject["id"].asLong else 0
        val spaceId = if (jsonObject.hasJsonField("spaceId")) jsonObject["spaceId"].asLong else 0
        // The space name sits in a nested "space" object; if either level is missing, the result
        // is an empty string.
        val spaceName = if (jsonObject.hasJsonField("space"))
            if (jsonObject["space"].asJsonObject.hasJsonField("spaceName"))
                jsonObject["space"].asJsonObject["spaceName"].asString
            else ""
        else ""
        val answerCnt = if (jsonObject.hasJsonField("answerCnt")) jsonObject["answerCnt"].asInt else 0
        val content = if (jsonObject.hasJsonField("content")) jsonObject.get("content").asString else ""
        // Picture keys are expanded to full URLs one by one, and any key for which toFullUrl
        // returns null is skipped. Images can therefore be shorter than the JSON array: three keys
        // with one null result give two URLs.
        if (jsonObject.hasJsonField("pictures")) jsonObject["pictures"].asJsonArray.forEach { jsonPic ->
            val path = OssImageManager.toFullUrl(jsonPic.asString)
            if (path != null) {
                pics.add(path)
            }
        }
        // The only return builds a SearchQuestion, so null is never returned; failures surface as
        // exceptions from the Gson accessors instead.
        return SearchQuestion(id = id, spaceId = spaceId, content = content, spaceName = spaceName, answerCnt = answerCnt, images = pics)
    }

    // 回答列表
    @Throws(IOException::class)
    fun parseSearchAnswer(json: JsonElement): SearchAnswer? {
        // User fields start from defaults: id 0, empty name, no avatar, NORMAL role and status 0.
        // Each is replaced only when present in the nested "user" object.
        val jsonObject = json.asJsonObject
        val id = if (jsonObject.hasJsonField("id")) jsonObject["id"].asLong else 0
        val questionId = if (jsonObject.hasJsonField("questionId")) jsonObject["questionId"].asLong else 0
        val spaceId = if (jsonObject.hasJsonField("spaceId")) jsonObject["spaceId"].asLong else 0
        val spaceName = if (jsonObject.hasJsonField("space")) {
            val spaceJson = jsonObject["space"].asJsonObject
            if (spaceJson.hasJsonField("spaceName")) spaceJson["spaceName"].asString else ""
        } else ""
        var userId = 0L
        var userName = ""
        var userAvatar: String? = null
        var role = SpaceMemberData.Role.NORMAL
        var status = 0
        if (jsonObject.hasJsonField("user")) {
            val userJson = jsonObject["user"].asJsonObject
            if (userJson.hasJsonField("id")) userId = userJson["id"].asLong
            if (userJson.hasJsonField("userName")) userName = userJson["userName"].asString
            // An empty avatar string counts as absent, so userAvatar stays null rather than being
            // expanded.
            if (userJson.hasJsonField("avatar")) if (userJson["avatar"].asString != "") userAvatar = OssImageManager.toFullUrl(userJson["avatar"].asString)
            if (userJson.hasJsonField("status")) status = userJson["status"].asInt
            if (userJson.hasJsonField("role")) role = userJson["role"].asInt
        }
        val content = if (jsonObject.hasJsonField("content")) jsonObject["content"].asString else ""
        var picture: String? = null
        var pictureWidth = 0
        var pictureHeight = 0
        // The picture is kept only when it is a non-empty string. Width and height stay 0 unless
        // the lookup below succeeds.
        if (jsonObject.hasJsonField("picture")) if (jsonObject["picture"].asString != "") picture = jsonObject["picture"].asString
        if (picture != null) {
            // The !! throws if toFullUrl returns null for this key, which ends the whole parse
            // with an exception.
            picture = OssImageManager.toFullUrl(picture)!!
            var filePath = ""
            // Extracts the object key from the full URL by taking the text after the first ".cn/",
            // or else after the first ".com/". Example: a URL whose host ends in .cn followed by
            // "/img/a.jpg" yields "img/a.jpg". If neither marker occurs, filePath stays empty. If
            // the marker appears again later, split keeps only the text between the first and
            // second occurrence.
            if (picture.contains(".cn/")) filePath = picture.split(".cn/")[1] else if (picture.contains(".com/")) filePath = picture.split(".com/")[1]
            // 查询图片宽高
            val result = OssImgApi.factory.fetchImage(filePath, "image/info").execute().body()
            // A null body leaves both sizes at 0. Each dimension is nested as an object with a
            // "value" field, so ImageWidth {value: 800} gives pictureWidth 800.
            if (result != null) {
                if (result.asJsonObject.hasJsonField("ImageWidth")) {
                    if (result.asJsonObject["ImageWidth"].asJsonObject.hasJsonField("value")) pictureWidth = result.asJsonObject["ImageWidth"].asJsonObject["value"].asInt
                }
                if (result.asJsonObject.hasJsonField("ImageHeight")) {
                    if (result.asJsonObject["ImageHeight"].asJsonObject.hasJsonField("value")) pictureHeight = result.asJsonObject["ImageHeight"].asJsonObject["value"].asInt
                }
            }
        }
        // picture here is the expanded full URL, not the raw key from the JSON.
        return SearchAnswer(id = id, questionId = questionId, spaceId = spaceId, userId = userId, userName = userName, userStatus = status, spaceRole = role, avatar = userAvatar, content = content, spaceName = spaceName, picture = picture, pictureWidth = pictureWidth, pictureHeight = pictureHeight)
    }

    // 空间列表
    fun parseSearchSpace(json: JsonElement): SearchSpace? {
        // The local creatorName actually holds the "spaceName" field and is passed as spaceName.
        // spaceCreator comes from creator.userName and is passed as userName.
        val jsonObject = json.asJsonObject
        val spaceId = if (jsonObject.hasJsonField("id")) jsonObject.get("id").asLong else 0
        val creatorName = if (jsonObject.hasJsonField("spaceName")) jsonObject.get("spaceName").asString else ""
        val certFlag = if (jsonObject.hasJsonField("certFlag")) jsonObject.get("certFlag").asInt else 0
        val spaceCreator = if (jsonObject.hasJsonField("creator")) {
            val creator = jsonObject.get("creator").asJsonObject
            if (creator.hasJsonField("userName")) creator.get("userName").asString else ""
        } else ""
        // spaceCover is typed Any because it ends up as a URL string, a drawable resource id, or
        // null. coverUrl keeps the raw cover key.
        var spaceCover: Any? = null
        var cover: String? = null
        if (jsonObject.hasJsonField("cover")) {
            cover = jsonObject.get("cover").asString
            // An empty cover string leaves spaceCover null.
            spaceCover = if (cover.isNotEmpty()) {
                OssImageManager.toFullUrl(cover)
            } else null
            // A true blackFlag replaces whatever cover was computed with the default drawable.
            // This check only runs when a "cover" field exists.
            if (jsonObject.hasJsonField("blackFlag") && jsonObject.get("blackFlag").asBoolean) spaceCover = R.drawable.space_default_cover
        }
        return SearchSpace(id = spaceId, userName = spaceCreator, spaceName = creatorName, coverUri = spaceCover, coverUrl = cover, certFlag = certFlag)
    }

    fun parseSearchSpace(space: Space): SearchSpace {
        // A null or empty coverUri, or a banned space, gets the default cover drawable; otherwise
        // coverUri is used as it is. creatorName and spaceName must be non-null, since the !!
        // throws otherwise.
        val cover = if (space.coverUri == null || space.coverUri == "" || space.isBanned) R.drawable.space_default_cover else space.coverUri
        return SearchSpace(id = space.id, userName = space.creatorName!!, spaceName = space.spaceName!!, coverUri = cover, coverUrl = space.cover, certFlag = space.certFlag)
    }

    // tweet列表
    fun parseSearchInner(json: JsonElement): SearchInner? {
        // The lists start empty, so a tweet without pictures or attachment still yields empty
        // lists rather than nulls.
        val jsonObject = json.asJsonObject
        val pics = arrayListOf<String>()
        var links: MutableList<Link> = arrayListOf()
        var appFiles: MutableList<AppLink> = arrayListOf()
        var files: MutableList<FileData> = arrayListOf()
        val tweetId = if (jsonObject.hasJsonField("id")) jsonObject["id"].asLong else 0
        val spaceId = if (jsonObject.hasJsonField("spaceId")) jsonObject["spaceId"].asLong else 0
        val spaceName = if (jsonObject.hasJsonField("space")) {
            val space = jsonObject["space"].asJsonObject
            if (space.hasJsonField("spaceName")) space["spaceName"].asString else ""
        } else ""
        var authorId = 0L
        var authorName = ""
        // authorRole stays 3 when the user object or its role field is missing.
        var authorRole = 3
        var authorAvatar: String? = null
        var originAuthorAvatar: String? = null
        if (jsonObject.hasJsonField("user")) {
            val user = jsonObject["user"].asJsonObject
            if (user.hasJsonField("id")) authorId = user["id"].asLong
            if (user.hasJsonField("userName")) authorName = user["userName"].asString
            // originAuthorAvatar keeps the raw key for avatarUrl, while authorAvatar holds the
            // expanded URL. An empty string leaves both null.
            if (user.hasJsonField("avatar")) if (user["avatar"].asString != "") originAuthorAvatar = user["avatar"].asString
            if (originAuthorAvatar != null) {
                authorAvatar = OssImageManager.toFullUrl(originAuthorAvatar)
            }
            if (user.hasJsonField("role")) authorRole = user["role"].asInt
        }
        val content = if (jsonObject.hasJsonField("content")) jsonObject["content"].asString else ""
        if (jsonObject.hasJsonField("pictures")) {
            jsonObject["pictures"].asJsonArray.forEach {
                val picUrl = OssImageManager.toFullUrl(it.asString)
                if (picUrl != null) pics.add(picUrl)
            }
        }
        if (jsonObject.hasJsonField("attachment")) {
            // The same attachment string is handed to three TweetService parsers, for links, files
            // and app links. Each cast throws ClassCastException if the returned list is not a
            // MutableList at runtime.
            links = TweetService.getLink(jsonObject["attachment"].asString) as MutableList<Link>
            files = TweetService.getFile(jsonObject["attachment"].asString) as MutableList<FileData>
            appFiles = TweetService.getAppLink(jsonObject["attachment"].asString) as MutableList<AppLink>
        }
        // videoCover is null when "video" is missing or getVideo returns null.
        val videoCover = if (jsonObject.hasJsonField("video")) TweetService.getVideo(jsonObject["video"].asString)?.coverUri else null
        val redPacketId = if (jsonObject.hasJsonField("redPacketId")) jsonObject["redPacketId"].asLong else null
        // There are three cases. No "article" gives null; an article with a missing or empty cover
        // gives the default drawable; otherwise the raw cover string is used without URL
        // expansion.
        val articleCover = if (jsonObject.hasJsonField("article")) {
            val article = jsonObject["article"].asJsonObject
            if (article.hasJsonField("cover")) {
                val cover = article["cover"].asString
                if (cover == "") R.drawable.article_default_cover else cover
            } else R.drawable.article_default_cover
        } else null
        // The "favourite" object follows the same three cases, using the collection default
        // drawable.
        val goodsCover = if (jsonObject.hasJsonField("favourite")) {
            val article = jsonObject["favourite"].asJsonObject
            if (article.hasJsonField("cover")) {
                val cover = article["cover"].asString
                if (cover == "") R.drawable.default_collection else cover
            } else R.drawable.default_collection
        } else null
        var sourceTweet: SearchInner? = null
        // Recurses for the source tweet, so a nested sourceTweet is parsed by these same rules;
        // recursion goes as deep as the JSON nesting.
        if (jsonObject.hasJsonField("sourceTweet")) sourceTweet = parseSearchInner(jsonObject["sourceTweet"])
        val deleted = if (jsonObject.hasJsonField("deleted")) jsonObject["deleted"].asBoolean else false
        return SearchInner(
            id = tweetId, spaceId = spaceId, spaceName = spaceName, content = content, images = pics,
            files = files, userName = authorName, avatar = authorAvatar, spaceRole = authorRole,
            links = links, appLinks = appFiles, videoCover = videoCover, redPacketId = redPacketId, articleCover = articleCover,
            collectionCover = goodsCover, avatarUrl = originAuthorAvatar, deleted = deleted, sourceInner = sourceTweet
        )
    }

    // 文章列表
    fun parseSearchArticle(json: JsonElement): SearchArticle? {
        // updateTime starts at the current time and is replaced only when publishTime exists.
        val jsonObject = json.asJsonObject
        var updateTime = Date()
        val id = if (jsonObject.hasJsonField("id")) jsonObject["id"].asLong else 0
        val spaceId = if (jsonObject.hasJsonField("spaceId")) jsonObject["spaceId"].asLong else 0
        // Newlines in title, description and content become spaces, turning multi-line text into a
        // single line.
        val title = if (jsonObject.hasJsonField("title")) jsonObject["title"].asString.replace("\n", " ") else ""
        val tweetId = if (jsonObject.hasJsonField("tweetId")) jsonObject["tweetId"].asLong else 0
        val cover = if (jsonObject.hasJsonField("cover")) {
            // The cover may arrive as a full bucket URL over http or https, or with ossWebPrefix.
            // All three prefixes are stripped to get the bare key, which toFullUrl expands again.
            // A null expansion, or an empty or missing cover, falls back to the default drawable,
            // so cover is either a String or an Int id.
            if (jsonObject["cover"].asString != "") {
                val coverUri = jsonObject["cover"].asString
                val withoutHttpHost = coverUri.replace("http://" + AppConfig.ossImageBucket + ".oss-cn-shenzhen.aliyuncs.com/", "")
                val withoutBucketHost = withoutHttpHost.replace("https://" + AppConfig.ossImageBucket + ".oss-cn-shenzhen.aliyuncs.com/", "")
                val coverKey = withoutBucketHost.replace(AppConfig.ossWebPrefix, "")
                OssImageManager.toFullUrl(coverKey) ?: R.drawable.article_default_cover
            } else R.drawable.article_default_cover
        } else R.drawable.article_default_cover
        val authorName = if (jsonObject.hasJsonField("authorName")) jsonObject["authorName"].asString else ""
        var description = if (jsonObject.hasJsonField("description")) jsonObject["description"].asString.replace("\n", " ") else ""
        var content = if (jsonObject.hasJsonField("content")) jsonObject["content"].asString.replace("\n", " ") else ""
        // When both tags are present, everything before the first "<spn>" is dropped. Example:
        // "intro<spn>body</spn>" becomes "<spn>body</spn>". With limit = 2, any later "<spn>" tags
        // stay inside the second part.
        if (content.contains("<spn>") && content.contains("</spn>")) content = "<spn>" + content.split("<spn>", limit = 2)[1]
        // status defaults to 1 when absent, and both flags default to false.
        val status = if (jsonObject.hasJsonField("status")) jsonObject["status"].asInt else 1
        val originalFlag = if (jsonObject.hasJsonField("originalFlag")) jsonObject["originalFlag"].asBoolean else false
        // The JSON field admirationFlag is read into favFlag and passed back as admirationFlag.
        val favFlag = if (jsonObject.hasJsonField("admirationFlag")) jsonObject["admirationFlag"].asBoolean else false
        if (jsonObject.hasJsonField("publishTime")) updateTime = jsonObject["publishTime"].asString.parseDateTime()
        var spaceName = ""
        if (jsonObject.hasJsonField("space")) {
            val space = jsonObject["space"].asJsonObject
            if (space.hasJsonField("spaceName")) spaceName = space["spaceName"].asString
        }
        val favoriteCount = if (jsonObject.hasJsonField("favourCount")) jsonObject["favourCount"].asInt else 0
        val commentCount = if (jsonObject.hasJsonField("commentCount")) jsonObject["commentCount"].asInt else 0
        // The fifth positional argument is passed as null.
        return SearchArticle(
            id, spaceId, tweetId, title, null, description = description, cover = cover, content = content,
            status = status, originalFlag = originalFlag, admirationFlag = favFlag, publishTime = updateTime, spaceName = spaceName,
            authorName = authorName, favourCount = favoriteCount, commentCount = commentCount
        )
    }

    // 评论列表
    @Throws(IOException::class)
    fun parseSearchComment(json: JsonElement): SearchComment? {
        // Author fields follow the same rules as parseSearchInner, and the picture lookup follows
        // parseSearchAnswer.
        val jsonObject = json.asJsonObject
        val commentId = if (jsonObject.hasJsonField("id")) jsonObject["id"].asLong else 0
        val spaceId = if (jsonObject.hasJsonField("spaceId")) jsonObject["spaceId"].asLong else 0
        val spaceName = if (jsonObject.hasJsonField("space")) {
            val space = jsonObject["space"].asJsonObject
            if (space.hasJsonField("spaceName")) space["spaceName"].asString else ""
        } else ""
        val tweetId = if (jsonObject.hasJsonField("tweetId")) jsonObject["tweetId"].asLong else 0
        var authorId: Long
        var authorName = ""
        var authorRole = 3
        var authorAvatar: String? = null
        var originAuthorAvatar: String? = null
        if (jsonObject.hasJsonField("user")) {
            val user = jsonObject["user"].asJsonObject
            if (user.hasJsonField("id")) authorId = user["id"].asLong
            if (user.hasJsonField("userName")) authorName = user["userName"].asString
            if (user.hasJsonField("avatar")) if (user["avatar"].asString != "") originAuthorAvatar = user["avatar"].asString
            if (originAuthorAvatar != null) {
                authorAvatar = OssImageManager.toFullUrl(originAuthorAvatar)
            }
            if (user.hasJsonField("role")) authorRole = user["role"].asInt
        }
        val content = if (jsonObject.hasJsonField("content")) jsonObject.get("content").asString else ""
        var originPicture: String? = null
        var picture: String? = null
        var pictureWidth = 0
        var pictureHeight = 0
        // Only a non-empty picture string triggers the URL expansion and the image-info request.
        // imageUrl keeps the raw key, while image gets the full URL.
        if (jsonObject.hasJsonField("picture")) if (jsonObject["picture"].asString != "") {
            originPicture = jsonObject["picture"].asString
            if (originPicture != null) {
                // The !! throws if toFullUrl returns null, which ends the parse with an exception.
                picture = OssImageManager.toFullUrl(originPicture)!!
                var filePath = ""
                // Uses the same key extraction as parseSearchAnswer: the text after the first
                // ".cn/", or else after ".com/", and empty if neither is found.
                if (picture.contains(".cn/")) filePath = picture.split(".cn/")[1] else if (picture.contains(".com/")) filePath = picture.split(".com/")[1]
                // 查询图片宽高
                val result = OssImgApi.factory.fetchImage(filePath, "image/info").execute().body()
                // A missing body, or missing "value" entries, leave the sizes at 0.
                if (result != null) {
                    if (result.asJsonObject.hasJsonField("ImageWidth")) {
                        if (result.asJsonObject["ImageWidth"].asJsonObject.hasJsonField("value")) pictureWidth = result.asJsonObject["ImageWidth"].asJsonObject["value"].asInt
                    }
                    if (result.asJsonObject.hasJsonField("ImageHeight")) {
                        if (result.asJsonObject["ImageHeight"].asJsonObject.hasJsonField("value")) pictureHeight = result.asJsonObject["ImageHeight"].asJsonObject["value"].asInt
                    }
                }
            }
        }
        return SearchComment(
            id = commentId, spaceId = spaceId, spaceName = spaceName, innerId = tweetId, userName = authorName, spaceRole = authorRole,
            avatar = authorAvatar, avatarUrl = originAuthorAvatar, content = content, imageWidth = pictureWidth, imageHeight = pictureHeight,
            image = picture, imageUrl = originPicture
        )
    }

}
