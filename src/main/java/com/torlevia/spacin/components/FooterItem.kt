package com.torlevia.spacin.components

/**
 * A spacer row of CollectionItemAdapter, placed between the articles and the comments.
 */
data class FooterItem(val id: Long)
