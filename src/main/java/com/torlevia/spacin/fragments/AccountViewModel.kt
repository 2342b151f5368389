/*
 * Connects the account screen to the service layer. Action methods forward requests to
 * UserService, SpaceService and TweetService. Results come back through service observables that
 * init subscribes to; each is moved to the Android main thread and re-posted into a private
 * ResultSubject, which is exposed as a read-only Observable property. Avatar upload works
 * differently: it runs on a background thread through doAsync and posts the resulting URL itself.
 */
package com.torlevia.spacin.fragments

import android.content.Context
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.MeService
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.services.SpaceService
import com.torlevia.spacin.services.TweetService
import com.torlevia.spacin.services.UserService
import com.torlevia.spacin.services.WechatMsg
import com.torlevia.spacin.util.OssImageManager
import com.torlevia.spacin.util.ResultSubject
import com.torlevia.spacin.util.md5Hex
import com.torlevia.spacin.util.md5OfTimestamp

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import org.jetbrains.anko.doAsync

class AccountViewModel {

    /**
     * Only this class posts into these subjects; outside callers get just the observe() view
     * through the matching properties.
     */
    private val avatarUrl = ResultSubject<String>()
    private val wechatAccountResult = ResultSubject<FrontResult<WechatMsg>>()
    private val wechatSetResult = ResultSubject<FrontResult<WechatMsg>>()
    private val noteResult = ResultSubject<FrontResult<Boolean>>()
    val avatarUrlObservable: Observable<String>
        get() = avatarUrl.observe()
    val noteResultObservable: Observable<FrontResult<Boolean>>
        get() = noteResult.observe()
    val wechatSetObservable: Observable<FrontResult<WechatMsg>>
        get() = wechatSetResult.observe()
    val wechatAccountObservable: Observable<FrontResult<WechatMsg>>
        get() = wechatAccountResult.observe()

    /**
     * Read once at construction from the locally stored self record and left empty when none
     * exists; this class never refreshes it afterwards.
     */
    var phone: String = ""
        private set

    /**
     * Subscriptions start at construction, so results for loadWechatAccount, setWechatAccount and
     * setNote requests reach the subjects only once this instance exists; each callback is moved
     * to the main thread before posting.
     */
    init {
        phone = MeService.getSelfFromDb()?.phone ?: ""

        UserService.getWechatAccountObservable().observeOn(AndroidSchedulers.mainThread()).subscribe {
            wechatAccountResult.post(it)
        }   //账号微信设置监听
        UserService.setWechatAccountObservable().observeOn(AndroidSchedulers.mainThread()).subscribe {
            wechatSetResult.post(it)
        }   //设置微信时候的监听
        SpaceService.setNoteObservable().observeOn(AndroidSchedulers.mainThread()).subscribe {
            noteResult.post(it)
        }   //用来监听修改用户的动态是否对用户展示
    }

    /**
     * 获取微信账号数据
     */
    fun loadWechatAccount() {
        // Falls back to userId 0 when no self record is stored; the answer arrives through
        // wechatAccountObservable rather than as a return value.
        val userId = MeService.getSelfFromDb()?.userId ?: 0L
        UserService.getWechatAccount(userId)
    }


    /**
     * 上传头像图片
     */
    fun uploadAvatar(imagePath: String, context: Context) {
        // Stays empty unless an upload returns a non-empty URL, so subscribers receive an empty
        // string for an empty path or a failed upload.
        var imgUrl = ""
        val userId = MeService.getSelfFromDb()?.userId ?: 0L
        // The upload and the final post both run on doAsync's background thread, not the main
        // thread.
        doAsync {
            val arr = imagePath.split(".")
            if (imagePath != "" && imgUrl == "") {
                // Only an exact lowercase last segment after a dot counts as GIF: "a/b.gif" takes
                // this branch, while "b.GIF" or a path with no dot goes to the JPEG branch.
                if (arr[arr.size - 1]=="gif") {
                    // The key uses md5OfTimestamp(userId) as the folder and imagePath.md5Hex() as
                    // the file name and keeps the .gif extension; uploadImage gets false here and
                    // true in the JPEG branch.
                    val key = String.format("xiner/public/img/personal/%s/avatar_%s", md5OfTimestamp(userId),imagePath.md5Hex() + ".gif")
                    val imgUrlGif = OssImageManager.uploadImage(
                        context, key, imagePath, false
                    )
                    if (imgUrlGif != "") {
                        imgUrl = imgUrlGif
                    }
                } else {
                    val key = String.format("xiner/public/img/personal/%s/avatar_%s", md5OfTimestamp(userId),imagePath.md5Hex() + ".jpg")
                    val imgUrlJpg = OssImageManager.uploadImage(
                        context, key, imagePath, true
                    )
                    if (imgUrlJpg != "") {
                        imgUrl = imgUrlJpg
                    }
                }
            }
            avatarUrl.post(imgUrl)
        }
    }

    /**
     * 设置微信账号
     */
    fun setWechatAccount(userId: Long?, phone: String, accountName: String, qrUrl: String) {
        UserService.setWechatAccount(userId, phone, accountName, qrUrl)
    }

    /**
     * 设置购买类型
     */
    fun setBuyType(id: Int, isSetSirenBuyType: Boolean) {
        TweetService.setBuyType(id, isSetSirenBuyType)
    }

    /**
     * 从数据库中获取SpaceData
     */
    fun getSpaceDataById(id: Long): SpaceData? {
        return SpaceService.getSpaceDataByIdFromDb(id)
    }
    /**
     * 请求修改用户的动态是否对用户展示
     */
    fun setNote(id: Long, seeNote: Boolean) {
        SpaceService.setNote(id, seeNote)
    }

}
