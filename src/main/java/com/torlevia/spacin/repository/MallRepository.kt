/*
 * Wraps the mall endpoints of MallApi as RxJava Flowables that end in a LogicResult instead of an
 * error. Each public method builds a LogicResult, picks a token, calls one MallApi method, fills
 * the result through a private apply helper in map, and fills it through a private handle helper
 * in onErrorReturn. Apply helpers copy code and message and parse data only when code is 0. RxJava
 * sends an exception thrown inside map to onErrorReturn, so a parse failure reaches callers as an
 * error result. getMallAllCategories also stores what it fetches in MallCategoryDao.
 */
package com.torlevia.spacin.repository

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.torlevia.spacin.AppState
import com.torlevia.spacin.api.MallApi
import com.torlevia.spacin.bean.Express
import com.torlevia.spacin.bean.Goods
import com.torlevia.spacin.bean.GoodsCategory
import com.torlevia.spacin.bean.GoodsCommentPageEntity
import com.torlevia.spacin.bean.GoodsContactConfig
import com.torlevia.spacin.bean.GoodsSku
import com.torlevia.spacin.bean.HomeStoreBean
import com.torlevia.spacin.bean.MallCategory
import com.torlevia.spacin.bean.MallInvoice
import com.torlevia.spacin.bean.Order
import com.torlevia.spacin.bean.Reason
import com.torlevia.spacin.bean.ReceivedPickupAddress
import com.torlevia.spacin.bean.SpaceAddress
import com.torlevia.spacin.bean.UserReceiveAddress
import com.torlevia.spacin.bean.WXMiniBean
import com.torlevia.spacin.bean.base.LogicResult
import com.torlevia.spacin.bean.base.WebResult
import com.torlevia.spacin.bean.net.ExceptionHandle
import com.torlevia.spacin.bean.parseGoodsCommentPageEntity
import com.torlevia.spacin.bean.parseReason
import com.torlevia.spacin.bean.parseSpace
import com.torlevia.spacin.database.MallCategoryDao
import com.torlevia.spacin.services.ApiPath
import com.torlevia.spacin.services.MeService
import com.torlevia.spacin.services.VideoData
import com.torlevia.spacin.util.JsonUtils
import com.torlevia.spacin.util.hasJsonField
import io.reactivex.Flowable

object MallRepository {
    /**
     * The single MallApi instance used by every request in this object. No request state is kept
     * on the object itself. Each call's state lives in its own LogicResult.
     */
    private val mallApi = MallApi.factory

    /**
     * Hands the response body to getOrderSummary as a raw JsonObject. data is set only when code
     * is 0 and the body is non-null. If the body is an array or a primitive, asJsonObject throws.
     * map then routes that exception to handleOrderSummaryError, so the caller gets that handler's
     * code and message instead of a partial object.
     */
    private fun applyObjectData(result: LogicResult<JsonObject>, it: WebResult): LogicResult<JsonObject> {
        result.code = it.code
        result.msg = it.message
        if (it.code == 0) {
            it.data?.let {
                result.data = it.asJsonObject
            }
        }
        return result
    }

    /**
     * A code-and-message-only helper for responses whose body is not used. data keeps whatever the
     * new LogicResult held. The other helpers with the same two-line body (comment, goods, refund,
     * default address, invoice, receive, delivery, delete, pay and cancel) behave identically, so
     * swapping one for another changes nothing.
     */
    private fun <T> applyOperateUpDownResult(
        result: LogicResult<T>,
        it: WebResult
    ): LogicResult<T> {
        result.code = it.code
        result.msg = it.message
        return result
    }

    /**
     * Parses one page of goods for getProductList into Pair(last flag, goods list). The data is
     * set only when code is 0 and the body is present. A code 0 response with a null body
     * therefore leaves data unset rather than setting an empty pair.
     */
    private fun applyGoodsPage(
        result: LogicResult<Pair<Boolean, List<Goods>>>,
        it: WebResult
    ): LogicResult<Pair<Boolean, List<Goods>>> {
        result.code = it.code
        result.msg = it.message
        if (result.code == 0) {
            val pageData = it.data?.asJsonObject
            if (pageData != null) {
                // 解析 Goods 列表
                val list = ArrayList<Goods>()
                // getAsJsonArray returns null when "content" is missing, and iterating null throws
                // into the error handler. Each element is parsed inside its own try, so a
                // malformed element is printed and skipped. For example, a page of three items
                // with one bad entry yields a list of two.
                for (json in pageData.getAsJsonArray("content")) {
                    try {
                        // Gson fills the plain fields first. parseGoodsData then reads further
                        // fields from the same JSON object. Both steps work on the same element,
                        // so a failure in either drops that element only.
                        val goods = Gson().fromJson(json, Goods::class.java)
                        json.asJsonObject.let { goods.parseGoodsData(it) }
                        list.add(goods)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // The page's "last" value becomes first of the Pair, where true means no more
                // pages. A missing "last" member makes get return null and asBoolean throw. That
                // turns the whole page into an error result, even though the goods list was
                // already built.
                val isFinish = pageData["last"].asBoolean
                result.data = Pair(isFinish, list)
            }
        }
        return result
    }

    private fun <T> applyPublishCommentResult(
        result: LogicResult<T>,
        it: WebResult
    ): LogicResult<T> {
        result.code = it.code
        result.msg = it.message
        return result
    }

    /**
     * Builds the refund reason list through parseReason. No element is guarded: the non-null
     * assertion throws when a code 0 response has no body, and one failing element aborts the
     * whole list. Both cases end in handleRefundReasonListError.
     */
    private fun applyRefundReasonList(
        result: LogicResult<List<Reason>>,
        it: WebResult
    ): LogicResult<List<Reason>> {
        result.code = it.code
        result.msg = it.message
        if (result.code == 0) {
            val list = ArrayList<Reason>()
            for (json in it.data!!.asJsonArray) {
                list.add(parseReason(json))
            }
            result.data = list
        }
        return result
    }


    private fun <T> applyPublishGoodsResult(
        result: LogicResult<T>,
        it: WebResult
    ): LogicResult<T> {
        result.code = it.code
        result.msg = it.message
        return result
    }


    /**
     * Seller orders go through Gson and then parseOtherData on the same object, so extra fields
     * are layered on top of the Gson result. applyCommentableOrderList and applyOrderList use this
     * same two-step parse. No element is guarded, so one bad order fails the list.
     */
    private fun applySellerOrderList(
        result: LogicResult<List<Order>>,
        it: WebResult
    ): LogicResult<List<Order>> {
        result.code = it.code
        result.msg = it.message
        if (result.code == 0) {
            val list = ArrayList<Order>()
            for (json in it.data!!.asJsonArray) {
                val order = Gson().fromJson(json, Order::class.java)
                order.parseOtherData(json.asJsonObject)
                list.add(order)
            }
            result.data = list
        }
        return result
    }


    private fun <T> applyRefundResult(
        result: LogicResult<T>,
        it: WebResult
    ): LogicResult<T> {
        result.code = it.code
        result.msg = it.message
        return result
    }


    /**
     * Plain Gson mapping of every element to SpaceAddress, with no model-side parse step. A code 0
     * response without a body throws at the non-null assertion and becomes an error result.
     */
    private fun applySpaceAddressList(
        result: LogicResult<List<SpaceAddress>>,
        it: WebResult
    ): LogicResult<List<SpaceAddress>> {
        result.code = it.code
        result.msg = it.message
        if (result.code == 0) {
            val list = ArrayList<SpaceAddress>()
            for (json in it.data!!.asJsonArray) {
                val ad = Gson().fromJson(json, SpaceAddress::class.java)
                list.add(ad)
            }
            result.data = list
        }
        return result
    }


    /**
     * Gson.fromJson returns null for a null element. So a successful save whose response has no
     * body gives code 0 with null data rather than an error.
     */
    private fun applySaveAddressResult(
        result: LogicResult<SpaceAddress>,
        it: WebResult
    ): LogicResult<SpaceAddress> {
        result.code = it.code
        result.msg = it.message
        if (result.code == 0) {
            val ad = Gson().fromJson(it.data, SpaceAddress::class.java)
            result.data = ad
        }
        return result
    }


    /**
     * Reads the body as a number with asInt. A missing body leaves data null while code stays 0. A
     * non-numeric body throws, and onErrorReturn turns that into an error result.
     */
    private fun applySpaceGoodsCount(
        result: LogicResult<Int>,
        it: WebResult
    ): LogicResult<Int> {
        result.code = it.code
        result.msg = it.message
        if (result.code == 0) {
            val count = it.data?.asInt
            result.data = count
        }
        return result
    }


    /**
     * Same shape as applySaveAddressResult but for UserReceiveAddress. A null body yields null
     * data with code 0.
     */
    private fun applySaveReceiveAddressResult(
        result: LogicResult<UserReceiveAddress>,
        it: WebResult
    ): LogicResult<UserReceiveAddress> {
        result.code = it.code
        result.msg = it.message
        if (result.code == 0) {
            val address = Gson().fromJson(it.data, UserReceiveAddress::class.java)
            result.data = address
        }
        return result
    }


    /**
     * Maps each element of the body array to UserReceiveAddress with plain Gson. A missing body or
     * a non-array body throws and is reported through handleUserAddressListError.
     */
    private fun applyUserAddressList(
        result: LogicResult<List<UserReceiveAddress>>,
        it: WebResult
    ): LogicResult<List<UserReceiveAddress>> {
        result.code = it.code
        result.msg = it.message
        if (result.code == 0) {
            val list = ArrayList<UserReceiveAddress>()
            for (json in it.data!!.asJsonArray) {
                val ad = Gson().fromJson(json, UserReceiveAddress::class.java)
                list.add(ad)
            }
            result.data = list
        }
        return result
    }


    private fun <T> applySetDefaultAddressResult(
        result: LogicResult<T>,
        it: WebResult
    ): LogicResult<T> {
        result.code = it.code
        result.msg = it.message
        return result
    }


    private fun <T> applyGoodsBrokerResult(
        result: LogicResult<T>,
        it: WebResult
    ): LogicResult<T> {
        result.code = it.code
        result.msg = it.message
        if (result.code == 0) {
        }
        return result
    }


    private fun <T> applyUpdateInvoiceResult(
        result: LogicResult<T>,
        it: WebResult
    ): LogicResult<T> {
        result.code = it.code
        result.msg = it.message
        return result
    }


    private fun <T> applyReceiveResult(
        result: LogicResult<T>,
        it: WebResult
    ): LogicResult<T> {
        result.code = it.code
        result.msg = it.message
        return result
    }


    private fun <T> applyConfirmRefundResult(
        result: LogicResult<T>,
        it: WebResult
    ): LogicResult<T> {
        result.code = it.code
        result.msg = it.message
        return result
    }


    private fun <T> applyRejectRefundResult(
        result: LogicResult<T>,
        it: WebResult
    ): LogicResult<T> {
        result.code = it.code
        result.msg = it.message
        return result
    }


    private fun <T> applyDeliveryResult(
        result: LogicResult<T>,
        it: WebResult
    ): LogicResult<T> {
        result.code = it.code
        result.msg = it.message
        return result
    }


    /**
     * Parses the created order with plain Gson only. parseOtherData is not called here, unlike in
     * applyOrderDetail, so fields filled only by that step stay unset on the returned Order.
     */
    private fun applyCreateOrderResult(
        result: LogicResult<Order>,
        it: WebResult
    ): LogicResult<Order> {
        result.code = it.code
        result.msg = it.message
        if (it.code == 0) {
            result.data = Gson().fromJson<Order>(it.data, Order::class.java)
        }
        return result
    }


    private fun <T> applyDeleteGoodsResult(
        result: LogicResult<T>,
        it: WebResult
    ): LogicResult<T> {
        result.code = it.code
        result.msg = it.message
        return result
    }


    /**
     * Marks every fetched category with isFirstCategory = true, then saves the list through
     * MallCategoryDao after data is set. If saveCategories throws, onErrorReturn overwrites code
     * and message but leaves this already-set data in place.
     */
    private fun applyMallCategoriesCached(
        result: LogicResult<List<MallCategory>>,
        it: WebResult
    ): LogicResult<List<MallCategory>> {
        result.code = it.code
        result.msg = it.message
        if (it.code == 0) {
            val list = ArrayList<MallCategory>()
            for (json in it.data!!.asJsonArray) {
                val cg = Gson().fromJson(json, MallCategory::class.java)
                cg.isFirstCategory = true
                list.add(cg)
            }
            result.data = list
            MallCategoryDao.saveCategories(list)
        }
        return result
    }


    /**
     * Delegates the whole page body to parseGoodsCommentPageEntity. If the body is null, data
     * stays unset with code 0. Paging state is whatever that parser puts in the entity.
     */
    private fun applyGoodsCommentPage(
        result: LogicResult<GoodsCommentPageEntity>,
        it: WebResult
    ): LogicResult<GoodsCommentPageEntity> {
        result.code = it.code
        result.msg = it.message
        if (result.code == 0) {
            it.data?.let {
                val entity = parseGoodsCommentPageEntity(it)
                result.data = entity
            }
        }
        return result
    }


    /**
     * Maps the carrier list with plain Gson. There is no per-element guard, so one bad entry fails
     * the whole list.
     */
    private fun applyExpressList(
        result: LogicResult<List<Express>>,
        it: WebResult
    ): LogicResult<List<Express>> {
        result.code = it.code
        result.msg = it.message
        if (result.code == 0) {
            val list = ArrayList<Express>()
            for (json in it.data!!.asJsonArray) {
                val eg = Gson().fromJson(json, Express::class.java)
                list.add(eg)
            }
            result.data = list
        }
        return result
    }


    /**
     * If a code 0 response has no body, json!! throws. The caller then sees an error result from
     * handleGoodsDetailError instead of a null Goods. parseGoodsData runs after Gson on the same
     * object, as in the list helpers.
     */
    private fun applyGoodsDetail(
        result: LogicResult<Goods>,
        it: WebResult
    ): LogicResult<Goods> {
        result.code = it.code
        result.msg = it.message
        if (result.code == 0) {
            val goods = Gson().fromJson(it.data, Goods::class.java)
            val json = it.data?.asJsonObject
            goods.parseGoodsData(json!!.asJsonObject)
            result.data = goods
        }
        return result
    }


    /**
     * Builds the home feed. Each element is parsed inside its own try, so a broken element is
     * printed and left out while the rest are kept.
     */
    private fun applyHomeStoreList(
        result: LogicResult<List<HomeStoreBean>>,
        it: WebResult
    ): LogicResult<List<HomeStoreBean>> {
        result.code = it.code
        result.msg = it.message
        if (result.code == 0) {
            val list = ArrayList<HomeStoreBean>()
            for (json in it.data!!.asJsonArray) {
                try {
                    val item = Gson().fromJson(json, HomeStoreBean::class.java)
                    // Only two cases attach extra data: type 2 with a "product" member fills
                    // goods, and type 1 with a "space" member fills spaceData through parseSpace.
                    // Any other type, or a matching type without its member, is still added with
                    // neither field set. For example, type 2 without "product" is kept as a bare
                    // item.
                    when {
                        // type=2: 商品数据在 product 字段
                        item.type == 2 && json.asJsonObject.hasJsonField("product") -> {
                            val productJson = json.asJsonObject.get("product")
                            val goods = Gson().fromJson(productJson, Goods::class.java)
                            goods.parseGoodsData(productJson.asJsonObject)
                            item.goods = goods
                        }
                        // type=1: 空间数据在 space 字段
                        item.type == 1 && json.asJsonObject.hasJsonField("space") -> {
                            val spaceJson = json.asJsonObject.get("space")
                            item.spaceData = parseSpace(spaceJson)
                        }
                    }
                    list.add(item)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            result.data = list
        }
        return result
    }

    /**
     * Maps an invoice body with Gson and skips parsing when the body is null, leaving data unset
     * with code 0. applyInvoiceById has the same body, so it does not matter which invoice getter
     * uses which helper.
     */
    private fun applyInvoiceDetail(
        result: LogicResult<MallInvoice>,
        it: WebResult
    ): LogicResult<MallInvoice> {
        result.code = it.code
        result.msg = it.message
        if (it.code == 0 && it.data != null) {
            result.data = Gson().fromJson(it.data, MallInvoice::class.java)
        }
        return result
    }

    private fun applyInvoiceById(
        result: LogicResult<MallInvoice>,
        it: WebResult
    ): LogicResult<MallInvoice> {
        result.code = it.code
        result.msg = it.message
        if (it.code == 0 && it.data != null) {
            result.data = Gson().fromJson(it.data, MallInvoice::class.java)
        }
        return result
    }


    /**
     * Same per-element guarded parse as applyGoodsListByCategory: a bad goods element is printed
     * and dropped. A missing body still throws at the non-null assertion and becomes an error
     * result.
     */
    private fun applyLatestGoodsList(
        result: LogicResult<List<Goods>>,
        it: WebResult
    ): LogicResult<List<Goods>> {
        result.code = it.code
        result.msg = it.message
        if (result.code == 0) {
            val list = ArrayList<Goods>()
            for (json in it.data!!.asJsonArray) {
                try {
                    val goods = Gson().fromJson(json, Goods::class.java)
                    goods.parseGoodsData(json.asJsonObject)
                    list.add(goods)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            result.data = list
        }
        return result
    }


    private fun applyGoodsListByCategory(
        result: LogicResult<List<Goods>>,
        it: WebResult
    ): LogicResult<List<Goods>> {
        result.code = it.code
        result.msg = it.message
        if (result.code == 0) {
            val list = ArrayList<Goods>()
            for (json in it.data!!.asJsonArray) {
                try {
                    val goods = Gson().fromJson(json, Goods::class.java)
                    goods.parseGoodsData(json.asJsonObject)
                    list.add(goods)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            result.data = list
        }
        return result
    }


    /**
     * Plain Gson mapping of the category array. This helper is used by getGoodsCategoryList, whose
     * list is not written to MallCategoryDao.
     */
    private fun applyGoodsCategoryList(
        result: LogicResult<List<GoodsCategory>>,
        it: WebResult
    ): LogicResult<List<GoodsCategory>> {
        result.code = it.code
        result.msg = it.message
        if (it.code == 0) {
            val list = ArrayList<GoodsCategory>()
            for (json in it.data!!.asJsonArray) {
                val category = Gson().fromJson(json, GoodsCategory::class.java)
                list.add(category)
            }
            result.data = list
        }
        return result
    }


    /**
     * Maps the contact configuration with Gson. A null body gives null data with code 0.
     */
    private fun applyContactConfigResult(
        result: LogicResult<GoodsContactConfig>,
        it: WebResult
    ): LogicResult<GoodsContactConfig> {
        result.code = it.code
        result.msg = it.message
        if (it.code == 0) {
            result.data = Gson().fromJson(it.data, GoodsContactConfig::class.java)
        }
        return result
    }


    /**
     * Unlike applyMallCategoriesCached, this helper does not set isFirstCategory and writes
     * nothing to MallCategoryDao. Callers of getMallCategories get only the network list.
     */
    private fun applyMallCategoryList(
        result: LogicResult<List<MallCategory>>,
        it: WebResult
    ): LogicResult<List<MallCategory>> {
        result.code = it.code
        result.msg = it.message
        if (it.code == 0) {
            val list = ArrayList<MallCategory>()
            for (json in it.data!!.asJsonArray) {
                val cg = Gson().fromJson(json, MallCategory::class.java)
                list.add(cg)
            }
            result.data = list
        }
        return result
    }


    /**
     * Parses the single order with Gson and then parseOtherData. The cast needs the body to be a
     * JSON object. A null or non-object body throws there, and handleOrderDetailError reports that
     * instead of a half-filled Order.
     */
    private fun applyOrderDetail(
        result: LogicResult<Order>,
        it: WebResult
    ): LogicResult<Order> {
        result.code = it.code
        result.msg = it.message
        if (it.code == 0) {
            val data = Gson().fromJson(it.data, Order::class.java)
            data.parseOtherData(it.data as JsonObject)
            result.data = data
        }
        return result
    }


    /**
     * Used only by the isComment branch of getOrderList. The parse is the same as applyOrderList,
     * but failures go to a different handler.
     */
    private fun applyCommentableOrderList(
        result: LogicResult<List<Order>>,
        it: WebResult
    ): LogicResult<List<Order>> {
        result.code = it.code
        result.msg = it.message
        if (result.code == 0) {
            val list = ArrayList<Order>()
            for (json in it.data!!.asJsonArray) {
                val order = Gson().fromJson(json, Order::class.java)
                order.parseOtherData(json.asJsonObject)
                list.add(order)
            }
            result.data = list
        }
        return result
    }

    /**
     * Buyer order list parse with Gson and parseOtherData. There is no per-element guard, so one
     * malformed order fails the whole page.
     */
    private fun applyOrderList(
        result: LogicResult<List<Order>>,
        it: WebResult
    ): LogicResult<List<Order>> {
        result.code = it.code
        result.msg = it.message
        if (result.code == 0) {
            val list = ArrayList<Order>()
            for (json in it.data!!.asJsonArray) {
                val order = Gson().fromJson(json, Order::class.java)
                order.parseOtherData(json.asJsonObject)
                list.add(order)
            }
            result.data = list
        }
        return result
    }

    private fun <T> applyMockPayResult(
        result: LogicResult<T>,
        it: WebResult
    ): LogicResult<T> {
        result.code = it.code
        result.msg = it.message
        return result
    }

    private fun <T> applyCancelRefundResult(
        result: LogicResult<T>,
        it: WebResult
    ): LogicResult<T> {
        result.code = it.code
        result.msg = it.message
        return result
    }

    private fun <T> applyDeleteCommentResult(
        result: LogicResult<T>,
        it: WebResult
    ): LogicResult<T> {
        result.code = it.code
        result.msg = it.message
        return result
    }

    private fun <T> applyCancelOrderResult(
        result: LogicResult<T>,
        it: WebResult
    ): LogicResult<T> {
        result.code = it.code
        result.msg = it.message
        return result
    }

    /**
     * Every handle helper in this object has this body. The message comes from
     * ExceptionHandle.handleException, and the code is read from ExceptionHandle.errorCode after
     * that call returns. data is never cleared, so data set by an apply helper before it threw
     * stays in the result.
     */
    private fun <T> handleOrderSummaryError(result: LogicResult<T>, throwable: Throwable): LogicResult<T> {
        result.msg = ExceptionHandle.handleException(throwable)
        result.code = ExceptionHandle.errorCode
        return result
    }

    private fun <T> handleOperateUpDownError(result: LogicResult<T>, throwable: Throwable): LogicResult<T> {
        result.msg = ExceptionHandle.handleException(throwable)
        result.code = ExceptionHandle.errorCode
        return result
    }

    private fun <T> handleProductListError(result: LogicResult<T>, throwable: Throwable): LogicResult<T> {
        result.msg = ExceptionHandle.handleException(throwable)
        result.code = ExceptionHandle.errorCode
        return result
    }

    private fun <T> handlePublishCommentError(result: LogicResult<T>, throwable: Throwable): LogicResult<T> {
        result.msg = ExceptionHandle.handleException(throwable)
        result.code = ExceptionHandle.errorCode
        return result
    }

    private fun <T> handleRefundReasonListError(result: LogicResult<T>, throwable: Throwable): LogicResult<T> {
        result.msg = ExceptionHandle.handleException(throwable)
        result.code = ExceptionHandle.errorCode
        return result
    }

    private fun <T> handlePublishGoodsError(result: LogicResult<T>, throwable: Throwable): LogicResult<T> {
        result.msg = ExceptionHandle.handleException(throwable)
        result.code = ExceptionHandle.errorCode
        return result
    }

    private fun <T> handleSellerOrderListError(result: LogicResult<T>, throwable: Throwable): LogicResult<T> {
        result.msg = ExceptionHandle.handleException(throwable)
        result.code = ExceptionHandle.errorCode
        return result
    }

    private fun <T> handleRefundError(result: LogicResult<T>, throwable: Throwable): LogicResult<T> {
        result.msg = ExceptionHandle.handleException(throwable)
        result.code = ExceptionHandle.errorCode
        return result
    }

    private fun <T> handleSpaceAddressListError(result: LogicResult<T>, throwable: Throwable): LogicResult<T> {
        result.msg = ExceptionHandle.handleException(throwable)
        result.code = ExceptionHandle.errorCode
        return result
    }

    private fun <T> handleSaveAddressError(result: LogicResult<T>, throwable: Throwable): LogicResult<T> {
        result.msg = ExceptionHandle.handleException(throwable)
        result.code = ExceptionHandle.errorCode
        return result
    }

    private fun <T> handleSpaceGoodsCountError(result: LogicResult<T>, throwable: Throwable): LogicResult<T> {
        result.msg = ExceptionHandle.handleException(throwable)
        result.code = ExceptionHandle.errorCode
        return result
    }

    private fun <T> handleSaveReceiveAddressError(result: LogicResult<T>, throwable: Throwable): LogicResult<T> {
        result.msg = ExceptionHandle.handleException(throwable)
        result.code = ExceptionHandle.errorCode
        return result
    }

    private fun <T> handleUserAddressListError(result: LogicResult<T>, throwable: Throwable): LogicResult<T> {
        result.msg = ExceptionHandle.handleException(throwable)
        result.code = ExceptionHandle.errorCode
        return result
    }

    private fun <T> handleSetDefaultAddressError(result: LogicResult<T>, throwable: Throwable): LogicResult<T> {
        result.msg = ExceptionHandle.handleException(throwable)
        result.code = ExceptionHandle.errorCode
        return result
    }

    private fun <T> handleGoodsBrokerError(result: LogicResult<T>, throwable: Throwable): LogicResult<T> {
        result.msg = ExceptionHandle.handleException(throwable)
        result.code = ExceptionHandle.errorCode
        return result
    }

    private fun <T> handleUpdateInvoiceError(result: LogicResult<T>, throwable: Throwable): LogicResult<T> {
        result.msg = ExceptionHandle.handleException(throwable)
        result.code = ExceptionHandle.errorCode
        return result
    }

    private fun <T> handleReceiveGoodsError(result: LogicResult<T>, throwable: Throwable): LogicResult<T> {
        result.msg = ExceptionHandle.handleException(throwable)
        result.code = ExceptionHandle.errorCode
        return result
    }

    private fun <T> handleConfirmRefundError(result: LogicResult<T>, throwable: Throwable): LogicResult<T> {
        result.msg = ExceptionHandle.handleException(throwable)
        result.code = ExceptionHandle.errorCode
        return result
    }

    private fun <T> handleDeliveryError(result: LogicResult<T>, throwable: Throwable): LogicResult<T> {
        result.msg = ExceptionHandle.handleException(throwable)
        result.code = ExceptionHandle.errorCode
        return result
    }

    private fun <T> handleRejectRefundError(result: LogicResult<T>, throwable: Throwable): LogicResult<T> {
        result.msg = ExceptionHandle.handleException(throwable)
        result.code = ExceptionHandle.errorCode
        return result
    }

    private fun <T> handleCreateOrderError(result: LogicResult<T>, throwable: Throwable): LogicResult<T> {
        result.msg = ExceptionHandle.handleException(throwable)
        result.code = ExceptionHandle.errorCode
        return result
    }

    private fun <T> handleDeleteAddressError(result: LogicResult<T>, throwable: Throwable): LogicResult<T> {
        result.msg = ExceptionHandle.handleException(throwable)
        result.code = ExceptionHandle.errorCode
        return result
    }

    private fun <T> handleDeleteGoodsError(result: LogicResult<T>, throwable: Throwable): LogicResult<T> {
        result.msg = ExceptionHandle.handleException(throwable)
        result.code = ExceptionHandle.errorCode
        return result
    }

    private fun <T> handleDeleteCommentError(result: LogicResult<T>, throwable: Throwable): LogicResult<T> {
        result.msg = ExceptionHandle.handleException(throwable)
        result.code = ExceptionHandle.errorCode
        return result
    }

    private fun <T> handleMallCategoriesError(result: LogicResult<T>, throwable: Throwable): LogicResult<T> {
        result.msg = ExceptionHandle.handleException(throwable)
        result.code = ExceptionHandle.errorCode
        return result
    }

    private fun <T> handleGoodsCommentListError(result: LogicResult<T>, throwable: Throwable): LogicResult<T> {
        result.msg = ExceptionHandle.handleException(throwable)
        result.code = ExceptionHandle.errorCode
        return result
    }

    private fun <T> handleContactConfigError(result: LogicResult<T>, throwable: Throwable): LogicResult<T> {
        result.msg = ExceptionHandle.handleException(throwable)
        result.code = ExceptionHandle.errorCode
        return result
    }

    private fun <T> handleExpressListError(result: LogicResult<T>, throwable: Throwable): LogicResult<T> {
        result.msg = ExceptionHandle.handleException(throwable)
        result.code = ExceptionHandle.errorCode
        return result
    }

    private fun <T> handleGoodsCategoryListError(result: LogicResult<T>, throwable: Throwable): LogicResult<T> {
        result.msg = ExceptionHandle.handleException(throwable)
        result.code = ExceptionHandle.errorCode
        return result
    }

    private fun <T> handleGoodsByCategoryError(result: LogicResult<T>, throwable: Throwable): LogicResult<T> {
        result.msg = ExceptionHandle.handleException(throwable)
        result.code = ExceptionHandle.errorCode
        return result
    }

    private fun <T> handleGoodsDetailError(result: LogicResult<T>, throwable: Throwable): LogicResult<T> {
        result.msg = ExceptionHandle.handleException(throwable)
        result.code = ExceptionHandle.errorCode
        return result
    }

    private fun <T> handleHomeStoreListError(result: LogicResult<T>, throwable: Throwable): LogicResult<T> {
        result.msg = ExceptionHandle.handleException(throwable)
        result.code = ExceptionHandle.errorCode
        return result
    }

    private fun <T> handleOrderInvoiceError(result: LogicResult<T>, throwable: Throwable): LogicResult<T> {
        result.msg = ExceptionHandle.handleException(throwable)
        result.code = ExceptionHandle.errorCode
        return result
    }

    private fun <T> handleInvoiceDetailError(result: LogicResult<T>, throwable: Throwable): LogicResult<T> {
        result.msg = ExceptionHandle.handleException(throwable)
        result.code = ExceptionHandle.errorCode
        return result
    }

    private fun <T> handleLatestGoodsListError(result: LogicResult<T>, throwable: Throwable): LogicResult<T> {
        result.msg = ExceptionHandle.handleException(throwable)
        result.code = ExceptionHandle.errorCode
        return result
    }

    private fun <T> handleMallCategoryListError(result: LogicResult<T>, throwable: Throwable): LogicResult<T> {
        result.msg = ExceptionHandle.handleException(throwable)
        result.code = ExceptionHandle.errorCode
        return result
    }

    private fun <T> handleOrderDetailError(result: LogicResult<T>, throwable: Throwable): LogicResult<T> {
        result.msg = ExceptionHandle.handleException(throwable)
        result.code = ExceptionHandle.errorCode
        return result
    }

    private fun <T> handleCommentableOrderListError(result: LogicResult<T>, throwable: Throwable): LogicResult<T> {
        result.msg = ExceptionHandle.handleException(throwable)
        result.code = ExceptionHandle.errorCode
        return result
    }

    private fun <T> handleOrderListError(result: LogicResult<T>, throwable: Throwable): LogicResult<T> {
        result.msg = ExceptionHandle.handleException(throwable)
        result.code = ExceptionHandle.errorCode
        return result
    }

    private fun <T> handleMockPayError(result: LogicResult<T>, throwable: Throwable): LogicResult<T> {
        result.msg = ExceptionHandle.handleException(throwable)
        result.code = ExceptionHandle.errorCode
        return result
    }

    private fun <T> handleCancelOrderError(result: LogicResult<T>, throwable: Throwable): LogicResult<T> {
        result.msg = ExceptionHandle.handleException(throwable)
        result.code = ExceptionHandle.errorCode
        return result
    }

    /**
     * Code-and-message-only helper for deleteAddress. It sits apart from the other result helpers
     * but behaves the same.
     */
    private fun <T> applyDeleteAddressResult(
        result: LogicResult<T>,
        it: WebResult
    ): LogicResult<T> {
        result.code = it.code
        result.msg = it.message
        return result
    }



    /**
     * Loads the current user's saved receiving addresses. There are no parameters: who the user is
     * comes only from the token.
     */
    fun getUserAddressList(): Flowable<LogicResult<List<UserReceiveAddress>>> {
        // A new LogicResult is made per call and captured by both map and onErrorReturn, which
        // mutate it in place. Every method here follows this pattern, so all emissions from one
        // returned Flowable share this one object.
        val result = LogicResult<List<UserReceiveAddress>>()
        // The token is null whenever AppState.enabled is true, and otherwise it is
        // ApiPath.authorization. Most methods below repeat this exact choice, so a change here has
        // to be made in each of them.
        val authorization = if (AppState.enabled) null else ApiPath.authorization
        return mallApi.listUserAddresses(
            token = authorization
        )
            .map {
                applyUserAddressList(result, it)
            }
            .onErrorReturn {
                handleUserAddressListError(result, it)
            }
    }

    /**
     * 获取商家商品发货默认地址
     * @param spaceId 空间 ID
     */
    fun getGoodsBroker(spaceId: Long, goodsId: Long): Flowable<LogicResult<SpaceAddress>> {
        val result = LogicResult<SpaceAddress>()
        val authorization = if (AppState.enabled) null else ApiPath.authorization
        // goodsId is passed before spaceId, the reverse of this method's parameter order. The
        // result carries the response code and message.
        return mallApi.brokerProduct(goodsId, spaceId, token = authorization)
            .map {
                applyGoodsBrokerResult(result, it)
            }
            .onErrorReturn {
                handleGoodsBrokerError(result, it)
            }
    }

    /**
     * @return first 为 true 表示没有更多商品，second 为商品的基础数据
     */

    fun getProductList(
        page: Int,
        size: Int,
        spaceId: Long?,
        sellerId: Long?,
        cateId: Long?
    ): Flowable<LogicResult<Pair<Boolean, List<Goods>>>> {
        val result = LogicResult<Pair<Boolean, List<Goods>>>()
        // The token follows the same AppState.enabled rule as every authorized call in this
        // object.
        val authorization = if (AppState.enabled) null else ApiPath.authorization
        // spaceId, sellerId and cateId are sent as wxCategoryFirst, wxCategorySecond and
        // wxCategoryThird. A null argument is handed to MallApi as null. status is always 1, so
        // callers cannot choose another status through this method.
        return mallApi.listProductPage(
            page = page,
            size = size,
            wxCategoryFirst = spaceId,
            wxCategorySecond = sellerId,
            wxCategoryThird = cateId,
            status = 1,
            token = authorization
        ).map {
            applyGoodsPage(result, it)
        }
            .onErrorReturn {
                handleProductListError(result, it)
            }
    }

    /**
     * 发布商品评论
     */
    fun publishComment(
        spaceId: Long,
        productId: Long,
        orderId: Long,
        content: String?,
        stars: Int,
        shippingSpeed: Int,
        attitude: Int,
        images: List<String?>,
        data: VideoData?
    ): Flowable<LogicResult<String>> {
        // Sends a comment as a JSON body. stars, shippingSpeed and attitude become productStar,
        // deliveryStar and serviceStar.
        val result = LogicResult<String>()
        val authorization = if (AppState.enabled) null else ApiPath.authorization
        val requestBody = JsonObject()
        requestBody.addProperty("spaceId", spaceId)
        requestBody.addProperty("productId", productId)
        requestBody.addProperty("orderId", orderId)
        // A null content is stored as JSON null by addProperty rather than being left out of the
        // body.
        requestBody.addProperty("content", content)
        requestBody.addProperty("productStar", stars)
        requestBody.addProperty("deliveryStar", shippingSpeed)
        requestBody.addProperty("serviceStar", attitude)
        // The picture list is written by JsonUtils.addStringArray. How null entries in images are
        // handled is up to that helper.
        JsonUtils.addStringArray(requestBody, "pictures", images)
        // With no VideoData the "video" key is left out entirely. With VideoData, its six fields
        // are serialised to a string through toString and sent as a string value, not as a nested
        // JSON object.
        if (data != null) {
            val dataJson = JsonObject()
            dataJson.addProperty("url", data.url)
            dataJson.addProperty("cover", data.cover)
            dataJson.addProperty("duration", data.duration)
            dataJson.addProperty("fileSize", data.fileSize)
            dataJson.addProperty("width", data.width)
            dataJson.addProperty("height", data.height)
            requestBody.addProperty("video", dataJson.toString())
        }
        return mallApi.createComment(requestBody, token = authorization).map {
            applyPublishCommentResult(result, it)
        }.onErrorReturn {
            handlePublishCommentError(result, it)
        }
    }

    /**
     * 发布商品
     */
    fun publishGoods(spaceId: Long, goods: Goods): Flowable<LogicResult<String>> {
        // Builds the full product body sent to createProduct for publishing goods.
        val result = LogicResult<String>()
        val authorization = if (AppState.enabled) null else ApiPath.authorization
        val body = JsonObject()
        body.addProperty("spaceId", spaceId)
        // id is sent only for a positive goods.id. A zero or negative id leaves the key out of the
        // body.
        if (goods.id > 0L) {
            body.addProperty("id", goods.id)
        }
        body.addProperty("title", goods.title)
        JsonUtils.addStringArray(body, "tags", goods.tags)
        // coverTag is always the literal text "coverTag", whatever the goods hold.
        body.addProperty("coverTag", "coverTag")
        body.addProperty("content", goods.content)
        body.addProperty("price", goods.price)
        body.addProperty("originPrice", goods.originPrice)
        body.addProperty("stock", goods.stock)
        body.addProperty("deliveryType", goods.deliveryType)
        // Extra address fields are sent only for deliveryType 3. If a saved address is attached,
        // only its id is sent. Otherwise the free-text pickupAddress and adcode from the goods are
        // sent.
        if (goods.deliveryType == 3) {
            // 有已保存的地址时只传地址 ID
            if (goods.address != null) {
                body.addProperty("addressId", goods.address!!.id)
            } else {
                body.addProperty("pickupAddress", goods.pickupAddress)
                body.addProperty("adcode", goods.adcode)
            }
        }
        JsonUtils.addStringArray(body, "pictures", goods.pictures)
        JsonUtils.addStringArray(body, "coverImages", goods.coverImages)
        body.addProperty("serviceRemark", goods.serviceRemark)
        // coverVideo is first set to an empty string. Because addProperty replaces an existing
        // key, it is overwritten only when coverVideoData exists with a non-blank url. For
        // example, null data or a url of "   " keeps coverVideo as "".
        body.addProperty("coverVideo", "")
        if (goods.coverVideoData != null && !goods.coverVideoData!!.url.isBlank()) {
            val videoJson = JsonObject()
            videoJson.addProperty("url", goods.coverVideoData!!.url)
            videoJson.addProperty("cover", goods.coverVideoData!!.cover)
            videoJson.addProperty("duration", goods.coverVideoData!!.duration)
            videoJson.addProperty("fileSize", goods.coverVideoData!!.fileSize)
            videoJson.addProperty("width", goods.coverVideoData!!.width)
            videoJson.addProperty("height", goods.coverVideoData!!.height)
            body.addProperty("coverVideo", videoJson.toString())
        }
        // detailVideo follows the same rule as coverVideo: an empty string unless detailVideoData
        // has a non-blank url. In that case its fields are sent as a JSON string.
        body.addProperty("detailVideo", "")
        if (goods.detailVideoData != null && !goods.detailVideoData!!.url.isBlank()) {
            val videoJson = JsonObject()
            videoJson.addProperty("url", goods.detailVideoData!!.url)
            videoJson.addProperty("cover", goods.detailVideoData!!.cover)
            videoJson.addProperty("duration", goods.detailVideoData!!.duration)
            videoJson.addProperty("fileSize", goods.detailVideoData!!.fileSize)
            videoJson.addProperty("width", goods.detailVideoData!!.width)
            videoJson.addProperty("height", goods.detailVideoData!!.height)
            body.addProperty("detailVideo", videoJson.toString())
        }
        // The three category levels are copied straight from the goods, so they must already be
        // set before calling. These are the same three names that getProductList filters on.
        body.addProperty("wxCategoryFirst", goods.wxCategoryFirst)
        body.addProperty("wxCategorySecond", goods.wxCategorySecond)
        body.addProperty("wxCategoryThird", goods.wxCategoryThird)
        return mallApi.createProduct(body, token = authorization)
            .map {
                applyPublishGoodsResult(result, it)
            }
            .onErrorReturn {
                handlePublishGoodsError(result, it)
            }
    }

    /**
     * Fetches a space's orders for the seller, optionally filtered by status. Paging is by the id
     * of the last order shown.
     */
    fun getSellerOrderList(
        spaceId: Long,
        status: Int?,
        lastId: Long
    ): Flowable<LogicResult<List<Order>>> {
        val result = LogicResult<List<Order>>()
        val authorization = if (AppState.enabled) null else ApiPath.authorization
        // A lastId of 0 is sent as a null offset, which marks the first page. Any other value is
        // passed through, so callers page by passing the id of the last order already shown.
        return mallApi.listSellerOrders(
            spaceId,
            status = status,
            offset = if (lastId == 0L) null else lastId,
            token = authorization
        )
            .map {
                applySellerOrderList(result, it)
            }
            .onErrorReturn {
                handleSellerOrderListError(result, it)
            }
    }


    /**
     * 退款
     */
    fun refundOrder(id: Long, reason: String): Flowable<LogicResult<String>> {
        // Applies for a refund on order id with a free-text reason. Only code and message come
        // back.
        val result = LogicResult<String>()
        val authorization = if (AppState.enabled) null else ApiPath.authorization
        return mallApi.applyRefund(
            id,
            reason,
            token = authorization
        )
            .map {
                applyRefundResult(result, it)
            }
            .onErrorReturn {
                handleRefundError(result, it)
            }
    }

    /**
     * 获取空间商品数量
     */
    fun getSpaceGoodsCount(spaceId: Long): Flowable<LogicResult<Int>> {
        // data is the count from the body, or null when a successful response has none.
        val result = LogicResult<Int>()
        val authorization = if (AppState.enabled) null else ApiPath.authorization
        return mallApi.countSpaceProducts(spaceId, token = authorization)
            .map {
                applySpaceGoodsCount(result, it)
            }
            .onErrorReturn {
                handleSpaceGoodsCountError(result, it)
            }
    }

    /**
     * 更新发票状态
     */
    fun updateInvoiceStatus(
        id: Long,
        status: Int,
        invoiceNo: String?,
        refuseReason: String?
    ): Flowable<LogicResult<MallInvoice>> {
        val result = LogicResult<MallInvoice>()
        val authorization = if (AppState.enabled) null else ApiPath.authorization
        // invoiceNo and refuseReason are both nullable and passed to MallApi as given. The
        // result's data stays unset, because the helper copies only code and message.
        return mallApi.updateInvoice(id, status, invoiceNo, refuseReason, token = authorization)
            .map {
                applyUpdateInvoiceResult(result, it)
            }
            .onErrorReturn {
                handleUpdateInvoiceError(result, it)
            }
    }

    /**
     * 获取空间的收货地址列表
     * @param spaceId 空间 ID
     */
    fun getSpaceAddressList(spaceId: Long): Flowable<LogicResult<List<SpaceAddress>>> {
        val result = LogicResult<List<SpaceAddress>>()
        val authorization = if (AppState.enabled) null else ApiPath.authorization
        // The list comes back as SpaceAddress objects parsed with plain Gson.
        return mallApi.listSpaceAddresses(spaceId, token = authorization)
            .map {
                applySpaceAddressList(result, it)
            }
            .onErrorReturn {
                handleSpaceAddressListError(result, it)
            }
    }

    /**
     * 保存空间的地址
     * @param address 地址
     */
    fun saveSpaceAddress(spaceId: Long, address: SpaceAddress): Flowable<LogicResult<SpaceAddress>> {
        // Saves an address owned by a space. spaceId is always non-null here, so saveAddress sends
        // type 1 and never sends address.id.
        return saveAddress(spaceId = spaceId, address = address)
    }

    /**
     * @param address 地址
     */
    fun saveUserAddress(userId: Long?, address: SpaceAddress): Flowable<LogicResult<SpaceAddress>> {
        // Saves an address owned by a user. When userId is null, saveAddress has neither owner and
        // sends a type 1 body with no spaceId or userId.
        return saveAddress(userId = userId, address = address)
    }


    /**
     * Shared body builder for space and user addresses. Both go to createAddress and share one
     * result parser.
     */
    private fun saveAddress(spaceId: Long? = null, userId: Long? = null, address: SpaceAddress): Flowable<LogicResult<SpaceAddress>> {
        val result = LogicResult<SpaceAddress>()
        val authorization = if (AppState.enabled) null else ApiPath.authorization
        val body = JsonObject()

        if (spaceId != null) {
            body.addProperty("spaceId", spaceId)
        }

        // All location fields are copied as they are. Null strings become JSON null through
        // addProperty.
        body.addProperty("adcode", address.adcode)
        body.addProperty("city", address.city)
        body.addProperty("detailAddress", address.detailAddress)
        body.addProperty("district", address.district)
        body.addProperty("fullAddress", address.fullAddress)
        body.addProperty("latitude", address.latitude)
        body.addProperty("longitude", address.longitude)
        body.addProperty("name", address.name)
        body.addProperty("province", address.province)
        // type starts as 1 and is overwritten with 2 by the user branch below, because addProperty
        // replaces an existing key.
        body.addProperty("type", 1)

        // The user branch runs only when spaceId is null and userId is set. Only this branch sends
        // address.id, and only when the id is positive. For example, spaceId 7 with userId 3 takes
        // the space path: type 1, no userId and no id.
        if (spaceId == null && userId != null) {
            body.addProperty("userId", userId)
            if (address.id > 0) {
                body.addProperty("id", address.id)
            }
            body.addProperty("type", 2)
        }

        return mallApi.createAddress(body = body, token = authorization)
            .map {
                applySaveAddressResult(result, it)
            }
            .onErrorReturn {
                handleSaveAddressError(result, it)
            }
    }


    /**
     * 保存收货地址
     */
    fun saveReceiveAddress(id: Long?, receiverName: String, phone: String, adcode: String, fullAddress: String) : Flowable<LogicResult<UserReceiveAddress>> {
        // Saves a receiving address with a receiver name and phone. It always sends type 2 to the
        // same createAddress endpoint as saveAddress.
        val result = LogicResult<UserReceiveAddress>()
        val authorization = if (AppState.enabled) null else ApiPath.authorization
        val body = JsonObject()

        // A null id leaves the key out of the body. A non-null id, including 0, is always sent.
        if (id != null) {
            body.addProperty("id", id)
        }
        // The userId is read from the locally stored self record. It falls back to 0 when no
        // record is stored or its userId is null.
        body.addProperty("userId", MeService.getSelfFromDb()?.userId ?: 0L)
        body.addProperty("receiverName", receiverName)
        body.addProperty("phone", phone)
        body.addProperty("adcode", adcode)
        body.addProperty("fullAddress", fullAddress)

        body.addProperty("type", 2)

        return mallApi.createAddress(body = body, token = authorization)
            .map {
                applySaveReceiveAddressResult(result, it)
            }
            .onErrorReturn {
                handleSaveReceiveAddressError(result, it)
            }
    }

    /**
     * 设置默认地址
     * @param id 地址 ID
     */
    fun setAddressDefault(id: Long): Flowable<LogicResult<String>> {
        val result = LogicResult<String>()
        val authorization = if (AppState.enabled) null else ApiPath.authorization
        // Marks the address with this id as default. data stays unset and only code and message
        // are filled.
        return mallApi.setDefaultAddress(id, token = authorization)
            .map {
                applySetDefaultAddressResult(result, it)
            }
            .onErrorReturn {
                handleSetDefaultAddressError(result, it)
            }
    }

    /**
     * 删除收货地址
     * @param id 地址 ID
     */
    fun deleteAddress(id: Long): Flowable<LogicResult<String>> {
        val result = LogicResult<String>()
        val authorization = if (AppState.enabled) null else ApiPath.authorization
        // Deletes the address with this id. The result is filled by applyDeleteAddressResult or
        // handleDeleteAddressError.
        return mallApi.deleteAddress(id, token = authorization)
            .map {
                applyDeleteAddressResult(result, it)
            }
            .onErrorReturn {
                handleDeleteAddressError(result, it)
            }
    }


    /**
     * 卖家操作商品上下架
     * @param id 商品 ID
     * @param action 上下架动作
     */
    fun operateUpDownGoods(id: Long, action: Int): Flowable<LogicResult<String>> {
        val result = LogicResult<String>()
        val authorization = if (AppState.enabled) null else ApiPath.authorization
        // action is passed as the status argument of setProductOffSale. Its allowed values are
        // defined by the server, not checked here.
        return mallApi.setProductOffSale(id, status = action, token = authorization)
            .map {
                applyOperateUpDownResult(result, it)
            }
            .onErrorReturn {
                handleOperateUpDownError(result, it)
            }
    }

    /**
     * 删除商品
     * @param id 商品 ID
     */
    fun deleteGoods(id: Long): Flowable<LogicResult<String>> {
        val result = LogicResult<String>()
        val authorization = if (AppState.enabled) null else ApiPath.authorization
        // Deletes the goods with this id. data stays unset and only code and message are filled.
        return mallApi.deleteProduct(id, token = authorization)
            .map {
                applyDeleteGoodsResult(result, it)
            }
            .onErrorReturn {
                handleDeleteGoodsError(result, it)
            }
    }

    /**
     * 发货
     */
    fun deliverOrder(
        id: Long,
        expressName: String,
        expressNo: String,
        deliveryTime: String,
        deliveryType: Int
    ): Flowable<LogicResult<String>> {
        val result = LogicResult<String>()
        val authorization = if (AppState.enabled) null else ApiPath.authorization
        // The delivery details go in a JSON body, while the order id is passed as a separate
        // argument. deliveryTime is sent as the caller's string with no formatting applied.
        val body = JsonObject()
        body.addProperty("expressName", expressName)
        body.addProperty("expressNo", expressNo)
        body.addProperty("deliveryTime", deliveryTime)
        body.addProperty("deliveryType", deliveryType)
        return mallApi.deliverOrder(id, body, token = authorization)
            .map {
                applyDeliveryResult(result, it)
            }
            .onErrorReturn {
                handleDeliveryError(result, it)
            }
    }

    /**
     * 取消订单
     */
    fun cancelOrder(id: Long, reason: String, seller: Boolean): Flowable<LogicResult<String>> {
        val result = LogicResult<String>()
        val authorization = if (AppState.enabled) null else ApiPath.authorization
        // seller is forwarded to cancelOrder so that one endpoint serves both buyer and seller
        // cancellation.
        return mallApi.cancelOrder(id, reason, seller, token = authorization)
            .map {
                applyCancelOrderResult(result, it)
            }
            .onErrorReturn {
                handleCancelOrderError(result, it)
            }
    }

    /**
     * 卖家同意退款
     */
    fun confirmRefund(id: Long): Flowable<LogicResult<String>> {
        val result = LogicResult<String>()
        val authorization = if (AppState.enabled) null else ApiPath.authorization
        // Agreeing and refusing a refund both call handleRefund. confirmRefund passes flag true
        // and rejectRefund passes flag false.
        return mallApi.handleRefund(id, flag = true, token = authorization)
            .map {
                applyConfirmRefundResult(result, it)
            }
            .onErrorReturn {
                handleConfirmRefundError(result, it)
            }
    }

    /**
     * 卖家拒绝退款
     */
    fun rejectRefund(id: Long): Flowable<LogicResult<String>> {
        val result = LogicResult<String>()
        val authorization = if (AppState.enabled) null else ApiPath.authorization
        // Same endpoint as confirmRefund, with flag false. Failures are reported through
        // handleRejectRefundError.
        return mallApi.handleRefund(id, flag = false, token = authorization)
            .map {
                applyRejectRefundResult(result, it)
            }
            .onErrorReturn {
                handleRejectRefundError(result, it)
            }
    }

    /**
     * 获取订单列表
     */
    fun getOrderList(
        status: Int?,
        lastId: Long,
        isComment: Boolean
    ): Flowable<LogicResult<List<Order>>> {
        val result = LogicResult<List<Order>>()
        val authorization = if (AppState.enabled) null else ApiPath.authorization
        // When isComment is true, orders still awaiting a comment are fetched and status is
        // ignored. Otherwise buyer orders are fetched and filtered by status. In both branches a
        // lastId of 0 is sent as a null offset for the first page.
        return if (isComment) {
            mallApi.listOrdersToComment(
                offset = if (lastId == 0L) null else lastId,
                token = authorization
            )
                .map {
                    applyCommentableOrderList(result, it)
                }
                .onErrorReturn {
                    handleCommentableOrderListError(result, it)
                }
        } else {
            mallApi.listBuyerOrders(
                status = status,
                offset = if (lastId == 0L) null else lastId,
                token = authorization
            )
                .map {
                    applyOrderList(result, it)
                }
                .onErrorReturn {
                    handleOrderListError(result, it)
                }
        }
    }


    /**
     * 确认收货
     */
    fun receiveOrder(id: Long): Flowable<LogicResult<String>> {
        val result = LogicResult<String>()
        val authorization = if (AppState.enabled) null else ApiPath.authorization
        // Confirms receipt of order id. Only code and message are filled.
        return mallApi.receiveOrder(id, token = authorization)
            .map {
                applyReceiveResult(result, it)
            }
            .onErrorReturn {
                handleReceiveGoodsError(result, it)
            }
    }

    /**
     * 模拟支付
     */
    fun mockPay(id: Long): Flowable<LogicResult<String>> {
        val result = LogicResult<String>()
        val authorization = if (AppState.enabled) null else ApiPath.authorization
        // Calls mockPayOrder for order id and returns only its code and message.
        return mallApi.mockPayOrder(id, token = authorization)
            .map {
                applyMockPayResult(result, it)
            }
            .onErrorReturn {
                handleMockPayError(result, it)
            }
    }


    /**
     * 获取订单详情
     */
    fun getOrderDetail(id: Long) : Flowable<LogicResult<Order>> {
        val result = LogicResult<Order>()
        val authorization = if (AppState.enabled) null else ApiPath.authorization
        // The Order in data carries both the Gson fields and those added by parseOtherData.
        return mallApi.getOrder(id, token = authorization).map {
                applyOrderDetail(result, it)
            }.onErrorReturn {
                handleOrderDetailError(result, it)
            }
    }

    /**
     * 获取全部商品分类并缓存到本地
     */
    fun getMallAllCategories(): Flowable<LogicResult<List<MallCategory>>> {
        val result = LogicResult<List<MallCategory>>()
        // No token is sent for this call. On success, the list is also written to MallCategoryDao
        // inside applyMallCategoriesCached before it is emitted.
        return mallApi.listCategories().map {
                applyMallCategoriesCached(result, it)
            }.onErrorReturn {
                handleMallCategoriesError(result, it)
            }
    }

    /**
     * 创建订单
     */
    fun createOrder(goods: Goods, sku: GoodsSku?, count: Int, payPrice: String,
                    address: ReceivedPickupAddress, remark: String): Flowable<LogicResult<Order>> {
        // Builds the order body for a purchase. The sku is optional, and the payPrice string is
        // used for both the total and the paid amount.
        val result = LogicResult<Order>()
        val authorization = if (AppState.enabled) null else ApiPath.authorization
        val body = JsonObject()
        // The goods must carry spaceData with a non-zero id. Otherwise the method returns at once
        // with code -1 and its message, and makes no network call. Because of this check, the
        // later non-null assertion on spaceData cannot fail.
        if (goods.spaceData != null && goods.spaceData!!.id != 0L) {

        } else {
            result.msg = "缺少spaceId"
            result.code = -1
            return Flowable.just(result)
        }

        // sourceProductId is sent only for a positive sourceId.
        if (goods.sourceId > 0) {
            body.addProperty("sourceProductId", goods.sourceId)
        }
        body.addProperty("spaceId", (goods.spaceData)!!.id)
        body.addProperty("productId", goods.id)
        // 获取数量
        body.addProperty("quantity", count)
        // totalAmount and payAmount are both the same payPrice string. No arithmetic is done here
        // with count or the sku.
        body.addProperty("totalAmount", payPrice)
        body.addProperty("payAmount", payPrice)
        // 配送方式，3-上门自提
        val deliveryType = goods.deliveryType
        body.addProperty("deliveryType", deliveryType)
        // skuCode and skuParam are sent only when a sku is chosen. Otherwise neither key is in the
        // body.
        if (sku != null) {
            body.addProperty("skuCode", sku.skuCode)
            body.addProperty("skuParam", sku.skuParam)
        }
        // For deliveryType 3, the pickup address and adcode come from the goods, and the address
        // argument is not used. For any other type, deliveryAddress is area and location joined
        // with no separator. For example, area "A" and location "B" give "AB". Receiver name and
        // phone are added as well.
        if (deliveryType == 3) {  // 上门自提
            // 上门自提地址
            body.addProperty("deliveryAddress", goods.pickupAddress)
            body.addProperty("adcode", goods.adcode)
        }  else {
            // 地址
            body.addProperty("deliveryAddress", address.area + address.location )
            body.addProperty("adcode", address.adcode)
            // 收货人姓名
            body.addProperty("receiverName", address.name)
            //收货人电话
            body.addProperty("receiverPhone", address.phone)
        }
        // 备注
        body.addProperty("remark", remark)
        // remark is always sent, after the delivery fields, whatever the delivery type.
        return mallApi.createOrder(body = body, token = authorization)
            .map {
                applyCreateOrderResult(result, it)
            }
            .onErrorReturn {
                handleCreateOrderError(result, it)
            }
    }

    fun getExpressList(): Flowable<LogicResult<List<Express>>> {
        val result = LogicResult<List<Express>>()
        // No token is sent for the carrier list.
        return mallApi.listExpressCompanies()
            .map {
                applyExpressList(result, it)
            }
            .onErrorReturn {
                handleExpressListError(result, it)
            }
    }





    /**
     * 退款-取消退款
     */
    fun cancelRefund(id: Long): Flowable<LogicResult<String>> {
        val result = LogicResult<String>()
        val authorization = if (AppState.enabled) null else ApiPath.authorization
        // Cancelling a refund calls withdrawRefund. Errors go through handleCancelRefundError,
        // which is declared after the public methods.
        return mallApi.withdrawRefund(id, token = authorization)
            .map {
                applyCancelRefundResult(result, it)
            }
            .onErrorReturn {
                handleCancelRefundError(result, it)
            }
    }

    /**
     * 获取订单数
     */
    fun getOrderSummary() : Flowable<LogicResult<JsonObject>> {
        val result = LogicResult<JsonObject>()
        val authorization = if (AppState.enabled) null else ApiPath.authorization
        // data is the raw summary JsonObject, with no model mapping, so callers read its members
        // by name.
        return mallApi.getBuyerOrderSummary(token = authorization)
            .map {
                applyObjectData(result, it)
            }
            .onErrorReturn {
                handleOrderSummaryError(result, it)
            }
    }

    /**
     * 删除商品评论
     */
    fun deleteGoodsComment(id: Long): Flowable<LogicResult<String>> {
        val result = LogicResult<String>()
        val authorization = if (AppState.enabled) null else ApiPath.authorization
        return mallApi.deleteComment(id, token = authorization)
            .map {
                applyDeleteCommentResult(result, it)
            }
            .onErrorReturn {
                handleDeleteCommentError(result, it)
            }
    }

    /**
     * Same body as the other handle helpers. It is only used by cancelRefund.
     */
    private fun <T> handleCancelRefundError(result: LogicResult<T>, throwable: Throwable): LogicResult<T> {
        result.msg = ExceptionHandle.handleException(throwable)
        result.code = ExceptionHandle.errorCode
        return result
    }

    fun getRefundReasonList(type: Int): Flowable<LogicResult<List<Reason>>> {
        val result = LogicResult<List<Reason>>()
        // type is forwarded as given and no token is sent. The parse aborts on the first bad
        // reason.
        return mallApi.listRefundReasons(type)
            .map {
                applyRefundReasonList(result, it)
            }
            .onErrorReturn {
                handleRefundReasonListError(result, it)
            }
    }

    fun getInvoiceDetail(orderId: Long): Flowable<LogicResult<MallInvoice>> {
        val result = LogicResult<MallInvoice>()
        // Looks up the invoice by order id, with no token. It is parsed by applyInvoiceById, whose
        // body matches applyInvoiceDetail.
        return mallApi.getOrderInvoice(orderId)
            .map {
                applyInvoiceById(result, it)
            }
            .onErrorReturn {
                handleInvoiceDetailError(result, it)
            }
    }

    fun getInvoiceById(id: Long): Flowable<LogicResult<MallInvoice>> {
        val result = LogicResult<MallInvoice>()
        // Looks up the invoice by its own id, with no token. It is parsed by applyInvoiceDetail.
        return mallApi.getInvoiceById(id)
            .map {
                applyInvoiceDetail(result, it)
            }
            .onErrorReturn {
                handleOrderInvoiceError(result, it)
            }
    }

    fun getHomeStoreList(page: Int) : Flowable<LogicResult<List<HomeStoreBean>>> {
        val result = LogicResult<List<HomeStoreBean>>()
        val authorization = if (AppState.enabled) null else ApiPath.authorization
        // Home feed items come back with goods or spaceData attached according to their type, as
        // set out in applyHomeStoreList.
        return mallApi.getHome(page, token = authorization)
            .map {
                applyHomeStoreList(result, it)
            }
            .onErrorReturn {
                handleHomeStoreListError(result, it)
            }
    }



    fun getGoodsListByCategory(cateId: Long, last: Long): Flowable<LogicResult<List<Goods>>> {
        val result = LogicResult<List<Goods>>()
        val authorization = if (AppState.enabled) null else ApiPath.authorization
        // last is passed as it is, including 0. This differs from the other paged lists, which
        // turn 0 into null.
        return mallApi.listProductsByCategory(cateId, last, token = authorization)
            .map {
                applyGoodsListByCategory(result, it)
            }
            .onErrorReturn {
                handleGoodsByCategoryError(result, it)
            }
    }

    fun getGoodsContactConfig(id: Long): Flowable<LogicResult<GoodsContactConfig>> {
        val result = LogicResult<GoodsContactConfig>()
        // No token is sent for the contact configuration.
        return mallApi.getConfig(id)
            .map {
                applyContactConfigResult(result, it)
            }
            .onErrorReturn {
                handleContactConfigError(result, it)
            }
    }

    fun getGoodsCommentList(
        productId: Long,
        pageIndex: Int,
        pageSize: Int
    ): Flowable<LogicResult<GoodsCommentPageEntity>> {
        val result = LogicResult<GoodsCommentPageEntity>()
        val authorization = if (AppState.enabled) null else ApiPath.authorization
        // Comments are requested newest first by createAt. The fixed 0 before pageIndex is passed
        // to listComments unchanged on every call.
        val sort = "createAt,desc"

        return mallApi.listComments(productId, 0, pageIndex, pageSize, sort, token = authorization)
            .map {
                applyGoodsCommentPage(result, it)
            }
            .onErrorReturn {
                handleGoodsCommentListError(result, it)
            }
    }

    fun getGoodsDetail(productId: Long): Flowable<LogicResult<Goods>> {
        val result = LogicResult<Goods>()
        val authorization = if (AppState.enabled) null else ApiPath.authorization

        // Errors while parsing, such as a code 0 response with a null body, surface through
        // handleGoodsDetailError.
        return mallApi.getProduct(productId, token = authorization)
            .map {
                applyGoodsDetail(result, it)
            }
            .onErrorReturn {
                handleGoodsDetailError(result, it)
            }
    }

    /**
     * 获取商品分类列表
     */
    fun getGoodsCategoryList(parentId: Long): Flowable<LogicResult<List<GoodsCategory>>> {
        val result = LogicResult<List<GoodsCategory>>()
        val authorization = if (AppState.enabled) null else ApiPath.authorization

        // parentId selects which level of categories is listed. The result is not cached.
        return mallApi.getCategories(parentId, token = authorization)
            .map {
                applyGoodsCategoryList(result, it)
            }
            .onErrorReturn {
                handleGoodsCategoryListError(result, it)
            }
    }

    /**
     * 获取最新商品列表
     * @param spaceId 空间 ID
     * @param lastId 上一页最后一条的 ID，0 表示第一页
     * @return 商品列表
     */
    fun getLatestGoodsList(spaceId: Long, lastId: Long): Flowable<LogicResult<List<Goods>>> {
        val result = LogicResult<List<Goods>>()
        val authorization = if (AppState.enabled) null else ApiPath.authorization

        // A lastId of 0 is sent as null for the first page. Elements that fail to parse are
        // dropped inside applyLatestGoodsList.
        return mallApi.listSpaceProducts(spaceId, if (lastId == 0L) null else lastId, token = authorization)
            .map {
                applyLatestGoodsList(result, it)
            }
            .onErrorReturn {
                handleLatestGoodsListError(result, it)
            }
    }

    /**
     * 获取商品分类
     */
    fun getMallCategories(): Flowable<LogicResult<List<MallCategory>>> {
        val result = LogicResult<List<MallCategory>>()
        // No token is sent, and unlike getMallAllCategories nothing is saved locally.
        return mallApi.listCustomCategories()
            .map {
                applyMallCategoryList(result, it)
            }
            .onErrorReturn {
                handleMallCategoryListError(result, it)
            }
    }

    /**
     * 微信小程序购买
     * @param sourceProductId 匹配商品Id
     */
    fun canBuyInWXMini(sourceProductId: Long): Flowable<LogicResult<WXMiniBean>> {
        val result = LogicResult<WXMiniBean>()
        val authorization = if (AppState.enabled) null else ApiPath.authorization
        // Queries getWxMiniProducts for sourceProductId and maps the body to WXMiniBean.
        return mallApi.getWxMiniProducts(sourceProductId, token = authorization)
            .map {
                applyWXMiniResult(result, it)
            }
            .onErrorReturn {
                handleWXMiniError(result, it)
            }
    }
    /**
     * A null body gives null data with code 0, because Gson.fromJson returns null for a null
     * element.
     */
    private fun applyWXMiniResult(
        result: LogicResult<WXMiniBean>,
        it: WebResult
    ): LogicResult<WXMiniBean> {
        result.code = it.code
        result.msg = it.message
        if (result.code == 0) {
            result.data = Gson().fromJson(it.data, WXMiniBean::class.java)
        }
        return result
    }

    /**
     * Same body as the other handle helpers. It is used only by canBuyInWXMini.
     */
    private fun <T> handleWXMiniError(result: LogicResult<T>, throwable: Throwable): LogicResult<T> {
        result.msg = ExceptionHandle.handleException(throwable)
        result.code = ExceptionHandle.errorCode
        return result
    }

}
