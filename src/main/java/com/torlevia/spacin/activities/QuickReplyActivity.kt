/*
 * Shows a panel pinned to the bottom of the screen that lists preset reply strings passed in by a
 * fragment, and returns the tapped string to that fragment. start packs the strings into the
 * intent, and initViews builds the layout through QuickReplyUi. QuickReplyUi creates the adapter
 * over the shared replies list, so loadReplies can only copy the intent's strings into that list
 * after the layout exists. A tap on a row sets the "content" extra with RESULT_OK and finishes the
 * activity.
 */
package com.torlevia.spacin.activities

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxNormalActivity
import com.torlevia.spacin.components.DividerLayout
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.onNoDoubleClick

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class QuickReplyActivity : RxNormalActivity() {

    companion object {
        /**
         * The caller gets the chosen string in its own onActivityResult under requestCode, so it
         * must handle that code to read "content".
         */
        fun start(fragment: Fragment, spaceId: Long, list: ArrayList<String>, requestCode: Int) {
            val intent = Intent(fragment.context, QuickReplyActivity::class.java)
            intent.putExtra("spaceId", spaceId)
            intent.putStringArrayListExtra("list", list)
            fragment.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * The adapter keeps a reference to this same list object, so clearing and refilling it here
     * changes what the RecyclerView shows without building a new adapter.
     */
    val replies = arrayListOf<String>()

    /**
     * This is assigned only inside QuickReplyUi.createView, so any access before setContentView
     * runs throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: TextItemAdapter

    /**
     * If the "list" extra is absent, replies stays empty and the panel shows no rows.
     */
    private fun loadReplies() {
        val list = intent.getStringArrayListExtra("list")
        if (list != null) {
            replies.clear()
            replies.addAll(list)
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * setResult comes before finish so the result is delivered with the finishing activity;
     * leaving through the close icon sets no result, so the caller sees RESULT_CANCELED.
     */
    private fun createClickHandler(): (String) -> Unit = { str ->
        val intent = Intent()
        intent.putExtra("content", str)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun initViews() {
        setStatusBarStyle(false)
        val spaceId = intent.getLongExtra("spaceId", 0L)
        QuickReplyUi().setContentView(this)
        // This must follow setContentView, because loadReplies calls notifyDataSetChanged on the
        // adapter that the layout creates.
        loadReplies()
    }

    inner class TextItemAdapter(
            private val list: List<String>,
            val click: (String) -> Unit)
        : RecyclerView.Adapter<TextItemAdapter.ViewHolder>() {

        override fun getItemCount(): Int = list.size

        /**
         * Each bind registers a new listener that captures the string at this position, so a
         * recycled row never returns a previous row's text.
         */
        override fun onBindViewHolder(vh: ViewHolder, i: Int) {
            val str = list[i]
            vh.textView?.text = str
            vh.container?.onNoDoubleClick { click(str) }
        }

        /**
         * Each row is 60dp tall and shows one line of text, cut off with an ellipsis at the end,
         * over a bottom divider line.
         */
        override fun onCreateViewHolder(view: ViewGroup, viewType: Int): ViewHolder {
            val layout = with(AnkoContext.create(view.context)) {
                frameLayout {
                    relativeLayout {
                        id = R.id.container
                        horizontalPadding = dip(16)
                        textView {
                            id = R.id.textView
                            textColor = parseColor("#333333")
                            textSize = 15f
                            singleLine = true
                            ellipsize = TextUtils.TruncateAt.END
                        }.lparams(matchParent, wrapContent) {
                            centerVertically()
                        }
                        view {
                            backgroundColor = parseColor("#e6e6e6")
                        }.lparams(matchParent, maxOf(1, dip(0.5f))) {
                            alignParentBottom()
                        }
                    }.lparams(matchParent, dip(60))
                }
            }
            return ViewHolder(layout)
        }

        inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val container = view.findViewById<View>(R.id.container)
            /**
             * The safe cast gives null instead of throwing if the view is not a TextView, which is
             * why onBindViewHolder uses ?. on it.
             */
            val textView = view.findViewById<View>(R.id.textView) as? TextView
        }
    }

    inner class QuickReplyUi : AnkoComponent<QuickReplyActivity> {
        override fun createView(ui: AnkoContext<QuickReplyActivity>): View {
            return with(ui) {
                relativeLayout {
                    verticalLayout {
                        background = context.getDrawable(R.drawable.background_top_raduis_white)
                        relativeLayout {
                            textView {
                                text = owner.getString(R.string.quick_reply)
                                textSize = 16f
                                textColor = parseColor("#555555")
                            }.lparams {
                                centerInParent()
                            }
                            imageView {
                                id = R.id.close
                                imageResource = R.drawable.ic_delete_grey
                                scaleType = ImageView.ScaleType.CENTER_INSIDE
                                onNoDoubleClick {
                                    finish()
                                }
                            }.lparams(dip(40), dip(40)) {
                                rightMargin = dip(5)
                                alignParentRight()
                                centerVertically()
                            }
                        }.lparams(matchParent, dip(50))
                        ankoView({ ctx -> DividerLayout().createView(AnkoContext.create(ctx)) }, 0) {}
                        // The adapter is created here, before the RecyclerView below is built, so
                        // the lateinit field is set by the time it is read.
                        adapter = TextItemAdapter(replies, createClickHandler())
                        recyclerView {
                            // Inside this block a bare adapter would name the RecyclerView's own
                            // property, so the activity's field is named explicitly.
                            this.adapter = this@QuickReplyActivity.adapter
                            // With reverseLayout set to true, the first reply is drawn at the
                            // bottom of the 300dp list and later items stack upward.
                            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, true)
                            itemAnimator = null
                        }.lparams(matchParent, dip(300))
                    }.lparams(matchParent, wrapContent) {
                        alignParentBottom()
                    }
                }
            }
        }

    }
}
