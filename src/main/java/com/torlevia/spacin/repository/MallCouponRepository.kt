/*
 * Wraps the coupon and coupon-product endpoints of MallCouponApi and turns each raw WebResult into
 * a typed LogicResult that callers observe through a Flowable. Each public method creates its own
 * LogicResult, picks the authorization argument, calls one API method, maps the response through a
 * matching private parse function, and uses onErrorReturn to fill code and message through
 * ExceptionHandle instead of passing the error downstream. Parse functions always copy code and
 * message, and read data only when code is 0. Paged parsers return the items together with the
 * "last" flag, but parseGoodsPage puts the flag first in its Pair, while the coupon page parsers
 * put it second.
 */
package com.torlevia.spacin.repository

import com.google.gson.Gson
import com.torlevia.spacin.AppState
import com.torlevia.spacin.api.MallCouponApi
import com.torlevia.spacin.bean.Goods
import com.torlevia.spacin.bean.MallCouponBean
import com.torlevia.spacin.bean.UserCouponBean
import com.torlevia.spacin.bean.base.LogicResult
import com.torlevia.spacin.bean.base.WebResult
import com.torlevia.spacin.bean.net.ExceptionHandle
import com.torlevia.spacin.services.ApiPath
import com.torlevia.spacin.util.hasJsonField
import io.reactivex.Flowable

object MallCouponRepository {
    /**
     * Single API instance shared by every public method of this object.
     */
    private val couponApi: MallCouponApi = MallCouponApi.factory


    /**
     * Builds Pair(last, goods) from a page object. Unlike the coupon page parsers, it expects
     * data, "content" and "last" to be present. If one is missing, the exception is thrown inside
     * map, so onErrorReturn replaces code and msg through handleGoodsPageError and data stays
     * unset.
     */
    private fun parseGoodsPage(
        result: LogicResult<Pair<Boolean, List<Goods>>>,
        webResult: WebResult
    ): LogicResult<Pair<Boolean, List<Goods>>> {
        result.code = webResult.code
        result.msg = webResult.message
        if (result.code == 0) {
            val items = webResult.data!!
            val goodsList = ArrayList<Goods>()
            // Elements that Gson or parseGoodsData cannot handle are logged and skipped, so the
            // list can be shorter than "content".
            items.asJsonObject.getAsJsonArray("content").forEachIndexed { _, jsonElement ->
                try {
                    val bean = Gson().fromJson(jsonElement, Goods::class.java)
                    // Gson fills the declared fields first, then parseGoodsData reads further
                    // values from the same raw JSON object.
                    bean.parseGoodsData(jsonElement.asJsonObject)
                    goodsList.add(bean)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            //true:是最后一页
            val last = webResult.data!!.asJsonObject.get("last").asBoolean
            result.data = Pair(last, goodsList)
        }
        return result
    }

    /**
     * Expects data to be a JSON array of coupons. If the code is 0 but data is null, result.data
     * stays unset rather than becoming an empty list.
     */
    private fun parseUserCoupons(
        result: LogicResult<List<UserCouponBean>>,
        webResult: WebResult
    ): LogicResult<List<UserCouponBean>> {
        result.code = webResult.code
        result.msg = webResult.message
        if (result.code == 0) {
            webResult.data?.also {
                val data = it.asJsonArray
                val list = ArrayList<UserCouponBean>()
                for (i in data) {
                    list.add(Gson().fromJson(i, UserCouponBean::class.java))
                }
                result.data = list
            }
        }
        return result
    }

    /**
     * Extracts only the page total, ignoring the page content.
     */
    private fun parseTotalElements(
        result: LogicResult<Int>,
        webResult: WebResult
    ): LogicResult<Int> {
        result.code = webResult.code
        result.msg = webResult.message
        // Set before the code check, so a failed response, null data or a missing "totalElements"
        // all yield 0. For example, data {"totalElements": 7, "content": [...]} yields 7.
        result.data = 0
        if (result.code == 0) {
            webResult.data?.takeIf { it.asJsonObject.hasJsonField("totalElements") }?.apply {
                result.data = asJsonObject.get("totalElements").asInt
            }
        }
        return result
    }

    /**
     * Deserializes the whole data object as a single MallCouponBean; null data leaves result.data
     * unset.
     */
    private fun parseMallCoupon(
        result: LogicResult<MallCouponBean>,
        webResult: WebResult
    ): LogicResult<MallCouponBean> {
        result.code = webResult.code
        result.msg = webResult.message
        if (result.code == 0) {
            webResult.data?.apply {
                result.data = Gson().fromJson(this, MallCouponBean::class.java)
            }
        }
        return result
    }

    /**
     * Tolerates partial pages: a missing "content" gives an empty list and a missing "last" gives
     * false. For example, {"content":[a,b],"last":true} becomes Pair([a,b], true), and {} becomes
     * Pair([], false).
     */
    private fun parseMallCouponPage(
        result: LogicResult<Pair<List<MallCouponBean>, Boolean>>,
        webResult: WebResult
    ): LogicResult<Pair<List<MallCouponBean>, Boolean>> {
        result.code = webResult.code
        result.msg = webResult.message
        if (result.code == 0) {
            //true:是最后一页
            var last = false
            val list = ArrayList<MallCouponBean>()
            webResult.data?.apply {
                if (asJsonObject.hasJsonField("content")) {
                    // The index parameter is unused; each element is deserialized independently
                    // and none are skipped, so one bad element fails the whole map.
                    asJsonObject.getAsJsonArray("content").forEachIndexed { index, jsonElement ->
                        list.add(Gson().fromJson(jsonElement, MallCouponBean::class.java))
                    }
                }
                if (asJsonObject.hasJsonField("last"))
                    last = asJsonObject.get("last").asBoolean
            }
            result.data = Pair(list, last)
        }
        return result
    }

    /**
     * Same single-object handling as parseMallCoupon, but for UserCouponBean.
     */
    private fun parseUserCoupon(
        result: LogicResult<UserCouponBean>,
        webResult: WebResult
    ): LogicResult<UserCouponBean> {
        result.code = webResult.code
        result.msg = webResult.message
        if (result.code == 0) {
            webResult.data?.apply {
                result.data = Gson().fromJson(this, UserCouponBean::class.java)
            }
        }
        return result
    }

    /**
     * Same tolerant parsing as parseMallCouponPage, applied to UserCouponBean elements.
     */
    private fun parseUserCouponPage(
        result: LogicResult<Pair<List<UserCouponBean>, Boolean>>,
        webResult: WebResult
    ): LogicResult<Pair<List<UserCouponBean>, Boolean>> {
        result.code = webResult.code
        result.msg = webResult.message
        if (result.code == 0) {
            //true:是最后一页
            var last = false
            val list = ArrayList<UserCouponBean>()
            webResult.data?.apply {
                if (asJsonObject.hasJsonField("content")) {
                    asJsonObject.getAsJsonArray("content").forEachIndexed { index, jsonElement ->
                        list.add(Gson().fromJson(jsonElement, UserCouponBean::class.java))
                    }
                }
                if (asJsonObject.hasJsonField("last"))
                    last = asJsonObject.get("last").asBoolean
            }
            result.data = Pair(list, last)
        }
        return result
    }

    /**
     * Logic matches parseUserCouponPage exactly; it is kept separate for the request that filters
     * by ids.
     */
    private fun parseUserCouponPageByIds(
        result: LogicResult<Pair<List<UserCouponBean>, Boolean>>,
        webResult: WebResult
    ): LogicResult<Pair<List<UserCouponBean>, Boolean>> {
        result.code = webResult.code
        result.msg = webResult.message
        if (result.code == 0) {
            //true:是最后一页
            var last = false
            val list = ArrayList<UserCouponBean>()
            webResult.data?.apply {
                if (asJsonObject.hasJsonField("content")) {
                    asJsonObject.getAsJsonArray("content").forEachIndexed { index, jsonElement ->
                        list.add(Gson().fromJson(jsonElement, UserCouponBean::class.java))
                    }
                }
                if (asJsonObject.hasJsonField("last"))
                    last = asJsonObject.get("last").asBoolean
            }
            result.data = Pair(list, last)
        }
        return result
    }

    /**
     * Shared shape of every error handler here: the message comes from
     * ExceptionHandle.handleException, and errorCode is read after that call.
     */
    private fun <T> handleCheckError(result: LogicResult<T>, e: Throwable): LogicResult<T> {
        result.msg = ExceptionHandle.handleException(e)
        result.code = ExceptionHandle.errorCode
        return result
    }

    /**
     * Copies only code and message. Data is never filled even on success, so callers judge the
     * check by code alone.
     */
    private fun parseCheckResult(
        result: LogicResult<String>,
        webResult: WebResult
    ): LogicResult<String> {
        result.code = webResult.code
        result.msg = webResult.message
        if (result.code == 0) {

        }
        return result
    }

    /**
     * 查询用户空间的优惠券数量
     */
    fun getSpaceCouponCount(spaceId: Long, check: Boolean): Flowable<LogicResult<Int>> {
        // Each call gets its own LogicResult. The map and onErrorReturn lambdas both mutate and
        // emit this same instance, so resubscribing the returned Flowable reuses it.
        val data = LogicResult<Int>()
        // When AppState.enabled is true, no authorization is sent; otherwise the stored
        // ApiPath.authorization value is used. Every public method repeats this choice.
        val authorization =
            if (AppState.enabled) null else ApiPath.authorization
        // When check is true the second argument is 0, otherwise null. Page 0 with size 1 keeps
        // the response small because only totalElements is read from it.
        return couponApi.listCouponTemplates(spaceId, if (check) 0 else null, 0, 1, authorization)
            .map { webResult -> parseTotalElements(data, webResult) }
            .onErrorReturn { throwable -> handleCountError(data, throwable) }
    }

    /**
     * 查询用户空间的优惠券详情
     */
    fun getUserCoupon(id: Long): Flowable<LogicResult<UserCouponBean>> {
        val data = LogicResult<UserCouponBean>()
        val authorization =
            if (AppState.enabled) null else ApiPath.authorization
        // Errors leave data unset; only code and msg describe the failure.
        return couponApi.getCouponInfo(id, authorization)
            .map { webResult -> parseUserCoupon(data, webResult) }
            .onErrorReturn { throwable -> handleUserCouponError(data, throwable) }
    }

    /**
     * 是否有新的优惠券
     */
    fun hasNewCoupon(): Flowable<LogicResult<Boolean>> {
        val data = LogicResult<Boolean>()
        val authorization =
            if (AppState.enabled) null else ApiPath.authorization
        // Takes no arguments besides authorization, and the response data is a bare JSON boolean.
        return couponApi.hasNewCoupons(authorization)
            .map { webResult -> parseHasNewCoupon(data, webResult) }
            .onErrorReturn { throwable -> handleHasNewCouponError(data, throwable) }
    }

    private fun parseHasNewCoupon(
        result: LogicResult<Boolean>,
        webResult: WebResult
    ): LogicResult<Boolean> {
        result.code = webResult.code
        result.msg = webResult.message
        if (result.code == 0) {
            // Non-null assertion: null data with code 0 throws inside map, and onErrorReturn then
            // rewrites the result through handleHasNewCouponError.
            result.data = webResult.data!!.asBoolean
        }
        return result
    }


    /**
     * 获取商城优惠券
     */
    fun getMallCouponPage(
        spaceId: Long,
        page: Int,
        pageSize: Int
    ): Flowable<LogicResult<Pair<List<MallCouponBean>, Boolean>>> {
        val data = LogicResult<Pair<List<MallCouponBean>, Boolean>>()
        val authorization =
            if (AppState.enabled) null else ApiPath.authorization
        // Uses the same endpoint as getSpaceCouponCount, but passes null for the check argument
        // and forwards the caller's page and pageSize.
        return couponApi.listCouponTemplates(spaceId, null, page, pageSize, authorization)
            .map { webResult -> parseMallCouponPage(data, webResult) }
            .onErrorReturn { throwable -> handleMallCouponPageError(data, throwable) }
    }


    /**
     * 获取商城优惠券详情
     */
    fun getMallCoupon(id: Long): Flowable<LogicResult<MallCouponBean>> {
        val data = LogicResult<MallCouponBean>()
        val authorization =
            if (AppState.enabled) null else ApiPath.authorization
        // The detail endpoint takes the id of a template, which parseMallCoupon turns into a
        // MallCouponBean.
        return couponApi.getCouponTemplateDetail(id, authorization)
            .map { webResult -> parseMallCoupon(data, webResult) }
            .onErrorReturn { throwable -> handleMallCouponError(data, throwable) }
    }

    /**
     * 获取我的优惠券
     */
    fun getUserCouponPageByIds(
        ids: List<Int>,
        page: Int,
        pageSize: Int
    ): Flowable<LogicResult<Pair<List<UserCouponBean>, Boolean>>> {
        val data = LogicResult<Pair<List<UserCouponBean>, Boolean>>()
        val authorization =
            if (AppState.enabled) null else ApiPath.authorization
        // Filters by the given coupon ids, whereas getUserCouponPage filters by space ids through
        // listCoupons.
        return couponApi.fetchCoupons(ids, page, pageSize, authorization)
            .map { webResult -> parseUserCouponPageByIds(data, webResult) }
            .onErrorReturn { throwable -> handleUserCouponPageByIdsError(data, throwable) }
    }

    /**
     * 获取我的优惠券
     */
    fun getUserCouponPage(
        spaceIds: List<Int>,
        page: Int,
        pageSize: Int
    ): Flowable<LogicResult<Pair<List<UserCouponBean>, Boolean>>> {
        val data = LogicResult<Pair<List<UserCouponBean>, Boolean>>()
        val authorization =
            if (AppState.enabled) null else ApiPath.authorization
        // Paging values are passed through unchanged, and the page end is reported by the Boolean
        // in the Pair.
        return couponApi.listCoupons(spaceIds, page, pageSize, authorization)
            .map { webResult -> parseUserCouponPage(data, webResult) }
            .onErrorReturn { throwable -> handleUserCouponPageError(data, throwable) }
    }

    /**
     * 验证优惠券
     */
    fun checkCoupon(id: String): Flowable<LogicResult<String>> {
        val data = LogicResult<String>()
        val authorization =
            if (AppState.enabled) null else ApiPath.authorization
        // The coupon id is passed as a String here, unlike the Long ids used elsewhere.
        return couponApi.checkCoupon(id, authorization)
            .map { webResult -> parseCheckResult(data, webResult) }
            .onErrorReturn { throwable -> handleCheckError(data, throwable) }
    }

    /**
     * 使用优惠券商品可用优惠券
     */
    fun getProductCoupons(
        spaceId: Long,
        productId: Long
    ): Flowable<LogicResult<List<UserCouponBean>>> {
        val data = LogicResult<List<UserCouponBean>>()
        val authorization =
            if (AppState.enabled) null else ApiPath.authorization
        // The response is a plain array rather than a page, so no last flag is returned.
        return couponApi.listUsableCoupons(spaceId, productId, authorization)
            .map { webResult -> parseUserCoupons(data, webResult) }
            .onErrorReturn { throwable -> handleUserCouponListError(data, throwable) }
    }

    /**
     * Lists the products for a coupon, with the page end flag first in the Pair.
     */
    fun getCouponProducts(
        page: Int, size: Int, id: Long, ids: ArrayList<Long>
    ): Flowable<LogicResult<Pair<Boolean, List<Goods>>>> {
        val data = LogicResult<Pair<Boolean, List<Goods>>>()
        val authorization =
            if (AppState.enabled) null else ApiPath.authorization
        // The third argument is fixed at 1, and id and ids are passed through unchanged.
        return couponApi.getAdminProductList(
            page,
            size,
            1,
            id,
            ids,
            authorization
        ).map { webResult -> parseGoodsPage(data, webResult) }
            .onErrorReturn { throwable -> handleGoodsPageError(data, throwable) }
    }

    /**
     * Unlike the other handlers, it also resets data to 0, so count observers always receive a
     * number even on failure.
     */
    private fun handleCountError(result: LogicResult<Int>, e: Throwable): LogicResult<Int> {
        result.msg = ExceptionHandle.handleException(e)
        result.code = ExceptionHandle.errorCode
        result.data = 0
        return result
    }

    /**
     * Like the other generic handlers below, it leaves data as it was; after an error thrown
     * inside map, parsed data may still be unset.
     */
    private fun <T> handleMallCouponError(result: LogicResult<T>, e: Throwable): LogicResult<T> {
        result.msg = ExceptionHandle.handleException(e)
        result.code = ExceptionHandle.errorCode
        return result
    }

    private fun <T> handleUserCouponError(result: LogicResult<T>, e: Throwable): LogicResult<T> {
        result.msg = ExceptionHandle.handleException(e)
        result.code = ExceptionHandle.errorCode
        return result
    }

    private fun <T> handleMallCouponPageError(
        result: LogicResult<T>,
        e: Throwable
    ): LogicResult<T> {
        result.msg = ExceptionHandle.handleException(e)
        result.code = ExceptionHandle.errorCode
        return result
    }

    private fun <T> handleUserCouponPageError(
        result: LogicResult<T>,
        e: Throwable
    ): LogicResult<T> {
        result.msg = ExceptionHandle.handleException(e)
        result.code = ExceptionHandle.errorCode
        return result
    }

    private fun <T> handleUserCouponPageByIdsError(
        result: LogicResult<T>,
        e: Throwable
    ): LogicResult<T> {
        result.msg = ExceptionHandle.handleException(e)
        result.code = ExceptionHandle.errorCode
        return result
    }

    private fun <T> handleHasNewCouponError(
        result: LogicResult<T>,
        e: Throwable
    ): LogicResult<T> {
        result.msg = ExceptionHandle.handleException(e)
        result.code = ExceptionHandle.errorCode
        return result
    }

    private fun <T> handleUserCouponListError(
        result: LogicResult<T>,
        e: Throwable
    ): LogicResult<T> {
        result.msg = ExceptionHandle.handleException(e)
        result.code = ExceptionHandle.errorCode
        return result
    }

    private fun <T> handleGoodsPageError(result: LogicResult<T>, e: Throwable): LogicResult<T> {
        result.msg = ExceptionHandle.handleException(e)
        result.code = ExceptionHandle.errorCode
        return result
    }
}
