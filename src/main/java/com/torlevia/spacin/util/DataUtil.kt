package com.torlevia.spacin.util

import android.annotation.SuppressLint
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Date
import org.json.JSONException
import org.json.JSONObject

// The helpers of Util.kt that the data layer (beans, parsers, repositories) calls, moved here
// unchanged so that they build without the screens that the rest of Util.kt reaches.

/**
 * 以空格开头时保留开头的空格，只去掉末尾的空白
 */
fun String.trimSpaces(): String {
    return if (startsWith(" ")) {
        val firstChar = trim { it <= ' ' }.substring(0, 1)
        // Keeps the leading spaces and cuts after the last non-blank character. For "  ab  ":
        // firstChar is "a" at index 2, the trimmed length is 2, and the result is "  ab". Input
        // starting with a tab takes the else branch and loses both ends.
        substring(0, indexOf(firstChar) + trim { it <= ' ' }.length)
    } else {
        trim { it <= ' ' }
    }
}

fun Date.formatDateTime(): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(this)

@SuppressLint("SimpleDateFormat")
fun String.parseDateTime(): Date =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(this)

fun String.parseDateTimeMillis(): Long {
    // A blank string maps to 0 instead of failing the parse.
    if (isBlank()) return 0
    return SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(this).time
}

fun Date.formatDate(): String =
        SimpleDateFormat("yyyy-MM-dd").format(this)

fun String.isValidJson(): Boolean {
    try {
        // Only JSON objects pass, so "[1]" gives false.
        JSONObject(this)
    } catch (ex: JSONException) {
        return false
    }

    return true
}

/** The object path of a gallery picture's address, as extractSpaceId gives it. */
fun String.parseColorlessUrl(): String = extractSpaceId()

fun String.extractSpaceId(): String {
    try {
        return if (contains("https") || contains("http")) {
            if (split("/")[2].contains("spacin")) {
                split("//")[1].split("/", limit = 2)[1]
            } else {
                this
            }

        } else {
            this
        }
    } catch (e: Exception) {
        LogUtils.logError("出错的链接:$this")
        e.printStackTrace()
        return this
    }
}

fun String.getFileTypeColor(): String {
    return when (this) {
        "DOC" -> {
            "#4697FA"
        }
        "PDF" -> {
            "#FF5353"
        }
        "PPT" -> {
            "#FF8A46"
        }
        "TXT" -> {
            "#4697FA"
        }
        "XLS" -> {
            "#20B283"
        }
        "DOCX" -> {
            "#4697FA"
        }
        "PPTX" -> {
            "#FF8A46"
        }
        "XLSX" -> {
            "#20B283"
        }
        else -> {
            "#4697FA"
        }
    }
}

fun String.normalizeFileType(): String {
    return when (this) {
        "DOC", "PDF", "PPT", "TXT", "XLS", "DOCX", "PPTX", "XLSX" -> {
            this
        }
        else -> {
            "FILE"
        }
    }
}

fun String.isVersionOlder(targetVersion: String): Boolean {
    var older = true

    val v1s = split(".")
    val v2s = targetVersion.split(".")

    for (i in v1s.indices) {
        val segment = Integer.parseInt(v1s[i])
        val targetSegment = Integer.parseInt(v2s[i])
        // Segments are compared left to right over this version's length. The result is false only
        // when targetVersion is higher at the first differing segment:
        // "1.2.0".isVersionOlder("1.3.0") is false, and "1.1.9" or an equal version gives true.
        // targetVersion needs at least as many segments, and every segment must be numeric.
        if (targetSegment < segment) {
            break
        } else if (targetSegment > segment) {
            older = false
            break
        }
    }

    return older
}

fun JsonObject.hasJsonField(element: String): Boolean {
    return get(element) != null && get(element) != JsonNull.INSTANCE
}

/**
 * The same parse, called as a function (parseDateTime(text)) as most parsers do.
 */
@JvmName("parseDateTimeOf")
fun parseDateTime(value: String): Date = value.parseDateTime()

/**
 * The same format, called as a function (formatDateTime(date)).
 */
@JvmName("formatDateTimeOf")
fun formatDateTime(date: Date): String = date.formatDateTime()

/**
 * The day of a date, "yyyy-MM-dd".
 */
fun Date.formatAsDay(): String = SimpleDateFormat("yyyy-MM-dd").format(this)
