/*
 * Holds the state of one post being composed in a space, such as picked images, text, links,
 * files, video, red-packet payment and gallery images, and turns it into service calls. The init
 * block subscribes to gallery, tweet, payment and red-packet service streams, moves each result
 * onto the Android main thread and re-posts it into a ResultSubject that the screen reads through
 * the observe methods. prepareTweetMedia uploads local media in the background, stores the
 * resulting image paths and text in pickedImages and contentText, then posts mediaReady. addInner
 * and addQuestion read both of those fields, and addInnerWithRef and addInnerQuick read
 * pickedImages, so these calls see the prepared values only after that signal. prepareInnerAssets
 * works the other way, mapping the stored paths of a saved Inner to local or styled URIs before
 * posting innerReady, and most calls read spaceId with !!, so it must be set first.
 */
package com.torlevia.spacin.activities

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.Patterns
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.torlevia.spacin.R
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.AliPayService
import com.torlevia.spacin.services.AlipayUserData
import com.torlevia.spacin.services.AppLink
import com.torlevia.spacin.services.FileData
import com.torlevia.spacin.services.GalleryData
import com.torlevia.spacin.services.GalleryService
import com.torlevia.spacin.services.Inner
import com.torlevia.spacin.services.InnerDraft
import com.torlevia.spacin.services.InnerSetting
import com.torlevia.spacin.services.Link
import com.torlevia.spacin.services.MeService
import com.torlevia.spacin.services.QuestionData
import com.torlevia.spacin.services.QuestionService
import com.torlevia.spacin.services.RedPacketData
import com.torlevia.spacin.services.RedPacketInfo
import com.torlevia.spacin.services.RedPacketService
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.services.SpaceMemberData
import com.torlevia.spacin.services.SpaceMemberService
import com.torlevia.spacin.services.SpaceService
import com.torlevia.spacin.services.TweetService
import com.torlevia.spacin.services.VideoData
import com.torlevia.spacin.util.AudioUriHelper
import com.torlevia.spacin.util.OssImageManager
import com.torlevia.spacin.util.ResultSubject
import com.torlevia.spacin.util.extractSpaceId
import com.torlevia.spacin.util.getRecentImagePaths
import com.torlevia.spacin.util.md5Hex
import com.torlevia.spacin.util.md5OfTimestamp
import com.torlevia.spacin.util.trimLeadingWhitespace
import com.torlevia.spacin.util.trimSpaces
import io.reactivex.android.schedulers.AndroidSchedulers
import org.jetbrains.anko.doAsync
import java.util.Date
import kotlin.Pair

class InnerEditor {
    var spaceId: Long? = null
    private var pickedImages: MutableList<String> = mutableListOf()
    private var contentText: String? = null
    /**
     * Starts with all four flags true. It is replaced whenever the tweet service bus emits a
     * setting or setInnerSetting is called, and whatever value is current is passed to
     * saveInnerDraft and to every addInner variant.
     */
    private var innerSetting = InnerSetting(true, true, true, true)
    var pendingTitle: String = ""
    var orderId: String = ""
    var remark: String = ""
    var shareUrl: String = ""
    /** Order info returned by the pay signature, read back by the payment call. */
    var payOrderInfo: String = ""
    /** Finds the URLs in the content text. */
    val urlRegex: Regex = Patterns.WEB_URL.toRegex()
    /**
     * Receives only false, posted when prepareTweetMedia starts, and is exposed both directly and
     * as an observable.
     */
    private val loading = ResultSubject<Boolean>()

    // Gallery-related state
    private var galleryImage: String? = null
    private val galleryResult = ResultSubject<FrontResult<List<GalleryData>>>()
    private val saveToGalleryResult = ResultSubject<FrontResult<String>>()
    private val deleteGalleryResult = ResultSubject<FrontResult<Boolean>>()
    private val submitting = ResultSubject<Boolean>()
    var alipayUser: AlipayUserData? = null
        private set
    var authSign: String? = null

    // Link / app link / red packet events
    private val linkAdded = ResultSubject<String>()
    private val appLinkAdded = ResultSubject<AppLink>()
    private val appLinkDeleted = ResultSubject<Boolean>()
    private val redPacketInfo = ResultSubject<RedPacketInfo>()
    private val authSignResult = ResultSubject<FrontResult<String>>()
    private val paySignResult = ResultSubject<FrontResult<String>>()
    private val bindAlipayResult = ResultSubject<FrontResult<AlipayUserData>>()
    private val addRedPacketResult = ResultSubject<FrontResult<RedPacketData>>()

    /** Buy type change event */
    private val buyTypeChanged = ResultSubject<Pair<Int, Boolean>>()

    // Results of background work
    private val innerReady = ResultSubject<Inner>()
    private val imageSaved = ResultSubject<Boolean>()
    private val mediaReady = ResultSubject<Boolean>()

    /**
     * Each subscription forwards a service result unchanged into its matching subject after
     * observeOn moves it to the main thread, so observers of these subjects run on the main
     * thread.
     */
    init {
        // 监听Service订阅
        GalleryService.getGalleryObs().observeOn(AndroidSchedulers.mainThread()).subscribe {
            galleryResult.post(it)
        }
        GalleryService.getSaveToGalleryObs().observeOn(AndroidSchedulers.mainThread()).subscribe {
            saveToGalleryResult.post(it)
        }
        GalleryService.getDeleteGalleryObs().observeOn(AndroidSchedulers.mainThread()).subscribe {
            deleteGalleryResult.post(it)
        }
        TweetService.addLinkObservable().observeOn(AndroidSchedulers.mainThread()).subscribe {
            linkAdded.post(it)
        }
        TweetService.addAppLinkObservable().observeOn(AndroidSchedulers.mainThread()).subscribe {
            appLinkAdded.post(it)
        }
        TweetService.deleteAppLinkObservable().observeOn(AndroidSchedulers.mainThread()).subscribe {
            appLinkDeleted.post(it)
        }
        TweetService.setBuyTypeObservable().observeOn(AndroidSchedulers.mainThread()).subscribe {
            buyTypeChanged.post(it)
        }
        TweetService.addRedPacketInfoObservable().observeOn(AndroidSchedulers.mainThread()).subscribe {
            redPacketInfo.post(it)
        }
        TweetService.innerSettingBusObservable().observeOn(AndroidSchedulers.mainThread()).subscribe {
            // The inner setting bus is the one stream that is not re-posted; it overwrites the
            // stored setting used by later drafts and submissions.
            innerSetting = it
        }
        AliPayService.authSignObservable().observeOn(AndroidSchedulers.mainThread()).subscribe {
            authSignResult.post(it)
        }
        AliPayService.paySignObservable().observeOn(AndroidSchedulers.mainThread()).subscribe {
            paySignResult.post(it)
        }
        AliPayService.bindAlipayUidObservable().observeOn(AndroidSchedulers.mainThread()).subscribe {
            bindAlipayResult.post(it)
        }
        RedPacketService.addRedPacketObservable().observeOn(AndroidSchedulers.mainThread()).subscribe {
            addRedPacketResult.post(it)
        }
    }

    var extraJson: JsonObject? = null
    var targetId: Long? = null
    /**
     * Read once at construction and set to 0 when no self user is stored. Other methods look the
     * user id up again on each call instead of reading this field.
     */
    private var currentUserId: Long? = MeService.getSelfFromDb()?.userId ?: 0L
    var innerType: Int = 0

    /**
     * Plain alias of spaceId that reads and writes the same backing field.
     */
    var spaceIdValue: Long?
        get() = spaceId
        set(value) {
            spaceId = value
        }

    fun observeSubmitting() = submitting.observe()

    fun getLoading() = loading

    fun observeLoading() = loading.observe()

    fun observePaySignResult() = paySignResult.observe()

    // Observables for MainThread handling
    fun observeBuyTypeChanged() = buyTypeChanged.observe()

    fun observeAppLinkAdded() = appLinkAdded.observe()

    fun observeLinkAdded() = linkAdded.observe()

    fun observeRedPacketInfo() = redPacketInfo.observe()

    fun observeAddRedPacketResult() = addRedPacketResult.observe()

    fun requestAuthSign() {
        AliPayService.authSign()
    }

    fun observeAuthSignResult() = authSignResult.observe()

    fun observeBindAlipayResult() = bindAlipayResult.observe()

    fun observeLinkDeleted() = appLinkDeleted.observe()

    fun observeDeleteGalleryResult() = deleteGalleryResult.observe()

    fun observeInnerReady() = innerReady.observe()

    fun loadAlipayUser() {
        // The !! does not throw here, because the field is never reassigned after its initializer
        // falls back to 0.
        alipayUser = AliPayService.getAlipayUser(currentUserId!!)
    }

    fun deleteGallery(imageUrl: String) {
        GalleryService.deleteGallery(imageUrl)
    }

    fun bindAlipayUid(authCode: String) {
        AliPayService.bindAlipayUid(authCode)
    }

    fun addRedPacket(payResultJson: JsonObject) {
        RedPacketService.addRedPacket(payResultJson)
    }

    fun paySign(orderTitle: String, info: RedPacketInfo?) {
        // Sends the stored orderId with the given title and the red packet's remark and amount
        // string. info and both of those fields must be non-null, or the !! throws before any
        // request is made.
        AliPayService.paySign(orderId, orderTitle, info!!.remark!!, info.transAmountStr!!)
    }

    fun saveInnerDraft(content: String, imageUrls: List<String>, linkUrls: List<String>, fileUrls: List<String>, videoPath: String, info: RedPacketInfo?) {
        // spaceId must be set. The four setting flags come from the current innerSetting, so a
        // draft saves the visibility choices that are active at the moment of saving.
        TweetService.saveInnerDraft(
            spaceId!!, content, imageUrls, linkUrls, fileUrls, videoPath, info, innerSetting.canForward, innerSetting.canHot, innerSetting.canPush, innerSetting.showCommentFlag
        )
    }

    fun listLocalImages(context: Context): List<String> {
        return getRecentImagePaths(context)
    }

    fun getMemberData(l: Long): SpaceMemberData? {
        return SpaceMemberService.getMemberDataFromDb(l, MeService.getSelfFromDb()?.userId ?: 0L)
    }

    fun setSubmitting(b: Boolean) {
        submitting.post(b)
    }

    fun addInner(currentUid: Long?, linkList: List<Link>, fileList: List<FileData>, v: VideoData?, appLinkList: List<AppLink>, om: AppLink?, minTypes: Long?): io.reactivex.Flowable<FrontResult<Inner>> {
        // Builds one JSON object with links, files, miniPrograms and business keys. The business
        // key holds an empty object unless om is given, and the keys are always present once
        // built.
        val anyUrls = JsonObject()
        val sLinks = JsonArray()

        linkList.forEach { slItem ->
            val slLinksJson = JsonObject().apply {
                addProperty("title", slItem.title)
                addProperty("url", slItem.url)
                // The cast expects imageUri to be a String at this point. prepareTweetMedia
                // reassigns every link's imageUri to a string, either an upload result or a
                // stripped path.
                addProperty("image", slItem.imageUri as String)
            }
            sLinks.add(slLinksJson)
        }

        anyUrls.add("links", sLinks)

        val anyFiles = JsonArray()
        fileList.forEach { flItem ->
            val flFilesJson = JsonObject().apply {
                addProperty("title", flItem.title)
                addProperty("url", flItem.url)
                addProperty("size", flItem.size)
            }
            anyFiles.add(flFilesJson)
        }
        anyUrls.add("files", anyFiles)

        val anyAdApps = JsonArray()
        appLinkList.forEach { mlItem ->
            val mlAdAppJson = JsonObject().apply {
                addProperty("name", mlItem.appName)
                addProperty("appId", mlItem.appId)
                addProperty("originalId", mlItem.appAccountId)
                addProperty("path", mlItem.appPath)
            }
            anyAdApps.add(mlAdAppJson)
        }
        anyUrls.add("miniPrograms", anyAdApps)

        val anyOffice = JsonObject()
        // When om is present, business carries a contactInfo object with its contact type and a
        // miniProgram object with the same four fields used for each entry of miniPrograms.
        if (om != null) {
            val contactInfoJson = JsonObject().apply {
                addProperty("type", om.contactType)
            }
            anyOffice.add("contactInfo", contactInfoJson)
            val miniProgramJson = JsonObject().apply {
                addProperty("name", om.appName)
                addProperty("appId", om.appId)
                addProperty("originalId", om.appAccountId)
                addProperty("path", om.appPath)
            }
            anyOffice.add("miniProgram", miniProgramJson)
        }
        anyUrls.add("business", anyOffice)

        // The video travels as a JSON string, or as null when no video is attached.
        var anyVideo: String? = null
        if (v != null) {
            anyVideo = JsonObject().apply {
                addProperty("url", v.url)
                addProperty("cover", v.cover)
                addProperty("duration", v.duration)
                addProperty("fileSize", v.fileSize)
                addProperty("width", v.width)
                addProperty("height", v.height)
            }.toString()
        }

        // anyUrls is sent only when at least one list is non-empty or om is set. For example, with
        // just one file the string is
        // {"links":[],"files":[{...}],"miniPrograms":[],"business":{}}, while with nothing
        // attached null is sent. contentText has its leading whitespace trimmed, and pickedImages
        // is whatever prepareTweetMedia stored last.
        return TweetService.addInner(
            currentUid, spaceId!!, null, null, null, trimLeadingWhitespace(contentText), pickedImages,
            if (fileList.isEmpty() && linkList.isEmpty() && appLinkList.isEmpty() && om == null) null else anyUrls.toString(),
            anyVideo, targetId, innerSetting, minTypes, innerType
        )
    }

    /**
     * Variant that passes refId and refKind in the third and fourth positions, with no urls,
     * video, target or type filter. It still sends the current pickedImages and innerSetting.
     */
    fun addInnerWithRef(l: Long?, content: String, refId: Long, refKind: Long?): io.reactivex.Flowable<FrontResult<Inner>> {
        return TweetService.addInner(
            l, spaceId!!, refId, refKind, null, content,
            pickedImages, null, null, null, innerSetting, null, innerType
        )
    }

    /**
     * Variant that passes typesId in the fifth position and uses the given content as it is,
     * without trimming.
     */
    fun addInnerQuick(l: Long?, content: String, typesId: Long): io.reactivex.Flowable<FrontResult<Inner>> {
        return TweetService.addInner(
            l, this.spaceId!!, null, null, typesId, content,
            this.pickedImages, null, null, null, innerSetting, null, innerType
        )
    }

    fun prepareInnerAssets(inner: Inner, context: Context) {
        // Runs off the main thread and mutates the passed Inner in place, which then goes to
        // observers of innerReady.
        doAsync {
            val lImg = mutableListOf<Any>()
            (inner.images as List<String>).forEach { img ->
                val imgPath = img.extractSpaceId()
                // Paths starting with this prefix are kept as strings. Any other image is replaced
                // by the URI from getLocalOrStyledUri and is left out of the list when that lookup
                // returns null.
                if (imgPath.startsWith("xiner/public/")) {
                    lImg.add(imgPath)
                } else {
                    val res = OssImageManager.getLocalOrStyledUri(imgPath)
                    res?.let {
                        lImg.add(it)
                    }
                }
            }
            // The image list now mixes String and URI objects, which is why it is built as a list
            // of Any.
            inner.images = lImg

            // file.url must be non-null. path is updated only when AudioUriHelper returns a URI,
            // so a failed lookup keeps the old path.
            inner.files.forEach { file ->
                val filesURI = AudioUriHelper.toUri(file.url!!.extractSpaceId(), null, null)
                filesURI?.let {
                    file.path = it.path
                }
            }

            inner.links.forEach { link ->
                if (link.imageUri != null) {
                    val imgPath = (link.imageUri as String).extractSpaceId()
                    val res = OssImageManager.getLocalOrStyledUri(imgPath)
                    res?.let {
                        link.imageUri = it.toString()
                    }
                }
            }

            // The video url must be non-null. localUri and coverUri are each set only when their
            // lookup succeeds, and the cover is cast to String, so it must be one.
            val video = inner.video
            if (video != null) {
                val vidPath = OssImageManager.getLocalOrOssUri(video.url!!)
                vidPath?.let {
                    video.localUri = it.toString()
                }

                val coverPath = OssImageManager.getLocalOrStyledUri(video.cover as String)
                coverPath?.let {
                    video.coverUri = it.toString()
                }
            }
            innerReady.post(inner)
        }
    }

    fun prepareTweetMedia(context: Context, innerContentStr: String, imagePathList: List<Any>, linkList: List<Link>, fileList: List<FileData>, vl: VideoData?, isUpdate: Boolean, isDraft: Boolean) {
        // The media list, links, files and video passed in are modified in place inside the
        // background block, so callers see new url, cover and imageUri values after mediaReady
        // fires.
        loading.post(false)
        var res = ""
        val currentUserId = MeService.getSelfFromDb()?.userId ?: 0L

        doAsync {
            val ossDomain = OssImageManager.bucketUrl
            val lImageL = mutableListOf<String>()
            for (index in 0 until imagePathList.size) {
                // Every entry must be a String. Entries that are not a String fail the cast.
                val theImg = imagePathList[index] as String

                when {
                    // Sorted in this order: paths containing the prefix are kept, then URLs on the
                    // storage bucket domain are reduced with extractSpaceId, and anything else
                    // counts as a local file and is uploaded.
                    theImg.contains("xiner/public/") -> {
                        lImageL.add(theImg)
                    }

                    theImg.contains(ossDomain) -> {
                        val ossPath = theImg.extractSpaceId()
                        lImageL.add(ossPath)
                    }

                    else -> {
                        val imgFile = (imagePathList[index] as String).extractSpaceId()
                        val imgFileSplit = imgFile.split(".")

                        if (imgFile != "") {
                            // The extension picks the upload mode. For example, anim.gif goes up
                            // under an md5Hex name ending in .gif with the last argument false,
                            // while photo.jpg is stored under a .jpg name with true. An empty
                            // upload result leaves the image out of the list.
                            if (imgFileSplit.last() == "gif") {
                                val saveName = String.format(
                                    "xiner/public/img/tweet/%s/%s", md5OfTimestamp(currentUserId), imgFile.md5Hex() + ".gif"
                                )
                                res = OssImageManager.uploadImage(context, saveName, imgFile, false)
                                if (res != "") {
                                    lImageL.add(res)
                                }
                            } else {
                                val saveName = String.format(
                                    "xiner/public/img/tweet/%s/%s", md5OfTimestamp(currentUserId), imgFile.md5Hex() + ".jpg"
                                )
                                res = OssImageManager.uploadImage(context, saveName, imgFile, true)
                                if (res != "") {
                                    lImageL.add(res)
                                }
                            }
                        }
                    }
                }
            }

            // Each link ends with a string imageUri. A Drawable preview is rendered to a bitmap
            // and uploaded. A non-empty string is uploaded or stripped depending on isUpdate and
            // isDraft. A missing or empty one is replaced by the rendered ic_url icon.
            for (index in 0 until linkList.size) {
                // The bitmap uses the drawable's intrinsic size, and setBounds matches it so draw
                // fills the whole canvas.
                if (linkList[index].imageUri is Drawable) {
                    val theImage = linkList[index].imageUri as Drawable
                    val previewBitmap = Bitmap.createBitmap(theImage.intrinsicWidth, theImage.intrinsicHeight, Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(previewBitmap)

                    theImage.setBounds(0, 0, canvas.width, canvas.height)
                    theImage.draw(canvas)
                    val saveFile = OssImageManager.saveLinkImage(previewBitmap, linkList[index].url!!.md5Hex() + ".png")
                    val saveName = String.format(
                        "xiner/public/img/tweet/%s/%s", md5OfTimestamp(currentUserId), saveFile.md5Hex() + ".png"
                    )
                    res = OssImageManager.uploadImage(context, saveName, saveFile, false)
                    linkList[index].imageUri = res
                    continue
                }

                if (linkList[index].imageUri != null && linkList[index].imageUri as String != "") {
                    if (!isUpdate) {
                        // A draft keeps a local file URI, so the file path is read from it and
                        // uploaded directly. Without the continue, the code below would try to
                        // download it as a remote bitmap.
                        if (isDraft) {
                            val meFilePath = Uri.parse(linkList[index].imageUri as String).path ?: ""
                            val saveName = String.format(
                                "xiner/public/img/tweet/%s/%s", md5OfTimestamp(currentUserId), meFilePath.md5Hex() + ".png"
                            )
                            res = OssImageManager.uploadImage(context, saveName, meFilePath, false)
                            linkList[index].imageUri = res
                            continue
                        }
                        // The preview is downloaded from the remote image URL, and the !! means a
                        // failed download throws inside the background block.
                        val previewBitmap = OssImageManager.downloadBitmap(linkList[index].imageUri as String)

                        val saveFile = OssImageManager.saveLinkImage(previewBitmap!!, linkList[index].url!!.md5Hex())
                        val saveName = String.format(
                            "xiner/public/img/tweet/%s/%s", md5OfTimestamp(currentUserId), saveFile.md5Hex() + ".png"
                        )
                        res = OssImageManager.uploadImage(context, saveName, saveFile, false)

                        linkList[index].imageUri = res
                    } else {
                        // Already uploaded: strip the local prefixes to get back the storage path
                        linkList[index].imageUri = (linkList[index].imageUri as String).removePrefix("file://").removePrefix(OssImageManager.cacheDir)
                    }
                } else {
                    // When a link has no image, the app's ic_url icon is drawn into a bitmap and
                    // uploaded, so every posted link still has a preview image.
                    val drawable = context.getDrawable(R.drawable.ic_url)!!
                    val previewBitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(previewBitmap)
                    drawable.setBounds(0, 0, canvas.width, canvas.height)
                    drawable.draw(canvas)
                    val saveFile = OssImageManager.saveLinkImage(previewBitmap, linkList[index].url!!.md5Hex() + ".png")
                    val saveName = String.format(
                        "xiner/public/img/tweet/%s/%s", md5OfTimestamp(currentUserId), saveFile.md5Hex() + ".png"
                    )
                    res = OssImageManager.uploadImage(context, saveName, saveFile, false)
                    linkList[index].imageUri = res
                }
            }

            // The middle folder hashes the index together with the current time, so two files with
            // the same title do not share a name. For example, index 0 and title a.pdf give
            // .../<hash>/<md5 of "0"+date>/a.pdf.
            for (index in 0 until fileList.size) {
                val saveName = String.format(
                    "xiner/public/doc/tweet/%s/%s/%s", md5OfTimestamp(currentUserId), ("$index${Date()}").md5Hex(), fileList[index].title
                )

                res = OssImageManager.uploadImage(context, saveName, fileList[index].path!!, false)

                fileList[index].url = res
            }

            if (vl != null) {
                // Only a video without a url is uploaded, so a video that already has a remote url
                // keeps its url and cover.
                if (vl.url.isNullOrBlank()) {
                    val parts = vl.path!!.split("/")
                    // The extension is the second dot-separated piece of the file name. For
                    // /a/b/clip.mp4 the last part is clip.mp4, which splits into clip and mp4, so
                    // the upload name ends in .mp4.
                    val ext = parts.last().split(".")[1]
                    val saveName = String.format(
                        "xiner/public/video/tweet/%s/%s", md5OfTimestamp(currentUserId), vl.path!!.md5Hex() + ".$ext"
                    )
                    res = OssImageManager.uploadImage(context, saveName, vl.path!!, false)
                    vl.url = res

                    val previewBitmap = vl.coverBm!! as Bitmap
                    val saveFile = OssImageManager.saveLinkImage(previewBitmap, vl.path!!.md5Hex() + ".png")
                    val coverName = String.format(
                        "xiner/public/video/tweet/%s/preview_%s", md5OfTimestamp(currentUserId), vl.path!!.md5Hex() + ".png"
                    )
                    res = OssImageManager.uploadImage(context, coverName, saveFile, false)
                    vl.cover = res
                }
            }

            // These assignments happen last, just before mediaReady, so the submit calls read the
            // complete upload results.
            this@InnerEditor.pickedImages = lImageL
            this@InnerEditor.contentText = innerContentStr
            mediaReady.post(true)
        }
    }

    fun uploadGalleryImage(context: Context, galleryImage: String) {
        val currentUserId = MeService.getSelfFromDb()?.userId ?: 0L

        doAsync {
            val imgFileSplit = galleryImage.split(".")
            // Uses the same gif and jpg split as post images, under a personal gallery_ name that
            // includes the current time. galleryImage is set only when the upload returns a
            // non-empty path.
            if (galleryImage != "") {
                if (imgFileSplit.last() == "gif") {
                    val saveName = String.format(
                        "xiner/public/img/personal/%s/gallery_%s", md5OfTimestamp(currentUserId), ("$galleryImage${Date()}").md5Hex() + ".gif"
                    )
                    val res = OssImageManager.uploadImage(context, saveName, galleryImage, false)
                    if (res != "") {
                        this@InnerEditor.galleryImage = res
                    }
                } else {
                    val saveName = String.format(
                        "xiner/public/img/personal/%s/gallery_%s", md5OfTimestamp(currentUserId), ("$galleryImage${Date()}").md5Hex() + ".jpg"
                    )
                    val res = OssImageManager.uploadImage(context, saveName, galleryImage, true)
                    if (res != "") {
                        this@InnerEditor.galleryImage = res
                    }
                }
            }
            // Posted true even when nothing was uploaded, so observers cannot tell success from
            // this signal alone.
            imageSaved.post(true)
        }
    }

    fun addLatestGallery(imageUri: String) {
        GalleryService.addLatestGallery(imageUri, MeService.getSelfFromDb()?.userId ?: 0L)
    }

    fun getInnerSetting(): InnerSetting = innerSetting

    fun setInnerSetting(h: InnerSetting) {
        this.innerSetting = h
    }

    fun saveCurrentGallery() {
        // Requires a successful uploadGalleryImage first. Otherwise galleryImage is still null and
        // the !! throws.
        GalleryService.saveGallery(galleryImage!!)
    }

    /**
     * Sends the trimmed text and current pickedImages, so it relies on prepareTweetMedia having
     * run, just like addInner.
     */
    fun addQuestion(): io.reactivex.Flowable<FrontResult<QuestionData>> =
        QuestionService.addQuestion(spaceId!!, trimLeadingWhitespace(contentText)?.trimSpaces(), pickedImages)

    fun observeSaveToGalleryResult() = saveToGalleryResult.observe()

    fun getSpaceData(): SpaceData? {
        return SpaceService.getSpaceDataByIdFromDb(spaceId!!)
    }

    fun getLatestGallery(): List<GalleryData> = GalleryService.getLatestGallery(MeService.getSelfFromDb()?.userId ?: 0L)

    fun observeMediaReady() = mediaReady.observe()

    fun observeImageSaved() = imageSaved.observe()

    fun observeGalleryResult() = galleryResult.observe()

    /** An image was added to the gallery: the gallery is loaded again. */
    fun onAddSucceeded() {
        loadGallery()
    }

    fun loadGallery() {
        GalleryService.getGallery()
    }

    /**
     * Looks up the draft stored under the current spaceId, which must be set.
     */
    fun getInnerDraft(): InnerDraft? = TweetService.getInnerDraft(spaceId!!)

    /** Drops the draft kept for this space (drafts are keyed by the space id). */
    fun removeDraft() {
        TweetService.removeInnerDraft(spaceId!!)
    }

}
