package com.torlevia.spacin.components

/** Number of footer rows a paged list adds after its items. */
object FooterConstants {
    const val element = FooterSlots.ONE
}
