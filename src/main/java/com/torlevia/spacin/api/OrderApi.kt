package com.torlevia.spacin.api

import com.torlevia.spacin.bean.Order
import com.torlevia.spacin.bean.base.LogicResult
import com.torlevia.spacin.repository.MallRepository
import io.reactivex.Flowable

/**
 * Order reads for the order screens. The order endpoints themselves are MallApi's
 * (GET v2/mall/order/{id}); this reaches them through MallRepository, which parses the order.
 */
object OrderApi {

    fun getOrderDetail(id: Long): Flowable<LogicResult<Order>> = MallRepository.getOrderDetail(id)
}
