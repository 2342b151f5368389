/*
 * Shows a bottom-sheet dialog for sharing one Goods item to a WeChat chat as a mini-program card.
 * The caller supplies the item through showFor, which stores it before showing the dialog. Tapping
 * the WeChat entry calls prepareShare, which loads the item's cover image with Glide or falls back
 * to a bundled default cover. It then hands the bitmap to sendMiniProgramMessage, which builds the
 * WeChat request. The dialog is dismissed right after the tap, so the image load and the send
 * happen after the sheet has closed.
 */
package com.torlevia.spacin.fragments.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.View

import androidx.fragment.app.FragmentActivity

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.torlevia.spacin.R
import com.torlevia.spacin.AppConfig
import com.torlevia.spacin.bean.Goods
import com.torlevia.spacin.components.shadowView
import com.torlevia.spacin.fragments.base.RxBottomSheetDialogFragment
import com.torlevia.spacin.services.SpaceService
import com.torlevia.spacin.util.OssImageManager
import com.torlevia.spacin.util.ImageUtils
import com.torlevia.spacin.util.ImageViewerHelper
import com.torlevia.spacin.util.WechatUtil
import com.torlevia.spacin.util.encodeBitmapToBase64
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.onNoDoubleClick
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.support.v4.UI

class GoodsShareFragment : RxBottomSheetDialogFragment() {

    /**
     * Stays null until setGoods runs; while it is null, both share methods return without doing
     * anything.
     */
    private var goods: Goods? = null

    /**
     * Must be called before the WeChat entry is tapped, because prepareShare and
     * sendMiniProgramMessage read the field only at that moment.
     */
    fun setGoods(goods: Goods) {
        this.goods = goods
    }


    /**
     * Wraps the Anko-built view in a BottomSheetDialog that uses the app's bottom-sheet style,
     * instead of letting the base class inflate a layout.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), R.style.BottomSheetDialogStyle)
        dialog.setContentView(createView())
        return dialog
    }

    /**
     * Builds the sheet in code: a title, a row of share targets holding only the WeChat entry, and
     * a full-width cancel bar. All of it sits inside a shadowView whose top corners are rounded by
     * 10dp.
     */
    private fun createView(): View {
        return UI {
            relativeLayout {
                shadowView {
                    setCornerRadiusTL(dip(10))
                    setCornerRadiusTR(dip(10))
                    verticalLayout {
                        backgroundColor = "#FFF0F1F2".parseColor()
                        textView(R.string.share_to_title) {
                            id = R.id.inner_share_title
                            textSize = 12f
                            textColor = "#777777".parseColor()
                        }.lparams {
                            gravity = Gravity.CENTER
                            topMargin = dip(14)
                        }
                        //水平分享目标列表
                        linearLayout {
                            verticalLayout {
                                id = R.id.inner_share_wechat
                                imageView(R.drawable.ic_wechat_inner_share).lparams {
                                    width = dip(64)
                                    height = dip(64)
                                    gravity = Gravity.CENTER
                                }
                                textView(R.string.share_to_wechat) {
                                    textColor = "#4D4D4D".parseColor()
                                    textSize = 12f
                                }.lparams {
                                    gravity = Gravity.CENTER
                                    topMargin = dip(12)
                                }
                                // prepareShare calls requireActivity() before dismiss(), while the
                                // fragment is still attached. Glide is bound to the activity
                                // rather than to this fragment, so the load and its callback still
                                // run after the dialog closes.
                                onNoDoubleClick {
                                    prepareShare(requireActivity())
                                    dismiss()
                                }
                            }
                        }.lparams {
                            topMargin = dip(22)
                            horizontalMargin = dip(15)
                            width = matchParent
                        }
                        //取消按钮
                        relativeLayout {
                            backgroundColor = "#FFFFFF".parseColor()
                            id = R.id.inner_share_cancel
                            textView(getString(R.string.cancel)) {
                                textSize = 16f
                                textColor = "#333333".parseColor()
                            }.lparams { centerInParent() }
                            onNoDoubleClick {
                                dismiss()
                            }
                        }.lparams {
                            topMargin = dip(22)
                            width = matchParent
                            height = dip(50)
                        }
                        // Applies to the vertical layout inside shadowView, making it full width
                        // and placing it at the bottom.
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

    private fun sendMiniProgramMessage(context: Context, bitmap: Bitmap?) {
        goods?.let { g ->
            val miniProgram = WXMiniProgramObject()
            // If the goods has no spaceData, id 0 is looked up. If no space is found in the
            // database, an empty invited code is passed.
            miniProgram.webpageUrl = WechatUtil.getSpaceUrl(SpaceService.getSpaceDataByIdFromDb(g.spaceData?.id ?: 0L)?.invitedCode ?: "", "") //微信版本低时不支持小程序，将显示该链接
            // Maps the build environment to the mini-program type. Any environment other than
            // these four leaves miniprogramType unset by this code.
            when (AppConfig.environment) {
                "staging" -> {
                    miniProgram.miniprogramType = 1 //测试版
                }
                "dev" -> miniProgram.miniprogramType = 2 //体验版
                "gray" -> miniProgram.miniprogramType = 2 //体验版
                "prod" -> miniProgram.miniprogramType = 0 //正式版
            }
            miniProgram.userName = AppConfig.weixinMiniAppId     // 小程序原始id
            // For a goods id of 42 the path becomes packageB/pages/businessDetail/index?id=42.
            miniProgram.path = String.format("packageB/pages/businessDetail/index?id=%s", g.id.toString())            //小程序页面路径
            val msg = WXMediaMessage()
            msg.mediaObject = miniProgram
            // New items get the localized new tag in brackets in front of the title. For example,
            // the tag text and the title Lamp give [tag]Lamp.
            msg.title = if (g.newFlag) "[${context.getString(R.string.inner_shop_new_tag)}]${g.title}" else g.title
            msg.description = g.content
            // Anything beyond the first 512 characters is cut off, so a 600-character title keeps
            // only its first 512.
            if (msg.title.length > 512) {
                msg.title = msg.title.substring(0, 512)
            }
            //微信分享图尺寸520*416
            val mThumb = ImageUtils.scaleBitmap(bitmap
                    ?: OssImageManager.drawableToBitmap(context.getDrawable(R.drawable.space_default_cover)), 520f, 416f)
            msg.thumbData = encodeBitmapToBase64(mThumb)
            val req = SendMessageToWX.Req()
            // Uses the current time in milliseconds, so two shares made within the same
            // millisecond would get the same transaction.
            req.transaction = System.currentTimeMillis().toString()  //transaction字段用于唯一标识一个请求
            req.message = msg
            req.scene = SendMessageToWX.Req.WXSceneSession // 分享到会话
            // Goes through the shared WechatUtil.api instance. Nothing here checks the return
            // value of sendReq.
            WechatUtil.api.sendReq(req)
        }
    }

    /**
     * Resolves the cover URL first. A null or blank result skips Glide entirely and sends the
     * default cover.
     */
    private fun prepareShare(context: Context) {
        goods?.let { g ->
            //业务封面作为分享的图标
            val ossUrl = ImageViewerHelper.resolveImagePath(g.getCoverUrl())
            if (ossUrl.isNullOrBlank()) {
                sendMiniProgramMessage(context, null)
            } else {
                Glide.with(requireActivity()).load(ossUrl).into(object : SimpleTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        //微信分享图尺寸520*416
                        val croppedBitmap = ImageUtils.scaleBitmap(OssImageManager.drawableToBitmap(resource), 520f, 416f)
                        // The scaled bitmap is passed through getZoomImage before it reaches
                        // sendMiniProgramMessage, which scales it again.
                        val finalBitmap = ImageUtils.getZoomImage(croppedBitmap, 128.0)
                        sendMiniProgramMessage(context, finalBitmap)
                    }

                    // A failed download still sends the share card, with the default cover in
                    // place of the item's image.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        sendMiniProgramMessage(context, null)
                    }
                })
            }
        }
    }

    companion object {

        /**
         * 显示商品分享Dialog
         */
        fun showFor(activity: FragmentActivity, goods: Goods) {
            GoodsShareFragment().apply {
                setGoods(goods)
                show(activity.supportFragmentManager, "Dialog")
            }
        }
    }
}
