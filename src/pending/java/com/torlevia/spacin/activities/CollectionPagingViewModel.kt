package com.torlevia.spacin.activities

import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.CollectionData
import com.torlevia.spacin.services.CollectionService
import com.torlevia.spacin.util.ResultSubject

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

/**
 * Relays CollectionService results into subjects owned by this model. Screens subscribe to the
 * getters here, not to the service.
 */
class CollectionPagingViewModel {
    private val collectionListResult = ResultSubject<FrontResult<Pair<String, List<CollectionData>>>>()
    private val mineCollectionListResult = ResultSubject<FrontResult<Triple<Int, List<CollectionData>, Boolean>>>()
    private val spaceCollectionListResult = ResultSubject<FrontResult<List<CollectionData>>>()
    private val collectionResult = ResultSubject<FrontResult<CollectionData>>()

    var spaceType = 0
    var mineUserId: Long? = null
    /**
     * Neither offset is changed in this class, so paging depends on whoever sets them before each
     * load.
     */
    var mineCollectionOffset = 0L
    var spaceCollectionOffset = 0L

    /**
     * The subscriptions are made at construction, so results reach this model only after it
     * exists.
     */
    init {
        CollectionService.getCollectionListObservable().a(AndroidSchedulers.mainThread())
            .b(Consumer { onCollectionListResult(it) })

        CollectionService.getMineCollectionListObservable().a(AndroidSchedulers.mainThread())
            .b(Consumer { onMineCollectionListResult(it) })

        CollectionService.getSpaceCollectionListObservable().a(AndroidSchedulers.mainThread())
            .b(Consumer { onSpaceCollectionListResult(it) })

        CollectionService.getCollectionObservable().a(AndroidSchedulers.mainThread())
            .b(Consumer { onCollectionResult(it) })
    }

    fun getSpaceCollectionListObservable() = spaceCollectionListResult.asObservable()
    fun getCollectionObservable() = collectionResult.asObservable()
    fun getMineCollectionListObservable() = mineCollectionListResult.asObservable()

    private fun onCollectionResult(it: FrontResult<CollectionData>) {
        collectionResult.onResult(it)
    }

    private fun onSpaceCollectionListResult(it: FrontResult<List<CollectionData>>) {
        spaceCollectionListResult.onResult(it)
    }

    private fun onMineCollectionListResult(it: FrontResult<Triple<Int, List<CollectionData>, Boolean>>) {
        mineCollectionListResult.onResult(it)
    }

    private fun onCollectionListResult(it: FrontResult<Pair<String, List<CollectionData>>>) {
        collectionListResult.onResult(it)
    }

    fun setPageSize(size: Int) {
    }

    /**
     * Returns nothing. The result arrives later through getMineCollectionListObservable.
     */
    fun loadMineCollectionList(userId: Long?) {
        CollectionService.getMineCollectionList(userId, mineCollectionOffset)
    }

    fun loadSpaceCollection(spaceId: Int) {
        // Returns nothing. The result arrives through getSpaceCollectionListObservable, and the
        // offset is read at call time.
        CollectionService.getSpaceCollection(spaceId, 20, spaceCollectionOffset)
    }

}
