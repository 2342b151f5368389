/*
 * Hands queued comments to a listener on the main thread, one at a time and ten seconds apart.
 * addComment starts the handler only when the queue was empty. Each handled message first
 * reschedules itself and then hands over the head comment. Once the queue is drained, it passes
 * null and cancels the rescheduled message. The handler holds the queue weakly, and release clears
 * pending messages and the listener.
 */
package com.torlevia.spacin.util

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.alibaba.dingpaas.chat.CommentModel
import java.lang.ref.WeakReference

class CommentQueue(lister: CommentListener) {

    interface CommentListener {
        fun onCommentReady(comment: CommentModel?)
    }

    private var lister: CommentListener? = lister
    private val comments = ArrayList<CommentModel>()

    private val handler by lazy { CommentHandler(this) }
    class CommentHandler(owner: CommentQueue) : Handler(Looper.getMainLooper()) {
        private val owner = WeakReference(owner)
        fun postNotice(){
            if(hasMessages(1000)){
                removeMessages(1000)
            }
            if(owner.get()!=null){
                sendEmptyMessage(1000)
            }
        }
        fun cancelNotice(){
            if(hasMessages(1000)){
                removeMessages(1000)
            }
        }

        override fun handleMessage(msg: Message) {
            if(msg.what==1000){
                // Rescheduling before delivery keeps the 10 s pace: adding A and B at once
                // delivers A now, B after 10 s, and null after 20 s.
                sendEmptyMessageDelayed(1000,10*1000)
                owner.get()?.let {
                    if(it.comments.isNotEmpty()){
                        val comment = it.comments.removeAt(0)
                        it.lister?.onCommentReady(comment)
                    }else{
                        it.lister?.onCommentReady(null)
                        cancelNotice()
                    }
                }
            }
        }
    }

    fun addComment(comment: CommentModel){
        if(comments.isEmpty()){
            // Any pending delayed message is removed first, so a comment added after the queue
            // drained is delivered immediately.
            handler.postNotice()
        }
        comments.add(comment)
    }

    fun release(){
        handler.removeCallbacksAndMessages(null)
        lister = null
    }

}
