/*
 * Runs the screen for composing a post ("inner") or a question in a space: free text plus images,
 * files, web links, mini-app links, one video, one red packet and one shopping attachment. Click
 * handlers, picker results in onActivityResult and the presenter's Rx streams all edit the shared
 * draft lists, and after most edits post true to presenter.getLoading(), which re-runs
 * updateSubmitButton to enable or disable the send action. A send tap either starts the red packet
 * order chain (auth, bind, pay through mHandler, addRedPacket) or goes straight to
 * prepareTweetMedia; when the media is ready, submitInner posts it and onSendResult or
 * onQuestionPosted handles the reply. Drafts are saved in onPause through submitDraft and restored
 * in initViews by loadInnerDraft, which must run after NewInnerUI has built the views and the
 * streams are bound.
 */
package com.torlevia.spacin.activities

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import com.google.gson.JsonParser
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxReturnableSoftActivity
import com.torlevia.spacin.services.GalleryData
import com.torlevia.spacin.util.AuthResult
import com.torlevia.spacin.util.PayResult
import com.torlevia.spacin.util.parseColor
import com.nispok.snackbar.Snackbar
import android.Manifest
import android.content.Context
import android.graphics.Rect
import android.net.Uri
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import com.torlevia.spacin.AppConfig
import com.torlevia.spacin.components.AppLinkItemsView
import com.torlevia.spacin.components.AppLinkViewAdapter
import com.torlevia.spacin.components.DragGridView
import com.torlevia.spacin.components.FileItemsView
import com.torlevia.spacin.components.FileViewAdapter
import com.torlevia.spacin.components.ImageGridAdapter
import com.torlevia.spacin.components.ImageViewInfo
import com.torlevia.spacin.components.LinkAdapter
import com.torlevia.spacin.components.LinkItemsView
import com.torlevia.spacin.util.AudioUriHelper
import com.torlevia.spacin.util.ImageViewerHelper
import com.torlevia.spacin.util.OssImageManager
import com.torlevia.spacin.util.setWrapContentHeight
import com.torlevia.spacin.util.showImagePreview
import com.loopeer.shadow.ShadowView
import java.io.File
import java.util.Calendar
import org.jetbrains.anko.dip
import android.content.ClipboardManager
import android.text.format.DateUtils
import android.widget.TextView
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.torlevia.spacin.services.SpaceService
import com.torlevia.spacin.util.findFirstUrl
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.find
import org.jetbrains.anko.findOptional
import java.util.concurrent.TimeUnit
import android.content.Intent
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.JsonObject
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.bean.base.LogicResult
import com.torlevia.spacin.repository.AppRepository
import com.torlevia.spacin.services.FileData
import com.torlevia.spacin.services.InnerSetting
import com.torlevia.spacin.services.Link
import com.torlevia.spacin.services.VideoData
import com.torlevia.spacin.util.pay
import com.torlevia.spacin.util.formatFileSize
import com.torlevia.spacin.util.getFileTypeColor
import com.torlevia.spacin.util.getSiteLogo
import com.torlevia.spacin.util.isImageFileName
import com.torlevia.spacin.util.loadImageObject
import com.torlevia.spacin.util.normalizeFileType
import com.torlevia.spacin.util.readVideoInfo
import com.torlevia.spacin.util.resolveUriPath
import com.torlevia.spacin.util.setLayoutSize
import com.torlevia.spacin.util.onNoDoubleClick
import org.jetbrains.anko.matchParent
import android.widget.GridLayout
import com.torlevia.spacin.util.AnalyticsReporter
import com.torlevia.spacin.util.fetchPageTitle
import com.torlevia.spacin.util.findPageImageUrl
import com.tmall.ultraviewpager.UltraViewPager
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.jetbrains.anko.backgroundColor
import java.util.LinkedHashMap
import android.app.Activity
import android.graphics.Color
import android.view.Menu
import android.view.MenuItem
import com.torlevia.spacin.bean.Video
import com.torlevia.spacin.services.Inner
import com.torlevia.spacin.util.tintMenuIcons
import com.torlevia.spacin.util.computeFileSize
import com.torlevia.spacin.util.loadImagePath
import com.zhihu.matisse.Matisse
import java.util.Date
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alert
import org.jetbrains.anko.rightPadding
import org.jetbrains.anko.textView
import android.content.ClipData
import androidx.appcompat.widget.Toolbar
import com.torlevia.spacin.bean.ResourceBean
import com.torlevia.spacin.services.MeService
import com.torlevia.spacin.services.RedPacketData
import com.torlevia.spacin.util.AddressStore
import com.torlevia.spacin.util.authenticate
import com.torlevia.spacin.util.showApiError
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.toast
import android.view.Gravity
import androidx.viewpager.widget.ViewPager
import com.torlevia.spacin.components.GlideImageLoader
import com.torlevia.spacin.components.UltraPagerAdapter
import com.torlevia.spacin.util.SpaceHelper
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy
import androidx.core.widget.NestedScrollView
import com.torlevia.spacin.fragments.dialog.ShoppingDetailFragment
import com.torlevia.spacin.fragments.dialog.ShoppingTypeFragment
import com.torlevia.spacin.util.scaleWidthFromDesign
import com.torlevia.spacin.util.setLayoutSizeAnimated
import com.torlevia.spacin.services.AppLink
import com.torlevia.spacin.services.RedPacketInfo
import com.torlevia.spacin.util.formatPercent
import android.widget.FrameLayout
import com.torlevia.spacin.components.shadowView
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.sdk27.coroutines.onClick

class NewInnerActivity : RxReturnableSoftActivity() {
    /**
     * Posting mode read from the "postType" extra in initViews: 1 means a question and 0 a normal
     * post. Mode 1 lowers the image limit to 3, skips the clipboard link check, hides the red
     * packet button, posts through addQuestion and stops onPause from saving a draft.
     */
    var mode: Int = 0
  private var draftId: Long = 0L
    // Set once a link found in the clipboard has been offered, so it is offered only once
  private var isEditing = false

    /**
     * Holds the server-side state of the post (spaceId, innerType, the red packet order fields,
     * the inner setting) and exposes the streams subscribed in bindViewModel and
     * onCreateOptionsMenu; the activity reads and writes its fields directly between steps of a
     * flow.
     */
    var presenter: InnerEditor = InnerEditor()
    /**
     * The post being edited. Handlers change its lists in place and then rebuild the matching
     * adapter over the same list object, so the list the adapter holds and the draft's list are
     * the same until loadInnerDraft swaps in a new image list.
     */
    private var draft: InnerDraftState = InnerDraftState()
    // The drag/gallery callbacks name the draft draftState.
    private val draftState get() = draft

    /**
     * The item picked for removal by a long press. type is 1 for a gallery image (imageView,
     * imageIndex, imagePath), or 2 to 6 for a file, link, video, red packet or app link card
     * (cardView, index); onIndexChanged reads it when the delete bar is cancelled or confirmed.
     */
    private var formState: PublishState = PublishState()
    // The drag callbacks name the pending removal publishState.
    private val publishState get() = formState

  /**
   * Size of the last gallery list received in onGalleryLoaded; request code 1 in onActivityResult
   * refuses new uploads once it reaches 71.
   */
  private var imageCount = 0
  /**
   * Images allowed per post, 9 by default and 3 in question mode. Every image limit check and the
   * Matisse maxSelectable value read it through maxPictures.
   */
  private var maxCount: Int = 9
  // The gallery and picker callbacks name the image limit maxPictures.
  private val maxPictures get() = maxCount
  // Time of the last accepted tap on an image (onItemClick drops taps within a second).
  private var lastClickTime = 0L
  /**
   * Set only through setCurrentPosition.
   */
  var currentPage: Int = 0
  /**
   * Carousel page that bindGallery restores after each reload; starts at 1, so the first showing
   * opens on the second page. The page listener in bindGallery keeps it current.
   */
  private var galleryPosition: Int = 1

  /**
   * True until a post succeeds. onSendResult clears it right after calling finish(), so the
   * onPause that follows the finish does not save the sent content back as a draft.
   */
  var isDraftPending = true

  /**
   * Receives results from the pay and authenticate helpers, which are both handed this handler;
   * msg.what tells which flow answered and msg.obj is the result map. Created on the main thread
   * while the activity is built, so it handles messages there and may touch views.
   */
  @SuppressLint("HandlerLeak")
  private val mHandler = object : Handler() {
    override fun handleMessage(msg: Message) {
      when (msg.what) {
      /*支付返回*/
        SDK_PAY_FLAG -> {
          // Pay result: the status decides success, and the result JSON carries the transfer
          // response needed to register the red packet.
          val payResult = PayResult(msg.obj as Map<String, String>)
          val resultJson = payResult.result
          val resultStatus = payResult.resultStatus
          // 判断resultStatus 为9000则代表支付成功
          if (TextUtils.equals(resultStatus, "9000")) {
            // On success with a result body, the alipay_fund_trans_app_pay_response object gives
            // out_biz_no and order_id to buildRedPacketParams. The params stay in
            // presenter.extraJson until onRedPacketCreated clears them, so if addRedPacket fails,
            // the next send tap goes through prepareRedPacketOrder straight to addRedPacket
            // without paying again.
            if (resultJson != null && resultJson != "") {
              val redPacketInfo = JsonParser().parse(resultJson)
              val info = redPacketInfo.asJsonObject.get("alipay_fund_trans_app_pay_response").asJsonObject
              presenter.extraJson = buildRedPacketParams(info)
              val extraParams = presenter.extraJson!!
              presenter.addRedPacket(extraParams)
            } else {
              // The payment reported success but returned no body, so there is nothing to register
              // the red packet with; a red snackbar stays up for 5000 ms.
              Snackbar.with(this@NewInnerActivity).text(getString(R.string.red_packet_create_fail_tips))
                  .color(parseColor("#F43530"))
                  .textColor(parseColor("#FCD5A5"))
                  .duration(5000L)
                  .show(this@NewInnerActivity)
            }
          } else {
            Toast.makeText(this@NewInnerActivity, getString(R.string.transaction_pay_failed), Toast.LENGTH_SHORT).show()
          }
        }
      /*绑定支付宝返回*/
        SDK_AUTH_FLAG -> {
          // The second constructor argument is passed as true; the result code is checked together
          // with the status below.
          val authResult = AuthResult(msg.obj as Map<String, String>, true)
          val resultStatus = authResult.resultStatus
          val authResultCode = authResult.resultCode
          // 判断resultStatus 为“9000”且result_code
          // 为“200”则代表授权成功
          if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResultCode, "200")) {
            // A null alipayUid or authCode throws here before binding starts.
            presenter.orderId = authResult.alipayUid!!
            // The user id is kept in presenter.orderId, which buildRedPacketParams later sends as
            // payerBindedAlipayUid. The auth code goes to bindAlipayUid, whose reply arrives in
            // onRedPacketOrderResult and continues to paySign.
            presenter.remark = authResult.authCode!!
            presenter.bindAlipayUid(presenter.remark)
          } else {
            Toast.makeText(this@NewInnerActivity, getString(R.string.transaction_auth_failed), Toast.LENGTH_SHORT).show()
          }
        }
        else -> {
        }
      }
    }
  }

  companion object {
    /**
     * Message codes for mHandler: 1 marks a pay result and 2 an auth result.
     */
    private const val SDK_PAY_FLAG = 1
    private const val SDK_AUTH_FLAG = 2

    /**
     * The image panel has three views sharing one place: the picked-images grid, the gallery
     * carousel and the library grid. Each of the three show*Tab methods makes exactly one of them
     * visible and gives its selector the darker background while the other two selectors get the
     * lighter one; the event argument is not read.
     */
    @JvmStatic
    private fun showImagesTab(activity: NewInnerActivity, event: Any?) {
      (activity.findViewById<View>(R.id.new_inner_gallery_carousel) as? UltraViewPager)?.visibility=(View.GONE)
      (activity.findViewById<View>(R.id.new_inner_images_grid) as? GridLayout)?.visibility=(View.VISIBLE)
      (activity.findViewById<View>(R.id.new_inner_library_grid) as? GridLayout)?.visibility=(View.GONE)
      (activity.findViewById<View>(R.id.new_inner_image_select) as? RelativeLayout)?.backgroundColor=parseColor("#EBEBEB")
      (activity.findViewById<View>(R.id.new_inner_gallery_select) as? RelativeLayout)?.backgroundColor=parseColor("#F6F6F6")
      (activity.findViewById<View>(R.id.new_inner_library_select) as? RelativeLayout)?.backgroundColor=parseColor("#F6F6F6")
    }
    
    @JvmStatic
    private fun showGalleryTab(activity: NewInnerActivity, event: Any?) {
      (activity.findViewById<View>(R.id.new_inner_gallery_carousel) as? UltraViewPager)?.visibility=(View.VISIBLE)
      (activity.findViewById<View>(R.id.new_inner_images_grid) as? GridLayout)?.visibility=(View.GONE)
      (activity.findViewById<View>(R.id.new_inner_library_grid) as? GridLayout)?.visibility=(View.GONE)
      (activity.findViewById<View>(R.id.new_inner_image_select) as? RelativeLayout)?.backgroundColor=parseColor("#F6F6F6")
      (activity.findViewById<View>(R.id.new_inner_gallery_select) as? RelativeLayout)?.backgroundColor=parseColor("#EBEBEB")
      (activity.findViewById<View>(R.id.new_inner_library_select) as? RelativeLayout)?.backgroundColor=parseColor("#F6F6F6")
    }
    
    @JvmStatic
    private fun showLibraryTab(activity: NewInnerActivity, event: Any?) {
      (activity.findViewById<View>(R.id.new_inner_gallery_carousel) as? UltraViewPager)?.visibility=(View.GONE)
      (activity.findViewById<View>(R.id.new_inner_images_grid) as? GridLayout)?.visibility=(View.GONE)
      (activity.findViewById<View>(R.id.new_inner_library_grid) as? GridLayout)?.visibility=(View.VISIBLE)
      (activity.findViewById<View>(R.id.new_inner_image_select) as? RelativeLayout)?.backgroundColor=parseColor("#F6F6F6")
      (activity.findViewById<View>(R.id.new_inner_gallery_select) as? RelativeLayout)?.backgroundColor=parseColor("#F6F6F6")
      (activity.findViewById<View>(R.id.new_inner_library_select) as? RelativeLayout)?.backgroundColor=parseColor("#EBEBEB")
    }
    
    /**
     * Runs when the clipboard link banner is tapped. presenter.shareUrl was set by
     * checkClipboardLink before the banner was shown, and the same three-link limit as
     * onAddLinkClick applies.
     */
    @Suppress("UNUSED_PARAMETER")
    @JvmStatic
    private fun onAddLinkClicked(activity: NewInnerActivity, event: Any?) {
      val list=activity.draft.linkList
      // Under the limit, the loading card shows while a background coroutine reads the page; at
      // three links or more only a toast is shown.
      if (list.size<3) {
        (activity.findViewById<View>(R.id.new_inner_link_loading_layout) as? CardView)?.visibility=(View.VISIBLE)
        // Resolve the link's title and icon in the background
        GlobalScope.launch {
          // GlobalScope.launch without a context runs on Dispatchers.Default, so the logo lookup
          // and page fetches stay off the main thread; only the list change is posted back with
          // runOnUiThread.
          val httpUrl=activity.presenter.shareUrl
          var coverImage:Drawable?=getSiteLogo(httpUrl, activity)
    
          val urlTitle=fetchPageTitle(httpUrl)
    
          // A null title means the page could not be read and the link is dropped; an empty title
          // falls back to the URL text itself, so a page without a title is shown under its own
          // address.
          if (null!=urlTitle) {
            val title=if (urlTitle=="")httpUrl else urlTitle
            // A known site logo wins; otherwise the page's image URL is stored as a String
            // imageUri, or null when the page has none. Only String image URIs survive
            // submitDraft, which writes "" for a Drawable logo.
            if (null==coverImage) {
              val urlIcon=findPageImageUrl(httpUrl)
              val uri=if (urlIcon.isNullOrEmpty())null else Uri.parse(urlIcon).toString()
              // The add is posted to the main thread before setSubmitting(true) below, whose
              // observer also runs on the main thread, so onLinkParsed normally rebuilds the link
              // adapter after the new link is in the list.
              activity.runOnUiThread { activity.draft.linkList.add(Link(title, httpUrl, uri)) }
            } else {
              activity.runOnUiThread { activity.draft.linkList.add(Link(title, httpUrl, coverImage)) }
            }
            // Re-evaluates the send button, then setSubmitting(true) reaches onLinkParsed(true)
            // through observeSubmitting, which hides the loading card, rebuilds the link list and
            // scrolls to it.
            activity.presenter.getLoading().post(true)
            activity.presenter.setSubmitting(true)
      
            AnalyticsReporter.logEvent(activity, "paste_link_new_inner", LinkedHashMap())
          } else {
            // Reaches onLinkParsed(false): a toast asks for a correct link and the loading card is
            // hidden.
            activity.presenter.setSubmitting(false)
          
          }
          
          // Reset at the end of both branches, as hideFoundLink also does.
          activity.presenter.authSign=("")
        }
      } else {
        activity.presenter.authSign=("")
        // The limit is formatted into the message as the number 3.
        Toast.makeText(activity,
            String.format(activity.getString(R.string.new_inner_add_link_limit),
                3),
            Toast.LENGTH_SHORT)
            .show()
      
      }
      (activity.findViewById<View>(R.id.new_inner_found_new_link_layout) as? RelativeLayout)?.visibility=(View.GONE)
      (activity.findViewById<View>(R.id.new_inner_found_new_link_url) as? TextView)?.text=("")
      
    }
    
    


        /**
         * Subscribed to observeRedPacketInfo. Stores the red packet in the draft, shows its card
         * and remark, shows the custom cover only when coverPath is not "", makes a tap on the
         * card reopen NewRedPacketActivity with the current info, and scrolls to the card.
         */
        private fun showRedPacket(b: NewInnerActivity, it: RedPacketInfo) {
            (b.findViewById<View>(R.id.new_inner_red_packet_layout) as? CardView)?.visibility = View.VISIBLE
            (b.findViewById<View>(R.id.new_inner_red_packet_remark) as? TextView)?.text = it.remark
            b.draft.redPacketInfo = it
            if (b.draft.redPacketInfo?.coverPath != "") {
                (b.findViewById<View>(R.id.red_packet_cover_attachment_customize) as? RelativeLayout)?.visibility =
                    View.VISIBLE

                (b.findViewById<View>(R.id.red_packet_cover_attachment_customize_cover) as? ImageView)?.let { imageView ->
                    imageView.loadImageObject(
                        ImageViewerHelper.resolveImagePath(b.draft.redPacketInfo?.coverPath.orEmpty())
                    )
                }
            }

            (b.findViewById<View>(R.id.new_inner_red_packet_layout) as? CardView)
                ?.onNoDoubleClick {
                    val intent = Intent(b, NewRedPacketActivity::class.java)
                    intent.putExtra("spaceId", b.presenter.spaceId)
                    intent.putExtra("redPacketInfo", b.draft.redPacketInfo)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    b.startActivity(intent)
                }
            // Scrolls the editor to the red packet card, as the other attachment handlers do for
            // their sections.
            b.scrollToSection("redPacket")
        }
  }

    /**
     * Handed to NewInnerUI as the tap handler of the image grid. Opens the image previewer over
     * every draft image, passing for each one the on-screen rectangle of its thumbnail so the
     * previewer can start from the tapped cell.
     */
    private val onItemClick: (Int, View) -> Unit = { position, _view ->
        val nowTime = Calendar.getInstance().timeInMillis

        val timeDis = nowTime - lastClickTime

        // ignore clicks that follow the previous one within a second
        if (timeDis > 1000) {
            // Only accepted taps move lastClickTime. Taps at 0, 600 and 1200 ms: the first is
            // accepted, the second is dropped (600 is not over 1000) and the third is accepted
            // (1200 is).
            lastClickTime = nowTime

            val imageViewInfos = ArrayList<ImageViewInfo>()

            // Filled with the grid's visible bounds in screen coordinates; if the grid view is not
            // found it stays an empty Rect at the origin.
            val location = Rect()

            (findViewById(R.id.new_inner_images) as? DragGridView)?.getGlobalVisibleRect(location)

            // Builds one preview entry per image, in the same order as the grid, so position
            // indexes the same image in both.
            for (i in 0 until draftState.imageList.size) {

                // on-screen bounds of the thumbnail at this position of the 3x3 grid
                var rect = Rect()
                // Fixed 3x3 cell layout in dp: columns start at 5, 115 and 225 and end at 110, 215
                // and 320; rows start at 0, 110 and 220 and end at 105, 215 and 325. Index 4 gives
                // left+115..left+215 by top+110..top+215; an index past 8 keeps an empty Rect.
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

                // Draft images are stored as Strings; any other element type throws
                // ClassCastException here.
                var photoUrl = ImageViewerHelper.resolveImagePath(img as String)

                if (photoUrl.contains(OssImageManager.bucketUrl) or photoUrl.contains(AppConfig.ossWebPrefix)) {
                    imageViewInfos.add(ImageViewInfo(photoUrl, rect))
                } else {
                    photoUrl = "file://" + Uri.parse(photoUrl)
                    imageViewInfos.add(ImageViewInfo(photoUrl, rect))
                }
            }
            // The tapped position selects which entry the previewer opens first.
            imageViewInfos.showImagePreview(this, position, false, false)
        }

    }

  /**
   * Handed to FileViewAdapter as the open callback of the attached files: opens the file at that
   * position (the .2 piece's body; the .5 piece's tab switch by index does not fit this use).
   */
  private val onPageChanged: (Int) -> Unit = {
        val file = File(draftState.fileList[it].path)
        AudioUriHelper.openFile(this, file)
    }

    private val onResult: (Any) -> Unit = {
        if (draftState.imageList.size >= maxPictures) {
            val toast = Toast.makeText(
                this,
                String.format(getString(R.string.new_inner_add_image_limit), maxPictures),
                Toast.LENGTH_SHORT
            )
            toast.show()
        } else {
            // Callers pass a String; any other type throws here.
            val url = it as String
            draftState.imageList.add(url.removePrefix("file://"))
            // Posting true re-evaluates the send button now that the draft is not empty.
            presenter.getLoading().post(true)
            (findViewById(R.id.new_inner_images) as? DragGridView)?.adapter =
                ImageGridAdapter(this, draftState.imageList)
            (findViewById(R.id.new_inner_gallery) as? LinearLayout)?.visibility =
                View.VISIBLE
            (findViewById(R.id.new_inner_bottom_layout) as? LinearLayout)?.setWrapContentHeight()
            scrollToSection("image")
        }
    }


    //附件触摸监听
    private val cardTouchListener: (View, Int, Int) -> Unit = { view: View, position: Int, touchEvent: Int ->
        when(touchEvent) {
            // The close button of a file card removes the file immediately, without the delete
            // bar.
            FileItemsView.FILE_CLOSE_BUTTON_TOUCHED ->{
                draft.fileList.removeAt(position)
                // Chooses the page to show after the removal: the same index when files follow it,
                // the previous one when the last file was closed. With 3 files, closing index 2
                // leaves size 2, equal to the position, so page 1 is shown.
                when {
                    draft.fileList.size <= 0 -> {
                        val viewPager = findOptional<FileItemsView>(R.id.new_inner_file_list_layout)
                        viewPager?.goToPage(position)
                    }
                    position == draft.fileList.size -> {
                        val viewPager = findOptional<FileItemsView>(R.id.new_inner_file_list_layout)
                        viewPager?.goToPage(position - 1)
                    }
                    else -> {val viewPager = findOptional<FileItemsView>(R.id.new_inner_file_list_layout)
                        viewPager?.goToPage(position)}
                }
                // Redraws the pager after the list changed under its adapter.
                findOptional<FileItemsView>(R.id.new_inner_file_list_layout)?.refresh()

                // When the closed position is at or past the number of link cards, URLs in the
                // content are matched with presenter.urlRegex and the first position -
                // linkList.size + (imageList.size - 1) / 9 + 1 matches are skipped. With no
                // images, (0 - 1) / 9 is 0 in Kotlin's truncating division.
                if(position >= draft.linkList.size) {
                    val currentLink = presenter.urlRegex.findAll(draft.content)
                        .map { Link(title = "", url = it.groupValues[0], imageUri = null) }
                        .drop(position - draft.linkList.size + (draft.imageList.size - 1) / 9 + 1)
                    // Each remaining match causes one removal, and each removal cuts the first URL
                    // still in the content. Content "a u1 b u2 c u3" with one match skipped runs
                    // twice and removes u1, then u2.
                    if (currentLink.any()) {
                        currentLink.forEach {
                            val matcher = presenter.urlRegex.find(draft.content)
                            matcher?.let { match ->
                                val sBuilder = StringBuilder(draft.content)
                                sBuilder.replace(match.range.first, match.range.last + 1, "")
                                draft.content = sBuilder.toString()
                                // Drops trailing whitespace by keeping only the last non-trailing
                                // character of the match, so "hi  \n" becomes "hi".
                                draft.content = draft.content.replace(
                                    "([\\S\\s])\\s*$".toRegex(),
                                    "$1"
                                )
                                val editor = findViewById<EditText>(R.id.new_inner_content)
                                // Setting the text fires the textChanges stream, which writes the
                                // same text back into draft.content through onTextChanged.
                                editor.setText(draft.content)
                            }
                        }
                    }
                }

                // With no files left, the whole file area is emptied and hidden; clearing an empty
                // list changes nothing.
                if(draft.fileList.size == 0){
                    draft.fileList.clear()
                    val view = findViewById<LinearLayout>(R.id.new_inner_file_layout)
                    view.removeAllViews()
                    view.visibility = View.GONE
                }

            }
            // Any other event is a long-pressed card (link 3, ...): it becomes the pending removal
            // and the delete bar shows (the .2 piece's body of this listener).
            else -> {
                // For a long press the event value is used as the removal type read by
                // onIndexChanged (2 file, 3 link, 4 video, 5 red packet, 6 app link) and position
                // as the list index; the view must be a CardView or the cast throws.
                val x = position
                val y = touchEvent
                publishState.type = y
                publishState.index = x
                publishState.cardView = view as CardView
                (findViewById(R.id.new_inner_delete_image) as? LinearLayout)?.visibility =
                        View.VISIBLE

                //隐藏键盘
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // Closes the keyboard so the delete bar and the card stay in view.
                imm.hideSoftInputFromWindow(
                    (findViewById(R.id.new_inner_content) as? EditText)?.windowToken,
                    0
                )
                (findViewById(R.id.new_inner_attachment_fold_layout) as? ShadowView)?.visibility =
                        View.GONE
            }
        }
    }

    /**
     * Handed to UltraPagerAdapter. Asks for storage and camera permission with the given rationale
     * and preference key, then runs OpenImagePicker(this) once they are granted; nothing runs on
     * denial.
     */
    private val onRefresh: () -> Unit = {
        SpaceHelper.requestPermissions(
            this,
            "为了让你选择图片或使用拍照图片作为附件，需要访问图片文件权限及摄像头权限",
            "permission_storage_camera_requested",
            { OpenImagePicker(this)() },
            null,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
        )
    }

    /**
     * Handed to NewInnerUI as the delete bar handler. 0 cancels the pending removal and restores
     * the held item, 1 confirms and removes the item by publishState.type, and 2 folds the
     * attachment panels unless the held item is a gallery image. After any value but 2, and when
     * the held item is not a gallery image, the fold bar is shown again.
     */
    private val onIndexChanged: (Int) -> Unit = {
        when (it) {
            0 -> {
                when (publishState.type) {
                    1 -> {
                        // Set by imageHoldListener; the !! throws if a cancel arrives when no
                        // gallery image is held.
                        val imageView = publishState.imageView!!
                        imageView.alpha = 1F

                        (findViewById(R.id.new_inner_delete_image) as? LinearLayout)?.visibility =
                                View.GONE
                        publishState.imageView = null
                        publishState.imageIndex = null
                        publishState.imagePath = null
                    }
                    // Cards were dimmed when pressed; the alpha is restored and the reference
                    // dropped so the next long press starts clean.
                    2, 3, 4, 5, 6 -> {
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
                        // Gallery images are deleted on the server; the result arrives in
                        // onDeleteResult, which reloads the gallery. The draft is not changed
                        // here.
                        presenter.deleteGallery(publishState.imagePath!!)
                    }
                    2 -> {
                        val array = draftState.fileList
                        // index came from cardTouchListener's position, so it matches the file
                        // adapter's order.
                        array.removeAt(publishState.index!!)
                        presenter.getLoading().post(true)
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
                    // Same pattern as files: remove by index, re-evaluate the send button, rebuild
                    // the link adapter over the same list and redraw.
                    3 -> {
                        val array = draftState.linkList
                        array.removeAt(publishState.index!!)
                        presenter.getLoading().post(true)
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
                        // Only one video is allowed, so removal just clears it and hides the card;
                        // the pick handlers check for null before adding another.
                        draftState.video = null
                        (findViewById(R.id.new_inner_video_layout) as? CardView)?.visibility =
                                View.GONE
                        presenter.getLoading().post(true)
                    }
                    //删除红包
                    5 -> {
                        // Clearing the red packet lets onRedPacketClick add a new one and skips
                        // the order flow on the next send tap.
                        draftState.redPacketInfo = null
                        (findViewById(R.id.new_inner_red_packet_layout) as? CardView)?.visibility =
                                View.GONE
                        presenter.getLoading().post(true)
                    }
                    //删除关联App
                    6 -> {
                        // App links use refreshAdapter instead of refresh after the adapter is
                        // rebuilt.
                        draftState.appLinkList.removeAt(publishState.index!!)
                        presenter.getLoading().post(true)
                        (findViewById(R.id.new_inner_app_link_list_layout) as? AppLinkItemsView)?.adapter =
                                AppLinkViewAdapter(
                                    draftState.appLinkList,
                                    cardTouchListener,
                                    "create",
                                    null
                                )
                        (findViewById(R.id.new_inner_app_link_list_layout) as? AppLinkItemsView)?.refreshAdapter()
                    }
                }

                (findViewById(R.id.new_inner_delete_image_outside) as? RelativeLayout)?.visibility =
                        View.VISIBLE
                (findViewById(R.id.new_inner_delete_image_inside) as? RelativeLayout)?.visibility =
                        View.GONE
            }
            // Value 2 hides the gallery, link and video panels and the fold bar; a held gallery
            // image keeps the panels so its carousel stays visible.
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
     * Long-press handler of the gallery carousel: records the pressed image as the pending removal
     * with type y, index x and its path, which onIndexChanged hands to deleteGallery, and shows
     * the delete bar.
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
     * Handed to NewInnerUI for dragging images in the draft grid. "move" starts a drag: panels
     * fold and the delete bar appears. "inside" and "outside" switch which bar variant is visible
     * as the finger enters or leaves it. "drop" hides the bar and deletes the image when the
     * inside variant is visible, so that visibility is the only record of where the drag ended.
     */
    private val dragStateListener: (String, Int) -> Unit = { type, index ->
        when (type) {
            "drop" -> {
                (findViewById(R.id.new_inner_delete_image) as? LinearLayout)?.visibility =
                        View.GONE
                if ((findViewById(R.id.new_inner_delete_image_inside) as? RelativeLayout)?.visibility == View.VISIBLE) {
                    // index is the dragged image's grid position; the adapter is rebuilt because
                    // the grid's cells no longer match the list.
                    draftState.imageList.removeAt(index)
                    (findViewById(R.id.new_inner_images) as? DragGridView)?.adapter =
                            ImageGridAdapter(
                                    this,
                                    draftState.imageList
                            )
                    presenter.getLoading().post(true)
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
     * Lets the grid read the draft image at a position; the list is read each time, so later
     * changes are seen.
     */
    private val idProvider: (Int) -> Any = { draftState.imageList[it] }
    /**
     * Picks an image from the gallery carousel. Under the limit it adds the image to the draft,
     * records it as the latest gallery image, rebuilds the grid, opens the panel and reloads the
     * gallery so the carousel reflects the new latest image.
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
            // The carousel's uri must be a String; the prefix is stripped to match other draft
            // images.
            draftState.imageList.add((it.uri as String).removePrefix("file://"))

            presenter.getLoading().post(true)

            // The !! throws when the picked item has no uri, though the String cast above would
            // already have failed.
            presenter.addLatestGallery(it.uri!!)

            (findViewById(R.id.new_inner_images) as? DragGridView)?.adapter =
                    ImageGridAdapter(
                        this,
                        draftState.imageList
                    )

            (findViewById(R.id.new_inner_gallery) as? LinearLayout)?.visibility =
                    View.VISIBLE

            (findViewById(R.id.new_inner_bottom_layout) as? LinearLayout)?.setWrapContentHeight()

            presenter.loadGallery()
            scrollToSection("image")
        }
    }

    /**
     * Forwards to onResult, so both paths share the image limit check.
     */
    private val onObjectResult: (Any) -> Unit = { onResult(it) }

    /**
     * Posts the draft once the media is ready (see onCanSendChanged). For an edit of an existing
     * post (isPostNew false) the original id comes from "originInnerId", defaulting to 0; new
     * posts pass null. Questions go through addQuestion and posts through addInner with every
     * attachment list.
     */
    private fun submitInner() {
        val inner: Long? = if (!intent.getBooleanExtra("isPostNew", true)) {
            intent.getLongExtra("originInnerId", 0)
        } else {
            null
        }

        // Both requests run on the IO scheduler, deliver on the main thread and are bound to the
        // lifecycle, so a reply after the activity is destroyed is dropped.
        if (mode == 1)
            presenter.addQuestion()
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(::onQuestionPosted)
        else
            presenter.addInner(inner, draft.linkList, draft.fileList, draft.video, draft.appLinkList, draft.businessAppLink, draft.goodsId)
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(::onSendResult)
    }

    /**
     * Connects each presenter result stream to its handler on the main thread, bound to the
     * lifecycle. The handlers touch views built in initViews, so this runs after NewInnerUI. The
     * streams carry the steps of the longer flows: the link fetch, the red packet auth, bind, pay
     * and create chain, media readiness before posting, and the re-edit content arriving in
     * bindInner.
     */
    @SuppressLint("CheckResult")
    private fun bindViewModel() {

        presenter.observeSaveToGalleryResult()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(::handleAddResult)

        presenter.observeDeleteGalleryResult()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe { onDeleteResult(this, it) }

        // Result of fetching a link page, true when the page was read: onLinkParsed shows the link
        // or an error toast.
        presenter.observeSubmitting()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe { onLinkParsed(this, it) }

        presenter.observeGalleryResult()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe { onGalleryLoaded(this, it) }

        // Emits when media preparation finishes; true continues to submitInner, false does nothing
        // here.
        presenter.observeMediaReady()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe { onCanSendChanged(this, it) }

        // URLs added through the link screen arrive here and are fetched in addLinkFromUrl.
        presenter.observeLinkAdded()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe { addLinkFromUrl(this, it) }

        presenter.observeAppLinkAdded()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(::onAppLinkAdded)

        presenter.observeBuyTypeChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(::onShoppingSelected)

        presenter.observeLinkDeleted()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe { onShoppingDeleted(this, it) }

        presenter.observeRedPacketInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe { showRedPacket(this, it) }

        // First step of binding a payment account: the returned auth string is handed to
        // authenticate, whose outcome comes back through mHandler as an auth result.
        presenter.observeAuthSignResult()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe { onUploadResult(this, it) }

        // Result of registering a paid red packet; on success onRedPacketCreated keeps its id and
        // continues the post.
        presenter.observeAddRedPacketResult()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe { onRedPacketCreated(this, it) }

        // Result of bindAlipayUid; on success onRedPacketOrderResult requests the pay order.
        presenter.observeBindAlipayResult()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe { onRedPacketOrderResult(this, it) }

        // Result of paySign; on success handlePayOrderResult starts payment with the returned
        // order string.
        presenter.observePaySignResult()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(::handlePayOrderResult)

        // True tells onDraftUpdated to store the current gallery.
        presenter.observeImageSaved()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe { onDraftUpdated(this, it) }

        // The prepared content of a post being re-edited, appended to the draft by bindInner.
        presenter.observeInnerReady()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(::bindInner)
    }

    /**
     * Wires the screen's buttons. Every click stream uses throttleFirst with one second, so clicks
     * at 0, 0.4 and 1.2 s give two actions (0 and 1.2). The views are looked up with find, so they
     * must already exist when this runs from initViews.
     */
    @SuppressLint("CheckResult")
    private fun bindClickListeners() {
        RxView.clicks(find<View>(R.id.new_inner_write_article_fold)).compose(bindToLifecycle())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(::openGuideArticle)

        RxView.clicks(find<View>(R.id.new_inner_shopping_button)).compose(bindToLifecycle())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe { showShoppingDialog(this, it) }

        RxView.clicks(find<View>(R.id.new_inner_file_button)).compose(bindToLifecycle())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe { requestStoragePermission(this, it) }

        RxView.clicks(find<View>(R.id.new_inner_image_button)).compose(bindToLifecycle())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe { showImageMode(this, it) }

        RxView.clicks(find<View>(R.id.new_inner_video_button)).compose(bindToLifecycle())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe { showVideoMode(this, it) }

        RxView.clicks(find<View>(R.id.new_inner_video_add_normal)).compose(bindToLifecycle())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe { pickVideo(this, it) }

        RxView.clicks(find<View>(R.id.new_inner_video_add_library)).compose(bindToLifecycle())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe { onAddVideoClick(this, it) }

        RxView.clicks(find<View>(R.id.new_inner_photo_album)).compose(bindToLifecycle())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe { onAddImageClick(this, it) }

        RxView.clicks(find<View>(R.id.new_inner_link_add_normal)).compose(bindToLifecycle())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe { onAddLinkClick(this, it) }

        RxView.clicks(find<View>(R.id.new_inner_link_add_mini_app)).compose(bindToLifecycle())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe { onAddAppLinkClick() }

        RxView.clicks(find<View>(R.id.new_inner_show_add_link_button)).compose(bindToLifecycle())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe { hideKeyboard(this, it) }

        // Reads the space from the local database; an unknown space or a null flag counts as
        // false.
        val wxminiFlag = SpaceService.getSpaceDataByIdFromDb(presenter.spaceId ?: 0L)?.wxminiFlag
                ?: false
        // The red packet button shows only for normal posts in spaces whose flag is false: mode 0
        // with flag true hides it, and mode 1 always hides it.
        val hideRedPacket = !(mode == 0 && !wxminiFlag)

        findOptional<View>(R.id.new_inner_add_red_packet_button)?.visibility = if (hideRedPacket) View.GONE else View.VISIBLE
        RxView.clicks(find<View>(R.id.new_inner_add_red_packet_button)).compose(bindToLifecycle())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe { onRedPacketClick() }

        RxView.clicks(find<View>(R.id.new_inner_setting_button_fold)).compose(bindToLifecycle())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe { onSettingClick() }

        RxView.clicks(find<View>(R.id.new_inner_image_select)).compose(bindToLifecycle())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe { showImagesTab(this, it) }

        RxView.clicks(find<View>(R.id.new_inner_gallery_select)).compose(bindToLifecycle())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe { showGalleryTab(this, it) }

        RxView.clicks(find<View>(R.id.new_inner_library_select)).compose(bindToLifecycle())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe { showLibraryTab(this, it) }

        RxView.clicks(find<View>(R.id.new_inner_video_layout)).compose(bindToLifecycle())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(::openVideoPreview)

        // textChanges emits the current text when subscribed and then on every change, keeping
        // draft.content equal to the editor text, including text set by setText.
        RxTextView.textChanges(find<TextView>(R.id.new_inner_content))
                .compose(bindToLifecycle())
                .subscribe(::onTextChanged)

        RxView.clicks(find<View>(R.id.new_inner_found_new_link_button)).compose(bindToLifecycle())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe { onAddLinkClicked(this, it) }
    }

    /**
     * Runs 200 ms after each resume. If the first item of the clipboard holds a URL, it shows the
     * found-link banner with that URL and stores it in presenter.shareUrl for onAddLinkClicked.
     * isEditing makes this happen once per activity instance, and the banner hides itself after 3
     * seconds.
     */
    private fun checkClipboardLink() {
        // Questions take no links, so the clipboard is not read in mode 1.
        if (mode == 1) return
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val primaryClip = clipboard.primaryClip
        if (primaryClip != null) {
            val originText = primaryClip.getItemAt(0).text
            if (originText != null) {
                val url = originText.toString().findFirstUrl()
                // A URL is offered only while isEditing is still false; setting it below keeps
                // later resumes from offering any clipboard link again.
                if (url != null && !isEditing) {
                    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                            .hideSoftInputFromWindow(findOptional<EditText>(R.id.new_inner_content)?.windowToken, 0)
                    isEditing = true
                    var layout = findOptional<RelativeLayout>(R.id.new_inner_found_new_link_layout)
                    layout?.visibility = View.VISIBLE
                    var linkUrl = findOptional<TextView>(R.id.new_inner_found_new_link_url)
                    linkUrl?.text = url
                    presenter.shareUrl = url
                    // 3 * SECOND_IN_MILLIS is 3000 ms, after which hideFoundLink hides the banner
                    // and clears its URL text.
                    Handler().postDelayed({ hideFoundLink(this) }, 3 * DateUtils.SECOND_IN_MILLIS)
                }
            }
        }
    }

    private val updateCallback: () -> Unit = {}

    private val resultCallback: (Any) -> Unit = {}

    /**
     * Restores the draft saved by submitDraft: text, images, inner setting flags, files rebuilt
     * from their paths, the video (a server path or a local URI), links from their JSON strings
     * and the red packet, each with its view. initViews calls it only for a new post that is not a
     * forward, has no "videoPath" and is not a re-edit.
     */
    @Suppress("UNCHECKED_CAST")
    private fun loadInnerDraft() {
        // Null means no saved draft; then nothing changes and no toast shows.
        val refCache = presenter.getInnerDraft()
        if (refCache != null) {
            if (refCache.content != null) {
                draft.content = refCache.content!!
                (find<View>(R.id.new_inner_content) as? EditText)?.setText(refCache.content)
            }
            // Replaces the draft's image list with the stored one, so the grid adapter is rebuilt
            // on the new list object right after.
            draft.imageList = refCache.imageUrls as MutableList<Any>
            (find<View>(R.id.new_inner_images) as? DragGridView)?.adapter =
                ImageGridAdapter(this, draft.imageList)
            presenter.setInnerSetting(
                    InnerSetting(
                        refCache.showCommentFlag,
                        refCache.canForward,
                        refCache.canHot,
                        refCache.canPush
                    ))
            for (p in refCache.fileUrls) {
                // Name and type come from the path: "/sdcard/doc/report.pdf" gives name
                // "report.pdf" and type "PDF" before normalizeFileType; a name without a dot uses
                // the whole name as type.
                val name = p.split("/").last()
                val type = name.split(".").last().toUpperCase()
                val fileType = type.normalizeFileType()
                val color = fileType.getFileTypeColor()
                val size = File(p).formatFileSize()
                val fileData = FileData(name, p, null, fileType, color, size, 0)
                draft.fileList.add(fileData)
            }
            (find<View>(R.id.new_inner_file_list_layout) as? FileItemsView)?.adapter =
                FileViewAdapter(0, draft.fileList, null, onPageChanged, cardTouchListener, null)
            (find<View>(R.id.new_inner_file_list_layout) as? FileItemsView)?.refresh()
            // An empty path means the draft had no video.
            if (refCache.videoPath.isNotEmpty()) {
                // A path under the server's video folder was already uploaded; its cover is loaded remotely
                if (refCache.videoPath.startsWith("xiner/public/cns/material/video/")) {
                    // A path under this server folder is an uploaded video, so the same path fills
                    // the VideoData fields and its cover is loaded remotely with Glide.
                    val vp = refCache.videoPath
                    draft.video = VideoData(vp, vp, vp, null, vp, null, null, null, null, null)
                    Glide.with(this)
                        .load(ImageViewerHelper.resolveImagePath(refCache.videoPath))
                        .into(object : SimpleTarget<Drawable>() {
                            override fun onResourceReady(
                                drawable: Drawable,
                                transition: Transition<in Drawable>?,
                            ) {
                                (find<View>(R.id.new_inner_video_layout) as?
                                        CardView)?.visibility = View.VISIBLE
                                // Portrait frames (taller than wide) get a 245 x 327 dp card;
                                // others fill the width at 170 dp. A 720 x 1280 cover is portrait.
                                if (drawable.intrinsicHeight > drawable.intrinsicWidth) {
                                    (find<View>(R.id.new_inner_video_layout) as?
                                        CardView)?.setLayoutSize(dip(245), dip(327))
                                } else {
                                    (find<View>(R.id.new_inner_video_layout) as?
                                        CardView)?.setLayoutSize(matchParent, dip(170))
                                }
                                (find<View>(R.id.new_inner_video_cover) as?
                                        ImageView)?.setImageDrawable(drawable)
                            }

                            // A failed cover load still shows the card, at the portrait size.
                            override fun onLoadFailed(errorDrawable: Drawable?) {
                                super.onLoadFailed(errorDrawable)
                                (find<View>(R.id.new_inner_video_layout) as?
                                        CardView)?.visibility = View.VISIBLE
                                (find<View>(R.id.new_inner_video_layout) as?
                                        CardView)?.setLayoutSize(dip(245), dip(327))
                            }
                        })
                } else {
                    // A local video is stored as a URI string and resolved to a file path.
                    val uri = Uri.parse(refCache.videoPath)
                    val videoPath = uri.resolveUriPath(this)
                    // A missing file or a path with an image name drops the video with no message;
                    // readVideoInfo must give a width and height, since the !! below throws
                    // otherwise.
                    if (File(videoPath).exists() && !videoPath.isImageFileName()) {
                        draft.video = readVideoInfo(videoPath)
                        // The URI string is kept so submitDraft can save it again.
                        draft.video!!.localUri = refCache.videoPath
                        (find<View>(R.id.new_inner_video_layout) as?
                                CardView)?.visibility = View.VISIBLE
                        if (draft.video!!.height!! > draft.video!!.width!!) {
                            (find<View>(R.id.new_inner_video_layout) as?
                                    CardView)?.setLayoutSize(dip(245), dip(327))
                        } else {
                            (find<View>(R.id.new_inner_video_layout) as?
                                    CardView)?.setLayoutSize(matchParent, dip(170))
                        }
                        (find<View>(R.id.new_inner_video_cover) as?
                                ImageView)?.loadImageObject(draft.video!!.coverBm)
                    }
                }
            }
            for (l in refCache.linkUrls) {
                // Each link is a JSON string with url, title and imageUri, as written by
                // submitDraft.
                val rc = JsonParser().parse(l).asJsonObject
                val url = rc["url"].asString
                // A site logo, when one is known, is preferred over the saved image.
                val drawable = getSiteLogo(url, this)
                val title = rc["title"].asString
                if (drawable != null) {
                    draft.linkList.add(Link(title, url, drawable))
                } else {
                    val imageUriRaw = rc["imageUri"].asString
                    // submitDraft writes "" for links without a String image, which comes back
                    // here as null.
                    val imageUri = if (imageUriRaw.isNullOrEmpty()) null else Uri.parse(imageUriRaw).toString()
                    draft.linkList.add(Link(title, url, imageUri))
                }
            }
            (find<View>(R.id.new_inner_link_list_layout) as?
                    LinkItemsView)?.adapter =
                LinkAdapter(draft.linkList, cardTouchListener, "create", null)
            (find<View>(R.id.new_inner_link_list_layout) as? LinkItemsView)?.refresh()
            // Restores the red packet card and makes a tap reopen the red packet editor with the
            // saved info.
            if (refCache.redPacketInfo != null) {
                (find<View>(R.id.new_inner_red_packet_layout) as?
                        CardView)?.visibility = View.VISIBLE
                (find<View>(R.id.new_inner_red_packet_remark) as?
                        TextView)?.text = refCache.redPacketInfo!!.remark
                draft.redPacketInfo = refCache.redPacketInfo
                (find<View>(R.id.new_inner_red_packet_layout) as?
                        CardView)?.onNoDoubleClick {
                    val intent = Intent(this@NewInnerActivity, NewRedPacketActivity::class.java)
                    intent.putExtra("spaceId", presenter.spaceId)
                    intent.putExtra("redPacketInfo", draft.redPacketInfo)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                }
            }
            // Shown whenever a saved draft was found.
            val toast = Toast.makeText(
                this,
                getString(R.string.new_inner_draft_restore),
                Toast.LENGTH_SHORT
            )
            toast.show()
        }
    }

    /**
     * Loads the resource list with the given arguments off the main thread and fills the library
     * grid with showLibraryGrid; bound to the lifecycle.
     */
    private fun fetchLogicResult() {
        AppRepository.fetchResourceList(-2L, 0L)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle<LogicResult<List<ResourceBean>>>())
            .subscribe { logicResult ->
                this@NewInnerActivity.showLibraryGrid(this@NewInnerActivity, logicResult)
            }
    }

    /**
     * Saves the draft for loadInnerDraft. Images are saved as Strings, files as paths, and each
     * link as a JSON string such as {"title":"T","url":"U","imageUri":""}. Called from onPause
     * when there is something to keep.
     */
    fun submitDraft() {
        val imageList = draft.imageList.map {
            it as String
        }.toMutableList()
        // Every file in the draft needs a path; the !! throws otherwise.
        val fileList = draft.fileList.map {
            it.path!!
        }.toMutableList()
        val linkList = draft.linkList.map {
            val js = JsonObject()
            js.addProperty("title", it.title)
            js.addProperty("url", it.url)
            // Only String image URIs are kept; a Drawable logo or null becomes "", and
            // loadInnerDraft looks the logo up again.
            if (it.imageUri is String) {
                js.addProperty("imageUri", it.imageUri as String)
            } else {
                js.addProperty("imageUri", "")
            }
            js.toString()
        }.toMutableList()
        // With a video attached its localUri must be set, or the !! throws; without one, "" is
        // stored.
        presenter.saveInnerDraft(
            draft.content,
            imageList,
            linkList,
            fileList,
            if (draft.video != null) draft.video!!.localUri!! else "",
            draft.redPacketInfo
        )
    }

    /**
     * Chooses the next step of paying for the red packet. With no bound payment account it
     * requests an auth sign, which leads back through onUploadResult and mHandler to binding. With
     * an account and params from an earlier payment it registers the packet again. Otherwise it
     * requests a pay order.
     */
    private fun prepareRedPacketOrder() {
        if (presenter.alipayUser != null) {
            // The bound account id doubles as the payer id that buildRedPacketParams sends.
            presenter.orderId = presenter.alipayUser!!.alipayUid
            if (presenter.extraJson != null) {
                presenter.addRedPacket(presenter.extraJson!!)
            } else {
                presenter.paySign(getString(R.string.red_packet_order_title), draft.redPacketInfo)
            }
        } else {
            presenter.requestAuthSign()
        }
    }

    /**
     * On success data is the signed order string; pay() starts payment with mHandler, which
     * receives the outcome as a pay result.
     */
    private fun handlePayOrderResult(result: FrontResult<*>) {
        if (result.code == 0) {
            val orderInfo = result.data!! as String
            presenter.payOrderInfo = orderInfo
            pay(this, presenter.payOrderInfo, mHandler)
        } else {
            showApiError(result.code, null, null)
        }
    }

    /**
     * Result of saving an image to the gallery; success shows a toast and lets the presenter
     * continue.
     */
    private fun handleAddResult(result: FrontResult<*>) {
        if (result.code == 0) {
            val toast = Toast.makeText(this, getString(R.string.added), Toast.LENGTH_SHORT)
            toast.show()
            presenter.onAddSucceeded()
        } else {
            showApiError(result.code, null, null)
        }
    }

    /**
     * At most three mini-app links; under the limit the add screen opens and its result arrives
     * through observeAppLinkAdded.
     */
    private fun onAddAppLinkClick() {
        // At most three mini app links can be attached
        if (draft.appLinkList.size < 3) {
            (find<View>(R.id.new_inner_add_attachment_layout) as? LinearLayout)?.requestLayout()
            AddMiniAppLinkActivity.start(this)
        } else {
            val toast = Toast.makeText(
                this,
                getString(R.string.new_inner_add_app_link_limit),
                Toast.LENGTH_SHORT
            )
            toast.show()
        }
    }

    private fun onRefreshRequested() {
        refreshViewState()
    }

    /**
     * Re-evaluates the send button against the draft, as each edit of the draft does.
     */
    private fun refreshViewState() {
        // getLoading() feeds observeLoading in onCreateOptionsMenu, which calls the Boolean
        // overload of updateSubmitButton.
        presenter.getLoading().post(true)
    }

    /**
     * Only one red packet per post; remove the current one first to add another.
     */
    private fun onRedPacketClick() {
        if (draft.redPacketInfo != null) {
            val toast = Toast.makeText(
                this,
                getString(R.string.red_packet_add_up_tips),
                Toast.LENGTH_SHORT
            )
            toast.show()
        } else {
            val intent = Intent(this, NewRedPacketActivity::class.java)
            intent.putExtra("spaceId", presenter.spaceId)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
    }

    /**
     * Opens the settings screen with the current inner setting, the post kind and innerType, and
     * hides the "new" tip card.
     */
    private fun onSettingClick() {
        val isPostNew = intent.getBooleanExtra("isPostNew", true)
        val intent = Intent(this, NewInnerSettingActivity::class.java)
        intent.putExtra("spaceId", presenter.spaceId)
        intent.putExtra("innerSetting", presenter.getInnerSetting())
        intent.putExtra("isPostNew", isPostNew)
        // innerType tells the settings screen what shopping attachment is set.
        intent.putExtra("buyType", presenter.innerType)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        (find<View>(R.id.new_inner_setting_button_gallery_new_tip) as?
                CardView)?.visibility = View.GONE
    }



  /**
   * Opens the mall for the presenter's space when space data is available; nothing happens
   * otherwise.
   */
  fun openInnerMall() {
    presenter.getSpaceData()?.let { InnerMallActivity.start(this, it.spaceId, it.title, 4) }
  }
  
  
    /**
     * Copy of mode set in initViews; it picks the send label and turns on the empty-text check for
     * questions.
     */
    private var postType = 0

    /**
     * Request codes: 0 images for the draft, 1 images uploaded to the gallery, 2 a file, 3 a local
     * video, 4 a goods pick, 1000 the library (a video and/or image URLs). Results other than
     * those handled below are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            0 -> {
                when (resultCode) {
                    RESULT_OK -> {
                        // Each selected URI is resolved to a path; paths that do not exist are
                        // skipped without a message.
                        for (uri: Uri in Matisse.obtainResult(data)) {
                            val realPath = uri.resolveUriPath(this)
                            if (File(realPath).exists()) {
                                draft.imageList.add(realPath)
                            }
                        }
                        // The event counts every selected item, including skipped ones.
                        val params = mutableMapOf<String, String>()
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
            // Gallery upload: each selected image goes to uploadGalleryImage and is not added to
            // the draft.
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
                            // The count is checked once before the batch, not per image.
                            for (uri: Uri in Matisse.obtainResult(data)) {
                                presenter.uploadGalleryImage(this, uri.resolveUriPath(this))
                            }
                        }
                    }
                }
            }
            3 -> {
                when (resultCode) {
                    RESULT_OK -> {
                        for (uri: Uri in Matisse.obtainResult(data)) {
                            val realPath = uri.resolveUriPath(this)
                            // Only an existing file without an image name is taken as a video;
                            // otherwise a selection error toast is shown.
                            if (File(realPath).exists() && !realPath.isImageFileName()) {
                                // Size limit in MB: certified spaces (type 1) with an unexpired certificate get a larger one
                                val spaceData = presenter.getSpaceData()
                                // Size limit in MB: 500 for a type 1 certificate that has not
                                // expired, else 20; a type 1 certificate without an expiry throws
                                // at the !!. A 30 MB video in an uncertified space gives 31457280
                                // > 20971520, so it is refused with a toast naming 20.
                                val expiredAt = if (spaceData?.certInfo != null) {
                                    if (spaceData.certInfo?.type == 1) {
                                        if (spaceData.certInfo?.expireAt!!.after(Date())) 500 else 20
                                    } else {
                                        20
                                    }
                                } else {
                                    20
                                }
                                // 500 * 1024 * 1024 is 524288000, within Int range, so the limit
                                // does not overflow.
                                if (File(realPath).length() <= expiredAt * 1024 * 1024) {
                                    draft.video = readVideoInfo(realPath)

                                    // The content URI string, not the resolved path, is saved so
                                    // submitDraft and loadInnerDraft can use it again.
                                    draft.video!!.localUri = uri.toString()
                                    (findViewById<View>(R.id.new_inner_video_layout) as? CardView)?.visibility =
                                        View.VISIBLE
                                    if (draft.video!!.height!! > draft.video!!.width!!) {
                                        (findViewById<View>(R.id.new_inner_video_layout) as? CardView)?.let {
                                            it.setLayoutSize(dip(245), dip(327))
                                        }
                                    } else {
                                        (findViewById<View>(R.id.new_inner_video_layout) as? CardView)?.let {
                                            it.setLayoutSize(matchParent, dip(170))
                                        }
                                    }
                                    (findViewById<View>(R.id.new_inner_video_cover) as? ImageView)?.let {
                                        it.loadImageObject(draft.video!!.coverBm)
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
                            // The library can return image URLs and a video at the same time; each
                            // is handled separately.
                            val videoList: ArrayList<String>? =
                                data.getStringArrayListExtra("resourceList")
                            val videoTag = data.getParcelableExtra<Video>("video")
                            videoTag?.run {
                                // A library video has no local file: its URL fills the first three
                                // slots, its cover the fifth and its size the last two.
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
                                // Width and height must be set on the returned video, or the !!
                                // throws.
                                if (draft.video!!.height!! > draft.video!!.width!!) {
                                    (findViewById<View>(R.id.new_inner_video_layout) as? CardView)?.let {
                                        it.setLayoutSize(
                                            dip(245),
                                            dip(327)
                                        )
                                    }
                                } else {
                                    (findViewById<View>(R.id.new_inner_video_layout) as? CardView)?.let {
                                        it.setLayoutSize(matchParent, dip(170))
                                    }
                                }
                                (findViewById<View>(R.id.new_inner_video_cover) as? ImageView)?.let {
                                    it.loadImagePath(cover)
                                }
                                scrollToSection("video")
                            }
                            // Each image goes through onResult, so the limit applies per image and
                            // each extra image past maxPictures gives its own toast.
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
                            // A missing id gives 0. innerType 4 marks a goods attachment and turns
                            // canHot off, as onShoppingDeleted turns it back on.
                            val shoppingId = data.getLongExtra("data", 0L)
                            val buttonText = findViewById<View>(R.id.new_inner_shopping_button_text) as? TextView
                            buttonText?.text = getString(R.string.new_inner_edit_shopping_button)
                            buttonText?.let {
                                it.textColor = "#66C2B9".parseColor()
                            }
                            presenter.innerType = 4
                            presenter.getInnerSetting().canHot = false
                            draft.goodsId = shoppingId
                        }
                    }
                }
            }
            2 -> {
                when (resultCode) {
                    RESULT_OK -> {
                        // A missing path becomes "", giving an empty name and type.
                        val path = data!!.getStringExtra("result_file_path") ?: ""
                        val pathParts = path.split("/")
                        val name = pathParts[pathParts.size - 1]
                        val nameParts = name.split(".")
                        // Extension from the last dot, upper-cased: "a.tar.gz" gives "GZ".
                        val lastWord = nameParts[nameParts.size - 1].toUpperCase()

                        val type = lastWord.normalizeFileType()
                        val color = type.getFileTypeColor()
                        val size = File(path).formatFileSize()

                        // Built before the count check, but added only when both the count and the
                        // size limits pass.
                        val file = FileData(name, path, null, type, color, size, 0)

                        // At most 3 files per inner
                        if (draft.fileList.size < 3) {
                            // Size limit in MB: certified spaces (type 1) with an unexpired certificate get a larger one
                            val spaceData = presenter.getSpaceData()
                            // Size limit in MB for files: 200 with a type 1 certificate that has
                            // not expired, else 20. A 50 MB file in an uncertified space is
                            // refused with a toast naming 20.
                            val expiredAt = if (spaceData?.certInfo != null) {
                                if (spaceData.certInfo?.type == 1) {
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
                                // On acceptance the file is added, the file pager is rebuilt and
                                // redrawn, the view scrolls to it and the send button is
                                // re-evaluated.
                                AnalyticsReporter.logEvent(this, "send_file_new_inner", mutableMapOf())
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
                                presenter.getLoading().post(true)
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

    /**
     * Back handling has three cases. A new post that is a re-edit or a forward asks whether to
     * discard. A plain new post finishes at once when empty, after removing the saved draft, and
     * asks otherwise. An edit of an existing post finishes quietly when nothing changed and asks
     * otherwise.
     */
    override fun onBackPressed() {
        if (intent.getBooleanExtra("isPostNew", true)) {
            if (intent.getSerializableExtra("reeditInner") != null
                || intent.getBooleanExtra("isForward", false)
            ) {
                alert(getString(R.string.discard_changes)) {
                    positiveButton(getString(R.string.discard), CancelAndFinish(this@NewInnerActivity))
                    negativeButton(getString(R.string.continuee), NewInnerNoopDialog)
                }.show()
            } else {
                // Text, images, links, files, video and red packet are checked; mini-app links are
                // not.
                if (draft.content == ""
                    && draft.imageList.isEmpty()
                    && draft.linkList.isEmpty()
                    && draft.fileList.isEmpty()
                    && draft.video == null
                    && draft.redPacketInfo == null
                ) {
                    // An empty post leaves no saved draft behind.
                    presenter.removeDraft()
                    this.setResult(Activity.RESULT_CANCELED)
                    finish()
                } else {
                    alert(getString(R.string.save_changes)) {
                        positiveButton(getString(R.string.save), ReturnToInner(this@NewInnerActivity))
                        negativeButton(getString(R.string.discard), SaveThenReturn(this@NewInnerActivity))
                    }.show()
                }
            }

        } else {
            // An edit of an existing post needs "reeditInner"; without it the cast throws.
            val inner = intent.getSerializableExtra("reeditInner") as Inner

            // Images, links and files are compared by count only and the video by equality, so
            // replacing one image with another of the same count counts as unchanged.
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
                    positiveButton(getString(R.string.new_inner_discard), DismissAndFinish(this@NewInnerActivity))
                    negativeButton(getString(R.string.cancel), NewInnerNoopDismissDialog)
                }.show()

            }

        }
    }

    /**
     * Replaces the send menu item with a text view whose label depends on question mode and on
     * isPostNew. Two streams keep it current: text changes call the CharSequence overload of
     * updateSubmitButton and the loading stream calls the Boolean one. Each call replaces the
     * click handler, so the latest emission decides what a tap does.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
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
            rightPadding = dip(16)
        }
        // The text view becomes the action view, so taps go to the onNoDoubleClick handler set by
        // updateSubmitButton rather than to onOptionsItemSelected.
        send.setActionView(tv)

        // The CharSequence overload colours the background while the Boolean overload colours the
        // text.
        RxTextView.textChanges(find<TextView>(R.id.new_inner_content)).compose(bindToLifecycle()).subscribe { sequence ->
            updateSubmitButton(this, tv, sequence)
        }
        presenter.observeLoading().observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe { enabled ->
            updateSubmitButton(this, tv, enabled)
        }

        return true
    }

    private val onAttachmentClosed: () -> Unit = { }

    /**
     * Successful gallery deletion reloads the gallery so the carousel drops the image.
     */
    private fun onDeleteResult(activity: NewInnerActivity, event: FrontResult<*>) {
        if (event.code == 0) {
            activity.toast(R.string.deleted)
            presenter.loadGallery()
        } else {
            activity.showApiError(event.code, null, null)
        }
    }

    private fun onUploadResult(activity: NewInnerActivity, event: FrontResult<*>) {
        if(event.code == 0) {
            // The data is the auth string; it is kept in pendingTitle and passed to authenticate
            // with mHandler.
            presenter.pendingTitle = event.data as String
            authenticate(activity,
                presenter.pendingTitle, mHandler
            )
        } else {
            activity.showApiError(event.code, null, null)
        }
    }

    /**
     * Binds the carousel and keeps the gallery size for the 71-image check in onActivityResult.
     */
    private fun onGalleryLoaded(activity: NewInnerActivity, event: FrontResult<*>) {
        if (event.code == 0) {
            activity.bindGallery(event.data as List<GalleryData>)
            imageCount = (event.data as List<*>).size
        } else {
            activity.showApiError(event.code, null, null)
        }
    }

    /**
     * Adds up to seven resources of type 1 and then the placeholder tile to the library grid; 10
     * resources with 9 of type 1 give 7 resource tiles and 1 placeholder. Views are added to
     * whatever the grid already holds.
     */
    private fun showLibraryGrid(activity: NewInnerActivity, event: LogicResult<*>) {
        (event.data as List<ResourceBean>?)?.let { libs ->
            val grid = activity.findOptional<GridLayout>(R.id.new_inner_library_grid)
            // At most seven resources of type 1, followed by a "more" entry
            libs.filter { it.type == 1 }
                .take(7).forEach { grid?.addView(activity.createGridItemView(it)) }
            // A placeholder bean whose only field set is resourceUrl, holding a fixed marker
            // string; createGridItemView chooses the tile kind by comparing resourceUrl with its
            // own marker.
            val more = ResourceBean()
            more.resourceUrl = "\u66f4\u591a"
            grid?.addView(activity.createGridItemView(more))
        }
    }

    /**
     * The server created the red packet: its id becomes targetId, so later send taps skip the
     * order flow, and extraJson is cleared so a new packet needs a new payment. The post then
     * continues to prepareTweetMedia.
     */
    private fun onRedPacketCreated(activity: NewInnerActivity, event: FrontResult<*>) {
        if(event.code == 0) {
            val bean = event.data as RedPacketData
            activity.presenter.targetId = bean.id
            val isReEdit = activity.intent.getSerializableExtra("reeditInner") != null
            val isLocal = activity.intent.getBooleanExtra("isLocalUri", false)

            presenter.extraJson = null

            activity.presenter.prepareTweetMedia(activity, draft.content, draft.imageList, draft.linkList, draft.fileList, draft.video, isReEdit, isLocal)
        } else {
            activity.showApiError(event.code, null, null)
        }
    }

    /**
     * After binding the payment account, asks for a pay order; its result reaches
     * handlePayOrderResult.
     */
    private fun onRedPacketOrderResult(activity: NewInnerActivity, event: FrontResult<*>) {
        if(event.code == 0) {
            val title = activity.getString(R.string.red_packet_order_title)
            activity.presenter.paySign(title, activity.draft.redPacketInfo)
        }else {
            activity.showApiError(event.code, null, null)
        }
    }

    /**
     * Runs one second after initViews for a re-edit and lets the presenter prepare that post's
     * assets.
     */
    private fun loadReeditInner(activity: NewInnerActivity, reeditInner: Inner) {
        activity.presenter.prepareInnerAssets(reeditInner, activity)
    }

    /**
     * Opens the link panel, closes the others and the found-link banner, and hides the keyboard.
     */
    private fun hideKeyboard(activity: NewInnerActivity, item: Any) {
        activity.findOptional<LinearLayout>(R.id.new_inner_gallery)?.visibility = View.GONE
        activity.findOptional<LinearLayout>(R.id.new_inner_link_type_layout)?.visibility = View.VISIBLE
        activity.findOptional<LinearLayout>(R.id.new_inner_video_type_layout)?.visibility = View.GONE
        activity.findOptional<LinearLayout>(R.id.new_inner_bottom_layout)?.setWrapContentHeight()
        activity.findOptional<RelativeLayout>(R.id.new_inner_found_new_link_layout)?.visibility = View.GONE
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(activity.findOptional<EditText>(R.id.new_inner_content)?.windowToken, 0)
    }

    /**
     * Replaces the clipboard with an empty plain-text clip before leaving.
     */
    override fun onDestroy(){
        // Clear the clipboard on exit
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("",""))
        super.onDestroy()
    }

    /**
     * The toolbar's up arrow follows the same path as the back key, including its dialogs.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if(item.itemId == android.R.id.home){
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Saves a draft only for a fresh normal post (no re-edit, no forward, mode 0) until a post
     * succeeds, and only when some text (trimmed) or attachment is present.
     */
    override fun onPause() {
        super.onPause()
        if (intent.getSerializableExtra("reeditInner") == null
            && !intent.getBooleanExtra("isForward", false)
            && mode == 0 &&
            isDraftPending
        ) {
            // A missing editor gives the text "null", which counts as content.
            val editor = findOptional<EditText>(R.id.new_inner_content)?.text.toString().trim()
            if (editor != "" || draft.imageList.size != 0 || draft.linkList.size != 0 || draft.fileList.size != 0 ||
                draft.video != null || draft.redPacketInfo != null) {
               submitDraft()
            }
        }
    }

    /**
     * The toolbar is set on every resume; the clipboard is checked 200 ms later.
     */
    override fun onResume() {
        super.onResume()
        setSupportActionBar(findViewById<View>(R.id.appbar) as Toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back_arrow)
        Handler().postDelayed({ this.checkClipboardLink() }, 200L)
    }

    /**
     * Builds the screen in order: mode and limits, the comment flag, re-edit data (its assets load
     * one second later), a forwarded link, the space id, the UI from NewInnerUI seeded with the
     * draft's images and text, the root layout listener, the list adapters, the shopping label,
     * the gallery and library loads, the click and stream bindings, a passed-in video and finally
     * the saved draft when nothing else seeded the screen.
     */
    override fun initViews(){
        mode = intent.getIntExtra("postType", 0)
        postType = mode

        // Questions allow at most three images.
        if (mode == 1){
            maxCount = 3
        }

        val self = MeService.getSelfFromDb()
        val selfId = self?.userId?:0L

        // The last used comment flag for this user is the default; a re-edit overrides it with the
        // post's own flag.
        presenter.getInnerSetting().showCommentFlag = AddressStore.isNewTweetCommentFlag(selfId)

        if(intent.getSerializableExtra("reeditInner") != null) {
            val reeditInner = intent.getSerializableExtra("reeditInner") as Inner
            // One second delay before the presenter prepares the re-edit assets.
            Handler().postDelayed({
                this.loadReeditInner(this, reeditInner)
            }, 1000)
            draft.content = reeditInner.content?:""
            presenter.innerType = reeditInner.buyType
            if (reeditInner.buyAppLink != null){
                draft.businessAppLink = reeditInner.buyAppLink
            }

            // Only an edit of an existing post keeps its red packet id, so sending skips the order
            // flow for it.
            if(!intent.getBooleanExtra("isPostNew",true)){
                presenter.targetId = reeditInner.redPacketId
            }

            draft.goodsId = reeditInner.productId?:0L

            presenter.getInnerSetting().showCommentFlag = reeditInner.showCommentFlag
        }

        // A forwarded web page becomes the first link; a known site logo beats the passed favicon,
        // and an empty favicon gives a link without an image.
        if (intent.getBooleanExtra("isForward", false)) {
            val urlFavicon = intent.getStringExtra("favicon")?:""
            val urlTitle = intent.getStringExtra("title")?:""
            val urlValue = intent.getStringExtra("url")?:""
            val logo = getSiteLogo(urlValue, this)
            if (logo == null) {
                draft.linkList.add(Link(urlTitle, urlValue, if (urlFavicon.isEmpty()) null else Uri.parse(urlFavicon).toString()))
            } else {
                draft.linkList.add(Link(urlTitle, urlValue, logo))
            }
        }

        presenter.spaceId = intent.getLongExtra("spaceId", 0)

        val picList = presenter.listLocalImages(this)
        // No member data counts as role 3; any other role sets isSpace for the UI, the same rule
        // showShoppingDialog applies for sellerOnly.
        val role = presenter.getMemberData(presenter.spaceId!!)?.role?:3

        val isSpace = (role != 3)

        val isPostNew = intent.getBooleanExtra("isPostNew",true)

        if(!isPostNew) {
            presenter.getInnerSetting().canPush = false
        }

        // NewInnerUI receives the draft's image list and text as they are now, plus the listeners
        // defined above; the views every later step looks up exist only after this call.
        NewInnerUI(this@NewInnerActivity, mode, isSpace, isPostNew, draft.imageList, draft.content, dragStateListener,
            onItemClick, idProvider, onIndexChanged, picList,
            onResult, cardTouchListener).setContentView(this)

        presenter.loadAlipayUser()

        setActivityRootView(findViewById(R.id.new_inner_layout))

        // The activity itself is the root view's layout change listener.
        getActivityRootView()!!.addOnLayoutChangeListener(this)

        findOptional<LinkItemsView>(R.id.new_inner_link_list_layout)
            ?.also { it ->
                it.adapter = LinkAdapter(draft.linkList, cardTouchListener, "create", null)
            }
            ?.refresh()

        findOptional<AppLinkItemsView>(R.id.new_inner_app_link_list_layout)
            ?.also { it ->
                it.adapter = AppLinkViewAdapter(draft.appLinkList, cardTouchListener, "create", null)
            }
            ?.refreshAdapter()

        findOptional<FileItemsView>(R.id.new_inner_file_list_layout)
            ?.also { view ->
                val adapter = FileViewAdapter(0,draft.fileList, null, onPageChanged, cardTouchListener, null)
                view.adapter = adapter
            }
            ?.refresh()

        // innerType 4 (goods) shows the green edit label, any other non-zero type the red delete
        // label, and 0 leaves the add label.
        if (presenter.innerType == 4) {
            val buttonText = findOptional<TextView>(R.id.new_inner_shopping_button_text)
            buttonText?.text = getString(R.string.new_inner_edit_shopping_button)
            findOptional<TextView>(R.id.new_inner_shopping_button_text)?.textColor = "#66C2B9".parseColor()
        } else if(presenter.innerType != 0) {
            val buttonText = findOptional<TextView>(R.id.new_inner_shopping_button_text)
            buttonText?.text = getString(R.string.new_inner_delete_shopping_button)
            findOptional<TextView>(R.id.new_inner_shopping_button_text)?.textColor = "#F43530".parseColor()
        }


        // Loading the gallery and the library now fills the image panel tabs once their replies
        // arrive.
        presenter.loadGallery()
        fetchLogicResult()
        bindClickListeners()
        bindViewModel()

        // A local video passed in seeds the draft; readVideoInfo must give a width and height, or
        // the !! below throws.
        val videoLocalUri = intent.getStringExtra("videoPath")
        if (videoLocalUri != null && videoLocalUri != "") {
            draft.video = readVideoInfo(videoLocalUri)
            draft.video!!.localUri = videoLocalUri.toString()
            findOptional<CardView>(R.id.new_inner_video_layout)?.visibility = View.VISIBLE
            if (draft.video!!.height!! > draft.video!!.width!!) {
                findOptional<CardView>(R.id.new_inner_video_layout)?.setLayoutSize(dip(245), dip(327))
            } else {
                findOptional<CardView>(R.id.new_inner_video_layout)?.setLayoutSize(matchParent, dip(170))
            }
            findOptional<ImageView>(R.id.new_inner_video_cover)?.loadImageObject(draft.video!!.coverBm)
        }

        // Restoring a saved draft is skipped when the screen was seeded by a forward, a video or a
        // re-edit.
        if(!intent.getBooleanExtra("isForward",false) && videoLocalUri == null && intent.getSerializableExtra("reeditInner") == null) {
            loadInnerDraft()
        }
    }

    /**
     * Asks the attachment bar to measure again after the keyboard closes.
     */
    override fun onKeyboardHidden() {
        findOptional<LinearLayout>(R.id.new_inner_add_attachment_layout)?.requestLayout()
    }

    /**
     * While typing, all attachment panels and the found-link banner close and the fold bar shows.
     */
    override fun onKeyboardShown() {
        findOptional<LinearLayout>(R.id.new_inner_gallery)?.visibility = View.GONE
        findOptional<LinearLayout>(R.id.new_inner_link_type_layout)?.visibility = View.GONE
        findOptional<LinearLayout>(R.id.new_inner_video_type_layout)?.visibility = View.GONE
        findOptional<LinearLayout>(R.id.new_inner_bottom_layout)?.setWrapContentHeight()
        findOptional<RelativeLayout>(R.id.new_inner_found_new_link_layout)?.visibility = View.GONE
        findOptional<ShadowView>(R.id.new_inner_attachment_fold_layout)?.visibility = View.VISIBLE
    }

    /**
     * 添加图片
     */
    private fun onAddImageClick(activity: NewInnerActivity, v: Any?) {

        // Refused once the draft holds maxCount images; otherwise the picker allows only the
        // remaining count, so with 9 allowed and 4 present, 5 can be selected.
        if (draft.imageList.size >= maxCount) {
            activity.toast(activity.getString(R.string.new_inner_add_image_limit).format(maxCount))

            return
        }

        val attachmentLayout = findOptional<LinearLayout>(R.id.new_inner_add_attachment_layout)
        attachmentLayout?.requestLayout()

        SpaceHelper.requestPermissions(
                activity,
                "为了让你选择图片或使用拍照图片作为附件，需要访问图片文件权限及摄像头权限",
                "permission_storage_camera_requested",
                {

                    AnalyticsReporter.logEvent(activity, "add_image_new_inner", mutableMapOf())

                    // JPEG, PNG, BMP and GIF only, with camera capture through the app's file
                    // provider authority; results come back as request 0.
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

                    selector.forResult(0)

                },
                null,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        )

    }

    /**
     * Only one video per post; the library opens for a single pick and answers with request 1000.
     */
    private fun onAddVideoClick(activity: NewInnerActivity, v: Any?) {

        if (draft.video != null) {
            activity.toast(activity.getString(R.string.new_inner_add_video_limit))

            return
        }

        LibraryActivity.startSingle(activity, 1000)

    }

    /**
     * 添加链接
     */
    private fun onAddLinkClick(activity: NewInnerActivity, v: Any?) {

        // The tap is logged before the limit check, so refused taps are counted too.
        AnalyticsReporter.logEvent(activity, "add_link_new_inner", mutableMapOf())

        // At most three links; the add screen's URL returns through observeLinkAdded to
        // addLinkFromUrl.
        if (draft.linkList.size < 3) {
            val attachmentLayout = findOptional<LinearLayout>(R.id.new_inner_add_attachment_layout)
            attachmentLayout?.requestLayout()

            AddLinkActivity.start(activity)
        } else {
            activity.toast(activity.getString(R.string.new_inner_add_link_limit).format(3))
        }

    }

    /**
     * 删除商品
     */
    private fun onShoppingDeleted(activity: NewInnerActivity, v: Boolean) {
        // Resets every shopping field to "none": no business link, innerType 0, canHot on again
        // and goodsId 0, with the add label restored.
        draft.businessAppLink = null
        presenter.innerType = 0
        presenter.getInnerSetting().canHot = true
        draft.goodsId = 0L
        findOptional<TextView>(R.id.new_inner_shopping_button_text)?.text = getString(R.string.new_inner_add_shopping_button)
        (findOptional<TextView>(R.id.new_inner_shopping_button_text))?.textColor = "#66C2B9".parseColor()

        activity.toast(getString(R.string.shopping_delete_success))
    }

    /**
     * 编辑器更新了草稿
     */
    private fun onDraftUpdated(activity: NewInnerActivity, v: Boolean) {
        // false leaves the gallery unchanged.
        if (v) {
            presenter.saveCurrentGallery()
        }
    }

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

        // Rebuilds the carousel from the gallery list: two fixed pages plus list.size / 8 pages,
        // so 0 images give 2 pages and 20 give 2 + 2 = 4. The adapter gets onRefresh,
        // onGalleryPicked and imageHoldListener as its callbacks.
        val latest = presenter.getLatestGallery()

        val ultraViewPager = findOptional<UltraViewPager>(R.id.new_inner_gallery_carousel)
        ultraViewPager?.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL)

        val pageMaxSize = 8
        //数据总页数 = 推荐 + last + 列表页数
        val pageCount = 1 + 1 + list.size / pageMaxSize

        //初始化UltraPagerAdapter 适配器
        val adapter = UltraPagerAdapter(list, latest, mutableListOf(), pageCount, onRefresh, onGalleryPicked, imageHoldListener)
        ultraViewPager?.adapter = adapter

        ultraViewPager?.initIndicator()

        //内置indicator初始化
        ultraViewPager?.indicator
                ?.setOrientation(UltraViewPager.Orientation.HORIZONTAL)
                ?.setFocusColor("#555555".parseColor())
                ?.setNormalColor("#E3E4E6".parseColor())
                ?.setRadius(dip(10))
                ?.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
                ?.setMargin(0, 0, 0, dip(18))
                ?.setIndicatorPadding(10)
                ?.build()

        // Returns to the page the user was on before a reload, since the listener below keeps
        // galleryPosition up to date.
        ultraViewPager?.setCurrentItem(galleryPosition, true)

        ultraViewPager?.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrollStateChanged(state: Int) {

            }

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

        // Only one video per post; the picker offers only videos, one at a time and without
        // capture, and answers with request 3.
        if (draft.video != null) {
            activity.toast(activity.getString(R.string.new_inner_add_video_limit))

            return
        }

        SpaceHelper.requestPermissions(
                activity,
                "为了让你选择视频或使用拍摄视频作为附件，需要访问视频文件权限及摄像头权限",
                "permission_storage_camera_requested",
                {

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
        // Opens the video panel and closes the gallery, link panel and found-link banner, then
        // hides the keyboard; showImageMode does the same for the gallery.
        findOptional<LinearLayout>(R.id.new_inner_gallery)?.visibility = View.GONE
        findOptional<LinearLayout>(R.id.new_inner_link_type_layout)?.visibility = View.GONE
        findOptional<LinearLayout>(R.id.new_inner_video_type_layout)?.visibility = View.VISIBLE
        findOptional<LinearLayout>(R.id.new_inner_bottom_layout)?.setWrapContentHeight()
        findOptional<RelativeLayout>(R.id.new_inner_found_new_link_layout)?.visibility = View.GONE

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
        // Hides the found-link banner and clears its URL text; called three seconds after
        // checkClipboardLink showed it.
        findOptional<RelativeLayout>(R.id.new_inner_found_new_link_layout)?.visibility = View.GONE
        findOptional<TextView>(R.id.new_inner_found_new_link_url)?.text = ""

        presenter.authSign = ""
    }

    /**
     * 设置提交按钮
     */
    private fun updateSubmitButton(activity: NewInnerActivity, tv: TextView, charSequence: CharSequence) {
        // Empty means no trimmed text in the passed sequence and no attachment of any kind, app
        // links included; then the button is pale and a tap does nothing. Otherwise a tap checks
        // question text, starts the red packet order when a packet has no targetId yet, or else
        // prepares the media.
        if (charSequence.toString().trim() == ""
                && draft.imageList.size == 0
                && draft.linkList.size == 0
                && draft.fileList.size == 0
                && draft.video == null
                && draft.redPacketInfo == null
                && draft.appLinkList.size == 0) {
            tv.backgroundColor = "#FFB9F0EA".parseColor()
            tv.onNoDoubleClick {

            }
        } else {
            tv.backgroundColor = "#FF66C2B9".parseColor()
            tv.onNoDoubleClick {

                // 问答的情况，如果内容为空，弹出提示
                if(postType == 1) {
                    if (findOptional<EditText>(R.id.new_inner_content)?.text.toString().trim() == "") {
                        activity.toast(activity.getString(R.string.question_post_empty_tips))

                        return@onNoDoubleClick
                    }
                }

                // A re-edit uploads as an update; "isLocalUri" is passed as the draft flag of
                // prepareTweetMedia.
                val reedit = intent.getSerializableExtra("reeditInner")
                val storeInLocal = intent.getBooleanExtra("isLocalUri", false)

                // A red packet without a server id must be paid for first; prepareTweetMedia runs
                // later from onRedPacketCreated.
                if(draft.redPacketInfo != null && presenter.targetId == null) {

                    prepareRedPacketOrder()

                }else {
                    presenter.prepareTweetMedia(activity, draft.content, draft.imageList, draft.linkList, draft.fileList, draft.video, reedit != null, storeInLocal)
                }
            }
        }
    }

    /**
     * false disables the button. true rechecks emptiness from the editor's current text and every
     * draft list, then sets the same click handler as the CharSequence overload. onSendResult and
     * onQuestionPosted post true, so the button is rebuilt after each reply.
     */
    private fun updateSubmitButton(activity: NewInnerActivity, tv: TextView, enabled: Boolean) {
        if (enabled) {
            // 判断是否为空内容
            val isEmpty = activity.findViewById<View>(R.id.new_inner_content).let { it as? EditText }?.text.toString().trim() == "" &&
                    activity.draft.imageList.size == 0 &&
                    activity.draft.linkList.size == 0 &&
                    activity.draft.fileList.size == 0 &&
                    activity.draft.video == null &&
                    activity.draft.redPacketInfo == null &&
                    activity.draft.appLinkList.size == 0

            if (isEmpty) {
                // 空内容：禁用状态
                tv.textColor = "#FFB9F0EA".parseColor()
                tv.onNoDoubleClick{ }
            } else {
                // 有内容：可点击提交
                tv.textColor = "#FF66C2B9".parseColor()
                tv.onNoDoubleClick{
                    // 检查问答帖是否填写了内容
                    if (activity.postType == 1) {
                        val etContent = activity.findViewById<View>(R.id.new_inner_content).let { it as? EditText }
                        if (etContent?.text.toString().trim() == "") {
                            Toast.makeText(activity, activity.getString(R.string.question_post_empty_tips), Toast.LENGTH_SHORT).show()
                            return@onNoDoubleClick
                        }
                    }
                    // Same rules as the other overload: re-edits go up as updates, and a red
                    // packet without an id goes through prepareRedPacketOrder first.
                    val reeditInner = activity.intent.getSerializableExtra("reeditInner") != null
                    val isLocalUri = activity.intent.getBooleanExtra("isLocalUri", false)

                    // 含红包且尚无 targetId 时先走红包下单流程
                    if (activity.draft.redPacketInfo != null && activity.presenter.targetId == null) {
                        activity.prepareRedPacketOrder()
                    } else {
                        activity.presenter.prepareTweetMedia(
                            context                  = activity,
                            innerContentStr          = activity.draft.content,
                            imagePathList            = activity.draft.imageList,
                            linkList                 = activity.draft.linkList,
                            fileList                 = activity.draft.fileList,
                            vl                       = activity.draft.video,
                            isUpdate                 = reeditInner,
                            isDraft                  = isLocalUri,
                        )
                    }
                }
            }
        } else {
            // 禁用状态
            tv.textColor = "#FFB9F0EA".parseColor()
            tv.onNoDoubleClick{ }
        }
    }

    /**
     * After storage permission, opens the file picker for request code 2 with hidden files
     * excluded, then hides the keyboard; the result is handled in onActivityResult.
     */
    private fun requestStoragePermission(activity: NewInnerActivity, event: Any?)  {
        SpaceHelper.requestPermissions(
            activity,
            "为了让你选择文件作为附件，需要访问图片文件权限",
            "permission_storage_camera_requested",
            {
                AnalyticsReporter.logEvent(activity, "add_file_new_inner", LinkedHashMap())
                (activity.findViewById<View>(R.id.new_inner_add_attachment_layout) as? LinearLayout)?.requestLayout()
                // 打开文件选择器
                val filePicker = com.nbsp.materialfilepicker.MaterialFilePicker()
                filePicker.withActivity(activity)
                filePicker.withRequestCode(2)
                filePicker.withFilterDirectories(false)
                filePicker.withHiddenFiles(false)
                filePicker.start()
                (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                    (activity.findViewById<View>(R.id.new_inner_content) as? EditText)?.windowToken,
                    0
                )
            },
            null,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)

    }

    /**
     * Scrolls the editor to a section's view by its y position. For images the target moves down
     * one or two grid rows: 5 images give the grid's y plus dip(scaleWidthFromDesign(105)). A
     * missing view or an unknown section gives 0.
     */
    private fun scrollToSection(section: String)  {
        val sv      = (this.findViewById<View>(R.id.new_inner_center_layout) as? NestedScrollView)
        val target  = when (section) {
            "image" -> when {
                draft.imageList.size < 4 -> (this.findViewById<View>(R.id.new_inner_images) as? DragGridView)?.y?.toInt()
                draft.imageList.size < 7 ->  {
                    ((this.findViewById<View>(R.id.new_inner_images) as? DragGridView)?.y?.toInt() ?: 0) +
                            dip(this.scaleWidthFromDesign(105))
                }
                else -> {
                    ((this.findViewById<View>(R.id.new_inner_images) as? DragGridView)?.y?.toInt() ?: 0) +
                            (dip(this.scaleWidthFromDesign(105)) * 2)
                }
            }
            "video" -> {
                (this.findViewById<View>(R.id.new_inner_video) as?  LinearLayout)?.y?.toInt()
            }
            "file" -> {
                (this.findViewById<View>(R.id.new_inner_file_list_layout) as? FileItemsView)?.y?.toInt()
            }
            "link" -> {
                (this.findViewById<View>(R.id.new_inner_link_list_layout) as? LinkItemsView)?.y?.toInt()
            }
            "appLink" -> {
                (this.findViewById<View>(R.id.new_inner_app_link_list_layout) as? AppLinkItemsView)?.y?.toInt()
            }
            "redPacket" -> {
                (this.findViewById<View>(R.id.new_inner_red_packet) as? LinearLayout)?.y?.toInt()
            }
            else -> 0
        }
        // Starts from the current scroll position so the move is animated from where the user is.
        sv?.setLayoutSizeAnimated(sv.scrollY, target ?: 0)
    }

    /**
     * Builds the body for addRedPacket from the pay response (out_biz_no, order_id), the payer id
     * in presenter.orderId and the draft's red packet. It throws if the draft has no red packet or
     * the response lacks a field.
     */
    fun buildRedPacketParams(payResultJson: JsonObject): JsonObject {
        val outBizNo = payResultJson.get("out_biz_no").asString
        val alipayOrderId = payResultJson.get("order_id").asString
        val orderTitle = getString(R.string.red_packet_order_title)
        val payerAlipayUid = presenter.orderId
        val info = draft.redPacketInfo!!
        return JsonObject().apply {
            addProperty("outBizNo",               outBizNo)
            addProperty("alipayOrderId",           alipayOrderId)
            addProperty("orderTitle",              orderTitle)
            addProperty("payerBindedAlipayUid",    payerAlipayUid)
            addProperty("remark",                  info.remark)
            addProperty("size",                    info.size)
            // The cover is sent only when a custom cover path was chosen.
            if (info.coverPath != "") addProperty("cover", info.coverPath)
            addProperty("transAmount",             info.transAmountStr)
            addProperty("spaceId",                 intent.getLongExtra("spaceId", 0L))
            addProperty("type",                    1)
            addProperty("bizType",                 1)
        }
    }

    /**
     * Media ready means the post can go out; false leaves everything as is.
     */
    private fun onCanSendChanged(activity: NewInnerActivity, canSend: Boolean)  {
        if (canSend) {
            activity.submitInner()
        }
    }

    /**
     * Handles a URL from the link screen the same way as the clipboard banner: site logo or page
     * image, the page title or the URL as title, the list change posted to the main thread, then
     * setSubmitting reports success or failure to onLinkParsed. The three-link check was done
     * before the link screen opened.
     */
    private fun addLinkFromUrl(activity: NewInnerActivity, url:String) {
        GlobalScope.launch {
            val drawable = getSiteLogo(url, activity)
            val title = fetchPageTitle(url)
            if (title != null) {
                val linkTitle: String = if (title.isEmpty()) url else title

                if (drawable == null) {
                    val imageUrl = findPageImageUrl(url)
                    val finalCover = if (imageUrl.isNullOrEmpty()) null else android.net.Uri.parse(imageUrl).toString()
                    activity.runOnUiThread {
                        activity.draft.linkList.add(
                            Link(title = linkTitle, url = url, imageUri = finalCover)
                        )
                    }
                } else {
                    activity.runOnUiThread {
                        activity.draft.linkList.add(
                            Link(linkTitle, url, drawable)
                        )
                    }
                }
                activity.presenter.getLoading().post(true)
                activity.presenter.setSubmitting(true)
                AnalyticsReporter.logEvent(activity, "send_link_new_inner", LinkedHashMap())
            } else {
                // 标题获取失败
                activity.presenter.setSubmitting(false)
            }
        }
    }

    private fun showShoppingDialog(activity: NewInnerActivity, event: Any?)  {
        // Members whose role is not 3 get the seller view; no member data counts as role 3.
        val memberRole = activity.presenter.getMemberData(activity.presenter.spaceId!!)?.role
            ?: 3
        val sellerOnly = memberRole != 3

        // With no shopping attachment yet, the type picker opens; otherwise the detail dialog
        // opens for the current type.
        if (activity.presenter.innerType == 0) {
            ShoppingTypeFragment().apply {
                setFromChat(sellerOnly)
            }.show(activity.supportFragmentManager, "Dialog")
        } else {
            ShoppingDetailFragment().apply {
                this.sellerOnly = sellerOnly

                miniApp = activity.draft.businessAppLink != null
                // innerType to purchaseType: 1 gives 0, 2 gives 1, 4 gives 100 with the goods id,
                // and any other type uses the business link's contact type, or 0.
                if (activity.presenter.innerType == 1) {
                    purchaseType = 0
                } else if (activity.presenter.innerType == 2) {
                    purchaseType = 1
                }else if (activity.presenter.innerType == 4) {
                    purchaseType = 100
                    goodsId = activity.draft.goodsId ?: 0L
                } else {
                    purchaseType = activity.draft.businessAppLink?.contactType ?: 0
                }
            }.show(activity.supportFragmentManager, "Dialog")
        }
    }

    private fun onLinkParsed(activity: NewInnerActivity, parsed: Boolean)  {
        // A readable page: the loading card hides and the link list is rebuilt over the draft
        // list, which now holds the new link.
        if (parsed) {
            activity.findViewById<View?>(R.id.new_inner_link_loading_layout)?.let { (it as? CardView)?.visibility = View.GONE }
            (activity.findViewById<View>(R.id.new_inner_link_list_layout) as? LinkItemsView)?.adapter = LinkAdapter(activity.draft.linkList, activity.cardTouchListener, "create",null)
            (activity.findViewById<View>(R.id.new_inner_link_list_layout) as? LinkItemsView)?.refresh()
            activity.scrollToSection("link")
        } else {
            Toast.makeText(activity, activity.getString(R.string.new_inner_add_correct_link_tip), Toast.LENGTH_SHORT).show()
            activity.findViewById<View?>(R.id.new_inner_link_loading_layout)?.let { (it as? CardView)?.visibility = View.GONE }
        }
    }


    /**
     * Handles the post reply. On 0 it saves the comment flag as the user's default, logs counts,
     * removes the saved draft for plain new posts and leaves the screen. 1008 and 9002 both show
     * the banned notice. Any other code shows the API error. In every case the loading stream is
     * posted so the send button is rebuilt.
     */
    private fun onSendResult(result: FrontResult<*>) {
        when (result.code) {
            0 -> {
                AddressStore.setNewTweetCommentFlag(MeService.getSelfFromDb()?.userId
                        ?: 0, presenter.getInnerSetting().showCommentFlag)
                val eventAttributes = mutableMapOf<String, String>()
                eventAttributes["switch_forward"] = presenter.getInnerSetting().canForward.toString()
                eventAttributes["images"] = draft.imageList.size.toString()
                eventAttributes["file"] = draft.fileList.size.toString()
                eventAttributes["link"] = draft.linkList.size.toString()
                AnalyticsReporter.logEvent(this, "send_inner", eventAttributes)
                if (!intent.getBooleanExtra("isForward", false)
                    && null == intent.getSerializableExtra("reeditInner")) {
                    presenter.removeDraft()
                }
                // A post started with a video, or asked to jump to the list, opens the space's
                // inner list on top of the task.
                if (intent.getBooleanExtra("jumpToInnerList", false) || !intent.getStringExtra("videoPath").isNullOrEmpty()) {
                    val intent = Intent(this, InnerActivity::class.java)
                    intent.putExtra("spaceId", presenter.spaceId)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                } else if (intent.getBooleanExtra("isForward", false)) {
                    Toast.makeText(this, getString(R.string.post_success), Toast.LENGTH_SHORT).show()
                    val intent = Intent(this, MainActivity::class.java)
                    intent.putExtra("isJumpToInner", true)
                    intent.putExtra("isReadDataFromDb", true)
                    intent.putExtra("spaceId", presenter.spaceId)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                } else {
                    // Otherwise the caller gets result code 1 with the starting intent, minus the
                    // re-edit post.
                    intent.removeExtra("reeditInner")
                    setResult(1, intent)
                    finish()
                }
                // Cleared after finish() is called but before onPause runs, so no draft is saved
                // for content that was just posted.
                isDraftPending = false
            }
            1008 -> {
                alert(getString(R.string.new_inner_banned_tip), null) {
                    positiveButton(getString(R.string.sure)) { }
                }.show()
            }
            9002 -> {
                alert(getString(R.string.new_inner_banned_tip), null) {
                    positiveButton(getString(R.string.sure)) { }
                }.show()
            }
            else -> showApiError(result.code, null, null)
        }
        // Runs for every code so the send button is usable again after an error.
        presenter.getLoading().post(true)
    }

    /**
     * Type 1 is an attached mini-app link shown in the app link list; any other type becomes the
     * business link of a shopping post with innerType 3 and canHot off.
     */
    private fun onAppLinkAdded(link: AppLink) {
        if (link.type == 1) {
            draft.appLinkList.add(link)
            (findViewById<View>(R.id.new_inner_app_link_list_layout) as? AppLinkItemsView)?.setAdapter(AppLinkViewAdapter(draft.appLinkList, cardTouchListener, "create", null))
            (findViewById<View>(R.id.new_inner_app_link_list_layout) as? AppLinkItemsView)?.refreshAdapter()
            scrollToSection("appLink")
            presenter.getLoading().post(true)
        } else {
            draft.businessAppLink = link
            presenter.innerType = 3
            presenter.getInnerSetting().canHot = false
            (findViewById<View>(R.id.new_inner_shopping_button_text) as? TextView)?.text = getString(R.string.new_inner_delete_shopping_button)
            (findViewById<View>(R.id.new_inner_shopping_button_text) as? TextView)?.setTextColor(parseColor("#F43530"))
            Toast.makeText(this, getString(R.string.shopping_add_success), Toast.LENGTH_SHORT).show()

        }
    }

    /**
     * The preview uses the video URL for both the URL and the cover; with no video both are "".
     */
    private fun openVideoPreview(arg: Any?) {
        PureVideoActivity.start(this, arrayListOf(Video().apply {
            this.url = draft.video?.url ?: ""
            this.cover = draft.video?.url ?: ""
        }))
    }

    private fun onShoppingSelected(pair: Pair<Int, Boolean>) {
        // true only updates an existing business link's contact type: a first value of 1 gives 0
        // and any other value gives 1. false sets innerType to the first value and switches the
        // label to delete.
        if (pair.second) {
            if (draft.businessAppLink != null) {
                draft.businessAppLink!!.contactType = if (pair.first != 1) 1 else 0
            }
        } else {
            presenter.getInnerSetting().canHot = false
            presenter.innerType = pair.first
            (findViewById<View>(R.id.new_inner_shopping_button_text) as? TextView)?.text = getString(R.string.new_inner_delete_shopping_button)
            (findViewById<View>(R.id.new_inner_shopping_button_text) as? TextView)?.setTextColor(parseColor("#F43530"))
            Toast.makeText(this, getString(R.string.shopping_add_success), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Appends a re-edited post's content to the draft and rebuilds every list view. Images may be
     * Strings or Uris (a Uri without a path adds ""); other image types are skipped.
     */
    private fun bindInner(inner: Inner) {
        for (img in inner.images) {
            if (img is String) {
                draft.imageList.add(img)
            } else if (img is Uri) {
                draft.imageList.add(img.path ?: "")
            }
        }
        for (img in inner.files) {
            draft.fileList.add(img)
        }
        for (link in inner.links) {
            draft.linkList.add(link)
        }
        for (link in inner.appLinkList) {
            draft.appLinkList.add(link)
        }
        if (inner.video != null) {
            draft.video = inner.video
            (findViewById<View>(R.id.new_inner_video_layout) as? CardView)?.visibility = View.VISIBLE
            (findViewById<View>(R.id.new_inner_video_cover) as? ImageView)?.let {
                it.loadImageObject(draft.video!!.coverUri)
            }
        }
        (findViewById<View>(R.id.new_inner_images) as? DragGridView)?.setAdapter(ImageGridAdapter(this, draft.imageList))
        (findViewById<View>(R.id.new_inner_link_list_layout) as? LinkItemsView)?.setAdapter(LinkAdapter(draft.linkList, cardTouchListener, "create", null))
        (findViewById<View>(R.id.new_inner_link_list_layout) as? LinkItemsView)?.refresh()
        (findViewById<View>(R.id.new_inner_app_link_list_layout) as? AppLinkItemsView)?.setAdapter(AppLinkViewAdapter(draft.appLinkList, cardTouchListener, "create", null))
        (findViewById<View>(R.id.new_inner_app_link_list_layout) as? AppLinkItemsView)?.refreshAdapter()
        (findViewById<View>(R.id.new_inner_file_list_layout) as? FileItemsView)?.setAdapter(FileViewAdapter(0, draft.fileList, null, onPageChanged, cardTouchListener, null))
        (findViewById<View>(R.id.new_inner_file_list_layout) as? FileItemsView)?.refresh()

        if (inner.redPacketData != null) {
            // Rebuilt with an empty cover path, so the custom cover block below does not run for
            // re-edited red packets.
            draft.redPacketInfo = RedPacketInfo(
                inner.redPacketData!!.remark!!, formatPercent(inner.redPacketData!!.transAmount),
                inner.redPacketData!!.size, "")
            (findViewById<View>(R.id.new_inner_red_packet_layout) as? CardView)?.visibility = View.VISIBLE
            (findViewById<View>(R.id.new_inner_red_packet_remark) as? TextView)?.let {
                it.text = draft.redPacketInfo!!.remark
            }
            // An empty coverPath means the default cover.
            if (draft.redPacketInfo?.coverPath != "") {
                (findViewById<View>(R.id.red_packet_cover_attachment_customize) as? RelativeLayout)?.visibility = View.VISIBLE
                (findViewById<View>(R.id.red_packet_cover_attachment_customize_cover) as? ImageView)?.let {
                    it.loadImageObject(OssImageManager.toFullUrl(draft.redPacketInfo?.coverPath))
                }
            }
            (findViewById<View>(R.id.new_inner_red_packet_layout) as? CardView)?.onNoDoubleClick { _ ->
                val intent: Intent
                intent = Intent(this@NewInnerActivity, NewRedPacketActivity::class.java)
                intent.putExtra("spaceId", presenter.spaceId)
                intent.putExtra("redPacketInfo", draft.redPacketInfo)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }
        }
        presenter.getLoading().post(true)
    }

    /**
     * Opens the guide article under the share base path in the web screen in detail mode.
     */
    private fun openGuideArticle(arg: Any?) {
        val intent: Intent
        intent = Intent(this, WebActivity::class.java)
        val url = String.format("%s/guide/article", AppConfig.weixinShareBasePath)
        intent.putExtra("url", url)
        intent.putExtra("type", "detail")
        startActivity(intent)
    }

    private fun onTextChanged(sequence: CharSequence) {
        draft.content = sequence.toString()
    }

    /**
     * On success removes the saved draft and opens the question list; from the inner list it
     * finishes first and opens the list without CLEAR_TOP, otherwise it opens the list with
     * CLEAR_TOP.
     */
    private fun onQuestionPosted(result: FrontResult<*>) {
        if (result.code == 0) {
            if (intent.getBooleanExtra("questionFromInnerList", false)) {
                finish()
                val intent = Intent(this, QuestionListActivity::class.java)
                intent.putExtra("spaceId", presenter.spaceId)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
                presenter.removeDraft()
            } else {
                val intent = Intent(this, QuestionListActivity::class.java)
                intent.putExtra("spaceId", presenter.spaceId)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
                presenter.removeDraft()
            }
        } else {
            showApiError(result.code, null, null)
        }
        presenter.getLoading().post(true)
    }

    /**
     * Builds one library grid tile, 64 design units square with margins of 24 dp on the left and
     * top and 4 dp on the right and bottom. A resource tile shows its image and adds its URL to
     * the draft on tap. The marker tile is a card labelled "more" that opens the library for the
     * remaining image count.
     */
    private fun createGridItemView(bean: ResourceBean): View {
        val url = bean.resourceUrl
        val ui = AnkoContext.Companion.create(
            ctx = this,
            owner = this,
            setContentView = false
        )
        // The "更多" tile opens the image library; every other tile shows its resource image.
        if (url != "更多") ui.linearLayout {
            onClick {
                // Goes through onResult, so the image limit applies to library taps too.
                onResult(url)
                // Marks the resource as recently used; the reply is ignored.
                AppRepository.saveResourcesToRecently(listOf(bean.id))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { _ -> }
            }

            shadowView {
                setCornerRadius(dip(4).toFloat(), dip(4).toFloat(), dip(4).toFloat(), dip(4).toFloat())
                relativeLayout {
                    backgroundColor = "#FFE3E4E6".parseColor()

                    imageView {
                        scaleType = ImageView.ScaleType.CENTER_CROP

                        // The image fills the tile and is cropped to it.
                        loadImagePath(url)
                    }.layoutParams =
                        RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            width = matchParent
                            height = matchParent
                        }
                    layoutParams =
                        RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            width = matchParent
                            height = matchParent
                        }
                }
            }.layoutParams =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    width = matchParent
                    height = matchParent
                }
            layoutParams =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    width = dip(ui.owner.scaleWidthFromDesign(64))
                    height = dip(ui.owner.scaleWidthFromDesign(64))
                    leftMargin = dip(24)
                    topMargin = dip(24)
                    rightMargin = dip(4)
                    bottomMargin = dip(4)
                }
        } else ui.cardView {
            id = R.id.new_inner_library_album


            radius = dip(2).toFloat()

            elevation = 0f
            setCardBackgroundColor("#EBEBEB".parseColor())

            relativeLayout {
                textView {
                    text = ui.owner.getString(R.string.more)
                    textColor = "#555555".parseColor()
                    textSize = 14f
                }.layoutParams =
                    RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        addRule(RelativeLayout.CENTER_IN_PARENT)
                    }

            }.layoutParams =
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    width = matchParent
                    height = matchParent
                }
            layoutParams =
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    width = dip(ui.owner.scaleWidthFromDesign(64))
                    height = dip(ui.owner.scaleWidthFromDesign(64))
                    leftMargin = dip(24)
                    topMargin = dip(24)
                    rightMargin = dip(4)
                    bottomMargin = dip(4)
                }

            // Opens the library for the images still allowed: with 9 allowed and 6 present, it may
            // return 3 more, as request 1000.
            onNoDoubleClick {
                val size = draft.imageList.size
                if (size >= maxPictures) {
                    Toast.makeText(
                        ui.ctx,
                        String.format(
                            getString(R.string.new_inner_add_image_limit),
                            maxPictures
                        ),
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    LibraryActivity.startWithMaxSize(
                        this@NewInnerActivity,
                        maxPictures - size,
                        1000
                    )
                }
            }
        }
        // The root view built by the chosen branch, ready to be added to the grid.
        return ui.view
    }
}
