/*
 * Shows a bottom sheet that lets the user share a mall coupon on WeChat, either as a mini-program
 * card in a chat or as a web-page link in Moments. The Launcher companion creates the fragment,
 * assigns the coupon and shows it. onCreateDialog wraps the Anko-built view from createView in a
 * BottomSheetDialog. Each share button's click handler calls its launch method only when the
 * coupon is set, then dismisses the sheet. Both launch methods fill a WXMediaMessage from the
 * coupon's id and name, attach a thumbnail rendered from a bundled drawable, and send it through
 * WechatUtil.api with a timestamp as the transaction.
 */
package com.torlevia.spacin.fragments.dialog

import android.app.Dialog
import android.graphics.Bitmap
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.torlevia.spacin.AppConfig
import com.torlevia.spacin.R
import com.torlevia.spacin.bean.MallCouponBean
import com.torlevia.spacin.components.shadowView
import com.torlevia.spacin.fragments.base.RxBottomSheetDialogFragment
import com.torlevia.spacin.util.ImageUtils
import com.torlevia.spacin.util.OssImageManager
import com.torlevia.spacin.util.WechatUtil
import com.torlevia.spacin.util.encodeBitmapToBase64
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.onNoDoubleClick
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class SpaceCouponShareFragment : RxBottomSheetDialogFragment() {

    /**
     * Read only inside the share-button click handlers; while it is null, those buttons just
     * dismiss the sheet without sending anything.
     */
    var coupon: MallCouponBean? = null


    /**
     * The content view is built in code and set on the dialog here, so the BottomSheetDialogStyle
     * theme and the layout come from this method rather than from onCreateView.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), R.style.BottomSheetDialogStyle)
        dialog.setContentView(createView())
        return dialog
    }

    /**
     * Builds the sheet from top to bottom: a title, a row of two share buttons separated by
     * weighted spacers, and a full-width cancel bar, all inside a shadowView.
     */
    private fun createView(): View {
        return UI {
            relativeLayout {
                shadowView {
                    // Only the top two corners are rounded, since the bottom edge of the sheet
                    // meets the bottom of the screen.
                    setCornerRadiusTL(dip(10))
                    setCornerRadiusTR(dip(10))
                    verticalLayout {
                        setBackgroundColor("#FFF0F1F2".parseColor())
                        textView {
                            id = R.id.inner_share_title
                            text = ctx.getString(R.string.share_to_title)
                            textSize = 12f
                            setTextColor("#777777".parseColor())
                        }.lparams {
                            gravity = Gravity.CENTER
                            topMargin = dip(14)
                        }

                        linearLayout {
                            // equal-weight spacers spread the share buttons evenly
                            view().lparams {
                                width = 0
                                height = 0
                                weight = 1f
                            }
                            verticalLayout {
                                id = R.id.inner_share_wechat
                                imageView(R.drawable.ic_wechat_inner_share).lparams {
                                    width = dip(64)
                                    height = dip(64)
                                    gravity = Gravity.CENTER
                                }
                                textView {
                                    text = ctx.getString(R.string.share_to_wechat)
                                    setTextColor("#4D4D4D".parseColor())
                                    textSize = 12f
                                }.lparams {
                                    gravity = Gravity.CENTER
                                    topMargin = dip(12)
                                }
                                // Dismisses in every case, so a click with no coupon simply closes
                                // the sheet.
                                onNoDoubleClick {
                                    coupon?.let {
                                        launchMiniProgramShare(it)
                                    }
                                    dismiss()
                                }
                            }
                            view().lparams {
                                width = 0
                                height = 0
                                weight = 1f
                            }
                            verticalLayout {
                                id = R.id.inner_share_wechat
                                imageView(R.drawable.ic_moments_inner_share).lparams {
                                    width = dip(64)
                                    height = dip(64)
                                    gravity = Gravity.CENTER
                                }
                                textView {
                                    text = ctx.getString(R.string.share_to_moments)
                                    setTextColor("#4D4D4D".parseColor())
                                    textSize = 12f
                                }.lparams {
                                    gravity = Gravity.CENTER
                                    topMargin = dip(12)
                                }
                                // Same flow as the chat button, but it sends through
                                // launchWebpageShare, which posts to Moments.
                                onNoDoubleClick {
                                    coupon?.let {
                                        launchWebpageShare(it)
                                    }
                                    dismiss()
                                }
                            }
                            view().lparams {
                                width = 0
                                height = 0
                                weight = 1f
                            }
                        }.lparams {
                            topMargin = dip(22)
                            horizontalMargin = dip(15)
                            width = matchParent
                        }

                        relativeLayout {
                            setBackgroundColor("#FFFFFF".parseColor())
                            id = R.id.inner_share_cancel
                            // The cancel bar only closes the sheet and sends no request.
                            onNoDoubleClick {
                                dismiss()
                            }
                            textView {
                                text = getString(R.string.cancel)
                                textSize = 16f
                                setTextColor("#333333".parseColor())
                            }.lparams {
                                centerInParent()
                            }
                        }.lparams {
                            topMargin = dip(22)
                            width = matchParent
                            height = dip(50)
                        }

                        // These layout params belong to the vertical container itself and make it
                        // fill the width and sit at the bottom of its shadowView parent.
                        lparams {
                            width = matchParent
                            height = wrapContent
                            gravity = Gravity.BOTTOM
                        }
                    }
                }.lparams {
                    width = matchParent
                }
            }
        }.view
    }

    /**
     * Posts to Moments (WXSceneTimeline) a web-page object whose link carries the coupon id, with
     * the coupon name as both title and description.
     */
    private fun launchWebpageShare(bean: MallCouponBean) {
        val webpage = WXWebpageObject()
        webpage.webpageUrl = "https://coupon-share.example/mallCouponTemplateDetail?id=${bean.id}"
        val msg = WXMediaMessage()
        msg.mediaObject = webpage
        msg.title = bean.name
        msg.description = bean.name
        val originBitmap = OssImageManager.drawableToBitmap(requireContext().getDrawable(R.drawable.ic_coupon_chat_share))
        // The thumbnail is forced to 150 by 150 pixels with filtering on, so a drawable that is
        // not square comes out stretched.
        val thumbBmp = Bitmap.createScaledBitmap(originBitmap, 150, 150, true)
        // The thumbnail bytes are whatever encodeBitmapToBase64 returns for the scaled bitmap.
        msg.thumbData = thumbBmp.let(::encodeBitmapToBase64)

        val req = SendMessageToWX.Req()
        // The transaction is the current time in milliseconds as a string, so two requests made in
        // the same millisecond get the same value.
        req.transaction = System.currentTimeMillis().toString()
        req.message = msg
        req.scene = SendMessageToWX.Req.WXSceneTimeline
        WechatUtil.api.sendReq(req)

    }

    /**
     * Sends a mini-program card to a chat. webpageUrl holds the same coupon link as the Moments
     * share, and userName and path point to the mini program's coupon detail page.
     */
    private fun launchMiniProgramShare(bean: MallCouponBean) {
        val miniProgramObj = WXMiniProgramObject()
        miniProgramObj.webpageUrl = "https://coupon-share.example/mallCouponTemplateDetail?id=${bean.id}"
        // Chooses the mini-program type from the build environment: staging gives TEST, dev and
        // gray both give PREVIEW, and prod sets 0. Any other value leaves the object's default
        // unchanged.
        when (AppConfig.environment) {
            "staging" -> {//测试版
                miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_TEST
            }
            "dev" -> {//开发版
                miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_PREVIEW
            }
            "gray" -> {//体验版
                miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_PREVIEW
            }
            "prod" -> { //正式版
                miniProgramObj.miniprogramType = 0
            }
        }
        miniProgramObj.userName = AppConfig.weixinMiniAppId
        // format puts the coupon id in place of %s, so an id of 42 gives
        // "packageB/pages/mallCouponTemplateDetail/index?id=42".
        miniProgramObj.path = "packageB/pages/mallCouponTemplateDetail/index?id=%s".format(bean.id)
        val msg = WXMediaMessage()
        msg.mediaObject = miniProgramObj
        msg.title = bean.name
        msg.description = bean.name
        // Only the title is capped at 512 characters: a 600-character name keeps its first 512,
        // while the description keeps the full name.
        if (msg.title.length > 512) {
            msg.title = msg.title.substring(0, 512)
        }
        // requireActivity, like requireContext in the Moments path, throws if the fragment is not
        // attached at the time of the click.
        val originBitmap = OssImageManager.drawableToBitmap(requireActivity().getDrawable(R.drawable.ic_coupon_chat_share))
        // The card thumbnail is passed through ImageUtils.scaleBitmap with 520 and 416, unlike the
        // fixed 150-pixel square used for Moments.
        val scaledBitmap = ImageUtils.scaleBitmap(originBitmap, 520f, 416f)

        msg.thumbData = scaledBitmap.let(::encodeBitmapToBase64)
        val req = SendMessageToWX.Req()
        // transaction字段用于唯一标识一个请求
        req.transaction = System.currentTimeMillis().toString()
        req.message = msg
        // WXSceneSession sends the card to a chat conversation rather than to Moments.
        req.scene = SendMessageToWX.Req.WXSceneSession
        WechatUtil.api.sendReq(req)

    }

    companion object Launcher {
        /**
         * The only shown way to open the sheet. It assigns the coupon before show, so the coupon
         * is already set by the time a share button can be clicked.
         */
        fun showCouponShareDialog(activity: FragmentActivity, coupon: MallCouponBean) {
            SpaceCouponShareFragment().let {
                it.coupon = coupon
                // The fragment is added under the tag "Dialog" in the activity's support fragment
                // manager.
                it.show(activity.supportFragmentManager, "Dialog")
            }
        }
    }
}
