/*
 * Sets up a screen where four switches edit an InnerSetting passed in through the intent, together
 * with a space id. initViews first forces some flags off. canHot is cleared when the space's data
 * has type 2 or apply set, or when buyType is nonzero, and canPush is cleared when isPostNew is
 * false. Each forced change is submitted at once. It then builds the UI from the adjusted setting
 * and binds the switches. Each switch handler writes one flag and calls submitInnerSetting.
 */
package com.torlevia.spacin.activities

import android.annotation.SuppressLint
import android.view.View
import android.widget.CompoundButton
import android.widget.Switch
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxReturnableActivity
import com.torlevia.spacin.services.InnerSetting
import com.jakewharton.rxbinding2.widget.RxCompoundButton
import org.jetbrains.anko.alert
import org.jetbrains.anko.setContentView

class NewInnerSettingActivity : RxReturnableActivity() {
    /**
     * Holds the edited setting and space id. Every handler below dereferences innerSetting with
     * !!, so it must be assigned before any switch is bound.
     */
    private val settingStore = InnerSettingHolder()

    override fun initViews() {
        val innerSetting = intent.getSerializableExtra("innerSetting") as InnerSetting
        settingStore.innerSetting = innerSetting
        // getLongExtra gives 0 when the extra is absent, so spaceId is never null here.
        settingStore.spaceId = intent.getLongExtra("spaceId", 0L)

        // 位面类型为2或apply为true时禁用热门设置
        val disable = settingStore.getSpaceData(settingStore.spaceId!!)?.type == 2
                || (settingStore.getSpaceData(settingStore.spaceId!!)?.apply ?: false)
        if (disable) {
            settingStore.innerSetting!!.canHot = false
            settingStore.submitInnerSetting()
        }
        // 非新建时不可推送
        if(!intent.getBooleanExtra("isPostNew", true)) {
            settingStore.innerSetting!!.canPush = false
            settingStore.submitInnerSetting()
        }
        // 商品强制不可设为热门
        if (intent.getIntExtra("buyType", 0) != 0) {
            settingStore.innerSetting!!.canHot = false
            settingStore.submitInnerSetting()
        }

        // This must run before bindSwitches, because findViewById only finds the switches once
        // this content view is set. The !disable value is also handed to the UI.
        NewInnerSettingsUi(!disable, settingStore.innerSetting!!).setContentView(this)
        bindSwitches()

        isWindowTranslucent()
    }

    @SuppressLint("CheckResult")
    private fun isWindowTranslucent() {
    }

    /**
     * RxBinding's checkedChanges emits the switch's current state on subscribe, so each handler
     * runs once at bind time with the initial UI value. bindToLifecycle ends the streams with the
     * activity.
     */
    @SuppressLint("CheckResult")
    private fun bindSwitches() {
        // 设热门
        RxCompoundButton.checkedChanges(findViewById<CompoundButton>(R.id.new_inner_hot_switch)).compose(bindToLifecycle())
                .subscribe { onHotChanged(it) }
        // 转发
        RxCompoundButton.checkedChanges(findViewById<CompoundButton>(R.id.new_inner_forward_switch)).compose(bindToLifecycle())
                .subscribe { onForwardChanged(it) }
        // 显示评论数
        RxCompoundButton.checkedChanges(findViewById<CompoundButton>(R.id.new_inner_can_comment)).compose(bindToLifecycle())
                .subscribe { onCommentChanged(it) }
        // 推送
        RxCompoundButton.checkedChanges(findViewById<CompoundButton>(R.id.new_inner_push_switch)).compose(bindToLifecycle())
                .subscribe { onPushChanged(it) }
    }

    private fun onHotChanged(it: Boolean) {
        // For goods, switching on is undone and an alert is shown. The undo emits false, which
        // lands here and just returns, so canHot stays as forced in initViews.
        if(intent.getIntExtra("buyType", 0) != 0) {
            if(it) {
                val i = findViewById<View>(R.id.new_inner_hot_switch) as? Switch
                i?.isChecked = false
                alert(getString(R.string.shopping_not_set_hot_tips)){
                    positiveButton(getString(R.string.confirm)) {}
                }.show()
            }
            return
        }
        settingStore.innerSetting!!.canHot = it
        settingStore.submitInnerSetting()
    }

    private fun onForwardChanged(it: Boolean) {
        settingStore.innerSetting!!.canForward = it
        settingStore.submitInnerSetting()
    }

    private fun onCommentChanged(it: Boolean) {
        settingStore.innerSetting!!.showCommentFlag = it
        settingStore.submitInnerSetting()
    }

    private fun onPushChanged(it: Boolean) {
        // 非新建时不可推送: turning it on is reverted, and the reset coming back here only returns.
        if(!intent.getBooleanExtra("isPostNew", true)) {
            if(it) {
                (findViewById<View>(R.id.new_inner_push_switch) as? Switch)?.isChecked = false
            }
            return
        }
        settingStore.innerSetting!!.canPush = it
        settingStore.submitInnerSetting()
    }

}
