/*
 * Holds screen state and relays service results for a space detail screen. `init` subscribes to
 * seven streams from `SpaceService`, `SpaceMemberService` and `UserService`, re-posting each
 * emission on the main thread into its own `ResultSubject`, which a matching `get...` accessor
 * exposes. `init` also reads the current user's hash id from the local database once. Request
 * methods such as `loadSpace`, `joinSpaceWithInviteCode` and `uploadSpaceImage` answer through
 * those subjects. In contrast, `fetchShareInviteCode`, `getSpaceFromDb` and the update methods
 * return the service's value directly. The space data, loading, banned and invite-code state is
 * only stored and read here.
 */
package com.torlevia.spacin.fragments

import android.content.Context

import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.ApiPath
import com.torlevia.spacin.services.MeService
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.services.SpaceMemberListData
import com.torlevia.spacin.services.SpaceMemberService
import com.torlevia.spacin.services.SpaceService
import com.torlevia.spacin.services.UserService
import com.torlevia.spacin.util.OssImageManager
import com.torlevia.spacin.util.ResultSubject
import com.torlevia.spacin.util.md5Hex
import com.torlevia.spacin.util.md5OfTimestamp

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class SpaceViewModel {

    /**
     * No subscription writes this field; only `setSpaceData` changes it.
     */
    private var spaceData: SpaceData? = null
    private var isLoading = false
    private var inviteCode: String = ""
    /**
     * This value is read once in `init` and not refreshed. `getUserName`, by contrast, queries the
     * database on every call.
     */
    private var userHashId: String = ""

    //频道详情更新
    private val spaceDetailResult = ResultSubject<FrontResult<SpaceData>>()

    //频道成员分页加载结果
    private val memberPageResult = ResultSubject<FrontResult<Pair<Int, SpaceMemberListData>>>()

    //管理员列表加载结果
    private val adminListResult = ResultSubject<FrontResult<SpaceMemberListData>>()

    //当前频道数据变化
    private val spaceChangeEvent = ResultSubject<SpaceData>()

    //裁剪图片完成
    private val croppedImagePath = ResultSubject<String>()

    //加入频道结果
    private val joinSpaceResult = ResultSubject<FrontResult<SpaceData?>>()

    //申请加入结果
    private val joinApplyResult = ResultSubject<FrontResult<Boolean>>()

    //上传图片结果
    private val imageUploadResult = ResultSubject<String>()
    private val disposables = CompositeDisposable()

    init {

        disposables.add(SpaceService.getIsChangeSpaceObservable().observeOn(AndroidSchedulers.mainThread()).subscribe { spaceChangeEvent.post(it) })

        disposables.add(SpaceService.getSpaceDataByIdObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { spaceDetailResult.post(it) })

        // `SpaceMemberViewModel` subscribes to this same member-page stream. So a result seen here
        // may come from a request made outside this class.
        disposables.add(SpaceMemberService.spaceMemberDataByPageObservable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { memberPageResult.post(it) })

        disposables.add(SpaceMemberService.spaceAdminObservable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { adminListResult.post(it) })

        disposables.add(SpaceMemberService.joinSpaceObservable.observeOn(AndroidSchedulers.mainThread()).subscribe { joinSpaceResult.post(it) })

        disposables.add(SpaceService.setJoinApplyObservable().observeOn(AndroidSchedulers.mainThread()).subscribe { joinApplyResult.post(it) })

        disposables.add(UserService.cropImageCompleteObservable().observeOn(AndroidSchedulers.mainThread()).subscribe { croppedImagePath.post(it) })

        // When no self user is stored, `orEmpty` leaves the hash id as an empty string.
        userHashId = MeService.getSelfFromDb()?.hashId.orEmpty()
    }

    /**
     * Disposes the subscriptions to the services. Call when the screen is destroyed.
     */
    fun clear() {
        disposables.clear()
    }

    fun loadSpace(spaceId: Long, refresh: Boolean) {
        SpaceService.getSpaceDataById(spaceId, refresh)
    }

    fun loadSpaceMembers(spaceId: Long) {
        // This always asks for page 0 with no keyword.
        SpaceMemberService.getSpaceMemberDataByPage(spaceId, 0, "")
    }

    fun loadAdmins(spaceId: Long) {
        SpaceMemberService.getSpaceAdmin(spaceId)
    }

    fun fetchShareInviteCode(spaceId: Long) = SpaceService.shareInviteCode(spaceId)

    fun getSpaceFromDb(spaceId: Long) = SpaceService.getSpaceDataByIdFromDb(spaceId)

    fun getSelfUser() = MeService.getSelfFromDb()

    fun getMemberRole(spaceId: Long): Int {
        // If no self user is stored, the lookup uses 0L as the user id.
        val userId = MeService.getSelfFromDb()?.userId ?: 0L
        // 3 is the role reported when the user has no member record in this space
        if (SpaceMemberService.getMemberDataFromDb(spaceId, userId) == null) {
            return 3
        }
        // The record is looked up a second time here. The `!!` relies on the null check just
        // above.
        return SpaceMemberService.getMemberDataFromDb(spaceId, userId)!!.role
    }

    /**
     * The service receives the changed field's name as a string key, here "cover" and below
     * "description".
     */
    fun updateSpaceCover(spaceId: Long, coverUri: String) =
        SpaceService.updateSpace(spaceId, "cover", coverUri)

    fun updateSpaceDescription(spaceId: Long, introduction: String) =
        SpaceService.updateSpace(spaceId, "description", introduction)

    fun joinSpaceWithInviteCode() {
        // The invite code is sent as stored, so `setInviteCode` must be called first.
        SpaceMemberService.joinSpace(inviteCode)
    }

    fun joinSpaceByCoupon(couponCode: String) {
        SpaceMemberService.joinSpaceByCoupon(couponCode)
    }

    fun uploadSpaceImage(context: Context, imagePath: String) {
        // The upload key uses a folder from `md5OfTimestamp` of the token's user id and a file
        // name of the local path's MD5 hex plus ".jpg". So one local path always maps to the same
        // file name within a folder. `token!!` throws if no token is set. `imageUploadResult` is
        // handed to the upload so that `getImageUploadResult` observers can see the outcome.
        OssImageManager.uploadImageAsync(
            context,
            String.format("xiner/public/img/space/%s/%s", md5OfTimestamp(ApiPath.token!!.userId), "${imagePath.md5Hex()}.jpg"),
            imagePath,
            imageUploadResult
        )
    }

    fun getSpaceChangeEvent() = spaceChangeEvent.observe()

    fun getSpaceDetailResult() = spaceDetailResult.observe()

    fun getMemberPageResult() = memberPageResult.observe()

    fun getAdminListResult() = adminListResult.observe()

    fun getJoinSpaceResult() = joinSpaceResult.observe()

    fun getJoinApplyResult() = joinApplyResult.observe()

    fun getCroppedImagePath() = croppedImagePath.observe()

    fun getImageUploadResult() = imageUploadResult.observe()

    fun getSpaceData() = spaceData

    fun setSpaceData(data: SpaceData?) {
        spaceData = data
    }

    /**
     * Defaults to false and changes only through `setBanned`.
     */
    private var banned = false

    fun isBanned() = banned

    fun setBanned(isBanned: Boolean) {
        banned = isBanned
    }

    fun isLoading() = isLoading

    fun setLoading(loading: Boolean) {
        isLoading = loading
    }

    fun getInviteCode() = inviteCode

    fun setInviteCode(code: String) {
        inviteCode = code
    }

    fun getUserHashId() = userHashId

    /**
     * Reads the database on every call and returns an empty string when no self user is stored.
     */
    fun getUserName() = MeService.getSelfFromDb()?.userName.orEmpty()

}
