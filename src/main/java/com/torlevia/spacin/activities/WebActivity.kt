/*
 * Shows a web page in an AgentWeb-managed WebView and turns links to the app's own posts, spaces
 * and collections into native screens. initViews takes the URL from a VIEW intent or the "url"
 * extra, builds the WebView through setupAgentWeb, then passes the same URL to dispatchLink so a
 * recognized link opens its native screen and finishes this one. WebClient tracks whether the main
 * page loaded, switches the "more" popup entries through menuEnabled, and looks up a page image
 * kept in favicon for sharing. FileChooserChromeClient stores the page's file callback in
 * filePathCallback; the permission chain opens Matisse, and onActivityResult returns the chosen
 * image and clears the callback.
 */
package com.torlevia.spacin.activities

import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.RequiresApi

import com.just.agentweb.AgentWeb
import com.torlevia.spacin.AppConfig
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxReturnableActivity
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.components.GlideImageLoader
import com.torlevia.spacin.services.CollectionData
import com.torlevia.spacin.services.Inner
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.util.AnalyticsReporter
import com.torlevia.spacin.util.WechatUtil
import com.torlevia.spacin.util.checkLoginAndExecute
import com.torlevia.spacin.util.dimDisabledMenuItems
import com.torlevia.spacin.util.noOp
import com.torlevia.spacin.util.findPageImageUrl
import com.torlevia.spacin.util.hasPackageInfo
import com.torlevia.spacin.util.showApiError
import com.torlevia.spacin.util.tintMenuIcons
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.jetbrains.anko.intentFor
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.startActivity

class WebActivity : RxReturnableActivity() {
    /**
     * Set on the first successful page finish, so the auto-shown popup appears at most once per
     * activity.
     */
    private var hasLoaded = false
    /**
     * Image URL found on the current page, or null when none was found; passed as "favicon" when
     * sharing to a space.
     */
    private var favicon: String? = null
    /**
     * Assigned in setupAgentWeb, called from initViews; onPause, onResume, onDestroy and the menu
     * handlers read it, so it must be set before they run.
     */
    private lateinit var agentWeb: AgentWeb
    private val spaceService = PublicSpaceRepository()
    /**
     * Parent job of the page-image lookups; cancelling it in onDestroy stops pending lookups from
     * writing into a destroyed activity, and as a supervisor one failed lookup does not cancel the
     * others.
     */
    private val pageJobs = SupervisorJob()
    /**
     * Read only when a popup is built, so a change applies to the next popup shown, not to one
     * already open.
     */
    private var menuEnabled: Boolean = false

    /**
     * Disables the menu until the next onPageFinished enables it again, and shows the raw URL
     * until the delayed title update replaces it.
     */
    private fun reloadPage(){
        setMenuEnabled(false)
        val webView = agentWeb.webCreator.webView
        (findViewById<View>(R.id.appbar_title) as? TextView)?.text = webView.url
        webView.reload()
    }

    /**
     * Asks for storage first and for the camera only if storage was granted. If either is refused,
     * the WebView's callback gets null and is cleared, because the WebView expects every pending
     * chooser to be answered. If both are granted, Matisse opens for one image under request code
     * 0, which onActivityResult checks.
     */
    private fun requestStoragePermission(){
        (findViewById<View>(R.id.new_inner_add_attachment_layout) as? LinearLayout)?.requestLayout()

        val rxPermissions = RxPermissions(this)
        // A storage denial answers the callback here; the filter then returns false, so flatMap
        // never asks for the camera.
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).filter {
            if (!it) {
                noOp()
                filePathCallback?.onReceiveValue(null)
                filePathCallback = null
            }
            return@filter it
        }.flatMap { rxPermissions.request(Manifest.permission.CAMERA) }.subscribe {
            if (it){
                AnalyticsReporter.logEvent(this, "add_image_new_inner", mutableMapOf())
                // Camera capture writes through the app's "$packageName.fileprovider" authority,
                // so that provider must be declared for capture to work.
                Matisse.from(this).choose(MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.BMP, MimeType.GIF))
                    .theme(R.style.Matisse_Dracula)
                    .countable(true)
                    .maxSelectable(1)
                    .capture(true)
                    .captureStrategy(CaptureStrategy(false, "$packageName.fileprovider"))
                    .imageEngine(GlideImageLoader())
                    .forResult(0)
            }
            else {
                val toast = Toast.makeText(this, getString(R.string.permission_file_and_camera), Toast.LENGTH_SHORT)
                toast.show()
                filePathCallback?.onReceiveValue(null)
                filePathCallback = null
            }
        }
    }

    /**
     * Only request code 0 belongs to the Matisse picker; if the callback was already answered and
     * cleared, there is nothing to deliver.
     */
    override fun onActivityResult(requestCode: Int, resultCode:Int, data:Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 0){
            if (this.filePathCallback == null) return
            this.handleFileChooserResult(requestCode, resultCode, data)
        }
    }

    /**
     * Cancels the coroutines before the WebView is torn down, so no lookup resumes after
     * destruction.
     */
    override fun onDestroy() {
        pageJobs.cancel()
        agentWeb.webLifeCycle.onDestroy()
        super.onDestroy()
    }

    override fun onPause() {
        agentWeb.webLifeCycle.onPause()
        super.onPause()
    }

    override fun onResume() {
        agentWeb.webLifeCycle.onResume()
        super.onResume()
    }

    private fun setMenuEnabled(e:Boolean){
        this.menuEnabled = e
    }

    /**
     * Handles the plain web menu: refresh, copy the current URL to the clipboard with a toast, or
     * open it in an external app through ACTION_VIEW. It returns true for every item, including
     * unknown ids.
     */
    private fun onWebMenuItemClick(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.web_refresh -> { reloadPage() }
            R.id.copy_url -> {
                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("Label", agentWeb.webCreator.webView.url)
                clipboard.setPrimaryClip(clip)
                val toast = Toast.makeText(this, getString(R.string.inner_detail_copy_tips), Toast.LENGTH_SHORT)
                toast.show()
            }
            R.id.open_browser -> {
                val uri = Uri.parse(agentWeb.webCreator.webView.url)
                startActivity(Intent(Intent.ACTION_VIEW, uri))
            }

        }
        return true
    }

    /**
     * Same actions as onWebMenuItemClick plus share_to_space, which runs only after the login
     * check and opens SpaceChooserActivity with the current title, URL, the incoming "imageUri"
     * extra and the page favicon.
     */
    private fun onDetailMenuItemClick(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.share_to_space -> {
                checkLoginAndExecute(this, {
                    startActivity<SpaceChooserActivity>(
                        "type" to "link",
                        "title" to (findViewById<View>(R.id.appbar_title) as? TextView)?.text,
                        "url" to agentWeb.webCreator.webView.url,
                        "imageUri" to intent.getStringExtra("imageUri"),
                        "favicon" to favicon
                    )
                }, false)
            }
            R.id.web_refresh -> { reloadPage() }
            R.id.copy_url -> {
                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("Label", agentWeb.webCreator.webView.url)
                clipboard.setPrimaryClip(clip)
                val toast = Toast.makeText(this, getString(R.string.inner_detail_copy_tips), Toast.LENGTH_SHORT)
                toast.show()
            }
            R.id.open_browser -> {
                val uri = Uri.parse(agentWeb.webCreator.webView.url)
                startActivity(Intent(Intent.ACTION_VIEW, uri))
            }

        }
        return true
    }

    /**
     * The "type" extra picks the menu: a non-null value other than "detail" uses web_more, while
     * null or "detail" uses web_more_detail with the share entry. The private "mPopup" helper is
     * reached by reflection to force icons to show.
     */
    private fun createMorePopup(menuEnabled: Boolean): PopupMenu {
        val type = intent.getStringExtra("type")
        val more = findViewById<View>(R.id.more)
        val popup = PopupMenu(this, more)
        if (type != null && type != "detail") {
            popup.menuInflater.inflate(R.menu.web_more, popup.menu)
            popup.setOnMenuItemClickListener { item -> onWebMenuItemClick(item) }
        } else {
            popup.menuInflater.inflate(R.menu.web_more_detail, popup.menu)
            popup.setOnMenuItemClickListener { item -> onDetailMenuItemClick(item) }
        }
        // Force the popup to show the item icons
        val field = PopupMenu::class.java.getDeclaredField("mPopup")
        field.isAccessible = true
        val mHelper = field.get(popup)
        mHelper.javaClass.getDeclaredMethod("setForceShowIcon", Boolean::class.java).invoke(mHelper, true)
        val popupMenuSize = popup.menu.size()
        // Every item but one follows menuEnabled: index 0 stays enabled in web_more and index 1 in
        // web_more_detail. For example, a four-item detail menu built while loading leaves item 1
        // usable and disables items 0, 2 and 3.
        for (i in 0 until popupMenuSize) {
            if (type != null && type != "detail") {
                if (i != 0) popup.menu.getItem(i).isEnabled = menuEnabled
            } else {
                if (i != 1) popup.menu.getItem(i).isEnabled = menuEnabled
            }
        }
        // Disabled items are dimmed after the loop, so the look matches the isEnabled flags just
        // set.
        popup.menu.dimDisabledMenuItems()
        return popup
    }

    /**
     * A code of 0 is taken to mean data is present, and the !! throws otherwise. A post with
     * articleData opens the detail with user id and view count; one without opens it with
     * isArticle false. Any other code opens InnerDeletedActivity, and finish applies in both
     * cases.
     */
    private fun openInnerDetail(finish: Boolean, result: FrontResult<Inner?>) {
        if (result.code == 0) {
            val inner = result.data!!
            if (inner.articleData != null) {
                val intent = Intent(
                    this@WebActivity,
                    InnerDetailNewActivity::class.java
                )
                intent.putExtra("innerId", inner.id)
                intent.putExtra("innerUserId", inner.userId)
                intent.putExtra("isJumpComment", false)
                intent.putExtra("viewCount", inner.viewCount)
                intent.putExtra("spaceId", inner.spaceId)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            } else {
                val intent = Intent(
                    this@WebActivity,
                    InnerDetailNewActivity::class.java
                )
                intent.putExtra("innerId", inner.id)
                intent.putExtra("isArticle", false)
                intent.putExtra("spaceId", inner.spaceId)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }
        } else {
            val intent =
                Intent(this@WebActivity, InnerDeletedActivity::class.java)
            intent.putExtra("type", "deleted")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
        if (finish) finish()
    }

    /**
     * Finishes only on success; on a nonzero code it shows the API error and keeps the page open.
     */
    private fun openCollectionDetail(finish: Boolean, result: FrontResult<CollectionData?>) {
        if (result.code == 0) {
            CollectionDetailActivity.start(
                this@WebActivity,
                result.data!!.id,
                null,
                result.data!!.spaceId
            )
            if (finish) finish()
        } else {
            this.showApiError(result.code, null, null)
        }
    }

    /**
     * A space found by loadSpaceById opens InnerActivity; otherwise SpaceDetailActivity opens with
     * isJoined false. On error it behaves like openCollectionDetail.
     */
    private fun openSpaceDetail(finish: Boolean, result: FrontResult<SpaceData?>) {
        if (result.code == 0) {
            val space = result.data!!
            val localSpace = spaceService.loadSpaceById(space.spaceId)
            if (localSpace != null) {
                val intent = Intent(
                    this@WebActivity,
                    InnerActivity::class.java
                )
                intent.putExtra("spaceId", space.spaceId)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            } else {
                val intent = Intent(this@WebActivity, SpaceDetailActivity::class.java)
                intent.putExtra("spaceId", space.spaceId)
                intent.putExtra("isJoined", false)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }
            if (finish) finish()
        } else {
            this@WebActivity.showApiError(result.code, null, null)
        }
    }

    /**
     * Tests the link against the post, space and collection base URLs in that order, and the first
     * match wins. A link matching none does nothing, which is how initViews leaves ordinary pages
     * open. Each fetch runs on the io scheduler, is bound to the activity lifecycle, and delivers
     * its result on the main thread.
     */
    private fun dispatchLink(link: String, autoFinish: Boolean) {
        val inner = WechatUtil.getPostBaseUrl()
        val space = WechatUtil.getSpaceBaseUrl()
        val collection = WechatUtil.getCollectionBaseUrl()
        when {
            link.contains(inner) -> {
                val suffix = WechatUtil.extractSpaceCode(link)
                var spaceCode = suffix
                var inviteLinkId = ""
                if (suffix.contains("inviteId")) {
                    spaceCode = suffix.split("?")[0]
                    inviteLinkId = WechatUtil.extractSpaceSuffix(link).split("?")[1].split("=")[1]
                }
                spaceService.fetchGlobalTweet(spaceCode)
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { openInnerDetail(autoFinish, it) }
            }
            link.contains(space) -> {
                val suffix = WechatUtil.extractSpaceSuffix(link)
                var spaceCode = suffix
                var inviteLinkId = ""
                // For a suffix such as "abc?inviteId=9", the code becomes "abc" and inviteLinkId
                // becomes "9". Without "inviteId" the whole suffix is used as the code.
                if (suffix.contains("inviteId")) {
                    spaceCode = suffix.split("?")[0]
                    inviteLinkId = WechatUtil.extractSpaceSuffix(link).split("?")[1].split("=")[1]
                }
                spaceService.fetchGlobalSpace(spaceCode)
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {  openSpaceDetail(autoFinish, it) }
            }
            // Requires a non-empty collection id, so a bare collection base URL matches no branch.
            link.contains(collection) && WechatUtil
                .extractCollectionId(link) != "" -> {
                val suffix = WechatUtil.extractCollectionId(link)
                var collectionId = suffix
                var inviteLinkId = ""
                if (suffix.contains("inviteId")) {
                    collectionId = suffix.split("?")[0]
                    inviteLinkId = WechatUtil.extractCollectionId(link).split("?")[1].split("=")[1]
                }
                spaceService.fetchGlobalCollection(collectionId)
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {  openCollectionDetail(autoFinish, it) }
            }
        }
    }

    /**
     * Set by FileChooserChromeClient and cleared after each answer, so at most one chooser request
     * is pending at a time.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    inner class WebClient(private val titleView: TextView) : WebViewClient() {
        /**
         * Cleared by main-frame errors or any HTTP error during a load, read in onPageFinished,
         * and reset to true there for the next load.
         */
        private var loadSuccess = true

        /**
         * Sets AppConfig.userAgent on the WebView settings again for each resource the page loads.
         */
        override fun onLoadResource(view: WebView?, url: String?) {
            view!!.settings.userAgentString = AppConfig.userAgent
            super.onLoadResource(view, url)
        }

        /**
         * Updates the title after a short delay, starts the image lookup only for a successful
         * load, and enables the menu according to the load result. On the first successful finish
         * with "isAutoShowMenu" set, it also opens the popup.
         */
        override fun onPageFinished(view: WebView?, url: String?) {
            Handler().postDelayed({
                titleView.text = view!!.title
            }, 200)

            if (loadSuccess) {
                // Look up the page image in the background, then update the state on the main thread
                GlobalScope.launch(pageJobs) {
                    val imageUrl = findPageImageUrl(url)
                    if (imageUrl == null) {
                        withContext(Dispatchers.Main) {
                            favicon = null
                            // loadSuccess has already been reset at the end of onPageFinished by
                            // the time this runs, so this enables the menu.
                            setMenuEnabled(loadSuccess)
                            loadSuccess = true
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            favicon = imageUrl
                            setMenuEnabled(loadSuccess)
                            loadSuccess = true
                        }
                    }
                }
            }
            // Applied right away, without waiting for the image lookup, so the menu follows the
            // load result as soon as the page finishes.
            setMenuEnabled(loadSuccess)

            if (!hasLoaded && loadSuccess) {
                hasLoaded = true
                if (intent.getBooleanExtra("isAutoShowMenu", false)) {
                    val popup = createMorePopup(loadSuccess)
                    popup.show()
                }
            }

            // Reset so an error from this load does not carry over to the next one.
            loadSuccess = true
        }

        /**
         * Only main-frame failures count; a failed image or script inside a loaded page keeps
         * loadSuccess true.
         */
        override fun onReceivedError(webView: WebView?, resourceRequest: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(webView, resourceRequest, error)

            if (resourceRequest != null && resourceRequest.isForMainFrame)
                loadSuccess = false
        }

        /**
         * Unlike onReceivedError, any HTTP error response marks the load as failed, including
         * subresource responses.
         */
        override fun onReceivedHttpError(webView: WebView?, resourceRequest: WebResourceRequest?, error: WebResourceResponse?) {
            super.onReceivedHttpError(webView, resourceRequest, error)
            loadSuccess = false
        }

        /**
         * Returning false lets the WebView load the URL itself. The two app schemes load only when
         * the matching package is installed; otherwise they fall through to true and are blocked.
         * The app's own links go to dispatchLink without finishing, and the WebView stays on the
         * current page. Any other URL loads normally.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            when {
                url!!.startsWith("bilibili://video/") -> {
                    if (hasPackageInfo(this@WebActivity, "tv.danmaku.bili")) {
                        return false
                    }
                }
                url.startsWith("bdnetdisk://") -> {
                    if (hasPackageInfo(this@WebActivity, "com.baidu.netdisk")) {
                        return false
                    }
                }
                url.contains(WechatUtil.getPostBaseUrl()) ||
                        url.contains(WechatUtil.getSpaceBaseUrl()) ||
                        url.contains(WechatUtil.getCollectionBaseUrl())
                -> {
                    dispatchLink(url, false)
                }
                else -> return false
            }

            return true
        }

        /**
         * Request-based variant used on newer API levels. It applies the same scheme and link
         * rules as the String overload, using the request URL as a string.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            when {
                request!!.url.toString().startsWith("bilibili://video/") -> {
                    if (hasPackageInfo(this@WebActivity, "tv.danmaku.bili")) {
                        return false
                    }

                }
                request.url.toString().startsWith("bdnetdisk://") -> {
                    if (hasPackageInfo(this@WebActivity, "com.baidu.netdisk")) {
                        return false
                    }
                }
                request.url.toString().contains(WechatUtil.getPostBaseUrl()) ||
                        request.url.toString().contains(WechatUtil.getSpaceBaseUrl()) ||
                        request.url.toString().contains(WechatUtil.getCollectionBaseUrl())
                -> {
                    dispatchLink(request.url.toString(), false)
                }
                else -> return false
            }

            return true
        }

    }

    /**
     * Returning true claims the chooser request, which makes the stored callback this activity's
     * duty to answer through the permission and result paths.
     */
    inner class FileChooserChromeClient : WebChromeClient() {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP) override fun onShowFileChooser(view: WebView?, callback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams): Boolean {
            filePathCallback = callback
            this@WebActivity.requestStoragePermission()
            return true
        }
    }

    /**
     * Matisse.obtainResult turns the picker's intent into content URIs. A cancelled pick sends
     * null, and the callback is cleared in both cases so the next file input can open a chooser.
     */
    @TargetApi(21) private fun handleFileChooserResult(requestCode: Int, resultCode:Int, data:Intent?) {
        if (requestCode == 0 && filePathCallback != null) {
            // A cancelled picker returns no data
            val results = if (data != null) Matisse.obtainResult(data).toTypedArray() else null

            filePathCallback!!.onReceiveValue(results)
            filePathCallback = null
        }
    }

    /**
     * The data of a VIEW intent takes precedence over the "url" extra, and a missing extra becomes
     * an empty string. The layout must be set before setupAgentWeb looks up its views, and
     * dispatchLink runs with autoFinish true so a recognized link replaces this screen.
     */
    @SuppressLint("SetJavaScriptEnabled") override fun initViews() {
        var url = intent.getStringExtra("url")?:""

        if (this.viewIntentUrl() != "") {
            url = this.viewIntentUrl()
        }
        WebLayout().setContentView(this)
        setupAgentWeb(url)

        dispatchLink(url, true)
    }

    private fun setupAgentWeb(link: String) {
        var newLink = link
        if (!newLink.contains("http://") && !newLink.contains("https://")) {
            newLink = "http://$newLink"
        }
        val titleView = findViewById<TextView>(R.id.appbar_title)
        titleView.text = newLink

        val webClient: WebViewClient = WebClient(titleView)
        val builder = AgentWeb
            .with(this)
            .setAgentWebParent((findViewById<ViewGroup>(R.id.webview)), ViewGroup.LayoutParams(-1, -1))
        val agentBuilder = builder
            .useDefaultIndicator()
            .setWebViewClient(webClient)
            .setWebChromeClient(FileChooserChromeClient())
            .createAgentWeb()
            .ready()
            .go(newLink)
        agentWeb = agentBuilder

        // Applied after go() has started the load: DOM storage is enabled and file-URL access is
        // turned off.
        agentWeb.webCreator.webView.isVerticalScrollBarEnabled = false
        agentWeb.webCreator.webView.isHorizontalScrollBarEnabled = false
        agentWeb.webCreator.webView.settings.useWideViewPort = true
        agentWeb.webCreator.webView.settings.loadWithOverviewMode = true
        agentWeb.webCreator.webView.settings.domStorageEnabled = true
        agentWeb.webCreator.webView.settings.defaultTextEncodingName = "UTF-8"
        agentWeb.webCreator.webView.settings.allowContentAccess = true
        agentWeb.webCreator.webView.settings.allowFileAccess = false
        agentWeb.webCreator.webView.settings.allowFileAccessFromFileURLs = false
        agentWeb.webCreator.webView.settings.allowUniversalAccessFromFileURLs = false
        agentWeb.webCreator.webView.settings.setSupportZoom(true)
        // Only APK and octet-stream downloads are passed to an external app through a browsable
        // ACTION_VIEW intent; downloads of any other type are ignored.
        agentWeb.webCreator.webView.setDownloadListener { url, _, _, mimetype, _ ->
            if (mimetype == "application/vnd.android.package-archive" || mimetype == "application/octet-stream") {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                val uri: Uri = Uri.parse(url)
                intent.data = uri
                startActivity(intent)
            }
        }

    }

    /**
     * The toolbar starts with its menu disabled; the flag changes only when a page finishes
     * loading.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.web_toolbar, menu)

        menu?.apply {
            tintMenuIcons(Color.parseColor("#0D0E15"))
        }
        setMenuEnabled(false)

        return true
    }

    /**
     * With "isAutoShowMenu" set, back starts MainActivity as a new cleared task instead of
     * returning to the previous screen.
     */
    override fun onBackPressed() {
        if (intent.getBooleanExtra("isAutoShowMenu", false)) {
            startActivity(intentFor<MainActivity>().apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })

        } else
            super.onBackPressed()
    }

    /**
     * Home follows the same rule as back. "more" builds a new popup from the current menuEnabled
     * each time it is tapped.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                if (intent.getBooleanExtra("isAutoShowMenu", false)) {
                    startActivity(intentFor<MainActivity>().apply {
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    })

                } else
                    super.onBackPressed()

                return true
            }
            R.id.more -> {
                val popup = createMorePopup(menuEnabled)
                popup.show()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Returns the data string of an ACTION_VIEW intent that has data, or an empty string, which
     * initViews treats as "no URL".
     */
    private fun viewIntentUrl(): String{
        return if (Intent.ACTION_VIEW == intent.action && intent.data != null) intent.data.toString() else ""
    }

}
