/*
 * Shows the coupon codes of one space and its remaining coupon quota, and lets the user create a
 * coupon with a chosen quota through a dialog. initViews builds the layout, wires the generate
 * button and subscribes to three result streams of CouponViewModel. It then requests the coupon
 * list and quota for the spaceId taken from the launching intent. Each result is handled on the
 * main thread: the list is rebuilt, the quota label and the model's stored quota are updated, and
 * a successful creation triggers both requests again. The quota kept in couponModel decides
 * whether the generate button opens the dialog and caps the value the dialog accepts.
 */
package com.torlevia.spacin.activities

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView

import com.jakewharton.rxbinding2.view.RxView
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxReturnableActivity
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.components.Dialogs
import com.torlevia.spacin.FontHolder
import com.torlevia.spacin.services.CouponData
import com.torlevia.spacin.util.KeyValueCache
import com.torlevia.spacin.util.onNoDoubleClick
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.showApiError

import io.reactivex.android.schedulers.AndroidSchedulers

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.find
import org.jetbrains.anko.findOptional
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.sdk27.coroutines.onLongClick
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view

class SpaceCouponActivity : RxReturnableActivity() {

    companion object {
        /**
         * FLAG_ACTIVITY_NEW_TASK lets this be called with a non-Activity context, which Android
         * requires for startActivity from such contexts; the space id travels as the "spaceId"
         * long extra that the activity reads back.
         */
        fun start(context: Context, spaceId: Long){
            val intent = Intent(context, SpaceCouponActivity::class.java)
            intent.putExtra("spaceId", spaceId)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    /**
     * Holds state shared by the handlers: the current quota, the space loaded from the database,
     * and the user data used when copying a code.
     */
    private val couponModel = CouponViewModel()

    /**
     * Set when the input dialog is shown and dismissed by buttonCallback; the `!!` there holds
     * because that callback is only reached from buttons inside this dialog.
     */
    private var dialog: Dialog? = null

    /**
     * Receives the dialog's button result; cancel passes (false, 0). For example, with a stored
     * quota of 5, entering 8 shows the max-quota toast with 5 and keeps the dialog open, while
     * entering 3 requests a coupon of quota 3 and closes it.
     */
    private val buttonCallback = fun (isConfirm: Boolean, quota: Int) {
        if (isConfirm) {
            // Falls back to 0 when the extra is absent.
            val spaceId= intent.getLongExtra("spaceId", 0)
            if( quota > couponModel.getQuota()) {

                Toast.makeText(this, String.format(getString(R.string.coupon_invited_max_tips), couponModel.getQuota()), Toast.LENGTH_SHORT).show()
            } else {

                couponModel.generateCoupon(spaceId, quota)
                dialog!!.dismiss()
            }
        } else {
            dialog!!.dismiss()
        }
    }

    override fun initViews() {
        // The content view must exist before setupGenerateButton, because find looks up the
        // generate card by id and would throw without it.
        CouponActivityUi().setContentView(this)
        setupGenerateButton()

        // The result subscriptions are registered before any request is issued below.
        setupObservable()

        val convertedIntent = intent
        val spaceId = convertedIntent.getLongExtra("spaceId", 0)

        couponModel.requestCouponList(spaceId)
        couponModel.requestQuota(spaceId)

        // copyCouponCode later reads getSpaceData()!!.title, so the long-press copy relies on this
        // load having produced a space.
        couponModel.setSpaceData(couponModel.loadSpaceFromDb(spaceId))
    }

    @SuppressLint("CheckResult")
    private fun setupObservable() {
        // Each handler touches views, so results are moved to the main thread, and bindToLifecycle
        // ends the subscription with the activity's lifecycle.
        couponModel.getCouponObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe(this::onCreateCouponResult)

        couponModel.getCouponListObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe(this::onCouponListResult)

        couponModel.getQuotaObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe(this::onQuotaResult)
    }

    @SuppressLint("CheckResult")
    private fun setupGenerateButton() {
        // Repeated taps within one second are ignored
        RxView.clicks(find<View>(R.id.space_coupon_generate)).compose(bindToLifecycle())
            .throttleFirst(1, java.util.concurrent.TimeUnit.SECONDS)
            .subscribe {
                // While the stored quota is 0, which onQuotaResult also shows by dimming the card,
                // taps do nothing.
                if (couponModel.getQuota() > 0) {
                    // This local builder shadows the dialog field; the Dialog returned by show()
                    // is what gets stored for later dismissal.
                    val dialog = AlertDialog.Builder(this)
                    dialog.setView(getCouponInputView(buttonCallback,this))
                    this.dialog = dialog.show()
                }
            }
    }

    /**
     * Builds the list: one top divider, then for each coupon a 48dp row with its code and
     * remaining quota, followed by a divider.
     */
    private fun generateCouponList(data: List<CouponData>): View {
        return with(AnkoContext.create(this)){
            verticalLayout {
                view {
                    backgroundColor = parseColor("#E6E6E6")
                }.lparams {
                    // Anko's dip truncates to whole pixels, so at density 1.0 half a dip gives 0;
                    // maxOf keeps the divider at least 1px tall.
                    height = maxOf(1, dip(0.5f))
                    width = matchParent
                }

                data.forEachIndexed { index, item ->

                    verticalLayout {
                        onLongClick {
                            // Only coupons with remaining quota offer the copy menu on long press.
                            if( item.leftQuota > 0) {
                                copyCouponCode(data[index].code)
                            }
                        }
                        linearLayout {
                            textView {
                                text = data[index].code
                                textSize = 16f
                                textColor = parseColor("#555555")


                            }.lparams {
                                weight = 1f
                                width = matchParent
                                gravity = Gravity.CENTER
                                leftMargin = dip(16)
                            }

                            textView {
                                // The label is concatenated directly with the number, e.g. the
                                // label followed by "7".
                                text = getString(R.string.coupon_left_quota) + item.leftQuota
                                textSize = 13f
                                textColor = parseColor("#CCCCCC")
                            }.lparams {
                                gravity = Gravity.CENTER
                                rightMargin = dip(24)
                            }
                        }.lparams {
                            height = dip(48)
                            width = matchParent
                        }

                        view {
                            backgroundColor = parseColor("#E6E6E6")

                        }.lparams {
                            height = maxOf(1, dip(0.5f))
                            width = matchParent
                        }
                    }
                }
            }
        }
    }

    /**
     * Code 0 means success; the whole list container is cleared and replaced, so repeated
     * refreshes do not stack rows.
     */
    private fun onCouponListResult(result: FrontResult<List<CouponData>>) {
        if (result.code == 0) {
            findOptional<LinearLayout>(R.id.space_coupon_list)?.removeAllViews()
            findOptional<LinearLayout>(R.id.space_coupon_list)?.addView(
                generateCouponList(result.data!!)
            )
        }else{
            this.showApiError(result.code, null, null)
        }
    }

    /**
     * Updates both the visible quota and the model copy that buttonCallback and the generate
     * button check against.
     */
    private fun onQuotaResult(result: FrontResult<Int>) {
        if (result.code == 0) {
            findOptional<TextView>(R.id.space_coupon_quota)?.text = result.data!!.toInt().toString()

            couponModel.setQuota(result.data!!.toInt())

            // At zero the generate card is drawn at 40% opacity to match the tap being ignored.
            if (couponModel.getQuota() == 0) {
                findOptional<CardView>(R.id.space_coupon_generate)?.alpha = 0.4f
            }
        }else{
            this.showApiError(result.code, null, null)
        }
    }

    /**
     * Shows a one-entry menu; choosing it formats a share message from the user name, space title,
     * this code and the hash id.
     */
    fun copyCouponCode(couponCode: String) {

        val menuList = ArrayList<String>()
        menuList.add(getString(R.string.copy))

        Dialogs.showListMenu(this, menuList) {
            val copyDataStr = String.format(getString(R.string.space_profile_copy_coupon_code_tips), couponModel.getUserName(), couponModel.getSpaceData()!!.title, couponCode, couponModel.getHashId())
            // The same message is also stored under the "CopyInvitedCode" key.
            KeyValueCache.put("CopyInvitedCode", copyDataStr)

            (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).let {
                it.primaryClip  = ClipData.newPlainText("coupon", copyDataStr)
            }
            Toast.makeText(this, getString(R.string.coupon_copy_tips), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * After a successful creation both list and quota are requested again, so the new code appears
     * and the reduced quota is shown.
     */
    private fun onCreateCouponResult(result: FrontResult<*>) {
        if (result.code == 0) {

            val convertedIntent = intent
            val spaceId = convertedIntent.getLongExtra("spaceId", 0)

            couponModel.requestCouponList(spaceId)
            couponModel.requestQuota(spaceId)

            Toast.makeText(this, getString(R.string.coupon_created_tips), Toast.LENGTH_SHORT).show()
        }else{
            this.showApiError(result.code, null, null)
        }
    }

    /**
     * Builds the dialog body: a prompt, a numeric field and Cancel/Confirm buttons. couponInput
     * and confirmButton are captured so listeners built in one part of the tree can reach views
     * built in another.
     */
    fun getCouponInputView(clickButton: (Boolean, Int) -> Unit, context: Context): View{

        var couponInput: EditText? = null
        var confirmButton: RelativeLayout? = null

        return with(AnkoContext.create(context)){
            verticalLayout{
                backgroundColor = parseColor("#F2F2F2")
                verticalLayout{
                    textView(context.getString(R.string.coupon_add_tips)){
                        textColor = parseColor("#030303")
                        textSize = 17f
                        typeface = FontHolder.boldTypeface
                        gravity = Gravity.CENTER
                    }.lparams{
                        gravity = Gravity.CENTER
                        horizontalMargin = dip(40)
                        topMargin = dip(18)
                    }
                    cardView{
                        radius = dip(5).toFloat()
                        elevation = 0f
                        setCardBackgroundColor(parseColor("#FFFFFF"))
                        verticalLayout {
                            editText {
                                textColor = parseColor("#030303")
                                textSize = 13f
                                gravity = Gravity.CENTER
                                // Digits only plus the 3-character filter keep the value between 0
                                // and 999, so the toInt calls below cannot overflow.
                                inputType = InputType.TYPE_CLASS_NUMBER

                                background = null
                                filters = arrayOf(InputFilter.LengthFilter(3))

                                // The confirm button stays dimmed until a positive number is entered
                                this.addTextChangedListener(object: TextWatcher {
                                    override fun afterTextChanged(s: Editable?) {

                                    }
                                    override fun beforeTextChanged(s: CharSequence?,
                                                                   start: Int,
                                                                   count: Int,
                                                                   after: Int) {}
                                    override fun onTextChanged(s: CharSequence?,
                                                               start: Int,
                                                               before: Int,
                                                               count: Int) {
                                        // confirmButton is assigned later in this builder but
                                        // before the user can type, so the safe call reaches it.
                                        // E.g. "0" leaves the button at 0.4, "12" raises it to 1.
                                        if (s.toString() != "" && s.toString().toInt() > 0) {
                                            confirmButton?.alpha = 1f
                                        } else {
                                            confirmButton?.alpha = 0.4f
                                        }
                                    }
                                })

                                // Exposes the field to the confirm click handler below.
                                couponInput = this
                            }
                        }.lparams{
                            width = matchParent
                        }
                    }.lparams{
                        gravity = Gravity.CENTER
                        topMargin = dip(18)
                        horizontalMargin = dip(16)
                        width = dip(200)
                    }
                }.lparams{
                    height = dip(124)
                    width = matchParent
                }
                view{
                    backgroundColor = parseColor("#CCCCCC")
                }.lparams{
                    height = maxOf(1, dip(0.5f))
                    width = matchParent
                }
                linearLayout {
                    relativeLayout {
                        // owner is the context this AnkoContext was created with.
                        textView(owner.getString(R.string.cancel)) {
                            textColor = parseColor("#007AFF")
                            textSize = 17f
                        }.lparams {
                            addRule(RelativeLayout.CENTER_IN_PARENT)
                        }

                        // onNoDoubleClick is applied to the whole cancel cell, which reports
                        // (false, 0).
                        onNoDoubleClick {
                            clickButton(false, 0)
                        }
                    }.lparams {
                        weight = 0.5f
                        height = matchParent

                    }
                    view {
                        backgroundColor = parseColor("#CCCCCC")
                    }.lparams {
                        height = matchParent
                        width = maxOf(1, dip(0.5f))

                    }
                    relativeLayout {
                        // Starts dimmed because the field starts empty.
                        alpha = 0.4f

                        textView(owner.getString(R.string.confirm)) {
                            textColor = parseColor("#007AFF")
                            textSize = 17f
                        }.lparams {
                            addRule(RelativeLayout.CENTER_IN_PARENT)
                        }

                        // The dimming is only visual; this click is still handled, so empty or
                        // zero input is rejected here again and the quota limit is left to
                        // buttonCallback.
                        onNoDoubleClick {

                            val quota = couponInput!!.text.toString()

                            if (quota != "") {

                                if (quota.toInt() > 0) {
                                    clickButton(true, quota.toInt())
                                }
                            }
                        }

                        confirmButton = this
                    }.lparams {
                        weight = 0.5f
                        height = matchParent

                    }
                }.lparams {
                    height = dip(43)
                    width = matchParent

                }
                // Makes the dialog root fill its parent.
                lparams{
                    height = matchParent
                    width = matchParent

                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar home arrow behaves like the back button and consumes the event.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

}
