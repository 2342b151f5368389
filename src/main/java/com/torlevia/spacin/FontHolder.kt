/*
 * Shares the platform's default regular and bold typefaces through one object.
 */
package com.torlevia.spacin

import android.graphics.Typeface

object FontHolder {
    val defaultTypeface: Typeface = Typeface.DEFAULT
    val boldTypeface: Typeface = Typeface.DEFAULT_BOLD
}
