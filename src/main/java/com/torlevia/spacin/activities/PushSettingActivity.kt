/*
 * Shows and edits the push settings of one space: a do-not-disturb switch plus comment, inner and
 * note-board switches, for the space whose id arrives in the "spaceId" intent extra. initViews
 * reads the stored space data to set the starting switch states, builds the layout, then wires the
 * click listeners and the result observers. Each click sends a request through pushStore, and the
 * outcome comes back on a separate subject. Only a zero result code updates the switch, shows a
 * toast and calls notifyPushChange. Every Rx subscription is tied to the activity lifecycle
 * through bindToLifecycle.
 */
package com.torlevia.spacin.activities

import android.annotation.SuppressLint
import android.view.View
import android.widget.Switch
import android.widget.Toast
import com.jakewharton.rxbinding2.view.RxView
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxReturnableActivity
import com.torlevia.spacin.util.showApiError
import io.reactivex.android.schedulers.AndroidSchedulers
import org.jetbrains.anko.alert
import org.jetbrains.anko.setContentView

/**
 * Screen holding a single SpaceMemberPushViewModel; request calls and result subjects both go
 * through it, so clicks and observers meet only there.
 */
class PushSettingActivity : RxReturnableActivity() {


    /**
     * CheckResult is suppressed because each subscription is ended by bindToLifecycle rather than
     * by keeping the returned Disposable.
     */
    @SuppressLint("CheckResult")
    private fun observeSwitchResults() {
        // Turning do-not-disturb on clears the other switches; turning it off restores the stored values
        pushStore.getSilenceSubject().observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
            .subscribe {
                // A non-zero code means the request failed; no switch is changed here and the code
                // goes to showApiError.
                if (it.code == 0) {
                    if (it.data!!) {
                        val text = getString(R.string.opened)
                        Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
                        (findViewById<View>(R.id.space_profile_setting_comment_switch) as? Switch)?.isChecked =
                            false
                        (findViewById<View>(R.id.space_profile_setting_inner_switch) as? Switch)?.isChecked =
                            false
                        (findViewById<View>(R.id.space_profile_setting_note_board_switch) as? Switch)?.isChecked =
                            false
                    } else {
                        val text = getString(R.string.closed)
                        Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
                        // A missing extra gives 0L; if no space data is found for the id, all
                        // three switches are turned off.
                        val spaceId = intent.getLongExtra("spaceId", 0L)
                        val spaceData = pushStore.getSpaceDataById(spaceId)

                        (findViewById<View>(R.id.space_profile_setting_comment_switch) as? Switch)?.isChecked =
                            spaceData != null && spaceData.commentPush!!
                        (findViewById<View>(R.id.space_profile_setting_inner_switch) as? Switch)?.isChecked =
                            spaceData != null && spaceData.innerPush!!
                        (findViewById<View>(R.id.space_profile_setting_note_board_switch) as? Switch)?.isChecked =
                            spaceData != null && spaceData.notePush!!
                    }
                    (findViewById<View>(R.id.space_profile_message_switch) as? Switch)?.isChecked = it.data!!

                    // Called only after a successful result, once the switch states have been
                    // applied.
                    pushStore.notifyPushChange()
                } else {
                    showApiError(it.code, null, null)
                }
            }

        // The comment, inner and note-board observers follow one pattern: on success they toast
        // opened or closed and set only their own switch to the returned value.
        pushStore.getCommentPushSubject().observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
            .subscribe {
                if (it.code == 0) {
                    if (it.data!!) {
                        val text = getString(R.string.opened)
                        Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
                    } else {
                        val text = getString(R.string.closed)
                        Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
                    }
                    (findViewById<View>(R.id.space_profile_setting_comment_switch) as? Switch)?.isChecked =
                        it.data!!
                    pushStore.notifyPushChange()
                } else {
                    showApiError(it.code, null, null)
                }
            }

        pushStore.getInnerPushSubject().observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
            .subscribe {
                if (it.code == 0) {
                    if (it.data!!) {
                        val text = getString(R.string.opened)
                        Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
                    } else {
                        val text = getString(R.string.closed)
                        Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
                    }
                    (findViewById<View>(R.id.space_profile_setting_inner_switch) as? Switch)?.isChecked =
                        it.data!!
                    pushStore.notifyPushChange()
                } else {
                    showApiError(it.code, null, null)
                }
            }

        pushStore.getNoteBoardPushSubject().observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
            .subscribe {
                if (it.code == 0) {
                    if (it.data!!) {
                        val text = getString(R.string.opened)
                        Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
                    } else {
                        val text = getString(R.string.closed)
                        Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
                    }
                    (findViewById<View>(R.id.space_profile_setting_note_board_switch) as? Switch)?.isChecked =
                        it.data!!
                    pushStore.notifyPushChange()
                } else {
                    showApiError(it.code, null, null)
                }
            }
    }

    /**
     * Clicks are read after the Switch has already toggled, so isChecked holds the state the user
     * asked for, and each request sent carries that state.
     */
    @SuppressLint("CheckResult")
    private fun bindSwitchListeners() {
        // Read once when the listeners are bound; every click handled in this method sends this
        // id.
        val spaceId = intent.getLongExtra("spaceId", 0L)
        // Turning do-not-disturb on needs confirmation: the switch is unchecked at once, and only
        // the positive dialog button checks it again and calls setSilence(spaceId, true);
        // cancelling leaves it off and sends nothing. Turning it off sends setSilence(spaceId,
        // false) straight away.
        RxView.clicks(findViewById<View>(R.id.space_profile_message_switch))
            .compose(this.bindToLifecycle())
            .subscribe {
                if ((findViewById<View>(R.id.space_profile_message_switch) as? Switch)?.isChecked == true) {
                    (findViewById<View>(R.id.space_profile_message_switch) as? Switch)?.isChecked = false
                    val alertText = this.getString(R.string.inner_detail_message_no_disturb_alert)
                    alert(alertText, this.getString(R.string.inner_detail_message_no_disturb)) {
                        positiveButton(getString(R.string.inner_detail_message_open)) {
                            (findViewById<View>(R.id.space_profile_message_switch) as? Switch)?.isChecked =
                                true
                            pushStore.setSilence(spaceId, true)
                        }
                        negativeButton(getString(R.string.cancel)) { }
                    }.show()
                } else {
                    pushStore.setSilence(spaceId, false)
                }
            }

        RxView.clicks(findViewById<View>(R.id.space_profile_setting_comment_switch))
            .compose(bindToLifecycle())
            .subscribe {
                // The true and false branches differ only in the flag passed to setCommentPush;
                // the two switches below do the same with their own setters.
                if ((findViewById<View>(R.id.space_profile_setting_comment_switch) as? Switch)?.isChecked == true) {
                    pushStore.setCommentPush(spaceId, true)
                } else {
                    pushStore.setCommentPush(spaceId, false)
                }
            }

        RxView.clicks(findViewById<View>(R.id.space_profile_setting_inner_switch))
            .compose(bindToLifecycle())
            .subscribe {
                if ((findViewById<View>(R.id.space_profile_setting_inner_switch) as? Switch)?.isChecked == true) {
                    pushStore.setInnerPush(spaceId, true)
                } else {
                    pushStore.setInnerPush(spaceId, false)
                }
            }

        RxView.clicks(findViewById<View>(R.id.space_profile_setting_note_board_switch))
            .compose(bindToLifecycle())
            .subscribe {
                if ((findViewById<View>(R.id.space_profile_setting_note_board_switch) as? Switch)?.isChecked == true) {
                    pushStore.setNoteBoardPush(spaceId, true)
                } else {
                    pushStore.setNoteBoardPush(spaceId, false)
                }
            }
    }


    /**
     * The layout is set first because bindSwitchListeners and observeSwitchResults both find the
     * switches by id.
     */
    override fun initViews() {
        val spaceId = intent.getLongExtra("spaceId", 0L)
        val spaceData = pushStore.getSpaceDataById(spaceId)
        // With no stored data the screen starts with every switch off.
        val isSilence = if (spaceData != null) spaceData.silence!! else false
        // While silenced, the three sub-switches start off whatever is stored; for example,
        // silence true with commentPush true shows the comment switch unchecked.
        val isInnerPush = if (spaceData == null || isSilence) false else spaceData.innerPush!!
        val isCommentPush = if (spaceData == null || isSilence) false else spaceData.commentPush!!
        val isNotePush = if (spaceData == null || isSilence) false else spaceData.notePush!!
        ProfileSettingsUi(
            isSilence,
            isInnerPush,
            isCommentPush,
            isNotePush
        ).setContentView(this)
        bindSwitchListeners()
        observeSwitchResults()
    }

    /**
     * Initialized when the activity is constructed, so it exists before any method here uses it.
     */
    private val pushStore = SpaceMemberPushViewModel()

}
