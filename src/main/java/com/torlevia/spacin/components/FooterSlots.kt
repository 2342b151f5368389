package com.torlevia.spacin.components

/** Number of footer rows a paged list adds after its items. */
object FooterSlots {
    const val ONE = 1

    @JvmField
    val one = ONE

    fun getOne(): Int = ONE
}
