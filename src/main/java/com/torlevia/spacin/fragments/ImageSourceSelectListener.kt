/*
 * Handles the bottom sheet choice by comparing the selected text with the two labels it was built
 * with. The album choice requests storage and camera permissions with a rationale message and
 * passes the picker launcher as the action to run. The library choice starts the library screen
 * for a result.
 */
package com.torlevia.spacin.fragments

import android.Manifest
import com.torlevia.spacin.activities.LibraryActivity
import com.torlevia.spacin.fragments.dialog.CommonBottomSelectFragment
import com.torlevia.spacin.util.SpaceHelper
import org.jetbrains.anko.internals.AnkoInternals

class ImageSourceSelectListener(
    private val albumLabel: String,
    private val fragment: SpaceDetailFragment,
    private val libraryLabel: String
) : CommonBottomSelectFragment.ItemSelectListener {

    override fun onItemSelected(position: Int, content: String) {
        // Only the text is compared, so position is unused and any other text does nothing.
        if (content == albumLabel) {
            SpaceHelper.requestPermissions(
                fragment.requireActivity(),
                "为了让你选择图片或使用拍照图片作为空间封面，需要访问图片文件权限及摄像头权限",
                "permission_storage_camera_requested",
                ImagePickerLauncher(fragment),
                null,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            )
        } else if (content == libraryLabel) {
            // Sent as intent extras: maxSize 1 and type 1. The result comes back under request
            // code 1000.
            val bundle = arrayOf(
                "maxSize" to 1,
                "type" to 1
            )
            fragment.startActivityForResult(
                AnkoInternals.createIntent(
                    fragment.requireActivity(),
                    LibraryActivity::class.java,
                    bundle
                ), 1000
            )
        }
    }
}
