/*
 * Holds the state of a collection detail screen and relays results from shared services to it. The
 * init block subscribes to service observables for the collection, its items, comments, comment
 * add, delete and favour, tweet favour changes, comment additions, space data and space joins.
 * Each subscription is moved onto the Android main thread and re-posts every value, unchanged,
 * into a private ResultSubject. The screen reads those subjects through the get...Observable
 * methods or their shorter aliases. Most request methods return nothing and only hand the call to
 * a service, and clear must be called to drop the subscriptions.
 */
package com.torlevia.spacin.activities

import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.CollectionCommentData
import com.torlevia.spacin.services.CollectionData
import com.torlevia.spacin.services.CollectionIdsDetail
import com.torlevia.spacin.services.CollectionItemData
import com.torlevia.spacin.services.CollectionService
import com.torlevia.spacin.services.CommentFavourInfo
import com.torlevia.spacin.services.CommentService
import com.torlevia.spacin.services.Inner
import com.torlevia.spacin.services.MeService
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.services.SpaceMemberData
import com.torlevia.spacin.services.SpaceMemberService
import com.torlevia.spacin.services.SpaceService
import com.torlevia.spacin.services.TweetService
import com.torlevia.spacin.util.ResultSubject

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class CollectionViewModel {
    /**
     * Only replaced through setCollection or direct assignment; nothing in this class fills it
     * from collectionSubject.
     */
    var collectionData: CollectionData? = null
    var sortType = 0

    var isEditing = false
    var isLoadingMore = false
    var title: String? = ""
    var subtitle = ""

    /**
     * Public var: setItems swaps in a fresh copy, while getItems hands out this same list typed as
     * read-only.
     */
    var collectionItems = mutableListOf<CollectionItemData>()
    private var comments = mutableListOf<CollectionCommentData>()
    /**
     * A val built once with three empty lists, so getIdsDetail always returns this one instance
     * and callers share its lists.
     */
    val collectionIdsDetail = CollectionIdsDetail(mutableListOf(), mutableListOf(), mutableListOf())

    /**
     * One subject per kind of result; they are private, so values enter only through the matching
     * emit method, except joinSpaceSubject, which getJoinSpaceSubject exposes.
     */
    private val collectionSubject = ResultSubject<FrontResult<CollectionData>>()
    private val collectionItemsSubject = ResultSubject<FrontResult<List<CollectionItemData>>>()
    private val commentsSubject = ResultSubject<FrontResult<List<CollectionCommentData>>>()
    private val addCommentSubject = ResultSubject<FrontResult<CollectionCommentData>>()
    private val deleteCommentSubject = ResultSubject<FrontResult<Boolean>>()
    private val commentFavourSubject = ResultSubject<FrontResult<CommentFavourInfo>>()
    private val changeFavourSubject = ResultSubject<Inner>()
    private val addCommentPairSubject =
        ResultSubject<kotlin.Pair<com.torlevia.spacin.services.Inner, Boolean>>()
    private val joinSpaceSubject = ResultSubject<FrontResult<kotlin.Pair<Int, SpaceData?>>>()
    private val spaceDataSubject = ResultSubject<FrontResult<SpaceData>>()
    /**
     * Holds every subscription made in init so that clear can dispose them together.
     */
    private val disposables = CompositeDisposable()
    /**
     * Nullable by type, but init always assigns a value, falling back to 0L, so the !! in
     * getMemberData does not throw once construction is done.
     */
    private var currentUserId: Long?

    init {
        // Read once at construction: with no self record in the database this is 0, and it is not
        // refreshed if the user changes later.
        currentUserId = MeService.getSelfFromDb()?.userId ?: 0L
        // observeOn makes each emit method, and so each post, run on the main thread, whatever
        // thread the service emits on.
        disposables.add(CollectionService.getCollectionObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result ->
                emitCollection(result)
            })
        disposables.add(CollectionService.getCollectionItemListObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result ->
                emitItems(result)
            })
        disposables.add(CollectionService.getCollectionCommentsInDetailObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result ->
                emitComments(result)
            })
        disposables.add(CollectionService.addCommentObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result ->
                emitNewComment(result)
            })
        disposables.add(CollectionService.deleteCommentObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result ->
                emitCommentDeleted(result)
            })
        disposables.add(CollectionService.favourCommentObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result ->
                emitCommentFavour(result)
            })
        // Favour changes and comment additions come from TweetService and CommentService rather
        // than CollectionService, and are relayed the same way.
        disposables.add(TweetService.getIsChangeFavourObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { inner ->
                emitFavourChange(inner)
            })
        disposables.add(CommentService.getIsAddCommentObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { pair ->
                emitAddComment(pair)
            })
        disposables.add(SpaceService.getSpaceDataByIdObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result ->
                emitSpaceData(result)
            })
        disposables.add(SpaceMemberService.joinSpaceFromInnerDetailObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result ->
                emitJoinSpace(result)
            })
    }

    /**
     * Disposes the subscriptions to the services. Call when the screen is destroyed.
     */
    fun clear() {
        // Disposes all subscriptions from init; afterwards the subjects stay but receive nothing
        // new, because init is the only place subscriptions are added.
        disposables.clear()
    }

    /**
     * The emit methods are one-line relays from a service subscription into the matching subject.
     */
    private fun emitCollection(data: FrontResult<CollectionData>) {
        collectionSubject.post(data)
    }

    private fun emitItems(data: FrontResult<List<CollectionItemData>>) {
        collectionItemsSubject.post(data)
    }

    private fun emitComments(data: FrontResult<List<CollectionCommentData>>) {
        commentsSubject.post(data)
    }

    private fun emitNewComment(data: FrontResult<CollectionCommentData>) {
        addCommentSubject.post(data)
    }

    private fun emitCommentDeleted(data: FrontResult<Boolean>) {
        deleteCommentSubject.post(data)
    }

    private fun emitCommentFavour(data: FrontResult<CommentFavourInfo>) {
        commentFavourSubject.post(data)
    }

    private fun emitSpaceData(data: FrontResult<SpaceData>) {
        spaceDataSubject.post(data)
    }

    private fun emitJoinSpace(data: FrontResult<kotlin.Pair<Int, SpaceData?>>) {
        joinSpaceSubject.post(data)
    }

    private fun emitFavourChange(data: Inner) {
        changeFavourSubject.post(data)
    }

    private fun emitAddComment(data: kotlin.Pair<Inner, Boolean>) {
        addCommentPairSubject.post(data)
    }

    fun getCollectionObservable(): Observable<FrontResult<CollectionData>> {
        return collectionSubject.observe()
    }

    fun getCollectionItemsObservable(): Observable<FrontResult<List<CollectionItemData>>> {
        return collectionItemsSubject.observe()
    }

    fun getCommentsObservable(): Observable<FrontResult<List<CollectionCommentData>>> {
        return commentsSubject.observe()
    }

    fun getNewCommentObservable(): Observable<FrontResult<CollectionCommentData>> {
        return addCommentSubject.observe()
    }

    fun getDeleteCommentObservable(): Observable<FrontResult<Boolean>> {
        return deleteCommentSubject.observe()
    }

    fun getCommentFavourObservable(): Observable<FrontResult<CommentFavourInfo>> {
        return commentFavourSubject.observe()
    }

    fun getChangeFavourObservable(): Observable<Inner> {
        return changeFavourSubject.observe()
    }

    fun getAddCommentObservable(): Observable<kotlin.Pair<com.torlevia.spacin.services.Inner, Boolean>> {
        return addCommentPairSubject.observe()
    }

    /**
     * Returns the subject itself rather than its observe() stream, so a caller can post join
     * results into it directly.
     */
    fun getJoinSpaceSubject() = joinSpaceSubject

    fun getJoinSpaceObservable(): Observable<FrontResult<kotlin.Pair<Int, SpaceData?>>> {
        return joinSpaceSubject.observe()
    }

    fun getSpaceDataObservable(): Observable<FrontResult<SpaceData>> {
        return spaceDataSubject.observe()
    }

    /**
     * Unlike currentUserId, this reads the database on every access, and gives 0 when no self
     * record exists.
     */
    val userId: Long
        get() = MeService.getSelfFromDb()?.userId ?: 0L

    fun fetchCollectionById(collectionId: Long) {
        CollectionService.getCollectionById(collectionId)
    }

    fun fetchCollectionItems(collectionId: Long) {
        CollectionService.getCollectionItems(collectionId)
    }

    fun fetchComments(collectionId: Long) {
        CollectionService.getComments(null, collectionId, true)
    }

    /**
     * Looks up the current user afresh, falling back to 0, and returns whatever the service
     * returns.
     */
    fun checkMemberInSpace(spaceId: Long) =
        SpaceMemberService.getMemberIsInSpace(
            spaceId,
            MeService.getSelfFromDb()?.userId ?: 0L
        )

    fun getMemberData(spaceId: Long): SpaceMemberData? {
        // Uses the user id captured at construction, not the fresh lookup done by userId and
        // checkMemberInSpace.
        return SpaceMemberService.getMemberDataFromDb(spaceId, currentUserId!!)
    }

    fun fetchSpaceData(spaceId: Long) {
        SpaceService.getSpaceDataById(spaceId, false)
    }

    fun getSpaceDataFromDb(spaceId: Long): SpaceData? {
        return SpaceService.getSpaceDataByIdFromDb(spaceId)
    }

    /**
     * The join outcome is not returned here; joinSpaceResult exposes the stream that the join
     * subscription in init posts into.
     */
    fun joinSpace(spaceId: Long, inviteCode: String, isSentry: Int) {
        SpaceMemberService.joinSpaceFromInnerDetail(spaceId, inviteCode, isSentry, false)
    }

    fun deleteComment(id: Long) {
        CollectionService.deleteComment(id)
    }

    fun favourComment(commentId: Long, isFavour: Boolean) {
        CollectionService.favour(commentId, isFavour, true)
    }

    /**
     * What the screen knows of the collection's space: status -2 means not joined (or not known
     * yet), 0 joined.
     */
    private var spaceStatus = -2
    /**
     * These space fields are plain state the screen sets and reads back; nothing in this class
     * derives them from service results.
     */
    private var invitedCode: String? = null
    private var spaceTitle = ""
    private var needApply = false
    private var privateSpace = false

    /**
     * The names from here on are a second set of entry points: each only forwards to a method
     * above, so both names share the same subject or service call.
     */
    fun collectionResult() = getCollectionObservable()

    fun itemsResult() = getCollectionItemsObservable()

    fun commentsResult() = getCommentsObservable()

    /** A comment added to the collection (the screen reloads the collection then). */
    fun collectionUpdateResult() = getNewCommentObservable()

    fun innerPairUpdates() = getAddCommentObservable()

    fun innerUpdates() = getChangeFavourObservable()

    fun deleteCommentResult() = getDeleteCommentObservable()

    fun commentFavourResult() = getCommentFavourObservable()

    fun spaceInfoResult() = getSpaceDataObservable()

    fun joinSpaceResult() = getJoinSpaceObservable()

    /**
     * The load methods forward to the matching fetch methods.
     */
    fun loadCollection(collectionId: Long) = fetchCollectionById(collectionId)

    fun loadItems(collectionId: Long) = fetchCollectionItems(collectionId)

    fun loadComments(collectionId: Long) = fetchComments(collectionId)

    fun loadSpace(spaceId: Long) = fetchSpaceData(spaceId)

    fun getCachedSpace(spaceId: Long) = getSpaceDataFromDb(spaceId)

    fun getSpaceMember(spaceId: Long) = getMemberData(spaceId)

    fun checkSpaceJoined(spaceId: Long) = checkMemberInSpace(spaceId)

    fun getCurrentUserId() = currentUserId

    fun getCollection() = collectionData

    fun setCollection(collection: CollectionData?) {
        collectionData = collection
    }

    /**
     * Returns the backing list itself, so a later setItems replaces it, while a caller holding the
     * old reference keeps the old list.
     */
    fun getItems(): List<CollectionItemData> = collectionItems

    fun setItems(items: List<CollectionItemData>) {
        // Copies the argument, so later changes to the caller's list do not reach this one.
        collectionItems = items.toMutableList()
    }

    /**
     * Java callers see this method as commentList().
     */
    @JvmName("commentList")
    fun getComments(): List<CollectionCommentData> = comments

    fun setComments(list: List<CollectionCommentData>) {
        // Copies the argument, like setItems.
        comments = list.toMutableList()
    }

    fun getIdsDetail() = collectionIdsDetail

    fun getInvitedCode() = invitedCode

    fun setInvitedCode(code: String?) {
        invitedCode = code
    }

    fun getSpaceTitle() = spaceTitle

    fun setSpaceTitle(title: String) {
        spaceTitle = title
    }

    fun getSpaceStatus() = spaceStatus

    fun setSpaceStatus(status: Int) {
        spaceStatus = status
    }

    fun isNeedApply() = needApply

    fun setNeedApply(apply: Boolean) {
        needApply = apply
    }

    fun isPrivateSpace() = privateSpace

    fun setPrivateSpace(isPrivate: Boolean) {
        privateSpace = isPrivate
    }
}
