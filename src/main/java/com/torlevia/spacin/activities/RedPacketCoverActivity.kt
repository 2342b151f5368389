/*
 * Lets the user pick, preview, reset and save a red packet cover image, with all path state held
 * in one repository instance. initViews builds the UI, seeds the repository from an optional
 * intent extra, then wires the page indicator, the buttons and a subscription that closes the
 * screen. Picking goes through a storage permission request, then a camera one, then Matisse.
 * onActivityResult writes the chosen file's path into the repository as both cover and preview.
 * Closing is driven by emissions from observePairs, not directly by the save click.
 */
package com.torlevia.spacin.activities

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.viewpager.widget.ViewPager
import com.jakewharton.rxbinding3.viewpager.pageSelections
import com.jakewharton.rxbinding2.view.RxView
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxNormalActivity
import com.torlevia.spacin.components.GlideImageLoader
import com.torlevia.spacin.util.noOp
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.resolveUriPath
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.internal.entity.CaptureStrategy
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.File
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.alert
import org.jetbrains.anko.find
import org.jetbrains.anko.findOptional
import org.jetbrains.anko.setContentView

class RedPacketCoverActivity : RxNormalActivity()  {

    /**
     * Single store of the cover and preview paths; every handler below reads or writes this
     * instance.
     */
    private var presenter = RedPacketTextRepository()



    override fun initViews() {
        RedPacketCoverUI(supportFragmentManager).setContentView(this)
        window.statusBarColor = "#D2424F".parseColor()
        // A non-empty extra is applied to both cover and preview after a 200 ms delay, and the
        // reset button is shown. If the extra is absent or "", nothing is set and the reset button
        // keeps its layout visibility.
        if (!intent.getStringExtra("redPacketCoverPath").isNullOrEmpty()) {
            Handler().postDelayed({
                presenter.setCoverPath(intent.getStringExtra("redPacketCoverPath")?:"")
                presenter.setPreviewPath(intent.getStringExtra("redPacketCoverPath")?:"")
                findOptional<TextView>(R.id.red_packet_cover_reset_button)?.visibility = View.VISIBLE
            },200)
        }
        bindClickListeners()
        closeOnCoverUploaded()
    }

    @SuppressLint("CheckResult")
    private fun closeOnCoverUploaded() {
        // Any emission, whatever its value, calls onBackPressed on the main thread.
        // bindToLifecycle ends the subscription with the activity.
        presenter.observePairs().observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe {
            onBackPressed()
        }
    }

    @SuppressLint("CheckResult")
    private fun bindClickListeners() {
        // Page indices 0, 1 and 2 map to the three dots. Selecting page 1 greys all three and then
        // highlights the second. Any index above 2 leaves every dot grey.
        find<ViewPager>(R.id.red_packet_cover_view_pager).pageSelections().compose(bindToLifecycle()).subscribe {
            // reset all indicator dots, then highlight the selected page
            findOptional<CardView>(R.id.red_packet_cover_dot_first)?.setCardBackgroundColor("#1A555555".parseColor())
            findOptional<CardView>(R.id.red_packet_cover_dot_second)?.setCardBackgroundColor("#1A555555".parseColor())
            findOptional<CardView>(R.id.red_packet_cover_dot_third)?.setCardBackgroundColor("#1A555555".parseColor())
            if (it == 0) {
                findOptional<CardView>(R.id.red_packet_cover_dot_first)?.setCardBackgroundColor("#FFD096".parseColor())
            } else if (it == 1) {
                findOptional<CardView>(R.id.red_packet_cover_dot_second)?.setCardBackgroundColor("#FFD096".parseColor())
            } else if (it == 2) {
                findOptional<CardView>(R.id.red_packet_cover_dot_third)?.setCardBackgroundColor("#FFD096".parseColor())
            }
        }
        // throttleFirst passes the first click, then drops further clicks for one second, so a
        // double tap closes or saves only once.
        RxView.clicks(find<View>(R.id.red_packet_cover_close)).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            onBackPressed()
        }
        RxView.clicks(find<View>(R.id.red_packet_cover_use)).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            // Saves whatever cover path is current, which is "" after a confirmed reset.
            presenter.saveCover(this,presenter.getCoverPath())
        }
        RxView.clicks(find<View>(R.id.red_packet_cover_reset_button)).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            alert(getString(R.string.red_packet_cover_reset_tips)) {
                negativeButton(getString(R.string.cancel)) {  }
                positiveButton(getString(R.string.confirm)) {
                    // Confirming clears both paths to "" and hides the reset button again. Cancel
                    // leaves everything unchanged.
                    presenter.setCoverPath("")
                    presenter.setPreviewPath("")
                    findOptional<TextView>(R.id.red_packet_cover_reset_button)?.visibility = View.GONE
                }
            }.show()


        }
        RxView.clicks(find<View>(R.id.red_packet_cover_change_button)).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            val rxPermissions = RxPermissions(this)
            // If storage is denied, the filter drops the result, so camera permission is never
            // requested and no toast appears. The toast only shows when storage is granted but
            // camera is denied.
            rxPermissions
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE )
                .filter {
                    val success = it
                    if (!success) {
                        noOp()
                    }
                    return@filter success
                }
                .flatMap { rxPermissions.request(Manifest.permission.CAMERA) }
                .subscribe {
                    if (it) {
                        // Allows one JPEG, PNG, BMP or GIF image, or a camera capture stored
                        // through the app's fileprovider authority. Request code 0 is the one
                        // onActivityResult checks.
                        val matisse = Matisse.from(this).choose(MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.BMP, MimeType.GIF))
                        matisse.theme(R.style.Matisse_Dracula)
                        matisse.countable(true)
                        matisse.maxSelectable(1)
                        matisse.capture(true)
                        matisse.captureStrategy(CaptureStrategy(false, "$packageName.fileprovider"))
                        matisse.imageEngine(GlideImageLoader())
                        matisse.forResult(0)
                    } else {
                        Toast.makeText(this,getString(R.string.permission_file_and_camera),Toast.LENGTH_SHORT).show()
                    }
                }

        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 0 with RESULT_OK is handled. Each returned Uri is resolved to a file
        // path, and only paths of existing files are applied. With maxSelectable 1, at most one
        // path is set.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            Matisse.obtainResult(data).forEach {
                val p = it.resolveUriPath(this)
                if (File(p).exists()) {
                    presenter.setCoverPath(p)
                    presenter.setPreviewPath(p)
                    findOptional<TextView>(R.id.red_packet_cover_reset_button)?.visibility = View.VISIBLE
                }
            }
        }
    }
}
