package com.torlevia.spacin.activities

import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.ProtocolService

import io.reactivex.d

class ProtocolUrlFetcher2 {
    /**
     * Passes refresh straight through; no caching happens in this class.
     */
    fun fetchProtocolUrl(protocolType: String,refresh:Boolean): d<FrontResult<String>> =
        ProtocolService.getProtocolUrl(protocolType,refresh)
}
