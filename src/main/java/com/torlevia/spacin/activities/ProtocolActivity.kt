/*
 * Shows one agreement or rule document, chosen by the "protocolType" intent extra. initViews maps
 * the type to a title for the layout and then calls subscribeVM to load the body. Four types fetch
 * a relative path through the view model and load markdown from the OSS web prefix plus that path.
 * The privacy policy loads a fixed HTML page. Any other type gets no content, and unknown types
 * also get an empty title.
 */
package com.torlevia.spacin.activities

import android.annotation.SuppressLint
import br.tiagohm.markdownview.MarkdownView
import com.torlevia.spacin.AppConfig
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxReturnableActivity
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.util.showApiError
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.findOptional
import org.jetbrains.anko.setContentView

class ProtocolActivity : RxReturnableActivity() {
    private val viewModel = ProtocolViewModel()

    companion object {}

    override fun initViews() {
        // A missing extra is null, which falls to the else branch and gives an empty title.
        val protocolType = intent.getStringExtra("protocolType")
        // the user experience program key is matched with its leading space
        val title = when(protocolType){
            " USER_EXPERIENCE_PROGRAM" -> getString(R.string.settings_about_user_experience_project)
            "USER_AGREEMENT" -> getString(R.string.settings_about_user_agreement)
            "PRIVACY_POLICY" -> getString(R.string.settings_about_privacy_policy)
            "OWNER_AGREEMENT" -> getString(R.string.space_profile_owner_term)
            "SPACE_VERIFICATION_RULE" -> getString(R.string.space_profile_cert_rule)
            "ACCOUNT_CANCELLATION_NOTICE" -> getString(R.string.settings_account_cancellation_notice_title)
            "PAYMENT_SPACE_AGREEMENT" -> getString(R.string.space_profile_charge_term)
            "RED_PACKET_RULE" -> getString(R.string.red_packet_rules)
            else -> ""
        }
        // The layout has to exist before subscribeVM looks up the MarkdownView.
        ProtocolLayout(title).setContentView(this)
        subscribeVM()
    }

    @SuppressLint("CheckResult")
    private fun subscribeVM() {
        // Null becomes "", which matches no branch, so nothing loads. SPACE_VERIFICATION_RULE,
        // RED_PACKET_RULE and the other titled types not listed below also get a title but no
        // content.
        val protocolType = intent.getStringExtra("protocolType") ?: ""
        when (protocolType) {
            "USER_AGREEMENT", "PAYMENT_SPACE_AGREEMENT", " USER_EXPERIENCE_PROGRAM", "OWNER_AGREEMENT" -> {
                // The result is delivered on the main thread to onProtocolLoaded, which expects
                // `data` to be a path relative to the OSS prefix.
                viewModel.fetchProtocolUrl(protocolType, false)
                    .compose(bindToLifecycle<FrontResult<String>>())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onProtocolLoaded)
            }
            "PRIVACY_POLICY" -> {
                // Loaded from the OSS web prefix without fetching through the view model.
                findOptional<MarkdownView>(R.id.protocol_text)?.loadUrl(AppConfig.ossWebPrefix + "docs/public/global/privacy_policy.html")
            }
        }
    }

    private fun onProtocolLoaded(frontResult: FrontResult<String>) {
        if (frontResult.code == 0){
            val data = frontResult.data as String
            // The URL is the prefix concatenated with the returned path as is, so no separator is
            // added between them.
            val url = AppConfig.ossWebPrefix +
                    data

            findOptional<MarkdownView>(R.id.protocol_text)?.loadMarkdownFromUrl(url)
        }else{
            // Any non-zero code goes to the shared error display with only the code; the view
            // keeps no content.
            showApiError(frontResult.code, null, null)
        }
    }


}
