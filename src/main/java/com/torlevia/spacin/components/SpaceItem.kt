package com.torlevia.spacin.components

import java.io.Serializable

/**
 * One sample space of the test list: a cover drawable, a name and a short description. It travels
 * to the detail screen as a Serializable extra.
 */
data class SpaceItem(
    val cover: Int,
    val name: String,
    val desc: String
) : Serializable
