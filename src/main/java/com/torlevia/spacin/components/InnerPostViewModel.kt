/*
 * Holds the state of a post detail screen: the draft comment or answer, its image upload, reply
 * targets and red-packet payment fields. At construction it subscribes to several service
 * observables on the main thread, and each result is re-posted into a private ResultSubject that
 * the screen reads through the matching observe method. Some actions return a service Flowable
 * directly. Others only start a service call, and their result comes back later through one of
 * those subscriptions. The subscriptions are made once in init, and clear() ends them for good.
 */
package com.torlevia.spacin.components

import android.content.Context
import android.os.Environment
import com.google.gson.JsonObject
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.AliPayService
import com.torlevia.spacin.services.AlipayUserData
import com.torlevia.spacin.services.AnswerData
import com.torlevia.spacin.services.CommentData
import com.torlevia.spacin.services.CommentService
import com.torlevia.spacin.services.GalleryService
import com.torlevia.spacin.services.Inner
import com.torlevia.spacin.services.MeService
import com.torlevia.spacin.services.QuestionService
import com.torlevia.spacin.services.RedPacketData
import com.torlevia.spacin.services.RedPacketInfo
import com.torlevia.spacin.services.RedPacketService
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.services.SpaceMemberData
import com.torlevia.spacin.services.SpaceMemberService
import com.torlevia.spacin.services.SpaceService
import com.torlevia.spacin.services.TweetService
import com.torlevia.spacin.services.UserData
import com.torlevia.spacin.util.OssImageManager
import com.torlevia.spacin.util.ResultSubject
import com.torlevia.spacin.util.extractSpaceId
import com.torlevia.spacin.util.md5Hex
import com.torlevia.spacin.util.md5OfTimestamp
import com.torlevia.spacin.util.trimLeadingWhitespace
import com.torlevia.spacin.util.trimSpaces
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import org.jetbrains.anko.doAsync
import java.io.File

class InnerPostViewModel {
    var currentInner: Inner? = null
    /**
     * Read once at construction and set to 0 when no self user is stored. Later changes are not
     * seen here, although several methods below read the self user from the database again.
     */
    val selfUserId = MeService.getSelfFromDb()?.userId ?: 0L
    var alipayUser: AlipayUserData? = null
        private set
    var content: String = ""
    var imageUri: String? = null
    var uploadedImageUrl: String? = null
    var imageFileName: String? = null
    /**
     * Starts as an empty string, not null. joinSpace force-unwraps it, so setting it to null makes
     * that call throw.
     */
    var inviteCode: String? = ""
    var redPacketInfo: RedPacketInfo? = null
    var remark: String = ""
    var orderNo: String = ""
    var paySignData: String = ""
    var payResultJson: JsonObject? = null
    var shareTitle: String = ""
    /**
     * These reply targets go unchanged to both submitComment and submitAnswer.
     */
    var replyToUserId:Long? = null
    var targetUserId: Long? = null
    var parentCommentId: Long? = null

    /**
     * When currentInner is unset, the lookup falls back to space id 0.
     */
    fun getSpaceMemberData(): SpaceMemberData? =
        SpaceMemberService.getMemberDataFromDb(currentInner?.spaceId ?: 0L, selfUserId)

    fun getSelfUser(): UserData? = MeService.getSelfFromDb()

    /**
     * Each subject relays one kind of result to whoever observes it. Unlike the others,
     * spaceJoinSubject is public, so outside code can also post to it.
     */
    private val imageSavedSubject = ResultSubject<Boolean>()
    private val authSignSubject = ResultSubject<FrontResult<String>>()
    private val paySignSubject = ResultSubject<FrontResult<String>>()
    private val alipayUserSubject = ResultSubject<FrontResult<AlipayUserData>>()
    private val redPacketSubject = ResultSubject<FrontResult<RedPacketData>>()
    val spaceJoinSubject = ResultSubject<FrontResult<Pair<Int, SpaceData?>>>()
    private val redPacketInfoSubject = ResultSubject<RedPacketInfo?>()
    private val shareCountSubject = ResultSubject<FrontResult<Inner>>()
    private val favourSubject = ResultSubject<Inner>()
    private val addCommentSubject = ResultSubject<Pair<Inner, Boolean>>()
    private val disposables = CompositeDisposable()

    /**
     * observeOn(mainThread) makes every handler below, and so every post from these subscriptions,
     * run on the Android main thread.
     */
    init {
        disposables.add(TweetService.addRedPacketInfoObservable().observeOn(AndroidSchedulers.mainThread())
            .subscribe { redPacketInfo -> onRedPacketInfoResult(redPacketInfo) })
        disposables.add(SpaceMemberService.joinSpaceFromInnerDetailObservable().observeOn(AndroidSchedulers.mainThread())
            .subscribe { result -> onSpaceJoinResult(result) })
        disposables.add(AliPayService.authSignObservable().observeOn(AndroidSchedulers.mainThread())
            .subscribe { result -> onAuthSignResult(result) })
        disposables.add(AliPayService.paySignObservable().observeOn(AndroidSchedulers.mainThread())
            .subscribe { result -> onPaySignResult(result) })
        disposables.add(AliPayService.bindAlipayUidObservable().observeOn(AndroidSchedulers.mainThread())
            .subscribe { result -> onAlipayUserResult(result) })
        disposables.add(RedPacketService.addRedPacketObservable().observeOn(AndroidSchedulers.mainThread())
            .subscribe { result -> onRedPacketResult(result) })
        disposables.add(TweetService.addShareCountObservable().observeOn(AndroidSchedulers.mainThread())
            .subscribe { result -> onShareCountResult(result) })
        disposables.add(CommentService.getIsAddCommentObservable().observeOn(AndroidSchedulers.mainThread())
            .subscribe { pair -> onAddCommentResult(pair) })
        disposables.add(TweetService.getIsChangeFavourObservable().observeOn(AndroidSchedulers.mainThread())
            .subscribe { data -> onFavourResult(data) })
    }

    /**
     * Disposes the subscriptions to the services. Call when the owning screen is destroyed.
     */
    fun clear() {
        // After this, service results no longer reach the subjects. init runs only once, so the
        // instance never subscribes again.
        disposables.clear()
    }

    fun observeRedPacketInfo(): Observable<RedPacketInfo?> = redPacketInfoSubject.observe()
    fun observeRedPacket(): Observable<FrontResult<RedPacketData>> = redPacketSubject.observe()
    fun observeShareCount(): Observable<FrontResult<Inner>> = shareCountSubject.observe()
    fun observeAuthSign(): Observable<FrontResult<String>> = authSignSubject.observe()
    fun observeAlipayUser(): Observable<FrontResult<AlipayUserData>> = alipayUserSubject.observe()
    fun observeSpaceJoin(): Observable<FrontResult<Pair<Int, SpaceData?>>> = spaceJoinSubject.observe()
    fun observePaySign(): Observable<FrontResult<String>> = paySignSubject.observe()
    fun observeAddComment(): Observable<Pair<Inner, Boolean>> = addCommentSubject.observe()
    fun observeFavour(): Observable<Inner> = favourSubject.observe()
    fun observeImageSaved(): Observable<Boolean> = imageSavedSubject.observe()

    private fun onAlipayUserResult(result: FrontResult<AlipayUserData>) {
        alipayUserSubject.post(result)
    }

    private fun onRedPacketResult(result: FrontResult<RedPacketData>) {
        redPacketSubject.post(result)
    }

    private fun onShareCountResult(result: FrontResult<Inner>) {
        shareCountSubject.post(result)
    }

    private fun onAuthSignResult(result: FrontResult<String>) {
        authSignSubject.post(result)
    }

    private fun onPaySignResult(result: FrontResult<String>) {
        paySignSubject.post(result)
    }

    private fun onRedPacketInfoResult(redPacketInfo: RedPacketInfo?) {
        redPacketInfoSubject.post(redPacketInfo)
    }

    private fun onSpaceJoinResult(result: FrontResult<Pair<Int, SpaceData?>>) {
        spaceJoinSubject.post(result)
    }
    private fun onAddCommentResult(pair: Pair<Inner, Boolean>){
        addCommentSubject.post(pair)
    }
    private fun onFavourResult(data: Inner){
        favourSubject.post(data)
    }

    /**
     * Synchronous lookup. The bindAlipayAccount result does not update this field; that result
     * only goes to observeAlipayUser.
     */
    fun loadAlipayUser() {
        alipayUser = AliPayService.getAlipayUser(selfUserId)
    }

    /**
     * The signed string is not returned here. It comes back through authSignObservable and is then
     * exposed by observeAuthSign.
     */
    fun startAuthSign() {
        AliPayService.authSign()
    }

    fun bindAlipayAccount(authCode: String) {
        AliPayService.bindAlipayUid(authCode)
    }

    /**
     * 提交评论
     */
    fun submitComment(runOnUi: Boolean): Flowable<FrontResult<CommentData>> {
        // The trimmed text is written back to content, so the field holds the cleaned value after
        // the call. A null result from trimLeadingWhitespace throws.
        content =
            trimLeadingWhitespace(content)!!.trimSpaces()
        // The uploaded URL is replaced in place by the extractSpaceId result, and that converted
        // value is what gets sent.
        uploadedImageUrl?.let {
            uploadedImageUrl = it.extractSpaceId()
        }
        // Throws if currentInner has not been set. The Flowable is returned as-is, and the caller
        // decides where to subscribe.
        return CommentService.addCommentData(
            currentInner!!,
            content,
            uploadedImageUrl,
            imageFileName,
            replyToUserId,
            targetUserId,
            parentCommentId,
            runOnUi
        )
    }
    /**
     * Returns the service Flowable directly instead of going through favourSubject.
     */
    fun toggleFavour(isStorage: Boolean): Flowable<FrontResult<Boolean>> {
        return TweetService.favour(currentInner!!, isStorage)
    }

    fun joinSpace(spaceId: Long, type: Int){
        // Fire-and-forget call; the outcome arrives through spaceJoinSubject. Throws if inviteCode
        // is null.
        SpaceMemberService.joinSpaceFromInnerDetail(spaceId,inviteCode!!, type,true)
    }

    /**
     * 提交回答
     */
    fun submitAnswer(runOnUi: Boolean): Flowable<FrontResult<AnswerData>> {
        content =
            trimLeadingWhitespace(content)!!.trimSpaces()
        uploadedImageUrl?.let {
            uploadedImageUrl = it.extractSpaceId()
        }
        // Same preparation as submitComment, but it sends the post's id and spaceId instead of the
        // whole Inner.
        return QuestionService.addAnswer(
            currentInner!!.id,
            currentInner!!.spaceId,
            content,
            uploadedImageUrl,
            imageFileName,
            replyToUserId,
            targetUserId,
            parentCommentId,
            runOnUi
        )
    }

    /**
     * Uploads the picked image on a background thread and stores the returned URL in
     * uploadedImageUrl, which submitComment and submitAnswer later send. It skips the upload when
     * imageUri is empty or a URL is already stored, so a repeat call after a success does not
     * upload again. In every case it ends by posting true to imageSavedSubject from the background
     * thread.
     */
    fun saveCommentImage(context: Context){
        val selfUserId: Long? = MeService.getSelfFromDb()?.userId
        doAsync {
            // a last segment "gif" after "." marks the image as gif
            val type = imageUri!!.split(".") .last()
            if (imageUri != "" && uploadedImageUrl == null) {
                if (type == "gif") {
                    // The object key is a folder from md5OfTimestamp of the user id, plus the md5
                    // of the uri with the extension. GIFs are uploaded with compression off so
                    // they keep their frames.
                    val fileName = String.format(
                        "xiner/public/img/comment/%s/%s",
                        md5OfTimestamp(selfUserId!!),
                        (imageUri!!.md5Hex() + ".gif")
                    )
                    val imgUrl = OssImageManager.uploadImage(
                        context,
                        fileName,
                        imageUri!!, false
                    )
                    // An empty return means the upload failed. uploadedImageUrl then stays null,
                    // so the comment is sent without an image.
                    if (imgUrl != "") {
                        uploadedImageUrl = imgUrl
                    }
                } else {
                    val fileName = String.format(
                        "xiner/public/img/comment/%s/%s",
                        md5OfTimestamp(selfUserId!!),
                        (imageUri!!.md5Hex() + ".jpg")
                    )
                    // Non-GIF images are uploaded with compress set to true under a ".jpg" name.
                    val imgUrl = OssImageManager.uploadImage(
                        context,
                        fileName,
                        imageUri!!, true
                    )
                    if (imgUrl != "") {
                        uploadedImageUrl = imgUrl
                    }
                }
            }
            imageSavedSubject.post(true)
        }
    }
    fun getSpaceDataById(id:Long): SpaceData? {
        return SpaceService.getSpaceDataByIdFromDb(id)
    }

    fun saveImageToDocuments(context: Context){
        // The app's external Documents directory is resolved on the calling thread. A null
        // directory throws before the background work starts.
        val path = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)!!.path + File.separator
        val filePath = path + imageFileName
        doAsync {
            // The file named imageFileName in that directory is uploaded under the same name as
            // its object key. The result goes to the same imageSavedSubject that saveCommentImage
            // uses, so an observer cannot tell which call produced it.
            val imgUrl = OssImageManager.uploadImage(
                context = context,
                objectKey = imageFileName!!,
                imagePath = filePath,
                compress = false
            )
            if (imgUrl != "") {
                imageSavedSubject.post(true)
            } else {
                imageSavedSubject.post(false)
            }
        }
    }
    fun recordLatestGallery(imageUri: String){
        // The user id falls back to 0 when no self user is stored.
        GalleryService.addLatestGallery(
            imageUri, MeService.getSelfFromDb()?.userId ?: 0L
        )
    }

    fun checkMemberInSpace(spaceId: Long): Flowable<FrontResult<Boolean>> {
        return SpaceMemberService.getMemberIsInSpace(spaceId, MeService.getSelfFromDb()?.userId ?: 0L)
    }

    fun requestPaySign(orderTitle: String, info: RedPacketInfo?) {
        // Uses the orderNo field together with the remark and amount string from info, and throws
        // if info or either of those values is null. The signed result arrives through
        // paySignObservable.
        AliPayService.paySign(orderNo, orderTitle, info!!.remark!!, info.transAmountStr!!)
    }

    fun submitRedPacket(json: JsonObject) {
        // The outcome arrives later through redPacketSubject.
        RedPacketService.addRedPacket(json)
    }
}
