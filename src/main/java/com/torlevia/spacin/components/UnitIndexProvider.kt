/*
 * Supplies a fixed default index of 1 to any caller.
 */
package com.torlevia.spacin.components

fun getDefaultIndex(): Int = 1
