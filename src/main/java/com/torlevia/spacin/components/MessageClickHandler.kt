/*
 * Routes a tap on a system message to a matching screen, using the single SysMessageData given at
 * construction and the adapter's context. The when checks run in order and the first match wins:
 * deletion flags, then question, answer, a type range for orders, tweetFavourId, and finally the
 * inner detail screen.
 */
package com.torlevia.spacin.components

import android.content.Intent
import android.view.View

import com.torlevia.spacin.activities.DeletedActivity
import com.torlevia.spacin.activities.InnerDetailNewActivity
import com.torlevia.spacin.activities.OrderDetailActivity
import com.torlevia.spacin.activities.OrderInvoiceActivity
import com.torlevia.spacin.activities.QuestionDetailActivity
import com.torlevia.spacin.services.SysMessageData
import com.torlevia.spacin.util.AnalyticsReporter
import com.torlevia.spacin.util.LogUtils

import java.util.LinkedHashMap

class MessageClickHandler(
    private val data: SysMessageData,
    private val adapter: MessageAdapter
) {

    operator fun invoke(v: View) {
            LogUtils.logJson(data)
            when {
                // Deletion flags are checked before any content, so a deleted item never opens a
                // detail screen even if questionData or answerData is also set.
                data.innerDeleted == true -> {
                    //inner被删除
                    if (data.inner?.articleData != null) {
                        DeletedActivity.start(context = adapter.context, type = "article")
                    } else {
                        DeletedActivity.start(context = adapter.context, type = "inner")
                    }
                }

                data.commentDeleted == true -> {
                    //评论被删除
                    DeletedActivity.start(context = adapter.context, type = "comment")
                }

                data.questionData != null -> {
                    val intent = Intent(adapter.context, QuestionDetailActivity::class.java)
                    intent.putExtra("questionId", data.questionData!!.id)
                    intent.putExtra("spaceId", data.questionData!!.spaceId)
                    adapter.context.startActivity(intent)
                }

                data.answerData != null -> {
                    val intent = Intent(adapter.context, QuestionDetailActivity::class.java)
                    // An answer opens its parent question's screen, flagged with isJumpAnswer.
                    intent.putExtra("questionId", data.answerData!!.questionId)
                    intent.putExtra("spaceId", data.answerData!!.spaceId)
                    intent.putExtra("isJumpAnswer", true)
                    adapter.context.startActivity(intent)
                }

                // Covers types 24 to 32 inclusive: 28 to 31 set isSellerView false, while 24 to 27
                // and 32 set it true, e.g. type 29 gives isOrder true and isSellerView false. A
                // null or non-positive orderId opens nothing, and since this branch matched, later
                // branches are skipped.
                data.type >= 24 && data.type <= 32 -> {
                    //9个
                    val isOrder = data.type >= 28 && data.type <= 31
                    if ((data.orderId ?: 0) > 0) {
                        OrderDetailActivity.start(context = adapter.context, orderId = data.orderId ?: 0, isSellerView = !isOrder)
                    }
                }

                // Reached only when tweetFavourId is non-null; a value of 0 or less does nothing,
                // otherwise it is passed on as the invoice id.
                data.tweetFavourId != null -> {
                    if ((data.tweetFavourId ?: 0L) > 0L) {
                        OrderInvoiceActivity.startByInvoice(context = adapter.context, invoiceId = data.tweetFavourId ?: 0L)
                    }
                }

                else -> {
                    AnalyticsReporter.logEvent(adapter.context, "open_inbox", LinkedHashMap())
                    val intent = Intent(adapter.context, InnerDetailNewActivity::class.java)
                    // Every type except 13 sets isJumpComment true; 13 sets it false and adds
                    // isArticle.
                    if (data.type != 13) {
                        intent.putExtra("isJumpComment", true)
                    } else {
                        intent.putExtra("isJumpComment", false)
                        intent.putExtra("isArticle", true)
                    }
                    intent.putExtra("innerId", data.innerId)
                    intent.putExtra("spaceId", data.spaceId)
                    // NEW_TASK lets the start succeed even when adapter.context is not an
                    // Activity.
                    intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
                    adapter.context.startActivity(intent)
                }
            }
        }
}
