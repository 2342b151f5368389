/*
 * Plain holder for an id, a group name and a user id.
 */
package com.torlevia.spacin.bean

class ResourceItem {
    var id:Long = 0L
    var groupName = ""
    var userId:Long = 0L
}
