package com.torlevia.spacin.services

/**
 * The bills summary (GET bills summary, keys "1", "2" and "3"): the amount not yet transferred,
 * the amount transferred and the amount that expired (returned). Only the first is always set.
 */
data class TransactionSummary(
    var noTransferAmount: String,
    var transferAmount: String?,
    var expireAmount: String?
)
