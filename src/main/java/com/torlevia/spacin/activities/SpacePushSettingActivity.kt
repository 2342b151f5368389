/*
 * Shows a screen that lists every space with a summary of its notification flags and lets the user
 * pick one global push mode. initViews sets the layout, wires the click streams, subscribes to
 * push changes, and then fills the list container and the mode label. Each change emission
 * rebuilds the whole list from the view model. Picking a mode sends an update to the server, and
 * only a success code stores the new type and refreshes the label. Tapping a row opens the
 * per-space settings screen with that space's id.
 */
package com.torlevia.spacin.activities

import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.jakewharton.rxbinding2.view.RxView

import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxNormalActivity
import com.torlevia.spacin.components.showListMenu
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.util.onNoDoubleClick
import com.torlevia.spacin.util.clearLoginState
import com.torlevia.spacin.util.loadInnerImageView
import com.torlevia.spacin.util.parseColor

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.toast
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 * 全部空间的消息通知设置的页面
 */
class SpacePushSettingActivity : RxNormalActivity(){

    /**
     * Single source for this screen: it supplies the space list and holds pushNotifyType, which
     * updateTypeText reads and which is written back after a successful save.
     */
    private val pushSettings = PushSettingsViewModel()

    override fun initViews() {
        // The layout must be set first, because every findViewById call below and in the listeners
        // relies on views that only exist once it is set.
        SpacePushSettingUi().setContentView(this)
        bindClickListeners()
        observePushChanges()
        val list = pushSettings.getSpaces() as MutableList<SpaceData>
        val view = findViewById<View>(R.id.space_push_setting_space_list)
        // If the id resolves to anything other than a LinearLayout, the list is silently not
        // shown.
        if (view is LinearLayout) {
            view.addView(generateSpaceListView(list))
        }
        updateTypeText()
    }

    // Rebuilds the space list whenever the push settings change
    private fun observePushChanges(){
        // Results are observed on the main thread because the handler replaces views.
        pushSettings.getPushNotifyObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe({
                val list = pushSettings.getSpaces() as MutableList<SpaceData>
                val view = findViewById<View>(R.id.space_push_setting_space_list)
                if (view is LinearLayout) {
                    // Clearing the container first keeps rows from stacking on each emission,
                    // since the whole list is rebuilt as one new child.
                    view.removeAllViews()
                    view.addView(generateSpaceListView(list))
                }
            })
    }

    private fun updateTypeText() {
        // Type codes are 1 for on, 2 for off at night and 3 for off by day; any other value leaves
        // the label untouched.
        when(pushSettings.pushNotifyType){
            1 -> {
                val view = findViewById<View>(R.id.space_push_setting_type_text)
                if (view is TextView) {
                    view.text = getString(R.string.settings_push_turn_on)
                }
            }
            2 -> {
                val view = findViewById<View>(R.id.space_push_setting_type_text)
                if (view is TextView) {
                    view.text = getString(R.string.settings_push_turn_off_night)
                }
            }
            3 -> {
                val view = findViewById<View>(R.id.space_push_setting_type_text)
                if (view is TextView) {
                    view.text = getString(R.string.settings_push_turn_off_day)
                }
            }
        }
    }

    private fun bindClickListeners(){
        // throttleFirst handles only the first click in each one-second window, so a quick double
        // tap triggers one action.
        RxView.clicks(findViewById<View>(R.id.space_push_setting_quit)).compose(bindToLifecycle())
            .throttleFirst(1, TimeUnit.SECONDS).subscribe({
                onBackPressed()
            })
        RxView.clicks(findViewById<View>(R.id.space_push_setting_type)).compose(bindToLifecycle())
            .throttleFirst(1, TimeUnit.SECONDS).subscribe({
                val listOf = mutableListOf<String>()
                listOf.add(getString(R.string.settings_push_turn_on))
                // The time range is added only to the menu entry; the label set by updateTypeText
                // shows the bare string.
                listOf.add(getString(R.string.settings_push_turn_off_night) + "（23:00-8:00）")
                listOf.add(getString(R.string.settings_push_turn_off_day))
                showListMenu(this, listOf){index->
                    val ty = index+1
                    // The request runs on the io scheduler and its result is handled on the main
                    // thread; a failed save leaves pushNotifyType and the label unchanged.
                    pushSettings.updateUserField(this, "pushNotifyType", ty).subscribeOn(Schedulers.io()).observeOn(
                        AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe({
                            when(it.code){
                                0 -> {
                                    toast(getString(R.string.save_success))
                                    pushSettings.pushNotifyType = ty
                                    updateTypeText()
                                }
                                // These codes clear the saved login and start LoginActivity with
                                // CLEAR_TASK plus NEW_TASK, so the existing task is dropped and
                                // back does not return here.
                                9003,403 -> {
                                    toast(getString(R.string.error_token_invalid))
                                    clearLoginState(this)
                                    startActivity(Intent(this, LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                                }
                                87014 -> {toast(getString(R.string.info_illegal))}
                                // Here msg is passed to getString, so it is used as a string
                                // resource id.
                                1004 -> {toast(getString(it.msg))}
                                else -> {toast(getString(R.string.save_fail))}
                            }
                    })
                }
            })
    }

    /**
     * Joins the enabled categories with "、" in a fixed order: content, then comment, then chat.
     * For example, innerPush and notePush true with commentPush false gives content、chat. Every
     * flag must be non-null, since each is read with !!.
     */
    private fun describePush(data: SpaceData): String{
        var text = ""
        if(data.innerPush!!)
            text += "" + getString(R.string.content)
        if(data.commentPush!!){
            if(text.isNotEmpty()) text += "、"
            text += "" + getString(R.string.inner_detail_comment)
        }
        if(data.notePush!!){
            if(text.isNotEmpty()) text += "、"
            text += "" + getString(R.string.chat_title)
        }
        // Silence overrides any enabled categories, and an empty selection also shows the mute
        // text. This replaces the joined string instead of appending to it.
        if(data.silence!! || !(data.innerPush!! || data.commentPush!! || data.notePush!!)){
            text = getString(R.string.mute)
        }
        return text
    }

    private fun generateSpaceListView(list: MutableList<SpaceData>): View {
        return with(AnkoContext.create(this)){
            verticalLayout {
                // One row per SpaceData, in list order. Each row closes over its own data for the
                // click handler.
                for (data in list){
                    verticalLayout {
                        backgroundColor = "#FFFFFF".parseColor()
                        onNoDoubleClick{
                            val intent = Intent(context, PushSettingActivity::class.java)
                            intent.putExtra("spaceId", data.spaceId)
                            // The spaceId extra is how PushSettingActivity knows which space to
                            // edit.
                            this@SpacePushSettingActivity.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                        }
                        // A full-width 0.5dp top divider.
                        view {
                            backgroundColor = "#E6E6E6".parseColor()
                        }.lparams(matchParent,dip(0.5F)){}
                        linearLayout {
                            // A 48dp cover in a card with 4dp rounded corners; elevation 0 keeps
                            // the card flat with no shadow.
                            cardView {
                                radius = dip(4).toFloat()
                                elevation = 0F
                                imageView {
                                    scaleType = ImageView.ScaleType.CENTER_CROP
                                    loadInnerImageView(data.cover)
                                }.lparams(matchParent, matchParent)
                            }.lparams(dip(48), dip(48)){
                                leftMargin = dip(16)
                                rightMargin = dip(12)
                                gravity = Gravity.CENTER
                            }
                            verticalLayout {
                                textView {
                                    text = data.title
                                    textSize = 16F
                                    textColor = "#555555".parseColor()
                                    // Long titles stay on one line and end in an ellipsis instead
                                    // of growing the fixed 80dp row.
                                    singleLine = true
                                    ellipsize = TextUtils.TruncateAt.END
                                }.lparams{
                                    topMargin = dip(16)
                                    bottomMargin = dip(7)
                                    rightMargin = dip(16)
                                }
                                textView {
                                    text = describePush(data)
                                    textSize = 13F
                                    textColor = "#CCCCCC".parseColor()
                                }
                            }.lparams(matchParent, dip(80))
                        }.lparams(matchParent, dip(80))
                        // The bottom divider is indented 16dp to line up with the cover's left
                        // margin.
                        view {
                            backgroundColor = "#E6E6E6".parseColor()
                        }.lparams(matchParent,dip(0.5F)){
                            leftMargin = dip(16)
                        }
                    }.lparams(matchParent){
                    }
                }
                // Full width and wrap-content height, so the container grows to fit all the rows.
                layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent)
            }
        }
    }
}
