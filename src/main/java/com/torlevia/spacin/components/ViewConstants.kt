package com.torlevia.spacin.components

/** Number of footer rows a paged list adds after its items. */
object ViewConstants {
    @JvmField
    val one = FooterSlots.ONE

    fun getOne(): Int = FooterSlots.ONE
}
