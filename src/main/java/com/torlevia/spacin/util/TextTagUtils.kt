/*
 * Prefixes a text with a tag drawn as a pill. appendTagSpan builds "tag text" and covers only the
 * tag's characters with TagSpan. TagSpan measures and draws them with its own smaller white paint
 * over the background drawable, so the text after the space keeps the TextView's style.
 */
package com.torlevia.spacin.util

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ReplacementSpan
import android.util.TypedValue
import android.widget.TextView
import androidx.core.content.ContextCompat

/**
 * Puts a small label (e.g. "new") in front of a text, drawn on a background drawable.
 */
object TextTagUtils {

    fun appendTagSpan(textView: TextView?, text: String, backgroundRes: Int, tag: String, tagTextSizeSp: Int) {
        textView ?: return
        val spannable = SpannableString("$tag $text")
        spannable.setSpan(TagSpan(textView.context, backgroundRes, tagTextSizeSp), 0, tag.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.text = spannable
    }

    private class TagSpan(private val context: Context, private val backgroundRes: Int, tagTextSizeSp: Int) : ReplacementSpan() {
        /**
         * Both sizes are converted to pixels once, here; the padding is 4dp on each side.
         */
        private val tagTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, tagTextSizeSp.toFloat(), context.resources.displayMetrics)
        private val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, context.resources.displayMetrics)

        private fun tagPaint(paint: Paint) = Paint(paint).apply {
            textSize = tagTextSize
            color = Color.WHITE
        }

        /**
         * The width given to layout must match what draw paints: label width plus padding on both
         * sides. For example, at 2x density a 30px label takes 30 + 8 + 8 = 46px.
         */
        override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
            val label = text?.subSequence(start, end)?.toString() ?: ""
            return (tagPaint(paint).measureText(label) + padding * 2).toInt()
        }

        override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
            val label = text?.subSequence(start, end)?.toString() ?: ""
            val p = tagPaint(paint)
            val width = p.measureText(label) + padding * 2
            val metrics = p.fontMetrics
            val height = metrics.descent - metrics.ascent
            // The pill is as tall as the tag font and is centred between the line's top and
            // bottom.
            val centerY = (top + bottom) / 2f
            ContextCompat.getDrawable(context, backgroundRes)?.let {
                it.setBounds(x.toInt(), (centerY - height / 2).toInt(), (x + width).toInt(), (centerY + height / 2).toInt())
                it.draw(canvas)
            }
            // Ascent is negative, so subtracting the middle of ascent and descent puts the glyphs
            // in the pill's vertical centre.
            canvas.drawText(label, x + padding, centerY - (metrics.ascent + metrics.descent) / 2, p)
        }
    }
}
