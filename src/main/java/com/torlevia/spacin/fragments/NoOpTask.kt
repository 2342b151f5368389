/*
 * Singleton no-argument function whose call has no effect at all.
 */
package com.torlevia.spacin.fragments

/**
 * 空操作
 */
internal object NoOpTask : (() -> Unit) {
    override fun invoke() {}
}
