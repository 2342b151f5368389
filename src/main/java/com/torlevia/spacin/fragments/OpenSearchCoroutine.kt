/*
 * openSearch starts the search screen through SearchActivity.start, using the fragment's host
 * activity, which must be attached.
 */
package com.torlevia.spacin.fragments

import com.torlevia.spacin.activities.SearchActivity

/**
 * 打开搜索Action
 * @param fragment SpacesFragment
 */
class OpenSearchCoroutine(
    private val fragment: SpacesFragment
) {
    fun openSearch() {
        SearchActivity.start(fragment.requireActivity())
    }
}
