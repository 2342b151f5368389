/*
 * Runs a search screen with one text box and three panels (keyword records, live suggestions and
 * results), where only one panel is visible at a time. initViews reads the intent extras, builds
 * SearchUI, then binds the box's listeners and the suggestion observer; both bind steps look views
 * up, so they must follow setContentView. Non-empty text asks viewModel for suggestions, and the
 * observer redraws them when they arrive, while empty text redraws the saved records instead.
 * Tapping a record or suggestion, or pressing the keyboard's search key, goes through
 * searchKeyword, which stores and records the keyword and shows the results panel.
 */
package com.torlevia.spacin.activities

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.android.flexbox.FlexWrap
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxNormalActivity
import com.torlevia.spacin.components.flexboxLayout
import com.torlevia.spacin.FontHolder
import com.torlevia.spacin.util.onNoDoubleClick
import com.torlevia.spacin.util.parseColor
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.UI
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.dip
import org.jetbrains.anko.find
import org.jetbrains.anko.findOptional
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageView
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class SearchActivity : RxNormalActivity() {

    /**
     * Shared by every subscription and builder below; released in onDestroy before the superclass
     * runs its own teardown.
     */
    val viewModel = SearchViewModel()

    private var searchInSpace = false

    /**
     * These three flags default to true and are overwritten from the intent only in space mode, so
     * a plain search always passes true for all three to SearchUI.
     */
    private var hasArticle = true
    private var hasGoods = true
    private var isOpenAsk = true

    override fun initViews() {

        // With CLEAR_TASK together with NEW_TASK, the task MainActivity starts in is cleared
        // first; this screen still carries on with the rest of initViews afterwards.
        if (intent.getBooleanExtra("isGoBack", false)) {
            intentFor<MainActivity>().apply { this.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK); this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }.run { startActivity(this) }
        }

        searchInSpace = intent.getBooleanExtra("searchInSpace", false)

        if (searchInSpace) {
            hasArticle = intent.getBooleanExtra("hasArticle", true)
            hasGoods = intent.getBooleanExtra("hasGoods", true)
            isOpenAsk = intent.getBooleanExtra("isOpenAsk", true)
        }

        // find() in the bind methods throws when a view id is missing, so the layout has to be set
        // before those calls.
        SearchUI(supportFragmentManager, searchInSpace, hasArticle, hasGoods, isOpenAsk).setContentView(this)

        bindClickListeners()
        bindSuggestObserver()
    }

    override fun onDestroy() {
        viewModel.clear()
        super.onDestroy()
    }

    @SuppressLint("CheckResult")
    private fun bindSuggestObserver() {
        // Results are moved to the main thread because the handler edits views; responses whose
        // code is not 0 are dropped and leave the previous suggestions on screen. A code-0
        // response with null data throws at the !! below.
        viewModel.getSuggestResults().observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(Consumer { res ->
                    if (res.code == 0) {
                        // The highlight uses whatever the box holds when the response arrives,
                        // which can differ from the text the request was sent for.
                        val keyword = findOptional<EditText>(R.id.search_edit_text)?.text.toString()
                        findOptional<LinearLayout>(R.id.search_keyword_suggest)?.removeAllViews()
                        findOptional<LinearLayout>(R.id.search_keyword_suggest)?.addView(generateSuggestView(this, res.data!!, keyword))
                    }
                })
    }

    @SuppressLint("CheckResult")
    private fun bindClickListeners() {

        // throttleFirst passes the first click and drops any others within the next second.
        RxView.clicks(find<View>(R.id.search_cancel_button)).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            onBackPressed()
        }

        // Typed text shows suggestions; an empty box shows the keyword records again
        RxTextView.textChanges(find<TextView>(R.id.search_edit_text)).subscribe { text ->
            val keyword = text.toString().trim()
            // The text is trimmed first, so a box holding only spaces is treated as empty.
            if (keyword != "") {
                findOptional<RelativeLayout>(R.id.search_clear)?.visibility = View.VISIBLE
                // One suggestion request is sent for each text change, with no delay or batching.
                viewModel.requestSearchSuggest(text.toString().trim())
                findOptional<LinearLayout>(R.id.search_result_layout)?.visibility = View.GONE
                findOptional<LinearLayout>(R.id.search_keyword_record)?.visibility = View.GONE
                findOptional<LinearLayout>(R.id.search_keyword_suggest)?.visibility = View.VISIBLE
            } else {
                findOptional<RelativeLayout>(R.id.search_clear)?.visibility = View.GONE
                findOptional<LinearLayout>(R.id.search_result_layout)?.visibility = View.GONE
                findOptional<LinearLayout>(R.id.search_keyword_record)?.visibility = View.VISIBLE
                findOptional<LinearLayout>(R.id.search_keyword_suggest)?.visibility = View.GONE
                refreshKeywordRecords()
            }
        }

        RxView.clicks(find<View>(R.id.search_clear)).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            // Clearing the text fires the textChanges listener with empty text, which hides the
            // clear button and brings the record panel back.
            findOptional<EditText>(R.id.search_edit_text)?.text?.clear()
        }

        // The keyboard's search key runs the search
        RxTextView.editorActionEvents(find<TextView>(R.id.search_edit_text)).subscribe { event ->
            val keyword = findOptional<EditText>(R.id.search_edit_text)?.text.toString()

            // Other editor actions are ignored, and blank text is not searched; the keyword is
            // passed on untrimmed.
            if (event.actionId() == EditorInfo.IME_ACTION_SEARCH) {
                if (keyword.trim() != "") {
                    searchKeyword(keyword)
                }
            }
        }
    }

    private fun searchKeyword(keyword: String) {
        // setText fires the textChanges listener, which requests suggestions and shows the
        // suggestion panel; the visibility lines below run afterwards and hide it again, so they
        // must stay after this call.
        findOptional<EditText>(R.id.search_edit_text)?.setText(keyword)
        // Puts the cursor at the end of the text, e.g. after 5 for "shoes".
        findOptional<EditText>(R.id.search_edit_text)?.setSelection(keyword.length)
        viewModel.keyword = keyword
        viewModel.addKeywordRecord(keyword)
        viewModel.notifyRecordCleared()
        findOptional<LinearLayout>(R.id.search_result_layout)?.visibility = View.VISIBLE
        findOptional<LinearLayout>(R.id.search_keyword_record)?.visibility = View.GONE
        findOptional<LinearLayout>(R.id.search_keyword_suggest)?.visibility = View.GONE
        // Hides the soft keyboard by using the box's window token.
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(findOptional<EditText>(R.id.search_edit_text)?.windowToken, 0)
    }

    /**
     * The header's clear icon calls this with an empty keyword and clearAll set to true; the list
     * is rebuilt from viewModel right afterwards.
     */
    private fun deleteKeywordRecord(keyword: String, clearAll: Boolean) {
        viewModel.deleteKeywordRecord(keyword, clearAll)
        refreshKeywordRecords()
    }

    /**
     * Rebuilds the record panel from scratch; when there are no records, it is left empty with no
     * header.
     */
    private fun refreshKeywordRecords() {
        val records = viewModel.getKeywordRecords()
        findOptional<LinearLayout>(R.id.search_keyword_record)?.removeAllViews()
        if (records.isNotEmpty()) {
            findOptional<LinearLayout>(R.id.search_keyword_record)?.addView(generateRecordView(this, records))
        }
    }

    companion object Helpers {

        /**
         * Opens a plain search, and initViews then keeps the three content flags at true.
         */
        fun start(activity: Activity) {
            activity.startActivity(activity.intentFor<SearchActivity>("searchInSpace" to false))
        }

        /**
         * The extra keys here must match the ones initViews reads.
         */
        fun startInSpace(activity: Activity, spaceId: Long, hasArticle: Boolean, hasGoods: Boolean, isOpenAsk: Boolean) {
            activity.startActivity(activity.intentFor<SearchActivity>("searchInSpace" to true,
                    "spaceId" to spaceId, "hasArticle" to hasArticle, "hasGoods" to hasGoods, "isOpenAsk" to isOpenAsk))
        }
    }

    /**
     * Builds a header with a clear-all icon above a flexbox of chips, one chip per record in list
     * order; tapping a chip searches that record.
     */
    private fun generateRecordView(context: Context, records: List<String>): View {
        return context.UI {
            verticalLayout {
                linearLayout {
                    textView {
                        text = context.getString(R.string.search_records)
                        textSize = 15f
                        textColor = parseColor("#333333")
                        typeface = FontHolder.boldTypeface
                    }.lparams {
                        gravity = Gravity.CENTER
                        width = matchParent
                        weight = 1f
                    }
                    linearLayout {
                        onNoDoubleClick {
                            deleteKeywordRecord("", true)
                        }
                        imageView(R.drawable.ic_clear_record).lparams(dip(16), dip(16)) {
                            gravity = Gravity.CENTER
                        }
                    }.lparams {
                        height = matchParent
                        rightMargin = dip(10)
                    }
                }.lparams {
                    margin = dip(16)
                    height = dip(20)
                    width = matchParent
                    bottomMargin = dip(12)
                }
                flexboxLayout {
                    // WRAP moves chips that don't fit onto a new line instead of squeezing them.
                    flexWrap = FlexWrap.WRAP
                    for (record in records) {
                        cardView {
                            cardElevation = 0f
                            setCardBackgroundColor(parseColor("#F6F6F6"))
                            radius = dip(4).toFloat()
                            onNoDoubleClick {
                                searchKeyword(record)
                            }
                            relativeLayout {
                                textView {
                                    text = record
                                    textSize = 16f
                                    textColor = parseColor("#444444")
                                    // One line per chip; long records are cut off with an ellipsis
                                    // at the end.
                                    maxLines = 1
                                    ellipsize = TextUtils.TruncateAt.END
                                }.lparams(wrapContent, wrapContent) {
                                    centerInParent()
                                    horizontalMargin = dip(10)
                                }
                            }.lparams {
                                height = matchParent
                                width = wrapContent
                            }
                            // This call inside cardView sets the card's own params in the flexbox:
                            // 33dp tall with 8dp of space to the right and below.
                            lparams(wrapContent, wrapContent) {
                                height = dip(33)
                                rightMargin = dip(8)
                                bottomMargin = dip(8)
                                width = wrapContent
                            }
                        }
                    }
                }
                // These params are for the outer vertical layout, which is shifted 10dp from the
                // left edge.
                lparams {
                    leftMargin = dip(10)
                    width = matchParent
                }
            }
        }.view
    }

    /**
     * Builds one clickable row per suggestion, in list order, each with a search icon, the
     * highlighted text and a thin divider underneath.
     */
    private fun generateSuggestView(context: Context, suggests: List<String>, key: String): View {
        return context.UI {
            verticalLayout {
                for (suggest in suggests) {
                    val keyword = key
                    // Both texts are escaped so that only the highlight tag is read as HTML
                    val showContent = TextUtils.htmlEncode(suggest).replace(TextUtils.htmlEncode(keyword), "<font color='#AAAAAA'>${TextUtils.htmlEncode(keyword)}</font>")
                    verticalLayout {
                        linearLayout {
                            // Tapping a row runs the search with the raw suggestion, not the
                            // HTML-marked text.
                            onNoDoubleClick { searchKeyword(suggest) }
                            imageView(R.drawable.ic_search).lparams {
                                leftMargin = dip(16)
                                topMargin = dip(3)
                            }
                            textView {
                                // For the suggestion "a<b" and keyword "<", the encoded text
                                // "a&lt;b" becomes "a<font color='#AAAAAA'>&lt;</font>b". Matching
                                // is case-sensitive and marks every occurrence.
                                setText(Html.fromHtml(showContent), TextView.BufferType.SPANNABLE)
                                textColor = parseColor("#333333")
                                textSize = 15f
                                // Long suggestions stay on one line and end with an ellipsis.
                                singleLine = true
                                ellipsize = TextUtils.TruncateAt.END
                            }.lparams {
                                leftMargin = dip(8)
                                rightMargin = dip(22)
                            }
                        }.lparams(wrapContent, dip(35)) {
                            width = matchParent
                        }
                        view {
                            backgroundColor = parseColor("#E6E6E6")
                        }.lparams(wrapContent, maxOf(1, dip(0.5f))) {
                            // The divider starts 38dp from the left, while the icon is indented
                            // 16dp.
                            leftMargin = dip(38)
                            width = matchParent
                        }
                    }
                }
            }
        }.view
    }
}
