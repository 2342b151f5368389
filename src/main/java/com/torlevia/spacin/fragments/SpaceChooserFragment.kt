/*
 * Shows the user's spaces as a list to pick one from, fed by the view model's result stream.
 * onActivityCreated asks the view model to load, then subscribes to its results on the main thread
 * for the fragment's lifecycle. handleResult filters each successful result according to whether
 * the host SpaceChooserActivity is in "goods" type, then showSpaces puts the list into a new
 * adapter. Tapping a row runs ChooseSpaceCallback, which stores the id on the activity and posts
 * true to its enabledState. The layout is built in code, and showSpaces finds its list and empty
 * message by id.
 */
package com.torlevia.spacin.fragments

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.SpaceChooserActivity
import com.torlevia.spacin.activities.base.RxReturnableActivity
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.fragments.base.RxBaseFragment
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.showApiError
import io.reactivex.android.schedulers.AndroidSchedulers
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout

class SpaceChooserFragment: RxBaseFragment() {

    /**
     * Created on first use in onActivityCreated and scoped to this fragment through
     * ViewModelProvider(this).
     */
    private val viewModel by lazy { ViewModelProvider(this).get(SpaceChooseViewModel::class.java) }

    /**
     * Handed to every new adapter in showSpaces, which calls it with the spaceId of the tapped
     * row.
     */
    private val chooseCallback: (Long) -> Unit = ChooseSpaceCallback()

    /**
     * Requires the host to be a SpaceChooserActivity; the !! and cast throw if the fragment is
     * detached or hosted by another activity.
     */
    private inner class ChooseSpaceCallback: Function1<Long, Unit> {
        override fun invoke(spaceId: Long) {
            (activity!! as SpaceChooserActivity).spaceId = spaceId
            (activity!! as SpaceChooserActivity).enabledState.post(true)
        }
    }

    /**
     * Code 0 counts as success, and any other code is passed to showApiError on the host, which
     * must then be a RxReturnableActivity.
     */
    private fun handleResult(fragment: SpaceChooserFragment, result: FrontResult<*>) {
        if (result.code == 0) {
            val goodsFlag: Int
            val excludeSpaceId: Long
            // Goods mode needs both a SpaceChooserActivity host and type "goods"; the "spaceId"
            // extra defaults to 0, which turns the exclusion off.
            if (activity is SpaceChooserActivity &&
                    (activity as SpaceChooserActivity).type == "goods") {
                goodsFlag = 1
                excludeSpaceId = activity?.intent?.getLongExtra("spaceId", 0) ?: 0
            } else {
                goodsFlag = 0
                excludeSpaceId = 0
            }
            val spaces = mutableListOf<SpaceData>()
            (result.data!! as List<SpaceData>).forEach {
                // Spaces with status -1 are left out in both modes.
                if (it.status != -1) {
                    if (goodsFlag == 1) {
                        // In goods mode only spaces with enterprise certification and a role other than 3 are listed
                        val role = it.role
                        // Example: role 2 with certInfo.type 1 is kept, while a null role, role 3,
                        // no certInfo or type 2 is skipped.
                        if (role != null && role != 3 && it.certInfo != null &&
                                it.certInfo!!.type == 1) {
                            // The > 0 guard keeps the exclusion off when the extra is missing, so
                            // a space whose id happens to be 0 is not dropped.
                            if (excludeSpaceId > 0 && it.spaceId == excludeSpaceId) {
                                // 如果spaceId存在，且跟当前的spaceId相同，不加进商品圈的选择列表里。
                            } else {
                                spaces.add(it)
                            }
                        }
                    } else {
                        spaces.add(it)
                    }
                }
            }
            // Outside goods mode the last kept space is dropped. Nothing is dropped when no
            // space passes the status filter.
            if (goodsFlag == 0 && spaces.isNotEmpty()) {
                // Example: A and B pass, C has status -1, so the list is [A, B] and only A is
                // shown.
                spaces.remove(spaces.last())
            }
            fragment.showSpaces(spaces)
        } else {
            (activity as RxReturnableActivity).showApiError(result.code, null, null)
        }
    }

    /**
     * observeOn moves delivery to the main thread before handleResult touches views, and
     * bindToLifecycle ties the subscription to the fragment's lifecycle.
     */
    private fun loadSpaces() {
        val fragment = this
        viewModel.getSpaces().observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
                .subscribe { result ->
                    handleResult(fragment, result)
                }
    }

    /**
     * Only starts the fetch; the result comes back through the stream that loadSpaces subscribes
     * to.
     */
    private fun requestSpaces() {
        viewModel.loadSpaces()
    }

    private fun createContentView(): View {
        return UI(ChooserLayoutUi()).view
    }

    /**
     * The view already exists here, so results handled by showSpaces can find the list and empty
     * message by id.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requestSpaces()
        loadSpaces()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // The view is built in code by ChooserLayoutUi rather than inflated from XML.
        return createContentView()
    }

    /**
     * A fresh adapter per result starts with nothing selected, so a previous choice is not carried
     * over to a reloaded list.
     */
    private fun showSpaces(result: List<SpaceData>) {
        val recyclerAdapter = SpaceChooserRecyclerAdapter(chooseCallback)
        result.forEach {
            recyclerAdapter.spaces.add(it)
        }
        // If the view is gone or the id is not a RecyclerView, the safe calls skip attaching the
        // adapter.
        val listView = view?.findViewById<View>(R.id.space_choose_list) as? RecyclerView
        listView?.adapter = recyclerAdapter
        recyclerAdapter.notifyDataSetChanged()
        // The empty message is shown only when no space survived the filtering.
        view?.findViewById<View>(R.id.empty_message_layout)?.visibility = if (recyclerAdapter.spaces.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * The ids space_choose_list and empty_message_layout are the ones showSpaces looks up, so they
     * must stay in step.
     */
    class ChooserLayoutUi : Function1<AnkoContext<Fragment>, Unit> {
        override fun invoke(ui: AnkoContext<Fragment>) {
            ui.apply {
                relativeLayout {
                    recyclerView {
                        id = R.id.space_choose_list
                        layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                        // No item animator, so the full rebinds that each selection triggers
                        // happen without animation.
                        itemAnimator = null
                    }.lparams {
                        topMargin = dip(16)
                        width = matchParent
                        height = matchParent
                    }
                    // Sets the relative layout's own params so it fills the fragment's container.
                    lparams {
                        width = matchParent
                        height = matchParent
                    }

                    verticalLayout {
                        id = R.id.empty_message_layout
                        // Starts hidden until showSpaces reports an empty list.
                        visibility = View.GONE

                        imageView(R.drawable.empty_space_gray) {
                        }.lparams {
                            width = dip(290)
                            height = dip(154)
                            gravity = Gravity.CENTER
                        }

                        textView {
                            text = owner.getString(R.string.space_empty_to_choose)
                            textColor = parseColor("#AAAAAA")
                            textSize = 14f
                            gravity = Gravity.CENTER
                        }.lparams {
                            topMargin = dip(6)
                            gravity = Gravity.CENTER
                        }
                    }.lparams {
                        centerInParent()
                    }

                }
            }
        }
    }
}
