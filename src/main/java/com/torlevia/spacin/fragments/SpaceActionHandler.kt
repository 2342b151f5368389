/*
 * Decides how a join action of the given type proceeds. It picks a space name, a setting value and
 * a code, from pendingInner when that names a different space than inner, otherwise from inner
 * with innerSetting and inviteCode. Only a setting of -2 without fakeJoin leads to fetching the
 * pending space or to a confirm alert; every other case posts a code-0 result to joinSpaceSubject.
 */
package com.torlevia.spacin.fragments

import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.bean.getEmptySpaceData
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.util.buildInnerAlertTexts
import org.jetbrains.anko.alert

internal class SpaceActionHandler(
    private val type: Int,
    private val isMember: Boolean,
    private val fragment: InnerDetailNewFragment
) : () -> Unit {
    override fun invoke() {
        val fakeJoin = type == 3 && !isMember
        val spaceName: String
        val settingInt: Int
        val spaceCode: String
        fragment.innerDetailVM.apply {
            if (pendingInner != null && pendingInner!!.spaceId != inner!!.spaceId) {
                spaceName = pendingInner!!.spaceName!!
                if (fragment.isSelectable) {
                    settingInt = pageIndex
                    fragment.setScrolledToEnd(fragment, false)
                } else {
                    // When not selectable, the setting is 0 if getSpaceDataFromDb finds the
                    // pending space and -2 otherwise, so a pending space it does not find is
                    // fetched below.
                    settingInt = if (getSpaceDataFromDb(pendingInner!!.spaceId) != null) 0 else -2
                }
                spaceCode = this.spaceCode!!
            } else {
                spaceName = inner!!.spaceName!!
                settingInt = innerSetting
                spaceCode = inviteCode!!
            }
        }
        // fakeJoin (type 3, not a member) bypasses this branch even when the setting is -2.
        if (settingInt == -2 && !fakeJoin) {
            fragment.innerDetailVM.apply {
                if (pendingInner != null && pendingInner!!.spaceId != inner!!.spaceId) {
                    fetchSpaceData(pendingInner!!.spaceId)
                    return
                }
            }

            val triple = buildInnerAlertTexts(fragment.context!!, type, spaceName)
            val titleText = triple.first
            val messageText = triple.second
            val confirmText = triple.third
            fragment.requireActivity().alert(
                messageText,
                titleText,
                SpaceActionAlertBuilder(
                    confirmText,
                    fragment,
                    spaceCode,
                    type
                )
            ).show()
        } else {
            // The posted pair carries the type with getEmptySpaceData(), not real space data.
            fragment.innerDetailVM.apply {
                joinSpaceSubject.post(
                    FrontResult<Pair<Int, SpaceData?>>().apply {
                        data = Pair(type, getEmptySpaceData())
                        code = 0
                    }
                )
            }
        }
    }
}
