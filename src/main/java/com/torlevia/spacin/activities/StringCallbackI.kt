/*
 * String-result callback that ignores both the success value and error message.
 */
package com.torlevia.spacin.activities

import com.aliyun.roompaas.base.exposable.Callback

class StringCallbackI : Callback<String> {
    override fun onSuccess(s: String?) {
    }

    override fun onError(errorMsg: String) {
    }
}
