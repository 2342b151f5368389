/*
 * Holds the context, role, name and styling used to display a user name; the typeface, line,
 * ellipsis and width limits are optional.
 */
package com.torlevia.spacin.util

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils

data class UserNameText(
    val context: Context, val role:Int, val userName:String,
    val textSize:Float, val textColor:Int, val typeface: Typeface? = null,
    val maxLines: Int? = null,
    val ellipsize: TextUtils.TruncateAt? = null,
    val maxWidth: Int? = null
)
