/*
 * Lets the user pick a space and then, when the toolbar's next button is tapped, either forwards
 * shared content (a link, a collection or an inner) to a posting screen or returns the chosen
 * spaceId to the caller. SpaceChooserFragment fills the frame, spaceId is a public property this
 * class only reads, and each boolean pushed into enabledState restyles and rebinds the next
 * button. initViews reads type from the intent, and dispatchResult branches on it once the tap
 * handler's checks pass.
 */
package com.torlevia.spacin.activities

import android.app.Activity
import android.content.Intent
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxReturnableActivity
import com.torlevia.spacin.fragments.SpaceChooseViewModel
import com.torlevia.spacin.fragments.SpaceChooserFragment
import com.torlevia.spacin.util.AnalyticsReporter
import com.torlevia.spacin.util.ResultSubject
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.onNoDoubleClick
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alert
import org.jetbrains.anko.dip
import org.jetbrains.anko.padding
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView

class SpaceChooserActivity : RxReturnableActivity() {
    /**
     * Created on first access, so the provider is resolved against the activity after construction
     * rather than during field initialization.
     */
    private val viewModel by lazy { ViewModelProvider(this).get(SpaceChooseViewModel::class.java) }
    /**
     * Stays null until set from outside; the link, collection and inner branches read it with !!,
     * and only the goods branch tolerates null.
     */
    var spaceId: Long? = null
    /**
     * Empty until initViews reads the "type" extra; an empty or unrecognised value falls to the
     * else branch of dispatchResult.
     */
    var type = ""
        private set
    /**
     * Every emission restyles the next button and replaces its click handler.
     */
    val enabledState = ResultSubject<Boolean>()

    companion object {
        // Opens the chooser in goods mode; the chosen spaceId comes back as the activity result
        fun start(activity: Activity, spaceId: Long, requestCode: Int) {
            val intent = Intent(activity, SpaceChooserActivity::class.java)
            intent.putExtra("type", "goods")
            intent.putExtra("spaceId", spaceId)
            activity.startActivityForResult(intent, requestCode)
        }

        // Runs on each enabledState emission and registers a new click handler each time, so a
        // false value swaps in a no-op handler rather than only dimming the text.
        private fun applyNextButtonState(
            tv: TextView,
            activity: SpaceChooserActivity,
            enable: Boolean
        ) {
            if (enable) {
                tv.textColor = parseColor("#FF66C2B9")
                tv.onNoDoubleClick {
                    ///检查是否有权限发布
                    val space = activity.viewModel.getSpaceById(activity.spaceId!!)
                    val member = activity.viewModel.getSpaceMember(activity.spaceId!!)
                    ///检查是否被封禁
                    if (space!!.isBanned) {
                        val text = activity.getString(R.string.space_profile_banned_tips)
                        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show()
                        return@onNoDoubleClick
                    }
                    ///检查是否被禁止发布内容
                    if (space.bannedToPost!!) {
                        ///成员角色为3时：弹窗提示
                        if (member != null && member.role == 3) {
                            activity.alert(activity.getString(R.string.new_inner_banned_tip)) {
                                positiveButton(activity.getString(R.string.sure)) { }
                            }.show()
                            return@onNoDoubleClick
                        }
                    }
                    activity.dispatchResult()
                }
            } else {
                tv.textColor = parseColor("#6666C2B9")
                tv.onNoDoubleClick { }
            }
        }
    }

    /**
     * Each branch ends with finish(), so the chooser leaves the back stack whether it forwards or
     * returns a result.
     */
    private fun dispatchResult() {
        when (type) {
            "link" -> {
                AnalyticsReporter.logEvent(
                    this,
                    "new_inner",
                    mutableMapOf("from" to "shared")
                )
                val favicon = intent.getStringExtra("favicon")
                val title = intent.getStringExtra("title")
                val url = intent.getStringExtra("url")
                val newInnerIntent = Intent(this, NewInnerActivity::class.java)
                newInnerIntent.putExtra("postType", 0)
                newInnerIntent.putExtra("spaceId", spaceId!!)
                newInnerIntent.putExtra("title", title)
                val imageUri = intent.getStringExtra("imageUri")
                // A non-empty imageUri replaces favicon and sets isLocalUri to true; a null or
                // empty imageUri sends the original favicon and leaves isLocalUri unset.
                if (imageUri.isNullOrEmpty()) {
                    newInnerIntent.putExtra("favicon", favicon)
                } else {
                    newInnerIntent.putExtra("favicon", imageUri)
                    newInnerIntent.putExtra("isLocalUri", true)
                }
                newInnerIntent.putExtra("isForward", true)
                newInnerIntent.putExtra("url", url)
                startActivity(newInnerIntent)
                finish()
            }

            "collection" -> {
                val collection = intent.getSerializableExtra("collection")
                val forwardIntent = Intent(this, NewForwardInnerActivity::class.java)
                forwardIntent.putExtra("spaceId", spaceId!!)
                forwardIntent.putExtra("type", "collection")
                forwardIntent.putExtra("collection", collection)
                startActivity(forwardIntent)
                finish()
            }

            "goods" -> {
                // Goods post chooser - return spaceId to caller
                val resultIntent = Intent()
                // A null spaceId is sent as 0L, so the caller always gets a Long extra.
                resultIntent.putExtra("spaceId", spaceId ?: 0L)
                setResult(Activity.RESULT_OK, resultIntent)
                finish()
            }

            else -> {
                // Covers "inner", an empty type and any other value.
                val inner = intent.getSerializableExtra("inner")
                val forwardIntent = Intent(this, NewForwardInnerActivity::class.java)
                forwardIntent.putExtra("spaceId", spaceId!!)
                forwardIntent.putExtra("type", "inner")
                forwardIntent.putExtra("inner", inner)
                startActivity(forwardIntent)
                finish()
            }
        }
    }

    override fun onBackPressed() {
        // Back always reports RESULT_CANCELED with no spaceId.
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.next, menu)
        val item = menu.findItem(R.id.next_step)
        val tv = AnkoContext.create(this).textView {
            text = getString(R.string.next_step)
            textSize = 15f
            // Starts in the disabled color until enabledState emits true.
            textColor = parseColor("#6666C2B9")
            padding = dip(16)
        }
        item.actionView = tv
        // Bound to the activity lifecycle; each call of this method creates a new TextView and a
        // new subscription.
        enabledState.observe().compose(bindToLifecycle<Boolean>()).subscribe {
            applyNextButtonState(tv, this, it)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The up arrow takes the same cancel path as the back button.
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun initViews() {
        // commit only schedules the transaction, so the container from SpaceChooserLayout exists
        // by the time it runs.
        supportFragmentManager.beginTransaction()
            .replace(R.id.space_chooser_frame, SpaceChooserFragment())
            .commit()
        SpaceChooserLayout().setContentView(this)
        // Set here, before the next button can be tapped and dispatchResult reads it.
        type = intent.getStringExtra("type") ?: ""
    }
}
