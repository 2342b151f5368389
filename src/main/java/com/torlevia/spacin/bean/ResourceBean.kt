/*
 * Plain holder for a resource's owner, group, name, URL, dimensions and video cover.
 */
package com.torlevia.spacin.bean

class ResourceBean {
    var id:Long = 0L
        //用户id
    var userId:Long = 0L
        //资源所在的组id
    var groupId:Long = 0L
    var type:Int = 0
    var resourceName = ""
    var resourceUrl = ""
    var width:Int = 0
    var height:Int = 0
    var videoCover = ""
}
