/*
 * Backs a screen about one member of a space. The constructor subscribes to three service streams:
 * set admin, remove member and space data. It moves their replies to the main thread and reposts
 * them into ResultSubjects, which are read through the get...Observable methods. removeMember,
 * updateAdmin and loadSpaceData only start the service calls, so their results come back through
 * those streams. The other methods read member, user and space records from the local database.
 */
package com.torlevia.spacin.activities

import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.MeService
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.services.SpaceMemberService
import com.torlevia.spacin.services.SpaceService
import com.torlevia.spacin.services.UserData
import com.torlevia.spacin.services.UserService
import com.torlevia.spacin.util.ResultSubject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class SpaceMemberViewModel {

    /**
     * spaceId and userId must be set before any method that uses them, because each is read with
     * !! and throws when null.
     */
    var spaceId:Long?=null
    var userId:Long?=null
    var admin:Boolean?=null
    var notifyMember=false

    private val spaceDataResult= ResultSubject<FrontResult<SpaceData>>()
    private val removeMemberResult=ResultSubject<FrontResult<Boolean>>()
    private val setAdminResult=ResultSubject<FrontResult<Boolean>>()
    private val disposables = CompositeDisposable()

    init {
        disposables.add(SpaceMemberService.setAdminObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSetAdminResult))
        disposables.add(SpaceMemberService.removeMemberObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRemoveMemberResult))
        disposables.add(SpaceService.getSpaceDataByIdObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSpaceDataResult))
    }

    /**
     * Disposes the subscriptions to the services. Call when the screen is destroyed.
     */
    fun clear() {
        disposables.clear()
    }

    private fun onSpaceDataResult(frontResult: FrontResult<SpaceData>){
        spaceDataResult.post(frontResult)
    }

    private fun onSetAdminResult(frontResult: FrontResult<Boolean>){
        setAdminResult.post(frontResult)
    }

    private fun onRemoveMemberResult(frontResult: FrontResult<Boolean>){
        removeMemberResult.post(frontResult)
    }

    fun getSpaceDataObservable()=spaceDataResult.observe()
    fun getRemoveMemberObservable()=removeMemberResult.observe()
    fun getSetAdminObservable()=setAdminResult.observe()


    fun getUser(): UserData? {
        return UserService.getUserFromDb(userId!!)
    }

    /**
     * With no stored self, the lookup uses id 0. When no member record is found, the role defaults
     * to 3, the same default getMemberRole uses. The record is fetched twice: once for the null
     * check and once for the role.
     */
    fun getSelfRole(): Int {
        val self=MeService.getSelfFromDb()
        val selfId=self?.userId ?: 0L
        return if(SpaceMemberService.getMemberDataFromDb(spaceId!!,selfId)==null)3 else SpaceMemberService.getMemberDataFromDb(spaceId!!,selfId)!!.role
    }

    fun removeMember() {
        SpaceMemberService.removeMember(spaceId?.toLong()!!,userId!!,notifyMember)
    }

    fun updateAdmin(admin: Boolean) {
        SpaceMemberService.setAdmin(spaceId?.toLong()!!,userId!!,admin)
    }

    /**
     * A missing member record gives status 0.
     */
    fun getMemberStatus(): Int {
        return SpaceMemberService.getMemberDataFromDb(spaceId!!,userId!!)?.status ?: 0
    }

    fun getMemberRole(): Int {
        return SpaceMemberService.getMemberDataFromDb(spaceId!!,userId!!)?.role ?: 3
    }

    fun getSpaceDataFromDb(spaceId: Long): SpaceData? {
        return SpaceService.getSpaceDataByIdFromDb(spaceId)
    }

    fun loadSpaceData(spaceId:Long){
        SpaceService.getSpaceDataById(spaceId,false)
    }
}
