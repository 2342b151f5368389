/*
 * Shows one comment, or one answer to a question, in a bottom sheet dialog: avatar, name, time,
 * favour count, text with tappable links, picture, voice clip and red packet. onCreateDialog
 * builds the layout in code, and the view ids set there tie it to every later lookup.
 * onActivityCreated then sets up the audio, power and proximity services, loads the picture and
 * the clip length, binds the clicks and subscribes to the view model. Favour taps go to the view
 * model, and its results update the held CommentData and the icon. Playback shares mediaPlayer,
 * wakeLock and audioRoute with the proximity listener, and onDestroy releases them.
 */
package com.torlevia.spacin.fragments

import android.annotation.SuppressLint
import com.torlevia.spacin.util.setDebouncedClickListener
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.PowerManager
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.jakewharton.rxbinding2.view.RxView
import com.torlevia.spacin.FontHolder
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.InnerDetailNewActivity
import com.torlevia.spacin.activities.UserProfileActivity
import com.torlevia.spacin.activities.WebActivity
import com.torlevia.spacin.components.ImageViewInfo
import com.torlevia.spacin.components.TapLinkMovementMethod
import com.torlevia.spacin.components.circleImageView
import com.torlevia.spacin.components.redPacketView
import com.torlevia.spacin.components.shadowView
import com.torlevia.spacin.fragments.base.RxBottomSheetDialogFragment
import com.torlevia.spacin.services.CommentData
import com.torlevia.spacin.util.AnalyticsReporter
import com.torlevia.spacin.util.UserNameText
import com.torlevia.spacin.util.addUserNameLabel
import com.torlevia.spacin.util.checkLoginAndExecute
import com.torlevia.spacin.util.divideToInt
import com.torlevia.spacin.util.setImageDisplaySize
import com.torlevia.spacin.util.formatBadgeCount
import com.torlevia.spacin.util.formatDuration
import com.torlevia.spacin.util.formatRelativeTime
import com.torlevia.spacin.util.isActivityInactive
import com.torlevia.spacin.util.loadAvatarImage
import com.torlevia.spacin.util.loadImageDefault
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.getDisplayUserName
import com.torlevia.spacin.util.scaleHeightFromDesign
import com.torlevia.spacin.util.onNoDoubleClick
import com.torlevia.spacin.util.showApiError
import com.torlevia.spacin.util.showImagePreview
import com.torlevia.spacin.util.switchAudioFocus

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit

import org.jetbrains.anko.alert
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.dip
import org.jetbrains.anko.find
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.support.v4.nestedScrollView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 * Callers set comment, spaceId and the flags on the instance before the sheet is shown. The layout
 * builder, the click handlers and onActivityCreated all read comment through !!, so showing the
 * sheet without a comment throws as soon as the dialog is created.
 */
class CommentDetailFragment : RxBottomSheetDialogFragment() {
    /**
     * Assigned in onCreateDialog, before onActivityCreated runs in the dialog fragment lifecycle.
     * Every id lookup in the handlers, the result subscribers and applyLinks goes through this
     * root, so none of them may run before the dialog exists.
     */
    lateinit var mainView: View
    /**
     * Passed to the profile screen when the avatar is tapped and to openRedPacket. The join path
     * in subscribeResults uses the space id from its own result instead.
     */
    var spaceId: Long = 0
    var comment: CommentData? = null
    /**
     * Chooses the sheet title in createView. It also routes favour taps and resumed favours to
     * favourAnswer rather than favourComment.
     */
    var isQuestionAnswer = false
    var commentId: Long = 0
    /** The top comment of the thread the shown comment belongs to. */
    var rootCommentId: Long = 0
    /**
     * Sent with favourComment only; answer favours do not take it.
     */
    var isAnonymous = false
    /**
     * Counts down one playback, driving the time label and the progress bar. It is replaced on
     * every prepared playback and cancelled on a stop tap and in onDestroy.
     */
    private var playTimer: CountDownTimer? = null
    /**
     * Created in onActivityCreated as a proximity screen-off lock. Playback acquires it only when
     * sound plays through the speaker; completion, a stop tap and onDestroy release it.
     */
    var wakeLock: PowerManager.WakeLock? = null
    var audioManager: AudioManager? = null
    /**
     * Holds the favour, space and join result streams that subscribeResults listens to, plus the
     * invite code and space title stored from a space result. It is cleared in onDestroy.
     */
    private val presenter = InnerDetailViewModel()
    // 1 while playing through the speaker, 0 while switched to the earpiece
    var audioRoute = -1
    /**
     * One player for the fragment's whole life. It is prepared once to measure the clip, then
     * reset and prepared again on each play tap. onDestroy releases it, so it can't be used after
     * that.
     */
    val mediaPlayer: MediaPlayer = MediaPlayer()
    // Focus changes are ignored.
    private val audioFocusListener = AudioManager.OnAudioFocusChangeListener { }

    /**
     * Subscribes on the main thread to the four view model result streams. Each subscription is
     * bound to the fragment lifecycle. Each handler reads comment and mainView, so this must run
     * after both are set, as onActivityCreated does.
     */
    @SuppressLint("CheckResult")
    private fun subscribeResults() {
        presenter.favourObservable.observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe {
                // Only a zero code changes anything; other results are dropped here without a
                // message.
                if (it.code == 0) {
                    // isFavour is the new state, and the local count moves by one to match.
                    // Example: count 7 and isFavour true gives 8 and the filled thumb; isFavour
                    // false gives 6 and the outline thumb.
                    val favour = it.data!!.isFavour
                    comment!!.favoursCount = if (favour) {
                        comment!!.favoursCount!!.inc()
                    } else {
                        comment!!.favoursCount!!.dec()
                    }
                    (mainView.findViewById<View>(R.id.comment_detail_favour_count) as? TextView)?.let { favourCount ->
                        favourCount.text = comment!!.favoursCount!!.toString()
                    }
                    // favoured is kept in step with the icon, because the next tap sends its
                    // inverse as the requested state.
                    if (favour) {
                        comment!!.favoured = true
                        (mainView.findViewById<View>(R.id.comment_detail_favour_image) as? ImageView)?.let { favourImage ->
                            favourImage.setImageResource(R.drawable.ic_thumb_up_filled)
                        }
                    } else {
                        comment!!.favoured = false
                        (mainView.findViewById<View>(R.id.comment_detail_favour_image) as? ImageView)?.let { favourImage ->
                            favourImage.setImageResource(R.drawable.ic_thumb_up)
                        }
                    }
                }
            }
        // The answer favour result carries a Pair whose second value is the new state; the update
        // is the same as for comment favours above.
        presenter.getAnswerFavourObservable().observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe {
                if (it.code == 0) {
                    val favour = (it.data!! as Pair<*, *>).second as Boolean
                    comment!!.favoursCount = if (favour) {
                        comment!!.favoursCount!!.inc()
                    } else {
                        comment!!.favoursCount!!.dec()
                    }
                    (mainView.findViewById<View>(R.id.comment_detail_favour_count) as? TextView)?.let { favourCount ->
                        favourCount.text = comment!!.favoursCount!!.toString()
                    }
                    if (favour) {
                        comment!!.favoured = true
                        (mainView.findViewById<View>(R.id.comment_detail_favour_image) as? ImageView)?.let { favourImage ->
                            favourImage.setImageResource(R.drawable.ic_thumb_up_filled)
                        }
                    } else {
                        comment!!.favoured = false
                        (mainView.findViewById<View>(R.id.comment_detail_favour_image) as? ImageView)?.let { favourImage ->
                            favourImage.setImageResource(R.drawable.ic_thumb_up)
                        }
                    }
                }
            }
        // A successful space result is stored on the view model and turns into a dialog that asks
        // the user to join before favouring. The positive button calls joinSpace with 3, and the
        // join subscriber below looks for that same number.
        presenter.getSpaceObservable().observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe {
                // Nothing is done when isActivityInactive reports the host activity, because both
                // branches below need requireActivity().
                if (isActivityInactive(activity)) return@subscribe
                if (it.code == 0) {
                    val spaceInfo = it.data!!
                    // A missing invite code is stored as an empty string.
                    presenter.inviteCode = spaceInfo.invitedCode ?: ""
                    presenter.spaceTitle = spaceInfo.title
                    // This local shadows the fragment's spaceId, so the join request targets the
                    // space named in the result.
                    val spaceId = spaceInfo.spaceId
                    requireActivity().alert(String.format(getString(R.string.inner_detail_alert_content_favour_comment), presenter.spaceTitle), getString(R.string.inner_detail_alert_title_favour_comment)) {
                        positiveButton(getString(R.string.inner_detail_alert_positive_favour_comment)) { presenter.joinSpace(spaceId, 3) }
                        negativeButton(getString(R.string.cancel)) { }
                    }.show()
                } else {
                    requireActivity().showApiError(it.code, null, null)
                }
            }
        // pair.first echoes the number given to joinSpace. Only 3, the value sent from the alert
        // above, resumes the favour; other successful joins do nothing here.
        presenter.joinSpaceObservable.observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe {
                if (it.code == 0) {
                    val pair = it.data!! as Pair<*, *>
                    if ((pair.first as Number).toInt() == 3) {
                        // 喜欢评论加入交易空间
                        val favour = !comment!!.favoured!!
                        val map = LinkedHashMap<String, String>()
                        map["favor"] = favour.toString()
                        AnalyticsReporter.logEvent(requireContext(), "do_favor_comment_innerDetail", map)
                        if (isQuestionAnswer) {
                            presenter.favourAnswer(
                                comment!!.id,
                                favour
                            )
                        } else {
                            presenter.favourComment(
                                comment!!,
                                favour,
                                isAnonymous
                            )
                        }
                    }
                }
            }
    }

    /**
     * Binds the red packet, audio card and favour group clicks as Rx streams. throttleFirst lets
     * through the first click in each one-second window, and bindToLifecycle ends each stream with
     * the fragment.
     */
    @SuppressLint("CheckResult")
    private fun bindClickListeners() {
        mainView.find<View>(R.id.comment_detail_red_packet).let { packet ->
            RxView.clicks(packet).compose(bindToLifecycle()).throttleFirst(1, TimeUnit.SECONDS).subscribe {
                // The red packet is opened through the view model before the sheet closes, so the
                // request does not depend on this dialog staying up.
                presenter.openRedPacket(comment!!, spaceId)
                closeDetail()
            }
        }
        mainView.find<View>(R.id.comment_detail_audio).let { detail ->
            RxView.clicks(detail).compose(bindToLifecycle()).throttleFirst(1, TimeUnit.SECONDS).subscribe {
                // These views are looked up on each tap with safe casts. A missing view skips its
                // UI update, while playback itself still runs.
                val playImage = mainView.findViewById<View>(R.id.comment_detail_audio_play_icon) as? ImageView
                val playTime = mainView.findViewById<View>(R.id.comment_detail_audio_play_time) as? TextView
                val playProgress = mainView.findViewById<View>(R.id.comment_detail_audio_play_progress) as? LinearLayout
                // A tap while playing stops the clip. The label goes back to the full length, the
                // progress bar to zero width and the icon to play, and the player is reset to idle
                // for the next play tap.
                if (mediaPlayer.isPlaying) {
                    mediaPlayer.stop()
                    playTimer?.cancel()
                    // divideToInt turns milliseconds into whole seconds for formatDuration, for
                    // example a 5000 ms clip into 5.
                    val duration = divideToInt(mediaPlayer.duration, 1000)
                    playTime?.text = formatDuration(duration)
                    playProgress?.layoutParams = RelativeLayout.LayoutParams(0, requireActivity().dip(2))
                    playImage?.setImageResource(R.drawable.ic_audio_play_green)
                    mediaPlayer.reset()
                    // As on completion, the normal audio mode and the speakerphone are restored, in
                    // case the proximity sensor had switched to the earpiece.
                    wakeLock?.run {
                        wakeLock?.release()
                        audioManager!!.mode = AudioManager.MODE_NORMAL
                        audioManager!!.isSpeakerphoneOn = true
                    }
                    audioManager!!.switchAudioFocus(false, audioFocusListener)
                } else {
                    // The wake lock is taken only when sound will come out of the speaker, that is
                    // with no Bluetooth A2DP and no wired headset. audioRoute 1 then arms the
                    // proximity listener to move sound to the earpiece.
                    if (wakeLock != null && (audioManager!!.isBluetoothA2dpOn || audioManager!!.isWiredHeadsetOn).not()) {
                        wakeLock?.acquire()
                        audioRoute = 1
                    }
                    // The stop icon is shown at once, before preparation finishes, so the card
                    // reacts to the tap while the clip loads.
                    playImage?.setImageResource(R.drawable.ic_audio_stop_green)
                    // reset() returns the player to idle, also while an earlier load is pending.
                    mediaPlayer.reset()
                    mediaPlayer.setDataSource(comment!!.audio)
                    // The clip loads in the background; playback and the duration read wait until
                    // the player is prepared.
                    mediaPlayer.setOnPreparedListener {
                        // Playback and the audio focus request happen inside the prepared
                        // callback, because start is only valid on a prepared player.
                        mediaPlayer.start()
                        audioManager!!.switchAudioFocus(true, audioFocusListener)
                        // duration is the clip length in whole seconds, and starterNumber counts
                        // down from it, one per timer tick. The timer's total is the raw
                        // millisecond length, ticking every 1000 ms.
                        val duration = divideToInt(mediaPlayer.duration, 1000)
                        var starterNumber = duration
                        playTimer = object : CountDownTimer(mediaPlayer.duration.toLong(), 1000) {
                            override fun onFinish() {
                                playTime?.text = formatDuration(duration)
                            }

                            override fun onTick(millisUntilFinished: Long) {
                                // Example: with duration 5 and starterNumber 3 after a tick, rate
                                // is (5 - 3) / 5 = 0.4. The bar is set to dip(27.2) of its 68 dip
                                // track, and the label shows 3 seconds.
                                starterNumber--
                                playTime?.text = formatDuration(starterNumber)
                                val rate = duration.minus(starterNumber).toDouble().div(duration)
                                // 68 matches the width of the track laid out in createView, so a
                                // rate of 1 fills it.
                                playProgress?.layoutParams = RelativeLayout.LayoutParams(requireActivity().dip((68 * rate).toFloat()), requireActivity().dip(2))
                            }
                        }
                        playTimer?.start()
                        // Set on each prepared playback. At the natural end it restores the idle
                        // card, resets the player to idle for the next tap, restores normal mode
                        // and the speaker, and gives up audio focus.
                        mediaPlayer.setOnCompletionListener {
                            playImage?.setImageResource(R.drawable.ic_audio_play_green)
                            playProgress?.layoutParams = RelativeLayout.LayoutParams(0, requireActivity().dip(2))
                            playTime?.text = formatDuration(duration)
                            mediaPlayer.stop()
                            mediaPlayer.reset()
                            // Calling onFinish directly only rewrites the time label; it does not
                            // stop the countdown.
                            playTimer!!.onFinish()
                            wakeLock?.run {
                                wakeLock?.release()
                                audioManager!!.mode = AudioManager.MODE_NORMAL
                                audioManager!!.isSpeakerphoneOn = true
                            }
                            audioManager!!.switchAudioFocus(false, audioFocusListener)
                        }
                    }
                    // prepareAsync returns at once; everything from start onward happens in the
                    // prepared listener set above.
                    mediaPlayer.prepareAsync()
                }
            }
        }
        // The favour tap runs only after the login check passes, and it asks for the inverse of
        // the current favoured state. The count and icon change only when a successful result
        // reaches subscribeResults.
        mainView.find<View>(R.id.comment_detail_favour).let { favour ->
            RxView.clicks(favour).compose(bindToLifecycle()).throttleFirst(1, TimeUnit.SECONDS).subscribe {
                checkLoginAndExecute(requireContext(), {
                    if (isQuestionAnswer) {
                        presenter.favourAnswer(comment!!.id, !comment!!.favoured!!)
                    } else {
                        presenter.favourComment(comment!!, !comment!!.favoured!!, isAnonymous)
                    }
                }, true)
            }
        }
    }

    /**
     * Builds the sheet's view tree with the Anko DSL and returns its root. The ids set here are
     * the only link to the lookups in bindClickListeners, subscribeResults, onActivityCreated and
     * applyLinks, so renaming one means changing both sides.
     */
    private fun createView(): View? = UI {
        relativeLayout {
            shadowView {
                // Only the two top corners are rounded, matching a sheet that rises from the
                // bottom of the screen.
                setCornerRadiusTL(this.dip(10))
                setCornerRadiusTR(this.dip(10))
                verticalLayout {
                    backgroundColor = "#FFFFFF".parseColor()
                    relativeLayout {
                        textView {
                            // The title text follows isQuestionAnswer, so that flag must be set
                            // before the dialog is created.
                            if (isQuestionAnswer) {
                                text = ctx.getString(R.string.question_answer_detail)
                            } else {
                                text = ctx.getString(R.string.inner_detail_comment_detail_title)
                            }
                            textSize = 16f
                            textColor = "#555555".parseColor()
                        }.lparams(wrapContent, wrapContent) {
                            centerInParent()
                        }
                        // The close tap area is 50 dip wide and the full header height, much
                        // larger than the 14 dip icon inside it.
                        relativeLayout {
                            setDebouncedClickListener { _, _ ->
                                closeDetail()
                            }
                            imageView {
                                imageResource = R.drawable.ic_delete_grey
                            }.lparams(dip(14), dip(14)) {
                                addRule(RelativeLayout.CENTER_IN_PARENT)
                            }
                        }.lparams(dip(50), matchParent) {
                            addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                        }
                    }.lparams(matchParent, dip(50))
                    view {
                        backgroundColor = "#E6E6E6".parseColor()
                    }.lparams(matchParent, maxOf(1, dip(0.5f))) {
                        bottomMargin = dip(16)
                    }
                    nestedScrollView {
                        linearLayout {
                            // Tapping the avatar opens the author's profile with hasMemberControl
                            // false, passing the author id and the fragment's spaceId.
                            circleImageView {
                                loadAvatarImage(comment!!.avatar)
                                scaleType = ImageView.ScaleType.CENTER_CROP
                                setDebouncedClickListener { _, _ ->
                                    val intent = Intent(activity, UserProfileActivity::class.java)
                                    intent.putExtra("hasMemberControl", false)
                                    intent.putExtra("userId", comment!!.userId)
                                    intent.putExtra("spaceId", spaceId)
                                    requireActivity().startActivity(intent)
                                }
                            }.lparams(dip(34), dip(34)) {
                                verticalMargin = dip(14)
                                leftMargin = dip(16)
                                rightMargin = dip(6)
                            }
                            verticalLayout {
                                linearLayout {
                                    linearLayout {
                                        // The author name is shown with the role label and ends
                                        // with an ellipsis when it is too long. The display name
                                        // must not be null, because of the !!.
                                        addUserNameLabel(
                                            UserNameText(
                                                this.context,
                                                comment!!.spaceRole,
                                                getDisplayUserName(comment!!.userName, comment!!.userStatus, context)!!,
                                                12f,
                                                "#555555".parseColor(),
                                                FontHolder.defaultTypeface,
                                                1,
                                                TextUtils.TruncateAt.END,
                                                150
                                            )
                                        )
                                    }.lparams(wrapContent, wrapContent) {
                                        width = wrapContent
                                        rightMargin = dip(10)
                                    }
                                    textView {
                                        // formatRelativeTime must give a non-null text for
                                        // createAt; the !! throws otherwise.
                                        text = formatRelativeTime(comment!!.createAt)!!
                                        textSize = 11f
                                        textColor = "#FFAAAAAA".parseColor()
                                    }.lparams(wrapContent, wrapContent) {
                                        topMargin = dip(1)
                                    }
                                    // A zero-height spacer with weight 1 takes the free width and
                                    // pushes the favour group to the right edge of the row.
                                    view().lparams(wrapContent, wrapContent) {
                                        weight = 1f
                                        height = dip(1)
                                    }
                                    linearLayout {
                                        // This id is the click target in bindClickListeners. The
                                        // count and image ids inside it are the views the favour
                                        // results rewrite.
                                        id = R.id.comment_detail_favour
                                        textView {
                                            id = R.id.comment_detail_favour_count
                                            text = formatBadgeCount(comment!!.favoursCount!!)
                                            textSize = 11f
                                            textColor = "#FFAAAAAA".parseColor()
                                            typeface = FontHolder.defaultTypeface
                                        }.lparams(wrapContent, wrapContent) {
                                            gravity = Gravity.TOP
                                            rightMargin = dip(3)
                                        }
                                        imageView {
                                            id = R.id.comment_detail_favour_image
                                            // The starting icon follows favoured, which must not
                                            // be null at build time.
                                            if (comment!!.favoured!!) {
                                                imageResource = R.drawable.ic_thumb_up_filled
                                            } else {
                                                imageResource = R.drawable.ic_thumb_up
                                            }
                                        }.lparams(dip(14), dip(12)) {
                                            gravity = Gravity.TOP
                                        }
                                    }.lparams(wrapContent, wrapContent) {
                                        topMargin = dip(3)
                                        height = wrapContent
                                        width = wrapContent
                                    }
                                }.lparams(wrapContent, wrapContent) {
                                    width = wrapContent
                                }
                                cardView {
                                    setCardBackgroundColor("#FFF0F1F2".parseColor())
                                    cardElevation = 0f
                                    radius = dip(8).toFloat()
                                    verticalLayout {
                                        textView {
                                            // An empty content string hides the text; null content
                                            // is shown. WEB_URLS auto-linking here is what gives
                                            // applyLinks the URLSpans it rewrites.
                                            if (comment!!.content != "") {
                                                visibility = View.VISIBLE
                                            } else {
                                                visibility = View.GONE
                                            }
                                            id = R.id.comment_detail_content
                                            text = comment!!.content
                                            textSize = 13f
                                            textColor = "#FF333333".parseColor()
                                            typeface = FontHolder.defaultTypeface
                                            autoLinkMask = Linkify.WEB_URLS
                                            setLinkTextColor("#2F85FC".parseColor())
                                        }.lparams(wrapContent, wrapContent) {
                                            width = matchParent
                                            height = wrapContent
                                            topMargin = dip(10)
                                            horizontalMargin = dip(10)
                                        }
                                        linearLayout {
                                            // The picture row shows only for a non-empty picture.
                                            // Its image starts at zero size until
                                            // onActivityCreated sets the display size and loads
                                            // the image.
                                            if (comment!!.picture != null && comment!!.picture != "") {
                                                visibility = View.VISIBLE
                                            } else {
                                                visibility = View.GONE
                                            }
                                            imageView {
                                                id = R.id.comment_detail_image
                                                scaleType = ImageView.ScaleType.CENTER_CROP
                                            }.lparams(width = dip(0), height = dip(0))
                                        }.lparams(wrapContent, wrapContent) {
                                            topMargin = dip(10)
                                            horizontalMargin = dip(10)
                                        }
                                        cardView {
                                            id = R.id.comment_detail_audio
                                            // The voice card shows only for a non-empty audio URL.
                                            // Its label reads 00:00 until the measuring
                                            // preparation in onActivityCreated writes the real
                                            // length.
                                            if (comment!!.audio != null && comment!!.audio != "") {
                                                visibility = View.VISIBLE
                                            } else {
                                                visibility = View.GONE
                                            }
                                            setCardBackgroundColor("#FFFFFF".parseColor())
                                            radius = dip(18).toFloat()
                                            elevation = 0f
                                            linearLayout {
                                                imageView {
                                                    id = R.id.comment_detail_audio_play_icon
                                                    imageResource = R.drawable.ic_audio_play_green
                                                }.lparams(dip(12), wrapContent) {
                                                    leftMargin = dip(14)
                                                    gravity = Gravity.CENTER
                                                }
                                                relativeLayout {
                                                    // Two bars share one 68 by 2 dip box: a translucent
                                                    // full-width track underneath and the progress bar
                                                    // on top, which starts at zero width and grows
                                                    // during playback.
                                                    linearLayout {
                                                        backgroundColor = "#4066C2B9".parseColor()
                                                    }.lparams(dip(68), dip(2))
                                                    linearLayout {
                                                        id = R.id.comment_detail_audio_play_progress
                                                        backgroundColor = "#66C2B9".parseColor()
                                                    }.lparams(width = dip(0), height = dip(2))
                                                }.lparams(dip(68), dip(2)) {
                                                    leftMargin = dip(6)
                                                    gravity = Gravity.CENTER
                                                }
                                                textView {
                                                    id = R.id.comment_detail_audio_play_time
                                                    text = "00:00"
                                                    textColor = "#66C2B9".parseColor()
                                                    textSize = 14f
                                                }.lparams {
                                                    leftMargin = dip(6)
                                                    gravity = Gravity.CENTER
                                                }
                                            }
                                        }.lparams(width = dip(155), height = dip(36)) {
                                            topMargin = dip(10)
                                            horizontalMargin = dip(10)
                                        }
                                        redPacketView {
                                            id = R.id.comment_detail_red_packet
                                            // The red packet shows only when both its id and its
                                            // data are present; only then is the data bound to the
                                            // view.
                                            if (comment!!.redPacketId != null && comment!!.redPacketData != null) {
                                                visibility = View.VISIBLE
                                                setRedPacket(comment!!.redPacketData!!)
                                            } else {
                                                visibility = View.GONE
                                            }
                                        }.lparams(matchParent, dip(90)) {
                                            topMargin = dip(10)
                                            horizontalMargin = dip(10)
                                        }
                                    }.lparams(wrapContent, wrapContent) {
                                        bottomMargin = dip(10)
                                        width = matchParent
                                    }
                                }.lparams(matchParent, wrapContent) {
                                    topMargin = dip(12)
                                }
                            }.lparams(wrapContent, wrapContent) {
                                height = wrapContent
                                width = matchParent
                                topMargin = dip(14)
                                bottomMargin = dip(50)
                                rightMargin = dip(18)
                            }
                        }.lparams(wrapContent, wrapContent) {
                            height = wrapContent
                            width = matchParent
                        }
                    }.lparams(width = matchParent, height = wrapContent)
                    // These parameters apply to the vertical layout itself: full width and pinned
                    // to the bottom of the shadow view.
                    lparams {
                        width = matchParent
                        height = wrapContent
                        gravity = Gravity.BOTTOM
                    }
                }
            }.lparams {
                width = matchParent
            }
        }
    }.view

    /**
     * Clears the focused flag that onCreateDialog set, then dismisses. Both steps touch the flag
     * only when the host is an InnerDetailNewActivity.
     */
    private fun closeDetail() {
        (activity as? InnerDetailNewActivity)?.focused = false
        dismiss()
    }

    /**
     * Moves playback between the speaker and the earpiece while a clip plays. values[0] is the
     * distance, and exactly 0 counts as near. Example: audioRoute 1 and a reading of 0 switches to
     * communication mode with the speakerphone off and sets 0; a later non-zero reading switches
     * back and sets 1. With audioRoute at -1 neither switch runs.
     */
    private val proximityListener = object : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent?) {
            if (mediaPlayer.isPlaying) {
                val distance = event!!.values[0]
                if (0.0F == distance) {
                    wakeLock?.run {
                        if (audioRoute == 1) {
                            audioManager!!.mode = AudioManager.MODE_IN_COMMUNICATION
                            audioManager!!.isSpeakerphoneOn = false
                            audioRoute = 0
                        }
                    }
                } else {
                    wakeLock?.run {
                        if (audioRoute == 0) {
                            audioManager!!.mode = AudioManager.MODE_NORMAL
                            audioManager!!.isSpeakerphoneOn = true
                            audioRoute = 1
                        }
                    }
                }
            }
        }

        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        }
    }

    /**
     * Runs after onCreateDialog, so mainView exists here. The audio manager and wake lock are
     * created before bindClickListeners, because the play and stop handlers dereference
     * audioManager with !!.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val sensorManager = requireContext().getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // The proximity listener stays registered for the fragment's whole life and is removed in
        // onDestroy.
        sensorManager.registerListener(proximityListener, sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_NORMAL)
        audioManager = requireContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val powerManager = requireContext().getSystemService(Context.POWER_SERVICE) as PowerManager
        wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, CommentDetailFragment::class.java.name)
        // Without reference counting, one release ends the lock however many times play acquired
        // it, so completion, a stop tap and onDestroy can each release it without tracking counts.
        wakeLock!!.setReferenceCounted(false)
        if (comment!!.picture != null && comment!!.picture != "") {
            (mainView.findViewById<View>(R.id.comment_detail_image) as? ImageView)?.let { imageView ->
                imageView.setImageDisplaySize(comment!!.pictureWidth, comment!!.pictureHeight)
                imageView.loadImageDefault(comment!!.picture)
                // The preview is opened with the picture's visible on-screen rectangle, read at
                // tap time, and starts at index 0 of a one-item list.
                imageView.setDebouncedClickListener { _, _ ->
                    val list = ArrayList<ImageViewInfo>()
                    val imageViewWindow = Rect()
                    imageView.getGlobalVisibleRect(imageViewWindow)
                    list.add(ImageViewInfo(comment!!.picture as String, imageViewWindow))
                    list.showImagePreview(requireActivity(), 0)
                }
            }
        }
        // The player is prepared once, in the background, only to read the clip length for the
        // label. It is then reset to idle, because setDataSource in the play handler needs an idle
        // player.
        if (comment!!.audio != null && comment!!.audio != "") {
            val duration = mainView.findViewById<View>(R.id.comment_detail_audio_play_time) as? TextView
            mediaPlayer.setDataSource(comment!!.audio)
            mediaPlayer.setOnPreparedListener {
                val defaultDuration = divideToInt(mediaPlayer.duration, 1000)
                mediaPlayer.reset()
                duration?.apply {
                    text = formatDuration(defaultDuration)
                }
            }
            mediaPlayer.prepareAsync()
        }
        // Clicks and result streams are bound only after the managers above exist, because their
        // handlers use audioManager and wakeLock.
        bindClickListeners()
        subscribeResults()
        (mainView.findViewById<View>(R.id.comment_detail_content) as? TextView)?.apply {
            // content must not be null here, unlike the layout's check, which only hides an empty
            // string.
            text = applyLinks(comment!!.content!!)
        }
        (mainView.findViewById<View>(R.id.comment_detail_content) as? TextView)?.run {
            // The movement method is what delivers taps to the ClickableSpans that applyLinks
            // places.
            movementMethod = TapLinkMovementMethod()
        }
    }

    /**
     * Builds the sheet as a bottom sheet dialog with its own style and stores the root in
     * mainView, which onActivityCreated and every handler rely on.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), R.style.BottomSheetDialogStyle)
        mainView = this.createView()!!
        dialog.setContentView(mainView)
        // design_bottom_sheet is the Material container that BottomSheetDialog wraps its content
        // in; its behavior controls the collapsed height.
        val behavior = BottomSheetBehavior.from(dialog.findViewById<View>(R.id.design_bottom_sheet)!!)
        // The peek height scales a design height of 667 to the current screen and converts it to
        // pixels, so the sheet opens at that height.
        behavior.peekHeight = requireContext().dip(requireContext().scaleHeightFromDesign(667))
        (activity as? InnerDetailNewActivity)?.focused = true
        return dialog
    }

    /**
     * The player is released and cannot be used again. The timer, the wake lock, the sensor
     * listener and the view model's subscriptions are stopped with it.
     */
    override fun onDestroy() {
        // Stop and reset come before release, because release frees the player and no call is
        // valid after it.
        mediaPlayer.apply {
            stop()
            reset()
            release()
        }
        playTimer?.cancel()
        // A single release suffices because the lock is not reference counted.
        wakeLock?.release()
        audioManager?.switchAudioFocus(false, audioFocusListener)
        // audioRoute 0 means the proximity listener left sound on the earpiece in communication
        // mode, so normal mode and the speakerphone are restored.
        if (audioRoute == 0) {
            audioManager?.mode = AudioManager.MODE_NORMAL
            audioManager?.isSpeakerphoneOn = true
        }
        // Uses the same proximityListener instance that onActivityCreated registered, so the
        // unregister matches it.
        val sensorManager = requireContext().getSystemService(Context.SENSOR_SERVICE) as SensorManager
        sensorManager.unregisterListener(proximityListener)
        presenter.clear()
        super.onDestroy()
    }

    // The value is ignored.
    fun setExtraId(id: Long) {
    }

    /**
     * Returns a copy of s1 where each web link found by the content view's auto-linking is a
     * ClickableSpan that opens WebActivity. The content view's text is set to s1 first so
     * auto-linking can run. The result holds no URLSpans, so only these spans react to taps.
     */
    private fun applyLinks(s1: String): SpannableString {
        val spannableStringBuilder = SpannableString(s1)
        val application = mainView.findViewById<View>(R.id.comment_detail_content) as? TextView
        application?.text = s1
        // When the view's text is not a SpannableString, s1 is returned with no spans.
        if (application?.text !is SpannableString) {
            return spannableStringBuilder
        }
        val spans = (application?.text as SpannableString).getSpans(0, s1.length, URLSpan::class.java)
        var endIndex = 0
        for (urlSpan in spans) {
            var url = urlSpan.url
            url = url.replace("http://", "")
            // Each search starts at the previous match's end, so a URL repeated in the text maps
            // each span to the next occurrence in order.
            val startIndex = s1.indexOf(url, endIndex)
            endIndex = startIndex + url.length
            val myURLSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    val intent = Intent(context, WebActivity::class.java)
                    // The intent carries the span's original URL, with its scheme, not the
                    // stripped search text.
                    intent.putExtra("url", urlSpan.url)
                    intent.putExtra("type", "detail")
                    startActivity(intent)
                }
            }
            // A URL not found in s1 ends the loop, returning the spans built so far and leaving
            // the remaining links without spans.
            if (startIndex < 0) return spannableStringBuilder
            spannableStringBuilder.setSpan(myURLSpan, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        return spannableStringBuilder
    }
}
