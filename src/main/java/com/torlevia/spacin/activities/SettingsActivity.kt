/*
 * Runs a settings screen whose layout, SettingsUi, receives three callback objects (language
 * picker, account switch, update check) plus flags for update and read state. initViews loads
 * stored version data into a presenter that the callbacks and companion helpers read later. A
 * language change saves the preference, tells SettingsService and the presenter, then restarts
 * MainActivity on a fresh task. Logout goes through presenter.logout on the io scheduler, and its
 * result is handled on the main thread. Presenter result streams and throttled button clicks are
 * all bound to the activity lifecycle.
 */
package com.torlevia.spacin.activities

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.jakewharton.rxbinding2.view.RxView
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxReturnableActivity
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.components.ListItemsView
import com.torlevia.spacin.services.SettingsService
import com.torlevia.spacin.services.VersionData
import com.torlevia.spacin.util.checkLoginAndExecuteInNormalLogin
import com.torlevia.spacin.util.clearLoginState
import com.torlevia.spacin.util.isVersionOlder
import com.torlevia.spacin.util.openUrlInBrowser
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.showApiError
import com.umeng.analytics.MobclickAgent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.alert
import org.jetbrains.anko.setContentView
import java.util.Locale
import java.util.concurrent.TimeUnit

class SettingsActivity : RxReturnableActivity() {

    /**
     * Holds the shared version and agreed state; updateAction and startDownload read what
     * initViews stored here.
     */
    private val presenter: AppStateViewModel = AppStateViewModel()

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun initViews() {
        // The presenter must have its version and agreed flag before SettingsUi is built, because
        // presenter.isAgreed() is passed into the layout.
        val version: VersionData? = presenter.loadVersionFromDb()
        presenter.setVersion(version)
        // Stays true when no version is stored, so SettingsUi is told the version has been read.
        var isRead = true
        if (version != null) {
            val currentVersion = packageManager.getPackageInfo(packageName, 0).versionName
            // The result is stored as the agreed flag: false makes updateAction show the update
            // panel, and true shows a latest-version toast instead.
            val agreed = currentVersion.isVersionOlder(version.versionNumber)
            presenter.setAgreed(agreed)
            isRead = version.isRead
        }

        val settingsUi = SettingsUi(languageDialog, accountDialog, updateAction, presenter.isAgreed(), isRead, presenter.getStatus())
        settingsUi.setContentView(this)
        // Must run after setContentView, because bindClicks looks up the update buttons by id.
        bindClicks()
        observeResults()
    }

    private val languageDialog = object:()->Unit{
        override fun invoke() {
            val builder = AlertDialog.Builder(this@SettingsActivity)
            val preference = PreferenceManager.getDefaultSharedPreferences(this@SettingsActivity)
            // The preference holds the selected index into the titles array as a string, and the
            // default "0" preselects the first entry.
            val currentLanguage = preference.getString("pref_language","0") ?: ""
            val languages = resources.getStringArray(R.array.list_pref_language_titles)
            builder.setSingleChoiceItems(languages, Integer.parseInt(currentLanguage)) { dialogInterface, i ->
                run {
                    saveLanguage(preference,this@SettingsActivity,dialogInterface,i)
                }
            }
            builder.show()
        }

        private fun saveLanguage(preference: SharedPreferences, activity:SettingsActivity, dialogInterface: DialogInterface, i:Int){
            val editor = preference.edit()
            editor.putString("pref_language", i.toString())
            editor.apply()
            // The preference is written with apply() before SettingsService and the presenter are
            // told, so the relaunched screens can read the new index.
            SettingsService.changeLanguage(true)
            dialogInterface.dismiss()
            var languageCode = "zh-cn"

            // Index 0 follows the system locale: a tag such as "en-US" contains "en" and gives
            // "en-us", while any other tag gives "zh-cn". Index 1 forces "en-us", and any other
            // index keeps the "zh-cn" default.
            when(i){
                0 -> {
                    languageCode = if(Locale.getDefault().toLanguageTag().contains("en"))
                        "en-us"
                    else
                        "zh-cn"
                }
                1 -> languageCode = "en-us"
            }
            activity.presenter.changeLanguage(languageCode)
            val intent = Intent(activity, MainActivity::class.java)
            intent.putExtra("fromLaunch", true)
            // NEW_TASK together with CLEAR_TASK drops the whole back stack, so every screen is
            // rebuilt under the new language.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
        }
    }

    private val accountDialog = object:()->Unit{
        override fun invoke() {
            // Shows the switch-account message with no title and lets ConfirmDialogBuilder add the
            // confirm and cancel buttons.
            alert(getString(R.string.settings_change_account_tips), null, ConfirmDialogBuilder(this@SettingsActivity)).show()
        }

        inner class ConfirmDialogBuilder(private val activity: SettingsActivity): (AlertBuilder<DialogInterface>)->Unit{
            override fun invoke(alertBuilder : AlertBuilder<DialogInterface>) {
                alertBuilder.positiveButton(getString(R.string.confirm), ConfirmClickListener(activity))
                alertBuilder.negativeButton(getString(R.string.cancel), CancelClickListener())
            }

            /**
             * Confirm starts the logout request, while cancel does nothing beyond the dialog
             * closing.
             */
            inner class ConfirmClickListener(private val activity: SettingsActivity):(DialogInterface) -> Unit{
                override fun invoke(it: DialogInterface) {
                    onConfirm(it)
                }

                private fun onConfirm(dialog: DialogInterface){
                    activity.requestLogout()
                }
            }

            inner class CancelClickListener: (DialogInterface) -> Unit{
                override fun invoke(it: DialogInterface) {
                    onCancel(it)
                }

                private fun onCancel(dialog: DialogInterface){}
            }
        }
    }

    /**
     * Does nothing when no version is stored.
     */
    private val updateAction = object:()->Unit{
        override fun invoke() {
            val version = presenter.getVersion()

            if (version != null) {
                val isAgreed = presenter.isAgreed()
                if (!isAgreed) {
                    val layout = findViewById<View>(R.id.settings_update_layout) as? RelativeLayout
                    layout?.visibility = View.VISIBLE
                    // Darkens the status bar with half-transparent black to match the overlay.
                    // hideUpdateLayout restores it to white.
                    window.statusBarColor = "#80000000".parseColor()
                    val versionNumber = findViewById<View>(R.id.settings_update_version_number) as? TextView
                    // A versionNumber of "2.1.0" is shown as "V2.1.0".
                    versionNumber?.run { text = String.format("V%s", version.versionNumber) }
                    val versionContent = findViewById<View>(R.id.settings_update_version_content) as? TextView
                    versionContent?.run { text = version.releaseNote }
                } else{
                    Toast.makeText(this@SettingsActivity, getString(R.string.settings_latest_version), Toast.LENGTH_SHORT).show()
                }
                // Runs on both branches, so opening the update item always marks the version read
                // and clears the badge on the third entry (index 2) of the settings_normal list.
                presenter.markVersionRead()
                val items = (findViewById<View>(R.id.settings_normal) as? ListItemsView)?.listItems
                // The !! throws if the settings_normal view is missing or is not a ListItemsView.
                items!![2].badgeContent = 0
                (findViewById<View>(R.id.settings_normal) as? ListItemsView)?.run { refresh() }

            }
        }
    }

    // Subscribes to the presenter's result streams on the main thread.
    private fun observeResults() {
        presenter.getLanguageObservable().observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe { result -> showError(this, result) }
        presenter.getCancelDetailObservable().observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe { result -> updateAccountItem(this, result) }
    }

    /**
     * throttleFirst passes the first click and drops any others that arrive within the following
     * second.
     */
    private fun bindClicks() {
        RxView.clicks(findViewById<View>(R.id.settings_not_update_button))
            .compose(bindToLifecycle())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe { hideUpdateLayout(this, it) }

        RxView.clicks(findViewById<View>(R.id.settings_update_right_now_button))
            .compose(bindToLifecycle())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe { startDownload(this, it) }

    }

    private fun requestLogout() {
        // Runs the request on the io scheduler and delivers the result on the main thread.
        // bindToLifecycle disposes the subscription when the lifecycle ends.
        presenter.logout().compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result -> onLogoutResult(this, result) }
    }

    /**
     * Relaunches MainActivity with the fromLogin extra on a cleared task, and is run through
     * checkLoginAndExecuteInNormalLogin after logout.
     */
    private inner class LoginSuccessAction(private val activity: Activity): ()->Unit{
        override fun invoke() {
            val intent = Intent(activity, MainActivity::class.java)
            intent.putExtra("fromLogin", true)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
        }

    }

    /**
     * The helpers take the activity as an explicit parameter and reach its private presenter and
     * inner class through it.
     */
    companion object {

        private fun onLogoutResult(activity: SettingsActivity, result: FrontResult<*>) {
            // Code 0 is success. On success, local login state, the presenter session and the
            // analytics profile are cleared before the login check runs. Any other code goes to
            // showApiError.
            if (result.code == 0) {
                clearLoginState(activity)
                activity.presenter.clearSession(activity)
                MobclickAgent.onProfileSignOff()
                checkLoginAndExecuteInNormalLogin(activity, activity.LoginSuccessAction(activity))
            } else {
                activity.showApiError(result.code, null, null)
            }
        }

        private fun showError(activity: SettingsActivity, result: FrontResult<*>) {
            if (result.code != 0)
                activity.showApiError(result.code, null, null)
        }

        private fun updateAccountItem(activity: SettingsActivity, result: FrontResult<*>) {
            // On success the badge on the first account entry is cleared, and the view is
            // refreshed so the change appears.
            if (result.code == 0) {
                val list = (activity.findViewById<View>(R.id.settings_account) as? ListItemsView)?.listItems
                (list!![0]).badgeContent = 0
                (activity.findViewById<View>(R.id.settings_account) as? ListItemsView)?.refresh()
            }
        }

        private fun hideUpdateLayout(activity: SettingsActivity, o: Any?) {
            val layout = activity.findViewById<View>(R.id.settings_update_layout) as? RelativeLayout
            layout?.visibility = View.GONE
            // Undoes the translucent status bar color set when the update panel was shown.
            activity.window.statusBarColor = "#FFFFFF".parseColor()

        }

        private fun startDownload(activity: SettingsActivity, o: Any?) {
            // The !! assumes a stored version, which holds when this button is reached through the
            // panel updateAction shows.
            openUrlInBrowser(activity.presenter.getVersion()!!.downloadUrl, activity)
        }
    }
}
