package com.torlevia.spacin.activities

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxReturnableSoftActivity
import com.torlevia.spacin.bean.Video
import com.torlevia.spacin.components.DragGridView
import com.torlevia.spacin.components.FileItemsView
import com.torlevia.spacin.components.ImageGridAdapter
import com.torlevia.spacin.components.FileViewAdapter
import com.torlevia.spacin.services.FileData
import com.torlevia.spacin.services.Inner
import com.torlevia.spacin.services.VideoData
import com.torlevia.spacin.util.AnalyticsReporter
import com.torlevia.spacin.util.tintMenuIcons
import com.torlevia.spacin.util.setLayoutSize
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.resolveUriPath
import com.torlevia.spacin.util.isImageFileName
import com.torlevia.spacin.util.readVideoInfo
import com.torlevia.spacin.util.normalizeFileType
import com.torlevia.spacin.util.getFileTypeColor
import com.torlevia.spacin.util.formatFileSize
import com.torlevia.spacin.util.computeFileSize
import com.torlevia.spacin.util.loadImagePath
import com.torlevia.spacin.util.loadImageObject
import com.zhihu.matisse.Matisse

import g.f.a.d.d

import java.io.File
import java.util.Date

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alert
import org.jetbrains.anko.find
import org.jetbrains.anko.q_2
import org.jetbrains.anko.r
import org.jetbrains.anko.s
import org.jetbrains.anko.t
import org.jetbrains.anko.textView

class NewInnerActivity : RxReturnableSoftActivity() {

    private var imageCount = 0

    private var postType = 0

    private var presenter: InnerEditor = InnerEditor()

    private var draft: InnerDraftState = InnerDraftState()

    private var formState: PublishState = PublishState()

    private var mode: Int = 1

    private val onPageChanged: (Int) -> Unit

    private val cardTouchListener: (View, Int, Int) -> Unit

    private val onResult: (Any) -> Unit

    /**
     * Request codes: 0 adds images to the draft, 1 saves images to the gallery, 3 picks a local
     * video, 1000 takes a video from another screen, 4 attaches goods, 2 attaches a file.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            0 -> {
                when (resultCode) {
                    RESULT_OK -> {
                        for (uri: Uri in Matisse.obtainResult(data)) {
                            val realPath = resolveUriPath(uri, this)
                            if (File(realPath).exists()) {
                                // Only paths that resolve to an existing file are kept.
                                draft.imageList.add(realPath)
                            }
                        }
                        val params = mutableMapOf<String, String>()
                        // This counts every picked item, including ones skipped above because the
                        // file did not exist.
                        params["image"] = Matisse.obtainResult(data).size.toString()
                        AnalyticsReporter.logEvent(this, "send_image_new_inner", params)
                        (findViewById<View>(R.id.new_inner_images) as? DragGridView)?.setAdapter(
                            ImageGridAdapter(this, draft.imageList)
                        )
                        scrollToSection("image")
                    }
                    Activity.RESULT_CANCELED -> {
                        AnalyticsReporter.logEvent(this, "cancel_add_image_new_inner", mutableMapOf())
                    }
                }
            }
            1 -> {
                when (resultCode) {
                    RESULT_OK -> {
                        // The gallery accepts no more than 71 images
                        if (imageCount >= 71) {
                            Toast.makeText(
                                this,
                                getString(R.string.new_inner_gallery_full_tip),
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            for (uri: Uri in Matisse.obtainResult(data)) {
                                // Each picked image is saved on its own call.
                                presenter.saveGalleryAsync(this, resolveUriPath(uri, this))
                            }
                        }
                    }
                }
            }
            3 -> {
                when (resultCode) {
                    RESULT_OK -> {
                        for (uri: Uri in Matisse.obtainResult(data)) {
                            val realPath = resolveUriPath(uri, this)
                            // Only existing, non-image files are accepted as video; anything else
                            // shows the selection error.
                            if (File(realPath).exists() && !isImageFileName(realPath)) {
                                // Size limit in MB: certified spaces (type 1) with an unexpired certificate get a larger one
                                val spaceData = presenter.spaceData
                                val expiredAt = if (spaceData?.certInfo != null) {
                                    if (spaceData.certInfo?.type == 1) {
                                        // Certified spaces (type 1) with an unexpired certificate
                                        // get 500 MB, otherwise 20 MB.
                                        if (spaceData.certInfo?.expireAt!!.after(Date())) 500 else 20
                                    } else {
                                        20
                                    }
                                } else {
                                    20
                                }
                                // The limit is in bytes: 20 MB is 20 * 1024 * 1024 = 20,971,520
                                // bytes, and 500 MB is 524,288,000, which still fits in an Int.
                                if (File(realPath).length() <= expiredAt * 1024 * 1024) {
                                    draft.video = readVideoInfo(realPath)

                                    // The original content URI is kept next to the resolved file
                                    // path read above.
                                    draft.video!!.localUri = uri.toString()
                                    (findViewById<View>(R.id.new_inner_video_layout) as? CardView)?.visibility =
                                        View.VISIBLE
                                    // Taller-than-wide videos get a fixed portrait card; square
                                    // and landscape videos use the other size.
                                    if (draft.video!!.height!! > draft.video!!.width!!) {
                                        (findViewById<View>(R.id.new_inner_video_layout) as? CardView)?.let {
                                            it.setLayoutSize(s.a(this, 245), s.a(this, 327))
                                        }
                                    } else {
                                        (findViewById<View>(R.id.new_inner_video_layout) as? CardView)?.let {
                                            it.setLayoutSize(q_2.a(), s.a(this, 170))
                                        }
                                    }
                                    (findViewById<View>(R.id.new_inner_video_cover) as? ImageView)?.let {
                                        loadImageObject(it, draft.video!!.coverBm)
                                    }
                                    scrollToSection("video")
                                } else {
                                    Toast.makeText(
                                        this,
                                        String.format(
                                            getString(R.string.new_inner_add_video_size_limit),
                                            expiredAt
                                        ),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            } else {
                                Toast.makeText(
                                    this,
                                    getString(R.string.new_inner_add_video_select_error),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }
                }
            }
            1000 -> {
                when (resultCode) {
                    RESULT_OK -> {
                        if (data != null) {
                            val videoList: ArrayList<String>? =
                                data.getStringArrayListExtra("resourceList")
                            val videoTag = data.getParcelableExtra<Video>("video")
                            videoTag?.run {
                                // The one remote url fills all three address fields; there is no
                                // local file here.
                                draft.video = VideoData(
                                    url,
                                    url,
                                    url,
                                    null,
                                    cover,
                                    null,
                                    null,
                                    null,
                                    width,
                                    height
                                )
                                (findViewById<View>(R.id.new_inner_video_layout) as? CardView)?.visibility =
                                    View.VISIBLE
                                if (draft.video!!.height!! > draft.video!!.width!!) {
                                    (findViewById<View>(R.id.new_inner_video_layout) as? CardView)?.let {
                                        it.setLayoutSize(
                                            s.a(this@NewInnerActivity, 245),
                                            s.a(this@NewInnerActivity, 327)
                                        )
                                    }
                                } else {
                                    (findViewById<View>(R.id.new_inner_video_layout) as? CardView)?.let {
                                        it.setLayoutSize(q_2.a(), s.a(this@NewInnerActivity, 170))
                                    }
                                }
                                (findViewById<View>(R.id.new_inner_video_cover) as? ImageView)?.let {
                                    loadImagePath(it, cover)
                                }
                                scrollToSection("video")
                            }
                            // Every returned resource path is passed on to onResult, whether or
                            // not a video was returned.
                            videoList?.forEach { url ->
                                onResult(url)
                            }
                        }
                    }
                }
            }
            4 -> {
                when (resultCode) {
                    RESULT_OK -> {
                        if (data != null) {
                            // A missing goods id reads as 0.
                            val shoppingId = data.getLongExtra("data", 0L)
                            val buttonText = findViewById<View>(R.id.new_inner_shopping_button_text) as? TextView
                            buttonText?.text = getString(R.string.new_inner_edit_shopping_button)
                            buttonText?.let {
                                t.b(it, "#66C2B9".parseColor())
                            }
                            // Attaching goods switches the inner to type 4 and turns off canHot.
                            presenter.innerType = 4
                            presenter.innerSetting.canHot = false
                            draft.goodsId = shoppingId
                        }
                    }
                }
            }
            2 -> {
                when (resultCode) {
                    RESULT_OK -> {
                        // A missing path extra becomes an empty string.
                        val path = data!!.getStringExtra("result_file_path") ?: ""
                        val pathParts = path.split("/")
                        // The name is the text after the last "/"; an empty path gives an empty
                        // name.
                        val name = pathParts[pathParts.size - 1]
                        val nameParts = name.split(".")
                        // The extension is the text after the last dot, uppercased, so
                        // "report.final.pdf" gives "PDF"; a name without a dot yields the whole
                        // name.
                        val lastWord = nameParts[nameParts.size - 1].toUpperCase()

                        val type = normalizeFileType(lastWord)
                        val color = getFileTypeColor(type)
                        val size = formatFileSize(File(path))

                        // The file entry is built before the count and size checks, so a rejected
                        // file is simply not added.
                        val file = FileData(name, path, null, type, color, size, 0)

                        // At most 3 files per inner
                        if (draft.fileList.size < 3) {
                            // Size limit in MB: certified spaces (type 1) with an unexpired certificate get a larger one
                            val spaceData = presenter.spaceData
                            val expiredAt = if (spaceData?.certInfo != null) {
                                if (spaceData.certInfo?.type == 1) {
                                    // Files get 200 MB for an unexpired type 1 certificate and 20
                                    // MB otherwise, less than videos get.
                                    if (spaceData.certInfo?.expireAt!!.after(Date())) 200 else 20
                                } else {
                                    20
                                }
                            } else {
                                20
                            }
                            if (computeFileSize(File(path)) > expiredAt * 1024 * 1024) {
                                Toast.makeText(
                                    this,
                                    String.format(getString(R.string.new_inner_add_file_size_limit), expiredAt),
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                AnalyticsReporter.logEvent(this, "send_file_new_inner", mutableMapOf())
                                // Files are added only after both the count limit and the size
                                // limit pass.
                                draft.fileList.add(file)
                                (findViewById<View>(R.id.new_inner_file_list_layout) as? FileItemsView)?.setAdapter(
                                    FileViewAdapter(
                                        0, draft.fileList, null,
                                        onPageChanged, cardTouchListener, null
                                    )
                                )
                                (findViewById<View>(R.id.new_inner_file_list_layout) as? FileItemsView)?.let {
                                    it.refresh()
                                }
                                scrollToSection("file")
                                presenter.loading.a(true)
                            }
                        } else {
                            Toast.makeText(
                                this,
                                String.format(getString(R.string.new_inner_add_file_limit), 3),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                    Activity.RESULT_CANCELED -> {
                        AnalyticsReporter.logEvent(this, "cancel_file_new_inner", mutableMapOf())
                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        // A missing "isPostNew" extra counts as a new post.
        if (intent.getBooleanExtra("isPostNew", true)) {
            // Re-editing an existing inner or forwarding one only offers to discard; no draft is
            // kept in these cases.
            if (intent.getSerializableExtra("reeditInner") != null
                || intent.getBooleanExtra("isForward", false)
            ) {
                alert(getString(R.string.discard_changes)) {
                    b(getString(R.string.discard), CancelAndFinish)
                    a(getString(R.string.continuee), NewInnerNoopDialogS)
                }.show()
            } else {
                // A fully empty draft, with no text, media, links, files or red packet, is dropped
                // without asking and its stored draft is removed.
                if (draft.content == ""
                    && draft.imageList.isEmpty()
                    && draft.linkList.isEmpty()
                    && draft.fileList.isEmpty()
                    && draft.video == null
                    && draft.redPacketInfo == null
                ) {
                    presenter.removeDraft()
                    this.setResult(Activity.RESULT_CANCELED)
                    finish()
                } else {
                    alert(getString(R.string.save_changes)) {
                        b(getString(R.string.save), ReturnToInner)
                        a(getString(R.string.discard), SaveThenReturn)
                    }.show()
                }
            }

        } else {
            // This branch requires a "reeditInner" extra; the cast throws if it is missing.
            val inner = intent.getSerializableExtra("reeditInner") as Inner

            // Images, links and files are compared only by count and the video by equality; the
            // text must match exactly, and red packet info is not compared.
            if (draft.content == inner.content
                && draft.imageList.size == inner.images.size
                && draft.linkList.size == inner.links.size
                && draft.fileList.size == inner.files.size
                && draft.video == inner.video
            ) {
                this.setResult(Activity.RESULT_CANCELED)
                finish()
            } else {

                alert(getString(R.string.discard_update_changes)) {
                    b(getString(R.string.new_inner_discard), DismissAndFinish)
                    a(getString(R.string.cancel), NewInnerNoopDialogU)
                }.show()

            }

        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // A question post (postType 1) always shows the question label, whatever isPostNew says.
        val isPostNew = intent.getBooleanExtra("isPostNew", true)

        menuInflater.inflate(R.menu.send_string, menu)
        menu.tintMenuIcons(Color.WHITE)
        val send: MenuItem = menu.findItem(R.id.send_string)
        val tv = AnkoContext.create(this).textView {
            if (postType == 1) {
                text = getString(R.string.question_post_confirm)
            } else {
                if (isPostNew) {
                    text = getString(R.string.new_inner_create)
                } else {
                    text = getString(R.string.new_inner_publish)
                }
            }
            textSize = 16f
            r.d(this, s.a(context, 16))
        }
        // A text view replaces the menu icon so the button can show a label.
        send.setActionView(tv)

        // Every change to the content text re-evaluates the submit button.
        d.b(find<TextView>(R.id.new_inner_content)).a(i()).b { sequence ->
            updateSubmitButton(this, tv, sequence)
        }
        // Loading updates are delivered on the Android main thread before they touch the button.
        presenter.observeLoading().a(io.reactivex.u.c.a.a()).a(i()).b { enabled ->
            updateSubmitButton(this, tv, enabled)
        }

        return true
    }

    companion object
}
