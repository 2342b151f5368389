package com.torlevia.spacin.activities

import android.content.Context
import android.widget.Toast
import com.torlevia.spacin.R
import com.torlevia.spacin.services.MediaService
import com.torlevia.spacin.services.MeService
import com.torlevia.spacin.services.RedPacketService
import com.torlevia.spacin.util.ResultSubject
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The red-packet cover being chosen on RedPacketCoverActivity and previewed by the
 * RedPacketCoverFragment pages. Each screen builds its own instance: the chosen path is kept per
 * instance, so a new cover screen starts from the default cover, and the preview lives in the
 * companion so every instance shares it.
 */
class RedPacketTextRepository {
    private var coverPath: String = ""

    fun setCoverPath(path: String) {
        coverPath = path
    }

    fun getCoverPath(): String = coverPath

    /**
     * Shows the path (a local file, or "" for the default cover) on every preview page.
     */
    fun setPreviewPath(path: String) {
        previewSubject.post(path)
    }

    fun observeCover(): Observable<String> = previewSubject.observe()

    /**
     * The chosen cover as (OSS object key, local path), once saveCover has stored it.
     */
    fun observePairs(): Observable<Pair<String, String>> = RedPacketService.uploadRedPacketCoverObservable()

    /**
     * Uploads the local cover image and publishes (object key, local path) to the red packet being
     * written. An empty path puts the default cover back. A failed upload publishes nothing and
     * says so.
     */
    fun saveCover(context: Context, path: String) {
        if (path == "") {
            RedPacketService.uploadSpaceCover(Pair("", ""))
            return
        }
        val userId = MeService.getSelfFromDb()?.userId ?: 0L
        Observable.fromCallable { MediaService.getUploadContent(path, "redPacket", userId) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ key ->
                if (key != "") {
                    RedPacketService.uploadSpaceCover(Pair(key, path))
                } else {
                    Toast.makeText(context, context.getString(R.string.save_fail), Toast.LENGTH_SHORT).show()
                }
            }, {
                Toast.makeText(context, context.getString(R.string.save_fail), Toast.LENGTH_SHORT).show()
            })
    }

    companion object {
        private val previewSubject = ResultSubject<String>()
    }
}
