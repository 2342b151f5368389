package com.torlevia.spacin

object AppState {
    var ready: Boolean = false
    var paused: Boolean = false
    var recording: Boolean = false
    var loading: Boolean = false
    var playing: Boolean = false
    var visible: Boolean = false
    /**
     * Cleared at startup when a saved session is restored.
     */
    var enabled: Boolean = true

    /** Set again when the collection screen pauses or comes back (it is not the guest flag, [enabled]). */
    var actionEnabled: Boolean = true

    var onRetry: () -> Unit = {}
    /**
     * Set when the login screen, on success, must open the main screen as a new task.
     */
    var openMainAfterLogin: Boolean = false
    /**
     * Replaced at startup by the total RAM in GiB.
     */
    var totalMemoryGiB = 1.0
    var active: Boolean = true
    var onDismiss: (() -> Unit) = {}
    /**
     * Set when the user's memberships may have changed (after a logout); the next action inside a
     * space asks the backend again whether the user is a member, and clears it.
     */
    var needJoinCheck: Boolean = false

    /** Whether a live room starts with its video mirrored. */
    fun getDefaultFlag(): Boolean = false

    /** Whether the player plays a live room in low-latency mode. */
    fun isLowLatencyMode(): Boolean = false
}
