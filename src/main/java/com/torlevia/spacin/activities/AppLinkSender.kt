/*
 * Forwards the app link details and task id to TweetService.addAppLink, always passing -1 as the
 * final argument.
 */
package com.torlevia.spacin.activities

import com.torlevia.spacin.services.TweetService

class AppLinkSender {
    fun sendAppLink(appName: String, appId: String, appAccountId: String, appPath: String, taskId: Int) {
        TweetService.addAppLink(appName, appId, appAccountId, appPath, taskId, -1)
    }
}
