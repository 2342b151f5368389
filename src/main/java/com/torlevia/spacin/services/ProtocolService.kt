package com.torlevia.spacin.services

import com.torlevia.spacin.repository.AppRepository
import com.torlevia.spacin.R
import com.torlevia.spacin.bean.base.FrontResult
import io.reactivex.Flowable

/**
 * Service facade for protocol URL operations.
 * Delegates to GlobalRepository for data loading.
 */
object ProtocolService {

    fun getProtocolUrl(protocolType: String, forceRefresh: Boolean): Flowable<FrontResult<String>> {
        // One result object is shared by every emission of the returned stream
        val frontResult = FrontResult<String>()
        // forceRefresh is handed to the repository unchanged; each call builds a new stream around
        // a new shared result.
        return AppRepository.fetchProtocolUrl(protocolType, forceRefresh)
            .map { logicResult ->
                println("logicResult: ${logicResult.code} --> ${logicResult.msg}")
                if (logicResult.code == 0) {
                    frontResult.code = logicResult.code
                    // On success, msg holds the save_success string resource id rather than text.
                    frontResult.msg = R.string.save_success
                    frontResult.data = logicResult.data
                } else {
                    frontResult.generateError(logicResult.code)
                }
                // Returns the same instance every time, so a subscriber keeping an earlier
                // emission sees it overwritten by later ones.
                frontResult
            }.toFlowable()
    }
}
