/*
 * Carries one Long id; data-class equality compares only that id.
 */
package com.torlevia.spacin.components

data class CollectionExtraItem(val id: Long)
