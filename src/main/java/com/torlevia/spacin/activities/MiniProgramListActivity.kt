/*
 * Shows a pull-to-refresh list of mini programs that are loaded from AppRepository, with the
 * layout built in the Anko DSL. initViews builds the layout first, and that step fills the
 * lateinit fields refreshLayout, emptyView and adapter. Only then does it start the first load,
 * whose callback uses those fields. Each successful load replaces the contents of the items list,
 * which the adapter reads directly, and then shows or hides the empty view. Tapping a row opens
 * MiniProgramDetailActivity for a result, and onActivityResult swaps the returned bean into items
 * by appid.
 */
package com.torlevia.spacin.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxReturnableActivity
import com.torlevia.spacin.bean.MiniProgramBean
import com.torlevia.spacin.components.DividerLayout
import com.torlevia.spacin.components.ToolbarTitleComponent
import com.torlevia.spacin.repository.AppRepository
import com.torlevia.spacin.util.loadImageWithPlaceholder
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.onNoDoubleClick
import com.jakewharton.rxbinding3.swiperefreshlayout.refreshes
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.support.v4.swipeRefreshLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 * The screen owns the items list and the load subscriptions, and shares the list with the adapter.
 */
class MiniProgramListActivity : RxReturnableActivity() {

    /**
     * Assigned only inside UI.createView, so reading it before setContentView runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var emptyView: View

    /**
     * Also assigned inside UI.createView, where it is given the same items instance.
     */
    private lateinit var adapter: MiniProgramAdapter

    /**
     * The adapter holds this same list instance, so any change here must be followed by a notify
     * call on the adapter.
     */
    private val items = mutableListOf<MiniProgramBean>()

    /**
     * Holds every load subscription, including the ones started by pull-to-refresh.
     */
    private val loadDisposables = CompositeDisposable()

    override fun onDestroy() {
        // Disposing pending fetches here keeps their callbacks from touching the list or views
        // after the screen is destroyed.
        loadDisposables.clear()
        super.onDestroy()
    }

    override fun initViews() {

        // Must run before loadMiniPrograms, because the load callback uses adapter and emptyView.
        UI().setContentView(this)

        loadMiniPrograms()

        // 下拉刷新
        refreshLayout.refreshes().compose(bindToLifecycle())
                .subscribe({
                    // Each pull starts a new fetch, added to the same composite, so overlapping
                    // loads can both reach the callback.
                    loadMiniPrograms()
                    // The spinner is hidden as soon as the load is started, not when it finishes,
                    // because the fetch is asynchronous.
                    refreshLayout.isRefreshing = false
                })
    }

    inner class UI : AnkoComponent<AppCompatActivity> {

        override fun createView(ui: AnkoContext<AppCompatActivity>) = with(ui) {
            verticalLayout {
                backgroundColor = "#F0F1F2".parseColor()

                // title
                ToolbarTitleComponent().apply {
                    // Adds the component's view as a child of this layout and then sets its title.
                    ankoView({ createView(AnkoContext.create(it)) }, 0) {
                        this@apply.setTitle(ui.owner.getString(R.string.personal_miniprogram_title))
                    }
                }

                // devider
                DividerLayout().apply {
                    ankoView({ createView(AnkoContext.create(it)) }, 0) {}
                }

                // refresh layout
                refreshLayout = swipeRefreshLayout {
                    verticalLayout {
                        // empty view
                        emptyView = verticalLayout {
                            id = R.id.empty_message_layout
                            lparams {
                                width = matchParent
                                height = matchParent
                            }

                            imageView(R.drawable.empty_tweet)
                                    .lparams {
                                        gravity = Gravity.CENTER
                                        width = dip(192)
                                        height = dip(150)
                                        topMargin = dip(63)
                                    }

                            // message
                            textView {
                                id = R.id.tv_msg
                                textColor = "#AAAAAA".parseColor()
                                textSize = 14f
                                gravity = Gravity.CENTER

                                text = ui.owner.getString(R.string.mini_empty)
                            }.lparams {
                                gravity = Gravity.CENTER
                            }

                        }.lparams(width = matchParent, height = wrapContent)

                        // Created here so that the activity-level field and the RecyclerView share
                        // one adapter built over items.
                        this@MiniProgramListActivity.adapter = MiniProgramAdapter(ui.owner, items)

                        // spacing around each list item, doubled above the first one
                        val spacing = dip(12)
                        val itemDecoration = object : RecyclerView.ItemDecoration() {
                            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                                val childAdapterPosition = parent.getChildAdapterPosition(view)
                                outRect.bottom = spacing
                                // Only bottom offsets separate rows, so each gap between rows is
                                // 12dp. The first row gets 12dp on top, every other row 0. A view
                                // with no adapter position (-1) also gets 0.
                                outRect.top = if (childAdapterPosition != 0) 0 else spacing
                                outRect.right = spacing
                                outRect.left = spacing
                            }
                        }

                        // list
                        recyclerView {
                            id = R.id.recyclerView
                            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                            // With no animator, the notifyItemChanged call in onActivityResult
                            // rebinds the row without a change animation.
                            itemAnimator = null
                            adapter = this@MiniProgramListActivity.adapter
                            addItemDecoration(itemDecoration)
                        }.lparams(width = matchParent, height = matchParent)
                    }
                }.lparams(width = matchParent, height = matchParent) {
                    // Weight 1 lets the refresh area take all the height left below the title and
                    // divider.
                    weight = 1f
                }
            }
        }
    }

    /**
     * Reads the list it is given by reference and never changes it; the activity does all the
     * changes.
     */
    class MiniProgramAdapter(val context: Context, private val list: MutableList<MiniProgramBean>) : RecyclerView.Adapter<MiniProgramAdapter.ViewHolder>() {

        override fun getItemCount(): Int {
            return list.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

            val ui = AnkoContext.create(context)

            return with(ui) {
                frameLayout {

                    linearLayout {

                        id = R.id.container
                        backgroundResource = R.drawable.background_corners_8
                        padding = dip(12)

                        gravity = Gravity.CENTER_VERTICAL

                        //image
                        cardView {
                            cardElevation = 0f
                            radius = dip(16).toFloat()

                            imageView {
                                id = R.id.imageView
                                scaleType = ImageView.ScaleType.CENTER_CROP
                            }.lparams(width = matchParent, height = matchParent)
                        }.lparams {
                            width = dip(32)
                            height = dip(32)
                        }


                        textView {
                            id = R.id.textView
                            textColor = "#444444".parseColor()
                            textSize = 16f
                            singleLine = true
                            ellipsize = TextUtils.TruncateAt.END

                        }.lparams {
                            width = wrapContent
                            height = wrapContent
                            leftMargin = dip(12)
                        }
                    }.lparams {
                        width = matchParent
                        height = dip(56)
                    }

                    // These are the item root's own params: full width and wrapping height around
                    // the fixed 56dp row.
                    lparams {
                        width = matchParent
                        height = wrapContent
                    }
                }
            }.run {
                // The ViewHolder looks up its child views once, here, instead of on every bind.
                ViewHolder(this)
            }
        }

        override fun onBindViewHolder(vh: ViewHolder, position: Int) {
            val miniProgramBean = list[position]

            // The listener is set again on every bind so that it captures the bean for the current
            // position. The detail screen is opened only when the adapter's context is an
            // Activity.
            vh.container?.onNoDoubleClick {
                if (context is Activity) {
                    // The request code matches the check in onActivityResult, which routes the
                    // returned bean back into this list.
                    MiniProgramDetailActivity.launchForResult(context, miniProgramBean, REQUEST_CODE)
                }
            }

            vh.logo?.loadImageWithPlaceholder(miniProgramBean.logoUrl, R.drawable.space_default_cover)

            vh.title?.text = miniProgramBean.appName
        }

        /**
         * Fields are nullable because of findViewById and the safe casts, which is why binding
         * uses ?. calls.
         */
        class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val container = view.findViewById<View>(R.id.container)
            val logo = view.findViewById<View>(R.id.imageView) as? ImageView
            val title = view.findViewById<View>(R.id.textView) as? TextView
        }

    }

    /////////////////////////////////////////////
    // 网络请求
    /////////////////////////////////////////////

    /**
     * 加载miniprogram data
     */
    private fun loadMiniPrograms() {

        // The fetch runs on the io scheduler and the result is handled on the main thread, so
        // items and the views are only ever changed on the main thread.
        loadDisposables.add(AppRepository.fetchMiniPrograms()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // If data is null, items keeps its old contents, but the adapter is still
                    // notified and the empty view is checked again.
                    it.data?.let {
                        items.clear()
                        items.addAll(it)
                    }
                    adapter.notifyDataSetChanged()
                    // For example, a response with an empty list clears items and shows the empty
                    // view, while three results hide it.
                    emptyView.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
                }, Consumer<Throwable> {
                    // A failed load keeps the current items and empty view as they are.
                }))

    }

    /////////////////////////////////////////////
    // Intent 回调
    /////////////////////////////////////////////

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)

        // Only results from the detail screen that come back with RESULT_OK are applied.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {

            val serializable = data?.getSerializableExtra("data")

            // The is check also rules out null and smart-casts the value to MiniProgramBean.
            if (serializable != null && serializable is MiniProgramBean) {
                // Rows are matched by appid. If no row has that appid, the method returns without
                // changing anything.
                val firstOrNull = items.firstOrNull { it.appid == serializable.appid } ?: return
                val i = items.indexOf(firstOrNull)
                // The row is replaced in place and only that position is rebound.
                items[i] = serializable
                adapter.notifyItemChanged(i)
            }
        }

    }

    companion object Launcher {

        /**
         * Readable by the adapter but settable only here. It ties launchForResult to the check in
         * onActivityResult.
         */
        var REQUEST_CODE = 1000
            private set

        /**
         * Opens the list with a plain startActivity and passes no extras.
         */
        fun start(activity: Activity) {
            Intent(activity, MiniProgramListActivity::class.java)
                    .let {
                        activity.startActivity(it)
                    }
        }
    }
}
