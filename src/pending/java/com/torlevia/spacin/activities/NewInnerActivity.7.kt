package com.torlevia.spacin.activities

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxReturnableSoftActivity
import com.torlevia.spacin.bean.ResourceBean
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.bean.base.LogicResult
import com.torlevia.spacin.components.AppLinkItemsView
import com.torlevia.spacin.components.AppLinkViewAdapter
import com.torlevia.spacin.components.FileItemsView
import com.torlevia.spacin.components.FileViewAdapter
import com.torlevia.spacin.components.LinkAdapter
import com.torlevia.spacin.components.LinkItemsView
import com.torlevia.spacin.services.Inner
import com.torlevia.spacin.services.Link
import com.torlevia.spacin.services.MeService
import com.torlevia.spacin.services.RedPacketData
import com.torlevia.spacin.util.AddressStore
import com.torlevia.spacin.util.authenticate
import com.torlevia.spacin.util.getSiteLogo
import com.torlevia.spacin.util.loadImageObject
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.readVideoInfo
import com.torlevia.spacin.util.setLayoutSize
import com.torlevia.spacin.util.setWrapContentHeight
import com.torlevia.spacin.util.showApiError
import com.loopeer.shadow.ShadowView
import org.jetbrains.anko.dip
import org.jetbrains.anko.findOptional
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.toast

class NewInnerActivity : RxReturnableSoftActivity() {
    var presenter = InnerEditor()
        private set
    private var draft = InnerDraftState()
    var mode = 0
        private set
    var maxCount = 9
        private set
    private var galleryPosition = 1
    private val dragStateListener: (String, Int) -> Unit = ::onDragStateChanged

    /**
     * Only images from local storage open the editor. Other sources ignore the tap.
     */
    private val onItemClick: (Int, View) -> Unit = {
        pos, _ ->
        if(draft.imageList[pos].source == InnerDraftState.LOCAL){
            val uri = draft.imageList[pos].uri
            toActivity<ImageEditorActivity>(
                "uri" to uri,
                "isLocalUri" to true,
                "activity" to "InnerEditor",
                "actionBarTitle" to getString(R.string.add_image),
                "maxCount" to maxCount
            )
        }
    }
    /**
     * Requires every image in the list to have a uri.
     */
    private val idProvider: (Int) -> Any = {
        draft.imageList[it].uri!!
    }
    private val onPageChanged: (Int) -> Unit = {
        currentPage = it
    }
    private val onAttachmentClosed: () -> Unit = { }
    private val onIndexChanged: (Int) -> Unit = {
        draft.selectedIndex = it
    }

    private val onResult: (Any) -> Unit = { }

    private var imageCount = 0

    var currentPage = 0
    private var isDraftPending = true
    var draftId : Long = 0L

    private val cardTouchListener: (View, Int, Int) -> Unit = { _: View, position: Int, touchEvent: Int ->
        when(touchEvent) {
            FileItemsView.FILE_CLOSE_BUTTON_TOUCHED ->{
                draft.fileList.removeAt(position)
                when {
                    // The last file was removed, so the pager is sent to the removed position with
                    // an empty list behind it.
                    draft.fileList.size <= 0 -> {
                        val viewPager = findOptional<FileItemsView>(R.id.new_inner_file_list_layout)
                        viewPager?.goToPage(position)
                    }
                    // The removed file was the last page, so the pager steps back one page to stay
                    // on an existing item.
                    position == draft.fileList.size -> {
                        val viewPager = findOptional<FileItemsView>(R.id.new_inner_file_list_layout)
                        viewPager?.goToPage(position - 1)
                    }
                    else -> {val viewPager = findOptional<FileItemsView>(R.id.new_inner_file_list_layout)
                        viewPager?.goToPage(position)}
                }
                val viewPager2 = findOptional<FileItemsView>(R.id.new_inner_file_list_layout)
                viewPager2?.refresh()

                if(position >= draft.linkList.size) {
                    val currentLink = presenter.urlRegex.findAll(draft.content)
                        .map { Link(url = it.groupValues[0], faviconUrl = null) }
                        .drop(position - draft.linkList.size + (draft.imageList.size - 1) / 9 + 1)
                    if (currentLink.any()) {
                        currentLink.forEach {
                            // Each pass searches the content as it is now, so it removes the first
                            // remaining linkRegex match rather than the URL from currentLink. The
                            // number of passes equals the number of URL matches left after the
                            // skip.
                            val matcher = presenter.linkRegex.find(draft.content)
                            matcher?.let { match ->
                                val sBuilder = StringBuilder(draft.content)
                                sBuilder.replace(match.range.first, match.range.last, "")
                                draft.content = sBuilder.toString()
                                // Strips trailing whitespace but keeps one character. "ab  "
                                // becomes "ab", and content that is only whitespace collapses to
                                // its first character.
                                draft.content = draft.content.replace(
                                    "([\\S\\s])\\s*$".toRegex(),
                                    "$1"
                                )
                                val editor = findViewById<EditText>(R.id.new_inner_content)
                                editor.setText(draft.content)
                            }
                        }
                    }
                }

                // When no files remain, the whole file section is emptied and hidden.
                if(draft.fileList.size == 0){
                    draft.fileList.clear()
                    val view = findViewById<LinearLayout>(R.id.new_inner_file_layout)
                    view.removeAllViews()
                    view.visibility = View.GONE
                }

            }
        }
    }

    private fun onDeleteResult(activity: NewInnerActivity, event: FrontResult) {
        if (event.code == 0) {
            activity.toast(R.string.deleted)
            // Reloads the gallery so the deleted item disappears.
            presenter.loadGallery()
        } else {
            activity.showApiError(event.code, null, null)
        }
    }

    private fun onUploadResult(activity: NewInnerActivity, event: FrontResult) {
        if(event.code == 0) {
            // The title is kept on the presenter so the payment handler can use it after
            // authentication.
            presenter.pendingTitle = event.data as String
            activity.authenticate(
                presenter.pendingTitle, paymentHandler
            )
        } else {
            activity.showApiError(event.code, null, null)
        }
    }

    private fun onGalleryLoaded(activity: NewInnerActivity, event: FrontResult) {
        if (event.code == 0) {
            activity.bindGallery(event.data as List<GalleryData>)
            // Records how many gallery entries were loaded.
            imageCount = (event.data as List<*>).size
        } else {
            activity.showApiError(event.code, null, null)
        }
    }

    private fun showLibraryGrid(activity: NewInnerActivity, event: LogicResult) {
        (event.data as List<ResourceBean>?)?.let { libs ->
            val grid = activity.findOptional<GridLayout>(R.id.new_inner_library_grid)
            // At most seven resources of type 1, followed by a "more" entry
            libs.filter { it.type == 1 }
                .take(7).forEach { grid?.addView(activity.createGridItemView(it)) }
            // The trailing entry is added even when no resource passes the filter.
            val more = ResourceBean()
            more.resourceUrl = "\u66f4\u591a"
            grid?.addView(activity.createGridItemView(more))
        }
    }

    private fun onRedPacketCreated(activity: NewInnerActivity, event: FrontResult) {
        if(event.code == 0) {
            val bean = event.data as RedPacketData
            // The red packet id must be on the presenter before the media step starts.
            activity.presenter.targetId = bean.id
            val isReEdit = activity.intent.getSerializableExtra("reeditInner") != null
            val isLocal = activity.intent.getBooleanExtra("isLocalUri", false)

            // Clears any earlier extra payload so it is not sent with this post.
            presenter.extraJson = null

            activity.presenter.prepareTweetMedia(activity, draft.content, draft.imageList, draft.linkList, draft.fileList, draft.video, isReEdit, isLocal)
        } else {
            activity.showApiError(event.code, null, null)
        }
    }

    private fun onRedPacketOrderResult(activity: NewInnerActivity, event: FrontResult) {
        if(event.code == 0) {
            val title = activity.getString(R.string.red_packet_order_title)
            activity.presenter.paySign(title, activity.draft.redPacketInfo)
        }else {
            activity.showApiError(event.code, null, null)
        }
    }

    private fun loadReeditInner(activity: NewInnerActivity, reeditInner: Inner) {
        activity.presenter.prepareInnerAssets(reeditInner, activity)
    }

    private fun hideKeyboard(activity: NewInnerActivity, item: Any) {
        // Shows the link-type panel, closes the others, then dismisses the soft keyboard.
        activity.findOptional<LinearLayout>(R.id.new_inner_gallery)?.visibility = View.GONE
        activity.findOptional<LinearLayout>(R.id.new_inner_link_type_layout)?.visibility = View.VISIBLE
        activity.findOptional<LinearLayout>(R.id.new_inner_video_type_layout)?.visibility = View.GONE
        activity.findOptional<LinearLayout>(R.id.new_inner_bottom_layout)?.setWrapContentHeight()
        activity.findOptional<RelativeLayout>(R.id.new_inner_found_new_link_layout)?.visibility = View.GONE
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(activity.findOptional<EditText>(R.id.new_inner_content)?.windowToken, 0)
    }

    companion object

    override fun onDestroy(){
        // Clear the clipboard on exit
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Overwrites whatever the user last copied, not just content from this screen.
        clipboard.setPrimaryClip(ClipData.newPlainText("",""))
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if(item.itemId == android.R.id.home){
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // A draft is autosaved only for a plain new post: not a re-edit or a forward, mode 0, and
        // isDraftPending still set.
        if (intent.getSerializableExtra("reeditInner") == null
            && !intent.getBooleanExtra("isForward", false)
            && mode == 0 &&
            isDraftPending
        ) {
            // If the view is absent, the safe call yields null and toString() turns it into
            // "null", which counts as non-empty. Whitespace-only text counts as empty after
            // trim().
            val editor = findOptional<EditText>(R.id.new_inner_content)?.text.toString().trim()
            if (editor != "" || draft.imageList.size != 0 || draft.linkList.size != 0 || draft.fileList.size != 0 ||
                draft.video != null || draft.redPacketInfo != null) {
               submitDraft()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        setSupportActionBar(findViewById<View>(R.id.appbar) as Toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back_arrow)
        // Runs again on every resume, 200 ms after the toolbar is reset.
        Handler().postDelayed({ this.onNextStepClick(this) }, 200L)
    }

    override fun initViews(){
        mode = intent.getIntExtra("postType", 0)

        // Mode 1 caps the image count at 3 instead of the default 9.
        if (mode == 1){
            maxCount = 3
        }

        val self = MeService.getSelfFromDb()
        // Falls back to 0 when no user is stored.
        val selfId = self?.userId?:0L

        presenter.innerSetting.showCommentFlag = AddressStore.isNewTweetCommentFlag(selfId)

        if(intent.getSerializableExtra("reeditInner") != null) {
            val reeditInner = intent.getSerializableExtra("reeditInner") as Inner
            // Assets load one second later, but the content, type and flags below are set
            // synchronously so the UI built further down sees them.
            Handler().postDelayed({
                this.loadReeditInner(this, reeditInner)
            }, 1000)
            draft.content = reeditInner.content?:""
            presenter.innerType = reeditInner.buyType
            if (reeditInner.buyAppLink != null){
                draft.businessAppLink = reeditInner.buyAppLink
            }

            // The red packet id carries over only when editing an existing post, not when posting
            // anew.
            if(!intent.getBooleanExtra("isPostNew",true)){
                presenter.targetId = reeditInner.redPacketId
            }

            draft.goodsId = reeditInner.productId?:0L

            presenter.innerSetting.showCommentFlag = reeditInner.showCommentFlag
        }

        if (intent.getBooleanExtra("isForward", false)) {
            val urlFavicon = intent.getStringExtra("favicon")?:""
            val urlTitle = intent.getStringExtra("title")?:""
            val urlValue = intent.getStringExtra("url")?:""
            val logo = urlValue.getSiteLogo(this)
            // A known site logo takes priority over the favicon. An empty favicon becomes null.
            if (logo == null) {
                draft.linkList.add(Link(urlTitle, urlValue, if (urlFavicon.isEmpty()) null else Uri.parse(urlFavicon).toString()))
            } else {
                draft.linkList.add(Link(urlTitle, urlValue, logo))
            }
        }

        presenter.spaceId = intent.getLongExtra("spaceId", 0)

        val picList = presenter.listLocalImages(this)
        // A missing member record defaults to role 3, which counts as not a space.
        val role = presenter.getMemberData(presenter.spaceId!!)?.role?:3

        val isSpace = (role != 3)

        val isPostNew = intent.getBooleanExtra("isPostNew",true)

        if(!isPostNew) {
            presenter.innerSetting.canPush = false
        }

        // The UI is built with the current draft.content, so every content assignment must happen
        // before this call.
        NewInnerUI(this@NewInnerActivity, mode, isSpace, isPostNew, draft.imageList, draft.content, dragStateListener,
            onItemClick, idProvider, onIndexChanged, picList,
            onResult, cardTouchListener).setContentView(this)

        presenter.loadAlipayUser()

        setActivityRootView(findViewById(R.id.new_inner_layout))

        isWindowTranslucent()!!.addOnLayoutChangeListener(this)

        // The adapters share the draft's lists, so removals in cardTouchListener show up after
        // refresh().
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

        // Type 4 shows the edit label, any other non-zero type shows the delete label, and 0 keeps
        // the layout default.
        if (presenter.innerType == 4) {
            val buttonText = findOptional<TextView>(R.id.new_inner_shopping_button_text)
            buttonText?.text = getString(R.string.new_inner_edit_shopping_button)
            findOptional<TextView>(R.id.new_inner_shopping_button_text)?.textColor = "#66C2B9".parseColor()
        } else if(presenter.innerType != 0) {
            val buttonText = findOptional<TextView>(R.id.new_inner_shopping_button_text)
            buttonText?.text = getString(R.string.new_inner_delete_shopping_button)
            findOptional<TextView>(R.id.new_inner_shopping_button_text)?.textColor = "#F43530".parseColor()
        }


        presenter.loadGallery()
        fetchLogicResult()
        bindClickListeners()
        bindViewModel()

        val videoLocalUri = intent.getStringExtra("videoPath")
        if (videoLocalUri != null && videoLocalUri != "") {
            draft.video = videoLocalUri.readVideoInfo()
            draft.video!!.localUri = videoLocalUri.toString()
            findOptional<CardView>(R.id.new_inner_video_layout)?.visibility = View.VISIBLE
            // A video taller than it is wide gets a fixed 245x327 dp card. Otherwise the card is
            // full width and 170 dp tall.
            if (draft.video!!.height!! > draft.video!!.width!!) {
                findOptional<CardView>(R.id.new_inner_video_layout)?.setLayoutSize(dip(245), dip(327))
            } else {
                findOptional<CardView>(R.id.new_inner_video_layout)?.setLayoutSize(matchParent, dip(170))
            }
            findOptional<ImageView>(R.id.new_inner_video_cover)?.loadImageObject(draft.video!!.coverBm)
        }

        // The saved draft is restored only when the screen was opened with no forward, video or
        // re-edit input.
        if(!intent.getBooleanExtra("isForward",false) && videoLocalUri == null && intent.getSerializableExtra("reeditInner") == null) {
            loadInnerDraft()
        }
    }

    override fun onKeyboardHidden() {
        findOptional<LinearLayout>(R.id.new_inner_add_attachment_layout)?.requestLayout()
    }

    override fun onKeyboardShown() {
        // Collapses every attachment panel and shows the fold bar while the keyboard is up.
        findOptional<LinearLayout>(R.id.new_inner_gallery)?.visibility = View.GONE
        findOptional<LinearLayout>(R.id.new_inner_link_type_layout)?.visibility = View.GONE
        findOptional<LinearLayout>(R.id.new_inner_video_type_layout)?.visibility = View.GONE
        findOptional<LinearLayout>(R.id.new_inner_bottom_layout)?.setWrapContentHeight()
        findOptional<RelativeLayout>(R.id.new_inner_found_new_link_layout)?.visibility = View.GONE
        findOptional<ShadowView>(R.id.new_inner_attachment_fold_layout)?.visibility = View.VISIBLE
    }
}
