/*
 * Wraps a row view without caching any child views, so binders work only with itemView.
 */
package com.torlevia.spacin.components

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class CollectionExtraViewHolder(view: View) : RecyclerView.ViewHolder(view)
