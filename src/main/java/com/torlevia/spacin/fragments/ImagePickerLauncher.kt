/*
 * Logs an analytics event, then opens a Matisse picker for one JPEG, PNG or BMP image with camera
 * capture enabled. The result goes back to the fragment under request code 0.
 */
package com.torlevia.spacin.fragments

import com.torlevia.spacin.R
import com.torlevia.spacin.components.MatisseImageEngine
import com.torlevia.spacin.util.AnalyticsReporter
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy
import java.util.LinkedHashMap

class ImagePickerLauncher(
    private val fragment: SpaceDetailFragment
) : () -> Unit {

    override fun invoke() {
        AnalyticsReporter.logEvent(
            fragment.context!!,
            "open_imagesList_spaceDetail",
            LinkedHashMap()
        )

        // 通过 Matisse 打开图片选择器
        val selection = com.zhihu.matisse.Matisse.from(fragment)
            .choose(MimeType.of(MimeType.JPEG, MimeType.PNG, MimeType.BMP))

        selection.theme(R.style.Matisse_Dracula)
        selection.countable(false)
        selection.maxSelectable(1)
        selection.capture(true)

        // Camera capture writes through a FileProvider whose authority is the package name plus
        // ".fileprovider"; the false flag marks the capture as not public.
        val authority = fragment.context!!.packageName + ".fileprovider"
        selection.captureStrategy(CaptureStrategy(false, authority))

        selection.imageEngine(MatisseImageEngine())
        selection.forResult(0)
    }
}
