/*
 * No-argument callback whose invoke does nothing, shared as one instance.
 */
package com.torlevia.spacin.fragments

/**
 * 空操作
 */
internal object NoOpAction : () -> Unit {
    override fun invoke() {}
}
