package com.torlevia.spacin.bean

/**
 * Seller contact settings; the string fields default to empty, never null.
 */
class GoodsContactConfig {
    var id: Long = 0//配置的id
    var contactType: Int = 0//联系类型：0-仅消息，1-电话和消息 ，2-微信和消息
    var phone: String = "" //手机号码
    var wechatId = ""//微信号
    var wechatQrUrl = ""//微信二维码图片地址
    var serviceRemark = ""//客服备注
}
