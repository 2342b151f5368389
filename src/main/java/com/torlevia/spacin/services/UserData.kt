/*
 * Holds one user's profile and account flags, and turns the stored birthday and gender code into
 * display text. The companion constants name the codes that the status and gender fields use.
 */
package com.torlevia.spacin.services

import android.content.Context

import com.torlevia.spacin.R

import java.text.SimpleDateFormat
import java.util.Date

data class UserData(
    var userId: Long? = null,
    var hashId: String = "",//哈希id
    val credit: Int = 0,//信誉积分
    var avatar: String? = "",
    var userName: String = "",
    var phone: String? = "",
    var signature: String? = "",
    var description: String? = "",
    var cover: String? = "",
    var remarkName: String? = "",
    val birthday: Date? = null,
    val gender: Int? = 0,
    var userVipExpireAt: String? = null,//用户会员过期时间
    var status: Int = 0,  /**  0 正常 1 注销申请ing 2 注销失败 -1 注销ok**/
    var pushNotifyType: Int = 1, //推送通知类型
    var chargeFlag: Boolean = false,
    /**用户是否被封禁**/
    var isBanned: Boolean = false
) {
    /**
     * A null birthday yields the localized "unselected" resource string. Otherwise the date is
     * printed as year-month-day with a new formatter on each call, so a birthday of 9 March 2001
     * becomes "2001-03-09".
     */
    fun getBirthdayString(context: Context):String{
        return if (birthday == null) context.getString(R.string.personal_unselected) else SimpleDateFormat("yyyy-MM-dd").format(birthday)
    }
    /**
     * 获取性别字符串
     */
    fun getGenderString(unselected:String, male:String, female:String):String{
        // A null gender or any code other than 0, 1 or 2 falls to the else branch, so gender 5
        // also returns the unselected label.
        return when(gender){
            GENDER_UNSELECT->{
                unselected
            }
            GENDER_MALE->{
                male
            }
            GENDER_FEMALE->{
                female
            }
            else->{
                unselected
            }
        }
    }
    /**
     * The gender codes below are the ones getGenderString branches on.
     */
    companion object{
        /**用户状态**/
        const val STATUS_NORMAL = 0
        const val STATUS_CANCELING = 1
        const val STATUS_CANCEL_FAIL = 2
        const val STATUS_CANCEL = -1

        /**用户性别**/
        const val GENDER_UNSELECT = 0
        const val GENDER_MALE = 1
        const val GENDER_FEMALE = 2
    }
}
