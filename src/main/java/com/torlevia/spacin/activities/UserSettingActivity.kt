/*
 * Shows one space member's settings and lets the viewer remove that member or grant or revoke
 * their admin flag. initViews first copies spaceId and userId from the intent into the
 * SpaceMemberViewModel, then sets its admin flag, because the UI component is built from these
 * values. It then hides items by role and status, requests the space data, and subscribes to three
 * result streams. The dialogs and the switch only start requests through removeMember and
 * updateAdmin, and the subscribers in observeResults apply the results. The view model's admin and
 * notifyMember fields are shared between handlers and subscribers, and onDestroy clears the view
 * model.
 */
package com.torlevia.spacin.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.Switch
import androidx.appcompat.app.AlertDialog
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxReturnableActivity
import com.torlevia.spacin.components.ListItemsView
import com.torlevia.spacin.util.showApiError
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.android.schedulers.AndroidSchedulers
import org.jetbrains.anko.alert
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.toast

class UserSettingActivity : RxReturnableActivity() {
    override fun initViews() {
        if (intent.getBooleanExtra("isGoBack", false)) {
            onBackPressed()
        }
        // Missing extras default to 0L, and these ids are later used to load data and to build the
        // navigation intents.
        settings.spaceId = intent.getLongExtra("spaceId", 0L)
        settings.userId = intent.getLongExtra("userId", 0L)
        val memberRole = settings.getMemberRole()
        // Admin is derived only from member role 2, so a member role of 1 or 3 leaves it false.
        settings.admin = false
        if (memberRole == 2) {
            settings.admin = true
        }
        // Both values were assigned just above, so these non-null assertions hold here.
        val isAdmin = settings.admin!!
        val userId = settings.userId!!
        UserSettingComponent(isAdmin, userId).setContentView(this)

        //admin settings are only shown for own role 1
        if (settings.getSelfRole() != 1) {
            (findViewById<View?>(R.id.user_setting_admin_layout) as? LinearLayout)?.visibility =
                View.GONE
        }

        // The listener is attached before the visibility checks below, so it is set even when the
        // item ends up hidden.
        val rmv = findViewById<View?>(R.id.user_setting_remove) as? ListItemsView
        rmv?.setOnItemClickListener { _, _, _, _ ->

            val builder = AlertDialog.Builder(this@UserSettingActivity)
            settings.notifyMember = false

            val user = settings.getUser()
            // A member status of -1 titles the dialog with the canceled-account text instead of a
            // user name and adds no checkbox, so notifyMember stays false for that removal.
            if (settings.getMemberStatus() == -1) {
                builder.setTitle(
                    String.format(
                        getString(R.string.space_member_remove_member_title),
                        getString(R.string.settings_account_canceled)
                    )
                )
            } else {

                builder.setTitle(
                    String.format(
                        getString(R.string.space_member_remove_member_title),
                        user!!.userName
                    )
                )

                // notifyMember holds the checkbox state; it starts false each time the dialog opens
                // and is reset to false after a removal succeeds.
                builder.setMultiChoiceItems(
                    arrayOf(getString(R.string.space_member_forbid_add_again_tips)), null
                ) { _, _, isChecked ->
                    settings.notifyMember = isChecked
                }
            }
            // Confirm only starts the request, and success or failure is handled by the
            // remove-member subscriber in observeResults.
            builder.setPositiveButton(getString(R.string.confirm)) { _, _ ->
                settings.removeMember()
            }

            builder.setNegativeButton(getString(R.string.cancel)) { _, _ ->

            }
            builder.show()

        }

        //hide remove member item when the own role can not remove this member
        if (((settings.getSelfRole() == 3)
                    || (settings.getSelfRole() >= settings.getMemberRole()))
            && null != rmv
        ) {
            // Self role 1 against member role 2 keeps the item visible, while self role 2 against
            // member role 2 (2 >= 2) or self role 3 against any member hides it.
            rmv.visibility = View.GONE
        }

        // A member with status -1 also loses the report item and the admin section.
        if (settings.getMemberStatus() == -1) {
            (findViewById<View?>(R.id.user_setting_report) as? ListItemsView)?.visibility =
                View.GONE
            (findViewById<View?>(R.id.user_setting_admin_layout) as? LinearLayout)?.visibility =
                View.GONE
        }
        // The loaded space data reaches the space-data subscriber in observeResults, where a space
        // of type 2 also hides the remove item.
        settings.loadSpaceData(settings.spaceId!!)

        bindSwitch()
        observeResults()
    }

    /**
     * Each stream delivers on the main thread and is disposed through bindToLifecycle, and the
     * returned Disposables are not kept, which is why the lint check is suppressed.
     */
    @SuppressLint("CheckResult")
    private fun observeResults() {
        settings
            .getSpaceDataObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe { res ->
                if (isPaused()) {
                    // Results that arrive while the activity is paused are dropped, so the remove
                    // item stays as it was for that emission.
                    return@subscribe
                }
                // Code 0 means success in all three streams, and any other code goes to
                // showApiError.
                when (res.code) {
                    0 -> {
                        res.data?.also {
                            if (it.type == 2) {
                                (findViewById<View?>(R.id.user_setting_remove) as? ListItemsView)?.visibility =
                                    View.GONE
                            }
                        }
                    }
                    else -> showApiError(res.code, null, null)
                }
            }

        settings
            .getSetAdminObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe { res ->
                when (res.code) {
                    0 -> {
                        // True means admin was granted and false means it was revoked, so the
                        // switch and settings.admin follow the server result, not the tap.
                        if (res.data!!) {
                            this.toast(getString(R.string.setting_success))
                            settings.admin = true
                            (findViewById<View?>(R.id.user_setting_swtich) as? Switch)?.isChecked = true
                        } else {
                            this.toast(getString(R.string.cancel_success))
                            settings.admin = false
                            (findViewById<View?>(R.id.user_setting_swtich) as? Switch)?.isChecked = false
                        }
                    }
                    else -> showApiError(res.code, null, null)
                }
            }

        settings
            .getRemoveMemberObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe { res ->
                when (res.code) {
                    0 -> {
                        this.toast(getString(R.string.space_member_remove_success))
                        settings.notifyMember = false
                        // The isFromMemberList extra decides whether a successful removal returns
                        // to the member list or to the profile screen.
                        if (intent.getBooleanExtra("isFromMemberList", false)) {
                            val intent = Intent(this, SpaceMembersActivity::class.java)
                            // The list type is taken from the viewed member's admin flag, so
                            // removing an admin returns to the "admin" list.
                            if (settings.admin!!) {
                                intent.putExtra("type", "admin")
                            } else {
                                intent.putExtra("type", "member")
                            }
                            intent.putExtra("spaceId", settings.spaceId)
                            intent.putExtra("isTransfer", false)
                            // With CLEAR_TOP, if the target is already in the back stack, the
                            // activities above it, including this one, are finished.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            startActivity(intent)
                        } else {
                            val intent = Intent(this, UserProfileActivity::class.java)
                            intent.putExtra("isGoBack", true)
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            startActivity(intent)
                        }
                    }
                    else -> showApiError(res.code, null, null)
                }
            }
    }

    /**
     * Each tap first forces the switch back to its current state, so it only changes when the
     * set-admin subscriber reports success.
     */
    @SuppressLint("CheckResult")
    private fun bindSwitch() {
        RxView.clicks(findViewById<View>(R.id.user_setting_swtich))
            .compose(bindToLifecycle())
            .subscribe {
                //remove administrator
                if (settings.admin!!) {
                    (findViewById<View?>(R.id.user_setting_swtich) as? Switch)?.isChecked = true
                    alert(
                        getString(R.string.space_member_cancel_admin_tips),
                        getString(R.string.space_member_cancel_admin_title)
                    ) {
                        positiveButton(getString(R.string.confirm)) {
                            settings.updateAdmin(false)
                        }
                        negativeButton(getString(R.string.cancel)) {}
                    }.show()
                } else {
                    //the space is banned
                    if (settings.getSpaceDataFromDb(settings.spaceId ?: 0L)?.isBanned == true) {
                        (findViewById<View?>(R.id.user_setting_swtich) as? Switch)?.isChecked =
                            false
                        toast(getString(R.string.space_profile_banned_tips))
                    } else {
                        (findViewById<View?>(R.id.user_setting_swtich) as? Switch)?.isChecked =
                            false
                        settings.updateAdmin(true)
                    }
                }
            }
    }

    /**
     * The view model is cleared before the superclass teardown.
     */
    override fun onDestroy() {
        settings.clear()
        super.onDestroy()
    }


    private val settings = SpaceMemberViewModel()
}
