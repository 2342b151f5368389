package com.torlevia.spacin.components

/** Number of footer rows a paged list adds after its items. */
object FooterItems {
    @JvmStatic
    fun count(): Int = FooterSlots.ONE
}
