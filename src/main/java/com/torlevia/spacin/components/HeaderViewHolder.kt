package com.torlevia.spacin.components

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Bare holder that only wraps the given header view.
 */
class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view)
