package com.torlevia.spacin.services

import com.torlevia.spacin.bean.Goods
import com.torlevia.spacin.bean.base.LogicResult
import com.torlevia.spacin.repository.MallRepository
import com.torlevia.spacin.util.ResultSubject
import io.reactivex.l
import io.reactivex.u.c.a
import io.reactivex.x.f_2

/**
 * Each request returns nothing and publishes its LogicResult onto a bus. Callers subscribe to the
 * matching observable before requesting.
 */
object MallService {

    private val getLatestGoodsBus = ResultSubject<LogicResult<List<Goods>>>()
    private val publishGoodsBus = ResultSubject<LogicResult<String>>()
    private val getGoodsDetailBus = ResultSubject<LogicResult<Goods>>()
    private val getGoodsCountBus = ResultSubject<LogicResult<Int>>()

    /**
     * Results are published as-is, including error codes. Unlike LoginService, nothing is
     * converted or checked for null.
     */
    fun getLatestGoods(spaceId: Long, limit: Long) {
        MallRepository
                .getLatestGoodsList(spaceId, limit)
                .b(io.reactivex.d0.a.b())
                .a(a.a())
                .a(f_2 { result -> getLatestGoodsBus.publish(result) })
    }

    fun getLatestGoodsBusObservable(): l<LogicResult<List<Goods>>> {
        return getLatestGoodsBus.observable()
    }

    fun getGoodsCount(spaceId: Long) {
        MallRepository
                .getSpaceGoodsCount(spaceId)
                .b(io.reactivex.d0.a.b())
                .a(a.a())
                .a(f_2 { result -> getGoodsCountBus.publish(result) })
    }

    fun getGoodsCountBusObservable(): l<LogicResult<Int>> {
        return getGoodsCountBus.observable()
    }

    fun getGoodsDetail(goodsId: Long) {
        MallRepository
                .getGoodsDetail(goodsId)
                .b(io.reactivex.d0.a.b())
                .a(a.a())
                .a(f_2 { result -> getGoodsDetailBus.publish(result) })
    }

    fun getGoodsDetailBusObservable(): l<LogicResult<Goods>> {
        return getGoodsDetailBus.observable()
    }

    /**
     * Publishing a good reports its String result only through publishGoodsBus.
     */
    fun publishGoods(spaceId: Long, goods: Goods) {
        MallRepository
                .publishGoods(spaceId, goods)
                .b(io.reactivex.d0.a.b())
                .a(a.a())
                .a(f_2 { result -> publishGoodsBus.publish(result) })
    }

    fun getPublishGoodsBusObservable(): l<LogicResult<String>> {
        return publishGoodsBus.observable()
    }

}
