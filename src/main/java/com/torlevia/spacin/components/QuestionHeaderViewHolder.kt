/*
 * Wraps a header row view and looks up no child views itself.
 */
package com.torlevia.spacin.components

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class QuestionHeaderViewHolder(view: View) : RecyclerView.ViewHolder(view)
