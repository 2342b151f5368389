/*
 * Stores the refreshing flag and the answer id on the activity, then loads answers using those
 * stored values. A null answerId throws before anything loads.
 */
package com.torlevia.spacin.activities

internal class FavourChangeAction(
    val activity: QuestionDetailActivity,
    val refreshing: Boolean,
    val answerId: Long?
) :
    () -> Unit {
    override fun invoke() {
        favour()
    }

    fun favour() {
        activity.isRefreshing = refreshing
        activity.lastAnswerId = answerId!!
        activity.viewModel.loadAnswers(
            activity.lastAnswerId,
            activity.isRefreshing
        )
    }
}
