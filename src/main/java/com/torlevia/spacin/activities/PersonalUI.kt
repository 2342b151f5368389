/*
 * Builds the personal-profile screen with Anko: a white relative layout holding a shadowed card
 * that lists the current user's profile fields and an address-manager row, with a shadowed toolbar
 * drawn on top. The rows are filled once, at view creation, from ProfileEditViewModel's current
 * user, and a single item listener dispatches by row position to the image chooser, editor
 * activities or pickers. Clicks that come within 1000 ms of the last accepted one are dropped
 * through the shared lastClickTime field. Editor screens and the image chooser report back to the
 * owning activity with request code 1, while the gender and birthday pickers report through
 * PersonalActivity's saveField, so those two rows need the owner to be a PersonalActivity.
 */
package com.torlevia.spacin.activities

import android.Manifest
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity

import com.torlevia.spacin.FontHolder
import com.torlevia.spacin.R
import com.torlevia.spacin.components.showBirthdayPicker
import com.torlevia.spacin.components.showGenderPicker
import com.torlevia.spacin.components.GlideImageLoader
import com.torlevia.spacin.components.ListItem
import com.torlevia.spacin.components.ToolbarTitleComponent
import com.torlevia.spacin.components.listItemsView
import com.torlevia.spacin.components.shadowView
import com.torlevia.spacin.fragments.dialog.CommonBottomSelectFragment
import com.torlevia.spacin.util.SpaceHelper
import com.torlevia.spacin.util.onNoDoubleClick
import com.torlevia.spacin.util.parseColor
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy

import java.util.Calendar

import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.toast
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view

/**
 * Reads user data only through the view model passed in and keeps no other state apart from the
 * click timestamp.
 */
class PersonalUI(private val personalVM: ProfileEditViewModel)  : AnkoComponent<AppCompatActivity> {

    override fun createView(ui: AnkoContext<AppCompatActivity>): View {
        return ui.relativeLayout {
            backgroundColor = Color.parseColor("#FFFFFF")

            verticalLayout {
                shadowView {
                    shadowRadius = dip(20)
                    shadowColor = "#10000000".parseColor()
                    shadowMarginTop=dip(20)
                    shadowMarginBottom=dip(20)

                    verticalLayout {

                        // Read once here; when it is null the list gets no items and no click
                        // listener, and only the divider and background settings below are
                        // applied.
                        val user = personalVM.getCurrentUser()
                        val listView = listItemsView{
                            id=R.id.personal_info
                            if (user != null) {
                                val listItemList = ArrayList<ListItem>()

                                // Re-reads the user instead of using user; a null flag counts as
                                // not banned.
                                val isBanned = personalVM.getCurrentUser()?.isBanned ?: false

                                // A banned user or a missing avatar URI falls back to the default
                                // drawable, so iconSrc holds either an Int resource id or whatever
                                // getAvatarUri returns, and iconType 1 tells ListItem which kind
                                // it is.
                                val `val` = if (personalVM.getAvatarUri() == null ||
                                    isBanned)
                                    R.drawable.ic_default_avatar
                                else
                                    personalVM.getAvatarUri()

                                //头像
                                val avatarItem = ListItem(
                                    ui.owner.getString(R.string.personal_avatar),
                                    iconSrc = `val`,
                                    iconType = 1,
                                    hasArrow = true
                                )

                                //昵称
                                var nickname: String?
                                if(isBanned){
                                    // For banned users the stored user name is hidden and a masked
                                    // phone number is shown in its place.
                                    val phone = user?.phone
                                    if(phone != null){
                                        // Keeps the first three and the last four characters,
                                        // e.g. 12345678901 shows as 123****8901.
                                        nickname = phone.take(3)+"****"+phone.takeLast(4)
                                    }else{
                                        // A banned user with no phone shows an empty nickname
                                        // rather than the placeholder.
                                        nickname = ""
                                    }
                                }else{
                                    nickname = user?.userName
                                }
                                val nameItem = ListItem(ui.owner.getString(R.string.personal_nickname),extra = nickname,extraColor = "#CCCCCC".parseColor(),hasArrow = true)

                                //手机号
                                val phoneItem = ListItem(this@listItemsView.context.getString(R.string.personal_phone),extra = user?.phone,extraColor = "#CCCCCC".parseColor(),hasArrow = true)

                                //性别
                                val genderItem = ListItem(this@listItemsView.context.getString(R.string.personal_gender),extra = user?.getGenderString(this@listItemsView.context.getString(R.string.personal_unselected),this@listItemsView.context.getString(R.string.personal_male),this@listItemsView.context.getString(R.string.personal_female)),extraColor = "#CCCCCC".parseColor(),hasArrow = true)

                                //生日
                                val birthdayItem = ListItem(this@listItemsView.context.getString(R.string.personal_birthday),extra = user?.getBirthdayString(this@listItemsView.context),extraColor = "#CCCCCC".parseColor(),hasArrow = true)

                                // Blank or whitespace-only signatures count as unset, so "  "
                                // shows the not-set string while the stored value is left
                                // unchanged.
                                var signature =  ui.owner.getString(R.string.personal_not_set)
                                if(user.signature != null && user.signature!!.trim() != ""){
                                    signature = user.signature!!
                                }

                                //个性签名
                                val signatureItem = ListItem(ui.owner.getString(R.string.personal_signature),extra = signature,extraColor = "#CCCCCC".parseColor(),hasArrow = true)

                                // Same rule as the signature: null, empty or whitespace-only shows
                                // the not-set string; this var is later overwritten by the
                                // position-2 click branch.
                                var descriptionString = ui.owner.getString(R.string.personal_not_set)
                                if(user.description != null && user.description!!.trim() != ""){
                                    descriptionString = user.description!!
                                }

                                //简介
                                val descriptionValueItem = ListItem(ui.owner.getString(R.string.personal_introduction),extra = descriptionString,extraColor = "#CCCCCC".parseColor(),hasArrow = true)

                                // The order of these adds fixes the positions the click handler
                                // matches on: 0 avatar, 1 nickname, 2 introduction, 3 phone, 4
                                // signature, 5 gender, 6 birthday; reordering them means updating
                                // the when below.
                                listItemList.add(avatarItem)
                                listItemList.add(nameItem)
                                listItemList.add(descriptionValueItem)
                                listItemList.add(phoneItem)
                                listItemList.add(signatureItem)
                                listItemList.add(genderItem)
                                listItemList.add(birthdayItem)
                                listItems = listItemList
                                // One listener for every row; it indexes listItemList directly, so
                                // the adapter must show the items in the same order as the list.
                                setOnItemClickListener(fun(parent, view, position, id) {
                                    //与上次点击时间差大于1000ms才能进行操作
                                    val currentTime = Calendar.getInstance().timeInMillis
                                    // The first click always passes because lastClickTime starts
                                    // at 0; a rejected click does not move the timestamp, so
                                    // clicks at t, t+800 and t+1100 ms run the first and third
                                    // only.
                                    if (currentTime - lastClickTime > 1000) {
                                        lastClickTime = currentTime
                                        val listItem = listItemList[position]

                                        // The key is found by comparing the row title with
                                        // localized strings, so only the nickname and signature
                                        // rows get a non-empty key, and it is only sent by the 1,
                                        // 4 branch.
                                        var type = ""
                                        if (listItem.title == ui.owner.getString(R.string.personal_nickname)) {
                                            type = "userName"
                                        } else if (listItem.title == ui.owner.getString(R.string.personal_signature)) {
                                            type = "signature"
                                        }

                                        when (position) {
                                            // Banned users only get a toast; everyone else gets a
                                            // two-option bottom sheet.
                                            0 -> {
                                                //点击"头像"item
                                                if (personalVM.getCurrentUser()?.isBanned == true) {
                                                    this@listItemsView.context.toast(this@listItemsView.context.getString(R.string.personal_banned_tips))
                                                } else {
                                                    // The chosen option is matched by its text, not its
                                                    // index, so if both strings were identical the first
                                                    // branch would always win.
                                                    val ff = ui.owner.getString(R.string.select_form_album)
                                                    val second = ui.owner.getString(R.string.select_form_library)
                                                    // On permission grant it opens Matisse for one JPEG,
                                                    // PNG or BMP image with camera capture allowed; the
                                                    // capture authority is the package name plus
                                                    // ".fileprovider", which has to match a declared
                                                    // FileProvider, and the result comes back with
                                                    // request code 1, the same code the editor screens
                                                    // use.
                                                    val default = {
                                                        SpaceHelper.requestPermissions(
                                                            ui.owner,
                                                            "为了让你选择图片或使用拍照图片作为头像，需要访问图片文件权限及摄像头权限",
                                                            "permission_storage_camera_requested",
                                                            {
                                                                Matisse.from(ui.owner)
                                                                    .choose(MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.BMP))
                                                                    .theme(R.style.Matisse_Dracula)
                                                                    .countable(false)
                                                                    .maxSelectable(1)
                                                                    .capture(true)
                                                                    .captureStrategy(CaptureStrategy(false, ui.owner.packageName + ".fileprovider"))
                                                                    .imageEngine(GlideImageLoader())
                                                                    .forResult(1)
                                                            },
                                                            null,
                                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                            Manifest.permission.CAMERA
                                                        )

                                                    }

                                                    // The cast always succeeds because AppCompatActivity
                                                    // extends FragmentActivity.
                                                    CommonBottomSelectFragment.show(
                                                        ui.owner as FragmentActivity,
                                                        arrayListOf(ff, second),
                                                        object : CommonBottomSelectFragment.ItemSelectListener {
                                                            override fun onItemSelected(index: Int, content: String) {
                                                                if(content == ff){
                                                                    default.invoke()
                                                                }else if(content == second){
                                                                    // The second option skips the permission request and
                                                                    // Matisse and opens the in-app library screen
                                                                    // instead.
                                                                    LibraryActivity.startWithMaxSize(ui.owner,1, 1000)
                                                                }
                                                            }
                                                        })
                                                }
                                            }

                                            // The not-set placeholder is cleared so the editor
                                            // opens empty; this changes the extra of the item held
                                            // in listItemList, not just a local copy.
                                            1, 4 -> {
                                                //跳转到昵称或个性签名编辑
                                                if (listItem.extra == ui.owner.getString(R.string.personal_not_set)) {
                                                    listItem.extra = ""
                                                }
                                                ui.owner.startActivityForResult(this@listItemsView.context.intentFor<UpdateStringActivity>(
                                                    "type" to 0,
                                                    "key" to type,
                                                    "title" to listItem.title,
                                                    "value" to listItem.extra), 1)
                                            }

                                            // The introduction goes to its own editor, with the
                                            // placeholder mapped to an empty string and a null
                                            // extra also sent as empty.
                                            2    -> {
                                                if (listItem.extra == ui.owner.getString(R.string.personal_not_set)) {
                                                    descriptionString = ""
                                                } else {
                                                    descriptionString = listItem.extra ?: ""
                                                }
                                                ui.owner.startActivityForResult(this@listItemsView.context.intentFor<IntroductionActivity>("value" to descriptionString), 1)
                                            }


                                            // Uses startActivity, so no result comes back here for
                                            // phone changes.
                                            3 -> {
                                                ui.owner.startActivity(this@listItemsView.context.intentFor<PhoneActivity>())
                                            }
                                            // Both picker rows cast the owner to PersonalActivity
                                            // and hand the selection to its saveField; any other
                                            // owner type makes these casts throw.
                                            5 -> {
                                                //5.性别 6.生日
                                                showGenderPicker(ui.owner as Context,(ui.owner as PersonalActivity).saveField)
                                            }



                                            6 -> showBirthdayPicker(ui.owner as Context,(ui.owner as PersonalActivity).saveField)
                                        }

                                    }
                                })
                            }

                            // These list settings run whether or not a user was loaded.
                            divider = null
                            dividerHeight = 0
                            backgroundColor = Color.parseColor("#FFFFFF")
                        }

                        view {
                            backgroundColor = "#E0E2E7".parseColor()
                        }.lparams{
                            width = matchParent
                            height = maxOf(1, dip(0.5f))
                            margin = dip(16f)
                        }



                        // The address row has its own double-click guard through onNoDoubleClick
                        // and does not share lastClickTime with the list.
                        linearLayout {
                            id = R.id.view_location
                            gravity= Gravity.CENTER_VERTICAL
                            padding = dip(16)
                            // Set after padding, so left and right become 13 dp while top and
                            // bottom keep 16 dp.
                            horizontalPadding=dip(13f)
                            onNoDoubleClick {
                                UserAddressActivity.start(ui.owner)
                            }

                            textView {
                                text  = ui.owner.getString(R.string.address_manager)
                                textSize = 16f
                                textColor = "#FF555555".parseColor()
                                typeface = FontHolder.boldTypeface

                            }

                            // A zero-size view with weight 1 takes up all the spare width and
                            // pushes the arrow to the right edge.
                            view{

                            }.lparams{
                                width = 0
                                height = 0
                                weight = 1f
                            }

                            imageView {
                                imageResource = R.drawable.ic_arrow
                            }.lparams{
                                width = dip(7)
                                height = dip(12)
                            }

                        }



                    }
                }.lparams{
                    // Pushes the card down so it starts below the toolbar shadowView, which is
                    // added to the RelativeLayout later and therefore draws on top.
                    topMargin = dip(60)
                }
            }




            shadowView {
                shadowRadius = dip(20)
                shadowMarginBottom=dip(20)
                shadowColor = "#10000000".parseColor()

                ToolbarTitleComponent().apply {
                    // createReusable does not attach the created view, so the title view is added
                    // to the shadow view by hand; setTitle runs after createView because it needs
                    // the views built there.
                    val titleView = createView(AnkoContext.createReusable(this@shadowView.context))
                    setTitle(ui.owner.getString(R.string.personal_info_title))
                    this@shadowView.addView(titleView)
                }
            }

        }

    }


    /**
     * Declared after createView but only read when a click happens; one value is shared by all
     * rows of this UI instance.
     */
    private var lastClickTime: Long = 0

}
