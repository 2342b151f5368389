package com.torlevia.spacin.activities

/**
 * Action that deletes the question through the view model.
 */
internal class ConfirmLogoutAction(
    private val activity: QuestionDetailActivity
) : () -> Unit {
    override fun invoke() {
        logout()
    }

    fun logout() {
        activity.viewModel.deleteQuestion()
    }
}
