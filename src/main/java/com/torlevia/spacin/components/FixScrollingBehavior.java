/*
 * Keeps the scrolling child's bottom padding equal to the app bar's total scroll range plus its
 * top, updated on each dependency change. Range 200 at top -50 gives padding 150; fully collapsed
 * at -200 gives 0.
 */
package com.torlevia.spacin.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

/**
 * 根据 AppBarLayout 的可滚动范围和当前位置调整滚动内容的底部 padding。
 */
public class FixScrollingBehavior extends AppBarLayout.ScrollingViewBehavior {

    /**
     * Cached from the first dependency seen; later ones are ignored.
     */
    private AppBarLayout headerLayout;

    public FixScrollingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixScrollingBehavior() {
        super();
    }

    private int computeScrollBottom(AppBarLayout layout) {
        return layout.getTotalScrollRange() + layout.getTop();
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        if (headerLayout == null) {
            headerLayout = (AppBarLayout) dependency;
        }

        boolean rtn = super.onDependentViewChanged(parent, child, dependency);
        int b1 = computeScrollBottom(headerLayout);
        int b2 = child.getPaddingBottom();

        boolean heightChanged = b1 != b2;
        if (heightChanged) {
            child.setPadding(child.getPaddingLeft(), child.getPaddingTop(), child.getPaddingRight(), b1);
            child.requestLayout();
        }
        // Reports a change if the parent moved the child or the padding changed, so the layout
        // refreshes.
        return rtn || heightChanged;
    }
}
