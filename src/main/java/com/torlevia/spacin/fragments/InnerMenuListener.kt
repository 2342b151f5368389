/*
 * Menu callback for one list item. It maps the chosen position through options to an action code.
 * Code 1 shares the item unless the current user is banned, and code 3 opens the report screen
 * after a login check.
 */
package com.torlevia.spacin.fragments

import android.widget.Toast
import com.torlevia.spacin.R
import com.torlevia.spacin.services.Inner
import com.torlevia.spacin.util.checkLoginAndExecute

/**
 * 列表项菜单监听
 */
internal class InnerMenuListener(private val options: List<Int>, private val fragment: HotsFragment, private val inner: Inner) : (Int) -> Unit {

    override fun invoke(p1: Int) {
        onItemSelected(p1)
    }

    /**
     * index must be a valid position in options, and codes other than 1 and 3 do nothing. For
     * example, options [1, 3] with index 1 gives code 3, the report.
     */
    private fun onItemSelected(index: Int) {
        when (options[index]) {
            1 -> {
                if (fragment.viewModel.getSelfUser()?.isBanned == true)
                    Toast.makeText(fragment.requireActivity(), fragment.getString(R.string.personal_banned_tips), Toast.LENGTH_SHORT).show()
                else
                    fragment.shareAction(inner)
            }
            3 -> checkLoginAndExecute(fragment.context!!, OpenReportAction(fragment, inner),false)
        }
    }
}
