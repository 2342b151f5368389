package com.torlevia.spacin.fragments

import com.torlevia.spacin.bean.dataTransform
import com.torlevia.spacin.repository.CollectionRepository
import com.torlevia.spacin.services.CollectionData
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

/**
 * Paging of a user's collections: the user, the last collection shown (the cursor of the next
 * page) and how many have been shown.
 */
class PagingState {
    val defaultPageSize = 20
    var userId = 0L
    var pageSize = 0
    var lastId: Long? = null
    var offset = 0

    /**
     * The next page after lastId (the first page while lastId is null); a failed request gives an
     * empty page.
     */
    fun fetchCollections(): Observable<List<CollectionData>> =
        CollectionRepository.fetchCollectionPage(lastId, userId)
            .toObservable()
            .subscribeOn(Schedulers.io())
            .map { result ->
                if (result.code == 0) result.data!!.second.map { it.dataTransform() } else emptyList()
            }
}
