/*
 * Pager whose touch handlers both return false, so it neither intercepts touches nor pages on
 * swipes; page changes must come from code.
 */
package com.torlevia.spacin.components

import android.content.Context
import android.view.MotionEvent
import android.view.ViewManager

import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.support.v4._ViewPager

class UnslidableViewPager : _ViewPager {
    constructor(context: Context) : super(context)

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // Never allow swiping to switch between pages
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Never allow swiping to switch between pages
        return false
    }
}

/**
 * Anko DSL builder that creates the pager, applies no extra theme, runs init and adds it to this
 * ViewManager.
 */
inline fun ViewManager.unslidableViewPager(init: UnslidableViewPager.() -> Unit): UnslidableViewPager {
    return ankoView({ ctx -> UnslidableViewPager(ctx) }, theme = 0, init = init)
}
