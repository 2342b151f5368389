/*
 * Relays collection results from CollectionService to the screens that use this view model. The
 * init block subscribes to four service streams, moves each onto the Android main thread, and
 * re-posts every result into a private ResultSubject; screens read those subjects through the
 * get...Observable methods. The load methods only start a service request, and their answers come
 * back later on those streams rather than as return values. Paging position is kept in the public
 * id and offset fields, which callers set between loads.
 */
package com.torlevia.spacin.activities

import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.CollectionData
import com.torlevia.spacin.services.CollectionService
import com.torlevia.spacin.util.ResultSubject

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

class CollectionPagingViewModel {
    /**
     * Each subject carries exactly the result type its service stream delivers, so the Pair and
     * Triple shapes here must match the matching CollectionService observables.
     */
    private val collectionListResult = ResultSubject<FrontResult<Pair<String, List<CollectionData>>>>()
    private val mineCollectionListResult = ResultSubject<FrontResult<Triple<Int, List<CollectionData>, Boolean>>>()
    private val spaceCollectionListResult = ResultSubject<FrontResult<List<CollectionData>>>()
    private val collectionResult = ResultSubject<FrontResult<CollectionData>>()

    var spaceType = 0
    /** The id of the last collection shown; null before the first page (and after a refresh). */
    var lastId: Long? = null
    var mineUserId: Long? = null
    var mineCollectionOffset = 0L
    /**
     * This offset is sent with every space-collection load, and nothing in this class moves it
     * forward. For example, after a full page of 20 the caller must raise it from 0 to 20 before
     * the next load.
     */
    var spaceCollectionOffset = 0L

    /**
     * Subscriptions are made once, when the instance is built. observeOn makes each post to a
     * subject happen on the main thread, so subscribers can touch views directly.
     */
    init {
        CollectionService.getCollectionListObservable().observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { onCollectionListResult(it) })

        CollectionService.getMineCollectionListObservable().observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { onMineCollectionListResult(it) })

        CollectionService.getSpaceCollectionListObservable().observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { onSpaceCollectionListResult(it) })

        CollectionService.getCollectionObservable().observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { onCollectionResult(it) })
    }

    fun getSpaceCollectionListObservable() = spaceCollectionListResult.observe()
    fun getCollectionObservable() = collectionResult.observe()
    fun getMineCollectionListObservable() = mineCollectionListResult.observe()

    private fun onCollectionResult(it: FrontResult<CollectionData>) {
        collectionResult.post(it)
    }

    private fun onSpaceCollectionListResult(it: FrontResult<List<CollectionData>>) {
        spaceCollectionListResult.post(it)
    }

    private fun onMineCollectionListResult(it: FrontResult<Triple<Int, List<CollectionData>, Boolean>>) {
        mineCollectionListResult.post(it)
    }

    private fun onCollectionListResult(it: FrontResult<Pair<String, List<CollectionData>>>) {
        collectionListResult.post(it)
    }

    fun setPageSize(size: Int) {
    }

    fun loadMineCollectionList(userId: Long?) {
        // Sends the given userId together with mineUserId, using 0 when mineUserId is null. The
        // result arrives on getMineCollectionListObservable.
        CollectionService.getMineCollectionList(userId, mineUserId ?: 0L)
    }

    fun loadSpaceCollection(spaceId: Int) {
        // Requests a fixed page size of 20 starting at spaceCollectionOffset. The page arrives on
        // getSpaceCollectionListObservable.
        CollectionService.getSpaceCollection(spaceId, 20, spaceCollectionOffset)
    }

}
