/*
 * Sits between UserRepository and the screens. It turns repository LogicResult events into
 * FrontResult values and reposts them on its own per-feature ResultSubject buses. For most
 * features a caller triggers the request with a plain method that returns nothing, and receives
 * the outcome by subscribing to the matching observable method. getUser instead returns a mapped
 * Flowable directly, and getUserFromDb reads cached data synchronously. The image-crop bus never
 * touches the repository and only relays a URI from one caller to its subscribers.
 */
package com.torlevia.spacin.services

import com.google.gson.JsonObject
import com.torlevia.spacin.bean.dataTransform
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.bean.base.LogicResult
import com.torlevia.spacin.repository.UserRepository
import com.torlevia.spacin.util.ResultSubject

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The init block runs the first time this object is accessed, and its repository subscriptions are
 * never disposed, so they stay active for as long as the object lives.
 */
object UserService {
    /**修改语言返回**/
    private val changeLanguageBus = ResultSubject<FrontResult<String>>()

    /**注销返回**/
    private val cancelAccountBus = ResultSubject<FrontResult<Boolean>>()

    /**修改手机号返回**/
    private val changePhoneBus = ResultSubject<FrontResult<Boolean>>()

    /**注销撤销返回**/
    private val cancelRevokeBus = ResultSubject<FrontResult<Boolean>>()

    /**注销详细信息返回**/
    private val getCancelDetailBus = ResultSubject<FrontResult<CancelDetail>>()

    /**喜欢作品数量返回**/
    private val getFavoursCountBus = ResultSubject<FrontResult<Int>>()

    /**获取微信**/
    private val getWechatAccountBus = ResultSubject<FrontResult<WechatMsg>>()

    /**设定微信**/
    private val setWechatAccountBus = ResultSubject<FrontResult<WechatMsg>>()

    /**图片裁剪完成**/
    private val cropImageCompleteBus = ResultSubject<String>()

    /**
     * All eight subscriptions below follow one pattern. Each event gets a fresh FrontResult, so
     * subscribers never share an instance. Code 0 copies the data and sets code 0. Any other code
     * calls generateError with that code and leaves data unset. The result is posted whether the
     * request succeeded or failed.
     */
    init {
        // observeOn places the conversion and the post on the Android main thread, so subscribers
        // to changeLanguageObservable receive results there unless they switch schedulers
        // themselves.
        UserRepository.getLanguageBus().observeOn(AndroidSchedulers.mainThread()).subscribe {
            val frontResult = FrontResult<String>()
            // Logs the raw code and message of every result, including successes.
            com.orhanobut.logger.Logger.d("logicResult: ${it.code} --> ${it.msg} ")
            if (it.code == 0) {
                frontResult.data = it.data
                frontResult.code = 0
            } else {
                frontResult.generateError(it.code)
            }
            changeLanguageBus.post(frontResult)
        }

        UserRepository.getCancelAccountBus().observeOn(AndroidSchedulers.mainThread()).subscribe {
            val frontResult = FrontResult<Boolean>()
            com.orhanobut.logger.Logger.d("logicResult: ${it.code} --> ${it.msg} ")
            if (it.code == 0) {
                frontResult.data = it.data
                frontResult.code = 0
            } else {
                frontResult.generateError(it.code)
            }
            cancelAccountBus.post(frontResult)
        }

        UserRepository.getChangePhoneBus().observeOn(AndroidSchedulers.mainThread()).subscribe {
            val frontResult = FrontResult<Boolean>()
            com.orhanobut.logger.Logger.d("logicResult: ${it.code} --> ${it.msg} ")
            if (it.code == 0) {
                frontResult.data = it.data
                frontResult.code = 0
            } else {
                frontResult.generateError(it.code)
            }
            changePhoneBus.post(frontResult)
        }

        UserRepository.getCancelRevokeBus().observeOn(AndroidSchedulers.mainThread()).subscribe {
            val frontResult = FrontResult<Boolean>()
            com.orhanobut.logger.Logger.d("logicResult: ${it.code} --> ${it.msg} ")
            if (it.code == 0) {
                frontResult.data = it.data
                frontResult.code = 0
            } else {
                frontResult.generateError(it.code)
            }
            cancelRevokeBus.post(frontResult)
        }

        UserRepository.getCancelDetailBus().observeOn(AndroidSchedulers.mainThread()).subscribe {
            val frontResult = FrontResult<CancelDetail>()
            com.orhanobut.logger.Logger.d("logicResult: ${it.code} --> ${it.msg} ")
            if (it.code == 0) {
                frontResult.data = it.data
                frontResult.code = 0
            } else {
                frontResult.generateError(it.code)
            }
            getCancelDetailBus.post(frontResult)
        }

        UserRepository.getFavoursCountBus().observeOn(AndroidSchedulers.mainThread()).subscribe {
            val frontResult = FrontResult<Int>()
            com.orhanobut.logger.Logger.d("logicResult: ${it.code} --> ${it.msg} ")
            if (it.code == 0) {
                frontResult.data = it.data
                frontResult.code = 0
            } else {
                frontResult.generateError(it.code)
            }
            getFavoursCountBus.post(frontResult)
        }

        UserRepository.getWechatAccountBus().observeOn(AndroidSchedulers.mainThread()).subscribe {
            val frontResult = FrontResult<WechatMsg>()
            com.orhanobut.logger.Logger.d("logicResult: ${it.code} --> ${it.msg} ")
            if (it.code == 0) {
                frontResult.data = it.data
                frontResult.code = 0
            } else {
                frontResult.generateError(it.code)
            }
            getWechatAccountBus.post(frontResult)
        }

        // The repository's set-account stream feeds setWechatAccountBus, which is kept separate
        // from the get-account bus even though both carry WechatMsg.
        UserRepository.getSetWechatAccountBus().observeOn(AndroidSchedulers.mainThread()).subscribe {
            val frontResult = FrontResult<WechatMsg>()
            com.orhanobut.logger.Logger.d("logicResult: ${it.code} --> ${it.msg} ")
            if (it.code == 0) {
                frontResult.data = it.data
                frontResult.code = 0
            } else {
                frontResult.generateError(it.code)
            }
            setWechatAccountBus.post(frontResult)
        }
    }

    //****************修改语言******************************//
    /**
     * 修改语言
     */
    fun changeLanguage(language: String) {
        // Returns nothing. The outcome arrives later through changeLanguageObservable, after the
        // init subscription has converted it.
        UserRepository.setLanguage(language = language)
    }


    fun changeLanguageObservable(): Observable<FrontResult<String>> {
        return changeLanguageBus.observe()
    }
    //**************修改语言*************************//


    //****************获取用户信息******************************//
    /**
     * 获取用户信息
     */
    fun getUser(currentUserId: Long, userId: Long): Flowable<FrontResult<UserData>> {
        // A single FrontResult is created per getUser call and mutated for every item the
        // repository Flowable emits, so each emission hands back that same object.
        return FrontResult<UserData>().let { frontResult ->
            UserRepository.searchUserById(currentUserId, userId).map { logicResult ->
                if (logicResult.code == 0) {
                    frontResult.code = logicResult.code
                    // A success code with null data makes the !! throw a NullPointerException
                    // inside map, which terminates the Flowable with an error.
                    frontResult.data = logicResult.data!!.dataTransform()
                } else {
                    // For example, a repository code of 404 becomes generateError(404), and data
                    // stays at its default.
                    frontResult.generateError(logicResult.code)
                }
                frontResult
            }
        }
    }

    fun getUserFromDb(userId: Long): UserData? {
        // Returns null when the repository has no cached entry for this id. Otherwise it converts
        // the cached record with dataTransform.
        return UserRepository.getCacheUserData(userId)?.dataTransform()
    }

    /**
     * 提交注销
     */
    fun cancelAccount(from: JsonObject) {
        // The JSON form is passed through unchanged, and the outcome arrives via
        // cancelAccountObservable.
        UserRepository.submitCancelAccount(from)
    }

    /**
     * 注销提交
     */
    fun cancelAccountObservable(): Observable<FrontResult<Boolean>> {
        return cancelAccountBus.observe()
    }


    //**************获取用户信息*************************//


    //****************提交修改手机号******************************//

    fun changePhone(from: JsonObject) {
        // The outcome of this submission is delivered through changePhoneObservable, not returned
        // here.
        UserRepository.submitChangePhone(from)
    }

    fun changePhoneObservable(): Observable<FrontResult<Boolean>> {
        return changePhoneBus.observe()
    }


//**************提交修改手机号*************************//

    //****************图片裁剪******************************//
    fun cropImageComplete(imageUri: String) {
        // Posts on the caller's thread. Unlike the other buses there is no main-thread hop and no
        // FrontResult wrapping.
        cropImageCompleteBus.post(imageUri)
    }

    fun cropImageCompleteObservable(): Observable<String> {
        return cropImageCompleteBus.observe()
    }

    //*************图片裁剪*************************//

    //****************注销相关******************************//
    fun cancelRevoke() {
        // Result arrives on cancelRevokeObservable.
        UserRepository.submitCancelRevoke()
    }

    fun cancelRevokeObservable(): Observable<FrontResult<Boolean>> {
        return cancelRevokeBus.observe()
    }

    fun getCancelDetail() {
        // Loads asynchronously, and the details arrive on getCancelDetailObservable.
        UserRepository.loadCancelDetail()
    }

    fun getCancelDetailObservable(): Observable<FrontResult<CancelDetail>> {
        return getCancelDetailBus.observe()
    }
//**************注销相关*************************//

    //****************喜欢作品数量******************************//
    fun getFavoursCount(userId: Long) {
        // The count for this user id arrives on getFavoursCountObservable.
        UserRepository.loadFavoursCount(userId)
    }



    fun getFavoursCountObservable(): Observable<FrontResult<Int>> {
        return getFavoursCountBus.observe()
    }

    //**************喜欢作品数量*************************//

    //****************微信******************************//
    fun getWechatAccount(userId: Long) {
        // The account for this user id arrives on getWechatAccountObservable.
        UserRepository.loadWechatAccount(userId)
    }

    fun getWechatAccountObservable(): Observable<FrontResult<WechatMsg>> {
        return getWechatAccountBus.observe()
    }


    /**
     * id is passed through as nullable, and the saved account comes back on
     * setWechatAccountObservable.
     */
    fun setWechatAccount(id:Long?,phone:String,accountName:String,qrUrl:String) {
        UserRepository.submitWechatAccount(id,phone,accountName,qrUrl)
    }

    fun setWechatAccountObservable(): Observable<FrontResult<WechatMsg>> {
        return setWechatAccountBus.observe()
    }



//**************微信*************************//


}
