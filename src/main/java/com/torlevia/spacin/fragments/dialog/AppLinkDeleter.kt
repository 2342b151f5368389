/*
 * Forwards an app-link deletion request straight to TweetService, adding no logic of its own.
 */
package com.torlevia.spacin.fragments.dialog

import com.torlevia.spacin.services.TweetService

class AppLinkDeleter {

    fun deleteAppLink() {
        TweetService.deleteAppLink()
    }
}
