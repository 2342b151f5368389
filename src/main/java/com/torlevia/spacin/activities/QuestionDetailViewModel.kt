/*
 * Keeps the view state for a question detail screen and connects it to the question, space,
 * member, red packet and profile services. The action methods only start service calls, and their
 * results come back through the streams subscribed in init, which re-post each result on the
 * Android main thread into a private subject per kind. The screen reads those subjects through the
 * observe methods or the property aliases near the end of the class. Plain fields such as the ids,
 * indexes and cursor are set by the screen, and some calls read them, so they must be set before
 * those calls. The current user is read from the local database on each call, and 0 stands in when
 * there is none.
 */
package com.torlevia.spacin.activities

import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.fragments.ShareImage
import com.torlevia.spacin.services.AnswerData
import com.torlevia.spacin.services.CommentData
import com.torlevia.spacin.services.MeService
import com.torlevia.spacin.services.QuestionData
import com.torlevia.spacin.services.QuestionService
import com.torlevia.spacin.services.RedPacketService
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.services.SpaceMemberService
import com.torlevia.spacin.services.SpaceService
import com.torlevia.spacin.services.UserData
import com.torlevia.spacin.util.OssImageManager
import com.torlevia.spacin.util.ResultSubject
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import org.jetbrains.anko.doAsync

class QuestionDetailViewModel {
    private var sortType: Int = 0
    /**
     * Answer and comment indexes both start at -1 and change only through their setters.
     */
    private var answerIndex: Int = -1
    private var commentIndex: Int = -1
    private var remark: String = ""
    private var answer: AnswerData? = null
    private var question: QuestionData? = null
    private var questionId: Long = 0
    /**
     * Cursor for the next page of answers: loadAnswers sends this value and not the page number,
     * so the caller must update it before loading more. It stays null until it is set.
     */
    private var lastAnswerId: Long? = null
    private var page: Int = 0
    private var keyword: String = ""

    /**
     * Each subject here is filled only by its matching subscription in init, except avatarSubject,
     * which loadAvatar fills directly.
     */
    private val questionSubject = ResultSubject<FrontResult<QuestionData>>()
    private val answersSubject = ResultSubject<FrontResult<List<AnswerData>>>()
    private val questionFavourSubject = ResultSubject<FrontResult<Boolean>>()
    private val answerFavourSubject = ResultSubject<FrontResult<Pair<Long, Boolean>>>()
    private val questionDeleteSubject = ResultSubject<FrontResult<Boolean>>()
    private val answerDeleteSubject = ResultSubject<FrontResult<Boolean>>()
    private val askFlagSubject = ResultSubject<FrontResult<Boolean>>()
    private val commentRedPacketSubject = ResultSubject<Pair<Long, CommentData>>()
    private val avatarSubject = ResultSubject<ShareImage>()
    private val spaceSubject = ResultSubject<FrontResult<SpaceData>>()
    /**
     * Unlike the others, this subject is public, so code outside the class can reach it directly
     * as well as through joinSpaceObservable.
     */
    val joinSpaceSubject = ResultSubject<FrontResult<Pair<Int, SpaceData?>>>()

    /**
     * The subscriptions are made at construction, so each stream is already forwarding when a load
     * or action method is first called. Because of observeOn, subscribers to the subjects get
     * results on the main thread.
     */
    init {
        // forward the service results into this view model's subjects
        QuestionService.getQuestionByIdObservable().observeOn(AndroidSchedulers.mainThread())
                .subscribe { questionSubject.post(it) }

        QuestionService.getAnswersObservable().observeOn(AndroidSchedulers.mainThread())
                .subscribe { answersSubject.post(it) }

        QuestionService.questionFavourObservable().observeOn(AndroidSchedulers.mainThread())
                .subscribe { questionFavourSubject.post(it) }

        QuestionService.answerFavourObservable().observeOn(AndroidSchedulers.mainThread())
                .subscribe { answerFavourSubject.post(it) }

        QuestionService.questionDeleteObservable().observeOn(AndroidSchedulers.mainThread())
                .subscribe { questionDeleteSubject.post(it) }

        QuestionService.answerDeleteObservable().observeOn(AndroidSchedulers.mainThread())
                .subscribe { answerDeleteSubject.post(it) }

        SpaceService.getAskFlagObservable().observeOn(AndroidSchedulers.mainThread())
                .subscribe { askFlagSubject.post(it) }

        // Opened comment red packets arrive as a pair of a Long and the CommentData, without a
        // FrontResult wrapper.
        RedPacketService.openCommentRedPacketObservable().observeOn(AndroidSchedulers.mainThread())
                .subscribe { commentRedPacketSubject.post(it) }

        SpaceService.getSpaceDataByIdObservable().observeOn(AndroidSchedulers.mainThread())
                .subscribe { spaceSubject.post(it) }

        SpaceMemberService.joinSpaceFromInnerDetailObservable().observeOn(AndroidSchedulers.mainThread())
                .subscribe { joinSpaceSubject.post(it) }
    }

    fun getPage(): Int = page

    fun setPage(page: Int) {
        this.page = page
    }

    fun getLastAnswerId(): Long? = lastAnswerId

    fun setLastAnswerId(id: Long?) {
        lastAnswerId = id
    }

    fun getQuestionId(): Long = questionId

    fun setQuestionId(id: Long) {
        questionId = id
    }

    fun getKeyword(): String = keyword

    fun setKeyword(keyword: String) {
        this.keyword = keyword
    }

    fun getSortType(): Int = sortType

    fun setSortType(sortType: Int) {
        this.sortType = sortType
    }

    fun getQuestion(): QuestionData? = question

    fun setQuestion(question: QuestionData?) {
        this.question = question
    }

    fun getAnswer(): AnswerData? = answer

    fun setAnswer(answer: AnswerData?) {
        this.answer = answer
    }

    fun getRemark(): String = remark

    fun setRemark(remark: String) {
        this.remark = remark
    }

    fun getCommentIndex(): Int = commentIndex

    fun setCommentIndex(index: Int) {
        commentIndex = index
    }

    fun getAnswerIndex(): Int = answerIndex

    fun setAnswerIndex(index: Int) {
        answerIndex = index
    }

    /**
     * loadQuestion takes the id as an argument and does not store it, unlike favourQuestion and
     * deleteQuestion, which read the questionId field.
     */
    fun loadQuestion(questionId: Long) = QuestionService.getQuestionById(questionId)

    /**
     * The questionId is passed in, but the paging cursor comes from lastAnswerId.
     */
    fun loadAnswers(questionId: Long) = QuestionService.getAnswers(questionId, lastAnswerId)

    /**
     * Uses the stored questionId, so setQuestionId must run first; otherwise the default 0 is
     * sent.
     */
    fun favourQuestion(favour: Boolean) = QuestionService.questionFavour(this.questionId, favour)

    fun deleteQuestion() = QuestionService.questionDelete(questionId)

    fun favourAnswer(answerId: Long, favour: Boolean) = QuestionService.answerFavour(answerId, favour)

    fun deleteAnswer(answerId: Long) = QuestionService.answerDelete(answerId)

    fun loadAskFlag(spaceId: Long) = SpaceService.getAskFlag(spaceId)

    fun getSelfUser(): UserData? = MeService.getSelfFromDb()

    /**
     * With no user in the database this gives 0L, and getMemberData and memberInSpaceObservable
     * use the same fallback, so they then query member data for user 0.
     */
    fun getSelfUserId(): Long = MeService.getSelfFromDb()?.userId ?: 0L

    fun getMemberData(spaceId: Long) = SpaceMemberService.getMemberDataFromDb(spaceId, MeService.getSelfFromDb()?.userId
            ?: 0L)

    fun memberInSpaceObservable(spaceId: Long) = SpaceMemberService.getMemberIsInSpace(spaceId,
            MeService.getSelfFromDb()?.userId ?: 0L)

    /**
     * Runs the download on a background thread through anko's doAsync and posts the result itself,
     * without passing through a service stream. Unlike the service results, it is not moved to the
     * main thread here.
     */
    fun loadAvatar(url: String, moments: Boolean) {
        doAsync {
            // Adds the avatar_normal processing style as a query string to the given url before
            // downloading.
            val bitmap = OssImageManager.downloadBitmap(url + "?x-oss-process=style/avatar_normal")
            // The moments flag travels with the bitmap inside the ShareImage so the subscriber
            // knows which share target asked for it.
            avatarSubject.post(ShareImage(bitmap, moments))
        }
    }

    /**
     * The second argument is always false from this class.
     */
    fun loadSpace(spaceId: Long) = SpaceService.getSpaceDataById(spaceId, false)

    /**
     * The argument order here is spaceId, code, type. The overload further down takes type first
     * and then spaceId, and fills the code from invitedCode.
     */
    fun joinSpace(spaceId: Long, inviteCode: String, type: Int) {
        SpaceMemberService.joinSpaceFromInnerDetail(spaceId, inviteCode, type, false)
    }

    fun getSpaceFromDb(spaceId: Long): SpaceData? = SpaceService.getSpaceDataByIdFromDb(spaceId)

    /**
     * Each call returns the subject's observe() result; the subscriber owns what it gets back.
     */
    fun questionObservable(): Observable<FrontResult<QuestionData>> = questionSubject.observe()

    fun answersObservable(): Observable<FrontResult<List<AnswerData>>> = answersSubject.observe()

    fun questionFavourObservable(): Observable<FrontResult<Boolean>> = questionFavourSubject.observe()

    fun answerFavourObservable(): Observable<FrontResult<Pair<Long, Boolean>>> = answerFavourSubject.observe()

    fun questionDeleteObservable(): Observable<FrontResult<Boolean>> = questionDeleteSubject.observe()

    fun answerDeleteObservable(): Observable<FrontResult<Boolean>> = answerDeleteSubject.observe()

    fun askFlagObservable(): Observable<FrontResult<Boolean>> = askFlagSubject.observe()

    fun commentRedPacketObservable(): Observable<Pair<Long, CommentData>> = commentRedPacketSubject.observe()

    fun avatarObservable(): Observable<ShareImage> = avatarSubject.observe()

    fun spaceObservable(): Observable<FrontResult<SpaceData>> = spaceSubject.observe()

    fun joinSpaceObservable(): Observable<FrontResult<Pair<Int, SpaceData?>>> = joinSpaceSubject.observe()

    // The state and streams QuestionDetailActivity reads and sets.

    /** The size of the last page of answers; below 20 there are no more. */
    var lastPageSize = 0
    /** Adapter positions (answer index + 1) of the answer whose red packet was opened and of its parent; -1 when none. */
    var redPacketPosition = -1
    /**
     * Set through updateReplyPosition and read by the screen alongside redPacketPosition.
     */
    var parentAnswerPosition = -1
    var redPacketAnswer: AnswerData? = null
    /** The user's status in the question's space: -2 not joined (or not known yet), 0 joined. */
    var spaceStatus = -2
    var spaceTitle = ""
    var invitedCode = ""
    private var spaceId = 0L

    /**
     * Evaluated on each access, so it reads the database every time and becomes 0 when no user is
     * stored.
     */
    val userId: Long
        get() = getSelfUserId()

    val currentUser: UserData?
        get() = getSelfUser()

    /**
     * These aliases are computed getters, so each access calls the matching observe method again
     * rather than returning a cached Observable.
     */
    val shareImageSubject: Observable<ShareImage>
        get() = avatarObservable()
    val favourQuestionSubject: Observable<FrontResult<Boolean>>
        get() = questionFavourObservable()
    val favourAnswerSubject: Observable<FrontResult<Pair<Long, Boolean>>>
        get() = answerFavourObservable()
    val deleteQuestionSubject: Observable<FrontResult<Boolean>>
        get() = questionDeleteObservable()
    val spaceInfoSubject: Observable<FrontResult<SpaceData>>
        get() = spaceObservable()
    val questionStatusSubject: Observable<FrontResult<Boolean>>
        get() = askFlagObservable()
    val deleteAnswerSubject: Observable<FrontResult<Boolean>>
        get() = answerDeleteObservable()
    val questionDetailSubject: Observable<FrontResult<QuestionData>>
        get() = questionObservable()
    val answerListSubject: Observable<FrontResult<List<AnswerData>>>
        get() = answersObservable()
    val replyCommentSubject: Observable<Pair<Long, CommentData>>
        get() = commentRedPacketObservable()

    fun setSpaceId(id: Long) {
        spaceId = id
    }

    /**
     * Thin wrappers that forward to the database and member methods above under the names the
     * screen uses.
     */
    fun getSpace(spaceId: Long): SpaceData? = getSpaceFromDb(spaceId)

    fun getSpaceMember(spaceId: Long) = getMemberData(spaceId)

    fun checkSpaceMember(spaceId: Long) = memberInSpaceObservable(spaceId)

    fun loadShareImage(url: String, moments: Boolean) = loadAvatar(url, moments)

    /** Joins the question's space with the invite code known for it; type tells what follows the join. */
    fun joinSpace(type: Int, spaceId: Long) = joinSpace(spaceId, invitedCode, type)

    /** The adapter position of the answer being replied to. */
    fun updateReplyPosition(position: Int) {
        // Stores the position as given, without checking it against the list size.
        parentAnswerPosition = position
    }
}
