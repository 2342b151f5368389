/*
 * Shows the invoice for one shop order: a three-step progress strip, an invoice detail card, an
 * order summary card, a result card and a bottom button for uploading an invoice image. initViews
 * reads orderId or invoiceId from the intent, builds the layout through InvoiceUi and calls
 * loadInvoice, which fetches the invoice and the order and binds them into views found by id. The
 * upload button asks for storage permission and opens a Matisse picker with request code 1000.
 * onActivityResult uploads the picked file to OSS and posts the URL through imageSubject, whose
 * subscriber calls uploadInvoiceImage to send it and reload. orderId and invoiceId are shared
 * state that either lookup may fill in.
 */
package com.torlevia.spacin.activities

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.jakewharton.rxbinding2.view.RxView
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxReturnableActivity
import com.torlevia.spacin.bean.MallInvoice
import com.torlevia.spacin.bean.Order
import com.torlevia.spacin.components.GlideImageLoader
import com.torlevia.spacin.components.ToolbarTitleComponent
import com.torlevia.spacin.fragments.dialog.CommonBottomSelectFragment
import com.torlevia.spacin.repository.MallRepository
import com.torlevia.spacin.services.MeService
import com.torlevia.spacin.util.*
import com.torlevia.spacin.util.ResultSubject
import com.torlevia.spacin.util.OssImageManager
import com.torlevia.spacin.util.AnalyticsReporter
import com.torlevia.spacin.util.WechatUtil
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.*
import org.jetbrains.anko.cardview.v7.*
import org.jetbrains.anko.support.v4.*

class OrderInvoiceActivity : RxReturnableActivity(){

    // Zero means no order is known. It is set from the "orderId" extra, or from the fetched
    // invoice's orderId when the screen is opened by invoice. It decides which lookup loadInvoice
    // uses.
    private var orderId = 0L
    // Zero means no invoice is known. It is set from the "invoiceId" extra, or from the id of the
    // invoice returned by getInvoiceDetail. uploadInvoiceImage does nothing while it is not
    // positive.
    private var invoiceId = 0L

    // Carries each uploaded image URL from onActivityResult to the subscriber set up in initViews,
    // which passes it to uploadInvoiceImage on the main thread.
    private val imageSubject = ResultSubject<String>()

    // Builds the whole screen in code. The detail, order and result cards start GONE and are shown
    // later by bindInvoice and loadOrder, which find views through the ids set here, so renaming
    // an id means changing both places.
    inner class InvoiceUi: AnkoComponent<OrderInvoiceActivity> {

        override fun createView(ui: AnkoContext<OrderInvoiceActivity>): View = with(ui) {
            verticalLayout {
                backgroundColor = "#f6f6f6".parseColor()
                // The toolbar component creates its own view, which is added to this vertical
                // layout by hand through AnkoInternals.addView before setTitle is called on it.
                ToolbarTitleComponent().also { org.jetbrains.anko.internals.AnkoInternals.addView(this, it.createView(AnkoContext.create(context))) }.setTitle(getString(R.string.invoice_title))
                // Its lparams give it weight 1, so the scroll area takes all the height left above
                // the 52dp button bar at the bottom.
                nestedScrollView {
                    scrollBarSize = 0
                    verticalLayout {
                        padding = dip(8)

                        cardView {
                            elevation = 0f
                            radius = dip(8).toFloat()
                            setCardBackgroundColor(Color.WHITE)

                            // Progress strip: a 1dp grey line, centred vertically, runs the full
                            // width behind three labels placed left, centre and right. Each label
                            // has a white background, so the line shows only in the gaps between
                            // the steps.
                            relativeLayout {
                                horizontalPadding = dip(2)

                                //流程
                                frameLayout {
                                    backgroundColor = "#e6e6e6".parseColor()
                                }.lparams{
                                    width = matchParent
                                    height = dip(1)
                                    centerVertically()
                                }

                                textView {
                                    id = R.id.view1
                                    padding = dip(10)
                                    text = getString(R.string.invoice_process1)
                                    textSize = 14f
                                    textColor = "#333333".parseColor()
                                    backgroundColor = "#ffffff".parseColor()
                                }.lparams {
                                    centerVertically()
                                }

                                textView {
                                    id = R.id.view2
                                    padding = dip(10)
                                    text = getString(R.string.invoice_process2)
                                    textSize = 14f
                                    textColor = "#333333".parseColor()
                                    backgroundColor = "#ffffff".parseColor()
                                }.lparams {
                                    centerInParent()
                                }

                                textView {
                                    id = R.id.view3
                                    padding = dip(10)
                                    text = getString(R.string.invoice_process3)
                                    textSize = 14f
                                    // The third step starts grey. bindInvoice turns it dark once
                                    // the invoice status is above 1 and sets it back to grey
                                    // otherwise.
                                    textColor = "#aaaaaa".parseColor()
                                    backgroundColor = "#ffffff".parseColor()
                                }.lparams {
                                    alignParentRight()
                                    centerVertically()
                                }
                            }.lparams{
                                width = matchParent
                                height = dip(54)
                            }
                        }

                        cardView {
                            // Stays hidden until bindInvoice runs, which always makes it visible.
                            id = R.id.invoice_detail
                            visibility = View.GONE
                            elevation = 0f
                            radius = dip(8).toFloat()
                            setCardBackgroundColor(Color.WHITE)

                            relativeLayout {
                                padding = dip(12)

                                textView {
                                    id = R.id.title
                                    text = getString(R.string.invoice_title)
                                    textColor = "#333333".parseColor()
                                    textSize = 16f
                                }

                                verticalLayout {
                                    // Rows are added here only by bindInvoice, which clears the
                                    // container first and then adds one createDetailRow view per
                                    // field.
                                    id = R.id.container
                                }.lparams {
                                    below(R.id.title)
                                }

                                verticalLayout {
                                    // Invoice thumbnail with a preview caption, pinned to the
                                    // card's top right corner 32dp down. bindInvoice shows it only
                                    // when the invoice has a non-empty fileUrl, and a click on it
                                    // opens the preview or share menu.
                                    id = R.id.invoice_click
                                    visibility = View.GONE
                                    cardView {
                                        elevation = 0f
                                        radius = dip(2).toFloat()
                                        setCardBackgroundColor(Color.WHITE)

                                        imageView {
                                            id = R.id.invoice_file
                                            scaleType = ImageView.ScaleType.CENTER_CROP
                                        }

                                    }.lparams {
                                        width = dip(88)
                                        height = dip(66)
                                        gravity = Gravity.CENTER
                                    }

                                    textView {
                                        topPadding = dip(4)
                                        textSize = 12f
                                        textColor = "#aaaaaa".parseColor()
                                        text = getString(R.string.invoice_detail_preview)
                                    }.lparams {
                                        gravity = Gravity.CENTER
                                    }
                                }.lparams{
                                    topMargin = dip(32)
                                    rightMargin = dip(12)
                                    alignParentRight()
                                }
                            }

                        }.lparams{
                            width = matchParent
                            height = wrapContent
                            topMargin = dip(8)
                        }

                        cardView {
                            // Shown or hidden by loadOrder, depending on whether the order lookup
                            // returned data.
                            id = R.id.invoice_order
                            visibility = View.GONE
                            elevation = 0f
                            radius = dip(8).toFloat()
                            setCardBackgroundColor(Color.WHITE)

                            relativeLayout {
                                padding = dip(12)

                                textView {
                                    text = getString(R.string.invoice_order_detail)
                                    textColor = "#333333".parseColor()
                                    textSize = 16f
                                }

                                cardView {
                                    id = R.id.image_container
                                    elevation = 0f
                                    radius = dip(8).toFloat()
                                    setCardBackgroundColor(Color.WHITE)

                                    imageView {
                                        id = R.id.cover
                                        scaleType = ImageView.ScaleType.CENTER_CROP
                                    }
                                }.lparams{
                                    width = dip(68)
                                    height = dip(68)
                                    topMargin = dip(30)
                                    rightMargin = dip(12)
                                    bottomMargin = dip(14)
                                }

                                textView {
                                    id = R.id.tv_name
                                    textSize = 14f
                                    textColor = "#333333".parseColor()
                                    maxLines = 2
                                    ellipsize = TextUtils.TruncateAt.END
                                }.lparams {
                                    topMargin = dip(2)
                                    sameTop(R.id.image_container)
                                    rightOf(R.id.image_container)
                                    // The name sits right of the cover and left of tv_price, so a
                                    // wide price label narrows the name, which is then cut off
                                    // after two lines.
                                    leftOf(R.id.tv_price)
                                }

                                textView {
                                    id = R.id.tv_tag
                                    textSize = 12f
                                    textColor = "#aaaaaa".parseColor()
                                    singleLine = true
                                    ellipsize = TextUtils.TruncateAt.END
                                }.lparams {
                                    bottomMargin = dip(2)
                                    // The tag line sits along the bottom of the cover and uses the
                                    // name's left and right edges, so it gets the same width as
                                    // the name.
                                    sameBottom(R.id.image_container)
                                    sameLeft(R.id.tv_name)
                                    sameRight(R.id.tv_name)
                                }

                                textView {
                                    id = R.id.tv_price
                                    textSize = 14f
                                    textColor = "#333333".parseColor()
                                    maxLines = 2
                                    ellipsize = TextUtils.TruncateAt.END
                                }.lparams {
                                    leftMargin = dip(10)
                                    sameTop(R.id.tv_name)
                                    alignParentRight()
                                }

                                textView {
                                    id = R.id.tv_count
                                    textSize = 12f
                                    textColor = "#aaaaaa".parseColor()
                                }.lparams{
                                    topMargin = dip(10)
                                    below(R.id.tv_price)
                                    alignParentRight()
                                }

                                linearLayout {
                                    id = R.id.view_msg
                                    textView {
                                        textSize = 14f
                                        textColor = "#aaaaaa".parseColor()
                                        text = getString(R.string.invoice_order_number)
                                    }
                                    textView {
                                        id = R.id.tv_number
                                        textSize = 14f
                                        textColor = "#333333".parseColor()
                                        text = ""
                                        leftPadding = dip(14)
                                    }

                                }.lparams {
                                    // The order number row comes after the cover, and the date row
                                    // after that, through below(R.id.view_msg).
                                    below(R.id.image_container)
                                }

                                linearLayout {
                                    textView {
                                        textSize = 14f
                                        textColor = "#aaaaaa".parseColor()
                                        text = getString(R.string.invoice_order_time)
                                    }
                                    textView {
                                        id = R.id.tv_date
                                        textSize = 14f
                                        textColor = "#333333".parseColor()
                                        text = ""
                                        leftPadding = dip(14)
                                    }
                                }.lparams {
                                    topMargin = dip(8)
                                    below(R.id.view_msg)
                                }
                            }

                        }.lparams{
                            width = matchParent
                            height = wrapContent
                            topMargin = dip(8)
                        }

                        cardView {
                            // Shown only when the invoice status is above 1, and hidden again when
                            // a later bind finds a status of 1 or less.
                            id = R.id.invoice_result
                            visibility = View.GONE
                            elevation = 0f
                            radius = dip(8).toFloat()
                            setCardBackgroundColor(Color.WHITE)

                            verticalLayout {
                                padding = dip(12)

                                textView {
                                    id = R.id.tv_result
                                    textSize = 16f
                                    textColor = "#66C2B9".parseColor()
                                    // The default text and colour are the same as the status 2
                                    // branch of bindInvoice, which sets them again on every bind.
                                    text = getString(R.string.invoice_successfully)
                                }

                                textView{
                                    visibility = View.GONE
                                    id = R.id.tv_reason
                                    textSize = 14f
                                    textColor = "#aaaaaa".parseColor()
                                    text = ""
                                }.lparams {
                                    topMargin = dip(8)
                                }
                            }

                        }.lparams{
                            width = matchParent
                            height = wrapContent
                            topMargin = dip(8)
                        }
                    }
                }.lparams{
                    weight = 1F
                }

                linearLayout {
                    backgroundColor = "#ffffff".parseColor()
                    horizontalPadding = dip(16)
                    // An empty view with weight 1 takes up the spare width, which pushes the
                    // upload button to the right end of the bar.
                    view().lparams{
                        weight = 1F
                    }

                    textView {
                        // The label reads "upload" until the invoice status goes above 1.
                        // bindInvoice then changes it to the "upload again" text.
                        id = R.id.tv_button
                        verticalPadding = dip(6)
                        horizontalPadding = dip(10)
                        text = getString(R.string.invoice_upload)
                        textSize = 13f
                        textColor = "#555555".parseColor()
                        background = owner.getDrawable(R.drawable.border_button_text_gery)
                    }.lparams{
                        gravity = Gravity.CENTER
                    }
                }.lparams {
                    width = matchParent
                    height = dip(52)
                }
            }
        }

    }

    companion object {

        /**
         * Passes only orderId, so invoiceId stays 0 and loadInvoice looks the invoice up by order.
         */
        fun startByOrder(activity: Activity, orderId: Long) {
            val intent = Intent(activity, OrderInvoiceActivity::class.java)
            intent.putExtra("orderId", orderId)
            activity.startActivity(intent)
        }

        /**
         * Accepts any Context. FLAG_ACTIVITY_NEW_TASK is required by Android when an activity is
         * started from a context that is not an Activity.
         */
        fun startByInvoice(context: Context, invoiceId: Long) {
            val intent = Intent(context, OrderInvoiceActivity::class.java)
            intent.putExtra("invoiceId", invoiceId)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    // Handles only a successful result from the picker started with request code 1000. Each picked
    // URI is turned into a file path, and paths whose file does not exist are skipped silently.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1000: request code of the image picker
        if(requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            Matisse.obtainResult(data).forEach {
                val path = it.resolveUriPath(this)
                val file = File(path)
                if (file.exists()) {
                    val selfId = MeService.getSelfIdFromDB()
                    // The object key is "xiner/public/img/tweet/" followed by
                    // md5OfTimestamp(selfId), a slash, and the md5 of the local path with ".jpg"
                    // added. Picking the same path again gives the same name, and the extension is
                    // ".jpg" even for PNG or BMP picks.
                    val PicName = path.md5Hex() + ".jpg"
                    val key = String.format("xiner/public/img/tweet/%s/%s", md5OfTimestamp(selfId), PicName)
                    // Whatever uploadImage returns is posted as it is, and it becomes the fileUrl
                    // sent to the server.
                    val url = OssImageManager.uploadImage(this, key, path, true)
                    imageSubject.post(url)
                }
            }
        }
    }


    // The order of steps matters here. The extras must be read before loadInvoice, which branches
    // on them. setContentView must come before loadInvoice and find, because both look views up by
    // id.
    override fun initViews() {
        orderId = intent.getLongExtra("orderId", 0)
        invoiceId = intent.getLongExtra("invoiceId", 0)

        InvoiceUi().setContentView(this)

        loadInvoice()

        //上传发票
        RxView.clicks(find<View>(R.id.tv_button)).compose(this.bindToLifecycle())
            .throttleFirst(1, TimeUnit.SECONDS).subscribe{
                RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .filter {
                        if (!it) {
                            handlePermissionDenied(this)
                        }
                        it
                    }
                    .subscribe {
                        if (it) {
                            //选择相册
                            AnalyticsReporter.logEvent(this, "add_image_new_inner", LinkedHashMap())
                            // Opens a picker for a single JPEG, PNG or BMP image, with camera
                            // capture turned on. Captured photos go through the FileProvider
                            // authority "<packageName>.fileprovider", which has to match a
                            // provider declared for the app. The result comes back to
                            // onActivityResult with request code 1000.
                            Matisse.from(this)
                                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.BMP))
                                .theme(R.style.Matisse_Dracula)
                                .countable(true)
                                .maxSelectable(1)
                                .imageEngine(GlideImageLoader())
                                .capture(true)
                                .captureStrategy(CaptureStrategy(false, "$packageName.fileprovider"))
                                .forResult(1000)
                        } else {
                            toast(getString(R.string.permission_file_and_camera))
                        }
                    }
            }

        // Each URL is handled on the main thread, and the subscription ends with the activity's
        // lifecycle.
        imageSubject.observe().observeOn(AndroidSchedulers.mainThread())
            .compose(this.bindToLifecycle())
            .subscribe {
                uploadInvoiceImage(it)
            }
    }

    // Downloads the image on a GlobalScope coroutine off the main thread, then switches to Main to
    // build a WeChat image message and send it through WechatUtil.api. If the download gives null,
    // the user gets a failure toast and nothing is sent.
    private fun sharePicture(url: String) {
        GlobalScope.launch {
            val bitmap = OssImageManager.downloadBitmap(url)
            withContext(Dispatchers.Main) {
                if (bitmap == null) {
                    toast(R.string.operation_fail)
                    return@withContext
                }
                val img = WXImageObject(bitmap)
                val msg = WXMediaMessage()
                msg.mediaObject = img
                // The thumbnail is always 150x200 pixels, so the image's aspect ratio is not kept.
                // The full bitmap is recycled after scaling, and the thumbnail is stored as
                // compressed PNG bytes.
                var bmp = Bitmap.createScaledBitmap(bitmap!!, 150, 200, true)
                bitmap.recycle()
                msg.thumbData = bmp.toPngBytes(compress = true)

                val req = SendMessageToWX.Req()
                // The current time in milliseconds serves as the request's transaction string.
                req.transaction = System.currentTimeMillis().toString()
                req.message = msg
                // WXSceneSession sends the image to a chat session.
                req.scene = SendMessageToWX.Req.WXSceneSession
                WechatUtil.api.sendReq(req);
            }
        }
    }

    // Works only once invoiceId is known. It sends status value 2 together with the new URL and
    // null as the last argument. A response code of 0 calls loadInvoice, which binds the invoice
    // again (and fetches the order again when orderId is positive). Any other code shows a failure
    // toast.
    private fun uploadInvoiceImage(url: String) {
        if(invoiceId > 0) {
            MallRepository.updateInvoiceStatus(invoiceId, 2, url, null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .subscribe {
                    if(it.code == 0) {
                        loadInvoice()
                    }else {
                        toast(R.string.operation_fail)
                    }
                }
        }
    }

    // The goods set the cover, name and price first. A sku then overrides the cover and the price,
    // so with goods priced 100 and a sku priced 80 the screen shows ¥80. The name always comes
    // from the goods. If both are missing, the cover loads an empty string and shows the
    // placeholder.
    private fun bindOrder(order: Order) {

        var cover = ""

        order.goods?.let {
            cover = it.getCoverUrl()
            findOptional<TextView>(R.id.tv_name)?.text = it.title
            findOptional<TextView>(R.id.tv_price)?.text = "¥${it.price}"
        }
        order.sku?.let {
            cover = it.picture
            findOptional<TextView>(R.id.tv_price)?.text = "¥${it.price}"
        }

        findOptional<ImageView>(R.id.cover)?.loadImageWithPlaceholder(cover, R.drawable.space_default_cover)
        // Without a sku the tag line is blank.
        findOptional<TextView>(R.id.tv_tag)?.text = order.sku?.paramsString ?: ""
        findOptional<TextView>(R.id.tv_count)?.text = getString(R.string.order_goods_count, order.quantity)
        findOptional<TextView>(R.id.tv_number)?.text = "${order.id}"
        findOptional<TextView>(R.id.tv_date)?.text = order.createAt
    }

    // A status above 1 marks the third step as reached, shows the result card and changes the
    // button to "upload again". Status 2 shows green success text and hides the reason. Status 3
    // shows red failure text with invoice.reason. Any other value above 1 leaves the result texts
    // as they were. A status of 1 or less resets the step colour, the card and the button.
    private fun bindInvoice(invoice: MallInvoice) {

        if(invoice.status > 1) {
            findOptional<TextView>(R.id.view3)?.textColor = "#333333".parseColor()
            findOptional<View>(R.id.invoice_result)?.visibility = View.VISIBLE
            findOptional<TextView>(R.id.tv_button)?.text = getString(R.string.invoice_upload_again)
            if(invoice.status == 2) {
                findOptional<TextView>(R.id.tv_result)?.text = getString(R.string.invoice_successfully)
                findOptional<TextView>(R.id.tv_result)?.textColor = "#66C2B9".parseColor()
                findOptional<TextView>(R.id.tv_reason)?.visibility = View.GONE
            }else if(invoice.status == 3) {
                findOptional<TextView>(R.id.tv_result)?.text = getString(R.string.invoice_fail)
                findOptional<TextView>(R.id.tv_result)?.textColor = "#F43530".parseColor()
                findOptional<TextView>(R.id.tv_reason)?.visibility = View.VISIBLE
                findOptional<TextView>(R.id.tv_reason)?.text = invoice.reason
            }
        }else {
            findOptional<TextView>(R.id.view3)?.textColor = "#aaaaaa".parseColor()
            findOptional<View>(R.id.invoice_result)?.visibility = View.GONE
            findOptional<TextView>(R.id.tv_button)?.text = getString(R.string.invoice_upload)
        }

        //信息
        findOptional<View>(R.id.invoice_detail)?.visibility = View.VISIBLE
        // The rows are cleared and built again on every bind, so repeated calls to loadInvoice
        // never add duplicate rows.
        findOptional<LinearLayout>(R.id.container)?.apply {
            removeAllViews()

            addView(createDetailRow(getString(R.string.invoice_detail_type), getString(R.string.invoice_detail_type_normal)))
            addView(createDetailRow(getString(R.string.invoice_detail_content), getString(R.string.invoice_detail_content_detail)))
            // A type of 0 counts as a company title and adds rows for the tax number and the
            // company address, giving nine rows in all. Any other value counts as personal and
            // gives seven rows.
            val type = invoice.type == 0
            val content = getString(if(type)R.string.invoice_detail_title_company else R.string.invoice_detail_title_type_personal)
            addView(createDetailRow(getString(R.string.invoice_detail_title_type), content))
            addView(createDetailRow(getString(R.string.invoice_detail_title), invoice.title))
            if(type) {
                addView(createDetailRow(getString(R.string.invoice_detail_tax), invoice.taxNumber))
                addView(createDetailRow(getString(R.string.invoice_detail_address), invoice.companyAddress))
            }
            addView(createDetailRow(getString(R.string.invoice_detail_amount), "¥${invoice.amount}"))
            addView(createDetailRow(getString(R.string.invoice_detail_time), invoice.issueTime))
            addView(createDetailRow(getString(R.string.invoice_detail_application_time), invoice.createAt))
        }

        //文件
        if(invoice.fileUrl.isNotEmpty()) {
            val imageView = findOptional<ImageView>(R.id.invoice_file)
            imageView?.loadImagePath(invoice.fileUrl)
            findOptional<View>(R.id.invoice_click)?.visibility = View.VISIBLE
            findOptional<View>(R.id.invoice_click)?.onNoDoubleClick {
                val preview = getString(R.string.preview)
                val share = getString(R.string.invoice_share)
                val list = arrayListOf(preview, share)
                CommonBottomSelectFragment.show(this@OrderInvoiceActivity, list, object : CommonBottomSelectFragment.ItemSelectListener {
                    override fun onItemSelected(position: Int, content: String) {
                        // The chosen item is matched by its label text, not by its position, so
                        // the two labels must stay different.
                        if(content == preview) {
                            imageView?.showImageViewer(this@OrderInvoiceActivity, arrayListOf(invoice.fileUrl), 0)
                        }else if(content == share) {
                            // Sharing passes the URL through resolveImagePath first, while the
                            // preview above uses fileUrl unchanged.
                            sharePicture(resolveImagePath(invoice.fileUrl))
                        }
                    }
                })
            }
        }else {
            findOptional<View>(R.id.invoice_click)?.visibility = View.GONE
        }
    }

    // Needs a positive orderId. The order card is hidden when the response has no data, and
    // otherwise it is shown and filled by bindOrder.
    private fun loadOrder() {
        if(orderId <= 0) return

        MallRepository.getOrderDetail(orderId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(this.bindToLifecycle())
            .subscribe {
                findOptional<View>(R.id.invoice_order)?.visibility = if(it.data == null) View.GONE else View.VISIBLE

                it.data?.let { bindOrder(it) }
            }
    }

    // There are two paths. By order: the invoice lookup and loadOrder start at once and do not
    // wait for each other, and the returned invoice id is saved so that uploads can work. By
    // invoice: the order is fetched only after the invoice reports its orderId. If neither id is
    // positive, nothing loads and every card stays hidden. A response without data binds nothing.
    private fun loadInvoice() {
        if(orderId > 0) {
            MallRepository.getInvoiceDetail(orderId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(this.bindToLifecycle())
                .subscribe {
                    it.data?.let { data ->
                        invoiceId = data.id
                        bindInvoice(data)
                    }
                }

            loadOrder()
        }else if(invoiceId > 0) {
            MallRepository.getInvoiceById(invoiceId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .subscribe {
                    it.data?.let { data ->
                        orderId = data.orderId
                        loadOrder()
                        bindInvoice(data)
                    }
                }
        }
    }

    // Builds a detached label/value row with Anko's UI builder: a grey label and a dark value side
    // by side, 8dp below the row above. The caller must add it to a parent, as bindInvoice does
    // with the container.
    private fun createDetailRow(title: String, content: String): View {
        return UI {
            linearLayout {
                topPadding = dip(8)
                textView {
                    textSize = 14f
                    textColor = "#aaaaaa".parseColor()
                    text = title
                }
                textView {
                    textSize = 14f
                    textColor = "#333333".parseColor()
                    text = content
                }
            }
        }.view
    }
}
