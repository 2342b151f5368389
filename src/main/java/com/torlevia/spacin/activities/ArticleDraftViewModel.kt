/*
 * Forwards article, admiration-summary and space-admin results from the services to the screen,
 * and runs video download and decode jobs in the background. The load methods only start service
 * requests. Results come back through the subscriptions made in init, are switched to the main
 * thread and re-posted to private subjects. The screen reads those subjects through the public
 * observables. The video jobs run off the main thread and report through their own subjects.
 */
package com.torlevia.spacin.activities

import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.AdmireDetailData
import com.torlevia.spacin.services.ArticleData
import com.torlevia.spacin.services.ArticleService
import com.torlevia.spacin.services.MeService
import com.torlevia.spacin.services.RedPacketService
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.services.SpaceMemberData
import com.torlevia.spacin.services.SpaceMemberListData
import com.torlevia.spacin.services.SpaceMemberService
import com.torlevia.spacin.services.SpaceService
import com.torlevia.spacin.services.VideoData
import com.torlevia.spacin.util.AudioUriHelper
import com.torlevia.spacin.util.OssImageManager
import com.torlevia.spacin.util.ResultSubject

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import org.jetbrains.anko.doAsync

class ArticleDraftViewModel  {

    private val videoSubject = ResultSubject<VideoData>()

    private val unreadCountSubject = ResultSubject<Int>()

    private val decodePathSubject = ResultSubject<String>()

    val articleObservable: Observable<FrontResult<ArticleData>>
        get() = articleSubject.observe()

    private val articleSubject = ResultSubject<FrontResult<ArticleData>>()

    val admireObservable: Observable<FrontResult<AdmireDetailData>>
        get() = admireSubject.observe()

    private val admireSubject = ResultSubject<FrontResult<AdmireDetailData>>()

    val spaceAdminObservable: Observable<FrontResult<SpaceMemberListData>>
        get() = spaceAdminSubject.observe()

    private val spaceAdminSubject = ResultSubject<FrontResult<SpaceMemberListData>>()

    /**
     * Read from the database on each access; gives 0 when no self user is stored, so callers
     * cannot tell that case apart from a real id of 0.
     */
    val selfUserId: Long
        get() = MeService.getSelfFromDb()?.userId ?: 0

    var spaceId = 0L

    var article: ArticleData? = null

    var page = 1

    var title = ""

    // Guards against starting a second video download while one is running
    var downloadingVideo = false

    /**
     * These subscriptions are the only path by which the load methods' results reach the screen,
     * so they must exist before any load call. The result is re-posted unchanged, and failures
     * stay wrapped in FrontResult.
     */
    init {
        ArticleService.getArticleObservable().observeOn(AndroidSchedulers.mainThread()).subscribe { onArticleResult(it) }

        RedPacketService.getAdmireSummaryObservable().observeOn(AndroidSchedulers.mainThread()).subscribe { onAdmireSummaryResult(it) }

        SpaceMemberService.spaceAdminObservable.observeOn(AndroidSchedulers.mainThread()).subscribe { onSpaceAdminResult(it) }
    }

    val unreadCountObservable: Observable<Int>
        get() = unreadCountSubject.observe()

    val decodePathObservable: Observable<String>
        get() = decodePathSubject.observe()

    private fun onAdmireSummaryResult(it: FrontResult<AdmireDetailData>) {
        admireSubject.post(it)
    }

    fun getSpaceData(spaceId: Long): SpaceData? {
        return SpaceService.getSpaceDataByIdFromDb(spaceId)
    }

    fun getSpaceOwner(spaceId: Long): SpaceMemberData? {
        return SpaceMemberService.getSpaceOwnerFromDb(spaceId)
    }

    fun loadArticle(articleId: Long) {
        ArticleService.getArticleById(articleId)
    }

    fun loadSpaceAdmin(articleId: Long) {
        SpaceMemberService.getSpaceAdmin(articleId)
    }

    fun loadAdmireSummary(articleId: Long) {
        RedPacketService.getAdmirationSummary(articleId)
    }

    val videoObservable: Observable<VideoData>
        get() = videoSubject.observe()

    private fun onSpaceAdminResult(it: FrontResult<SpaceMemberListData>) {
        spaceAdminSubject.post(it)
    }

    /**
     * A call made while a download is running is dropped, not queued. The caller gets no signal
     * that it was ignored, and a later call after the flag clears starts a fresh attempt.
     */
    fun downloadVideo(videoData: VideoData) {
        if (!downloadingVideo) {
            downloadingVideo = true
            doAsync {
                try {
                    // A null url throws here inside the async block; the finally below still
                    // clears the flag. When no uri is resolved, nothing is posted, so observers
                    // see no result for that attempt.
                    val localUri = OssImageManager.getLocalOrOssUri(videoData.url!!)
                    if (localUri != null) {
                        videoData.localUri = localUri.toString()
                        videoSubject.post(videoData)
                    }
                } finally {
                    // The flag is cleared once this attempt ends, whatever its outcome.
                    downloadingVideo = false
                }
            }
        }
    }

    /**
     * Has no guard flag, so repeated calls run in parallel. unreadCountSubject is handed to the
     * helper, which may post into it while downloading. Observers of the decode path hear only of
     * successes, when the helper returns a non-null file.
     */
    fun decodeVideoFile(url: String, decodePath: String) {
        doAsync {
            val decodeFile = AudioUriHelper.download(url, decodePath, unreadCountSubject)
            if (decodeFile != null) {
                decodePathSubject.post(decodePath)
            }

        }
    }

    private fun onArticleResult(it: FrontResult<ArticleData>) {
        articleSubject.post(it)
    }
}
