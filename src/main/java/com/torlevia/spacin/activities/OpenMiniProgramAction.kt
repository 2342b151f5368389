/*
 * Invoking it passes the activity and the stored app id, original id, name and path to
 * SpaceHelper.openWechatMiniProgram.
 */
package com.torlevia.spacin.activities

import com.torlevia.spacin.util.SpaceHelper

internal class OpenMiniProgramAction(
    private val activity: LiveOwnerActivity,
    private val appId: String,
    private val originalId: String,
    private val name: String,
    private val path: String,
) {

    operator fun invoke() {
        SpaceHelper.openWechatMiniProgram(activity, appId, originalId, name, path)
    }
}
