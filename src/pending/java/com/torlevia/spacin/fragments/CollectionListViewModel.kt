package com.torlevia.spacin.fragments

import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.CollectionData
import com.torlevia.spacin.services.CollectionService
import com.torlevia.spacin.util.ResultSubject
import io.reactivex.l
import io.reactivex.u.c.a

/**
 * The mine, space and single-collection results are collected into subjects, but only the general
 * list has a load method and a public observable here.
 */
class CollectionListViewModel {

    var listType = 0

    var page = 0

    var offset = 0

    var keyword: String? = null

    private val collectionListSubject = ResultSubject<FrontResult<Pair<String, MutableList<CollectionData>>>>()
    private val mineCollectionSubject = ResultSubject<FrontResult<Triple<Int, MutableList<CollectionData>, Boolean>>>()
    private val spaceCollectionSubject = ResultSubject<FrontResult<MutableList<CollectionData>>>()
    private val collectionSubject = ResultSubject<FrontResult<CollectionData>>()

    init {
        CollectionService.getCollectionListObservable().a(a.a())
            .b { onCollectionList(it) }
        CollectionService.getMineCollectionListObservable().a(a.a())
            .b { onMineCollections(it) }
        CollectionService.getSpaceCollectionListObservable().a(a.a())
            .b { onSpaceCollections(it) }
        CollectionService.getCollectionObservable().a(a.a())
            .b { onCollection(it) }
    }

    private fun onCollectionList(result: FrontResult<Pair<String, MutableList<CollectionData>>>) {
        collectionListSubject.emit(result)
    }

    private fun onMineCollections(result: FrontResult<Triple<Int, MutableList<CollectionData>, Boolean>>) {
        mineCollectionSubject.emit(result)
    }

    private fun onSpaceCollections(result: FrontResult<MutableList<CollectionData>>) {
        spaceCollectionSubject.emit(result)
    }

    private fun onCollection(result: FrontResult<CollectionData>) {
        collectionSubject.emit(result)
    }

    fun loadCollectionList() {
        // listType and keyword come from the properties, so set them first. page and offset are
        // not sent with this call.
        CollectionService.getCollectionList(listType, keyword)
    }

    fun getCollectionListObservable(): l<FrontResult<Pair<String, MutableList<CollectionData>>>> {
        return collectionListSubject.asObservable()
    }

}
