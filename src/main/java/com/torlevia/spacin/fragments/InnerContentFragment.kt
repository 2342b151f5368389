/*
 * Tab page fragment whose view is built in code by InnerContentUi. It exposes that view's
 * RecyclerView and a tab index to whoever owns it.
 */
package com.torlevia.spacin.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torlevia.spacin.R
import com.torlevia.spacin.fragments.base.RxBaseFragment
import org.jetbrains.anko.support.v4.UI

/**
 * 列表页
 */
class InnerContentFragment : RxBaseFragment() {

    /**
     * Null until onActivityCreated finds the list by id, so callers must not use it before then.
     */
    var recyclerView: RecyclerView? = null
        private set

    /**
     * Set by the owner. Zero marks the first tab, which is what isFirstTab checks.
     */
    var tabIndex: Int = 0

    val isFirstTab: Boolean
        get() = tabIndex == 0

    fun buildContent(): View {
        return UI(InnerContentUi).view
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return buildContent()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The safe cast leaves recyclerView null if the view is missing or the id is not a
        // RecyclerView.
        recyclerView = view?.findViewById<View>(R.id.inner_list) as? RecyclerView
    }


}
