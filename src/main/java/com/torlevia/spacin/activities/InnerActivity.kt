/*
 * Hosts one space's feed. initViews reads spaceId, hands it to SpaceDetailViewModel, builds the
 * Anko layout (which keeps the title component), sets the title from the database and places
 * InnerFragment in inner_frame. Publishing opens NewInnerActivity for a result, and RESULT_OK
 * reloads the feed; onNewIntent switches or reloads this same instance. The view model is cleared
 * in onDestroy.
 */
package com.torlevia.spacin.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxReturnableActivity
import com.torlevia.spacin.components.ToolbarTitleComponent
import com.torlevia.spacin.fragments.InnerFragment
import com.torlevia.spacin.services.SpaceService
import com.torlevia.spacin.spacedetail.SpaceDetailViewModel
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.onNoDoubleClick
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 * The home of one space: its title bar (publish, space profile) over InnerFragment, the space's
 * feed. Extras: spaceId (required); isReadDataFromDb, isExecuteAnim, isJumpToInner and
 * isFromRecordVideo are accepted and change nothing here.
 */
class InnerActivity : RxReturnableActivity() {

    companion object {
        /**
         * The request code for NewInnerActivity, matched in onActivityResult.
         */
        const val REQUEST_NEW_INNER = 3001

        fun start(context: Context, spaceId: Long) {
            val intent = Intent(context, InnerActivity::class.java)
            intent.putExtra("spaceId", spaceId)
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    var spaceId = 0L
        private set

    /** The space's state read by the pages hosted here (InnerMallFragment pages its goods with it). */
    val viewModel = SpaceDetailViewModel()

    private var innerFragment: InnerFragment? = null
    private var titleComponent: ToolbarTitleComponent? = null

    override fun initViews() {
        // Without the extra the id is 0.
        spaceId = intent.getLongExtra("spaceId", 0L)
        viewModel.spaceId = spaceId
        // Must run before showSpaceTitle, because titleComponent is only assigned inside
        // createView; called earlier, the title would be skipped through the safe call.
        InnerActivityUI().setContentView(this)
        showSpaceTitle()

        // The safe calls skip wiring silently if a view is not found.
        findViewById<View>(R.id.inner_activity_publish)?.onNoDoubleClick { openPublish() }
        findViewById<View>(R.id.inner_activity_profile)?.onNoDoubleClick {
            SpaceDetailActivity.start(this@InnerActivity, spaceId, true, false)
        }

        val fragment = InnerFragment()
        // Kept so onNewIntent and onActivityResult can reach the feed; those calls do nothing
        // while it is null.
        innerFragment = fragment
        supportFragmentManager.beginTransaction().replace(R.id.inner_frame, fragment).commit()
    }

    override fun onDestroy() {
        // Cleared before super.onDestroy, once the screen is being torn down.
        viewModel.clear()
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent == null) return
        // Replacing the stored intent makes later reads of intent see the new extras.
        setIntent(intent)
        // An intent without spaceId keeps the current id, so it only reloads the feed.
        val newSpaceId = intent.getLongExtra("spaceId", spaceId)
        // Opened again (e.g. after a re-edit): another space replaces the feed, the same one reloads.
        spaceId = newSpaceId
        viewModel.spaceId = newSpaceId
        showSpaceTitle()
        // The fragment gets the new id before reloading, so the reload fetches the new space.
        innerFragment?.setSpaceId(newSpaceId)
        innerFragment?.reloadInners()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed publish leaves the feed as it is.
        if (requestCode == REQUEST_NEW_INNER && resultCode == Activity.RESULT_OK) {
            innerFragment?.reloadInners()
        }
    }

    fun showSpaceTitle() {
        // A space missing from the database shows an empty title.
        titleComponent?.setTitle(SpaceService.getSpaceDataByIdFromDb(spaceId)?.title ?: "")
    }

    private fun openPublish() {
        val space = SpaceService.getSpaceDataByIdFromDb(spaceId)
        // A banned member of this space may not post.
        if (space?.isBanned == true) {
            android.widget.Toast.makeText(this, getString(R.string.space_profile_ban_create_inner),
                android.widget.Toast.LENGTH_SHORT).show()
            return
        }
        val intent = Intent(this, NewInnerActivity::class.java)
        intent.putExtra("spaceId", spaceId)
        intent.putExtra("postType", 0)
        startActivityForResult(intent, REQUEST_NEW_INNER)
    }

    /**
     * An inner class, so createView can store the title component in the activity's
     * titleComponent.
     */
    private inner class InnerActivityUI : AnkoComponent<AppCompatActivity> {
        override fun createView(ui: AnkoContext<AppCompatActivity>): View = with(ui) {
            relativeLayout {
                backgroundColor = "#F0F1F2".parseColor()
                verticalLayout {
                    relativeLayout {
                        backgroundColor = Color.WHITE
                        val component = ToolbarTitleComponent()
                        titleComponent = component
                        addView(component.createView(AnkoContext.create(context)))
                        textView {
                            id = R.id.inner_activity_profile
                            text = owner.getString(R.string.space_profile_introduction)
                            textSize = 14f
                            textColor = "#333333".parseColor()
                            gravity = Gravity.CENTER
                        }.lparams(wrapContent, wrapContent) {
                            centerVertically()
                            // The profile label is placed left of the publish label, so both must
                            // stay in this same RelativeLayout.
                            addRule(RelativeLayout.LEFT_OF, R.id.inner_activity_publish)
                            rightMargin = dip(12)
                        }
                        textView {
                            id = R.id.inner_activity_publish
                            text = owner.getString(R.string.inner_list_publish)
                            textSize = 14f
                            textColor = "#42B8AC".parseColor()
                            gravity = Gravity.CENTER
                        }.lparams(wrapContent, wrapContent) {
                            centerVertically()
                            addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                            rightMargin = dip(16)
                        }
                    }.lparams(matchParent, wrapContent)
                    frameLayout {
                        id = R.id.inner_frame
                    }.lparams(matchParent, matchParent)
                }.lparams(matchParent, matchParent)
                // Above everything: the red packet overlay of the feed is added here.
                relativeLayout {
                    // This container is matched by id, is transparent and has no click handler, so
                    // while empty the feed beneath it stays visible.
                    id = R.id.inner_red_packet_layout
                    backgroundColor = Color.TRANSPARENT
                }.lparams(matchParent, matchParent)
            }
        }
    }
}
