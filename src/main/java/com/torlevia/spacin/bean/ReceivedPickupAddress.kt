/*
 * Adds a name and a phone, both empty by default, to PickupAddress.
 */
package com.torlevia.spacin.bean

class ReceivedPickupAddress : PickupAddress() {
    var name = ""
    var phone = ""
}
