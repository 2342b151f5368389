/*
 * Builds the search screen in code with Anko: a rounded search box with a clear button, a cancel
 * label, empty containers for history and suggestions, and a hidden results area made of a
 * scrolling tab strip over a lazy view pager. The constructor flags decide which tabs exist. Each
 * tab view is appended to tabViews, and that list sets both the pager's page count and which
 * fragment each page gets. Tab taps and page swipes both go through updateTabHighlight, so the
 * highlighted tab follows the current page. createView must run before any tab is tapped, because
 * it assigns viewPager.
 */
package com.torlevia.spacin.activities

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.torlevia.spacin.R
import com.torlevia.spacin.components.LazyViewPager
import com.torlevia.spacin.components.lazyViewPager
import com.torlevia.spacin.fragments.MallSearchShellFragment
import com.torlevia.spacin.fragments.SearchResultFragment
import com.torlevia.spacin.util.onNoDoubleClick
import com.torlevia.spacin.util.parseColor
import com.trello.rxlifecycle3.components.support.RxFragment

import java.util.ArrayList

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.findOptional
import org.jetbrains.anko.hintTextColor
import org.jetbrains.anko.horizontalScrollView
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view

/**
 * The flags only choose tabs. For example, inSpace=true, hasGoodsTab=true, hasArticleTabs=false
 * and hasQuestionTabs=true give goods, question, answer and user, so there are four pages.
 * inSpace=false drops goods and user and puts the space tab first.
 */
class SearchUI(
    private val fragmentManager: FragmentManager,
    private val inSpace: Boolean,
    private val hasArticleTabs: Boolean,
    private val hasGoodsTab: Boolean,
    private val hasQuestionTabs: Boolean
) : AnkoComponent<AppCompatActivity> {

    /**
     * Assigned inside createView. Tab click handlers read it, so a click before createView has run
     * would throw UninitializedPropertyAccessException.
     */
    lateinit var viewPager: LazyViewPager

    /**
     * The order here is the order of the tab strip and of the pager pages. Click handling and the
     * adapter both turn a tab into a page index by its position in this list.
     */
    val tabViews = ArrayList<View>()

    override fun createView(ui: AnkoContext<AppCompatActivity>): View = with(ui) {
        verticalLayout {
            //搜索框
            linearLayout {
                //搜索框
                cardView {
                    radius = dip(6).toFloat()
                    cardElevation = 0f
                    setCardBackgroundColor("#FFF6F6F6".parseColor())
                    relativeLayout {
                        linearLayout {
                            imageView(R.drawable.ic_search) {
                                // -2 is WRAP_CONTENT, so the icon keeps its drawable size and is
                                // centred vertically next to the input.
                                layoutParams = LinearLayout.LayoutParams(-2, -2).apply {
                                    gravity = Gravity.CENTER
                                    leftMargin = dip(10)
                                }
                            }
                            editText {
                                imeOptions = EditorInfo.IME_ACTION_SEARCH
                                id = R.id.search_edit_text
                                // The hint text depends only on inSpace; the input itself is the
                                // same in both cases.
                                hint =
                                    if (inSpace) owner.getString(R.string.search_input_keyword_in_space_tips) else owner.getString(
                                        R.string.search_input_keyword_tips
                                    )
                                textSize = 14f
                                hintTextColor = "#FFE3E4E6".parseColor()
                                background = null
                                includeFontPadding = false
                                // singleLine together with IME_ACTION_SEARCH makes the keyboard
                                // show a search action instead of inserting a newline.
                                singleLine = true
                            }.lparams {
                                topMargin = dip(1)
                                leftMargin = dip(3)
                                height = dip(36)
                                width = matchParent
                                weight = 1f
                            }
                            // A 36dp square touch area around a 10dp icon. Its id lets outside
                            // code toggle it; it starts visible.
                            relativeLayout {
                                visibility = View.VISIBLE
                                id = R.id.search_clear
                                imageView(R.drawable.ic_delete_content) {
                                    layoutParams = RelativeLayout.LayoutParams(-2, -2).apply {
                                        width = dip(10)
                                        height = dip(10)
                                        addRule(RelativeLayout.CENTER_VERTICAL)
                                        addRule(RelativeLayout.CENTER_HORIZONTAL)
                                    }
                                }
                            }.lparams(width = dip(36), height = dip(36))
                        }.lparams {
                            width = matchParent
                            addRule(RelativeLayout.CENTER_VERTICAL)
                            height = matchParent
                        }
                    }.lparams(width = -1, height = -1)
                }.lparams {
                    height = dip(36)
                    gravity = Gravity.CENTER
                    weight = 1f
                    leftMargin = dip(10)
                }

                textView {
                    // The id is the only way other code can reach this label, since no click
                    // handling is set here.
                    id = R.id.search_cancel_button
                    text = owner.getString(R.string.cancel)
                    textSize = 15f
                    textColor = "#333333".parseColor()
                }.lparams {
                    margin = dip(10)
                    gravity = Gravity.CENTER
                }
            }.lparams(width = -1, height = dip(60))

            //搜索历史
            val searchHistory = verticalLayout {
                // Built empty; this class never adds children to it or to the suggestion container
                // below.
                id = R.id.search_keyword_record
            }

            //搜索提示
            val searchSuggest = verticalLayout {
                id = R.id.search_keyword_suggest
            }

            //搜索结果
            verticalLayout {
                // The results area starts hidden. Showing it depends on other code finding it by
                // search_result_layout.
                visibility = View.GONE
                id = R.id.search_result_layout

                //搜索对象切换
                horizontalScrollView {
                    isHorizontalScrollBarEnabled = false
                    linearLayout {
                        // The conditions below fix the tab order: space (outside a space) or
                        // goods, then the article group, then the question group, then user. The
                        // first tab created becomes page 0 and the one highlighted at start.
                        if (!inSpace) {
                            addView(createTabView(owner, owner.getString(R.string.space), R.id.search_item_space_title))
                        }
                        //带货
                        if (inSpace && hasGoodsTab) {
                            addView(createTabView(owner, owner.getString(R.string.goods), R.id.search_item_goods_title))
                        }
                        //文章 内链 评论
                        if (hasArticleTabs) {
                            addView(createTabView(owner, owner.getString(R.string.inner_list_article), R.id.search_item_article_title))
                            addView(createTabView(owner, owner.getString(R.string.inner), R.id.search_item_inner_title))
                            addView(createTabView(owner, owner.getString(R.string.inner_detail_comment), R.id.search_item_comment_title))
                        }
                        //问题
                        if (hasQuestionTabs) {
                            addView(createTabView(owner, owner.getString(R.string.question_search_tag), R.id.search_item_question_title))
                            addView(createTabView(owner, owner.getString(R.string.question_answer_search_tag), R.id.search_item_answer_title))
                        }
                        //用户
                        if (inSpace) {
                            addView(createTabView(owner, owner.getString(R.string.user), R.id.search_item_user_title))
                        }
                    }.lparams(-2, height = dip(36))
                }.lparams {
                    height = dip(36)
                    width = matchParent
                }

                //分隔线
                view {
                    backgroundColor = "#24000000".parseColor()
                    elevation = -1f
                }.lparams {
                    // dip(0.5f) truncates to whole pixels, so on low-density screens it can be 0.
                    // At density 0.75 it gives 0.375, which becomes 0 and is raised to 1. At
                    // density 3 it gives 1.5, which becomes 1.
                    height = maxOf(1, dip(0.5f))
                    width = matchParent
                    // The negative margin pulls the divider 4dp up into the bottom of the tab
                    // strip.
                    topMargin = dip(-4f)
                }

                //搜索结果
                viewPager = lazyViewPager {
                    id = R.id.search_view_pager
                    // The adapter is attached only after every tab has been added above, so
                    // getCount sees the full tabViews list.
                    adapter = ViewPagerAdapter(fragmentManager)
                    addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                        override fun onPageScrollStateChanged(state: Int) {}
                        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                        override fun onPageSelected(position: Int) {
                            // Keeps the tab highlight in step when the user swipes between pages
                            // instead of tapping a tab.
                            updateTabHighlight(position)
                        }
                    })
                }.lparams {
                    weight = 1f
                    width = -1
                }
            }

        }
    }

    private fun createTabView(ctx: Context, title: String, viewId: Int): View {
        return with(ctx) {
            verticalLayout {
                id = viewId
                // Read before this view is added to tabViews in the apply block below. Only the
                // very first tab created starts with the accent colour and a visible underline,
                // which matches the pager's initial page 0.
                val isFirstTab = tabViews.isEmpty()

                textView {
                    id = R.id.textView
                    text = title
                    textColor = if(isFirstTab) "#66C2B9".parseColor() else "#777777".parseColor()
                    textSize = 16f
                }.lparams {
                    gravity = Gravity.CENTER
                    margin = dip(16)
                }

                cardView {
                    // The underline is found again by this id in updateTabHighlight. Changing the
                    // id here without changing it there would leave the underline stuck.
                    id = R.id.line1
                    elevation = 0f
                    radius = dip(1.5f).toFloat()
                    setCardBackgroundColor("#66C2B9".parseColor())
                    visibility = if (isFirstTab) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }.lparams {
                    width = dip(24)
                    height = dip(3)
                    topMargin = dip(8)
                    gravity = Gravity.CENTER
                }

            }.apply {
                // Added as the view is built, so the list order matches the order of the addView
                // calls in createView.
                tabViews.add(this)
                onNoDoubleClick {
                    // The index is looked up when clicked rather than captured. It stays correct
                    // as long as tabViews is only appended to.
                    val currentIndex = tabViews.indexOf(this@apply)
                    viewPager.currentItem = currentIndex
                    updateTabHighlight(currentIndex)
                }
            }
        }
    }

    /**
     * Sets the accent colour and visible underline on the tab at selectedIndex, and grey text with
     * a hidden underline on every other tab. An index outside the list leaves every tab
     * un-highlighted.
     */
    private fun updateTabHighlight(selectedIndex: Int) {
        tabViews.forEachIndexed { index, layout ->
            layout.findOptional<TextView>(R.id.textView)?.let {
                it.textColor = if(selectedIndex == index) "#66C2B9".parseColor() else "#777777".parseColor()
            }
            layout.findOptional<View>(R.id.line1)?.visibility = if(selectedIndex == index) View.VISIBLE else View.GONE
        }
    }


    /**
     * Inner, so it can read the tabViews list of the enclosing SearchUI.
     */
    inner class ViewPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getCount(): Int {
            return tabViews.size
        }

        /**
         * The page type comes from the tab view's id, not from the position. Each id maps to a
         * fixed number from 0 to 7, and an unknown id falls back to 0. For example, if the goods
         * tab is first, then page 0 has id search_item_goods_title, type 7, and becomes the mall
         * fragment.
         */
        override fun getItem(i: Int): RxFragment {
            val tabId = tabViews[i].id
            val specialType = when (tabId) {
                //空间
                R.id.search_item_space_title -> 0
                //内链文章
                R.id.search_item_article_title -> 1
                //内容
                R.id.search_item_inner_title -> 2
                //评论
                R.id.search_item_comment_title -> 3
                //问题
                R.id.search_item_question_title -> 4
                //问题回答
                R.id.search_item_answer_title -> 5
                //用户
                R.id.search_item_user_title -> 6
                //商品
                R.id.search_item_goods_title -> 7
                else -> 0
            }
            // The goods tab gets its own fragment, and the type number is not passed on.
            if (specialType == 7) {
                return MallSearchShellFragment()
            }
            val fragment = SearchResultFragment(specialType)
            // The page starts marked as not visible; FragmentPagerAdapter sets the hint to true
            // when the page becomes the current one.
            fragment.userVisibleHint = false
            return fragment
        }
    }

}
