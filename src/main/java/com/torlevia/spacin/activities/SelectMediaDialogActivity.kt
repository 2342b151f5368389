/*
 * Runs a picker screen for a list of picture paths, optionally with a text field, and returns the
 * edited list to the caller through setResult. launch packs the type, text, video and list into
 * the intent. initViews unpacks them, builds MediaLayout and fills the picture row from the images
 * list; every change then redraws the row in full. New pictures come from Matisse through
 * onActivityResult, capped at MAX_IMAGES and without duplicates. The video is never shown or
 * changed here, only carried back.
 */
package com.torlevia.spacin.activities

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxReturnableActivity
import com.torlevia.spacin.bean.Video
import com.torlevia.spacin.components.ToolbarTitleComponent
import com.torlevia.spacin.components.shadowView
import com.torlevia.spacin.util.loadImageWithPlaceholder
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.setNoDoubleClickListener
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 * Picks the media of a goods item being edited: type 1 the cover pictures, type 2 the detail
 * (pictures plus the detail text). Tapping a picture removes it; "add" opens the picture picker.
 * The result carries "imgList", "video" (passed through) and, for type 2, "content".
 */
class SelectMediaDialogActivity : RxReturnableActivity() {

    /**
     * Defaults to the cover type when the extra is missing; any value other than TYPE_DETAIL
     * behaves as cover.
     */
    private var type = TYPE_COVER
    private var video: Video? = null
    /**
     * The list being edited; its order is both the order shown and the order returned.
     */
    private val images = ArrayList<String>()
    /**
     * Assigned only when type is TYPE_DETAIL; for the cover type it stays null and confirm sends
     * no content.
     */
    private var contentInput: EditText? = null
    /**
     * Assigned while MediaLayout builds its views, so anything that touches it must run after
     * setContentView.
     */
    private lateinit var imageRow: LinearLayout

    override fun initViews() {
        type = intent.getIntExtra("type", TYPE_COVER)
        video = intent.getParcelableExtra("video")
        intent.getStringArrayListExtra("imgList")?.let { images.addAll(it) }
        // Must run before refreshImages, because building the layout is what assigns imageRow. A
        // missing content extra becomes an empty string.
        MediaLayout(intent.getStringExtra("content") ?: "").setContentView(this)
        refreshImages()
    }

    private fun refreshImages() {
        imageRow.removeAllViews()
        // Each redraw clears the row and builds one 78dp ImageView per path, iterating over a copy
        // of the list.
        images.toList().forEach { path ->
            val image = ImageView(this)
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            image.loadImageWithPlaceholder(path, R.drawable.default_cover)
            image.setNoDoubleClickListener {
                // Removes the first entry equal to path, then rebuilds the row from what is left.
                images.remove(path)
                refreshImages()
            }
            val lp = LinearLayout.LayoutParams(dip(78), dip(78))
            lp.rightMargin = dip(6)
            imageRow.addView(image, lp)
        }
    }

    private fun pickImages() {
        // With 7 pictures, left is 2 and the picker allows at most 2; at 9 the picker does not
        // open.
        val left = MAX_IMAGES - images.size
        if (left <= 0) return
        Matisse.from(this)
            .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
            .countable(true)
            .maxSelectable(left)
            .forResult(REQUEST_PICK)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_PICK && resultCode == Activity.RESULT_OK && data != null) {
            // A path is added only while there is room and only if it is not already listed;
            // picking 2 pictures when 1 is already present adds 1.
            Matisse.obtainPathResult(data).forEach { path ->
                if (images.size < MAX_IMAGES && !images.contains(path)) images.add(path)
            }
            refreshImages()
        }
    }

    private fun confirm() {
        val result = Intent()
        result.putStringArrayListExtra("imgList", images)
        result.putExtra("video", video)
        // Content goes back only for the detail type; for the cover type the caller gets no
        // "content" extra.
        if (type == TYPE_DETAIL) {
            result.putExtra("content", contentInput?.text?.toString() ?: "")
        }
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    inner class MediaLayout(private val content: String) : AnkoComponent<AppCompatActivity> {
        override fun createView(ui: AnkoContext<AppCompatActivity>): View {
            return ui.relativeLayout {
                scrollView {
                    verticalLayout {
                        if (type == TYPE_DETAIL) {
                            // Keeps a reference so that confirm can read the edited text.
                            contentInput = editText {
                                id = R.id.select_media_content
                                setText(content)
                                hint = getString(R.string.inner_shop_new_goods_detail)
                                textSize = 14f
                                textColor = "#333333".parseColor()
                                gravity = Gravity.TOP
                                minLines = 4
                                padding = dip(12)
                            }.lparams(matchParent, wrapContent) {
                                horizontalMargin = dip(16)
                            }
                        }
                        imageRow = linearLayout {
                            id = R.id.select_media_images
                        }.lparams(matchParent, wrapContent) {
                            horizontalMargin = dip(16)
                            topMargin = dip(12)
                        }
                        textView {
                            id = R.id.select_media_add
                            text = getString(R.string.order_comment_add_media)
                            textSize = 14f
                            textColor = "#66C2B9".parseColor()
                            padding = dip(12)
                            setNoDoubleClickListener { pickImages() }
                        }.lparams(wrapContent, wrapContent) {
                            horizontalMargin = dip(4)
                        }
                        textView {
                            id = R.id.select_media_confirm
                            text = getString(R.string.confirm)
                            textSize = 16f
                            textColor = "#ffffff".parseColor()
                            gravity = Gravity.CENTER
                            backgroundResource = R.drawable.background_button_cyan
                            setNoDoubleClickListener { confirm() }
                        }.lparams(matchParent, dip(44)) {
                            horizontalMargin = dip(16)
                            topMargin = dip(24)
                        }
                    }
                }.lparams(matchParent, matchParent) {
                    // The 70dp top margin leaves room for the shadowed toolbar drawn over the top
                    // of the scroll view.
                    topMargin = dip(70)
                }
                shadowView {
                    val toolbar = ToolbarTitleComponent()
                    // The toolbar view is built by hand and attached with AnkoInternals.addView,
                    // and its title depends on the type.
                    val toolbarView = toolbar.createView(AnkoContext.create(context))
                    toolbar.setTitle(getString(if (type == TYPE_DETAIL) R.string.inner_shop_new_goods_detail else R.string.inner_shop_new_goods_cover))
                    AnkoInternals.addView(this, toolbarView)
                    shadowRadius = context.dip(20)
                    shadowMarginBottom = context.dip(20)
                    setShadowColor("#10000000".parseColor())
                }
            }
        }
    }

    companion object {
        private const val TYPE_COVER = 1
        private const val TYPE_DETAIL = 2
        private const val MAX_IMAGES = 9
        /**
         * Identifies the Matisse result among the results this activity receives.
         */
        private const val REQUEST_PICK = 2001

        /**
         * The result reaches the caller's onActivityResult under the caller's requestCode,
         * carrying imgList, video and, for the detail type, content.
         */
        fun launch(activity: Activity, type: Int, content: String, video: Video?, imgList: ArrayList<String>, requestCode: Int) {
            val intent = Intent(activity, SelectMediaDialogActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("content", content)
            intent.putExtra("video", video)
            intent.putStringArrayListExtra("imgList", imgList)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
