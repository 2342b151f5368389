/*
 * A shared no-op for places that need a `() -> Unit` but should take no action.
 */
package com.torlevia.spacin.fragments

/**
 * 空操作
 */
object EmptyAction : () -> Unit {
    override fun invoke() {
    }
}
