/*
 * Shows and edits one space's settings through SpaceManageViewModel: the space is read from the
 * local database and shown at once, then replaced when the server load answers. Redraws go through
 * setChecked, which tags each button so the listeners bound by onSwitch ignore the change and only
 * a user toggle reaches the view model. Each update answer arrives on its own observable and is
 * stored into spaceData on success; switch answers always end in a redraw from spaceData, so a
 * failed request puts the switch back. Turning tips on may first run an Alipay authorization whose
 * result comes back on the handler.
 */
package com.torlevia.spacin.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxReturnableActivity
import com.torlevia.spacin.fragments.ExitSpaceAlertFragment
import com.torlevia.spacin.fragments.dialog.AmountSelectFragment
import com.torlevia.spacin.fragments.dialog.TimeSelectFragment
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.services.SpaceMemberData
import com.torlevia.spacin.util.AuthResult
import com.torlevia.spacin.util.authenticate
import com.torlevia.spacin.util.showApiError
import io.reactivex.android.schedulers.AndroidSchedulers
import org.jetbrains.anko.alert
import org.jetbrains.anko.clearTask
import org.jetbrains.anko.findOptional
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.newTask
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.toast
import com.torlevia.spacin.util.onNoDoubleClick

/**
 * Settings of one space (extra "spaceId"), laid out by SpaceProfileComponent: the member's alias and
 * push settings, and for owners and admins the switches and the price and service time of the space.
 * Each change goes through SpaceManageViewModel; its result re-reads the switch from the server's
 * answer.
 */
class SpaceSettingActivity : RxReturnableActivity() {

    val viewModel = SpaceManageViewModel()
    private var spaceId = 0L
    /**
     * Re-read from the view model at start and after the alias screen returns; it feeds the alias
     * text and the alias screen's extras.
     */
    private var memberData: SpaceMemberData? = null
    /**
     * The copy every switch and value is drawn from; it is replaced by the server's answer and
     * updated in place by each successful change.
     */
    private var spaceData: SpaceData? = null

    /**
     * Gets the authorization result from authenticate, which is handed this handler in
     * bindDataModel. When both status values match, the auth code is bound to the Alipay account
     * and the chain continues in bindAlipayUidObservable; otherwise the tips switch is redrawn
     * from spaceData, which still holds it off.
     */
    @SuppressLint("HandlerLeak")
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            @Suppress("UNCHECKED_CAST")
            val result = AuthResult(msg.obj as Map<String, String>, true)
            if (TextUtils.equals(result.resultStatus, "9000") && TextUtils.equals(result.resultCode, "200")) {
                viewModel.bindAlipayUid(result.authCode!!)
            } else {
                toast(getString(R.string.transaction_auth_failed))
                showSwitches()
            }
        }
    }

    override fun initViews() {
        // 0 when the extra is missing; every request below is then made for space 0.
        spaceId = intent.getLongExtra("spaceId", 0L)
        // Read before the layout is built, since SpaceProfileComponent takes the member record.
        memberData = viewModel.getMemberData(spaceId)
        SpaceProfileComponent(memberData, spaceId).setContentView(this)
        spaceData = viewModel.loadSpaceDataFromDb(spaceId)
        viewModel.spaceData = spaceData
        // Switches are set before bindRows attaches their listeners, and the subscriptions in
        // bindDataModel are in place before the two requests below start.
        showSwitches()
        bindRows()
        bindDataModel()
        viewModel.loadSpaceData(spaceId)
        viewModel.loadChargePresets()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The alias screen saves on the server itself; the member record is read again.
        if (requestCode == REQUEST_ALIAS) {
            memberData = viewModel.getMemberData(spaceId)
            showAlias()
        }
    }

    override fun onDestroy() {
        viewModel.clear()
        super.onDestroy()
    }

    /**
     * Called by AmountSelectFragment with the chosen price.
     */
    fun setAmount(amount: String) {
        // Kept so that a success answer without data can still store the chosen price.
        viewModel.charge = amount
        viewModel.updateCharge(spaceId, amount)
    }

    /**
     * Called by TimeSelectFragment with the chosen end date ("yyyy/MM/dd").
     */
    fun setTimeRange(time: String, i: Int) {
        // Kept for the same fallback as the price: a success answer without data stores this
        // value.
        viewModel.serviceTime = time
        viewModel.updateServiceTime(spaceId, time)
    }

    private fun showAlias() {
        val alias = memberData?.alias
        // A null or empty alias shows the "not written" placeholder instead.
        findOptional<TextView>(R.id.space_setting_alias_text)?.text =
            if (alias == null || alias == "") getString(R.string.not_write) else alias
    }

    /**
     * Sets every switch and value from the stored space without firing the change listeners.
     */
    private fun showSwitches() {
        val space = spaceData ?: return
        setChecked(R.id.space_setting_ban_create_inner_switch, space.bannedToPost == true)
        setChecked(R.id.space_setting_apply_switch, space.apply == true)
        setChecked(R.id.space_setting_admire_switch, space.admirationFlag == true)
        setChecked(R.id.space_setting_question_switch, space.askFlag)
        setChecked(R.id.space_setting_address_switch, space.showAddressFlag)
        setChecked(R.id.new_space_mini_switch, space.wxminiFlag)
        // The type picks which section shows: a CHARGE space shows the charge section and hides
        // the free one, and any other type does the reverse.
        val charged = space.type == SpaceData.Type.CHARGE
        findOptional<View>(R.id.space_setting_about_free)?.visibility = if (charged) View.GONE else View.VISIBLE
        findOptional<View>(R.id.space_setting_about_charge)?.visibility = if (charged) View.VISIBLE else View.GONE
        findOptional<TextView>(R.id.space_setting_charge_fee_text)?.text =
            String.format(getString(R.string.order_unit_contain_count), space.chargePrice)
        findOptional<TextView>(R.id.space_setting_charge_time_text)?.text = serviceTimeText(space.serviceExpireDate)
    }

    /**
     * An empty date, or one starting with 9999, reads as forever; any other value is shown after
     * the "to" string.
     */
    private fun serviceTimeText(time: String): String =
        if (time == "" || time.startsWith("9999")) getString(R.string.space_profile_forever) else getString(R.string.space_profile_to) + time

    private fun setChecked(id: Int, checked: Boolean) {
        findOptional<CompoundButton>(id)?.let {
            // The tag is set before the state changes and cleared after, so onSwitch's listener
            // sees SETTING only during this programmatic change; without it, every redraw would
            // send each value back to the server.
            it.tag = SETTING
            it.isChecked = checked
            it.tag = null
        }
    }

    private fun onSwitch(id: Int, change: (Boolean) -> Unit) {
        findOptional<CompoundButton>(id)?.setOnCheckedChangeListener { button, checked ->
            if (button.tag != SETTING) change(checked)
        }
    }

    private fun bindRows() {
        showAlias()
        findOptional<View>(R.id.space_setting_alias)?.onNoDoubleClick {
            val intent = Intent(this@SpaceSettingActivity, UpdateStringActivity::class.java)
            intent.putExtra("type", 2)
            intent.putExtra("spaceId", spaceId)
            intent.putExtra("userId", memberData?.userId ?: 0L)
            intent.putExtra("key", "alias")
            intent.putExtra("title", getString(R.string.inner_detail_my_alias))
            intent.putExtra("value", memberData?.alias ?: "")
            startActivityForResult(intent, REQUEST_ALIAS)
        }
        findOptional<View>(R.id.space_setting_push_setting)?.onNoDoubleClick {
            val intent = Intent(this@SpaceSettingActivity, PushSettingActivity::class.java)
            intent.putExtra("spaceId", spaceId)
            startActivity(intent)
        }
        onSwitch(R.id.space_setting_ban_create_inner_switch) { viewModel.updateBannedToPost(spaceId, it) }
        onSwitch(R.id.space_setting_apply_switch) { viewModel.updateJoinApply(spaceId, it) }
        onSwitch(R.id.space_setting_question_switch) { viewModel.updateAskFlag(spaceId, it) }
        // These two flags go through the generic updateSpaceFlag, whose callback gives only a
        // result code, so on success the value stored is the one just sent.
        onSwitch(R.id.space_setting_address_switch) { flag ->
            viewModel.updateSpaceFlag(spaceId, "showAddressFlag", flag) { onFlagResult(it, flag) { space, f -> space.showAddressFlag = f } }
        }
        onSwitch(R.id.new_space_mini_switch) { flag ->
            viewModel.updateSpaceFlag(spaceId, "wxminiFlag", flag) { onFlagResult(it, flag) { space, f -> space.wxminiFlag = f } }
        }
        // A tap does not flip the mini switch (NoChangeSwitch); it flips, and is sent, once the owner confirms.
        findOptional<CompoundButton>(R.id.new_space_mini_switch)?.let { mini ->
            mini.setOnClickListener {
                // The click comes before any state change, so the wanted state is the opposite of
                // the current one; it picks the on or off wording.
                val on = !mini.isChecked
                alert(getString(if (on) R.string.inner_detail_dialog_mini_tips_on_content else R.string.inner_detail_dialog_mini_tips_off_content),
                    getString(if (on) R.string.inner_detail_dialog_mini_tips_on_title else R.string.inner_detail_dialog_mini_tips_off_title)) {
                    // As on the new space screen, the negative button carries the confirm label.
                    negativeButton(getString(R.string.confirm_to_sure)) { mini.toggle() }
                    positiveButton(getString(R.string.cancel)) { }
                }.show()
            }
        }
        // Turning tips on with no bound Alipay user starts the chain authSign, authenticate,
        // handler, bindAlipayUid, ending in updateAdmiration(true); any other toggle updates
        // directly.
        onSwitch(R.id.space_setting_admire_switch) { allow ->
            // Tips are paid out to the owner's Alipay account, so turning them on first binds one.
            if (allow && viewModel.getAlipayUser() == null) {
                viewModel.startAuthSign()
            } else {
                viewModel.updateAdmiration(spaceId, allow)
            }
        }
        findOptional<View>(R.id.space_setting_charge_fee)?.onNoDoubleClick {
            // The dialog calls setAmount with the chosen price; the presets are whatever the view
            // model holds when the dialog opens.
            AmountSelectFragment().let {
                it.presetAmounts = viewModel.chargePresets
                it.show(supportFragmentManager, "Dialog")
            }
        }
        findOptional<View>(R.id.space_setting_charge_time)?.onNoDoubleClick {
            TimeSelectFragment().let {
                it.selectedIndex = 4
                it.presetDate = spaceData?.serviceExpireDate
                it.show(supportFragmentManager, "Dialog")
            }
        }
        findOptional<View>(R.id.space_setting_quit)?.onNoDoubleClick {
            val charged = spaceData?.type == SpaceData.Type.CHARGE
            // A paid space's member leaves through the exit sheet: its fee record, and a refund within three days.
            if (charged) return@onNoDoubleClick ExitSpaceAlertFragment().let { it.spaceData = spaceData; it.show(supportFragmentManager, "Dialog") }
            alert(if (charged) getString(R.string.space_profile_quit_charge_space_tips) else "",
                getString(R.string.space_profile_space_quit)) {
                // Confirming sends quitSpace; its answer, handled in bindDataModel, leaves for
                // MainActivity.
                positiveButton(getString(R.string.confirm)) { viewModel.quitSpace(spaceId) }
                negativeButton(getString(R.string.cancel)) { }
            }.show()
        }
        findOptional<View>(R.id.space_setting_report)?.onNoDoubleClick {
            val intent = Intent(this@SpaceSettingActivity, ReportActivity::class.java)
            intent.putExtra("spaceId", spaceId)
            startActivity(intent)
        }
    }

    @SuppressLint("CheckResult")
    private fun bindDataModel() {
        // Each subscription is observed on the main thread and ends with the activity's lifecycle.
        viewModel.spaceDataObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe {
            // Only a success with data replaces both copies, the activity's and the view model's;
            // failures leave the stored space in place without a message.
            if (it.code == 0 && it.data != null) {
                spaceData = it.data
                viewModel.spaceData = it.data
                showSwitches()
            }
        }
        viewModel.chargePresetObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe {
            if (it.code == 0 && it.data != null) viewModel.chargePresets = it.data!!
        }
        viewModel.aliasObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe {
            findOptional<TextView>(R.id.space_setting_alias_text)?.text = it
        }
        // Each switch result either confirms the new state or, on failure, puts the switch back.
        viewModel.bannedToPostObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe {
            onFlagResult(it.code, it.data) { space, flag -> space.bannedToPost = flag }
        }
        viewModel.joinApplyObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe {
            onFlagResult(it.code, it.data) { space, flag -> space.apply = flag }
        }
        viewModel.askFlagObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe {
            onFlagResult(it.code, it.data) { space, flag -> space.askFlag = flag }
        }
        viewModel.admirationObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe {
            onFlagResult(it.code, it.data) { space, flag -> space.admirationFlag = flag }
        }
        viewModel.chargeObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe {
            if (it.code == 0) {
                spaceData?.chargePrice = it.data ?: viewModel.charge
                toast(getString(R.string.setting_success))
                showSwitches()
            } else {
                showApiError(it.code, null, null)
            }
        }
        viewModel.serviceTimeObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe {
            if (it.code == 0) {
                spaceData?.serviceExpireDate = it.data ?: viewModel.serviceTime
                toast(getString(R.string.setting_success))
                showSwitches()
            } else {
                showApiError(it.code, null, null)
            }
        }
        viewModel.authSignObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe {
            if (it.code == 0 && it.data != null) {
                // The signed string from the server starts the Alipay authorization; its result
                // comes back on handler.
                authenticate(this, it.data!!, handler)
            } else {
                // Redrawing turns the tips switch back off, since spaceData still holds the old
                // flag.
                showSwitches()
                showApiError(it.code, null, null)
            }
        }
        viewModel.bindAlipayUidObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe {
            if (it.code == 0) {
                viewModel.updateAdmiration(spaceId, true)
            } else {
                showSwitches()
                showApiError(it.code, null, null)
            }
        }
        viewModel.quitSpaceObservable.observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe {
            if (it.code == 0) {
                // clearTask plus newTask starts MainActivity as the only activity in a fresh task,
                // so back cannot return to this space.
                startActivity(intentFor<MainActivity>().clearTask().newTask())
                finish()
            } else {
                showApiError(it.code, null, null)
            }
        }
    }

    /**
     * Example: a switch turned on whose request fails with code 5 shows the API error, then
     * redraws from spaceData, which still says off, so the switch flips back. With code 0 but no
     * flag, nothing is stored or shown, and the redraw restores the stored state.
     */
    private fun onFlagResult(code: Int, flag: Boolean?, store: (SpaceData, Boolean) -> Unit) {
        val space = spaceData
        if (code == 0 && flag != null && space != null) {
            store(space, flag)
            toast(getString(R.string.setting_success))
        } else if (code != 0) {
            showApiError(code, null, null)
        }
        showSwitches()
    }

    companion object {
        /**
         * Request code that marks the alias screen's result in onActivityResult.
         */
        private const val REQUEST_ALIAS = 1
        /**
         * Tag that setChecked puts on a button while changing it, so onSwitch's listener can tell
         * that change apart from a user tap.
         */
        private const val SETTING = "setting"
    }
}
