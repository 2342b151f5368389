package com.torlevia.spacin.activities

/**
 * Action that logs out through the view model.
 */
internal class ConfirmLogoutAction(
    private val activity: QuestionDetailActivity
) : () -> Unit {
    override fun invoke() {
        logout()
    }

    fun logout() {
        activity.viewModel.logout()
    }
}
