/*
 * Groups three mutable lists of inner ids, space ids and integer types, serializable together.
 */
package com.torlevia.spacin.services

import java.io.Serializable

data class CollectionIdsDetail(var innerIdList: MutableList<Long>, var spaceIdList: MutableList<Long>,var  typeList: MutableList<Int>): Serializable
