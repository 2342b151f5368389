package com.torlevia.spacin.activities

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import com.google.gson.JsonParser
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxReturnableSoftActivity
import com.torlevia.spacin.services.GalleryData
import com.torlevia.spacin.util.AuthResult
import com.torlevia.spacin.util.PayResult
import com.torlevia.spacin.util.parseColor
import com.nispok.snackbar.Snackbar

class NewInnerActivity : RxReturnableSoftActivity() {

  private var mode = 1
  private var draftId: Long = 0L
  private var isEditing = false

  val presenter = InnerEditor()
  private val draft = InnerDraftState()
  private val formState = PublishState()

  private var imageCount = 0
  private var maxCount: Int = 9
  private var currentPage: Int = 0
  private var galleryPosition: Int = 0

  private var isDraftPending = true

  @SuppressLint("HandlerLeak")
  private val mHandler = object : Handler() {
    override fun handleMessage(msg: Message) {
      when (msg.what) {
      /*支付返回*/
        SDK_PAY_FLAG -> {
          // msg.obj must be a Map; any other type throws ClassCastException here, and key and
          // value types are not checked at runtime.
          val payResult = PayResult(msg.obj as Map<String, String>)
          val resultJson = payResult.resultJson()
          val resultStatus = payResult.resultStatus()
          // 判断resultStatus 为9000则代表支付成功
          if (TextUtils.equals(resultStatus, "9000")) {
            // A success status with a null or empty result shows the failure Snackbar instead of
            // adding a red packet.
            if (resultJson != null && resultJson != "") {
              val redPacketInfo = JsonParser().parse(resultJson)
              // This key must be present and be a JSON object, or the parse throws.
              val info = redPacketInfo.asJsonObject.get("alipay_fund_trans_app_pay_response").asJsonObject
              presenter.setExtraJson(buildRedPacketParams(info))
              val extraParams = presenter.getExtraJson()!!
              presenter.addRedPacket(extraParams)
            } else {
              Snackbar.b(this@NewInnerActivity).a(getString(R.string.red_packet_create_fail_tips))
                  .d(parseColor("#F43530"))
                  .a(parseColor("#FCD5A5"))
                  .a(5000L)
                  .a(this@NewInnerActivity)
            }
          } else {
            Toast.makeText(this@NewInnerActivity, getString(R.string.transaction_pay_failed), Toast.LENGTH_SHORT).show()
          }
        }
      /*绑定支付宝返回*/
        SDK_AUTH_FLAG -> {
          val authResult = AuthResult(msg.obj as Map<String, String>, true)
          val resultStatus = authResult.resultStatus()
          val authResultCode = authResult.resultCode()
          // 判断resultStatus 为“9000”且result_code
          // 为“200”则代表授权成功
          if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResultCode, "200")) {
            // A null orderId or remark throws here before binding starts.
            presenter.setOrderId(authResult.orderId()!!)
            presenter.setRemark(authResult.remark()!!)
            presenter.bindAlipayUid(presenter.getRemark())
          } else {
            Toast.makeText(this@NewInnerActivity, getString(R.string.transaction_auth_failed), Toast.LENGTH_SHORT).show()
          }
        }
        else -> {
        }
      }
    }
  }

  companion object {
    /**
     * These values are matched against msg.what; any other value falls through to the empty else
     * branch.
     */
    private const val SDK_PAY_FLAG = 1
    private const val SDK_AUTH_FLAG = 2
  }

  private val onItemClick: (Int, View) -> Unit = { _: Int, _: View ->
  }

  private val onPageChanged: (Int) -> Unit = {
  }

  private val onResult: (Any) -> Unit = {
  }

  private val cardTouchListener: (View, Int, Int) -> Unit = { _: View, _: Int, _: Int ->
  }

  private val onRefresh: () -> Unit = {
  }

  private val onIndexChanged: (Int) -> Unit = {}

  private val imageHoldListener: (View, Int, Int, String) -> Unit = { _: View, _: Int, _: Int, _: String ->
  }

  private val dragStateListener: (String, Int) -> Unit = { _: String, _: Int ->
  }

  /**
   * The id is the position itself.
   */
  private val idProvider: (Int) -> Any = { position: Int ->
    position
  }

  private val onGalleryPicked: (GalleryData) -> Unit = { _: GalleryData ->
  }
}
