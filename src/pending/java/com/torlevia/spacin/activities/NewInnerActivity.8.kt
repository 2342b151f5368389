package com.torlevia.spacin.activities

import android.Manifest
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxReturnableSoftActivity
import com.torlevia.spacin.components.GlideImageLoader
import com.torlevia.spacin.components.UltraPagerAdapter
import com.torlevia.spacin.services.GalleryData
import com.torlevia.spacin.util.AnalyticsReporter
import com.torlevia.spacin.util.SpaceHelper
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.setNoDoubleClickListener
import com.torlevia.spacin.util.setWrapContentHeight
import com.tmall.ultraviewpager.UltraViewPager
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.findOptional
import org.jetbrains.anko.toast

class NewInnerActivity : RxReturnableSoftActivity()  {

    private var maxCount = 9

    private var draft = InnerDraftState()

    /**
     * Starts at page 1, the second page; the pager listener updates it so a later rebind reopens
     * the page last shown.
     */
    private var galleryPosition = 1

    /**
     * 当前页数
     */
    private var currentPage = 0

    /**
     * 本地草稿箱id
     */
    private var draftId: Long = 0

    var presenter = InnerEditor()
        private set

    /**
     * 添加图片
     */
    private fun onAddImageClick(activity: NewInnerActivity, v: Any?) {

        // Checked before asking for permissions; a draft already holding maxCount images is
        // refused at once.
        if (draft.imageList.size >= maxCount) {
            activity.toast(activity.getString(R.string.new_inner_add_image_limit).format(maxCount))

            return
        }

        // Relayout runs before the picker opens.
        val attachmentLayout = findOptional<LinearLayout>(R.id.new_inner_add_attachment_layout)
        attachmentLayout?.requestLayout()

        SpaceHelper.requestPermissions(
                activity,
                "为了让你选择图片或使用拍照图片作为附件，需要访问图片文件权限及摄像头权限",
                "permission_storage_camera_requested",
                {

                    AnalyticsReporter.logEvent(activity, "add_image_new_inner", mutableMapOf())

                    // The selectable count is the slots left under maxPictures after the images
                    // already in the draft.
                    val selector = Matisse.from(activity)
                            .choose(MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.BMP, MimeType.GIF))
                            .theme(R.style.Matisse_Dracula)
                            .countable(true)
                            .maxSelectable(maxPictures - draft.imageList.size)
                            .capture(true)
                            .captureStrategy(
                                    CaptureStrategy(false, "${activity.packageName}.fileprovider")
                            )
                            .imageEngine(GlideImageLoader())
                            .showSingleMediaType(true)

                    // Request code 0 marks image picks; videos use 3 and the library uses 1000.
                    selector.forResult(0)

                },
                null,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        )

    }

    private fun onAddVideoClick(activity: NewInnerActivity, v: Any?) {

        // A draft holds at most one video.
        if (draft.video != null) {
            activity.toast(activity.getString(R.string.new_inner_add_video_limit))

            return
        }

        LibraryActivity.launch(activity, 1000)

    }

    /**
     * 添加链接
     */
    private fun onAddLinkClick(activity: NewInnerActivity, v: Any?) {

        AnalyticsReporter.logEvent(activity, "add_link_new_inner", mutableMapOf())

        // At most three links; the toast receives the same limit.
        if (draft.linkList.size < 3) {
            val attachmentLayout = findOptional<LinearLayout>(R.id.new_inner_add_attachment_layout)
            attachmentLayout?.requestLayout()

            AddLinkActivity.launch(activity)
        } else {
            activity.toast(activity.getString(R.string.new_inner_add_link_limit).format(3))
        }

    }

    /**
     * 删除商品
     */
    private fun onShoppingDeleted(activity: NewInnerActivity, v: Boolean) {
        // Removing goods resets the app link, the inner type to 0, hot posting to allowed and the
        // goods id to 0 together.
        draft.setBusinessAppLink(null)
        presenter.setInnerType(0)
        presenter.innerSetting.setCanHot(true)
        draft.setGoodsId(0L)
        findOptional<TextView>(R.id.new_inner_shopping_button_text)?.text = getString(R.string.new_inner_add_shopping_button)
        (findOptional<TextView>(R.id.new_inner_shopping_button_text))?.backgroundColor = "#66C2B9".parseColor()

        activity.toast(getString(R.string.shopping_delete_success))
    }

    /**
     * 编辑器更新了草稿
     */
    private fun onDraftUpdated(activity: NewInnerActivity, v: Boolean) {
        // Saves only when the flag is true.
        if (v) {
            presenter.saveCurrentGallery()
        }
    }

    private lateinit var imageHoldListener: (View, Int, Int, String) -> Unit

    private lateinit var onItemClick: (Int, View) -> Unit

    private lateinit var onPageChanged: (Int) -> Unit

    private lateinit var cardTouchListener: (View, Int, Int) -> Unit

    private lateinit var onRefresh: () -> Unit

    private lateinit var onGalleryPicked: (GalleryData) -> Unit

    fun setCurrentPosition(position: Int) {
        this.currentPage = position
    }

    fun setInnerId(id: Long) {
        this.draftId = id
    }


    /**
     * 绑定图库列表
     */
    private fun bindGallery(list: List<GalleryData>) {

        val latest = presenter.latestGallery

        val ultraViewPager = findOptional<UltraViewPager>(R.id.new_inner_gallery_carousel)
        ultraViewPager?.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL)

        // Two fixed pages plus one per full group of eight items; the division rounds down, so 17
        // items give 2 + 2 = 4 pages and 7 items give 2 pages.
        val pageMaxSize = 8
        //数据总页数 = 推荐 + last + 列表页数
        val pageCount = 1 + 1 + list.size / pageMaxSize

        //初始化UltraPagerAdapter 适配器
        val adapter = UltraPagerAdapter(list, latest, mutableListOf(), pageCount, onRefresh, onGalleryPicked, imageHoldListener)
        ultraViewPager?.adapter = adapter

        ultraViewPager?.c()

        //内置indicator初始化
        ultraViewPager?.indicator
                ?.a(UltraViewPager.Orientation.HORIZONTAL)
                ?.b("#555555".parseColor())
                ?.e("#E3E4E6".parseColor())
                ?.d(dip(10))
                ?.c(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
                ?.a(0, 0, 0, dip(18))
                ?.a(10)
                ?.build()

        // Reapplies the saved position after the adapter is set, so the pager does not fall back
        // to page 0.
        ultraViewPager?.a(galleryPosition, true)

        ultraViewPager?.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrollStateChanged(state: Int) {

            }

            // Also written while dragging, so the saved position follows the scroll before a page
            // is selected.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                galleryPosition = position

            }

            override fun onPageSelected(position: Int) {

                galleryPosition = position

            }

        })

    }

    /**
     * 打开视频查找
     */
    private fun pickVideo(activity: NewInnerActivity, v: Any?) {

        if (draft.video != null) {
            activity.toast(activity.getString(R.string.new_inner_add_video_limit))

            return
        }

        SpaceHelper.requestPermissions(
                activity,
                "为了让你选择视频或使用拍摄视频作为附件，需要访问视频文件权限及摄像头权限",
                "permission_storage_camera_requested",
                {

                    // One video at most, with in-picker capture off.
                    val selector = Matisse.from(activity)
                            .choose(MimeType.ofVideo())
                            .theme(R.style.Matisse_Dracula)
                            .countable(true)
                            .maxSelectable(1)
                            .capture(false)
                            .captureStrategy(
                                    CaptureStrategy(false, "${activity.packageName}.fileprovider")
                            )
                            .imageEngine(GlideImageLoader())
                            .showSingleMediaType(true)

                    selector.forResult(3)

                },
                null,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        )

    }

    /**
     * 显示视频模式
     */
    private fun showVideoMode(activity: NewInnerActivity, v: Any?) {
        // Mirrors showImageMode except that the video layout is shown and the gallery hidden.
        findOptional<LinearLayout>(R.id.new_inner_gallery)?.visibility = View.GONE
        findOptional<LinearLayout>(R.id.new_inner_link_type_layout)?.visibility = View.GONE
        findOptional<LinearLayout>(R.id.new_inner_video_type_layout)?.visibility = View.VISIBLE
        findOptional<LinearLayout>(R.id.new_inner_bottom_layout)?.setWrapContentHeight()
        findOptional<RelativeLayout>(R.id.new_inner_found_new_link_layout)?.visibility = View.GONE

        // Dismisses the keyboard attached to the content field's window.
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(findOptional<EditText>(R.id.new_inner_content)?.windowToken, 0)
    }

    /**
     * 显示图片模式
     */
    private fun showImageMode(activity: NewInnerActivity, v: Any?) {
        findOptional<LinearLayout>(R.id.new_inner_gallery)?.visibility = View.VISIBLE
        findOptional<LinearLayout>(R.id.new_inner_link_type_layout)?.visibility = View.GONE
        findOptional<LinearLayout>(R.id.new_inner_video_type_layout)?.visibility = View.GONE
        findOptional<LinearLayout>(R.id.new_inner_bottom_layout)?.setWrapContentHeight()
        findOptional<RelativeLayout>(R.id.new_inner_found_new_link_layout)?.visibility = View.GONE

        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(findOptional<EditText>(R.id.new_inner_content)?.windowToken, 0)
    }

    /**
     * 隐藏链接
     */
    private fun hideFoundLink(activity: NewInnerActivity) {
        findOptional<RelativeLayout>(R.id.new_inner_found_new_link_layout)?.visibility = View.GONE
        findOptional<TextView>(R.id.new_inner_found_new_link_url)?.text = ""

        // authSign is cleared together with the shown URL so both are reset at once.
        presenter.authSign = ""
    }

    /**
     * 设置提交按钮
     */
    private fun updateSubmitButton(activity: NewInnerActivity, tv: TextView, charSequence: CharSequence) {
        // Submitting stays disabled only when the trimmed text is blank and the draft has no
        // images, links, files, video, red packet or app links.
        if (charSequence.toString().trim() == ""
                && draft.imageList.size == 0
                && draft.linkList.size == 0
                && draft.fileList.size == 0
                && draft.video == null
                && draft.redPacketInfo == null
                && draft.appLinkList.size == 0) {
            tv.backgroundColor = "#FFB9F0EA".parseColor()
            // An empty listener replaces any earlier one, so taps do nothing while the draft is
            // empty.
            tv.setNoDoubleClickListener {

            }
        } else {
            tv.backgroundColor = "#FF66C2B9".parseColor()
            tv.setNoDoubleClickListener {

                // 问答的情况，如果内容为空，弹出提示
                if(postType == 1) {
                    // Reads the field itself rather than charSequence; attachments alone do not
                    // allow posting here.
                    if (findOptional<EditText>(R.id.new_inner_content)?.text.toString().trim() == "") {
                        activity.toast(activity.getString(R.string.question_post_empty_tips))

                        return@setNoDoubleClickListener
                    }
                }

                // Only whether the extra is present is passed on; isLocalUri counts as false when
                // absent.
                val reedit = intent.getSerializableExtra("reeditInner")
                val storeInLocal = intent.getBooleanExtra("isLocalUri", false)

                // A red packet with no targetId goes through order preparation instead of media
                // preparation.
                if(draft.redPacketInfo != null && presenter.targetId == null) {

                    handlePrepareRedPacketOrder()

                }else {
                    presenter.prepareTweetMedia(activity, draft.content, draft.imageList, draft.linkList, draft.fileList, draft.video, reedit != null, storeInLocal)
                }
            }
        }
    }

}
