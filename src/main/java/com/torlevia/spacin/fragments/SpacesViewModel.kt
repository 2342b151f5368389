/*
 * Relays space-list events from shared services to the screen. The constructor subscribes to each
 * service stream on the main thread. Each event is re-posted into a private ResultSubject, which
 * the screen observes through a getter. Commands such as loading, sticking and red-point updates
 * call the services directly and return nothing. The force flag of the last load is kept so a
 * plain reload repeats it, and all subscriptions are dropped when the ViewModel is cleared.
 */
package com.torlevia.spacin.fragments

import android.content.Context

import androidx.lifecycle.ViewModel

import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.MeService
import com.torlevia.spacin.services.NoteBoardService
import com.torlevia.spacin.services.PushService
import com.torlevia.spacin.services.QuestionData
import com.torlevia.spacin.services.QuestionService
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.services.SpaceMemberService
import com.torlevia.spacin.services.SpaceService
import com.torlevia.spacin.util.ResultSubject

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class SpacesViewModel : ViewModel() {

    /**
     * Holds the force value of the most recent loadSpaces call. It stays false until one is made,
     * so the first no-argument load is unforced.
     */
    private var forceRefresh = false
    private val spacesResult = ResultSubject<FrontResult<List<SpaceData>>>()
    private val refreshSignal = ResultSubject<Pair<Boolean, Boolean>>()
    private val stickResult = ResultSubject<FrontResult<Boolean>>()
    private val newMsgTipRemoved = ResultSubject<Long>()
    private val noteRemoved = ResultSubject<Long>()
    private val spaceRemoved = ResultSubject<Long>()
    /**
     * This one subject feeds both getChangedSpace and getSpaceUpdated, so a single change reaches
     * observers of both.
     */
    private val changedSpace = ResultSubject<SpaceData>()
    private val silencedSpace = ResultSubject<Long>()
    private val resetAlpha = ResultSubject<Boolean>()
    private val questions = ResultSubject<FrontResult<Pair<Long, List<QuestionData>>>>()
    /**
     * Collects all ten service subscriptions so onCleared can dispose them together.
     */
    private val disposables = CompositeDisposable()

    /**
     * Subscribing in the constructor starts relaying as soon as the ViewModel exists. observeOn
     * moves every post onto the main thread before it reaches a subject.
     */
    init {
        disposables.add(SpaceService.getIsRefreshSpaceObservable().observeOn(AndroidSchedulers.mainThread())
            .subscribe { onRefreshSignal(it) })
        disposables.add(PushService.removeNewMsgTipObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(this::onNewMsgTipRemoved))
        disposables.add(SpaceService.removeSpaceDataObservable().observeOn(AndroidSchedulers.mainThread()).subscribe { onSpaceRemoved(it) })
        disposables.add(SpaceService.getSpacesDataObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(this::onSpacesLoaded))
        disposables.add(SpaceService.settingStickObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(this::onStickResult))
        disposables.add(SpaceService.getIsChangeSpaceObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(this::onSpaceChanged))
        disposables.add(SpaceMemberService.setSilenceOnSpaceListObservable().observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onSilencedSpace))
        disposables.add(NoteBoardService.removeSpaceNoteObservable().observeOn(AndroidSchedulers.mainThread()).subscribe { onNoteRemoved(it) })
        disposables.add(SpaceService.noticeSpaceResetAlphaObservable().observeOn(AndroidSchedulers.mainThread()).subscribe { onResetAlpha(it) })
        disposables.add(QuestionService.getQuestionsObservable().observeOn(AndroidSchedulers.mainThread()).subscribe { onQuestionsLoaded(it) })
    }

    override fun onCleared() {
        // The subscribe lambdas capture this ViewModel. Clearing them stops the services' streams
        // from calling into a cleared instance.
        disposables.clear()
        super.onCleared()
    }

    private fun onRefreshSignal(pair: Pair<Boolean, Boolean>) {
        refreshSignal.post(pair)
    }

    private fun onNewMsgTipRemoved(l: Long) {
        newMsgTipRemoved.post(l)
    }

    private fun onSpaceRemoved(l: Long) {
        spaceRemoved.post(l)
    }

    private fun onNoteRemoved(l: Long) {
        noteRemoved.post(l)
    }

    fun loadSpaceCover() {
        SpaceService.getSpaceCoverData()
    }

    fun getSpacesLiveData(): Observable<FrontResult<List<SpaceData>>> {
        return spacesResult.observe()
    }

    /**
     * The service is read on every call; nothing is cached here.
     */
    fun getStickCount(): Int {
        return SpaceService.getStickCount()
    }

    fun isForceRefresh(): Boolean {
        return forceRefresh
    }

    fun getResetAlpha(): Observable<Boolean> {
        return resetAlpha.observe()
    }

    fun getNewMsgTipRemoved(): Observable<Long> {
        return newMsgTipRemoved.observe()
    }

    fun getSpaceRemoved(): Observable<Long> {
        return spaceRemoved.observe()
    }

    fun getNoteRemoved(): Observable<Long> {
        return noteRemoved.observe()
    }

    fun getSilencedSpace(): Observable<Long> {
        return silencedSpace.observe()
    }

    fun getStickResult(): Observable<FrontResult<Boolean>> {
        return stickResult.observe()
    }

    private fun onResetAlpha(reset: Boolean) {
        resetAlpha.post(reset)
    }

    fun getSelfUserId(): Long {
        // Falls back to 0 when the database holds no self user.
        return MeService.getSelfFromDb()?.userId ?: 0L
    }

    private fun onSpacesLoaded(result: FrontResult<List<SpaceData>>) {
        spacesResult.post(result)
    }

    fun getRefreshSignal(): Observable<Pair<Boolean, Boolean>> {
        return this.refreshSignal.observe()
    }

    private fun onStickResult(result: FrontResult<Boolean>) {
        stickResult.post(result)
    }

    fun getQuestions(): Observable<FrontResult<Pair<Long, List<QuestionData>>>> {
        return questions.observe()
    }

    private fun onQuestionsLoaded(result: FrontResult<Pair<Long, List<QuestionData>>>) {
        questions.post(result)
    }

    private fun onSpaceChanged(space: SpaceData) {
        changedSpace.post(space)
    }

    fun stickSpace(spaceId: Long) {
        SpaceService.settingStick(spaceId)
    }

    private fun onSilencedSpace(sid: Long) {
        this.silencedSpace.post(sid)
    }

    fun getChangedSpace(): Observable<SpaceData> {
        return changedSpace.observe()
    }

    /**
     * The id of each changed space, for the handler that re-reads it from the store.
     */
    fun getSpaceUpdated(): Observable<Long> {
        // Each subscriber gets its own mapped stream over the same subject that getChangedSpace
        // exposes.
        return changedSpace.observe().map { it.spaceId }
    }

    /**
     * Sets whether the next load forces a fetch from the server, and loads.
     */
    fun forceRefresh(force: Boolean) {
        // Has the same effect as loadSpaces(force), which is where the flag is stored.
        loadSpaces(force)
    }

    /**
     * Loads with the force flag last set.
     */
    fun loadSpaces() {
        // Example: after forceRefresh(true), each loadSpaces() call forces again until some call
        // passes false.
        loadSpaces(forceRefresh)
    }

    fun loadSpaces(force: Boolean) {
        // The flag is stored before the service call, so isForceRefresh already reports this
        // load's value while the load runs.
        this.forceRefresh = force
        SpaceService.getSpacesData(force)
    }

    fun updateRedPoint(context: Context) {
        // Always passes the fixed values 1 and 1 along with the given context.
        PushService.updateRedPoint(context, 1, 1)
    }

    fun getSpaceById(id: Long): SpaceData? {
        // The result is nullable, so callers must handle the case where no space comes back for
        // the id.
        return SpaceService.getSpaceDataByIdFromDb(id)
    }
}
