/*
 * Thin wrapper that passes a protocol type and a cache flag straight to ProtocolService and
 * returns its Flowable of the URL result unchanged.
 */
package com.torlevia.spacin.activities

import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.ProtocolService
import io.reactivex.Flowable

class ProtocolUrlFetcher {

    /**
     * Gets protocol url.
     *
     * @return the protocol url
     */
    fun getProtocolUrl(protocolType: String, needCached: Boolean): Flowable<FrontResult<String>> {
        return ProtocolService.getProtocolUrl(protocolType, needCached)
    }
}
