package com.torlevia.spacin.fragments

/**
 * 无操作Action
 */
object NoOpAction : Function0<Unit> {
    /**
     * Empty body, for where a Function0 is required but nothing should run.
     */
    override fun invoke() {
    }
}
