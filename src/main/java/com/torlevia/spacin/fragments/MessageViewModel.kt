/*
 * Relays system message and membership request results between the service singletons and the
 * message screen. On construction it subscribes to three service observables on the main thread
 * and posts each result into its own ResultSubject, which the screen reads through the matching
 * observable property. The load and action methods only start service calls; any results they
 * produce reach the screen through those relay subscriptions, not as return values. onCleared
 * disposes the relays, and the paging fields are held for the screen, with lastMessageId the only
 * one read here.
 */
package com.torlevia.spacin.fragments

import android.content.Context
import androidx.lifecycle.ViewModel
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.MeService
import com.torlevia.spacin.services.PushService
import com.torlevia.spacin.services.SpaceService
import com.torlevia.spacin.services.SysMessageData
import com.torlevia.spacin.services.SysMessageService
import com.torlevia.spacin.services.TweetService
import com.torlevia.spacin.util.ResultSubject
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class MessageViewModel : ViewModel() {
    /**
     * Kept for the screen; no method of this class reads or writes it.
     */
    var messages: List<SysMessageData> = listOf()
    private val latestMessages = ResultSubject<FrontResult<List<SysMessageData>>>()
    private val moreMessages = ResultSubject<FrontResult<List<SysMessageData>>>()
    private val applyCount = ResultSubject<FrontResult<Int>>()
    /**
     * Set in init to the stored self user's id, or 0 when none is stored, so the !! in the load
     * methods never meets null.
     */
    private var selfUserId: Long? = null
    private val disposables = CompositeDisposable()
    /**
     * Passed as-is to getMessagesData by loadMessages; only code outside this class assigns it.
     */
    var lastMessageId: Long? = null
    var tabIndex = 0
    var pageNumber = 0
    var isLoading = false

    /**
     * The subscriptions start at construction, so results are relayed even before the screen
     * subscribes to the exposed observables.
     */
    init {
        selfUserId = MeService.getSelfFromDb()?.userId ?: 0L
        disposables.add(SysMessageService.latestMessagesDataObservable.observeOn(AndroidSchedulers.mainThread()).subscribe {
            onLatestMessages(it)
        })
        disposables.add(SysMessageService.moreMessagesDataObservable.observeOn(AndroidSchedulers.mainThread()).subscribe {
            onMoreMessages(it)
        })
        disposables.add(SpaceService.handleApplyInMsgListObservable().observeOn(AndroidSchedulers.mainThread()).subscribe {
            onApplyCount(it)
        })
    }

    val latestMessagesObservable: Observable<FrontResult<List<SysMessageData>>>
        get() = latestMessages.observe()


    val moreMessagesObservable: Observable<FrontResult<List<SysMessageData>>>
        get() = moreMessages.observe()

    val applyCountObservable: Observable<FrontResult<Int>>
        get() = applyCount.observe()

    /**
     * Returns nothing; the loaded messages reach the screen through one of the SysMessageService
     * streams relayed above.
     */
    fun loadMessages() {
        SysMessageService.getMessagesData(selfUserId!!, lastMessageId)

    }

    /**
     * The argument order differs from loadMessages: message id first, then the user id.
     */
    fun loadUnreadMessages(messageId: Long) {
        SysMessageService.getUnreadMessagesData(messageId, selfUserId!!)
    }

    private fun onMoreMessages(result: FrontResult<List<SysMessageData>>) {
        moreMessages.post(result)
    }

    private fun onApplyCount(result: FrontResult<Int>) {
        applyCount.post(result)
    }

    private fun onLatestMessages(result: FrontResult<List<SysMessageData>>) {
        latestMessages.post(result)
    }

    /**
     * Forwards to PushService with the fixed arguments 1 and 0.
     */
    fun refreshRedPoint(context: Context) {
        PushService.updateRedPoint(context, 1, 0)
    }

    /**
     * Forwards with the fixed source tag "messageList".
     */
    fun handleApplyFromList(userId: Long, add: Boolean) {
        SpaceService.handleApply(userId, add, "messageList")
    }


    /**
     * Requests inner replies with fixed arguments; nothing in this class subscribes to their
     * result.
     */
    fun loadTweetInners(tweetId:Long){
        TweetService.getInners(tweetId,true,null,0)
    }

    /**
     * Clearing disposes all three relay subscriptions, so a cleared ViewModel stops receiving
     * service results.
     */
    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }
}
