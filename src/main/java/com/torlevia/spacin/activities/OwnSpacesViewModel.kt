/*
 * Relays the own-spaces query of SpaceService to one screen. loadOwnSpaces starts the query, and
 * the result, a Long paired with a list of SpaceData, arrives on the main thread through
 * ownSpacesObservable. The subscription made in init is held in disposables until clear is called.
 */
package com.torlevia.spacin.activities

import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.services.SpaceService
import com.torlevia.spacin.util.ResultSubject
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class OwnSpacesViewModel {
    private val ownSpacesResult = ResultSubject<FrontResult<Pair<Long,List<SpaceData>>>>()
    private val disposables = CompositeDisposable()

    val ownSpacesObservable: Observable<FrontResult<Pair<Long,List<SpaceData>>>>
        get() = ownSpacesResult.observe()

    init {
        disposables.add(SpaceService.getOwnSpacesDataObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onOwnSpacesResult))
    }

    /**
     * Disposes the subscriptions to the services. Call when the screen is destroyed.
     */
    fun clear() {
        disposables.clear()
    }

    private fun onOwnSpacesResult(back: FrontResult<Pair<Long, List<SpaceData>>>) {
        ownSpacesResult.post(back)
    }

    fun getSpaceDataById(spaceId: Long): SpaceData? {
        return SpaceService.getSpaceDataByIdFromDb(spaceId)
    }

    fun loadOwnSpaces(userId: Long) {
        // Returns nothing; the answer comes only through ownSpacesObservable, and only while the
        // init subscription has not been cleared.
        SpaceService.getOwnSpaces(userId)
    }
}
