package com.torlevia.spacin.components

import android.content.Context
import android.text.style.ImageSpan

/**
 * Draws a drawable resource (the owner/admin badge) in place of one character of a comment text.
 */
class DrawableSpan(context: Context, resourceId: Int) : ImageSpan(context, resourceId, ALIGN_BASELINE)
