/*
 * Shows one mini program's details (logo, name, app id, description and the spaces it belongs to)
 * and lets the user open it or go to its edit screen. initViews sets the Anko layout, reads the
 * intent extras and renders any bean passed in. onResume and each swipe-refresh then fetch a fresh
 * copy by appId on an IO thread and hand it to setupView on the main thread. The last rendered
 * bean is kept in a field, so a screen launched for result can return it to the caller on back
 * press. setupView finds its views by id, so Ui must already be the content view when it runs.
 */
package com.torlevia.spacin.activities

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jakewharton.rxbinding3.swiperefreshlayout.refreshes
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxReturnableActivity
import com.torlevia.spacin.bean.MiniProgramBean
import com.torlevia.spacin.bean.Space
import com.torlevia.spacin.bean.base.LogicResult
import com.torlevia.spacin.components.DividerLayout
import com.torlevia.spacin.components.ToolbarTitleComponent
import com.torlevia.spacin.repository.AppRepository
import com.torlevia.spacin.util.SpaceHelper
import com.torlevia.spacin.util.loadImageWithPlaceholder
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.onNoDoubleClick
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.UI
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.below
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.centerHorizontally
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageView
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.leftPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.sameBottom
import org.jetbrains.anko.sameLeft
import org.jetbrains.anko.sameTop
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.support.v4.nestedScrollView
import org.jetbrains.anko.support.v4.swipeRefreshLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class MiniProgramDetailActivity : RxReturnableActivity() {

    companion object {


        /**
         * Passes the bean under "bean" without "isFromList", so a back press here falls through to
         * the default behaviour and sets no result.
         */
        fun launch(activity: Activity, bean: MiniProgramBean) {
            val intent = Intent(activity, MiniProgramDetailActivity::class.java)
            intent.putExtra("bean", bean)
            activity.startActivity(intent)
        }

        /**
         * Also sets "isFromList", which makes onBackPressed hand the latest bean back under "data"
         * with RESULT_OK for the given requestCode.
         */
        fun launchForResult(activity: Activity, bean: MiniProgramBean, requestCode: Int) {
            val intent = Intent(activity, MiniProgramDetailActivity::class.java)
            intent.putExtra("bean", bean)
            intent.putExtra("isFromList", true)
            activity.startActivityForResult(intent, requestCode)
        }

    }

    /**
     * Assigned inside Ui.createView, so it is only usable after setContentView has run in
     * initViews.
     */
    private lateinit var refreshLayout: SwipeRefreshLayout
    /**
     * Key for every fetch and for the edit screen. It comes from the bean extra or the "appId"
     * extra, and if it stays blank initViews closes the screen.
     */
    private var appId: String = ""
    /**
     * Last bean passed to setupView, either from the intent or from a fetch. It stays null until
     * the first render and is what a back press returns.
     */
    private var bean: MiniProgramBean? = null
    private var isFromList = false

    /**
     * The spinner is cleared at once rather than when the data arrives, because fetchDetail only
     * starts an asynchronous request and returns.
     */
    private fun onRefreshed() {
        fetchDetail()
        refreshLayout.isRefreshing = false
    }

    private fun fetchDetail() {
        // The request runs on the IO scheduler and its result is observed on the main thread,
        // since applyResult ends up touching views.
        AppRepository.fetchMiniProgramDetail(appId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { applyResult(it) })
    }


    /**
     * A result whose data is null leaves the screen exactly as it was, with no message and no
     * change to the stored bean.
     */
    private fun applyResult(result: LogicResult<MiniProgramBean>) {
        val bean = result.data
        if (bean != null) {
            setupView(bean)
        }
    }

    /**
     * From a list, the result is set only when a bean has been rendered; otherwise the activity
     * finishes with Android's default RESULT_CANCELED. removeListForSerializable is called on the
     * held bean object itself before it goes into the intent.
     */
    override fun onBackPressed() {
        if (isFromList) {
            bean?.let {
                val intent = Intent()
                it.removeListForSerializable()
                intent.putExtra("data", it)
                setResult(Activity.RESULT_OK, intent)
            }
            finish()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Refetches every time the screen comes to the front, for example after returning from the
     * edit screen, so shown data follows the server copy.
     */
    override fun onResume() {
        super.onResume()
        fetchDetail()
    }

    override fun initViews() {
        // Must come first: it creates refreshLayout and every view that setupView later finds by
        // id.
        Ui().setContentView(this)
        isFromList = intent.getBooleanExtra("isFromList", false)
        // With a bean extra the screen renders immediately from it. With only an "appId" string
        // extra the views stay empty until a fetch returns.
        val bean = intent.getSerializableExtra("bean")
        if (bean != null && bean is MiniProgramBean) {
            this.appId = bean.appid
            setupView(bean)
        } else {
            this.appId = intent.getStringExtra("appId") ?: ""
        }
        // If neither extra yields an id, the screen closes before any refresh subscription is
        // made.
        if (this.appId.isBlank()) {
            finish()
            return
        }
        // refreshes() emits once per swipe gesture, and bindToLifecycle ends the subscription
        // together with the activity's lifecycle.
        refreshLayout.refreshes().compose(bindToLifecycle<Unit>()).subscribe { onRefreshed() }
    }


    /**
     * Can run several times (once for the intent bean, then once per fetch), so each step
     * overwrites text, listeners and rows rather than adding to them.
     */
    private fun setupView(bean: MiniProgramBean) {
        this.bean = bean
        (findViewById<View>(R.id.appbar_title) as? TextView)?.text = bean.appName
        // The listener is set again on each render; it opens the edit screen for the current
        // appId.
        findViewById<View>(R.id.tv_edit)?.onNoDoubleClick {
            MiniProgramEditActivity.launch(this@MiniProgramDetailActivity, appId)
        }
        (findViewById<View>(R.id.icon) as? ImageView)?.loadImageWithPlaceholder(bean.logoUrl, R.drawable.space_default_cover)
        (findViewById<View>(R.id.tv_name) as? TextView)?.text = bean.appName
        (findViewById<View>(R.id.tv_number) as? TextView)?.text = bean.appid
        (findViewById<View>(R.id.tv_intro) as? TextView)?.text = bean.description
        // The space card is shown only when spaceDataList is non-null and non-empty; a null list
        // also skips the row-building block below.
        findViewById<View>(R.id.view_space)?.visibility =
            if (!bean.spaceDataList.isNullOrEmpty()) View.VISIBLE else View.GONE

        // Rows are rebuilt from scratch. A space is listed only if its id, as a string, appears in
        // bean.spaces. For example, with ids 1, 2 and 3 in spaceDataList and spaces ["1","3"], two
        // rows are added.
        bean.spaceDataList?.let { allSpaces ->
            val spaceList = findViewById<View>(R.id.space_list) as? LinearLayout
            spaceList?.removeAllViews()
            allSpaces.forEachIndexed { index, space ->
                if (bean.spaces?.contains(space.id.toString()) == true) {
                    // A space missing from spaceJoinFlagMap counts as not joined, and a null
                    // interiorSpace marks every space as external.
                    val joined = bean.spaceJoinFlagMap[space.id.toString()] ?: false
                    val interior =
                        (bean.interiorSpace?.contains(space.id.toString()) == true)
                    spaceList?.addView(
                        createSpaceItem(
                            space,
                            interior, joined,
                            index == allSpaces.size - 1
                        )
                    )
                }
            }
        }

        // Rebound on each render so the open button always uses the latest app name.
        findViewById<View>(R.id.tv_confirm)?.onNoDoubleClick {
            openMiniProgram(this@MiniProgramDetailActivity, appId, bean.appName)
        }

    }

    private fun openMiniProgram(
        activity: RxAppCompatActivity,
        appId: String,
        name: String
    ) {
        // Empty strings fill the two remaining arguments of SpaceHelper.openWechatMiniProgram;
        // only the app id and the name come from this screen.
        SpaceHelper.openWechatMiniProgram(activity, appId, "", name, "")
    }


    /**
     * Builds one space row in a standalone Anko UI block and returns its root, which setupView
     * adds to space_list. The row has a 40dp rounded cover on the left, the name beside it at the
     * top, the type and join labels aligned to the cover's bottom, and a divider underneath unless
     * it is the last row.
     */
    private fun createSpaceItem(
        space: Space,
        interior: Boolean,
        joined: Boolean,
        last: Boolean
    ): View {
        return UI {
            relativeLayout {
                cardView {
                    // This id repeats in every row and in the header card. Each RelativeLayout
                    // resolves its rules only among its own children, so the rows still lay out
                    // independently.
                    id = R.id.image_container
                    cardElevation = 0f
                    radius = dip(6).toFloat()
                    imageView {
                        scaleType = ImageView.ScaleType.CENTER_CROP
                        // A null cover is turned into an empty string before it reaches
                        // loadImageWithPlaceholder.
                        loadImageWithPlaceholder(space.cover ?: "", R.drawable.space_default_cover)
                    }.lparams(matchParent, matchParent)
                }.lparams(dip(40), dip(40)) {
                    verticalMargin = dip(16)
                    rightMargin = dip(8)
                }

                textView {
                    id = R.id.tv_space_name
                    text = space.spaceName
                    textColor = "#333333".parseColor()
                    textSize = 14f
                    singleLine = true
                    ellipsize = TextUtils.TruncateAt.END
                }.lparams {
                    topMargin = dip(18)
                    rightOf(R.id.image_container)
                }

                linearLayout {
                    textView {
                        id = R.id.tv_space_type
                        // owner is the activity, so the label strings come from its resources.
                        // interior picks the internal or external label.
                        text = owner.getString(
                            if (interior) R.string.mini_included_space_internal
                            else R.string.mini_included_space_external
                        )
                        textColor = "#9e9e9e".parseColor()
                        textSize = 12f
                    }
                    textView {
                        id = R.id.tv_space_join
                        leftPadding = dip(12)
                        // joined picks the already-joined text or the tap-to-join text.
                        text = owner.getString(
                            if (joined) R.string.mini_included_space_just_join
                            else R.string.mini_included_space_click_join
                        )

                        textColor = "#9e9e9e".parseColor()
                        textSize = 12f
                    }
                }.lparams {
                    rightOf(R.id.image_container)
                    sameBottom(R.id.image_container)
                }

                // The divider height of 1 is in raw pixels, not dip.
                if (!last)
                    view {
                        backgroundColor = "#e6e6e6".parseColor()
                    }.lparams(matchParent, 1) {
                        below(R.id.image_container)
                    }
            }
        }.view
    }

    /**
     * Builds the whole screen: a title bar with an edit link, a swipe-refresh scroll area holding
     * an info card and a space card, and a fixed open button at the bottom. Value fields are left
     * empty and setupView fills them through their ids.
     */
    inner class Ui : AnkoComponent<MiniProgramDetailActivity> {

        override fun createView(ui: AnkoContext<MiniProgramDetailActivity>): View {
            return with(ui) {
                // In English the AppID and description values are pushed 30dp further right than
                // tv_name's left edge, which is otherwise their shared alignment column.
                val isEnglish = ctx.resources.configuration.locale.language == "en"
                relativeLayout {
                    backgroundColor = "#F0F1F2".parseColor()
                    verticalLayout {
                        id = R.id.title
                        relativeLayout {
                            // The toolbar and divider components are built against a wrapped
                            // context and added by hand through AnkoInternals.addView. The title
                            // starts blank; setupView writes the app name into R.id.appbar_title,
                            // which is not created in Ui itself.
                            val toolbar = ToolbarTitleComponent()
                            val toolbarView = toolbar.createView(
                                AnkoContext.create(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0))
                            )
                            toolbar.setTitle("")
                            AnkoInternals.addView(this, toolbarView)
                            textView {
                                id = R.id.tv_edit
                                text = owner.getString(R.string.edit_me)
                                textColor = "#66C2B9".parseColor()
                                textSize = 15f
                            }.lparams {
                                centerVertically()
                                alignParentRight()
                                rightMargin = dip(16)
                            }
                        }
                        val divider = DividerLayout()
                        AnkoInternals.addView(
                            this,
                            divider.createView(
                                AnkoContext.create(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0))
                            )
                        )
                    }
                    swipeRefreshLayout {
                        // Captures the layout for onRefreshed and the refreshes() subscription in
                        // initViews.
                        refreshLayout = this

                        nestedScrollView {
                            // A scrollbar size of 0 keeps the scroll area free of a visible
                            // scrollbar.
                            scrollBarSize = 0
                            verticalLayout {

                                relativeLayout {
                                    backgroundResource = R.drawable.background_corners_8
                                    padding = dip(16)

                                    cardView {
                                        id = R.id.image_container
                                        radius = dip(23).toFloat()
                                        cardElevation = 0f
                                        imageView {
                                            id = R.id.icon
                                            scaleType = ImageView.ScaleType.CENTER_CROP
                                        }.lparams(matchParent, matchParent)
                                    }.lparams(dip(46), dip(46))

                                    textView {
                                        id = R.id.tv_name
                                        textColor = "#444444".parseColor()
                                        textSize = 18f
                                        singleLine = true
                                        ellipsize = TextUtils.TruncateAt.END
                                    }.lparams(wrapContent, wrapContent) {
                                        leftMargin = dip(8)
                                        topMargin = dip(10)
                                        rightOf(R.id.image_container)
                                    }

                                    textView {
                                        id = R.id.text
                                        textColor = "#9E9E9E".parseColor()
                                        textSize = 15f
                                        // The AppID label is a literal string, not a resource, so
                                        // it is the same in every language.
                                        text = "AppID"
                                    }.lparams(wrapContent, wrapContent) {
                                        below(R.id.image_container)
                                        verticalMargin = dip(12)
                                        leftMargin = dip(2)
                                    }

                                    textView {
                                        id = R.id.tv_number
                                        textColor = "#333333".parseColor()
                                        textSize = 15f
                                    }.lparams(wrapContent, wrapContent) {
                                        // The value sits on the label's top line and starts at
                                        // tv_name's left edge, so the values form one column
                                        // beside their labels.
                                        sameTop(R.id.text)
                                        sameLeft(R.id.tv_name)
                                        if (isEnglish) {
                                            leftMargin = dip(30)
                                        }
                                    }

                                    textView {
                                        id = R.id.text2
                                        textColor = "#9E9E9E".parseColor()
                                        textSize = 15f
                                        text = owner.getString(R.string.mini_description)
                                    }.lparams(wrapContent, wrapContent) {
                                        below(R.id.text)
                                        leftMargin = dip(2)
                                    }

                                    textView {
                                        id = R.id.tv_intro
                                        textColor = "#333333".parseColor()
                                        textSize = 15f
                                        // Left empty here and filled from bean.description by
                                        // setupView.
                                        text = ""
                                    }.lparams(wrapContent, wrapContent) {
                                        sameTop(R.id.text2)
                                        sameLeft(R.id.tv_name)
                                        if (isEnglish) {
                                            leftMargin = dip(30)
                                        }
                                    }

                                }.lparams(matchParent, wrapContent) {
                                    margin = dip(12)
                                }

                                // setupView switches this card to GONE when the bean has no space
                                // data.
                                verticalLayout {
                                    id = R.id.view_space
                                    backgroundResource = R.drawable.background_corners_8
                                    textView {
                                        text = owner.getString(R.string.mini_included_space)
                                        textSize = 16f
                                        textColor = "#333333".parseColor()
                                        verticalPadding = dip(12)
                                        horizontalPadding = dip(16)
                                    }
                                    val divider = DividerLayout()
                                    AnkoInternals.addView(
                                        this,
                                        divider.createView(
                                            AnkoContext.create(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), 0))
                                        )
                                    )

                                    verticalLayout {
                                        // Empty container that setupView clears and refills with
                                        // rows from createSpaceItem.
                                        id = R.id.space_list
                                        horizontalPadding = dip(16)
                                    }
                                }.lparams(matchParent, wrapContent) {
                                    // The 92dp bottom margin clears the 44dp open button plus its
                                    // 32dp margin (76dp), leaving a 16dp gap so the last row can
                                    // scroll out from under the button.
                                    bottomMargin = dip(92)
                                    horizontalMargin = dip(12)
                                }

                            }
                        }
                    }.lparams(matchParent, matchParent) {
                        // The refresh area starts below the title block and fills the rest of the
                        // screen; the open button is drawn over its bottom part.
                        below(R.id.title)
                    }

                    // A sibling of the refresh area in the root RelativeLayout, so it stays fixed
                    // while the content scrolls. Its listener is attached only by setupView.
                    textView {
                        id = R.id.tv_confirm
                        textColor = "#ffffff".parseColor()
                        textSize = 15f
                        gravity = Gravity.CENTER
                        text = owner.getString(R.string.mini_open_button)
                        backgroundResource = R.drawable.background_button_cyan
                    }.lparams(dip(200), dip(44)) {
                        alignParentBottom()
                        bottomMargin = dip(32)
                        centerHorizontally()
                    }
                }
            }
        }

    }
}
