/*
 * Collects results from several services for a space detail screen. In init it subscribes to their
 * streams, moves each emission to the main thread and re-posts it into a private ResultSubject.
 * Getters such as getJoinSpace and getRedPacket expose those subjects as Observables. Commands
 * such as joinSpaceFromDetail or loadAdmirationPreset only call the services. A space id set
 * through setSpaceId is shared by several calls.
 */
package com.torlevia.spacin.activities

import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.repository.UserRepository
import com.torlevia.spacin.services.AliPayService
import com.torlevia.spacin.services.CollectionData
import com.torlevia.spacin.services.CollectionService
import com.torlevia.spacin.services.MeService
import com.torlevia.spacin.services.RedPacketData
import com.torlevia.spacin.services.RedPacketService
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.services.SpaceMemberData
import com.torlevia.spacin.services.SpaceMemberService
import com.torlevia.spacin.services.SpaceService
import com.torlevia.spacin.services.UserData
import com.torlevia.spacin.services.UserService
import com.torlevia.spacin.util.ResultSubject

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import kotlin.Pair
import kotlin.Triple

class SpaceDetailViewModel {

	private val remark = ResultSubject<String>()

	private val alias = ResultSubject<String>()

	private val admirationPreset = ResultSubject<FrontResult<List<String>>>()
	private val redPacket = ResultSubject<FrontResult<RedPacketData>>()

	private val joinSpace = ResultSubject<FrontResult<Pair<Int, SpaceData?>>>()

	private val collection = ResultSubject<FrontResult<Triple<Int, List<CollectionData>, Boolean>>>()

	private val ownSpaces = ResultSubject<FrontResult<Pair<Long, List<SpaceData>>>>()

	private val favoursCount = ResultSubject<FrontResult<Int>>()

	private val disposables = CompositeDisposable()

	/**
	 * Every subscription goes into disposables, which is what lets clear() end them together.
	 * Because of observeOn, each post into a subject happens on the main thread.
	 */
	init {
		disposables.add(SpaceMemberService.transferCreatorObservable()
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe { postTransfer(it) })

		disposables.add(SpaceMemberService.getIsChangeRemarkObservable()
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe { postRemark(it) })

		disposables.add(SpaceMemberService.getIsChangeAliasObservable()
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe { postAlias(it) })

		disposables.add(AliPayService.getAdmirationPresetObservable()
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe { postAdmiration(it) })

		disposables.add(RedPacketService.addRedPacketObservable()
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe { postRedPacket(it) })

		disposables.add(SpaceMemberService.joinSpaceFromInnerDetailObservable()
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe { postJoinSpace(it) })

		disposables.add(CollectionService.getMineCollectionListObservable()
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe { postCollection(it) })

		disposables.add(SpaceService.getOwnSpacesDataObservable()
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe { postOwnSpaces(it) })


		disposables.add(UserService.getFavoursCountObservable()
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe { postFavoursCount(it) })
	}

	/**
	 * Disposes the subscriptions to the services. Call when the screen is destroyed.
	 */
	fun clear() {
		disposables.clear()
	}

	private val transferCreator = ResultSubject<FrontResult<Boolean>>()

	private fun postJoinSpace(result:FrontResult<Pair<Int, SpaceData?>>) {
		joinSpace.post(result)
	}

	private fun postRemark(s: String) {
		remark.post(s)
	}

	private fun postAlias(s: String) {
		alias.post(s)
	}

	private fun postRedPacket(result: FrontResult<RedPacketData>) {
		redPacket.post(result)
	}

	private fun postCollection(result: FrontResult<Triple<Int, List<CollectionData>, Boolean>>) {
		collection.post(result)
	}

	private fun postOwnSpaces(result: FrontResult<Pair<Long, List<SpaceData>>>) {
		ownSpaces.post(result)
	}

	private fun postFavoursCount(result: FrontResult<Int>) {
		favoursCount.post(result)
	}

	/**
	 * Shared state. loadOwnSpaces and saveSpaceId fall back to 0L while it is null. getUserData
	 * and fetchUser force it with !! and throw until setSpaceId has supplied a non-null id.
	 */
	private var spaceId:Long? = null


	fun setSpaceId(id:Long?){
		spaceId = id
	}

	fun getSpaceId():Long? = spaceId

	fun getJoinSpace(): Observable<FrontResult<Pair<Int, SpaceData?>>> = joinSpace.observe()


	fun getTransferCreator(): Observable<FrontResult<Boolean>> = transferCreator.observe()

	private fun postTransfer(result: FrontResult<Boolean>) {
		transferCreator.post(result)
	}

	private fun postAdmiration(result: FrontResult<List<String>>) {
		admirationPreset.post(result)
	}

	fun getAdmirationPreset(): Observable<FrontResult<List<String>>> = admirationPreset.observe()

	fun getRedPacket(): Observable<FrontResult<RedPacketData>> = redPacket.observe()


	fun getSpaceById(id:Long): SpaceData? = SpaceService.getSpaceDataByIdFromDb(id)

	fun loadOwnSpaces() {
		SpaceService.getOwnSpaces(spaceId ?:0L)
	}

	/**
	 * Returns 0L when no self record is stored.
	 */
	fun getSelfUserId(): Long = MeService.getSelfFromDb()?.userId ?: 0L

	fun getUserData(): UserData? = UserService.getUserFromDb(spaceId!!)

	fun loadAdmirationPreset() {
		AliPayService.getAdmirationPreset()
	}

	/**
	 * Looks up the current user's membership in space id, using 0L as the user id when no self
	 * record exists. With no membership record it returns 3; otherwise it returns the record's
	 * role.
	 */
	fun getMemberRole(id: Long): Int {
		val userId = MeService.getSelfFromDb()?.userId ?: 0L
		if (SpaceMemberService.getMemberDataFromDb(id, userId) == null) {
			return 3
		}
		return SpaceMemberService.getMemberDataFromDb(id, userId)!!.role
	}

	/**
	 * Asks UserRepository to load the favours count for spaceId, or for 0L when it is unset.
	 */
	fun saveSpaceId() {
		UserRepository.loadFavoursCount(spaceId ?:0L)
	}

	/**
	 * Maps each result of UserService.getUser into one FrontResult created per fetchUser call,
	 * copying its code, msg and data. The space id passed on is spaceId, which must already be
	 * set.
	 */
	fun fetchUser(userId:Long): Flowable<FrontResult<UserData>>{
		val frontResult = FrontResult<UserData>()
		return UserService.getUser(userId, spaceId!!).map {
			frontResult.code = it.code
			frontResult.msg = it.msg
			frontResult.data = it.data
			frontResult
		}
	}

	fun loadAdmirationSummary(spaceId: Long) {
		RedPacketService.getAdmirationSummary(spaceId)
	}

	fun getMemberData(spaceId:Long,userId:Long):SpaceMemberData? = SpaceMemberService.getMemberDataFromDb(spaceId,userId)

	/**
	 * Passes true as the last argument. Whatever the service's inner-detail join stream emits
	 * reaches getJoinSpace through the subscription made in init.
	 */
	fun joinSpaceFromDetail(spaceId: Long,inviteCode:String,type:Int) {
		SpaceMemberService.joinSpaceFromInnerDetail(spaceId,inviteCode,type,true)
	}

}
