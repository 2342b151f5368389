package com.torlevia.spacin.activities

import android.Manifest
import android.content.Context
import android.graphics.Rect
import android.net.Uri
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.cardview.widget.CardView
import com.torlevia.spacin.AppConfig
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxReturnableSoftActivity
import com.torlevia.spacin.components.AppLinkItemsView
import com.torlevia.spacin.components.AppLinkViewAdapter
import com.torlevia.spacin.components.DragGridView
import com.torlevia.spacin.components.FileItemsView
import com.torlevia.spacin.components.FileViewAdapter
import com.torlevia.spacin.components.ImageGridAdapter
import com.torlevia.spacin.components.ImageViewInfo
import com.torlevia.spacin.components.LinkAdapter
import com.torlevia.spacin.components.LinkItemsView
import com.torlevia.spacin.services.GalleryData
import com.torlevia.spacin.util.AudioUriHelper
import com.torlevia.spacin.util.ImageViewerHelper
import com.torlevia.spacin.util.OssImageManager
import com.torlevia.spacin.util.PermissionHelper
import com.torlevia.spacin.util.setWrapContentHeight
import com.torlevia.spacin.util.showImagePreview
import com.loopeer.shadow.ShadowView
import java.io.File
import java.util.Calendar
import org.jetbrains.anko.dip

class NewInnerActivity : RxReturnableSoftActivity() {
    /**
     * Records the pressed image: y as type, x as index, plus the view and its path, then shows the
     * delete bar. Throws ClassCastException if view is not an ImageView.
     */
    private val imageHoldListener:
            (View, Int?, Int, String?) -> Unit = { view, x, y, id ->
        publishState.type = y
        publishState.imageIndex = x
        publishState.imageView = view as ImageView
        publishState.imagePath = id
        (findViewById(R.id.new_inner_delete_image) as? LinearLayout)?.visibility =
                View.VISIBLE
    }

    /**
     * "drop" deletes the image only when it ends over the delete zone, which shows as the visible
     * inside layout. "inside" and "outside" swap the two looks of the zone. The keyboard is hidden
     * for every type.
     */
    private val dragStateListener: (String, Int) -> Unit = { type, index ->
        when (type) {
            "drop" -> {
                (findViewById(R.id.new_inner_delete_image) as? LinearLayout)?.visibility =
                        View.GONE
                if ((findViewById(R.id.new_inner_delete_image_inside) as? RelativeLayout)?.visibility == View.VISIBLE) {
                    // Throws IndexOutOfBoundsException if index is outside imageList. The grid
                    // adapter is rebuilt on the shortened list.
                    draftState.imageList.removeAt(index)
                    (findViewById(R.id.new_inner_images) as? DragGridView)?.adapter =
                            ImageGridAdapter(
                                    this,
                                    draftState.imageList
                            )
                    // Every draft change in this file is followed by this call.
                    presenter.loading.a(true)
                }
            }
            "move" -> {
                (findViewById(R.id.new_inner_gallery) as? LinearLayout)?.visibility =
                        View.GONE
                (findViewById(R.id.new_inner_link_type_layout) as? LinearLayout)?.visibility =
                        View.GONE
                (findViewById(R.id.new_inner_video_type_layout) as? LinearLayout)?.visibility =
                        View.GONE
                (findViewById(R.id.new_inner_bottom_layout) as? LinearLayout)?.setWrapContentHeight()
                (findViewById(R.id.new_inner_delete_image) as? LinearLayout)?.visibility =
                        View.VISIBLE
            }
            "inside" -> {
                (findViewById(R.id.new_inner_delete_image_outside) as? RelativeLayout)?.visibility =
                        View.GONE
                (findViewById(R.id.new_inner_delete_image_inside) as? RelativeLayout)?.visibility =
                        View.VISIBLE
            }
            "outside" -> {
                (findViewById(R.id.new_inner_delete_image_outside) as? RelativeLayout)?.visibility =
                        View.VISIBLE
                (findViewById(R.id.new_inner_delete_image_inside) as? RelativeLayout)?.visibility =
                        View.GONE
            }
        }
        //隐藏键盘
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(
            (findViewById(R.id.new_inner_content) as? EditText)?.windowToken,
            0
        )
        if (type == "move") {
            (findViewById(R.id.new_inner_attachment_fold_layout) as? ShadowView)?.visibility =
                View.GONE
        } else if (type == "drop") {
            (findViewById(R.id.new_inner_attachment_fold_layout) as? ShadowView)?.visibility =
                View.VISIBLE
        }
    }

    /**
     * Throws IndexOutOfBoundsException for positions outside imageList.
     */
    private val idProvider: (Int) -> Any? = {
        draftState.imageList[it]
    }

    /**
     * Clicks within 1000 ms of the last accepted click are dropped. lastClickTime moves only when
     * a click is accepted. Every image gets a preview entry, not just the clicked one.
     */
    private val onItemClick: (Int, View) -> Unit = { position, _view ->
        val nowTime = Calendar.getInstance().timeInMillis

        val timeDis = nowTime - lastClickTime

        // ignore clicks that follow the previous one within a second
        if (timeDis > 1000) {
            lastClickTime = nowTime

            val imageViewInfos = ArrayList<ImageViewInfo>()

            val location = Rect()

            (findViewById(R.id.new_inner_images) as? DragGridView)?.getGlobalVisibleRect(location)

            // Thumbnail bounds are fixed dp offsets from the grid's visible top-left, three
            // columns (5–110, 115–215, 225–320 dp) and three rows 110 dp apart, each 105 dp tall.
            // For example, index 4 spans left+115dp, top+110dp to left+215dp, top+215dp. Indexes
            // above 8 keep an empty Rect().
            for (i in 0 until draftState.imageList.size) {

                // on-screen bounds of the thumbnail at this position of the 3x3 grid
                var rect = Rect()
                when (i) {
                    0 -> {
                        rect = Rect(location.left + dip(5), location.top,
                                location.left + dip(110), location.top + dip(105))
                    }
                    1 -> {
                        rect = Rect(location.left + dip(115), location.top,
                                location.left + dip(215), location.top + dip(105))
                    }
                    2 -> {
                        rect = Rect(location.left + dip(225), location.top,
                                location.left + dip(320), location.top + dip(105))
                    }
                    3 -> {
                        rect = Rect(location.left + dip(5), location.top + dip(110),
                                location.left + dip(110), location.top + dip(215))
                    }
                    4 -> {
                        rect = Rect(location.left + dip(115), location.top + dip(110),
                                location.left + dip(215), location.top + dip(215))
                    }
                    5 -> {
                        rect = Rect(location.left + dip(225), location.top + dip(110),
                                location.left + dip(320), location.top + dip(215))
                    }
                    6 -> {
                        rect = Rect(location.left + dip(5), location.top + dip(220),
                                location.left + dip(110), location.top + dip(325))
                    }
                    7 -> {
                        rect = Rect(location.left + dip(115), location.top + dip(220),
                                location.left + dip(215), location.top + dip(325))
                    }
                    8 -> {
                        rect = Rect(location.left + dip(225), location.top + dip(220),
                                location.left + dip(320), location.top + dip(325))
                    }
                }

                val img = draftState.imageList[i]

                // Throws ClassCastException if an entry of imageList is not a String.
                var photoUrl = ImageViewerHelper.resolveImagePath(img as String)

                if (photoUrl.contains(OssImageManager.bucketUrl) or photoUrl.contains(AppConfig.ossWebPrefix)) {
                    imageViewInfos.add(ImageViewInfo(photoUrl, rect))
                } else {
                    photoUrl = "file://" + Uri.parse(photoUrl)
                    imageViewInfos.add(ImageViewInfo(photoUrl, rect))
                }
            }
            // position selects which of the entries the preview opens on.
            showImagePreview(imageViewInfos, this, position, false, false)
        }

    }

    //附件点击监听
    private val onPageChanged: (Int) -> Unit = {
        val file = File(draftState.fileList[it].path)
        AudioUriHelper.startVideo(this, file)
    }

    //附件触摸监听
    private val cardTouchListener: (View, Int, Int) -> Unit = { view, x, y ->
        publishState.type = y
        publishState.index = x
        publishState.cardView = view as CardView
        (findViewById(R.id.new_inner_delete_image) as? LinearLayout)?.visibility =
                View.VISIBLE

        //隐藏键盘
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(
            (findViewById(R.id.new_inner_content) as? EditText)?.windowToken,
            0
        )
        (findViewById(R.id.new_inner_attachment_fold_layout) as? ShadowView)?.visibility =
                View.GONE

    }

    /**
     * The picker opens only after both storage and camera permissions are granted. No callback
     * runs on denial.
     */
    private val onRefresh: () -> Unit = {
        PermissionHelper.requestPermissions(
            this,
            "为了让你选择图片或使用拍照图片作为附件，需要访问图片文件权限及摄像头权限",
            "permission_storage_camera_requested",
            { openImagePicker() },
            null,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
        )
    }

    /**
     * 0 cancels the held item: restore its alpha and clear the held state. 1 deletes it by
     * publishState.type, then resets the delete zone to its outside look. 2 collapses the
     * attachment panels. Types in use: 1 image, 2 file, 3 link, 4 video, 5 red packet, 6 app link.
     */
    private val onIndexChanged: (Int) -> Unit = {
        when (it) {
            0 -> {
                when (publishState.type) {
                    1 -> {
                        // Throws NullPointerException unless imageHoldListener stored an ImageView
                        // before type 1 was set.
                        val imageView = publishState.imageView!!
                        imageView.alpha = 1F

                        (findViewById(R.id.new_inner_delete_image) as? LinearLayout)?.visibility =
                                View.GONE
                        publishState.imageView = null
                        publishState.imageIndex = null
                        publishState.imagePath = null
                    }
                    // Video and red packet are held as cards too, so every non-image type restores
                    // alpha through cardView.
                    2, 3, 4, 5, 6 -> {
                        // Throws NullPointerException unless cardTouchListener stored the card
                        // first.
                        val cardView = publishState.cardView!!
                        cardView.alpha = 1F


                        (findViewById(R.id.new_inner_delete_image) as? LinearLayout)?.visibility =
                                View.GONE
                        publishState.cardView = null
                    }
                }

            }
            1 -> {
                when (publishState.type) {
                    1 -> {
                        // Images are removed through the presenter by path. The other types are
                        // removed from draftState right here.
                        presenter.deleteGallery(publishState.imagePath!!)
                    }
                    2 -> {
                        val array = draftState.fileList
                        // index is the x that cardTouchListener received. removeAt throws if it is
                        // out of range for fileList.
                        array.removeAt(publishState.index!!)
                        presenter.loading.a(true)
                        (findViewById(R.id.new_inner_file_list_layout) as? FileItemsView)?.adapter =
                                FileViewAdapter(
                                    0,
                                    draftState.fileList,
                                    null,
                                    onPageChanged,
                                    cardTouchListener,
                                    null
                                )
                        (findViewById(R.id.new_inner_file_list_layout) as? FileItemsView)?.refresh()
                    }
                    3 -> {
                        val array = draftState.linkList
                        array.removeAt(publishState.index!!)
                        presenter.loading.a(true)
                        (findViewById(R.id.new_inner_link_list_layout) as? LinkItemsView)?.adapter =
                                LinkAdapter(
                                    draftState.linkList,
                                    cardTouchListener,
                                    "create",
                                    null
                                )
                        (findViewById(R.id.new_inner_link_list_layout) as? LinkItemsView)?.refresh()
                    }
                    //删除视频
                    4 -> {
                        draftState.video = null
                        (findViewById(R.id.new_inner_video_layout) as? CardView)?.visibility =
                                View.GONE
                        presenter.loading.a(true)
                    }
                    //删除红包
                    5 -> {
                        draftState.redPacketInfo = null
                        (findViewById(R.id.new_inner_red_packet_layout) as? CardView)?.visibility =
                                View.GONE
                        presenter.loading.a(true)
                    }
                    //删除关联App
                    6 -> {
                        draftState.appLinkList.removeAt(publishState.index!!)
                        presenter.loading.a(true)
                        (findViewById(R.id.new_inner_app_link_list_layout) as? AppLinkItemsView)?.adapter =
                                AppLinkViewAdapter(
                                    draftState.appLinkList,
                                    cardTouchListener,
                                    "create",
                                    null
                                )
                        (findViewById(R.id.new_inner_app_link_list_layout) as? AppLinkItemsView)?.refresh()
                    }
                }

                (findViewById(R.id.new_inner_delete_image_outside) as? RelativeLayout)?.visibility =
                        View.VISIBLE
                (findViewById(R.id.new_inner_delete_image_inside) as? RelativeLayout)?.visibility =
                        View.GONE
            }
            // While an image is held, the attachment panels are left as they are.
            2 -> {
                if (publishState.type != 1) {
                    (findViewById(R.id.new_inner_attachment_fold_layout) as? ShadowView)?.visibility =
                            View.GONE
                    (findViewById(R.id.new_inner_gallery) as? LinearLayout)?.visibility =
                            View.GONE
                    (findViewById(R.id.new_inner_link_type_layout) as? LinearLayout)?.visibility =
                            View.GONE
                    (findViewById(R.id.new_inner_link_type_layout) as? LinearLayout)?.visibility =
                            View.GONE
                    (findViewById(R.id.new_inner_video_type_layout) as? LinearLayout)?.visibility =
                            View.GONE
                    (findViewById(R.id.new_inner_bottom_layout) as? LinearLayout)?.setWrapContentHeight()
                }
            }
        }

        if (it != 2 && publishState.type != 1){
            (findViewById(R.id.new_inner_attachment_fold_layout) as? ShadowView)?.visibility =
                View.VISIBLE
        }

    }

    /**
     * At maxPictures nothing is added and a toast shows the limit.
     */
    private val onGalleryPicked: (GalleryData) -> Unit = {
        if (draftState.imageList.size >= maxPictures) {
            val toast = Toast.makeText(
                this,
                String.format(getString(R.string.new_inner_add_image_limit), maxPictures),
                Toast.LENGTH_SHORT
            )
            toast.show()
        } else {
            draftState.imageList.add((it.uri as String).removePrefix("file://"))

            presenter.loading.a(true)

            // The presenter gets the original uri, scheme included.
            presenter.addLatestGallery(it.uri!!)

            (findViewById(R.id.new_inner_images) as? DragGridView)?.adapter =
                    ImageGridAdapter(
                        this,
                        draftState.imageList
                    )

            (findViewById(R.id.new_inner_gallery) as? LinearLayout)?.visibility =
                    View.VISIBLE

            (findViewById(R.id.new_inner_bottom_layout) as? LinearLayout)?.setWrapContentHeight()

            // Reloads the gallery after the new image is recorded.
            presenter.loadGallery()
            setDraftText("image")
        }
    }

    /**
     * Same limit and path handling as onGalleryPicked. Unlike it, this never calls
     * addLatestGallery or loadGallery.
     */
    private val onResult: (Any) -> Unit = {
        if (draftState.imageList.size >= maxPictures) {
            val toast = Toast.makeText(
                this,
                String.format(getString(R.string.new_inner_add_image_limit), maxPictures),
                Toast.LENGTH_SHORT
            )
            toast.show()
        } else {
            // Throws ClassCastException if the result is not a String.
            val url = it as String
            draftState.imageList.add(url.removePrefix("file://"))
            presenter.loading.a(true)
            (findViewById(R.id.new_inner_images) as? DragGridView)?.adapter =
                ImageGridAdapter(this, draftState.imageList)
            (findViewById(R.id.new_inner_gallery) as? LinearLayout)?.visibility =
                View.VISIBLE
            (findViewById(R.id.new_inner_bottom_layout) as? LinearLayout)?.setWrapContentHeight()
            setDraftText("image")
        }
    }


}
