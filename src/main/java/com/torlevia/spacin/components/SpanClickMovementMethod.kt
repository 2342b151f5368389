package com.torlevia.spacin.components

import android.text.method.LinkMovementMethod

/**
 * Lets a TextView pass taps to the ClickableSpans in its text (e.g. an "unfold" label).
 */
class SpanClickMovementMethod : LinkMovementMethod()
