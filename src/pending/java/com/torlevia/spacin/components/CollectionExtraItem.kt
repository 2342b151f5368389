package com.torlevia.spacin.components

/**
 * As a data class, two items with the same id are equal.
 */
internal data class CollectionExtraItem(val id: Long)
