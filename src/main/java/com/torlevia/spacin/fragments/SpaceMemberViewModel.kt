/*
 * Relays `SpaceMemberService` results for a member-management screen. `init` subscribes to four
 * service streams, moves each emission to the main thread, and re-posts it into a `ResultSubject`
 * of its own, which callers read through the `get...Result` methods. Request methods only start
 * service calls; their answers arrive through those streams, not as return values. The page,
 * keyword and member list are stored here but change only through the setters, so callers set them
 * before calling `loadMembers`. `clear()` drops the service subscriptions.
 */
package com.torlevia.spacin.fragments

import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.MeService
import com.torlevia.spacin.services.SpaceMemberData
import com.torlevia.spacin.services.SpaceMemberListData
import com.torlevia.spacin.services.SpaceMemberService
import com.torlevia.spacin.services.SpaceService
import com.torlevia.spacin.util.ResultSubject

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class SpaceMemberViewModel {

    /**
     * The page starts at 0 and is sent to the service as it is. Nothing in this class moves it
     * forward.
     */
    private var page: Int = 0
    private var members: List<SpaceMemberData> = emptyList()
    private var keyword: String? = null

    private val memberPageResult = ResultSubject<FrontResult<Pair<Int, SpaceMemberListData>>>()
    private val adminSetResult = ResultSubject<FrontResult<Boolean>>()
    private val transferCreatorResult = ResultSubject<FrontResult<Boolean>>()
    private val adminListResult = ResultSubject<FrontResult<SpaceMemberListData>>()
    private val disposables = CompositeDisposable()

    init {
        disposables.add(SpaceMemberService.transferCreatorObservable().observeOn(AndroidSchedulers.mainThread())
            .subscribe { transferCreatorResult.post(it) })

        disposables.add(SpaceMemberService.spaceMemberDataByPageObservable.observeOn(AndroidSchedulers.mainThread())
            .subscribe { memberPageResult.post(it) })

        disposables.add(SpaceMemberService.spaceAdminObservable.observeOn(AndroidSchedulers.mainThread())
            .subscribe { adminListResult.post(it) })

        disposables.add(SpaceMemberService.setAdminObservable().observeOn(AndroidSchedulers.mainThread())
            .subscribe { adminSetResult.post(it) })

    }

    /**
     * Disposes the subscriptions to SpaceMemberService. Call when the screen is destroyed.
     */
    fun clear() {
        // `CompositeDisposable.clear` disposes every subscription. Because `init` does not run
        // again, this instance receives no more results afterwards.
        disposables.clear()
    }

    fun loadMembers(spaceId: Long) {
        // A null keyword is sent as an empty string.
        SpaceMemberService.getSpaceMemberDataByPage(spaceId, page, keyword ?: "")
    }

    fun loadAdmins(spaceId: Long) {
        SpaceMemberService.getSpaceAdmin(spaceId)
    }

    fun grantAdmin(spaceId: Long, userId: Long) {
        // The flag is always true, so this method only grants admin rights.
        SpaceMemberService.setAdmin(spaceId, userId, true)
    }

    fun transferCreator(spaceId: Long, userId: Long) {
        SpaceMemberService.transferCreator(spaceId, userId)
    }

    fun getSpaceFromDb(spaceId: Long) = SpaceService.getSpaceDataByIdFromDb(spaceId)

    fun getMembersWithoutSelf(spaceId: Long): List<SpaceMemberData> {
        // If no self user is stored, the lookup uses 0L as the user id.
        val userId = MeService.getSelfFromDb()?.userId ?: 0L
        return SpaceMemberService.getSpaceMembersDataWithoutSelfFromDb(spaceId, userId)
    }

    fun getMembers() = members

    fun getPage() = page

    fun getMemberPageResult() = memberPageResult.observe()

    fun getAdminSetResult() = adminSetResult.observe()

    fun getTransferCreatorResult() = transferCreatorResult.observe()

    fun getAdminListResult() = adminListResult.observe()

    fun setMembers(newMembers: List<SpaceMemberData>) {
        members = newMembers
    }

    fun setPage(newPage: Int) {
        page = newPage
    }

    fun setKeyword(newKeyword: String?) {
        keyword = newKeyword
    }

}
