/*
 * Holds one isShow flag; instances with equal flags compare equal.
 */
package com.torlevia.spacin.components

data class LoadItem(val isShow: Boolean)
