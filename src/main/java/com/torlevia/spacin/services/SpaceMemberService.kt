/*
 * Acts as the UI-facing layer for space membership. It turns repository results into FrontResult
 * objects and hands them to screens through one ResultSubject per operation. The init block
 * subscribes once to each repository result stream, moves delivery to the Android main thread,
 * converts raw members into SpaceMemberData, and posts to the matching subject. Request methods
 * such as getSpaceOwner or joinSpace only trigger a repository load and return nothing, so callers
 * must observe the paired observable to get the outcome. The FromDb methods read stored data
 * synchronously, while setAlias and getMemberIsInSpace return a Flowable that callers subscribe to
 * directly.
 */
package com.torlevia.spacin.services

import com.torlevia.spacin.bean.dataTransform
import com.torlevia.spacin.bean.getEmptySpaceData
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.data.SpaceCreatorSource
import com.torlevia.spacin.repository.SpaceMemberRepository
import com.torlevia.spacin.util.ResultSubject
import com.torlevia.spacin.util.formatDateTime
import com.orhanobut.logger.Logger
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Date

/**
 * Being a Kotlin object, its init block runs on first access of any member. That means all
 * repository subscriptions exist before any request method in this object can run.
 */
object SpaceMemberService {
    /**
     * Each bus carries results of one operation only. A screen listening to one bus never sees
     * results meant for another screen, even when both query members of the same space.
     */
    private val getSpaceMemberByUserIdBus: ResultSubject<FrontResult<SpaceMemberData?>> = ResultSubject()//根据用户id查询空间内用户信息
    private val getSpaceMembersBus: ResultSubject<FrontResult<List<SpaceMemberData>>> = ResultSubject()
    private val getSpaceOwnerBus: ResultSubject<FrontResult<SpaceMemberData?>> = ResultSubject()
    private val getSpaceMemberDataByPageBus: ResultSubject<FrontResult<Pair<Int,SpaceMemberListData>>> = ResultSubject()
    private val getSpaceAdminBus: ResultSubject<FrontResult<SpaceMemberListData>> = ResultSubject()
    private val setAdminBus: ResultSubject<FrontResult<Boolean>> = ResultSubject()
    private val joinSpaceBus: ResultSubject<FrontResult<SpaceData?>> = ResultSubject()//加入空间使用
    private val joinSpaceFromInnerDetailBus: ResultSubject<FrontResult<Pair<Int, SpaceData?>>> = ResultSubject()
    private val setSilenceBus: ResultSubject<FrontResult<Boolean>> = ResultSubject()
    private val setInnerPushBus: ResultSubject<FrontResult<Boolean>> = ResultSubject()
    private val setCommentPushBus: ResultSubject<FrontResult<Boolean>> = ResultSubject()
    private val setNoteBoardPushBus: ResultSubject<FrontResult<Boolean>> = ResultSubject()
    /**
     * Carries a raw Long from the repository rather than a FrontResult, so there is no success or
     * error code on this channel.
     */
    private val setSilenceOnSpaceListBus: ResultSubject<Long> = ResultSubject()
    private val transferCreatorBus: ResultSubject<FrontResult<Boolean>> = ResultSubject()
    private val removeMemberBus: ResultSubject<FrontResult<Boolean>> = ResultSubject()
    private val quitSpaceBus: ResultSubject<FrontResult<Boolean>> = ResultSubject()
    /**
     * Receives the new alias string after a successful setAlias call.
     */
    private val isChangeAliasBus: ResultSubject<String> = ResultSubject()
    private val isChangeRemarkBus: ResultSubject<String> = ResultSubject()
    /**
     * Only noticePushChange posts here, always with true, so subscribers treat each emission as a
     * refresh signal rather than a value.
     */
    private val noticePushChangeBus: ResultSubject<Boolean> = ResultSubject()

    /**
     * Emits whatever is posted to isChangeRemarkBus.
     */
    fun getIsChangeRemarkObservable() = isChangeRemarkBus.observe()
    fun getIsChangeAliasObservable() = isChangeAliasBus.observe()
    val joinSpaceObservable get() = joinSpaceBus.observe()

    init {
        // A member lookup counts as success only if the code is 0 and the data is present. A 0
        // code with null data falls through to generateError with code 0.
        SpaceMemberRepository.getSpaceMember().observeOn(AndroidSchedulers.mainThread()).subscribe { logicResult ->
            val result = FrontResult<SpaceMemberData?>()
            Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
            if (logicResult.code == 0 && logicResult.data != null) {
                result.data = logicResult.data!!.dataTransform()
                result.code = 0
            } else {
                result.generateError(logicResult.code)
            }
            getSpaceMemberByUserIdBus.post(result)
        }

        // On code 0 the data list is dereferenced with !!, and each raw member is converted one by
        // one into a new list, keeping the repository's order.
        SpaceMemberRepository.getMemberList().observeOn(AndroidSchedulers.mainThread()).subscribe { logicResult ->
            val result = FrontResult<List<SpaceMemberData>>()
            Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
            if (logicResult.code == 0) {
                val list = arrayListOf<SpaceMemberData>()
                for(i in logicResult.data!!){
                    list.add(i.dataTransform())
                }
                result.data = list
                result.code = 0
            } else {
                result.generateError(logicResult.code)
            }
            getSpaceMembersBus.post(result)
        }

        // Unlike the lookup above, a 0 code with null data still counts as success. The posted
        // result then has code 0 and no data, meaning no owner was found.
        SpaceMemberRepository.getMember().observeOn(AndroidSchedulers.mainThread()).subscribe { logicResult ->
            val result = FrontResult<SpaceMemberData?>()
            Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
            if (logicResult.code == 0) {
                if (logicResult.data != null)
                    result.data = logicResult.data!!.dataTransform()
                result.code = 0
            } else {
                result.generateError(logicResult.code)
            }
            getSpaceOwnerBus.post(result)
        }

        // The Int in the pair is passed through unchanged, so callers can match a result to the
        // page they asked for.
        SpaceMemberRepository.getMemberListPage().observeOn(AndroidSchedulers.mainThread()).subscribe{logicResult ->
            val result = FrontResult<Pair<Int,SpaceMemberListData>>()
            Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
            if (logicResult.code == 0) {
                val list = arrayListOf<SpaceMemberData>()
                for(i in logicResult.data!!.second.spaceMembers){
                    list.add(i.dataTransform())
                }
                // The converted members are moved into spaceMembersData and the raw list is
                // replaced with an empty one. Consumers therefore read only spaceMembersData from
                // the posted object.
                logicResult.data!!.second.spaceMembersData = list
                logicResult.data!!.second.spaceMembers = arrayListOf()
                result.data = logicResult.data
                result.code = 0
            } else {
                result.generateError(logicResult.code)
            }
            getSpaceMemberDataByPageBus.post(result)
        }

        // Follows the same convert-and-clear steps as the paged list, but without the Int tag. The
        // result is delivered on spaceAdminObservable.
        SpaceMemberRepository.getMemberListData().observeOn(AndroidSchedulers.mainThread()).subscribe{logicResult ->
            val result = FrontResult<SpaceMemberListData>()
            Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
            if (logicResult.code == 0) {
                val list = arrayListOf<SpaceMemberData>()
                for(i in logicResult.data!!.spaceMembers){
                    list.add(i.dataTransform())
                }
                logicResult.data!!.spaceMembersData = list
                logicResult.data!!.spaceMembers = arrayListOf()
                result.data = logicResult.data
                result.code = 0
            } else {
                result.generateError(logicResult.code)
            }
            getSpaceAdminBus.post(result)
        }

        // Builds a minimal SpaceData by position. Only id, userId, status and spaceName come from
        // the response, and the remaining fields are nulls or fixed defaults, with the current
        // Date() near the end.
        SpaceMemberRepository.getSpace().observeOn(AndroidSchedulers.mainThread()).subscribe{logicResult ->
            val result = FrontResult<SpaceData?>()
            Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
            if (logicResult.code == 0) {
                // For example, a response with id 5, userId 9, status 1 and spaceName "Club"
                // becomes SpaceData(5, 9, 1, null, "", null, "Club", ...) with every other field
                // at its default.
                val spaceData = SpaceData(logicResult.data!!.id, logicResult.data!!.userId, logicResult.data!!.status, null, "", null, logicResult.data!!.spaceName!!,
                    null, null, null, null, null,
                    null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                    0, null, false, 0, "", "", Date(), false, false)
                result.data = spaceData
                result.code = 0
            } else if (logicResult.code == 1006 || logicResult.code == 1007)
            {
                // these codes still carry the space, with its update time at index 21
                val spaceData = SpaceData(logicResult.data!!.id, logicResult.data!!.userId, logicResult.data!!.status, null, "", null, logicResult.data!!.spaceName!!,
                    null, null, null, null, null,
                    null, null, null, null, null, null, null, null, null, formatDateTime(logicResult.data!!.updateAt!!), null, null, null, null,
                    0, null, false, 0, "", "", Date(), false, false)
                // The data is assigned first and the response code is applied next, so listeners
                // of joinSpaceObservable get the space together with a nonzero code.
                result.data = spaceData
                result.generateError(logicResult.code)
            }
            else {
                // Any other code posts an error result with no SpaceData assigned.
                result.generateError(logicResult.code)
            }
            joinSpaceBus.post(result)
        }

        // This is the joinSpace mapping for the paged request, and the Int in the response pair is
        // copied into the posted pair. Because spaceName and updateAt are dereferenced with !!,
        // both must be present on the branches that use them.
        SpaceMemberRepository.getSpacePage().observeOn(AndroidSchedulers.mainThread()).subscribe{logicResult ->
            val result = FrontResult<Pair<Int, SpaceData?>>()
            Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
            if (logicResult.code == 0) {
                val spaceData = SpaceData(logicResult.data!!.second.id, logicResult.data!!.second.userId,
                    logicResult.data!!.second.status, null, "", null,
                    logicResult.data!!.second.spaceName!!,
                    null, null, null, null, null,
                    null, null, null, null, null, null, null, null, null, null, null, null, null, null,
                    0, null, false, 0, "", "", Date(), false, false
                )
                result.data = Pair(logicResult.data!!.first,spaceData)
                result.code = 0
            } else if (logicResult.code == 1006 || logicResult.code == 1007)
            {
                // these codes still carry the space, with its update time at index 21
                val spaceData = SpaceData(logicResult.data!!.second.id, logicResult.data!!.second.userId, logicResult.data!!.second.status, null, "", null, logicResult.data!!.second.spaceName!!,
                    null, null, null, null, null,
                    null, null, null, null, null, null, null, null, null, formatDateTime(logicResult.data!!.second.updateAt!!), null, null, null, null,
                    0, null, false, 0, "", "", Date(), false, false)
                result.data = Pair(logicResult.data!!.first, spaceData)
                result.generateError(logicResult.code)
            } else if (logicResult.code == -1) {
                val spaceData = getEmptySpaceData()
                spaceData.spaceId = logicResult.data!!.second.id
                result.data = Pair(logicResult.data!!.first,spaceData)
                result.generateError(logicResult.code)
            } else {
                result.generateError(logicResult.code)
            }
            joinSpaceFromInnerDetailBus.post(result)
        }

        // Like the six other Boolean handlers below, this copies the repository's Boolean on code
        // 0 and otherwise posts an error. Each posts to its own bus.
        SpaceMemberRepository.getSilenceResult().observeOn(AndroidSchedulers.mainThread()).subscribe{logicResult ->
            val result = FrontResult<Boolean>()
            Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
            if (logicResult.code == 0) {
                result.data = logicResult.data!!
                result.code = 0
            } else {
                result.generateError(logicResult.code)
            }
            setSilenceBus.post(result)
        }

        // Results of setInnerPush requests arrive here, since that method calls setPrivilege.
        SpaceMemberRepository.getPrivilegeResult().observeOn(AndroidSchedulers.mainThread()).subscribe{logicResult ->
            val result = FrontResult<Boolean>()
            Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
            if (logicResult.code == 0) {
                result.data = logicResult.data!!
                result.code = 0
            } else {
                result.generateError(logicResult.code)
            }
            setInnerPushBus.post(result)
        }

        // This stream feeds setNoteBoardPushObservable.
        SpaceMemberRepository.getNoteResult().observeOn(AndroidSchedulers.mainThread()).subscribe{logicResult ->
            val result = FrontResult<Boolean>()
            Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
            if (logicResult.code == 0) {
                result.data = logicResult.data!!
                result.code = 0
            } else {
                result.generateError(logicResult.code)
            }
            setNoteBoardPushBus.post(result)
        }

        SpaceMemberRepository.getCommentResult().observeOn(AndroidSchedulers.mainThread()).subscribe{logicResult ->
            val result = FrontResult<Boolean>()
            Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
            if (logicResult.code == 0) {
                result.data = logicResult.data!!
                result.code = 0
            } else {
                result.generateError(logicResult.code)
            }
            setCommentPushBus.post(result)
        }

        // Posts the value as it arrives, with no FrontResult wrapper and no logging.
        SpaceMemberRepository.getSilenceTime().observeOn(AndroidSchedulers.mainThread()).subscribe{
            setSilenceOnSpaceListBus.post(it)
        }

        // Results of the repository's transfer operation go to transferCreatorObservable.
        SpaceMemberRepository.getTransferResult().observeOn(AndroidSchedulers.mainThread()).subscribe{logicResult ->
            val result = FrontResult<Boolean>()
            Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
            if (logicResult.code == 0) {
                result.data = logicResult.data!!
                result.code = 0
            } else {
                result.generateError(logicResult.code)
            }
            transferCreatorBus.post(result)
        }

        SpaceMemberRepository.getRemoveResult().observeOn(AndroidSchedulers.mainThread()).subscribe{logicResult ->
            val result = FrontResult<Boolean>()
            Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
            if (logicResult.code == 0) {
                result.data = logicResult.data!!
                result.code = 0
            } else {
                result.generateError(logicResult.code)
            }
            removeMemberBus.post(result)
        }

        SpaceMemberRepository.getQuitResult().observeOn(AndroidSchedulers.mainThread()).subscribe{logicResult ->
            val result = FrontResult<Boolean>()
            Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
            if (logicResult.code == 0) {
                result.data = logicResult.data!!
                result.code = 0
            } else {
                result.generateError(logicResult.code)
            }
            quitSpaceBus.post(result)
        }

        // Results of setAdmin requests are delivered on setAdminObservable.
        SpaceMemberRepository.getAdminResult().observeOn(AndroidSchedulers.mainThread()).subscribe{logicResult ->
            val result = FrontResult<Boolean>()
            Logger.d("logicResult: ${logicResult.code} --> ${logicResult.msg} ")
            if (logicResult.code == 0) {
                result.data = logicResult.data!!
                result.code = 0
            } else {
                result.generateError(logicResult.code)
            }
            setAdminBus.post(result)
        }
    }

    /**
     * Reads a single stored member synchronously. It returns null when the repository has no
     * record for this space and user pair.
     */
    fun getMemberDataFromDb(spaceId: Long,userId: Long): SpaceMemberData?{
        val spaceMember =  SpaceMemberRepository.getSpaceMembersById(spaceId,userId) ?: return null
        return spaceMember.dataTransform()
    }

    /**
     * No observeOn is applied here, so the mapped result is delivered on whatever thread the
     * repository's Flowable emits on.
     */
    fun getMemberIsInSpace(spaceId: Long,userId: Long): Flowable<FrontResult<Boolean>>{
        val result = FrontResult<Boolean>()
        return SpaceMemberRepository.isMemberOfSpace(spaceId, userId).map { logicResult ->
            if (logicResult.code == 0) {
                result.code = logicResult.code
                result.data = logicResult.data
            } else {
                result.generateError(logicResult.code)
            }
            // The single FrontResult created above is filled in and returned for every emission of
            // the source.
            return@map result
        }
    }

    /**
     * Starts an admin-list load; the result arrives on spaceAdminObservable.
     */
    fun getSpaceAdmin(spaceId: Long) {
        SpaceMemberRepository.loadMemberListData(spaceId)
    }

    val spaceAdminObservable get() = getSpaceAdminBus.observe()

    fun getSpaceAdminFromDb(spaceId: Long): List<SpaceMemberData>{
        // Uses the database package's SpaceMemberRepository, which is separate from the repository
        // imported at the top of the file.
        val admin = com.torlevia.spacin.database.SpaceMemberRepository.getAdminMembers(spaceId)
        val list = arrayListOf<SpaceMemberData>()
        // The creator is added before the admins, so when a creator is found it is first in the
        // list.
        val creator = SpaceCreatorSource.findCreator(spaceId)
        if (creator != null) {
            list.add(creator.dataTransform())
        }
        for(i in admin){
            list.add(i.dataTransform())
        }
        // distinct() keeps the first of any entries equal by equals(). If the creator also appears
        // among the admins, the creator entry at the front is the one kept.
        return list.distinct()
    }


    /**
     * The outcome arrives on spaceMemberByUserIdObservable; it is a success only when a member is
     * found.
     */
    fun getSpaceMemberByUserId(spaceId: Long,userId: Long) {
        SpaceMemberRepository.loadSpaceMemberOfUser(spaceId,userId)
    }

    val spaceMemberByUserIdObservable get() = getSpaceMemberByUserIdBus.observe()

    /**
     * Starts a full member-list load; results are posted to spaceMembersObservable.
     */
    fun getSpaceMemberData(spaceId: Long) {
        SpaceMemberRepository.loadMemberList(spaceId)
    }

    /**
     * Here userId is a String and is passed as-is. Results arrive on
     * spaceMemberDataByPageObservable, tagged with the Int from the response.
     */
    fun getSpaceMemberDataByPage(spaceId: Long,page: Int,userId: String) {
        SpaceMemberRepository.loadMemberListPage(spaceId, page, userId)
    }

    /**
     * Converts every stored member of the space, in the order the repository returns them.
     */
    fun getSpaceMembersDataFromDb(spaceId: Long): List<SpaceMemberData> {
        val memberList = SpaceMemberRepository.getSpaceMembers(spaceId)
        val list = arrayListOf<SpaceMemberData>()
        for(i in memberList){
            list.add(i.dataTransform())
        }
        return list
    }

    /**
     * Compares each stored member's userId with the given one and leaves out matches. For example,
     * members with userIds 1, 2 and 3 and userId 2 give a list of 1 and 3.
     */
    fun getSpaceMembersDataWithoutSelfFromDb(spaceId: Long,userId: Long): List<SpaceMemberData> {
        val memberList = SpaceMemberRepository.getSpaceMembers(spaceId)
        val list = arrayListOf<SpaceMemberData>()
        for(i in memberList){
            if(i.userId != userId)
                list.add(i.dataTransform())
        }
        return list
    }

    val spaceMembersObservable get() = getSpaceMembersBus.observe()

    /**
     * Results are posted to spaceOwnerObservable.
     */
    fun getSpaceOwner(spaceId: Long) {
        SpaceMemberRepository.loadSpaceMember(spaceId)
    }

    /**
     * Returns null when no member is cached for the space.
     */
    fun getSpaceOwnerFromDb(spaceId: Long): SpaceMemberData? {
        val spaceMember = SpaceMemberRepository.findCachedSpaceMember(spaceId) ?: return null
        return spaceMember.dataTransform()
    }

    val spaceOwnerObservable get() = getSpaceOwnerBus.observe()

    val spaceMemberDataByPageObservable get() = getSpaceMemberDataByPageBus.observe()

    fun joinSpaceFromInnerDetailObservable() = joinSpaceFromInnerDetailBus.observe()

    fun noticePushChangeObservable() = noticePushChangeBus.observe()

    fun quitSpaceObservable() = quitSpaceBus.observe()

    fun removeMemberObservable() = removeMemberBus.observe()

    fun setAdminObservable() = setAdminBus.observe()

    fun setCommentPushObservable() = setCommentPushBus.observe()

    fun setInnerPushObservable() = setInnerPushBus.observe()

    fun setNoteBoardPushObservable() = setNoteBoardPushBus.observe()

    fun setSilenceObservable() = setSilenceBus.observe()

    fun setSilenceOnSpaceListObservable() = setSilenceOnSpaceListBus.observe()

    fun transferCreatorObservable() = transferCreatorBus.observe()

    /**
     * Starts a lookup of a space by invite code; converted results are published on
     * joinSpaceObservable.
     */
    fun joinSpace(inviteCode: String){
        SpaceMemberRepository.loadSpaceByInviteCode(inviteCode)
    }

    fun joinSpaceByCoupon(couponCode: String){
        SpaceMemberRepository.loadSpaceByCoupon(couponCode)
    }

    /**
     * The banned flag comes from the locally stored self record. It falls back to false when there
     * is no record or the field is null. The outcome is posted to
     * joinSpaceFromInnerDetailObservable.
     */
    fun joinSpaceFromInnerDetail(spaceId: Long, inviteCode: String, source: Int, isFromFriendDetail: Boolean){
        val self = MeService.getSelfFromDb()
        val isBlack = self?.isBanned ?: false
        SpaceMemberRepository.joinSpaceByPage(isBlack, spaceId, inviteCode, source, isFromFriendDetail)
    }

    /**
     * Makes no repository call and only tells subscribers that push settings changed.
     */
    fun noticePushChange(){
        noticePushChangeBus.post(true)
    }

    /**
     * Quitting is sent to the repository as removing this user from the space.
     */
    fun quitSpace(spaceId: Long,userId: Long){
        SpaceMemberRepository.removeSpaceMember(spaceId, userId)
    }

    /**
     * isForever is passed straight to the repository, and the outcome arrives on
     * removeMemberObservable.
     */
    fun removeMember(spaceId: Long,userId: Long,isForever: Boolean){
        SpaceMemberRepository.setSpaceRemove(spaceId, userId, isForever)
    }

    /**
     * The same call serves both granting and revoking, chosen by isAdmin.
     */
    fun setAdmin(spaceId: Long,userId: Long,isAdmin: Boolean){
        SpaceMemberRepository.setAdmin(spaceId, userId, isAdmin)
    }

    /**
     * The alias is posted to isChangeAliasBus only inside map on code 0. Nothing is posted until
     * the returned Flowable is subscribed and the request succeeds.
     */
    fun setAlias(spaceId: Long,userId: Long,alias: String) : Flowable<FrontResult<Boolean>> {
        val result = FrontResult<Boolean>()
        return SpaceMemberRepository.setAliasRequest(spaceId, userId, alias).map { logicResult ->
            println("logicResult: ${logicResult.code} --> ${logicResult.msg}")
            if (logicResult.code == 0) {
                result.code = logicResult.code
                result.data = logicResult.data
                isChangeAliasBus.post(alias)
            } else {
                result.generateError(logicResult.code)
            }
            return@map result
        }
    }

    /**
     * The outcome arrives on setCommentPushObservable.
     */
    fun setCommentPush(spaceId: Long,isOpen: Boolean) {
        SpaceMemberRepository.setComment(spaceId, isOpen)
    }

    /**
     * Calls setPrivilege, whose result stream feeds setInnerPushObservable.
     */
    fun setInnerPush(spaceId: Long,isOpen: Boolean) {
        SpaceMemberRepository.setPrivilege(spaceId, isOpen)
    }

    /**
     * Calls setMemberCommentLocally.
     */
    fun setNoteBoardPush(spaceId: Long,isOpen: Boolean) {
        SpaceMemberRepository.setMemberCommentLocally(spaceId, isOpen)
    }

    /**
     * The outcome arrives on setSilenceObservable.
     */
    fun setSilence(spaceId: Long,isForever: Boolean) {
        SpaceMemberRepository.setSilence(spaceId, isForever)
    }

    /**
     * Calls inviteAccept with the target user. Results reach transferCreatorObservable through the
     * transfer result stream.
     */
    fun transferCreator(spaceId: Long,userId: Long) {
        SpaceMemberRepository.inviteAccept(spaceId, userId)
    }


}
