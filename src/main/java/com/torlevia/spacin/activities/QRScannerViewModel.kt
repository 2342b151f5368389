/*
 * Backs the QR scanner screen: it keeps a login-scanned flag, relays desktop-login scan results,
 * and passes space, tweet and membership lookups to the service objects. The desktop-login stream
 * is subscribed in init, moved to the main thread and posted into desktopLoginResults; onCleared
 * disposes that subscription. Callers start a scan with scanDesktopLogin and receive its outcome
 * only through observeDesktopLoginResult.
 */
package com.torlevia.spacin.activities

import androidx.lifecycle.ViewModel
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.Inner
import com.torlevia.spacin.services.MeService
import com.torlevia.spacin.services.PublicService
import com.torlevia.spacin.services.QRCodeService
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.services.SpaceMemberService
import com.torlevia.spacin.services.SpaceService
import com.torlevia.spacin.util.ResultSubject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable

class QRScannerViewModel : ViewModel() {
    private val loginScanState = ResultSubject<Boolean>()
    fun observeLoginScanState() = loginScanState.observe()
    /**
     * Kept in step with loginScanState by setLoginScanned, so the current value can be read
     * without subscribing.
     */
    var isLoginScanned = false
        private set

    private val desktopLoginResults = ResultSubject<FrontResult<String?>>()

    fun observeDesktopLoginResult() = desktopLoginResults.observe()

    private var disposable : Disposable? = null

    init {
        this.disposable = QRCodeService.desktopLoginScanObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                desktopLoginResults.post(it)
            }
    }

    fun getSelfUserId(): Long {
        // Returns 0L when no self user is stored in the database.
        return MeService.getSelfFromDb()?.userId ?: 0L
    }

    override fun onCleared() {
        disposable?.dispose()
    }

    fun getSpaceDataById(spaceId: Long): SpaceData? {
        return SpaceService.getSpaceDataByIdFromDb(spaceId)
    }

    fun fetchGlobalTweet(code: String): Flowable<FrontResult<Inner?>> {
        return PublicService.getGlobalTweet(code)
    }

    fun setLoginScanned(isScanned: Boolean) {
        this.isLoginScanned = isScanned
        loginScanState.post(isScanned)
    }

    fun fetchGlobalSpace(code: String): Flowable<FrontResult<SpaceData?>> {
        return PublicService.getGlobalSpace(code)
    }

    fun scanDesktopLogin(ssoTicket: String) {
        QRCodeService.desktopLoginScan(ssoTicket)
    }

    fun isMemberInSpace(spaceId : Long): Flowable<FrontResult<Boolean>> {
        // Uses the same 0L fallback as getSelfUserId when no self user is stored.
        val userId = MeService.getSelfFromDb()?.userId ?: 0L
        return SpaceMemberService.getMemberIsInSpace(spaceId, userId)
    }
}
