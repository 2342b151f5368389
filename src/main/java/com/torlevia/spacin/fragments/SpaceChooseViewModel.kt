/*
 * Holds the state for choosing a space. On creation it reads the current user's id from the
 * database and subscribes to SpaceService's space stream on the main thread, relaying each result
 * into spacesResult, which getSpaces exposes. Lookups by id read straight from the database.
 */
package com.torlevia.spacin.fragments

import androidx.lifecycle.ViewModel
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.MeService
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.services.SpaceMemberData
import com.torlevia.spacin.services.SpaceMemberService
import com.torlevia.spacin.services.SpaceService
import com.torlevia.spacin.util.ResultSubject
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class SpaceChooseViewModel: ViewModel() {

    private var selfUserId:Long?
    private val spacesResult: ResultSubject<FrontResult<List<SpaceData>>> = ResultSubject()
    private val spacesDisposable: Disposable
    init {
        // Becomes 0 when no self record or user id is stored. Because only this line assigns it,
        // the !! in getSpaceMember does not throw.
        selfUserId = MeService.getSelfFromDb()?.userId?: 0L
        spacesDisposable = SpaceService.getSpacesDataObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                postResult(it)
            }
    }

    private fun postResult(result: FrontResult<List<SpaceData>>) {
        spacesResult.post(result)
    }
    fun getSpaces(): Observable<FrontResult<List<SpaceData>>> {
        return spacesResult.observe()
    }
    fun loadSpaces() {
        SpaceService.getSpacesData(false)
    }
    fun getSpaceById(id:Long):SpaceData?{
        return SpaceService.getSpaceDataByIdFromDb(id)
    }
    fun getSpaceMember(spaceId:Long):SpaceMemberData?{
        return SpaceMemberService.getMemberDataFromDb(spaceId,selfUserId!!)
    }
    /**
     * Disposing the subscription stops SpaceService's stream from delivering into this ViewModel
     * once it has been cleared.
     */
    override fun onCleared() {
        spacesDisposable.dispose()
        super.onCleared()
    }
}
