/*
 * Exposes current-user operations and converts UserRepository results into FrontResult objects.
 * Its init block subscribes to the repository's user-change stream and reposts every event on the
 * main thread into a private ResultSubject, which callers read through getIsChangeUserObservable.
 * A successful getSelf also posts to that subject. fetchSelf only starts a repository load, while
 * the db getters read the cached user synchronously.
 */
package com.torlevia.spacin.services

import android.content.Context

import com.torlevia.spacin.bean.User
import com.torlevia.spacin.bean.dataTransform
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.repository.UserRepository
import com.torlevia.spacin.util.ResultSubject

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers

object MeService {
    /**
     * Shared by the init relay and getSelf, and only ever posted true.
     */
    private val isChangeUserBus = ResultSubject<Boolean>()

    init {
        // Runs once, on first access of the object, so repository changes before that are not
        // relayed.
        UserRepository.getUserChangeBus().observeOn(AndroidSchedulers.mainThread()).subscribe {
            isChangeUserBus.post(true)
        }
    }

    fun fetchSelf() {
        UserRepository.loadSelfInfo()
    }

    fun getIsChangeUserObservable() = isChangeUserBus.observe()

    fun getSelf(): Flowable<FrontResult<UserData?>> {
        // Created once per call, so every emission of the returned Flowable is this same mutated
        // instance.
        val frontResult = FrontResult<UserData?>()
        return UserRepository.searchSelf().map {
            println("logicResult: ${it.code} --> ${it.msg}")
            it.apply {
                if (code == 0) {
                    frontResult.code = code
                    // The cast requires the payload to be a User; anything else throws inside map
                    // and errors the stream.
                    frontResult.data = (data as User).dataTransform()
                    isChangeUserBus.post(true)
                } else {
                    frontResult.generateError(code)
                }
            }
            frontResult
        }
    }

    /**
     * 获取登录用户缓存
     */
    fun getSelfFromDb(): UserData? {
        val cacheUser = UserRepository.cachedSelfUser
        if (cacheUser != null) {
            return cacheUser.dataTransform()
        }
        return null
    }

    /**
     * 获取登录用户Id，不存在返回0L
     */
    fun getSelfIdFromDB(): Long {
        return getSelfFromDb()?.userId ?: 0L
    }

    /**
     * 修改用户信息
     */
    fun updateUser(context: Context, infoMap: Map<String, Any?>): Flowable<FrontResult<User?>> {
        val frontResult = FrontResult<User?>()
        @Suppress("UNCHECKED_CAST")
        return UserRepository.antiContent(context, infoMap as Map<String, Any>).map {
            println("logicResult: ${it.code} --> ${it.msg}")
            it.apply {
                if (code == 0) {
                    frontResult.code = code
                    frontResult.data = data
                } else {
                    frontResult.generateError(code)
                }
            }
            frontResult
        }
    }

}
