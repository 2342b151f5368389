/*
 * Backs the personal page. It reads the signed-in user's record from the local database, relays
 * results from the user, collection, space, login and refresh streams onto its own ResultSubjects,
 * and uploads avatar and background images to OSS. The load methods only start service requests.
 * Their replies reach the screen later: init subscribes to each service observable, moves delivery
 * to the main thread and reposts the value to a subject of this class, which callers reach through
 * its getter. status and userId are read once when the object is built, while user, the image URIs
 * and credit are refreshed by loadSelfFromDb.
 */
package com.torlevia.spacin.activities

import android.content.Context
import android.net.Uri

import com.torlevia.spacin.bean.User
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.repository.UserRepository
import com.torlevia.spacin.services.AliPayService
import com.torlevia.spacin.services.ApiPath
import com.torlevia.spacin.services.CancelDetail
import com.torlevia.spacin.services.CollectionData
import com.torlevia.spacin.services.CollectionService
import com.torlevia.spacin.services.LoginService
import com.torlevia.spacin.services.MeService
import com.torlevia.spacin.services.PushService
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.services.SpaceService
import com.torlevia.spacin.services.UserData
import com.torlevia.spacin.services.UserService
import com.torlevia.spacin.util.OssImageManager
import com.torlevia.spacin.util.RefreshNotifier
import com.torlevia.spacin.util.ResultSubject
import com.torlevia.spacin.util.md5Hex
import com.torlevia.spacin.util.md5OfTimestamp

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.LinkedHashMap

import kotlin.Pair
import kotlin.Triple

class MeViewModel {

    private val userChangedSubject = ResultSubject<Boolean>()
    private val messageSubject = ResultSubject<String>()
    /**
     * Set only from the user's avatar field in loadSelfFromDb, and stays null until a record with
     * an avatar has been loaded.
     */
    private var avatarUri: Uri? = null
    private var user: UserData? = null
    /**
     * Read once from the stored self record in init, falling back to 0 when none is stored;
     * loadSelfFromDb does not refresh it.
     */
    private var status = 0
    private var coverUri: Uri? = null
    /**
     * Set from the stored record in loadSelfFromDb (0 when absent) or directly by setCredit;
     * neither path posts a change notice for it.
     */
    private var credit = 0
    private val refreshSubject = ResultSubject<Boolean>()
    private val cancelDetailSubject = ResultSubject<FrontResult<CancelDetail>>()
    private val collectionSubject = ResultSubject<FrontResult<Triple<Int, List<CollectionData>, Boolean>>>()
    private val spaceSubject = ResultSubject<FrontResult<Pair<Long, List<SpaceData>>>>()
    private val favoursCountSubject = ResultSubject<FrontResult<Int>>()
    private val changeInfoSubject = ResultSubject<Boolean>()
    // MeActivity: the spaces last shown, dropped once a fresh list is drawn.
    var cachedSpaces: List<SpaceData>? = null
    private val avatarSubject = ResultSubject<String>()
    /**
     * Holds the one-shot listener of the latest uploadAvatar call, so a new upload can drop the
     * earlier listener before it reports.
     */
    private var avatarDisposable: Disposable? = null
    /**
     * Fixed at construction from the stored self record, 0L when there is none, and passed to the
     * space and collection requests.
     */
    private val userId: Long

    fun setCredit(credit: Int) {
        this.credit = credit
    }

    fun getUserChangedSubject(): Observable<Boolean> {
        return userChangedSubject.observe()
    }

    fun getMessageSubject(): Observable<String> {
        return messageSubject.observe()
    }

    fun getCollectionSubject(): Observable<FrontResult<Triple<Int, List<CollectionData>, Boolean>>> {
        return collectionSubject.observe()
    }

    fun getAvatarUri(): Uri? {
        return avatarUri
    }

    fun getCoverUri(): Uri? {
        return coverUri
    }

    fun getCredit(): Int {
        return credit
    }

    fun getUser(): UserData? {
        return user
    }

    /**
     * Only starts the request; the result arrives later on spaceSubject as a Pair of a Long and
     * the list of spaces.
     */
    fun loadOwnSpaces() {
        SpaceService.getOwnSpaces(userId)
    }

    fun getSpaceSubject(): Observable<FrontResult<Pair<Long, List<SpaceData>>>> {
        return spaceSubject.observe()
    }

    /**
     * Unlike the load methods, this returns the request's Flowable directly to the caller instead
     * of routing the reply through a subject.
     */
    fun fetchSelf(): Flowable<FrontResult<UserData?>> {
        return MeService.getSelf()
    }

    fun getRedPointCount(): Int {
        return PushService.getRedPointCountFromDb(0)
    }

    fun getUserId(): Long {
        return userId
    }

    fun getStatus(): Int {
        return status
    }

    /**
     * Each subscription below moves delivery to the main thread before its handler reposts, so
     * this class's subjects are fed from that thread.
     */
    init {
        // getSelfFromDb is read twice, once for each field; with no stored record both status and
        // userId become 0.
        status = MeService.getSelfFromDb()?.status ?: 0
        userId = MeService.getSelfFromDb()?.userId ?: 0L
        MeService.getIsChangeUserObservable().observeOn(AndroidSchedulers.mainThread()).subscribe { aBoolean: Boolean -> onUserChanged(aBoolean) }
        RefreshNotifier.getObservable().observeOn(AndroidSchedulers.mainThread()).subscribe { str: String? -> onMessage(str) }
        UserService.getCancelDetailObservable().observeOn(AndroidSchedulers.mainThread()).subscribe { result: FrontResult<CancelDetail> -> onCancelDetailResult(result) }
        UserService.getFavoursCountObservable().observeOn(AndroidSchedulers.mainThread()).subscribe { result: FrontResult<Int> -> onFavoursCountResult(result) }
        CollectionService.getMineCollectionListObservable().observeOn(AndroidSchedulers.mainThread()).subscribe { result: FrontResult<Triple<Int, List<CollectionData>, Boolean>> -> onCollectionResult(result) }
        SpaceService.getOwnSpacesDataObservable().observeOn(AndroidSchedulers.mainThread()).subscribe { result: FrontResult<Pair<Long, List<SpaceData>>> -> onSpaceResult(result) }
        LoginService.showChangeInfoObservable().observeOn(AndroidSchedulers.mainThread()).subscribe { needChangeInfo: Boolean -> onChangeInfo(needChangeInfo) }
    }

    /**
     * A null avatar or cover leaves the previous URI in place instead of clearing it, while credit
     * does drop to 0 when the record or its credit is missing. Posting true at the end tells
     * observers of userChangedSubject to redraw from the new values.
     */
    fun loadSelfFromDb() {
        user = MeService.getSelfFromDb()
        if (user?.avatar != null) {
            avatarUri = Uri.parse(user?.avatar)
        }
        if (user?.cover != null) {
            coverUri = Uri.parse(user?.cover)

        }
        credit = user?.credit ?: 0
        userChangedSubject.post(true)
    }

    fun getChangeInfoSubject(): Observable<Boolean> {
        return changeInfoSubject.observe()
    }

    fun clearUserCache() {
        UserRepository.submitCancelRevoke()
    }

    fun getFavoursCountSubject(): Observable<FrontResult<Int>> {
        return favoursCountSubject.observe()
    }

    fun getCancelDetailSubject(): Observable<FrontResult<CancelDetail>> {
        return cancelDetailSubject.observe()
    }

    fun uploadBackground(context: Context, imagePath: String) {
        // The object name is xiner/public/img/personal/, then md5OfTimestamp of the token's
        // userId, then background_ with the MD5 hex of the local path and .jpg, so one local path
        // always gives the same file part. ApiPath.token must be set, or the !! throws
        // NullPointerException.
        val destPath = java.lang.String.format("xiner/public/img/personal/%s/background_%s", md5OfTimestamp(ApiPath.token!!.userId), imagePath.md5Hex() + ".jpg")
        // messageSubject is handed to the upload, so whatever the upload posts reaches the
        // observers of getMessageSubject.
        OssImageManager.uploadImageAsync(context, destPath, imagePath, messageSubject)
    }

    /**
     * Wraps a single key and value in a map for MeService.updateUser, so each call changes one
     * field, and hands the resulting Flowable back to the caller.
     */
    fun updateUserField(context: Context, key: String, value: Any): Flowable<FrontResult<User?>> {
        val params: MutableMap<String, Any> = LinkedHashMap()
        params[key] = value
        return MeService.updateUser(context, params)
    }

    /**
     * MeActivity: the cropped avatar goes to OSS under the user's folder; once uploaded, its
     * address is saved as the user's avatar, and the user-changed stream redraws the screen.
     */
    fun uploadAvatar(context: Context, imagePath: String) {
        // Disposing the earlier listener first means only the latest upload's URL gets saved.
        // take(1) ends the listener after the first URL, and the update's result and errors go to
        // empty handlers.
        avatarDisposable?.dispose()
        avatarDisposable = avatarSubject.observe().take(1).subscribe { url -> MeService.updateUser(context, mapOf("avatar" to url)).subscribe({ }, { }) }
        // Uses the same path layout as the background, with avatar_ in place of background_. The
        // listener above is set up before the upload starts, so it is already subscribed when a
        // URL is posted.
        val destPath = java.lang.String.format("xiner/public/img/personal/%s/avatar_%s", md5OfTimestamp(ApiPath.token!!.userId), imagePath.md5Hex() + ".jpg")
        OssImageManager.uploadImageAsync(context, destPath, imagePath, avatarSubject)
    }

    /**
     * A null page number is passed through to the service unchanged; the page comes back on
     * collectionSubject.
     */
    fun loadCollections(myCollectionPageNo: Long?) {
        CollectionService.getMineCollectionList(myCollectionPageNo, userId)
    }

    fun loadAlipayInfo() {
        AliPayService.getAlipayInfo()
    }

    /**
     * The flag's value is not read: any change notice reloads the stored user and reposts on
     * userChangedSubject.
     */
    private fun onUserChanged(aBoolean: Boolean) {
        loadSelfFromDb()
    }

    private fun onChangeInfo(needChangeInfo: Boolean) {
        changeInfoSubject.post(needChangeInfo)
    }

    private fun onFavoursCountResult(result: FrontResult<Int>) {
        favoursCountSubject.post(result)
    }

    private fun onCollectionResult(result: FrontResult<Triple<Int, List<CollectionData>, Boolean>>) {
        collectionSubject.post(result)
    }

    private fun onSpaceResult(result: FrontResult<Pair<Long, List<SpaceData>>>) {
        spaceSubject.post(result)
    }

    /**
     * The message text is not read; any refresh notice posts true on refreshSubject.
     */
    private fun onMessage(str: String?) {
        refreshSubject.post(true)
    }

    private fun onCancelDetailResult(result: FrontResult<CancelDetail>) {
        cancelDetailSubject.post(result)
    }
}
