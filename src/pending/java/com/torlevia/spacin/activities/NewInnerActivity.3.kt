package com.torlevia.spacin.activities

import android.annotation.SuppressLint
import android.content.ClipboardManager
import android.content.Context
import android.os.Handler
import android.text.format.DateUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxReturnableSoftActivity
import com.torlevia.spacin.services.GalleryData
import com.torlevia.spacin.services.SpaceService
import com.torlevia.spacin.util.findFirstUrl
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.find
import org.jetbrains.anko.findOptional
import java.util.concurrent.TimeUnit

class NewInnerActivity : RxReturnableSoftActivity() {

    companion object

    // Set once a link found in the clipboard has been offered, so it is offered only once
    private var isEditing = false

    private var mode = 0
    private var presenter = InnerEditor()
    private var draft = InnerDraftState()
    private var formState = PublishState()

    /**
     * The position argument is ignored. The id comes from the picture or the video side, depending
     * on whether the presenter is appending images.
     */
    private val idProvider: (Int) -> Any = { if (presenter.shouldAppendForImage()) presenter.getCurrentPicId() else presenter.getCurrentVideoId() }
    /**
     * Only the position is recorded; the clicked view is not used.
     */
    private val onItemClick: (Int, View) -> Unit = { position, _ -> draft.setCurrentPosition(position) }
    private val onGalleryPicked: (GalleryData) -> Unit = { presenter.addGallery(it) }
    private val onObjectResult: (Any) -> Unit = { presenter.addObject(it) }

    private fun submitInner() {
        // An edit is assumed unless "isPostNew" is explicitly false; then the original id is sent,
        // falling back to 0 if "originInnerId" is absent. A new post sends null.
        val inner: Long? = if (!intent.getBooleanExtra("isPostNew", true)) {
            intent.getLongExtra("originInnerId", 0)
        } else {
            null
        }

        // Mode 1 posts a question and sends none of the draft's links, files, video, app links or
        // goods id. Every other mode publishes through publishInner.
        if (mode == 1)
            presenter.addQuestion()
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(::onQuestionPosted)
        else
            presenter.publishInner(inner, draft.getLinkList(), draft.getFileList(), draft.getVideo(), draft.getAppLinkList(), draft.getBusinessAppLink(), draft.getGoodsId())
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(::onSendResult)
    }

    /**
     * The returned disposables are dropped on purpose, because bindToLifecycle ends each stream
     * with the activity.
     */
    @SuppressLint("CheckResult")
    private fun bindViewModel() {

        // Every presenter stream is observed on the main thread before its handler runs, since the
        // handlers update the UI.
        presenter.addedResults()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(::onAddedResult)

        presenter.deleteResults()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(::onDeleteResult)

        presenter.shouldSaveDraftChanges()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(::setShouldSaveDraft)

        presenter.galleryResults()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(::onGalleryLoaded)

        presenter.canSendChanges()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(::onCanSendChanged)

        presenter.foundLinks()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(::addLinkFromUrl)

        presenter.appLinkChanges()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(::onAppLinkAdded)

        presenter.shoppingSelections()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(::onShoppingSelected)

        presenter.shoppingDeletions()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(::onShoppingDeleted)

        presenter.redPacketChanges()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(::showRedPacket)

        presenter.uploadResults()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(::onUploadResult)

        presenter.redPacketCreateResults()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(::onRedPacketCreated)

        presenter.redPacketOrderResults()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(::onRedPacketOrderResult)

        presenter.objectUploadResults()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(::onUploadResult2)

        presenter.draftUpdates()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(::onDraftUpdated)

        presenter.innerChanges()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(::bindInner)
    }

    @SuppressLint("CheckResult")
    private fun bindClickListeners() {
        // throttleFirst keeps the first tap and drops repeat taps within one second, so a double
        // tap does not open the same screen or dialog twice.
        RxView.clicks(find<View>(R.id.new_inner_write_article_fold)).compose(bindToLifecycle())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(::openGuideArticle)

        RxView.clicks(find<View>(R.id.new_inner_shopping_button)).compose(bindToLifecycle())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(::showShoppingDialog)

        RxView.clicks(find<View>(R.id.new_inner_file_button)).compose(bindToLifecycle())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(::requestStoragePermission)

        RxView.clicks(find<View>(R.id.new_inner_image_button)).compose(bindToLifecycle())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(::showImageMode)

        RxView.clicks(find<View>(R.id.new_inner_video_button)).compose(bindToLifecycle())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(::showVideoMode)

        RxView.clicks(find<View>(R.id.new_inner_video_add_normal)).compose(bindToLifecycle())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(::pickVideo)

        RxView.clicks(find<View>(R.id.new_inner_video_add_library)).compose(bindToLifecycle())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(::onAddVideoClick)

        RxView.clicks(find<View>(R.id.new_inner_photo_album)).compose(bindToLifecycle())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(::onAddImageClick)

        RxView.clicks(find<View>(R.id.new_inner_link_add_normal)).compose(bindToLifecycle())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(::onAddLinkClick)

        RxView.clicks(find<View>(R.id.new_inner_link_add_mini_app)).compose(bindToLifecycle())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(::onAddAttachmentClick)

        RxView.clicks(find<View>(R.id.new_inner_show_add_link_button)).compose(bindToLifecycle())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(::hideKeyboard)

        // A null space id is looked up as 0. If no space data is found, the flag counts as false.
        val wxminiFlag = SpaceService.getSpaceDataByIdFromDb(presenter.getSpaceId() ?: 0L)?.wxminiFlag
                ?: false
        // The red packet button shows only in mode 0 when the space has no wxmini flag. Mode 0
        // with the flag false shows it, mode 0 with the flag true hides it, and mode 1 always
        // hides it.
        val hideRedPacket = !(mode == 0 && !wxminiFlag)

        findOptional<View>(R.id.new_inner_add_red_packet_button)?.visibility = if (hideRedPacket) View.GONE else View.VISIBLE
        RxView.clicks(find<View>(R.id.new_inner_add_red_packet_button)).compose(bindToLifecycle())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(::onRedPacketClick)

        RxView.clicks(find<View>(R.id.new_inner_setting_button_fold)).compose(bindToLifecycle())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(::onSettingClick)

        RxView.clicks(find<View>(R.id.new_inner_image_select)).compose(bindToLifecycle())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(::showImagesTab)

        RxView.clicks(find<View>(R.id.new_inner_gallery_select)).compose(bindToLifecycle())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(::showGalleryTab)

        RxView.clicks(find<View>(R.id.new_inner_library_select)).compose(bindToLifecycle())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(::showLibraryTab)

        RxView.clicks(find<View>(R.id.new_inner_video_layout)).compose(bindToLifecycle())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(::openVideoPreview)

        // Text changes are not throttled, so every edit reaches onTextChanged. RxBinding also
        // emits the current text as soon as the subscription starts.
        RxTextView.textChanges(find<TextView>(R.id.new_inner_content))
                .compose(bindToLifecycle())
                .subscribe(::onTextChanged)

        RxView.clicks(find<View>(R.id.new_inner_found_new_link_button)).compose(bindToLifecycle())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(::onAddLinkClicked)
    }

    private fun checkClipboardLink() {
        // Clipboard links are offered only outside question mode.
        if (mode == 1) return
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val primaryClip = clipboard.primaryClip
        if (primaryClip != null) {
            // Only the first clip item is read. A non-text clip gives null text and is ignored.
            val originText = primaryClip.getItemAt(0).text
            if (originText != null) {
                val url = originText.toString().findFirstUrl()
                // The banner appears only when a URL is found and no link has been offered yet.
                if (url != null && !isEditing) {
                    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                            .hideSoftInputFromWindow(findOptional<EditText>(R.id.new_inner_content)?.windowToken, 0)
                    isEditing = true
                    var layout = findOptional<RelativeLayout>(R.id.new_inner_found_new_link_layout)
                    layout?.visibility = View.VISIBLE
                    var linkUrl = findOptional<TextView>(R.id.new_inner_found_new_link_url)
                    linkUrl?.text = url
                    // The found URL is shown in the banner and also passed to the presenter to
                    // check.
                    presenter.checkLink(url)
                    // The banner hides itself after 3 × 1000 = 3000 ms.
                    Handler().postDelayed({ hideFoundLink() }, 3 * DateUtils.SECOND_IN_MILLIS)
                }
            }
        }
    }
}
