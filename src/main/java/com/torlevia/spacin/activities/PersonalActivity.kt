/*
 * Shows and edits the signed-in user's profile: initViews starts loading the user, builds
 * PersonalUI from the shared viewModel and subscribes to its streams. An avatar change runs from a
 * Matisse image pick through ImageCropperActivity to viewModel.uploadAvatar, and the uploaded
 * value comes back on avatarUploadedObservable, which saves it as the "avatar" field. saveField
 * offers the same save path for any key. Each save result becomes a toast, and codes 403 and 9003
 * clear the login state and restart at LoginActivity. Subscriptions are bound to the activity
 * lifecycle, and onDestroy clears the viewModel.
 */
package com.torlevia.spacin.activities

import android.app.Activity
import android.content.Intent
import android.view.MenuItem
import android.widget.Toast
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxReturnableActivity
import com.torlevia.spacin.components.ListItemsView
import com.torlevia.spacin.util.clearLoginState
import com.zhihu.matisse.Matisse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.setContentView

class PersonalActivity : RxReturnableActivity() {
    companion object {
        /**
         * Request code for the image picker; its result is the Uri of the first picked image,
         * which is handed on to the cropper.
         */
        private const val REQUEST_IMAGE_SELECT = 1
        /**
         * Request code for the cropper's result; that result counts only when its resultCode is 1.
         */
        private const val REQUEST_IMAGE_CROP = 5
    }

    /**
     * Shared with PersonalUI, which is built from this same instance in initViews.
     */
    private val viewModel = ProfileEditViewModel()


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_IMAGE_SELECT -> {
                if (resultCode == Activity.RESULT_OK) {
                    // obtainResult gives the picked Uris, and [0] takes the first one, so only a
                    // single image goes on to cropping.
                    val content = Matisse.obtainResult(data)[0]
                    val imageUri = content.toString()
                    ImageCropperActivity.start(this, this, imageUri, 1)
                }
            }
            REQUEST_IMAGE_CROP -> {
                // The cropper reports success with 1 rather than RESULT_OK (-1), so a cancel
                // (RESULT_CANCELED, 0) is ignored here.
                if (resultCode == 1) {
                    // data is asserted non-null here, and a missing "imageUri" extra becomes ""
                    // before it is passed on.
                    val resourceUri = data!!.getStringExtra("imageUri") ?: ""
                    // The upload's outcome arrives later on avatarUploadedObservable, which
                    // observeViewModel turns into the "avatar" field save.
                    viewModel.uploadAvatar(this, resourceUri)
                }
            }
            // resultCode is not checked for this request; a null intent or an absent or empty
            // "resourceList" simply does nothing.
            1000 -> {
                val resourceList = data?.getStringArrayListExtra("resourceList")
                if (!resourceList.isNullOrEmpty()) {
                    val resource = resourceList[0]
                    // Only the first resource is saved as "avatar"; the request runs on the io
                    // scheduler, the result is handled on the main thread, and the subscription
                    // ends with the activity.
                    viewModel.updateField(this, "avatar", resource)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(bindToLifecycle())
                            .subscribe {result ->
                                when (result.code) {
                                    // Code 0 is the only success case.
                                    0 -> {
                                        val toast = Toast.makeText(this, getString(R.string.save_success), Toast.LENGTH_SHORT)
                                        toast.show()
                                    }
                                    1004 -> {
                                        // result.msg is passed to getString, so it must be a
                                        // string resource id.
                                        val toast = Toast.makeText(this, getString(result.msg), Toast.LENGTH_SHORT)
                                        toast.show()
                                    }
                                    87014 -> {
                                        val toast = Toast.makeText(this, getString(R.string.info_illegal), Toast.LENGTH_SHORT)
                                        toast.show()
                                    }
                                    // login token no longer valid: log out and go back to the login screen
                                    403, 9003 -> {
                                        val t = Toast.makeText(this, getString(R.string.error_token_invalid), Toast.LENGTH_SHORT)
                                        t.show()
                                        clearLoginState(this)
                                        // NEW_TASK together with CLEAR_TASK empties the back
                                        // stack, so Back from the login screen cannot return to
                                        // this profile.
                                        val authIntent = Intent(this, LoginActivity::class.java)
                                        authIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                        authIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        startActivity(authIntent)
                                    }
                                    else -> {
                                        // Any code not matched above, including unknown ones, gets
                                        // the generic failure message.
                                        val toast = Toast.makeText(this, getString(R.string.save_fail), Toast.LENGTH_SHORT)
                                        toast.show()
                                    }
                                }
                            }
                }
            }
            else -> {
            }
        }
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar up arrow behaves the same as the system Back button.
            android.R.id.home -> {
                this.onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onDestroy() {
        // The viewModel is cleared before super.onDestroy runs.
        viewModel.clear()
        super.onDestroy()
    }

    override fun initViews() {
        // The layout is set before observeViewModel so that the subscribers'
        // findViewById(R.id.personal_info) can find the list.
        viewModel.loadSelfUser()
        PersonalUI(viewModel).setContentView(this)
        observeViewModel()
    }

    /**
     * Kept as a function value so it can be passed around; each call starts its own request, with
     * the same result handling as the avatar saves.
     */
    val saveField: (String, Any) -> Unit = { key: String, value: Any ->
        viewModel.updateField(this, key, value)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe { result ->
                    when (result.code) {
                        0 -> {
                            val toast = Toast.makeText(this, getString(R.string.save_success), Toast.LENGTH_SHORT)
                            toast.show()
                        }
                        1004 -> {
                            val toast = Toast.makeText(this, getString(result.msg), Toast.LENGTH_SHORT)
                            toast.show()
                        }
                        87014 -> {
                            val toast = Toast.makeText(this, getString(R.string.info_illegal), Toast.LENGTH_SHORT)
                            toast.show()
                        }
                        // login token no longer valid: log out and go back to the login screen
                        403, 9003 -> {
                            val t = Toast.makeText(this, getString(R.string.error_token_invalid), Toast.LENGTH_SHORT)
                            t.show()
                            clearLoginState(this)
                            val authIntent = Intent(this, LoginActivity::class.java)
                            authIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            authIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            startActivity(authIntent)
                        }
                        else -> {
                            val toast = Toast.makeText(this, getString(R.string.save_fail), Toast.LENGTH_SHORT)
                            toast.show()
                        }
                    }
                }
    }

    private fun observeViewModel() {
        // A phone change reloads the user, and the reload then refreshes the list through
        // loadedObservable.
        viewModel.getChangePhoneObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe {
                    viewModel.loadSelfUser()
                }

        viewModel.loadedObservable
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .map { it }
                .subscribe {
                    // Until a user is loaded, emissions leave the list untouched.
                    if (viewModel.getCurrentUser() == null) {
                        return@subscribe
                    }
                    val user = viewModel.getCurrentUser()!!
                    val personalInfo = findViewById<ListItemsView>(R.id.personal_info)
                    // The list rows are used by position: 0 avatar, 1 name or masked phone, 2
                    // description, 3 phone, 4 signature, 5 gender, 6 birthday, so the list needs
                    // at least seven items. A banned user gets the default avatar and the masked
                    // phone in row 1.
                    if(viewModel.getCurrentUser()?.isBanned == true) {
                        personalInfo.listItems!![0].iconSrc = R.drawable.default_avatar
                        val phone = user.phone?.run {
                            // "13812345678" gives "138" + "****" + "5678" = "138****5678".
                            val head = take(3)
                            // Short numbers overlap: "12345" gives "123" + "****" + "2345" =
                            // "123****2345".
                            val tail = takeLast(4)
                            head.plus("****").plus(tail)
                        } ?: ""
                        personalInfo.listItems!![1].extra = phone
                    } else {
                        if (viewModel.getAvatarUri() != null) {
                            // Without an avatar Uri, row 0 keeps whatever icon it already had.
                            personalInfo.listItems!![0].iconSrc = viewModel.getAvatarUri()!!
                        }
                        // userName is asserted non-null for users who are not banned.
                        personalInfo.listItems!![1].extra = user.userName!!
                    }
                    // A null, empty or whitespace-only description shows the "not set" text, for
                    // example "  " → personal_not_set.
                    var description = getString(R.string.personal_not_set)
                    if (user.description != null && user.description!!.trim().isNotEmpty()) {
                        description = user.description!!
                    }
                    personalInfo.listItems!![2].extra = description
                    var signature = getString(R.string.personal_not_set)
                    if (user.signature != null && user.signature!!.trim().isNotEmpty()) {
                        signature = user.signature!!
                    }
                    personalInfo.listItems!![3].extra = user.phone
                    personalInfo.listItems!![4].extra = signature
                    // getGenderString picks one of the three given labels: unselected, male or
                    // female.
                    personalInfo.listItems!![5].extra = user.getGenderString(getString(R.string.personal_unselected), getString(R.string.personal_male), getString(R.string.personal_female))
                    personalInfo.listItems!![6].extra = user.getBirthdayString(this)

                    // The items are changed in place, so refresh is needed before the view shows
                    // the new values.
                    personalInfo.refresh()
                }

        // Each emitted value is the uploaded avatar reference, and it is saved as the "avatar"
        // field.
        viewModel.avatarUploadedObservable
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .map { it }
                .subscribe {
                    viewModel.updateField(this, "avatar", it)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(bindToLifecycle())
                            .subscribe { result ->
                                when (result.code) {
                                    0 -> {
                                        val toast = Toast.makeText(this, getString(R.string.save_success), Toast.LENGTH_SHORT)
                                        toast.show()
                                    }
                                    1004 -> {
                                        val toast = Toast.makeText(this, getString(result.msg), Toast.LENGTH_SHORT)
                                        toast.show()
                                    }
                                    87014 -> {
                                        val toast = Toast.makeText(this, getString(R.string.info_illegal), Toast.LENGTH_SHORT)
                                        toast.show()
                                    }
                                    // login token no longer valid: log out and go back to the login screen
                                    403, 9003 -> {
                                        val t = Toast.makeText(this, getString(R.string.error_token_invalid), Toast.LENGTH_SHORT)
                                        t.show()
                                        clearLoginState(this)
                                        val authIntent = Intent(this, LoginActivity::class.java)
                                        authIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                        authIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        startActivity(authIntent)
                                    }
                                    else -> {
                                        val toast = Toast.makeText(this, getString(R.string.save_fail), Toast.LENGTH_SHORT)
                                        toast.show()
                                    }
                                }
                            }
                }
    }
}
