/*
 * Holds the list type and search keyword for a collection list and relays collection results from
 * CollectionService to the screen. The init block subscribes to four service observables on the
 * main thread and keeps each subscription in disposables, so clear can drop them all. Each result
 * is reposted into its own subject. loadCollectionList starts a fetch, and its result returns
 * through getCollectionListObservable.
 */
package com.torlevia.spacin.fragments

import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.CollectionData
import com.torlevia.spacin.services.CollectionService
import com.torlevia.spacin.util.ResultSubject
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class CollectionListViewModel {

    /**
     * Passed as it is to getCollectionList, so set it before calling loadCollectionList.
     */
    var listType = 0

    var page = 0

    var offset = 0

    /**
     * A null keyword is sent as an empty string, so a cleared keyword and an empty one fetch the
     * same list.
     */
    var keyword: String? = null

    /**
     * The Pair carries a String alongside the list, exactly as the service delivers it.
     */
    private val collectionListSubject = ResultSubject<FrontResult<Pair<String, List<CollectionData>>>>()
    private val mineCollectionSubject = ResultSubject<FrontResult<Triple<Int, List<CollectionData>, Boolean>>>()
    private val spaceCollectionSubject = ResultSubject<FrontResult<List<CollectionData>>>()
    private val collectionSubject = ResultSubject<FrontResult<CollectionData>>()
    private val disposables = CompositeDisposable()

    init {
        disposables.add(CollectionService.getCollectionListObservable().observeOn(AndroidSchedulers.mainThread())
            .subscribe { onCollectionList(it) })
        disposables.add(CollectionService.getMineCollectionListObservable().observeOn(AndroidSchedulers.mainThread())
            .subscribe { onMineCollections(it) })
        disposables.add(CollectionService.getSpaceCollectionListObservable().observeOn(AndroidSchedulers.mainThread())
            .subscribe { onSpaceCollections(it) })
        disposables.add(CollectionService.getCollectionObservable().observeOn(AndroidSchedulers.mainThread())
            .subscribe { onCollection(it) })
    }

    /**
     * Disposes the subscriptions to CollectionService. Call when the screen is destroyed.
     */
    fun clear() {
        // Uses clear rather than dispose, so the container stays reusable; after this call,
        // service results no longer reach the subjects.
        disposables.clear()
    }

    private fun onCollectionList(result: FrontResult<Pair<String, List<CollectionData>>>) {
        collectionListSubject.post(result)
    }

    private fun onMineCollections(result: FrontResult<Triple<Int, List<CollectionData>, Boolean>>) {
        mineCollectionSubject.post(result)
    }

    private fun onSpaceCollections(result: FrontResult<List<CollectionData>>) {
        spaceCollectionSubject.post(result)
    }

    private fun onCollection(result: FrontResult<CollectionData>) {
        collectionSubject.post(result)
    }

    fun loadCollectionList() {
        CollectionService.getCollectionList(listType, keyword ?: "")
    }

    fun getCollectionListObservable(): Observable<FrontResult<Pair<String, List<CollectionData>>>> {
        return collectionListSubject.observe()
    }

}
