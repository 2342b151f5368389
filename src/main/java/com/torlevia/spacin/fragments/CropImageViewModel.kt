/*
 * Passes a cropped image's URI to UserService.cropImageComplete and returns nothing to the caller.
 */
package com.torlevia.spacin.fragments

import com.torlevia.spacin.services.UserService

class CropImageViewModel{
    /**
     * 裁剪上传头像
     */
    fun cropImage(imageUri: String) {
        UserService.cropImageComplete(imageUri)
    }
}
