/*
 * Starts mall repository requests for the latest goods, the goods count, a goods detail and
 * publishing, and relays each LogicResult unchanged to a matching ResultSubject bus. Every trigger
 * does its work on the IO scheduler and posts on the main thread. Because triggers return nothing,
 * results are reachable only through the matching *BusObservable() method. Results carry no
 * request key, so concurrent calls of one kind share one bus.
 */
package com.torlevia.spacin.services

import com.torlevia.spacin.bean.Goods
import com.torlevia.spacin.bean.base.LogicResult
import com.torlevia.spacin.repository.MallRepository
import com.torlevia.spacin.util.ResultSubject
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

object MallService {

    /**
     * These buses carry raw LogicResult values, unlike the FrontResult buses in LoginService, so
     * no conversion or error generation happens here.
     */
    private val getLatestGoodsBus = ResultSubject<LogicResult<List<Goods>>>()
    private val publishGoodsBus = ResultSubject<LogicResult<String>>()
    private val getGoodsDetailBus = ResultSubject<LogicResult<Goods>>()
    private val getGoodsCountBus = ResultSubject<LogicResult<Int>>()

    /**
     * The LogicResult is posted as is, whatever its code, so observers must check success
     * themselves.
     */
    fun getLatestGoods(spaceId: Long, limit: Long) {
        MallRepository
                .getLatestGoodsList(spaceId, limit)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { result -> getLatestGoodsBus.post(result) })
    }

    fun getLatestGoodsBusObservable(): Observable<LogicResult<List<Goods>>> {
        return getLatestGoodsBus.observe()
    }

    fun getGoodsCount(spaceId: Long) {
        MallRepository
                .getSpaceGoodsCount(spaceId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { result -> getGoodsCountBus.post(result) })
    }

    fun getGoodsCountBusObservable(): Observable<LogicResult<Int>> {
        return getGoodsCountBus.observe()
    }

    /**
     * Every detail request posts to the same bus, so observers tell results apart only by the
     * Goods they carry.
     */
    fun getGoodsDetail(goodsId: Long) {
        MallRepository
                .getGoodsDetail(goodsId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { result -> getGoodsDetailBus.post(result) })
    }

    fun getGoodsDetailBusObservable(): Observable<LogicResult<Goods>> {
        return getGoodsDetailBus.observe()
    }

    /**
     * Passes spaceId and goods straight to the repository and posts its String result to
     * publishGoodsBus.
     */
    fun publishGoods(spaceId: Long, goods: Goods) {
        MallRepository
                .publishGoods(spaceId, goods)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { result -> publishGoodsBus.post(result) })
    }

    fun getPublishGoodsBusObservable(): Observable<LogicResult<String>> {
        return publishGoodsBus.observe()
    }

}
