/*
 * Runs the detail screen for one inner and the actions a user can take on it. initViews installs
 * InnerDetailNewFragment, builds the layout, caches the header views, and then subscribes to
 * action results and clicks. The "more" menu is built from the current user's space role, the
 * inner's fields and the intent extras. Each chosen entry becomes an integer action code that
 * InnerDetailViewModel.showSettingInner sends, and some codes are confirmed in a dialog first.
 * Results return on settingInnerObservable, where observeActionResult shows a toast and then
 * updates local state, the status label and the fragment, or navigates away. Keyboard callbacks
 * switch the header shade, status bar colour, bottom bar and comment layouts.
 */
package com.torlevia.spacin.activities

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.torlevia.spacin.AppState
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxControlSoftActivity
import com.torlevia.spacin.components.Dialogs
import com.torlevia.spacin.fragments.InnerDetailNewFragment
import com.torlevia.spacin.fragments.InnerDetailViewModel
import com.torlevia.spacin.fragments.InnerShareFragment
import com.torlevia.spacin.services.Inner
import com.torlevia.spacin.util.AnalyticsReporter
import com.torlevia.spacin.util.getDeleteRedPacketDialog
import com.torlevia.spacin.util.checkLoginAndExecute
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.updateAppLocale
import com.torlevia.spacin.util.showApiError

import de.hdodenhof.circleimageview.CircleImageView

import com.jakewharton.rxbinding2.view.RxView

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import org.jetbrains.anko.alert
import org.jetbrains.anko.setContentView

/**
 * onResume registers the activity as an OnLayoutChangeListener on the root view that initViews
 * stores with setActivityRootView.
 */
class InnerDetailNewActivity : RxControlSoftActivity(), View.OnLayoutChangeListener {
    var avatarView: CircleImageView? = null
    var usernameLayout: LinearLayout? = null
    var dateView: TextView? = null
    /**
     * The avatar click reads this with !!, so it must be assigned before the user can tap the
     * avatar.
     */
    var userId: Long? = null
    var focused = false
    var toolbarLayout: LinearLayout? = null
    var normalTitleLayout: LinearLayout? = null
    /**
     * This view is shown while the inner's status is 2 and hidden otherwise. setInnerRemoveView
     * can replace the view that initViews looks up.
     */
    var statusView: View? = null
    var articleTitleLayout: RelativeLayout? = null
    var articleTitleText: TextView? = null
    var redPacketSign: ImageView? = null
    /**
     * setShadeAndBottomBarVisible dereferences this with !!, so it must be assigned before any
     * keyboard callback runs.
     */
    var bottomBar: LinearLayout? = null
    var blockLayout: RelativeLayout? = null
    var moreLayout: RelativeLayout? = null
    /**
     * Holds the shown red packet delete dialog so that publishCallback can dismiss it whichever
     * way the dialog ends.
     */
    private var deleteRedPacketDialog: Dialog? = null
    /**
     * Shared state for the whole screen: the loaded inner, tweetInner, which the editor reads, the
     * refreshing flag and the result stream. onDestroy clears it.
     */
    val innerViewModel = InnerDetailViewModel()
    /**
     * Copied into the unfocused comment field when the keyboard hides, so typed text survives the
     * switch of layouts.
     */
    var commentDraft = ""

    /**
     * A single instance: initViews places it in the frame, and status changes are pushed to it
     * through refreshCommentState.
     */
    private val detailFragment = InnerDetailNewFragment()

    /**
     * Used by the red packet delete dialog. deleteRedPacketDialog must already hold that dialog, because
     * both branches dismiss it with !!. On success it sends delete (action 2) for the inner id, so
     * the result arrives in observeActionResult.
     */
    private val publishCallback = { isSuccess: Boolean, innerId: Long ->
        if (isSuccess) {
            // A missing extra gives space id 0.
            val spaceId = intent.getLongExtra("spaceId", 0)
            innerViewModel.showSettingInner(this, spaceId, innerId, 2)
            deleteRedPacketDialog!!.dismiss()
        } else {
            deleteRedPacketDialog!!.dismiss()
        }
    }

    /**
     * Handles every settingInnerObservable result on the main thread, bound to the lifecycle, and
     * drops results that arrive while paused. When code is 0, result.data echoes the action code:
     * 2 delete, 6 remove toggle, 0 stick, 4 cancel stick, and any other value gets a generic
     * toast. Code 404 means the content is gone, and every other code goes to showApiError.
     */
    @SuppressLint("CheckResult")
    private fun observeActionResult() {
        innerViewModel.settingInnerObservable
            .compose(bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result ->
                if (isPaused()) return@subscribe
                // For example, a cancel-stick result {code 0, data 4} shows the cancel toast, sets
                // isStick to false and then reloads the sticky list below.
                if (result.code == 0) {
                    val spaceId = intent.getLongExtra("spaceId", 0)
                    if (result.data == 2) {
                        Toast.makeText(
                            this@InnerDetailNewActivity,
                            getString(R.string.delete_success),
                            Toast.LENGTH_SHORT
                        ).show()
                        // After a delete, refreshing reopens the editor as a new post, and
                        // openEditor reads tweetInner with !!. Otherwise the user returns to
                        // InnerActivity, and CLEAR_TOP closes the screens stacked above an
                        // existing instance.
                        if (innerViewModel.refreshing) {
                            openEditor(true)
                        } else {
                            // This local shadows the activity's intent inside the else block only.
                            val intent =
                                Intent(this@InnerDetailNewActivity, InnerActivity::class.java)
                            intent.putExtra("spaceId", spaceId)
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            startActivity(intent)
                        }
                    } else if (result.data == 6) {
                        // The status flips locally without a reload. Status 0 becomes 2 and shows
                        // the label, and status 2 becomes 0 and hides it.
                        val inner = innerViewModel.inner
                        if (inner != null) {
                            // Toggle between removed (2) and published (0)
                            inner.status = if (inner.status == 0) 2 else 0
                            statusView?.visibility =
                                if (inner.status == 2) View.VISIBLE else View.GONE
                            // Lets the fragment update its comment UI for the new status.
                            detailFragment.refreshCommentState(inner)
                        }
                        Toast.makeText(
                            this@InnerDetailNewActivity,
                            getString(R.string.setting_success),
                            Toast.LENGTH_SHORT
                        ).show()
                    } else if (result.data == 0) {
                        Toast.makeText(
                            this@InnerDetailNewActivity,
                            getString(R.string.inner_list_stick_success),
                            Toast.LENGTH_SHORT
                        ).show()
                        // Stick codes are only sent from a menu built with a non-null inner, so
                        // the inner is expected to be loaded here.
                        val inner = innerViewModel.inner!!
                        inner.isStick = true
                    } else if (result.data == 4) {
                        Toast.makeText(
                            this@InnerDetailNewActivity,
                            getString(R.string.inner_list_stick_cancel_success),
                            Toast.LENGTH_SHORT
                        ).show()
                        val inner = innerViewModel.inner!!
                        inner.isStick = false
                    } else {
                        Toast.makeText(
                            this@InnerDetailNewActivity,
                            getString(R.string.setting_success),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    // Both stick and cancel-stick change which inners are pinned, so the space's
                    // sticky list is fetched again.
                    if (result.data == 0 || result.data == 4) {
                        innerViewModel.loadStickyInners(spaceId)
                    }
                } else if (result.code == 404) {
                    // The 404 message depends on whether the content is an article (articleData
                    // set) or a plain inner.
                    val inner = innerViewModel.inner!!
                    if (inner.articleData == null) {
                        Toast.makeText(
                            this@InnerDetailNewActivity,
                            getString(R.string.messages_inner_delete),
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        Toast.makeText(
                            this@InnerDetailNewActivity,
                            getString(R.string.messages_article_delete_tips),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else {
                    (this@InnerDetailNewActivity).showApiError(result.code, null, null)
                }
            }
    }

    /**
     * Binds each header control through bindToLifecycle. throttleFirst(1 s) turns a burst of taps
     * within one second into a single action.
     */
    @SuppressLint("CheckResult")
    private fun bindClickListeners() {
        RxView.clicks(findViewById(R.id.inner_detail_quit))
            .compose(bindToLifecycle())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe { onBackPressed() }

        // Tapping the shade hides the soft keyboard. The window token is taken from the shade
        // itself, and if the view is not a LinearLayout the token is null.
        RxView.clicks(findViewById(R.id.inner_detail_header_shade))
            .compose(bindToLifecycle())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(
                    (findViewById<View>(R.id.inner_detail_header_shade) as? LinearLayout)?.windowToken,
                    0
                )
            }

        RxView.clicks(findViewById(R.id.inner_detail_more))
            .compose(bindToLifecycle())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                // The inner and the menu are both captured at tap time. titles and types are
                // parallel lists, so types[which] turns the tapped row into its action code.
                val inner = innerViewModel.inner
                val items = buildMenuItems()
                val titles = items.first
                val types = items.second
                if (titles.isNotEmpty()) {
                    // The list can be empty when isArticleInSameSpace is false and the user is the
                    // author. In that case no menu opens.
                    Dialogs.showListMenu(this@InnerDetailNewActivity, titles) { which ->
                        if (inner != null) handleMenuAction(inner, types[which])
                    }
                }
            }

        RxView.clicks(findViewById(R.id.inner_detail_avatar))
            .compose(bindToLifecycle())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                // hasMemberControl is true only when innerSetting is not -2 and member data exists
                // for the author in this space. userId must be non-null here.
                val spaceId = intent.getLongExtra("spaceId", 0)
                val intent = Intent(this@InnerDetailNewActivity, UserProfileActivity::class.java)
                if (innerViewModel.innerSetting != -2 && innerViewModel.getMemberData(
                        spaceId,
                        userId!!
                    ) != null
                ) {
                    intent.putExtra("hasMemberControl", true)
                } else {
                    intent.putExtra("hasMemberControl", false)
                }
                intent.putExtra("userId", userId)
                intent.putExtra("spaceId", spaceId)
                startActivity(intent)
            }
    }

    /**
     * Returns two parallel lists, the labels and their action codes at the same index, in the
     * order the menu shows them. The codes are 1 share, 0 stick, 4 cancel stick, 6 remove or
     * restore, 5 update, 2 delete and 3 report. Share always comes first unless the same-space
     * check below clears the lists.
     */
    private fun buildMenuItems(): Pair<MutableList<String>, MutableList<Int>> {
        // Opening from search or hot hides update, delete and space management entries.
        val isFromSearch = intent.getBooleanExtra("isFromSearch", false) ||
                intent.getBooleanExtra("isFromHot", false)
        val spaceId = intent.getLongExtra("spaceId", 0)
        val selfUserId = innerViewModel.userId
        val selfSpaceMember = innerViewModel.getCurrentMemberData(spaceId)
        // A user who is not a member is treated as role 3. A lower number passes more of the
        // checks below, and 3 fails every role check.
        val selfRole = if (selfSpaceMember != null) selfSpaceMember.role else 3

        val titles = mutableListOf<String>()
        val types = mutableListOf<Int>()
        titles.add(getString(R.string.share)); types.add(1)

        val inner = innerViewModel.inner
        if (inner != null) {
            // The author can update their own inner. A non-author can update only when both the
            // inner's spaceRole and their own role are below 3. For example, selfRole 1 with
            // spaceRole 2 allows it, and selfRole 1 with spaceRole 3 does not. Articles are never
            // editable here.
            val canUpdate = inner.articleData == null && !isFromSearch &&
                    ((selfSpaceMember?.userId ?: 0L) == inner.userId ||
                            (inner.spaceRole < 3 && selfRole < 3))
            // Authorship is checked against the view model's user id here, not the member record.
            // Any role below 3 may delete anyone's inner, except articles.
            val canDelete = (selfUserId == inner.userId || selfRole < 3) &&
                    inner.articleData == null && !isFromSearch
            // Roles 0 to 2 get stick and remove controls.
            val canManageSpace = selfRole <= 2 && !isFromSearch

            if (canManageSpace) {
                // isStick must be non-null for managers. The entry offered is the opposite of the
                // current state.
                if (inner.isStick!!) {
                    titles.add(getString(R.string.main_inner_cancel_stick))
                    types.add(4)
                } else {
                    titles.add(getString(R.string.inner_list_inner_stick))
                    types.add(0)
                }
                // Stick sends code 0 and cancel-stick sends code 4. The server result then
                // decides which toast to show.
                if (inner.articleData == null) {
                    // The label follows the current status: 2 offers cancel-remove, and any other
                    // status offers remove. Both use code 6.
                    val horStr = if (inner.status == 2)
                        R.string.inner_list_cancel_remove else R.string.inner_list_remove
                    titles.add(getString(horStr))
                    types.add(6)
                }
            }

            if (canUpdate) {
                titles.add(getString(R.string.inner_list_update))
                types.add(5)
            }

            if (canDelete) {
                titles.add(getString(R.string.delete))
                types.add(2)
            }

            // Report is offered only on other users' inners.
            if (selfUserId != inner.userId) {
                titles.add(getString(R.string.report_title))
                types.add(3)
            }

            // The extra defaults to true. When it is false, every entry is discarded and only
            // report remains, or nothing at all on the user's own inner.
            val isArticleInSameSpace = intent.getBooleanExtra("isArticleInSameSpace", true)
            if (!isArticleInSameSpace) {
                titles.clear()
                types.clear()
                if (selfUserId != inner.userId) {
                    titles.add(getString(R.string.report_title))
                    types.add(3)
                }
            }
        }
        return Pair(titles, types)
    }

    /**
     * Rebuilds the menu only to test whether it is empty. In that case it sets the icon to alpha
     * 0.3, and this method never sets it back.
     */
    fun dimMoreIconIfNoMenu() {
        val menuItems = buildMenuItems()
        if (menuItems.first.isEmpty()) {
            val moreIcon = findViewById<View>(R.id.inner_detail_more_icon) as? ImageView
            if (moreIcon != null) moreIcon.alpha = 0.3f
        }
    }

    /**
     * Runs the action for a chosen menu code. Codes without their own branch, such as 0 and 4, go
     * straight to showSettingInner.
     */
    private fun handleMenuAction(inner: Inner, which: Int) {
        val spaceId = intent.getLongExtra("spaceId", 0)
        when (which) {
            1 -> {
                val tempInner = innerViewModel.inner
                // Sharing is blocked first when the user is banned, then when the space is banned.
                // Each block shows a toast and returns before the forward check.
                val tempSpace =
                    innerViewModel.getSpaceDataFromDb(tempInner?.spaceId ?: 0L)
                val tempUser = innerViewModel.getSelfUser()
                if (tempUser?.isBanned == true) {
                    Toast.makeText(
                        this,
                        getString(R.string.personal_banned_tips),
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }
                if (tempSpace?.isBanned == true) {
                    Toast.makeText(
                        this,
                        getString(R.string.space_profile_banned_tips),
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }
                // canForward and spaceName must be non-null when sharing is offered.
                if (inner.canForward!!) {
                    val fragment = InnerShareFragment()
                    fragment.inner = inner
                    fragment.userNickname = inner.spaceName!!
                    fragment.show(supportFragmentManager, "Dialog")
                } else {
                    Toast.makeText(
                        this@InnerDetailNewActivity,
                        getString(R.string.inner_detail_ban_forward_tips),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            5 -> {
                // openEditor reads tweetInner, so it must be set before the call.
                innerViewModel.tweetInner = inner
                openEditor(false)
            }

            2 -> {
                val builder = AlertDialog.Builder(this)
                builder.setTitle(R.string.inner_list_confirm_delete_inner_content)
                builder.setMultiChoiceItems(arrayOf(), null) { _, _, isChecked ->
                    innerViewModel.refreshing = isChecked
                    if (isChecked) {
                        innerViewModel.tweetInner = inner
                    } else {
                        innerViewModel.tweetInner = null
                    }
                }
                builder.setPositiveButton(getString(R.string.delete)) { _, _ ->
                    if (inner.redPacketId != null) {
                        val userId = inner.userId
                        if (innerViewModel.getCurrentUserId() == userId) {
                            val builder = AlertDialog.Builder(this@InnerDetailNewActivity)
                            builder.setView(
                                getDeleteRedPacketDialog(
                                    publishCallback,
                                    inner.id,
                                    this@InnerDetailNewActivity
                                )
                            )
                            builder.setCancelable(false)
                            deleteRedPacketDialog = builder.show()
                        } else {
                            innerViewModel.showSettingInner(this, spaceId, inner.id, which)
                        }
                    } else {
                        innerViewModel.showSettingInner(this, spaceId, inner.id, which)
                    }
                }
                builder.setNegativeButton(getString(R.string.cancel)) { _, _ -> }
                builder.show()
            }

            3 -> {
                // Reporting runs only through checkLoginAndExecute. The report screen gets the
                // inner id.
                checkLoginAndExecute(this, {
                    val reportIntent = Intent(this, ReportActivity::class.java)
                    reportIntent.putExtra("innerId", inner.id)
                    reportIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(reportIntent)
                }, false)
            }

            6 -> {
                // Status 0 means published, so the action removes it. Any other status offers to
                // publish it again. Both directions send code 6 after confirmation.
                val isToRemove = inner.status == 0
                val messageResId =
                    if (isToRemove) R.string.inner_list_confirm_remove_inner_content else R.string.inner_list_confirm_cancel_remove_inner_content
                alert(messageResId) {
                    positiveButton(getString(if (isToRemove) R.string.inner_list_remove else R.string.inner_list_publish)) {
                        innerViewModel.showSettingInner(
                            this@InnerDetailNewActivity,
                            spaceId,
                            inner.id,
                            which
                        )
                    }
                    negativeButton(getString(R.string.cancel)) { }
                }.show()
            }

            else -> innerViewModel.showSettingInner(this, spaceId, inner.id, which)
        }
    }

    /**
     * Opens an editor prefilled from tweetInner, which must be non-null. User and space bans are
     * checked first, each with a toast. isPostNew and originInnerId travel with the intent in
     * every editor branch.
     */
    private fun openEditor(isPostNew: Boolean) {
        val space = innerViewModel.getSpaceDataFromDb(
            innerViewModel.tweetInner!!.spaceId
        )
        val user = innerViewModel.getSelfUser()
        if (user?.isBanned == true) {
            Toast.makeText(this, getString(R.string.personal_banned_tips), Toast.LENGTH_SHORT)
                .show()
            return
        }
        if (space?.isBanned == true) {
            Toast.makeText(this, getString(R.string.space_profile_banned_tips), Toast.LENGTH_SHORT)
                .show()
            return
        }
        val spaceId = intent.getLongExtra("spaceId", 0)
        // Only types 1 and 3 open an editor, and any other type returns without doing anything.
        if (innerViewModel.tweetInner!!.type == 1
            || innerViewModel.tweetInner!!.type == 3
        ) {
            // A forwarded inner reopens the forward editor with its source inner. Otherwise a
            // collection reopens it in collection mode. Otherwise the plain editor gets the whole
            // inner and an analytics event is logged.
            if (innerViewModel.tweetInner!!.sourceInner != null) {
                val intent = Intent(this, NewForwardInnerActivity::class.java)
                intent.putExtra("spaceId", spaceId)
                intent.putExtra("reeditContent", innerViewModel.tweetInner!!.content)
                intent.putExtra("inner", innerViewModel.tweetInner!!.sourceInner)
                intent.putExtra("type", "inner")
                intent.putExtra("isPostNew", isPostNew)
                intent.putExtra("originInnerId", innerViewModel.tweetInner!!.id)
                startActivity(intent)
            } else if (innerViewModel.tweetInner!!.collectionData != null) {
                val intent = Intent(this, NewForwardInnerActivity::class.java)
                intent.putExtra("spaceId", spaceId)
                intent.putExtra("type", "collection")
                intent.putExtra("reeditContent", innerViewModel.tweetInner!!.content)
                intent.putExtra("collection", innerViewModel.tweetInner!!.collectionData)
                intent.putExtra("isPostNew", isPostNew)
                intent.putExtra("originInnerId", innerViewModel.tweetInner!!.id)
                startActivity(intent)
            } else {
                AnalyticsReporter.logEvent(this, "new_inner", mutableMapOf("from" to "re-edit"))
                val intent = Intent(this, NewInnerActivity::class.java)
                intent.putExtra("spaceId", spaceId)
                intent.putExtra("reeditInner", innerViewModel.tweetInner)
                intent.putExtra("jumpToInnerList", true)
                intent.putExtra("isPostNew", isPostNew)
                intent.putExtra("postType", 0)
                intent.putExtra("originInnerId", innerViewModel.tweetInner!!.id)
                startActivity(intent)
            }
        }
    }


    /**
     * Shows the shade with a translucent black status bar, or hides it with a white one.
     */
    fun setHeaderShadeVisible(shadeVisible: Boolean) {
        if (shadeVisible) {
            window.setStatusBarColor("#66000000".parseColor())
            val headerShadeView =
                findViewById<View>(R.id.inner_detail_header_shade) as? LinearLayout
            headerShadeView?.visibility = View.VISIBLE
        } else {
            window.setStatusBarColor("#FFFFFFFF".parseColor())
            val headerShadeView =
                findViewById<View>(R.id.inner_detail_header_shade) as? LinearLayout
            headerShadeView?.visibility = View.GONE
        }
    }

    /**
     * Same as setHeaderShadeVisible, but it also shows or hides the bottom bar, which must be
     * non-null.
     */
    fun setShadeAndBottomBarVisible(shadeVisible: Boolean) {
        if (shadeVisible) {
            window.setStatusBarColor("#66000000".parseColor())
            val headerShadeView =
                findViewById<View>(R.id.inner_detail_header_shade) as? LinearLayout
            headerShadeView?.visibility = View.VISIBLE
            bottomBar!!.visibility = View.VISIBLE
        } else {
            window.setStatusBarColor("#FFFFFFFF".parseColor())
            val headerShadeView =
                findViewById<View>(R.id.inner_detail_header_shade) as? LinearLayout
            headerShadeView?.visibility = View.GONE
            bottomBar!!.visibility = View.GONE
        }
    }


    /**
     * While comments are loading on a screen opened from the inner list, back returns to
     * InnerActivity with CLEAR_TOP instead of the default back behaviour.
     */
    override fun onBackPressed() {
        val spaceId = intent.getLongExtra("spaceId", 0)
        val fromInnerList = intent.getBooleanExtra("fromInnerList", false)
        if (innerViewModel.loadingComments && fromInnerList) {
            val intent = Intent(this, InnerActivity::class.java)
            intent.putExtra("spaceId", spaceId)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Clears the app-wide recording flag and ends the view model's subscriptions when this screen
     * goes away.
     */
    override fun onDestroy() {
        AppState.recording = false
        innerViewModel.clear()
        super.onDestroy()
    }

    /**
     * The root view must already be set by initViews, because it is dereferenced with !!. The
     * listener is added on every resume.
     */
    override fun onResume() {
        super.onResume()
        val rootView = getActivityRootView()
        rootView!!.addOnLayoutChangeListener(this)
        val spaceId = intent.getLongExtra("spaceId", 0)
    }

    /**
     * The fragment transaction is committed, then the layout is set. The view lookups must come
     * after setContentView or they return null. Subscriptions are bound last because
     * bindClickListeners looks up its views without null checks.
     */
    override fun initViews() {
        supportFragmentManager.beginTransaction()
            .replace(R.id.inner_detail_frame,detailFragment)
            .commit()

        val InnerDetailUi = InnerDetailUi()
        InnerDetailUi.setContentView(this)
        avatarView = findViewById(R.id.inner_detail_avatar)
        usernameLayout = findViewById(R.id.inner_detail_username)
        dateView = findViewById(R.id.inner_detail_date)
        setActivityRootView(findViewById(R.id.inner_detail))
        articleTitleLayout = findViewById(R.id.inner_detail_article_title)
        articleTitleText = findViewById(R.id.inner_detail_article_title_text)
        redPacketSign = findViewById(R.id.inner_detail_red_packet_sign)
        normalTitleLayout = findViewById(R.id.inner_detail_normal_title)
        statusView = findViewById(R.id.tv_status)
        moreLayout = findViewById(R.id.inner_detail_more)
        blockLayout = findViewById(R.id.inner_detail_block)
        toolbarLayout = findViewById<View>(R.id.inner_detail_toolbar) as? LinearLayout
        // Reapplies the current configuration locale to the app.
        val configuration = resources.configuration
        val currentLocale = configuration.locale
        updateAppLocale(this, currentLocale)
        observeActionResult()
        bindClickListeners()
    }

    /**
     * Redirects later status toggles to the given view.
     */
    fun setInnerRemoveView(removeView: View) {
        statusView = removeView
    }

    /**
     * Acts only when both the gallery and audio buttons are visible. It then hides the shade and
     * bottom bar, switches back to the unfocused comment layout and restores the draft text into
     * it.
     */
    override fun onKeyboardHidden() {
        val galleryButton =
            findViewById<View>(R.id.inner_detail_gallery_button) as? RelativeLayout

        if (galleryButton != null && galleryButton.visibility == View.VISIBLE) {
            val audioButton =
                findViewById<View>(R.id.inner_detail_audio_button) as? RelativeLayout
            if (audioButton != null && audioButton.visibility == View.VISIBLE) {
                setShadeAndBottomBarVisible(false)
                (findViewById<View>(R.id.inner_detail_comment_unfocused_layout) as? LinearLayout)?.visibility =
                    View.VISIBLE
                (findViewById<View>(R.id.inner_detail_comment_focused_layout) as? LinearLayout)?.visibility =
                    View.GONE
                (findViewById<View>(R.id.inner_detail_comment_unfocused_content) as? TextView)?.text =
                    commentDraft
            }
        }
    }


    /**
     * Any keyboard appearance shows the shade and bottom bar.
     */
    override fun onKeyboardShown() {
        setShadeAndBottomBarVisible(true)
    }
}
