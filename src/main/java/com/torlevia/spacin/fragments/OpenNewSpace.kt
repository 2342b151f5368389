/*
 * Starts the new-space activity from the fragment's host activity, with no ban check.
 * requireActivity throws if the fragment is detached.
 */
package com.torlevia.spacin.fragments

import com.torlevia.spacin.activities.NewSpaceActivity

import org.jetbrains.anko.startActivity

/**
 * 打开新建圈子
 * @param fragment SpacesFragment
 */
class OpenNewSpace(
    private val fragment: SpacesFragment
) : Function0<Unit> {

    override fun invoke() {
        fragment.requireActivity().startActivity<NewSpaceActivity>()
    }
}
