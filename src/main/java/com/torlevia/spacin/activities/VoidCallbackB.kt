/*
 * Callback with no result value that ignores success and any error message.
 */
package com.torlevia.spacin.activities

import com.aliyun.roompaas.base.exposable.Callback

class VoidCallbackB : Callback<Void?> {
    override fun onSuccess(data: Void?) {
    }

    override fun onError(errorMsg: String) {
    }
}
