/*
 * Shows one article draft in read-only form. Loading goes in a fixed order: the article id from
 * the intent is passed to the store, and the article result triggers a request for the space's
 * member list. The page is built only if the current user is in that list, and the HTML body is
 * then rendered in an embedded web view. Every store stream is observed on the main thread and
 * bound to the activity lifecycle, so results reach the matching handle method. Attachments opened
 * from the page's script go through a download whose progress values drive a dialog. Likes,
 * admiration and the more button only show a "cannot interact" toast.
 */
package com.torlevia.spacin.activities

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.StrictMode
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.Glide
import com.google.android.flexbox.FlexWrap
import com.jakewharton.rxbinding3.swiperefreshlayout.refreshes
import com.jakewharton.rxbinding2.view.RxView
import com.just.agentweb.AgentWeb
import com.torlevia.spacin.AppConfig
import com.torlevia.spacin.FontHolder
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxNormalActivity
import com.torlevia.spacin.bean.Video
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.components.ImageViewInfo
import com.torlevia.spacin.components.ProcessView
import com.torlevia.spacin.components.circleImageView
import com.torlevia.spacin.components.flexboxLayout
import com.torlevia.spacin.services.AdmireDetailData
import com.torlevia.spacin.services.ArticleData
import com.torlevia.spacin.services.SpaceMemberData
import com.torlevia.spacin.services.SpaceMemberListData
import com.torlevia.spacin.services.VideoData
import com.torlevia.spacin.util.AnalyticsReporter
import com.torlevia.spacin.util.AudioUriHelper
import com.torlevia.spacin.util.ImageClickBridge
import com.torlevia.spacin.util.JsDocumentBridge
import com.torlevia.spacin.util.LogUtils
import com.torlevia.spacin.util.VideoClickBridge
import com.torlevia.spacin.util.getResourceUri
import com.torlevia.spacin.util.getScreenWidthDp
import com.torlevia.spacin.util.loadImageDefault
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.setMargins
import com.torlevia.spacin.util.onNoDoubleClick
import com.torlevia.spacin.util.showApiError
import com.torlevia.spacin.util.showImagePreview
import com.torlevia.spacin.inner.AdmireDetailLayout

import io.reactivex.android.schedulers.AndroidSchedulers

import java.io.File
import java.util.concurrent.TimeUnit

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class ArticleDraftActivity : RxNormalActivity() {
    /**
     * Holds the layout that receives the admire details. It stays null until buildArticleView
     * creates it, and handleAdmireResult ignores results while it is null.
     */
    private var admireContainer: LinearLayout? = null
    /**
     * The dialog and the ProcessView are both created the first time progress value 1 arrives,
     * then reused for later downloads. Because they are created together, progressDialog is
     * non-null whenever draftView is.
     */
    private var progressDialog: Dialog? = null
    private var draftView: ProcessView? = null
    /**
     * The one view-model instance. Besides the request streams, it holds the article, page, title
     * and spaceId that handlers read and write between callbacks.
     */
    private val store = ArticleDraftViewModel()

    /**
     * These keep the last attachment's arguments so the ProcessView retry callback can call
     * openDocument again with the same values.
     */
    private var downloadUrl = ""
    private var downloadFileName = ""
    /**
     * Starts as "en" and is replaced in initViews by the device locale's language. It only decides
     * how much padding the title gets.
     */
    private var language = "en"

    // Receives the container that holds the admire details and starts loading them
    private val onAdmireContainerReady: (LinearLayout?) -> Unit = { layout ->
        if (layout != null) {
            admireContainer = layout
        }
        store.loadAdmireSummary(store.spaceId)
    }

    /**
     * Shows a loading dialog and asks the store to download the video. The downloaded file comes
     * back through videoObservable to openVideo, which dismisses that dialog.
     */
    private val downloadAndOpenVideo: (String) -> Unit = { url ->
        showLoading(getString(R.string.loading))
        store.downloadVideo(VideoData(null, null, url, null, null, null, null, null, null, null))
    }

    /**
     * Passed to VideoClickBridge. The tapped url serves as both the video source and its cover,
     * and it is sent as a one-item list to PureVideoActivity.
     */
    private val playVideo: (String) -> Unit = { url ->
        LogUtils.logMessage("播放的url=$url")
        val video = Video()
        video.url = url
        video.cover = url
        PureVideoActivity.start(this, arrayListOf(video))
    }

    /**
     * Passed to JsDocumentBridge. File(fileName).name drops any directory part, so
     * "a/b/report.pdf" becomes "report.pdf". An empty name, "." or ".." makes the call do nothing.
     */
    private val openDocument: (String, String) -> Unit = { url, fileName ->
        val name = File(fileName).name
        if (name.isNotEmpty() && name != "." && name != "..") {
            // The target path is the url up to its first dot, a separator, then the name. For
            // example, "abc.pdf" with "report.pdf" gives "abc/report.pdf". The decoded result
            // arrives later through decodePathObservable.
            val s = url.split(".")[0] + File.separator + name
            downloadUrl = url
            downloadFileName = name
            store.decodeVideoFile(url, s)
        }
    }

    companion object {
        /**
         * FLAG_ACTIVITY_NEW_TASK lets callers start this from a non-activity context. The
         * "articleId" extra is read back in initViews and in refreshArticle, where it defaults to
         * 0.
         */
        fun start(context: Context, articleId: Long) {
            val intent = Intent(context, ArticleDraftActivity::class.java)
            intent.putExtra("articleId", articleId)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    /**
     * The content view must be set before bindClickListeners, because that method looks views up
     * by id. The store streams are subscribed before loadArticle so the handlers are attached when
     * results are emitted.
     */
    override fun initViews() {
        language = this.resources.configuration.locale.language
        ArticleDraftUI().setContentView(this)
        val articleId = intent.getLongExtra("articleId", 0L)

        observeStore()
        bindClickListeners()
        store.loadArticle(articleId)
        // After one second the loading tag is made visible. Nothing checks whether the article has
        // already arrived.
        Handler().postDelayed({
            showLoadingLayout()
        }, 1000)
    }

    /**
     * Each of the six streams is moved to the main thread and bound to the lifecycle, so the
     * handlers can touch views and stop receiving once the activity ends.
     */
    @SuppressLint("CheckResult")
    private fun observeStore() {
        // This stream carries download progress codes, which handleProgress turns into dialog
        // states.
        store.unreadCountObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
            .subscribe { handleProgress(it) }

        // Emits the path of a decoded attachment relative to the download directory.
        store.decodePathObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
            .subscribe { str -> openAttachment(str) }

        store.videoObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
            .subscribe { videoData -> openVideo(videoData) }

        store.admireObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
            .subscribe { frontResult -> handleAdmireResult(frontResult) }

        store.articleObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
            .subscribe { frontResult -> handleArticleResult(frontResult) }

        store.spaceAdminObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
            .subscribe { frontResult -> handleMembersResult(frontResult) }
    }

    @SuppressLint("CheckResult")
    private fun bindClickListeners() {
        // throttleFirst keeps the first tap and drops any further taps within one second after it.
        RxView.clicks(findViewById<View>(R.id.article_simple_quit)).compose(bindToLifecycle())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe { goBack() }

        RxView.clicks(findViewById<View>(R.id.article_simple_more)).compose(bindToLifecycle())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe { showCannotInteractToast() }

        // Each pull-to-refresh gesture reloads the article. This stream has no throttle.
        findViewById<SwipeRefreshLayout>(R.id.article_simple_refresh).refreshes()
            .compose(bindToLifecycle())
            .subscribe { refreshArticle() }
    }

    /**
     * The as? cast gives null, and the assignment is skipped, when the view is missing or is not a
     * SwipeRefreshLayout.
     */
    private fun showLoadingLayout() {
        (findViewById<View>(R.id.article_simple_loading_tag) as? SwipeRefreshLayout)?.visibility =
            View.VISIBLE
    }

    private fun goBack() {
        onBackPressed()
    }

    private fun showCannotInteractToast() {
        Toast.makeText(
            this@ArticleDraftActivity,
            getString(R.string.inner_detail_cannot_interact),
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * Reloads the same article id. The spinner is cleared right away instead of when new data
     * arrives.
     */
    private fun refreshArticle() {
        val articleId = intent.getLongExtra("articleId", 0L)
        store.loadArticle(articleId)
        (findViewById<View>(R.id.article_simple_refresh) as? SwipeRefreshLayout)?.isRefreshing =
            false
    }

    /**
     * Maps progress codes to dialog states. -1 shows failure. 1 starts a download by creating or
     * resetting the dialog. 2..99 are percentages. Anything else, such as 0 or 100, resets and
     * closes the dialog. For example, the sequence 1, 40, 100 opens the dialog, sets it to 40,
     * then closes it.
     */
    private fun handleProgress(progress: Int) {
        when (progress) {
            -1 -> {
                draftView?.showFailure()
            }

            1 -> {
                if (draftView == null) {
                    // The first callback closes the dialog. The second retries with the remembered
                    // url and file name.
                    draftView = ProcessView(
                        this,
                        { progressDialog?.dismiss() },
                        { openDocument(downloadUrl, downloadFileName) })
                    draftView!!.initView()
                }
                if (progressDialog == null) {
                    val builder = AlertDialog.Builder(this)
                    builder.setView(draftView!!.mainView)
                    // Because the dialog is not cancelable, it closes only through a later
                    // progress code or the ProcessView close callback.
                    builder.setCancelable(false)
                    progressDialog = builder.show()
                } else {
                    // On reuse the bar is reset first, so it does not show the previous download's
                    // final value.
                    draftView!!.resetProgress()
                    progressDialog!!.show()
                }
            }

            else -> if (progress in 2..99) {
                draftView?.setProgress(progress)
            } else {
                // The draftView check stands for both objects, since they are always created
                // together in the branch for code 1.
                if (draftView != null) {
                    draftView!!.resetProgress()
                    progressDialog!!.dismiss()
                }
            }
        }
    }

    private fun openAttachment(decodePath: String) {
        val map = mutableMapOf<String, String>()
        map["attachmentType"] = "file"
        AnalyticsReporter.logEvent(this, "open_attachment_innerDetail", map)
        val ifd = AudioUriHelper.getDownloadDir() + "/" + decodePath
        val file = File(ifd.removePrefix("file://"))
        AudioUriHelper.openFile(this, file)
    }

    /**
     * Code 0 stores the article and moves on to the membership check. It leaves the loading layout
     * visible; adjustWebViewHeight hides it later. 404 swaps the page for a deleted view. 403
     * shows a tip and leaves. Other codes show the API error and hide the loading layout.
     */
    private fun handleArticleResult(result: FrontResult<*>) {
        if (result.code == 0) {
            store.article = result.data as ArticleData
            val article = store.article!!
            store.loadSpaceAdmin(article.spaceId)
        } else if (result.code == 404) {
            (findViewById<View>(R.id.article_simple_layout) as? LinearLayout)?.removeAllViews()
            // Everything in the content layout is replaced by a deleted-article view built by
            // AdmireDetailLayout.
            val view = AdmireDetailLayout.buildDeleteView(this, true, false, {}, "", true)
            (findViewById<View>(R.id.article_simple_layout) as? LinearLayout)?.addView(view)
            (findViewById<View>(R.id.article_simple_loading_layout) as? RelativeLayout)?.visibility =
                View.GONE
        } else if (result.code == 403) {
            Toast.makeText(
                this@ArticleDraftActivity,
                getString(R.string.inner_detail_admin_view_article_tips),
                Toast.LENGTH_SHORT
            ).show()
            onBackPressed()
        } else {
            this@ArticleDraftActivity.showApiError(result.code, null, null)
            (findViewById<View>(R.id.article_simple_loading_layout) as? RelativeLayout)?.visibility =
                View.GONE
        }
    }

    /**
     * Viewing requires the current user's id to be among the space's members. If it is not, the
     * user gets a tip and the activity closes. Error codes only show the API error and leave the
     * current view unchanged.
     */
    private fun handleMembersResult(result: FrontResult<*>) {
        when (result.code) {
            0 -> {
                val selfUserId = store.selfUserId
                var isSelfInSpace = false
                (result.data as SpaceMemberListData).spaceMembersData.forEach {
                    if (it.userId == selfUserId) {
                        isSelfInSpace = true
                    }
                }
                if (isSelfInSpace) {
                    val article = store.article!!
                    val spaceData = store.getSpaceData(article.spaceId)
                    val showAdmireOwner = spaceData?.admirationFlag ?: false
                    // The page is rebuilt only when the status or original content differs from
                    // the last build. A refresh that returns the same article therefore keeps the
                    // existing view and web view, while the title below is still updated.
                    if (store.page != article.status || store.title != article.originalContent) {
                        store.page = article.status
                        store.title = article.originalContent!!
                        // spaceId must be assigned before buildArticleView, because
                        // onAdmireContainerReady reads it while the tree is being built.
                        store.spaceId = article.spaceId
                        (findViewById<View>(R.id.article_simple_layout) as? LinearLayout)?.removeAllViews()
                        (findViewById<View>(R.id.article_simple_layout) as? LinearLayout)?.addView(
                            buildArticleView(
                                this,
                                showAdmireOwner,
                                article,
                                store.getSpaceOwner(article.spaceId),
                                language
                            )
                        )
                        // Runs after the new view is added, because loadArticleHtml finds its web
                        // view parent by R.id.webview, which exists only once the view is
                        // attached.
                        loadArticleHtml(article.content!!, article.imageList)
                    }
                    (findViewById<View>(R.id.article_simple_title) as? TextView)?.text =
                        article.title
                } else {
                    Toast.makeText(
                        this@ArticleDraftActivity,
                        getString(R.string.inner_detail_admin_view_article_tips),
                        Toast.LENGTH_SHORT
                    )
                        .show()
                    onBackPressed()
                }
            }
            else -> this@ArticleDraftActivity.showApiError(result.code, null, null)
        }
    }

    private fun openVideo(videoData: VideoData?) {
        dismissLoading()
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(
            Uri.parse(videoData!!.localUri),
            "video/*"
        )
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On Android N and later, the VM policy is replaced with one that has no checks
            // enabled. This keeps the strict-mode file URI check from stopping the launch.
            StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().build())
        }
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(
                this@ArticleDraftActivity,
                getString(R.string.inner_detail_no_app_open_file),
                Toast.LENGTH_SHORT
            )
                .show()
        }
    }

    /**
     * A successful result is dropped while the activity is paused or before the container exists.
     * Otherwise the container's children are replaced with a fresh detail view, so repeated loads
     * never stack. Error codes still show an error while paused.
     */
    private fun handleAdmireResult(result: FrontResult<*>) {
        if (result.code == 0) {
            if (isPaused() || admireContainer == null) return
            val view =
                AdmireDetailLayout.createAdmireDetailView(
                    this,
                    result.data as AdmireDetailData
                ) { showCannotInteractToast() }
            admireContainer!!.removeAllViews()
            admireContainer!!.addView(view)
        } else {
            this@ArticleDraftActivity.showApiError(result.code, null, null)
        }
    }

    /**
     * Hosts AgentWeb inside the 1 dp placeholder layout, with no progress indicator.
     * ArticleWebViewClient intercepts navigation and resizes the placeholder once the page loads.
     */
    private fun loadArticleHtml(html: String, imageList: List<String>) {
        val agentWeb = AgentWeb.with(this)
            .setAgentWebParent(
                findViewById(R.id.webview),
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            ).closeIndicator()
            .setWebViewClient(ArticleWebViewClient())
            .createAgentWeb().go(null)
        // LAYER_TYPE_NONE removes any hardware or software layer from the web view.
        agentWeb.webCreator.webView.setLayerType(View.LAYER_TYPE_NONE, null)
        // Each bridge is exposed to the page's script under a fixed name: imageListener gets the
        // article's image list, videoListener gets playVideo, and docListener gets openDocument.
        agentWeb.webCreator.webView.addJavascriptInterface(
            ImageClickBridge(
                this,
                imageList
            ), "imageListener"
        )
        agentWeb.webCreator.webView.addJavascriptInterface(
            VideoClickBridge(
                this,
                playVideo
            ), "videoListener"
        )
        agentWeb.webCreator.webView.addJavascriptInterface(
            JsDocumentBridge(
                this,
                openDocument
            ), "docListener"
        )
        // The HTML is loaded after all three interfaces are added, because objects added with
        // addJavascriptInterface become visible to scripts only on the next page load. The base
        // URL is empty and the encoding is UTF-8.
        agentWeb.urlLoader.loadDataWithBaseURL(
            "",
            html,
            "text/html",
            "utf-8",
            null
        )
        agentWeb.webCreator.webView.isHorizontalScrollBarEnabled = false
        agentWeb.webCreator.webView.isVerticalScrollBarEnabled = false
    }

    /**
     * Builds the whole page tree outside any layout through AnkoContext. Status 2 is treated as
     * blocked: the cover, title and body block is hidden, a blocked notice is shown, and the reads
     * row becomes invisible. Building the tree also triggers the admire summary load.
     */
    private fun buildArticleView(
        activity: Activity,
        showAdmireOwner: Boolean,
        article: ArticleData,
        owner: SpaceMemberData?,
        language: String
    ): View {
        val ui = AnkoContext.create(activity)
        return with(ui) {
            verticalLayout {
                backgroundColor = "#FFFFFF".parseColor()

                verticalLayout {
                    visibility = if (article.status == 2) View.GONE else View.VISIBLE
                    //封面
                    cardView {
                        setCardBackgroundColor(Color.TRANSPARENT)
                        // A null cover hides the card, so the layout jumps straight to the title.
                        if (article.cover == null) visibility = View.GONE
                        radius = dip(4).toFloat()
                        elevation = 0f
                        imageView {
                            scaleType = ImageView.ScaleType.CENTER_CROP
                            loadImageDefault(article.cover)
                            onNoDoubleClick {
                                // The cover may be an Int drawable id. If so, the default cover's
                                // resource URI is used for the preview; otherwise the value is
                                // cast to String.
                                val cover = if (article.cover is Int) {
                                    getResourceUri(R.drawable.article_default_cover, ui.owner.resources).toString()
                                } else {
                                    article.cover
                                }
                                val list = ArrayList<ImageViewInfo>()
                                val rect = Rect()
                                // The thumbnail's on-screen bounds go along with the cover for the
                                // one-image preview, which opens at index 0.
                                this@imageView.getGlobalVisibleRect(rect)
                                list.add(ImageViewInfo(cover as String, rect))
                                list.showImagePreview(activity, 0, false, false)
                            }
                        }.lparams {
                            width = matchParent
                            height = matchParent
                        }
                    }.lparams {
                        verticalMargin = dip(14)
                        horizontalMargin = dip(16)
                        // The height is half of the screen width minus the 32 dp of side margins.
                        // For example, a 360 dp screen gives (360 - 32) / 2 = 164 dp.
                        height = dip(((context.getScreenWidthDp() - 32) / 2).toFloat())
                        width = matchParent
                    }

                    // The badge and the title have no layout rules, so both sit at the top-left
                    // and the badge overlaps the start of the title.
                    relativeLayout {

                        cardView { //原创标志
                            radius = dip(3).toFloat()
                            setCardBackgroundColor("#4066C2B9".parseColor())
                            elevation = 0f
                            visibility =
                                if (article.originalFlag) View.VISIBLE else View.GONE
                            linearLayout {
                                textView {
                                    text = context.getString(R.string.admire_original)
                                    textSize = 13f
                                    textColor = "#42B8AC".parseColor()
                                    typeface = FontHolder.boldTypeface
                                }.lparams {
                                    gravity = Gravity.CENTER
                                    horizontalMargin = dip(6)
                                }
                            }.lparams {
                                height = matchParent
                                width = wrapContent
                            }
                        }.lparams {
                            height = dip(24)
                            width = wrapContent
                            rightMargin = dip(6)
                            topMargin = dip(4)
                        }
                        textView {
                            // The leading spaces leave room under the overlapping badge, and
                            // English gets a wider gap than other languages. Titles without the
                            // badge get no padding.
                            text = if (article.originalFlag) {
                                if (language == "en") {
                                    "            " + article.title //12个空格
                                } else {
                                    "        " + article.title //8个空格
                                }
                            } else {
                                article.title
                            }
                            setLineSpacing(10f, 1f)
                            textColor = "#222222".parseColor()
                            textSize = 22f
                            typeface = FontHolder.boldTypeface
                        }
                    }.lparams {
                        width = matchParent
                        horizontalMargin = dip(16)
                        bottomMargin = dip(10)
                    }

                    // FlexWrap.WRAP moves the date to the next line when it does not fit beside
                    // the author.
                    flexboxLayout {
                        flexWrap = FlexWrap.WRAP
                        val authorView = textView {
                            text =
                                ui.owner.getString(R.string.inner_list_article_author) + article.authorName
                            textColor = "#777777".parseColor()
                            textSize = 14f
                        }
                        authorView.gravity = Gravity.CENTER
                        authorView.setMargins(0, 0, dip(8), dip(4))
                        val dateView = textView {
                            text = "2008-08-08 08:08"
                            textColor = "#AAAAAA".parseColor()
                            textSize = 13f
                        }
                        dateView.gravity = Gravity.CENTER
                        dateView.setMargins(0, 0, 0, dip(4))
                    }.lparams {
                        width = matchParent
                        horizontalMargin = dip(16)
                        bottomMargin = dip(14)
                    }

                    // The web view holder starts at 1 dp. adjustWebViewHeight later sets it to the
                    // measured content height.
                    linearLayout {
                        id = R.id.webview
                    }.lparams {
                        width = matchParent
                        height = dip(1)
                    }
                }

                verticalLayout {
                    visibility = if (article.status == 2) View.VISIBLE else View.GONE
                    imageView {
                        imageResource = R.drawable.inner_deleted
                    }.lparams {
                        width = dip(130)
                        height = dip(140)
                        gravity = Gravity.CENTER
                        topMargin = dip(40)
                    }
                    textView {
                        text = ui.owner.getString(R.string.article_list_article_blocked)
                        textSize = 16f
                        textColor = "#555555".parseColor()
                    }.lparams {
                        topMargin = dip(18)
                        gravity = Gravity.CENTER
                        bottomMargin = dip(40)
                    }
                }.lparams {
                    width = matchParent
                }

                // The read count is fixed at "0". INVISIBLE rather than GONE keeps the row's space
                // for blocked articles.
                linearLayout {
                    textView {
                        visibility = if (article.status == 2) View.INVISIBLE else View.VISIBLE
                        text = ui.owner.getString(R.string.inner_detail_reads) + "0"
                        textColor = "#777777".parseColor()
                        textSize = 13f
                    }.lparams {
                        gravity = Gravity.CENTER
                        leftMargin = dip(16)
                        width = matchParent
                        weight = 1f
                    }
                }.lparams {
                    bottomMargin = dip(16)
                    width = matchParent
                }

                verticalLayout {
                    // The admire section appears only when the space's admirationFlag is true. A
                    // missing space counts as false.
                    visibility = if (showAdmireOwner) View.VISIBLE else View.GONE
                    verticalLayout {
                        onNoDoubleClick {
                            Toast.makeText(
                                ctx,
                                getString(R.string.inner_detail_cannot_interact),
                                Toast.LENGTH_SHORT
                            )
                                .show()
                        }
                        circleImageView {
                            // When the owner or the avatar is null, a drawable id is used instead,
                            // and Glide loads either kind of source.
                            val avatar = owner?.avatar ?: R.drawable.default_avatar
                            Glide.with(this).load(avatar).placeholder(R.drawable.default_avatar)
                                .into(this)
                        }.lparams {
                            gravity = Gravity.CENTER
                            width = dip(50)
                            height = dip(50)
                            topMargin = dip(26)
                        }
                        textView {
                            text = owner?.title ?: ""
                            textSize = 12f
                            textColor = "#777777".parseColor()
                            typeface = FontHolder.boldTypeface
                        }.lparams {
                            topMargin = dip(6)
                            gravity = Gravity.CENTER
                        }
                    }.lparams {
                        width = matchParent
                    }
                    // The 0.4 alpha shows the admire button as inactive, and tapping it only shows
                    // a toast.
                    cardView {
                        alpha = 0.4f
                        setCardBackgroundColor("#EC1453".parseColor())
                        radius = dip(4).toFloat()
                        elevation = 0f
                        onNoDoubleClick {
                            Toast.makeText(
                                ctx,
                                getString(R.string.inner_detail_cannot_interact),
                                Toast.LENGTH_SHORT
                            )
                                .show()
                        }
                        relativeLayout {
                            linearLayout {
                                imageView {
                                    imageResource = R.drawable.ic_admire_white
                                }.lparams {
                                    width = dip(13)
                                    height = dip(18)
                                    gravity = Gravity.CENTER
                                }
                                textView {
                                    text = ui.owner.getString(R.string.admire_admire_owner)
                                    textSize = 14f
                                    textColor = "#FFFFFF".parseColor()
                                }.lparams {
                                    leftMargin = dip(6)
                                    gravity = Gravity.CENTER
                                }
                            }.lparams {
                                addRule(RelativeLayout.CENTER_IN_PARENT)
                            }
                        }.lparams {
                            width = matchParent
                            height = matchParent
                        }
                    }.lparams {
                        width = dip(159)
                        height = dip(34)
                        topMargin = dip(16)
                        gravity = Gravity.CENTER
                    }
                    linearLayout {
                        // This layout becomes admireContainer. The callback also starts the admire
                        // summary request.
                        onAdmireContainerReady(this)
                    }.lparams {
                        width = matchParent
                        height = wrapContent
                    }
                }.lparams {
                    height = wrapContent
                    width = matchParent
                    bottomMargin = dip(64)
                }

                verticalLayout {
                    view {
                        backgroundColor = Color.parseColor("#E0E2E7")
                    }.lparams {
                        width = matchParent
                        // maxOf keeps the divider at least 1 px where half a dp would round to 0.
                        height = maxOf(1, dip(0.5f))
                        horizontalMargin = dip(16)
                    }
                    linearLayout {
                        backgroundColor = "#FFFFFFFF".parseColor()
                        textView {
                            text = "0"
                            textColor = "#FF444444".parseColor()
                            textSize = 13f
                            typeface = FontHolder.boldTypeface
                        }.lparams {
                            gravity = Gravity.CENTER
                            leftMargin = dip(16)
                            rightMargin = dip(2)
                        }
                        textView {
                            text = ui.owner.getString(R.string.inner_detail_favour_count)
                            textColor = "#FF777777".parseColor()
                            textSize = 11f
                        }.lparams {
                            gravity = Gravity.CENTER
                            weight = 1f
                        }
                    }.lparams {
                        width = matchParent
                        height = dip(60)
                    }
                    view {
                        backgroundColor = Color.parseColor("#E0E2E7")
                    }.lparams {
                        width = matchParent
                        height = maxOf(1, dip(0.5f))
                        horizontalMargin = dip(16)
                    }
                    linearLayout {
                        backgroundColor = "#FFFFFFFF".parseColor()
                        textView {
                            text = "0"
                            textColor = "#FF444444".parseColor()
                            textSize = 13f
                            typeface = FontHolder.boldTypeface
                        }.lparams {
                            gravity = Gravity.CENTER
                            leftMargin = dip(16)
                            rightMargin = dip(2)
                        }
                        textView {
                            text = context.getString(R.string.inner_detail_comment_count)
                            textColor = "#FF777777".parseColor()
                            textSize = 11f
                        }.lparams {
                            gravity = Gravity.CENTER
                            weight = 1f
                        }
                    }.lparams {
                        width = matchParent
                        height = dip(60)
                    }
                }

                // The empty-comments notice is always added, since no comment data is loaded here.
                verticalLayout {
                    imageView {
                        id = R.id.inner_detail_empty_comment_image
                        imageResource = R.drawable.empty_comment
                    }.lparams {
                        width = dip(192)
                        height = dip(150)
                        gravity = Gravity.CENTER
                    }
                    textView {
                        text = getString(R.string.inner_detail_empty_comment_tips)
                        textColor = "#AAAAAA".parseColor()
                        textSize = 14f
                        gravity = Gravity.CENTER
                    }.lparams {
                        gravity = Gravity.CENTER
                        bottomMargin = dip(90)
                    }
                }

                // The root layout fills the width of whatever parent it is added to.
                lparams {
                    width = matchParent
                }
            }
        }
    }

    /**
     * Every link the page tries to follow opens in WebActivity with type "detail". Returning true
     * stops the embedded view from navigating itself.
     */
    inner class ArticleWebViewClient : WebViewClient() {


        /**
         * This string overload is the one called on older API levels. A null url becomes the text
         * "null".
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            //跳转到应用的专门webview页面
            val intent =
                Intent(
                    this@ArticleDraftActivity,
                    WebActivity::class.java
                )
            //将url参数传过去
            intent.putExtra("url", url.toString())
            intent.putExtra("type", "detail")
            startActivity(intent)
            return true
        }

        /**
         * On newer API levels this request overload is called instead. request must be non-null.
         */
        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            //跳转到应用的专门webview页面
            val intent =
                Intent(
                    this@ArticleDraftActivity,
                    WebActivity::class.java
                )
            //将url参数传过去
            intent.putExtra("url", request!!.url.toString())
            intent.putExtra("type", "detail")
            startActivity(intent)
            return true
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            // Waits 300 ms before measuring, since contentHeight may not yet reflect the final
            // layout when the page reports finished.
            Handler().postDelayed({ adjustWebViewHeight(view) }, 300)
        }

        override fun onLoadResource(view: WebView?, url: String?) {
            // The app's user agent string is set again on every resource load.
            view!!.settings.userAgentString = AppConfig.userAgent
            super.onLoadResource(view, url)
        }

        // Resizes the web view holder to the loaded content and hides the loading layout
        private fun adjustWebViewHeight(view: WebView?) {
            // Returns early if the activity was destroyed during the delay, so no views are
            // touched after destruction.
            if (isDestroyed)
                return
            val layoutParams = (findViewById<View>(R.id.webview) as? LinearLayout)?.layoutParams
            // contentHeight is in CSS pixels, so dip converts it to device pixels. For example,
            // 1200 at density 3 gives 3600 px. Hiding the loading layout afterwards completes a
            // successful load.
            layoutParams?.height = this@ArticleDraftActivity.dip(view!!.contentHeight)
            (findViewById<View>(R.id.webview) as? LinearLayout)?.layoutParams = layoutParams
            (findViewById<View>(R.id.article_simple_loading_layout) as? RelativeLayout)?.visibility =
                View.GONE
        }
    }
}
