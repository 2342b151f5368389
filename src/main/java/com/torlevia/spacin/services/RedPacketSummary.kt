/*
 * Mutable holder for unRobCount and unTransferCount, a refund amount kept as text, and a refunded
 * flag.
 */
package com.torlevia.spacin.services

data class RedPacketSummary(var unRobCount: Int, var unTransferCount: Int, var refundAmount: String, var isRefunded: Boolean)
