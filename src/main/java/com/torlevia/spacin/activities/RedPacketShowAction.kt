/*
 * Records the answer and its list position in the view model, then shows its red packet. The
 * answer must carry redPacketData, or this throws.
 */
package com.torlevia.spacin.activities

import com.torlevia.spacin.services.AnswerData

internal class RedPacketShowAction(
    private val activity: QuestionDetailActivity,
    private val position: Int,
    private val answer: AnswerData
) :
    () -> Unit {
    override fun invoke() {
        showPacket()
    }

    fun showPacket() {
        activity.viewModel.redPacketPosition = position
        activity.viewModel.redPacketAnswer = answer
        activity.redPacketShow.updateRedPacket(answer.redPacketData!!)
    }
}
