/*
 * Lets the user forward either an existing post ("inner") or a collection with an optional
 * comment, then submits it through the repository. initViews reads the intent extras, inflates
 * NewInnerComponent, binds a preview card for the forwarded item, and wires throttled click
 * streams for cancel, send and settings, plus a text-change stream that keeps content in sync with
 * the editor. onSendClick picks the inner or collection send path from the "type" extra. Each path
 * posts on the io scheduler, returns to the main thread and hands the FrontResult to a handler.
 * The canSubmit flag is cleared before a send and set back on failure, so only one request runs at
 * a time.
 */
package com.torlevia.spacin.activities

import android.content.Intent
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxControlSoftActivity
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.CollectionData
import com.torlevia.spacin.services.Inner
import com.torlevia.spacin.util.getAvatarOrDefault
import com.torlevia.spacin.util.getFileTypeColor
import com.torlevia.spacin.util.loadImageDefault
import com.torlevia.spacin.util.normalizeFileType
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.getDisplayUserName
import com.torlevia.spacin.util.showApiError
import com.sunhapper.spedittool.view.SpEditText
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.alert
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.find
import org.jetbrains.anko.findOptional
import org.jetbrains.anko.setContentView

/**
 * All setup happens in the initViews override; the keyboard callbacks are overridden with empty
 * bodies.
 */
class NewForwardInnerActivity : RxControlSoftActivity() {
    /**
     * The post sent as the reference: the original when forwarding a forward, otherwise the shown
     * post itself; sendInnerForward asserts it is non-null.
     */
    private var sourceInnerId: Long? = null
    /**
     * Set only when forwarding a forward, to the id of the intermediate post; otherwise it stays
     * null and is sent as null.
     */
    private var innerId: Long? = null
    /**
     * Set only on the collection path; sendCollectionForward asserts it is non-null.
     */
    private var collectionId: Long? = null
    private val repository = TweetEditorViewModel()

    /**
     * Mirrors the editor text through onContentChanged; this value is what gets sent and what
     * onBackPressed compares against the reedit text.
     */
    private var content = ""
    /**
     * Blocks double submission: cleared in onSendClick and restored on failure paths; success
     * finishes the activity, so it is left false there.
     */
    private var canSubmit = true

    override fun onBackPressed() {
        // A missing extra counts as a new post, and a new post always asks before discarding, even
        // when the editor is empty.
        if (intent.getBooleanExtra("isPostNew", true)) {
            alert(getString(R.string.discard_changes), null) {
                negativeButton(getString(R.string.discard)) {
                    setResult(RESULT_CANCELED)
                    finish()
                }
                positiveButton(getString(R.string.continuee)) { }
            }.show()
        } else {
            val reeditContent = intent.getStringExtra("reeditContent")
            // On reedit, leaving without a prompt needs an exact text match; a missing
            // reeditContent is null, never equals content, and so always prompts.
            if (content == reeditContent) {
                setResult(RESULT_CANCELED)
                finish()
            } else {
                alert(getString(R.string.discard_update_changes)) {
                    negativeButton(getString(R.string.new_inner_discard)) {
                        setResult(RESULT_CANCELED)
                        finish()
                    }
                    positiveButton(getString(R.string.cancel)) { }
                }.show()
            }
        }

    }

    override fun onKeyboardShown() {
    }

    override fun onKeyboardHidden() {
    }

    override fun initViews() {
        // A missing spaceId becomes 0.
        repository.setSpaceId(intent.getLongExtra("spaceId", 0))

        val type = intent.getStringExtra("type") ?: ""

        val isPostNew = intent.getBooleanExtra("isPostNew", true)

        // On reedit, push is switched off in the setting object before the layout is built and
        // before onSettingClick passes that setting to NewInnerSettingActivity.
        if (!isPostNew) {
            repository.getInnerSetting().canPush = false
        }
        NewInnerComponent(type, isPostNew).setContentView(this)

        findOptional<SpEditText>(R.id.new_inner_content)?.requestFocus()

        val reeditContent = intent.getStringExtra("reeditContent")
        // The editor is filled only for a non-empty reedit text; the text-change subscription
        // further down then copies it into content.
        if (!reeditContent.isNullOrEmpty()) {
            findOptional<SpEditText>(R.id.new_inner_content)?.setText(intent.getStringExtra("reeditContent"))
        }

        // Only "inner" selects the post path; any other value, including a missing one, expects a
        // "collection" extra, and the cast throws if that extra is absent.
        if (intent.getStringExtra("type") == "inner") {
            val inner = intent.getSerializableExtra("inner") as Inner
            // Example: forwarding post B, which forwards A, gives sourceInnerId = A.id and innerId
            // = B.id; forwarding a plain post A gives sourceInnerId = A.id and innerId null.
            sourceInnerId = if (inner.sourceInner != null) inner.sourceInner!!.id else inner.id
            if (inner.sourceInner != null) {
                innerId = inner.id
            }
            bindInner(inner)
        } else {
            val collectionData = intent.getSerializableExtra("collection") as CollectionData
            collectionId = collectionData.id

            bindCollection(collectionData)
        }

        setActivityRootView(findViewById(R.id.new_inner_layout))

        // Each click stream is tied to the lifecycle and throttled to the first tap per second, so
        // rapid repeat taps are dropped.
        RxView.clicks(find<View>(R.id.new_forward_inner_cancel))
                .compose(bindToLifecycle())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(::onCancelClick)

        RxView.clicks(find<View>(R.id.new_forward_inner_sure))
                .compose(bindToLifecycle())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(::onSendClick)

        RxView.clicks(find<View>(R.id.new_inner_setting_button))
                .compose(bindToLifecycle())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(::onSettingClick)

        // textChanges emits the current text as soon as it is subscribed, so content first picks
        // up the reedit text or the prefilled chain set above, then follows each edit.
        com.jakewharton.rxbinding2.widget.RxTextView.textChanges(find<TextView>(R.id.new_inner_content))
                .compose(bindToLifecycle())
                .subscribe { onContentChanged(it) }

        onInitialized()
    }

    private fun onInitialized() {

    }

    /**
     * Handles results of the collection path. Code 0 is success; 1008 and 9002 both show the
     * banned tip and re-enable sending only when the user confirms; any other code shows the API
     * error and re-enables sending at once.
     */
    private fun handleNewPostResult(result: FrontResult<*>) {
        if (result.code == 0) {
            val toast = Toast.makeText(this, getString(R.string.post_success), Toast.LENGTH_SHORT)
            //显示toast信息
            toast.show()
            //重新编辑时返回结果，否则跳转到动态页
            val reeditContent = intent.getStringExtra("reeditContent")
            // With reedit text, the caller gets RESULT_FIRST_USER plus the original intent;
            // otherwise InnerActivity opens for the same space and this screen closes.
            if (!reeditContent.isNullOrEmpty()) {
                setResult(RESULT_FIRST_USER, intent)
                finish()
            } else {
                val innerActivity = Intent(this, InnerActivity::class.java)
                innerActivity.putExtra("spaceId", repository.getSpaceId())
                innerActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(innerActivity)
                finish()
            }

        } else if (result.code == 1008) {
            alert(getString(R.string.new_inner_banned_tip)) {
                positiveButton(getString(R.string.sure)) {
                    canSubmit = true
                }
            }.show()
        } else if (result.code == 9002) {
            alert(getString(R.string.new_inner_banned_tip)) {
                positiveButton(getString(R.string.sure)) {
                    canSubmit = true
                }
            }.show()
        } else {
            showApiError(result.code, null, null)
            canSubmit = true
        }
    }

    /**
     * Handles results of the inner path with the same branching as handleNewPostResult: success,
     * the two banned codes, or a generic API error.
     */
    private fun handleForwardResult(result: FrontResult<*>) {
        if (result.code == 0) {
            val toast = Toast.makeText(this, getString(R.string.post_success), Toast.LENGTH_SHORT)
            //显示toast信息
            toast.show()
            //重新编辑时返回结果，否则跳转到动态页
            val reeditContent = intent.getStringExtra("reeditContent")
            if (!reeditContent.isNullOrEmpty()) {
                setResult(RESULT_FIRST_USER, intent)
                finish()
            } else {
                val innerActivity = Intent(this, InnerActivity::class.java)
                innerActivity.putExtra("spaceId", repository.getSpaceId())
                innerActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(innerActivity)
                finish()
            }
        } else if (result.code == 1008) {
            alert(getString(R.string.new_inner_banned_tip)) {
                positiveButton(getString(R.string.sure)) {
                    canSubmit = true
                }
            }.show()
        } else if (result.code == 9002) {
            alert(getString(R.string.new_inner_banned_tip)) {
                positiveButton(getString(R.string.sure)) {
                    canSubmit = true
                }
            }.show()
        } else {
            showApiError(result.code, null, null)
            canSubmit = true
        }
    }

    private fun sendInnerForward() {
        // oldId stays null for a new post; on reedit it holds originInnerId, or 0 when that extra
        // is missing.
        var oldId: Long? = null
        val isPostNew = intent.getBooleanExtra("isPostNew", true)
        if (!isPostNew) {
            oldId = intent.getLongExtra("originInnerId",0)
        }
        // The assertion holds because onSendClick and initViews branch on the same "type" check; a
        // stream error only re-enables sending and shows no message.
        repository.addInnerWithRef(oldId,content, sourceInnerId!!,innerId)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ handleForwardResult(it) }, { canSubmit = true })
    }

    private fun sendCollectionForward() {
        var oldId: Long? = null
        val isPostNew = intent.getBooleanExtra("isPostNew", true)
        if (!isPostNew) {
            oldId = intent.getLongExtra("originInnerId",0)
        }
        // This path runs for every type except "inner", matching the else branch in initViews that
        // set collectionId.
        repository.addInnerQuick(oldId,content, collectionId!!)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ handleNewPostResult(it) }, { canSubmit = true })
    }

    private fun onSendClick(ignored: Any) {
        // A tap while a request is pending does nothing; the flag is cleared before the request
        // starts.
        if(canSubmit){
            canSubmit = false
            val type = intent.getStringExtra("type")
            if("inner" == type){
                sendInnerForward()
            }else{
                sendCollectionForward()
            }
        }
    }

    private fun onCancelClick(ignored: Any) {
        onBackPressed()
    }

    /**
     * Passes the current setting object and the isPostNew flag to the settings screen, then hides
     * the "new" tip card on this screen.
     */
    private fun onSettingClick(ignored: Any) {
        val isPostNew = intent.getBooleanExtra("isPostNew", true)
        val settingActivity = Intent(this, NewInnerSettingActivity::class.java)
        settingActivity.putExtra("spaceId", repository.getSpaceId())
        settingActivity.putExtra("isPostNew", isPostNew)
        settingActivity.putExtra("innerSetting", repository.getInnerSetting())
        settingActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(settingActivity)
        findOptional<CardView>(R.id.new_inner_setting_button_fold_new_tip)?.visibility = View.GONE
    }

    private fun onContentChanged(content: CharSequence) {
        this.content = content.toString()
    }

    private fun bindCollection(collection: CollectionData) {
        findOptional<RelativeLayout>(R.id.new_forward_collection_layout)?.visibility = View.VISIBLE

        findOptional<TextView>(R.id.new_forward_collection_title)?.text = collection.title
        findOptional<TextView>(R.id.new_forward_collection_counts)?.text = String.format(getString(R.string.collection_article_unit), collection.articleCount.toString())
        findOptional<ImageView>(R.id.new_forward_collection_cover)?.loadImageDefault(collection.coverUrl)
    }

    private fun bindInner(inner: Inner) {
        findOptional<LinearLayout>(R.id.new_forward_inner_layout)?.visibility = View.VISIBLE
        // The preview shows the original post when the chosen post is itself a forward.
        var innerData: Inner = inner.sourceInner ?: inner
        val b = inner.sourceInner != null
        if (b) {
            // Forwarding a forward pre-fills the editor with a "//name: text" chain, so the
            // earlier comment is carried along. The editor text, set as plain text, later
            // replaces content through onContentChanged.
            content = "//${getDisplayUserName(inner.originName, inner.userStatus, this)}: ${inner.content}"
            findOptional<TextView>(R.id.new_inner_content)?.setText(content, TextView.BufferType.NORMAL)
        }
        // The display name is wrapped in a font tag, so Html.fromHtml renders it in a fixed color
        // ahead of the content.
        val fc = "<font color='#66C2B9'>"
        val originName = "${getDisplayUserName(innerData.originName, innerData.userStatus, this)}"
        val desc = "${fc}${originName}: </font>"
        // The red-packet label is added only when the post carries a red packet id.
        val redEnvelopeDesc = if (innerData.redPacketId != null) "[${getString(R.string.red_packet)}]" else ""
        var imageRef: Any? = null
        var fileType: String? = null
        var fileColor: String? = null
        var status = Html.fromHtml("")
        // The first matching branch picks the thumbnail and text: a post with no attachments shows
        // the avatar; otherwise the order is collection, red packet, images, video, files, links.
        // Example: a post with a red packet and an image gets the red-packet thumbnail and both
        // labels. Since each later branch tests one of these attachments, one branch always
        // matches.
        if (innerData.images.isEmpty() && innerData.files.isEmpty() && innerData.links.isEmpty() && innerData.video == null && innerData.redPacketId == null && innerData.collectionData == null) {
            // A null avatar falls back to the default square avatar drawable.
            imageRef = if (innerData.avatar == null) R.drawable.ic_default_avatar_square
                    else getAvatarOrDefault(innerData.avatar, innerData.userStatus)
            status = Html.fromHtml("${desc}${redEnvelopeDesc}${innerData.content}")
        } else if (innerData.collectionData != null) {
            imageRef = innerData.collectionData!!.coverUrl
            status = Html.fromHtml("${desc}[${getString(R.string.inner)}]${innerData.content}")
        } else if (innerData.redPacketId != null) {
            imageRef = R.drawable.ic_red_packet_thumbnail
            // A red packet with no other attachments omits the post label.
            if (innerData.images.isEmpty() && innerData.files.isEmpty() && innerData.links.isEmpty() && innerData.video == null) {
                status = Html.fromHtml("${desc}${redEnvelopeDesc}${innerData.content}")
            } else {
                status = Html.fromHtml("${desc}${redEnvelopeDesc}[${getString(R.string.inner)}]${innerData.content}")
            }
        } else if (innerData.images.isNotEmpty()) {
            // Only the first image is previewed.
            imageRef = innerData.images[0]
            status = Html.fromHtml("${desc}${redEnvelopeDesc}[${getString(R.string.inner)}]${innerData.content}")
        } else if (innerData.video != null) {
            val video = innerData.video!!
            imageRef = video.coverUri
            status = Html.fromHtml("${desc}${redEnvelopeDesc}[${getString(R.string.inner)}]${innerData.content}")
            findOptional<CardView>(R.id.new_forward_inner_video_logo)?.visibility = View.VISIBLE
        } else if (innerData.files.isNotEmpty()) {
            // A file sets no image; instead its normalized type and that type's color fill the
            // file badge.
            val fileName = innerData.files[0].type.normalizeFileType()
            fileType = fileName
            fileColor = fileName.getFileTypeColor()
            status = Html.fromHtml("${desc}${redEnvelopeDesc}[${getString(R.string.inner)}]${innerData.content}")
        } else if (innerData.links.isNotEmpty()) {
            val linkUiRef = innerData.links[0].imageUri
            // A missing or empty link image falls back to the link icon.
            imageRef = if (linkUiRef != null && linkUiRef.toString().isNotEmpty()) linkUiRef else R.drawable.ic_url
            status = Html.fromHtml("${desc}${redEnvelopeDesc}[${getString(R.string.inner)}]${innerData.content}")
        }

        // When fileType is set, fileColor was set in the same branch, so the assertion below
        // holds.
        if (fileType.isNullOrEmpty()) {
            findOptional<RelativeLayout>(R.id.new_forward_inner_image_layout)?.visibility = View.VISIBLE
            findOptional<RelativeLayout>(R.id.new_forward_inner_file)?.visibility = View.GONE
            findOptional<ImageView>(R.id.new_forward_inner_image)?.loadImageDefault(imageRef)
        } else {
            findOptional<RelativeLayout>(R.id.new_forward_inner_image_layout)?.visibility = View.GONE
            findOptional<RelativeLayout>(R.id.new_forward_inner_file)?.visibility = View.VISIBLE
            findOptional<RelativeLayout>(R.id.new_forward_inner_file)?.backgroundColor = fileColor!!.parseColor()
            findOptional<TextView>(R.id.new_forward_inner_file_type)?.text = fileType
        }

        findOptional<TextView>(R.id.new_forward_inner_content)?.setText(status, TextView.BufferType.NORMAL)


        // Article data replaces the text block with its title and description; its cover, when
        // present, loads after the thumbnail above and so replaces it.
        if (innerData.articleData != null) {
            findOptional<LinearLayout>(R.id.new_forward_inner_content_layout)?.visibility = View.GONE
            findOptional<LinearLayout>(R.id.new_forward_article_content_layout)?.visibility = View.VISIBLE
            findOptional<TextView>(R.id.new_forward_article_content)?.text = innerData.articleData!!.description
            findOptional<TextView>(R.id.new_forward_article_title)?.text = innerData.articleData!!.title
            if (innerData.articleData!!.cover != null) {
                findOptional<ImageView>(R.id.new_forward_inner_image)?.loadImageDefault(innerData.articleData!!.cover)
            }
        }
    }

}
