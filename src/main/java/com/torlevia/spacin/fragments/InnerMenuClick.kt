/*
 * Turns a tapped menu position into an action for one inner item. The position indexes items, and
 * the value found there picks the branch. Value 1 runs the fragment's inner click. Value 3 opens
 * the report screen behind a login check.
 */
package com.torlevia.spacin.fragments

import android.widget.Toast

import com.torlevia.spacin.R
import com.torlevia.spacin.services.Inner
import com.torlevia.spacin.util.checkLoginAndExecute

/**
 * 圈内菜单点击处理对象
 * @param items List<Int>
 * @param fragment SpaceDetailInnerFragment
 * @param inner Inner
 */
class InnerMenuClick(
    private val items: List<Int>,
    private val fragment: SpaceDetailInnerFragment,
    private val inner: Inner
) : Function1<Int, Unit> {

    /**菜单点击
     * @param p1 Int 菜单位置
     * @return Unit
     */
    override fun invoke(p1: Int) {
        onItemSelected(p1)
    }

    private fun onItemSelected(position: Int) {
        // The position must be inside items or the lookup throws. Values other than 1 and 3 do
        // nothing. Example: with items [1, 3], position 1 reads 3 and takes the report branch.
        when (items[position]) {
            1 -> {
                // A missing self user counts as not banned. The ban check comes before the
                // selecting check, so a banned user sees only the ban toast.
                if (fragment.getViewModel().getSelfUser()?.isBanned == true) {
                    val msg = fragment.getString(R.string.personal_banned_tips)
                    Toast.makeText(fragment.requireActivity(), msg, Toast.LENGTH_SHORT).show()
                } else if (fragment.isSelecting()) {
                    val msg = fragment.getString(R.string.space_profile_banned_tips)
                    Toast.makeText(fragment.requireActivity(), msg, Toast.LENGTH_SHORT).show()
                } else {
                    // Reached only when the user is not banned and nothing is being selected.
                    fragment.onInnerClick.invoke(inner, false)
                }
            }

            // The login check wraps the report action. fragment.context!! throws if the fragment
            // has no context.
            3 -> {
                //举报,需要登录
                checkLoginAndExecute(fragment.context!!, SpaceDetailInnerOpenReportAction(fragment, inner), false)
            }
        }
    }
}
