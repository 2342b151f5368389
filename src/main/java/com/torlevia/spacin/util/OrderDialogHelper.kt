/*
 * Drives the order actions of a shop screen for buyers and sellers. It builds button labels from
 * an order's refundStatus and status, and shows confirmation dialogs for receiving, shipping,
 * refunding and cancelling. Each confirmed dialog calls a MallRepository request on the io
 * scheduler, bound to the activity lifecycle, and handles the result on the main thread. On
 * success the handler changes status or refundStatus on the same Order instance and posts it to
 * orderStore, which callers read through getOrderStream. On failure it shows a short toast. Cancel
 * and refund flows first collect a reason through a radio-button dialog, and the buyer's reasons
 * are loaded from the server.
 */
package com.torlevia.spacin.util

import android.content.DialogInterface
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.torlevia.spacin.R
import com.torlevia.spacin.bean.Order
import com.torlevia.spacin.bean.Reason
import com.torlevia.spacin.bean.base.LogicResult
import com.torlevia.spacin.fragments.dialog.RadioButtonDialogFragment
import com.torlevia.spacin.repository.MallRepository
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import com.torlevia.spacin.fragments.dialog.ExpressDetailDialogFragment
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.util.Locale

class OrderDialogHelper(private val activity: RxAppCompatActivity) {

    /**
     * Carries every order changed by a successful request. The posted object is the caller's own
     * Order, already mutated, so holders of that instance see the new state even before they
     * observe it.
     */
    private val orderStore = ResultSubject<Order>()

    fun getOrderStream(): Observable<Order> = orderStore.observe()

    /**
     * The tracking steps of a shipped order in a bottom sheet; nothing is shown without steps.
     */
    fun showExpressDetails(order: Order) {
        val details = order.expressDetails
        if (!details.isNullOrEmpty()) {
            ExpressDetailDialogFragment.show(activity, details)
        }
    }


    /************************************ 构造操作列表 ***********************************************/
    fun buildOrderButtons(isSeller: Boolean, order: Order): List<String> {

        val buttons = ArrayList<String>()
        //卖家
        if (isSeller) {
            val contactBuyer = activity.getString(R.string.order_button_contact_buyer)
            buttons.add(contactBuyer)
            when (order.refundStatus) {
                3, 0 -> {
                    when (order.status) {
                        2 -> {
                            val cancel = activity.getString(R.string.order_button_cancel)
                            buttons.add(cancel)
                            // Deliver is offered only while syncFlag is false. When it is true, a
                            // seller at status 2 sees just contact and cancel.
                            if (!order.syncFlag) {
                                val deliver = activity.getString(R.string.order_button_deliver)
                                buttons.add(deliver)
                            }
                        }
                    }

                }
                // While a refund is pending, the seller can accept it or continue the trade,
                // whatever the order status is.
                1 -> {
                    val confirmRefund = activity.getString(R.string.order_button_refund_confirm)
                    buttons.add(confirmRefund)
                    val complete = activity.getString(R.string.order_button_continue)
                    buttons.add(complete)
                }
            }
        }
        //买家
        else {
            val contactSeller = activity.getString(R.string.order_button_contact_seller)
            buttons.add(contactSeller)
            when (order.refundStatus) {
                3, 0 -> {
                    when (order.status) {
                        1 -> {
                            val cancel = activity.getString(R.string.order_button_cancel)
                            buttons.add(cancel)
                            val pay = activity.getString(R.string.order_button_pay)
                            buttons.add(pay)
                        }
                        2 -> {
                            val cancel = activity.getString(R.string.order_button_cancel)
                            buttons.add(cancel)
                        }
                        3 -> {
                            val applyRefund = activity.getString(R.string.order_button_apply_refund)
                            buttons.add(applyRefund)
                            val confirm = activity.getString(R.string.order_button_received_confirm)
                            buttons.add(confirm)
                        }
                        4 -> {
                            // Both the refund and comment buttons are limited to the 15-day window
                            // after receipt. Buy again is added regardless.
                            if (order.isReceivedIn15Days()) {
                                val applyRefund = activity.getString(R.string.order_button_apply_refund)
                                buttons.add(applyRefund)
                            }

                            // Comment is also hidden once commentFlag is set, so an order is
                            // offered it only once.
                            if (!order.commentFlag && order.isReceivedIn15Days()) {
                                val pay = activity.getString(R.string.order_button_comment)
                                buttons.add(pay)
                            }

                            val buyAgain = activity.getString(R.string.order_button_buy_again)
                            buttons.add(buyAgain)
                        }
                        5 -> {
                            val buyAgain = activity.getString(R.string.order_button_buy_again)
                            buttons.add(buyAgain)
                        }
                    }
                }

                // The refunding label always comes first. Only status 3 adds confirm received, so
                // a buyer can still accept the goods during a refund.
                1 -> {
                    val refunding = activity.getString(R.string.order_button_refunding)
                    buttons.add(refunding)
                    when (order.status) {
                        3 -> {
                            val confirmReceive = activity.getString(R.string.order_button_received_confirm)
                            buttons.add(confirmReceive)
                        }
                    }
                }
            }
        }
        return buttons
    }


    /**
     * Confirm sends receiveOrder. The negative button has a null listener, so cancelling only
     * dismisses the dialog.
     */
    fun showReceiveConfirm(order: Order) {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(activity.getString(R.string.order_dialog_received))
        builder.setPositiveButton(activity.getString(R.string.confirm)) { dialog, which -> onReceiveConfirm(order, dialog, which) }
        builder.setNegativeButton(activity.getString(R.string.cancel), null)
        builder.show()
    }

    private fun onReceiveConfirm(order: Order, dialog: DialogInterface, which: Int) {
        // subscribeOn moves the request to io, bindToLifecycle disposes it with the activity, and
        // observeOn brings the result back to main so the handler can show toasts.
        MallRepository.receiveOrder(order.id)
                .subscribeOn(Schedulers.io())
                .compose(activity.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { result -> handleReceivedResult(order, result) }
    }

    /**
     * A code of 0 means success. Status becomes 4, where the buyer's buttons offer refund and
     * comment within 15 days plus buy again.
     */
    private fun handleReceivedResult(order: Order, result: LogicResult<*>) {
        if (result.code == 0) {
            order.status = 4
            orderStore.post(order)
        } else {
            val failHint = activity.getString(R.string.operation_fail)
            val toast = Toast.makeText(activity, failHint, Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    /**************************************************************
     * 发货
     ************************************************************/
    fun showDeliverDialog(order: Order, expressName: String, expressNo: String, pickTime: String) {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(activity.getString(R.string.order_button_deliver_confirm))
        builder.setPositiveButton(activity.getString(R.string.confirm)) { dialog, which -> onDeliverConfirm(order, expressName, expressNo, pickTime, dialog, which) }
        builder.setNegativeButton(activity.getString(R.string.cancel), null)
        builder.show()
    }

    private fun onDeliverConfirm(order: Order, expressName: String, expressNo: String,
                                 pickTime: String, dialog: DialogInterface, which: Int) {
        MallRepository.deliverOrder(order.id, expressName, expressNo, pickTime, order.deliveryType)
                .subscribeOn(Schedulers.io())
                .compose(activity.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { result -> handleShipResult(order, result) }
    }

    /**
     * Success moves status to 3. The seller's status-2 buttons disappear, and the buyer gets apply
     * refund and confirm received.
     */
    private fun handleShipResult(order: Order, result: LogicResult<*>) {
        if (result.code == 0) {
            order.status = 3
            orderStore.post(order)
        } else {
            val failHint = activity.getString(R.string.operation_fail)
            val toast = Toast.makeText(activity, failHint, Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    /********************************************************************
     * 确认退款
     **********************************************************************/
    fun showRefundConfirm(order: Order) {
        val builder = AlertDialog.Builder(activity)
        val tips = activity.getString(R.string.order_dialog_refund_confirm)
        builder.setTitle(activity.getString(R.string.order_button_refund_confirm))
        builder.setMessage(tips)
        builder.setPositiveButton(activity.getString(R.string.confirm)) { dialog, which -> onRefundAgree(order, dialog, which) }
        builder.setNegativeButton(activity.getString(R.string.cancel), null)
        builder.show()
    }

    private fun onRefundAgree(order: Order, dialog: DialogInterface, which: Int) {
        MallRepository.confirmRefund(order.id)
                .subscribeOn(Schedulers.io())
                .compose(activity.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { result -> handleRefundRejectResult(order, result) }
    }

    /**
     * Handles the confirmRefund result. Success sets refundStatus to 2, which neither role's
     * branch in buildOrderButtons matches, so only the contact button remains.
     */
    private fun handleRefundRejectResult(order: Order, result: LogicResult<*>) {
        if (result.code == 0) {
            order.refundStatus = 2
            orderStore.post(order)
        } else {
            val failHint = activity.getString(R.string.operation_fail)
            val toast = Toast.makeText(activity, failHint, Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    /************************************* 申请退款 *****************************************/

    private fun loadRefundReasons(order: Order, isRefund: Boolean) {
        // Reasons are fetched for the order's current status. isRefund is carried through so the
        // chosen reason leads either to the refund application or to the buyer's cancel
        // confirmation.
        MallRepository.getRefundReasonList(order.status)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindToLifecycle())
                .subscribe { reasonList -> showRefundReasonDialog(isRefund, order, reasonList) }
    }

    private fun showRefundReasonDialog(isRefund: Boolean, order: Order, reasonList: LogicResult<*>) {
        // The payload is cast to a Reason collection. Null or empty data shows no dialog, so the
        // flow stops silently.
        val refund = reasonList.data as Collection<Reason>?
        if (refund != null && !refund.isEmpty()) {
            val reasons = ArrayList<String>()
            (refund as List<Reason>).forEach { reason ->
                if (getConfiguredLocale(activity) == Locale.ENGLISH) {
                    reasons.add(reason.reasonEn.toString())
                } else {
                    reasons.add(reason.reasonCn.toString())
                }
            }
            // Title and hint switch between the refund and cancel wording. The same hint text
            // fills both of the first two text parameters.
            val hite = if (isRefund) activity.getString(R.string.order_info_refund_reason_tips) else activity.getString(R.string.order_info_cancel_reason_tips)
            val title = if (isRefund) activity.getString(R.string.order_info_refund_reason) else activity.getString(R.string.order_info_cancel_reason)
            RadioButtonDialogFragment.show(activity, title, hite, hite, "", 200, reasons, object : RadioButtonDialogFragment.OnTextSelectedListener {
                override fun onTextSelected(content: String) {
                    // A cancel reason goes to confirmCancel as a buyer (isSeller false), since
                    // sellers never reach this dialog.
                    if (isRefund) {
                        showApplyRefundDialog(order, content)
                    } else {
                        confirmCancel(order, false, content)
                    }
                }
            })
        }
    }

    /**
     * Entry point for the buyer's apply-refund action. The 15-day window is checked again at tap
     * time, and outside it only a toast appears.
     */
    fun requestRefund(order: Order) {
        if (order.isReceivedIn15Days()) {
            //申请退款
            loadRefundReasons(order, true)
        } else {
            val failHint = activity.getString(R.string.operation_refund_fail_over_days)
            val toast = Toast.makeText(activity, failHint, Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    /**
     * The reason chosen in the radio dialog is sent to refundOrder only after this second
     * confirmation.
     */
    private fun showApplyRefundDialog(order: Order, reason: String) {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(activity.getString(R.string.order_button_apply_refund))
        builder.setMessage(activity.getString(R.string.order_dialog_contact_seller))
        builder.setPositiveButton(activity.getString(R.string.confirm)) { dialog, which -> onApplyRefundConfirm(order, reason, dialog, which) }
        builder.setNegativeButton(activity.getString(R.string.cancel), null)
        builder.show()
    }

    private fun onApplyRefundConfirm(order: Order, reason: String, dialog: DialogInterface, which: Int) {
        MallRepository.refundOrder(order.id, reason)
                .subscribeOn(Schedulers.io())
                .compose(activity.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { result -> handleApplyRefundResult(order, result) }
    }

    /**
     * Success sets refundStatus to 1. The buyer then sees refunding, and the seller sees confirm
     * refund and continue.
     */
    private fun handleApplyRefundResult(order: Order, result: LogicResult<*>) {
        if (result.code == 0) {
            order.refundStatus = 1
            orderStore.post(order)
        } else {
            val failHint = activity.getString(R.string.operation_fail)
            val toast = Toast.makeText(activity, failHint, Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    /******************************************
     * 继续交易
     **********************************************/
    fun showContinueDialog(order: Order, isSeller: Boolean) {
        // The message tells each side to contact the other party. Confirming calls rejectRefund,
        // which declines the pending refund.
        val builder = AlertDialog.Builder(activity)

        val tips: String = if (isSeller) {
            activity.getString(R.string.order_dialog_contact_buyer)
        } else {
            activity.getString(R.string.order_dialog_contact_seller)
        }
        builder.setTitle(activity.getString(R.string.order_button_continue))
        builder.setMessage(tips)

        builder.setPositiveButton(activity.getString(R.string.confirm)) { dialog, which -> onCancelRefundConfirm(order, dialog, which) }
        builder.setNegativeButton(activity.getString(R.string.cancel), null)
        builder.show()
    }

    private fun onCancelRefundConfirm(order: Order, dialog: DialogInterface, which: Int) {
        MallRepository.rejectRefund(order.id)
                .subscribeOn(Schedulers.io())
                .compose(activity.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { result -> handleCancelRefundResult(order, result) }
    }

    /**
     * refundStatus 0 restores the status-based buttons. status is left as it was.
     */
    private fun handleCancelRefundResult(order: Order, result: LogicResult<*>) {
        if (result.code == 0) {
            order.refundStatus = 0
            orderStore.post(order)
        } else {
            val failHint = activity.getString(R.string.operation_fail)
            val toast = Toast.makeText(activity, failHint, Toast.LENGTH_SHORT)
            toast.show()
        }
    }


    /*******************************************************************************************************************
     * 取消操作
     ********************************************************************************************************************/
    fun showCancelDialog(order: Order, isSeller: Boolean) {
        // Sellers pick from a one-item list built from a string resource. Buyers get server
        // reasons through loadRefundReasons with isRefund false.
        if (isSeller) {
            val title = activity.getString(R.string.order_button_cancel)
            val cancelTips = activity.getString(R.string.order_info_cancel_reason_tips)
            val hint = activity.getString(R.string.order_info_cancel_reason_stock)
            val cancelReasons = arrayOf(hint)
            RadioButtonDialogFragment.show(activity, title, cancelTips, cancelTips, "", 200, ArrayList(cancelReasons.asList()), object : RadioButtonDialogFragment.OnTextSelectedListener {
                override fun onTextSelected(content: String) {
                    confirmCancel(order, isSeller, content)
                }
            })
        } else {
            loadRefundReasons(order, false)
        }
    }

    /**
     * Shared final step of both cancel paths. It holds the chosen reason until the user confirms.
     */
    private fun confirmCancel(order: Order, isSeller: Boolean, reason: String) {
        val builder = AlertDialog.Builder(activity)
        val tips: String
        if (isSeller) {
            tips = activity.getString(R.string.order_dialog_contact_buyer)
        } else {
            tips = activity.getString(R.string.order_dialog_contact_seller)
        }
        builder.setTitle(activity.getString(R.string.order_button_cancel))
        builder.setMessage(tips)
        builder.setPositiveButton(activity.getString(R.string.confirm)) { dialog, which -> onCancelOrderConfirm(order, reason, isSeller, dialog, which) }
        builder.setNegativeButton(activity.getString(R.string.cancel), null)
        builder.show()
    }

    private fun onCancelOrderConfirm(order: Order, reason: String, isSeller: Boolean, dialog: DialogInterface, which: Int) {
        // The third argument is true for a buyer's cancel and false for a seller's.
        MallRepository.cancelOrder(order.id, reason, !isSeller)
                .subscribeOn(Schedulers.io())
                .compose(activity.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { result -> handleCompleteResult(order, result) }
    }

    /**
     * Handles the cancelOrder result. Success sets status to 5, where the buyer sees contact and
     * buy again and the seller only contact.
     */
    private fun handleCompleteResult(order: Order, result: LogicResult<*>) {
        if (result.code == 0) {
            order.status = 5
            orderStore.post(order)
        } else {
            val failHint = activity.getString(R.string.operation_fail)
            val toast = Toast.makeText(activity, failHint, Toast.LENGTH_SHORT)
            toast.show()
        }
    }


    /*****************************************
     * 撤销申请
     ****************************************/
    fun showRefundCancelDialog(order: Order) {
        // Lets the buyer withdraw a refund request through cancelRefund after confirming.
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(activity.getString(R.string.order_button_refund_cancel))
        builder.setMessage(activity.getString(R.string.order_dialog_refund_cancel_tips))
        builder.setPositiveButton(activity.getString(R.string.confirm)) { dialog, which -> onRefundCancelConfirm(order, dialog, which) }
        builder.setNegativeButton(activity.getString(R.string.cancel), null)
        builder.show()
    }

    private fun onRefundCancelConfirm(order: Order, dialog: DialogInterface, which: Int) {
        MallRepository.cancelRefund(order.id)
                .subscribeOn(Schedulers.io())
                .compose(activity.bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { result -> handleRefundCancelResult(order, result) }
    }

    private fun handleRefundCancelResult(order: Order, result: LogicResult<*>) {
        if (result.code == 0) {
            // Success sets refundStatus to 0, which brings back the normal status-based buttons.
            // status is not changed here.
            order.refundStatus = 0
            orderStore.post(order)
        } else {
            val failHint = activity.getString(R.string.operation_fail)
            val toast = Toast.makeText(activity, failHint, Toast.LENGTH_SHORT)
            toast.show()
        }
    }
}
