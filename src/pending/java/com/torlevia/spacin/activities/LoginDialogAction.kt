/*
 * Dialog confirm handler that runs the main activity's login on an IO thread. Back on the main
 * thread, it either completes sign-in or toasts the server's message.
 */
package com.torlevia.spacin.activities

import android.content.DialogInterface
import com.torlevia.spacin.bean.base.FrontResult
import com.umeng.analytics.MobclickAgent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.toast

internal class LoginDialogAction(
    private val activity: MainActivity
) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        // loginParams is applied through compose before the schedulers, so it shapes the login
        // stream itself.
        activity.viewModel.login().compose(activity.loginParams)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { result: FrontResult ->
                when (result.code) {
                    // 3001、9001 也按登录成功处理
                    0, 3001, 9001 -> {
                        MobclickAgent.onProfileSignIn(dialog.toString())
                        activity.viewModel.onLoginSuccess()
                    }

                    else -> activity.toast(activity.getString(result.msg))
                }
            })
    }
}
