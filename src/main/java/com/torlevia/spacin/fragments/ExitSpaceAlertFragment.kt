/*
 * Builds and runs a bottom-sheet dialog that asks whether to leave a space, and picks between a
 * refund row and a direct-exit row from the user's payment record. onCreateDialog builds the Anko
 * view tree into mainView; onActivityCreated then wires the refund click, subscribes to the
 * payment-record stream and only then requests the record for spaceData's id. The subscriber shows
 * or hides the two rows by payType and payment age, and the exit row calls the hosting
 * SpaceSettingActivity's view model before closing the sheet.
 */
package com.torlevia.spacin.fragments

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.SpacePayMsgActivity
import com.torlevia.spacin.activities.SpaceSettingActivity
import com.torlevia.spacin.components.shadowView
import com.torlevia.spacin.fragments.base.RxBottomSheetDialogFragment
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.onNoDoubleClick
import com.torlevia.spacin.util.showApiError
import com.jakewharton.rxbinding2.view.RxView
import io.reactivex.android.schedulers.AndroidSchedulers
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.dip
import org.jetbrains.anko.find
import org.jetbrains.anko.findOptional
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class ExitSpaceAlertFragment : RxBottomSheetDialogFragment() {

    /**
     * Set in onCreateDialog, which runs before onActivityCreated, so the find calls in
     * bindRefundClick and in the subscriber can rely on it being initialised.
     */
    lateinit var mainView: View

    private val paymentRecordViewModel = PaymentRecordViewModel()

    /**
     * Expected to be set before the sheet is shown: the click handlers dereference it with !!, and
     * a null value makes the record load use id 0.
     */
    var spaceData: SpaceData? = null

    @SuppressLint("CheckResult")
    private fun bindDataModel() {
        // bindToLifecycle ends the subscription with the fragment, and observeOn keeps the
        // visibility changes on the main thread.
        paymentRecordViewModel.mineRecordObservable.observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe { result ->
                    if (result.code == 0) {
                        val paymentData = result.data
                        // A payType of 0 goes to the else branch, which offers only the exit row;
                        // any other value is treated as a payment with a refund window.
                        if (paymentData!!.payType != 0) {
                            val instance = Calendar.getInstance()
                            instance.time = paymentData.createAt
                            // The window is createAt plus three calendar days. A payment made at
                            // 10:00 on one day gives a cutoff of 10:00 three days later, and
                            // checking before that time hides the exit row.
                            instance.add(Calendar.DATE, 3)
                            // Within three days of payment, only the refund entry is offered
                            if (Date().before(instance.time)) {
                                mainView.findOptional<RelativeLayout>(R.id.exit_space_alert_refund)?.visibility = View.VISIBLE
                                mainView.findOptional<RelativeLayout>(R.id.exit_space_alert_exit)?.visibility = View.GONE
                            } else {
                                // Past the window both rows are visible, and the exit row gets its
                                // quit handler only here.
                                mainView.findOptional<RelativeLayout>(R.id.exit_space_alert_refund)?.visibility = View.VISIBLE
                                mainView.findOptional<RelativeLayout>(R.id.exit_space_alert_exit)?.visibility = View.VISIBLE
                                mainView.findOptional<RelativeLayout>(R.id.exit_space_alert_exit)?.onNoDoubleClick {
                                    (activity as SpaceSettingActivity).viewModel.quitSpace(spaceData!!.spaceId)
                                    dismissSelf()
                                }
                            }
                        } else {
                            mainView.findOptional<RelativeLayout>(R.id.exit_space_alert_refund)?.visibility = View.GONE
                            mainView.findOptional<RelativeLayout>(R.id.exit_space_alert_exit)?.visibility = View.VISIBLE
                            mainView.findOptional<RelativeLayout>(R.id.exit_space_alert_exit)?.onNoDoubleClick {
                                (activity as SpaceSettingActivity).viewModel.quitSpace(spaceData!!.spaceId)
                                dismissSelf()
                            }
                        }
                    } else {
                        // On a non-zero code both rows stay GONE from their initial layout state,
                        // leaving only the tips text and cancel.
                        requireActivity().showApiError(result.code, null, null)
                    }
                }
    }

    private fun dismissSelf() {
        // Allowing state loss lets the sheet close even if the host's state has already been
        // saved, where a plain dismiss would throw.
        dismissAllowingStateLoss()
    }

    @SuppressLint("CheckResult")
    private fun bindRefundClick() {
        // find, unlike findOptional, fails if the refund row is missing. throttleFirst passes the
        // first tap and drops further taps for one second.
        RxView.clicks(mainView.find<View>(R.id.exit_space_alert_refund)).compose(bindToLifecycle())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    // The period text is createAt formatted as yyyy/MM/dd, then the
                    // space_profile_to string, then serviceExpireDate with its dashes turned into
                    // slashes. This makes both dates use the same separator.
                    SpacePayMsgActivity.start(requireContext(), spaceData!!.spaceId, spaceData!!.title,
                            String.format("%s %s%s", SimpleDateFormat("yyyy/MM/dd").format(spaceData!!.createAt), getString(R.string.space_profile_to), spaceData!!.serviceExpireDate.replace("-", "/")))
                }
    }

    /**
     * R.style.BottomSheetDialogStyle themes the sheet. mainView is assigned here so that later
     * lifecycle calls can look up its rows.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), R.style.BottomSheetDialogStyle).apply {
            mainView = createContentView()
            setContentView(mainView)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Both bindings are made before the load is requested, so the subscriber is already
        // attached when the request goes out.
        bindRefundClick()
        bindDataModel()
        paymentRecordViewModel.loadMineRecord(spaceData?.spaceId ?: 0L)
    }

    override fun onDestroy() {
        // Clears the view model before the fragment's own teardown runs.
        paymentRecordViewModel.clear()
        super.onDestroy()
    }

    private fun createContentView(): View {
        return UI {
            relativeLayout {
                shadowView {
                    setCornerRadiusTL(dip(10))
                    setCornerRadiusTR(dip(10))
                    verticalLayout {
                        backgroundColor = "#FFFFFF".parseColor()
                        relativeLayout {
                            textView {
                                text = ctx.getString(R.string.space_profile_quit_charge_space_tips)
                                textSize = 14f
                                textColor = "#333333".parseColor()
                                gravity = Gravity.CENTER
                            }.lparams {
                                centerInParent()
                                horizontalMargin = dip(20)
                            }
                        }.lparams {
                            width = matchParent
                            height = dip(64)
                        }
                        // A 0.5dp divider can round to 0px on low-density screens, so maxOf keeps
                        // it at least 1px tall.
                        view { backgroundColor = "#E6E6E6".parseColor() }.lparams { width = matchParent; height = maxOf(1, dip(0.5f)) }
                        relativeLayout {
                            id = R.id.exit_space_alert_refund
                            // Starts hidden so neither choice can be tapped until the payment
                            // record decides which rows to show.
                            visibility = View.GONE
                            verticalLayout {
                                textView {
                                    text = ctx.getString(R.string.space_profile_refund)
                                    textSize = 16f
                                    textColor = "#555555".parseColor()
                                    layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
                                        gravity = Gravity.CENTER
                                    }
                                }
                            }.lparams { centerInParent() }
                        }.lparams { width = matchParent; height = dip(50) }
                        relativeLayout {
                            id = R.id.exit_space_alert_exit
                            visibility = View.GONE
                            textView {
                                text = ctx.getString(R.string.space_profile_quit_directly)
                                textSize = 16f
                                textColor = "#555555".parseColor()
                            }.lparams { centerInParent() }
                        }.lparams { width = matchParent; height = dip(50) }
                        view { backgroundColor = "#E6E6E6".parseColor() }.lparams { width = matchParent; height = dip(12f) }
                        relativeLayout {
                            // Cancel only dismisses the sheet and works whatever the payment
                            // record says.
                            onNoDoubleClick { dismissSelf() }
                            textView {
                                text = ctx.getString(R.string.cancel)
                                textSize = 16f
                                textColor = "#333333".parseColor()
                            }.lparams { centerInParent() }
                        }.lparams { width = matchParent; height = dip(50) }
                        lparams { width = matchParent; height = wrapContent; gravity = Gravity.BOTTOM }
                    }
                }.lparams { width = matchParent; height = wrapContent }
                lparams { width = matchParent; height = wrapContent }
            }
        }.view
    }
}
