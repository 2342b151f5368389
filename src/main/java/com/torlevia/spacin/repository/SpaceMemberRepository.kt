/*
 * Connects the space-member and space HTTP clients to the local member and space stores and to
 * observers on the UI side. Each action has a request builder that returns a
 * Flowable<LogicResult>: it copies the server code and message, parses the JSON body, writes
 * SpaceMemberDao or SpaceRepository on the success codes, and turns any thrown error into a
 * LogicResult through ExceptionHandle. Most actions also have a paired load or set method that
 * runs the builder on the io scheduler, delivers on the Android main thread and posts to one
 * ResultSubject. Observers reach each subject through a get method. The subjects are the only
 * state shared between calls, and some post methods start further loads.
 */
package com.torlevia.spacin.repository

import com.torlevia.spacin.AppState
import com.torlevia.spacin.api.SpaceApi
import com.torlevia.spacin.api.SpaceMemberApi
import com.torlevia.spacin.bean.Space
import com.torlevia.spacin.bean.SpaceMember
import com.torlevia.spacin.bean.base.LogicResult
import com.torlevia.spacin.bean.base.WebResult
import com.torlevia.spacin.bean.net.ExceptionHandle
import com.torlevia.spacin.bean.parseSpace
import com.torlevia.spacin.bean.parseSpaceMember
import com.torlevia.spacin.bean.updateSpaceImgUri
import com.torlevia.spacin.bean.updateSpaceMemberImgUri
import com.torlevia.spacin.database.SpaceMemberRepository as SpaceMemberDao
import com.torlevia.spacin.database.SpaceRepository
import com.torlevia.spacin.services.ApiPath
import com.torlevia.spacin.services.SpaceMemberData
import com.torlevia.spacin.services.SpaceMemberListData
import com.torlevia.spacin.services.SpaceService
import com.torlevia.spacin.util.parseDateTime
import com.torlevia.spacin.util.ResultSubject
import com.orhanobut.logger.Logger
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.ArrayList
import java.util.Date

/**
 * A single shared instance, so every subject below lives as long as the object. Anyone observing a
 * getter receives results posted by calls from any caller.
 */
object SpaceMemberRepository {
    /**
     * Both clients are built once, when the object is first used. spaceMemberApi serves every
     * member call and the synchronous join call. spaceApi is used only for the space lookup in
     * joinSpaceRequest.
     */
    private val spaceMemberApi = SpaceMemberApi.create()
    private val spaceApi = SpaceApi.create()

    //空间内某个成员
    private val spaceMemberSubject = ResultSubject<LogicResult<SpaceMember>>()

    //space of id some member list
    private val memberListSubject = ResultSubject<LogicResult<List<SpaceMember>>>()

    //space member
    private val memberSubject = ResultSubject<LogicResult<SpaceMember>>()

    //分页获取成员列表
    private val memberListPageSubject = ResultSubject<LogicResult<Pair<Int, SpaceMemberListData>>>()

    //成员列表和头像
    private val memberListDataSubject = ResultSubject<LogicResult<SpaceMemberListData>>()

    //完整信息的space
    private val spaceSubject = ResultSubject<LogicResult<Space>>()

    //分页参数和加入的space
    private val spacePageSubject = ResultSubject<LogicResult<Pair<Int, Space>>>()

    /**
     * Result channels for the role and switch actions. adminSubject receives setAdmin results,
     * silenceSubject setSilence, noteSubject setMemberCommentLocally, privilegeSubject
     * setPrivilege and commentSubject setComment. On code 0 their data is the requested state b.
     */
    private val adminSubject = ResultSubject<LogicResult<Boolean>>()
    private val silenceSubject = ResultSubject<LogicResult<Boolean>>()
    private val noteSubject = ResultSubject<LogicResult<Boolean>>()
    private val privilegeSubject = ResultSubject<LogicResult<Boolean>>()
    private val commentSubject = ResultSubject<LogicResult<Boolean>>()

    //禁言状态改变的空间id
    private val silenceTimeSubject = ResultSubject<Long>()

    //转移空间的结果
    private val transferSubject = ResultSubject<LogicResult<Boolean>>()

    //退出空间的结果
    private val quitSubject = ResultSubject<LogicResult<Boolean>>()
    /**
     * Fed by loadMemberListData, and also by every postAdminResult, which starts that load after
     * each admin change.
     */
    fun getMemberListData(): Observable<LogicResult<SpaceMemberListData>> {
        return memberListDataSubject.observe()
    }

    /**
     * Fed only by loadSpaceMemberOfUser. loadSpaceMember has the same result type but posts to
     * memberSubject, so the two channels carry different members.
     */
    fun getSpaceMember(): Observable<LogicResult<SpaceMember>> {
        return spaceMemberSubject.observe()
    }

    /**
     * Fed by loadMemberListPage and by postAdminResult, which always reloads page 0. The pair's
     * Int is the page that was requested, echoed back unchanged.
     */
    fun getMemberListPage(): Observable<LogicResult<Pair<Int, SpaceMemberListData>>> {
        return memberListPageSubject.observe()
    }

    /**
     * Fed by loadMemberList, whose handler replaces the stored members of the space before
     * posting.
     */
    fun getMemberList(): Observable<LogicResult<List<SpaceMember>>> {
        return memberListSubject.observe()
    }

    /**
     * Fed by loadSpaceMember. It carries the member whose role is CREATOR, or a code-0 result with
     * no data when none was found.
     */
    fun getMember(): Observable<LogicResult<SpaceMember>> {
        return memberSubject.observe()
    }

    /**
     * Fed by joinSpaceByPage. Each posted result is followed by a SpaceService refresh.
     */
    fun getSpacePage(): Observable<LogicResult<Pair<Int, Space>>> {
        return spacePageSubject.observe()
    }

    /**
     * Fed by both loadSpaceByCoupon and loadSpaceByInviteCode. The value alone does not tell an
     * observer which join path produced it.
     */
    fun getSpace(): Observable<LogicResult<Space>> {
        return spaceSubject.observe()
    }

    /**
     * Fed by setSpaceRemove with the result of the kickoutMember request.
     */
    private val removeSubject = ResultSubject<LogicResult<Boolean>>()

    fun getRemoveResult(): Observable<LogicResult<Boolean>> {
        return removeSubject.observe()
    }

    /**
     * Fed by removeSpaceMember, whose request is the quit call for the current session.
     */
    fun getQuitResult(): Observable<LogicResult<Boolean>> {
        return quitSubject.observe()
    }

    fun getAdminResult(): Observable<LogicResult<Boolean>> {
        return adminSubject.observe()
    }

    fun getCommentResult(): Observable<LogicResult<Boolean>> {
        return commentSubject.observe()
    }

    fun getNoteResult(): Observable<LogicResult<Boolean>> {
        return noteSubject.observe()
    }

    fun getPrivilegeResult(): Observable<LogicResult<Boolean>> {
        return privilegeSubject.observe()
    }

    fun getSilenceResult(): Observable<LogicResult<Boolean>> {
        return silenceSubject.observe()
    }

    /**
     * Emits the spaceId of each setSilence call right after its result is posted, whether the
     * server accepted the change or not.
     */
    fun getSilenceTime(): Observable<Long> {
        return silenceTimeSubject.observe()
    }

    /**
     * Fed by inviteAccept, whose request is the ownership transfer.
     */
    fun getTransferResult(): Observable<LogicResult<Boolean>> {
        return transferSubject.observe()
    }

    /**
     * Every load and set method follows this pattern: subscribe on io, observe on the main thread,
     * then post. No error consumer is passed, because onErrorReturn in the builder already turns
     * failures into LogicResult values. The Disposable returned by subscribe is not kept, so
     * nothing here disposes the request.
     */
    fun loadSpaceMemberOfUser(spaceId: Long, userId: Long) {
        loadSpaceMemberById(spaceId, userId).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe { postSpaceMember(it) }
    }

    private fun postSpaceMember(it: LogicResult<SpaceMember>) {
        spaceMemberSubject.post(it)
    }

    /**
     * 请求空间中的某个成员同时处理结果
     */
    fun loadSpaceMemberById(
        spId: Long,
        uId: Long
    ): Flowable<LogicResult<SpaceMember>> {
        // A fresh LogicResult for each call. The map and onErrorReturn steps fill this same
        // instance, so its code, msg and data all describe this one request.
        val logicResult = LogicResult<SpaceMember>()
        // When AppState.enabled is true, nothing is sent and the result is code 9003. Past this
        // return, the token line below yields ApiPath.authorization unless AppState.enabled
        // changes in between.
        if (AppState.enabled) {
            logicResult.msg = "token不存在"
            logicResult.code = 9003
            return Flowable.just(logicResult)
        }
        val token = if (!AppState.enabled) ApiPath.authorization else null
        // toFlowable with a backpressure strategy shows this is an RxJava Observable.
        // onErrorReturn sits after map, so an exception thrown while parsing in
        // handleMemberResponse also becomes an error result, not a crash.
        return spaceMemberApi.getMember(spId, uId, token)
            .map { webResult ->
                handleMemberResponse(logicResult, webResult)
            }.onErrorReturn { throwable ->
                onLoadSpaceMemberError(logicResult, throwable)
            }.toFlowable(BackpressureStrategy.BUFFER)
    }

    /**
     * Copies the server code and message first. Only for code 0 with a body that is neither null
     * nor JSON null does it parse the member, rewrite its image URI, store it and set it as data.
     * A code-0 reply with an empty body is returned with data never assigned.
     */
    private fun handleMemberResponse(
        logicResult: LogicResult<SpaceMember>,
        it: WebResult
    ): LogicResult<SpaceMember> {
        Logger.d("webResult:$it")
        logicResult.code = it.code
        logicResult.msg = it.message
        if (logicResult.code == 0 && it.data != null) {
            if (!it.data!!.isJsonNull) {
                val member = parseSpaceMember(it.data!!)
                updateSpaceMemberImgUri(member)
                SpaceMemberDao.addSpaceMember(member)
                logicResult.data = member
            }
        }
        return logicResult
    }

    /**
     * handleException runs before errorCode is read, so the reported code is whatever
     * ExceptionHandle holds after handling this throwable. Every on...Error method below keeps
     * this same order.
     */
    private fun onLoadSpaceMemberError(
        logicResult: LogicResult<SpaceMember>,
        throwable: Throwable
    ): LogicResult<SpaceMember> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    /**
     * Each call posts one page to memberListPageSubject. The requested page number travels in the
     * first value of the pair.
     */
    fun loadMemberListPage(spaceId: Long, page: Int, keyword: String?) {
        loadMemberListPageRequest(spaceId, page, keyword).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe { postMemberListPage(it) }
    }

    /**
     * 分页获取空间成员列表.
     *
     * @param  spaceId  空间id
     * @param  page     当前分页数
     * @param  keyword  筛选关键词，不筛选为null
     */
    private fun loadMemberListPageRequest(
        spaceId: Long,
        page: Int,
        keyword: String?
    ): Flowable<LogicResult<Pair<Int, SpaceMemberListData>>> {
        val logicResult = LogicResult<Pair<Int, SpaceMemberListData>>()
        // There is no early return here: when AppState.enabled is true the request is still sent,
        // with a null token. Every later builder except isMemberOfSpace does the same.
        val token = if (!AppState.enabled) ApiPath.authorization else null
        return spaceMemberApi.getMemberPage(spaceId, page, keyword, token).map { webResult ->
            handlePageResponse(logicResult, page, spaceId, webResult)
        }.onErrorReturn { throwable ->
            onLoadMemberListPageError(logicResult, throwable)
        }.toFlowable(BackpressureStrategy.BUFFER)
    }

    private fun onLoadMemberListPageError(
        logicResult: LogicResult<Pair<Int, SpaceMemberListData>>,
        throwable: Throwable
    ): LogicResult<Pair<Int, SpaceMemberListData>> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    /**
     * On code 0 the body must be an object with members, requestId and total. A missing field
     * throws inside map and becomes the ExceptionHandle result. Example: page 2 returning 20
     * members with total 57 gives Pair(2, SpaceMemberListData(spaceId, requestId, those 20
     * members, empty list, 57)).
     */
    private fun handlePageResponse(
        logicResult: LogicResult<Pair<Int, SpaceMemberListData>>,
        page: Int,
        spaceId: Long,
        it: WebResult
    ): LogicResult<Pair<Int, SpaceMemberListData>> {
        Logger.d("webResult:$it")
        logicResult.code = it.code
        logicResult.msg = it.message
        if (logicResult.code == 0) {
            val mList = ArrayList<SpaceMember>()
            it.data!!.asJsonObject.get("members").asJsonArray.forEach {
                val sp = parseSpaceMember(it)
                updateSpaceMemberImgUri(sp)
                mList.add(sp)
            }
            // Page rows are only added. Members already stored from other pages or earlier loads
            // stay, unlike handleMembersResponse, which clears the space first.
            SpaceMemberDao.addSpaceMembers(mList)
            logicResult.data = Pair(
                page,
                SpaceMemberListData(
                    spaceId,
                    it.data!!.asJsonObject.get("requestId").asString,
                    mList, arrayListOf(),
                    it.data!!.asJsonObject.get("total").asInt
                )
            )
        }
        return logicResult
    }

    private fun postMemberListPage(
        logicResult: LogicResult<Pair<Int, SpaceMemberListData>>
    ) {
        memberListPageSubject.post(logicResult)
    }

    /**
     * 现在已获取的spaceMember列表.
     */
    fun getSpaceMembers(spaceId: Long): List<SpaceMember> {
        // Reads the local store only. No request is made, so the list reflects what the load
        // methods last saved.
        return SpaceMemberDao.getSortedMembers(spaceId)
    }

    /**
     * 本地保存的空间成员列表.
     */
    fun getAllSpaceMembers(spaceId: Long): List<SpaceMember> {
        return SpaceMemberDao.getAllMembers(spaceId)
    }

    fun loadMemberList(spaceId: Long) {
        loadMemberListRequest(spaceId).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe { postMemberList(it) }
    }

    /**
     * 获取空间成员列表(非分页)
     * @param  spId  空间id
     */
    fun loadMemberListRequest(spId: Long): Flowable<LogicResult<List<SpaceMember>>> {
        // The endpoint called is getAdmins. On code 0 its body must be a JSON array of members, or
        // the cast throws and the error result is returned.
        val logicResult = LogicResult<List<SpaceMember>>()
        val token = if (!AppState.enabled) ApiPath.authorization else null
        return spaceMemberApi.getAdmins(spId, token).map { webResult ->
            handleMembersResponse(logicResult, spId, webResult)
        }.onErrorReturn { throwable ->
            onLoadMemberListError(logicResult, throwable)
        }.toFlowable(BackpressureStrategy.BUFFER)
    }

    /**
     * On code 0 the fetched array replaces the stored rows of the space. Example: 5 members
     * stored, 3 fetched with one flagged deleted. The clear leaves 0, the add gives 3, and
     * deleteDeletedMembers leaves 2 stored, while data still holds all 3 parsed members.
     */
    private fun handleMembersResponse(
        logicResult: LogicResult<List<SpaceMember>>,
        spaceId: Long,
        it: WebResult
    ): LogicResult<List<SpaceMember>> {
        Logger.d("webResult:$it")
        logicResult.code = it.code
        logicResult.msg = it.message
        if (logicResult.code == 0) {
            val mList = ArrayList<SpaceMember>()
            it.data!!.asJsonArray.forEach {
                val sp = parseSpaceMember(it)
                updateSpaceMemberImgUri(sp)
                mList.add(sp)
            }
            // Order matters. The space's stored rows are cleared, the fetched list is added, and
            // only then are the fetched rows the server flags deleted dropped.
            SpaceMemberDao.deleteMembersOfSpace(spaceId)
            SpaceMemberDao.addSpaceMembers(mList)
            SpaceMemberDao.deleteDeletedMembers(spaceId)
            logicResult.data = mList
        }
        return logicResult
    }

    private fun onLoadMemberListError(
        logicResult: LogicResult<List<SpaceMember>>,
        throwable: Throwable
    ): LogicResult<List<SpaceMember>> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    private fun postMemberList(logicResult: LogicResult<List<SpaceMember>>) {
        this.memberListSubject.post(logicResult)
    }

    fun loadSpaceMember(spaceId: Long) {
        fetchSpaceMember(spaceId).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe { postMember(it) }
    }

    /**
     * 从本地数据库获取空间成员
     * @param   spId      spaceId
     */
    fun findCachedSpaceMember(spId: Long): SpaceMember? {
        // Local lookup only. It returns whatever SpaceMemberDao.getOwner gives for the space, null
        // when there is no row.
        return SpaceMemberDao.getOwner(spId)
    }

    /**
     * 获取spaceMember的最新数据
     */
    fun fetchSpaceMember(spaceId: Long): Flowable<LogicResult<SpaceMember>> {
        val logicResult = LogicResult<SpaceMember>()
        val token = if (!AppState.enabled) ApiPath.authorization else null
        // Uses the same getMemberList endpoint as fetchMemberListData, but the handler keeps only
        // the CREATOR member.
        return spaceMemberApi.getMemberList(spaceId, token).map { webResult ->
            handleMemberRoleResponse(logicResult, webResult)
        }.onErrorReturn { throwable ->
            onLoadSpaceMemberListError(logicResult, throwable)
        }.toFlowable(BackpressureStrategy.BUFFER)
    }

    /**
     * Walks every element of the array. Each CREATOR member is image-updated, stored and set as
     * data, so if there are two the last wins. If there is none, a code-0 result carries no data.
     * Members with other roles are parsed but neither stored nor returned.
     */
    private fun handleMemberRoleResponse(
        logicResult: LogicResult<SpaceMember>,
        it: WebResult
    ): LogicResult<SpaceMember> {
        Logger.d("webResult:$it")
        logicResult.code = it.code
        logicResult.msg = it.message
        if (logicResult.code == 0) {
            it.data!!.asJsonArray.forEach { m ->
                val member = parseSpaceMember(m)
                if (member.role == SpaceMemberData.Role.CREATOR) {
                    updateSpaceMemberImgUri(member)
                    logicResult.data = member
                    SpaceMemberDao.addSpaceMember(member)
                }
            }
        }
        return logicResult
    }

    private fun onLoadSpaceMemberListError(
        logicResult: LogicResult<SpaceMember>,
        throwable: Throwable
    ): LogicResult<SpaceMember> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    private fun postMember(it: LogicResult<SpaceMember>) {
        memberSubject.post(it)
    }

    fun loadMemberListData(spaceId: Long) {
        fetchMemberListData(spaceId).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe { postMemberListDataResult(it) }
    }

    /**
     * 获取某个空间的全部成员列表.
     * @param   spaceId  空间id
     */
    fun fetchMemberListData(spaceId: Long): Flowable<LogicResult<SpaceMemberListData>> {
        // Uses the same endpoint as fetchSpaceMember, but keeps every member instead of only the
        // creator.
        val logicResult = LogicResult<SpaceMemberListData>()
        val token = if (!AppState.enabled) ApiPath.authorization else null
        return spaceMemberApi.getMemberList(spaceId, token).map { webResult ->
            handleMemberListDataResponse(logicResult, spaceId, webResult)
        }.onErrorReturn { throwable ->
            onGetMemberListError(logicResult, throwable)
        }.toFlowable(BackpressureStrategy.BUFFER)
    }

    /**
     * Adds all fetched members without clearing, sets no requestId, and uses the list size as
     * total. Example: 12 members give SpaceMemberListData(spaceId, null, those 12, empty list,
     * 12).
     */
    private fun handleMemberListDataResponse(
        logicResult: LogicResult<SpaceMemberListData>,
        spaceId: Long,
        it: WebResult
    ): LogicResult<SpaceMemberListData> {
        Logger.d("webResult:$it")
        logicResult.code = it.code
        logicResult.msg = it.message
        if (logicResult.code == 0) {
            val members = ArrayList<SpaceMember>()
            it.data!!.asJsonArray.forEach { member ->
                val sp = parseSpaceMember(member)
                updateSpaceMemberImgUri(sp)
                members.add(sp)
            }
            SpaceMemberDao.addSpaceMembers(members)
            logicResult.data = SpaceMemberListData(spaceId, null, members, arrayListOf(), members.size)
        }
        return logicResult
    }

    private fun onGetMemberListError(
        logicResult: LogicResult<SpaceMemberListData>,
        throwable: Throwable
    ): LogicResult<SpaceMemberListData> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    private fun postMemberListDataResult(it: LogicResult<SpaceMemberListData>) {
        memberListDataSubject.post(it)
    }

    /**
     * 获取空间中对应id成员
     * @param   spaceId  空间id
     * @param   userId   用户Id
     * @return 对应成员
     */
    fun getSpaceMembersById(spaceId: Long, userId: Long): SpaceMember? {
        // Local lookup only, null when the store has no row for this space and user.
        return SpaceMemberDao.getSpaceMember(spaceId, userId)
    }

    /**
     * 查询用户是否仍是空间成员
     * @param   spaceId  空间id
     * @param   userId   用户Id
     */
    fun isMemberOfSpace(spaceId: Long, userId: Long): Flowable<LogicResult<Boolean>> {
        val logicResult = LogicResult<Boolean>()
        // Same early answer as loadSpaceMemberById. The request below passes
        // ApiPath.authorization directly instead of checking AppState.enabled a second time.
        if (AppState.enabled) {
            logicResult.msg = "token不存在"
            logicResult.code = 9003
            return Flowable.just(logicResult)
        }
        // The same getMember endpoint as loadSpaceMemberById, but the reply is reduced to a
        // Boolean and nothing is stored.
        return spaceMemberApi.getMember(spaceId, userId, ApiPath.authorization).map { webResult ->
            handleMemberExistsResponse(logicResult, webResult)
        }.onErrorReturn { throwable ->
            onCheckMemberError(logicResult, throwable)
        }.toFlowable(BackpressureStrategy.BUFFER)
    }

    /**
     * There are three outcomes. Code 0 with a member body gives true unless the parsed member
     * isDeleted. Code 0 with a null or JSON-null body gives false. Any other code keeps the server
     * code and leaves data unassigned.
     */
    private fun handleMemberExistsResponse(
        logicResult: LogicResult<Boolean>,
        it: WebResult
    ): LogicResult<Boolean> {
        Logger.d("webResult:$it")
        logicResult.code = it.code
        logicResult.msg = it.message
        if (logicResult.code == 0) {
            if (it.data != null && !it.data!!.isJsonNull) {
                logicResult.data = !parseSpaceMember(it.data!!).isDeleted
                return logicResult
            }
            logicResult.data = false
        }
        return logicResult
    }

    private fun onCheckMemberError(
        logicResult: LogicResult<Boolean>,
        throwable: Throwable
    ): LogicResult<Boolean> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    /**
     * 修改特权
     * @param   spaceId  空间id
     */
    fun setPrivilege(spaceId: Long, b: Boolean) {
        // The request sent is setInnerPrivilegeByUser, and its result goes to privilegeSubject.
        setInnerPrivilegeByUser(spaceId, b).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe { postPrivilegeResult(it) }
    }

    private fun postPrivilegeResult(it: LogicResult<Boolean>) {
        privilegeSubject.post(it)
    }

    /**
     * 修改别名
     */
    fun setAliasRequest(
        spId: Long,
        userId: Long,
        alias: String
    ): Flowable<LogicResult<Boolean>> {
        val logicResult = LogicResult<Boolean>()
        val token = if (!AppState.enabled) ApiPath.authorization else null
        // The API receives only the space id and the alias. userId serves only to pick the local
        // row that setAlias updates on success.
        return spaceMemberApi.setMemberAlias(spId, alias, token).map { webResult ->
            handleAliasResponse(logicResult, spId, userId, alias, webResult)
        }.onErrorReturn { throwable ->
            onSetAliasError(logicResult, throwable)
        }.toFlowable(BackpressureStrategy.BUFFER)
    }

    /**
     * Unlike the other handlers this one does not log. No method here posts the alias result to a
     * subject, so whoever subscribes to setAliasRequest consumes it directly.
     */
    private fun handleAliasResponse(
        logicResult: LogicResult<Boolean>,
        spaceId: Long,
        userId: Long,
        alias: String,
        it: WebResult
    ): LogicResult<Boolean> {
        logicResult.code = it.code
        logicResult.msg = it.message
        if (logicResult.code == 0) {
            logicResult.data = true
            SpaceMemberDao.setAlias(spaceId, userId, alias)
        }
        return logicResult
    }

    private fun onSetAliasError(
        logicResult: LogicResult<Boolean>,
        throwable: Throwable
    ): LogicResult<Boolean> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    /**
     * 修改空间的评论设置
     */
    fun setComment(spaceId: Long, b: Boolean) {
        // Results reach commentSubject through postCommentResult.
        setCommentRequest(spaceId, b).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe { postCommentResult(it) }
    }

    private fun postQuitResult(it: LogicResult<Boolean>) {
        quitSubject.post(it)
    }

    /**
     * 修改空间的评论设置
     * @param   spaceId  空间id
     * @param   b        评论设置的新状态
     */
    fun setCommentRequest(
        spaceId: Long,
        b: Boolean
    ): Flowable<LogicResult<Boolean>> {
        val result = LogicResult<Boolean>()
        val token = if (!AppState.enabled) ApiPath.authorization else null
        return spaceMemberApi.setCommentSwitch(spaceId, b, token).map { webResult ->
            handleCommentResponse(result, b, spaceId, webResult)
        }.onErrorReturn { throwable ->
            onSetCommentError(result, throwable)
        }.toFlowable(BackpressureStrategy.BUFFER)
    }

    private fun handleCommentResponse(
        logicResult: LogicResult<Boolean>,
        b: Boolean,
        spaceId: Long,
        it: WebResult
    ): LogicResult<Boolean> {
        Logger.d("webResult:$it")
        logicResult.code = it.code
        logicResult.msg = it.message
        if (logicResult.code == 0) {
            logicResult.data = b
        }
        // This write sits after the code check, so the stored comment setting takes b for any
        // server reply. Only a thrown error, which skips the map, leaves it unchanged.
        SpaceRepository.setCommentPush(spaceId, b)
        return logicResult
    }

    private fun onSetCommentError(
        logicResult: LogicResult<Boolean>,
        throwable: Throwable
    ): LogicResult<Boolean> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    fun inviteAccept(spaceId: Long, userId: Long) {
        // The request sent is transferSpaceRequest, and its result goes to transferSubject.
        transferSpaceRequest(spaceId, userId).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe { postTransferResult(it) }
    }

    private fun postTransferResult(it: LogicResult<Boolean>) {
        transferSubject.post(it)
    }

    /**
     * 退出空间
     */
    fun removeSpaceMember(spaceId: Long, userId: Long) {
        // The request sent is quitSpaceRequest, and its result goes to quitSubject.
        quitSpaceRequest(spaceId, userId).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe { postQuitResult(it) }
    }

    private fun quitSpaceRequest(
        spaceId: Long,
        userId: Long
    ): Flowable<LogicResult<Boolean>> {
        val result = LogicResult<Boolean>()
        val token = if (!AppState.enabled) ApiPath.authorization else null
        return spaceMemberApi.quitSpace(spaceId, token).map { webResult ->
            handleQuitResponse(result, spaceId, webResult)
        }.onErrorReturn { throwable ->
            onQuitSpaceError(result, throwable)
        }.toFlowable(BackpressureStrategy.BUFFER)
    }

    /**
     * On code 0 the member rows of the space are cleared before the space itself is deleted from
     * SpaceRepository. Any other code keeps all local data.
     */
    private fun handleQuitResponse(
        logicResult: LogicResult<Boolean>,
        spaceId: Long,
        it: WebResult
    ): LogicResult<Boolean> {
        Logger.d("webResult:$it")
        logicResult.code = it.code
        logicResult.msg = it.message
        if (logicResult.code == 0) {
            logicResult.data = true
            SpaceMemberDao.deleteMembersOfSpace(spaceId)
            SpaceRepository.deleteSpace(spaceId)
        }
        return logicResult
    }

    private fun onQuitSpaceError(
        logicResult: LogicResult<Boolean>,
        throwable: Throwable
    ): LogicResult<Boolean> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    private fun postNoteResult(it: LogicResult<Boolean>) {
        noteSubject.post(it)
    }

    private fun postRemoveResult(it: LogicResult<Boolean>) {
        removeSubject.post(it)
    }

    private fun postCommentResult(it: LogicResult<Boolean>) {
        commentSubject.post(it)
    }

    /**
     * A transfer writes nothing locally. Stored roles are left as they were, and data is true only
     * on code 0.
     */
    private fun handleTransferResponse(
        logicResult: LogicResult<Boolean>,
        it: WebResult
    ): LogicResult<Boolean> {
        Logger.d("webResult:$it")
        logicResult.code = it.code
        logicResult.msg = it.message
        if (logicResult.code == 0) {
            logicResult.data = true
        }
        return logicResult
    }

    /**
     * 转移空间给指定用户
     * @param   spaceId  空间id
     * @param   userId   用户Id
     */
    fun transferSpaceRequest(
        spaceId: Long,
        userId: Long
    ): Flowable<LogicResult<Boolean>> {
        val result = LogicResult<Boolean>()
        val token = if (!AppState.enabled) ApiPath.authorization else null
        return spaceMemberApi.transferOwnership(
            spaceId, userId, token
        ).map { webResult ->
            handleTransferResponse(result, webResult)
        }.onErrorReturn { throwable ->
            onTransferError(result, throwable)
        }.toFlowable(BackpressureStrategy.BUFFER)
    }

    private fun onTransferError(
        logicResult: LogicResult<Boolean>,
        throwable: Throwable
    ): LogicResult<Boolean> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    /**
     * 设置或取消空间管理员
     * @param   spaceId  空间id
     * @param   b        是否设为管理员
     */
    fun setAdmin(spaceId: Long, userId: Long, b: Boolean) {
        setAdminStatusRequest(spaceId, userId, b).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe { postAdminResult(spaceId, it) }
    }

    /**
     * Posts the admin result first. It then always starts two new loads, page 0 with no keyword
     * and the full list, even when the change failed. Their results arrive later on
     * memberListPageSubject and memberListDataSubject.
     */
    private fun postAdminResult(
        spaceId: Long,
        logicResult: LogicResult<Boolean>
    ) {
        adminSubject.post(logicResult)
        //同时获取分页列表
        loadMemberListPage(spaceId, 0, null)
        loadMemberListData(spaceId)
    }

    /**
     * 设置或取消空间管理员
     * @param   spId     空间id
     * @param   b        是否设为管理员
     */
    fun setAdminStatusRequest(
        spId: Long, userId: Long, b: Boolean
    ): Flowable<LogicResult<Boolean>> {
        val result = LogicResult<Boolean>()
        val token = if (!AppState.enabled) ApiPath.authorization else null
        return spaceMemberApi.setAdmin(
            spId, userId, b, token
        ).map { webResult ->
            handleAdminResponse(result, b, spId, userId, webResult)
        }.onErrorReturn { throwable ->
            onSetAdminError(result, throwable)
        }.toFlowable(BackpressureStrategy.BUFFER)
    }

    /**
     * On code 0 the stored role of userId becomes 2 when b is true and 3 when it is false. Other
     * codes leave the store unchanged.
     */
    private fun handleAdminResponse(
        logicResult: LogicResult<Boolean>,
        b: Boolean,
        spaceId: Long,
        userId: Long,
        it: WebResult
    ): LogicResult<Boolean> {
        Logger.d("webResult:$it")
        logicResult.code = it.code
        logicResult.msg = it.message
        if (logicResult.code == 0) {
            logicResult.data = b
            val role = if (b) {
                //is admin
                2
            } else {
                3
            }
            SpaceMemberDao.setRole(spaceId, userId, role)
        }
        return logicResult
    }

    private fun onSetAdminError(
        logicResult: LogicResult<Boolean>,
        throwable: Throwable
    ): LogicResult<Boolean> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    /**
     * 修改【某个空间】【某个成员】禁言
     * @param   spaceId  空间id
     * @param   b        是否禁言
     */
    fun setSilence(spaceId: Long
        , b: Boolean) {
        setSilenceRequest(spaceId, b).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe { postSilenceRecord(spaceId, it) }
    }

    /**
     * silenceTimeSubject receives the spaceId after silenceSubject receives the result, for every
     * outcome including errors.
     */
    private fun postSilenceRecord(spaceId: Long, it: LogicResult<Boolean>) {
        silenceSubject.post(it)
        silenceTimeSubject.post(spaceId)
    }

    /**
     * 修改【某个空间】【某个成员】禁言
     * @param   spaceId  空间id
     * @param   b        是否禁言
     */
    fun setSilenceRequest(spaceId: Long, b: Boolean): Flowable<LogicResult<Boolean>> {
        val result = LogicResult<Boolean>()
        val token = if (!AppState.enabled) ApiPath.authorization else null
        return spaceMemberApi.setSilence(spaceId, b, token).map { webResult ->
            handleSilenceResponse(result, b, spaceId, webResult)
        }.onErrorReturn { throwable ->
            onSetSilenceError(result, throwable)
        }.toFlowable(BackpressureStrategy.BUFFER)
    }

    private fun handleSilenceResponse(
        logicResult: LogicResult<Boolean>,
        b: Boolean,
        spaceId: Long,
        it: WebResult
    ): LogicResult<Boolean> {
        Logger.d("webResult:$it")
        logicResult.code = it.code
        logicResult.msg = it.message
        if (logicResult.code == 0) {
            logicResult.data = b
        }
        // As with the comment switch, this write follows the code check, so any server reply
        // stores b as the local silence setting.
        SpaceRepository.setSilence(spaceId, b)
        return logicResult
    }

    private fun onSetSilenceError(
        logicResult: LogicResult<Boolean>,
        throwable: Throwable
    ): LogicResult<Boolean> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    /**
     * 修改【某个空间】【某个成员】NoteBook界面
     * @param   spaceId  空间id
     * @param   b        是否展示NoteBook
     */
    fun setMemberCommentLocally(spaceId: Long, b: Boolean) {
        // The request sent is setNoteBookRequest, and its result goes to noteSubject.
        setNoteBookRequest(spaceId, b).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe { postNoteResult(it) }
    }

    fun setNoteBookRequest(spaceId: Long, b: Boolean): Flowable<LogicResult<Boolean>> {
        val result = LogicResult<Boolean>()
        val token = if (!AppState.enabled) ApiPath.authorization else null
        return spaceMemberApi.setNoteSwitch(spaceId, b, token).map { webResult ->
            handleNoteBookResponse(result, b, spaceId, webResult)
        }.onErrorReturn { throwable ->
            onSetNoteBookError(result, throwable)
        }.toFlowable(BackpressureStrategy.BUFFER)
    }

    private fun handleNoteBookResponse(
        logicResult: LogicResult<Boolean>,
        b: Boolean,
        spaceId: Long,
        it: WebResult
    ): LogicResult<Boolean> {
        Logger.d("webResult:$it")
        logicResult.code = it.code
        logicResult.msg = it.message
        if (logicResult.code == 0) {
            logicResult.data = b
        }
        // Written after the code check, so any server reply, including a rejection, stores b as
        // the note setting.
        SpaceRepository.setNotePush(spaceId, b)
        return logicResult
    }

    private fun onSetNoteBookError(
        logicResult: LogicResult<Boolean>,
        throwable: Throwable
    ): LogicResult<Boolean> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    /**
     * 修改【某个空间】【某个成员】内部信息展示
     *
     * @param   spaceId  空间id
     * @param   b        是否展示内部信息
     */
    fun setInnerPrivilegeByUser(
        spaceId: Long,
        b: Boolean
    ): Flowable<LogicResult<Boolean>> {
        val logicResult = LogicResult<Boolean>()
        val token = if (!AppState.enabled) ApiPath.authorization else null
        return spaceMemberApi.setInnerSwitch(spaceId, b, token).map { webResult ->
            handleInnerPrivilegeResponse(logicResult, b, spaceId, webResult)
        }.onErrorReturn { throwable ->
            onSetInnerPrivilegeError(logicResult, throwable)
        }.toFlowable(BackpressureStrategy.BUFFER)
    }

    private fun handleInnerPrivilegeResponse(
        logicResult: LogicResult<Boolean>,
        b: Boolean,
        spaceId: Long,
        it: WebResult
    ): LogicResult<Boolean> {
        Logger.d("webResult:$it")
        logicResult.code = it.code
        logicResult.msg = it.message
        if (logicResult.code == 0) {
            logicResult.data = b
        }
        // Written after the code check, so any server reply stores b as the inner setting.
        SpaceRepository.setInnerPush(spaceId, b)
        return logicResult
    }

    private fun onSetInnerPrivilegeError(
        logicResult: LogicResult<Boolean>,
        throwable: Throwable
    ): LogicResult<Boolean> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    /**
     * 从空间移除成员
     */
    fun setSpaceRemove(spaceId: Long, userId: Long, b: Boolean) {
        // The request sent is joinSpaceByPageRemovalRequest, which calls kickoutMember with b
        // passed through unchanged. Its result goes to removeSubject.
        joinSpaceByPageRemovalRequest(spaceId, userId, b).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe { postRemoveResult(it) }
    }

    /**
     * 从空间移除成员
     * @param   spId     空间id
     * @param   userId   用户Id
     */
    fun joinSpaceByPageRemovalRequest(
        spId: Long, userId: Long, b: Boolean
    ): Flowable<LogicResult<Boolean>> {
        val result = LogicResult<Boolean>()
        val token = if (!AppState.enabled) ApiPath.authorization else null
        return spaceMemberApi.kickoutMember(
            spId, userId, b, token
        ).map { webResult ->
            handleRemoveResponse(result, spId, userId, webResult)
        }.onErrorReturn { throwable ->
            onRemoveMemberError(result, throwable)
        }.toFlowable(BackpressureStrategy.BUFFER)
    }

    /**
     * On code 0 only this member's row is deleted locally, and the rest of the space's members
     * stay stored.
     */
    private fun handleRemoveResponse(
        logicResult: LogicResult<Boolean>,
        spaceId: Long,
        userId: Long,
        it: WebResult
    ): LogicResult<Boolean> {
        Logger.d("webResult:$it")
        logicResult.code = it.code
        logicResult.msg = it.message
        if (logicResult.code == 0) {
            logicResult.data = true
            SpaceMemberDao.deleteSpaceMember(spaceId, userId)
        }
        return logicResult
    }

    private fun onRemoveMemberError(
        logicResult: LogicResult<Boolean>,
        throwable: Throwable
    ): LogicResult<Boolean> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    /**
     * 加入某个spaceId
     */
    fun joinSpaceByPage(
        goBack: Boolean,
        spaceId: Long,
        inviteCode: String,
        page: Int,
        useful: Boolean
    ) {
        // useful is not part of the request. It is only handed to SpaceService.refreshSpace after
        // the result has been posted.
        joinSpaceRequest(goBack, spaceId, inviteCode, page).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe { postSpacePage(useful, it) }
    }

    private fun postSpacePage(
        useful: Boolean,
        logicResult: LogicResult<Pair<Int, Space>>
    ) {
        // The page result is posted before refreshSpace(false, useful) runs. The refresh runs for
        // every outcome, including code 1011 and error results.
        spacePageSubject.post(logicResult)
        SpaceService
            .refreshSpace(false, useful)
    }

    /**
     * 根据空间id加入空间
     * @param   goBack      是否违规用户
     * @param   spaceId     空间id
     * @param   inviteCode  邀请码
     * @param   page        分页
     * @return logResult.data:   Pair:first 分页参数 second:加入的空间
     */
    private fun joinSpaceRequest(
        goBack: Boolean,
        spaceId: Long,
        inviteCode: String,
        page: Int
    ): Flowable<LogicResult<Pair<Int, Space>>> {
        val result = LogicResult<Pair<Int, Space>>()
        // The same token is passed to the handler so that the synchronous join call uses it as
        // well.
        val token = if (!AppState.enabled) ApiPath.authorization else null
        // goBack is checked before any request is made. It gives code 1011 with no data and no
        // network call.
        if (goBack) {
            result.msg = "违规用户"
            result.code = 1011
            return Flowable.just(result)
        }
        return spaceApi.getSpace(spaceId, token)
            .map { webResult ->
                handleJoinPageResponse(
                    result, inviteCode, token, page, spaceId, webResult
                )
            }.onErrorReturn { throwable ->
                onJoinRequestError(result, throwable)
            }.toFlowable(BackpressureStrategy.BUFFER)
    }

    /**
     * A two-step join. The getSpace body is parsed first, and a banned space gives code 1010
     * without joining. Otherwise joinSpaceCall is executed synchronously inside map, blocking
     * whatever thread the map runs on. An IOException from execute reaches onJoinRequestError. A
     * null body(), which Retrofit returns for a non-2xx response, leaves getSpace's code 0 with no
     * data.
     */
    private fun handleJoinPageResponse(
        logicResult: LogicResult<Pair<Int, Space>>,
        inviteCode: String,
        token: String?,
        page: Int,
        spaceId: Long,
        it: WebResult
    ): LogicResult<Pair<Int, Space>> {
        Logger.d("webResult:$it")
        logicResult.code = it.code
        logicResult.msg = it.message
        if (logicResult.code == 0) {
            var space = parseSpace(it.data!!)
            if (space.isBanned) {
                logicResult.msg = "违规空间"
                logicResult.code = 1010
            } else {
                // 同步加入空间
                val joinResult = spaceMemberApi.joinSpaceCall(inviteCode, token)
                    .execute().body()
                joinResult?.let { r ->
                    logicResult.code = r.code
                    when {
                        // Joined: the space is parsed again, stamped with the current time as
                        // lastTweetTime, given its image URI and stored. Only this branch writes
                        // SpaceRepository.
                        r.code == 0 -> {
                            space = parseSpace(it.data!!)
                            space.lastTweetTime = Date()
                            updateSpaceImgUri(space)
                            SpaceRepository.addSpace(space)
                            logicResult.data = Pair(page, space)
                        }

                        // 1006 returns the parsed space without storing it.
                        r.code == 1006 -> logicResult.data =
                            Pair(page, parseSpace(it.data!!))

                        // 1007 expects the getSpace body to hold a space object and a createAt
                        // string, and the returned space's updateAt becomes the parsed createAt. A
                        // missing field throws and becomes the error result.
                        r.code == 1007 -> {
                            logicResult.data =
                                Pair(page, parseSpace(it.data!!.asJsonObject.get("space")))
                            logicResult.data!!.second.updateAt = parseDateTime(
                                it.data!!.asJsonObject.get("createAt").asString
                            )
                        }

                        // -1 returns a new Space whose id is set to spaceId, so the observer still
                        // gets the page and the id. Any code not listed leaves data unassigned.
                        r.code == -1 -> {
                            space = Space()
                            space.id = spaceId
                            logicResult.data = Pair(page, space)
                        }
                    }
                }
            }
        }
        return logicResult
    }

    private fun onJoinRequestError(
        logicResult: LogicResult<Pair<Int, Space>>,
        throwable: Throwable
    ): LogicResult<Pair<Int, Space>> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    /**
     * 通过couponCode加入空间
     *
     * @param   couponCode  空间的couponCode
     */
    fun loadSpaceByCoupon(couponCode: String) {
        joinSpaceByCouponRequest(couponCode).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe { postSpaceByCoupon(it) }
    }

    /**
     * 通过couponCode加入空间
     */
    private fun joinSpaceByCouponRequest(
        couponCode: String
    ): Flowable<LogicResult<Space>> {
        val logicResult = LogicResult<Space>()
        val token = if (!AppState.enabled) ApiPath.authorization else null
        // Here the join response itself is interpreted. There is no separate space lookup and no
        // ban check.
        return spaceMemberApi.joinSpaceByCoupon(couponCode, token).map { webResult ->
            handleCouponJoinResponse(logicResult, webResult)
        }.onErrorReturn { throwable ->
            onCouponJoinError(logicResult, throwable)
        }.toFlowable(BackpressureStrategy.BUFFER)
    }

    /**
     * Code 0 stores and returns the parsed space, stamped with the current time as lastTweetTime.
     * 1006 returns it unstored. 1007 returns a new Space() with updateAt parsed from createAt.
     * Other codes give no data.
     */
    private fun handleCouponJoinResponse(
        logicResult: LogicResult<Space>,
        it: WebResult
    ): LogicResult<Space> {
        Logger.d("webResult:$it")
        logicResult.code = it.code
        logicResult.msg = it.message
        if (logicResult.code == 0) {
            val space = parseSpace(it.data!!)
            space.lastTweetTime = Date()
            updateSpaceImgUri(space)
            SpaceRepository.addSpace(space)
            logicResult.data = space
        } else if (logicResult.code == 1006) {
            logicResult.data = parseSpace(it.data!!)
        } else if (logicResult.code == 1007) {
            logicResult.data = Space()
            logicResult.data!!.updateAt = parseDateTime(
                it.data!!.asJsonObject.get("createAt").asString
            )
        }
        return logicResult
    }

    private fun onCouponJoinError(
        logicResult: LogicResult<Space>,
        throwable: Throwable
    ): LogicResult<Space> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    private fun postSpaceByCoupon(it: LogicResult<Space>) {
        spaceSubject.post(it)
    }

    /**
     * 通过inviteCode进入空间
     *
     * @param   inviteCode  邀请码
     */
    fun loadSpaceByInviteCode(inviteCode: String) {
        joinSpaceByInvite(inviteCode).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe { postSpace(it) }
    }

    /**
     * 通过inviteCode进入空间
     *
     * @param   inviteCode  邀请码
     */
    fun joinSpaceByInvite(
        inviteCode: String
    ): Flowable<LogicResult<Space>> {
        val logicResult = LogicResult<Space>()
        val token = if (!AppState.enabled) ApiPath.authorization else null
        // A single request, like the coupon path, whose reply is read by handleInviteJoinResponse.
        return spaceMemberApi.joinSpace(inviteCode, token).map { webResult ->
            handleInviteJoinResponse(logicResult, webResult)
        }.onErrorReturn { throwable ->
            onSpaceByInviteError(logicResult, throwable)
        }.toFlowable(BackpressureStrategy.BUFFER)
    }

    /**
     * Same code handling as handleCouponJoinResponse, applied to the invite endpoint's reply. Both
     * results reach spaceSubject.
     */
    private fun handleInviteJoinResponse(
        logicResult: LogicResult<Space>,
        it: WebResult
    ): LogicResult<Space> {
        Logger.d("webResult:$it")
        logicResult.code = it.code
        logicResult.msg = it.message
        if (logicResult.code == 0) {
            val space = parseSpace(it.data!!)
            space.lastTweetTime = Date()
            updateSpaceImgUri(space)
            SpaceRepository.addSpace(space)
            logicResult.data = space
        } else if (logicResult.code == 1006) {
            logicResult.data = parseSpace(it.data!!)
        } else if (logicResult.code == 1007) {
            logicResult.data = Space()
            logicResult.data!!.updateAt = parseDateTime(
                it.data!!.asJsonObject.get("createAt").asString
            )
        }
        return logicResult
    }

    private fun onSpaceByInviteError(
        logicResult: LogicResult<Space>,
        throwable: Throwable
    ): LogicResult<Space> {
        logicResult.msg = ExceptionHandle.handleException(throwable)
        logicResult.code = ExceptionHandle.errorCode
        return logicResult
    }

    /**
     * Shares spaceSubject with postSpaceByCoupon.
     */
    private fun postSpace(it: LogicResult<Space>) {
        spaceSubject.post(it)
    }
}
