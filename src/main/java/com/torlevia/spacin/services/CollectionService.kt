/*
 * Turns collection and comment results from CollectionRepository into FrontResult values and
 * republishes each kind on its own private ResultSubject bus. Each public load method only
 * forwards its arguments to the repository and returns nothing; the answer arrives later through
 * the matching repository subject. The init block subscribes to every one of those subjects and
 * switches delivery to the Android main thread. Each handler logs code and msg, maps payloads with
 * dataTransform on code 0 or calls generateError otherwise, then posts to its bus. Callers read
 * results only through the methods returning observe(), so each load call is paired with one
 * observable.
 */
package com.torlevia.spacin.services

import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.bean.dataTransform
import com.torlevia.spacin.repository.CollectionRepository
import com.torlevia.spacin.util.ResultSubject
import com.orhanobut.logger.Logger

import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Because this is a Kotlin object, the init block runs once, on first access, so the repository
 * subscriptions last for the whole process and are never disposed here.
 */
object CollectionService {
    /**
     * Carries the Pair from the request-id collection load; its String half is passed through
     * untouched and only the list is transformed.
     */
    private val getCollectionListBus = ResultSubject<FrontResult<Pair<String, List<CollectionData>>>>()
    private val getSpaceCollectionListBus = ResultSubject<FrontResult<List<CollectionData>>>()

    private val getCollectionCommentsBus = ResultSubject<FrontResult<List<CollectionCommentData>>>()
    /**
     * Fed by the reply-comment subject, not the comment-list subject, and holds at most ten items
     * per result.
     */
    private val getCollectionCommentsInDetailBus = ResultSubject<FrontResult<List<CollectionCommentData>>>()

    /**
     * The Int and Boolean of the Triple are copied from the repository result unchanged; only the
     * middle list goes through dataTransform.
     */
    private val getMineCollectionListBus = ResultSubject<FrontResult<Triple<Int, List<CollectionData>, Boolean>>>()
    private val getCollectionItemListBus = ResultSubject<FrontResult<List<CollectionItemData>>>()

    private val getCollectionBus = ResultSubject<FrontResult<CollectionData>>()
    private val addCommentBus = ResultSubject<FrontResult<CollectionCommentData>>()
    /**
     * Filled from CollectionRepository.getBooleanSubject, so every Boolean result that subject
     * emits appears here, whichever request produced it.
     */
    private val deleteCommentBus = ResultSubject<FrontResult<Boolean>>()
    private val favourCommentBus = ResultSubject<FrontResult<CommentFavourInfo>>()

    init {
        // observeOn runs the mapping and the post on the main thread, so bus subscribers receive
        // results there too.
        CollectionRepository.getCollectionsWithRequestIdSubject().observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val frontResult = FrontResult<Pair<String, List<CollectionData>>>()
                    Logger.d("logicResult: ${it.code} --> ${it.msg} ")
                    // Code 0 is the only success value; any other code leaves data unset and hands
                    // that code to generateError.
                    if (it.code == 0) {
                        val collectionList = mutableListOf<CollectionData>()
                        // On success the payload is dereferenced with !!, so this branch expects a
                        // non-null Pair whenever code is 0; an empty list gives an empty result
                        // list.
                        for (collection in it.data!!.second) {
                            collectionList.add(collection.dataTransform())
                        }
                        frontResult.data = Pair(it.data!!.first, collectionList)
                        frontResult.code = 0
                    } else {
                        frontResult.generateError(it.code)
                    }
                    getCollectionListBus.post(frontResult)
                }
        CollectionRepository.getCollectionListSubject().observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val frontResult = FrontResult<List<CollectionData>>()
                    Logger.d("logicResult: ${it.code} --> ${it.msg} ")
                    if (it.code == 0) {
                        val _list = mutableListOf<CollectionData>()
                        for (collection in it.data!!) {
                            _list.add(collection.dataTransform())
                        }
                        frontResult.data = _list
                        frontResult.code = 0
                    } else {
                        frontResult.generateError(it.code)
                    }
                    getSpaceCollectionListBus.post(frontResult)
                }
        CollectionRepository.getCommentListSubject().observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val frontResult = FrontResult<List<CollectionCommentData>>()
                Logger.d("logicResult: ${it.code} --> ${it.msg} ")
                if (it.code == 0) {
                    val _list = mutableListOf<CollectionCommentData>()
                    for (data in it.data!!) {
                        _list.add(data.dataTransform())
                    }
                    frontResult.data = _list
                    frontResult.code = 0
                } else {
                    frontResult.generateError(it.code)
                }
                getCollectionCommentsBus.post(frontResult) // 列表
            }
        // 获取详情的前10个子评论
        CollectionRepository.getReplyCommentListSubject().observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val frontResult = FrontResult<List<CollectionCommentData>>()
                Logger.d("logicResult: ${it.code} --> ${it.msg} ")
                if (it.code == 0) {
                    val _list = mutableListOf<CollectionCommentData>()
                    // Counts items copied so far, and the check runs after each add. A reply list
                    // of 25 gives the first 10, one of 4 gives all 4, and an empty list gives an
                    // empty result with code 0.
                    var index = 0
                    for (data in it.data!!) {
                        _list.add(data.dataTransform())
                        index++
                        if (index == 10) // 截取前10条
                            break
                    }
                    frontResult.data = _list
                    frontResult.code = 0
                } else {
                    frontResult.generateError(it.code)
                }
                getCollectionCommentsInDetailBus.post(frontResult)
            }

        CollectionRepository.getCollectionPageSubject().observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val frontResult = FrontResult<Triple<Int, List<CollectionData>, Boolean>>()
                    Logger.d("logicResult: ${it.code} --> ${it.msg} ")
                    if (it.code == 0) {
                        val _list = mutableListOf<CollectionData>()
                        for (data in it.data!!.second) {
                            _list.add(data.dataTransform())
                        }
                        frontResult.data = Triple(it.data!!.first, _list, it.data!!.third)
                        frontResult.code = 0
                    } else {
                        frontResult.generateError(it.code)
                    }
                    getMineCollectionListBus.post(frontResult)
                }
        CollectionRepository.getCollectionItemListSubject().observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val frontResult = FrontResult<List<CollectionItemData>>()
                    Logger.d("logicResult: ${it.code} --> ${it.msg} ")
                    if (it.code == 0) {
                        val _list = mutableListOf<CollectionItemData>()
                        for (item in it.data!!) {
                            _list.add(item.dataTransform())
                        }
                        frontResult.data = _list
                        frontResult.code = 0
                    } else {
                        frontResult.generateError(it.code)
                    }
                    getCollectionItemListBus.post(frontResult)
                }
        CollectionRepository.getCollectionSubject().observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val frontResult = FrontResult<CollectionData>()
                    Logger.d("logicResult: ${it.code} --> ${it.msg} ")
                    if (it.code == 0) {
                        // Unlike the list handlers, a null payload with code 0 is accepted here:
                        // data stays unset but the result still reports success.
                        if (it.data != null) {
                            frontResult.data = it.data!!.dataTransform()
                        }
                        frontResult.code = 0
                    } else {
                        frontResult.generateError(it.code)
                    }
                    getCollectionBus.post(frontResult)
                }
        CollectionRepository.getCommentSubject().observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val frontResult = FrontResult<CollectionCommentData>()
                Logger.d("logicResult: ${it.code} --> ${it.msg} ")
                if (it.code == 0) {
                    if (it.data != null) {
                        frontResult.data = it.data!!.dataTransform()
                    }
                    frontResult.code = 0
                } else {
                    frontResult.generateError(it.code)
                }
                addCommentBus.post(frontResult)
            }
        CollectionRepository.getBooleanSubject().observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    val frontResult = FrontResult<Boolean>()
                    Logger.d("logicResult: ${it.code} --> ${it.msg} ")
                    if (it.code == 0) {
                        // The Boolean payload needs no dataTransform and is copied directly.
                        frontResult.data = it.data
                        frontResult.code = 0
                    } else {
                        frontResult.generateError(it.code)
                    }
                    deleteCommentBus.post(frontResult)
                }
        CollectionRepository.getFavourInfoSubject().observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                val frontResult = FrontResult<CommentFavourInfo>()
                Logger.d("logicResult: ${it.code} --> ${it.msg} ")
                if (it.code == 0) {
                    // CommentFavourInfo is forwarded as received, with no dataTransform step.
                    frontResult.data = it.data
                    frontResult.code = 0
                } else {
                    frontResult.generateError(it.code)
                }
                favourCommentBus.post(frontResult)
            }
    }

    /**
     * The result is not returned; it arrives later on getCollectionListObservable.
     */
    fun getCollectionList(page: Int, requestId: String) {
        CollectionRepository.loadCollectionsWithRequestId(page, requestId)
    }

    /**
     * The bus itself is private, so outside code can only reach it through this method.
     */
    fun getCollectionListObservable() = getCollectionListBus.observe()

    /**
     * page, size and spaceId go straight to loadCollectionList; the answer is posted to the
     * space-collection bus.
     */
    fun getSpaceCollection(page: Int, size: Int, spaceId: Long) {
        CollectionRepository.loadCollectionList(page, size, spaceId)
    }

    fun getSpaceCollectionListObservable() = getSpaceCollectionListBus.observe()

    /**
     * 获取评论列表（列表）
     */
    fun getComments(collectionId: Long?, id: Long, isMore: Boolean) {
        // Only loadCommentList is called here. Results reach getCollectionCommentsBus or
        // getCollectionCommentsInDetailBus according to which repository subject emits them.
        CollectionRepository.loadCommentList(collectionId, id, isMore)
    }

    fun getCollectionCommentsObservable() = getCollectionCommentsBus.observe()

    fun getCollectionCommentsInDetailObservable() = getCollectionCommentsInDetailBus.observe()

    /**
     * collectionType may be null and is forwarded as is; the Triple result arrives on
     * getMineCollectionListObservable.
     */
    fun getMineCollectionList(collectionType: Long?, page: Long) {
        CollectionRepository.loadCollectionPage(collectionType, page)
    }

    fun getMineCollectionListObservable() = getMineCollectionListBus.observe()

    fun getCollectionItems(collectionId: Long) {
        CollectionRepository.loadCollectionItems(collectionId)
    }

    fun getCollectionItemListObservable() = getCollectionItemListBus.observe()

    /**
     * The single collection arrives on getCollectionObservable, possibly with data unset if the
     * repository returned code 0 and no payload.
     */
    fun getCollectionById(collectionId: Long) {
        CollectionRepository.loadCollection(collectionId)
    }

    fun getCollectionObservable() = getCollectionBus.observe()

    /**
     * All four values go unchanged to the repository; the created comment, when present, comes
     * back on addCommentObservable.
     */
    fun addComment(collectionId: Long, content: String, type: Int, parentId: Long) {
        CollectionRepository.addComment(collectionId, content, type, parentId)
    }

    fun addCommentObservable() = addCommentBus.observe()

    /**
     * Forwards commentId to CollectionRepository.deleteCollection; the outcome is read from
     * deleteCommentObservable, which is fed by the repository's Boolean subject.
     */
    fun deleteComment(commentId: Long) {
        CollectionRepository.deleteCollection(commentId)
    }

    fun deleteCommentObservable() = deleteCommentBus.observe()

    /**
     * Forwards all three arguments in the same order to commentFavour; the resulting
     * CommentFavourInfo is posted on favourCommentObservable.
     */
    fun favour(collectionId: Long, isLike: Boolean,favour:Boolean) {
        CollectionRepository.commentFavour(collectionId,isLike,favour)
    }

    fun favourCommentObservable() = favourCommentBus.observe()
}
