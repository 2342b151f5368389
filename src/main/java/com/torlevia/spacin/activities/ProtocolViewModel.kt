/*
 * Gives a screen the protocol URL stream from ProtocolService, passing the type and refresh flag
 * through unchanged.
 */
package com.torlevia.spacin.activities

import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.ProtocolService

import io.reactivex.Flowable

class ProtocolViewModel {
    fun fetchProtocolUrl(protocolType: String,refresh:Boolean): Flowable<FrontResult<String>> =
        ProtocolService.getProtocolUrl(protocolType,refresh)
}
