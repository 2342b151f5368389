/*
 * Supplies a fixed maximum count of 999 to any caller that invokes it as a function.
 */
package com.torlevia.spacin.activities

object MaxCountProvider : () -> Int {
    override fun invoke(): Int {
        return 999
    }
}
