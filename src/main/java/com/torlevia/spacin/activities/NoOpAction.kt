/*
 * An action with no effect, for callers that need a () -> Unit.
 */
package com.torlevia.spacin.activities

internal object NoOpAction : () -> Unit {
    override fun invoke() {
        perform()
    }

    fun perform() {
        //do nothing
    }
}
