/*
 * Shows a bottom sheet dialog that cannot be swiped away, in which the user picks an avatar image
 * and types a nickname, then saves them through a ProfileEditViewModel. onCreateDialog builds the
 * layout in code with the inner Anko layout class and stores it in mainView. onActivityCreated
 * then wires the click and text streams and subscribes to the view model's crop-path and
 * avatar-URL streams, so it relies on mainView already being set. Tapping the avatar asks for
 * permissions, opens the Matisse picker, and forwards the chosen image to ImageCropperActivity; a
 * crop path that later arrives on the view model stream fills avatarFilePath. On submit, a picked
 * avatar is uploaded first and the profile is saved once its URL is emitted; otherwise the
 * nickname is saved directly, with the three string fields acting as the state the steps share.
 */
package com.torlevia.spacin.fragments

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.InputFilter
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.ImageCropperActivity
import com.torlevia.spacin.activities.LoginActivity
import com.torlevia.spacin.components.GlideImageLoader
import com.torlevia.spacin.components.circleImageView
import com.torlevia.spacin.FontHolder
import com.torlevia.spacin.fragments.base.RxBottomSheetDialogFragment
import com.torlevia.spacin.util.PreferenceStore
import com.torlevia.spacin.util.SpaceHelper
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.clearLoginState
import com.torlevia.spacin.util.getDisplayHeightDp
import com.torlevia.spacin.util.loadAvatarImage
import com.torlevia.spacin.util.resolveUriPath
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.centerHorizontally
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.hintTextColor
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 * 设置头像和昵称
 */
class UpdateInfoFragment : RxBottomSheetDialogFragment() {

    /**
     * Assigned in onCreateDialog; every binding and update method finds its views through it, so
     * touching it before the dialog is created throws because it is lateinit.
     */
    lateinit var mainView: View

    /**
     * Supplies the crop-path and avatar-URL streams read in subscribeStreams and performs the
     * upload and the profile update; it is cleared in onDestroy.
     */
    private val repo = ProfileEditViewModel()

    /**
     * Holds the raw, untrimmed text of the edit field; it is trimmed only for emptiness checks,
     * and the input filter caps it at 15 characters.
     */
    private var nickname = ""
    /**
     * An empty value means no avatar has been picked; otherwise submit uploads this file before
     * saving the profile.
     */
    private var avatarFilePath = ""
    /**
     * Stays empty until the upload stream emits, so a nickname-only submit passes an empty string
     * to updateProfile.
     */
    private var avatarUrl = ""

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), R.style.BottomSheetDialogStyle)
        mainView = createView()
        dialog.setContentView(mainView)
        // The sheet container is looked up after setContentView, and the !! makes a missing
        // container fail here rather than later.
        val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet)
        val behavior = BottomSheetBehavior.from(bottomSheet!!)
        // dip() treats the display height as dp and converts it to pixels, so the sheet peeks at
        // full screen height and opens fully expanded; e.g. 640 dp at density 2 gives a 1280 px
        // peek.
        behavior.peekHeight = requireContext().dip(requireContext().getDisplayHeightDp())
        // Together with isHideable = false below, neither an outside tap nor a downward swipe
        // closes the sheet; the code's own exits are skip and a successful save.
        dialog.setCanceledOnTouchOutside(false)
        // Made transparent so that only the rounded white card shows, not the sheet's default
        // background.
        bottomSheet.setBackgroundResource(android.R.color.transparent)

        val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
        bottomSheetBehavior.isHideable = false
        return dialog
    }

    private fun createView(): View {
        return createLayout()
    }

    /**
     * For a dialog fragment, onCreateDialog has already run by this point, so mainView is set
     * before the views are bound here.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        bindClickEvents()
        subscribeStreams()
    }

    override fun onDestroy() {
        // Cleared before super so the view model releases its work while the fragment is still
        // alive.
        repo.clear()
        super.onDestroy()
    }


    /**
     * 绑定事件
     */
    @SuppressLint("CheckResult")
    private fun bindClickEvents() {
        // Here and below, throttleFirst drops taps within one second of the last accepted one, so
        // a double tap does not start two permission requests or uploads; bindToLifecycle ends
        // each subscription with the fragment.
        RxView.clicks(mainView.findViewById<View>(R.id.update_info_change_avatar)) //改变头像
                .compose(bindToLifecycle())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    requestMediaPermission()
                }

        RxView.clicks(mainView.findViewById<View>(R.id.update_info_skip))  //跳过
                .compose(bindToLifecycle())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    dismiss()
                }

        RxView.clicks(mainView.findViewById<View>(R.id.update_info_submit))    //确定更改
                .compose(bindToLifecycle())
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe {
                    // A whitespace-only nickname counts as empty, so for example "  " with no
                    // avatar is ignored; this is why the dimmed button is only cosmetic.
                    if (nickname.trim() == "" && avatarFilePath == "") {
                        return@subscribe
                    }
                    // With an avatar, only the upload starts here; the save happens in
                    // onAvatarConfirmed, so the nickname is read when the URL arrives, not at tap
                    // time.
                    if (avatarFilePath != "") {
                        repo.uploadAvatar(requireContext(), avatarFilePath)
                    } else {
                        submitInfo()
                    }
                }

        //昵称输入变化
        RxTextView.textChanges(mainView.findViewById<TextView>(R.id.update_info_edit_text))
                .compose(bindToLifecycle())
                .subscribe {
                    // textChanges emits the current text as soon as it is subscribed, so this also
                    // runs once with the empty field and sets the counter to 15.
                    onUsernameChanged(it)
                }
    }

    private fun onUsernameChanged(it: CharSequence) {
        // The button is dimmed to 0.4 only when the trimmed text is empty and no avatar is picked;
        // either one restores full opacity.
        if (it.toString().trim() == "" && avatarFilePath == "") {
            mainView.findViewById<View?>(R.id.update_info_submit)?.let { v ->
                (v as? CardView)?.alpha = 0.4f
            }
        } else {
            mainView.findViewById<View?>(R.id.update_info_submit)?.let { v ->
                (v as? CardView)?.alpha = 1f
            }
        }
        nickname = it.toString()
        // Shows the characters left out of 15, counted on the untrimmed text; "abc" shows 12, and
        // spaces use up the allowance too.
        mainView.findViewById<View?>(R.id.update_info_edit_text_count)?.let { v ->
            (v as? TextView)?.text = (15 - nickname.length).toString()
        }
    }


    /**
     * 订阅事件
     */

    @SuppressLint("CheckResult")
    private fun subscribeStreams() {
        // Both streams are observed on the main thread because their handlers touch views.
        repo.getCropPathObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe {
                    onAvatarPicked(it)
                }

        repo.getAvatarUrlObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .map {
                    it
                }
                .subscribe {
                    onAvatarConfirmed(it)
                }
    }

    /**
     * The emitted path is parsed as a Uri and resolved to a file path through resolveUriPath, and
     * the resolved path is what gets loaded into the circular avatar and later uploaded.
     */
    private fun onAvatarPicked(path: String) {
        val uri = Uri.parse(path)
        avatarFilePath = uri.resolveUriPath(requireContext())
        mainView.findViewById<View?>(R.id.update_info_avatar)?.let { v ->
            (v as? ImageView)?.let { iv ->
                iv.loadAvatarImage(avatarFilePath)
            }
        }
        // The nickname is not checked here, so a picked avatar enables the button even when the
        // name field is empty.
        if (path.trim() == "" && avatarFilePath == "") {
            mainView.findViewById<View?>(R.id.update_info_submit)?.let { v ->
                (v as? CardView)?.alpha = 0.4f
            }
        } else {
            mainView.findViewById<View?>(R.id.update_info_submit)?.let { v ->
                (v as? CardView)?.alpha = 1f
            }
        }
    }

    private fun onAvatarConfirmed(it: String) {
        // The local file path is kept, and the value the upload emits is what updateProfile sends.
        avatarUrl = it
        submitInfo()
    }


    /**
     * 按钮事件
     */
    private fun submitInfo() {
        // The request runs on the io scheduler and its result is handled on the main thread; it
        // sends whatever avatarUrl holds, which is empty when no upload took place.
        repo.updateProfile(requireContext(), avatarUrl, nickname)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe({
                    when (it.code) {
                        // Code 0 is the only branch that reports success: it stores false under
                        // "isChangeInfo" and closes the sheet.
                        0 -> {
                            Toast.makeText(requireContext(), getString(R.string.save_success), Toast.LENGTH_SHORT).show()
                            PreferenceStore.putBoolean(requireContext(), "isChangeInfo", false)
                            dismiss()
                        }
                        1004 -> {
                            // The response's msg is passed to getString, so in this branch it must
                            // be a string resource id.
                            Toast.makeText(requireContext(), getString(it.msg), Toast.LENGTH_SHORT).show()
                        }
                        // Both codes clear the stored login state and start LoginActivity with
                        // CLEAR_TASK and NEW_TASK, which replaces the whole task's back stack.
                        403, 9003 -> {
                            Toast.makeText(requireContext(), getString(R.string.error_token_invalid), Toast.LENGTH_SHORT).show()
                            clearLoginState(requireContext())
                            val intent = requireContext().intentFor<LoginActivity>()
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            startActivity(intent)
                        }
                        87014 -> {
                            Toast.makeText(requireContext(), getString(R.string.info_illegal), Toast.LENGTH_SHORT).show()
                        }
                        else -> {
                            // Any other code, like a stream error below, shows the same save_fail
                            // message and leaves the sheet open for another try.
                            Toast.makeText(requireContext(), getString(R.string.save_fail), Toast.LENGTH_SHORT).show()
                        }
                    }
                }, {
                    Toast.makeText(requireContext(), getString(R.string.save_fail), Toast.LENGTH_SHORT).show()
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 1 is the one MatisseLaunchAction passes to forResult; only the first result
        // is read, which matches maxSelectable(1).
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            val selected = Matisse.obtainResult(data)[0]
            val activity = requireActivity()
            // The selected content Uri is handed to the cropper as a string, together with request
            // code 1.
            ImageCropperActivity.start(activity, activity, selected.toString(), 1)
        }
    }

    /**
     * UI创建
     */
    private fun createLayout(): View {
        // Anko's support UI builds the view tree with this fragment as owner, which is why the
        // layout reads strings through ui.owner.
        return UI(UpdateInfoLayout()).view
    }

    /**
     * The ids set here are the ones that bindClickEvents, onUsernameChanged and onAvatarPicked
     * look up, so renaming one means changing those lookups too.
     */
    private inner class UpdateInfoLayout : (AnkoContext<Fragment>) -> Unit {

        override fun invoke(ui: AnkoContext<Fragment>) {
            ui.relativeLayout {
                id = R.id.container
                // Zero is a fully transparent color, so the area around the card shows the dialog
                // backdrop.
                backgroundColor = 0

                cardView {

                    cardElevation = 0f
                    radius = dip(10).toFloat()

                    setCardBackgroundColor("#FFFFFF".parseColor())

                    verticalLayout {

                        textView {
                            text = ui.owner.getString(com.torlevia.spacin.R.string.update_info_set_up)
                            textSize = 17f
                            textColor = "#333333".parseColor()
                            typeface = FontHolder.boldTypeface
                            gravity = Gravity.CENTER
                        }.lparams(wrapContent, wrapContent) {
                            topMargin = dip(22)
                            horizontalMargin = dip(16)
                            gravity = Gravity.CENTER
                        }

                        relativeLayout {
                            // The click id sits on the 72 dp container, so a tap on the photo or
                            // on the pencil badge in its corner both open the picker.
                            id = R.id.update_info_change_avatar

                            circleImageView {
                                id = R.id.update_info_avatar
                                imageResource = com.torlevia.spacin.R.drawable.default_avatar
                                scaleType = ImageView.ScaleType.CENTER_CROP
                            }.lparams(dip(72), dip(72)) {
                                centerInParent()
                            }
                            imageView {
                                imageResource = R.drawable.ic_write
                            }.lparams(dip(22), dip(22)) {
                                alignParentBottom()
                                alignParentRight()
                            }
                        }.lparams(dip(72), dip(72)) {
                            topMargin = dip(32)
                            gravity = Gravity.CENTER
                        }

                        cardView {
                            setCardBackgroundColor("#F6F6F6".parseColor())
                            cardElevation = 0f
                            radius = dip(4).toFloat()
                            relativeLayout {
                                editText {
                                    id = R.id.update_info_edit_text

                                    hint = ui.owner.getString(R.string.update_info_set_up_username)
                                    hintTextColor = "#CCCCCC".parseColor()
                                    textSize = 14f

                                    textColor = "#333333".parseColor()

                                    background = null

                                    gravity = Gravity.CENTER_HORIZONTAL
                                    singleLine = true
                                    // The 15-character cap matches the counter's 15 - length,
                                    // which keeps the shown count between 0 and 15.
                                    filters = arrayOf(InputFilter.LengthFilter(15))
                                }.lparams(wrapContent, wrapContent) {
                                    centerHorizontally()
                                }
                                textView {
                                    id = R.id.update_info_edit_text_count

                                    // Starts at the full allowance to match the empty field.
                                    text = "${15}"
                                    textSize = 11f
                                    textColor = "#CCCCCC".parseColor()
                                }.lparams(wrapContent, wrapContent) {
                                    alignParentBottom()
                                    alignParentRight()
                                    rightMargin = dip(6)
                                    bottomMargin = dip(4)
                                }
                            }.lparams(matchParent, matchParent)
                        }.lparams(matchParent, dip(48)) {
                            topMargin = dip(16)
                            horizontalMargin = dip(16)
                            gravity = Gravity.CENTER
                        }

                        cardView {
                            id = R.id.update_info_submit

                            setCardBackgroundColor("#92D4CD".parseColor())
                            cardElevation = 0f
                            // Starts dimmed to match the empty initial state; clicks still reach
                            // the handler, which returns early when there is nothing to save.
                            alpha = .4f
                            radius = dip(4).toFloat()
                            relativeLayout {
                                textView {
                                    text = ui.owner.getString(com.torlevia.spacin.R.string.new_inner_create)
                                    textSize = 12f
                                    textColor = "#FFFFFF".parseColor()
                                }.lparams {
                                    centerInParent()
                                }
                            }.lparams(matchParent, matchParent)
                        }.lparams(matchParent, dip(38)) {
                            topMargin = dip(24)
                            horizontalMargin = dip(16)
                            gravity = Gravity.CENTER
                        }

                        textView {
                            id = R.id.update_info_skip

                            text = ui.owner.getString(R.string.skip)
                            textSize = 12f
                            textColor = "#CCCCCC".parseColor()
                        }.lparams(wrapContent, wrapContent) {
                            topMargin = dip(10)
                            gravity = Gravity.CENTER
                            bottomMargin = dip(10)
                        }

                    }.lparams(wrapContent, wrapContent) {
                        height = wrapContent
                        width = matchParent
                    }
                }.lparams {
                    height = wrapContent
                    // The card has a fixed width of 265 dp and is centered in the root.
                    width = dip(265)
                    centerInParent()
                }

                // The root is full width and as tall as the peek height set in onCreateDialog, so
                // the centered card sits in the middle of the screen.
                layoutParams = RelativeLayout.LayoutParams(wrapContent, wrapContent).apply {
                    width = matchParent
                    height = requireContext().dip(requireContext().getDisplayHeightDp())
                }
            }
        }
    }

    /**
     * 用Matisse进行图片的选择
     */
    private fun requestMediaPermission() {
        // Storage and camera permissions are both requested because the picker below allows
        // capture; MatisseLaunchAction is the action passed in to open the picker.
        SpaceHelper.requestPermissions(
                requireActivity(),
                "为了让你选择图片或使用拍照图片作为头像，需要访问图片文件权限及摄像头权限",
                "permission_storage_camera_requested",
                MatisseLaunchAction(this),
                null,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
        )
    }

    /**
     * Matisse.from(fragment) sends the picker result to this fragment's onActivityResult with
     * request code 1.
     */
    private inner class MatisseLaunchAction(
            private val fragment: UpdateInfoFragment
    ) : () -> Unit {
        override fun invoke() {
            Matisse.from(fragment)
                    .choose(MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.BMP))
                    .theme(R.style.Matisse_Dracula)
                    .countable(false)
                    .maxSelectable(1)
                    .capture(true)
                    .captureStrategy(CaptureStrategy(false, fragment.requireActivity().packageName + ".fileprovider"))
                    .imageEngine(GlideImageLoader())
                    .forResult(1)
        }
    }
}
