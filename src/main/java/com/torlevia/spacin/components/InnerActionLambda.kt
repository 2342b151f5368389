/*
 * For an action of a given type on the current inner, decides between two outcomes. Either it
 * shows an alert asking for confirmation, or it posts a result straight to the store's space-join
 * subject.
 */
package com.torlevia.spacin.components

import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.bean.getEmptySpaceData
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.util.buildInnerAlertTexts
import org.jetbrains.anko.alert

class InnerActionLambda(
    private val type: Int,
    private val flag: Boolean,
    private val fragment: InnerDetailBottom
) {
    fun invoke() {
        // Types 1 and 8 with flag false count as a join; for example, type 8 with flag false never
        // shows the alert.
        val joinSpace = (type == 1 || type == 8) && !flag
        // currentInner must be set beforehand, because the !! operator throws otherwise.
        val inner = fragment.store.currentInner!!
        val spaceName = inner.spaceName
        val (title, msg, buttonStr) = buildInnerAlertTexts(fragment.activity, type, spaceName ?: "")
        // The dialog appears only for payType -2 on a non-join action, and its confirm button
        // passes the type on.
        if (fragment.payType == -2 && !joinSpace) {
            fragment.activity.alert(msg, title, InnerAlertBuilder(buttonStr, fragment, type)::buildAlert).show()
        } else {
            // No confirmation needed: report the result directly with an empty space
            fragment.store.spaceJoinSubject.post(
                FrontResult<Pair<Int, SpaceData?>>().apply {
                    data = Pair(type, getEmptySpaceData())
                    code = 0
                }
            )
        }
    }
}
