/*
 * Plain holder for three strings, each empty by default.
 */
package com.torlevia.spacin.bean

open class PickupAddress {
    var adcode: String = ""
    var area: String = ""
    var location: String = ""

    constructor()

}
