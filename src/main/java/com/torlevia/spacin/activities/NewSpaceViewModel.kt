/*
 * Keeps the form state for creating a space and passes SpaceService and OssImageManager results to
 * the screen through ResultSubject streams. The init block subscribes once to the service's
 * creative-space and charge-preset streams and reposts their values on the main thread. Because of
 * this, loadCreativeSpace and loadChargePreset only trigger the service, and their results come
 * back through those streams. uploadCoverImage resolves coverUrl on a background thread and then
 * posts to saveSubject. createSpace sends whatever the form fields and coverUrl hold when it is
 * called. onCleared clears the subscriptions.
 */
package com.torlevia.spacin.activities

import android.content.Context
import androidx.lifecycle.ViewModel
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.MeService
import com.torlevia.spacin.services.SpaceCoverData
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.services.SpaceService
import com.torlevia.spacin.util.OssImageManager
import com.torlevia.spacin.util.ResultSubject
import com.torlevia.spacin.util.md5Hex
import com.torlevia.spacin.util.md5OfTimestamp
import com.torlevia.spacin.util.trimLeadingWhitespace
import io.reactivex.Single
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import org.jetbrains.anko.doAsync

class NewSpaceViewModel : ViewModel() {

    val isCharged: Boolean
        get() = chargeFlag
    /**
     * Read once at construction from the stored self user. It is false when no user is stored, and
     * nothing in this class changes it afterwards.
     */
    private var chargeFlag: Boolean =
        MeService.getSelfFromDb()?.chargeFlag ?: false

    val chargePresetObservable: Observable<FrontResult<List<String>>>
        get() = chargePresetSubject.observe()
    private val chargePresetSubject =
        ResultSubject<FrontResult<List<String>>>()

    val creativeSpaceObservable: Observable<FrontResult<SpaceData>>
        get() = creativeSpaceSubject.observe()
    private val creativeSpaceSubject =
        ResultSubject<FrontResult<SpaceData>>()

    val saveObservable: Observable<Boolean>
        get() = saveSubject.observe()
    private val saveSubject =
        ResultSubject<Boolean>()

    val loadingObservable: Observable<Boolean>
        get() = loadingSubject.observe()
    val loadingSubject =
        ResultSubject<Boolean>()

    val coverImageObservable: Observable<String>
        get() = coverImageSubject.observe()
    private val coverImageSubject =
        ResultSubject<String>()
    /**
     * Read from the database on every access, not cached.
     */
    val spaceCovers: List<SpaceCoverData>
        get() = SpaceService.getSpaceCoverDataFromDb()
    var coverImagePath = ""
    var title = ""
    var introduction = ""
    var coverUrl: String? = null
    var isPublic = false
    var isFree = false
    var isMemberVisible = true
    var isAllowJoin = true
    var isAllowInvite = true
    var isMiniEnabled = false
    var spaceType = 1
    var tags = ""
    var ownerNote = ""
    var presetTags: List<String> = mutableListOf()
    private val disposables = CompositeDisposable()

    /**
     * Both subscriptions live in disposables until onCleared, so results posted by the service
     * before that keep reaching the subjects.
     */
    init {
        disposables.add(SpaceService.getCreativeSpaceObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { creativeSpaceSubject.post(it) })
        disposables.add(SpaceService.getChargePresetObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { chargePresetSubject.post(it) })
    }

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

    fun loadCreativeSpace() {
        SpaceService.getCreativeSpace()
    }

    fun loadChargePreset() {
        SpaceService.getChargePreset()
    }

    fun refreshSpace() {
        SpaceService.refreshSpace(true, true)
    }

    /**
     * A created space is fetched with the space list, so the spaces tab shows it.
     */
    fun onSpaceCreated() {
        SpaceService.refreshSpace(true, true)
    }

    fun setCoverImage(coverImagePath: String) {
        this.coverImagePath = coverImagePath
        coverImageSubject.post(coverImagePath)
    }

    fun createSpace(): Single<FrontResult<Boolean>> {
        // Arguments are positional and must follow addSpace's parameter order. The !! throws if
        // trimLeadingWhitespace returns null. coverUrl stays null when no cover was uploaded or
        // reused.
        return SpaceService.addSpace(
            title.trimLeadingWhitespace()!!,
            coverUrl,
            isPublic,
            introduction,
            // bannedToPost: the "members cannot post" switch keeps its opposite in isAllowInvite
            !isAllowInvite,
            isAllowJoin,
            spaceType,
            tags,
            ownerNote,
            isMiniEnabled
        )
    }

    fun uploadCoverImage(context: Context) {
        loadingSubject.post(false)
        // Falls back to 0 when no self user is stored, and 0 is still used to build the object
        // key.
        val userId = MeService.getSelfFromDb()?.userId ?: 0L
        doAsync {
            // An empty path skips the upload and leaves coverUrl unchanged, but the save signal is
            // still posted.
            if (coverImagePath != "") {
                // A path that already has this prefix is treated as an existing object key and
                // reused without uploading.
                if (coverImagePath.startsWith("xiner/public/")) {
                    coverUrl = coverImagePath
                } else {
                    // The key combines a timestamp-derived hash for the user with the MD5 of the
                    // local path. Picking the same file again gives the same file name, under a
                    // different folder whenever md5OfTimestamp's value changes.
                    val objectKey =
                        "xiner/public/img/space/${md5OfTimestamp(userId)}/${coverImagePath.md5Hex() + ".jpg"}"
                    coverUrl = OssImageManager.uploadImage(context, objectKey, coverImagePath, true)
                }
            }
            // Posted from the background thread after uploadImage has returned. It is posted
            // whatever uploadImage returned, including when coverUrl was left unset.
            saveSubject.post(true)
        }
    }
}
