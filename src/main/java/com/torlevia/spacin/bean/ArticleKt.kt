/*
 * Turns server JSON into Article objects and prepares their HTML body for display as a page whose
 * script calls back into native listeners. parseArticle fills an Article and strips the OSS host
 * from the cover. updateArticleImgUri then rebuilds the full cover URL, collects image sources and
 * adds onclick hooks to images, attachments and videos. It wraps the body and passes it to
 * addStyleAndScript, which prepends CSS, the click script and a viewport tag. dataTransform maps
 * an Article to ArticleData for the UI; parseArticle must run before updateArticleImgUri, which
 * rewrites content in place.
 */
@file:JvmName("ArticleKt")

package com.torlevia.spacin.bean

import com.google.gson.JsonElement
import com.torlevia.spacin.AppConfig
import com.torlevia.spacin.AppState
import com.torlevia.spacin.R
import com.torlevia.spacin.services.ArticleData
import com.torlevia.spacin.util.OssImageManager
import com.torlevia.spacin.util.formatDateTime
import com.torlevia.spacin.util.hasJsonField
import com.torlevia.spacin.util.parseDateTime
import io.realm.RealmList
import org.jsoup.Jsoup
import org.jsoup.nodes.Document

/**
 * 添加样式和脚本
 */
fun addStyleAndScript(html: String): String {
    // Fixed page header with three parts. The CSS styles the braft-output-content wrapper added by
    // updateArticleImgUri: full-width videos 175px high, images capped at page width, and
    // attachment cards coloured by file extension. The script delays each single-click handler by
    // 300 ms before calling the matching window listener. doubleClick cancels that pending timer
    // before calling its own listener, so a double tap does not also fire the single-click action.
    // The listener objects must exist on window under these names.
    val codeStyle = StringBuilder()
            .append("<style type=\"text/css\">")
            .append("video {")
            .append("width:100%;")
            .append("height:175px;")
            .append("}")
            .append("body {")
            .append("margin-right:15px;")
            .append("margin-left:15px;")
            .append("margin-top:15px;")
            .append("word-wrap:break-word;")
            .append("}")
            .append(".braft-output-content .video-wrap .video-icon {")
            .append("position:absolute;")
            .append("width:50px;") // 宽和高请根据具体图片的大小做修改
            .append("height:50px;")
            .append("top:50%;")
            .append("left:50%;")
            .append("margin-left:-25px;")
            .append("margin-top:-20px} ")
            .append(".braft-output-content .video-wrap{")
            .append("position:relative;")
            .append("background-color:#000000}")
            .append(" ")
            .append(".braft-output-content p{min-height:1em;white-space: pre-wrap;}\n" +
                    ".braft-output-content .image-wrap{text-align:center}\n" +
                    ".braft-output-content .image-wrap img{max-width:100%;height:auto}\n" +
                    ".braft-output-content ul,.braft-output-content ol{margin-left:16px;margin-right:16px;padding:0}\n" +
                    ".braft-output-content blockquote{margin:0 0 10px 0;padding:15px 20px;background-color:#f1f2f3;border-left:solid 5px #ccc;color:#666;font-style:normal}\n" +
                    ".braft-output-content pre{max-width:100%;margin:10px 0;padding:15px;overflow:auto;background-color:#f1f2f3;border-radius:3px;color:#666;font-family:monospace;font-size:14px;font-weight:normal;line-height:16px;word-wrap:break-word;white-space:pre-wrap}\n" +
                    ".braft-output-content pre pre{margin:0;padding:0}\n" +
                    ".braft-output-content .attachment-wrap{\n" +
                    "    position:relative;\n" +
                    "    box-sizing:content-box;\n" +
                    "    border:1px\n" +
                    "    solid #E6E6E6;\n" +
                    "    max-width:438px;\n" +
                    "    height:72px;\n" +
                    "    border-radius:4px;\n" +
                    "    cursor:pointer;\n" +
                    "    pointer-events:auto\n" +
                    "    }\n" +
                    ".braft-output-content .attachment-wrap .attachment-icon{\n" +
                    "    pointer-events:none;\n" +
                    "    width:72px;\n" +
                    "    height:72px;\n" +
                    "    line-height:72px;\n" +
                    "    text-align:center;\n" +
                    "    font-size:16px;\n" +
                    "    font-weight:500;\n" +
                    "    color:#FFF;\n" +
                    "    display:inline-block;\n" +
                    "    float:left;\n" +
                    "    background-color:#4697FA\n" +
                    "    }\n" +
                    ".braft-output-content .attachment-wrap .attachment-icon-doc,.braft-output-content .attachment-wrap .attachment-icon-docx,.braft-output-content .attachment-wrap .attachment-icon-txt{background-color:#4697FA}\n" +
                    ".braft-output-content .attachment-wrap .attachment-icon-ppt,.braft-output-content .attachment-wrap .attachment-icon-pptx{background-color:#FF8A46}\n" +
                    ".braft-output-content .attachment-wrap .attachment-icon-xls,.braft-output-content .attachment-wrap .attachment-icon-xlsx{background-color:#20B283}\n" +
                    ".braft-output-content .attachment-wrap .attachment-icon-pdf{background-color:#FF5353}\n" +
                    ".braft-output-content .attachment-wrap .attachment-content{height:72px;pointer-events:none}\n" +
                    ".braft-output-content .attachment-wrap .attachment-content-title{height:42px;font-size:14px;color:#222222;line-height:21px;user-select:none;padding:8px 12px 2px 12px;text-align:left;text-overflow:ellipsis;overflow:hidden; display:-webkit-box;\n  -webkit-line-clamp:2;\n  -webkit-box-orient:vertical;}\n" +
                    ".braft-output-content .attachment-wrap .attachment-content-desc{font-size:11px;color:#AAAAAA;overflow:hidden;padding:0 12px}")
            .append("</style>")
            .append("<script>" +
                    "var clickTimer = null;" +
                    "function videoClick(src){" +
                    "if(clickTimer) {" +
                    "window.clearTimeout(clickTimer);" +
                    "clickTimer = null;" +
                    "}" +
                    "clickTimer = window.setTimeout(function(){" +
                    "window.videoListener.clickVideo(src)" +
                    "}, 300);" +
                    "} " +
                    "function docClick(src,fileName){" +
                    "if(clickTimer) {" +
                    "window.clearTimeout(clickTimer);" +
                    "clickTimer = null;" +
                    "}" +
                    "clickTimer = window.setTimeout(function(){" +
                    "window.docListener.clickDoc(src,fileName)" +
                    "}, 300);" +
                    "} " +
                    "function imageClick(src){" +
                    "if(clickTimer) {" +
                    "window.clearTimeout(clickTimer);" +
                    "clickTimer = null;" +
                    "}" +
                    "clickTimer = window.setTimeout(function(){" +
                    "window.imageListener.clickImage(src)" +
                    "}, 300);" +
                    "} " +
                    "function doubleClick(){" +
                    "if(clickTimer) {" +
                    "window.clearTimeout(clickTimer);" +
                    "clickTimer = null;" +
                    "}" +
                    "window.doubleClickListener.clickDouble()" +
                    "}" +
                    "</script>")
            .append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\" />")
            .toString()
    // Prepending puts the header ahead of the body, and Jsoup.parse turns the concatenation into
    // one complete html document, so the result is a whole page rather than a fragment.
    var html = codeStyle + html
    var doc = Jsoup.parse(html)
    //配置文档输出的html的格式
    val settings = Document.OutputSettings()
    // Without this, Jsoup re-indents and adds line breaks on output, which could change how
    // white-space:pre-wrap paragraphs and pre blocks render.
    settings.prettyPrint(false)//设置符合自己项目的规则,false会产生如下的html标签的样式<br>
    doc.outputSettings(settings)
    //配置结束
    html = doc.html()
    return html
}

/**
 * Maps a parsed Article to the UI model ArticleData; call it after updateArticleImgUri so coverUri
 * and imageList are already filled.
 */
fun Article.dataTransform(): ArticleData {
    // Copies the RealmList into a plain list, so ArticleData holds its own list rather than the
    // Realm one.
    val imageList = mutableListOf<String>()
    this.imageList.forEach {
        imageList.add(it)
    }

    // cover is typed Any? so it can carry either the full URL string or a drawable resource id
    // when no coverUri was built.
    var cover: Any? = coverUri
    if (cover == null) cover = R.drawable.article_default_cover

    // Only createAt is formatted to text here; updateAt and publishTime are passed on as Date
    // values.
    val articleData = ArticleData(id, spaceId, userId, tweetId, formatDateTime(createAt), updateAt, publishTime, cover, authorName,
            content, originalContent, imageList, description, title,
            status, originalFlag, admirationFlag, favourCount, commentCount,
            showCommentFlag)
    return articleData
}

/**
 * 解析动态文章
 * @param data 解析数据
 * @param isArticle 是动态文章或者草稿箱
 */
fun parseArticle(data: JsonElement, isArticle: Boolean): Article {
    // Every field is optional: a key that hasJsonField rejects leaves the Article default in
    // place, e.g. status stays 1 and createAt stays the parse time.
    val json = data.asJsonObject
    val a = Article()

    if (json.hasJsonField("id")) a.id = json.get("id").asLong
    if (json.hasJsonField("userId")) a.userId = json.get("userId").asLong
    if (json.hasJsonField("spaceId")) a.spaceId = json.get("spaceId").asLong
    if (json.hasJsonField("tweetId")) a.tweetId = json.get("tweetId").asLong
    if (json.hasJsonField("createAt")) a.createAt = json.get("createAt").asString.parseDateTime()
    if (json.hasJsonField("updateAt")) a.updateAt = json.get("updateAt").asString.parseDateTime()
    if (json.hasJsonField("publishTime")) a.publishTime = json.get("publishTime").asString.parseDateTime()

    if (json.hasJsonField("content")) {
        a.content = json.get("content").asString
        // originalContent keeps the HTML as received, because updateArticleImgUri later rewrites
        // content with click hooks and the page header.
        a.originalContent = json.get("content").asString
    }
    if (json.hasJsonField("authorName")) a.authorName = json.get("authorName").asString
    // Line breaks in the title become spaces; the description gets the same treatment below.
    if (json.hasJsonField("title")) a.title = json.get("title").asString.replace("\n", " ")

    if (json.hasJsonField("cover")) {
        a.cover = json.get("cover").asString.replace("http://${AppConfig.ossImageBucket}.oss-cn-shenzhen.aliyuncs.com/", "")
        a.cover = a.cover!!.replace("https://${AppConfig.ossImageBucket}.oss-cn-shenzhen.aliyuncs.com/", "")
        a.cover = a.cover!!.replace(AppConfig.ossWebPrefix, "")
    }

    if (json.hasJsonField("description")) a.description = json.get("description").asString.replace("\n", " ")

    if (json.hasJsonField("originalFlag")) a.originalFlag = json.get("originalFlag").asBoolean
    if (json.hasJsonField("admirationFlag")) a.admirationFlag = json.get("admirationFlag").asBoolean
    if (json.hasJsonField("status")) a.status = json.get("status").asInt
    if (json.hasJsonField("favourCount")) a.favourCount = json.get("favourCount").asInt
    if (json.hasJsonField("commentCount")) a.commentCount = json.get("commentCount").asInt
    if (json.hasJsonField("showCommentFlag")) a.showCommentFlag = json.get("showCommentFlag").asBoolean

    // Each array element must be a JSON string, because asString is called on every entry.
    if (json.hasJsonField("video")) {
        val videoList = json.get("video").asJsonArray
        val vl = RealmList<String>()
        videoList.forEach {
            vl.add(it.asString)
        }
        a.videoList = vl
    }

    // When isArticle is true and a draft object is present, its authorName, title, cover,
    // description and content override the values read from the top level.
    if (isArticle) {//是从草稿箱来的
        if (json.hasJsonField("draft")) {
            val draft = json.get("draft").asJsonObject
            draft.run {
                if (draft.hasJsonField("authorName")) a.authorName = draft.get("authorName").asString
                if (draft.hasJsonField("title")) a.title = draft.get("title").asString.replace("\n", " ")

                if (draft.hasJsonField("cover")) {
                    a.cover = draft.get("cover").asString.replace("http://${AppConfig.ossImageBucket}.oss-cn-shenzhen.aliyuncs.com/", "")
                    a.cover = a.cover!!.replace("https://${AppConfig.ossImageBucket}.oss-cn-shenzhen.aliyuncs.com/", "")
                    a.cover = a.cover!!.replace(AppConfig.ossWebPrefix, "")
                }

                if (draft.hasJsonField("description")) a.description = draft.get("description").asString.replace("\n", " ")
                if (draft.hasJsonField("content")) {
                    a.content = draft.get("content").asString
                    a.originalContent = draft.get("content").asString
                }
            }
        }
    }
    return a
}

/**
 * Backslashes are escaped first so the backslashes added for quotes and line breaks are not
 * doubled. For example, a'b becomes a\'b, which stays inside a single-quoted JS argument.
 */
private fun escapeJsSingleQuoted(value: String): String =
        value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")

fun updateArticleImgUri(article: Article) {
    // The https and http forms of the bucket host, stripped from attachment and video URLs below.
    val httpPrefix = "https://${AppConfig.ossImageBucket}.oss-cn-shenzhen.aliyuncs.com/"
    val https = "http://${AppConfig.ossImageBucket}.oss-cn-shenzhen.aliyuncs.com/"

    // An empty or null cover leaves coverUri untouched; coverUri is also kept as it was when
    // toFullUrl returns null.
    article.cover?.let {
        if (it != "") {
            val fullUri = OssImageManager.toFullUrl(it)
            if (fullUri != null) article.coverUri = fullUri
        }
    }

    // All HTML rewriting is skipped for null or empty content, so such an article gets no wrapper,
    // header or image list.
    if (article.content != null && article.content != "") {
        val doc = Jsoup.parse(article.content)
        //配置文档输出的html样式
        val settings = Document.OutputSettings()
        settings.prettyPrint(false)
        doc.outputSettings(settings)
        val imgList = doc.select("img")   //获取图片标签集合

        // Images are processed in document order. Each src is appended to imageList, and its
        // onclick passes the index i, so the native side can find the image by position.
        for (i in 0 until imgList.size) {  //遍历图片标签集合
            val img = imgList[i]
            var src = img.attr("src")
            // Devices reporting under 5.5 GiB of total memory record a URL asking OSS for a copy
            // resized to 1080px width.
            if (AppState.totalMemoryGiB < 5.5) {
                src += "?x-oss-process=image/resize,w_1080"
            }
            article.imageList.add(src)
            img.attr("onclick", "imageClick('$i')")
        }

        val divList = doc.select("div")
        for (div in divList) {
            val cardType = div.hasAttr("data-card-type")
            // Attachment cards get an onclick that passes docClick the stripped file key and the
            // title text. The title is the first child node of the first attachment-content-title
            // element.
            if (cardType && div.attr("data-card-type") == "attachment") {//点击文档
                var dataCardUrl = div.attr("data-card-url")
                dataCardUrl = dataCardUrl.replace(https, "").replace(httpPrefix, "").replace(AppConfig.ossWebPrefix, "")
                val fileName = div.getElementsByClass("attachment-content-title")[0].childNode(0).toString()
                // 文件名放进单引号的脚本参数里，需转义反斜杠和单引号
                val safeFileName = fileName.trim().replace("\\", "\\\\").replace("'", "\\'")
                div.attr("onclick", "docClick('${escapeJsSingleQuoted(dataCardUrl)}','$safeFileName')")
            }

            // For each video wrapper, the first video element gets a host-stripped src and loses
            // its controls attribute. The poster is built from the original full address, and
            // clicks on the video go to videoClick.
            val videoWrap = div.hasClass("media-wrap video-wrap")
            if (videoWrap) {
                val video = div.select("video")[0]
                val src = video.attr("src")
                val videoUrl = src.replace(https, "").replace(httpPrefix, "").replace(AppConfig.ossWebPrefix, "")
                video.attr("src", videoUrl)
                video.removeAttr("controls")

                src.replace(https, "").replace(httpPrefix, "").replace(AppConfig.ossWebPrefix, "")
                // 封面使用原始的完整地址截取视频帧
                video.attr("poster", src + "?x-oss-process=video/snapshot,t_1000,f_jpg,w_0,h_0,m_fast,ar_auto")
                video.attr("onclick", "videoClick('${escapeJsSingleQuoted(videoUrl)}')")
                // Extra img with class video-icon, which the header CSS centres as a 50px icon
                // over the video. It triggers the same videoClick.
                val imgEx = doc.createElement("img")
                imgEx.addClass("video-icon")
                imgEx.attr("src", OssImageManager.endpointUrl)
                imgEx.attr("onclick", "videoClick('${escapeJsSingleQuoted(videoUrl)}')")
                div.appendChild(imgEx)
            }
        }
        // The wrapper div supplies the braft-output-content class that all the header CSS
        // selectors depend on. Its ondblclick routes double taps to doubleClick.
        article.content = "<div class=\"braft-output-content\" ondblclick=\"doubleClick('')\">" + doc.html() + "</div>"
        // Adds the CSS, click script and viewport tag, producing the final page string stored back
        // into content.
        article.content = addStyleAndScript(article.content!!)
    }
}
