package com.torlevia.spacin.repository

/**
 * The global (not signed-in) parameters the app reads: the address of a protocol document and the
 * refund reasons. AppRepository holds the requests; this names them as their callers do.
 */
object GlobalRepository {

    /** The protocol document's path for [protocolType] (GET v2/global/sysParam). */
    fun fetchProtocolUrl(protocolType: String, forceRefresh: Boolean) =
        AppRepository.fetchProtocolUrl(protocolType, forceRefresh)

    /** Fire-and-forget: the result arrives on getRefundReasons(). */
    fun loadRefundReasons() {
        AppRepository.loadRefundReasons()
    }

    fun getRefundReasons() = AppRepository.getRefundReasons()
}
