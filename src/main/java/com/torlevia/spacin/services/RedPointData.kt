/*
 * Immutable data holder wrapping a single integer count.
 */
package com.torlevia.spacin.services

data class RedPointData(val count: Int)
