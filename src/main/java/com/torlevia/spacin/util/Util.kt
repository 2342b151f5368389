/*
 * Top-level helpers shared across the app's screens: date, duration and count formatting, screen
 * scaling against a 375 by 667 dp design, text checks, parsing of `<spn>` highlight tags, Glide
 * image loading, Anko-built views, and video and audio-focus setup. Most functions stand alone,
 * but some go through shared app state. clearLoginState wipes the token, stored preferences, local
 * tables, the room engine session and KeyValueCache, and showApiError and showSpaceError call it
 * on codes 403 and 9003 before opening LoginActivity. The image loaders add an OSS style query
 * only to URLs containing OssImageManager.bucketUrl, and updateAppLocale changes the default
 * Locale that the date formatters here read. The Jsoup helpers make blocking network requests,
 * which Android rejects on the main thread.
 */
package com.torlevia.spacin.util

import android.animation.ObjectAnimator
import android.animation.TimeInterpolator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.SurfaceTexture
import android.graphics.drawable.Drawable
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.preference.PreferenceManager
import android.provider.MediaStore
import android.text.TextUtils
import android.text.format.DateUtils
import android.util.Patterns
import android.view.Gravity
import android.view.Menu
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.webkit.URLUtil
import android.webkit.WebSettings
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.aliyun.player.AliPlayer
import com.aliyun.player.source.UrlSource
import com.aliyun.roompaas.biz.RoomEngine
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.torlevia.spacin.FontHolder
import com.torlevia.spacin.AppState
import com.torlevia.spacin.InnerApplication
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.ImagePreviewActivity
import com.torlevia.spacin.activities.InitTabViewAction
import com.torlevia.spacin.activities.LoginActivity
import com.torlevia.spacin.activities.MainActivity
import com.torlevia.spacin.activities.ProtocolActivity
import com.torlevia.spacin.activities.SpaceApplyActivity
import com.torlevia.spacin.activities.SpaceApplySuccessActivity
import com.torlevia.spacin.activities.SpaceDetailActivity
import com.torlevia.spacin.activities.base.RxNormalActivity
import com.torlevia.spacin.bean.Video
import com.torlevia.spacin.components.ImageViewInfo
import com.torlevia.spacin.database.CommentDao
import com.torlevia.spacin.database.CurrentUserDao
import com.torlevia.spacin.database.SpaceMemberRepository
import com.torlevia.spacin.database.SpaceRepository
import com.torlevia.spacin.database.SysMessageRepository
import com.torlevia.spacin.database.TweetRepository
import com.torlevia.spacin.database.UserRepository
import com.torlevia.spacin.fragments.ImagePreviewFragment
import com.torlevia.spacin.services.ApiPath
import com.torlevia.spacin.services.Inner
import com.torlevia.spacin.services.RedPacketData
import com.torlevia.spacin.services.SearchSplitResult
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.services.VideoData
import com.previewlibrary.GPreviewBuilder
import com.vdurmont.emoji.EmojiParser
import debounce.click.listener.Debouncing
import debounce.click.listener.DebouncingListener
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.math.BigDecimal
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.dip
import org.jetbrains.anko.gridLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageView
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import org.json.JSONException
import org.json.JSONObject
import org.jsoup.Jsoup

/**
 * Weekday prefixes indexed by Calendar.DAY_OF_WEEK minus one, so Sunday (1) maps to index 0. Each
 * entry ends with a space because formatChatTime appends the time directly after it.
 */
private var weekDaysZh = arrayOf("周日 ", "周一 ", "周二 ", "周三 ", "周四 ", "周五 ", "周六 ")
private var weekDaysEn = arrayOf("Sun ", "Mon ", "Tues ", "Wed ", "Thur ", "Fri ", "Sat ")

/**
 * Returns the raw PNG-encoded bytes of the bitmap; no Base64 step happens here. PNG is lossless,
 * so the quality argument of 100 has no effect on the output.
 */
fun encodeBitmapToBase64(bm: Bitmap): ByteArray {
    val outputStream = ByteArrayOutputStream()
    bm.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
    return outputStream.toByteArray()
}

/**
 * SRC_IN keeps the drawable's alpha shape and paints every visible pixel in the given colour. The
 * filter is set on this drawable instance itself, so it persists until it is cleared.
 */
fun Drawable.tintDrawable(color: Int) {
    setColorFilter(color, PorterDuff.Mode.SRC_IN)
}

/**
 * Recursive walk: each item's icon is tinted, and any sub-menu is descended into so nested icons
 * get the same colour.
 */
fun Menu.tintMenuIcons(color: Int) {
    for (i in 0 until size()) {
        val item = getItem(i)
        item.icon?.tintDrawable(color)
        if (item.hasSubMenu()) {
            item.subMenu?.tintMenuIcons(color)
        }
    }
}

/**
 * A new SimpleDateFormat is built on each call, since instances are not thread-safe. The output
 * uses the default locale, with a four-digit year and two-digit month and day separated by
 * slashes.
 */
fun Date.formatSlashDate(): String =
        SimpleDateFormat("yyyy/MM/dd").format(this)

/**
 * Throws ParseException when the start of the text doesn't match yyyy-MM-dd; parse(String) may
 * stop before the end, so trailing text is ignored. formatExpireDate turns slashes into dashes
 * before calling this.
 */
@SuppressLint("SimpleDateFormat")
fun String.parseDate(): Date =
        SimpleDateFormat("yyyy-MM-dd").parse(this)

/**
 * Throws IllegalArgumentException for unknown colours. Accepts #RRGGBB and #AARRGGBB, and the card
 * background further down relies on the alpha form.
 */
fun String.parseColor(): Int = Color.parseColor(this)

fun Date.formatDateMinute(): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm").format(this)

fun Date.formatTimeOfDay(): String =
        SimpleDateFormat("HH:mm").format(this)

/**
 * Maps a value from a 375 dp-wide design onto the current screen width in dp. For example, on a
 * 414 dp screen 100 becomes 414 × 100 / 375 ≈ 110.4.
 */
fun Context.scaleDpFloat(rawValue: Float): Float =
        getScreenWidthDp() * rawValue / 375

/**
 * Same scaling as scaleDpFloat for an Int input; the multiplication is done in Float, so small
 * values are not truncated to zero.
 */
fun Context.scaleWidthFromDesign(rawValue: Int): Float =
        getScreenWidthDp() * rawValue / 375

/**
 * Height counterpart against a 667 dp-tall design: on a 736 dp screen, 100 becomes about 110.3.
 */
fun Context.scaleHeightFromDesign(rawValue: Int): Float =
        getScreenHeightDp() * rawValue / 667

fun Context.scaleDisplayHeightFromDesign(rawValue: Int): Float =
        getDisplayHeightDp() * rawValue / 667

/**
 * Converts physical pixels to dp by dividing by the display density; 1080 px at density 3.0 gives
 * 360 dp.
 */
fun Context.getScreenWidthDp(): Float {
    val dm = resources.displayMetrics
    return dm.widthPixels / dm.density
}

fun Context.getScreenHeightDp(): Float {
    val dm = resources.displayMetrics
    return dm.heightPixels / dm.density
}

fun Context.getDisplayHeightDp(): Float {
    val dm = resources.displayMetrics
    return dm.heightPixels / dm.density
}

/**
 * Raw pixel width from the resources' display metrics, with no design scaling applied.
 */
fun Context.getScreenWidthPx(): Int =
        resources.displayMetrics.widthPixels

fun Context.getScreenHeightPx(): Int =
        resources.displayMetrics.heightPixels

fun Context.getWindowHeightPx(): Int =
        resources.displayMetrics.heightPixels

/**
 * Alpha 130 out of 255 leaves disabled icons at about half opacity. Setting alpha mutates the icon
 * drawable itself.
 */
fun Menu.dimDisabledMenuItems() {
    for (i in 0 until size()) {
        val item = getItem(i)
        if (!item.isEnabled) {
            item.icon?.alpha = 130
            if (item.hasSubMenu()) {
                item.subMenu?.dimDisabledMenuItems()
            }
        }
    }
}

/**
 * URLUtil only checks for a recognised scheme prefix such as http, https, file or content, not
 * full URL syntax.
 */
fun String.isValidUrl(): Boolean {
    return URLUtil.isValidUrl(this)
}

/**
 * Removes every whitespace character anywhere in the string, not only at the ends, so "a b\tc\n"
 * becomes "abc". The pattern is compiled again on each call.
 */
fun String.removeWhitespace(): String {
    val p = Pattern.compile("\t|\r|\n|\\s*")
    val m = p.matcher(this)
    return m.replaceAll("")
}

/** trimLeadingWhitespace(this), called on the text. */
@JvmName("trimLeadingWhitespaceOf")
fun String?.trimLeadingWhitespace(): String? = trimLeadingWhitespace(this)

/**
 * Null comes back as null, and an all-whitespace string becomes empty because begin reaches the
 * length. Character.isWhitespace is false for the no-break space U+00A0, so a leading one is kept.
 */
fun trimLeadingWhitespace(src: String?): String? {
    if (src == null) return src
    var begin = 0
    while (begin < src.length && Character.isWhitespace(src[begin])) {
        begin++
    }
    return src.substring(begin)
}

/**
 * Hashes the UTF-8 bytes with MD5 and returns 32 lowercase hex characters. The empty string is
 * returned only when the platform has no MD5 provider.
 */
fun String.md5Hex(): String =
        try {
            val md = MessageDigest.getInstance("MD5")
            val hashedBytes = md.digest(toByteArray(Charsets.UTF_8))
            val sb = StringBuffer()
            for (h in hashedBytes) {
                // Masking with 0xFF turns the signed byte into 0..255, so byte -1 gives "ff"
                // instead of a sign-extended "ffffffff".
                var hexStr = Integer.toHexString(0xFF and h.toInt())
                // Pads single-digit values so each byte contributes exactly two characters: byte
                // 0x0a yields "0a", which keeps the digest at 32 characters.
                if (hexStr.length < 2) {
                    hexStr = "0$hexStr"
                }
                sb.append(hexStr)
            }
            sb.toString()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
            ""
        }

/**
 * Uses the same MD5 hex routine as md5Hex on the decimal timestamp joined to a fixed suffix, so
 * equal timestamps always give equal digests.
 */
fun md5OfTimestamp(timestamp: Long): String {
    val origin = "${timestamp}_SALT_PLACEHOLDER"
    return try {
        val md = MessageDigest.getInstance("MD5")
        val hashedBytes = md.digest(origin.toByteArray(Charsets.UTF_8))
        val sb = StringBuffer()
        for (h in hashedBytes) {
            var hexStr = Integer.toHexString(0xFF and h.toInt())
            if (hexStr.length < 2) {
                hexStr = "0$hexStr"
            }
            sb.append(hexStr)
        }
        sb.toString()
    } catch (e: NoSuchAlgorithmException) {
        e.printStackTrace()
        ""
    }
}

/**
 * 仅在 WiFi 连接时返回 true
 */
fun isNetworkAvailable(context: Context): Boolean {
    val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
    if (cm != null) {
        // activeNetwork needs API 23 and the ACCESS_NETWORK_STATE permission. With no active
        // network the capabilities are null, and the function falls through to false.
        val capabilities = cm.getNetworkCapabilities(cm.activeNetwork)
        if (capabilities != null) {
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return true
            } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                return false
            }
        }
    }
    return false
}

/**
 * Produces a User-Agent string limited to printable ASCII, as HTTP header values expect, by
 * escaping every other character.
 */
fun getEscapedUserAgent(context: Context): String {
    // WebSettings.getDefaultUserAgent exists from API 17 and can throw where WebView can't be
    // loaded; the JVM http.agent property is the fallback in both cases.
    val defaultUserAgent: String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        try {
            WebSettings.getDefaultUserAgent(context)
        } catch (e: Exception) {
            System.getProperty("http.agent")
        }
    } else {
        System.getProperty("http.agent")
    }

    val length = defaultUserAgent.length
    val buffer = StringBuffer()
    for (i in 0 until length) {
        val ch = defaultUserAgent[i]
        if (ch.toInt() > 0x1f && ch.toInt() < 0x7f) {
            buffer.append(ch)
        } else {
            buffer.append(String.format("\\u%04x", ch.toInt()))
        }
    }

    return buffer.toString()
}

/**
 * Compact counter: up to 999 it shows the number, 1000..9999 shows thousands with one truncated
 * decimal plus "k", exactly 10000 shows "10k", and larger values show "10k+".
 */
fun formatCountShort(count: Int): String = when {
    count <= 999 -> count.toString()
    // Integer division by 100 truncates before the decimal is formed: 1234 gives 12, then 1.2,
    // then "1.2k"; 1999 gives "1.9k", not 2k. For 2000 the result is "2.0k", and replace(".0", "")
    // turns it into "2k".
    count in 1000..9999 -> (DecimalFormat("0.0").format((count / 100).toFloat() / 10) + "k").replace(".0", "")
    count == 10000 -> "10k"
    else -> "10k+"
}

/**
 * Launches the image preview for this list, starting at currentPosition, with single-fling and
 * drag enabled and a numeric indicator. showDelete is handed to setShowIndicator and
 * isComposeImageAdd to setEnablePreviewGestures.
 */
fun ArrayList<ImageViewInfo>.showImagePreview(activity: Activity, currentPosition: Int,
                                              showDelete: Boolean = true,
                                              isComposeImageAdd: Boolean = true) {
    // Both flags are set on the fragment class itself rather than on the builder, before
    // builder.start() opens the preview.
    ImagePreviewFragment.setShowIndicator(showDelete)
    ImagePreviewFragment.setEnablePreviewGestures(isComposeImageAdd)

    val builder = GPreviewBuilder.from(activity)
    builder.to(ImagePreviewActivity::class.java)
    builder.setData(this)
    builder.setSingleFling(true)
    builder.setDrag(true)
    builder.setCurrentIndex(currentPosition)
    builder.setUserFragment(ImagePreviewFragment::class.java)
    builder.setType(GPreviewBuilder.IndicatorType.Number)
    builder.start()
}

/**
 * Throws ActivityNotFoundException when no installed app can handle the parsed URI.
 */
fun openUrlInBrowser(url: String, context: Context) {
    val intent = Intent().apply {
        action = Intent.ACTION_VIEW
        data = Uri.parse(url)
    }
    context.startActivity(intent)
}

/**
 * Only String entries containing ".gif" anywhere are counted, so "a.gif?x=1" counts while Uri or
 * resource-id entries are skipped. The test is case-sensitive, so ".GIF" is not counted.
 */
fun countGifs(images: List<Any>): Int {
    var count = 0
    for (image in images) {
        if (image is String && image.toString().contains(".gif")) {
            count++
        }
    }
    return count
}


/**
 * An empty name short-circuits to false. GET_UNINSTALLED_PACKAGES also matches apps that were
 * uninstalled with their data kept. A lookup miss prints the stack trace and returns false.
 */
fun hasPackageInfo(context: Context, packageName: String): Boolean {
    return if (TextUtils.isEmpty(packageName))
        false
    else
        try {
            context.packageManager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            false
        }

}

/**
 * Returns false only when the lookup throws NameNotFoundException. Under the package-visibility
 * rules of Android 11+, apps not declared in the manifest's queries are reported this way even
 * when installed.
 */
fun Context.isPackageInstalled(packeageName: String): Boolean {
    var installed = true
    try {
        packageManager.getPackageInfo(packeageName, PackageManager.GET_ACTIVITIES)
    } catch (e: PackageManager.NameNotFoundException) {
        installed = false
    }
    return installed
}


/**
 * Counts of 100 and above show as "99+"; smaller and negative values are printed unchanged.
 */
fun formatBadgeCount(count: Int): String {
    return if (count > 99) "99+"
    else count.toString()
}

/**
 * Same capping rule as formatBadgeCount, with the limit at 999.
 */
fun formatLikeCount(count: Int): String {
    return if (count > 999) "999+"
    else count.toString()
}

fun formatCountdown(nowDate: Long, startDate: Long): String {
    // The span is startDate minus nowDate in milliseconds. Each unit is the remainder after the
    // larger units, using Long division that truncates toward zero: 90,061,000 ms gives 1 day, 1
    // hour, 1 minute and 1 second.
    val times = startDate.minus(nowDate)
    val days = times / (1000 * 60 * 60 * 24)
    val hours = times / (1000 * 60 * 60) - days * 24
    val minutes = times / (1000 * 60) - days * 24 * 60 - hours * 60
    val seconds = times / 1000 - days * 24 * 60 * 60 - hours * 60 * 60 - minutes * 60

    val hourString = if (hours > -10) "0$hours" else "$hours"
    val minuteString = if (minutes > -10) "0$minutes" else "$minutes"
    val secondString = if (seconds > -10) "0$seconds" else "$seconds"
    // A negative day count means the start lies more than a day in the past. That case uses a
    // string resource filled with the day count and hours, and every '-' is then stripped from the
    // text.
    return if (days < 0) {
        InnerApplication.getContext().getString(R.string.space_apply_time_tips_just_time, days.toString(), hourString).replace("-", "")
    } else {
        "$hourString:$minuteString:$secondString".replace("-", "")
    }
}

fun formatCountdownTime(nowDate: Long, startDate: Long): String {
    // Same breakdown as formatCountdown but without a day branch. Days are subtracted from the
    // hours, so a 26-hour span shows 2 hours.
    val times = startDate.minus(nowDate)
    val days = times / (1000 * 60 * 60 * 24)
    val hours = times / (1000 * 60 * 60) - days * 24
    val minutes = times / (1000 * 60) - days * 24 * 60 - hours * 60
    val seconds = times / 1000 - days * 24 * 60 * 60 - hours * 60 * 60 - minutes * 60

    val hourString = if (hours > -10) "0$hours" else "$hours"
    val minuteString = if (minutes > -10) "0$minutes" else "$minutes"
    val secondString = if (seconds > -10) "0$seconds" else "$seconds"
    return "$hourString:$minuteString:$secondString".replace("-", "")
}

/**
 * Turns a second count into mm:ss. Negatives give 00:00, single digits are padded (7 gives 00:07),
 * and exactly 60 gives 01:00. Every other value goes straight into the seconds field, so 42 gives
 * 00:42.
 */
fun formatDuration(duration: Int): String {
    return when {
        duration < 0 -> "00:00"
        duration < 10 -> "00:0$duration"
        duration == 60 -> "01:00"
        else -> "00:$duration"
    }
}

fun getConfiguredLocale(context: Context): Locale {
    val sp = PreferenceManager.getDefaultSharedPreferences(context)
    var locale = Locale.CHINA
    // pref_language is stored as a numeric string. "0" follows the system language, "1" forces
    // English, and any other number falls back to Locale.CHINA. parseInt throws
    // NumberFormatException if the stored value is not numeric.
    when (Integer.parseInt(sp.getString("pref_language", "0") ?: "")) {
        0 -> {
            val systemLanguage = Locale.getDefault().toLanguageTag()
            // The system tag is tested with a plain substring check, so tags such as en-US or
            // en-GB select English.
            locale = if (systemLanguage.contains("en")) {
                Locale.ENGLISH
            } else {
                Locale.CHINA
            }
        }
        1 -> locale = Locale.ENGLISH
    }

    return locale
}

/**
 * Reads the text after the first dot of the last path segment. "a/b/photo.JPG" gives "jpg" and is
 * accepted, while "photo.tar.png" gives "tar" and is rejected. A last segment with no dot throws
 * IndexOutOfBoundsException.
 */
fun String.isImageFileName(): Boolean {
    val splitData = split("/")
    val fileFormat = splitData[splitData.size - 1].split(".")[1]
    val format = fileFormat.lowercase(Locale.getDefault())
    return format == "jpg" || format == "jpeg" || format == "png" || format == "bmp"
}

/**
 * Blocking Jsoup request. Any failure, including a page without a head element, returns the URL
 * itself. With more than one title tag the first one's text is used; otherwise Jsoup's document
 * title is used.
 */
fun fetchPageTitle(url: String): String {
    var title = url
    try {
        val doc = Jsoup.connect(url).get()
        val head = doc.select("head")[0]
        val titles = head.select("title")
        title = if (titles.size > 1) {
            titles[0].text()
        } else {
            doc.title()
        }
    } catch (e: Exception) {
    }
    return title
}

/**
 * Local logout. The in-memory token is cleared, and the three stored preference values are
 * blanked, but only when a context is given. The local tables are then emptied, the room engine
 * session is ended and KeyValueCache is emptied. The table, engine and cache steps run even when
 * context is null.
 */
fun clearLoginState(context: Context?) {
    ApiPath.token = null
    if (context != null) {
        PreferenceStore.putString(context, "accessToken", "")
        PreferenceStore.putString(context, "userId", "")
        PreferenceStore.putString(context, "invitedId", "")
    }

    SpaceRepository.deleteAllSpaces()
    TweetRepository.deleteAllTweets()
    CommentDao.deleteComments()
    SysMessageRepository.deleteAllSysMessages()
    SpaceMemberRepository.deleteAllSpaceMembers()
    CurrentUserDao.deleteCurrentUser()
    UserRepository.deleteCurrentUser()

    val roomEngine = RoomEngine.getInstance()
    // logout is called only when the engine reports a session; the null callback means its result
    // is not observed.
    if (roomEngine.isLogin) {
        roomEngine.logout(null)
    }
    AppState.needJoinCheck = true
    KeyValueCache.getCache().evictAll()
    KeyValueCache.put("CopyInvitedCode", "")
}

/**
 * Trims a search hit for display and reports whether ellipses belong before and after it. Text
 * without `<spn>`…`</spn>` tags returns the description with before-ellipsis only.
 */
fun splitSearchHighlight(content: String, description: String): SearchSplitResult {
    var canAddEllipsisBefore = false
    var canAddEllipsisAfter = true
    var showTitle = description
    if (content.contains("<spn>") && content.contains("</spn>")) {
        //去掉高亮标签后的文本
        val highlightText = content.replace("<spn>", "").replace("</spn>", "")
        // Short hits (fewer than 30 code points once the tags are removed) are returned whole,
        // with both ellipsis flags set.
        if (highlightText.codePointCount(0, highlightText.length - 1) < 30) {
            return SearchSplitResult(true, true, content)
        }
        try {
            // Removing "</spn><spn>" joins adjacent highlight runs into one, so start and end
            // bound the first continuous highlight.
            val tmpTitle = content.replace("</spn><spn>", "")
            //高亮字符的范围
            val start = tmpTitle.indexOf("<spn>")
            val end = tmpTitle.indexOf("</spn>")

            // start indexes the tagged text but is compared with half the plain length. For a
            // 40-character plain text with the first tag at 25, 25 is not below 20, so the text is
            // cut after the first closing tag (end + 6, the length of "</spn>") and "…" is
            // appended. With the tag at 10, everything from the tag onward is kept behind a
            // leading "…".
            showTitle = if (start < (highlightText.length / 2)) {
                canAddEllipsisBefore = true
                "…${tmpTitle.substring(start, tmpTitle.length)}"
            } else {
                "${tmpTitle.substring(0, end + 6)}…"

            }
        } catch (e: Exception) {
            e.printStackTrace()
            return SearchSplitResult(true, true, content)
        }
        // On this path canAddEllipsisAfter is always true; only the before flag depends on which
        // side was cut.
        return SearchSplitResult(canAddEllipsisBefore, canAddEllipsisAfter, showTitle)
    }

    // No highlight tags: the plain description is returned, with only the before flag set.
    return SearchSplitResult(true, false, description)
}

/**
 * 返回每段高亮文本的起始位置与长度
 */
fun getHighlightRanges(title: String): Map<Int, Int> {
    // LinkedHashMap keeps the ranges in left-to-right order.
    val ranges = LinkedHashMap<Int, Int>()
    var content = title
    while (content.contains("<spn>")) {
        val start = content.indexOf("<spn>")
        // 5 is the length of "<spn>". Because earlier tags are removed before each pass, positions
        // index the plain text. For "a<spn>bc</spn>d<spn>e</spn>" the first pass gives 8 − 1 − 5 =
        // 2, so {1: 2}. The text then becomes "abcd<spn>e</spn>", which adds {4: 1}.
        val length = content.indexOf("</spn>") - start - 5
        ranges[start] = length
        content = content.replaceFirst("<spn>", "").replaceFirst("</spn>", "")
    }
    return ranges
}

/**
 * Patterns.WEB_URL also matches bare host names without a scheme, so the first match may lack
 * "http". Returns null when nothing matches.
 */
fun String.findFirstUrl(): String? {
    val r = Patterns.WEB_URL
    val m = r.matcher(this)
    return if (m.find()) {
        m.group(0)
    } else {
        null
    }
}

fun isEmail(email: String): Boolean {
    val regex = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*"
    return Pattern.matches(regex, email)
}

fun isPhoneNumber(phone: String): Boolean {
    if (phone.isEmpty()) {
        return false
    }
    val phoneUtil = PhoneNumberUtil.getInstance()
    try {
        // "CN" is the default region, so numbers without a +country prefix are read as mainland
        // Chinese numbers, while a +prefix selects its own country. A parse failure returns false
        // instead of throwing.
        return phoneUtil.isValidNumber(phoneUtil.parse(phone, "CN"))
    } catch (e: NumberParseException) {
        return false
    }
}

fun isSmsCode(smsCode: String): Boolean {
    // Exactly six ASCII digits over the whole string; by default Java's \d covers only 0-9.
    val regex = "\\d{6}"
    return Pattern.matches(regex, smsCode)
}

/**
 * Emoji are removed first. The rest is split into single UTF-16 characters with duplicates dropped
 * in first-seen order, so "abca" gives [a, b, c].
 */
fun splitKeywordChars(keyword: String): List<String> {
    val newKeyword = EmojiParser.removeAllEmojis(keyword)
    val chars = ArrayList<String>()
    for (charAt in newKeyword) {
        chars.add(charAt.toString())
    }
    return chars.distinct()
}

fun String.stripLeadingNonWord(): String {
    if (!trim().isBlank()) {
        // trim() removes characters up to U+0020, so the first trimmed character's first
        // occurrence is where the visible text starts. "\t\n hi " becomes "hi ", and the trailing
        // space is kept. Blank input is returned unchanged.
        return substring(indexOf(trim().first()))
    }
    return this
}

/**
 * Blocking Jsoup fetch. For each img it tries src, then data-src, then data-original before moving
 * to the next img. If none qualifies, it looks for a head link ending in .ico, then .png. Any
 * exception gives null.
 */
fun findPageImageUrl(url: String?): String? {
    try {
        val doc = Jsoup.connect(url).get()!!
        var imageUrl: String? = null
        //匹配带 src 属性的 img 标签
        val images = doc.select("img[src]")
        for (image in images) {

            val imgSrc = image.attr("src")
            // split("?")[0] drops the query string so the extension test sees the path. isImageUrl
            // accepts only jpg, jpeg and png, so other formats are passed over.
            if (imgSrc.isNotEmpty() && URLUtil.isValidUrl(imgSrc) && isImageUrl(imgSrc.split("?")[0])) {
                imageUrl = imgSrc.split("?")[0]
                break
            }

            val imgDataSrc = image.attr("data-src")
            if (imgDataSrc.isNotEmpty() && URLUtil.isValidUrl(imgDataSrc) && isImageUrl(imgDataSrc.split("?")[0])) {
                imageUrl = imgDataSrc.split("?")[0]
                break
            }

            val imgDataOriginal = image.attr("data-original")
            if (imgDataOriginal.isNotEmpty() && URLUtil.isValidUrl(imgDataOriginal) && isImageUrl(imgDataOriginal.split("?")[0])) {
                imageUrl = imgDataOriginal.split("?")[0]
                break
            }

        }

        if (!imageUrl.isNullOrEmpty()) {
            return imageUrl
        }

        //匹配 href 为 .ico 或 .png 的 link 标签
        val link = doc.head().select("link[href~=.*\\.ico]").first()
                ?: doc.head().select("link[href~=.*\\.png]").first()

        return try {
            // When no icon link exists, the NullPointerException from link!! is caught and null is
            // returned. Relative hrefs fail isValidUrl and also give null.
            val href = link!!.attr("href")
            if (URLUtil.isValidUrl(href)) href else null
        } catch (e: Throwable) {
            null
        }
    } catch (e: Exception) {

        return null
    }

}

/**
 * Case-insensitive suffix test. Callers strip the query string first, since "x.png?w=1" does not
 * end with ".png".
 */
fun isImageUrl(str: String): Boolean {
    val url = str.lowercase(Locale.getDefault())
    val exts = arrayOf(".jpg", ".jpeg", ".png")
    for (ext in exts) {
        if (url.endsWith(ext)) {
            return true
        }
    }
    return false
}

/**
 * Reads the video synchronously from a local path. The retriever supplies a representative frame
 * as the cover, and MediaPlayer.prepare() blocks until duration and size are known.
 */
fun readVideoInfo(path: String): VideoData {
    val mmr = MediaMetadataRetriever()
    mmr.setDataSource(path)

    val mp = MediaPlayer()
    mp.setDataSource(path)
    mp.prepare()

    val file = File(path)
    val data = VideoData(null, path, null, mmr.frameAtTime, null, null,
            divideToInt(mp.duration, 1000), file.length().toInt(), mp.videoWidth, mp.videoHeight)
    mp.release()
    mmr.release()
    return data
}

fun Uri.resolveUriPath(context: Context): String {
    val originUrl = toString()
    //判断是否是app内部存储分享过来的图片样式
    return if (originUrl.contains("inner_external_files_pictures")) {
        val dataArray = originUrl.split(File.separator)
        val fileName = dataArray[dataArray.size - 1]
        OssImageManager.cacheDir + File.separator + fileName
    } else {
        val projection = arrayOf(MediaStore.Images.Media.DATA)
        val cursor = context.contentResolver.query(this, projection, null, null, null)
        if (cursor != null) {
            val path = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            cursor.moveToFirst()
            val imagePath = cursor.getString(path)
            cursor.close()
            imagePath
        } else {
            // With no cursor, the URI's string form is returned in place of a file path.
            toString()
        }
    }
}

/**
 * Returns up to seven image paths, newest first by DATE_ADDED, skipping rows whose file no longer
 * exists; skipped rows do not count toward the seven.
 */
fun getRecentImagePaths(context: Context): List<String> {
    val result = mutableListOf<String>()

    val contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    val resolver = context.contentResolver

    try {
        val cursor = resolver.query(
                contentUri,
                null,
                null,
                null,
                MediaStore.Images.Media.DATE_ADDED.plus(" desc")
        )

        if (cursor != null && cursor.count > 0) {
            while (cursor.moveToNext()) {
                val picPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                if (File(picPath).exists()) {
                    result.add(picPath)
                }

                // Stops once seven existing files have been collected.
                if (result.size == 7) {
                    break
                }
            }
            cursor.close()
            return result
        }
        // Reached when the cursor is null or empty; either way an empty list is returned.
        cursor?.close()
        return ArrayList()
    } catch (ex: SecurityException) {
        return ArrayList()
    }
}


/**
 * Latin-1 code points (0..255) count as width 1 and everything else as 2, so "ab中" gives 4.
 */
fun String.countDisplayWidth(): Int {
    var width = 0
    for (i in 0 until length) {
        val codePoint = Character.codePointAt(this, i)
        if (codePoint in 0..255) {
            width += 1
        } else {
            width += 2
        }
    }
    return width
}

/**
 * Starts from the JVM default locale, which updateAppLocale overwrites, so the fallback reflects
 * the locale applied last. "1" gives English and "2" gives zh-CN; "0", a missing value or anything
 * else keeps that default.
 */
fun getAppLocale(context: Context): Locale {
    var locale = Locale.getDefault()
    val sp = PreferenceManager.getDefaultSharedPreferences(context)
    val lag = sp.getString("pref_language", "0")
    if (lag == "1") {
        locale = Locale("en")
    } else if (lag == "2") {
        locale = Locale("zh", "CN")
    }

    return locale
}

fun getResourceUri(resourceId: Int, r: Resources): Uri {
    return Uri.parse(
            """${ContentResolver.SCHEME_ANDROID_RESOURCE}://${r.getResourcePackageName(resourceId)}/${
                r.getResourceTypeName(
                        resourceId
                )
            }/${r.getResourceEntryName(resourceId)}"""
    )
}

/**
 * All logos are loaded on every call, and a missing drawable throws at its !!. The test is a plain
 * substring check against the whole URL, not a host comparison. mutableMapOf keeps insertion
 * order, so when several keys occur in the URL the earliest inserted one is returned.
 */
fun getSiteLogo(url: String, context: Context): Drawable? {
    val drawablesMap = mutableMapOf<String, Drawable>()
    drawablesMap["36kr.com"] = context.getDrawable(R.drawable.logo_36kr)!!
    drawablesMap["baidu.com"] = context.getDrawable(R.drawable.logo_baidu)!!
    drawablesMap["bilibili.com"] = context.getDrawable(R.drawable.logo_bilibili)!!
    drawablesMap["dianping.com"] = context.getDrawable(R.drawable.logo_dianping)!!
    drawablesMap["douban.com"] = context.getDrawable(R.drawable.logo_douban)!!
    drawablesMap["douyin.com"] = context.getDrawable(R.drawable.logo_douyin)!!
    drawablesMap["ele.me"] = context.getDrawable(R.drawable.logo_ele)!!
    drawablesMap["hupu.com"] = context.getDrawable(R.drawable.logo_hupu)!!
    drawablesMap["igetget.com"] = context.getDrawable(R.drawable.logo_igetget)!!
    drawablesMap["kuaishou.com"] = context.getDrawable(R.drawable.logo_kuaishou)!!
    drawablesMap["kugou.com"] = context.getDrawable(R.drawable.logo_kugou)!!
    drawablesMap["kuwo.cn"] = context.getDrawable(R.drawable.logo_kuwo)!!
    drawablesMap["m.163.com"] = context.getDrawable(R.drawable.logo_news_163)!!
    drawablesMap["meituan.com"] = context.getDrawable(R.drawable.logo_meituan)!!
    drawablesMap["music.163.com"] = context.getDrawable(R.drawable.logo_music_163)!!
    drawablesMap["myzaker.com"] = context.getDrawable(R.drawable.logo_myzaker)!!
    drawablesMap["news.163.com"] = context.getDrawable(R.drawable.logo_news_163)!!
    drawablesMap["news.qq.com"] = context.getDrawable(R.drawable.logo_news_qq)!!
    drawablesMap["news.sina.com"] = context.getDrawable(R.drawable.logo_news_sina)!!
    drawablesMap["news.sohu.com"] = context.getDrawable(R.drawable.logo_news_sohu)!!
    drawablesMap["pearvideo.com"] = context.getDrawable(R.drawable.logo_pearvideo)!!
    drawablesMap["ruguoapp.com"] = context.getDrawable(R.drawable.logo_ruguoapp)!!
    drawablesMap["tieba.baidu.com"] = context.getDrawable(R.drawable.logo_tieba_baidu)!!
    drawablesMap["toutiao.com"] = context.getDrawable(R.drawable.logo_toutiao)!!
    drawablesMap["weibo.com"] = context.getDrawable(R.drawable.logo_weibo)!!
    drawablesMap["weixin.qq.com"] = context.getDrawable(R.drawable.logo_weixin)!!
    drawablesMap["y.qq.com"] = context.getDrawable(R.drawable.logo_y_qq)!!
    drawablesMap["yidianzixun.com"] = context.getDrawable(R.drawable.logo_yidianzixun)!!
    drawablesMap["zhihu.com"] = context.getDrawable(R.drawable.logo_zhihu)!!
    drawablesMap["ddderhttp.thisiskapok.com"] = context.getDrawable(R.drawable.logo_ddder)!!

    for ((key, value) in drawablesMap) {
        if (url.contains(key)) {
            return value
        }
    }
    return null
}

fun getMimeType(file: File): String {
    val mMimeMap = mutableMapOf<String, String>()
    mMimeMap[".doc"] = "application/msword"
    mMimeMap[".docx"] = "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
    mMimeMap[".xls"] = "application/vnd.ms-excel"
    mMimeMap[".xlsx"] = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
    mMimeMap[".ppt"] = "application/vnd.ms-powerpoint"
    mMimeMap[".pptx"] = "application/vnd.openxmlformats-officedocument.presentationml.presentation"
    mMimeMap[".txt"] = "text/plain"
    mMimeMap[".pdf"] = "application/pdf"

    var type = "*/*"
    val fName = file.name

    //获取后缀名前的分隔符"."在fName中的位置。
    val dotIndex = fName.lastIndexOf(".")
    if (dotIndex < 0) {
        return type
    }
    //获取文件后缀名并转成小写
    val end = fName.substring(dotIndex, fName.length).lowercase(Locale.getDefault())
    if (end == "") return type
    //在MIME和文件类型的匹配表中找到对应的MIME类型。
    val tType = mMimeMap[end]
    if (!tType.isNullOrEmpty()) {
        type = mMimeMap[end]!!
    }
    return type
}

/**
 * Copies in 8 KB chunks into the file, overwriting it. An IOException during a read or write stops
 * the copy and returns false, leaving a partial file. Both streams are closed either way. If the
 * FileOutputStream can't be opened, that exception propagates.
 */
fun InputStream.saveToFile(file: File): Boolean {
    val outputStream = FileOutputStream(file)
    val buffer = ByteArray(8192)
    var success = true
    var reading = true
    while (reading) {
        try {
            val read = read(buffer, 0, 8192)
            if (read != -1) {
                outputStream.write(buffer, 0, read)
            } else {
                reading = false
            }
        } catch (e: IOException) {
            success = false
            reading = false
        }
    }
    outputStream.close()
    close()
    return success
}

/**
 * add user name label.
 * eg. spaceName | ⚉所有者   (leader)
 *      spaceName ⚉管理员     (adminuser)
 */
fun LinearLayout.addUserNameLabel(userNameText: UserNameText) {
    // Clearing first makes repeated calls replace the label instead of stacking new ones.
    removeAllViews()
    // With setContentView false, the Anko builder creates the views without attaching them; the
    // result is added explicitly at the end.
    val ui = AnkoContext.createReusable(context, false)
    val labelLayout = ui.linearLayout {
        // Roles below 3 get a badge. Role 2 uses the admin text, and every other role below 3 uses
        // the creator text.
        if (userNameText.role < 3) {
            cardView {
                radius = dip(2).toFloat()
                setCardBackgroundColor("#FDA956".parseColor())
                elevation = 0.0f
                linearLayout {
                    textView {
                        text = if (userNameText.role == 2) {
                            context.getString(R.string.space_member_admin)
                        } else {
                            context.getString(R.string.space_member_creator)
                        }
                        textSize = 10f
                        textColor = "#FFFFFF".parseColor()
                    }.lparams {
                        gravity = Gravity.CENTER
                        horizontalMargin = dip(3)
                    }
                }.lparams {
                    height = matchParent
                }
            }.lparams {
                gravity = Gravity.CENTER
                height = dip(14)
                rightMargin = dip(2)
            }
        }
        textView {
            textColor = userNameText.textColor
            textSize = userNameText.textSize
            text = userNameText.userName
            // Optional styling is applied only when set, so unset values keep TextView defaults.
            // maxWidth is taken as dp and converted with dip.
            userNameText.maxWidth?.let {
                maxWidth = dip(it.toInt())
            }
            userNameText.ellipsize?.let {
                ellipsize = it
            }
            userNameText.maxLines?.let {
                maxLines = it.toInt()
            }
            userNameText.typeface?.let {
                typeface = it
            }
        }.lparams {
            gravity = Gravity.CENTER
        }
    }
    addView(labelLayout)
}

/**
 * set image custom size
 */
fun ImageView.adjustImageViewSize(imagePath: String) {
    // inJustDecodeBounds reads only the image header for its size, without allocating pixels.
    // encodedPath lets both plain paths and file URIs work.
    val options = BitmapFactory.Options()
    options.inJustDecodeBounds = true
    BitmapFactory.decodeFile(Uri.parse(imagePath).encodedPath, options)
    val sourceImageWidth = options.outWidth
    val sourceImageHeight = options.outHeight

    //设置最大 150
    val maxWidth = context.dip(150)
    val maxHeight = context.dip(150)

    val ratio = sourceImageWidth.toFloat() / sourceImageHeight
    when {
        //比例大于1  原图宽 大于等于最大宽度
        ratio > 1 && sourceImageWidth >= maxWidth -> {
            layoutParams.width = maxWidth
            // Multiplying before dividing keeps integer precision. At density 3 the box is 450 px,
            // so a 1200×800 image gets width 450 and height 450 × 800 / 1200 = 300.
            layoutParams.height = maxHeight * sourceImageHeight / sourceImageWidth
        }
        //比例大于1  原图宽 小于 最大宽度
        ratio > 1 && sourceImageWidth < maxWidth -> {
            layoutParams.width = sourceImageWidth
            layoutParams.height = sourceImageHeight
        }
        //比例小于1  原图长 大于等于 最大长度
        ratio < 1 && sourceImageHeight >= maxHeight -> {
            // Portrait case mirrors the landscape one: an 800×1200 image in a 450 px box gets
            // width 300 and height 450.
            layoutParams.width = maxWidth * sourceImageWidth / sourceImageHeight
            layoutParams.height = maxHeight
        }
        ratio < 1 && sourceImageHeight < maxHeight -> {
            layoutParams.width = sourceImageWidth
            layoutParams.height = sourceImageHeight
        }
        ratio == 1f && sourceImageWidth >= maxWidth -> {
            layoutParams.width = maxWidth
            layoutParams.height = maxHeight
        }
        ratio == 1f && sourceImageWidth < maxWidth -> {
            layoutParams.width = sourceImageWidth
            layoutParams.height = sourceImageHeight
        }
    }
}

fun ImageView.setImageDisplaySize(width: Int, height: Int) {
    //设置最大 150
    val maxWidth = context.dip(150)
    val maxHeight = context.dip(150)

    // A zero width or height skips the ratio, which would otherwise divide by zero, and uses a 150
    // dp square.
    if (width != 0 && height != 0) {
        val ratio = width.toFloat() / height
        when {
            ratio > 1 && width >= maxWidth -> {
                layoutParams.width = maxWidth
                layoutParams.height = maxHeight * height / width
            }
            ratio > 1 && width < maxWidth -> {
                layoutParams.width = width
                layoutParams.height = height
            }
            ratio < 1 && height >= maxHeight -> {
                layoutParams.width = maxWidth * width / height
                layoutParams.height = maxHeight
            }
            ratio < 1 && height < maxHeight -> {
                layoutParams.width = width
                layoutParams.height = height
            }
            ratio == 1f && width >= maxWidth -> {
                layoutParams.width = maxWidth
                layoutParams.height = maxHeight
            }
            ratio == 1f && width < maxWidth -> {
                layoutParams.width = width
                layoutParams.height = height
            }
        }
    } else {
        layoutParams.width = context.dip(150)
        layoutParams.height = context.dip(150)
    }
}

/**
 * 每个 View 独立计时，1 秒内只响应一次点击
 */
fun View.onNoDoubleClick(context: CoroutineContext = Dispatchers.Main,
                         handler: suspend CoroutineScope.(v: View) -> Unit) {
    // lastClickTime lives in this closure. Each call installs a new listener with its own timer,
    // replacing the previous one.
    var lastClickTime = 0L
    setOnClickListener { v ->
        GlobalScope.launch(context) {
            val currentTime = Calendar.getInstance().timeInMillis
            // Elapsed time must exceed 1000 ms: clicks at 0, 500 and 1200 ms after a handled click
            // run, skip and run. The first click always passes because the initial value is 0.
            if (currentTime - lastClickTime > 1000) {
                lastClickTime = currentTime
                handler(this, v)
            }
        }
    }
}

/** The same guard as onNoDoubleClick (one click a second), for a handler that takes nothing. */
fun View.setNoDoubleClickListener(handler: () -> Unit) = onNoDoubleClick { handler() }

/** A bottom tab of the main screen: the Me tab asks a guest to log in first (InitTabViewAction). */
fun View.mainAction(onClick: (View) -> Unit) =
    onNoDoubleClick(handler = InitTabViewAction(this, context as MainActivity, onClick))

/**
 * The Debouncing wrapper decides between its two callbacks. The Boolean handed to handler is true
 * for cancelClick and false for canClick, and loadInnerImageOf reads it as a double click.
 */
fun View.setDebouncedClickListener(context: CoroutineContext = Dispatchers.Main,
                                   handler: suspend CoroutineScope.(View, Boolean) -> Unit) {
    setOnClickListener(Debouncing(object : DebouncingListener {
        override fun cancelClick(view: View) {
            GlobalScope.launch(context) {
                handler(this, view, true)
            }
        }

        override fun canClick(view: View) {
            GlobalScope.launch(context) {
                handler(this, view, false)
            }
        }

    }))
}

/**
 * Maps server result codes to toasts. For 9001 and 9002 a server-supplied message wins over the
 * built-in text. Unlisted codes show the generic error.
 */
fun Activity.showApiError(code: Int, codesMsg: String?, unCodesMsg: String?) {
    when (code) {
        1004 -> {
            Toast.makeText(this, getString(R.string.error_network_issue), Toast.LENGTH_SHORT).show()
        }
        87014 -> {
            Toast.makeText(this, getString(R.string.info_illegal), Toast.LENGTH_SHORT).show()
        }
        9001 -> {
            if (codesMsg == null) {
                Toast.makeText(this, getString(R.string.error_param_invalid), Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this, codesMsg, Toast.LENGTH_SHORT).show()
            }
        }
        9002 -> {
            if (unCodesMsg == null) {
                Toast.makeText(this, getString(R.string.error_illegal_operate), Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this, unCodesMsg, Toast.LENGTH_SHORT).show()
            }
        }
        //短信验证码错误
        9004 -> {
            Toast.makeText(this, getString(R.string.login_sms_code_error_tips), Toast.LENGTH_SHORT).show()
        }
        403, 9003 -> {
            Toast.makeText(this, getString(R.string.error_token_invalid), Toast.LENGTH_SHORT).show()
            // Local session data is wiped before LoginActivity starts, so the login screen opens
            // with no token or cached user rows.
            clearLoginState(this)
            AppState.visible = true

            val intent = intentFor<LoginActivity>()
            // CLEAR_TASK works only together with NEW_TASK. Combined, they finish the current
            // task's activities and make LoginActivity its root, so Back cannot return to screens
            // of the old session.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
        else -> {
            Toast.makeText(this, getString(R.string.error_unkown), Toast.LENGTH_SHORT).show()
        }
    }
}

/**
 * Shares the generic codes of showApiError and adds the space-joining codes. -1, 1006 and 1007
 * navigate instead of only showing a toast, and -1 and 1006 do nothing at all when data is null.
 */
fun Activity.showSpaceError(code: Int, codesMsg: String?, unCodesMsg: String?, data: SpaceData?) {
    when (code) {
        -1 -> {
            if (data != null) {
                // Opens the space detail screen as not joined, passing the space id.
                val intent = Intent(this, SpaceDetailActivity::class.java)
                intent.putExtra("isJoined", false)
                intent.putExtra("spaceId", data.spaceId)
                startActivity(intent)
            }
        }
        //空间已删除
        404 -> {
            Toast.makeText(this, getString(R.string.space_profile_deleted_tips), Toast.LENGTH_SHORT).show()
        }
        //加入空间失败
        1001, 1002 -> {
            Toast.makeText(this, getString(R.string.join_space_join_failed_tips), Toast.LENGTH_SHORT).show()
        }
        //空间已满
        1003 -> {
            Toast.makeText(this, getString(R.string.join_space_full_tips), Toast.LENGTH_SHORT).show()
        }
        //网络异常
        1004 -> {
            Toast.makeText(this, getString(R.string.error_network_issue), Toast.LENGTH_SHORT).show()
        }
        //已经在黑名单了
        1005 -> {
            Toast.makeText(this, getString(R.string.join_space_black_list_tips), Toast.LENGTH_SHORT).show()
        }
        1006 -> {
            if (data != null) {
                // The apply screen receives both the id and the title; the cached
                // jumpDetailInnerId entry is removed before it opens.
                val intent = Intent(this, SpaceApplyActivity::class.java)
                intent.putExtra("spaceId", data.spaceId)
                intent.putExtra("spaceName", data.title)
                KeyValueCache.remove("jumpDetailInnerId")
                startActivity(intent)
            }
        }
        //已申请
        1007 -> {
            // The safe call covers both missing data and a missing applyTime; either one falls
            // back to the toast.
            if (data?.applyTime != null) {
                val intent = Intent(this, SpaceApplySuccessActivity::class.java)
                intent.putExtra("type", "apply")
                intent.putExtra("applyTime", data.applyTime)
                KeyValueCache.remove("jumpDetailInnerId")
                startActivity(intent)
            } else {
                Toast.makeText(this, getString(R.string.space_apply_success_already), Toast.LENGTH_SHORT).show()
            }
        }
        1009 -> {
            Toast.makeText(this, getString(R.string.space_profile_coupon_no_left), Toast.LENGTH_SHORT).show()
        }
        1010 -> {
            Toast.makeText(this, getString(R.string.space_profile_banned_tips), Toast.LENGTH_SHORT).show()
        }
        //账号被屏蔽
        1011 -> {
            Toast.makeText(this, getString(R.string.personal_banned_tips), Toast.LENGTH_SHORT).show()
        }
        9001 -> {
            if (codesMsg == null) {
                Toast.makeText(this, getString(R.string.error_param_invalid), Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this, codesMsg, Toast.LENGTH_SHORT).show()
            }
        }
        9002 -> {
            if (unCodesMsg == null) {
                Toast.makeText(this, getString(R.string.error_illegal_operate), Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this, unCodesMsg, Toast.LENGTH_SHORT).show()
            }
        }
        //短信验证码错误
        9004 -> {
            Toast.makeText(this, getString(R.string.login_sms_code_error_tips), Toast.LENGTH_SHORT).show()
        }
        403, 9003 -> {
            Toast.makeText(this, getString(R.string.error_token_invalid), Toast.LENGTH_SHORT).show()
            clearLoginState(this)
            AppState.visible = true

            val intent = intentFor<LoginActivity>()
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
        else -> {
            Toast.makeText(this, getString(R.string.error_unkown), Toast.LENGTH_SHORT).show()
        }
    }
}

/**
 * Returns title, body and positive-button text for an alert type, with the user name substituted
 * into the body. Types 6 and 9 share the download texts. Type 10 and any unlisted type return
 * three empty strings.
 */
fun buildInnerAlertTexts(context: Context, type: Int, userName: String): Triple<String, String, String> {
    var title = ""
    var content = ""
    var positive = ""
    when (type) {
        1 -> {
            title = context.getString(R.string.inner_detail_alert_title_favour)
            content = String.format(context.getString(R.string.inner_detail_alert_content_favour), userName)
            positive = context.getString(R.string.inner_detail_alert_positive_favour)
        }
        2 -> {
            title = context.getString(R.string.inner_detail_alert_title_comment)
            content = String.format(context.getString(R.string.inner_detail_alert_content_comment), userName)
            positive = context.getString(R.string.inner_detail_alert_positive_comment)
        }
        3 -> {
            title = context.getString(R.string.inner_detail_alert_title_favour_comment)
            content = String.format(context.getString(R.string.inner_detail_alert_content_favour_comment), userName)
            positive = context.getString(R.string.inner_detail_alert_positive_favour_comment)
        }
        4 -> {
            title = context.getString(R.string.inner_detail_alert_title_reply)
            content = String.format(context.getString(R.string.inner_detail_alert_content_reply), userName)
            positive = context.getString(R.string.inner_detail_alert_positive_reply)
        }
        5 -> {
            title = context.getString(R.string.inner_detail_alert_title_red_packet)
            content = String.format(context.getString(R.string.inner_detail_alert_content_red_packet), userName)
            positive = context.getString(R.string.inner_detail_alert_positive_red_packet)
        }
        6 -> {
            title = context.getString(R.string.inner_detail_alert_title_download)
            content = String.format(context.getString(R.string.inner_detail_alert_content_download), userName)
            positive = context.getString(R.string.inner_detail_alert_positive_download)
        }
        7 -> {
            title = context.getString(R.string.inner_detail_alert_title_admire)
            content = String.format(context.getString(R.string.inner_detail_alert_content_admire), userName)
            positive = context.getString(R.string.inner_detail_alert_positive_admire)
        }
        8 -> {
            title = context.getString(R.string.inner_detail_alert_title_favour_article)
            content = String.format(context.getString(R.string.inner_detail_alert_content_favour_article), userName)
            positive = context.getString(R.string.inner_detail_alert_positive_favour_article)
        }
        9 -> {
            title = context.getString(R.string.inner_detail_alert_title_download)
            content = String.format(context.getString(R.string.inner_detail_alert_content_download), userName)
            positive = context.getString(R.string.inner_detail_alert_positive_download)
        }
        11 -> {
            title = context.getString(R.string.inner_detail_alert_title_answer)
            content = String.format(context.getString(R.string.inner_detail_alert_content_answer), userName)
            positive = context.getString(R.string.inner_detail_alert_positive_answer)
        }
        12 -> {
            title = context.getString(R.string.inner_detail_alert_title_reply_answer)
            content = String.format(context.getString(R.string.inner_detail_alert_content_reply_answer), userName)
            positive = context.getString(R.string.inner_detail_alert_positive_reply_answer)
        }
        13 -> {
            title = context.getString(R.string.inner_detail_alert_title_purchase)
            content = String.format(context.getString(R.string.inner_detail_alert_content_purchase), userName)
            positive = context.getString(R.string.inner_detail_alert_positive_purchase)
        }
        14 -> {
            title = context.getString(R.string.inner_detail_alert_title_contact)
            content = String.format(context.getString(R.string.inner_detail_alert_content_contact), userName)
            positive = context.getString(R.string.inner_detail_alert_positive_contact)
        }
        15 -> {
            title = context.getString(R.string.inner_detail_alert_title_collection_comment)
            content = String.format(context.getString(R.string.inner_detail_alert_content_collection_comment), userName)
            positive = context.getString(R.string.inner_detail_alert_positive_collection_comment)
        }
        16 -> {
            title = context.getString(R.string.inner_detail_alert_title_favour_collection_comment)
            content = String.format(context.getString(R.string.inner_detail_alert_content_favour_collection_comment), userName)
            positive = context.getString(R.string.inner_detail_alert_positive_favour_collection_comment)
        }
    }

    return Triple(title, content, positive)
}

fun RecyclerView.findMostVisibleAutoPlayPosition(autoPlayVideoUrlMap: Map<Int, String>): Int {
    // The cast throws unless the layout manager is a LinearLayoutManager. With no visible items
    // both positions are NO_POSITION (-1): the count becomes 1, nothing is measured, and the final
    // rule returns 1.
    val firstVisiblePosition = (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
    val lastVisiblePosition = (layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
    var maxScreenPercentPosition = -1 // 可见高度占比最大的Item的位置
    val allVisibleItemPositionCount = lastVisiblePosition - firstVisiblePosition + 1
    var maxScreenPercent = 0f // 可见高度占比最大的值
    val visibleItemVisibleHeightRatioArr = FloatArray(allVisibleItemPositionCount) // 每个可见Item可见高度占Item自身高度百分比
    var curItemPosition = firstVisiblePosition //当前item位置
    var curItemVisibleHeightRatioIndex = 0
    // 滚动时 viewHolder 可能为空，遇到空的即停止
    while (curItemPosition <= lastVisiblePosition && findViewHolderForAdapterPosition(curItemPosition) != null) {
        val itemView = findViewHolderForAdapterPosition(curItemPosition)!!.itemView
        val itemViewLocation = IntArray(2)
        val recyclerViewLocation = IntArray(2)
        itemView.getLocationOnScreen(itemViewLocation)
        getLocationOnScreen(recyclerViewLocation)

        // 顶部Item y值可能为负（布局在recyclerView上面）
        val offsetY = itemViewLocation[1] - recyclerViewLocation[1]
        // Percentage of the item's own height lying inside the list. Partly above the top: height
        // 400 at offset -100 gives (400 − 100) × 100 / 400 = 75, with integer division before
        // toFloat. Partly below the bottom: offset 1500 in a 1700 px list gives (1700 − 1500) ×
        // 100 / 400 = 50.
        val visibleItemVisibleHeightRatio =
                if (offsetY < 0) ((itemView.height + offsetY) * 100 / itemView.height).toFloat()
                else if (itemView.height + offsetY < height) 100f
                else (height.toFloat() - offsetY) * 100 / itemView.height

        // Slots left unfilled after an early stop stay 0f, and they never win, because the best
        // value must rise strictly above its 0 start.
        visibleItemVisibleHeightRatioArr[curItemVisibleHeightRatioIndex] = visibleItemVisibleHeightRatio
        curItemPosition++
        curItemVisibleHeightRatioIndex++
    }

    // 优先选择有播放视频且可见高度占比最高的一个
    var curItemPosition_2 = firstVisiblePosition //当前item位置
    var curItemVisibleHeightRatioIndex_2 = 0
    while (curItemVisibleHeightRatioIndex_2 < allVisibleItemPositionCount) {
        val visibleItemVisibleHeightRatio = visibleItemVisibleHeightRatioArr[curItemVisibleHeightRatioIndex_2]
        // 有要播放的视频且可见部分大于50%，便认为是焦点Item
        if (autoPlayVideoUrlMap[curItemPosition_2] != null && visibleItemVisibleHeightRatio > 50) {
            if (maxScreenPercent < visibleItemVisibleHeightRatio) {
                maxScreenPercent = visibleItemVisibleHeightRatio
                maxScreenPercentPosition = curItemPosition_2
            }
            // A fully visible video stops the scan, so the first one wins over any later fully
            // visible video.
            if (visibleItemVisibleHeightRatio == 100f) { // 全部都可见
                break
            }
        }
        curItemPosition_2++
        curItemVisibleHeightRatioIndex_2++
    }

    // 没有选中播放Item，选择可见度最大的
    if (maxScreenPercentPosition == -1) {
        curItemPosition_2 = firstVisiblePosition //当前item位置
        curItemVisibleHeightRatioIndex_2 = 0
        while (curItemVisibleHeightRatioIndex_2 < allVisibleItemPositionCount) {
            val visibleItemVisibleHeightRatio = visibleItemVisibleHeightRatioArr[curItemVisibleHeightRatioIndex_2]
            // Fallback pass over every measured item, video or not, using the same
            // strictly-greater rule and early stop.
            if (maxScreenPercent < visibleItemVisibleHeightRatio) {
                maxScreenPercent = visibleItemVisibleHeightRatio
                maxScreenPercentPosition = curItemPosition_2
            }
            if (visibleItemVisibleHeightRatio == 100f) { // 全部都可见
                break
            }
            curItemPosition_2++
            curItemVisibleHeightRatioIndex_2++
        }
    }
    // A video item is returned as it is, position 0 too. When nothing was picked, or position 0
    // without a video (the header row most lists put first), position 1 is returned.
    return if (maxScreenPercentPosition <= 0 && autoPlayVideoUrlMap[maxScreenPercentPosition] == null) 1 else maxScreenPercentPosition
}


/**
 * Animates the view's scrollY, its content offset, through the setScrollY setter found by name,
 * over 400 ms with deceleration. The layout size itself does not change.
 */
fun View.setLayoutSizeAnimated(startY: Int, endY: Int) {
    //动画时间
    val duration = 400
    val animation =
        ObjectAnimator.ofInt(this, "scrollY", *intArrayOf(startY, endY))
            .setDuration(duration.toLong())
    animation.interpolator = DecelerateInterpolator()
    animation.start()
}

/**
 * Returns the same animator so the call can be chained.
 */
fun ObjectAnimator.withInterpolator(interpolator: TimeInterpolator): ObjectAnimator {
    this.interpolator = interpolator
    return this
}

fun divideToInt(v1: Int, v2: Int): Int {
    // Going through the Double's string ("2500.0") gives BigDecimal an exact value; the quotient
    // is rounded half-up to a whole number. 2500/1000 gives 3, and -1500/1000 gives -2 because
    // HALF_UP rounds away from zero. A zero divisor throws ArithmeticException.
    return BigDecimal(v1.toDouble().toString()).divide(BigDecimal(v2.toDouble().toString()), 0, BigDecimal.ROUND_HALF_UP).toInt()
}

fun buildInnerImageGrid(imageViewList: MutableList<ImageView>, inner: Inner, context: Activity, onImageClick: (() -> Unit)?): View {
    val uiDynamic = AnkoContext.createReusable(context, false)

    // The layout depends on the image count: one image fills a full-width card, 2 or 4 go in two
    // columns, 3 and 5 to 9 go in three columns, and 0 or more than 9 give an empty View. Every
    // entry is cast to String.
    return when (inner.images.size) {
        1 -> {
            uiDynamic.cardView {
                cardElevation = 0.0f
                relativeLayout {
                    val singleImage = imageView {
                        scaleType = ImageView.ScaleType.CENTER
                        adjustViewBounds = true
                        // loadInnerImage's success callback assigns imageViewList[index], so the
                        // list must hold that index by the time the load finishes; here the view
                        // is added after the load call.
                        loadInnerImage(context, imageViewList, inner.images[0] as String, 0, inner, "detail", onImageClick, null, false)
                    }.lparams {
                        width = wrapContent
                        height = wrapContent
                    }
                    // 屏幕宽度减去左右共 36dp
                    val imageWidth = (uiDynamic.ctx.getScreenWidthDp() - 36).toInt()
                    val params = singleImage.layoutParams
                    params.width = singleImage.dip(imageWidth)
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    singleImage.layoutParams = params
                    imageViewList.add(singleImage)
                }
                lparams {
                    width = matchParent
                    height = wrapContent
                    margin = dip(3)
                }
            }
        }
        2, 4 -> {
            uiDynamic.gridLayout {
                columnCount = 2
                for (i in inner.images.indices) {
                    val gridImage = imageView {
                        loadInnerImage(context, imageViewList, inner.images[i] as String, i, inner, "detail", onImageClick, null, false)
                        scaleType = ImageView.ScaleType.CENTER_CROP
                    }.lparams {
                        // 163 design dp scaled to the screen; two columns with 4 dp right margins
                        // take 2 × (163 + 4) = 334 design dp.
                        width = dip(context.scaleWidthFromDesign(163))
                        height = dip(context.scaleWidthFromDesign(163))
                        rightMargin = dip(4)
                        bottomMargin = dip(4)
                    }
                    imageViewList.add(gridImage)
                }
            }
        }
        3, 5, 6, 7, 8, 9 -> {
            uiDynamic.gridLayout {
                columnCount = 3
                for (i in inner.images.indices) {
                    val gridImage = imageView {
                        loadInnerImage(context, imageViewList, inner.images[i] as String, i, inner, "detail", onImageClick, null, false)
                        scaleType = ImageView.ScaleType.CENTER_CROP
                    }.lparams {
                        // Three columns of about 108 design dp plus 4 dp margins fill roughly the
                        // same width as the two-column grid.
                        width = dip(context.scaleDpFloat(108.435F))
                        height = dip(context.scaleDpFloat(106.5f))
                        rightMargin = dip(4)
                        bottomMargin = dip(4)
                    }
                    imageViewList.add(gridImage)
                }
            }
        }
        else -> View(context)
    }
}

/**
 * Null fields become an empty string or 0, since the Video fields are assigned non-null values.
 */
fun VideoData.toVideo(): Video {
    val video = Video()
    video.url = url ?: ""
    video.cover = cover ?: ""
    video.height = height ?: 0
    video.width = width ?: 0
    video.fileSize = fileSize ?: 0
    video.duration = duration ?: 0
    return video
}

/**
 * Adds a full-size TextureView and starts playback at once. Frames appear only after
 * onSurfaceTextureAvailable hands the surface to the player. The returned player is not released
 * here; that is left to the caller.
 */
fun RelativeLayout.playVideoInLayout(context: Context, url: String): AliPlayer {
    val surface = TextureView(context)
    surface.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, //宽
            ViewGroup.LayoutParams.MATCH_PARENT
    ) //高
    addView(surface)

    val urlSource = UrlSource()
    urlSource.uri = url

    val aliyunPlayer = PlayerFactory.createPlayer(context)
    aliyunPlayer.setDataSource(urlSource)
    aliyunPlayer.prepare()
    aliyunPlayer.start()

    surface.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
        private var surfaceObj: Surface? = null

        override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, p1: Int, p2: Int) {
            // Any earlier Surface is released before a new one wraps the fresh texture, so only
            // one Surface holds the texture's buffers at a time.
            surfaceObj?.release()
            surfaceObj = Surface(surfaceTexture)
            aliyunPlayer.setSurface(surfaceObj)
            aliyunPlayer.redraw()
        }

        override fun onSurfaceTextureSizeChanged(p0: SurfaceTexture, p1: Int, p2: Int) {
            aliyunPlayer.redraw()
        }

        // Returning true lets the TextureView release the SurfaceTexture on destroy.
        override fun onSurfaceTextureDestroyed(p0: SurfaceTexture): Boolean {
            // Detaching the player before releasing the Surface keeps it from drawing into a
            // released surface.
            aliyunPlayer.setSurface(null)
            surfaceObj?.release()
            surfaceObj = null
            return true
        }

        override fun onSurfaceTextureUpdated(p0: SurfaceTexture) {
        }
    }

    return aliyunPlayer
}

fun AudioManager.switchAudioFocus(focus: Boolean, audioFocusChangeListener: AudioManager.OnAudioFocusChangeListener) {
    // API 26+ uses AudioFocusRequest; older versions use the listener-based calls on the
    // voice-call stream. Both request transient exclusive focus, which asks other audio to go
    // silent rather than duck. Return values are not checked.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        val attributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build()
        // Accepting delayed gain allows the request to come back as delayed, in which case the
        // listener receives the gain later.
        val request = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE)
                .setAudioAttributes(attributes)
                .setAcceptsDelayedFocusGain(true)
                .setOnAudioFocusChangeListener(audioFocusChangeListener)
                .build()
        if (focus) {
            requestAudioFocus(request)
        } else {
            abandonAudioFocusRequest(request)
        }
    } else if (focus) {
        requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE)
    } else {
        abandonAudioFocus(audioFocusChangeListener)
    }
}

/**
 * Rewrites the locale on the context's resources, on the system resources and as the JVM default.
 * Strings fetched afterwards use it, while views already inflated keep their text. The new default
 * also affects getAppLocale's fallback and the SimpleDateFormat helpers here.
 */
fun updateAppLocale(context: Context, locale: Locale) {
    val conf = context.resources.configuration
    setConfigurationLocale(conf, locale)
    context.resources.updateConfiguration(conf, context.resources.displayMetrics)
    val systemConf = Resources.getSystem().configuration
    setConfigurationLocale(systemConf, locale)
    Resources.getSystem().updateConfiguration(systemConf, context.resources.displayMetrics)
    Locale.setDefault(locale)
}

/**
 * setLocale, available from API 17, also updates the layout direction; older versions only assign
 * the field.
 */
fun setConfigurationLocale(conf: Configuration, locale: Locale) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        conf.setLocale(locale)
    } else {
        conf.locale = locale
    }
}

fun String.substringByCodePoints(start: Int, end: Int): String {
    return try {
        // start and end count code points, so an emoji counts as one: "a😀b" with (1, 2) gives "😀".
        // Any out-of-range index returns an empty string.
        substring(offsetByCodePoints(0, start), offsetByCodePoints(0, end))
    } catch (e: Exception) {
        ""
    }
}

fun Date.formatChatTime(isEnglish: Boolean): String {
    val time = this.time
    val now = Calendar.getInstance()
    val target = Calendar.getInstance()
    target.timeInMillis = time
    val hour = target.get(Calendar.HOUR_OF_DAY)
    // Chinese output gets a period-of-day word from the hour: 0–5 early morning, 6–11 morning, 12
    // noon, 13–17 afternoon, 18 and later evening.
    val period = if (hour in 0..5) {
        "凌晨"
    } else if (hour in 6..11) {
        "早上"
    } else if (hour == 12) {
        "中午"
    } else if (hour in 13..17) {
        "下午"
    } else if (hour >= 18) {
        "晚上"
    } else {
        ""
    }
    // The Chinese characters and the period word are inserted into the pattern itself.
    // SimpleDateFormat reserves only ASCII letters as pattern letters, so they are printed
    // literally. MMM month names follow the default locale.
    val monthDayFormat = if (isEnglish) "MMM d, HH:mm" else "M月d日 ${period}HH:mm"
    val yearFormat = if (isEnglish) "MMM d, yyyy HH:mm" else "yyyy年M月d日 ${period}HH:mm"
    return if (now.get(Calendar.YEAR) == target.get(Calendar.YEAR)) {
        if (now.get(Calendar.MONTH) == target.get(Calendar.MONTH)) {
            // Day differences are computed only inside the same year and month. 0 gives the time
            // alone and 1 gives a yesterday prefix. Negative differences (future dates) and larger
            // gaps fall through to the month-day pattern.
            when (now.get(Calendar.DAY_OF_MONTH) - target.get(Calendar.DAY_OF_MONTH)) {
                0 -> formatTimeMillis(time)
                1 -> (if (isEnglish) "Yesterday " else "昨天 ") + formatTimeMillis(time)
                2, 3, 4, 5, 6 -> {
                    // 同一周内且不是周日时显示星期
                    if (target.get(Calendar.WEEK_OF_MONTH) == now.get(Calendar.WEEK_OF_MONTH)) {
                        if (target.get(Calendar.DAY_OF_WEEK) != 1) {
                            if (isEnglish) {
                                weekDaysEn[target.get(Calendar.DAY_OF_WEEK) - 1] + formatTimeMillis(time)
                            } else {
                                weekDaysZh[target.get(Calendar.DAY_OF_WEEK) - 1] + formatTimeMillis(time)
                            }
                        } else {
                            formatTimeMillisPattern(time, monthDayFormat)
                        }
                    } else {
                        formatTimeMillisPattern(time, monthDayFormat)
                    }
                }
                else -> formatTimeMillisPattern(time, monthDayFormat)
            }
        } else {
            formatTimeMillisPattern(time, monthDayFormat)
        }
    } else {
        formatYearWeekDate(time, yearFormat)
    }
}

fun formatElapsedTime(start: Date, end: Date, language: String): String {
    // Whole seconds, truncated. Under 60 the value is shown in seconds, under 3600 in truncated
    // minutes (119 s gives 1 minute), and beyond that in hours rounded half-up (5400 s gives 2).
    // English uses the singular only for "1"; any language other than "en" gets the Chinese unit.
    val seconds = ((end.time - start.time) / 1000).toInt()
    if (seconds < 60) {
        val value = seconds.toString()
        if (value == "1" && language == "en") {
            return "$value second"
        }
        if (value != "1" && language == "en") {
            return "$value seconds"
        }
        return value + "秒"
    }
    if (seconds in 60..3599) {
        val value = (seconds / 60).toString()
        if (value == "1" && language == "en") {
            return "$value minute"
        }
        if (value != "1" && language == "en") {
            return "$value minutes"
        }
        return value + "分钟"
    }
    val value = Math.round(seconds.toDouble() / 3600).toString()
    if (value == "1" && language == "en") {
        return "$value hour"
    }
    if (value != "1" && language == "en") {
        return "$value hours"
    }
    return value + "小时"
}

fun formatHourMinuteSecond(duration: Long): String {
    // Milliseconds to hours, minutes and seconds, with hours not wrapped at 24. 65,000 ms gives
    // "01:05", because a zero hour part is dropped, while 3,725,000 ms gives "01:02:05".
    val hours = duration / (1000 * 60 * 60)
    val minutes = duration / (1000 * 60) - hours * 60
    val seconds = duration / 1000 - hours * 60 * 60 - minutes * 60

    val hourString = if (hours < 10) "0$hours" else "$hours"
    val minuteString = if (minutes < 10) "0$minutes" else "$minutes"
    val secondString = if (seconds < 10) "0$seconds" else "$seconds"

    return if (hourString == "00") {
        "$minuteString:$secondString".replace("-", "")
    } else {
        "$hourString:$minuteString:$secondString".replace("-", "")
    }
}

fun formatMonthsLabel(months: Int, context: Context): String {
    // 0 months means the permanent label and 12 the one-year label; any other count is shown as
    // the number followed by the month unit.
    return when (months) {
        0 -> {
            context.getString(R.string.space_profile_forever)
        }
        12 -> {
            context.getString(R.string.space_profile_one_year)
        }
        else -> {
            "$months ${context.getString(R.string.space_profile_month)}"
        }
    }
}

fun formatPercent(percent: Int): String {
    // 25 gives "0.25", and 100 gives "1.0" because Float.toString keeps the trailing ".0".
    return (percent.toFloat() / 100).toString()
}

fun buildSelectImageView(context: Context, selectImage: Any): View {
    val ui = AnkoContext.createReusable(context, false)
    return ui.verticalLayout {
        cardView {
            cardElevation = 0.0f
            // The 0.3 alpha applies to the whole card, including the loaded image. selectImage can
            // be any model Glide accepts.
            setCardBackgroundColor("#BBD8D8D8".parseColor())
            radius = dip(4).toFloat()
            alpha = 0.3f
            imageView {
                scaleType = ImageView.ScaleType.CENTER_CROP
                Glide.with(this).load(selectImage).into(this)
            }.lparams {
                width = matchParent
                height = matchParent
            }
        }.lparams {
            width = dip(context.scaleWidthFromDesign(105))
            height = dip(context.scaleWidthFromDesign(105))
        }
    }
}

/**
 * Returns the dialog's content view only. clickButton receives false for cancel or true for
 * delete, together with the red packet id.
 */
fun getDeleteRedPacketDialog(clickButton: (Boolean, Long) -> Unit, redPacketId: Long, context: Context): View {
    val ui = AnkoContext.createReusable(context, false)
    return ui.verticalLayout {
        backgroundColor = "#F2F2F2".parseColor()
        verticalLayout {
            textView {
                text = context.getString(R.string.red_packet_delete_confirm)
                textColor = "#030303".parseColor()
                textSize = 17f
                typeface = FontHolder.defaultTypeface
            }.lparams {
                gravity = Gravity.CENTER
                topMargin = dip(18)
            }
            textView {
                text = context.getString(R.string.red_packet_delete_confirm_tips)
                textColor = "#030303".parseColor()
                textSize = 13f
                gravity = Gravity.CENTER
            }.lparams {
                gravity = Gravity.CENTER
                topMargin = dip(7)
                horizontalMargin = dip(16)
            }
            textView {
                text = context.getString(R.string.red_packet_view_rules)
                textColor = "#007AFF".parseColor()
                textSize = 13f
                gravity = Gravity.CENTER
                // The rules link adds NEW_TASK because the given context need not be an Activity.
                onNoDoubleClick {
                    val intent = Intent(context, ProtocolActivity::class.java)
                    intent.putExtra("protocolType", "RED_PACKET_RULE")
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                }
            }.lparams {
                gravity = Gravity.CENTER
                topMargin = dip(7)
                horizontalMargin = dip(16)
            }
        }.lparams {
            height = dip(124)
            width = matchParent
        }
        view {
            backgroundColor = "#CCCCCC".parseColor()
        }.lparams {
            // At density 1, dip(0.5f) truncates to 0 px, so maxOf keeps the divider at least one
            // pixel thick.
            height = maxOf(1, dip(0.5f))
            width = matchParent
        }
        linearLayout {
            relativeLayout {
                textView {
                    text = ui.ctx.getString(R.string.cancel)
                    textColor = "#007AFF".parseColor()
                    textSize = 17f
                }.lparams {
                    addRule(RelativeLayout.CENTER_IN_PARENT)
                }
                // The click is set on the whole half-width cell, not just its label, so the full
                // half is tappable.
                onNoDoubleClick {
                    clickButton(false, redPacketId)
                }
            }.lparams {
                weight = 0.5f
                height = matchParent
            }
            view {
                backgroundColor = "#CCCCCC".parseColor()
            }.lparams {
                height = matchParent
                width = maxOf(1, dip(0.5f))
            }
            relativeLayout {
                textView {
                    text = ui.ctx.getString(R.string.delete)
                    textColor = "#007AFF".parseColor()
                    textSize = 17f
                }.lparams {
                    addRule(RelativeLayout.CENTER_IN_PARENT)
                }
                onNoDoubleClick {
                    clickButton(true, redPacketId)
                }
            }.lparams {
                weight = 0.5f
                height = matchParent
            }
        }.lparams {
            height = dip(43)
            width = matchParent
        }
        lparams {
            width = matchParent
            height = matchParent
        }
    }
}

fun formatExpireDate(upgradedTime: String?, months: Int): String {
    // Zero months stands for a permanent term, as in formatMonthsLabel, and returns a fixed
    // far-future date.
    if (months == 0) {
        return "9999/12/31"
    } else {
        val calendar = Calendar.getInstance()
        if (upgradedTime == null) {
            calendar.time = Date()
        } else {
            // Slashes are turned into dashes because parseDate expects yyyy-MM-dd; a badly formed
            // value throws ParseException.
            calendar.time = upgradedTime.replace("/", "-").parseDate()
        }
        // Calendar.add clamps the day of month, so the 31st plus one month lands on the last day
        // of a shorter month.
        calendar.add(Calendar.MONTH, months)
        return SimpleDateFormat("yyyy/MM/dd").format(calendar.time)
    }
}

fun RedPacketData.buildRedPacketTitle(context: Context): String {
    var tagTitle = context.getString(R.string.red_packet_title)
    // isRob takes precedence over status. Status 1 adds the empty suffix and 2 the expired suffix;
    // null or any other status adds nothing.
    if (isRob) {
        tagTitle += " - ${context.getString(R.string.red_packet_tag_status_robbed)}"
    } else if (status != null && status == 1) {
        tagTitle += " - ${context.getString(R.string.red_packet_tag_status_empty)}"
    } else if (status != null && status == 2) {
        tagTitle += " - ${context.getString(R.string.red_packet_tag_status_expired)}"
    }
    return tagTitle
}

fun formatYearWeekDate(timeStamp: Long, yearTimeFormat: String): String {
    return SimpleDateFormat(yearTimeFormat).format(Date(timeStamp))
}

fun File.formatFileSize(): String {
    val size = computeFileSize(this)
    // Bytes to whole KB, truncated. 1024 KB or more is shown in whole MB (1536 KB gives "1 M"),
    // and anything under 1 KB shows as "1K".
    val fileS = size / 1024 // k byte
    return if (fileS >= 1024) {
        "${fileS / 1024} M"
    } else if (fileS == 0L) {
        "1K"
    } else {
        "$fileS K"
    }
}

fun computeFileSize(file: File): Long {
    var size = 0L
    // Directories sum their children recursively. length() is 0 for files that do not exist.
    if (file.isDirectory) {
        for (subFile in file.listFiles()!!) {
            size += computeFileSize(subFile)
        }
    } else {
        size += file.length() // byte
    }
    return size
}

fun checkLoginAndExecute(context: Context, executor: () -> Unit, isNormal: Boolean) {
    LogUtils.logError("checkLoginAndExecute")
    // While the AppState.enabled flag is set, the first call clears it, stores executor in
    // AppState.onRetry and shows the login tip instead of running it; the stored executor is not
    // invoked here. Later calls see the cleared flag and run executor at once.
    if (AppState.enabled) {
        AppState.enabled = false
        AppState.onRetry = executor

        // When the tip's callback fires, a paused app shows the tip again with isNormal; otherwise
        // LoginActivity opens in a new task, which a non-Activity context requires.
        val onLogin: () -> Unit = {
            if (AppState.paused) {
                TipHelper.showLoginTip(context, isNormal)
            } else {
                val intent = Intent(context, LoginActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }
        TipHelper.showLoginTip(context, onLogin)
    } else {
        executor()
    }
}

fun checkLoginAndExecuteInNormalLogin(context: Context, executor: () -> Unit) {
    LogUtils.logError("checkLoginAndExecuteInNormalLogin")
    // Same flag handling as checkLoginAndExecute, but MainActivity is first restarted as the root
    // of a cleared task.
    if (AppState.enabled) {
        AppState.enabled = false
        AppState.onRetry = executor

        val intent = Intent(context, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)

        val onLogin: () -> Unit = {
            if (AppState.paused) {
                TipHelper.showLoginTip(context, false)
            } else {
                // Handler() binds to the calling thread's Looper, so this must run on a Looper
                // thread. The login screen opens 1000 ms later, after the MainActivity restart
                // issued above.
                Handler().postDelayed({
                    val i = Intent(context, LoginActivity::class.java)
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(i)
                }, 1000)
            }
        }
        TipHelper.showLoginTip(context, onLogin)
    } else {
        executor()
    }
}

fun EditText.moveCursorToEnd() {
    // text.length counts UTF-16 units, which is the offset setSelection expects, so the cursor
    // lands after the last character.
    val position = text.length
    setSelection(position)
}

fun View.setMargins(left: Int, top: Int, right: Int, bottom: Int) {
    // Values are pixels. Nothing happens unless the layout params support margins; requestLayout
    // makes the change take effect.
    if (layoutParams is ViewGroup.MarginLayoutParams) {
        val params = layoutParams as ViewGroup.MarginLayoutParams
        params.setMargins(left, top, right, bottom)
        requestLayout()
    }
}

fun View.setWrapContentHeight() {
    // Only margin-capable layout params are changed; any other kind is left untouched.
    if (layoutParams is ViewGroup.MarginLayoutParams) {
        val params = layoutParams as ViewGroup.MarginLayoutParams
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        requestLayout()
    }
}

fun View.setLayoutSize(width: Int, height: Int) {
    // Width and height are set in pixels, or as MATCH_PARENT or WRAP_CONTENT, and only for
    // margin-capable layout params.
    if (layoutParams is ViewGroup.MarginLayoutParams) {
        val params = layoutParams as ViewGroup.MarginLayoutParams
        params.width = width
        params.height = height
        requestLayout()
    }
}

fun ImageView.loadAvatarImage(data: Any?) {
    // Only strings on the OSS bucket get the avatar style query. Resource ids, local files and
    // other URLs load unchanged. The query is appended with "?", so the URL must not already carry
    // one.
    if (data !is String || !data.contains(OssImageManager.bucketUrl)) {
        Glide.with(this).load(data).placeholder(R.drawable.image_loading).into(this)
        return
    }

    val url = data + "?x-oss-process=style/avatar_normal"
    Glide.with(this).load(url).placeholder(R.drawable.image_loading).into(this)
}

fun ImageView.loadInnerImageView(data: Any?) {
    // Same rule as loadAvatarImage, using the normal image style and the space cover placeholder.
    if (data !is String || !data.contains(OssImageManager.bucketUrl)) {
        Glide.with(this).load(data).placeholder(R.drawable.space_default_cover).into(this)
        return
    }

    val url = data + "?x-oss-process=style/image_normal"
    Glide.with(this).load(url).placeholder(R.drawable.space_default_cover).into(this)
}

fun ImageView.loadInnerImage(context: Activity, imageViewList: MutableList<ImageView>, originImgPath: String, index: Int, inner: Inner, type: String, onImageClick: (() -> Unit)?, spaceChange: ((Inner) -> Unit)?, bSinglePage: Boolean) {
    //activity已经销毁
    if (context.isDestroyed) {
        return
    }
    var imagePath = originImgPath
    Glide.with(this).load(imagePath)
            .apply(RequestOptions().override(512, 4096)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(true)
                    .placeholder(R.drawable.image_loading)
                    .error(R.drawable.image_load_error))
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                    val errMessage = e!!.message!!
                    // A missing file is recognised by a substring test on the exception text. Its
                    // click only runs onImageClick, and callOnClick fires it straight away. Other
                    // failures get a click that retries the whole load with the same arguments.
                    if (errMessage.contains("java.io.FileNotFoundException")) {
                        onNoDoubleClick {
                            onImageClick?.invoke()
                        }
                        callOnClick()
                    } else {
                        //点击重试
                        onNoDoubleClick {
                            onImageClick?.invoke()
                            this@loadInnerImage.loadInnerImage(context, imageViewList, imagePath, index, inner, type, onImageClick, spaceChange, bSinglePage)
                        }
                    }

                    // Returning false lets Glide go on and show the error drawable on the view.
                    return false
                }

                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    // Replaces the entry at index with this view, so the list must already hold
                    // that index.
                    imageViewList[index] = this@loadInnerImage
                    onNoDoubleClick {
                        onImageClick?.invoke()
                        spaceChange?.invoke(inner)
                        ArrayList<ImageViewInfo>().apply {
                            for (path in inner.images) {
                                add(ImageViewInfo(path as String, android.graphics.Rect()))
                            }
                            // The preview lists every picture of the inner and starts at this one,
                            // passing false for showDelete and bSinglePage for isComposeImageAdd.
                            showImagePreview(context, index, false, bSinglePage)
                        }
                    }
                    return false
                }
            })
            .into(this)
}

/**
 * Loads one picture of an inner (at index among views, the inner's pictures) into view. Once it is
 * loaded, a click opens the preview of all the pictures (ResourceReadyAttachments); when it fails,
 * a click loads it again (LoadFailedFallback for a missing file, LoadFailedRetry otherwise). A
 * double click runs onFallback instead, when there is one.
 */
@JvmName("loadInnerImageOf")
fun loadInnerImage(view: ImageView, activity: Activity, views: List<ImageView>, url: String, index: Int, inner: Inner,
                   source: String, onFallback: (() -> Unit)?, onLoaded: ((Inner) -> Unit)?, banClick: Boolean) {
    if (activity.isDestroyed) {
        return
    }
    // The URL is put in a mutable holder, and the action objects receive that holder rather than
    // the string itself.
    val urlRef = kotlin.jvm.internal.Ref.ObjectRef<String>()
    urlRef.element = url
    Glide.with(view).load(url)
            .apply(RequestOptions().override(512, 4096)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.image_loading)
                    .error(R.drawable.image_load_error))
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                    // Unlike the extension version, the memory cache is used, and a null exception
                    // or message is sent to the retry branch instead of throwing.
                    if (e?.message?.contains("java.io.FileNotFoundException") == true) {
                        val action = LoadFailedFallback(onFallback, view, activity, views, urlRef, index, inner, source, onLoaded, banClick)
                        // this is the CoroutineScope from setDebouncedClickListener, and
                        // isDoubleClick is true when the Debouncing wrapper reports cancelClick.
                        view.setDebouncedClickListener { v, isDoubleClick -> action.createAndInvoke(this, v, isDoubleClick) }
                    } else {
                        val action = LoadFailedRetry(onFallback, view, activity, views, urlRef, index, inner, source, onLoaded, banClick)
                        view.setDebouncedClickListener { v, isDoubleClick -> action.createAndInvoke(this, v, isDoubleClick) }
                    }
                    return false
                }

                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    val action = ResourceReadyAttachments(onFallback, onLoaded, inner, source, activity, views, banClick, index)
                    view.setDebouncedClickListener { v, isDoubleClick -> action.createAndInvoke(this, v, isDoubleClick) }
                    // Returning false lets Glide set the loaded drawable on the view as usual.
                    return false
                }
            })
            .into(view)
}

fun ImageView.loadImageObject(data: Any?) {
    // Loads any Glide model as is, without the OSS style query or path prefixing.
    Glide.with(this).load(data).placeholder(R.drawable.image_loading).into(this)
}

fun ImageView.loadImagePath(imagePath: String) {
    // Loads through loadImageWithPlaceholder, so relative keys get the bucket prefix.
    loadImageWithPlaceholder(imagePath, R.drawable.image_loading)
}

fun ImageView.loadImageDefault(data: Any?) {
    // Same as loadInnerImageView, but with the loading placeholder.
    if (data !is String || !data.contains(OssImageManager.bucketUrl)) {
        Glide.with(this).load(data).placeholder(R.drawable.image_loading).into(this)
        return
    }

    val url = data + "?x-oss-process=style/image_normal"
    Glide.with(this).load(url).placeholder(R.drawable.image_loading).into(this)
}

fun ImageView.loadBitmapImage(data: Any?) {
    if (data !is String || !data.contains(OssImageManager.bucketUrl)) {
        // asBitmap decodes a static bitmap, so animated GIFs show only their first frame.
        Glide.with(this).asBitmap().load(data).placeholder(R.drawable.space_default_cover).into(this)
        return
    }

    val url = data + "?x-oss-process=style/image_normal"
    Glide.with(this).asBitmap().load(url).placeholder(R.drawable.space_default_cover).into(this)
}

fun ImageView.loadImageWithPlaceholder(imagePath: String, placeholder: Int) {
    var url = imagePath
    // Relative keys, meaning anything not under /storage/, not starting with http and not already
    // on the bucket, are prefixed with bucketUrl: "a/b.png" becomes bucketUrl + "a/b.png". An
    // empty string stays empty, and the placeholder also serves as the error image.
    if (url.isNotEmpty() && !url.contains("/storage/")
            && !url.startsWith("http")
            && !url.contains(OssImageManager.bucketUrl)) {
        url = OssImageManager.bucketUrl + url
    }
    Glide.with(this).load(url).placeholder(placeholder).error(placeholder).into(this)
}

fun TextView.setStrokeText() {
    val textPaint = paint
    // FILL_AND_STROKE with a 2 px stroke thickens every glyph. It mutates this TextView's own
    // paint, and the width is in pixels, not dp.
    textPaint.style = Paint.Style.FILL_AND_STROKE
    textPaint.strokeWidth = 2f//设置描边宽度
}

fun RecyclerView.LayoutManager.smoothScrollToPosition(context: Context, position: Int) {
    val smoothScroller: RecyclerView.SmoothScroller = object : LinearSmoothScroller(context) {
        override fun getVerticalSnapPreference(): Int {
            // SNAP_TO_START aligns the target item with the top of the list instead of scrolling
            // only until it becomes visible.
            return SNAP_TO_START
        }
    }
    smoothScroller.targetPosition = position
    startSmoothScroll(smoothScroller)
}

fun isActivityInactive(act: Activity?): Boolean {
    // Null counts as inactive, and so does any activity that isn't an RxNormalActivity; otherwise
    // the answer is its isPaused().
    if (act == null) {
        return true
    }
    var paused = true
    if (act is RxNormalActivity) {
        paused = act.isPaused()
    }
    return paused
}

fun formatTimeMillis(timeStamp: Long): String {
    // HH:mm in the default time zone; a new formatter is built on each call.
    return SimpleDateFormat("HH:mm").format(Date(timeStamp))
}

fun formatTimeMillisPattern(timeStamp: Long, timeFormat: String): String {
    return SimpleDateFormat(timeFormat).format(Date(timeStamp))
}

fun formatRelativeTime(date: Date?): String? {
    if (null == date) return null

    // The span is relative to now at minute resolution. Only these four exact English and Chinese
    // zero-minute texts are replaced; other locales' texts pass through unchanged.
    val result = DateUtils.getRelativeTimeSpanString(date.time).toString()
    return when (result) {
        "In 0 minutes" -> "Just Now"
        "0分钟前" -> "刚刚"
        "0分钟后" -> "刚刚"
        "0 minutes ago" -> "Just Now"
        else -> result
    }
}

fun getDisplayUserName(userName: String, status: Int, context: Context): String {
    var name = userName
    // Status -1 substitutes the cancelled-account label for the name.
    if (status == -1) {
        name = context.getString(R.string.settings_account_canceled)
    }
    return name
}

fun getAvatarOrDefault(avatar: Any?, status: Int): Any? {
    // For status -1 the result is an Int drawable id instead of the avatar; the Glide loaders here
    // accept either as a model.
    return if (status == -1) R.drawable.default_avatar else avatar
}

fun Context.noOp() {
}
