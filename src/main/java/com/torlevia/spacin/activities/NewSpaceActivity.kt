/*
 * Runs the screen for creating a new space: it builds the form, keeps the chosen cover, type,
 * price, time range and switches in the shared NewSpaceViewModel, and decides when the menu's
 * create button is enabled. initViews builds the layout, asks the view model for data, then wires
 * view clicks (bindViews) and view-model streams (bindDataModel); 700 ms later it applies a
 * default type and time range. Each input edit writes a view-model field and usually posts to
 * loadingSubject; updateSubmitButton re-checks the form whenever loadingObservable emits. Pressing
 * the enabled button uploads the cover, and a saveObservable emission then starts createSpace,
 * whose result is handled in onCreateSpaceResult.
 */
package com.torlevia.spacin.activities

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxReturnableActivity
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.components.GlideImageLoader
import com.torlevia.spacin.components.NoChangeSwitch
import com.torlevia.spacin.components.TapLinkMovementMethod
import com.torlevia.spacin.fragments.dialog.AmountSelectFragment
import com.torlevia.spacin.fragments.dialog.CommonBottomSelectFragment
import com.torlevia.spacin.fragments.dialog.SpaceTypeFragment
import com.torlevia.spacin.fragments.dialog.TimeSelectFragment
import com.torlevia.spacin.services.SpaceCoverData
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.util.AnalyticsReporter
import com.torlevia.spacin.util.ImageViewerHelper
import com.torlevia.spacin.util.SpaceHelper
import com.torlevia.spacin.util.loadImageDefault
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.setDebouncedClickListener
import com.torlevia.spacin.util.showApiError
import com.torlevia.spacin.util.tintMenuIcons
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.*
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.sdk27.coroutines.onClick
import com.torlevia.spacin.util.loadImageObject
import com.torlevia.spacin.util.formatExpireDate

class NewSpaceActivity : RxReturnableActivity() {

    /**
     * Created on first access and scoped to this activity, so the view model holds the form state
     * for all the handlers below.
     */
    val viewModel by lazy { ViewModelProvider(this).get(NewSpaceViewModel::class.java) }
    /**
     * The create button's view, assigned only in onCreateOptionsMenu; until then it is null and
     * the safe calls in updateSubmitButton do nothing.
     */
    private var submitView: TextView? = null
    /**
     * The same list object as viewModel.spaceCovers, so flipping isSelect here also changes the
     * view model's entries.
     */
    private var coverList: MutableList<SpaceCoverData>? = null
    /**
     * Index of the highlighted preset cover in coverList and in the new_space_images row, or -1
     * when none is highlighted; it starts at 0 to match the first cover shown in initViews.
     */
    private var selectedCoverIndex = 0
    /**
     * Option index of the current time range, passed back to TimeSelectFragment; 2 matches the
     * default applied in initViews.
     */
    private var timeType = 2
    /**
     * Reported as the "imageType" analytics value after a successful create: "Preset_<index>" for
     * a preset cover, "customize" for an image the user picked.
     */
    private var imageType = "Preset_1"
    /**
     * Taken from the device locale in initViews and passed to NewSpaceUI and the cover tiles.
     */
    private var language = "en"

    override fun initViews() {
        language = resources.configuration.locale.language
        // This cast throws if spaceCovers is not a MutableList, and the !! on the next line needs
        // it to be non-null.
        coverList = viewModel.spaceCovers as MutableList<SpaceCoverData>
        NewSpaceUI(coverList!!, language, this).setContentView(this)
        val imageView = findOptional<ImageView>(R.id.cover_image)
        // With an empty list the cover stays as the layout left it, and viewModel.coverUrl is not
        // set here.
        coverList?.let {
            if (it.isNotEmpty()) {
                viewModel.coverUrl = it[0].imageUrl
                imageView?.loadImageObject(it[0].image)
            }
        }
        // Both requests answer through the streams subscribed in bindDataModel: refreshSpace
        // through creativeSpaceObservable and loadChargePreset through chargePresetObservable.
        viewModel.refreshSpace()
        viewModel.loadChargePreset()
        bindViews()
        bindDataModel()
        // Apply the default space type and time range once the layout is ready
        val handler = Handler()
        // After 700 ms the screen selects type 1 and a default expiry with option index 2, the
        // same value timeType starts with. selectType also posts to loadingSubject, so the button
        // state is re-evaluated.
        handler.postDelayed({
            selectType(1)
            setTimeRange(formatExpireDate(null, 12), 2)
        }, 700)
    }

    @SuppressLint("CheckResult")
    private fun bindViews() {
        // throttleFirst drops any extra taps within one second, so a double tap opens only one
        // picker dialog.
        RxView.clicks(find<View>(R.id.new_space_add_image))
            .compose(bindToLifecycle())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                showImageSourceDialog(it)
            }
        RxView.clicks(find<View>(R.id.new_space_apply_switch))
            .compose(bindToLifecycle())
            .subscribe {
                onApplySwitchChanged(it)
            }
        // This switch uses a plain listener instead of RxView; it only changes state when the user
        // confirms in showMiniConfirmDialog.
        val miniSwitch = findOptional<NoChangeSwitch>(R.id.new_space_mini_switch)
        miniSwitch?.setOnClickListener {
            showMiniConfirmDialog(miniSwitch)
        }
        RxView.clicks(find<View>(R.id.new_space_post_switch))
            .compose(bindToLifecycle())
            .subscribe {
                onPostSwitchChanged(it)
            }
        RxView.clicks(find<View>(R.id.new_space_join_radio))
            .compose(bindToLifecycle())
            .subscribe {
                toggleJoinRadio(it)
            }
        RxView.clicks(find<View>(R.id.new_space_protocol_radio))
            .compose(bindToLifecycle())
            .subscribe {
                toggleProtocolRadio(it)
            }
        RxView.clicks(find<View>(R.id.new_space_pay_select_amount))
            .compose(bindToLifecycle())
            .subscribe {
                showAmountDialog(it)
            }
        RxView.clicks(find<View>(R.id.new_space_pay_select_time))
            .compose(bindToLifecycle())
            .subscribe {
                showTimeDialog(it)
            }
        RxView.clicks(find<View>(R.id.new_space_type_setting))
            .compose(bindToLifecycle())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                showSpaceTypeDialog(it)
            }
        // textChanges emits the current text as soon as it is subscribed, so the character
        // counters and the button check run once with the initial text.
        RxTextView.textChanges(find<TextView>(R.id.new_space_title))
            .compose(bindToLifecycle())
            .subscribe {
                onTitleChanged(it)
            }
        RxTextView.textChanges(find<TextView>(R.id.new_space_introduction))
            .compose(bindToLifecycle())
            .subscribe {
                onIntroChanged(it)
            }
    }

    private fun bindDataModel() {
        viewModel.creativeSpaceObservable
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe {
                onJoinSpaceResult(it)
            }
        viewModel.chargePresetObservable
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe {
                onSpaceInfoResult(it)
            }
        // Unlike the other streams, this one has no observeOn(mainThread), so setCoverUrlChanged
        // runs on whichever thread emits.
        viewModel.coverImageObservable
            .compose(bindToLifecycle())
            .subscribe {
                setCoverUrlChanged(it)
            }
        viewModel.loadingObservable
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe {
                updateSubmitButton(it)
            }
        // Each emission starts a createSpace request, so the create call follows whatever signals
        // this stream, such as a finished cover upload.
        viewModel.saveObservable
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe {
                onCreateClick(it)
            }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.new_space, menu)
        menu.tintMenuIcons(Color.parseColor("#333333"))
        val item = menu.findItem(R.id.done)
        // The action view replaces the plain menu item, and onOptionsItemSelected never sees taps
        // on it; its click listener is set in updateSubmitButton instead.
        item.actionView = TextView(this).apply {
            text = getString(R.string.create)
            textSize = 15f
            layoutParams = LinearLayout.LayoutParams(dip(48), ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                setMargins(dip(18), 0, 0, 0)
            }
            backgroundColor = "#FFB9F0EA".parseColor()
        }
        submitView = item.actionView as TextView
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun showMiniConfirmDialog(switchView: NoChangeSwitch) {
        // The dialog's wording depends on the current state: turning on when unchecked, turning
        // off when checked.
        val checked = switchView.isChecked
        alert(
            if (!checked) getString(R.string.inner_detail_dialog_mini_tips_on_content) else getString(R.string.inner_detail_dialog_mini_tips_off_content),
            if (!checked) getString(R.string.inner_detail_dialog_mini_tips_on_title) else getString(
                R.string.inner_detail_dialog_mini_tips_off_title
            )
        ) {
            // The negative button is the confirm action here. Only it toggles the switch and
            // copies the new state into viewModel.isMiniEnabled.
            negativeButton(getString(R.string.confirm_to_sure)) {
                switchView.toggle()
                viewModel.isMiniEnabled = switchView.isChecked
            }
            positiveButton(getString(R.string.cancel)) {

            }
        }.show()
    }

    private fun onCreateClick(b: Boolean) {
        // createSpace runs on the io scheduler, and the result comes back on the main thread.
        // bindToLifecycle drops the result if the activity is destroyed first.
        viewModel.createSpace()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle<FrontResult<Boolean>>())
            .subscribe { result ->
                onCreateSpaceResult(result)
            }
    }

    /**
     * Type 1 is free and type 2 is charged. Any other value changes nothing but still posts true
     * to loadingSubject at the end.
     */
    fun selectType(type: Int) {
        when (type) {
            1 -> {
                viewModel.spaceType = type
                // Free space: the private settings are shown, the pay settings are hidden, and the
                // whole protocol line opens the owner agreement.
                findOptional<TextView>(R.id.new_space_type_select)?.text =
                    getString(R.string.space_profile_type_free)
                findOptional<LinearLayout>(R.id.new_space_private_setting)?.visibility = View.VISIBLE
                findOptional<LinearLayout>(R.id.new_space_pay_setting)?.visibility = View.GONE
                val s = getString(R.string.space_profile_protocol_term_owner)
                findOptional<TextView>(R.id.new_space_protocol_text)?.let {
                    // The owner term is wrapped in a font tag so Html.fromHtml colours it. The
                    // whole TextView takes the click, not just the term.
                    val sp = String.format(
                        getString(R.string.space_profile_protocol_agree_one),
                        "<font color='#66C2B9'>" + s + "</font>"
                    )
                    it.setText(
                        Html.fromHtml(sp),
                        TextView.BufferType.SPANNABLE
                    )
                }
                findOptional<TextView>(R.id.new_space_protocol_text)?.setDebouncedClickListener { _, _ ->
                    Intent(
                        this@NewSpaceActivity,
                        ProtocolActivity::class.java
                    ).apply {
                        putExtra("protocolType", "OWNER_AGREEMENT")
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }.also {
                        startActivity(it)
                    }
                }
            }

            2 -> {
                // A charged type is only applied when viewModel.isCharged is true; otherwise an
                // alert is shown, and spaceType and the visible settings stay as they were.
                if (viewModel.isCharged) {
                    viewModel.spaceType = type
                    findOptional<TextView>(R.id.new_space_type_select)?.text =
                        getString(R.string.space_profile_type_charge)
                    findOptional<LinearLayout>(R.id.new_space_private_setting)?.visibility = View.GONE
                    findOptional<LinearLayout>(R.id.new_space_pay_setting)?.visibility = View.VISIBLE
                    // Each ClickableSpan opens ProtocolActivity with a different protocolType
                    // extra, and updateDrawState colours the link without an underline.
                    val toOwner = object : ClickableSpan() {
                        override fun onClick(p0: View) {
                            Intent(
                                this@NewSpaceActivity,
                                ProtocolActivity::class.java
                            ).apply {
                                putExtra("protocolType", "OWNER_AGREEMENT")
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            }.also {
                                startActivity(it)
                            }
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            ds.color = "#66C2B9".parseColor()
                            ds.isUnderlineText = false
                        }
                    }
                    val toCharge = object : ClickableSpan() {
                        override fun onClick(p0: View) {
                            Intent(
                                this@NewSpaceActivity,
                                ProtocolActivity::class.java
                            ).apply {
                                putExtra("protocolType", "PAYMENT_SPACE_AGREEMENT")
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            }.also {
                                startActivity(it)
                            }
                        }

                        override fun updateDrawState(ds: TextPaint) {
                            ds.color = "#66C2B9".parseColor()
                            ds.isUnderlineText = false
                        }
                    }
                    val s = getString(R.string.space_profile_protocol_term_owner)
                    val s2 = getString(R.string.space_profile_protocol_term_charge)
                    val sp = String.format(
                        getString(R.string.space_profile_protocol_agree),
                        s,
                        s2
                    )
                    // indexOf gives the first match of each term in the formatted text. A term
                    // missing from the format returns -1, which setSpan rejects, so the format
                    // string must contain both terms.
                    val indexToOwner = sp.indexOf(s, 0)
                    val indexToCharge = sp.indexOf(s2, 0)
                    val  sp2 = SpannableString(sp).apply {
                        setSpan(
                            toOwner,
                            indexToOwner,
                            indexToOwner + s.length,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                        setSpan(
                            toCharge,
                            indexToCharge,
                            indexToCharge + s2.length,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                    }
                    // TapLinkMovementMethod is what routes taps to the ClickableSpans; without a
                    // movement method the spans would not respond.
                    findOptional<TextView>(R.id.new_space_protocol_text)?.text = sp2
                    findOptional<TextView>(R.id.new_space_protocol_text)?.movementMethod =
                        TapLinkMovementMethod()
                } else {
                    alert(
                        getString(R.string.space_profile_charge_tips),
                        getString(R.string.space_profile_charge_title)
                    ) {
                        positiveButton(getString(R.string.space_profile_ok)) {

                        }
                    }.show()
                }
            }
        }
        // Each type change posts true so the button check runs again, for example to require a
        // price when the type is charged.
        viewModel.loadingSubject.post(true)
    }

    fun setAmount(amount: String) {
        // The amount is normalised through Float, e.g. "5" becomes "5.0"; text that is not a
        // number throws NumberFormatException.
        var tem = amount.toFloat().toString()
        findOptional<TextView>(R.id.new_space_amount_select)?.let {
            val count =
                String.format(getString(R.string.order_unit_contain_count), tem)
            it.text = count
        }
        // viewModel.tags holds the price; for a charged space updateSubmitButton requires it to be
        // non-empty.
        viewModel.tags = tem
        viewModel.loadingSubject.post(true)
    }

    fun setTimeRange(time: String, i: Int) {
        // One fixed date string means no expiry and shows the "forever" label; any other date is
        // shown after the "to" prefix.
        if (time == "9999/12/31") {
            findOptional<TextView>(R.id.new_space_time_select)?.text = getString(R.string.space_profile_forever)
        } else {
            findOptional<TextView>(R.id.new_space_time_select)?.text = getString(R.string.space_profile_to) + time
        }
        timeType = i
        // The raw date string is stored in ownerNote and given back to TimeSelectFragment as
        // selectedDate when timeType is 4.
        viewModel.ownerNote = time
    }

    /**
     * Tiles are rebuilt rather than changed in place: each affected tile is removed and re-added
     * at the same index so the row order stays. Example: with 0 selected, tapping 2 makes 0 plain
     * and 2 selected, and the index becomes 2. Tapping 2 again rebuilds 2 as plain, sets the index
     * to -1 and restores the default cover.
     */
    fun selectCover(index: Int) {
        if (selectedCoverIndex != -1) {
            imageType = "Preset_" + index
            findOptional<LinearLayout>(R.id.new_space_images)?.removeViewAt(selectedCoverIndex)
            val cover = coverList!![selectedCoverIndex]
            cover.isSelect = false
            findOptional<LinearLayout>(R.id.new_space_images)?.addView(getPresetCoverLayout(cover), selectedCoverIndex)
        }
        if (selectedCoverIndex == index) {
            // Deselecting clears both coverUrl and coverImagePath, so neither a preset nor a
            // custom image is kept.
            selectedCoverIndex = -1
            findOptional<ImageView>(R.id.cover_image)?.loadImageDefault(R.drawable.space_default_cover)
            viewModel.coverUrl = ""
            viewModel.coverImagePath = ""
        } else {
            findOptional<LinearLayout>(R.id.new_space_images)?.removeViewAt(index)
            val cover = coverList!![index]
            cover.isSelect = !cover.isSelect
            findOptional<LinearLayout>(R.id.new_space_images)?.addView(getPresetCoverLayout(cover), index)
            selectedCoverIndex = index
            findOptional<ImageView>(R.id.cover_image)?.loadImageObject(cover.image)
            viewModel.coverUrl = cover.imageUrl
            // Choosing a preset clears coverImagePath, so a custom image picked earlier is no
            // longer the cover.
            viewModel.coverImagePath = ""
        }
    }

    /**
     * Builds one 55 dp cover tile. An unselected tile is dimmed with a translucent black filter
     * and shows a text label; a selected tile shows a check icon in the bottom-right corner plus
     * an overlay drawable.
     */
    fun getPresetCoverLayout(spaceCover: SpaceCoverData): View {
        val ankoContext = AnkoContext.create(this)
        return ankoContext.cardView {
            radius = dip(4).toFloat()
            relativeLayout {
                imageView {
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    loadImageObject(spaceCover.image)
                    if (!spaceCover.isSelect) {
                        setColorFilter("#66000000".parseColor())
                    }
                }
                if (spaceCover.isSelect) {
                    imageView {
                        imageResource = R.drawable.ic_select

                    }.lparams(
                        width = dip(16),
                        height = dip(16)
                    ) {
                        bottomMargin = dip(6)
                        rightMargin = dip(6)
                        alignParentBottom()
                        alignParentRight()
                    }
                    view {
                        backgroundResource = R.drawable.background_image
                    }.lparams(
                        height = matchParent,
                        width = matchParent
                    )
                } else {
                    textView {
                        text = if (language == "zh") "" else ""
                        backgroundColor = "#FFFFFFFF".parseColor()
                        textSize = 10f
                    }.lparams {
                        centerHorizontally()
                        centerVertically()
                    }
                }
                // The tile's click calls selectCover with the cover's own index, which must equal
                // the tile's position in the row; spaceCover.index must not be null.
                onClick {
                    selectCover(spaceCover.index!!)
                }
            }
            layoutParams = FrameLayout.LayoutParams(wrapContent, wrapContent).apply {
                width = dip(55)
                height = dip(55)
                horizontalMargin = dip(3f)
                verticalMargin = dip(4f)
            }
        }
    }

    /**
     * An empty value shows the default cover. Any other value is resolved through
     * ImageViewerHelper before it is loaded.
     */
    private fun setCoverUrlChanged(s: String) {
        val imageView = findOptional<ImageView>(R.id.cover_image)
        if (s == "") {
            imageView?.loadImageDefault(R.drawable.space_default_cover)
        } else {
            val path = ImageViewerHelper.resolveImagePath(
                s
            )
            imageView?.loadImageObject(path)
        }
    }

    private fun onTitleChanged(it: CharSequence) {
        viewModel.title = it.toString()
        // The counter shows the current length over a fixed 20, e.g. "7/20"; this code does not
        // enforce that limit.
        findOptional<TextView>(R.id.new_space_title_count)?.text =
            String.format("%s/20", it.toString().length)
        // A title that is only whitespace posts false, which turns the button off; any other title
        // posts true to trigger a full re-check.
        if (it.toString().trim() == ""){
            viewModel.loadingSubject.post(false)
        }else{
            viewModel.loadingSubject.post(true)
        }
    }

    private fun onIntroChanged(it: CharSequence) {
        viewModel.introduction = it.toString()
        // The counter shows the length over 1024; the limit itself is not enforced here.
        findOptional<TextView>(R.id.new_space_introduction_count)?.text =
            String.format("%s/1024", it.toString().length)

    }

    /**
     * A false value always disables the button. A true value enables it only if the title is not
     * blank, viewModel.isFree is set, and a charged space has a price. The disabled state keeps
     * the pale colour and an empty click listener.
     */
    private fun updateSubmitButton(b: Boolean) {
        if (!b) {
            submitView?.backgroundColor = "#FFB9F0EA".parseColor()
            submitView?.setDebouncedClickListener { _, _ ->

            }
        } else {
            val check = if (viewModel.spaceType == 2){
                viewModel.tags != ""
            } else true
            // The button is enabled only if all three hold: a non-blank title, viewModel.isFree
            // (flipped by the protocol radio), and the tags check above.
            if (!viewModel.title.isBlank() && viewModel.isFree && check) {
                submitView?.backgroundColor = "#FF66C2B9".parseColor()
                submitView?.setDebouncedClickListener { _, _ ->
                    viewModel.uploadCoverImage(this@NewSpaceActivity)
                }
            } else {
                submitView?.backgroundColor = "#FFB9F0EA".parseColor()
                submitView?.setDebouncedClickListener { _, _ ->

                }
            }
        }

    }

    private fun onJoinSpaceResult(result: FrontResult<SpaceData>) {
        // On success, the join line links to the returned space's detail screen and shows its
        // title in colour. Any other code shows the API error and leaves the line as it was.
        if (result.code == 0) {
            findOptional<TextView>(R.id.new_space_join_space)?.setDebouncedClickListener { _, _ ->
                Intent(
                    this@NewSpaceActivity,
                    SpaceDetailActivity::class.java
                ).apply {
                    putExtra("isJoined", false)
                    putExtra("spaceId", result.data!!.spaceId)
                }.also {
                    startActivity(it)
                }
            }

            findOptional<TextView>(R.id.new_space_join_space)?.setText(
                Html.fromHtml(
                    String.format(
                        getString(R.string.new_space_join_same_time),
                        "<font color='#66C2B9'>" + result.data!!.title + "</font>"
                    )
                ), TextView.BufferType.SPANNABLE
            )
        } else {
            showApiError(result.code, null, null)
        }
    }

    private fun onSpaceInfoResult(it: FrontResult<List<String>>) {
        if (it.code == 0) {
            // These presets are what showAmountDialog offers; data must be non-null when the code
            // is 0.
            viewModel.presetTags = it.data!!
        } else {
            showApiError(it.code, null, null)
        }
    }

    private fun onCreateSpaceResult(it: FrontResult<Boolean>) {
        if (it.code == 0) {
            Toast.makeText(
                this,
                getString(R.string.new_space_create_space_success_tips),
                Toast.LENGTH_SHORT
            ).show()
            // After the view model is told of the new space, the analytics event records the cover
            // source, and superOnBackPressed closes the screen without the discard dialog.
            viewModel.onSpaceCreated()
            val bundle = mutableMapOf<String, String>()
            bundle.put("imageType", imageType)
            AnalyticsReporter.logEvent(this@NewSpaceActivity, "send_space", bundle)
            superOnBackPressed()
        } else if (it.code == 1004) {
            alert(
                getString(R.string.new_space_create_space_limit_tips_content),
                getString(R.string.new_space_create_space_limit_tips_title)
            ) {
                negativeButton(getString(R.string.sure)) {

                }
            }.show()
        } else {
            showApiError(it.code, null, null)
        }
        // Runs for every result, so the button is turned off after each create attempt, whether it
        // succeeded or failed.
        viewModel.loadingSubject.post(false)
    }

    /**
     * Back always asks for confirmation. Only the discard button leaves, through
     * superOnBackPressed; continue just closes the dialog.
     */
    override fun onBackPressed() {
        alert(
            getString(R.string.discard_changes)
        ) {
            negativeButton(getString(R.string.discard)) {
                superOnBackPressed()
            }
            positiveButton(getString(R.string.continuee)) {

            }
        }.show()
    }

    /**
     * Calls the base class's back handling, skipping the confirmation dialog above; used when the
     * screen should close at once.
     */
    private fun superOnBackPressed() {
        super.onBackPressed()
    }

    private fun showImageSourceDialog(o: Any) {
        val albumTitle = getString(R.string.select_form_album)
        val libraryTitle = getString(R.string.select_form_library)
        CommonBottomSelectFragment.show(
            this@NewSpaceActivity,
            arrayListOf(albumTitle, libraryTitle),
            object : CommonBottomSelectFragment.ItemSelectListener {
                override fun onItemSelected(i: Int, content: String) {
                    // The chosen option is matched by its label text, not by its index i.
                    if (content == albumTitle) {
                        SpaceHelper.requestPermissions(
                            this@NewSpaceActivity,
                            "\u4e3a\u4e86\u8ba9\u4f60\u9009\u62e9\u56fe\u7247\u6216\u4f7f\u7528\u62cd\u7167\u56fe\u7247\u4f5c\u4e3a\u7a7a\u95f4\u5c01\u9762\uff0c\u9700\u8981\u8bbf\u95ee\u56fe\u7247\u6587\u4ef6\u6743\u9650\u53ca\u6444\u50cf\u5934\u6743\u9650",
                            "permission_storage_camera_requested",
                            {
                                // Runs after the storage and camera permissions are granted.
                                // Matisse lets the user pick or shoot exactly one JPEG, PNG or
                                // BMP, with the camera output going through the app's file
                                // provider, and its result comes back as request code 0.
                                Matisse.from(this@NewSpaceActivity)
                                    .choose(MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.BMP))
                                    .theme(R.style.Matisse_Dracula)
                                    .countable(false)
                                    .maxSelectable(1)
                                    .capture(true)
                                    .captureStrategy(
                                        CaptureStrategy(
                                            false, "$packageName.fileprovider"
                                        )
                                    )
                                    .imageEngine(GlideImageLoader())
                                    .forResult(0)
                            },
                            null,
                            *arrayOf(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA
                            )
                        )
                    } else if (content == libraryTitle) {
                        // The library picker is limited to one item and returns under request code
                        // 1000.
                        LibraryActivity.startWithMaxSize(this@NewSpaceActivity, 1, 1000)
                    }
                }
            })
    }

    private fun showSpaceTypeDialog(o: Any) {
        SpaceTypeFragment().let {
            // The dialog starts on the current type; it presumably reports the choice back through
            // selectType, which is public.
            it.selectedType = (viewModel.spaceType)
            it.show(supportFragmentManager, "Dialog")
        }
    }

    private fun showTimeDialog(o: Any) {
        TimeSelectFragment().let {
            it.selectedIndex = (timeType)
            // A saved date is only passed for option 4; other options do not need one.
            if (timeType == 4) {
                it.selectedDate = (viewModel.ownerNote)
            }
            it.show(supportFragmentManager, "Dialog")
        }
    }

    private fun showAmountDialog(o: Any) {
        AmountSelectFragment().let {
            // Empty until onSpaceInfoResult has stored the charge presets.
            it.presetAmounts = (viewModel.presetTags)
            it.show(supportFragmentManager, "Dialog")
        }
    }

    /**
     * Flips viewModel.isFree and the radio icon. Unchecking posts false, which disables the
     * button; checking posts true so the other conditions are re-checked.
     */
    private fun toggleProtocolRadio(o: Any) {
        if (viewModel.isFree) {
            viewModel.isFree = false
            findOptional<ImageView>(R.id.new_space_protocol_radio)?.imageResource =
                R.drawable.ic_radio_no_select
            viewModel.loadingSubject.post(false)
        } else {
            viewModel.isFree = true
            findOptional<ImageView>(R.id.new_space_protocol_radio)?.imageResource =
                R.drawable.ic_radio_select
            viewModel.loadingSubject.post(true)
        }
    }

    /**
     * Flips viewModel.isAllowJoin and its radio icon; unlike the protocol radio, it does not
     * affect the button.
     */
    private fun toggleJoinRadio(o: Any) {
        if (viewModel.isAllowJoin) {
            viewModel.isAllowJoin = false
            findOptional<ImageView>(R.id.new_space_join_radio)?.imageResource =
                R.drawable.ic_radio_no_select
        } else {
            viewModel.isAllowJoin = true
            findOptional<ImageView>(R.id.new_space_join_radio)?.imageResource = R.drawable.ic_radio_select
        }
    }

    private fun onPostSwitchChanged(o: Any) {
        // Both branches do the same thing: isAllowInvite becomes the opposite of the switch, e.g.
        // checked gives false. A missing switch gives true.
        if (findOptional<Switch>(R.id.new_space_post_switch)?.isChecked == true) {
            viewModel.isAllowInvite = findOptional<Switch>(R.id.new_space_post_switch)?.isChecked != true
        } else {
            viewModel.isAllowInvite = findOptional<Switch>(R.id.new_space_post_switch)?.isChecked != true
        }
    }

    private fun onApplySwitchChanged(o: Any) {
        // isPublic copies the switch's checked state; a missing switch gives false.
        if (findOptional<Switch>(R.id.new_space_apply_switch)?.isChecked == true) {
            viewModel.isPublic = findOptional<Switch>(R.id.new_space_apply_switch)?.isChecked == true
        } else {
            viewModel.isPublic = findOptional<Switch>(R.id.new_space_apply_switch)?.isChecked == true
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Matisse result: the first selected URI is opened in the cropper, and the cropped
            // image comes back under request code 5.
            0 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val uri = Matisse.obtainResult(data)[0]
                    ImageCropperActivity.start(
                        this@NewSpaceActivity,
                        this@NewSpaceActivity,
                        uri.toString(),
                        2
                    )
                }
            }
            5 -> {
                // The cropper reports success with result code 1 and an "imageUri" extra; data
                // must not be null when that code arrives.
                if (resultCode == 1) {
                    val path = data!!.getStringExtra("imageUri") ?: ""
                    viewModel.setCoverImage(path)
                    imageType = "customize"
                    // A custom image replaces the preset, so the highlighted tile is cleared.
                    restoreCoverView()
                }
            }
            1000 -> {
                // Library result: it is read without checking resultCode, and a null intent or an
                // empty list leaves the cover unchanged.
                val resourceList = data?.getStringArrayListExtra("resourceList")
                if (!resourceList.isNullOrEmpty()) {
                    val imageUri = resourceList[0]
                    viewModel.setCoverImage(imageUri)
                    imageType = "customize"
                    restoreCoverView()
                }
            }
        }
    }


    /**
     * Un-highlights the selected preset tile by rebuilding it in place and sets the index to -1.
     * It does nothing when no tile is highlighted. Unlike selectCover, it leaves the view model's
     * cover fields alone.
     */
    private fun restoreCoverView() {
        if (selectedCoverIndex == -1) {
            return
        }
        findOptional<LinearLayout>(R.id.new_space_images)?.removeViewAt(selectedCoverIndex)
        val cover = coverList!![selectedCoverIndex]
        cover.isSelect = false
        findOptional<LinearLayout>(R.id.new_space_images)?.addView(getPresetCoverLayout(cover), selectedCoverIndex)
        selectedCoverIndex = -1
    }

    companion object
}
