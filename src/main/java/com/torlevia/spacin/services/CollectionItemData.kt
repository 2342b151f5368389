/*
 * Pairs an item id and index with an optional, replaceable Inner; unlike its sibling classes, not
 * Serializable.
 */
package com.torlevia.spacin.services

data class CollectionItemData(
    val id: Long,
    val index: Int,
    var inner: Inner?
)
