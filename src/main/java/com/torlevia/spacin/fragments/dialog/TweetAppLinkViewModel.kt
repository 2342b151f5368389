/*
 * Passes app-link creation to TweetService and relays the buy-type results, moved onto the main
 * thread, through a ResultSubject to the dialog. It also reads cached space data by id from the
 * database, which may be null.
 */
package com.torlevia.spacin.fragments.dialog

import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.services.SpaceService
import com.torlevia.spacin.services.TweetService
import com.torlevia.spacin.util.ResultSubject
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class TweetAppLinkViewModel {

    private val buyTypeSubject = ResultSubject<Pair<Int, Boolean>>()

    init {
        TweetService.setBuyTypeObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                buyTypeSubject.post(it)
            }
    }

    /**
     * Only starts the request; any buy-type outcome arrives through observeBuyType rather than as
     * a return value.
     */
    fun addAppLink(
        appName: String,
        appId: String,
        appAccountId: String,
        appPath: String,
        defaultBuyType: Int,
        mini: Int
    ) {
        TweetService.addAppLink(appName, appId, appAccountId, appPath, defaultBuyType, mini)
    }

    fun observeBuyType(): Observable<Pair<Int, Boolean>> {
        return buyTypeSubject.observe()
    }

    fun getSpaceData(spaceId: Long): SpaceData? {
        return SpaceService.getSpaceDataByIdFromDb(spaceId)
    }
}
