/*
 * Lets the user turn a space's note switch on or off. Switch clicks call repository.setNote, and
 * the outcome arrives separately through getNoteObservable. On success, a toast is shown and the
 * switch is set to the returned value. Any other code goes to showApiError. Turning the switch off
 * needs confirmation in an alert, while turning it on is sent at once.
 */
package com.torlevia.spacin.activities

import android.annotation.SuppressLint
import android.view.View
import android.widget.Switch
import android.widget.Toast
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxReturnableActivity
import com.torlevia.spacin.util.showApiError
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.android.schedulers.AndroidSchedulers
import org.jetbrains.anko.alert
import org.jetbrains.anko.setContentView

class NoteBoardSettingActivity : RxReturnableActivity() {
    private val repository = NoteViewModel()

    @SuppressLint("CheckResult")
    private fun observeNoteSwitchResult() {
        repository.getNoteObservable().observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe {
            if (it.code == 0) {
                // The !! throws if a success result carries null data.
                if (it.data!!) {
                    val toast = Toast.makeText(this, getString(R.string.opened), Toast.LENGTH_SHORT)
                    toast.show()
                } else {
                    val toast = Toast.makeText(this, getString(R.string.closed), Toast.LENGTH_SHORT)
                    toast.show()
                }
                (findViewById<View>(R.id.note_board_setting_switch) as? Switch)?.isChecked = it.data!!
            } else {
                showApiError(it.code, null, null)
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun bindSwitch() {
        val spaceId = intent.getLongExtra("spaceId", 0)
        RxView.clicks(findViewById<View>(R.id.note_board_setting_switch)).compose(bindToLifecycle()).subscribe {
            // The click has already toggled the switch, so isChecked is the new state and true
            // means the user turned it on.
            if ((findViewById<View>(R.id.note_board_setting_switch) as? Switch)?.isChecked ?: false) {
                repository.setNote(spaceId, true)
            } else {
                (findViewById<View>(R.id.note_board_setting_switch) as? Switch)?.isChecked = true
                alert(
                    getString(R.string.chat_setting_notification_alert_tip),
                    getString(R.string.chat_setting_notification_alert)
                ) {
                    positiveButton(getString(R.string.chat_ban)) { _ ->
                        (findViewById<View>(R.id.note_board_setting_switch) as? Switch)?.isChecked = false
                        repository.setNote(spaceId, false)
                    }
                    negativeButton(getString(R.string.cancel)) {
                    }
                }.show()
            }

        }
    }

    override fun initViews() {
        val spaceId = intent.getLongExtra("spaceId", 0)
        // Both !! throw if the space is not stored or its canLeaveNote is null.
        val spaceData = repository.getSpaceData(spaceId)!!

        val component = ChatSettingUi(spaceData.canLeaveNote!!)
        component.setContentView(this)
        bindSwitch()
        // Subscribed after the click handler is bound, but still within initViews, so the observer
        // is in place before any click can be handled.
        observeNoteSwitchResult()
    }
}
